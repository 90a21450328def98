package com.mirozo.tlsmart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.mirozo.tlsmart.util.GlobalVars;
import com.mirozo.tlsmart.views.BaseView;

import standin.GatewayStandIn;

/**
 * A learned key sends its stored code with the remote's carrier and slave address and the
 * slave's password, exactly as the gateway receives it; a key not learned shows the 'not learned'
 * dialog and sends nothing. A combination key sends its codes in order, and a held key
 * repeats its code until it is released.
 */
@RunWith(RobolectricTestRunner.class)
public class KeySendTest {
	static final int SLAVE = 5, PASSWD = 0x1234, CARRIER = 3;
	private GatewayStandIn gateway;
	private final AppHost host = new AppHost();

	@Before
	public void setUp() throws Exception {
		gateway = new GatewayStandIn();
		gateway.addSlave(SLAVE, 1, 0).passwd = PASSWD;
		gateway.start();
	}

	@After
	public void tearDown() {
		host.stop();
		gateway.stop();
	}

	@Test
	public void learnedKeySendsItsCodeAndANewKeyAsksForStudy() throws Exception {
		MainActivity app = host.start();
		assertTrue("connected", AppHost.waitFor(() -> app.chatService.getKeepAlive(), 5000));
		int rc = createTvRemote(app, SLAVE);
		GlobalVars.d.insertToSlaveList(SLAVE, "5", 1, PASSWD, 1, 0);
		chooseCarrier(app, rc, CARRIER);
		BaseView power = GlobalVars.allBaseViews.get(0), mute = GlobalVars.allBaseViews.get(1);
		// a TV key learns two codes (two presses), which it sends in turn
		byte[] first = learned(0x11, 0x22, 0x33), second = learned(0x44, 0x55);
		learn(rc, power, 1, first, second);

		press(power);
		assertTrue(AppHost.waitFor(() -> gateway.getSentCodes().size() == 1, 3000));
		press(power);
		assertTrue(AppHost.waitFor(() -> gateway.getSentCodes().size() == 2, 3000));
		assertArrayEquals(sent(first), gateway.getSentCodes().get(0));
		assertArrayEquals(sent(second), gateway.getSentCodes().get(1));

		press(mute);
		assertTrue(dialogSays(app, R.string.dialog_not_study));
		// a remote whose slave is gone from the device list sends nothing and says so
		GlobalVars.d.deleteSlaveList(SLAVE);
		press(power);
		assertTrue(dialogSays(app, R.string.slave_is_deleted));
		AppHost.waitFor(() -> false, 500);
		assertEquals(2, gateway.getSentCodes().size());
	}

