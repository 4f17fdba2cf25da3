/*
 * Supplies student tiles for a grid from an ArrayAdapter of ImsStudentInfo, keeping its own map of
 * inflated tiles keyed by list position instead of using convertView. getView reuses the cached
 * tile at a position only while its id tag still matches that position's student. Otherwise it
 * recycles the tile and inflates a new one, so shifts caused by sorting or removal are caught
 * there. Online or offline changes add the student, sort by name and schedule a delayed refresh
 * through a Handler. Other status changes redraw the cached tile at once.
 */
package com.sec.android.app.b2b.edu.smartschool.widget.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.sort.ImsStudentSort;
import com.sec.android.app.b2b.edu.smartschool.utils.AppImageResourceUtil;
import com.sec.android.app.b2b.edu.smartschool.utils.RecycleUtils;
import com.sec.android.app.b2b.edu.smartschool.widget.group.GroupScrollView;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.app.imsutils.StringUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnGroupViewAdapter extends ArrayAdapter<ImsStudentInfo> {

    private final String TAG = getClass().getSimpleName();
    /**
     * Position-to-tile cache; after a reorder an entry can hold another student's tile, which
     * getView detects through the id tag.
     */
    private Map<Integer, View> mViewContainer = Collections.synchronizedMap(new HashMap<Integer, View>());

    private int mLayoutId = 0;
    /**
     * These start at the level-1 values, so a level that setLayoutLevel does not match keeps these
     * sizes and four columns.
     */
    private int mLayoutLevel   = GroupScrollView.VIEW_LAYOUTLEVEL1;
    private int mLayoutWidth   = GroupScrollView.WIDTH_LAYOUTLEVEL1;
    private int mLayoutHeight  = GroupScrollView.HEIGHT_LAYOUTLEVEL1;
    private int mColumnCount   = 4;

    private Handler mUpdateHandler;
    private Updater mUpdater;
    /**
     * Delay in milliseconds before a scheduled refresh runs.
     */
    private final int UPDATE_TIME = 2000;

    public class UnGroupViewHolder{
        public TextView mId;
        public TextView mName;
        public ImageView mStatus;
        public ImageView mThumbnail;
        public ImageView mShadow;
        public LinearLayout mOffLineLayout;
        public RelativeLayout mRootLayout;
        /**
         * Online state the tile was last drawn with; getView compares it to choose between a full
         * redraw and a status-icon refresh.
         */
        public boolean isOnline = false;
    }

    public UnGroupViewAdapter(Context context, int layoutId, int layoutLevel, List<ImsStudentInfo> objectList) {
        super(context, layoutId, objectList);

        mLayoutId = layoutId;
        setLayoutLevel(layoutLevel);

        // The no-argument Handler binds to the Looper of the thread running the constructor, so
        // Updater runs on that thread.
        mUpdateHandler = new Handler();
        mUpdater = new Updater();
    }
    
	private void updateView(){
        // Dropping pending messages first merges calls: three calls 500 ms apart yield one
        // notifyDataSetChanged 2000 ms after the last call.
        mUpdateHandler.removeCallbacksAndMessages(null);
        mUpdateHandler.postDelayed(mUpdater, UPDATE_TIME);
    }

    @Override
    public int getPosition(ImsStudentInfo item) {
        return super.getPosition(item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not used; the tile comes from mViewContainer or a fresh inflation.
        View rowView;
        UnGroupViewHolder viewHolder = null;
        ImsStudentInfo studentInfo = getItem(position);

        // Views are cached per position; a cached view showing another student is discarded
        rowView = mViewContainer.get(position);
        if (rowView != null) {
            try {

                viewHolder = (UnGroupViewHolder) rowView.getTag();
                if(viewHolder != null){
                    // The id tag set at inflation names the student the tile was built for. A
                    // mismatch means the position now holds another student, so the tile's
                    // drawables are recycled and it is rebuilt below. A tile without a holder is
                    // used as it is.
                    if(!studentInfo.getID().equals(StringUtil.replaceNull((String)viewHolder.mId.getTag()))){
                        RecycleUtils.recursiveRecycle(rowView);
                        RecycleUtils.drawableRecycle(viewHolder.mThumbnail);
                        RecycleUtils.drawableRecycle(viewHolder.mStatus);
                        RecycleUtils.drawableRecycle(viewHolder.mShadow);
                        mViewContainer.remove(position);

                        viewHolder.mThumbnail.setImageBitmap(null);
                        viewHolder.mId.setTag(null);
                        rowView = null;
                    }
                }

            } catch(Exception e){
                // If a step above throws, the cached tile is kept as it stands.
                MLog.e(e);
            }
        }

        if (rowView == null) {

            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            rowView = inflater.inflate(mLayoutId, parent, false);

            viewHolder = new UnGroupViewHolder();

            viewHolder.mThumbnail = (ImageView) rowView.findViewById(R.id.ims_t_group_member_thumbnail);
            viewHolder.mOffLineLayout = (LinearLayout) rowView.findViewById(R.id.ims_t_group_member_offline_layout);
            viewHolder.mShadow = (ImageView) rowView.findViewById(R.id.ims_t_group_member_thumbnail_select);
            viewHolder.mStatus = (ImageView) rowView.findViewById(R.id.ims_t_group_member_status);
            viewHolder.mName = (TextView) rowView.findViewById(R.id.ims_t_group_member_name);
            viewHolder.mId = (TextView) rowView.findViewById(R.id.ims_t_group_member_id);
            viewHolder.mId.setTag(studentInfo.getID());
            viewHolder.mRootLayout = (RelativeLayout) rowView.findViewById(R.id.ims_t_group_member_root_layout);

            rowView.setTag(viewHolder);

            drawViewHolder(studentInfo, viewHolder);

            mViewContainer.put(position, rowView);
        }

        viewHolder = (UnGroupViewHolder) rowView.getTag();

        // A new tile already matches here, because drawViewHolder stored isOnline, so it gets only
        // the status-icon refresh. A cached tile whose student went online or offline is fully
        // redrawn.
        if(studentInfo.isOnline() != viewHolder.isOnline){
            drawViewHolder(studentInfo, viewHolder);
        } else {
            viewHolder.mStatus.setBackgroundDrawable(
                    AppImageResourceUtil.getStudentStatusDrawableIcon(getContext(), studentInfo.getStatus())
            );
        }



        // Applied on every call, so tiles follow the sizes chosen by setLayoutLevel.
        rowView.setLayoutParams(new AbsListView.LayoutParams(mLayoutWidth, mLayoutHeight));

        return rowView;
    }

    private void setLayoutLevel(int level) {
        mLayoutLevel = level;
        // Only the two GroupScrollView levels are matched; any other level is stored but leaves
        // width, height and column count unchanged.
        switch (mLayoutLevel) {
            case GroupScrollView.VIEW_LAYOUTLEVEL1:
                mLayoutWidth = GroupScrollView.WIDTH_LAYOUTLEVEL1;
                mLayoutHeight = GroupScrollView.HEIGHT_LAYOUTLEVEL1;
                mColumnCount = 4;
                break;
            case GroupScrollView.VIEW_LAYOUTLEVEL2:
                mLayoutWidth = GroupScrollView.WIDTH_LAYOUTLEVEL2;
                mLayoutHeight = GroupScrollView.HEIGHT_LAYOUTLEVEL2;
                mColumnCount = 6;
                break;

        }
    }

	@Override
	public boolean hasStableIds() {
		return true;
	}

	public void updateView(ImsStudentInfo n_studentInfo, ImsStudentInfo.STATUS offlineOrChangedStudentStatus) {
		try {
			// Online and offline transitions change membership or order. The student is appended
			// if absent and the list is re-sorted by name, then a refresh is scheduled on top of
			// the notifications ArrayAdapter's add and sort send by default.
			if (offlineOrChangedStudentStatus == ImsStudentInfo.STATUS.STATUS_ONLINE
					|| offlineOrChangedStudentStatus == ImsStudentInfo.STATUS.STATUS_OFFLINE) {
				if (!contains(n_studentInfo)) {
					add(n_studentInfo);
				}
				sort(ImsStudentSort.mComparatorStudentName);
				updateView();
			} else {
				// A student not in the list gives -1, whose cache lookup returns null, so nothing
				// is redrawn.
				int position = getPosition(n_studentInfo);
				View viewContainer = getViewContainer(position);
				if (viewContainer != null) {

					UnGroupViewHolder viewHolder = (UnGroupViewHolder) viewContainer.getTag();

					drawViewHolder(n_studentInfo, viewHolder);
				}
			}
		} catch (Exception e) {
			MLog.e(e);
		}
	}

    /**
     * The type argument is unused; this only schedules the delayed refresh.
     */
    public void updateViewList(ImsStudentInfo.STATUS type) {
        updateView();
    }

    public void cancelUpdateView(){
        mUpdateHandler.removeCallbacksAndMessages(null);
    }

	public void removeStudents(List<ImsStudentInfo> studentInfoList) {

		try {
			for (ImsStudentInfo studentInfo : studentInfoList) {
				if (studentInfo != null) {
					// Null entries and students not in the list are skipped.
					int position = getPosition(studentInfo);
					if (position < 0) {
						continue;
					}
					// The cache entry goes before the item. Tiles cached at later positions now
					// sit one slot off, and getView's id check rebuilds them.
					mViewContainer.remove(position);
					remove(studentInfo);
				}

			}

			// Sorting is skipped for an empty list; the notify below runs either way.
			if (getCount() > 0)
				sort(ImsStudentSort.mComparatorStudentName);

			notifyDataSetChanged();
		} catch (Exception e) {
			MLog.e(e);
		}
	}

    public void removeAllStudents() {
        try {
            recycleAdapter();
            notifyDataSetChanged();

        } catch(Exception e){
            MLog.e(e);
        }
    }

    public View getViewContainer(int position){
        return mViewContainer.get(position);
    }

    /**
     * Null arguments are logged and nothing is drawn; any exception is logged and not rethrown.
     */
    public void drawViewHolder(ImsStudentInfo studentInfo, UnGroupViewHolder viewHolder){
        try {
            if(studentInfo != null && viewHolder != null) {
                viewHolder.mName.setText(StringUtil.replaceNull(studentInfo.getName()));
                viewHolder.mStatus.setBackgroundDrawable(
                        AppImageResourceUtil.getStudentStatusDrawableIcon(getContext(), studentInfo.getStatus())
                );

                // The ID text is written only when another student shares the name; otherwise it
                // keeps its previous text.
                if (studentInfo.isExistSameName()) {
                    viewHolder.mId.setText(studentInfo.getID());
                }

                viewHolder.isOnline = studentInfo.isOnline();

                if (studentInfo.isOnline()) {
                    viewHolder.mOffLineLayout.setVisibility(View.GONE);

                    final Bitmap thumbnail = studentInfo.getThumbnailBitmap();
                    // A bitmap that exists but is recycled matches neither branch, so the
                    // thumbnail is left as it was.
                    if (thumbnail != null && !thumbnail.isRecycled()) {
                        viewHolder.mThumbnail.setImageBitmap(thumbnail);
                    } else if (thumbnail == null) {
                        viewHolder.mThumbnail.setBackgroundDrawable(
                                getContext().getResources().getDrawable(R.drawable.students_group_thumbnail_default_large)
                        );
                    }
                } else {
                    // The bitmap is cleared so the offline background shows.
                    viewHolder.mThumbnail.setImageBitmap(null);
                    viewHolder.mThumbnail.setBackgroundDrawable(
                            getContext().getResources().getDrawable(R.drawable.course_thumbnail_offline)
                    );
                    viewHolder.mOffLineLayout.setVisibility(View.VISIBLE);
                }
            } else {
                MLog.e(TAG + " drawViewHolder - Invalid param studentInfo or viewHolder is null");
            }
        } catch(Exception e){
            MLog.e(e);
        }
    }

    private void recycleAdapter() {

        try {
            // Separate try blocks let the cache be cleared even if clearing the list fails.
            clear();
        } catch(Exception e){
            MLog.e(e);
        }

        try {
            mViewContainer.clear();
        } catch(Exception e){
            MLog.e(e);
        }
    }

    private boolean contains(ImsStudentInfo studentInfo) {
        boolean bContains = false;
        try {
            // ArrayAdapter's position lookup compares by equality, so an equal but distinct object
            // counts as contained; an exception yields false.
            if(getPosition(studentInfo) >= 0){
                bContains = true;
            }
        } catch(Exception e){
            MLog.e(e);
        }
        return bContains;
    }
	
    public int getColumnCount(){
        return mColumnCount;
    }

    /**
     * Returns the tile height chosen by setLayoutLevel, the same height every tile's layout params
     * get.
     */
    public int getColumnHeight(){
        return mLayoutHeight;
    }

    private class Updater implements Runnable {
        @Override
        public void run() {
            // Runs on the Handler's thread after UPDATE_TIME and redraws through the usual getView
            // path.
            UnGroupViewAdapter.this.notifyDataSetChanged();
        }
    }
}
