/*
 * Holds process-wide state and numeric codes that the app's screens share. The static fields hold
 * the current activities, the study handler, both database handles, the live views, user option
 * flags and connection status. The constant groups give handler message codes, activity result
 * codes, dialog ids, view types, carrier ids, study types, broadcast codes and slave command
 * bytes. There are no methods: other classes read and write these fields directly, so a value set
 * on one screen is seen by every other class in the process. The same number often appears in
 * several groups, so a value's meaning depends on the channel that carries it.
 */
package com.mirozo.tlsmart.util;

import android.os.Handler;

import com.mirozo.tlsmart.MainActivity;
import com.mirozo.tlsmart.MainActivityChoose;
import com.mirozo.tlsmart.R;
import com.mirozo.tlsmart.views.BaseView;

import java.util.ArrayList;
import java.util.List;

public class GlobalVars {
	/**
	 * Static references default to null, so each of these must be assigned before any reader uses
	 * it.
	 */
	public static Handler studyHandler;
	public static MainActivity mContext;
	public static MainActivityChoose mContextChoose;
	public static boolean isQuit = false;
	
	/**
	 * Plain static flags like this one are shared by every caller and change only when some class
	 * assigns them.
	 */
	public static boolean isCheckSlave = false;

	/* fragment */
	public static final int CHANGE_NAME = 0;

	/**
	 * The name of the device
	 */
	public static final String DEVICE_NAME = "device_name";

	/**
	 * Key names received from the Handler
	 */
	public static final String TOAST = "toast";

	/**
	 * Key of the events which handled by the mHandler
	 */
	public static final int MESSAGE_STATE_CHANGE = 1;
	/**
	 * Message.what codes run from 1 to 29 with no repeats, so a handler can switch over all of
	 * them; HttpClientGet posts MESSAGE_VERSION (6) when its fetch finishes.
	 */
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_WRITE = 3;
	public static final int MESSAGE_DEVICE_NAME = 4;
	public static final int MESSAGE_TOAST = 5;
	public static final int MESSAGE_VERSION = 6;
	public static final int MESSAGE_CONNECT_TIMEOUT = 7;
	public static final int MESSAGE_DOUBLECLICK = 8;
	public static final int MESSAGE_CREATE_WAIT_DONE = 9;
	public static final int MESSAGE_EDIT_WAIT_DONE = 10;
	public static final int MESSAGE_SCREENSHOT_DONE = 11;
	public static final int MESSAGE_SHARE_FAIL = 12;
	public static final int MESSAGE_SHARE_SUCCESS = 13;
	public static final int MESSAGE_LOAD_DEFAULT = 14;
	public static final int MESSAGE_LOAD_DEFAULT_DONE = 15;
	public static final int MESSAGE_GET_INFO = 16;
	public static final int MESSAGE_UPDATE_DONE = 17;
	public static final int MESSAGE_CLICK_TOO_FAST = 18;
	public static final int MESSAGE_SLAVE_IS_DELETED = 19;
	public static final int MESSAGE_UPDATE_DB_DONE = 20;
	public static final int MESSAGE_RESTORE_FILE = 21;
	public static final int MESSAGE_JUST_FOR_TEST = 22;
	public static final int MESSAGE_RESTORE_DONE = 23;
	public static final int MESSAGE_CONTINUE_STUDY = 24;
	public static final int MESSAGE_END_STUDY = 25;
	public static final int MESSAGE_CANCLE_STUDYDIALOG = 26;
	public static final int MESSAGE_CREATE_DONE = 27;
	public static final int MESSAGE_NO_TABLE = 28;
	public static final int MESSAGE_COPY_OK = 29;

