package com.mirozo.tlsmart.util;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mirozo.tlsmart.R;

/**
 * Static helpers shared by the screens: the loading dialogs and a hex dump for debugging.
 */
public class GlobalFuns {

	/**
	 * Builds a dialog with a spinner and msg. It is not shown: the caller calls show().
	 * cancelable also lets a touch outside the dialog cancel it.
	 */
	public static Dialog createLoadingDialog(Context ctx, String msg, boolean cancelable) {
		return createDialog(ctx, createLoadingView(ctx, msg), cancelable);
	}

	private static Dialog createDialog(Context ctx, View content, boolean cancelable) {
		Dialog dialog = new Dialog(ctx);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(content);
		Window window = dialog.getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelable);
		return dialog;
	}

	/**
	 * The study dialog of the editor. With hasHint (combination study) it adds two buttons:
	 * continue posts MESSAGE_CONTINUE_STUDY (24) to h, which studies the next code, and
	 * finish posts MESSAGE_END_STUDY (25), which ends the study. Without hasHint it is the
	 * plain loading dialog.
	 */
	public static Dialog createLoadingDialogEx(Context ctx, final Handler h, String msg, boolean cancelable, boolean hasHint) {
		if (!hasHint) {
			return createLoadingDialog(ctx, msg, cancelable);
		}
		LinearLayout layout = createLoadingView(ctx, msg);
		LinearLayout buttons = new LinearLayout(ctx);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		buttons.setGravity(Gravity.CENTER);

		Button next = new Button(ctx);
		next.setText(R.string.confirm);
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				h.sendEmptyMessage(GlobalVars.MESSAGE_CONTINUE_STUDY);
			}
		});
		Button end = new Button(ctx);
		end.setText(R.string.cancle);
		end.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				h.sendEmptyMessage(GlobalVars.MESSAGE_END_STUDY);
			}
		});
		buttons.addView(next);
		buttons.addView(end);
		layout.addView(buttons);
		return createDialog(ctx, layout, cancelable);
	}

	/** The manifest's signature permission that a sender needs before Android 13. */
	public static final String APP_BROADCAST = "com.mirozo.tlsmart.permission.APP_BROADCAST";

	/**
	 * Registers a screen's receiver for the service's broadcasts, so only this app's own
	 * broadcasts reach it: from Android 13 it is not exported, and before that a sender must
	 * hold APP_BROADCAST.
	 */
	public static void registerAppReceiver(Context ctx, BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			ctx.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			ctx.registerReceiver(receiver, filter, APP_BROADCAST, null);
		}
	}

	/**
	 * Prints the bytes as two-digit hex, ten to a line.
	 */
	public static void printArray(byte[] data) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < data.length; i++) {
			sb.append(String.format("%02X ", data[i] & 0xFF));
			if (i % 10 == 9) {
				sb.append("\n");
			}
		}
		System.out.println("len " + data.length + ":\n" + sb.toString());
	}

	private static LinearLayout createLoadingView(Context ctx, String msg) {
		int pad = DensityUtil.dip2px(ctx, 16);

		LinearLayout layout = new LinearLayout(ctx);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(pad, pad, pad, pad);
		layout.setMinimumWidth(DensityUtil.dip2px(ctx, 160));
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(0xCC000000);
		bg.setCornerRadius(DensityUtil.dip2px(ctx, 8));
		layout.setBackground(bg);

		ProgressBar spinner = new ProgressBar(ctx);
		spinner.setIndeterminate(true);
		layout.addView(spinner);

		TextView text = new TextView(ctx);
		text.setText(msg);
		text.setTextColor(Color.WHITE);
		text.setGravity(Gravity.CENTER);
		text.setPadding(0, pad / 2, 0, 0);
		layout.addView(text);
		return layout;
	}
}
