/*
 * Mutable record for a stored device: id, key, name, MAC, choose flag and password.
 */
package com.mirozo.tlsmart.util;

public class DeviceData {
	public int id; 
	public String key;
	public String name;
	public String mac;
	public int choose;
	public int passwd;
	
	/**
	 * Parameter order puts name before key, unlike the field order, so callers must pass them in
	 * this order.
	 */
	public void setData(int id, String name, String key, String mac, int choose, int passwd) {
		this.id = id;
		this.name = name;
		this.key = key;
		this.mac = mac;
		this.choose = choose;
		this.passwd = passwd;
	}
}