	/* type change between activity */
	public static final byte PHOTOHRAPH = 12;
	/**
	 * Across the three PHOTO* codes (12 to 14) and the REQUEST_* codes (6 to 11), each value
	 * appears only once.
	 */
	public static final byte PHOTOZOOM = 13;
	public static final byte PHOTORESOULT = 14;
	public static final byte REQUEST_ENABLE_BT = 6;
	public static final byte REQUEST_MAC_DECODE = 7;
	public static final byte REQUEST_T_END = 8;
	public static final byte REQUEST_CHOOSE_COLOR = 9;
	public static final byte REQUEST_VOICE = 10;
	public static final byte REQUEST_QR = 11;

	/**
	 * Some of these share a value: DECODEMAC and SCENEISNOTSUPPORT are both 15, and WILLYOULOGOUT
	 * and CHOOSECARRIER are both 18, so a switch can list only one of each pair and a receiver
	 * cannot tell them apart by value.
	 */
	public static final byte DECODEMAC = 15;
	public static final byte SCENEISNOTSUPPORT = 15;
	public static final byte SCENEISSTUDIED = 13;
	public static final byte SHAREWEIBO = 10;
	public static final byte STUDYIR = 19;
	public static final byte SETTING = 20;
	public static final byte WILLYOUSTUDY = 14;
	public static final byte WILLYOULOGOUT = 18;
	public static final byte SHARE_DB_SUCCESS = 21;
	public static final byte RESTORE_DB_SUCCESS = 29;
	public static final byte CHOOSEDEVICE = 16;
	public static final byte CHOOSECARRIER = 18;
	public static final byte HASTHESAMEDEVICE = 8;

	public static final byte SHARESUCCESS = 12;
	public static final byte SHAREFAIL = 11;
	public static final byte SCENEISRUNNING = 17;

	public static final byte CLICK_TOO_FAST = 25;

	/* action for BaseView */
	public static final int MODE_START = 0;
	/**
	 * With MODE_START at 0, MODE_NORMAL is 1 and MODE_STUDY is 2.
	 */
	public static final int MODE_NORMAL = MODE_START + 1;
	public static final int MODE_STUDY = MODE_START + 2;
	/**
	 * The STATE_* values are built on MODE_START: STATE_STUDY 1, STATE_NORMAL 2, STATE_OFF and
	 * STATE_SEND both 3, STATE_STUDY_OK 4. Changing MODE_START shifts all of them.
	 */
	public static final int STATE_STUDY = MODE_START + 1;
	public static final int STATE_NORMAL = STATE_STUDY + 1;
	public static final int STATE_OFF = STATE_STUDY + 2;
	public static final int STATE_STUDY_OK = STATE_STUDY + 3;
	public static final int STATE_SEND = STATE_STUDY + 2;

	/**
	 * These reuse 1 and 2, the same numbers as STATE_STUDY and STATE_NORMAL.
	 */
	public static final int STATE_NOTHING = 1;
	public static final int STATE_ON = 2;

	/**
	 * The direction codes are not in screen order: UP 5, RIGHT 6, DOWN 7, LEFT 8, CENTER 9. In the
	 * A/B/C pairs below, each ON value is even and its OFF value is the next odd number.
	 */
	public static final int STATE_RIGHT = 6;
	public static final int STATE_UP = 5;
	public static final int STATE_DOWN = 7;
	public static final int STATE_LEFT = 8;
	public static final int STATE_CENTER = 9;
	public static final int STATE_TWO_UP = 10;
	public static final int STATE_TWO_DOWN = 11;
	public static final int STATE_ABC_A_ON = 12;
	public static final int STATE_ABC_A_OFF = 13;
	public static final int STATE_ABC_B_ON = 14;
	public static final int STATE_ABC_B_OFF = 15;
	public static final int STATE_ABC_C_ON = 16;
	public static final int STATE_ABC_C_OFF = 17;

	/**
	 * A fixed pixel count, not scaled by screen density, so 40 covers a shorter physical distance
	 * on denser screens.
	 */
	public static final int TOUCH_SLOP = 40;// px 不实用dp,这个double了
	public static final int TOUCH_SLOP_V = 40;// px 不实用dp,这个double了

