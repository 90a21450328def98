/*
 * Callback for a drop, with from and to indexes and dropPos.
 */
package com.mirozo.tlsmart.util;

public interface MyOnDropListener {
	
	public void onDropListener(final int from, final int to, final int dropPos);
}
