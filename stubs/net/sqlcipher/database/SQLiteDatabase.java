/*
 * Stand-in for SQLCipher's net.sqlcipher.database.SQLiteDatabase, because the served SQLCipher
 * ships only Android native libraries, which cannot load in the JVM (Robolectric), and its jar needs
 * androidx.sqlite, which Maven Central does not serve. It has only the members the app calls
 * (util.DBHelper, util.IMGDBHelper, MainActivityChoose, GlobalVars) and hands each call on to
 * android.database.sqlite.SQLiteDatabase. Files are therefore plain, unencrypted SQLite: the
 * passphrase is accepted and not applied.
 */
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.io.File;

public class SQLiteDatabase {

	/**
	 * Only null is passed by the app, so the default cursors of the wrapped database are used.
	 */
	public interface CursorFactory {
	}

	private final android.database.sqlite.SQLiteDatabase db;

	private SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * SQLCipher loads its native libraries here. Plain SQLite is part of the platform, so there is
	 * nothing to load.
	 */
	public static void loadLibs(Context context) {
	}

	/**
	 * Opens the file, creating it when missing, and runs the hook around the keying step as
	 * SQLCipher does: preKey, then the passphrase (not applied by this stand-in), then postKey.
	 */
	public static SQLiteDatabase openOrCreateDatabase(File file, String password, CursorFactory factory,
			SQLiteDatabaseHook hook) {
		SQLiteDatabase database = new SQLiteDatabase(
				android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(file, null));
		if (hook != null) {
			hook.preKey(database);
			hook.postKey(database);
		}
		return database;
	}

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy) {
		return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
	}

	public Cursor rawQuery(String sql, String[] selectionArgs) {
		return db.rawQuery(sql, selectionArgs);
	}

	public long insert(String table, String nullColumnHack, ContentValues values) {
		return db.insert(table, nullColumnHack, values);
	}

	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return db.update(table, values, whereClause, whereArgs);
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		return db.delete(table, whereClause, whereArgs);
	}

	public void execSQL(String sql) {
		db.execSQL(sql);
	}

	public void beginTransaction() {
		db.beginTransaction();
	}

	public void setTransactionSuccessful() {
		db.setTransactionSuccessful();
	}

	public void endTransaction() {
		db.endTransaction();
	}

	public int getVersion() {
		return db.getVersion();
	}

	public void setVersion(int version) {
		db.setVersion(version);
	}

	public void close() {
		db.close();
	}
}
