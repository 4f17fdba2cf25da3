/*
 * Caches HTTP responses in a local SQLite database keyed by URL, storing each entry's ETag and
 * either a text body or a binary body. Text bodies live in the cache table. Binary bodies get a
 * cache row with a null response plus a cache_byte row whose cache_id holds that cache row's _id,
 * so byte lookups first resolve the _id by URL. open() must run before the other methods, since
 * every query goes through the shared db field from CacheDBBase. Inserts act as upserts, and both
 * tables are wiped once either holds 50 rows.
 */
package com.sec.android.app.b2b.edu.smartschool.commonlib.net.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheDBAdapter extends CacheDBBase {

	public static final String DATABASE_NAME = "Samsung_School";

	public static final String CACHE_DATABASE_TABLE = "cache";
	public static final String CACHE_BYTE_DATABASE_TABLE = "cache_byte";

	
	public static final String URL_COLUMN = "url";
	public static final String ETAG_COLUMN = "etag";
	public static final String CACHE_ID_COLUMN = "cache_id";
	public static final String RESPONSE_COLUMN = "response";
	public static final String RESPONSE_IS_BYTE_COLUMN = "isByteValue";
	
	public static final String CACHE_DATABASE_CREATE =
		    "create table " + CACHE_DATABASE_TABLE + " ("
		    		+ KEY_ID + " INTEGER PRIMARY KEY, "
		    		+ URL_COLUMN + " TEXT not null, "
		    		+ ETAG_COLUMN + " TEXT not null, "
		    		+ RESPONSE_IS_BYTE_COLUMN + " INTEGER not null, "
		    		+ RESPONSE_COLUMN + " TEXT);";
		
	public static final String CACHE_BYTE_DATABASE_CREATE =
		    "create table " + CACHE_BYTE_DATABASE_TABLE + " ("
		    		+ KEY_ID + " INTEGER PRIMARY KEY, "
		    		+ CACHE_ID_COLUMN + " INTEGER, "
		    		+ RESPONSE_COLUMN + " BLOB not null);";
		
	
	/**
	 * Built in the constructor but not used by open(), which opens the database through the
	 * Context directly; closeDBHelper() releases only this helper, not db.
	 */
	private CacheDBHelper dbHelper = null;
	private Context mContext;	

	private static final int DATABASE_VERSION = 1;
	
	public CacheDBAdapter(Context context) {
		this.mContext = context;
		dbHelper = new CacheDBHelper(mContext, CacheDBAdapter.DATABASE_NAME + ".db", null, DATABASE_VERSION);		
	}
	
	/**
	 * Opens the shared db handle only when it is null, so repeated calls reuse it, then creates
	 * each table that sqlite_master does not list. Any failure is printed and swallowed and this
	 * is returned anyway, so db may still be null afterwards.
	 */
	public CacheDBAdapter open() throws SQLException{
		
		try {
			if( db == null )
				db = mContext.openOrCreateDatabase(CacheDBAdapter.DATABASE_NAME + ".db", 0, null);
			
			if( isExistTable(CacheDBAdapter.CACHE_DATABASE_TABLE) == false ){
				db.execSQL(CACHE_DATABASE_CREATE);
			}
			if( isExistTable(CacheDBAdapter.CACHE_BYTE_DATABASE_TABLE) == false ){
				db.execSQL(CACHE_BYTE_DATABASE_CREATE);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return this;

	}	

	
	/**
	 * Nulls db after closing so that a later open() reopens it instead of reusing a closed handle.
	 */
	public void close(){
		if( db != null ){
			db.close();
			db = null;
		}
	}
	
	public void closeDBHelper(){
		if( dbHelper != null ){
			dbHelper.close();
			dbHelper = null;
		}	
	}
	
	/**
	 * The transaction wrappers do nothing while db is null. Inserts call begin, then mark
	 * successful, then end in finally, so an insert that throws is rolled back.
	 */
	public void beginTransaction(){
		if(db != null){
			db.beginTransaction();
		}
	}
	
	public void setTransactionSuccessful(){
		if(db != null){
			db.setTransactionSuccessful();
		}
	}
	
	public void endTransaction(){
		if(db != null){
			db.endTransaction();
		}
	}
	
	/**
	 * DB 에 테이블이 있는지 체크 
	 */
	public boolean isExistTable(String tableName){
		Cursor mCountCur = null;
		boolean isExist = false;
		try {
			// Any sqlite_master row with this name means the table exists; a query failure reports
			// false.
			mCountCur = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?", new String[]{ tableName });
			if(mCountCur == null){
				return isExist;
			}
			if(mCountCur.getCount() > 0){
				isExist = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(mCountCur != null)
				mCountCur.close();			
		}
		
		return isExist;
	}
	
	public boolean isExistUri(String url){
		Cursor mCountCur = null;
		boolean isExist = false;
		try {
			String[] columns = { URL_COLUMN };
			// True when at least one cache row has exactly this URL; errors also yield false.
			mCountCur = db.query(CACHE_DATABASE_TABLE, columns, URL_COLUMN + "=?", new String[]{ url }, null, null, null);
			if(mCountCur == null){
				return isExist;
			}
			if(mCountCur.getCount() > 0){
				isExist = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(mCountCur != null)
				mCountCur.close();			
		}
		
		return isExist;
	}
	
	public boolean isExistCacheId(int id){
		Cursor mCountCur = null;
		boolean isExist = false;
		try {
			String[] columns = { CACHE_ID_COLUMN };
			// Same check against cache_byte by cache_id, which for byte entries holds the cache
			// row's _id.
			mCountCur = db.query(CACHE_BYTE_DATABASE_TABLE, columns, CACHE_ID_COLUMN + "=?", new String[]{ String.valueOf(id) }, null, null, null);
			if(mCountCur == null){
				return isExist;
			}
			if(mCountCur.getCount() > 0){
				isExist = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(mCountCur != null)
				mCountCur.close();			
		}
		
		return isExist;
	}
	
	/**
	 * Row count in either table at which insertCacheEntry empties both tables.
	 */
	private static final int DB_MAX_SIZE = 50; 

	/**
	 * Example: with 50 rows in cache, the next call deletes every row of both tables and then
	 * inserts, leaving one row. For byte values the order matters: the cache row must be written
	 * first so getCacheTableId can find its _id, say 7, which then becomes cache_id 7 of the blob
	 * row. Returns the new row id, the updated row count when the entry already existed, or -1 on
	 * failure.
	 */
	public long insertCacheEntry(String url, String eTag, Object value, boolean isByte){

		// Clear both tables once either reaches the maximum number of entries
		if(getCacheDBSize() >= DB_MAX_SIZE || getCacheByteDBSize() >= DB_MAX_SIZE){
			deleteCacheEntry();
			deleteCacheByteResponseEntry();
		}
		
		long result = -1;
		if(isByte){
			insertCacheResponseEntry(url, eTag, null, isByte);
			int cache_id = getCacheTableId(url);
			result = insertCacheByteResponseEntry(cache_id, url, (byte[]) value);
		}else{
			// Text values are stored through toString(), so value must be non-null here.
			result = insertCacheResponseEntry(url, eTag, value.toString(), isByte);
		}
		
		return result;
	}

	/**
	 * Upserts by URL. When the URL already exists, only etag and response change; the stored
	 * isByteValue keeps its first value.
	 */
	public long insertCacheResponseEntry(String url, String eTag, String response, boolean isByte){
		long _returnValue = -1;
		
		if(isExistUri(url)){
			_returnValue = updateCacheEntry(url, eTag, response);
		}else{
			
			// The stored flag is 0 for byte entries and 1 for text entries, and getIsBinaryValue
			// returns it unchanged.
			int isByteValue = 1;
			if(isByte){
				isByteValue = 0;
			}else{
				isByteValue = 1;
			}
			
			ContentValues initialValues = new ContentValues();
			initialValues.put(URL_COLUMN, url);
			initialValues.put(ETAG_COLUMN, eTag);
			initialValues.put(RESPONSE_IS_BYTE_COLUMN, isByteValue);
			initialValues.put(RESPONSE_COLUMN, response);
			
			beginTransaction();
			try {
				_returnValue = db.insert(CACHE_DATABASE_TABLE, null, initialValues);
				setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				endTransaction();
			}
		}

		return _returnValue; 
	}
	
	/**
	 * Upserts the blob row keyed by cache_id; url is not written to the row.
	 */
	public long insertCacheByteResponseEntry(int _id, String url, byte[] response){
		long _returnValue = -1;
		if(isExistCacheId(_id)){
			_returnValue = updateCacheByteResponseEntry(_id, response);
		}else{
			ContentValues initialValues = new ContentValues();
			initialValues.put(CACHE_ID_COLUMN, _id);
			initialValues.put(RESPONSE_COLUMN, response);
			
			beginTransaction();
			try {
				_returnValue = db.insert(CACHE_BYTE_DATABASE_TABLE, null, initialValues);
				setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				endTransaction();
			}			
		}
		return _returnValue; 
	}

	
	/**
	 * Returns false when no row matched or the delete threw. Only the cache row is removed; a
	 * cache_byte row pointing at its _id is left in place.
	 */
	public boolean deleteCacheEntry(String url) {

		boolean result = true;

		try {
			if (db.delete(CACHE_DATABASE_TABLE, URL_COLUMN + "=?", new String[]{ url }) <= 0) {
				result = false;
			}

		} catch (Exception e) {

			result = false;
			e.printStackTrace();
		}

		return result;
	}
	
	/**
	 * Empties the whole cache table; failures are only printed.
	 */
	public void deleteCacheEntry() {
		
		try {
			db.execSQL("DELETE FROM " + CACHE_DATABASE_TABLE);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Removes blob rows for one cache_id; false when none matched or on error.
	 */
	public boolean deleteCacheByteResponseEntry(int _id){
		boolean result = true;

		try {
			if (db.delete(CACHE_BYTE_DATABASE_TABLE, CACHE_ID_COLUMN + "=?", new String[]{ String.valueOf(_id) }) <= 0) {
				result = false;
			}

		} catch (Exception e) {

			result = false;
			e.printStackTrace();
		}

		return result;
	}
	
	public void deleteCacheByteResponseEntry(){
		try {
			db.execSQL("DELETE FROM " + CACHE_BYTE_DATABASE_TABLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
		
	
	/**
	 * Returns the number of rows changed, 0 when the URL is absent, or -1 if the update threw.
	 */
	public int updateCacheEntry( final String url, String etag, String response ){
		int result = -1;
		
		ContentValues initialValues = new ContentValues();
		initialValues.put(ETAG_COLUMN, etag);
		initialValues.put(RESPONSE_COLUMN, response);
		
		try {
			result = db.update(CACHE_DATABASE_TABLE, initialValues, URL_COLUMN + "=?", new String[]{ url });
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Resolves the cache _id by URL first; if the URL is missing the id is -1 and no blob row
	 * matches.
	 */
	public int updateCacheByteResponseEntry(String url, byte[] response){
		int _id = getCacheTableId(url);
		int result = -1;
		
		ContentValues initialValues = new ContentValues();
		initialValues.put(CACHE_ID_COLUMN, _id);
		initialValues.put(RESPONSE_COLUMN, response);
		
		try {
			result = db.update(CACHE_BYTE_DATABASE_TABLE, initialValues, CACHE_ID_COLUMN + "=?", new String[]{ String.valueOf(_id) });
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
		
	}
	
	public int updateCacheByteResponseEntry(int _id, byte[] response){
		int result = -1;
		ContentValues initialValues = new ContentValues();
			
		initialValues.put(CACHE_ID_COLUMN, _id);
		initialValues.put(RESPONSE_COLUMN, response);
		
		try {
			result = db.update(CACHE_BYTE_DATABASE_TABLE, initialValues, CACHE_ID_COLUMN + "=?", new String[]{ String.valueOf(_id) });
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
		
	}
	
	

	
	/**
	 * Builds a map from each matching row's ETag to its response, returning null when no row
	 * matches. For byte entries the response is null, which ConcurrentHashMap does not accept, so
	 * that put throws, the error is printed and the map comes back without that row.
	 */
	public Map<String, String> getCacheByUri(String url){

		Cursor cur = null;
		String[] columns = { ETAG_COLUMN, RESPONSE_COLUMN };
		Map<String, String> returnData = new ConcurrentHashMap<String, String>();
		try {
			cur = db.query(CACHE_DATABASE_TABLE, columns, URL_COLUMN + "=?", new String[]{ url }, null, null, null);
			if(cur == null || cur.getCount() == 0){
				cur.close();
				return null;
			}
			while(cur.moveToNext()){
				int idx = 0;
				if(!cur.isNull(idx))					
					returnData.put(cur.getString(idx++), cur.getString(idx++));
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cur != null)
				cur.close();			
		}
		
		return returnData;
	}
	
	public String getEtagEntry(String url){
		Cursor cur = null;
		String[] columns = { ETAG_COLUMN };
		String returnData = null;
		try {
			cur = db.query(CACHE_DATABASE_TABLE, columns, URL_COLUMN + "=?", new String[]{ url }, null, null, null);
			if(cur == null || cur.getCount() == 0){
				cur.close();
				return null;
			}
			// With several rows for the URL, the last non-null value wins.
			while(cur.moveToNext()){
				int idx = 0;
				if(!cur.isNull(idx))					
					returnData = cur.getString(idx++);
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cur != null)
				cur.close();			
		}
		
		return returnData;
	}
	
	
	public String getResponseStringEntry(String url){
		Cursor cur = null;
		String[] columns = { RESPONSE_COLUMN };
		String returnData = null;
		try {
			cur = db.query(CACHE_DATABASE_TABLE, columns, URL_COLUMN + "=?", new String[]{ url }, null, null, null);
			if(cur == null || cur.getCount() == 0){
				cur.close();
				return null;
			}
			while(cur.moveToNext()){
				int idx = 0;
				if(!cur.isNull(idx))					
					returnData = cur.getString(idx++);
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cur != null)
				cur.close();			
		}
		
		return returnData;
	}
	
	/**
	 * Returns the _id of the last row matching the URL, -1 when none matches, or 0 if the query
	 * threw.
	 */
	public int getCacheTableId(String url){
		Cursor cur = null;
		String[] columns = { KEY_ID };
		int returnData = 0;
		try {
			cur = db.query(CACHE_DATABASE_TABLE, columns, URL_COLUMN + "=?", new String[]{ url }, null, null, null);
			if(cur == null || cur.getCount() == 0){
				cur.close();
				return -1;
			}
			while(cur.moveToNext()){
				int idx = 0;
				if(!cur.isNull(idx))					
					returnData = cur.getInt(idx++);
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cur != null)
				cur.close();			
		}
		
		return returnData;
	}
	
	/**
	 * Two-step lookup: URL to cache _id, then that id to the blob in cache_byte; null when either
	 * step finds nothing.
	 */
	public byte[] getResponseByteEntry(String url){
		int _id = getCacheTableId(url);
		
		if(_id < 0)
			return null;
		
		
		Cursor cur = null;
		String[] columns = { RESPONSE_COLUMN };
		byte[] returnData = null;
		try {
			cur = db.query(CACHE_BYTE_DATABASE_TABLE, columns, CACHE_ID_COLUMN + "=?", new String[]{ String.valueOf(_id) }, null, null, null);
			if(cur == null || cur.getCount() == 0){
				cur.close();
				return null;
			}
			while(cur.moveToNext()){
				int idx = 0;
				if(!cur.isNull(idx))					
					returnData = cur.getBlob(idx++);
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cur != null)
				cur.close();			
		}
		
		return returnData;
	}
	
	/**
	 * Returns 0 for byte entries, 1 for text entries, and -1 when the URL is absent.
	 */
	public int getIsBinaryValue(String url){
		Cursor cur = null;
		String[] columns = { RESPONSE_IS_BYTE_COLUMN };
		int returnData = -1;
		try {
			cur = db.query(CACHE_DATABASE_TABLE, columns, URL_COLUMN + "=?", new String[]{ url }, null, null, null);
			if(cur == null || cur.getCount() == 0){
				cur.close();
				return -1;
			}
			while(cur.moveToNext()){
				int idx = 0;
				if(!cur.isNull(idx))					
					returnData = cur.getInt(idx++);
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cur != null)
				cur.close();			
		}
		
		return returnData;
	}
	
	/**
	 * Counts rows by fetching every column of every row; returns -1 for a null cursor and 0 on
	 * error.
	 */
	public int getCacheDBSize(){
		Cursor cur = null;
		int returnData = 0;
		try {
			cur = db.query(CACHE_DATABASE_TABLE, null, null, null, null, null, null);
			if(cur == null){
				return -1;
			}else if(cur.getCount() == 0){
				cur.close();
				return 0;
			}
			returnData = cur.getCount();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cur != null)
				cur.close();			
		}
		return returnData;
	}
	
	/**
	 * Same count for cache_byte, checked together with getCacheDBSize against DB_MAX_SIZE.
	 */
	public int getCacheByteDBSize(){
		Cursor cur = null;
		int returnData = 0;
		try {
			cur = db.query(CACHE_BYTE_DATABASE_TABLE, null, null, null, null, null, null);
			if(cur == null){
				return -1;
			}else if(cur.getCount() == 0){
				cur.close();
				return 0;
			}
			returnData = cur.getCount();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cur != null)
				cur.close();			
		}
		return returnData;
	}
}
