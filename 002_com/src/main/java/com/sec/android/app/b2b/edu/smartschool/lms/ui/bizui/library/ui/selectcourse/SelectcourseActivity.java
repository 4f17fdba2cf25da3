/*
 * onCreate builds the module list and installs a CourseListFragment, giving it this activity for
 * both callback roles. The fragment pushes the modules of each selected course through update().
 * Checking a box changes mCheckedIds and the counters here, and forwards the change to the
 * fragment, which keeps the per-course record. The fragment turns Done on or off through
 * updateActionBar. On Done, the result comes from the fragment's requestAddContents and
 * requestModuleName, not from this activity's own counters.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.selectcourse;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.module.ModuleList;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * "Set to course": the teacher picks modules of his courses to receive the selected library
 * contents ("Library" = "SetCourseId") or quizzes ("SetCourseQuizId"). The course list on the left
 * is a CourseListFragment; the right side lists the modules of the selected course with a check box
 * each. Done returns RESULT_OK with "ModuleId" (int[] of the checked module ids of all courses),
 * "ModuleName" (the name of the last checked module) and "ModuleCount".
 */
public class SelectcourseActivity extends BaseActivity implements SelectCourseManager.ILecutreFragmentView,
		SelectCourseManager.IActonbarUpdate {

	private CourseListFragment mCourseListFragment;
	private ListView mModuleListView;
	private View mProgress;
	private TextView mEmptyView;
	private ModuleListAdapter mModuleAdapter;
	private MenuItem mDoneItem;
	/**
	 * Remembers the Done state asked for before the menu exists; onCreateOptionsMenu applies it
	 * once the item is created.
	 */
	private boolean mDoneEnabled = false;

	private List<ModuleList> mModules = new ArrayList<ModuleList>();
	/**
	 * The list passed to update() is stored by reference, so the adds and removes made by the
	 * check listener act on the caller's list object.
	 */
	private ArrayList<Integer> mCheckedIds = new ArrayList<Integer>();
	private String mCheckedModuleName = null;
	/**
	 * Counts checks made on this screen. update() does not reset it when another course is shown,
	 * and mCheckedModuleName keeps the last checked name even after that box is unchecked.
	 */
	private int mCheckedModuleCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lms_select_course);

		setActionBarButton(R.drawable.tw_ic_ab_back, getResources().getString(R.string.actionbar_select_courses), null);

		mModuleListView = (ListView) findViewById(android.R.id.list);
		mProgress = findViewById(android.R.id.progress);
		mEmptyView = (TextView) findViewById(android.R.id.empty);
		mModuleAdapter = new ModuleListAdapter();
		mModuleListView.setAdapter(mModuleAdapter);

		mCourseListFragment = new CourseListFragment(this);
		// Passes this activity twice, once for each callback role the fragment calls back into.
		mCourseListFragment.initInterface(this, this);
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.replace(R.id.course_fragme_fragment, mCourseListFragment);
		ft.commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.lms_common_apply_cancel_menu, menu);
		mDoneItem = menu.findItem(R.id.common_apply_cancel_apply);
		// mDoneItem is created here, possibly after updateActionBar already ran, so the saved flag
		// is applied now.
		mDoneItem.setEnabled(mDoneEnabled);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
		// Back and Cancel both end with RESULT_CANCELED and no data.
		case R.id.common_apply_cancel_cancel:
			setResult(RESULT_CANCELED);
			finish();
			return true;
		case R.id.common_apply_cancel_apply:
			// The first entry is the course on display; the rest are the checked modules. The
			// library fragments read it the same way, so the array goes back whole.
			int[] ids = mCourseListFragment.requestAddContents();
			Intent data = new Intent();
			data.putExtra("ModuleId", ids);
			data.putExtra("ModuleName", mCourseListFragment.requestModuleName());
			// Subtracts the leading course id. For example, course 7 with modules 3 and 9 checked
			// gives {7, 3, 9}, so the count is 2.
			data.putExtra("ModuleCount", ids.length - 1);
			setResult(RESULT_OK, data);
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void updateActionBar(boolean enable) {
		mDoneEnabled = enable;
		// Null until onCreateOptionsMenu runs; the flag saved above covers that gap.
		if (mDoneItem != null) {
			mDoneItem.setEnabled(enable);
		}
	}

	@Override
	public void showProgressBar() {
		mProgress.setVisibility(View.VISIBLE);
		// Hides both the list and the empty view. hideProgressBar hides only the spinner, so
		// update() decides which of the two becomes visible.
		mModuleListView.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.GONE);
	}

	@Override
	public void hideProgressBar() {
		mProgress.setVisibility(View.GONE);
	}

	@Override
	public void update(List<ModuleList> moduleList, ArrayList<Integer> checkedIds, String courseName) {
		// A null list becomes empty so getCount and get stay valid; an empty result shows
		// mEmptyView instead of the list.
		mModules = moduleList == null ? new ArrayList<ModuleList>() : moduleList;
		mCheckedIds = checkedIds == null ? new ArrayList<Integer>() : checkedIds;
		mModuleAdapter.notifyDataSetChanged();
		hideProgressBar();
		if (mModules.isEmpty()) {
			mModuleListView.setVisibility(View.GONE);
			mEmptyView.setVisibility(View.VISIBLE);
		} else {
			mEmptyView.setVisibility(View.GONE);
			mModuleListView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public String checkedModuleName() {
		return mCheckedModuleName;
	}

	@Override
	public int checkedModuleCount() {
		return mCheckedModuleCount;
	}

	private class ModuleListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mModules.size();
		}

		@Override
		public Object getItem(int position) {
			return mModules.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is the module id, not the position.
			return mModules.get(position).getModuleId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are inflated only when there is no recycled view, so every state below must
				// be reset on each call.
				convertView = LayoutInflater.from(SelectcourseActivity.this).inflate(R.layout.lms_selected_course_list_row, parent, false);
			}
			final ModuleList module = mModules.get(position);
			CheckBox check = (CheckBox) convertView.findViewById(R.id.check_lecture_checkbox);
			// The listener is cleared before setChecked. Otherwise, setting the state of a
			// recycled row would fire the previous module's listener, changing the counters and
			// sending a false toggle to the fragment.
			check.setOnCheckedChangeListener(null);
			check.setText(module.getModuleName());
			// The int is boxed, so contains compares by value with the stored Integers.
			check.setChecked(mCheckedIds.contains(module.getModuleId()));
			check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Boxing matters here: remove(Integer) removes by value, while remove(int)
					// would remove by index.
					Integer moduleId = Integer.valueOf(module.getModuleId());
					if (isChecked) {
						mCheckedModuleCount++;
						mCheckedModuleName = module.getModuleName();
						// Guards against a second entry if the same module is checked again.
						if (!mCheckedIds.contains(moduleId))
							mCheckedIds.add(moduleId);
					} else {
						// Keeps the count from going below 0.
						if (mCheckedModuleCount > 0)
							mCheckedModuleCount--;
						mCheckedIds.remove(moduleId);
					}
					// Forwards every toggle so the fragment's per-course record and the Done state
					// follow the check boxes.
					mCourseListFragment.update(isChecked, module.getModuleId());
				}
			});
			return convertView;
		}
	}
}
