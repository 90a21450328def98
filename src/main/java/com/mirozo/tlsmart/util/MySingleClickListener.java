/*
 * Callback for a single click on a BaseView, with left and top.
 */
package com.mirozo.tlsmart.util;

import com.mirozo.tlsmart.views.BaseView;

public interface MySingleClickListener {
	public void mySingleClick(BaseView tilView, int left, int top);
}
