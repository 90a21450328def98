/*
 * Checks when the editor may open and how its pages behave, using the right menu, the header
 * buttons and the page popup menu. It reads the header title "Edit n/m", the EditScrollLayout's
 * children and scroll offset, and the page count stored in RC_MAIN. Each test starts the app
 * itself, because one test needs the app without a remote. The last test leaves the editor with
 * back and checks the pages and views the main screen rebuilds.
 */
package com.mirozo.tlsmart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.mirozo.tlsmart.util.GlobalVars;
import com.mirozo.tlsmart.views.BaseView;

/**
 * Opening the editor (not without a remote), its pages, and finishing it.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorPagesTest extends EditorTestBase {

	@Test
	public void withAGatewayPasswordTheEditorOpensOnlyAfterTheRightOne() {
		startWithRemote();
		// The chosen gateway has a password (as the device list keeps it once the gateway is known).
		GlobalVars.d.insertToDeviceList("gateway", "0", 1, 1234);
		// The chosen device becomes currentDevice, and its 1234 is the password the editor then
		// asks for.
		GlobalVars.currentDevice = GlobalVars.d.getChooseFromDevieList();
		tapRightMenuEdit();
		ActivityController<CustomInput> ask = AppHost.next(app, CustomInput.class);
		typeAndOk(ask.get(), "4321");
		AppHost.handBack(app, ask.get());
		// A wrong password gives a toast and starts no activity.
		assertEquals(app.getString(R.string.get_ykb_permission_failed), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());

		tapRightMenuEdit();
		ask = AppHost.next(app, CustomInput.class);
		typeAndOk(ask.get(), "1234");
		AppHost.handBack(app, ask.get());
		editor = AppHost.next(app, EditMain.class);
		// The editor opens on page 1 of the 3 that the new remote has.
		assertEquals("Edit 1/3", title());
		assertTrue(GlobalVars.isEdit);
	}

	@Test
	public void pagesAreAddedTurnedGriddedAndDeleted() {
		startWithRemote();
		openEditor();
		EditScrollLayout pages = (EditScrollLayout) ed().findViewById(R.id.views);
		View grid = ed().findViewById(R.id.green_grid);
		// Two "next" taps from page 1 reach the last page, page 3.
		header(R.id.image_header_next);
		header(R.id.image_header_next);
		assertEquals("Edit 3/3", title());
		pageMenu(R.string.edit_add_page);
		pageMenu(R.string.edit_add_page);
		assertEquals("Edit 5/5", title());
		assertEquals(5, pages.getChildCount());
		// Pages lie side by side, one width apart, so page 5 (child 4) is scrolled to 4 widths. A
		// 480-pixel width gives 1920.
		assertEquals(4 * pages.getWidth(), pages.getScrollX());

		header(R.id.image_header_previous);
		assertEquals("Edit 4/5", title());
		assertEquals(3 * pages.getWidth(), pages.getScrollX());
		// This returns to the last page, since a delete is only allowed there.
		header(R.id.image_header_next);

		pageMenu(R.string.show_grid);
		assertEquals(View.VISIBLE, grid.getVisibility());
		pageMenu(R.string.hide_grid);
		// Hiding leaves the grid INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, grid.getVisibility());

		pageMenu(R.string.edit_delete_page);
		assertEquals("Edit 4/4", title());
		assertEquals(4, pages.getChildCount());
		// The delete writes the new count of 4 to RC_MAIN at once, before the editor finishes.
		assertEquals(4, GlobalVars.d.getPagesFromRC_MAIN(GlobalVars.currentRC.id));
		// a page added after a delete takes what is dropped on it
		pageMenu(R.string.edit_add_page);
		// The dropped key's parent is the fifth page layout, so the page added after the delete is
		// the one shown and dropped on.
		assertSame(pages.getChildAt(4), dragFromPalette(0, 200, 500).getParent());
	}

	@Test
	public void onlyTheLastPageIsAddedToOrDeletedAndOnlyWhenEmpty() {
		startWithRemote();
		openEditor();
		pageMenu(R.string.edit_add_page);
		// On page 1 of 3, both adding and deleting a page are refused with a notice.
		assertTrue(dialogSays(R.string.dialog_not_last_add));
		choose(R.string.confirm);
		pageMenu(R.string.edit_delete_page);
		assertTrue(dialogSays(R.string.dialog_not_last_delete));
		choose(R.string.confirm);

		header(R.id.image_header_next);
		header(R.id.image_header_next);
		// A key is placed on the last page.
		assertNotNull(dragFromPalette(0, 200, 500));
		pageMenu(R.string.edit_delete_page);
		// Deleting a page that holds a component is refused, and the title and child count stay at
		// 3.
		assertTrue(dialogSays(R.string.dialog_has_component));
		assertEquals("Edit 3/3", title());
		assertEquals(3, ((EditScrollLayout) ed().findViewById(R.id.views)).getChildCount());
	}

	@Test
	public void backFinishesEditingAndTheMainScreenShowsTheEditedRemote() {
		startWithRemote();
		openEditor();
		header(R.id.image_header_next);
		header(R.id.image_header_next);
		// A fourth page is added on the last page, and a key is dropped on it.
		pageMenu(R.string.edit_add_page);
		BaseView added = dragFromPalette(0, 200, 500);

		// Back finishes the editor just as the tick does.
		pressBack();
		assertTrue(ed().isFinishing());
		AppHost.handBack(app, ed());
		assertFalse(GlobalVars.isEdit);
		// Four pages are stored, and the main screen builds four page layouts from them.
		assertEquals(4, GlobalVars.d.getPagesFromRC_MAIN(GlobalVars.currentRC.id));
		assertEquals(4, app.viewPageFragment.linearList.size());
		BaseView shown = onMainScreen(added.viewRealId);
		assertNotNull(shown);
		// The key sits on the fourth layout, and no longer in edit state.
		assertSame(app.viewPageFragment.linearList.get(3), shown.getParent());
		assertFalse(shown.isEditState);
	}

	@Test
	public void withoutARemoteNoEditorOpens() {
		// Only host.start runs, so no remote exists and the editor field stays unset.
		app = host.start();
		tapRightMenuEdit();
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