	public static final int megneticRowDP = 12; // 磁化中磁区的行列
	public static final int megneticColumnDP = 12;

	/**
	 * Flags with no initializer start as false until another class sets them.
	 */
	public static boolean vibrate; // 是否震动
	public static boolean shakeForVoice = false;
	public static boolean buttonFrame;
	public static boolean ding;// 是否声音提示

	
	/* study status for baseview */
	public static int sceneDelay;

	/* choose view */
	public static final int VIEW_TYPE_NONE = -1;
	/**
	 * Type ids count up from 0, so VIEW_TYPE_RF433_BUTTON is 0 + 9 = 9; VIEW_TYPE_NONE (-1) lies
	 * outside that range.
	 */
	public static final int VIEW_TYPE_BUTTON_BLACK = 0;
	public static final int VIEW_TYPE_BUTTON_BLUE = VIEW_TYPE_BUTTON_BLACK + 1;
	public static final int VIEW_TYPE_ON_OFF_GREEN = VIEW_TYPE_BUTTON_BLACK + 2;
	public static final int VIEW_TYPE_SWITCH_GREEN = VIEW_TYPE_BUTTON_BLACK + 3;
	public static final int VIEW_TYPE_ON_OFF_3D = VIEW_TYPE_BUTTON_BLACK + 4;
	public static final int VIEW_TYPE_PLAYER_CONTROLLER = VIEW_TYPE_BUTTON_BLACK + 5;
	public static final int VIEW_TYPE_DIRECTION_CONTROLLER = VIEW_TYPE_BUTTON_BLACK + 6;
	public static final int VIEW_TYPE_NUMBER_BALL = VIEW_TYPE_BUTTON_BLACK + 7;
	public static final int VIEW_TYPE_RF315_BUTTON = VIEW_TYPE_BUTTON_BLACK + 8;
	public static final int VIEW_TYPE_RF433_BUTTON = VIEW_TYPE_BUTTON_BLACK + 9;

	public static boolean isSceneChooseState = false;

	/**
	 * Carrier ids run from 1 to 12 in the order of the numbers in their names; CARRIER_38 is 7,
	 * the value the mutable CARRIER fields start with.
	 */
	public static final byte CARRIER_20 = 1;
	public static final byte CARRIER_26 = 2;
	public static final byte CARRIER_28 = 3;
	public static final byte CARRIER_31 = 4;
	public static final byte CARRIER_33 = 5;
	public static final byte CARRIER_36 = 6;
	public static final byte CARRIER_38 = 7;
	public static final byte CARRIER_40 = 8;
	public static final byte CARRIER_42 = 9;
	public static final byte CARRIER_54 = 10;
	public static final byte CARRIER_56 = 11;
	public static final byte CARRIER_64 = 12;

	public static final byte DIALOGTEST = 9;
	public static BaseView baseChoose;
	public static BaseView base;
	public static boolean isSharing = false; // 避免同时多次分享

	/**
	 * imgDb is plain Android SQLite, while db uses the SQLCipher API; the two classes are
	 * unrelated types, so each query must use the handle of the matching library.
	 */
	public static IMGDBHelper imgd;
	public static android.database.sqlite.SQLiteDatabase imgDb; // 用于RemindImg的db
	public static DBHelper d;
	public static net.sqlcipher.database.SQLiteDatabase db; // 用于其他data的db
	public static int studySubType;
	public static int studyType;

	public static String key;
	/**
	 * Named in capitals but not final: it is mutable shared state that starts at 0.
	 */
	public static byte STUDY_POS = 0;
	public static final int STUDY_TYPE_SCENE = 1;
	public static final int STUDY_TYPE_RC = 0;

	public static final int CHOOSE_RC_CARRIER = 1;
	public static final int CHOOSE_SCENE_CARRIER = 2;

	public static int sceneId;

	public static final byte NOT_A_GOOD_FILE = 20;

