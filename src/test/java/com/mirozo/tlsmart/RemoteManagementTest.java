/*
 * Each test drives a freshly started MainActivity through its own menus and the screens they open
 * (CreateRC, CustomInput, CarriersList, RcOrderActivity and the crop screen), then checks both
 * what the main screen shows and what GlobalVars.d stores. The helpers chain into flows:
 * openCreate or longPress opens a menu, menu taps a row, AppHost.next gets the started screen, and
 * AppHost.handBack returns its result so MainActivity's result handling runs. State is shared
 * statically through GlobalVars.d, GlobalVars.allBaseViews and SmartMain.title. Nearly every
 * action is followed by AppHost.idle, so that queued main-looper work finishes before the next
 * step or assertion reads the screen.
 */
package com.mirozo.tlsmart;

import static com.mirozo.tlsmart.AppHost.findList;
import static com.mirozo.tlsmart.AppHost.find;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.mirozo.tlsmart.services.IChatService;
import com.mirozo.tlsmart.util.ComponentData;
import com.mirozo.tlsmart.util.DeviceData;
import com.mirozo.tlsmart.util.GlobalVars;
import com.mirozo.tlsmart.util.LeftItemData;
import com.mirozo.tlsmart.views.BaseView;
import com.soundcloud.android.crop.CropImageActivity;

