package com.mirozo.tlsmart;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The chooser's pages: the same pager as ScrollLayout, but the page shown is written to
 * Configure.curentPageChoose.
 */
public class ScrollLayoutChoose extends ScrollLayout {

	public ScrollLayoutChoose(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void savePage(int page) {
		Configure.curentPageChoose = page;
	}
}
