/*
 * Holds screen width and height alongside realWidth and realHeight values.
 */
package com.mirozo.tlsmart.util;

public class ScreenInfo {
	public int width;
	public int height;
	public int realWidth;
	public int realHeight;
}
