/*
 * Runs the student-group editor screen: an ungrouped-student list fragment and an editable group
 * table fragment are shown side by side and filled either with the class manager's current groups
 * or with randomly built ones. onCreate attaches both fragments and queues an init message;
 * initData then picks the group settings, loads the ungrouped students asynchronously and,
 * depending on the edit mode, hands lists to the fragments or runs startRandom. The menu actions,
 * the class-manager observer and the server callback share the group and student lists, the
 * settings object and the save progress dialog. The class manager's group-edit flag is claimed in
 * onCreate and released in onDestroy.
 */
package com.sec.android.app.b2b.edu.smartschool.monitor.students.editgroup;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.ClassMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IGroupActiveObserver;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IServerClassMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsGroupInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif.IImsRequestResult;
import com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif.IImsServerInterface;
import com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif.ImsResponseObject;
import com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif.LmsInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif.dataobj.RequestGroups;
import com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif.dataobj.RequestObject;
import com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif.dataobj.RequestStudents;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.basic.BasicDialog;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.basic.CustomProgressDialog;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.app.b2b.edu.smartschool.widget.view.SchoolLogoImage;
import com.sec.android.app.imsutils.MLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Edit mode 0 starts from the existing groups and the ungrouped students; edit mode 2 builds
 * random groups. The reset dialog can switch between them at runtime.
 */
public class StudentsGroupEditorActivity extends Activity {

	//for dialog result
	private static final int DIALOG_RESULT_NEW_GROUP	= 200;

	//For SaveToServer
	private static final String SAVETOSERVER_TAG = "IMS_SAVETOSERVER_TAG";

	//temp flag.
    //[start] 1Depth : Init Editor Data.
	private final boolean INIT_EDITOR_IS_GROUP_VIEW_EDITABLE	= true;
	/**
	 * These defaults feed the GroupSettingData built in initData when neither the intent nor the
	 * reset dialog supplies one.
	 */
	private static final int INIT_EDITOR_GROUP_EDIT_MODE = 0;
	private static final int INIT_EDITOR_GROUP_VIEW_WIDTH_COUNT	= 2;
	private static final int INIT_EDITOR_TABLE_WIDTH_COUNT	= 2;
	//[end] 1Depth : Init Editor Data.

	private static int INIT_EDITOR_BACKGROUND_MEMBER_COUNT = 4;

	//[start] 1Depth : Etc.
	//random grouping source: ungrouped students or the whole course
	private final static int EDIT_GROUP_MODE = 0;
	/**
	 * Selects mStudentList (the whole course) as the random-grouping source; EDIT_GROUP_MODE
	 * selects mUnGroupArrayList instead.
	 */
	private final static int RESET_GROUP_MODE = 1;
	
	private static class TimeTable {

		public static final int UNGROUP_LIST = 0;
		public static final int GROUPVIEW_TABLE = 1;

		public static List<Integer> gContentViewIDs = new ArrayList<Integer>();

		static {
			gContentViewIDs.add(UNGROUP_LIST);
			gContentViewIDs.add(GROUPVIEW_TABLE);
		};

		//Handler MSG List
		public static final int HANDLER_INIT_EDITOR_DATA = 0;

		/**
		 * Sent with a 500 ms delay after random grouping, so the table is filled and faded in on a
		 * later pass of the message loop.
		 */
		public static final int HANDLER_SHOW_GROUP_TABLE = 10;

	};

	private final String TAG							= StudentsGroupEditorActivity.class.getSimpleName();
	private Context mContext							= null;
	private UnGroupEditListFragment mUnGroupEditListFragment	= null;
	private GroupViewEditTableFragment mGroupViewEditTableFragment 		= null;
	private FrameLayout mStudentGroupEditActivityLayout 				= null;
	private ProgressBar mStudentGroupProgressBar 						= null;
	
	/**
	 * Interface views onto the two fragments above; both are set in the constructor, so they are
	 * non-null by the time onCreate runs.
	 */
	private IUnGroupEditList mUnGroupList				= null;
	private IGroupViewEditTable mGroupViewTable		= null;
	/**
	 * Shared by the apply action and the save-to-server action; whichever callback completes
	 * dismisses it and sets it back to null.
	 */
	private CustomProgressDialog mSaveProgressDlg	= null;

