/*
 * Mutable record for one device entry, read field by field when list rows are drawn.
 */
package com.mirozo.tlsmart.services;

public class DeviceElement {
	/**
	 * Signed byte; the list adapter masks it with 0xff, so -1 shows as 255.
	 */
	public byte addr;
	public byte type;
	public byte status;
	public byte extraInfo;
	public String name;
	public float temperature;
	public byte humidity;
	public boolean lock;
	public int passwd;
}
