/*
 * Shows a course's content items in a grid where the user picks items, keeping a select-all
 * checkbox in step with the per-item choices and reporting the selected count to a controller. A
 * controller must be set through setController before onActivityCreated, which builds the grid
 * adapter in the controller's form and, in form 1 only, a download manager that reports back
 * through onDownloadStateChanged. updateCoursefiles then hands in the list. Both click listeners
 * change selection flags on those same data objects, call checkSelection to sync the checkbox and
 * notify the controller, and redraw the grid. getDataList returns the items flagged as selected.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.coursefiles;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.ImageFetcher;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.CourseDetailDownloadManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.CourseDetailInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.data.CourseModuleContentsData;

import java.util.ArrayList;
import java.util.List;

public class CourseDetailCoursefilesSelectContentsFragment extends Fragment implements
		CourseDetailInterfaceManager.CourseDetailCoursefilesContent, CourseDetailDownloadManager.IDownLoadManagerInterface {
	private Context mContext = null;
	private GridView mGridView = null;
	private CheckBox mCbSelectAll = null;
	private FrameLayout mFrameSelectAll = null;
	private CourseDetailCoursefilesSelectContentsGidAdapter mAdapter = null;
	private ImageFetcher mImageFetcher = null;
	private List<CourseModuleContentsData> mContentsDatas = null;
	private CourseDetailInterfaceManager.CourseDetailCoursefilesController mController = null;
	private CourseDetailDownloadManager mDownloadManager = null;

	public CourseDetailCoursefilesSelectContentsFragment() {
	}

	/**
	 * Keeps a context for the adapter; when the no-argument constructor is used instead,
	 * onActivityCreated falls back to the activity.
	 */
	public CourseDetailCoursefilesSelectContentsFragment(Context context) {
		mContext = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View vi = inflater.inflate(R.layout.lms_course_detail_coursefiles_select_contents_fragment, null);

		vi.setDrawingCacheEnabled(false);
		mGridView = (GridView) vi.findViewById(R.id.course_coursefiles_select_grid);

		mCbSelectAll = (CheckBox) vi.findViewById(R.id.course_coursefiles_select_cb_selectall);
		mFrameSelectAll = (FrameLayout) vi.findViewById(R.id.course_coursefiles_select_frame_selectall);
		return vi;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (mContext == null)
			mContext = getActivity();
		// The adapter is only built here, so updateCoursefiles and onDownloadStateChanged depend
		// on this having run. The image fetcher reaches the adapter only if setImageFetcher was
		// called before this point.
		mAdapter = new CourseDetailCoursefilesSelectContentsGidAdapter(mContext, mController.getFragmentForm());
		mAdapter.setImageFetcher(mImageFetcher);
		mGridView.setAdapter(mAdapter);

		// Only form 1 tracks downloads, and updateCoursefiles in that form calls into this
		// manager, so it must exist before a list arrives.
		if (mController.getFragmentForm() == 1) {
			mDownloadManager = new CourseDetailDownloadManager(getActivity());
			mDownloadManager.setDownLoadManagerInterface(this);
		}

		mFrameSelectAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mContentsDatas != null) {
					// The tap on the frame acts on the checkbox's current state: checked clears
					// every item, unchecked selects every item that isException allows.
					if (mCbSelectAll.isChecked()) {
						deSelectAll();
					} else {
						selectAll();
					}

					checkSelection();
					mAdapter.notifyDataSetChanged();
				}
			}

			private void selectAll() {
				for (CourseModuleContentsData data : mContentsDatas) {
					if (!isException(data))
						data.setSelect(true);
				}
				mCbSelectAll.setChecked(true);
			}

			private void deSelectAll() {
				for (CourseModuleContentsData data : mContentsDatas) {
					data.setSelect(false);
				}
				mCbSelectAll.setChecked(false);
			}
		});

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tag is the holder the adapter stores on each cell. Its data is null while
				// that cell shows download statuses 1 to 3, so such cells are not toggled, though
				// the checkbox is still re-synced.
				Object tag = view.getTag();
				if (tag != null) {
					CourseDetailCoursefilesSelectContentsGidAdapter.CoursefilesSelectViewholder holder = (CourseDetailCoursefilesSelectContentsGidAdapter.CoursefilesSelectViewholder) tag;
					if (holder.data != null && !isException(holder.data))
						holder.data.setSelect(!(holder.data.isSelect()));
					checkSelection();
					mAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public void setController(CourseDetailInterfaceManager.CourseDetailCoursefilesController controller) {
		mController = controller;
	}

	@Override
	public void updateCoursefiles(List<CourseModuleContentsData> contents) {

		// Form 1 asks the manager for current download states and applies them to each incoming
		// item before the list is shown.
		if (mController.getFragmentForm() == 1) {

			mDownloadManager.getProgressDownloadContentsItemsStatus();

			if(contents.size()>0)
				for (int j = 0; j < contents.size(); j++) {
				mDownloadManager.updateDownloadProgressStatusItem(contents.get(j));
			}

		}

		// The same list object is kept and given to the adapter, so selection flags set by the
		// listeners are exactly what the adapter draws.
		mContentsDatas = contents;
		mAdapter.setData(contents);
		mAdapter.notifyDataSetChanged();

	}

	@Override
	public List<CourseModuleContentsData> getDataList() {
		List<CourseModuleContentsData> selectedList = new ArrayList<CourseModuleContentsData>();
		for (CourseModuleContentsData item : mContentsDatas) {
			if (item.isSelect())
				selectedList.add(item);
		}

		return selectedList;
	}

	@Override
	public void setImageFetcher(ImageFetcher imageFetcher) {
		mImageFetcher = imageFetcher;
	}

	/**
	 * Counts selected items and items that can't be selected. The checkbox is checked only when at
	 * least one item is selected and the two counts cover the whole list. Example in form 1: five
	 * items, two of type 2, three selected gives 3 + 2 = 5, so it is checked. A list holding only
	 * type-2 items never checks it.
	 */
	private void checkSelection() {
		int size = 0, exceptNumber = 0;
		for (CourseModuleContentsData data : mContentsDatas) {
			if (data.isSelect()) {
				++size;
			}

			if (isException(data))
				++exceptNumber;
		}

		if (size > 0) {
			if ((size + exceptNumber) == mContentsDatas.size())
				mCbSelectAll.setChecked(true);
			else
				mCbSelectAll.setChecked(false);
		} else {
			mCbSelectAll.setChecked(false);
		}

		mController.onDataStateChanged(size);
	}

	// In form 1, contents of type 2 cannot be selected
	private boolean isException(CourseModuleContentsData data) {
		boolean isException = false;
		if (mController.getFragmentForm() == 1) {
			if (data.getType() == 2)
				isException = true;
		}

		return isException;
	}

	@Override
	public void setDownloadMode(boolean value) {
	}

	@Override
	public void setDownloadProgressVisible(boolean value) {
		if (mAdapter != null)
			mAdapter.setDownloadProgressVisible(value);
	}

	@Override
	public void onDownloadStateChanged(int itemposition) {
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();
	}

	@Override
	public Object getDownloadContentsFile(int value) {
		CourseModuleContentsData currentcontentfile = null;

		if (mContentsDatas != null) {

			for (int i = 0; i < mContentsDatas.size(); i++) {
				if (mContentsDatas.get(i).getContentId() == value) {

					currentcontentfile = mContentsDatas.get(i);

					return currentcontentfile;

				}
			}
		}

		return currentcontentfile;

	}

	@Override
	public int getContentsCount() {
		int filesize = 0;

		if (mContentsDatas != null)
			filesize = mContentsDatas.size();

		return filesize;
	}

	@Override
	public void onDestroy() {
		// Only form 1 created a manager with a receiver to unregister. A fragment restored by the
		// system and replaced before onActivityCreated has none.
		if (mDownloadManager != null) {
			mDownloadManager.unregisterBroadcastReceiver();
		}
		super.onDestroy();
	}

}