/**
 * Remote management from the main screen: create, properties, delete, copy, order, carrier and
 * the device of a remote, each through the app's own menus and screens.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteManagementTest {
	/**
	 * Replaced in every setUp, so no activity carries over between tests; tearDown stops it.
	 */
	private AppHost host;
	private MainActivity app;

	@Before
	public void setUp() {
		host = new AppHost();
		// The started MainActivity that every helper acts on; the tests and helpers read its
		// fragments and fields directly.
		app = host.start();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void createsARemoteOfEachType() throws Exception {
		// TV, air conditioner, sound, outlet, switch, fan, custom: their default buttons
		int[] buttons = { 21, 6, 25, 2, 1, 7, 0 };
		for (int t = 0; t < buttons.length; t++) {
			// create looks the id up by name, so each name must be unique; "Remote " + t differs
			// on every pass.
			int id = create(app, t, "Remote " + t);
			assertTrue(leftTexts(app).contains("Remote " + t));
			// The title reads name(gateway), where gateway() gives the chosen device's name or the
			// create_rc_gateway string when there is none.
			assertEquals("Remote " + t + "(" + gateway(app) + ")", SmartMain.title.getText().toString());
			assertEquals(t, GlobalVars.d.getOneFromRC_MAIN(id).type);
			assertEquals(buttons[t], GlobalVars.d.getAllFromComponentTable("RC_" + id).size());
			// Checks that the new remote is shown at once, and not only stored.
			assertEquals(buttons[t], shownButtons());
		}
	}

	@Test
	public void editsARemotesProperties() throws Exception {
		int id = create(app, 0, "Lounge");
		// A second device entry, so that position 1 of the slave popup picked below is slave 5 and
		// the stored addr becomes 5.
		GlobalVars.d.insertToSlaveList(5, "Bedroom box", 1, 0, 0, 0);
		longPress(app, "Lounge");
		menu(R.string.custom_change_property);
		CreateRC edit = AppHost.next(app, CreateRC.class).get();
		type(edit, "Den");
		// Both permissions are granted before the icon row is tapped, so the capture entry starts
		// the camera request that takePhoto answers.
		shadowOf(app.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		click(edit, R.id.image_icon);
		menu(R.string.custom_image_capture);
		takePhoto(edit);
		choose(edit, R.id.layout_rc_theme, 2);
		choose(edit, R.id.layout_rc_slave, 1);
		click(edit, R.id.layout_rc_background);
		menu(R.string.custom_image_local);
		pickPicture(edit);
		click(edit, R.id.image_header_tick);
		// Delivers CreateRC's result to MainActivity; the stored row and the title are read only
		// after this.
		AppHost.handBack(app, edit);

		LeftItemData rc = GlobalVars.d.getOneFromRC_MAIN(id);
		assertEquals("Den", rc.name);
		// Icon and background are both picture ids that must differ, showing that the photo and
		// the picked picture are stored separately.
		assertTrue(rc.icon > 0 && rc.icon != rc.bg);
		assertEquals(2, rc.theme);
		assertEquals(5, rc.addr);
		assertTrue(rc.bg > 0);
		assertEquals("Den(Bedroom box)", SmartMain.title.getText().toString());
		assertEquals(app.getResources().getColor(R.color.ios7_blue), SmartMain.title.getCurrentTextColor());
		View bg = app.viewPageFragment.getView().findViewById(R.id.smart_home_bg);
		assertTrue(bg.getBackground() instanceof BitmapDrawable);
		assertEquals(Arrays.asList("Den"), leftTexts(app));
		ImageView icon = (ImageView) leftList(app).getChildAt(0).findViewById(R.id.image);
		assertTrue(icon.getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void deletesRemotesFromTheRightMenuAndTheLongPressMenu() throws Exception {
		int a = create(app, 0, "A");
		int b = create(app, 4, "B");
		// The key-table name is built before deleting, because once RC_b is dropped its component
		// ids can no longer be read.
		String keys = "KEY_" + b + "_" + GlobalVars.d.getAllFromComponentTable("RC_" + b).get(0).id;
		// The right menu's delete acts on the remote shown now, which is B, the one created last.
		app.viewPageFragment.right.performClick();
		AppHost.idle();
		app.findViewById(R.id.menu_layout_delete).performClick();
		AppHost.idle();
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.confirm)).performClick();
		// Deletion finishes later; waiting for both the row to go and isDeleting to clear keeps
		// the table checks below from racing it.
		assertTrue(AppHost.waitFor(() -> GlobalVars.d.getOneFromRC_MAIN(b) == null && !GlobalVars.isDeleting, 5000));
		assertEquals(Arrays.asList("A"), leftTexts(app));
		assertFalse(GlobalVars.d.isTableExist("RC_" + b));
		assertFalse(GlobalVars.d.isTableExist(keys));
		// A still exists but is not shown, so the title falls back to smart_home and no buttons
		// are counted.
		assertEquals(app.getString(R.string.smart_home), SmartMain.title.getText().toString());
		assertEquals(0, shownButtons());

		longPress(app, "A");
		menu(R.string.custom_delete);
		assertTrue(AppHost.waitFor(() -> GlobalVars.d.getOneFromRC_MAIN(a) == null && !GlobalVars.isDeleting, 5000));
		assertEquals(Arrays.asList(), leftTexts(app));
		assertFalse(GlobalVars.d.isTableExist("RC_" + a));
	}

	@Test
	public void copiesARemoteWithItsButtonsAndCodes() throws Exception {
		int id = create(app, 4, "Lamp");
		int key = GlobalVars.d.getAllFromComponentTable("RC_" + id).get(0).id;
		// Stores a learned code the way the editor's study does, so the copy must carry the key's
		// study kind and its data table under new ids.
		learn(id, key, new byte[] { (byte) 0xD1, 0x70, 0, 0, 0, 0, 4, 1, 2, 3, 4 });
		longPress(app, "Lamp");
		menu(R.string.text_rc_copy);
		// Copying ends later; it is done when the left list reaches two rows.
		assertTrue(AppHost.waitFor(() -> leftTexts(app).size() == 2, 5000));
		assertEquals(Arrays.asList("Lamp", "Lamp"), leftTexts(app));
		// The copy is the second row in RC_MAIN order; it keeps the same name, so it is found by
		// position, not by name.
		LeftItemData copy = GlobalVars.d.getAllFromRC_MAIN().get(1);
		assertTrue(copy.id != id);
		List<ComponentData> parts = GlobalVars.d.getAllFromComponentTable("RC_" + copy.id);
		assertEquals(1, parts.size());
		// Equal prect values show that the button's geometry was copied.
		assertEquals(GlobalVars.d.getAllFromComponentTable("RC_" + id).get(0).prect, parts.get(0).prect);
		String keys = "KEY_" + copy.id + "_" + parts.get(0).id;
		assertEquals(1, GlobalVars.d.getKeyStudy(keys, 1));
		// In the table name, the copy's id and component id are followed by state 1 and position
		// 1.
		assertArrayEquals(new byte[] { (byte) 0xD1, 0x70, 0, 0, 0, 0, 4, 1, 2, 3, 4 },
				GlobalVars.d.getIrData("DATA_" + copy.id + "_" + parts.get(0).id + "_1_1"));
	}

	@Test
	public void reordersRemotesByDragging() throws Exception {
		create(app, 0, "A");
		create(app, 1, "B");
		create(app, 2, "C");
		longPress(app, "A");
		menu(R.string.text_rc_order);
		RcOrderActivity order = AppHost.next(app, RcOrderActivity.class).get();
		GridView grid = (GridView) order.findViewById(R.id.dragGridView);
		// Dragging the first cell onto the third turns A, B, C into B, C, A: A goes to the end and
		// the others move up by one.
		drag(grid, grid.getChildAt(0), grid.getChildAt(2));
		click(order, R.id.image_header_tick);
		// The test waits for the screen to finish, so its result is set before handBack delivers
		// it.
		assertTrue(AppHost.waitFor(order::isFinishing, 5000));
		AppHost.handBack(app, order);
		assertEquals(Arrays.asList("B", "C", "A"), leftTexts(app));
		List<String> stored = new ArrayList<>();
		for (LeftItemData d : GlobalVars.d.getAllFromRC_MAIN()) stored.add(d.name);
		assertEquals(Arrays.asList("B", "C", "A"), stored);
	}

	@Test
	public void movesARemoteToAnotherDeviceFromTheTitle() throws Exception {
		int id = create(app, 0, "TV");
		GlobalVars.d.insertToSlaveList(5, "Bedroom box", 1, 0, 0, 0);
		// Tapping the title opens the private downSlave popup, which is read by reflection.
		SmartMain.title.performClick();
		AppHost.idle();
		DownMenu down = (DownMenu) field(app.viewPageFragment, "downSlave");
		assertTrue(down.isShowing());
		// Entry 1 is slave 5; entry 0, picked later, is the gateway and stores addr 0.
		pick((ListView) down.getContentView().findViewById(R.id.lv_dialog), 1);
		assertEquals(5, GlobalVars.d.getOneFromRC_MAIN(id).addr);
		assertEquals("TV(Bedroom box)", SmartMain.title.getText().toString());
		SmartMain.title.performClick();
		AppHost.idle();
		pick((ListView) down.getContentView().findViewById(R.id.lv_dialog), 0);
		assertEquals(0, GlobalVars.d.getOneFromRC_MAIN(id).addr);
		assertEquals("TV(" + gateway(app) + ")", SmartMain.title.getText().toString());
	}

	@Test
	public void aKeyIsSentWithTheCarrierChosenForItsRemote() throws Exception {
		int id = create(app, 4, "Lamp");
		int key = GlobalVars.d.getAllFromComponentTable("RC_" + id).get(0).id;
		learn(id, key, new byte[] { (byte) 0xD1, 0x70, 0, 0, 0, 0, 4, 1, 2, 3, 4 });
		longPress(app, "Lamp");
		menu(R.string.custom_carrier);
		CarriersList carriers = AppHost.next(app, CarriersList.class).get();
		ListView list = (ListView) carriers.findViewById(R.id.list);
		// Row 3 is stored as carrier 12, which is 0xC; 0xC is the high nibble checked in the sent
		// byte below.
		list.performItemClick(list.getChildAt(3), 3, 3); // 64k
		click(carriers, R.id.image_header_tick);
		AppHost.handBack(app, carriers);
		assertEquals(12, GlobalVars.d.getRCCarrier(id));

		// The phone knows its gateway (sending to it needs its password), and the service's sends are
		// recorded on their way to it.
		if (GlobalVars.d.getChooseFromDevieList() == null) GlobalVars.d.insertToDeviceList("gateway", "0", 1, 0);
		List<byte[]> sent = new ArrayList<>();
		IChatService service = app.chatService;
		// Every call is forwarded unchanged to the real service; only sendIRRFData's first
		// argument is recorded, cloned so that it keeps the bytes present at the call.
		app.chatService = (IChatService) Proxy.newProxyInstance(IChatService.class.getClassLoader(),
				new Class<?>[] { IChatService.class }, (proxy, m, args) -> {
					if (m.getName().equals("sendIRRFData")) sent.add(((byte[]) args[0]).clone());
					return m.invoke(service, args);
				});
		// The menu opened by longPress is closed and the looper is advanced 500 ms before the
		// button is tapped.
		app.mSlidingMenu.showContent();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// Taps through the window's decor view, so the touch takes the normal dispatch path to the
		// button.
		tap(app, GlobalVars.allBaseViews.get(0));
		assertEquals(1, sent.size());
		// 12 << 4 = 0xC0 in the carrier byte's upper four bits; the lower bits are masked off.
		assertEquals(0xC0, sent.get(0)[1] & 0xF0);
	}

	@Test
	public void aNameInUseOrEmptyIsRefused() throws Exception {
		create(app, 0, "TV");
		CreateRC c = openCreate(app);
		// With no name typed, CreateRC keeps the default "TV", which the first remote already has.
		click(c, R.id.image_header_tick); // the default name "TV" is in use
		assertTrue(dialogTexts().contains(app.getString(R.string.rc_name_same)));
		assertFalse(c.isFinishing());
		click(c, R.id.layout_rc_name);
		CustomInput in = AppHost.next(c, CustomInput.class).get();
		// Confirms an empty input, which must raise the custom_input_blank toast and keep
		// CustomInput open.
		in.findViewById(R.id.exit_button_yes).performClick();
		assertEquals(app.getString(R.string.custom_input_blank), ShadowToast.getTextOfLatestToast());
		assertFalse(in.isFinishing());
		// Both refusals left the store holding only the first remote.
		assertEquals(1, GlobalVars.d.getAllFromRC_MAIN().size());

		// Properties: a remote keeps its own name, but may not take another's.
		create(app, 1, "AC");
		longPress(app, "TV");
		menu(R.string.custom_change_property);
		CreateRC edit = AppHost.next(app, CreateRC.class).get();
		type(edit, "AC");
		click(edit, R.id.image_header_tick);
		assertTrue(dialogTexts().contains(app.getString(R.string.rc_name_same)));
		assertFalse(edit.isFinishing());
		// Typing the remote's own name back is accepted and CreateRC finishes.
		type(edit, "TV");
		click(edit, R.id.image_header_tick);
		assertTrue(edit.isFinishing());
	}

	// ---- acting on the app's screens ----

	/** Creates a remote of the type at position type of the type list, named name; its id. */
	private static int create(MainActivity app, int type, String name) throws Exception {
		CreateRC c = openCreate(app);
		// The type is chosen before the name is typed.
		choose(c, R.id.layout_rc_type, type);
		type(c, name);
		click(c, R.id.image_header_tick);
		AppHost.handBack(app, c);
		return GlobalVars.d.getOneFromRC_MAIN(name).id;
	}

	/** Opens the left menu and long-presses the remote's row. */
	private static void longPress(MainActivity app, String name) {
		// The left menu is opened first, so the list's rows are laid out and can be long-pressed.
		app.viewPageFragment.left.performClick();
		AppHost.idle();
		ListView list = leftList(app);
		// Only rows that exist as children are searched; a name further down a scrolled list is
		// not found and fails below.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (name.equals(((TextView) row.findViewById(R.id.text)).getText().toString())) {
				row.performLongClick();
				AppHost.idle();
				return;
			}
		}
		throw new AssertionError("no row " + name + " in " + leftTexts(app));
	}

	/** Plays the camera: the photo is written where CreateRC asked, then cropped in the crop screen. */
	private static void takePhoto(Activity from) throws Exception {
		// Answers the camera request CreateRC started: a JPEG is written to its EXTRA_OUTPUT uri,
		// then RESULT_OK is returned with no data, since the picture is already at that uri.
		ShadowActivity.IntentForResult shot = shadowOf(from).getNextStartedActivityForResult();
		Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (OutputStream o = from.getContentResolver().openOutputStream(out)) {
			picture().compress(Bitmap.CompressFormat.JPEG, 90, o);
		}
		shadowOf(from).receiveResult(shot.intent, Activity.RESULT_OK, null);
		AppHost.idle();
		crop(from);
	}

	/** Answers the picture chooser with a picture and crops it in the crop screen. */
	private static void pickPicture(Activity from) throws Exception {
		ShadowActivity.IntentForResult pick = shadowOf(from).getNextStartedActivityForResult();
		// The picture goes to a file in the cache directory, and its file uri is the returned
		// data.
		File f = new File(from.getCacheDir(), "picture.png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			picture().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(from).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		AppHost.idle();
		crop(from);
	}

	/** OK in the crop screen that from started. */
	private static void crop(Activity from) {
		CropImageActivity crop = AppHost.next(from, CropImageActivity.class).get();
		// The crop screen's OK button is found by its text.
		find(crop.getWindow().getDecorView(), crop.getString(android.R.string.ok)).performClick();
		AppHost.handBack(from, crop);
	}

	private static Bitmap picture() {
		// A plain 120 by 80 red picture; any decodable bitmap serves both the photo and the picked
		// picture.
		Bitmap b = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.RED);
		return b;
	}

	/** A learned code for state 1 of a key, as the editor's study stores it. */
	private static void learn(int rc, int key, byte[] code) {
		String keys = "KEY_" + rc + "_" + key;
		// Study 1 marks a single key, with one code at position 1 of state 1.
		GlobalVars.d.updateKeyStudy(keys, 1, 1);
		GlobalVars.d.updateKeyCount(keys, 1, 1);
		GlobalVars.d.updateKeyPos(keys, 1, 1);
		GlobalVars.d.createDataTable("DATA_" + rc + "_" + key + "_1_1");
		GlobalVars.d.insertToData("DATA_" + rc + "_" + key + "_1_1", code);
	}

	/** Holds a finger on from until the long press, then moves it onto to and lets go. */
	private static void drag(View grid, View from, View to) {
		float x0 = from.getLeft() + from.getWidth() / 2f, y0 = from.getTop() + from.getHeight() / 2f;
		float x1 = to.getLeft() + to.getWidth() / 2f, y1 = to.getTop() + to.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		// The finger is held 50 ms past the long-press timeout, so dragging has begun before the
		// first move.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
		// Five moves in equal steps; at i = 5 the finger sits on the centre of to.
		for (int i = 1; i <= 5; i++) {
			grid.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
					x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5, 0));
			AppHost.idle();
		}
		// Lets go on the target's centre.
		grid.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x1, y1, 0));
		AppHost.idle();
	}

	/** A finger down and up on the middle of a button of the main screen. */
	private static void tap(MainActivity app, View b) {
		View screen = app.getWindow().getDecorView();
		int[] at = new int[2];
		// Window coordinates are used because the events are sent to the decor view, not to the
		// button.
		b.getLocationInWindow(at);
		float x = at[0] + b.getWidth() / 2f, y = at[1] + b.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Idling between down and up lets work posted on the down run before the up arrives.
		AppHost.idle();
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, y, 0));
		AppHost.idle();
	}

	/** Taps an entry of a shown popup list. */
	private static void pick(ListView list, int position) {
		AppHost.idle();
		// A child's index is its adapter position minus the first visible position.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
				list.getAdapter().getItemId(position));
		AppHost.idle();
	}

	private static List<String> dialogTexts() {
		List<String> out = new ArrayList<>();
		AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), out);
		return out;
	}

	/** The buttons the main screen shows. */
	private int shownButtons() {
		return count(app.viewPageFragment.getView());
	}

	private static int count(View v) {
		// Counting stops at a BaseView, so views inside a BaseView are not counted.
		if (v instanceof BaseView) return 1;
		int n = 0;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) n += count(((ViewGroup) v).getChildAt(i));
		return n;
	}

	/** "+" in the left menu, then "add a remote": CreateRC. */
	private static CreateRC openCreate(MainActivity app) {
		app.viewPageFragment.left.performClick();
		AppHost.idle();
		app.leftFragment.getView().findViewById(R.id.list_add).performClick();
		AppHost.idle();
		menu(R.string.add_rc_text);
		return AppHost.next(app, CreateRC.class).get();
	}

	/** What the title names the gateway by: the chosen device, or "Gateway" before one is found. */
	private static String gateway(MainActivity app) {
		DeviceData dev = GlobalVars.d.getChooseFromDevieList();
		return dev != null ? dev.name : app.getString(R.string.create_rc_gateway);
	}

	/** Taps the row of the latest bottom menu that shows text. */
	private static void menu(int text) {
		Dialog d = ShadowDialog.getLatestDialog();
		String s = d.getContext().getString(text);
		View row = find(d.getWindow().getDecorView(), s);
		if (row == null) throw new AssertionError("no menu row " + s);
		while (!row.hasOnClickListeners()) row = (View) row.getParent();
		row.performClick();
		AppHost.idle();
	}

	/** Types the name in CustomInput and confirms it. */
	private static void type(CreateRC create, String name) {
		click(create, R.id.layout_rc_name);
		ActivityController<CustomInput> in = AppHost.next(create, CustomInput.class);
		((EditText) in.get().findViewById(R.id.input_act_edit_name)).setText(name);
		in.get().findViewById(R.id.exit_button_yes).performClick();
		// Returns CustomInput's result, so CreateRC holds the name before the next step.
		AppHost.handBack(create, in.get());
	}

	/** Opens a popup list of CreateRC by its row and picks an entry. */
	private static void choose(CreateRC create, int row, int position) throws Exception {
		click(create, row);
		// CreateRC keeps its open popup in the private popupWindow field, which is read by
		// reflection.
		PopupWindow p = (PopupWindow) field(create, "popupWindow");
		pick((ListView) p.getContentView().findViewById(R.id.lv_dialog), position);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		AppHost.idle();
	}

	private static List<String> leftTexts(MainActivity app) {
		List<String> out = new ArrayList<>();
		AppHost.texts(leftList(app), out);
		return out;
	}

	private static ListView leftList(MainActivity app) {
		// findList finds the ListView that uses the remotes adapter inside the left fragment's
		// view.
		return findList(app.leftFragment.getView(), app.leftFragment.txtImgAdptRC);
	}

	private static Object field(Object o, String name) throws Exception {
		// getDeclaredField looks only at the object's own class, so a field inherited from a
		// superclass is not found.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}
