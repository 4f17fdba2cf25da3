package com.sec.android.app.b2b.edu.smartschool.lesson.teacher;

import android.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizFileRemover;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IServerWhiteboardMgrInterface;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IServerWhiteboardShareMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.FileUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsContentInfo;
import com.sec.android.app.b2b.edu.smartschool.lesson.LessonMainActivity;
import com.sec.android.app.b2b.edu.smartschool.lesson.base.BaseLessonFragment;
import com.sec.android.app.b2b.edu.smartschool.lesson.base.IStudentSelectListener;
import com.sec.android.app.b2b.edu.smartschool.lesson.leftview.CourseTeacherLeftView;
import com.sec.android.app.b2b.edu.smartschool.manager.contentmanager.ContentsManager;
import com.sec.android.app.b2b.edu.smartschool.manager.contentmanager.updown.IContentsRequestListener;
import com.sec.android.app.b2b.edu.smartschool.manager.contentmanager.updown.LmsContentsExchanger;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.ILessonInfoChangedListener;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonManager;
import com.sec.android.app.b2b.edu.smartschool.monitor.detailview.IAssignAsPresenterListener;
import com.sec.android.app.b2b.edu.smartschool.utils.ActivityUtils;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.custom.ShareContentDialog;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.app.b2b.edu.smartschool.widget.view.SchoolLogoImage;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.core.deviceif.application.ApplicationControllerManager;
import com.sec.android.core.deviceif.application.IApplicationLauncher;

import java.io.File;

public class TeacherLessonFragment extends BaseLessonFragment implements View.OnClickListener, View.OnLongClickListener, View.OnHoverListener, IAssignAsPresenterListener{

	private Menu mMainMenu;
	private android.app.ActionBar bar;
	private static final String TAG = TeacherLessonFragment.class.getSimpleName();
	private LessonManager mLessonManager;
	
	private MenuItem mContentsSyncMenuItem;
	private MenuItem mEndContentsSyncMenuItem;
	private MenuItem mMoreMenuItem;
	private TextView mAppTitle;
    private LinearLayout mActionbarNoteItemLayout;

	private ILessonInfoChangedListener mLessonInfoChangedListener;
	private CourseTeacherLeftView mCourseTeacherLeftView;
	private FrameLayout mCourseTeacherLeftViewLayout;
	
    private LinearLayout mCourseFullScreenToolbarLayout;
    private LinearLayout mCourseNormalScreenToolbarLayout;

	
	private ImageButton mShowToolbarImageButton;
	private ImageButton mHideToolbarImageButton;
	private ImageButton mNoteToolbarImageButton;
	private ImageButton mSNoteToolbarImageButton;
	
	private IServerWhiteboardShareMgr mServerWhiteboardMgr;
	private RemoveStudentHelper mRemoveStudentHelper;
	IStudentSelectListener mStudentSelectListener;
	IServerWhiteboardMgrInterface mWhiteboardMgrInterface;
	IContentsRequestListener mContentsExchangeResultListener;

    @Override
    protected void customAction_ChangeScreenMode(){
        Log.d("dev8","mShowActionBar: "+mShowActionBar);

        // Hiding the action bar also hides the left view. Showing it reopens the left view only in
        // orientations 0 and 2.
        if(mShowActionBar){
            mShowActionBar = false;
            setActionBarVisible(false);
            setHideLeftView(false);

        }else{
            mShowActionBar = true;
            showActionBar();
        }
    }
    

	@Override
	protected void customAction_select_left_content(){
		if(mContentView!=null){
			ImsContentInfo info = mContentView.getLastContentInfo();
			mCourseTeacherLeftView.selectContentInfo(info);
		}
	}

	@Override
	protected void actionButtonSelect_MoreMenu(){
	    // mMainMenu and mMoreMenuItem must already be set, or this throws.
	    mMainMenu.performIdentifierAction(mMoreMenuItem.getItemId(), 0);
	}

	@Override
	protected void sendNotedocData(){
		ImsContentInfo info = ContentsManager.getInstance(mContext).getCurContentInfo();
		action_startScreenShareBaseContent(info, false);
	}
	
