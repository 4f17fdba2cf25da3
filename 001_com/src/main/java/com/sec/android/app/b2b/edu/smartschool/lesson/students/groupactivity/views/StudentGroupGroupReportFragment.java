/*
 * Runs a student's group-report screen inside a group activity. It builds a left panel of group
 * members and contents, an action bar and a full-screen toolbar. When a start message arrives it
 * places a GroupReportView, wrapping a GroupReportSingleView, into the collaboration layout.
 * Notifications from the core client (onCASInfoNotify) and from the report views
 * (onGroupActionNotify) become report actions or left-panel layout changes. Incoming shared files
 * reach mHandler from the file-share listener and become content entries. Outgoing files leave by
 * FTP in an AsyncTask or through a file-share session. onAttach must run before onCreateView, and
 * onDestroyView undoes the listener registrations that onCreateView makes.
 */
package com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.views;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.ImsCoreClientMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr.IClientClassMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr.IClientFileShareDataChangedListener;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.CoreAppConstants;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.util.ContentsUtils;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FSConstants;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FSObjContentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FSObjFile;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FSObjMember;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.FileUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsClientCourseInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsContentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsTeacherInfo;
import com.sec.android.app.b2b.edu.smartschool.lesson.LessonMainActivity;
import com.sec.android.app.b2b.edu.smartschool.lesson.base.BaseLessonConstants;
import com.sec.android.app.b2b.edu.smartschool.lesson.base.BaseLessonFragment;
import com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.GroupActivityMain;
import com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.dto.GroupActivityStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.interfaces.IDialogDismisslistener;
import com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.interfaces.IGroupActionListener;
import com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.leftview.GroupStudentLeftView;
import com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.leftview.GroupStudentSelectionListAdapter;
import com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.util.FileSendingDialogListener;
import com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.util.ReceiveFileShareData;
import com.sec.android.app.b2b.edu.smartschool.manager.contentmanager.ContentsManager;
import com.sec.android.app.b2b.edu.smartschool.manager.contentmanager.updown.IContentsRequestListener;
import com.sec.android.app.b2b.edu.smartschool.manager.contentmanager.updown.LmsContentsExchanger;
import com.sec.android.app.b2b.edu.smartschool.utils.DisplayUtil;
import com.sec.android.app.b2b.edu.smartschool.utils.RecycleUtils;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.basic.CustomProgressDialog;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.basic.FileProcessDialog;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.custom.SCDialog;
import com.sec.android.app.b2b.edu.smartschool.widget.toolbar.FlexableToolbar;
import com.sec.android.app.b2b.edu.smartschool.widget.view.IWhiteboardChangedListener;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.app.b2b.edu.smartschool.widget.view.SchoolLogoImage;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.app.imsutils.StringUtil;
import com.sec.android.core.deviceif.application.ApplicationControllerManager;
import com.sec.android.core.deviceif.application.IApplicationLauncher;
import com.sec.android.core.deviceif.system.SystemManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for one student's device during a group report. It is also the listener for group
 * actions, clicks, long clicks, hovers, whiteboard changes and dialog dismissal, so most of its
 * state is reached through these callbacks rather than through direct calls.
 */
public class StudentGroupGroupReportFragment extends BaseLessonFragment implements IGroupActionListener, View.OnClickListener, IWhiteboardChangedListener, IDialogDismisslistener, View.OnLongClickListener, View.OnHoverListener {
    private static final String TAG = StudentGroupGroupReportFragment.class.getSimpleName();
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * These two codes are compared with the "report_copy_id" value in onWhiteboardChanged. Either
     * one switches the menu into its paste/cancel state; any other value leaves the menu as it is.
     */
    private static int CALLBACK_COPY = 15;
    private static int CALLBACK_CUT = 16;
    private Context mContext;
    /**
     * Set in onAttach from the hosting activity. initializeActionBar uses it to hide the tabs and
     * customAction_endCollaboration uses it to report the finished joint work, so both need
     * onAttach to have run first.
     */
    private IFragmentEventManager fragEvents;
    private OnFragmentInteractionListener mListener;
    private Menu mMainMenu;
    private String mParam1;
    private String mParam2;
    private Button memberTabWidgetButtonOne;
    private Button memberTabWidgetButtonTwo;
    /**
     * Read once in onCreateView from the core client manager. It decides which left-panel layout
     * code is used after collaboration ends, and whether an image picked from the gallery may be
     * inserted while the report is in interim view.
     */
    private boolean mIsLeader = false;
    private GroupStudentLeftView mGroupLeftView = null;
    private FrameLayout mGroupStudentLeftViewLayout = null;
    /**
     * Points at the help menu item once onCreateOptionsMenu has run and stays null until then. The
     * delayed help step in customAction_startGroupReport checks it for that reason.
     */
    private MenuItem mGrpReportHelpMenuPopUp = null;
    private MenuItem mCancelMenuItem = null;
    /**
     * These menu items are null until onCreateOptionsMenu runs. onWhiteboardChanged, the
     * cancel/paste menu actions and notify commands 10 to 12 switch their visibility between the
     * normal set and the paste/cancel set.
     */
    private MenuItem mPasteMenuItem = null;
    private MenuItem mhelpMenuItem = null;
    private MenuItem msendfilesMenuItem = null;
    private MenuItem msnoteMenuItem = null;
    /**
     * Action-bar note item. Its selected state is the note toolbar's open state: onClick reads it
     * to decide between opening and closing, and it starts selected when the action bar is built.
     */
    private LinearLayout mActionbarNoteItemLayout;
    private LinearLayout mCourseFullScreenToolbarLayout = null;
    private LinearLayout mCourseNormalScreenToolbarLayout = null;
    private FrameLayout mCollaborationLayout = null;
    private ImageButton mShowToolbarImageButton = null;
    private ImageButton mHideToolbarImageButton = null;
    private ImageButton mNoteToolbarImageButton = null;
    private ImageButton mSNoteToolbarImageButton = null;
    private LinearLayout mHelpButtonLayout = null;
    private ImageButton mHelpBtn = null;
    private boolean mStartGroupActive = false;
    private boolean mIsActiveWhiteboardShareStatusInUI = false;
    private int mWhiteboardShareCount = 1;
    private boolean mBackupCanvasInputMode = false;
    /**
     * Cleared when a screen share starts. cancelWhiteboardPresenter sends a writer-change request
     * only when this field holds a student.
     */
    private ImsStudentInfo mPresenterStudentInfo = null;
    private GroupReportView mGroupReportView = null;
    private ImsContentInfo mShareContentInfo = null;
    private boolean mStartScreenShare = false;
    /**
     * Session id returned by the core file-share call for a screen share. A value above zero makes
     * the progress dialog offer a cancel button, and the cancel handler passes this id to
     * cancelFileShare and then sets it back to 0.
     */
    private int mShareSessionID = 0;
    private int mContentShareTotalCount = 0;
    /**
     * Members receiving the current content share, keyed by IP address, so two members reporting
     * the same IP collapse into one entry. Its size becomes mContentShareTotalCount. It is cleared
     * on cancel or failure and set to null in onDestroyView.
     */
    private HashMap<String, ImsStudentInfo> mContentShareSessionMap = new HashMap<String, ImsStudentInfo>();
    private int mWhiteboardShareTotalCount = 0;
    /**
     * Filled in onCreateView from the course info. isExistOnlineUserInMyGroup reads its ID, so a
     * screen share must not be attempted before the view is created.
     */
    private ImsStudentInfo mMyStudentInfo = null;
    private IClientClassMgr mClientClassMgr = null;
    private ImsContentInfo restoreContentInfo = null;
    private ActionBar mBar;

    /**
     * Used by newInstance. It assigns no fields itself, while onCreateView relies on mContext,
     * mCoreClientMgr and mClientClassMgr, which the Context constructor below assigns.
     */
    public StudentGroupGroupReportFragment() {

    }

    /**
     * Keeps the context and caches the core client manager singleton and its class manager. Most
     * later calls go through these two references.
     */
    public StudentGroupGroupReportFragment(Context ctx) {
        super(ctx);
        mContext = ctx;
        mCoreClientMgr = ImsCoreClientMgr.getInstance(mContext);
        mClientClassMgr = mCoreClientMgr.getClassMgr();
    }

	/**
	 * Maps core notification codes to report actions. Code 1 clears the left panel's
	 * updated-contents flag, and codes 107 to 114 each call one report-view action. Every other
	 * code, including the unused 111 and 113, goes to the base class.
	 */
	@Override
	public void onCASInfoNotify(int notify)
	{
		Log.d(TAG, "onCASInfoNotify notify "+ notify );
		switch (notify)
        {
        case 1:
            mGroupLeftView.setUpdatedContents(false);
            break;
        case 107:
            customAction_groupReportCreateResult();
            break;
        case 108:
            customAction_groupReportSubmit();
            break;
        case 109:
            customAction_groupReportRandomAssign();
            break;
        case 110:
            customAction_groupReportSendLeader();
            break;
        case 112:
            customAction_groupReportConfirmAssign();
            break;
        case 114:
            customAction_groupReportInterimView();
            break;
        default:
            super.onCASInfoNotify(notify);
            break;
        }
	}

    /**
     * This and the five helpers below each forward to mGroupReportView without a null check. They
     * only work while a report is running, that is after the start message and before
     * collaboration ends.
     */
    private void customAction_groupReportCreateResult() {
       mGroupReportView.sendFinalResult();
    }

    /**
     * Besides sending the edited piece to members, the submit action switches the left panel to
     * layout code 3020.
     */
    private void customAction_groupReportSubmit() {
        mGroupReportView.sendEditPieceToMember();
        mGroupLeftView.setChangedViewLayout(3020);
    }

    private void customAction_groupReportRandomAssign() {
        mGroupReportView.randomAssign();
    }

    private void customAction_groupReportSendLeader() {
        mGroupReportView.sendCompletePieceToLeader();
    }

    private void customAction_groupReportConfirmAssign() {
        mGroupReportView.sendAssignedPieceToMember();
    }

    private void customAction_groupReportInterimView() {
        mGroupReportView.startInterimView();
    }

