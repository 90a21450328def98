package com.mirozo.tlsmart.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

/**
 * Draws a frame around the last pressed button. It covers the whole page, takes the button's
 * rect in page coordinates, and lets every touch through to the buttons below.
 */
public class RectView extends View {
	private Paint mPaint;
	private Rect rect;

	public RectView(Context context, Rect rect) {
		super(context);
		this.rect = rect;
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(0xffff8c00);
		mPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
		setClickable(false);
		setFocusable(false);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (rect != null) {
			canvas.drawRect(rect, mPaint);
		}
	}
}
