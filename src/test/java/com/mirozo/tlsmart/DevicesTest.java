/*
 * Drives the devices screen, opened from the main screen's menu, against a GatewayStandIn on this
 * machine. Before each test the GatewayStandIn is given slaves at addresses 5 and 9 and started,
 * then the app is started through AppHost and must reach isDiscovery and isKeepAlive within 10 s.
 * Each test works the screen only as a user would: it clicks list rows, presses dialog entries by
 * their text, and answers password prompts through CustomInput. It then checks three things: the
 * rows as an adapter would draw them now, the frames the GatewayStandIn received, and the app's
 * database.
 */
package com.mirozo.tlsmart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mirozo.tlsmart.util.GlobalVars;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.GatewayStandIn;

/** The device list from the right menu (request 16): gateways, and the gateway's slave devices. */
@RunWith(RobolectricTestRunner.class)
public class DevicesTest {
	private GatewayStandIn gateway;
	private AppHost host;
	private MainActivity app;

	@Before
	public void setUp() throws Exception {
		gateway = new GatewayStandIn();
		// Address 5 is one the gateway already holds, so a refresh lists it; 9 only shows up after
		// the add in slavesAreSyncedFoundAddedAndDeleted.
		gateway.addSlave(5, 1, 0);
		gateway.addNearbySlave(9, 2, 0);
		gateway.start();
		host = new AppHost();
		app = host.start();
		assertTrue("local link", AppHost.waitFor(() -> host.service.get().isDiscovery && host.service.get().isKeepAlive, 10000));
	}

	@After
	public void tearDown() {
		host.stop();
		gateway.stop();
	}

	@Test
	public void theChosenGatewayIsTheOneTheAppConnectsTo() {
		// a second gateway, known from before
		int garage = GlobalVars.d.insertToDeviceList("0123456789abcdef0123456789abcdef", "0", 0, 0);
		// The key differs from the GatewayStandIn's md5, so choosing this row points the app away
		// from the running gateway.
		GlobalVars.d.updateDeviceName(garage, "Garage");
		DevicesTab tab = openDevices();
		ListView gateways = (ListView) tab.findViewById(R.id.gateway_list);
		// The first row is the device_name string followed by 1, the second the name given above,
		// in adapter order.
		assertEquals("[" + app.getString(R.string.device_name) + "1, Garage]", texts(gateways).toString());
		assertEquals(0, gateways.getCheckedItemPosition());
		assertTrue(led(tab, 0, R.drawable.header_green_led));

		// Frames whose first byte is 0x17 are counted before the switch, so the later check sees
		// only those sent after it.
		int before = count(gateway.getReceivedFrames(), 0x17);
		click(gateways, 1);
		assertEquals(1, gateways.getCheckedItemPosition());
		assertEquals("Garage", GlobalVars.d.getChooseFromDevieList().name);
		// the stand-in is not the garage's gateway: the app leaves it and does not take it back
		assertFalse(host.service.get().isDiscovery);
		// A condition that never holds makes waitFor run the main looper for the full 4 s;
		// isDiscovery must still be false after that time.
		AppHost.waitFor(() -> false, 4000);
		assertFalse(host.service.get().isDiscovery);
		assertTrue("it searched again", count(gateway.getReceivedFrames(), 0x17) > before);

		// Choosing row 0 again must bring the link back within 8 s, with row 0's LED green.
		click(gateways, 0);
		assertTrue(AppHost.waitFor(() -> host.service.get().isDiscovery && led(tab, 0, R.drawable.header_green_led), 8000));
		tap(tab.findViewById(R.id.image_header_back));
		// Back finishes DevicesTab and handBack delivers its result; the main screen must then
		// have stopped choosing and hold the GatewayStandIn's md5 as the chosen key.
		AppHost.handBack(app, tab);
		assertFalse(app.viewPageFragment.isChooseDevice);
		assertEquals(gateway.getMd5(), GlobalVars.d.getChooseFromDevieList().key);
	}

	@Test
	public void slavesAreSyncedFoundAddedAndDeleted() {
		// the service's own sync after connecting is sent before the list is opened
		assertTrue(AppHost.waitFor(() -> count(gateway.getReceivedFrames(), 0xF1) == 1, 3000));
		DevicesTab tab = openDevices();
		tap(tab.findViewById(R.id.image_header_refresh));
		// The refresh must list addresses 0 and 5 in that order, and not 9.
		assertTrue(AppHost.waitFor(() -> addrs(tab).equals("[0, 5]"), 3000));

		tap(tab.findViewById(R.id.image_header_add));
		assertTrue(AppHost.waitFor(() -> shows(tab.getString(R.string.dialog_ask_add_device)), 3000));
		// Confirming the add must show the success dialog, grow the list to [0, 5, 9] and leave
		// slave 9 in the GatewayStandIn.
		press(tab.getString(R.string.dialog_add_device_sure));
		assertTrue(AppHost.waitFor(() -> shows(tab.getString(R.string.dialog_add_device_success)), 3000));
		assertEquals("[0, 5, 9]", addrs(tab));
		assertNotNull(gateway.getSlave(9));
		press(tab.getString(R.string.confirm));
		// the new slave shows the gateway's answer for it
		assertTrue(AppHost.waitFor(() -> led(tab, 2, R.drawable.header_green_led), 3000));

		// Row 2 is address 9; delete and its confirmation must remove it from the list, the
		// gateway and the slave table.
		click((ListView) tab.findViewById(R.id.list), 2);
		press(tab.getString(R.string.custom_delete));
		press(tab.getString(R.string.confirm));
		assertTrue(AppHost.waitFor(() -> shows(tab.getString(R.string.devices_delete_success)), 3000));
		assertEquals("[0, 5]", addrs(tab));
		assertNull(gateway.getSlave(9));
		assertNull(GlobalVars.d.getOneFromSlaveList((byte) 9));
	}