	/* 重要！！！重要 保存，移动！！！！！ */
	public static byte CARRIER = 7;
	/**
	 * These three and CARRIER all start at 7, equal to CARRIER_38. They are not final, so each can
	 * be changed independently at run time.
	 */
	public static byte RC_CARRIER = 7;
	public static byte RC_TIMECARRIER = 7;
	public static byte SCENE_CARRIER = 7;

	/**
	 * RF is 0 and IR is 1.
	 */
	public static final byte CODE_TYPE_RF = 0;
	public static final byte CODE_TYPE_IR = CODE_TYPE_RF + 1;

	public static final byte QX = 1;
	public static final byte IOS7 = QX + 1;
	public static final byte GY = 0;

	/* all views in scene */
	public static List<BaseView> allBaseViews = new ArrayList<BaseView>();
	/**
	 * Both lists are created when the class loads and are never reassigned here, so they are never
	 * null; callers change them in place.
	 */
	public static List<BaseView> allBaseViewsChoose = new ArrayList<BaseView>();

	/* for view size */
	public static int textSize = GlobalVars.TEXT_MEDIUM;

	/**
	 * The textSize initializer above can use TEXT_MEDIUM before its declaration because it is a
	 * compile-time constant, inlined as 1, so textSize starts at 1; TEXT_LARGE is 0 + 2 = 2.
	 */
	public static final int TEXT_SMALL = 0;
	public static final int TEXT_MEDIUM = 1;
	public static final int TEXT_LARGE = TEXT_SMALL + 2;

	/**
	 * Starts at -1, the same value as NONE and VIEW_TYPE_NONE.
	 */
	public static byte SKIN = -1;

	public static boolean isLongClick = false; // 长按学习时防止系统快连点
	public static final long longClickSleep = 300; // 长按学习时的间距

	public static final long combinationSleep = 400; // 执行情景的时间间隔
	/**
	 * The remote intervals are two and two and a half times the local combinationSleep of 400.
	 */
	public static final long remoteCombinationSleep = 800;
	public static final long remoteSceneSleep = 1000;

	/**
	 * Starts at STATE_NORMAL, which works out to 2.
	 */
	public static int STATE = STATE_NORMAL; // 记录当前模式
	public static boolean CONNECTED = false;
	public static String mac_addr = null;

	public static DeviceData currentDevice;
	/**
	 * Remote types count up from RCTYPE_TV: AIR 1, SOUND 2, OUTLET 3, SW 4, FAN 5, CUSTOM 6, PANEL
	 * 7.
	 */
	public static final int RCTYPE_TV = 0;
	public static final int RCTYPE_AIR = RCTYPE_TV + 1;
	public static final int RCTYPE_SOUND = RCTYPE_TV + 2;
	public static final int RCTYPE_OUTLET = RCTYPE_TV + 3;
	public static final int RCTYPE_SW = RCTYPE_TV + 4;
	public static final int RCTYPE_FAN = RCTYPE_TV + 5;
	public static final int RCTYPE_CUSTOM = RCTYPE_TV + 6;

	public static final int RCTYPE_PANEL = RCTYPE_TV + 7;

