/*
 * Value holder pairing a display name with a byte code and a selected flag.
 */
package com.mirozo.tlsmart.util;

public class CarrierData {
	public String name;
	public byte carrier;
	public boolean choose;
	
	public CarrierData(String name, byte carrier, boolean choose) {
		this.name = name;
		this.carrier = carrier;
		this.choose = choose;
	}
}
