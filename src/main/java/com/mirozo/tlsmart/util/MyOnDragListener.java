/*
 * Callback with no arguments for a drag; gets no view or position.
 */
package com.mirozo.tlsmart.util;

public interface MyOnDragListener {

	public void onDragListener();
}
