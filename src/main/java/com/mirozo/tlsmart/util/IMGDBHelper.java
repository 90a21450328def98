/*
 * Stores images as BLOB rows in an IMAGE_DATA table of an SQLCipher database and reads them back
 * as Bitmaps. createDataBase must run first because it assigns db, which every other method uses;
 * close releases it. insertToIMAGE_DATA returns the new row's id, and RcCopyUtils keeps that id as
 * an icon reference and later passes it back to getFromIMAGE_DATA.
 */
package com.mirozo.tlsmart.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;

import net.sqlcipher.database.SQLiteDatabase;

public class IMGDBHelper {

	private SQLiteDatabase db;

	public void close() {
		db.close();
	}

	/**
	 * When isExist is false the table is created, and IF NOT EXISTS makes that harmless if it is
	 * already there. When isExist is true the table is assumed to exist.
	 */
	public void createDataBase(File miPBFile, boolean isExist) {
		// open database
		db = SQLiteDatabase.openOrCreateDatabase(miPBFile, "DB_PASSWORD_PLACEHOLDER", null, new DatabaseHook());

		if (! isExist) {
			db.execSQL("CREATE TABLE IF NOT EXISTS IMAGE_DATA"
					+ "(`id` INTEGER NOT NULL DEFAULT  '0' PRIMARY KEY AUTOINCREMENT,"
					+ "`img` BLOB,"
					+ "`extra` INTEGER NOT NULL DEFAULT  '0'" + ")");

		}

	}

	/**
	 * Returns false for a null name, when no row comes back, or when the query throws, because the
	 * exception is swallowed. The name is trimmed before matching.
	 */
	public boolean isTableExist(String tableName) {
		if (null == tableName) {
			return false;
		}
		boolean result = false;
		try {
			String sql = "select count(*) as c from Sqlite_master  where type "
					+ "='table' and name = ? ";
			Cursor cursor = db.rawQuery(sql, new String[] { tableName.trim() });

			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
			}
			cursor.close();
		} catch (Exception e) {
		}
		return result;
	}
	
	/**
	 * The id is read back with max(id) rather than from insert's return value. With AUTOINCREMENT
	 * ids only growing, the new row holds the maximum unless another insert runs in between. The
	 * extra column takes its default 0.
	 */
	public int insertToIMAGE_DATA(ByteArrayOutputStream baos) {
		// insert record
		ContentValues values = new ContentValues();
		values.put("img", baos.toByteArray());
		db.insert("IMAGE_DATA", null, values);
		
		// get max id
		Cursor cursor = db.rawQuery("select max(id) from IMAGE_DATA", null);
		cursor.moveToFirst();
		int maxID = cursor.getInt(0);
		cursor.close();
		
		return maxID;	
	}
	
	/**
	 * Returns null when no row has this id, and the cursor is closed on both branches. The id goes
	 * in as a decimal string selection argument, e.g. 12 becomes "12".
	 */
	public Bitmap getFromIMAGE_DATA(int id) {
		Bitmap img = null;
		
		String idStr = String.format("%d", id);
		Cursor cursor = db.query("IMAGE_DATA", new String[] { "img" }, "id=?",
				new String[] { idStr }, null, null, null);
		
		if (cursor.moveToNext()) {
			System.out.println("cursor.getCount():" + cursor.getCount());
			byte[] in = cursor.getBlob(cursor.getColumnIndex("img"));
			cursor.close();

			img = BitmapFactory.decodeByteArray(in, 0, in.length);
			Log.e("IMGDBHelper", " afterGet in.length:" + in.length
					+ " w:" + img.getWidth() + " h:" + img.getHeight());
		}else {
			cursor.close();
		}

		return img;
	}
	
	/**
	 * An id with no matching row deletes nothing.
	 */
	public void deleteFromIMGDATA(int id) {
		String idStr = String.format("%d", id);
		db.delete("IMAGE_DATA", "id = ?", new String[] { idStr });
	}

}