	private void initLeftView(){

	    //STEPS-Teacher Create left view.
        mCourseTeacherLeftView = new CourseTeacherLeftView(getActivity());

		// The listener returned for the student data is what gets registered with LessonManager.
		// Student data must be set before registering.
		mLessonInfoChangedListener = mCourseTeacherLeftView.setStudentListData(mCoreServerMgr.getCourseStudentsList());
		mCourseTeacherLeftView.setContentListData(mCoreServerMgr.getCourseContentsList());
		
		mLessonManager.registerILessonInfoChangedListener(mLessonInfoChangedListener);

		mCourseTeacherLeftView.setCustomActionListener(this);
		mCourseTeacherLeftView.setAnimationCallbackListener(mCourseLeftViewAnimationListener);


		mCourseTeacherLeftView.setStudentSelectListener(mStudentSelectListener);

		// mRootView must already be inflated for these lookups.
		mCourseTeacherLeftViewLayout = (FrameLayout)mRootView.findViewById(R.id.i_t_tab_course_left);

		//STEPS-Teacher Add left view into frame layout.
        mCourseTeacherLeftViewLayout.addView(mCourseTeacherLeftView);		
		// consume touches so they do not reach the views below the left view
		mCourseTeacherLeftViewLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		mRemoveStudentHelper = new RemoveStudentHelper(this, mCourseTeacherLeftView);
		mRemoveStudentHelper.initialize();
	}
	
	private void initFullScreenLayout(){

		
			mCourseFullScreenToolbarLayout = (LinearLayout)mRootView.findViewById(R.id.i_fullscreen_button_layout);
			
	        mCourseNormalScreenToolbarLayout = (LinearLayout)mRootView.findViewById(R.id.i_backscreen_button_layout);
	        mCourseNormalScreenToolbarLayout.setVisibility(View.VISIBLE);
	        mCourseFullScreenToolbarLayout.setVisibility(View.GONE);

			mShowToolbarImageButton = (ImageButton)mRootView.findViewById(R.id.i_fullscreen_backscreen_button);
			mShowToolbarImageButton.setOnClickListener(this);

			mHideToolbarImageButton = (ImageButton)mRootView.findViewById(R.id.i_backscreen_fullscreen_button);
			mHideToolbarImageButton.setOnClickListener(this);

			mNoteToolbarImageButton = (ImageButton)mRootView.findViewById(R.id.i_fullscreen_note_button);
			mNoteToolbarImageButton.setOnClickListener(this);

			mSNoteToolbarImageButton = (ImageButton)mRootView.findViewById(R.id.i_fullscreen_snote_button);

			// The SNote button is hidden when SNote is missing, but its click listener is still
			// attached.
			if(!LessonMainActivity.isSNoteinstalled()){
				mSNoteToolbarImageButton.setVisibility(View.GONE);
			}		
			mSNoteToolbarImageButton.setOnClickListener(this);	
			
	
	}

	private void initializeActionBar() {
		bar = getActivity().getActionBar();
		bar.setLogo(SchoolLogoImage.getLogoImage());
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setDisplayShowTitleEnabled(false);
		bar.setDisplayShowCustomEnabled(true);
		
		// Inflated with a null root and not attached. setCustomView places it in the action bar.
		RelativeLayout actionbarLayout  = (RelativeLayout) ((LayoutInflater)mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ims_teacher_lesson_fragment_actionbar_layout, null, false);

		this.mAppTitle = (TextView) actionbarLayout.findViewById(R.id.ims_teacher_lesson_fragment_actionbar_layout_title_textview);
		setActionbarTitle();
		mActionbarNoteItemLayout = (LinearLayout) actionbarLayout.findViewById(R.id.ims_teacher_lesson_fragment_actionbar_note_item_layout);
		mActionbarNoteItemLayout.setOnClickListener(this);
		mActionbarNoteItemLayout.setOnLongClickListener(this);
		mActionbarNoteItemLayout.setOnHoverListener(this);

		bar.setCustomView(actionbarLayout);

	}

	
	/**
	 * The two sync items always have opposite visibility.
	 */
	private void setContentsSyncMenuItemVisible(boolean isVisible) {
	    if (isVisible) {
	        mContentsSyncMenuItem.setVisible(true);
	        mEndContentsSyncMenuItem.setVisible(false);
	    } else {
	        mContentsSyncMenuItem.setVisible(false);
	        mEndContentsSyncMenuItem.setVisible(true);
	    }
	}
	
