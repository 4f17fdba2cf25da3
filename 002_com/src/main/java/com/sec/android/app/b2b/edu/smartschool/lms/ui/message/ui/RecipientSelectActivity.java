/*
 * Lets the user pick message recipients, either people on a student tab or groups on a group tab,
 * and returns the chosen ids, names and photo paths to the caller in the result intent. onCreate
 * builds the tabs and adapters in initialize, shows a progress dialog, and then fills the lists
 * either from local IMS data through ImsProxy or by sending a MessageServer request. Responses
 * arrive in updateResult, which parses the JSON with Gson and passes it by command to a handler.
 * Each handler fills the static lists and the SubRecipientCache or SubGroupCache maps, sorts by
 * name, dismisses the dialog and pushes the data into the adapters. Students get only the person
 * tab, filled with teacher entries. Other users also get the group tab, and switching tabs clears
 * the other tab's checks and reloads.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.message.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.ImageCache;
import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.ImageFetcher;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.ConnectionManager;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.ConnectionManagerFactory;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.NetException;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestURL;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.controller.ims.ImsProxy;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.userInfo.Member;
import com.sec.android.app.b2b.edu.smartschool.lms.core.setting.LMSBasicInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.DateUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.CommonDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.HomeActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.common.SchoolLogo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.message.cache.SubGroupCache;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.message.cache.SubRecipientCache;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.message.cache.TempMessageCache;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.message.cache.ThreadListCache;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.message.data.CourseInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.message.data.CourseList;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.message.data.ImsGroupInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.message.data.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.message.data.MessageItem;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.message.data.MessageResponseObject;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.message.data.RequestGroups;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.message.data.RequestStudents;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.message.data.StudentInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.message.data.TeacherInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.message.item.RecipientSelectGroupItem;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.message.item.RecipientSelectStudentItem;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.message.item.ThreadInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.message.net.MessageRequester;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.message.net.MessageServer;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.message.util.BasicInfo;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RecipientSelectActivity extends Activity implements View.OnClickListener, MessageRequester.IResultHandler,
		TabHost.OnTabChangeListener {
	/**
	 * Orders messages by the string form of their send datetime, so the order is lexicographic. It
	 * equals chronological order only when every value is written in the same fixed-width layout.
	 * handleGetMessages sorts with it before it marks where each new date starts.
	 */
	public static class ComparatorMessageItem implements
			Comparator<MessageItem> {
		@Override
		public int compare(MessageItem l, MessageItem r) {
			return String.valueOf(l.getSendDatetime()).compareTo(String.valueOf(r.getSendDatetime()));
		}
	}

	public static class ComparatorRecipientSelectGroupItem implements
			Comparator<RecipientSelectGroupItem> {
		@Override
		public int compare(RecipientSelectGroupItem l, RecipientSelectGroupItem r) {
			// Any exception, such as a null group name on either side making String.compareTo
			// throw, is swallowed and the pair counts as equal (0). Collections.sort therefore
			// keeps going instead of failing on incomplete data.
			int cmp = 0;
			try {
				cmp = l.getGroupName().compareTo(r.getGroupName());
			} catch (Exception e) {
			}
			return cmp;
		}
	}

	public static class ComparatorRecipientSelectStudentItem implements
			Comparator<RecipientSelectStudentItem> {
		@Override
		public int compare(RecipientSelectStudentItem l, RecipientSelectStudentItem r) {
			// Same contract as the group comparator: a null name on either side makes the pair
			// equal, so unnamed entries keep their relative order.
			int cmp = 0;
			try {
				cmp = l.getName().compareTo(r.getName());
			} catch (Exception e) {
			}
			return cmp;
		}
	}

	/**
	 * Request code for the network-error CommonDialog started in handleException. When that dialog
	 * returns either RESULT_OK or RESULT_CANCELED, onActivityResult finishes this activity.
	 */
	private static final int REQUEST_CODE_NETWORK_ERROR_MESSAGE = 2;

	/**
	 * The indexes follow the order initialize adds the tabs: student first (0), group second (1).
	 * mCurrentTab holds one of them, and the done menu item uses it to pick which adapter's
	 * checked list to read.
	 */
	private static final int TAB_GROUP = 1;
	private static final int TAB_STUDENT = 0;
	private static final String TAB_ID_STUDENT = "tab_student";
	private static final String TAB_ID_GROUP = "tab_group";

	/**
	 * Given to the action bar's home layout in setCustomViewActionbarLayout, so that onClick can
	 * recognise a tap on it and finish.
	 */
	private static final int SCHOOL_LOGO_SELECTION_ID = 10000;

	/**
	 * These lists are static, so every instance shares them. initialize() replaces them, and
	 * onDestroy nulls the student list unless a newer instance has replaced it.
	 */
	private static List<RecipientSelectStudentItem> mRecipientStudentItems;
	private static List<RecipientSelectGroupItem> mRecipientGroupItems;
	/**
	 * Each initialize call bumps this counter and copies the new value into mListGeneration.
	 * Example: instance A initializes and gets 1, then instance B initializes and gets 2. When A
	 * is destroyed, 1 != 2, so B's list survives. onConfigurationChanged also calls initialize,
	 * which moves the same instance to a new generation.
	 */
	private static int mSharedListGeneration = 0;
	private int mListGeneration;

	private LinearLayout mStudentEmptyView;
	private LinearLayout mStudentFullView;
	private LinearLayout mGroupEmptyView;
	private LinearLayout mGroupFullView;
	
	private int mCurrentTab = 0;
	/**
	 * Static and shared by every instance. Each place that shows it first dismisses any dialog
	 * still showing, so this code leaves at most one of them on screen. Handlers, handleException
	 * and cancelRequest dismiss it when their work ends.
	 */
	private static ProgressDialog mProgressDialog;
	
	private LinearLayout mStudentSelectAllLayout;
	private CheckBox mStudentSelectAllCheckbox;
	private LinearLayout mGroupSelectAllLayout;
	private CheckBox mGroupSelectAllCheckbox;

	/**
	 * Created only for non-student users in initialize, or lazily by the group handlers. For
	 * students it stays null.
	 */
	public RecipientSelectGroupExpandableAdapter mRecipientSelectGroupExpandableAdapter;

	/**
	 * Created in initialize. The later else branches that rebuild it only run if it has been
	 * cleared, as onDestroy does.
	 */
	public RecipientSelectStudentAdapter mRecipientSelectStudentAdapter;

	/**
	 * Holds the courses from the latest COURSE_LIST response. handleGetCourseList issues one group
	 * request per entry from it.
	 */
	private List<CourseList> mMyCourseList = null;
	/**
	 * Created once and only appended to in handleGetCourseListByStudent. Teachers from earlier
	 * responses therefore stay, and the recipient cache keeps them from being listed twice.
	 */
	private List<TeacherInfo> mTeacherLists;

	/**
	 * Rebuilt in the non-search branch of handleStudentDetailInfo. After that it holds at most the
	 * one member carried by that response.
	 */
	private ArrayList<Member> mStudentLists;
	/**
	 * Ids of the students whose name matched a search in handleGetStudentListWithTeacher. Its size
	 * becomes mStudentCount when several students match.
	 */
	private ArrayList<String> mStudentIdLists;
	private ImageFetcher mImageFetcher;
	/**
	 * The logged-in user's id from LMSBasicInfo, passed to requestCourseList when the student tab
	 * reloads for non-student users.
	 */
	private int mMyId;
	/**
	 * Number of student-detail responses still expected. handleStudentDetailInfo decrements it for
	 * each response and refreshes the list once it reaches 0 or below.
	 */
	private int mStudentCount = 0;

	private ExpandableListView mGroupEListView;
	private ListView mStudentListView;

	/**
	 * Assigned in onCreateOptionsMenu. It is enabled whenever a selection handler finds at least
	 * one checked item, and disabled on every tab change.
	 */
	private MenuItem mDoneBtn;
	
	ActionBar mActionBar;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// With no ConnectionManager the activity returns to HomeActivity with CLEAR_TOP and sets
		// result 1 before finishing. finish() does not stop this method, so the layout and load
		// steps below still run.
		ConnectionManager connManager = ConnectionManagerFactory.getInstance();
		if(connManager == null) {
			super.onCreate(savedInstanceState);
			Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			setResult(1);
			finish();
		} else {
			super.onCreate(savedInstanceState);
			
		}	
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		// Only extra-high and medium density screens go fullscreen. Other densities keep the
		// status bar.
		switch (displaymetrics.densityDpi) {
		case DisplayMetrics.DENSITY_XHIGH:
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			break;
		}

		setContentView(R.layout.message_recipient_select_layout);

		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		makeActionBar();

		mMyId = LMSBasicInfo.getId();

		// Must run before the loads below. They add to the static lists that initialize recreates
		// and refresh the adapters it attaches.
		initialize();
		// The dialog covers the load that follows. Any exception while showing it is ignored, so
		// loading still starts.
		try {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			mProgressDialog = ProgressDialog.show(this, "", getText(R.string.login_loading), true);
			mProgressDialog.setContentView(R.layout.lms_login_progress_dialog);
		} catch (Exception e) {
		}
		// Load choice. A student in IMS mode requests the course list when ImsProxy has a course
		// id, and otherwise uses the temporary class teacher when the id is -1. A student outside
		// IMS always requests the course list. A non-student reads the local IMS student list in
		// IMS mode, and otherwise requests the student list with course argument 0.
		if(LMSBasicInfo.isStudent()) {
			if(BasicInfo.isFromIMS()) { // IMS만.
				if(ImsProxy.getCourseId() != -1) {
					MessageServer.getInstance().requestCourseListForStudent(this, LMSBasicInfo.getId());
				} else {
					setTempClassTeacherInfo();
				}
			} else {
				MessageServer.getInstance().requestCourseListForStudent(this, LMSBasicInfo.getId());
			}
		} else { // 학생이 아닌 슈퍼유저.
			
			if(BasicInfo.isFromIMS()) {
				setImsStudentList();
			} else {
				MessageServer.getInstance().requestStudentListWithCourse(this, 0);
			}
	
		}
	}

	// Create Menu on Actionbar
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		// The shared message menu is reused here. Send is hidden, and done starts disabled until
		// something is checked.
		inflater.inflate(R.menu.message_create_menu, menu);
		menu.findItem(R.id.message_menu_send).setVisible(false);
		mDoneBtn = menu.findItem(R.id.message_menu_done);
		mDoneBtn.setEnabled(false);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The home item and cancel both return RESULT_CANCELED with no data.
		switch (item.getItemId()) {
		case android.R.id.home:
			setResult(RESULT_CANCELED, null);
			finish();
			break;
		case R.id.message_menu_cancel:
			setResult(RESULT_CANCELED, null);
			finish();
			break;
		case R.id.message_menu_done:
			Intent intent = new Intent(Intent.ACTION_VIEW);
			StringBuffer nameBuf = new StringBuffer();
			StringBuffer imageBuf = new StringBuffer();
			StringBuffer idBuf = new StringBuffer();
			// Every checked index is looked up in the shared student list, and each field gets a
			// leading ';' that substring(1) later removes. Example: checked students with ids 7
			// and 12 named A and B give ";7;12" and ";A;B", returned as "7;12" and "A;B". Photo
			// paths are joined the same way, so the three extras stay aligned by position.
			if (mCurrentTab == TAB_STUDENT) {
				Integer[] checkedList = mRecipientSelectStudentAdapter.getCheckedList();

				for (int selectedIndex : checkedList) {
					RecipientSelectStudentItem studentItem = mRecipientStudentItems.get(selectedIndex);
					int id = studentItem.getId();
					idBuf.append(';');
					nameBuf.append(';');
					imageBuf.append(';');
					idBuf.append(id);
					nameBuf.append(studentItem.getName());
					imageBuf.append(studentItem.getPhotoPath());
				}
				// With no checked student the buffer stays empty, so nothing is returned and the
				// activity stays open.
				if (idBuf.toString() != null && idBuf.toString().length() > 0) {
					intent.putExtra("recipientsId", idBuf.toString().substring(1));
					intent.putExtra("recipientsName", nameBuf.toString().substring(1));
					intent.putExtra("personImageUrl", imageBuf.toString().substring(1));
					setResult(RESULT_OK, intent);
					finish();
				}
			} else if (mCurrentTab == TAB_GROUP) {
				// Each checked group adds its students' member ids, separated by ';' and followed
				// by ',' after the group's last id. Names get a leading ';'. Example: G1 with
				// {3,4} and G2 with {9} give "3;4,9," and ";G1;G2", returned as "3;4,9" (the last
				// character is dropped) and "G1;G2". A group with no students adds its name but no
				// ids.
				Integer[] checkedList = mRecipientSelectGroupExpandableAdapter.getCheckedList();
				for (int selectedIndex : checkedList) {
					RecipientSelectGroupItem groupItem = mRecipientGroupItems.get(selectedIndex);
					List<RequestStudents> students = groupItem.getStudents();
					for (int j = 0; j < students.size(); j++) {
						RequestStudents student = students.get(j);
						idBuf.append(student.getMemberId());
						if (j == students.size() - 1) {
							idBuf.append(',');
						} else {
							idBuf.append(';');
						}
					}
					nameBuf.append(';');
					nameBuf.append(groupItem.getGroupName());
				}

				// If the checked groups hold no students at all, the id buffer is empty and the
				// activity stays open even though group names were collected.
				if (idBuf.toString() != null && idBuf.toString().length() > 0) {
					intent.putExtra("groupRecipientsName", nameBuf.toString()
							.substring(1));
					intent.putExtra("groupRecipientsId", idBuf.toString()
							.substring(0, idBuf.toString().length() - 1));
					setResult(RESULT_OK, intent);
					finish();
				}
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		// Detaches the adapter from the list view before the shared list is possibly cleared.
		mStudentListView.setAdapter(null);
		if (mListGeneration == mSharedListGeneration) {
			mRecipientStudentItems = null;
		}
		mRecipientSelectStudentAdapter = null;

		// Resets both recipient caches so the next open of this screen fetches fresh data. init is
		// followed by clearCacheds here as everywhere the caches are reset.
		SubRecipientCache.init();
		SubRecipientCache.clearCacheds();

		SubGroupCache.init();
		SubGroupCache.clearCacheds();
		super.onDestroy();
	}
	
	public void makeActionBar() {
		// Replaces any existing custom view with the 2-depth layout built below, titled with the
		// common_create string and using the back indicator. Title and home display are turned off
		// so only the custom view shows.
		ActionBar actionBar = getActionBar();
		if(actionBar != null)  {
		
			if(actionBar.getCustomView() != null) {
				actionBar.setCustomView(null);
			}
			actionBar.setNavigationMode(16);
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayHomeAsUpEnabled(false);
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setCustomView(setCustomViewActionbarLayout(R.drawable.tw_ic_ab_back, getResources().getText(R.string.common_create).toString(), this));
		}
	}
	
	/**
	 * The home layout gets SCHOOL_LOGO_SELECTION_ID and the given listener. Here the listener is
	 * this activity, so a tap reaches onClick and finishes. Content descriptions are set only when
	 * the indicator is the back drawable: the title followed by the navigate-up text, or the
	 * navigate-up text alone when the title is null. A null title also hides the title view.
	 */
	protected View setCustomViewActionbarLayout(int indicator, String title, View.OnClickListener listener) {
		Log.d("TAG", "setCustomViewActionbarLayout title : " + title );
		View actionBarCustomView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.lms_2_depth_actionbar, null);
		TextView actionBarTitleTextView = (TextView)actionBarCustomView.findViewById(R.id.lms_2depth_title);
		LinearLayout actionbarHomeLayout = (LinearLayout) actionBarCustomView.findViewById(R.id.lms_2depth_btn_layout);
		ImageView actionBarSchoolLogoImageView = (ImageView)actionBarCustomView.findViewById(R.id.lms_2depth_icon);
		
		actionBarSchoolLogoImageView.setImageDrawable(SchoolLogo.getInstance(getApplicationContext()).getSchoolLogoImage());
		actionbarHomeLayout.setId(SCHOOL_LOGO_SELECTION_ID);
		actionbarHomeLayout.setOnClickListener(listener);
		
		ImageButton indicatorBtn = (ImageButton)actionBarCustomView.findViewById(R.id.lms_2depth_indicator);
		indicatorBtn.setBackgroundResource(indicator);

		if(indicator == R.drawable.tw_ic_ab_back) {
			if(title != null) {
				String activityNavigateBackDescription = new StringBuilder(String.valueOf(title)).append(getString(R.string.actionbar_navigate_up)).toString();
				actionbarHomeLayout.setContentDescription(activityNavigateBackDescription);
				actionBarSchoolLogoImageView.setContentDescription(activityNavigateBackDescription);
				indicatorBtn.setContentDescription(activityNavigateBackDescription);
			} else {
				String activityNavigateBackDescription = getString(R.string.actionbar_navigate_up);
				actionbarHomeLayout.setContentDescription(activityNavigateBackDescription);
				actionBarSchoolLogoImageView.setContentDescription(activityNavigateBackDescription);
				indicatorBtn.setContentDescription(activityNavigateBackDescription);
			}
		}
		
		if(title == null) {
			actionBarTitleTextView.setVisibility(View.GONE);
		} else {
			actionBarTitleTextView.setText(title);
		}
		
		return actionBarCustomView;
	}

	/**
	 * Creates fresh static lists, so any data from an earlier instance is dropped, and claims the
	 * next generation number. Views used only for groups (tab, select-all row, expandable list,
	 * empty and full layouts) are looked up only for non-student users, so those fields stay null
	 * for students.
	 */
	private void initialize() {
		mRecipientStudentItems = new ArrayList<RecipientSelectStudentItem>();
		mRecipientGroupItems = new ArrayList<RecipientSelectGroupItem>();
		mListGeneration = ++mSharedListGeneration;

		TabHost tabhost = (TabHost) findViewById(R.id.tabhost);
		tabhost.setup();
		LayoutInflater systemService = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		FrameLayout tab_widget_student = (FrameLayout) inflater.inflate(
				R.layout.message_recipient_select_tab_student_layout, null);
		TabHost.TabSpec spec = tabhost.newTabSpec(TAB_ID_STUDENT);
		
		// Students see no tab bar at all, only the person list.
		if(LMSBasicInfo.isStudent()){
			tabhost.getTabWidget().setVisibility(View.GONE);
		}
		
		spec.setContent(R.id.content_tab_students);
		spec.setIndicator(tab_widget_student);
		tabhost.addTab(spec);
		tabhost.setOnTabChangedListener(this);						

		if (!LMSBasicInfo.isStudent()) {
			FrameLayout tab_widget_group = (FrameLayout) inflater.inflate(
					R.layout.message_recipient_select_tab_group_layout, null);
			spec = tabhost.newTabSpec(TAB_ID_GROUP);
			spec.setContent(R.id.content_tab_group);
			spec.setIndicator(tab_widget_group);
			tabhost.addTab(spec);
		}

		mStudentSelectAllLayout = (LinearLayout) findViewById(R.id.student_selectall_layout);
		mStudentSelectAllLayout.setOnClickListener(this);

		if (!LMSBasicInfo.isStudent()) {
			mGroupSelectAllLayout = (LinearLayout) findViewById(R.id.group_selectall_layout);
			mGroupSelectAllLayout.setOnClickListener(this);
		}

		mStudentSelectAllCheckbox = (CheckBox) findViewById(R.id.student_selectall_checkbox);
		if (!LMSBasicInfo.isStudent()) {
			mGroupSelectAllCheckbox = (CheckBox) findViewById(R.id.group_selectall_checkbox);
		}
		mStudentListView = (ListView) findViewById(R.id.recipient_student_listview);
			// The adapter starts with no data and then receives the freshly created static list.
			// The image fetcher loads 50x50 images into a ".CacheComm" cache limited to 20% of
			// memory. It is created once per activity and shared with the group adapter.
			mRecipientSelectStudentAdapter = new RecipientSelectStudentAdapter(this, R.layout.message_recipient_select_item, null);
			if (mRecipientSelectStudentAdapter.getImageFetcher() == null) {
				if(mImageFetcher==null) {
					mImageFetcher = new ImageFetcher(this, 50, 50);
				}
				ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, ".CacheComm");
				cacheParams.setMemCacheSizePercent(0.20f);
				mImageFetcher.addImageCache(getFragmentManager(), cacheParams);
				this.mRecipientSelectStudentAdapter.setImageFetcher(mImageFetcher);
			}
			mRecipientSelectStudentAdapter.setData(mRecipientStudentItems);
			if(mRecipientStudentItems != null)
				Log.d("RecipientSelectActivity", "[initialize] mRecipientStudentItems size : " + mRecipientStudentItems.size());
			else
				Log.d("RecipientSelectActivity", "[initialize] mRecipientStudentItems : null");
			mStudentListView.setAdapter(mRecipientSelectStudentAdapter);
			mStudentListView.setClickable(true);
			// The select-all box is unchecked first and checked again only if every row is now
			// checked. Example: with 3 rows and 2 checked, tapping the third gives a checked count
			// of 3, which equals getCount(), so the box is ticked. The done item follows whether
			// any row is checked.
			mStudentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if(mStudentSelectAllCheckbox.isChecked()) {
						mStudentSelectAllCheckbox.setChecked(false);
					}
					mRecipientSelectStudentAdapter.toggleCheckBox(position);
					mRecipientSelectStudentAdapter.setData(mRecipientStudentItems);
					if(mRecipientStudentItems != null)
						Log.d("RecipientSelectActivity", "[initialize 2] mRecipientStudentItems size : " + mRecipientStudentItems.size());
					else
						Log.d("RecipientSelectActivity", "[initialize 2] mRecipientStudentItems : null");
					mRecipientSelectStudentAdapter.notifyDataSetChanged();
					
					if(mRecipientSelectStudentAdapter.getCheckedCount() == mRecipientSelectStudentAdapter.getCount()) {
						mStudentSelectAllCheckbox.setChecked(true);
					}

					mDoneBtn.setEnabled(mRecipientSelectStudentAdapter.getCheckedCount() > 0);
				}
			});

		if (!LMSBasicInfo.isStudent()) {
			mGroupEListView = (ExpandableListView) findViewById(R.id.recipient_group_listview);
				// The adapter is given a copy of the group list, so later changes to
				// mRecipientGroupItems reach it only through another setData call, as every
				// handler does.
				mRecipientSelectGroupExpandableAdapter = new RecipientSelectGroupExpandableAdapter(this);
				if (mRecipientSelectGroupExpandableAdapter.getImageFetcher() == null) {
					if(mImageFetcher==null) {
						mImageFetcher = new ImageFetcher(this, 50, 50);
					}
					ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, ".CacheComm");
					cacheParams.setMemCacheSizePercent(0.20f);
					mImageFetcher.addImageCache(getFragmentManager(), cacheParams);
					mRecipientSelectGroupExpandableAdapter.setImageFetcher(mImageFetcher);
				}
				mRecipientSelectGroupExpandableAdapter.setData(new ArrayList<RecipientSelectGroupItem>(mRecipientGroupItems));
				// Expand, collapse and check-toggle listeners. Each reads the group position from
				// the clicked view's tag as an Integer.
				mRecipientSelectGroupExpandableAdapter.setListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mGroupEListView.expandGroup((Integer) v.getTag());
					}
				},
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mGroupEListView.collapseGroup((Integer) v.getTag());
					}
				},
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mGroupSelectAllCheckbox.isChecked()) {
							mGroupSelectAllCheckbox.setChecked(false);
						}
						mRecipientSelectGroupExpandableAdapter.toggleCheckBox((Integer) v.getTag());
						mRecipientSelectGroupExpandableAdapter.setData(new ArrayList<RecipientSelectGroupItem>(mRecipientGroupItems));
						mRecipientSelectGroupExpandableAdapter.notifyDataSetChanged();
						
						// Select-all is ticked again when the checked count equals the number of
						// groups shown.
						if(mRecipientSelectGroupExpandableAdapter.getCheckedCount() == mRecipientSelectGroupExpandableAdapter.getGroupCount()) {
							mGroupSelectAllCheckbox.setChecked(true);
						}
						
						mDoneBtn.setEnabled(mRecipientSelectGroupExpandableAdapter.getCheckedCount() > 0);
					}
				});
				mGroupEListView.setAdapter(mRecipientSelectGroupExpandableAdapter);
		}
			
		// Each list has a full layout and an empty layout, switched by setEmptyView.
		mStudentEmptyView = (LinearLayout) findViewById(R.id.recipient_student_empty_screen);
		mStudentFullView = (LinearLayout) findViewById(R.id.recipient_student_full_screen);
		if (!LMSBasicInfo.isStudent()) {
			mGroupEmptyView = (LinearLayout) findViewById(R.id.recipient_group_empty_screen);
			mGroupFullView = (LinearLayout) findViewById(R.id.recipient_group_full_screen);
		}
	}
	
	
	/**
	 * Used when a student is in IMS mode without a course id. The list gets one entry, the
	 * temporary class teacher from BasicInfo, with no photo. If the teacher id is not a number,
	 * the exception is printed and the list stays empty.
	 */
	private void setTempClassTeacherInfo() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		try {
			RecipientSelectStudentItem info = new RecipientSelectStudentItem();
			info.setId(Integer.parseInt(BasicInfo.getStartTempClassTeacherId()));
			info.setPhotoPath(null);
			info.setName(BasicInfo.getStartTempClassTeacherName());
			mRecipientStudentItems.add(info);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The adapter normally exists because initialize created it. The else branch builds it and
		// its image fetcher again only if it has been cleared.
		if (mRecipientSelectStudentAdapter != null) {
			mRecipientSelectStudentAdapter.setData(mRecipientStudentItems);
			if(mRecipientStudentItems != null)
				Log.d("RecipientSelectActivity", "[setTempClassTeacherInfo] mRecipientStudentItems size : " + mRecipientStudentItems.size());
			else
				Log.d("RecipientSelectActivity", "[setTempClassTeacherInfo] mRecipientStudentItems : null");
			mRecipientSelectStudentAdapter.notifyDataSetChanged();
		} else {
			mRecipientSelectStudentAdapter = new RecipientSelectStudentAdapter(this, R.layout.message_recipient_select_item,	mRecipientStudentItems);

			if (mRecipientSelectStudentAdapter.getImageFetcher() == null) {
				if(mImageFetcher==null) {
					mImageFetcher = new ImageFetcher(this, 50, 50);
				}
				ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, ".CacheComm");
				cacheParams.setMemCacheSizePercent(0.20f);
				mImageFetcher.addImageCache(getFragmentManager(), cacheParams);
				this.mRecipientSelectStudentAdapter.setImageFetcher(mImageFetcher);
			}
			if(mRecipientStudentItems != null)
				Log.d("RecipientSelectActivity", "[setTempClassTeacherInfo 2] mRecipientStudentItems size : " + mRecipientStudentItems.size());
			else
				Log.d("RecipientSelectActivity", "[setTempClassTeacherInfo 2] mRecipientStudentItems : null");
			mStudentListView.setAdapter(mRecipientSelectStudentAdapter);
		}
	}
	
	// Set Student List (IMS).
	private void setImsStudentList () {
		// ImsProxy may throw NullPointerException. The size call in the log line is inside the try
		// as well, so a null list also leads to the empty student view and an early return.
		ArrayList<ImsStudentInfo> studentLists;
		try {
			studentLists = ImsProxy.getStudentList();
			Log.e("RecipientSelectActivity", "[setImsStudentList] ImsProxy.getStudentList() size : " + studentLists.size());
		} catch (NullPointerException e) {
			Log.e("RecipientSelectActivity", "NullPointerException due to ImsServerCourseManager");
			setEmptyView(true, true);
			return;
		}

		// Clears the list so repeated tab switches do not duplicate entries.
		mRecipientStudentItems.clear();

		if (studentLists != null && studentLists.size() > 0) {

			for (ImsStudentInfo obj : studentLists) {
				RecipientSelectStudentItem info = new RecipientSelectStudentItem();
				try {
					info.setId(obj.getLmsId());
					// Blank or null photo URLs give no photo. Other URLs are prefixed with the
					// content download base URL.
					if(obj.getPhotoUrl() == null || obj.getPhotoUrl().trim().equals("")){
						info.setPhotoPath(null);
					} else {
						info.setPhotoPath(RequestURL.getURL(RequestURL.CONTENTS_DOWNLOAD)+obj.getPhotoUrl());
					}
					info.setName(obj.getName());
					mRecipientStudentItems.add(info);

				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			Collections.sort(mRecipientStudentItems, new ComparatorRecipientSelectStudentItem());
		}
		
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		
		if (mRecipientSelectStudentAdapter != null) {
			mRecipientSelectStudentAdapter.setData(mRecipientStudentItems);
			if(mRecipientStudentItems != null)
				Log.d("RecipientSelectActivity", "[setImsStudentList] mRecipientStudentItems size : " + mRecipientStudentItems.size());
			else
				Log.d("RecipientSelectActivity", "[setImsStudentList] mRecipientStudentItems : null");
			mRecipientSelectStudentAdapter.notifyDataSetChanged();
			
		} else {
			mRecipientSelectStudentAdapter = new RecipientSelectStudentAdapter(this, R.layout.message_recipient_select_item,	mRecipientStudentItems);

			if (mRecipientSelectStudentAdapter.getImageFetcher() == null) {
				if(mImageFetcher==null) {
					mImageFetcher = new ImageFetcher(this, 50, 50);
				}
				ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, ".CacheComm");
				cacheParams.setMemCacheSizePercent(0.20f);
				mImageFetcher.addImageCache(getFragmentManager(), cacheParams);
				this.mRecipientSelectStudentAdapter.setImageFetcher(mImageFetcher);
			}
			if(mRecipientStudentItems != null)
				Log.d("RecipientSelectActivity", "[setImsStudentList 2] mRecipientStudentItems size : " + mRecipientStudentItems.size());
			else
				Log.d("RecipientSelectActivity", "[setImsStudentList 2] mRecipientStudentItems : null");
			mStudentListView.setAdapter(mRecipientSelectStudentAdapter);
		}
	}
		

	// Set Student List (LMS).
	private void setLmsStudentList (Map<Integer, RecipientSelectStudentItem> lmsStudentList) {
		// Each key is looked up through SubRecipientCache rather than read from the map's values.
		// The list is not cleared first, so callers use this when the list is empty. Example: keys
		// {12, 5} add the two cached items, which are then sorted by name.
		Object[] keySet = lmsStudentList.keySet().toArray();
		if (keySet != null && keySet.length > 0) {
			for (Object key : keySet) {
				mRecipientStudentItems.add(SubRecipientCache.getRecipientSelectStudentItem(((Integer)key).intValue()));
			}
			Collections.sort(mRecipientStudentItems, new ComparatorRecipientSelectStudentItem());
		} 
		
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		
		if (mRecipientSelectStudentAdapter != null) {
			mRecipientSelectStudentAdapter.setData(mRecipientStudentItems);
			if(mRecipientStudentItems != null)
				Log.d("RecipientSelectActivity", "[setLmsStudentList] mRecipientStudentItems size : " + mRecipientStudentItems.size());
			else
				Log.d("RecipientSelectActivity", "[setLmsStudentList] mRecipientStudentItems : null");
			mRecipientSelectStudentAdapter.notifyDataSetChanged();
			
		} else {
			mRecipientSelectStudentAdapter = new RecipientSelectStudentAdapter(this, R.layout.message_recipient_select_item,	mRecipientStudentItems);

			if (mRecipientSelectStudentAdapter.getImageFetcher() == null) {
				if(mImageFetcher==null) {
					mImageFetcher = new ImageFetcher(this, 50, 50);
				}
				ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, ".CacheComm");
				cacheParams.setMemCacheSizePercent(0.20f);
				mImageFetcher.addImageCache(getFragmentManager(), cacheParams);
				this.mRecipientSelectStudentAdapter.setImageFetcher(mImageFetcher);
			}
			if(mRecipientStudentItems != null)
				Log.d("RecipientSelectActivity", "[setLmsStudentList 2] mRecipientStudentItems size : " + mRecipientStudentItems.size());
			else
				Log.d("RecipientSelectActivity", "[setLmsStudentList 2] mRecipientStudentItems : null");
			mStudentListView.setAdapter(mRecipientSelectStudentAdapter);
		}
	}
	
	
	// Set Group List (IMS).
	private void setImsGroupList () {
		// Reads groups from ImsProxy, turns them into group items and refreshes the group tab. A
		// NullPointerException from ImsProxy shows the empty group view and returns.
		ArrayList<ImsGroupInfo> groupLists;
		
		try {
			groupLists = ImsProxy.getGroupList();
		} catch (NullPointerException e) {
			Log.e("RecipientSelectActivity", "NullPointerException due to ImsServerCourseManager");
			setEmptyView(false, true);
			return;
		}

		mRecipientGroupItems.clear();
		
		if (groupLists != null && groupLists.size() > 0) {
			for (ImsGroupInfo obj : groupLists) {
				RecipientSelectGroupItem info = new RecipientSelectGroupItem();
				try {
					// A group id that does not parse is stored as -1 and the group is kept. A
					// student whose id does not parse is left out of the group.
					info.setCourseId(obj.getID());
				} catch (NumberFormatException e) {
					info.setCourseId(-1);
				}
				info.setStudentCount(0);
				info.setGroupName(obj.getName());
				
				ArrayList<ImsStudentInfo> imsStudentInfos = obj.getGroupStudentList();
				List<RequestStudents> requestStudents = new ArrayList<RequestStudents>();
				for(ImsStudentInfo imsStudentInfo : imsStudentInfos) {
					RequestStudents requestStudent = new RequestStudents();
					try {
						requestStudent.setMemberId(imsStudentInfo.getLmsId());
						// Unlike the student list, group member photo URLs are stored as received,
						// without the download base URL. Blank or null URLs are stored as null.
						if (imsStudentInfo.getPhotoUrl() == null || imsStudentInfo.getPhotoUrl().trim().equals("")) {
							requestStudent.setImageUrl(null);
						} else {
							requestStudent.setImageUrl(imsStudentInfo.getPhotoUrl());
						}
						requestStudent.setMemberName(imsStudentInfo.getName());
						requestStudents.add(requestStudent);
					} catch(NumberFormatException e) {
						e.printStackTrace();
					}
				}
				info.setStudents(requestStudents);
				// Groups that end up with no members are not shown.
				if(!info.getStudents().isEmpty()) {
					mRecipientGroupItems.add(info);

				}
			}
			Collections.sort(mRecipientGroupItems, new ComparatorRecipientSelectGroupItem());
		}
		
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		
		// The group adapter is refreshed from a copy of the list, the same as in initialize. The
		// else branch builds a new adapter with its own image fetcher.
		if (mRecipientSelectGroupExpandableAdapter != null) { 
			mRecipientSelectGroupExpandableAdapter.setData(new ArrayList<RecipientSelectGroupItem>(mRecipientGroupItems));
			mRecipientSelectGroupExpandableAdapter.notifyDataSetChanged();
		} else {
			mRecipientSelectGroupExpandableAdapter =  new RecipientSelectGroupExpandableAdapter(this);

			mImageFetcher = new ImageFetcher(this, 50, 50);
			if (mRecipientSelectGroupExpandableAdapter.getImageFetcher() == null) {
				if(mImageFetcher==null) {
					mImageFetcher = new ImageFetcher(this, 50, 50);
				}
				ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, ".CacheComm");
				cacheParams.setMemCacheSizePercent(0.20f);
				mImageFetcher.addImageCache(getFragmentManager(), cacheParams);
				this.mRecipientSelectGroupExpandableAdapter.setImageFetcher(mImageFetcher);
			}
			mGroupEListView.setAdapter(mRecipientSelectGroupExpandableAdapter);
		}
	}
		
	
    // set Group List (LMS)
	private void setLmsGroupList (Map<String, RecipientSelectGroupItem> lmsGroupList) {
		// Adds the cached group item for each key, converting the key to a String for the lookup,
		// and sorts by name. The list is not cleared first. The student adapter is refreshed as
		// well, so both tabs show the shared lists.
		Object[] keySet = lmsGroupList.keySet().toArray();
		if (keySet != null && keySet.length > 0) {
			for (Object key : keySet) {
				mRecipientGroupItems.add(SubGroupCache.getRecipientSelectGroupItem(String.valueOf(key)));
			}
			Collections.sort(mRecipientGroupItems, new ComparatorRecipientSelectGroupItem());
		}
		
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		
		if (mRecipientSelectGroupExpandableAdapter != null) {
			mRecipientSelectGroupExpandableAdapter.setData(new ArrayList<RecipientSelectGroupItem>(mRecipientGroupItems));
			mRecipientSelectGroupExpandableAdapter.notifyDataSetChanged();
		}
		if (mRecipientSelectStudentAdapter != null) {
			mRecipientSelectStudentAdapter.setData(mRecipientStudentItems);
			if(mRecipientStudentItems != null)
				Log.d("RecipientSelectActivity", "[setLmsGroupList] mRecipientStudentItems size : " + mRecipientStudentItems.size());
			else
				Log.d("RecipientSelectActivity", "[setLmsGroupList] mRecipientStudentItems : null");
			mRecipientSelectStudentAdapter.notifyDataSetChanged();
			
		} else {
			mRecipientSelectStudentAdapter = new RecipientSelectStudentAdapter(this, R.layout.message_recipient_select_item,	mRecipientStudentItems);
			
			if (mRecipientSelectStudentAdapter.getImageFetcher() == null) {
				if(mImageFetcher==null) {
					mImageFetcher = new ImageFetcher(this, 50, 50);
				}
				ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, ".CacheComm");
				cacheParams.setMemCacheSizePercent(0.20f);
				mImageFetcher.addImageCache(getFragmentManager(), cacheParams);
				this.mRecipientSelectStudentAdapter.setImageFetcher(mImageFetcher);
			}
			if(mRecipientStudentItems != null)
				Log.d("RecipientSelectActivity", "[setLmsGroupList 2] mRecipientStudentItems size : " + mRecipientStudentItems.size());
			else
				Log.d("RecipientSelectActivity", "[setLmsGroupList 2] mRecipientStudentItems : null");

			mStudentListView.setAdapter(mRecipientSelectStudentAdapter);
		}
	}
	
	
	/**
	 * Switches one tab between its full layout and its empty layout. The group layouts are looked
	 * up only for non-student users, so isStudentTab false needs a non-student user.
	 */
	private void setEmptyView (boolean isStudentTab, boolean isEmptyView) {
		if (isStudentTab) {
			if (isEmptyView) {
				mStudentFullView.setVisibility(View.GONE);
				mStudentEmptyView.setVisibility(View.VISIBLE);
			} else {
				mStudentFullView.setVisibility(View.VISIBLE);
				mStudentEmptyView.setVisibility(View.GONE);
			}
		} else {
			if (isEmptyView) {
				mGroupFullView.setVisibility(View.GONE);
				mGroupEmptyView.setVisibility(View.VISIBLE);
			} else {
				mGroupFullView.setVisibility(View.VISIBLE);
				mGroupEmptyView.setVisibility(View.GONE);
			}
		}
	}


	

	/**
	 * Returns null for a null list. Otherwise it returns the messages whose id is not found in any
	 * TempMessageCache entry that holds more than one message. Entries with a single message are
	 * not checked.
	 */
	private ArrayList<MessageItem> filterMessageList(ArrayList<MessageItem> list) {
		ArrayList<MessageItem> filterList = null;
		if (list == null) {
			return null;
		}
		filterList = new ArrayList<MessageItem>();
		for (int i = 0; i < list.size(); i++) {
			MessageItem item = list.get(i);
			boolean isOldMessage = false;

			// If the cache scan throws, the message counts as not old and is kept.
			try {
				Map<String, ArrayList<MessageItem>> oldGroupCache = TempMessageCache.getInstance().getTempMessageCache();
				Set<String> keys = oldGroupCache.keySet();
				Object[] objarray = keys.toArray();
				for (Object object : objarray) {
					ArrayList<MessageItem> tempItems = oldGroupCache.get(object);
					if (tempItems.size() > 1) {
						for (MessageItem messageItem : tempItems) {
							if (item.getMessageId() == messageItem.getMessageId()) {
								isOldMessage = true;
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				isOldMessage = false;
			}
			// The first-of-date flag compares the first ten characters, the date part of the
			// formatted "yyyy-MM-dd HH:mm:ss", with the previous message in the input list, not
			// the previous kept one. Only index 0 is forced true. The flag is set on the input
			// objects, which the returned list shares.
			if (!isOldMessage) {
				if (i < 1) {
					item.setIsFirstOfDate(true);
				} else {
					String previousDate = DateUtil.formatDate(DateUtil.toDate(list.get(i - 1).getSendDatetime()), "yyyy-MM-dd HH:mm:ss");
					String currentDate = DateUtil.formatDate(DateUtil.toDate(item.getSendDatetime()), "yyyy-MM-dd HH:mm:ss");
					list.get(i).setIsFirstOfDate(!previousDate.substring(0, 10).equals(currentDate.substring(0, 10)));
				}
				filterList.add(item);

			}
		}
		return filterList;
	}

	@Override
	public void onClick(View view) {
		// The logo tap finishes. The checks below still run, but the logo layout matches neither
		// select-all row.
		if(view.getId() == SCHOOL_LOGO_SELECTION_ID) {
			finish();
		}
		
		// The state is read before toggle(). If the box was checked, all checks are cleared;
		// otherwise every index is checked. Example: unchecked box with 4 students checks indexes
		// 0 to 3 and then ticks the box. The done item then follows the checked count.
		if (view.equals(mStudentSelectAllLayout)) {
			if (mRecipientSelectStudentAdapter != null) {
				if (mStudentSelectAllCheckbox.isChecked()) {
					mRecipientSelectStudentAdapter.clearCheckedList();
				} else {
					for(int i = 0; i < mRecipientStudentItems.size(); i++) {
						mRecipientSelectStudentAdapter.setChecked(i);
					}
				}
				mStudentSelectAllCheckbox.toggle();
				mRecipientSelectStudentAdapter.setData(mRecipientStudentItems);
				
				if(mRecipientStudentItems != null)
					Log.d("RecipientSelectActivity", "[onClick] mRecipientStudentItems size : " + mRecipientStudentItems.size());
				else
					Log.d("RecipientSelectActivity", "[onClick] mRecipientStudentItems : null");
				mRecipientSelectStudentAdapter.notifyDataSetChanged();
				
				mDoneBtn.setEnabled(mRecipientSelectStudentAdapter.getCheckedCount() > 0);
			}
		} else if (view.equals(mGroupSelectAllLayout)) {
			if (mRecipientSelectGroupExpandableAdapter != null) {
				if (mGroupSelectAllCheckbox.isChecked()) {
					mRecipientSelectGroupExpandableAdapter.clearCheckedList();
				} else {
					for(int i = 0; i < mRecipientGroupItems.size(); i++) {
						mRecipientSelectGroupExpandableAdapter.setChecked(i);
					}
				}
				mGroupSelectAllCheckbox.toggle();
				mRecipientSelectGroupExpandableAdapter.setData(new ArrayList<RecipientSelectGroupItem>(mRecipientGroupItems));
				mRecipientSelectGroupExpandableAdapter.notifyDataSetChanged();
				
				mDoneBtn.setEnabled(mRecipientSelectGroupExpandableAdapter.getCheckedCount() > 0);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		invalidateOptionsMenu();
		ConnectionManager connManager = ConnectionManagerFactory.getInstance();
		if(connManager == null) {
			super.onConfigurationChanged(newConfig);
			Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			setResult(1);
			finish();
		} else {
			super.onConfigurationChanged(newConfig);
		}

		setContentView(R.layout.message_recipient_select_layout);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Create actionbar layout.
		makeActionBar();

		mMyId = LMSBasicInfo.getId();

		initialize();
		
		try {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			mProgressDialog = ProgressDialog.show(this, "", getText(R.string.login_loading), true);
			mProgressDialog.setContentView(R.layout.lms_login_progress_dialog);
		} catch (Exception e) {
			
		}

		if(LMSBasicInfo.isStudent()){
			if(BasicInfo.isFromIMS()) { // IMS만.
				MessageServer.getInstance().requestCourseListForStudent(this, LMSBasicInfo.getId());
			} else {
				MessageServer.getInstance().requestCourseListForStudent(this, LMSBasicInfo.getId());
			}
		} else { // 학생이 아닌 슈퍼유저.
			
			if(BasicInfo.isFromIMS()) {
				setImsStudentList();
			} else {
				MessageServer.getInstance().requestStudentListWithCourse(this, 0);
			}
	
		}
		
		
	}

	@Override
	public void onTabChanged(String tabId) {
		if (TAB_ID_STUDENT.equals(tabId)) {

			mRecipientSelectGroupExpandableAdapter.clearCheckedList();
			mRecipientSelectGroupExpandableAdapter.notifyDataSetChanged();
			mGroupSelectAllCheckbox.setChecked(false);
			
			
			if(LMSBasicInfo.isStudent()) {
				if(BasicInfo.isFromIMS()) {
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					mProgressDialog = ProgressDialog.show(this, "", getText(R.string.login_loading), true);
					mProgressDialog.setContentView(R.layout.lms_login_progress_dialog);
					MessageServer.getInstance().requestCourseListForStudent(this, LMSBasicInfo.getId());
					
				} else {
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					mProgressDialog = ProgressDialog.show(this, "", getText(R.string.login_loading), true);
					mProgressDialog.setContentView(R.layout.lms_login_progress_dialog);
					SubRecipientCache subRecipientCache = SubRecipientCache.getInstance();
					if (subRecipientCache != null && subRecipientCache.getSubRecipientCache().size() > 0) {
						setLmsStudentList(subRecipientCache.getSubRecipientCache());
					} else {
						MessageServer.getInstance().requestCourseListForStudent(this, LMSBasicInfo.getId());
					}
					
				}
			}
			else { // 슈퍼유저일 때.
				
				if(BasicInfo.isFromIMS()) {
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					mProgressDialog = ProgressDialog.show(this, "", getText(R.string.login_loading), true);
					mProgressDialog.setContentView(R.layout.lms_login_progress_dialog);
					setImsStudentList();
				} else {
					if (mRecipientStudentItems == null || (mRecipientStudentItems != null && mRecipientStudentItems.size() <= 0)) {
						if (mProgressDialog != null && mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = ProgressDialog.show(this, "", getText(R.string.login_loading), true);
						mProgressDialog.setContentView(R.layout.lms_login_progress_dialog);
						SubRecipientCache subRecipientCache = SubRecipientCache.getInstance();
						if (subRecipientCache != null && subRecipientCache.getSubRecipientCache().size() > 0) {
							setLmsStudentList(subRecipientCache.getSubRecipientCache());
						} else {
							MessageServer.getInstance().requestCourseList(this, mMyId, 0);
						}
					}
				}
			}

			// Records the tab for the done item and disables it, since the other tab's checks were
			// cleared and none are checked here yet.
			mCurrentTab = TAB_STUDENT;
			mDoneBtn.setEnabled(false);
			
		} else if (TAB_ID_GROUP.equals(tabId)) {
			
			// Selecting the group tab clears the student checks. In IMS mode the groups are always
			// reread from ImsProxy. Otherwise they are loaded only when the list is empty, from
			// SubGroupCache if it has entries or through requestGroup.
			mRecipientSelectStudentAdapter.clearCheckedList();		
			mRecipientSelectStudentAdapter.notifyDataSetChanged();
			mStudentSelectAllCheckbox.setChecked(false);
			
			if(BasicInfo.isFromIMS()) {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				mProgressDialog = ProgressDialog.show(this, "", getText(R.string.login_loading), true);
				mProgressDialog.setContentView(R.layout.lms_login_progress_dialog);
				setImsGroupList();
			} else {
				if (mRecipientGroupItems == null || (mRecipientGroupItems != null && mRecipientGroupItems.size() <= 0)) {
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					mProgressDialog = ProgressDialog.show(this, "", getText(R.string.login_loading), true);
					mProgressDialog.setContentView(R.layout.lms_login_progress_dialog);
					mProgressDialog.setContentView(R.layout.lms_login_progress_dialog);
					SubGroupCache subGroupCache = SubGroupCache.getInstance();
					if (subGroupCache != null && subGroupCache.getSubGroupCache().size() > 0) {
						setLmsGroupList(subGroupCache.getSubGroupCache());
					} else {
						MessageServer.getInstance().requestGroup(this);
					}
				}
			}
			mCurrentTab = TAB_GROUP;
			mDoneBtn.setEnabled(false);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The network-error dialog ends this activity whether it returns OK or canceled. Result
		// code 1 from any child also finishes it, the same code this activity sets when it has no
		// connection.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_NETWORK_ERROR_MESSAGE:
				finish();
				break;
			default:
				break;
			}

		} else if (resultCode == 1) {
			finish();
		} else if (resultCode == RESULT_CANCELED) {
			switch (requestCode) {
			case REQUEST_CODE_NETWORK_ERROR_MESSAGE:
				finish();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * tags come from splitting the request tag on ':'. In the search branch each response
	 * decrements mStudentCount and adds the student if the cache lacks the id, with grade and
	 * class name from the student's class. Example: three search matches set the count to 3, and
	 * the third response brings it to 0, which triggers the sort and refresh.
	 */
	private void handleStudentDetailInfo(MessageResponseObject resp, String[] tags) {
		String searchStudent = tags[1];
		if (searchStudent != null) {
			mStudentCount--;
			StudentInfo info = resp.getStudent();
			if (info != null && SubRecipientCache.getRecipientSelectStudentItem(info.getId()) == null) {
				RecipientSelectStudentItem recipientSelectStudentItem = new RecipientSelectStudentItem(
						info.getId(),
						info.getLoginId(),
						info.getImageUrl() == null ? null : RequestURL.getURL(RequestURL.CONTENTS_DOWNLOAD)+ info.getImageUrl(),
						info.getName(),
						info.getClazz().getGradeNo().intValue(),
						info.getClazz().getClassName());

				mRecipientStudentItems.add(recipientSelectStudentItem);
				SubRecipientCache.putRecipientInfo(info.getId(), recipientSelectStudentItem);

			}

			if (mStudentCount <= 0) {
				Collections.sort(mRecipientStudentItems, new ComparatorRecipientSelectStudentItem());
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				if (mRecipientSelectStudentAdapter != null) {
					mRecipientSelectStudentAdapter.setData(mRecipientStudentItems);
					if(mRecipientStudentItems != null)
						Log.d("RecipientSelectActivity", "[handleStudentDetailInfo] mRecipientStudentItems size : " + mRecipientStudentItems.size());
					else
						Log.d("RecipientSelectActivity", "[handleStudentDetailInfo] mRecipientStudentItems : null");
					mRecipientSelectStudentAdapter.notifyDataSetChanged();
					
				} else {
					mRecipientSelectStudentAdapter = new RecipientSelectStudentAdapter(this, R.layout.message_recipient_select_item, mRecipientStudentItems);
					if (mRecipientSelectStudentAdapter.getImageFetcher() == null) {
						if(mImageFetcher==null) {
							mImageFetcher = new ImageFetcher(this, 50, 50);
						}
						ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, ".CacheComm");
						cacheParams.setMemCacheSizePercent(0.20f);
						mImageFetcher.addImageCache(getFragmentManager(), cacheParams);
						this.mRecipientSelectStudentAdapter.setImageFetcher(mImageFetcher);
					}
					if(mRecipientStudentItems != null)
						Log.d("RecipientSelectActivity", "[handleStudentDetailInfo 2] mRecipientStudentItems size : " + mRecipientStudentItems.size());
					else
						Log.d("RecipientSelectActivity", "[handleStudentDetailInfo 2] mRecipientStudentItems : null");
					mStudentListView.setAdapter(mRecipientSelectStudentAdapter);
				}

			}
		} else {
			// Otherwise tags[2] is the flag. For "NORMAL", mStudentLists is rebuilt with this
			// member and tags[1] is parsed as the partner id. If that partner's thread is selected
			// in ThreadListCache, messages are requested and the dialog stays for that request.
			// Otherwise the dialog is dismissed. For students the shared list is replaced by a new
			// empty list.
			Member info = resp.getMember();
			String flagText = tags[2];

			if (flagText.equals("NORMAL")) {
				if (mStudentLists != null) {
					mStudentLists.clear();
				}
				mStudentLists = null;
				if (info != null) {

					if (mStudentLists == null) {
						mStudentLists = new ArrayList<Member>();
					}

					mStudentLists.add(info);

					if (LMSBasicInfo.isStudent()) {
					}
				}
				int partnerId = Integer.parseInt(tags[1]);

				int newMessageCount = -1;
				ThreadInfo ti = ThreadListCache.getThreadInfo(String.valueOf(partnerId));
				if (ti != null && ti.getIsSelected()) {
					newMessageCount = ti.getNewMessageCount();
					MessageServer.getInstance().requestMessages(this, partnerId, 0);
				}

				if ((newMessageCount < 0)
						&& mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				
				if (LMSBasicInfo.isStudent()) {
					mRecipientStudentItems = new ArrayList<RecipientSelectStudentItem>();
					if (mRecipientSelectStudentAdapter != null) {
						mRecipientSelectStudentAdapter.setData(mRecipientStudentItems);
						if(mRecipientStudentItems != null)
							Log.d("RecipientSelectActivity", "[handleStudentDetailInfo 2] mRecipientStudentItems size : " + mRecipientStudentItems.size());
						else
							Log.d("RecipientSelectActivity", "[handleStudentDetailInfo 2] mRecipientStudentItems : null");
						mRecipientSelectStudentAdapter.notifyDataSetChanged();
						
					} else {
						mRecipientSelectStudentAdapter = new RecipientSelectStudentAdapter(this, R.layout.message_recipient_select_item, mRecipientStudentItems);
						if (mRecipientSelectStudentAdapter.getImageFetcher() == null) {
							if(mImageFetcher==null) {
								mImageFetcher = new ImageFetcher(this, 50, 50);
							}
							ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, ".CacheComm");
							cacheParams.setMemCacheSizePercent(0.20f);
							mImageFetcher.addImageCache(getFragmentManager(), cacheParams);
							this.mRecipientSelectStudentAdapter.setImageFetcher(mImageFetcher);
						}
						if(mRecipientStudentItems != null)
							Log.d("RecipientSelectActivity", "[handleStudentDetailInfo 2] mRecipientStudentItems size : " + mRecipientStudentItems.size());
						else
							Log.d("RecipientSelectActivity", "[handleStudentDetailInfo 2] mRecipientStudentItems : null");
						mStudentListView.setAdapter(mRecipientSelectStudentAdapter);
					}
				}
			} else if (flagText.equals("RECEIVE")) {
			}
		}
	}

	/**
	 * Builds the recipient list from the teachers of the student's courses. With a
	 * "courseListForStudentWithSearch" tag, only courses whose teacher name equals tags[2],
	 * ignoring case, are used, and the course name is stored as the teacher's state. Otherwise, in
	 * IMS mode only the course matching the ImsProxy course id is used; outside IMS every course
	 * is used. Teacher ids are parsed from strings.
	 */
	private void handleGetCourseListByStudent(MessageResponseObject resp, String[] tags) {
		List<CourseList> courseListbyStudent = resp.getCourses();
		if (mTeacherLists == null) {
			mTeacherLists = new ArrayList<TeacherInfo>();
		}
		
	
		
		if ("courseListForStudentWithSearch".equals(tags[0])) {
			for (CourseList courseItem : courseListbyStudent) {
				TeacherInfo teacherInfo = new TeacherInfo();
				if (courseItem.getTeacherName().equalsIgnoreCase(tags[2])) {
					
					teacherInfo.setId(Integer.parseInt(courseItem.getTeacherId()));
					teacherInfo.setName(courseItem.getTeacherName());
					teacherInfo.setTeacherState(courseItem.getCourseName());
					mTeacherLists.add(teacherInfo);
				}
			}
		} else {
			for (CourseList courseItem : courseListbyStudent) {
				if(BasicInfo.isFromIMS()) {
					if (courseItem.getCourseId() == ImsProxy.getCourseId() ) {
						TeacherInfo teacherInfo = new TeacherInfo();
						teacherInfo.setId(Integer.parseInt(courseItem.getTeacherId()));
						teacherInfo.setName(courseItem.getTeacherName());
						teacherInfo.setImageUrl(courseItem.getTeacherImageUrl());
						mTeacherLists.add(teacherInfo);
					}
				} else {
					TeacherInfo teacherInfo = new TeacherInfo();
					teacherInfo.setId(Integer.parseInt(courseItem.getTeacherId()));
					teacherInfo.setName(courseItem.getTeacherName());
					teacherInfo.setImageUrl(courseItem.getTeacherImageUrl());
					mTeacherLists.add(teacherInfo);
				}
			}
		}

		// The cache is reset, but the teacher list built above is not. Every teacher is then
		// checked against the cache, so a teacher of several courses gets one entry. Example:
		// courses A and B both with teacher 5 add 5 once, because the second lookup finds it
		// cached.
		SubRecipientCache.init();
		SubRecipientCache.clearCacheds();

		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}

		for (TeacherInfo obj : mTeacherLists) {
			if (SubRecipientCache.getRecipientSelectStudentItem(obj.getId()) == null) {
				RecipientSelectStudentItem recipientSelectStudentItem = new RecipientSelectStudentItem(
						obj.getId(),
						null,
						obj.getImageUrl() == null ? null : RequestURL.getURL(RequestURL.CONTENTS_DOWNLOAD)+ obj.getImageUrl(),
						obj.getName());
				mRecipientStudentItems.add(recipientSelectStudentItem);
				SubRecipientCache.putRecipientInfo(obj.getId(), recipientSelectStudentItem);
			}
		}

		if (mRecipientSelectStudentAdapter != null) {
			mRecipientSelectStudentAdapter.setData(mRecipientStudentItems);
			if(mRecipientStudentItems != null)
				Log.d("RecipientSelectActivity", "[handleGetCourseListByStudent] mRecipientStudentItems size : " + mRecipientStudentItems.size());
			else
				Log.d("RecipientSelectActivity", "[handleGetCourseListByStudent] mRecipientStudentItems : null");
			mRecipientSelectStudentAdapter.notifyDataSetChanged();
			
		} else {
			
			mRecipientSelectStudentAdapter = new RecipientSelectStudentAdapter(this, R.layout.message_recipient_select_item,
					mRecipientStudentItems);
			if (mRecipientSelectStudentAdapter.getImageFetcher() == null) {
				if(mImageFetcher==null) {
					mImageFetcher = new ImageFetcher(this, 50, 50);
				}
				ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, ".CacheComm");
				cacheParams.setMemCacheSizePercent(0.20f);
				mImageFetcher.addImageCache(getFragmentManager(), cacheParams);
				this.mRecipientSelectStudentAdapter.setImageFetcher(mImageFetcher);
			}
			if(mRecipientStudentItems != null)
				Log.d("RecipientSelectActivity", "[handleGetCourseListByStudent 2] mRecipientStudentItems size : " + mRecipientStudentItems.size());
			else
				Log.d("RecipientSelectActivity", "[handleGetCourseListByStudent 2] mRecipientStudentItems : null");
			mStudentListView.setAdapter(mRecipientSelectStudentAdapter);
		}
	}

	/**
	 * Adds the course's teacher as one recipient, with the photo URL prefixed by the download base
	 * URL when present. The list is not cleared first.
	 */
	private void handleGetCourseDetailInfo(MessageResponseObject resp) {
		CourseInfo courseInfo = resp.getCourse();

		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}

		RecipientSelectStudentItem info = new RecipientSelectStudentItem();
		info.setId(Integer.parseInt(String.valueOf(courseInfo.getTeacherId())));
		if (courseInfo.getTeacherImageUrl() != null) {
			info.setPhotoPath(RequestURL.getURL(RequestURL.CONTENTS_DOWNLOAD)	+ courseInfo.getTeacherImageUrl());
		} else {
			info.setPhotoPath(null);
		}
		info.setName(courseInfo.getTeacherName());
		mRecipientStudentItems.add(info);

		if (mRecipientSelectStudentAdapter != null) {
			mRecipientSelectStudentAdapter.setData(mRecipientStudentItems);
			if(mRecipientStudentItems != null)
				Log.d("RecipientSelectActivity", "[handleGetCourseDetailInfo] mRecipientStudentItems size : " + mRecipientStudentItems.size());
			else
				Log.d("RecipientSelectActivity", "[handleGetCourseDetailInfo] mRecipientStudentItems : null");
			mRecipientSelectStudentAdapter.notifyDataSetChanged();
			
		} else {
			mRecipientSelectStudentAdapter = new RecipientSelectStudentAdapter(this, R.layout.message_recipient_select_item,
					mRecipientStudentItems);

			if (mRecipientSelectStudentAdapter.getImageFetcher() == null) {
				if(mImageFetcher==null) {
					mImageFetcher = new ImageFetcher(this, 50, 50);
				}
				ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, ".CacheComm");
				cacheParams.setMemCacheSizePercent(0.20f);
				mImageFetcher.addImageCache(getFragmentManager(), cacheParams);
				this.mRecipientSelectStudentAdapter.setImageFetcher(mImageFetcher);
			}
			if(mRecipientStudentItems != null)
				Log.d("RecipientSelectActivity", "[handleGetCourseDetailInfo 2] mRecipientStudentItems size : " + mRecipientStudentItems.size());
			else
				Log.d("RecipientSelectActivity", "[handleGetCourseDetailInfo 2] mRecipientStudentItems : null");
			mStudentListView.setAdapter(mRecipientSelectStudentAdapter);
		}

	}

	/**
	 * Clears the shared student list and the recipient cache before rebuilding them from the
	 * member list.
	 */
	private void handleGetStudentListWithTeacher(MessageResponseObject resp, String[] tags) {

		if (mRecipientStudentItems != null) {
			mRecipientStudentItems.clear();
		} else {
			mRecipientStudentItems = new ArrayList<RecipientSelectStudentItem>();
		}

		SubRecipientCache.init();
		SubRecipientCache.clearCacheds();

		List<Member> studentList = resp.getMembers();

		// The list and cache are already cleared at this point. An empty response dismisses the
		// progress dialog and refreshes the adapter before returning.
		if (studentList == null || studentList.size() == 0) {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			if (mRecipientSelectStudentAdapter != null) {
				mRecipientSelectStudentAdapter.setData(mRecipientStudentItems);
				mRecipientSelectStudentAdapter.notifyDataSetChanged();
			}
			return;
		}

		
		// For a "getStudentsToSearch" tag only members whose name equals tags[2], ignoring case,
		// are kept. One match or none is shown directly. With two or more matches the list and
		// cache are cleared again, and handleStudentDetailInfo rebuilds them once every detail
		// response has arrived.
		if ("getStudentsToSearch".equals(tags[0])) {
			if (mStudentIdLists == null) {
				mStudentIdLists = new ArrayList<String>();
			} else {
				mStudentIdLists.clear();
			}
			for (Member obj : studentList) {
				if (tags[2].equalsIgnoreCase(obj.getName())) {
					if (SubRecipientCache.getRecipientSelectStudentItem(obj.getId()) == null) {
						RecipientSelectStudentItem recipientSelectStudentItem = new RecipientSelectStudentItem(
								obj.getId(),
								obj.getLoginId(),
								RequestURL.getURL(RequestURL.CONTENTS_DOWNLOAD)+ obj.getImageUrl(),
								obj.getName());
						mRecipientStudentItems.add(recipientSelectStudentItem);
						SubRecipientCache.putRecipientInfo(obj.getId(), recipientSelectStudentItem);
						mStudentIdLists.add(String.valueOf(obj.getId()));
					}
				}
			}

			// Several matches: fetch each student's details separately.
			if (mRecipientStudentItems.size() > 1) {
				mStudentCount = mStudentIdLists.size();
				mRecipientStudentItems.clear();
				SubRecipientCache.init();
				SubRecipientCache.clearCacheds();
				for (int i = 0; i < mStudentIdLists.size(); i++) {
					MessageServer.getInstance().requestStudentDetail(this, mStudentIdLists.get(i));
				}
				return;
			}

		} else {
			// Without a search, every member is added once. A member id already in the cache is
			// skipped, so duplicate ids in one response give one row.
			for (Member obj : studentList) {
				if (SubRecipientCache.getRecipientSelectStudentItem(obj.getId()) == null) {
					
					
					RecipientSelectStudentItem recipientSelectStudentItem = new RecipientSelectStudentItem(
							obj.getId(),
							obj.getLoginId(),
							obj.getImageUrl() == null ? null : RequestURL.getURL(RequestURL.CONTENTS_DOWNLOAD)
									+ obj.getImageUrl(), obj.getName());

					mRecipientStudentItems.add(recipientSelectStudentItem);
					SubRecipientCache.putRecipientInfo(obj.getId(), recipientSelectStudentItem);
					
				}
			}

		}

		Collections.sort(mRecipientStudentItems, new ComparatorRecipientSelectStudentItem());

		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		
		if (mRecipientSelectStudentAdapter != null) {
			mRecipientSelectStudentAdapter.setData(mRecipientStudentItems);
			if(mRecipientStudentItems != null)
				Log.d("RecipientSelectActivity", "[handleGetStudentListWithTeacher] mRecipientStudentItems size : " + mRecipientStudentItems.size());
			else
				Log.d("RecipientSelectActivity", "[handleGetStudentListWithTeacher] mRecipientStudentItems : null");
			mRecipientSelectStudentAdapter.notifyDataSetChanged();
			
		} else {
			mRecipientSelectStudentAdapter = new RecipientSelectStudentAdapter(this, R.layout.message_recipient_select_item,
					mRecipientStudentItems);
			if (mRecipientSelectStudentAdapter.getImageFetcher() == null) {
				if(mImageFetcher==null) {
					mImageFetcher = new ImageFetcher(this, 50, 50);
				}
				ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, ".CacheComm");
				cacheParams.setMemCacheSizePercent(0.20f);
				mImageFetcher.addImageCache(getFragmentManager(), cacheParams);				
				this.mRecipientSelectStudentAdapter.setImageFetcher(mImageFetcher);

			}

			if(mRecipientStudentItems != null)
				Log.d("RecipientSelectActivity", "[handleGetStudentListWithTeacher 2] mRecipientStudentItems size : " + mRecipientStudentItems.size());
			else
				Log.d("RecipientSelectActivity", "[handleGetStudentListWithTeacher 2] mRecipientStudentItems : null");
			mStudentListView.setAdapter(mRecipientSelectStudentAdapter);
		}
	}

	/**
	 * An empty course list just dismisses the dialog. Otherwise the group cache is reset before
	 * any further request.
	 */
	private void handleGetCourseList(MessageResponseObject resp, String[] tags) {
		mMyCourseList = resp.getCourses();

		int courseSize = mMyCourseList.size();
		if (courseSize < 1) {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		} else {
			SubGroupCache.init();
			SubGroupCache.clearCacheds();

			// With a "getGroups" tag, one group request goes out per course. Each carries the
			// number of requests left, counting itself. Example: three courses send 3, 2 and 1,
			// and handleGetGroupList dismisses the dialog when it sees 1 or below.
			if("getGroups".equals(tags[0])) {
				for (int i = 0; i < courseSize; i++) {
					MessageServer.getInstance().requestGroup( this,	mMyCourseList.get(i).getCourseId(),	mMyCourseList.get(i).getCourseName(), (courseSize-i));
				}
				
			} else {
				// Field 1 of the tag selects which list to reset: 0 clears students and their
				// cache and requests the student list again, and any other value clears groups.
				// A non-numeric field throws NumberFormatException.
				if (Integer.parseInt(tags[1]) == 0) {
					mRecipientStudentItems.clear();
					SubRecipientCache.init();
					SubRecipientCache.clearCacheds();
					MessageServer.getInstance().requestStudentListWithCourse(this, 0);
				} else {
					mRecipientGroupItems.clear();
					SubGroupCache.init();
					SubGroupCache.clearCacheds();
				}
			}
		}
	}

	/**
	 * The tag is split on ':' here. Field 2 is the course name and field 3 the remaining count
	 * that handleGetCourseList placed there. An empty response dismisses the dialog only when its
	 * count is 1 or below, and adds nothing.
	 */
	private void handleGetGroupList(MessageResponseObject resp, String tag) {

		String[] tags = tag.split(":");

		String name;
		String courseName = tags[2];

		int remainCount = Integer.parseInt(tags[3]);

		List<RequestGroups> requestGroupslist = resp.getGroups();

		if (requestGroupslist == null || requestGroupslist.size() == 0) {
			if (remainCount <= 1 && mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			return;
		}
		
		for (RequestGroups obj : requestGroupslist) {
			// Group names are prefixed with the course name. A null name or "Undefined" uses the
			// not-assigned string instead, for example "Course - " followed by that string.
			if (obj.getGroupName() == null || "Undefined".equals(obj.getGroupName())) {
				name = courseName + " - " + getText(R.string.students_general_info_not_assigned);
			} else {
				name = courseName + " - " + obj.getGroupName();
			}
			RecipientSelectGroupItem recipientSelectGroupItem = new RecipientSelectGroupItem(
					obj.getCourseId(),
					obj.getStudentCount(),
					name,
					obj.getCourseStudents());

			// Groups without students are skipped. Kept groups are cached under the course name.
			if (recipientSelectGroupItem.getStudents() != null && !recipientSelectGroupItem.getStudents().isEmpty()) {
				mRecipientGroupItems.add(recipientSelectGroupItem);
				SubGroupCache.putRecipientSelectGroupItem(courseName, recipientSelectGroupItem);
			}
		}
		// The whole accumulated list is sorted after each response, so groups from several courses
		// stay in name order as responses arrive.
		Collections.sort(mRecipientGroupItems, new ComparatorRecipientSelectGroupItem());

		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			if (remainCount <= 1) {
				mProgressDialog.dismiss();
			}
		}
		
		if (mRecipientSelectGroupExpandableAdapter != null) {
			mRecipientSelectGroupExpandableAdapter.setData(new ArrayList<RecipientSelectGroupItem>(mRecipientGroupItems));
			mRecipientSelectGroupExpandableAdapter.notifyDataSetChanged();
		} else {
			mRecipientSelectGroupExpandableAdapter = new RecipientSelectGroupExpandableAdapter(this);
			
			if (mRecipientSelectGroupExpandableAdapter.getImageFetcher() == null) {

				if(mImageFetcher==null) {
					mImageFetcher = new ImageFetcher(this, 50, 50);
				}
				ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, ".CacheComm");
				cacheParams.setMemCacheSizePercent(0.20f);
				mImageFetcher.addImageCache(getFragmentManager(), cacheParams);
				
				this.mRecipientSelectGroupExpandableAdapter.setImageFetcher(mImageFetcher);
			}
			mGroupEListView.setAdapter(mRecipientSelectGroupExpandableAdapter);
		}
	}

	/**
	 * tags[1] is the partner id and tags[3] the flag. Messages are sorted and each gets a
	 * first-of-date flag by comparing its date part with the one before. Any exception, including
	 * get(0) on an empty list or a missing thread in ThreadListCache, is caught and printed, and
	 * nothing is updated.
	 */
	private void handleGetMessages(MessageResponseObject resp, String[] tags) {
		try {
			String partnerId = tags[1];
			String flagText = tags[3];
			
			List<MessageItem> list = resp.getMessages();

			Collections.sort(list, new ComparatorMessageItem());

			list.get(0).setIsFirstOfDate(true);

			for (int i = 1; i < list.size(); i++) {
				String previousDate = DateUtil.formatDate(DateUtil.toDate(list.get(i - 1).getSendDatetime()), "yyyy-MM-dd HH:mm:ss");
				String currentDate = DateUtil.formatDate(DateUtil.toDate(list.get(i).getSendDatetime()), "yyyy-MM-dd HH:mm:ss");
				list.get(i).setIsFirstOfDate(!previousDate.substring(0, 10).equals(currentDate.substring(0, 10)));
			}

			ArrayList<MessageItem> messageArray = new ArrayList<MessageItem>();

			// A "RECEIVE" flag filters a copy, and the only effect kept is the flags set on the
			// shared message objects.
			if (flagText.equals("RECEIVE")) {

				ArrayList<MessageItem> messageArray1 = new ArrayList<MessageItem>();

				messageArray1.clear();

				messageArray1.addAll(list);

				filterMessageList(messageArray1);
			} else {

				messageArray.clear();

				messageArray.addAll(list);

				ArrayList<MessageItem> filterList = filterMessageList(messageArray);

				// Otherwise the partner's thread entry is replaced with the same fields, a
				// new-message count of 0, the last filtered message as the latest one, and the
				// filtered list.
				ThreadInfo ti = ThreadListCache.getThreadInfo(partnerId);

				ThreadListCache.putThreadInfo(partnerId,
						new ThreadInfo(partnerId, ti.getPersonName(), ti.getPersonImageURL(),
								ti.getSubject(), ti.getDate(), 0, ti.getIsSelected(),
								ti.getStrDate(), ti.getPersonGroup(), filterList.get(filterList.size() - 1), filterList));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void updateResult(int command, Object resultObject, Object tag) {
		// A null result is logged and dropped, so the progress dialog stays as it is. The result's
		// string form is parsed as JSON into MessageResponseObject.
		if (resultObject == null) {
			Log.e("RecipientSelectActivity", "updateResult - resultObject = null");
			return;
		}
		String tempResultObject = resultObject.toString();

		Gson gson = new Gson();
		
		MessageResponseObject resp = gson.fromJson(tempResultObject, MessageResponseObject.class);

		// Only result codes 0 and 200 are handled; any other code returns without touching the
		// lists.
		if (resp == null || (resp.getResultCode() != 0 && resp.getResultCode() != HttpURLConnection.HTTP_OK)) {
			return;
		}

		// Every handler except the group-list one receives the tag already split on ':'. The
		// group-list handler splits it itself.
		switch (command) {
		case RequestURL.MESSAGE_GET_MESSAGES:
			handleGetMessages(resp, tag.toString().split(":"));
			break;
		case RequestURL.MEMBER_GET_MEMBER: // Student detail information request.
			handleStudentDetailInfo(resp, tag.toString().split(":"));
			break;
		case RequestURL.MEMBER_GET_MEMBERS: // My student list request.
			handleGetStudentListWithTeacher(resp, tag.toString().split(":"));
			break;
		case RequestURL.GROUP_LIST_MESSAGE: // Group list request.
			handleGetGroupList(resp, tag.toString());
			break;
		case RequestURL.COURSE_LIST_BY_STUDENT: // Course list request by student.
			handleGetCourseListByStudent(resp, tag.toString().split(":"));
			break;
		case RequestURL.COURSE_DETAIL_INFO:
			handleGetCourseDetailInfo(resp);
			break;
		case RequestURL.COURSE_LIST: // Course list request;
			handleGetCourseList(resp, tag.toString().split(":"));
			break;
		}

	}

	@Override
	public void handleException(int commandType, NetException ex, Object tag) {
		try {
			Log.w("MessageMainActivity", "[handleException] ex : " + ex.getCode() + ", message : " + ex.getMessage());
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			Intent intent = new Intent(this, CommonDialog.class);
			intent.putExtra("type", CommonDialog.DIALOG_TYPE_OK_NO_TITLE);
			intent.putExtra("questionString", getResources().getString(R.string.info_error_not_availiable_network));
			startActivityForResult(intent, REQUEST_CODE_NETWORK_ERROR_MESSAGE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void cancelRequest(int commandType, Object tag) {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
}
