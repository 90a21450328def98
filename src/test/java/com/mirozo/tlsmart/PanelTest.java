package com.mirozo.tlsmart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.mirozo.tlsmart.enumeration.JJBUTTON;
import com.mirozo.tlsmart.util.GlobalVars;
import com.mirozo.tlsmart.views.BaseView;

import standin.GatewayStandIn;

/**
 * A panel's switch and a group button send panel control (D5) to their slave, and the
 * switch shows the state the panel answers; a group button not bound to a slave asks for one
 * first and sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class PanelTest {
	static final int PANEL = 9;
	private GatewayStandIn gateway;
	private final AppHost host = new AppHost();

	@Before
	public void setUp() throws Exception {
		gateway = new GatewayStandIn();
		gateway.addSlave(PANEL, 3, 3);
		gateway.start();
	}

	@After
	public void tearDown() {
		host.stop();
		gateway.stop();
	}

	@Test
	public void switchesAndGroupButtonsControlTheirPanelAndShowItsAnswer() throws Exception {
		MainActivity app = host.start();
		assertTrue("connected", AppHost.waitFor(() -> app.chatService.getKeepAlive(), 5000));
		GlobalVars.d.insertToSlaveList(PANEL, "9", 3, 0, 0, 3);

		// a panel remote: switch A, B, C are channels 1, 2, 3 (their component ids)
		int panel = GlobalVars.d.insertToRC_MAIN(GlobalVars.RCTYPE_PANEL, 0, "Panel", 1, (byte) PANEL, 0, 0, 0);
		addComponent(panel, JJBUTTON.GYGEEKLINKA, 0, 1);
		addComponent(panel, JJBUTTON.GYGEEKLINKB, 300, 1);
		addComponent(panel, JJBUTTON.GYGEEKLINKC, 600, 1);
		app.listItemClick(GlobalVars.d.getOneFromRC_MAIN(panel));
		AppHost.idle();
		BaseView a = GlobalVars.allBaseViews.get(0), b = GlobalVars.allBaseViews.get(1);
		tap(b, 0.5f, 0.5f);
		// HeartBeatService.controlPanel sends only while the host has a non-loopback IPv4 address
		// (getLocalIpAddress); the frame itself goes to the gateway on 127.0.0.1
		assertTrue("no panel control sent; does this host have a non-loopback IPv4 address?",
				AppHost.waitFor(() -> panelFrames().size() == 1, 3000));
		byte[] d5 = panelFrames().get(0);
		assertEquals(PANEL, d5[2]);
		assertEquals(0x22, d5[9]); // channel 2 on
		assertTrue("B shown on", AppHost.waitFor(() -> drawn(b).contains(R.drawable.gl_switch_b_select), 3000));
		assertTrue(drawn(a).contains(R.drawable.gl_switch_a_normal));
		tap(b, 0.5f, 0.5f);
		assertTrue(AppHost.waitFor(() -> drawn(b).contains(R.drawable.gl_switch_b_normal), 3000));
		assertEquals(0x20, panelFrames().get(1)[9]);

		// a two-way group button on a TV remote, placed by the editor, not bound yet
		int tv = KeySendTest.createTvRemote(app, 0);
		addComponent(tv, JJBUTTON.GYABBUTTON, 900, 3);
		app.listItemClick(GlobalVars.d.getOneFromRC_MAIN(tv));
		AppHost.idle();
		BaseView ab = GlobalVars.allBaseViews.get(GlobalVars.allBaseViews.size() - 1);
		tap(ab, 0.75f, 0.35f);
		Dialog choose = ShadowDialog.getLatestDialog();
		assertTrue(choose.isShowing());
		AppHost.waitFor(() -> false, 300);
		assertEquals(2, panelFrames().size());
		choose.findViewById(R.id.settime_ok).performClick();
		assertEquals(PANEL, GlobalVars.d.getComponentExtra("RC_" + tv, ab.viewRealId));
		tap(ab, 0.75f, 0.35f);
		assertTrue(AppHost.waitFor(() -> panelFrames().size() == 3, 3000));
		assertEquals(PANEL, panelFrames().get(2)[2]);
		assertEquals(0x22, panelFrames().get(2)[9]);
		assertTrue("B shown on", AppHost.waitFor(() -> drawn(ab).contains(R.drawable.gy_b_select), 3000));
		assertTrue(drawn(ab).contains(R.drawable.gy_a_normal));
	}

	/** Panel control frames the gateway received, without the polls (which set no channel). */
	private List<byte[]> panelFrames() {
		List<byte[]> r = new ArrayList<>();
		for (byte[] p : gateway.getReceivedFrames()) {
			if ((p[0] & 0xFF) == 0xD5 && p[9] != 0) r.add(p);
		}
		return r;
	}

	/** Stores a component as the editor does (component row, key table, its state's key). */
	private static void addComponent(int rc, JJBUTTON type, int top, int state) {
		if (!GlobalVars.d.isTableExist("RC_" + rc)) GlobalVars.d.createComponentTable("RC_" + rc);
		Rect r = new Rect(10, top, 300, top + 200);
		int id = GlobalVars.d.insertToComponent("RC_" + rc, type.getValue(), r, r, 0, state);
		GlobalVars.d.createKeyTable("KEY_" + rc + "_" + id);
		GlobalVars.d.insertToKey("KEY_" + rc + "_" + id, state, "");
	}

	private static void tap(View v, float fx, float fy) {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() * fx, y = v.getHeight() * fy;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		AppHost.idle();
	}

	/** The drawable resources the view draws now. */
	private static List<Integer> drawn(View v) {
		final List<Integer> ids = new ArrayList<>();
		Canvas c = new Canvas(Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
				ids.add(shadowOf(bitmap).getCreatedFromResId());
			}

			@Override
			public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) {
				ids.add(shadowOf(bitmap).getCreatedFromResId());
			}

			@Override
			public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
				ids.add(shadowOf(bitmap).getCreatedFromResId());
			}
		};
		v.draw(c);
		return ids;
	}
}