	/**
	 * 17 drawables: indexes 0 to 9 are the scene icons, 10 is custom, and 11 to 16 are tv, sound,
	 * ac, outlet, sw, fan. Here sound comes before ac.
	 */
	public static int[] itemsIcon = { R.drawable.icon_scene_001, R.drawable.icon_scene_002, R.drawable.icon_scene_003, R.drawable.icon_scene_004,
			R.drawable.icon_scene_005, R.drawable.icon_scene_006, R.drawable.icon_scene_007, R.drawable.icon_scene_008, R.drawable.icon_scene_009,
			R.drawable.icon_scene_010, R.drawable.icon_custom, R.drawable.icon_tv, R.drawable.icon_sound, R.drawable.icon_ac, R.drawable.icon_outlet,
			R.drawable.icon_sw, R.drawable.icon_fan };
	/**
	 * The same 17 drawables in a different order: entries 0 to 6 are tv, ac, sound, outlet, sw,
	 * fan, custom, matching RCTYPE_TV through RCTYPE_CUSTOM (0 to 6); entry 7 is icon_scene_001.
	 */
	public static int[] rcItemsIcon = { R.drawable.icon_tv, R.drawable.icon_ac, R.drawable.icon_sound, R.drawable.icon_outlet, R.drawable.icon_sw,
			R.drawable.icon_fan, R.drawable.icon_custom, R.drawable.icon_scene_001, R.drawable.icon_scene_002, R.drawable.icon_scene_003,
			R.drawable.icon_scene_004, R.drawable.icon_scene_005, R.drawable.icon_scene_006, R.drawable.icon_scene_007, R.drawable.icon_scene_008,
			R.drawable.icon_scene_009, R.drawable.icon_scene_010 };


	
	
	
	
	
	
	/* setting */
	public static boolean isSettingUpate = false;

	/* remote order 密码为字符串 现在枚举*/
	public static final byte REMOTE_COMBINATION_MAX = 22;
	/**
	 * REMOTE_SCENE_MAX and OFFLINE_TIMER are both 23.
	 */
	public static final byte REMOTE_SCENE_MAX = 23;
	public static final byte OFFLINE_TIMER = 23;

	/* for currentRC, timerRC */
	public static LeftItemData currentRC = new LeftItemData();
	/**
	 * Created eagerly, so both start as empty objects rather than null.
	 */
	public static LeftItemData currentRCChoose = new LeftItemData();

	
	public static boolean isTimerChooseState = false;
	public static boolean isCloseFirmwareUpdate = false;

	public static int ykbTemperature = 0;
	/**
	 * A byte holds only -128 to 127, unlike the int used for temperature.
	 */
	public static byte ykbhumidity = 0;

	/* all ACK */
	public static final byte BROADCAST_STUDYIR_ACK = 1;
	public static final byte BROADCAST_STUDYRF_ACK = 2;
	public static final byte BROADCAST_CHECK2_ONLINE = 3;
	public static final byte BROADCAST_CHECK2_OFFLINE = 4;
	public static final byte BROADCAST_CHECK2_NONE = 5;
	public static final byte BROADCAST_SENDIR_SUCCESS = 6;
	public static final byte BROADCAST_SENDIR_FAIL = 7;
	public static final byte BROADCAST_SENDRF_SUCCESS = 8;
	public static final byte BROADCAST_SENDRF_FAIL = 9;
	public static final byte BROADCAST_STUDY_FAIL = 23;

	// define ykb type
	public static final byte SLAVE_GATEWAY = 0;
	public static final byte SLAVE_TYPE_IR = 1;
	public static final byte SLAVE_TYPE_OTHER1 = 2;
	public static final byte SLAVE_TYPE_OTHER2 = 3;
	
	public static final byte BROADCAST_SETPASSWD_SUCCESS = 26;
	public static final byte BROADCAST_SETPASSWD_FAILED = 27;
	public static final byte BROADCAST_TESTPASSWD_SUCCESS = 28;
	public static final byte BROADCAST_TESTPASSWD_FAILED = 29;
	
	/* slave commad */
	public static final int CMD_STUDY = 0xb1;
	public static final int CMD_STUDY_ACK = 0xb2;
	public static final int CMD_CHECK = 0xa1;
	public static final int CMD_CHECK_ACK = 0xa2;
	public static final int CMD_CANCEL = 0xc1;
	public static final int CMD_CANCEL_ACK = 0xc2;
	public static final int CMD_SENDIR = 0xd1;
	public static final int CMD_SENDIR_ACK = 0xd2;
	public static final int CMD_SENDRF = 0xd3;
	public static final int CMD_SENDRF_ACK = 0xd4;

