package com.mirozo.tlsmart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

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

import com.mirozo.tlsmart.msgs.ChatActivity;
import com.mirozo.tlsmart.util.GlobalVars;
import com.mirozo.tlsmart.util.KeyData;
import com.mirozo.tlsmart.views.BaseView;

import standin.GatewayStandIn;

/**
 * Learning a key's code through the gateway stand-in: IR, RF 315, RF 433 and a combination, a
 * learned key learned again, a study cancelled and one that hears nothing. One test only: the
 * service keeps its sockets for the life of the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorStudyTest extends EditorTestBase {
	private GatewayStandIn gateway;

	@Before
	public void start() throws Exception {
		startWithRemote();
		gateway = new GatewayStandIn();
		gateway.setStudyDelayMillis(150);
		gateway.start();
		assertTrue("no gateway", AppHost.waitFor(() -> host.service.get().isKeepAlive, 20000));
	}

	@After
	public void stopGateway() {
		gateway.stop();
	}

	private static byte[] code(int seed) {
		byte[] c = new byte[12];
		for (int i = 0; i < c.length; i++) c[i] = (byte) (seed + i * 7);
		return c;
	}

	private String data(BaseView key, int pos) {
		return "DATA_" + GlobalVars.currentRC.id + "_" + key.viewRealId + "_1_" + pos;
	}

	private byte[] stored(BaseView key, int pos) {
		return GlobalVars.d.getIrData(data(key, pos));
	}

	private static byte[] tail(byte[] d) {
		return Arrays.copyOfRange(d, d.length - 12, d.length);
	}

	/** The key's menu, "Learn", then the chosen way; the gateway hears this code. */
	private void learn(BaseView key, int way, byte[] heard) {
		gateway.queueLearnedCode(heard);
		tap(key);
		choose(R.string.custom_study);
		choose(way);
	}

	@Test
	public void keysLearnTheirCodesThroughTheGateway() {
		openEditor();
		BaseView ir = dragFromPalette(0, 200, 300), rf315 = dragFromPalette(0, 200, 500),
				rf433 = dragFromPalette(0, 200, 700), combo = dragFromPalette(0, 200, 900);

		learn(ir, R.string.study_ir_text, code(1));
		assertTrue(dialogSays(R.string.study_ir_tip));
		assertTrue(AppHost.waitFor(() -> dialogSays(R.string.study_success), 5000));
		assertEquals((byte) 0xD1, stored(ir, 1)[0]);
		assertArrayEquals(code(1), tail(stored(ir, 1)));
		assertEquals(1, GlobalVars.d.getOneRecordFromKey(keyTable(ir), 1).study);
		assertTrue(ir.isStudy);

		learn(rf315, R.string.study_rf315_text, code(2));
		assertTrue(AppHost.waitFor(() -> rf315.isStudy, 5000));
		learn(rf433, R.string.study_rf433_text, code(3));
		assertTrue(AppHost.waitFor(() -> rf433.isStudy, 5000));
		assertEquals((byte) 0xD3, stored(rf315, 1)[0]);
		assertEquals(0x00, stored(rf315, 1)[1]);
		assertArrayEquals(code(2), tail(stored(rf315, 1)));
		assertEquals((byte) 0xD3, stored(rf433, 1)[0]);
		assertEquals(0x10, stored(rf433, 1)[1]);
		assertArrayEquals(code(3), tail(stored(rf433, 1)));

		// A combination learns codes one after another: the first is heard at once, the next after
		// "A" on the chat screen that opens over the editor; "B" ends it and hands back 19.
		learn(combo, R.string.study_combination_text, code(4));
		int receivers = shadowOf(ed().getApplication()).getRegisteredReceivers().size();
		int bound = shadowOf(ed().getApplication()).getBoundServiceConnections().size();
		ActivityController<ChatActivity> chat = AppHost.next(ed(), ChatActivity.class);
		assertTrue(AppHost.waitFor(() -> GlobalVars.d.isTableExist(data(combo, 1)), 5000));
		// A delay too big to be a number of seconds is refused with a note, and the chat goes on.
		((EditText) chat.get().findViewById(R.id.et_sendmessage)).setText("99999999999");
		chat.get().findViewById(R.id.btn_send).performClick();
		assertEquals(chat.get().getString(R.string.send_fail), ShadowToast.getTextOfLatestToast());
		gateway.queueLearnedCode(code(5));
		chat.get().findViewById(R.id.btn_a).performClick();
		String received = chat.get().getResources().getStringArray(R.array.scene_study_messages)[3];
		assertTrue(AppHost.waitFor(() -> chatSays(chat.get(), received), 5000));
		chat.get().findViewById(R.id.btn_b).performClick();
		assertTrue(AppHost.waitFor(() -> chat.get().isFinishing(), 3000));
		AppHost.handBack(ed(), chat.get());
		// Closed, the chat lets go of its receiver and its service connection.
		chat.pause().stop().destroy();
		assertEquals(receivers, shadowOf(ed().getApplication()).getRegisteredReceivers().size());
		assertEquals(bound, shadowOf(ed().getApplication()).getBoundServiceConnections().size());
		// The editor's own prompt for the next code is closed with "cancel".
		assertTrue(dialogSays(R.string.study_success_tip));
		choose(R.string.cancle);
		assertArrayEquals(code(4), tail(stored(combo, 1)));
		assertArrayEquals(code(5), tail(stored(combo, 2)));
		KeyData k = GlobalVars.d.getOneRecordFromKey(keyTable(combo), 1);
		assertEquals(2, k.study);
		assertEquals(2, k.vcount);
		assertTrue(combo.isStudy);

		// A learned key asks first; "cancel" keeps its code, "OK" clears it and learns anew.
		tap(ir);
		choose(R.string.custom_study);
		assertTrue(dialogSays(R.string.restudy_ask));
		choose(R.string.cancle);
		assertEquals(1, GlobalVars.d.getOneRecordFromKey(keyTable(ir), 1).study);
		tap(ir);
		choose(R.string.custom_study);
		choose(R.string.confirm);
		assertEquals(0, GlobalVars.d.getOneRecordFromKey(keyTable(ir), 1).study);
		assertFalse(GlobalVars.d.isTableExist(data(ir, 1)));
		// ... and the user backs out of this study: the gateway is told, nothing is learned.
		gateway.setStudyDelayMillis(1500);
		gateway.queueLearnedCode(code(6));
		choose(R.string.study_ir_text);
		Dialog studying = ShadowDialog.getLatestDialog();
		studying.onBackPressed();
		assertFalse(studying.isShowing());
		assertTrue(AppHost.waitFor(() -> gateway.getReceivedFrames().stream().anyMatch(f -> (f[0] & 0xFF) == 0xC1), 3000));
		AppHost.waitFor(() -> false, 2000);
		assertFalse(GlobalVars.d.isTableExist(data(ir, 1)));

		// A study that hears nothing times out and says so.
		gateway.setStudyDelayMillis(150);
		learn(ir, R.string.study_ir_text, null);
		assertTrue(AppHost.waitFor(() -> dialogSays(R.string.study_fail_timeout), 5000));
		assertFalse(GlobalVars.d.isTableExist(data(ir, 1)));
		assertEquals(0, GlobalVars.d.getOneRecordFromKey(keyTable(ir), 1).study);
		choose(R.string.confirm);

		learn(ir, R.string.study_ir_text, code(7));
		assertTrue(AppHost.waitFor(() -> GlobalVars.d.isTableExist(data(ir, 1)), 5000));
		assertArrayEquals(code(7), tail(stored(ir, 1)));

		finishByTick();
		assertTrue(onMainScreen(ir.viewRealId).isStudy);
		assertTrue(onMainScreen(combo.viewRealId).isStudy);

		// A TV remote's IR key takes the code twice: the editor asks for the second press.
		app.onActivityResult(5, 5, new Intent().putExtra("ACTION", 0).putExtra("RC_NAME", "TV")
				.putExtra("RC_TYPE", 0).putExtra("RC_ICON_ID", -100).putExtra("RC_SLAVE", (byte) 0)
				.putExtra("RC_THEME", 0).putExtra("RC_BACKGROUND", 0));
		AppHost.idle();
		openEditor();
		BaseView power = GlobalVars.allBaseViews.get(0);
		gateway.queueLearnedCode(code(8));
		learn(power, R.string.study_ir_text, code(9));
		assertTrue(AppHost.waitFor(() -> dialogSays(R.string.study_ir_ag_tip), 5000));
		assertTrue(AppHost.waitFor(() -> dialogSays(R.string.study_success), 5000));
		assertArrayEquals(code(8), tail(stored(power, 1)));
		assertArrayEquals(code(9), tail(stored(power, 2)));
		k = GlobalVars.d.getOneRecordFromKey(keyTable(power), 1);
		assertEquals(1, k.study);
		assertEquals(2, k.vcount);
	}

	private static boolean chatSays(ChatActivity chat, String text) {
		List<String> texts = new ArrayList<>();
		AppHost.texts(chat.getWindow().getDecorView(), texts);
		return texts.contains(text);
	}
}