	private String getTitleString(){
		String title = null;
		try{
			title = "";
			// View modes 1 and 2 both use the course name, and any other mode yields "". Any
			// exception, such as missing lesson info, also leaves "".
			if(mViewMode ==2){
				title = mLessonManager.getLessonInfo().getCourseName();
			}else if(mViewMode ==1){
				title = mLessonManager.getLessonInfo().getCourseName();	
			}		
		}catch(Exception e){}
		
		return title;
	}
	
	private void setActionbarTitle(){
		
		mAppTitle.setText(getTitleString());

		// getTitleString is evaluated a second time for the activity title.
		getActivity().setTitle(getTitleString());

	}
       
	private void showToolbar_FragmentChanged(){
		if (mToolbar != null){
			// Toolbar visibility follows the selected state of the action bar note item. Nothing
			// happens while mToolbar is null.
			if(mActionbarNoteItemLayout.isSelected()){
				showToolbar(true);
			}else{
				showToolbar(false);
			}
		}					
	}
	
    private void showActionBar() {

        setActionBarVisible(true);

        if(mFragmentOrientation ==0
                ||mFragmentOrientation ==2){
            setShowLeftView(true);
        }

    }
    
    private void setLayout_ShowWhiteboard(){
        Log.d(TAG, "setLayout_ShowWhiteboard");
        if(mShowActionBar){
        	setActionBarVisible(true);
            
            // With the action bar shown, an open left view is closed.
            if(mCourseTeacherLeftView.isLeftViewOpened()) {
                customAction_CloseLeftViewList();    
            }
        } else {
            setActionBarVisible(false);
            setHideLeftView(false);
        }
    }   
    
    private void setActionBarVisible(boolean actionBarShowStatus) {
        setActionBar(actionBarShowStatus);
    }
    
    private void setActionBar(boolean visible) {
        Log.d(TAG, "setActionBar - visible : " + visible);
        ActionBar bar = getActivity().getActionBar();       
        if (visible) {
            bar.show();
            mCourseNormalScreenToolbarLayout.setVisibility(View.VISIBLE);
             
        } else {
            bar.hide();
            mCourseNormalScreenToolbarLayout.setVisibility(View.GONE);
        }
    }
    
	private void closeContentViewLayout() {
		Log.d(TAG, "closeContentViewLayout");

		clearCourseLeftSelectedContentInfo();

		// Layout 0 is selected only when whiteboard share is disabled. The left view's content
		// selection is cleared either way.
		if(!mCoreServerMgr.isWhiteboardShareEnabled()){
			selectVisibleLayout(0);
		}
	}	
	
	private void clearCourseLeftSelectedContentInfo(){
		Log.d(TAG, "clearCourseLeftSelectedContentInfo()");	
		mCourseTeacherLeftView.setContentClearChoices();
	}
	
	private void customAction_RemoveStudent() {
	    Log.d(TAG, "customAction_RemoveStudent layout enabled:" + mRemoveStudentHelper.isEnabled());
	    // Calling this again while the helper is enabled does nothing.
	    if (!mRemoveStudentHelper.isEnabled()) {
	        mRemoveStudentHelper.setLayout(true);
	    }
	}
	
	private void openContentData(ImsContentInfo item){
		// item must be non-null.
		Log.i(TAG, "openContentData - item : " + item.getFileFullName() );
		String fullPath = item.getFileFullName();

		if(mContentView.checkDocument(fullPath, item)){

			// The .ContentSync/Content directory is deleted with everything under it and recreated
			// empty. The old .ContentSync.zip is removed before the new content opens.
			String path = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH + File.separator + ".ContentSync" + File.separator + "Content";
			File f = new File(path);
			if(f.exists()){
				QuizFileRemover.deleteAllWithSubThings(f);
			}
			f.mkdir();

			path = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH + File.separator + ".ContentSync.zip";
			File f1 = new File(path);
			if(f1.exists()){
				FileUtil.removeFile(path);
			}
			
			
			if(mViewMode ==2 || mViewMode ==1){
			    mContentView.cleanStrokesDataInContentDataMap();
			}
		
			if(mLessonManager.isTeacher()){
	
			    //STEPS-Teacher show share content dialogue if whiteboard share enabled.
				if(isWhiteboardSharing() && ContentsManager.getInstance(mContext).getCurContentInfo()!=null){
				    if (mProgressDlg == null) {
	                    showShareContentDialog(1);
				    }
				}
			}	
	        // The file size is read from disk and stored on the item before openContent uses it.
	        long fileSize = FileUtil.getFileSize(fullPath);
	        item.setFileSize(fileSize);
	        
	        mContentView.openContent(item);
		}
	}
			
