/*
 * An Android activity that hosts a sliding left menu fragment beside a content fragment, and
 * rebuilds the content whenever the menu reports a selected entry. onCreate places both fragments,
 * registers itself as the menu's click listener and opens the two SQLCipher databases through
 * helpers stored in GlobalVars. On the first onResume it asks the menu fragment to load its
 * default entry. Each selection reaches listItemClick, which reads that entry's component rows,
 * turns each row into a BaseView subclass in GlobalVars.allBaseViewsChoose, has the content
 * fragment lay them out, and then styles the header and background from the entry's skin and
 * background id. Most state is shared through static fields on GlobalVars and Configure, not kept
 * in this class.
 */
package com.mirozo.tlsmart;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Vibrator;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.Window;
import android.widget.RelativeLayout;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.mirozo.tlsmart.custom.CustomDialog;
import com.mirozo.tlsmart.custom.DialogItem;
import com.mirozo.tlsmart.enumeration.JJBUTTON;
import com.mirozo.tlsmart.services.DeviceElement;
import com.mirozo.tlsmart.services.IChatService;
import com.mirozo.tlsmart.util.ComponentData;
import com.mirozo.tlsmart.util.DBHelper;
import com.mirozo.tlsmart.util.DensityUtil;
import com.mirozo.tlsmart.util.DeviceData;
import com.mirozo.tlsmart.util.GlobalVars;
import com.mirozo.tlsmart.util.IMGDBHelper;
import com.mirozo.tlsmart.util.LeftItemData;
import com.mirozo.tlsmart.util.MyListItemClickListener;
import com.mirozo.tlsmart.util.UpdateManager;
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
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * The MyListItemClickListener interface is how leftFragment reports a chosen entry back to this
 * activity; init registers the activity for it.
 */
public class MainActivityChoose extends SlidingFragmentActivity implements MyListItemClickListener {

	/**
	 * Taken from getSlidingMenu in onCreate and configured there, after both content views are
	 * set.
	 */
	public SlidingMenu mSlidingMenu;

	/**
	 * Written only by serviceConnection's callbacks, so it is null before a connection is made and
	 * again after a disconnect.
	 */
	public IChatService chatService;

	public Dialog studying;

	public Context setting;

	public Dialog waiting;

	/**
	 * The content fragment that listItemClick fills and styles. It is created in onCreate, so any
	 * method here that reaches it relies on onCreate having run.
	 */
	public SmartMainChoose viewPageFragment;

	/**
	 * The menu fragment whose item clicks come back through listItemClick, and whose loadDefaultRC
	 * is called once from onResume.
	 */
	public MenuFragmentChoose leftFragment;

	private ArrayList<DialogItem> mStudyItems = new ArrayList<DialogItem>();

	private ArrayList<DialogItem> mCreateTypeItems = new ArrayList<DialogItem>();

	private boolean isGenerate;

	public boolean isConnectd;

	/**
	 * Set to true at the end of onCreate and cleared by the first onResume, so loadDefaultRC runs
	 * once per creation of the activity, not on every resume.
	 */
	public boolean isLoadRC;

	private boolean onlyExecuteOne;

	private boolean onlyOneTip;

	public boolean isExit;

	private UpdateManager mUpdateManager;

	public int clickCount;

	public int num = 1;

	private Timer checkTimer;

	public Timer checkClickCount;

	public MainActivity.CheckCountTimerTask checkClickCountTask;

	private Timer responseTimer;

	private SensorManager sensorManager;

	private Vibrator vibrator;

