/*
 * Opens the database through SQLiteOpenHelper and creates the remind table on first open.
 */
package com.renbenix.obtenix.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's SQLite database; one file per name. It holds the remind table of remote-setting
 * timers, whose columns are in the order the rows are inserted. The last column is the row id:
 * inserting null there numbers the rows in insertion order.
 */
public class DBService extends SQLiteOpenHelper {

	/**
	 * While this stays at 1, onUpgrade never runs. Raising it with the empty onUpgrade leaves an
	 * existing table as it is.
	 */
	private static final int DB_VERSION = 1;

	public DBService(Context context, String dbName) {
		super(context, dbName, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Inserts that give values by position depend on this column order; seven values and then
		// null fill one row.
		db.execSQL("CREATE TABLE IF NOT EXISTS remind (type INTEGER, mms TEXT, period TEXT, "
				+ "delay INTEGER, weeks TEXT, enable INTEGER, name TEXT, "
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Both overloads open or reuse the writable database; closing the helper is the caller's job.
	 */
	public void execSQL(String sql) {
		getWritableDatabase().execSQL(sql);
	}

	public void execSQL(String sql, Object[] bindArgs) {
		getWritableDatabase().execSQL(sql, bindArgs);
	}
}
