/*
 * Callback for a long click on a BaseView, with left and top.
 */
package com.mirozo.tlsmart.util;

import com.mirozo.tlsmart.views.BaseView;

public interface MyLongClickListener {

	public void myLongClick(BaseView moveView, int left, int top);
}
