package com.mirozo.tlsmart;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.mirozo.tlsmart.util.GlobalVars;

import standin.GatewayStandIn;

/**
 * The start example (not a test): runs the app in Robolectric on a phone-sized screen beside the
 * stand-in gateway, lets the main looper run a few seconds, prints the screen's visible texts and
 * writes a screenshot to target/start-screen.png. Run it with
 * mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void run() throws Exception {
		GatewayStandIn gateway = new GatewayStandIn();
		gateway.start();
		AppHost host = new AppHost();
		MainActivity app = host.start();
		if (GlobalVars.d.getAllFromRC_MAIN().isEmpty()) {
			// A new phone has no remote yet: hand MainActivity what CreateRC returns for a TV remote.
			Intent tv = new Intent().putExtra("ACTION", 0).putExtra("RC_NAME", "TV").putExtra("RC_TYPE", 0)
					.putExtra("RC_ICON_ID", -100).putExtra("RC_SLAVE", (byte) 0).putExtra("RC_THEME", 0)
					.putExtra("RC_BACKGROUND", 0);
			app.onActivityResult(5, 5, tv);
		}
		AppHost.waitFor(() -> false, 4000);
		View screen = app.getWindow().getDecorView();
		List<String> texts = new ArrayList<>();
		AppHost.texts(screen, texts);
		System.out.println("Screen texts: " + texts);
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new android.graphics.Canvas(shot));
		File out = new File("target/start-screen.png");
		try (FileOutputStream f = new FileOutputStream(out)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, f);
		}
		System.out.println("Screenshot: " + out.getAbsolutePath());
		host.stop();
		gateway.stop();
	}
}
