/*
 * Plain holder for a view's type, id, name, page and bounding Rect.
 */
package com.mirozo.tlsmart.util;

import android.graphics.Rect;

public class ViewInfo {
	public int viewType;
	public String viewId;
	public String viewName;
	public int viewPage;
	public Rect viewRect;
}
