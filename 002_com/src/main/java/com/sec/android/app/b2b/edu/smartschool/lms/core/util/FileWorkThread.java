/*
 * A background thread that walks a list of download items and, for each one in order, checks
 * whether its file already exists on the device. It posts one message per item to the handler:
 * RESULT_CHECK_LOCAL_FILE_EXIST if the file exists, otherwise RESULT_CONTENTS_DOWNLOAD_REQUEST,
 * with the item's id in arg1. The items are Attachments, ReportAttachments or
 * ContentsSelectedData, stored as Object and told apart with instanceof. setHandelr and one of the
 * three list setters must be called before start, because run reads both fields without null
 * checks.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.core.util;

import android.os.Handler;
import android.os.Message;

import com.sec.android.app.b2b.edu.smartschool.commonlib.net.FileManager;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.notice.Attachments;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.report.ReportAttachments;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.data.ContentsSelectedData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryUtils;

import java.io.File;
import java.util.ArrayList;

public class FileWorkThread extends Thread{

	private Handler handler;
	public boolean bIsStop ;
	public boolean bWorkdCompleted;
	private int itemType = 0;
	
	public static final int RESULT_CONTENTS_DOWNLOAD_REQUEST   				=1904;	
	public static final int RESULT_CONTENTS_DOWNLOAD_REQUEST_SUBMIT   	=1905;	
	public static final int RESULT_CHECK_LOCAL_FILE_EXIST       				=1906;
	public static final int RESULT_CHECK_LOCAL_FILE_NO_EXIST       		=1907;
	/**
	 * Holds only the three item types when filled through the setters, since each setter accepts a
	 * single typed list.
	 */
	protected ArrayList<Object> mDownloadList;
	
	@Override
	public void run(){
		// Exactly one message is sent per item, in list order. arg1 stays 0 for an item that
		// matches none of the three types.
		for(int i=0; i < mDownloadList.size(); i++){
			if(CheckLocalFiles(i)==true){
				Message msg = new Message();
				msg.what = RESULT_CHECK_LOCAL_FILE_EXIST; 
				if(mDownloadList.get(i) instanceof ContentsSelectedData){
					ContentsSelectedData csData = (ContentsSelectedData)mDownloadList.get(i);
					msg.arg1 = csData.getId();
				}
				else if(mDownloadList.get(i) instanceof  Attachments ){								
					Attachments aData = (Attachments)mDownloadList.get(i);
					msg.arg1 = aData.getId();													
				}
				else if(mDownloadList.get(i) instanceof  ReportAttachments ){								
					 ReportAttachments rData = (ReportAttachments)mDownloadList.get(i);
					// Report attachments are identified by getAttachmentId rather than getId.
					msg.arg1 = rData.getAttachmentId();													
				}
				handler.sendMessage(msg);
			}else{
				Message msg = new Message();
				msg.what = RESULT_CONTENTS_DOWNLOAD_REQUEST;
				if(mDownloadList.get(i) instanceof ContentsSelectedData){
					ContentsSelectedData csData = (ContentsSelectedData)mDownloadList.get(i);
					msg.arg1 = csData.getId();
				}
				else if(mDownloadList.get(i) instanceof  Attachments ){								
					Attachments aData = (Attachments)mDownloadList.get(i);
					msg.arg1 = aData.getId();													
				}
				else if(mDownloadList.get(i) instanceof  ReportAttachments ){								
					 ReportAttachments rData = (ReportAttachments)mDownloadList.get(i);
					msg.arg1 = rData.getAttachmentId();													
				}
				handler.sendMessage(msg);
				
			}
			
		}	
    	
	}
	public void setWorkCompleted(boolean WorkComplted){
		bWorkdCompleted = WorkComplted;
	}
	
	public void stopFileWork(){
		bIsStop= true;
	}
	
	public void setHandelr(Handler handler){
		this.handler = handler;
	}
	/**
	 * Copies the elements into a new list, so later changes to the caller's list do not reach the
	 * thread, although the element objects are shared. Each setter replaces any list set before.
	 */
	public void setmDownloadList(ArrayList<Attachments> mDownloadList){
		ArrayList<Object> dump = new ArrayList<Object>(); 
		for(Attachments data : mDownloadList){	
			dump.add(data);
		}
		this.mDownloadList = dump;
	}
	public void setmReportDownloadList(ArrayList<ReportAttachments> mDownloadList){
		ArrayList<Object> dump = new ArrayList<Object>(); 
		for(ReportAttachments data : mDownloadList){	
			dump.add(data);
		}
		this.mDownloadList = dump;
	}
	public void setmContentsDownloadList(ArrayList<ContentsSelectedData> mDownloadList){
		ArrayList<Object> dump = new ArrayList<Object>(); 
		for(ContentsSelectedData data : mDownloadList){	
			dump.add(data);
		}
		this.mDownloadList = dump;
	}
	/**
	 * Attachments and report attachments are resolved with an empty folder through FileManager.
	 * Contents items are resolved through LibraryUtils using their fragment and module ids.
	 */
	protected boolean  CheckLocalFiles(int index){
		File file = null;
		String fileName;
		if(mDownloadList.get(index) instanceof  Attachments ){								
			Attachments aData = (Attachments)mDownloadList.get(index);
			fileName = aData.getFileName();
			file = FileManager.getLocalFileLocation("", fileName);													
		}else if(mDownloadList.get(index) instanceof  ReportAttachments ){					
			ReportAttachments rData = (ReportAttachments)mDownloadList.get(index);
			fileName = rData.getAttachmentName();
			file = FileManager.getLocalFileLocation("", fileName);													
		}else if(mDownloadList.get(index)instanceof  ContentsSelectedData){					
			ContentsSelectedData rData = (ContentsSelectedData)mDownloadList.get(index);
			fileName = rData.getfileName();
			
			file = LibraryUtils.getInstnace().getStrLocalFileLocation(fileName, rData.getfragementID(), rData.getmoduleId());
			
		}		
		if(file.exists()){
			return true;
		}
		else
			return false;
	}
	public void setDownloadItemType(int Type){ this.itemType = Type;}
	
}
