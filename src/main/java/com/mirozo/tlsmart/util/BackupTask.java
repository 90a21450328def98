package com.mirozo.tlsmart.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Copies the two database files, SmartHome.db and SmartHomeIMAGE.db, between the app's database
 * folder and /mirozo/backup on external storage. The command is "backupDatabase" or
 * "restroeDatabase" (spelled as Mysetting passes it).
 */
public class BackupTask extends AsyncTask<String, Void, Boolean> {

	private static final String COMMAND_BACKUP = "backupDatabase";
	private static final String COMMAND_RESTORE = "restroeDatabase";
	private static final String[] DB_NAMES = { "SmartHome.db", "SmartHomeIMAGE.db" };

	private Context mContext;
	private String command;

	public BackupTask(Context context) {
		mContext = context;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		command = params[0];
		File backupDir = new File(Environment.getExternalStorageDirectory(), "/mirozo/backup");
		try {
			if (COMMAND_BACKUP.equals(command)) {
				backupDir.mkdirs();
				for (String name : DB_NAMES) {
					ImageUtils.fileCopy(mContext.getDatabasePath(name), new File(backupDir, name));
				}
				return true;
			} else if (COMMAND_RESTORE.equals(command)) {
				for (String name : DB_NAMES) {
					File db = mContext.getDatabasePath(name);
					// The file is written beside the database and then renamed over it, so the
					// database file is always either the old one or the whole backup.
					File tmp = new File(db.getPath() + ".restore");
					ImageUtils.fileCopy(new File(backupDir, name), tmp);
					if (!tmp.renameTo(db)) {
						throw new IOException("cannot replace " + db);
					}
				}
				return true;
			}
		} catch (IOException e) {
			Log.e("BackupTask", command + " failed", e);
		}
		return false;
	}

	/**
	 * After a restore the main screen is told (MESSAGE_RESTORE_FILE, 21) to reopen the restored
	 * databases.
	 */
	@Override
	protected void onPostExecute(Boolean result) {
		if (result && COMMAND_RESTORE.equals(command)) {
			GlobalVars.mContext.mHandler.sendEmptyMessage(GlobalVars.MESSAGE_RESTORE_FILE);
		}
	}
}
