package com.mirozo.tlsmart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.mirozo.tlsmart.util.GlobalVars;
import com.mirozo.tlsmart.util.SetTimerData;

import standin.GatewayStandIn.GatewayTimer;

/** The rules the gateway timer jobs rest on: empty answers, a full gateway, what an edit keeps. */
@RunWith(RobolectricTestRunner.class)
public class GatewayTimerRulesTest extends GatewayTimerBase {

	/**
	 * An empty gateway: the first sync keeps the local copy and says nothing; "refresh" empties
	 * the list and says there are no timers.
	 */
	@Test
	public void emptyGatewayOnFirstSyncAndOnRefresh() {
		startApp();
		SetTimerData kept = new SetTimerData();
		kept.timerID = 7;
		kept.timerNameBytes = "kept".getBytes(StandardCharsets.UTF_8);
		GlobalVars.d.insertToAlarmData(kept);
		OfflineTimingList list = openTimers();
		assertTrue(AppHost.waitFor(() -> gateway.getReceivedFrames().stream().anyMatch(f -> f[0] == 0x79), 3000));
		AppHost.waitFor(() -> false, 600);
		assertEquals(Arrays.asList("Name: kept", "Repeat: Once", "Time: 00:00"), texts(list));
		assertEquals(Collections.emptyList(), dialogTexts());

		list.findViewById(R.id.refresh_offline).performClick();

		assertTrue(AppHost.waitFor(() -> dialogTexts().contains("There are no timers on the gateway."), 3000));
		assertEquals(0, rows(list).size());
	}

	/**
	 * A timer needs a code (here learned through the gateway) and a free place on the gateway:
	 * with all places used it is refused and nothing is set.
	 */
	@Test
	public void fullGatewayRefusesNewTimer() {
		for (int id = 1; id <= 16; id++) gateway.addTimer(id, 1, 0, id * 60, "t" + id);
		startApp();
		OfflineTimingList list = openTimers();
		assertTrue(AppHost.waitFor(() -> shown(list) == 16, 5000));

		list.findViewById(R.id.add_offline).performClick();
		TimeActivity time = AppHost.next(list, TimeActivity.class).get();
		time.findViewById(R.id.image_header_tick).performClick();
		assertTrue(dialogTexts().toString(), dialogTexts().contains("Please learn or choose a code first."));
		assertFalse(time.isFinishing());
		time.findViewById(R.id.settime_study_tip).performClick();
		clickMenu("Learn IR code");
		assertTrue(AppHost.waitFor(() -> "IR code learned".equals(
				((TextView) time.findViewById(R.id.settime_study_tip)).getText().toString()), 3000));
		time.findViewById(R.id.image_header_tick).performClick();
		AppHost.handBack(list, time);

		assertTrue(AppHost.waitFor(() -> dialogTexts().contains("All timers of the gateway are in use."), 3000));
		assertTrue(gateway.getReceivedFrames().stream().noneMatch(f -> f[0] == 0x73));
		assertEquals(16, gateway.getTimers().size());
		assertEquals(16, shown(list));
	}

	/** An edit that changes only the days keeps the timer's time. */
	@Test
	public void editOfDaysKeepsTime() {
		gateway.addTimer(2, 1, 0x01, 7 * 60 + 30, "wake");
		startApp();
		OfflineTimingList list = openTimers();
		assertTrue(AppHost.waitFor(() -> rows(list).size() == 1, 5000));

		rows(list).get(0).performLongClick();
		clickMenu("Edit timer");
		TimeActivity time = AppHost.next(list, TimeActivity.class).get();
		time.findViewById(R.id.check_wednesday).performClick();
		time.findViewById(R.id.image_header_tick).performClick();
		AppHost.handBack(list, time);

		assertTrue(AppHost.waitFor(() -> gateway.getTimers().get(0).days == 0x05, 3000));
		GatewayTimer t = gateway.getTimers().get(0);
		assertEquals(7 * 60 + 30, t.minutes);
		assertEquals(Arrays.asList("Name: wake", "Repeat: Mon,Wed", "Time: 07:30"), texts(list));
	}

