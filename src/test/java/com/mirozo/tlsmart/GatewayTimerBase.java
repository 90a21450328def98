package com.mirozo.tlsmart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import com.mirozo.tlsmart.settime.WheelView;
import com.mirozo.tlsmart.util.GlobalVars;
import com.mirozo.tlsmart.views.BaseView;

import standin.GatewayStandIn;

/**
 * What the gateway timer tests share: the stand-in gateway on this machine, the app started on
 * Wi-Fi, and the user's steps on the timer screens.
 */
public abstract class GatewayTimerBase {
	protected GatewayStandIn gateway;
	protected AppHost host;
	protected MainActivity app;

	@Before
	public void setUp() throws Exception {
		gateway = new GatewayStandIn();
		gateway.start();
	}

	@After
	public void tearDown() {
		if (host != null) host.stop();
		gateway.stop();
	}

	protected void startApp() {
		host = new AppHost();
		app = host.start();
	}

	/** Waits for the local link, then opens the timer list from the right menu. */
	protected OfflineTimingList openTimers() {
		assertTrue("local link", AppHost.waitFor(() -> host.service.get().isKeepAlive, 10000));
		app.findViewById(R.id.menu_offline).performClick();
		return AppHost.next(app, OfflineTimingList.class).get();
	}

	/** A TV remote whose power key has learned code, stored as the service stores a learned key. */
	protected void learnedPowerKey(byte[] code) {
		Intent tv = new Intent().putExtra("ACTION", 0).putExtra("RC_NAME", "TV").putExtra("RC_TYPE", 0)
				.putExtra("RC_ICON_ID", -100).putExtra("RC_SLAVE", (byte) 0).putExtra("RC_THEME", 0)
				.putExtra("RC_BACKGROUND", 0);
		app.onActivityResult(5, 5, tv);
		BaseView key = GlobalVars.allBaseViews.get(0);
		String keyTable = "KEY_" + GlobalVars.currentRC.id + "_" + key.viewRealId;
		String data = "DATA_" + GlobalVars.currentRC.id + "_" + key.viewRealId + "_" + key.viewState + "_1";
		GlobalVars.d.createDataTable(data);
		GlobalVars.d.insertToData(data, code);
		GlobalVars.d.updateKeyCount(keyTable, key.viewState, 1);
		GlobalVars.d.updateKeyPos(keyTable, key.viewState, 1);
		GlobalVars.d.updateKeyStudy(keyTable, key.viewState, 1);
	}

	/** In the chooser: the remote from its left menu, then a tap on its first key. */
	protected static void pickFirstKey(MainActivityChoose chooser) {
		ListView remotes = null;
		for (View v : all(chooser.getWindow().getDecorView()))
			if (v instanceof ListView && ((ListView) v).getAdapter() instanceof MenuFragmentChoose.TextImageAdapter) remotes = (ListView) v;
		layout(remotes);
		remotes.performItemClick(remotes.getChildAt(0), 0, 0);
		AppHost.idle();
		BaseView key = GlobalVars.allBaseViewsChoose.get(0);
		layout(key);
		tap(key, key.getWidth() / 2f, key.getHeight() / 2f);
	}

	/** Opens the time sheet, turns the wheels to hour:minute as a finger would, and confirms. */
	protected static void pickTime(TimeActivity time, int hour, int minute) {
		time.findViewById(R.id.settime_choose_tip).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		turn((WheelView) sheet.findViewById(R.id.hour), hour);
		turn((WheelView) sheet.findViewById(R.id.minute), minute);
		sheet.findViewById(R.id.settime_ok).performClick();
		AppHost.idle();
	}

	/** Drags the wheel a few pixels at a time until it shows the item, then lets go. */
	protected static void turn(WheelView wheel, int item) {
		long t = SystemClock.uptimeMillis();
		float y = 500;
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		int step = wheel.getCurrentItem() > item ? 4 : -4;
		for (int i = 0; i < 5000 && wheel.getCurrentItem() != item; i++) {
			y += step;
			t += 50;
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		t += 1000;
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
		AppHost.waitFor(() -> false, 400);
		assertEquals(item, wheel.getCurrentItem());
	}

	protected static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, y, 0));
		AppHost.idle();
	}

	/** Taps the row of the latest shown menu that reads text. */
	protected static void clickMenu(String text) {
		for (View v : all(ShadowDialog.getLatestDialog().getWindow().getDecorView()))
			if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
				for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null)
					if (p.performClick()) {
						AppHost.idle();
						return;
					}
		throw new AssertionError("no menu item " + text);
	}

	protected static List<View> all(View v) {
		List<View> out = new ArrayList<>();
		out.add(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(all(((ViewGroup) v).getChildAt(i)));
		return out;
	}

	protected static void layout(View v) {
		v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
		v.layout(v.getLeft(), v.getTop(), v.getLeft() + v.getMeasuredWidth(), v.getTop() + v.getMeasuredHeight());
	}

	/** The list's rows as shown (laid out on a phone-sized screen). */
	protected static List<View> rows(OfflineTimingList list) {
		ListView lv = (ListView) list.findViewById(R.id.list);
		lv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 720, 1280);
		List<View> r = new ArrayList<>();
		for (int i = 0; i < lv.getChildCount(); i++) r.add(lv.getChildAt(i));
		return r;
	}

	protected static List<String> texts(OfflineTimingList list) {
		List<String> out = new ArrayList<>();
		for (View row : rows(list)) AppHost.texts(row, out);
		return out;
	}

	protected static CheckBox check(OfflineTimingList list, int row) {
		return (CheckBox) rows(list).get(row).findViewById(R.id.checkbox_open);
	}

	protected static String name(byte[] b) {
		return new String(b, StandardCharsets.UTF_8).trim();
	}

	/** The texts of the dialog shown last, if it is still showing. */
	protected static List<String> dialogTexts() {
		List<String> out = new ArrayList<>();
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) AppHost.texts(d.getWindow().getDecorView(), out);
		return out;
	}
}
