/*
 * Holds a single Activity in a public static field that any code can read or replace.
 */
package com.mirozo.tlsmart.util;

import android.app.Activity;

public class AppManager {
	public static Activity context;
}
