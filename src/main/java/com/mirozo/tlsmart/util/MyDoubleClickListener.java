/*
 * Callback for a double click on a BaseView; receives the clicked view.
 */
package com.mirozo.tlsmart.util;

import com.mirozo.tlsmart.views.BaseView;

public interface MyDoubleClickListener {
	public void myDoubleClick(BaseView tilView);
}