	/**
	 * Casts the binder straight to IChatService. A binder of any other type makes the cast throw
	 * ClassCastException inside onServiceConnected.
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

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stored before any fragment exists, because every BaseView built in listItemClick takes
		// GlobalVars.mContextChoose as its context.
		GlobalVars.mContextChoose = this;
		// Window features must be requested before setContentView; asking afterwards makes Android
		// throw, so this order has to stay.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setTitle("Home");
		setContentView(R.layout.frame_content);
		// The layout placed behind the sliding panel. It provides the R.id.left_menu container
		// that the transaction below fills.
		setBehindContentView(R.layout.frame_left_menu);
		mSlidingMenu = this.getSlidingMenu();
		// Configures the menu to open from the left with a shadow, an offset, a 0.35 fade and
		// swipe-to-open anywhere on the screen. The dimensions and the shadow come from resources.
		mSlidingMenu.setMode(SlidingMenu.LEFT);
		mSlidingMenu.setShadowDrawable(R.drawable.drawer_shadow);
		mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		mSlidingMenu.setFadeDegree(0.35f);
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		viewPageFragment = new SmartMainChoose();
		leftFragment = new MenuFragmentChoose();

		// Both containers are filled in one transaction. commit only schedules it, so neither
		// fragment has a view yet when onCreate returns.
		FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
		t.replace(R.id.left_menu, leftFragment);
		t.replace(R.id.content, viewPageFragment);
		t.commit();
		// Needs leftFragment to exist already, which is why it runs after the fragments are
		// constructed.
		init();

		isLoadRC = true;

		// If both database files are absent, finish is requested. finish does not leave onCreate,
		// so the steps below still run in that case.
		File file1 = this.getDatabasePath("SmartHome.db");
		File file2 = this.getDatabasePath("SmartHomeIMAGE.db");
		if (!file1.exists() && !file2.exists()) {
			this.finish();
		}

		// Loads SQLCipher's native libraries. It must come before either helper opens a SQLCipher
		// database.
		SQLiteDatabase.loadLibs(this);

		// When the file is missing, mkdirs creates the whole path as folders and delete then
		// removes only the last one. For example, .../databases/SmartHome.db leaves the databases
		// folder in place and no SmartHome.db entry.
		File dbPath = getDatabasePath("SmartHome.db");
		if (!dbPath.exists()) {
			dbPath.mkdirs();
			dbPath.delete();
		}
		// After that step this is false exactly when the database file was missing, and
		// createDataBase receives it to tell the two cases apart.
		boolean exists = (dbPath.exists());
		GlobalVars.d = new DBHelper();
		GlobalVars.d.createDataBase(dbPath, exists);

		File imgPath = getDatabasePath("SmartHomeIMAGE.db");
		if (!dbPath.exists()) {
			dbPath.mkdirs();
			dbPath.delete();
		}
		// Recomputed from imgPath, so the image helper gets its own file's state and not the main
		// database's.
		exists = (imgPath.exists());
		GlobalVars.imgd = new IMGDBHelper();
		GlobalVars.imgd.createDataBase(imgPath, exists);

		GlobalVars.isSharing = false;
		// Marks the shared current entry with id -1 until listItemClick replaces the whole object
		// with the selected item.
		GlobalVars.currentRCChoose.id = -1;
	}

	private void init() {
		leftFragment.setListItemClickListener(this);
	}

	/**
	 * The switch has only a default branch, so every menu item goes straight to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	public void showLeft() {
	}

	public void showRight() {

	}

	/**
	 * HOME is reported as consumed. The first BACK press clears the two choose-state flags and
	 * then finishes. A repeat count of 0 limits this to the first event while BACK is held. super
	 * is never called, so default key handling does not run from here, and every key other than
	 * HOME returns false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			GlobalVars.isSceneChooseState = false;
			GlobalVars.isTimerChooseState = false;

			finish();
		}
		return false;
	}
	
	/**
	 * Passes 18 to DensityUtil.dip2px with the application context. The result is the bar size
	 * given to every BaseView constructor in listItemClick.
	 */
	private int getProperBarSize(){
		int height = DensityUtil.dip2px(getApplicationContext(), 18);
		return height;
	}

	public void connectDevice() {

	}

