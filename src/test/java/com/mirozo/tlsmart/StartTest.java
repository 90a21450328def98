/*
 * Tests, with Robolectric, MainActivity's start and main screen. Each test starts the app through
 * the AppHost field, and some restart it with host.stop and host.start to check what persists in
 * the databases. Remotes and scenes are made by calling onActivityResult directly with the extras
 * the creation screens send. The screen is then read back: the left menu's lists, the header
 * title, the buttons on each page, and the theme's drawables compared by resource name. Gestures
 * are real touch events sent through dispatchTouchEvent. settle advances the main looper one
 * second so that slides and page snaps end before the assertions, and GlobalVars is read directly
 * for the current remote, built views and database.
 */
package com.mirozo.tlsmart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mirozo.tlsmart.util.GlobalVars;
import com.mirozo.tlsmart.views.BaseView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start and the main screen: the launcher opens the databases and shows the last remote, the
 * left menu chooses a remote, the header buttons open the menus and a swipe turns the pages.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/**
	 * JUnit makes a new instance for each test, so each test gets a fresh AppHost.
	 */
	private final AppHost host = new AppHost();

	@After
	public void tearDown() {
		// Runs even when an assertion fails, so the next test starts without a running app.
		host.stop();
	}

	@Test
	public void firstStartCreatesDatabasesAndLaterStartShowsLastRemoteInItsTheme() {
		MainActivity app = host.start();
		assertTrue(app.getDatabasePath("SmartHome.db").exists());
		assertTrue(app.getDatabasePath("SmartHomeIMAGE.db").exists());
		// A first start has no remotes and no scenes, and the title falls back to the smart_home
		// string.
		assertEquals(0, menuList(app, 0).getCount());
		assertEquals(0, menuList(app, 1).getCount());
		assertEquals(app.getString(R.string.smart_home), title(app));

		String[] names = { "TV", "Air conditioner", "DVD" };
		for (int theme = 0; theme < 3; theme++) {
			// Type and theme are both the index: TV gets 0, Air conditioner 1 and DVD 2.
			newRemote(app, names[theme], theme, theme);
		}
		Intent scene = new Intent().putExtra("SCENE_ICON_ID", -100).putExtra("SCENE_NAME", "Evening");
		// Request and result code 4 add a scene, which the second list of the left menu shows.
		app.onActivityResult(4, 4, scene);
		AppHost.idle();
		assertEquals(Arrays.asList(names), menuTexts(app, 0));
		assertEquals(Arrays.asList("Evening"), menuTexts(app, 1));

		// The DVD remote (theme ios7) is shown last; the others are chosen in the left menu.
		for (int theme = 2; theme >= 0; theme--) {
			// DVD is already current because it was created last, so only themes 1 and 0 need
			// choosing.
			if (theme < 2) {
				chooseRemote(app, names[theme]);
			}
			// The buttons are taken before the restart and compared after it, so the restart must
			// rebuild the same buttons and theme.
			List<String> shown = buttons(app);
			host.stop();
			app = host.start();
			assertTrue(title(app), title(app).startsWith(names[theme] + "("));
			assertEquals(shown, buttons(app));
			assertTheme(app, theme);
		}
	}

	@Test
	public void choosingARemoteInTheLeftMenuShowsItAndRemembersIt() {
		MainActivity app = host.start();
		newRemote(app, "TV", GlobalVars.RCTYPE_TV, 0);
		// The TV id is kept to check the SETTING last value at the end.
		int tv = GlobalVars.currentRC.id;
		List<String> tvButtons = buttons(app);
		newRemote(app, "Fan", GlobalVars.RCTYPE_FAN, 2);
		// The fan's buttons must differ from the TV's, otherwise the later equality would not
		// prove a switch.
		assertNotEquals(tvButtons, buttons(app));
		assertTheme(app, 2);

		chooseRemote(app, "TV");
		assertFalse(app.mSlidingMenu.isMenuShowing());
		assertTrue(title(app), title(app).startsWith("TV("));
		assertEquals(tvButtons, buttons(app));
		// After a switch, each built view's layout height must equal its viewRect height.
		for (BaseView b : GlobalVars.allBaseViews) assertEquals(b.viewRect.height(), b.getLayoutParams().height);
		assertTheme(app, 0);
		assertEquals(tv, GlobalVars.d.getSettingLast());
	}

	@Test
	public void headerButtonsOpenTheMenusAndSwipesTurnThePages() {
		MainActivity app = host.start();
		newRemote(app, "TV", GlobalVars.RCTYPE_TV, 0);
		// The left button opens only the primary menu; showContent and settle close it before the
		// right button is tried.
		app.viewPageFragment.left.performClick();
		assertTrue(app.mSlidingMenu.isMenuShowing());
		assertFalse(app.mSlidingMenu.isSecondaryMenuShowing());
		app.mSlidingMenu.showContent();
		settle();
		app.viewPageFragment.right.performClick();
		assertTrue(app.mSlidingMenu.isSecondaryMenuShowing());
		app.mSlidingMenu.showContent();
		settle();

		ScrollLayout pages = (ScrollLayout) app.findViewById(R.id.views);
		assertEquals(3, pages.getChildCount());
		// Three left swipes go from page 0 to 1, then 2, then stay at 2, the last page; scrollX is
		// page times width, so page 2 is 2 * width.
		int[] after = { 1, 2, 2 };
		for (int i = 0; i < after.length; i++) {
			swipe(app, pages, -1);
			assertEquals(after[i], Configure.curentPage);
			assertEquals(after[i] * pages.getWidth(), pages.getScrollX());
		}
		// One right swipe from page 2 goes back to page 1.
		swipe(app, pages, 1);
		assertEquals(1, Configure.curentPage);
		assertEquals(pages.getWidth(), pages.getScrollX());
	}

	/** SETTING last still names a remote deleted from the right menu: the next start shows none and forgets it. */
	@Test
	public void lastRemoteDeletedFallsBackToNoneAtTheNextStart() {
		MainActivity app = host.start();
		newRemote(app, "TV", GlobalVars.RCTYPE_TV, 0);
		newRemote(app, "Fan", GlobalVars.RCTYPE_FAN, 0);
		int fan = GlobalVars.currentRC.id;
		app.viewPageFragment.right.performClick();
		// The right menu's delete acts on the current remote, the fan, once the dialog is
		// confirmed.
		app.findViewById(R.id.menu_layout_delete).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		click(confirm, app.getString(R.string.confirm));
		assertTrue(AppHost.waitFor(() -> !GlobalVars.isDeleting, 5000));
		// The delete leaves SETTING last naming the deleted fan; only the next start clears it.
		assertEquals(fan, GlobalVars.d.getSettingLast());

		host.stop();
		app = host.start();
		// After the restart, last is 0, there are no buttons, the title is the default, and only
		// TV is left in the menu.
		assertEquals(0, GlobalVars.d.getSettingLast());
		assertEquals(new ArrayList<String>(), buttons(app));
		assertEquals(app.getString(R.string.smart_home), title(app));
		assertEquals(Arrays.asList("TV"), menuTexts(app, 0));
	}

	/**
	 * A stored component type is JJBUTTON's ordinal: each one the editor and the panels store is
	 * built back as its own button class (40 is the spare value and builds nothing).
	 */
	@Test
	public void everyStoredTypeIsBuiltAsItsButtonClass() {
		// The index is the stored type; the null at 40 is left out of expected, so that value must
		// build no view.
		String[] classes = { "GYRectButton", "GYRoundRectButton", "GYRoundButton", "GYDirController",
				"GYTwoButton", "GYTwoButton", "GYRoundShapeButton", "GYRoundShapeButton", "GYRoundShapeButton",
				"GYRoundShapeButton", "GYRoundShapeButton", "GYRoundShapeButton", "GYRoundShapeButton",
				"GYRoundShapeButton", "GYRoundShapeButton", "GYRoundShapeButton", "GYRoundShapeButton",
				"GYRectShapeButton", "GYRectShapeButton", "GYRoundShapeButton", "GYRoundShapeButton",
				"GYRoundShapeButton", "GYACButton", "GYACButton", "GYACButton", "GYACButton", "GYACButton",
				"GYACButton", "GYFanButton", "GYFanButton", "GYFanButton", "GYFanButton", "GYFanButton",
				"GYFanButton", "GYOutletButton", "GYRoundShapeButton", "TransparentButton",
				"GYGeeklinkSwitchButton", "GYGeeklinkSwitchButton", "GYGeeklinkSwitchButton", null, "GYAButton",
				"GYABButton", "GYABCButton", "GYPNGViewButton", "GYTextButton" };
		MainActivity app = host.start();
		newRemote(app, "Mine", GlobalVars.RCTYPE_CUSTOM, 0);
		int id = GlobalVars.currentRC.id;
		List<String> expected = new ArrayList<>();
		for (int type = 0; type < classes.length; type++) {
			// Rects sit 10 px apart, each 50x50; type 45 spans x 450 to 500.
			Rect r = new Rect(10 * type, 0, 10 * type + 50, 50);
			// The returned component id names the key table KEY_<remote>_<component>, which gets
			// one key row per component.
			int c = GlobalVars.d.insertToComponent("RC_" + id, type, r, r, 0, 1);
			GlobalVars.d.createKeyTable("KEY_" + id + "_" + c);
			GlobalVars.d.insertToKey("KEY_" + id + "_" + c, 1, "k" + type);
			if (classes[type] != null) {
				expected.add(type + ":" + classes[type]);
			}
		}
		// Choosing the remote rebuilds its views from the database in stored order, which the list
		// equality checks.
		chooseRemote(app, "Mine");
		List<String> built = new ArrayList<>();
		for (BaseView b : GlobalVars.allBaseViews) {
			built.add(b.viewType + ":" + b.getClass().getSimpleName());
		}
		assertEquals(expected, built);
		// All views land on the first page, and the child count must match, so type 40 adds no
		// child there.
		assertEquals(expected.size(), ((ViewGroup) app.viewPageFragment.linearList.get(0)).getChildCount());
	}

	/** Every dialog the fragments and messages ask the main screen for by id exists and says something. */
	@Test
	public void dialogsAskedForByIdExist() {
		MainActivity app = host.start();
		for (int id : new int[] { 14, 17, 22, 23, 24, 35, 36, 38 }) {
			app.showDialog(id);
			// Each dialog must be showing and give at least three texts.
			assertShowsMessage(id);
		}
		for (int what : new int[] { GlobalVars.MESSAGE_CLICK_TOO_FAST, GlobalVars.MESSAGE_SLAVE_IS_DELETED,
				GlobalVars.MESSAGE_NO_TABLE }) {
			// These dialogs come from handler messages, so the looper is idled before checking.
			app.mHandler.sendEmptyMessage(what);
			AppHost.idle();
			assertShowsMessage(what);
		}
	}

	private static void assertShowsMessage(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue("dialog " + id, d.isShowing());
		List<String> texts = new ArrayList<>();
		AppHost.texts(d.getWindow().getDecorView(), texts);
		assertTrue("dialog " + id + " " + texts, texts.size() >= 3);
		// Dismisses the dialog so that the next check sees only the dialog it opened.
		d.dismiss();
	}

	/** What CreateRC hands back for a new remote (ACTION 0, a built-in icon, the gateway). */
	private static void newRemote(MainActivity app, String name, int type, int theme) {
		// The icon id depends on the type: type 2 gives -98.
		Intent i = new Intent().putExtra("RC_ICON_ID", -100 + type).putExtra("RC_NAME", name)
				.putExtra("RC_TYPE", type).putExtra("RC_SLAVE", (byte) 0).putExtra("RC_THEME", theme)
				.putExtra("ACTION", 0).putExtra("RC_BACKGROUND", 0);
		app.onActivityResult(5, 5, i);
		AppHost.idle();
	}

	/** Opens the left menu with the header button and taps the remote's row. */
	private static void chooseRemote(MainActivity app, String name) {
		app.viewPageFragment.left.performClick();
		AppHost.idle();
		ListView list = menuList(app, 0);
		int row = menuTexts(app, 0).indexOf(name);
		assertTrue(name, row >= 0);
		// Subtracting the first visible position turns the adapter row into a child index, so the
		// row must be on screen.
		list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, list.getItemIdAtPosition(row));
		settle();
	}

	/** The left menu's list of remotes (0) or scenes (1). */
	private static ListView menuList(MainActivity app, int page) {
		List<ListView> lists = new ArrayList<>();
		// collect walks the view tree depth first, so list 0 is the remotes and list 1 the scenes.
		collect(app.leftFragment.getView(), ListView.class, lists);
		return lists.get(page);
	}

	private static List<String> menuTexts(MainActivity app, int page) {
		ListView list = menuList(app, page);
		settle();
		List<String> out = new ArrayList<>();
		// Only child views are read, so only rows laid out on screen are listed.
		for (int i = 0; i < list.getChildCount(); i++) {
			out.add(((TextView) list.getChildAt(i).findViewById(R.id.text)).getText().toString());
		}
		return out;
	}

	private static <T> void collect(View v, Class<T> type, List<T> out) {
		// A matching view is not searched further, so views of the same type nested inside it are
		// not collected.
		if (type.isInstance(v)) {
			out.add(type.cast(v));
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), type, out);
			}
		}
	}

	private static String title(MainActivity app) {
		return ((TextView) app.findViewById(R.id.text_header_name)).getText().toString();
	}

	/** The buttons on the screen's pages: page, class and name. */
	private static List<String> buttons(MainActivity app) {
		ViewGroup pages = (ViewGroup) app.findViewById(R.id.views);
		List<String> out = new ArrayList<>();
		for (int p = 0; p < pages.getChildCount(); p++) {
			ViewGroup page = (ViewGroup) pages.getChildAt(p);
			for (int i = 0; i < page.getChildCount(); i++) {
				// Every child of a page is cast to BaseView; any other view would throw
				// ClassCastException.
				BaseView b = (BaseView) page.getChildAt(i);
				out.add(p + ":" + b.getClass().getSimpleName() + ":" + b.viewName);
			}
		}
		return out;
	}

	/** The theme as SmartMain applies it: header, page background, title colour and header buttons. */
	private static void assertTheme(MainActivity app, int theme) {
		// Each array is indexed by theme 0, 1 or 2, in the same order as the colours.
		int[] headers = { R.drawable.header_gy_bar, R.drawable.qxdhl, R.drawable.ios7dhl };
		int[] backgrounds = { R.drawable.gybg, R.drawable.qxbg, R.drawable.ios7bg };
		int[] lefts = { R.drawable.header_gy_mobile_selector, R.drawable.header_qx_mobile_selector,
				R.drawable.header_ios7_mobile_selector };
		int[] rights = { R.drawable.header_gy_scene_selector, R.drawable.header_qx_scene_selector,
				R.drawable.header_ios7_scene_selector };
		int[] colors = { Color.WHITE, Color.GRAY, app.getResources().getColor(R.color.ios7_blue) };
		assertDrawable(headers[theme], app.findViewById(R.id.linearLayout_header).getBackground());
		assertDrawable(backgrounds[theme], app.findViewById(R.id.smart_home_bg).getBackground());
		assertDrawable(lefts[theme], app.viewPageFragment.left.getBackground());
		assertDrawable(rights[theme], app.viewPageFragment.right.getBackground());
		assertEquals(colors[theme], ((TextView) app.findViewById(R.id.text_header_name)).getCurrentTextColor());
	}

	private static void assertDrawable(int res, Drawable d) {
		// Resource names are compared instead of ids, so a failure shows names.
		assertEquals(name(res), name(shadowOf(d).getCreatedFromResId()));
	}

	/** A resource's name, so that a failure reads well. */
	private static String name(int res) {
		// An id of 0 or less, as when a drawable was not made from a resource, reads as "none".
		return res <= 0 ? "none" : RuntimeEnvironment.getApplication().getResources().getResourceEntryName(res);
	}

	/**
	 * Clicks the first TextView whose text matches exactly and throws AssertionError if there is
	 * none.
	 */
	private static void click(Dialog d, String text) {
		List<TextView> views = new ArrayList<>();
		collect(d.getWindow().getDecorView(), TextView.class, views);
		for (TextView t : views) {
			if (text.equals(t.getText().toString())) {
				t.performClick();
				AppHost.idle();
				return;
			}
		}
		throw new AssertionError("no " + text);
	}

	/** A quick horizontal swipe across the middle of the pages; dir -1 is to the left (next page). */
	private static void swipe(MainActivity app, View pages, int dir) {
		int[] at = new int[2];
		pages.getLocationInWindow(at);
		float y = at[1] + pages.getHeight() / 2f;
		// A left swipe starts at 80% of the width and moves 10% per step over six steps; for a
		// width of 480 it goes from 384 to 96.
		float from = at[0] + pages.getWidth() * (dir < 0 ? 0.8f : 0.2f);
		float step = dir * pages.getWidth() * 0.1f;
		long t = SystemClock.uptimeMillis();
		app.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
		for (int i = 1; i <= 6; i++) {
			app.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, from + step * i, y, 0));
		}
		// Moves are 10 ms apart and the up comes at 70 ms, which makes the swipe quick.
		app.dispatchTouchEvent(MotionEvent.obtain(t, t + 70, MotionEvent.ACTION_UP, from + step * 6, y, 0));
		settle();
	}

	/** Lets the animations (menu slide, page snap) run to their end. */
	private static void settle() {
		// idleFor advances the looper's clock by 1000 ms and runs every task due in that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
	}
}
