/*
 * Shows course files in a ReorderGridView so the user can reorder them by dragging. onCreateView
 * finds the views, and onActivityCreated then creates the drag-view builder and the adapter.
 * setImageFetcher must be called before onActivityCreated, because the fetcher is copied into the
 * adapter only there. updateCoursefiles needs the adapter and so must run after onActivityCreated.
 * A touch on a cell starts a drag whose shadow is built from that cell's current drawables. The
 * grid then reports the drop through onDroped, which moves the item in the shared list and tells
 * the controller.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.coursefiles;

import android.app.Fragment;
import android.content.ClipData;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.ImageFetcher;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.CourseDetailInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.CustomDragShadowBuilder;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.data.CourseModuleContentsData;

import java.util.List;

public class CourseDetailCoursefilesReorderContentsFragment extends Fragment 
				implements CourseDetailInterfaceManager.DragCallbackListener, 
						   CourseDetailInterfaceManager.CourseDetailCoursefilesContent {
	
	private Context mContext = null;
	private CourseDetailCoursefilesDragDropViewLayoutBuilder builder = null;
	private CourseDetailCoursefilesReorderContentsGidAdapter mAdapter = null;
	private ReorderGridView mGridView = null;
	private FrameLayout mFrameMain = null;
	private ImageFetcher mImageFetcher = null;
	private	List<CourseModuleContentsData> mContentsDatas = null;
	private CourseDetailInterfaceManager.CourseDetailCoursefilesController mController = null;
	
	public CourseDetailCoursefilesReorderContentsFragment() {
		super();
	}

	/**
	 * A context given here is used instead of the activity; the no-argument path falls back to
	 * getActivity in onActivityCreated.
	 */
	public CourseDetailCoursefilesReorderContentsFragment(Context context) {
		super();
		mContext = context;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View vi = inflater.inflate(R.layout.lms_course_detail_coursefiles_reorder_contents_fragment, null);
		vi.setDrawingCacheEnabled(false);
		mFrameMain = (FrameLayout)vi.findViewById(R.id.course_coursefiles_reorder_contents_main);
		mGridView  = (ReorderGridView)vi.findViewById(R.id.course_coursefiles_reorder_grid);
		return vi;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		if (mContext == null)
			mContext = getActivity();
		// The drag view is inflated into mFrameMain, so it lives inside this fragment's view tree.
		builder = new CourseDetailCoursefilesDragDropViewLayoutBuilder(mContext, mFrameMain);
		mAdapter = new CourseDetailCoursefilesReorderContentsGidAdapter(mContext);
		mAdapter.setImageFetcher(mImageFetcher);
		mAdapter.setTouchListener(mTouchListener);
		mGridView.setAdapter(mAdapter);
		mGridView.setDragCallbackListener(this);
	}

	@Override
	public void setController(CourseDetailInterfaceManager.CourseDetailCoursefilesController controller) {

		mController = controller;
	}

	@Override
	public void updateCoursefiles(List<CourseModuleContentsData> contents) {

		// The fragment and the adapter share this same list instance, so onDroped's reordering is
		// seen by both, and getDataList returns the reordered list.
		mContentsDatas = contents;
		mAdapter.setData(contents);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public List<CourseModuleContentsData> getDataList() {

		return mContentsDatas;
	}

	@Override
	public void setImageFetcher(ImageFetcher imageFetcher) {

		mImageFetcher = imageFetcher;
	}

	@Override
	public void onDroped(int source, int dest) {
	
		// The controller is told of a change only for a real move, and it must have been set
		// through setController beforehand.
		if(source != dest) {
			// 1: the order of the course files has changed
			mController.onDataStateChanged(1);
		}
		
		// Removing first and then inserting shifts the items in between. For example, with
		// [A,B,C,D], source 0 and dest 2, the remove gives [B,C,D] and the insert gives [B,C,A,D].
		// When source equals dest, the order is unchanged.
		CourseModuleContentsData item = mContentsDatas.remove(source);
		mContentsDatas.add(dest, item);
		mAdapter.notifyDataSetChanged();
	}
	
	private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				
				// The adapter tags each cell layout with its item, so untagged views never start a
				// drag.
				CourseModuleContentsData data = (CourseModuleContentsData)v.getTag();
				
				if (data != null) {
					startDrag(v ,data, (int)event.getX(), (int)event.getY());
				}
				break;
			
			default:
				break;
			}
			
			// Returning false leaves the touch unconsumed, so the view's other touch handling
			// still runs.
			return false;
		}
	};
	
	private void startDrag(View v, CourseModuleContentsData data, int x, int y) {
		
		// The clip carries no data; the dragged view itself is passed as the drag's local state.
		ClipData clipData = ClipData.newPlainText("", "");
		builder.withFileName(data.isBookmark() ? data.getBookmarkName() : data.getFileName());
		// v is the cell's layout, so its parent must contain the thumbnail view with this id.
		Drawable thumbnail = ((ImageView)(((ViewGroup)v.getParent()).findViewById(
				R.id.course_detail_coursefiles_reorder_grid_cell_img_thumb))).getDrawable();
		Drawable backgound = ((ImageView)(((ViewGroup)v.getParent()).findViewById(
				R.id.course_detail_coursefiles_reorder_grid_cell_img_thumb))).getBackground();
		builder.withThumbnail(thumbnail, data.getType(), data.getExtension());
		builder.withBackground(backgound);
		builder.build();
		View shadowView = builder.getDragDropView(); 
		// Anchors the shadow at the touch point, so it stays under the finger where the cell was
		// pressed.
		CustomDragShadowBuilder shadowBuilder = new CustomDragShadowBuilder(shadowView, new Point(x,y));
		v.startDrag(clipData, shadowBuilder, v, 0);
	}
}
