/*
 * Builds a dialog entirely in code. The Builder only stores texts and listeners; create()
 * assembles a white vertical card of title, message, divider line and a horizontal button row, and
 * sets it as the dialog's content. Sizes are given in dp and turned into pixels with the screen
 * density. Each button is a clickable TextView wired by addButton.
 */
package com.mirozo.tlsmart.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A modal alert: a title, a message and one or two buttons. Built with CustomDialog.Builder;
 * a button calls its listener with this dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE, and a
 * button without a listener closes the dialog.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * The fields are read only when create() runs, so a setter called after create() changes
	 * nothing on a dialog already built.
	 */
	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setTitle(int title) {
			// The resource id is resolved to its string at once, through the builder's context.
			this.title = context.getString(title);
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public CustomDialog create() {
			// Theme_Dialog with no title bar and a transparent window background leaves only the
			// rounded card visible; the window feature is requested before setContentView, as
			// Android requires.
			final CustomDialog dialog = new CustomDialog(context, android.R.style.Theme_Dialog);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			float d = context.getResources().getDisplayMetrics().density;
			// Padding is 16 dp: at density 2.0 it is 32 px, and addButton's vertical padding is
			// then 32 * 3 / 4 = 24 px.
			int pad = (int) (16 * d);

			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			GradientDrawable bg = new GradientDrawable();
			bg.setColor(Color.WHITE);
			bg.setCornerRadius(8 * d);
			layout.setBackgroundDrawable(bg);
			layout.setMinimumWidth((int) (280 * d));

			TextView titleView = new TextView(context);
			titleView.setText(title);
			titleView.setTextSize(18);
			titleView.setTypeface(Typeface.DEFAULT_BOLD);
			titleView.setTextColor(0xff333333);
			titleView.setGravity(Gravity.CENTER);
			titleView.setPadding(pad, pad, pad, pad / 2);
			layout.addView(titleView);

			TextView messageView = new TextView(context);
			messageView.setText(message);
			messageView.setTextSize(16);
			messageView.setTextColor(0xff555555);
			messageView.setGravity(Gravity.CENTER);
			messageView.setPadding(pad, pad / 2, pad, pad);
			layout.addView(messageView);

			View line = new View(context);
			line.setBackgroundColor(0xffdddddd);
			// The divider is one dp high but at least one pixel: at density 0.75, (int) 0.75 is 0,
			// which is raised to 1.
			layout.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, (int) d)));

			LinearLayout buttons = new LinearLayout(context);
			buttons.setOrientation(LinearLayout.HORIZONTAL);
			// The positive button is added whether or not its text was set.
			addButton(dialog, buttons, positiveButtonText, positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE, pad);
			// Without a negative button only the positive one is shown.
			if (negativeButtonText != null) {
				addButton(dialog, buttons, negativeButtonText, negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE, pad);
			}
			layout.addView(buttons);

			dialog.setContentView(layout);
			return dialog;
		}

		private void addButton(final CustomDialog dialog, LinearLayout buttons, String text,
				final DialogInterface.OnClickListener listener, final int which, int pad) {
			TextView button = new TextView(context);
			button.setText(text);
			button.setTextSize(16);
			button.setTextColor(which == DialogInterface.BUTTON_POSITIVE ? 0xff1e88e5 : 0xff777777);
			button.setGravity(Gravity.CENTER);
			button.setPadding(pad, pad * 3 / 4, pad, pad * 3 / 4);
			button.setClickable(true);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						// A listener replaces the default dismiss, so a listener that should also
						// close the dialog has to call dismiss on the dialog it is given.
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
			// Width 0 with weight 1 splits the row evenly: two buttons each take half, and a lone
			// button takes the whole width.
			buttons.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
	}
}
