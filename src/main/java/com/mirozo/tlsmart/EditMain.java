package com.mirozo.tlsmart;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import com.mirozo.tlsmart.custom.DialogItem;
import com.mirozo.tlsmart.custom.DragGridView;
import com.mirozo.tlsmart.services.DeviceElement;
import com.mirozo.tlsmart.services.HeartBeatService;
import com.mirozo.tlsmart.services.IChatService;
import com.mirozo.tlsmart.settime.WheelView;
import com.mirozo.tlsmart.util.GlobalVars;
import com.mirozo.tlsmart.util.MyOnDragListener;
import com.mirozo.tlsmart.util.MyOnDropListener;
import com.mirozo.tlsmart.views.BaseView;
import com.mirozo.tlsmart.views.GYGrid;
import com.mirozo.tlsmart.views.RectView;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Page editor: builds one container per stored page, adds and deletes pages from the header menu,
 * and shows study progress reported by the bound service through broadcasts.
 */
public class EditMain extends Activity implements View.OnClickListener,
		MyOnDragListener, MyOnDropListener {
	private int screenWidth, screenHeight;
	public LinearLayout header;
	private TextView title;
	private BaseView baseView;
	private LayoutInflater inflater;
	private DownMenu downMenu;
	private DragGridView gridView;
	public EditScrollLayout sl;
	/**
	 * Holds one container per edit page, and the list index is the page number. Adding and
	 * deleting pages rely on this.
	 */
	private List<RelativeLayout> linearList = new ArrayList<RelativeLayout>();// 用于页面的添加和删除
	private RectView rectView;
	public HorizontalScrollView scroll;
	/**
	 * The three theme icon arrays are parallel. The same index gives the same kind of button in
	 * every theme, and the last three entries are shared. Each array has 39 entries, so any index
	 * used must stay below that.
	 */
	public static int[] GYItemsIcon = { R.drawable.preview_gy_rect,
			R.drawable.preview_gy_roundrect, R.drawable.preview_gy_round,
			R.drawable.preview_gy_direction, R.drawable.preview_gy_volumn,
			R.drawable.preview_gy_channel, R.drawable.preview_gy_playstop,
			R.drawable.preview_gy_forward, R.drawable.preview_gy_backward,
			R.drawable.preview_gy_next, R.drawable.preview_gy_previous,
			R.drawable.preview_gy_plus, R.drawable.preview_gy_minus,
			R.drawable.preview_gy_volplus, R.drawable.preview_gy_volminus,
			R.drawable.preview_gy_random, R.drawable.preview_gy_repeat,
			R.drawable.preview_gy_exit, R.drawable.preview_gy_return,
			R.drawable.preview_gy_smallsw, R.drawable.preview_gy_nosound,
			R.drawable.preview_gy_moveout, R.drawable.preview_gy_acsw,
			R.drawable.preview_gy_cool, R.drawable.preview_gy_acwind,
			R.drawable.preview_gy_auto, R.drawable.preview_gy_dry,
			R.drawable.preview_gy_heat, R.drawable.preview_gy_wind,
			R.drawable.preview_gy_coolwind, R.drawable.preview_gy_winddirection,
			R.drawable.preview_gy_o2, R.drawable.preview_gy_windspeed,
			R.drawable.preview_gy_clock, R.drawable.preview_gy_outlet,
			R.drawable.preview_gy_bigsw,
			R.drawable.view_preview_transparent, R.drawable.gypng_view, R.drawable.view_preview_transparent2 };
	public static int[] QXItemsIcon = { R.drawable.preview_qx_rect,
			R.drawable.preview_qx_roundrect, R.drawable.preview_qx_round,
			R.drawable.preview_qx_direction, R.drawable.preview_qx_volumn,
			R.drawable.preview_qx_channel, R.drawable.preview_qx_playstop,
			R.drawable.preview_qx_forward, R.drawable.preview_qx_backward,
			R.drawable.preview_qx_next, R.drawable.preview_qx_previous,
			R.drawable.preview_qx_plus, R.drawable.preview_qx_minus,
			R.drawable.preview_qx_volplus, R.drawable.preview_qx_volminus,
			R.drawable.preview_qx_random, R.drawable.preview_qx_repeat,
			R.drawable.preview_qx_exit, R.drawable.preview_qx_return,
			R.drawable.preview_qx_smallsw, R.drawable.preview_qx_nosound,
			R.drawable.preview_qx_moveout, R.drawable.preview_qx_acsw,
			R.drawable.preview_qx_cool, R.drawable.preview_qx_acwind,
			R.drawable.preview_qx_auto, R.drawable.preview_qx_dry,
			R.drawable.preview_qx_heat, R.drawable.preview_qx_wind,
			R.drawable.preview_qx_coolwind, R.drawable.preview_qx_winddirection,
			R.drawable.preview_qx_o2, R.drawable.preview_qx_windspeed,
			R.drawable.preview_qx_clock, R.drawable.preview_qx_outlet,
			R.drawable.preview_qx_bigsw,
			R.drawable.view_preview_transparent, R.drawable.gypng_view, R.drawable.view_preview_transparent2 };
	public static int[] IOS7ItemsIcon = { R.drawable.preview_ios7_rect,
			R.drawable.preview_ios7_roundrect, R.drawable.preview_ios7_round,
			R.drawable.preview_ios7_direction, R.drawable.preview_ios7_volumn,
			R.drawable.preview_ios7_channel, R.drawable.preview_ios7_playstop,
			R.drawable.preview_ios7_forward, R.drawable.preview_ios7_backward,
			R.drawable.preview_ios7_next, R.drawable.preview_ios7_previous,
			R.drawable.preview_ios7_plus, R.drawable.preview_ios7_minus,
			R.drawable.preview_ios7_volplus, R.drawable.preview_ios7_volminus,
			R.drawable.preview_ios7_random, R.drawable.preview_ios7_repeat,
			R.drawable.preview_ios7_exit, R.drawable.preview_ios7_return,
			R.drawable.preview_ios7_smallsw, R.drawable.preview_ios7_nosound,
			R.drawable.preview_ios7_moveout, R.drawable.preview_ios7_acsw,
			R.drawable.preview_ios7_cool, R.drawable.preview_ios7_acwind,
			R.drawable.preview_ios7_auto, R.drawable.preview_ios7_dry,
			R.drawable.preview_ios7_heat, R.drawable.preview_ios7_wind,
			R.drawable.preview_ios7_coolwind,
			R.drawable.preview_ios7_winddirection, R.drawable.preview_ios7_o2,
			R.drawable.preview_ios7_windspeed, R.drawable.preview_ios7_clock,
			R.drawable.preview_ios7_outlet, R.drawable.preview_ios7_bigsw,
			R.drawable.view_preview_transparent, R.drawable.gypng_view, R.drawable.view_preview_transparent2 };
	private Context mContext;
	private Uri imageUri;
	private boolean isVisible;
	private ArrayList<DialogItem> mItems = new ArrayList<DialogItem>();
	private ArrayList<DialogItem> mResizeItems = new ArrayList<DialogItem>();
	private ArrayList<DialogItem> mAlignItems = new ArrayList<DialogItem>();
	private ArrayList<DialogItem> mAlignRowItems = new ArrayList<DialogItem>();
	private ArrayList<DialogItem> mAlignColumnItems = new ArrayList<DialogItem>();
	private ArrayList<DialogItem> mPictureItems = new ArrayList<DialogItem>();
	private ArrayList<DialogItem> mStudyItems = new ArrayList<DialogItem>();
	private ArrayList<DialogItem> mCreateTypeItems = new ArrayList<DialogItem>();
	public final String IMAGE_UNSPECIFIED = "image/*";// 调用图库的类型
	/**
	 * The crop aspect ratio is 2:1, but the output size is 480 by 480.
	 */
	private int aspectX = 2, aspectY = 1, outputX = 480, outputY = 480;// 图片相关设置
	private File mTempDir;

	private WheelView hourW, minuteW;

	private List<String> dataList = new ArrayList<String>();

	/**
	 * Dialog ids passed to showDialog. They must stay distinct so each id opens its own dialog.
	 */
	public final int DIALOG_NOT_LAST_ADD = 1;
	public final int DIALOG_HAS_COMPONENT = 2;
	public final int DIALOG_ONE_PAGE = 3;
	public final int DIALOG_NOT_LAST_DELETE = 4;
	public final int DIALOG_HAS_STUDY = 5;
	public final int DIALOG_NOT_SUPPORT = 6;
	public final int DIALOG_NOT_SUPPORT_COMBINATION = 7;
	public final int DIALOG_NOT_SUPPORT_RESTUDY = 8;
	public final int DIALOG_RESTUDY = 9;
	public final int DIALOG_RESTUDY_ONCE = 10;
	public final int DIALOG_RESTUDY_COMBINATION = 11;
	public final int DIALOG_NO_BINDING = 12;
	public final int DIALOG_NO_SLAVE = 13;
	public final int DIALOG_STUDY_IR_FAIL = 14;
	public final int DIALOG_STUDY_RF_FAIL = 15;
	public final int DIALOG_STUDY_TIMEOUT = 16;

	private final int REQUEST_CODE_CAPTURE_CAMEIA = 1458;

	AdapterView.OnItemClickListener popmenuItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			downMenu.dismiss();
			if (position == 0) { // 添加页面
				// Pages are only appended, and only from the last page, so each page's index in
				// linearList stays equal to its page number.
				if (Configure.curentEditPage == Configure.countEditPages - 1) {
					LayoutParams param = new LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT);
					RelativeLayout relative = new RelativeLayout(
							GlobalVars.mContext);
					relative.setLayoutParams(param);
					linearList.add(relative);
					sl.addView(relative);
					Configure.countEditPages++;
					Configure.curentEditPage = Configure.countEditPages - 1;
					Configure.countPages++;

					Configure.curentPage = 0;

					sl.setToScreen(Configure.curentEditPage);
					// The title shows a 1-based page number. For example, index 2 of 3 pages reads
					// "3/3".
					title.setText(getResources().getString(R.string.action_edit)
							+ (Configure.curentEditPage + 1)
							+ "/"
							+ Configure.countEditPages);
				} else {
					showDialog(DIALOG_NOT_LAST_ADD);
				}
			} else if (position == 1) { // 删除页面
				// Only the last page can be removed, and only when it is empty. The countPages
				// check keeps at least one page.
				if (Configure.curentEditPage == Configure.countEditPages - 1) {
					if (Configure.countPages == 1) {
						showDialog(DIALOG_ONE_PAGE);
					} else {
						RelativeLayout r = linearList
								.get(Configure.curentEditPage);

						if (r.getChildCount() > 0) {
							showDialog(DIALOG_HAS_COMPONENT);
						} else {
							// The page's stored components are cleared before its view is removed,
							// and the new page count is persisted right after. Together they keep
							// the stored layout in step with the screen.
							GlobalVars.d.deleteComponentByPage("RC_"
									+ GlobalVars.currentRC.id,
									Configure.curentEditPage);
							sl.removeView(r);
							Configure.countEditPages--;
							Configure.countPages--;
							Configure.curentPage = 0;
							// After deleting, the view moves to the new last page. For example,
							// going from 3 pages to 2 shows page index 1 as "2/2".
							Configure.curentEditPage = Configure.countEditPages - 1;
							GlobalVars.d.updateRC_MAINPages(
									GlobalVars.currentRC.id,
									Configure.countEditPages);

							sl.setToScreen(Configure.curentEditPage);
							title.setText(getResources().getString(
									R.string.action_edit)
									+ (Configure.curentEditPage + 1)
									+ "/"
									+ Configure.countEditPages);
						}
					}
				} else {
					showDialog(DIALOG_NOT_LAST_DELETE);
				}
			} else if (position == 2) { // 显示方格
				GYGrid gyGrid = (GYGrid) findViewById(R.id.green_grid);

				gyGrid.setVisibility(View.VISIBLE);

			} else if (position == 3) { // 隐藏方格
				GYGrid gyGrid = (GYGrid) findViewById(R.id.green_grid);
				gyGrid.setVisibility(View.INVISIBLE);
			}
		}
	};
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 24:
				cancleStudyDialog();
				showStudyDialog(getResources().getString(
						R.string.study_ir_ag_tip), false);
				// chatService is null until the service binding connects and again after it
				// disconnects. Study commands are skipped while it is null.
				if (null != chatService)
					chatService.sendStudy((byte) -79,
							(byte) 0);
				break;
			case 25:
				if (null != chatService)
					chatService.cancleStudy();
				cancleStudyDialog();
				break;
			case 26:
				cancleStudyDialog();
				break;
			case 27:
				refreshStudiedButtons();
				break;
			default:
				break;
			}
		};
	};
	public Dialog studying;
	private int index;
	private IChatService chatService;
	private List<DeviceElement> dList;
	private boolean isLongPress;
	private Runnable mLongPressRunnable;
	private String tempImagePath;
	private String pathImageString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.edit_smart_home);

		// 初始化
		sl = (EditScrollLayout) findViewById(R.id.views);
		sl.setOnClickListener(this);
		setCustom();
		setPictureCustom();
		setResizeCustom();
		setAlignCustom();
		setAlignRowCustom();
		setAlignColumnCustom();
		setStudyCustom();
		setCreateTypeCustom();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// 保存屏幕的分辨率
		Configure.screenWidth = dm.widthPixels;
		Configure.screenHeight = dm.heightPixels;
		Configure.countEditPages = 3;

		// Temporary images go in a "Temp" folder at the root of external storage, created on first
		// use.
		mTempDir = new File(Environment.getExternalStorageDirectory(), "Temp");
		if (!mTempDir.exists()) {
			mTempDir.mkdirs();
		}

		// 绑定下标栏
		ImageView tick = (ImageView) findViewById(R.id.image_header_tick);
		tick.setOnClickListener(this);
		ImageView down = (ImageView) findViewById(R.id.image_header_down);
		down.setOnClickListener(this);
		ImageView add = (ImageView) findViewById(R.id.image_header_add);
		add.setOnClickListener(this);
		ImageView previous = (ImageView) findViewById(R.id.image_header_previous);
		previous.setOnClickListener(this);
		ImageView next = (ImageView) findViewById(R.id.image_header_next);
		next.setOnClickListener(this);
		// 根据保存的页数设置显示
		Configure.countEditPages = Configure.countPages;
		title = (TextView) findViewById(R.id.text_header_name);
		title.setText(getResources().getString(R.string.action_edit)
				+ (Configure.curentEditPage + 1) + "/"
				+ Configure.countEditPages);
		LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		for (int i = 0; i < Configure.countEditPages; i++) {
			RelativeLayout relative = new RelativeLayout(GlobalVars.mContext);
			relative.setLayoutParams(param);
			linearList.add(relative);
			sl.addView(relative);
		}
		// 通过方向设定下标栏显示或者隐藏
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			showAllViews();
		}
		header = (LinearLayout) findViewById(R.id.linearLayout_header);
		isVisible = false;
		setBackgroud();
		setScrollView();
		downMenu = new DownMenu(this);
		downMenu.addItems(new String[] {
				getResources().getString(R.string.edit_add_page),
				getResources().getString(R.string.edit_delete_page),
				getResources().getString(R.string.show_grid),
				getResources().getString(R.string.hide_grid) });
		downMenu.setOnItemClickListener(popmenuItemClickListener);

		mLongPressRunnable = new Runnable() {
			public void run() {
				// Sets the long-press flag before vibrating. The vibration runs on its own thread,
				// so the flag is set without waiting on it.
				isLongPress = true;
				new Thread() {
					public void run() {
						Vibrator vVi = (Vibrator) getSystemService(VIBRATOR_SERVICE);
						// The pattern starts off for 50 ms, vibrates for 50 ms, then stays off for
						// 50 ms. A repeat index of -1 plays it once.
						long[] pattern = { 50, 50, 50 };
						vVi.vibrate(pattern, -1);
					};
				}.start();
			}
		};

		IntentFilter myIntentFilter = new IntentFilter();
		// Only this action is delivered, so the action check in onReceive always matches.
		myIntentFilter.addAction(ACTION_NAME);
		registerReceiver(mBroadcastReceiver, myIntentFilter);
		Intent gattServiceIntent = new Intent(this, HeartBeatService.class);
		bindService(gattServiceIntent, serviceConnection, BIND_AUTO_CREATE);
		GlobalVars.isEdit = true;
	}

	private ServiceConnection serviceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			chatService = ((IChatService) service);
		}

		public void onServiceDisconnected(ComponentName className) {
			chatService = null;
		}
	};

	private String ACTION_NAME = "com.mirozo.tlsmart.jiajiazhienng";

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();

			if (action.equals(ACTION_NAME)) {
				byte result = intent.getExtras().getByte("BROADCAST_ACK");

				// Bundle.getByte returns 0 when the key is missing. A missing result therefore
				// falls to the default branch and changes nothing.
				switch (result) {
				case 37:
					cancleStudyDialog();
					showStudyDialog(getResources().getString(
							R.string.study_ir_ag_tip), false);
					break;
				case 38:
					refreshStudiedButtons();
					cancleStudyDialog();
					showStudyDialog(getResources().getString(
							R.string.study_success), false);
					// A success message stays visible for 800 ms. myRunnable then sends message 26
					// through the handler, which closes it.
					handler.postDelayed(myRunnable, 800);
					break;
				case 39:
					cancleStudyDialog();
					showStudyDialog(getResources().getString(
							R.string.study_fail), false);
					break;
				// Unlike case 38, the success dialog created here gets no automatic dismissal.
				case 40:
					refreshStudiedButtons();
					cancleStudyDialog();
					showStudyDialog(getResources().getString(
							R.string.study_success_tip), true);
					break;
				// The failure kind comes from a second extra: 0 is IR, 1 is RF and 2 is a timeout.
				// Any other value only closes the study dialog. A missing value reads as 0 and
				// shows the IR failure.
				case 23:
					cancleStudyDialog();
					byte val = intent.getExtras().getByte("BROADCAST_ACK_VALUE");
					if (val == (byte) 0) {
						showDialog(DIALOG_STUDY_IR_FAIL);
					} else if (val == (byte) 1) {
						showDialog(DIALOG_STUDY_RF_FAIL);
					} else if (val == (byte) 2) {
						showDialog(DIALOG_STUDY_TIMEOUT);
					}
					break;
				default:
					break;
				}
			}
		}
	};

	private Runnable myRunnable = new Runnable() {

		public void run() {
			handler.sendEmptyMessage(26);
		}
	};
}
