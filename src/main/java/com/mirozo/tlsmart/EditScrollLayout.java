package com.mirozo.tlsmart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * The editor's pages, side by side: page i sits at x = i * width, and the page shown is scrolled
 * to x = 0. Unlike ScrollLayout it never changes page by itself (no swipe), so a long-press drag
 * of a component is not taken over; EditMain turns pages with setToScreen and keeps
 * Configure.curentEditPage and the title itself. A tap on an empty area reaches the click
 * listener.
 */
public class EditScrollLayout extends ViewGroup {

	private int mCurScreen;

	public EditScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				child.layout(left, 0, left + width, b - t);
				left += width;
			}
		}
		// Pages may be added or removed after setToScreen, and the width is known only now.
		scrollTo(mCurScreen * width, 0);
	}

	/**
	 * Shows page n at once, with no animation; before the first layout it is applied when laid
	 * out.
	 */
	public void setToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		mCurScreen = whichScreen;
		scrollTo(whichScreen * getWidth(), 0);
		invalidate();
	}
}
