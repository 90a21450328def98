/*
 * Tests the settings screen that opens from the main screen's menu. One test checks the four
 * switches against the GlobalVars flags and the database, also after the app restarts. Another
 * backs up the databases to external storage and restores them, and a third reads the versions on
 * the about screen and checks that closing it lets go of its receiver and service binding. A
 * gateway runs for each test, and each test starts MainActivity itself through AppHost. Child
 * screens are reached with AppHost.next and their results handed back with AppHost.handBack.
 */
package com.mirozo.tlsmart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mirozo.tlsmart.util.GlobalVars;
import com.mirozo.tlsmart.util.LeftItemData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.GatewayStandIn;

/**
 * The settings screen from the right menu: its four switches, backup and restore, and the about
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private GatewayStandIn gateway;
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		gateway = new GatewayStandIn();
		// The about test expects this firmware value to be shown as ending in 2.3.
		gateway.setFirmware(0x23);
		gateway.start();
		// The host is created here but started inside each test, so a test can stop it and start a
		// new one.
		host = new AppHost();
	}

	@After
	public void tearDown() {
		host.stop();
		gateway.stop();
	}

	@Test
	public void settingsAreSavedAppliedAndKeptAfterARestart() {
		MainActivity app = host.start();
		Mysetting s = openSettings(app);
		// a new phone: beep and vibrate on, button frame and shake off
		assertSwitches(s, true, true, false, false);
		for (int id : new int[] {R.id.checkbox_ding, R.id.checkbox_vibrate, R.id.checkbox_button_frame, R.id.checkbox_shake})
			s.findViewById(id).performClick();
		tap(s.findViewById(R.id.image_header_tick));
		assertTrue(s.isFinishing());
		AppHost.handBack(app, s);
		// The flags take the new values as soon as the tick is handed back, before any restart.
		assertFlags(false, false, true, true);
		assertEquals(0, GlobalVars.d.getSettingDing());
		assertEquals(1, GlobalVars.d.getSettingShake());
		// The text size has no switch on this screen; the stored one is applied when the app starts.
		GlobalVars.d.updateSettingTextsize(GlobalVars.TEXT_LARGE);

		host.stop();
		// a new process starts with other values in the flags
		GlobalVars.ding = GlobalVars.vibrate = true;
		GlobalVars.buttonFrame = GlobalVars.shakeForVoice = false;
		GlobalVars.textSize = GlobalVars.TEXT_MEDIUM;
		// A fresh host starts the app again. It must load the flags and the text size from the
		// database, overriding the values set just above.
		host = new AppHost();
		app = host.start();
		assertFlags(false, false, true, true);
		assertEquals(GlobalVars.TEXT_LARGE, GlobalVars.textSize);
		assertSwitches(openSettings(app), false, false, true, true);
	}

	@Test
	public void aRemoteDeletedAfterTheBackupIsBackAfterTheRestore() throws Exception {
		MainActivity app = host.start();
		addRemote(app, "TV");
		// The backup is expected at mirozo/backup under external storage, holding SmartHome.db and
		// SmartHomeIMAGE.db.
		File backup = new File(Environment.getExternalStorageDirectory(), "mirozo/backup");
		// A file stands where the backup folder goes, so the first backup cannot be written.
		File blocker = backup.getParentFile();
		blocker.getParentFile().mkdirs();
		blocker.createNewFile();

		Mysetting s = openSettings(app);
		tap(s.findViewById(R.id.linearLayout_backup));
		// the phone asks for the storage permission and the user allows it
		shadowOf(app.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Calls the permission callback directly with request code 1, as if the user had allowed
		// it.
		s.onRequestPermissionsResult(1, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
				new int[] {PackageManager.PERMISSION_GRANTED});
		press(ShadowDialog.getLatestDialog(), app.getString(R.string.confirm));
		// While the file blocks the folder, no success dialog may appear within 1.5 s.
		assertFalse(AppHost.waitFor(() -> shows(ShadowDialog.getLatestDialog(), app.getString(R.string.backup_success)), 1500));
		blocker.delete();
		// With the file removed, the second backup needs no permission step and must write both
		// databases.
		tap(s.findViewById(R.id.linearLayout_backup));
		press(ShadowDialog.getLatestDialog(), app.getString(R.string.confirm));
		assertTrue(AppHost.waitFor(() -> new File(backup, "SmartHome.db").length() > 0
				&& new File(backup, "SmartHomeIMAGE.db").length() > 0
				&& shows(ShadowDialog.getLatestDialog(), app.getString(R.string.backup_success)), 5000));
		tap(s.findViewById(R.id.image_header_back));

		// The main screen's delete entry removes the current remote, here the only one, TV.
		tap(app.findViewById(R.id.menu_layout_delete));
		press(ShadowDialog.getLatestDialog(), app.getString(R.string.confirm));
		assertTrue(AppHost.waitFor(() -> remotes().isEmpty(), 3000));

		Mysetting s2 = openSettings(app);
		tap(s2.findViewById(R.id.linearLayout_restore));
		press(ShadowDialog.getLatestDialog(), app.getString(R.string.confirm));
		// A restore finishes the settings screen and brings back the remote deleted after the
		// backup, in the database first.
		assertTrue(AppHost.waitFor(() -> s2.isFinishing() && remotes().contains("TV"), 5000));
		List<String> menu = new ArrayList<>();
		// The left menu's remote data must also list TV again.
		for (LeftItemData d : app.leftFragment.rcListData)
			menu.add(d.name);
		assertTrue(menu.toString(), menu.contains("TV"));
	}

	@Test
	public void aboutShowsTheAppAndTheGatewayVersions() {
		MainActivity app = host.start();
		// The test waits until the service has found the gateway and keeps the connection alive,
		// so the about screen can ask it for the firmware.
		assertTrue(AppHost.waitFor(() -> host.service.get().isDiscovery && host.service.get().isKeepAlive, 10000));
		Mysetting s = openSettings(app);
		tap(s.findViewById(R.id.linearLayout_about));
		ActivityController<AppInfo> screen = AppHost.next(s, AppInfo.class);
		AppInfo about = screen.get();
		TextView firmware = (TextView) about.findViewById(R.id.textview_firmware);
		assertTrue(AppHost.waitFor(() -> firmware.getText().toString().endsWith("2.3"), 5000));
		// The app version is shown with a v before the number.
		assertEquals("v1.6.2", ((TextView) about.findViewById(R.id.textview_software)).getText().toString());
		// Closed, the about screen lets go of its receiver and its service connection.
		int receivers = shadowOf(app.getApplication()).getRegisteredReceivers().size();
		// Counts are taken while the about screen is open, so each must drop by exactly one after
		// it closes.
		int bound = shadowOf(app.getApplication()).getBoundServiceConnections().size();
		tap(about.findViewById(R.id.image_header_back));
		assertTrue(about.isFinishing());
		// Runs the rest of the lifecycle on the finished screen, so its destroy-time cleanup
		// happens before the counts are read again.
		screen.pause().stop().destroy();
		assertEquals(receivers - 1, shadowOf(app.getApplication()).getRegisteredReceivers().size());
		assertEquals(bound - 1, shadowOf(app.getApplication()).getBoundServiceConnections().size());
	}

	// ---- helpers ----

	private static Mysetting openSettings(MainActivity app) {
		tap(app.findViewById(R.id.menu_setting));
		return AppHost.next(app, Mysetting.class).get();
	}

	/** What CreateRC hands back for a new TV remote, as in StartApp. */
	private static void addRemote(MainActivity app, String name) {
		Intent tv = new Intent().putExtra("ACTION", 0).putExtra("RC_NAME", name).putExtra("RC_TYPE", 0)
				.putExtra("RC_ICON_ID", -100).putExtra("RC_SLAVE", (byte) 0).putExtra("RC_THEME", 0)
				.putExtra("RC_BACKGROUND", 0);
		app.onActivityResult(5, 5, tv);
		AppHost.idle();
	}

	private static List<String> remotes() {
		List<String> names = new ArrayList<>();
		for (LeftItemData d : GlobalVars.d.getAllFromRC_MAIN())
			names.add(d.name);
		return names;
	}

	private static void assertSwitches(Mysetting s, boolean ding, boolean vibrate, boolean frame, boolean shake) {
		assertEquals(ding, ((CheckBox) s.findViewById(R.id.checkbox_ding)).isChecked());
		assertEquals(vibrate, ((CheckBox) s.findViewById(R.id.checkbox_vibrate)).isChecked());
		assertEquals(frame, ((CheckBox) s.findViewById(R.id.checkbox_button_frame)).isChecked());
		assertEquals(shake, ((CheckBox) s.findViewById(R.id.checkbox_shake)).isChecked());
	}

	private static void assertFlags(boolean ding, boolean vibrate, boolean frame, boolean shake) {
		assertEquals(ding, GlobalVars.ding);
		assertEquals(vibrate, GlobalVars.vibrate);
		assertEquals(frame, GlobalVars.buttonFrame);
		assertEquals(shake, GlobalVars.shakeForVoice);
	}

	private static void tap(View v) {
		assertNotNull(v);
		// performClick returns true only when a click listener ran, so a tap on a view with no
		// listener fails the test.
		assertTrue(v.performClick());
		AppHost.idle();
	}

	private static boolean shows(Dialog d, String text) {
		if (d == null || !d.isShowing())
			return false;
		List<String> texts = new ArrayList<>();
		AppHost.texts(d.getWindow().getDecorView(), texts);
		// Gathers every text in the dialog's window and looks for an exact match.
		return texts.contains(text);
	}

	/** Taps the dialog's button (or row) with this text. */
	private static void press(Dialog d, String text) {
		assertNotNull(d);
		View b = find(d.getWindow().getDecorView(), text);
		assertNotNull("no " + text + " in the dialog", b);
		tap(b);
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v.isClickable() ? v : (View) v.getParent();
		// Searches depth first and returns the first match in child order; it returns null when
		// nothing matches.
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				View f = find(((android.view.ViewGroup) v).getChildAt(i), text);
				if (f != null)
					return f;
			}
		return null;
	}
}