	/**
	 * Makes the clicked item the current entry, stores it as the last setting and derives the
	 * title. It then rebuilds GlobalVars.allBaseViewsChoose from the entry's component table
	 * before layout and styling. The list is filled completely before the fragment lays it out.
	 */
	@Override
	public void listItemClick(LeftItemData leftItem) {
		// Cleared first, so views from the previously selected entry cannot remain among the new
		// ones.
		GlobalVars.allBaseViewsChoose.clear();
		GlobalVars.currentRCChoose = leftItem;
		// Each selection starts on the first page.
		Configure.curentPageChoose = 0;

		// Component table name for this entry; for example, id 5 gives "RC_5".
		String table = "RC_" + leftItem.id;

		GlobalVars.d.updateSettingLast(leftItem.id);
		// The casts keep only the low 8 bits. A stored value of 300 would become 44. SKIN later
		// chooses which header style is applied.
		GlobalVars.RC_CARRIER = (byte) GlobalVars.d.getRCCarrier(leftItem.id);
		GlobalVars.RC_TIMECARRIER = (byte) GlobalVars.d.getRCCarrier(leftItem.id);
		GlobalVars.SKIN = (byte) leftItem.theme;

		// An addr of 0 puts the device from getChooseFromDevieList in the title, or the
		// create_rc_gateway string when there is none. Any other addr looks up the slave with that
		// address and falls back to the bare name if none is found.
		if (GlobalVars.currentRCChoose.addr == 0) {
			DeviceData dev = GlobalVars.d.getChooseFromDevieList();
			if (dev != null) {
				viewPageFragment.setTitle(GlobalVars.currentRCChoose.name + "(" + dev.name + ")");
			} else {
				viewPageFragment.setTitle(GlobalVars.currentRCChoose.name + "("
						+ this.getResources().getString(R.string.create_rc_gateway) + ")");
			}
		} else {
			DeviceElement e = GlobalVars.d.getOneFromSlaveList(GlobalVars.currentRCChoose.addr);
			if (e != null) {
				viewPageFragment.setTitle(GlobalVars.currentRCChoose.name + "(" + e.name + ")");
			} else {
				viewPageFragment.setTitle(GlobalVars.currentRCChoose.name);
			}
		}
		List<ComponentData> cList = GlobalVars.d.getAllFromComponentTable(table);

		// Declared outside the loop, so the variable keeps its value from one row to the next.
		BaseView base = null;
		for (ComponentData c : cList) {
			// c.type is used as an index into JJBUTTON.values(). A value below 0 or at least
			// values().length throws ArrayIndexOutOfBoundsException and stops the rebuild partway,
			// with the list already cleared.
			System.out.println("JJBUTTON.values()[c.type] => " + JJBUTTON.values()[c.type]);
			// Each case builds the matching view class and copies the row's page, rect and id onto
			// it. It records the type through getValue and appends the view. Several types share
			// one class and are told apart by the JJBUTTON argument: six AC types use GYACButton
			// and the fan types use GYFanButton.
			switch (JJBUTTON.values()[c.type]) {
			case GYACHEAT:
				base = new GYACButton(GlobalVars.mContextChoose, true, getProperBarSize(), JJBUTTON.GYACHEAT);
				base.viewPage = c.page;
				base.viewRect = c.prect;
				base.viewRealId = c.id;
				base.viewType = JJBUTTON.GYACHEAT.getValue();
				GlobalVars.allBaseViewsChoose.add(base);
				break;
			case GYACCOOL:
				base = new GYACButton(GlobalVars.mContextChoose, true, getProperBarSize(), JJBUTTON.GYACCOOL);
				base.viewPage = c.page;
				base.viewRect = c.prect;
				base.viewRealId = c.id;
				base.viewType = JJBUTTON.GYACCOOL.getValue();
				GlobalVars.allBaseViewsChoose.add(base);
				break;
			case GYACWIND:
				base = new GYACButton(GlobalVars.mContextChoose, true, getProperBarSize(), JJBUTTON.GYACWIND);
				base.viewPage = c.page;
				base.viewRect = c.prect;
				base.viewRealId = c.id;
				base.viewType = JJBUTTON.GYACWIND.getValue();
				GlobalVars.allBaseViewsChoose.add(base);
				break;
			case GYACDRY:
				base = new GYACButton(GlobalVars.mContextChoose, true, getProperBarSize(), JJBUTTON.GYACDRY);
				base.viewPage = c.page;
				base.viewRect = c.prect;
				base.viewRealId = c.id;
				base.viewType = JJBUTTON.GYACDRY.getValue();
				GlobalVars.allBaseViewsChoose.add(base);
				break;
			case GYACAUTO:
				base = new GYACButton(GlobalVars.mContextChoose, true, getProperBarSize(), JJBUTTON.GYACAUTO);
				base.viewPage = c.page;
				base.viewRect = c.prect;
				base.viewRealId = c.id;
				base.viewType = JJBUTTON.GYACAUTO.getValue();
				GlobalVars.allBaseViewsChoose.add(base);
				break;
			case GYACSW:
				base = new GYACButton(GlobalVars.mContextChoose, true, getProperBarSize(), JJBUTTON.GYACSW);
				base.viewPage = c.page;
				base.viewRect = c.prect;
				base.viewRealId = c.id;
				base.viewType = JJBUTTON.GYACSW.getValue();
				GlobalVars.allBaseViewsChoose.add(base);
				break;
			// The direction controller and several plain shapes below take no JJBUTTON argument,
			// so their class alone decides their behavior.
			case GYTVDIR:
				base = new GYDirController(GlobalVars.mContextChoose, true, getProperBarSize());
				base.viewPage = c.page;
				base.viewRect = c.prect;
				base.viewRealId = c.id;
				base.viewType = JJBUTTON.GYTVDIR.getValue();
				GlobalVars.allBaseViewsChoose.add(base);
				break;
			case GYROUNDSW:
				base = new GYRoundShapeButton(GlobalVars.mContextChoose, true, getProperBarSize(), JJBUTTON.GYROUNDSW);
				base.viewPage = c.page;
				base.viewRect = c.prect;
				base.viewRealId = c.id;
				base.viewType = JJBUTTON.GYROUNDSW.getValue();
				GlobalVars.allBaseViewsChoose.add(base);
				break;
			case GYTVROUNDNOSOUND:
				base = new GYRoundShapeButton(GlobalVars.mContextChoose, true, getProperBarSize(), JJBUTTON.GYTVROUNDNOSOUND);
				base.viewPage = c.page;
				base.viewRect = c.prect;
				base.viewRealId = c.id;
				base.viewType = JJBUTTON.GYTVROUNDNOSOUND.getValue();
				GlobalVars.allBaseViewsChoose.add(base);
				break;
			case GYTVEXIT:
				base = new GYRectShapeButton(GlobalVars.mContextChoose, true, getProperBarSize(), JJBUTTON.GYTVEXIT);
				base.viewPage = c.page;
				base.viewRect = c.prect;
				base.viewRealId = c.id;
				base.viewType = JJBUTTON.GYTVEXIT.getValue();
				GlobalVars.allBaseViewsChoose.add(base);
				break;
			case GYTVRETURN:
				base = new GYRectShapeButton(GlobalVars.mContextChoose, true, getProperBarSize(), JJBUTTON.GYTVRETURN);
				base.viewPage = c.page;
				base.viewRect = c.prect;
				base.viewRealId = c.id;
				base.viewType = JJBUTTON.GYTVRETURN.getValue();
				GlobalVars.allBaseViewsChoose.add(base);
				break;
			case GYTVVOL:
				base = new GYTwoButton(GlobalVars.mContextChoose, true, getProperBarSize(), JJBUTTON.GYTVVOL);
				base.viewPage = c.page;
				base.viewRect = c.prect;
				base.viewRealId = c.id;
				base.viewType = JJBUTTON.GYTVVOL.getValue();
				GlobalVars.allBaseViewsChoose.add(base);
				break;
			case GYTVCH:
				base = new GYTwoButton(GlobalVars.mContextChoose, true, getProperBarSize(), JJBUTTON.GYTVCH);
				base.viewPage = c.page;
				base.viewRect = c.prect;
				base.viewRealId = c.id;
				base.viewType = JJBUTTON.GYTVCH.getValue();
				GlobalVars.allBaseViewsChoose.add(base);
				break;
			case GYROUNDRECT:
				base = new GYRoundRectButton(GlobalVars.mContextChoose, true, getProperBarSize());
				base.viewPage = c.page;
				base.viewRect = c.prect;
				base.viewRealId = c.id;
				base.viewType = JJBUTTON.GYROUNDRECT.getValue();
				GlobalVars.allBaseViewsChoose.add(base);
				break;
			case GYFANSPEED:
				base = new GYFanButton(GlobalVars.mContextChoose, true, getProperBarSize(), JJBUTTON.GYFANSPEED);
				base.viewPage = c.page;
				base.viewRect = c.prect;
				base.viewRealId = c.id;
				base.viewType = JJBUTTON.GYFANSPEED.getValue();
				GlobalVars.allBaseViewsChoose.add(base);
				break;
			case GYFANO2:
				base = new GYFanButton(GlobalVars.mContextChoose, true, getProperBarSize(), JJBUTTON.GYFANO2);
				base.viewPage = c.page;
				base.viewRect = c.prect;
				base.viewRealId = c.id;
				base.viewType = JJBUTTON.GYFANO2.getValue();
				GlobalVars.allBaseViewsChoose.add(base);
				break;
			case GYFANDIR:
				base = new GYFanButton(GlobalVars.mContextChoose, true, getProperBarSize(), JJBUTTON.GYFANDIR);
				base.viewPage = c.page;
				base.viewRect = c.prect;
				base.viewRealId = c.id;
				base.viewType = JJBUTTON.GYFANDIR.getValue();
				GlobalVars.allBaseViewsChoose.add(base);
				break;
			case GYFANTIME:
				base = new GYFanButton(GlobalVars.mContextChoose, true, getProperBarSize(), JJBUTTON.GYFANTIME);
				base.viewPage = c.page;
				base.viewRect = c.prect;
				base.viewRealId = c.id;
				base.viewType = JJBUTTON.GYFANTIME.getValue();
				GlobalVars.allBaseViewsChoose.add(base);
				break;
			case GYFANWIND:
				base = new GYFanButton(GlobalVars.mContextChoose, true, getProperBarSize(), JJBUTTON.GYFANWIND);
				base.viewPage = c.page;
				base.viewRect = c.prect;
				base.viewRealId = c.id;
				base.viewType = JJBUTTON.GYFANWIND.getValue();
				GlobalVars.allBaseViewsChoose.add(base);
				break;
			case GYFANCOOLWIND:
				base = new GYFanButton(GlobalVars.mContextChoose, true, getProperBarSize(), JJBUTTON.GYFANCOOLWIND);
				base.viewPage = c.page;
				base.viewRect = c.prect;
				base.viewRealId = c.id;
				base.viewType = JJBUTTON.GYFANCOOLWIND.getValue();
				GlobalVars.allBaseViewsChoose.add(base);
				break;
			case GYSW:
				base = new GYRoundShapeButton(GlobalVars.mContextChoose, true, getProperBarSize(), JJBUTTON.GYSW);
				base.viewPage = c.page;
				base.viewRect = c.prect;
				base.viewRealId = c.id;
				base.viewType = JJBUTTON.GYSW.getValue();
				GlobalVars.allBaseViewsChoose.add(base);
				break;
			case GYOUTLET:
				base = new GYOutletButton(GlobalVars.mContextChoose, true, getProperBarSize());
				base.viewPage = c.page;
				base.viewRect = c.prect;
				base.viewRealId = c.id;
				base.viewType = JJBUTTON.GYOUTLET.getValue();
				GlobalVars.allBaseViewsChoose.add(base);
				break;
			case GYDVDMOVEOUT:
				base = new GYRoundShapeButton(GlobalVars.mContextChoose, true, getProperBarSize(), JJBUTTON.GYDVDMOVEOUT);
				base.viewPage = c.page;
				base.viewRect = c.prect;
				base.viewRealId = c.id;
				base.viewType = JJBUTTON.GYDVDMOVEOUT.getValue();
				GlobalVars.allBaseViewsChoose.add(base);
				break;
			case GYDVDPLAYSTOP:
				base = new GYRoundShapeButton(GlobalVars.mContextChoose, true, getProperBarSize(), JJBUTTON.GYDVDPLAYSTOP);
				base.viewPage = c.page;
				base.viewRect = c.prect;
				base.viewRealId = c.id;
				base.viewType = JJBUTTON.GYDVDPLAYSTOP.getValue();
				GlobalVars.allBaseViewsChoose.add(base);
				break;
			case GYDVDFORWARD:
				base = new GYRoundShapeButton(GlobalVars.mContextChoose, true, getProperBarSize(), JJBUTTON.GYDVDFORWARD);
				base.viewPage = c.page;
				base.viewRect = c.prect;
				base.viewRealId = c.id;
				base.viewType = JJBUTTON.GYDVDFORWARD.getValue();
				GlobalVars.allBaseViewsChoose.add(base);
				break;
			case GYDVDBACKWARD:
				base = new GYRoundShapeButton(GlobalVars.mContextChoose, true, getProperBarSize(), JJBUTTON.GYDVDBACKWARD);
				base.viewPage = c.page;
				base.viewRect = c.prect;
				base.viewRealId = c.id;
				base.viewType = JJBUTTON.GYDVDBACKWARD.getValue();
				GlobalVars.allBaseViewsChoose.add(base);
				break;
			case GYDVDNEXT:
				base = new GYRoundShapeButton(GlobalVars.mContextChoose, true, getProperBarSize(), JJBUTTON.GYDVDNEXT);
				base.viewPage = c.page;
				base.viewRect = c.prect;
				base.viewRealId = c.id;
				base.viewType = JJBUTTON.GYDVDNEXT.getValue();
				GlobalVars.allBaseViewsChoose.add(base);
				break;
			case GYDVDPREVIOUS:
				base = new GYRoundShapeButton(GlobalVars.mContextChoose, true, getProperBarSize(), JJBUTTON.GYDVDPREVIOUS);
				base.viewPage = c.page;
				base.viewRect = c.prect;
				base.viewRealId = c.id;
				base.viewType = JJBUTTON.GYDVDPREVIOUS.getValue();
				GlobalVars.allBaseViewsChoose.add(base);
				break;
			case GYDVDVOLPLUS:
				base = new GYRoundShapeButton(GlobalVars.mContextChoose, true, getProperBarSize(), JJBUTTON.GYDVDVOLPLUS);
				base.viewPage = c.page;
				base.viewRect = c.prect;
				base.viewRealId = c.id;
				base.viewType = JJBUTTON.GYDVDVOLPLUS.getValue();
				GlobalVars.allBaseViewsChoose.add(base);
				break;
			case GYDVDVOLMINUS:
				base = new GYRoundShapeButton(GlobalVars.mContextChoose, true, getProperBarSize(), JJBUTTON.GYDVDVOLMINUS);
				base.viewPage = c.page;
				base.viewRect = c.prect;
				base.viewRealId = c.id;
				base.viewType = JJBUTTON.GYDVDVOLMINUS.getValue();
				GlobalVars.allBaseViewsChoose.add(base);
				break;
			case GYDVDPLUS:
				base = new GYRoundShapeButton(GlobalVars.mContextChoose, true, getProperBarSize(), JJBUTTON.GYDVDPLUS);
				base.viewPage = c.page;
				base.viewRect = c.prect;
				base.viewRealId = c.id;
				base.viewType = JJBUTTON.GYDVDPLUS.getValue();
				GlobalVars.allBaseViewsChoose.add(base);
				break;
			case GYDVDMINUS:
				base = new GYRoundShapeButton(GlobalVars.mContextChoose, true, getProperBarSize(), JJBUTTON.GYDVDMINUS);
				base.viewPage = c.page;
				base.viewRect = c.prect;
				base.viewRealId = c.id;
				base.viewType = JJBUTTON.GYDVDMINUS.getValue();
				GlobalVars.allBaseViewsChoose.add(base);
				break;
			case GYDVDREPEAT:
				base = new GYRoundShapeButton(GlobalVars.mContextChoose, true, getProperBarSize(), JJBUTTON.GYDVDREPEAT);
				base.viewPage = c.page;
				base.viewRect = c.prect;
				base.viewRealId = c.id;
				base.viewType = JJBUTTON.GYDVDREPEAT.getValue();
				GlobalVars.allBaseViewsChoose.add(base);
				break;
			case GYDVDRANDOM:
				base = new GYRoundShapeButton(GlobalVars.mContextChoose, true, getProperBarSize(), JJBUTTON.GYDVDRANDOM);
				base.viewPage = c.page;
				base.viewRect = c.prect;
				base.viewRealId = c.id;
				base.viewType = JJBUTTON.GYDVDRANDOM.getValue();
				GlobalVars.allBaseViewsChoose.add(base);
				break;
			case GYROUND:
				base = new GYRoundButton(GlobalVars.mContextChoose, true, getProperBarSize());
				base.viewPage = c.page;
				base.viewRect = c.prect;
				base.viewRealId = c.id;
				base.viewType = JJBUTTON.GYROUND.getValue();
				GlobalVars.allBaseViewsChoose.add(base);
				break;
			case GYRECT:
				base = new GYRectButton(GlobalVars.mContextChoose, true, getProperBarSize());
				base.viewPage = c.page;
				base.viewRect = c.prect;
				base.viewRealId = c.id;
				base.viewType = JJBUTTON.GYRECT.getValue();
				GlobalVars.allBaseViewsChoose.add(base);
				break;
			case GYTEXT:
				base = new GYTextButton(GlobalVars.mContextChoose, true, getProperBarSize());
				base.viewPage = c.page;
				base.viewRect = c.prect;
				base.viewRealId = c.id;
				base.viewType = JJBUTTON.GYTEXT.getValue();
				GlobalVars.allBaseViewsChoose.add(base);
				break;
			case GYPNGVIEW:
				// This view's fourth constructor argument is passed as null.
				base = new GYPNGViewButton(GlobalVars.mContextChoose, true, getProperBarSize(), null);
				base.viewPage = c.page;
				base.viewRect = c.prect;
				base.viewRealId = c.id;
				base.viewType = JJBUTTON.GYPNGVIEW.getValue();
				GlobalVars.allBaseViewsChoose.add(base);
				break;
			case GYTRANSPARENT:
				base = new TransparentButton(GlobalVars.mContextChoose, true, getProperBarSize());
				base.viewPage = c.page;
				base.viewRect = c.prect;
				base.viewRealId = c.id;
				base.viewType = JJBUTTON.GYTRANSPARENT.getValue();
				GlobalVars.allBaseViewsChoose.add(base);
				break;
			// The three switch types and the A, AB and ABC buttons also read a saved state from
			// the entry's "RC_" table. For the other types viewState keeps whatever value the
			// constructor gave it.
			case GYGEEKLINKA:
				base = new GYGeeklinkSwitchButton(GlobalVars.mContextChoose, true, getProperBarSize(), JJBUTTON.GYGEEKLINKA);
				base.viewPage = c.page;
				base.viewRect = c.prect;
				base.viewRealId = c.id;
				base.viewType = JJBUTTON.GYGEEKLINKA.getValue();
				base.viewState = GlobalVars.d.getComponentState("RC_" + GlobalVars.currentRCChoose.id, base.viewRealId);
				GlobalVars.allBaseViewsChoose.add(base);
				break;
			case GYGEEKLINKB:
				base = new GYGeeklinkSwitchButton(GlobalVars.mContextChoose, true, getProperBarSize(), JJBUTTON.GYGEEKLINKB);
				base.viewPage = c.page;
				base.viewRect = c.prect;
				base.viewRealId = c.id;
				base.viewType = JJBUTTON.GYGEEKLINKB.getValue();
				base.viewState = GlobalVars.d.getComponentState("RC_" + GlobalVars.currentRCChoose.id, base.viewRealId);
				GlobalVars.allBaseViewsChoose.add(base);
				break;
			case GYGEEKLINKC:
				base = new GYGeeklinkSwitchButton(GlobalVars.mContextChoose, true, getProperBarSize(), JJBUTTON.GYGEEKLINKC);
				base.viewPage = c.page;
				base.viewRect = c.prect;
				base.viewRealId = c.id;
				base.viewType = JJBUTTON.GYGEEKLINKC.getValue();
				base.viewState = GlobalVars.d.getComponentState("RC_" + GlobalVars.currentRCChoose.id, base.viewRealId);
				GlobalVars.allBaseViewsChoose.add(base);
				break;
			case GYABUTTON:
				base = new GYAButton(GlobalVars.mContextChoose, true, getProperBarSize());
				base.viewPage = c.page;
				base.viewRect = c.prect;
				base.viewRealId = c.id;
				base.viewType = JJBUTTON.GYABUTTON.getValue();
				base.viewState = GlobalVars.d.getComponentState("RC_" + GlobalVars.currentRCChoose.id, base.viewRealId);
				GlobalVars.allBaseViewsChoose.add(base);
				break;
			case GYABBUTTON:
				base = new GYABButton(GlobalVars.mContextChoose, true, getProperBarSize());
				base.viewPage = c.page;
				base.viewRect = c.prect;
				base.viewRealId = c.id;
				base.viewType = JJBUTTON.GYABBUTTON.getValue();
				base.viewState = GlobalVars.d.getComponentState("RC_" + GlobalVars.currentRCChoose.id, base.viewRealId);
				GlobalVars.allBaseViewsChoose.add(base);
				break;
			case GYABCBUTTON:
				base = new GYABCButton(GlobalVars.mContextChoose, true, getProperBarSize());
				base.viewPage = c.page;
				base.viewRect = c.prect;
				base.viewRealId = c.id;
				base.viewType = JJBUTTON.GYABCBUTTON.getValue();
				base.viewState = GlobalVars.d.getComponentState("RC_" + GlobalVars.currentRCChoose.id, base.viewRealId);
				GlobalVars.allBaseViewsChoose.add(base);
				break;
			default:
				break;
			}

			// Per-component key table; for example, entry 5 and component 12 give "KEY_5_12". The
			// name is looked up with the view's current state, so switch-like views can get a
			// state-specific label.
			String keyTable = "KEY_" + GlobalVars.currentRCChoose.id + "_" + base.viewRealId;
			base.viewName = GlobalVars.d.getKeyName(keyTable, base.viewState);
			if (base.viewName == null) {
				System.out.println("viewName is NULL.");
			} else {
				System.out.println("viewName is NOT NULL." + base.viewName);
			}
			// Uses the same key table as the name lookup. Any positive result marks the view as
			// studied, and zero or a negative value leaves isStudy as constructed.
			int study = GlobalVars.d.isThisComponentStudied("KEY_" + GlobalVars.currentRCChoose.id + "_" + base.viewRealId);
			if(study > 0){
				base.isStudy = true;
			}
		}

		// Both calls come after the loop, so layout sees the complete list of views for the new
		// entry.
		viewPageFragment.setScrollLayout();
		viewPageFragment.setViewsLayout();

		// Styling is skipped while the fragment has no view yet, for instance before its
		// transaction has run.
		if (viewPageFragment != null && viewPageFragment.getView() != null) {
			// A positive bg id loads the background bitmap from the image database. Zero or a
			// negative id uses the skin's built-in drawable instead. Skins 0, 1 and 2 also set the
			// header, the title color and the left and right selectors; any other skin only gets a
			// white background and keeps its current header.
			int idBG = GlobalVars.currentRCChoose.bg;
			if(idBG > 0){
				if(GlobalVars.SKIN == 0){
					viewPageFragment.header.setBackgroundResource(R.drawable.header_gy_bar);
					
					RelativeLayout bg = (RelativeLayout)viewPageFragment.getView().findViewById(R.id.smart_home_bg);
					bg.setBackgroundDrawable(new BitmapDrawable(GlobalVars.imgd.getFromIMAGE_DATA(idBG)));
					viewPageFragment.title.setTextColor(Color.WHITE);
					// The image is cleared so the selector set as background is what shows on the
					// button.
					viewPageFragment.right.setImageDrawable(null);
					viewPageFragment.right.setBackgroundResource(R.drawable.header_gy_scene_selector);
					viewPageFragment.left.setImageDrawable(null);
					viewPageFragment.left.setBackgroundResource(R.drawable.header_gy_mobile_selector);
				} else if(GlobalVars.SKIN == 1){
					viewPageFragment.header.setBackgroundResource(R.drawable.qxdhl);
					
					RelativeLayout bg = (RelativeLayout)viewPageFragment.getView().findViewById(R.id.smart_home_bg);
					bg.setBackgroundDrawable(new BitmapDrawable(GlobalVars.imgd.getFromIMAGE_DATA(idBG)));
					viewPageFragment.title.setTextColor(Color.GRAY);
					viewPageFragment.right.setImageDrawable(null);
					viewPageFragment.right.setBackgroundResource(R.drawable.header_qx_scene_selector);
					viewPageFragment.left.setImageDrawable(null);
					viewPageFragment.left.setBackgroundResource(R.drawable.header_qx_mobile_selector);
				} else if(GlobalVars.SKIN == 2){
					viewPageFragment.header.setBackgroundResource(R.drawable.ios7dhl);
					
					RelativeLayout bg = (RelativeLayout)viewPageFragment.getView().findViewById(R.id.smart_home_bg);
					bg.setBackgroundDrawable(new BitmapDrawable(GlobalVars.imgd.getFromIMAGE_DATA(idBG)));
					viewPageFragment.title.setTextColor(this.getResources().getColor(R.color.ios7_blue));
					viewPageFragment.right.setImageDrawable(null);
					viewPageFragment.right.setBackgroundResource(R.drawable.header_ios7_scene_selector);
					viewPageFragment.left.setImageDrawable(null);
					viewPageFragment.left.setBackgroundResource(R.drawable.header_ios7_mobile_selector);
				} else {
					RelativeLayout bg = (RelativeLayout)viewPageFragment.getView().findViewById(R.id.smart_home_bg);
					bg.setBackgroundColor(Color.WHITE);
				}
			} else {
				// Same three skins as the branch above, with the skin's own background drawable
				// instead of a stored bitmap.
				if(GlobalVars.SKIN == 0){
					viewPageFragment.header.setBackgroundResource(R.drawable.header_gy_bar);
					
					RelativeLayout bg = (RelativeLayout)viewPageFragment.getView().findViewById(R.id.smart_home_bg);
					bg.setBackgroundResource(R.drawable.gybg);
					viewPageFragment.title.setTextColor(Color.WHITE);
					viewPageFragment.right.setImageDrawable(null);
					viewPageFragment.right.setBackgroundResource(R.drawable.header_gy_scene_selector);
					viewPageFragment.left.setImageDrawable(null);
					viewPageFragment.left.setBackgroundResource(R.drawable.header_gy_mobile_selector);
				} else if(GlobalVars.SKIN == 1){
					viewPageFragment.header.setBackgroundResource(R.drawable.qxdhl);
					
					RelativeLayout bg = (RelativeLayout)viewPageFragment.getView().findViewById(R.id.smart_home_bg);
					bg.setBackgroundResource(R.drawable.qxbg);
					viewPageFragment.title.setTextColor(Color.GRAY);
					viewPageFragment.right.setImageDrawable(null);
					viewPageFragment.right.setBackgroundResource(R.drawable.header_qx_scene_selector);
					viewPageFragment.left.setImageDrawable(null);
					viewPageFragment.left.setBackgroundResource(R.drawable.header_qx_mobile_selector);
				} else if(GlobalVars.SKIN == 2){
					viewPageFragment.header.setBackgroundResource(R.drawable.ios7dhl);
					
					RelativeLayout bg = (RelativeLayout)viewPageFragment.getView().findViewById(R.id.smart_home_bg);
					bg.setBackgroundResource(R.drawable.ios7bg);
					viewPageFragment.title.setTextColor(this.getResources().getColor(R.color.ios7_blue));
					viewPageFragment.right.setImageDrawable(null);
					viewPageFragment.right.setBackgroundResource(R.drawable.header_ios7_scene_selector);
					viewPageFragment.left.setImageDrawable(null);
					viewPageFragment.left.setBackgroundResource(R.drawable.header_ios7_mobile_selector);	
				} else {
					RelativeLayout bg = (RelativeLayout)viewPageFragment.getView().findViewById(R.id.smart_home_bg);
					bg.setBackgroundColor(Color.WHITE);
				}
			}
		}
	}

