/*
 * Refreshes the thumbnails of online students shown in a grid, driven by lifecycle notifications
 * and repeated execute calls. The lifecycle methods set a shared interrupted flag, which gates
 * execute and is polled inside the background task. execute posts to the UI thread to start an
 * AsyncTask on the thread pool. The task walks the visible grid positions, skips students whose
 * thumbnail create time matches the one stored in the history map, and passes each changed student
 * and its view to onProgressUpdate for drawing. notifyCreate must run before isUpdate, because it
 * fetches the managers that isUpdate reads.
 */
package com.sec.android.app.b2b.edu.smartschool.monitor.students;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.GridView;

import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IServerClassMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IServerThumbnailShareMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.widget.adapter.ThumbnailAdapter;
import com.sec.android.app.imsutils.MLog;

import java.util.HashMap;

public class StudentsThumbUpdater implements IThumbUpdater {
	private final String TAG = StudentsThumbUpdater.class.getSimpleName();
	
	private Context mContext = null;
	private Activity mParentActivity = null;
	private StudentsMonitorFragment mFragment = null;
	private GridView mGridView = null;
	private IServerThumbnailShareMgr mThumbnailShareMgr = null;
	private IServerClassMgr mClassMgr = null;
	/**
	 * Starts true, so nothing runs until notifyResume clears it. It is written from the lifecycle
	 * callbacks and read from the background task.
	 */
	private boolean mIsUpdateInterrupted = true;

	/**
	 * Verbose warnings are logged only on "eng" builds.
	 */
	private boolean isDebug = Build.TYPE.equals("eng");
	/**
	 * Maps a student ID to the thumbnail create time last published for that student, so an
	 * unchanged thumbnail is not drawn again.
	 */
	private HashMap<String, Long> mUpdateHistory = new HashMap<String, Long>();
	
	public StudentsThumbUpdater(StudentsMonitorFragment fragment) {
		mFragment = fragment;
		mParentActivity = mFragment.getActivity();
		mContext = mFragment.getActivity().getBaseContext();
		mGridView = mFragment.getStudentsGridView();
	}
	
	@Override
	public void notifyCreate() {
		try {
			// Clearing the history makes every visible online student's thumbnail draw again on
			// the next pass.
			mUpdateHistory.clear();
			mThumbnailShareMgr = ImsCoreServerMgr.getInstance(mContext).getThumbnailShareMgr();
			mClassMgr = ImsCoreServerMgr.getInstance(mContext).getClassMgr();
		} catch (Exception e) {
			MLog.e(e);
		}
	}

	@Override
	public void notifyResume() {
		mIsUpdateInterrupted = false;
	}

	@Override
	public void notifyPause() {
		mIsUpdateInterrupted = true;
	}
	
	@Override
	public void notifyDestory() {
		mUpdateHistory.clear();
		mIsUpdateInterrupted = true;
	}

	@Override
	public void notifyInterruped(boolean isInterrupted) {
		mIsUpdateInterrupted = isInterrupted;
	}

	@Override
	public void reloadData(Object arg) {
	}
	
	@Override
	public boolean isUpdate() {
		// The checks run in order and the first one that fails leaves doUpdate false. Any
		// exception also yields false, including one caused by managers that notifyCreate has not
		// fetched yet.
		boolean doUpdate = false;
		try {
			if (mThumbnailShareMgr.isThumbnailEnabled() == false) {
				if (isDebug) MLog.w(TAG + " - Check thumbnail mode(false)");
			} else if (mFragment == null || mFragment.isHidden()) {
				if (isDebug) MLog.w(TAG + " -  Check parent fragment life-cycle");
			}
			// check scroll
			else if (mIsUpdateInterrupted) {
				if (isDebug) MLog.w(TAG + " -  Check scrolling");
			}
			// check join
			else if (mClassMgr.getServerCourseInfo().getOnlineStudentCount() == 0) {
				if (isDebug) MLog.w(TAG + " -  Check student join count");
			} else {
				doUpdate = true;
			}
		} catch (Exception e) {
			MLog.e(e);
		}
		return doUpdate;
	}

