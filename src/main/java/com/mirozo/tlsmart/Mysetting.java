/*
 * Shows the settings screen: four checkboxes are filled from values read through GlobalVars.d and,
 * when the tick is pressed, written back through GlobalVars.d and into static flags on GlobalVars
 * before the screen finishes with result 20. The backup and restore rows go through backOrRestore,
 * which on API 23 and up may ask for storage permission and keeps the wanted dialog id in
 * DIALOG_TYPE until onRequestPermissionsResult shows it. The confirm button of a tip dialog starts
 * a worker thread that runs BackupTask and waits for its result. That thread then shows an outcome
 * dialog or, after a good restore, sends message 21 to the main context's handler and to mHandler,
 * which finishes this activity. onCreate needs GlobalVars.mContext to be set; without it the app
 * is relaunched and the process ends.
 */
package com.mirozo.tlsmart;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.mirozo.tlsmart.custom.CustomDialog;
import com.mirozo.tlsmart.util.BackupTask;
import com.mirozo.tlsmart.util.GlobalVars;

import java.io.File;

public class Mysetting extends Activity implements OnClickListener {

	private LinearLayout layout;
	private PopupWindow popupWindow;
	private ListView listView;
	private CheckBox ding;
	private CheckBox vibrate;
	private CheckBox buttonFrame;
	private CheckBox shakeVoice;
	private ImageView sure;
	private String[] array;
	private int tSize;

	/**
	 * Dialog ids passed to showDialog and matched in onCreateDialog. Being final with constant
	 * initializers makes them compile-time constants, so they can serve as case labels in the int
	 * switch there.
	 */
	private final byte DIALOG_LOGOUT_WEIBO = 0;
	private final byte DIALOG_LOGOUT_YKB = 1;
	private final byte DIALOG_BACKUP_TIP = 2;
	private final byte DIALOG_RESTORE_TIP = 3;
	private final byte DIALOG_BACKUP_SUCCESS = 4;
	private final byte DIALOG_BACKUP_FAIL = 5;
	private final byte DIALOG_RESTORE_SUCCESS = 6;
	private final byte DIALOG_RESTORE_FAIL = 7;

