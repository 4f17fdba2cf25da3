/*
 * Runs a collaborative group report on a shared pen canvas: the leader assigns each attending
 * member a numbered page, members draw on their page and send it back, and the leader can reorder
 * pages, review them in an interim step and finally build a pptx that is sent to members and the
 * teacher. Network events and delayed self-posted messages arrive through the nested
 * GroupReportHandler, and many public actions only show a progress dialog and post a message, so
 * the real work runs later on that handler. Shared state is mBGTypeMap (page number to background
 * type), thumbnailMap (member ID to thumbnail bitmap, also read by the under bar), the interimView
 * flag and the sending counters. initialize wires the manager, listener and handler before
 * startGroupActivity calls customInitializeCanvas. ParentFinish tears everything down and nulls
 * the fields, so no other method can run after it.
 */
package com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.sdk.pen.document.SpenObjectImage;
import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr.IClientGroupReportMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.util.ContentsUtils;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.FileUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsContentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.control.GroupReportCollaboListener;
import com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.dto.GroupActivityConstants;
import com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.dto.GroupActivityStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.dto.GroupReportSaveFileInfo;
import com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.interfaces.IBackGroundChangeListener;
import com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.interfaces.IReportUnderBarListener;
import com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.leftview.GroupStudentLeftView;
import com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.manager.CollaborationHandler;
import com.sec.android.app.b2b.edu.smartschool.manager.contentmanager.ContentsManager;
import com.sec.android.app.b2b.edu.smartschool.utils.DisplayUtil;
import com.sec.android.app.b2b.edu.smartschool.utils.RecycleUtils;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.basic.BasicDialog;
import com.sec.android.app.b2b.edu.smartschool.widget.toolbar.FlexableToolbar;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.app.imsutils.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Group report screen that acts as the under-bar, drag, long-click, content-save and
 * background-change listener. All page numbers used here are 1-based assign indexes, and a
 * member's page file is looked up through getGroupActivityMgr().getMember(page).
 */
