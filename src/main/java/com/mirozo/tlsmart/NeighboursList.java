/*
 * Shows peer devices found on the local network and lets the user send this app's data to one of
 * them or accept data from one. The activity binds HeartBeatService as an IChatService and asks it
 * for peer addresses, once from a timer and again on each refresh tap. The service answers with
 * broadcasts whose "BROADCAST_ACK" byte selects a case in the receiver, which fills the list,
 * opens dialogs and drives the send steps. When a received copy of both databases checks out, it
 * is renamed onto the app's databases, component rectangles are rescaled on a worker thread, and
 * mHandler then reports success and reloads the left fragment.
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
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mirozo.tlsmart.custom.CustomDialog;
import com.mirozo.tlsmart.services.HeartBeatService;
import com.mirozo.tlsmart.services.IChatService;
import com.mirozo.tlsmart.util.ComponentData;
import com.mirozo.tlsmart.util.DBHelper;
import com.mirozo.tlsmart.util.GlobalFuns;
import com.mirozo.tlsmart.util.GlobalVars;
import com.mirozo.tlsmart.util.IMGDBHelper;
import com.mirozo.tlsmart.util.LeftItemData;
import com.mirozo.tlsmart.util.NeighboursCheckbox;
import com.mirozo.tlsmart.util.ScreenInfo;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NeighboursList extends Activity implements View.OnClickListener {
	/**
	 * Daemon timer started in onCreate; it is cancelled after its first tick, in onStop, and when
	 * the waiting dialog is cancelled.
	 */
	private Timer localTimer;
	/**
	 * Backing list shared with listItemAdapter, so every change must be followed by
	 * notifyDataSetChanged; GET_ALL_IPS_ACK entries have the form user string, number, then the
	 * address in parentheses.
	 */
	private List<String> ips = new ArrayList<String>();
	private ListView list;
	private int tickCount;
	NeighboursCheckbox listItemAdapter;
	public IChatService chatService;
	/**
	 * Address of the peer that asked to send, set by ASK_SEND and passed back by both buttons of
	 * the receive dialog.
	 */
	private String ackIP;
	/**
	 * Text between the parentheses of the tapped entry; it is shown in the share dialog and given
	 * to readyToSendNeighbour and notifySenFile.
	 */
	String shareTail;
	private ProgressBar mProgress;
	private Dialog waiting;

	/**
	 * chatService stays null until the bind completes and again after a disconnect; the refresh
	 * button and the timer task check for null before calling it.
	 */
	public ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			chatService = (IChatService) service;
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			chatService = null;
		}
	};
	
	/**
	 * Usable height is display height minus the fragment header height minus the status bar
	 * (frame.top), e.g. 1920 - 144 - 72 = 1704; the header must already be laid out or its height
	 * reads 0. The result goes into Configure and is stored through updateInfo.
	 */
	private void calculateScreen() {
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		int headerHeight = GlobalVars.mContext.viewPageFragment.header.getHeight();

		DisplayMetrics dm = new DisplayMetrics();
		GlobalVars.mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenHeight = dm.heightPixels;
		int screenWidth = dm.widthPixels;
			Configure.screenWidth = screenWidth;
			Configure.screenHeight = screenHeight;
			Configure.realScreenWidth = screenWidth;
			Configure.realScreenHeight = screenHeight - headerHeight
					- statusBarHeight;
			GlobalVars.d.updateInfo(screenWidth, screenHeight,
					Configure.realScreenWidth, Configure.realScreenHeight);
	
	}
	
	/**
	 * Rescales every component of every RC_<id> table from the sender's usable screen to this one.
	 * Example: rect (100,200)-(300,300), sender 1000x1600, here 500x800: centre (200,250) becomes
	 * (100,125), width 200 becomes 100, height keeps the 1:2 ratio so 50, giving
	 * (50,100)-(150,150).
	 */
	public void updataAllPositions() {

		// Must be read before calculateScreen, because calculateScreen overwrites the stored info
		// with this device's values.
		ScreenInfo yourInfo = GlobalVars.d.getInfo();
		calculateScreen();
		ScreenInfo myInfo = new ScreenInfo();
		myInfo.width = Configure.screenWidth;
		myInfo.height = Configure.screenHeight;
		myInfo.realWidth = Configure.realScreenWidth;
		myInfo.realHeight = Configure.realScreenHeight;
		List<LeftItemData> data = GlobalVars.d.getAllFromRC_MAIN();
		for (int i = 0; i < data.size(); i++) {
			int id = data.get(i).id;
			List<ComponentData> allComponents = GlobalVars.d
					.getAllFromComponentTable("RC_" + id);
			for (int j = 0; j < allComponents.size(); j++) {
				ComponentData component = allComponents.get(j);
				Rect pRect = component.prect;
				Rect newRect = new Rect();
				int pCenterx = (int) Math.rint((pRect.right - pRect.left) / 2.0f + pRect.left);
				int pCentery = (int) Math.rint((pRect.bottom - pRect.top) / 2.0f + pRect.top);
				int newCenterx = (int) Math.rint((float) pCenterx * myInfo.realWidth / yourInfo.realWidth);
				int newCentery = (int) Math.rint((float) pCentery * myInfo.realHeight / yourInfo.realHeight);
				int newW = (int) Math.rint((float) (pRect.right - pRect.left) * myInfo.realWidth / yourInfo.realWidth);
				// Height follows the original aspect ratio rather than the height ratio, so
				// components keep their shape when the two screens have different proportions.
				int newH = (int) Math.rint((float) (pRect.bottom - pRect.top) / (pRect.right - pRect.left) * newW);
				newRect.left = (int)Math.rint(newCenterx - newW / 2.0f);
				newRect.right = (int) Math.rint(newCenterx + newW / 2.0f);
				newRect.top = (int) Math.rint(newCentery - newH / 2.0f);
				newRect.bottom = (int) Math.rint(newCentery + newH / 2.0f);
				GlobalVars.d.updateComponentRect("RC_" + id,
						component.id, newRect);
			}
		}
		GlobalVars.d.updateInfo(myInfo.width, myInfo.height,
				myInfo.realWidth, myInfo.realHeight);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.neighbours_list_main);

		list = (ListView) findViewById(R.id.list);
		listItemAdapter = new NeighboursCheckbox(this, ips);
		list.setAdapter(listItemAdapter);

		// arg2 is the list position; the substring assumes the entry holds "(" and ")", which
		// every GET_ALL_IPS_ACK entry does, so an entry like User2(X) yields X.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				String user = ips.get(arg2);
				int start = user.indexOf("(");
				int end = user.indexOf(")");
				shareTail = user.substring(user.indexOf("(") + 1,
						user.indexOf(")"));
				showDialog(DIALOG_ASK_SHARE);

			}
		});

		ImageView back = (ImageView) findViewById(R.id.image_header_back);
		back.setOnClickListener(this);
		ImageView refresh = (ImageView) findViewById(R.id.image_header_refresh);
		refresh.setOnClickListener(this);
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ACTION_NAME);
		GlobalFuns.registerAppReceiver(this, mBroadcastReceiver, myIntentFilter);

		// The bind is asynchronous, so chatService may still be null for the first callbacks; it
		// is undone in onDestroy.
		bindService(new Intent(NeighboursList.this, HeartBeatService.class),
				serviceConnection, Context.BIND_AUTO_CREATE);
		tickCount = 0;
		LocalTimerTask local = new LocalTimerTask();
		localTimer = new Timer(true);

		// The first run comes after one second, and since tickCount reaches 1 on that run the task
		// cancels the timer, so only one automatic query is made.
		localTimer.schedule(local, 1000, 1000);
		TextView title = (TextView) findViewById(R.id.text_header_name);
		// getLocalIpAddress can return null, in which case the concatenation shows the text
		// "null".
		title.setText(getResources().getString(R.string.action_share) + "\n"
				+ getLocalIpAddress());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_header_back:
			finish();
			break;
		case R.id.image_header_refresh:
			// A manual refresh; answers arrive later as GET_ALL_IPS_ACK broadcasts.
			if (chatService != null) {
				chatService.getAllIPs();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The timer is not restarted in onResume, so returning to the screen makes no new
		// automatic query.
		localTimer.cancel();
	}

	@Override
	protected void onDestroy() {
		// The receiver was registered through GlobalFuns.registerAppReceiver in onCreate and is
		// removed here directly.
		unregisterReceiver(mBroadcastReceiver);
		unbindService(serviceConnection);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean r = false;
		// Home is reported as consumed; Back on its first press finishes the activity and still
		// returns false.
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			r = true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
		}
		return r;
	}

	public void cancleWaitingDialog() {
		if (waiting != null) {
			waiting.dismiss();
		}
	}

	public void showWaitingDialog() {

		waiting = GlobalFuns.createLoadingDialog(NeighboursList.this,
				getResources().getString(R.string.wait_a_monent), true);
		// Cancelling the waiting dialog stops the timer and tells the service to abort the file
		// send.
		waiting.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				localTimer.cancel();
				chatService.cancelSendFile();
			}
		});
		waiting.show();

	}

	/**
	 * Dialog ids for showDialog; the byte values widen to int in the switch of onCreateDialog.
	 */
	final byte DIALOG_ASK_SHARE = 1;
	final byte DIALOG_ASK_RECEIVE = 2;

	@Override
	public Dialog onCreateDialog(int id) {
		// Stays null for an id with no case, which showDialog receives as the result.
		Dialog dialog = null;
		CustomDialog.Builder customBuilder = new
		CustomDialog.Builder(NeighboursList.this);
		switch (id) {
		case DIALOG_ASK_SHARE:
			customBuilder
					.setTitle(R.string.home_common_tip)
					.setMessage(
							getResources().getString(R.string.dialog_ask_share)
									+ "\n" + shareTail + "\r\n");
			customBuilder
					.setPositiveButton(
							getResources().getString(R.string.confirm),
							new DialogInterface.OnClickListener() {
								// The service prepares a send to shareTail, and the waiting dialog
								// stays up until REFUSE_RECEIVE, SEND_FILE_DONE or the copy check
								// closes it.
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
									chatService
											.readyToSendNeighbour(shareTail);
									showWaitingDialog();
								}
							});
			customBuilder
					.setNegativeButton(
							getResources().getString(R.string.cancle),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
									chatService.updateIsBreak();
								}
							});
			dialog = customBuilder.create();
			break;
		case DIALOG_ASK_SHARE_SUCCESS:
			customBuilder.setTitle(
					getResources().getString(R.string.home_common_tip))
					.setMessage(
							getResources().getString(
									R.string.share_data_success));
			customBuilder.setPositiveButton(
					getResources().getString(R.string.confirm),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			dialog = customBuilder.create();
			break;
		case DIALOG_ASK_SHARE_FAILED:
			customBuilder.setTitle(
					getResources().getString(R.string.home_common_tip))
					.setMessage(
							getResources()
									.getString(R.string.share_data_failed));
			customBuilder.setPositiveButton(
					getResources().getString(R.string.confirm),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			dialog = customBuilder.create();
			break;
		case DIALOG_RECEIVE_FILE:
			customBuilder
					.setTitle(R.string.home_common_tip)
					.setMessage(
							getResources().getString(
									R.string.dialog_ask_receive));
			customBuilder.setPositiveButton(
					getResources().getString(R.string.dialog_receive_yes),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							// Accepting acknowledges ackIP; this waiting dialog has no cancel
							// listener and is closed by the COPY_DATA_FINISH path.
							chatService.sendAckSendFile(true, ackIP);
							waiting = GlobalFuns.createLoadingDialog(
									NeighboursList.this,
									getResources().getString(R.string.wait_a_monent), true);
							waiting.show();
						}
					});
			customBuilder.setNegativeButton(
					getResources().getString(R.string.dialog_receive_no),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							chatService.sendAckSendFile(false, ackIP);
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
	 * Returns the first address that is not loopback and contains no ':', which skips IPv6 forms;
	 * it returns null when none is found or the interfaces cannot be listed.
	 */
	public String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()
							&& !(inetAddress.getHostAddress().indexOf(":") != -1)) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {

		}
		return null;
	}

	/**
	 * Runs on the timer thread, not the main thread.
	 */
	public class LocalTimerTask extends TimerTask {
		public void run() {
			if (chatService != null) {
				chatService.getAllIPs();
			}
			tickCount++;
			if (tickCount >= 1) {
				localTimer.cancel();
			}
		}
	}

	/**
	 * Codes compared against the "BROADCAST_ACK" byte of each broadcast.
	 */
	private final byte FIND = 0x11;
	private final byte FIND_ACK = 0x12;
	private final byte READY_SEND = 0x13;
	private final byte READY_RECEIVE = 0x14;
	private final byte REFUSE_RECEIVE = 0x15;
	private final byte PROGRESS_ACK = 0x16;
	private final byte ASK_SEND = 0x18;
	private final byte GET_ALL_IPS_ACK = 0x25;
	private final byte SEND_FILE_DONE = 0x17;
	private final static int DIALOG_RECEIVE_FILE = 19;
	private final static int DIALOG_ASK_SHARE_FAILED = 20;
	private final static int DIALOG_ASK_SHARE_SUCCESS = 21;

	private String ACTION_NAME = "com.mirozo.tlsmart.jiajiazhienng2";
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only broadcasts with this action are handled; any other action is ignored.
			if (action.equals(ACTION_NAME)) {

				byte result = intent.getExtras().getByte("BROADCAST_ACK");
				switch (result) {
				// Adds the raw value only when an identical entry is not already present, checked
				// by a linear scan.
				case FIND_ACK:
					String ipValue = intent.getExtras().getString(
							"BROADCAST_ACK_VALUE");
					boolean isIPExist = false;
					for (int i = 0; i < ips.size(); i++) {
						if (ips.get(i).equals(ipValue)) {
							isIPExist = true;
							break;
						}
					}
					if (!isIPExist) {
						ips.add(ipValue);
						listItemAdapter.notifyDataSetChanged();
					}
					break;
				// The peer agreed to receive, so the TCP send is set up and the peer is notified
				// with shareTail.
				case READY_RECEIVE:
					chatService.initTCPSendFile();
					chatService.notifySenFile(shareTail);
					interceptFlag = false;
					break;
				case REFUSE_RECEIVE:
					cancleWaitingDialog();
					break;
				case PROGRESS_ACK:
					// Updates the bar only if it exists.
					int current = intent.getExtras().getInt("BROADCAST_ACK_VALUE");
					if (mProgress != null) {
						mProgress.setProgress(current);
					}
					break;
				case SEND_FILE_DONE:
					cancleWaitingDialog();
					break;
				case ASK_SEND:
					ackIP = intent.getExtras().getString("BROADCAST_ACK_VALUE");
					showDialog(DIALOG_RECEIVE_FILE);
					break;
				case COPY_DATA_FINISH:
					// Switch to the received database copies only if both are usable
					File filed = getDatabasePath("smart_copy.db");
					File filei = getDatabasePath("smart_img_copy.db");
					// Both flags start false; isDBExist becomes true only when the copy's stored
					// screen info has positive width and height, and isFileiExists only when
					// IMAGE_DATA exists in the image copy.
					boolean isDBExist = false;
					boolean isFileiExists = false;
					boolean isTableExists = false;
					try {
						boolean isFiledbExists = filed.exists();
						if (!isFiledbExists) {
							isDBExist = false;
						}
						boolean isFileiDbExists = filei.exists();
						if (!isFileiDbExists) {
							isFileiExists = false;
						}
						// GlobalVars.d now points at the copy, so getInfo below reads the sender's
						// screen info.
						GlobalVars.d = new DBHelper();
						GlobalVars.d.createDataBase(filed, isFiledbExists);
						ScreenInfo info = GlobalVars.d.getInfo();
						GlobalVars.imgd = new IMGDBHelper();
						GlobalVars.imgd.createDataBase(filei, isFileiDbExists);

						if (info != null && info.width > 0 && info.height > 0) {
							isDBExist = true;
						}
						isTableExists = GlobalVars.imgd.isTableExist("IMAGE_DATA");
						if (isTableExists) {
							isFileiExists = true;
						}
					} catch (Exception e) {
						e.printStackTrace();
						isDBExist = false;
						isFileiExists = false;
					} finally {
						// Each copy replaces SmartHome.db or SmartHomeIMAGE.db only when that file
						// already exists, and the matching helper is then reopened on it.
						if (isDBExist && isFileiExists) {
							File filed2 = GlobalVars.mContext
									.getApplicationContext()
									.getDatabasePath("smart_copy.db");
							File archive = GlobalVars.mContext
									.getApplicationContext().getDatabasePath(
											"SmartHome.db");
							File filei2 = GlobalVars.mContext
									.getApplicationContext()
									.getDatabasePath("smart_img_copy.db");
							File archivei = GlobalVars.mContext
									.getApplicationContext().getDatabasePath(
											"SmartHomeIMAGE.db");
							if (filed2.exists()) {
								if (archive.exists()) {
									filed2.renameTo(archive);
									GlobalVars.d = new DBHelper();
									GlobalVars.d.createDataBase(archive,
											archive.exists());
								}
							}
							if (filei2.exists()) {
								if (archivei.exists()) {
									filei2.renameTo(archivei);
									GlobalVars.imgd = new IMGDBHelper();
									GlobalVars.imgd.createDataBase(archivei,
											archivei.exists());
								}
							}

							// Rescaling reads and writes the database off the main thread; the
							// handler message brings the dialog and fragment updates back onto the
							// main thread.
							new Thread() {
								@Override
								public void run() {
									updataAllPositions();
									mHandler.sendEmptyMessage(FINISH_UPDATE_TOKEN);
								}
							}.start();
						} else {
							// On a rejected copy the failure dialog is shown, the waiting dialog
							// is closed, and the main context is told to restore its own files.
							showDialog(NeighboursList.DIALOG_ASK_SHARE_FAILED);
							if (waiting != null) {
								waiting.cancel();
							}
							// The refused copies were opened above: back to the app's own databases.
							GlobalVars.mContext.mHandler.sendEmptyMessage(GlobalVars.MESSAGE_RESTORE_FILE);

						}
					}
					break;

				// The value is a ';' separated address list; the list is rebuilt from scratch and
				// this device's address is skipped, but numbering uses the original index, so
				// "a;self;b" gives User1(a) and User3(b).
				case GET_ALL_IPS_ACK:
					String allips = intent.getExtras().getString("BROADCAST_ACK_VALUE");
					String[] allIP = allips.split(";");
					ips.clear();
					for (int i = 0; i < allIP.length; i++) {
						if (!allIP[i].equals(getLocalIpAddress())) {
							ips.add(getResources().getString(R.string.user)
									+ (i + 1) + "(" + allIP[i] + ")");
						}
					}
					listItemAdapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
			}
		}
	};
	private boolean interceptFlag = false;
	/**
	 * Created in a field initializer, so it is bound to the thread that builds the activity.
	 */
	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Reached after updataAllPositions finishes; the left fragment drops its cached data,
			// reloads it from the new databases and selects the default entry.
			case FINISH_UPDATE_TOKEN:
				showDialog(DIALOG_ASK_SHARE_SUCCESS);
				GlobalVars.mContext.leftFragment
						.clearRCData();
				GlobalVars.mContext.leftFragment
						.loadRCData();
				GlobalVars.mContext.leftFragment
				.loadDefaultRC();
				if (waiting != null) {
					waiting.cancel();
				}
				break;
			default:
				break;
			}
		}

	};
	private static final int FINISH_UPDATE_TOKEN = 17;
	private static final byte COPY_DATA_FINISH = 30;
}
