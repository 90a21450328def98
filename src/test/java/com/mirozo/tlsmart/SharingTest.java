/*
 * Checks, through Robolectric, that MainActivity shares its databases with a neighbour phone from
 * the share list. setUp starts the gateway and the neighbour, then starts the app through AppHost.
 * It waits until the service reports both discovery and keep-alive, and creates one remote named
 * TV so that both databases hold one known row. Each test makes the neighbour's databases by
 * copying the app's files and changing the copy with SQL, so the received data differs only where
 * those statements change it. The helpers read the latest dialog's texts and press its buttons by
 * their visible text, idling the main looper after each action.
 */
package com.mirozo.tlsmart;

import static com.mirozo.tlsmart.AppHost.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mirozo.tlsmart.util.DBHelper;
import com.mirozo.tlsmart.util.GlobalVars;
import com.mirozo.tlsmart.util.LeftItemData;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.GatewayStandIn;
import standin.NeighbourStandIn;

/**
 * Sharing the databases with a neighbour's phone from the right menu (NeighboursList): the gateway
 * names the neighbour, the files go phone to phone.
 */
@RunWith(RobolectricTestRunner.class)
public class SharingTest {
	/**
	 * JUnit deletes this folder after each test, together with the neighbour's folder and the
	 * "theirs" copies.
	 */
	@Rule public TemporaryFolder dir = new TemporaryFolder();
	private GatewayStandIn gateway;
	private NeighbourStandIn neighbour;
	private AppHost host;
	private MainActivity app;

	@Before
	public void setUp() throws Exception {
		gateway = new GatewayStandIn();
		gateway.start();
		neighbour = new NeighbourStandIn(dir.newFolder("neighbour"));
		neighbour.start();
		host = new AppHost();
		app = host.start();
		// Sharing needs the local link, so the test fails here if the service has not set both
		// flags within 10 seconds.
		assertTrue("local link", AppHost.waitFor(() -> host.service.get().isDiscovery && host.service.get().isKeepAlive, 10000));
		// These are the same extras StartTest's newRemote sends for a new remote, so the app holds
		// exactly one remote, TV, which the "[TV]" checks rely on.
		Intent tv = new Intent().putExtra("ACTION", 0).putExtra("RC_NAME", "TV").putExtra("RC_TYPE", 0)
				.putExtra("RC_ICON_ID", -100).putExtra("RC_SLAVE", (byte) 0).putExtra("RC_THEME", 0)
				.putExtra("RC_BACKGROUND", 0);
		// Request and result code 5 make onActivityResult add the remote; idling lets the work it
		// posts finish before any test runs.
		app.onActivityResult(5, 5, tv);
		AppHost.idle();
	}

	@After
	public void tearDown() {
		// Stops in the reverse order of setUp.
		host.stop();
		neighbour.stop();
		gateway.stop();
	}

	@Test
	public void theNeighboursDatabasesReplaceTheAppsAndTheAppsGoToTheNeighbour() throws Exception {
		// The copy differs from the app's only by the renamed remote, so seeing "[Hall TV]" later
		// proves the data came from the neighbour.
		File[] theirs = neighbourFiles("UPDATE RC_MAIN SET name='Hall TV'");
		NeighboursList share = openShare();
		String row = app.getString(R.string.user) + "1(127.0.0.2)";
		assertTrue(AppHost.waitFor(() -> rows(share).equals("[" + row + "]"), 5000));

		// received: the neighbour offers, the user takes it
		neighbour.offerShare("127.0.0.1", theirs[0], theirs[1]);
		assertTrue(AppHost.waitFor(() -> shows(app.getString(R.string.dialog_ask_receive)), 3000));
		press(app.getString(R.string.dialog_receive_yes));
		// After success, both the in-memory database and the left menu's list must show the
		// renamed remote, so the app reloaded both.
		assertTrue(AppHost.waitFor(() -> shows(app.getString(R.string.share_data_success)), 8000));
		assertEquals("[Hall TV]", remotes(GlobalVars.d));
		assertEquals("[Hall TV]", menu());
		// Closes the success dialog so that the next latest dialog belongs to the share step.
		press(app.getString(R.string.confirm));

		// shared: the user picks the neighbour and confirms
		click((ListView) share.findViewById(R.id.list), 0);
		// Tapping row 0 opens a dialog whose text includes the neighbour's address.
		assertTrue(shows("127.0.0.2"));
		press(app.getString(R.string.confirm));
		// Exactly one received share means the confirm sent the files once.
		assertTrue(AppHost.waitFor(() -> neighbour.getSharesReceived() == 1, 8000));
		DBHelper received = new DBHelper();
		received.createDataBase(neighbour.getReceivedDb(), true);
		assertEquals("[Hall TV]", remotes(received));
		// The image database is compared by file length only.
		assertEquals(app.getDatabasePath("SmartHomeIMAGE.db").length(), neighbour.getReceivedImg().length());
	}

