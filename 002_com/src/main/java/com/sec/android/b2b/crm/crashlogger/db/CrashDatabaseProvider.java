/*
 * Exposes three SQLite tables, crash_details, event_details and sslog_details, through a content
 * provider whose single path segment names the table. A static UriMatcher turns each incoming URI
 * into one of three codes, and each data operation switches on that code to pick its table,
 * rejecting any other URI with an exception. onCreate must run first, because it builds the
 * DatabaseHelper that every other method reads from. Delete, insert and update notify observers of
 * the affected URI, and query registers its cursor for those notifications. Bulk insert is
 * accepted only for sslog_details and runs as one transaction over a precompiled statement.
 */
package com.sec.android.b2b.crm.crashlogger.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.util.Log;

import com.sec.android.b2b.crm.Constants;

public class CrashDatabaseProvider extends ContentProvider {

    private static final int CRASHDATA_DETAILS = 1;
    private static final int EVENTDATA_DETAILS = 2;
    private static final int SSLOG_DETAILS = 3;
    /**
     * Unmatched URIs yield -1, which falls into each switch's default branch.
     */
    private static final UriMatcher sUriMatcher = new UriMatcher(-1);
    /**
     * Null until onCreate runs; shared by all queries and writes.
     */
    private DatabaseHelper mDbHelper;

    static {
        // Only these exact paths match, so a URI with an extra segment such as crash_details/5
        // yields -1 and is rejected.
        sUriMatcher.addURI("com.sec.android.b2b.crm.crashlogger.db.crashDatabaseProvider", "crash_details", CRASHDATA_DETAILS);
        sUriMatcher.addURI("com.sec.android.b2b.crm.crashlogger.db.crashDatabaseProvider", "event_details", EVENTDATA_DETAILS);
        sUriMatcher.addURI("com.sec.android.b2b.crm.crashlogger.db.crashDatabaseProvider", "sslog_details", SSLOG_DETAILS);
    }

    /**
     * Returns the helper created in onCreate, or null if the provider has not been created yet.
     */
    DatabaseHelper getOpenHelperForTest(){
        return mDbHelper;
    }

