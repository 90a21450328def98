package com.mirozo.tlsmart.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

/**
 * Animations of the composer menu: its buttons fly out of the toggle corner (bottom left of the
 * wrapper) and back into it, and the toggle's plus icon rotates.
 */
public class MyAnimations {

	/**
	 * Each child of the wrapper moves from the corner to its own place, one after another, and
	 * becomes visible and clickable.
	 */
	public static void startAnimationsIn(ViewGroup viewgroup, int durationMillis) {
		int count = viewgroup.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = viewgroup.getChildAt(i);
			child.setVisibility(View.VISIBLE);
			child.setClickable(true);
			child.setFocusable(true);

			Animation animation = new TranslateAnimation(-child.getLeft(), 0,
					viewgroup.getHeight() - child.getBottom(), 0);
			animation.setFillAfter(true);
			animation.setDuration(durationMillis);
			animation.setStartOffset((i * 100) / (-1 + count < 1 ? 1 : -1 + count));
			animation.setInterpolator(new OvershootInterpolator(2F));
			child.startAnimation(animation);
		}
	}

	/**
	 * The reverse of startAnimationsIn: each child moves back into the corner and is then hidden
	 * and no longer clickable.
	 */
	public static void startAnimationsOut(ViewGroup viewgroup, int durationMillis) {
		int count = viewgroup.getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = viewgroup.getChildAt(i);

			Animation animation = new TranslateAnimation(0, -child.getLeft(), 0,
					viewgroup.getHeight() - child.getBottom());
			animation.setFillAfter(true);
			animation.setDuration(durationMillis);
			animation.setStartOffset(((count - i) * 100) / (-1 + count < 1 ? 1 : -1 + count));
			animation.setInterpolator(new AnticipateInterpolator(2F));
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation arg0) {
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {
				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					child.clearAnimation();
					child.setVisibility(View.GONE);
					child.setClickable(false);
					child.setFocusable(false);
				}
			});
			child.startAnimation(animation);
		}
	}

	/**
	 * Turns a view about its centre from fromDegrees to toDegrees and keeps the end angle.
	 */
	public static Animation getRotateAnimation(float fromDegrees, float toDegrees, int durationMillis) {
		RotateAnimation rotate = new RotateAnimation(fromDegrees, toDegrees,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(durationMillis);
		rotate.setFillAfter(true);
		return rotate;
	}
}
