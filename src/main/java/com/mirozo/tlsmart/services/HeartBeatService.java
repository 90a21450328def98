/*
 * Keeps the app connected to a home gateway over UDP, either directly on the local Wi-Fi network
 * or through a remote server, and lets phones on the same network find each other and copy the
 * app's databases over TCP. onCreate loads the chosen device's key and password from GlobalVars.d,
 * binds three UDP sockets (gateway replies on 9100, remote replies on 9500, neighbour traffic on
 * 9988), starts a receive thread for each, and schedules NetworkTimerTask once a second. That
 * timer picks Wi-Fi or mobile data, broadcasts discovery, sends keep-alives or remote probes on
 * the INTERVAL periods, and broadcasts the link state. Clients reach the gateway through
 * ServiceBinder, whose calls build command packets and send them locally while isKeepAlive is set,
 * some falling back to the remote server while isGatewayOnline is set. The receive threads parse
 * replies, update the shared static lists devices, onlineDevices and allTimers, and report results
 * as broadcast Intents carrying a BROADCAST_ACK code.
 */
package com.mirozo.tlsmart.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.mirozo.tlsmart.R;
import com.mirozo.tlsmart.enumeration.JJBUTTON;
import com.mirozo.tlsmart.util.DeviceData;
import com.mirozo.tlsmart.util.GlobalVars;
import com.mirozo.tlsmart.util.SetTimerData;
import com.mirozo.tlsmart.util.StreamTool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.io.RandomAccessFile;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HeartBeatService extends Service
{
	/**
	 * One binder object is handed to every client in onBind, so all bound components drive the
	 * same sockets and state.
	 */
	private ServiceBinder serviceBinder = new ServiceBinder();
	private Handler handler=new Handler();
	private Handler remoteHandler=new Handler();
	/**
	 * Static so that activities can read them directly: devices is the slave list rebuilt from
	 * each SYNC_SLAVE_DEVICES_ACK, and CHECK2_ACK refreshes its status, temperature and humidity
	 * in place; onCreate replaces it with an empty list.
	 */
	public static List<DeviceElement> devices;
	/**
	 * Rebuilt from scratch by each CHECK2_ACK; the sync handlers read it to carry online status
	 * over into the freshly rebuilt devices list.
	 */
	public static List<DeviceElement> onlineDevices;
	/**
	 * Each TIMER_GET_INFO_ACK record is appended here; after onCreate nothing in this class
	 * empties it, so repeated syncs add to whatever is already stored.
	 */
	public static List<SetTimerData> allTimers;
	/**
	 * Set by NetworkTimerTask: WIFI_REMOTE while searching on Wi-Fi, WIFI_LOCAL on each keep-alive
	 * tick, GPRS_REMOTE on mobile data, INVALID with no network.
	 */
	public CONNECT_TYPE connectType;
	/**
	 * quit is polled at the top of each receive loop; sync is stored by syncSlaveDevices and picks
	 * the BROADCAST_ACK_VALUE of the later SYNC_SLAVE_DEVICES_ACK broadcast, 0 when true and 1
	 * when false.
	 */
	private boolean quit,sync;
	/**
	 * client talks to the gateway, remoteClient to the remote server and neighbourClient to other
	 * phones; each socket both sends and, on its own thread, receives, so replies come back to the
	 * port it is bound to.
	 */
	private DatagramSocket client,remoteClient,neighbourClient;
	/**
	 * Empty until a FIND_ACK from the gateway sets it to the sender's address; sendLocalData
	 * always targets it at gatewayPort.
	 */
	public String gatewayIP="";
	public final String fujianIP="";
	/**
	 * gatewayPort receives framed local commands and discovery broadcasts; getIPPort on routerIP
	 * answers the get-IP request; remotePort is replaced by the port carried in a head 4 reply.
	 */
	public int gatewayPort=9001;
	public int getIPPort=9300;
	public String remoteIP;
	public int remotePort=9600;
	/**
	 * Local bind ports: 9100 for gateway replies, 9988 for neighbour UDP on every phone, 9989 for
	 * the file-transfer TCP server, 9500 for remote replies.
	 */
	public int localUDPPort=9100;
	public int localNeighbourServerUDPPort=9988;
	public int localNeighbourTCPPort=9989;
	public int remoteUDPPort=9500;
	/**
	 * Password last entered for the gateway; it goes into new device rows, into broadcast 36, and
	 * its two low bytes into broadPacket.
	 */
	private int currentYKBInputPasswd;
	/**
	 * md5 is the 32-character key of the chosen gateway; null means none is chosen, and the packet
	 * builders that copy key bytes need it non-null and exactly 32 bytes long. routerIP is the
	 * get-IP target loaded from the device list.
	 */
	public String md5,routerIP;
	/**
	 * Counts keep-alives sent since the last valid frame; any frame from the gateway resets it to
	 * 0, and reaching 3 ends the local session.
	 */
	private int aliveTimes;
	/**
	 * Gates every discovery broadcast; cleared when the gateway rejects the password, set again by
	 * updateIsInputYKBPasswd.
	 */
	private boolean isInputYKBPasswd;
	private boolean isBreak;
	ServerSocket ss = null;
	public String broadcastIP="";
	/**
	 * Address whose file offer was accepted in sendAckSendFile; a NOTIFY_RECEIVE from that address
	 * starts one download and clears it.
	 */
	private String acceptedNeighbourIP;
	/**
	 * Four-byte heads of the remote protocol; bytes 2 and 3 hold the type, and initRemoteUDP
	 * handles reply types 2, 4, 6 and 8, one above the request types 1, 3, 5 and 7 sent here.
	 */
	private final byte[] getIPPacket=new byte[]{(byte)0xFF,(byte)0xEE,0x00,0x03};
	private final byte[] checkGatewayPacketHead=new byte[]{(byte)0xFF,(byte)0xEE,0x00,0x07};
	private final byte[] sendDataPacketHead=new byte[]{(byte)0xFF,(byte)0xEE,0x00,0x01};
	private final byte[] getDataPacketHead=new byte[]{(byte)0xFF,(byte)0xEE,0x00,0x05};
	/**
	 * Set by FIND_ACK; while true the Wi-Fi branch of NetworkTimerTask sends no remote get-IP or
	 * gateway probes.
	 */
	public boolean isPasswordWrong;
	private Timer networkTimer;
	/**
	 * isDiscovery means a gateway was found on Wi-Fi, isKeepAlive that it is answering locally,
	 * isGetIP that the remote address is known, isGatewayOnline that the remote server reported
	 * the gateway online.
	 */
	public boolean isDiscovery,isKeepAlive,isGetIP,isGatewayOnline;
	/**
	 * isFirst and isFirstDiscoverty are cleared once and never set again here, so their actions
	 * run once per service life; isFirstCheckGateway is reset on every Wi-Fi tick, so each switch
	 * to mobile data sends one immediate get-IP.
	 */
	private boolean isFirst=true,isFirstDiscoverty=true,isFirstCheckGateway=true;
	/**
	 * ACTION_NAME carries gateway and remote events; ACTION_NAME2 carries neighbour, file-transfer
	 * and GET_ALL_IPS_ACK events.
	 */
	private String ACTION_NAME="com.mirozo.tlsmart.jiajiazhienng";
	private String ACTION_NAME2="com.mirozo.tlsmart.jiajiazhienng2";
	/**
	 * Enum constants are single shared instances, so these counters are the same across the Wi-Fi
	 * and mobile branches and across service instances.
	 */
	INTERVAL broadcast=INTERVAL.BROADCAST;
	INTERVAL keepAlive=INTERVAL.KEEPALIVE;
	INTERVAL checkGateway=INTERVAL.CHECK_GATEWAY;
	INTERVAL getIP = INTERVAL.GETIP;
	
	/**
	 * Command bytes go at index 0 of a packet and so at index 2 of the framed datagram; most
	 * replies use the command value plus one.
	 */
	private final byte FIND=0x17;
	private final byte FIND_ACK=0x18;
	private final byte CHANGE_IP=0x13;
	private final byte CHANGE_IP_ACK=0x14;
	
	private final byte KEEPALIVE=0x22;
	private final byte KEEPALIVE_ACK=0x23;
	
	private final byte CHECK1=(byte)0xA1;
	private final byte CHECK1_ACK=(byte)0xA2;
	private final byte CHECK2=(byte)0xA3;
	private final byte CHECK2_ACK=(byte)0xA4;
	
	private final byte SEND_RF=(byte)0xD3;
	private final byte SEND_RF_ACK=(byte)0xD4;
	private final byte SEND_IR=(byte)0xD1;
	private final byte SEND_IR_ACK=(byte)0xD2;
	
	private final byte STUDY_IR_ACK=(byte)0xB2;
	private final byte STUDY_RF_ACK=(byte)0xB4;
	
	private final byte STUDY_FAIL=(byte)0xB5;
	private final byte STUDY_IR_FAIL=(byte)0xB2;
	private final byte STUDY_RF_FAIL=(byte)0xB4;
	
	private final byte CANCLE_STUDY=(byte)0xC1;
	private final byte CANCLE_STUDY_ACK=(byte)0xC2;
	
	private final byte SYNC_SLAVE_DEVICES=(byte)0xF1;
	private final byte SYNC_SLAVE_DEVICES_TYPE=(byte)0x0F;
	private final byte SYNC_SLAVE_DEVICES_ACK=(byte)0xF2;
	
	private final byte LOCK_DEVICE=(byte)0xF3;
	private final byte LOCK_DEVICE_ACK=(byte)0xF4;
	
	private final byte TEST_PASSWD=(byte)0xF5;
	private final byte TEST_PASSWD_ACK=(byte)0xF6;
	
	private final byte ADD_SLAVE_DEVICE=(byte)0xE1;
	private final byte ADD_SLAVE_DEVICE_FIND=0x00;
	private final byte ADD_SLAVE_DEVICE_SURE=0x01;
	private final byte ADD_SLAVE_DEVICE_ACK=(byte)0xE2;
	
	private final byte DEL_SLAVE_DEVICE=(byte)0xE3;
	private final byte DEL_SLAVE_DEVICE_SURE=0x00;
	private final byte DEL_SLAVE_DEVICE_ACK=(byte)0xE4;
	
	private final byte CONTROL_PANEL=(byte)0xD5;
	private final byte CONTROL_PANEL_ACK=(byte)0xD6;
	
	private final byte GET_ALL_IPS=(byte)0x24;
	private final byte GET_ALL_IPS_ACK=(byte)0x25;
	
	private final byte TIMER_GET_ID=(byte)0x71;
	private final byte TIMER_GET_ID_ACK=(byte)0x72;
	
	private final byte TIMER_SET=(byte)0x73;
	private final byte TIMER_SET_ACK=(byte)0x74;
	
	private final byte TIMER_CHANGE=(byte)0x75;
	private final byte TIMER_CHANGE_ACK=(byte)0x76;
	
	private final byte TIMER_DELETE=(byte)0x77;
	private final byte TIMER_DELETE_ACK=(byte)0x78;
	
	private final byte TIMER_GET_INFO=(byte)0x79;
	private final byte TIMER_GET_INFO_ACK=(byte)0x7A;
	private final byte TIMER_GET_INFO_BUSY_ACK=(byte)0x7B;
	
	
	/**
	 * FIND followed by the password's high and low bytes; onCreate and the binder overwrite
	 * indices 1 and 2 in place, so later broadcasts carry the new password.
	 */
	private final byte[] broadPacket=new byte[]{FIND,0x00,0x00,0x00,0x00,0x00};
	private final byte[] getAllIPsPacket=new byte[]{GET_ALL_IPS};
	/**
	 * Framed as FF EE 22 22 EF FE, since the checksum of a single byte is that byte.
	 */
	private final byte[] keepAlivePacket=new byte[]{KEEPALIVE};
	
	private byte ledBeep;
	private byte softwareVersion=0x30;
	
	/**
	 * READY_SEND and READY_RECEIVE share values with CHANGE_IP and CHANGE_IP_ACK, but they travel
	 * only on the neighbour socket, whose loop has its own switch.
	 */
	private final byte READY_SEND=0x13;
	private final byte READY_RECEIVE=0x14;
	private final byte REFUSE_RECEIVE=0x15;
	private final byte NOTIFY_RECEIVE=0x16;
	/**
	 * One-byte neighbour messages, framed by sendLocalNeighbourUDPData with the same head,
	 * checksum and end marker as gateway packets.
	 */
	private final byte[] broadNeighbourPacket=new byte[]{FIND};
	private final byte[] broadNeighbourAckPacket=new byte[]{FIND_ACK};
	private final byte[] receiveNeighbourAckPacket=new byte[]{READY_RECEIVE};
	private final byte[] refuseNeighbourAckPacket=new byte[]{REFUSE_RECEIVE};
	private final byte[] sendNeighbourPacket=new byte[]{READY_SEND};
	private final byte[] notifySendFilePacket=new byte[]{NOTIFY_RECEIVE};
	
	
	public enum CONNECT_TYPE
	{
		WIFI_REMOTE,GPRS_REMOTE,WIFI_LOCAL,INVALID
	}
	
	public enum LOCAL_ACTION
	{
		BROADCAST,KEEPALIVE,SENDDATA
	}
	
	public enum NETWORK
	{
		NONETWORK,WIFI,GPRS
	}
	
	@Override
	public IBinder onBind(Intent arg0)
	{
		return serviceBinder;
	}
	
	/**
	 * The stored device state has to be loaded into md5 and broadPacket, and the three sockets
	 * bound, before the timer's first run at delay 0 starts sending through them.
	 */
	@Override
	public void onCreate()
	{
		super.onCreate();
		devices=new ArrayList<DeviceElement>();
		onlineDevices = new ArrayList<DeviceElement>();
		allTimers=new ArrayList<SetTimerData>();
		quit=false;
		aliveTimes=0;
		GlobalVars.currentDevice=null;
		
		// Without the database helper the service cannot load devices, so it relaunches the app's
		// launcher activity and kills its own process.
		if(GlobalVars.d==null)
		{
			int pid=android.os.Process.myPid();
			Intent i=getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
			i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(i);
			android.os.Process.killProcess(pid);
		}
		
		// A stored value of "0" is treated as no address: it is rewritten to empty and routerIP
		// becomes empty.
		String ip=GlobalVars.d.getDeviceListMac();
		if(ip!=null)
		{
			if(ip.equals("0"))
			{
				GlobalVars.d.updateDeviceListMac("");
				this.routerIP="";
			}
			else
			{
				this.routerIP=ip;
			}
		}
		
		// The first row with choose above 0 becomes the current device and supplies key and
		// password; with no such row, or an empty list, md5 stays null and the password bytes are
		// zero.
		List<DeviceData> dev=GlobalVars.d.getAllFromDevieList();
		if(dev.size()>0)
		{
			boolean hasChoose=false;
			for(int i=0;i<dev.size();i++)
			{
				if(dev.get(i).choose>0)
				{
					GlobalVars.currentDevice=dev.get(i);
					this.md5=dev.get(i).key;
					int passwd=dev.get(i).passwd;
					this.currentYKBInputPasswd=passwd;
					// Password split big endian: 1234 is 0x04D2, giving broadPacket[1]=0x04 and
					// broadPacket[2]=0xD2.
					this.broadPacket[1]=(byte) ((passwd&0xFF00)>>8);
					this.broadPacket[2]=(byte) (passwd&0x00FF);
					break;
				}
				if(!hasChoose)
				{
					this.md5=null;
					this.currentYKBInputPasswd=0;
					this.broadPacket[1]=0x00;
					this.broadPacket[2]=0x00;
				}
			}
		}
		else
		{
			this.md5=null;
			this.currentYKBInputPasswd=0;
			this.broadPacket[1]=0x00;
			this.broadPacket[2]=0x00;
		}
		
		// Discovery broadcasts start enabled; the gateway's FIND_ACK decides whether the password
		// was accepted.
		this.isInputYKBPasswd=true;
		
		initLocalUDP();
		initRemoteUDP();
		initLocalNeighbourUDP();
		
		NetworkTimerTask network=new NetworkTimerTask();
		networkTimer=new Timer(true);
		// Daemon timer, first run at once, then once per second; the INTERVAL periods count these
		// one-second ticks.
		networkTimer.schedule(network, 0, 1000);
		getLocalIpAddress();
	}
	
	/**
	 * ss is null when no file transfer was started, and the catch absorbs that. Setting quit stops
	 * each receive loop only after its blocking receive returns; cancelling the timer stops all
	 * scheduled sends.
	 */
	@Override
	public void onDestroy()
	{
		try
		{
			ss.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		 quit=true;
		 this.networkTimer.cancel();
		super.onDestroy();
	}
	
	/**
	 * Most calls go locally while isKeepAlive is true and fall back to the remote server while
	 * isGatewayOnline is true; study, slave pairing, password and timer-ID calls work only
	 * locally. Results arrive later as broadcasts, not as return values.
	 */
	public class ServiceBinder extends Binder implements IChatService
	{
		
		@Override
		public CONNECT_TYPE getConnectType()
		{
			return connectType;
		}
		
		/**
		 * The subtype is used only for RF (0xB3); IR study always sends subtype 0, and other study
		 * types send nothing.
		 */
		@Override
		public void sendStudy(byte studyType,byte studySubType)
		{
			if(isKeepAlive)
			{
				if(studyType==(byte)0xB1)
				{
					sendLocalData(studyPacket((byte)0xB1,(byte)0x00));
				}
				else if(studyType==(byte)0xB3)
				{
					sendLocalData(studyPacket((byte)0xB3,studySubType));
				}
			}
		}
		
		@Override
		public void cancleStudy()
		{
			if(isKeepAlive)
			{
				sendLocalData(cancleStudyPacket());
			}
		}
		
		/**
		 * Writes addr into index 2 of the caller's array before sending, so that array is changed
		 * in place; remote sends wrap it with getSendDataPacket.
		 */
		@Override
		public void sendIRRFData(byte[] data, int addr)
		{
			if(data!=null)
			{
				data[2]=(byte) (addr);
				if(isKeepAlive)
				{
					sendLocalData(data);
				}
				else if(isGatewayOnline)
				{
					sendRemoteCodeData(data);
				}
			}
		}

		@Override
		public void syncSlaveDevices(boolean b)
		{
			sync=b;
			if(isKeepAlive)
			{
				sendLocalData(syncSlaveDevicesPacket());
			}
			else if(isGatewayOnline)
			{
				sendRemoteData(syncSlaveDevicesPacket());
			}
		}
		
		/**
		 * Asks for the online slaves with their temperature and humidity; the reply is CHECK2_ACK,
		 * handled in both receive loops.
		 */
		@Override
		public void isSlaveDeviceOnline()
		{
			if(isKeepAlive)
			{
				sendLocalData(check2Packet());
			}
			else if(isGatewayOnline)
			{
				sendRemoteData(check2Packet());
			}
		}

		/**
		 * setTime true puts 0x10 in byte 1; the packet always carries the current weekly time from
		 * check1Packet.
		 */
		@Override
		public void sendCheck1(boolean setTime)
		{
			if(isKeepAlive)
			{
				sendLocalData(check1Packet(setTime));
			}
			else if(isGatewayOnline)
			{
				sendRemoteData(check1Packet(setTime));
			}
		}

		/**
		 * Find and add are two stages of pairing told apart by byte 1 of the ADD_SLAVE_DEVICE
		 * packet, 0x00 to find and 0x01 to confirm; both need the local link.
		 */
		@Override
		public void findSlaveDevice()
		{
			if(isKeepAlive)
			{
				sendLocalData(findSlaveDevicePacket());
			}
		}

		@Override
		public void addSlaveDevice()
		{
			if(isKeepAlive)
			{
				sendLocalData(addSlaveDevicePacket());
			}
		}

		@Override
		public void delSlaveDevice(byte slave, int passwd)
		{
			if(isKeepAlive)
			{
				sendLocalData(delSlaveDevicePacket(slave,passwd));
			}
		}

		@Override
		public boolean getKeepAlive()
		{
			return isKeepAlive;
		}

		/**
		 * Sends the same framed broadPacket as the timer to the current broadcastIP, which stays
		 * empty until the first Wi-Fi tick computes it.
		 */
		@Override
		public void sendDiscovery()
		{
			if(isInputYKBPasswd)
			{
				sendLocalUDPData(broadcastIP,gatewayPort,broadPacket,false);
			}
		}

		@Override
		public boolean getGatewayOnline()
		{
			return isGatewayOnline;
		}

		/**
		 * Every phone running this service listens on 9988 and answers FIND with FIND_ACK; this
		 * phone's own copy of the broadcast is skipped by the sender-address check.
		 */
		@Override
		public void sendDiscoveryNeighbours()
		{
			sendLocalNeighbourUDPData(broadcastIP,localNeighbourServerUDPPort,broadNeighbourPacket,false);
		}

		/**
		 * Offers data to one neighbour, whose service reports it as broadcast 24 carrying this
		 * phone's address.
		 */
		@Override
		public void readyToSendNeighbour(String ip)
		{
			sendLocalNeighbourUDPData(ip,localNeighbourServerUDPPort,sendNeighbourPacket,false);
		}

		@Override
		public void initTCPSendFile()
		{
			initSendFile();
		}

		@Override
		public void updateIsBreak()
		{
			isBreak=true;
		}

		/**
		 * Accepting records ip so the later NOTIFY_RECEIVE from it is honoured; refusing leaves
		 * acceptedNeighbourIP unchanged.
		 */
		@Override
		public void sendAckSendFile(boolean ack, String ip)
		{
			if(ack)
			{
				acceptedNeighbourIP=ip;
				sendLocalNeighbourUDPData(ip,localNeighbourServerUDPPort,receiveNeighbourAckPacket,false);
			}
			else
			{
				sendLocalNeighbourUDPData(ip,localNeighbourServerUDPPort,refuseNeighbourAckPacket,false);
			}
		}

		/**
		 * Re-enables discovery after a rejected password and writes num into broadPacket, so the
		 * next broadcast, manual or timed, carries it.
		 */
		@Override
		public void updateIsInputYKBPasswd(int num)
		{
			isInputYKBPasswd=true;
			currentYKBInputPasswd=num;
			broadPacket[1]=(byte)((num&0XFF00)>>8);
			broadPacket[2]=(byte)(num&0X00FF);
		}

		/**
		 * For slave 0x00 the stored password is replaced before the gateway answers, so a failing
		 * LOCK_DEVICE_ACK still leaves the new value in currentYKBInputPasswd.
		 */
		@Override
		public void changeDevicePasswd(byte slave, int oldPasswd,
				int newPasswd)
		{
			if(isKeepAlive)
			{
				if(slave==0x00)
				{
					currentYKBInputPasswd=newPasswd;
				}
				sendLocalData(lockDevicePacket(slave,oldPasswd,newPasswd));
			}
		}

		@Override
		public void testPasswd(byte slave, int passwd)
		{
			if(isKeepAlive)
			{
				sendLocalData(testPasswdPacket(slave,passwd));
			}
		}

		/**
		 * The addresses arrive later in GET_ALL_IPS_ACK as broadcast 37 on ACTION_NAME2; this
		 * method always returns null.
		 */
		@Override
		public List<String> getAllIPs()
		{
			if(isKeepAlive)
			{
				sendLocalData(getAllIPsPacket);
			}
			return null;
		}

		/**
		 * Tells the neighbour to connect now; initTCPSendFile has to open the server socket first,
		 * because the neighbour connects as soon as NOTIFY_RECEIVE arrives.
		 */
		@Override
		public void notifySenFile(String ip)
		{
			sendLocalNeighbourUDPData(ip,localNeighbourServerUDPPort,notifySendFilePacket,false);
		}

		@Override
		public void getTimerID()
		{
			if(isKeepAlive)
			{
				sendLocalData(getTimerIDPacket());
			}
		}

		/**
		 * Two TIMER_SET packets go out back to back: schedule and name first, then target address
		 * and code bytes; local link only.
		 */
		@Override
		public void sendSetTimer(SetTimerData data)
		{
			if(isKeepAlive)
			{
				sendLocalData(setTimerPacket1(data.timerID,
						data.timerOpen,
						data.timerDays,
						data.timerHour,
						data.timerMinute,
						data.timerNameBytes
						));
				sendLocalData(setTimerPacket2(
						data.timerID,
						data.timerAddr,
						data.timerCodecData
						));
			}
		}

		/**
		 * Replies come back one timer per TIMER_GET_INFO_ACK and are appended to allTimers.
		 */
		@Override
		public void syncTimersInfo()
		{
			if(isKeepAlive)
			{
				sendLocalData(syncTimerInfoPacket());
			}
			else if(isGatewayOnline)
			{
				sendRemoteData(syncTimerInfoPacket());
			}
		}

		/**
		 * Sends TIMER_DELETE with operate as its payload; remotely it goes inside a send-type
		 * frame.
		 */
		@Override
		public void operateTimer(byte id, byte operate)
		{
			if(isKeepAlive)
			{
				sendLocalData(operateTimerIDPacket(id,operate));
			}
			else if(isGatewayOnline)
			{
				sendRemoteCodeData(operateTimerIDPacket(id,operate));
			}
		}

		/**
		 * Only the schedule and name packet is sent; the code bytes are not sent again on change.
		 */
		@Override
		public void changeTimer(SetTimerData data)
		{
			if(isKeepAlive)
			{
				sendLocalData(changeTimerPacket1(data.timerID,
						data.timerOpen,
						data.timerDays,
						data.timerHour,
						data.timerMinute,
						data.timerNameBytes
						));
			}
			else if(isGatewayOnline)
			{
				sendRemoteCodeData(changeTimerPacket1(data.timerID,
						data.timerOpen,
						data.timerDays,
						data.timerHour,
						data.timerMinute,
						data.timerNameBytes
						));
			}
		}

		/**
		 * Closing the server socket makes a pending accept() throw, so the transfer thread ends in
		 * its finally block and still sends the done broadcast; nulling ss lets initSendFile open
		 * a new one.
		 */
		@Override
		public void cancelSendFile()
		{
			try
			{
				ss.close();
				ss=null;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		/**
		 * When no row has that id, md5 keeps its previous value.
		 */
		@Override
		public void changeMd5(int id)
		{
			List<DeviceData> devs=GlobalVars.d.getAllFromDevieList();
			for(int i=0;i<devs.size();i++)
			{
				DeviceData d=devs.get(i);
				if(d.id==id)
				{
					md5=d.key;
					break;
				}
			}
		}

		/**
		 * Clears only the local flags; the next Wi-Fi tick falls into the search branch and
		 * discovery broadcasts resume every 3 seconds.
		 */
		@Override
		public void disconnect()
		{
			isKeepAlive=false;
			isDiscovery=false;
		}

		/**
		 * Returns without sending when the phone has no IPv4 address; check true puts 0x00 in byte
		 * 1 of the packet, false puts 0x01.
		 */
		@Override
		public void controlPanel(byte slave,byte type, boolean check, byte cmd)
		{
				final String ip=getLocalIpAddress();
				if(ip!=null)
				{
					final int port=localUDPPort;
					if(isKeepAlive)
					{
							byte[] data=controlPanelPacket(slave,type,check,cmd,ip,port);
							sendLocalData(data);
					}
					else if(isGatewayOnline)
					{
							sendRemoteCodeData(controlPanelPacket(slave,type,check,cmd,ip,port));
					}
				}
		}

		/**
		 * Both go only over the local link; initLocalUDP checks the CHANGE_IP reply for an echo of
		 * the payload.
		 */
		@Override
		public void getServerIP()
		{
			if(isKeepAlive)
			{
				sendLocalData(getIPPacket());
			}
		}

		@Override
		public void updateServerIP()
		{
			if(isKeepAlive)
			{
				sendLocalData(changeIPPacket());
			}
		}
	}
	
	/**
	 * Framed send to the gateway found by discovery; before that gatewayIP is empty.
	 */
	public void sendLocalData(byte[] data)
	{
		sendLocalUDPData(gatewayIP,gatewayPort,data,false);
	}
	
	/**
	 * Remote send for commands that carry codes or settings, wrapped with head type 1.
	 */
	public void sendRemoteCodeData(byte[] data)
	{
		sendRemoteUDPData(remoteIP, remotePort, getSendDataPacket(data));
	}
	
	/**
	 * Remote send for queries, wrapped with head type 5; their replies come back as head type 6.
	 */
	public void sendRemoteData(byte[] data)
	{
		sendRemoteUDPData(remoteIP, remotePort, getGetDataPacket(data));
	}
	
	/**
	 * 40 bytes: head FF EE 00 03, big-endian length 32, then the key at offset 8; md5 must be
	 * non-null and at most 32 bytes, and a shorter key leaves trailing zeros.
	 */
	public byte[] getGetIPPacket()
	{
		byte[] data=new byte[getIPPacket.length+4+32];
		byte[] md5Byte=md5.getBytes();
		byte[] lenByte=intToByteArray(32);
		System.arraycopy(getIPPacket, 0, data, 0, getIPPacket.length);
		System.arraycopy(lenByte, 0, data, getIPPacket.length, lenByte.length);
		System.arraycopy(md5Byte, 0, data, data.length-32, md5Byte.length);
		
		return data;
	}
	
	/**
	 * Layout: head FF EE 00 05, four-byte big-endian length, 32-byte key, then the framed command
	 * FF EE, d, checksum, EF FE. For a 6-byte d the packet is 51 bytes and the length field 43,
	 * counting everything after the first 8 bytes.
	 */
	public byte[] getGetDataPacket(byte[] d)
	{
		byte[] data=new byte[d.length+8+32+5];
		byte[] md5Byte=md5.getBytes();
		byte[] lenByte=intToByteArray(d.length+32+5);
		for(int i=0;i<4;i++)
		{
			data[i]=getDataPacketHead[i];
		}
		for(int i=0;i<4;i++)
		{
			data[i+4]=lenByte[i];
		}
		for(int i=0;i<32;i++)
		{
			data[i+8]=md5Byte[i];
		}
		
		byte[] sn=new byte[]{(byte) 0xFF,(byte) 0xEE};
		byte[] crc=new byte[]{doCRC(d, d.length),(byte) 0xEF,(byte) 0xFE};
		System.arraycopy(sn, 0, data, 40, 2);
		System.arraycopy(d, 0, data, 42, d.length);
		System.arraycopy(crc, 0, data, data.length-3, crc.length);
		
		return data;
	}
	
	/**
	 * Same layout as getGetDataPacket, but with head FF EE 00 01.
	 */
	public byte[] getSendDataPacket(byte[] d)
	{
		byte[] data=new byte[d.length+8+32+5];
		byte[] md5Byte=md5.getBytes();
		byte[] lenByte=intToByteArray(d.length+32+5);
		for(int i=0;i<4;i++)
		{
			data[i]=sendDataPacketHead[i];
		}
		for(int i=0;i<4;i++)
		{
			data[i+4]=lenByte[i];
		}
		for(int i=0;i<32;i++)
		{
			data[i+8]=md5Byte[i];
		}
		
		byte[] sn=new byte[]{(byte) 0xFF,(byte) 0xEE};
		byte[] crc=new byte[]{doCRC(d, d.length),(byte) 0xEF,(byte) 0xFE};
		System.arraycopy(sn, 0, data, 40, 2);
		System.arraycopy(d, 0, data, 42, d.length);
		System.arraycopy(crc, 0, data, data.length-3, crc.length);
		
		return data;
	}
	
	// Non-raw frames get a two-byte head in front and CRC plus end marker behind
	private void sendLocalNeighbourUDPData(String serverIP,int port,byte[] byteData,final boolean raw)
	{
		// If the name does not resolve, addr stays null after the stack trace. Each send runs on a
		// new thread because Android forbids network calls on the main thread, where binder calls
		// from activities run.
		InetAddress addr = null;
		try
		{
			addr = InetAddress.getByName(serverIP);
		}
		catch (UnknownHostException e1)
		{
			e1.printStackTrace();
		}
		if(raw)
		{
			final DatagramPacket sendPacket = new DatagramPacket(byteData,byteData.length,addr, port);
			new Thread()
			{
				@Override
				public void run()
				{
					try
					{
						neighbourClient.send(sendPacket);
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}.start();
		}
		else
		{
			// Framed layout: FF EE, payload, checksum, EF FE, five bytes longer than the payload;
			// a 1-byte FIND becomes FF EE 17 17 EF FE.
			byte[] sendData=new byte[byteData.length+5];
			
			byte crc=doCRC(byteData,byteData.length);
			byte[] sn=new byte[]{(byte) 0xFF,(byte) 0xEE};
			byte[] end=new byte[]{crc,(byte) 0xEF,(byte) 0xFE};
			System.arraycopy(sn, 0, sendData, 0, 2);
			System.arraycopy(byteData, 0, sendData, 2, byteData.length);
			System.arraycopy(end, 0, sendData, sendData.length-3, end.length);
			
			final DatagramPacket sendPacket = new DatagramPacket(sendData,sendData.length,addr, port);
			new Thread()
			{
				@Override
				public void run()
				{
					try
					{
						neighbourClient.send(sendPacket);
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}.start();
		}
	}
	
	/**
	 * Same framing as the neighbour sender, but through client, so gateway replies reach the
	 * initLocalUDP loop on 9100; raw true sends the bytes unframed.
	 */
	private void sendLocalUDPData(String serverIP,int port,byte[] byteData,final boolean raw)
	{
		InetAddress addr = null;
		try
		{
			addr = InetAddress.getByName(serverIP);
		}
		catch (UnknownHostException e1)
		{
			e1.printStackTrace();
		}
		if(raw)
		{
			final DatagramPacket sendPacket = new DatagramPacket(byteData,byteData.length,addr, port);
			new Thread()
			{
				@Override
				public void run()
				{
					try
					{
						client.send(sendPacket);
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}.start();
		}
		else
		{
			byte[] sendData=new byte[byteData.length+5];
			
			byte crc=doCRC(byteData,byteData.length);
			byte[] sn=new byte[]{(byte) 0xFF,(byte) 0xEE};
			byte[] end=new byte[]{crc,(byte) 0xEF,(byte) 0xFE};
			System.arraycopy(sn, 0, sendData, 0, 2);
			System.arraycopy(byteData, 0, sendData, 2, byteData.length);
			System.arraycopy(end, 0, sendData, sendData.length-3, end.length);
			
			final DatagramPacket sendPacket = new DatagramPacket(sendData,sendData.length,addr, port);
			new Thread()
			{
				@Override
				public void run()
				{
					try
					{
						client.send(sendPacket);
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
					}
			}.start();
		}
	}
	
	/**
	 * Sends the bytes as given, without local framing, since every caller passes a packet already
	 * built with a remote head.
	 */
	private void sendRemoteUDPData(String serverIP,int port,byte[] byteData)
	{
		InetAddress addr = null;
		try
		{
			addr = InetAddress.getByName(serverIP);
		}
		catch (UnknownHostException e1)
		{
			e1.printStackTrace();
		}
		final DatagramPacket sendPacket = new DatagramPacket(byteData,byteData.length,addr, port);
		new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					remoteClient.send(sendPacket);
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	/**
	 * Wi-Fi wins when both Wi-Fi and mobile data are connected; other connected network types
	 * count as neither.
	 */
	private NETWORK checkWifi()
	{
		boolean isWifiConnect=false,isGPRSConnect=false;
		ConnectivityManager cm=(ConnectivityManager) getSystemService(HeartBeatService.this.CONNECTIVITY_SERVICE);
		NetworkInfo[] networkInfos=cm.getAllNetworkInfo();
		for(int i=0;i<networkInfos.length;i++)
		{
			if(networkInfos[i].getState()==NetworkInfo.State.CONNECTED)
			{
				// 0 and 1 are ConnectivityManager's TYPE_MOBILE and TYPE_WIFI values.
				if(networkInfos[i].getType()==0)
				{
					isGPRSConnect=true;
				}
				else if(networkInfos[i].getType()==1)
				{
					isWifiConnect=true;
				}
			}
		}
		if((!isWifiConnect)&&(!isGPRSConnect))
		{
			return NETWORK.NONETWORK;
		}
		else
		{
			if(isWifiConnect)
			{
				return NETWORK.WIFI;
			}
			else if((!isWifiConnect)&&isGPRSConnect)
			{
				return NETWORK.GPRS;
			}
		}
		return NETWORK.NONETWORK;
	}

	/**
	 * Binds 9500 and runs one thread that reads server replies until quit; a reply starts FF EE, a
	 * two-byte type and a four-byte body length, and each handled type updates state and
	 * broadcasts on ACTION_NAME.
	 */
	private void initRemoteUDP()
	{
		try
		{
			// Creating the socket unbound lets setReuseAddress take effect before bind, so
			// rebinding while an old socket lingers can still succeed.
			remoteClient=new DatagramSocket(null);
				remoteClient.setReuseAddress(true);
				remoteClient.bind(new InetSocketAddress(remoteUDPPort));
		}
		catch (SocketException e1)
		{
			e1.printStackTrace();
		}
		new Thread(){
			@Override
			public void run()
			{
				while(!quit)
				{
					// A new 1024-byte buffer each round; bytes past the datagram's end stay zero,
					// so fixed-offset reads beyond a short reply see zeros.
					byte[] recvBuf = new byte[1024];
					
					final DatagramPacket recvPacket = new DatagramPacket(recvBuf, recvBuf.length);
					try
					{
						remoteClient.receive(recvPacket);
					}catch (Exception e)
					{
						e.printStackTrace();
					}
					
					// A receive packet has no address until a datagram arrives, so a failed
					// receive leaves it null and the round is skipped.
					if(recvPacket.getAddress()!=null)
					{
						byte[] recvData=recvPacket.getData();
						if(recvData[0]==(byte)0xFF&&recvData[1]==(byte)0xEE)
						{
							short head=getHead(recvData);
							int len=getLength(recvData);
							// The body is len bytes from offset 8, so len must be at most 1016 to
							// stay inside the 1024-byte buffer.
							byte[] body=getData(recvData,len);
							
							Intent mIntent=new Intent(ACTION_NAME);
							Bundle b=new Bundle();
							
							switch(head)
							{
								// Type 2 reply: broadcast 22 unless byte 12 is the character 'D'.
								case 2:
									if(recvData[12]!='D')
									{
										b.putByte("BROADCAST_ACK", (byte)22);
										mIntent.putExtras(b);
										sendBroadcast(mIntent);
									}
									break;
									
								case 4:
									remoteIP=String.format("%d.%d.%d.%d", body[3]&0xFF,body[2]&0xFF,body[1]&0xFF,body[0]&0xFF);
									// The router address is saved once it has produced an answer,
									// and isGetIP switches the timer from get-IP requests to
									// gateway-online probes.
									GlobalVars.d.updateDeviceListMac(routerIP);
									isGetIP=true;
									remotePort=byteArrayToInt(body, 4);
									
									// Probes the gateway at once instead of waiting up to nine
									// seconds for the checkGateway interval.
									sendRemoteUDPData(remoteIP,remotePort,checkGatewayOnlinePacket());
									
									break;
									
								// Type 6 carries a framed gateway reply after four leading body
								// bytes; stripping them leaves FF EE with the command at index 2,
								// so the offsets below match the local handlers.
								case 6:
									byte[] getDataBody=new byte[body.length-4];
									System.arraycopy(body, 4, getDataBody, 0, getDataBody.length);
									if(getDataBody[0]==(byte)0xFF&&getDataBody[1]==(byte)0xEE)
									{
										switch(getDataBody[2])
										{
											case CHECK2_ACK:
												// Count at byte 8, then one 4-byte record per slave
												// from byte 9: address, temperature, humidity, and a
												// fourth byte that is skipped. Every known slave is
												// first marked offline, then each listed one online.
												byte num=getDataBody[8];
												onlineDevices.clear();
												for(int i=0;i<devices.size();i++)
												{
													devices.get(i).status=0;
												}
												for(int i=9;i<(num*4+9); )
												{
													byte addr=getDataBody[i];
													int temp=getDataBody[i+1];
													byte humidity=getDataBody[i+2];
													
													DeviceElement e=new DeviceElement();
													e.addr=addr;
													e.status=1;
													
													// Low 7 bits minus 40, plus 0.5 when the top bit is
													// set: 0x41 gives 25.0 and 0xC1 gives 25.5; widening
													// the byte to int keeps these masks correct for
													// negative bytes.
													float temperature=(temp&0x7F)-40.0f;
													if((temp&0x80)>0)
													{
														temperature+=0.5;
													}
													e.temperature=temperature;
													e.humidity=humidity;
													onlineDevices.add(e);
													
													for(int j=0;j<devices.size();j++)
													{
														if(devices.get(j).addr==addr)
														{
															devices.get(j).status=1;
															
															temperature=(temp&0x7F)-40.0f;
															if((temp&0x80)>0)
															{
																temperature+=0.5;
															}
															devices.get(j).temperature=temperature;
															devices.get(j).humidity=humidity;
															break;
														}
													}
													i+=4;
												}
												
												// Remote status goes out as broadcast 21, followed
												// by broadcast 48 carrying a copy of the inner frame
												// as BROADCAST_ACK_ARRAY.
												b.putByte("BROADCAST_ACK", (byte)21);
												mIntent.putExtras(b);
												sendBroadcast(mIntent);
												
												Intent intent=new Intent(ACTION_NAME);
												Bundle bundle=new Bundle();
												byte[] array=new byte[getDataBody.length];
												for(int i=0;i<getDataBody.length;i++)
												{
													array[i]=getDataBody[i];
												}
												bundle.putByte("BROADCAST_ACK", (byte)48);
												bundle.putByteArray("BROADCAST_ACK_ARRAY", array);
												intent.putExtras(bundle);
												sendBroadcast(intent);
												break;
												
											case SYNC_SLAVE_DEVICES_ACK:
												// Count at byte 9, then 2-byte records from byte 10:
												// a flags byte, then the address. Flags 0x35 give
												// type 3 from the high nibble, extraInfo 2 from bits
												// 1 to 3, and lock true from bit 0.
												byte n=getDataBody[9];
												// Online status is copied from onlineDevices before
												// devices is cleared, so rebuilt entries keep status
												// 1 for slaves the last CHECK2_ACK listed.
												List<DeviceElement> oldDevices=new ArrayList<DeviceElement>();
												for(int i=0;i<onlineDevices.size();i++)
												{
													DeviceElement e=new DeviceElement();
													e.addr=onlineDevices.get(i).addr;
													e.status=onlineDevices.get(i).status;
													oldDevices.add(e);
												}
												
												devices.clear();
												for(int i=10;i<(n*2+10); )
												{
													DeviceElement e=new DeviceElement();
													e.addr=getDataBody[i+1];
													e.type=(byte) ((getDataBody[i]&0xF0)>>4);
													e.extraInfo=(byte) ((getDataBody[i]&0x0E)>>1);
													if((byte)(getDataBody[i]&0x01)==0x01)
													{
														e.lock=true;
													}
													else if((byte)(getDataBody[i]&0x01)==0x00)
													{
														e.lock=false;
													}
													// The default name is the address as unsigned
													// decimal, so 0xC8 becomes "200".
													e.name=String.format("%d", e.addr&0xFF);
													e.status=0;
													if(oldDevices!=null)
													{
														for(int j=0;j<oldDevices.size();j++)
														{
															if(e.addr==oldDevices.get(j).addr)
															{
																if(oldDevices.get(j).status==1)
																{
																	e.status=1;
																}
															}
														}
													}
													devices.add(e);
													i+=2;
												}
												
												b.putByte("BROADCAST_ACK", (byte)12);
												if(sync)
												{
													b.putByte("BROADCAST_ACK_VALUE", (byte)0);
												}
												else
												{
													b.putByte("BROADCAST_ACK_VALUE", (byte)1);
												}
												mIntent.putExtras(b);
												sendBroadcast(mIntent);
												break;
												
											case CONTROL_PANEL_ACK:
												b.putByte("BROADCAST_ACK", (byte)41);
												b.putByte("BROADCAST_ACK_VALUE", getDataBody[9]);
												mIntent.putExtras(b);
												sendBroadcast(mIntent);
												break;
												
										// One timer per reply: byte 3 zero means no timers
										// (broadcast 33, value 0); byte 3 equal to byte 4 marks
										// the last record, stored and announced with value 1;
										// other records are stored silently.
										case TIMER_GET_INFO_ACK:
												if(getDataBody[3]==0)
												{
													b.putByte("BROADCAST_ACK", (byte)33);
													b.putByte("BROADCAST_ACK_VALUE", (byte)0);
													mIntent.putExtras(b);
													sendBroadcast(mIntent);
												}
												else if(getDataBody[3]==getDataBody[4])
												{
													SetTimerData timer=new SetTimerData();
													timer.timerID=getDataBody[5];
													timer.timerOpen=getDataBody[8];
													timer.timerDays=getDataBody[9];
													// The start time is a big-endian minute count: 0x01
													// 0xE6 is 486, giving hour 8 and minute 6; bytes 12
													// to 35 are the 24-byte name.
													short t=(short) (((getDataBody[10]&0xFF)<<8)|(getDataBody[11]&0xFF));
													timer.timerHour=(byte)(t/60);
													timer.timerMinute=(byte) (t-timer.timerHour*60);
													byte [] name=new byte[24];
													for(int i=12;i<=35;i++)
													{
														name[i-12]=getDataBody[i];
													}
													timer.timerNameBytes=name;
													allTimers.add(timer);
													b.putByte("BROADCAST_ACK", (byte)33);
													b.putByte("BROADCAST_ACK_VALUE", (byte)1);
													mIntent.putExtras(b);
													sendBroadcast(mIntent);
												}
												else
												{
													SetTimerData timer=new SetTimerData();
													timer.timerID=getDataBody[5];
													timer.timerOpen=getDataBody[8];
													timer.timerDays=getDataBody[9];
													short t=(short) (((getDataBody[10]&0xFF)<<8)|(getDataBody[11]&0xFF));
													timer.timerHour=(byte)(t/60);
													timer.timerMinute=(byte) (t-timer.timerHour*60);
													byte [] name=new byte[24];
													for(int i=12;i<=35;i++)
													{
														name[i-12]=getDataBody[i];
													}
													timer.timerNameBytes=name;
													allTimers.add(timer);
												}
												break;
												
											case TIMER_GET_INFO_BUSY_ACK:
												b.putByte("BROADCAST_ACK", (byte)32);
												mIntent.putExtras(b);
												sendBroadcast(mIntent);
												break;
												
										}
									}
									break;
									
								// Online exactly when the last body byte is 0x88; broadcast 20
								// when online, 18 otherwise.
								case 8:
									if(body[body.length-1]==(byte)0x88)
									{
										isGatewayOnline=true;
									}
									else
									{
										isGatewayOnline=false;
									}
									
									if(isGatewayOnline)
									{
										b.putByte("BROADCAST_ACK", (byte)20);
										mIntent.putExtras(b);
										sendBroadcast(mIntent);
									}
									else
									{
										b.putByte("BROADCAST_ACK", (byte)18);
										mIntent.putExtras(b);
										sendBroadcast(mIntent);
									}
									break;
									
							}
						}
					}
				}
				// Reached only after quit is set and the last receive has returned.
				try
				{
					remoteClient.close();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	/**
	 * Bytes 2 and 3 as a big-endian short: FF EE 00 04 gives 4.
	 */
	private short getHead(byte[] data)
	{
		byte[] headByte=new byte[2];
		for(int i=0;i<2;i++)
		{
			headByte[i]=data[i+2];
		}
		short head=byteArrayToShort(headByte,0);
		return head;
	}
	
	/**
	 * Bytes 4 to 7 as a big-endian int.
	 */
	private int getLength(byte[] data)
	{
		byte[] lenByte=new byte[4];
		for(int i=0;i<4;i++)
		{
			lenByte[i]=data[i+4];
		}
		int len=byteArrayToInt(lenByte,0);
		return len;
	}
	
	/**
	 * Returns null for a zero or negative length, so a type 4 or 6 reply with an empty body
	 * reaches its handler with body null.
	 */
	private byte[] getData(byte[] data,int len)
	{
		byte[] getData;
		if(len<=0)getData=null;
		else
		{
			getData=new byte[len];
			for(int i=0;i<len;i++)
			{
				getData[i]=data[i+8];
			}
		}
		return getData;
	}
	
	/**
	 * Big endian: 00 00 23 28 at the offset gives 9000.
	 */
	public int byteArrayToInt(byte[] b, int offset)
	{
		int value = 0;
		for (int i = 0; i < 4; i++)
		{
			int shift = (4 - 1 - i) * 8;
			value += (b[i + offset] & 0x000000FF) << shift;
		}
		return value;
	}
	
	/**
	 * The compound addition narrows to short at each step, so 0x80 0x00 yields -32768.
	 */
	public short byteArrayToShort(byte[] b, int offset)
	{
		short value=0;
		for(int i=0;i<2;i++)
		{
			int shift=(2-1-i)*8;
			value+=(b[i+offset]&0x000000FF)<<shift;
		}
		return value;
	}
	
	/**
	 * Big endian: 43 becomes 00 00 00 2B.
	 */
	public byte[] intToByteArray(int a)
	{
		byte[] data={(byte)((a>>24)&0xFF),(byte)((a>>16)&0xFF),(byte)((a>>8)&0xFF),(byte)(a&0xFF)};
		return data;
	}
	
	/**
	 * Serves this phone's two databases to the next neighbour that connects: the line
	 * Socket-DbFile=<length> and the main database bytes, then Socket-ImgFile=<length> and the
	 * image database bytes, the order receiveTCPSendFile reads them in.
	 */
	private void initSendFile()
	{
		isBreak=false;
		try
		{
			// The server socket is kept across transfers and created only when absent;
			// cancelSendFile closes and clears it.
			if(ss==null)
			{
				ss=new ServerSocket(localNeighbourTCPPort);
				ss.setReuseAddress(true);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		new Thread()
		{
			public void run()
			{
				Socket socket=null;
				try
				{
					// Blocks until one neighbour connects; each call serves a single connection.
					socket = ss.accept();
					
					OutputStream outStream = socket.getOutputStream();
					
					File uploadFile = getApplicationContext().getDatabasePath("SmartHome.db");
					File uploadImageFile = getApplicationContext().getDatabasePath("SmartHomeIMAGE.db");

					if (uploadFile != null)
					{
						RandomAccessFile fileOutStream = new RandomAccessFile(uploadFile, "r");
						fileOutStream.seek(0);
						byte[] buffer = new byte[1024];
						int len = -1;
						
						String fileHead = "Socket-DbFile=" + uploadFile.length() + "\r\n";
						outStream.write(fileHead.getBytes());
						// Pauses separate the header from the body and the two files from each
						// other.
						sleep(300);
						while ((len = fileOutStream.read(buffer)) != -1)
						{
							outStream.write(buffer, 0, len);
						}
					}
					sleep(500);
					if(uploadImageFile!=null)
					{
						RandomAccessFile fileOutStream = new RandomAccessFile(uploadImageFile, "r");
						fileOutStream.seek(0);
						byte[] buffer = new byte[1024];
						int len = -1;
						
						String fileHead = "Socket-ImgFile=" + uploadImageFile.length() + "\r\n";
						outStream.write(fileHead.getBytes());
						
						while ((len = fileOutStream.read(buffer)) != -1)
						{
							outStream.write(buffer, 0, len);
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				finally
				{
					try
					{
						socket.close();
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
					byte SEND_FILE_DONE=0x17;
					Intent mIntent2 = new Intent(ACTION_NAME2);
					Bundle b2 = new Bundle();
					b2.putByte("BROADCAST_ACK", SEND_FILE_DONE);
					mIntent2.putExtras(b2);
					sendBroadcast(mIntent2);
				}
			};
		}.start();
	}
	
	/**
	 * Returns the first non-loopback address without a colon, which skips IPv6 addresses; null
	 * when there is none or the interfaces cannot be listed.
	 */
	public String getLocalIpAddress()
	{
		try
		{
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();)
			{
				NetworkInterface intf = en.nextElement();
				
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();)
				{
					InetAddress inetAddress = enumIpAddr.nextElement();
					
					if (!inetAddress.isLoopbackAddress()&&inetAddress.getHostAddress().indexOf(":")==-1)
					{
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		}
		catch (SocketException ex)
		{
		}
		return null;
	}
	
	/**
	 * Listens on 9988 for other phones running this service and reports or answers each message by
	 * its sender's address.
	 */
	private void initLocalNeighbourUDP()
	{
		try
		{
			neighbourClient=new DatagramSocket(null);
			neighbourClient.setReuseAddress(true);
			neighbourClient.bind(new InetSocketAddress(localNeighbourServerUDPPort));
		}
		catch (SocketException e1)
		{
			e1.printStackTrace();
		}
		new Thread()
		{
			public void run()
			{
				while(!quit)
				{
					byte[] recvBuf = new byte[1024];
					
					final DatagramPacket recvPacket = new DatagramPacket(recvBuf, recvBuf.length);
					try
					{
						neighbourClient.receive(recvPacket);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					
					if(recvPacket.getAddress()!=null)
					{
						// InetAddress.toString gives host/literal, so index 1 of the split is the
						// dotted address used throughout this loop.
						String localAddress=getLocalIpAddress();
						// Ignore our own broadcasts
						if(recvPacket.getAddress().toString().split("\\/")[1].equals(localAddress))
						{
							continue;
						}
						byte[] recvData=recvPacket.getData();
						if(recvData[0]==(byte)0xFF&&recvData[1]==(byte)0xEE)
						{
							Intent mIntent2 = new Intent(ACTION_NAME2);
							Bundle b2 = new Bundle();
							switch(recvData[2])
							{
							// Another phone offers its data: broadcast 24 on ACTION_NAME2 with its
							// address, the same code FIND_ACK uses.
							case READY_SEND:
								Intent intent=new Intent(ACTION_NAME2);
								Bundle bundle=new Bundle();
								bundle.putByte("BROADCAST_ACK", (byte)24);
								bundle.putString("BROADCAST_ACK_VALUE", recvPacket.getAddress().toString().split("\\/")[1]);
								intent.putExtras(bundle);
								sendBroadcast(intent);
								break;
								
							// Answers to this phone's own offer: 20 when accepted, 21 when
							// refused, each with the neighbour's address.
							case READY_RECEIVE:
								b2.putByte("BROADCAST_ACK", (byte)20);
								b2.putString("BROADCAST_ACK_VALUE", recvPacket.getAddress().toString().split("\\/")[1]);
								mIntent2.putExtras(b2);
								sendBroadcast(mIntent2);
								break;
								
							case REFUSE_RECEIVE:
								b2.putByte("BROADCAST_ACK", (byte)21);
								b2.putString("BROADCAST_ACK_VALUE", recvPacket.getAddress().toString().split("\\/")[1]);
								mIntent2.putExtras(b2);
								sendBroadcast(mIntent2);
								break;
								
							case NOTIFY_RECEIVE:
								// Only the neighbour whose offer was accepted here is fetched from, once.
								if(recvPacket.getAddress().toString().split("\\/")[1].equals(acceptedNeighbourIP))
								{
									acceptedNeighbourIP=null;
									receiveTCPSendFile(recvPacket.getAddress().toString().split("\\/")[1]);
								}
								break;
								
							// Replies straight to the sender rather than broadcasting, so only the
							// searching phone gets the FIND_ACK.
							case FIND:
								sendLocalNeighbourUDPData(recvPacket.getAddress().toString().split("\\/")[1],localNeighbourServerUDPPort,broadNeighbourAckPacket,false);
								break;
								
							case FIND_ACK:
								b2.putByte("BROADCAST_ACK", (byte)24);
								b2.putString("BROADCAST_ACK_VALUE", recvPacket.getAddress().toString().split("\\/")[1]);
								mIntent2.putExtras(b2);
								sendBroadcast(mIntent2);
								break;
								
							}
						}
					}

				}
				try
				{
					neighbourClient.close();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			};
		}.start();
	}

	/**
	 * Connects to the sender's file server on 9989 and writes the two streams to smart_copy.db and
	 * smart_img_copy.db; broadcast 30 on ACTION_NAME2 reports that both were read.
	 */
	public void receiveTCPSendFile(final String ip)
	{
		new Thread()
		{
			
			@Override
			public void run()
			{
				try
				{
					Socket socket = new Socket(ip, localNeighbourTCPPort);

					OutputStream outStream = socket.getOutputStream();

					PushbackInputStream inStream = new PushbackInputStream(socket.getInputStream());

					File file1=null;
					FileOutputStream fileOutStream1=null;
					// Both target files are opened, and so truncated, before anything is read,
					// even if the transfer stops after the first header.
					file1 = GlobalVars.mContext.getApplicationContext().getDatabasePath("smart_copy.db");
					fileOutStream1 = new FileOutputStream(file1);

					File file2=null;
					FileOutputStream fileOutStream2=null;
					file2 = GlobalVars.mContext.getApplicationContext().getDatabasePath("smart_img_copy.db");
					fileOutStream2 = new FileOutputStream(file2);

					byte[] buffer = new byte[1024];
					int len = -1;
					long total = 0;
					
					// The header must be name=length; any other name, or a length of 0, ends the
					// thread without reading a body.
					String filehead = StreamTool.readLine(inStream);
					total=0;
					long filelen=0;
					if (filehead != null)
					{
						String[] items = filehead.split("=");
						if (items[0] != null && items[0].equals("Socket-DbFile"))
						{
							if (items[1] != null)
								filelen = Integer.parseInt(items[1]);
						}
					}

					if (filelen == 0)
					{
						return;
					}

					// Each read asks for at most the bytes still owed, so the next file's header
					// line is never consumed: for 2500 bytes the reads request 1024, 1024 and 452.
					while ((len = inStream.read(buffer, 0, (int)Math.min(buffer.length, filelen - total))) != -1)
					{
						fileOutStream1.write(buffer, 0, len);
						total += len;
						if (total >= filelen)
							break;
					}
					String filehead1 = StreamTool.readLine(inStream);
					
					total=0;
					filelen=0;
					if (filehead1 != null)
					{
						String[] items1 = filehead1.split("=");
						if (items1[0] != null && items1[0].equals("Socket-ImgFile"))
						{
							if (items1[1] != null)
								filelen = Integer.parseInt(items1[1]);
						}
					}
					
					if (filelen == 0)
					{
						return;
					}

					while ((len = inStream.read(buffer, 0, (int)Math.min(buffer.length, filelen - total))) != -1)
					{
						fileOutStream2.write(buffer, 0, len);
						total += len;
						if (total >= filelen)
							break;
					}
					
					// Sent only when both bodies were read; an early return or an exception sends
					// nothing.
					Intent mIntent2 = new Intent(ACTION_NAME2);
					Bundle b2 = new Bundle();
					b2.putByte("BROADCAST_ACK", (byte)30);
					mIntent2.putExtras(b2);
					sendBroadcast(mIntent2);
				}
				catch (UnknownHostException e)
				{
					e.printStackTrace();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Binds 9100 and runs the gateway reply loop: a valid frame starts FF EE, carries the command
	 * at index 2 and a status or subtype at index 3, and ends with checksum and EF FE.
	 */
	private void initLocalUDP()
	{
		try
		{
			client=new DatagramSocket(null);
			client.setReuseAddress(true);
			client.bind(new InetSocketAddress(localUDPPort));
		}
		catch (SocketException e1)
		{
			e1.printStackTrace();
		}
		new Thread(){
			@Override
			public void run()
			{
				while(!quit)
				{
					byte[] recvBuf = new byte[1024];
					
					final DatagramPacket recvPacket = new DatagramPacket(recvBuf, recvBuf.length);
					try
					{
						client.receive(recvPacket);
					}catch (Exception e)
					{
						e.printStackTrace();
					}
					
					if(recvPacket.getAddress()!=null)
					{
						byte[] recvData=recvPacket.getData();
						if(recvData[0]==(byte)0xFF&&recvData[1]==(byte)0xEE)
						{
							// Any valid frame, not only KEEPALIVE_ACK, counts as proof that the
							// gateway is alive.
							isKeepAlive=true;
							aliveTimes=0;
							
							Intent mIntent=new Intent(ACTION_NAME);
							Bundle b=new Bundle();
							
							switch(recvData[2])
							{
							case KEEPALIVE_ACK:
								isKeepAlive=true;
								aliveTimes=0;
								break;
								
							// Broadcast 0xA2 with frame byte 12 as its value.
							case CHECK1_ACK:
								b.putByte("BROADCAST_ACK", (byte)0xA2);
								b.putByte("BROADCAST_ACK_VALUE", recvData[12]);
								mIntent.putExtras(b);
								sendBroadcast(mIntent);
								break;
								
							// Same record layout as the remote handler, but online entries here
							// get address, status and humidity only, and temperature is written
							// onto the matching devices entry; reported as broadcast 3, then 48
							// with the datagram.
							case CHECK2_ACK:
								byte num=recvData[8];
								onlineDevices.clear();
								for(int i=0;i<devices.size();i++)
								{
									devices.get(i).status=0;
								}
								for(int i=9;i<(num*4+9); )
								{
									byte addr=recvData[i];
									byte temp=recvData[i+1];
									byte humidity=recvData[i+2];
									
									DeviceElement e=new DeviceElement();
									e.addr=addr;
									e.status=1;
									e.humidity=humidity;
									onlineDevices.add(e);
									
									for(int j=0;j<devices.size();j++)
									{
										if(devices.get(j).addr==addr)
										{
											devices.get(j).status=1;
											
											float temperature=(temp&0x7F)-40.0f;
											if((temp&0x80)>0)
											{
												temperature+=0.5;
											}
											devices.get(j).temperature=temperature;
											devices.get(j).humidity=humidity;
											break;
										}
									}
									i+=4;
								}
								b.putByte("BROADCAST_ACK", (byte)3);
								mIntent.putExtras(b);
								sendBroadcast(mIntent);
								
								Intent intent=new Intent(ACTION_NAME);
								Bundle bundle=new Bundle();
								// Copies only the received length, not the whole buffer.
								byte[] array=new byte[recvPacket.getLength()];
								for(int i=0;i<recvPacket.getLength();i++)
								{
									array[i]=recvData[i];
								}
								bundle.putByte("BROADCAST_ACK", (byte)48);
								bundle.putByteArray("BROADCAST_ACK_ARRAY", array);
								intent.putExtras(bundle);
								sendBroadcast(intent);
								break;
								
							case SYNC_SLAVE_DEVICES_ACK:
								byte n=recvData[9];
								List<DeviceElement> oldDevices=new ArrayList<DeviceElement>();
								for(int i=0;i<onlineDevices.size();i++)
								{
									DeviceElement e=new DeviceElement();
									e.addr=onlineDevices.get(i).addr;
									e.status=onlineDevices.get(i).status;
									oldDevices.add(e);
								}
								
								devices.clear();
								for(int i=10;i<(n*2+10); )
								{
									DeviceElement e=new DeviceElement();
									e.addr=recvData[i+1];
									e.type=(byte) ((recvData[i]&0xF0)>>4);
									e.extraInfo=(byte) ((recvData[i]&0x0E)>>1);
									if((byte)(recvData[i]&0x01)==0x01)
									{
										e.lock=true;
									}
									else if((byte)(recvData[i]&0x01)==0x00)
									{
										e.lock=false;
									}
									e.name=String.format("%d", e.addr&0xFF);
									e.status=0;
									if(oldDevices!=null)
									{
										for(int j=0;j<oldDevices.size();j++)
										{
											if(e.addr==oldDevices.get(j).addr)
											{
												if(oldDevices.get(j).status==1)
												{
													e.status=1;
												}
											}
										}
									}
									devices.add(e);
									i+=2;
								}
								
								b.putByte("BROADCAST_ACK", (byte)12);
								if(sync)
								{
									b.putByte("BROADCAST_ACK_VALUE", (byte)0);
								}
								else
								{
									b.putByte("BROADCAST_ACK_VALUE", (byte)1);
								}
								mIntent.putExtras(b);
								sendBroadcast(mIntent);
								break;
								
							// When GlobalVars.studyType is 1, the code minus its two head bytes
							// and three tail bytes goes into the broadcast as DATA; otherwise
							// dealIrCode stores it.
							case STUDY_IR_ACK:
								if(GlobalVars.studyType==1)
								{
									byte[] data=new byte[recvPacket.getLength()-5];
									System.arraycopy(recvData, 2, data, 0, recvPacket.getLength()-5);
									b.putByteArray("DATA", data);
								}
								else
								{
									dealIrCode(recvData,recvPacket.getLength(),(byte)0xB1,(byte)0x00);
								}
								b.putByte("BROADCAST_ACK", (byte)1);
								mIntent.putExtras(b);
								sendBroadcast(mIntent);
								break;
								
							// The RF subtype comes back in the high nibble of byte 3, where
							// studyPacket put it.
							case STUDY_RF_ACK:
								if(GlobalVars.studyType==1)
								{
									byte[] data=new byte[recvPacket.getLength()-5];
									System.arraycopy(recvData, 2, data, 0, recvPacket.getLength()-5);
									b.putByteArray("DATA", data);
								}
								else
								{
									dealIrCode(recvData,recvPacket.getLength(),(byte)0xB3,(byte) ((recvData[3]&0xF0)>>4));
								}
								b.putByte("BROADCAST_ACK", (byte)2);
								mIntent.putExtras(b);
								sendBroadcast(mIntent);
								break;
								
							// The low nibble of byte 3 is passed on as the value.
							case STUDY_FAIL:
								b.putByte("BROADCAST_ACK", (byte)23);
								byte val=(byte)(recvData[3]&0xF);
								b.putByte("BROADCAST_ACK_VALUE", val);
								mIntent.putExtras(b);
								sendBroadcast(mIntent);
								break;
								
							// High nibble of byte 3 zero gives 6, anything else 7; RF results map
							// to 8 and 9 the same way.
							case SEND_IR_ACK:
								byte sback=(byte) ((recvData[3]&0xF0)>>4);
								if(sback==0)
								{
									b.putByte("BROADCAST_ACK", (byte)6);
									mIntent.putExtras(b);
									sendBroadcast(mIntent);
								}
								else
								{
									b.putByte("BROADCAST_ACK", (byte)7);
									mIntent.putExtras(b);
									sendBroadcast(mIntent);
								}
								break;
								
							case SEND_RF_ACK:
								byte srfback=(byte) ((recvData[3]&0xF0)>>4);
								if(srfback==0)
								{
									b.putByte("BROADCAST_ACK", (byte)8);
									mIntent.putExtras(b);
									sendBroadcast(mIntent);
								}
								else
								{
									b.putByte("BROADCAST_ACK", (byte)9);
									mIntent.putExtras(b);
									sendBroadcast(mIntent);
								}
								break;
								
							// High nibble 1 gives 26, else 27; TEST_PASSWD_ACK uses the same test
							// for 28 and 29.
							case LOCK_DEVICE_ACK:
								byte back=(byte) ((recvData[3]&0xF0)>>4);
								if(back==0x01)
								{
									b.putByte("BROADCAST_ACK", (byte)26);
									mIntent.putExtras(b);
									sendBroadcast(mIntent);
								}
								else
								{
									b.putByte("BROADCAST_ACK", (byte)27);
									mIntent.putExtras(b);
									sendBroadcast(mIntent);
								}
								break;
								
							case TEST_PASSWD_ACK:
								byte testBack=(byte) ((recvData[3]&0xF0)>>4);
								if(testBack==0x01)
								{
									b.putByte("BROADCAST_ACK", (byte)28);
									mIntent.putExtras(b);
									sendBroadcast(mIntent);
								}
								else
								{
									b.putByte("BROADCAST_ACK", (byte)29);
									mIntent.putExtras(b);
									sendBroadcast(mIntent);
								}
								break;
								
							// Byte 3 with high nibble 1 to 5 picks the code by its low nibble: 0
							// gives 13, 1 gives 14, 2 gives 15; other values send nothing. Bytes
							// 4, 3 and 5 travel as the three values.
							case ADD_SLAVE_DEVICE_ACK:
								if((recvData[3]==(byte)0x10)||(recvData[3]==(byte)0x20)||(recvData[3]==(byte)0x30)||(recvData[3]==(byte)0x40)||(recvData[3]==(byte)0x50))
								{
									b.putByte("BROADCAST_ACK", (byte)13);
									b.putByte("BROADCAST_ACK_VALUE", recvData[4]);
									b.putByte("BROADCAST_ACK_VALUE2", recvData[3]);
									b.putByte("BROADCAST_ACK_VALUE3", recvData[5]);
									mIntent.putExtras(b);
									sendBroadcast(mIntent);
								}
								else if((recvData[3]==(byte)0x11)||(recvData[3]==(byte)0x21)||(recvData[3]==(byte)0x31)||(recvData[3]==(byte)0x41)||(recvData[3]==(byte)0x51))
								{
									b.putByte("BROADCAST_ACK", (byte)14);
									b.putByte("BROADCAST_ACK_VALUE", recvData[4]);
									b.putByte("BROADCAST_ACK_VALUE2", recvData[3]);
									b.putByte("BROADCAST_ACK_VALUE3", recvData[5]);
									mIntent.putExtras(b);
									sendBroadcast(mIntent);
								}
								else if((recvData[3]==(byte)0x12)||(recvData[3]==(byte)0x22)||(recvData[3]==(byte)0x32)||(recvData[3]==(byte)0x42)||(recvData[3]==(byte)0x52))
								{
									b.putByte("BROADCAST_ACK", (byte)15);
									b.putByte("BROADCAST_ACK_VALUE", recvData[4]);
									b.putByte("BROADCAST_ACK_VALUE2", recvData[3]);
									b.putByte("BROADCAST_ACK_VALUE3", recvData[5]);
									mIntent.putExtras(b);
									sendBroadcast(mIntent);
								}
								break;
								
							// Byte 8 zero gives 16, one gives 17; a second broadcast then reuses
							// the bundle with code 31 and bytes 3 and 4, the same code
							// TIMER_GET_ID_ACK uses.
							case DEL_SLAVE_DEVICE_ACK:
								if(recvData[8]==0x00)
								{
									b.putByte("BROADCAST_ACK", (byte)16);
									mIntent.putExtras(b);
									sendBroadcast(mIntent);
								}
								else if(recvData[8]==0x01)
								{
									b.putByte("BROADCAST_ACK", (byte)17);
									mIntent.putExtras(b);
									sendBroadcast(mIntent);
								}
								mIntent=new Intent(ACTION_NAME);
								b.putByte("BROADCAST_ACK", (byte)31);
								b.putByte("BROADCAST_ACK_VALUE", recvData[3]);
								b.putByte("BROADCAST_ACK_VALUE2", recvData[4]);
								mIntent.putExtras(b);
								sendBroadcast(mIntent);
								break;
								
							case CONTROL_PANEL_ACK:
								b.putByte("BROADCAST_ACK", (byte)41);
								b.putByte("BROADCAST_ACK_VALUE", recvData[9]);
								b.putByte("BROADCAST_ACK_VALUE2", recvData[3]);
								mIntent.putExtras(b);
								sendBroadcast(mIntent);
								break;
								
							// Same record rules as the remote TIMER_GET_INFO_ACK handler.
							case TIMER_GET_INFO_ACK:
								if(recvData[3]==0)
								{
									b.putByte("BROADCAST_ACK", (byte)33);
									b.putByte("BROADCAST_ACK_VALUE", (byte)0);
									mIntent.putExtras(b);
									sendBroadcast(mIntent);
								}
								else if(recvData[3]==recvData[4])
								{
									SetTimerData timer=new SetTimerData();
									timer.timerID=recvData[5];
									timer.timerOpen=recvData[8];
									timer.timerDays=recvData[9];
									short t=(short) (((recvData[10]&0xFF)<<8)|(recvData[11]&0xFF));
									timer.timerHour=(byte)(t/60);
									timer.timerMinute=(byte) (t-timer.timerHour*60);
									byte [] name=new byte[24];
									for(int i=12;i<=35;i++)
									{
										name[i-12]=recvData[i];
									}
									timer.timerNameBytes=name;
									allTimers.add(timer);
									b.putByte("BROADCAST_ACK", (byte)33);
									b.putByte("BROADCAST_ACK_VALUE", (byte)1);
									mIntent.putExtras(b);
									sendBroadcast(mIntent);
								}
								else
								{
									SetTimerData timer=new SetTimerData();
									timer.timerID=recvData[5];
									timer.timerOpen=recvData[8];
									timer.timerDays=recvData[9];
									short t=(short) (((recvData[10]&0xFF)<<8)|(recvData[11]&0xFF));
									timer.timerHour=(byte)(t/60);
									timer.timerMinute=(byte) (t-timer.timerHour*60);
									byte [] name=new byte[24];
									for(int i=12;i<=35;i++)
									{
										name[i-12]=recvData[i];
									}
									timer.timerNameBytes=name;
									allTimers.add(timer);
								}
								break;
								
							case TIMER_GET_INFO_BUSY_ACK:
								b.putByte("BROADCAST_ACK", (byte)32);
								mIntent.putExtras(b);
								sendBroadcast(mIntent);
								break;
								
							// Value 1 when bytes 4 to 7 echo the four bytes changeIPPacket puts at
							// its indices 2 to 5, which land two places later behind the frame
							// head; else 0.
							case CHANGE_IP_ACK:
								b.putByte("BROADCAST_ACK", (byte)58);
								if(recvData[4]=='G'&&recvData[5]==(byte)0x86&&recvData[6]==5&&recvData[7]==38)
								{
									b.putByte("BROADCAST_ACK_VALUE", (byte)1);
								}
								else
								{
									b.putByte("BROADCAST_ACK_VALUE", (byte)0);
								}
								mIntent.putExtras(b);
								sendBroadcast(mIntent);
								break;
								
							// Count at byte 3, then 4-byte addresses joined with a trailing
							// semicolon: two entries give "a.b.c.d;e.f.g.h;".
							case GET_ALL_IPS_ACK:
								byte numOfIP=recvData[3];
								String ips="";
								for(int i=4;i<(4+numOfIP*4);)
								{
									String ip=String.format("%d.%d.%d.%d", recvData[i]&0xFF,recvData[i+1]&0xFF,recvData[i+2]&0xFF,recvData[i+3]&0xFF);
									ips+=ip+";";
									i+=4;
								}
								Intent mIntent2 = new Intent(ACTION_NAME2);
								Bundle b2 = new Bundle();
								b2.putByte("BROADCAST_ACK", (byte)37);
								b2.putString("BROADCAST_ACK_VALUE", ips);
								mIntent2.putExtras(b2);
								sendBroadcast(mIntent2);
								break;
								
							// Discovery reply: byte 3 is 0x88 when the password was accepted and
							// 0x44 when it was rejected; the 0x44 case and every other value carry
							// a 32-byte key at bytes 4 to 35.
							case FIND_ACK:
								if(recvData[3]==(byte)0x88)
								{
									isPasswordWrong=false;
									// Accepted password: answers with the getIPPacket request
									// through sendLocalData.
									sendLocalData(getIPPacket());
								}
								else if(recvData[3]==0x44)
								{
									// Rejected: the key is read into md5; discovery broadcasts
									// stop and broadcast 25 goes out when the key is unknown or
									// belongs to the chosen device, while a known but unchosen key
									// changes only md5 and isPasswordWrong.
									isPasswordWrong=true;
									byte[] m=new byte[32];
									for(int i=0;i<32;i++)
									{
										m[i]=recvData[i+4];
									}
									md5=new String(m);
									
									List<DeviceData> dev=GlobalVars.d.getAllFromDevieList();
									boolean isExist=false;
									boolean isChoose=false;
									for(int i=0;i<dev.size();i++)
									{
										DeviceData data=dev.get(i);
										if(data.key.equals(md5))
										{
											if(data.choose==1)
												isChoose=true;
											isExist=true;
											break;
										}
									}
									if(isExist)
									{
										if(isChoose)
										{
											isInputYKBPasswd=false;
											b.putByte("BROADCAST_ACK", (byte)25);
											mIntent.putExtras(b);
											sendBroadcast(mIntent);
										}
									}
									else
									{
										isInputYKBPasswd=false;
										b.putByte("BROADCAST_ACK", (byte)25);
										mIntent.putExtras(b);
										sendBroadcast(mIntent);
									}
								}
								else
								{
									// With no stored devices the key is inserted, named from the
									// string resource plus its id, and read back as the current
									// device; an unknown key among existing devices is offered to
									// the client as broadcast 36 with key and password.
									byte[] m=new byte[32];
									for(int i=0;i<32;i++)
									{
										m[i]=recvData[i+4];
									}
									String md5temp=new String(m);
									
									List<DeviceData> dev=GlobalVars.d.getAllFromDevieList();
									boolean isExist=false;
									for(int i=0;i<dev.size();i++)
									{
										DeviceData data=dev.get(i);
										if(data.key.equals(md5temp))
										{
											isExist=true;
											break;
										}
									}
									if(dev.size()<=0)
									{
										int id=GlobalVars.d.insertToDeviceList(md5temp, "0", 1,currentYKBInputPasswd);
										GlobalVars.d.updateDeviceName(id, getResources().getString(R.string.device_name)+id);
										GlobalVars.currentDevice=GlobalVars.d.getChooseFromDevieList();
									}
									else if(!isExist)
									{
										b.putByte("BROADCAST_ACK", (byte)36);
										b.putString("BROADCAST_MD5",md5temp);
										b.putInt("BROADCAST_PASSWD", currentYKBInputPasswd);
										mIntent.putExtras(b);
										sendBroadcast(mIntent);
									}
									
									// When a row is chosen and the current device's key equals the
									// reply's key, that row supplies key and password, the sender
									// becomes gatewayIP, both local flags go true, broadcast 19 is
									// sent and a CHECK1 with setTime true follows.
									dev=GlobalVars.d.getAllFromDevieList();
									if(dev.size()>0)
									{
										for(int i=0;i<dev.size();i++)
										{
											if(dev.get(i).choose>0)
											{
												if(GlobalVars.currentDevice.key.equals(md5temp))
												{
													GlobalVars.currentDevice=dev.get(i);
													md5=dev.get(i).key;
													int passwd=dev.get(i).passwd;
													currentYKBInputPasswd=passwd;
													broadPacket[1]=(byte) ((passwd&0xFF00)>>8);
													broadPacket[2]=(byte) (passwd&0x00FF);
													
													gatewayIP=recvPacket.getAddress().toString().split("\\/")[1];
													isDiscovery=true;
													isKeepAlive=true;
													
													if(isKeepAlive)
													{
														b.putByte("BROADCAST_ACK", (byte)19);
														mIntent.putExtras(b);
														sendBroadcast(mIntent);
														
														sendLocalData(check1Packet(true));
													}
													break;
												}
											}
										}
									}
									else
									{
										// An empty device list clears key and password and drops
										// any local session.
										md5=null;
										currentYKBInputPasswd=0;
										broadPacket[1]=0x00;
										broadPacket[2]=0x00;
										
										isDiscovery=false;
										isKeepAlive=false;
									}
								}
								break;
								
							// Broadcast 31 with bytes 3 and 4.
							case TIMER_GET_ID_ACK:
								b.putByte("BROADCAST_ACK", (byte)31);
								b.putByte("BROADCAST_ACK_VALUE", recvData[3]);
								b.putByte("BROADCAST_ACK_VALUE2", recvData[4]);
								mIntent.putExtras(b);
								sendBroadcast(mIntent);
								break;
							}
						}
					}
				}
				try
				{
					client.close();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	/**
	 * isLedAndBeepON reports true from setLedAndBeepON until setLedAndBeepOFF.
	 */
	public void setLedAndBeepON()
	{
		ledBeep=0x03;
	}
	
	public void setLedAndBeepOFF()
	{
		ledBeep=0x00;
	}
	
	public boolean isLedAndBeepON()
	{
		return ledBeep==0x03;
	}

	/**
	 * 11 bytes: CHECK1, the setTime flag, zeros, 0x05 at index 5 matching the five bytes after it,
	 * four time bytes and a trailing zero.
	 */
	private byte[] check1Packet(boolean setTime)
	{
		byte[] data=new byte[11];
		data[0]=CHECK1;
		if(setTime)
		{
			data[1]=0x10;
		}
		else
		{
			data[1]=0x00;
		}
		data[2]=(byte) 0x00;
		data[3]=0x00;
		data[4]=0x00;
		data[5]=0x05;
		
		Calendar cal=Calendar.getInstance();
		// Calendar numbers Sunday as 1; this maps Monday to 1 through Sunday to 7.
		int day=cal.get(Calendar.DAY_OF_WEEK);
		int week=0;
		if(day==Calendar.MONDAY)
		{
			week=1;
		}
		else if(day==Calendar.TUESDAY)
		{
			week=2;
		}
		else if(day==Calendar.WEDNESDAY)
		{
			week=3;
		}
		else if(day==Calendar.THURSDAY)
		{
			week=4;
		}
		else if(day==Calendar.FRIDAY)
		{
			week=5;
		}
		else if(day==Calendar.SATURDAY)
		{
			week=6;
		}
		else if(day==Calendar.SUNDAY)
		{
			week=7;
		}
		int hour=cal.get(Calendar.HOUR_OF_DAY);
		int minute=cal.get(Calendar.MINUTE);
		// Seconds into the week, shifted three days ahead and eight hours back, little endian
		int time=week*24*3600+hour*60*60+minute*60+3*24*3600;
		time=time-8*60*60;
		// Monday 10:30 gives 86400+37800+259200-28800 = 354600 = 0x00056928, stored as 28 69 05
		// 00.
		data[6]=(byte)(time&0xFF);
		data[7]=(byte)((time&0xFF00)>>8);
		data[8]=(byte)((time&0xFF0000)>>16);;
		data[9]=(byte)((time&0xFF000000)>>24);;
		data[10]=(byte)0x00;

		return data;
	}
	
	/**
	 * Fixed query packet; the reply is CHECK2_ACK.
	 */
	private byte[] check2Packet()
	{
		byte[] data={CHECK2,0x00,0x00,0x00,0x00,0x00};
		
		return data;
	}
	
	/**
	 * The subtype goes into the high nibble of byte 1: 2 becomes 0x20.
	 */
	private byte[] studyPacket(byte studyType,byte studySlaveType)
	{
		byte[] data={studyType,(byte)(studySlaveType<<4),0x00,0x00,0x00,0x00};
		
		return data;
	}
	
	private byte[] cancleStudyPacket()
	{
		byte[] data={CANCLE_STUDY,0x00,0x00,0x00,0x00,0x00};
		
		return data;
	}
	
	/**
	 * The 0x01 at index 5 matches the one byte after it, SYNC_SLAVE_DEVICES_TYPE.
	 */
	private byte[] syncSlaveDevicesPacket()
	{
		byte[] data={SYNC_SLAVE_DEVICES,0x00,0x00,0x00,0x00,0x01,SYNC_SLAVE_DEVICES_TYPE};
		
		return data;
	}

	private byte[] findSlaveDevicePacket()
	{
		byte[] data={ADD_SLAVE_DEVICE,ADD_SLAVE_DEVICE_FIND,0x00,0x00,0x00,0x00};
		
		return data;
	}

	private byte[] addSlaveDevicePacket()
	{
		byte[] data={ADD_SLAVE_DEVICE,ADD_SLAVE_DEVICE_SURE,0x00,0x00,0x00,0x00};
		
		return data;
	}
	
	/**
	 * 19 bytes: command, mode byte, target address, the target's password big endian from the
	 * slave list (zero when the slave is not found), 11 at index 7 matching the bytes after it,
	 * and the command byte at index 9.
	 */
	private byte[] controlPanelPacket(byte toAddr,byte type,boolean model,byte data,String mIP,int mPort)
	{
		byte[] d=new byte[19];
		d[0]=CONTROL_PANEL;
		if(model)
			d[1]=(byte)0x00;
		else 
			d[1]=(byte)0x01;
		d[2]=toAddr;	
		
		DeviceElement e=GlobalVars.d.getOneFromSlaveList(toAddr);
		if(e!=null)
		{
			int passwd=e.passwd;
			d[3]=(byte) ((passwd&0xFF00)>>8);
			d[4]=(byte) (passwd&0x00FF);
		}
		d[5]=(byte)0x00;
		d[6]=(byte)0x00;
		d[7]=(byte)11;
		
		d[8]=(byte)0x00;
		d[9]=data;
		d[10]=(byte) 0x00;
		d[11]=(byte) 0x00;
		d[12]=(byte) 0x00;
		
		d[13]=(byte) 0x00;
		d[14]=(byte) 0x00;
		d[15]=(byte) 0x00;
		d[16]=(byte) 0x00;
		
		d[17]=(byte) 0x00;
		d[18]=(byte) 0x00;
		
		
		return d;
	}
	
	/**
	 * Old password at indices 3 and 4, new at 8 and 9, both big endian; 0x02 at index 7 matches
	 * the two bytes after it.
	 */
	private byte[] lockDevicePacket(byte slave,int oldPasswd,int newPasswd)
	{
		byte[] data={LOCK_DEVICE,0x00,slave,(byte)((oldPasswd&0xFF00)>>8),(byte)(oldPasswd&0x00FF),0x00,0x00,0x02,(byte)((newPasswd&0xFF00)>>8),(byte)(newPasswd&0x00FF)};
		
		return data;
	}
	
	/**
	 * Test and delete share one layout: command, subcommand, slave, password big endian, zeros.
	 */
	private byte[] testPasswdPacket(byte slave,int passwd)
	{
		byte[] data={TEST_PASSWD,0x00,slave,(byte)((passwd&0xFF00)>>8),(byte)(passwd&0x00FF),0x00,0x00,0x00};

		return data;
	}
	
	private byte[] delSlaveDevicePacket(byte slave,int passwd)
	{
		byte[] data={DEL_SLAVE_DEVICE,DEL_SLAVE_DEVICE_SURE,slave,(byte)((passwd&0xFF00)>>8),(byte)(passwd&0x00FF),0x00,0x00,0x00};
		
		return data;
	}
	
	/**
	 * Ten bytes starting 0x13, sent locally after an accepted discovery; distinct from
	 * getGetIPPacket, which goes to the remote server.
	 */
	private byte[] getIPPacket()
	{
		byte[] data={0x13,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00};
		return data;
	}
	
	/**
	 * Its bytes at indices 2 to 5 are the ones initLocalUDP compares in CHANGE_IP_ACK.
	 */
	private byte[] changeIPPacket()
	{
		byte[] data={CHANGE_IP,0x01,'G',(byte)0x86,0x05,38,0x00,0x00,0x00,0x00};
		return data;
	}
	
	/**
	 * Uses the TIMER_DELETE command byte for every operation, with operate as the single byte
	 * after the 0x01 at index 5.
	 */
	private byte[] operateTimerIDPacket(byte id,byte operate)
	{
		byte[] data={TIMER_DELETE,id,0x01,0x00,0x00,0x01,operate};
		
		return data;
	}
	
	private byte[] getTimerIDPacket()
	{
		byte[] data={TIMER_GET_ID,0x00,0x00,0x00,0x00,0x00};
		
		return data;
	}
	
	/**
	 * 34 bytes: command, id, 0x01, two zeros, 28 at index 5 matching the 28 bytes after it, open
	 * flag, days, big-endian minutes and a 24-byte name; nameBytes must hold at least 24 bytes.
	 */
	private byte[] changeTimerPacket1(byte id,byte open,byte days,byte hour,byte minute,byte[] nameBytes)
	{
		byte[] data=new byte[34];
		data[0]=(byte)TIMER_CHANGE;
		data[1]=(byte)id;
		data[2]=(byte)0x01;
		data[3]=(byte)0x00;
		data[4]=(byte)0x00;
		data[5]=(byte)28;
		data[6]=open;
		data[7]=days;
		// 8:06 gives 486, stored as 0x01 0xE6; the receive side splits the same count back into
		// hour and minute.
		short minutes=(short) ((hour*60+minute));
		byte minutesH=(byte) ((minutes&0xFF00)>>8);
		byte minutesL=(byte) (minutes&0x00FF);
		data[8]=minutesH;
		data[9]=minutesL;
		for(int i=0;i<24;i++)
		{
			data[i+10]=nameBytes[i];
		}
		
		return data;
	}
	
	/**
	 * Byte for byte the same as changeTimerPacket1 except the command.
	 */
	private byte[] setTimerPacket1(byte id,byte open,byte days,byte hour,byte minute,byte[] nameBytes)
	{
		byte[] data=new byte[34];
		data[0]=(byte)TIMER_SET;
		data[1]=(byte)id;
		data[2]=(byte)0x01;
		data[3]=(byte)0x00;
		data[4]=(byte)0x00;
		data[5]=(byte)28;
		data[6]=open;
		data[7]=days;
		short minutes=(short) ((hour*60+minute));
		byte minutesH=(byte) ((minutes&0xFF00)>>8);
		byte minutesL=(byte) (minutes&0x00FF);
		data[8]=minutesH;
		data[9]=minutesL;
		for(int i=0;i<24;i++)
		{
			data[i+10]=nameBytes[i];
		}
		
		return data;
	}
	
	/**
	 * Six header bytes then the code bytes; indices 4 and 5 are overwritten below with the code
	 * length.
	 */
	private byte[] setTimerPacket2(byte id,byte addr,byte[] codecData)
	{
		byte [] data=new byte[6+codecData.length];
		data[0]=(byte)TIMER_SET;
		data[1]=(byte)id;
		data[2]=(byte)addr;
		data[3]=(byte)0x01;
		data[4]=(byte)0x00;
		data[5]=(byte)5;
		
		for(int i=0;i<codecData.length;i++)
		{
			data[i+6]=codecData[i];
		}
		
		// Code length big endian: 120 bytes gives 0x00 0x78 and a 126-byte packet.
		short len=(short) codecData.length;
		data[4]=(byte) ((len&0xFF00)>>8);
		data[5]=(byte) (len&0x00FF);
		
		return data;
	}
	
	private byte[] syncTimerInfoPacket()
	{
		byte [] data={TIMER_GET_INFO,0x00,0x00,0x00,0x00,0x00};
		return data;
	}
	
	/**
	 * Sum of the first len bytes modulo 256: for F1 00 00 00 00 01 0F the sum 0x101 leaves 0x01;
	 * buf must hold at least one byte.
	 */
	private byte doCRC(byte[] buf, int len)
	{
		byte ret = buf[0];
		int i;
		for (i = 1; i < len; i++)
		{
			ret = (byte) ((ret& 0xFF) + (buf[i] & 0xFF));
		}
		return ret;
	}
	
	/**
	 * Same 40-byte layout as getGetIPPacket but with head FF EE 00 07; returns null when md5 is
	 * null.
	 */
	private byte[] checkGatewayOnlinePacket()
	{
		byte[] data=null;
		if(md5!=null)
		{
			data=new byte[40];
			byte[] md5Byte=md5.getBytes();
			byte[] lenByte=intToByteArray(32);
			for(int i=0;i<4;i++)
			{
				data[i]=checkGatewayPacketHead[i];
			}
			for(int i=0;i<4;i++)
			{
				data[i+4]=lenByte[i];
			}
			for(int i=0;i<32;i++)
			{
				data[i+8]=md5Byte[i];
			}
		}
		return data;
	}
	
	/**
	 * Runs every second. On Wi-Fi it refreshes broadcastIP, then either keeps the local session
	 * alive or searches by broadcast while probing the remote server; on mobile data it only
	 * probes the remote server; then it broadcasts the link state.
	 */
	public class NetworkTimerTask extends TimerTask
	{
		public void run()
		{
			NETWORK status=checkWifi();
			if(status==NETWORK.WIFI)
			{
				// Discovery goes to the broadcast address of the Wi-Fi network.
				DhcpInfo dhcp=((WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getDhcpInfo();
				if(dhcp!=null)
				{
					int b=(dhcp.ipAddress&dhcp.netmask)|~dhcp.netmask;
					broadcastIP=String.format("%d.%d.%d.%d",b&0xFF,(b>>8)&0xFF,(b>>16)&0xFF,(b>>24)&0xFF);
				}
				isFirstCheckGateway=true;
				if(isDiscovery)
				{
					// Runs once per service life, on the first tick after discovery succeeded.
					if(isFirst)
					{
						isFirst=false;
						sendLocalData(syncSlaveDevicesPacket());
						
						String ip=GlobalVars.d.getDeviceListMac();
						if(ip!=null)
						{
							if(ip.equals("0"))
							{
								GlobalVars.d.updateDeviceListMac("");
								routerIP="";
							}
							else
							{
								routerIP=ip;
							}
						}

					}
					
					// Every 6 seconds a keep-alive is sent and counted; since any frame resets the
					// count, the third unanswered one ends the session and the next tick searches
					// again.
					if(keepAlive.calculate()==keepAlive.timeout)
					{
						connectType=CONNECT_TYPE.WIFI_LOCAL;
						
						sendLocalData(keepAlivePacket);
						aliveTimes++;
						if(aliveTimes>=3)
						{
							aliveTimes=0;
							isDiscovery=false;
							isKeepAlive=false;
						}
					}
				}
				else
				{
					// While searching, one broadcast goes out on the first search tick, then one
					// every 3 seconds.
					isKeepAlive=false;
					
					if(isFirstDiscoverty)
					{
						isFirstDiscoverty=false;
						
						if(isInputYKBPasswd)
						{
							sendLocalUDPData(broadcastIP,gatewayPort,broadPacket,false);
						}
					}
					
					connectType=CONNECT_TYPE.WIFI_REMOTE;
					if(broadcast.calculate()==broadcast.timeout)
					{
						if(isInputYKBPasswd)
						{
							sendLocalUDPData(broadcastIP,gatewayPort,broadPacket,false);
						}
					}
					
					// Remote probing on Wi-Fi needs a key and an accepted password: get-IP to
					// routerIP every 5 seconds until a head 4 reply sets isGetIP, then a gateway
					// check every 9 seconds.
					if((md5!=null)&&(!isPasswordWrong))
					{
						if(!isGetIP)
						{
							if(getIP.calculate()==getIP.timeout)
							{
								sendRemoteUDPData(routerIP,getIPPort,getGetIPPacket());
							}
						}
						else
						{
							if(checkGateway.calculate()==checkGateway.timeout)
							{
								sendRemoteUDPData(remoteIP,remotePort,checkGatewayOnlinePacket());
							}
						}
					}
				}
				
				// State broadcast every tick: 19 when local, else 20 when the remote gateway is
				// online, else 18.
				if(isGatewayOnline&&(!isKeepAlive))
				{
					Intent mIntent=new Intent(ACTION_NAME);
					Bundle b=new Bundle();
					{
						b.putByte("BROADCAST_ACK", (byte)20);
						mIntent.putExtras(b);
						sendBroadcast(mIntent);
					}
				}
				if(isKeepAlive)
				{
					Intent mIntent=new Intent(ACTION_NAME);
					Bundle b=new Bundle();
					{
						b.putByte("BROADCAST_ACK", (byte)19);
						mIntent.putExtras(b);
						sendBroadcast(mIntent);
					}
				}
				if((!isKeepAlive)&&(!isGatewayOnline))
				{
					Intent mIntent=new Intent(ACTION_NAME);
					Bundle b=new Bundle();
					{
						b.putByte("BROADCAST_ACK", (byte)18);
						mIntent.putExtras(b);
						sendBroadcast(mIntent);
					}
				}
			}
			else if(status==NETWORK.GPRS)
			{
				// Mobile data cannot reach the local gateway, so the local flags are cleared; one
				// get-IP goes out at once on the first mobile tick after start or after Wi-Fi,
				// then the same 5 and 9 second probes follow without the password check.
				isDiscovery=false;
				isFirstDiscoverty=false;
				isKeepAlive=false;
				
				if(md5!=null)
				{
					if(isFirstCheckGateway)
					{
						isFirstCheckGateway=false;
						sendRemoteUDPData(routerIP,getIPPort,getGetIPPacket());
					}
				}
				
				connectType=CONNECT_TYPE.GPRS_REMOTE;
				if(isGatewayOnline)
				{
					Intent mIntent=new Intent(ACTION_NAME);
					Bundle b=new Bundle();
					{
						b.putByte("BROADCAST_ACK", (byte)20);
						mIntent.putExtras(b);
						sendBroadcast(mIntent);
					}
				}
				else
				{
					Intent mIntent=new Intent(ACTION_NAME);
					Bundle b=new Bundle();
					{
						b.putByte("BROADCAST_ACK", (byte)18);
						mIntent.putExtras(b);
						sendBroadcast(mIntent);
					}
				}
				
				if(md5!=null)
				{
					if(!isGetIP)
					{
						if(getIP.calculate()==getIP.timeout)
						{
							sendRemoteUDPData(routerIP,getIPPort,getGetIPPacket());
						}
					}
					else
					{
						if(checkGateway.calculate()==checkGateway.timeout)
						{
							sendRemoteUDPData(remoteIP,remotePort,checkGatewayOnlinePacket());
						}
					}
				}
			}
			else
			{
				// With no network only connectType changes; no state broadcast is sent.
				connectType=CONNECT_TYPE.INVALID;
			}
		}
	}
	
	/**
	 * timeout is the period in milliseconds; count advances 1000 per call and is per constant.
	 */
	public enum INTERVAL
	{
		BROADCAST(3000),KEEPALIVE(6000),GETIP(5000),CHECK_GATEWAY(9000);
		
		int timeout;
		int count;
		
		// Called once per second tick; returns timeout once per period
		public int calculate()
		{
			// BROADCAST(3000) returns 1000, 2000, 3000, then 4000 exceeds 3000 and resets to 1000,
			// so it hits 3000 every third call, first on the third.
			count+=1000;
			if(count>timeout)
			{
				count=1000;
			}
			return count;
		}
		
		INTERVAL(int t)
		{
			timeout=t;
			count=0;
		}
	}
	
	/**
	 * Turns a learned IR or RF frame into a stored send command: with GlobalVars.studyType 0 it
	 * writes the code into a DATA_ table and updates count, position and study state in a KEY_
	 * table, chaining a second capture where two codes are needed; with 1 it appends to a scene
	 * table.
	 */
	public void dealIrCode(byte[] readBuf,int len,byte studyType,byte studySubType)
	{
		// Drops the two head bytes and the checksum and end marker: a 30-byte datagram yields 25
		// bytes, with the command at index 0.
		byte[] data=new byte[len-5];
		System.arraycopy(readBuf, 2, data, 0, len-5);
		// Replacing the study reply command with SEND_IR or SEND_RF makes the stored bytes a
		// command that sendIRRFData can send as is.
		if(studyType==(byte)0xB1)
		{
			data[0]=SEND_IR;
		}
		else if(studyType==(byte)0xB3)
		{
			data[0]=SEND_RF;
		}
		
		if(GlobalVars.studyType==0)
		{
			// Table name built from the current remote's id and the button's id, state and
			// position.
			String table="DATA_"+GlobalVars.currentRC.id+"_"+GlobalVars.base.viewRealId+"_"+GlobalVars.base.viewState+"_"+GlobalVars.base.pos;
			GlobalVars.d.createDataTable(table);
			GlobalVars.d.insertToData(table, data);
				// For GYTVDIR, GYTVCH and GYTVVOL buttons, and for the remote types not listed
				// below, subtype 0 captures two codes in turn, told apart by STUDY_POS.
				if(JJBUTTON.values()[GlobalVars.base.viewType]==JJBUTTON.GYTVDIR||JJBUTTON.values()[GlobalVars.base.viewType] ==JJBUTTON.GYTVCH||JJBUTTON.values()[GlobalVars.base.viewType]==JJBUTTON.GYTVVOL)
				{
					if(GlobalVars.studySubType==0)
					{
						// First code: count 1, position 2, and a new IR study starts at once;
						// broadcast 37.
						if(GlobalVars.STUDY_POS==0)
						{
							String tableKey="KEY_"+GlobalVars.currentRC.id+"_"+GlobalVars.base.viewRealId;
							GlobalVars.d.updateKeyCount(tableKey, GlobalVars.base.viewState, 1);
							GlobalVars.d.updateKeyPos(tableKey, GlobalVars.base.viewState, 1);
							GlobalVars.base.pos=2;
							sendStudy((byte)0xB1,(byte)0x00);
							Intent mIntent=new Intent(ACTION_NAME);
							Bundle b=new Bundle();
							b.putByte("BROADCAST_ACK", (byte)37);
							mIntent.putExtras(b);
							sendBroadcast(mIntent);
						}
						else if(GlobalVars.STUDY_POS==1)
						{
							// Second code: count 2 and the key marked studied; broadcast 38.
							String tableKey="KEY_"+GlobalVars.currentRC.id+"_"+GlobalVars.base.viewRealId;
							GlobalVars.d.updateKeyCount(tableKey, GlobalVars.base.viewState, 2);
							GlobalVars.d.updateKeyPos(tableKey, GlobalVars.base.viewState, 1);
							GlobalVars.d.updateKeyStudy(tableKey, GlobalVars.base.viewState, 1);
							Intent mIntent=new Intent(ACTION_NAME);
							Bundle b=new Bundle();
							b.putByte("BROADCAST_ACK", (byte)38);
							mIntent.putExtras(b);
							sendBroadcast(mIntent);
						}
					}
					else if((GlobalVars.studySubType==1)||(GlobalVars.studySubType==2))
					{
						// Subtypes 1 and 2 need one code: count 1, studied, broadcast 38.
						String tableKey="KEY_"+GlobalVars.currentRC.id+"_"+GlobalVars.base.viewRealId;
						GlobalVars.d.updateKeyCount(tableKey, GlobalVars.base.viewState, 1);
						GlobalVars.d.updateKeyPos(tableKey, GlobalVars.base.viewState, 1);
						GlobalVars.d.updateKeyStudy(tableKey, GlobalVars.base.viewState, 1);
						Intent mIntent=new Intent(ACTION_NAME);
						Bundle b=new Bundle();
						b.putByte("BROADCAST_ACK", (byte)38);
						mIntent.putExtras(b);
						sendBroadcast(mIntent);
					}
					else if(GlobalVars.studySubType==4)
					{
						// Subtype 4 appends: count becomes the current position, which then
						// advances, with study state 2 and broadcast 40.
						String tableKey="KEY_"+GlobalVars.currentRC.id+"_"+GlobalVars.base.viewRealId;
						GlobalVars.d.updateKeyCount(tableKey, GlobalVars.base.viewState, GlobalVars.base.pos);
						GlobalVars.d.updateKeyPos(tableKey, GlobalVars.base.viewState, 1);
						GlobalVars.d.updateKeyStudy(tableKey, GlobalVars.base.viewState, 2);
						GlobalVars.base.pos++;
						Intent mIntent=new Intent(ACTION_NAME);
						Bundle b=new Bundle();
						b.putByte("BROADCAST_ACK", (byte)40);
						mIntent.putExtras(b);
						sendBroadcast(mIntent);
					}
				}
				else
				{
					// Remote types 1, 3, 4, 5 and 6 treat subtype 4 as appending and every other
					// subtype as a single code.
					if((GlobalVars.currentRC.type==1)||(GlobalVars.currentRC.type==6)||(GlobalVars.currentRC.type==3)||(GlobalVars.currentRC.type==5)||(GlobalVars.currentRC.type==4))
					{
						if(GlobalVars.studySubType==4)
						{
							String tableKey="KEY_"+GlobalVars.currentRC.id+"_"+GlobalVars.base.viewRealId;
							GlobalVars.d.updateKeyCount(tableKey, GlobalVars.base.viewState, GlobalVars.base.pos);
							GlobalVars.d.updateKeyPos(tableKey, GlobalVars.base.viewState, 1);
							GlobalVars.d.updateKeyStudy(tableKey, GlobalVars.base.viewState, 2);
							GlobalVars.base.pos++;
							Intent mIntent=new Intent(ACTION_NAME);
							Bundle b=new Bundle();
							b.putByte("BROADCAST_ACK", (byte)40);
							mIntent.putExtras(b);
							sendBroadcast(mIntent);
						}
						else
						{
							String tableKey="KEY_"+GlobalVars.currentRC.id+"_"+GlobalVars.base.viewRealId;
							GlobalVars.d.updateKeyCount(tableKey, GlobalVars.base.viewState, 1);
							GlobalVars.d.updateKeyPos(tableKey, GlobalVars.base.viewState, 1);
							GlobalVars.d.updateKeyStudy(tableKey, GlobalVars.base.viewState, 1);
							Intent mIntent=new Intent(ACTION_NAME);
							Bundle b=new Bundle();
							b.putByte("BROADCAST_ACK", (byte)38);
							mIntent.putExtras(b);
							sendBroadcast(mIntent);
						}
					}
					else
					{
						if(GlobalVars.studySubType==0)
						{
							if(GlobalVars.STUDY_POS==0)
							{
								String tableKey="KEY_"+GlobalVars.currentRC.id+"_"+GlobalVars.base.viewRealId;
								GlobalVars.d.updateKeyCount(tableKey, GlobalVars.base.viewState, 1);
								GlobalVars.d.updateKeyPos(tableKey, GlobalVars.base.viewState, 1);
								GlobalVars.base.pos=2;
								sendStudy((byte)0xB1,(byte)0x00);
								Intent mIntent=new Intent(ACTION_NAME);
								Bundle b=new Bundle();
								b.putByte("BROADCAST_ACK", (byte)37);
								mIntent.putExtras(b);
								sendBroadcast(mIntent);
							}
							else if(GlobalVars.STUDY_POS==1)
							{
								String tableKey="KEY_"+GlobalVars.currentRC.id+"_"+GlobalVars.base.viewRealId;
								GlobalVars.d.updateKeyCount(tableKey, GlobalVars.base.viewState, 2);
								GlobalVars.d.updateKeyPos(tableKey, GlobalVars.base.viewState, 1);
								GlobalVars.d.updateKeyStudy(tableKey, GlobalVars.base.viewState, 1);
								Intent mIntent=new Intent(ACTION_NAME);
								Bundle b=new Bundle();
								b.putByte("BROADCAST_ACK", (byte)38);
								mIntent.putExtras(b);
								sendBroadcast(mIntent);
							}
						}
						else if((GlobalVars.studySubType==1)||(GlobalVars.studySubType==2))
						{
							String tableKey="KEY_"+GlobalVars.currentRC.id+"_"+GlobalVars.base.viewRealId;
							GlobalVars.d.updateKeyCount(tableKey, GlobalVars.base.viewState, 1);
							GlobalVars.d.updateKeyPos(tableKey, GlobalVars.base.viewState, 1);
							GlobalVars.d.updateKeyStudy(tableKey, GlobalVars.base.viewState, 1);
							Intent mIntent=new Intent(ACTION_NAME);
							Bundle b=new Bundle();
							b.putByte("BROADCAST_ACK", (byte)38);
							mIntent.putExtras(b);
							sendBroadcast(mIntent);
						}
						else if(GlobalVars.studySubType==4)
						{
							String tableKey="KEY_"+GlobalVars.currentRC.id+"_"+GlobalVars.base.viewRealId;
							GlobalVars.d.updateKeyCount(tableKey, GlobalVars.base.viewState, GlobalVars.base.pos);
							GlobalVars.d.updateKeyPos(tableKey, GlobalVars.base.viewState, 1);
							GlobalVars.d.updateKeyStudy(tableKey, GlobalVars.base.viewState, 2);
							GlobalVars.base.pos++;
							Intent mIntent=new Intent(ACTION_NAME);
							Bundle b=new Bundle();
							b.putByte("BROADCAST_ACK", (byte)40);
							mIntent.putExtras(b);
							sendBroadcast(mIntent);
						}
					}
				}
			// Advances after every code stored with studyType 0, which is how the two-code path
			// tells its captures apart; nothing here resets it.
			GlobalVars.STUDY_POS++;
		}
		else if(GlobalVars.studyType==1)
		{
				// Scene codes go with GlobalVars.sceneDelay into SCENE_DATA_ plus the scene id,
				// and the scene is marked studied.
				GlobalVars.d.insertToSceneData("SCENE_DATA_"+GlobalVars.sceneId, data, GlobalVars.sceneDelay);
				GlobalVars.d.updateSceneStudy(GlobalVars.sceneId, 1);
		}
	}

	/**
	 * Service-side copy of the binder's sendStudy, used by dealIrCode to request the second
	 * capture; sends only over the local link.
	 */
	public void sendStudy(byte studyType,byte studySubType)
	{
		if(isKeepAlive)
		{
			if(studyType==(byte)0xB1)
			{
				sendLocalData(studyPacket((byte)0xB1,(byte)0x00));
			}
			else if(studyType==(byte)0xB3)
			{
				sendLocalData(studyPacket((byte)0xB3,studySubType));
			}
		}
	}
}