	/**
	 * Ends the collaboration. It stops the report and gets the result file path, tears down the
	 * report view and resets the left panel to its default mode. If the result file exists it is
	 * registered as local content, and when endGroupActive is false the hosting activity is told
	 * through endJointWork, with the path or with null.
	 */
	private void customAction_endCollaboration(boolean endGroupActive) {
		String resultCollaborationFilePath = null;

		if (mGroupReportView != null) {
			// The result path must be taken from stopGroupActivity before ParentFinish and before
			// the view is removed and released, because mGroupReportView is null afterwards.
			resultCollaborationFilePath = mGroupReportView.stopGroupActivity(endGroupActive);
			mGroupReportView.ParentFinish();

			mCollaborationLayout.removeView(mGroupReportView);

			mGroupReportView = null;
		}

		// Restores the left panel: close button shown, list adapter back in default mode,
		// drag-and-drop assignment off and the full contents list off. This undoes what
		// customAction_startGroupReport set.
		mGroupLeftView.setCloseButtonVisible(true);
        mGroupLeftView.getStudentAdapter().setAdapterViewMode(GroupStudentSelectionListAdapter.ADAPTERVIEWMODE_DEFAULT);
		mGroupLeftView.setDragNDropAssign(false);
		mGroupLeftView.setShowAllContentsList(false);

		// Leaders and members get different left-panel layouts after the report ends, 1010 and
		// 1012 respectively.
		if (mIsLeader)
			mGroupLeftView.setChangedViewLayout(1010);
		else
			mGroupLeftView.setChangedViewLayout(1012);

		mCollaborationLayout.setVisibility(View.GONE);

		MLog.e("[StudentGroupGroupFragment] customAction_endCollaboration - resultCollaborationFilePath : " + resultCollaborationFilePath);

		if(resultCollaborationFilePath != null) {
			MLog.e("[StudentGroupGroupFragment] customAction_endCollaboration - FileUtil.isExistFile(resultCollaborationFilePath) : " + FileUtil.isExistFile(resultCollaborationFilePath));
		}
		// A path from the report is used only if the file is actually on disk. Otherwise the code
		// falls to the branch that reports the end with a null path.
		if (resultCollaborationFilePath != null && FileUtil.isExistFile(resultCollaborationFilePath)) {
			String resultLastFilePath = resultCollaborationFilePath;
			MLog.e("[StudentGroupGroupFragment] customAction_endCollaboration - resultLastFilePath : " + resultLastFilePath);
			String resultLastFileName;
			try {
				resultLastFileName = FileUtil.getFileName(resultLastFilePath);
				MLog.e("[StudentGroupGroupFragment] customAction_endCollaboration - resultLastFileName : " + resultLastFileName);
				ImsContentInfo localContent = addLocalContent(resultLastFilePath, resultLastFileName);
				MLog.e("[StudentGroupGroupFragment] customAction_endCollaboration - localContent : " + localContent);
				// endJointWork is called only when the file was registered and the group activity
				// is not being ended. With endGroupActive true, the result file is still added to
				// the content list but the activity is not notified.
				if (localContent != null && !endGroupActive) {
	                if(mGroupReportView != null) {
	                    mGroupReportView.hideProgressDialog();
	                }
					fragEvents.endJointWork(this, resultLastFilePath);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Without a usable result file the activity still learns that joint work ended, but
			// only when endGroupActive is false.
			if (!endGroupActive) {
                if(mGroupReportView != null) {
                    mGroupReportView.hideProgressDialog();
                }
				fragEvents.endJointWork(this, null);
			}
		}
	}

    /**
     * Handles commands from either report view. Most commands adjust the left panel or the
     * toolbars. The cast-based cases expect obj to be a Boolean or an ImsContentInfo, and any
     * other type throws at the cast.
     */
    private void processGroupActionNotifyInGroupReport(int notifyCmd, int arg, Object obj) {
        Log.d(TAG,"processGroupActionNotifyInGroupReport notifyCmd "+ notifyCmd + " arg " + arg + " obj "+obj );
        switch(notifyCmd) {
            // arg carries the layout code that the left panel should switch to.
            case GroupObjectView.CMD_LEFT_VIEW_CHANGE:
                mGroupLeftView.setChangedViewLayout(arg);
                break;

            case GroupObjectView.CMD_CHANGE_WORK_MODE:
                mGroupLeftView.setCloseButtonVisible((Boolean)obj);
                break;

            // Assignment state forces the left panel into view, allowing the fade-in animation,
            // and hides its close button.
            case GroupObjectView.CMD_ASSIGN_STATE:
                Log.d(TAG,"CMD_ASSIGN_STATE3");
                setShowLeftView(true);
                mGroupLeftView.setCloseButtonVisible(false);
                break;

            // The note button in the full-screen toolbar and the action-bar note item are shown or
            // hidden together, following the Boolean in obj.
            case GroupObjectView.CMD_ACTION_BAR_NOTE_ENABLE:
                Log.d(TAG, "CMD_ACTION_BAR_NOTE_ENABLE arg "+ arg + " (Boolean)obj "+(Boolean)obj );
                if((Boolean)obj == true) {
                    mNoteToolbarImageButton.setVisibility(View.VISIBLE);
                    mActionbarNoteItemLayout.setVisibility(View.VISIBLE);
                } else {
                    mNoteToolbarImageButton.setVisibility(View.GONE);
                    mActionbarNoteItemLayout.setVisibility(View.GONE);
                }
                break;

            // Ending is posted to mGroupReportHandler instead of being run here. The report view
            // that sent this command is removed in customAction_endCollaboration, so that removal
            // happens in a later message, after this callback has returned.
            case GroupObjectView.CMD_END_GROUP_ACTIVITY:
                mGroupReportHandler.sendEmptyMessage(BaseLessonConstants.NOTIFY_STUDENTGROUP_STOP_GROUPREPORT);
                break;

            // Keeps the requested content so the download listener can use it later, and the
            // report view shows its toast about not being able to add an image.
            case GroupObjectView.CMD_REQ_DOWNLOAD_CONTENT:
                mRequestDownloadContents = (ImsContentInfo)obj;
                mGroupReportView.unableToAddImageToast();
                break;

            case GroupReportView.CMD_CHANGE_STUDENT_INFO:
                mGroupLeftView.getStudentAdapter().notifyDataSetInvalidated();
                break;

            case GroupReportView.CMD_CHNAGE_CONTENT_TAB_VISIBLE:
                Log.d(TAG,"The value is: "+ notifyCmd);
                mGroupLeftView.enableContentTab((Boolean)obj);
                break;

            case GroupReportView.CMD_CHNAGE_CONTENT_DRAG_ENABLE:
                mGroupLeftView.setContentDrag((Boolean)obj);
                break;
            // Commands 10 to 12 restore the normal menu (help, memo, send files) and the note
            // button. This reverses the paste/cancel state that onWhiteboardChanged sets on copy
            // or cut.
            case 10:
            case 11:
            case 12:
                mCancelMenuItem.setVisible(false);
                mPasteMenuItem.setVisible(false);
                mhelpMenuItem.setVisible(true);
                msnoteMenuItem.setVisible(true);
                msendfilesMenuItem.setVisible(true);
                mGroupReportView.changeVisibleNoteButton(true);
                break;
            case GroupReportView.CMD_CHNAGE_FULL_SCREEN_ENABLE:
                mCourseNormalScreenToolbarLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Standard fragment factory. The two strings travel in the arguments bundle and are read back
     * in onCreate, so they survive fragment re-creation.
     */
    public static StudentGroupGroupReportFragment newInstance(String param1, String param2) {

        StudentGroupGroupReportFragment fragment = new StudentGroupGroupReportFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Inflates the layout first because every init method looks up views under mRootView. The left
     * panel is built before the action bar and toolbars, and the file-share listener registered
     * here is unregistered in onDestroyView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.ims_s_tab_course, container, false);
        mContentsLayout = (FrameLayout) mRootView.findViewById(R.id.i_s_contents);
        mCollaborationLayout =  (FrameLayout) mRootView.findViewById(R.id.i_s_collaboration);

        // Leader status is fixed when the view is created; a change in leadership later does not
        // update mIsLeader.
        mIsLeader = mCoreClientMgr.isGroupLeader();
        MLog.e("[StudentGroupGroupFragment - onCreateView] mIsLeader : " + mIsLeader);
        initLeftView();
        initializeActionBar();
        initFullScreenLayout();
        addToolbarInRootView(container);

        setHasOptionsMenu(true);
        mMyStudentInfo = mClientClassMgr.getClientCourseInfo().getMyStudentInfo();
        ImsCoreClientMgr.getInstance(mContext).getFileShareMgr().registerDataChangeListener(mFileShareClientDataChangeListener);
        return mRootView;
    }

    /**
     * Releases the view tree: it clears both containers, unregisters the lesson and file-share
     * listeners and nulls them, then recycles the single view, the left panel and the root view.
     * Each recycle is wrapped so that one failure does not stop the remaining cleanup.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "StudentGroupGroupFragment - Lifecycle onDestroyView()");

        mContentsLayout.removeAllViewsInLayout();
        mContentsLayout.removeAllViews();
        mCollaborationLayout.removeAllViewsInLayout();
        mCollaborationLayout.removeAllViews();
        if(mContentShareSessionMap != null) mContentShareSessionMap.clear();
	    // The map is set to null, not only cleared. A screen share started after this point would
	    // find no map.
	    mContentShareSessionMap = null;
        mLessonManager.unregisterILessonInfoChangedListener(mStudentDataChangeListener);
        mStudentDataChangeListener = null;
        ImsCoreClientMgr.getInstance(mContext).getFileShareMgr().unregisterDataChangeListener(mFileShareClientDataChangeListener);
        mFileShareClientDataChangeListener = null;

        if(mGroupReportView != null) mGroupReportView.hideProgressDialog();
        if(mGroupReportSingleView != null){
            mGroupReportSingleView.clearMemory();
            try {
                RecycleUtils.recursiveRecycle(mGroupReportSingleView);
            } catch (Exception e) {
                MLog.e(TAG, e);
            }
            mGroupReportSingleView = null;
        }
        if(mGroupLeftView != null ){
            mGroupLeftView.clear();
            try {
                RecycleUtils.recursiveRecycle(mGroupLeftView);
            } catch (Exception e) {
                MLog.e(TAG, e);
            }
        }
        mGroupLeftView = null;
        mGroupReportView = null;
        if(mRootView != null){
            try {
                RecycleUtils.recursiveRecycle(mRootView);
            } catch (Exception e) {
                MLog.e(TAG, e);
            }
        }
        mRootView = null;
    }

    @Override
    protected void customAction_ChangeScreenMode() {
    }

    /**
     * Starts the group report. It enters report view mode, reuses or creates the single view,
     * positions the pen toolbar, and puts the left panel into assign mode with a leader or member
     * layout (3011 or 3030). It then builds GroupReportView around the single view and adds it to
     * the collaboration layout. startGroupActivity is called last, after the listener and the
     * student adapter are attached.
     */
    private void customAction_startGroupReport() {
        mViewMode = VIEWMODE_GROUPREPORT;
        if(mGroupReportSingleView == null)
            mGroupReportSingleView = new GroupReportSingleView(mContext);
        mGroupReportSingleView.setToolbarButton(mToolbar);
        mGroupReportSingleView.setGroupActionListener(this);
        // The toolbar's margins are reset to the note-toolbar start position, converted from dp to
        // pixels, each time a report starts.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)mToolbar.getLayoutParams();
        params.leftMargin = DisplayUtil.ToPixel.dp(NOTETOOLBAR_START_LEFTMARGIN);
        params.topMargin = DisplayUtil.ToPixel.dp(NOTETOOLBAR_BASE_TOPMARGIN);
        mToolbar.setLayoutParams(params);
        mGroupReportSingleView.setCustomActionListener(this);
        mGroupReportSingleView.setPenToolBar(mToolbar);
        selectVisibleLayout(BaseLessonConstants.VIEW_LAYOUT_GROUPREPORT_WHITEBOARD_OPENED);
        mGroupLeftView.getStudentAdapter().setAdapterViewMode(GroupStudentSelectionListAdapter.ADAPTERVIEWMODE_ASSIGN);
        mGroupLeftView.changeModeGroupReportButton();
        if (isGroupLeader())
            mGroupLeftView.setChangedViewLayout(3011);
        else
            mGroupLeftView.setChangedViewLayout(3030);
        mGroupReportView = new GroupReportView(mContext, mGroupReportSingleView, mToolbar);

        // The first help step is shown 500 ms later and only if the options menu already exists,
        // because the help view is the help menu item's action view.
        new Handler().postDelayed(new Runnable()
        {
            public void run()
            {
                if(mGrpReportHelpMenuPopUp != null){
                    mGroupReportView.setHelpView(mGrpReportHelpMenuPopUp.getActionView());
                    mGroupReportView.showHelpFirstStep(isGroupLeader());
                }
            }
        }, 500);
        mCollaborationLayout.addView(mGroupReportView);
        if (mCollaborationLayout.getVisibility() != View.VISIBLE)
            mCollaborationLayout.setVisibility(View.VISIBLE);
        mGroupLeftView.setShowAllContentsList(false);
        mGroupReportView.setGroupActionListener(this);
        mGroupReportView.setGroupStudentAdapter(mGroupLeftView.getStudentAdapter());
        // Only the leader, as reported by the report view's own activity manager, can assign
        // pieces by dragging members in the left panel.
        if (mGroupReportView.getGroupActivityMgr().isGroupLeader()) {
            mGroupLeftView.setDragNDropAssign(true);
        }
        mGroupReportView.startGroupActivity();
    }

    /**
     * Shows the finishing progress dialog, then forwards the stop to the report view with true.
     */
    public void customAction_receiveStopGroupReport(boolean isForceStop){
        mGroupReportView.showProgressDialog(R.string.ims_finishing_groupreport);
        mGroupReportView.receiveStopGroupReport(true);
    }

    /**
     * Toolbar menu router, which always returns true. 50000 and 50001 open and close the toolbar,
     * and closing also clears the report view's note flag. Pointer, eraser, undo and redo go to
     * the content view in content mode and to the single view otherwise. Text, pen and line go
     * only to the single view.
     */
    @Override
    public boolean OnToolbarSelectListener(int menuID) {
        switch(menuID) {
            case 50000:
                showToolbar(true);
                break;
            case 50001:
                showToolbar(false);
                mGroupReportView.isNoteButtonSelected = false;
                break;
            case FlexableToolbar.MENU_POINTER:
            case FlexableToolbar.MENU_ERASER:
            case FlexableToolbar.MENU_UNDO:
            case FlexableToolbar.MENU_REDO:
                if (mViewMode == VIEWMODE_CONTENT) {
                    mContentView.OnToolbarBtnSelected(menuID);
                } else {
                    if (mGroupReportSingleView != null) {
                        mGroupReportSingleView.OnToolbarBtnSelected(menuID);
                    }
                }
                break;
            case FlexableToolbar.MENU_TEXT:
                if (mGroupReportSingleView != null) {
                    mGroupReportSingleView.OnTextToolbarBtnSelected(menuID);
                }
                break;
            case FlexableToolbar.MENU_PEN:
                if (mGroupReportSingleView != null) {
                    mGroupReportSingleView.OnPenToolbarBtnSelected(menuID);
                }
                break;
            case FlexableToolbar.MENU_WBG_LINE:
                if (mGroupReportSingleView != null) {
                        mGroupReportSingleView.OnToolbarBtnSelectedInCanvas(menuID);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Closes the single view's toolbar with the same 50001 code used above, clears the note
     * selection on both note controls and turns gesture mode back on. mGroupReportView must exist
     * when this runs.
     */
    @Override
    protected void closeToolbar() {
        if (mViewMode == VIEWMODE_GROUPREPORT && mGroupReportSingleView != null) {
            mGroupReportSingleView.OnToolbarBtnSelected(50001);
        }
        mGroupReportView.isNoteButtonSelected = false;
        mActionbarNoteItemLayout.setSelected(false);
        mNoteToolbarImageButton.setSelected(false);
        setGestureMode(true);
    }

    @Override
    public void setCourseNormalScreenToolbarLayout(boolean b) {
    }

    /**
     * Back key only finishes the report when one is running in report view mode; in any other
     * state it does nothing here.
     */
    public void pressBackKey(){
        if(mGroupReportView != null && mViewMode == VIEWMODE_GROUPREPORT){
            mGroupReportView.finishGroupReport();
        }
    }

    /**
     * Both toolbar layouts start hidden. The normal-screen layout is shown later by the
     * full-screen-enable command from the report view. The memo button is hidden when
     * LessonMainActivity reports the memo app missing.
     */
    private void initFullScreenLayout() {
        mCourseFullScreenToolbarLayout = (LinearLayout)mRootView.findViewById(R.id.i_fullscreen_button_layout);
        mCourseNormalScreenToolbarLayout = (LinearLayout)mRootView.findViewById(R.id.i_backscreen_button_layout);

        mCourseNormalScreenToolbarLayout.setVisibility(View.GONE);
        mCourseFullScreenToolbarLayout.setVisibility(View.GONE);

        mShowToolbarImageButton = (ImageButton)mRootView.findViewById(R.id.i_fullscreen_backscreen_button);
        mShowToolbarImageButton.setOnClickListener(this);
        mHideToolbarImageButton = (ImageButton) mRootView.findViewById(R.id.i_backscreen_fullscreen_button);
        mHideToolbarImageButton.setOnClickListener(this);
        mNoteToolbarImageButton = (ImageButton) mRootView.findViewById(R.id.i_fullscreen_note_button);
        mNoteToolbarImageButton.setOnClickListener(this);
        mSNoteToolbarImageButton = (ImageButton) mRootView.findViewById(R.id.i_fullscreen_snote_button);
        if(!LessonMainActivity.isSNoteinstalled()) mSNoteToolbarImageButton.setVisibility(View.GONE);
        mSNoteToolbarImageButton.setOnClickListener(this);
        mCourseFullScreenToolbarLayout.findViewById(R.id.i_fullscreen_snote_button).setOnClickListener(this);
    }

    /**
     * Builds the left panel from the course content list and the member list. The listener
     * returned by setMemberListData is registered with the lesson manager so that member changes
     * reach the panel; onDestroyView unregisters it.
     */
    private void initLeftView() {
	    mGroupLeftView = new GroupStudentLeftView(getActivity().getBaseContext());
        mGroupLeftView.showGalleryAddButton();

	    List<ImsContentInfo> groupContentList = mClientClassMgr.getClientCourseInfo().getContentsInfoList();
	    mGroupLeftView.setContentListData(groupContentList);

	    mStudentDataChangeListener = mGroupLeftView.setMemberListData(mCoreClientMgr.getCourseMyGroupStudentsList());
        mLessonManager.registerILessonInfoChangedListener(mStudentDataChangeListener);

	    mGroupLeftView.setCustomActionListener(this);

	    mGroupStudentLeftViewLayout = (FrameLayout) mRootView.findViewById(R.id.i_s_tab_course_left);
	    mGroupStudentLeftViewLayout.addView(mGroupLeftView);
        // Returning true consumes every touch that reaches the container itself, so those touches
        // do not pass to views behind it.
        mGroupStudentLeftViewLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Replaces the action bar title with a custom layout that holds the "Group report" label and
     * the note item. The note item starts selected and handles both clicks and hovers. The
     * activity's tab bar is then hidden for report mode through fragEvents.
     */
    private void initializeActionBar() {
        mBar = getActivity().getActionBar();
        mBar.setLogo(SchoolLogoImage.getLogoImage());
        mBar.setDisplayHomeAsUpEnabled(true);
        mBar.setDisplayShowTitleEnabled(false);
        mBar.setDisplayShowCustomEnabled(true);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        RelativeLayout actionbarLayout = (RelativeLayout) inflater.inflate(R.layout.ims_student_lesson_fragment_actionbar_layout, null, false);
        TextView statusText = (TextView)actionbarLayout.findViewById(R.id.ims_student_lesson_fragment_actionbar_layout_title_textview);
        statusText.setText("Group report");

            mActionbarNoteItemLayout = (LinearLayout) actionbarLayout.findViewById(R.id.ims_student_lesson_fragment_actionbar_note_item_layout);
            mActionbarNoteItemLayout.setOnClickListener(this);
            mActionbarNoteItemLayout.setSelected(true);
            mActionbarNoteItemLayout.setOnHoverListener(this);

        mBar.setCustomView(actionbarLayout);
        mBar.show();
        fragEvents.setShowActionBarTabInFragment(false, VIEWMODE_GROUPREPORT);
    }

    /**
     * The host must be GroupActivityMain. Any other activity fails here with a ClassCastException
     * whose message names the interface.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            fragEvents = (GroupActivityMain) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement IFragmentEventManager Interface");
        }
    }

    /**
     * Callback type for mListener. The fragment only calls it when mListener is set.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Hides any open progress dialog and closes and drops the single view. A report started
     * afterwards would create a new single view.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if(mGroupReportView != null) {
            mGroupReportView.hideProgressDialog();
        }
        if(mGroupReportSingleView != null)
        {
            mGroupReportSingleView.close();
            mGroupReportSingleView = null;
        }
        mListener = null;
    }

    /**
     * Handler for starting and stopping the report. Start builds the report and then dismisses the
     * progress dialog. Stop ends collaboration with endGroupActive false, so the activity is
     * notified through endJointWork. Other messages go to the shared base handling.
     */
    public Handler mGroupReportHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case BaseLessonConstants.NOTIFY_STUDENTGROUP_START_GROUPREPORT:
                    customAction_startGroupReport();
                    dismissProgressDialog();
                    break;
                case BaseLessonConstants.NOTIFY_STUDENTGROUP_STOP_GROUPREPORT:
                    customAction_endCollaboration(false);
                    break;
                default:
                    commonHandleMessage(msg);
                    break;
            }
        }
    };

    @Override
    public void onCAStudentSelected(int notify, Object item){

    }
    /**
     * Acts only while whiteboard sharing is enabled. A null selection cancels the current
     * presenter and keeps the note icon shown; a student makes that student the presenter.
     */
    @Override
    public void onCAStudentSelected(ImsStudentInfo item){
        MLog.d("[StudentGroupGroupReportFragment] onCAStudentSelected");
        if(mCoreClientMgr.isWhiteboardShareEnabled()){
            if(item == null) {
                MLog.e( "[StudentGroupGroupReportFragment] onCAStudentSelected - Stop share writing @@@@@@@@@@");
                cancelWhiteboardPresenter(true);
            } else {
                MLog.e( "[StudentGroupGroupReportFragment] onCAStudentSelected - Start share writing ##########");
                assignWhiteboardPresenter(item);
            }
        }
    }
    @Override
    public View getEndContentsSyncButtonView(){

        return null;
    }

    /**
     * Background uploader for group file sending. It is created with the total file count for the
     * dialog, runs doInBackground with three string parameters, and reports byte progress as a
     * pair (current, total). Cancel from the dialog sets a flag that the upload loop checks
     * between chunks.
     */
    private class FileSenderInStudentGroup extends AsyncTask<String, Double, Boolean> {

        /**
         * Candidate storage roots. sendFile swaps one for another when the remote side has no
         * submit directory under the expected root.
         */
        private final String[] ROOT_PATH = ImsCommonUDM.FILE_SHARE_CONFIG.EXT_HOME_DIR_ARRAY;

        private Context mContext = null;
        private FTPClient mFtpClient = null;
        private FileProcessDialog mFileProcessDlg = null;
        /**
         * Course info is read from the outer fragment's manager when the task object is created,
         * not when it runs.
         */
        private ImsClientCourseInfo mClientCourseInfo = mCoreClientMgr.getClientCourseInfo();
        private int mTotalSendFileCount = 0;
        private int mCurrentSendFileCount = 0;
        private double mTotalSendSize = 0;
        private double mCurrentSendSize = 0;
        private String mCurrentSendTargetName = null;

        /**
         * Written by the dialog's cancel button on the UI thread and read by the upload loop in
         * the background thread.
         */
        private boolean mCancelFlag = false;

        public FileSenderInStudentGroup(Context context, int totalFileCount) {
            mContext = context;
            mTotalSendFileCount = totalFileCount;
        }

        /**
         * Opens the send dialog with the file count. Its cancel button both sets the flag and
         * cancels the AsyncTask.
         */
        @Override
        protected void onPreExecute() {
            mFileProcessDlg = new FileProcessDialog(getActivity(), FileProcessDialog.FPDIALOG_TYPE.FPDIALOG_SEND, mTotalSendFileCount, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MLog.e("[FileSenderInStudentGroup] Click Cancel!!");
                    mCancelFlag = true;
                    cancel(true);
                }
            });
            mFileProcessDlg.show();
        }

        /**
         * Closes the dialog and shows the completion toast whatever the result value is.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            if (mFileProcessDlg != null) {
                mFileProcessDlg.dismiss();
                mFileProcessDlg = null;
            }

            ImsToast.show(mContext, R.string.i_complete_sendfile, 0);
        }

        /**
         * progress[0] is the bytes sent so far across all transfers and progress[1] the planned
         * total. For example, 512 of 2048 gives (512*100)/2048 = 25 percent for the current file
         * number.
         */
        @Override
        protected void onProgressUpdate(Double... progress) {
            double currentSendSize = progress[0];
            double totalSendSize = progress[1];
            if (mFileProcessDlg != null) {
                mFileProcessDlg.setDialogProcessingStatus(mCurrentSendFileCount, (int)((currentSendSize * 100) / totalSendSize));
            }
        }

        /**
         * Called instead of onPostExecute after cancel, so the user sees the cancel toast rather
         * than the completion toast.
         */
        @Override
        protected void onCancelled() {
            if (mFileProcessDlg != null) {
                mFileProcessDlg.dismiss();
                mFileProcessDlg = null;
            }

            ImsToast.show(mContext, R.string.i_cancel_sendfile, 0);
        }

        /**
         * params[0] is parsed as a boolean ("true" in any case means send to teachers), params[1]
         * is a JSON array of file objects holding a source path, and params[2] is a JSON array of
         * member targets with IP and name. Each file goes to every member, then to the main
         * teacher, then to the monitoring teacher.
         */
        @Override
        protected Boolean doInBackground(String... params) {
            boolean ret = true;

            try {
                boolean sendTeacher = Boolean.parseBoolean(params[0]);
                JSONArray fileArray = new JSONArray(params[1]);
                JSONArray dstArray = new JSONArray(params[2]);

                String teacherMainIP = null;
                String teacherMonitoringIP = null;
                if(sendTeacher) {
                    teacherMainIP = mCoreClientMgr.getTeacherMainIPAddr();
                    teacherMonitoringIP = mCoreClientMgr.getTeacherMonitoringIPAddr();
                }

                // Each file is counted once per recipient. For example, 3 members plus both
                // teacher addresses gives 5, so a 1000-byte file adds 5000 to the total.
                int sendCount = dstArray.length();
                if (StringUtil.isNotNull(teacherMainIP)) sendCount++;
                if (StringUtil.isNotNull(teacherMonitoringIP)) sendCount++;

                for(int i=0; i<fileArray.length(); i++) {
                    File fileInfo = new File(fileArray.getJSONObject(i).getString(FSConstants.JSON_TAG_SRC_FILE));
                    // new File never returns null, so every file is counted. A missing file has
                    // length 0 and adds nothing.
                    if(fileInfo != null) {
                        mTotalSendSize += (fileInfo.length() * sendCount);
                    }
                }

                MLog.e("FileSenderInStudentGroup - Total Send Size : " + mTotalSendSize);

                for(int i=0; i<fileArray.length(); i++) {
                    mCurrentSendFileCount += 1;
                    File fileInfo = new File(fileArray.getJSONObject(i).getString(FSConstants.JSON_TAG_SRC_FILE));
                    String filePath = fileInfo.getAbsolutePath();
                    // One sync id is created per file and shared by all of its recipients, so each
                    // notice of that file carries the same id.
                    String syncId = mCoreClientMgr.createMultiDeviceContentSyncId();
                    MLog.d("[FileSenderInStudentGroup - doInBackground] filePath : "+filePath+", syncId:"+syncId);

                    for (int j = 0; j < dstArray.length(); j++) {
                        String studentMemberIP = dstArray.getJSONObject(j).getString(FSConstants.JSON_TAG_DST_IP);
                        mCurrentSendTargetName = dstArray.getJSONObject(j).getString(FSConstants.JSON_TAG_DST_NAME);
                        MLog.d("[FileSenderInStudentGroup - doInBackground] Target Student Name : "+ mCurrentSendTargetName+", IP : "+studentMemberIP);

                        // A failed send to a member is only logged and does not change the result.
                        if(studentMemberIP != null) {
                            if(!sendFile(filePath, studentMemberIP, syncId)) {
                                MLog.e("[FileSenderInStudentGroup - doInBackground] sendFile failed IP : " + studentMemberIP);
                            } else {
                                MLog.i("[FileSenderInStudentGroup - doInBackground] sendFile to Member sucess IP : "+studentMemberIP+", filePath : "+filePath);
                            }
                        }
                    }

                        // A failed send to the main teacher makes the result false. Because ret is
                        // never set back to true, the monitoring teacher is skipped for this file
                        // and for every later file, while the main teacher is still tried for each
                        // of them.
                        if (StringUtil.isNotNull(teacherMainIP)) {
                            if (!sendFile(filePath, teacherMainIP, syncId)) {
                                MLog.e("[FileSenderInStudentGroup - doInBackground] sendFile failed IP:"+teacherMainIP);
                                ret = false;
                            } else {
                                MLog.i("[FileSenderInStudentGroup - doInBackground] sendFile to Teacher(Main) sucess IP:"+teacherMainIP+", filePath:"+filePath);
                            }
                        }

                        if (ret && StringUtil.isNotNull(teacherMonitoringIP)) {
                            if (!sendFile(filePath, teacherMonitoringIP, syncId)) {
                                MLog.e("[FileSenderInStudentGroup - doInBackground] sendFile failed IP:"+teacherMonitoringIP);
                            } else {
                                MLog.i("[FileSenderInStudentGroup - doInBackground] sendFile to Teacher(Monitoring) sucess IP:"+teacherMonitoringIP+", filePath:"+filePath);
                            }
                        }
                    }
            } catch (Exception e) {
                MLog.e(e);
            }

            return ret;
        }

        /**
         * Uploads one file to one address over a fresh FTP connection. It logs in, switches to
         * passive binary mode and moves to the submit directory, falling back to other storage
         * roots. It streams the file, finishes the transfer, and then either deletes the remote
         * copy on cancel or sends a submit notice to that address. It returns whether the server
         * confirmed completion.
         */
        private boolean sendFile(String filePath, String ipAddr, String syncId) {
            mFtpClient = new FTPClient();
            boolean sent = false;

            try {
                mFtpClient.setControlEncoding("UTF-8");
                mFtpClient.connect(ipAddr, 15703);
                if (mFtpClient.login("SmartSchool", "FTP_PASSWORD_PLACEHOLDER")) {
                    mFtpClient.enterLocalPassiveMode();
                    mFtpClient.setFileType(FTP.BINARY_FILE_TYPE);

                    // The remote directory is expected to match this device's submit path. The
                    // following fallback handles a peer whose storage root differs.
                    String mReceivePath = new String(ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_SUBMIT_DIR_PATH);
                    boolean isSuccessChangeFolder = mFtpClient.changeWorkingDirectory(mReceivePath);
                    if(!isSuccessChangeFolder) {
                        MLog.e("[FileSenderInStudentGroup - sendFile] changeWorkingDirectory fail - mReceivePath : "+mReceivePath);

                        String baseRootPath = null;
                        ArrayList<String> mChangablePath = new ArrayList<String>();
                        // Splits the roots into the one that prefixes the submit path and all the
                        // others. For roots A and B with a submit path of A/x, baseRootPath is A
                        // and the code tries B/x; the first directory change that succeeds is
                        // kept.
                        for(int i=0; i<ROOT_PATH.length; i++) {
                            String cmpRootPath = ROOT_PATH[i] + File.separator;

                            if (mReceivePath.startsWith(cmpRootPath)) {
                                baseRootPath = ROOT_PATH[i];
                                MLog.i("[sendFile] Changing Root Path - baseRootPath : "+baseRootPath);
                            } else {
                                mChangablePath.add(ROOT_PATH[i]);
                                MLog.d("[sendFile] Changing Root Path - Add Path : "+ROOT_PATH[i]);
                            }
                        }

                        if (mChangablePath.size() > 0) {
                            for(String changePath : mChangablePath) {
                                if (changePath != null) {
                                    String mChangePath = mReceivePath.replaceFirst(baseRootPath, changePath);
                                    isSuccessChangeFolder = mFtpClient.changeWorkingDirectory(mChangePath);
                                    if (isSuccessChangeFolder) {
                                        mReceivePath = mChangePath;
                                        MLog.i("[sendFile] Success changing root Path - mReceivePath : " + mReceivePath);
                                        break;
                                    } else {
                                        MLog.e("[sendFile] Failed changing root Path - mChangePath : "+mChangePath);
                                    }
                                }
                            }
                        }

                        if (!isSuccessChangeFolder) {
                            MLog.e("[FileSenderInStudentCourse - sendFile] Fail to change Root Path - mReceivePath : "+mReceivePath);
                        }
                    } else {
                        MLog.i("[FileSenderInStudentGroup - sendFile] changeWorkingDirectory success!! - mReceivePath : "+mReceivePath);
                    }

                        // The upload goes ahead even if no directory change succeeded; that
                        // failure is only logged, and the file is stored in the session's current
                        // directory.
                        File file = new File(filePath);
                        FileInputStream fis = new FileInputStream(file);
                        OutputStream fous = mFtpClient.storeFileStream(file.getName());
                        MLog.i("FileSenderInStudentGroup - ftp storeFileStream : reply code:" + mFtpClient.getReplyCode() + ", msg:" + mFtpClient.getReplyString());

                        // Copies in 16 KB chunks, adding each chunk to both the per-file and the
                        // overall counters for progress. The loop stops at end of stream, once the
                        // per-file total reaches the file length, or when cancel was requested.
                        byte[] bytesIn = new byte[16384];
                        double total = 0;
                        double size = file.length();
                        int read = 0;
                        while ((read = fis.read(bytesIn)) != -1) {
                            fous.write(bytesIn, 0, read);
                            fous.flush();

                            total += read;
                            mCurrentSendSize += read;
                            publishProgress(mCurrentSendSize, mTotalSendSize);
                            if (total == size) {
                                MLog.i("FileSenderInStudentGroup - Store File OK!!");
                                break;
                            } else if (mCancelFlag) {
                                MLog.e("FileSenderInStudentGroup - Cancel send file!!");
                                break;
                            }
                        }

                        // Both streams are closed before completePendingCommand, because the
                        // server only reports the final transfer reply after the data stream is
                        // closed.
                        try {
                            fis.close();
                            fous.close();
                        } catch (Exception e) { }

                        sent = mFtpClient.completePendingCommand();

                        // On cancel the partial remote file is deleted. Otherwise the receiver is
                        // told the file name, this student's name and ID, and the sync id, so it
                        // can register the submission.
                        try {
                            if (mCancelFlag) {
                                mFtpClient.deleteFile(file.getName());
                            } else {
                                String myId = mClientCourseInfo.getMyStudentID();
                                ImsStudentInfo myInfo = mClientCourseInfo.getStudentInfo(myId);
                                String myName = myInfo.getName();
                                JSONObject submitObj = new JSONObject();
                                submitObj.put(FSConstants.JSON_TAG_TYPE_SEND, FSConstants.TYPE_SEND.FTP);
                                submitObj.put(FSConstants.JSON_TAG_FILE_NAME, file.getName());
                                submitObj.put(FSConstants.JSON_TAG_STUDENT_NAME, myName);
                                submitObj.put(FSConstants.JSON_TAG_STUDENT_ID, myId);
                                submitObj.put(FSConstants.JSON_TAG_MULTI_DEVICE_SYNC_ID, syncId);
                                int retVal = mCoreClientMgr.getFileShareMgr().noticeSubmittedFile(submitObj, ipAddr);
                                MLog.d("FileSenderInStudentGroup - FileShareMgr noticeSubmittedFile result:"+retVal+", to IP:"+ipAddr+", notifyFileShareDataChanged : "+submitObj.toString());
                            }
                        } catch (Exception e) {
                            MLog.e(e);
                        }
                } else {
                    MLog.e("[FileSenderInStudentGroup - sendFile] FTP login failed ");
                }
            }  catch (Exception e) {
                MLog.e(e);
            } finally {
                try {
                    if(mFtpClient.isConnected()) {
                        mFtpClient.logout();
                        mFtpClient.disconnect();
                    }
                } catch(Exception e) {
                    MLog.e("", e);
                }
            }

            mFtpClient = null;
            return sent;
        }
    }

    /**
     * Always reports that the group is not started.
     */
    @Override
    public boolean getStartGroupStatus() {

        return false;
    }

    /**
     * Only logs the presenter ID here; a null argument would throw when its ID is read.
     */
    public void assignWhiteboardPresenter(ImsStudentInfo presenterinfo){
        MLog.d("[StudentGroupGroupReportFragment] assignWhiteboardPresenter - presenterID : "+presenterinfo.getID());

    }

    /**
     * Sends a writer-change request that revokes the current presenter, and then applies the
     * cancel status. Nothing happens when no presenter is recorded.
     */
    public void cancelWhiteboardPresenter(boolean showNoteIcon){
        MLog.d("[StudentGroupGroupReportFragment] cancelWhiteboardPresenter - showNoteIcon : "+showNoteIcon);
        if(mPresenterStudentInfo != null){
            mCoreClientMgr.getWhiteboardShareMgr().whiteboardChangeWriter(false, mPresenterStudentInfo.getID());
            setCancelStatusInCancelWhiteboardPresenter(showNoteIcon);
        }
    }

    private void setCancelStatusInCancelWhiteboardPresenter(boolean showNoteIcon) {
        MLog.d("[StudentGroupGroupReportFragment] setCancelStatusInCancelWhiteboardPresenter - showNoteIcon : "+showNoteIcon);
    }

    /**
     * Accepts commands only from the single view or from the report view, matched by view ID.
     * Notifications from any other view are ignored.
     */
    @Override
    public void onGroupActionNotify(View v, int notifyCmd, int arg, Object obj) {
        Log.d(TAG,"onGroupActionNotify v "+v+" notifyCmd "+ notifyCmd + " arg " + arg + " obj "+obj );
        if(mGroupReportSingleView != null && v.getId() == mGroupReportSingleView.getId()) {
            processGroupActionNotifyInGroupReport(notifyCmd, arg, obj);

        }else if(mGroupReportView != null && v.getId() == mGroupReportView.getId()){
            processGroupActionNotifyInGroupReport(notifyCmd, arg, obj);
        }
    }

    @Override
    protected void customAction_PolarisOpenFail(){
    }

    @Override
    protected void customAction_SaveComplete() {
    }

    @Override
    protected void actionBarRedraw() {
    }

    @Override
    protected void actionButtonSelect_MoreMenu() {
    }

    @Override
    protected void customAction_PolarisPageMove() {
    }

    /**
     * Highlights in the left panel the content last opened in the content view, if there is one.
     */
    @Override
    protected void customAction_select_left_content() {
        if (mContentView != null && mContentView.getLastContentInfo() != null) {
            ImsContentInfo info = mContentView.getLastContentInfo();
            mGroupLeftView.selectContentInfo(info);
        }
    }

    /**
     * In report or large-canvas mode, a reported memory size below 1024 opens the local library
     * restricted to images; otherwise it opens the system image picker. Every other mode opens the
     * full local library.
     */
    @Override
    protected void customAction_OpenNewFile() {
        MLog.d("[StudentGroupGroupReportFragment] customAction_OpenNewFile");
        if (mViewMode == VIEWMODE_GROUPREPORT || mViewMode == VIEWMODE_LARGECANVAS) {
            int totalMemorySize = SystemManager.getInstance(mContext).getISystemStatusMonitor(mContext).getMemorySize();
            MLog.e("[customAction_OpenNewFile] totalMemorySize : "+totalMemorySize);
            if(totalMemorySize < 1024) {
                openNewFileDialog(true);
            }else {
                openGalleryActivity();
            }
        } else {
            openNewFileDialog(false);
        }
    }

    /**
     * Launches the local library in stand-alone send mode. It passes the title and the course
     * name, plus an image-extension filter when onlyImage is true. The result comes back to
     * onActivityResult with request code 1001.
     */
    private void openNewFileDialog(boolean onlyImage) {
        MLog.d("[StudentGroupGroupReportFragment] customAction_OpenNewFile - onlyImage : "+onlyImage);
        Intent intent = new Intent("com.sec.android.b2b.edu.smartschool.LAUNCH_LOCAL_LIBRARY");
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if(onlyImage) {
            ArrayList<String> extensionList = new ArrayList<String>();
            extensionList.add("bmp");
            extensionList.add("png");
            extensionList.add("jpg");
            extensionList.add("jpeg");
            extensionList.add("gif");
            intent.putExtra("isStandAlone_local_send_contents_extension_list", extensionList);
        }
        intent.putExtra("isStandAlone_local_library", true);
        intent.putExtra("isStandAlone_local_send_contents", true);
        intent.putExtra("isStandAlone_local_send_contents_title", mContext.getResources().getString(R.string.i_button_open_new_file));

        intent.putExtra("isStandAlone_local_send_contents_course_name", mLessonManager.getLessonInfo().getCourseName());
        // local library request
        startActivityForResult(intent, 1001);
    }

    /**
     * Any app that can supply an image may answer. onActivityResult resolves the returned URI
     * through the media store under request code 1003.
     */
    private void openGalleryActivity() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // gallery request
        startActivityForResult(intent, 1003);
    }

    /**
     * Animation code 0 hides the left panel and 1 shows it. setHideLeftView also uses 2 for the
     * other hide.
     */
    @Override
    protected void customAction_CloseLeftViewList() {
        mShowLeftView = false;
        mGroupLeftView.animationFadeInOut(0);
        Log.d(TAG,"mContentView===="+mContentView);
    }

    @Override
    protected void customAction_OpenLeftViewList() {
        mShowLeftView = true;
        mGroupLeftView.animationFadeInOut(1);
    }

    /**
     * View modes above 5 pre-fill the dialog with the file list from createFilterImageFile, while
     * lower modes pass null. The dialog uses mode 11, and closing it resets the context theme.
     */
    @Override
    protected void customAction_SendContents() {
        MLog.d("[StudentGroupGroupFragment] customAction_SendContents");
        String[] files = null;
        if(mViewMode > 5) {
            files = createFilterImageFile();
        }

        int dialogMode = 11;
        mSCDialog = new SCDialog(getActivity(), files, new FileSendingDialogListener(getActivity(), mCoreClientMgr , this), dialogMode);
        mSCDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialoginterface) {
                mContext.setTheme(R.style.Theme_IMS);
            }
        });
        showDialog(mSCDialog);
    }

    @Override
    protected void initializeContentData(ImsContentInfo item) {
        initializeContentData(item, true);
    }

    /**
     * Picks one of four outcomes: a file already on disk is selected in the panel; a bookmark
     * opens its URL; an "IMSCONTENT" item that is not on disk gives a missing-file toast; anything
     * else is requested from the server, with the result handled by
     * mContentsExchangeResultListener. checkChangeContent is not read.
     */
    private void initializeContentData(ImsContentInfo item, boolean checkChangeContent) {
        if (item.isExistContentInLocalDisk()) {
            mGroupLeftView.selectContentInfo(item);
        } else if (item.isBookmark()) {
            mGroupLeftView.setUpdatedContents(true);
            IApplicationLauncher applicationLauncher = ApplicationControllerManager.getInstance(mContext).getApplicationLauncher();
            applicationLauncher.launchUrl(item.getFileFullName());
        } else if (item.getID().startsWith("IMSCONTENT")) {
            ImsToast.show(mContext, R.string.i_error_file_exist, 0);
        } else {
            mRequestDownloadContents = item;
            mClientClassMgr.requestLmsDownloadContents(item.getID(), new LmsContentsExchanger(mContext, false, false, mContentsExchangeResultListener));
        }
        actionBarRedraw();
    }

    /**
     * Opens the given content, or when no ID is given scans the left panel's list from index 0.
     * The scan skips unsupported formats, user contents, and items that are neither on disk nor
     * small enough to auto-download. For example, an unsupported item at 0 and a user content at 1
     * lead to opening a downloaded item at 2. If the scan finds nothing or throws, item is null
     * and the whiteboard is shown.
     */
    @Override
    protected void openContentatStartFragment(String sContentId){
        MLog.d(TAG + " " + "openContentatStartFragment");
        ImsContentInfo item = null;
        if (sContentId != null) {
            item = mGroupLeftView.getContentInfo(sContentId);
        }else {
            try {
                int index = 0;
                ContentsManager imsConMgr = ContentsManager.getInstance(mContext);

                item = mGroupLeftView.getContentInfo(index++);
                while (item != null) {
                    if (imsConMgr.isSupportFormat(item.getFileFullName())) {
                        MLog.e("[StudentGroupGroupReportFragment-openTopContent] ===== index : " + (index));
                        MLog.e("[StudentGroupGroupReportFragment-openTopContent] ===== isSupportFormat : " + item.getFileFullName());

                        if (item.isUserContents()) {
                            MLog.e("[StudentGroupGroupReportFragment-openTopContent] - is Local Contents : " + item.getFileFullName());
                            item = mGroupLeftView.getContentInfo(index++);
                        } else if(FileUtil.isExistFile(item.getFileFullName()) || imsConMgr.isAutoDownloadableSize((int) item.getFileSize())) {
                            // 다운받은적이 있다면 콘텐츠를 열고,
                            // 콘텐츠가 지정된 용량이하여서 자동 다운로드 대상이라면 콘텐츠를 열어라
                            break;
                        }else{
                            MLog.e("[StudentGroupGroupReportFragment-openTopContent] - Content is too big : " + item.getFileSize());
                            item = mGroupLeftView.getContentInfo(index++);
                        }
                    } else {
                        MLog.e("[StudentGroupGroupReportFragment-openTopContent] - Skip Format : " + item.getFileFullName());
                        item = mGroupLeftView.getContentInfo(index++);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
                item = null;
            }
        }

        // 유효한 데이터가 있는 경우 컨텐츠를 열기 위해
        if (item != null) {
            // 먼저 로컬에 컨텐츠가 있는지 확인하고 컨터츠를 오픈 한다.
            if (item.isExistContentInLocalDisk()) {
                // A local item opens only after the content view accepts the document; a remote
                // one is downloaded first and opened by the download listener.
                if (mContentView.checkDocument(item.getFileFullName(), item)) {
                    initializeContentData(item);
                }
            } else {
                mRequestDownloadContents = item;
                mCoreClientMgr.getClassMgr().requestLmsDownloadContents( item.getID(), new LmsContentsExchanger(mContext, true, true, mContentsExchangeResultListener) );
            }
        } else {
            // mContentView에 들어갈 더이상의 컨텐츠가 없기 때문에 화이트 보드로 전환 한다.
            showWhiteboard();
        }

        actionBarRedraw();

    }

    /**
     * Refuses to open content while whiteboard sharing is enabled. Otherwise it refreshes the
     * item's size from the file on disk before the content view opens it.
     */
    private void openContentData(ImsContentInfo item) {
        if(mCoreClientMgr.isWhiteboardShareEnabled()) {
            ImsToast.show(mContext, R.string.i_error_content_open_fail_in_whiteboard_share, 0);
        } else {

            MLog.i(TAG, "openContentData - item : " + item.getFileFullName());

                String fullPath = item.getFileFullName();
                if (mContentView.checkDocument(fullPath, item)) {
                    long fileSize = FileUtil.getFileSize(fullPath);
                    item.setFileSize(fileSize);
                    mContentView.openContent(item);
                }
            }
        }

    /**
     * Switches to the report whiteboard layout, clears the panel's content selection, and applies
     * action-bar and left-panel visibility before removing the rotation listener.
     */
    @Override
    protected void showWhiteboard(){
        selectVisibleLayout(BaseLessonConstants.VIEW_LAYOUT_GROUPREPORT_WHITEBOARD_OPENED);
        clearCourseLeftSelectedContentInfo();
        setLayout_ShowWhiteboard();
        removeOnRotationChangeListener();
    }

    private void setActionBarVisible(boolean visible) {
        MLog.d(TAG + " " + "setActionBar - visible : " + visible);
        if(visible){
            mBar.show();
        }else{
            mBar.hide();
        }
    }

    /**
     * With the action bar shown, the panel is closed unless its closed-state layout is already
     * visible. Without the action bar, the panel is hidden with animation code 2, or made
     * invisible outright when it is not open.
     */
    private void setLayout_ShowWhiteboard() {
        MLog.d(TAG + " " + " setLayout_ShowWhiteboard");
        View view = mGroupLeftView.findViewById(R.id.i_s_group_closed_layout);
        if(mShowActionBar){
            setActionBarVisible(true);
            if (view.getVisibility() != View.VISIBLE) {
                customAction_CloseLeftViewList();
            }
        }else{
            setActionBarVisible(false);
            setHideLeftView(false);
        }
    }

    private void clearCourseLeftSelectedContentInfo() {
        MLog.d(TAG + " " + " clearCourseLeftSelectedContentInfo");
        mGroupLeftView.setContentClearChoices();
    }

    /**
     * When the panel is open it animates out (0 if bVisible, otherwise 2) and is marked closed.
     * When it is already closed but visible, it is just made invisible with no animation.
     */
    @Override
    protected void setHideLeftView(boolean bVisible) {
        if (mShowLeftView) {
            if (bVisible) {
                mGroupLeftView.animationFadeInOut(0);
            } else {
                mGroupLeftView.animationFadeInOut(2);
            }
            mShowLeftView = false;
        } else {
            if (mGroupLeftView.getVisibility() == View.VISIBLE) {
                mGroupLeftView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Does nothing if the panel is already open. An invisible panel is first made visible, and
     * with isOnlyVisible true the method stops there without animating or marking the panel open.
     */
    @Override
    protected void setShowLeftView(boolean isOnlyVisible) {
        MLog.d("[StudentGroupGroupReportFragment] setShowLeftView - isOnlyVisible : " + isOnlyVisible);
        if (mShowLeftView == false) {
            if (mGroupLeftView.getVisibility() != View.VISIBLE) {
                mGroupLeftView.setVisibility(View.VISIBLE);
                if (isOnlyVisible)
                    return;
            }
            mGroupLeftView.animationFadeInOut(1);
            mShowLeftView = true;
        }
    }

    /**
     * Builds the report menu and keeps the items that other code toggles. The help action view is
     * inflated only once and reused when the menu is rebuilt; its long-click tooltip is registered
     * only on API levels above 13. A running report view is rebound to the new help view.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.ims_student_group_fragment_groupreport_layout_menu, menu);
        mMainMenu = menu;

        LayoutInflater inflater2 = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout emptyLayout1 = null;
        emptyLayout1 = (LinearLayout) inflater2.inflate(R.layout.ims_actionbar_empty_view, null);
        menu.findItem(R.id.ims_student_group_fragment_layout_menu_left_divider).setActionView(emptyLayout1);
        mCancelMenuItem = menu.findItem(R.id.menu_students_cancel);
        mPasteMenuItem = menu.findItem(R.id.menu_students_paste);
        mhelpMenuItem = menu.findItem(R.id.ims_student_group_fragment_layout_menu_help);
        msendfilesMenuItem = menu.findItem(R.id.ims_student_group_fragment_layout_menu_sendfiles);
        msnoteMenuItem = menu.findItem(R.id.ims_student_group_fragment_layout_menu_snote);
        if(!LessonMainActivity.isSNoteinstalled()) {
            msnoteMenuItem.setVisible(false);
        }

        mGrpReportHelpMenuPopUp = menu.findItem(R.id.ims_student_group_fragment_layout_menu_help);
        if(mHelpButtonLayout == null){
            mHelpButtonLayout = (LinearLayout) inflater2.inflate(R.layout.ims_actionbar_help_button_view, null);
            mHelpBtn = (ImageButton)mHelpButtonLayout.findViewById(R.id.ims_action_help_button);
            mHelpBtn.setOnClickListener(this);
            if(Build.VERSION.SDK_INT > 13) {
                mHelpBtn.setOnLongClickListener(this);
            }
        }
        mGrpReportHelpMenuPopUp.setActionView(mHelpButtonLayout);
        if(mGroupReportView != null) {
            mGroupReportView.setHelpView(mGrpReportHelpMenuPopUp.getActionView());
        }
    }
    /**
     * Home finishes the whole activity. Cancel and paste hide both items before forwarding to the
     * single view, so the menu leaves the paste state even when no single view exists. The result
     * is always the base class's result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().finish();
                break;
            case R.id.ims_student_group_fragment_layout_menu_help:
                if(mGroupReportView != null){
                    mGroupReportView.showHelpPopup();
                }
                break;
            case R.id.ims_student_group_fragment_layout_menu_sendfiles:
                customAction_SendContents();
                break;
            case R.id.ims_student_group_fragment_layout_menu_snote:
                actionButtonSelect_MiniMemo();
                break;

            case R.id.menu_students_cancel:
                Log.d(TAG,"Cancel button Clicked");
                mCancelMenuItem.setVisible(false);
                mPasteMenuItem.setVisible(false);
                if(mGroupReportSingleView != null){
                    mGroupReportSingleView.onCancelButtonClicked();
                }
                break;

            case R.id.menu_students_paste:
                Log.d(TAG,"Paste button Clicked");
                mPasteMenuItem.setVisible(false);
                mCancelMenuItem.setVisible(false);
                if(mGroupReportSingleView != null){
                    mGroupReportSingleView.onPasteButtonClicked();
                }
                break;

        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void dismissDialog() {
        if (mSCDialog != null) {
            mSCDialog.dismiss();
        }
    }

    /**
     * The note item and the full-screen note button share one toggle. The image button's selected
     * state is flipped on its own, while the action-bar item's state decides whether the toolbar
     * closes or opens; in content mode the page-move controls follow. The report view's note flag
     * then copies the action-bar item's state.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ims_student_lesson_fragment_actionbar_note_item_layout:
            case R.id.i_fullscreen_note_button:
                if (mNoteToolbarImageButton.isSelected()) {
                    mNoteToolbarImageButton.setSelected(false);
                } else {
                    mNoteToolbarImageButton.setSelected(true);
                }

                if (mActionbarNoteItemLayout.isSelected()) {
                    mNoteToolbarInterface.onCloseToolbar();
                    setGestureMode(true);
                    if(mViewMode == VIEWMODE_CONTENT) {
                        mContentView.showPageMoveLayout(false);
                    }
                } else {
                    mActionbarNoteItemLayout.setSelected(true);
                    showToolbar(true);
                    setGestureMode(false);
                    if(mViewMode == VIEWMODE_CONTENT) {
                        mContentView.showPageMoveLayout(true);
                        mContentView.hideFastScrollLayout();
                    }
                }
                mGroupReportView.isNoteButtonSelected = mActionbarNoteItemLayout.isSelected();
                break;
            case R.id.i_fullscreen_snote_button:
                actionButtonSelect_MiniMemo();
                break;
            // The two full-screen buttons are named the reverse of their effect: the "backscreen"
            // button enters full screen and the "fullscreen" one returns to normal.
            case R.id.i_fullscreen_backscreen_button:
                changeToFullScreen();
                break;

            case R.id.i_backscreen_fullscreen_button:
                changeToNormalScreen();
                // After returning to normal screen, the full-screen note button copies the
                // action-bar note item's selected state and its visibility, but only for the
                // VISIBLE and INVISIBLE states.
                if (getNoteToolsLayout() != null && mNoteToolbarImageButton != null && !getNoteToolsLayout().isSelected()) {
                    mNoteToolbarImageButton.setSelected(false);
                } else if (getNoteToolsLayout() != null && mNoteToolbarImageButton != null && getNoteToolsLayout().isSelected()) {
                    mNoteToolbarImageButton.setSelected(true);
                }

                if (getNoteToolsLayout() != null && mNoteToolbarImageButton != null && getNoteToolsLayout().getVisibility() == View.INVISIBLE) {
                    mNoteToolbarImageButton.setVisibility(View.INVISIBLE);
                } else if (getNoteToolsLayout() != null && mNoteToolbarImageButton != null && getNoteToolsLayout().getVisibility() == View.VISIBLE) {
                    mNoteToolbarImageButton.setVisibility(View.VISIBLE);
                }
                break;

            // The help button shows the report's help popup and then falls into the empty default
            // case.
            case R.id.ims_action_help_button:
                mGroupReportView.showHelpPopup();
            default:
                break;
        }
    }

    public LinearLayout getNoteToolsLayout() {
        return mActionbarNoteItemLayout;
    }

    public FlexableToolbar getNoteToolsToolbar() {
        return mToolbar;
    }

    /**
     * Registers a file as local content unless the panel already has an entry with the same path
     * and size; the size is cast to int for that lookup. A new entry gets a generated local ID and
     * is added to both the course info and the panel. Returns null when the file is missing.
     */
    private ImsContentInfo addLocalContent(String filePath, String fileName) {


        File file = new File(filePath);
        if (!file.exists()) {
            MLog.e("Not found file, path:" + filePath + ", name:" + fileName);
            return null;
        }

        ImsContentInfo localContent = null;
        localContent = mGroupLeftView.getContentInfo(filePath, (int)file.length());

        if (localContent == null) {

            String LocalContentsID = ContentsUtils.getLocalContentId();
            localContent = new ImsContentInfo(LocalContentsID, fileName, filePath, FileUtil.getFileSize(filePath), true, 1);
            mCoreClientMgr.getClientCourseInfo().addContentInfo(localContent);
            mGroupLeftView.setUpdateContentInfo(localContent);
        }

        return localContent;
    }

    /**
     * Like addLocalContent, but an existing entry is marked as not deleted, and a new one is
     * tagged RECEIVED with the sender's ID. The panel is refreshed in both cases so a re-received
     * file shows again.
     */
    private ImsContentInfo addReceivedContent(String filePath, String fileName, String senderId) {
        File file = new File(filePath);
        if (!file.exists()) {
            MLog.e("Not found file, path:" + filePath + ", name:" + fileName);
            return null;
        }

        ImsContentInfo localContent = null;
        localContent = mGroupLeftView.getContentInfo(filePath, (int)file.length());

        if (localContent != null) {
            localContent.setDelete(false);
        } else {

            String LocalContentsID = ContentsUtils.getLocalContentId();
            localContent = new ImsContentInfo(LocalContentsID, fileName, filePath, FileUtil.getFileSize(filePath), true, 1);
            localContent.setCategoryType(ImsContentInfo.RECEIVED);
            localContent.setSenderId(senderId);
            mCoreClientMgr.getClientCourseInfo().addContentInfo(localContent);
        }

        mGroupLeftView.setUpdateContentInfo(localContent);

        return localContent;
    }

	/**
	 * Variant for files from the teacher. It ignores the two whiteboard/content view files and the
	 * content-sync archive in the contents directory, and does not add new entries to the course
	 * info. The sender label is taken from a string resource instead of the senderId argument.
	 */
	private ImsContentInfo addReceivedContentExceptForCourseInfo(String filePath, String fileName, String senderId) {
		ImsContentInfo localContent = null;
        File file = new File(filePath);
        if (!file.exists()) {
            MLog.e("Not found file, path:" + filePath + ", name:" + fileName);
            return null;
        }

        String loadSAMMFilePath = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH + File.separator + "contentViewFile.ams";
        if (filePath.equalsIgnoreCase(loadSAMMFilePath)) return null;
        loadSAMMFilePath = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH + File.separator + "whiteboardViewFile.ams";
        if (filePath.equalsIgnoreCase(loadSAMMFilePath)) return null;
        String contentZip = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH + File.separator + ".ContentSync.zip";
        if (filePath.equalsIgnoreCase(contentZip)) return null;
        localContent = mGroupLeftView.getContentInfo(filePath, (int)file.length());

        if (localContent != null) {
            localContent.setDelete(false);
        } else {

            String LocalContentsID = ContentsUtils.getLocalContentId();
            localContent = new ImsContentInfo(LocalContentsID, fileName, filePath, FileUtil.getFileSize(filePath), true, 1);
            localContent.setCategoryType(ImsContentInfo.RECEIVED);
            localContent.setSenderId(this.getResources().getString(R.string.recipient_teachers));
        }

        mGroupLeftView.setUpdateContentInfo(localContent);
        return localContent;
    }

    /**
     * Returns early on a null intent, so a cancelled picker that returns no data changes nothing.
     * Request 1003 resolves a gallery URI to a file path and registers it; every other code reads
     * the local library's selection list, and only 1001 is acted on.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        MLog.i("[StudentGroupGroupFragment - onActivityResult] requestCode : "+requestCode+", resultCode : "+resultCode);

        super.onActivityResult(requestCode, resultCode, intent);
        Cursor c  = null;
        if (intent == null ) {
            MLog.e("[StudentGroupGroupFragment- onActivityResult] intent is null!");
            return;
        }
        if(requestCode == 1003)
        {
            try
            {
                Uri selectUri = intent.getData();
                if(selectUri != null)
                {
                    // The file path is read from the media store's DATA column of the first row.
                    // The cursor is closed in finally, even when the lookup throws.
                    c = mContext.getContentResolver().query(Uri.parse(selectUri.toString()), null, null, null, null);
                    c.moveToNext();

                    String selectFilePath = new String(c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA)));
                    MLog.e("[onActivityResult] Select File Path : "+selectFilePath);

                    File fileInfo = new File(selectFilePath);
                    String filePath = fileInfo.getAbsolutePath();
                    String fileName = fileInfo.getName();
                    MLog.e("[onActivityResult] Select File getAbsolutePath : "+filePath);

                    ImsContentInfo localContent = addLocalContent(filePath, fileName);
                    mGroupLeftView.selectContentInfo(localContent);
                    // The picked image goes into the report only in report mode, when the user is
                    // the leader or the report is not in interim view, and also the report is in
                    // interim view or on the user's own page. For example, a member in interim
                    // view gets nothing, while a leader in interim view gets the image inserted.
                    if(mViewMode == VIEWMODE_GROUPREPORT) {
                        if(mIsLeader || !mGroupReportView.interimView){
                            if(mGroupReportView.interimView || mGroupReportView.isitMyPage()){
                                mGroupReportView.addImageObjectInView(filePath);
                            }
                        }
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                if(c != null){
                    c.close();
                }
            }
        }
        else
        {
            ArrayList<String> mList = intent.getExtras().getStringArrayList("isStandAlone_local_send_contents");
            if (mList != null && mList.size() > 0) {
                MLog.d("[StudentGroupGroupFragment] onActivityResult - mList.size() : "+mList.size());

                if(requestCode == 1001) {
                    try {
                        for (String result : mList) {
                            if (result != null) {
                                File fileInfo = new File(result);
                                String filePath = fileInfo.getAbsolutePath();
                                String fileName = fileInfo.getName();

                                // Every returned file is registered. Opening happens only outside
                                // report mode and only when exactly one file was chosen.
                                ImsContentInfo localContent = addLocalContent(filePath, fileName);
                                if (mViewMode != VIEWMODE_GROUPREPORT) {
                                    if(mList.size() == 1) {
                                        if (mCoreClientMgr.isWhiteboardShareEnabled()) {
                                            ContentsManager imsConMgr = ContentsManager.getInstance(mContext);
                                            // During whiteboard sharing an unsupported format
                                            // shows a toast, and break leaves the loop.
                                            if (!imsConMgr.isSupportFormat(localContent.getFileFullName())) {
                                                ImsToast.show(mContext, R.string.i_error_content_open_fail_in_whiteboard_share, 0);
                                                break;
                                            }
                                        }
                                        Log.d(TAG, "onActivityResult mContentView " + mContentView);

                                        // With nothing open yet, the file opens directly. If the
                                        // current view has unsaved objects, the file is queued as
                                        // the next content and opens after saving. Otherwise it
                                        // opens directly.
                                        if (mContentView != null && mContentView.getLastContentInfo() == null) {
                                            if (mContentView.checkDocument(localContent.getFileFullName(), localContent)) {
                                                initializeContentData(localContent);
                                            }
                                        } else if (isNewSObject(SAVABLE_CHECK_VIEWMODE_CONTENT)) {
                                            mNextOpenContentInfo = localContent;
                                            startSaveContent(NEXTSTEP_CONTENTOPEN);
                                        }else {
                                            Log.d(TAG, "onActivityResult else -- mContentView " + mContentView);
                                            if ( mContentView != null && mContentView.checkDocument(localContent.getFileFullName(), localContent)) {
                                                initializeContentData(localContent);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Updates the open progress dialog's count text, percent label and bar. It does nothing when
     * there is no dialog or context. For example, 2 of 5 recipients at 40 fills the count string
     * with 2 and 5 and sets both the label and the bar to 40.
     */
    private void setWbShareProgressText(int cntSended, int cntTotal, int percent){

        if(mContext == null || mProgressDlg == null) {
            return;
        }
        TextView statusTextView = (TextView) mProgressDlg.findViewById(R.id.ims_file_process_status);
        if (statusTextView != null) {
            String strLeftText = String.format(mContext.getResources().getString(R.string.ims_sending_count), cntSended, cntTotal);
            statusTextView.setText(strLeftText);
        }

        TextView percentTextView = (TextView)mProgressDlg.findViewById(R.id.ims_file_process_percent);
        if(percentTextView != null) {
            percentTextView.setText(Integer.toString(percent)+"%");
        }

        ProgressBar percentProgress = (ProgressBar) mProgressDlg.findViewById(R.id.ims_file_process_progressbar);
        if(percentProgress != null) {
            percentProgress.setProgress(percent);
        }
    }

    /**
     * Finishes a server download started for mRequestDownloadContents. On success the item is
     * selected and opened unless the content view already shows that same object (the comparison
     * is by reference), and a start-class dialog is dismissed first. On failure the partial file
     * is deleted and a cancel or failure toast is shown. The request is cleared in both cases.
     */
    IContentsRequestListener mContentsExchangeResultListener = new IContentsRequestListener() {
        @Override
        public void onCompleted() {
            mGroupLeftView.selectContentInfo(mRequestDownloadContents);
            if (mContentView.getLastContentInfo() != mRequestDownloadContents) {

                if (mStartClassDialog) {
                    dismissServiceDialog();
                    mContentView.setStartFragment(false);
                }
                if (mContentView.checkDocument(mRequestDownloadContents.getFileFullName(), mRequestDownloadContents)) {
                    initializeContentData(mRequestDownloadContents);
                }
            }
            mRequestDownloadContents = null;
        }

        @Override
        public void onFailed(boolean isCancel) {
            FileUtil.removeFile(mRequestDownloadContents.getFileFullName());

            if (isCancel) ImsToast.show(mContext, R.string.i_info_content_download_cancel, 0);
            else ImsToast.show(mContext, R.string.i_info_content_download_fail, 0);

            setActionBarVisible(true);
            mGroupLeftView.setContentClearChoices();

            mRequestDownloadContents = null;
        }
    };


    /**
     * Receives file-share events as JSON. Only the receive-result and submitted-file commands are
     * handled; a missing or unreadable command leaves 0 and falls to the default case. Each
     * handled event becomes a message on mHandler, so content registration runs on that handler's
     * thread rather than on the calling thread.
     */
    IClientFileShareDataChangedListener mFileShareClientDataChangeListener = new IClientFileShareDataChangedListener() {

        @Override
        public void onClientFileShareDataChanged(JSONObject jsonObj) {

            MLog.d("[StudentBasicGroupFragment - onClientFileShareDataChanged]");

            int cmd = 0;
            try{
                cmd = jsonObj.getInt(FSConstants.JSON_TAG_CMD);
            }catch (Exception e) {
                e.printStackTrace();
            }

            MLog.i("[StudentBasicGroupFragment - onClientFileShareDataChanged] jsonObj : "+ jsonObj);
            switch(cmd) {
                case CoreAppConstants.Cmd.IMS_FILE_SHARE_RECEIVE_FILE_RESULT :
                    MLog.e("[StudentBasicGroupFragment - onClientFileShareDataChanged] cmd - IMS_FILE_SHARE_RECEIVE_FILE_RESULT");

                    try{
                        String contentID = jsonObj.getString(FSConstants.JSON_TAG_CONTENT_ID);

                        // The content ID prefix decides the sender. Group content is attributed to
                        // the student found by the sending manager's IP, with empty name and ID
                        // when there is no match. Plain content is attributed to the main teacher.
                        if(contentID.startsWith("IMSGROUPCONTENT")) {
                            String targetFilePath = jsonObj.getString(FSConstants.JSON_TAG_DST_FILE);

                            String studentName = "";
                            String studentId = "";

                            String sourceIp = jsonObj.getString(FSConstants.JSON_TAG_MGR_IP);
                            ImsStudentInfo senderStudentInfo = mCoreClientMgr.getClientCourseInfo().getStudentInfoByIpAddr(sourceIp);
                            if(senderStudentInfo != null){
                                studentId = senderStudentInfo.getID();
                                studentName = senderStudentInfo.getName();
                            }

                            ReceiveFileShareData revData = new ReceiveFileShareData();
                            revData.mReceiveFilePath = targetFilePath;
                            revData.mReceiveStudentName = studentName;
                            revData.mReceiveStudentID = studentId;

                            Message msg = Message.obtain();
                            msg.what = BaseLessonConstants.NOTIFY_FILESHARE_STUDENT_RECEIVE_FILE;
                            msg.obj = revData;
                            mHandler.sendMessage(msg);
                        } else if(contentID.startsWith("IMSCONTENT")) {
                            String targetFilePath = jsonObj.getString(FSConstants.JSON_TAG_DST_FILE);

                            String teacherName = "";
                            String teacherId = "";

                            ImsTeacherInfo senderInfo = mCoreClientMgr.getClientCourseInfo().getTeacherMainInfo();
                            if(senderInfo != null){
                                teacherId = senderInfo.getID();
                                teacherName = senderInfo.getName();
                            }

                            ReceiveFileShareData revData = new ReceiveFileShareData();
                            revData.mReceiveFilePath = targetFilePath;
                            revData.mReceiveStudentName = teacherName;
                            revData.mReceiveStudentID = teacherId;

                            Message msg = Message.obtain();
                            msg.what = BaseLessonConstants.NOTIFY_FILESHARE_GROUP_STUDENT_RECEIVE_FILE_FROM_TEACHER;
                            msg.obj = revData;
                            mHandler.sendMessage(msg);
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }

                    break;

                case CoreAppConstants.Cmd.IMS_FILE_SHARE_NOTICE_SUBMITTED_FILE :
                    try {
                        MLog.e("[StudentBasicGroupFragment - onClientFileShareDataChanged] cmd - IMS_FILE_SHARE_NOTICE_SUBMITTED_FILE");
                        String senderId = jsonObj.getString(FSConstants.JSON_TAG_STUDENT_ID);
                        String senderName = jsonObj.getString(FSConstants.JSON_TAG_STUDENT_NAME);
                        // Only the last path segment of the sent name is kept, and an empty name,
                        // "." or ".." is rejected. For example, "dir/../a.png" becomes "a.png", so
                        // the file is always looked for directly inside the submit directory.
                        String fileName = new File(jsonObj.getString(FSConstants.JSON_TAG_FILE_NAME)).getName();
                        if (fileName.length() == 0 || ".".equals(fileName) || "..".equals(fileName)) {
                            MLog.e("[StudentBasicGroupFragment - onClientFileShareDataChanged] invalid file name : " + fileName);
                            break;
                        }
                        // Each percent sign is doubled before the path is built. For example,
                        // "50%.png" becomes "50%%.png", and that doubled name is part of
                        // mReceiveFilePath.
                        if (fileName.contains("%")) {
                            fileName = fileName.replace("%", "%%");
                        }
                        String filePath = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_SUBMIT_DIR_PATH + "/" + fileName;

                        ReceiveFileShareData revData = new ReceiveFileShareData();
                        revData.mReceiveFilePath = filePath;
                        revData.mReceiveStudentName = senderName;
                        revData.mReceiveStudentID = senderId;

                        MLog.i("mReceiveFilePath : "+filePath);
                        MLog.i("mReceiveStudentName : "+senderName);
                        MLog.i("mReceiveStudentID : "+senderId);

                        Message msg = Message.obtain();
                        msg.what = BaseLessonConstants.NOTIFY_FILESHARE_STUDENT_RECEIVE_FILE;
                        msg.obj = revData;
                        mHandler.sendMessage(msg);
                    } catch (Exception e) {
                        MLog.e(e);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Runs the content registration posted by the file-share listener. Files from students go
     * through addReceivedContent with a toast naming the sender and the file. Files from the
     * teacher go through addReceivedContentExceptForCourseInfo with no toast. Other messages go to
     * the shared base handling.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BaseLessonConstants.NOTIFY_FILESHARE_STUDENT_RECEIVE_FILE:
                    MLog.d("[handleMessage - NOTIFY_FILESHARE_STUDENT_RECEIVE_FILE]");

                    ReceiveFileShareData revData = (ReceiveFileShareData)msg.obj;
                    String targetFilePath = revData.mReceiveFilePath;
                    String targetFileName = FileUtil.getOnlyFileName(targetFilePath);
                    ImsContentInfo local = addReceivedContent(targetFilePath, targetFileName, revData.mReceiveStudentID);
                    if (local != null)
                        ImsToast.show(mContext, R.string.i_send_contents_toast_notice_submit_file, 0, revData.mReceiveStudentName, local.getFileName());

                    break;

				case BaseLessonConstants.NOTIFY_FILESHARE_SENDCOMPLETE:
                    break;

				case BaseLessonConstants.NOTIFY_FILESHARE_GROUP_STUDENT_RECEIVE_FILE_FROM_TEACHER:
                    MLog.d("[handleMessage - NOTIFY_FILESHARE_GROUP_STUDENT_RECEIVE_FILE_FROM_TEACHER]");

                    ReceiveFileShareData revDataGroup = (ReceiveFileShareData)msg.obj;
                    String targetFilePathFromTeacher = revDataGroup.mReceiveFilePath;
                    String targetFileNameFromTeacher = FileUtil.getOnlyFileName(targetFilePathFromTeacher);
                    addReceivedContentExceptForCourseInfo(targetFilePathFromTeacher, targetFileNameFromTeacher, revDataGroup.mReceiveStudentID);

                    break;

                default:
                    commonHandleMessage(msg);
                    break;
            }
        }
    };

    /*
        Screen Share Functions
     */
    public boolean action_startScreenShareBaseContent(ImsContentInfo contents, boolean start) {
        // Shares one content file with every online group member that has an IP, excluding this
        // device by IP, through a core file-share session. A progress dialog with an optional
        // cancel button is shown. The method returns false only when the precondition check fails;
        // it returns true even if the share call throws.
        MLog.e("[StudentGroupGroupFragment] action_startScreenShareBaseContent - start : " + start);

        if(isExecuteStartScreenShare()) {
            mPresenterStudentInfo = null;

            mStartScreenShare = start;

            String myIP = mCoreClientMgr.getLocalIpAddress();
            // Content info type 8 with the "IMSGROUPCONTENT" prefix, which is the prefix the
            // file-share listener on receiving devices treats as group content.
            JSONObject contentInfo = FSObjContentInfo.makeJsonObject(8, "IMSGROUPCONTENT", null);

            JSONArray fileArray = new JSONArray();
            JSONObject jObjFile = FSObjFile.makeSimpleJsonObject(contents.getFileFullName(), contents.getFileSize(), null);
            if (jObjFile != null) fileArray.put(jObjFile);

            JSONArray dstArray = new JSONArray();
            List<ImsStudentInfo> studentList = mCoreClientMgr.getClientCourseInfo().getMyGroupInfo().getGroupStudentList(true);
            // For example, with this device, two online members with IPs and one offline member,
            // two targets are added and mContentShareTotalCount becomes 2.
            for (ImsStudentInfo student : studentList) {
                if (student.isOnline() && !TextUtils.isEmpty(student.getIPAddr())) {
                    if (myIP.compareTo(student.getIPAddr()) != 0) {
                        JSONObject jObjMbr = FSObjMember.makeSimpleJsonObject(student.getIPAddr(), student.getID(), student.getName(), null);
                        if (jObjMbr != null) dstArray.put(jObjMbr);

                        mContentShareSessionMap.put(student.getIPAddr(), student);
                        MLog.e("[Content Share] Add Student IP : " + student.getIPAddr());
                    }
                }
            }

            mContentShareTotalCount = mContentShareSessionMap.size();
            try {
                mShareSessionID = mCoreClientMgr.fileShare(fileArray, dstArray, ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_RECEIVED_DIR_PATH, contentInfo);
                MLog.d("[OnImsMenuSelectListener - ACTION_ID_SCREEN_SHARE] ScreenShare FileShare SessionID : " + mShareSessionID);
                MLog.d("[OnImsMenuSelectListener - ACTION_ID_SCREEN_SHARE] ScreenShare FileShare Total Count : " + mContentShareTotalCount);
                mShareContentInfo = contents;
                // The dialog is built only when none is open. A share started while one is showing
                // still runs but does not reset the counts or the cancel button.
                if(mProgressDlg == null) {
                    mProgressDlg = new CustomProgressDialog(mContext, R.style.Theme_IMS, R.layout.ims_send_content_progress_dialog);
                    mProgressDlg.show("");
                    mTotalSendFileCount = fileArray.length();
                    mTotalSendPersonCount = dstArray.length();
                    mCurrentSendedCount = 0;
                    TextView progressMessageView = (TextView)mProgressDlg.findViewById(R.id.ims_file_process_message);
                    if(progressMessageView != null) {
                        progressMessageView.setText(String.format(mContext.getResources().getString(R.string.i_send_contents_notificatoin_send_content), mTotalSendFileCount));
                    }

                    setWbShareProgressText(0, mTotalSendPersonCount, 0);

                    Button cancelBtn = (Button)mProgressDlg.findViewById(R.id.ims_file_process_cancel);

                    if (cancelBtn != null) {
                        // Cancelling needs a valid session, so the button is shown only for an ID
                        // above 0. Its handler cancels the session, forgets the members, hides
                        // itself and closes the dialog.
                        if (mShareSessionID > 0)
                        {
                            cancelBtn.setOnClickListener(new Button.OnClickListener()
                            {
                                public void onClick(View v)
                                {
                                    MLog.e("[ACTION_ID_SCREEN_SHARE] Cancel FileShare SessionID : " + mShareSessionID);
                                    mCoreClientMgr.getFileShareMgr().cancelFileShare(mShareSessionID);
                                    mShareSessionID = 0;
                                    mContentShareSessionMap.clear();
                                    v.setVisibility(View.GONE);
                                    dismissProgressDialog();
                                }
                            });
                            cancelBtn.setVisibility(View.VISIBLE);
                            MLog.i(String.format("action_startScreenShare() set button id[%d]", mShareSessionID));
                        } else
                        {
                            cancelBtn.setTag(null);
                            cancelBtn.setOnClickListener(null);
                            cancelBtn.setVisibility(View.GONE);
                            MLog.i(String.format("action_startScreenShare() clear button"));
                        }
                    } else {
                        MLog.i(String.format("action_startScreenShare() btn is null"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                mContentShareSessionMap.clear();
            }
            return true;
        }
        return false;
    }

    /**
     * Screen sharing needs content or whiteboard view mode and at least one other online member;
     * each failed check shows its own toast.
     */
    private boolean isExecuteStartScreenShare() {
        boolean ret = false;

        if(mViewMode != VIEWMODE_CONTENT && mViewMode != VIEWMODE_WHITEBOARD) {
            ImsToast.show(mContext, R.string.i_error_canot_screen_share_group_active, 0);
        } else if(!isExistOnlineUserInMyGroup()) {
            ImsToast.show(mContext, R.string.i_failed_execute_whiteboardshare_no_online_student, 0);
        } else {
            ret = true;
        }

        return ret;
    }

    /**
     * Uses the core client singleton's group info with this student's ID, which onCreateView must
     * already have set.
     */
    private boolean isExistOnlineUserInMyGroup() {
        return ImsCoreClientMgr.getInstance(null).getClientCourseInfo().getMyGroupInfo().isExistOnlineStudentInGroup(mMyStudentInfo.getID());
    }

    /**
     * A copy or cut callback hides the note button and the help, memo and send-files items, and
     * shows cancel and paste. A missing "report_copy_id" leaves val at 0 and changes no menu item.
     * The copied toast is shown for any non-null object.
     */
    @Override
	public void onWhiteboardChanged(JSONObject jsonObj) {
 
        if (jsonObj != null){
            int val = 0;
           try {
               val = jsonObj.getInt("report_copy_id");
           } catch (JSONException e) {
               e.printStackTrace();
           }
		   if (val == CALLBACK_COPY){
               mGroupReportView.changeVisibleNoteButton(false);
               mhelpMenuItem.setVisible(false);
               msnoteMenuItem.setVisible(false);
               msendfilesMenuItem.setVisible(false);
               mCancelMenuItem.setVisible(true);
               mPasteMenuItem.setVisible(true);
           }
		   else if (val == CALLBACK_CUT){
               mGroupReportView.changeVisibleNoteButton(false);
               mhelpMenuItem.setVisible(false);
               msnoteMenuItem.setVisible(false);
               msendfilesMenuItem.setVisible(false);
               mCancelMenuItem.setVisible(true);
               mPasteMenuItem.setVisible(true);
           }
           ImsToast.show(mContext, mContext.getString(R.string.copied), 0);
        }
	}

    @Override
    protected void sendNotedocData(){

    }
    /**
     * Hover tooltip for the note item. It is kept so the exit event can cancel it.
     */
    private Toast mActionbarNoteItemToast = null;

    /**
     * Shows the note-status tooltip on hover enter and cancels it on exit, but only while the
     * fragment is added and hovering is enabled. It returns false so the view's own hover handling
     * still runs.
     */
    @Override
    public boolean onHover(View v, MotionEvent event) {

        if (!isAdded())
            return false;

        if(mHoverEnabled == false) {
            return false;
        }

        switch (v.getId()) {
            case R.id.ims_student_lesson_fragment_actionbar_note_item_layout:
                String msg = StudentGroupGroupReportFragment.this.getResources().getString(R.string.i_note_status);
                if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {

                    int xOffset = 0;
                    int yOffset = 0;

                    try {
                        Rect r = new Rect();
                        v.getGlobalVisibleRect(r);
                        Display display = ((WindowManager)v.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                        // Places the toast from the right edge at the item's horizontal center.
                        // For example, on a 1280-wide display an item from 1100 to 1180 gives 1280
                        // - 1180 + 40 = 140, and the vertical offset is the item's height. If the
                        // lookup throws, both offsets stay 0.
                        xOffset = display.getWidth() - r.right + ((r.right - r.left) / 2);
                        yOffset = r.bottom - r.top;
                    } catch (Exception e) {
                        MLog.e(TAG, e);
                    }

                    if (Build.VERSION.SDK_INT > 13) {
                        mActionbarNoteItemToast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
                        mActionbarNoteItemToast.setGravity(Gravity.TOP | Gravity.RIGHT, xOffset, yOffset + 2);
                        mActionbarNoteItemToast.setMargin(0, 0);
                        mActionbarNoteItemToast.getView().setBackgroundResource(R.drawable.hover_tooltip_bg_w);
                        mActionbarNoteItemToast.show();
                    }
                } else if (event.getAction() == MotionEvent.ACTION_HOVER_MOVE) {
                
                } else if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
                    if (mActionbarNoteItemToast != null) {
                        mActionbarNoteItemToast.cancel();
                        mActionbarNoteItemToast = null;
                    }
                }
        }
        return false;
    }

    /**
     * Only the help button gets a tooltip, placed 2 pixels below its bottom edge and centered the
     * same way as the hover toast. Returning false leaves the long click unconsumed.
     */
    @Override
    public boolean onLongClick(View v) {
        int toastStringID = 0;

        if (v.equals(mHelpBtn)) {
            toastStringID = R.string.i_action_sub_help;
        }

        if (toastStringID != 0)
            try {
                Rect r = new Rect();
                v.getGlobalVisibleRect(r);
                Display display = ((WindowManager)v.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                int xOffset = display.getWidth() - r.right + ((r.right - r.left) / 2);
                int yOffset = r.bottom + 2;

                Toast tooltip = Toast.makeText(v.getContext(), toastStringID, Toast.LENGTH_SHORT);
                tooltip.setGravity(Gravity.TOP | Gravity.RIGHT, xOffset, yOffset);
                tooltip.show();
            } catch (Exception e) {
                MLog.e(e);
            }
        return false;
    }

    /**
     * Passes a member's assigned piece to the left panel and asks the report view to refresh its
     * assignment index; each step runs only if its view exists. The image ID must be a decimal
     * integer, or parseInt throws.
     */
    public void receiveAssignMemberInfo(GroupActivityStudentInfo gasiObject){

        if(mGroupLeftView != null) {
            mGroupLeftView.setAssignData(gasiObject.getMemberId(), Integer.parseInt(gasiObject.getImageId()));
        }

        if(mGroupReportView != null) {
            mGroupReportView.updateAssignIndex();
        }
    }

}
