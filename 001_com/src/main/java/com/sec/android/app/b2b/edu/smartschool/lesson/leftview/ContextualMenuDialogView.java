/*
 * Shows a popup of per-student actions for one student, whose id is the first element of the
 * constructor's string array. The adapter's getView enables, relabels or blocks each row from the
 * student's online state, lock flags, whiteboard sharing, group state and casting state.
 * onItemClick passes the chosen row's menu id to a send or request method, then schedules the
 * popup to clear 100 ms later. The view registers itself as a lesson info listener in the
 * constructor and unregisters on detach. Student change callbacks redraw the status icon and rows,
 * or close the popup when this student goes offline.
 */
package com.sec.android.app.b2b.edu.smartschool.lesson.leftview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsContentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.preferences.ImsPreferences;
import com.sec.android.app.b2b.edu.smartschool.manager.appmanager.ImsServerAppManager;
import com.sec.android.app.b2b.edu.smartschool.manager.appmanager.impl.IServerAllShareInteractionMgr;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.ILessonInfoChangedListener;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonManager;
import com.sec.android.app.b2b.edu.smartschool.operation.screenshare.TeacherScreenH264ShareActivity;
import com.sec.android.app.b2b.edu.smartschool.operation.screenshare.TeacherScreenShareActivity;
import com.sec.android.app.b2b.edu.smartschool.utils.AppImageResourceUtil;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.custom.CustomPopup;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.interfaces.IDialogDismissRequestListener;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.b2b.crm.eventlogger.Event;
import com.sec.android.b2b.crm.eventlogger.EventLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class ContextualMenuDialogView extends CustomPopup implements AdapterView.OnItemClickListener, ILessonInfoChangedListener {

    /**
     * Class simple name, used as the prefix of the debug log lines in the send methods.
     */
    private final String TAG = this.getClass().getSimpleName();

    private Context                 mContext;
    private ListView                mListView;
    private ImageView               mStudentStatus;

	/**
	 * Each menu id is also its row position: makeItemList inserts every item at the index equal to
	 * its id, and onItemClick reads mItemList.get(position) before switching on menuId, so row
	 * order must follow id order.
	 */
	private final int MENU_ASSIGN_PRESETNER = 0;
	private final int MENU_LUCKY_STAMP      = 1;
	private final int MENU_LOCK_SCREEN      = 2;
	private final int MENU_LOCK_INTERACTION = 3;
	private final int MENU_PRIVATE_LESSON   = 4;
	private final int MENU_ALLSHARE_CASTING = 5;
	
    /**
     * Built once by makeItemList; the same list backs the adapter and is read by onItemClick.
     */
    private List<MenuItem> 		    mItemList = null;
    private ItemListAdapter         mAdapter = null;
    private String                  mStudentId = null;
    private ImsStudentInfo          mStudentInfo = null;
    private ImsCoreServerMgr        mCoreMgr = null;
    private ImsPreferences          mImsPreferences;
    private LessonManager           mLessonManager;
    /**
     * Runs two delayed tasks: clearing the popup after 100 ms, and the private lesson launch after
     * 300 ms.
     */
    private Handler                 mPostHandler = new Handler();

    private IServerAllShareInteractionMgr mAllShareMgr;
    private int                           mAllShareState = 0;

    /**
     * @name MenuItem
     */
    private class MenuItem {		    
        public int	  menuId;
        public String menuTitle;
        public MenuItem(int id, String title) {
            this.menuId = id;
            this.menuTitle = title;
    	}
    }
    
    /**
     * @name ItemListAdapter
     */
    private class ItemListAdapter extends ArrayAdapter<MenuItem> {
        /**
         * Resource id 0 is passed because getView inflates its own row layout instead of relying
         * on ArrayAdapter's default view.
         */
        public ItemListAdapter(Context context, List<MenuItem> mTaskList) {
            super(context, 0, mTaskList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
            	view = LayoutInflater.from(mContext).inflate(R.layout.ims_contextual_menu_item, null);
            }
            // Recycled rows may still carry the blocking touch listener from another item, so it
            // is cleared before this item's rules are applied again.
            view.setOnTouchListener(null);
            
            MenuItem item = getItem(position);
            
            TextView title = (TextView)view.findViewById(R.id.i_contextual_menu_title);
            TextView preconditions = (TextView)view.findViewById(R.id.i_contextual_menu_preconditions_msg);
            
            title.setText(item.menuTitle);
            // Offline students get every title disabled, and none of the per-item rules below run.
            title.setEnabled(mStudentInfo.isOnline());
            // Hidden by default; only setPreconditionsActive makes the message visible.
            preconditions.setVisibility(View.GONE);

            if (mStudentInfo.isOnline()) {
            	switch (item.menuId) {
    				case MENU_ASSIGN_PRESETNER :
    					// With whiteboard sharing on, a student already in the writer list sees
    					// the cancel label. Otherwise the row is blocked once five or more writers
    					// exist: with 5 other writers it is blocked, with 4 it stays usable.
    					if (mCoreMgr.isWhiteboardShareEnabled()) {
    					    if (isDismissPresenter()) {
    					        title.setText(R.string.i_button_cancel_presenter);
    					    } else {
        					    if (getAssingPresenterCount() >= 5) {
        					        setPreconditionsActive(view, title, preconditions, "* " + mContext.getString(R.string.i_info_over_max_assign_presenter));
        					    }
    					    }
    					} else {
    					    // Without whiteboard sharing the row is blocked and the precondition
    					    // text explains why.
    					    setPreconditionsActive(view, title, preconditions, mContext.getString(R.string.i_precondition_assing_presenter));
    					}
    					break;
    				case MENU_LOCK_SCREEN :
                        // Tests bit value 2 of the lock flag. A flag of 3 has both bits set, so
                        // both this row and the input row show their unlock labels.
                        if ((mStudentInfo.getLockFlag() & 2) == 2) {
                            title.setText(R.string.i_action_sub_unlock_screen);
                        }
    					break;
    				case MENU_LOCK_INTERACTION :
                        if ((mStudentInfo.getLockFlag() & 1) == 1) {
                            title.setText(R.string.i_action_sub_unlock_input);
                        }
    					break;
    				case MENU_PRIVATE_LESSON :
    					// Disabled while whiteboard sharing or a group is active.
    					// sendPrivateLesson repeats these checks and shows a toast.
    					if (mCoreMgr.isWhiteboardShareEnabled()) {
    						title.setEnabled(false);
    						view.setOnTouchListener(mPreventClickEvent);
    					} else if (mCoreMgr.isGroupActive()) {
    						title.setEnabled(false);
    						view.setOnTouchListener(mPreventClickEvent);
    					} else {
    						title.setEnabled(true);
    					}
    					break;
    				case MENU_ALLSHARE_CASTING :
    				    // While the casting manager is processing, the row is blocked whatever the
    				    // student's WFD state is.
    				    if (mAllShareMgr.isProcessing()) {
    				        title.setEnabled(false);
    				        view.setOnTouchListener(mPreventClickEvent);
    				    } else {
        				    // States 1 and 3 block the row. State 2 shows the connect label. State
        				    // 4 shows the disconnect label, matching requestCasting, which stops
        				    // casting only in state 4.
        				    switch (mStudentInfo.getWfdState()) {
        				        case 1 :
        				        case 3 : {
                                    title.setEnabled(false);
                                    view.setOnTouchListener(mPreventClickEvent);
                                } break;
        				        case 2 : {
                                    title.setEnabled(true);
                                    title.setText(R.string.connect_allshare_cast);
                                } break;
        				        case 4 : {
                                    title.setEnabled(true);
                                    title.setText(R.string.disconnect_allshare_cast);
                                } break;
        				        // Other states keep the connect label set in makeItemList.
        				        default                           : break;
        				    }
    				    }
    				    break;
                    // The lucky stamp row has no conditions and keeps its enabled online title.
                    case MENU_LUCKY_STAMP :
                    default :
            	}
            }
            
            return view;
        }
    };

	/**
	 * Consumes every touch on a blocked row, so the gesture is not handed on to the ListView and
	 * no item click fires. Disabling the title alone would only change how the text looks.
	 */
	private View.OnTouchListener mPreventClickEvent = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return true;
		}
	};

	/**
	 * initValue[1] is parsed with Integer.valueOf, which throws NumberFormatException for
	 * non-numeric text. The managers and student info must be set before loadLayout, because the
	 * layout and adapter read mStudentInfo.
	 */
	public ContextualMenuDialogView(Context context, String[] initValue, IDialogDismissRequestListener l) {
        super(context, l);
        mContext = context;
        mCoreMgr = ImsCoreServerMgr.getInstance(context);
        mImsPreferences = ImsPreferences.getInstance(mContext);
        mLessonManager = LessonManager.getInstance(mContext);
        // Paired with the unregister in onDetachedFromWindow; skipping that would leave this popup
        // receiving lesson callbacks after it is gone.
        mLessonManager.registerILessonInfoChangedListener(this);
        
        mStudentId = initValue[0];
        // loadLayout, getView and the send methods call mStudentInfo without a null check; only
        // onItemClick tests it.
        mStudentInfo = mCoreMgr.getServerCourseInfo().getStudentInfo(mStudentId);
        mAllShareState = Integer.valueOf(initValue[1]);
        mAllShareMgr = ImsServerAppManager.getInstance(context).getServerAllShareInteractionMgr();

    	loadLayout();
    }

    @Override
    protected void clearDialogView() {
    			
    	// Closing delegates to the popup base's clearView.
    	clearView();
    }

    @Override
    protected void onDetachedFromWindow() {
        mLessonManager.unregisterILessonInfoChangedListener(this);
        super.onDetachedFromWindow();
    }
 
    /**
     * @name closeDialog
     * @return void
     */
    private void closeDialog() {
		// Clearing is posted 100 ms later instead of run at once, so the click handling that
		// called it finishes first.
		mPostHandler.postDelayed(new Runnable() {	
			@Override
			public void run() {
		        clearDialogView();
			}
		}, 100);
    }

	/**
	 * 화면 구성 및 이벤트를 등록한다.
	 */
	private void loadLayout() {
		// Must run before the lookups below, which search mMain for child views.
		inflateDialogView(R.layout.ims_contextual_menu_list_view);

        mStudentStatus = (ImageView)mMain.findViewById(R.id.i_contextual_menu_student_status);
        refreshStudentStatus();
        
        TextView studentName = (TextView)mMain.findViewById(R.id.i_contextual_menu_student_name);
        // Shows the name followed by the id in parentheses, e.g. name "A" and id "s01" give "A
        // (s01)".
        studentName.setText(new StringBuilder(String.valueOf(mStudentInfo.getName())).append(" (").append(mStudentInfo.getID()).append(")").toString());

        mListView = (ListView) mMain.findViewById(R.id.ims_contextual_menu_listview);
        
        // The list must exist before the adapter is constructed on it.
        makeItemList();

        mAdapter = new ItemListAdapter(mContext, mItemList);
        mListView.setAdapter(mAdapter);
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListView.setFocusable(false);
        mListView.setClickable(false);
        mListView.setLongClickable(false);
        mListView.setFocusableInTouchMode(false);
        mListView.setCacheColorHint(0x00000000);
        mListView.setOnItemClickListener(this); 

        // Attaches the inflated content once list setup is complete.
        addView();
	}
	
	/**
	 * @name onItemClick
	 * @return void
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try  {
		    // Starts as true so a click on an offline student, or one the switch ignores, still
		    // closes the popup.
		    boolean isCloseDialog = true;
		    if (mStudentInfo != null && mStudentInfo.isOnline()) {
    		    // The position is used directly as the list index, which relies on rows matching
    		    // ids as built in makeItemList.
    		    MenuItem item = mItemList.get(position);
    			switch (item.menuId) {
    				case MENU_ASSIGN_PRESETNER :
    					isCloseDialog = sendAssingPresenter();	
    					break;
    				case MENU_LUCKY_STAMP :
    					isCloseDialog = sendLuckyStamp();
    					break;
    				case MENU_LOCK_SCREEN :
    					isCloseDialog = sendLockScreen();
    					break;
    				case MENU_LOCK_INTERACTION :
    					isCloseDialog = sendLockInteraction();
    					break;
    				case MENU_PRIVATE_LESSON :
    					isCloseDialog = sendPrivateLesson();
    					break;
    				case MENU_ALLSHARE_CASTING :
    					isCloseDialog = requestCasting();
    					break;
    				default :
    			}
    		}
			// Every send method shown returns true, so every handled click closes the popup; an
			// exception thrown before this line skips the close.
			if (isCloseDialog) {
	    		closeDialog();
			}
        } catch (Exception e) {
        	MLog.e(e);
        }
	}

    private boolean requestCasting() {
        // Toggles casting: state 4 requests a stop, and any other state requests a start.
        if(mStudentInfo.getWfdState() == 4) {
        	mAllShareMgr.requestCastingStop(mStudentId);
        } else {
        	mAllShareMgr.requestCastingStart(mStudentId);
        }
        
        return true;
    }

	/**
	 * @name sendAssingPresenter
	 * @return boolean
	 */
    private boolean sendAssingPresenter() {
        MLog.d(TAG + " sendAssingPresenter");

        try {
            // Toggles presenter status: a student already in the writer list is removed with
            // false, and anyone else is added with true. The event is logged in both cases.
            List<String> curAssignPresenterList = mCoreMgr.getWhiteboardShareMgr().getWhiteboardShareStudentWriter();
            
            if (curAssignPresenterList != null && curAssignPresenterList.contains(mStudentId)) {
                mCoreMgr.whiteboardChangeWriter(false, this.mStudentId);
            } else {
                mCoreMgr.whiteboardChangeWriter(true, mStudentId);
            }
            
            EventLog.addEvent(Event.Module.IMS, Event.Events.IMS_STUDENTS_CONTROL_ASSIGN_PRESENTER);
        }catch (Exception e) {
        	MLog.e(e);
        }
        
        return true;
    }

	/**
	 * @name sendLuckyStamp
	 * @return boolean
	 */
    private boolean sendLuckyStamp() {
        MLog.d(TAG + " sendLuckyStamp");
        
        try {
            // The stamp animation and sentence come from preferences, and the stamp goes to a
            // one-element set holding only this student.
            int aniconId = mImsPreferences.getStampAnicon();
            String stampSentence = mImsPreferences.getStampSentence();

            Set<String> idset = new HashSet<String>();
            idset.add(mStudentId);
            
            mCoreMgr.presentLuckyStamp(idset, aniconId, stampSentence);
        }catch (Exception e) {
        	MLog.e(e);
        }
        
        return true;
    }

	/**
	 * @name sendLockScreen
	 * @return boolean
	 */
    private boolean sendLockScreen() {
        MLog.d(TAG + " sendLockScreen");
        
        try {            
            List<String> studentIdList = new ArrayList<String>();
            studentIdList.add(mStudentId);

            // Same bit test as getView: if bit 2 is set the lock is stopped, otherwise the lock
            // sentence and animation from preferences start it for this student only.
            if ((mStudentInfo.getLockFlag() & 2) == 2) {                
                mCoreMgr.stopScreenLock(studentIdList, false);
            } else {
                int aniconId = mImsPreferences.getLockAnicon();
                String lockSentence = mImsPreferences.getLockSentence();
                mCoreMgr.startScreenLock(lockSentence, aniconId, studentIdList, false);
            }
            
            EventLog.addEvent(Event.Module.IMS, Event.Events.IMS_STUDENTS_CONTROL_LOCK_SCREEN);
        }catch (Exception e) {
        	MLog.e(e);
        }
        
        return true;
    }

	/**
	 * @name sendLockInteraction
	 * @return boolean
	 */
    private boolean sendLockInteraction() {
        MLog.d(TAG + " sendLockInteraction");

        try {            
            List<String> studentIdList = new ArrayList<String>();
            studentIdList.add(mStudentId);
            
            // Bit 1 decides whether input lock is stopped or started, mirroring the label chosen
            // in getView.
            if ((mStudentInfo.getLockFlag() & 1) == 1) {
                mCoreMgr.stopInputLock(studentIdList, false);
            } else {
                mCoreMgr.startInputLock(studentIdList, false);
            }
            EventLog.addEvent(Event.Module.IMS, Event.Events.IMS_STUDENTS_CONTROL_LOCK_INTERACTION);
        }catch (Exception e) {
        	MLog.e(e);
        }
        
        return true;
    }

	/**
	 * @name sendPrivateLesson
	 * @return boolean
	 */
    private boolean sendPrivateLesson() {
        MLog.d(TAG + " sendPrivateLesson");

        try {
            // The group check comes before the whiteboard check, so only the group toast shows
            // when both apply. The method returns true either way, so the popup still closes after
            // a toast.
            if (mCoreMgr.isGroupActive()) {
                ImsToast.show(mContext, R.string.i_error_canot_private_teaching_group_active, 0);

            } else if (mCoreMgr.isWhiteboardShareEnabled()) {
                ImsToast.show(mContext, R.string.i_error_whiteboard_alreay_shared, 0);
                
            } else {
            	// The launch is posted 300 ms later, after the 100 ms popup clear has already run.
            	mPostHandler.postDelayed(new Runnable() {	
    				@Override
    				public void run() {
    					Intent intent;
    					// When P4 support is false, the H264 share activity is used instead of the
    					// regular one.
    					if (!ImsCommonUDM.SCREEN_SHARE.P4_SUPPORTABLE) {
    					    intent = new Intent(getContext(), TeacherScreenH264ShareActivity.class);
    					} else {
    					    intent = new Intent(getContext(), TeacherScreenShareActivity.class);
    					}
    					intent.putExtra("mode", 4);
    					intent.putExtra("studentId", mStudentId);
    					intent.putExtra("studentName", mStudentInfo.getName());
    					
    					// Marks the launch as coming from the lesson toolbar when the hosting
    					// context's class name contains that package prefix.
    					String moduleName = getContext().getClass().getName();
    					boolean isLaunchedFromSc = moduleName.contains("com.sec.android.app.b2b.edu.smartschool.lessontoolbar" );
    					intent.putExtra("isLaunchedFromSC", isLaunchedFromSc );
    					intent.putExtra("isCallStudentDetailView", false);
    					mContext.startActivity(intent);
                        
                        // The fade transition can only be set on an Activity, so other contexts
                        // start without it.
                        if(mContext instanceof Activity){
                            ((Activity) mContext).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        }
    					
    					EventLog.addEvent(Event.Module.IMS, Event.Events.IMS_STUDENTS_CONTROL_START_PRIVATE_LESSON);
    				}
    			}, 300);
            }
        } catch (Exception e) {
        	MLog.e(e);
        }

        return true;
    }
    
    /**
     * Items are inserted at their id positions, so this list holds five rows, or six when the
     * casting row is present.
     */
    private void makeItemList() {
    	mItemList = new ArrayList<MenuItem>();
    	mItemList.add(MENU_ASSIGN_PRESETNER, new MenuItem(MENU_ASSIGN_PRESETNER, mContext.getResources().getString(R.string.i_button_assign_presenter)));
    	mItemList.add(MENU_LUCKY_STAMP, new MenuItem(MENU_LUCKY_STAMP, mContext.getResources().getString(R.string.i_lucky_stamp_send)));
    	mItemList.add(MENU_LOCK_SCREEN, new MenuItem(MENU_LOCK_SCREEN, mContext.getResources().getString(R.string.i_action_sub_lock_screen)));
    	mItemList.add(MENU_LOCK_INTERACTION, new MenuItem(MENU_LOCK_INTERACTION, mContext.getResources().getString(R.string.i_action_sub_lock_input)));
    	mItemList.add(MENU_PRIVATE_LESSON, new MenuItem(MENU_PRIVATE_LESSON, mContext.getResources().getString(R.string.i_action_private_teaching)));
    	// The casting row exists only when the WFD state is nonzero, so a student in state 0 never
    	// gets a casting action.
    	if(mStudentInfo.getWfdState() != 0) {
    		mItemList.add(MENU_ALLSHARE_CASTING, new MenuItem(MENU_ALLSHARE_CASTING, mContext.getResources().getString(R.string.connect_allshare_cast)));
    	}
    }

    /**
     * Greys the title, shows the message and attaches the touch blocker, so the row cannot fire an
     * item click.
     */
    private void setPreconditionsActive(View view, TextView title, TextView preconditions, String msg) {
        title.setEnabled(false);
        preconditions.setText(msg);
        preconditions.setVisibility(View.VISIBLE);
        view.setOnTouchListener(mPreventClickEvent);
    }
    
    /**
     * Returns 0 when the writer list is null or empty, or when reading it throws.
     */
    private int getAssingPresenterCount() {
        int count = 0;
        try {
            List<String> curAssignPresenterList = mCoreMgr.getWhiteboardShareMgr().getWhiteboardShareStudentWriter();
            if (curAssignPresenterList != null && !curAssignPresenterList.isEmpty()) {
                count = curAssignPresenterList.size();
            }
        } catch (Exception e) {
            MLog.e(e);
        }
        return count;
    }
    
    /**
     * Returns false when the writer list is null or empty, or when reading it throws, so the
     * assign label is shown.
     */
    private boolean isDismissPresenter() {
        boolean isDismissPresenter = false;
        try {
            List<String> curAssignPresenterList = mCoreMgr.getWhiteboardShareMgr().getWhiteboardShareStudentWriter();
            if (curAssignPresenterList != null && !curAssignPresenterList.isEmpty()) {
                isDismissPresenter = curAssignPresenterList.contains(mStudentId) ;
            }
        } catch (Exception e) {
            MLog.e(e);
        }
        return isDismissPresenter;
    }

    
    private void refreshStudentStatus() {
        try {
            // Picks the status icon from the student's current status; failures are only logged.
            mStudentStatus.setBackgroundDrawable(AppImageResourceUtil.getStudentStatusDrawableIcon(getContext(), mStudentInfo.getStatus()));
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    @Override
    public void onChangeModule(String moduleId, String moduleName) {
        // empty
    }

    @Override
    public void onChangeContent(String contentId, ImsContentInfo contentInfo) {
        // empty
    }

    @Override
    public void onChangeContentList() {
        // empty
    }

    @Override
    public void onChangeContentList(String moduleId, String moduleName,
            List<ImsContentInfo> moduleContentList) {
        // empty
    }

    @Override
    public void onChangeStudent(String studentId, ImsStudentInfo studentInfo,
            ImsStudentInfo.STATUS status) {
        try {
            // Events for other students are ignored. For this student, going offline closes the
            // popup; any other status redraws the icon and rows.
            if (mStudentId.equals(studentId)) {
                if (status == ImsStudentInfo.STATUS.STATUS_OFFLINE) {
                    closeDialog();
                    
                } else {
                    refreshStudentStatus();
                    // Guards against callbacks that arrive before loadLayout has created the
                    // adapter.
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    @Override
    public void onChangeGroupList() {
        // empty
    }

    @Override
    public void onChangeStudentList(ImsStudentInfo.STATUS status) {
        // Runs for any student list change, without checking whether this student was affected,
        // and redraws both the icon and the rows.
        refreshStudentStatus();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRemoveStudents(List<ImsStudentInfo> studentList) {
        // empty
    }
}
