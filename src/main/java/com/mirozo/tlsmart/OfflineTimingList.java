/*
 * Lists the gateway's stored timers and creates, edits and deletes them through a bound heartbeat
 * service. onCreate fills the list from the local alarm store, registers a receiver for the
 * service's ack broadcasts and binds the service; the connection callback then starts a timer
 * sync. Adding a timer is a round trip: TimeActivity returns the chosen time and codes to
 * onActivityResult, which stores them in the current* fields and asks the service for a free timer
 * ID. The 0x1f ack frames each code with address, password and checksum and sends the timer. Scene
 * and combination adds repeat that request once per step, with current as the shared cursor.
 */
package com.mirozo.tlsmart;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.mirozo.tlsmart.custom.CustomDialog;
import com.mirozo.tlsmart.custom.DialogItem;
import com.mirozo.tlsmart.custom.Tools;
import com.mirozo.tlsmart.services.DeviceElement;
import com.mirozo.tlsmart.services.HeartBeatService;
import com.mirozo.tlsmart.services.IChatService;
import com.mirozo.tlsmart.util.DeviceData;
import com.mirozo.tlsmart.util.GlobalFuns;
import com.mirozo.tlsmart.util.GlobalVars;
import com.mirozo.tlsmart.util.KeyData;
import com.mirozo.tlsmart.util.OfflineAdapter;
import com.mirozo.tlsmart.util.SceneData;
import com.mirozo.tlsmart.util.SceneSendData;
import com.mirozo.tlsmart.util.SetTimerData;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class OfflineTimingList extends Activity implements View.OnClickListener  
{
	/**
	 * Bound service interface. It is null until onServiceConnected runs and null again after a
	 * disconnect, and every request to the unit in this class goes through it.
	 */
	private IChatService chatService;
	
    /**
     * Select the branch of the 0x1f ack handler that builds the next timer: both false means a
     * single code, isCombination means codecList and isScene means sd. onActivityResult sets them
     * for each add.
     */
    private boolean isCombination;
    private boolean isScene;
    /**
     * Cursor into sd or codecList. It is reset to 0 when a multi-step add starts and advanced
     * after each step is sent, and the next ID is requested only while it is below the list size.
     */
    private int current;
    /**
     * List position of the long-pressed row. Delete uses it to remove the row, and the edit result
     * uses it to find the entry to update.
     */
    private int currentItem;
    /**
     * Copy of the long-pressed row's ID, address, days, time and name. Its ID is reused by the
     * edit result and by the delete action.
     */
    private SetTimerData currentListItem;
    private byte currentTimerID;
    private byte currentHour;
    private byte currentMinute;
    /**
     * Seven-bit weekday mask as returned by TimeActivity. The scene branch rotates it when a step
     * passes midnight.
     */
    private byte currentDayOfWeek;
    private byte currentAddr;
    /**
     * Raw code bytes of a single-code add. The ack handler rewrites byte 1 of this array in place.
     */
    private byte[] currentCodec;
    private String currentName;
    /**
     * Raw list of byte[] codes for a combination add, read one per ack at index current.
     */
    private ArrayList codecList;
    /**
     * Scene steps (address, delay, code bytes) built in onActivityResult from the scene tables.
     */
    private ArrayList<SceneSendData> sd;
    private ListView list;

	/**
	 * Rows backing the adapter. Every change here is followed by notifyDataSetChanged so the list
	 * redraws.
	 */
	public List<SetTimerData> offlineTiming;
	/**
	 * Loading dialog created by showWaitingDialog. It is closed by task after three seconds or by
	 * cancleWaitingDialog when a sync answer arrives.
	 */
	private Dialog waiting;
	/**
	 * Entries of the long-press menu, filled once by setCustom in onCreate.
	 */
	private ArrayList<DialogItem> mItems = new ArrayList<DialogItem>();
	/**
	 * True until the first 0x21 sync answer, so the automatic sync on bind does not pop up the
	 * no-timers dialog.
	 */
	private boolean isFirstTime;
	
	/**
	 * Ids passed to showDialog and built by onCreateDialog. This class itself shows only the timer
	 * ID, timer info and no-remote dialogs.
	 */
	private final byte DIALOG_ADD_SUCCESS = 0;
    private final byte DIALOG_ADD_FAIL = 1;
    private final byte DIALOG_ADD_ASK = 2; 
    private final byte DIALOG_NOT_SUPPORT = 3;
    private final byte DIALOG_NO_NETWORK = 4;
    
    private final byte DIALOG_SET_PASSWORD_SUCCESS = 5;
    private final byte DIALOG_SET_PASSWORD_FAILED = 6;
    private final byte DIALOG_TEST_PASSWORD_SUCCESS = 7;
    private final byte DIALOG_TEST_PASSWORD_FAILED = 8;
    private final byte DIALOG_TIMER_GETINFO_NONE = 9;
    private final byte DIALOG_TIMERID_BUSY = 10;
    private final byte DIALOG_TIMERID_FULL = 11;
    private final byte DIALOG_TIMER_NOREMOTE = 12;
    
    /**
     * Main-thread handler that runs task for the loading dialog timeout.
     */
    private Handler handler = new Handler();  
	
	/**
	 * Closes the loading dialog when the three second delay posted by showWaitingDialog expires
	 * without an answer.
	 */
	private Runnable task = new Runnable() {  
      public void run() {  
    	  waiting.dismiss();
      }
    };   
    
    OfflineAdapter listItemAdapter;
    /**
     * Given to OfflineAdapter for the row controls. msg.what is narrowed to a byte and passed to
     * operateTimer as the timer to act on. arg1 0 sends operation 0x02, arg1 1 sends 0x01, and any
     * other value is ignored.
     */
    public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			byte currentPos = (byte) msg.what;
			switch(msg.arg1) {
			case 0:
				chatService.operateTimer(currentPos, (byte)0x02);
			    break;
			case 1:
				chatService.operateTimer(currentPos, (byte)0x01);
			    break;
			default:
			    break;
			}
		}
    };
    
	/**
	 * On connect, the service's shared allTimers list is cleared before syncTimersInfo, so the
	 * later 0x21 answer copies only this sync's results.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection(){		
		@Override
		public void onServiceConnected(ComponentName arg0, IBinder arg1) {
			chatService = (IChatService) arg1;
			HeartBeatService.allTimers.clear();
			chatService.syncTimersInfo();
		}
		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			chatService = null;
		}
	};
	
    /**
     * Action of the ack broadcasts. The receiver is registered for it in onCreate, and the intents
     * carry the ack code and values as byte extras.
     */
    private String ACTION_NAME = "com.mirozo.tlsmart.jiajiazhienng";
    
    /**
     * Dispatches on the BROADCAST_ACK byte: 0x1f answers a timer ID request, 0x20 reports that the
     * unit has no timers, and 0x21 ends a sync. Any other code is ignored.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
           
            if(action.equals(ACTION_NAME))
            {
            	byte requestCode = intent.getExtras().getByte("BROADCAST_ACK");
            	switch(requestCode)
            	{
            	// Timer ID reply. BROADCAST_ACK_VALUE is the granted ID and BROADCAST_ACK_VALUE2
            	// the status: 1 granted, 2 full, 3 busy.
            	case (byte)0x1f:
            	{
            		// Scene step: builds the timer for sd[current], sends it and then asks for the
            		// next ID, so each ack drives the following step.
            		if(isScene){
            		   byte id = intent.getExtras().getByte("BROADCAST_ACK_VALUE");
                       byte status = intent.getExtras().getByte("BROADCAST_ACK_VALUE2");
                       if(status == 1) {
                    	   //the unit is success
                    	   currentTimerID = id;
                    	   SetTimerData std = new SetTimerData();
                    	   std.timerID = currentTimerID;
                    	   std.timerDays = currentDayOfWeek;
                    	   std.timerHour = currentHour;
                    	   std.timerMinute = currentMinute;
                    	   // The step's own address is used instead of currentAddr, so one scene
                    	   // can target several units.
                    	   std.timerAddr = (byte)sd.get(current).addr;
                    	   std.timerOpen = 1;
                    	   
                    	   //shift the start time by the step's delay
                    	   short newMinute = (short) (std.timerHour*60 + (std.timerMinute));
                    	   // The delay is divided by 60 and the integer result is added as
                    	   // minutes. For example, 23:30 with a delay of 3000 gives 1410+50=1460,
                    	   // which rolls over to 00:20 on the following weekday.
                    	   short delayMinute = ((short)sd.get(current).delay);
                    	   delayMinute /= 60;
                    	   newMinute += delayMinute;
                    	   // A step that ends up past midnight runs on the day after each chosen
                    	   // weekday: Monday's bit 0 moves to Tuesday's bit 1, Sunday's bit 6 to bit 0.
                    	   if(newMinute >= 24*60){
                    		   newMinute -= 24*60;
                    		   std.timerDays = (byte)(((std.timerDays << 1) | (std.timerDays >> 6)) & 0x7F);
                    	   }
                    	   std.timerHour = (byte)(newMinute/60);
                    	   std.timerMinute = (byte)(newMinute - (std.timerHour*60));
                    	   
                    	   //data;
                    	   boolean isSW = false;
                    	   byte[] rcData = sd.get(current).data;
                    	   byte[] swData = null;
                    	   // A three-byte code is a control panel command: byte 0 is the device
                    	   // ID, byte 1 the slave number and byte 2 a mode from 0 to 3. It is
                    	   // stored as a ready 24-byte control panel packet instead of the framed
                    	   // code.
                    	   if(rcData.length==3){
                    		   isSW = true;
                    		   byte[] code = new byte[3];
                    		   code[0] = rcData[0];
                    		   code[1] = rcData[1];
                    		   code[2] = rcData[2];
                    		   byte excuteArg = 0x00;
               	               // Bit 0 of the mode selects on and bit 1 selects the short switch.
               	               // A mode above 3 leaves excuteArg at 0.
               	               if(code[2]==(byte)0x00)
               	            	   excuteArg = excuteControlPanel(false, (int)code[1], false);
               	               else if(code[2]==(byte)0x01)
               	            	   excuteArg = excuteControlPanel(true, (int)code[1], false);
               	               else if(code[2]==(byte)0x02)
               	            	   excuteArg = excuteControlPanel(false, (int)code[1], true);
               	               else if(code[2] == (byte)0x03)
               	            	   excuteArg = excuteControlPanel(true, (int)code[1], true);
               	               swData = controlPanelPacket(code[0], false, excuteArg, (byte)0x00);
                    	   }
                    	   
                           //set ding
                    	   byte flag = rcData[1];
                    	   if(rcData[0]==(byte)0xd1){
                    		   flag = (byte)(GlobalVars.SCENE_CARRIER << 4);
                    	   }
                           if(GlobalVars.ding==false)
                           {
                       	       flag = (byte) (flag & 0xf0);
                           }
                           else
                           {
                        	   flag = (byte) ((flag &0xf0) | 0x01);
                           }
                          rcData[1] = flag;
                          
                          //enpacket
                          byte[] data = rcData;         		
                    	  // The frame is the code plus seven bytes: the ff ee header, code bytes 0
                    	  // to 2 with the address written over byte 2's slot, the password, the
                    	  // rest of the code, a checksum and ef fe. A 10-byte code gives a 17-byte
                    	  // frame with the checksum at index 14.
                    	  byte[] d_temp = new byte[data.length+2+5];  	
                    	  int passwd = 0x0000;
       				      // Address 0 is the chosen main device, and any other address is a slave
       				      // looked up by that address. Either one supplies the password.
       				      if(std.timerAddr==0)
    				      {
    					      DeviceData dd = GlobalVars.d.getChooseFromDevieList();					
    					      passwd = dd.passwd;
    				      }
    				      else
    				      {
    					     DeviceElement de = GlobalVars.d.getOneFromSlaveList(std.timerAddr); 				
    					     passwd = de.passwd;
    				      }
    				      System.arraycopy(data, 0, d_temp, 2, 3);
    					  System.arraycopy(data, 3, d_temp, 7, data.length-3);
    					  // The password goes big-endian into indices 5 and 6; for example, 0x1234
    					  // gives 0x12 then 0x34.
    					  d_temp[5] = (byte)((passwd & 0xff00) >> 8);
    					  d_temp[6] = (byte)(passwd & 0x00ff);
    					  d_temp[0] = (byte)0xff;
    					  d_temp[1] = (byte)0xee;			
    					  d_temp[4] = std.timerAddr; 
    					  byte hexcode = (byte)d_temp[2];
    					  // The checksum is the byte sum, modulo 256, of indices 2 through
    					  // data.length+3, which is everything between the header and the
    					  // checksum. For example, 0x90 plus 0x80 gives 0x10.
    					  for(int i = 3; i < data.length+4; i++)
    					  {
    						  hexcode = (byte)(((int)hexcode&0xff)+((int)d_temp[i]&0xff));
    					  }
    					  d_temp[data.length+4] = hexcode;
    					  d_temp[data.length+5] = (byte)0xef;
    					  d_temp[data.length+6] = (byte)0xfe;  	
    					  
    					  // Control panel codes store the 24-byte packet from controlPanelPacket.
    					  // All other codes store the frame just built.
    					  if(isSW){
    						  std.timerCodecData = swData;
    					  }
    					  else{
    					      std.timerCodecData = d_temp;
    					  }
    					  
    					  //Name
    					  String name = String.format("%d.", current+1) + currentName;
    					  byte[] nameByte = null;
    		              try {
    		      		  nameByte = name.getBytes("UTF-8");
    		                } catch (UnsupportedEncodingException e) {
    		                    e.printStackTrace();
    		                    return;
    		                }
    		                // The name is sent as exactly 24 bytes: UTF-8 bytes past 24 are cut
    		                // off and shorter names are zero-padded. For example, "3.Evening"
    		                // fills 9 bytes and leaves 15 zeros.
    		                byte[] bToSend = new byte[24];
    				        for(int i = 0; i < 24; i ++)
    				        {
    				        	bToSend[i] = 0;
    				        }
    				        if(nameByte.length>24)
    				        {
    				        	for(int i = 0; i < 24; i ++)
    					        {
    				        		bToSend[i] = nameByte[i];
    					        }
    				        }
    				        else
    				        {
    				        	for(int i = 0; i < nameByte.length; i ++)
    					        {
    				        		bToSend[i] = nameByte[i];
    					        }
    				        }
    				        std.timerNameBytes = bToSend;
    					  
    					  // The row is added locally as soon as the timer is sent; nothing here
    					  // waits for the unit to confirm it.
    					  offlineTiming.add(std);
    					  listItemAdapter.notifyDataSetChanged();
    					  chatService.sendSetTimer(std);
    					  //request the id for the next step
    					  current = current +1;
    					  // When the last step has been sent, no further ID is requested, which
    					  // ends the chain. A full or busy status also ends it, because those
    					  // branches request nothing.
    					  if(current<sd.size()){
    					     chatService.getTimerID();
    					  }
                       }
                       else if (status == 2) {
                    	   //the unit is full
                    	   showDialog(DIALOG_TIMERID_FULL);
                       }
                       else if (status == 3) {
                    	   //the unit is busy
                    	   showDialog(DIALOG_TIMERID_BUSY);
                       }
            		}
            		else if(!isCombination){
            			// Single-code add: one timer is built from currentCodec and currentAddr,
            			// and no further ID is requested.
            			byte id = intent.getExtras().getByte("BROADCAST_ACK_VALUE");
                        byte status = intent.getExtras().getByte("BROADCAST_ACK_VALUE2");
                        if(status == 1) {
                     	   //the unit is success
                     	   currentTimerID = id;
                     	   SetTimerData std = new SetTimerData();
                     	   std.timerID = currentTimerID;
                     	   std.timerDays = currentDayOfWeek;
                     	   std.timerHour = currentHour;
                     	   std.timerMinute = currentMinute;
                     	   std.timerAddr = currentAddr;
                     	   std.timerOpen = 1;
                     	   // This copy is taken before byte 1 is rewritten below, so the control
                     	   // panel check compares the code as TimeActivity returned it.
                     	   // currentCodec itself is changed in place.
                     	   byte[] codecToCopy = new byte[currentCodec.length];
                     	   System.arraycopy(currentCodec, 0, codecToCopy, 0, currentCodec.length);
                     	   byte[] d_a = currentCodec;
                     	   byte flag_ding = d_a[1];
                     	   // Same carrier and ding rewrite as the scene path, except that codes
                     	   // starting with 0xd1 take RC_TIMECARRIER.
                     	   if(d_a[0]==(byte)0xd1)
                     		   flag_ding = (byte)(GlobalVars.RC_TIMECARRIER << 4);
                         if(GlobalVars.ding==false)
                         {
                      	   flag_ding = (byte) (flag_ding & 0xf0);
                         }
                         else
                         {
                      	   flag_ding = (byte) ((flag_ding &0xf0) | 0x01);
                         }
                         
                         d_a[1] = flag_ding;
           			
           				  byte[] d_temp = new byte[d_a.length+2+5];  	
           				  int passwd = 0x0000;
              				  if(std.timerAddr==0)
           				  {
           					DeviceData dd = GlobalVars.d.getChooseFromDevieList();					
           					passwd = dd.passwd;
           				  }
           				  else
           				  {
           					DeviceElement de = GlobalVars.d.getOneFromSlaveList(std.timerAddr); 				
           					passwd = de.passwd;
           				  }
           				  System.arraycopy(d_a, 0, d_temp, 2, 3);
           				  System.arraycopy(d_a, 3, d_temp, 7, d_a.length-3);
           				  d_temp[5] = (byte)((passwd & 0xff00) >> 8);
           				  d_temp[6] = (byte)(passwd & 0x00ff);
           				  d_temp[0] = (byte)0xff;
           				  d_temp[1] = (byte)0xee;			
           				  d_temp[4] = std.timerAddr; 
           				  byte hexcode = (byte)d_temp[2];
           				  for(int i = 3; i < d_a.length+4; i++)
           				  {
           					hexcode = (byte)(((int)hexcode&0xff)+((int)d_temp[i]&0xff));
           				  }
           				  d_temp[d_a.length+4] = hexcode;
           				  d_temp[d_a.length+5] = (byte)0xef;
           				  d_temp[d_a.length+6] = (byte)0xfe;           				
           				  
           				  // Debug output of the first three code bytes to standard out.
           				  System.out.printf("currentCodec[2]=%02X ", currentCodec[2]);
           				  System.out.printf("currentCodec[0]=%02X ", currentCodec[0]);
           				  System.out.printf("currentCodec[1]=%02X ", currentCodec[1]);
           				  System.out.println("");
           				  //an already framed control panel packet is stored unchanged
           				  if(codecToCopy[2]==(byte)0xd5&&codecToCopy[0]==(byte)0xff&&codecToCopy[1]==(byte)0xee){
           					// The untouched copy is stored because byte 1 of currentCodec now
           					// holds the ding flag instead of the header byte 0xee.
           					std.timerCodecData = codecToCopy;
           					GlobalFuns.printArray(codecToCopy);
           				   }else{
           					std.timerCodecData = d_temp;
           				   }
           				   // Single timers use the name without a step prefix.
           				   byte[] nameByte = null;
                             try {
                     		nameByte = currentName.getBytes("UTF-8");
                               } catch (UnsupportedEncodingException e) {
                                   e.printStackTrace();
                                   return;
                               }
                               byte[] bToSend = new byte[24];
           			        for(int i = 0; i < 24; i ++)
           			        {
           			        	bToSend[i] = 0;
           			        }
           			        if(nameByte.length>24)
           			        {
           			        	for(int i = 0; i < 24; i ++)
           				        {
           			        		bToSend[i] = nameByte[i];
           				        }
           			        }
           			        else
           			        {
           			        	for(int i = 0; i < nameByte.length; i ++)
           				        {
           			        		bToSend[i] = nameByte[i];
           				        }
           			        }
           			        std.timerNameBytes = bToSend;
           				  
           				  offlineTiming.add(std);
           				  listItemAdapter.notifyDataSetChanged();
           				  chatService.sendSetTimer(std);
                         }
                         else if (status == 2) {
                     	   //the unit is full
                     	   showDialog(DIALOG_TIMERID_FULL);
                         }
                         else if (status == 3) {
                     	   //the unit is busy
                     	   showDialog(DIALOG_TIMERID_BUSY);
                         }
            		}
            		else{
            			// Combination add: the same framing as the single path, but the code comes
            			// from codecList[current] and each success requests the next ID until the
            			// list is done. Control panel packets get no special case here.
            			byte id = intent.getExtras().getByte("BROADCAST_ACK_VALUE");
                        byte status = intent.getExtras().getByte("BROADCAST_ACK_VALUE2");
                        if(status == 1) {
                     	   //the unit is success
                     	   currentTimerID = id;
                     	   SetTimerData std = new SetTimerData();
                     	   std.timerID = currentTimerID;
                     	   std.timerDays = currentDayOfWeek;
                     	   std.timerHour = currentHour;
                     	   std.timerMinute = currentMinute;
                     	   std.timerAddr = currentAddr;
                     	   std.timerOpen = 1;
           			
                     	   // Cast back from the parcelable list. The ding rewrite below modifies
                     	   // this array inside codecList.
                     	   byte[] d_a = (byte[])codecList.get(current);
                     	   byte flag_ding = d_a[1];
                     	   if(d_a[0]==(byte)0xd1)
                     		  flag_ding = (byte)(GlobalVars.RC_TIMECARRIER << 4);
                         if(GlobalVars.ding==false)
                         {
                      	   flag_ding = (byte) (flag_ding & 0xf0);
                         }
                         else
                         {
                      	   flag_ding = (byte) ((flag_ding &0xf0) | 0x01);
                         }
                         
                         d_a[1] = flag_ding;
           			
           				  byte[] d_temp = new byte[d_a.length+2+5];  	
           				  int passwd = 0x0000;
              				  if(std.timerAddr==0)
           				  {
           					DeviceData dd = GlobalVars.d.getChooseFromDevieList();					
           					passwd = dd.passwd;
           				  }
           				  else
           				  {
           					DeviceElement de = GlobalVars.d.getOneFromSlaveList(std.timerAddr); 				
           					passwd = de.passwd;
           				  }
           				  System.arraycopy(d_a, 0, d_temp, 2, 3);
           				  System.arraycopy(d_a, 3, d_temp, 7, d_a.length-3);
           				  d_temp[5] = (byte)((passwd & 0xff00) >> 8);
           				  d_temp[6] = (byte)(passwd & 0x00ff);
           				  d_temp[0] = (byte)0xff;
           				  d_temp[1] = (byte)0xee;			
           				  d_temp[4] = std.timerAddr; 
           				  byte hexcode = (byte)d_temp[2];
           				  for(int i = 3; i < d_a.length+4; i++)
           				  {
           					hexcode = (byte)(((int)hexcode&0xff)+((int)d_temp[i]&0xff));
           				  }
           				  d_temp[d_a.length+4] = hexcode;
           				  d_temp[d_a.length+5] = (byte)0xef;
           				  d_temp[d_a.length+6] = (byte)0xfe;  	
           				  std.timerCodecData = d_temp;
           				  
           				  // Same 1-based step prefix as the scene path.
           				  String name = String.format("%d.", current+1) + currentName;
           				  byte[] nameByte = null;
           	              try {
           	      		  nameByte = name.getBytes("UTF-8");
           	                } catch (UnsupportedEncodingException e) {
           	                    e.printStackTrace();
           	                    return;
           	                }
           	                byte[] bToSend = new byte[24];
           			        for(int i = 0; i < 24; i ++)
           			        {
           			        	bToSend[i] = 0;
           			        }
           			        if(nameByte.length>24)
           			        {
           			        	for(int i = 0; i < 24; i ++)
           				        {
           			        		bToSend[i] = nameByte[i];
           				        }
           			        }
           			        else
           			        {
           			        	for(int i = 0; i < nameByte.length; i ++)
           				        {
           			        		bToSend[i] = nameByte[i];
           				        }
           			        }
           			        std.timerNameBytes = bToSend;
           				  
           				  offlineTiming.add(std);
           				  listItemAdapter.notifyDataSetChanged();
           				  chatService.sendSetTimer(std);
           				  //request the id for the next codec
           				  current = current +1;
           				  // Stopping here ends the combination. isCombination stays true until the
           				  // next add resets it in onActivityResult.
           				  if(current<codecList.size()){
           					  chatService.getTimerID();
           				 }
                         }
                         else if (status == 2) {
                     	   //the unit is full
                     	   showDialog(DIALOG_TIMERID_FULL);
                         }
                         else if (status == 3) {
                     	   //the unit is busy
                     	   showDialog(DIALOG_TIMERID_BUSY);
                         }
            		}
            		break;
            	}
            	// No timers on the unit: the list is emptied and the loading dialog closed.
            	case (byte)0x20:
            	{
            		//no timer info
            		showDialog(DIALOG_TIMER_GETINFO_NONE);
            		offlineTiming.clear();
            		listItemAdapter.notifyDataSetChanged();
            		cancleWaitingDialog();
            		break;
            	}
            	case (byte)0x21:
            	{
            		//timer info sync finished
            		byte id = intent.getExtras().getByte("BROADCAST_ACK_VALUE");          		
            		// ID 0 means the sync found nothing. The first sync after binding only clears
            		// isFirstTime and keeps the rows loaded from the local store; later syncs show
            		// the dialog and empty the list.
            		if(id==(byte)0x00)
                    {
            			if(!isFirstTime){
                        showDialog(DIALOG_TIMER_GETINFO_NONE);
		            	offlineTiming.clear();
		            	listItemAdapter.notifyDataSetChanged();
                    }
            		}else if(id==(byte)0x01){
            			// ID 1: the local alarm store is replaced with the service's allTimers,
            			// and the list copies the same entries, so the local rows match the unit.
            			GlobalVars.d.deleteAlarmData();
            			offlineTiming.clear();
            			for(int i = 0; i < HeartBeatService.allTimers.size(); i++){
            				offlineTiming.add(HeartBeatService.allTimers.get(i));
            				GlobalVars.d.insertToAlarmDataFaster(HeartBeatService.allTimers);
            			}
            			
		            	listItemAdapter.notifyDataSetChanged();
            		}
            		// Cleared after any 0x21 answer, so only the first one is silent.
            		isFirstTime = false;
            		cancleWaitingDialog();
            		break;
            	}
            	default:
            		break;
            	}
            }
        }
    };
    
    /**
     * Builds the control panel value byte. A short switch returns 0xff for on and 0xf0 for off,
     * whatever slaveNumber is. Otherwise bit slaveNumber+3 in the high nibble selects the slave,
     * and bit slaveNumber-1 in the low nibble is set for on. For example, slave 2 on gives 0x22
     * and off gives 0x20. Values from 1 to 4 keep both bits inside the byte.
     */
    public byte excuteControlPanel(boolean plugOn, int slaveNumber, boolean shortSwitch)
    {
    	byte bToReturn = 0x00;
    	
    	if(shortSwitch==true)
    	{
	    	if(plugOn==true)
	        {   		
	        	bToReturn = (byte) 0xff;
	        }
	    	else
	    	{
	    		bToReturn = (byte) 0xf0;
	    	}
    	}
    	else
    	{
    		// The selection bit is set in every non-short case. The off branch then clears a low
    		// bit that is still zero, so off leaves only the selection bit.
    		bToReturn = (byte) (bToReturn | (0x01 << ((int)slaveNumber+3)));
	        if(plugOn==true)
	        {   		
	        	bToReturn = (byte) (bToReturn | (0x01 << ((int)slaveNumber-1)));
	        }
	        else
	        {
	        	byte b = (byte) (0x01 << ((int)slaveNumber-1));
	        	bToReturn = (byte) (bToReturn & (~b));
	        }
    	}
    	
    	return bToReturn;
    }
    
    /**
     * Builds a fixed 24-byte control panel packet. It has the ff ee d5 header; byte 3 is 0 for
     * init and 1 otherwise, byte 4 the device ID, byte 9 a fixed 0x0b, byte 11 the value and byte
     * 21 the checksum of bytes 2 to 20, followed by ef fe. The single-code ack path recognises
     * this exact header and stores such packets unchanged.
     */
    private byte[] controlPanelPacket(byte devID, boolean init, byte value, byte password)
	{
		byte[] bToSend = new byte[24];
		bToSend[0] = (byte)0xff;
		bToSend[1] = (byte)0xee;
		bToSend[2] = (byte)0xd5;
		if(init==true)
		{
			bToSend[3] = 0x00;
		}
		else
		{
			bToSend[3] = 0x01;
		}
		bToSend[4] = devID;
		bToSend[5] = 0x00;
		bToSend[6] = 0x00;
		bToSend[7] = 0x00;
		bToSend[8] = 0x00;
		bToSend[9] = 0x0b;
		bToSend[10] = 0x00;
		bToSend[11] = value;
		for(int i = 12; i <= 20; i++)
		{
			bToSend[i] = 0x00;
		}
		bToSend[21] = doCRC(bToSend, 2, 20);
		bToSend[22] = (byte)0xef;
		bToSend[23] = (byte)0xfe;
		
		return bToSend;
	}
    
    /**
     * Byte sum of crc[nBegin..nEnd], both ends included, wrapping modulo 256. For example, 0xd5,
     * 0x01 and 0x0b sum to 0xe1.
     */
    private byte doCRC(byte[] crc, int nBegin, int nEnd)
	{
		byte bCRC = 0x00;
		for ( int i = nBegin; i <= nEnd; i++ )
		{
			bCRC = (byte) ( (int)(bCRC&0xff) + (int)(crc[i]&0xff) );
		}
		return bCRC;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);	
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.offline_list_main);
		
		Button mAdd = (Button)findViewById(R.id.add_offline);
		mAdd.setOnClickListener(this);
		Button mRefresh = (Button)findViewById(R.id.refresh_offline);
		mRefresh.setOnClickListener(this);	
		
		// Modes start cleared, and isFirstTime keeps the sync started on bind from showing the
		// empty dialog.
		isCombination = false;
		isFirstTime = true;
		isScene = false;
		list = (ListView) findViewById(R.id.list);
		offlineTiming = new ArrayList<SetTimerData>();
		// The adapter receives mHandler so its row controls can switch timers through the service.
		listItemAdapter = new OfflineAdapter(this, mHandler, offlineTiming);
		list.setAdapter(listItemAdapter);
		// A long press copies the row and opens the menu built by setCustom. Returning false
		// reports the event as not consumed.
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				currentListItem = new SetTimerData();		
			    currentListItem.timerID = offlineTiming.get(arg2).timerID;
			    currentListItem.timerAddr = offlineTiming.get(arg2).timerAddr;
			    currentListItem.timerDays = offlineTiming.get(arg2).timerDays;
			    currentListItem.timerHour = offlineTiming.get(arg2).timerHour;
			    currentListItem.timerMinute = offlineTiming.get(arg2).timerMinute;
			    currentListItem.timerNameBytes = offlineTiming.get(arg2).timerNameBytes;
			    
				currentItem = arg2;
				// The menu callbacks rely on currentListItem and currentItem being set just above.
				Tools.createCustomDialog(OfflineTimingList.this, mItems, R.style.CustomDialogNew);
				return false;
			}
			
		});
		
		ImageView mHeaderBack = (ImageView)findViewById(R.id.image_header_back);
		mHeaderBack.setOnClickListener(this);
		
		// Registered before binding, so the sync answer started by onServiceConnected has a
		// receiver.
		IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(ACTION_NAME); 
        //register for the ack broadcasts
        GlobalFuns.registerAppReceiver(this, mBroadcastReceiver, myIntentFilter);
        
        //bind the heartbeat service
    	bindService(new Intent(this, HeartBeatService.class), serviceConnection, BIND_AUTO_CREATE);
		
		//set dialog list
		setCustom();
		
		// Without the shared store, the process is ended and the app's launch intent is started.
		if(GlobalVars.d==null)
		{
			int pid = android.os.Process.myPid();
			android.os.Process.killProcess(pid);	
			Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());      
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);     
            startActivity(intent); 
		}
		
		// Rows from the local alarm store show at once, before a sync answer replaces them.
		List<SetTimerData> allT = GlobalVars.d.getAllFromAlarmData();
		for(int i = 0; i < allT.size(); i++){
			offlineTiming.add(allT.get(i));
		}
		listItemAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onDestroy() {
		// Removes the receiver registration and the service binding made in onCreate.
		unregisterReceiver(mBroadcastReceiver);
		unbindService(serviceConnection);
		super.onDestroy();
	}
	
	/**
	 * Builds the three long-press entries: delete, edit and cancel. Delete sends operation 0x03
	 * for the selected timer ID, removes the row at currentItem and deletes that ID from the local
	 * store. Edit opens TimeActivity with ACTION 1 and the selected row's fields, and
	 * onActivityResult treats a returned ACTION 0x01 as an edit.
	 */
	private void setCustom(){
        mItems.add(new DialogItem(R.string.custom_delete, R.layout.custom_dialog_special) {
            @Override
            public void onClick() {
            	chatService.operateTimer(currentListItem.timerID, (byte)0x03);
            	offlineTiming.remove(currentItem);
            	listItemAdapter.notifyDataSetChanged();
            	GlobalVars.d.deleteAlarmData(currentListItem.timerID);
                super.onClick();
            }

        });
        mItems.add(new DialogItem(R.string.timer_change_property, R.layout.custom_dialog_normal) {
            @Override
            public void onClick() {
            	Intent intent = new Intent();
            	
            	intent.putExtra("ACTION", 1);
            	intent.putExtra("NAME", currentListItem.timerNameBytes);
            	intent.putExtra("DEVICE", currentListItem.timerAddr);
            	intent.putExtra("REPEAT", currentListItem.timerDays);
            	intent.putExtra("HOUR", currentListItem.timerHour);
            	intent.putExtra("MINUTE", currentListItem.timerMinute);
            	
            	intent.setClass(GlobalVars.mContext, TimeActivity.class);
				startActivityForResult(intent,22);
            	
                super.onClick();
            }
        });
        mItems.add(new DialogItem(R.string.custom_cancel, R.layout.custom_dialog_cancel));
	}
	
	/**
	 * Acts only on resultCode 22, which both the add and the edit flows expect; the request code
	 * is not checked. ACTION 0x01 edits currentListItem. Otherwise COMBINATION selects a single
	 * add (0), a combination (1) or a scene (2), and any other value does nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent info) {
		if(resultCode==22)
		{
			Bundle bundle = info.getExtras();
			byte cc = bundle.getByte("ACTION");
			if(cc==(byte)0x01)
			{
				currentDayOfWeek = bundle.getByte("DAY_OF_WEEK");
				currentHour = bundle.getByte("HOUR");
				currentMinute = bundle.getByte("MINUTE");
				currentAddr = bundle.getByte("ADDR");
				currentName = bundle.getString("NAME");		
				// The edited timer keeps the selected row's ID; only its schedule, address and
				// name change.
				SetTimerData std = new SetTimerData();
				std.timerID = currentListItem.timerID;
         	    std.timerDays = currentDayOfWeek;
         	    std.timerHour = currentHour;
         	    std.timerMinute = currentMinute;
         	    std.timerAddr = currentAddr;
         	    std.timerOpen = 1;
         	    
         	    //Name
   				String name = currentName;
   				byte[] nameByte = null;
   	            try {
   		      		nameByte = name.getBytes("UTF-8");
   	            } catch (UnsupportedEncodingException e) {
   	                e.printStackTrace();
   	            }
   	           
   			  // Same 24-byte name rule as the add path: cut off past 24 bytes and zero-padded
   			  // below.
   			  byte[] bToSend = new byte[24];
   			  for(int i = 0; i < 24; i ++)
   			  {
   			    bToSend[i] = 0;
   			  }
   			  if(nameByte.length>24)
   			  {
   			    for(int i = 0; i < 24; i ++)
   				{
   			      bToSend[i] = nameByte[i];
   				}
   			  }
   			  else
   			  {
   			    for(int i = 0; i < nameByte.length; i ++)
   				{
   			      bToSend[i] = nameByte[i];
   				}
   			  }
   			  std.timerNameBytes = bToSend;
   			  
   			  // Fields are copied into the existing row object, so the adapter shows the change
   			  // without the element being replaced.
   			  offlineTiming.get(currentItem).timerAddr = std.timerAddr;
   			  offlineTiming.get(currentItem).timerCodecData = std.timerCodecData;
   			  offlineTiming.get(currentItem).timerDays = std.timerDays;
   			  offlineTiming.get(currentItem).timerHour = std.timerHour;
   			  offlineTiming.get(currentItem).timerID = std.timerID;
   			  offlineTiming.get(currentItem).timerMinute = std.timerMinute;
   			  offlineTiming.get(currentItem).timerNameBytes = std.timerNameBytes;
   			  offlineTiming.get(currentItem).timerOpen = std.timerOpen;
   			  listItemAdapter.notifyDataSetChanged();
   			  
   			  // The unit is updated after the row changes, without waiting for an answer.
   			  chatService.changeTimer(std);
			}
			else
			{
				byte isAdd = bundle.getByte("COMBINATION");
				 
				 if(isAdd==(byte)0x00)
				 {
					 currentCodec = bundle.getByteArray("CODEC");
				     currentDayOfWeek = bundle.getByte("DAY_OF_WEEK");
				     currentHour = bundle.getByte("HOUR");
				     currentMinute = bundle.getByte("MINUTE");
				     currentAddr = bundle.getByte("ADDR");
				     currentName = bundle.getString("NAME");
					 // Asks for one free ID; the 0x1f ack builds and sends the timer.
					 chatService.getTimerID();
					 // The ack is delivered on the main thread after this method returns, so the
					 // flags are already set when they are read.
					 isCombination = false;
					 isScene = false;
				 }
				 else if(isAdd==(byte)0x01){
					 
					 isCombination = true;
					 isScene = false;
					 current = 0;
					 currentCodec = bundle.getByteArray("CODEC");
				     currentDayOfWeek = bundle.getByte("DAY_OF_WEEK");
				     currentHour = bundle.getByte("HOUR");
				     currentMinute = bundle.getByte("MINUTE");
				     currentAddr = bundle.getByte("ADDR");
				     currentName = bundle.getString("NAME");
				     // Each element is a byte[] code, and the chain sends them in list order
				     // starting at current 0.
				     codecList = bundle.getParcelableArrayList("LIST_CODEC");				     
					 chatService.getTimerID();
					 
				 }
				 else if(isAdd==(byte)0x02)
				 {
					 isCombination = false;
					 isScene = true;
					 int sceneID = bundle.getInt("SCENE_ID");
					 currentDayOfWeek = bundle.getByte("DAY_OF_WEEK");
				     currentHour = bundle.getByte("HOUR");
				     currentMinute = bundle.getByte("MINUTE");
				     currentName = bundle.getString("NAME");
				     // A scene's steps live in a table named after its ID, for example
				     // SCENE_DATA_4. The scene's carrier is stored globally for the ding rewrite
				     // in the ack handler.
				     String ts = "SCENE_DATA_" + sceneID;
				     List<SceneData> l = GlobalVars.d.getAllSceneDataInfo(ts);
				     GlobalVars.SCENE_CARRIER = (byte)GlobalVars.d.getSceneCarrier(sceneID);
				     
				     sd = new ArrayList<SceneSendData>();
				     
				     for(int i = 0; i < l.size(); i ++)
				     {
				    	 int id = l.get(i).id;
				    	 int delay = l.get(i).delay;
				    	 int type = l.get(i).type;
				    	 int addr = l.get(i).addr;
				    	 String table = "SCENE_DATA_" + sceneID;
				    	 
				    	
				    	 // Type 2 refers to a remote key: bytes 0-1 and 2-3 hold the row and
				    	 // column big-endian, and byte 4 holds the key position. For example, 00
				    	 // 01 00 03 05 gives table KEY_1_3 and position 5.
				    	 if(type==2){
				    		 //remote key
				    		byte[] data = GlobalVars.d.getSceneIrData(table, id);
	             	    	int row = 0x0000 | (int)data[0]&0xff;
	             	    	row = ((row<<8)|(int)data[1]&0xff);
	             	    	int col = 0x0000 | (int)data[2]&0xff;
	             	    	col = ((col<<8)|(int)data[3]&0xff);
	             	    	int posb = (int)data[4]&0xff;

        				    String table2 = "KEY_" + row + "_" + col;
        				    KeyData kd = GlobalVars.d.getOneRecordFromKey(table2, posb);
	             	    	int count = kd.vcount;
	            			int isLearn = GlobalVars.d.getKeyStudy(table2, posb);
	            			// A learned key has one stored code in slot 1. Otherwise the key's
	            			// vcount codes are read in turn, each from the slot the key record
	            			// points at, before refreshKeyPos advances it.
	            			if(isLearn==1)
	            			{
	            				String table3 = "DATA_" + row + "_" + col + "_" + posb + "_" + 1;
	            				byte[] bytes = GlobalVars.d.getIrData(table3);
	            				SceneSendData st = new SceneSendData();
	            				st.addr = l.get(i).addr;
	            				st.delay = l.get(i).delay;
	            				st.data = bytes;
	            				sd.add(st);
	            			}
	            			else
	            			{
		            			for(int j = 0; j < count; j++)
		            			{
		        				    KeyData kddd = GlobalVars.d.getOneRecordFromKey(table2, posb);
		        				    int pos = kddd.pos;
		        				    String table3 = "DATA_" + row + "_" + col + "_" + posb + "_" + pos;
		            			    byte[] bytes = GlobalVars.d.getIrData(table3);
		             	    	    // Byte 2 of each code carries the step address, and each
		             	    	    // following code's delay is one higher than the one before.
		             	    	    bytes[2] = (byte)l.get(i).addr;
		             	    	    GlobalVars.d.refreshKeyPos(table2, posb);
		             	    		SceneSendData st = new SceneSendData();
		            				st.addr = l.get(i).addr;
		            				st.delay = l.get(i).delay+j;
		            				st.data = bytes;
		            				sd.add(st);
		            			}	            		
	            			}
				    	 }
				    	 else if(type==3){
				    		 // Type 3 codes are used exactly as stored; every other type gets byte
				    		 // 2 set to the step address.
				    		 SceneSendData st = new SceneSendData();
		            		 st.addr = l.get(i).addr;
		            		 st.delay = l.get(i).delay;
		            		 st.data = GlobalVars.d.getSceneIrData(table, id);
		            		 sd.add(st);
				    	 }else{
				    		 SceneSendData st = new SceneSendData();
		            		 st.addr = l.get(i).addr;
		            		 st.delay = l.get(i).delay;
		            		 st.data = GlobalVars.d.getSceneIrData(table, id);
		            		 st.data[2] = (byte)st.addr;
		            		 sd.add(st);
				    	 }         		        
				     }
				    // Starts the step chain at index 0; every later ID request comes from the ack
				    // handler.
				    current = 0; 
				    chatService.getTimerID();
				 }				 
			}
		}
	}
	
	/**
	 * Removes the pending timeout before closing, so task does not run again for a dialog that is
	 * already gone.
	 */
	public void cancleWaitingDialog(){
		handler.removeCallbacks(task);
		if(waiting!=null)
		  waiting.dismiss();
	}
	
	/**
	 * Shows the loading dialog and schedules task to close it after 3000 ms. Cancelling the dialog
	 * removes that pending task.
	 */
	public void showWaitingDialog(){
		waiting = GlobalFuns.createLoadingDialog(this,
    	    	   getResources().getString(R.string.wait_a_monent),
    	    	   false);
		waiting.setOnCancelListener(new DialogInterface.OnCancelListener(){
                   @Override
                   public void onCancel(DialogInterface dialog) {
            	       handler.removeCallbacks(task);
                   }
               });
       waiting.show();  
	   handler.postDelayed(task, 3000);	 
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.image_header_back:
			finish();
			break;
		case R.id.add_offline:
			
			if(chatService!=null)
			{
				// Adding needs the keep-alive link. NUMBER tells TimeActivity the next row number;
				// for example, it is 3 when two timers are listed.
				if(chatService.getKeepAlive())
				{
					Intent in = new Intent();
					Bundle b = new Bundle();
					b.putByte("NUMBER", (byte)((offlineTiming.size())+1));
					in.putExtras(b);
					in.setClass(GlobalVars.mContext, TimeActivity.class);
					startActivityForResult(in,22);
					if(chatService!=null)
					  chatService.sendCheck1(true);
				}else{
					// Without keep-alive, the no-remote dialog shows only when the gateway is
					// online; otherwise the click does nothing.
					if(chatService.getGatewayOnline())
						showDialog(DIALOG_TIMER_NOREMOTE);
				}
			}
			
			break;
	    // Refresh clears the shared result list first so the 0x21 answer copies only the new sync.
	    // The loading dialog closes on that answer or after three seconds.
	    case R.id.refresh_offline:{
	    	
	    	showWaitingDialog();
	    	HeartBeatService.allTimers.clear();
	    	chatService.syncTimersInfo();
	    	break;
	    }
		}
	}
	
	/**
	 * Home is reported as handled, and the first Back press finishes the activity. Every other
	 * key, including repeated Back presses, returns false without calling the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if(keyCode == KeyEvent.KEYCODE_HOME)
		{
			ret = true;
		}
		else if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0)
		{
			this.finish();
			ret = false;
		}		
		return ret;
	}
	
	/**
	 * Builds each dialog for the ids above with a fresh CustomDialog builder; an unknown id
	 * returns null. The add-device dialogs also query slave status or start adding a slave through
	 * the service before showing the loading dialog.
	 */
	@Override
	public Dialog onCreateDialog(int id) {
		
		Dialog dialog = null;
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
		switch (id)
		{
		    case DIALOG_ADD_SUCCESS:
		    {
		    	customBuilder.setTitle(
					this.getResources().getString(R.string.home_common_tip)).setMessage(this.getResources().getString(R.string.dialog_add_device_success));
		    	
		    	customBuilder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        chatService.isSlaveDeviceOnline();
                        showWaitingDialog();
                    }
                });
		    	dialog = customBuilder.create(); 
		    	break;
		    }	    
			case DIALOG_ADD_FAIL:
		    {
		    	customBuilder.setTitle(
					this.getResources().getString(R.string.home_common_tip)).setMessage(this.getResources().getString(R.string.dialog_add_device_fail));
		    	
		    	customBuilder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        chatService.isSlaveDeviceOnline();
                        showWaitingDialog();                      
                    }
                });
		    	dialog = customBuilder.create(); 
		    	break;
		    }	
			case DIALOG_ADD_ASK:
		    {
		    	customBuilder.setTitle(R.string.home_common_tip).setMessage(
                        this.getResources().getString(R.string.dialog_ask_add_device));
		    	customBuilder.setPositiveButton(getResources().getString(R.string.dialog_add_device_sure), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();                              
                        chatService.addSlaveDevice();
                    }
                });
		    	customBuilder.setNegativeButton(getResources().getString(R.string.dialog_add_device_cancle), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        
                    }
                });
		    	dialog = customBuilder.create(); 
		    	break;
		    }
		    case DIALOG_NOT_SUPPORT:
		    {
		    	customBuilder.setTitle(
					this.getResources().getString(R.string.home_common_tip)).setMessage(this.getResources().getString(R.string.dialog_network_unsupport));
		    	
		    	customBuilder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
		    	dialog = customBuilder.create(); 
		    	break;
		    }
		    case DIALOG_NO_NETWORK:
		    {
		    	customBuilder.setTitle(
					this.getResources().getString(R.string.home_common_tip)).setMessage(this.getResources().getString(R.string.dialog_network_invalid));
		    	
		    	customBuilder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
		    	dialog = customBuilder.create(); 
		    	break;
		    }
			case DIALOG_SET_PASSWORD_SUCCESS:
		    {
		    	customBuilder.setTitle(
					this.getResources().getString(R.string.home_common_tip)).setMessage(this.getResources().getString(R.string.change_ykb_passwd_success));
		    	
		    	customBuilder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
		    	dialog = customBuilder.create(); 
		    	break;
		    }
		    case DIALOG_SET_PASSWORD_FAILED:
		    {
		    	customBuilder.setTitle(
					this.getResources().getString(R.string.home_common_tip)).setMessage(this.getResources().getString(R.string.change_ykb_passwd_failed));
		    	
		    	customBuilder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
		    	dialog = customBuilder.create(); 
		    	break;
		    }
		    case DIALOG_TEST_PASSWORD_SUCCESS:
		    {
		    	customBuilder.setTitle(
					this.getResources().getString(R.string.home_common_tip)).setMessage(this.getResources().getString(R.string.get_ykb_permission_success));
		    	
		    	customBuilder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
		    	dialog = customBuilder.create(); 
		    	break;
		    }
		    case DIALOG_TEST_PASSWORD_FAILED:
		    {
		    	customBuilder.setTitle(
					this.getResources().getString(R.string.home_common_tip)).setMessage(this.getResources().getString(R.string.get_ykb_permission_failed));
		    	
		    	customBuilder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
		    	customBuilder.create(); 
		    }
		    case DIALOG_TIMER_GETINFO_NONE:
		    {
		    	customBuilder.setTitle(
					this.getResources().getString(R.string.home_common_tip)).setMessage(this.getResources().getString(R.string.no_timers_info));
		    	
		    	customBuilder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
		    	dialog = customBuilder.create(); 
		    	break;
		    }
		    case DIALOG_TIMERID_BUSY:
		    {
		    	customBuilder.setTitle(
					this.getResources().getString(R.string.home_common_tip)).setMessage(this.getResources().getString(R.string.get_timerid_busy));
		    	
		    	customBuilder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
		    	dialog = customBuilder.create(); 
		    	break;
		    }
		    case DIALOG_TIMERID_FULL:
		    {
		    	customBuilder.setTitle(
					this.getResources().getString(R.string.home_common_tip)).setMessage(this.getResources().getString(R.string.get_timerid_full));
		    	
		    	customBuilder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
		    	dialog = customBuilder.create(); 
		    	break;
		    }
		    // Shown by the add button when keep-alive is off but the gateway is online.
		    case DIALOG_TIMER_NOREMOTE:
		    {
		    	customBuilder.setTitle(
					this.getResources().getString(R.string.home_common_tip)).setMessage(this.getResources().getString(R.string.text_noremote_settime));
		    	
		    	customBuilder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
		    	dialog = customBuilder.create(); 
		    	break;
		    }
		    default:
		    	break;
		}
		return dialog;
	}
}