	@Test
	public void combinationSendsItsCodesInOrderAndAHeldKeyRepeatsUntilRelease() throws Exception {
		MainActivity app = host.start();
		assertTrue("connected", AppHost.waitFor(() -> app.chatService.getKeepAlive(), 5000));
		int rc = createTvRemote(app, SLAVE);
		GlobalVars.d.insertToSlaveList(SLAVE, "5", 1, PASSWD, 1, 0);
		chooseCarrier(app, rc, CARRIER);
		BaseView power = GlobalVars.allBaseViews.get(0), exit = GlobalVars.allBaseViews.get(3);
		byte[] a = learned(1, 2), b = learned(3, 4, 5), c = learned(6);
		learn(rc, exit, 2, a, b, c);
		press(exit);
		assertTrue(AppHost.waitFor(() -> gateway.getSentCodes().size() == 3, 4000));
		List<byte[]> codes = gateway.getSentCodes();
		assertArrayEquals(sent(a), codes.get(0));
		assertArrayEquals(sent(b), codes.get(1));
		assertArrayEquals(sent(c), codes.get(2));

		byte[] code = learned(7, 8, 9);
		learn(rc, power, 1, code);
		long t = SystemClock.uptimeMillis();
		float x = power.getWidth() / 2f, y = power.getHeight() / 2f;
		power.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout()));
		AppHost.waitFor(() -> false, 1300);
		power.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, y, 0));
		int held = gateway.getSentCodes().size() - 3;
		assertTrue("repeats while held: " + held, held >= 3);
		AppHost.waitFor(() -> false, 1000);
		// the repeat ends at the release (one send may already be under way)
		codes = gateway.getSentCodes();
		assertTrue(codes.size() <= 3 + held + 2);
		for (int i = 3; i < codes.size(); i++) assertArrayEquals(sent(code), codes.get(i));

		// a press that the page scroll takes over (cancel) is no long press and sends nothing
		int sentBefore = codes.size();
		power.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_DOWN, x, y, 0));
		power.dispatchTouchEvent(MotionEvent.obtain(t, t + 3050, MotionEvent.ACTION_CANCEL, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout()));
		AppHost.waitFor(() -> false, 500);
		assertEquals(sentBefore, gateway.getSentCodes().size());
	}

	/** The dialog shown last shows the text. */
	static boolean dialogSays(MainActivity app, int text) {
		Dialog d = ShadowDialog.getLatestDialog();
		List<String> texts = new ArrayList<>();
		AppHost.texts(d.getWindow().getDecorView(), texts);
		return d.isShowing() && texts.contains(app.getString(text));
	}

	/** Creates a TV remote for the slave as CreateRC hands it back, and shows it. */
	static int createTvRemote(MainActivity app, int slave) {
		Intent tv = new Intent().putExtra("ACTION", 0).putExtra("RC_NAME", "TV").putExtra("RC_TYPE", 0)
				.putExtra("RC_ICON_ID", -100).putExtra("RC_SLAVE", (byte) slave).putExtra("RC_THEME", 0)
				.putExtra("RC_BACKGROUND", 0);
		app.onActivityResult(5, 5, tv);
		AppHost.idle();
		return GlobalVars.currentRC.id;
	}

	/** Stores the remote's carrier and hands back CarriersList's result, as that screen does. */
	static void chooseCarrier(MainActivity app, int rc, int carrier) {
		GlobalVars.d.updateRCCarrier(rc, carrier);
		app.onActivityResult(18, 18, new Intent().putExtra("ID", rc).putExtra("CHOOSE_CARRIER", GlobalVars.CHOOSE_RC_CARRIER));
	}

	/** A code as a study answer (B2 …) is stored: D1, flags, addr, 00, length, code. */
	static byte[] learned(int... code) {
		byte[] r = new byte[6 + code.length];
		r[0] = (byte) 0xD1;
		r[5] = (byte) code.length;
		for (int i = 0; i < code.length; i++) r[6 + i] = (byte) code[i];
		return r;
	}

	/**
	 * Stores the codes for the key's state in the tables a study writes (DATA_rc_key_state_pos, one
	 * per position, and the KEY_rc_key row's count, position and study kind: 1 for one key, 2 for a
	 * combination).
	 */
	static void learn(int rc, BaseView key, int study, byte[]... codes) {
		String keyTable = "KEY_" + rc + "_" + key.viewRealId;
		for (int pos = 1; pos <= codes.length; pos++) {
			String table = "DATA_" + rc + "_" + key.viewRealId + "_" + key.viewState + "_" + pos;
			GlobalVars.d.createDataTable(table);
			GlobalVars.d.insertToData(table, codes[pos - 1]);
		}
		GlobalVars.d.updateKeyCount(keyTable, key.viewState, codes.length);
		GlobalVars.d.updateKeyPos(keyTable, key.viewState, 1);
		GlobalVars.d.updateKeyStudy(keyTable, key.viewState, study);
	}

	/** What the gateway must receive for a stored code: carrier and beep, slave, its password. */
	static byte[] sent(byte[] stored) {
		byte[] s = new byte[stored.length + 2];
		s[0] = stored[0];
		s[1] = (byte) (CARRIER << 4 | (GlobalVars.ding ? 1 : 0));
		s[2] = SLAVE;
		s[3] = (byte) (PASSWD >> 8);
		s[4] = (byte) PASSWD;
		System.arraycopy(stored, 3, s, 5, stored.length - 3);
		return s;
	}

	static void press(View v) {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		AppHost.idle();
	}
}