	// dialog to show once the storage permission is granted
	private byte DIALOG_TYPE;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both window calls come before setContentView because requestWindowFeature throws once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_mysetting);

		// Setting the top back arrow
		ImageView v = (ImageView) findViewById(R.id.image_header_back);
		v.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// GlobalVars.mContext is dereferenced just below. When it is null, the app's launch intent
		// is started with FLAG_ACTIVITY_SINGLE_TOP and the process is killed.
		if (GlobalVars.mContext == null) {
			Intent i = getBaseContext().getPackageManager()
					.getLaunchIntentForPackage(getBaseContext().getPackageName());
			i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(i);

			int pid = android.os.Process.myPid();
			android.os.Process.killProcess(pid);
			return;
		}
		GlobalVars.mContext.setting = this;

		// var ini
		ding = (CheckBox) findViewById(R.id.checkbox_ding);
		vibrate = (CheckBox) findViewById(R.id.checkbox_vibrate);
		buttonFrame = (CheckBox) findViewById(R.id.checkbox_button_frame);
		shakeVoice = (CheckBox) findViewById(R.id.checkbox_shake);
		// set checkbox
		int d = GlobalVars.d.getSettingDing();
		if (d > 0) {
			ding.setChecked(true);
		} else {
			ding.setChecked(false);
		}
		int vi = GlobalVars.d.getSettingVibrate();
		if (vi > 0) {
			vibrate.setChecked(true);
		} else {
			vibrate.setChecked(false);
		}
		int f = GlobalVars.d.getSettingFrame();
		if (f == 0) {
			buttonFrame.setChecked(false);
		} else {
			buttonFrame.setChecked(true);
		}
		int shake = GlobalVars.d.getSettingShake();
		if (shake == 0) {
			shakeVoice.setChecked(false);
		} else {
			shakeVoice.setChecked(true);
		}

		// ini title layout
		ImageView back = (ImageView) findViewById(R.id.image_header_back);
		// This listener replaces the anonymous one set above, so pressing the back arrow goes
		// through onClick, which also clears GlobalVars.isSettingUpate.
		back.setOnClickListener(this);
		sure = (ImageView) findViewById(R.id.image_header_tick);
		sure.setOnClickListener(this);

		// set custom dialog
		layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.popup_dialog, null);
		// The popup layout is inflated with a null root, so it is not attached to this activity's
		// view tree.
		listView = (ListView) layout.findViewById(R.id.lv_dialog);

		LinearLayout about = (LinearLayout) findViewById(R.id.linearLayout_about);
		about.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(GlobalVars.mContext, AppInfo.class);
				startActivity(intent);
			}
		});

		// 备份
		LinearLayout backup = (LinearLayout) findViewById(R.id.linearLayout_backup);
		backup.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the backup tip through the permission check; its confirm button starts
				// dataBackup.
				backOrRestore(DIALOG_BACKUP_TIP);
			}
		});
		// 恢复
		LinearLayout restore = (LinearLayout) findViewById(R.id.linearLayout_restore);
		restore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the restore tip through the permission check; its confirm button starts
				// dataRecover.
				backOrRestore(DIALOG_RESTORE_TIP);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// HOME is consumed by returning true. BACK finishes the screen only when the repeat count
		// is 0, so a held key does not finish twice; false is then returned so default handling
		// still runs. Unlike the back arrow, this path leaves GlobalVars.isSettingUpate untouched.
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.image_header_back:
			GlobalVars.isSettingUpate = false;
			finish();
			break;

		case R.id.image_header_tick:
			// Each checkbox is saved as 1 or 0 through GlobalVars.d and mirrored in a static flag,
			// so code reading GlobalVars sees the change without reading the stored value again.
			if (ding.isChecked()) {
				GlobalVars.d.updateSettingDing(1);
				GlobalVars.ding = true;
			} else {
				GlobalVars.d.updateSettingDing(0);
				GlobalVars.ding = false;
			}

			if (vibrate.isChecked()) {
				GlobalVars.d.updateSettingVibrate(1);
				GlobalVars.vibrate = true;
			} else {
				GlobalVars.d.updateSettingVibrate(0);
				GlobalVars.vibrate = false;
			}

			if (buttonFrame.isChecked()) {
				GlobalVars.buttonFrame = true;
				GlobalVars.d.updateSettingFrame(1);
			} else {
				GlobalVars.buttonFrame = false;
				GlobalVars.d.updateSettingFrame(0);
			}

			if (shakeVoice.isChecked()) {
				GlobalVars.shakeForVoice = true;
				GlobalVars.d.updateSettingShake(1);
			} else {
				GlobalVars.shakeForVoice = false;
				GlobalVars.d.updateSettingShake(0);
			}
			// Result code 20 is set only on this path, so a caller using startActivityForResult
			// can tell a save from the back arrow or back key, which leave the default
			// RESULT_CANCELED.
			setResult(20);
			GlobalVars.isSettingUpate = false;
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * From API 23 (M) on, WRITE_EXTERNAL_STORAGE is checked first. The wanted dialog id is stored
	 * in DIALOG_TYPE so onRequestPermissionsResult can show it later. Below M the dialog is shown
	 * at once.
	 */
	private void backOrRestore(byte type) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			DIALOG_TYPE = type;
			String[] permission = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
			if (ContextCompat.checkSelfPermission(this, permission[0]) != PackageManager.PERMISSION_GRANTED) {
				// Request code 1 is not checked later; onRequestPermissionsResult reads the
				// permission state again instead.
				requestPermissions(permission, 1);
				return;
			}
		}
		showDialog(type);
	}

	@Override
	public Dialog onCreateDialog(int id) {
		// showDialog calls this only the first time an id is shown and then reuses the returned
		// dialog, so each dialog's text is fixed when it is created.
		Dialog dialog = null;
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
		switch (id) {

		case DIALOG_LOGOUT_WEIBO:
			customBuilder.setTitle(getResources().getString(R.string.home_common_tip))
					.setMessage(getResources().getString(R.string.dialog_logout));
			customBuilder.setPositiveButton(getResources().getString(R.string.confirm),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			dialog = customBuilder.create();
			break;

		case DIALOG_BACKUP_TIP:
			// A fresh builder replaces the one made before the switch, so each case starts from an
			// empty builder.
			customBuilder = new CustomDialog.Builder(this);
			customBuilder.setTitle(getResources().getString(R.string.home_common_tip))
					.setMessage(getResources().getString(R.string.backup_tip));
			customBuilder.setPositiveButton(getResources().getString(R.string.confirm),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							// The tip is cancelled before the worker thread starts, so it is gone
							// while the task runs.
							dataBackup();
						}
					});
			customBuilder.setNegativeButton(getResources().getString(R.string.cancle),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			dialog = customBuilder.create();
			break;

		case DIALOG_RESTORE_TIP:
			customBuilder = new CustomDialog.Builder(this);
			customBuilder.setTitle(getResources().getString(R.string.home_common_tip))
					.setMessage(getResources().getString(R.string.restore_tip));
			customBuilder.setPositiveButton(getResources().getString(R.string.confirm),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							// As with backup, the tip closes first and the restore then runs off
							// the main thread.
							dataRecover();
						}
					});
			customBuilder.setNegativeButton(getResources().getString(R.string.cancle),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			dialog = customBuilder.create();
			break;

		case DIALOG_BACKUP_SUCCESS:
			customBuilder = new CustomDialog.Builder(this);
			customBuilder.setTitle(getResources().getString(R.string.home_common_tip))
					.setMessage(getResources().getString(R.string.backup_success));
			customBuilder.setPositiveButton(getResources().getString(R.string.confirm),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			dialog = customBuilder.create();
			break;

		case DIALOG_RESTORE_SUCCESS:
			customBuilder = new CustomDialog.Builder(this);
			customBuilder.setTitle(getResources().getString(R.string.home_common_tip))
					.setMessage(getResources().getString(R.string.restore_success));
			customBuilder.setPositiveButton(getResources().getString(R.string.confirm),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			dialog = customBuilder.create();
			break;

		case DIALOG_RESTORE_FAIL:
			customBuilder = new CustomDialog.Builder(this);
			customBuilder.setTitle(getResources().getString(R.string.home_common_tip))
					.setMessage(getResources().getString(R.string.restore_fail));
			customBuilder.setPositiveButton(getResources().getString(R.string.confirm),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			dialog = customBuilder.create();
			break;
		case DIALOG_BACKUP_FAIL:
		default:
			break;
		}
		return dialog;

	}

	/**
	 * Restore passes "restroeDatabase" to BackupTask exactly as spelled. It counts as done when
	 * the task has finished with success and both SmartHome.db and SmartHomeIMAGE.db exist under
	 * /mirozo/backup on external storage. Message 21 then goes to the main context's handler and
	 * to this screen's handler, which finishes the activity. Looper.loop runs only on that branch.
	 */
	private void dataRecover() {
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				boolean done = runBackupTask("restroeDatabase");
				// The child paths begin with a slash, but File(File, String) still resolves them
				// under the external storage directory.
				File export1 = new File(Environment.getExternalStorageDirectory(), "/mirozo/backup/SmartHome.db");
				File export2 = new File(Environment.getExternalStorageDirectory(),
						"/mirozo/backup/SmartHomeIMAGE.db");
				if (done && export1.exists() && export2.exists()) {
					// Both handlers get the same what value 21. mHandler was created on the main
					// thread, so its finish call runs there rather than on this worker.
					GlobalVars.mContext.mHandler.sendEmptyMessage(21);
					mHandler.sendEmptyMessage(21);
					Looper.loop();
				} else {
					// On this branch no Looper.loop follows, so run returns and the worker thread
					// ends after asking for the fail dialog.
					showDialog(DIALOG_RESTORE_FAIL);
				}
			}
		}.start();
	}

	private void dataBackup() {
		new Thread() {
			@Override
			public void run() {
				// Looper.prepare gives this worker thread a Looper. Looper.loop then keeps the
				// thread handling messages and does not return. Success is shown only once the
				// task has finished with success.
				Looper.prepare();
				// The success id is chosen only when runBackupTask returns true; a false result or
				// any exception inside it gives DIALOG_BACKUP_FAIL.
				showDialog(runBackupTask("backupDatabase") ? DIALOG_BACKUP_SUCCESS : DIALOG_BACKUP_FAIL);
				Looper.loop();
			}
		}.start();
	}

	/** Runs BackupTask with the command and waits on this worker thread for its result. */
	private boolean runBackupTask(String command) {
		try {
			// Any exception thrown while starting the task or waiting for it is printed and turned
			// into false, so callers see a single failure value.
			return new BackupTask(this).execute(command).get();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Built when the activity object is created on the main thread, so the no-argument Handler
	 * binds to the main Looper and handleMessage runs there. Only what value 21 is handled, and it
	 * finishes this screen after a restore.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case 21:
				finish();
				break;
			}
		}
	};

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
			@NonNull int[] grantResults) {
		// requestCode and grantResults are not read. The permission is checked again: if it is
		// granted, the dialog kept in DIALOG_TYPE by backOrRestore is shown; otherwise a long
		// toast with text_need_sd_pressiom appears and no dialog opens.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		String[] nPermission = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
		if (ContextCompat.checkSelfPermission(this, nPermission[0]) == PackageManager.PERMISSION_GRANTED) {
			showDialog(DIALOG_TYPE);
		} else {
			Toast.makeText(Mysetting.this, R.string.text_need_sd_pressiom, Toast.LENGTH_LONG).show();
		}
	}
}
