package com.mirozo.tlsmart;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirozo.tlsmart.services.HeartBeatService;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Does the host's part that Android does for the app and Robolectric does not: starts the launcher
 * activity from the manifest, creates the service it binds, runs started activities and hands their
 * results back, and lets the main looper run while the app's threads work.
 */
public final class AppHost {
	public ActivityController<MainActivity> main;
	public ServiceController<HeartBeatService> service;

	/** Starts the app as the launcher does; the bound HeartBeatService is created as Android would. */
	public MainActivity start() {
		Application app = RuntimeEnvironment.getApplication();
		// The phone is on Wi-Fi (Robolectric's default is mobile data only), where the gateway is.
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		// Its broadcast address is this machine's 127.0.0.1, where the stand-ins listen.
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.ipAddress = 0x0100007F;
		dhcp.netmask = 0xFFFFFFFF;
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// bindService takes the binder when it is called (in MainActivity.onCreate), so it is handed
		// over first. As on Android, the bound service is created after the activity's launch.
		service = Robolectric.buildService(HeartBeatService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, HeartBeatService.class), service.get().onBind(null));
		main = Robolectric.buildActivity(MainActivity.class, launch).create();
		main.start().postCreate(null).resume().visible().windowFocusChanged(true);
		service.create();
		idle();
		return main.get();
	}

	/** Ends the app: the activity and the service are destroyed, their threads told to quit. */
	public void stop() {
		if (main != null) main.pause().stop().destroy();
		if (service != null) service.destroy();
		idle();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until cond holds, for at most ms milliseconds; returns cond. */
	public static boolean waitFor(BooleanSupplier cond, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (true) {
			idle();
			if (cond.getAsBoolean()) return true;
			if (System.currentTimeMillis() > end) return false;
			try { Thread.sleep(20); } catch (InterruptedException e) { return false; }
		}
	}

	/**
	 * Creates the activity that from started for a result, as Android would, and returns it; finish it
	 * and call {@link #handBack} to deliver its result.
	 */
	public static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
		Intent i = shadowOf(from).getNextStartedActivity();
		if (i == null || !i.getComponent().getClassName().equals(type.getName()))
			throw new AssertionError("expected " + type.getSimpleName() + " to be started, got " + i);
		ActivityController<T> c = Robolectric.buildActivity(type, i).setup();
		idle();
		return c;
	}

	/** Hands a finished activity's result back to the one that started it for result. */
	public static void handBack(Activity from, Activity finished) {
		ShadowActivity s = shadowOf(finished);
		shadowOf(from).receiveResult(finished.getIntent(), s.getResultCode(), s.getResultIntent());
		idle();
	}

	/** Adds the visible texts of a view tree to out. */
	public static void texts(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.toString().trim().length() > 0) out.add(t.toString().trim());
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
	}

	/** The first view under v that shows text, or null. */
	public static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		return null;
	}

	/** The list under v that shows adapter, or null. */
	public static android.widget.ListView findList(View v, Object adapter) {
		if (v instanceof android.widget.ListView && ((android.widget.ListView) v).getAdapter() == adapter)
			return (android.widget.ListView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				android.widget.ListView l = findList(((ViewGroup) v).getChildAt(i), adapter);
				if (l != null) return l;
			}
		return null;
	}
}