	/**
	 * 0xb1 (177) does not fit in a signed byte, so the cast makes it -79, and 0xb3 becomes -77.
	 * Comparing STUDY_IR with the int CMD_STUDY (177) matches only after masking with & 0xff.
	 */
	public static final byte STUDY_IR = (byte) 0xb1;
	public static final byte STUDY_IR_SUB = 0x00;
	public static final byte STUDY_RF = (byte) 0xb3;
	/**
	 * The RF sub-codes run from 0 to 3, in the order of the band numbers in their names.
	 */
	public static final byte STUDY_RF_SUB315 = 0x00;
	public static final byte STUDY_RF_SUB433 = 0x01;
	public static final byte STUDY_RF_SUB868 = 0x02;
	public static final byte STUDY_RF_SUB915 = 0x03;

	public static final byte BROADCAST_STUDYIR_FAIL = 10;
	public static final byte BROADCAST_STUDYRF_FAIL = 11;
	public static final byte BROADCAST_SYNCDEVICES_ACK = 12;
	public static final byte BROADCAST_ASKFOR_ADD = 13;
	public static final byte BROADCAST_ADD_SUCCESS = 14;
	public static final byte BROADCAST_ADD_FAIL = 15;
	public static final byte BROADCAST_DEL_SUCCESS = 16;
	public static final byte BROADCAST_DEL_FAIL = 17;
	public static final byte BROADCAST_RED_LED = 18;
	public static final byte BROADCAST_GREEN_LED = 19;
	public static final byte BROADCAST_YELLOW_LED = 20;
	public static final byte BROADCAST_REMOTE_CHECK2_ONLINE = 21;
	public static final byte BROADCAST_REMOTE_SEND_ACK = 22;
	public static final byte BROADCAST_FILE_NOTICE = 24;
	public static final byte BROADCAST_INPUT_PASSWD = 25;
	public static final byte BROADCAST_RECEIVEFILE_DONE = 30;

	/**
	 * Status colours 0 to 2 follow the same red, green, yellow order as BROADCAST_RED_LED through
	 * BROADCAST_YELLOW_LED (18 to 20).
	 */
	public static final byte STATUS_RED = 0;
	public static final byte STATUS_GREEN = 1;
	public static final byte STATUS_YELLOW = 2;

	public static final byte BROADCAST_TIMER_ID = 31;
	public static final byte BROADCAST_TIMER_GET_INFO_BUSY = 32;
	public static final byte BROADCAST_TIMER_GET_INFO_PACKET = 33;

	public static final byte BROADCAST_STUDYIR_FAIL_ACK = 34;
	public static final byte BROADCAST_STUDYRF_FAIL_ACK = 35;

	public static final byte BROADCAST_BROADCAST_YKB = 36;
	public static final byte BROADCAST_STUDYCODE_AG = 37;// 再次学习情景键
	public static final byte BROADCAST_STUDYCODE_SUCCESS = 38;
	public static final byte BROADCAST_STUDYCODE_FAIL = 39;
	public static final byte BROADCAST_STUDYCODE_COMBINATION = 40;
	public static final byte BROADCAST_CONTROL_RESPONSE = 41;
	public static final byte BROADCAST_CHECK_SLAVES = 48;
	
	public static final byte BROADCAST_CHANGE_IP_RESPONSE = 58;

	/**
	 * Three values 8 apart: 24, 32, 40.
	 */
	public static final int SmallValue = 24;
	public static final int MediumValue = 32;
	public static final int LargeValue = 40;

	/* dialog text */
	public static final byte CONECTINGDIALOG = 3;
	public static final byte CONNECTTIMEOUT = 7;

	/* public byte dialogText */
	public static final byte BROWSER = 21;
	public static final byte BUG_REPORT_TIP = 27;

	public static final int GLPNG_VIEW = 44;
	public static boolean isScrollLayoutUp = false;

	public static final byte SLAVE_IS_DELETED = 26;
	public static final byte DIALOG_NETWORK_NOT_SUPPORT = 16;
	public static final byte CHANGEBG = 17;
	public static final byte SCENE_SETTING = 25;

