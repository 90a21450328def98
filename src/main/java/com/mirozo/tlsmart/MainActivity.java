/*
 * Runs the app's main screen: it hosts the three menu fragments, keeps the HeartBeatService
 * binding and the two database helpers in GlobalVars, and turns stored remotes into button views.
 * onCreate opens the databases and loads the settings before the fragments build their views,
 * because the first remote they show is read through GlobalVars.d. listItemClick rebuilds
 * GlobalVars.allBaseViews from a remote's RC_<id> and KEY_ tables and hands them to SmartMain, and
 * onActivityResult stores what the other screens return and redraws through it. Service broadcasts
 * drive the header LED and the panel states, and three timer tasks poll slave presence, panel
 * state and the key-press rate.
 */
package com.mirozo.tlsmart;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.mirozo.tlsmart.custom.CustomDialog;
import com.mirozo.tlsmart.enumeration.JJBUTTON;
import com.mirozo.tlsmart.services.DeviceElement;
import com.mirozo.tlsmart.services.HeartBeatService;
import com.mirozo.tlsmart.services.IChatService;
import com.mirozo.tlsmart.util.ComponentData;
import com.mirozo.tlsmart.util.DBHelper;
import com.mirozo.tlsmart.util.DensityUtil;
import com.mirozo.tlsmart.util.DeviceData;
import com.mirozo.tlsmart.util.GlobalFuns;
import com.mirozo.tlsmart.util.GlobalVars;
import com.mirozo.tlsmart.util.IMGDBHelper;
import com.mirozo.tlsmart.util.LeftItemData;
import com.mirozo.tlsmart.util.MyListItemClickListener;
import com.mirozo.tlsmart.views.BaseView;
import com.mirozo.tlsmart.views.GYABButton;
import com.mirozo.tlsmart.views.GYABCButton;
import com.mirozo.tlsmart.views.GYAButton;
import com.mirozo.tlsmart.views.GYACButton;
import com.mirozo.tlsmart.views.GYDirController;
import com.mirozo.tlsmart.views.GYFanButton;
import com.mirozo.tlsmart.views.GYGeeklinkSwitchButton;
import com.mirozo.tlsmart.views.GYOutletButton;
import com.mirozo.tlsmart.views.GYPNGViewButton;
import com.mirozo.tlsmart.views.GYRectButton;
import com.mirozo.tlsmart.views.GYRectShapeButton;
import com.mirozo.tlsmart.views.GYRoundButton;
import com.mirozo.tlsmart.views.GYRoundRectButton;
import com.mirozo.tlsmart.views.GYRoundShapeButton;
import com.mirozo.tlsmart.views.GYTextButton;
import com.mirozo.tlsmart.views.GYTwoButton;
import com.mirozo.tlsmart.views.TransparentButton;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * The launcher and main screen. SmartMain shows the current remote, MenuFragment (left menu) lists
 * the remotes and scenes, and RightMenuFragment (right menu) holds the remote's and the app's
 * settings. The fragments start their screens for result, so the results all arrive here.
 */
