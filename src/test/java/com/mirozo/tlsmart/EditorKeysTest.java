/*
 * Drives the editor through the base class's gestures to rename a key, to give keys a created code
 * and to bind a group switch button to a slave device. It then checks the database and the views
 * on both the editor and the main screen. Each test begins with an empty custom remote from the
 * @Before and opens the editor itself. The group tests first put a group button straight into the
 * remote's component table and reload the main screen, so the editor starts with it. Results are
 * read back through GlobalVars.d, by table names built from the current remote's id and each
 * view's viewRealId.
 */
package com.mirozo.tlsmart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.mirozo.tlsmart.enumeration.JJBUTTON;
import com.mirozo.tlsmart.settime.WheelView;
import com.mirozo.tlsmart.util.GlobalVars;
import com.mirozo.tlsmart.util.KeyData;
import com.mirozo.tlsmart.views.BaseView;

/**
 * A key's name, a code created for it without learning, and a group button's slave device.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorKeysTest extends EditorTestBase {

	@Before
	public void start() {
		// This sets GlobalVars.currentRC, which data(), table() and keyTable() read, so it must
		// run before anything in a test.
		startWithRemote();
	}

	private String data(BaseView key) {
		// The data table of a key's first stored code. For example, remote 3 and key 7 give
		// "DATA_3_7_1_1".
		return "DATA_" + GlobalVars.currentRC.id + "_" + key.viewRealId + "_1_1";
	}

	/**
	 * The remote holds a one-way group switch button, as a stored remote may (the palette offers
	 * none); the main screen shows it again.
	 */
	private void remoteWithGroupButton() {
		// A 300 by 200 rectangle at (100, 100). insertToComponent returns the new component's id,
		// which then names its key table.
		Rect r = new Rect(100, 100, 400, 300);
		int id = GlobalVars.d.insertToComponent(table(), JJBUTTON.GYABUTTON.getValue(), r, r, 0, 1);
		GlobalVars.d.createKeyTable("KEY_" + GlobalVars.currentRC.id + "_" + id);
		// The key table gets a row with index 1, the same index that getKeyName and
		// getOneRecordFromKey read in these tests.
		GlobalVars.d.insertToKey("KEY_" + GlobalVars.currentRC.id + "_" + id, 1, "Hall");
		// Clicking the remote's row makes the main screen load it from the database, so the
		// inserted button becomes a view. Idling then runs the posted work.
		app.listItemClick(GlobalVars.d.getOneFromRC_MAIN(GlobalVars.currentRC.id));
		AppHost.idle();
	}

	@Test
	public void aKeyIsRenamedThroughCustomInputButNotToNothing() {
		openEditor();
		BaseView a = dragFromPalette(0, 200, 500);
		tap(a);
		choose(R.string.custom_change_name);
		ActivityController<CustomInput> input = AppHost.next(ed(), CustomInput.class);
		// An empty name is refused with a toast and CustomInput stays open, so the same activity
		// is typed into again.
		typeAndOk(input.get(), "");
		assertEquals(ed().getString(R.string.custom_input_blank), ShadowToast.getTextOfLatestToast());
		assertFalse(input.get().isFinishing());

		typeAndOk(input.get(), "Power");
		// The name reaches the key table and the editor's view only once CustomInput's result is
		// handed back to the editor.
		AppHost.handBack(ed(), input.get());
		assertEquals("Power", GlobalVars.d.getKeyName(keyTable(a), 1));
		assertEquals("Power", view(a.viewRealId).viewName);
		finishByTick();
		assertEquals("Power", onMainScreen(a.viewRealId).viewName);
	}

	@Test
	public void createdCodesAreStoredAsLearnedOnes() {
		openEditor();
		// Both keys come from palette item 0 and are dropped 300 pixels apart, so each tap lands
		// on one key.
		BaseView livolo = dragFromPalette(0, 200, 400), ev1527 = dragFromPalette(0, 200, 700);
		tap(livolo);
		choose(R.string.custom_study);
		choose(R.string.study_createcode_text);
		choose(R.string.createcode_liwo_text);
		tap(ev1527);
		choose(R.string.custom_study);
		choose(R.string.study_createcode_text);
		choose(R.string.rf433_text);

		for (BaseView key : new BaseView[] { livolo, ev1527 }) {
			// A created code is stored with the same leading byte as an RF code learned through
			// the gateway in EditorStudyTest.
			assertEquals((byte) 0xD3, GlobalVars.d.getIrData(data(key))[0]);
			KeyData k = GlobalVars.d.getOneRecordFromKey(keyTable(key), 1);
			// study, vcount and pos are all 1: one code, marked as learned, at position 1.
			assertEquals(1, k.study);
			assertEquals(1, k.vcount);
			assertEquals(1, k.pos);
			assertTrue(key.isStudy);
		}
		// The RF band the sender is told: 433 MHz.
		assertEquals(0x20, GlobalVars.d.getIrData(data(ev1527))[1]);
		finishByTick();
		assertTrue(onMainScreen(livolo.viewRealId).isStudy);
	}

	@Test
	public void aGroupButtonIsBoundToASlaveChosenOnTheWheel() {
		// The gateway's slaves as the device list keeps them.
		GlobalVars.d.insertToSlaveList(0x21, "Hall panel", 1, 0, 0, 1);
		// Item 1 of the wheel must be the second slave, so the id expected at the end is 0x22.
		GlobalVars.d.insertToSlaveList(0x22, "Stairs panel", 2, 0, 0, 2);
		remoteWithGroupButton();
		openEditor();
		// The inserted group button is the remote's only component, so it is at index 0.
		BaseView group = GlobalVars.allBaseViews.get(0);

		tap(group);
		choose(R.string.custom_bind);
		Dialog sheet = ShadowDialog.getLatestDialog();
		WheelView wheel = (WheelView) sheet.findViewById(R.id.hour);
		// The finger pulls the wheel up by one item, slowly, and lets go.
		int x = wheel.getWidth() / 2, y = wheel.getHeight() / 2, item = wheel.getHeight() / 5;
		long down = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 4; i++) {
			// Four moves, 200 ms apart, each a quarter item further up. With item 50 the finger is
			// 12, 25, 37 and then 50 pixels above y.
			wheel.dispatchTouchEvent(MotionEvent.obtain(down, down + 200 * i, MotionEvent.ACTION_MOVE, x, y - item * i / 4, 0));
		}
		// The finger lifts 700 ms after the last move, one full item up, so the wheel has no speed
		// left to fling with.
		wheel.dispatchTouchEvent(MotionEvent.obtain(down, down + 1500, MotionEvent.ACTION_UP, x, y - item, 0));
		// Advancing the main looper lets the wheel settle on an item before getCurrentItem is
		// read.
		holdLong();
		assertEquals(1, wheel.getCurrentItem());
		sheet.findViewById(R.id.settime_ok).performClick();
		AppHost.idle();
		assertFalse(sheet.isShowing());

		// Binding stores the slave's id both as the component's extra in the remote's table and as
		// the view's deviceId.
		assertEquals(0x22, GlobalVars.d.getComponentExtra(table(), group.viewRealId));
		assertEquals(0x22, group.deviceId);
	}

	@Test
	public void onlyGroupButtonsAreBoundAndOnlyWhenThereAreSlaves() {
		// Unlike the previous test, no slaves are inserted, so the slave list is empty.
		remoteWithGroupButton();
		openEditor();
		BaseView group = GlobalVars.allBaseViews.get(0);
		// A plain key from palette item 0, which is not a group button, so binding it is refused.
		BaseView key = dragFromPalette(0, 200, 700);
		tap(key);
		choose(R.string.custom_bind);
		assertTrue(dialogSays(R.string.text_no_binding));
		// Closing the notice lets the next tap reach the editor, and lets choose find the next
		// dialog.
		choose(R.string.confirm);
		tap(group);
		choose(R.string.custom_bind);
		assertTrue(dialogSays(R.string.text_no_slaves));
		// No wheel was built; the latest dialog is only the notice.
		assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.hour));
		assertEquals(0, GlobalVars.d.getComponentExtra(table(), group.viewRealId));
	}
}
