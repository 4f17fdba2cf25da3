/*
 * Holds the shared SQLite handle and the _id key name that CacheDBAdapter queries through.
 */
package com.sec.android.app.b2b.edu.smartschool.commonlib.net.database;

import android.database.sqlite.SQLiteDatabase;

public abstract class CacheDBBase {
	public static final int KEY_COLUMN = 0;
	public static final String KEY_ID = "_id";
	
	public SQLiteDatabase db;
}
