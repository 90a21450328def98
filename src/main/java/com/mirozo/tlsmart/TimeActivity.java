/*
 * Lets the user define a timed action: a name, a target device address, a time of day from hour
 * and minute wheels, a weekday mask, and the code frame to send. The code comes from one of three
 * sources: it is learned live through HeartBeatService, picked in MainActivityChoose, or taken as
 * a scene. Learned frames arrive by broadcast in mBroadcastReceiver, and picked ones arrive in
 * onActivityResult. Both paths set receiveData or codecList together with the hasStudy,
 * isCombination and isScene flags that the tick button reads later. The tick handler validates the
 * name and device, packs everything into a Bundle and returns it with result code 22. When the
 * ACTION extra is 1, the screen edits an existing timer's schedule only, and its code row is
 * disabled.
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirozo.tlsmart.custom.CustomDialog;
import com.mirozo.tlsmart.custom.DialogItem;
import com.mirozo.tlsmart.custom.Tools;
import com.mirozo.tlsmart.services.DeviceElement;
import com.mirozo.tlsmart.services.HeartBeatService;
import com.mirozo.tlsmart.services.IChatService;
import com.mirozo.tlsmart.settime.ArrayWheelAdapter;
import com.mirozo.tlsmart.settime.NumericWheelAdapter;
import com.mirozo.tlsmart.settime.WheelView;
import com.mirozo.tlsmart.util.DeviceData;
import com.mirozo.tlsmart.util.GlobalFuns;
import com.mirozo.tlsmart.util.GlobalVars;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimeActivity extends Activity implements OnClickListener, OnTouchListener {
	/**
	 * One box per weekday, Monday first. Box n maps to bit n of the repeat byte, so checkBox6
	 * (Sunday) is 0x40.
	 */
	private CheckBox checkBox0;
	private CheckBox checkBox1;
	private CheckBox checkBox2;
	private CheckBox checkBox3;
	private CheckBox checkBox4;
	private CheckBox checkBox5;
	private CheckBox checkBox6;
	private TextView setTimeTextview;
	private TextView studyTextview;
	private WheelView hourW;
	private WheelView minuteW;
	/**
	 * Wall-clock time read when a time dialog is built, used only to preset the wheels.
	 */
	private int curHours;
	private int curMinutes;
	/**
	 * Hour and minute that are returned. They are set by the time dialog's OK button or, in edit
	 * mode, from the intent. Both start at 0, so a new timer saved without opening the dialog is
	 * returned as 00:00.
	 */
	private int chooseHour;
	private int chooseMinute;
	/**
	 * hasStudy becomes true once any code source is set (learned, picked or scene), and a new
	 * timer can't be saved while it is false. isStudyIR remembers which learn item was tapped, so
	 * the overwrite confirmation knows whether to start IR learning or ask for an RF frequency.
	 */
	private boolean hasStudy;
	private boolean isStudyIR;
	/**
	 * The single code frame to send. Each learn broadcast or single pick replaces it wholesale.
	 */
	private byte[] receiveData;
	private Dialog studyDialog;
	
	private LinearLayout layoutTimerName;
	private LinearLayout layoutTimerDevice;
	private TextView textTimerName;
	private TextView textTimerDevice;
	
	/**
	 * Dialog ids passed to showDialog and handled in onCreateDialog. The legacy Activity dialog
	 * API builds each id once and reuses that dialog afterwards.
	 */
	private final byte OVERWRITE_STUDY = 1;
	private final byte CHOOSE_FREQUENCE = 2;
	private final byte STUDY_TIMEOUT = 3;
	private final byte NO_STUDY = 4;
	private final byte NO_CHECK = 5;
	private final byte NAME_BLANK = 6;
	private final byte DEVICE_BLANK = 7;
	
	/**
	 * -1 means no device is chosen and blocks saving. 0 is the first drop-down entry (the chosen
	 * device or the gateway label), and any other value is a slave address.
	 */
	private byte timerAddr;
	private DownMenu downSlave;
	private String[] array;
	/**
	 * Drop-down labels rebuilt on every open. The item listener indexes array by position, so
	 * array must keep the same order as the menu.
	 */
	private List<String> slaves = new ArrayList<String>();
	List<DeviceElement> allDevices;
	
	/**
	 * Value of the ACTION extra: 1 edits an existing timer, while -1 (absent) or any other value
	 * creates a new one.
	 */
	private int action;
	private String timerName;
	private int sceneId;
	/**
	 * These flags choose the result shape on save. isScene is checked before isCombination, and a
	 * single code is the fallback.
	 */
	private boolean isCombination;
	private boolean isScene;
	/**
	 * Several picked code frames forming a combination. On save, byte 2 of each frame is
	 * overwritten with timerAddr.
	 */
	private ArrayList codecList;
	private ArrayList<DialogItem> mItems = new ArrayList<DialogItem>();
	
	/**
	 * Bound HeartBeatService interface. It is null until the connection arrives and again after a
	 * disconnect, so every use checks it and getKeepAlive first.
	 */
	private IChatService chatService;
	
	private ServiceConnection serviceConnection = new ServiceConnection() {  
        public void onServiceConnected(ComponentName className, IBinder service) {  
            chatService = ((IChatService) service);  
        }  
  
        public void onServiceDisconnected(ComponentName className) {  
            chatService = null;  
        }  
    };  

    /**
     * Builds the action-sheet items opened from the study tip: pick a stored code, learn IR, the
     * two RF learning options, and cancel. If a code is already held, a learn item only records
     * the IR/RF choice and asks for overwrite confirmation. Otherwise it opens the waiting dialog
     * and sends the study request at once. The learned frame comes back later through
     * mBroadcastReceiver.
     */
    private void setCustom(){
		DialogItem item0 = new DialogItem(R.string.timer_choose_codec, R.layout.custom_dialog_normal) {  
            /** 点击事件回调 */  
            public void onClick() { 
            	// The flag is cleared again on every tick press. onActivityResult dispatches on
            	// the result code, so the chooser must answer with result code 24.
            	GlobalVars.isTimerChooseState = true;
    			Intent mIntent = new Intent(TimeActivity.this, MainActivityChoose.class);
    			startActivityForResult(mIntent, 24);
                super.onClick();  
            }  
		};
		mItems.add(item0);
		
        DialogItem item1 = new DialogItem(R.string.learn_ir, R.layout.custom_dialog_normal) {  
            /** 点击事件回调 */  
            public void onClick() {  
            	if (hasStudy){
            		isStudyIR = true;
            		showDialog(OVERWRITE_STUDY);
            	}
            	else{
            		isStudyIR = true;
            		showWaitingDialog();
            		// No request is sent when the service is missing or not kept alive, but the
            		// waiting dialog still shows and the user can cancel it.
            		if(chatService != null && chatService.getKeepAlive()){
        				chatService.sendStudy((byte)-79, (byte)0);
        			}
            	}
                super.onClick();  
            }  
		};
		mItems.add(item1);
		
		// The two RF items differ only in the second sendStudy byte, 0 or 1, which matches the
		// positive and negative buttons of CHOOSE_FREQUENCE.
		DialogItem item2 = new DialogItem(R.string.study_rf315_text, R.layout.custom_dialog_normal) {  
            /** 点击事件回调 */  
            public void onClick() {  
            	if (hasStudy){
            		isStudyIR = false;
            		showDialog(OVERWRITE_STUDY);
            	}
            	else{
            		isStudyIR = false;
            		showWaitingDialog();
            		if(chatService != null && chatService.getKeepAlive()){
        				chatService.sendStudy((byte)-77, (byte)0);
        			}
            	}
                super.onClick();  
            }  
		};
		mItems.add(item2);
		
		DialogItem item3 = new DialogItem(R.string.study_rf433_text, R.layout.custom_dialog_normal) {  
            /** 点击事件回调 */  
            public void onClick() {  
            	if (hasStudy){
            		isStudyIR = false;
            		showDialog(OVERWRITE_STUDY);
            	}
            	else{
            		isStudyIR = false;
            		showWaitingDialog();
            		if(chatService != null && chatService.getKeepAlive()){
        				chatService.sendStudy((byte)-77, (byte)1);
        			}
            	}
                super.onClick();  
            }  
		};
		mItems.add(item3);
		
        // The cancel entry uses the cancel layout and adds no click action of its own.
        DialogItem item4 = new DialogItem(R.string.custom_cancel, R.layout.custom_dialog_cancel);
        mItems.add(item4);
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		hasStudy = false;
		isCombination = false;
		isScene = false;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.time_layout);
		
		// Global state is missing, so the screen cannot be set up. The launcher activity is
		// requested instead and the process is killed.
		if (GlobalVars.mContext == null) {
            int pid = android.os.Process.myPid();
            Intent i = getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage(getBaseContext().getPackageName());
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(i);
            android.os.Process.killProcess(pid);
        } 
		
		// An empty timerName and a timerAddr of -1 mean "not chosen yet". In edit mode timerAddr
		// stays -1 when the stored address matches no slave, which forces the user to pick a
		// device before saving.
		downSlave = new DownMenu(GlobalVars.mContext);
		timerName = "";
		timerAddr = -1;
		
		checkBox0 = (CheckBox) findViewById(R.id.check_monday);
		checkBox1 = (CheckBox) findViewById(R.id.check_tuesday);
		checkBox2 = (CheckBox) findViewById(R.id.check_wednesday);
		checkBox3 = (CheckBox) findViewById(R.id.check_thursday);
		checkBox4 = (CheckBox) findViewById(R.id.check_friday);
		checkBox5 = (CheckBox) findViewById(R.id.check_saturday);
		checkBox6 = (CheckBox) findViewById(R.id.check_sunday);
		
		setTimeTextview = (TextView) findViewById(R.id.settime_choose_tip);
		studyTextview = (TextView) findViewById(R.id.settime_study_tip);
		
		textTimerName = (TextView) findViewById(R.id.textview_timing_name);
		textTimerDevice = (TextView) findViewById(R.id.textview_timing_device);
		layoutTimerName = (LinearLayout) findViewById(R.id.layout_timing_name);
		layoutTimerDevice = (LinearLayout) findViewById(R.id.layout_timing_device);
		
		// Opens text input with request code 3. onActivityResult expects result code 3 with an
		// INPUT_TEXT extra.
		layoutTimerName.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				b.putInt("INPUT_TYPE", 0);
				Intent intent = new Intent();
				intent.putExtras(b);
				intent.setClass(TimeActivity.this, CustomInput.class);
				startActivityForResult(intent, 3);
			}
		});
		// Returning false from the touch listener lets the click still fire after the fade starts.
		layoutTimerName.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				doScale(textTimerName);
				return false;
			}
		});

		layoutTimerDevice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Entry 0 is always the selected device or, when there is none, the gateway label;
				// slaves follow in list order. popslaveItemClickListener relies on this layout to
				// treat position 0 as address 0.
				slaves.clear();
				allDevices = GlobalVars.d.getAllFromSlaveList();
				DeviceData dev = GlobalVars.d.getChooseFromDevieList();
				if(dev != null){
					slaves.add(dev.name);
				}
				else{
					slaves.add(getResources().getString(R.string.create_rc_gateway));
				}
				for(int i = 0;i < allDevices.size(); i++){
					slaves.add(allDevices.get(i).name);
				}
				
				array = new String[slaves.size()];
				for (int i = 0; i < array.length; i++) {
					array[i] = slaves.get(i);
				}
				// The menu is cleared and its listener detached before refilling, so entries from
				// an earlier open don't pile up.
				if (downSlave != null) {
					downSlave.clearItems();
					downSlave.setOnItemClickListener(null);
				}
				for (int i = 0; i < array.length; i++) {
					downSlave.addItem(array[i]);
				}
				downSlave.setOnItemClickListener(popslaveItemClickListener);
				downSlave.showAsDropDown(textTimerDevice);
			}
		});
		
		layoutTimerDevice.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				doScale(textTimerDevice);
				return false;
			}
		});
		
		ImageView v = (ImageView) findViewById(R.id.image_header_back);
		v.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		ImageView ok = (ImageView) findViewById(R.id.image_header_tick);
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both chooser flags are cleared on every tick press, even when validation then
				// fails.
				GlobalVars.isSceneChooseState = false;
				GlobalVars.isTimerChooseState = false;
				// Checks run in this order: a code source (skipped when editing), then a name,
				// then a device. The first failure shows its dialog, and the screen stays open.
				if(action == 1 || hasStudy){
					if(timerName.equals("")){
						showDialog(NAME_BLANK);
					}
					else{
						if(timerAddr == -1){
							showDialog(DEVICE_BLANK);
						}
						else{
							// Builds the weekday mask. For example, Monday, Wednesday and Sunday
							// checked gives 0x01|0x04|0x40 = 0x45. With no boxes checked the mask
							// is 0, which is still accepted.
							byte repeat = 0;
							if(checkBox0.isChecked()){
								repeat = 1;
							}
							if(checkBox1.isChecked()){
								repeat = (byte)(repeat | 0x02);
							}
							if(checkBox2.isChecked()){
								repeat = (byte)(repeat | 0x04);
							}
							if(checkBox3.isChecked()){
								repeat = (byte)(repeat | 0x08);
							}
							if(checkBox4.isChecked()){
								repeat = (byte)(repeat | 0x10);
							}
							if(checkBox5.isChecked()){
								repeat = (byte)(repeat | 0x20);
							}
							if(checkBox6.isChecked()){
								repeat = (byte)(repeat | 0x40);
							}
							
							// Every result uses code 22 and carries DAY_OF_WEEK, HOUR, MINUTE,
							// ADDR and NAME. Edit results add ACTION 1 and no code. New results
							// add ACTION 0 with COMBINATION 2 for a scene, 0 for a single code, or
							// 1 for a list.
							if(action == 1){
								Bundle bundle = new Bundle();
								bundle.putByte("DAY_OF_WEEK", repeat);
								bundle.putByte("HOUR", (byte)chooseHour);
								bundle.putByte("MINUTE", (byte)chooseMinute);
								bundle.putByte("ADDR", timerAddr);
								bundle.putString("NAME", timerName);
								bundle.putByte("ACTION", (byte) 1);
								Intent intent = new Intent();  
						        intent.putExtras(bundle);
								setResult(22, intent);
							}
							else{
								if(isScene){
									Bundle bundle = new Bundle();
									bundle.putByte("DAY_OF_WEEK", repeat);
									bundle.putByte("HOUR", (byte)chooseHour);
									bundle.putByte("MINUTE", (byte)chooseMinute);
									bundle.putInt("SCENE_ID", sceneId);
									bundle.putByte("ADDR", timerAddr);
									bundle.putString("NAME", timerName);
									bundle.putByte("ACTION", (byte) 0);
									bundle.putByte("COMBINATION", (byte) 2);
									Intent intent = new Intent();  
							        intent.putExtras(bundle);
									setResult(22, intent);
								}
								else{
									if(!isCombination){
										Bundle bundle = new Bundle();
										bundle.putByte("DAY_OF_WEEK", repeat);
										bundle.putByte("HOUR", (byte)chooseHour);
										bundle.putByte("MINUTE", (byte)chooseMinute);
										// Byte 2 is replaced with the chosen address only when
										// none of the three leading bytes matches the header
										// written by controlPanelPacket. A frame from
										// controlPanelPacket keeps its own layout, where the
										// address sits at index 4.
										if(receiveData[2] != -43 
											&& receiveData[0] != -1 
											&& receiveData[1] != -18){
											receiveData[2] = timerAddr;
										}
										bundle.putByteArray("CODEC", receiveData);
										bundle.putByte("ADDR", timerAddr);
										bundle.putString("NAME", timerName);
										bundle.putByte("ACTION", (byte) 0);
										bundle.putByte("COMBINATION", (byte) 0);
										Intent intent = new Intent();  
								        intent.putExtras(bundle);
										setResult(22, intent);
									}
									else{
										Bundle bundle = new Bundle();
										bundle.putByte("DAY_OF_WEEK", repeat);
										bundle.putByte("HOUR", (byte)chooseHour);
										bundle.putByte("MINUTE", (byte)chooseMinute);
										// Each frame in the list is changed in place, so the list
										// put into the bundle already carries the new address.
										for (int i = 0; i < codecList.size(); i++){
	    	   								byte[] codec = (byte[])codecList.get(i);
	    	   								codec[2] = timerAddr;
		   	    						}
										bundle.putParcelableArrayList("LIST_CODEC",codecList);
										bundle.putByte("ADDR", timerAddr);
										bundle.putString("NAME", timerName);
										bundle.putByte("ACTION", (byte) 0);
										bundle.putByte("COMBINATION", (byte) 1);
										Intent intent = new Intent();  
								        intent.putExtras(bundle);
										setResult(22, intent);
									}
								}
							}
							finish();
						}
					}
				}
				else{
					showDialog(NO_STUDY);
				}
			}
		});
		
		setTimeTextview = (TextView) findViewById(R.id.settime_choose_tip);
		studyTextview = (TextView) findViewById(R.id.settime_study_tip);
		// The activity itself handles clicks and touches for the two tip views, through onClick
		// and onTouch below.
		setTimeTextview.setOnClickListener(this);
		studyTextview.setOnClickListener(this);
		
		setTimeTextview.setOnTouchListener(this);
		studyTextview.setOnTouchListener(this);
		// Publishes this screen's handler and study type globally, then listens for study results
		// on ACTION_NAME. onDestroy undoes the receiver registration and the service binding.
		GlobalVars.studyHandler = handler;
		GlobalVars.studyType = 1;
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ACTION_NAME);
		GlobalFuns.registerAppReceiver(this, mBroadcastReceiver, myIntentFilter);
		
		// Binding is asynchronous, so chatService stays null until onServiceConnected runs.
		bindService(new Intent(TimeActivity.this, HeartBeatService.class), serviceConnection, Context.BIND_AUTO_CREATE);
		
		action = getIntent().getIntExtra("ACTION", -1);
		if(action == 1){
			// In edit mode the name arrives as UTF-8 bytes. Time and repeat fall back to -1 when
			// their extras are absent.
			byte[] name = getIntent().getByteArrayExtra("NAME");
			byte addr = getIntent().getByteExtra("DEVICE", (byte) -1);
			byte repeat = getIntent().getByteExtra("REPEAT", (byte) -1);
			byte hour = getIntent().getByteExtra("HOUR", (byte) -1);
			byte minute = getIntent().getByteExtra("MINUTE", (byte) -1);
			try {
				timerName = new String(name, "UTF-8");
				textTimerName.setText(timerName);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			List<DeviceElement> allDevs = GlobalVars.d.getAllFromSlaveList();
			// Address 0 stands for the first drop-down entry. Any other address is looked up in
			// the slave list, and the first match wins.
			if(addr != 0){
				for (int i = 0;i < allDevs.size(); i++){
					if (addr == allDevs.get(i).addr){
						textTimerDevice.setText(allDevs.get(i).name);
						timerAddr = allDevs.get(i).addr;
						break;
					}
				}
			}
			else{
				DeviceData dev = GlobalVars.d.getChooseFromDevieList();
				if(dev != null){
					textTimerDevice.setText(dev.name);
				}
				else{
					textTimerDevice.setText(getResources().getString(R.string.create_rc_gateway));
				}
				timerAddr = 0;
			}
			
			// Decoding mirrors the mask built on save: bit n checks box n, and boxes whose bit is
			// clear are left as the layout set them.
			if ((byte)(repeat & 0x01) == 1){
				checkBox0.setChecked(true);
			}
			if ((byte)(repeat & 0x02) == 2){
				checkBox1.setChecked(true);
			}
			if ((byte)(repeat & 0x04) == 4){
				checkBox2.setChecked(true);
			}
			if ((byte)(repeat & 0x08) == 8){
				checkBox3.setChecked(true);
			}
			if ((byte)(repeat & 0x10) == 16){
				checkBox4.setChecked(true);
			}
			if ((byte)(repeat & 0x20) == 32){
				checkBox5.setChecked(true);
			}
			if ((byte)(repeat & 0x40) == 64){
				checkBox6.setChecked(true);
			}
			
			// %02d pads single digits, so 7 becomes "07".
			String strHour = String.format("%02d", hour);
	        String strMinute = String.format("%02d", minute);
	        chooseHour = hour; chooseMinute = minute;
			setTimeTextview.setText(strHour+ getResources().getString(R.string.time_hour) +
									strMinute + getResources().getString(R.string.time_minute));
			
			// Edit mode disables the code row, so the existing code can't be replaced from this
			// screen.
			studyTextview.setEnabled(false);
			studyTextview.setText(getResources().getString(R.string.text_no_change_timecontrol));
		}
		else{
			// A new timer's default name is the timing label followed by NUMBER in decimal; for
			// example, NUMBER 3 appends "3".
			byte num = getIntent().getExtras().getByte("NUMBER");
			timerName = getResources().getString(R.string.timing)+num;
			textTimerName.setText(timerName);
			DeviceData dev = GlobalVars.d.getChooseFromDevieList();
			if(dev != null){
				textTimerDevice.setText(dev.name);
			}
			else{
				textTimerDevice.setText(getResources().getString(R.string.create_rc_gateway));
			}
			timerAddr = 0;
		}
		
		// Items are built last. Their click actions read chatService only when tapped, so the
		// pending binding doesn't matter here.
		setCustom();
	}
	
	/**
	 * Resolves the tapped label to an address by matching names in allDevices, and the first match
	 * wins. Position 0 is then forced to address 0 with the device-or-gateway label, overriding
	 * any slave with the same name. A label with no match leaves timerAddr and the shown text
	 * unchanged.
	 */
	private AdapterView.OnItemClickListener popslaveItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			downSlave.dismiss();
			byte addr = GlobalVars.currentRC.addr;
			for(int i = 0;i < allDevices.size(); i++){
				DeviceElement e = allDevices.get(i);
				if(e.name.equals(array[position])){
					addr = e.addr;
					timerAddr = addr;
					textTimerDevice.setText(array[position]);
					break;
				}
			}
			if (position == 0) {
				timerAddr = 0;
				DeviceData dev = GlobalVars.d.getChooseFromDevieList();
				if(dev != null){
					textTimerDevice.setText(dev.name);
				}
				else{
					textTimerDevice.setText(getResources().getString(R.string.create_rc_gateway));
				}
			} 
		}
	};
	
	/**
	 * Builds a panel command byte. Bit num+3 selects channel num (counted from 1), and bit num-1
	 * holds its on/off state. For num 2 and up, 1<<5 | 1<<1 = 0x22; for down, the result stays
	 * 0x20. For num above 4 the select bit shifts past eight bits and is lost in the byte cast.
	 */
	public byte excuteControlPanel(boolean up, int num){
		byte data0 = 0;
        data0 = (byte) (data0 | (1 << (num + 3)));
        if(up){
       		data0 = (byte) (data0 | (1 << (num - 1)));
        }
        else{
        	data0 = (byte) (data0 & (~(1 << (num - 1))));
        }
		return data0; 
	}
	
	/**
	 * Builds the same bottom-anchored dialog as createCustomDialog, but with fixed text wheels and
	 * no OK or Cancel handlers. The wheels are then set to the current hour and minute indexes.
	 */
	public Dialog createCustomDialogSW(final Context context, int theme) {  
	    LinearLayout dialogView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.custom_dialog_layout, null);
	    final Dialog customDialog = new Dialog(context,theme);
	    LinearLayout dialogViewChild = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.custom_dialogsw_layout, null);
	    dialogView.addView(dialogViewChild);
	   
	    hourW = (WheelView) dialogViewChild.findViewById(R.id.hour);
		hourW.setAdapter(new ArrayWheelAdapter<String>(new String[]{"aa", "bb", "cc", "dd"}));
		
		minuteW = (WheelView) dialogViewChild.findViewById(R.id.minute);
		minuteW.setAdapter(new ArrayWheelAdapter<String>(new String[]{"a", "b", "c"}));
	   
	    //从底部显示  
	    Window dialogWindow = customDialog.getWindow();  
	    android.view.WindowManager.LayoutParams localLayoutParams = dialogWindow.getAttributes();
	    localLayoutParams.x = 0;// 设置居中  
	    localLayoutParams.y = -1000;// 设置Dialog距离底部的距离  
	    localLayoutParams.gravity = Gravity.BOTTOM;  
	  
	    dialogView.setMinimumWidth(10000);  
	    customDialog.onWindowAttributesChanged(localLayoutParams);  
	    // 设置点击外围解散  
	    customDialog.setCanceledOnTouchOutside(true);  
	    customDialog.setCancelable(true);  
	    customDialog.setContentView(dialogView);
	    if (context instanceof Activity){
	    	Activity a = (Activity) context;
			if(!a.isFinishing()){
				customDialog.show();
			}
		}
	  
		Calendar c = Calendar.getInstance();
  		curHours = c.get(Calendar.HOUR_OF_DAY);
  		curMinutes = c.get(Calendar.MINUTE);
  		hourW.setCurrentItem(curHours);
  		minuteW.setCurrentItem(curMinutes);
	    
	    return customDialog;  
	}
	
	/**
	 * Builds and shows a bottom-anchored time picker. OK copies the wheel positions into
	 * chooseHour and chooseMinute and updates the tip text, while Cancel, back and outside taps
	 * just dismiss. The adapters run 0-23 and 0-59, so a wheel index equals its value: 14:05
	 * selects items 14 and 5, and getCurrentItem needs no conversion.
	 */
	public Dialog createCustomDialog(final Context context, int theme) {  
	    LinearLayout dialogView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.custom_dialog_layout, null);
	    final Dialog customDialog = new Dialog(context,theme);
	    LinearLayout dialogViewChild = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.custom_dialogex_layout, null);
	    dialogView.addView(dialogViewChild);
	   
	    hourW = (WheelView) dialogViewChild.findViewById(R.id.hour);
		hourW.setAdapter(new NumericWheelAdapter(0, 23));
		hourW.setLabel(getResources().getString(R.string.time_hour));
		
		minuteW = (WheelView) dialogViewChild.findViewById(R.id.minute);
		minuteW.setAdapter(new NumericWheelAdapter(0, 59));
		minuteW.setLabel(getResources().getString(R.string.time_minute));
		
		TextView setTimeOK=(TextView) dialogViewChild.findViewById(R.id.settime_ok);
		TextView setTimeCancle=(TextView) dialogViewChild.findViewById(R.id.settime_cancle);
		setTimeOK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseHour=hourW.getCurrentItem();
				chooseMinute=minuteW.getCurrentItem();
				String strHour = String.format("%02d", chooseHour);
				String strMinute = String.format("%02d", chooseMinute);
				setTimeTextview.setText(strHour+ getResources().getString(R.string.time_hour) +
										strMinute + getResources().getString(R.string.time_minute));
				
				customDialog.dismiss();
			}
		});
		setTimeCancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				customDialog.dismiss();
			}
		});
	    
	   
	    //从底部显示  
	    Window dialogWindow = customDialog.getWindow();  
	    android.view.WindowManager.LayoutParams localLayoutParams = dialogWindow.getAttributes();
	    localLayoutParams.x = 0;// 设置居中  
	    localLayoutParams.y = -1000;// 设置Dialog距离底部的距离  
	    localLayoutParams.gravity = Gravity.BOTTOM;  
	  
	    // A very large minimum width makes the content fill the dialog window's width.
	    dialogView.setMinimumWidth(10000);  
	    customDialog.onWindowAttributesChanged(localLayoutParams);  
	    // 设置点击外围解散  
	    customDialog.setCanceledOnTouchOutside(true);  
	    // 设置可以用“返回键”关闭Dialog 
	    customDialog.setCancelable(true);  
	    customDialog.setContentView(dialogView);
	    // The dialog is shown only for a non-finishing Activity context, but it is returned in
	    // every case.
	    if (context instanceof Activity){
	    	Activity a = (Activity) context;
			if(!a.isFinishing()){
				customDialog.show();
			}
		}
	  
		// The wheels are positioned after show, using the clock at that moment.
		Calendar c = Calendar.getInstance();
  		curHours = c.get(Calendar.HOUR_OF_DAY);
  		curMinutes = c.get(Calendar.MINUTE);
  		hourW.setCurrentItem(curHours);
  		minuteW.setCurrentItem(curMinutes);
	    
	    return customDialog;  
	}
	
	/**
	 * Plays a 200 ms fade from fully opaque to transparent on the view. fillAfter is not set, so
	 * the view returns to full opacity when the fade ends.
	 */
	public void doScale(View v){
        AnimationSet animationSet = new AnimationSet(true);  
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(200);  
        animationSet.addAnimation(alphaAnimation);
        v.startAnimation(animationSet);
	}
	
	/**
	 * Each call creates a new loading dialog and replaces studyDialog. Cancelling it asks the
	 * service to abort learning, if the service is still connected.
	 */
	private void showWaitingDialog(){
		studyDialog = GlobalFuns.createLoadingDialog(TimeActivity.this, getResources().getString(R.string.dialog_studying), true);
        studyDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {
				if(chatService != null && chatService.getKeepAlive()){
    				chatService.cancleStudy();
    			}
			}
			
		});
		studyDialog.show();
	}
	
	/**
	 * Only the most recently created waiting dialog is dismissed.
	 */
	private void hideWaitingDialog(){
		if(studyDialog != null){
			studyDialog.dismiss();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();	
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(mBroadcastReceiver);
		unbindService(serviceConnection);
		super.onDestroy();
	}
	
	/**
	 * Home is reported as consumed. Back on its first press finishes the screen, but false is
	 * returned, so default key handling still runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			this.finish();
		}
		return false;

	}
	
	/**
	 * Study results from the service arrive here. Acks 1 and 2 carry a learned frame in DATA; its
	 * first byte is rewritten (0xD1 or 0xD3) before the frame becomes the single code, and
	 * combination and scene are cleared. Ack 23 reports a learning timeout. All other acks are
	 * ignored.
	 */
	private String ACTION_NAME = "com.mirozo.tlsmart.jiajiazhienng";
 	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
 		public void onReceive(Context context, Intent intent) {
 			String action = intent.getAction();
 			if (action.equals(ACTION_NAME)) {
 				byte ack = intent.getExtras().getByte("BROADCAST_ACK");
 				byte[] buf;
 				switch(ack){
 					case 1:
 						buf = intent.getExtras().getByteArray("DATA");
 						buf[0] = (byte) 0xD1;
 						receiveData = buf;
 						hasStudy = true;
 						isCombination = false;
 						isScene = false;
 						hideWaitingDialog();
 						studyTextview.setText(getResources().getString(R.string.settime_studyir_tip));
	 						GlobalVars.RC_TIMECARRIER = 7;
	 						break;
 					case 2:
 						buf = intent.getExtras().getByteArray("DATA");
 						buf[0] = (byte) 0xD3;
 						receiveData = buf;
 						hasStudy = true;
 						isCombination = false;
 						isScene = false;
 						hideWaitingDialog();
 						studyTextview.setText(getResources().getString(R.string.settime_studyrf_tip));
	 						GlobalVars.RC_TIMECARRIER = 7;
	 						break;
 					case 23:
 						hideWaitingDialog();
 						showDialog(STUDY_TIMEOUT);
 						break;
 					default:
 						break;
 				}
 			}
 		}
 	};

	/**
	 * Maps each dialog id to a message dialog. Only OVERWRITE_STUDY and CHOOSE_FREQUENCE start
	 * learning; the rest just close. An unknown id returns null.
	 */
	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		CustomDialog.Builder customBuilder = null;
		switch (id) {
			case OVERWRITE_STUDY:
				customBuilder = new	CustomDialog.Builder(this);
				customBuilder.setTitle(getResources().getString(R.string.home_common_tip))
					.setMessage(getResources().getString(R.string.dialog_cover_study));
				customBuilder
					.setPositiveButton(getResources().getString(R.string.confirm),
					new DialogInterface.OnClickListener() {
					@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							// A confirmed overwrite starts IR learning at once, while RF first
							// asks for the frequency.
							if(isStudyIR){
								showWaitingDialog();
								if(chatService != null && chatService.getKeepAlive()){
		            				chatService.sendStudy((byte)-79, (byte)0);
		            			}
							}
							else{
								showDialog(CHOOSE_FREQUENCE);
							}
							}
						});
				customBuilder.setNegativeButton(getResources().getString(R.string.cancle), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				dialog = customBuilder.create();
				break;
			case CHOOSE_FREQUENCE:
				// RF relearning over a held code: the frequency is asked here, 315 MHz or 433 MHz.
				customBuilder = new	CustomDialog.Builder(this);
				customBuilder.setTitle(getResources().getString(R.string.home_common_tip))
					.setMessage(getResources().getString(R.string.scene_study_choose_f));
				customBuilder
					.setPositiveButton(getResources().getString(R.string.scene_study_315m),
					new DialogInterface.OnClickListener() {
					@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							showWaitingDialog();
							if(chatService != null && chatService.getKeepAlive()){
	            				chatService.sendStudy((byte)-77, (byte)0);
	            			}
							}
						});
				customBuilder.setNegativeButton(getResources().getString(R.string.scene_study_433m), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						showWaitingDialog();
						if(chatService != null && chatService.getKeepAlive()){
            				chatService.sendStudy((byte)-77, (byte)1);
            			}
					}
				});
				dialog = customBuilder.create();
				break;
			case STUDY_TIMEOUT:
				customBuilder = new	CustomDialog.Builder(this);
				customBuilder.setTitle(getResources().getString(R.string.decode_common_tip))
					.setMessage(getResources().getString(R.string.dialog_study_timeout));
				customBuilder
					.setPositiveButton(getResources().getString(R.string.confirm),
					new DialogInterface.OnClickListener() {
					@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							}
						});
				dialog = customBuilder.create();
				break;
			case NO_STUDY:
				customBuilder = new	CustomDialog.Builder(this);
				customBuilder.setTitle(getResources().getString(R.string.decode_common_tip))
					.setMessage(getResources().getString(R.string.dialog_no_study));
				customBuilder
					.setPositiveButton(getResources().getString(R.string.confirm),
					new DialogInterface.OnClickListener() {
					@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							}
						});
				dialog = customBuilder.create();
				break;
			case NO_CHECK:
				customBuilder = new	CustomDialog.Builder(this);
				customBuilder.setTitle(getResources().getString(R.string.decode_common_tip))
					.setMessage(getResources().getString(R.string.dialog_no_check));
				customBuilder
					.setPositiveButton(getResources().getString(R.string.confirm),
					new DialogInterface.OnClickListener() {
					@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							}
						});
				dialog = customBuilder.create();
				break;
			case NAME_BLANK:
				customBuilder = new	CustomDialog.Builder(this);
				customBuilder.setTitle(getResources().getString(R.string.decode_common_tip))
					.setMessage(getResources().getString(R.string.timer_name_blank));
				customBuilder
					.setPositiveButton(getResources().getString(R.string.confirm),
					new DialogInterface.OnClickListener() {
					@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							}
						});
				dialog = customBuilder.create();
				break;
			case DEVICE_BLANK:
				customBuilder = new	CustomDialog.Builder(this);
				customBuilder.setTitle(getResources().getString(R.string.decode_common_tip))
					.setMessage(getResources().getString(R.string.timer_device_blank));
				customBuilder
					.setPositiveButton(getResources().getString(R.string.confirm),
					new DialogInterface.OnClickListener() {
					@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							}
						});
				dialog = customBuilder.create();
				break;
			default:
				break;
			}
		return dialog;
	}

	/**
	 * When all is true, num is ignored: up gives 0xFF (every select and state bit set), and down
	 * gives 0xF0 (all selected, all off). Otherwise the result matches the two-argument version.
	 */
	public byte excuteControlPanel(boolean up, int num, boolean all) {
		byte data0 = 0;
		if(all){
			if(up){
	    		data0 = (byte) (0xf0 | 0x0f);
			}
			else{
				data0 = (byte) (0xf0 | 0x00);
			}
		}
		else{
			data0 = (byte) (data0 | (1 << (num + 3)));
	        if(up){
	       		data0 = (byte) (data0 | (1 << (num - 1)));
	        }
	        else{
	        	data0 = (byte) (data0 & (~(1 << (num - 1))));
	        }
		}
		return data0;
	}

	/**
	 * Fixed 24-byte frame. It has three header bytes, an IR/RF flag at index 3 (1 when isRF is
	 * false), the address at 4, 11 at 9, the command at 11, the checksum of bytes 2..20 at 21, and
	 * two trailer bytes. For example, address 5, IR and command 0x22 give 213+1+5+11+34 = 264,
	 * stored as 8.
	 */
	private byte[] controlPanelPacket(byte addr, boolean isRF, byte data0, byte data1){
		byte[] buf = new byte[24];
		
		buf[0] = -1;
		buf[1] = -18;
		buf[2] = -43;
		if(isRF){
			buf[3] = 0;
		}
		else{
			buf[3] = 1;
		}
		buf[4] = addr;
		buf[5] = 0;
		buf[6] = 0;
		buf[7] = 0;
		buf[8] = 0;
		buf[9] = 11;
		buf[10] = 0;
		buf[11] = data0; 
		buf[12] = 0;
		buf[13] = 0;
		buf[14] = 0;
		buf[15] = 0;
		buf[16] = 0;
		buf[17] = 0;
		buf[18] = 0;
		buf[19] = 0;
		buf[20] = 0;
		buf[21] = doCRC(buf, 2, 20);
		buf[22] = -17;
		buf[23] = -2;
		return buf;
	}
	
	/**
	 * Adds the unsigned values of buf[start..end] inclusive and keeps only the low 8 bits.
	 */
	private byte doCRC(byte[] buf, int start, int end){
		byte ret=0;
		for(int i=start; i<=end; i++){
			ret=(byte) (ret+(buf[i] & 0x00ff));
		}
		return ret;
	}
	
 	/**
 	 * Published through GlobalVars.studyHandler; handleMessage takes no action on any message.
 	 */
 	public Handler handler = new Handler() {
 	    @Override
 	    public void handleMessage(Message msg) {
 	    }
 	};
	
 	/**
 	 * Branches on the result code, not the request code: 3 brings the typed name and 24 a
 	 * selection. A cancelled result (code 0) falls through with nothing changed.
 	 */
 	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == 3){
			String str = data.getExtras().getString("INPUT_TEXT");
			textTimerName.setText(str);
			timerName = str;
		}
		else if(resultCode == 24){
			// For code 24, IS_SCENE 0 with CHOOSE_SW turns one panel entry into a packet. IS_SCENE
			// 0 otherwise takes one frame as the single code, or several frames as a combination.
			// IS_SCENE 1 stores a scene id.
			byte isScene = data.getExtras().getByte("IS_SCENE");
			boolean isSW = data.getExtras().getBoolean("CHOOSE_SW");
			if(isScene == 0){
				if(isSW){
					ArrayList list = data.getExtras().getParcelableArrayList("LIST_CODEC");
					// A switch pick with more than one entry leaves all state unchanged.
					if(list.size() == 1){
						// Panel entry layout: byte 0 is the address, byte 1 the channel, and byte
						// 2 a mode. Mode 0 turns one channel off, 1 turns it on, 2 turns all off
						// and 3 turns all on; any other mode leaves the command as 0.
						byte[] data1 = (byte[]) list.get(0);
						byte cmdData = 0;
						if(data1[2] == 0){
							cmdData = excuteControlPanel(false, data1[1], false);
						}
						else if(data1[2] == 1){
							cmdData = excuteControlPanel(true, data1[1], false);
						}
						else if(data1[2] == 2){
							cmdData = excuteControlPanel(false, data1[1], true);
						}
						else if(data1[2] == 3){
							cmdData = excuteControlPanel(true, data1[1], true);
						}
						// Panel frames are always built with the IR flag (index 3 = 1).
						byte[] controlData = controlPanelPacket(data1[0], false, cmdData, (byte)0);
						GlobalFuns.printArray(controlData);
						receiveData = controlData;
						hasStudy = true;
						isCombination = false;
						this.isScene = false;
						studyTextview.setText(getResources().getString(R.string.settime_chooseirrf_tip));
					}
				}
				else{//IR/RF
					this.isScene = false;
					ArrayList list = data.getExtras().getParcelableArrayList("LIST_CODEC");
					if(list.size() == 1){
						byte[] magicData = (byte[]) list.get(0);
						receiveData = magicData;
						hasStudy = true;
						isCombination = false;
						studyTextview.setText(getResources().getString(R.string.settime_chooseirrf_tip));
					}
					else{
						for (int i = 0; i < list.size(); i++){
	    	   				byte[] magicData = (byte[])list.get(i);
		   	    		}
						// The list is kept as received, and isScene was already cleared above. On
						// save, byte 2 of each frame gets the chosen address.
						codecList = list;
						hasStudy = true;
						studyTextview.setText(getResources().getString(R.string.settime_chooseirrf_tip));
						isCombination = true;
					}
				}
			}
			else if(isScene == 1){
				// receiveData and codecList are left as they were; on save, isScene takes priority
				// over both.
				this.isScene = true;
				sceneId = data.getExtras().getInt("SCENE_ID");
				hasStudy = true;
				studyTextview.setText(getResources().getString(R.string.settime_chooseirrf_tip));
			}
		}
	}
 	/**
 	 * Fades the tip on press only. Returning false lets onClick still run.
 	 */
 	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int viewId = v.getId();
		if((viewId == R.id.settime_choose_tip || viewId == R.id.settime_study_tip)
			&& event.getAction() == MotionEvent.ACTION_DOWN){
			doScale(v);
		}
		return false;
	}
	
	@Override
	public void onClick(View v) {
		// The time tip opens the wheel dialog, and the study tip opens the action sheet built in
		// setCustom.
		switch(v.getId()){
			case R.id.settime_choose_tip:
				createCustomDialog(this, R.style.CustomDialogNew);
		    	break;
		    case R.id.settime_study_tip:
		    	Tools.createCustomDialog(this, mItems, R.style.CustomDialogNew);
	    		break;
		    default:
		    	break;
		}
	}
}