	@Test
	public void aSlavePasswordIsSetThenTestedAndTheSlaveShowsLocked() {
		DevicesTab tab = openDevices();
		tap(tab.findViewById(R.id.image_header_refresh));
		assertTrue(AppHost.waitFor(() -> addrs(tab).equals("[0, 5]"), 3000));
		// Row 1 is address 5, which starts with the unlock icon.
		assertTrue(lock(tab, 1, R.drawable.unlock));

		// Setting 1234 must reach the gateway's record of slave 5 and switch the row to the lock
		// icon.
		input(tab, 1, R.string.devices_change_passwd, "1234");
		assertTrue(AppHost.waitFor(() -> shows(tab.getString(R.string.change_ykb_passwd_success)), 3000));
		assertEquals(1234, gateway.getSlave(5).passwd);
		assertTrue(lock(tab, 1, R.drawable.lock));
		press(tab.getString(R.string.confirm));

		// The wrong password 4321 must give the failure dialog; 1234 then gives success, and the
		// slave table keeps 1234.
		input(tab, 1, R.string.devices_test_passwd, "4321");
		assertTrue(AppHost.waitFor(() -> shows(tab.getString(R.string.get_ykb_permission_failed)), 3000));
		press(tab.getString(R.string.confirm));
		input(tab, 1, R.string.devices_test_passwd, "1234");
		assertTrue(AppHost.waitFor(() -> shows(tab.getString(R.string.get_ykb_permission_success)), 3000));
		assertEquals(1234, GlobalVars.d.getOneFromSlaveList((byte) 5).passwd);
	}

	// ---- helpers ----

	private static int count(List<byte[]> frames, int cmd) {
		// The mask reads the first byte as unsigned: 0xF1 is stored in a byte as -15, so without
		// it a count for 0xF1 would never match 241.
		int n = 0;
		for (byte[] f : frames)
			if ((f[0] & 0xFF) == cmd)
				n++;
		return n;
	}

	/**
	 * The tap must set isChooseDevice and start DevicesTab; AppHost.next builds it from that
	 * intent and fails if any other activity was started.
	 */
	private DevicesTab openDevices() {
		tap(app.findViewById(R.id.menu_manage_devices));
		assertTrue(app.viewPageFragment.isChooseDevice);
		return AppHost.next(app, DevicesTab.class).get();
	}

	/** Taps a row's menu entry, and answers the password prompt it opens with text. */
	private static void input(DevicesTab tab, int row, int entry, String text) {
		// The row click opens its menu, press picks the entry by text and starts CustomInput,
		// whose yes button finishes it; handBack then delivers its result to DevicesTab.
		click((ListView) tab.findViewById(R.id.list), row);
		press(tab.getString(entry));
		CustomInput in = AppHost.next(tab, CustomInput.class).get();
		((EditText) in.findViewById(R.id.input_act_edit_name)).setText(text);
		tap(in.findViewById(R.id.exit_button_yes));
		AppHost.handBack(tab, in);
	}

	private static View row(ListView list, int position) {
		// A fresh row view with nothing to reuse, so it shows the adapter's current data even if
		// the ListView has not laid out its rows.
		return list.getAdapter().getView(position, null, list);
	}

	private static void click(ListView list, int position) {
		// The position also serves as the item id; idle runs what the item listener posts to the
		// main looper.
		list.performItemClick(row(list, position), position, position);
		AppHost.idle();
	}

	private static List<String> texts(ListView list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			AppHost.texts(row(list, i), out);
		return out;
	}

	/** The addresses of the device rows, as shown. */
	private static String addrs(DevicesTab tab) {
		ListView list = (ListView) tab.findViewById(R.id.list);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			out.add(((TextView) row(list, i).findViewById(R.id.device_key)).getText().toString());
		return out.toString();
	}

	private static boolean led(DevicesTab tab, int position, int drawable) {
		return icon(tab, position, R.id.connect_status, drawable);
	}

	private static boolean lock(DevicesTab tab, int position, int drawable) {
		return icon(tab, position, R.id.lock_status, drawable);
	}

	private static boolean icon(DevicesTab tab, int position, int id, int drawable) {
		ListView list = (ListView) tab.findViewById(R.id.list);
		ImageView v = (ImageView) row(list, position).findViewById(id);
		// The drawables are compared by ConstantState, because getDrawable returns a new Drawable
		// object on each call while both share the resource's state.
		return v.getBackground().getConstantState() == tab.getDrawable(drawable).getConstantState();
	}

	private static void tap(View v) {
		assertNotNull(v);
		v.performClick();
		AppHost.idle();
	}

	private static boolean shows(String text) {
		// Only the latest dialog counts, and only while it is showing; AppHost.texts trims and
		// skips hidden views, so the match is on exact trimmed text.
		Dialog d = ShadowDialog.getLatestDialog();
		if (d == null || !d.isShowing())
			return false;
		List<String> texts = new ArrayList<>();
		AppHost.texts(d.getWindow().getDecorView(), texts);
		return texts.contains(text);
	}

	/** Taps the entry or button with this text in the dialog shown last. */
	private static void press(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull(d);
		View b = find(d.getWindow().getDecorView(), text);
		assertNotNull("no " + text + " in the dialog", b);
		tap(b);
	}

	private static View find(View v, String text) {
		// A TextView without its own click listener yields its parent, for entries whose container
		// takes the click; the first match in tree order wins.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v.hasOnClickListeners() ? v : (View) v.getParent();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null)
					return f;
			}
		return null;
	}
}
