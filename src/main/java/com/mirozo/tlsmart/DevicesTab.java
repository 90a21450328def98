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
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.mirozo.tlsmart.custom.CustomDialog;
import com.mirozo.tlsmart.custom.DialogItem;
import com.mirozo.tlsmart.custom.Tools;
import com.mirozo.tlsmart.services.DeviceElement;
import com.mirozo.tlsmart.services.HeartBeatService;
import com.mirozo.tlsmart.services.IChatService;
import com.mirozo.tlsmart.util.CheckboxAdapter;
import com.mirozo.tlsmart.util.DeviceData;
import com.mirozo.tlsmart.util.GlobalFuns;
import com.mirozo.tlsmart.util.GlobalVars;

import java.util.ArrayList;
import java.util.List;

/**
 * Device management, opened from the right menu with request 16 (GlobalVars.CHOOSEDEVICE).
 * The upper list holds the gateways of DEVICE_LIST; tapping one makes it the chosen gateway.
 * The lower list holds the chosen gateway itself (row 0, address 0) and the slaves of
 * SLAVE_LIST, with their LED and lock state. The slaves are synced from the gateway, found and
 * added, deleted, and their passwords tested and changed through the heartbeat service, whose
 * answers arrive as ACTION_NAME broadcasts.
 * The result is always code 16 with DEVICE_ID (the chosen gateway's id, 0 when none),
 * DEVICE_CHANGED (another gateway was chosen) and SLAVE_CHANGED (the slave list or a
 * password was changed).
 */
public class DevicesTab extends Activity implements View.OnClickListener
{
	/**
	 * Null until the service binds, and null again after it disconnects.
	 */
	private IChatService chatService;
	
	private ListView gatewayList;
	private ListView list;
	
	/**
	 * Rows of DEVICE_LIST, in the order of the gateway list.
	 */
	private List<DeviceData> gateways = new ArrayList<DeviceData>();
	private List<String> gatewayNames = new ArrayList<String>();
	private ArrayAdapter<String> gatewayAdapter;
	
	/**
	 * Row 0 is the chosen gateway, then every slave of SLAVE_LIST. The adapter holds this same
	 * list, so it is changed in place.
	 */
	private List<DeviceElement> slaves = new ArrayList<DeviceElement>();
	private CheckboxAdapter listItemAdapter;
	
	/**
	 * The row the last operation was started for. The answers carry no address (except the add
	 * answers), so they are applied to this one.
	 */
	private DeviceElement currentSlave;
	private int oldPasswd;
	/**
	 * Password sent with the last test or change, stored once the gateway accepts it.
	 */
	private int pendingPasswd;
	private byte foundAddr;
	
	private boolean isDeviceChanged = false;
	private boolean isSlaveChanged = false;
	
	private Dialog waiting;
	private ArrayList<DialogItem> mGatewayItems = new ArrayList<DialogItem>();
	private ArrayList<DialogItem> mSlaveItems = new ArrayList<DialogItem>();
	
	/**
	 * Ids for showDialog and onCreateDialog. They must stay distinct.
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
	private final byte DIALOG_ASK_DELETE = 9;
	private final byte DIALOG_DEL_SUCCESS = 10;
	private final byte DIALOG_DEL_FAIL = 11;
	private final byte DIALOG_PASSWORD_INVALID = 12;
	
	private Handler handler = new Handler();
	
	/**
	 * Closes the waiting dialog once the timeout posted by showWaitingDialog runs out.
	 */
	private Runnable task = new Runnable() {
		public void run() {
			if(waiting != null)
				waiting.dismiss();
		}
	};
	
