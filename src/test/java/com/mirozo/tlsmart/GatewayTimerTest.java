package com.mirozo.tlsmart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.mirozo.tlsmart.util.GlobalVars;
import com.mirozo.tlsmart.util.SetTimerData;

import standin.GatewayStandIn.GatewayTimer;

/**
 * The timers kept by the gateway, from the right menu's offline-timer entry, with
 * the gateway stand-in on the local network.
 */
@RunWith(RobolectricTestRunner.class)
public class GatewayTimerTest extends GatewayTimerBase {
	/** The list shows what the gateway keeps (not the stale local copy) and stores it. */
	@Test
	public void listSyncsFromGateway() {
		gateway.addTimer(3, 1, 0x11, 7 * 60 + 5, "wake");
		gateway.addTimer(5, 0, 0, 22 * 60 + 30, "night");
		startApp();
		SetTimerData stale = new SetTimerData();
		stale.timerID = 9;
		stale.timerNameBytes = "gone".getBytes(StandardCharsets.UTF_8);
		GlobalVars.d.insertToAlarmData(stale);

		OfflineTimingList list = openTimers();

		assertTrue(AppHost.waitFor(() -> rows(list).size() == 2, 5000));
		assertEquals(Arrays.asList("Name: wake", "Repeat: Mon,Fri", "Time: 07:05",
				"Name: night", "Repeat: Once", "Time: 22:30"), texts(list));
		assertTrue(check(list, 0).isChecked());
		assertFalse(check(list, 1).isChecked());
		List<SetTimerData> stored = GlobalVars.d.getAllFromAlarmData();
		assertEquals(2, stored.size());
		assertEquals(3, stored.get(0).timerID);
		assertEquals(5, stored.get(1).timerID);
	}

	/**
	 * A timer with a time from the wheels, repeat days and a learned key chosen in the
	 * chooser gets an id from the gateway, which then keeps it; the list shows it.
	 */
	@Test
	public void addTimerWithKeyFromChooser() {
		startApp();
		byte[] code = {(byte) 0xD1, 0x00, 0x00, 0x00, 0x00, 0x00, 0x04, 0x11, 0x22, 0x33, 0x44};
		learnedPowerKey(code);
		OfflineTimingList list = openTimers();
		assertTrue(AppHost.waitFor(() -> gateway.getReceivedFrames().stream().anyMatch(f -> f[0] == 0x79), 3000));

		list.findViewById(R.id.add_offline).performClick();
		TimeActivity time = AppHost.next(list, TimeActivity.class).get();
		assertEquals("Timer 1", ((TextView) time.findViewById(R.id.textview_timing_name)).getText().toString());
		pickTime(time, 6, 45);
		time.findViewById(R.id.check_tuesday).performClick();
		time.findViewById(R.id.check_saturday).performClick();
		time.findViewById(R.id.settime_study_tip).performClick();
		clickMenu("Choose a key from a remote");
		MainActivityChoose chooser = AppHost.next(time, MainActivityChoose.class).get();
		pickFirstKey(chooser);
		assertTrue(chooser.isFinishing());
		AppHost.handBack(time, chooser);
		assertEquals("Code chosen", ((TextView) time.findViewById(R.id.settime_study_tip)).getText().toString());
		time.findViewById(R.id.image_header_tick).performClick();
		assertTrue(time.isFinishing());
		AppHost.handBack(list, time);

		assertTrue(AppHost.waitFor(() -> gateway.getTimers().size() == 1 && gateway.getTimers().get(0).codec.length > 0, 5000));
		GatewayTimer t = gateway.getTimers().get(0);
		assertEquals(1, t.id);
		assertEquals(1, t.open);
		assertEquals(0x22, t.days);
		assertEquals(6 * 60 + 45, t.minutes);
		assertEquals("Timer 1", name(t.name));
		assertEquals(0, t.addr);
		// the key's code in a frame: FF EE, D1, flag, address, password, the rest, sum, EF FE
		byte[] f = t.codec;
		assertEquals(code.length + 7, f.length);
		assertEquals((byte) 0xD1, f[2]);
		assertArrayEquals(Arrays.copyOfRange(code, 3, code.length), Arrays.copyOfRange(f, 7, f.length - 3));
		assertTrue(AppHost.waitFor(() -> rows(list).size() == 1, 2000));
		assertEquals(Arrays.asList("Name: Timer 1", "Repeat: Tue,Sat", "Time: 06:45"), texts(list));
	}

