/*
 * Callback when a long-clicked BaseView is released, with left and top.
 */
package com.mirozo.tlsmart.util;

import com.mirozo.tlsmart.views.BaseView;

public interface MyLongClickReleaseListener {
	public void myLongClickRelease(BaseView tilView, int left, int top); 
}
