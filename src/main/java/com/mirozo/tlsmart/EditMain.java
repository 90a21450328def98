/*
 * Runs the layout editor for GlobalVars.currentRC: each component in GlobalVars.allBaseViews is
 * drawn on the RelativeLayout of its page, and each change goes to the database through
 * GlobalVars.d and to that shared list, then shows up after all page layouts are emptied and
 * showAllViews runs again. Dropping a palette item reaches onDropListener, which builds the view,
 * stores its component row and KEY_ table, and appends it to the list. Tapping a placed view opens
 * the action menu and makes that view GlobalVars.base; the menu items, image results and resizes
 * all act on it. Long-pressing drags a view, and dragging its lower-right corner resizes it, both
 * in MyTouchListener. Study and code-generation items talk to the bound IChatService, and the
 * outcome comes back through broadcasts and handler messages that mark views as studied.
 */
package com.mirozo.tlsmart;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;
import com.geeklink.remotebox.util.GenRandom;
import com.geeklink.router.exfilepicker.ExFilePickerActivity;
import com.geeklink.router.exfilepicker.ExFilePickerParcelObject;
import com.mirozo.tlsmart.custom.CustomDialog;
import com.mirozo.tlsmart.custom.DialogItem;
import com.mirozo.tlsmart.custom.DragGridView;
import com.mirozo.tlsmart.custom.Tools;
import com.mirozo.tlsmart.enumeration.JJBUTTON;
import com.mirozo.tlsmart.msgs.ChatActivity;
import com.mirozo.tlsmart.services.DeviceElement;
import com.mirozo.tlsmart.services.HeartBeatService;
import com.mirozo.tlsmart.services.IChatService;
import com.mirozo.tlsmart.settime.ArrayWheelAdapter;
import com.mirozo.tlsmart.settime.OnWheelChangedListener;
import com.mirozo.tlsmart.settime.WheelView;
import com.mirozo.tlsmart.util.DensityUtil;
import com.mirozo.tlsmart.util.GlobalFuns;
import com.mirozo.tlsmart.util.GlobalVars;
import com.mirozo.tlsmart.util.ImageUtils;
import com.mirozo.tlsmart.util.MyOnDragListener;
import com.mirozo.tlsmart.util.MyOnDropListener;
import com.mirozo.tlsmart.views.BaseView;
import com.mirozo.tlsmart.views.GYABButton;
import com.mirozo.tlsmart.views.GYABCButton;
import com.mirozo.tlsmart.views.GYAButton;
import com.mirozo.tlsmart.views.GYACButton;
import com.mirozo.tlsmart.views.GYDirController;
import com.mirozo.tlsmart.views.GYFanButton;
import com.mirozo.tlsmart.views.GYGrid;
import com.mirozo.tlsmart.views.GYOutletButton;
import com.mirozo.tlsmart.views.GYPNGViewButton;
import com.mirozo.tlsmart.views.GYRectButton;
import com.mirozo.tlsmart.views.GYRectShapeButton;
import com.mirozo.tlsmart.views.GYRoundButton;
import com.mirozo.tlsmart.views.GYRoundRectButton;
import com.mirozo.tlsmart.views.GYRoundShapeButton;
import com.mirozo.tlsmart.views.GYTextButton;
import com.mirozo.tlsmart.views.GYTwoButton;
import com.mirozo.tlsmart.views.RectView;
import com.mirozo.tlsmart.views.TransparentButton;
import com.soundcloud.android.crop.Crop;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Page editor: builds one container per stored page, adds and deletes pages from the header menu,
 * and shows study progress reported by the bound service through broadcasts.
 * <p>
 * Editing screen for the current RC's layout; it listens for clicks, drags and drops, and adds new
 * components to the database and to GlobalVars.allBaseViews before redrawing them.
 * <p>
 * Editor screen for laying out components across pages. Each menu action works on GlobalVars.base,
 * the selected component, and on the matching entry in GlobalVars.allBaseViews.
 * <p>
 * Editing screen for the current remote: the views in GlobalVars.allBaseViews are laid out on one
 * RelativeLayout per page, and the chosen component (GlobalVars.base) can be resized, given a
 * generated code or given a cropped image.
 */
