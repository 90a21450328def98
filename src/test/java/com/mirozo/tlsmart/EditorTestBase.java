package com.mirozo.tlsmart;

import static com.mirozo.tlsmart.AppHost.find;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.mirozo.tlsmart.util.GlobalVars;
import com.mirozo.tlsmart.views.BaseView;

/**
 * What the editor tests share: the app started with an empty custom remote (as CreateRC hands it
 * back, result 5), the editor opened from the right menu as a user does, and the user's gestures
 * on the editor (taps and drags sent through its window at screen coordinates, menu rows chosen
 * by their text).
 */
abstract class EditorTestBase {
	protected final AppHost host = new AppHost();
	protected MainActivity app;
	protected ActivityController<EditMain> editor;

	/** Starts the app and creates an empty custom remote (type 6) through MainActivity's result 5. */
	protected void startWithRemote() {
		app = host.start();
		app.onActivityResult(5, 5, new Intent().putExtra("ACTION", 0).putExtra("RC_NAME", "Mine")
				.putExtra("RC_TYPE", 6).putExtra("RC_ICON_ID", -100).putExtra("RC_SLAVE", (byte) 0)
				.putExtra("RC_THEME", 0).putExtra("RC_BACKGROUND", 0));
		AppHost.idle();
	}

	@After
	public void stopApp() {
		host.stop();
	}

	protected void tapRightMenuEdit() {
		app.getSupportFragmentManager().findFragmentById(R.id.right_menu).getView()
				.findViewById(R.id.menu_layout_edit).performClick();
		AppHost.idle();
	}

	/** Right menu, "edit layout": the editor opens (no gateway password set). */
	protected EditMain openEditor() {
		tapRightMenuEdit();
		editor = AppHost.next(app, EditMain.class);
		return editor.get();
	}

	protected EditMain ed() {
		return editor.get();
	}

	protected void header(int id) {
		ed().findViewById(id).performClick();
		AppHost.idle();
	}

	protected String title() {
		return ((TextView) ed().findViewById(R.id.text_header_name)).getText().toString();
	}

	/** The tick: the editor finishes and its result reaches the main screen. */
	protected void finishByTick() {
		header(R.id.image_header_tick);
		AppHost.handBack(app, ed());
	}

	protected void pressBack() {
		ed().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AppHost.idle();
	}

	protected String table() {
		return "RC_" + GlobalVars.currentRC.id;
	}

	protected String keyTable(BaseView v) {
		return "KEY_" + GlobalVars.currentRC.id + "_" + v.viewRealId;
	}

	/** The component with this id as the editor holds it now. */
	protected static BaseView view(int realId) {
		for (BaseView b : GlobalVars.allBaseViews) if (b.viewRealId == realId) return b;
		return null;
	}

	/** The main screen's page layout that holds the view with this component id, or null. */
	protected BaseView onMainScreen(int realId) {
		for (RelativeLayout page : app.viewPageFragment.linearList) {
			for (int i = 0; i < page.getChildCount(); i++) {
				BaseView b = (BaseView) page.getChildAt(i);
				if (b.viewRealId == realId) return b;
			}
		}
		return null;
	}

	/** Opens the header's page menu and chooses the entry showing this string. */
	protected void pageMenu(int stringRes) {
		header(R.id.image_header_down);
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(p.isShowing());
		ListView lv = (ListView) p.getContentView().findViewById(R.id.lv_dialog);
		String text = ed().getString(stringRes);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (text.equals(lv.getAdapter().getItem(i))) {
				lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
				AppHost.idle();
				return;
			}
		}
		throw new AssertionError("no " + text + " in the page menu");
	}

	// ---- gestures ----

	protected void touch(int action, int x, int y, long downTime) {
		MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		ed().getWindow().getDecorView().dispatchTouchEvent(e);
		e.recycle();
		AppHost.idle();
	}

	protected static int[] centre(View v) {
		int[] l = new int[2];
		v.getLocationOnScreen(l);
		return new int[] { l[0] + v.getWidth() / 2, l[1] + v.getHeight() / 2 };
	}

	protected static void holdLong() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
	}

	/** Shows the palette, long-presses its item index and drops it with the finger at (x, y). */
	protected BaseView dragFromPalette(int index, int x, int y) {
		View scroll = ed().findViewById(R.id.scroll_view);
		if (scroll.getVisibility() != View.VISIBLE) header(R.id.image_header_add);
		GridView grid = (GridView) ed().findViewById(R.id.gridview);
		View item = grid.getChildAt(index);
		scroll.scrollTo(item.getLeft(), 0);
		AppHost.idle();
		int[] c = centre(item);
		int before = GlobalVars.allBaseViews.size();
		long down = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, c[0], c[1], down);
		holdLong();
		touch(MotionEvent.ACTION_MOVE, x, y, down);
		touch(MotionEvent.ACTION_UP, x, y, down);
		return GlobalVars.allBaseViews.size() > before ? GlobalVars.allBaseViews.get(before) : null;
	}

	/** A short tap on a component: its menu opens. */
	protected Dialog tap(BaseView v) {
		int[] c = centre(v);
		long down = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, c[0], c[1], down);
		touch(MotionEvent.ACTION_UP, c[0], c[1], down);
		return ShadowDialog.getLatestDialog();
	}

	/** Presses at (x, y), waits for the long press, drags by (dx, dy) in two steps and lets go. */
	protected void pressAndDrag(int x, int y, int dx, int dy, boolean waitLong) {
		long down = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, x, y, down);
		if (waitLong) holdLong();
		touch(MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2, down);
		touch(MotionEvent.ACTION_MOVE, x + dx, y + dy, down);
		// The finger rests before it lifts.
		touch(MotionEvent.ACTION_MOVE, x + dx, y + dy, down);
		touch(MotionEvent.ACTION_UP, x + dx, y + dy, down);
	}

	/** Taps the row or button showing this string in the latest dialog. */
	protected static void choose(int stringRes) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog shown", d);
		String text = d.getContext().getString(stringRes);
		View v = find(d.getWindow().getDecorView(), text);
		assertNotNull("no \"" + text + "\" in the dialog", v);
		while (!v.hasOnClickListeners()) v = (View) v.getParent();
		v.performClick();
		AppHost.idle();
	}

	/** Whether the latest dialog is showing and says this string. */
	protected static boolean dialogSays(int stringRes) {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() && find(d.getWindow().getDecorView(), d.getContext().getString(stringRes)) != null;
	}

	/** Types text into CustomInput and presses its OK button. */
	protected static void typeAndOk(CustomInput input, String text) {
		((EditText) input.findViewById(R.id.input_act_edit_name)).setText(text);
		input.findViewById(R.id.exit_button_yes).performClick();
		AppHost.idle();
	}
}
