/*
 * Each frame scales the view about its own centre and lowers its alpha in step; setFillAfter keeps
 * the final frame applied once the animation ends.
 */
package com.mirozo.tlsmart.animations;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Grows a view about its centre to twice its size while it fades out.
 */
public class EnlargeAnimationOut extends Animation {

	private float centerX;
	private float centerY;

	public EnlargeAnimationOut(int durationMillis) {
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
		// interpolatedTime runs from 0 to 1, so scale goes from 1 to 2: at 0.5 the view is 1.5
		// times its size and half transparent.
		float scale = 1f + interpolatedTime;
		t.getMatrix().setScale(scale, scale, centerX, centerY);
		t.setAlpha(1f - interpolatedTime);
	}
}