	private void setupChat() {

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * The default entry is loaded here and not in onCreate. By now the transaction committed in
	 * onCreate has had a chance to run, which listItemClick needs for the fragment's view.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (isLoadRC) {
			isLoadRC = false;
			leftFragment.loadDefaultRC();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

	}

	/**
	 * Only id 28 builds a dialog, a tip with the not-studied message whose confirm button cancels
	 * it. Every other id returns null.
	 */
	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);

		switch (id) {
		case 28:
			customBuilder.setTitle(getResources().getString(R.string.certification_common_tip))
					.setMessage(getResources().getString(R.string.dialog_not_study));
			customBuilder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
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
	 * The bitmap is written as a JPEG at quality 100 to <external storage>/mirozo/<bitName>,
	 * whatever extension bitName has. Any existing file with that name is deleted first.
	 */
	public void saveMyBitmap(String bitName, Bitmap mBitmap) {
		String toFileUrl = "/mirozo";
		File exportDir = new File(Environment.getExternalStorageDirectory(), toFileUrl);
		if (!exportDir.exists()) {
			exportDir.mkdirs();
		}
		// bitName is joined to exportDir as given, so a name containing separators points into
		// subfolders.
		File file = new File(exportDir, bitName);
		try {
			if (file.exists()) {
				file.delete();
			}
			// An IOException from creating the file is caught and ignored, and the method goes on
			// to open the stream.
			file.createNewFile();
		} catch (IOException e) {

		}

		FileOutputStream fOut = null;
		try {
			// If the stream cannot be opened, the trace is printed and nothing is written.
			fOut = new FileOutputStream(file);
		} catch (FileNotFoundException e) {

			e.printStackTrace();
			return;
		}
		mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
		try {
			// flush and close each have their own try, so close is still attempted after a failed
			// flush.
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void saveIrCode() {

	}

	/**
	 * Delegates the clearing to the content fragment, which has to exist already.
	 */
	public void clearUI() {
		viewPageFragment.clearUI();
	}
}
