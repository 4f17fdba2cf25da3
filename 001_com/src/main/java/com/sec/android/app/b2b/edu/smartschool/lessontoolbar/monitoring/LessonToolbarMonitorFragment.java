/*
 * Builds the lesson toolbar's student-monitoring screen. It reuses the parent monitoring
 * fragment's grid, adapter and thumbnail-update machinery, but with its own layout and two close
 * controls. onCreateView inflates the layout and fills the inherited view fields. It then wires a
 * thumbnail adapter over the course's student list and starts the thumbnail update helper. Both
 * the back image and the close button broadcast the monitoring-done action and then finish the
 * hosting activity, so any listener for that action learns that monitoring has ended.
 */
package com.sec.android.app.b2b.edu.smartschool.lessontoolbar.monitoring;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.monitor.students.StudentsMonitorFragment;
import com.sec.android.app.b2b.edu.smartschool.monitor.students.StudentsThumbUpdater;
import com.sec.android.app.b2b.edu.smartschool.monitor.students.ThumbUpdateHelper;
import com.sec.android.app.b2b.edu.smartschool.widget.adapter.ThumbnailAdapter;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ZoomableGridView;
import com.sec.android.app.imsutils.MLog;

import java.util.ArrayList;

public class LessonToolbarMonitorFragment extends StudentsMonitorFragment
{
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Context used by the close listeners to send the broadcast; the constructor sets it, then
     * onCreateView replaces it with the host activity.
     */
    private Context mContext;

    /**
     * No-argument constructor; mContext stays null until onCreateView assigns the activity.
     */
    public LessonToolbarMonitorFragment()
    {
    }

    /***
     * @Constructor LessonToolbarMonitorFragment
     * @param context
     *            context of fragment
     */
    public LessonToolbarMonitorFragment(Context context)
    {
        super(context);
        mContext = context;
        // With the options menu turned off, this fragment adds no menu items to the host activity.
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        MLog.i("Creating students monitoring view ... ");
        // Inflated with attachToRoot false because the container attaches the view itself;
        // mRootView and the layout fields below are inherited from StudentsMonitorFragment.
        mRootView = inflater.inflate(R.layout.sc_tab_teacher_student, container, false);

        // get layout
        mNoStudentsLayout = (LinearLayout)mRootView.findViewById(R.id.no_students_layout);
        mStudentsLayout = (LinearLayout)mRootView.findViewById(R.id.students_layout);
        mStudentThumbnailLayout = (LinearLayout)mRootView.findViewById(R.id.grid_layout);
        mStudentGridView = (ZoomableGridView)mStudentThumbnailLayout.findViewById(R.id.grid);
        mStudentGridView.setZoomableInterface(mZoomableInterface);
        mStudentGridView.setFastScrollEnabled(true);
        mStudentGridView.setSmoothScrollbarEnabled(true);

        // The adapter is given the core manager's course student list, and the grid shows one
        // thumbnail item per entry in it.
        ArrayList<ImsStudentInfo> studentList = mCoreMgr.getCourseStudentsList();
        mThumbnailAdapter = new ThumbnailAdapter(getActivity(), R.layout.ims_thumbnail_item_flexible, studentList,
                mStudentGridView, true);
        mStudentGridView.setAdapter(mThumbnailAdapter);
        mStudentGridView.setOnItemClickListener(this);
        // A new helper is made on every view creation and is told about the creation at once, so
        // thumbnail refreshes go through a StudentsThumbUpdater bound to this fragment.
        mThumbUpdateHelper = new ThumbUpdateHelper(new StudentsThumbUpdater(this));
        mThumbUpdateHelper.notifyCreate();
        mStudentGridView.setOnScrollListener(mGridViewOnScrollListener);

        // Assigned here because the no-argument constructor path never sets mContext; both click
        // listeners read this field only when clicked.
        mContext = getActivity();
        ImageView mBackButton = (ImageView)mRootView.findViewById(R.id.monitoring_title_bar_back_button);
        mBackButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0)
            {
                // Same broadcast-then-finish sequence as the close button below, so either control
                // ends monitoring the same way.
                Intent closeMonitoringIntent = new Intent();
                closeMonitoringIntent.setAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.CLOSE_MONITORING_DONE");
                mContext.sendBroadcast(closeMonitoringIntent);
                getActivity().finish();
            }
        });

        Button mCloseButton = (Button)mRootView.findViewById(R.id.sc_monitoring_close_icon);
        mCloseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0)
            {
                Intent closeMonitoringIntent = new Intent();
                closeMonitoringIntent.setAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.CLOSE_MONITORING_DONE");
                mContext.sendBroadcast(closeMonitoringIntent);
                getActivity().finish();
            }
        });

        // When the course has no students, the no-students layout is switched on before the
        // thumbnail layout is applied.
        if (mCoreMgr.isNoStudents())
        {
            setNoStudentsLayout(true);
        }
        changeThumbnailLayout(0, true);

        return mRootView;
    }
}
