/*
 * Shows the class's students grouped in a table, with ungrouped students in a grid below, and lets
 * the teacher lock screens or input by group, edit groups, start or end a group activity and open
 * group results. loadGroupViews reads the course group list from the core manager and builds one
 * GroupStudentView per non-empty group, then fills the ungrouped grid through an
 * UnGroupViewAdapter. Touches on an overlay are copied into a queue that a daemon thread feeds to
 * a ScaleGestureDetector; pinch results come back through a handler and switch between two layout
 * levels, rebuilding every view. mActionBarView holds the mode (0 normal, 1 screen lock, 2 input
 * lock), which picks the options menu, the checkbox visibility and what a member click does.
 * Lesson change callbacks are received only between onResume and onPause.
 */
package com.sec.android.app.b2b.edu.smartschool.monitor.students;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IGroupResultEventListener;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IServerScreenH264Mgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IServerScreenShareMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.param.ImsLockManager;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsContentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsGroupInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsServerCourseInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.preferences.ImsPreferences;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.LifecycleHandler;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.ILessonInfoChangedListener;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonManager;
import com.sec.android.app.b2b.edu.smartschool.monitor.MonitorMainActivity;
import com.sec.android.app.b2b.edu.smartschool.monitor.detailview.AssignAsPresenterListenerImpl;
import com.sec.android.app.b2b.edu.smartschool.monitor.detailview.IAssignAsPresenterListener;
import com.sec.android.app.b2b.edu.smartschool.monitor.detailview.StudentDetailViewDialog;
import com.sec.android.app.b2b.edu.smartschool.monitor.students.controller.GroupActivityController;
import com.sec.android.app.b2b.edu.smartschool.monitor.students.editgroup.GroupSettingData;
import com.sec.android.app.b2b.edu.smartschool.monitor.students.editgroup.GroupStudentNewGroupDialog;
import com.sec.android.app.b2b.edu.smartschool.monitor.students.editgroup.StudentsGroupEditorActivity;
import com.sec.android.app.b2b.edu.smartschool.monitor.students.resultgroup.GroupViewResultActivity;
import com.sec.android.app.b2b.edu.smartschool.operation.screenlock.LockAniconSelectDialogActivity;
import com.sec.android.app.b2b.edu.smartschool.operation.stamp.StampAniconSelectDialogActivity;
import com.sec.android.app.b2b.edu.smartschool.utils.RecycleUtils;
import com.sec.android.app.b2b.edu.smartschool.widget.adapter.UnGroupViewAdapter;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.basic.BasicMessageDialog;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.custom.SCDialog;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.interfaces.IDialogDismissRequestListener;
import com.sec.android.app.b2b.edu.smartschool.widget.group.GroupScrollView;
import com.sec.android.app.b2b.edu.smartschool.widget.group.GroupStudentView;
import com.sec.android.app.b2b.edu.smartschool.widget.group.IOnGroupActionListener;
import com.sec.android.app.b2b.edu.smartschool.widget.group.IOnGroupViewClickedListener;
import com.sec.android.app.b2b.edu.smartschool.widget.view.IZoomable;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.app.b2b.edu.smartschool.widget.view.SchoolLogoImage;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.app.imsutils.StringUtil;
import com.sec.android.b2b.crm.eventlogger.Event;
import com.sec.android.b2b.crm.eventlogger.EventLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class GroupMonitorFragment extends Fragment implements ILessonInfoChangedListener {

	private final String TAG = this.getClass().getSimpleName();
	/**
	 * Lock modes, compared with the value mActionBarView held when Done was pressed; the menu
	 * handlers set 1 for screen lock and 2 for input lock, and 0 means normal monitoring, where
	 * member clicks open the detail dialog.
	 */
	private final int GROUP_VIEW_NORMAL_MODE = 0;
	private final int GROUP_VIEW_SCREEN_LOCK_MODE = 1;
	private final int GROUP_VIEW_INPUT_LOCK_MODE = 2;
	private final int GROUP_VIEW_APP_LOCK_MODE = 3;
	/**
	 * Request codes for startActivityForResult: onActivityResult rebuilds the group table for 100
	 * and forwards the new-group dialog's result to the group editor for 200.
	 */
	static final private int STUDENT_GROUPVIEW_UPDATE = 100;
	static final private int DIALOG_RESULT_NEW_GROUP = 200;
	/**
	 * Milliseconds between starting the select bar animation and running the runnable that
	 * switches the layouts.
	 */
	static final private int ANIM_DELAY_TIME = 200;

	/**
	 * True when the gallery package was already allowed before activateGallery ran, so
	 * deActivateGallery leaves it in the allowed set.
	 */
	private boolean mExistGalleryInAllowedPackageList = false;
	/**
	 * Package added to the students' allowed app list while a group activity runs.
	 */
	private static final String PACKAGENAME_GALLERY = "com.sec.android.gallery3d";

	/**
	 * Either set by the context constructor or, when still null, in onAttach; source of students,
	 * groups, sharing state and listeners.
	 */
	private ImsCoreServerMgr mCoreMgr = null;
	private ImsServerCourseInfo mCourseInfo = null;
	private IServerScreenShareMgr mScreenShareMgr = null;
	private ImsLockManager mLockMgr = null;
	private UnGroupViewAdapter mUnGroupAdapter = null;

	private LessonManager mLessonManager;
	/**
	 * Gets create, pause, resume and destroy notifications plus the rebuilt view list after every
	 * table reload.
	 */
	private ThumbUpdateHelper mThumbUpdateHelper = null;
	private GroupActivityController mGroupActivityController = null;
	private ImsPreferences mImsPreferences;

	/**
	 * Inflated only once; onCreateView reuses it while non-null, and onDestroyView sets it to null
	 * so the next onCreateView builds a fresh layout.
	 */
	private View mRootView = null;

	/* Group Layout */
	private LinearLayout mGroupStudentsLayout = null;
	/* Middle Layout */
	private LinearLayout mSelectLayout = null;
	private Button mSelectAllBtn = null;
	private Button mSelectNoneBtn = null;
	private LinearLayout mLockLayout = null;
	private ImageView mLockAniconBtn = null;
	private EditText mLockSentence = null;
	/* Bottom Layout */
	private RelativeLayout mGroupHeaderLayout = null;
	private Button mNewGroupBtn = null;
	private Button mStartGroupBtn = null;
	private Button mViewResultBtn = null;
	/* No Students Layout */
	private LinearLayout mNoStudentsLayout = null;
	/* Group Student View */
	private GroupScrollView mGroupScrollView = null;
	private FrameLayout mTouchGeneratorLayout = null;
	private TableLayout mGroupStudentTable = null;
	/* UnGroup Student View */
	private LinearLayout mUnGroupLayout = null;
	private CheckBox mUnGroupCheck = null;
	private GridView mUnGroupStudentGridView = null;

	/**
	 * Rows of the group table; index 0 is always the initial row taken from the layout, which
	 * removeGroupView keeps and puts back.
	 */
	private ArrayList<TableRow> mGroupStudentTableRows = new ArrayList<TableRow>();
	/**
	 * Groups checked during lock selection, kept in step by the checkbox callback and emptied by
	 * resetGroupCheckBox; created in onCreateView, after the first views are loaded.
	 */
	private ArrayList<ImsGroupInfo> mCheckedGroupList = null;

	/* group student view table */
	private Map<String, GroupStudentView> mGroupViewTable = new HashMap<String, GroupStudentView>();

	/**
	 * Copies of touch events, offered by the overlay listener on the UI thread and taken by the
	 * generator thread.
	 */
	private BlockingQueue<MotionEvent> mTouchEventQ = null;
	private GeneratingTouchEvent mTouchEventGenerator = null;
	private Thread mTouchEventGeneratingThread = null;
	private boolean mSingleTouchEvent = false;

	/**
	 * Created with the fragment, so it posts to the thread that built it; carries the delayed
	 * layout switches and scroll resets, and onDestroy removes whatever is still queued.
	 */
	private Handler mInternalHandler = new Handler();
	private StudentDetailViewDialog mStudentDetailDialog = null;
	private SCDialog mDetailDlg = null;
	private Animation mShowAnimation;
	private Animation mHideAnimation;
	private BasicMessageDialog mMessageDlg = null;

	private Context mContext;

	/**
	 * 0 in normal monitoring, 1 while choosing students for screen lock, 2 while choosing for
	 * input lock; read by the menu builder and both click listeners.
	 */
	private int mActionBarView = 0;
	/**
	 * Set only through setNoStudentsLayout; while true, the next student change leaves the empty
	 * screen and rebuilds the table.
	 */
	private boolean mNoStudentsScreen = false;

	/**
	 * Current zoom level and the number of group views per table row; the pinch handler always
	 * changes both together before rebuilding.
	 */
	private int mViewLayoutLevel = GroupScrollView.VIEW_LAYOUTLEVEL1;
	private int mTableRowCount = GroupScrollView.GROUPROWCOUNT_LAYOUTLEVEL1;

	/**
	 * Passed as an extra to the new-group dialog.
	 */
	private GroupSettingData mGroupSettingData;

	private IAssignAsPresenterListener mAssignAsPresenterListener = null;

	/**
	 * Runs after the hide animation delay: hides the lock and select bars and the ungrouped
	 * checkbox, and shows the header buttons again only if students exist.
	 */
	private Runnable mLockCancelRunnable = new Runnable() {
		public void run() {
			try {
				mLockLayout.setVisibility(View.GONE);
				mSelectLayout.setVisibility(View.GONE);
				setUnGroupCheckBoxVisible(false);
				if (mCoreMgr.isNoStudents() == false) {
					mGroupHeaderLayout.setVisibility(View.VISIBLE);
				}

			} catch (Exception e) {
				MLog.e(e);
			}
		};
	};

	/**
	 * Runs after the show animation delay: shows the lock sentence bar and select bar, hides the
	 * header, shows the checkboxes and pre-checks groups holding currently screen-locked students.
	 */
	private Runnable mScreenLockRunnable = new Runnable() {
		public void run() {
			try {
				mLockLayout.setVisibility(View.VISIBLE);
				mSelectLayout.setVisibility(View.VISIBLE);
				mGroupHeaderLayout.setVisibility(View.GONE);

				setUnGroupCheckBoxVisible(true);
				setCheckedGroupView(mCoreMgr.getScreenLockedStudentsId());

			} catch (Exception e) {
				MLog.e(e);
			}
		};
	};

	/**
	 * Same as the screen lock switch but keeps the lock sentence bar hidden and pre-checks from
	 * the input-locked student IDs.
	 */
	private Runnable mInputLockRunnable = new Runnable() {
		public void run() {
			try {
				mSelectLayout.setVisibility(View.VISIBLE);
				mLockLayout.setVisibility(View.GONE);
				mGroupHeaderLayout.setVisibility(View.GONE);

				setUnGroupCheckBoxVisible(true);
				setCheckedGroupView(mCoreMgr.getInputLockedStudentsId());

			} catch (Exception e) {
				MLog.e(e);
			}
		};
	};

	/**
	 * Shared by Select all, Select none and the lock icon button; the clicked view is matched by
	 * equality to decide the action.
	 */
	private View.OnClickListener mOnControlSelectClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				List<GroupStudentView> groupViewList = getGroupViewList();

				if (v.equals(mSelectAllBtn)) {
					// Clears every group box and the checked list first, so each group is then
					// checked from an empty state.
					resetGroupCheckBox();
					for (int i = 0; i < groupViewList.size(); i++) {
						groupViewList.get(i).setCheckItem(true);
					}
					setUnGroupCheckBox(true);

				} else if (v.equals(mSelectNoneBtn)) {
					for (int i = 0; i < groupViewList.size(); i++) {
						groupViewList.get(i).setCheckItem(false);
					}
					setUnGroupCheckBox(false);

				} else if (v.equals(mLockAniconBtn)) {
					action_LockAniconBtn();
				}
			} catch (Exception e) {
				MLog.e(e);
			}
		}
	};

	/**
	 * Opens the result screen only while a group activity is active; otherwise the click does
	 * nothing.
	 */
	private View.OnClickListener mViewResultListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mCoreMgr.isGroupActive()) {
				GroupViewResultActivity.imsStartActivity(getActivity());
			}
		}
	};
	/**
	 * Set from outside through setParent; used only to change the action bar title, and every use
	 * checks it for null.
	 */
	private MonitorMainActivity mParent = null;

	public void setParent(MonitorMainActivity aParent) {
		mParent = aParent;
	}

	/**
	 * Forwards the group's student ID list to the stamp selection activity.
	 */
	private IOnGroupActionListener mGroupActionListener = new IOnGroupActionListener() {

		@Override
		public void onSendLuckyStamp(ArrayList<String> studentIdSet) {
			StampAniconSelectDialogActivity.imsStartActivity(mContext, studentIdSet);
		}
	};

	/**
	 * In normal mode a member click opens the detail dialog; in lock selection it checks the
	 * member's group box, or the ungrouped box when the group ID is "-1". Clicks here only ever
	 * check, never uncheck.
	 */
	private IOnGroupViewClickedListener mGroupViewClickListener = new IOnGroupViewClickedListener() {
		@Override
		public void groupViewMemberClicked(ImsStudentInfo studentInfo) {
			try {
				if (mActionBarView == 0) {
					showStudentDetailDialog(studentInfo);
				} else {
					if ("-1".equals(studentInfo.getGroupId())) {
						if (mUnGroupCheck.isChecked() == false) {
							mUnGroupCheck.setChecked(true);
						}
					} else {
						GroupStudentView groupView = mGroupViewTable.get(studentInfo.getGroupId());
						if (groupView != null && groupView.isCheckItem() == false) {
							groupView.setCheckItem(true);
						}
					}
				}
			} catch (Exception e) {
				MLog.e(e);
			}
		}

		@Override
		public void groupViewCheckClicked(CompoundButton buttonView, boolean isChecked, GroupStudentView groupView) {
			if (isChecked) {
				mCheckedGroupList.add(groupView.getGroupInfo());
				MLog.d("add mCheckedGroupList size = " + mCheckedGroupList.size());
			} else {
				removeGroupStudent(indexOfGroupData(groupView.getGroupInfo()));
			}
		}
	};

	/**
	 * Same choice as a group member click, for the ungrouped grid; the click is only logged when
	 * the view or adapter is null, and ignored when the item has no ID. The grid is redrawn
	 * afterwards so its item views reflect the new state.
	 */
	private AdapterView.OnItemClickListener mUngroupViewClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			if (view == null || adapterView == null) {
				MLog.e("-- UnGroup item click - actionbar:" + mActionBarView + ", view:" + Boolean.toString(view != null) + ", adapter:" + Boolean.toString(adapterView != null));
			} else {
				ImsStudentInfo studentInfo = (ImsStudentInfo) adapterView.getItemAtPosition(position);
				if (studentInfo != null && StringUtil.isNull(studentInfo.getID()) == false) {
					if (mActionBarView == 0) {
						showStudentDetailDialog(studentInfo);
					} else {
						if ("-1".equals(studentInfo.getGroupId())) {
							if (mUnGroupCheck.isChecked() == false) {
								mUnGroupCheck.setChecked(true);
							}
						} else {
							GroupStudentView groupView = mGroupViewTable.get(studentInfo.getGroupId());
							if (groupView != null && groupView.isCheckItem() == false) {
								groupView.setCheckItem(true);
							}
						}
					}
					if (mUnGroupStudentGridView != null) {
						mUnGroupStudentGridView.invalidateViews();
					}
				}
			}
		}
	};

	/**
	 * Called when any group's result arrives; only refreshes the result button, which becomes
	 * enabled once results exist.
	 */
	private IGroupResultEventListener mIGroupResultEventListener = new IGroupResultEventListener() {
		@Override
		public void onGroupResultReceived(String groupId) {
			try {
				refreshViewResultButton();
			} catch (Exception e) {
				MLog.e(e);
			}
		}
	};

	/***********************************************************************************************************************************/
	/******************************************************
	 * ZoomAble 관련 변수 및 method
	 ******************************************************/
	private int mBaseZoomLevel = 0;

	/**
	 * Runs on the handler's thread. Zoom in moves to level 1 and zoom out to level 2; each change
	 * sets row count and grid column width, rebuilds all views and returns, and nothing happens
	 * when already at that level. With no direction the base level is restored, but only if it
	 * differs from the current one.
	 */
	private IZoomable mZoomableInterface = new IZoomable() {

		@Override
		public void onZoomStatusChanged(int cmd, int type, int scale) {
			switch (cmd) {
			case IZoomable.GESTURE_PINCHZOOMSTART:
				// 기준 축소레벨 저장
				mBaseZoomLevel = mViewLayoutLevel;
				break;
			case IZoomable.GESTURE_PINCHZOOMING:
			case IZoomable.GESTURE_PINCHZOOMEND:
				if (type == IZoomable.PINCH_ACTION_ZOOMIN) {
					if (mViewLayoutLevel != GroupScrollView.VIEW_LAYOUTLEVEL1) {
						// 레벨 조절.
						mViewLayoutLevel = GroupScrollView.VIEW_LAYOUTLEVEL1;
						mTableRowCount = GroupScrollView.GROUPROWCOUNT_LAYOUTLEVEL1;
						// frame width 변경
						mUnGroupStudentGridView.setColumnWidth(GroupScrollView.WIDTH_LAYOUTLEVEL1);
						resizeGroupStudentViewAll();
						return;
					}
				} else if (type == IZoomable.PINCH_ACTION_ZOOMOUT) {
					if (mViewLayoutLevel != GroupScrollView.VIEW_LAYOUTLEVEL2) {
						// 레벨 조절.
						mViewLayoutLevel = GroupScrollView.VIEW_LAYOUTLEVEL2;
						mTableRowCount = GroupScrollView.GROUPROWCOUNT_LAYOUTLEVEL2;
						// frame width 변경
						mUnGroupStudentGridView.setColumnWidth(GroupScrollView.WIDTH_LAYOUTLEVEL2);
						resizeGroupStudentViewAll();
						return;
					}
				} else {

					if (mBaseZoomLevel != mViewLayoutLevel) {
						// 기준 레벨 보다 변경일 경우만 복구 해준다.
						mViewLayoutLevel = mBaseZoomLevel;
						if (mViewLayoutLevel == GroupScrollView.VIEW_LAYOUTLEVEL1) {
							mTableRowCount = GroupScrollView.GROUPROWCOUNT_LAYOUTLEVEL1;
							mUnGroupStudentGridView.setColumnWidth(GroupScrollView.WIDTH_LAYOUTLEVEL1);

						} else {
							mTableRowCount = GroupScrollView.GROUPROWCOUNT_LAYOUTLEVEL2;
							mUnGroupStudentGridView.setColumnWidth(GroupScrollView.WIDTH_LAYOUTLEVEL2);
						}
						resizeGroupStudentViewAll();
					}

				}
				break;
			}
		}
	};

	/***********************************************************************************************************************************/
	/******************************************************
	 * TouchEvent Generator 관련
	 * 
	 ******************************************************/
	private class GeneratingTouchEvent implements Runnable {
		/**
		 * Same queue the overlay listener fills; run takes events from it one at a time.
		 */
		private BlockingQueue<MotionEvent> mTouchQ = null;
		private Handler mCallbackHandler = null;
		/**
		 * Built in the constructor with getActivity(), so the generator must be created while the
		 * fragment is attached.
		 */
		private ScaleGestureDetector mScaleGestures = null;
		/**
		 * Finger span at the start of the pinch, the baseline for every later gap.
		 */
		private float mStartSpan = 0;

		public GeneratingTouchEvent(BlockingQueue<MotionEvent> touchQ, Handler callback) {
			mTouchQ = touchQ;
			mCallbackHandler = callback;

			mScaleGestures = new ScaleGestureDetector(getActivity(), mSimpleScaleGestureListener);

		}

		private ScaleGestureDetector.SimpleOnScaleGestureListener mSimpleScaleGestureListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScaleBegin(ScaleGestureDetector detector) {
				mStartSpan = detector.getCurrentSpan();
				sendCallbackEvent(IZoomable.GESTURE_PINCHZOOMSTART);
				return super.onScaleBegin(detector);
			}

			@Override
			public void onScaleEnd(ScaleGestureDetector detector) {
				generatingScaleData(IZoomable.GESTURE_PINCHZOOMEND, detector);
			}

			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				generatingScaleData(IZoomable.GESTURE_PINCHZOOMING, detector);
				return super.onScale(detector);
			}

			// The span gap is divided by 100 with integer division and clamped to -5..5. Example:
			// start 300, now 520, gap 220, scale 2, zoom in; gap -60 gives scale 0, so no
			// direction and the base level is restored at the end.
			public void generatingScaleData(int cmd, ScaleGestureDetector detector) {
				int scaleTouchGap = (int) (detector.getCurrentSpan() - mStartSpan);
				int scale = Math.min(5, Math.max(-5, scaleTouchGap / 100));
				int type = IZoomable.PINCH_ACTION_ZOOMNONE;
				if (scale < 0) {
					type = IZoomable.PINCH_ACTION_ZOOMOUT;
				} else if (scale > 0) {
					type = IZoomable.PINCH_ACTION_ZOOMIN;
				}
				sendCallbackEvent(cmd, type, scale);
			}
		};

		@Override
		public void run() {
			// take blocks until a touch arrives, and the 10 ms sleep spaces out processing. An
			// InterruptedException from either clears the queue and ends the thread; any other
			// exception is printed and the loop goes on.
			while (true) {
				try {
					if (mTouchQ != null) {
						MotionEvent touchEventInfo = mTouchQ.take();
						if (touchEventInfo != null) {
							mScaleGestures.onTouchEvent(touchEventInfo);
						}
					}
					Thread.sleep(10);

				} catch (Exception e) {
					e.printStackTrace();
					if (e instanceof InterruptedException) {
						if (mTouchQ != null)
							mTouchQ.clear();
						return;
					}
				}
			}
		}

		/**
		 * Used for pinch start, which carries no direction and a scale of 0.
		 */
		public void sendCallbackEvent(int cmd) {
			mCallbackHandler.sendMessage(mCallbackHandler.obtainMessage(cmd, IZoomable.PINCH_ACTION_ZOOMNONE, 0));
		}

		public void sendCallbackEvent(int cmd, int type, int scale) {
			mCallbackHandler.sendMessage(mCallbackHandler.obtainMessage(cmd, type, scale));
		}
	}

	/**
	 * Moves pinch results off the generator thread; what is the pinch command, arg1 the direction
	 * and arg2 the scale. Other message codes are ignored.
	 */
	Handler mGeneratorCallbackHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 수신한 인자를 통해 Zoom처리 한다.
			int cmd = msg.what;
			int type = msg.arg1;
			int scale = msg.arg2;

			switch (msg.what) {
			case IZoomable.GESTURE_PINCHZOOMSTART:
			case IZoomable.GESTURE_PINCHZOOMING:
			case IZoomable.GESTURE_PINCHZOOMEND:
				if (mZoomableInterface != null) {
					mZoomableInterface.onZoomStatusChanged(cmd, type, scale);
				}
				break;
			}
		}
	};

	private void startTouchGenerator() {
		// A fresh queue is made on every call. A thread still running on an older queue is
		// stopped first, so the new thread always reads the new queue.
		if (mTouchEventGeneratingThread != null) {
			stopTouchGenerator();
		}
		mTouchEventQ = new LinkedBlockingQueue<MotionEvent>();
		// The generator gets the new queue and the callback handler, so its events land on the
		// thread that owns the handler.
		mTouchEventGenerator = new GeneratingTouchEvent(mTouchEventQ, mGeneratorCallbackHandler);
		try {
			// The field is null here, because stopTouchGenerator cleared it; daemon, so it does
			// not keep the process alive.
			if (mTouchEventGeneratingThread == null) {
				mTouchEventGeneratingThread = new Thread(mTouchEventGenerator);
				mTouchEventGeneratingThread.setDaemon(true);
				mTouchEventGeneratingThread.setName("TeacherStudentsGroupFragment" + " TouchEvent " + "Generator");
				mTouchEventGeneratingThread.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Interrupting wakes the thread from take or sleep so it exits. The finally block clears the
	 * queue unconditionally, so startTouchGenerator must have run at least once before this is
	 * called.
	 */
	private void stopTouchGenerator() {
		try {
			if (mTouchEventGeneratingThread != null) {
				mTouchEventGeneratingThread.interrupt();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mTouchEventGeneratingThread = null;
			mTouchEventQ.clear();
		}
	}

	/***********************************************************************************************************************************/

	public GroupMonitorFragment() {
	}

	/**
	 * Sets up every manager right away; the no-argument constructor leaves this to onAttach.
	 */
	public GroupMonitorFragment(Context context) {
		mContext = context;

		mCoreMgr = ImsCoreServerMgr.getInstance(mContext);
		mCourseInfo = mCoreMgr.getServerCourseInfo();
		mLessonManager = LessonManager.getInstance(mContext);
		mImsPreferences = ImsPreferences.getInstance(mContext);

		mScreenShareMgr = mCoreMgr.getScreenShareMgr();
		mLockMgr = ImsLockManager.getInstance(mContext);
		mAssignAsPresenterListener = new AssignAsPresenterListenerImpl(mContext);

		setHasOptionsMenu(true);
	}

	@Override
	public void onAttach(Activity activity) {
		// Fills in the managers only when the fragment was made without a context, which is
		// detected by mCoreMgr still being null.
		super.onAttach(activity);
		if (mCoreMgr == null) {
			mContext = activity;

			mCoreMgr = ImsCoreServerMgr.getInstance(mContext);
			mCourseInfo = mCoreMgr.getServerCourseInfo();
			mLessonManager = LessonManager.getInstance(mContext);
			mImsPreferences = ImsPreferences.getInstance(mContext);

			mScreenShareMgr = mCoreMgr.getScreenShareMgr();
			mLockMgr = ImsLockManager.getInstance(mContext);
			mAssignAsPresenterListener = new AssignAsPresenterListenerImpl(mContext);

			setHasOptionsMenu(true);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		MLog.d("Fragment Lifecycle onCreateView()");
		// The one-time build: layout and touch thread, group and ungrouped views, result listener,
		// thumbnail helper and group controller. Later calls with the view still alive skip all of
		// it and only refresh the button label.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.ims_t_tab_group_students, container, false);
			loadLayout(mRootView);

			loadGroupViews(mViewLayoutLevel);

			mCoreMgr.addGroupResultEventListener(mIGroupResultEventListener);

			mThumbUpdateHelper = new ThumbUpdateHelper(new GroupThumbUpdater(this));
			mThumbUpdateHelper.notifyCreate();
			mGroupActivityController = new GroupActivityController(this);
			mGroupActivityController.start();

			mCheckedGroupList = new ArrayList<ImsGroupInfo>();
		}
		// The start button doubles as end button; its label is what mStartGroupListener later
		// compares to decide which action to take. On failure it falls back to the start label.
		try {
			if (mCoreMgr.isGroupActive()) {
				setStartGroupBtnText(R.string.i_action_end_group);

			} else {
				setStartGroupBtnText(R.string.i_action_start_group);
			}
		} catch (Exception e) {
			MLog.e(e);
			setStartGroupBtnText(R.string.i_action_start_group);
		}
		return mRootView;
	}

	@Override
	public void onDestroyView() {
		// The result listener is removed and the touch thread, thumbnails and ungrouped adapter
		// are stopped before the views are recycled. The row list and view map are then cleared so
		// the next onCreateView rebuilds from scratch.
		mCoreMgr.removeGroupResultEventListener(mIGroupResultEventListener);
		stopTouchGenerator();
		if (mThumbUpdateHelper != null) {
			mThumbUpdateHelper.notifyDestory();
		}
		if (mUnGroupAdapter != null) {
			mUnGroupAdapter.cancelUpdateView();
			mUnGroupAdapter.removeAllStudents();
		}
		super.onDestroyView();

		if (mRootView != null) {
			try {
				RecycleUtils.recursiveRecycle(mRootView);
			} catch (Exception e) {
				MLog.e(TAG, e);
			}
		}
		mRootView = null;
		mGroupStudentTableRows.clear();
		mGroupViewTable.clear();

	}

	@Override
	public void onDestroy() {
		// Drops pending zoom messages before the view tables are released, stops the group
		// controller and removes any posted layout runnables.
		if (mGeneratorCallbackHandler != null) {
			mGeneratorCallbackHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
		if (mGroupViewTable != null) {
			mGroupViewTable = null;
		}
		if (mGroupStudentTableRows != null) {
			mGroupStudentTableRows = null;
		}
		if (mGroupActivityController != null) {
			mGroupActivityController.stop();
		}
		if (mInternalHandler != null) {
			mInternalHandler.removeCallbacksAndMessages(null);
		}
		MLog.d("Fragment Lifecycle onDestroy()");
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Normal mode inflates the monitoring menu minus two items; selection mode inflates the
		// lock menu whose Cancel and Done items are handled in onOptionsItemSelected.
		if (mActionBarView == 0) {
			inflater.inflate(R.menu.ims_teacher_monitoring, menu);
			menu.removeItem(R.id.i_action_view_group);
			menu.removeItem(R.id.i_action_sort_by_more);
		} else {
			inflater.inflate(R.menu.ims_teacher_monitoring_lock, menu);
		}
		getActivity().getActionBar().setLogo(SchoolLogoImage.getLogoImage());

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.i_action_sub_lock_screen:
			MLog.d("ACTION_ID_SUB_LOCK_SCREEN  +++++++++");
			mActionBarView = 1;
			makeActionbar();

			if (mParent != null) {
				mParent.setActionBarTitle(getResources().getString(R.string.i_action_sub_lock_screen));
			}

			// A blank stored sentence is replaced by the default text, and the cursor is placed at
			// its end.
			String lockSentence = mImsPreferences.getLockSentence();
			if (lockSentence == null || lockSentence.trim().equals("")) {
				lockSentence = getString(R.string.ims_client_control_screen_lock_default);
			}

			mLockSentence.setText(lockSentence);
			mLockSentence.setSelection(lockSentence.length());

			mLockLayout.setVisibility(View.VISIBLE);

			// The bar starts animating now, and the layout change follows after ANIM_DELAY_TIME,
			// so the runnable sees the views after the animation begins.
			mSelectLayout.startAnimation(mShowAnimation);
			mInternalHandler.postDelayed(mScreenLockRunnable, ANIM_DELAY_TIME);
			break;
		case R.id.i_action_sub_lock_input:
			MLog.d("ACTION_ID_SUB_LOCK_INPUT  +++++++++");
			mActionBarView = 2;
			makeActionbar();

			if (mParent != null) {
				mParent.setActionBarTitle(getResources().getString(R.string.i_action_sub_lock_input));
			}

			mSelectLayout.startAnimation(mShowAnimation);
			mInternalHandler.postDelayed(mInputLockRunnable, ANIM_DELAY_TIME);
			break;
		case R.id.students_screen_lock_cancel:
			MLog.d("ACTION_ID_SCR_LOCK_CANCEL  +++++++++");
			// Leaving selection: mode reset, menu rebuilt, every group and ungrouped check cleared
			// and hidden, then the bars hidden after the delay.
			mActionBarView = 0;
			makeActionbar();

			if (mParent != null) {
				mParent.setActionBarTitle(getResources().getString(R.string.i_student_monitoring));
			}
			// set all group check box invisible
			checkBoxInvisible();
			// reset all group check box
			resetGroupCheckBox();
			setUnGroupCheckBoxVisible(false);
			// uncheck all the check boxes
			setUnGroupCheckBox(false);
			mSelectLayout.startAnimation(mHideAnimation);

			// The keyboard is hidden only when the lock sentence bar is shown and its editor holds
			// input focus.
			if (mLockLayout.getVisibility() == View.VISIBLE) {
				if (mLockSentence.isInputMethodTarget() == true) {
					InputMethodManager imm = (InputMethodManager) getActivity().getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mLockSentence.getWindowToken(), 0);
				}
			}

			mInternalHandler.postDelayed(mLockCancelRunnable, ANIM_DELAY_TIME);
			break;
		case R.id.students_screen_lock_done:
			MLog.d("ACTION_ID_SCR_LOCK_DONE  +++++++++");
			// The mode is saved before mActionBarView returns to 0, because the lock call at the
			// end depends on it.
			int lockMode = mActionBarView;
			mActionBarView = 0;
			makeActionbar();

			if (mParent != null) {
				mParent.setActionBarTitle(getResources().getString(R.string.i_student_monitoring));
			}

			// Student IDs come from every checked group, then every ungrouped student if the
			// ungrouped box is checked. Example: groups of 3 and 4 plus 2 ungrouped students gives
			// 9 IDs.
			ArrayList<ImsGroupInfo> getCheckedGroup = getCheckedGroupList();
			List<String> selectedList = new ArrayList<String>();

			for (int i = 0; i < getCheckedGroup.size(); i++) {
				ArrayList<ImsStudentInfo> groupStudentsInfo = getCheckedGroup.get(i).getGroupStudentList(true);
				for (int j = 0; j < groupStudentsInfo.size(); j++) {
					selectedList.add(groupStudentsInfo.get(j).getID());
				}
			}
			List<String> selectedUnGroupList = getCheckedUnGroupStudentIdList();
			if (selectedUnGroupList != null && selectedUnGroupList.isEmpty() == false) {
				selectedList.addAll(selectedUnGroupList);
			}
			MLog.d("SCR_LOCK_DONE - selected student id size:" + selectedList.size() + ", list:" + selectedList.toString());

			mSelectLayout.startAnimation(mHideAnimation);
			if (mLockLayout.getVisibility() == View.VISIBLE) {
				if (mLockSentence.isInputMethodTarget() == true) {
					InputMethodManager imm = (InputMethodManager) getActivity().getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mLockSentence.getWindowToken(), 0);
				}
			}

			mInternalHandler.postDelayed(mLockCancelRunnable, ANIM_DELAY_TIME);

			// The checks are cleared right after the IDs were collected, so the lock call below
			// uses the selection as it was.
			checkBoxInvisible();
			resetGroupCheckBox();
			setUnGroupCheckBoxVisible(false);
			setUnGroupCheckBox(false);

			if (lockMode == GROUP_VIEW_SCREEN_LOCK_MODE) {
				// The trimmed text is stored even when blank; only the text sent to students falls
				// back to the default.
				String lockMessage = mLockSentence.getText().toString().trim();
				int aniconIcon = mImsPreferences.getLockAnicon();

				mImsPreferences.setLockSentence(lockMessage);

				if (lockMessage == null || lockMessage.trim().equals("")) {
					lockMessage = getString(R.string.ims_client_control_screen_lock_default);
				}
				mLockMgr.lockStudentScreen(selectedList, lockMessage, aniconIcon, false);
				EventLog.addEvent(Event.Module.IMS, Event.Events.IMS_STUDENTS_CONTROL_LOCK_SCREEN);
			} else if (lockMode == GROUP_VIEW_INPUT_LOCK_MODE) {
				mLockMgr.lockStudentInput(selectedList, false);
				EventLog.addEvent(Event.Module.IMS, Event.Events.IMS_STUDENTS_CONTROL_LOCK_INTERACTION);
			} else if (lockMode == GROUP_VIEW_APP_LOCK_MODE) {
				mLockMgr.lockStudentApplication(selectedList, mImsPreferences.getAllowedPackage(), false);
				EventLog.addEvent(Event.Module.IMS, Event.Events.IMS_STUDENTS_CONTROL_LOCK_APPLICATION);
			}
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Turning the options menu off and on again makes the activity rebuild it, so
	 * onCreateOptionsMenu picks the menu for the new mode.
	 */
	public void makeActionbar() {
		redrawActionbar(false);
		redrawActionbar(true);

	}

	public void redrawActionbar(boolean visible) {
		setHasOptionsMenu(visible);
	}

	// ============================
	// Overrided method
	// ============================
	@Override
	public void onChangeModule(String moduleId, String moduleName) {

	}

	@Override
	public void onChangeStudent(String studentId, ImsStudentInfo studentInfo, ImsStudentInfo.STATUS status) {
		try {
			MLog.d("onChangeStudent() - studentId:" + studentId + ", groupId:" + studentInfo.getGroupId());

			if (isShowNoStudentsLayout()) {
				setNoStudentsLayout(false);
				loadGroupViews(mViewLayoutLevel);

			} else if ("-1".equals(studentInfo.getGroupId())) {
				if (isShowUnGroupLayout() == false) {
					setUnGroupLayoutVisibility(true);
				}

				if (mUnGroupAdapter != null) { // ungrouped or
												// removed
												// student
					mUnGroupAdapter.updateView(studentInfo, status);
					mUnGroupStudentGridView.getLayoutParams().height = getUnGroupViewHeight();
				} else {
					loadUnGroupView();
				}
			}
		} catch (Exception e) {
			MLog.e(e);
		}
	}

	@Override
	public void onChangeStudentList(ImsStudentInfo.STATUS status) {
		try {
			if (isShowNoStudentsLayout()) {
				setNoStudentsLayout(false);
				loadGroupViews(mViewLayoutLevel);

			} else {
				if (isShowUnGroupLayout() == false) {
					setUnGroupLayoutVisibility(true);
				}
				if (mUnGroupAdapter != null) { // added or
												// removed
												// student
					mUnGroupAdapter.updateViewList(status);
					mUnGroupStudentGridView.getLayoutParams().height = getUnGroupViewHeight();
				} else {
					loadUnGroupView();
				}
			}

		} catch (Exception e) {
			MLog.e(e);
		}
	}

	@Override
	public void onChangeGroupList() {

	}

	@Override
	public void onRemoveStudents(List<ImsStudentInfo> studentList) {

	}

	@Override
	public void onChangeContent(String contentId, ImsContentInfo contentInfo) {

	}

	@Override
	public void onChangeContentList() {

	}

	@Override
	public void onChangeContentList(String moduleId, String moduleName, List<ImsContentInfo> moduleContentList) {

	}

	@Override
	public void onPause() {
		// Unregisters here and registers again in onResume, so lesson changes reach this fragment
		// only while it is resumed.
		mThumbUpdateHelper.notifyPause();
		mLessonManager.unregisterILessonInfoChangedListener(this);
		super.onPause();
	}

	public void setAssignAsPresenterListener(IAssignAsPresenterListener aapListener) {
		mAssignAsPresenterListener = aapListener;

	}

	@Override
	public void onResume() {
		// Resource name built from the stored icon number, padded to two digits: 7 gives
		// "ims_anicon_btn_selector_07", 12 gives "ims_anicon_btn_selector_12"; resolved by name at
		// run time.
		int aniconId = mImsPreferences.getLockAnicon();
		String aniconSelector;
		if (aniconId < 10)
			aniconSelector = "ims_anicon_btn_selector_0" + aniconId;
		else
			aniconSelector = "ims_anicon_btn_selector_" + aniconId;
		mLockAniconBtn.setImageResource(getActivity().getBaseContext().getResources().getIdentifier(aniconSelector, "drawable", getActivity().getBaseContext().getPackageName()));

		mThumbUpdateHelper.notifyResume();
		mLessonManager.registerILessonInfoChangedListener(this);
		super.onResume();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		try {
			MLog.d(TAG, "Hidden state changed " + hidden);
			if (hidden == false) {
				if (isShowNoStudentsLayout()) {
					setNoStudentsLayout(false);
					loadGroupViews(mViewLayoutLevel);

				} else {
					if (isShowUnGroupLayout() == false) {
						setUnGroupLayoutVisibility(true);
					}
					if (mUnGroupAdapter != null) {
						mUnGroupAdapter.notifyDataSetChanged();
						mUnGroupStudentGridView.getLayoutParams().height = getUnGroupViewHeight();
					} else {
						loadUnGroupView();
					}
				}

			}
		} catch (Exception e) {
			MLog.e(e);
		}
		super.onHiddenChanged(hidden);
	}

	// ============================
	// Self method
	// ============================
	public boolean isShowUnGroupLayout() {
		if (mUnGroupLayout.getVisibility() == View.VISIBLE) {
			return true;
		}
		return false;
	}

	/**
	 * A new list over the map's values, so callers may iterate while the map changes; order
	 * follows the HashMap, not insertion order.
	 */
	public ArrayList<GroupStudentView> getGroupViewList() {
		return new ArrayList<GroupStudentView>(mGroupViewTable.values());
	}
	
	public ScrollView getTableContentsScrollView(){
		return mGroupScrollView;
	}
	
	public GridView getUnGroupGridView(){
		return mUnGroupStudentGridView;
	}

	/**
	 * Enabled only when the course has at least one group and isEnableStartGroupStatus allows it;
	 * a null or empty group list disables it.
	 */
	public void setEnableStartGroupButton() {
		if (mStartGroupBtn != null) {
			List<ImsGroupInfo> groupList = mCoreMgr.getCourseGroupList(false);
			if (groupList != null) {
				if (groupList.size() > 0) {
					if (isEnableStartGroupStatus()) {
						mStartGroupBtn.setEnabled(true);
					} else {
						mStartGroupBtn.setEnabled(false);
					}
				} else {
					mStartGroupBtn.setEnabled(false);
				}
			} else {
				mStartGroupBtn.setEnabled(false);
			}
		}
	}

	/**
	 * False while whiteboard sharing, teacher screen sharing or remote group editing runs; checked
	 * in that order.
	 */
	private boolean isEnableStartGroupStatus(){
	    
		boolean retVal = true;
		
		//white board share 중인경우 .
		if (mCoreMgr.isWhiteboardShareEnabled()) {
			retVal = false;
			
		} else if (mCoreMgr.getScreenShareMgr().isTeacherScreenShare()) {
			retVal = false;
			
		} else if (mCoreMgr.getClassMgr().isRemoteGroupEditEndabled()) {
			retVal = false;
		}
		
		return retVal;
	}

	public void setEnableEditGroupButton() {
		if (mNewGroupBtn != null) {
			if (isEnableEditGroupStatus()) {
				mNewGroupBtn.setEnabled(true);
			} else {
				mNewGroupBtn.setEnabled(false);
			}
		}
	}

	/**
	 * Visible only during an active group, and then enabled only once a result exists; otherwise
	 * hidden and disabled.
	 */
	public void refreshViewResultButton() {
		if (mViewResultBtn != null) {
			try {
				if (mCoreMgr.getClassMgr().isGroupActive()) {
					mViewResultBtn.setVisibility(View.VISIBLE);
					mViewResultBtn.setEnabled(mCoreMgr.getClassMgr().hasGroupResult());
				} else {
					mViewResultBtn.setVisibility(View.GONE);
					mViewResultBtn.setEnabled(false);
				}
			} catch (Exception e) {
				MLog.e(e);
			}
		}
	}

	/**
	 * The scroll view is hidden during teardown and rebuild, and the scroll reset and reveal are
	 * posted so they run after the new views are laid out.
	 */
	public void reloadGroupStudentViewAll() {
		try {
			mGroupScrollView.setVisibility(View.INVISIBLE);

			removeGroupView();

			loadGroupViews(mViewLayoutLevel);

			if (mThumbUpdateHelper != null) {
				mThumbUpdateHelper.reloadData(getGroupViewList());
			}
			mInternalHandler.post(new Runnable() {
				public void run() {
					mGroupScrollView.scrollTo(0, 0);
					mGroupScrollView.setVisibility(View.VISIBLE);
				};
			});
		} catch (Exception e) {
			MLog.e(e);
		}
	}

	/**
	 * Same steps as reloadGroupStudentViewAll; called after a pinch changes the layout level,
	 * which loadGroupViews then reads.
	 */
	public void resizeGroupStudentViewAll() {
		try {
			mGroupScrollView.setVisibility(View.INVISIBLE);

			removeGroupView();
			loadGroupViews(mViewLayoutLevel);

			if (mThumbUpdateHelper != null) {
				mThumbUpdateHelper.reloadData(getGroupViewList());
			}
			mInternalHandler.post(new Runnable() {
				public void run() {
					mGroupScrollView.scrollTo(0, 0);
					mGroupScrollView.setVisibility(View.VISIBLE);
				};
			});
		} catch (Exception e) {
			MLog.e(e);
		}
	}

	/**
	 * Needs loadLayout to have run, since the button is fetched there.
	 */
	public void setStartGroupBtnText(int resId) {
		mStartGroupBtn.setText(resId);
	}

	/**
	 * Looks up every view, stores the layout's initial table row as row 0, wires the touch overlay
	 * and starts the touch thread that consumes it, then loads the bar animations and button
	 * listeners.
	 */
	private void loadLayout(View rootView) {
		mGroupStudentsLayout = (LinearLayout) rootView.findViewById(R.id.i_t_group_contents_layout);
		mSelectLayout = (LinearLayout) mGroupStudentsLayout.findViewById(R.id.i_t_group_select_layout);
		mSelectAllBtn = (Button) mSelectLayout.findViewById(R.id.i_t_group_select_all_btn);
		mSelectNoneBtn = (Button) mSelectLayout.findViewById(R.id.i_t_group_select_none_btn);
		mLockLayout = (LinearLayout) mSelectLayout.findViewById(R.id.i_t_group_select_lock_layout);
		mLockAniconBtn = (ImageView) mSelectLayout.findViewById(R.id.i_t_group_select_lock_anicon_btn);
		mLockSentence = (EditText) mSelectLayout.findViewById(R.id.i_t_group_lock_sentence_edit);

		mGroupHeaderLayout = (RelativeLayout) mGroupStudentsLayout.findViewById(R.id.i_t_group_header_layout);
		mNewGroupBtn = (Button) mGroupStudentsLayout.findViewById(R.id.i_new_group_btn);
		mStartGroupBtn = (Button) mGroupStudentsLayout.findViewById(R.id.i_start_group_btn);
		mViewResultBtn = (Button) mGroupStudentsLayout.findViewById(R.id.i_view_result_group_btn);
		refreshViewResultButton();

		mNoStudentsLayout = (LinearLayout) rootView.findViewById(R.id.i_t_group_no_students_layout);

		mGroupScrollView = (GroupScrollView) rootView.findViewById(R.id.group_view_edit_table_scroll_content);
		mGroupStudentTable = (TableLayout) rootView.findViewById(R.id.group_view_edit_table_tablelayout_edittable);

		mGroupStudentTableRows.add((TableRow) rootView.findViewById(R.id.group_view_edit_table_tablerow_initrow));

		mUnGroupLayout = (LinearLayout) rootView.findViewById(R.id.i_t_group_ungroup_layout);
		mUnGroupCheck = (CheckBox) rootView.findViewById(R.id.ims_t_group_ungroup_check);
		mUnGroupStudentGridView = (GridView) mUnGroupLayout.findViewById(R.id.i_t_group_ungroup_grid_view);

		mTouchGeneratorLayout = (FrameLayout) rootView.findViewById(R.id.group_view_touch_generator);
		mTouchGeneratorLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Each event is copied with MotionEvent.obtain because the framework reuses the
				// original after this callback: one copy feeds the pinch detector, the other is
				// handed to the scroll view so scrolling still works. Returning true keeps the
				// rest of the gesture coming here.
				if (event.getPointerCount() > 0) {
					mTouchEventQ.offer(MotionEvent.obtain(event));
				}
				mGroupScrollView.dispatchTouchEvent(MotionEvent.obtain(event)); // delivered
																				// touch
																				// event
																				// to
																				// here.
				return true;
			}
		});
		
		startTouchGenerator();
		mShowAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.appear_from_top);
		mHideAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.disappear_to_top);
		
		mSelectAllBtn.setOnClickListener(mOnControlSelectClickListener);
		mSelectNoneBtn.setOnClickListener(mOnControlSelectClickListener);
		mLockAniconBtn.setOnClickListener(mOnControlSelectClickListener);
		mNewGroupBtn.setOnClickListener(mNewGroupListener);
		mStartGroupBtn.setOnClickListener(mStartGroupListener);
		mViewResultBtn.setOnClickListener(mViewResultListener);
		
		
	}

	/**
	 * With students present: refreshes the header buttons, adds a view for each group that has at
	 * least one student, in list order, then loads the ungrouped grid. With no students the empty
	 * screen is shown instead.
	 */
	private void loadGroupViews(int layoutLevel) {
		try {
			if (mCoreMgr.isNoStudents() == false) {
				setEnableStartGroupButton();
				setEnableEditGroupButton();
				refreshViewResultButton();
				
				mStartGroupBtn = (Button) mGroupStudentsLayout.findViewById(R.id.i_start_group_btn);
				mRootView.setDrawingCacheEnabled(false);

				List<ImsGroupInfo> groupList = mCoreMgr.getCourseGroupList(false);
				if (groupList != null) {
					for (int i = 0; i < groupList.size(); i++) {
						ImsGroupInfo groupInfo = groupList.get(i);
						if (groupInfo != null && groupInfo.getStudentCountInGroup() != 0) {
							addGroupView(makeGroupView(groupInfo, layoutLevel));
						}
					}
				}
				loadUnGroupView();
			} else {
				setNoStudentsLayout(true);
			}
		} catch (Exception e) {
			MLog.e(e);
		} // end try
	}

	/**
	 * The view is registered for lesson changes so it updates its own members.
	 */
	private GroupStudentView makeGroupView(ImsGroupInfo mGroupInfo, int layoutLevel) {
		GroupStudentView groupView = new GroupStudentView(getActivity(), mGroupInfo, layoutLevel, mGroupViewClickListener, mGroupActionListener);
		mLessonManager.registerILessonInfoChangedListener(groupView);
		return groupView;
	}

	/**
	 * Position comes from the current map size: row = index / per-row count, column = index %
	 * count. A new row is appended while filling a row's last column, so the next index's row
	 * already exists. Example with 3 per row: index 2 goes to row 0 column 2 and adds row 1, index
	 * 3 goes to row 1 column 0.
	 */
	private void addGroupView(GroupStudentView groupView) {
		if (groupView != null && groupView.getGroupInfo() != null) {
			float scale = mContext.getResources().getDisplayMetrics().density;

			int insertGroupViewIndex = mGroupViewTable.size();
			int iRow = insertGroupViewIndex / mTableRowCount;
			int iCol = insertGroupViewIndex % mTableRowCount;

			if (iCol == mTableRowCount - 1) { // Table Row를 추가.
				TableRow iTableRow = new TableRow(getActivity());
				mGroupStudentTableRows.add(iTableRow);
				mGroupStudentTable.addView(iTableRow);
			}

			int leftMargin = 0;
			int bottomMargin = 0;
			switch (mTableRowCount) {
			case GroupScrollView.GROUPROWCOUNT_LAYOUTLEVEL1:
				if (iCol > 0) {
					// Margins in dp converted to pixels with rounding, e.g. density 2 gives 42 * 2
					// + 0.5 = 84.5, so 84 px; the first column has no left margin.
					leftMargin = (int) (42 * scale + 0.5f);
				}
				bottomMargin = (int) (33 * scale + 0.5f);
				break;
			case GroupScrollView.GROUPROWCOUNT_LAYOUTLEVEL2:
				if (iCol > 0) {
					leftMargin = (int) (14 * scale + 0.5f);
				}
				bottomMargin = (int) (20 * scale + 0.5f);
				break;
			}
			TableRow.LayoutParams trParam = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
			trParam.setMargins(leftMargin, 0, 0, bottomMargin);
			groupView.setLayoutParams(trParam);

			mGroupStudentTableRows.get(iRow).addView(groupView, iCol);
			mGroupViewTable.put(groupView.getGroupInfo().getID(), groupView);

			mGroupStudentTable.invalidate();
		}
	}

	/**
	 * Only runs when views exist. Detaches every row and its children, recycles each group's
	 * member views, then puts the saved initial row back as the only row.
	 */
	private void removeGroupView() {
		if (mGroupViewTable != null && mGroupViewTable.isEmpty() == false) {
			TableRow initTableRow = null;
			initTableRow = mGroupStudentTableRows.get(0);
			for (TableRow iTableRow : mGroupStudentTableRows) {
				iTableRow.removeAllViews();
				mGroupStudentTable.removeView(iTableRow);
			}

			Iterator<GroupStudentView> iterator = getGroupViewList().iterator();
			while (iterator.hasNext()) {
				GroupStudentView groupView = iterator.next();
				groupView.recycleGroupMemberView();
			}
			mGroupViewTable.clear();
			mGroupStudentTableRows.clear();
			mGroupStudentTable.addView(initTableRow);
			mGroupStudentTableRows.add(initTableRow);
		}
	}

	/**
	 * A new adapter is made on every call, with the item layout picked by the current zoom level.
	 * The grid height is set explicitly from the row count, and the whole section is hidden when
	 * no student is ungrouped.
	 */
	private void loadUnGroupView() {
		try {
			List<ImsStudentInfo> unGroupStudentList = mCoreMgr.getServerCourseInfo().getStudentListNotInGroup();

			if (unGroupStudentList != null && unGroupStudentList.isEmpty() == false) {
				if (isShowUnGroupLayout() == false) {
					setUnGroupLayoutVisibility(true);
				}

				if (mUnGroupAdapter != null) {
					mUnGroupAdapter.removeAllStudents();
				}

				int groupMemberRootLayoutID = 0;
				switch (mViewLayoutLevel) {
				case GroupScrollView.VIEW_LAYOUTLEVEL1:
					groupMemberRootLayoutID = R.layout.ims_t_group_table_student_view;
					break;
				case GroupScrollView.VIEW_LAYOUTLEVEL2:
					groupMemberRootLayoutID = R.layout.ims_t_group_table_student_view_small;
					break;
				}

				mUnGroupAdapter = new UnGroupViewAdapter(getActivity(), groupMemberRootLayoutID, mViewLayoutLevel, unGroupStudentList);

				mUnGroupStudentGridView.setAdapter(mUnGroupAdapter);
				mUnGroupStudentGridView.getLayoutParams().height = getUnGroupViewHeight();

				mUnGroupStudentGridView.setOnItemClickListener(mUngroupViewClickListener);
				mUnGroupStudentGridView.setNumColumns(mUnGroupAdapter.getColumnCount());
			} else {
				setUnGroupLayoutVisibility(false);
			}
		} catch (Exception e) {
			MLog.e(e);
		}
	}

	private void setUnGroupLayoutVisibility(boolean visible) {
		if (visible) {
			if (mUnGroupLayout.getVisibility() == View.GONE) {
				mUnGroupLayout.setVisibility(View.VISIBLE);
			}
		} else {
			if (mUnGroupLayout.getVisibility() == View.VISIBLE) {
				mUnGroupLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Group editing is blocked while remote group editing runs or a group activity is active.
	 */
	private boolean isEnableEditGroupStatus() {

		boolean retVal = true;

		if (mCoreMgr.getClassMgr().isRemoteGroupEditEndabled() || mCoreMgr.getClassMgr().isGroupActive()){
			retVal = false;

		}

		return retVal;
	}

	/**
	 * Height = item height × rows + 10, where rows = ceil(students ÷ columns). Example: 7 students
	 * in 3 columns gives 3 rows, so 3h + 10. Returns 0 when the list is empty or the adapter is
	 * not yet made (the exception is caught).
	 */
	private int getUnGroupViewHeight() {
		try {
			List<ImsStudentInfo> unGroupStudentList = mCoreMgr.getServerCourseInfo().getStudentListNotInGroup();
			float scale = mContext.getResources().getDisplayMetrics().density;

			if (unGroupStudentList != null && unGroupStudentList.isEmpty() == false) {
				double studentCount = unGroupStudentList.size();
				int rowCount = (int) Math.ceil(studentCount / mUnGroupAdapter.getColumnCount());
				return mUnGroupAdapter.getColumnHeight() * rowCount + 10;
			}
		} catch (Exception e) {
			MLog.e(e);
		}
		return 0;
	}

	private boolean isShowNoStudentsLayout() {
		return mNoStudentsScreen;
	}

	/**
	 * Showing the empty screen hides the main layout; leaving it shows the main layout but hides
	 * the ungrouped section and both bars, so callers reload the views afterwards.
	 */
	private void setNoStudentsLayout(boolean visible) {
		if (visible) {
			mNoStudentsScreen = true;
			mGroupStudentsLayout.setVisibility(View.GONE);
			mNoStudentsLayout.setVisibility(View.VISIBLE);
		} else {
			mNoStudentsLayout.setVisibility(View.GONE);
			mGroupStudentsLayout.setVisibility(View.VISIBLE);
			setUnGroupLayoutVisibility(visible);
			mLockLayout.setVisibility(View.GONE);
			mSelectLayout.setVisibility(View.GONE);
		}
		mNoStudentsScreen = visible;
	}

	/**
	 * True if whiteboard sharing or any private teaching, student share or teacher share is active
	 * in either screen manager.
	 */
	private boolean isScreenShareMode() {
		IServerScreenShareMgr screenShareMgr = mCoreMgr.getScreenShareMgr();
		IServerScreenH264Mgr screenH264Mgr = mCoreMgr.getScreenH264Mgr();
		if (mCoreMgr.isWhiteboardShareEnabled() || screenShareMgr.isPrivateTeaching() || screenShareMgr.isStudentScreenShare() || screenShareMgr.isTeacherScreenShare()
				|| screenH264Mgr.isPrivateTeaching() || screenH264Mgr.isStudentScreenShare() || screenH264Mgr.isTeacherScreenShare()) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Uses ImsGroupInfo's equals, so the index of the first equal entry is returned, or -1.
	 */
	private int indexOfGroupData(Object groupView) {
		return mCheckedGroupList.indexOf(groupView);
	}

	private ArrayList<ImsGroupInfo> getCheckedGroupList() {
		return mCheckedGroupList;
	}

	/**
	 * Shows every group checkbox. With no locked IDs, every group and the ungrouped box are
	 * checked; otherwise only the groups of locked students are, with "-1" meaning the ungrouped
	 * box. An ID that fails to resolve is logged and skipped.
	 */
	private void setCheckedGroupView(List<String> studentIdList) {
		try {
			List<GroupStudentView> groupViewList = getGroupViewList();
			if (groupViewList != null && groupViewList.isEmpty() == false) {
				Iterator<GroupStudentView> it = groupViewList.iterator();
				while (it.hasNext()) {
					GroupStudentView groupView = it.next();
					groupView.setCheckBoxVisible(true);
					if (studentIdList == null || studentIdList.isEmpty()) { // default
																			// value
																			// is
																			// true
						groupView.setCheckItem(true);
					}
				}
			}
			setUnGroupCheckBoxVisible(true);

			if (studentIdList != null && studentIdList.isEmpty() == false) {
				Iterator<String> it = studentIdList.iterator();
				while (it.hasNext()) {
					try {
						ImsStudentInfo studentInfo = mCoreMgr.getStudentInfo(it.next());
						if (studentInfo != null) {
							String groupId = studentInfo.getGroupId();
							if (!StringUtil.isNull(groupId)) {
								if (groupId.equals("-1")) {
									setUnGroupCheckBox(true);
								} else {
									GroupStudentView groupView = mGroupViewTable.get(groupId);
									if (groupView != null) {
										groupView.setCheckBoxVisible(true);
										groupView.setCheckItem(true);
									}
								}
							}
						}
					} catch (Exception e) {
						MLog.e(e);
					}
				}
			} else {
				setUnGroupCheckBox(true);
			}
		} catch (Exception e) {
			MLog.e(e);
		}
	}

	private void resetGroupCheckBox() {
		try {
			List<GroupStudentView> groupViewList = getGroupViewList();
			for (GroupStudentView view : groupViewList) {
				view.setCheckItem(false);
			}
			if (mCheckedGroupList != null) {
				mCheckedGroupList.clear();
			}
		} catch (Exception e) {
			MLog.e(e);
		}
	}

	/**
	 * The ungrouped checkbox is only changed while its section is visible; the visibility setter
	 * and isUnGroupChecked below follow the same rule.
	 */
	private void setUnGroupCheckBox(boolean checked) {
		try {
			if (mUnGroupLayout.getVisibility() == View.VISIBLE) {
				mUnGroupCheck.setChecked(checked);
			}
		} catch (Exception e) {
			MLog.e(e);
		}
	}

	private void setUnGroupCheckBoxVisible(boolean visible) {
		try {
			if (mUnGroupLayout.getVisibility() == View.VISIBLE) {
				if (visible)
					mUnGroupCheck.setVisibility(CheckBox.VISIBLE);
				else
					mUnGroupCheck.setVisibility(CheckBox.GONE);
			}
		} catch (Exception e) {
			MLog.e(e);
		}
	}

	private boolean isUnGroupChecked() {
		try {
			if (mUnGroupLayout.getVisibility() == View.VISIBLE) {
				return mUnGroupCheck.isChecked();
			}
		} catch (Exception e) {
			MLog.e(e);
		}
		return false;
	}

	/**
	 * Every ungrouped student's ID when the section is shown and checked; otherwise an empty list,
	 * never null.
	 */
	private List<String> getCheckedUnGroupStudentIdList() {
		List<String> studentIdList = new ArrayList<String>();
		try {
			if (mUnGroupLayout.getVisibility() == View.VISIBLE && mUnGroupCheck.isChecked()) {
				List<ImsStudentInfo> unGroupList = mCoreMgr.getServerCourseInfo().getStudentListNotInGroup();
				if (unGroupList != null) {
					Iterator<ImsStudentInfo> it = unGroupList.iterator();
					while (it.hasNext()) {
						ImsStudentInfo studentInfo = it.next();
						studentIdList.add(studentInfo.getID());
					}
					return studentIdList;
				}
			}
		} catch (Exception e) {
			MLog.e(e);
		}
		return studentIdList;
	}

	/**
	 * Removes by object, so the first entry equal to the one at pos is the one dropped.
	 */
	private void removeGroupStudent(int pos) {
		if (pos != -1) {
			mCheckedGroupList.remove(mCheckedGroupList.get(pos));
		}
	}

	private void checkBoxInvisible() {
		List<GroupStudentView> groupViewList = getGroupViewList();
		for (GroupStudentView view : groupViewList) {
			view.setCheckBoxVisible(false);
		}

	}

	/**
	 * Collects the IDs of checked groups, adding "-1" when the ungrouped box is checked, and hides
	 * every group checkbox along the way.
	 */
	private List<String> getCheckedGroupViews() {
		List<String> groupCheckedList = new ArrayList<String>();
		List<GroupStudentView> groupViewList = getGroupViewList();

		for (GroupStudentView i : groupViewList) {
			if (i.isCheckItem()) {
				ImsGroupInfo groupInfo = i.getGroupInfo();
				if (groupInfo != null) {
					groupCheckedList.add(groupInfo.getID());
				}
			}
			i.setCheckBoxVisible(false);
		}

		if (isUnGroupChecked()) {
			groupCheckedList.add("-1");
		}
		return groupCheckedList;
	}

	/**
	 * Reverse of getCheckedGroupViews: "-1" checks the ungrouped box, any other ID checks its
	 * group view if one exists.
	 */
	private void setCheckGroupViewByGroupId(List<String> groupCheckedList) {
		if (groupCheckedList != null && groupCheckedList.isEmpty() == false) {
			Iterator<String> it = groupCheckedList.iterator();
			while (it.hasNext()) {
				String groupId = it.next();
				if (!StringUtil.isNull(groupId)) {
					if ("-1".equals(groupId)) {
						mUnGroupCheck.setChecked(true);
					} else {
						GroupStudentView groupView = mGroupViewTable.get(groupId);
						if (groupView != null) {
							groupView.setCheckItem(true);
						}
					}
				}
			}
		}
	}

	/**
	 * Refused with a toast while the teacher's screen is shared in either manager; only one dialog
	 * is open at a time, and closing it restarts thumbnail updates.
	 */
	private void showStudentDetailDialog(ImsStudentInfo studentInfo) {
		try {
			if (mCoreMgr.getScreenShareMgr().isTeacherScreenShare() == false && mCoreMgr.getScreenH264Mgr().isTeacherScreenShare() == false) {
				if (studentInfo != null && StringUtil.isNull(studentInfo.getID()) == false) {
					if (mStudentDetailDialog != null && mStudentDetailDialog.isShowing()) {
						MLog.e("show student detail dialog - already showing");

					} else {
						mStudentDetailDialog = new StudentDetailViewDialog(getActivity(), studentInfo.getID(), new IDialogDismissRequestListener() {

							@Override
							public void requestDismiss() {
								mStudentDetailDialog.dismiss();
							}

							@Override
							public void requestUpdate(String... value) {
								mStudentDetailDialog.dismiss();
							}
						}, mAssignAsPresenterListener);

						mStudentDetailDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface dialog) {
								mCoreMgr.getThumbnailShareMgr().startThumbnail();
							}
						});
						mStudentDetailDialog.show();
					}
				} else {
					MLog.e("show student detail dialog - studentInfo is null or ID is null or empty");
				}
			} else {
				MLog.w("Already teacher screen share");
				ImsToast.show(getActivity(), R.string.i_error_screen_already_shared, 0, new Object[0]);

			}
		} catch (Exception e) {
			MLog.e(e);
		}
	}

	private void showControlDialog(int dlgMode, final int optionId, String[] initValue) {
		mDetailDlg = new SCDialog(getActivity(), initValue, new IDialogDismissRequestListener() {
			@Override
			public void requestDismiss() {
				mDetailDlg.dismiss();
			}

			@Override
			public void requestUpdate(String... value) {
				switch (optionId) {

				}
				mDetailDlg.dismiss();
			}
		}, dlgMode);

		// The dialog is shown with the background dimmed at 0.7.
		mDetailDlg.applyDimBehind(0.7f);
		mDetailDlg.show();
	}

	/**
	 * With no groups yet, the new-group dialog opens first and its result goes to the editor
	 * through newGroup; otherwise the editor opens directly, and its OK result rebuilds the table.
	 */
	private View.OnClickListener mNewGroupListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			EventLog.addEvent(Event.Module.IMS, Event.Events.IMS_GROUPACTIVITY_EDIT_GROUP);

			List<ImsGroupInfo> groupList = mCoreMgr.getCourseGroupList(false);
			if (groupList == null || groupList.isEmpty()) {
				String createResetTitleTag = getResources().getString(R.string.i_group_setting_tag);
				String createGroupTitle = getString(R.string.group_new_group_dialog);

				Bundle bundle = new Bundle();
				bundle.putString(createResetTitleTag, createGroupTitle);

				Intent intent = new Intent(getActivity(), GroupStudentNewGroupDialog.class);
				intent.putExtra("group_setting_data", mGroupSettingData);
				intent.putExtras(bundle);

				startActivityForResult(intent, DIALOG_RESULT_NEW_GROUP);
			} else {
				Intent intent = new Intent();
				intent.setClass(getActivity(), StudentsGroupEditorActivity.class);
				startActivityForResult(intent, STUDENT_GROUPVIEW_UPDATE);
			}
			getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	};

	private View.OnClickListener mStartGroupListener = new View.OnClickListener() {
		public void onClick(View v) {
			// The action follows the button label: the start label starts a group, any other label
			// ends it.
			String startBtn = getResources().getString(R.string.i_action_start_group);
			if (mStartGroupBtn.getText().equals(startBtn)) { // start group
																// activity
				try {
					// Each check shows a dialog and returns on failure: no online students, no
					// groups, teacher screen share, whiteboard share, remote group edit. An
					// exception during the checks is only logged and the start goes ahead.
					if (mCoreMgr.getOnlineStudentCount() == 0) { // no online
																	// student
																	// case
						String msg = getResources().getString(R.string.ims_group_fail_start_Group);
						String cause = getResources().getString(R.string.ims_group_fail_Cause_No_student);
						String resMsg = msg + cause;
						showMessageDlg(getResources().getString(R.string.dialog_attention), resMsg);
						return;
					}

					if (mCoreMgr.getServerCourseInfo().getGroupListCount() == 0) {
						String msg = getResources().getString(R.string.ims_group_fail_start_Group);
						String cause = getResources().getString(R.string.ims_group_fail_no_group);
						String resMsg = msg + cause;
						showMessageDlg(getResources().getString(R.string.dialog_attention), resMsg);
						return;
					}
					
					if (mCoreMgr.getScreenShareMgr().isTeacherScreenShare() || mCoreMgr.getScreenH264Mgr().isTeacherScreenShare()) {
						showMessageDlg(getResources().getString(R.string.dialog_attention), getResources().getString(R.string.i_error_screen_already_shared));
						return;
					}

					if (mCoreMgr.isWhiteboardShareEnabled()) {
						showMessageDlg(getResources().getString(R.string.dialog_attention), getResources().getString(R.string.i_error_whiteboard_alreay_shared));
						return;
					}

					if (mCoreMgr.getClassMgr().isRemoteGroupEditEndabled()) {
						showMessageDlg(getResources().getString(R.string.dialog_attention), getResources().getString(R.string.i_group_edit_already_running));
						return;
					}
					
				} catch (Exception e) {
					MLog.e(e);

				}
				// The gallery is added to the allowed apps before the controller starts, and the
				// broadcast tells listeners the activity began.
				activateGallery();
				mGroupActivityController.startGroup();
				LifecycleHandler.getInstance(mContext).fillMonitorFragmentInfo(getActivity());

				Intent startGroupActivityIntent = new Intent();
				startGroupActivityIntent.setAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.GROUP_ACTIVITY_STARTED");
				mContext.sendBroadcast(startGroupActivityIntent);

				EventLog.addEvent(Event.Module.IMS, Event.Events.IMS_GROUPACTIVITY_START_ACTIVITY);

			} else {
				deActivateGallery();
				mGroupActivityController.stopGroup();
				Intent intentEndGroupActivity = new Intent("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.GROUP_ACTIVITY_ENDED");
				mContext.sendBroadcast(intentEndGroupActivity);
			}

			refreshViewResultButton();
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only OK results act; any other result code leaves the views as they are.
		super.onActivityResult(requestCode, resultCode, data);
		MLog.d("***** onActivityResult  *** requestCode:" + requestCode + ", resultCode:" + resultCode);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case DIALOG_RESULT_NEW_GROUP:
				newGroup(data);
				break;
			case STUDENT_GROUPVIEW_UPDATE:
				reloadGroupStudentViewAll();
				break;
			}
		}
	}

	/**
	 * Two extras are cleared from the host activity's intent, then the dialog's result extras are
	 * forwarded to the editor.
	 */
	private void newGroup(Intent data) {
		Intent getIntent = getActivity().getIntent();
		getIntent.removeExtra("group_setting_data");
		getIntent.removeExtra("group_data_info");

		Intent intent = new Intent();
		intent.setClass(getActivity(), StudentsGroupEditorActivity.class);

		intent.putExtras(data);
		startActivityForResult(intent, STUDENT_GROUPVIEW_UPDATE);
	}

	/**
	 * Same teardown as the end branch of the start button, without refreshing the result button.
	 */
	public void endGroupActivityLessonToolbar() {
		deActivateGallery();
		mGroupActivityController.stopGroup();
		Intent intentEndGroupActivity = new Intent("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.GROUP_ACTIVITY_ENDED");
		mContext.sendBroadcast(intentEndGroupActivity);
	}

	/**
	 * Records whether the gallery was already allowed. If not, adds it, saves the set and sends
	 * the new list to students with a null ID list, then blocks the calling thread for 300 ms.
	 */
	private void activateGallery() {
		MLog.i("[TeacherStudentsGroupFragment] activateGallery");
		Set<String> allowedPackageSet = mImsPreferences.getAllowedPackage();
		if (allowedPackageSet == null) {
			allowedPackageSet = new HashSet<String>();
		}

		if (allowedPackageSet.contains(PACKAGENAME_GALLERY)) {
			MLog.d("[activateGallery] PACKAGENAME_GALLERY exist allowed Package Set!!");
			mExistGalleryInAllowedPackageList = true;
		} else {
			MLog.e("[activateGallery] PACKAGENAME_GALLERY not exist allowed Package Set!!");
			mExistGalleryInAllowedPackageList = false;

			allowedPackageSet.add(PACKAGENAME_GALLERY);
			mImsPreferences.setAllowedPackage(allowedPackageSet);

			mLockMgr.lockStudentApplication(null, mImsPreferences.getAllowedPackage(), true);

			try {
				Thread.sleep(300);
			} catch (Exception e) {
				MLog.e(e);
			}
		}
	}

	/**
	 * Removes the gallery only when activateGallery added it, and sends the shrunken list the same
	 * way; the flag is reset either way.
	 */
	private void deActivateGallery() {
		MLog.i("[TeacherStudentsGroupFragment] deActivateGallery");
		if (mExistGalleryInAllowedPackageList) {
			MLog.d("[deActivateGallery] PACKAGENAME_GALLERY do not remove!!");
			mExistGalleryInAllowedPackageList = false;
		} else {
			MLog.e("[deActivateGallery] PACKAGENAME_GALLERY remove allowed Package Set!!");
			Set<String> allowedPackageSet = mImsPreferences.getAllowedPackage();
			if (allowedPackageSet == null) {
				allowedPackageSet = new HashSet<String>();
			}

			if (allowedPackageSet.contains(PACKAGENAME_GALLERY)) {
				MLog.e("[deActivateGallery] PACKAGENAME_GALLERY contain Allowed Package Set!! Remove!!");
				allowedPackageSet.remove(PACKAGENAME_GALLERY);
				mImsPreferences.setAllowedPackage(allowedPackageSet);
				mLockMgr.lockStudentApplication(null, mImsPreferences.getAllowedPackage(), true);
			}
		}
	}

	/**
	 * One dialog is reused: dismissed, filled with new text, then shown; its single button (id
	 * bt_left) closes it.
	 */
	private void showMessageDlg(String title, String message) {
		if (mMessageDlg == null) {
			mMessageDlg = new BasicMessageDialog(getActivity());
		}
		mMessageDlg.dismiss();

		mMessageDlg.setTitle(title);
		mMessageDlg.setText(message);

		String ok = getResources().getString(android.R.string.ok);
		mMessageDlg.setButtonText(ok);
		mMessageDlg.setButtonListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.bt_left:
					dismissMessageDlg();
					break;
				}
			}
		});
		mMessageDlg.show();
	}

	private void dismissMessageDlg() {
		if (mMessageDlg != null) {
			if (mMessageDlg.isShowing() == true) {
				mMessageDlg.dismiss();
			}
		}
	}

	/**
	 * Opens the icon picker; onResume reloads the chosen icon into the button when the fragment
	 * returns.
	 */
	private void action_LockAniconBtn() {
		LockAniconSelectDialogActivity.imsStartActivity(mContext);
	}

}