	@Test
	public void aReceivedDatabaseWithoutItsScreenSizeIsRefused() throws Exception {
		// Width 0 in INFO is the second change to the copy, and the one that must make the app
		// refuse it.
		File[] theirs = neighbourFiles("UPDATE RC_MAIN SET name='Hall TV'", "UPDATE INFO SET width=0");
		openShare();
		neighbour.offerShare("127.0.0.1", theirs[0], theirs[1]);
		assertTrue(AppHost.waitFor(() -> shows(app.getString(R.string.dialog_ask_receive)), 5000));
		press(app.getString(R.string.dialog_receive_yes));
		assertTrue(AppHost.waitFor(() -> shows(app.getString(R.string.share_data_failed)), 8000));
		// the app keeps its own databases
		assertEquals("[TV]", remotes(GlobalVars.d));
		DBHelper own = new DBHelper();
		// Reopening the file from disk shows that the refusal did not overwrite it, not just that
		// memory was kept.
		own.createDataBase(app.getDatabasePath("SmartHome.db"), true);
		assertEquals("[TV]", remotes(own));
	}

	// ---- helpers ----

	/** The neighbour's databases: copies of the app's, changed by these statements. */
	private File[] neighbourFiles(String... sql) throws Exception {
		// newFolder throws if "theirs" already exists, so each test can call this helper only
		// once.
		File db = new File(dir.newFolder("theirs"), "SmartHome.db");
		File img = new File(db.getParentFile(), "SmartHomeIMAGE.db");
		Files.copy(app.getDatabasePath("SmartHome.db").toPath(), db.toPath(), StandardCopyOption.REPLACE_EXISTING);
		Files.copy(app.getDatabasePath("SmartHomeIMAGE.db").toPath(), img.toPath(), StandardCopyOption.REPLACE_EXISTING);
		// The statements run in the given order on the copy only, and the copy is closed before
		// the files are returned and offered.
		SQLiteDatabase s = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		for (String q : sql)
			s.execSQL(q);
		s.close();
		return new File[] {db, img};
	}

	private NeighboursList openShare() {
		app.findViewById(R.id.menu_share_rc).performClick();
		AppHost.idle();
		return AppHost.next(app, NeighboursList.class).get();
	}

	/**
	 * Gives the names in RC_MAIN order as a string like "[TV]", so the comparisons check the count
	 * and the order too.
	 */
	private static String remotes(DBHelper d) {
		List<String> names = new ArrayList<>();
		for (LeftItemData r : d.getAllFromRC_MAIN())
			names.add(r.name);
		return names.toString();
	}

	private String menu() {
		List<String> names = new ArrayList<>();
		for (LeftItemData r : app.leftFragment.rcListData)
			names.add(r.name);
		return names.toString();
	}

	private static String rows(NeighboursList share) {
		ListView list = (ListView) share.findViewById(R.id.list);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			AppHost.texts(list.getAdapter().getView(i, null, list), out);
		return out.toString();
	}

	private static void click(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		AppHost.idle();
	}

	/**
	 * Returns false while no dialog is showing, so waitFor keeps polling; a substring match finds
	 * the address inside a longer message.
	 */
	private static boolean shows(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		if (d == null || !d.isShowing())
			return false;
		List<String> texts = new ArrayList<>();
		AppHost.texts(d.getWindow().getDecorView(), texts);
		for (String t : texts)
			if (t.contains(text))
				return true;
		return false;
	}

	/**
	 * Fails at once if there is no dialog or no view with this text; idling runs the work the
	 * click posts.
	 */
	private static void press(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull(d);
		View b = find(d.getWindow().getDecorView(), text);
		assertNotNull("no " + text + " in the dialog", b);
		b.performClick();
		AppHost.idle();
	}
}