    /**
     * A null where clause deletes every row of the table; the return value is the number of rows
     * removed.
     */
    public int delete(Uri uri, String where, String[] whereArgs) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        int count;
        switch(sUriMatcher.match(uri)) {
            case CRASHDATA_DETAILS:
                count = db.delete("crash_details", where, whereArgs);
                break;
            case EVENTDATA_DETAILS:
                count = db.delete("event_details", where, whereArgs);
                break;
            case SSLOG_DETAILS:
                count = db.delete("sslog_details", where, whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Observers are notified even when no row was deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * No MIME type is reported for any URI.
     */
    public String getType(Uri uri1){
        return null;
    }

    public int bulkInsert(Uri uri, ContentValues values[]){
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        switch(sUriMatcher.match(uri)) {
            case SSLOG_DETAILS: {
                int count = 0;
                db.beginTransaction();
                try{
                    // The nine placeholders are bound by position, so the column order here must
                    // match the bind indexes 1 to 9 below.
                    SQLiteStatement stmt = db.compileStatement((new StringBuilder()).append("insert into sslog_details(").append(Constants.SSLogColumns.COL_LOG_MESSAGE).append(",")
                            .append(Constants.SSLogColumns.COL_LOG_DATETIME).append(" , ")
                            .append(Constants.SSLogColumns.COL_LOG_LEVEL).append(" , ")
                            .append(Constants.SSLogColumns.COL_LOG_PID).append(" , ")
                            .append(Constants.SSLogColumns.COL_LOG_TID).append(" , ")
                            .append(Constants.SSLogColumns.COL_LOG_TAG).append(" , ")
                            .append(Constants.SSLogColumns.COL_LOG_APPLICATION).append(" , ")
                            .append(Constants.SSLogColumns.COL_LOG_ERROR_CODE).append(" , ")
                            .append(Constants.SSLogColumns.COL_WIFI_DATA)
                            .append(") values (?,?,?,?,?,?,?,?,?)").toString());
                    for(ContentValues cv : values){
                        // Null entries are skipped but still counted in values.length, so three
                        // entries with one null write two rows and return 3.
                        if(cv == null)
                        {
                            continue;
                        }
                        stmt.bindString(1, cv.getAsString(Constants.SSLogColumns.COL_LOG_MESSAGE));
                        stmt.bindString(2, cv.getAsString(Constants.SSLogColumns.COL_LOG_DATETIME));
                        stmt.bindString(3, cv.getAsString(Constants.SSLogColumns.COL_LOG_LEVEL));
                        // A missing integer column makes getAsInteger return null, and intValue
                        // then throws; the catch below rolls the whole batch back.
                        stmt.bindLong(4, cv.getAsInteger(Constants.SSLogColumns.COL_LOG_PID).intValue());
                        stmt.bindLong(5, cv.getAsInteger(Constants.SSLogColumns.COL_LOG_TID).intValue());
                        stmt.bindString(6, cv.getAsString(Constants.SSLogColumns.COL_LOG_TAG));
                        stmt.bindString(7, cv.getAsString(Constants.SSLogColumns.COL_LOG_APPLICATION));
                        stmt.bindLong(8, cv.getAsInteger(Constants.SSLogColumns.COL_LOG_ERROR_CODE).intValue());
                        stmt.bindString(9, cv.getAsString(Constants.SSLogColumns.COL_WIFI_DATA));
                        stmt.execute();
                    }

                    // Without this mark, endTransaction rolls back every row inserted in the loop.
                    db.setTransactionSuccessful();
                    count = values.length;
                    return count;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.e("CRM", "message="+ex.getMessage());
                    // count is assigned only after success, so any failure returns 0 and no row is
                    // kept.
                    return count;
                } finally {
                    // Commits when the transaction was marked successful, otherwise discards the
                    // batch.
                    db.endTransaction();
                }
            }
            default:
                // crash_details and event_details URIs also end here, with
                // UnsupportedOperationException rather than the IllegalArgumentException used
                // elsewhere.
                throw new UnsupportedOperationException((new StringBuilder()).append("unsupported uri: ").append(uri).toString());
        }
    }

    /**
     * Returns the table URI with the new row id appended, for example row 7 gives
     * .../sslog_details/7, or null when the insert fails.
     */
    public Uri insert(Uri uri, ContentValues contentvalues){
        Uri retUri = null;
        String tblName = null;
        switch(sUriMatcher.match(uri)) {
            case CRASHDATA_DETAILS:
                tblName = "crash_details";
                break;
            case EVENTDATA_DETAILS:
                tblName = "event_details";
                break;
            case SSLOG_DETAILS:
                tblName = "sslog_details";
                break;
            default:
                // Thrown before the try block, so an unknown URI reaches the caller instead of
                // turning into a null return.
                throw new IllegalArgumentException("Unknown URI in insert " + uri);
        }

        try{
            long rowId = mDbHelper.getWritableDatabase().insert(tblName, "", contentvalues);
            // SQLiteDatabase.insert returns -1 on failure instead of throwing, so a non-positive
            // id is turned into an exception and handled by the same catch.
            if(rowId > 0){
                retUri = ContentUris.withAppendedId(uri, rowId);
                getContext().getContentResolver().notifyChange(retUri, null);
            }else{
                throw new SQLiteException((new StringBuilder()).append("Insert failed for uri ").append(uri).toString());
            }

        }catch (SQLiteException ex){
            Log.e("CRM", ex.getMessage());
            ex.printStackTrace();
            retUri = null;
        }
        return retUri;
    }

    public boolean onCreate() {
        // Returns true to report the provider as loaded; the helper is kept for every later call.
        mDbHelper = new DatabaseHelper(getContext());
        return true;
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder){
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch(sUriMatcher.match(uri)){
            case CRASHDATA_DETAILS:
                qb.setTables("crash_details");
                break;
            case EVENTDATA_DETAILS:
                qb.setTables("event_details");
                break;
            case SSLOG_DETAILS:
                qb.setTables("sslog_details");
                break;
            default:
                throw new IllegalArgumentException((new StringBuilder()).append("Unknown URI ").append(uri).toString());
        }

        Cursor retCursor = null;
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        // When no readable database is available, the method returns null instead of a cursor.
        if(db != null){
            retCursor = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        }
        if(retCursor != null){
            // Lets the cursor's observers hear notifyChange calls on this URI, including those for
            // child URIs built by insert.
            retCursor.setNotificationUri(getContext().getContentResolver(), uri);
        }

        return retCursor;
    }

    public int update(Uri uri, ContentValues cv, String where, String[] whereArgs){
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        int retCount = 0;
        try{
            // An unknown URI throws IllegalArgumentException, which the SQLiteException catch does
            // not stop, so it reaches the caller.
            switch(sUriMatcher.match(uri)) {
                case CRASHDATA_DETAILS:
                    retCount = db.update("crash_details", cv, where, whereArgs);
                    break;
                case EVENTDATA_DETAILS:
                    retCount = db.update("event_details", cv, where, whereArgs);
                    break;
                case SSLOG_DETAILS:
                    retCount = db.update("sslog_details", cv, where, whereArgs);
                    break;
                default:
                    throw new IllegalArgumentException((new StringBuilder()).append("Unknown URI ").append(uri).toString());
            }
            // Reached only after a successful update, so a database error skips the notification
            // and returns 0.
            getContext().getContentResolver().notifyChange(uri, null);
        }catch (SQLiteException ex){
            ex.printStackTrace();
        }

        return retCount;
    }

}