public class MainActivity extends SlidingFragmentActivity implements MyListItemClickListener,
		MenuFragment.SLMenuListOnItemClickListener {

	/**
	 * Without keep-alive, more key presses than this in one second of CheckCountTimerTask are
	 * too fast.
	 */
	private static final int MAX_CLICKS = 3;

	/**
	 * Set up in onCreate with LEFT_RIGHT mode: the behind view holds the left menu and the
	 * secondary menu holds the right one.
	 */
	public SlidingMenu mSlidingMenu;

	/**
	 * Null until onServiceConnected runs and again after onServiceDisconnected, so the callers in
	 * this file check it before each use. The timer tasks reach it through GlobalVars.mContext
	 * rather than through this instance directly.
	 */
	public IChatService chatService;

	public Context setting;

	/**
	 * Not created in this class; mHandler dismisses it when MESSAGE_COPY_OK arrives.
	 */
	public Dialog waiting;

	/**
	 * The centre fragment. Other screens reach it through GlobalVars.mContext, as
	 * DevicesTab.chooseGateway does when it sets isChooseDevice, and onActivityResult reads that
	 * flag after each result.
	 */
	public SmartMain viewPageFragment;

	/**
	 * Its reload methods (loadRCData, clearRCData, loadDefaultRC) are called here after every
	 * change this class makes to the stored remotes and scenes, so the left list matches the
	 * database.
	 */
	public MenuFragment leftFragment;

	/**
	 * Reset to 0 once a second by CheckCountTimerTask, so the value it tests is the number of
	 * presses counted since the previous run.
	 */
	public int clickCount;

	/**
	 * A daemon Timer: it does not keep the process alive, and all three tasks share its one
	 * background thread, so a slow run of one task delays the others. Cancelled in onDestroy.
	 */
	private Timer checkTimer;

	/**
	 * Bound in onCreate with BIND_AUTO_CREATE, which starts the service if it is not running, and
	 * unbound in onDestroy with this same object.
	 */
	public ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The binder is cast straight to IChatService, which works only for a binder object
			// that itself implements it, as a service in the same process returns.
			chatService = (IChatService) service;
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Android calls this when the service's process is lost, not on unbindService;
			// resetting to null keeps the null checks elsewhere meaningful until a new connection
			// arrives.
			chatService = null;
		}
	};

	/**
	 * Messages other screens and threads post to the main screen.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The Handler was created on the main thread with the activity, so these cases run
			// there; the timer tasks post messages here instead of touching dialogs from their
			// background thread.
			switch (msg.what) {
			case GlobalVars.MESSAGE_CLICK_TOO_FAST:
				// showDialog uses the activity's managed dialogs, so onCreateDialog builds the
				// CLICK_TOO_FAST notice once and later messages show the same instance again.
				showDialog(GlobalVars.CLICK_TOO_FAST);
				break;
			case GlobalVars.MESSAGE_SLAVE_IS_DELETED:
				showDialog(GlobalVars.SLAVE_IS_DELETED);
				break;
			case GlobalVars.MESSAGE_RESTORE_FILE:
				// The restored files replace the open ones: open them again and reload the lists.
				GlobalVars.d.close();
				// Both helpers are closed because openDatabases replaces GlobalVars.d and
				// GlobalVars.imgd with new ones opened on the restored files; the old handles
				// would otherwise stay open.
				GlobalVars.imgd.close();
				openDatabases();
				// The restored settings table may differ, so the GlobalVars flags are read again
				// before any view is drawn.
				loadSetting();
				// The left list is emptied first, then filled from the new database, and only then
				// is the remembered remote shown, so no row or remote of the old files survives
				// the restore.
				leftFragment.clearRCData();
				leftFragment.loadRCData();
				leftFragment.loadDefaultRC();
				break;
			case GlobalVars.MESSAGE_NO_TABLE:
				showDialog(GlobalVars.DIALOG_NO_TABLE);
				break;
			case GlobalVars.MESSAGE_COPY_OK:
				// Closes the loading dialog shown by whoever started the copy, then reloads the
				// left list so the copied remote appears.
				waiting.dismiss();
				leftFragment.loadRCData();
				break;
			}
		}
	};

	/**
	 * The gateway state for the header LED and the panels' replies.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The extra defaults to 0 when missing. The receiver is registered for the same action
			// string DevicesTab listens on, so both screens see these broadcasts while they exist.
			byte ack = intent.getByteExtra("BROADCAST_ACK", (byte) 0);
			// Each LED broadcast swaps the header LED image; DevicesTab redraws its gateway row on
			// the same three broadcasts.
			if (ack == GlobalVars.BROADCAST_RED_LED) {
				SmartMain.led.setBackgroundResource(R.drawable.header_red_led);
			} else if (ack == GlobalVars.BROADCAST_GREEN_LED) {
				SmartMain.led.setBackgroundResource(R.drawable.header_green_led);
			} else if (ack == GlobalVars.BROADCAST_YELLOW_LED) {
				SmartMain.led.setBackgroundResource(R.drawable.header_yellow_led);
			} else if (ack == GlobalVars.BROADCAST_CONTROL_RESPONSE) {
				// The feedback SmartMain shows after a key press is hidden as soon as any control
				// answer arrives.
				if (viewPageFragment.isClickFeedback) {
					viewPageFragment.hideFeedback();
				}
				// showPanelState stores or draws the reported bits first, and refreshStates then
				// reads every state back from RC_<id>, so the switches show what was just stored.
				// A missing value reads as 0, which turns every panel switch to state 3 (off).
				showPanelState(intent.getByteExtra("BROADCAST_ACK_VALUE", (byte) 0));
				refreshStates();
			} else if (ack == GlobalVars.BROADCAST_INPUT_PASSWD) {
				// The gateway refused the password it was looked for with: the user gives it.
				Intent i = new Intent(MainActivity.this, CustomInput.class);
				i.putExtra("INPUT_TYPE", GlobalVars.INPUT_YKB_PASSWORD);
				// Request code 3; CustomInput answers with result code 3, which case 3 of
				// onActivityResult handles by passing the parsed number to the service.
				startActivityForResult(i, 3);
			} else if (ack == GlobalVars.BROADCAST_BROADCAST_YKB) {
				// Another gateway answered: it is listed, to be chosen in the device list.
				String md5 = intent.getStringExtra("BROADCAST_MD5");
				// Only a key that is not listed yet (count 0) is inserted, so repeated answers
				// from the same gateway add a single row.
				if (GlobalVars.d.isKeyInDeviceList(md5) == 0) {
					// insertToDeviceList returns the new row id; the name stored here is a
					// placeholder that the next line replaces with the device_name string followed
					// by that id, for example id 3 gives that string with 3 appended. A missing
					// password extra stores 0.
					int id = GlobalVars.d.insertToDeviceList(md5, "0", 0, intent.getIntExtra("BROADCAST_PASSWD", 0));
					GlobalVars.d.updateDeviceName(id, getResources().getString(R.string.device_name) + id);
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragments and the views built in listItemClick use this context.
		GlobalVars.mContext = this;
		// These flags are static and outlive the activity in the same process; onDestroy sets
		// isQuit to true, so it is cleared here for the new instance.
		GlobalVars.isQuit = false;
		GlobalVars.isSharing = false;
		// requestWindowFeature has to run before setContentView, or Android throws when the
		// feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.frame_content);
		setBehindContentView(R.layout.frame_left_menu);
		// The secondary menu set below becomes the right menu; with TOUCHMODE_FULLSCREEN a swipe
		// anywhere on the content opens either side.
		mSlidingMenu = this.getSlidingMenu();
		mSlidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
		mSlidingMenu.setSecondaryMenu(R.layout.frame_right_menu);
		mSlidingMenu.setShadowDrawable(R.drawable.drawer_shadow);
		mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		mSlidingMenu.setFadeDegree(0.35f);
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		// The fragment instances are kept in fields so the callbacks and other screens can reach
		// them; their views exist only after the transaction below has run.
		viewPageFragment = new SmartMain();
		leftFragment = new MenuFragment();

		// The views are built at onStart, after the databases below are open. SmartMain then shows
		// the last remote through leftFragment.loadDefaultRC, which needs the click listener.
		FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
		t.replace(R.id.left_menu, leftFragment);
		t.replace(R.id.content, viewPageFragment);
		t.replace(R.id.right_menu, new RightMenuFragment());
		// commit is asynchronous: the fragments' views are created later on the main thread, which
		// is why onWindowFocusChanged checks header for null and why setting the listener right
		// after commit is early enough.
		t.commit();
		leftFragment.setListItemClickListener(this);

		Configure.init(this);
		// openDatabases must come before loadSetting, which reads the settings through
		// GlobalVars.d.
		openDatabases();
		loadSetting();

		IntentFilter filter = new IntentFilter();
		// Same action string as DevicesTab's ACTION_NAME; the receiver is removed with
		// unregisterReceiver in onDestroy.
		filter.addAction("com.mirozo.tlsmart.jiajiazhienng");
		GlobalFuns.registerAppReceiver(this, mBroadcastReceiver, filter);
		bindService(new Intent(this, HeartBeatService.class), serviceConnection, Context.BIND_AUTO_CREATE);

		// The first argument of schedule is the delay before the first run and the second the
		// period, both in milliseconds.
		checkTimer = new Timer(true);
		// Slave presence is checked 10 s after start and then every 10 s.
		checkTimer.schedule(new CheckTimerTask(), 10000, 10000);
		// A panel remote is polled every 5 s, the first time 5 s after start.
		checkTimer.schedule(new ResponseTimerTask(), 5000, 5000);
		// The press counter is tested and reset every second.
		checkTimer.schedule(new CheckCountTimerTask(), 1000, 1000);
	}

	/**
	 * Creates both databases on the first start (their tables and first rows with them) and opens
	 * them afterwards. SQLCipher's libraries must be loaded first.
	 */
	private void openDatabases() {
		// Loading the native libraries is idempotent, so this call stays harmless when a restore
		// reopens the databases.
		SQLiteDatabase.loadLibs(this);
		// Both files live in the app's databases directory; getDatabasePath only builds the path
		// and creates nothing.
		File dbPath = getDatabasePath("SmartHome.db");
		File imgPath = getDatabasePath("SmartHomeIMAGE.db");
		// On a first start the databases directory may not exist yet, so it is created before
		// either file is opened.
		dbPath.getParentFile().mkdirs();
		GlobalVars.d = new DBHelper();
		// exists() is evaluated before createDataBase runs, so the flag tells an existing file
		// from a new install even though the call itself creates the file.
		GlobalVars.d.createDataBase(dbPath, dbPath.exists());
		GlobalVars.imgd = new IMGDBHelper();
		// The image database is opened the same way; listItemClick reads remote backgrounds from
		// it.
		GlobalVars.imgd.createDataBase(imgPath, imgPath.exists());
	}

	@Override
	protected void onDestroy() {
		// The send threads stop on isQuit.
		GlobalVars.isQuit = true;
		// The timer is stopped first so no task touches the service or the databases while they
		// are being released below.
		checkTimer.cancel();
		// Unbinding lets the service stop if no other component is bound; chatService keeps its
		// old value here, as onServiceDisconnected is not called on unbind.
		unbindService(serviceConnection);
		unregisterReceiver(mBroadcastReceiver);
		// The databases are closed last, after the timer and the receiver that use them have been
		// stopped.
		GlobalVars.d.close();
		GlobalVars.imgd.close();
		super.onDestroy();
	}

	/**
	 * The screen's size is known once the window has its focus. It is stored in INFO, from which
	 * a neighbour who receives these databases rescales the remotes.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The window gains focus again whenever a dialog or another screen closes, so the INFO row
		// is rewritten each time; header is null until SmartMain's view exists.
		if (hasFocus && viewPageFragment.header != null) {
			// calculateScreen runs first so the four Configure sizes are current when they are
			// stored.
			viewPageFragment.calculateScreen();
			GlobalVars.d.updateInfo(Configure.screenWidth, Configure.screenHeight, Configure.realScreenWidth,
					Configure.realScreenHeight);
		}
	}

	/**
	 * Empty: a call has no effect.
	 */
	public void selectItem(int type, String rcname) {
	}

	public void clearUI() {
		// Delegates to SmartMain, which owns the views being cleared.
		viewPageFragment.clearUI();
	}

	/**
	 * This is 18 dp converted to pixels for the current density, and it is passed to every button
	 * constructor.
	 */
	private int getProperBarSize() {
		return DensityUtil.dip2px(getApplicationContext(), 18);
	}

	/**
	 * The button class for a stored component type, as the editor and the chooser build them.
	 */
	private BaseView newView(JJBUTTON type) {
		// Every button class takes the same 18 dp bar size; true is passed as the second argument
		// for each type built here.
		int size = getProperBarSize();
		// Types not listed return null and listItemClick skips them, so a stored component of such
		// a type is not shown.
		switch (type) {
		case GYACHEAT: case GYACCOOL: case GYACWIND: case GYACDRY: case GYACAUTO: case GYACSW:
			// The six air-conditioner modes share one class, and the passed type selects which
			// mode it draws.
			return new GYACButton(this, true, size, type);
		case GYTVDIR:
			// The direction pad's class takes no type, as it has one form.
			return new GYDirController(this, true, size);
		case GYROUNDSW: case GYTVROUNDNOSOUND: case GYSW: case GYDVDMOVEOUT: case GYDVDPLAYSTOP: case GYDVDFORWARD:
		case GYDVDBACKWARD: case GYDVDNEXT: case GYDVDPREVIOUS: case GYDVDVOLPLUS: case GYDVDVOLMINUS: case GYDVDPLUS:
		case GYDVDMINUS: case GYDVDREPEAT: case GYDVDRANDOM:
			// Round power switches, mute and the DVD keys share one class, told apart by type.
			return new GYRoundShapeButton(this, true, size, type);
		case GYTVEXIT: case GYTVRETURN:
			return new GYRectShapeButton(this, true, size, type);
		case GYTVVOL: case GYTVCH:
			return new GYTwoButton(this, true, size, type);
		case GYROUNDRECT:
			return new GYRoundRectButton(this, true, size);
		case GYFANSPEED: case GYFANO2: case GYFANDIR: case GYFANTIME: case GYFANWIND: case GYFANCOOLWIND:
			return new GYFanButton(this, true, size, type);
		case GYOUTLET:
			return new GYOutletButton(this, true, size);
		case GYROUND:
			return new GYRoundButton(this, true, size);
		case GYRECT:
			return new GYRectButton(this, true, size);
		case GYTEXT:
			return new GYTextButton(this, true, size);
		case GYPNGVIEW:
			// The picture path is null here; listItemClick sets pathString for GYPNGVIEW after
			// construction.
			return new GYPNGViewButton(this, true, size, null);
		case GYTRANSPARENT:
			return new TransparentButton(this, true, size);
		case GYGEEKLINKA: case GYGEEKLINKB: case GYGEEKLINKC:
			// The three switch variants share one class; listItemClick loads their saved state
			// from the component table.
			return new GYGeeklinkSwitchButton(this, true, size, type);
		case GYABUTTON:
			return new GYAButton(this, true, size);
		case GYABBUTTON:
			return new GYABButton(this, true, size);
		case GYABCBUTTON:
			return new GYABCButton(this, true, size);
		default:
			return null;
		}
	}

	/**
	 * Shows a remote: its buttons are built again from its RC_<id> table onto its pages, in its
	 * theme, and it is remembered as the last one shown.
	 */
	@Override
	public void listItemClick(LeftItemData leftItem) {
		// Cleared first so no view of the previously shown remote is carried into the new one; the
		// list is rebuilt entirely from the database below.
		GlobalVars.allBaseViews.clear();
		// Set before anything else reads it: ResponseTimerTask, refreshStates and the carrier case
		// of onActivityResult all use GlobalVars.currentRC.
		GlobalVars.currentRC = leftItem;
		// Each remote opens on its first page.
		Configure.curentPage = 0;

		String table = "RC_" + leftItem.id;

		// Stored so the next start can show this remote again through loadDefaultRC.
		GlobalVars.d.updateSettingLast(leftItem.id);
		// The remote's carrier is narrowed to a byte, and RC_TIMECARRIER starts equal to it each
		// time a remote is shown.
		GlobalVars.RC_CARRIER = (byte) GlobalVars.d.getRCCarrier(leftItem.id);
		GlobalVars.RC_TIMECARRIER = GlobalVars.RC_CARRIER;
		// The theme doubles as the skin index; 0 to 2 select the built-in styles further down, any
		// other value gives a white background.
		GlobalVars.SKIN = (byte) leftItem.theme;

		// addr 0 is the gateway, shown by the chosen device's name; any other addr is a slave.
		String device = null;
		if (leftItem.addr == 0) {
			DeviceData dev = GlobalVars.d.getChooseFromDevieList();
			// No chosen device gives the generic gateway string as the device name.
			device = (dev != null) ? dev.name : getResources().getString(R.string.create_rc_gateway);
		} else {
			DeviceElement e = GlobalVars.d.getOneFromSlaveList(leftItem.addr);
			// A slave removed from the slave list gives null, and the title then shows the
			// remote's name alone. With a slave named 12, a remote named TV is titled TV(12).
			if (e != null) {
				device = e.name;
			}
		}
		viewPageFragment.setTitle(device == null ? leftItem.name : leftItem.name + "(" + device + ")");

		for (ComponentData c : GlobalVars.d.getAllFromComponentTable(table)) {
			// c.type is the constant's ordinal.
			JJBUTTON type = JJBUTTON.values()[c.type];
			// newView returns null for a type it does not build, and that component is skipped.
			BaseView base = newView(type);
			if (base == null) {
				continue;
			}
			base.viewPage = c.page;
			// viewRect is the stored prect of the component; the editor's rects are saved back by
			// case 2 of onActivityResult.
			base.viewRect = c.prect;
			base.viewRealId = c.id;
			base.viewType = type.getValue();
			// The switch buttons load their saved state before the key name lookup below.
			if (type == JJBUTTON.GYGEEKLINKA || type == JJBUTTON.GYGEEKLINKB || type == JJBUTTON.GYGEEKLINKC
					|| type == JJBUTTON.GYABUTTON || type == JJBUTTON.GYABBUTTON || type == JJBUTTON.GYABCBUTTON) {
				base.viewState = GlobalVars.d.getComponentState(table, base.viewRealId);
			}
			// A picture button's file; SmartMain.setViewsLayout draws it.
			if (type == JJBUTTON.GYPNGVIEW) {
				base.pathString = GlobalVars.d.getComponentPImg(table, base.viewRealId);
			}
			// One key table per component, named from the remote id and the component id, for
			// example KEY_4_17 for component 17 of remote 4.
			String keyTable = "KEY_" + leftItem.id + "_" + base.viewRealId;
			// The label is the name stored for the button's current state, so a switch loaded with
			// another state shows that state's name.
			base.viewName = GlobalVars.d.getKeyName(keyTable, base.viewState);
			// A count above zero marks the button as learned.
			if (GlobalVars.d.isThisComponentStudied(keyTable) > 0) {
				base.isStudy = true;
			}
			GlobalVars.allBaseViews.add(base);
		}

		// SmartMain sets up its pages and then places the views just collected in
		// GlobalVars.allBaseViews.
		viewPageFragment.setScrollLayout();
		viewPageFragment.setViewsLayout();

		// While SmartMain builds its view it styles itself after this call, so only a later call
		// styles here. A positive bg is an image in the image database.
		if (viewPageFragment.getView() != null) {
			RelativeLayout bg = (RelativeLayout) viewPageFragment.getView().findViewById(R.id.smart_home_bg);
			int skin = GlobalVars.SKIN;
			// The five arrays are indexed together by the skin: skin 1 gives the qxdhl header, the
			// qxbg background, the qx selectors and a gray title.
			if (skin >= 0 && skin <= 2) {
				int[] headers = { R.drawable.header_gy_bar, R.drawable.qxdhl, R.drawable.ios7dhl };
				int[] backgrounds = { R.drawable.gybg, R.drawable.qxbg, R.drawable.ios7bg };
				int[] rights = { R.drawable.header_gy_scene_selector, R.drawable.header_qx_scene_selector,
						R.drawable.header_ios7_scene_selector };
				int[] lefts = { R.drawable.header_gy_mobile_selector, R.drawable.header_qx_mobile_selector,
						R.drawable.header_ios7_mobile_selector };
				int[] colors = { Color.WHITE, Color.GRAY, getResources().getColor(R.color.ios7_blue) };
				viewPageFragment.header.setBackgroundResource(headers[skin]);
				// A positive bg is the id of an image row in the image database; 0 or below uses
				// the skin's own background.
				if (leftItem.bg > 0) {
					// The stored image is wrapped with the app's resources so it is scaled for the
					// screen's density.
					bg.setBackgroundDrawable(new BitmapDrawable(getResources(), GlobalVars.imgd.getFromIMAGE_DATA(leftItem.bg)));
				} else {
					bg.setBackgroundResource(backgrounds[skin]);
				}
				SmartMain.title.setTextColor(colors[skin]);
				// The image is cleared so the skin's selector background is not hidden behind a
				// previous image.
				viewPageFragment.right.setImageDrawable(null);
				viewPageFragment.right.setBackgroundResource(rights[skin]);
				viewPageFragment.left.setImageDrawable(null);
				viewPageFragment.left.setBackgroundResource(lefts[skin]);
			} else {
				// For other skins only the background is set; the header and buttons keep whatever
				// style they had.
				bg.setBackgroundColor(Color.WHITE);
			}
		}
	}

	/**
	 * The fragments start the other screens for result, and the results come here. They are told
	 * apart by their result codes, which differ from screen to screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cases 5, 4, 18 and 3 read data.getExtras() directly, so those screens must return an
		// Intent with extras for these result codes.
		switch (resultCode) {
		case 5: { // CreateRC: ACTION 0 creates the remote, 1 saves its properties
			Bundle b = data.getExtras();
			String name = b.getString("RC_NAME");
			int icon = b.getInt("RC_ICON_ID");
			int type = b.getInt("RC_TYPE");
			byte slave = b.getByte("RC_SLAVE");
			int theme = b.getInt("RC_THEME");
			int background = b.getInt("RC_BACKGROUND");
			int id;
			if (b.getInt("ACTION") == 0) {
				// The new remote is placed after the existing ones in the left list's order.
				int order = leftFragment.getrcOrder();
				// The returned id names every table of this remote: RC_<id> for its components and
				// KEY_<id>_<component> for their keys.
				id = GlobalVars.d.insertToRC_MAIN(type, icon, name, Configure.defaultPages, slave, background, theme, order);
				// The component table must exist before loadDefaultComponent inserts the default
				// buttons into it.
				GlobalVars.d.createComponentTable("RC_" + id);
				leftFragment.addItem(id, type, icon, name, Configure.defaultPages, slave, background, theme, order);
				// The default buttons of the built-in types are laid out on the usable screen.
				GlobalVars.currentRC = GlobalVars.d.getOneFromRC_MAIN(id);
				// The default layouts are computed from Configure's real screen size, which
				// calculateScreen fills first.
				viewPageFragment.calculateScreen();
				// Types 0 to 5 get default buttons; any other type starts empty.
				loadDefaultComponent(type);
			} else {
				// Editing applies to the remote selected in the left menu, not necessarily the one
				// on screen.
				id = leftFragment.currentListItem.id;
				GlobalVars.d.updateRC_MAIN(id, name, icon, type, slave, background, theme, b.getInt("rcOrder"));
				leftFragment.loadRCData();
			}
			// The remote is read back from the database in both branches, so a new one shows the
			// default buttons just stored, and an edited one shows its new name, theme and
			// background.
			listItemClick(GlobalVars.d.getOneFromRC_MAIN(id));
			break;
		}
		case 4: { // CreateScene: ACTION 0 (or none) creates the scene, 1 saves its name and icon
			Bundle b = data.getExtras();
			String name = b.getString("SCENE_NAME");
			int icon = b.getInt("SCENE_ICON_ID");
			if (b.getInt("ACTION") == 1) {
				GlobalVars.d.updateScene_MAIN(leftFragment.currentListSceneItem.id, name, icon);
				leftFragment.loadRCData();
			} else {
				// The scene's id names its action table SCENE_DATA_<id>, created right after the
				// row.
				int id = GlobalVars.d.insertToSCENE_MAIN(icon, name);
				GlobalVars.d.createSceneDataTable("SCENE_DATA_" + id);
				leftFragment.addSceneItem(id, icon, name);
			}
			break;
		}
		case 27: // RcOrderActivity saved the new order
			leftFragment.loadRCData();
			break;
		case 18: { // CarriersList saved the carrier; the shown remote sends with it from now on
			Bundle b = data.getExtras();
			int id = b.getInt("ID");
			// The global carrier is reloaded only when the changed remote is the one on screen;
			// another remote picks up its carrier the next time listItemClick shows it.
			if (b.getInt("CHOOSE_CARRIER") == GlobalVars.CHOOSE_RC_CARRIER && id == GlobalVars.currentRC.id) {
				GlobalVars.RC_CARRIER = (byte) GlobalVars.d.getRCCarrier(id);
				GlobalVars.RC_TIMECARRIER = GlobalVars.RC_CARRIER;
			} else if (b.getInt("CHOOSE_CARRIER") == GlobalVars.CHOOSE_SCENE_CARRIER) {
				// The scene carrier is global, so it is reloaded for any scene id.
				GlobalVars.SCENE_CARRIER = (byte) GlobalVars.d.getSceneCarrier(id);
			}
			break;
		}
		case 3: { // CustomInput: the gateway's password, asked when it refused the app or before the editor opens
			Bundle b = data.getExtras();
			DeviceData dev = GlobalVars.d.getChooseFromDevieList();
			if (b.getInt("INPUT_TYPE") == GlobalVars.INPUT_YKB_PASSWORD && chatService != null) {
				try {
					// A text that is not a number shows the failure notice and the service keeps
					// the password it had.
					chatService.updateIsInputYKBPasswd(Integer.parseInt(b.getString("INPUT_TEXT")));
				} catch (NumberFormatException e) {
					Toast.makeText(this, R.string.get_ykb_permission_failed, Toast.LENGTH_SHORT).show();
				}
			}
			if (b.getInt("INPUT_TYPE") == GlobalVars.INPUT_YKB_EDIT_PASSWORD && dev != null) {
				// The stored number is compared as decimal text, so an input of 0123 does not
				// match a stored 123 and is refused.
				if (String.valueOf(dev.passwd).equals(b.getString("INPUT_TEXT"))) {
					viewPageFragment.calculateScreen();
					// A negative id means no real remote is shown, and the editor is not opened.
					if (GlobalVars.currentRC.id >= 0) {
						Configure.curentEditPage = 0;
						// The views are removed from SmartMain's pages but stay in
						// GlobalVars.allBaseViews, whose rects case 2 saves when the editor
						// returns.
						for (RelativeLayout r : viewPageFragment.linearList) {
							r.removeAllViews();
						}
						// Request code 2; EditMain answers with result code 2, handled below.
						startActivityForResult(new Intent(this, EditMain.class), 2);
					}
				} else {
					Toast.makeText(this, R.string.get_ykb_permission_failed, Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
		case 2: // EditMain: keep the moved and resized buttons and the pages, then show the remote
			// The remote may have been deleted meanwhile; then nothing is saved and showCurrentRC
			// finds no row.
			if (GlobalVars.d.getOneFromRC_MAIN(GlobalVars.currentRC.id) != null) {
				for (BaseView v : GlobalVars.allBaseViews) {
					// Each view's edited rect is saved under its viewRealId in the remote's
					// component table.
					GlobalVars.d.updateComponentRect("RC_" + GlobalVars.currentRC.id, v.viewRealId, v.viewRect);
				}
				// Configure.countEditPages holds the page count left by the editor.
				GlobalVars.d.updateRC_MAINPages(GlobalVars.currentRC.id, Configure.countEditPages);
			}
			// The remote is redrawn from the database, so the saved rects and page count are what
			// is shown.
			showCurrentRC();
			break;
		case 20: // Mysetting saved: the buttons are drawn again with the settings
			// The settings are read again before the redraw, so the buttons use the new frame and
			// text size.
			loadSetting();
			showCurrentRC();
			break;
		}
		// DevicesTab (request 16) may have changed the gateway or the slaves the title names.
		if (viewPageFragment.isChooseDevice) {
			viewPageFragment.isChooseDevice = false;
			leftFragment.loadRCData();
			showCurrentRC();
		}
	}

	/**
	 * Shows the current remote again as it is stored, if there is one.
	 */
	private void showCurrentRC() {
		// Returns null when the current remote no longer exists, and then nothing is redrawn.
		LeftItemData rc = GlobalVars.d.getOneFromRC_MAIN(GlobalVars.currentRC.id);
		if (rc != null) {
			listItemClick(rc);
		}
	}

	@Override
	public Dialog onCreateDialog(int id) {
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
		// One listener serves every dialog below; it only cancels the dialog.
		DialogInterface.OnClickListener close = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		};
		// Cases that break fall through to the single confirm button at the end; the delete cases
		// return their own two-button dialog, and unknown ids return null.
		switch (id) {
		case GlobalVars.WILLYOUSTUDY: // the key is not learned yet
			customBuilder.setTitle(getResources().getString(R.string.certification_common_tip))
					.setMessage(getResources().getString(R.string.dialog_not_study));
			break;
		case GlobalVars.SCENEISRUNNING:
			customBuilder.setTitle(getResources().getString(R.string.home_common_tip))
					.setMessage(getResources().getString(R.string.scene_is_running));
			break;
		case GlobalVars.REMOTE_COMBINATION_MAX:
			customBuilder.setTitle(getResources().getString(R.string.error_tip))
					.setMessage(getResources().getString(R.string.remote_combination_max));
			break;
		case GlobalVars.REMOTE_SCENE_MAX:
			customBuilder.setTitle(getResources().getString(R.string.error_tip))
					.setMessage(getResources().getString(R.string.remote_scene_max));
			break;
		case GlobalVars.COMBINATION_SENDING:
			customBuilder.setTitle(getResources().getString(R.string.home_common_tip))
					.setMessage(getResources().getString(R.string.combination_sending));
			break;
		case GlobalVars.CLICK_TOO_FAST:
			customBuilder.setTitle(getResources().getString(R.string.home_common_tip))
					.setMessage(getResources().getString(R.string.click_too_fast));
			break;
		case GlobalVars.SLAVE_IS_DELETED: // the remote's slave is no longer in the slave list
			customBuilder.setTitle(getResources().getString(R.string.error_tip))
					.setMessage(getResources().getString(R.string.slave_is_deleted));
			break;
		case GlobalVars.DIALOG_NO_TABLE: // a scene action's remote or key is gone
			customBuilder.setTitle(getResources().getString(R.string.error_tip))
					.setMessage(getResources().getString(R.string.text_action_code_invalid));
			break;
		case GlobalVars.DIALOG_NO_SLAVE:
			customBuilder.setTitle(getResources().getString(R.string.home_common_tip))
					.setMessage(getResources().getString(R.string.text_no_slaves));
			break;
		case GlobalVars.DIALOG_CONFIRM_TO_DELETE: // the left menu's remote or scene
		case GlobalVars.DIALOG_CONFIRM_TO_DELETE_RIGHT: // the remote shown
			// Final because the click listener below reads it; being a managed dialog, it is built
			// once per id, so the value belongs to that id.
			final boolean shown = (id == GlobalVars.DIALOG_CONFIRM_TO_DELETE_RIGHT);
			customBuilder.setTitle(getResources().getString(R.string.home_common_tip))
					.setMessage(getResources().getString(R.string.confirm_to_delete));
			customBuilder.setNegativeButton(getResources().getString(R.string.cancle), close);
			customBuilder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					// From the right menu, the left fragment's selection and list kind are pointed
					// at the shown remote, so deleteTask deletes that one instead of the last item
					// selected in the left list.
					if (shown) {
						leftFragment.currentListItem = GlobalVars.currentRC;
						leftFragment.operateType = (GlobalVars.currentRC.type == GlobalVars.RCTYPE_PANEL)
								? leftFragment.LIST_PANEL : leftFragment.LIST_RC;
					}
					// deleteTask acts on leftFragment.currentListItem and operateType as they are
					// at this moment.
					leftFragment.deleteTask();
				}
			});
			return customBuilder.create();
		default:
			return null;
		}
		customBuilder.setPositiveButton(getResources().getString(R.string.confirm), close);
		return customBuilder.create();
	}

	public void checkSlaveOnline() {
		// Called from the timer thread every 10 s; before the service is bound it does nothing,
		// and the answers reach DevicesTab as the online check broadcasts.
		if (chatService != null) {
			chatService.isSlaveDeviceOnline();
		}
	}

	/**
	 * A panel answers with its channels' states, bit 0 for channel 1 (as excuteControlPanel sets
	 * them). On a panel remote its switches take them (a switch's channel is its id, stored as state
	 * 2 on, 3 off); elsewhere the group button just pressed shows them (12/13 for A, 14/15 B, 16/17 C).
	 */
	private void showPanelState(byte value) {
		// The loop walks every shown view, but only panel switches or the button just pressed
		// change; all others are left as they are.
		for (BaseView b : GlobalVars.allBaseViews) {
			JJBUTTON type = JJBUTTON.values()[b.viewType];
			if (GlobalVars.currentRC.type == GlobalVars.RCTYPE_PANEL && (type == JJBUTTON.GYGEEKLINKA
					|| type == JJBUTTON.GYGEEKLINKB || type == JJBUTTON.GYGEEKLINKC)) {
				// The channel bit is the component id minus one. For value 0x05 (binary 101),
				// switch 1 gets 2 (on), switch 2 gets 3 (off) and switch 3 gets 2.
				GlobalVars.d.updateComponentState("RC_" + GlobalVars.currentRC.id, b.viewRealId,
						((value >> (b.viewRealId - 1)) & 1) != 0 ? 2 : 3);
			} else if (GlobalVars.currentRC.type != GlobalVars.RCTYPE_PANEL && b == GlobalVars.base
					&& type.ordinal() >= JJBUTTON.GYABUTTON.ordinal() && type.ordinal() <= JJBUTTON.GYABCBUTTON.ordinal()) {
				// The loop runs once more than the type's ordinal distance from GYABUTTON, one
				// pass per channel of the group button.
				for (int k = 0; k <= type.ordinal() - JJBUTTON.GYABUTTON.ordinal(); k++) {
					// For value 2 on a two-channel button: k = 0 reads bit 0 as 0 and draws 13, k
					// = 1 reads bit 1 as 1 and draws 12 + 2 = 14.
					b.refreshState(((value >> k) & 1) != 0 ? 12 + 2 * k : 13 + 2 * k);
				}
			}
		}
	}

	/**
	 * Each view's state is read from the current item's RC_ table by its viewRealId. Views missing
	 * from GlobalVars.allBaseViews are not refreshed.
	 */
	public void refreshStates() {
		for (int i = 0; i < GlobalVars.allBaseViews.size(); i++) {
			BaseView b = GlobalVars.allBaseViews.get(i);
			// One database read per view; it runs after every control response, after
			// showPanelState has written the new states.
			int state = GlobalVars.d.getComponentState("RC_" + GlobalVars.currentRC.id, b.viewRealId);
			b.refreshState(state);
		}
	}

	/**
	 * ding and vibrate are on only for a positive value, while frame and shake are on for any
	 * nonzero value. A negative value therefore turns the first two off but the last two on.
	 * textSize changes only for 0, 1 or 2; any other value keeps the previous size.
	 */
	private void loadSetting() {
		// Every setting is read through GlobalVars.d, so this runs only after openDatabases.
		int ding = GlobalVars.d.getSettingDing();
		if (ding > 0) {
			GlobalVars.ding = true;
		} else {
			GlobalVars.ding = false;
		}
		int vibrated = GlobalVars.d.getSettingVibrate();
		if (vibrated > 0) {
			GlobalVars.vibrate = true;
		} else {
			GlobalVars.vibrate = false;
		}
		int frame = GlobalVars.d.getSettingFrame();
		if (frame == 0) {
			GlobalVars.buttonFrame = false;
		} else {
			GlobalVars.buttonFrame = true;
		}

		int shake = GlobalVars.d.getSettingShake();
		if (shake == 0) {
			GlobalVars.shakeForVoice = false;
		} else {
			GlobalVars.shakeForVoice = true;
		}

		int size = GlobalVars.d.getSettingTextsize();
		if(size == 2){
			GlobalVars.textSize = 2;
		} else if(size == 1) {
			GlobalVars.textSize = 1;
		} else if(size == 0){
			GlobalVars.textSize = 0;
		}
	}

	/**
	 * Mode 0 builds TV, 1 air conditioner, 2 sound/DVD, 3 outlet, 4 switch and 5 fan. Any other
	 * mode does nothing and leaves GlobalVars.allBaseViews untouched.
	 */
	private void loadDefaultComponent(int mode) {
		// mode is RC_TYPE from CreateRC's result; each mode matches one branch, so their order
		// does not matter.
		if (mode == 0) {
			loadDefaultRCComponent();
		} else if (mode == 2) {
			loadDefaultSoundComponent();
		} else if (mode == 1) {
			loadDefaultAirComponent();
		} else if (mode == 4) {
			loadDefaultSWComponent();
		} else if (mode == 3) {
			loadDefaultOutletComponent();
		} else if (mode == 5) {
			loadDefaultFanComponent();
		}
	}

	/**
	 * A single square power switch is centred on the screen. For a 720 x 1280 screen, powerW =
	 * rint(0.8097 * 720) = 583. Left = (720 - 583) / 2 = 68 and right = 360 + 291 = 651, so
	 * integer division keeps the width at exactly 583.
	 */
	private void loadDefaultSWComponent() {
		BaseView b = null;
		Rect r = null;
		int id = 0;
		GlobalVars.allBaseViews.clear();

		// The square is sized from the width only. On a 720 x 1280 screen it is 583 pixels tall,
		// leaving room above and below.
		int powerW = (int) Math.rint(0.8097 * Configure.realScreenWidth);
		int powerH = powerW;
		b = new GYRoundShapeButton(getApplicationContext(), true, getProperBarSize(), JJBUTTON.GYSW);
		b.viewPage = 0;
		b.viewType = JJBUTTON.GYSW.getValue();
		b.viewState = 1;
		// Vertically the same integer halves apply: top (1280 - 583) / 2 = 348 and bottom 640 +
		// 291 = 931, so the height is also 583.
		r = new Rect((Configure.realScreenWidth - powerW) / 2, (Configure.realScreenHeight - powerH)/ 2,
				Configure.realScreenWidth / 2 + powerW / 2, Configure.realScreenHeight / 2 + powerH / 2);
		b.viewRect = r;
		b.viewName = "";
		// A component row is inserted first because its generated id becomes part of the key table
		// name. The key table is then created and seeded with one key for the default state 1.
		// Every default component in this class follows this insert, create, seed, add order.
		id = GlobalVars.d.insertToComponent("RC_" + GlobalVars.currentRC.id, b.viewType, r, r, b.viewPage, b.viewState);
		b.viewRealId = id;
		GlobalVars.d.createKeyTable("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId);
		GlobalVars.d.insertToKey("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId, b.viewState, b.viewName);
		GlobalVars.allBaseViews.add(b);
	}

	/**
	 * Two outlets are stacked in one centred column, with equal gaps above, between and below
	 * them. For 720 x 1280, outletH = rint(0.3015 * 1280) = 386 and deltaH = (1280 - 772) / 3 =
	 * 169. outletW = 490 and deltaW = (720 - 490) / 2 = 115.
	 */
	private void loadDefaultOutletComponent() {
		BaseView b = null;
		Rect r = null;
		int id = 0;
		GlobalVars.allBaseViews.clear();

		// The products are float; for 720 wide, 0.6806f * 720 = 490.03 rounds to 490.
		int outletW = (int) Math.rint(0.6806f * Configure.realScreenWidth);
		int outletH = (int) Math.rint(0.3015f * Configure.realScreenHeight);
		int deltaH = (Configure.realScreenHeight - outletH * 2) / 3;
		int deltaW = (Configure.realScreenWidth - outletW) / 2;

		b = new GYRoundShapeButton(getApplicationContext(), true, getProperBarSize(), JJBUTTON.GYOUTLET);
		b.viewPage = 0;
		b.viewType = JJBUTTON.GYOUTLET.getValue();
		b.viewState = 1;
		// For 720 x 1280 the first outlet runs from y 169 to 555.
		r = new Rect(deltaW, deltaH, deltaW + outletW, deltaH + outletH);
		b.viewRect = r;
		b.viewName = "";
		id = GlobalVars.d.insertToComponent("RC_" + GlobalVars.currentRC.id, b.viewType, r, r, b.viewPage, b.viewState);
		b.viewRealId = id;
		GlobalVars.d.createKeyTable("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId);
		GlobalVars.d.insertToKey("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId, b.viewState, b.viewName);
		GlobalVars.allBaseViews.add(b);

		b = new GYRoundShapeButton(getApplicationContext(), true, getProperBarSize(), JJBUTTON.GYOUTLET);
		b.viewPage = 0;
		b.viewType = JJBUTTON.GYOUTLET.getValue();
		b.viewState = 1;
		// The second starts one gap and one outlet lower: 2 * 169 + 386 = 724, ending at 1110. The
		// gap left below is 170, one pixel more than the others, from the integer division of
		// deltaH.
		r = new Rect(deltaW, deltaH * 2 + outletH, deltaW + outletW, deltaH * 2 + outletH * 2);
		b.viewRect = r;
		b.viewName = "";
		id = GlobalVars.d.insertToComponent("RC_" + GlobalVars.currentRC.id, b.viewType, r, r, b.viewPage, b.viewState);
		b.viewRealId = id;
		GlobalVars.d.createKeyTable("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId);
		GlobalVars.d.insertToKey("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId, b.viewState, b.viewName);
		GlobalVars.allBaseViews.add(b);
	}

	/**
	 * A round switch sits at the top centre, followed by three rows of two square buttons. The
	 * left column starts at defaultLeftW, and the right column ends defaultRightW from the right
	 * edge.
	 */
	private void loadDefaultFanComponent() {
		BaseView b = null;
		Rect r = null;
		int id = 0;
		GlobalVars.allBaseViews.clear();

		int defaultTopH = (int) Math.rint(0.0399 * Configure.realScreenHeight);
		int defaultSwH = (int) Math.rint(0.1202 * Configure.realScreenHeight);
		int defaultSwW = defaultSwH;
		int defaultComH = (int) Math.rint(0.2125 * Configure.realScreenHeight);
		int defaultComW = defaultComH;
		// The right margin is the same as the left, 83 pixels for 720 wide.
		int defaultLeftW = (int) Math.rint(0.1153 * Configure.realScreenWidth);
		int defaultRightW = defaultLeftW;
		int defaultBottomH = (int) Math.rint(0.0718 * Configure.realScreenHeight);

		// This is the gap between the three button rows. For 720 x 1280: top 51, switch 154,
		// button 272, bottom 92, so (1280 - 51 - 154 - 816 - 92) / 2 = 83.
		int defaultDeltaH = (Configure.realScreenHeight - defaultTopH - defaultSwH - defaultComH * 3 - defaultBottomH) / 2;
		int defaultSpareW = Configure.realScreenWidth - defaultComW * 2 - defaultLeftW * 2;

		b = new GYRoundShapeButton(getApplicationContext(), true, getProperBarSize(), JJBUTTON.GYROUNDSW);
		b.viewPage = 0;
		b.viewType = JJBUTTON.GYROUNDSW.getValue();
		b.viewState = 1;
		// For 720 wide the switch is 154 pixels, placed from x 283 to 437.
		r = new Rect((Configure.realScreenWidth - defaultSwW) / 2, defaultTopH,
				Configure.realScreenWidth / 2 + defaultSwW / 2, defaultTopH + defaultSwH);
		b.viewRect = r;
		b.viewName = "";
		id = GlobalVars.d.insertToComponent("RC_" + GlobalVars.currentRC.id, b.viewType, r, r, b.viewPage, b.viewState);
		b.viewRealId = id;
		GlobalVars.d.createKeyTable("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId);
		GlobalVars.d.insertToKey("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId, b.viewState, b.viewName);
		GlobalVars.allBaseViews.add(b);

		b = new GYFanButton(getApplicationContext(), true, getProperBarSize(), JJBUTTON.GYFANSPEED);
		b.viewPage = 0;
		b.viewType = JJBUTTON.GYFANSPEED.getValue();
		b.viewState = 1;
		// The first row starts right under the switch with no gap: for 720 x 1280 it runs from y
		// 205 to 477.
		r = new Rect(defaultLeftW, defaultTopH + defaultSwH, defaultLeftW + defaultComW, defaultTopH + defaultSwH + defaultComH);

		b.viewRect = r;
		b.viewName = this.getResources().getString(R.string.default_fan_speed);
		id = GlobalVars.d.insertToComponent("RC_" + GlobalVars.currentRC.id, b.viewType, r, r, b.viewPage, b.viewState);
		b.viewRealId = id;
		GlobalVars.d.createKeyTable("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId);
		GlobalVars.d.insertToKey("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId, b.viewState, b.viewName);
		GlobalVars.allBaseViews.add(b);

		b = new GYFanButton(getApplicationContext(), true, getProperBarSize(), JJBUTTON.GYFANO2);
		b.viewPage = 0;
		b.viewType = JJBUTTON.GYFANO2.getValue();
		b.viewState = 1;
		// The right column ends 83 pixels from the right edge: for 720 wide it spans 365 to 637,
		// leaving 10 pixels between the columns, as the left one ends at 355.
		r = new Rect(Configure.realScreenWidth - defaultRightW - defaultComW, defaultTopH + defaultSwH,
				Configure.realScreenWidth - defaultRightW, defaultTopH + defaultSwH + defaultComH);
		b.viewRect = r;
		b.viewName = this.getResources().getString(R.string.default_fan_o2);
		id = GlobalVars.d.insertToComponent("RC_" + GlobalVars.currentRC.id, b.viewType, r, r, b.viewPage, b.viewState);
		b.viewRealId = id;
		GlobalVars.d.createKeyTable("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId);
		GlobalVars.d.insertToKey("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId, b.viewState, b.viewName);
		GlobalVars.allBaseViews.add(b);

		b = new GYFanButton(getApplicationContext(), true, getProperBarSize(), JJBUTTON.GYFANDIR);
		b.viewPage = 0;
		b.viewType = JJBUTTON.GYFANDIR.getValue();
		b.viewState = 1;
		// The second row starts one row gap below the first: 205 + 272 + 83 = 560, ending at 832.
		r = new Rect(defaultLeftW, defaultTopH + defaultSwH + defaultComH + defaultDeltaH, defaultLeftW + defaultComW,
				defaultTopH + defaultSwH + defaultComH + defaultDeltaH + defaultComH);

		b.viewRect = r;
		b.viewName = this.getResources().getString(R.string.default_fan_dir);
		id = GlobalVars.d.insertToComponent("RC_" + GlobalVars.currentRC.id, b.viewType, r, r, b.viewPage, b.viewState);
		b.viewRealId = id;
		GlobalVars.d.createKeyTable("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId);
		GlobalVars.d.insertToKey("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId, b.viewState, b.viewName);
		GlobalVars.allBaseViews.add(b);

		b = new GYFanButton(getApplicationContext(), true, getProperBarSize(), JJBUTTON.GYFANTIME);
		b.viewPage = 0;
		b.viewType = JJBUTTON.GYFANTIME.getValue();
		b.viewState = 1;
		r = new Rect(Configure.realScreenWidth - defaultRightW - defaultComW, defaultTopH + defaultSwH + defaultComH
				+ defaultDeltaH, Configure.realScreenWidth - defaultRightW, defaultTopH + defaultSwH + defaultComH
				+ defaultDeltaH + defaultComH);
		b.viewRect = r;
		b.viewName = this.getResources().getString(R.string.default_fan_timing);
		id = GlobalVars.d.insertToComponent("RC_" + GlobalVars.currentRC.id, b.viewType, r, r, b.viewPage, b.viewState);
		b.viewRealId = id;
		GlobalVars.d.createKeyTable("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId);
		GlobalVars.d.insertToKey("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId, b.viewState, b.viewName);
		GlobalVars.allBaseViews.add(b);

		b = new GYFanButton(getApplicationContext(), true, getProperBarSize(), JJBUTTON.GYFANWIND);
		b.viewPage = 0;
		b.viewType = JJBUTTON.GYFANWIND.getValue();
		b.viewState = 1;
		// The third row starts at 205 + 544 + 166 = 915 and ends at 1187, leaving 93 pixels at the
		// bottom for 720 x 1280.
		r = new Rect(defaultLeftW, defaultTopH + defaultSwH + defaultComH * 2 + defaultDeltaH * 2, defaultLeftW
				+ defaultComW, defaultTopH + defaultSwH + defaultComH * 2 + defaultDeltaH * 2 + defaultComH);

		b.viewRect = r;
		b.viewName = this.getResources().getString(R.string.default_fan_wind);
		id = GlobalVars.d.insertToComponent("RC_" + GlobalVars.currentRC.id, b.viewType, r, r, b.viewPage, b.viewState);
		b.viewRealId = id;
		GlobalVars.d.createKeyTable("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId);
		GlobalVars.d.insertToKey("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId, b.viewState, b.viewName);
		GlobalVars.allBaseViews.add(b);

		b = new GYFanButton(getApplicationContext(), true, getProperBarSize(), JJBUTTON.GYFANCOOLWIND);
		b.viewPage = 0;
		b.viewType = JJBUTTON.GYFANCOOLWIND.getValue();
		b.viewState = 1;
		r = new Rect(Configure.realScreenWidth - defaultRightW - defaultComW, defaultTopH + defaultSwH + defaultComH * 2
				+ defaultDeltaH * 2, Configure.realScreenWidth - defaultRightW, defaultTopH + defaultSwH + defaultComH
				* 2 + defaultDeltaH * 2 + defaultComH);
		b.viewRect = r;
		b.viewName = this.getResources().getString(R.string.default_fan_coolwind);
		id = GlobalVars.d.insertToComponent("RC_" + GlobalVars.currentRC.id, b.viewType, r, r, b.viewPage, b.viewState);
		b.viewRealId = id;
		GlobalVars.d.createKeyTable("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId);
		GlobalVars.d.insertToKey("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId, b.viewState, b.viewName);
		GlobalVars.allBaseViews.add(b);
	}

	/**
	 * Six square buttons are laid out in three rows of two. The side length is the smaller of the
	 * height per row and the width per column.
	 */
	private void loadDefaultAirComponent() {
		BaseView b = null;
		Rect r = null;
		int id = 0;
		GlobalVars.allBaseViews.clear();

		float deltaTopP = 0.0553f;
		float deltaLeftP = 0.0877f * 1;
		float deltaRightP = 0.0877f * 1;
		float deltaLRComP = 0.1217f;
		float deltaTBComP = 0.0553f;
		float deltaBottomP = 0.0553f;

		// For 720 x 1280 the margins are 71 at the top, bottom and between rows, 63 on each side,
		// and 88 between the columns.
		int deltaTop = (int) Math.rint(Configure.realScreenHeight * deltaTopP);
		int deltaLeft = (int) Math.rint(Configure.realScreenWidth * deltaLeftP);
		int deltaRight = (int) Math.rint(Configure.realScreenWidth * deltaRightP);
		int deltaLRCom = (int) Math.rint(Configure.realScreenWidth * deltaLRComP);
		int deltaTBCom = (int) Math.rint(Configure.realScreenHeight * deltaTBComP);
		int deltaBottom = (int) Math.rint(Configure.realScreenHeight * deltaBottomP);

		// The height per row leaves room for the top and bottom margins and two row gaps. For 720
		// x 1280: (1280 - 71 - 71 - 142) / 3 = 332.
		int hTemp = (Configure.realScreenHeight - deltaTop - deltaBottom - deltaTBCom * 2) / 3;
		int wTemp = (Configure.realScreenWidth - deltaLeft - deltaRight - deltaLRCom) / 2;

		// This clamp keeps the buttons square without overflowing the width. With the code's sums
		// for 720 wide, wTemp = (720 - 63 - 63 - 88) / 2 = 253, so the side becomes 253.
		if (hTemp >= wTemp) {
			// Only the height is clamped, so the buttons keep their width and the column gap is
			// derived from it.
			hTemp = wTemp;
		}
		// The column gap is recomputed as whatever width the two squares leave. The right column
		// then lines up with the same subtraction used for wTemp.
		deltaLRCom = Configure.realScreenWidth - deltaLeft - deltaRight - hTemp * 2;
		int comWidth = hTemp;
		int comHeight = hTemp;

		b = new GYACButton(getApplicationContext(), true, getProperBarSize(), JJBUTTON.GYACHEAT);
		b.viewPage = 0;
		b.viewType = JJBUTTON.GYACHEAT.getValue();
		b.viewState = 1;
		// For 720 x 1280 the first button spans (63, 71) to (316, 324).
		r = new Rect(deltaLeft, deltaTop, deltaLeft + comWidth, deltaTop + comHeight);
		b.viewRect = r;
		b.viewName = this.getResources().getString(R.string.default_ac_heat);
		id = GlobalVars.d.insertToComponent("RC_" + GlobalVars.currentRC.id, b.viewType, r, r, b.viewPage, b.viewState);
		b.viewRealId = id;
		GlobalVars.d.createKeyTable("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId);
		GlobalVars.d.insertToKey("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId, b.viewState, b.viewName);
		GlobalVars.allBaseViews.add(b);

		b = new GYACButton(getApplicationContext(), true, getProperBarSize(), JJBUTTON.GYACCOOL);
		b.viewPage = 0;
		b.viewType = JJBUTTON.GYACCOOL.getValue();
		b.viewState = 1;
		// The right column starts at 63 + 88 + 253 = 404 and ends at 657, leaving a 63 pixel right
		// margin.
		r = new Rect(deltaLeft + deltaLRCom + comWidth, deltaTop, deltaLeft + deltaLRCom + comWidth * 2, deltaTop
				+ comHeight);
		b.viewRect = r;
		b.viewName = this.getResources().getString(R.string.default_ac_cool);
		id = GlobalVars.d.insertToComponent("RC_" + GlobalVars.currentRC.id, b.viewType, r, r, b.viewPage, b.viewState);
		b.viewRealId = id;
		GlobalVars.d.createKeyTable("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId);
		GlobalVars.d.insertToKey("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId, b.viewState, b.viewName);
		GlobalVars.allBaseViews.add(b);

		b = new GYACButton(getApplicationContext(), true, getProperBarSize(), JJBUTTON.GYACWIND);
		b.viewPage = 0;
		b.viewType = JJBUTTON.GYACWIND.getValue();
		b.viewState = 1;
		// The second row starts at 71 + 71 + 253 = 395 and ends at 648.
		r = new Rect(deltaLeft, deltaTop + deltaTBCom + comHeight, deltaLeft + comWidth, deltaTop + deltaTBCom
				+ comHeight * 2);
		b.viewRect = r;
		b.viewName = this.getResources().getString(R.string.default_ac_wind);
		id = GlobalVars.d.insertToComponent("RC_" + GlobalVars.currentRC.id, b.viewType, r, r, b.viewPage, b.viewState);
		b.viewRealId = id;
		GlobalVars.d.createKeyTable("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId);
		GlobalVars.d.insertToKey("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId, b.viewState, b.viewName);
		GlobalVars.allBaseViews.add(b);

		b = new GYACButton(getApplicationContext(), true, getProperBarSize(), JJBUTTON.GYACDRY);
		b.viewPage = 0;
		b.viewType = JJBUTTON.GYACDRY.getValue();
		b.viewState = 1;
		r = new Rect(deltaLeft + deltaLRCom + comWidth, deltaTop + deltaTBCom + comHeight, deltaLeft + deltaLRCom
				+ comWidth * 2, deltaTop + deltaTBCom + comHeight * 2);
		b.viewRect = r;
		b.viewName = this.getResources().getString(R.string.default_ac_dry);
		id = GlobalVars.d.insertToComponent("RC_" + GlobalVars.currentRC.id, b.viewType, r, r, b.viewPage, b.viewState);
		b.viewRealId = id;
		GlobalVars.d.createKeyTable("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId);
		GlobalVars.d.insertToKey("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId, b.viewState, b.viewName);
		GlobalVars.allBaseViews.add(b);

		b = new GYACButton(getApplicationContext(), true, getProperBarSize(), JJBUTTON.GYACAUTO);
		b.viewPage = 0;
		b.viewType = JJBUTTON.GYACAUTO.getValue();
		b.viewState = 1;
		// The third row starts at 142 + 71 + 506 = 719 and ends at 972. Since the height was
		// clamped to the width, the 308 pixels left below are not used.
		r = new Rect(deltaLeft, deltaTBCom * 2 + deltaTop + comHeight * 2, deltaLeft + comWidth, deltaTBCom * 2
				+ deltaTop + comHeight * 3);
		b.viewRect = r;
		b.viewName = this.getResources().getString(R.string.default_ac_auto);
		id = GlobalVars.d.insertToComponent("RC_" + GlobalVars.currentRC.id, b.viewType, r, r, b.viewPage, b.viewState);
		b.viewRealId = id;
		GlobalVars.d.createKeyTable("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId);
		GlobalVars.d.insertToKey("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId, b.viewState, b.viewName);
		GlobalVars.allBaseViews.add(b);

		b = new GYACButton(getApplicationContext(), true, getProperBarSize(), JJBUTTON.GYACSW);
		b.viewPage = 0;
		b.viewType = JJBUTTON.GYACSW.getValue();
		b.viewState = 1;
		r = new Rect(deltaLeft + deltaLRCom + comWidth, deltaTBCom * 2 + deltaTop + comHeight * 2, deltaLeft
				+ deltaLRCom + comWidth * 2, deltaTBCom * 2 + deltaTop + comHeight * 3);
		b.viewRect = r;
		b.viewName = this.getResources().getString(R.string.default_ac_switch);
		id = GlobalVars.d.insertToComponent("RC_" + GlobalVars.currentRC.id, b.viewType, r, r, b.viewPage, b.viewState);
		b.viewRealId = id;
		GlobalVars.d.createKeyTable("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId);
		GlobalVars.d.insertToKey("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId, b.viewState, b.viewName);
		GlobalVars.allBaseViews.add(b);
	}

	/**
	 * Page 0 holds a power key and an eject key in the top corners and a play/stop key in the
	 * centre. Forward is above play/stop, backward below, previous to the left and next to the
	 * right. Under them is a three-column, two-row block of keys. Page 1 holds the number pad.
	 */
	private void loadDefaultSoundComponent() {
		BaseView b = null;
		Rect r = null;
		int id = 0;
		GlobalVars.allBaseViews.clear();

		// For 720 wide the power and eject keys are 159 pixels, the centre key 205, the keys
		// around it 141, with 75 pixel side margins.
		int defaultShutdownW = (int) Math.rint(0.2209f * Configure.realScreenWidth);
		int defaultShutdownH = defaultShutdownW;

		int defaultMoveOutW = defaultShutdownW;
		int defaultMoveOutH = defaultMoveOutW;

		int defaultCenterW = (int) Math.rint(0.2852f * Configure.realScreenWidth);
		int defaultCenterH = defaultCenterW;
		int defaultCenterY = (int) Math.rint(0.2595f * Configure.realScreenHeight);

		int defaultLeftW = (int) Math.rint(0.1042f * Configure.realScreenWidth);
		int defaultRightW = (int) Math.rint(0.1042f * Configure.realScreenWidth);

		int defaultCenterChildDeltaW = (int) Math.rint(0.0291f * Configure.realScreenWidth);
		int defaultCenterChildW = (int) Math.rint(0.1965f * Configure.realScreenWidth);
		int defaultCenterChildH = defaultCenterChildW;

		int defaultBottomW = defaultCenterChildW;
		int defaultBottomH = defaultBottomW;
		int defaultTopH = (int) Math.rint(0.0272f * Configure.realScreenHeight);

		// The height left under the backward key is split into three equal gaps, the third one
		// below the last row. For 720 x 1280: centre top 332, centre 205, child gap 21, child 141.
		// That gives rint((1280 - 332 - 205 - 21 - 423) / 3.0) = rint(99.67) = 100.
		int defaultBottomDeltaH = (int) Math.rint((Configure.realScreenHeight - defaultCenterY - defaultCenterH
				- defaultCenterChildDeltaW - defaultCenterChildH * 3)
				/ 3.0f);
		// This is the gap between the three bottom columns. For 720 wide: (720 - 75 - 75 - 423) /
		// 2 = 73.
		int defaultBottomDeltaW = (Configure.realScreenWidth - defaultLeftW - defaultRightW - defaultBottomW * 3) / 2;

		int defaultSpareW = (int) Math.rint(0.5823f * Configure.realScreenWidth);

		int defaultRoundW = (int) Math.rint(0.2309f * Configure.realScreenWidth);
		int defaultRoundH = defaultRoundW;

		int defaultRoundPadW = (int) Math.rint(0.09375f * Configure.realScreenWidth);
		int defaultRoundPadH = defaultRoundPadW;

		// Dividing by 2.0f keeps the fraction so rint can round it. Math.rint rounds .5 to the
		// even neighbour, so the padding rint(0.09375 * 720) = rint(67.5) = 68.
		int defaultRoundDeltaW = (int) Math.rint((Configure.realScreenWidth - defaultRoundPadW * 2 - defaultRoundW * 3) / 2.0f);
		// For 720 x 1280: the key is 166 and the padding 68. The column gap is rint((720 - 136 -
		// 498) / 2.0) = 43 and the row gap is rint((1280 - 136 - 664) / 3.0) = 160.
		int defaultRoundDeltaH = (int) Math.rint((Configure.realScreenHeight - defaultRoundPadH * 2 - defaultRoundH * 4) / 3.0f);

		b = new GYRoundShapeButton(getApplicationContext(), true, getProperBarSize(), JJBUTTON.GYROUNDSW);
		b.viewPage = 0;
		b.viewType = JJBUTTON.GYROUNDSW.getValue();
		b.viewState = 1;
		// For 720 wide the power key spans (75, 35) to (234, 194).
		r = new Rect(defaultLeftW, defaultTopH, defaultLeftW + defaultShutdownW, defaultTopH + defaultShutdownH);
		b.viewRect = r;
		b.viewName = "";
		id = GlobalVars.d.insertToComponent("RC_" + GlobalVars.currentRC.id, b.viewType, r, r, b.viewPage, b.viewState);
		b.viewRealId = id;
		GlobalVars.d.createKeyTable("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId);
		GlobalVars.d.insertToKey("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId, b.viewState, b.viewName);
		GlobalVars.allBaseViews.add(b);

		b = new GYRoundShapeButton(getApplicationContext(), true, getProperBarSize(), JJBUTTON.GYDVDMOVEOUT);
		b.viewPage = 0;
		b.viewType = JJBUTTON.GYDVDMOVEOUT.getValue();
		b.viewState = 1;
		r = new Rect(Configure.screenWidth - defaultMoveOutW - defaultRightW, defaultTopH, Configure.screenWidth
				- defaultRightW, defaultTopH + defaultMoveOutH);
		b.viewRect = r;
		b.viewName = "";
		id = GlobalVars.d.insertToComponent("RC_" + GlobalVars.currentRC.id, b.viewType, r, r, b.viewPage, b.viewState);
		b.viewRealId = id;
		GlobalVars.d.createKeyTable("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId);
		GlobalVars.d.insertToKey("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId, b.viewState, b.viewName);
		GlobalVars.allBaseViews.add(b);

		b = new GYRoundShapeButton(getApplicationContext(), true, getProperBarSize(), JJBUTTON.GYDVDPLAYSTOP);
		b.viewPage = 0;
		b.viewType = JJBUTTON.GYDVDPLAYSTOP.getValue();
		b.viewState = 1;
		// For 720 x 1280 the centre key runs from y 332 to 537.
		r = new Rect((Configure.screenWidth - defaultCenterW) / 2, defaultCenterY, Configure.screenWidth / 2
				+ defaultCenterW / 2, defaultCenterY + defaultCenterH);
		b.viewRect = r;
		b.viewName = "";
		id = GlobalVars.d.insertToComponent("RC_" + GlobalVars.currentRC.id, b.viewType, r, r, b.viewPage, b.viewState);
		b.viewRealId = id;
		GlobalVars.d.createKeyTable("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId);
		GlobalVars.d.insertToKey("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId, b.viewState, b.viewName);
		GlobalVars.allBaseViews.add(b);

		b = new GYRoundShapeButton(getApplicationContext(), true, getProperBarSize(), JJBUTTON.GYDVDFORWARD);
		b.viewPage = 0;
		b.viewType = JJBUTTON.GYDVDFORWARD.getValue();
		b.viewState = 1;
		// Forward ends one child gap above the centre key: bottom 332 - 21 = 311, top 170.
		r = new Rect((Configure.screenWidth - defaultCenterChildW) / 2, defaultCenterY - defaultCenterChildDeltaW
				- defaultCenterChildH, Configure.screenWidth / 2 + defaultCenterChildW / 2, defaultCenterY
				- defaultCenterChildDeltaW);
		b.viewRect = r;
		b.viewName = "";
		id = GlobalVars.d.insertToComponent("RC_" + GlobalVars.currentRC.id, b.viewType, r, r, b.viewPage, b.viewState);
		b.viewRealId = id;
		GlobalVars.d.createKeyTable("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId);
		GlobalVars.d.insertToKey("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId, b.viewState, b.viewName);
		GlobalVars.allBaseViews.add(b);

		b = new GYRoundShapeButton(getApplicationContext(), true, getProperBarSize(), JJBUTTON.GYDVDBACKWARD);
		b.viewPage = 0;
		b.viewType = JJBUTTON.GYDVDBACKWARD.getValue();
		b.viewState = 1;
		// Backward starts one child gap below it: top 332 + 21 + 205 = 558, bottom 699.
		r = new Rect((Configure.screenWidth - defaultCenterChildW) / 2, defaultCenterY + defaultCenterChildDeltaW
				+ defaultCenterH, Configure.screenWidth / 2 + defaultCenterChildW / 2, defaultCenterY
				+ defaultCenterChildDeltaW + defaultCenterH + defaultCenterChildH);
		b.viewRect = r;
		b.viewName = "";
		id = GlobalVars.d.insertToComponent("RC_" + GlobalVars.currentRC.id, b.viewType, r, r, b.viewPage, b.viewState);
		b.viewRealId = id;
		GlobalVars.d.createKeyTable("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId);
		GlobalVars.d.insertToKey("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId, b.viewState, b.viewName);
		GlobalVars.allBaseViews.add(b);

		b = new GYRoundShapeButton(getApplicationContext(), true, getProperBarSize(), JJBUTTON.GYDVDPREVIOUS);
		b.viewPage = 0;
		b.viewType = JJBUTTON.GYDVDPREVIOUS.getValue();
		b.viewState = 1;
		// The side keys are centred on the centre key with integer halves: top (205 - 141) / 2 +
		// 332 = 364 and bottom 102 + 332 + 70 = 504, so they are 140 pixels tall rather than 141.
		r = new Rect((Configure.screenWidth - defaultCenterW) / 2 - defaultCenterChildDeltaW - defaultCenterChildW,
				(defaultCenterH - defaultCenterChildH) / 2 + defaultCenterY, Configure.screenWidth / 2 - defaultCenterW
						/ 2 - defaultCenterChildDeltaW, defaultCenterH / 2 + defaultCenterY + defaultCenterChildH / 2);
		b.viewRect = r;
		b.viewName = "";
		id = GlobalVars.d.insertToComponent("RC_" + GlobalVars.currentRC.id, b.viewType, r, r, b.viewPage, b.viewState);
		b.viewRealId = id;
		GlobalVars.d.createKeyTable("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId);
		GlobalVars.d.insertToKey("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId, b.viewState, b.viewName);
		GlobalVars.allBaseViews.add(b);

		b = new GYRoundShapeButton(getApplicationContext(), true, getProperBarSize(), JJBUTTON.GYDVDNEXT);
		b.viewPage = 0;
		b.viewType = JJBUTTON.GYDVDNEXT.getValue();
		b.viewState = 1;
		r = new Rect(Configure.screenWidth / 2 + defaultCenterW / 2 + defaultCenterChildDeltaW,
				(defaultCenterH - defaultCenterChildH) / 2 + defaultCenterY, Configure.screenWidth / 2 + defaultCenterW
						/ 2 + defaultCenterChildDeltaW + defaultCenterChildW, defaultCenterH / 2 + defaultCenterY
						+ defaultCenterChildH / 2);
		b.viewRect = r;
		b.viewName = "";
		id = GlobalVars.d.insertToComponent("RC_" + GlobalVars.currentRC.id, b.viewType, r, r, b.viewPage, b.viewState);
		b.viewRealId = id;
		GlobalVars.d.createKeyTable("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId);
		GlobalVars.d.insertToKey("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId, b.viewState, b.viewName);
		GlobalVars.allBaseViews.add(b);

		b = new GYRoundShapeButton(getApplicationContext(), true, getProperBarSize(), JJBUTTON.GYDVDVOLPLUS);
		b.viewPage = 0;
		b.viewType = JJBUTTON.GYDVDVOLPLUS.getValue();
		b.viewState = 1;
		// The bottom block starts one gap under backward: for 720 x 1280 the first row spans y 799
		// to 940.
		r = new Rect(defaultLeftW, defaultCenterY + defaultCenterH + defaultCenterChildDeltaW + defaultCenterChildH
				+ defaultBottomDeltaH, defaultLeftW + defaultBottomW, defaultCenterY + defaultCenterH
				+ defaultCenterChildDeltaW + defaultCenterChildH + defaultBottomDeltaH + defaultBottomH);
		b.viewRect = r;
		b.viewName = "";
		id = GlobalVars.d.insertToComponent("RC_" + GlobalVars.currentRC.id, b.viewType, r, r, b.viewPage, b.viewState);
		b.viewRealId = id;
		GlobalVars.d.createKeyTable("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId);
		GlobalVars.d.insertToKey("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId, b.viewState, b.viewName);
		GlobalVars.allBaseViews.add(b);

		b = new GYRoundShapeButton(getApplicationContext(), true, getProperBarSize(), JJBUTTON.GYDVDVOLMINUS);
		b.viewPage = 0;
		b.viewType = JJBUTTON.GYDVDVOLMINUS.getValue();
		b.viewState = 1;
		// The second row starts at 699 + 200 + 141 = 1040 and ends at 1181, leaving 99 pixels
		// below.
		r = new Rect(defaultLeftW, defaultCenterY + defaultCenterH + defaultCenterChildDeltaW + defaultCenterChildH
				+ defaultBottomDeltaH * 2 + defaultBottomH, defaultLeftW + defaultBottomW, defaultCenterY + defaultCenterH
				+ defaultCenterChildDeltaW + defaultCenterChildH + defaultBottomDeltaH * 2 + defaultBottomH * 2);
		b.viewRect = r;
		b.viewName = "";
		id = GlobalVars.d.insertToComponent("RC_" + GlobalVars.currentRC.id, b.viewType, r, r, b.viewPage, b.viewState);
		b.viewRealId = id;
		GlobalVars.d.createKeyTable("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId);
		GlobalVars.d.insertToKey("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId, b.viewState, b.viewName);
		GlobalVars.allBaseViews.add(b);

		b = new GYRoundShapeButton(getApplicationContext(), true, getProperBarSize(), JJBUTTON.GYDVDREPEAT);
		b.viewPage = 0;
		b.viewType = JJBUTTON.GYDVDREPEAT.getValue();
		b.viewState = 1;
		// The middle column starts at 75 + 141 + 73 = 289 and ends at 430.
		r = new Rect(defaultLeftW + defaultBottomW + defaultBottomDeltaW, defaultCenterY + defaultCenterH
				+ defaultCenterChildDeltaW + defaultCenterChildH + defaultBottomDeltaH, defaultLeftW + defaultBottomW
				+ defaultBottomDeltaW + defaultBottomW, defaultCenterY + defaultCenterH + defaultCenterChildDeltaW
				+ defaultCenterChildH + defaultBottomDeltaH + defaultBottomH);
		b.viewRect = r;
		b.viewName = "";
		id = GlobalVars.d.insertToComponent("RC_" + GlobalVars.currentRC.id, b.viewType, r, r, b.viewPage, b.viewState);
		b.viewRealId = id;
		GlobalVars.d.createKeyTable("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId);
		GlobalVars.d.insertToKey("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId, b.viewState, b.viewName);
		GlobalVars.allBaseViews.add(b);

		b = new GYRoundShapeButton(getApplicationContext(), true, getProperBarSize(), JJBUTTON.GYDVDRANDOM);
		b.viewPage = 0;
		b.viewType = JJBUTTON.GYDVDRANDOM.getValue();
		b.viewState = 1;
		r = new Rect(defaultLeftW + defaultBottomW + defaultBottomDeltaW, defaultCenterY + defaultCenterH
				+ defaultCenterChildDeltaW + defaultCenterChildH + defaultBottomDeltaH * 2 + defaultBottomH,
				defaultLeftW + defaultBottomW + defaultBottomDeltaW + defaultBottomW, defaultCenterY + defaultCenterH
						+ defaultCenterChildDeltaW + defaultCenterChildH + defaultBottomDeltaH * 2 + defaultBottomH * 2);
		b.viewRect = r;
		b.viewName = "";
		id = GlobalVars.d.insertToComponent("RC_" + GlobalVars.currentRC.id, b.viewType, r, r, b.viewPage, b.viewState);
		b.viewRealId = id;
		GlobalVars.d.createKeyTable("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId);
		GlobalVars.d.insertToKey("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId, b.viewState, b.viewName);
		GlobalVars.allBaseViews.add(b);

		b = new GYRoundShapeButton(getApplicationContext(), true, getProperBarSize(), JJBUTTON.GYDVDPLUS);
		b.viewPage = 0;
		b.viewType = JJBUTTON.GYDVDPLUS.getValue();
		b.viewState = 1;
		// The third column starts at 282 + 75 + 146 = 503 and ends at 644, leaving a 76 pixel
		// right margin.
		r = new Rect(defaultBottomW * 2 + defaultLeftW + defaultBottomDeltaW * 2, defaultCenterY + defaultCenterH
				+ defaultCenterChildDeltaW + defaultCenterChildH + defaultBottomDeltaH, defaultBottomW * 2
				+ defaultLeftW + defaultBottomDeltaW * 2 + defaultBottomW, defaultCenterY + defaultCenterH
				+ defaultCenterChildDeltaW + defaultCenterChildH + defaultBottomDeltaH + defaultBottomH);
		b.viewRect = r;
		b.viewName = "";
		id = GlobalVars.d.insertToComponent("RC_" + GlobalVars.currentRC.id, b.viewType, r, r, b.viewPage, b.viewState);
		b.viewRealId = id;
		GlobalVars.d.createKeyTable("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId);
		GlobalVars.d.insertToKey("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId, b.viewState, b.viewName);
		GlobalVars.allBaseViews.add(b);

		b = new GYRoundShapeButton(getApplicationContext(), true, getProperBarSize(), JJBUTTON.GYDVDMINUS);
		b.viewPage = 0;
		b.viewType = JJBUTTON.GYDVDMINUS.getValue();
		b.viewState = 1;
		r = new Rect(defaultBottomW * 2 + defaultLeftW + defaultBottomDeltaW * 2, defaultCenterY + defaultCenterH
				+ defaultCenterChildDeltaW + defaultCenterChildH + defaultBottomDeltaH * 2 + defaultBottomH,
				defaultBottomW * 2 + defaultLeftW + defaultBottomDeltaW * 2 + defaultBottomW, defaultCenterY
						+ defaultCenterH + defaultCenterChildDeltaW + defaultCenterChildH + defaultBottomDeltaH * 2
						+ defaultBottomH * 2);
		b.viewRect = r;
		b.viewName = "";
		id = GlobalVars.d.insertToComponent("RC_" + GlobalVars.currentRC.id, b.viewType, r, r, b.viewPage, b.viewState);
		b.viewRealId = id;
		GlobalVars.d.createKeyTable("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId);
		GlobalVars.d.insertToKey("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId, b.viewState, b.viewName);
		GlobalVars.allBaseViews.add(b);

		// second page: 4 x 3 grid of number keys
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 3; j++) {
				b = new GYRoundButton(getApplicationContext(), true, getProperBarSize());
				// The number keys go on page 1, the second page of the remote.
				b.viewPage = 1;
				b.viewType = JJBUTTON.GYROUND.getValue();
				b.viewState = 1;
				// The cell left edge is pad + j * (key + column gap). For 720 wide, column 2
				// starts at 68 + 2 * 209 = 486.
				r = new Rect(j * defaultRoundW + defaultRoundPadW + j * defaultRoundDeltaW, i * defaultRoundH
						+ defaultRoundPadH + i * defaultRoundDeltaH, j * defaultRoundW + defaultRoundPadW + j
						* defaultRoundDeltaW + defaultRoundW, i * defaultRoundH + defaultRoundPadH + i * defaultRoundDeltaH
						+ defaultRoundH);
				// Rows follow the same pattern: the last row starts at 3 * 166 + 68 + 3 * 160 =
				// 1046 and ends at 1212, leaving the 68 pixel pad below for 720 x 1280.
				b.viewRect = r;
				// The cell index i * 3 + j runs from 0 to 11: cells 0 to 8 are labelled 1 to 9,
				// cell 10 is 0, and cells 9 and 11 are left blank, as on a phone keypad.
				if (i * 3 + j < 9) {
					b.viewName = String.format("%d", i * 3 + j + 1);
				} else if (i * 3 + j == 9) {
					b.viewName = "";
				} else if (i * 3 + j == 10) {
					b.viewName = "0";
				} else if (i * 3 + j == 11) {
					b.viewName = "";
				}
				id = GlobalVars.d.insertToComponent("RC_" + GlobalVars.currentRC.id, b.viewType, r, r, b.viewPage,
						b.viewState);
				b.viewRealId = id;
				GlobalVars.d.createKeyTable("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId);
				GlobalVars.d.insertToKey("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId, b.viewState, b.viewName);
				GlobalVars.allBaseViews.add(b);
			}
		}
	}

	/**
	 * This is the TV layout. Power and mute sit in the top corners, the direction pad is centred
	 * beneath them, and exit and return sit under the pad. Below that, volume and channel are on
	 * the sides, with two text keys between them. Page 1 is the number pad.
	 */
	private void loadDefaultRCComponent() {
		BaseView b = null;
		Rect r = null;
		int id = 0;
		GlobalVars.allBaseViews.clear();

		// For 720 x 1280: power and mute 113, the pad 441, exit and return 136 by 115, volume and
		// channel 79 by 325, the text keys 232 by 125.
		int defaultShutdownW = (int) Math.rint(0.1574f * Configure.realScreenWidth);
		int defaultShutdownH = defaultShutdownW;

		int defaultNoSoundW = defaultShutdownW;
		int defaultNoSoundH = defaultNoSoundW;

		int defaultDirW = (int) Math.rint(0.6123f * Configure.realScreenWidth);
		int defaultDirH = defaultDirW;

		int defaultRectButtonW = (int) Math.rint(0.1882f * Configure.realScreenWidth);
		int defaultRectButtonH = (int) Math.rint(0.0897f * Configure.realScreenHeight);

		int defaultVolW = (int) Math.rint(0.1104f * Configure.realScreenWidth);
		int defaultVolH = (int) Math.rint(0.2538f * Configure.realScreenHeight);

		int defaultRoundRectW = (int) Math.rint(0.3226f * Configure.realScreenWidth);
		int defaultRoundRectH = (int) Math.rint(0.0974f * Configure.realScreenHeight);

		// The height is split into three gaps. Half the top-key height and half the rect-key
		// height are counted, matching how the pad and the volume band are offset. For 720 x 1280:
		// rint((1280 - (56.5 + 57.5 + 441 + 325)) / 3.0) = 133.
		int defaultDeltaH = (int) Math.rint((Configure.realScreenHeight - (defaultShutdownH / 2.0f
				+ defaultRectButtonH / 2.0f + defaultDirH + defaultVolH)) / 3.0f);
		// The subtraction and "/ 2" are integer arithmetic, so the value is already truncated
		// before rint runs. For 720 wide: (720 - 577) / 2 = 71.
		int defaultDeltaW = (int) Math.rint((Configure.realScreenWidth - (defaultRectButtonW + defaultDirW)) / 2);

		int defaultRoundW = (int) Math.rint(0.2309f * Configure.realScreenWidth);
		int defaultRoundH = defaultRoundW;

		int defaultRoundPadW = (int) Math.rint(0.09375f * Configure.realScreenWidth);
		int defaultRoundPadH = defaultRoundPadW;

		int defaultRoundDeltaW = (int) Math.rint((Configure.realScreenWidth - defaultRoundPadW * 2 - defaultRoundW * 3) / 2.0f);
		int defaultRoundDeltaH = (int) Math.rint((Configure.realScreenHeight - defaultRoundPadH * 2 - defaultRoundH * 4) / 3.0f);

		b = new GYRoundShapeButton(getApplicationContext(), true, getProperBarSize(), JJBUTTON.GYROUNDSW);
		b.viewPage = 0;
		b.viewType = JJBUTTON.GYROUNDSW.getValue();
		b.viewState = 1;
		// For 720 x 1280 the power key spans (71, 133) to (184, 246).
		r = new Rect(defaultDeltaW, defaultDeltaH, defaultDeltaW + defaultShutdownW, defaultDeltaH + defaultShutdownH);
		b.viewRect = r;
		b.viewName = "";
		id = GlobalVars.d.insertToComponent("RC_" + GlobalVars.currentRC.id, b.viewType, r, r, b.viewPage, b.viewState);
		b.viewRealId = id;
		GlobalVars.d.createKeyTable("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId);
		GlobalVars.d.insertToKey("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId, b.viewState, b.viewName);
		GlobalVars.allBaseViews.add(b);

		b = new GYRoundShapeButton(getApplicationContext(), true, getProperBarSize(), JJBUTTON.GYTVROUNDNOSOUND);
		b.viewPage = 0;
		b.viewType = JJBUTTON.GYTVROUNDNOSOUND.getValue();
		b.viewState = 1;
		// Mute mirrors power: it ends 71 pixels from the right edge, spanning x 536 to 649.
		r = new Rect(Configure.realScreenWidth - defaultDeltaW - defaultNoSoundW, defaultDeltaH,
				Configure.realScreenWidth - defaultDeltaW, defaultDeltaH + defaultNoSoundW);
		b.viewRect = r;
		b.viewName = "";
		id = GlobalVars.d.insertToComponent("RC_" + GlobalVars.currentRC.id, b.viewType, r, r, b.viewPage, b.viewState);
		b.viewRealId = id;
		GlobalVars.d.createKeyTable("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId);
		GlobalVars.d.insertToKey("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId, b.viewState, b.viewName);
		GlobalVars.allBaseViews.add(b);

		b = new GYDirController(getApplicationContext(), true, getProperBarSize());
		b.viewPage = 0;
		b.viewType = JJBUTTON.GYTVDIR.getValue();
		b.viewState = 1;
		// The pad starts half a top-key height below the top gap, so it rises into the band
		// occupied by power and mute.
		r = new Rect((Configure.realScreenWidth - defaultDirW) / 2, defaultNoSoundH / 2 + defaultDeltaH,
				Configure.realScreenWidth / 2 + defaultDirW / 2, defaultNoSoundH / 2 + defaultDeltaH + defaultDirH);
		// For 720 x 1280 the pad spans x 139 to 580 and y 189 to 630; the top uses 113 / 2 = 56.
		b.viewRect = r;
		b.viewName = "";
		id = GlobalVars.d.insertToComponent("RC_" + GlobalVars.currentRC.id, b.viewType, r, r, b.viewPage, b.viewState);
		b.viewRealId = id;
		GlobalVars.d.createKeyTable("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId);
		// one key per direction, states 5 to 9
		GlobalVars.d.insertToKey("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId, 5, b.viewName + "UP");
		// No key is seeded for the default state 1; the pad has only these five keys.
		GlobalVars.d.insertToKey("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId, 6, b.viewName + "RIGHT");
		GlobalVars.d.insertToKey("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId, 7, b.viewName + "DOWN");
		GlobalVars.d.insertToKey("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId, 8, b.viewName + "LEFT");
		GlobalVars.d.insertToKey("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId, 9, b.viewName + "CENTER");
		GlobalVars.allBaseViews.add(b);

		b = new GYRectShapeButton(getApplicationContext(), true, getProperBarSize(), JJBUTTON.GYTVEXIT);
		b.viewPage = 0;
		b.viewType = JJBUTTON.GYTVEXIT.getValue();
		b.viewState = 1;
		r = new Rect(defaultDeltaW, defaultNoSoundH / 2 + defaultDeltaH + defaultDirH, defaultDeltaW
				+ defaultRectButtonW, defaultNoSoundH / 2 + defaultDeltaH + defaultDirH + defaultRectButtonH);
		b.viewRect = r;
		b.viewName = "";
		id = GlobalVars.d.insertToComponent("RC_" + GlobalVars.currentRC.id, b.viewType, r, r, b.viewPage, b.viewState);
		b.viewRealId = id;
		GlobalVars.d.createKeyTable("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId);
		GlobalVars.d.insertToKey("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId, b.viewState, b.viewName);
		GlobalVars.allBaseViews.add(b);

		b = new GYRectShapeButton(getApplicationContext(), true, getProperBarSize(), JJBUTTON.GYTVRETURN);
		b.viewPage = 0;
		b.viewType = JJBUTTON.GYTVRETURN.getValue();
		b.viewState = 1;
		// Return mirrors exit from the right edge: x 513 to 649.
		r = new Rect(Configure.realScreenWidth - defaultDeltaW - defaultRectButtonW, defaultNoSoundH / 2 + defaultDeltaH
				+ defaultDirH, Configure.realScreenWidth - defaultDeltaW, defaultNoSoundH / 2 + defaultDeltaH
				+ defaultDirH + defaultRectButtonH);
		b.viewRect = r;
		b.viewName = "";
		id = GlobalVars.d.insertToComponent("RC_" + GlobalVars.currentRC.id, b.viewType, r, r, b.viewPage, b.viewState);
		b.viewRealId = id;
		GlobalVars.d.createKeyTable("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId);
		GlobalVars.d.insertToKey("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId, b.viewState, b.viewName);
		GlobalVars.allBaseViews.add(b);

		b = new GYTwoButton(getApplicationContext(), true, getProperBarSize(), JJBUTTON.GYTVVOL);
		b.viewPage = 0;
		b.viewType = JJBUTTON.GYTVVOL.getValue();
		b.viewState = 1;
		// The volume band starts two gaps plus the full power height plus the pad height down: 266
		// + 113 + 441 = 820, ending at 1145, from x 71 to 150.
		r = new Rect(defaultDeltaW, defaultDeltaH * 2 + defaultShutdownH + defaultDirH, defaultDeltaW + defaultVolW,
				defaultDeltaH * 2 + defaultShutdownH + defaultDirH + defaultVolH);
		b.viewRect = r;
		b.viewName = "";
		id = GlobalVars.d.insertToComponent("RC_" + GlobalVars.currentRC.id, b.viewType, r, r, b.viewPage, b.viewState);
		b.viewRealId = id;
		GlobalVars.d.createKeyTable("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId);
		// Volume and channel each get two keys, state 10 for up and 11 for down, instead of the
		// default state 1.
		GlobalVars.d.insertToKey("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId, 10, b.viewName + "TWO_UP");
		// Without a state 1 key, the button's default viewState of 1 has no stored name.
		GlobalVars.d.insertToKey("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId, 11, b.viewName + "TWO_DOWN");
		GlobalVars.allBaseViews.add(b);

		b = new GYTwoButton(getApplicationContext(), true, getProperBarSize(), JJBUTTON.GYTVCH);
		b.viewPage = 0;
		b.viewType = JJBUTTON.GYTVCH.getValue();
		b.viewState = 1;
		// Channel mirrors volume on the right: x 570 to 649.
		r = new Rect(Configure.realScreenWidth - defaultDeltaW - defaultVolW, defaultDeltaH * 2 + defaultShutdownH
				+ defaultDirH, Configure.realScreenWidth - defaultDeltaW, defaultDeltaH * 2 + defaultShutdownH
				+ defaultDirH + defaultVolH);
		b.viewRect = r;
		b.viewName = "";
		id = GlobalVars.d.insertToComponent("RC_" + GlobalVars.currentRC.id, b.viewType, r, r, b.viewPage, b.viewState);
		b.viewRealId = id;
		GlobalVars.d.createKeyTable("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId);
		GlobalVars.d.insertToKey("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId, 10, b.viewName + "TWO_UP");
		GlobalVars.d.insertToKey("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId, 11, b.viewName + "TWO_DOWN");
		GlobalVars.allBaseViews.add(b);

		b = new GYRoundRectButton(getApplicationContext(), true, getProperBarSize());
		b.viewPage = 0;
		b.viewType = JJBUTTON.GYROUNDRECT.getValue();
		b.viewState = 1;
		// The first text key is centred at the top of the band: x 244 to 476, y 820 to 945.
		r = new Rect((Configure.realScreenWidth - defaultRoundRectW) / 2, defaultDeltaH * 2 + defaultShutdownH
				+ defaultDirH, Configure.realScreenWidth / 2 + defaultRoundRectW / 2, defaultDeltaH * 2
				+ defaultShutdownH + defaultDirH + defaultRoundRectH);
		b.viewRect = r;
		b.viewName = this.getResources().getString(R.string.default_tv_film);
		id = GlobalVars.d.insertToComponent("RC_" + GlobalVars.currentRC.id, b.viewType, r, r, b.viewPage, b.viewState);
		b.viewRealId = id;
		GlobalVars.d.createKeyTable("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId);
		GlobalVars.d.insertToKey("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId, b.viewState, b.viewName);
		GlobalVars.allBaseViews.add(b);

		b = new GYRoundRectButton(getApplicationContext(), true, getProperBarSize());
		b.viewPage = 0;
		b.viewType = JJBUTTON.GYROUNDRECT.getValue();
		b.viewState = 1;
		// The second text key is aligned with the bottom of the volume and channel band. The first
		// is aligned with its top.
		r = new Rect((Configure.realScreenWidth - defaultRoundRectW) / 2, defaultDeltaH * 2 + defaultShutdownH
				+ defaultDirH + defaultVolH - defaultRoundRectH, Configure.realScreenWidth / 2 + defaultRoundRectW / 2,
				defaultDeltaH * 2 + defaultShutdownH + defaultDirH + defaultVolH);
		// The second ends at 1145 and starts at 1020, leaving a 75 pixel gap between the two text
		// keys.
		b.viewRect = r;
		b.viewName = this.getResources().getString(R.string.default_tv_music);
		id = GlobalVars.d.insertToComponent("RC_" + GlobalVars.currentRC.id, b.viewType, r, r, b.viewPage, b.viewState);
		b.viewRealId = id;
		GlobalVars.d.createKeyTable("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId);
		GlobalVars.d.insertToKey("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId, b.viewState, b.viewName);
		GlobalVars.allBaseViews.add(b);

		// second page: 4 x 3 grid of number keys
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 3; j++) {
				b = new GYRoundButton(getApplicationContext(), true, getProperBarSize());
				b.viewPage = 1;
				b.viewType = JJBUTTON.GYROUND.getValue();
				b.viewState = 1;
				r = new Rect(j * defaultRoundW + defaultRoundPadW + j * defaultRoundDeltaW, i * defaultRoundH
						+ defaultRoundPadH + i * defaultRoundDeltaH, j * defaultRoundW + defaultRoundPadW + j
						* defaultRoundDeltaW + defaultRoundW, i * defaultRoundH + defaultRoundPadH + i * defaultRoundDeltaH
						+ defaultRoundH);
				b.viewRect = r;
				if (i * 3 + j < 9) {
					b.viewName = String.format("%d", i * 3 + j + 1);
				} else if (i * 3 + j == 9) {
					b.viewName = "";
				} else if (i * 3 + j == 10) {
					b.viewName = "0";
				} else if (i * 3 + j == 11) {
					b.viewName = "";
				}
				id = GlobalVars.d.insertToComponent("RC_" + GlobalVars.currentRC.id, b.viewType, r, r, b.viewPage,
						b.viewState);
				b.viewRealId = id;
				GlobalVars.d.createKeyTable("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId);
				GlobalVars.d.insertToKey("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId, b.viewState, b.viewName);
				GlobalVars.allBaseViews.add(b);
			}
		}
	}

	/**
	 * run() executes on the Timer's background thread, not the UI thread.
	 */
	public class CheckTimerTask extends TimerTask {
		@Override
		public void run() {
			// DevicesTab redraws its rows when the answers to this check arrive.
			checkSlaveOnline();
		}
	}

	/**
	 * Runs every 5 s on the timer thread and reads GlobalVars.currentRC, which listItemClick
	 * replaces on the main thread.
	 */
	public class ResponseTimerTask extends TimerTask {
		@Override
		public void run() {
			// Only type 7 items are polled. With keep-alive on, the panel is sent with false.
			// Otherwise it is sent with true, and only while the gateway is reported online.
			if (GlobalVars.currentRC.type == 7) {
				// The service is reached through GlobalVars.mContext, the latest main screen set
				// in onCreate.
				if (GlobalVars.mContext.chatService != null) {
					if (GlobalVars.mContext.chatService.getKeepAlive()) {
						// The remote's addr and type are narrowed to bytes, and the value 0x00
						// asks only for the state; the panel's answer comes back as
						// BROADCAST_CONTROL_RESPONSE and is applied by showPanelState.
						GlobalVars.mContext.chatService.controlPanel(GlobalVars.currentRC.addr, (byte) GlobalVars.currentRC.type, false,
								(byte) 0x00);
					} else {
						// Without keep-alive and with the gateway offline, no request is sent at
						// all.
						if (GlobalVars.mContext.chatService.getGatewayOnline()) {
							GlobalVars.mContext.chatService.controlPanel(GlobalVars.currentRC.addr, (byte) GlobalVars.currentRC.type, true,
									(byte) 0x00);
						}
					}
				}
			}
		}
	}

	/**
	 * Without keep-alive every key press goes through the gateway's relay. SmartMain counts them
	 * in clickCount, and this task warns when a second holds more than MAX_CLICKS of them.
	 */
	public class CheckCountTimerTask extends TimerTask {
		@Override
		public void run() {
			// With MAX_CLICKS 3, five presses in one second send the warning while three do not.
			if (clickCount > MAX_CLICKS) {
				// The dialog is shown through mHandler on the main thread, as this runs on the
				// timer thread.
				mHandler.sendEmptyMessage(GlobalVars.MESSAGE_CLICK_TOO_FAST);
			}
			// The count is cleared after every check, so each second is judged on its own.
			clickCount = 0;
		}
	}
}
