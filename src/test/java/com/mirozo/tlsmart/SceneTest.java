/*
 * Drives the scene screens of the app from start to end under Robolectric. Each test starts a
 * local gateway, which answers learn requests after 200 ms and records every code the app sends,
 * and then starts MainActivity through AppHost. The helpers open CreateScene, SceneStudy,
 * SceneSettingActivity and MainActivityChoose through menus and dialogs found by their text.
 * AppHost.next takes the activity a click started, and AppHost.handBack returns its result to the
 * parent, so each child screen is finished and handed back before its parent is used again.
 * Results are checked in the database behind GlobalVars.d, in the left menu's scene list and in
 * the codes the gateway received.
 */
package com.mirozo.tlsmart;

import static com.mirozo.tlsmart.AppHost.findList;
import static com.mirozo.tlsmart.AppHost.find;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mirozo.tlsmart.enumeration.JJBUTTON;
import com.mirozo.tlsmart.settime.WheelView;
import com.mirozo.tlsmart.util.GlobalVars;
import com.mirozo.tlsmart.util.RightItemData;
import com.mirozo.tlsmart.util.SceneDataEx;
import com.mirozo.tlsmart.views.BaseView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.GatewayStandIn;

/**
 * Scenes from the main screen: create, change, fill with actions (a key chosen in the chooser, a
 * code learned through the gateway), reorder, run and delete, through the app's own menus.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneTest {
	/**
	 * The code stored under the TV's power key; a frame sent for that key must end with these
	 * bytes.
	 */
	private static final byte[] KEY_CODE = {0x11, 0x22, 0x33, 0x44, 0x55, 0x66};
	/**
	 * The code the gateway returns when asked to learn the light action; the saved action and the
	 * sent frame must end with it.
	 */
	private static final byte[] LIGHT_CODE = {0x21, 0x32, 0x43, 0x54, 0x65, 0x76, 0x07};
	private static final byte[] FAN_CODE = {0x31, 0x42, 0x53, 0x64};

	/**
	 * Created and started before the app in setUp and stopped after it in tearDown, so the app
	 * always has a gateway to talk to.
	 */
	private GatewayStandIn gateway;
	private AppHost host;
	private MainActivity app;

	@Before
	public void setUp() throws Exception {
		gateway = new GatewayStandIn();
		// Learning answers arrive about 200 ms after the request, so the tests poll the code row
		// instead of reading it at once.
		gateway.setStudyDelayMillis(200);
		gateway.start();
		host = new AppHost();
		// host.start gives the running main screen, which every helper reaches through the field
		// app.
		app = host.start();
	}

	@After
	public void tearDown() {
		// Stops in the reverse order of setUp: the app first, then the gateway it talks to.
		host.stop();
		gateway.stop();
	}

	@Test
	public void createsASceneFromTheLeftMenu() {
		CreateScene create = openCreateScene();
		String name = text(create, R.id.textview_name);
		// A new scene is named with the scene string followed by a counter, which is 1 for the
		// first scene.
		assertEquals(app.getString(R.string.scene) + "1", name);
		click(create, R.id.image_header_tick);
		assertTrue(create.isFinishing());
		// The created scene is looked up in the database and the list only after CreateScene's
		// result has been handed back to the main screen.
		AppHost.handBack(app, create);

		RightItemData scene = GlobalVars.d.getAllFromSCENE_MAIN().get(0);
		assertEquals(name, scene.name);
		// Each scene gets its own table of actions, named SCENE_DATA_ followed by the scene's id.
		assertTrue(GlobalVars.d.isTableExist("SCENE_DATA_" + scene.id));
		assertEquals(Arrays.asList(name), sceneTexts());
	}

	@Test
	public void aMissingOrUsedSceneNameCreatesNothing() {
		// The name returned by createScene is reused below as the name that is already taken.
		String used = createScene("Evening");
		CreateScene create = openCreateScene();
		// an empty name is refused where it is typed
		click(create, R.id.textview_name);
		// AppHost.next returns the CustomInput that the name row opened.
		CustomInput input = AppHost.next(create, CustomInput.class).get();
		click(input, R.id.exit_button_yes);
		assertFalse(input.isFinishing());
		assertEquals(app.getString(R.string.custom_input_blank), ShadowToast.getTextOfLatestToast());
		// a used one shows the code's dialog and the screen stays
		type(create, used);
		click(create, R.id.image_header_tick);
		assertTrue(shows(ShadowDialog.getLatestDialog(), app.getString(R.string.scene_name_same)));
		assertFalse(create.isFinishing());
		// The refused name added nothing: only the scene created first exists.
		assertEquals(1, GlobalVars.d.getAllFromSCENE_MAIN().size());
	}

	@Test
	public void changesASceneNameAndIcon() {
		createScene("Evening");
		longPressScene(0);
		menu(R.string.custom_change_property);
		// The change-property entry reuses CreateScene, filled with the scene's current values.
		CreateScene edit = AppHost.next(app, CreateScene.class).get();
		assertEquals("Evening", text(edit, R.id.textview_name));
		type(edit, "Night");
		click(edit, R.id.image_icon);
		menu(R.string.custom_image_system);
		GridView icons = (GridView) edit.findViewById(R.id.gridview_create);
		// Picks the fourth system icon. The scene stores it as position minus 100 (3 - 100 = -97),
		// and the list row draws GlobalVars.itemsIcon[3].
		icons.performItemClick(null, 3, 3);
		click(edit, R.id.image_header_tick);
		assertTrue(edit.isFinishing());
		AppHost.handBack(app, edit);

		RightItemData scene = GlobalVars.d.getAllFromSCENE_MAIN().get(0);
		assertEquals("Night", scene.name);
		assertEquals(3 - 100, scene.icon);
		assertEquals(Arrays.asList("Night"), sceneTexts());
		ImageView shown = (ImageView) sceneList().getChildAt(0).findViewById(R.id.image);
		// The row's drawable must come from the same resource that icon position 3 stands for.
		assertEquals(GlobalVars.itemsIcon[3], shadowOf(shown.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void addsReordersAndDeletesActions() {
		BaseView key = tvWithLearnedKey();
		addRemote("DVD");
		createScene("Evening");
		SceneStudy study = openSceneStudy(0);
		// Three actions are added in this order with delays 1, 2 and 3: two keys chosen from the
		// TV remote and one learned code between them.
		addChosenKey(study, "TV", key, "Power", 1);
		addLearned(study, "Light", 2, LIGHT_CODE, 0);
		addChosenKey(study, "TV", key, "Off", 3);
		ListView list = (ListView) study.findViewById(R.id.listview);
		assertEquals(Arrays.asList("Power", "Light", "Off"), actionNames(study));

		// Dragging the third row onto the first moves it to the top and shifts the others down, so
		// Power, Light, Off becomes Off, Power, Light.
		drag(list, 2, 0);
		assertEquals(Arrays.asList("Off", "Power", "Light"), actionNames(study));
		// a long press beside the handle opens the row's menu
		longPress(list, list.getChildAt(1).findViewById(R.id.textview_action_name));
		menu(R.string.custom_delete);
		// Deletion asks for confirmation before the row goes.
		press(ShadowDialog.getLatestDialog(), app.getString(R.string.confirm));
		assertEquals(Arrays.asList("Off", "Light"), actionNames(study));
		click(study, R.id.image_header_tick);
		assertTrue(study.isFinishing());

		// The tick saves the rows in list order to the table of the scene being edited, whose id
		// GlobalVars.sceneId holds.
		List<SceneDataEx> saved = GlobalVars.d.getAllSceneElement("SCENE_DATA_" + GlobalVars.sceneId);
		assertEquals(2, saved.size());
		assertEquals("Off", saved.get(0).description);
		assertEquals(3, saved.get(0).delay);
		assertEquals(2, saved.get(0).type); // a key of a remote
		assertEquals("Light", saved.get(1).description);
		assertEquals(2, saved.get(1).delay);
		assertEquals(0, saved.get(1).type); // IR
		assertTrue(endsWith(saved.get(1).data, LIGHT_CODE));
		// the chooser left the main screen as it was
		assertTrue(SmartMain.title.getText().toString(), SmartMain.title.getText().toString().startsWith("DVD"));
	}

	@Test
	public void runsASceneWithATap() {
		BaseView key = tvWithLearnedKey();
		// a lamp module bound to the gateway, as the device list keeps it
		gateway.addSlave(5, 1, 0);
		// The device list row gives the lamp address 5; the learned action chosen with one turn of
		// the wheel sends to it.
		GlobalVars.d.insertToSlaveList(5, "Lamp", 1, 0, 0, 0);
		createScene("Evening");
		SceneStudy study = openSceneStudy(0);
		addChosenKey(study, "TV", key, "Power", 1);
		addLearned(study, "Light", 2, LIGHT_CODE, 1);
		click(study, R.id.image_header_tick);
		// Counts the codes sent so far, so that only the codes of this run are checked below.
		int before = gateway.getSentCodes().size();
		// a long press opens the scene's menu and does not run it
		longPressScene(0);
		// Cancel closes the menu; isEnd stays true, which means no scene run started.
		menu(R.string.custom_cancel);
		assertTrue(app.leftFragment.isEnd);

		tapScene(0);
		// a second tap while it runs is refused
		tapScene(0);
		assertTrue(shows(ShadowDialog.getLatestDialog(), app.getString(R.string.scene_is_running)));
		List<Long> times = new ArrayList<>();
		// Each poll stamps a time for every new code seen since the last poll, so times holds the
		// arrival times of the scene's codes. Polling stops once two codes have arrived, or after
		// 6 s.
		assertTrue(AppHost.waitFor(() -> {
			while (times.size() < gateway.getSentCodes().size() - before) times.add(System.currentTimeMillis());
			return times.size() >= 2;
		}, 6000));
		List<byte[]> sent = gateway.getSentCodes().subList(before, before + 2);
		// The first action sends the power key's stored code and the second the learned light
		// code, each at the end of its frame.
		assertTrue(endsWith(sent.get(0), KEY_CODE));
		assertTrue(endsWith(sent.get(1), LIGHT_CODE));
		assertEquals(0, sent.get(0)[2]); // the gateway itself
		assertEquals(5, sent.get(1)[2]); // the lamp
		// The second action's delay of 2 s sets the gap between the two codes. 1900 ms allows for
		// timer slack, and 4000 ms bounds the run from above.
		long gap = times.get(1) - times.get(0);
		assertTrue("gap " + gap, gap >= 1900 && gap < 4000);
	}

	@Test
	public void anEditedActionKeepsItsDevice() {
		gateway.addSlave(5, 1, 0);
		GlobalVars.d.insertToSlaveList(5, "Lamp", 1, 0, 0, 0);
		createScene("Evening");
		SceneStudy study = openSceneStudy(0);
		addLearned(study, "Light", 2, LIGHT_CODE, 1);
		ListView list = (ListView) study.findViewById(R.id.listview);
		// The long press lands on the row's name text, so the row's menu opens instead of a drag
		// starting.
		longPress(list, list.getChildAt(0).findViewById(R.id.textview_action_name));
		menu(R.string.custom_edit);
		SceneSettingActivity s = AppHost.next(study, SceneSettingActivity.class).get();
		// The edit screen shows the device stored with the action.
		assertTrue(text(s, R.id.tv_action_device).endsWith("Lamp"));
		((EditText) s.findViewById(R.id.item_et_delay)).setText("4");
		finishAction(study, s);
		click(study, R.id.image_header_tick);
		SceneDataEx saved = GlobalVars.d.getAllSceneElement("SCENE_DATA_" + GlobalVars.sceneId).get(0);
		assertEquals(4, saved.delay);
		// Only the delay was changed, yet the saved row still sends to address 5.
		assertEquals(5, saved.addr);
	}

	@Test
	public void deletesAScene() {
		createScene("Evening");
		int id = GlobalVars.d.getAllFromSCENE_MAIN().get(0).id;
		longPressScene(0);
		menu(R.string.custom_delete);
		// Deletion is done once GlobalVars.isDeleting reads false again; the test waits up to 3 s
		// for that.
		assertTrue(AppHost.waitFor(() -> !GlobalVars.isDeleting, 3000));
		assertTrue(GlobalVars.d.getAllFromSCENE_MAIN().isEmpty());
		// The scene's own action table is dropped together with its row in SCENE_MAIN.
		assertFalse(GlobalVars.d.isTableExist("SCENE_DATA_" + id));
		assertTrue(sceneTexts().isEmpty());
	}

	@Test
	public void anActionNeedsANameADelayInSecondsAndAKnownCode() {
		tvWithLearnedKey();
		createScene("Evening");
		SceneStudy study = openSceneStudy(0);
		// An empty name with a valid delay of 1 is the first case to be refused.
		SceneSettingActivity s = newAction(study, "", 1);
		click(s, R.id.image_header_tick);
		assertTrue(shows(ShadowDialog.getLatestDialog(), app.getString(R.string.text_action_name_blank)));
		((EditText) s.findViewById(R.id.item_et_action)).setText("Power");
		((EditText) s.findViewById(R.id.item_et_delay)).setText("");
		click(s, R.id.image_header_tick);
		assertTrue(shows(ShadowDialog.getLatestDialog(), app.getString(R.string.text_action_delay_blank)));
		((EditText) s.findViewById(R.id.item_et_delay)).setText("1.5");
		click(s, R.id.image_header_tick);
		// 1.5 is refused as invalid, so the delay must be a whole number of seconds.
		assertTrue(shows(ShadowDialog.getLatestDialog(), app.getString(R.string.text_action_delay_invalid)));
		// Each refusal keeps the setting screen open.
		assertFalse(s.isFinishing());

		// a key that has learned nothing is not taken
		click(s, R.id.item_code);
		menu(R.string.timer_choose_codec);
		MainActivityChoose chooser = AppHost.next(s, MainActivityChoose.class).get();
		BaseView mute = null;
		// The chooser's mute key is picked because it has learned nothing, unlike the power key
		// set up by tvWithLearnedKey.
		for (BaseView b : GlobalVars.allBaseViewsChoose)
			if (b.viewType == JJBUTTON.GYTVROUNDNOSOUND.getValue()) mute = b;
		tap(chooser, mute);
		assertTrue(shows(ShadowDialog.getLatestDialog(), app.getString(R.string.dialog_not_study)));
		assertFalse(chooser.isFinishing());
		// Back closes the chooser without a choice; its result is then handed back to the setting
		// screen.
		chooser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AppHost.handBack(s, chooser);
		// nor is a learning in which the gateway hears no key
		assertTrue(AppHost.waitFor(() -> app.chatService.getKeepAlive(), 10000));
		// Queuing null leaves the learning without a code, so the app's timeout dialog must appear
		// within 5 s.
		gateway.queueLearnedCode(null);
		click(s, R.id.item_code);
		menu(R.string.learn_ir);
		assertTrue(AppHost.waitFor(() -> shows(ShadowDialog.getLatestDialog(), app.getString(R.string.dialog_study_timeout)), 5000));
		// The code row keeps its placeholder text after both refusals.
		assertEquals(app.getString(R.string.text_action_code), text(s, R.id.tv_action_code));
	}

	@Test
	public void aSceneWhoseRemoteIsGoneSaysSoAndRunsAgain() {
		BaseView key = tvWithLearnedKey();
		createScene("Evening");
		SceneStudy study = openSceneStudy(0);
		addChosenKey(study, "TV", key, "Power", 0);
		click(study, R.id.image_header_tick);
		// the TV remote is deleted from the left menu
		app.leftFragment.getView().findViewById(R.id.linear_rc).performClick();
		// Lets the left menu's switch to the remote tab finish before its list is read.
		settle();
		ListView remotes = findList(app.leftFragment.getView(), app.leftFragment.txtImgAdptRC);
		// The TV remote is the only remote, so it is the first row.
		longPress(remotes, remotes.getChildAt(0));
		menu(R.string.custom_delete);
		assertTrue(AppHost.waitFor(() -> !GlobalVars.isDeleting, 3000));

		tapScene(0);
		// Running a scene whose key belongs to a deleted remote posts the invalid-code dialog
		// instead of sending.
		assertTrue(AppHost.waitFor(() -> shows(ShadowDialog.getLatestDialog(), app.getString(R.string.text_action_code_invalid)), 3000));
		// the send thread ends after posting the message: the next tap is taken again
		assertTrue(AppHost.waitFor(() -> app.leftFragment.isEnd, 1000));
		// the chooser opens on its lists, though the remote it showed last is gone
		SceneSettingActivity s = newAction(openSceneStudy(0), "Mute", 0);
		// Opening the chooser again must not fail on the remote it last showed.
		click(s, R.id.item_code);
		menu(R.string.timer_choose_codec);
		MainActivityChoose chooser = AppHost.next(s, MainActivityChoose.class).get();
		assertFalse(chooser.isFinishing());
		// The stored last remote reads 0 once the chooser has opened on its lists.
		assertEquals(0, GlobalVars.d.getSettingLast());
	}

	// ---- the scene screens ----

	private CreateScene openCreateScene() {
		// The add button lives in the left menu, so the menu is opened first.
		app.viewPageFragment.left.performClick();
		AppHost.idle();
		app.leftFragment.getView().findViewById(R.id.list_add).performClick();
		AppHost.idle();
		// The add entry offers several kinds of item; this picks the scene entry.
		menu(R.string.add_scene_text);
		return AppHost.next(app, CreateScene.class).get();
	}

	/**
	 * Creates a scene through the screens with the given name and returns that name.
	 */
	private String createScene(String name) {
		CreateScene create = openCreateScene();
		type(create, name);
		click(create, R.id.image_header_tick);
		AppHost.handBack(app, create);
		return name;
	}

	private SceneStudy openSceneStudy(int row) {
		// Edit on a scene's long-press menu opens its action list.
		longPressScene(row);
		menu(R.string.custom_edit);
		return AppHost.next(app, SceneStudy.class).get();
	}

	/** "+" in SceneStudy, then the action's name and delay. */
	private static SceneSettingActivity newAction(SceneStudy study, String name, int delay) {
		// The "+" button opens an empty SceneSettingActivity for a new action.
		click(study, R.id.btn_a);
		SceneSettingActivity s = AppHost.next(study, SceneSettingActivity.class).get();
		((EditText) s.findViewById(R.id.item_et_action)).setText(name);
		((EditText) s.findViewById(R.id.item_et_delay)).setText(String.valueOf(delay));
		return s;
	}

	/**
	 * The tick must finish the setting screen, and its result is handed back to SceneStudy before
	 * the next action is added.
	 */
	private static void finishAction(SceneStudy study, SceneSettingActivity s) {
		click(s, R.id.image_header_tick);
		assertTrue(s.isFinishing());
		AppHost.handBack(study, s);
	}

	/** An action whose code is a key of a remote picked in the chooser's menu. */
	private static void addChosenKey(SceneStudy study, String remote, BaseView key, String name, int delay) {
		SceneSettingActivity s = newAction(study, name, delay);
		click(s, R.id.item_code);
		menu(R.string.timer_choose_codec);
		MainActivityChoose chooser = AppHost.next(s, MainActivityChoose.class).get();
		// The chooser has its own sliding menu. Picking a remote row in it closes the menu and
		// shows that remote's keys.
		chooser.viewPageFragment.left.performClick();
		settle();
		assertTrue(chooser.mSlidingMenu.isMenuShowing());
		ListView remotes = findList(chooser.leftFragment.getView(), chooser.leftFragment.txtImgAdptRC);
		int row = 0;
		while (!chooser.leftFragment.rcListData.get(row).name.equals(remote)) row++;
		// getChildAt takes an index among the visible rows, so the first visible position is
		// subtracted from the list position.
		remotes.performItemClick(remotes.getChildAt(row - remotes.getFirstVisiblePosition()), row, 0);
		settle();
		assertFalse(chooser.mSlidingMenu.isMenuShowing());
		// The chooser shows its own views of the keys, so the main screen's key is matched to the
		// chooser's view first.
		tap(chooser, chooserKey(key));
		assertTrue(chooser.isFinishing());
		AppHost.handBack(s, chooser);
		// After a chosen key, the code row ends with the invoke text.
		assertTrue(text(s, R.id.tv_action_code).endsWith(s.getString(R.string.text_action_invoke)));
		finishAction(study, s);
	}

	/** An action whose code the gateway learns from a remote; device > 0 turns the device wheel. */
	private void addLearned(SceneStudy study, String name, int delay, byte[] code, int device) {
		SceneSettingActivity s = newAction(study, name, delay);
		// A device of 0 leaves the wheel untouched, on its first entry.
		if (device > 0) chooseDevice(s, device);
		assertTrue(AppHost.waitFor(() -> app.chatService.getKeepAlive(), 10000));
		// The code is queued before the learn request, so the gateway answers that request with it
		// after its delay.
		gateway.queueLearnedCode(code);
		click(s, R.id.item_code);
		menu(R.string.learn_ir);
		String ir = s.getString(R.string.text_code_ir);
		// Learning has succeeded once the code row ends with the IR text; the wait lasts up to 5
		// s.
		assertTrue(AppHost.waitFor(() -> text(s, R.id.tv_action_code).endsWith(ir), 5000));
		finishAction(study, s);
	}

	/** Turns the wheel of the device sheet by rows items and takes the device shown. */
	private static void chooseDevice(SceneSettingActivity s, int rows) {
		click(s, R.id.item_device);
		Dialog sheet = ShadowDialog.getLatestDialog();
		WheelView wheel = (WheelView) sheet.findViewById(R.id.hour);
		AppHost.idle();
		// One item is taken as a fifth of the wheel's height. For a wheel 500 px high that is 100
		// px per item, so rows = 1 drags the finger up 100 px.
		float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f, item = wheel.getHeight() / 5f;
		long down = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, x, y));
		// The drag is split into four moves 100 ms apart, with a 300 ms rest before the finger is
		// lifted, so the wheel sees a slow scroll.
		for (int i = 1; i <= 4; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			wheel.dispatchTouchEvent(event(down, MotionEvent.ACTION_MOVE, x, y - rows * item * i / 4));
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		wheel.dispatchTouchEvent(event(down, MotionEvent.ACTION_UP, x, y - rows * item));
		settle();
		// OK takes the device shown on the wheel and must close the sheet.
		press(sheet, s.getString(R.string.dialog_ok));
		assertFalse(sheet.isShowing());
	}

	private static List<String> actionNames(SceneStudy study) {
		List<String> names = new ArrayList<>();
		// The names come from the adapter's data. Each visible row's text must then end with the
		// name at its list position.
		for (int i = 0; i < study.mDataArrays.size(); i++) names.add(study.mDataArrays.get(i).getActionName());
		ListView list = (ListView) study.findViewById(R.id.listview);
		// Idling first makes the list lay out rows for the current data.
		AppHost.idle();
		for (int i = 0; i < list.getChildCount(); i++) {
			String shown = ((TextView) list.getChildAt(i).findViewById(R.id.textview_action_name)).getText().toString();
			assertTrue(shown, shown.endsWith(names.get(list.getFirstVisiblePosition() + i)));
		}
		return names;
	}

	/**
	 * A TV remote as CreateRC hands it back, whose power key has learned KEY_CODE as the service
	 * stores a learned code.
	 */
	private BaseView tvWithLearnedKey() {
		addRemote("TV");
		BaseView key = null;
		// Takes the first round switch key on page 0 of the new remote.
		for (BaseView b : GlobalVars.allBaseViews)
			if (key == null && b.viewType == JJBUTTON.GYROUNDSW.getValue() && b.viewPage == 0) key = b;
		// The key table and the data table are named from the current remote's id, the key's real
		// id and, for the data table, the key's state.
		String keyTable = "KEY_" + GlobalVars.currentRC.id + "_" + key.viewRealId;
		String data = "DATA_" + GlobalVars.currentRC.id + "_" + key.viewRealId + "_" + key.viewState + "_1";
		// The stored frame is six header bytes followed by the code. With the 6-byte KEY_CODE it
		// is 12 bytes long, and byte 5 holds the length 6.
		byte[] frame = new byte[6 + KEY_CODE.length];
		frame[0] = (byte) 0xD1;
		frame[5] = (byte) KEY_CODE.length;
		System.arraycopy(KEY_CODE, 0, frame, 6, KEY_CODE.length);
		GlobalVars.d.createDataTable(data);
		GlobalVars.d.insertToData(data, frame);
		// Count, position and study flag are set to 1 for the key's state, which makes the chooser
		// accept the key as learned.
		GlobalVars.d.updateKeyCount(keyTable, key.viewState, 1);
		GlobalVars.d.updateKeyPos(keyTable, key.viewState, 1);
		GlobalVars.d.updateKeyStudy(keyTable, key.viewState, 1);
		return key;
	}

	/** A TV type remote as CreateRC hands it back; the main screen shows it. */
	private void addRemote(String name) {
		Intent tv = new Intent().putExtra("ACTION", 0).putExtra("RC_NAME", name).putExtra("RC_TYPE", 0)
				.putExtra("RC_ICON_ID", -100).putExtra("RC_SLAVE", (byte) 0).putExtra("RC_THEME", 0)
				.putExtra("RC_BACKGROUND", 0);
		// Feeds the intent straight to onActivityResult, without running a CreateRC screen.
		app.onActivityResult(5, 5, tv);
		AppHost.idle();
	}

	private static BaseView chooserKey(BaseView key) {
		// Returns the chooser's key with the same real id; it throws when the chooser shows no
		// such key.
		for (BaseView b : GlobalVars.allBaseViewsChoose)
			if (b.viewRealId == key.viewRealId) return b;
		throw new AssertionError("the chooser does not show key " + key.viewRealId);
	}

	// ---- the left menu's scene list ----

	private ListView sceneList() {
		// Opens the left menu only when it is not already showing.
		if (!app.mSlidingMenu.isMenuShowing()) {
			app.viewPageFragment.left.performClick();
			AppHost.idle();
		}
		// Switches the left menu to its scene tab and lets the slide end before the list is read.
		app.leftFragment.getView().findViewById(R.id.linear_scene).performClick();
		settle();
		ListView list = findList(app.leftFragment.getView(), app.leftFragment.txtImgAdptScene);
		AppHost.idle();
		return list;
	}

	private List<String> sceneTexts() {
		List<String> out = new ArrayList<>();
		ListView list = sceneList();
		// Collects the text of every text view in each visible row.
		for (int i = 0; i < list.getChildCount(); i++) AppHost.texts(list.getChildAt(i), out);
		return out;
	}

	private void longPressScene(int row) {
		ListView list = sceneList();
		// Row positions count from the first visible row of the list.
		longPress(list, list.getChildAt(row - list.getFirstVisiblePosition()));
	}

	private void tapScene(int row) {
		ListView list = sceneList();
		View child = list.getChildAt(row - list.getFirstVisiblePosition());
		// Passes the adapter's item id, as a tap by the list itself would.
		list.performItemClick(child, row, list.getAdapter().getItemId(row));
		AppHost.idle();
	}

	// ---- touches, menus, dialogs ----

	private static MotionEvent event(long down, int action, float x, float y) {
		// The down time is the start of the gesture and the event time is now, so later events of
		// the same gesture share the down time.
		return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
	}

	/** A finger held on v (inside list) until the long press fires, then lifted. */
	private static void longPress(ListView list, View v) {
		float[] p = centre(list, v);
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, p[0], p[1]));
		// Advances the main looper 300 ms past the long-press timeout while the finger is down, so
		// the long press fires before the finger lifts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 300));
		list.dispatchTouchEvent(event(down, MotionEvent.ACTION_UP, p[0], p[1]));
		AppHost.idle();
	}

	/** Drags row from by its handle onto row to. */
	private static void drag(ListView list, int from, int to) {
		float[] p = centre(list, list.getChildAt(from).findViewById(R.id.drag_handle));
		float[] q = centre(list, list.getChildAt(to));
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, p[0], p[1]));
		// Passes through the midpoint before reaching the target, so the list sees the drag in two
		// steps.
		list.dispatchTouchEvent(event(down, MotionEvent.ACTION_MOVE, p[0], (p[1] + q[1]) / 2));
		list.dispatchTouchEvent(event(down, MotionEvent.ACTION_MOVE, p[0], q[1]));
		list.dispatchTouchEvent(event(down, MotionEvent.ACTION_UP, p[0], q[1]));
		AppHost.idle();
	}

	/** Lets the menus' slides end. */
	private static void settle() {
		// Half a second on the main looper is allowed for the sliding menu's animation.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** A tap on v through the activity's window. */
	private static void tap(Activity a, View v) {
		View root = a.getWindow().getDecorView();
		float[] p = centre(root, v);
		long down = SystemClock.uptimeMillis();
		// Sending the events through the decor view lets the window route the touch to whatever
		// view lies at that point.
		root.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, p[0], p[1]));
		root.dispatchTouchEvent(event(down, MotionEvent.ACTION_UP, p[0], p[1]));
		AppHost.idle();
	}

	/** The centre of v in the coordinates of its ancestor root. */
	private static float[] centre(View root, View v) {
		int[] r = new int[2], o = new int[2];
		root.getLocationInWindow(r);
		v.getLocationInWindow(o);
		// Subtracts root's window position from v's. For example, a view at window (40, 300) sized
		// 100 x 50 under a root at (0, 100) gives (90, 225).
		return new float[] {o[0] - r[0] + v.getWidth() / 2f, o[1] - r[1] + v.getHeight() / 2f};
	}

	/** Types text in CustomInput, opened from the name row, and confirms it. */
	private static void type(CreateScene screen, String text) {
		click(screen, R.id.textview_name);
		// The name row opens CustomInput; the text is typed there and confirmed, and the result is
		// handed back.
		ActivityController<CustomInput> in = AppHost.next(screen, CustomInput.class);
		((EditText) in.get().findViewById(R.id.input_act_edit_name)).setText(text);
		click(in.get(), R.id.exit_button_yes);
		AppHost.handBack(screen, in.get());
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

	private static void press(Dialog d, String button) {
		View b = find(d.getWindow().getDecorView(), button);
		if (b == null) throw new AssertionError("no button " + button);
		b.performClick();
		AppHost.idle();
	}

	private static boolean shows(Dialog d, String text) {
		// True only for a dialog that is showing and holds a view with exactly this text.
		return d != null && d.isShowing() && find(d.getWindow().getDecorView(), text) != null;
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		AppHost.idle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static boolean endsWith(byte[] data, byte[] tail) {
		// Compares the last tail.length bytes; null data, or data shorter than tail, gives false.
		return data != null && data.length >= tail.length
				&& Arrays.equals(Arrays.copyOfRange(data, data.length - tail.length, data.length), tail);
	}
}
