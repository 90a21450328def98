/*
 * Tests the two database helpers with Robolectric on files in a temporary folder. DBHelper creates
 * a new database with its tables and info row, then stores a remote, a component and a key and
 * reads them back. IMGDBHelper stores PNG bytes and decodes them back into a bitmap.
 */
package com.mirozo.tlsmart.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
	@Rule public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void newDatabaseHasDefaultsAndKeepsARemote() throws Exception {
		DBHelper db = new DBHelper();
		db.createDataBase(new File(dir.getRoot(), "SmartHome.db"), false);
		assertTrue(db.isTableExist("RC_MAIN"));
		assertTrue(db.isTableExist("SCENE_MAIN"));
		assertNotNull(db.getInfo());
		assertEquals(0, db.getAllFromRC_MAIN().size());

		// The assertions below read back the fourth argument, 2, as pages and the byte 5 as addr.
		int id = db.insertToRC_MAIN(1, 3, "TV", 2, (byte) 5, 0, 1, 0);
		// Each remote gets its own component table RC_<id>, and each component its own key table
		// KEY_<id>_<cid>, created before any insert.
		db.createComponentTable("RC_" + id);
		int cid = db.insertToComponent("RC_" + id, 1, new Rect(1, 2, 30, 40), new Rect(2, 4, 60, 80), 1, 1);
		db.createKeyTable("KEY_" + id + "_" + cid);
		db.insertToKey("KEY_" + id + "_" + cid, 1, "Power");

		List<LeftItemData> remotes = db.getAllFromRC_MAIN();
		assertEquals(1, remotes.size());
		assertEquals("TV", remotes.get(0).name);
		assertEquals(2, remotes.get(0).pages);
		assertEquals(5, remotes.get(0).addr);
		List<ComponentData> parts = db.getAllFromComponentTable("RC_" + id);
		assertEquals(1, parts.size());
		// The second rect passed in is the one read back as prect.
		assertEquals(new Rect(2, 4, 60, 80), parts.get(0).prect);
		assertEquals(1, parts.get(0).page);
		assertEquals("Power", db.getOneRecordFromKey("KEY_" + id + "_" + cid, 1).name);
		db.close();
	}

	@Test
	public void imageDatabaseGivesBackWhatItStored() throws Exception {
		IMGDBHelper img = new IMGDBHelper();
		img.createDataBase(new File(dir.getRoot(), "SmartHomeIMAGE.db"), false);
		Bitmap bmp = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.RED);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		// The returned id fetches the image again; a width of 4 and a height of 3 show it was
		// decoded.
		int id = img.insertToIMAGE_DATA(out);
		Bitmap back = img.getFromIMAGE_DATA(id);
		assertEquals(4, back.getWidth());
		assertEquals(3, back.getHeight());
		img.close();
	}
}