    private void initializeContentData(ImsContentInfo item, boolean checkChangeContent){
    	Log.i(TAG, "initializeContentData - checkChangeContent : " + checkChangeContent);
    	
		// Local content in a supported format opens in the content view. Any other local file goes
		// to an external activity.
		if(item.isExistContentInLocalDisk()){		
			if (mContentView.isSupportFormat(item.getFileFullName())) {
			    openContentData(item);

			}else {
				ActivityUtils.executeExternalActivity(mContext, item.getFileFullName());
			}
		}else{	
			Log.i(TAG, "initializeContentData - Not exist contents in local disk..");
			if(item.isBookmark()){
			    
			    Log.i(TAG, "initializeContentData - CONTENTSTYPE_BOOKMARK");

			    // Bookmarks open only when whiteboard share is off. With share on, a toast is
			    // shown and execution falls through to actionBarRedraw.
			    if(!mCoreServerMgr.isWhiteboardShareEnabled()){

		            mCourseTeacherLeftView.setUpdatedContents(true);

		            IApplicationLauncher mApplicationLauncher = ApplicationControllerManager.getInstance(mContext).getApplicationLauncher();		    
		            
		            String address = item.getFileFullName();
		            Log.d(TAG, "initializeContentData address :: --"+address);
		            
		            if(address!=null){
		            	 if(!address.startsWith("http://") && !address.startsWith("https://")) {
		                     address = "http://" + address;    
		                 }
		                 Log.d(TAG, "initializeContentData address :: --"+address);
		                mApplicationLauncher.launchUrl(address);		            
		            }
		            // Returns early, so actionBarRedraw is skipped after a bookmark launch.
		            return;
		        }else{
		        	ImsToast.show(mContext, R.string.i_error_content_open_fail_in_whiteboard_share, 0);		        
		        }	    				
			}else{
				 Log.i(TAG, "initializeContentData - Download Contents!!");
		    
				// IDs starting with "IMSCONTENT" are never requested for download. An error toast
				// is shown instead.
				if(item.getID().startsWith("IMSCONTENT")){
					ImsToast.show(mContext, R.string.i_error_file_exist, 0);
				}else{
					// The item is recorded as the pending download before the request is issued.
					mRequestDownloadContents = item;
					mCoreServerMgr.getClassMgr().requestLmsDownloadContents(item.getID(), new LmsContentsExchanger(mContext, true, false, mContentsExchangeResultListener));
					
					// This is checked right after the request. Only a file already on disk in an
					// unsupported format is handed to an external activity. A supported file is
					// not opened here.
					if (item.isExistContentInLocalDisk()) {		
						if (!mContentView.isSupportFormat(item.getFileFullName())) {
		                    ActivityUtils.executeExternalActivity(
		                            mContext, item.getFileFullName());
		                }
					}					
				}
			}			
		}
		
		actionBarRedraw();
	}
    
