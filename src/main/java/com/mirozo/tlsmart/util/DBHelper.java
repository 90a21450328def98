/*
 * Keeps one SQLCipher database handle and offers typed reads, writes and deletes over its tables:
 * RC_MAIN and SCENE_MAIN list rcs and scenes, DEVICE_LIST and SLAVE_LIST hold devices, SETTING and
 * INFO are seeded with one row each, and ALARM_DATA holds timers. Besides these fixed tables,
 * per-item tables (component, key, data and scene-data tables) are created on demand under names
 * the caller chooses, and callers pass those names back to the other methods. createDataBase must
 * run before anything else, because every other method goes through the db field it assigns. Reads
 * open a Cursor, copy the first row or every row into plain objects, close it, and fall back to 0,
 * null or an empty string when nothing matches. begin and end let a caller group several of these
 * calls into one committed transaction.
 */
package com.mirozo.tlsmart.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Rect;
import android.util.Log;

import com.mirozo.tlsmart.services.DeviceElement;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Holds no state besides the database handle, so one instance serves all tables once
 * createDataBase has opened the file.
 */
public class DBHelper {
	// SQLiteDatabase is a handler of the SQLite, it should be opened explicitly
	private SQLiteDatabase db;

	/**
	 * Opens a transaction that stays open until end() is called; every write made in between is
	 * committed together when end() runs.
	 */
	public void begin() {
		db.beginTransaction();
	}
	
	public void end() {
		// Without this flag, endTransaction would roll back every write made since begin(), so
		// end() always commits.
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * After this call every other method works on a closed handle until createDataBase opens the
	 * file again.
	 */
	public void close() {
		db.close();
	}

	/**
	 * Returns SQLite's user_version number stored in the database file, which is 0 for a newly
	 * created file; together with setVerion it lets callers record which schema changes (such as
	 * addColumn) have already been applied.
	 */
	public int getVerion() {
		return db.getVersion();
	}

	/**
	 * Writes the user_version number into the file; the schema itself is not touched.
	 */
	public void setVerion(int v) {
		db.setVersion(v);
	}

	// this method opens a db handler, if the database file doesn't exist, it will be created, and the tables will also be created
	// @param path the file to store this db
	// @param exist whether the database already existed, the tables are only created when it didn't
	public void createDataBase(File path, boolean exist) {
		
		// Opens the file, or creates it when absent, with the passphrase given here; the null
		// argument is the cursor factory and the last argument is a SQLCipher database hook.
		db = SQLiteDatabase.openOrCreateDatabase(path, "DATABASE_PASSWORD_PLACEHOLDER", null, new DatabaseHook());
		// The caller says whether the file already existed; this method does not check. If false
		// is passed for an existing file, the CREATE ... IF NOT EXISTS statements do nothing, but
		// the two INSERT statements add another row to SETTING and INFO.
		if(!exist) {
			
			// create the RC_MAIN table, note not null means the data can't be null, if you insert into it, you must give a value,
			// primary key will be unique and not null at the same time
			String st = "CREATE TABLE IF NOT EXISTS " + "RC_MAIN" +
			"" + "(`" + "id" + "` INTEGER NOT NULL DEFAULT  '0' PRIMARY KEY AUTOINCREMENT,"
					+ "`" + "name" + "` VARCHAR( 40 ) NOT NULL ,"
					+ "`" + "icon" + "` INTEGER NOT NULL DEFAULT '0',"
					+ "`" + "type" +"` INTEGER UNSIGNED NOT NULL DEFAULT '0', "
					+ "`" + "pages" + "` INTEGER UNSIGNED NOT NULL DEFAULT '0',"
					+ "`" + "carrier" + "` INTEGER UNSIGNED NOT NULL DEFAULT '0',"
					+ "`" + "addr" + "` INTEGER UNSIGNED NOT NULL DEFAULT '0',"
					+ "`" + "theme" + "` INTEGER UNSIGNED NOT NULL DEFAULT '0',"
					+ "`" + "rcOrder" + "` INTEGER NOT NULL DEFAULT '0',"
					+ "`" + "extra" + "` INTEGER UNSIGNED NOT NULL DEFAULT '0'"
					+ ");";
			
			// index on the name of RC_MAIN
			String is = "CREATE INDEX IF NOT EXISTS `index_name` ON " + "RC_MAIN" + " (`" + "name" + "`"+")";
			// Scene list; insertToSCENE_MAIN fills only name, icon and carrier, so study, count
			// and extra start at their defaults of 0.
			String sc = "CREATE TABLE IF NOT EXISTS " + "SCENE_MAIN" +
			"" + "(`" + "id" + "` INTEGER NOT NULL DEFAULT '0' PRIMARY KEY AUTOINCREMENT,"
					+ "`" + "name" + "` VARCHAR( 40 ) NOT NULL ,"
					+ "`" + "icon" + "` INTEGER UNSIGNED NOT NULL DEFAULT '0',"
					+ "`" + "study" + "` INTEGER NOT NULL DEFAULT  '0',"
					+ "`" + "count" + "` INTEGER UNSIGNED NOT NULL DEFAULT '0',"
					+ "`" + "carrier" + "` INTEGER UNSIGNED NOT NULL DEFAULT '0',"
					+ "`" + "extra" + "` INTEGER UNSIGNED NOT NULL DEFAULT '0'"
					+ ");";
			// index on the name of SCENE_MAIN
			String csc = "CREATE INDEX IF NOT EXISTS `index_scene_name` ON " + "SCENE_MAIN" + " (`" + "name" + "`"+")";
		
			// choose marks the current device: updateCheckForDeviceList resets every row to 0
			// before setting one row to 1, and the getChoose methods filter on choose = 1. key and
			// mac are NOT NULL without a default, so every insert must supply both.
			String dbL = "CREATE TABLE IF NOT EXISTS " + "DEVICE_LIST" +
					"" + "(`" + "id" + "` INTEGER NOT NULL DEFAULT '0' PRIMARY KEY AUTOINCREMENT,"
							+ "`" + "name" + "` VARCHAR( 40 ) NOT NULL ,"
							+ "`" + "key" + "` VARCHAR( 60 ) NOT NULL ,"
							+ "`" + "mac" + "` VARCHAR( 60 ) NOT NULL ,"
							+ "`" + "choose" + "` INTEGER NOT NULL DEFAULT '0',"
							+ "`" + "passwd" + "` INTEGER NOT NULL DEFAULT '0',"
							+ "`" + "extra" + "` INTEGER NOT NULL DEFAULT '0'"
							+ ");"; 
			// key is indexed because isKeyInDeviceList counts rows by key; name is indexed on the
			// next line.
			String idci = "CREATE INDEX IF NOT EXISTS `index_device_key` ON " + "DEVICE_LIST" + " (`" + "key" + "`"+")";
			String idni = "CREATE INDEX IF NOT EXISTS `index_device_name` ON " + "DEVICE_LIST" + " (`" + "name" + "`"+")";
		
			// addr is a plain primary key with no AUTOINCREMENT, so the caller supplies it;
			// insertToSlaveList counts rows with that addr before inserting.
			String slaveList = "CREATE TABLE IF NOT EXISTS " + "SLAVE_LIST" +
					"" + "(`" + "addr" + "` INTEGER NOT NULL DEFAULT '0' PRIMARY KEY,"
							+ "`" + "name" + "` VARCHAR( 40 ) NOT NULL ,"
							+ "`" + "type" + "` INTEGER NOT NULL DEFAULT '0',"
							+ "`" + "passwd" + "` INTEGER NOT NULL DEFAULT '0',"
							+ "`" + "lock" + "` INTEGER NOT NULL DEFAULT '0',"
							+ "`" + "extra" + "` INTEGER NOT NULL DEFAULT '0'"
							+ ");"; 
			String slNi = "CREATE INDEX IF NOT EXISTS `index_slave_name` ON " + "SLAVE_LIST" + " (`" + "name" + "`"+")";
			String slAi = "CREATE INDEX IF NOT EXISTS `index_slave_addr` ON " + "SLAVE_LIST" + " (`" + "addr" + "`"+")";
		
			// Single-row table: the update methods below pass no WHERE clause and the getters read
			// the first row, so the default row inserted next is the one they all use.
			String setting = "CREATE TABLE IF NOT EXISTS " + "SETTING" +
					"" + "(`" + "vibrate" + "` INTEGER NOT NULL DEFAULT '0',"
							+ "`" + "img" + "` INTEGER NOT NULL DEFAULT '0',"
							+ "`" + "ding" + "` INTEGER NOT NULL DEFAULT '0',"
							+ "`" + "last" + "` INTEGER NOT NULL DEFAULT '0',"
							+ "`" + "textsize" + "` INTEGER NOT NULL DEFAULT '1',"
							+ "`" + "frame" + "` INTEGER NOT NULL DEFAULT '0',"
							+ "`" + "shake" + "` INTEGER NOT NULL DEFAULT '0',"
							+ "`" + "extra" + "`" + " INTEGER NOT NULL DEFAULT '0'"
							+ ");"; 
			// textsize and extra are left out of the column list, so they take their column
			// defaults of 1 and 0.
			String insertDefault = "INSERT INTO " + "SETTING" +
					"(" + "vibrate" + "," + "img" + "," + "ding" + "," + "last" + "," + "frame" + "," + "shake" + ")" +
					" VALUES(1,0,1,0,0,0);";
		
			// Also single-row, seeded below with zeros; updateInfo overwrites every row and
			// getInfo reads the first.
			String info = "CREATE TABLE IF NOT EXISTS " + "INFO" + 
					"" + "(`" + "width" + "` INTEGER NOT NULL DEFAULT '0',"
							+ "`" + "height" + "` INTEGER NOT NULL DEFAULT '0',"
							+ "`" + "realw" + "` INTEGER NOT NULL DEFAULT '0',"
							+ "`" + "realh" + "` INTEGER NOT NULL DEFAULT '0',"
							+ "`" + "extra" + "`" + " INTEGER NOT NULL DEFAULT '0'"
							+ ");"; 
			String insertInfoDefault = "INSERT INTO " + "INFO" +
					"(" + "width" + "," + "height" + "," + "realw" + "," + "realh" + "," + "extra" +")"+
					" VALUES(0,0,0,0,0);";
		
			// id is a plain primary key, so timer ids come from the caller's timerID. time holds
			// hour * 60 + minute, e.g. 7:30 is stored as 450, and getAllFromAlarmData splits it
			// back.
			String timerData = "CREATE TABLE IF NOT EXISTS " + "ALARM_DATA" + 
					"" + "(`" + "id" + "` INTEGER NOT NULL DEFAULT '0' PRIMARY KEY,"
							+ "`" + "sum" + "` INTEGER UNSIGNED NOT NULL DEFAULT '1',"
							+ "`" + "altern" + "` INTEGER UNSIGNED NOT NULL DEFAULT '0',"
							+ "`" + "alarm" + "` INTEGER NOT NULL DEFAULT '0',"
							+ "`" + "time" + "` INTEGER NOT NULL DEFAULT '0',"
							+ "`" + "name" + "` VARCHAR( 24 ) NOT NULL,"
							+ "`" + "extra" + "` INTEGER NOT NULL DEFAULT '0'"
							+ ");"; 
			
			// use the above string to create the table
			db.execSQL(st);
			// Each CREATE INDEX runs after the CREATE TABLE it refers to, and each default INSERT
			// after its table, because both need the table to exist already.
			db.execSQL(is);
			db.execSQL(sc);
			db.execSQL(csc);
			db.execSQL(dbL);
			db.execSQL(idci);
			db.execSQL(idni);
			db.execSQL(slaveList);
			db.execSQL(slNi);
			db.execSQL(slAi);
			db.execSQL(setting);
			db.execSQL(insertDefault);
			db.execSQL(info);
			db.execSQL(insertInfoDefault);
			// ALARM_DATA gets no extra index; lookups and deletes by id use its primary key.
			db.execSQL(timerData);
		}
	}

	// create a table for storing the components of a rc, with their positions, page, state and images
	// @param st the name of the table to create
	public void createComponentTable(String st) {
		// The name is spliced straight into the SQL, so it must be a valid table identifier. The
		// l* columns hold the layout rect and the p* columns the real rect. These eight are NOT
		// NULL with DEFAULT NULL, so an insert that omits any of them is rejected; both insert
		// methods always set all eight.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + st + 
				" (`" + "id" + "` INTEGER NOT NULL DEFAULT  '0' PRIMARY KEY AUTOINCREMENT,"
						+ "`" + "type" + "` INTEGER NOT NULL DEFAULT  '-1',"
						+ "`" + "lleft" + "` INTEGER NOT NULL DEFAULT NULL ,"
						+ "`" + "ltop" + "` INTEGER NOT NULL DEFAULT NULL ,"
						+ "`" + "lright" + "` INTEGER NOT NULL DEFAULT NULL ,"
						+ "`" + "lbottom" + "` INTEGER NOT NULL DEFAULT NULL,"
						+ "`" + "pleft" + "` INTEGER NOT NULL DEFAULT NULL ,"
						+ "`" + "ptop" + "` INTEGER NOT NULL DEFAULT NULL ,"
						+ "`" + "pright" + "` INTEGER NOT NULL DEFAULT NULL ,"
						+ "`" + "pbottom" + "` INTEGER NOT NULL DEFAULT NULL ,"
						+ "`" + "page" + "` INTEGER NOT NULL DEFAULT  '0',"
						+ "`" + "state" + "` INTEGER NOT NULL DEFAULT '1',"
						+ "`" + "img" + "` INTEGER NOT NULL DEFAULT  '0',"
						+ "`" + "extra" + "` INTEGER NOT NULL DEFAULT  '0',"
						+ "`" + "pimg" + "` VARCHAR( 200 ) NOT NULL DEFAULT ''"
						+ ")");
		
		
		db.execSQL("CREATE INDEX IF NOT EXISTS `index_type` ON " + st + " (`" + "type" + "`"+")");
		// page is the column deleteComponentByPage filters on.
		db.execSQL("CREATE INDEX IF NOT EXISTS `index_page` ON " + st + " (`" + "page" + "`"+")");
	}