public class EditMain extends Activity implements View.OnClickListener,
		MyOnDragListener, MyOnDropListener {
	/**
	 * Pixel size of the display, read once in onCreate; a dragged view is kept within screenWidth
	 * and within screenHeight less the status bar and header heights.
	 */
	private int screenWidth, screenHeight;
	/**
	 * Header bar. MyTouchListener subtracts its height from raw touch Y and from the drag limit,
	 * and setScrollView hands it to the palette grid.
	 */
	public LinearLayout header;
	/**
	 * Header text: the edit label, then the shown page index plus one, a slash and the page count.
	 * Page index 1 of 3 reads 2/3, and every page change rewrites it.
	 */
	private TextView title;
	private BaseView baseView;
	private LayoutInflater inflater;
	/**
	 * Header drop-down with four entries: add page, delete page, show grid, hide grid.
	 * popmenuItemClickListener handles them by position, so the order they are added in onCreate
	 * matters.
	 */
	private DownMenu downMenu;
	/**
	 * Palette of component types. A drop from it arrives at onDropListener with the drop point and
	 * the item's grid position.
	 */
	private DragGridView gridView;
	/**
	 * Paging container. Its children are the page layouts in the same order as linearList, and
	 * setToScreen(i) brings page i into view.
	 */
	public EditScrollLayout sl;
	/**
	 * Holds one container per edit page, and the list index is the page number. Adding and
	 * deleting pages rely on this.
	 * <p>
     * Containers that are emptied with removeAllViews every time a component is added, just before
     * showAllViews runs.
	 * <p>
     * One layout per edit page, indexed by a component's viewPage, so viewPage must stay within
     * 0..size-1.
	 */
	private List<RelativeLayout> linearList = new ArrayList<RelativeLayout>();// 用于页面的添加和删除
	private RectView rectView;
	/**
	 * Container of the palette grid. It starts invisible and is shown or hidden together with
	 * isVisible.
	 */
	public HorizontalScrollView scroll;
	/**
	 * Palette icons for skin 0, 39 entries. GridViewAdapter reads them at the grid position, and
	 * the same position picks the component type in addNewComponent. An icon's place here, its
	 * label in component_name_array and that type mapping must therefore stay in step.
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
	/**
	 * Palette icons for skin 1, with the same order and count as GYItemsIcon. Only the first 36
	 * differ; the last three are the same drawables.
	 */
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
	/**
	 * Palette icons for skin 2, with the same order and count as the other two arrays.
	 */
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
	/**
	 * Capture target for the camera. getImageFromCamera sets it just before starting the capture,
	 * and onActivityResult reads it back when request 1458 returns.
	 */
	private Uri imageUri;
	/**
	 * 判断当前的工具栏是否是显示状态
	 */
	private boolean isVisible;
	/**
	 * Action menu shown when a placed view is tapped; every entry acts on GlobalVars.base.
	 * setCustom fills it once and the same items serve each opening.
	 */
	private ArrayList<DialogItem> mItems = new ArrayList<DialogItem>();
	/**
	 * Three size tiers plus cancel; each tier calls resizeComponent with 1, 2 or 3.
	 */
	private ArrayList<DialogItem> mResizeItems = new ArrayList<DialogItem>();
	/**
	 * Align menu whose row and column entries each open their own sub-menu.
	 */
	private ArrayList<DialogItem> mAlignItems = new ArrayList<DialogItem>();
	/**
	 * Row alignment entries: top, centre, bottom, cancel.
	 */
	private ArrayList<DialogItem> mAlignRowItems = new ArrayList<DialogItem>();
	/**
	 * Column alignment entries: left, centre, right, cancel.
	 */
	private ArrayList<DialogItem> mAlignColumnItems = new ArrayList<DialogItem>();
	/**
	 * Image source menu opened for a GYRECT view: camera, local image through the Crop library,
	 * built-in image, cancel.
	 */
	private ArrayList<DialogItem> mPictureItems = new ArrayList<DialogItem>();
	/**
	 * Study methods offered when the selected view has no recorded study, or after a restudy is
	 * confirmed in dialog 10.
	 */
	private ArrayList<DialogItem> mStudyItems = new ArrayList<DialogItem>();
	/**
	 * Code generation choices reached from the study menu. Each writes a generated code straight
	 * into the data and key tables.
	 */
	private ArrayList<DialogItem> mCreateTypeItems = new ArrayList<DialogItem>();
	public final String IMAGE_UNSPECIFIED = "image/*";// 调用图库的类型
	private int aspectX = 2, aspectY = 1, outputX = 480, outputY = 480;// 图片相关设置
	/**
	 * Directory Temp on external storage, created in onCreate and used for camera files below API
	 * 24.
	 */
	private File mTempDir;

	/**
	 * Wheel that lists the devices from getAllFromSlaveList in createCustomDialogSW.
	 */
	private WheelView hourW, minuteW;

	/**
	 * Palette labels from component_name_array, one per grid column. GridViewAdapter indexes the
	 * icon arrays with the same position, so this list must not hold more than 39 labels.
	 */
	private List<String> dataList = new ArrayList<String>();

	/**
	 * Dialog ids for showDialog. onCreateDialog switches on the same numbers written as literals,
	 * and several callers pass literals (6, 10, 12, 13), so a value here and its literal
	 * counterparts must change together.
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

	/**
	 * Request code for the camera capture. getImageFromCamera and onActivityResult use the literal
	 * 1458 instead of this field, so all three must agree.
	 */
	private final int REQUEST_CODE_CAPTURE_CAMEIA = 1458;

	/**
	 * Handles the header drop-down by row position: 0 adds a page, 1 deletes one, and 2 and 3 show
	 * or hide the grid overlay.
	 */
	AdapterView.OnItemClickListener popmenuItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The popup closes on every choice, whatever the outcome below.
			downMenu.dismiss();
			if (position == 0) { // 添加页面
				// Pages are only appended after the last one, so the new page index equals the old
				// count. Example: with 3 pages while showing index 2, the counts become 4, the
				// view moves to index 3 and the title reads 4/4.
				if (Configure.curentEditPage == Configure.countEditPages - 1) {
					LayoutParams param = new LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT);
					RelativeLayout relative = new RelativeLayout(
							GlobalVars.mContext);
					relative.setLayoutParams(param);
					// The layout goes into linearList and into sl in the same step, so a page
					// index means the same thing in both.
					linearList.add(relative);
					sl.addView(relative);
					// countEditPages and countPages grow together so the editor count and the
					// stored count stay equal; Configure.curentPage is also reset to 0.
					Configure.countEditPages++;
					Configure.curentEditPage = Configure.countEditPages - 1;
					Configure.countPages++;

					Configure.curentPage = 0;

					sl.setToScreen(Configure.curentEditPage);
					title.setText(getResources().getString(R.string.action_edit)
							+ (Configure.curentEditPage + 1)
							+ "/"
							+ Configure.countEditPages);
				} else {
					// On any page but the last, the add is refused with dialog 1.
					showDialog(DIALOG_NOT_LAST_ADD);
				}
			} else if (position == 1) { // 删除页面
				// Only the last page can be deleted, so no component on another page needs its
				// viewPage renumbered.
				if (Configure.curentEditPage == Configure.countEditPages - 1) {
					// The only remaining page is never removed; dialog 3 is shown instead.
					if (Configure.countPages == 1) {
						showDialog(DIALOG_ONE_PAGE);
					} else {
						RelativeLayout r = linearList
								.get(Configure.curentEditPage);

						// showAllViews puts each component on the layout of its viewPage, so any
						// child here means the page still holds components, and dialog 2 refuses
						// the delete.
						if (r.getChildCount() > 0) {
							showDialog(DIALOG_HAS_COMPONENT);
						} else {
							// Component rows of this page are removed from the RC_ table before
							// the layout itself is dropped.
							GlobalVars.d.deleteComponentByPage("RC_"
									+ GlobalVars.currentRC.id,
									Configure.curentEditPage);
							sl.removeView(r);
							linearList.remove(r);
							// Example: 4 pages shown at index 3 become 3 pages shown at index 2.
							// The new count is then saved with updateRC_MAINPages.
							Configure.countEditPages--;
							Configure.countPages--;
							Configure.curentPage = 0;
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
					// Not on the last page: dialog 4.
					showDialog(DIALOG_NOT_LAST_DELETE);
				}
			} else if (position == 2) { // 显示方格
				// Show or hide the grid overlay declared in the layout; nothing is saved.
				GYGrid gyGrid = (GYGrid) findViewById(R.id.green_grid);

				gyGrid.setVisibility(View.VISIBLE);

			} else if (position == 3) { // 隐藏方格
				GYGrid gyGrid = (GYGrid) findViewById(R.id.green_grid);
				gyGrid.setVisibility(View.INVISIBLE);
			}
		}
	};
	/**
	 * Internal message codes. 24 restarts a study and 25 cancels it in the service. 26 only closes
	 * the study dialog and is sent by myRunnable. 27 re-marks studied views and is the 0x1b sent
	 * by the code generation items.
	 */
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The service is asked again with the byte pair the first study item sends, since
			// (byte) -79 and (byte) 0xb1 are the same value.
			case 24:
				cancleStudyDialog();
				showStudyDialog(getResources().getString(
						R.string.study_ir_ag_tip), false);
				if (null != chatService)
					chatService.sendStudy((byte) -79,
							(byte) 0);
				break;
			// The service is told first, then the dialog closes.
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
	/**
	 * Last loading dialog made by showStudyDialog. Each new one replaces the reference, and
	 * cancleStudyDialog dismisses whichever one is held.
	 */
	public Dialog studying;
	/**
	 * Wheel row chosen in the binding dialog. It is reset to 0 on each opening and compared with
	 * the size of dList on OK.
	 */
	private int index;
	/**
	 * Set when the HeartBeatService binding connects and cleared on disconnect. Every use checks
	 * for null, so a study started before binding shows its dialog but sends nothing.
	 */
	private IChatService chatService;
	/**
	 * Devices read when the binding dialog opens; wheel row i names entry i of this list.
	 */
	private List<DeviceElement> dList;
	/**
	 * One flag shared by all views. It is cleared on each ACTION_DOWN and set when
	 * mLongPressRunnable fires. It decides whether a move drags the view and whether a release
	 * opens the menu.
	 */
	private boolean isLongPress;
	/**
	 * Posted on each ACTION_DOWN with the system long-press delay and removed on ACTION_UP, so it
	 * runs only if the finger stays down that long.
	 */
	private Runnable mLongPressRunnable;
	/**
	 * Path relative to external storage from which the photo for results 12 and 14 is read.
	 */
	private String tempImagePath;
	/**
	 * Full path of the file picked for a GYPNGVIEW image: the picker's folder followed by the
	 * chosen name.
	 */
	private String pathImageString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Requests portrait; the draw further down only runs when the configuration reports
		// portrait.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.edit_smart_home);

		// 初始化
		sl = (EditScrollLayout) findViewById(R.id.views);
		// A tap on the page area goes to onClick, which hides the palette.
		sl.setOnClickListener(this);
		// The menu lists are built once here, and every later opening of a dialog reuses the same
		// DialogItem objects.
		setCustom();
		setPictureCustom();
		setResizeCustom();
		setAlignCustom();
		setAlignRowCustom();
		setAlignColumnCustom();
		setStudyCustom();
		setCreateTypeCustom();
		// Screen size is kept both locally and in Configure; addNewComponent and resizeComponent
		// clamp against Configure.screenWidth.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// 保存屏幕的分辨率
		Configure.screenWidth = dm.widthPixels;
		Configure.screenHeight = dm.heightPixels;
		Configure.countEditPages = 3;

		// Temp directory used by camera captures below API 24.
		mTempDir = new File(Environment.getExternalStorageDirectory(), "Temp");
		if (!mTempDir.exists()) {
			mTempDir.mkdirs();
		}

		// 绑定下标栏
		ImageView tick = (ImageView) findViewById(R.id.image_header_tick);
		// All five header buttons share onClick, which switches on the view id.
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
		// The page count comes from Configure.countPages; the page index shown is whatever
		// Configure.curentEditPage already holds.
		title = (TextView) findViewById(R.id.text_header_name);
		title.setText(getResources().getString(R.string.action_edit)
				+ (Configure.curentEditPage + 1) + "/"
				+ Configure.countEditPages);
		// One full-size params object is shared by all page layouts.
		LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// One layout per stored page, created before showAllViews, which looks up linearList by
		// each component's viewPage.
		for (int i = 0; i < Configure.countEditPages; i++) {
			RelativeLayout relative = new RelativeLayout(GlobalVars.mContext);
			relative.setLayoutParams(param);
			linearList.add(relative);
			sl.addView(relative);
		}
		// 通过方向设定下标栏显示或者隐藏
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// Draws every stored component onto its page.
			showAllViews();
		}
		header = (LinearLayout) findViewById(R.id.linearLayout_header);
		// The palette starts hidden, matching setScrollView.
		isVisible = false;
		setBackgroud();
		setScrollView();
		// Entries are added in the order popmenuItemClickListener expects by position.
		downMenu = new DownMenu(this);
		downMenu.addItems(new String[] {
				getResources().getString(R.string.edit_add_page),
				getResources().getString(R.string.edit_delete_page),
				getResources().getString(R.string.show_grid),
				getResources().getString(R.string.hide_grid) });
		downMenu.setOnItemClickListener(popmenuItemClickListener);

		// Fires after the long-press timeout. It marks the press as long, so moves drag the view
		// and the release skips the menu, and it vibrates.
		mLongPressRunnable = new Runnable() {
			public void run() {
				isLongPress = true;
				// The vibration is started from a separate thread.
				new Thread() {
					public void run() {
						Vibrator vVi = (Vibrator) getSystemService(VIBRATOR_SERVICE);
						// The pattern reads as wait 50 ms, vibrate 50 ms, pause 50 ms; repeat
						// index -1 plays it once.
						long[] pattern = { 50, 50, 50 };
						vVi.vibrate(pattern, -1);
					};
				}.start();
			}
		};

		// Study results from the service arrive as broadcasts carrying ACTION_NAME.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ACTION_NAME);
		GlobalFuns.registerAppReceiver(this, mBroadcastReceiver, myIntentFilter);
		Intent gattServiceIntent = new Intent(this, HeartBeatService.class);
		// Binding is asynchronous; chatService stays null until onServiceConnected runs.
		bindService(gattServiceIntent, serviceConnection, BIND_AUTO_CREATE);
		// Global edit flag, cleared again by the tick button and by the back key.
		GlobalVars.isEdit = true;
	}

	/**
	 * Keeps chatService in step with the binding state.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			chatService = ((IChatService) service);
		}

		public void onServiceDisconnected(ComponentName className) {
			chatService = null;
		}
	};

	/**
	 * Action string the receiver filters on; a sender must use exactly this string.
	 */
	private String ACTION_NAME = "com.mirozo.tlsmart.jiajiazhienng";

	/**
	 * Turns study acknowledgements from the service into dialogs. The BROADCAST_ACK byte picks the
	 * outcome, and values without a case are ignored.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();

			if (action.equals(ACTION_NAME)) {
				// The intent must carry extras, since getExtras() is used without a null check.
				byte result = intent.getExtras().getByte("BROADCAST_ACK");

				switch (result) {
				// 37: replaces the dialog with the study_ir_ag_tip prompt without sending
				// anything; handler message 24 does the same and also sends the study command.
				case 37:
					cancleStudyDialog();
					showStudyDialog(getResources().getString(
							R.string.study_ir_ag_tip), false);
					break;
				// 38: marks studied views, shows study_success, and closes it 800 ms later through
				// myRunnable and message 26.
				case 38:
					refreshStudiedButtons();
					cancleStudyDialog();
					showStudyDialog(getResources().getString(
							R.string.study_success), false);
					handler.postDelayed(myRunnable, 800);
					break;
				// 39: shows study_fail and leaves it open.
				case 39:
					cancleStudyDialog();
					showStudyDialog(getResources().getString(
							R.string.study_fail), false);
					break;
				// 40: marks studied views and shows study_success_tip with the hint flag set; it
				// stays until dismissed.
				case 40:
					refreshStudiedButtons();
					cancleStudyDialog();
					showStudyDialog(getResources().getString(
							R.string.study_success_tip), true);
					break;
				// 23: the kind is in BROADCAST_ACK_VALUE. 0 opens dialog 14, 1 opens dialog 15, 2
				// opens dialog 16, and any other value only closes the study dialog.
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

	/**
	 * Posted with a delay after a success, so the success dialog is closed through handler message
	 * 26 on the main thread.
	 */
	private Runnable myRunnable = new Runnable() {

		public void run() {
			handler.sendEmptyMessage(26);
		}
	};

	/**
	 * Creates a component for a palette drop at (l, t) in page pixels; JJVIEWBUTTON is the grid
	 * position and is turned into a JJBUTTON ordinal below. Each case builds the view and puts it
	 * on the current edit page with its top-left at the drop point. It sizes it from the screen
	 * width, shifts it back inside the screen horizontally and stores it with insertToComponent.
	 * Then it creates its KEY_ table with one or more key rows and appends it to
	 * GlobalVars.allBaseViews. Finally all pages are emptied and redrawn.
	 */
	private void addNewComponent(int l,int t,int JJVIEWBUTTON)
	{
        int viewRealId;
        // Component table of the current RC, where the new view's row goes.
        String rcTable="RC_"+GlobalVars.currentRC.id;
        String keyTable;
		BaseView  bv = null;
        // Screen width in dp; every size below is a fraction of _w - 30. The worked sizes in this
        // method assume _w is 360, so _w - 30 is 330 dp.
        int _w=DensityUtil.px2dip(this, Configure.screenWidth);
        // map the palette index onto the JJBUTTON ordinal
        int i=JJVIEWBUTTON+3;
        Log.e("EditMian0"," i:"+i);
        // Trace for grid position p: i = p + 3, which is 3 or more for any p of 0 or above, so the
        // last branch only runs for p from -3 to -1 (giving 41 to 43). Otherwise p 0 to 36 map to
        // ordinals 0 to 36, p 37 (i 40) maps to 44 and p 38 (i 41) maps to 45. Example: p 5 gives
        // i 8, then 5.
        if(i!=0&&i!=1&&i!=2) {
            if (i == 40)
                i = 44;
            else if (i == 41)
                i = 45;
            else
                i -= 3;
        }
        else
            i+=41;
        Log.e("EditMian1"," i:"+i);
		// Every case repeats the same steps; only the view class, state, size ratio and key rows
		// differ.
		switch(JJBUTTON.values()[i])
		{
        // Image view, square with sides of (_w - 30) / 2, that is 165 x 165 dp, and one key row
        // for state 1.
        case GYPNGVIEW:
            bv = new GYPNGViewButton(getApplicationContext(),true,getProperBarSize(),null);
            // Page, type and state are set before insertToComponent so they go into the component
            // row.
            bv.viewPage=Configure.curentEditPage;
            bv.viewType=JJBUTTON.GYPNGVIEW.getValue();
            bv.viewState=1;
            bv.viewRect.left=l;
            bv.viewRect.top=t;
            // Right and bottom are the drop point plus the size converted back to pixels.
            bv.viewRect.right=l+DensityUtil.dip2px(this,(_w-30)/2);
            bv.viewRect.bottom=t+DensityUtil.dip2px(this, (_w-30)/2);
            // Only horizontal overflow is corrected, by shifting both edges. Example: on a 1080-px
            // screen, right 1230 gives wd 150, so left and right move 150 px left and right ends
            // at 1080. A negative left is shifted right the same way.
            if(bv.viewRect.right>Configure.screenWidth){
                int wd=bv.viewRect.right-Configure.screenWidth;
                bv.viewRect.left-=wd;
                bv.viewRect.right-=wd;
            } else if(bv.viewRect.left<0){
                int wd=0-bv.viewRect.left;
                bv.viewRect.left+=wd;
                bv.viewRect.right+=wd;
            }
            // The returned row id becomes viewRealId and names the key table, so this insert must
            // come before the table is created.
            viewRealId=GlobalVars.d.insertToComponent(rcTable,bv.viewType,bv.viewRect,bv.viewRect,bv.viewPage, bv.viewState);
            bv.viewRealId=viewRealId;
            // Key table name is KEY_<RC id>_<viewRealId>, the same form used everywhere a
            // component's keys are read, cleared or renamed.
            keyTable="KEY_"+GlobalVars.currentRC.id+"_"+bv.viewRealId;
            System.out.println("GYPNGVIEW key table : "+keyTable);
            GlobalVars.d.createKeyTable(keyTable);
            // One key row for the view's state, named with the view's current viewName.
            GlobalVars.d.insertToKey(keyTable,bv.viewState,bv.viewName);
            // Appended after all database writes, so the list only holds views that already have a
            // row id.
            GlobalVars.allBaseViews.add(bv);
            break;
        // Rectangle: 165 x 82 dp, since 330 / 4 is 82 in integer arithmetic; one state-1 key row.
        case GYRECT:
			bv = new GYRectButton(getApplicationContext(),true,getProperBarSize());
			bv.viewPage=Configure.curentEditPage;
			bv.viewType=JJBUTTON.GYRECT.getValue();
			bv.viewState=1;
			bv.viewRect.left=l;
			bv.viewRect.top=t;
            bv.viewRect.right=l+DensityUtil.dip2px(this,(_w-30)/2);
			bv.viewRect.bottom=t+DensityUtil.dip2px(this,(_w-30)/4);
            if(bv.viewRect.right>Configure.screenWidth){
                int wd=bv.viewRect.right-Configure.screenWidth;
                bv.viewRect.left-=wd;
                bv.viewRect.right-=wd;
            } else if(bv.viewRect.left<0){
                int wd=0-bv.viewRect.left;
                bv.viewRect.left+=wd;
                bv.viewRect.right+=wd;
            }
			viewRealId=GlobalVars.d.insertToComponent(rcTable,bv.viewType,bv.viewRect,bv.viewRect,bv.viewPage, bv.viewState);
			bv.viewRealId=viewRealId;
			keyTable="KEY_"+GlobalVars.currentRC.id+"_"+bv.viewRealId;
            GlobalVars.d.createKeyTable(keyTable);
            GlobalVars.d.insertToKey(keyTable,bv.viewState,bv.viewName);
			GlobalVars.allBaseViews.add(bv);
			break;
		// Text view: the same 165 x 82 dp size and single state-1 key row as GYRECT.
		case GYTEXT:
			bv = new GYTextButton(getApplicationContext(),true,getProperBarSize());
			bv.viewPage=Configure.curentEditPage;
			bv.viewType=JJBUTTON.GYTEXT.getValue();
			bv.viewState=1;
			bv.viewRect.left=l;
			bv.viewRect.top=t;
            bv.viewRect.right=l+DensityUtil.dip2px(this,(_w-30)/2);
			bv.viewRect.bottom=t+DensityUtil.dip2px(this,(_w-30)/4);
            if(bv.viewRect.right>Configure.screenWidth){
                int wd=bv.viewRect.right-Configure.screenWidth;
                bv.viewRect.left-=wd;
                bv.viewRect.right-=wd;
            } else if(bv.viewRect.left<0){
                int wd=0-bv.viewRect.left;
                bv.viewRect.left+=wd;
                bv.viewRect.right+=wd;
            }
            viewRealId=GlobalVars.d.insertToComponent(rcTable,bv.viewType,bv.viewRect,bv.viewRect,bv.viewPage, bv.viewState);
			bv.viewRealId=viewRealId;
			keyTable="KEY_"+GlobalVars.currentRC.id+"_"+bv.viewRealId;
            GlobalVars.d.createKeyTable(keyTable);
            GlobalVars.d.insertToKey(keyTable,bv.viewState,bv.viewName);
			GlobalVars.allBaseViews.add(bv);
			break;
		// Rounded rectangle: 165 x 82 dp, state 1.
		case GYROUNDRECT:
			bv=new GYRoundRectButton(getApplicationContext(),true,getProperBarSize());
			bv.viewPage=Configure.curentEditPage;
			bv.viewType=JJBUTTON.GYROUNDRECT.getValue();
			bv.viewState=1;
			bv.viewRect.left=l;
			bv.viewRect.top=t;
            bv.viewRect.right=l+DensityUtil.dip2px(this,(_w-30)/2);
			bv.viewRect.bottom=t+DensityUtil.dip2px(this,(_w-30)/4);
            if(bv.viewRect.right>Configure.screenWidth){
                int wd=bv.viewRect.right-Configure.screenWidth;
                bv.viewRect.left-=wd;
                bv.viewRect.right-=wd;
            } else if(bv.viewRect.left<0){
                int wd=0-bv.viewRect.left;
                bv.viewRect.left+=wd;
                bv.viewRect.right+=wd;
            }
            viewRealId=GlobalVars.d.insertToComponent(rcTable,bv.viewType,bv.viewRect,bv.viewRect,bv.viewPage, bv.viewState);
			bv.viewRealId=viewRealId;
            keyTable="KEY_"+GlobalVars.currentRC.id+"_"+bv.viewRealId;
            GlobalVars.d.createKeyTable(keyTable);
            GlobalVars.d.insertToKey(keyTable,bv.viewState,bv.viewName);
			GlobalVars.allBaseViews.add(bv);
			break;
		// Round button: 330 / 3 = 110 dp square, state 1.
		case GYROUND:
			bv=new GYRoundButton(getApplicationContext(),true,getProperBarSize());
			bv.viewPage=Configure.curentEditPage;
			bv.viewType=JJBUTTON.GYROUND.getValue();
			bv.viewState=1;
			bv.viewRect.left=l;
			bv.viewRect.top=t;
            bv.viewRect.right=l+DensityUtil.dip2px(this,(_w-30)/3);
            bv.viewRect.bottom=t+DensityUtil.dip2px(this,(_w-30)/3);
            if(bv.viewRect.right>Configure.screenWidth){
                int wd=bv.viewRect.right-Configure.screenWidth;
                bv.viewRect.left-=wd;
                bv.viewRect.right-=wd;
            } else if(bv.viewRect.left<0){
                int wd=0-bv.viewRect.left;
                bv.viewRect.left+=wd;
                bv.viewRect.right+=wd;
            }
            viewRealId=GlobalVars.d.insertToComponent(rcTable,bv.viewType,bv.viewRect,bv.viewRect,bv.viewPage, bv.viewState);
			bv.viewRealId=viewRealId;
            keyTable="KEY_"+GlobalVars.currentRC.id+"_"+bv.viewRealId;
            GlobalVars.d.createKeyTable(keyTable);
            GlobalVars.d.insertToKey(keyTable,bv.viewState,bv.viewName);
			GlobalVars.allBaseViews.add(bv);
			break;
        // State 3 instead of 1, so its single key row is written under state 3; the rename result
        // in onActivityResult also updates key 3 for this type. Float sizes give 165 x 165 dp.
        case GYABUTTON://GYABUTTON
            bv=new GYAButton(getApplicationContext(),true,getProperBarSize());
            bv.viewPage=Configure.curentEditPage;
            bv.viewType=JJBUTTON.GYABUTTON.getValue();
            bv.viewState=3;
            bv.viewRect.left=l;
            bv.viewRect.top=t;
            bv.viewRect.right=l+DensityUtil.dip2px(this,(_w-30f)/2f);
            bv.viewRect.bottom=t+DensityUtil.dip2px(this,(_w-30f)/2f);
            if(bv.viewRect.right>Configure.screenWidth){
                int wd=bv.viewRect.right-Configure.screenWidth;
                bv.viewRect.left-=wd;
                bv.viewRect.right-=wd;
            } else if(bv.viewRect.left<0){
                int wd=0-bv.viewRect.left;
                bv.viewRect.left+=wd;
                bv.viewRect.right+=wd;
            }
            viewRealId=GlobalVars.d.insertToComponent(rcTable,bv.viewType,bv.viewRect,bv.viewRect,bv.viewPage, bv.viewState);
            bv.viewRealId=viewRealId;
            keyTable="KEY_"+GlobalVars.currentRC.id+"_"+bv.viewRealId;
            GlobalVars.d.createKeyTable(keyTable);
            GlobalVars.d.insertToKey(keyTable,bv.viewState,bv.viewName);
            GlobalVars.allBaseViews.add(bv);
            break;
        // State 3; width 330 / 1.5 = 220 dp, height 220 * 300 / 562, about 117.4 dp.
        case GYABBUTTON://GYABBUTTON
            bv=new GYABButton(getApplicationContext(),true,getProperBarSize());
            bv.viewPage=Configure.curentEditPage;
            bv.viewType=JJBUTTON.GYABBUTTON.getValue();
            bv.viewState=3;
            bv.viewRect.left=l;
            bv.viewRect.top=t;
            bv.viewRect.right=l+DensityUtil.dip2px(this,(_w-30f)/1.5f);
            bv.viewRect.bottom=t+DensityUtil.dip2px(this,(_w-30f)/1.5f*300/562);
            if(bv.viewRect.right>Configure.screenWidth){
                int wd=bv.viewRect.right-Configure.screenWidth;
                bv.viewRect.left-=wd;
                bv.viewRect.right-=wd;
            } else if(bv.viewRect.left<0){
                int wd=0-bv.viewRect.left;
                bv.viewRect.left+=wd;
                bv.viewRect.right+=wd;
            }
            viewRealId=GlobalVars.d.insertToComponent(rcTable,bv.viewType,bv.viewRect,bv.viewRect,bv.viewPage, bv.viewState);
            bv.viewRealId=viewRealId;
            keyTable="KEY_"+GlobalVars.currentRC.id+"_"+bv.viewRealId;
            GlobalVars.d.createKeyTable(keyTable);
            GlobalVars.d.insertToKey(keyTable,bv.viewState,bv.viewName);
            GlobalVars.allBaseViews.add(bv);
            break;
        // State 3; the full 330 dp width with height 330 * 300 / 670, about 147.8 dp, so a drop
        // far to the right is shifted back by the clamp.
        case GYABCBUTTON://GYABCBUTTON
            bv = new GYABCButton(getApplicationContext(),true,getProperBarSize());
            bv.viewPage=Configure.curentEditPage;
            bv.viewType=JJBUTTON.GYABCBUTTON.getValue();
            bv.viewState=3;
            bv.viewRect.left=l;
            bv.viewRect.top=t;
            bv.viewRect.right=l+DensityUtil.dip2px(this,(_w-30f));
            bv.viewRect.bottom=t+DensityUtil.dip2px(this,(_w-30f)*300f/670f);
            if(bv.viewRect.right>Configure.screenWidth){
                int wd=bv.viewRect.right-Configure.screenWidth;
                bv.viewRect.left-=wd;
                bv.viewRect.right-=wd;
            } else if(bv.viewRect.left<0){
                int wd=0-bv.viewRect.left;
                bv.viewRect.left+=wd;
                bv.viewRect.right+=wd;
            }
            viewRealId=GlobalVars.d.insertToComponent(rcTable,bv.viewType,bv.viewRect,bv.viewRect,bv.viewPage, bv.viewState);
            bv.viewRealId=viewRealId;
            keyTable="KEY_"+GlobalVars.currentRC.id+"_"+bv.viewRealId;
            GlobalVars.d.createKeyTable(keyTable);
            System.out.println("GYABCBUTTON key table : "+keyTable);
            GlobalVars.d.insertToKey(keyTable,bv.viewState,bv.viewName);
            GlobalVars.allBaseViews.add(bv);
            break;
        // Round switch drawn by GYRoundShapeButton: 110 dp square, state 1.
        case GYROUNDSW:
            bv=new GYRoundShapeButton(getApplicationContext(),true,getProperBarSize(),JJBUTTON.GYROUNDSW);
            bv.viewPage=Configure.curentEditPage;
            bv.viewType=JJBUTTON.GYROUNDSW.getValue();
            bv.viewState=1;
            bv.viewRect.left=l;
            bv.viewRect.top=t;
            bv.viewRect.right=l+DensityUtil.dip2px(this,(_w-30f)/3);
            bv.viewRect.bottom=t+DensityUtil.dip2px(this,(_w-30f)/3);
            if(bv.viewRect.right>Configure.screenWidth){
                int wd=bv.viewRect.right-Configure.screenWidth;
                bv.viewRect.left-=wd;
                bv.viewRect.right-=wd;
            } else if(bv.viewRect.left<0){
                int wd=0-bv.viewRect.left;
                bv.viewRect.left+=wd;
                bv.viewRect.right+=wd;
            }
            viewRealId=GlobalVars.d.insertToComponent(rcTable,bv.viewType,bv.viewRect,bv.viewRect,bv.viewPage, bv.viewState);
            bv.viewRealId=viewRealId;
            keyTable="KEY_"+GlobalVars.currentRC.id+"_"+bv.viewRealId;
            GlobalVars.d.createKeyTable(keyTable);
            GlobalVars.d.insertToKey(keyTable,bv.viewState,bv.viewName);
            GlobalVars.allBaseViews.add(bv);
            break;
        // Direction pad: 165 dp square. Instead of one state-1 row it gets five key rows, states 5
        // to 9, named viewName plus UP, RIGHT, DOWN, LEFT and CENTER.
        case GYTVDIR://GYTVDIR
            bv=new GYDirController(getApplicationContext(),true,getProperBarSize());
            bv.viewPage=Configure.curentEditPage;
            bv.viewType=JJBUTTON.GYTVDIR.getValue();
            bv.viewState=1;
            bv.viewRect.left=l;
            bv.viewRect.top=t;
            bv.viewRect.right=l+DensityUtil.dip2px(this,(_w-30)/2);
            bv.viewRect.bottom=t+DensityUtil.dip2px(this,(_w-30)/2);
            if(bv.viewRect.right>Configure.screenWidth){
                int wd=bv.viewRect.right-Configure.screenWidth;
                bv.viewRect.left-=wd;
                bv.viewRect.right-=wd;
            } else if(bv.viewRect.left<0){
                int wd=0-bv.viewRect.left;
                bv.viewRect.left+=wd;
                bv.viewRect.right+=wd;
            }
            viewRealId=GlobalVars.d.insertToComponent(rcTable,bv.viewType,bv.viewRect,bv.viewRect,bv.viewPage, bv.viewState);
            bv.viewRealId=viewRealId;
            keyTable="KEY_"+GlobalVars.currentRC.id+"_"+bv.viewRealId;
            GlobalVars.d.createKeyTable(keyTable);
            // The component row keeps viewState 1 while its keys use states 5 to 9.
            GlobalVars.d.insertToKey(keyTable,5,bv.viewName+"UP");
            GlobalVars.d.insertToKey(keyTable,6,bv.viewName+"RIGHT");
            GlobalVars.d.insertToKey(keyTable,7,bv.viewName+"DOWN");
            GlobalVars.d.insertToKey(keyTable,8,bv.viewName+"LEFT");
            GlobalVars.d.insertToKey(keyTable,9,bv.viewName+"CENTER");
            GlobalVars.allBaseViews.add(bv);
            break;
        // Two-part control: width 330 / 6 = 55 dp, height 55 * 400 / 135, about 163 dp. Key rows
        // for states 10 and 11 are named UP and DOWN.
        case GYTVVOL://GYTVVOL
            bv=new GYTwoButton(getApplicationContext(),true,getProperBarSize(),JJBUTTON.GYTVVOL);
            bv.viewPage=Configure.curentEditPage;
            bv.viewType=JJBUTTON.GYTVVOL.getValue();
            bv.viewState=1;
            bv.viewRect.left=l;
            bv.viewRect.top=t;
            bv.viewRect.right=l+DensityUtil.dip2px(this,(_w-30f)/6);
            bv.viewRect.bottom=t+DensityUtil.dip2px(this,(_w-30f)/6*400/135);
            if(bv.viewRect.right>Configure.screenWidth){
                int wd=bv.viewRect.right-Configure.screenWidth;
                bv.viewRect.left-=wd;
                bv.viewRect.right-=wd;
            } else if(bv.viewRect.left<0){
                int wd=0-bv.viewRect.left;
                bv.viewRect.left+=wd;
                bv.viewRect.right+=wd;
            }
            viewRealId=GlobalVars.d.insertToComponent(rcTable,bv.viewType,bv.viewRect,bv.viewRect,bv.viewPage, bv.viewState);
            bv.viewRealId=viewRealId;
            keyTable="KEY_"+GlobalVars.currentRC.id+"_"+bv.viewRealId;
            GlobalVars.d.createKeyTable(keyTable);
            GlobalVars.d.insertToKey(keyTable,10,bv.viewName+"UP");
            GlobalVars.d.insertToKey(keyTable,11,bv.viewName+"DOWN");
            GlobalVars.allBaseViews.add(bv);
            break;
        // Same size and key states 10 and 11 as GYTVVOL, built with GYTVCH.
        case GYTVCH://GYTVCH
            bv=new GYTwoButton(getApplicationContext(),true,getProperBarSize(),JJBUTTON.GYTVCH);
            bv.viewPage=Configure.curentEditPage;
            bv.viewType=JJBUTTON.GYTVCH.getValue();
            bv.viewState=1;
            bv.viewRect.left=l;
            bv.viewRect.top=t;
            bv.viewRect.right=l+DensityUtil.dip2px(this,(_w-30f)/6);
            bv.viewRect.bottom=t+DensityUtil.dip2px(this,(_w-30f)/6*400/135);
            if(bv.viewRect.right>Configure.screenWidth){
                int wd=bv.viewRect.right-Configure.screenWidth;
                bv.viewRect.left-=wd;
                bv.viewRect.right-=wd;
            } else if(bv.viewRect.left<0){
                int wd=0-bv.viewRect.left;
                bv.viewRect.left+=wd;
                bv.viewRect.right+=wd;
            }
            viewRealId=GlobalVars.d.insertToComponent(rcTable,bv.viewType,bv.viewRect,bv.viewRect,bv.viewPage, bv.viewState);
            bv.viewRealId=viewRealId;
            keyTable="KEY_"+GlobalVars.currentRC.id+"_"+bv.viewRealId;
            GlobalVars.d.createKeyTable(keyTable);
            GlobalVars.d.insertToKey(keyTable,10,bv.viewName+"UP");
            GlobalVars.d.insertToKey(keyTable,11,bv.viewName+"DOWN");
            GlobalVars.allBaseViews.add(bv);
            break;
        // Round shape built with GYDVDPLAYSTOP: 110 dp square and one state-1 key. The cases up to
        // GYDVDREPEAT differ only in the JJBUTTON passed in.
        case GYDVDPLAYSTOP://GYDVDPLAYSTOP
            bv=new GYRoundShapeButton(getApplicationContext(), true, getProperBarSize(), JJBUTTON.GYDVDPLAYSTOP);
            bv.viewPage= Configure.curentEditPage;
            bv.viewType=JJBUTTON.GYDVDPLAYSTOP.getValue();
            bv.viewState=1;
            bv.viewRect.left=l;
            bv.viewRect.top=t;
            bv.viewRect.right=l+DensityUtil.dip2px(this,(_w-30f)/3);
            bv.viewRect.bottom=t+DensityUtil.dip2px(this,(_w-30f)/3);
            if(bv.viewRect.right>Configure.screenWidth){
                int wd=bv.viewRect.right-Configure.screenWidth;
                bv.viewRect.left-=wd;
                bv.viewRect.right-=wd;
            } else if(bv.viewRect.left<0){
                int wd=0-bv.viewRect.left;
                bv.viewRect.left+=wd;
                bv.viewRect.right+=wd;
            }
            viewRealId=GlobalVars.d.insertToComponent(rcTable,bv.viewType,bv.viewRect,bv.viewRect,bv.viewPage, bv.viewState);
            bv.viewRealId=viewRealId;
            keyTable="KEY_"+GlobalVars.currentRC.id+"_"+bv.viewRealId;
            GlobalVars.d.createKeyTable(keyTable);
            GlobalVars.d.insertToKey(keyTable,bv.viewState,bv.viewName);
            GlobalVars.allBaseViews.add(bv);
            break;
        // GYDVDFORWARD round shape, 110 dp square, state 1.
        case GYDVDFORWARD:// GYDVDFORWARD
            bv=new GYRoundShapeButton(getApplicationContext(), true, getProperBarSize(), JJBUTTON.GYDVDFORWARD);
            bv.viewPage= Configure.curentEditPage;
            bv.viewType=JJBUTTON.GYDVDFORWARD.getValue();
            bv.viewState=1;
            bv.viewRect.left=l;
            bv.viewRect.top=t;
            bv.viewRect.right=l+DensityUtil.dip2px(this,(_w-30f)/3);
            bv.viewRect.bottom=t+DensityUtil.dip2px(this,(_w-30f)/3);
            if(bv.viewRect.right>Configure.screenWidth){
                int wd=bv.viewRect.right-Configure.screenWidth;
                bv.viewRect.left-=wd;
                bv.viewRect.right-=wd;
            } else if(bv.viewRect.left<0){
                int wd=0-bv.viewRect.left;
                bv.viewRect.left+=wd;
                bv.viewRect.right+=wd;
            }
            viewRealId=GlobalVars.d.insertToComponent(rcTable,bv.viewType,bv.viewRect,bv.viewRect,bv.viewPage, bv.viewState);
            bv.viewRealId=viewRealId;
            keyTable="KEY_"+GlobalVars.currentRC.id+"_"+bv.viewRealId;
            GlobalVars.d.createKeyTable(keyTable);
            GlobalVars.d.insertToKey(keyTable,bv.viewState,bv.viewName);
            GlobalVars.allBaseViews.add(bv);
            break;
        // GYDVDBACKWARD round shape, 110 dp square, state 1.
        case GYDVDBACKWARD://GYDVDBACKWARD
            bv=new GYRoundShapeButton(getApplicationContext(), true, getProperBarSize(), JJBUTTON.GYDVDBACKWARD);
            bv.viewPage= Configure.curentEditPage;
            bv.viewType=JJBUTTON.GYDVDBACKWARD.getValue();
            bv.viewState=1;
            bv.viewRect.left=l;
            bv.viewRect.top=t;
            bv.viewRect.right=l+DensityUtil.dip2px(this,(_w-30f)/3);
            bv.viewRect.bottom=t+DensityUtil.dip2px(this,(_w-30f)/3);
            if(bv.viewRect.right>Configure.screenWidth){
                int wd=bv.viewRect.right-Configure.screenWidth;
                bv.viewRect.left-=wd;
                bv.viewRect.right-=wd;
            } else if(bv.viewRect.left<0){
                int wd=0-bv.viewRect.left;
                bv.viewRect.left+=wd;
                bv.viewRect.right+=wd;
            }
            viewRealId=GlobalVars.d.insertToComponent(rcTable,bv.viewType,bv.viewRect,bv.viewRect,bv.viewPage, bv.viewState);
            bv.viewRealId=viewRealId;
            keyTable="KEY_"+GlobalVars.currentRC.id+"_"+bv.viewRealId;
            GlobalVars.d.createKeyTable(keyTable);
            GlobalVars.d.insertToKey(keyTable,bv.viewState,bv.viewName);
            GlobalVars.allBaseViews.add(bv);
            break;
        // GYDVDNEXT round shape, 110 dp square, state 1.
        case GYDVDNEXT://GYDVDNEXT
            bv=new GYRoundShapeButton(getApplicationContext(), true, getProperBarSize(), JJBUTTON.GYDVDNEXT);
            bv.viewPage= Configure.curentEditPage;
            bv.viewType=JJBUTTON.GYDVDNEXT.getValue();
            bv.viewState=1;
            bv.viewRect.left=l;
            bv.viewRect.top=t;
            bv.viewRect.right=l+DensityUtil.dip2px(this,(_w-30f)/3);
            bv.viewRect.bottom=t+DensityUtil.dip2px(this,(_w-30f)/3);
            if(bv.viewRect.right>Configure.screenWidth){
                int wd=bv.viewRect.right-Configure.screenWidth;
                bv.viewRect.left-=wd;
                bv.viewRect.right-=wd;
            } else if(bv.viewRect.left<0){
                int wd=0-bv.viewRect.left;
                bv.viewRect.left+=wd;
                bv.viewRect.right+=wd;
            }
            viewRealId=GlobalVars.d.insertToComponent(rcTable,bv.viewType,bv.viewRect,bv.viewRect,bv.viewPage, bv.viewState);
            bv.viewRealId=viewRealId;
            keyTable="KEY_"+GlobalVars.currentRC.id+"_"+bv.viewRealId;
            GlobalVars.d.createKeyTable(keyTable);
            GlobalVars.d.insertToKey(keyTable,bv.viewState,bv.viewName);
            GlobalVars.allBaseViews.add(bv);
            break;
        // GYDVDPREVIOUS round shape, 110 dp square, state 1.
        case GYDVDPREVIOUS://GYDVDPREVIOUS
            bv=new GYRoundShapeButton(getApplicationContext(), true, getProperBarSize(), JJBUTTON.GYDVDPREVIOUS);
            bv.viewPage= Configure.curentEditPage;
            bv.viewType=JJBUTTON.GYDVDPREVIOUS.getValue();
            bv.viewState=1;
            bv.viewRect.left=l;
            bv.viewRect.top=t;
            bv.viewRect.right=l+DensityUtil.dip2px(this,(_w-30f)/3);
            bv.viewRect.bottom=t+DensityUtil.dip2px(this,(_w-30f)/3);
            if(bv.viewRect.right>Configure.screenWidth){
                int wd=bv.viewRect.right-Configure.screenWidth;
                bv.viewRect.left-=wd;
                bv.viewRect.right-=wd;
            } else if(bv.viewRect.left<0){
                int wd=0-bv.viewRect.left;
                bv.viewRect.left+=wd;
                bv.viewRect.right+=wd;
            }
            viewRealId=GlobalVars.d.insertToComponent(rcTable,bv.viewType,bv.viewRect,bv.viewRect,bv.viewPage, bv.viewState);
            bv.viewRealId=viewRealId;
            keyTable="KEY_"+GlobalVars.currentRC.id+"_"+bv.viewRealId;
            GlobalVars.d.createKeyTable(keyTable);
            GlobalVars.d.insertToKey(keyTable,bv.viewState,bv.viewName);
            GlobalVars.allBaseViews.add(bv);
            break;
        // GYDVDPLUS round shape, 110 dp square, state 1.
        case GYDVDPLUS://GYDVDPLUS
            bv=new GYRoundShapeButton(getApplicationContext(), true, getProperBarSize(), JJBUTTON.GYDVDPLUS);
            bv.viewPage= Configure.curentEditPage;
            bv.viewType=JJBUTTON.GYDVDPLUS.getValue();
            bv.viewState=1;
            bv.viewRect.left=l;
            bv.viewRect.top=t;
            bv.viewRect.right=l+DensityUtil.dip2px(this,(_w-30f)/3);
            bv.viewRect.bottom=t+DensityUtil.dip2px(this,(_w-30f)/3);
            if(bv.viewRect.right>Configure.screenWidth){
                int wd=bv.viewRect.right-Configure.screenWidth;
                bv.viewRect.left-=wd;
                bv.viewRect.right-=wd;
            } else if(bv.viewRect.left<0){
                int wd=0-bv.viewRect.left;
                bv.viewRect.left+=wd;
                bv.viewRect.right+=wd;
            }
            viewRealId=GlobalVars.d.insertToComponent(rcTable,bv.viewType,bv.viewRect,bv.viewRect,bv.viewPage, bv.viewState);
            bv.viewRealId=viewRealId;
            keyTable="KEY_"+GlobalVars.currentRC.id+"_"+bv.viewRealId;
            GlobalVars.d.createKeyTable(keyTable);
            GlobalVars.d.insertToKey(keyTable,bv.viewState,bv.viewName);
            GlobalVars.allBaseViews.add(bv);
            break;
        // GYDVDMINUS round shape, 110 dp square, state 1.
        case GYDVDMINUS://GYDVDMINUS
            bv=new GYRoundShapeButton(getApplicationContext(), true, getProperBarSize(), JJBUTTON.GYDVDMINUS);
            bv.viewPage= Configure.curentEditPage;
            bv.viewType=JJBUTTON.GYDVDMINUS.getValue();
            bv.viewState=1;
            bv.viewRect.left=l;
            bv.viewRect.top=t;
            bv.viewRect.right=l+DensityUtil.dip2px(this,(_w-30f)/3);
            bv.viewRect.bottom=t+DensityUtil.dip2px(this,(_w-30f)/3);
            if(bv.viewRect.right>Configure.screenWidth){
                int wd=bv.viewRect.right-Configure.screenWidth;
                bv.viewRect.left-=wd;
                bv.viewRect.right-=wd;
            } else if(bv.viewRect.left<0){
                int wd=0-bv.viewRect.left;
                bv.viewRect.left+=wd;
                bv.viewRect.right+=wd;
            }
            viewRealId=GlobalVars.d.insertToComponent(rcTable,bv.viewType,bv.viewRect,bv.viewRect,bv.viewPage, bv.viewState);
            bv.viewRealId=viewRealId;
            keyTable="KEY_"+GlobalVars.currentRC.id+"_"+bv.viewRealId;
            GlobalVars.d.createKeyTable(keyTable);
            GlobalVars.d.insertToKey(keyTable,bv.viewState,bv.viewName);
            GlobalVars.allBaseViews.add(bv);
            break;
        // GYDVDVOLPLUS round shape, 110 dp square, state 1.
        case GYDVDVOLPLUS://GYDVDVOLPLUS
            bv=new GYRoundShapeButton(getApplicationContext(), true, getProperBarSize(), JJBUTTON.GYDVDVOLPLUS);
            bv.viewPage= Configure.curentEditPage;
            bv.viewType=JJBUTTON.GYDVDVOLPLUS.getValue();
            bv.viewState=1;
            bv.viewRect.left=l;
            bv.viewRect.top=t;
            bv.viewRect.right=l+DensityUtil.dip2px(this,(_w-30f)/3);
            bv.viewRect.bottom=t+DensityUtil.dip2px(this,(_w-30f)/3);
            if(bv.viewRect.right>Configure.screenWidth){
                int wd=bv.viewRect.right-Configure.screenWidth;
                bv.viewRect.left-=wd;
                bv.viewRect.right-=wd;
            } else if(bv.viewRect.left<0){
                int wd=0-bv.viewRect.left;
                bv.viewRect.left+=wd;
                bv.viewRect.right+=wd;
            }
            viewRealId=GlobalVars.d.insertToComponent(rcTable,bv.viewType,bv.viewRect,bv.viewRect,bv.viewPage,bv.viewState);
            bv.viewRealId=viewRealId;
            keyTable="KEY_"+GlobalVars.currentRC.id+"_"+bv.viewRealId;
            GlobalVars.d.createKeyTable(keyTable);
            GlobalVars.d.insertToKey(keyTable,bv.viewState,bv.viewName);
            GlobalVars.allBaseViews.add(bv);
            break;
        // GYDVDVOLMINUS round shape, 110 dp square, state 1.
        case GYDVDVOLMINUS://GYDVDVOLMINUS
            bv=new GYRoundShapeButton(getApplicationContext(), true, getProperBarSize(), JJBUTTON.GYDVDVOLMINUS);
            bv.viewPage= Configure.curentEditPage;
            bv.viewType=JJBUTTON.GYDVDVOLMINUS.getValue();
            bv.viewState=1;
            bv.viewRect.left=l;
            bv.viewRect.top=t;
            bv.viewRect.right=l+DensityUtil.dip2px(this,(_w-30f)/3);
            bv.viewRect.bottom=t+DensityUtil.dip2px(this,(_w-30f)/3);
            if(bv.viewRect.right>Configure.screenWidth){
                int wd=bv.viewRect.right-Configure.screenWidth;
                bv.viewRect.left-=wd;
                bv.viewRect.right-=wd;
            } else if(bv.viewRect.left<0){
                int wd=0-bv.viewRect.left;
                bv.viewRect.left+=wd;
                bv.viewRect.right+=wd;
            }
            viewRealId=GlobalVars.d.insertToComponent(rcTable,bv.viewType,bv.viewRect,bv.viewRect,bv.viewPage, bv.viewState);
            bv.viewRealId=viewRealId;
            keyTable="KEY_"+GlobalVars.currentRC.id+"_"+bv.viewRealId;
            GlobalVars.d.createKeyTable(keyTable);
            GlobalVars.d.insertToKey(keyTable,bv.viewState,bv.viewName);
            GlobalVars.allBaseViews.add(bv);
            break;
        // GYDVDRANDOM round shape, 110 dp square, state 1.
        case GYDVDRANDOM://GYDVDRANDOM
            bv=new GYRoundShapeButton(getApplicationContext(), true, getProperBarSize(), JJBUTTON.GYDVDRANDOM);
            bv.viewPage= Configure.curentEditPage;
            bv.viewType=JJBUTTON.GYDVDRANDOM.getValue();
            bv.viewState=1;
            bv.viewRect.left=l;
            bv.viewRect.top=t;
            bv.viewRect.right=l+DensityUtil.dip2px(this,(_w-30f)/3);
            bv.viewRect.bottom=t+DensityUtil.dip2px(this,(_w-30f)/3);
            if(bv.viewRect.right>Configure.screenWidth){
                int wd=bv.viewRect.right-Configure.screenWidth;
                bv.viewRect.left-=wd;
                bv.viewRect.right-=wd;
            } else if(bv.viewRect.left<0){
                int wd=0-bv.viewRect.left;
                bv.viewRect.left+=wd;
                bv.viewRect.right+=wd;
            }
            viewRealId=GlobalVars.d.insertToComponent(rcTable,bv.viewType,bv.viewRect,bv.viewRect,bv.viewPage, bv.viewState);
            bv.viewRealId=viewRealId;
            keyTable="KEY_"+GlobalVars.currentRC.id+"_"+bv.viewRealId;
            GlobalVars.d.createKeyTable(keyTable);
            GlobalVars.d.insertToKey(keyTable,bv.viewState,bv.viewName);
            GlobalVars.allBaseViews.add(bv);
            break;
        // GYDVDREPEAT round shape, 110 dp square, state 1.
        case GYDVDREPEAT://GYDVDREPEAT
            bv=new GYRoundShapeButton(getApplicationContext(), true, getProperBarSize(), JJBUTTON.GYDVDREPEAT);
            bv.viewPage= Configure.curentEditPage;
            bv.viewType=JJBUTTON.GYDVDREPEAT.getValue();
            bv.viewState=1;
            bv.viewRect.left=l;
            bv.viewRect.top=t;
            bv.viewRect.right=l+DensityUtil.dip2px(this,(_w-30f)/3);
            bv.viewRect.bottom=t+DensityUtil.dip2px(this,(_w-30f)/3);
            if(bv.viewRect.right>Configure.screenWidth){
                int wd=bv.viewRect.right-Configure.screenWidth;
                bv.viewRect.left-=wd;
                bv.viewRect.right-=wd;
            } else if(bv.viewRect.left<0){
                int wd=0-bv.viewRect.left;
                bv.viewRect.left+=wd;
                bv.viewRect.right+=wd;
            }
            viewRealId=GlobalVars.d.insertToComponent(rcTable,bv.viewType,bv.viewRect,bv.viewRect,bv.viewPage, bv.viewState);
            bv.viewRealId=viewRealId;
            keyTable="KEY_"+GlobalVars.currentRC.id+"_"+bv.viewRealId;
            GlobalVars.d.createKeyTable(keyTable);
            GlobalVars.d.insertToKey(keyTable,bv.viewState,bv.viewName);
            GlobalVars.allBaseViews.add(bv);
            break;
        // Rectangular shape: width 110 dp, height 110 * 150 / 210, about 78.6 dp; state 1.
        case GYTVEXIT://GYTVEXIT
            bv=new GYRectShapeButton(getApplicationContext(), true, getProperBarSize(), JJBUTTON.GYTVEXIT);
            bv.viewPage= Configure.curentEditPage;
            bv.viewType=JJBUTTON.GYTVEXIT.getValue();
            bv.viewState=1;
            bv.viewRect.left=l;
            bv.viewRect.top=t;
            bv.viewRect.right=l+DensityUtil.dip2px(this,(_w-30f)/3);
            bv.viewRect.bottom=t+DensityUtil.dip2px(this,(_w-30f)/3*150/210);
            if(bv.viewRect.right>Configure.screenWidth){
                int wd=bv.viewRect.right-Configure.screenWidth;
                bv.viewRect.left-=wd;
                bv.viewRect.right-=wd;
            } else if(bv.viewRect.left<0){
                int wd=0-bv.viewRect.left;
                bv.viewRect.left+=wd;
                bv.viewRect.right+=wd;
            }
            viewRealId=GlobalVars.d.insertToComponent(rcTable,bv.viewType,bv.viewRect,bv.viewRect,bv.viewPage, bv.viewState);
            bv.viewRealId=viewRealId;
            keyTable="KEY_"+GlobalVars.currentRC.id+"_"+bv.viewRealId;
            GlobalVars.d.createKeyTable(keyTable);
            GlobalVars.d.insertToKey(keyTable,bv.viewState,bv.viewName);
            GlobalVars.allBaseViews.add(bv);
            break;
        // Same 110 x 78.6 dp size as GYTVEXIT.
        case GYTVRETURN://GYTVRETURN
            bv=new GYRectShapeButton(getApplicationContext(), true, getProperBarSize(), JJBUTTON.GYTVRETURN);
            bv.viewPage= Configure.curentEditPage;
            bv.viewType=JJBUTTON.GYTVRETURN.getValue();
            bv.viewState=1;
            bv.viewRect.left=l;
            bv.viewRect.top=t;
            bv.viewRect.right=l+DensityUtil.dip2px(this,(_w-30f)/3);
            bv.viewRect.bottom=t+DensityUtil.dip2px(this,(_w-30f)/3*150/210);
            if(bv.viewRect.right>Configure.screenWidth){
                int wd=bv.viewRect.right-Configure.screenWidth;
                bv.viewRect.left-=wd;
                bv.viewRect.right-=wd;
            } else if(bv.viewRect.left<0){
                int wd=0-bv.viewRect.left;
                bv.viewRect.left+=wd;
                bv.viewRect.right+=wd;
            }
            viewRealId=GlobalVars.d.insertToComponent(rcTable,bv.viewType,bv.viewRect,bv.viewRect,bv.viewPage, bv.viewState);
            bv.viewRealId=viewRealId;
            keyTable="KEY_"+GlobalVars.currentRC.id+"_"+bv.viewRealId;
            GlobalVars.d.createKeyTable(keyTable);
            GlobalVars.d.insertToKey(keyTable,bv.viewState,bv.viewName);
            GlobalVars.allBaseViews.add(bv);
            break;
        // GYTVROUNDNOSOUND round shape, 110 dp square, state 1.
        case GYTVROUNDNOSOUND://GYTVROUNDNOSOUND
            bv=new GYRoundShapeButton(getApplicationContext(), true, getProperBarSize(), JJBUTTON.GYTVROUNDNOSOUND);
            bv.viewPage= Configure.curentEditPage;
            bv.viewType=JJBUTTON.GYTVROUNDNOSOUND.getValue();
            bv.viewState=1;
            bv.viewRect.left=l;
            bv.viewRect.top=t;
            bv.viewRect.right=l+DensityUtil.dip2px(this,(_w-30f)/3);
            bv.viewRect.bottom=t+DensityUtil.dip2px(this,(_w-30f)/3);
            if(bv.viewRect.right>Configure.screenWidth){
                int wd=bv.viewRect.right-Configure.screenWidth;
                bv.viewRect.left-=wd;
                bv.viewRect.right-=wd;
            } else if(bv.viewRect.left<0){
                int wd=0-bv.viewRect.left;
                bv.viewRect.left+=wd;
                bv.viewRect.right+=wd;
            }
            viewRealId=GlobalVars.d.insertToComponent(rcTable,bv.viewType,bv.viewRect,bv.viewRect,bv.viewPage, bv.viewState);
            bv.viewRealId=viewRealId;
            keyTable="KEY_"+GlobalVars.currentRC.id+"_"+bv.viewRealId;
            GlobalVars.d.createKeyTable(keyTable);
            GlobalVars.d.insertToKey(keyTable,bv.viewState,bv.viewName);
            GlobalVars.allBaseViews.add(bv);
            break;
        // GYDVDMOVEOUT round shape, 110 dp square, state 1.
        case GYDVDMOVEOUT:
            //GYDVDMOVEOUT
            bv=new GYRoundShapeButton(getApplicationContext(), true, getProperBarSize(), JJBUTTON.GYDVDMOVEOUT);
            bv.viewPage= Configure.curentEditPage;
            bv.viewType=JJBUTTON.GYDVDMOVEOUT.getValue();
            bv.viewState=1;
            bv.viewRect.left=l;
            bv.viewRect.top=t;
            bv.viewRect.right=l+DensityUtil.dip2px(this,(_w-30f)/3);
            bv.viewRect.bottom=t+DensityUtil.dip2px(this,(_w-30f)/3);
            if(bv.viewRect.right>Configure.screenWidth){
                int wd=bv.viewRect.right-Configure.screenWidth;
                bv.viewRect.left-=wd;
                bv.viewRect.right-=wd;
            } else if(bv.viewRect.left<0){
                int wd=0-bv.viewRect.left;
                bv.viewRect.left+=wd;
                bv.viewRect.right+=wd;
            }
            viewRealId=GlobalVars.d.insertToComponent(rcTable,bv.viewType,bv.viewRect,bv.viewRect,bv.viewPage, bv.viewState);
            bv.viewRealId=viewRealId;
            keyTable="KEY_"+GlobalVars.currentRC.id+"_"+bv.viewRealId;
            GlobalVars.d.createKeyTable(keyTable);
            GlobalVars.d.insertToKey(keyTable,bv.viewState,bv.viewName);
            GlobalVars.allBaseViews.add(bv);
            break;
		// GYACButton cases from here to GYACHEAT are each 165 dp square with one state-1 key; only
		// the JJBUTTON passed in differs.
		case GYACSW://GYACSW
			bv = new GYACButton(getApplicationContext(),true, getProperBarSize(), JJBUTTON.GYACSW);
			bv.viewPage=Configure.curentEditPage;
			bv.viewType=JJBUTTON.GYACSW.getValue();
			bv.viewState=1;
			bv.viewRect.left=l;
			bv.viewRect.top=t;
            bv.viewRect.right=l+DensityUtil.dip2px(this,(_w-30f)/2);
			bv.viewRect.bottom=t+DensityUtil.dip2px(this,(_w-30f)/2);
            if(bv.viewRect.right>Configure.screenWidth){
                int wd=bv.viewRect.right-Configure.screenWidth;
                bv.viewRect.left-=wd;
                bv.viewRect.right-=wd;
            } else if(bv.viewRect.left<0){
                int wd=0-bv.viewRect.left;
                bv.viewRect.left+=wd;
                bv.viewRect.right+=wd;
            }
			viewRealId=GlobalVars.d.insertToComponent(rcTable,bv.viewType,bv.viewRect,bv.viewRect,bv.viewPage, bv.viewState);
			bv.viewRealId=viewRealId;
			keyTable="KEY_"+GlobalVars.currentRC.id+"_"+bv.viewRealId;
			GlobalVars.d.createKeyTable(keyTable);
        	GlobalVars.d.insertToKey(keyTable,bv.viewState,bv.viewName);
			GlobalVars.allBaseViews.add(bv);
			break;
		// GYACCOOL: 165 dp square, state 1.
		case GYACCOOL://GYACCOOL
			bv = new GYACButton(getApplicationContext(),true,getProperBarSize(),JJBUTTON.GYACCOOL);
			bv.viewPage=Configure.curentEditPage;
			bv.viewType=JJBUTTON.GYACCOOL.getValue();
			bv.viewState=1;
			bv.viewRect.left=l;
			bv.viewRect.top=t;
            bv.viewRect.right=l+DensityUtil.dip2px(this,(_w-30f)/2);
			bv.viewRect.bottom=t+DensityUtil.dip2px(this,(_w-30f)/2);
            if(bv.viewRect.right>Configure.screenWidth){
                int wd=bv.viewRect.right-Configure.screenWidth;
                bv.viewRect.left-=wd;
                bv.viewRect.right-=wd;
            } else if(bv.viewRect.left<0){
                int wd=0-bv.viewRect.left;
                bv.viewRect.left+=wd;
                bv.viewRect.right+=wd;
            }
			viewRealId=GlobalVars.d.insertToComponent(rcTable,bv.viewType,bv.viewRect,bv.viewRect,bv.viewPage, bv.viewState);
			bv.viewRealId=viewRealId;
			keyTable="KEY_"+GlobalVars.currentRC.id+"_"+bv.viewRealId;
			GlobalVars.d.createKeyTable(keyTable);
        	GlobalVars.d.insertToKey(keyTable,bv.viewState,bv.viewName);
			GlobalVars.allBaseViews.add(bv);
			break;
		// GYACWIND: 165 dp square, state 1.
		case GYACWIND://GYACWIND
			bv = new GYACButton(getApplicationContext(),true,getProperBarSize(),JJBUTTON.GYACWIND);
			bv.viewPage=Configure.curentEditPage;
			bv.viewType=JJBUTTON.GYACWIND.getValue();
			bv.viewState=1;
			bv.viewRect.left=l;
			bv.viewRect.top=t;
            bv.viewRect.right=l+DensityUtil.dip2px(this,(_w-30f)/2);
			bv.viewRect.bottom=t+DensityUtil.dip2px(this,(_w-30f)/2);
            if(bv.viewRect.right>Configure.screenWidth){
                int wd=bv.viewRect.right-Configure.screenWidth;
                bv.viewRect.left-=wd;
                bv.viewRect.right-=wd;
            } else if(bv.viewRect.left<0){
                int wd=0-bv.viewRect.left;
                bv.viewRect.left+=wd;
                bv.viewRect.right+=wd;
            }
			viewRealId=GlobalVars.d.insertToComponent(rcTable,bv.viewType,bv.viewRect,bv.viewRect,bv.viewPage, bv.viewState);
			bv.viewRealId=viewRealId;
			keyTable="KEY_"+GlobalVars.currentRC.id+"_"+bv.viewRealId;
			GlobalVars.d.createKeyTable(keyTable);
        	GlobalVars.d.insertToKey(keyTable,bv.viewState,bv.viewName);
			GlobalVars.allBaseViews.add(bv);
			break;
		// GYACAUTO: 165 dp square, state 1.
		case GYACAUTO://GYACAUTO
			bv = new GYACButton(getApplicationContext(),true,getProperBarSize(),JJBUTTON.GYACAUTO);
			bv.viewPage=Configure.curentEditPage;
			bv.viewType=JJBUTTON.GYACAUTO.getValue();
			bv.viewState=1;
			bv.viewRect.left=l;
			bv.viewRect.top=t;
            bv.viewRect.right=l+DensityUtil.dip2px(this,(_w-30f)/2);
			bv.viewRect.bottom=t+DensityUtil.dip2px(this,(_w-30f)/2);
            if(bv.viewRect.right>Configure.screenWidth){
                int wd=bv.viewRect.right-Configure.screenWidth;
                bv.viewRect.left-=wd;
                bv.viewRect.right-=wd;
            } else if(bv.viewRect.left<0){
                int wd=0-bv.viewRect.left;
                bv.viewRect.left+=wd;
                bv.viewRect.right+=wd;
            }
			viewRealId=GlobalVars.d.insertToComponent(rcTable,bv.viewType,bv.viewRect,bv.viewRect,bv.viewPage, bv.viewState);
			bv.viewRealId=viewRealId;
			keyTable="KEY_"+GlobalVars.currentRC.id+"_"+bv.viewRealId;
			GlobalVars.d.createKeyTable(keyTable);
        	GlobalVars.d.insertToKey(keyTable,bv.viewState,bv.viewName);
			GlobalVars.allBaseViews.add(bv);
			break;
		// GYACDRY: 165 dp square, state 1.
		case GYACDRY://GYACDRY
			bv = new GYACButton(getApplicationContext(),true,getProperBarSize(),JJBUTTON.GYACDRY);
			bv.viewPage=Configure.curentEditPage;
			bv.viewType=JJBUTTON.GYACDRY.getValue();
			bv.viewState=1;
			bv.viewRect.left=l;
			bv.viewRect.top=t;
            bv.viewRect.right=l+DensityUtil.dip2px(this,(_w-30f)/2);
			bv.viewRect.bottom=t+ DensityUtil.dip2px(this,(_w-30f)/2);
            if(bv.viewRect.right>Configure.screenWidth){
                int wd=bv.viewRect.right-Configure.screenWidth;
                bv.viewRect.left-=wd;
                bv.viewRect.right-=wd;
            } else if(bv.viewRect.left<0){
                int wd=0-bv.viewRect.left;
                bv.viewRect.left+=wd;
                bv.viewRect.right+=wd;
            }
			viewRealId=GlobalVars.d.insertToComponent(rcTable,bv.viewType,bv.viewRect,bv.viewRect,bv.viewPage, bv.viewState);
			bv.viewRealId=viewRealId;
			keyTable="KEY_"+GlobalVars.currentRC.id+"_"+bv.viewRealId;
			GlobalVars.d.createKeyTable(keyTable);
        	GlobalVars.d.insertToKey(keyTable,bv.viewState,bv.viewName);
			GlobalVars.allBaseViews.add(bv);
			break;
		// GYACHEAT: 165 dp square, state 1.
		case GYACHEAT://GYACHEAT
			bv = new GYACButton(getApplicationContext(),true,getProperBarSize(),JJBUTTON.GYACHEAT);
			bv.viewPage=Configure.curentEditPage;
			bv.viewType=JJBUTTON.GYACHEAT.getValue();
			bv.viewState=1;
			bv.viewRect.left=l;
			bv.viewRect.top=t;
            bv.viewRect.right=l+DensityUtil.dip2px(this,(_w-30f)/2);
			bv.viewRect.bottom=t+ DensityUtil.dip2px(this,(_w-30f)/2);
            if(bv.viewRect.right>Configure.screenWidth){
                int wd=bv.viewRect.right-Configure.screenWidth;
                bv.viewRect.left-=wd;
                bv.viewRect.right-=wd;
            } else if(bv.viewRect.left<0){
                int wd=0-bv.viewRect.left;
                bv.viewRect.left+=wd;
                bv.viewRect.right+=wd;
            }
			viewRealId=GlobalVars.d.insertToComponent(rcTable,bv.viewType,bv.viewRect,bv.viewRect,bv.viewPage, bv.viewState);
			bv.viewRealId=viewRealId;
			keyTable="KEY_"+GlobalVars.currentRC.id+"_"+bv.viewRealId;
			GlobalVars.d.createKeyTable(keyTable);
        	GlobalVars.d.insertToKey(keyTable,bv.viewState,bv.viewName);
			GlobalVars.allBaseViews.add(bv);
			break;
		// GYFanButton cases from here to GYFANTIME are each 165 dp square with one state-1 key.
		case GYFANWIND://GYFANWIND
			bv = new GYFanButton(getApplicationContext(),true,getProperBarSize(),JJBUTTON.GYFANWIND);
			bv.viewPage=Configure.curentEditPage;
			bv.viewType=JJBUTTON.GYFANWIND.getValue();
			bv.viewState=1;
			bv.viewRect.left=l;
			bv.viewRect.top=t;
            bv.viewRect.right=l+DensityUtil.dip2px(this,(_w-30f)/2);
			bv.viewRect.bottom=t+ DensityUtil.dip2px(this,(_w-30f)/2);
            if(bv.viewRect.right>Configure.screenWidth){
                int wd=bv.viewRect.right-Configure.screenWidth;
                bv.viewRect.left-=wd;
                bv.viewRect.right-=wd;
            } else if(bv.viewRect.left<0){
                int wd=0-bv.viewRect.left;
                bv.viewRect.left+=wd;
                bv.viewRect.right+=wd;
            }
			viewRealId=GlobalVars.d.insertToComponent(rcTable,bv.viewType,bv.viewRect,bv.viewRect,bv.viewPage, bv.viewState);
			bv.viewRealId=viewRealId;
			keyTable="KEY_"+GlobalVars.currentRC.id+"_"+bv.viewRealId;
			GlobalVars.d.createKeyTable(keyTable);
        	GlobalVars.d.insertToKey(keyTable,bv.viewState,bv.viewName);
			GlobalVars.allBaseViews.add(bv);
			break;
		// GYFANCOOLWIND: 165 dp square, state 1.
		case GYFANCOOLWIND://GYFANCOOLWIND
			bv = new GYFanButton(getApplicationContext(),true,getProperBarSize(),JJBUTTON.GYFANCOOLWIND);
			bv.viewPage=Configure.curentEditPage;
			bv.viewType=JJBUTTON.GYFANCOOLWIND.getValue();
			bv.viewState=1;
			bv.viewRect.left=l;
			bv.viewRect.top=t;
            bv.viewRect.right=l+DensityUtil.dip2px(this,(_w-30f)/2);
			bv.viewRect.bottom=t+DensityUtil.dip2px(this,(_w-30f)/2);
            if(bv.viewRect.right>Configure.screenWidth){
                int wd=bv.viewRect.right-Configure.screenWidth;
                bv.viewRect.left-=wd;
                bv.viewRect.right-=wd;
            } else if(bv.viewRect.left<0){
                int wd=0-bv.viewRect.left;
                bv.viewRect.left+=wd;
                bv.viewRect.right+=wd;
            }
			viewRealId=GlobalVars.d.insertToComponent(rcTable,bv.viewType,bv.viewRect,bv.viewRect,bv.viewPage, bv.viewState);
			bv.viewRealId=viewRealId;
			keyTable="KEY_"+GlobalVars.currentRC.id+"_"+bv.viewRealId;
			GlobalVars.d.createKeyTable(keyTable);
            GlobalVars.d.insertToKey(keyTable,bv. viewState,bv.viewName);
			GlobalVars.allBaseViews.add(bv);
			break;
		// GYFANDIR: 165 dp square, state 1.
		case GYFANDIR://GYFANDIR
			bv = new GYFanButton(getApplicationContext(),true,getProperBarSize(),JJBUTTON.GYFANDIR);
			bv.viewPage=Configure.curentEditPage;
			bv.viewType=JJBUTTON.GYFANDIR.getValue();
			bv.viewState=1;
			bv.viewRect.left=l;
			bv.viewRect.top=t;
            bv.viewRect.right=l+DensityUtil.dip2px(this,(_w-30f)/2);
			bv.viewRect.bottom=t+DensityUtil.dip2px(this,(_w-30f)/2);
            if(bv.viewRect.right>Configure.screenWidth){
                int wd=bv.viewRect.right-Configure.screenWidth;
                bv.viewRect.left-=wd;
                bv.viewRect.right-=wd;
            } else if(bv.viewRect.left<0){
                int wd=0-bv.viewRect.left;
                bv.viewRect.left+=wd;
                bv.viewRect.right+=wd;
            }
			viewRealId=GlobalVars.d.insertToComponent(rcTable,bv.viewType,bv.viewRect,bv.viewRect,bv.viewPage, bv.viewState);
			bv.viewRealId=viewRealId;
			keyTable="KEY_"+GlobalVars.currentRC.id+"_"+bv.viewRealId;
			GlobalVars.d.createKeyTable(keyTable);
            GlobalVars.d.insertToKey(keyTable,bv. viewState,bv.viewName);
			GlobalVars.allBaseViews.add(bv);
			break;
		// GYFANO2: 165 dp square, state 1.
		case GYFANO2://GYFANO2
			bv = new GYFanButton(getApplicationContext(),true,getProperBarSize(),JJBUTTON.GYFANO2);
			bv.viewPage=Configure.curentEditPage;
			bv.viewType=JJBUTTON.GYFANO2.getValue();
			bv.viewState=1;
			bv.viewRect.left=l;
			bv.viewRect.top=t;
            bv.viewRect.right=l+DensityUtil.dip2px(this,(_w-30f)/2);
			bv.viewRect.bottom=t+DensityUtil.dip2px(this,(_w-30f)/2);
            if(bv.viewRect.right>Configure.screenWidth){
                int wd=bv.viewRect.right-Configure.screenWidth;
                bv.viewRect.left-=wd;
                bv.viewRect.right-=wd;
            } else if(bv.viewRect.left<0){
                int wd=0-bv.viewRect.left;
                bv.viewRect.left+=wd;
                bv.viewRect.right+=wd;
            }
			viewRealId=GlobalVars.d.insertToComponent(rcTable,bv.viewType,bv.viewRect,bv.viewRect,bv.viewPage, bv.viewState);
			bv.viewRealId=viewRealId;
			keyTable="KEY_"+GlobalVars.currentRC.id+"_"+bv.viewRealId;
			GlobalVars.d.createKeyTable(keyTable);
        	GlobalVars.d.insertToKey(keyTable,bv.viewState,bv.viewName);
			GlobalVars.allBaseViews.add(bv);
			break;
		// GYFANSPEED: 165 dp square, state 1.
		case GYFANSPEED://GYFANSPEED
			bv = new GYFanButton(getApplicationContext(),true,getProperBarSize(),JJBUTTON.GYFANSPEED);
			bv.viewPage=Configure.curentEditPage;
			bv.viewType=JJBUTTON.GYFANSPEED.getValue();
			bv.viewState=1;
			bv.viewRect.left=l;
			bv.viewRect.top=t;
            bv.viewRect.right=l+DensityUtil.dip2px(this,(_w-30f)/2);
			bv.viewRect.bottom=t+DensityUtil.dip2px(this,(_w-30f)/2);
            if(bv.viewRect.right>Configure.screenWidth){
                int wd=bv.viewRect.right-Configure.screenWidth;
                bv.viewRect.left-=wd;
                bv.viewRect.right-=wd;
            } else if(bv.viewRect.left<0){
                int wd=0-bv.viewRect.left;
                bv.viewRect.left+=wd;
                bv.viewRect.right+=wd;
            }
			viewRealId=GlobalVars.d.insertToComponent(rcTable,bv.viewType,bv.viewRect,bv.viewRect,bv.viewPage, bv.viewState);
			bv.viewRealId=viewRealId;
			keyTable="KEY_"+GlobalVars.currentRC.id+"_"+bv.viewRealId;
			GlobalVars.d.createKeyTable(keyTable);
            GlobalVars.d.insertToKey(keyTable,bv. viewState,bv.viewName);
			GlobalVars.allBaseViews.add(bv);
			break;
		// GYFANTIME: 165 dp square, state 1.
		case GYFANTIME://GYFANTIME
			bv = new GYFanButton(getApplicationContext(),true,getProperBarSize(),JJBUTTON.GYFANTIME);
			bv.viewPage=Configure.curentEditPage;
			bv.viewType=JJBUTTON.GYFANTIME.getValue();
			bv.viewState=1;
			bv.viewRect.left=l;
			bv.viewRect.top=t;
            bv.viewRect.right=l+DensityUtil.dip2px(this,(_w-30f)/2);
			bv.viewRect.bottom=t+DensityUtil.dip2px(this,(_w-30f)/2);
            if(bv.viewRect.right>Configure.screenWidth){
                int wd=bv.viewRect.right-Configure.screenWidth;
                bv.viewRect.left-=wd;
                bv.viewRect.right-=wd;
            } else if(bv.viewRect.left<0){
                int wd=0-bv.viewRect.left;
                bv.viewRect.left+=wd;
                bv.viewRect.right+=wd;
            }
			viewRealId=GlobalVars.d.insertToComponent(rcTable,bv.viewType,bv.viewRect,bv.viewRect,bv.viewPage, bv.viewState);
			bv.viewRealId=viewRealId;
			keyTable="KEY_"+GlobalVars.currentRC.id+"_"+bv.viewRealId;
			GlobalVars.d.createKeyTable(keyTable);
        	GlobalVars.d.insertToKey(keyTable,bv.viewState,bv.viewName);
			GlobalVars.allBaseViews.add(bv);
			break;
		// Outlet: the full 330 dp width, height 330 * 320 / 500 = 211.2 dp; state 1.
		case GYOUTLET://GYOUTLET
			bv = new GYOutletButton(getApplicationContext(),true,getProperBarSize());
			bv.viewPage=Configure.curentEditPage;
			bv.viewType=JJBUTTON.GYOUTLET.getValue();
			bv.viewState=1;
			bv.viewRect.left=l;
			bv.viewRect.top=t;
            bv.viewRect.right=l+DensityUtil.dip2px(this,(_w-30f));
			bv.viewRect.bottom=t+DensityUtil.dip2px(this,(_w-30f)*320f/500f);
            if(bv.viewRect.right>Configure.screenWidth){
                int wd=bv.viewRect.right-Configure.screenWidth;
                bv.viewRect.left-=wd;
                bv.viewRect.right-=wd;
            } else if(bv.viewRect.left<0){
                int wd=0-bv.viewRect.left;
                bv.viewRect.left+=wd;
                bv.viewRect.right+=wd;
            }
			viewRealId=GlobalVars.d.insertToComponent(rcTable,bv.viewType,bv.viewRect,bv.viewRect,bv.viewPage, bv.viewState);
			bv.viewRealId=viewRealId;
			keyTable="KEY_"+GlobalVars.currentRC.id+"_"+bv.viewRealId;
			GlobalVars.d.createKeyTable(keyTable);
        	GlobalVars.d.insertToKey(keyTable,bv.viewState,bv.viewName);
			GlobalVars.allBaseViews.add(bv);
			break;
		// GYSW: 330 dp square, the largest default size, filling the width less 30 dp.
		case GYSW://GYSW
			bv = new GYRoundShapeButton(getApplicationContext(),true,getProperBarSize(),JJBUTTON.GYSW);
			bv.viewPage=Configure.curentEditPage;
			bv.viewType=JJBUTTON.GYSW.getValue();
			bv.viewState=1;
			bv.viewRect.left=l;
			bv.viewRect.top=t;
            bv.viewRect.right=l+DensityUtil.dip2px(this,(_w-30f));
			bv.viewRect.bottom=t+DensityUtil.dip2px(this,_w-30f);
            if(bv.viewRect.right>Configure.screenWidth){
                int wd=bv.viewRect.right-Configure.screenWidth;
                bv.viewRect.left-=wd;
                bv.viewRect.right-=wd;
            } else if(bv.viewRect.left<0){
                int wd=0-bv.viewRect.left;
                bv.viewRect.left+=wd;
                bv.viewRect.right+=wd;
            }
			viewRealId=GlobalVars.d.insertToComponent(rcTable,bv.viewType,bv.viewRect,bv.viewRect,bv.viewPage, bv.viewState);
			bv.viewRealId=viewRealId;
			keyTable="KEY_"+GlobalVars.currentRC.id+"_"+bv.viewRealId;
			GlobalVars.d.createKeyTable(keyTable);
        	GlobalVars.d.insertToKey(keyTable,bv.viewState,bv.viewName);
			GlobalVars.allBaseViews.add(bv);
			break;
		// Transparent button: 165 x 82 dp like GYRECT, one state-1 key.
		case GYTRANSPARENT:
			bv = new TransparentButton(getApplicationContext(), true, getProperBarSize());
			bv.viewPage=Configure.curentEditPage;
			bv.viewType=JJBUTTON.GYTRANSPARENT.getValue();
			
			bv.viewState=1;
			bv.viewRect.left=l;
			bv.viewRect.top=t;
            bv.viewRect.right=l+DensityUtil.dip2px(this,(_w-30)/2);
			bv.viewRect.bottom = t + DensityUtil.dip2px(this, (_w - 30) / 4);
            if(bv.viewRect.right>Configure.screenWidth){
                int wd=bv.viewRect.right-Configure.screenWidth;
                bv.viewRect.left-=wd;
                bv.viewRect.right-=wd;
            } else if(bv.viewRect.left<0){
                int wd=0-bv.viewRect.left;
                bv.viewRect.left+=wd;
                bv.viewRect.right+=wd;
            }
			viewRealId = GlobalVars.d.insertToComponent(rcTable, bv.viewType, bv.viewRect, bv.viewRect, bv.viewPage, bv.viewState);
			bv.viewRealId = viewRealId;
			keyTable = "KEY_" + GlobalVars.currentRC.id+"_" + bv.viewRealId;
            GlobalVars.d.createKeyTable(keyTable);
            GlobalVars.d.insertToKey(keyTable, bv.viewState, bv.viewName);
			GlobalVars.allBaseViews.add(bv);
        break;
		default:
			break;
		}
        bv.isEditState=true;
        // All page layouts are emptied before showAllViews because it adds every view again, and
        // Android throws if a view that still has a parent is added.
        for(int j=0;j<linearList.size();j++){
            RelativeLayout ll=linearList.get(j);
            ll.removeAllViews();
        }
        showAllViews();
	}

	// Handles results from file picking, photo capture, cropping and text input, then redraws the edited views
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		
		 // Request 26 is the file picker opened for a GYPNGVIEW view by the change-background
		 // item.
		 if(requestCode==26 && resultCode==RESULT_OK){
	            if(data!=null){
	                // The parcel holds the picker's folder and the chosen names.
	                ExFilePickerParcelObject object = (ExFilePickerParcelObject)data.getParcelableExtra(ExFilePickerParcelObject.class.getCanonicalName());
	                if(object.count > 0){
	                    StringBuffer buffer = new StringBuffer();
	                    // Names are joined with ", ". The picker is opened with OnlyOneItem, so
	                    // normally a single name follows the folder path.
	                    for(int i=0;i<object.count;i++){
	                        buffer.append(object.names.get(i));
	                        if(i<object.count-1){
	                            buffer.append(", ");
	                        }
	                    }
	                    
	                    pathImageString = object.path + buffer.toString();
	                    
	                    ByteArrayOutputStream icon = new ByteArrayOutputStream();
						// Decoded to fit the selected view's current width and height.
						Bitmap b = ImageUtils.getimage(pathImageString, GlobalVars.base.getWidth(), GlobalVars.base.getHeight());
						// PNG is lossless, so the quality value 80 has no effect.
						b.compress(Bitmap.CompressFormat.PNG, 80, icon);

						// The bytes go to the image store, and the returned id is linked to the
						// component row; the view then redraws with it. The cast needs
						// GlobalVars.base to be a GYPNGViewButton, and only that type opens
						// request 26.
						int imgid = GlobalVars.imgd.insertToIMAGE_DATA(icon);
						String rcname = "RC_" + GlobalVars.currentRC.id;
						GlobalVars.d.updateComponentImg(rcname, GlobalVars.base.viewRealId, imgid);
						
						((GYPNGViewButton) GlobalVars.base).refresh(imgid);	                    
	                }
	            }
	            // Returns without the full redraw at the end; the view was refreshed in place.
	            return;
		 }else if (requestCode == Crop.REQUEST_CROP && resultCode == Crop.RESULT_ERROR)
		{
			// A crop error is handled here because the RESULT_OK block below never sees it.
			handleCrop(resultCode, data);
			return;
		 }else if (resultCode == RESULT_OK)
		{
			// Camera photo stored at tempImagePath: opens the system crop on it.
			if (requestCode == 12)
			{

				File picture = new File(Environment.getExternalStorageDirectory() + tempImagePath);
				startPhotoZoom1(Uri.fromFile(picture));
				return;
			}
			else if (requestCode == 13)
			{

				// Picked image: cropped through startPhotoZoom.
				if (null != data)
				{
					Uri uri = data.getData();
					startPhotoZoom(uri);

				}
				return;
			}
			else if (requestCode == 14)
			{

				// System crop result. The photo is read from the file at tempImagePath, not from
				// the returned extras; the extras bundle only has to be present.
				if (null != data)
				{
					Bundle bundle = data.getExtras();
					if (bundle != null)
					{
						Bitmap photo = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + tempImagePath);

						ByteArrayOutputStream icon = new ByteArrayOutputStream();

						// Stored at PNG quality 100 and linked to the component; the file is
						// deleted afterwards.
						photo.compress(Bitmap.CompressFormat.PNG, 100, icon);
						int imgid = GlobalVars.imgd.insertToIMAGE_DATA(icon);
						String rcname = "RC_" + GlobalVars.currentRC.id;

						GlobalVars.d.updateComponentImg(rcname, GlobalVars.base.viewRealId, imgid);
						// Only rectangles and text views redraw with the new image here.
						if ((JJBUTTON.values()[GlobalVars.base.viewType] == JJBUTTON.GYRECT) || (JJBUTTON.values()[GlobalVars.base.viewType] == JJBUTTON.GYTEXT))
						{
							GlobalVars.base.refresh(imgid);
						}
						File picture = new File(Environment.getExternalStorageDirectory() + tempImagePath);
						if (picture.exists())
						{
							picture.delete();
						}

					}
				}
				return;
			}
			else if (requestCode == Crop.REQUEST_PICK)
			{
				// Local pick from mPictureItems: crops the chosen image into thumb.jpg, which
				// comes back as Crop.REQUEST_CROP.
				beginCrop(data.getData());
				return;
			}
			else if (requestCode == Crop.REQUEST_CROP)
			{
				// Successful crop: handleCrop stores the image and redraws the view.
				handleCrop(resultCode, data);
				return;
			}
			else if (requestCode == 1458)
			{
				// Camera result: crops the captured file. There is no return here, so the full
				// redraw below also runs.
				if (imageUri != null)
					cameraBeginCrop(imageUri);
			}

		}

		// The remaining branches test the result code rather than the request code. RESULT_OK is
		// -1, so the codes 3 from CustomInput and 19 from ChatActivity never enter the block above
		// and are handled here.
		if (resultCode == 1)
		{

		}
		else if (resultCode == 3)
		{
			// 3: new name from CustomInput. The view and its key row both take it. For GYABUTTON,
			// GYABCBUTTON and GYABBUTTON the key row is state 3, matching how addNewComponent
			// created them.
			Bundle bundle = data.getExtras();
			String key = bundle.getString("INPUT_TEXT");
			GlobalVars.base.viewName = key;
			String keyStr = "KEY_" + GlobalVars.currentRC.id + "_" + GlobalVars.base.viewRealId;
			if (JJBUTTON.values()[GlobalVars.base.viewType] == JJBUTTON.GYABUTTON || JJBUTTON.values()[GlobalVars.base.viewType] == JJBUTTON.GYABCBUTTON || JJBUTTON.values()[GlobalVars.base.viewType] == JJBUTTON.GYABBUTTON)
				GlobalVars.d.updateKeyName(keyStr, key, 3);
			else
				GlobalVars.d.updateKeyName(keyStr, key, GlobalVars.base.viewState);

		}
		else if (resultCode == 19)
		{

			// 19: marks every view whose key table reports a study; flags are only set here, never
			// cleared.
			for (int i = 0; i < GlobalVars.allBaseViews.size(); i++)
			{
				BaseView b = GlobalVars.allBaseViews.get(i);
				String table = "KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId;
				if (GlobalVars.d.isThisComponentStudied(table) > 0)
					b.isStudy = true;
			}

		}

		// Redraws every page from GlobalVars.allBaseViews so name and study changes show.
		for (int i = 0; i < linearList.size(); i++)
		{
			RelativeLayout v = linearList.get(i);
			v.removeAllViews();
		}
		showAllViews();

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Size in pixels of 18 dp. It is passed to every component constructor, and MyTouchListener
	 * uses it as the side of the corner square that acts as the resize handle.
	 */
	private int getProperBarSize()
	{
		int tempB = DensityUtil.dip2px(getApplicationContext(), 18);

		return tempB;
	}

	/**
	 * Page background: the RC's stored image when its bg id is above 0, otherwise the drawable for
	 * skin 0, 1 or 2, and white for any other skin.
	 */
	public void setBackgroud()
	{

		if (GlobalVars.currentRC.bg > 0)
		{
			((RelativeLayout) this.findViewById(R.id.edit_smart_main)).setBackgroundDrawable(new BitmapDrawable(GlobalVars.imgd.getFromIMAGE_DATA(GlobalVars.currentRC.bg)));
		}
		else
		{
			if (GlobalVars.SKIN == 0)
				((RelativeLayout) this.findViewById(R.id.edit_smart_main)).setBackgroundResource(R.drawable.gybg);
			else if (GlobalVars.SKIN == 1)
				((RelativeLayout) this.findViewById(R.id.edit_smart_main)).setBackgroundResource(R.drawable.qxbg);
			else if (GlobalVars.SKIN == 2)
				((RelativeLayout) this.findViewById(R.id.edit_smart_main)).setBackgroundResource(R.drawable.ios7bg);
			else
				((RelativeLayout) this.findViewById(R.id.edit_smart_main)).setBackgroundColor(Color.WHITE);
		}
	}

    /**
     * resizeComponent 调整组件大小
     *
     * @param operate 尺寸档位：1 小，2 中，3 大
     */
    private void resizeComponent(int operate) {

        // The selected view is replaced by a new instance of the same class; the switch below
        // picks the class and the size tier.
        int type = GlobalVars.base.viewType;
        BaseView base = null;

        // 屏幕宽度（dp）
        int dpWidth = DensityUtil
                .px2dip(this, Configure.screenWidth);

        // Fills Configure.realScreenHeight, which the vertical clamp below needs.
        calculateScreen();

        // Types without a case here (GYABUTTON, GYABBUTTON, GYABCBUTTON, GYTRANSPARENT) leave base
        // null, and then nothing changes. The sizes noted below assume dpWidth is 360, so dpWidth
        // - 30 is 330 dp.
        switch (JJBUTTON.values()[type]) {
            // Rectangle tiers: 110 x 55, 165 x 82 and 330 x 110 dp, all integer divisions of 330.
            case GYRECT:
                // 普通矩形
                base = new GYRectButton(getApplicationContext(), true,
                        getProperBarSize());
                // The new view takes the same Rect object, not a copy, so the edits below also
                // change the selected view's rect. Left and top keep their values.
                base.viewRect = GlobalVars.base.viewRect;

                if (operate == 1) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 6);
                } else if (operate == 2) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 4);
                } else if (operate == 3) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 1);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                }
                break;
            // Same three sizes as GYRECT: 110 x 55, 165 x 82, 330 x 110 dp.
            case GYTEXT:
                // 文本框
                base = new GYTextButton(getApplicationContext(), true,
                        getProperBarSize());
                base.viewRect = GlobalVars.base.viewRect;

                if (operate == 1) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 6);
                } else if (operate == 2) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 4);
                } else if (operate == 3) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 1);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                }
                break;
            // Same three sizes as GYRECT.
            case GYROUNDRECT:
                // 圆角矩形
                base = new GYRoundRectButton(getApplicationContext(), true,
                        getProperBarSize());
                base.viewRect = GlobalVars.base.viewRect;

                if (operate == 1) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 6);
                } else if (operate == 2) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 4);
                } else if (operate == 3) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 1);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                }
                break;
            // Square tiers of 82, 110 and 165 dp; the medium one equals the size given when added.
            case GYROUND:
                // 圆形
                base = new GYRoundButton(getApplicationContext(), true,
                        getProperBarSize());
                base.viewRect = GlobalVars.base.viewRect;

                if (operate == 1) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 4);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 4);
                } else if (operate == 2) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                } else if (operate == 3) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                }
                break;
            // Square tiers of 110, 165 and 330 dp; medium equals the size given when added.
            case GYTVDIR:
                // 方向控制
                base = new GYDirController(getApplicationContext(), true,
                        getProperBarSize());
                base.viewRect = GlobalVars.base.viewRect;

                if (operate == 1) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                } else if (operate == 2) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                } else if (operate == 3) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 1);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 1);
                }
                break;
            // Float sizes: width 330 / 9 (about 36.7), 55 or 110 dp, each with a height of that
            // width times 400 / 135. For example, 55 gives about 163 dp.
            case GYTVVOL:
                // 音量加减
                base = new GYTwoButton(getApplicationContext(), true,
                        getProperBarSize(), JJBUTTON.GYTVVOL);
                base.viewRect = GlobalVars.base.viewRect;

                if (operate == 1) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 9f);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, ((float) (dpWidth - 30) / 9f * 400f / 135f));
                } else if (operate == 2) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 6f);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, ((float) (dpWidth - 30) / 6f * 400f / 135f));
                } else if (operate == 3) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3f);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, ((float) (dpWidth - 30) / 3f * 400f / 135f));
                }
                break;
            // Same float tiers as GYTVVOL.
            case GYTVCH:
                // 频道加减
                base = new GYTwoButton(getApplicationContext(), true,
                        getProperBarSize(), JJBUTTON.GYTVCH);
                base.viewRect = GlobalVars.base.viewRect;

                if (operate == 1) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 9f);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, ((float) (dpWidth - 30) / 9f * 400f / 135f));
                } else if (operate == 2) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 6f);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, ((float) (dpWidth - 30) / 6f * 400f / 135f));
                } else if (operate == 3) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3f);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, ((float) (dpWidth - 30) / 3f * 400f / 135f));
                }
                break;
            // Square tiers of 82, 110 and 165 dp; medium matches the 110 dp used by
            // addNewComponent. The cases up to GYDVDREPEAT use the same numbers.
            case GYDVDPLAYSTOP:
                // 播放停止
                base = new GYRoundShapeButton(getApplicationContext(), true,
                        getProperBarSize(), JJBUTTON.GYDVDPLAYSTOP);
                base.viewRect = GlobalVars.base.viewRect;

                if (operate == 1) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 4);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 4);
                } else if (operate == 2) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                } else if (operate == 3) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                }
                break;
            // Square 82, 110 or 165 dp.
            case GYDVDFORWARD:
                // 前进
                base = new GYRoundShapeButton(getApplicationContext(), true,
                        getProperBarSize(), JJBUTTON.GYDVDFORWARD);
                base.viewRect = GlobalVars.base.viewRect;

                if (operate == 1) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 4);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 4);
                } else if (operate == 2) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                } else if (operate == 3) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                }
                break;
            // Square 82, 110 or 165 dp.
            case GYDVDBACKWARD:
                // 后退
                base = new GYRoundShapeButton(getApplicationContext(), true,
                        getProperBarSize(), JJBUTTON.GYDVDBACKWARD);
                base.viewRect = GlobalVars.base.viewRect;

                if (operate == 1) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 4);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 4);
                } else if (operate == 2) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                } else if (operate == 3) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                }
                break;
            // Square 82, 110 or 165 dp.
            case GYDVDNEXT:
                // 下一个
                base = new GYRoundShapeButton(getApplicationContext(), true,
                        getProperBarSize(), JJBUTTON.GYDVDNEXT);
                base.viewRect = GlobalVars.base.viewRect;

                if (operate == 1) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 4);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 4);
                } else if (operate == 2) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                } else if (operate == 3) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                }
                break;
            // Square 82, 110 or 165 dp.
            case GYDVDPREVIOUS:
                // 上一个
                base = new GYRoundShapeButton(getApplicationContext(), true,
                        getProperBarSize(), JJBUTTON.GYDVDPREVIOUS);
                base.viewRect = GlobalVars.base.viewRect;

                if (operate == 1) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 4);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 4);
                } else if (operate == 2) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                } else if (operate == 3) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                }
                break;
            // Square 82, 110 or 165 dp.
            case GYDVDPLUS:
                // 加
                base = new GYRoundShapeButton(getApplicationContext(), true,
                        getProperBarSize(), JJBUTTON.GYDVDPLUS);
                base.viewRect = GlobalVars.base.viewRect;

                if (operate == 1) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 4);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 4);
                } else if (operate == 2) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                } else if (operate == 3) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                }
                break;
            // Square 82, 110 or 165 dp.
            case GYDVDMINUS:
                // 减
                base = new GYRoundShapeButton(getApplicationContext(), true,
                        getProperBarSize(), JJBUTTON.GYDVDMINUS);
                base.viewRect = GlobalVars.base.viewRect;

                if (operate == 1) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 4);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 4);
                } else if (operate == 2) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                } else if (operate == 3) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                }
                break;
            // Square 82, 110 or 165 dp.
            case GYDVDVOLPLUS:
                // 音量加
                base = new GYRoundShapeButton(getApplicationContext(), true,
                        getProperBarSize(), JJBUTTON.GYDVDVOLPLUS);
                base.viewRect = GlobalVars.base.viewRect;

                if (operate == 1) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 4);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 4);
                } else if (operate == 2) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                } else if (operate == 3) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                }
                break;
            // Square 82, 110 or 165 dp.
            case GYDVDVOLMINUS:
                // 音量减
                base = new GYRoundShapeButton(getApplicationContext(), true,
                        getProperBarSize(), JJBUTTON.GYDVDVOLMINUS);
                base.viewRect = GlobalVars.base.viewRect;

                if (operate == 1) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 4);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 4);
                } else if (operate == 2) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                } else if (operate == 3) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                }
                break;
            // Square 82, 110 or 165 dp.
            case GYDVDRANDOM:
                // 随机
                base = new GYRoundShapeButton(getApplicationContext(), true,
                        getProperBarSize(), JJBUTTON.GYDVDRANDOM);
                base.viewRect = GlobalVars.base.viewRect;

                if (operate == 1) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 4);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 4);
                } else if (operate == 2) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                } else if (operate == 3) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                }
                break;
            // Square 82, 110 or 165 dp.
            case GYDVDREPEAT:
                // 重复
                base = new GYRoundShapeButton(getApplicationContext(), true,
                        getProperBarSize(), JJBUTTON.GYDVDREPEAT);
                base.viewRect = GlobalVars.base.viewRect;

                if (operate == 1) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 4);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 4);
                } else if (operate == 2) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                } else if (operate == 3) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                }
                break;
            // Square tiers of 82, 110 and 165 dp, unlike the 150 / 210 height ratio used when this
            // type is added, so any tier makes it square.
            case GYTVEXIT:
                // 电视退出
                base = new GYRectShapeButton(getApplicationContext(), true,
                        getProperBarSize(), JJBUTTON.GYTVEXIT);
                base.viewRect = GlobalVars.base.viewRect;

                if (operate == 1) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 4);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 4);
                } else if (operate == 2) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                } else if (operate == 3) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                }
                break;
            // Same square tiers as GYTVEXIT.
            case GYTVRETURN:
                // 电视返回
                base = new GYRectShapeButton(getApplicationContext(), true,
                        getProperBarSize(), JJBUTTON.GYTVRETURN);
                base.viewRect = GlobalVars.base.viewRect;

                if (operate == 1) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 4);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 4);
                } else if (operate == 2) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                } else if (operate == 3) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                }
                break;
            // Square 82, 110 or 165 dp.
            case GYROUNDSW:
                base = new GYRoundShapeButton(getApplicationContext(), true,
                        getProperBarSize(), JJBUTTON.GYROUNDSW);
                base.viewRect = GlobalVars.base.viewRect;

                if (operate == 1) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 4);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 4);
                } else if (operate == 2) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                } else if (operate == 3) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                }
                break;
            // Square 82, 110 or 165 dp.
            case GYTVROUNDNOSOUND:
                base = new GYRoundShapeButton(getApplicationContext(), true,
                        getProperBarSize(), JJBUTTON.GYTVROUNDNOSOUND);
                base.viewRect = GlobalVars.base.viewRect;

                if (operate == 1) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 4);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 4);
                } else if (operate == 2) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                } else if (operate == 3) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                }
                break;
            // Square 82, 110 or 165 dp.
            case GYDVDMOVEOUT:
                base = new GYRoundShapeButton(getApplicationContext(), true,
                        getProperBarSize(), JJBUTTON.GYDVDMOVEOUT);
                base.viewRect = GlobalVars.base.viewRect;

                if (operate == 1) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 4);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 4);
                } else if (operate == 2) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                } else if (operate == 3) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                }
                break;
            // Square tiers of 110, 165 and 330 dp; medium equals the added size. The GYAC cases
            // that follow use the same numbers.
            case GYACSW:
                base = new GYACButton(getApplicationContext(), true,
                        getProperBarSize(), JJBUTTON.GYACSW);
                base.viewRect = GlobalVars.base.viewRect;

                if (operate == 1) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                } else if (operate == 2) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                } else if (operate == 3) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 1);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 1);
                }
                break;
            // Square 110, 165 or 330 dp.
            case GYACCOOL:
                // 制冷
                base = new GYACButton(getApplicationContext(), true,
                        getProperBarSize(), JJBUTTON.GYACCOOL);
                base.viewRect = GlobalVars.base.viewRect;

                if (operate == 1) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                } else if (operate == 2) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                } else if (operate == 3) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 1);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 1);
                }
                break;
            // Square 110, 165 or 330 dp.
            case GYACWIND:
                base = new GYACButton(getApplicationContext(), true,
                        getProperBarSize(), JJBUTTON.GYACWIND);
                base.viewRect = GlobalVars.base.viewRect;

                if (operate == 1) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                } else if (operate == 2) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                } else if (operate == 3) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 1);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 1);
                }
                break;
            // Square 110, 165 or 330 dp.
            case GYACAUTO:
                // 自动模式
                base = new GYACButton(getApplicationContext(), true,
                        getProperBarSize(), JJBUTTON.GYACAUTO);
                base.viewRect = GlobalVars.base.viewRect;

                if (operate == 1) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                } else if (operate == 2) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                } else if (operate == 3) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 1);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 1);
                }
                break;
            // Square 110, 165 or 330 dp.
            case GYACDRY:
                // 除湿
                base = new GYACButton(getApplicationContext(), true,
                        getProperBarSize(), JJBUTTON.GYACDRY);
                base.viewRect = GlobalVars.base.viewRect;

                if (operate == 1) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                } else if (operate == 2) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                } else if (operate == 3) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 1);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 1);
                }
                break;
            // Square 110, 165 or 330 dp.
            case GYACHEAT:
                // 加热
                base = new GYACButton(getApplicationContext(), true,
                        getProperBarSize(), JJBUTTON.GYACHEAT);
                base.viewRect = GlobalVars.base.viewRect;

                if (operate == 1) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                } else if (operate == 2) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                } else if (operate == 3) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 1);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 1);
                }
                break;
            // Square tiers of 110, 165 and 330 dp, shared by every GYFAN case.
            case GYFANWIND:
                base = new GYFanButton(getApplicationContext(), true,
                        getProperBarSize(), JJBUTTON.GYFANWIND);
                base.viewRect = GlobalVars.base.viewRect;

                if (operate == 1) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                } else if (operate == 2) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                } else if (operate == 3) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 1);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 1);
                }
                break;
            // Square 110, 165 or 330 dp.
            case GYFANCOOLWIND:
                // 凉风
                base = new GYFanButton(getApplicationContext(), true,
                        getProperBarSize(), JJBUTTON.GYFANCOOLWIND);
                base.viewRect = GlobalVars.base.viewRect;

                if (operate == 1) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                } else if (operate == 2) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                } else if (operate == 3) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 1);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 1);
                }
                break;
            // Square 110, 165 or 330 dp.
            case GYFANDIR:
                // 风向
                base = new GYFanButton(getApplicationContext(), true,
                        getProperBarSize(), JJBUTTON.GYFANDIR);
                base.viewRect = GlobalVars.base.viewRect;

                if (operate == 1) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                } else if (operate == 2) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                } else if (operate == 3) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 1);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 1);
                }
                break;
            // Square 110, 165 or 330 dp.
            case GYFANO2:
                base = new GYFanButton(getApplicationContext(), true,
                        getProperBarSize(), JJBUTTON.GYFANO2);
                base.viewRect = GlobalVars.base.viewRect;

                if (operate == 1) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                } else if (operate == 2) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                } else if (operate == 3) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 1);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 1);
                }
                break;
            // Square 110, 165 or 330 dp.
            case GYFANSPEED:
                // 风速
                base = new GYFanButton(getApplicationContext(), true,
                        getProperBarSize(), JJBUTTON.GYFANSPEED);
                base.viewRect = GlobalVars.base.viewRect;

                if (operate == 1) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                } else if (operate == 2) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                } else if (operate == 3) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 1);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 1);
                }
                break;
            // Square 110, 165 or 330 dp.
            case GYFANTIME:
                // 定时
                base = new GYFanButton(getApplicationContext(), true,
                        getProperBarSize(), JJBUTTON.GYFANTIME);
                base.viewRect = GlobalVars.base.viewRect;

                if (operate == 1) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                } else if (operate == 2) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                } else if (operate == 3) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 1);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 1);
                }
                break;
            // Width 110, 165 or 330 dp, with a height of that width times 320 / 500: 70.4, 105.6
            // or 211.2 dp.
            case GYOUTLET:
                // 插座
                base = new GYOutletButton(getApplicationContext(), true,
                        getProperBarSize());
                base.viewRect = GlobalVars.base.viewRect;

                if (operate == 1) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3f);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this,
                            ((float) (dpWidth - 30) / 3f * 320f / 500f));
                } else if (operate == 2) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2f);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this,
                            ((float) (dpWidth - 30) / 2f * 320f / 500f));
                } else if (operate == 3) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30));
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this,
                            ((float) (dpWidth - 30) * 320f / 500f));
                }
                break;
            // Square 110, 165 or 330 dp; large equals the size given when added.
            case GYSW:
                base = new GYRoundShapeButton(getApplicationContext(), true,
                        getProperBarSize(), JJBUTTON.GYSW);
                base.viewRect = GlobalVars.base.viewRect;

                if (operate == 1) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                } else if (operate == 2) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                } else if (operate == 3) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 1);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 1);
                }
                break;
            // Rectangle tiers like GYRECT (110 x 55, 165 x 82, 330 x 110 dp), although this type
            // is added as a square.
            case GYPNGVIEW:
                // 图片
                base = new GYPNGViewButton(getApplicationContext(), true,
                        getProperBarSize(), null);
                base.viewRect = GlobalVars.base.viewRect;

                if (operate == 1) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 6);
                } else if (operate == 2) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 4);
                } else if (operate == 3) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 1);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                }
                break;
            default:
                break;
        }

        // An operate value other than 1, 2 or 3 keeps the old rect but still swaps in a new
        // instance and redraws.
        if (base != null) {

            // 不能超过左右的边界
            if (base.viewRect.right > Configure.screenWidth) {
                // Shifts the rect back inside Configure.screenWidth without shrinking it; the left
                // check only runs when the right edge fits. Example: right 1150 on a 1080-px
                // screen moves both edges 70 px left.
                int diff = base.viewRect.right - Configure.screenWidth;
                base.viewRect.left -= diff;
                base.viewRect.right -= diff;
            } else if (base.viewRect.left < 0) {
                int diff = 0 - base.viewRect.left;
                base.viewRect.left += diff;
                base.viewRect.right += diff;
            }

            // 不能超过上下的边界
            if (base.viewRect.bottom > Configure.realScreenHeight) {
                // Vertical clamp against the usable height from calculateScreen. Example: bottom
                // 1800 with realScreenHeight 1704 moves both edges 96 px up.
                int diff = base.viewRect.bottom - Configure.realScreenHeight;
                base.viewRect.top -= diff;
                base.viewRect.bottom -= diff;
            } else if (base.viewRect.top < 0) {
                int diff = 0 - base.viewRect.top;
                base.viewRect.top += diff;
                base.viewRect.bottom += diff;
            }

            // Identity fields come from the old view, so the replacement keeps its database row,
            // page, type, state and name.
            base.viewPage = GlobalVars.base.viewPage;
            base.viewType = GlobalVars.base.viewType;
            base.viewState = GlobalVars.base.viewState;
            base.viewRealId = GlobalVars.base.viewRealId;
            base.viewName = GlobalVars.base.viewName;

            // Every list entry with the same viewRealId is replaced, so the old instance leaves
            // the list; the clear below takes it off its layout.
            for (int i = 0; i < GlobalVars.allBaseViews.size(); i++) {
                if (GlobalVars.allBaseViews.get(i).viewRealId == base.viewRealId) {
                    GlobalVars.allBaseViews.set(i, base);
                }
            }

            // Clears and then redraws, as in addNewComponent, so the new instance takes the old
            // one's place on its page.
            for (int j = 0; j < linearList.size(); j++) {
                RelativeLayout r = linearList.get(j);
                r.removeAllViews();
            }
            showAllViews();
        }
    }

	/**
	 * Replaces the view at index in GlobalVars.allBaseViews with a new instance of the same class
	 * that uses the given rect, clamped into the screen as in the tiered version.
	 * resizeAllSameComponents is the caller. Types without a case leave base null and nothing
	 * changes.
	 */
	private void resizeComponent(Rect rect, int index) {
		int type = GlobalVars.allBaseViews.get(index).viewType;
		BaseView base = null;
		@SuppressWarnings("unused")
		int width = DensityUtil.px2dip(this, Configure.screenWidth);
		// Needed for Configure.realScreenHeight in the vertical clamp.
		calculateScreen();
		switch (JJBUTTON.values()[type]) {
		case GYRECT:
			base = new GYRectButton(getApplicationContext(), true, getProperBarSize());
			break;
		case GYTEXT:
			base = new GYTextButton(getApplicationContext(), true, getProperBarSize());
			break;
		case GYROUNDRECT:
			base = new GYRoundRectButton(getApplicationContext(), true, getProperBarSize());
			break;
		case GYROUND:
			base = new GYRoundButton(getApplicationContext(), true, getProperBarSize());
			break;
		case GYTVDIR:
			base = new GYDirController(getApplicationContext(), true, getProperBarSize());
			break;
		case GYTVVOL:
			base = new GYTwoButton(getApplicationContext(), true, getProperBarSize(),
					JJBUTTON.GYTVVOL);
			break;
		case GYTVCH:
			base = new GYTwoButton(getApplicationContext(), true, getProperBarSize(),
					JJBUTTON.GYTVCH);
			break;
		case GYDVDPLAYSTOP:
			base = new GYRoundShapeButton(getApplicationContext(), true, getProperBarSize(),
					JJBUTTON.GYDVDPLAYSTOP);
			break;
		case GYDVDFORWARD:
			base = new GYRoundShapeButton(getApplicationContext(), true, getProperBarSize(),
					JJBUTTON.GYDVDFORWARD);
			break;
		case GYDVDBACKWARD:
			base = new GYRoundShapeButton(getApplicationContext(), true, getProperBarSize(),
					JJBUTTON.GYDVDBACKWARD);
			break;
		case GYDVDNEXT:
			base = new GYRoundShapeButton(getApplicationContext(), true, getProperBarSize(),
					JJBUTTON.GYDVDNEXT);
			break;
		case GYDVDPREVIOUS:
			base = new GYRoundShapeButton(getApplicationContext(), true, getProperBarSize(),
					JJBUTTON.GYDVDPREVIOUS);
			break;
		case GYDVDPLUS:
			base = new GYRoundShapeButton(getApplicationContext(), true, getProperBarSize(),
					JJBUTTON.GYDVDPLUS);
			break;
		case GYDVDMINUS:
			base = new GYRoundShapeButton(getApplicationContext(), true, getProperBarSize(),
					JJBUTTON.GYDVDMINUS);
			break;
		case GYDVDVOLPLUS:
			base = new GYRoundShapeButton(getApplicationContext(), true, getProperBarSize(),
					JJBUTTON.GYDVDVOLPLUS);
			break;
		case GYDVDVOLMINUS:
			base = new GYRoundShapeButton(getApplicationContext(), true, getProperBarSize(),
					JJBUTTON.GYDVDVOLMINUS);
			break;
		case GYDVDRANDOM:
			base = new GYRoundShapeButton(getApplicationContext(), true, getProperBarSize(),
					JJBUTTON.GYDVDRANDOM);
			break;
		case GYDVDREPEAT:
			base = new GYRoundShapeButton(getApplicationContext(), true, getProperBarSize(),
					JJBUTTON.GYDVDREPEAT);
			break;
		case GYTVEXIT:
			base = new GYRectShapeButton(getApplicationContext(), true, getProperBarSize(),
					JJBUTTON.GYTVEXIT);
			break;
		case GYTVRETURN:
			base = new GYRectShapeButton(getApplicationContext(), true, getProperBarSize(),
					JJBUTTON.GYTVRETURN);
			break;
		case GYROUNDSW:
			base = new GYRoundShapeButton(getApplicationContext(), true, getProperBarSize(),
					JJBUTTON.GYROUNDSW);
			break;
		case GYTVROUNDNOSOUND:
			base = new GYRoundShapeButton(getApplicationContext(), true, getProperBarSize(),
					JJBUTTON.GYTVROUNDNOSOUND);
			break;
		case GYDVDMOVEOUT:
			base = new GYRoundShapeButton(getApplicationContext(), true, getProperBarSize(),
					JJBUTTON.GYDVDMOVEOUT);
			break;
		case GYACSW:
			base = new GYACButton(getApplicationContext(), true, getProperBarSize(), JJBUTTON.GYACSW);
			break;
		case GYACCOOL:
			base = new GYACButton(getApplicationContext(), true, getProperBarSize(),
					JJBUTTON.GYACCOOL);
			break;
		case GYACWIND:
			base = new GYACButton(getApplicationContext(), true, getProperBarSize(),
					JJBUTTON.GYACWIND);
			break;
		case GYACAUTO:
			base = new GYACButton(getApplicationContext(), true, getProperBarSize(),
					JJBUTTON.GYACAUTO);
			break;
		case GYACDRY:
			base = new GYACButton(getApplicationContext(), true, getProperBarSize(), JJBUTTON.GYACDRY);
			break;
		case GYACHEAT:
			base = new GYACButton(getApplicationContext(), true, getProperBarSize(),
					JJBUTTON.GYACHEAT);
			break;
		case GYFANWIND:
			base = new GYFanButton(getApplicationContext(), true, getProperBarSize(),
					JJBUTTON.GYFANWIND);
			break;
		case GYFANCOOLWIND:
			base = new GYFanButton(getApplicationContext(), true, getProperBarSize(),
					JJBUTTON.GYFANCOOLWIND);
			break;
		case GYFANDIR:
			base = new GYFanButton(getApplicationContext(), true, getProperBarSize(),
					JJBUTTON.GYFANDIR);
			break;
		case GYFANO2:
			base = new GYFanButton(getApplicationContext(), true, getProperBarSize(), JJBUTTON.GYFANO2);
			break;
		case GYFANSPEED:
			base = new GYFanButton(getApplicationContext(), true, getProperBarSize(),
					JJBUTTON.GYFANSPEED);
			break;
		case GYFANTIME:
			base = new GYFanButton(getApplicationContext(), true, getProperBarSize(), JJBUTTON.GYFANTIME);
			break;
		case GYOUTLET:
			base = new GYOutletButton(getApplicationContext(), true, getProperBarSize());
			break;
		case GYSW:
			base = new GYRoundShapeButton(getApplicationContext(), true, getProperBarSize(), JJBUTTON.GYSW);
			break;
		case GYPNGVIEW:
			base = new GYPNGViewButton(getApplicationContext(), true, getProperBarSize(), null);
			break;
		default:
			break;
		}
		if(base != null){
			// The passed rect is used as is and adjusted in place by the clamps.
			base.viewRect = rect;
			if (base.viewRect.right > Configure.screenWidth) {
				int offset = base.viewRect.right - Configure.screenWidth;
				base.viewRect.left -= offset;
				base.viewRect.right -= offset;
			} else if (base.viewRect.left < 0) {
				int offset = 0 - base.viewRect.left;
				base.viewRect.left += offset;
				base.viewRect.right += offset;
			}

			if (base.viewRect.bottom > Configure.realScreenHeight) {
				int offset = base.viewRect.bottom - Configure.realScreenHeight;
				base.viewRect.top -= offset;
				base.viewRect.bottom -= offset;
			} else if (base.viewRect.top < 0) {
				int offset = 0 - base.viewRect.top;
				base.viewRect.top += offset;
				base.viewRect.bottom += offset;
			}
			// Identity is read from the entry at index before the loop below replaces that entry.
			base.viewPage = GlobalVars.allBaseViews.get(index).viewPage;
			base.viewType = GlobalVars.allBaseViews.get(index).viewType;
			base.viewState = GlobalVars.allBaseViews.get(index).viewState;
			base.viewRealId = GlobalVars.allBaseViews.get(index).viewRealId;
			base.viewName = GlobalVars.allBaseViews.get(index).viewName;
			for (int k = 0; k < GlobalVars.allBaseViews.size(); k++) {
				if (GlobalVars.allBaseViews.get(k).viewRealId == base.viewRealId) {
					GlobalVars.allBaseViews.set(k, base);
				}
			}
			// Every call clears and redraws all pages, so matching n views redraws n times.
			for(int j = 0; j < linearList.size(); j ++){
				RelativeLayout r1 = linearList.get(j);
				r1.removeAllViews();
			}
			showAllViews();
		}
	}

	/** 计算屏幕的可用高度*/
	private void calculateScreen() {
		// The top of the visible display frame gives the status bar height.
		Rect rect = new Rect();  
		getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);  
		// 状态栏高度  
		int statusBarHeight = rect.top;  
		// The header height comes from the fragment held by GlobalVars.mContext, not from this
		// activity's header field.
		int headerHeight = GlobalVars.mContext.viewPageFragment.header.getHeight();
		DisplayMetrics dm_real = new DisplayMetrics();
		GlobalVars.mContext.getWindowManager().getDefaultDisplay().getMetrics(dm_real);
		int usefulHeight = dm_real.heightPixels;
		int standardWidth = dm_real.widthPixels;
		Configure.realScreenWidth = standardWidth;
		// Example: a 1920-px display, 144-px header and 72-px status bar give a realScreenHeight
		// of 1704.
		Configure.realScreenHeight = usefulHeight - headerHeight - statusBarHeight;
	}
	/**myself和other是否是同一个type */
	private boolean isTheSameType(int myself, int other) {
		// Groups of viewType values that count as alike. 0, 1, 2, 3, 34, 35 and 36 each match only
		// themselves; 4-5, 6-16, 17-18, 19-21 and 22-33 match anything in the same range; every
		// other value never matches. Example: 7 and 12 match, 3 and 4 do not, 40 and 40 do not.
		if (myself == 0 && other == 0) {
			return true;
		} else if (myself == 1 && other == 1) {
			return true;
		} else if (myself == 2 && other == 2) {
			return true;
		} else if (myself == 3 && other == 3) {
			return true;
		} else if (myself >= 4 && myself <= 5 && other >= 4 && other <= 5) {
			return true;
		} else if (myself >= 6 && myself <= 16 && other >= 6 && other <= 16) {
			return true;
		} else if (myself >= 17 && myself <= 18 && other >= 17 && other <= 18) {
			return true;
		} else if (myself >= 19 && myself <= 21 && other >= 19 && other <= 21) {
			return true;
		} else if (myself >= 22 && myself <= 33 && other >= 22 && other <= 33) {
			return true;
		} else if (myself == 34 && other == 34) {
			return true;
		} else if (myself == 35 && other == 35) {
			return true;
		} else if (myself == 36 && other == 36) {
			return true;
		} else {
			return false;
		}
	}
	private void moveComponent(Rect rect, int index) {
		RelativeLayout linear = (RelativeLayout) GlobalVars.allBaseViews.get(index).getParent();
		int count = linear.getChildCount();
		GlobalVars.allBaseViews.get(index).viewRect.left = 10;
		GlobalVars.allBaseViews.get(index).viewRect.top = 10;
		GlobalVars.allBaseViews.get(index).viewRect.right = 200;
		GlobalVars.allBaseViews.get(index).viewRect.bottom = 200;
		RelativeLayout.LayoutParams param0 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		param0.leftMargin = 10;
		param0.topMargin = 100;
		param0.rightMargin = 200;
		param0.bottomMargin = 200;
		GlobalVars.allBaseViews.get(index).setLayoutParams(param0);
		for (int j = 0; j < count; j++) {
			Rect r = ((BaseView)((RelativeLayout) GlobalVars.allBaseViews.get(index).getParent()).getChildAt(j)).viewRect;
			RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			param1.leftMargin = r.left;
			param1.topMargin = r.top;
			param1.rightMargin = r.right;
			param1.bottomMargin = r.bottom;
			((RelativeLayout) GlobalVars.allBaseViews.get(index).getParent())
					.getChildAt(j).setLayoutParams(param1);
		}
	}
	/**
	 * Shifts the view at index by (x, y) pixels in its stored rect. Then it gives every view on
	 * the same page layout params rebuilt from its viewRect, so all of them show their stored
	 * positions. The view must already be on a page layout, which showAllViews ensures.
	 */
	private void moveComponent(int x, int y, int index) {
		int arrowX = x;
		int arrowY = y;
		RelativeLayout linear = (RelativeLayout) GlobalVars.allBaseViews.get(index).getParent();
		int count = linear.getChildCount();
		GlobalVars.allBaseViews.get(index).viewRect.left += arrowX;
		GlobalVars.allBaseViews.get(index).viewRect.top += arrowY;
		GlobalVars.allBaseViews.get(index).viewRect.right += arrowX;
		GlobalVars.allBaseViews.get(index).viewRect.bottom += arrowY;
		for (int j = 0; j < count; j++) {
			Rect r = ((BaseView)((RelativeLayout) GlobalVars.allBaseViews.get(index).getParent()).getChildAt(j)).viewRect;
			RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			param1.leftMargin = r.left;
			param1.topMargin = r.top;
			param1.rightMargin = r.right;
			param1.bottomMargin = r.bottom;
			((RelativeLayout) GlobalVars.allBaseViews.get(index).getParent()).getChildAt(j).setLayoutParams(param1);
		}
	}
	/**行对齐选项：上对齐、居中对齐、下对齐、取消*/
	private void setAlignRowCustom() {
		// Top alignment: each other view on the selected view's page whose top is within 12 dp of
		// the selected top moves so the two tops are equal. Example: selected top 300, other 320,
		// threshold 36 px if dip2px scales by 3; the difference 20 is within it, so the other view
		// moves up 20 to 300.
		DialogItem item = new DialogItem(R.string.custom_alignup_row, R.layout.custom_dialog_normal) {
			public void onClick() {
				for(int i = 0; i < GlobalVars.allBaseViews.size(); i ++){
					BaseView base = GlobalVars.allBaseViews.get(i);
					// Views are told apart by viewId, so the selected view itself is never moved.
					if(base.viewPage == GlobalVars.base.viewPage && base.viewId != GlobalVars.base.viewId){
						// 对齐的阈值，如果x或y方向的偏差小于此阈值，则进行自动对齐
						int offset = DensityUtil.dip2px(getApplicationContext(), 12);
						int arrowY = Math.abs(base.viewRect.top - GlobalVars.base.viewRect.top);
						if (arrowY <= offset) {
							// 定位上侧
							int UpDown = base.viewRect.top - GlobalVars.base.viewRect.top;
							// A positive difference means the other view is lower, so it moves up
							// by the difference; a negative one moves it down.
							if(UpDown >= 0){
								moveComponent(0, -arrowY, i);
							}else{
								moveComponent(0, arrowY, i);
							}
						}
					}
				}
				// Changes go to viewRect and the layouts only.
				super.onClick();
			}
		};
		mAlignRowItems.add(item);
		// Centre alignment compares vertical centres with a wider 24 dp threshold. Example:
		// selected top 100 and bottom 200 (centre 150), other top 160 and bottom 200 (centre 180);
		// the other view moves up 30 so its centre is 150.
		item = new DialogItem(R.string.custom_aligncenter_row, R.layout.custom_dialog_normal) {
			public void onClick() {
				for(int i = 0; i < GlobalVars.allBaseViews.size(); i ++){
					BaseView base = GlobalVars.allBaseViews.get(i);
					if(base.viewPage == GlobalVars.base.viewPage && base.viewId != GlobalVars.base.viewId){
						int centerMyselfY = GlobalVars.base.viewRect.top
								+ (GlobalVars.base.viewRect.bottom - GlobalVars.base.viewRect.top) / 2;
						int centerOtherY = base.viewRect.top + (base.viewRect.bottom -  base.viewRect.top) / 2;
						// 对齐的阈值，如果x或y方向的偏差小于此阈值，则进行自动对齐
						int offset = DensityUtil.dip2px(getApplicationContext(), 24);
						int arrowY = Math.abs(centerOtherY - centerMyselfY);
						if (arrowY <= offset) {
							// 定位中心
							int UpDown = centerOtherY - centerMyselfY;
							if(UpDown >= 0){
								moveComponent(0, -arrowY, i);
							}else{
								moveComponent(0, arrowY, i);
							}
						}
					}
				}
				super.onClick();
			}
		};
		mAlignRowItems.add(item);
		// Bottom alignment with a 12 dp threshold: matching bottoms, moved the same way as tops.
		item = new DialogItem(R.string.custom_aligndown_row, R.layout.custom_dialog_normal) {
			public void onClick() {
				for(int i = 0; i < GlobalVars.allBaseViews.size(); i ++){
					BaseView base = GlobalVars.allBaseViews.get(i);
					if(base.viewPage == GlobalVars.base.viewPage && base.viewId != GlobalVars.base.viewId){
					    // 对齐的阈值，如果x或y方向的偏差小于此阈值，则进行自动对齐
		                int offset = DensityUtil.dip2px(getApplicationContext(), 12);
		                int arrowY = Math.abs(base.viewRect.bottom - GlobalVars.base.viewRect.bottom);
		                if (arrowY <= offset) {
		                    // 定位下侧
		                	int UpDown = base.viewRect.bottom - GlobalVars.base.viewRect.bottom;
							if(UpDown >= 0){
								moveComponent(0, -arrowY, i);
							}else{
								moveComponent(0, arrowY, i);
							}
		                }
                    }
                }
				super.onClick();
			}
		};
		mAlignRowItems.add(item);
		item = new DialogItem(R.string.custom_cancel, R.layout.custom_dialog_cancel);
		mAlignRowItems.add(item);
	}

    /**
     * 自定义列对齐对话框
     */
    private void setAlignColumnCustom() {
        // Left alignment: other views on the same page whose left edge is within 12 dp of the
        // selected one move so both left edges are equal.
        mAlignColumnItems.add(new DialogItem(R.string.custom_alignleft_column,
                R.layout.custom_dialog_normal) {
            public void onClick() {
                /**
                 * 1、遍历列表中的所有的元素
                 * 2、选取同一页面的元素进行处理
                 * 3、左边差值在12dp以内才进行对齐，否则，不处理
                 * 4、移动要对齐的元素
                 */
                for (int i = 0; i < GlobalVars.allBaseViews.size(); i++) {
                    BaseView base = GlobalVars.allBaseViews.get(i);
                    //同一页面，并且不是元素本身
                    if (base.viewPage == GlobalVars.base.viewPage
                            && base.viewId != GlobalVars.base.viewId)
                    {
                        int value = DensityUtil.dip2px(getApplicationContext(), 12);   //12dp以内
                        //左侧对齐
                        int result = Math.abs(base.viewRect.left
                                - GlobalVars.base.viewRect.left);
                        if (result <= value) {
                            int v = base.viewRect.left
                                    - GlobalVars.base.viewRect.left;
                            // Positive means the other view is further right, so it moves left by
                            // the difference.
                            if (v >= 0) {
                                moveComponent(-result, 0, i);
                            } else {
                                moveComponent(result, 0, i);
                            }
                        }
                    }
                }
                super.onClick();
            }
        });
        // Centre alignment on horizontal centres with a 24 dp threshold. Example: selected 100 to
        // 300 (centre 200), other 210 to 290 (centre 250); a difference of 50 is within 72 px if
        // dip2px scales by 3, so the other view moves left 50.
        mAlignColumnItems.add(new DialogItem(
                R.string.custom_aligncenter_column, R.layout.custom_dialog_normal) {
            public void onClick() {
				/*
					1、遍历列表中的所有的元素
					2、选取同一页面的元素进行处理
					3、中心差值在24dp以内才进行对齐，否则，不处理
					4、移动要对齐的元素
				*/
                for (int i = 0; i < GlobalVars.allBaseViews.size(); i++) {
                    BaseView base = GlobalVars.allBaseViews.get(i);
                    //同一页面，并且不是元素本身
                    if (base.viewPage == GlobalVars.base.viewPage
                            && base.viewId != GlobalVars.base.viewId)
                    {
                        int myselfCenter = GlobalVars.base.viewRect.left + (GlobalVars.base.viewRect.right - GlobalVars.base.viewRect.left) / 2;
                        int otherCenter = base.viewRect.left + (base.viewRect.right - base.viewRect.left) / 2;
                        int value = DensityUtil.dip2px(getApplicationContext(), 24);   //24dp以内
                        //中心对齐
                        int result = Math.abs(otherCenter - myselfCenter);
                        if (result <= value) {
                            int v = otherCenter - myselfCenter;
                            if (v >= 0) {
                                moveComponent(-result, 0, i);
                            } else {
                                moveComponent(result, 0, i);
                            }
                        }
                    }
                }
                super.onClick();
            }
        });
        // Right alignment: right edges within 12 dp are matched the same way.
        mAlignColumnItems.add(new DialogItem(
                R.string.custom_alignright_column, R.layout.custom_dialog_normal) {
            public void onClick() {
				/*
					1、遍历列表中的所有的元素
					2、选取同一页面的元素进行处理
					3、右边差值在12dp以内才进行对齐，否则，不处理
					4、移动要对齐的元素
				*/
                for (int i = 0; i < GlobalVars.allBaseViews.size(); i++) {
                    BaseView base = GlobalVars.allBaseViews.get(i);
                    //同一页面，并且不是元素本身
                    if (base.viewPage == GlobalVars.base.viewPage
                            && base.viewId != GlobalVars.base.viewId)
                    {
                        int value = DensityUtil.dip2px(getApplicationContext(), 12);   //12dp以内
                        //右侧对齐
                        int result = Math.abs(base.viewRect.right
                                - GlobalVars.base.viewRect.right);
                        if (result <= value) {
                            int v = base.viewRect.right
                                    - GlobalVars.base.viewRect.right;
                            if (v >= 0) {
                                moveComponent(-result, 0, i);
                            } else {
                                moveComponent(result, 0, i);
                            }
                        }
                    }
                }
                super.onClick();
            }
        });
        mAlignColumnItems.add(new DialogItem(R.string.custom_cancel,
                R.layout.custom_dialog_cancel));
    }

    /**
     * 自定义对齐对话框
     */
    private void setAlignCustom() {
        // Row and column choices each open their own menu with the CustomDialogNew style.
        mAlignItems.add(new DialogItem(R.string.custom_align_row,
                R.layout.custom_dialog_normal) {
            public void onClick() {
                Tools.createCustomDialog(EditMain.this, mAlignRowItems,
                        R.style.CustomDialogNew);
                super.onClick();
            }
        });
        mAlignItems.add(new DialogItem(R.string.custom_align_column,
                R.layout.custom_dialog_normal) {
            public void onClick() {
                Tools.createCustomDialog(EditMain.this, mAlignColumnItems,
                        R.style.CustomDialogNew);
                super.onClick();
            }
        });
        mAlignItems.add(new DialogItem(R.string.custom_cancel,
                R.layout.custom_dialog_cancel));
    }

    /**
     * 自定义大小调整对话框
     */
    private void setResizeCustom() {
        // Each tier resizes only GlobalVars.base through resizeComponent.
        mResizeItems.add(new DialogItem(R.string.custom_size_small,
                R.layout.custom_dialog_normal) {
            public void onClick() {
                resizeComponent(1);
                super.onClick();
            }
        });
        mResizeItems.add(new DialogItem(R.string.custom_size_middle,
                R.layout.custom_dialog_normal) {
            public void onClick() {
                resizeComponent(2);
                super.onClick();
            }
        });
        mResizeItems.add(new DialogItem(R.string.custom_size_big,
                R.layout.custom_dialog_normal) {
            public void onClick() {
                resizeComponent(3);
                super.onClick();
            }
        });
        mResizeItems.add(new DialogItem(R.string.custom_cancel,
                R.layout.custom_dialog_cancel));
    }

    /**
     * 自定义取图片对话框
     */
    private void setPictureCustom() {
        // Camera capture; the photo returns as request 1458 and is cropped.
        mPictureItems.add(new DialogItem(R.string.custom_image_capture, R.layout.custom_dialog_normal) {
            public void onClick() {
                getImageFromCamera();
                super.onClick();
            }
        });
        // Local image through the Crop library; it returns as Crop.REQUEST_PICK.
        mPictureItems.add(new DialogItem(R.string.custom_image_local, R.layout.custom_dialog_normal) {
            public void onClick() {
                Crop.pickImage(EditMain.this);
                super.onClick();
            }
        });
        // Built-in image: image id 0 is stored for the component, and GYRECT, GYTEXT and GYPNGVIEW
        // views redraw with 0.
        mPictureItems.add(new DialogItem(R.string.custom_image_system, R.layout.custom_dialog_normal) {
            public void onClick() {
                String table = "RC_" + GlobalVars.currentRC.id;
                GlobalVars.d.updateComponentImg(table, GlobalVars.base.viewRealId, 0);
                if (JJBUTTON.values()[GlobalVars.base.viewType] == JJBUTTON.GYRECT
                        || JJBUTTON.values()[GlobalVars.base.viewType] == JJBUTTON.GYTEXT
                        || JJBUTTON.values()[GlobalVars.base.viewType] == JJBUTTON.GYPNGVIEW) {
                    GlobalVars.base.refresh(0);
                }
                super.onClick();
            }
        });
        mPictureItems.add(new DialogItem(R.string.custom_cancel,
                R.layout.custom_dialog_cancel));
    }

    /**
     * 自定义框
     */
    private void setCustom() {
        // Study does nothing for GYABUTTON, GYABBUTTON and GYABCBUTTON. A view whose key table
        // reports no study gets the study menu, with STUDY_POS and studyType reset to 0. A studied
        // view gets dialog 10, which asks before clearing and restudying.
        mItems.add(new DialogItem(R.string.custom_study, R.layout.custom_dialog_normal) {

            public void onClick() {
                //当前选项不是群控组合按键
                if (JJBUTTON.values()[GlobalVars.base.viewType] != JJBUTTON.GYABBUTTON
                        && JJBUTTON.values()[GlobalVars.base.viewType] != JJBUTTON.GYABUTTON
                        && JJBUTTON.values()[GlobalVars.base.viewType] != JJBUTTON.GYABCBUTTON) {
                    //查询当前元素是否学习过
                    int study = GlobalVars.d.isThisComponentStudied("KEY_" + GlobalVars.currentRC.id + "_" + GlobalVars.base.viewRealId);
                    //没有学习过
                    if (study <= 0) {
                        // The menu is created before STUDY_POS and studyType are set, but its
                        // items only run after a tap, by which time both are 0.
                        Tools.createCustomDialog(EditMain.this, mStudyItems, R.style.CustomDialogNew);
                        GlobalVars.STUDY_POS = 0;
                        GlobalVars.studyType = 0; //（自定义）
                    }
                    //已经学习过
                    else {
                        showDialog(10);
                    }

                    super.onClick();
                }
            }
        });
        // Rename: CustomInput opens with INPUT_TYPE 0 and request 3. Its answer carries result
        // code 3 and is handled in onActivityResult.
        mItems.add(new DialogItem(R.string.custom_change_name,
                R.layout.custom_dialog_normal) {
            public void onClick() {
                Bundle b = new Bundle();
                b.putInt("INPUT_TYPE", 0);
                Intent intent = new Intent();
                intent.putExtras(b);
                intent.setClass(GlobalVars.mContext, CustomInput.class);
                startActivityForResult(intent, 3);
                super.onClick();
            }
        });
        // Change background: GYRECT gets the image source menu, and GYPNGVIEW gets the file picker
        // (request 26) limited to one png, jpg or jpeg file. Other types get dialog 6, and
        // GYABUTTON, GYABBUTTON and GYABCBUTTON are ignored.
        mItems.add(new DialogItem(R.string.custom_change_background,
                R.layout.custom_dialog_normal) {
            public void onClick() {
                //当前选项不是群控组合按键
                if (JJBUTTON.values()[GlobalVars.base.viewType] != JJBUTTON.GYABBUTTON
                        && JJBUTTON.values()[GlobalVars.base.viewType] != JJBUTTON.GYABUTTON
                        && JJBUTTON.values()[GlobalVars.base.viewType] != JJBUTTON.GYABCBUTTON) {
                    if (JJBUTTON.values()[GlobalVars.base.viewType] == JJBUTTON.GYRECT) {
                        Tools.createCustomDialog(EditMain.this, mPictureItems, R.style.CustomDialogNew);
                    }
                    //选项是图片
                    else if (JJBUTTON.values()[GlobalVars.base.viewType] == JJBUTTON.GYPNGVIEW) {
                        //从文件中选择图片
                        Intent intent = new Intent(EditMain.this, ExFilePickerActivity.class);
                        intent.putExtra("OnlyOneItem", true);
                        String[] arr = {"png", "jpg", "jpeg"};
                        intent.putExtra("FilterListed", arr);
                        intent.putExtra("DisableNewFolderButton", true);
                        intent.putExtra("DisableSortButton", true);
                        startActivityForResult(intent, 26);
                    } else {
                        showDialog(6);
                    }
                    super.onClick();
                }
            }
        });
        // Delete: the first list entry with the selected row id loses its component row, its KEY_
        // table and its DATA rows. It is then removed from the layout of its page and from the
        // list, and the loop stops.
        mItems.add(new DialogItem(R.string.custom_delete,
                R.layout.custom_dialog_normal) {
            public void onClick() {
                for (int i = 0; i < GlobalVars.allBaseViews.size(); i++) {
                    BaseView b = GlobalVars.allBaseViews.get(i);
                    if (b.viewRealId == GlobalVars.base.viewRealId) {
                        GlobalVars.d.deleteComponent("RC_" + GlobalVars.currentRC.id, b.viewRealId);
                        GlobalVars.d.deleteATable("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId);
                        // The data rows are named from DATA_<RC id>_<row id>_ onward; the prefix
                        // is passed with a backslash before each underscore.
                        GlobalVars.d.deleteRCDATA("DATA\\_" + GlobalVars.currentRC.id + "\\_" + b.viewRealId + "\\_");
                        (linearList.get(GlobalVars.base.viewPage)).removeView(GlobalVars.base);
                        GlobalVars.allBaseViews.remove(i);
                        break;
                    }
                }
                // The remaining views on the shown page get fresh layout params.
                refreshCurrentPage();
                super.onClick();
            }
        });
        // Resize: every alike view on the same page takes the selected view's width and height.
        mItems.add(new DialogItem(R.string.custom_resize,
                R.layout.custom_dialog_normal) {
            public void onClick() {
                resizeAllSameComponents();
            }
        });
        // Move to previous page: the selected view goes to the page before the one shown, not
        // before its own page. Example: showing index 2, it moves to page 1, which
        // updateComponentPage saves.
        mItems.add(new DialogItem(R.string.custom_previous_page,
                R.layout.custom_dialog_normal) {
            public void onClick() {
                if (Configure.curentEditPage > 0) {
                    GlobalVars.base.viewPage = Configure.curentEditPage - 1;
                    GlobalVars.d.updateComponentPage("RC_" + GlobalVars.currentRC.id, GlobalVars.base.viewRealId, GlobalVars.base.viewPage);
                    for (int j = 0; j < linearList.size(); j++) {
                        RelativeLayout r = linearList.get(j);
                        r.removeAllViews();
                    }
                    showAllViews();
                }
                super.onClick();
            }
        });
        mItems.add(new DialogItem(R.string.custom_next_page,
                R.layout.custom_dialog_normal) {
            public void onClick() {
                // Move to next page, allowed while the shown page index is below the last index.
                if (Configure.curentEditPage < Configure.countEditPages - 1) {
                    GlobalVars.base.viewPage = Configure.curentEditPage + 1;
                    GlobalVars.d.updateComponentPage("RC_" + GlobalVars.currentRC.id, GlobalVars.base.viewRealId, GlobalVars.base.viewPage);
                    for (int j = 0; j < linearList.size(); j++) {
                        RelativeLayout r = linearList.get(j);
                        r.removeAllViews();
                    }
                    showAllViews();
                }
                super.onClick();
            }
        });
        mItems.add(new DialogItem(R.string.custom_align,
                R.layout.custom_dialog_normal) {
            public void onClick() {
                Tools.createCustomDialog(EditMain.this, mAlignItems, R.style.CustomDialogNew);
                super.onClick();
            }
        });
        // Bind: only GYABUTTON, GYABBUTTON and GYABCBUTTON open the device wheel; other types get
        // dialog 12.
        mItems.add(new DialogItem(R.string.custom_bind,
                R.layout.custom_dialog_normal) {
            public void onClick() {
                if (JJBUTTON.values()[GlobalVars.base.viewType] == JJBUTTON.GYABUTTON
                        || JJBUTTON.values()[GlobalVars.base.viewType] == JJBUTTON.GYABBUTTON
                        || JJBUTTON.values()[GlobalVars.base.viewType] == JJBUTTON.GYABCBUTTON) {
                    createCustomDialogSW(EditMain.this, R.style.CustomDialogNew);
                } else {
                    showDialog(12);
                }

                super.onClick();
            }
        });
    }

    /**
     * Builds and shows a bottom sheet with a wheel of devices from getAllFromSlaveList. OK on a
     * device row stores that device's addr as the component's extra value and as
     * GlobalVars.base.deviceId. With no devices it shows dialog 13 and returns null; otherwise it
     * returns the dialog, shown only while the activity is not finishing.
     */
    public Dialog createCustomDialogSW(Context context, int style) {
        LinearLayout dialogView = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.custom_dialog_layout, null);

        Dialog customDialog = new Dialog(context, style);
        LinearLayout dialogViewChild = (LinearLayout) LayoutInflater.from(
                context).inflate(R.layout.custom_dialogsw_layout, null);
        dialogView.addView(dialogViewChild);

        // Each opening starts at the first row, matching setCurrentItem(0).
        index = 0;
        dList = GlobalVars.d.getAllFromSlaveList();
        String[] strs;
        DeviceElement e = null;
        List<String> strList = new ArrayList<String>();
        String r = "";
        for (int i = 0; i < dList.size(); i++) {
            e = dList.get(i);
            // Labels append the text_one_way, text_two_way or text_three_way string in brackets
            // for extraInfo 1, 2 or 3; other values show the name alone.
            if (e.extraInfo == 1) {
                r = getResources().getString(R.string.text_one_way);
            } else if (e.extraInfo == 2) {
                r = getResources().getString(R.string.text_two_way);
            } else if (e.extraInfo == 3) {
                r = getResources().getString(R.string.text_three_way);
            } else {
                r = "";
            }
            if (!r.equals("")) {
                strList.add(e.name + "(" + r + ")");
            } else {
                strList.add(e.name);
            }
            System.out.println("e : " + (int) e.extraInfo);
        }
        hourW = (WheelView) dialogViewChild.findViewById(R.id.hour);
        // The wheel gets one row per device plus a blank row at the end. With 3 devices it has 4
        // rows, and row 3 selects nothing.
        if (strList.size() > 0) {
            strs = new String[strList.size() + 1];
            for (int i = 0; i < strList.size(); i++) {
                strs[i] = strList.get(i);
            }

            //末尾追加一个空白项
            strs[strList.size()] = "               ";
            hourW.setAdapter(new ArrayWheelAdapter<String>(strs));
            hourW.setCurrentItem(0);
            // index follows the wheel as it turns.
            hourW.addChangingListener(new OnWheelChangedListener() {
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    index = newValue;
                }
            });

            TextView setTimeOK = (TextView) dialogViewChild.findViewById(R.id.settime_ok);
            TextView setTimeCancle = (TextView) dialogViewChild.findViewById(R.id.settime_cancle);

            final Dialog dialog = customDialog;
            setTimeOK.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    // The blank last row fails this check, so OK there only closes the dialog.
                    if (index < dList.size()) {
                        int extra = dList.get(index).addr;
                        GlobalVars.d.updateComponentExtra("RC_" + GlobalVars.currentRC.id, GlobalVars.base.viewRealId, extra);
                        GlobalVars.base.deviceId = extra;
                    }
                    dialog.dismiss();
                }
            });
            setTimeCancle.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    dialog.dismiss();
                }
            });

            // Anchors the dialog at the bottom; the large minimum width makes the content as wide
            // as the window allows.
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
                if (!activity.isFinishing()) {
                    customDialog.show();
                }
            }
        } else {
            showDialog(13);
            customDialog = null;
        }

        return customDialog;
    }

    /**
     * Code generation entries. Each generates a code, stores part of it as the data for the
     * selected view's state and marks that key as studied, with no exchange with the device.
     */
    private void setCreateTypeCustom() {
        mCreateTypeItems.add(new DialogItem(R.string.createcode_liwo_text, R.layout.custom_dialog_normal) {
            public void onClick() {
                byte[] codes = null;
                // A null result skips all storing but still closes the menu.
                codes = GenRandom.createLIVOLOCode();
                if (codes != null) {
                    // The stored array drops the first 2 and the last 3 generated bytes. Example:
                    // 20 generated bytes give 15 stored bytes, codes[2] to codes[16].
                    byte[] ff = new byte[codes.length - 5];
                    System.arraycopy(codes, 2, ff, 0, codes.length - 5);
                    // Its first byte is then replaced by the fixed value 0xd3.
                    ff[0] = (byte) 0xd3;
                    GlobalVars.base.pos = 1;
                    // Data table name is DATA_<RC id>_<row id>_<state>_<pos>, here with pos 1.
                    String DataTableName = "DATA_" + GlobalVars.currentRC.id + "_" + GlobalVars.base.viewRealId + "_"
                            + GlobalVars.base.viewState + "_" + GlobalVars.base.pos;
                    GlobalVars.d.createDataTable(DataTableName);
                    GlobalVars.d.insertToData(DataTableName, ff);
                    String KeyTableName = "KEY_" + GlobalVars.currentRC.id + "_" + GlobalVars.base.viewRealId;
                    // Count, pos and study are all set to 1 for the view's state in its key table.
                    GlobalVars.d.updateKeyCount(KeyTableName, GlobalVars.base.viewState, 1);
                    GlobalVars.d.updateKeyPos(KeyTableName, GlobalVars.base.viewState, 1);
                    GlobalVars.d.updateKeyStudy(KeyTableName, GlobalVars.base.viewState, 1);
                    // Message 0x1b (27) makes the handler re-mark studied views on the main
                    // thread.
                    Message msg = new Message();
                    msg.what = 0x1b;
                    handler.sendMessage(msg);
                }
                super.onClick();
            }

        });
        // Same steps, with the generator called with 0x01.
        mCreateTypeItems.add(new DialogItem(R.string.rf315_text, R.layout.custom_dialog_normal) {
            public void onClick() {
                byte[] codes = null;
                codes = GenRandom.createEV1527Code((byte) 0x01);
                if (codes != null) {
                    byte[] ff = new byte[codes.length - 5];
                    System.arraycopy(codes, 2, ff, 0, codes.length - 5);
                    ff[0] = (byte) 0xd3;
                    GlobalVars.base.pos = 1;
                    String DataTableName = "DATA_" + GlobalVars.currentRC.id + "_" + GlobalVars.base.viewRealId + "_"
                            + GlobalVars.base.viewState + "_" + GlobalVars.base.pos;
                    GlobalVars.d.createDataTable(DataTableName);
                    GlobalVars.d.insertToData(DataTableName, ff);
                    String KeyTableName = "KEY_" + GlobalVars.currentRC.id + "_" + GlobalVars.base.viewRealId;
                    GlobalVars.d.updateKeyCount(KeyTableName, GlobalVars.base.viewState, 1);
                    GlobalVars.d.updateKeyPos(KeyTableName, GlobalVars.base.viewState, 1);
                    GlobalVars.d.updateKeyStudy(KeyTableName, GlobalVars.base.viewState, 1);

                    Message msg = new Message();
                    msg.what = 0x1b;
                    handler.sendMessage(msg);

                }
                super.onClick();
            }

        });
        // Same steps, with the generator called with 0x02.
        mCreateTypeItems.add(new DialogItem(R.string.rf433_text, R.layout.custom_dialog_normal) {
            public void onClick() {
                byte[] codes = null;
                codes = GenRandom.createEV1527Code((byte) 0x02);
                if (codes != null) {
                    byte[] ff = new byte[codes.length - 5];
                    System.arraycopy(codes, 2, ff, 0, codes.length - 5);
                    ff[0] = (byte) 0xd3;
                    GlobalVars.base.pos = 1;
                    String DataTableName = "DATA_" + GlobalVars.currentRC.id + "_" + GlobalVars.base.viewRealId + "_"
                            + GlobalVars.base.viewState + "_" + GlobalVars.base.pos;
                    GlobalVars.d.createDataTable(DataTableName);
                    GlobalVars.d.insertToData(DataTableName, ff);
                    String KeyTableName = "KEY_" + GlobalVars.currentRC.id + "_" + GlobalVars.base.viewRealId;
                    GlobalVars.d.updateKeyCount(KeyTableName, GlobalVars.base.viewState, 1);
                    GlobalVars.d.updateKeyPos(KeyTableName, GlobalVars.base.viewState, 1);
                    GlobalVars.d.updateKeyStudy(KeyTableName, GlobalVars.base.viewState, 1);
                    Message msg = new Message();
                    msg.what = 0x1b;
                    handler.sendMessage(msg);

                }
                super.onClick();
            }
        });
        mCreateTypeItems.add(new DialogItem(R.string.custom_cancel, R.layout.custom_dialog_cancel));
    }


    /**
     * Gives every other view on the selected view's page that isTheSameType groups with it the
     * selected view's width and height, keeping that view's centre. Example: selected 200 x 100
     * px, other centred at (500, 400): new rect 400 to 600 across, 350 to 450 down. Each match
     * goes through resizeComponent(Rect, int), which clamps and redraws.
     */
    private void resizeAllSameComponents() {
        for (int i = 0; i < GlobalVars.allBaseViews.size(); i++) {
            BaseView b = GlobalVars.allBaseViews.get(i);
            if (b.viewPage == GlobalVars.base.viewPage && b.viewId != GlobalVars.base.viewId) {
                if (isTheSameType(b.viewType, GlobalVars.base.viewType)) {
                    int w = Math.abs(GlobalVars.base.viewRect.right - GlobalVars.base.viewRect.left);
                    int h = Math.abs(GlobalVars.base.viewRect.bottom - GlobalVars.base.viewRect.top);
                    int bcx = b.viewRect.left + (b.viewRect.right - b.viewRect.left) / 2;
                    int bcy = b.viewRect.top + (b.viewRect.bottom - b.viewRect.top) / 2;
                    Rect r = new Rect();
                    r.left = bcx - w / 2;
                    r.right = w / 2 + bcx;
                    r.top = bcy - h / 2;
                    r.bottom = bcy + h / 2;
                    resizeComponent(r, i);
                }
            }
        }
    }


    /**
     * Adds every view in GlobalVars.allBaseViews to the layout of its viewPage at its stored rect,
     * attaches a new MyTouchListener and sets isStudy from the database. Callers empty all layouts
     * first, and viewPage must be a valid index into linearList.
     */
    private void showAllViews() {
        for (int i = 0; i < GlobalVars.allBaseViews.size(); i++) {
            BaseView b = GlobalVars.allBaseViews.get(i);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            params.leftMargin = b.viewRect.left;
            params.topMargin = b.viewRect.top;

            // Width and height come from the rect and overwrite the MATCH_PARENT values given to
            // the constructor.
            params.width = b.viewRect.right - b.viewRect.left;
            params.height = b.viewRect.bottom - b.viewRect.top;
            RelativeLayout r = linearList.get(b.viewPage);
            MyTouchListener m = new MyTouchListener();
            b.setOnTouchListener(m);
            b.isEditState = true;
            r.addView(b, params);
            String n2 = "KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId;
            // Only sets isStudy; a view already marked stays marked.
            int h = GlobalVars.d.isThisComponentStudied(n2);
            if (h > 0) {
                b.isStudy = true;
            }
        }
    }


    /**
     * Inclusive test on all four edges after the floats are truncated. Example: (54.9, 10) becomes
     * (54, 10), which is inside a rect whose left edge is 54.
     */
    public boolean isInRect(float x, float y, Rect r) {
        if ((int) x >= r.left && (int) y >= r.top && (int) x <= r.right
                && (int) y <= r.bottom) {
            return true;
        }
        return false;
    }

    /**
     * Starts a camera capture into a new file. On API 24 and up it first needs storage and camera
     * permission; without them it requests code 1 and returns, and onRequestPermissionsResult
     * calls back here once both are granted. With permission the file is shared as a FileProvider
     * content URI, the form API 24 and up expects for handing files to other apps. Older APIs use
     * a plain file URI in mTempDir. The photo returns as request 1458.
     */
    protected void getImageFromCamera() {
        if (Build.VERSION.SDK_INT >= 24) {
            String[] mPermissionList = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
            if ((ContextCompat.checkSelfPermission(this, mPermissionList[0]) != PackageManager.PERMISSION_GRANTED)
                    || (ContextCompat.checkSelfPermission(this, mPermissionList[1]) != PackageManager.PERMISSION_GRANTED)) {
                requestPermissions(mPermissionList, 1);
                return;
            } else {
                // The name carries the current time in milliseconds, so each capture gets a new
                // file.
                File cropImageFile = new File(Environment.getExternalStorageDirectory(),
                        "/Temp/Temp_camera" + System.currentTimeMillis() + ".jpg");
                if (!cropImageFile.getParentFile().exists()) {
                    cropImageFile.getParentFile().mkdirs();
                }
                imageUri = FileProvider.getUriForFile(
                        getApplication(), "com.mirozo.tlsmart.fileprovider", cropImageFile);
            }
        } else {
            if (mTempDir == null) {
                mTempDir = new File(Environment.getExternalStorageDirectory(), "Temp");
                if (!mTempDir.exists()) {
                    mTempDir.mkdirs();
                }
            }
            File cropImageFile = new File(mTempDir, ("Temp_camera" + System.currentTimeMillis()));
            imageUri = Uri.fromFile(cropImageFile);
        }
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, 1458);
    }


    /**
     * Copies the captured file to thumb.jpg in app files, then starts the Crop library on the
     * captured URI with thumb.jpg as output; the result returns as Crop.REQUEST_CROP. A failed
     * copy is only printed.
     */
    private void cameraBeginCrop(Uri source) {
        String path = getFilesDir().getAbsolutePath() + "/thumb.jpg";
        try {
            ImageUtils.fileCopy(new File(source.getPath()), new File(path));
        } catch (IOException e) {
            e.printStackTrace();
        }
        File file = new File(path);
        Uri destination = Uri.fromFile(file);
        new Crop(source).output(destination).setCropType(false).start(this);
    }

    /**
     * Crops the picked image into thumb.jpg in app files, the same output used for camera crops,
     * so each crop overwrites it.
     */
    private void beginCrop(Uri source) {
        String path = getFilesDir().getAbsolutePath() + "/thumb.jpg";
        File file = new File(path);
        Uri destination = Uri.fromFile(file);
        new Crop(source).output(destination).setCropType(false).start(this);
    }


    /**
     * On success, decodes the cropped file scaled to the selected view's rect, stores it as JPEG
     * at quality 90 and links the image id to the component. Only a GYRECT redraws at once, and
     * only GYRECT opens this path. On RESULT_ERROR it shows the library's error message in a
     * toast. A null bitmap is only logged.
     */
    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            Uri path = Crop.getOutput(result);
            int w = GlobalVars.base.viewRect.width();
            int h = GlobalVars.base.viewRect.height();
            Bitmap b = ImageUtils.getimage(path.getPath(), w, h);
            if (b == null) {
                Log.e("EditMain", "null");

            } else {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                b.compress(Bitmap.CompressFormat.JPEG, 90, baos);
                int imgId = GlobalVars.imgd.insertToIMAGE_DATA(baos);
                String tableName = "RC_" + GlobalVars.currentRC.id;
                GlobalVars.d.updateComponentImg(tableName, GlobalVars.base.viewRealId, imgId);
                if (JJBUTTON.values()[GlobalVars.base.viewType] == JJBUTTON.GYRECT) {
                    GlobalVars.base.refresh(imgId);
                }
            }
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the system crop action on uri with a 2:1 aspect and 480 x 480 output, writing back to
     * uri, and expects the answer as request 14.
     */
    public void startPhotoZoom(Uri uri) {
        Log.e("EditMian", "startPhotoZoom aspectX:" + aspectX + " aspectY:" + aspectY + " outputX:" + outputX + " outputY:" + outputY);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);

        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);

        //添加这段代码，保持剪切比例不变，区域比例根据是否满足输出比例
        intent.putExtra("scale", true);

        intent.putExtra("output", uri);
        intent.putExtra("return-data", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        //不启用人脸识别
        intent.putExtra("noFaceDetection", true);

        startActivityForResult(intent, 14);
    }

    /**
     * Same crop request without the output and format extras; also answered as request 14.
     */
    public void startPhotoZoom1(Uri uri) {
        Log.e("EditMian", "startPhotoZoom1 aspectX:" + aspectX + " aspectY:" + aspectY + " outputX:" + outputX + " outputY:" + outputY);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);

        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);

        //添加这段代码，保持剪切比例不变，区域比例根据是否满足输出比例
        intent.putExtra("scale", true);

        intent.putExtra("return-data", true);
        startActivityForResult(intent, 14);
    }


    /**
     * Header and page-area taps. The tick removes the views held in GlobalVars.allBaseViews from
     * these layouts, returns result 2 and ends editing. The page area and the drop-down button
     * hide the palette, and add toggles it. Previous and next first re-apply positions on the
     * shown page, then move one page within 0 to countEditPages - 1 and rewrite the title.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_header_tick:
                for (int i = 0; i < linearList.size(); i++) {
                    RelativeLayout r = linearList.get(i);
                    r.removeAllViews();
                }
                setResult(2, null);
                GlobalVars.isEdit = false;
                finish();
                break;
            case R.id.views:
                if (isVisible) {
                    isVisible = false;
                    scroll.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.image_header_down:
                downMenu.showAsDropDown(v);
                if (isVisible) {
                    isVisible = false;
                    scroll.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.image_header_add:
                if (!isVisible) {
                    isVisible = true;
                    scroll.setVisibility(View.VISIBLE);
                } else {
                    isVisible = false;
                    scroll.setVisibility(View.INVISIBLE);
                }
                refreshCurrentPage();
                break;

            case R.id.image_header_previous:
                refreshCurrentPage();
                if (Configure.curentEditPage > 0) {
                    Configure.curentEditPage--;
                    sl.setToScreen(Configure.curentEditPage);
                }

                title.setText(getResources().getString(R.string.action_edit) + (Configure.curentEditPage + 1) + "/" + Configure.countEditPages);

                break;
            case R.id.image_header_next:
                refreshCurrentPage();
                if (Configure.curentEditPage < Configure.countEditPages - 1) {
                    Configure.curentEditPage++;
                    sl.setToScreen(Configure.curentEditPage);

                }
                title.setText(getResources().getString(R.string.action_edit) + (Configure.curentEditPage + 1) + "/" + Configure.countEditPages);

                break;
        }
    }

    /**
     * Sets up the palette. The grid gets the page container, scroll view and header plus the drag
     * and drop callbacks, and is laid out as a single row with one column per label.
     */
    private void setScrollView() {

        gridView = (DragGridView) findViewById(R.id.gridview);
        scroll = (HorizontalScrollView) findViewById(R.id.scroll_view);
        gridView.setView(sl, scroll, header);
        gridView.setOnDragListener(this);
        gridView.setOnDropListener(this);

        // Returns false, leaving scrolling to the HorizontalScrollView itself.
        scroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        if (v.getScrollX() > 0) {
                        }
                        break;
                }
                return false;// scrollView 可滑动了
            }
        });
        String[] componentArray = getResources().getStringArray(
                R.array.component_name_array);
        for (int i = 0; i < componentArray.length; i++) {
            dataList.add(componentArray[i]);
        }
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final GridViewAdapter adapter = new GridViewAdapter();
        gridView.setAdapter(adapter);
        int size = dataList.size();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        // Grid width is 110 dp per item and each column is 100 dp, with 10 px spacing. Example: 39
        // labels at density 3 give a grid 12870 px wide with 300-px columns.
        int allWidth = (int) (110 * density * size);
        int itemWidth = (int) (100 * density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(allWidth,
                LinearLayout.LayoutParams.MATCH_PARENT);
        gridView.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键
        gridView.setColumnWidth(itemWidth);
        gridView.setHorizontalSpacing(10);
        gridView.setStretchMode(GridView.NO_STRETCH);
        // One column per label keeps the grid in a single row inside the horizontal scroll.
        gridView.setNumColumns(size); // 设置列数量=列表集合数
        scroll.setVisibility(View.INVISIBLE);
    }


    /**
     * Back (a first press, not a repeat) leaves the editor the same way as the tick button. Home
     * only makes the method return true. Every other key returns false without reaching the
     * superclass handler.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            flag = true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            for (int i = 0; i < linearList.size(); i++) {
                RelativeLayout r = linearList.get(i);
                r.removeAllViews();
            }
            setResult(2, null);
            GlobalVars.isEdit = false;
            finish();
        }
        return flag;
    }

    /**
     * Re-applies layout params from each view's viewRect to every child of the page being shown.
     * Each child is cast to BaseView, so only component views may be added to page layouts.
     */
    private void refreshCurrentPage() {
        RelativeLayout r = linearList.get(Configure.curentEditPage);
        int count = r.getChildCount();
        for (int i = 0; i < count; i++) {
            Rect r1 = ((BaseView) r.getChildAt(i)).viewRect;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            params.leftMargin = r1.left;
            params.topMargin = r1.top;
            params.rightMargin = r1.right;
            params.bottomMargin = r1.bottom;
            ((BaseView) r.getChildAt(i)).setLayoutParams(params);
        }
    }

	/**
	 * Builds dialogs for the showDialog ids. Activity keeps the first dialog made for each id and
	 * shows it again on later calls, so each is built once. Ids 1 to 7 and 12 to 16 are
	 * single-button messages; 10 asks before restudying.
	 */
	@Override
	public Dialog onCreateDialog( int dialogId) {

		Dialog dialog = null;
		final CustomDialog.Builder customBuilder  =  new CustomDialog.Builder(EditMain. this );


		switch (dialogId) {

			case 1:
				customBuilder.setTitle(getResources().getString(R.string.error_tip)).setMessage(getResources().getString(R.string.dialog_not_last_add))
						.setPositiveButton(getResources().getString(R.string.confirm),
								new DialogInterface.OnClickListener() {
									public void onClick(   DialogInterface dialog,   int which) {
										dialog.dismiss();
									}
								});

				dialog = customBuilder.create();
				break;
			case 2:
				customBuilder.setTitle(getResources().getString(R.string.error_tip)).setMessage(getResources().getString(R.string.dialog_has_component))
						.setPositiveButton(getResources().getString(R.string.confirm),
								new DialogInterface.OnClickListener() {
									public void onClick(  DialogInterface dialog,   int which) {
										dialog.dismiss();
									}
								});

				dialog = customBuilder.create();
				break;
			case 3:
				customBuilder.setTitle(getResources().getString(R.string.error_tip)).setMessage(getResources().getString(R.string.dialog_one_page))
						.setPositiveButton(getResources().getString(R.string.confirm),
								new DialogInterface.OnClickListener() {
									public void onClick(  DialogInterface dialog,   int which) {
										dialog.dismiss();
									}
								});

				dialog = customBuilder.create();
				break;
			case 4:
				customBuilder.setTitle(getResources().getString(R.string.error_tip)).setMessage(getResources().getString(R.string.dialog_not_last_delete))
						.setPositiveButton(getResources().getString(R.string.confirm),
								new DialogInterface.OnClickListener() {
									public void onClick(  DialogInterface dialog,   int which) {

										dialog.dismiss();
									}
								});

				dialog = customBuilder.create();
				break;
			case 5:
				customBuilder.setTitle(getResources().getString(R.string.error_tip)).setMessage(getResources().getString(R.string.dialog_has_study))
						.setPositiveButton(getResources().getString(R.string.confirm),
								new DialogInterface.OnClickListener() {
									public void onClick(  DialogInterface dialog,   int which) {
										dialog.dismiss();
									}
								});

				dialog = customBuilder.create();
				break;

			case 6 :
				customBuilder.setTitle(getResources().getString(R.string.error_tip)).setMessage(getResources().getString(R.string.dialog_not_support))
						.setPositiveButton(getResources().getString(R.string.confirm),
								new DialogInterface.OnClickListener() {
									public void onClick(  DialogInterface dialog,   int which) {
										dialog.dismiss();
									}
								});

				dialog = customBuilder.create();
				break;

			case 7:
				customBuilder.setTitle(getResources().getString(R.string.error_tip)).setMessage(getResources().getString(R.string.dialog_not_support_combination))
						.setPositiveButton(getResources().getString(R.string.confirm),
								new DialogInterface.OnClickListener() {
									public void onClick(  DialogInterface dialog,   int which) {
										dialog.dismiss();
									}
								});

				dialog = customBuilder.create();
				break;
			case 10:
				customBuilder.setTitle(
						getResources()
								.getString(R.string.certification_common_tip)).setMessage(
						getResources().getString(R.string.restudy_ask));

				// set the ok button
				customBuilder.setPositiveButton(getResources().getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							// Confirm on 10 clears the key for the selected view's current state
							// and deletes its DATA rows for that state. It then opens the study
							// menu with STUDY_POS and studyType reset, as the first-study path
							// does.
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();

										String table =  "KEY_" + GlobalVars.currentRC.id + "_" + GlobalVars.base.viewRealId;
										GlobalVars.d.updateKeyForClear(table,GlobalVars.base.viewState);
										GlobalVars.d.deleteRCDATA("DATA\\_"+GlobalVars.currentRC.id + "\\_" + GlobalVars.base.viewRealId + "\\_" + GlobalVars.base.viewState);
										Tools.createCustomDialog(EditMain.this, mStudyItems,  R.style.CustomDialogNew);
										GlobalVars.STUDY_POS = 0;
										GlobalVars.studyType = 0;
									}

							});
				// set the cancel button
				customBuilder.setNegativeButton(getResources().getString(R.string.cancle),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});

				// create the dialog
				dialog = customBuilder.create();
				break;
			case 12:
				customBuilder.setTitle(getResources().getString(R.string.home_common_tip)).setMessage(getResources().getString(R.string.text_no_binding));
				customBuilder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}

				});

				dialog = customBuilder.create();
				break;
			case 13:
				customBuilder.setTitle(getResources().getString(R.string.home_common_tip)).setMessage(getResources().getString(R.string.text_no_slaves));
				customBuilder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}

				});

				dialog = customBuilder.create();
				break;
			case 14:
				customBuilder.setTitle(getResources().getString(R.string.home_common_tip)).setMessage(getResources().getString(R.string.study_fail_ir));
				customBuilder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}

				});

				dialog = customBuilder.create();
				break;
			case 15:
				customBuilder.setTitle(getResources().getString(R.string.home_common_tip)).setMessage(getResources().getString(R.string.study_fail_rf));
				customBuilder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}

				});

				dialog = customBuilder.create();
				break;
			case 16:
				customBuilder.setTitle(getResources().getString(R.string.home_common_tip)).setMessage(getResources().getString(R.string.study_fail_timeout));
				customBuilder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}

				});

				dialog = customBuilder.create();
				break;
		}



		return dialog;

	}

	/**
	 * 拖放新控件的时候回调
	 */
	@Override
	public void onDropListener(int x, int y, int pos) {
		 // The drop point and palette position go straight to addNewComponent.
		 addNewComponent(x, y, pos);
	}

	/**
	 * 自定义控件拖拽的时候回调
	 */
	@Override
	public void onDragListener() {
		// While a palette item is being dragged, the shown page's views are held at their stored
		// positions.
		refreshCurrentPage();
	}



	/**
	 * Opens a cancelable loading dialog with text; hasHint is passed on to GlobalFuns. Cancelling
	 * it, for example with back, asks the service to stop the study when it is bound.
	 */
	private void showStudyDialog(String text, boolean hasHint){

		studying = GlobalFuns.createLoadingDialogEx(this, handler, text, true ,hasHint);
		studying.show();

		studying.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {

				if(	chatService!=null){
					chatService.cancleStudy();
				}

			}
		});

	}

	/**
	 * Dismisses the last study dialog if one was made. The reference is kept, so a later call
	 * dismisses the same dialog again.
	 */
	private void cancleStudyDialog(){
		if(studying != null) {
			studying.dismiss();
		}
	}


	/**
	 * Study methods. Each shows the waiting dialog, sets GlobalVars.studySubType (0, 1, 2 or 4)
	 * and pos 1 on the selected view, and sends a byte pair to the service. The outcome returns
	 * through mBroadcastReceiver.
	 */
	private void setStudyCustom(){

		mStudyItems.add(new DialogItem(R.string.study_ir_text, R.layout.custom_dialog_normal) {
			@Override
			public void onClick() {

				showStudyDialog(getResources().getString(R.string.study_ir_tip), false);
				GlobalVars.studySubType = 0;
				GlobalVars.base.pos = 1;
				if (null != chatService)
					chatService.sendStudy((byte) 0xb1, (byte) 0x00);


				super.onClick();
			}
		});


		// studySubType 1 with the byte pair 0xb3, 0x00.
		mStudyItems.add(new DialogItem(R.string.study_rf315_text, R.layout.custom_dialog_normal) {
			@Override
			public void onClick() {

				showStudyDialog(getResources().getString(R.string.study_rf_tip), false);

				GlobalVars.studySubType = 1;
				GlobalVars.base.pos = 1;
				if (null != chatService)
					chatService.sendStudy((byte) 0xb3, (byte) 0x00);



				super.onClick();
			}
		});


		// studySubType 2 with the same first byte and 0x01 as the second.
		mStudyItems.add(new DialogItem(R.string.study_rf433_text, R.layout.custom_dialog_normal) {
			@Override
			public void onClick() {

				showStudyDialog(getResources().getString(R.string.study_rf_tip), false);
				GlobalVars.studySubType = 2;
				GlobalVars.base.pos = 1;
				if (null != chatService)
					chatService.sendStudy((byte) 0xb3, (byte) 0x01);



				super.onClick();
			}
		});

		// Opens the code generation menu; no study command is sent.
		mStudyItems.add(new DialogItem(R.string.study_createcode_text, R.layout.custom_dialog_normal) {
			@Override
			public void onClick() {

				Tools.createCustomDialog(EditMain.this, mCreateTypeItems,  R.style.CustomDialogNew);


				super.onClick();
			}
		});


		// studySubType 4 sends the same pair as the first item and also opens ChatActivity with
		// request 19. Its result code 19 re-marks studied views.
		mStudyItems.add(new DialogItem(R.string.study_combination_text, R.layout.custom_dialog_normal) {
			@Override
			public void onClick() {

				showStudyDialog(getResources().getString(R.string.study_ir_tip), false);
				GlobalVars.studySubType = 4;
				GlobalVars.base.pos = 1;
				if (null != chatService)
					chatService.sendStudy((byte) 0xb1, (byte) 0x00);
				startActivityForResult(new Intent(EditMain.this, ChatActivity.class), 19);

				super.onClick();
			}
		});



		mStudyItems.add(new DialogItem(R.string.custom_cancel, R.layout.custom_dialog_cancel));

	}


	/**
	 * Supplies palette cells from dataList. Each call inflates a new cell without reusing
	 * convertView. The icon comes from the current skin's array at the same position, and skins
	 * other than 0, 1 and 2 get no icon.
	 */
	final class GridViewAdapter extends BaseAdapter{  
        @Override  
        public int getCount() {  
            return dataList.size();  
        }  
        @Override  
        public Object getItem(int position) {  
            return dataList.get(position);  
        }  
        @Override  
        public long getItemId(int position) {  
            return position;  
        }  
        @Override  
        public View getView(int position, View convertView, ViewGroup parent) {  
            View view = inflater.inflate(R.layout.grid_item, null);  
            TextView textView = (TextView) view.findViewById(R.id.item_textview);  
            ImageView imageView = (ImageView) view.findViewById(R.id.item_imageview);

		if (GlobalVars.SKIN == 0) {
			imageView.setBackgroundResource(GYItemsIcon[position]);
		} else if (GlobalVars.SKIN == 1){
			imageView.setBackgroundResource(QXItemsIcon[position]);
		} else if (GlobalVars.SKIN == 2){
			imageView.setBackgroundResource(IOS7ItemsIcon[position]);
		}
            String text = (String) dataList.get(position);  
            textView.setText(text);  
            return view;  
        }  
          
    }


    /**
     * Marks every view whose KEY_ table reports a study and asks it to redraw with postInvalidate;
     * views are never unmarked here.
     */
    public void refreshStudiedButtons(){


		for(int i=0;i<GlobalVars.allBaseViews.size();i++){
			BaseView bv = GlobalVars.allBaseViews.get(i);
			String table = "KEY_" + GlobalVars.currentRC.id + "_" + bv.viewRealId;
			int studied = GlobalVars.d.isThisComponentStudied(table);
				if(studied > 0){
					bv.isStudy = true;
					bv.postInvalidate();
				}
		}
    }




	/**
	 * Releases the service binding and the receiver set up in onCreate.
	 */
	@Override
	protected  void  onDestroy() {
		super .onDestroy();

		unbindService(serviceConnection);
		unregisterReceiver(mBroadcastReceiver);
		
	}

	/**
	 * 用户授权回调
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Whatever the request code, the camera is retried only if both permissions are now
		// granted; otherwise the text_jurisdiction toast is shown.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		String[] nPermissions={android.Manifest.permission.WRITE_EXTERNAL_STORAGE,android.Manifest.permission.CAMERA};
		if(ContextCompat.checkSelfPermission(this, nPermissions[0]) == PackageManager.PERMISSION_GRANTED&&ContextCompat.checkSelfPermission(this,nPermissions[1])==PackageManager.PERMISSION_GRANTED){
			getImageFromCamera();
		}else{
			Toast.makeText(this, R.string.text_jurisdiction, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Touch handling for placed views, one instance per view, attached by showAllViews. A press
	 * starts the long-press timer, and a release before it fires opens the action menu and selects
	 * the view. After it fires, moves drag the view within the page. A press that starts in the
	 * lower-right square resizes the view instead.
	 */
	public class MyTouchListener implements View.OnTouchListener {
		/**
		 * Set on press when the touch starts inside the resize square; cleared on release.
		 */
		private boolean isInBar;
		Rect r, rb;
		/**
		 * lastX and lastY hold the raw position of the previous event, so each move uses only the
		 * distance since then.
		 */
		int x, y, lastX, lastY, lastx, lasty;
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			BaseView baseView = (BaseView) v;
			int type = baseView.viewType;
				// The status bar height from the visible frame and the header height turn raw
				// screen Y into page Y.
				Rect frame = new Rect();
				getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
				int statusBarHeight = frame.top;
				int contentViewTop  = header.getHeight();
			    // View bounds in its page's coordinates, rebuilt on every event.
			    r = new Rect();
				r.left = v.getLeft();
				r.top = v.getTop();
				r.bottom = v.getBottom();
				r.right = v.getRight();
				// 右下角的缩放区域
				rb = new Rect();
				// The resize square has sides of getProperBarSize at the lower-right corner.
				// Example: bounds right 400 and bottom 700 with a 54-px bar give 346 to 400 across
				// and 646 to 700 down.
				rb.left = r.right - getProperBarSize();
				rb.top = r.bottom - getProperBarSize();
				rb.right = r.right;
				rb.bottom = r.bottom;
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						x = (int) event.getRawX();
						// Raw Y less the status bar and header; X stays raw. Example: raw Y 900,
						// status bar 72, header 144 give 684.
						y = (int) event.getRawY()-statusBarHeight-contentViewTop;
						lastX = (int) event.getRawX();//获取触摸事件触摸位置的原始X坐标
						lastY = (int) event.getRawY();
						if (isInRect(x, y, rb)) {
							isInBar = true;
						} else {
							isInBar = false;
						}
						// Each press starts as short; the runnable sets the flag if the finger
						// stays down.
						isLongPress = false;
							v.postDelayed(mLongPressRunnable, ViewConfiguration.getLongPressTimeout());
							// Touching a view also hides the palette.
							if(isVisible){
								isVisible = false;
								scroll.setVisibility(View.INVISIBLE);
							}
						break;
					case MotionEvent.ACTION_UP:
						// Any release before the timer fired counts as a tap, including a short
						// drag on the resize square. The menu opens and this view becomes
						// GlobalVars.base, which every menu item uses.
						if(!isLongPress){
							Tools.createMyCustomDialog(EditMain.this, mItems,  R.style.MyCustomDialogNew);
							 GlobalVars.base = (BaseView)v;
						}
						isInBar = false;
						// Removes the pending runnable so a finished tap never turns into a long
						// press.
						v.removeCallbacks(mLongPressRunnable);
						((BaseView)v).refreshFont();
						break;
					case MotionEvent.ACTION_MOVE:
						// Resize: dx and dy grow the right and bottom values while left and top
						// stay. The view's current bounds are then copied into viewRect, and every
						// view on the page gets params rebuilt from its viewRect.
						if(isInBar){
							int dx = (int) event.getRawX() - lastX;  //移动的距离
							int dy = (int) event.getRawY() - lastY;
							RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
									ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

							layoutParams1.leftMargin = v.getLeft();
							layoutParams1.topMargin = v.getTop();
							layoutParams1.rightMargin =v.getRight() + dx;
							layoutParams1.bottomMargin = v.getBottom() + dy;
							v.setLayoutParams(layoutParams1);///显示移动后的位置。

							int count =   ((RelativeLayout)v.getParent()).getChildCount();

							((BaseView)v).viewRect.left = v.getLeft();
							((BaseView)v).viewRect.top = v.getTop();
							((BaseView)v).viewRect.right  = v.getRight();
							((BaseView)v).viewRect.bottom= v.getBottom();
							for(int i = 0;i<count;i++){
								Rect r =   ((BaseView)(((RelativeLayout)v.getParent()).getChildAt(i))).viewRect;
								RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
										ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

								layoutParams2.leftMargin = r.left;
								layoutParams2.topMargin = r.top;
								layoutParams2.rightMargin = r.right ;
								layoutParams2.bottomMargin = r.bottom ;
								((RelativeLayout)v.getParent()).getChildAt(i).setLayoutParams(layoutParams2);///显示移动后的位置。
							}
							// Reset so the next move adds only its own distance.
							lastX = (int) event.getRawX();
							lastY = (int) event.getRawY();
						} else {
							// Drag after a long press: the view moves by the finger's distance,
							// kept within 0 to screenWidth and 0 to screenHeight less the status
							// bar and header, and keeps its size. Example: width 200, screenWidth
							// 1080, left 890 plus dx 20; the right edge of 1110 is cut to 1080,
							// and left becomes 880.
							if(isLongPress){
								int dx = (int) event.getRawX() - lastX;  //移动的距离
								int dy = (int) event.getRawY() - lastY;

								int left = v.getLeft() + dx;
								int top = v.getTop() + dy;
								int right = v.getRight() + dx;
								int bottom = v.getBottom() + dy;

								if (left < 0) {
									left = 0;//设置上下左右的移动边界
									right = left + v.getWidth();
								}
								if (right > screenWidth) {
									right = screenWidth;
									left = right - v.getWidth();//v.getWidth()获取到拖动控件的宽度
								}
								if (top < 0) {
									top = 0;
									bottom = top + v.getHeight();
								}
								if (bottom > screenHeight-statusBarHeight-contentViewTop) {
									bottom = screenHeight-statusBarHeight-contentViewTop;
									top = bottom - v.getHeight();
								}
								// layout moves the view at once, and setPositionRect stores the
								// same bounds in the view.
								v.layout(left, top, right, bottom);
								((BaseView)v).setPositionRect(left, top, right, bottom);
								lastX = (int) event.getRawX();
								lastY = (int) event.getRawY();
							}
						}

						((BaseView)v).refreshFont();
						break;
				}

			// Returning false also lets the view's own onTouchEvent handle the event.
			return false;
		}
	}


	/**
	 * Opens the action menu with the CustomDialogNew style on a long click; returning false leaves
	 * the long click unconsumed.
	 */
	public class MyLongClickListener implements View.OnLongClickListener{
		@Override
		public boolean onLongClick(View v) {
			Tools.createCustomDialog(EditMain.this, mItems, R.style.CustomDialogNew);
			return false;
		}
	}
}