	  private ImsContentInfo getExecutableFirstContent(){
		    ImsContentInfo item = null;
		    try {
		    	
		    	ContentsManager imsConMgr = ContentsManager.getInstance(mContext);    	
		    	int index = 0;
			     // index++ is post-increment, so the first lookup reads position 0 and leaves
			     // index at 1. The index logged below is therefore one past the item's position.
			     item = mCourseTeacherLeftView.getContentInfo(index++);
			      
			     // The scan ends when getContentInfo returns null, and null is returned. An
			     // exception anywhere in the scan also yields null.
			     while (item != null) {
			            if (imsConMgr.isSupportFormat(item.getFileFullName())) {
			           	  Log.e(TAG, "[openTopContent] ===== index : " + index);
			           	  Log.e(TAG, "[openTopContent] ===== isSupportFormat : " + item.getFileFullName());
			           	  
			           	  // An item that is not on disk and is too large for auto-download is
			           	  // skipped. An item already on disk is taken whatever its size.
			           	  if(!FileUtil.isExistFile(item.getFileFullName()) && !imsConMgr.isAutoDownloadableSize((int)item.getFileSize())){
			           		  Log.e(TAG, "[openTopContent] - Content is too big : " + item.getFileSize()); 
			           		 item = mCourseTeacherLeftView.getContentInfo(index++);  
			           		  continue;			           		  
			           	  }
			           	  break;
			            } else if (item.getContentsType() == 51) {
                            Log.e(TAG, "[TeacherCourseFragment-openTopContent] - LTI Format");			      
			                break;
			            } else {
			                Log.e(TAG, "[openTopContent] - Skip Format : " + item.getFileFullName()); 
			                item = mCourseTeacherLeftView.getContentInfo(index++);
			            }
			        }    	
					return item;
			} catch (Exception e) {
				MLog.e(TAG, e);
			}
		    
		    return null;
		  }    
	
	private void showShareContentDialog (int dialogMode) {
		// An existing dialog is reused and only its type changes. Only mode 2 resets progress to 0
		// of mTotalSendPersonCount at 0 percent.
		if  (mProgressDlg == null) {
			mProgressDlg = new ShareContentDialog(mContext);
			mProgressDlg.show();
		}

		((ShareContentDialog) mProgressDlg).changeDialogType(dialogMode);
		switch (dialogMode) {		
		case 2: {
			setWbShareProgressText(0, mTotalSendPersonCount, 0);
			break;
		}		
		}
	}
	
	private void setWbShareProgressText(int cntSended, int cntTotal, int percent) {
		// Returns silently with no context or dialog.
		if (mContext == null || mProgressDlg == null) {
			return;
		}
		((ShareContentDialog) mProgressDlg).setProgressStatus(cntSended, cntTotal, percent);
	}
	/*
	 * STEPS Teacher whiteboard share dialogue.
	 */
	private void  startWhiteboardShare(ImsContentInfo content, String fileFullPath, boolean start){
	    // content must be non-null, because it is dereferenced here.
	    Log.e(TAG, "startWhiteboardShare - by Content :: contentID : "+content.getID() + " name: "+content.getFileName());

	    //STEPS-Teacher whiteboard share dialogue show.
	    showShareContentDialog(1);
	 
		if(!start){
		    //STEPS-Teacher show the content view if the content is already opened.
			if(mContentView.getLastContentInfo()!=null && (mContentView.getLastContentInfo() == content)){
		         selectVisibleLayout(1);
			}else{
			    //STEPS-Teacher Check open content supported file types.
				if(mContentView.checkDocument(content.getFileFullName(), content)){
				    //STEPS-Teacher open content.
					initializeContentData(content, false);
				}
			}
		}
			
		// The note document is written to its save path before the share start or change request
		// is sent. The returned length is only logged.
		long sendSObjectDataLength = mContentView.saveNoteDocToFile(mContentView.getSpenNoteDocSaveFilePath());
		Log.d(TAG, "[startWhiteboardShare] sendSObjectDataLength : "+sendSObjectDataLength);
		
		mServerWhiteboardMgr = mCoreServerMgr.getWhiteboardShareMgr();	
		// A new share sets the manager interface after starting. A content change goes through the
		// share manager directly. The manager is fetched again on every call.
		if (start) {
			mCoreServerMgr.startWhiteboardShare(content.getID(), fileFullPath, content.getRecentPage(), content.getPassword(), null);
			mServerWhiteboardMgr.setWhiteboardShareMgrInterface(mWhiteboardMgrInterface);
		} else {
			mServerWhiteboardMgr.whiteboardShareChangeContent(content.getID(), fileFullPath, content.getRecentPage(), content.getPassword(), null);
		}
		
		long delayTime = 3 * 1000;  // 3 sec
		
		Log.d(TAG, "[startWhiteboardShare] delayTime : "+delayTime);
		// Schedules message 9000 on the progress-close handler after 3 * 1000 = 3000 ms. arg1 is 1
		// for a new share and 0 for a content change, and arg2 is always 1.
		mProgressClosehandler.sendMessageDelayed(mProgressClosehandler.obtainMessage(9000, ((start) ? 1 : 0), 1), delayTime);		

	}


}
