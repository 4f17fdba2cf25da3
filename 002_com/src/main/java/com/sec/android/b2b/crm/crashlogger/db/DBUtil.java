/*
 * Wraps a DatabaseHelper for "crashdata.db". openConnection builds a new helper and returns its
 * writable database, or null when opening throws SQLiteException, and close releases the helper.
 */
package com.sec.android.b2b.crm.crashlogger.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

public class DBUtil {

    protected static final int DATABASE_VERSION = 1;

    public static final String DATABASE_NAME = "crashdata.db";

    public Context context;

    private SQLiteDatabase db;

    private DatabaseHelper dbOpenHelper;

    private static final String TAG = DBUtil.class.getSimpleName();

    public DBUtil(Context ctx) {
        this.context = ctx;
        this.db = null;
        
    }

    public SQLiteDatabase openConnection() {

        try {
            DBUtil.this.dbOpenHelper = new DatabaseHelper(DBUtil.this.context);
            if (dbOpenHelper != null) {
              
                DBUtil.this.db = DBUtil.this.dbOpenHelper.getWritableDatabase();
            }
        } catch (SQLiteException exp) {
            exp.printStackTrace();
        }
        return this.db;
    }

    /**
     * Does nothing if openConnection was never called, since the helper is still null.
     */
    public void close() {
        if (this.dbOpenHelper != null) {
        	
            this.dbOpenHelper.close();
            this.db = null;
        }
     }

 
}