	/** Without the local link, "add" opens nothing and asks the gateway for nothing. */
	@Test
	public void addRefusedWithoutLocalLink() {
		gateway.setLocalLinkUp(false);
		startApp();
		AppHost.waitFor(() -> false, 2500);
		app.findViewById(R.id.menu_offline).performClick();
		OfflineTimingList list = AppHost.next(app, OfflineTimingList.class).get();
		list.findViewById(R.id.add_offline).performClick();
		AppHost.idle();
		assertNull(shadowOf(list).getNextStartedActivity());
		assertTrue(gateway.getReceivedFrames().stream().noneMatch(f -> f[0] == 0x71));
	}

	/** The row's check box switches the gateway's timer off and on again. */
	@Test
	public void switchTimerOffAndOn() {
		gateway.addTimer(4, 1, 0x7F, 8 * 60, "lamp");
		startApp();
		OfflineTimingList list = openTimers();
		assertTrue(AppHost.waitFor(() -> rows(list).size() == 1, 5000));

		check(list, 0).performClick();
		assertTrue(AppHost.waitFor(() -> gateway.getTimers().get(0).open == 0, 3000));
		check(list, 0).performClick();
		assertTrue(AppHost.waitFor(() -> gateway.getTimers().get(0).open == 1, 3000));
	}

	/** "edit" changes the time and days on the gateway and in the list; its code stays. */
	@Test
	public void changeTimerTimeAndDays() {
		gateway.addTimer(2, 1, 0x01, 7 * 60, "wake");
		startApp();
		OfflineTimingList list = openTimers();
		assertTrue(AppHost.waitFor(() -> rows(list).size() == 1, 5000));

		rows(list).get(0).performLongClick();
		clickMenu("Edit timer");
		TimeActivity time = AppHost.next(list, TimeActivity.class).get();
		assertEquals("07h 00min", ((TextView) time.findViewById(R.id.settime_choose_tip)).getText().toString());
		assertFalse(time.findViewById(R.id.settime_study_tip).isEnabled());
		pickTime(time, 21, 15);
		time.findViewById(R.id.check_monday).performClick();
		time.findViewById(R.id.check_sunday).performClick();
		time.findViewById(R.id.image_header_tick).performClick();
		AppHost.handBack(list, time);

		assertTrue(AppHost.waitFor(() -> gateway.getTimers().get(0).minutes == 21 * 60 + 15, 3000));
		GatewayTimer t = gateway.getTimers().get(0);
		assertEquals(2, t.id);
		assertEquals(0x40, t.days);
		assertEquals("wake", name(t.name));
		assertEquals(Arrays.asList("Name: wake", "Repeat: Sun", "Time: 21:15"), texts(list));
	}

	/** "delete" removes the timer from the gateway, the list and the local copy. */
	@Test
	public void deleteTimer() {
		gateway.addTimer(1, 1, 0, 6 * 60, "first");
		gateway.addTimer(2, 1, 0, 7 * 60, "second");
		startApp();
		OfflineTimingList list = openTimers();
		assertTrue(AppHost.waitFor(() -> rows(list).size() == 2, 5000));

		rows(list).get(0).performLongClick();
		clickMenu("Delete");

		assertTrue(AppHost.waitFor(() -> gateway.getTimers().size() == 1, 3000));
		assertEquals(2, gateway.getTimers().get(0).id);
		assertEquals(Arrays.asList("Name: second", "Repeat: Once", "Time: 07:00"), texts(list));
		assertEquals(1, GlobalVars.d.getAllFromAlarmData().size());
		assertEquals(2, GlobalVars.d.getAllFromAlarmData().get(0).timerID);
	}
}
