/*
 * Timer record held as bytes; OfflineAdapter reads timerDays as a weekday bitmask and treats
 * timerOpen 1 or 3 as on.
 */
package com.mirozo.tlsmart.util;

public class SetTimerData {
	public byte timerID; 
	public byte[] timerNameBytes; 
	public byte timerHour; 
	public byte timerMinute;
	public byte timerDays; 
	public byte timerOpen; 
	public byte[] timerCodecData;
	public byte timerAddr;
	
}
