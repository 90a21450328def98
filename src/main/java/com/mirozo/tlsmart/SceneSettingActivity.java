/*
 * Lets the user edit one scene action (a name, a delay, a target that is either the gateway as
 * address 0 or a slave, and a control code) and hands it back to the caller as result 25. The
 * starting Bundle supplies ACTION and, when ACTION is 1, the saved values to prefill; the same
 * keys are written on save. A code comes either from learning, where a request goes out through
 * the bound HeartBeatService and the outcome arrives at mBroadcastReceiver, or from
 * MainActivityChoose via onActivityResult. Those paths and the device dialog all write the shared
 * deviceAddr, codeType and receiveData, which the tick button reads.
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
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirozo.tlsmart.custom.CustomDialog;
import com.mirozo.tlsmart.custom.DialogItem;
import com.mirozo.tlsmart.custom.Tools;
import com.mirozo.tlsmart.services.DeviceElement;
import com.mirozo.tlsmart.services.HeartBeatService;
import com.mirozo.tlsmart.services.IChatService;
import com.mirozo.tlsmart.settime.ArrayWheelAdapter;
import com.mirozo.tlsmart.settime.NumericWheelAdapter;
import com.mirozo.tlsmart.settime.OnWheelChangedListener;
import com.mirozo.tlsmart.settime.WheelView;
import com.mirozo.tlsmart.util.DeviceData;
import com.mirozo.tlsmart.util.GlobalFuns;
import com.mirozo.tlsmart.util.GlobalVars;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SceneSettingActivity extends Activity implements View.OnClickListener, View.OnTouchListener {
	private boolean 	hasStudy = false;
	private boolean		isCombination = false;
	private boolean		isScene = false;
	
	/**
	 * Values kept in codeType; each is stored under CODE_TYPE on save and, when editing, picks the
	 * label in tv_action_code. CODE_TYPE_NONE stays until a code is learned or chosen.
	 */
	public static int       CODE_TYPE_NONE = -1;
	public static int 		CODE_TYPE_IR = 0;
	public static int 		CODE_TYPE_RF = 1;
	public static int 		CODE_TYPE_CHOOSE = 2;
	public static int 		CODE_TYPE_SWITCH = 3;
	
	private RelativeLayout rlDevice;
	private RelativeLayout rlCode;
	
	/**
	 * Wheel index in the device dialog: 0 is the gateway, and any k above 0 is dList.get(k - 1).
	 */
	private int 		chooseItem = 0;
	private int 		chooseHour;
	private int 		chooseMinute;
	private int 		curHours, curMinutes;
	private Dialog		studyDialog;
	private IChatService chatService;
	private WheelView 	hourW;
	private WheelView 	minuteW;
	private TextView    setTimeTextview;
	private TextView    studyTextview;
	
	private int			sceneId;
	/**
	 * Target of the action; 0 means the gateway, any other value is a slave address taken from the
	 * slave list.
	 */
	public  byte   		deviceAddr;
	
	/**
	 * Code bytes saved as CODE_DATA; set from the edit extras, a learn broadcast or the chooser
	 * result, and null until one of those supplies it.
	 */
	private byte[] 		receiveData;
	
	private int			codeType;
	private int			action;
	/**
	 * Copy of the incoming ACTION extra, returned unchanged under ACTION on save.
	 */
	private int 		actionX;
	private String[] 	array;
	private ArrayList codecList;
	private DownMenu downSlave;
	private boolean 	isStudyIR = false;
	
	private LinearLayout layoutTimerDevice;
	private LinearLayout layoutTimerName;
	private TextView    textTimerDevice;
	private TextView    textTimerName;
	
	private List<String> slaves = new ArrayList<String>();
	List<DeviceElement> allDevices;
	private String timerName;
	/**
	 * State for popslaveItemClickListener: allDevices and array give the names it matches, and
	 * timerAddr and textTimerDevice receive the pick.
	 */
	private byte timerAddr;

	/**
	 * Entries of the code menu, in display order; filled once by setCustom from onCreate, so
	 * Tools.createCustomDialog gets the same list each time the menu opens.
	 */
	private ArrayList<DialogItem> mItems = new ArrayList<DialogItem>();
	
	/**
	 * Builds the code menu: choose a stored code, learn IR, learn RF on two settings, and cancel.
	 * Each learning item shows the waiting dialog before sending, so the broadcast that ends
	 * learning has a dialog to dismiss.
	 */
	private void setCustom() {
		mItems.add(new DialogItem(R.string.timer_choose_codec, R.layout.custom_dialog_normal) {
			@Override
			public void onClick() {
				// The chooser's reply is only acted on when it finishes with result code 24, since
				// onActivityResult tests the result code, not this request code.
				Intent mIntent = new Intent(SceneSettingActivity.this,MainActivityChoose.class);
				SceneSettingActivity.this.startActivityForResult(mIntent,24);
				GlobalVars.isSceneChooseState=true;
				super.onClick(); 
			}
		});	
		
		mItems.add(new DialogItem(R.string.learn_ir, R.layout.custom_dialog_normal) {
			@Override
			public void onClick() {
				showWaitingDialog();
				// The study request is sent only while the service is bound and its link is
				// alive. Otherwise the waiting dialog still shows until it is cancelled.
				if (chatService != null && chatService.getKeepAlive()) {
					chatService.sendStudy((byte) 0xB1, (byte) 0);		
				}	
				super.onClick();		
				}
		});	
		
		
		// The two RF items send the same command byte and differ only in the second argument, 0
		// here and 1 in the next item.
		mItems.add(new DialogItem(R.string.study_rf315_text, R.layout.custom_dialog_normal) {
			@Override
			public void onClick() {
				showWaitingDialog();
				if (chatService != null && chatService.getKeepAlive()) {
					chatService.sendStudy((byte) 0xB3, (byte) 0);		
				}	
				super.onClick();		
				}
		});	
		
		
		mItems.add(new DialogItem(R.string.study_rf433_text, R.layout.custom_dialog_normal) {
			@Override
			public void onClick() {
				showWaitingDialog();
				if (chatService != null && chatService.getKeepAlive()) {
					chatService.sendStudy((byte) 0xB3, (byte) 1);		
				}	
				super.onClick();		
				}
		});			
		
		mItems.add(new DialogItem(R.string.custom_cancel, R.layout.custom_dialog_cancel));
	}

	
	/**
	 * chatService is null until the bind completes and again after a disconnect, so the study
	 * items and the cancel listener check it first.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {

		// The cast requires the binder from HeartBeatService to implement IChatService; otherwise
		// it throws ClassCastException.
		@Override
		public void onServiceConnected(ComponentName className,
				IBinder myservice) {
			chatService = ((IChatService) myservice);
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			chatService = null;
		}
	};


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts with no code; it stays NONE on save unless the edit extras or a learn or choose
		// step set it.
		codeType = CODE_TYPE_NONE;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.scene_setting_activity);
		setCustom();

		EditText etDelay = (EditText) findViewById(R.id.item_et_delay);
		// New actions default to a delay of 1; the edit branch overwrites it.
		etDelay.setText("1");
		Bundle bundle = this.getIntent().getExtras();
		// The starting intent must carry extras, or this line throws; a missing ACTION key reads
		// as 0 and is treated as a new action.
		int action = bundle.getInt("ACTION");
		actionX=action;
		
		TextView tvDevice = (TextView) findViewById(R.id.tv_action_device);
		// deviceAddr still holds its field default 0 here, so the label starts with the gateway
		// name; the edit branch relabels it after SLAVE_ADDR is read.
		if(this.deviceAddr == 0){
			// Without the shared device object, the app restarts from its launch activity and
			// kills this process.
			if (GlobalVars.d == null) {
				int pid = android.os.Process.myPid();    //获取当前进程号
				Intent i = getBaseContext().getPackageManager()
						.getLaunchIntentForPackage(getBaseContext().getPackageName());
				i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(i);
				android.os.Process.killProcess(pid);    //杀死当前进程
			}
			
			DeviceData dev = GlobalVars.d.getChooseFromDevieList();
			// With no chosen gateway, the label falls back to the create_rc_gateway text.
			if(dev != null){
				tvDevice.setText(getString(R.string.text_action_device) + dev.name);
			}else{
				tvDevice.setText(getString(R.string.text_action_device)+getResources().getString(R.string.create_rc_gateway));
			}
		}else{
			tvDevice.setText(getString(R.string.text_action_device) + GlobalVars.d.getNameFromSlaveList(deviceAddr));
		}
		
		// ACTION 1 means editing: name, delay, address, code type and code bytes come from the
		// extras, and the device label is rebuilt for the loaded address.
		if(action == 1){
			int delay = bundle.getInt("ACTION_DELAY");
			String actionName = bundle.getString("ACTION_NAME");
			EditText etName = (EditText) findViewById(R.id.item_et_action);
			etName.setText(actionName);
			
			etDelay.setText(String.format("%d", delay));
			deviceAddr = bundle.getByte("SLAVE_ADDR");
			codeType   = bundle.getInt("CODE_TYPE");
			TextView tvCode = (TextView) findViewById(R.id.tv_action_code);
			// An unknown CODE_TYPE, including -1, leaves the code label untouched.
			if(codeType == CODE_TYPE_IR)
				tvCode.setText(getString(R.string.text_action_code) + getString(R.string.text_code_ir));
			else if(codeType == CODE_TYPE_RF)
				tvCode.setText(getString(R.string.text_action_code) + getString(R.string.text_code_rf));
			else if(codeType == CODE_TYPE_CHOOSE)
				tvCode.setText(getString(R.string.text_action_code) + getString(R.string.text_action_invoke));
			else if(codeType == CODE_TYPE_SWITCH)
				tvCode.setText(getString(R.string.text_action_code) + getString(R.string.text_code_sw));
			
			byte[] codeData = bundle.getByteArray("CODE_DATA");
			receiveData = codeData;
			
			if(deviceAddr == 0){
				if (GlobalVars.d == null) {
					int pid = android.os.Process.myPid();    //获取当前进程号
					Intent i = getBaseContext().getPackageManager()
							.getLaunchIntentForPackage(getBaseContext().getPackageName());
					i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(i);					
					android.os.Process.killProcess(pid);    //杀死当前进程
				}
				DeviceData dev = GlobalVars.d.getChooseFromDevieList();
				if(dev != null){
					tvDevice.setText(getString(R.string.text_action_device) + dev.name);
				}else{
					tvDevice.setText(getString(R.string.text_action_device)+getResources().getString(R.string.create_rc_gateway));
				}
			}else{
				tvDevice.setText(getString(R.string.text_action_device) + GlobalVars.d.getNameFromSlaveList(deviceAddr));
			}
		}
		
		rlDevice = (RelativeLayout) findViewById(R.id.item_device);
		rlCode = (RelativeLayout) findViewById(R.id.item_code);
		
		// The device row opens the wheel picker, and the code row opens the mItems menu.
		rlDevice.setOnClickListener(new View.OnClickListener() {	
			@Override			
			public void onClick(View v) {
				createCustomDialogSW(SceneSettingActivity.this, R.style.CustomDialogNew);				
				}
			});	
		
		rlCode.setOnClickListener(new View.OnClickListener() {	
			@Override			
			public void onClick(View v) {
				Tools.createCustomDialog(SceneSettingActivity.this,mItems, R.style.CustomDialogNew);				
				}
			});
		
		ImageView v = (ImageView) findViewById(R.id.image_header_back);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		ImageView ok = (ImageView) findViewById(R.id.image_header_tick);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText etName = (EditText) findViewById(R.id.item_et_action);
				EditText etDelay = (EditText) findViewById(R.id.item_et_delay);
				String strName = etName.getText().toString();
				String strDelay = etDelay.getText().toString();
				// Validation order: an empty name shows dialog 1, an empty delay shows 2, and a
				// delay with any non-digit, such as "-5" or "1.5", shows 3; only then is the
				// result built.
				if (TextUtils.isEmpty(strName)) {
					showDialog(1);
					return;
				} else if (TextUtils.isEmpty(strDelay)) {
					showDialog(2);
					return;
				} else if (!TextUtils.isDigitsOnly(strDelay)) {
						showDialog(3);
					return;
				}
				
				// The digit check above rules out a sign, so "30" parses to 30.
				int delay = Integer.parseInt(strDelay);
				Bundle  bundle = new Bundle();
				bundle.putInt("ACTION_DELAY", delay);
				bundle.putString("ACTION_NAME", strName);
				bundle.putByte("SLAVE_ADDR", deviceAddr);
				bundle.putInt("CODE_TYPE", codeType);
				// receiveData is put even when it is still null, which happens when no code has
				// been learned or chosen.
				bundle.putByteArray("CODE_DATA", receiveData);
				bundle.putInt("ACTION",actionX);
				
				Intent intent = new Intent();  
		        intent.putExtras(bundle);  
		        
		        // Result code 25 marks a saved action; back and the header arrow finish without
		        // setting one, leaving the platform default.
		        SceneSettingActivity.this.setResult(25, intent) ;	
				
				finish();
			}
		});
		
		GlobalVars.studyType = 1;

		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ACTION_NAME);
        
		// The receiver reacts only to ACTION_NAME and is unregistered in onDestroy.
		GlobalFuns.registerAppReceiver(this, mBroadcastReceiver, myIntentFilter);
		
		// BIND_AUTO_CREATE starts the service if needed; chatService is set only once
		// onServiceConnected runs, so the study items can find it still null right after launch.
		bindService(new Intent(this, HeartBeatService.class), serviceConnection,
				Context.BIND_AUTO_CREATE);
	}
	
	// Sets the channel-select bit (bit + 3) and the on/off bit (bit - 1)
	public byte excuteControlPanel(boolean open, int bit) {
		byte value = 0;
		
		// Worked example: bit 1 open gives 1<<4 | 1<<0 = 0x11, and closed gives 0x10; bit 4 open
		// gives 0x88. Bits 1 to 4 keep both shifts inside the byte.
		value |= 1<<(bit + 3);
		
		if (open)
			value |= 1<<(bit - 1);
		else
			value &= ~(1<<(bit - 1));
			
		return value;
	}
	
	/**
	 * Slave list captured when the device dialog opens; the OK handler indexes it with chooseItem
	 * - 1, so it must match the wheel contents.
	 */
	private List<DeviceElement> dList;
	public Dialog createCustomDialogSW(Context context, int style) {
		LinearLayout dialogView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.custom_dialog_layout, null);
		Dialog customDialog = new Dialog(context, style);
		LinearLayout dialogViewChild = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.custom_dialogsw_layout, null);
		dialogView.addView(dialogViewChild);
		
		dList = GlobalVars.d.getAllFromSlaveList();
		List<String> strList = new ArrayList<String>();
		DeviceData dev = GlobalVars.d.getChooseFromDevieList();
		if(dev != null)
			strList.add(dev.name);
		else
			strList.add(getResources().getString(R.string.create_rc_gateway));
		
		for(int i = 0;i < dList.size(); i++){
			DeviceElement e = (DeviceElement)dList.get(i);
			strList.add(e.name);
		}
		
		hourW = (WheelView) dialogViewChild.findViewById(R.id.hour);
		
		// The list cannot be empty here, since the gateway entry is added first. A blank spacer
		// follows the last real name, so with 2 slaves the wheel has indexes 0 to 3 and index 3 is
		// the spacer.
		if(strList.size() > 0){
			String[] strs = new String[strList.size() + 1];
			for(int i = 0;i < strList.size(); i++)
				strs[i] = strList.get(i);
			strs[strList.size()] = "               ";
			hourW.setAdapter(new ArrayWheelAdapter<String>(strs));
		}
		
		hourW.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				chooseItem = newValue;
			}
		});
		// Reset so that a choice from an earlier dialog does not carry over when the wheel is not
		// turned.
		chooseItem = 0;
		TextView setTimeOK = (TextView) dialogViewChild.findViewById(R.id.settime_ok);
		TextView setTimeCancle = (TextView) dialogViewChild.findViewById(R.id.settime_cancle);
		setTimeOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// chooseItem 0 picks the gateway. On the spacer, chooseItem - 1 equals
				// dList.size() (2 with two slaves), so the handler returns and the dialog stays
				// open.
				if(chooseItem <= 0)
					deviceAddr = 0;
				else{
					if(chooseItem - 1 >= dList.size()){
						return;
					}
					deviceAddr = dList.get(chooseItem-1).addr;
				}
				
				TextView tvDevice = (TextView) findViewById(R.id.tv_action_device);
				if(deviceAddr == 0){
					DeviceData dev = GlobalVars.d.getChooseFromDevieList();
					if(dev != null)
						tvDevice.setText(getString(R.string.text_action_device) + dev.name);
					else 
						tvDevice.setText(getString(R.string.text_action_device)+getResources().getString(R.string.create_rc_gateway));
				}else{
					tvDevice.setText(getString(R.string.text_action_device) + GlobalVars.d.getNameFromSlaveList(deviceAddr));
				}
				
				customDialog.dismiss();
			}
		});
		setTimeCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				customDialog.dismiss();
			}
		});
        // Pins the dialog to the bottom edge; the large minimum width lets the content take the
        // full width of the window.
        WindowManager.LayoutParams localLayoutParams = customDialog.getWindow().getAttributes();
        localLayoutParams.x = 0;
        localLayoutParams.y = -1000;
        localLayoutParams.gravity = Gravity.BOTTOM;
        dialogView.setMinimumWidth(10000);
        customDialog.onWindowAttributesChanged(localLayoutParams);
        customDialog.setCanceledOnTouchOutside(true);
        customDialog.setCancelable(true);
        customDialog.setContentView(dialogView);
	   	// show() is skipped for a finishing activity so no window is added to it; the dialog is
	   	// still returned.
	   	if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing())
            	customDialog.show();
	   	}
        return customDialog;
	}
	
	public Dialog createCustomDialog(Context context, int style) {
		LinearLayout dialogView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.custom_dialog_layout, null);
		Dialog customDialog = new Dialog(context, style);
		LinearLayout dialogViewChild = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.custom_dialogex_layout, null);
		dialogView.addView(dialogViewChild);

		// hourW is shared with the device picker; whichever dialog opened last owns it.
		hourW = (WheelView) dialogViewChild.findViewById(R.id.hour);
		hourW.setAdapter(new NumericWheelAdapter(0, 23));
		hourW.setLabel(getResources().getString(R.string.time_hour));

		minuteW = (WheelView) dialogViewChild.findViewById(R.id.minute);
		minuteW.setAdapter(new NumericWheelAdapter(0, 59));
		minuteW.setLabel(getResources().getString(R.string.time_minute));
		TextView setTimeOK = (TextView) dialogViewChild.findViewById(R.id.settime_ok);
		TextView setTimeCancle = (TextView) dialogViewChild.findViewById(R.id.settime_cancle);
		setTimeOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Wheel indexes equal the values because both adapters start at 0; for example, 7
				// and 5 display as "07" and "05" around the hour and minute labels.
				chooseHour = hourW.getCurrentItem();
				chooseMinute = minuteW.getCurrentItem();
				String strHour = String.format("%02d", chooseHour);
				String strMinute = String.format("%02d", chooseMinute);
				setTimeTextview.setText(strHour + getResources().getString(R.string.time_hour) + strMinute + getResources().getString(R.string.time_minute));
				customDialog.dismiss();
			}
		});
		setTimeCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customDialog.dismiss();
			}
		});
        WindowManager.LayoutParams localLayoutParams = customDialog.getWindow().getAttributes();
        localLayoutParams.x = 0;
        localLayoutParams.y = -1000;
        localLayoutParams.gravity = Gravity.BOTTOM;
        dialogView.setMinimumWidth(10000);
        customDialog.onWindowAttributesChanged(localLayoutParams);
        customDialog.setCanceledOnTouchOutside(true);
        customDialog.setCancelable(true);
        customDialog.setContentView(dialogView);
	   	if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing())
            	customDialog.show();
	   	}
	   	
	   	// The wheels are moved to the current time after show(), so the picker opens at the
	   	// present hour and minute.
	   	Calendar c = Calendar.getInstance();
	   	curHours = c.get(Calendar.HOUR_OF_DAY);
	   	curMinutes = c.get(Calendar.MINUTE);
	   	hourW.setCurrentItem(curHours);
	   	minuteW.setCurrentItem(curMinutes);
        return customDialog;
	}

	/**
	 * Fades the view from opaque to transparent over 200 ms as touch feedback; with no fill-after,
	 * the view returns to full opacity when the animation ends.
	 */
	public void doScale(View v) {
		AnimationSet animationSet = new AnimationSet(true);
		AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0);
		alphaAnimation.setDuration(200);
		animationSet.addAnimation(alphaAnimation);
		v.startAnimation(animationSet);
	}
	
	/**
	 * Each call builds a new loading dialog and replaces studyDialog, so hideWaitingDialog only
	 * dismisses the most recent one. Cancelling it asks the service to stop learning if the link
	 * is up.
	 */
	private void showWaitingDialog() {
		studyDialog = GlobalFuns.createLoadingDialog(SceneSettingActivity.this, getResources().getString(R.string.dialog_studying), true);
		studyDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {			
			@Override
			public void onCancel(DialogInterface dialog) {
				if (chatService != null && chatService.getKeepAlive()) {
					chatService.cancleStudy();
				}
			}
		});
		studyDialog.show();
	}

	private void hideWaitingDialog() {
		if(studyDialog != null)
			studyDialog.dismiss();
	}

	/**
	 * Handles the two tip views: the time tip opens the hour and minute picker, and the study tip
	 * opens the same code menu as the code row.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.settime_choose_tip:
			createCustomDialog(SceneSettingActivity.this, R.style.CustomDialogNew);
			break;
		case R.id.settime_study_tip:
			Tools.createCustomDialog(SceneSettingActivity.this,mItems, R.style.CustomDialogNew);	
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.settime_choose_tip:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				doScale(v);
			}
			break;
		case R.id.settime_study_tip:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				doScale(v);
			}
			break;
		}
		// Returning false leaves the event unconsumed, so the click still reaches onClick after
		// the fade starts.
		return false;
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
		// Ends both the receiver registration and the service bind made in onCreate.
		unregisterReceiver(mBroadcastReceiver);
		unbindService(serviceConnection);
		super.onDestroy();
	}
	
	/**
	 * Assigned at construction, before onCreate builds the intent filter from it.
	 */
	private String ACTION_NAME = "com.mirozo.tlsmart.jiajiazhienng";
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ACTION_NAME)) { 
				byte ack = intent.getExtras().getByte("BROADCAST_ACK");
				// ack 1 and 2 end learning with a code, 23 ends it with the timeout dialog, and
				// any other value leaves the waiting dialog up.
				switch (ack) {
				case 1:
					hideWaitingDialog();
					byte[] data = intent.getExtras().getByteArray("DATA");
					// The first byte of the received array is overwritten with a type marker, and
					// that same array is kept as receiveData, so the saved code carries the marker
					// in byte 0.
					data[0] = (byte) 0xD1;
					receiveData = data;
					
					codeType = CODE_TYPE_IR;
					TextView tvCode = (TextView) findViewById(R.id.tv_action_code);
					tvCode.setText(getString(R.string.text_action_code) + getString(R.string.text_code_ir));
					break;
				case 2:
					hideWaitingDialog();
					data = intent.getExtras().getByteArray("DATA");
					data[0] = (byte) 0xD3;
					receiveData = data;
					
					codeType = CODE_TYPE_RF;
					tvCode = (TextView) findViewById(R.id.tv_action_code);
					tvCode.setText(getString(R.string.text_action_code) + getString(R.string.text_code_rf));
					break;
				case 23:
					hideWaitingDialog();
					showDialog(4);
					break;
				default:
					break;
				}
			}
		}
	};
	
	/**
	 * Maps a picked row to timerAddr by finding the first device whose name equals
	 * array[position]; with duplicate names, the earliest device wins. Row 0 is then forced to the
	 * gateway at address 0, whatever the name loop found.
	 */
	AdapterView.OnItemClickListener popslaveItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			downSlave.dismiss();
			byte addr = GlobalVars.currentRC.addr;
			byte slave;
			for (int i = 0; i < allDevices.size(); i++) {
				DeviceElement e = allDevices.get(i);
				if (e.name.equals(array[position])) {
					slave = e.addr;
					timerAddr = slave;
					textTimerDevice.setText(array[position]);
					break;
				}
			}
			
			// The first entry stands for the gateway itself
			if (position == 0) {
				slave = 0;
				timerAddr = slave;
				DeviceData dev = GlobalVars.d.getChooseFromDevieList();
				if (dev != null)
					textTimerDevice.setText(dev.name);
				else
					textTimerDevice.setText(getResources().getString(R.string.create_rc_gateway));
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Home is reported as handled; the first back press finishes the activity, and repeats
		// from a held key are ignored.
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
			return false;
		}
		return false;
	}
	
	/**
	 * Ids passed to showDialog: 1 to 3 come from save validation, and 4 from a learn timeout.
	 */
	public final int DIALOG_NAME_BLANK = 1;
	public final int DIALOG_NO_DELAY = 2;
	public final int DIALOG_DELAY_ERROR = 3;
	public final int DIALOG_STUDY_TIMEOUT = 4;
	public final int DIALOG_NO_CONTROL_CODE = 5;
	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);

		switch (id) {
		case DIALOG_NAME_BLANK:
			customBuilder
					.setTitle(getResources().getString(R.string.home_common_tip))
					.setMessage(getResources().getString(R.string.text_action_name_blank));
			customBuilder.setPositiveButton(getResources().getString(R.string.confirm),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			dialog = customBuilder.create();
			break;
		case DIALOG_NO_DELAY:
			customBuilder
			.setTitle(getResources().getString(R.string.decode_common_tip))
			.setMessage(getResources().getString(R.string.text_action_delay_blank));
			customBuilder.setPositiveButton(getResources().getString(R.string.confirm),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			dialog = customBuilder.create();
			break;
		case DIALOG_DELAY_ERROR:
			customBuilder
			.setTitle(getResources().getString(R.string.decode_common_tip))
			.setMessage(getResources().getString(R.string.text_action_delay_invalid));
			customBuilder.setPositiveButton(getResources().getString(R.string.confirm),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			dialog = customBuilder.create();
			break;
		case DIALOG_STUDY_TIMEOUT:
			customBuilder
			.setTitle(getResources().getString(R.string.decode_common_tip))
			.setMessage(getResources().getString(R.string.dialog_study_timeout));
			customBuilder.setPositiveButton(getResources().getString(R.string.confirm),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			dialog = customBuilder.create();
			break;
		case DIALOG_NO_CONTROL_CODE:
			customBuilder
			.setTitle(getResources().getString(R.string.decode_common_tip))
			.setMessage(getResources().getString(R.string.text_action_code_invalid));
			customBuilder.setPositiveButton(getResources().getString(R.string.confirm),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			dialog = customBuilder.create();
			break;
		}
		return dialog;
	}
	
	/**
	 * With all set, the high four select bits are all on, and the low four are all on (0xff) or
	 * all off (0xf0); otherwise this matches the two-argument form.
	 */
	public byte excuteControlPanel(boolean open, int bit, boolean all) {
		byte value = 0;
		
		if (all) {
			if (open)
				value = (byte)0xff;
			else
				value = (byte)0xf0;
		} else {
			value |= 1<<(bit + 3);
			
			if (open)
				value |= 1<<(bit - 1);
			else
				value &= ~(1<<(bit - 1));
		}
		
		return value;
	}
	
	/**
	 * Builds a 24-byte frame: a fixed header in bytes 0 to 2, byte 3 set to 0 when check is set
	 * and 1 otherwise, the slave address in byte 4, cmd in byte 11, a checksum in byte 21 and a
	 * fixed trailer in bytes 22 and 23.
	 */
	private byte[] controlPanelPacket(byte slave, boolean check, byte cmd, byte passwd) {
		byte buf[] = new byte[24];
		
		buf[0] = (byte) 0xFF;
		buf[1] = (byte) 0xEE;
		buf[2] = (byte) 0xD5;
		
		if (check)
			buf[3] = 0;
		else
			buf[3] = 1;
		
		buf[4] = slave;
		buf[5] = 0;
		buf[6] = 0;
		buf[7] = 0;
		buf[8] = 0;
		
		buf[9] = 0x0b;
		buf[10] = 0;
		buf[11] = cmd;
		buf[12] = 0;
		buf[13] = 0;
		buf[14] = 0;
		buf[15] = 0;
		buf[16] = 0;
		buf[17] = 0;
		buf[18] = 0;
		buf[19] = 0;
		buf[20] = 0;
		// The checksum covers bytes 2 through 20. With slave 0, cmd 0 and check true, only 0xD5
		// and 0x0b are non-zero there, so byte 21 is 0xE0.
		buf[21] = doCRC(buf, 2, 20);
		buf[22] = (byte) 0xEF;
		buf[23] = (byte) 0xFE;
		
		return buf;
	}
	
	// Byte-wise sum of buf[start..len], inclusive
	private byte doCRC(byte[] buf, int start, int len) {
		byte sum = 0;
		
		// len is an end index, not a count; the sum wraps modulo 256, so 0xD5 + 0x40 gives 0x15.
		for (int i = start; i <= len; ++i)
			sum += buf[i];
		
		return (byte)sum;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 24 is handled, whatever the request code; the list must hold exactly
		// one code, and an empty or longer list changes nothing.
		if (resultCode == 24){
			boolean chooseSW = data.getExtras().getBoolean("CHOOSE_SW");
			ArrayList l = data.getExtras().getParcelableArrayList("LIST_CODEC");
			
			if(l.size() == 1)
			{
				byte[] dd = (byte[])l.get(0);
				receiveData = dd;
				// CHOOSE_SW picks the switch type; otherwise the code is stored as a chosen
				// invoke.
				if(chooseSW)
				{
					codeType = CODE_TYPE_SWITCH;
					TextView tvCode = (TextView) findViewById(R.id.tv_action_code);
					tvCode.setText(getString(R.string.text_action_code) + getString(R.string.text_code_sw));					
				}else{
					codeType = CODE_TYPE_CHOOSE;
					TextView tvCode = (TextView) findViewById(R.id.tv_action_code);
					tvCode.setText(getString(R.string.text_action_code) + getString(R.string.text_action_invoke));					
				}
			}					
		}		
	}
}
