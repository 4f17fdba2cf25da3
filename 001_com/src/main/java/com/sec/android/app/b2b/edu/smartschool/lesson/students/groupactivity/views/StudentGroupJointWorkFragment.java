/*
 * Student-side fragment for a group joint-work session on a shared large canvas. onCreateView
 * builds a left member and content panel (GroupStudentLeftView), a custom action bar and
 * full-screen buttons, and registers a file-share listener. mJointWorkHandler starts or stops the
 * canvas, running startGroupActive before customAction_startLargeCanvas so the leader flag is
 * known when the canvas is built. Toolbar, option-menu, click and core notifications
 * (onCASInfoNotify, onGroupActionNotify) are routed to the LargeCanvasView, its
 * LargeCanvasSingleView and the left panel. Files picked from the local library or gallery return
 * through onActivityResult, while files shared over the network are posted to mHandler and added
 * to the content list; onDestroyView unregisters the listeners and recycles the views.
 */
package com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.views;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnHoverListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.ImsCoreClientMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr.IClientClassMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr.IClientFileShareDataChangedListener;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.CoreAppConstants;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.util.ContentsUtils;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FSConstants;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.FileUtil;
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
import com.sec.android.app.b2b.edu.smartschool.utils.ActivityUtils;
import com.sec.android.app.b2b.edu.smartschool.utils.RecycleUtils;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.custom.SCDialog;
import com.sec.android.app.b2b.edu.smartschool.widget.toolbar.FlexableToolbar;
import com.sec.android.app.b2b.edu.smartschool.widget.view.IWhiteboardChangedListener;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.app.b2b.edu.smartschool.widget.view.LargeCanvasSingleView;
import com.sec.android.app.b2b.edu.smartschool.widget.view.SchoolLogoImage;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.core.deviceif.application.ApplicationControllerManager;
import com.sec.android.core.deviceif.application.IApplicationLauncher;
import com.sec.android.core.deviceif.system.SystemManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