	@Override
	public void execute() {
		if (mIsUpdateInterrupted == false) {
			// AsyncTask must be created and executed on the UI thread, but ThumbUpdateHelper calls
			// execute from its Timer thread. The flag can change before this runs, so the task
			// checks it again.
			mParentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					(new ThumbnailUpdater()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			});
		}
	}
	
	/**
	 * A background pass over the visible cells. Each progress value is an (ImsStudentInfo, View)
	 * pair.
	 */
	private class ThumbnailUpdater extends AsyncTask<Object, Object, Void> {
		@Override
		protected Void doInBackground(Object... params) {
			try {
				ThumbnailAdapter adapter = (ThumbnailAdapter) mGridView.getAdapter();
				int firstPos = mGridView.getFirstVisiblePosition();
				// getLastVisiblePosition is the first position plus the child count minus one.
				// With no children it is below firstPos, so the loop does not run.
				int lastPos = mGridView.getLastVisiblePosition();
				MLog.i(TAG + " [START] - update thumbnail - firstPos:" + firstPos + ", lastPos:" + lastPos);
				for (int pos = firstPos; pos <= lastPos; pos++) {
					// Checked at every position so that a pause or interruption stops the pass
					// promptly. cancel makes onCancelled run instead of onPostExecute.
					if (mIsUpdateInterrupted) {
						if (isDebug) MLog.w(TAG + "  - update thumbnail failed - mIsUpdateInterrupted:" + mIsUpdateInterrupted);
						cancel(true);
						return null;
					}
					// Re-evaluates thumbnail mode, fragment visibility and the online count for
					// every cell.
					if (isUpdate() == false) {
						cancel(true);
						return null;
					}
					ImsStudentInfo studentInfo = adapter.getItem(pos);
					if (studentInfo == null || studentInfo.isOnline() == false) {
						continue;
					}
					// A student with no history defaults to 0. If its create time is also 0, the
					// comparison matches and the student is skipped as already drawn.
					long updateTime = 0;
					if (mUpdateHistory.containsKey(studentInfo.getID())) {
						updateTime = mUpdateHistory.get(studentInfo.getID());
					}
					if (updateTime == studentInfo.getThumbnailCreateTime()) {
						if (isDebug) MLog.w(TAG + " id:" + studentInfo.getID() + ", name:" + studentInfo.getName() + " - update failed - updateTime(" + updateTime + "/" + studentInfo.getThumbnailCreateTime() + ")");
						continue;
					}
					
					View v = adapter.getViewContainer(pos);
					// A missing view or holder is skipped without recording history, so the next
					// pass tries that student again.
					if (v == null) {
						if (isDebug) MLog.w(TAG + " id:" + studentInfo.getID() + ", name:" + studentInfo.getName() + " - update failed - view container is null");
						continue;
					}
					ThumbnailAdapter.ThumbnailViewHolder vh = (ThumbnailAdapter.ThumbnailViewHolder) v.getTag();
					if (vh == null) {
						if (isDebug) MLog.w(TAG + " id:" + studentInfo.getID() + ", name:" + studentInfo.getName() + " - update failed - view holder is null");
						continue;
					}
					// The last check before the view is handed to the UI thread.
					if (mIsUpdateInterrupted) {
						if (isDebug) MLog.w(TAG + " id:" + studentInfo.getID() + ", name:" + studentInfo.getName() + " - update thumbnail failed - last mIsUpdateInterrupted:" + mIsUpdateInterrupted);
						cancel(true);
						return null;
					}
					
					if (isDebug) MLog.w(TAG + " id:" + studentInfo.getID() + ", name:" + studentInfo.getName() + " - view pos :" + pos);
					
					// do draw preview
					publishProgress(studentInfo, v);
					// The time is recorded on the background thread right after publishing. Later
					// passes skip this student until its create time changes.
					mUpdateHistory.put(studentInfo.getID(), studentInfo.getThumbnailCreateTime());
				}
			} catch (Exception e) {
				MLog.e(e);
			}
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Object... progress) {
			super.onProgressUpdate(progress);
			try {
				// Runs on the UI thread and draws nothing if an interruption arrived after
				// publishing. drawViewHolder fills the holder, and invalidate requests a redraw of
				// the cell.
				if (mIsUpdateInterrupted == false) {
					ImsStudentInfo studentInfo = (ImsStudentInfo) progress[0];
					View v = (View) progress[1];
					ThumbnailAdapter.ThumbnailViewHolder vh = (ThumbnailAdapter.ThumbnailViewHolder) v.getTag();
					ThumbnailAdapter adapter = (ThumbnailAdapter) mGridView.getAdapter();
					adapter.drawViewHolder(studentInfo, vh);
					v.invalidate();
					if (isDebug) MLog.w(TAG + " UI onProgressUpdate - id:" + studentInfo.getID() + ", name:" + studentInfo.getName());
				}
			} catch (Exception e) {
				MLog.e(e);
			}
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			MLog.i(TAG + " [END] - update thumbnail - cancel");
		}
		
		/**
		 * The framework calls this overload on cancellation, and its super call invokes the
		 * no-argument onCancelled, so both log lines appear.
		 */
		@Override
		protected void onCancelled(Void result) {
			super.onCancelled(result);
			MLog.i(TAG + " [END] - update thumbnail - cancel");
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			MLog.i(TAG + " [END] - update thumbnail");
		}
	}
}
