/*
 * Mutable record for one component: ids, image references, two rectangles, page, extra and view
 * state.
 */
package com.mirozo.tlsmart.util;

import android.graphics.Rect;

public class ComponentData {
	public int id;
	public int type;
	public int img;
	public int pimg;
	public Rect lrect;
	public Rect prect;
	public int page;
	public int extra;
	public int viewState;
}
