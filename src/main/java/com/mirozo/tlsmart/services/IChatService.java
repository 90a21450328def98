/*
 * Declares the calls that other code makes on the connection service without knowing its
 * implementation. These cover panel control, learning and timers, slave devices addressed by byte
 * address and int password, file sending, discovery, and queries of connection state. Only
 * signatures are given here, so the call order and any threading rules belong to the implementing
 * class.
 */
package com.mirozo.tlsmart.services;

import com.mirozo.tlsmart.util.SetTimerData;

import java.util.List;

public interface IChatService {
	public void controlPanel(byte addr, byte type, boolean isone, byte status);
	/**
	 * Return type is the CONNECT_TYPE nested in HeartBeatService.
	 */
	public HeartBeatService.CONNECT_TYPE getConnectType();
	public void disconnect();
	public void syncTimersInfo();
	public void sendStudy(byte passage, byte carrier);
	public void cancleStudy();
	public void notifySenFile(String name);
	public void sendIRRFData(byte[] data, int click_id);
	public void initTCPSendFile();
	public void changeMd5(int md5);
	public void  cancelSendFile();
	public void sendAckSendFile(boolean ok, String name);
	public void testPasswd(byte addr, int passwd);
	public void isSlaveDeviceOnline();
	/**
	 * Takes the device's current password alongside the new one.
	 */
	public void changeDevicePasswd(byte addr, int oldPasswd, int newPasswd);
	public void addSlaveDevice();
	public void delSlaveDevice(byte addr, int passwd);
	public void findSlaveDevice();
	public void updateIsInputYKBPasswd(int yes);
	public void getTimerID();
	public void operateTimer(byte timerID, byte operate);
	/**
	 * Both this method and sendSetTimer take a SetTimerData value; changeTimer edits an existing
	 * timer.
	 */
	public void changeTimer(SetTimerData setTimerData);
	public void sendCheck1(boolean eq);
	public void sendSetTimer(SetTimerData data);
	public void updateIsBreak();
	public void updateServerIP();
	public boolean getKeepAlive();
	public List<String> getAllIPs();
	public void sendDiscovery();
	public void sendDiscoveryNeighbours();
	public void readyToSendNeighbour(String ip);
	public void getServerIP();
	/**
	 * The boolean flag controls whether IP information is fetched during the sync.
	 */
	public void syncSlaveDevices(boolean getIP);
	public boolean getGatewayOnline();
}
