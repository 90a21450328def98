/*
 * Checks components on the editor's pages end to end. Before each test a remote is set up and its
 * editor opened. Each test drops palette items onto a page, then works on them by touch and
 * through the component menu: it resizes, copies size, aligns, moves, changes pages or deletes. It
 * checks the editor's views and the stored ComponentData rows and key tables. After the editor is
 * finished by its tick, it checks the views on the main screen as well.
 */
package com.mirozo.tlsmart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.mirozo.tlsmart.enumeration.JJBUTTON;
import com.mirozo.tlsmart.util.ComponentData;
import com.mirozo.tlsmart.util.GlobalVars;
import com.mirozo.tlsmart.views.BaseView;

/**
 * Components on the editor's pages: adding from the palette, moving, resizing, aligning, turning
 * pages and deleting.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorComponentsTest extends EditorTestBase {

	@Before
	public void start() {
		startWithRemote();
		openEditor();
	}

	/**
	 * Pages are the children of the EditScrollLayout in page order, index 0 being the first page.
	 */
	private RelativeLayout editorPage(int i) {
		return (RelativeLayout) ((EditScrollLayout) ed().findViewById(R.id.views)).getChildAt(i);
	}

	private ComponentData row(int realId) {
		// A linear scan of the component table; null means the row is gone, as the delete test
		// expects.
		for (ComponentData c : GlobalVars.d.getAllFromComponentTable(table())) if (c.id == realId) return c;
		return null;
	}

	private static Rect onScreen(View v) {
		int[] l = new int[2];
		// Screen position plus current laid-out size, so checks see where the view is drawn, not
		// only its stored rect.
		v.getLocationOnScreen(l);
		return new Rect(l[0], l[1], l[0] + v.getWidth(), l[1] + v.getHeight());
	}

	@Test
	public void aPaletteItemDroppedOnAPageIsStoredAndShownThereAndOnTheMainScreen() {
		// The first palette cell's size gives the drop offset: the copy is centred on the release
		// point, so a 100 x 60 px cell let go at (200, 500) puts the top-left at (150, 470).
		View item = ((GridView) ed().findViewById(R.id.gridview)).getChildAt(0);
		BaseView rect = dragFromPalette(0, 200, 500);
		assertNotNull(rect);
		ComponentData stored = row(rect.viewRealId);
		assertEquals(JJBUTTON.GYRECT.getValue(), stored.type);
		assertEquals(rect.viewRect, stored.prect);
		assertEquals(0, stored.page);
		// A rectangle gets exactly one row in its key table.
		assertEquals(1, GlobalVars.d.getAllRcKey(keyTable(rect)).size());
		// Where the dragged copy was let go, at the size the palette gives a rectangle (165 x 82 dp).
		assertSame(editorPage(0), rect.getParent());
		Rect shown = onScreen(rect);
		assertEquals(200 - item.getWidth() / 2, shown.left);
		assertEquals(500 - item.getHeight() / 2, shown.top);
		// 330 x 164 px is 165 x 82 dp at a density of 2.
		assertEquals(330, shown.width());
		assertEquals(164, shown.height());

		// The direction pad keeps one key per direction and the centre.
		BaseView pad = dragFromPalette(3, 360, 900);
		assertEquals(JJBUTTON.GYTVDIR.getValue(), row(pad.viewRealId).type);
		assertEquals(5, GlobalVars.d.getAllRcKey(keyTable(pad)).size());

		finishByTick();
		assertNotNull(onMainScreen(rect.viewRealId));
		assertNotNull(onMainScreen(pad.viewRealId));
		assertEquals(stored.prect, onMainScreen(rect.viewRealId).viewRect);
	}

	@Test
	public void movedResizedAlignedAndPagedComponentsAreKeptAfterFinishing() {
		// A and B come from the same palette cell, so they are the same kind; C uses cell 2.
		BaseView a = dragFromPalette(0, 160, 300);
		BaseView b = dragFromPalette(0, 180, 700);
		BaseView c = dragFromPalette(2, 560, 310);
		int ai = a.viewRealId, bi = b.viewRealId, ci = c.viewRealId;
		// Copied so the starting size survives the resize.
		Rect a0 = new Rect(a.viewRect);

		// A grows by its corner handle.
		Rect sa = onScreen(a);
		// The press lands 8 px inside the bottom-right corner, on the resize handle, and drags by
		// 40 x 30 px; the rect and the laid-out width must grow by that.
		pressAndDrag(sa.right - 8, sa.bottom - 8, 40, 30, false);
		assertEquals(a0.width() + 40, a.viewRect.width());
		assertEquals(a0.height() + 30, a.viewRect.height());
		assertEquals(a0.width() + 40, a.getWidth());

		// B, of the same kind, takes A's size.
		tap(a);
		choose(R.string.custom_resize);
		// B is looked up again by id after each menu action instead of through the earlier
		// reference.
		b = view(bi);
		assertEquals(a.viewRect.width(), b.viewRect.width());
		assertEquals(a.viewRect.height(), b.viewRect.height());

		// B's left edge, 20 px off, lines up with A's; C's top, 10 px off, too.
		tap(a);
		choose(R.string.custom_align);
		choose(R.string.custom_align_column);
		choose(R.string.custom_alignleft_column);
		assertEquals(a.viewRect.left, view(bi).viewRect.left);
		tap(a);
		choose(R.string.custom_align);
		choose(R.string.custom_align_row);
		choose(R.string.custom_alignup_row);
		assertEquals(a.viewRect.top, view(ci).viewRect.top);

		// B is held and dragged 100 px down.
		b = view(bi);
		Rect b1 = new Rect(b.viewRect);
		int[] mid = centre(b);
		// Dragging from the centre moves the whole component: top grows by 100 and left stays put.
		pressAndDrag(mid[0], mid[1], 0, 100, true);
		assertEquals(b1.top + 100, b.viewRect.top);
		assertEquals(b1.left, b.viewRect.left);

		// C goes to the next page, then back.
		tap(view(ci));
		choose(R.string.custom_next_page);
		// Next page must move C into page 1 and store page 1; the header's next arrow shows that
		// page so C can be tapped there.
		assertSame(editorPage(1), view(ci).getParent());
		assertEquals(1, row(ci).page);
		header(R.id.image_header_next);
		tap(view(ci));
		choose(R.string.custom_previous_page);
		assertSame(editorPage(0), view(ci).getParent());
		assertEquals(0, row(ci).page);
		header(R.id.image_header_previous);
		// Rects are copied from the views just before finishing; the stored rows and main-screen
		// views must then match them.
		Rect ar = new Rect(view(ai).viewRect), br = new Rect(view(bi).viewRect), cr = new Rect(view(ci).viewRect);

		finishByTick();
		assertEquals(ar, row(ai).prect);
		assertEquals(br, row(bi).prect);
		assertEquals(cr, row(ci).prect);
		assertEquals(br, onMainScreen(bi).viewRect);
		assertEquals(cr, onMainScreen(ci).viewRect);
		// Sizes are also checked on the laid-out main-screen views, not only on their rects.
		assertEquals(ar.width(), onMainScreen(ai).getWidth());
		assertEquals(br.height(), onMainScreen(bi).getHeight());
	}

	@Test
	public void aDeletedComponentLeavesNothingBehind() {
		BaseView a = dragFromPalette(0, 200, 500);
		BaseView b = dragFromPalette(2, 400, 900);
		tap(a);
		choose(R.string.custom_study);
		// Studying a code creates a data table named from the remote id, the component's real id
		// and two 1s, which must exist before the delete.
		choose(R.string.study_createcode_text);
		choose(R.string.createcode_liwo_text);
		String data = "DATA_" + GlobalVars.currentRC.id + "_" + a.viewRealId + "_1_1";
		assertTrue(GlobalVars.d.isTableExist(data));

		tap(a);
		// Delete must drop the row, the key table, that data table and the view, while B stays.
		choose(R.string.custom_delete);
		assertNull(row(a.viewRealId));
		assertFalse(GlobalVars.d.isTableExist(keyTable(a)));
		assertFalse(GlobalVars.d.isTableExist(data));
		assertNull(a.getParent());
		assertNull(view(a.viewRealId));
		assertNotNull(row(b.viewRealId));

		finishByTick();
		assertNull(onMainScreen(a.viewRealId));
		assertNotNull(onMainScreen(b.viewRealId));
	}
}