	private ServiceConnection serviceConnection = new ServiceConnection(){
		@Override
		public void onServiceConnected(ComponentName arg0, IBinder arg1) {
			chatService = (IChatService) arg1;
			// Row 0's LED follows the connection state, which is known only from the service.
			loadSlaves();
		}
		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			chatService = null;
		}
	};
	
	private String ACTION_NAME = "com.mirozo.tlsmart.jiajiazhienng";
	
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			
			if(action.equals(ACTION_NAME))
			{
				Bundle b = intent.getExtras();
				// A missing extra reads as 0, which matches no case.
				byte requestCode = b.getByte("BROADCAST_ACK");
				switch(requestCode)
				{
				case GlobalVars.BROADCAST_SYNCDEVICES_ACK:
				{
					// HeartBeatService.devices now holds the gateway's slave list. VALUE 0 answers
					// syncSlaveDevices(true), VALUE 1 the service's own sync after connecting.
					saveSyncedSlaves();
					loadSlaves();
					if(b.getByte("BROADCAST_ACK_VALUE") == 0)
					{
						cancleWaitingDialog();
						Toast.makeText(DevicesTab.this, getResources().getString(R.string.devices_sync_done),
								Toast.LENGTH_SHORT).show();
						// The LEDs and readings come from the online check.
						if(chatService != null)
							chatService.isSlaveDeviceOnline();
					}
					break;
				}
				case GlobalVars.BROADCAST_ASKFOR_ADD:
				{
					// A slave answered the search: VALUE is its address.
					cancleWaitingDialog();
					foundAddr = b.getByte("BROADCAST_ACK_VALUE");
					showDialog(DIALOG_ADD_ASK);
					break;
				}
				case GlobalVars.BROADCAST_ADD_SUCCESS:
				{
					// VALUE is the address, VALUE2 holds the type in its high nibble, VALUE3 the
					// extra info. The name is the decimal address, as the sync gives it.
					cancleWaitingDialog();
					byte addr = b.getByte("BROADCAST_ACK_VALUE");
					byte type = (byte) ((b.getByte("BROADCAST_ACK_VALUE2") & 0xF0) >> 4);
					byte extra = b.getByte("BROADCAST_ACK_VALUE3");
					GlobalVars.d.insertToSlaveList(addr, String.format("%d", addr & 0xff), type, 0, 0, extra);
					isSlaveChanged = true;
					updateResult();
					loadSlaves();
					showDialog(DIALOG_ADD_SUCCESS);
					break;
				}
				case GlobalVars.BROADCAST_ADD_FAIL:
				{
					cancleWaitingDialog();
					showDialog(DIALOG_ADD_FAIL);
					break;
				}
				case GlobalVars.BROADCAST_DEL_SUCCESS:
				{
					cancleWaitingDialog();
					if(currentSlave != null)
					{
						GlobalVars.d.deleteSlaveList(currentSlave.addr);
						isSlaveChanged = true;
						updateResult();
						loadSlaves();
					}
					showDialog(DIALOG_DEL_SUCCESS);
					break;
				}
				case GlobalVars.BROADCAST_DEL_FAIL:
				{
					cancleWaitingDialog();
					showDialog(DIALOG_DEL_FAIL);
					break;
				}
				case GlobalVars.BROADCAST_SETPASSWD_SUCCESS:
				case GlobalVars.BROADCAST_TESTPASSWD_SUCCESS:
				{
					// The password is set or right: it is kept, so later commands to this device
					// carry it. A slave's lock follows a password that was set.
					cancleWaitingDialog();
					boolean isSet = (requestCode == GlobalVars.BROADCAST_SETPASSWD_SUCCESS);
					if(currentSlave != null)
					{
						if(currentSlave.addr == GlobalVars.SLAVE_GATEWAY)
						{
							// The gateway's password is the chosen DEVICE_LIST row's, which the
							// service also sends with its discovery.
							savePasswdOfGateway(pendingPasswd);
						}
						else
						{
							GlobalVars.d.updateSlavePasswd(currentSlave.addr, pendingPasswd);
							if(isSet)
								GlobalVars.d.updateSlaveLock(currentSlave.addr, pendingPasswd != 0 ? 1 : 0);
						}
						isSlaveChanged = true;
						updateResult();
						loadSlaves();
					}
					showDialog(isSet ? DIALOG_SET_PASSWORD_SUCCESS : DIALOG_TEST_PASSWORD_SUCCESS);
					break;
				}
				case GlobalVars.BROADCAST_SETPASSWD_FAILED:
				{
					cancleWaitingDialog();
					showDialog(DIALOG_SET_PASSWORD_FAILED);
					break;
				}
				case GlobalVars.BROADCAST_TESTPASSWD_FAILED:
				{
					cancleWaitingDialog();
					showDialog(DIALOG_TEST_PASSWORD_FAILED);
					break;
				}
				// Online check answers (local and remote) and the gateway LED changes: the rows
				// are redrawn with the service's states.
				case GlobalVars.BROADCAST_CHECK2_ONLINE:
				case GlobalVars.BROADCAST_REMOTE_CHECK2_ONLINE:
				case GlobalVars.BROADCAST_RED_LED:
				case GlobalVars.BROADCAST_GREEN_LED:
				case GlobalVars.BROADCAST_YELLOW_LED:
				{
					cancleWaitingDialog();
					loadSlaves();
					break;
				}
				default:
					break;
				}
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.devices_tab);
		
		if(GlobalVars.d==null)
		{
			int pid = android.os.Process.myPid();
			Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			android.os.Process.killProcess(pid);
		}
		
		ImageView mHeaderBack = (ImageView)findViewById(R.id.image_header_back);
		mHeaderBack.setOnClickListener(this);
		ImageView mSync = (ImageView)findViewById(R.id.image_header_refresh);
		mSync.setOnClickListener(this);
		ImageView mAdd = (ImageView)findViewById(R.id.image_header_add);
		mAdd.setOnClickListener(this);
		
		gatewayList = (ListView) findViewById(R.id.gateway_list);
		gatewayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, gatewayNames);
		gatewayList.setAdapter(gatewayAdapter);
		gatewayList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		gatewayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				chooseGateway(arg2);
			}
		});
		
		list = (ListView) findViewById(R.id.list);
		listItemAdapter = new CheckboxAdapter(this, slaves);
		list.setAdapter(listItemAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				currentSlave = slaves.get(arg2);
				// Row 0 is the gateway itself: it has a password but cannot be deleted.
				if(arg2 == 0)
					Tools.createCustomDialog(DevicesTab.this, mGatewayItems, R.style.CustomDialogNew);
				else
					Tools.createCustomDialog(DevicesTab.this, mSlaveItems, R.style.CustomDialogNew);
			}
		});
		
		setCustom();
		
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ACTION_NAME);
		GlobalFuns.registerAppReceiver(this, mBroadcastReceiver, myIntentFilter);
		
		bindService(new Intent(this, HeartBeatService.class), serviceConnection, BIND_AUTO_CREATE);
		
		loadGateways();
		loadSlaves();
		updateResult();
	}
	
	@Override
	protected void onDestroy()
	{
		handler.removeCallbacks(task);
		if(waiting != null)
			waiting.dismiss();
		unregisterReceiver(mBroadcastReceiver);
		unbindService(serviceConnection);
		super.onDestroy();
	}
	
	/**
	 * Menus of the device rows: the gateway row offers the password actions, a slave row also
	 * delete.
	 */
	private void setCustom()
	{
		DialogItem test = new DialogItem(R.string.devices_test_passwd, R.layout.custom_dialog_normal) {
			@Override
			public void onClick() {
				askTestPasswd();
				super.onClick();
			}
		};
		DialogItem change = new DialogItem(R.string.devices_change_passwd, R.layout.custom_dialog_normal) {
			@Override
			public void onClick() {
				askChangePasswd();
				super.onClick();
			}
		};
		DialogItem cancel = new DialogItem(R.string.custom_cancel, R.layout.custom_dialog_cancel);
		
		mGatewayItems.add(test);
		mGatewayItems.add(change);
		mGatewayItems.add(cancel);
		
		mSlaveItems.add(new DialogItem(R.string.custom_delete, R.layout.custom_dialog_special) {
			@Override
			public void onClick() {
				if(isLocalConnected())
					showDialog(DIALOG_ASK_DELETE);
				super.onClick();
			}
		});
		mSlaveItems.add(test);
		mSlaveItems.add(change);
		mSlaveItems.add(cancel);
	}
	
	/**
	 * Fills the gateway list from DEVICE_LIST and checks the chosen row.
	 */
	private void loadGateways()
	{
		gateways.clear();
		gatewayNames.clear();
		gateways.addAll(GlobalVars.d.getAllFromDevieList());
		DeviceData chosen = GlobalVars.d.getCheckRecordFromDevieList();
		int checked = -1;
		for(int i = 0; i < gateways.size(); i++)
		{
			gatewayNames.add(gateways.get(i).name);
			if(gateways.get(i).id == chosen.id)
				checked = i;
		}
		gatewayAdapter.notifyDataSetChanged();
		if(checked >= 0)
			gatewayList.setItemChecked(checked, true);
		else
			gatewayList.clearChoices();
	}
	
	/**
	 * Makes the tapped gateway the chosen one: DEVICE_LIST.choose, GlobalVars.currentDevice, and
	 * in the service the md5 and password it looks for. Dropping the connection makes the
	 * service discover again, and then it keeps the gateway whose key is the chosen one.
	 */
	private void chooseGateway(int position)
	{
		DeviceData dev = gateways.get(position);
		DeviceData before = GlobalVars.d.getCheckRecordFromDevieList();
		
		GlobalVars.d.updateCheckForDeviceList(dev.id);
		GlobalVars.currentDevice = GlobalVars.d.getChooseFromDevieList();
		// Read by the main screen when this screen returns: the title and lists are reloaded.
		GlobalVars.mContext.viewPageFragment.isChooseDevice = true;
		
		if(before.id != dev.id)
		{
			isDeviceChanged = true;
			if(chatService != null)
			{
				chatService.changeMd5(dev.id);
				chatService.updateIsInputYKBPasswd(dev.passwd);
				chatService.disconnect();
			}
		}
		updateResult();
		loadGateways();
		loadSlaves();
	}
	
	/**
	 * Rebuilds the device rows: the chosen gateway first, then SLAVE_LIST. The LED and readings
	 * of a slave are the service's, from the last sync and online check.
	 */
	private void loadSlaves()
	{
		slaves.clear();
		
		DeviceElement gateway = new DeviceElement();
		gateway.addr = GlobalVars.SLAVE_GATEWAY;
		gateway.type = GlobalVars.SLAVE_GATEWAY;
		DeviceData dev = GlobalVars.d.getChooseFromDevieList();
		if(dev != null)
		{
			gateway.name = dev.name;
			gateway.passwd = dev.passwd;
		}
		else
		{
			gateway.name = getResources().getString(R.string.create_rc_gateway);
			gateway.passwd = 0;
		}
		gateway.lock = (gateway.passwd != 0);
		// Green on the LAN, yellow through the server, red when unreachable.
		gateway.status = GlobalVars.STATUS_RED;
		if(chatService != null)
		{
			if(chatService.getKeepAlive())
				gateway.status = GlobalVars.STATUS_GREEN;
			else if(chatService.getGatewayOnline())
				gateway.status = GlobalVars.STATUS_YELLOW;
		}
		slaves.add(gateway);
		
		List<DeviceElement> stored = GlobalVars.d.getAllFromSlaveList();
		List<DeviceElement> synced = HeartBeatService.devices;
		for(int i = 0; i < stored.size(); i++)
		{
			DeviceElement e = stored.get(i);
			e.status = GlobalVars.STATUS_RED;
			if(synced != null)
			{
				for(int j = 0; j < synced.size(); j++)
				{
					DeviceElement s = synced.get(j);
					if(s.addr == e.addr)
					{
						e.status = s.status;
						e.temperature = s.temperature;
						e.humidity = s.humidity;
						break;
					}
				}
			}
			slaves.add(e);
		}
		listItemAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Makes SLAVE_LIST match the list the gateway sent: new slaves are inserted, known ones get
	 * the gateway's lock state, and slaves the gateway no longer has are removed. The gateway
	 * itself (address 0) is row 0 and is not stored.
	 */
	private void saveSyncedSlaves()
	{
		List<DeviceElement> synced = HeartBeatService.devices;
		if(synced == null)
			return;
		
		List<DeviceElement> stored = GlobalVars.d.getAllFromSlaveList();
		for(int i = 0; i < stored.size(); i++)
		{
			boolean found = false;
			for(int j = 0; j < synced.size(); j++)
			{
				if(synced.get(j).addr == stored.get(i).addr)
				{
					found = true;
					break;
				}
			}
			if(!found)
				GlobalVars.d.deleteSlaveList(stored.get(i).addr);
		}
		
		for(int j = 0; j < synced.size(); j++)
		{
			DeviceElement e = synced.get(j);
			if(e.addr == GlobalVars.SLAVE_GATEWAY)
				continue;
			int lock = e.lock ? 1 : 0;
			// insertToSlaveList inserts only an address not stored yet.
			if(!GlobalVars.d.insertToSlaveList(e.addr, e.name, e.type, 0, lock, e.extraInfo))
				GlobalVars.d.updateSlaveLock(e.addr, lock);
		}
		isSlaveChanged = true;
		updateResult();
	}
	
	/**
	 * Stores the chosen gateway's password, and hands it to the service for its discovery.
	 */
	private void savePasswdOfGateway(int passwd)
	{
		DeviceData dev = GlobalVars.d.getChooseFromDevieList();
		if(dev != null)
		{
			GlobalVars.d.updateDevicePasswd(dev.id, passwd);
			GlobalVars.currentDevice = GlobalVars.d.getChooseFromDevieList();
			if(chatService != null)
				chatService.updateIsInputYKBPasswd(passwd);
		}
	}
	
	/**
	 * The result for request 16: the chosen gateway's id and whether anything changed.
	 */
	private void updateResult()
	{
		Intent i = new Intent();
		Bundle b = new Bundle();
		b.putInt("DEVICE_ID", GlobalVars.d.getCheckRecordFromDevieList().id);
		b.putBoolean("DEVICE_CHANGED", isDeviceChanged);
		b.putBoolean("SLAVE_CHANGED", isSlaveChanged);
		i.putExtras(b);
		setResult(GlobalVars.CHOOSEDEVICE, i);
	}
	
	/**
	 * Find, add, delete and the password commands go to the gateway on the LAN only. Otherwise
	 * a notice says whether the server connection cannot do it or there is no connection.
	 */
	private boolean isLocalConnected()
	{
		if(chatService != null && chatService.getKeepAlive())
			return true;
		if(chatService != null && chatService.getGatewayOnline())
			showDialog(DIALOG_NOT_SUPPORT);
		else
			showDialog(DIALOG_NO_NETWORK);
		return false;
	}
	
	private void askInput(int inputType)
	{
		Bundle b = new Bundle();
		b.putInt("INPUT_TYPE", inputType);
		Intent in = new Intent();
		in.putExtras(b);
		in.setClass(this, CustomInput.class);
		startActivityForResult(in, GlobalVars.ACTION_INPUT_TEXT);
	}
	
	private void askTestPasswd()
	{
		if(isLocalConnected())
			askInput(GlobalVars.INPUT_GET_YKB_PERMISSION);
	}
	
	/**
	 * A locked device needs its old password first; an unlocked one only gets a new password.
	 */
	private void askChangePasswd()
	{
		if(isLocalConnected())
		{
			if(currentSlave.lock)
				askInput(GlobalVars.INPUT_YKB_OLD_PASSWORD);
			else
				askInput(GlobalVars.INPUT_SET_YKB_PASSWORD);
		}
	}
	
	/**
	 * A locked slave is deleted with its password: the stored one, else the user's.
	 */
	private void deleteSlave()
	{
		if(currentSlave.lock && currentSlave.passwd == 0)
		{
			askInput(GlobalVars.INPUT_YKB_PASSWORD);
		}
		else
		{
			chatService.delSlaveDevice(currentSlave.addr, currentSlave.passwd);
			showWaitingDialog();
		}
	}
	
	/**
	 * The device password is two bytes, so only 0 to 65535 is accepted. -1 means not valid.
	 */
	private int parsePasswd(String text)
	{
		try
		{
			int passwd = Integer.parseInt(text.trim());
			if(passwd >= 0 && passwd <= 0xFFFF)
				return passwd;
		}
		catch (NumberFormatException e)
		{
			e.printStackTrace();
		}
		return -1;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent info)
	{
		// CustomInput answers with result code 3, echoing INPUT_TYPE with the text.
		if(requestCode == GlobalVars.ACTION_INPUT_TEXT && resultCode == 3 && info != null && currentSlave != null)
		{
			Bundle b = info.getExtras();
			int inputType = b.getInt("INPUT_TYPE");
			int passwd = parsePasswd(b.getString("INPUT_TEXT"));
			if(passwd < 0)
			{
				showDialog(DIALOG_PASSWORD_INVALID);
				return;
			}
			if(chatService == null)
				return;
			
			switch(inputType)
			{
			case GlobalVars.INPUT_YKB_PASSWORD:
				chatService.delSlaveDevice(currentSlave.addr, passwd);
				showWaitingDialog();
				break;
			case GlobalVars.INPUT_SET_YKB_PASSWORD:
				pendingPasswd = passwd;
				chatService.changeDevicePasswd(currentSlave.addr, 0, passwd);
				showWaitingDialog();
				break;
			case GlobalVars.INPUT_GET_YKB_PERMISSION:
				pendingPasswd = passwd;
				chatService.testPasswd(currentSlave.addr, passwd);
				showWaitingDialog();
				break;
			case GlobalVars.INPUT_YKB_OLD_PASSWORD:
				oldPasswd = passwd;
				askInput(GlobalVars.INPUT_YKB_NEW_PASSWORD);
				break;
			case GlobalVars.INPUT_YKB_NEW_PASSWORD:
				pendingPasswd = passwd;
				chatService.changeDevicePasswd(currentSlave.addr, oldPasswd, passwd);
				showWaitingDialog();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Removes the pending timeout so it cannot close a dialog opened later.
	 */
	public void cancleWaitingDialog()
	{
		handler.removeCallbacks(task);
		if(waiting != null)
			waiting.dismiss();
	}
	
	/**
	 * Shows a loading dialog that closes itself after 3000 ms if no answer arrives first.
	 */
	public void showWaitingDialog()
	{
		cancleWaitingDialog();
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
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.image_header_back:
			finish();
			break;
		case R.id.image_header_refresh:
			// The sync goes over the LAN, or through the server when only that is up.
			if(chatService != null && (chatService.getKeepAlive() || chatService.getGatewayOnline()))
			{
				showWaitingDialog();
				chatService.syncSlaveDevices(true);
			}
			else
			{
				showDialog(DIALOG_NO_NETWORK);
			}
			break;
		case R.id.image_header_add:
			// The gateway searches for a slave; one that answers is offered for adding.
			if(isLocalConnected())
			{
				showWaitingDialog();
				chatService.findSlaveDevice();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Home is reported as handled. Back closes the screen and returns false so default handling
	 * also runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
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
	 * A notice with one confirm button that only closes it.
	 */
	private Dialog createNotice(int message)
	{
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
		customBuilder.setTitle(
				this.getResources().getString(R.string.home_common_tip)).setMessage(this.getResources().getString(message));
		customBuilder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		return customBuilder.create();
	}
	
	/**
	 * Builds the dialog for an id passed to showDialog. The Activity keeps the built dialog and
	 * reuses it for later calls with the same id.
	 */
	@Override
	public Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
		switch (id)
		{
			case DIALOG_ADD_SUCCESS:
			case DIALOG_ADD_FAIL:
			{
				customBuilder.setTitle(
					this.getResources().getString(R.string.home_common_tip)).setMessage(this.getResources().getString(
						id == DIALOG_ADD_SUCCESS ? R.string.dialog_add_device_success : R.string.dialog_add_device_fail));
				
				customBuilder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						// A slave just added is in the service's list only after a sync, whose
						// answer asks for the online check.
						if(id == DIALOG_ADD_SUCCESS)
							chatService.syncSlaveDevices(true);
						else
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
						showWaitingDialog();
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
			case DIALOG_ASK_DELETE:
			{
				customBuilder.setTitle(R.string.home_common_tip).setMessage(
						this.getResources().getString(R.string.devices_ask_delete));
				customBuilder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						deleteSlave();
					}
				});
				customBuilder.setNegativeButton(getResources().getString(R.string.cancle), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				dialog = customBuilder.create();
				break;
			}
			case DIALOG_NOT_SUPPORT:
				dialog = createNotice(R.string.dialog_network_unsupport);
				break;
			case DIALOG_NO_NETWORK:
				dialog = createNotice(R.string.dialog_network_invalid);
				break;
			case DIALOG_SET_PASSWORD_SUCCESS:
				dialog = createNotice(R.string.change_ykb_passwd_success);
				break;
			case DIALOG_SET_PASSWORD_FAILED:
				dialog = createNotice(R.string.change_ykb_passwd_failed);
				break;
			case DIALOG_TEST_PASSWORD_SUCCESS:
				dialog = createNotice(R.string.get_ykb_permission_success);
				break;
			case DIALOG_TEST_PASSWORD_FAILED:
				dialog = createNotice(R.string.get_ykb_permission_failed);
				break;
			case DIALOG_DEL_SUCCESS:
				dialog = createNotice(R.string.devices_delete_success);
				break;
			case DIALOG_DEL_FAIL:
				dialog = createNotice(R.string.devices_delete_fail);
				break;
			case DIALOG_PASSWORD_INVALID:
				dialog = createNotice(R.string.devices_passwd_invalid);
				break;
			default:
				break;
		}
		return dialog;
	}
}
