package com.mirozo.tlsmart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.mirozo.tlsmart.services.HeartBeatService;
import com.mirozo.tlsmart.util.DBHelper;
import com.mirozo.tlsmart.util.DeviceData;
import com.mirozo.tlsmart.util.GlobalVars;
import com.mirozo.tlsmart.views.BaseView;

import standin.GatewayStandIn;

/**
 * From the app's start the service finds the stand-in gateway, stores it as the chosen
 * device, keeps the link alive and the header LED shows it connected; when the gateway is gone the
 * LED turns red and discovery runs again. With the gateway off the local network, the app
 * asks the get-IP server for the relay, shows the gateway online through it and sends a key there.
 */
@RunWith(RobolectricTestRunner.class)
public class GatewayConnectionTest {
	private GatewayStandIn gateway;
	private final AppHost host = new AppHost();

	@Before
	public void setUp() throws Exception {
		gateway = new GatewayStandIn();
		gateway.start();
	}

	@After
	public void tearDown() {
		host.stop();
		gateway.stop();
	}

	private static int led() {
		return shadowOf(SmartMain.led.getBackground()).getCreatedFromResId();
	}

	private int received(int cmd) {
		int n = 0;
		for (byte[] p : gateway.getReceivedFrames()) {
			if ((p[0] & 0xFF) == cmd) n++;
		}
		return n;
	}

	@Test
	public void findsTheGatewayKeepsItAliveAndFallsBackWhenItIsGone() throws Exception {
		MainActivity app = host.start();
		assertTrue("green LED", AppHost.waitFor(() -> led() == R.drawable.header_green_led, 5000));
		List<DeviceData> devices = GlobalVars.d.getAllFromDevieList();
		assertEquals(1, devices.size());
		assertEquals(gateway.getMd5(), devices.get(0).key);
		assertEquals(1, devices.get(0).choose);
		assertEquals(gateway.getMd5(), GlobalVars.currentDevice.key);
		// keep-alive frames are answered and the link stays up
		assertTrue("keep-alive", AppHost.waitFor(() -> received(0x22) >= 1, 8000));
		assertTrue(app.chatService.getKeepAlive());

		gateway.stop();
		assertTrue("red LED", AppHost.waitFor(() -> led() == R.drawable.header_red_led, 25000));
		assertFalse(app.chatService.getKeepAlive());

		// discovery runs again: the gateway, back, is found and shown connected, and not stored twice
		gateway = new GatewayStandIn();
		gateway.start();
		assertTrue("found again", AppHost.waitFor(() -> led() == R.drawable.header_green_led, 5000));
		assertTrue(received(0x17) >= 1);
		assertEquals(1, GlobalVars.d.getAllFromDevieList().size());
	}

	@Test
	public void withTheLocalLinkDownAKeyGoesThroughTheRelay() throws Exception {
		// the gateway was found on an earlier run (as the discovery answer stores it); now it is off
		// the local network but reaches its relay
		File path = RuntimeEnvironment.getApplication().getDatabasePath("SmartHome.db");
		path.getParentFile().mkdirs();
		DBHelper db = new DBHelper();
		db.createDataBase(path, false);
		db.insertToDeviceList(gateway.getMd5(), "0", 1, 0);
		db.close();
		gateway.setLocalLinkUp(false);

		MainActivity app = host.start();
		assertTrue("yellow LED", AppHost.waitFor(() -> led() == R.drawable.header_yellow_led, 12000));
		assertTrue(app.chatService.getGatewayOnline());
		assertFalse(app.chatService.getKeepAlive());

		int rc = KeySendTest.createTvRemote(app, KeySendTest.SLAVE);
		GlobalVars.d.insertToSlaveList(KeySendTest.SLAVE, "5", 1, KeySendTest.PASSWD, 1, 0);
		KeySendTest.chooseCarrier(app, rc, KeySendTest.CARRIER);
		BaseView power = GlobalVars.allBaseViews.get(0);
		byte[] code = KeySendTest.learned(0x21, 0x43, 0x65);
		KeySendTest.learn(rc, power, 1, code);
		KeySendTest.press(power);
		assertTrue(AppHost.waitFor(() -> gateway.getSentCodes().size() == 1, 3000));
		assertArrayEquals(KeySendTest.sent(code), gateway.getRelayedFrames().get(gateway.getRelayedFrames().size() - 1));
		assertArrayEquals(KeySendTest.sent(code), gateway.getSentCodes().get(0));
		assertEquals(0, gateway.getReceivedFrames().size());

		// over the relay a combination key sends at most 8 codes
		BaseView exit = GlobalVars.allBaseViews.get(3);
		byte[][] nine = new byte[9][];
		for (int i = 0; i < 9; i++) nine[i] = KeySendTest.learned(i);
		KeySendTest.learn(rc, exit, 2, nine);
		KeySendTest.press(exit);
		assertTrue(KeySendTest.dialogSays(app, R.string.remote_combination_max));
		AppHost.waitFor(() -> false, 1000);
		assertEquals(1, gateway.getSentCodes().size());

		// a slave list read through the relay splits each slave's byte as the local path does
		gateway.addSlave(7, 2, 3);
		app.chatService.syncSlaveDevices(true);
		assertTrue("slave 7, type 2, three-way", AppHost.waitFor(() -> HeartBeatService.devices.size() == 1
				&& HeartBeatService.devices.get(0).type == 2 && HeartBeatService.devices.get(0).extraInfo == 3, 3000));
	}
}
