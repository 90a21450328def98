/*
 * Each frame scales the view down about its centre, which initialize takes from the view's size,
 * and lowers its alpha; fill-after holds the final frame.
 */
package com.mirozo.tlsmart.animations;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Shrinks a view about its centre to nothing while it fades out.
 */
public class ShrinkAnimationOut extends Animation {

	private float centerX;
	private float centerY;

	public ShrinkAnimationOut(int durationMillis) {
		setDuration(durationMillis);
		setFillAfter(true);
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		centerX = width / 2f;
		centerY = height / 2f;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Scale and alpha both equal 1 - interpolatedTime: both are 0.75 at 0.25 and 0 at the end,
		// so the view ends invisible.
		float scale = 1f - interpolatedTime;
		t.getMatrix().setScale(scale, scale, centerX, centerY);
		t.setAlpha(1f - interpolatedTime);
	}
}