	// create a table for storing the details of the keys in a specified rc
	// @param st the name of the table to create
	public void createKeyTable(String st) {
		// state is the primary key with no AUTOINCREMENT, so each key is addressed by the state
		// number the caller passes to insertToKey, and every key method below matches on state =
		// ?. A second insert with the same state is rejected by the primary key.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + st + 
						" (`" + "state" + "` INTEGER NOT NULL DEFAULT  '0' PRIMARY KEY,"
						+ "`" + "name" + "` VARCHAR( 40 ) NOT NULL ,"
						+ "`" + "vcount" + "` INTEGER NOT NULL DEFAULT  '0',"
						+ "`" + "pos" + "` INTEGER NOT NULL DEFAULT  '0',"
						+ "`" + "study" + "` INTEGER NOT NULL DEFAULT  '0',"
						+ "`" + "code" + "` INTEGER UNSIGNED NOT NULL DEFAULT  '0',"
						+ "`" + "extra" + "` INTEGER NOT NULL DEFAULT  '0'"
						+ ")");
		
		// name is NOT NULL without a default, so every insert into a key table must give a name.
		db.execSQL("CREATE INDEX IF NOT EXISTS `index_key_name` ON " + st + " (`" + "name" + "`"+")");
		
	}

	// create a table for storing the data of a specified key in a specified rc
	// @param st the name of the table to create
	public void createDataTable(String st) {
		// There is no key column: getIrData reads whichever row the query yields first, so each
		// such table is meant to hold one value written by insertToData. data is declared VARCHAR,
		// but the byte arrays stored in it stay blobs under SQLite's type affinity, which getBlob
		// reads back.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + st + 
						" (`" + "data" + "` VARCHAR( 2000 ) NOT NULL ,"
						+ "`" + "extra" + "` INTEGER NOT NULL DEFAULT  '0'"
						+ ")");
		
	}
	
	/**
	 * One row per scene step: id follows insertion order, delay and the data bytes describe the
	 * step, addr and code (returned as type by the getters) say where it goes. description is the
	 * only column that may be NULL.
	 */
	public void createSceneDataTable(String st) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + st +
					" (`" + "id" + "` INTEGER NOT NULL DEFAULT  '0' PRIMARY KEY AUTOINCREMENT,"
							+ "`" + "delay" + "` INTEGER UNSIGNED NOT NULL DEFAULT  '0',"
							+ "`" + "data" + "` VARCHAR( 2000 ) NOT NULL ,"
							+ "`" + "addr" + "` INTEGER NOT NULL DEFAULT  '0'," 
							+ "`" + "code" + "` INTEGER NOT NULL DEFAULT  '0'," 
							+ "`" + "extra" + "` INTEGER NOT NULL DEFAULT  '0',"
							+ "`" + "description" + "` VARCHAR(40)"
							+ ")");
	}

	// insert a record into the RC_MAIN, it will return the value id of this record, as the primary key will auto increase when it is set to
	// AUTOINCREMENT, and this method will call the SQL statment "select max(id) from RC_MAIN"
	// @param name the name of this rc
	// @param icon the index of the icon file of this rc
	// @return the id of this record information
	public int insertToRC_MAIN(int carrier, int icon, String name, int pages, byte addr, int extra, int theme, int order) {
		// Returns the new rc's id, obtained as the largest id in RC_MAIN after the insert.
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("icon", Integer.valueOf(icon));
		// The carrier argument is stored in the type column, while the carrier column always gets
		// 0x7 here; getRCCarrier and updateRCCarrier read and change that carrier column.
		values.put("type", Integer.valueOf(carrier));
		values.put("carrier", Byte.valueOf((byte)(0x7)));
		values.put("pages", Integer.valueOf(pages));
		// addr is a byte, so an address above 127 is stored as a negative number, e.g. (byte)200
		// is stored as -56; the getters cast back to byte, which restores the same bit pattern.
		values.put("addr", Byte.valueOf(addr));
		values.put("extra", Integer.valueOf(extra));
		values.put("theme", Integer.valueOf(theme));
		values.put("rcOrder", Integer.valueOf(order));
	
		// The rowid returned by insert is not used; the id is read back with the max(id) query
		// below.
		db.insert("RC_MAIN", null, values);

		// get the current maximum id in this table, which will be the id of the record just inserted
		Cursor cur = db.rawQuery("select max(" + "id" + ") from " + "RC_MAIN", null);
		// An aggregate query always yields exactly one row, so the result of moveToFirst is not
		// checked.
		cur.moveToFirst();
		int result = cur.getInt(0);
		cur.close();
		return result;
	}

	// insert a record into a component table, it will return the value id of this record, as the primary key will auto increase when it is set to
	// AUTOINCREMENT, and this method will call the SQL statment "select max(id) from TABLE_NAME"
	// @param tableName the table of one component
	// @param type the type of this component
	// @param frame the layout rect of it
	// @param realRect the real rect of it
	// @param pagenow the page of this component
	// @return the id of this record information
	public int insertToComponent(String tableName, int type, Rect frame, Rect realRect, int pagenow, int states) {
		// Leaves img, extra and pimg at their defaults of 0, 0 and the empty string;
		// insertAllInfoToComponent is the variant that also sets img and extra.
		ContentValues values = new ContentValues();

		values.put("type", Integer.valueOf(type));
		values.put("page", Integer.valueOf(pagenow));
		// frame fills the l* columns and realRect the p* columns; both rects must be non-null,
		// since all eight columns are read from them.
		values.put("lleft", frame.left);
		values.put("ltop", frame.top);
		values.put("lright", frame.right);
		values.put("lbottom", frame.bottom);
		values.put("pleft", realRect.left);
		values.put("ptop", realRect.top);
		values.put("pright", realRect.right);
		values.put("pbottom", realRect.bottom);
		
		// state is the component's initial state; without this line the column default of 1 would
		// apply.
		values.put("state", states);
		
		db.insert(tableName, null, values);

		// The table's largest id is the row just inserted, because id is AUTOINCREMENT and new ids
		// are always larger than existing ones.
		Cursor cur = db.rawQuery("select max(" + "id" + ") from " + tableName, null);
		cur.moveToFirst();
		int result = cur.getInt(0);
		cur.close();
		return result;
	}
	
	public int insertAllInfoToComponent(String tableName, int type, Rect frame, Rect realRect, int pagenow, int states, int img, int extra) {
		// Same column set as insertToComponent plus img and extra; only pimg stays at its default
		// empty string.
		ContentValues values = new ContentValues();

		values.put("type", Integer.valueOf(type));
		values.put("page", Integer.valueOf(pagenow));
		values.put("lleft", frame.left);
		values.put("ltop", frame.top);
		values.put("lright", frame.right);
		values.put("lbottom", frame.bottom);
		values.put("pleft", realRect.left);
		values.put("ptop", realRect.top);
		values.put("pright", realRect.right);
		values.put("pbottom", realRect.bottom);
		
		values.put("state", states);
		values.put("img", img);
		values.put("extra", extra);

		db.insert(tableName, null, values);

		// Same max(id) read-back as in insertToComponent, returning the new component's id.
		Cursor cur = db.rawQuery("select max(" + "id" + ") from " + tableName, null);
		cur.moveToFirst();
		int result = cur.getInt(0);
		cur.close();
		return result;
	}

	// insert a record into a key table, the primary key is state, so set it to the wanted number
	public void insertToKey(String tableName, int states, String name) {
		// Only state and name are set; vcount, pos, study, code and extra start at 0.
		ContentValues values = new ContentValues();
		values.put("state", states);
		values.put("name", name);

		db.insert(tableName, null, values);
	}
	
	// insert a record into a key table, the primary key is state, so set it to the wanted number
	public void insertToKeyAllInfo(String tableName, int states, String name, int count, int pos, int study, int extra) {
		// code is the only column not set here, so it stays 0 until updateKeyDataType changes it.
		ContentValues values = new ContentValues();
		values.put("state", states);
		values.put("name", name);
		values.put("vcount", Integer.valueOf(count));
		values.put("pos", Integer.valueOf(pos));
		values.put("study", Integer.valueOf(study));
		values.put("extra", Integer.valueOf(extra));

		db.insert(tableName, null, values);
	}

	// update the name of the key in a key table, it will search the specified table with the state value, as state is a primary key, we
	// will only update no more then one record
	// @param idStr the name of the key table
	// @param name the new key name
	// @param state the state of the key
	public void updateKeyName(String idStr, String name, int state) {
		// The key is found by state, not by name, so two keys with the same name are still renamed
		// separately.
		ContentValues cv = new ContentValues();

		cv.put("name", name);

		String where = "state" + "=?";
		// The state is passed as a bound argument instead of being spliced into the SQL text;
		// SQLite's type affinity turns the text back into a number before comparing with the
		// integer column.
		String tmp = String.format("%d", state);
		String[] whereValue = { tmp };

		db.update(idStr, cv, where, whereValue);
	}

	// update the name of a device in the DEVICE_LIST, searched by its id
	// @param id the primary key of the DEVICE_LIST
	// @param name the new device name
	public void updateDeviceName(int id, String name) {
		// Renames one device by its primary key; insertToDeviceList gives every new device the
		// name "blank" until this is called.
		ContentValues cv = new ContentValues();

		cv.put("name", name);

		String where = "id" + "=?";
		String tmp = String.format("%d", id);
		String[] whereValue = { tmp };

		db.update("DEVICE_LIST", cv, where, whereValue);
	}
	
	/**
	 * Stores extra + 1, not extra, into every row of the given table, because no WHERE clause is
	 * given; e.g. passing 2 writes 3 into all rows.
	 */
	public void updateSceneStudyExtra(String tableName, int extra) {
		ContentValues cv = new ContentValues();

		cv.put("extra", Integer.valueOf(extra+1));

		db.update(tableName, cv, null, null);
		
		cv.clear();
	}
	
	/**
	 * Changes only this row; unlike updateCheckForDeviceList it does not reset choose on the other
	 * devices, so several rows can end up with choose = 1.
	 */
	public void updateDeviceChoose(int id, int choose) {
		ContentValues cv = new ContentValues();

		cv.put("choose", choose);

		String where = "id" + "=?";
		String tmp = String.format("%d", id);
		String[] whereValue = { tmp };

		db.update("DEVICE_LIST", cv, where, whereValue);
	}
	
	/**
	 * passwd is stored as a plain integer and read back unchanged by getAllFromDevieList and
	 * getChooseFromDevieList.
	 */
	public void updateDevicePasswd(int id, int passwd) {
		ContentValues cv = new ContentValues();

		cv.put("passwd", passwd);

		String where = "id" + "=?";
		String tmp = String.format("%d", id);
		String[] whereValue = { tmp };

		db.update("DEVICE_LIST", cv, where, whereValue);
	}
	
	/**
	 * lock is stored as an int; the slave getters turn any value above 0 into true and 0 or below
	 * into false.
	 */
	public void updateSlaveLock(int addr, int lock) {
		ContentValues cv = new ContentValues();

		cv.put("lock", lock);

		String where = "addr" + "=?";
		String tmp = String.format("%d", addr);
		String[] whereValue = { tmp };

		db.update("SLAVE_LIST", cv, where, whereValue);
	}
	
	/**
	 * Matches on addr, the slave's primary key, so at most one row changes.
	 */
	public void updateSlavePasswd(int addr, int passwd) {
		ContentValues cv = new ContentValues();

		cv.put("passwd", passwd);

		String where = "addr" + "=?";
		String tmp = String.format("%d", addr);
		String[] whereValue = { tmp };

		db.update("SLAVE_LIST", cv, where, whereValue);
	}

	/**
	 * Renames the slave with this address; getNameFromSlaveList reads the same column back.
	 */
	public void updateSlaveName(int addr, String name) {
		ContentValues cv = new ContentValues();

		cv.put("name", name);

		String where = "addr" + "=?";
		String tmp = String.format("%d", addr);
		String[] whereValue = { tmp };

		db.update("SLAVE_LIST", cv, where, whereValue);
	}
	
	// advance the position of the key by one, wrapping to 1 once it reaches the count
	public void refreshKeyPos(String tableName, int states) {
		
		String where = "state" + "=?";
		String tmp = String.format("%d", states);
		String[] whereValue = { tmp };
		
		// The single string "vcount,pos" becomes part of the SELECT list as written, so both
		// columns come back and getColumnIndex finds each by name.
		Cursor cur = db.query(tableName, new String[] { "vcount,pos" }, where, whereValue, null, null, null);
		
		int pos = 0;
		int count = 0;
		if(cur.moveToNext()) {
			pos = cur.getInt(cur.getColumnIndex("pos"));
			count = cur.getInt(cur.getColumnIndex("vcount"));
		}
		
		// With vcount 3, pos goes 1 to 2, 2 to 3, then 3 to 1. When no key has this state, pos and
		// count both stay 0, so pos becomes 1 and the update below matches no row.
		if(pos < count) {
			pos++;
		}
		else {
			pos = 1;
		}
		
		ContentValues cv = new ContentValues();

		cv.put("pos", pos);

		String[] whereValuex = { tmp };

		db.update(tableName, cv, where, whereValuex);
		
		cur.close();
	}

	/**
	 * Returns null when the table has no key with this state.
	 */
	public String getKeyName(String idStr, int state) {
		String where = "state" + "=?";
		String tmp = String.format("%d", state);
		String[] whereValue = { tmp };
		
		Cursor cur = db.query(idStr, new String[] { "name" }, where, whereValue, null, null, null);
		if(cur.moveToNext()) {
			String result = cur.getString(cur.getColumnIndex("name"));
			
			cur.close();
			return result;
		}
		else {
			cur.close();
			return null;
		}
	}
	
	/**
	 * Reads img from the first SETTING row; 0 only when the table has no row at all, since the
	 * seeded row starts with img 0 as well.
	 */
	public int getSettingImg() {
		Cursor cur = db.query("SETTING", new String[] {"img"}, null, null, null, null, null);
		
		if(cur.moveToNext()) {
			int result = cur.getInt(cur.getColumnIndex("img"));
			
			cur.close();
			
			return result; 
		}
		else {
			cur.close();
			return 0;
		}
	}
	
	/**
	 * Always returns true; a failing ALTER TABLE throws from execSQL instead. SQLite requires a
	 * non-null default when adding a NOT NULL column, and that default of 0 fills the new column
	 * in every existing row.
	 */
	public boolean addIntColumn(String tableName, String columnName) {
		boolean result = true;
		
		db.execSQL("ALTER TABLE " + tableName + " ADD " + columnName + " INTEGER UNSIGNED NOT NULL DEFAULT '0';");
		
		return result;
	}
	
	/**
	 * Returns the mac of whichever DEVICE_LIST row the query yields first, not necessarily the
	 * chosen device; null when the list is empty.
	 */
	public String getDeviceListMac() {
		Cursor cur = db.query("DEVICE_LIST", new String[] {"mac"}, null, null, null, null, null);
		
		if(cur.moveToNext()) {
			String result = cur.getString(cur.getColumnIndex("mac"));
			
			cur.close();
			
			return result;
		}
		else {
			cur.close();
			
			return null;
		}
	}
	
	/**
	 * Starts from a new ScreenInfo, so when INFO has no rows the caller gets one whose fields keep
	 * their initial values.
	 */
	public ScreenInfo getInfo() {
		ScreenInfo result = new ScreenInfo();
		Cursor cur = db.query("INFO", new String[] {"width","height","realw","realh"}, null, null, null, null, null);
		
		if(cur.moveToNext()) {
			result.width = cur.getInt(cur.getColumnIndex("width"));
			result.height = cur.getInt(cur.getColumnIndex("height"));
			
			result.realWidth = cur.getInt(cur.getColumnIndex("realw"));
			result.realHeight = cur.getInt(cur.getColumnIndex("realh"));
			cur.close();
			
		}
		else {
			cur.close();
		}
		return result;
	}
	
	/**
	 * No WHERE clause, so every SETTING row is updated; with the single seeded row this changes
	 * the one setting. The other updateSetting methods below work the same way.
	 */
	public void updateSettingDing(int ding) {
		ContentValues cv = new ContentValues();

		cv.put("ding", Integer.valueOf(ding));
		
		db.update("SETTING", cv, null, null);
	}
	
	/**
	 * Reads ding from the first SETTING row; the seeded row starts with 1, and 0 is returned only
	 * when the table is empty.
	 */
	public int getSettingDing() {
		Cursor cur = db.query("SETTING", new String[] {"ding"}, null, null, null, null, null);
		
		if(cur.moveToNext()) {
			int result = cur.getInt(cur.getColumnIndex("ding"));
			
			cur.close();
			
			return result;
		}
		else {
			cur.close();
			
			return 0;
		}
	}
	
	/**
	 * Writes frame into every SETTING row, like the other setting updates.
	 */
	public void updateSettingFrame(int frame) {
		ContentValues cv = new ContentValues();

		cv.put("frame", Integer.valueOf(frame));
		
		db.update("SETTING", cv, null, null);
	}
	
	/**
	 * The seeded row starts with frame 0, so both a fresh database and an empty table give 0.
	 */
	public int getSettingFrame() {
		Cursor cur = db.query("SETTING", new String[] {"frame"}, null, null, null, null, null);
		
		if(cur.moveToNext()) {
			int result = cur.getInt(cur.getColumnIndex("frame"));
			
			cur.close();
			
			return result;
		}
		else {
			cur.close();
			
			return 0;
		}
	}

	/**
	 * Writes shake into every SETTING row.
	 */
	public void updateSettingShake(int shake) {
		ContentValues cv = new ContentValues();

		cv.put("shake", Integer.valueOf(shake));
		
		db.update("SETTING", cv, null, null);
	}
	
	/**
	 * Returns the shake value of the first SETTING row, or 0 when there is none.
	 */
	public int getSettingShake() {
		Cursor cur = db.query("SETTING", new String[] {"shake"}, null, null, null, null, null);
		
		if(cur.moveToNext()) {
			int result = cur.getInt(cur.getColumnIndex("shake"));
			
			cur.close();
			
			return result;
		}
		else {
			cur.close();
			
			return 0;
		}
	}
	
	/**
	 * Writes last into every SETTING row.
	 */
	public void updateSettingLast(int last) {
		ContentValues cv = new ContentValues();

		cv.put("last", Integer.valueOf(last));
		
		db.update("SETTING", cv, null, null);
	}
	
	/**
	 * Returns the last value of the first SETTING row, or 0 when there is none.
	 */
	public int getSettingLast() {
		Cursor cur = db.query("SETTING", new String[] {"last"}, null, null, null, null, null);
		
		if(cur.moveToNext()) {
			int result = cur.getInt(cur.getColumnIndex("last"));
			
			cur.close();
			
			return result;
		}
		else {
			cur.close();
			
			return 0;
		}
	}
	
	/**
	 * Writes img into every SETTING row; getSettingImg reads it back.
	 */
	public void updateSettingImg(int img) {
		ContentValues cv = new ContentValues();

		cv.put("img", Integer.valueOf(img));
		
		db.update("SETTING", cv, null, null);
	}
	
	/**
	 * No WHERE clause, so the same mac is written into every DEVICE_LIST row.
	 */
	public void updateDeviceListMac(String mac) {
		ContentValues cv = new ContentValues();

		cv.put("mac", mac);
		
		db.update("DEVICE_LIST", cv, null, null);
	}
	
	/**
	 * The argument is written into the key column, again for every DEVICE_LIST row since no WHERE
	 * clause is given.
	 */
	public void updateMd5(String mac) {
		ContentValues cv = new ContentValues();

		cv.put("key", mac);
		
		db.update("DEVICE_LIST", cv, null, null);
	}
	
	/**
	 * Overwrites all four size columns of every INFO row at once; extra keeps its value.
	 */
	public void updateInfo(int width, int height, int realw, int realh) {
		ContentValues cv = new ContentValues();

		cv.put("width", Integer.valueOf(width));
		cv.put("height", Integer.valueOf(height));
		cv.put("realw", Integer.valueOf(realw));
		cv.put("realh", Integer.valueOf(realh));
		
		db.update("INFO", cv, null, null);
	}
	
	/**
	 * A fresh database returns 1 here, from the column default, because the seeded row does not
	 * set textsize; 0 comes back only when SETTING is empty.
	 */
	public int getSettingTextsize() {
		Cursor cur = db.query("SETTING", new String[] {"textsize"}, null, null, null, null, null);
		
		if(cur.moveToNext()) {
			int result = cur.getInt(cur.getColumnIndex("textsize"));
			
			cur.close();
			
			return result;
		}
		else {
			cur.close();
			
			return 0;
		}
	}
	
	/**
	 * Writes textsize into every SETTING row.
	 */
	public void updateSettingTextsize(int textSize) {
		ContentValues cv = new ContentValues();

		cv.put("textsize", Integer.valueOf(textSize));
		
		db.update("SETTING", cv, null, null);
	}
	
	/**
	 * The seeded row starts with vibrate 1; 0 comes back only when SETTING is empty.
	 */
	public int getSettingVibrate() {
		Cursor cur = db.query("SETTING", new String[] {"vibrate"}, null, null, null, null, null);
		
		if(cur.moveToNext()) {
			int result = cur.getInt(cur.getColumnIndex("vibrate"));
			
			cur.close();
			
			return result;
		}
		else {
			cur.close();
			
			return 0;
		}
	}
	
	/**
	 * Writes vibrate into every SETTING row.
	 */
	public void updateSettingVibrate(int vibrate) {
		ContentValues cv = new ContentValues();

		cv.put("vibrate", Integer.valueOf(vibrate));
		
		db.update("SETTING", cv, null, null);
	}

	/**
	 * Looks the component up by its id and returns its img, or 0 when no row has that id.
	 */
	public int getComponentImgId(String tableName, int id) {
		String where = "id" + "=?";
		String tmp = String.format("%d", id);
		String[] whereValue = { tmp };
		
		Cursor cur = db.query(tableName, new String[] { "img" }, where, whereValue, null, null, null);
		
		if(cur.moveToNext()) {
			int result = cur.getInt(cur.getColumnIndex("img"));
			
			cur.close();
			
			return result;
		}
		else {
			cur.close();
			
			return 0;
		}
	}
	
	/**
	 * Returns the empty string rather than null when the id is unknown, matching the column's
	 * default.
	 */
	public String getComponentPImg(String tableName, int id) {
		String where = "id" + "=?";
		String tmp = String.format("%d", id);
		String[] whereValue = { tmp };
		
		Cursor cur = db.query(tableName, new String[] { "pimg" }, where, whereValue, null, null, null);
		
		if(cur.moveToNext()) {
			String result = cur.getString(cur.getColumnIndex("pimg"));
			
			cur.close();
			
			return result;
		}
		else {
			cur.close();
			
			return "";
		}
	}
	
	/**
	 * The string is bound to id = ?, so it matches when it holds the digits of an existing id,
	 * e.g. "12" finds the row with id 12 through SQLite's type affinity; otherwise the empty
	 * string is returned.
	 */
	public String getComponentPImg(String tableName, String name) {
		String where = "id" + "=?";
		String tmp = name;
		String[] whereValue = { tmp };
		
		Cursor cur = db.query(tableName, new String[] { "pimg" }, where, whereValue, null, null, null);
		
		if(cur.moveToNext()) {
			System.out.println("------>getComponentPImg cursor:"+cur);
			String result = cur.getString(cur.getColumnIndex("pimg"));
			System.out.println("------->getComponentPImg result:"+result);
			
			cur.close();
			
			return result;
		}
		else {
			cur.close();
			
			return "";
		}
	}
	
	/**
	 * Returns the component's extra, or 0 when the id is unknown.
	 */
	public int getComponentExtra(String tableName, int id) {
		String where = "id" + "=?";
		String tmp = String.format("%d", id);
		String[] whereValue = { tmp };
		
		Cursor cur = db.query(tableName, new String[] { "extra" }, where, whereValue, null, null, null);

		if(cur.moveToNext()) {
			int result = cur.getInt(cur.getColumnIndex("extra"));
			
			cur.close();
			
			return result;
		}
		else {
			cur.close();
			
			return 0;
		}
	}
	
    /**
     * Reads the carrier column, which insertToRC_MAIN sets to 0x7 and updateRCCarrier changes; 0
     * when no rc has this id.
     */
    public int getRCCarrier(int rcId) {
		
		String where = "id" + "=?";
		String tmp = String.format("%d", rcId);
		String[] whereValue = { tmp };
		
		Cursor cur = db.query("RC_MAIN", new String[] { "carrier" }, where, whereValue, null, null, null);

		if(cur.moveToNext()) {
			int result = cur.getInt(cur.getColumnIndex("carrier"));
			
			cur.close();
			
			return result;
		}
		else {
			cur.close();
			
			return 0;
		}
	}

    /**
     * Same as getRCCarrier but for SCENE_MAIN, whose carrier insertToSCENE_MAIN also starts at
     * 0x7.
     */
    public int getSceneCarrier(int sceneId) {
		
		String where = "id" + "=?";
		String tmp = String.format("%d", sceneId);
		String[] whereValue = { tmp };
		
		Cursor cur = db.query("SCENE_MAIN", new String[] { "carrier" }, where, whereValue, null, null, null);
		if(cur.moveToNext()) {
			int result = cur.getInt(cur.getColumnIndex("carrier"));
			cur.close();
			
			return result;
		}
		else {
			cur.close();
			
			return 0;
		}
	}

    /**
     * Changes only the carrier column; the type column, which holds the carrier argument given at
     * insert time, is left as is.
     */
    public void updateRCCarrier(int RCId, int carrier) {
		ContentValues cv = new ContentValues();

		cv.put("carrier", Integer.valueOf(carrier));
		
		String where = "id" + "=?";
		String tmp = String.format("%d", RCId);
		String[] whereValue = { tmp };
		
		db.update("RC_MAIN", cv, where, whereValue);
	}
    
    /**
     * rccarrier is the name of a key table; returns the code of the key with this state, or 0 when
     * the key is missing or code was never set.
     */
    public int getKeyDataType(String rccarrier,int state) {//get the code
		
    	String where = "state" + "=?";
		String tmp = String.format("%d", state);
		String[] whereValue = { tmp }; 
		
		Cursor cur = db.query(rccarrier, new String[] { "code" }, where, whereValue, null, null, null);
		
		if(cur.moveToNext()) {
			int result = cur.getInt(cur.getColumnIndex("code"));
			cur.close();
			
			return result;
		}
		else {
			cur.close();
			
			return 0;
		}
	}

    /**
     * Stores type into the code column of the key with this state; getKeyDataType reads it back.
     */
    public void updateKeyDataType(String rccarrier,int state, int type) {
		ContentValues cv = new ContentValues();

		cv.put("code", Integer.valueOf(type));
		
		String where = "state" + "=?";
		String tmp = String.format("%d", state);
		String[] whereValue = { tmp };
		
		db.update(rccarrier, cv, where, whereValue);
	}
    
    /**
     * Scene counterpart of updateRCCarrier, matching on the scene's id.
     */
    public void updateSceneCarrier(int SceneId, int carrier) {
		ContentValues cv = new ContentValues();

		cv.put("carrier", Integer.valueOf(carrier));
		
		String where = "id" + "=?";
		String tmp = String.format("%d", SceneId);
		String[] whereValue = { tmp };
		
		db.update("SCENE_MAIN", cv, where, whereValue);
	}    
	
	public int getComponentState(String tableName, int id) {
		// Checks sqlite_master first, so a table that does not exist yields 0 instead of an
		// exception from query.
		if(!isTableExist(tableName)) {
			return 0;
		}
		
		String where = "id" + "=?";
		String tmp = String.format("%d", id);
		String[] whereValue = { tmp };
		
		Cursor cur = db.query(tableName, new String[] { "state" }, where, whereValue, null, null, null);

		if(cur.moveToNext()) {
			int result = cur.getInt(cur.getColumnIndex("state"));
			
			cur.close();
			
			return result;
		}
		else {
			cur.close();
			
			return 0;
		}
	}
    
	//返回当前key表中第一条记录的study值
	public int getKeyStudy(String tableName) {
		// No WHERE clause and no ORDER BY, so the value comes from whichever row the query yields
		// first.
		Cursor cur = db.query(tableName, new String[] {"study"}, null, null, null, null, null);
		
		if(cur.moveToNext()) {
			int result = cur.getInt(cur.getColumnIndex("study"));
			
			cur.close();
			
			return result;
		}
		else {
			cur.close();
			
			return 0;
		}
	}
	
	/**
	 * Returns study for one key, or 0 when no key has this state.
	 */
	public int getKeyStudy(String tableName, int state) {
		String where = "state" + "=?";
		String tmp = String.format("%d", state);
		String[] whereValue = { tmp };
		
		Cursor cur = db.query(tableName, new String[] { "study" }, where, whereValue, null, null, null);

		if(cur.moveToNext()) {
			int result = cur.getInt(cur.getColumnIndex("study"));
			
			cur.close();
			
			return result;
		}
		else {
			cur.close();
			
			return 0;
		}
	}

	/**
	 * Reads SCENE_MAIN.study for one scene, or 0 when the id is unknown.
	 */
	public int getSceneStudy(int id) {
		String where = "id" + "=?";
		String tmp = String.format("%d", id);
		String[] whereValue = { tmp };
		
		Cursor cur = db.query("SCENE_MAIN", new String[] { "study" }, where, whereValue, null, null, null);

		if(cur.moveToNext()) {
			int result = cur.getInt(cur.getColumnIndex("study"));
			
			cur.close();
			
			return result;
		}
		else {
			cur.close();
			
			return 0;
		}
	}
	
	// count of the keys in the table whose study value is greater than 0
	public int isThisComponentStudied(String tableName) {
		String where = "study" + ">?";
		// The 0 is bound as the text "0", which SQLite's affinity turns back into a number before
		// comparing with study.
		String tmp = String.format("%d", Integer.valueOf(0));
		String[] whereValue = { tmp };
		
		// count(*) always gives exactly one row, so the loop assigns once; the result is a number,
		// not a flag, e.g. three keys with study above 0 give 3.
		Cursor cur = db.query(tableName, new String[] { "count(*)" }, where, whereValue, null, null, null);
		
		int result = 0;
		
		while(cur.moveToNext()) {
			result = cur.getInt(0);
		}
		cur.close();
		
		return result;
	}
	
	/**
	 * Reads only each step's metadata, not its data bytes; the code column is returned as type. No
	 * ORDER BY is given, so rows come in the order SQLite yields them.
	 */
	public List<SceneData> getAllSceneDataInfo(String tableName) {
		List<SceneData> result = new ArrayList<SceneData>();
		
		Cursor cur = db.query(tableName, new String[] {"id,delay,code,addr"}, null, null, null, null, null);
		
		while(cur.moveToNext()) {
			SceneData scene = new SceneData();
			
			scene.id = cur.getInt(cur.getColumnIndex("id"));
			scene.delay = cur.getInt(cur.getColumnIndex("delay"));
			scene.type = cur.getInt(cur.getColumnIndex("code"));
			scene.addr = cur.getInt(cur.getColumnIndex("addr"));
			
			result.add(scene);
		}
		
		cur.close();
		
		return result;
	}
	
	public List<SceneDataEx> getAllSceneElement(String tableName) {
		List<SceneDataEx> result = new ArrayList<SceneDataEx>();
		// data is read with getBlob because the insert methods store byte arrays. description is
		// NULL for steps written by the shorter insertToSceneData overloads, so it can come back
		// null.
		Cursor cur = db.query(tableName, new String[] {"id,delay,data,code,addr,description"}, null, null, null, null, null);
		
		while(cur.moveToNext()) {
			SceneDataEx scene = new SceneDataEx();
			
			scene.id = cur.getInt(cur.getColumnIndex("id"));
			scene.delay = cur.getInt(cur.getColumnIndex("delay"));
			scene.data = cur.getBlob(cur.getColumnIndex("data"));
			scene.type = cur.getInt(cur.getColumnIndex("code"));
			scene.addr = cur.getInt(cur.getColumnIndex("addr"));
			scene.description = cur.getString(cur.getColumnIndex("description"));
			result.add(scene);
		}
		
		cur.close();
		
		return result;
	}
	
	/**
	 * One extra value per row, in query order; after updateSceneStudyExtra all of them hold the
	 * same number.
	 */
	public List<Integer> getSceneStudyDataExtra(String tableName) {
		Cursor cur = db.query(tableName, new String[] {"extra"}, null, null, null, null, null);
		
		List<Integer> extra = new ArrayList<Integer>();
		
		while(cur.moveToNext()) {
			int result = cur.getInt(cur.getColumnIndex("extra"));
			
			extra.add(Integer.valueOf(result));
		}
		
		cur.close();
	
		return extra;
	}
	
	
	/**
	 * Returns one step's data bytes by id, or null when there is no such step.
	 */
	public byte[] getSceneIrData(String tableName, int id) {
		String where = "id" + "=?";
		String tmp = String.format("%d", id);
		String[] whereValue = { tmp };
		
		Cursor cur = db.query(tableName, new String[] {"data"}, where, whereValue, null, null, null);
		
		if(cur.moveToNext()) {
			byte[] result = cur.getBlob(cur.getColumnIndex("data"));
			
			cur.close();
			
			return result;
		}
		else {
			cur.close();
			
			return null;
		}
	}
	
	public byte[] getIrData(String tableName) {
		// Any exception, such as a missing table, is caught and gives null, just like an empty
		// table; only the first row is read.
		try {
			Cursor cur = db.query(tableName, new String[] {"data"}, null, null, null, null, null);
			
			if(cur.moveToNext()) {
				byte[] result = cur.getBlob(cur.getColumnIndex("data"));
				
				cur.close();
				
				return result;
			}
			else {
				cur.close();
				
				return null;
			}
		} catch(Exception e) {
			e.printStackTrace();
			
			return null;
		}
	}

	/**
	 * Counts sqlite_master entries of type table whose name equals the trimmed argument. The
	 * comparison is exact, so the name must match the spelling used at creation. A null name or
	 * any query error gives false.
	 */
	public boolean isTableExist(String dataTableName) {
		boolean exist = false;
		
		if(dataTableName != null) {
			try {
				String sql = "select count(*) as c from Sqlite_master  where type ='table' and name =? ";
				
				Cursor cur = db.rawQuery(sql, new String[] { dataTableName.trim() });
				
				if(cur.moveToNext()) {
					int count = cur.getInt(0);
					
					if(count > 0) {
						exist = true;
					}
				}
				
				cur.close();
			} catch(Exception e) {
			}
		}
		
		return exist;
	}
	
	/**
	 * Renames one rc; its icon, type and other columns keep their values.
	 */
	public void updateRC_MAIN(int id, String name) {
		ContentValues cv = new ContentValues();

		cv.put("name", name);

		String where = "id" + "=?";
		String tmp = String.format("%d", id);
		String[] whereValue = { tmp };

		db.update("RC_MAIN", cv, where, whereValue);
	}

	/**
	 * As in insertToRC_MAIN, carrier goes into the type column and slave into addr; pages and the
	 * carrier column are left unchanged.
	 */
	public void updateRC_MAIN(int id, String name, int icon, int carrier, byte slave, int extra, int theme, int order) {
		ContentValues cv = new ContentValues();
		
		cv.put("name", name);
		cv.put("icon", Integer.valueOf(icon));
		cv.put("type", Integer.valueOf(carrier));
		cv.put("addr", Byte.valueOf(slave));
		cv.put("extra", Integer.valueOf(extra));
		cv.put("theme", Integer.valueOf(theme));
		cv.put("rcOrder", Integer.valueOf(order));
		
		String where = "id" + "=?";
		String tmp = String.format("%d", id);
		String[] whereValue = { tmp };
		
		db.update("RC_MAIN", cv, where, whereValue);
	}

	/**
	 * Shorter form that leaves pages, extra, theme, rcOrder and the carrier column unchanged.
	 */
	public void updateRC_MAIN(int id, String name, int icon, int carrier, byte slave) {
		ContentValues cv = new ContentValues();

		cv.put("name", name);
		cv.put("icon", Integer.valueOf(icon));
		cv.put("type", Integer.valueOf(carrier));
		cv.put("addr", Byte.valueOf(slave));

		String where = "id" + "=?";
		String tmp = String.format("%d", id);
		String[] whereValue = { tmp };

		db.update("RC_MAIN", cv, where, whereValue);
	}
	
	/**
	 * Sets the page count of one rc; getPagesFromRC_MAIN reads it back.
	 */
	public void updateRC_MAINPages(int id, int pages) {
		ContentValues cv = new ContentValues();
		
		cv.put("pages", Integer.valueOf(pages));
		
		String where = "id" + "=?";
		String tmp = String.format("%d", id);
		String[] whereValue = { tmp };
		
		db.update("RC_MAIN", cv, where, whereValue);
	}

	/**
	 * Largest id now in SCENE_MAIN. AUTOINCREMENT never reuses an id, so after the highest scene
	 * is deleted the next scene's id is not this value plus one.
	 */
	public int getSceneMax() {
		Cursor cur = db.rawQuery("select max(" + "id" + ") from " + "SCENE_MAIN", null);
		cur.moveToFirst();
		int result = cur.getInt(0);
		cur.close();
		
		return result;
	}
	
	/**
	 * carrier is fixed to 0x7, as for rcs; the returned id is the largest scene id after the
	 * insert, i.e. the new scene's.
	 */
	public int insertToSCENE_MAIN(int icon, String name) {
		ContentValues cv = new ContentValues();
		cv.put("name", name);
		cv.put("icon", Integer.valueOf(icon));
		cv.put("carrier", Byte.valueOf((byte)(0x7)));
		db.insert("SCENE_MAIN", null, cv);
		
		Cursor cur = db.rawQuery("select max(" + "id" + ") from " + "SCENE_MAIN", null);
		cur.moveToFirst();
		int result = cur.getInt(0);
		cur.close();
		
		return result;
	}
	
	/**
	 * Adds a row rather than replacing one; getIrData reads only the first row the query yields,
	 * so a second insert into the same table is not what it returns.
	 */
	public void insertToData(String tableName, byte[] data) {
		ContentValues cv = new ContentValues();
		
		cv.put("data", data);
		
		db.insert(tableName, null, cv);
	}
	
	/**
	 * addr, code and extra take their default of 0, and description stays NULL.
	 */
	public void insertToSceneData(String tableName, byte[] sceneData, int delay) {
		ContentValues cv = new ContentValues();
		
		cv.put("data", sceneData);
		cv.put("delay", Integer.valueOf(delay));
		
		db.insert(tableName, null, cv);
	}
	
	/**
	 * Sets where the step goes (addr) and its code; extra stays 0 and description NULL.
	 */
	public void insertToSceneData(String tableName, byte[] sceneData, int delay, int type, int addr) {
		ContentValues cv = new ContentValues();
		
		cv.put("data", sceneData);
		cv.put("delay", Integer.valueOf(delay));
		cv.put("addr", Integer.valueOf(addr));
		cv.put("code", Integer.valueOf(type));
		
		db.insert(tableName, null, cv);
	}

	/**
	 * Full form that also writes extra and description; the Extra value is first logged under the
	 * tag "extra".
	 */
	public void insertToSceneData(String tableName, byte[] sceneData, int delay, int type, int addr, String description, int Extra) {
		ContentValues cv = new ContentValues();
		cv.put("data", sceneData);
		cv.put("delay", Integer.valueOf(delay));
		cv.put("addr", Integer.valueOf(addr));
		cv.put("code", Integer.valueOf(type));
		Log.i("extra","writer in extra"+Extra);
		cv.put("extra", Integer.valueOf(Extra));
		cv.put("description", description);
		db.insert(tableName, null, cv);
	}
	
	/**
	 * Renames one scene and leaves its icon unchanged.
	 */
	public void updateScene_MAIN(int id, String name) {
		ContentValues cv = new ContentValues();

		cv.put("name", name);

		String where = "id" + "=?";
		String tmp = String.format("%d", id);
		String[] whereValue = { tmp };

		db.update("SCENE_MAIN", cv, where, whereValue);
	}

	/**
	 * Changes the name and icon of one scene together.
	 */
	public void updateScene_MAIN(int id, String name, int icon) {
		ContentValues cv = new ContentValues();

		cv.put("name", name);
		cv.put("icon", Integer.valueOf(icon));

		String where = "id" + "=?";
		String tmp = String.format("%d", id);
		String[] whereValue = { tmp };

		db.update("SCENE_MAIN", cv, where, whereValue);
	}

	// update the real rect of a component in the component table
	// @param tableName the table of one component
	// @param id the id of the known record
	// @param realRect the new real rect of it
	public void updateComponentRect(String tableName, int id, Rect realRect) {
		// Only the real rect columns change; the l* layout rect stays as it was inserted.
		ContentValues cv = new ContentValues();

		cv.put("pleft", realRect.left);
		cv.put("ptop", realRect.top);
		cv.put("pright", realRect.right);
		cv.put("pbottom", realRect.bottom);

		String where = "id" + "=?";
		String tmp = String.format("%d", id);
		String[] whereValue = { tmp };

		db.update(tableName, cv, where, whereValue);
	}
	
	// update the vcount of the key in a key table
	// @param idStr the name of the key table
	// @param state the state of the key
	// @param count the new count
	public void updateKeyCount(String idStr, int state, int count) {
		// refreshKeyPos wraps pos at this value, so lowering it below the current pos sends the
		// next refresh back to 1; e.g. vcount 2 and pos 3 give pos 1.
		ContentValues cv = new ContentValues();

		cv.put("vcount", count);

		String where = "state" + "=?";
		String tmp = String.format("%d", state);
		String[] whereValue = { tmp };

		db.update(idStr, cv, where, whereValue);
	}

	// update the position of the key in a key table, it will search the specified table with the state value, as state is a primary key, we
	// will only update no more then one record
	// @param idStr the name of the key table
	// @param state the state of the key
	// @param pos the new position
	public void updateKeyPos(String idStr, int state, int pos) {
		ContentValues cv = new ContentValues();

		cv.put("pos", pos);

		String where = "state" + "=?";
		String tmp = String.format("%d", state);
		String[] whereValue = { tmp };

		db.update(idStr, cv, where, whereValue);
	}
	
	/**
	 * Sets img for one component by id; getComponentImgId reads it back.
	 */
	public void updateComponentImg(String tableName, int id, int imgId) {
		ContentValues cv = new ContentValues();

		cv.put("img", imgId);

		String where = "id" + "=?";
		String tmp = String.format("%d", id);
		String[] whereValue = { tmp };

		db.update(tableName, cv, where, whereValue);
	}
	
	/**
	 * pimg is NOT NULL, so a null name is rejected by the database.
	 */
	public void updateComponentPimg(String tableName, int id, String name) {
		ContentValues cv = new ContentValues();

		cv.put("pimg", name);

		String where = "id" + "=?";
		String tmp = String.format("%d", id);
		String[] whereValue = { tmp };

		db.update(tableName, cv, where, whereValue);
	}
	
	/**
	 * Moves one component to another page; deleteComponentByPage then treats it as part of that
	 * page.
	 */
	public void updateComponentPage(String tableName, int id, int page) {
		ContentValues cv = new ContentValues();

		cv.put("page", page);

		String where = "id" + "=?";
		String tmp = String.format("%d", id);
		String[] whereValue = { tmp };

		db.update(tableName, cv, where, whereValue);
	}

	/**
	 * Sets extra for one component by id; getComponentExtra reads it back.
	 */
	public void updateComponentExtra(String tableName, int id, int extra) {
		ContentValues cv = new ContentValues();

		cv.put("extra", extra);

		String where = "id" + "=?";
		String tmp = String.format("%d", id);
		String[] whereValue = { tmp };

		db.update(tableName, cv, where, whereValue);
	}
	
	//更新组件的状态
	public void updateComponentState(String tableName, int id, int state) {
		// A missing table returns without doing anything, matching getComponentState, which
		// returns 0 in that case.
		if(!isTableExist(tableName)) {
			return;
		}
		
		ContentValues cv = new ContentValues();

		cv.put("state", state);

		String where = "id" + "=?";
		String tmp = String.format("%d", id);
		String[] whereValue = { tmp };

		db.update(tableName, cv, where, whereValue);
	}
	
	//更新按键的学习状态
	public void updateKeyStudy(String tableName, int state, int study) {
		// Sets study for the one key with this state; isThisComponentStudied counts keys whose
		// study is above 0.
		ContentValues cv = new ContentValues();

		cv.put("study", study);

		String where = "state" + "=?";
		String tmp = String.format("%d", state);
		String[] whereValue = { tmp };

		db.update(tableName, cv, where, whereValue);
	}
	
	//更新SCENE_MAIN中场景的学习状态
	public void updateSceneStudy(int RC_MAIN_ID, int study) {
		// The parameter is a scene id; it is matched against SCENE_MAIN.id.
		ContentValues cv = new ContentValues();

		cv.put("study", study);

		String where = "id" + "=?";
		String tmp = String.format("%d", RC_MAIN_ID);
		String[] whereValue = { tmp };

		db.update("SCENE_MAIN", cv, where, whereValue);
	}
	
	//清除key表中所有按键的状态
	public void updateKeyForClear(String rcTable) {
		// Resets vcount, pos and study on every key of the table, keeping name, code and extra.
		ContentValues cv = new ContentValues();

		cv.put("vcount", 0);
		cv.put("pos", 0);
		cv.put("study", 0);
		
		db.update(rcTable, cv, null, null);
	}

	/**
	 * Same reset for only the key with this state.
	 */
	public void updateKeyForClear(String rcTable, int state) {
		ContentValues cv = new ContentValues();

		cv.put("vcount", 0);
		cv.put("pos", 0);
		cv.put("study", 0);
		
		String where = "state" + "=?";
		String tmp = String.format("%d", state);
		String[] whereValue = { tmp };
		
		db.update(rcTable, cv, where, whereValue);
	}
	
	// delete a record from the RC_MAIN, this method will not delete the tables of this rc
	// @param id the id of one rc in RC_MAIN
	public void deleteFromRC_MAIN(int id) {
		String where = "id" + " = ?";
		String tmp = String.format("%d", id);
		String[] whereValue = { tmp };

		db.delete("RC_MAIN", where, whereValue);
	}
	
	/**
	 * Removes the scene's row only; the scene's data table is dropped separately by
	 * deleteSCENEDATA.
	 */
	public void deleteFromSCENE_MAIN(int id) {
		String where = "id" + " = ?";
		String tmp = String.format("%d", id);
		String[] whereValue = { tmp };
		
		db.delete("SCENE_MAIN", where, whereValue);
	}
	
	public void deleteSCENEDATA(int id) {
		
		// DROP TABLE without IF EXISTS, so execSQL throws when the table is missing.
		db.execSQL("drop table SCENE_DATA_" + id);

	}
	
	/**
	 * Removes one device by id; if it was the chosen one, no device has choose = 1 afterwards.
	 */
	public void deleteDeviceList(int id) {
		String where = "id" + " = ?";
		String tmp = String.format("%d", id);
		String[] whereValue = { tmp };

		db.delete("DEVICE_LIST", where, whereValue);
	}
	
	/**
	 * Removes the slave with this address, its primary key.
	 */
	public void deleteSlaveList(int addr) {
		String where = "addr" + " = ?";
		String tmp = String.format("%d", addr);
		String[] whereValue = { tmp };

		db.delete("SLAVE_LIST", where, whereValue);
	}

	// drop table "RC_" + id, "KEY_" + id + "_xx" and "DATA_" + id + "_xx"
	// @param id the id of the existing table
	public void deleteRC(int id) {
		// firstly delete the rc table
		db.execSQL("drop table RC_" + id);
		
		// get all the tables with the rc id in their names, we need to delete all of them
		String where = "select name from Sqlite_master  where type ='table' and (name like 'KEY\\_" + id + "\\_%' escape '\\' or name " +
				"like 'DATA\\_" + id + "\\_%' escape '\\')";
		
		// In LIKE, _ matches any single character, so each underscore is escaped with a backslash;
		// for id 5 the pattern matches KEY_5_3 and DATA_5_10 but not KEY_50_1, which an unescaped
		// pattern would also have matched.
		Cursor cur = db.rawQuery(where, null);

		while(cur.moveToNext()) {
			String tableName = cur.getString(cur.getColumnIndex("name"));
			
			db.execSQL("drop table " + tableName);
		}
		
		cur.close();
	}
	
	public void deleteAllDeviceList() {
		// Empties DEVICE_LIST; AUTOINCREMENT keeps counting, so later devices do not reuse the old
		// ids.
		db.delete("DEVICE_LIST", null, null);
	}
	
	// drop all tables whose name starts with the given prefix
	// @param rc_id the prefix of the table names, '\' is the escape character
	public void deleteRCDATA(String rc_id) {
		String where = "select name from Sqlite_master  where type ='table' and (name like ? escape '\\')";
		
		// Only % is appended, so underscores in the prefix still act as wildcards unless the
		// caller escapes them as \_, e.g. the prefix KEY\_5\_ drops KEY_5_1 and KEY_5_2 and
		// nothing else.
		Cursor cur = db.rawQuery(where, new String[] { rc_id + "%" });

		while(cur.moveToNext()) {
			String tableName = cur.getString(cur.getColumnIndex("name"));
			
			db.execSQL("drop table " + tableName);
		}
		
		cur.close();
	}
	
	/**
	 * Drops the named table without IF EXISTS, so a missing table makes execSQL throw.
	 */
	public void deleteATable(String tableName) {
		db.execSQL("drop table " + tableName);
	}

	// delete a record from a component table, the tables behind it are not dropped
	// @param tableName the name of the component table
	// @param idInTable the id of the element in this component table need to be removed
	public void deleteComponent(String tableName, int idInTable) {
		String where = "id" + " = ?";
		String tmp = String.format("%d", idInTable);
		String[] whereValue = { tmp };
		
		db.delete(tableName, where, whereValue);
	}
	
	/**
	 * Removes every component on that page; the other rows keep their ids and page numbers, so
	 * higher pages are not renumbered.
	 */
	public void deleteComponentByPage(String tableName, int page) {
		String where = "page" + " = ?";
		String tmp = String.format("%d", page);
		String[] whereValue = { tmp };
		
		db.delete(tableName, where, whereValue);
	}
	
	// get all the records of RC_MAIN, ordered by rcOrder and id
	// @return a list of LeftItemData objects, one for each rc
	public List<LeftItemData> getAllFromRC_MAIN() {
	    
		List<LeftItemData> result = new ArrayList<LeftItemData>();
		Cursor cur = db.query("RC_MAIN", new String[] { "id", "name", "icon", "type", "pages", 
				"addr", "extra", "theme", "rcOrder"}, null, null, null, null, "rcOrder" + "," + "id");
		
		while(cur.moveToNext()) {
			
			String name = cur.getString(cur.getColumnIndex("name"));
			int id = cur.getInt(cur.getColumnIndex("id"));
			int icon = cur.getInt(cur.getColumnIndex("icon"));
			int type = cur.getInt(cur.getColumnIndex("type"));
			int pages = cur.getInt(cur.getColumnIndex("pages"));
			int slaveAddr = cur.getInt(cur.getColumnIndex("addr"));
			int bg = cur.getInt(cur.getColumnIndex("extra"));
			int theme = cur.getInt(cur.getColumnIndex("theme"));
			int order = cur.getInt(cur.getColumnIndex("rcOrder"));
			
			// addr is cast back to byte, so a stored -56 comes back as the byte -56. The type
			// column, which holds the carrier argument given at insert time, goes into
			// LeftItemData's type slot.
			LeftItemData itemData = new LeftItemData(id, type, icon, name, pages, (byte)slaveAddr, bg, theme, order);
			result.add(itemData);
		}
		
		cur.close();
		
		return result;
	}
	
	/**
	 * Returns null when no rc has this id.
	 */
	public LeftItemData getOneFromRC_MAIN(int idInput) {
		
		String where = "id" + "=?";
		String tmp = String.format("%d", idInput);
		String[] whereValue = { tmp };
		
		Cursor cur = db.query("RC_MAIN", new String[] { "id", "name", "icon", "type", "pages", 
				"addr", "extra", "theme", "rcOrder" }, where, whereValue, null, null, null);
		
		if(cur.moveToNext()) {
			String name = cur.getString(cur.getColumnIndex("name"));
			int id = cur.getInt(cur.getColumnIndex("id"));
			int icon = cur.getInt(cur.getColumnIndex("icon"));
			int type = cur.getInt(cur.getColumnIndex("type"));
			int pages = cur.getInt(cur.getColumnIndex("pages"));
			int slaveAddr = cur.getInt(cur.getColumnIndex("addr"));
			int extra = cur.getInt(cur.getColumnIndex("extra"));
			int theme = cur.getInt(cur.getColumnIndex("theme"));
			int order = cur.getInt(cur.getColumnIndex("rcOrder"));
			
			LeftItemData itemData = new LeftItemData(id, type, icon, name, pages, (byte)slaveAddr, extra, theme, order);
			cur.close();
			
			return itemData;
		}
		else {
			cur.close();
			
			return null;
		}
	}
	
	/**
	 * Names are not unique in RC_MAIN, so with duplicates the first row the query yields wins;
	 * isRCExist tells how many rcs share a name.
	 */
	public LeftItemData getOneFromRC_MAIN(String nameInput) {
		
		String where = "name" + "=?";
		String tmp = nameInput;
		String[] whereValue = { tmp };
		
		Cursor cur = db.query("RC_MAIN", new String[] { "id", "name", "icon", "type", "pages", 
				"addr", "extra", "theme", "rcOrder" }, where, whereValue, null, null, null);
		
		if(cur.moveToNext()) {
			String name = cur.getString(cur.getColumnIndex("name"));
			int id = cur.getInt(cur.getColumnIndex("id"));
			int icon = cur.getInt(cur.getColumnIndex("icon"));
			int type = cur.getInt(cur.getColumnIndex("type"));
			int pages = cur.getInt(cur.getColumnIndex("pages"));
			int slaveAddr = cur.getInt(cur.getColumnIndex("addr"));
			int extra = cur.getInt(cur.getColumnIndex("extra"));
			int theme = cur.getInt(cur.getColumnIndex("theme"));
			int order = cur.getInt(cur.getColumnIndex("rcOrder"));
			
			LeftItemData itemData = new LeftItemData(id, type, icon, name, pages, (byte)slaveAddr, extra, theme, order);
			cur.close();
			
			return itemData;
		}
		else {
			cur.close();
			
			return null;
		}
	}

	// get the first record of RC_MAIN
	public LeftItemData getOneFromRC_MAIN() {
		// No ORDER BY here, unlike getAllFromRC_MAIN, so this first row need not be the first one
		// in rcOrder.
		Cursor cur = db.query("RC_MAIN", new String[] { "id", "name", "icon", "type", "pages", 
				"addr", "extra", "theme", "rcOrder" }, null, null, null, null, null);
		
		if(cur.moveToNext()) {
			String name = cur.getString(cur.getColumnIndex("name"));
			int id = cur.getInt(cur.getColumnIndex("id"));
			int icon = cur.getInt(cur.getColumnIndex("icon"));
			int type = cur.getInt(cur.getColumnIndex("type"));
			int pages = cur.getInt(cur.getColumnIndex("pages"));
			int slaveAddr = cur.getInt(cur.getColumnIndex("addr"));
			int extra = cur.getInt(cur.getColumnIndex("extra"));
			int theme = cur.getInt(cur.getColumnIndex("theme"));
			int order = cur.getInt(cur.getColumnIndex("rcOrder"));
			
			LeftItemData itemData = new LeftItemData(id, type, icon, name, pages, (byte)slaveAddr, extra, theme, order);
			cur.close();
			
			return itemData;
		}
		else {
			cur.close();
			
			return null;
		}
	}
	
	public DeviceElement getOneFromSlaveList(byte addrInput) {
		
		String where = "addr" + "=?";
		// The byte is formatted as its signed decimal value, e.g. (byte)0xC8 becomes "-56", so it
		// matches rows whose addr was stored with that same signed value.
		String tmp = String.format("%d", addrInput);
		String[] whereValue = { tmp };
		
		Cursor cur = db.query("SLAVE_LIST", new String[] { "addr", "name", "type", "passwd",
				"lock", "extra" }, where, whereValue, null, null, null);
		
		if(cur.moveToNext()) {
			DeviceElement itemData = new DeviceElement();
			
			itemData.name = cur.getString(cur.getColumnIndex("name"));
			itemData.addr = (byte) cur.getInt(cur.getColumnIndex("addr"));
			itemData.type = (byte) cur.getInt(cur.getColumnIndex("type"));
			itemData.passwd = cur.getInt(cur.getColumnIndex("passwd"));
			itemData.extraInfo = (byte) cur.getInt(cur.getColumnIndex("extra"));
			int lock = cur.getInt(cur.getColumnIndex("lock"));
			// Any lock value above 0 counts as locked.
			itemData.lock = (lock > 0 ? true : false);

			cur.close();
			
			return itemData;
		}
		else {
			cur.close();
			
			return null;
		}
	}
	
	/**
	 * Reads only id, name and icon, with no ORDER BY, so scenes come in the order SQLite yields
	 * them.
	 */
	public List<RightItemData> getAllFromSCENE_MAIN() {
		List<RightItemData> result = new ArrayList<RightItemData>();
		
		Cursor cur = db.query("SCENE_MAIN", new String[] { "id", "name", "icon" }, null,
				null, null, null, null);
		
		while(cur.moveToNext()) {
			String name = cur.getString(cur.getColumnIndex("name"));
			int id = cur.getInt(cur.getColumnIndex("id"));
			int icon = cur.getInt(cur.getColumnIndex("icon"));
			
			RightItemData itemData = new RightItemData(id, icon, name);
			result.add(itemData);
		}
		
		cur.close();
		
		return result;
	}

	/**
	 * pimg is not read here; getComponentPImg fetches it separately. The state column becomes
	 * viewState.
	 */
	public List<ComponentData> getAllFromComponentTable(String tableName) {
	    
		List<ComponentData> result = new ArrayList<ComponentData>();
		Cursor cur = db.query(tableName, new String[] { "id", "type", "lleft", "ltop", "lright",
				"lbottom", "pleft", "ptop", "pright", "pbottom", "page", "state",
				"img", "extra"}, null, null, null, null, null);
		
		while(cur.moveToNext()) {
			ComponentData component = new ComponentData();
			component.id = cur.getInt(cur.getColumnIndex("id"));
			component.type = cur.getInt(cur.getColumnIndex("type"));
			component.lrect = new Rect(cur.getInt(cur.getColumnIndex("lleft")), cur.getInt(cur.getColumnIndex("ltop")),
					cur.getInt(cur.getColumnIndex("lright")), cur.getInt(cur.getColumnIndex("lbottom")));
			component.prect = new Rect(cur.getInt(cur.getColumnIndex("pleft")), cur.getInt(cur.getColumnIndex("ptop")),
					cur.getInt(cur.getColumnIndex("pright")), cur.getInt(cur.getColumnIndex("pbottom")));
			component.page = cur.getInt(cur.getColumnIndex("page"));
			component.viewState = cur.getInt(cur.getColumnIndex("state"));
			component.img = cur.getInt(cur.getColumnIndex("img"));
			component.extra = cur.getInt(cur.getColumnIndex("extra"));
			

			result.add(component);
		}
		
		cur.close();
		
		return result;
	}
	
	/**
	 * Returns the stored page count, or 0 when the id is unknown.
	 */
	public int getPagesFromRC_MAIN(int id) {
		String where = "id" + "=?";
		String tmp = String.format("%d", id);
		String[] whereValue = { tmp };
		
		Cursor cur = db.query("RC_MAIN", new String[] {"pages"}, where, whereValue, null, null, null);
		if(cur.moveToNext()) {
			int result = cur.getInt(cur.getColumnIndex("pages"));
			
			cur.close();
			
			return result;
		}
		else {
			cur.close();
			
			return 0;
		}
	}
	
	public KeyData getOneRecordFromKey(String key_table, int state) {
	   
		String where = "state" + "=?";
		String tmp = String.format("%d", state);
		String[] whereValue = { tmp };

		Cursor cur = db.query(key_table, new String[] { "state", "name", "vcount", "pos", "study" }, where, whereValue,
				null, null, null);
		// A KeyData is returned in every case; when no key matches, its fields keep the values its
		// constructor gives them, so callers cannot test for null. Since state is the primary key,
		// the loop runs at most once.
		KeyData result = new KeyData();
	
		while(cur.moveToNext()) {
			result.name = cur.getString(cur.getColumnIndex("name"));
			result.state = cur.getInt(cur.getColumnIndex("state"));
			result.vcount = cur.getInt(cur.getColumnIndex("vcount"));
			result.pos = cur.getInt(cur.getColumnIndex("pos"));
			result.study = cur.getInt(cur.getColumnIndex("study"));
		}
		
		cur.close();
		
		return result;
	}

	// get all the records of a key table, created by the createKeyTable method
	// @return a list of KeyData objects, one for each key in the table
	public List<KeyData> getAllRcKey(String KEY_TABLE_NAME) {
		
		List<KeyData> result = new ArrayList<KeyData>();
		// code is not read into KeyData here; getKeyDataType reads it per key.
		Cursor cur = db.query(KEY_TABLE_NAME, new String[] { "state", "name", "vcount", "pos", "study", "extra"}, null,
				null, null, null, null);
		

		while(cur.moveToNext()) {
			KeyData data = new KeyData();

			data.name = cur.getString(cur.getColumnIndex("name"));
			data.state = cur.getInt(cur.getColumnIndex("state"));
			data.vcount = cur.getInt(cur.getColumnIndex("vcount"));
			data.pos = cur.getInt(cur.getColumnIndex("pos"));
			data.study = cur.getInt(cur.getColumnIndex("study"));
			data.extra = cur.getInt(cur.getColumnIndex("extra"));

			result.add(data);
		}
		
		cur.close();
	
		return result;
	}
	
	public DeviceData getCheckRecordFromDevieList() {
		
		String where = "choose" + "=?";
		String tmp = String.format("%d", 1);
		String[] whereValue = { tmp };
		
		Cursor cur = db.query("DEVICE_LIST", new String[] { "id", "name", "key", "mac" },
				where, whereValue, null, null, null);
		
		// Unlike getChooseFromDevieList, this never returns null: with no chosen device the new
		// DeviceData comes back unfilled. choose and passwd are not read.
		DeviceData result = new DeviceData();
		
		if(cur.moveToNext()) {
			result.key = cur.getString(cur.getColumnIndex("key"));
			result.mac = cur.getString(cur.getColumnIndex("mac"));

			result.id = cur.getInt(cur.getColumnIndex("id"));
			result.name = cur.getString(cur.getColumnIndex("name"));
		}

		cur.close();
		
		return result;
	}
	
	public List<DeviceData> getAllFromDevieList() {
		
		// Every device with all its stored fields, in query order.
		List<DeviceData> result = new ArrayList<DeviceData>();
		
		Cursor cur = db.query("DEVICE_LIST", new String[] { "id", "name", "key", "mac", 
				"choose", "passwd" }, null, null, null, null, null);
		
		while(cur.moveToNext()) {
			DeviceData data = new DeviceData();
			
			data.key = cur.getString(cur.getColumnIndex("key"));
			data.mac = cur.getString(cur.getColumnIndex("mac"));
			data.id = cur.getInt(cur.getColumnIndex("id"));
			data.choose = cur.getInt(cur.getColumnIndex("choose"));
			data.name = cur.getString(cur.getColumnIndex("name"));
			data.passwd = cur.getInt(cur.getColumnIndex("passwd"));

			result.add(data);
		}
		
		cur.close();
		
		return result;
	}
	
	public DeviceData getChooseFromDevieList() {
		String where = "choose" + "=?";
		String tmp = String.format("%d", 1);
		String[] whereValue = { tmp };
		
		Cursor cur = db.query("DEVICE_LIST", new String[] { "id", "name", "key", "mac", 
				"choose", "passwd" }, where, whereValue,
				null, null, null);
		
		// Returns the first row with choose = 1, or null when no device is chosen.
		if(cur.moveToNext()) {
			DeviceData result = new DeviceData();
			
			result.key = cur.getString(cur.getColumnIndex("key"));
			result.mac = cur.getString(cur.getColumnIndex("mac"));
			result.id = cur.getInt(cur.getColumnIndex("id"));
			result.choose = cur.getInt(cur.getColumnIndex("choose"));
			result.name = cur.getString(cur.getColumnIndex("name"));
			result.passwd = cur.getInt(cur.getColumnIndex("passwd"));
			
			cur.close();
			
			return result;
		}
		else {
			cur.close();
			
			return null;
		}
		
	}
	
	public List<SetTimerData> getAllFromAlarmData() {
		List<SetTimerData> result = new ArrayList<SetTimerData>();
		
		Cursor cur = db.query("ALARM_DATA", new String[] {"id", "sum", "altern", 
				"alarm", "time", "name"}, null, null, null, null, null);
		
		while(cur.moveToNext()) {
			SetTimerData data = new SetTimerData();
			
			// The byte casts keep the low 8 bits of each stored value.
			data.timerID = (byte) cur.getInt(cur.getColumnIndex("id"));
			data.timerOpen = (byte) cur.getInt(cur.getColumnIndex("altern"));
			data.timerDays = (byte) cur.getInt(cur.getColumnIndex("alarm"));
			int time = cur.getInt(cur.getColumnIndex("time"));
			
			// Integer division splits the stored minutes, e.g. time 450 gives hour 7 and minute
			// 450 - 420 = 30.
			data.timerHour = (byte) (time / 60);
			data.timerMinute = (byte) (time - (data.timerHour * 60));
			
			try {
				// UTF-8 is always available in Java, so the catch branch is not reached in
				// practice; name is NOT NULL, so getString has text to encode.
				data.timerNameBytes = cur.getString(cur.getColumnIndex("name")).getBytes("UTF-8");
			} catch(UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			result.add(data);
		}
		
		cur.close();
		
		return result;
	}
	
	/**
	 * Removes one timer by its caller-given id.
	 */
	public void deleteAlarmData(int id) {
		String where = "id" + " = ?";
		String tmp = String.format("%d", id);
		String[] whereValue = { tmp };

		db.delete("ALARM_DATA", where, whereValue);
	}
	/**
	 * Removes every timer; ALARM_DATA has no AUTOINCREMENT, so ids can be reused afterwards.
	 */
	public void deleteAlarmData() {
		db.delete("ALARM_DATA", null, null);
	}
	
	public void insertToAlarmDataFaster(List<SetTimerData> datas) {
		// All inserts share one transaction, so the batch is committed once. An exception inside
		// the loop skips setTransactionSuccessful, and endTransaction in the finally block then
		// rolls back the whole batch.
		db.beginTransaction();
		
		try {
			for(int i = 0; i < datas.size(); i++) {
				SetTimerData data = datas.get(i);
				
				// insert to the alarm data table
				ContentValues cv = new ContentValues();

				cv.put("id", Byte.valueOf(data.timerID));
				cv.put("altern", Byte.valueOf(data.timerOpen));
				cv.put("alarm", Byte.valueOf(data.timerDays));
				// Packs hour and minute into minutes, e.g. 7 and 30 give 7 * 60 + 30 = 450; the
				// byte fields are widened to int before the multiply, so the sum is not limited to
				// a byte.
				cv.put("time", Integer.valueOf(data.timerHour * 60 + data.timerMinute));
				
				try {
					cv.put("name", new String(data.timerNameBytes, "UTF-8"));
				} catch(UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				

				db.insert("ALARM_DATA", null, cv);
			}
			
			db.setTransactionSuccessful();
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * Single-row version of insertToAlarmDataFaster, without its own transaction.
	 */
	public void insertToAlarmData(SetTimerData data) {
		ContentValues cv = new ContentValues();

		cv.put("id", Byte.valueOf(data.timerID));
		cv.put("altern", Byte.valueOf(data.timerOpen));
		cv.put("alarm", Byte.valueOf(data.timerDays));
		cv.put("time", Integer.valueOf(data.timerHour * 60 + data.timerMinute));
		
		try {
			cv.put("name", new String(data.timerNameBytes, "UTF-8"));
		} catch(UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		db.insert("ALARM_DATA", null, cv);
	}
	
	/**
	 * Every slave in query order, with lock turned into a boolean and addr, type and extra cast to
	 * byte.
	 */
	public List<DeviceElement> getAllFromSlaveList() {
		
		List<DeviceElement> result = new ArrayList<DeviceElement>();
		
		Cursor cur = db.query("SLAVE_LIST", new String[] { "addr", "name", "type",
				"passwd", "lock", "extra" }, null, null, null, null, null);
		
		while(cur.moveToNext()) {
			DeviceElement data = new DeviceElement();
			
			data.addr = (byte) cur.getInt(cur.getColumnIndex("addr"));
			data.type = (byte) cur.getInt(cur.getColumnIndex("type"));
			data.name = cur.getString(cur.getColumnIndex("name"));
			data.passwd = cur.getInt(cur.getColumnIndex("passwd"));
			data.extraInfo = (byte) cur.getInt(cur.getColumnIndex("extra"));
			int lock = cur.getInt(cur.getColumnIndex("lock"));
			data.lock = (lock > 0 ? true : false);

			result.add(data);
		}
		
		cur.close();
		
		return result;
	}
	
	/**
	 * Returns the slave's name, or null when no slave has this address.
	 */
	public String getNameFromSlaveList(int addr) {
		String where = "addr" + "=?";
		String tmp = String.format("%d", addr);
		String[] whereValue = { tmp };
		
		Cursor cur = db.query("SLAVE_LIST", new String[] {"name"}, where, whereValue, null, null, null);
		
		if(cur.moveToNext()) {
			String result = cur.getString(cur.getColumnIndex("name"));
			
			cur.close();
			
			return result;
		}
		else {
			cur.close();
			
			return null;
		}
	}
	
	/**
	 * Every new device is named "blank" until updateDeviceName; choose is stored as given without
	 * resetting other rows. The returned id is the largest in DEVICE_LIST after the insert.
	 */
	public int insertToDeviceList(String key, String mac, int choose, int passwd) {
		  
		ContentValues cv = new ContentValues();
		cv.put("key", key);
		cv.put("mac", mac);
		cv.put("choose", Integer.valueOf(choose));
		cv.put("name", "blank");
		cv.put("passwd", Integer.valueOf(passwd));
		db.insert("DEVICE_LIST", null, cv);
		
		Cursor cur = db.rawQuery("select max(" + "id" + ") from " + "DEVICE_LIST", null);
		cur.moveToFirst();
		int result = cur.getInt(0);
		cur.close();
		
		return result;
	}
	
	// insert the slave only when no record with this addr exists yet
	public boolean insertToSlaveList(int addr, String name, int type, int passwd, int lock, int extra) {
		boolean result = false;
		
		ContentValues cv = new ContentValues();
		
		cv.put("addr", Integer.valueOf(addr));
		cv.put("name", name);
		cv.put("type", Integer.valueOf(type));
		cv.put("passwd", Integer.valueOf(passwd));
		cv.put("lock", Integer.valueOf(lock));
		cv.put("extra", Integer.valueOf(extra));
		
		// addr is an int, so it is spliced into the SQL as decimal digits instead of being bound.
		Cursor cur = db.rawQuery("SELECT count(*) FROM " + "SLAVE_LIST" + " where " + "addr" + "=" + addr, null);
		int count = 0;
		
		while(cur.moveToNext()) {
			count = cur.getInt(0);
		}
		
		cur.close();
		
		// Because addr is the primary key, the count is 0 or 1; with 1 the existing row is left as
		// is and false is returned, otherwise the insert runs and true is returned.
		if(count != 1) {
			db.insert("SLAVE_LIST", null, cv);
			result = true;
		}
		
		return result;
	}
	
	// mark only the device with the given id as chosen
	public void updateCheckForDeviceList(int id) {
		ContentValues cv = new ContentValues();

		// First clears choose on every row, then sets it on this id; if the id does not exist, no
		// device ends up chosen.
		cv.put("choose", Integer.valueOf(0));

		db.update("DEVICE_LIST", cv, null, null);
		
		cv = new ContentValues();
		
		cv.put("choose", Integer.valueOf(1));
		
		String where = "id" + "=?";
		String tmp = String.format("%d", id);
		String[] whereValue = { tmp };
		
		db.update("DEVICE_LIST", cv, where, whereValue);
	}
	
	/**
	 * count(*) yields one row, so the loop assigns once and an empty list gives 0.
	 */
	public int getDeviceListCount() {
		Cursor cur = db.rawQuery("SELECT count(*) FROM " + "DEVICE_LIST", null);
		int count = 0;
		
		while(cur.moveToNext()) {
			count = cur.getInt(0);
		}
		
		cur.close();
		
		return count;
	}

	/**
	 * Returns how many rcs have exactly this name, so 0 means the name is free and any positive
	 * number means it is taken.
	 */
	public int isRCExist(String name) {
		Cursor cur = db.query("RC_MAIN", new String[] { "count(*)" }, "name" + "=?", new String[] { name }, null, null,
				null);
		int result = 0;
		
		while(cur.moveToNext()) {
			result = cur.getInt(0);
		}
		
		cur.close();
		
		return result;
	}
	
	/**
	 * Number of devices with choose = 1; updateDeviceChoose and insertToDeviceList can make this
	 * larger than 1.
	 */
	public int getChooseDeviceCount() {
		String where = "choose" + "=?";
		String tmp = String.format("%d", 1);
		String[] whereValue = { tmp };
		
		Cursor cur = db.query("DEVICE_LIST", new String[] { "count(*)" }, where, whereValue, null, null, null);
		int result = 0;
		
		while(cur.moveToNext()) {
			result = cur.getInt(0);
		}

		cur.close();
		
		return result;
	}

	/**
	 * Number of scenes with exactly this name.
	 */
	public int isSceneExist(String name) {
		Cursor cur = db.query("SCENE_MAIN", new String[] { "count(*)" }, "name" + "=?", new String[] { name }, null,
				null, null);
		int result = 0;
		
		while(cur.moveToNext()) {
			result = cur.getInt(0);
		}
		
		cur.close();
		
		return result;
	}
	
	/**
	 * Number of devices whose key equals the argument, found through the key index.
	 */
	public int isKeyInDeviceList(String key) {
		Cursor cur = db.query("DEVICE_LIST", new String[] {"count(*)"}, "key" + "=?", new String[] {key}, null, null, null);
		int result = 0;
		
		while(cur.moveToNext()) {
			result = cur.getInt(0);
		}
		
		cur.close();
		
		return result;
	}
	
	public boolean checkColumnExist(String tableName, String columnName) {
		boolean result = false;
		Cursor cursor = null;
		try {
			// LIMIT 0 returns no rows, but the cursor still carries the column names that
			// getColumnIndex searches; a missing table throws inside the try and leaves the result
			// false.
			cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0;", null);
			if(cursor != null && cursor.getColumnIndex(columnName) != -1) {
				result = true;
			}
			else {
				result = false;
			}
		} catch(Exception e) {
		} finally {
			if(null != cursor && !cursor.isClosed()) {
				cursor.close();
			}
		}
		
		return result;
	}
	
	/**
	 * Like addIntColumn, but the column is declared INTEGER instead of INTEGER UNSIGNED; it also
	 * always returns true.
	 */
	public boolean addColumn1(String tableName, String columnName) {
		boolean result = true;
		db.execSQL("ALTER TABLE " + tableName + " ADD " + columnName + " INTEGER NOT NULL DEFAULT '0';");
		return result;
	}
	/**
	 * Adds a nullable VARCHAR(40) column, so existing rows get NULL in it; always returns true.
	 */
	public boolean addColumn(String tableName, String columnName) {
		boolean result = true;
		db.execSQL("ALTER TABLE " + tableName + " ADD " + columnName + " VARCHAR(40);");
		return result;
	}
}
