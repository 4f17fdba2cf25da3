package com.sec.android.app.b2b.edu.smartschool.commonlib.net.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Creates the response cache tables of CacheDBAdapter, and on a version change drops and
 * creates them again (the cache holds nothing that cannot be fetched again).
 */
public class CacheDBHelper extends SQLiteOpenHelper {
	private static final String TAG = "CacheDBHelper";

	public CacheDBHelper(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CacheDBAdapter.CACHE_DATABASE_CREATE);
		db.execSQL(CacheDBAdapter.CACHE_BYTE_DATABASE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d(TAG, "onUpgrade " + oldVersion + " -> " + newVersion);
		db.execSQL("DROP TABLE IF EXISTS " + CacheDBAdapter.CACHE_DATABASE_TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + CacheDBAdapter.CACHE_BYTE_DATABASE_TABLE);
		onCreate(db);
	}
}
