package com.mirozo.tlsmart.util;

/**
 * For send scene data
 */

public class SceneSendData {
	/**
	 * One payload with its delay and address, and isSW carried alongside it.
	 */
	public byte[] data;
	public int delay;
	public int addr;
	public boolean isSW;
}
