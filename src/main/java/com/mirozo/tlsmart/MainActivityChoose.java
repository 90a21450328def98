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
 * This activity pairs the left sliding menu (MenuFragmentChoose) with the SmartMainChoose content
 * fragment. Each menu pick rebuilds GlobalVars.allBaseViewsChoose from that item's RC_ table and
 * restyles the header to its skin.
 */
public class MainActivityChoose extends SlidingFragmentActivity implements MyListItemClickListener {

	public SlidingMenu mSlidingMenu;

	public IChatService chatService;

	public Dialog studying;

	public Context setting;

	public Dialog waiting;

	public SmartMainChoose viewPageFragment;

	public MenuFragmentChoose leftFragment;

	private ArrayList<DialogItem> mStudyItems = new ArrayList<DialogItem>();

	private ArrayList<DialogItem> mCreateTypeItems = new ArrayList<DialogItem>();

	private boolean isGenerate;

	public boolean isConnectd;

	public boolean isLoadRC;

	private boolean onlyExecuteOne;

	private boolean onlyOneTip;

	public boolean isExit;

	private UpdateManager mUpdateManager;

	public int clickCount;

	public int num = 1;

	private Timer checkTimer;

	public Timer checkClickCount;

	public SmartHome.CheckCountTimerTask checkClickCountTask;

	private Timer responseTimer;

	private SensorManager sensorManager;

	private Vibrator vibrator;

	/**
	 * chatService is null until the service binds and again after it disconnects, so every caller
	 * must check for null. The cast assumes the binder implements IChatService; any other binder
	 * throws ClassCastException.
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
		// The views built in listItemClick use this context, so it must be assigned before the
		// first listItemClick from onResume.
		GlobalVars.mContextChoose = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setTitle("Home");
		setContentView(R.layout.frame_content);
		setBehindContentView(R.layout.frame_left_menu);
		mSlidingMenu = this.getSlidingMenu();
		mSlidingMenu.setMode(SlidingMenu.LEFT);
		mSlidingMenu.setShadowDrawable(R.drawable.drawer_shadow);
		mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		mSlidingMenu.setFadeDegree(0.35f);
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		viewPageFragment = new SmartMainChoose();
		leftFragment = new MenuFragmentChoose();

		// The fragment commit is asynchronous, so neither fragment has a view yet when onCreate
		// returns. The list is first loaded from onResume, and the styling in listItemClick checks
		// getView() for null.
		FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
		t.replace(R.id.left_menu, leftFragment);
		t.replace(R.id.content, viewPageFragment);
		t.commit();
		init();

		isLoadRC = true;

		File file1 = this.getDatabasePath("SmartHome.db");
		File file2 = this.getDatabasePath("SmartHomeIMAGE.db");
		// finish() only schedules the close. The rest of onCreate still runs, including opening
		// the databases.
		if (!file1.exists() && !file2.exists()) {
			this.finish();
		}

		// SQLCipher needs its native libraries loaded before any of its databases is created or
		// opened. This call must therefore stay ahead of both createDataBase calls below.
		SQLiteDatabase.loadLibs(this);

		File dbPath = getDatabasePath("SmartHome.db");
		// The mkdirs/delete pair creates the parent "databases" directory and then removes the
		// leaf directory it just made. This leaves a path where the database file can be created.
		// After it, exists below is false.
		if (!dbPath.exists()) {
			dbPath.mkdirs();
			dbPath.delete();
		}
		boolean exists = (dbPath.exists());
		GlobalVars.d = new DBHelper();
		GlobalVars.d.createDataBase(dbPath, exists);

		File imgPath = getDatabasePath("SmartHomeIMAGE.db");
		if (!dbPath.exists()) {
			dbPath.mkdirs();
			dbPath.delete();
		}
		exists = (imgPath.exists());
		GlobalVars.imgd = new IMGDBHelper();
		GlobalVars.imgd.createDataBase(imgPath, exists);

		GlobalVars.isSharing = false;
		// -1 marks that nothing has been chosen yet. listItemClick later replaces the whole object
		// rather than its id.
		GlobalVars.currentRCChoose.id = -1;
	}

	private void init() {
		leftFragment.setListItemClickListener(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	public void checkSlaveOnline() {
		if (chatService != null) {
			chatService.isSlaveDeviceOnline();
		}
	}

	/**
	 * Each view's state is read from the current item's RC_ table by its viewRealId. Views missing
	 * from GlobalVars.allBaseViews are not refreshed.
	 */
	public void refreshStates() {
		for (int i = 0; i < GlobalVars.allBaseViews.size(); i++) {
			BaseView b = GlobalVars.allBaseViews.get(i);
			int state = GlobalVars.d.getComponentState("RC_" + GlobalVars.currentRC.id, b.viewRealId);
			b.refreshState(state);
		}
	}