	/**
	 * A new timer keeps the code learned or chosen last: a learned IR code replaces a chosen scene,
	 * an RF code learned over it (after the overwrite prompt and the frequency) replaces that, and
	 * one chosen key replaces a list of codes chosen before.
	 */
	@Test
	public void theCodeLearnedOrChosenLastIsTheOneSaved() {
		startApp();
		byte[] key = {(byte) 0xD1, 0x00, 0x00, 0x00, 0x00, 0x00, 0x04, 0x11, 0x22, 0x33, 0x44};
		learnedPowerKey(key);
		OfflineTimingList list = openTimers();
		assertTrue(AppHost.waitFor(() -> gateway.getReceivedFrames().stream().anyMatch(f -> f[0] == 0x79), 3000));

		list.findViewById(R.id.add_offline).performClick();
		TimeActivity time = AppHost.next(list, TimeActivity.class).get();
		time.onActivityResult(24, 24, new Intent().putExtra("IS_SCENE", (byte) 1).putExtra("SCENE_ID", 1));
		time.findViewById(R.id.settime_study_tip).performClick();
		clickMenu("Learn IR code");
		clickMenu(time.getString(R.string.confirm));
		assertTrue(AppHost.waitFor(() -> "IR code learned".equals(tip(time)), 3000));
		time.findViewById(R.id.settime_study_tip).performClick();
		clickMenu("Learn RF 315 MHz");
		clickMenu(time.getString(R.string.confirm));
		clickMenu(time.getString(R.string.scene_study_315m));
		assertTrue(AppHost.waitFor(() -> "RF code learned".equals(tip(time)), 3000));
		time.findViewById(R.id.image_header_tick).performClick();
		AppHost.handBack(list, time);
		assertTrue(AppHost.waitFor(() -> gateway.getTimers().size() == 1 && gateway.getTimers().get(0).codec.length > 0, 5000));
		assertEquals((byte) 0xD3, gateway.getTimers().get(0).codec[2]);

		list.findViewById(R.id.add_offline).performClick();
		TimeActivity time2 = AppHost.next(list, TimeActivity.class).get();
		ArrayList<byte[]> codes = new ArrayList<>(Arrays.asList(key.clone(), key.clone()));
		codes.get(0)[7] = codes.get(1)[7] = 0x7F;
		Bundle chosen = new Bundle();
		chosen.putParcelableArrayList("LIST_CODEC", (ArrayList) codes);
		time2.onActivityResult(24, 24, new Intent().putExtras(chosen));
		secondTimerKeepsTheChosenKey(list, time2, key);
	}

	/**
	 * A scene step whose delay takes it past midnight runs early on the next day of each chosen
	 * weekday; a timer added after the scene timer keeps its own code.
	 */
	@Test
	public void aSceneStepPastMidnightRunsTheNextDayAndALaterTimerKeepsItsOwnCode() {
		startApp();
		byte[] key = {(byte) 0xD1, 0x00, 0x00, 0x00, 0x00, 0x00, 0x04, 0x11, 0x22, 0x33, 0x44};
		learnedPowerKey(key);
		GlobalVars.d.createSceneDataTable("SCENE_DATA_1");
		GlobalVars.d.insertToSceneData("SCENE_DATA_1",
				new byte[] {(byte) 0xD1, 0x00, 0x00, 0x00, 0x00, 0x00, 0x04, 0x55, 0x66, 0x77, 0x08}, 120, 1, 0);
		OfflineTimingList list = openTimers();
		assertTrue(AppHost.waitFor(() -> gateway.getReceivedFrames().stream().anyMatch(f -> f[0] == 0x79), 3000));

		list.findViewById(R.id.add_offline).performClick();
		TimeActivity time = AppHost.next(list, TimeActivity.class).get();
		pickTime(time, 23, 59);
		time.findViewById(R.id.check_tuesday).performClick();
		time.findViewById(R.id.check_sunday).performClick();
		time.onActivityResult(24, 24, new Intent().putExtra("IS_SCENE", (byte) 1).putExtra("SCENE_ID", 1));
		time.findViewById(R.id.image_header_tick).performClick();
		AppHost.handBack(list, time);
		assertTrue(AppHost.waitFor(() -> gateway.getTimers().size() == 1 && gateway.getTimers().get(0).codec.length > 0, 5000));
		GatewayTimer t = gateway.getTimers().get(0);
		assertEquals(1, t.minutes);
		assertEquals(0x01 | 0x04, t.days);

		list.findViewById(R.id.add_offline).performClick();
		TimeActivity time2 = AppHost.next(list, TimeActivity.class).get();
		secondTimerKeepsTheChosenKey(list, time2, key);
	}

	/** The key chosen next on time2 is what the second timer on the gateway keeps. */
	private void secondTimerKeepsTheChosenKey(OfflineTimingList list, TimeActivity time2, byte[] key) {
		time2.findViewById(R.id.settime_study_tip).performClick();
		clickMenu("Choose a key from a remote");
		MainActivityChoose chooser = AppHost.next(time2, MainActivityChoose.class).get();
		pickFirstKey(chooser);
		AppHost.handBack(time2, chooser);
		time2.findViewById(R.id.image_header_tick).performClick();
		AppHost.handBack(list, time2);
		assertTrue(AppHost.waitFor(() -> gateway.getTimers().size() == 2 && gateway.getTimers().get(1).codec.length > 0, 5000));
		byte[] f = gateway.getTimers().get(1).codec;
		assertArrayEquals(Arrays.copyOfRange(key, 3, key.length), Arrays.copyOfRange(f, 7, f.length - 3));
	}

	private static String tip(TimeActivity time) {
		return ((TextView) time.findViewById(R.id.settime_study_tip)).getText().toString();
	}

	private static int shown(OfflineTimingList list) {
		return ((ListView) list.findViewById(R.id.list)).getAdapter().getCount();
	}
}
