/*
 * Hosts a student picker made of a navigation list fragment and a students fragment, which are
 * built in the constructor and attached into two frames of one layout. The fragments report back
 * through mHandler. sendMessageToView wraps a message as HANDLER_SENDMESSAGE, which forwards it to
 * the students fragment and redraws its action bar, and HANDLER_CONTENTS_ACTION_BAR_STATE retitles
 * the action bar. A HANDLER_SWITCH_CATEGORY message, queued on create, on a new intent and on a
 * configuration change, refreshes the navigation list and puts the students fragment into its wait
 * state. The chosen student ids go back to the caller as the Integer list extra "LIST".
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms;

import android.app.ActionBar;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.BaseDrawerActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.ViewInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.data.StudentsCategoriesObject;

import java.util.ArrayList;
import java.util.List;

public class StudentsActivity extends BaseDrawerActivity implements ViewInterfaceManager.IViewController,
		StudentsInterfaceManager.IStudentsController,
		StudentsInterfaceManager.IStudentsNavigationController,
		View.OnClickListener {

	/**
	 * These static fields outlive any one activity instance, so the last category written by
	 * setLastCategory is still there for getLastCategory after the screen is recreated.
	 */
	public static class Students {
		public static boolean isFirstEntry = true;
		public static int lastCategoryId = 0;
		public static int lastCategoryType = 0;
	}
	
	private final int HANDLER_SENDMESSAGE = 101;
	private final int HANDLER_SWITCH_CATEGORY = 102;
	private final int HANDLER_CONTENTS_ACTION_BAR_STATE = 103;
	
	private final int SHOW_KEYBOARD = 301;

	private Context mContext = null;

	/**
	 * Set only by setThemeByType when the launching TYPE extra is CourseDetail or CreateCourse.
	 * attachFragment then shows the navigation list's create-category option.
	 */
	private boolean isFromLMS = false;
	/**
	 * While true, the left action bar button restarts the activity instead of toggling the drawer.
	 * It is set by the search title state.
	 */
	private boolean isSearch = false;
	private boolean isEditMode = false;

	StudentsNavigationListFragment mStudentsFragmentNavigation;
	StudentsFragment mStudentsFragment;
	ViewInterfaceManager.INavigationView mNavigationView;

	/**
	 * The field initializer runs before the constructor body, so this handler already exists when
	 * createFragment hands it to both fragments.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case HANDLER_SWITCH_CATEGORY:
				StudentsActivity.this.initAction();
				break;
			case HANDLER_SENDMESSAGE:
				StudentsActivity.this.sendMessageToContentView(msg.arg1, (android.os.Message) msg.obj);
				StudentsActivity.this.redrawActionbar();
				break;
			case HANDLER_CONTENTS_ACTION_BAR_STATE:
				// arg2 selects the title state and arg1 carries the selected count. State 0 passes
				// a null object, and states 1 and 2 pass obj as a Boolean.
				switch( msg.arg2 ){
				case 0: // Contents is 1 depth
					StudentsActivity.this.setActionBarTitle(msg.arg1, msg.arg2, null);
					break;
				case 1:
				case 2:
					StudentsActivity.this.setActionBarTitle(msg.arg1, msg.arg2, (Boolean) msg.obj);
					break;
				}
				break;
			}
		}
	};

	/**
	 * The fragments are built once per instance here, before onCreate. onConfigurationChanged
	 * builds fresh ones.
	 */
	public StudentsActivity() {
		createFragment();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme has to be chosen before super.onCreate so that the window is created with it.
		setThemeByType();
		super.onCreate(savedInstanceState);
		android.util.DisplayMetrics metrics = new android.util.DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Only the 160 and 320 dpi densities go fullscreen. At 160 the mask also includes
		// FLAG_LAYOUT_IN_SCREEN, so that flag is cleared while FLAG_FULLSCREEN is set.
		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_DEFAULT:
			this.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			break;
		}

		setContentView(R.layout.lms_students_activity);
		
		mContext = getBaseContext();
		findLayout();
		attachFragment();		
		makeActionBar();
		
		// Posting instead of calling initAction queues the refresh behind the fragment commit made
		// in attachFragment, so the fragments are added first.
		android.os.Message mtmp = mHandler.obtainMessage( HANDLER_SWITCH_CATEGORY );
		mHandler.sendMessage(mtmp);

		setDrawerToActivity(this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so that the search restart in onClick relaunches with it.
		setIntent(intent);
		
		android.os.Message mtmp = mHandler.obtainMessage( HANDLER_SWITCH_CATEGORY );
		mHandler.sendMessage(mtmp);
	}

	/**
	 * With no intent or no extras, no theme is set here and isFromLMS stays false. For example,
	 * TYPE "createcourse" matches case-insensitively and gives the plain theme, while any other
	 * TYPE gives the drawer theme.
	 */
	private void setThemeByType() {
		Intent intent = getIntent();

		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				String type = bundle.getString("TYPE");
				if("CourseDetail".equalsIgnoreCase(type) || "CreateCourse".equalsIgnoreCase(type)){
					setTheme(R.style.SamsungSchoolTheme);
					isFromLMS = true;
				}else
					setTheme(R.style.SamsungSchoolTheme_WithDrawer);
			}
		}
	}
	
	private void makeActionBar(){
		
			setActionBarButton(R.drawable.tw_ic_ab_drawer, mContext.getResources().getString( R.string.actionbar_popup_title_add_students), this);
			
		setTitle( mContext.getResources().getString( R.string.actionbar_popup_title_add_students ) );
		
	}

	private void findLayout() {

	}

	/**
	 * Both fragments get mHandler and this activity as their controller. mNavigationView is the
	 * same navigation fragment seen through INavigationView.
	 */
	private void createFragment(){
		mStudentsFragmentNavigation = new StudentsNavigationListFragment(this);
		mStudentsFragmentNavigation.setParentHandler(mHandler);
		mNavigationView = mStudentsFragmentNavigation;
		mNavigationView.setViewController(this);
		mStudentsFragmentNavigation.setStudentsNavigationController(this);

		mStudentsFragment = new StudentsFragment(this);
		mStudentsFragment.setParentHandler(mHandler);
		mStudentsFragment.setStudentsController(this);
	}
	

	/**
	 * Removes any instances already added, then adds both. Putting the transaction on the back
	 * stack lets onConfigurationChanged pop it. A failure is printed and swallowed, and the
	 * create-category step below still runs.
	 */
	private void attachFragment() {

		FragmentTransaction ft = getFragmentManager().beginTransaction();
		
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);

		try {
			if (mStudentsFragmentNavigation.isAdded()) {
				ft.remove(mStudentsFragmentNavigation);
			}
			
			if(mStudentsFragment.isAdded()){
				ft.remove(mStudentsFragment);
			}
			
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

			ft.add(R.id.students_frame_navigation, mStudentsFragmentNavigation);
			ft.add(R.id.students_frame_generalinfo, mStudentsFragment);
			ft.addToBackStack(null);
			ft.commitAllowingStateLoss();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(isFromLMS)
			mStudentsFragmentNavigation.setCreateCategoryVisiblity(isFromLMS);
	}
	

	/**
	 * The navigation list gets a refresh, while the students fragment only gets a wait message.
	 */
	private void initAction(){
		android.os.Message thisMsg = mHandler.obtainMessage( ViewInterfaceManager.VIEW_HANDLER_REFRESH );
		mNavigationView.sendCMDMessage(thisMsg);

		 android.os.Message thisMsg2 = mHandler.obtainMessage( ViewInterfaceManager.VIEW_HANDLER_WAIT );
		 mStudentsFragment.sendHandlerMessage(thisMsg2);
	}

	/**
	 * viewID is ignored, so every message goes to the students fragment.
	 */
	private void sendMessageToContentView(int viewID, android.os.Message msg) {
		mStudentsFragment.sendHandlerMessage(msg);
	}

	private void redrawActionbar() {
		mStudentsFragment.redrawActionbar( false );
		mStudentsFragment.redrawActionbar( true );
	}
	
	/**
	 * For state 0, a count of 3 fills students_select_students with 3 and parses it as HTML into
	 * plain text, while a count of 0 falls back to the add-students title. States other than 0, 1
	 * and 2 only reset the navigation mode.
	 */
	private void setActionBarTitle( int _count , int _state , Object _obj ) {
		
		ActionBar actionBar = getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		
		if( _state == 0 ){
	 		// 0.학생 선택시
			
			String tmp = "";
			if( _count > 0 ){
				String infoMsg = mContext.getResources().getString( R.string.students_select_students );
				CharSequence styledMsg = Html.fromHtml(String.format(infoMsg, _count));
				tmp = styledMsg.toString();
			}else{
				String infoMsg = mContext.getResources().getString( R.string.actionbar_popup_title_add_students );
				tmp = infoMsg;
			}

				setActionBarButton(R.drawable.tw_ic_ab_back, tmp, this);
			
			setTitle( tmp );
		}
		else if( _state == 1 ){
			// State 1 requires a non-null Boolean in _obj, because unboxing null here would throw.
			boolean isEditMode = (Boolean) _obj;
			if( isEditMode == true ){
				setActionBarButton(R.drawable.tw_ic_ab_back, mContext.getResources().getString( R.string.students_edit_category ), this);
				setTitle(  mContext.getResources().getString( R.string.students_edit_category ) );
			}else{
				
				actionBar.setDisplayShowTitleEnabled(false);
				actionBar.setDisplayShowHomeEnabled(true);
				actionBar.setDisplayShowCustomEnabled(true);
				actionBar.setDisplayHomeAsUpEnabled(true);

				TextView contentsTabView = new TextView(mContext);
				contentsTabView.setText(mContext.getResources().getString( R.string.students_tab_students ));
				contentsTabView.setTextColor(0xFF482618);
				contentsTabView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
				contentsTabView.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT));
				contentsTabView.setGravity(Gravity.CENTER_VERTICAL);
				
				setActionBarButton(R.drawable.tw_ic_ab_drawer, mContext.getResources().getString( R.string.students_tab_students ), this);
				setTitle( mContext.getResources().getString( R.string.students_tab_students ) );
			}

		}
		else if( _state == 2 ){
			// 검색시
			setActionBarButton( R.drawable.tw_ic_ab_back, mContext.getResources().getString( R.string.common_search ), this);
			setTitle(mContext.getResources().getString( R.string.common_search ));
			isSearch = true;
		}

	}
	
	//////////////////////////////////////////////////////////////////////////////////////
	// IViewController 오버라이드 영역입니다.
	//////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void switchView(int viewID) {
	}

	@Override
	public void sendMessageToView(int viewID, android.os.Message msg) {
		// The original message travels as obj and the view id as arg1, so delivery happens later
		// on mHandler instead of on the caller's stack.
		android.os.Message thisMsg = mHandler.obtainMessage(HANDLER_SENDMESSAGE);
		thisMsg.arg1 = viewID;
		thisMsg.obj = msg;
		mHandler.sendMessage(thisMsg);
	}

	// 백버튼 클릭 이벤트를 Fragment 가 처리하도록 전달합니다.
	@Override
	public void onBackPressed() {
		// super is not called, so the students fragment decides what the back key does.
		mStudentsFragment.sendBackKeyAction();
	}

	////////////////////////////////////////////////////////////////////
	// 화면 방향 전환 시 Fragment 와 화면을 다시 구성합니다.
	////////////////////////////////////////////////////////////////////
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Rebuilds the whole screen in place: it pops the old attach transactions, makes new
		// fragment instances, inflates the layout again, attaches the new fragments and queues the
		// category refresh. Unlike onCreate, mContext becomes the application context here.
		this.mStudentsFragment.redrawActionbar( false );
		// Pops the earlier attach transactions so the old instances leave the fragment manager.
		getFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		this.createFragment();
		super.onConfigurationChanged(newConfig);
		
		setContentView(R.layout.lms_students_activity);

 
		mContext = getApplicationContext();
		makeActionBar();
		findLayout();
		attachFragment();

		android.os.Message mtmp = mHandler.obtainMessage( HANDLER_SWITCH_CATEGORY );
		mHandler.sendMessage(mtmp);

		setDrawerToActivity(this);
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void setLastCategory(int _categoryId , int _categoryType) {
		// Writes the shared static fields, so the value is seen by every instance of this
		// activity.
		Students.lastCategoryId = _categoryId;
		Students.lastCategoryType = _categoryType;
	}
	
	/**
	 * Returns a two-element array holding the category id first and the category type second.
	 */
	public int[] getLastCategory() {
		int[] reval = {Students.lastCategoryId, Students.lastCategoryType};
		return reval;
	}

	@Override
	public List<StudentsCategoriesObject> getMyCategoryList() {
		return mStudentsFragmentNavigation.getMyCategoryList();
	}
	
	@Override
	public void refreshNavigationView() {
		mStudentsFragmentNavigation.refreshView();
	}

	@Override
	public void refreshNavigationView(int _type, int _id) {
		mStudentsFragmentNavigation.refreshView( _type , _id );
	}
	
	@Override
	public void waitView(){
		mStudentsFragmentNavigation.waitAllView();
	}

	@Override
	public String getCategoryName(int _type, int _id) {
		return mStudentsFragmentNavigation.getCategoryName(_type, _id);
	}

	@Override
	public void setResultOk(List<Integer> studentIdList) {
		// The values are copied into an ArrayList because putIntegerArrayListExtra takes one. An
		// empty input still finishes with RESULT_OK and an empty "LIST".
		ArrayList<Integer> retList = new ArrayList<Integer>();
		for(int ids = 0; ids < studentIdList.size(); ids++)
			retList.add(studentIdList.get(ids));

		Intent result = new Intent();
		result.putIntegerArrayListExtra("LIST", retList);

		setResult(RESULT_OK, result);
		finish();
	}

	@Override
	public void setResultCancel() {

		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void setEditMode(boolean set) {
		mStudentsFragmentNavigation.changeViewByEditMode(set);
		// The flag is kept so that onClick routes the left button to the fragment's back handling
		// while editing.
		this.isEditMode = set;
	}

	@Override
	public int getCategoryCount(int _type, int _id) {
		return mStudentsFragmentNavigation.getCategoryCount(_type, _id);
	}

	@Override
	public void endEditMode() {
		mStudentsFragment.changeEditModeView(false);
	}

	@Override
	public void onClick(View v) {
		// 액션바 왼쪽 버튼
		if(v.getId() == 10000){
			// Search takes priority over edit mode. Leaving search finishes this activity and
			// restarts it with the current intent.
			if(isSearch) {
				isSearch = false;
				Intent intent = getIntent();
				finish();
				startActivity(intent);
			}else if(isEditMode) 
				 mStudentsFragment.sendBackKeyAction();			
			else
				toggleDrawer();
		}
	}

	/**
	 * Reacts only to lms_2depth_btn_layout, and only when the students fragment exists.
	 */
	private class BackBtnClickEvent implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.lms_2depth_btn_layout:
				if (mStudentsFragment != null) {
					mStudentsFragment.sendBackKeyAction();
				}

				break;
			}
		}
	}
}
