/*
 * The constructor wires three buttons and then registers a lesson-info listener and a thumbnail
 * callback with managers held by the base class. After that it refreshes the online state and the
 * status icon. The listener keeps that state current and closes the popup when the student is
 * removed. recycle unregisters both callbacks and is called from onDetachedFromWindow, so
 * detaching the view stops updates.
 */
package com.sec.android.app.b2b.edu.smartschool.monitor.detailview;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.ServerThumbnailShareMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsContentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.ILessonInfoChangedListener;
import com.sec.android.app.b2b.edu.smartschool.operation.screenshare.MultiScreenShareDialogActivity;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.interfaces.IDialogDismissRequestListener;
import com.sec.android.app.imsutils.MLog;

import java.util.List;

/**
 * Teacher's detail popup of one student: photo, name, status and the live screen (see
 * BaseStudentDetailView), with close, assign/cancel as whiteboard presenter and "share this
 * screen with the class" buttons.
 */
public class StudentDetailView extends BaseStudentDetailView {

	/**
	 * May be null, in which case the presenter button does nothing when tapped.
	 */
	private IAssignAsPresenterListener mAssignAsPresenterListener;
	private Button mAssignPresenterBtn;
	private Button mShareBtn;

	public StudentDetailView(Context context, String studentId, IDialogDismissRequestListener iRequest,
			IAssignAsPresenterListener aapListener) {
		super(context, R.layout.ims_t_student_detail_view, studentId);
		mIDismissRequest = iRequest;
		mAssignAsPresenterListener = aapListener;

		mCloseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mIDismissRequest != null) {
					mIDismissRequest.requestDismiss();
				}
			}
		});

		// The layout may lack this button; then presenter handling is skipped entirely.
		mAssignPresenterBtn = (Button) mRootView.findViewById(R.id.i_t_popup_assign_presenter);
		if (mAssignPresenterBtn != null) {
			// In this class the label is set only here, from the whiteboard writer list as it
			// stands when the popup opens.
			updatePresenterButton();
			mAssignPresenterBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mAssignAsPresenterListener == null) {
						return;
					}
					// The writer list is read again on each click, so the chosen action follows
					// the current state even if the label has gone stale.
					if (isPresenter()) {
						mAssignAsPresenterListener.onCancelPresenter(mStudentId);
					} else {
						mAssignAsPresenterListener.onAssignAsPresenter(mStudentId);
					}
					// The popup closes after either assigning or cancelling.
					if (mIDismissRequest != null) {
						mIDismissRequest.requestDismiss();
					}
				}
			});
		}

		mShareBtn = (Button) mRootView.findViewById(R.id.i_t_popup_allshare_cast);
		if (mShareBtn != null) {
			mShareBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// An offline student gets a toast and the popup stays open; no share is
					// started.
					if (!mCoreMgr.isOnline(mStudentId)) {
						showToast(R.string.i_cannot_screenshare);
						return;
					}
					MultiScreenShareDialogActivity.imsStartActivity(mContext, 2, mStudentId);
					if (mIDismissRequest != null) {
						mIDismissRequest.requestDismiss();
					}
				}
			});
		}

		// Listeners are registered before the first refresh, so a change that arrives after this
		// point is still applied.
		mLessonManager.registerILessonInfoChangedListener(mLessonInfoListener);
		mIThumbnailShareMgr.registryScreenShareEventCallback(mThumbnailCallback);
		updateOnlineStatus(mStudentId);
		updateStatusIcon();
	}

	private boolean isPresenter() {
		// A null writer list counts as "not presenter".
		List<String> writers = mIWhiteboardShareMgr.getWhiteboardShareStudentWriter();
		return writers != null && writers.contains(mStudentId);
	}

	private void updatePresenterButton() {
		mAssignPresenterBtn.setText(isPresenter() ? R.string.i_button_cancel_presenter : R.string.i_button_assign_presenter);
	}

	private final ILessonInfoChangedListener mLessonInfoListener = new ILessonInfoChangedListener() {
		@Override
		public void onChangeStudentList(ImsStudentInfo.STATUS status) {
			updateOnlineStatus(mStudentId);
			updateStatusIcon();
		}

		@Override
		public void onChangeStudent(String studentId, ImsStudentInfo studentInfo, ImsStudentInfo.STATUS status) {
			// Events about other students are ignored.
			if (mStudentId.equals(studentId)) {
				updateOnlineStatus(studentId);
				updateStatusIcon();
			}
		}

		@Override
		public void onChangeModule(String moduleId, String moduleName) {
		}

		@Override
		public void onChangeContentList() {
		}

		@Override
		public void onChangeContentList(String moduleId, String moduleName, List<ImsContentInfo> moduleContentList) {
		}

		@Override
		public void onChangeContent(String contentId, ImsContentInfo cnntentInfo) {
		}

		@Override
		public void onChangeGroupList() {
		}

		@Override
		public void onRemoveStudents(List<ImsStudentInfo> studentList) {
			// Returns at the first match, so one removal event dismisses at most once.
			for (ImsStudentInfo student : studentList) {
				if (mStudentId.equals(student.getID()) && mIDismissRequest != null) {
					mIDismissRequest.requestDismiss();
					return;
				}
			}
		}
	};

	/**
	 * Detail frames arrive tagged with the sender; frames of other students are dropped by
	 * updateThumbnail.
	 */
	private final ServerThumbnailShareMgr.IServerThumbnailShareEventCallback mThumbnailCallback =
			new ServerThumbnailShareMgr.IServerThumbnailShareEventCallback() {
		@Override
		public void onChangeThumbnail(ImsStudentInfo studentInfo) {
		}

		@Override
		public void onThumbnailDetail(int cmd, String from, byte[] data) {
			// Frames sent from the student's IP address are relabelled with the student ID, so
			// updateThumbnail keeps them. Frames from any other sender pass through with the raw
			// sender as the ID and are dropped there.
			String studentId = from;
			if (from != null && mStudentInfo != null && from.equals(mStudentInfo.getIPAddr())) {
				studentId = mStudentId;
			}
			updateThumbnail(cmd, studentId, data);
		}
	};

	@Override
	public void recycle() {
		// A failure while unregistering is logged, so super.recycle still runs.
		try {
			mLessonManager.unregisterILessonInfoChangedListener(mLessonInfoListener);
			mIThumbnailShareMgr.unregistryScreenShareEventCallback(mThumbnailCallback);
			recycleScreenShare();
		} catch (Exception e) {
			MLog.e(e);
		}
		super.recycle();
	}

	@Override
	protected void onDetachedFromWindow() {
		recycle();
		super.onDetachedFromWindow();
	}
}