	/**
	 * Equal to VIEW_TYPE_NONE and to SKIN's starting value.
	 */
	public static final byte NONE = -1;

	public static final byte COMBINATION_SENDING = 24;
	public static final byte SET_TIMER = 22;
	/**
	 * Study types count up from STUDY_TYPE_IR: RF315M 1, RF433M 2, CREATE 3, COMBINATION 4.
	 */
	public static final byte STUDY_TYPE_IR = 0;
	public static final byte STUDY_TYPE_RF315M = STUDY_TYPE_IR + 1;
	public static final byte STUDY_TYPE_RF433M = STUDY_TYPE_IR + 2;

	public static final byte STUDY_TYPE_CREATE = STUDY_TYPE_IR + 3;
	public static final byte STUDY_TYPE_COMBINATION = STUDY_TYPE_IR + 4;
	public static final byte VERIFYFAILDIALOG = 5;
	public static final byte VERIFYOKDIALOG = 6;

	public static final byte MACERRORDIALOG = 2;
	/**
	 * Defined through STUDY_RF_SUB433, so it equals 1, and changing that sub-code also changes
	 * this dialog id.
	 */
	public static final byte ENCRYPTFAILEDDIALOG = STUDY_RF_SUB433;
	public static final byte MAKESUREDIALOG = 4;

	public static final byte DIALOG_STUDY_IR_FAIL = 32;
	public static final byte DIALOG_STUDY_RF_FAIL = 33;
	public static final byte DIALOG_STUDY_TIMEOUT = 34;
	public static final byte DIALOG_ASK_RECEIVE = 19;
	public static final byte DIALOG_CONFIRM_TO_DELETE = 35;
	public static final byte DIALOG_CONFIRM_TO_DELETE_RIGHT = 36;
	public static final byte DIALOG_NO_TABLE = 37;
	public static final byte DIALOG_NO_SLAVE = 38;

	public static final byte NOT_STUDY = 28;
	public static final byte FIRMWARE_TOO_OLD = 30;
	public static final byte FOUND_NO_DEVICE = 31;

	public static final byte ACTION_CHOOSE_VIEW = 1;
	public static final byte ACTION_SHOW_VIEWS = 2;
	public static final byte ACTION_INPUT_TEXT = 3;
	public static final byte ACTION_CREATE_SCENE = 4;
	public static final byte ACTION_CREATE_RC = 5;
	public static final byte ACTION_FILE_PICKER = 26;
	public static final byte ACTION_ORDER_RC = 27;
	public static final byte CHOOSE_CODEC = 24;

	/* handler for dialog */
	public static final int CUSTOM_DIALOG = 1;

	public static boolean isEdit = false;
	public static boolean isDeleting = false;

	/**
	 * Input dialog kinds run from 0 to 8 with no repeats.
	 */
	public static final int INPUT_NAME = 0;
	public static final int INPUT_CHANGE_LEFT_NAME = 1;
	public static final int INPUT_CHANGE_RIGHT_NAME = 2;
	public static final int INPUT_YKB_PASSWORD = 3;
	public static final int INPUT_SET_YKB_PASSWORD = 4;
	public static final int INPUT_GET_YKB_PERMISSION = 5;
	public static final int INPUT_YKB_OLD_PASSWORD = 6;
	public static final int INPUT_YKB_NEW_PASSWORD = 7;
	public static final int INPUT_YKB_EDIT_PASSWORD = 8;

	public static final int MAC_OK = 1;
	public static final int MAC_NOT_OK = 2;

	public static final int MAC_KEY_LEN = 12;
	/**
	 * Derived as 12 + 5 = 17, so it follows any change to MAC_KEY_LEN.
	 */
	public static final int MAC_FULL_LEN = MAC_KEY_LEN + 5;
	public static final int MAC_CODE_LEN = 24;
}
