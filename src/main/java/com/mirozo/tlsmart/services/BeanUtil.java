/*
 * Defines the numeric action codes and the shared text charset used by the service code. Each
 * request code is paired with a reply code one higher, so an exchange can be matched by adding one
 * to the request. The codes form four groups: basic data, IP and online checks from 0x0001,
 * gateway operations from 0x0064, and heartbeat from 0x00C8.
 */
package com.mirozo.tlsmart.services;

import java.nio.charset.Charset;

public class BeanUtil {
	
	/**
	 * Stored as short, so every code here fits in 16 bits. Sending data uses 0x0001 and its
	 * acknowledgement 0x0002.
	 */
	public final static short ACTION_SEND_DATA = 0X0001;
	public final static short ACTION_SEND_DATA_ACK = 0X0002;
	public final static short ACTION_GET_IP = 0X0003;
	public final static short ACTION_GET_IP_ACK = 0X0004;
	
	public final static short ACTION_GET_DATA = 0X0005;
	public final static short ACTION_GET_DATA_ACK = 0X0006;
	
	public final static short ACTION_CHECK_ONLINE = 0X0007;
	public final static short ACTION_CHECK_ONLINE_ACK = 0X0008;
	
	/**
	 * Gateway codes start at 0x0064 (decimal 100), clear of the basic range.
	 */
	public final static short ACTION_GATEWAY_LOGIN = 0X0064;
	public final static short ACTION_GATEWAY_LOGIN_OK = 0X0065;
	public final static short ACTION_GATEWAY_SET_KEY = 0X0066;
	public final static short ACTION_GATEWAY_SET_KEY_ACK = 0X0067;
	public final static short ACTION_GATEWAY_DEL_KEY = 0X0068;
	public final static short ACTION_GATEWAY_DEL_KEY_ACK = 0X0069;
	public final static short ACTION_GATEWAY_GET_IPD = 0X006A;
	public final static short ACTION_GATEWAY_GET_IPD_ACK = 0X006B;
	
	public final static short ACTION_GATEWAY_GET_DATA = 0X006C;
	public final static short ACTION_GATEWAY_GET_DATA_ACK= 0X006D;
	public final static short ACTION_GATEWAY_SEND_DATA = 0X006E;
	public final static short ACTION_GATEWAY_SEND_DATA_ACK = 0X006F;
	
	/**
	 * Heartbeat request 0x00C8 (decimal 200) is answered by 0x00C9.
	 */
	public final static short ACTION_HEART_BREAK = 0X00C8;
	public final static short ACTION_HEART_BREAK_RESPONSE = 0X00C9;

	/**
	 * UTF-8 charset for converting strings to and from bytes.
	 */
	public final static Charset charset = Charset.forName("utf-8");
}
