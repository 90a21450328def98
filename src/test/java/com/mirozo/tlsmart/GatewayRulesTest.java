/*
 * Checks, under Robolectric, low-level rules of the gateway link against a GatewayStandIn:
 * big-endian number conversion in HeartBeatService, the password prompt for a gateway that refuses
 * the stored password, and the deleted or refused answer to a slave deletion. Each test that needs
 * a gateway creates and starts its own, so tearDown stops the app host first and then the gateway
 * only when one was made. count tallies the frames the gateway received by their first byte.
 */
package com.mirozo.tlsmart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.mirozo.tlsmart.services.HeartBeatService;
import com.mirozo.tlsmart.util.GlobalVars;

import standin.GatewayStandIn;

/** Rules and error paths of the gateway link that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class GatewayRulesTest {
	private GatewayStandIn gateway;
	private final AppHost host = new AppHost();

	@After
	public void tearDown() {
		host.stop();
		// The conversion test never creates a gateway, so the field can still be null here.
		if (gateway != null) gateway.stop();
	}

	@Test
	public void numbersOnTheWireAreBigEndian() {
		HeartBeatService s = Robolectric.buildService(HeartBeatService.class).get();
		// Reads two bytes from the offset, high byte first: 1 and 2 give 0x0102; with 0xFF first
		// the short is negative, which is why the next check casts.
		assertEquals(0x0102, s.byteArrayToShort(new byte[] {9, 1, 2}, 1));
		assertEquals((short) 0xFF07, s.byteArrayToShort(new byte[] {(byte) 0xFF, 7}, 0));
		// Writes the high byte first, and the round trip below must read back the same int.
		assertArrayEquals(new byte[] {1, 2, 3, (byte) 0xF4}, s.intToByteArray(0x010203F4));
		assertEquals(0x010203F4, s.byteArrayToInt(s.intToByteArray(0x010203F4), 0));
	}

	@Test
	public void aGatewayThatRefusesThePasswordAsksForItAndConnectsWithIt() throws Exception {
		gateway = new GatewayStandIn("locked-gateway", 1234);
		gateway.start();
		MainActivity app = host.start();
		// Waits for a 0x17 frame, then lets the main looper run; the refused password leaves no
		// device stored yet.
		assertTrue(AppHost.waitFor(() -> count(0x17) >= 1, 5000));
		AppHost.idle();
		assertTrue(GlobalVars.d.getAllFromDevieList().isEmpty());
		// A wrong password first, then the right one: each opens the same password input, and
		// after the wrong one the app must start another input activity before the loop goes on.
		for (String typed : new String[] {"99", "1234"}) {
			CustomInput input = AppHost.next(app, CustomInput.class).get();
			assertEquals(GlobalVars.INPUT_YKB_PASSWORD, input.getIntent().getIntExtra("INPUT_TYPE", -1));
			((android.widget.EditText) input.findViewById(R.id.input_act_edit_name)).setText(typed);
			input.findViewById(R.id.exit_button_yes).performClick();
			AppHost.handBack(app, input);
			if (typed.equals("99")) assertTrue(AppHost.waitFor(() -> org.robolectric.Shadows.shadowOf(app).peekNextStartedActivity() != null, 5000));
		}
		// Only the accepted password is stored with the chosen device, and the link then stays up.
		assertTrue(AppHost.waitFor(() -> GlobalVars.d.getChooseFromDevieList() != null, 5000));
		assertEquals(1234, GlobalVars.d.getChooseFromDevieList().passwd);
		assertTrue(AppHost.waitFor(() -> app.chatService.getKeepAlive(), 5000));
	}

	@Test
	public void aSlaveDeletionIsAnsweredDeletedOrRefused() throws Exception {
		gateway = new GatewayStandIn();
		gateway.addSlave(5, 1, 0).passwd = 7;
		gateway.start();
		MainActivity app = host.start();
		assertTrue(AppHost.waitFor(() -> app.chatService.getKeepAlive(), 5000));
		final List<Byte> codes = new ArrayList<>();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				byte code = intent.getByteExtra("BROADCAST_ACK", (byte) 0);
				// Any other ack on this action is ignored; only the two deletion codes are
				// collected.
				if (code == GlobalVars.BROADCAST_DEL_SUCCESS || code == GlobalVars.BROADCAST_DEL_FAIL) codes.add(code);
			}
		}, new IntentFilter("com.mirozo.tlsmart.jiajiazhienng"));

		// The slave's password is 7, so 8 is refused and leaves the slave in place; 7 then deletes
		// it from the gateway.
		app.chatService.delSlaveDevice((byte) 5, 8);
		assertTrue(AppHost.waitFor(() -> codes.size() == 1, 3000));
		assertEquals(GlobalVars.BROADCAST_DEL_FAIL, (byte) codes.get(0));
		app.chatService.delSlaveDevice((byte) 5, 7);
		assertTrue(AppHost.waitFor(() -> codes.size() == 2, 3000));
		assertEquals(GlobalVars.BROADCAST_DEL_SUCCESS, (byte) codes.get(1));
		assertNull(gateway.getSlave(5));
	}

	private int count(int cmd) {
		int n = 0;
		for (byte[] p : gateway.getReceivedFrames()) {
			// Masks the signed first byte so commands above 0x7F compare as unsigned values, e.g.
			// 0xF0 reads as 240, not -16.
			if ((p[0] & 0xFF) == cmd) n++;
		}
		return n;
	}
}
