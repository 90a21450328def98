package com.mirozo.tlsmart.util;

/**
 * For store Key Info in Remote Control, Include: KEY_NAME KEY_VCOUNT KEY_POS
 * KEY_STUDY
 */

public class KeyData {
	public int code;
	public int state;
	public int vcount;
	/**
	 * RcCopyUtils copies data tables only for keys whose study value is 1 or 2.
	 */
	public int study;
	public int pos;
	public int extra;
	public String name;
}
