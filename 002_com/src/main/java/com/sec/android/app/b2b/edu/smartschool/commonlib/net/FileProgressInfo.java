/*
 * Holds the progress of one file transfer: id, file name, bytes done, total bytes, an optional
 * name tag and a list position. Setters only assign, so nothing keeps the current size at or below
 * the total.
 */
package com.sec.android.app.b2b.edu.smartschool.commonlib.net;

public class FileProgressInfo {
	private int mPos;
	public int getPos() {
		return mPos;
	}
	public void setPos(int mPos) {
		this.mPos = mPos;
	}

	private int mId;
	private String mFileName;
	private long mTotalSize;
	private long mCurrentSize;
	private String mNameTag;
	private String url;
	
	public FileProgressInfo(int id, String fileName, long currentSize, long totalSize){
		mId = id;
		mFileName = fileName;
		mTotalSize = totalSize;
		mCurrentSize = currentSize;
	}

	/**
	 * Same as the four-argument constructor but also sets the name tag, which the other leaves
	 * null.
	 */
	public FileProgressInfo(int id, String fileName, long currentSize, long totalSize, String nameTag){
		mId = id;
		mFileName = fileName;
		mTotalSize = totalSize;
		mCurrentSize = currentSize;
		this.mNameTag = nameTag;
	}
	
	public int getId() {
		return mId;
	}
	public void setId(int id) {
		mId = id;
	}
	public String getFileName() {
		return mFileName;
	}
	public void setFileName(String fileName) {
		mFileName = fileName;
	}
	public void setTotalSize(long totalSize) {
		mTotalSize = totalSize;
	}
	public void setCurrentSize(long currentSize) {
		mCurrentSize = currentSize;
	}
	public long getTotalSize() {
		return mTotalSize;
	}
	/**
	 * The int overloads of the size setters widen their argument to long and store into the same
	 * fields as the long versions.
	 */
	public void setTotalSize(int totalSize) {
		mTotalSize = totalSize;
	}
	public long getCurrentSize() {
		return mCurrentSize;
	}
	public void setCurrentSize(int currentSize) {
		mCurrentSize = currentSize;
	}
	public String getmNameTag() {
		return mNameTag;
	}
	public void setmNameTag(String nameTag) {
		this.mNameTag = nameTag;
	}
	
}
