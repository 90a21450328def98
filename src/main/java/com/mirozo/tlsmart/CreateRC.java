/*
 * Runs the Android screen that creates or edits one remote-control entry: its name, type, owning
 * device (slave), theme, icon and background. When the screen is done it returns these as intent
 * extras with result code 5. onCreate reads the "ACTION" extra. A value of 1 pre-fills the screen
 * from the left fragment's current list item; any other value starts from defaults. Icons come
 * from a horizontal strip of built-in images, from the camera or from the gallery, and photos pass
 * through Crop before handleCrop stores them in GlobalVars.imgd. The shared flag isChangeBg
 * decides whether a cropped image becomes the background or the icon.
 */
package com.mirozo.tlsmart;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soundcloud.android.crop.Crop;
import com.mirozo.tlsmart.custom.CustomDialog;
import com.mirozo.tlsmart.custom.DialogItem;
import com.mirozo.tlsmart.custom.Tools;
import com.mirozo.tlsmart.services.DeviceElement;
import com.mirozo.tlsmart.util.DeviceData;
import com.mirozo.tlsmart.util.GlobalVars;
import com.mirozo.tlsmart.util.ImageUtils;
import com.mirozo.tlsmart.util.LeftItemData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CreateRC extends Activity implements OnClickListener,
		OnTouchListener {

	/**
	 * True while the built-in icon strip is hidden or sliding out. The "system image" dialog item
	 * toggles it, and onTouch and a grid click set it back to true.
	 */
	private boolean isLogo;
	private ListView listView;// 弹窗list
	private LinearLayout layout;
	private PopupWindow popupWindow;
	private float rawX, rawY;
	private ItemView itemView;
	/**
	 * backgroundId 0 means no custom background image. rcType -1 means no type is chosen and
	 * blocks a create save. iconId below zero is a built-in icon stored as its index minus 100; a
	 * value of zero or more is an image-store id. rcOrder is only read from the edited item and
	 * passed back.
	 */
	private int lastId,
			backgroundId = 0, rcTheme,
	rcType = -1,
	// 运行时候如果等于0 则赋值为-100
	iconId = 0, rcOrder;
	private byte slave = -1; // 所属slave，-1代表无，0：网关，其它：外联
	private RelativeLayout header;
	/**
	 * Routes the next cropped image. The background dialog's camera and gallery items set it to
	 * true, the icon dialog's items set it to false, and handleCrop reads it.
	 */
	private boolean isChangeBg = false;
	/**
	 * mItems is filled by setCustom for the icon dialog, and mBackgroundItems by
	 * setBackgroundCustom for the background dialog. Both lists are built once in onCreate and
	 * reused on every click.
	 */
	private ArrayList<DialogItem> mItems = new ArrayList<DialogItem>();
	private ArrayList<DialogItem> mBackgroundItems = new ArrayList<DialogItem>();

	private ImageView sure, background, icon;
	private LinearLayout layoutName, layoutSlave, layoutType, layoutTheme,
			layoutBackground;
	// 控制滑动方向 进入退出
	private TranslateAnimation moveOutAnimation, moveInAnimation;
	/**
	 * Assigned in createNewsProgram. Any code that touches it, including onTouch, assumes that
	 * method has already run.
	 */
	private HorizontalScrollView scrollView;

	private TextView name, slaveT, type, theme, headerName;
	/**
	 * A null rcName stops a create save with NAME_BLANK_DIALOG. slaveNames is rebuilt on each
	 * slave-row click and indexed by the slave popup's click position.
	 */
	private String rcName = null, typeNames[], themeNames[], slaveNames[];
	/**
	 * Read from the "ACTION" extra, and -1 when that extra is absent. Any value other than 1 takes
	 * the create path.
	 */
	private int action; // 1:edit
	private SharedPreferences.Editor editor;
	private SharedPreferences positionPrefs;
	// 设置窗口大小
	private int aspectX = 2, aspectY = 1, outputX = 480, outputY = 480;
	private GridView gridView;// 图标显示布局-
	/**
	 * tempFile is the camera output file for the current capture. mTempDir is only created on the
	 * pre-N path and then reused.
	 */
	private File tempFile, mTempDir;
	/**
	 * The URI handed to the camera as EXTRA_OUTPUT. After a successful capture, onActivityResult
	 * crops from it.
	 */
	private Uri imageUri;
	List<DeviceElement> allDevices;
	public final String IMAGE_UNSPECIFIED = "image/*";
	private List<String> slaves = new ArrayList<String>();
	private int lastIconId;
	/**
	 * The "VALUE" extra in edit mode, sent back unchanged as "CREATE_VALUE".
	 */
	private int createValue;
	/**
	 * The item's name when editing started. Keeping that name lets a save pass even though the
	 * name already exists.
	 */
	private String lastName;

	/**
	 * Ids passed to showDialog and built in onCreateDialog.
	 */
	private final int NAME_BLANK_DIALOG = 1;
	private final int TYPE_BLANK_DIALOG = 2;
	private final int NAME_SAME_DIALOG = 3;
	private final int CODE_BLANK_DIALOG = 4;
	private final int SLAVE_BLANK_DIALOG = 5;

	/**
	 * Request code for camera captures meant for the background. Icon captures use 12, and both
	 * lead to cameraBeginCrop.
	 */
	private final int REQUEST_CODE_CAPTURE_CAMEIA = 1458;
	private String tempImagePath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features can't be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		action = getIntent().getIntExtra("ACTION", -1);
		View rootView = View.inflate(this, R.layout.activity_creat_rc, null);
		setContentView(rootView);
		// Every touch on the screen reaches onTouch, which slides the icon strip out. Tapping
		// anywhere therefore closes the strip.
		rootView.setOnTouchListener(this);
		ImageView back = (ImageView) findViewById(R.id.image_header_back);
		back.setOnClickListener(this);

		sure = (ImageView) findViewById(R.id.image_header_tick);
		sure.setOnClickListener(this);

		icon = (ImageView) findViewById(R.id.image_icon);// logo
		icon.setOnClickListener(this);
		icon.setOnTouchListener(this);

		layoutName = (LinearLayout) findViewById(R.id.layout_rc_name);// name
		layoutName.setOnClickListener(this);
		layoutName.setOnTouchListener(this);

		// In edit mode the type row gets no listeners, so the type can't be changed from this
		// screen.
		if (action != 1) {
			layoutType = (LinearLayout) findViewById(R.id.layout_rc_type);// type
			layoutType.setOnClickListener(this);
			layoutType.setOnTouchListener(this);
		}

		layoutSlave = (LinearLayout) findViewById(R.id.layout_rc_slave);
		layoutSlave.setOnClickListener(this);
		layoutSlave.setOnTouchListener(this);

		layoutTheme = (LinearLayout) findViewById(R.id.layout_rc_theme);
		layoutTheme.setOnClickListener(this);
		layoutTheme.setOnTouchListener(this);

		layoutBackground = (LinearLayout) findViewById(R.id.layout_rc_background);
		layoutBackground.setOnClickListener(this);
		layoutBackground.setOnTouchListener(this);

		name = (TextView) findViewById(R.id.textview_name);// name
		type = (TextView) findViewById(R.id.textview_type);// type
		slaveT = (TextView) findViewById(R.id.textview_slave);
		theme = (TextView) findViewById(R.id.textview_theme);// theme

		background = (ImageView) findViewById(R.id.image_background);// background
		header = (RelativeLayout) findViewById(R.id.relativeLayout_header);
		headerName = (TextView) findViewById(R.id.text_header_name);
		isLogo = true;
		// createNewsProgram assigns scrollView, so it must run before the strip is hidden on the
		// next line.
		createNewsProgram();
		scrollView.setVisibility(View.GONE);
		initAnimation();

		// One popup layout and list are shared by the type, theme and slave popups. Each show
		// replaces the list's adapter and click listener.
		layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.popup_dialog, null);
		listView = (ListView) layout.findViewById(R.id.lv_dialog);

		typeNames = getResources().getStringArray(R.array.create_type);
		themeNames = getResources().getStringArray(R.array.create_theme);
		// The rest of this screen reads GlobalVars.d. When it is null, the app is restarted from
		// its launcher intent and the process is killed.
		if (GlobalVars.d == null) {
			Intent i = getBaseContext().getPackageManager()
					.getLaunchIntentForPackage(getBaseContext().getPackageName());
			i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(i);
			int pid = android.os.Process.myPid();
			android.os.Process.killProcess(pid);
		}
		// 获取gateway 和 slave设备随父窗体后续刷新而得到及时更新
		DeviceData dev = GlobalVars.d.getChooseFromDevieList();
		// Index 0 of slaves is always the chosen device's name, or the gateway label when none is
		// chosen. The slave popup maps that position to address 0.
		if (dev != null) {
			slaves.add(dev.name);
		} else {
			slaves.add(getResources().getString(R.string.create_rc_gateway));
		}
		// Both dialog lists are appended to here. This must run only once per activity, or the
		// dialogs would show duplicate items.
		setCustom();
		setBackgroundCustom();
		isChangeBg = false;
		lastIconId = 0;
		lastId = 0;

		// 更新rc
		if (action == 1) {
			// Edit mode copies every field from the left fragment's current list item, so saving
			// without changes returns the same values.
			createValue = getIntent().getIntExtra("VALUE", -1);
			LeftItemData item = GlobalVars.mContext.leftFragment.currentListItem;
			int iconValue = item.icon;
			String nameStr = item.name;
			lastName = nameStr;
			int bgValue = item.bg;
			int typeValue = item.type;
			int themeValue = item.theme;
			backgroundId = bgValue;
			rcTheme = themeValue;
			int addr = item.addr;

			allDevices = GlobalVars.d.getAllFromSlaveList();
			// Shows the name of the first slave device whose addr equals the item's address. If
			// none matches and the address is not 0, the label keeps its layout text.
			for (int j = 0; j < allDevices.size(); j++) {
				DeviceElement e = allDevices.get(j);
				if (e.addr == addr) {
					slaveT.setText(e.name);
					break;
				}
			}
			// Address 0 is the gateway or chosen device, labelled the same way as in create mode.
			if (addr == 0) {
				DeviceData dev1 = GlobalVars.d.getChooseFromDevieList();
				if (dev1 != null) {
					slaveT.setText(dev1.name);
				} else {
					slaveT.setText(getResources().getString(
							R.string.create_rc_gateway));
				}
			}

			// A negative icon value is a built-in index offset by -100: -100 reads rcItemsIcon[0]
			// and -95 reads rcItemsIcon[5]. Other values are looked up in the image store.
			if (iconValue < 0) {
				icon.setImageResource(GlobalVars.rcItemsIcon[iconValue + 100]);
			} else {
				Bitmap bmp = GlobalVars.imgd.getFromIMAGE_DATA(iconValue);
				icon.setImageBitmap(bmp);
			}
			rcName = nameStr;
			rcType = typeValue;
			// Starting slave from the item's address means a save without a new pick keeps the
			// current device.
			slave = item.addr;
			iconId = iconValue;
			name.setText(nameStr);
			type.setText(typeNames[typeValue]);
			theme.setText(themeNames[themeValue]);
			type.setEnabled(false);
			rcOrder = GlobalVars.mContext.leftFragment.currentListItem.rcOrder;

			Bitmap bp = GlobalVars.imgd.getFromIMAGE_DATA(bgValue);
			background.setImageBitmap(bp);
			headerName.setText(getResources().getString(
					R.string.custom_change_property));
		} else // 创建新的
		{
			// Create defaults: iconId -100 is built-in icon 0, matching type 0, theme 0 and slave
			// 0. The default name is the one showPopupWindow assigns to type position 0.
			backgroundId = 0;
			iconId = -100;
			rcName = getResources().getString(R.string.default_tv_name);
			rcTheme = 0;
			rcType = 0;
			name.setText(rcName);
			type.setText(typeNames[0]);
			theme.setText(themeNames[0]);
			icon.setImageResource(GlobalVars.rcItemsIcon[0]);
			DeviceData dev1 = GlobalVars.d.getChooseFromDevieList();
			if (dev1 != null) {
				slaveT.setText(dev1.name);
			} else {
				slaveT.setText(getResources().getString(
						R.string.create_rc_gateway));
			}
			slave = 0;
		}
	}

	// 修改背景
	private void setBackgroundCustom() {
		// Four items are added in order: camera, gallery, built-in (plain colour) and cancel. The
		// camera and gallery items set isChangeBg first, so the later crop result lands on the
		// background.
		mBackgroundItems.add(new DialogItem(R.string.custom_image_capture,
				R.layout.custom_dialog_normal) {
			@Override
			public void onClick() {
				isChangeBg = true;
				getImageFromCamera(REQUEST_CODE_CAPTURE_CAMEIA);
				super.onClick();
			}
		});

		mBackgroundItems.add(new DialogItem(R.string.custom_image_local,
				R.layout.custom_dialog_normal) {
			@Override
			public void onClick() {
				isChangeBg = true;
				Crop.pickImage(CreateRC.this);
				super.onClick();
			}
		});

		mBackgroundItems.add(new DialogItem(R.string.custom_image_system,
				R.layout.custom_dialog_normal) {
			@Override
			public void onClick() {
				// Resetting backgroundId to 0 drops any custom background id and replaces the
				// image with a solid colour.
				backgroundId = 0;
				background.setImageBitmap(null);
				background.setBackgroundColor(getResources().getColor(
						R.color.aliceblue));
				super.onClick();
			}
		});

		mBackgroundItems.add(new DialogItem(R.string.custom_cancel,
				R.layout.custom_dialog_cancel));
	}

	/**
	 * Builds the icon dialog: toggle the built-in strip, camera with request code 12, gallery, and
	 * cancel. The image items clear isChangeBg so handleCrop assigns the result to the icon.
	 */
	private void setCustom() {
		mItems.add(new DialogItem(R.string.custom_image_system,
				R.layout.custom_dialog_normal) {
			@Override
			public void onClick() {
				// The first press slides the strip in from the right edge, scrolled to its start.
				// The next press slides it out, and the out-animation's listener then hides it.
				if (isLogo) {
					scrollView.setVisibility(View.VISIBLE);
					scrollView.scrollTo(0, 0);
					scrollView.startAnimation(moveInAnimation);
					isLogo = false;
				} else {
					scrollView.startAnimation(moveOutAnimation);
					isLogo = true;
				}
				super.onClick();
			}
		});

		mItems.add(new DialogItem(R.string.custom_image_capture,
				R.layout.custom_dialog_normal) {
			@Override
			public void onClick() {
				isChangeBg = false;
				getImageFromCamera(12);
				super.onClick();
			}
		});

		mItems.add(new DialogItem(R.string.custom_image_local,
				R.layout.custom_dialog_normal) {
			@Override
			public void onClick() {
				isChangeBg = false;
				Crop.pickImage(CreateRC.this);
				super.onClick();
			}
		});
		mItems.add(new DialogItem(R.string.custom_cancel,
				R.layout.custom_dialog_cancel));
	}

	/**
	 * 调用系统相机拍照
	 */
	protected void getImageFromCamera(int requestCode) {
		// From Android N on, both storage and camera permissions are checked. If either is
		// missing, they are requested with code 1, and onRequestPermissionsResult restarts the
		// capture with REQUEST_CODE_CAPTURE_CAMEIA, whatever code was passed here.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			String[] mPermissionList = new String[] {
					Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.CAMERA };
			if (ContextCompat.checkSelfPermission(CreateRC.this,
					mPermissionList[0]) != PackageManager.PERMISSION_GRANTED
					|| ContextCompat.checkSelfPermission(CreateRC.this,
							mPermissionList[1]) != PackageManager.PERMISSION_GRANTED) {
				requestPermissions(mPermissionList, 1);
			} else {
				// Each capture gets a new file named with the current time in milliseconds under
				// Temp on external storage. The fields keep it for onActivityResult.
				File tempFile = new File(Environment
						.getExternalStorageDirectory(), "/Temp/Temp_camera"
						+ System.currentTimeMillis() + ".jpg");
				if (!tempFile.getParentFile().exists()) {
					tempFile.getParentFile().mkdirs();
				}
				CreateRC.this.tempFile = tempFile;
				// 这里是 Android 7.0 之后版本 Uri 获取方式更改导致的
				// Android 7.0 之前是 file:///******
				// 7.0 之后是 content://******
				imageUri = FileProvider.getUriForFile(this.getApplication(),
						"com.mirozo.tlsmart.fileprovider", tempFile);
				Intent intent = new Intent();
				// Lets the camera app access the content URI it writes the photo to.
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				startActivityForResult(intent, requestCode);
			}
		} else {
			// Before N, the camera gets a plain file URI in the lazily created Temp folder, and no
			// runtime permission is checked on this branch.
			String fileName = "Temp_camera" + String.valueOf(System.currentTimeMillis());
			File tempFile;
			if (mTempDir == null) {
				mTempDir = new File(Environment.getExternalStorageDirectory(), "Temp");
				if (!mTempDir.exists()) {
					mTempDir.mkdirs();
				}
			}
			tempFile = new File(mTempDir, fileName);
			CreateRC.this.tempFile = tempFile;
			imageUri = Uri.fromFile(tempFile);
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * Dispatches by view id: the tick button saves, back finishes, and each row opens its dialog,
	 * popup or input screen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_header_tick:
			// When editing, the duplicate-name warning appears only if the name exists and differs
			// from lastName, so keeping the original name saves without a prompt.
			if (action == 1) {
				Bundle bundle = new Bundle();
				bundle.putInt("RC_ICON_ID", iconId);
				bundle.putString("RC_NAME", rcName);
				bundle.putInt("ACTION", action);
				bundle.putInt("RC_TYPE", rcType);
				bundle.putByte("RC_SLAVE", slave);
				bundle.putInt("RC_THEME", rcTheme);
				bundle.putInt("RC_BACKGROUND", backgroundId);
				bundle.putInt("rcOrder", rcOrder);
				// 如果不为空而且名字重复，提示,同时选中名字不变，去保存的时候不提示
				if (GlobalVars.d.isRCExist(rcName) > 0
						&& !rcName.equals(lastName)) {
					showDialog(NAME_SAME_DIALOG);
				} else {
					Intent i = new Intent();
					bundle.putInt("CREATE_VALUE", createValue);
					i.putExtras(bundle);
					// Result code 5 with the bundle tells the caller to apply the edit or
					// creation.
					setResult(5, i);
					finish();
				}
			} else {
				Bundle bundle = new Bundle();
				// An iconId of exactly 0 is sent as -100, built-in icon 0.
				if (iconId == 0)
					iconId = iconId - 100;
				bundle.putInt("RC_ICON_ID", iconId);
				bundle.putString("RC_NAME", rcName);
				bundle.putInt("RC_TYPE", rcType);
				bundle.putByte("RC_SLAVE", slave);
				bundle.putInt("RC_THEME", rcTheme);
				bundle.putInt("ACTION", action);
				bundle.putInt("RC_BACKGROUND", backgroundId);
				// The checks run in order: null name, no type, existing name, no slave. The first
				// failure shows its dialog and the screen stays open.
				if (rcName == null) {
					showDialog(NAME_BLANK_DIALOG);
				} else if (rcType == -1) {
					showDialog(TYPE_BLANK_DIALOG);
				} else if (GlobalVars.d.isRCExist(rcName) > 0) {
					showDialog(NAME_SAME_DIALOG);
				} else if (slave == -1) {
					showDialog(SLAVE_BLANK_DIALOG);
				} else {
					Intent i = new Intent();
					i.putExtras(bundle);
					setResult(5, i);
					finish();
				}
			}
			break;
		case R.id.image_header_back:
			finish();
			break;
		case R.id.image_icon:
			Tools.createCustomDialog(this, mItems, R.style.CustomDialogNew);
			break;
		case R.id.layout_rc_name:
			// Opens CustomInput with INPUT_TYPE 0. onActivityResult takes the name from
			// "INPUT_TEXT" when the result code is 3.
			Bundle b = new Bundle();
			b.putInt("INPUT_TYPE", 0);
			Intent intent = new Intent();
			intent.putExtras(b);
			intent.setClass(CreateRC.this, CustomInput.class);
			startActivityForResult(intent, 3);
			break;
		case R.id.layout_rc_type:
			listView.setAdapter(new ArrayAdapter<String>(this,
					R.layout.popup_text, R.id.tv_text, typeNames));
			// The popup is placed relative to the last raw touch recorded by onTouch. For example,
			// on a 1080x1920 display a touch at (540, 1200) gives x = 540 - 270 = 270 and y = 1200
			// - 640 = 560.
			int random = getWindowManager().getDefaultDisplay().getHeight() / 3;
			int wid = getWindowManager().getDefaultDisplay().getWidth() / 4;
			showPopupWindow((int) rawX - wid, (int) rawY - random);
			break;
		case R.id.layout_rc_theme:
			listView.setAdapter(new ArrayAdapter<String>(this,
					R.layout.popup_text, R.id.tv_text, themeNames));
			int random1 = getWindowManager().getDefaultDisplay().getHeight() / 4;
			int wid1 = getWindowManager().getDefaultDisplay().getWidth() / 4;
			showPopupWindow2((int) rawX - wid1, (int) rawY - random1);
			break;
		case R.id.layout_rc_slave:
			// Rebuilds the list on every click: first the chosen device or gateway label, then
			// each slave from GlobalVars.d in list order. The result is copied into slaveNames for
			// the adapter.
			slaves.clear();
			allDevices = GlobalVars.d.getAllFromSlaveList();
			DeviceData dev = GlobalVars.d.getChooseFromDevieList();
			if (dev != null) {
				slaves.add(dev.name);
			} else {
				slaves.add(getResources().getString(
						R.string.create_rc_gateway));
			}

			for (int i = 0; i < allDevices.size(); i++) {
				slaves.add(allDevices.get(i).name);
			}
			slaveNames = new String[slaves.size()];
			for (int i = 0; i < slaveNames.length; i++) {
				slaveNames[i] = slaves.get(i);
			}

			listView.setAdapter(new ArrayAdapter<String>(this,
					R.layout.popup_text, R.id.tv_text, slaveNames));
			int hig3 = getWindowManager().getDefaultDisplay().getHeight() / 4;
			int wid3 = getWindowManager().getDefaultDisplay().getWidth() / 4;
			showPopupWindow3((int) rawX - wid3, (int) rawY - hig3);
			break;
		case R.id.layout_rc_background:
			Tools.createCustomDialog(this, mBackgroundItems,
					R.style.CustomDialogNew);
			break;
		}
	}

	/**
	 * touch点击时的淡出动画
	 * 
	 * @param v
	 */
	public void doScale(View v) {
		// Fades the view from opaque to transparent over 200 ms. With no fill-after, the view
		// snaps back to full opacity when the animation ends.
		AnimationSet animationSet = new AnimationSet(true);
		AlphaAnimation aa = new AlphaAnimation(1, 0);
		aa.setDuration(200);
		animationSet.addAnimation(aa);
		v.startAnimation(animationSet);
	}

	/**
	 * Builds the strip's slide animations across Configure.screenWidth pixels over 600 ms. Only
	 * the out-animation has a listener, which hides the strip when it finishes.
	 */
	private void initAnimation() {

		moveOutAnimation = new TranslateAnimation(0, Configure.screenWidth, 0, 0);
		moveOutAnimation.setDuration(600);
		// Fill-after keeps the strip at its end position until visibility changes, so it doesn't
		// jump back mid-screen.
		moveOutAnimation.setFillBefore(true);
		moveOutAnimation.setFillAfter(true);
		moveOutAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				scrollView.setVisibility(View.GONE);

			}
		});

		// 进入动画
		moveInAnimation = new TranslateAnimation(Configure.screenWidth, 0, 0,0);
		moveInAnimation.setDuration(600);
		moveInAnimation.setFillBefore(true);
		moveInAnimation.setFillAfter(true);
	}

	/**
	 * Records raw screen coordinates for popup placement, then slides the strip out on every
	 * touch. A row's text fades only on ACTION_DOWN. Returning false lets the click listener still
	 * fire.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		rawX = event.getRawX();
		rawY = event.getRawY();
		scrollView.startAnimation(moveOutAnimation);
		isLogo = true;
		if (v.getId() == R.id.image_icon) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				doScale(v);
			}
		} else if (v.getId() == R.id.layout_rc_name) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				doScale(name);
			}
		} else if (v.getId() == R.id.layout_rc_type) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				doScale(type);
			}
		} else if (v.getId() == R.id.layout_rc_slave) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				doScale(slaveT);
			}
		} else if (v.getId() == R.id.layout_rc_theme) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				doScale(theme);
			}
		}
		return false;
	}

	/**
	 * Lays the built-in icons out in one row: one column per icon, with grid width = count ×
	 * ((screen width − 20) / 3). For example, 7 icons on a 1080 px screen give 7 × 353 = 2471 px,
	 * about three icons per screen inside the horizontal scroll view.
	 */
	@SuppressWarnings("deprecation")
	public void createNewsProgram() {
		gridView = (GridView) findViewById(R.id.gridview_create);
		gridView.setNumColumns(GlobalVars.rcItemsIcon.length);
		scrollView = (HorizontalScrollView) findViewById(R.id.scrollview_create);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		@SuppressWarnings("unused")
		int screenWidth = dm.widthPixels; // 取所容器的分辨率和dpi
		LinearLayout.LayoutParams liner = (LinearLayout.LayoutParams) gridView
				.getLayoutParams();
		liner.width = GlobalVars.rcItemsIcon.length * ((dm.widthPixels - 20) / 3);
		gridView.setLayoutParams(liner);
		gridView.setGravity(Gravity.CENTER);
		itemView = new ItemView(this);
		gridView.setAdapter(itemView);
		// Shared preferences "position" store the last selected grid position under "p". The
		// selection listener compares against it to pick a scroll direction.
		editor = getSharedPreferences("position", 0).edit();

		gridView.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				positionPrefs = getSharedPreferences("position", 0);
				@SuppressWarnings("unused")
				int x = positionPrefs.getInt("p", 0);
				// Moving to a higher position scrolls 65 px right; the same or a lower position
				// scrolls 65 px left.
				if (positionPrefs.getInt("p", 0) < position) {
					scrollView.smoothScrollBy(65, 0);
				} else if (positionPrefs.getInt("p", 0) >= position) {
					scrollView.smoothScrollBy(-65, 0);
				}
				editor.putInt("p", position);
				editor.commit();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Stores the pick with the built-in encoding position − 100. Position 2, for
				// example, becomes -98, which onCreate and save read as rcItemsIcon[2].
				iconId = position - 100;
				icon.setImageResource(GlobalVars.rcItemsIcon[position]);
				scrollView.startAnimation(moveOutAnimation);
				isLogo = true;
			}
		});
	}

	/**
	 * Shows the slave list as a popup half the screen wide and a quarter high at (x, y). A pick
	 * sets slave to the addr of the first device whose name equals the chosen text.
	 */
	public void showPopupWindow3(int x, int y) {
		// 创建一个PopuWidow对象
		popupWindow = new PopupWindow(this);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setWidth(getWindowManager().getDefaultDisplay().getWidth() / 2);
		popupWindow.setHeight(getWindowManager().getDefaultDisplay().getHeight() / 4);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout);
		popupWindow.showAtLocation((View) findViewById(R.id.popup_main),
				Gravity.LEFT | Gravity.TOP, x, y);

		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				slaveT.setText(slaveNames[position]);
				for (int i = 0; i < allDevices.size(); i++) {
					DeviceElement e = allDevices.get(i);
					if (e.name.equals(slaveNames[position])) {
						slave = e.addr;
						break;
					}
				}
				// Position 0 is the chosen device or gateway entry, so it always means address 0,
				// even if a slave has the same name. Any other pick that matches no name leaves
				// slave unchanged.
				if (position == 0) {
					slave = 0;
				}
				popupWindow.dismiss();
				// Each show builds a new PopupWindow, so the field is cleared once this one is
				// dismissed.
				popupWindow = null;
			}
		});
	}

	/**
	 * Theme popup: the picked position is stored directly as rcTheme and indexes themeNames.
	 */
	public void showPopupWindow2(int x, int y) {
		// 创建一个PopuWidow对象
		popupWindow = new PopupWindow(this);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setWidth(getWindowManager().getDefaultDisplay().getWidth() / 2);
		popupWindow.setHeight(getWindowManager().getDefaultDisplay().getHeight() / 4);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout);
		popupWindow.showAtLocation((View) findViewById(R.id.popup_main),
				Gravity.LEFT | Gravity.TOP, x, y);

		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				theme.setText(themeNames[position]);
				rcTheme = position;
				popupWindow.dismiss();
				popupWindow = null;
			}
		});
	}

	/**
	 * Type popup: the picked position becomes rcType, and iconId becomes position − 100, so the
	 * icon follows the type. Positions 0 to 6 also reset the name to that type's default. For
	 * example, position 5 gives -95 and default_fan_name; higher positions keep the current name.
	 */
	public void showPopupWindow(int x, int y) {
		// 创建一个PopuWidow对象
		popupWindow = new PopupWindow(this);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setWidth(getWindowManager().getDefaultDisplay().getWidth() / 2);
		popupWindow.setHeight(getWindowManager().getDefaultDisplay().getHeight() / 3);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout);
		popupWindow.showAtLocation((View) findViewById(R.id.popup_main),
				Gravity.LEFT | Gravity.TOP, x, y);

		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				type.setText(typeNames[position]);
				rcType = position;
				popupWindow.dismiss();
				popupWindow = null;
				iconId = position - 100;
				icon.setImageResource(GlobalVars.rcItemsIcon[rcType]);
				if (iconId == -100) {
					rcName = getResources().getString(R.string.default_tv_name);
					name.setText(rcName);
				} else if (iconId == -99) {
					rcName = getResources().getString(R.string.default_ac_name);
					name.setText(rcName);
				} else if (iconId == -98) {
					rcName = getResources().getString(
							R.string.default_sound_name);
					name.setText(rcName);
				} else if (iconId == -97) {
					rcName = getResources().getString(
							R.string.default_outlet_name);
					name.setText(rcName);
				} else if (iconId == -96) {
					rcName = getResources().getString(
							R.string.default_switch_name);
					name.setText(rcName);
				} else if (iconId == -95) {
					rcName = getResources().getString(R.string.default_fan_name);
					name.setText(rcName);
				} else if (iconId == -94) {
					rcName = getResources().getString(
							R.string.default_custom_name);
					name.setText(rcName);
				}
			}
		});
	}

	/**
	 * Adapter for the built-in strip. Each item and id is simply its position, and each view is a
	 * freshly inflated item with that icon set as its background.
	 */
	class ItemView extends BaseAdapter {
		private Context context;

		public ItemView(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return GlobalVars.rcItemsIcon.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.item_create, null);
			ImageView itemIcon = (ImageView) view.findViewById(R.id.imageItem);
			itemIcon.setBackgroundResource(GlobalVars.rcItemsIcon[position]);
			return view;
		}
	}

	/**
	 * Starts the system crop action for a 1:1, 64x64 result returned as data, with request code
	 * 14.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// 裁剪框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 64);// 输出图片大小
		intent.putExtra("outputY", 64);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 14);
	}

	/**
	 * Starts the system crop action with the 2:1 ratio and 480x480 output fields. It writes back
	 * to the same URI instead of returning data, again with request code 14.
	 */
	public void startPhotoZoom2(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		intent.putExtra("crop", "true");
		// 设置宽高比例
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		// 设置裁剪图片宽高
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		// 设置输出目录
		intent.putExtra("output", uri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, 14);
	}

	/**
	 * Copies the captured photo into the app's files directory as thumb.jpg, then crops the source
	 * into that same file. A failed copy is only logged, and the crop still starts.
	 */
	private void cameraBeginCrop(Uri source) {
		String s = getFilesDir().getAbsolutePath() + "/thumb.jpg";
		try {
			ImageUtils.fileCopy(new File(source.getPath()), new File(s));
		} catch (IOException e) {
			e.printStackTrace();
		}

		File f = new File(s);
		Uri destination = Uri.fromFile(f);
		// 裁剪后图片存放路径destination
		new Crop(source).output(destination).setCropType(false).start(CreateRC.this);
	}

	/**
	 * Gallery picks crop straight into thumb.jpg, the same destination used for camera images.
	 */
	private void beginCrop(Uri source) {
		String s = getFilesDir().getAbsolutePath() + "/thumb.jpg";
		File f = new File(s);
		Uri destination = Uri.fromFile(f);
		// 裁剪后图片存放路径destination
		new Crop(source).output(destination).setCropType(false).start(CreateRC.this);
	}

	/**
	 * 处理裁剪结果
	 * 
	 * @param resultCode
	 * @param result
	 */
	private void handleCrop(int resultCode, Intent result) {
		// On success, decodes the crop output and re-encodes it as JPEG at quality 90 for the
		// image store. The returned id goes to the background or the icon according to isChangeBg.
		// A Crop error shows its message as a toast.
		if (resultCode == Activity.RESULT_OK) {
			// 由截剪出来获取到图片
			Uri uri = Crop.getOutput(result);
			Bitmap bm = BitmapFactory.decodeFile(uri.getPath());
			if (bm == null) {
				Log.e("EditMain", "null");
			} else {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bm.compress(Bitmap.CompressFormat.JPEG, 90, baos);
				Log.e("CreateRc", " w:" + bm.getWidth() + " h:" + bm.getHeight());
				int id;
				// 如果是修改背景保存id给背景
				if (isChangeBg) {
					id = GlobalVars.imgd.insertToIMAGE_DATA(baos);
					background.setImageBitmap(bm);
					backgroundId = id;
					lastId = backgroundId;
				} else {
					id = GlobalVars.imgd.insertToIMAGE_DATA(baos);
					icon.setImageBitmap(bm);
					iconId = id;
					lastIconId = iconId;
				}
				// Deletes thumb.jpg once its bytes are stored, so the file doesn't linger between
				// crops.
				if (uri != null) {
					File f = new File(uri.getPath());
					if (f.exists()) {
						f.delete();
					}
				}
			}
		} else if (resultCode == Crop.RESULT_ERROR) {
			Toast.makeText(this, Crop.getError(result).getMessage(),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Result code 3 carries a new name from CustomInput and is checked for any request code. Crop
	 * errors go to handleCrop. For RESULT_OK, camera captures (12 or REQUEST_CODE_CAPTURE_CAMEIA)
	 * start a crop from imageUri, gallery picks start beginCrop, and finished crops go to
	 * handleCrop.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 3) {
			String str = data.getExtras().getString("INPUT_TEXT");
			name.setText(str);
			rcName = str;
		}

		if (requestCode == Crop.REQUEST_CROP && resultCode == Crop.RESULT_ERROR) {
			handleCrop(resultCode, data);
		}
		if (resultCode == RESULT_OK) {
			// This check stands apart from the chain below, so code 12 starts its crop here and
			// then matches no branch of that chain.
			if (requestCode == 12) {
				if (imageUri != null) {
					cameraBeginCrop(imageUri);
				}
			}
			if (requestCode == Crop.REQUEST_PICK) {
				Log.e("CreateRC", " Crop.REQUEST_PICK:::::::::::::::::::");
				// 选择照片
				beginCrop(data.getData());
			} else if (requestCode == Crop.REQUEST_CROP) {
				// 裁剪
				handleCrop(resultCode, data);
			} else if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA) {
				if (imageUri != null) {
					cameraBeginCrop(imageUri);
				}
			}
		}
	}

	/**
	 * The HOME key is swallowed. A first, non-repeated BACK press finishes the screen, and false
	 * is still returned.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
		}
		return false;
	}

	/**
	 * Every known id builds a CustomDialog with the error title, a message and a confirm button
	 * that only dismisses it. An unknown id returns null. Activity-managed dialogs are created
	 * once per id and then reused.
	 */
	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
		switch (id) {
		case NAME_BLANK_DIALOG:
			customBuilder
					.setTitle(getResources().getString(R.string.error_tip))
					.setMessage(
							getResources().getString(R.string.rc_name_blank))
					.setPositiveButton(
							getResources().getString(R.string.confirm),
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
			dialog = customBuilder.create();
			break;

		case TYPE_BLANK_DIALOG:
			customBuilder
					.setTitle(getResources().getString(R.string.error_tip))
					.setMessage(
							getResources().getString(R.string.rc_type_blank))
					.setPositiveButton(
							getResources().getString(R.string.confirm),
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
			dialog = customBuilder.create();
			break;
		case NAME_SAME_DIALOG:
			customBuilder
					.setTitle(getResources().getString(R.string.error_tip))
					.setMessage(
							getResources().getString(R.string.rc_name_same))
					.setPositiveButton(
							getResources().getString(R.string.confirm),
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
			dialog = customBuilder.create();
			break;
		case CODE_BLANK_DIALOG:
			customBuilder
					.setTitle(getResources().getString(R.string.error_tip))
					.setMessage(
							getResources().getString(
									R.string.create_rc_codetype_blank))
					.setPositiveButton(
							getResources().getString(R.string.confirm),
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
			dialog = customBuilder.create();
			break;
		case SLAVE_BLANK_DIALOG:
			customBuilder
					.setTitle(getResources().getString(R.string.error_tip))
					.setMessage(
							getResources().getString(
									R.string.create_rc_slave_blank))
					.setPositiveButton(
							getResources().getString(R.string.confirm),
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
			dialog = customBuilder.create();
			break;

		}
		return dialog;
	}

	/**
	 * Rechecks both permissions directly instead of reading grantResults, for any request code. If
	 * both are granted, the capture restarts as a background capture; otherwise a toast explains
	 * the refusal.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		String[] mPermissionList = new String[]{
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.CAMERA
		};
		if (ContextCompat.checkSelfPermission(this, mPermissionList[0])
				== PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(this, mPermissionList[1])
				== PackageManager.PERMISSION_GRANTED) {
			getImageFromCamera(REQUEST_CODE_CAPTURE_CAMEIA);
		} else {
			Toast.makeText(this, R.string.text_jurisdiction, Toast.LENGTH_LONG).show();
		}
	}
}