public class StudentGroupJointWorkFragment extends BaseLessonFragment implements OnClickListener
, IWhiteboardChangedListener, IGroupActionListener, IDialogDismisslistener, OnLongClickListener, OnHoverListener{

	private static final String 	TAG = StudentGroupJointWorkFragment.class.getSimpleName();

	/**
	 * Filled in by the Context constructor from the ImsCoreClientMgr singleton; used for the
	 * leader check, course and group lists, sender lookup and LMS content downloads.
	 */
	private ImsCoreClientMgr mCoreClientMgr = null;
	private IClientClassMgr mClientClassMgr = null;

	/**
	 * Canvas for the running joint work; created in customAction_startLargeCanvas and set back to
	 * null by customAction_endCollaboration, onDetach and onDestroyView, which is why most users
	 * test it for null first.
	 */
	private LargeCanvasView mLargeCanvasView;

	private GroupStudentLeftView mGroupLeftView = null;
	private FrameLayout mGroupStudentLeftViewLayout = null;

	//for optionMenu
	private MenuItem mJtWorkHelpMenuPopUp = null;
	/**
	 * Only read by actionButtonSelect_MoreMenu, which does nothing while this is null.
	 */
	private MenuItem m_MoreMenuItem = null;	
	private LinearLayout mCourseFullScreenToolbarLayout	= null;
	private LinearLayout mCourseNormalScreenToolbarLayout = null;
	private ImageButton mShowToolbarImageButton = null;
	private ImageButton mHideToolbarImageButton = null;
	private ImageButton mNoteToolbarImageButton = null;
	private ImageButton mSNoteToolbarImageButton = null;
	private LinearLayout mHelpButtonLayout = null;	// to encapsulate action help button in optionsMenu
	private ImageButton mHelpBtn = null;
	
	private FrameLayout mCollaborationLayout	 = null;
	
	private Button memberTabWidgetButtonOne;
	private Button memberTabWidgetButtonTwo;

	/**
	 * Set to true only when customAction_largeCanvasConfirmAssign succeeds and reset to false
	 * whenever a canvas starts or ends; while it is false, a gallery pick handled in
	 * onActivityResult is loaded onto the canvas.
	 */
	private boolean m_StartedLargeCanvas = false;
	/**
	 * Set by startGroupActive and cleared by stopGroupActive; customAction_OpenNewFile,
	 * customAction_SendContents and the gallery result path refuse to proceed with a toast while
	 * it is false.
	 */
	private boolean m_StartGroupActive = false;
	/**
	 * Leader flag read from the core manager in startGroupActive; it selects which left-panel
	 * layout codes are applied there, in customAction_startLargeCanvas and in onActivityResult.
	 */
	private boolean m_IsLeader = false;

	/**
	 * Holds the view mode that was active just before customAction_startLargeCanvas switches to
	 * VIEWMODE_LARGECANVAS.
	 */
	private int m_BackupViewMode = 0;
	private Menu m_MainMenu;

	private LinearLayout mActionbarNoteItemLayout = null;
	/**
	 * Tooltip shown on hover-enter over the action-bar note item, kept so the hover-exit event can
	 * cancel it.
	 */
	private Toast mActionbarNoteItemToast = null;
	///////////////////////////////////////////////////////
	// Fragment Interface
	///////////////////////////////////////////////////////
	public StudentGroupJointWorkFragment() {
	}
	
	/**
	 * Host activity cast to GroupActivityMain in onAttach; used to hide the action-bar tabs and to
	 * hand over the finished joint-work file.
	 */
	private IFragmentEventManager fragEvents;
	/**
	 * Fetches the core client manager singleton for this context and its class manager, which
	 * later calls rely on for leadership, course data and downloads.
	 */
	public StudentGroupJointWorkFragment(Context context) {
		super(context);
		mContext = context;
		mCoreClientMgr = ImsCoreClientMgr.getInstance(mContext);
		mClientClassMgr = mCoreClientMgr.getClassMgr();
	}
	
	/**
	 * Factory that stores the two strings in the argument bundle under ARG_PARAM1 and ARG_PARAM2.
	 */
	public static StudentGroupJointWorkFragment newInstance(String param1, String param2) {
		StudentGroupJointWorkFragment fragment = new StudentGroupJointWorkFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}
	
	private ActionBar mBar;
	private Context mContext;
	///////////////////////////////////////////////////////
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MLog.i("[StudentGroupFragment - onCreate]");

		getArguments();
	}
	
	// The onCreateView method is called when Fragment should create its View object hierarchy,
	// either dynamically or via XML layout inflation.
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		MLog.i("[StudentGroupFragment - onCreateView]");
		
		// The fragment starts in large-canvas mode, which is the mode that lets codes 107 to 112
		// in onCASInfoNotify reach the canvas.
		mViewMode = VIEWMODE_LARGECANVAS;
		mRootView = inflater.inflate(R.layout.ims_s_tab_course, container, false);

		mContentsLayout = (FrameLayout)mRootView.findViewById(R.id.i_s_contents);
		mCollaborationLayout = (FrameLayout)mRootView.findViewById(R.id.i_s_collaboration);

		// initLeftView runs first so mGroupLeftView exists before later steps; initializeActionBar
		// depends on fragEvents, which onAttach sets before onCreateView in the fragment
		// lifecycle.
		initLeftView();
		initializeActionBar();
		initFullScreenLayout();
		addToolbarInRootView(container);
		setHasOptionsMenu(true);
		
		// Paired with the unregister in onDestroyView; shared-file events arrive in
		// mFileShareClientDataChangeListener.
		ImsCoreClientMgr.getInstance(mContext).getFileShareMgr().registerDataChangeListener(mFileShareClientDataChangeListener);
		return mRootView;
	}

	@Override
	public void onCASInfoNotify(int notify) {
		// Codes 107 to 112 each trigger one canvas action and are ignored unless the view mode is
		// VIEWMODE_LARGECANVAS; code 1 resets the left panel's updated-contents state, and every
		// other code goes to the base class.
		switch(notify){
		case 1:
			mGroupLeftView.setUpdatedContents(false);
			break;
			
		case 107:
			if(mViewMode == VIEWMODE_LARGECANVAS)	{
				customAction_largeCanvasSendResult();
			}
			break;
			
		case 108:
			if(mViewMode == VIEWMODE_LARGECANVAS)	{
				customAction_largeCanvasSubmit();
			}
			break;
			
		case 109:
			if(mViewMode == VIEWMODE_LARGECANVAS)	{
				customAction_largeCanvasRandomAssign();
			}
			break;
			
		case 110:
			if(mViewMode == VIEWMODE_LARGECANVAS)	{
				customAction_largeCanvasSendLeader();
			}
			break;
			
		case 111:
			if(mViewMode == VIEWMODE_LARGECANVAS)	{
				customAction_largeCanvasCompleteMyWork();
			}
			break;

		case 112:
			if(mViewMode == VIEWMODE_LARGECANVAS)	{
				customAction_largeCanvasConfirmAssign();
			}
			break;
			
		default:
			super.onCASInfoNotify(notify);
		}
	}

	public LinearLayout getNoteToolsLayout() {
		return mActionbarNoteItemLayout;
	}
	public ImageButton getFullModeButton()
	{
		return mHideToolbarImageButton;
	}

	public void startGroupActive() {
		MLog.i("[StudentGroupFragment - startGroupActive]");
		m_StartGroupActive = true;
		m_IsLeader = mCoreClientMgr.isGroupLeader();

		// The returned count of attending members decides whether a leader may press the
		// group-active button: 1 attendee leaves it disabled, 3 attendees enable it. Leaders get
		// layout 1010, others layout 1012.
		int attendMember = mGroupLeftView.markGroupActiveAttendMember();
		if (m_IsLeader) {
			mGroupLeftView.setChangedViewLayout(1010);
			mGroupLeftView.enableGroupActiveButton(attendMember > 1);
		} else {
			mGroupLeftView.setChangedViewLayout(1012);
		}
		mNoteToolbarImageButton.setVisibility(View.VISIBLE);
	}

	public void stopGroupActive(){
		MLog.e("[stopGroupActive] ======================= ");
		m_StartGroupActive = false;
		Log.d("STOP_GROUP", "STOP_GROUP..........mViewMode:"+mViewMode);
		// Only a live canvas is torn down; passing true makes customAction_endCollaboration skip
		// handing the result file to the host.
		if(mViewMode == VIEWMODE_LARGECANVAS)	{
			MLog.e("[stopGroupActive] = mViewMode : "+mViewMode);
			customAction_endCollaboration(true);
		}
	}
	
	private void customAction_largeCanvasSendResult() {
		mLargeCanvasView.sendFinalResult();
	}
	
	private void customAction_largeCanvasSubmit() {
		// After the edited pieces are sent to members, content selection in the left panel is
		// locked.
		mLargeCanvasView.sendEditPieceToMember();
		mGroupLeftView.enableSelectContents(false);
	}
	
	private void customAction_largeCanvasRandomAssign() {
		mLargeCanvasView.randomAssign();
	}
	
	private void customAction_largeCanvasSendLeader() {
		mLargeCanvasView.sendCompletePieceToLeader();
	}
	
	private void customAction_largeCanvasCompleteMyWork() {
		mLargeCanvasView.completeMyWork();
	}

	private void customAction_largeCanvasConfirmAssign() {
		// Only a successful send marks the canvas as started and switches the left panel to layout
		// 1030; on failure both stay unchanged.
		if(mLargeCanvasView.sendAssignedPieceToMember()) {
			m_StartedLargeCanvas = true;
			mGroupLeftView.setChangedViewLayout(1030);
		}
	}

	/**
	 * Builds and shows the large canvas: it refuses with a toast when the member list reports one
	 * or fewer logged-in members (the check is skipped if there is no list adapter), then wires a
	 * LargeCanvasSingleView for drawing tools into a new LargeCanvasView, attaches it to the
	 * collaboration layout and asks the initialize handler to open the last opened course content.
	 */
	private void customAction_startLargeCanvas(){
		GroupStudentSelectionListAdapter gslist = mGroupLeftView.getMemberListAdapter();
		if(gslist != null)	{
			if(gslist.getLoginMemberCount() <= 1){
				ImsToast.show(mContext, R.string.ims_lc_fail_collaboration, Toast.LENGTH_SHORT);
				return;
			}
		}

		m_BackupViewMode = mViewMode;
		mViewMode = VIEWMODE_LARGECANVAS;
		
		// The single view takes over the shared toolbar buttons and reports toolbar actions back
		// to this fragment; the shared toolbar itself is then hidden.
		mLargeCanvasSingleView = new LargeCanvasSingleView(mContext);
		mLargeCanvasSingleView.setToolbarButton(mToolbar);
		mLargeCanvasSingleView.setCustomActionListener(this); // for Toolbar
		mLargeCanvasSingleView.changePenSettingInfo();
		mToolbar.setVisibility(View.GONE);
		
		mLargeCanvasView = new LargeCanvasView(mContext, mToolbar, mLargeCanvasSingleView);
		mLargeCanvasView.setGroupActionListener(this);
		mLargeCanvasView.setGroupStudentAdapter(mGroupLeftView.getStudentAdapter());

		// When the options menu already exists the help view is attached at once; otherwise one
		// retry runs after 1000 ms, which also shows the first help step for the current leader
		// state, and if the menu is still missing then nothing more is tried.
		if(mJtWorkHelpMenuPopUp != null)
			mLargeCanvasView.setHelpView(mJtWorkHelpMenuPopUp.getActionView());
		else{	
			// the help action view may not exist yet, retry after a delay
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					if(mJtWorkHelpMenuPopUp != null && mLargeCanvasView != null && mJtWorkHelpMenuPopUp.getActionView() != null){
						mLargeCanvasView.setHelpView(mJtWorkHelpMenuPopUp.getActionView());
						mLargeCanvasView.showHelpFirstStep(isGroupLeader());
					}
				}
			}, 1000);
		}
		mCollaborationLayout.addView(mLargeCanvasView);
		mGroupLeftView.setShowAllContentsList(false);
		// Cleared right after starting so that only a later successful confirm-assign marks the
		// canvas as started.
		boolean startLargeCanvas = mLargeCanvasView.startGroupActivity();
		MLog.d("TimeCheck", "start mLargeCanvasView : "+mLargeCanvasView.toString());
		m_StartedLargeCanvas = false;
		
		// Leaders are switched to layout 1012, and the left panel's canvas button changes only if
		// startGroupActivity reported success.
		if(m_IsLeader){
			mGroupLeftView.setChangedViewLayout(1012);
		}
		if(startLargeCanvas)	{
			mGroupLeftView.changeModeLargeCanvasButton();
		}
		
		if( mCollaborationLayout.getVisibility() != View.VISIBLE ) {
			mCollaborationLayout.setVisibility(View.VISIBLE);
		}

		//open first content
		String contentId = mCoreClientMgr.getCourseLastOpenedContentId();
		// The content id is passed as the message object with CHECK_CONTENTS_OPEN, so opening
		// happens later on the initialize handler rather than inside this call.
		mInitializeHandler.sendMessage(mInitializeHandler.obtainMessage(CHECK_CONTENTS_OPEN, contentId));
	}

	////////////////////////////////////////////////////////////////////////////
	// Override method
	////////////////////////////////////////////////////////////////////////////

	@Override
	public boolean OnToolbarSelectListener(int menuID) {
		// Codes 50000 and 50001 toggle the canvas toolbar; drawing-tool codes go to the single
		// view only when it exists, and undo or redo go to the content view in VIEWMODE_CONTENT
		// and otherwise to the single view. Every code returns true.
		switch(menuID){
		case 50000:	//toolbar inflate
			showToolbar(true);
			break;
		case 50001:		//toolbar close
			showToolbar(false);
			break;
		case FlexableToolbar.MENU_POINTER:
		case FlexableToolbar.MENU_ERASER:
		{
			if(mLargeCanvasSingleView != null){
				mLargeCanvasSingleView.OnToolbarBtnSelected(menuID);
			}
		}
			break;
		case FlexableToolbar.MENU_TEXT:
		{
			if(mLargeCanvasSingleView != null){
				mLargeCanvasSingleView.OnToolbarBtnSelected(menuID);
			}
		}	break;
		case FlexableToolbar.MENU_PEN:
		{
			if(mLargeCanvasSingleView != null){
				mLargeCanvasSingleView.OnToolbarBtnSelected(menuID);
			}
		}	break;
		case FlexableToolbar.MENU_UNDO:
		case FlexableToolbar.MENU_REDO:
		{
			if(mViewMode == VIEWMODE_CONTENT){
				mContentView.OnToolbarBtnSelected(menuID);
			}else if(mLargeCanvasSingleView != null){
				mLargeCanvasSingleView.OnToolbarBtnSelected(menuID);
			}
		}break;
		}
		return true;
	}
	//////////////////////////////////////////////////////////////////////////////////
	// Function Customize LeftView and Listener
	//////////////////////////////////////////////////////////////////////////////////
	
	private void initFullScreenLayout()	{
		MLog.i("[StudentGroupFragment - initFullScreenLayout]");
		mCourseFullScreenToolbarLayout = (LinearLayout)mRootView.findViewById(R.id.i_fullscreen_button_layout);
		mCourseNormalScreenToolbarLayout = (LinearLayout)mRootView.findViewById(R.id.i_backscreen_button_layout);
		// Starts in normal-screen state: the normal-screen button row is shown and the full-screen
		// row hidden.
		mCourseNormalScreenToolbarLayout.setVisibility(View.VISIBLE);
		mCourseFullScreenToolbarLayout.setVisibility(View.GONE);

		mShowToolbarImageButton = (ImageButton)mRootView.findViewById(R.id.i_fullscreen_backscreen_button);
		mShowToolbarImageButton.setOnClickListener(this);
	
		mHideToolbarImageButton = (ImageButton)mRootView.findViewById(R.id.i_backscreen_fullscreen_button);
		mHideToolbarImageButton.setOnClickListener(this);
		mNoteToolbarImageButton = (ImageButton)mRootView.findViewById(R.id.i_fullscreen_note_button);

		mNoteToolbarImageButton.setVisibility(View.VISIBLE);
		mNoteToolbarImageButton.setOnClickListener(this);

		mSNoteToolbarImageButton = (ImageButton)mRootView.findViewById(R.id.i_fullscreen_snote_button);
		// The S Note button is hidden when LessonMainActivity reports S Note is not installed, but
		// it still gets the click listener.
		if(!LessonMainActivity.isSNoteinstalled()){
			mSNoteToolbarImageButton.setVisibility(View.GONE);
		}
		mSNoteToolbarImageButton.setOnClickListener(this);

		mCourseFullScreenToolbarLayout.findViewById(R.id.i_fullscreen_snote_button).setOnClickListener(this);
	}

	private void initLeftView(){
		MLog.i("[StudentGroupFragment - initLeftView]");

		// The left panel is built on the activity's base context and allows drag-and-drop
		// assignment of pieces to members.
		mGroupLeftView = new GroupStudentLeftView(getActivity().getBaseContext());
		mGroupLeftView.setContentListData(mCoreClientMgr.getCourseContentsList());
		mGroupLeftView.setDragNDropAssign(true);
		
		// The two member-tab buttons are relabelled for this mode as random assign and confirm
		// assign.
		memberTabWidgetButtonOne = (Button)mGroupLeftView.findViewById(R.id.i_s_group_bt_start_groupreport);
		memberTabWidgetButtonOne.setText(R.string.i_button_random_assign);
		
		memberTabWidgetButtonTwo = (Button)mGroupLeftView.findViewById(R.id.i_s_group_bt_start_largecanvas);
		memberTabWidgetButtonTwo.setText(R.string.i_button_confirm_assign);
		// The listener returned for the group member list is registered with the lesson manager so
		// member changes reach the left panel; onDestroyView unregisters
		// mStudentDataChangeListener.
		mStudentDataChangeListener = mGroupLeftView.setMemberListData(mCoreClientMgr.getCourseMyGroupStudentsList());
        mLessonManager.registerILessonInfoChangedListener(mStudentDataChangeListener);
		mGroupLeftView.setCustomActionListener(this);
		mGroupStudentLeftViewLayout = (FrameLayout)mRootView.findViewById(R.id.i_s_tab_course_left);
		mGroupStudentLeftViewLayout.addView(mGroupLeftView);
		mGroupStudentLeftViewLayout.setOnTouchListener(new OnTouchListener(){
			@Override public boolean onTouch(View v, MotionEvent event)	{	return true;} // consume all touches on the left container
		});
		mStudentDataChangeListener = mGroupLeftView.setMemberListData(mCoreClientMgr.getCourseMyGroupStudentsList());
	}

	private void initializeActionBar() {
		MLog.i("[StudentGroupFragment - initializeActionBar]");
		// Shows the logo without title or home-as-up and installs a custom view holding the note
		// item.
		mBar = getActivity().getActionBar();
		mBar.setLogo(SchoolLogoImage.getLogoImage());
		mBar.setDisplayHomeAsUpEnabled(false);
		mBar.setDisplayShowTitleEnabled(false);
		mBar.setDisplayShowCustomEnabled(true);

		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout mLayout  = (RelativeLayout) inflater.inflate(R.layout.ims_student_lesson_fragment_actionbar_layout, 
				null, false);
		mActionbarNoteItemLayout = (LinearLayout)mLayout.findViewById(R.id.ims_student_lesson_fragment_actionbar_note_item_layout);
		// The note item starts invisible but selected; onClick reads its selected state to decide
		// whether to open or close the note toolbar.
		mActionbarNoteItemLayout.setVisibility(View.INVISIBLE);
		mActionbarNoteItemLayout.setOnClickListener(this);
		mActionbarNoteItemLayout.setOnHoverListener(this);
		mActionbarNoteItemLayout.setSelected(true);

		mBar.setCustomView(mLayout);
		mBar.show();
		// Tells the host to hide the action-bar tabs while in large-canvas mode.
		fragEvents.setShowActionBarTabInFragment(false,VIEWMODE_LARGECANVAS);
	}

	public void onButtonPressed(Uri uri) {
		if (mListener != null) {	mListener.onFragmentInteraction(uri);}
	}

	@Override
	public void onDetach() {
		// Pending messages of the canvas handler are removed (a null token removes all of them)
		// before the handler reference is dropped, so none run after the fragment is detached.
		super.onDetach();
		mListener = null;
		dismissProgressDialog();
		
		if(mLargeCanvasView != null && mLargeCanvasView.mLargeHandler != null){
			mLargeCanvasView.mLargeHandler.removeCallbacksAndMessages(null);
			mLargeCanvasView.mLargeHandler = null;
		}
		if(mLargeCanvasSingleView != null)
			mLargeCanvasSingleView.close();
		if(mLargeCanvasView != null){
			mLargeCanvasView.clearCanvasCallBacks();
			mLargeCanvasView = null;
		}
	}	

	@Override
	protected void openContentatStartFragment(String sContentId) {
		MLog.d(TAG + " " + "openContentatStartFragment");
		// Without a content view nothing can open, so the call only logs and returns.
		if( mContentView == null ) {
			MLog.e("[StudentGroupFragment] openContentatStartFragment - ContentView is not Initialize!!");
			return;
		}
		ImsContentInfo item = null;
		if( sContentId != null ) {
			item = mGroupLeftView.getContentInfo(sContentId);
		}
		// A content found in the list and present on local disk opens only if checkDocument
		// accepts it; a missing or non-local content falls back to the whiteboard.
		if( item != null && item.isExistContentInLocalDisk() ) {
			if( mContentView.checkDocument(item.getFileFullName(), item) ) {
				initializeContentData(item);
			}
		} else {
			showWhiteboard();
		}
		actionBarRedraw();
	}
	@Override	protected void sendNotedocData() {}
	@Override	protected void actionBarRedraw() {}
	
	@Override
	public View getEndContentsSyncButtonView() {		return null;}
	@Override	protected void customAction_PolarisPageMove() {	}


	@Override
	protected void customAction_SaveComplete() {}

	@Override
	protected void customAction_PolarisOpenFail() {}
	
	@Override
	protected void customAction_OpenNewFile() {
		// New files may only be opened once the group activity has started.
		if(m_StartGroupActive == false){
			ImsToast.show(mContext, mContext.getResources().getString(R.string.ims_group_is_not_started), Toast.LENGTH_SHORT);
			return;
		}
		
		if(mViewMode == VIEWMODE_LARGECANVAS)	{
			// Memory size in MB picks the picker: 768 is below 1024 and opens the local library
			// restricted to images, while 2048 opens the gallery.
			int totalMemorySize = SystemManager.getInstance(mContext).getISystemStatusMonitor(mContext).getMemorySize(); //MB 
			MLog.e("[customAction_OpenNewFile] totalMemorySize : " + totalMemorySize);
			if(totalMemorySize < 1024){
				openNewFileDialog(true);
			}else{
				openGalleryActivity();
			}
		}
		else {
			Toast.makeText(mContext, "VIEWMODE_ANY", Toast.LENGTH_SHORT).show();
			openNewFileDialog(false);
		}
	}
	/**
	 * 
	 * @param onlyImage boolean value
	 * true - image file extension filter is on
	 * false - all file extensions are accepted
	 */
	private void openNewFileDialog(boolean onlyImage){ 
		MLog.d("[StudentGroupJointWorkFragment] customAction_OpenNewFile - onlyImage : "+onlyImage);
		
		// The local library answers with request code 1001, handled in onActivityResult through
		// the isStandAlone_local_send_contents string list extra.
		Intent intent = new Intent("com.sec.android.b2b.edu.smartschool.LAUNCH_LOCAL_LIBRARY");
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// With onlyImage the library is limited to bmp, png, jpg, jpeg and gif; otherwise no
		// extension filter is sent.
		if(onlyImage){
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
		startActivityForResult(intent, 1001);
	}
	
	private void openGalleryActivity(){
		
		// Prefers an explicit gallery component; if none is found the whole intent is replaced by
		// the gallery launch intent when one exists, and otherwise the generic image picker is
		// started. The result returns with code 1003.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		ComponentName cn = ActivityUtils.getGalleryComponentName(mContext);
		if (cn != null) {
			intent.setComponent(cn);
		}else{
			if(ActivityUtils.getGalleryLaunchIntent(mContext) != null)
				intent = ActivityUtils.getGalleryLaunchIntent(mContext);
		}
		startActivityForResult(intent, 1003);
	}
	
	@Override
	protected void customAction_SendContents() {
		MLog.d("[StudentGroupFragment] customAction_SendContents");
		// Sending is refused with a toast until the group activity has started.
		if(m_StartGroupActive == false){
			ImsToast.show(mContext, mContext.getResources().getString(R.string.ims_group_is_not_started), Toast.LENGTH_SHORT);
			return;
		}
		String[] files = null;
		// Only view modes above 5 build a filtered image file list; otherwise the dialog receives
		// a null file array.
		if(mViewMode>5)
			files = createFilterImageFile();
		int dialogMode ;
		dialogMode = 11;
		// The dialog reports through a FileSendingDialogListener bound to this fragment, and its
		// dismiss callback resets the context theme to Theme_IMS.
		mSCDialog = new SCDialog(getActivity(), files, new FileSendingDialogListener(getActivity(), mCoreClientMgr, this), dialogMode);
		mSCDialog.setOnDismissListener(new OnDismissListener(){
			@Override
			public void onDismiss(DialogInterface dialoginterface) {
				mContext.setTheme(R.style.Theme_IMS);
			}
		});
		showDialog(mSCDialog);
	}

	@Override	protected void customAction_OpenLeftViewList() {		
		// Uses animation code 1 and marks the left panel shown, the same pair that setShowLeftView
		// applies.
		mShowLeftView = true;
		mGroupLeftView.animationFadeInOut(1);		
	}

	@Override
	protected void customAction_CloseLeftViewList() {
		mShowLeftView = false;		
		mGroupLeftView.animationFadeInOut(0);
	}

	@Override
	protected void customAction_ChangeScreenMode() {}

	@Override
	protected void customAction_select_left_content() {		
		// Highlights in the left panel whichever content the content view opened last, if any.
		if( mContentView != null ) {
			if( mContentView.getLastContentInfo() != null ) {
				ImsContentInfo info = mContentView.getLastContentInfo();
				mGroupLeftView.selectContentInfo(info);
			}
		}
	}

	////////////////////////////////////////////////////////////////////////////
	// Customize Function ContentsView 
	////////////////////////////////////////////////////////////////////////////
	
	IContentsRequestListener mContentsExchangeResultListener = new IContentsRequestListener() {

		@Override
		public void onCompleted() {

			// Skips reopening when the downloaded item is already the content view's last content;
			// otherwise it dismisses the start-class dialog if shown and opens the file, falling
			// back to the whiteboard only when the mode is VIEWMODE_NONE and nothing is open.
			if( mContentView.getLastContentInfo() != mRequestDownloadContents )	{
				if(mStartClassDialog)	{
					dismissServiceDialog();
					mContentView.setStartFragment(false);
				}

				if(mContentView.checkDocument(mRequestDownloadContents.getFileFullName(), mRequestDownloadContents) )	{
					initializeContentData(mRequestDownloadContents);
				} else {
					if( mViewMode == VIEWMODE_NONE && mIsContentOpened == false ) {		showWhiteboard();				}
				}	
			}

			// The pending download is cleared on every completion so a later callback cannot
			// reopen it.
			mRequestDownloadContents = null;
		}
		
		@Override
		public void onFailed(boolean request) {
			// The partly downloaded file is deleted first; request true shows the cancel message,
			// false the failure message, then the action bar returns and the left selection is
			// cleared.
			FileUtil.removeFile(mRequestDownloadContents.getFileFullName());
			if( request ) {
				ImsToast.show(mContext, R.string.i_info_content_download_cancel, Toast.LENGTH_SHORT);
			} else {
				ImsToast.show(mContext, R.string.i_info_content_download_fail, Toast.LENGTH_SHORT);
			}
			
			setActionBarVisible(true);
			mGroupLeftView.setContentClearChoices();
			mRequestDownloadContents = null;
		}

	};

	@Override
	protected void initializeContentData(ImsContentInfo item) {
		
		// Local content goes straight onto the canvas; a bookmark opens its URL in the launcher,
		// an id starting with IMSCONTENT that is not on disk gives an error toast, and anything
		// else is downloaded from the LMS with mContentsExchangeResultListener handling the
		// outcome.
		if( item.isExistContentInLocalDisk() ) {
			mLargeCanvasView.setContents(item);
			mGroupLeftView.selectContentInfo(item);

		} else {
			if(item.isBookmark()) {
				mGroupLeftView.setUpdatedContents(true);
				IApplicationLauncher mApplicationLauncher = ApplicationControllerManager.getInstance(mContext).getApplicationLauncher();
				mApplicationLauncher.launchUrl( item.getFileFullName() );
			} else if(item.getID().startsWith("IMSCONTENT")){
				ImsToast.show(mContext, R.string.i_error_file_exist, Toast.LENGTH_SHORT);
			} else {
				// Remembered so the download listener knows which item to open or delete.
				mRequestDownloadContents = item;
				mClientClassMgr.requestLmsDownloadContents(item.getID(), new LmsContentsExchanger(mContext, 
						false, false, mContentsExchangeResultListener));
			}
		}
		// The full-mode button is hidden after every call, whichever branch ran.
		mHideToolbarImageButton.setVisibility(View.INVISIBLE);
		
	}

	@Override
	protected void setHideLeftView(boolean bVisible) {
		// If the panel was shown by animation it is animated out with code 0 when bVisible is true
		// or code 2 otherwise, and marked hidden; if not, a still visible panel is simply made
		// invisible.
		if(mShowLeftView) {

			if(bVisible)	{
				mGroupLeftView.animationFadeInOut(0);
			} else	{
				mGroupLeftView.animationFadeInOut(2);
			}
			mShowLeftView = false;
		} else	{
			if( mGroupLeftView.getVisibility() == View.VISIBLE) 	{
				mGroupLeftView.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	@Override
	protected void setShowLeftView(boolean isOnlyVisible) {
		MLog.d("[StudentGroupFragment] setShowLeftView - isOnlyVisible : " + isOnlyVisible);
		// Does nothing while the panel is already marked shown. A hidden panel is made visible
		// first, and with isOnlyVisible set that is all; otherwise it fades in with code 1 and is
		// marked shown.
		if( !mShowLeftView ) {
			if(mGroupLeftView.getVisibility() != View.VISIBLE) {
				mGroupLeftView.setVisibility(View.VISIBLE);
				if(isOnlyVisible)	return;
			}
			
			mGroupLeftView.animationFadeInOut(1);
			mShowLeftView = true;
		}
	}

	//////////////////////////////////////////////////////////////////////////////////
	// implements OptionMenu, ActionBarTabs
	//////////////////////////////////////////////////////////////////////////////////

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.ims_student_group_fragment_jointwork_layout_menu, menu);
		m_MainMenu = menu;
		
		LayoutInflater leftDividerInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout emptyLayout1	 =(LinearLayout)leftDividerInflater.inflate(R.layout.ims_actionbar_empty_view, null);
		// The left divider menu item gets an empty action view.
		menu.findItem(R.id.ims_student_group_fragment_layout_menu_left_divider).setActionView(emptyLayout1);
		
		mJtWorkHelpMenuPopUp = menu.findItem(R.id.ims_student_group_fragment_layout_menu_help);
		// The help button layout is inflated once and reused when the menu is recreated;
		// long-click tooltips are attached only on SDK levels above 13.
		if(mHelpButtonLayout == null) {
			LayoutInflater inflater2 = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mHelpButtonLayout = (LinearLayout)inflater2.inflate(R.layout.ims_actionbar_help_button_view, null);
			mHelpBtn = (ImageButton)mHelpButtonLayout.findViewById(R.id.ims_action_help_button);
			mHelpBtn.setOnClickListener(this);
			if( Build.VERSION.SDK_INT > 13 )	{
				mHelpBtn.setOnLongClickListener(this);
			}
		}
		mJtWorkHelpMenuPopUp.setActionView(mHelpButtonLayout);
		
		// Hands the help view to a canvas that already exists; a canvas started before the menu
		// relies on the delayed retry in customAction_startLargeCanvas.
		if(mLargeCanvasView != null){
			mLargeCanvasView.setHelpView(mJtWorkHelpMenuPopUp.getActionView());
		}
		
		if(!LessonMainActivity.isSNoteinstalled()){
			menu.findItem(R.id.ims_student_group_fragment_layout_menu_snote).setVisible(false);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home finishes the activity, help opens the canvas help popup when a canvas exists, and
		// send and S Note items run their actions; in every case the base class result is
		// returned.
		switch (item.getItemId()) {

		case android.R.id.home:
			getActivity().finish();
			break;
		case R.id.ims_student_group_fragment_layout_menu_help:
			if(mLargeCanvasView != null)
				mLargeCanvasView.showHelpPopup();
			break;

		case R.id.ims_student_group_fragment_layout_menu_sendfiles:
			customAction_SendContents();
			break;
		case R.id.ims_student_group_fragment_layout_menu_snote:
			actionButtonSelect_MiniMemo();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void showWhiteboard() {
		// Selects the whiteboard layout, clears the left selection, applies action-bar and
		// left-panel visibility, then removes the rotation listener.
		selectVisibleLayout(BaseLessonConstants.VIEW_LAYOUT_LARGECANVAS_WHITEBOARD_OPENED);
		clearCourseLeftSelectedContentInfo();
		setLayout_ShowWhiteboard();
		
		removeOnRotationChangeListener();
	}
	
	private void setActionBarVisible(boolean visible) {
		MLog.d(TAG + " " + "setActionBar - visible : " + visible);
		ActionBar bar = getActivity().getActionBar();
		if( visible ) {
			bar.show();
		} else {
			bar.hide();
		}
	}

	@Override
	protected void actionButtonSelect_MoreMenu(){
		// Opens the menu item through the stored main menu, so it needs onCreateOptionsMenu to
		// have run.
		if(m_MoreMenuItem != null){
			m_MainMenu.performIdentifierAction(m_MoreMenuItem.getItemId(),0);
		}
	}

	//////////////////////////////////////////////////////////////////////////////////
	// Private function or inner class
	//////////////////////////////////////////////////////////////////////////////////

	private void setLayout_ShowWhiteboard() {
		MLog.d(TAG + " " + " setLayout_ShowWhiteboard");
		// When the action bar is hidden, the left panel is hidden too with animation code 2 if it
		// was shown.
		if( mShowActionBar ) {
			setActionBarVisible(true);
		} else {
			setActionBarVisible(false);
			setHideLeftView(false);
		}
	}

	private void clearCourseLeftSelectedContentInfo() {
		MLog.d(TAG + " " + " clearCourseLeftSelectedContentInfo");
		mGroupLeftView.setContentClearChoices();
	}

	private void processGroupActionNotifyInLargeCanvas(int notifyCmd, int arg, Object obj) {
		MLog.d("largecanvas", "processGroupActionNotifyInLargeCanvas cmd : "+ notifyCmd);
		// Translates canvas commands into left-panel changes: layout codes, assignment mode on the
		// student adapter, close-button visibility, content-tab enabling and tab selection.
		switch(notifyCmd) {
		case GroupObjectView.CMD_LEFT_VIEW_CHANGE:
			mGroupLeftView.setChangedViewLayout(arg); 
			break;
		case GroupObjectView.CMD_ASSIGN_STATE:
			mGroupLeftView.setCloseButtonVisible(false);
			mGroupLeftView.getStudentAdapter().setAdapterViewMode(GroupStudentSelectionListAdapter.ADAPTERVIEWMODE_ASSIGN);
			break;
		case GroupObjectView.CMD_ACTION_BAR_NOTE_ENABLE:
		{
			Boolean flag = (Boolean)obj;
		}
			break;
		case GroupObjectView.CMD_END_GROUP_ACTIVITY:
			// Ending is posted to mJointWorkHandler rather than called directly, so
			// customAction_endCollaboration, which removes and recycles the canvas, runs after the
			// canvas's own notification call has returned.
			mJointWorkHandler.sendEmptyMessage(BaseLessonConstants.NOTIFY_STUDENTGROUP_STOP_LARGECANVAS);
			break; 
		case LargeCanvasView.CMD_LEFT_VIEW_CLOSE_BT_VISIBLE_CHANGE:
			mGroupLeftView.setCloseButtonVisible((Boolean)obj);
			break;
		case LargeCanvasView.CMD_ACTION_BAR_VISIBLE_BUTTON_SHOW:
		{
			Boolean flag = (Boolean)obj;
		}
			break;
		case LargeCanvasView.CMD_STUDENT_VIEW_MODE_CHAGE:
			mGroupLeftView.getStudentAdapter().setAdapterViewMode(arg);
			break;
		case LargeCanvasView.CMD_CHNAGE_CONTENT_TAB_VISIBLE:
			mGroupLeftView.enableContentTab((Boolean)obj);
			break;
		case LargeCanvasView.CMD_LEFT_TAB_SELECT:
			mGroupLeftView.setCurrentTab(arg);
			break;
		case LargeCanvasView.CMD_VIEW_MODE_CHANGE:
			// Only a true flag together with arg 1 hides the close button and calls
			// setShowLeftView(false).
			if(((Boolean)obj) == true && arg == 1)	{
				mGroupLeftView.setCloseButtonVisible(false);
				setShowLeftView(false);
			}
			break;
		}
	}

	/**
	 * Handler bound to the looper of the thread that creates the fragment. Start shows progress,
	 * marks the group active, builds the canvas and removes the progress dialog, in that order
	 * because customAction_startLargeCanvas reads the leader flag set by startGroupActive. Stop
	 * ends the canvas with false, so the result file is handed to the host. Other messages go to
	 * commonHandleMessage.
	 */
	public Handler mJointWorkHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case BaseLessonConstants.NOTIFY_STUDENTGROUP_START_LARGECANVAS:
			{
				showGroupTransitionProgress();
				startGroupActive();
				customAction_startLargeCanvas();
				dismissProgressDialog();
			}break;
			case BaseLessonConstants.NOTIFY_STUDENTGROUP_STOP_LARGECANVAS:
			{
				customAction_endCollaboration(false);
			}break;
			default:
				commonHandleMessage(msg);
				break;
			}
		}
	};

	@Override
	public boolean getStartGroupStatus(){
		// Reports false regardless of m_StartGroupActive.
		return false;
	}

	private void customAction_endCollaboration(boolean endGroupActive){
		// Stays null unless a canvas was active in large-canvas mode, in which case the rest of
		// the method skips the hand-over.
		String resultCollaborationFilePath = null;
		Log.d("STOP_GROUP", "STOP_GROUP.........inside customAction_endCollaboration");
		if(mViewMode == VIEWMODE_LARGECANVAS)	{
			Log.d("STOP_GROUP", "STOP_GROUP.........inside customAction_endCollaboration11");
			if(mLargeCanvasView != null)	{
				if(mLargeCanvasView.mLargeCanvasToolBar != null){
					mLargeCanvasView.mLargeCanvasToolBar.setVisibility(View.INVISIBLE);
				}
				// The result path is taken while the canvas is still attached and not recycled;
				// only then is it finished, removed from the layout, stripped of callbacks and
				// recycled, and a recycle failure is only logged.
				resultCollaborationFilePath = mLargeCanvasView.stopGroupActivity(endGroupActive);
				mLargeCanvasView.ParentFinish();
				mCollaborationLayout.removeView(mLargeCanvasView);
				mLargeCanvasView.clearCanvasCallBacks();

				try {
					RecycleUtils.recursiveRecycle(mLargeCanvasView);
				} catch (Exception e) {
					MLog.e(TAG, e);
				}
				mLargeCanvasView = null;
				m_StartedLargeCanvas = false;
			}
		}

		// The file goes to the host through endJointWork only if it exists and endGroupActive is
		// false; with stopGroupActive the canvas is ended without any hand-over.
		if((resultCollaborationFilePath != null) && FileUtil.isExistFile(resultCollaborationFilePath))
		{
			String resultLastFilePath = resultCollaborationFilePath;
			MLog.e("[StudentGroupFragment] customAction_endCollaboration - resultLastFilePath : " + resultLastFilePath);
			if(resultLastFilePath != null && !endGroupActive)
			{
				try {
					fragEvents.endJointWork(this,resultLastFilePath);
					showGroupTransitionProgress();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}			
		}
	}
	
	
	@Override
	protected void closeToolbar() {
		// Code 50001 sends the same close request the toolbar uses, then both note buttons are
		// deselected and gesture mode returns.
		if( mViewMode == VIEWMODE_LARGECANVAS ) {
			if(mLargeCanvasSingleView != null){
				mLargeCanvasSingleView.OnToolbarBtnSelected(50001);
			}
		}
		mActionbarNoteItemLayout.setSelected(false);
		mNoteToolbarImageButton.setSelected(false);
		setGestureMode(true);
	}

	@Override
	protected void showToolbar(boolean show) {
		// Toggles between VISIBLE and GONE and does nothing when there is no canvas or canvas
		// toolbar.
		if(mLargeCanvasView != null && mLargeCanvasView.mLargeCanvasToolBar != null)	{
			if(show)	{
				mLargeCanvasView.mLargeCanvasToolBar.setVisibility(View.VISIBLE);
			}
			else		{
				mLargeCanvasView.mLargeCanvasToolBar.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void dismissDialog() {
		if(mSCDialog != null) mSCDialog.dismiss();}
	@Override
	public void onCAStudentSelected(int notify, Object item) {}
	@Override
	public void onCAStudentSelected(ImsStudentInfo item) {}
	
	@Override
	public void setCourseNormalScreenToolbarLayout(boolean visible)
	{
	}
	//////////////////////////////////////////////////////////////////////////////////
	// Override View Click
	//////////////////////////////////////////////////////////////////////////////////
	@Override
	public void onClick(View v) {
		// The note buttons toggle on the selected state of mActionbarNoteItemLayout: when selected
		// the note toolbar closes, gestures resume and, in content mode, the page-move layout
		// hides; otherwise both note buttons are selected, the toolbar is shown, gestures stop and
		// the page-move layout appears while the fast-scroll layout hides.
		switch(v.getId())
		{
		case R.id.ims_action_help_button: 		if(mLargeCanvasView != null)
													mLargeCanvasView.showHelpPopup();
													break;

		case R.id.i_fullscreen_note_button: case R.id.ims_student_lesson_fragment_actionbar_note_item_layout:
			if(mActionbarNoteItemLayout.isSelected()){
				mNoteToolbarInterface.onCloseToolbar();
				if(mNoteToolbarImageButton != null)
					mNoteToolbarImageButton.setSelected(false);
				setGestureMode(true);
				
				if(mViewMode == VIEWMODE_CONTENT){
					mContentView.showPageMoveLayout(false);
				}
			}
			else{
				mActionbarNoteItemLayout.setSelected(true);
				if(mNoteToolbarImageButton != null)
					mNoteToolbarImageButton.setSelected(true);
				showToolbar(true);
				setGestureMode(false);
				
				if(mViewMode == VIEWMODE_CONTENT){
					mContentView.showPageMoveLayout(true);
					mContentView.hideFastScrollLayout();
				}
			}
			break;
			
		case R.id.i_fullscreen_snote_button:
			actionButtonSelect_MiniMemo();
			break;
		case R.id.i_fullscreen_backscreen_button:
			changeToFullScreen();
			break;
		case R.id.i_backscreen_fullscreen_button:
			// After returning to normal screen, the full-screen note button copies the action-bar
			// note item's selected state and visibility; only VISIBLE and INVISIBLE are copied, so
			// GONE leaves the button unchanged.
			changeToNormalScreen();
			if(getNoteToolsLayout() != null && mNoteToolbarImageButton != null && !getNoteToolsLayout().isSelected()){
				mNoteToolbarImageButton.setSelected(false);
			}
			else if(getNoteToolsLayout() != null && mNoteToolbarImageButton != null && getNoteToolsLayout().isSelected()){
				mNoteToolbarImageButton.setSelected(true);
			}
			if(getNoteToolsLayout() != null && mNoteToolbarImageButton != null && getNoteToolsLayout().getVisibility() == View.INVISIBLE){
				mNoteToolbarImageButton.setVisibility(View.INVISIBLE);
			}
			else if(getNoteToolsLayout() != null && mNoteToolbarImageButton != null && getNoteToolsLayout().getVisibility() == View.VISIBLE){
				mNoteToolbarImageButton.setVisibility(View.VISIBLE);
			}
			break;
		}
	}
	@Override
	public void onWhiteboardChanged(JSONObject jsonObj) {}
	
		
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		Log.i(TAG, "[StudentGroupJointWorkFragment - onActivityResult] requestCode : "
				+ requestCode + ", resultCode : " + resultCode);
		
		// The base class sees every result first; a null intent ends handling here for any request
		// code.
		super.onActivityResult(requestCode, resultCode, intent);
		Cursor c = null;
		if (intent == null) {
			Log.e(TAG, "[StudentGroupJointWorkFragment- onActivityResult] intent is null!");
			return;
		} 
		
		if(requestCode == 1003){
			try {
				Uri selectUri = intent.getData();
				if (selectUri != null) {
					// The picked image's file path is read from the MediaStore DATA column of the
					// first cursor row, then registered as local content and selected in the left
					// panel.
					c = mContext.getContentResolver().query(Uri.parse(selectUri.toString()), null, null, null, null);
					c.moveToNext();

					String selectFilePath = new String(c.getString(c.getColumnIndex(MediaStore.MediaColumns.DATA)));
					File fileInfo = new File(selectFilePath);
					String filePath = fileInfo.getAbsolutePath();
					String fileName = fileInfo.getName();

					ImsContentInfo localContent = addLocalContent(filePath, fileName);
					mGroupLeftView.selectContentInfo(localContent);

					mHideToolbarImageButton.setVisibility(View.INVISIBLE); 
					//group start
					if(mViewMode == VIEWMODE_LARGECANVAS)	{
						// In large-canvas mode a pick is rejected while the group is inactive; the
						// finally block still closes the cursor on this early return.
						if(m_StartGroupActive==false){
							ImsToast.show(mContext, mContext.getResources().getString(R.string.ims_group_is_not_started), Toast.LENGTH_SHORT);
							return;
						}

						// Until assignment is confirmed, a leader's panel moves through layouts
						// 1010 then 1020 and the image becomes the canvas content; after
						// confirmation the pick is only added to the list.
						if(m_StartedLargeCanvas == false){
							if(m_IsLeader)	{
								mGroupLeftView.setChangedViewLayout(1010);	
								mGroupLeftView.setChangedViewLayout(1020);	
							}
							
							mLargeCanvasView.setContents(localContent);
							mGroupLeftView.markGroupActiveAttendMember();
						}	
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null) c.close();
			}
			return;
		}
		
		// Any request code other than 1003 reaches here, but only 1001 results are processed.
		ArrayList<String> mList = intent.getExtras().getStringArrayList("isStandAlone_local_send_contents");
		
		if (mList != null && mList.size() > 0) {
			MLog.d("[StudentCourseFragment] onActivityResult - mList.size() : " + mList.size());
			if (requestCode == 1001) {
				try {
					// Every returned path is registered as local content, but a file is opened
					// only when exactly one was returned and the mode is VIEWMODE_LARGECANVAS.
					for (String result : mList) {
						if (result != null) {
							File fileInfo = new File(result);
							String filePath = fileInfo.getAbsolutePath();
							String fileName = fileInfo.getName();

							ImsContentInfo localContent = addLocalContent(filePath, fileName);
							if(mViewMode == VIEWMODE_LARGECANVAS && mList.size() == 1){
								// With whiteboard sharing on, a format ContentsManager does not
								// support stops processing with a toast.
								if(mCoreClientMgr.isWhiteboardShareEnabled()){
									ContentsManager imsConMgr = ContentsManager.getInstance(mContext);
									if(!imsConMgr.isSupportFormat(localContent.getFileFullName())){
										ImsToast.show(mContext, R.string.i_error_content_open_fail_in_whiteboard_share, Toast.LENGTH_SHORT);
										return;
									}
								}
								Log.d(TAG, "onActivityResult mContentView "+mContentView);
								// With no content yet open the file opens at once; if a new
								// unsaved object exists it is saved first and opened afterwards
								// through NEXTSTEP_CONTENTOPEN; otherwise it opens directly.
								if(mContentView != null && mContentView.getLastContentInfo() == null){
									if(mContentView.checkDocument(localContent.getFileFullName(), localContent)){
										initializeContentData(localContent);
									}
								}
								else if(isNewSObject(SAVABLE_CHECK_VIEWMODE_CONTENT) ){
									mNextOpenContentInfo = localContent;
									startSaveContent(NEXTSTEP_CONTENTOPEN);
								}else{
									Log.d(TAG, "onActivityResult else -- mContentView "+mContentView);
									if(mContentView != null && mContentView.checkDocument(localContent.getFileFullName(), localContent)){
										initializeContentData(localContent);
									}
								}
							}
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}

	
	/**
	 * Returns the left panel's existing entry when one matches the path and the file length cast
	 * to int, so repeated picks are not added twice; otherwise a new local content with a fresh
	 * local id is added to course info and to the panel. A missing file yields null.
	 */
	private ImsContentInfo addLocalContent(String filePath, String fileName){
		ImsContentInfo localContent = null;
		File file = new File(filePath);
		if (file.exists()){
			localContent = mGroupLeftView.getContentInfo(filePath, (int)file.length());
			if (localContent == null){
				String LocalContentsID = ContentsUtils.getLocalContentId();
				localContent = new ImsContentInfo(LocalContentsID, fileName, filePath, FileUtil.getFileSize(filePath), true, 1);
				mCoreClientMgr.getClientCourseInfo().addContentInfo(localContent);
				mGroupLeftView.setUpdateContentInfo(localContent);
			}
		}else{
			MLog.e("Not found file, path:"+filePath+", name:"+fileName);
		}
		return localContent;
	}

	@Override
	public void onGroupActionNotify(View v, int notifyCmd, int arg, Object obj) {
		// Only notifications whose view id equals the current canvas's id are processed; after
		// teardown all are dropped.
		if( mLargeCanvasView != null ) {
			if(v.getId() == mLargeCanvasView.getId())
				processGroupActionNotifyInLargeCanvas(notifyCmd, arg, obj);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		int toastStringID = 0;
		// Only the help button has a tooltip; other views return false with no toast.
		if(v.equals(mHelpBtn))	{
			toastStringID = R.string.i_action_sub_help;
		}
		if(toastStringID != 0) {
			try {
				Rect r = new Rect();
				v.getGlobalVisibleRect(r);
				Display display = ((WindowManager)v.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
				// The toast is anchored top-right, so the x offset measures from the right edge:
				// with width 1280 and button edges 1200 and 1248 it is 1280 - 1248 + 24 = 56,
				// placing the toast's right edge at the button's centre, 2 pixels below it.
				int xOffset = display.getWidth()-r.right+(r.right - r.left)/2;
				int yOffset = r.bottom + 2;
				Toast toast = Toast.makeText(v.getContext(), toastStringID, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.TOP | Gravity.RIGHT, xOffset, yOffset);
				toast.show();
			} catch(Exception e) {
				MLog.e(e);
			}
		}
		// Returning false leaves the long click unconsumed.
		return false;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.d(TAG, "onDestroyView StudentGroupJointWorkFragment");
        // The student listener is unregistered before being cleared, since unregistering needs the
        // same reference.
        mLessonManager.unregisterILessonInfoChangedListener(mStudentDataChangeListener);
        mStudentDataChangeListener = null;
		dismissProgressDialog();
		mContentsLayout.removeAllViewsInLayout();
		mContentsLayout.removeAllViews();
		mCollaborationLayout.removeAllViewsInLayout();
		mCollaborationLayout.removeAllViews();
		// Mirrors the registration in onCreateView; the field is nulled only after unregistering
		// for the same reason.
		ImsCoreClientMgr.getInstance(mContext).getFileShareMgr().unregisterDataChangeListener(mFileShareClientDataChangeListener);
		mFileShareClientDataChangeListener = null;

		// Each canvas-related view drops its callbacks or memory before being recycled; recycle
		// failures are logged and the reference is cleared anyway.
		if(mLargeCanvasView != null){
			mLargeCanvasView.clearCanvasCallBacks();
			if(mLargeCanvasView.mLargeCanvasToolBar != null){	mLargeCanvasView.mLargeCanvasToolBar.setVisibility(View.INVISIBLE);	}
			try {
				RecycleUtils.recursiveRecycle(mLargeCanvasView);
			} catch (Exception e) {
				MLog.e(TAG, e);
			}
			mLargeCanvasView = null;
		}
		if(mLargeCanvasSingleView != null){
			mLargeCanvasSingleView.clearMemory();
			try {
				RecycleUtils.recursiveRecycle(mLargeCanvasSingleView);
			} catch (Exception e) {
				MLog.e(TAG, e);
			}
			mLargeCanvasSingleView = null;
		}
		
		if(mGroupLeftView != null){
			mGroupLeftView.clear();
			try {
				RecycleUtils.recursiveRecycle(mGroupLeftView);
			} catch (Exception e) {
				MLog.e(TAG, e);
			}
		}
		
		// The left panel and root view are nulled whether or not recycling succeeded.
		mGroupLeftView = null;
		if(mRootView != null) {
			try {
				RecycleUtils.recursiveRecycle(mRootView);
			} catch (Exception e) {
				MLog.e(TAG, e);
			}
		}
		mRootView = null;
	}

	/**
	 * Reads the command from the JSON and turns the two file-share commands into messages for
	 * mHandler, so list changes happen on that handler's thread. A missing or unreadable command
	 * leaves cmd at 0, which falls to the ignored default.
	 */
	IClientFileShareDataChangedListener mFileShareClientDataChangeListener = new IClientFileShareDataChangedListener(){
		@Override
		public void onClientFileShareDataChanged(JSONObject jsonObj) {
			MLog.d("[StudentBasicGroupFragment - onClientFileShareDataChanged]");
			int cmd = 0;
			try {
				cmd = jsonObj.getInt(FSConstants.JSON_TAG_CMD);
			} catch (Exception e) {
				e.printStackTrace();
			}
			MLog.i("[StudentBasicGroupFragment - onClientFileShareDataChanged] jsonObj : "+jsonObj);
			switch(cmd) {
			case CoreAppConstants.Cmd.IMS_FILE_SHARE_NOTICE_SUBMITTED_FILE :
				try {
					MLog.e("[StudentBasicGroupFragment - onClientFileShareDataChanged] cmd - IMS_FILE_SHARE_NOTICE_SUBMITTED_FILE");
					String senderId = jsonObj.getString(FSConstants.JSON_TAG_STUDENT_ID);
					String senderName = jsonObj.getString(FSConstants.JSON_TAG_STUDENT_NAME);
					String fileName = jsonObj.getString(FSConstants.JSON_TAG_FILE_NAME);
					// Each percent sign in the file name is doubled before the name is joined to
					// the submit directory path.
					if(fileName.contains("%")) {
						fileName = fileName.replace("%", "%%");
					}					
					String filePath = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_SUBMIT_DIR_PATH+"/"+fileName;
					// A name that resolves outside the submit directory, for example one
					// containing parent-directory segments, is logged and the event dropped; an
					// IOException from the check is caught and logged below.
					if(!isInsideDirectory(ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_SUBMIT_DIR_PATH, filePath)) {
						MLog.e("[StudentBasicGroupFragment - onClientFileShareDataChanged] invalid file name : " + fileName);
						break;
					}
					
					ReceiveFileShareData revData = new ReceiveFileShareData();
					revData.mReceiveFilePath = filePath ;
					revData.mReceiveStudentName = senderName;
					revData.mReceiveStudentID = senderId;		
					MLog.i("mReceiveFilePath : "+filePath);
					MLog.i("mReceiveStudentName : "+senderName);
					MLog.i("mReceiveStudentID : "+senderId);					
	
					Message msg = Message.obtain();
					msg.what = BaseLessonConstants.NOTIFY_FILESHARE_STUDENT_RECEIVE_FILE;
					msg.obj = revData;
					mHandler.sendMessage(msg);
				} catch(Exception e) {
					MLog.e(e);
				}
				break;
			case CoreAppConstants.Cmd.IMS_FILE_SHARE_RECEIVE_FILE_RESULT:
				MLog.e("[StudentBasicGroupFragment - onClientFileShareDataChanged] cmd - IMS_FILE_SHARE_RECEIVE_FILE_RESULT");				
				try {
					String contentID = jsonObj.getString(FSConstants.JSON_TAG_CONTENT_ID);
					// The content id prefix chooses the sender: IMSGROUPCONTENT resolves a student
					// from the source IP, with empty name and id when none matches, while
					// IMSCONTENT uses the main teacher and a separate message code. Other prefixes
					// are ignored.
					if(contentID.startsWith("IMSGROUPCONTENT")) {	
						String targetFilePath = jsonObj.getString(FSConstants.JSON_TAG_DST_FILE);
						String studentName = "";
						String studentId = "";
						
						String sourceIp = jsonObj.getString(FSConstants.JSON_TAG_MGR_IP);
						ImsStudentInfo senderStudentInfo = mCoreClientMgr.getClientCourseInfo().getStudentInfoByIpAddr(sourceIp);
						if(senderStudentInfo!=null){
							studentId = senderStudentInfo.getID();
							studentName = senderStudentInfo.getName();
						}
						
						ReceiveFileShareData revData = new ReceiveFileShareData();
						revData.mReceiveFilePath = targetFilePath ;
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
						if( senderInfo !=null ) {
							teacherId = senderInfo.getID();
							teacherName = senderInfo.getName();
						}
						
						ReceiveFileShareData revData = new ReceiveFileShareData();
						revData.mReceiveFilePath = targetFilePath ;
						revData.mReceiveStudentName = teacherName;
						revData.mReceiveStudentID = teacherId;		
						
						Message msg = Message.obtain();
						msg.what = BaseLessonConstants.NOTIFY_FILESHARE_GROUP_STUDENT_RECEIVE_FILE_FROM_TEACHER;
						msg.obj = revData;
						mHandler.sendMessage(msg);
					}
				} catch(Exception excp) {
					excp.printStackTrace();
				}
				break;
				
			default:
				break;
			}
		}
	};
	
	/**
	 * Received-file messages add the file to the content list on this handler's thread; a student
	 * submission also shows a toast naming the sender and file when the file was found. The
	 * send-complete code does nothing, and other codes go to commonHandleMessage.
	 */
	Handler mHandler = new Handler() {	
		@Override	
		public void handleMessage(Message msg) {	
			switch(msg.what) {
			case BaseLessonConstants.NOTIFY_FILESHARE_STUDENT_RECEIVE_FILE:		{	
				MLog.d("[handleMessage - NOTIFY_FILESHARE_STUDENT_RECEIVE_FILE]");	
				ReceiveFileShareData revData = (ReceiveFileShareData) msg.obj;	
				String targetFilePath = revData.mReceiveFilePath;	
				String targetFileName = FileUtil.getOnlyFileName(targetFilePath);
				ImsContentInfo  local = addReceivedContent(targetFilePath, targetFileName,revData.mReceiveStudentID);
				if( local != null) {
					ImsToast.show(mContext, R.string.i_send_contents_toast_notice_submit_file, Toast.LENGTH_SHORT,revData.mReceiveStudentName,local.getFileName());
				}
			}
			break;
			case BaseLessonConstants.NOTIFY_FILESHARE_SENDCOMPLETE:	{
			}
			break;
			case BaseLessonConstants.NOTIFY_FILESHARE_GROUP_STUDENT_RECEIVE_FILE_FROM_TEACHER: {		
				MLog.d("[handleMessage - NOTIFY_FILESHARE_GROUP_STUDENT_RECEIVE_FILE_FROM_TEACHER]");			
				ReceiveFileShareData revDataGroup = (ReceiveFileShareData) msg.obj;					
				String targetFilePathFromTeacher = revDataGroup.mReceiveFilePath;
				String targetFileNameFromTeacher = FileUtil.getOnlyFileName(targetFilePathFromTeacher);
				addReceivedContentExceptForCourseInfo(targetFilePathFromTeacher, targetFileNameFromTeacher,revDataGroup.mReceiveStudentID);
			}
			break;	
			default:
				commonHandleMessage(msg);
				break;

			}	

		}
	};		
	/**
	 * Compares canonical paths so parent-directory segments and links are resolved first. With
	 * base b the prefix is b plus a separator: b/x.png passes, b/../x.png resolves outside and
	 * fails, and b itself fails because the target must be longer than the prefix.
	 */
	private static boolean isInsideDirectory(String baseDir, String path) throws IOException {
		String base = new File(baseDir).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.startsWith(prefix) && target.length() > prefix.length();
	}

	/**
	 * A missing file returns null. An existing list entry with the same path and length is reused
	 * and its delete flag cleared; otherwise a new RECEIVED content with the sender id is added to
	 * course info. Either way the left panel is updated.
	 */
	private ImsContentInfo  addReceivedContent(String filePath, String fileName, String senderId ){
		ImsContentInfo localContent = null;
		File file = new File( filePath );
		if ( !file.exists() ){
			MLog.e("Not found file, path:"+filePath+", name:"+fileName);
		}else{
			localContent = mGroupLeftView.getContentInfo(filePath, (int)file.length());
			if (localContent == null ) {
				String LocalContentsID = ContentsUtils.getLocalContentId();
				localContent = new ImsContentInfo( LocalContentsID, fileName, filePath, FileUtil.getFileSize(filePath), true, 1 );
				localContent.setCategoryType(ImsContentInfo.RECEIVED);
				localContent.setSenderId(senderId);

				mCoreClientMgr.getClientCourseInfo().addContentInfo(localContent);
			} else {
				localContent.setDelete(false);
			}
			mGroupLeftView.setUpdateContentInfo(localContent);		
		}
		return localContent;
	}
	
	/**
	 * Like addReceivedContent but never touches course info: the two view-state files and the
	 * content sync zip in the contents directory are skipped by case-insensitive path comparison,
	 * and new entries get the localized teachers label as sender.
	 */
	private ImsContentInfo  addReceivedContentExceptForCourseInfo(String filePath, String fileName, String senderId){
		ImsContentInfo localContent = null;
		File file = new File( filePath );
		
		if ( !file.exists() ){
			MLog.e("Not found file, path:"+filePath+", name:"+fileName);
		}else{
	        String loadSAMMFilePath = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH + File.separator + "contentViewFile.ams";
	        String loadSAMMFilePathStandAlone = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH + File.separator + "whiteboardViewFile.ams";

			// view state and content sync files are not added to the content list
			if(filePath.equalsIgnoreCase(loadSAMMFilePath) ||  filePath.equalsIgnoreCase( loadSAMMFilePathStandAlone )){
				return localContent;
			}else{
				String contentZip = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH + File.separator + ".ContentSync.zip";
				if(filePath.equalsIgnoreCase(contentZip))
					return localContent;
			}	
			localContent = mGroupLeftView.getContentInfo(filePath, (int)file.length());
			if (localContent == null ) {
				String LocalContentsID = ContentsUtils.getLocalContentId();
				localContent = new ImsContentInfo( LocalContentsID, fileName, filePath, FileUtil.getFileSize(filePath), true, 1 );
				localContent.setCategoryType(ImsContentInfo.RECEIVED);
				localContent.setSenderId(this.getResources().getString(R.string.recipient_teachers));				
			} else {
				localContent.setDelete(false);
			}
			mGroupLeftView.setUpdateContentInfo(localContent);		
		}
		return localContent;
	}

	@Override
	public boolean onHover(View v, MotionEvent event) { 
		// Hover is ignored when the fragment is not added or hover is disabled; the event is never
		// consumed.
		if(!super.isAdded() || !mHoverEnabled) return false;
		switch(v.getId()) {
		case R.id.ims_student_lesson_fragment_actionbar_note_item_layout:
			String msg = this.getResources().getString(R.string.i_note_status);
			if(event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
				int xOffset = 0;
				int yOffset = 0;
				try {
					Rect r = new Rect();
					v.getGlobalVisibleRect(r);
					Display display = ((WindowManager)v.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
					// Same right-anchored x offset as onLongClick; the y offset is the view's
					// height, so the tooltip sits just below a bar at the top of the screen.
					xOffset = display.getWidth()-r.right+(r.right - r.left)/2;   
					yOffset = r.bottom - r.top ;
				} catch(Exception e) {
					MLog.e(TAG, e);
				}
				// The tooltip is only built on SDK levels above 13, so on older levels hover-exit
				// finds nothing to cancel.
				if(Build.VERSION.SDK_INT > 13)	{
					mActionbarNoteItemToast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
					mActionbarNoteItemToast.setGravity(Gravity.TOP | Gravity.RIGHT, xOffset , yOffset + 2);
					mActionbarNoteItemToast.setMargin(0f, 0f);
					mActionbarNoteItemToast.getView().setBackgroundResource(R.drawable.hover_tooltip_bg_w);				
					mActionbarNoteItemToast.show();
				}
			}else if (event.getAction() == MotionEvent.ACTION_HOVER_MOVE) {
			}else if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
				if(mActionbarNoteItemToast != null) {
					mActionbarNoteItemToast.cancel();
					mActionbarNoteItemToast = null;
				}
			}
			break;
		}
		return false;
	}
	
	///////////////////////////////////////////////////////
	// Activity attach
	///////////////////////////////////////////////////////

	public interface OnFragmentInteractionListener {
		public void onFragmentInteraction(Uri uri);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host must be a GroupActivityMain; any other activity fails here with a
			// ClassCastException naming the activity.
			fragEvents = (GroupActivityMain)activity;
		} catch(ClassCastException e) {
			throw new ClassCastException(activity.toString()+" must implement IFragmentEventManager Interface");
		}
	}
	
	public void receiveAssignMemberInfo(GroupActivityStudentInfo gasiObject){
		// The member's image id is parsed with Integer.parseInt, so a non-numeric value throws
		// NumberFormatException before the canvas is updated.
		if(mGroupLeftView!=null)
			mGroupLeftView.setAssignData(gasiObject.getMemberId(), Integer.parseInt(gasiObject.getImageId()));
		if(mLargeCanvasView != null)
			mLargeCanvasView.receiveAssignNumber(gasiObject);
	}

	public FlexableToolbar getLargeCanvasToolbar() {
		// Returns null when there is no canvas or the canvas has no toolbar.
		FlexableToolbar largeCanvasToolbar = null;
		if( mLargeCanvasView != null) {
			if(mLargeCanvasView.mLargeCanvasToolBar != null) {
				largeCanvasToolbar = mLargeCanvasView.mLargeCanvasToolBar;
			}
		}
		return largeCanvasToolbar;
	}
	
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";

    private OnFragmentInteractionListener mListener;
	
}