	public void showLeft() {
	}

	public void showRight() {

	}

	/**
	 * ding and vibrate are on only for a positive value, while frame and shake are on for any
	 * nonzero value. A negative value therefore turns the first two off but the last two on.
	 * textSize changes only for 0, 1 or 2; any other value keeps the previous size.
	 */
	private void loadSetting() {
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming HOME here returns true so no default handling runs for it.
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
	 * This is 18 dp converted to pixels for the current density, and it is passed to every button
	 * constructor.
	 */
	private int getProperBarSize(){
		int height = DensityUtil.dip2px(getApplicationContext(), 18);
		return height;
	}

	/**
	 * Mode 0 builds TV, 1 air conditioner, 2 sound/DVD, 3 outlet, 4 switch and 5 fan. Any other
	 * mode does nothing and leaves GlobalVars.allBaseViews untouched.
	 */
	private void loadDefaultComponent(int mode) {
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

		int powerW = (int) Math.rint(0.8097 * Configure.realScreenWidth);
		int powerH = powerW;
		b = new GYRoundShapeButton(getApplicationContext(), true, getProperBarSize(), JJBUTTON.GYSW);
		b.viewPage = 0;
		b.viewType = JJBUTTON.GYSW.getValue();
		b.viewState = 1;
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

		int outletW = (int) Math.rint(0.6806f * Configure.realScreenWidth);
		int outletH = (int) Math.rint(0.3015f * Configure.realScreenHeight);
		int deltaH = (Configure.realScreenHeight - outletH * 2) / 3;
		int deltaW = (Configure.realScreenWidth - outletW) / 2;

		b = new GYRoundShapeButton(getApplicationContext(), true, getProperBarSize(), JJBUTTON.GYOUTLET);
		b.viewPage = 0;
		b.viewType = JJBUTTON.GYOUTLET.getValue();
		b.viewState = 1;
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

		int deltaTop = (int) Math.rint(Configure.realScreenHeight * deltaTopP);
		int deltaLeft = (int) Math.rint(Configure.realScreenWidth * deltaLeftP);
		int deltaRight = (int) Math.rint(Configure.realScreenWidth * deltaRightP);
		int deltaLRCom = (int) Math.rint(Configure.realScreenWidth * deltaLRComP);
		int deltaTBCom = (int) Math.rint(Configure.realScreenHeight * deltaTBComP);
		int deltaBottom = (int) Math.rint(Configure.realScreenHeight * deltaBottomP);

		// The height per row leaves room for the top and bottom margins and two row gaps. For 720
		// x 1280: (1280 - 71 - 71 - 142) / 3 = 332.
		int hTemp = (Configure.realScreenHeight - deltaTop - deltaBottom - deltaTBCom * 2) / 3;
		int wTemp = (Configure.realScreenWidth - deltaTop - deltaRight - deltaLRCom) / 2;

		// This clamp keeps the buttons square without overflowing the width. With the code's sums
		// for 720 wide, wTemp = (720 - 71 - 63 - 88) / 2 = 249, so the side becomes 249.
		if (hTemp >= wTemp) {
			hTemp = wTemp;
		}
		// The column gap is recomputed as whatever width the two squares leave. The right column
		// then lines up with the same subtraction used for wTemp.
		deltaLRCom = Configure.realScreenWidth - deltaTop - deltaRight - hTemp * 2;
		int comWidth = hTemp;
		int comHeight = hTemp;

		b = new GYACButton(getApplicationContext(), true, getProperBarSize(), JJBUTTON.GYACHEAT);
		b.viewPage = 0;
		b.viewType = JJBUTTON.GYACHEAT.getValue();
		b.viewState = 1;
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
				b.viewPage = 1;
				b.viewType = JJBUTTON.GYROUND.getValue();
				b.viewState = 1;
				// The cell left edge is pad + j * (key + column gap). For 720 wide, column 2
				// starts at 68 + 2 * 209 = 486.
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
	 * This is the TV layout. Power and mute sit in the top corners, the direction pad is centred
	 * beneath them, and exit and return sit under the pad. Below that, volume and channel are on
	 * the sides, with two text keys between them. Page 1 is the number pad.
	 */
	private void loadDefaultRCComponent() {
		BaseView b = null;
		Rect r = null;
		int id = 0;
		GlobalVars.allBaseViews.clear();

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
		b.viewRect = r;
		b.viewName = "";
		id = GlobalVars.d.insertToComponent("RC_" + GlobalVars.currentRC.id, b.viewType, r, r, b.viewPage, b.viewState);
		b.viewRealId = id;
		GlobalVars.d.createKeyTable("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId);
		// one key per direction, states 5 to 9
		GlobalVars.d.insertToKey("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId, 5, b.viewName + "UP");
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
		GlobalVars.d.insertToKey("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId, 11, b.viewName + "TWO_DOWN");
		GlobalVars.allBaseViews.add(b);

		b = new GYTwoButton(getApplicationContext(), true, getProperBarSize(), JJBUTTON.GYTVCH);
		b.viewPage = 0;
		b.viewType = JJBUTTON.GYTVCH.getValue();
		b.viewState = 1;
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

	public void connectDevice() {

	}

	@Override
	public void listItemClick(LeftItemData leftItem) {
		// The previous layout is dropped and paging restarts at page 0 before the new item's
		// components are read.
		GlobalVars.allBaseViewsChoose.clear();
		GlobalVars.currentRCChoose = leftItem;
		Configure.curentPageChoose = 0;

		String table = "RC_" + leftItem.id;

		GlobalVars.d.updateSettingLast(leftItem.id);
		// The (byte) cast keeps only the low 8 bits. A stored carrier of 300, for example, becomes
		// 44.
		GlobalVars.RC_CARRIER = (byte) GlobalVars.d.getRCCarrier(leftItem.id);
		GlobalVars.RC_TIMECARRIER = (byte) GlobalVars.d.getRCCarrier(leftItem.id);
		// theme is cast to byte, so a value above 127 wraps negative. It then falls into the plain
		// white-background branch below.
		GlobalVars.SKIN = (byte) leftItem.theme;

		// addr 0 means the item belongs to the gateway. The title shows the chosen device's name,
		// or the fallback gateway string when there is none. Any other addr is looked up in the
		// slave list, and the title falls back to the bare item name if it is not found.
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

		BaseView base = null;
		for (ComponentData c : cList) {
			System.out.println("JJBUTTON.values()[c.type] => " + JJBUTTON.values()[c.type]);
			// c.type is used as a position in JJBUTTON.values(), so the stored number must be the
			// constant's ordinal. A value outside 0 to values().length - 1 throws
			// ArrayIndexOutOfBoundsException and stops the whole rebuild.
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
			case GYGEEKLINKA:
				base = new GYGeeklinkSwitchButton(GlobalVars.mContextChoose, true, getProperBarSize(), JJBUTTON.GYGEEKLINKA);
				base.viewPage = c.page;
				base.viewRect = c.prect;
				base.viewRealId = c.id;
				base.viewType = JJBUTTON.GYGEEKLINKA.getValue();
				// These switch types load their saved state before the key name lookup below. The
				// other cases keep the state the constructor gave them, so their name comes from
				// that state's key.
				base.viewState = GlobalVars.d.getComponentState("RC_" + GlobalVars.currentRC.id, base.viewRealId);
				GlobalVars.allBaseViewsChoose.add(base);
				break;
			case GYGEEKLINKB:
				base = new GYGeeklinkSwitchButton(GlobalVars.mContextChoose, true, getProperBarSize(), JJBUTTON.GYGEEKLINKB);
				base.viewPage = c.page;
				base.viewRect = c.prect;
				base.viewRealId = c.id;
				base.viewType = JJBUTTON.GYGEEKLINKB.getValue();
				base.viewState = GlobalVars.d.getComponentState("RC_" + GlobalVars.currentRC.id, base.viewRealId);
				GlobalVars.allBaseViewsChoose.add(base);
				break;
			case GYGEEKLINKC:
				base = new GYGeeklinkSwitchButton(GlobalVars.mContextChoose, true, getProperBarSize(), JJBUTTON.GYGEEKLINKC);
				base.viewPage = c.page;
				base.viewRect = c.prect;
				base.viewRealId = c.id;
				base.viewType = JJBUTTON.GYGEEKLINKC.getValue();
				base.viewState = GlobalVars.d.getComponentState("RC_" + GlobalVars.currentRC.id, base.viewRealId);
				GlobalVars.allBaseViewsChoose.add(base);
				break;
			case GYABUTTON:
				base = new GYAButton(GlobalVars.mContextChoose, true, getProperBarSize());
				base.viewPage = c.page;
				base.viewRect = c.prect;
				base.viewRealId = c.id;
				base.viewType = JJBUTTON.GYABUTTON.getValue();
				base.viewState = GlobalVars.d.getComponentState("RC_" + GlobalVars.currentRC.id, base.viewRealId);
				GlobalVars.allBaseViewsChoose.add(base);
				break;
			case GYABBUTTON:
				base = new GYABButton(GlobalVars.mContextChoose, true, getProperBarSize());
				base.viewPage = c.page;
				base.viewRect = c.prect;
				base.viewRealId = c.id;
				base.viewType = JJBUTTON.GYABBUTTON.getValue();
				base.viewState = GlobalVars.d.getComponentState("RC_" + GlobalVars.currentRC.id, base.viewRealId);
				GlobalVars.allBaseViewsChoose.add(base);
				break;
			case GYABCBUTTON:
				base = new GYABCButton(GlobalVars.mContextChoose, true, getProperBarSize());
				base.viewPage = c.page;
				base.viewRect = c.prect;
				base.viewRealId = c.id;
				base.viewType = JJBUTTON.GYABCBUTTON.getValue();
				base.viewState = GlobalVars.d.getComponentState("RC_" + GlobalVars.currentRC.id, base.viewRealId);
				GlobalVars.allBaseViewsChoose.add(base);
				break;
			default:
				break;
			}

			// The key table name has the form "KEY_<rc id>_<component id>". It must match the name
			// the loadDefault*Component methods create, or getKeyName and isThisComponentStudied
			// look in a table that does not exist. The name is looked up with base.viewState, so
			// the state must be set before this line.
			String keyTable = "KEY_" + GlobalVars.currentRCChoose.id + "_" + base.viewRealId;
			base.viewName = GlobalVars.d.getKeyName(keyTable, base.viewState);
			if (base.viewName == null) {
				System.out.println("viewName is NULL.");
			} else {
				System.out.println("viewName is NOT NULL." + base.viewName);
			}
			// isStudy is only ever set to true here. A component with no studied key keeps the
			// value its constructor gave it.
			int study = GlobalVars.d.isThisComponentStudied("KEY_" + GlobalVars.currentRCChoose.id + "_" + base.viewRealId);
			if(study > 0){
				base.isStudy = true;
			}
		}

		viewPageFragment.setScrollLayout();
		viewPageFragment.setViewsLayout();

		if (viewPageFragment != null && viewPageFragment.getView() != null) {
			int idBG = GlobalVars.currentRCChoose.bg;
			// A positive bg is an image id in the image database and replaces the skin's stock
			// background. Skins 0, 1 and 2 also restyle the header, title and side buttons. Any
			// other skin only turns the background white and leaves the header as it was.
			if(idBG > 0){
				if(GlobalVars.SKIN == 0){
					viewPageFragment.header.setBackgroundResource(R.drawable.header_gy_bar);
					
					RelativeLayout bg = (RelativeLayout)viewPageFragment.getView().findViewById(R.id.smart_home_bg);
					bg.setBackgroundDrawable(new BitmapDrawable(GlobalVars.imgd.getFromIMAGE_DATA(idBG)));
					viewPageFragment.title.setTextColor(Color.WHITE);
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

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before loading, so only the first resume after onCreate restores the
		// last-used item. Later resumes keep whatever the user picked.
		if (isLoadRC) {
			isLoadRC = false;
			int lastRcId = GlobalVars.d.getSettingLast();
			LeftItemData data = GlobalVars.d.getOneFromRC_MAIN(lastRcId);
			listItemClick(data);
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

	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);

		switch (id) {
		// Dialog 28 is a single-button tip telling the user the key has not been learned. Every
		// other id returns null.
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
	 * run() executes on the Timer's background thread, not the UI thread.
	 */
	public class CheckTimerTask extends TimerTask {
		@Override
		public void run() {
			checkSlaveOnline();
		}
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
		File file = new File(exportDir, bitName);
		try {
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
		} catch (IOException e) {

		}

		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(file);
		} catch (FileNotFoundException e) {

			e.printStackTrace();
		}
		mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
		try {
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

	public class ResponseTimerTask extends TimerTask {
		@Override
		public void run() {
			// Only type 7 items are polled. With keep-alive on, the panel is sent with false.
			// Otherwise it is sent with true, and only while the gateway is reported online.
			if (GlobalVars.currentRC.type == 7) {
				if (GlobalVars.mContext.chatService != null) {
					if (GlobalVars.mContext.chatService.getKeepAlive()) {
						GlobalVars.mContext.chatService.controlPanel(GlobalVars.currentRC.addr, (byte) GlobalVars.currentRC.type, false,
								(byte) 0x00);
					} else {
						if (GlobalVars.mContext.chatService.getGatewayOnline()) {
							GlobalVars.mContext.chatService.controlPanel(GlobalVars.currentRC.addr, (byte) GlobalVars.currentRC.type, true,
									(byte) 0x00);
						}
					}
				}
			}
		}
	}

	public void saveIrCode() {

	}

	public void clearUI() {
		viewPageFragment.clearUI();
	}
}
