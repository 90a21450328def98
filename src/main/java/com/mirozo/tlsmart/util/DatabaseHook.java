package com.mirozo.tlsmart.util;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteDatabaseHook;

/**
 * The hook DBHelper and IMGDBHelper pass when they open their databases. Nothing is needed before
 * the key; after it, a file written by an older cipher version is migrated to the current format.
 * Plain SQLite ignores the unknown PRAGMA.
 */
public class DatabaseHook implements SQLiteDatabaseHook {

	public void preKey(SQLiteDatabase database) {
	}

	public void postKey(SQLiteDatabase database) {
		database.execSQL("PRAGMA cipher_migrate");
	}
}