	private GroupSettingData mGroupSettingData			= null;
	/**
	 * Starts as the class manager's cloned group list; startRandom clears it and refills it with
	 * the generated groups.
	 */
	private List<ImsGroupInfo> mGroupArrayList			= null;
	private List<ImsStudentInfo> mUnGroupArrayList		= null;
	private Bundle mBundle												= null;
	private ImsCoreServerMgr mCoreMgr								= null;
	/**
	 * Every student of the course, set in onCreate only when no remote group edit is running; the
	 * reset shuffle reorders it in place.
	 */
	private ArrayList<ImsStudentInfo> mStudentList					= null;

	/**
	 * Created with no looper argument, so it posts to the thread that constructs the activity; the
	 * observer and apply callbacks use it to reach that thread.
	 */
	private Handler mUpdateHandler = new Handler();
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
				
			case TimeTable.HANDLER_INIT_EDITOR_DATA :
				// A null argument makes initData read the settings from the launching intent.
				initData(null);
				break;

			case TimeTable.HANDLER_SHOW_GROUP_TABLE:
				// The groups built by startRandom reach the table only here, after the delay,
				// followed by the fade-in of the content.
				mGroupViewTable.setStudentsGroupData(mGroupArrayList);
				setVisibleLayout(true);
				break;
			default:
				break;
			}
		}
	};
	
	//[code][start] for SaveToServer
	private IImsRequestResult mImsRequestResult = new IImsRequestResult() {
		// Replies to requests without the save-to-server tag are only logged. For tagged replies
		// the progress dialog is closed first, and a result code of 200 selects the saved toast;
		// any other code or a null response shows the upload-failure toast.
		public void updateResult(int command, ImsResponseObject responseObject, Object tag) {

			String revTag = (String)tag;
			if (revTag == null) {
				return;
			}

			if (true == (revTag.compareTo(SAVETOSERVER_TAG)==0)) {
				MLog.i ( "[IImsRequestResult] Receive IMS Save to Server Callback..!! " );
				MLog.i ( " - command : " + command + ", responseObject : " + responseObject );

				if (mSaveProgressDlg != null) {
					mSaveProgressDlg.dismiss();
					mSaveProgressDlg = null;
				}

				String toastMsg;
				if (responseObject != null) {
					MLog.i ( " - ResultCode : " + responseObject.getResultCode() );
					if(responseObject.getResultCode() == 200) {
						toastMsg = mContext.getResources().getString(R.string.i_saved);
						List<RequestGroups> groups = responseObject.getCourseGroups();
						for (RequestGroups group : groups){
							int newGroupId = group.getGroupId();
						}
					} else {
						toastMsg = mContext.getResources().getString(R.string.i_info_content_upload_fail);
					}
				} else {
					toastMsg = mContext.getResources().getString(R.string.i_info_content_upload_fail);
				}

				ImsToast.show(mContext, toastMsg, Toast.LENGTH_SHORT);
			} else {
				MLog.d( "[IImsRequestResult] Invalid TAG..!! " );
			}
		}
	}; //[code][end] for SaveToServer

	//GroupViewEditTableFragmentCntrl Interface
	private IGroupViewEditTableController mIGroupViewEditTableController = new IGroupViewEditTableController() {

		// When the table deletes a group, its members are returned to the ungrouped list so they
		// can be assigned again.
		public void deletedStudentGroup(List<ImsStudentInfo> deletedGroupStudentInfoData) {
			if(mUnGroupList != null) {
				mUnGroupList.addUnGroupStudentInfoData(deletedGroupStudentInfoData);
			}
		}

	};

	private IGroupActiveObserver mIGroupActiveObserver = new IGroupActiveObserver() {
		
		public void onStarting() {
		}
		
		public void onStarted() {
		}
		
		public void onStopped() {
		}
		
		// Only an enabled notification acts: the toast, the cancelled result and finish run on
		// mUpdateHandler's thread, with any exception logged rather than thrown.
		public void onRemoteGroupEditEnabled(boolean isEnabled) {
			final boolean enabled = isEnabled;

			mUpdateHandler.post(new Runnable() {

				public void run() {
					try{
						if (enabled){
							ImsToast.show(getApplicationContext(), R.string.i_group_edit_already_running, Toast.LENGTH_SHORT);
							setResult(Activity.RESULT_CANCELED);
							finish();
							fadeoutActivity();
						}
					} catch (Exception e) {
						MLog.e( e );
					}

				}
			});
		}
	};

	/**
	 * Fragments are built in the constructor, before onCreate, so attachFragment and initData can
	 * use them right away.
	 */
	public StudentsGroupEditorActivity() {
		createFragment();
	}

	/**
	 * The table's controller is this activity's listener, which is how students of a deleted group
	 * move back into the ungrouped list.
	 */
	private void createFragment() {
		mGroupViewEditTableFragment = new GroupViewEditTableFragment(this);
		mGroupViewTable = (IGroupViewEditTable) mGroupViewEditTableFragment;
		mGroupViewTable.setGroupViewEditTableController(mIGroupViewEditTableController);

		mUnGroupEditListFragment = new UnGroupEditListFragment(this);
		mUnGroupList = (IUnGroupEditList) mUnGroupEditListFragment;

	}
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		mContext = getApplicationContext();

		mCoreMgr = ImsCoreServerMgr.getInstance(this);
		
		setContentView(R.layout.ims_t_students_group_editor); //setContentView

		mStudentGroupEditActivityLayout = (FrameLayout) findViewById(R.id.i_students_group_edit_layout);
		mStudentGroupProgressBar = (ProgressBar) findViewById(R.id.i_students_group_edit_progress);

		setVisibleLayout(false);
		
		makeActionBar();

		//Fragment UI
		attachFragment();

		//add Handler
		mHandler.sendEmptyMessage(TimeTable.HANDLER_INIT_EDITOR_DATA);
		
		// The init message queued above runs only after onCreate returns, so mStudentList assigned
		// below is already set when initData and startRandom run. If another group edit is active,
		// the screen closes at once with RESULT_CANCELED.
		if(mCoreMgr.getClassMgr().isRemoteGroupEditEndabled() == true ){
			ImsToast.show(getApplicationContext(), R.string.i_group_edit_already_running, Toast.LENGTH_SHORT);
			setResult(Activity.RESULT_CANCELED);
			finish();
			fadeoutActivity();
		}else{
			// Claims the group-edit flag (released in onDestroy) and registers the observer so a
			// later remote edit can close this screen.
			mCoreMgr.getClassMgr().requestGroupEditEnabledSync(true);
			mCoreMgr.getClassMgr().registryGroupActiveObserver(mIGroupActiveObserver);
			mStudentList =  mCoreMgr.getCourseStudentsList();
		}
	}
	/**
	 * With true, the content fades in and the progress bar is hidden when the animation ends; if
	 * the animation cannot be loaded, the content stays invisible with the progress bar shown.
	 */
	private void setVisibleLayout(boolean show){
		if(show){
			Animation anim = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in);
			if( anim != null){
				anim.setAnimationListener(new Animation.AnimationListener(){

					public void onAnimationEnd(Animation animation) {
						mStudentGroupEditActivityLayout.setVisibility(View.VISIBLE);
						mStudentGroupProgressBar.setVisibility(View.GONE);
					}
					public void onAnimationRepeat(Animation animation) {}
					public void onAnimationStart(Animation animation) {}
				});
				mStudentGroupEditActivityLayout.startAnimation(anim);
			}else{
				mStudentGroupEditActivityLayout.setVisibility(View.INVISIBLE);
				mStudentGroupProgressBar.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * The built-in title is turned off and replaced by a custom TextView so the title can use
	 * ImsActionBarTitleStyle; setTitle still sets the activity title text.
	 */
	private void makeActionBar(){
		//icon
		ActionBar bar = getActionBar();
		bar.setLogo(SchoolLogoImage.getLogoImage());
	    bar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_bg));
		bar.setDisplayShowHomeEnabled(true);
	    bar.setDisplayHomeAsUpEnabled(true);
	    
	    //text
	    bar.setDisplayShowTitleEnabled(false);
	    bar.setDisplayShowCustomEnabled(true);
	    
	    TextView appTitle = new TextView(this);
	    appTitle.setText(R.string.actionbar_title_edit_group);
	    setTitle(R.string.actionbar_title_edit_group);
	    appTitle.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	    appTitle.setGravity(Gravity.CENTER_VERTICAL);
	    appTitle.setTextAppearance(getApplicationContext(), R.style.ImsActionBarTitleStyle);
	    bar.setCustomView(appTitle);
	}
	
	/**
	 * Any earlier attachment of either fragment is removed before both are added, the list to the
	 * left pane and the table to the editable pane. Exceptions from the transaction are caught and
	 * ignored.
	 */
	private void attachFragment() {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);

		try {
			if (mUnGroupEditListFragment.isAdded()) {
				ft.remove(mUnGroupEditListFragment);
	        }
			if (mGroupViewEditTableFragment.isAdded()) {
				ft.remove(mGroupViewEditTableFragment);
	        }

			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			ft.add(R.id.i_t_students_edit_left, mUnGroupEditListFragment); //must be added
			ft.add(R.id.i_t_students_editable, mGroupViewEditTableFragment);
			// onBackPressed is overridden to finish the activity, so back does not pop this
			// transaction.
			ft.addToBackStack(null);
			ft.commit();
		} catch (Exception e) {
		}
	}


	/**
	 * A null argument means first load, with settings taken from the intent extra
	 * "group_setting_data"; a non-null argument comes from the reset dialog. Settings are handed
	 * to the table before any group data, and the ungrouped students arrive later through an
	 * asynchronous callback.
	 */
	private void initData(GroupSettingData groupSettings) {
		
		if(groupSettings == null){
			mBundle = getIntent().getExtras();
			if (mBundle == null) {
	
				mGroupSettingData = null;
	
			} else {
				mGroupSettingData = mBundle.getParcelable("group_setting_data");
				if (mGroupSettingData != null) {
					// Overwrites the static default so that later fallback settings reuse the
					// member count last received.
					INIT_EDITOR_BACKGROUND_MEMBER_COUNT = mGroupSettingData.getInitBackgroundMembercount();
				}
			}
		}else {
			mGroupSettingData = groupSettings;
			INIT_EDITOR_BACKGROUND_MEMBER_COUNT = mGroupSettingData.getInitBackgroundMembercount();
		}


		// Without settings from either source, a default set is built with edit mode 0 and the
		// constant widths and member count.
		if(mGroupSettingData == null){
			//make initial
			mGroupSettingData = new GroupSettingData()
			.withisGroupViewEditable(INIT_EDITOR_IS_GROUP_VIEW_EDITABLE)
			.withGroupEditMode(INIT_EDITOR_GROUP_EDIT_MODE)
			.withInitBackgroundMemberCount(INIT_EDITOR_BACKGROUND_MEMBER_COUNT)
			.withInitGroupTableWidthCount(INIT_EDITOR_TABLE_WIDTH_COUNT)
			.withInitGroupViewWidthCount(INIT_EDITOR_GROUP_VIEW_WIDTH_COUNT);
		}

		mGroupViewTable.setGroupSettingData(mGroupSettingData);

		IServerClassMgr classMgr = mCoreMgr.getClassMgr();

		// edit mode 2: random reset of the groups
		mGroupArrayList = classMgr.getCloneGroupDataList();
		// In random mode an empty list is needed because startRandom clears and refills it.
		if(mGroupArrayList == null && mGroupSettingData.getGroupEditMode()==2){
			mGroupArrayList = new ArrayList<ImsGroupInfo>();
		}

		mUnGroupArrayList = new ArrayList<ImsStudentInfo>();

		// Whether the result is fresh or a reset, the list contents are replaced, then the rest
		// runs on mHandler so fragment updates happen on its thread.
		classMgr.getStudentListNotInGroup(new ClassMgr.IStudentListNotInGroup() {
			public void onResult(int taskId, boolean isSuccess, List<ImsStudentInfo> studentList) {

				// A null list leaves mUnGroupArrayList empty and the content hidden behind the
				// progress bar.
				if (studentList == null){
					return;
				}
	            mUnGroupArrayList.clear();
	            mUnGroupArrayList.addAll(studentList);
	            mHandler.post(new Runnable() {
					
					public void run() {
						// Random mode: a first load draws only from ungrouped students, while a
						// reset from the dialog regroups the whole course.
						if(mGroupSettingData.getGroupEditMode()==2){
							if(groupSettings == null){
								startRandom(mGroupSettingData.getInitBackgroundMembercount() , EDIT_GROUP_MODE);
							}else {
								startRandom(mGroupSettingData.getInitBackgroundMembercount() , RESET_GROUP_MODE);
							}
							// The table is shown 500 ms later through HANDLER_SHOW_GROUP_TABLE
							// rather than directly.
							mHandler.sendEmptyMessageDelayed(TimeTable.HANDLER_SHOW_GROUP_TABLE, 500);
						}
						else{
							// On a reset, onActivityResult has already refilled the ungrouped
							// list, so it is only set here on first load.
							if(groupSettings == null){
								mUnGroupList.setUnGroupStudentInfoData(mUnGroupArrayList);

							}
							setVisibleLayout(true);
						}
						
					}
				});
			}
		});
		// edit mode 0: new group
		if(mGroupSettingData.getGroupEditMode()==0){
			// At this point mUnGroupArrayList may still be empty; on first load the callback fills
			// it and passes it to the list again.
			MLog.d("NEW_GROUP");
			if(groupSettings==null){
				mGroupViewTable.setStudentsGroupData(mGroupArrayList);
				mUnGroupList.setUnGroupStudentInfoData(mUnGroupArrayList);
			}

		}


	}

	/**
	 * Exceptions while unregistering or releasing the edit flag are logged so teardown completes.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try{
			mCoreMgr.getClassMgr().unregistryGroupActiveObserver(mIGroupActiveObserver);
			mCoreMgr.getClassMgr().requestGroupEditEnabledSync(false);
		}
		catch(Exception e){
			MLog.e(e);
		}
	}

	/**
	 * Ceiling division of the ungrouped count by the group size: 10 students with 4 per group
	 * gives (10 + 3) / 4 = 3 groups. A size of zero returns 0 instead of dividing by zero.
	 */
	public int getNewGroupCount(int initMembercount){

		if(mUnGroupArrayList == null || initMembercount == 0 ) return 0;

		return (mUnGroupArrayList.size() + (initMembercount-1)) / initMembercount;
	}
	
	/**
	 * Same ceiling division over the whole course: 25 students with 4 per group gives (25 + 3) / 4
	 * = 7 groups.
	 */
	public int getResetGroupCount(int initMembercount){

		if(mStudentList == null || initMembercount == 0 ) return 0;

		return (mStudentList.size() + (initMembercount-1)) / initMembercount;
	}

	/**
	 * Clears the group list, shuffles the chosen source, then cuts it into consecutive slices of
	 * initMembercount. With 10 students and 4 per group the groups get 4, 4 and 2 members. The
	 * first member of each group is marked leader and the rest are not, which changes the flags on
	 * the student objects in the source list.
	 */
	public void startRandom(int initMembercount , int i){

		mGroupArrayList.clear();
		if(i==RESET_GROUP_MODE){
			shuffleResetListForRandom();
		}else{
			shuffleListForRandom();
		}
		int groupCount;

		if(i==RESET_GROUP_MODE){
			groupCount = getResetGroupCount(initMembercount);
		}else{
			groupCount = getNewGroupCount(initMembercount);
		}
		int index = 0;
		for(int count = 0; count < groupCount; count++){

			// Ids are "1000", "1001" and so on, and names are the group label followed by 1, 2,
			// and so on, numbered by position.
			String groupID = Integer.toString(count + 1000);	//group id default value. editGroupCout value..
			String groupName = getResources().getString(R.string.group_group) + " " + (count + 1);

			ImsGroupInfo randomGroup = new ImsGroupInfo(groupID , groupName);

			List<ImsStudentInfo> groupMemberList = new ArrayList<ImsStudentInfo>();
			for(int memberIdx = 0; memberIdx < initMembercount; memberIdx++){
			

				if(i==RESET_GROUP_MODE){

					// Stops filling the last group early when the source runs out, which makes the
					// final group smaller.
					if(index >= mStudentList.size()) break;

				}else{
					if(index >= mUnGroupArrayList.size()) break;
				}

				ImsStudentInfo groupMember;
				if(i==RESET_GROUP_MODE){
					groupMember = mStudentList.get(index++);
				}else{
					groupMember = mUnGroupArrayList.get(index++);
				}

				// Leader flags are rewritten on every member, so a student who led a group in an
				// earlier run is reset if now placed elsewhere.
				if(memberIdx==0){
					groupMember.setLeader(true); //leader : false <-> true
				}else {
					groupMember.setLeader(false); //leader : false <-> true
				}
				
				groupMemberList.add(groupMember);
			}

			randomGroup.setStudentList(groupMemberList);
			mGroupArrayList.add(randomGroup);
		}
	}

	//for random
	private void shuffleListForRandom(){

		// Each pass picks a random index in the not-yet-moved prefix, removes that student and
		// appends it, then shrinks the prefix by one. With 3 students this takes two passes. Lists
		// of size 0 or 1 are left unchanged.
		int poolSize = mUnGroupArrayList.size();
		ImsStudentInfo iSelected;
		Random randomGenerator = new Random();
		int randomPos;
		while(poolSize > 1){
			randomPos = randomGenerator.nextInt(poolSize);
			iSelected = mUnGroupArrayList.get(randomPos);
			mUnGroupArrayList.remove(iSelected);
			mUnGroupArrayList.add(iSelected);
			poolSize--;
		}
	}

	private void shuffleResetListForRandom(){

		// Same shuffle on the whole course list; the new order persists in mStudentList, including
		// when a later mode-0 reset puts it back into the ungrouped list.
		int poolSize = mStudentList.size();
		ImsStudentInfo iSelected;
		Random randomGenerator = new Random();
		int randomPos;
		while(poolSize > 1){
			randomPos = randomGenerator.nextInt(poolSize);
			iSelected = mStudentList.get(randomPos);
			mStudentList.remove(iSelected);
			mStudentList.add(iSelected);
			poolSize--;
		}
	}



	//OptionsMenu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The save-to-server item stays visible only for a regular lecture.
		getMenuInflater().inflate(R.menu.students_group_editor_menu, menu);
		
		boolean b = ImsCoreServerMgr.getInstance(mContext).isRegularLecture();
		if (b == false) {
			MenuItem menuItem = menu.findItem(R.id.students_group_editor_menu_savetoserver);
			menuItem.setVisible(false);
		}
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * The home button finishes without calling setResult, so the caller receives the activity's
	 * default cancelled result.
	 */
	@Override
	public boolean onOptionsItemSelected (MenuItem item)
	{
		switch (item.getItemId())
		{
		case android.R.id.home:
			finish();
			break;

		case R.id.students_group_editor_menu_cancel:

			actionMenu_CancelEditGroup();

			break;

		case R.id.students_group_editor_menu_savetoserver:
			actionMenu_SaveToServer();

			break;

		case R.id.students_group_editor_menu_reset:
			//show dialog for the input group count.
			actionMenu_ResetEditGroup();

			break;

		case R.id.students_group_editor_menu_apply:
			actionMenu_EditGroupApply();
			break;

		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Hands the table's groups to the class manager. A false return fails at once with
	 * RESULT_CANCELED; otherwise a progress dialog shows until a callback, 500 ms after it fires,
	 * sets the result, closes the dialog and finishes. On success a toast warns if students were
	 * left unassigned.
	 */
	private void actionMenu_EditGroupApply()
	{
		List<ImsGroupInfo> grouped = mGroupViewEditTableFragment.getStudentsGroupData();

		IServerClassMgr classMgr = ImsCoreServerMgr.getInstance(mContext).getClassMgr();

		boolean bRtn = classMgr.applyChangeGroupData( grouped, new ClassMgr.IChangeGroupResultCallback() {
			public void onSuccess() {
				MLog.e("ChangeGroupData onSuccess ");
				mUpdateHandler.postDelayed(new Runnable() {
					public void run() {
						Intent sendedIntent = getIntent();
						setResult(RESULT_OK, sendedIntent);
						if (mSaveProgressDlg != null) {
							mSaveProgressDlg.dismiss();
							mSaveProgressDlg = null;
						}
						
						if(mUnGroupEditListFragment.isExistUngroupMember()){
							ImsToast.show(getApplicationContext(), R.string.i_info_edit_group_exist_not_assign_member, Toast.LENGTH_SHORT);
						}

						finish();
						fadeoutActivity();
					}
				}, 500);
			}

			public void onError() {
				MLog.e("ChangeGroupData onError ");
				mUpdateHandler.postDelayed(new Runnable() {
					public void run() {
						Intent sendedIntent = getIntent();
						setResult(RESULT_CANCELED, sendedIntent);
						if (mSaveProgressDlg != null) {
							mSaveProgressDlg.dismiss();
							mSaveProgressDlg = null;
						}
						
						finish();
						fadeoutActivity();
						ImsToast.show(getApplicationContext(), R.string.i_error_failed_to_save, Toast.LENGTH_SHORT);
					}
				}, 500);
			}
		});

		if ( bRtn == false ){
			ImsToast.show(getApplicationContext(), R.string.i_error_failed_to_save, Toast.LENGTH_SHORT);
			setResult(Activity.RESULT_CANCELED);
			finish();
			fadeoutActivity();
		}else{
			mSaveProgressDlg = new CustomProgressDialog(this, R.style.Theme_IMS);
			mSaveProgressDlg.show(R.string.i_saving);
		}

	}
	
	/**
	 * Asks for confirmation; only the OK button discards the edit, with RESULT_CANCELED.
	 */
	private void actionMenu_CancelEditGroup()
	{
		final BasicDialog cancelDialog = new BasicDialog(this, R.layout.ims_dialog_cancel_edit_group);
		final Button bt = (Button)cancelDialog.findViewById(R.id.bt_ok);
		bt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				cancelDialog.dismiss();

				setResult(Activity.RESULT_CANCELED);
				finish();
				fadeoutActivity();
			}
		});

		final Button bt1 = (Button)cancelDialog.findViewById(R.id.bt_cancel);
		bt1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				cancelDialog.dismiss();
			}
		});

		
		cancelDialog.applyDimBehind(0.7f);
		cancelDialog.show();
	}
	/**
	 * Opens the group-setting dialog with the current settings; its answer comes back in
	 * onActivityResult under DIALOG_RESULT_NEW_GROUP.
	 */
	private void actionMenu_ResetEditGroup()
	{
		String createResetTitleTag = getResources().getString(R.string.i_group_setting_tag);
		String resetName = getString(R.string.group_reset_group_dialog);

		Bundle bundle = new Bundle();
		bundle.putString(createResetTitleTag, resetName);
		Intent intent = new Intent(this, GroupStudentNewGroupDialog.class);
		intent.putExtras(bundle);
		intent.putExtra("group_setting_data", mGroupSettingData);
		startActivityForResult(intent, DIALOG_RESULT_NEW_GROUP);
	}
	/**
	 * After confirmation, builds a group-creation request from the table and sends it to the LMS
	 * with SAVETOSERVER_TAG; the reply is handled by mImsRequestResult, which closes the progress
	 * dialog.
	 */
	private void actionMenu_SaveToServer() //[code] for SaveToServer
    {
    	final BasicDialog saveToServerDialog = new BasicDialog(this, R.layout.ims_dialog_common_okcancel); /// split dialog layout
    	
    	final TextView title = (TextView)saveToServerDialog.findViewById(R.id.ims_dialog_common_title);
    	title.setText(getResources().getString(R.string.ims_save_to_server));
    	
    	TextView contentText = (TextView)saveToServerDialog.findViewById(R.id.ims_dialog_common_content_text);
    	contentText.setText(getResources().getString(R.string.ims_info_dialog_savetoserver));
    	
    	final Button bt = (Button)saveToServerDialog.findViewById(R.id.ims_dialog_common_btn_cancel);
		bt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				saveToServerDialog.dismiss();
			}
		});

		final Button bt1 = (Button)saveToServerDialog.findViewById(R.id.ims_dialog_common_btn_ok);
		bt1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
		        IImsServerInterface mlmsInterface = LmsInterfaceManager.getInstance(mContext).getImsServerInterface();
		        if(mlmsInterface != null) {

		        	String sCourseID = ImsCoreServerMgr.getInstance(mContext).getServerCourseInfo().getCourseID();
		        	int iCourseID =  0;
		        	
		        	try {
			        	// A course id that is not an integer, or a student LMS id that is not one
			        	// inside makeRequestGroupCreate, throws here; the catch shows the
			        	// upload-failure toast and no request is sent.
			        	iCourseID = Integer.valueOf(sCourseID);
			        	
			    		final RequestObject requestGroupInfo = makeRequestGroupCreate(iCourseID);
			    		
			    		MLog.d("[actionMenu_SaveToServer] requestGroupInfo make complete!");
			            mlmsInterface.createGroups(sCourseID, requestGroupInfo, mImsRequestResult, SAVETOSERVER_TAG);
			            MLog.d("[actionMenu_SaveToServer] mlmsInterface createGroups complete!");
						
		        		// Shown after the request is issued; mImsRequestResult dismisses it when
		        		// the tagged reply arrives.
		        		mSaveProgressDlg = new CustomProgressDialog(StudentsGroupEditorActivity.this, R.style.Theme_IMS);
		        		mSaveProgressDlg.show(R.string.i_saving);
		        		
		        	} catch(Exception e) { 
		        		MLog.e("[actionMenu_SaveToServer] Occure Exception - sCourseID : " + sCourseID);
		        		e.printStackTrace();
		            	ImsToast.show(mContext, mContext.getResources().getString(R.string.i_info_content_upload_fail), Toast.LENGTH_SHORT);
		        	}
		        }
				
				// The confirmation dialog closes on every path, including when no server interface
				// is available.
				saveToServerDialog.dismiss();
			}
		});

		// to make window behind dim
    	WindowManager.LayoutParams lp = saveToServerDialog.getWindow().getAttributes();
    	// Dims the window behind the dialog and makes the dialog background transparent.
    	lp.dimAmount=0.7f;
    	lp.flags=WindowManager.LayoutParams.FLAG_DIM_BEHIND;
    	saveToServerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    	saveToServerDialog.getWindow().setAttributes(lp);
    	
		saveToServerDialog.show();

    } //[code] for SaveToServer
	
	/**
	 * Builds one RequestGroups per table group that has at least one member, each with group id -1
	 * and its students' login id, numeric LMS member id, name and leader flag.
	 */
	private RequestObject makeRequestGroupCreate(int iCourseID) {
        
		MLog.i("[makeRequestGroupCreate] courseId : " + iCourseID);
        
        List<ImsGroupInfo> editGroupInfo = mGroupViewEditTableFragment.getStudentsGroupData();
        
        RequestObject requestGroupCreate = new RequestObject();
        requestGroupCreate.setCourseId(iCourseID);
        List<RequestGroups> reqGroupList = new ArrayList<RequestGroups>();
        for (ImsGroupInfo iGroupData : editGroupInfo) { // GroupData
        	
        	List<ImsStudentInfo> groupMemberDataList = iGroupData.getGroupStudentList(true);
        	if (groupMemberDataList != null && groupMemberDataList.size() > 0) {
        		RequestGroups requestGroups = new RequestGroups();
        		requestGroups.setGroupName(iGroupData.getName());
        		// The student count sent is the configured members-per-group setting, not the
        		// number of students in this group.
        		requestGroups.setStudentCount(mGroupSettingData.getInitBackgroundMembercount());
        		requestGroups.setGroupId(-1);
				MLog.i("   [Group] courseId : " + iCourseID);
        		MLog.i("   [Group] name : " + iGroupData.getName());
        		MLog.i("   [Group] StudentCount : " + mGroupSettingData.getInitBackgroundMembercount());
        		
		        List<RequestStudents> reqStudentList = new ArrayList<RequestStudents>();
		        for (ImsStudentInfo iMemberData : groupMemberDataList) { // Student
		        	RequestStudents requestStudents = new RequestStudents();
		        	requestStudents.setLoginrId(iMemberData.getID()); // ID is student ID
		        	requestStudents.setMemberId(Integer.valueOf(iMemberData.getLmsId()));
		        	requestStudents.setName(iMemberData.getName());
		        	requestStudents.setLeader(iMemberData.isLeader());
		        	reqStudentList.add(requestStudents);

					MLog.i("      [Student] Student ID : " + iMemberData.getLmsId());
					MLog.i("      [Student] isLeader : " + iMemberData.isLeader());        	
		        }
		        requestGroups.setCourseStudents(reqStudentList);

		        reqGroupList.add(requestGroups);
        	} else {
        		MLog.e("   [Group] courseId : " + iCourseID);
        		MLog.e("   [Group] name : " + iGroupData.getName());
        		MLog.e("   [Group] This group is not exist students!!");
        	}
        }
        requestGroupCreate.setGroups(reqGroupList);
		
		return requestGroupCreate;
	}
	


	/**
	 * Finishes directly instead of popping the fragment transaction added in attachFragment.
	 */
	@Override
	public void onBackPressed(){
		finish();
	}
	/**
	 * Only a RESULT_OK reply from the reset dialog is handled; the content is hidden while the new
	 * settings are applied on mHandler.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if(resultCode == Activity.RESULT_OK){
			switch (requestCode) {	
			case DIALOG_RESULT_NEW_GROUP:
				mBundle = data.getExtras();
					
					setVisibleLayout(false);
					mHandler.post(new Runnable() {
						
						public void run() {
							GroupSettingData groupSettingData = mBundle.getParcelable("group_setting_data");
							if(groupSettingData == null){
								Log.i(TAG, "Group Setting data is null");
							}else{

								// Mode 0 puts every course student back into the ungrouped list
								// and clears the table; mode 2 empties the ungrouped list and
								// clears the table, since startRandom will regroup the whole
								// course.
								if(groupSettingData.getGroupEditMode()==0){
									mUnGroupList.setUnGroupStudentInfoData(mStudentList);
									mGroupViewEditTableFragment.deleteAllGroupViews();
								}else if( 2 == groupSettingData.getGroupEditMode()){
									mUnGroupEditListFragment.removeAllUnGroupStudents();
									mGroupViewEditTableFragment.deleteAllGroupViews();
								}

								mUnGroupEditListFragment.refreshUnGroupStudentEditListData();

								// Passing the dialog's settings makes initData take the reset
								// branches: no list refill on first load and RESET_GROUP_MODE for
								// random grouping.
								initData(groupSettingData);
							}
						}
					});
				
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Called right after finish so the closing transition is a fade.
	 */
	private void fadeoutActivity(){
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
