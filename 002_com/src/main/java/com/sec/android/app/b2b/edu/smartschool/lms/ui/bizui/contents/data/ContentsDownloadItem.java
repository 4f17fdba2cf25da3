/*
 * Holds the progress of one contents download batch: how many items are done, failed or cancelled
 * out of a total, whether the batch is complete or a new update, the subfolder name and the list
 * of file items. It is a plain mutable holder; nothing here checks that the counts add up or stay
 * within the total, so callers must keep those values consistent themselves.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.data;

import java.util.ArrayList;

public class ContentsDownloadItem {
	
	private int currentCount;
	private int total;
	private int failedCount;
	private int cancelCount;
	private boolean isNewUpdate;
	private boolean completed;
	private ArrayList<ContentsFileItem> contentsItems;
	private String subFolderName;
	
	public ContentsDownloadItem() {
		super();
	}



	/**
	 * Parameters come in the order current, failed, cancel, total, then the two flags, the folder
	 * name and the list. This differs from the field order, so positional callers must follow this
	 * signature. The list is kept by reference, so later changes the caller makes to it show up
	 * here.
	 */
	public ContentsDownloadItem(int currentCount, int failedCount,
			int cancelCount, int total, boolean completed, boolean isNewUpdate,String subFolderName,
			ArrayList<ContentsFileItem> contentItems) {
		super();
		this.currentCount = currentCount;
		
		this.total = total;
		this.isNewUpdate = isNewUpdate;
		this.completed = completed;
		this.contentsItems = contentItems;
		this.failedCount = failedCount;
		this.subFolderName = subFolderName;
		this.cancelCount = cancelCount;
		
		
	}

	public int getCurrentCount() {
		return currentCount;
	}



	public void setCurrentCount(int currentCount) {
		this.currentCount = currentCount;
	}



	public int getTotal() {
		return total;
	}



	public void setTotal(int total) {
		this.total = total;
	}



	public boolean getCompleted() {
		return completed;
	}



	public void setCompleted(boolean completed) {
		this.completed = completed;
	}



	public boolean getIsNewUpdate() {
		return isNewUpdate;
	}



	public void setIsNewUpdate(boolean isNewUpdate) {
		this.isNewUpdate = isNewUpdate;
	}

	public ArrayList<ContentsFileItem> getContentsFileItem() {
		return contentsItems;
	}



	public void setContentsFileItem(ArrayList<ContentsFileItem> contentsItem) {
		this.contentsItems = contentsItem;
	}

	public int getFailCount(){
		return failedCount;
	}
	
	public void setFailCount(int failedCount){
		this.failedCount = failedCount;
	}



	public String getSubFolderName() {
		return subFolderName;
	}



	public void setSubFolderName(String subFolderName) {
		this.subFolderName = subFolderName;
	}



	public int getCancelCount() {
		return cancelCount;
	}



	public void setCancelCount(int cancelCount) {
		this.cancelCount = cancelCount;
	}
	
	
	
	
	
	

	
	
	

}