public class GroupReportView extends GroupObjectView implements
		IReportUnderBarListener,
		View.OnDragListener,
		View.OnLongClickListener,
		ContentsManager.ContentsListener,
		IBackGroundChangeListener{
	/**
	 * Command codes passed to notifyGroupAction; CMD_CHANGE_STUDENT_INFO is sent after random
	 * assignment and the others toggle drag, content tab and full-screen state in the hosting UI.
	 */
	public static final int CMD_CHANGE_STUDENT_INFO = 7;
	public static final int CMD_CHNAGE_CONTENT_DRAG_ENABLE = 9;
	public static final int CMD_CHNAGE_CONTENT_TAB_VISIBLE = 8;
	public static final int CMD_CHNAGE_FULL_SCREEN_ENABLE = 13;
	/**
	 * Background type used when a page has no entry in mBGTypeMap; setCanvasBG has no case for
	 * 113, so it draws template_bg_13, the same image as type 12.
	 */
	private static final int DEFAULT_BG_TYPE = 113;
	/**
	 * Help-popup step indexes; leader and member steps share the values 1 to 5 and are told apart
	 * by which string array mHelpPopup was built from.
	 */
	private static final int STEP_IDX_LEADER_FINSIH_GROUP_REPORT = 5;
	private static final int STEP_IDX_LEADER_MY_WORK = 3;
	private static final int STEP_IDX_LEADER_SENT_ASSIGN_PAGE = 2;
	private static final int STEP_IDX_LEADER_START_GROUP_REPORT = 1;
	private static final int STEP_IDX_LEADER_START_REVIEW = 4;
	private static final int STEP_IDX_MEMBER_FINSIH_GROUP_REPORT = 5;
	private static final int STEP_IDX_MEMBER_RECEIVE_ASSIGN_PAGE = 2;
	private static final int STEP_IDX_MEMBER_SENT_MY_PAGE = 3;
	private static final int STEP_IDX_MEMBER_START_GROUP_REPORT = 1;
	private static final int STEP_IDX_MEMBER_START_REVIEW = 4;
	private IClientGroupReportMgr mGroupReportMgr;
	private static final String TAG = "GroupReportView";
	private static final String TAG_1 = "GroupReportView";
	private Context mContext;
	/**
	 * True while the interim review runs; it makes the leader able to edit and save every page in
	 * loadPage, savePage and actMovePage, while members become read-only.
	 */
	public boolean interimView = false;
	private LinearLayout mAssignLayout;
	private GroupReportUnderBarView mUnderBar;
	/**
	 * Maps a page number to its background type; initialize and customInitializeCanvas seed pages
	 * 1 to 6 with type 12, and reorders swap entries so each type follows its member.
	 */
	private HashMap<Integer, Integer> mBGTypeMap = new HashMap<Integer, Integer>();
	private GroupReportCollaboListener mGroupReportListener;
	private GroupReportHandler mGroupReportHandler;
	/**
	 * The "image_N" identifier of this user's own page, taken from receiveAssignPiece and sent
	 * back with the finished piece.
	 */
	private String mAssignImageId;
	/**
	 * When the note button is made visible, the pen toolbar is shown only if this flag is set.
	 */
	public  boolean isNoteButtonSelected;
	/**
	 * Progress counters shown as "(sent/total)" in the dialog; FILE_SENDING_RESULT increments
	 * sendFileCount and resets all three once it reaches sendingMemberCount.
	 */
	private int sendFileCount;
	private boolean sendingProgress;
	private int sendingMemberCount;
	/**
	 * Member ID to thumbnail bitmap, handed to the under bar in customInitializeCanvas; a replaced
	 * bitmap goes through removeBitmap, and ParentFinish recycles every remaining entry.
	 */
	private HashMap<String, Bitmap> thumbnailMap = null;
	private FlexableToolbar mToolBar = null;
	
	
	/**
	 * Static, so it is shared by every instance; sendFinalResult and ParentFinish clear it to stop
	 * the delayed help popup posted in receiveAssignPiece from showing.
	 */
	private static boolean mIsGroupActive = true;
	/**
	 * Prefix for page work files in the cache folder and for the final pptx name.
	 */
	private static String GROUP_REPORT_PREF = "Groupreport_";
	private static String GROUP_REPORT_PPT_FOLDER = "WhiteBoard";

	/**
	 * Handles both collaboration events delivered by GroupReportCollaboListener and messages this
	 * view posts to itself; after the switch every message also goes through
	 * showToastMessage(int), which reacts only to three codes.
	 */
	private class GroupReportHandler extends CollaborationHandler {

		public GroupReportHandler(GroupObjectView objectView) {
			super(objectView);		}

		@Override
		public void handleMessage(Message msg) {
			Log.d(TAG,"GroupReportHandler # handleMessage :msg.what "+msg.what);
			switch (msg.what) {
			// Collaboration stopped by the leader: the finish is reserved and the left panel
			// returns to the member work layout.
			case GroupActivityConstants.STOP_COLLABORATION:
				GroupReportView.this.getGroupActivityMgr().reserveFinish(true);
				GroupReportView.this.notifyGroupAction(CMD_LEFT_VIEW_CHANGE, GroupStudentLeftView.LAYOUT_GROUPREPORT_MEMBER_WORK, false);
				break;
			case GroupActivityConstants.SEND_FINAL_RESULT:
				Log.d(TAG,"GroupReportHandler # handleMessage --> "+" SEND_FINAL_RESULT : ");
				sendResultInBackground();
				break;
			// Member sending a finished page: if the member is looking at their own page the
			// canvas is saved first, so the path sent is a fresh save; otherwise the last stored
			// file path is sent.
			case GroupActivityConstants.SEND_TO_LEADER:
				Log.d(TAG,"GroupReportHandler # handleMessage --> "+" SEND_TO_LEADER : ");
				String path = getGroupActivityMgr().getMyInfo().getFilePath();
				Log.d(TAG,"SEND_TO_LEADER path "+path);
				Log.d(TAG,"SEND_TO_LEADER mUnderBar.getNowPage() "+mUnderBar.getNowPage() +" getGroupActivityMgr().getMyInfo().getAssignIdx() "+getGroupActivityMgr().getMyInfo().getAssignIdx() );
				if (mUnderBar.getNowPage() == getGroupActivityMgr().getMyInfo().getAssignIdx()) {
					path = saveEditSAMM(getGroupActivityMgr().getMyInfo());
				}
				Log.d(TAG,"SEND_TO_LEADER path "+path);
				int type = getGroupReportCanvas().getWhiteBoardType();
				Log.d(TAG,"SEND_TO_LEADER type "+type);
				// Records the canvas background type for the page currently shown, so
				// getPageBgType below reports it for the page being sent when that page is the one
				// on screen.
				setWhiteBoardType(type,mUnderBar.getNowPage());
				mGroupReportMgr.sendCompleteSplitImageToLeader(
						Integer.toString(GroupReportView.this.getGroupActivityMgr().getMyInfo()
								.getAssignIdx()), path,
								getPageBgType(GroupReportView.this.getGroupActivityMgr()
								.getMyInfo().getAssignIdx()),getGroupActivityMgr().getMyInfo().getThumbnailPath());
				
				// Echoes the same piece into this device's own listener so the local adapter marks
				// this member as submitted, just as the leader's device does on receipt; the file
				// path is read again because saveEditSAMM may have changed it.
				mGroupReportListener.sendMessage(
						GroupActivityConstants.RECEIVE_COMPLETE_PIECE_FROM_MEMBER, getGroupActivityMgr()
								.getMyInfo().getID(), mAssignImageId, getGroupActivityMgr()
								.getMyInfo().getFilePath(),getPageBgType(GroupReportView.this.getGroupActivityMgr()
								.getMyInfo().getAssignIdx()), getGroupActivityMgr()
								.getMyInfo().getThumbnailPath(),0);
				break;
			// Posted at the end of customInitializeCanvas; the leader only then runs randomAssign,
			// after the canvas and assignment tiles exist.
			case GroupActivityConstants.FINISH_CANVAS_INIT:
				Log.d(TAG,"GroupReportHandler # handleMessage --> : FINISH_CANVAS_INIT "+(mBGTypeMap==null));
				if (GroupReportView.this.getGroupActivityMgr().isGroupLeader()) {
					GroupReportView.this.randomAssign();
				}
				hideProgressDialog();
				break;

			// Carries a GroupReportSaveFileInfo in msg.obj; a null object is ignored instead of
			// building a pptx.
			case GroupActivityConstants.NOFITY_SAVECOMPLETE:
				Log.d(TAG,"GroupReportHandler # handleMessage --> receive NOFITY_SAVECOMPLETE : "+msg.what +" msg.obj "+msg.obj);
				GroupReportSaveFileInfo fileInfo = (GroupReportSaveFileInfo) msg.obj;
				Log.d(TAG,"GroupReportHandler # handleMessage --> receive NOFITY_SAVECOMPLETE :fileInfo  "+fileInfo);
				if(fileInfo != null) {
					MLog.i(TAG,"fileInfo is not null");
					createPPT(fileInfo);
				}
				break;
			// arg1 is the source page and arg2 the target page; the leader already applied the
			// move in onPageReorder, so only members apply it here.
			case GroupActivityConstants.RECEIVE_PAGE_REORDER:
				Log.d(TAG,"GroupReportHandler # handleMessage --> receive RECEIVE_PAGE_REORDER : msg.wha "+msg.what 
						+"msg.arg1 "+msg.arg1
						+" msg.arg2 "+msg.arg2);
				if(!getGroupActivityMgr().isGroupLeader()) {
					GroupReportView.this.receivePageOrdering(msg.arg1, msg.arg2);
				}
				break;

			case GroupActivityConstants.RECEIVE_INTERIM_REVIEW:
				Log.d(TAG,"GroupReportHandler # handleMessage --> receive RECEIVE_INTERIM_REVIEW : "+msg.what);
				startInterimView();
				break;

			// arg1 is the page to load after a save; -1 means no page is to be loaded and only the
			// progress dialog is closed.
			case GroupActivityConstants.FINISH_CANVAS_SAVE:
				Log.d(TAG,"GroupReportHandler # handleMessage --> "+" FINISH_CAVNAS_SAVE : "+msg.arg1);
				if(msg.arg1 != -1){
					loadPage(msg.arg1);
				}else{
					hideProgressDialog();
				}
				break;
			// Posted by onMovePage and onFlingCompletedPageChange with arg1 as the page being left
			// and arg2 as the page to show.
			case GroupActivityConstants.CANVAS_LOAD_SAMM:
				Log.d(TAG,"GroupReportHandler # handleMessage --> "+" CAVNAS_LOAD_SAMM : "+msg.arg1 +" msg.arg2 "+msg.arg2);
				actMovePage(msg.arg1, msg.arg2);
				break;
				
			// Leader resending after edits: the page on screen is saved into the file of the
			// member who owns it, files are renamed to the id_index scheme, and all pages are
			// resent; only a successful send switches to the interim layout.
			case GroupActivityConstants.SEND_EDIT_PAGE_TO_MEMBER:
				Log.d(TAG,"GroupReportHandler # handleMessage --> "+" SEND_EDIT_PAGE_TO_MEMBER : ");
				ImsStudentInfo isi = GroupReportView.this.getGroupActivityMgr().getMember(GroupReportView.this.mUnderBar.getNowPage());
				saveEditSAMM(isi);
				renameAssignFile();
				if(GroupReportView.this.sendPageToMember()){
					notifyGroupAction(CMD_LEFT_VIEW_CHANGE, GroupStudentLeftView.LAYOUT_GROUPREPORT_LEADER_INTERIM, null);
					notifyGroupAction(CMD_CHANGE_WORK_MODE, 0, true);
				}
				break;
			// One file transfer finished; while a send is in progress the dialog text is rebuilt
			// from the counters, with the wording chosen by whether the collaboration is still
			// running.
			case GroupActivityConstants.FILE_SENDING_RESULT:
				Log.d(TAG,"GroupReportHandler # handleMessage --> "+" FILE_SENDING_RESULT : "+
						"sendingProgress "+sendingProgress 
						+ " sendFileCount "+sendFileCount 
						+" sendingMemberCount "+sendingMemberCount);
				if(sendingProgress){
					sendFileCount ++;
					Resources res = getContext().getResources();
					int resId = mGroupReportMgr.isStartCollaboration()?R.string.i_send_contents_progress_bar_sending:R.string.ims_finishing_groupreport;
					String str ="(" + sendFileCount+"/"+sendingMemberCount+")";
					str = new StringBuilder(String.valueOf(res.getString(resId))).append(str).toString();
					changeProgressDialogText(str);
				}

				// With sendingMemberCount 3, the third result shows "(3/3)" and then the counters
				// reset so the next send starts from 0.
				if(sendFileCount >= sendingMemberCount){
					sendingProgress = false;
					sendFileCount = 0;
					sendingMemberCount = 0;
				}

				break;
			default:
				super.handleMessage(msg);
				break;
			}
			showToastMessage(msg.what);
		}
	}

	/**
	 * Layout-inflation constructor; it only resets the shared active flag.
	 */
	public GroupReportView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mIsGroupActive = true;
	}

	/**
	 * Keeps the toolbar that changeVisibleNoteButton shows and hides, and starts with the note
	 * button selected so the toolbar appears once editing is enabled.
	 */
	public GroupReportView(Context context, GroupReportSingleView groupReportSingleView, FlexableToolbar toolbar) {
		super(context, groupReportSingleView, toolbar);
		mIsGroupActive = true;
		mToolBar = toolbar;
		isNoteButtonSelected = true;
	}

	/**
	 * Builds the view and wires the event chain manager to listener to handler; the handler must
	 * exist before the listener and the listener before it is registered as the manager's
	 * callback.
	 */
	@Override
	protected void initialize(Context context) {
		mIsGroupActive = true;	
		Log.d(TAG,"initialize ");
		mContext = context;
		interimView = false;
		mBGTypeMap = new HashMap<Integer, Integer>();
		// Pages 1 to 6 start with type 12, which setCanvasBG draws as template_bg_13.
		for(int i=1;i<7;i++){
			mBGTypeMap.put(i, 12);
		}
		sendingProgress = false;
		sendingMemberCount = 0;
		sendFileCount = 0;
		getGroupActivityMgr().markAttendMember();
		
		Log.d(TAG,"GroupReportView$initialize BGT TYPE : "+(mBGTypeMap==null));
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.ims_s_tab_group_group_report, this, true);
		mAssignLayout = (LinearLayout) findViewById(R.id.splitImage);
		
		Log.d(TAG,"initialize --> getGroupReportCanvas "+getGroupReportCanvas());
		// This view receives the canvas's background changes through onBackGroundChange and the
		// under bar's page events through the IReportUnderBarListener methods.
		getGroupReportCanvas().setGroupReportBGChangeListener(this);
		
		mUnderBar = (GroupReportUnderBarView) findViewById(R.id.ims_s_group_report_layout_page_move);
		mUnderBar.setReportUnderBarListener(this);
		mUnderBar.setVisibility(View.GONE);
		mGroupReportHandler = new GroupReportHandler(this);
		mGroupReportListener = new GroupReportCollaboListener(mGroupReportHandler);
		mGroupReportMgr = getGroupActivityMgr().getClientMgr().getGroupReportMgr();
		mGroupReportMgr.setGroupReportDataEventCallback(mGroupReportListener);

		mGroupReportMgr.initialize();

		initializeGroupReportCanvas(R.id.imsLargeCanvas);
		// Leader and member get different help texts; later code formats popupStringArr[1] with a
		// page number and popupStringArr[2] with a page number and a member count.
		int arrId = (getGroupActivityMgr().isGroupLeader())?R.array.ims_group_report_leader_msg:R.array.ims_group_report_member_msg;
		Log.d(TAG,"arrId : "+arrId);
		popupStringArr = getContext().getResources().getStringArray(arrId);
		mHelpPopup = new GroupStepHelpPopup(getContext(),popupStringArr);
		Log.d(TAG,"ImsGroupReportView$initialize BGT TYPE : "+(mBGTypeMap==null));
	}

	/**
	 * Sets up the canvas after the role-specific start: installs the content drop handler, lets
	 * the leader create the default page files, queues FINISH_CANVAS_INIT, and reseeds the
	 * background map and thumbnail map that the under bar shows.
	 */
	@Override
	protected void customInitializeCanvas() {
		getGroupReportCanvas().setOnDragListener(new View.OnDragListener() {
			
			@Override
			public boolean onDrag(View v, DragEvent event) {
				switch (event.getAction()) {
				case DragEvent.ACTION_DROP:
					Log.d(TAG,"getGroupActivityMgr "+getGroupActivityMgr());
					// A drop is accepted when the owner of the page on screen has the same leader
					// status as this user (for the leader that means the leader's own page), or
					// when the leader is in interim review.
					if(GroupReportView.this.getGroupActivityMgr().getMember(GroupReportView.this.mUnderBar.getNowPage()).isLeader()
							== GroupReportView.this.getGroupActivityMgr().isGroupLeader()) {			
						// Only drags started from the single content view carry this clip text;
						// their local state is the ImsContentInfo being dropped.
						if(event.getClipData().getItemAt(0).getText().toString().equals("groupreportsingleview")) {
							ImsContentInfo ici = (ImsContentInfo) event.getLocalState();
							// Content not yet on disk triggers a download request and the drop
							// ends without adding anything.
							if (!ici.isExistContentInLocalDisk()) {
								GroupReportView.this.notifyGroupAction(CMD_REQ_DOWNLOAD_CONTENT, 0, ici);
								break;
							}
							Bitmap resultBitMap = getBitmapFromFile(ici.getFileFullName());
							if(resultBitMap==null) {
								String toastMsg = mContext.getResources().getString(R.string.msg_unable_to_open_damaged_image);
								ImsToast.show(mContext, toastMsg, Toast.LENGTH_SHORT);
							}
							else {
								SpenObjectImage sImage = new SpenObjectImage();
								sImage.setImage(resultBitMap);
								getGroupReportCanvas().addImageObjectInView(sImage, event.getX(), event.getY());
							}

							// The decoded bitmap is recycled once it has been handed to the image
							// object; an undecodable file only shows the damaged-image toast.
							if(resultBitMap != null && !resultBitMap.isRecycled()){
								resultBitMap.recycle();
							}
						}
					}	else if(GroupReportView.this.getGroupActivityMgr().isGroupLeader() && GroupReportView.this.interimView){
						if(event.getClipData().getItemAt(0).getText().toString().equals("groupreportsingleview")) {
							ImsContentInfo ici = (ImsContentInfo) event.getLocalState();
							if (!ici.isExistContentInLocalDisk()) {
								GroupReportView.this.notifyGroupAction(CMD_REQ_DOWNLOAD_CONTENT, 0, ici);
								break;
							}
							Bitmap resultBitMap = getBitmapFromFile(ici.getFileFullName());
							if(resultBitMap==null) {
								String toastMsg = mContext.getResources().getString(R.string.msg_unable_to_open_damaged_image);
								ImsToast.show(mContext, toastMsg, Toast.LENGTH_SHORT);
							}
							else {
								SpenObjectImage sImage = new SpenObjectImage();
								sImage.setImage(resultBitMap);
								getGroupReportCanvas().addImageObjectInView(sImage, event.getX(), event.getY());
							}
							if(resultBitMap != null && !resultBitMap.isRecycled()){
								resultBitMap.recycle();
							}
						}
					}
					break;
				default:
					break;
				}
				// Returning true for every event keeps the canvas receiving the rest of the drag
				// sequence.
				return true;
			}
		});

		// Only the leader at the start of a collaboration creates page files, by cloning one blank
		// page for every attending member.
		if(mGroupReportMgr.isStartCollaboration() && getGroupActivityMgr().isGroupLeader()) {
			createDefaultSAMMFile(true);
		}


		// The message runs after this method returns, so randomAssign in the handler sees the maps
		// reset below.
		mGroupReportListener.getGrouReportHandler().sendEmptyMessage(GroupActivityConstants.FINISH_CANVAS_INIT);
		// Reseeded here as well, so background types set before this call are discarded.
		mBGTypeMap = new HashMap<Integer, Integer>();
		for(int i=1;i<7;i++){
			mBGTypeMap.put(i, 12);
		}
		thumbnailMap = new HashMap<String, Bitmap>();
		// The under bar gets this map object and reads thumbnails from it, so later putBitmapToMap
		// calls update what it draws.
		mUnderBar.setMemberData(getGroupActivityMgr().getAttendedMember(false), thumbnailMap);
		getGroupReportCanvas().setTotalPageNum(getGroupActivityMgr().getAttendedMember(false).size());
		// Type 113 has no case in setCanvasBG, so the first page gets template_bg_13.
		setCanvasBG(DEFAULT_BG_TYPE,false);
		MLog.i(TAG, "customInitializeCanvas mBGTypeMap " + mBGTypeMap);
	}

	/**
	 * True clones one blank page for every member; false saves the current canvas under the work
	 * prefix plus this user's assign index, and saveCanvas adds ".png" for the document file.
	 */
	private void createDefaultSAMMFile(boolean isDuplicated) {
		String path = getGroupReportWorkPath() + getGroupActivityMgr().getMyInfo().getAssignIdx();
	
		Log.d(TAG,"createDefaultSAMMFile isDuplicated "+isDuplicated);
		Log.d(TAG,"createDefaultSAMMFile path "+path);
		if (isDuplicated) {
		   cloneSAMMFile();
		} else {
			saveCanvas(path);
		}

	}

	/**
	 * Saves page 1 from a blank canvas with the default background and copies its png and
	 * thumbnail to pages 2 to N, e.g. Groupreport_1.png and Groupreport_1_thumb.jpg copied to
	 * Groupreport_2.png and Groupreport_2_thumb.jpg; each tagged tile gets its path.
	 */
	private void cloneSAMMFile() {		
		String orgPath = getGroupReportWorkPath()+1+".png";
		String orgThumbPath = createThumbnailPath(orgPath);
		Log.d(TAG,"cloneSAMMFile orgPath "+orgPath);
		Log.d(TAG,"cloneSAMMFile orgThumbPath "+orgThumbPath);
		for (int i = 1; i <= getGroupActivityMgr().getAttendMemberCount(); i++) {
			try {
				String targetPath = getGroupReportWorkPath() + i +".png";
				Log.d(TAG,"cloneSAMMFile targetPath "+targetPath);
				// Page 1 is written before any copy, because later iterations copy its png and
				// thumbnail and would fail if these did not exist yet.
				if(i==1){
					setCanvasBG(DEFAULT_BG_TYPE,false);
					getGroupReportCanvas().saveCanvasFirstTimeInFilePath(orgPath);
					saveCanvasForFirstTime(orgPath);
				}
				else {

					MLog.d("GroupReoprtView", "file copy start!!!");
					String targetThumbPath = createThumbnailPath(targetPath);
					Log.d(TAG,"cloneSAMMFile targetThumbPath "+targetThumbPath);
				    FileUtil.copyFile(new File(orgPath),new File(targetPath));
				    FileUtil.copyFile(new File(orgThumbPath), new File(targetThumbPath));
					MLog.d("GroupReoprtView", "file copy end!!!");
				}


				// A failure for one page, including a missing tile, is logged and the loop
				// continues with the next page.
				SplitImageView siv = (SplitImageView) findViewWithTag("image_"+i);
				siv.setImageFilePath(targetPath);

			} catch (Exception e) {
				MLog.i(TAG, "[cloneSAMMFile] Occured exception : "+e.toString());
			}
		}
	}
	/**
	 * Writes the current page image to the thumbnail path and the note document to path, adding
	 * ".png" when missing: ".../Groupreport_s7_2" saves ".../Groupreport_s7_2_thumb.jpg" and
	 * ".../Groupreport_s7_2.png". It returns 1 whenever it returns normally.
	 */
	private int saveCanvas(String path){
		MLog.i(TAG, " saveCanvas  : "+path);
		String thumbPath = createThumbnailPath(path);
		String s = path;
		if(!path.toLowerCase().endsWith(".png")){
			s = path + ".png";
		}
		getGroupReportCanvas().saveCurrentPageToFile(thumbPath);
		MLog.i(TAG, " saveCanvas thumbnail result : ");
		getGroupReportCanvas().saveNoteDocObjectinFile(s);
		return 1;
	}

	/**
	 * Same file pair as saveCanvas, but the thumbnail is written by the canvas's first-time save
	 * and that call's result is returned.
	 */
	private int saveCanvasForFirstTime(String path){	
		
		int result;
		MLog.i(TAG, "saveCanvasForFirstTime  path  : "+path);
		
		String thumbPath = createThumbnailPath(path);
		
		MLog.i(TAG, "saveCanvasForFirstTime  thumbPath  : "+thumbPath);
		
		String s = path;
		if(!path.toLowerCase().endsWith(".png")){
			s = path + ".png";
		}
		result = getGroupReportCanvas().saveCanvasFirstTimeInFilePath(thumbPath);
		getGroupReportCanvas().saveNoteDocObjectinFile(s);
		return result;
		
	}

	/**
	 * Chooses the template drawable for bgType, writes it to a file through the canvas and sets
	 * that file as the page background; types 3, 9 to 11 and any other value fall to
	 * template_bg_13. The decoded bitmap is recycled afterwards.
	 */
	private void setCanvasBG(int bgType,boolean sendUser){
		MLog.i(TAG, "----> setCanvasBG - Background Image type : "+bgType);
		int id;
		switch (bgType) {
		case 0:
			id = R.drawable.template_bg_01;
			break;
		case 1:
			id = R.drawable.template_bg_02;
			break;
		case 2:
			id = R.drawable.template_bg_03;
			break;
		case 4:
			id = R.drawable.template_bg_05;
			break;
		case 5:
			id = R.drawable.template_bg_06;
			break;
		case 6:
			id = R.drawable.template_bg_07;
			break;
		case 7:
			id = R.drawable.template_bg_08;
			break;
		case 8:
			id = R.drawable.template_bg_09;
			break;
		case 12:
			id = R.drawable.template_bg_13;
			break;
		case 13:
			id = R.drawable.template_bg_14;
			break;
		case 14:
			id = R.drawable.template_bg_15;
			break;
		case 15:
			id = R.drawable.template_bg_16;
			break;
		default:
			id = R.drawable.template_bg_13;
			break;
		}
		Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), id);
		String retVal = getGroupReportCanvas().saveBGToFilesDir(bitmap, "temp_BG_image_file");
		if(retVal != null){
			getGroupReportCanvas().setBackgroundToPage(retVal);
		}
		bitmap.recycle();
	}



	@Override
	protected int getRow(int memberCount) {
		return (memberCount <= 2) ? 1 : 2;
	}

	/**
	 * Tiles per row: an even count is split evenly; for an odd count the first row gets the
	 * rounded-up half and the second the rest, e.g. 5 members gives 3 then 2, 3 gives 2 then 1,
	 * and 1 gives a single tile.
	 */
	@Override
	protected int getColumn(int memberCount, int row) {
		int memberRow = getRow(memberCount);
		int memberColumn = (((memberCount) % memberRow) == 0) ? ((memberCount) / memberRow)
				: ((row + 1) < memberRow ? (((memberCount) % 2 != 0) ? (memberCount + 1) : (memberCount)) / 2
						: (memberCount) - (((memberCount) % 2 == 0) ? (memberCount)
								: (memberCount + 1))
								/ 2
						* row);
						return memberColumn;
	}

	/**
	 * Resets the canvas and tiles, enables page reordering only for the leader and hides the
	 * content tab before the role-specific start; customInitializeCanvas runs even when the leader
	 * start fails, and the role-specific result is returned.
	 */
	@Override
	public boolean startGroupActivity(){
		MLog.i(TAG, "startGroupReport leader : "+getGroupActivityMgr().isGroupLeader());
		changeVisibleNoteButton(false);
		createDefaultCanvas();
		mAssignLayout.removeAllViewsInLayout();
		getGroupActivityMgr().markAttendMember();
		mUnderBar.setEnabledPageOrdering(getGroupActivityMgr().isGroupLeader());
		Log.d(TAG,"The value is: "+CMD_CHNAGE_CONTENT_TAB_VISIBLE);
		notifyGroupAction(CMD_CHNAGE_CONTENT_TAB_VISIBLE, 0,false);		
		boolean retval = (!getGroupActivityMgr().isGroupLeader())? startGroupReportInMember():startGroupReportInLeader();
		customInitializeCanvas();
		return retval;
	}

	/**
	 * Runs the role-specific stop and returns the full path of the result content, or null when
	 * there is none; the result toast is shown only when the activity is not being ended outright.
	 */
	@Override
	public String stopGroupActivity(boolean endGroupActive) {
        MLog.i(TAG, "stopGroupReport!!!");
		String toastMsg = null;
		if(getGroupActivityMgr().isGroupLeader()) {
			stopGroupReportInLeader(endGroupActive);	
			Log.d(TAG, "Popup for leader appeared");
			
			toastMsg = this.getResources().getString(R.string.ims_gr_leader_result_msg);
		}
		else {
			stopGroupReportInMember(endGroupActive);
			Log.d(TAG, "Popup for member appeared");
			toastMsg = this.getResources().getString(R.string.ims_gr_member_result_msg);
		}
		String s = null;
		if(getGroupActivityMgr().getResultContent() != null){
			s = getGroupActivityMgr().getResultContent().getFileFullName();
		}
		hideProgressDialog();
		Log.d(TAG, "value for endGroupActive is : "+endGroupActive);
		if(!endGroupActive){
			Log.d(TAG, "value for this.getGroupActivityMgr().getResultContent()  is : "+this.getGroupActivityMgr().getResultContent());
			if(this.getGroupActivityMgr().getResultContent() != null){
				 // The result message string holds a format slot filled with the result file name.
				 toastMsg = String.format(toastMsg,getGroupActivityMgr().getResultContent().getFileName());
				 Log.d(TAG, "the value of toastMsg is : "+toastMsg);
				 showToastMessage(toastMsg);
			}
		}
		helpView = null;
		return s;
	}

	/**
	 * A member has exactly one file to send, so the total is 1; the save and send run on the
	 * handler 30 ms after this returns, with the progress dialog already shown.
	 */
	@Override
	public void sendCompletePieceToLeader() {
		showProgressDialog(R.string.i_send_contents_progress_bar_sending);
		sendingProgress = true;
		sendingMemberCount =1;
		String str =  getContext().getResources().getString(R.string.i_send_contents_progress_bar_sending)+
		"(" + sendFileCount+"/"+sendingMemberCount+")";
		changeProgressDialogText(str);
		final Message msg = mGroupReportListener.getGrouReportHandler().obtainMessage();
		msg.what = GroupActivityConstants.SEND_TO_LEADER;
		mGroupReportListener.getGrouReportHandler().sendMessageDelayed(msg, 30);
	}

	/**
	 * Nothing is sent until every tile has a member; before sending, files are renamed to the
	 * id_index scheme and the current page's background type is recorded. Returns true only when
	 * the send succeeded.
	 */
	@Override
	public boolean sendAssignedPieceToMember() {
		boolean sent = false;
		Log.d(TAG,"sendAssignedPieceToMember getGroupActivityMgr().isAllAssigned() "+getGroupActivityMgr().isAllAssigned());
		if(getGroupActivityMgr().isAllAssigned()) {
			showProgressDialog(R.string.i_send_contents_progress_bar_sending);
			sendingProgress = true;
			renameAssignFile();
			int type = getGroupReportCanvas().getWhiteBoardType();
			setWhiteBoardType(type,mUnderBar.getNowPage());
			if(sendPageToMember()){
				Log.d(TAG, " mToolBar: "+mToolBar);				
				notifyGroupAction(CMD_LEFT_VIEW_CHANGE, GroupStudentLeftView.LAYOUT_GROUPREPORT_LEADER_INTERIM, null);				
				notifyGroupAction(CMD_CHANGE_WORK_MODE, 0, true);	
				sent = true;
			}
		}
		return sent;
	}

	/**
	 * Sends the assignment packet to every attended member and counts one transfer per member
	 * except the leader; on success the leader's own page is echoed locally as
	 * RECEIVE_ASSIGN_PIECE, so the leader goes through receiveAssignPiece like a member.
	 * Thumbnails are loaded for all members either way.
	 */
	private boolean sendPageToMember(){
		Log.d(TAG,"++++++++++++++++++ sendPageToMember ");
		JSONArray pack = createSendAssignPiecePacket();
		Log.d(TAG,"++++++++++++++++++ sendPageToMember pack "+pack);
		sendingMemberCount = this.getGroupActivityMgr().getAttendMemberCount()-1;
		String str =  getContext().getResources().getString(R.string.i_send_contents_progress_bar_sending)+
		"(" + sendFileCount+"/"+sendingMemberCount+")";
		changeProgressDialogText(str);

		int res = mGroupReportMgr.sendSplitImageToMember(pack,
				getGroupActivityMgr().getAttendedMember(true));
		Log.d(TAG,"++++++++++++++++++ sendPageToMember res "+res);
		if(res != -1){
			ImsStudentInfo isi = getGroupActivityMgr().getMyInfo();
			mGroupReportListener.sendMessage(
					GroupActivityConstants.RECEIVE_ASSIGN_PIECE,
					isi.getID(),
					"image_" + isi.getAssignIdx(), isi.getFilePath(),
					getPageBgType(this.getGroupActivityMgr().getMyInfo().getAssignIdx()),
							getGroupActivityMgr().getMyInfo().getThumbnailPath(),0);
		}
		for (ImsStudentInfo isi : getGroupActivityMgr().getAttendedMember(true)) {
			putBitmapToMap(isi.getID(),isi.getThumbnailPath());
			Log.d(TAG, "sendPageToMember() check assignId = page number"+isi.getAssignIdx());
		}

		return res != -1;
	}

	/**
	 * Adds the page's background type and thumbnail path to the base assignment JSON so the
	 * receiver can draw the page with the same background.
	 */
	@Override
	protected JSONObject getAssingPieceDTO(ImsStudentInfo isi)
	throws JSONException {
		JSONObject jObj = super.getAssingPieceDTO(isi);
		int type = getPageBgType(isi.getAssignIdx());
		jObj.put("bgtype", type);
		jObj.put("thumbnail", isi.getThumbnailPath());
		return jObj;
	}

	/**
	 * Looks up the background type of a page; a page with no entry gets 113, which setCanvasBG
	 * draws as template_bg_13.
	 */
	private int getPageBgType(int page){
		MLog.i(TAG, "mBGTypeMap "+mBGTypeMap);
		int type = DEFAULT_BG_TYPE;
		if(mBGTypeMap.containsKey(page)){
			type = mBGTypeMap.get(page);
		}
		MLog.i(TAG, "getPageBgType page : "+page+" type : "+type);
		return type;
	}

	/**
	 * Leader finishing: progress counts one transfer per attended member, and the saving and pptx
	 * creation run on the handler 30 ms later through SEND_FINAL_RESULT. The returned string is
	 * always empty.
	 */
	@Override
	public String sendFinalResult() {
		mHelpPopup.dismissPopupWindow();
		mIsGroupActive = false;
		helpView = null;
		Log.d("ABCDEF", "sendFinalResult mIsGroupActive = "+mIsGroupActive);
		MLog.i(TAG, "ImsGroupReportView$ParentFinish");
		MLog.i("TimeCheck", "createResult !!! ");
		if(mUnderBar.isPagenavigatorVisible()) {
			mUnderBar.hidePageNavigator();
		}
		
		sendingProgress = true;
		showProgressDialog(R.string.ims_finishing_groupreport);
		sendingMemberCount = this.getGroupActivityMgr().getAttendMemberCount();
		String str =  getContext().getResources().getString(R.string.ims_finishing_groupreport)+
		"(" + sendFileCount+"/"+sendingMemberCount+")";
		changeProgressDialogText(str);
		final Message msg = mGroupReportListener.getGrouReportHandler().obtainMessage();
		msg.what = GroupActivityConstants.SEND_FINAL_RESULT;
		mGroupReportListener.getGrouReportHandler().sendMessageDelayed(msg, 30);
		return "";
	}

	/**
	 * Ends the activity only while the help popup is still at step 1, before any pages have been
	 * handed out.
	 */
	public void receiveStopGroupReport(boolean isForceStop){
		if(mHelpPopup.getStepIdx()==STEP_IDX_LEADER_START_GROUP_REPORT){
			finishGroupActivity();
		}
	}

	/**
	 * Always returns true; the save and resend run in the SEND_EDIT_PAGE_TO_MEMBER handler case,
	 * which decides whether the layout changes.
	 */
	@Override
	public boolean sendEditPieceToMember() {
		showProgressDialog(R.string.i_send_contents_progress_bar_sending);
		sendingProgress = true;
		final Message msg = mGroupReportListener.getGrouReportHandler().obtainMessage();
		msg.what = GroupActivityConstants.SEND_EDIT_PAGE_TO_MEMBER;
		mGroupReportListener.getGrouReportHandler().sendMessageDelayed(msg, 30);
		return true;
	}

	/**
	 * Tears the screen down: the manager callback is removed before finalize so no further events
	 * arrive, pending handler messages are dropped, thumbnails are recycled and the fields are
	 * nulled. Other methods that use mUnderBar, mGroupReportMgr, mBGTypeMap or mToolBar cannot run
	 * after this.
	 */
	@Override
	public void ParentFinish() {
		mHelpPopup.dismissPopupWindow();
		mIsGroupActive = false;
		helpView = null;
		MLog.i(TAG, "ImsGroupReportView$ParentFinish");
		super.ParentFinish();
		Log.d("ABCDEF", "ParentFinish mIsGroupActive = "+mIsGroupActive);
		mUnderBar.hidePageNavigator();
		mUnderBar.finishUnderbar();

		try {
			RecycleUtils.recursiveRecycle(mUnderBar);

		} catch (Exception e) {
			MLog.e(TAG, e);
		}
		mBGTypeMap.clear();
		mToolBar.setNoteGroupReport(false);
		mGroupReportMgr.setGroupReportDataEventCallback(null);
		mGroupReportMgr.finalize();
		if(mGroupReportHandler != null){
			mGroupReportHandler.removeCallbacksAndMessages(null);
		}
		if(thumbnailMap != null) {
			for(Bitmap bitmap : thumbnailMap.values()) {
				if(bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
			thumbnailMap.clear();
			thumbnailMap = null;
		}
		mBGTypeMap = null;
		mGroupReportMgr = null;
		mUnderBar = null;
		mGroupReportHandler = null;
		mToolBar = null;
		cleanUp();
	}

	/**
	 * A result file that exists on this device becomes the result content with only its full path
	 * set; finishGroupActivity then ends the activity only if the collaboration has already
	 * stopped.
	 */
	@Override
	public void receiveFinalResult(GroupActivityStudentInfo gasi) {
		MLog.i(TAG, " receiveFinalResult : "+gasi.getFilePath());
		File file = new File(gasi.getFilePath());
		if(file.exists()){
			getGroupActivityMgr().setResultContent(new ImsContentInfo());
			getGroupActivityMgr().getResultContent().setFileFullName(gasi.getFilePath());
		}
		finishGroupActivity();
	}

	/**
	 * Leader receiving a finished page: the member is marked submitted, the page keeps the
	 * member's background type and thumbnail, and if that page is on screen it is redrawn
	 * read-only from the member's file.
	 */
	@Override
	public void recvCompletePieceFromMember(GroupActivityStudentInfo gasi) {

		Log.d(TAG,"recvCompletePieceFromMember gasi "+gasi);


		submitSamm(gasi);	


		ImsStudentInfo isi = getGroupActivityMgr().getMember(gasi.getMemberId());

		Log.d(TAG,"recvCompletePieceFromMember isi.getAssignIdx()"+isi.getAssignIdx() +" gasi.getBgType() "+
				gasi.getBgType()+ " gasi.getMemberId() "+gasi.getMemberId()+" gasi.getThumbnail() "+gasi.getThumbnail());
		setPageBgType(isi.getAssignIdx(), gasi.getBgType());
		putBitmapToMap(gasi.getMemberId(),gasi.getThumbnail());
		Log.d(TAG,"recvCompletePieceFromMember mUnderBar.getNowPage() "+mUnderBar.getNowPage() +" isi.getAssignIdx() "+isi.getAssignIdx());
		if (mUnderBar.getNowPage() == isi.getAssignIdx()) {
			Log.d(TAG,"recvCompletePieceFromMember isi.getFilePath() "+isi.getFilePath());
			getGroupReportCanvas().deleteAll();
			setCanvasBG(getPageBgType(mUnderBar.getNowPage()), false);
			getGroupReportCanvas().restoreSpenNoteDocObjectsForOtherPage(isi.getFilePath());
			getGroupReportCanvas().closeControl();
		}
		notifyDataChange(0);
	}

	/**
	 * Loads a file as this user's own page, so its objects stay editable.
	 */
	private void setContents(String path) {
		MLog.i(TAG, "setContent path : "+ path);
		getGroupReportCanvas().restoreSpenNoteDocObjectsForSelfPage(path);
	}

	/**
	 * Handles a page assignment for any member: "image_3" gives index 3, which is stored with the
	 * background type; if the index does not parse, those two steps are skipped. When the page is
	 * this user's, the canvas loads it, the under bar moves to it and editing and help steps are
	 * set up.
	 */
	@Override
	public void receiveAssignPiece(GroupActivityStudentInfo gasi) {
		MLog.i(TAG, "receiveAssignPiece ========================receiveAssignPiece");
		changeVisibleNoteButton(true);
		ImsStudentInfo isi = getGroupActivityMgr().getMember(gasi.getMemberId());
		String strIndex = gasi.getImageId().substring("image_".length(), gasi.getImageId().length());
		MLog.i(TAG, "RECEIVE : " + gasi.getMemberId() + " : " + gasi.getImageId());
		int index;
		try {
			index = Integer.parseInt(strIndex);
			getGroupStudentAdapter().setAssignIndex(gasi.getMemberId(), index);
			setPageBgType(index, gasi.getBgType());
		} catch (NumberFormatException e) {
			MLog.i(TAG, "Catch NumberFormatException :"+strIndex);
		}
		// Clears the member's submitted state and stores the received file and thumbnail so the
		// tile and under bar show the new page.
		isi.setSubmitImage(false, gasi.getFilePath());
		isi.setThumbnailPath(gasi.getThumbnail());
		putBitmapToMap(isi.getID(),isi.getThumbnailPath());
		MLog.i(TAG, "receiveAssignPiece match getGroupActivityMgr().getMyInfo().getID():"+getGroupActivityMgr().getMyInfo().getID()+" gasi.getMemberId() "+gasi.getMemberId());
		if (getGroupActivityMgr().getMyInfo().getID().equals(gasi.getMemberId())) {
			setCanvasBG(getPageBgType(isi.getAssignIdx()), false);
			setContentToDrawingView(gasi.getFilePath());
			changeLayout(getGroupCanvasContainer());//drawingView

			// A member receiving a page back after the interim review gets a toast naming the
			// leader and the page number.
			if(!getGroupActivityMgr().isGroupLeader() && interimView){
				ImsStudentInfo isi2 = getGroupActivityMgr().getMember(mGroupReportMgr.getMyGroupInfo().getGroupLeader());
				String msg = String.format(getResources().getString(
						R.string.ims_gr_member_sent_page_to_leader), isi2.getName(), getGroupActivityMgr().getMyInfo().getAssignIdx());
				showToastMessage(msg);
			}
			mUnderBar.setVisibility(View.VISIBLE);
			mUnderBar.setDefaultPage(getGroupActivityMgr().getMyInfo().getAssignIdx());
			mUnderBar.movePage(mUnderBar.getDefaultPage());
			getGroupReportCanvas().setCurrentPageNum(mUnderBar.getNowPage());
			MLog.i(TAG, "receiveAssignPiece end recv my SAMM : "+getGroupActivityMgr().getMyInfo().getAssignIdx());
			notifyGroupAction(CMD_ACTION_BAR_NOTE_ENABLE, 1, true);
			if(!getGroupActivityMgr().isGroupLeader()) {
				notifyGroupAction(CMD_LEFT_VIEW_CHANGE, GroupStudentLeftView.LAYOUT_GROUPREPORT_MEMBER_WORK, null);
				String msg = String.format(popupStringArr[1], isi.getAssignIdx());
				mHelpPopup.changeMessage(STEP_IDX_MEMBER_RECEIVE_ASSIGN_PAGE,msg);
				int i = STEP_IDX_MEMBER_RECEIVE_ASSIGN_PAGE;
				// After an interim review the member goes to the final help step 5 instead of step
				// 2; the popup appears 500 ms later and only if the group is still active.
				if (interimView) {
					i = STEP_IDX_MEMBER_FINSIH_GROUP_REPORT;
				}
				Log.d("ABCDEF", "receiveAssignPiece mIsGroupActive = "+mIsGroupActive);
				if(mIsGroupActive) {
					final int stepMsg = i;
					postDelayed(new Runnable() {
						@Override
						public void run() {
							Log.d("ABCDEF", " 3RD ONE CALLED mIsGroupActive = "+mIsGroupActive);
							mHelpPopup.showStep(helpView, stepMsg, GroupActivityHelpPopup.DEFAULT_TIME);
						}
					}, 500);
				}			
				// A member leaves review mode once a new page arrives, so loadPage and savePage
				// treat only the own page as editable again.
				interimView = false;
			} else {				
				// On the leader's device a new round of pages resets every member's submitted
				// state to the file each member currently has.
				ArrayList<ImsStudentInfo> isiList = getGroupActivityMgr().getAttendedMember(true);
				Iterator<ImsStudentInfo> iter = isiList.iterator();
				while (iter.hasNext()) {
					ImsStudentInfo ii = iter.next();
					ii.setSubmitImage(false, ii.getFilePath());
				}
			}

			notifyGroupAction(CMD_CHNAGE_FULL_SCREEN_ENABLE, 0, true);
			notifyGroupAction(CMD_CHANGE_WORK_MODE,0, true);	
			notifyGroupAction(CMD_CHNAGE_CONTENT_TAB_VISIBLE, 0, true);	
			// Pen input follows whether the toolbar is actually on screen after the calls above.
			getGroupReportCanvas().setInputModeOpen(mToolBar.isShown());
			mAssignImageId = gasi.getImageId();
		}
		notifyDataChange(0);
	}

	/**
	 * Sends the end command only when the collaboration is no longer running and returns whether
	 * it did.
	 */
	@Override
	public boolean finishGroupActivity() {
		boolean finished = false;
		Log.d(TAG,"finishGroupActivity mGroupReportMgr.isStartCollaboration() "+mGroupReportMgr.isStartCollaboration());
		if (!(mGroupReportMgr.isStartCollaboration())) {
			Log.d(TAG,"finishGroupActivity notifyGroupAction CMD_END_GROUP_ACTIVITY");
			notifyGroupAction(CMD_END_GROUP_ACTIVITY, 0, null);
			finished = true;
		}
		return finished;
	}

	/**
	 * With the collaboration stopped only the dialog closes; while it runs a retry-failed toast is
	 * shown and the dialog stays.
	 */
	@Override
	public void sendResultFailToMember() {
		if (!(mGroupReportMgr.isStartCollaboration())) {
			hideProgressDialog();
		} else {
			showToastMessage(this.getResources().getString(
					R.string.i_send_contents_retry_sending_failed));
		}
	}

	/**
	 * Back-key handling: the leader confirms in a dialog, and OK either ends everything when still
	 * at help step 1 or goes on to sendFinalResult to build and send the report; a member only
	 * sees a toast.
	 */
	public void finishGroupReport() {
		if (getGroupActivityMgr().isGroupLeader()) {
			final BasicDialog mDeletePageDialog;
			mDeletePageDialog = new BasicDialog(mContext, R.layout.ims_dialog_whiteboard_notice);
			TextView title=(TextView)mDeletePageDialog.findViewById(R.id.ims_dialog_whiteboard_tv_title);
			title.setText(R.string.ims_stop_groupreport);
			TextView tv=(TextView)mDeletePageDialog.findViewById(R.id.ims_dialog_whiteboard_tv_notice);
			tv.setText(R.string.ims_gr_leader_back_key_msg);
			Button ok=(Button)mDeletePageDialog.findViewById(R.id.ims_dialog_whiteboard_bt_ok);
			ok.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					mDeletePageDialog.dismiss();
					MLog.i(TAG, " now stop : "+mHelpPopup.getStepIdx());
					if(mHelpPopup.getStepIdx()==STEP_IDX_LEADER_START_GROUP_REPORT){
						notifyGroupAction(CMD_END_GROUP_ACTIVITY, 0, null);
						mGroupReportMgr.stopCollaboration(true);
					} 
					else {
						sendFinalResult();
					}
				}
			});
			Button cancel=(Button)mDeletePageDialog.findViewById(R.id.ims_dialog_whiteboard_bt_cancel);

			cancel.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					mDeletePageDialog.dismiss();
				}
			});		
			mDeletePageDialog.applyDimBehind(0.7f);
			mDeletePageDialog.show();

		} else {
			String msg = this.getResources().getString(
					R.string.ims_gr_member_back_key_msg);
			showToastMessage(msg);
		}
	}

	/**
	 * Here the image ID is a bare number, unlike the "image_N" form in receiveAssignPiece; a
	 * non-number is logged and the member's index is left as it was.
	 */
	@Override
	public void receiveAssignNumber(GroupActivityStudentInfo gasi) {
		MLog.i(TAG, "receiveAssignNumber GroupActivityStudentInfo :"+gasi);
		
		ImsStudentInfo isi = getGroupActivityMgr().getMember(gasi.getMemberId());
		MLog.i(TAG, "receiveAssignNumber isi :"+isi);
		MLog.i(TAG, "receiveAssignNumber gasi.getImageId() :"+gasi.getImageId());
		
		int index = 0 ;
		try {
			index = Integer.parseInt(gasi.getImageId() );
			setAssignIndex(isi, index);
		} catch (NumberFormatException e) {
			MLog.i(TAG, "Catch NumberFormatException :"+index);
		}
	}

	/**
	 * Clears the canvas objects and undo history before loading, so strokes and undo steps of the
	 * previous page do not carry over; a missing file is only logged and the layout stays as it
	 * is.
	 */
	public void setContentToDrawingView(String filePath) {
		MLog.i(TAG, "setContentToDrawingView filePath :"+filePath);
		File file = new File(filePath);
		if (file.exists()) {
			getGroupReportCanvas().deleteAll();
			getGroupReportCanvas().clearSpenHistory();
			setContents(filePath);
			getGroupReportCanvas().closeControl();

			if(this.getGroupActivityMgr().isGroupLeader()){
				notifyGroupAction(CMD_LEFT_VIEW_CHANGE, GroupStudentLeftView.LAYOUT_GROUPREPORT_LEADER_INTERIM, null);
			}else{
				notifyGroupAction(CMD_LEFT_VIEW_CHANGE, GroupStudentLeftView.LAYOUT_GROUPREPORT_MEMBER_WORK, null);
			}
		} else {
			MLog.i(TAG, new StringBuilder(String.valueOf(filePath)).append(" is not Exists!!!!").toString());
		}
	}

	/**
	 * Sends the current assignment to members and refreshes the leader's step 3 text with the
	 * leader's own page and the member count.
	 */
	@Override
	protected void sendAssignNumber() {
		Log.d(TAG,"sendAssignNumber started");
		JSONArray pack = createSendAssignNumberPacket();
		Log.d(TAG,"sendAssignNumber started pack "+pack);
		int res = mGroupReportMgr.sendAssignNumber(pack);
		Log.d(TAG,"sendAssignNumber started res "+res);
		Log.d(TAG,"sendAssignNumber started getGroupActivityMgr "+getGroupActivityMgr());
		
		ImsStudentInfo isi = getGroupActivityMgr().getMyInfo();
		Log.d(TAG,"sendAssignNumber started isi "+isi);
		
		
		String msg = String.format(popupStringArr[2], isi.getAssignIdx(), getGroupActivityMgr().getAttendMemberCount());
		mHelpPopup.changeMessage(STEP_IDX_LEADER_MY_WORK,msg);
	}

	/**
	 * Clears the tiles, lets the manager assign indexes at random, redraws the tiles and sends the
	 * numbers out.
	 */
	@Override
	public void randomAssign() {
		clearAssignData(false);
		getGroupActivityMgr().randomAssignIndex();
		updateAssignIndex();
		notifyGroupAction(CMD_CHANGE_STUDENT_INFO, 0, null);
		notifyGroupAction(CMD_LEFT_VIEW_CHANGE, GroupStudentLeftView.LAYOUT_GROUPREPORT_LEADER_REASSIGN, null);
		sendAssignNumber();
	}

	@Override
	public void onShowProgress() {

		showProgressDialog(R.string.i_whiteboardshare_load_data);

	}

	/**
	 * Saving the old page and loading the new one run in actMovePage 50 ms later.
	 */
	@Override
	public void onMovePage(int oldPage, int newPage) {
		MLog.i(TAG, "=======onMovePage ============= oldPage"+oldPage+" newPage "+newPage);
		final Message msg = mGroupReportListener.getGrouReportHandler().obtainMessage();
		msg.what = GroupActivityConstants.CANVAS_LOAD_SAMM;
		msg.arg1 = oldPage;
		msg.arg2 = newPage;
		mGroupReportListener.getGrouReportHandler().sendMessageDelayed(msg, 50);
	}

	@Override
	public void onClickAddPage() {
		MLog.i(TAG, "=======onClickAddPage =============");
	}

	/**
	 * Leader moving a page: the member on the page being viewed is captured first, so the under
	 * bar can follow that member after the shift. Viewing page 3 owned by C while page 2 moves to
	 * 4 puts C on page 2 and the under bar on 2; the move is then broadcast to members.
	 */
	@Override
	public void onPageReorder(int orgPage, int newPage) {
		MLog.i(TAG, "=======page reoder=============");
		MLog.i(TAG, "srcPage : "+orgPage+" targePage : "+newPage);
		ImsStudentInfo isi = getGroupActivityMgr().getMember(mUnderBar.getNowPage());
		if(orgPage<newPage){
			decreaseMemberPage(orgPage,newPage);
		}else if(orgPage>newPage){
			increaseMemberPage(orgPage,newPage);
		}
		if(getGroupActivityMgr().isGroupLeader()) {
			String msg = String.format(popupStringArr[2], isi.getAssignIdx(), getGroupActivityMgr().getAttendMemberCount());
			mHelpPopup.changeMessage(STEP_IDX_LEADER_MY_WORK,msg);
		}else {
			String msg = String.format(popupStringArr[1], isi.getAssignIdx());
			mHelpPopup.changeMessage(STEP_IDX_MEMBER_RECEIVE_ASSIGN_PAGE,msg);
		}
		mGroupReportMgr.sendPageReorder(orgPage, newPage);
		mUnderBar.movePage(isi.getAssignIdx());
		notifyDataChange(-1);
		
		// With the page navigator open, the note button comes back during review or when the page
		// shown is this user's.
		if(mUnderBar.isPagenavigatorVisible()){
			if(interimView){
				changeVisibleNoteButton(true);
			}else if(!interimView && getGroupActivityMgr().getMyInfo().getID().equals(isi.getID())){
				changeVisibleNoteButton(true);
			}
		}
		getGroupReportCanvas().setCurrentPageNum(mUnderBar.getNowPage());
	}

	/**
	 * Moving a page to an earlier position (srcPage > targetPage): members on
	 * targetPage..srcPage-1 shift up by one and the moved member takes targetPage. The member is
	 * fetched before the loop, because during it two members briefly share srcPage.
	 */
	private void increaseMemberPage(int srcPage,int targetPage){
		MLog.i(TAG, "=======increaseMemberPage =============srcPage "+srcPage+" targetPage "+targetPage);
		ImsStudentInfo org = getGroupActivityMgr().getMember(srcPage);
		int bgType = getPageBgType(org.getAssignIdx());
		// Swapping downward carries the types along: pages 2,3,4 with types t2,t3,t4 and a move
		// from 4 to 2 end as t4,t2,t3.
		for (int i = srcPage - 1; i >= targetPage; i--) {
			ImsStudentInfo isi = getGroupActivityMgr().getMember(i);
			isi.setAssignIdx(i + 1);
			changePageBG(i,i+1);
		}
		org.setAssignIdx(targetPage);
		setPageBgType(targetPage, bgType);
		renameAssignFile();
	}

	/**
	 * Moving a page to a later position: members on srcPage+1..targetPage shift down by one and
	 * the moved member takes targetPage; a move from 2 to 4 turns types t2,t3,t4 into t3,t4,t2.
	 * File names are renamed to match the new indexes.
	 */
	private void decreaseMemberPage(int srcPage,int targetPage){
		MLog.i(TAG, "=======decreaseMemberPage =============srcPage "+srcPage+" targetPage "+targetPage);
		ImsStudentInfo org = getGroupActivityMgr().getMember(srcPage);
		int bgType = getPageBgType(org.getAssignIdx());
		for (int i = srcPage + 1; i <= targetPage; i++) {
			ImsStudentInfo isi = getGroupActivityMgr().getMember(i);
			isi.setAssignIdx(i - 1);
			changePageBG(i,i-1);
		}
		org.setAssignIdx(targetPage);
		setPageBgType(targetPage, bgType);
		renameAssignFile();
	}

	/**
	 * Swaps the background types of two pages in mBGTypeMap.
	 */
	private void changePageBG(int orgPage,int targetPage){
		MLog.i(TAG, "=======changePageBG =============orgPage "+orgPage+" targetPage "+targetPage);
		int bgOrgType = getPageBgType(orgPage);
		int bgTargetTpye = getPageBgType(targetPage);
		MLog.i(TAG, "change page!! org("+orgPage+") :"+bgOrgType+" target("+targetPage+") :"+bgTargetTpye);
		setPageBgType(orgPage, bgTargetTpye);
		setPageBgType(targetPage, bgOrgType);
		MLog.i(TAG, "changed page!! org("+orgPage+") :"+getPageBgType(orgPage)+" target("+targetPage+") :"+getPageBgType(targetPage));
	}

	/**
	 * Stores the page's background type, replacing any earlier entry.
	 */
	private void setPageBgType(int page,int bgType){
		MLog.i(TAG, "Set BG :: page : " + page + " type : " + bgType);
		if(mBGTypeMap.containsKey(page)){
			mBGTypeMap.remove(page);
		}
		mBGTypeMap.put(page, bgType);
	}

	/**
	 * When the navigator opens, the current page's thumbnail is refreshed from the canvas; editing
	 * and content dragging are enabled for the leader during review, otherwise only on the user's
	 * own page.
	 */
	@Override
	public void onChangePageNavigatorVisible(boolean visible) {
		MLog.i(TAG, "onChangePageNavigatorVisible : " + visible);
		if(visible){
			ImsStudentInfo studentInfo = getGroupActivityMgr().getMember(
					mUnderBar.getNowPage());
			putBitmapToMap(studentInfo.getID(), getGroupReportCanvas().getBackgroundImageforCanvasThumbnail(),true);
			mUnderBar.updatePage(mUnderBar.getNowPage());
		}
		boolean isLeader;
		if(interimView){
			isLeader = this.getGroupActivityMgr().isGroupLeader();
		}else{
			if (getGroupActivityMgr().getMyInfo().getAssignIdx() == mUnderBar
					.getNowPage()) {
				isLeader = true;
			} else {
				isLeader = false;
			}
		}
		notifyGroupAction(CMD_CHNAGE_CONTENT_DRAG_ENABLE, 0, isLeader);
		changeVisibleNoteButton(isLeader);
	}

	/**
	 * The leader can drag an assigned tile of an attending member, carrying the student info as
	 * local state for onDrag on another tile; the long click is always consumed.
	 */
	@Override
	public boolean onLongClick(View v) {
		if (getGroupActivityMgr().isGroupLeader()) {
			if (v instanceof SplitImageView) {
				if (((SplitImageView) v).isAssgin()) {
					ImsStudentInfo studentInfo = getGroupActivityMgr()
							.getMember(((SplitImageView) v).getIndex());
					if(studentInfo.isAttendGroupActivity()){
						View dummy = v.findViewById(R.id.dragDummyLayout);
						View.DragShadowBuilder shadow = new View.DragShadowBuilder(dummy);
						v.startDrag(null, shadow, studentInfo, 0);
					}
				}
			}
		}
		return true;
	}

	/**
	 * Tile drop target for reassigning members; drags whose local state is not an ImsStudentInfo
	 * are ignored.
	 */
	@Override
	public boolean onDrag(View arg0, DragEvent arg1) {
		ImsStudentInfo isi;
		try {
			isi = (ImsStudentInfo) arg1.getLocalState();
		} catch (ClassCastException e) {
			return true;
		}
		switch (arg1.getAction()) {
		case DragEvent.ACTION_DRAG_ENTERED:
			SplitImageView piv = (SplitImageView) arg0;
			piv.setEnteredView(true);
			break;
		case DragEvent.ACTION_DRAG_EXITED:
			piv = (SplitImageView) arg0;
			piv.setEnteredView(false);
			break;
		case DragEvent.ACTION_DROP:
			if (isi != null) {
				// A member that already had a page frees the old tile before taking the new one.
				if (isi.getAssignIdx() != 0) {
					SplitImageView piv2 = (SplitImageView) getRootView()
							.findViewWithTag("image_" + isi.getAssignIdx());
					piv2.clearAssign();
				}
				piv = (SplitImageView) arg0;
				int position = setAssignIndex(isi, piv.getIndex());
				// A non-negative position points to an adapter entry that is re-applied with its
				// own index, so its tile and thumbnail are refreshed after the swap.
				if (position >= 0) {
					ImsStudentInfo isi2 = (ImsStudentInfo) getGroupStudentAdapter()
							.getItem(position);
					setAssignIndex(isi2, isi2.getAssignIdx());
				}
				// Once every tile is filled the reassign layout is shown; the new numbers are sent
				// after each drop.
				if (getGroupActivityMgr().isAllAssigned()) {
					notifyGroupAction(CMD_LEFT_VIEW_CHANGE, GroupStudentLeftView.LAYOUT_GROUPREPORT_LEADER_REASSIGN, null);
				}
				sendAssignNumber();
				piv.setEnteredView(false);
			}
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * With no attending member a failure toast is shown and false returned; otherwise the
	 * collaboration starts and the assignment tiles appear.
	 */
	private boolean startGroupReportInLeader() {
		boolean started = true;
		if (1 > getGroupActivityMgr().getAttendMemberCount()) {
			MLog.i(TAG, "attended member is alone or none!!!!");
			Resources resource = getResources();
			String msg = resource
					.getString(R.string.ims_gr_fail_collaboration);
			showToastMessage(msg);
			started = false;
		} else {
			mGroupReportMgr.startCollaboration();
			this.initAssignmentAct();
			notifyGroupAction(CMD_LEFT_VIEW_CHANGE, GroupStudentLeftView.LAYOUT_GROUPREPORT_LEADER_REASSIGN, null);
			mHelpPopup.showStep(helpView, STEP_IDX_LEADER_START_GROUP_REPORT,GroupActivityHelpPopup.DEFAULT_TIME);
		}
		return started;
	}

	/**
	 * Ending outright stops the collaboration; otherwise the teacher copy of the result made in
	 * sendCompleteToAll is removed. In both cases pen tools, the image dialog and assignments are
	 * cleared.
	 */
	private void stopGroupReportInLeader(boolean endGroupActive) {

		if (endGroupActive) {
			mGroupReportMgr.stopCollaboration(false);
		}else{
			if(getGroupActivityMgr().getResultContent() != null){
				String teacherFile = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_SUBMIT_DIR_PATH
				+File.separator+getGroupActivityMgr().getResultContent().getFileName();
				FileUtil.removeFile(teacherFile);
			}
		}
		
		mToolBar.setVisibility(View.GONE);
		
		getGroupReportCanvas().setSpenToolType(false);
		if(getGroupReportCanvas().mWhiteBoardImageDlg != null
				&& getGroupReportCanvas().mWhiteBoardImageDlg.isShowing()) {
			getGroupReportCanvas().mWhiteBoardImageDlg.dismiss();
		}
		getGroupStudentAdapter().clearAssignData(false);
	}

	/**
	 * Members see the tiles without long-click dragging and stay out of work mode until their page
	 * arrives.
	 */
	private boolean startGroupReportInMember() {

		getGroupStudentAdapter().clearAssignData(false);
		mUnderBar.setVisibility(View.GONE);
		createAssignView();
		updateAssignIndex();
		final int stepMsg = STEP_IDX_MEMBER_START_GROUP_REPORT;
		notifyGroupAction(CMD_CHANGE_WORK_MODE,0, false);
		mHelpPopup.showStep(helpView, stepMsg,GroupActivityHelpPopup.DEFAULT_TIME);
		return true;
	}

	private void stopGroupReportInMember(boolean endGroupActive) {
		mToolBar.setVisibility(View.GONE);
		getGroupReportCanvas().setSpenToolType(false);
		if(getGroupReportCanvas().mWhiteBoardImageDlg != null
				&& getGroupReportCanvas().mWhiteBoardImageDlg.isShowing()) {
			getGroupReportCanvas().mWhiteBoardImageDlg.dismiss();
		}
		getGroupStudentAdapter().clearAssignData(false);
		notifyGroupAction(CMD_LEFT_VIEW_CHANGE, GroupStudentLeftView.LAYOUT_GROUPREPORT_MEMBER_DEFAULT, null);
	}

	/**
	 * Builds the tile grid numbered 1 to N row by row; with 5 members the first row gets tiles 1
	 * to 3 and the second 4 and 5, both with the 16 dp left margin.
	 */
	private void createAssignView() {

		createDefaultCanvas();
		mAssignLayout.removeAllViewsInLayout();
		int rowCount = getRow(getGroupActivityMgr().getAttendMemberCount());
		MLog.i(TAG, "rowCount : " + rowCount + " visibility : " + mAssignLayout.getVisibility());
		int idx = 0;
		for (int row = 0; row < rowCount; row++) {
			LinearLayout tr = new LinearLayout(getContext());
			tr.setOrientation(LinearLayout.HORIZONTAL);
			int columnCount = getColumn(getGroupActivityMgr().getAttendMemberCount(), row);
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			tr.setLayoutParams(llp);
			for (int column = 0; column < columnCount; column++) {
				idx++;
				SplitImageView pivs = new SplitImageView(getContext(), idx);
				pivs.setLayoutParams(getAssignViewLayoutSize(idx));
				pivs.setDefaultAssignImage(String.format(getResources().getString(R.string.ims_gr_default_text),idx));
				pivs.setOnDragListener(this);
				if (getGroupActivityMgr().isGroupLeader())
					pivs.setOnLongClickListener(this);
				tr.addView(pivs);
			}
			// A row without tiles is not added.
			if(tr.getChildCount() == 0){
				continue;
			}
			// The first row's margin is 50 dp for up to two tiles and 16 dp for three; later rows
			// copy it. llp is already attached to the row, so changing it here still takes effect.
			if(mAssignLayout.getChildCount() == 0){
				if(tr.getChildCount() < 3){
					llp.leftMargin = DisplayUtil.ToPixel.dp(50);
				}else if(tr.getChildCount() == 3){
					llp.leftMargin = DisplayUtil.ToPixel.dp(16);
				}
			}else{
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mAssignLayout.getChildAt(0).getLayoutParams();
				llp.leftMargin = lp.leftMargin;
			}

			mAssignLayout.addView(tr);		
		}	
		MLog.i(TAG, "splitImage View visibility : " + mAssignLayout.getVisibility());
	}

	private void initAssignmentAct() {
		changeLayout(mAssignLayout);
		mUnderBar.setVisibility(View.GONE);
		createAssignView();
		clearAssignData(false);
		notifyGroupAction(CMD_ASSIGN_STATE, 0, null);
	}

	/**
	 * Shows exactly one of the tile grid and the canvas container.
	 */
	private void changeLayout(View visibleView) {
		mAssignLayout.setVisibility(View.INVISIBLE);
		getGroupCanvasContainer().setVisibility(View.INVISIBLE);
		visibleView.setVisibility(View.VISIBLE);
	}

	private void clearAssignData(boolean clearMark) {
		getGroupStudentAdapter().clearAssignData(clearMark);
	}

	/**
	 * Re-applies every member's current index so file paths, thumbnails and tiles match; a member
	 * also rewrites the step 2 help text with their own page number.
	 */
	public void updateAssignIndex() {
		ArrayList<ImsStudentInfo> isiList = getGroupActivityMgr()
				.getAttendedMember(true);
		Iterator<ImsStudentInfo> iter = isiList.iterator();
		while (iter.hasNext()) {
			ImsStudentInfo isi = iter.next();
			setAssignIndex(isi, isi.getAssignIdx());

			if (!getGroupActivityMgr().isGroupLeader()
					&& getGroupActivityMgr().getMyInfo().getID()
					.equals(isi.getID())) {
				String msg = String.format(popupStringArr[1], isi.getAssignIdx());
				mHelpPopup.changeMessage(STEP_IDX_MEMBER_RECEIVE_ASSIGN_PAGE,msg);
			}
		}
	}
	
	/**
	 * After the base class sets the file path, the thumbnail path is derived from it; the
	 * thumbnail is loaded only when the base call does not return -1.
	 */
	@Override
	protected int setAssignIndex(ImsStudentInfo isi, int idx) {
		int rtVal = super.setAssignIndex(isi, idx);
		MLog.i(TAG, "rtVal " + rtVal +" isi.getName() "+isi.getName()+" after create thumbnail path name in setAssignIndex : "+ isi.getFilePath());
		isi.setThumbnailPath(createThumbnailPath(isi.getFilePath()));
		if (rtVal != -1) {
			putBitmapToMap(isi.getID(),isi.getThumbnailPath());
		}
		return rtVal;
	}
	
	private void createDefaultCanvas() {
		getGroupReportCanvas().setBackgroundColor(Color.WHITE);
	}

	/**
	 * Up to four members get large 423x320 dp tiles with spacing only on tiles 1 and 4; more
	 * members get 307x232 dp tiles without margins.
	 */
	private LinearLayout.LayoutParams getAssignViewLayoutSize(int index) {
		LinearLayout.LayoutParams lp;
		if (getGroupActivityMgr().getAttendMemberCount() <= 4) {
			lp = new LinearLayout.LayoutParams(DisplayUtil.ToPixel.dp(423),
					DisplayUtil.ToPixel.dp(320));
			if(index==1){
				lp.setMargins(0, 0, DisplayUtil.ToPixel.dp(10), DisplayUtil.ToPixel.dp(10));
			}else if(index==4){
				lp.setMargins(DisplayUtil.ToPixel.dp(10), 0, 0, 0);
			}
		} else {
			lp = new LinearLayout.LayoutParams(DisplayUtil.ToPixel.dp(307),
					DisplayUtil.ToPixel.dp(232));
		}
		return lp;
	}

	/**
	 * Builds the final pptx: any old file with the same name is deleted, each page image is copied
	 * into the whiteboard cache folder as whiteboard_SPEN<page>.jpg, and ContentsManager saves the
	 * document with this view as listener, so onContentSavedFile continues with sendCompleteToAll.
	 */
	private void createPPT(GroupReportSaveFileInfo fileInfo) {
		long _startTime = System.currentTimeMillis();
		final String WHITEBOARD_FILE_NAME = "whiteboard";
		final String SPEN_DOC_FLAG = "_SPEN";
		
		if (fileInfo != null) {

			// The name is the part after the last separator and stays null if the path has none.
			String filename = null;
			final int idx = fileInfo.getSavePPTXFileName()
			.lastIndexOf(File.separatorChar);
			if (idx != -1) {
				filename = fileInfo.getSavePPTXFileName()
				.substring(idx + 1);
			}

			MLog.i(TAG, "createPPT save ppt filename : " + filename);
			MLog.i(TAG, "createPPT save ppt file path : " + fileInfo.getSavePPTXFileName());
			Log.d(TAG, "fileInfo.getSavePPTFileDir() "+fileInfo.getSavePPTFileDir());
			Log.d(TAG, "fileInfo.getTargetFileList()() "+fileInfo.getTargetFileList());
			Log.d(TAG, "fileInfo.getTotalPageNum() "+fileInfo.getTotalPageNum());

			// If previous WhiteBoard or PPT content has the same name, delete
			// it.
			if (FileUtil.isExistFile(fileInfo.getSavePPTXFileName())) {
				boolean res = FileUtil
				.removeFile(fileInfo.getSavePPTXFileName());
				MLog.i(TAG, new StringBuilder(String.valueOf(fileInfo
						.getSavePPTXFileName()))
						.append(" is exist!!! delete : ").append(res)
						.toString());
			}
			
			final String whiteboardFolderPath = ContentsManager.CACHE_WHITEBOARD_FILE_PATH;
			
			// An existing cache folder is deleted and recreated so files from an earlier report do
			// not become pages.
			if(FileUtil.isExistFile(whiteboardFolderPath)){
				boolean res = FileUtil.removeFile(whiteboardFolderPath);
				MLog.i(TAG, new StringBuilder(String.valueOf(whiteboardFolderPath))
				.append(" is exist!!! delete : ").append(res).toString());
				FileUtil.mkFolder(whiteboardFolderPath);
				MLog.i(TAG, new StringBuilder(String.valueOf(whiteboardFolderPath)).append(" created").toString());
			}

			// The target list is read by page number 1..size, so pages must be numbered without
			// gaps; page 3 becomes whiteboard_SPEN3.jpg, and a failed copy is logged while the
			// loop goes on.
			for (int key = 1; key <= fileInfo.getTargetFileList().size(); key++) {
				final String originalFilePath = fileInfo.getTargetFileList().get(key);
				final String destinationFilePath = whiteboardFolderPath + WHITEBOARD_FILE_NAME + SPEN_DOC_FLAG + key + ".jpg";
			    Log.d(TAG, "createPPT # key"+key+" originalFilePath "+originalFilePath+" destinatoinFilePath "+destinationFilePath);
				try {
					FileUtil.copyFile(new File(originalFilePath), new File(destinationFilePath));
				} catch (IOException e) {
					MLog.i(TAG, "IOException " + e);
				}
			}
			_startTime = System.currentTimeMillis() - _startTime;
			Log.d("GROUPTEST" ,"TIME_TAKEN_FOR_RENAME_AT_CREATE_PPT "+_startTime);
			Log.d("ENDGROUP:TIME_TAKEN_FOR_RENAME_AT_CREATE_PPT" ,"initial Taken taken for transaction " + _startTime );
			_startTime = System.currentTimeMillis();
			
			ContentsManager mContentsManager = ContentsManager
			.getInstance(mContext);
			// The result content has a page count equal to the number of page images.
			final ImsContentInfo resultInfo = new ImsContentInfo(
					"IMSWHITEBOARD", filename,
					fileInfo.getSavePPTXFileName(), 0L, true, 1);
			resultInfo.setTotalPage(fileInfo.getTargetFileList().size());
			getGroupActivityMgr().setResultContent(resultInfo);
			
			MLog.i(TAG, "ImsContentInfo setTotalPage "+ fileInfo.getTargetFileList().size());
			mContentsManager.saveDocument(mContext, this, resultInfo,
					fileInfo.getSavePPTXFileName(), 1);
			_startTime = System.currentTimeMillis() - _startTime;
			Log.d("ENDGROUP:CREATE_PPT_TIME_TAKEN" ,"initial Taken taken for transaction " + _startTime );
			Log.d("GROUPTEST" ,"CREATE_PPT_TIME_TAKEN "+_startTime);
			MLog.i(TAG, "ImsContentInfo saveDocument");
			MLog.i(TAG, "setResultContent setResultContent");
		}
	}

	/**
	 * Renames each attended member's page file to the default <prefix><id>_<index>.png form when
	 * it differs, updating the tile and stored path only if the rename worked; the thumbnail
	 * rename is tried either way.
	 */
	private void renameAssignFile() {
		Log.d(TAG,"renameAssignFile # this.getGroupActivityMgr().getAttendedMember(true).iterator()"+this.getGroupActivityMgr().getAttendedMember(true).iterator());
		Iterator<ImsStudentInfo> iter = this.getGroupActivityMgr().getAttendedMember(true).iterator();
		while (iter.hasNext()) {
			ImsStudentInfo isi = iter.next();
			Log.d(TAG,"renameAssignFile # this.getDefaultFilePath(isi)"+this.getDefaultFilePath(isi));
			String path = getDefaultFilePath(isi);
			MLog.i(TAG, "rename files : "+isi.getName());

			Log.d(TAG,"renameAssignFile # isi.getFilePath()"+isi.getFilePath());
			if(!isi.getFilePath().equals(path)){				
				if(renameAssignedFile(isi.getFilePath(), path)){
					SplitImageView siv = (SplitImageView) findViewWithTag("image_"+isi.getAssignIdx());
					siv.setImageFilePath(path);
					isi.setFilePath(path);
				}
				
				Log.d(TAG,"renameAssignFile # isi.getThumbnailPath()"+isi.getThumbnailPath());
				if(renameAssignedFile(isi.getThumbnailPath(), createThumbnailPath(path))){
					isi.setThumbnailPath(createThumbnailPath(path));
				}
			}

		}
		
		
	}
	

	/**
	 * ".../Groupreport_1.png" becomes ".../Groupreport_1_thumb.jpg", a path already ending in
	 * "_thumb.jpg" is returned unchanged, any other path gets "_thumb.jpg" appended, and a null
	 * path gives "".
	 */
	private String createThumbnailPath(String path) {
		if(StringUtil.isNull(path)){
			return "";
		}else{
			if(path.toLowerCase().endsWith(".png")){
				path = path.substring(0,path.indexOf(".png"));
			}else if(path.toLowerCase().endsWith("_thumb.jpg")){
				return path;
			}
		}
		return path + "_thumb" + ".jpg";
	}
	

	/**
	 * Reads only the image size first, then decodes with a whole-number sample size taken from the
	 * ratio to half the document page size; an unreadable file keeps sample size 1 and the final
	 * decode returns null, which callers check.
	 */
	private Bitmap getBitmapFromFile(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		int srcWidth = options.outWidth;
		int srcHeight = options.outHeight;
		int inSampleSize = 1;
		if (srcWidth > srcHeight) {
			if (srcWidth > ContentsUtils.DOC_PAGEIMAGE_WIDTH / 2) {
				inSampleSize = srcWidth / (ContentsUtils.DOC_PAGEIMAGE_WIDTH/2);
			}
		} else {
			if (srcWidth > ContentsUtils.DOC_PAGEIMAGE_WIDTH / 2) {
				inSampleSize = srcHeight / (ContentsUtils.DOC_PAGEIMAGE_HEIGHT/2);
			}
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = inSampleSize;
		return BitmapFactory.decodeFile(filePath, options);
	}

	/**
	 * Loads a thumbnail file into the map; a missing or undecodable file is logged and the
	 * previous entry stays.
	 */
	private void putBitmapToMap(String key,String path){
		Bitmap bitmap = null;
		MLog.i(TAG, " putBitmapToMap path "+path);
		if(path != null) {
			MLog.i(TAG, "  putBitmapToMap FileUtil.isExistFile(path) "+ FileUtil.isExistFile(path));
		}
		
		if(path != null && FileUtil.isExistFile(path)){
			bitmap = getBitmapFromFile(path);
		}
		MLog.i(TAG, " putBitmapToMap bitmap to map :"+(bitmap==null));
		if (bitmap != null && !bitmap.isRecycled()) {
			MLog.i(TAG, " putBitmapToMap bitmap.isRecycled() :"+bitmap.isRecycled());
			putBitmapToMap(key, bitmap, false);
		} else {
			MLog.e(TAG, "putBitmapToMap putBitmapToMap path:" + path + ", key:" + key + ", bitmap decode failed");
		}
	}
	
	/**
	 * Replaces the member's thumbnail, passing the old bitmap to removeBitmap, and refreshes the
	 * under bar; the map is recreated if it was nulled.
	 */
	private void putBitmapToMap(String key, Bitmap bitmap, boolean isResize) {
		Log.d(TAG,"putBitmapToMap : "+key+" bitmap : "+bitmap+" isResize "+isResize);
		Log.d(TAG,"putBitmapToMap thumbnailMap : "+thumbnailMap);
		if(thumbnailMap==null){
			thumbnailMap = new HashMap<String, Bitmap>();
		}
		if (thumbnailMap.containsKey(key)) {
			Bitmap bit = thumbnailMap.remove(key);
			Log.d(TAG,"putBitmapToMap : remove key "+key+" bit : "+bit);
			if (bit != null) {
				removeBitmap(bit);
			}
			System.gc();
		}
		if (bitmap != null && !bitmap.isRecycled()) {
			Log.d(TAG,"putBitmapToMap key : "+key+" bitmap : "+bitmap);
			thumbnailMap.put(key, bitmap);
			mUnderBar.updatePage(0);
		}
	}
	
	/**
	 * Refreshes the member list and the under bar, resetting the under bar's default page to this
	 * user's own page.
	 */
	private void notifyDataChange(int updatePage){
		this.getGroupStudentAdapter().notifyDataSetChanged();
		Log.d(TAG,"notifyDataChange # updatePage :"+updatePage);
		Log.d(TAG,"notifyDataChange # mDefaultPage :"+this.getGroupActivityMgr().getMyInfo().getAssignIdx());
		Log.d(TAG,"notifyDataChange # mUnderBar :"+mUnderBar);
		mUnderBar.setDefaultPage(this.getGroupActivityMgr().getMyInfo().getAssignIdx());
		mUnderBar.updatePage(updatePage);
	}
	
	/**
	 * The toolbar and pen appear only when the button is visible and the note button is selected;
	 * otherwise the pen is switched off and its settings closed. Input mode then follows
	 * View.isShown, which also needs every parent to be visible.
	 */
	public void changeVisibleNoteButton(boolean isVisible) {
		Log.d(TAG,"changeVisibleNoteButton isVisible "+isVisible);
		notifyGroupAction(CMD_ACTION_BAR_NOTE_ENABLE, 0, isVisible);

		if ((isVisible)) {
			if(isNoteButtonSelected)
			{
				mToolBar.setVisibility(View.VISIBLE);
				getGroupReportCanvas().setSpenToolType(true);
			}		
			else {
				mToolBar.setVisibility(View.GONE);
				getGroupReportCanvas().setSpenToolType(false);
				getGroupReportCanvas().closeSpenSettingView();

			}
		} else {
			mToolBar.setVisibility(View.GONE);
			getGroupReportCanvas().setSpenToolType(false);
			getGroupReportCanvas().closeSpenSettingView();

		}

		getGroupReportCanvas().setInputModeOpen(mToolBar.isShown());
	}

	/**
	 * Maps three handler codes to help steps; every other code does nothing.
	 */
	private void showToastMessage(int handlerId){
		Log.d(TAG,"showToastMessage # handlerId :"+handlerId);
		switch (handlerId) {
		case GroupActivityConstants.SEND_PIECE_SUCCESS_TO_MEMBER:
			// A page received after review jumps to step 5; otherwise step 2 shows now and step 3
			// is queued 500 ms later, and review mode ends either way.
			if(interimView){
				mHelpPopup.showStep(helpView,STEP_IDX_MEMBER_FINSIH_GROUP_REPORT,GroupActivityHelpPopup.DEFAULT_TIME);
			}else{
				mHelpPopup.showStep(helpView,STEP_IDX_MEMBER_RECEIVE_ASSIGN_PAGE,GroupActivityHelpPopup.DEFAULT_TIME);
				mHelpPopup.reserveShowStep(helpView, STEP_IDX_MEMBER_SENT_MY_PAGE, GroupActivityHelpPopup.DEFAULT_TIME,500);
			}
			interimView = false;
			break;

		case GroupActivityConstants.SEND_COMPLETE_PIECE_TO_LEADER:
			mHelpPopup.showStep(helpView,STEP_IDX_LEADER_MY_WORK,GroupActivityHelpPopup.DEFAULT_TIME);
			break;

		case GroupActivityConstants.SEND_RESULT_TO_MEMBER:
			// Only while the collaboration still runs does a delivered result close the dialog and
			// show the leader's final step.
			if(mGroupReportMgr.isStartCollaboration()){
				hideProgressDialog();
				mHelpPopup.showStep(helpView,STEP_IDX_LEADER_FINSIH_GROUP_REPORT,GroupActivityHelpPopup.DEFAULT_TIME);
			}
			break;
		default:
			break;
		}
	}

	
	public void setWhiteBoardType(int type,int page){
		setPageBgType(page, type);
	}

	/**
	 * Background picked on the canvas is stored for the page on screen, so later loads and sends
	 * use it.
	 */
	@Override
	public void onBackGroundChange(int BGType) {
		setPageBgType(mUnderBar.getNowPage(),BGType);
	}
	
	@Override
	public void onContentReadyThumbnail() {
		
	}

	@Override
	public void onContentImageOpened(String imgPath) {
		
	}

	/**
	 * Called when ContentsManager has saved the pptx started in createPPT; the send to members and
	 * teacher begins here.
	 */
	@Override
	public void onContentSavedFile(boolean isImageFile) {
		MLog.i(TAG, "ContentListener onContentSavedFile sendCompleteToAll");
		sendCompleteToAll();
		MLog.i(TAG, "ContentListener onContentSavedFile sendCompleteToAll DONE");
	}

	@Override
	public void onContentPageSavedImage(int pageNum, String imgPath) {
		
	}

	@Override
	public void onContentLoadingComplete() {
		
	}

	@Override
	public void onContentStatusChanged(int event, int status) {
		
	}

	@Override
	public void onContentErrorOccured(int errMsg, int errCode) {
		
	}

	public void showHelpFirstStep(boolean leader) {
		if(leader){
			mHelpPopup.showStep(helpView, STEP_IDX_LEADER_START_GROUP_REPORT,GroupActivityHelpPopup.DEFAULT_TIME);
		}else{
			mHelpPopup.showStep(helpView, STEP_IDX_MEMBER_START_GROUP_REPORT,GroupActivityHelpPopup.DEFAULT_TIME);
		}
	}

	/**
	 * Adds an image at a fixed 700x400 dp position on the canvas; the decoded bitmap is recycled
	 * after being handed over.
	 */
	public void addImageObjectInView(String filepath){
		SpenObjectImage sImage = new SpenObjectImage();
		Bitmap resultBitMap = getBitmapFromFile(filepath);
		if(resultBitMap==null) {
			String toastMsg = this.getResources().getString(R.string.msg_unable_to_open_damaged_image);
			showToastMessage(toastMsg);
		}
		else {
			sImage.setImage(resultBitMap);
			getGroupReportCanvas().addImageObjectInView(sImage, DisplayUtil.ToPixel.dp(700), DisplayUtil.ToPixel.dp(400));
		}
		if(resultBitMap != null){
			resultBitMap.recycle();
		}
	}

	/**
	 * True when the under bar shows this user's assigned page.
	 */
	public boolean isitMyPage() {
		boolean retval = false;
		if(getGroupActivityMgr().getMyInfo().getAssignIdx()==mUnderBar.getNowPage()) {
			retval = true;
		}
		return retval ;
	}

	public void unableToAddImageToast() {		
		String toastMsg = this.getResources().getString(R.string.ims_gr_before_add_download_image);
		showToastMessage(toastMsg);
	}
	
	/**
	 * Starts the interim review. The leader first checks that every other member has submitted;
	 * with 4 members and 3 submissions counting the leader's own, 3 differs from 2, so a continue
	 * dialog appears. Members switch to read-only review, and every device marks the leader's page
	 * as submitted.
	 */
	public void startInterimView() {
		Log.d(TAG,"Start InterimView!!!!!!");
		Log.d(TAG,"startInterimView # this.getGroupActivityMgr().isGroupLeader() :"+this.getGroupActivityMgr().isGroupLeader());
		if (this.getGroupActivityMgr().isGroupLeader()) {
			if(this.getGroupActivityMgr().getAttendMemberCount() - 1 != this.getGroupActivityMgr().getSubmittedMemberCount()-((getGroupActivityMgr().getMyInfo().isSubmitImage())?1:0)) {
				final BasicDialog mDeletePageDialog;
				mDeletePageDialog = new BasicDialog(mContext, R.layout.ims_dialog_whiteboard_notice);
				TextView title=(TextView)mDeletePageDialog.findViewById(R.id.ims_dialog_whiteboard_tv_title);
				title.setText(R.string.i_button_interim_review);
				TextView tv=(TextView)mDeletePageDialog.findViewById(R.id.ims_dialog_whiteboard_tv_notice);
				tv.setText(R.string.ims_gr_not_all_commit_for_interim_view);
				Button ok=(Button)mDeletePageDialog.findViewById(R.id.ims_dialog_whiteboard_bt_ok);
				ok.setText(R.string.ims_standalone_course_list_item_layout_continue);
				ok.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						// The flag is set before saving so savePage takes the leader-review
						// branch; the OK button is blocked while the page is saved and reloaded.
						interimView = true;
						mDeletePageDialog.findViewById(R.id.ims_dialog_whiteboard_bt_ok).setClickable(false);
						savePage(mUnderBar.getNowPage());
						loadPage(mUnderBar.getNowPage());
						mDeletePageDialog.findViewById(R.id.ims_dialog_whiteboard_bt_ok).setClickable(true);
						mDeletePageDialog.dismiss();
						startInterimViewInLeader();
						ImsStudentInfo isi = getGroupActivityMgr().getGroupLeader();
						submitSamm(
								new GroupActivityStudentInfo(isi.getID(), "image_"+isi.getAssignIdx(), isi.getFilePath())
								);
					}

				});
				Button cancel=(Button)mDeletePageDialog.findViewById(R.id.ims_dialog_whiteboard_bt_cancel);
				cancel.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						mDeletePageDialog.dismiss();
					}
				});
				mDeletePageDialog.applyDimBehind(0.7f);
				mDeletePageDialog.show();

				// The dialog path does its own setup in the OK handler, so the common tail below
				// must not run here.
				return;
			} else {
				startInterimViewInLeader();
			}
		} else {
			startInterimViewInMember();
		}

		ImsStudentInfo isi = getGroupActivityMgr().getGroupLeader();
		submitSamm(
				new GroupActivityStudentInfo(isi.getID(), "image_"+isi.getAssignIdx(), isi.getFilePath())
				);

		// Set only after startInterimViewInLeader, whose save ran in normal mode; the page is then
		// saved and reloaded again as editable review.
		interimView = true;
		if(getGroupActivityMgr().isGroupLeader()) {
			savePage(mUnderBar.getNowPage());
			loadPage(mUnderBar.getNowPage());			
		}
	}
	
	/**
	 * Tells members to enter review, saves the current page and enables editing and content
	 * dragging for the leader.
	 */
	private void startInterimViewInLeader() {
		Log.d(TAG,"startInterimViewInLeader # mGroupReportMgr :"+mGroupReportMgr);
		mGroupReportMgr.sendInterimReview();		
		savePage(mUnderBar.getNowPage());
		changeVisibleNoteButton(true);
		notifyGroupAction(CMD_LEFT_VIEW_CHANGE, GroupStudentLeftView.LAYOUT_GROUPREPORT_LEADER_INTERIM_FIN, null);
		mHelpPopup.showStep(helpView, STEP_IDX_LEADER_START_REVIEW,
				GroupActivityHelpPopup.DEFAULT_TIME);
		notifyGroupAction(CMD_CHNAGE_CONTENT_DRAG_ENABLE, 0, true);
	}
	
	/**
	 * Members can only look during review: canvas objects cannot be selected and the note toolbar
	 * is hidden.
	 */
	private void startInterimViewInMember() {
		Log.d(TAG,"startInterimViewInMember # mHelpPopup :"+mHelpPopup);
		getGroupReportCanvas().makeObjectsUnselectable();
		notifyGroupAction(
				CMD_LEFT_VIEW_CHANGE, GroupStudentLeftView.LAYOUT_GROUPREPORT_MEMBER_INTERIM, null);
		changeVisibleNoteButton(false);
		mHelpPopup.showStep(
				helpView, STEP_IDX_MEMBER_START_REVIEW,
				GroupActivityHelpPopup.DEFAULT_TIME);
	}
	
	/**
	 * Marks the member's page as submitted; on the leader's device a toast names any other member
	 * and their page.
	 */
	protected void submitSamm(GroupActivityStudentInfo sgci){
		Log.d(TAG,"submitSamm # sgci :"+sgci);
		getGroupStudentAdapter().submitImage(sgci.getMemberId(),  sgci.getFilePath());
		if (getGroupActivityMgr().isGroupLeader()&& !sgci.getMemberId().equals(getGroupActivityMgr()
												.getMyInfo().getID())) {
			ImsStudentInfo isi = getGroupActivityMgr().getMember(sgci.getMemberId());
			if(isi != null){
				String msg = String.format(getResources().getString(
						R.string.ims_gr_member_sent_page_to_leader), isi.getName(), isi.getAssignIdx());
				showToastMessage(msg);
			}			
		}
	}

	/**
	 * Member side of a page move sent by the leader, with the same shifting and under bar
	 * follow-up as onPageReorder but without sending it again.
	 */
	private void receivePageOrdering(int srcPage, int targetPage){
		Log.d(TAG, "=======page reoder=============");
		Log.d(TAG,"receivePageOrdering # srcPage :"+srcPage+" # targetPage :"+targetPage);
		Log.d(TAG,"receivePageOrdering # mUnderBar :"+mUnderBar);
		ImsStudentInfo isi = getGroupActivityMgr().getMember(mUnderBar.getNowPage());
		Log.d(TAG,"receivePageOrdering # isi :"+isi);
		if(srcPage < targetPage){
			decreaseMemberPage(srcPage,targetPage);
		}else if(srcPage > targetPage){
			increaseMemberPage(srcPage,targetPage);
		}
		Log.d(TAG,"receivePageOrdering # this.getGroupActivityMgr().isGroupLeader() :"+this.getGroupActivityMgr().isGroupLeader());
		if(getGroupActivityMgr().isGroupLeader()) {
			String msg = String.format(popupStringArr[2], isi.getAssignIdx(), getGroupActivityMgr().getAttendMemberCount());
			mHelpPopup.changeMessage(STEP_IDX_LEADER_MY_WORK,msg);
		}else {
			String msg = String.format(popupStringArr[1], isi.getAssignIdx());
			mHelpPopup.changeMessage(STEP_IDX_MEMBER_RECEIVE_ASSIGN_PAGE, msg);
		}
		mUnderBar.movePage(isi.getAssignIdx());
		getGroupReportCanvas().setCurrentPageNum(mUnderBar.getNowPage());
		String toastMsg = getResources().getString(R.string.ims_gr_leader_reordered_pages);
		showToastMessage(toastMsg);
		notifyDataChange(0);
	}

	/**
	 * Clears the canvas and redraws the page with its background type, then loads the member's
	 * file as editable or read-only. During review only the leader edits; otherwise a page is
	 * editable when the under bar shows this user's own page.
	 */
	private void loadPage(int page){
		Log.d(TAG,"loadPage # page :"+page);
		ImsStudentInfo isi = getGroupActivityMgr().getMember(page);
		Log.d(TAG,"loadPage # isi :"+isi);

		boolean isEditable;
		if (page == getGroupActivityMgr().getMyInfo().getAssignIdx()) {
			isEditable = true;
		} else {
			isEditable = false;
		}

		Log.d(TAG,"loadPage # isEditable :"+isEditable);
		ImsStudentInfo studentInfo = getGroupActivityMgr().getMember(
				page);
		getGroupReportCanvas().deleteAll();
		
		int bgType = getPageBgType(page);		
		Log.d(TAG,"loadPage # bgType :"+bgType);
		setCanvasBG(bgType,false);
		Log.d(TAG,"loadPage # interimView :"+interimView);
		if (interimView) {
			isEditable = this.getGroupActivityMgr().isGroupLeader();
		} else {
			if (getGroupActivityMgr().getMyInfo().getAssignIdx() == mUnderBar
					.getNowPage()) {
				isEditable = true;
			} else {
				isEditable = false;
			}
		}
		
		Log.d(TAG,"loadPage # isEditable :"+isEditable);
		changeVisibleNoteButton(isEditable);
		if (!isEditable) {
			getGroupReportCanvas().restoreSpenNoteDocObjectsForOtherPage(studentInfo.getFilePath());
		}else{
			getGroupReportCanvas().restoreSpenNoteDocObjectsForSelfPage(studentInfo.getFilePath());
		}
        
		getGroupReportCanvas().closeControl();
		hideProgressDialog();
		getGroupReportCanvas().setCurrentPageNum(mUnderBar.getNowPage());
	}

	/**
	 * Saves the page being left before loading the target: the leader in review saves whichever
	 * page is left, otherwise only the user's own page is saved. Content dragging is then allowed
	 * on the own page, or for the leader during review.
	 */
	private void actMovePage(int orgPage, int targetPage){
		Log.d(TAG,"actMovePage # orgPage :"+orgPage+" # targetPage "+targetPage+" #interimView "+interimView);
		ImsStudentInfo isi;
		if(interimView){
			isi = getGroupActivityMgr().getMember(orgPage);
		}else{
			isi = getGroupActivityMgr().getMyInfo();
		}
		Log.d(TAG,"actMovePage # isi :"+isi);
		Log.d(TAG,"actMovePage # this.getGroupActivityMgr().isGroupLeader() :"+this.getGroupActivityMgr().isGroupLeader());
		if(this.getGroupActivityMgr().isGroupLeader()){
			Log.d(TAG,"actMovePage # if GroupLeader --> interimView :"+interimView);
			Log.d(TAG,"actMovePage # if GroupLeader --> getGroupActivityMgr().getMyInfo().getAssignIdx() :"+getGroupActivityMgr().getMyInfo().getAssignIdx());
			if(interimView){
				// The canvas takes the stored type first, so the type it reports back after saving
				// is the page's own and not the previous page's.
				getGroupReportCanvas().setWhiteBoardType(mBGTypeMap.get(orgPage));
				Log.d(TAG, "onMovePage saving data!!!");
				putBitmapToMap(isi.getID(),getGroupReportCanvas().getImageforCanvas(),true);
				getGroupReportCanvas().saveNoteDocObjectinFile(getGroupActivityMgr().getMember(orgPage).getFilePath());
				setWhiteBoardType(getGroupReportCanvas().getWhiteBoardType(),orgPage);
				isi = getGroupActivityMgr().getMember(orgPage);
				saveEditSAMM(isi);
			}else if(getGroupActivityMgr().getMyInfo().getAssignIdx() == orgPage){
				MLog.i(TAG, "actMovePage() mBGTypeMap"+mBGTypeMap);
				MLog.i(TAG, "actMovePage() check orgPage "+orgPage+" targetPage "+targetPage);
				MLog.i(TAG, "actMovePage() check mBGTypeMap.get(orgPage) " + String.valueOf(mBGTypeMap.get(orgPage)));
				getGroupReportCanvas().setWhiteBoardType(mBGTypeMap.get(orgPage));
				MLog.i(TAG, "onMovePage saving data!!!");
				putBitmapToMap(isi.getID(),getGroupReportCanvas().getImageforCanvas(),true);
				getGroupReportCanvas().saveNoteDocObjectinFile(getGroupActivityMgr().getMember(orgPage).getFilePath());
				setWhiteBoardType(getGroupReportCanvas().getWhiteBoardType(),orgPage);
				isi = getGroupActivityMgr().getMember(orgPage);
				saveEditSAMM(isi);
			}

			loadPage(targetPage);
		}else{
			if(!interimView && getGroupActivityMgr().getMyInfo().getAssignIdx() == orgPage){
				MLog.i(TAG, "actMovePage() mBGTypeMap"+mBGTypeMap);
				MLog.i(TAG, "actMovePage() check orgPage "+orgPage+" targetPage "+targetPage);
				MLog.i(TAG, "actMovePage() check mBGTypeMap.get(orgPage) " + String.valueOf(mBGTypeMap.get(orgPage)));
				getGroupReportCanvas().setWhiteBoardType(mBGTypeMap.get(orgPage));
				MLog.i(TAG, "onMovePage saving data!!!");
				putBitmapToMap(isi.getID(),getGroupReportCanvas().getImageforCanvas(),true);
				getGroupReportCanvas().saveNoteDocObjectinFile(getGroupActivityMgr().getMember(orgPage).getFilePath());
				setWhiteBoardType(getGroupReportCanvas().getWhiteBoardType(),orgPage);
				isi = getGroupActivityMgr().getMember(orgPage);
				saveEditSAMM(isi);
			}
			loadPage(targetPage);
		}

		if(!this.getGroupActivityMgr().isGroupLeader()){

			if(!interimView && mUnderBar.getNowPage() == getGroupActivityMgr().getMyInfo().getAssignIdx()){
				notifyGroupAction(CMD_CHNAGE_CONTENT_DRAG_ENABLE, 0, true);
			}else{
				notifyGroupAction(CMD_CHNAGE_CONTENT_DRAG_ENABLE, 0, false);
			}

		}else{

			MLog.i(TAG, "onMovePage leader review : "+interimView);
			if(mUnderBar.getNowPage() == getGroupActivityMgr().getMyInfo().getAssignIdx()){
				notifyGroupAction(CMD_CHNAGE_CONTENT_DRAG_ENABLE, 0, true);
			}else{
				notifyGroupAction(CMD_CHNAGE_CONTENT_DRAG_ENABLE, 0, interimView);
			}
		}
		// Clears the fling guard so the next fling can move pages again.
		isFlingStarted = false;
	}

	/**
	 * Saves the canvas to the member's file, or to the default path when the member has none, and
	 * stores the new path and thumbnail path on the member when they changed; returns the path
	 * used.
	 */
	protected String saveEditSAMM(ImsStudentInfo studentInfo) {
		String filePath;
		if (studentInfo.getFilePath() != null) {
			filePath = studentInfo.getFilePath();
		} else {
			filePath = getDefaultFilePath(studentInfo);
		}
		MLog.i(TAG, "saveEditSAMM  "+studentInfo.getFilePath()+" saveEditSAMM : " + filePath);
		
		if (saveCanvas(filePath) != 1) {
			filePath = null;
		}



		MLog.i(TAG,"saveEditSAMM fileName : "+ filePath);
		if (filePath != null && !filePath.equals(studentInfo.getFilePath())) {
			studentInfo.setFilePath(filePath);
			studentInfo.setThumbnailPath(createThumbnailPath(filePath));
		}

		return filePath;
	}

	/**
	 * For a member with ID s7 on page 2 this gives <cache>/Groupreport_s7_2.png.
	 */
	private String getDefaultFilePath(ImsStudentInfo isi) {
		return getGroupReportWorkPath()+ isi.getID() + "_" + isi.getAssignIdx()+".png";
	}

	private String getGroupReportWorkPath() {
		StringBuilder builder = new StringBuilder();
		builder.append(ImsCommonUDM.FILE_SHARE_CONFIG.IMS_GROUP_FILE_CACHE_PATH)
		.append(File.separator).append(GROUP_REPORT_PREF);
		return builder.toString();
	}

	/**
	 * Saves the page on screen, refreshes that member's thumbnail from the canvas and builds the
	 * pptx from every member's thumbnail.
	 */
	private void sendResultInBackground() {
		String path;
		savePage(mUnderBar.getNowPage());
		ImsStudentInfo isi = getGroupActivityMgr().getMember(mUnderBar.getNowPage());

		//create SAMM Thumbnail for commits
		Bitmap saveBitmap = getGroupReportCanvas().getBackgroundImageforCanvas();
		if(saveBitmap != null){
			putBitmapToMap(isi.getID(), saveBitmap ,true);
		}

		path = getFinalRsultPath();

		MLog.i(TAG, "save ppt : " + path);
		createResultImage(path);		
		// The same bitmap object is stored in thumbnailMap, so it is recycled only when the page
		// navigator is hidden.
		if(saveBitmap != null && !(mUnderBar.isPagenavigatorVisible())){
			if(!saveBitmap.isRecycled()){
				saveBitmap.recycle();
			}

		}
	}

	/**
	 * The pages of the result are each member's thumbnail image, keyed by assign index so the pptx
	 * follows page order.
	 */
	private void createResultImage(String path) {
		final GroupReportSaveFileInfo fileInfo = new GroupReportSaveFileInfo(path);
		Iterator<ImsStudentInfo> iter = this.getGroupActivityMgr().getAttendedMember(true).iterator();
		while (iter.hasNext()) {
			ImsStudentInfo isi  = iter.next();
			fileInfo.addTargetFile(isi.getAssignIdx(), isi.getThumbnailPath());		
		}

		createPPT(fileInfo);
	}

	/**
	 * Gives <group folder>/Groupreport_<group name>_<current date-time>.pptx.
	 */
	private String getFinalRsultPath() {
		return new StringBuilder(String.valueOf(ImsCommonUDM.FILE_SHARE_CONFIG.IMS_GROUP_FILE_PATH))
		.append(File.separator)
		.append(GROUP_REPORT_PREF)
		.append(getGroupActivityMgr().getGroupLeader().getGroupName())
		.append("_")
		.append(StringUtil.parseCurrentDateTime())
		.append(".pptx")
		.toString();
	}

	/**
	 * Saves only when the leader is in review or the page is this user's own outside review;
	 * otherwise nothing is written and null is returned.
	 */
	private String savePage(int page){
		MLog.i(TAG, "savePage ==============================================>");
		String path = null;
		ImsStudentInfo isi = getGroupActivityMgr().getMember(page);
		if(interimView && getGroupActivityMgr().isGroupLeader()){//Leader Interim review
			path = saveEditSAMM(isi);
		}else if(!interimView && isi.getAssignIdx()==getGroupActivityMgr().getMyInfo().getAssignIdx()){
			path = saveEditSAMM(isi);
		}
		return path;
	}


	/**
	 * Stops the collaboration, copies the pptx into the teacher submit folder and sends the result
	 * to members and the teacher; if the copy fails the teacher is sent the original path. The
	 * first attended member's thumbnail goes along as the preview.
	 */
	private void sendCompleteToAll(){
		long _startTime = System.currentTimeMillis();
		mGroupReportMgr.stopCollaboration(false);
		ImsContentInfo ici = getGroupActivityMgr().getResultContent();
		Log.d(TAG,"sendCompleteToAll ici "+ici);
		String str = ici.getFileFullName();
		Log.d(TAG,"sendCompleteToAll str "+str);
		String teacherTarget = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_SUBMIT_DIR_PATH
		+File.separator+ici.getFileName();
		Log.d(TAG,"sendCompleteToAll teacherTarget "+teacherTarget);
		try {
			FileUtil.copyFile(new File(str),new File(teacherTarget));
		} catch (IOException e) {
			teacherTarget = str;
		}
		mGroupReportMgr.sendCompleteImageToMembers(getGroupActivityMgr().getResultContent().getFileFullName());
		Log.d(TAG,"sendCompleteToAll sendCompleteImageToMembers ");

		ArrayList<ImsStudentInfo> attendedMemberList = getGroupActivityMgr().getAttendedMember(true);
		Log.d(TAG,"sendCompleteToAll attendedMemberList "+attendedMemberList);

		String thumbnailPath = attendedMemberList.get(0).getThumbnailPath();
		Log.d(TAG,"sendCompleteToAll thumbnailPath "+thumbnailPath);
		mGroupReportMgr.sendCompleteImageToTeacher(teacherTarget,thumbnailPath);
		Log.d(TAG,"sendCompleteToAll sendCompleteImageToTeacher ");
		getGroupActivityMgr().reserveFinish(true);

		_startTime = System.currentTimeMillis() - _startTime;
		Log.d("GROUPTEST" ,"TIME_TAKEN_FOR_SEND_COMPLEET_TO_ALL "+_startTime);
		Log.d("ENDGROUP:TIME_TAKEN_FOR_SEND_COMPLEET_TO_ALL" ,"initial Taken taken for transaction " + _startTime );
	}

	@Override
	public void onContentPagePrepared(int workedPage) {
		

	}

	@Override
	public void onContentPageFastMoved(int curPag) {
		
		
	}

	@Override
	public void onContentPageMoved(int curPage, int totalPage, String imgPath) {
		
		
	}

	@Override
	public Bitmap onContentGetCanvasBitmap() {
		return null;
	}
	
	/**
	 * Blocks a second fling until actMovePage has finished the current page change.
	 */
	private boolean isFlingStarted;
	
	/**
	 * Movement 1 goes to the previous page and 2 to the next, within 1 and the attended member
	 * count; on page 3 of 4, movement 2 moves the under bar to 4 and posts CANVAS_LOAD_SAMM(3, 4)
	 * for 100 ms later.
	 */
	@Override
	public void onFlingCompletedPageChange(int pagemovement) {
		if(!isFlingStarted){
			isFlingStarted = true;
			final int currentPage = mUnderBar.getNowPage();
			if(pagemovement == 1){
				if(currentPage > 1 ){
					showProgressDialog(R.string.i_whiteboardshare_load_data);
					mUnderBar.movePage(currentPage-1);
					final Message msg = mGroupReportListener.getGrouReportHandler().obtainMessage();
					msg.what = GroupActivityConstants.CANVAS_LOAD_SAMM;
					msg.arg1 = currentPage;
					msg.arg2 = mUnderBar.getNowPage();
					mGroupReportListener.getGrouReportHandler().sendMessageDelayed(msg, 100);
				}

			}else if(pagemovement == 2 ){
				if(currentPage  < this.getGroupActivityMgr().getAttendedMember(false).size()){
					showProgressDialog(R.string.i_whiteboardshare_load_data);	
					mUnderBar.movePage(currentPage+1);
					final Message msg = mGroupReportListener.getGrouReportHandler().obtainMessage();
					msg.what = GroupActivityConstants.CANVAS_LOAD_SAMM;
					msg.arg1 = currentPage;
					msg.arg2 = mUnderBar.getNowPage();
					mGroupReportListener.getGrouReportHandler().sendMessageDelayed(msg, 100);		
				}
			}
		}	
	}
}
