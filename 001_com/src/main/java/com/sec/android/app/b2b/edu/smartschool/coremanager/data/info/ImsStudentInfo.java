/*
 * Holds one student's live classroom state: identity, addresses, group and assignment data, a
 * thumbnail bitmap, and a set of status flags. getStatus folds the flags, the lock mode and the
 * WFD state into a single STATUS value. getRestructureStatus() packs them into a seven-digit
 * string plus lock flag. applyRestructureStatus parses such a string and replays it through the
 * setters, while getRestructureStatus(String) only parses. Being online gates the other flags: the
 * share, remote and lock setters do nothing while offline, and going offline clears them. Every
 * read and write of the thumbnail fields is serialized on a private lock object.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.data.info;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.app.imsutils.StringUtil;

import java.util.EnumSet;
import java.util.HashMap;

import org.json.JSONObject;

public class ImsStudentInfo extends ImsBaseInfo{
	/**
	 * Used only to resolve the "not assigned" string resource in getGroupName; if it is null, that
	 * lookup throws and is caught there.
	 */
	private Context mContext =null;
	private final String TAG = ImsStudentInfo.class.getSimpleName();
	
	private String mPhotoUrl = null;
	private boolean mSubmitQuiz = false;
	/** Student IP Address */
	private String mIPAddr = null;
	private String mMacAddr = null;
	private String mGroupId = null;
	private String mGroupName = null;
	/**
	 * Defaults to "-1", the same value getGroupName treats as meaning no group.
	 */
	private String mEditGroupId = "-1";
	private String mEditGroupName = "UnGroup";
	private boolean mStatus_isOnline = false;
	private boolean mStatus_isLeader = false;
	private boolean mStatus_isScreenshare = false;
	private boolean mStatus_isNoteShare = false;
	private boolean mStatus_isNoteShare_presenter = false;
	private boolean mStatus_isRemote = false;
	private LOCKMODE mStatus_lockStatus = LOCKMODE.LOCKMODE_NONE;
	/**
	 * Numeric lock flag carried as the part after the underscore in the status string; it is set
	 * separately from mStatus_lockStatus and cleared to 0 by setOnline(false).
	 */
	private int mLockFlag = 0;
	/**
	 * Reset to 0 by clearAssignData together with submitImage and filePath.
	 */
	private int assignIdx = 0;
	
	private boolean submitImage = false;
	private boolean attendGroupActivity = false;
	private String thumbnailPath;
	private String filePath;
	private boolean mExistSameName = false;
	
	private Bitmap mThumbnailBitmap = null;
	private long mThumbnailCreateTime = 0;
	/**
	 * Private monitor guarding mThumbnailBitmap and mThumbnailCreateTime, so that a decode, a copy
	 * or a recycle cannot interleave with a read.
	 */
	private Object mThumbnailSync = new Object();
	
	/**
	 * Last status parsed by applyRestructureStatus, returned by getUpdatedRestructureStatus; reset
	 * to null at the start of every apply call.
	 */
	private RestructureStatus mRestructureStatus = null;

	/**
	 * Status codes reported for a student; each id must be a single digit for the seven-digit
	 * status string to keep its length, and all ids that getStatus can return (0 to 9) are.
	 */
	public static enum STATUS {
		STATUS_OFFLINE(0),
		STATUS_ONLINE(1),
		STATUS_SCREEN_SHARE(2),
		STATUS_NOTE_SHARE(3),
		STATUS_NOTE_SHARE_PRESENTER(4),
		STATUS_REMOTE(5),
		STATUS_SCREEN_LOCKING(6),
		STATUS_INPUT_LOCKING(7),
		STATUS_APP_LOCKING(8),
		STATUS_ALL_SHARE(9),
		STATUS_REFRESH(20);

		private final Integer id;

		STATUS(Integer _id) { id = _id; }
		public Integer getId() { return id; }

		/**
		 * Built once in the static block from every constant, so getEnumById is a map lookup that
		 * returns null for an id with no constant.
		 */
		private static final HashMap<Integer, STATUS> statusTable = new HashMap<Integer, STATUS>();

		static {
			for (STATUS e : EnumSet.allOf(STATUS.class)) {
				statusTable.put(e.getId(), e);
			}
		}

		public static STATUS getEnumById(Integer _id) {
			return statusTable.get(_id);
		}
	};


	/**
	 * Lock modes whose ids 6, 7 and 8 equal the matching STATUS locking ids.
	 */
	public static enum LOCKMODE {
		LOCKMODE_NONE(0),
		LOCKMODE_SCREEN(6),
		LOCKMODE_INPUT(7),
		LOCKMODE_APP(8);

		private final Integer id;

		LOCKMODE(Integer _id) { id = _id; }
		public Integer getId() { return id; }

		private static final HashMap<Integer, LOCKMODE> lockTable = new HashMap<Integer, LOCKMODE>();

		static {
			for (LOCKMODE e : EnumSet.allOf(LOCKMODE.class)) {
				lockTable.put(e.getId(), e);
			}
		}

		public static LOCKMODE getEnumById(Integer _id) {
			return lockTable.get(_id);
		}
	};
	
	/**
	 * Inner, non-static class: one parsed status string, with one field per digit plus the lock
	 * flag after the underscore.
	 */
	public class RestructureStatus {
		public int statusId = STATUS.STATUS_OFFLINE.getId();
		public boolean isOnline = false;
		public boolean isLeader = false;
		public boolean isScreenShare = false;
		public boolean isNoteShare = false;
		public boolean isPresenter = false;
		public boolean isRemote = false;
		public int lockFlag = 0;
		
	}
	
	private int mAllShareMode;
	private int mFileCount;

	private String mCpuAbi = null; 
	
	public ImsStudentInfo (Context context, String stdId, String stdName){
		this(context, stdId, stdName, null, null);
	}
	
	public ImsStudentInfo(Context context) {
		this(context, null, null);
	}
	
	/**
	 * Device CPU ABI from Build.CPU_ABI is used when none is given; setCpuAbi still replaces a
	 * blank value with "armeabi".
	 */
	public ImsStudentInfo (Context context, String stdId, String stdName, String ipAddr, String macAddr){
		this(context, stdId, stdName, ipAddr, macAddr, Build.CPU_ABI);
	}
	
	/**
	 * Every constructor ends here; the WFD state starts as WFD_DISABLE, so getStatus never reports
	 * STATUS_ALL_SHARE until setWfdState is called.
	 */
	public ImsStudentInfo (Context context, String stdId, String stdName, String ipAddr, String macAddr, String cpuAbi){
		super(stdId, stdName);

		mContext = context;
		setID(stdId);
		setName(stdName);
		setIPAddr(ipAddr);
		setMacAddr(macAddr);
		setCpuAbi(cpuAbi);
		setWfdState(WFD_DISABLE);
	}

	public String getIPAddr(){
		return mIPAddr;
	}
	
	public void setIPAddr(String ip){
		mIPAddr = ip;
	}
	
	/**
	 * Offline always wins. When online, a lock mode decides first: APP gives APP_LOCKING, INPUT
	 * gives INPUT_LOCKING, and any other non-NONE mode gives SCREEN_LOCKING. With no lock, the
	 * first match wins in this order: WFD connected, screen share, note share (presenter or not),
	 * remote. Leader and plain online both give STATUS_ONLINE. Example: online, screen sharing and
	 * WFD connected gives STATUS_ALL_SHARE.
	 */
	public STATUS getStatus (){
		STATUS studentStatus = STATUS.STATUS_OFFLINE;
		
		if (mStatus_isOnline){
			if (mStatus_lockStatus == LOCKMODE.LOCKMODE_NONE){
				if (mWfdState == WFD_CONNECTED){
					studentStatus = STATUS.STATUS_ALL_SHARE;
				}else if(mStatus_isScreenshare == true){
					studentStatus = STATUS.STATUS_SCREEN_SHARE;
				}else if (mStatus_isNoteShare == true){
					if(mStatus_isNoteShare_presenter == true){
						studentStatus = STATUS.STATUS_NOTE_SHARE_PRESENTER;
					}else{
						studentStatus = STATUS.STATUS_NOTE_SHARE;
					}
				}else if (mStatus_isRemote == true){
					studentStatus = STATUS.STATUS_REMOTE;
				}else if (mStatus_isLeader == true){
					studentStatus = STATUS.STATUS_ONLINE;
				}else{
					studentStatus = STATUS.STATUS_ONLINE;
				}
			}else if (mStatus_lockStatus == LOCKMODE.LOCKMODE_APP){
				studentStatus = STATUS.STATUS_APP_LOCKING;
			}else if(mStatus_lockStatus == LOCKMODE.LOCKMODE_INPUT){
				studentStatus = STATUS.STATUS_INPUT_LOCKING;
			}else{
				studentStatus = STATUS.STATUS_SCREEN_LOCKING;
			}
		}else{
			studentStatus = STATUS.STATUS_OFFLINE;
		}

		return studentStatus;
	}

	public static final int WFD_DISABLE = 0;
	public static final int WFD_DISCONNECTING = 1;
	public static final int WFD_DISCONNECTED = 2;
	public static final int WFD_CONNECTING = 3;
	public static final int WFD_CONNECTED = 4;
	private int mWfdState;	//0:disable, 1:disconnecting, 2:disconnected, 3:connecting, 4:connected
	

	/**
	 * Going offline clears the share, remote and lock state and the lock flag, but keeps the
	 * leader flag and the WFD state.
	 */
	public void setOnline(boolean isOnline){
		mStatus_isOnline = isOnline;
		if (mStatus_isOnline == false){
			mStatus_isScreenshare = false;
			mStatus_isNoteShare = false;
			mStatus_isNoteShare_presenter = false;
			mStatus_isRemote = false;
			mStatus_lockStatus = LOCKMODE.LOCKMODE_NONE;
			mLockFlag = 0;
		}
	}

	public void setLeader(boolean isLeader){
		mStatus_isLeader = isLeader;
	}

	/**
	 * Ignored while offline, so call setOnline(true) first; the same holds for the note share,
	 * presenter, remote and lock mode setters below.
	 */
	public void setScreenShare(boolean isStart){
		if (mStatus_isOnline){
			mStatus_isScreenshare = isStart;	
		}
	}

	public void setNoteSharePresenter(boolean isPresenter){
		if (mStatus_isOnline){
			mStatus_isNoteShare_presenter = isPresenter;
		}
	}

	/**
	 * Stopping note share also drops the presenter role, so both flags go false together.
	 */
	public void setNoteShare(boolean isStart){
		if (mStatus_isOnline){
			mStatus_isNoteShare = isStart;

			if (mStatus_isNoteShare == false){
				mStatus_isNoteShare_presenter = false;
			}
		}
	}

	public void setRemote(boolean isStart){
		if (mStatus_isOnline){
			mStatus_isRemote = isStart;
		}
	}

	/**
	 * Stored only while online, and LOCKMODE_APP is never stored through this setter; in those
	 * cases the previous mode stays.
	 */
	public void setLockMode(LOCKMODE mode){
		if (mStatus_isOnline == true && mode != LOCKMODE.LOCKMODE_APP){
			mStatus_lockStatus = mode;
		}
	}

	public boolean isLogin(){
		return mStatus_isOnline;
	}
	
	public boolean isOnline (){
		return mStatus_isOnline;
	}

	public boolean isLeader (){
		return mStatus_isLeader;
	}

	public boolean isScreenShare(){
		return mStatus_isScreenshare;
	}

	public boolean isNoteSharePresenter(){
		return mStatus_isNoteShare_presenter;
	}

	public boolean isNoteShare(){
		return mStatus_isNoteShare;
	}

	public boolean isRemote(){
		return mStatus_isRemote;
	}

	public LOCKMODE getLockMode (){
		return mStatus_lockStatus;
	}
	
	public void setLockFlag(int flag){
		mLockFlag = flag;
	}
	
	public int getLockFlag(){
		return mLockFlag;
	}
	
	public String getEditGroupId() {
		return StringUtil.replaceNull(mEditGroupId);
	}

	public void setEditGroupId(String mEditGroupId) {
		this.mEditGroupId = mEditGroupId;
	}

	public String getEditGroupName() {
		return StringUtil.replaceNull(mEditGroupName);
	}

	public void setEditGroupName(String mEditGroupName) {
		this.mEditGroupName = mEditGroupName;
	}

	public String getMacAddr() {
		return mMacAddr;
	}

	public void setMacAddr(String mMacAddr) {
		this.mMacAddr = mMacAddr;
	}

	public String getCpuAbi() {
		return mCpuAbi;
	}

	/**
	 * A null or whitespace-only ABI becomes "armeabi", so getCpuAbi never returns null or blank.
	 */
	public void setCpuAbi(String cpuAbi) {
		if(cpuAbi == null || cpuAbi.trim().equals("")){
			mCpuAbi = "armeabi";
		}else{
			mCpuAbi = cpuAbi;
		}
	}

	/**
	 * Returns the shared instance rather than a copy, and null once it has been recycled; a later
	 * recycleThumbnailBitmap recycles the same object the caller holds.
	 */
	public Bitmap getThumbnailBitmap() {
		Bitmap bitmap = null;
		
		synchronized (mThumbnailSync) {
			if(mThumbnailBitmap != null && !mThumbnailBitmap.isRecycled()){
				bitmap = mThumbnailBitmap;
			}			
		}
		return bitmap;
	}

	/**
	 * A null or empty array leaves the current thumbnail and time unchanged. BitmapFactory returns
	 * null for data it cannot decode, in which case the field becomes null but the create time is
	 * still updated.
	 */
	public void setThumbnailBitmap(byte[] thumbnailBitmap) {
		if(thumbnailBitmap != null){
			synchronized (mThumbnailSync) {
				if (thumbnailBitmap.length > 0) {
					try {
						MLog.e(TAG+"setThumbnailBitmap : Thumbnail Image Length" +thumbnailBitmap.length);
						mThumbnailBitmap = BitmapFactory.decodeByteArray(thumbnailBitmap, 0, thumbnailBitmap.length);
						MLog.e(TAG+"setThumbnailBitmap : Thumbnail Image "+mThumbnailBitmap);
						mThumbnailCreateTime = System.currentTimeMillis();	
						MLog.e(TAG+"setThumbnailBitmap : Thumbnail Image Create Time :" +mThumbnailCreateTime);
					} catch (Exception e) {
						MLog.e(e);
						mThumbnailBitmap = null;
					}
				}
			}
		}
	}
	
	public void setThumbnailBitmap(Bitmap thumbnailBitmap, long createTimeMsec) {
		if(thumbnailBitmap != null){
			synchronized (mThumbnailSync) {
					try {
						// Keeps an immutable copy, so the caller may recycle or change its own
						// bitmap afterwards.
						mThumbnailBitmap = thumbnailBitmap.copy(thumbnailBitmap.getConfig(), false);
						mThumbnailCreateTime = createTimeMsec;
					} catch (Exception e) {
						MLog.e(e);
					}
			}
		}
	}

	public long getThumbnailCreateTime() {
		return mThumbnailCreateTime;
	}

	/**
	 * Recycles under the lock so a concurrent getThumbnailBitmap sees either the live bitmap or
	 * null; the create time goes back to 0.
	 */
	public void recycleThumbnailBitmap() {
		synchronized (mThumbnailSync) {
			try {
				if (mThumbnailBitmap != null && mThumbnailBitmap.isRecycled() == false) {
					mThumbnailBitmap.recycle();
				}
			} catch (Exception e) {
				MLog.e(e);
			}

			mThumbnailBitmap = null;
			mThumbnailCreateTime = 0;
		}
	}

	public boolean isSubmitQuiz() {
		return mSubmitQuiz;
	}

	public void setSubmitQuiz(boolean mSubmitQuiz) {
		this.mSubmitQuiz = mSubmitQuiz;
	}

	public String getGroupId() {
		return mGroupId;
	}

	public void setGroupId(String mGroupId) {
		this.mGroupId = mGroupId;
	}

	/**
	 * Falls back to the "not assigned" resource when the group id or name is null or empty, or
	 * when the id is "-1". If the resource lookup throws, the raw mGroupName is returned instead.
	 */
	public String getGroupName() {
		String name = mGroupName;
		try {
			if(StringUtil.isNull(mGroupId) || StringUtil.isNull(mGroupName)){
				name = mContext.getResources().getString(R.string.students_general_info_not_assigned);
			}else if("-1".equals(mGroupId)){
				name = mContext.getResources().getString(R.string.students_general_info_not_assigned);
			}else if("-1".equals(mGroupId)){
				name = mContext.getResources().getString(R.string.students_general_info_not_assigned);
			}
			
		} catch (Exception e) {
			MLog.e(e);
		}
		
		return name;
	}

	public void setGroupName(String mGroupName) {
		this.mGroupName = mGroupName;
	}

	public int getAssignIdx() {
		return assignIdx;
	}

	public void setAssignIdx(int assignIdx) {
		this.assignIdx = assignIdx;
	}

	public boolean isSubmitImage() {
		return submitImage;
	}

	public void setSubmitImage(boolean submitImage, String filePath) {
		this.submitImage = submitImage;
		this.filePath = filePath;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	/**
	 * Resets the per-assignment state: index 0, no submitted image, and an empty file path. Pass
	 * true to also clear group activity attendance.
	 */
	public void clearAssignData(boolean flag){
		assignIdx = 0;		
		submitImage = false;
		filePath = new String();
		if(flag){
			attendGroupActivity = false;		
		}
	}
	
	public boolean isAttendGroupActivity() {
		return attendGroupActivity;
	}

	public void setAttendGroupActivity(boolean attendGroupActivity) {
		this.attendGroupActivity = attendGroupActivity;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}

	public boolean isExistSameName() {
		return mExistSameName;
	}

	public void setExistSameName(boolean mExistSameName) {
		this.mExistSameName = mExistSameName;
	}
	
	public String getPhotoUrl() {
		return mPhotoUrl;
	}

	public void setPhotoUrl(String mPhotoUrl) {
		this.mPhotoUrl = mPhotoUrl;
	}

	/**
	 * Returns null when the ID is null or empty or when any put throws. The "status" key is added
	 * only when getRestructureStatus yields a non-empty string.
	 */
	public JSONObject getStudentJSONObj(){
		JSONObject studentObj = null;
		try {
			if( StringUtil.isNull(getID()) != true){
				studentObj = new JSONObject();
				studentObj.put("id", getID());
				studentObj.put("lmsId", getLmsId());
				studentObj.put("ip", getIPAddr());
				studentObj.put("name", getName());
				studentObj.put("cpuAbi", getCpuAbi());
				studentObj.put("photoUrl", getPhotoUrl());
				String imsStudentStatus  = getRestructureStatus();
				if( StringUtil.isNotNull(imsStudentStatus)){
					studentObj.put("status", imsStudentStatus);
				}
				studentObj.put("groupId", getGroupId());
				studentObj.put("groupName",getGroupName());
			}
		} catch (Exception e) {
			MLog.e(e);
			studentObj = null;
		}
		
		return studentObj;
	}
	
	/**************
	 * 
	 * @return string format : [status]_[lockFlag]
	 * status : [StatusId][IsOnline][Leader][Screen][Note][Note Presenter][Remote]
	 */	
	public String getRestructureStatus(){
		// Stays null when the ID is empty or formatting throws, so callers must handle null.
		String student_Status = null;
		String status;
		int lockFlag = 0;
		
		if( StringUtil.isNull(getID()) !=true){
			try {
				int statusId = getStatus().getId();
				int isOnline = isOnline()? 1 : 0;
				int isLeader = isLeader()? 1 : 0;
				int isScreen = isScreenShare()? 1 : 0;
				int isNote = isNoteShare()? 1 : 0;
				int isPresenter = isNoteSharePresenter()? 1 : 0;
				int isRemote = isRemote()? 1 : 0;	 
				lockFlag = getLockFlag();	
				
				// The digits follow the javadoc order. Example: online leader sharing the screen,
				// no lock, WFD off gives statusId 2, then 1,1,1,0,0,0 = "2111000", and lock flag 0
				// gives "2111000_0".
				status = String.format("%d%d%d%d%d%d%d", statusId, isOnline, 
							isLeader, isScreen, isNote, isPresenter, isRemote);
				student_Status = String.format("%s_%d", status, lockFlag);
			} catch (Exception e) {
				MLog.e(e);
			}
		}
		
		return student_Status;
	}
	
	/**
	 * Parses a string built by getRestructureStatus and applies it to this object. It needs a
	 * non-empty ID and exactly two non-empty parts around "_", with a first part of exactly seven
	 * characters. Any other shape, or a non-digit character that makes parseInt throw, returns
	 * null. The lock flag and statusId are recorded in the result, but neither is written to
	 * mLockFlag or the lock mode.
	 */
	public RestructureStatus applyRestructureStatus(String statusFormat){
		mRestructureStatus = null;
		RestructureStatus value = null;
		if (StringUtil.isNull(getID()) == true || StringUtil.isNull(statusFormat)){
			value = null;
		}else{
			try{
				MLog.i("setStatusJSONFormat() - format :" + statusFormat + ", len:" + statusFormat.length());
				String statusTokens[] = StringUtil.toTokenArray(statusFormat, "_");				

				if (statusTokens != null && statusTokens.length == 2 && StringUtil.isNull(statusTokens[0]) == false  && StringUtil.isNull(statusTokens[1]) == false){
					String statusData = statusTokens[0];
					String lockFlag = statusTokens[1];
					if (statusData.length() != 7){
						value = null;
					}else{
						// Each character is parsed separately; only the digit 1 counts as true, so
						// "2" in a flag position reads as false.
						int 	status_Id = Integer.parseInt(statusData.substring(0, 1));
						boolean isOnline = (Integer.parseInt(statusData.substring(1, 2)) == 1)? true : false;
						boolean isLeader = (Integer.parseInt(statusData.substring(2, 3)) == 1)? true : false;
						boolean isScreen = (Integer.parseInt(statusData.substring(3, 4)) == 1)? true : false;
						boolean isNote = (Integer.parseInt(statusData.substring(4, 5)) == 1)? true : false;
						boolean isPresenter = (Integer.parseInt(statusData.substring(5, 6)) == 1)? true : false;
						boolean isRemote = (Integer.parseInt(statusData.substring(6, 7)) == 1)? true : false;	
						mRestructureStatus = new RestructureStatus();
						mRestructureStatus.statusId = status_Id;
						mRestructureStatus.isOnline = isOnline;
						mRestructureStatus.isLeader = isLeader;
						mRestructureStatus.isScreenShare = isScreen;
						mRestructureStatus.isNoteShare = isNote;
						mRestructureStatus.isPresenter = isPresenter;
						mRestructureStatus.isRemote = isRemote;
						mRestructureStatus.lockFlag = Integer.parseInt(lockFlag);
						
						MLog.d("setStatusJSONFormat() - statusId :" + status_Id);
						switch(STATUS.getEnumById(status_Id)){
							case STATUS_OFFLINE:{
								// An offline report is returned without touching the current state
								value = mRestructureStatus;
							}
							break;

							default:{
								// setOnline must run first because the later setters are ignored
								// while offline; with isOnline false it also clears the flags, so
								// the remaining calls do nothing. setNoteShare runs before
								// setNoteSharePresenter, so the presenter bit is applied after
								// note share may have cleared it.
								setOnline(isOnline);
								setLeader(isLeader);
								setScreenShare(isScreen);
								setNoteShare(isNote);
								setNoteSharePresenter(isPresenter);
								setRemote(isRemote);
								value  = mRestructureStatus;
							}
							break;  
						}
					}				
				}else{
					value = null;
					MLog.e("setStatusJSONFormat() - Invalid format :" + statusFormat + " 0123456_7");
				}
			}catch(Exception e){
				MLog.e(e);
				value = null;
			}			
		}
		
		return value;
	}
	
	/**
	 * Parses with the same format rules as applyRestructureStatus but changes no state and does
	 * not require an ID. Example: "2111000_3" gives statusId 2, online, leader and screen share
	 * true, and lockFlag 3.
	 */
	public RestructureStatus getRestructureStatus(String statusFormat){
		RestructureStatus value = null;
				
		if (StringUtil.isNull(statusFormat)){
			value = null;
		}else{
			try{
				MLog.i("setStatusJSONFormat() - format :" + statusFormat + ", len:" + statusFormat.length());
				String statusTokens[] = StringUtil.toTokenArray(statusFormat, "_");				

				if (statusTokens != null && statusTokens.length == 2 && StringUtil.isNull(statusTokens[0]) == false  && StringUtil.isNull(statusTokens[1]) == false){
					String statusData = statusTokens[0];
					String lockFlag = statusTokens[1];
					
					if (statusData.length() != 7){
						value = null;
					}else{
						int 	status_Id = Integer.parseInt(statusData.substring(0, 1));
						boolean isOnline = (Integer.parseInt(statusData.substring(1, 2)) == 1)? true : false;
						boolean isLeader = (Integer.parseInt(statusData.substring(2, 3)) == 1)? true : false;
						boolean isScreen = (Integer.parseInt(statusData.substring(3, 4)) == 1)? true : false;
						boolean isNote = (Integer.parseInt(statusData.substring(4, 5)) == 1)? true : false;
						boolean isPresenter = (Integer.parseInt(statusData.substring(5, 6)) == 1)? true : false;
						boolean isRemote = (Integer.parseInt(statusData.substring(6, 7)) == 1)? true : false;	
						
						value = new RestructureStatus();
						value.statusId = status_Id;
						value.isOnline = isOnline;
						value.isLeader = isLeader;
						value.isScreenShare = isScreen;
						value.isNoteShare = isNote;
						value.isPresenter = isPresenter;
						value.isRemote = isRemote;
						value.lockFlag = Integer.parseInt(lockFlag);						
					}				
				}else{
					value = null;
					MLog.e("setStatusJSONFormat() - Invalid format :" + statusFormat + " 0123456_7");
				}
			}catch(Exception e){
				MLog.e(e);
				value = null;
			}			
		}
		
		return value;
	}
	
	/**
	 * Null until applyRestructureStatus succeeds, and null again after a call that rejects its
	 * input early.
	 */
	public RestructureStatus getUpdatedRestructureStatus(){
		return mRestructureStatus;
	}

	/**
	 * A positive count adds to the running total and zero or a negative count resets it. Example:
	 * 3 then 2 gives 5, then 0 gives 0.
	 */
	public void setFileCount(int count) {
		if(count > 0){			
			mFileCount += count;
		}else{
			mFileCount = 0;			
		}
	}
	
	public int getFileCount(){
		return mFileCount;
	}

	public int getWfdState() {
		return mWfdState;
	}

	/**
	 * No range check is made; only WFD_CONNECTED changes what getStatus returns.
	 */
	public void setWfdState(int mWfdState) {
		this.mWfdState = mWfdState;
	}
	
}
