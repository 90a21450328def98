/*
 * Stand-in for SQLCipher's net.sqlcipher.database.SQLiteDatabaseHook, because the served SQLCipher
 * ships only Android native libraries (no JVM build) and needs androidx.sqlite, which Maven Central
 * does not serve. Written from its callers (util.DatabaseHook, DBHelper, IMGDBHelper): the two
 * calls SQLiteDatabase.openOrCreateDatabase makes around keying the database.
 */
package net.sqlcipher.database;

public interface SQLiteDatabaseHook {

	/** Called on the newly opened database before the passphrase is applied. */
	void preKey(SQLiteDatabase database);

	/** Called once the passphrase has been applied, before the database is handed to the caller. */
	void postKey(SQLiteDatabase database);
}
