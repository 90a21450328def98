/*
 * Static screen size and page counters. init takes the density, width and height from the display
 * of the given context, which it casts to Activity, only while any of them is still 0. It then
 * resets the four page and edit-page counters on every call.
 */
package com.mirozo.tlsmart;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class Configure {

	// 移动时的flag
	public static boolean isMove = false;

	public static final int defaultPages = 3;
	// 屏幕属性（初始化为0）
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	public static float screenDensity = 0;
	
	public static int curentPage = 0;
	public static int countPages = 0;

	public static int curentEditPage = 0;
	public static int countEditPages = 0;
	
	/**
	 * Not set by init; these stay 0 unless other code assigns them.
	 */
	public static int realScreenWidth = 0;
	public static int realScreenHeight = 0;
	
	public static int curentPageChoose = 0;
	public static int countPagesChoose = 0;
	public static int defaultPagesChoose = 3;
	
	// 初始化手机属性
	public static void init(Context mContext) {
		// 获取手机属性（0值代表第一次使用）
		if (screenDensity == 0 || screenWidth == 0 || screenHeight == 0) {
			DisplayMetrics dm = new DisplayMetrics();
			((Activity) mContext).getWindowManager().getDefaultDisplay()
					.getMetrics(dm);
			screenDensity = dm.density;
			screenHeight = dm.heightPixels;
			screenWidth = dm.widthPixels;
		}

		// 初始化数据状态
		curentPage = 0;
		countPages = 0;
		curentEditPage = 0;
		countEditPages = 0;
	}
}
