/*
 * Same fields as SceneData plus a description and raw data bytes.
 */
package com.mirozo.tlsmart.util;

public class SceneDataEx {
	
	public int id;
	public int type;
	public String description;
	public byte[] data;
	public int delay;
	public int addr;
}
