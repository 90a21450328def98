package com.mirozo.tlsmart.custom;

import java.util.List;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirozo.tlsmart.R;

/**
 * Builds the bottom menus: one row per DialogItem, in list order, shown at the bottom of the
 * screen at full width.
 */
public class Tools {

	public static Dialog createCustomDialog(Context context, List<DialogItem> items, int style) {
		return createMenu(context, items, style);
	}

	/**
	 * The menu of a component tapped in the editor; it differs from createCustomDialog only in
	 * the style it is given.
	 */
	public static Dialog createMyCustomDialog(Context context, List<DialogItem> items, int style) {
		return createMenu(context, items, style);
	}

	private static Dialog createMenu(Context context, List<DialogItem> items, int style) {
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout dialogView = (LinearLayout) inflater.inflate(R.layout.custom_dialog_layout, null);
		dialogView.setOrientation(LinearLayout.VERTICAL);
		final Dialog customDialog = new Dialog(context, style);
		// The list is read now; each row closes only this dialog, so an item may open another
		// menu from its onClick.
		for (final DialogItem item : items) {
			View row = inflater.inflate(item.getViewId(), dialogView, false);
			TextView text = findText(row);
			if (text != null) {
				text.setText(item.getTextId());
			}
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					customDialog.dismiss();
					item.onClick();
				}
			});
			dialogView.addView(row);
		}

		// From the bottom, at full width.
		Window dialogWindow = customDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = -1000;
		lp.gravity = Gravity.BOTTOM;
		dialogView.setMinimumWidth(10000);
		customDialog.onWindowAttributesChanged(lp);
		customDialog.setCanceledOnTouchOutside(true);
		customDialog.setCancelable(true);
		customDialog.setContentView(dialogView);
		if (context instanceof Activity) {
			Activity a = (Activity) context;
			if (!a.isFinishing()) {
				customDialog.show();
			}
		}
		return customDialog;
	}

	/**
	 * The row itself when it is a TextView, else its first TextView.
	 */
	private static TextView findText(View v) {
		if (v instanceof TextView) {
			return (TextView) v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				TextView t = findText(g.getChildAt(i));
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}
}
