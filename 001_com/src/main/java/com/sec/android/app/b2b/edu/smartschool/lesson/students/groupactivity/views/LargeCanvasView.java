/*
 * Runs the shared "large canvas" group activity: a group leader cuts one content image into a grid
 * of pieces, hands one piece to each attending member, collects the drawn-on pieces and merges
 * them into one JPEG for the members and the teacher. Collaboration-manager events reach
 * LargeCanvasCollaboListener, which posts them to LargeCanvasHandler; its handleMessage calls the
 * send and receive methods here and then always passes the same code to showToastMessage(int).
 * Slow steps (saving, merging, sending) first show a progress dialog and then post a handler
 * message that does the work 30 ms later. The grid shape comes from getRow and getColumn on the
 * attended member count, and pieces are numbered from 1 row by row and found by the tag image_N. A
 * thumbnail toggle switches between the group view (grid or finished image) and the drawing
 * canvas, and does nothing until it is enabled.
 */
package com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr.IClientCollaborationMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.util.ContentsUtils;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.FileUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsContentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.GroupActivityMain;
import com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.control.LargeCanvasCollaboListener;
import com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.dto.GroupActivityConstants;
import com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.dto.GroupActivityStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.leftview.GroupStudentLeftView;
import com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.leftview.GroupStudentSelectionListAdapter;
import com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.manager.CollaborationHandler;
import com.sec.android.app.b2b.edu.smartschool.utils.DisplayUtil;
import com.sec.android.app.b2b.edu.smartschool.utils.RecycleUtils;
import com.sec.android.app.b2b.edu.smartschool.widget.toolbar.FlexableToolbar;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.app.b2b.edu.smartschool.widget.view.LargeCanvasSingleView;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.app.imsutils.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;

/**
 * Listens for clicks only on the mode toggle and for drag events on every grid piece; both
 * listeners are set to this view in initialize and createSplitImage.
 */
public class LargeCanvasView extends GroupObjectView implements View.OnClickListener, View.OnDragListener {
    
    private static final String TAG = LargeCanvasView.class.getSimpleName();
    
    /**
     * Command codes passed as the first argument of notifyGroupAction to the hosting screen; the
     * second and third arguments carry a mode, layout id or flag that depends on the command.
     */
    public static final int CMD_ACTION_BAR_VISIBLE_BUTTON_SHOW = 8;    
    public static final int CMD_CHNAGE_CONTENT_TAB_VISIBLE = 11;    
    public static final int CMD_LEFT_VIEW_CLOSE_BT_VISIBLE_CHANGE = 7;  
    public static final int CMD_LEFT_VIEW_VISIBLE = 9;
    public static final int CMD_STUDENT_VIEW_MODE_CHAGE = 10;
    public static final int CMD_MEMBER_SEND_BUTTON_ENABLE = 12;
    public static final int CMD_LEFT_TAB_SELECT = 13;
    public static final int CMD_VIEW_MODE_CHANGE = 14;

    private static final int MAX_COUNT = 6;
    /**
     * View modes returned by getViewModeToggleButton and accepted by setViewModeToggleButton;
     * MODE_NONE hides the toggle, MODE_GROUP_VIEW shows the grid or the finished image, and
     * MODE_MY_VIEW shows the drawing canvas with its tools.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_GROUP_VIEW = 1;
    public static final int MODE_MY_VIEW = 2;

    /**
     * Base file name of the interim merge that sendEditImageToMember writes to the group cache
     * directory and sends to members while collaboration is still running.
     */
    private static final String COMPLETE_IMAGE_FILE_NMAE = "image_complete";

    /**
     * Shows the merged result a member receives in receiveFinalResult; it is one of the three
     * surfaces that setViewModeToggleButton(int, View) hides before showing one.
     */
    private ImageView mCompleteImageView;
    private IClientCollaborationMgr mCollaboMgr;
    private LargeCanvasCollaboListener mCollarboListener;
    /**
     * Bottom-right thumbnail toggle; its enabled flag gates every mode change, and the string id
     * it holds (my view or group view) is what onClick and getViewModeToggleButton read to pick a
     * mode.
     */
    private ModeChangeView mModeChangeView;
    /**
     * Grid container: each child is a horizontal LinearLayout row whose children are
     * SplitImageViews; clearAssignData and createSplitImageFile cast every child to LinearLayout,
     * so nothing else may be added here.
     */
    private LinearLayout mSplitLinearLayout;
    /**
     * Source content that gets split; it is set by setContents(ImsContentInfo), and
     * initAssignmentAct and mergeImage read its file, so it must be set before either runs.
     */
    private ImsContentInfo mContents;
    /**
     * Tag of the piece assigned to this device (image_N), stored by receiveAssignPiece; saveMyWork
     * and sendCompleteImageToLeader use it both as the JPEG base name and as the id sent to the
     * leader.
     */
    private String mAssignImageId;
    /**
     * Set once SEND_RESULT_TO_MEMBER is handled during collaboration; after that, switching the
     * leader to group view shows help step 6 instead of 3 or 5.
     */
    private boolean mSendCompleteImage;
    public LargeCanvasHandler mLargeHandler;
    private IFragmentEventManager mFragEvents;
    
    protected FlexableToolbar mLargeCanvasToolBar;

    /**
     * Layout-inflation constructors; unlike the toolbar constructor they leave mLargeCanvasToolBar
     * null, and the mode and contents code calls methods on that toolbar.
     */
    public LargeCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSendCompleteImage = false;   
    }

    public LargeCanvasView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mSendCompleteImage = false;
    }

    /**
     * Keeps the note toolbar so mode changes can show or hide it, and sets the toolbar to its
     * large-canvas layout before any content is bound to it.
     */
    public LargeCanvasView(Context context, FlexableToolbar reference, LargeCanvasSingleView mainCanvas) {
        super(context, reference, mainCanvas); 
        mSendCompleteImage = false;
        mLargeCanvasToolBar = reference;
        mLargeCanvasToolBar.setCurrentToolbarType(FlexableToolbar.ToolBarType.NOTETOOLBAR_LARGECANVAS);
    }

    @Override
    protected void initialize(Context context) {
        MLog.i(TAG, "ImsLargeCanvasView$initialize");
        // The hosting Context must be a GroupActivityMain, since the cast throws otherwise; it is
        // kept as the fragment-event target for showing note tools and the full-mode button.
        mFragEvents = (GroupActivityMain)context;
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ims_s_tab_group_large_canvas, this, true);

        mCompleteImageView = (ImageView)findViewById(R.id.groupViewImg);
        mSplitLinearLayout = (LinearLayout)findViewById(R.id.splitImage);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // Screens that are not xhdpi get a grid 700 dp high and a result image 752 dp high; xhdpi
        // screens get 748 and 800 dp; the grid is 979 dp wide on both.
        if (displayMetrics.densityDpi != DisplayMetrics.DENSITY_XHIGH) {
            mCompleteImageView.getLayoutParams().height = DisplayUtil.ToPixel.dp(752);
            mSplitLinearLayout.getLayoutParams().height = DisplayUtil.ToPixel.dp(700);
            mSplitLinearLayout.getLayoutParams().width = DisplayUtil.ToPixel.dp(979);
        } else {
            mCompleteImageView.getLayoutParams().height = DisplayUtil.ToPixel.dp(800);
            mSplitLinearLayout.getLayoutParams().height = DisplayUtil.ToPixel.dp(748);
            mSplitLinearLayout.getLayoutParams().width = DisplayUtil.ToPixel.dp(979);
        }
        // The sizes were written into the existing LayoutParams objects; passing them back through
        // setLayoutParams makes the views lay out again with the new values.
        mCompleteImageView.setLayoutParams(mCompleteImageView.getLayoutParams());
        mSplitLinearLayout.setLayoutParams(mSplitLinearLayout.getLayoutParams());

        // The handler must exist before the listener, which posts every collaboration callback to
        // it; the callback is registered before initialize() so no early event is lost.
        mLargeHandler = new LargeCanvasHandler(this);
        mCollarboListener = new LargeCanvasCollaboListener(mLargeHandler);
        mCollaboMgr = getGroupActivityMgr().getClientMgr().getCollaborationMgr();
        mCollaboMgr.setLargeCanvasEventCallback(mCollarboListener);
        mCollaboMgr.initialize();
        // Binds the inherited drawing canvas to the imsLargeCanvas view from the layout that was
        // just inflated.
        initializeCanvas(R.id.imsLargeCanvas);

        // Toggle is 205 x 152 dp, placed bottom-right with 16 dp and 19 dp margins, and starts
        // GONE; it only becomes visible through setViewModeToggleButton once it is enabled.
        mModeChangeView = new ModeChangeView(getContext());
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(DisplayUtil.ToPixel.dp(205), DisplayUtil.ToPixel.dp(152), Gravity.BOTTOM | Gravity.RIGHT);
        fl.bottomMargin = DisplayUtil.ToPixel.dp(16);
        fl.rightMargin = DisplayUtil.ToPixel.dp(19);
        mModeChangeView.setLayoutParams(fl);
        addView(mModeChangeView);
        mModeChangeView.setVisibility(View.GONE);
        mModeChangeView.setBackgroundResource(R.drawable.bg_miniview);
        mModeChangeView.setOnClickListener(this);

        // Disabled until the leader sends the pieces or a member gets the final result, so earlier
        // calls to setViewModeToggleButton(int) have no effect.
        setEnabledToggleButton(false);
        
        // Members and the leader get different help step texts; entry 1 of the member array is
        // later used as a format string filled with the member's assigned piece number.
        int step = R.array.ims_joint_work_member_msg;
        if (getGroupActivityMgr().isGroupLeader()) {
            step = R.array.ims_joint_work_leader_msg;
        } 
        popupStringArr = getContext().getResources().getStringArray(step);
        mHelpPopup = new GroupStepHelpPopup(getContext(), popupStringArr);
        mSendCompleteImage = false;
    }

    /**
     * Decodes the file at full size, hands it to the canvas as the large-canvas background and
     * recycles the local bitmap straight away; if decoding gives null, only the toolbar binding
     * takes effect.
     */
    private void setContents(String path) {
        mGroupCanvas.setToolbarButton(mLargeCanvasToolBar);
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            getGroupCanvas().setBackgroundImageforLargeCanvas(bitmap);
            if (bitmap.isRecycled() == false) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Called with msg.what after every handler message, so it also reacts to codes that the
     * handler's own switch passes to the superclass; codes not listed here produce no feedback.
     */
    private void showToastMessage(int handlerId) {
        switch(handlerId){
        case GroupActivityConstants.SEND_PIECE_SUCCESS_TO_MEMBER:
            MLog.i(TAG, "SEND_PIECE_SUCCESS_TO_MEMBER");
            mHelpPopup.showStep(helpView, mHelpPopup.getStepIdx(), GroupActivityHelpPopup.DEFAULT_TIME);
            break;
        case GroupActivityConstants.SEND_PIECE_FAIL_TO_MEMBER:
            showToastMessage(getResources().getString(R.string.ims_lc_send_split_img_to_member_fail));
            break;
        case LargeCanvasHandler.SEND_COMPLETE_PIECE_TO_LEADER:
            MLog.i(TAG, "SEND_COMPLETE_PIECE_TO_LEADER");
            // The leader also receives this code for its own piece; only members see the help
            // step.
            if(getGroupActivityMgr().isGroupLeader() == false) {
                MLog.i(TAG, "SEND_PIECE_SUCCESS_TO_MEMBER");
                mHelpPopup.showStep(helpView, mHelpPopup.getStepIdx(), GroupActivityHelpPopup.DEFAULT_TIME);
            }
            break;
        case LargeCanvasHandler.SEND_ERROR_ASSIGNED_IMAGE_TO_LEADER:
            showToastMessage(getResources().getString(R.string.ims_lc_send_fail_split_img_to_leader));
            break;
        default:
            break;
        }
    }

    /**
     * Does nothing in this view.
     */
    protected void customInitializeCanvas() {
    }

    @Override
    protected int getRow(int memberCount) {
        int rowCount = 1;      
        if(memberCount > 3){
            rowCount = 2;
        }
        
        return rowCount;
    }

    @Override
    protected int getColumn(int memberCount, int row) {
        int columnCount = 3;
        int rowCount = getRow(memberCount);
        
        if((memberCount % rowCount) == 0){
            columnCount = memberCount / rowCount;
        }else{
            if((row+1) < rowCount){
                columnCount = 3;
            }else{
                columnCount = memberCount - 3;
            }
        }
        return columnCount;
    }
    
    /**
     * Returns false only when the leader finds no attended member; members always return true.
     */
    public boolean startGroupActivity() {
        Log.d(TAG, "[LargeCanvasView]-----> startGroupActivity ");

        boolean result = true;
        // Attendance is recorded first because the leader's random assignment and the member-count
        // check below both depend on it.
        getGroupActivityMgr().markAttendMember();
        if(getGroupActivityMgr().isGroupLeader() == false) {
            ImsStudentInfo me = getGroupActivityMgr().getMyInfo();
            // A non-negative index means an assign number has already arrived through
            // receiveAssignNumber, so the "you received piece N" help text is filled in ahead of
            // time.
            if(me.getAssignIdx() >= 0) {
                String msg = String.format(popupStringArr[1], me.getAssignIdx());
                mHelpPopup.changeMessage(STEP_IDX_MEMBER_RECEIVE_PIECES_IMAGE, msg);
            }
            mLargeHandler.postDelayed(new Runnable() {
                
                @Override
                public void run() {
                    mHelpPopup.showStep(helpView, STEP_IDX_MEMBER_START_LARGE_CANVAS, GroupActivityHelpPopup.DEFAULT_TIME);
                }
            }, 500);
            
            // Members start with no assignment marks in the student list; the leader's numbers are
            // shown again as receiveAssignPiece arrives.
            if(getGroupStudentAdapter() != null) {
                getGroupStudentAdapter().clearAssignData(false);
            }

            notifyGroupAction(CMD_CHNAGE_CONTENT_TAB_VISIBLE, 0, false);
        }else {
            // The leader randomizes and broadcasts assign numbers even when collaboration is
            // already running; only the collaboration start is skipped in that case.
            preAssignNumber();
            if(mCollaboMgr.isStartCollaboration() == true) {
                MLog.i(TAG, "large canvas is already start!!!!");
            }else{
                // The check fails only when the attended count is 0; with one or more members
                // collaboration starts.
                if(1 > getGroupActivityMgr().getAttendMemberCount()){
                    MLog.i(TAG, "attended member is alone or none!!!!");
                    showToastMessage(getResources().getString(R.string.ims_lc_fail_collaboration));
                    result = false;
                }else{
                    notifyGroupAction(CMD_LEFT_TAB_SELECT, 0, null);
                    mCollaboMgr.startCollaboration();
                    
                    mLargeHandler.postDelayed(new Runnable() {
                        
                        @Override
                        public void run() {
                            mHelpPopup.showStep(helpView, STEP_IDX_LEADER_START_LARGE_CANVAS, GroupActivityHelpPopup.DEFAULT_TIME);
                        }
                    }, 500);
                    
                    MLog.i(TAG, "init done!!!!");
                    MLog.e(TAG, "large canvas is start!!!!");
                }
            }
        }
        return result;
    }

    private void preAssignNumber() {
        // false is passed through to the adapter's clearAssignData; the grid pieces are cleared
        // either way before new random indexes are drawn and broadcast.
        clearAssignData(false);
        getGroupActivityMgr().randomAssignIndex();        
        sendAssignNumber();
    }

    /**
     * Clears assignment marks both in the student list and on every piece, walking rows and then
     * pieces inside each row.
     */
    private void clearAssignData(boolean clearMark) {
        if(getGroupStudentAdapter() != null){
            getGroupStudentAdapter().clearAssignData(clearMark);
        }
        for(int i = 0; i < mSplitLinearLayout.getChildCount(); i++){
            LinearLayout row = (LinearLayout)mSplitLinearLayout.getChildAt(i);
            for(int j = 0; j < row.getChildCount(); j++) {
                if(row.getChildAt(j) instanceof SplitImageView){
                    SplitImageView piv = (SplitImageView)row.getChildAt(j);
                    piv.clearAssign();
                }
            }
        }  
    }

    /**
     * Shows the dialog and leaves the merge and send to SEND_FINAL_RESULT 30 ms later, which calls
     * sendingFinalResult; it always returns null, and the result path is stored on the group
     * manager instead.
     */
    public String sendFinalResult() {
        Log.d(TAG, "[LargeCanvasView]-----> sendFinalResult ");
        showProgressDialog(R.string.ims_finishing_largecanvas);
        mLargeHandler.sendEmptyMessageDelayed(LargeCanvasHandler.SEND_FINAL_RESULT, 30L);
        return null;
    }

    public String stopGroupActivity(boolean endGroupActive) {
        // Returns the result file path or null; only a leader ending the whole activity stops
        // collaboration here, and the content tab is shown again in every case.
        Log.d(TAG, "[LargeCanvasView]-----> stopGroupActivity:endGroupActive "+ endGroupActive);
        String path;
        if (getGroupActivityMgr().isGroupLeader()) {
            if(endGroupActive == true) {
                mCollaboMgr.stopCollaboration();
            }
            path = stopLargeCanvasInLeader(endGroupActive);
        } else {
            path = stopLargeCanvasInMember(endGroupActive);
        }
        notifyGroupAction(CMD_CHNAGE_CONTENT_TAB_VISIBLE, 0, true);
        return path;
    }

    private String stopLargeCanvasInLeader(boolean endGroupActive) {
        // Does nothing to the canvas when no content was set. When the activity is not ending, the
        // canvas stays visible, the teacher's copy of the result is deleted from the submit
        // directory and the local result path is returned; otherwise all surfaces and the toggle
        // are hidden.
        Log.d(TAG, "[LargeCanvasView]-----> stopLargeCanvasInLeader:endGroupActive "+ endGroupActive);
        String path = null;
        View visibleView = null;
        if (mContents != null) {
            getGroupCanvas().deleteAll();
            if(endGroupActive == false){
                visibleView = getGroupCanvas();
                if(getGroupActivityMgr().getResultContent() != null){
                    path = getGroupActivityMgr().getResultContent().getFileFullName();
                    String teacherFile = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_SUBMIT_DIR_PATH
                            + File.separator + getGroupActivityMgr().getResultContent().getFileName();
                    FileUtil.removeFile(teacherFile);
                }
            }
        }
        setViewModeToggleButton(MODE_NONE, visibleView);
       
        return path;
    }

    private String stopLargeCanvasInMember(boolean endGroupActive) {
        // Members always get an end-of-collaboration toast and a hidden toggle; when the activity
        // continues and a result file exists, that file becomes the canvas background.
        Log.d(TAG, "[LargeCanvasView]-----> stopLargeCanvasInMember:endGroupActive "+ endGroupActive);
        String path = null;
        showToastMessage(getResources().getString(R.string.ims_lc_end_collabo));
        setViewModeToggleButton(MODE_NONE);
        if(getGroupActivityMgr().getResultContent() != null){
            path = getGroupActivityMgr().getResultContent().getFileFullName();
        }
        if(endGroupActive == false) {
            getGroupCanvas().deleteAll();
            // Returning here when there is no result leaves hideSupportView uncalled, so the
            // result image and grid keep their visibility.
            if (path == null) {
                return path;
            }
            File file = new File(path);
            if (file.exists()) {
                setContents(path);
            }
        }
        hideSupportView();
        
        return path;
    }

    /**
     * Hides the result image and the grid but leaves the drawing canvas as it is.
     */
    private void hideSupportView() {
        mCompleteImageView.setVisibility(View.INVISIBLE);
        mSplitLinearLayout.setVisibility(View.INVISIBLE);
        
    }

    /**
     * Deferred in the same way as the other sends; REQ_SEND_COMPLETE_PIECE_TO_LEADER runs
     * sendCompleteImageToLeader on the handler.
     */
    public void sendCompletePieceToLeader() {
        Log.d(TAG, "[LargeCanvasView]-----> sendCompletePieceToLeader");
        
        showProgressDialog(R.string.i_send_contents_progress_bar_sending);
        mLargeHandler.sendEmptyMessageDelayed(LargeCanvasHandler.REQ_SEND_COMPLETE_PIECE_TO_LEADER, 30L);
    }

    /**
     * Member path: writes the drawing back at the piece's original size and sends it to the
     * leader.
     */
    public void sendCompleteImageToLeader() {
        Log.d(TAG, "[LargeCanvasView]-----> sendCompleteImageToLeader ");
        Bitmap b, bm = null;
        int width, height;
        try {
            // The received piece lives under the cache directory, so the saved-directory part of
            // the stored path is swapped for the cache directory; its width and height set the
            // size of the outgoing image.
            String tempPathMember = getGroupActivityMgr().getMyInfo().getFilePath();
            b = BitmapFactory.decodeFile(tempPathMember.replaceAll(ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_SAVED_DIR_PATH, ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_CACHE_DIR_PATH));
            width = b.getWidth();
            height = b.getHeight();
            removeBitmap(b);
            // The canvas background holds the member's drawing; it is scaled to the piece's pixel
            // size so the leader can put it back into the grid cell. If any step throws, bm stays
            // null.
            b = getGroupCanvas().getBackgroundImageforLargeCanvas();
            bm = Bitmap.createScaledBitmap(b, width, height, true);
            removeBitmap(b);
        }
        catch(Exception e) {
            MLog.i(TAG, "Exeption : " + e.getMessage());
        }
        // The file is named after the assigned tag, so it lands as image_N.jpg in the group cache,
        // which is the name mergeImage checks.
        String path = createJPEGImage(mAssignImageId, bm, false);
        mCollaboMgr.sendCompleteSplitImageToLeader(mAssignImageId, path);
        // Posts the same event the leader receives, so the member's own list shows its piece as
        // submitted; the file path passed is the stored piece path, not the new JPEG.
        mCollarboListener.sendMessage(GroupActivityConstants.RECEIVE_COMPLETE_PIECE_FROM_MEMBER, 
                getGroupActivityMgr().getMyInfo().getID(), mAssignImageId, 
                getGroupActivityMgr().getMyInfo().getFilePath(), 0);
        // Step 3 is the member's "sent complete piece" help step.
        mHelpPopup.setStepIdx(3);
        mModeChangeView.setBitmap(R.string.ims_lc_my_view, bm);
        removeBitmap(bm);
    }

    /**
     * Does nothing and returns false until every piece has a member; on a failed send the dialog
     * is hidden and false is returned.
     */
    public boolean sendAssignedPieceToMember() {
        boolean result = false;
        Log.d(TAG, "[LargeCanvasView]-----> sendAssignedPieceToMember");
        if(getGroupActivityMgr().isAllAssigned()) {

            showProgressDialog(R.string.i_send_contents_progress_bar_sending);
            if(sendSplitImageToMember()) {
                // After a good send the left panel shows the post-assignment layout, the toggle is
                // enabled and the leader is shown the grid in group view.
                notifyGroupAction(CMD_LEFT_VIEW_CHANGE, GroupStudentLeftView.LAYOUT_LARGECANVAS_LEADER_ASSIGN_FIN, null);
                notifyGroupAction(CMD_CHNAGE_CONTENT_TAB_VISIBLE, 0, false);
                setEnabledToggleButton(true);
                setViewModeToggleButton(MODE_GROUP_VIEW, mSplitLinearLayout);
                mHelpPopup.setStepIdx(STEP_IDX_LEADER_SENT_ASSIGN_PIECES);
                result = true;
            }else{
                hideProgressDialog();
                Log.d(TAG, "[LargeCanvasView]-----> hideProgressDialog");
            }
        }

        return result;
    }

    /**
     * Returns true when the manager's send result is anything but -1.
     */
    private boolean sendSplitImageToMember() {
        Log.d(TAG, "[LargeCanvasView]-----> sendSplitImageToMember");
        boolean result = false;
        JSONArray pack = createSendAssignPiecePacket();
        int res = mCollaboMgr.sendSplitImageToMember(pack);
        if (res != -1) {
            // The leader keeps its own piece: it looks up the grid view tagged image_<its index>
            // and feeds it to its own listener as RECEIVE_ASSIGN_PIECE, the same path members
            // take.
            SplitImageView piv = (SplitImageView)getRootView().findViewWithTag("image_" + getGroupActivityMgr().getMyInfo().getAssignIdx());
            mCollarboListener.sendMessage(GroupActivityConstants.RECEIVE_ASSIGN_PIECE,
                    piv.getStudentInfo().getID(), piv.getTag().toString(),
                    piv.getImageFilePath(), 0);
            mModeChangeView.setBitmap(R.string.ims_lc_my_view, piv.getImageBitmap());
        }
        return (res != -1)?true:result;
    }
    
    /**
     * The toggle's enabled flag is the gate checked by isEnabledToggleButton.
     */
    private void setEnabledToggleButton(boolean enabled) {
        mModeChangeView.setEnabled(enabled);
    }

    /**
     * Always returns true; the merge and send happen later in SEND_EDIT_IMAGE_TO_MEMBER.
     */
    public boolean sendEditPieceToMember() {
        Log.d(TAG, "[LargeCanvasView]-----> sendEditPieceToMember");
        showProgressDialog(R.string.i_send_contents_progress_bar_sending);
        mLargeHandler.sendEmptyMessageDelayed(LargeCanvasHandler.SEND_EDIT_IMAGE_TO_MEMBER , 30L);
        return true;
    }

    /**
     * Merges the current grid into image_complete.jpg in the cache, shows it as the group-view
     * thumbnail, sets the leader's finish help step and sends the file to every member.
     */
    private void sendEditImageToMember() {
        Bitmap testBitmap;
        String path = mergeImage(COMPLETE_IMAGE_FILE_NMAE, false);
        Log.d(TAG, "[sendEditImageToMember] - path "+ path);
        testBitmap = getBitmapFromFile(path);
        mModeChangeView.setBitmap(R.string.ims_lc_group_view, testBitmap);
        if(testBitmap !=null  && testBitmap.isRecycled() == false){
            testBitmap.recycle();
        }
        mHelpPopup.setStepIdx(STEP_IDX_LEADER_FINSIH_LARGE_CANVAS);
        mCollaboMgr.sendCompleteImageToMembers(path);
    }

    public void sendingFinalResult() {
        Log.d(TAG, "[LargeCanvasView]-----> sendingFinalResult ");
        
        // Collaboration is stopped before the merge, so pieces arriving afterwards are not taken
        // in, and later calls such as finishGroupActivity see it as stopped.
        mCollaboMgr.stopCollaboration();
        // The final image goes to the permanent group directory, named largecanvas_<group
        // name>_<current date-time>.
        String path = mergeImage("largecanvas_" + getGroupActivityMgr().getMyInfo().getGroupName()+"_"+ StringUtil.parseCurrentDateTime(), true);
        getGroupActivityMgr().setResultContent(new ImsContentInfo());
        getGroupActivityMgr().getResultContent().setFileFullName(path);
        
        Log.d(TAG, "[sendFinalResult] mergeImage path : "+ path);
        mCollaboMgr.sendCompleteImageToMembers(path);
        
        // The teacher is sent a copy placed in the submit directory; if the copy throws, the
        // teacher is sent the group-directory file itself.
        String teacherFile = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_SUBMIT_DIR_PATH 
                + File.separator + getGroupActivityMgr().getResultContent().getFileName();
        try {
            FileUtil.copyFile(new File(path), new File(teacherFile));
        } catch (IOException e) {
            teacherFile = path;
        }

        Log.d(TAG, "[sendFinalResult] teachern path  : "+ teacherFile);
        mCollaboMgr.sendCompleteImageToTeacher(teacherFile);

        String toastString = String.format(mContext.getResources().getString(R.string.ims_lc_leader_sent_image_to_teacher, FileUtil.getFileName(teacherFile)));
        ImsToast.show(mContext, toastString, Toast.LENGTH_SHORT);
        // Marks the group activity to finish once this result has been handed over.
        getGroupActivityMgr().reserveFinish(true);
    }

    /**
     * Builds the full picture: a blank ARGB canvas the size of the source content (after any
     * downsampling), with each piece's bitmap drawn into its grid cell. Pieces are taken
     * 1..attended count, and a piece is drawn only if image_N.jpg exists in the cache, although
     * the pixels come from the grid view's bitmap, not the file.
     */
    protected String mergeImage(String fileName, boolean isResult) {
        Log.d(TAG, "[LargeCanvasView]-----> mergeImage :fileName :" + fileName);
        Bitmap orgImg, src;
        File imgFile;

        String dirPath;
        if(isResult) {
            dirPath = ImsCommonUDM.FILE_SHARE_CONFIG.IMS_GROUP_FILE_PATH;
        } else {
            dirPath = ImsCommonUDM.FILE_SHARE_CONFIG.IMS_GROUP_FILE_CACHE_PATH;
        }
        MLog.i(TAG, "merge image : "+dirPath);
        
        // The source is decoded only for its size; it is released at once, and the piece bitmaps
        // supply all the pixels.
        src = getBitmapFromFile(mContents.getFileFullName());
        int width = src.getWidth();
        int height = src.getHeight();
        removeBitmap(src);
        
        orgImg = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        MLog.i(TAG, "mergeImage : orgImg" + orgImg + "src " + src);
        for (int i = 0; i < getGroupActivityMgr().getAttendMemberCount(); i++) {
            SplitImageView pv = (SplitImageView)mSplitLinearLayout.findViewWithTag("image_" + Integer.toString(i + 1));
            imgFile = new File(ImsCommonUDM.FILE_SHARE_CONFIG.IMS_GROUP_FILE_CACHE_PATH, "image_" + Integer.toString(i + 1) + ".jpg");
            if (imgFile.exists()) {
                MLog.i(TAG, " file exist : " + imgFile.getAbsolutePath());
                combineImages(orgImg, pv.getImageBitmap(), i + 1);
            }
        }
        // isResult picks the permanent or the cache directory for the output, matching dirPath
        // above.
        String path = createJPEGImage(fileName, orgImg, isResult);
        MLog.i(TAG, "merge image complete!!!!!!!!!!!!!!! path   " + path);
        if (orgImg != null) {
            try {
                if(orgImg.isRecycled() == false) {
                    orgImg.recycle();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return path;
    }

    /**
     * Draws one piece into the merged canvas. The x offset is the piece's own width times its
     * column, so pieces in a row are assumed to be equally wide; the y offset is canvas height
     * divided by row count times its row. With 5 members and an 800-pixel-high canvas, piece 4
     * lands in row 1, column 0, at y = 400 and x = 0.
     */
    public void combineImages(Bitmap orgImg, Bitmap newImg, int idx) {
        Log.d(TAG, "[combineImages] -orgImg " + orgImg + "- newImg" + newImg );
        Canvas comboImage = new Canvas(orgImg);

        int totalRow = getRow(getGroupActivityMgr().getAttendMemberCount());
        int imgRow = getLocatedRow(idx);
        int imgColumn = getLocatedColumn(imgRow, idx);
        if (orgImg != null) {
            comboImage.drawBitmap(orgImg, 0f, 0f, null);
        }
        if (newImg != null) {
            comboImage.drawBitmap(newImg, newImg.getWidth() * imgColumn, (orgImg.getHeight() / totalRow) * imgRow, null);
        }
    }

    /**
     * Turns a 1-based piece number into its 0-based row, returning -1 if the number is past the
     * last piece. With 5 members the running counts are 3 and then 5, so piece 4 fails 4 <= 3 and
     * passes 4 <= 5, giving row 1.
     */
    private int getLocatedRow(int idx) {
        int totalRow = getRow(getGroupActivityMgr().getAttendMemberCount());

        // Find the first row whose cumulative piece count reaches idx
        int sequenceIdx = 0;
        for (int i = 0; i < totalRow; i++) {
            sequenceIdx += getColumn(getGroupActivityMgr().getAttendMemberCount(), i);
            MLog.i(TAG, " idx : " + idx + "  seq  : " + sequenceIdx);
            if (idx <= sequenceIdx)
                return i;
        }
        return -1;
    }

    /**
     * Subtracts the pieces of every earlier row and converts to 0-based; for 5 members, piece 4 in
     * row 1 gives 4 - 3 - 1 = 0, and piece 3 in row 0 gives 2.
     */
    private int getLocatedColumn(int row, int idx) {
        for (int i = 0; i < row; i++) {
            idx -= getColumn(getGroupActivityMgr().getAttendMemberCount(), i);
        }
        return idx - 1;
    }

    /**
     * The toggle holds the string id of the view a click leads to: setViewModeToggleButton gives
     * it the my-view id when entering group view and the group-view id when entering my view, and
     * the checks here map those ids back to modes.
     */
    public void onClick(View view) {
        if(view.equals(mModeChangeView)){
            int mode = MODE_NONE;
            if(mModeChangeView.getMode() == R.string.ims_lc_my_view){
                mode = MODE_MY_VIEW;
            }else if(mModeChangeView.getMode() == R.string.ims_lc_group_view){
                mode = MODE_GROUP_VIEW;
            }
            int helpPopupStep = 0;
            switch (mode) {
            case MODE_NONE:
                break;
    
            case MODE_GROUP_VIEW:
                // The leader's group view is the piece grid; members see the finished image
                // instead.
                setViewModeToggleButton(MODE_GROUP_VIEW, getGroupActivityMgr().isGroupLeader() ? mSplitLinearLayout : mCompleteImageView);
                if (getGroupActivityMgr().isGroupLeader()) {
                    notifyGroupAction(CMD_LEFT_VIEW_CHANGE, getGroupActivityMgr().isAllSubbmited() ? GroupStudentLeftView.LAYOUT_LARGECANVAS_LEADER_ALL_COMPLETE_GROUPWORK : GroupStudentLeftView.LAYOUT_LARGECANVAS_LEADER_GROUPWORK, null);
                    notifyGroupAction(CMD_LEFT_VIEW_CLOSE_BT_VISIBLE_CHANGE, 0, false);
                    // Leader help step: 3 while pieces are still out, 5 once all are submitted,
                    // and 6 after the interim image has gone to members.
                    helpPopupStep = getGroupActivityMgr().isAllSubbmited() ? 5 : 3;
                    helpPopupStep = (mSendCompleteImage == true) ? 6 : helpPopupStep;
                }
                break;
    
            case MODE_MY_VIEW:
                setViewModeToggleButton(MODE_MY_VIEW, getGroupCanvasContainer());
                if (getGroupActivityMgr().isGroupLeader()) {
                    Log.d(TAG, "[LargeCanvasView]-----> changeViewMode:isLeader");
                    notifyGroupAction(CMD_LEFT_VIEW_CHANGE, getGroupActivityMgr().isAllSubbmited() ? GroupStudentLeftView.LAYOUT_LARGECANVAS_LEADER_ALL_COMPLETE_MYWORK : GroupStudentLeftView.LAYOUT_LARGECANVAS_LEADER_MYWORK, null);
                    helpPopupStep = 4;
                }
                // The left panel's close button is shown again in my view for every role, but
                // hidden in group view only for the leader.
                notifyGroupAction(CMD_LEFT_VIEW_CLOSE_BT_VISIBLE_CHANGE, 0, true);
    
                break;
    
            default:
                break;
            }
            
            // Only the leader gets a help popup, 500 ms later; an unknown toggle id leaves the
            // step at 0.
            if(getGroupActivityMgr().isGroupLeader()) {
                final int stIdx = helpPopupStep;
                mLargeHandler.postDelayed(new Runnable() {
                    
                    @Override
                    public void run() {
                        mHelpPopup.showStep(helpView, stIdx, GroupActivityHelpPopup.DEFAULT_TIME);                        
                    }
                }, 500);
            }
        }
    }

    /**
     * Leader path through REQ_LEADER_SAVE_MY_WORK: marks its own piece as submitted, scales its
     * drawing to the piece's original size, writes it as the piece JPEG and updates its own grid
     * cell and thumbnail.
     */
    public void saveMyWork() {
        Log.d(TAG, "[LargeCanvasView]-----> saveMyWork ");
        getGroupActivityMgr().getMyInfo().setSubmitImage(true,getGroupActivityMgr().getMyInfo().getFilePath()); 
        // Unlike the member path, the stored piece path is read as is, without swapping in the
        // cache directory.
        Bitmap b = BitmapFactory.decodeFile(getGroupActivityMgr().getMyInfo().getFilePath());
        MLog.i(TAG, "[saveMyWork] bitmap: " + b);
        int width = b.getWidth();
        int height = b.getHeight();
        removeBitmap(b);
        Bitmap baseBitmap = null;
        Bitmap bm;
        baseBitmap = getGroupCanvas().getBackgroundImageforLargeCanvas();
        Log.d(TAG, "[saveMyWork] baseBitmap: " + baseBitmap);
        bm = Bitmap.createScaledBitmap(baseBitmap, width, height, true);
        Log.d(TAG, "[saveMyWork] bm: " + bm);
        removeBitmap(baseBitmap);
        String path = createJPEGImage(mAssignImageId, bm, false);
        // The leader's own grid cell is found by the assigned tag; its old bitmap is released
        // before the new one is set.
        SplitImageView piv = (SplitImageView)getRootView().findViewWithTag(mAssignImageId);
        if(bm != null) {
            removeBitmap(piv.getImageBitmap());
            piv.setImageBitmap(bm);
        }
        mModeChangeView.setBitmap(R.string.ims_lc_my_view, bm);
        mCollaboMgr.sendCompleteSplitImageToLeader(mAssignImageId, getGroupActivityMgr().getMyInfo().getFilePath());
        // Sent 1500 ms later with the freshly written path, so the leader's own piece goes through
        // recvCompletePieceFromMember like a member's.
        mCollarboListener.sendMessage(GroupActivityConstants.RECEIVE_COMPLETE_PIECE_FROM_MEMBER, 
                getGroupActivityMgr().getMyInfo().getID(), mAssignImageId, 
                path, 1500);
    }

    /**
     * Defers saveMyWork through the handler after the saving dialog is shown.
     */
    public void completeMyWork() {
        Log.d(TAG, "[LargeCanvasView]-----> completeMyWork ");

        showProgressDialog(R.string.i_saving);
        mLargeHandler.sendEmptyMessageDelayed(LargeCanvasHandler.REQ_LEADER_SAVE_MY_WORK, 30L);
    }

    /**
     * Asks the screen to end the activity only after collaboration has stopped; returns whether
     * that request was sent.
     */
    public boolean finishGroupActivity() {
        Log.d(TAG, "[LargeCanvasView]-------> finishGroupActivity");
        boolean result = false;
        if(mCollaboMgr.isStartCollaboration() == false) {
            notifyGroupAction(CMD_END_GROUP_ACTIVITY, 0, null);
            result = true;
        }
        return result;
    }

    /**
     * Handles the merged image arriving from the leader; nothing happens if the file named in sgci
     * does not exist.
     */
    public void receiveFinalResult(GroupActivityStudentInfo sgci) {
        Log.d(TAG, "[LargeCanvasView]-------> receiveFinalResult : sgci : " + sgci);
        Bitmap bitmap;
        File file;
        String tempPathMember = sgci.getFilePath();
        if(getGroupActivityMgr().isGroupLeader() == false){
            tempPathMember.replaceAll(ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_SAVED_DIR_PATH, ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_CACHE_DIR_PATH);
        }
        // The image shown and stored is always the path as sent in sgci.
        file = new File(sgci.getFilePath());
        if (file.exists()) {
            getGroupActivityMgr().setResultContent(new ImsContentInfo());
            getGroupActivityMgr().getResultContent().setFileFullName(sgci.getFilePath());
            bitmap = BitmapFactory.decodeFile(sgci.getFilePath());
            mCompleteImageView.setImageBitmap(bitmap);
            mCompleteImageView.setVisibility(View.VISIBLE);
            mModeChangeView.setBitmap(R.string.ims_lc_group_view, bitmap);
            setEnabledToggleButton(true);
            // Once collaboration has stopped, the result replaces the canvas background and the
            // toggle is hidden; while it still runs, the image is an interim preview, so the
            // canvas and tools are hidden and the group view is shown with help step 4.
            if (mCollaboMgr.isStartCollaboration() == false) {
                setViewModeToggleButton(MODE_NONE);
                getGroupCanvas().deleteAll();
                setContents(sgci.getFilePath());
            } else {
                getGroupCanvasContainer().setVisibility(View.INVISIBLE);
                setViewModeToggleButton(MODE_GROUP_VIEW);
                mLargeCanvasToolBar.setVisibility(View.INVISIBLE);
                mFragEvents.handleNoteToolsInFragment(View.INVISIBLE, false, 3);
                mModeChangeView.changeThumbnailMode(R.string.ims_lc_my_view);
                mHelpPopup.showStep(helpView, 4, GroupActivityHelpPopup.DEFAULT_TIME);
            }
            // Only has an effect once collaboration has stopped, so an interim preview does not
            // end the activity.
            finishGroupActivity();
        }
    }

    /**
     * Null events are ignored; everyone updates the student list, and only the leader also swaps
     * the piece's bitmap in the grid and marks that piece finished.
     */
    public void recvCompletePieceFromMember(GroupActivityStudentInfo sgci) {
        Log.d(TAG, "[LargeCanvasView]-------> recvCompletePieceFromMember : sgci : "+ sgci);
        if(sgci != null) {
            submitImage(sgci);
            if(getGroupActivityMgr().isGroupLeader()) {
                SplitImageView piv = (SplitImageView) getRootView().findViewWithTag(sgci.getImageId());
                if (piv != null) {
                    piv.setEndCollaboration();
                }
                if(sgci.getFilePath() != null) {
                    Bitmap bitmap = BitmapFactory.decodeFile(sgci.getFilePath());
                    removeBitmap(piv.getImageBitmap());
                    piv.setImageBitmap(bitmap);
                }
                // When the last piece arrives, the left panel moves to the matching all-complete
                // layout: the group-work layout when the toggle holds the my-view id and the
                // my-work layout when it holds the group-view id.
                if (getGroupActivityMgr().isAllSubbmited()) {
                    int mode = getViewModeToggleButton();
                    Log.d(TAG, "[LargeCanvasView][recvCompletePieceFromMember]--->mode "+ mode);
                    if(mode == MODE_MY_VIEW) {
                        notifyGroupAction(CMD_LEFT_VIEW_CHANGE, GroupStudentLeftView.LAYOUT_LARGECANVAS_LEADER_ALL_COMPLETE_GROUPWORK, null);
                    }else if(mode == MODE_GROUP_VIEW){
                        notifyGroupAction(CMD_LEFT_VIEW_CHANGE, GroupStudentLeftView.LAYOUT_LARGECANVAS_LEADER_ALL_COMPLETE_MYWORK, null);
                    }
                }
            }
        }
    }

    /**
     * Shows the piece as submitted in the list; the leader also gets a toast with the sender's
     * name and piece number, except for its own piece or an unknown member.
     */
    protected void submitImage(GroupActivityStudentInfo sgci) {
        Log.d(TAG, "[LargeCanvasView]-------> submitImage : sgci : " + sgci);
        getGroupStudentAdapter().submitImage(sgci.getMemberId(), sgci.getFilePath());
        if(getGroupActivityMgr().isGroupLeader()
                && sgci.getMemberId().equals(getGroupActivityMgr().getMyInfo().getID()) == false) {
            ImsStudentInfo isi = getGroupActivityMgr().getMember(sgci.getMemberId());
            if(isi != null){
                String msg =  String.format(getResources().getString(R.string.ims_lc_send_img_from_someone) ,
                        isi.getName(), isi.getAssignIdx());
                showToastMessage(msg);
            }
        }
    }

    /**
     * Leaders load the piece as the canvas background and switch to group view. Members record
     * every assignment in the list but go on only for their own piece; the stored file path and
     * mAssignImageId at the end are therefore set for the leader and for the member's own piece
     * only.
     */
    public void receiveAssignPiece(GroupActivityStudentInfo lcsi) {
        Log.d(TAG, "[LargeCanvasView]-------> receiveAssignPiece : lcsi : "+ lcsi);
        if(getGroupActivityMgr().isGroupLeader()){
            File file = new File(lcsi.getFilePath());
            if (file.exists()) {

                setContents(lcsi.getFilePath());
                setViewModeToggleButton(MODE_GROUP_VIEW);
            }
        }else {
            int index = 0; 
            getGroupStudentAdapter().setAdapterViewMode(GroupStudentSelectionListAdapter.ADAPTERVIEWMODE_ASSIGN);
            // The piece number follows the image_ prefix, so image_3 gives 3; a part that is not a
            // number logs, keeps index 0 and skips the list update.
            String strIndex = lcsi.getImageId().substring("image_".length(), lcsi.getImageId().length());
            MLog.i(TAG, "RECEIVE : " + lcsi.getMemberId() + " : " + lcsi.getImageId());
            try{
                index = Integer.parseInt(strIndex);
                getGroupStudentAdapter().setAssignIndex(lcsi.getMemberId(), index);
            }catch(NumberFormatException e){
                MLog.i(TAG, "Catch NumberFormatException :" + strIndex);
            }
            if (getGroupActivityMgr().getMyInfo().getID().equals(lcsi.getMemberId()) == false) {
                return;
            }
            
            setImageToDrawingView(lcsi.getFilePath());
            mFragEvents.handleNoteToolsInFragment(View.VISIBLE, true, 3);
            mLargeCanvasToolBar.setVisibility(View.VISIBLE);

            // Step 2 is the member's "received piece" help step, and its text is refilled with the
            // piece number first.
            int popupStep = 2;
            String msg = String.format(popupStringArr[1], index);
            mHelpPopup.changeMessage(2, msg);
            if (helpView != null) {
                helpView.getId();
                Log.d("HelpMenu", "@receiveAssignPiece: mHelpPopup.showStep(helpView)");
                mHelpPopup.showStep(helpView, popupStep, GroupActivityHelpPopup.DEFAULT_TIME);
                Log.d("HelpMenu", "Called @receiveAssignPiece: mHelpPopup.showStep(helpView)");
            }
        }
        getGroupActivityMgr().getMyInfo().setFilePath(lcsi.getFilePath());
        mAssignImageId= lcsi.getImageId();
    }

    /**
     * Piece files are opened from the cache directory: the saved-directory part of the path is
     * replaced before the existence check, and a missing file only logs.
     */
    public void setImageToDrawingView(String filePath) {
        Log.d(TAG, "[LargeCanvasView]-------> setImageToDrawingView : filePath : " + filePath);
        File file;
        String cachePath = filePath.replaceAll(ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_SAVED_DIR_PATH, ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_CACHE_DIR_PATH);
        file = new File(cachePath);
        if (file.exists()) {
            
            // Keeps the current toggle mode while making the drawing canvas the visible surface.
            setViewModeToggleButton(getViewModeToggleButton(), getGroupCanvasContainer());
            getGroupCanvas().deleteAll();
            setContents(cachePath);
            if(getGroupActivityMgr().isGroupLeader()){
                notifyGroupAction(CMD_LEFT_VIEW_CHANGE, GroupStudentLeftView.LAYOUT_LARGECANVAS_LEADER_MYWORK, null);
            }else {
                notifyGroupAction(CMD_LEFT_VIEW_CHANGE, GroupStudentLeftView.LAYOUT_LARGECANVAS_MEMBER_MYWORK, null);
                notifyGroupAction(CMD_ACTION_BAR_NOTE_ENABLE, 1, true);
                getGroupCanvas().setInputModeOpen(true);
            }
        } else {
            MLog.i(TAG, cachePath + " is not Exists!!!!");
        }
    }

    /**
     * Reports MODE_NONE whenever the toggle is not VISIBLE, whatever id it holds; otherwise maps
     * the held string id to a mode.
     */
    private int getViewModeToggleButton() {
        int mode = MODE_NONE;
        if(mModeChangeView.getVisibility() != View.VISIBLE) {
            mode = MODE_NONE;
        } else if(mModeChangeView.getMode() == R.string.ims_lc_group_view) {
            mode = MODE_GROUP_VIEW;
        } else if(mModeChangeView.getMode() == R.string.ims_lc_my_view) {
            mode = MODE_MY_VIEW;
        }
        return mode;
    }

    /**
     * Shows exactly one of the three surfaces (grid, result image, drawing canvas), or none if
     * visibleView is null; the full-mode button is hidden only while the leader looks at the grid.
     */
    private void setViewModeToggleButton(int mode, View visibleView) {
        if(getGroupActivityMgr().isGroupLeader() && visibleView != null 
                && visibleView.getId() == R.id.splitImage) {
          mFragEvents.handleFullModeButtonInFragment(View.INVISIBLE);
        } else {
            mFragEvents.handleFullModeButtonInFragment(View.VISIBLE);
        }
        mSplitLinearLayout.setVisibility(View.INVISIBLE);
        mCompleteImageView.setVisibility(View.INVISIBLE);
        getGroupCanvasContainer().setVisibility(View.INVISIBLE);
        if(visibleView != null) {
            visibleView.setVisibility(View.VISIBLE);
        }
        setViewModeToggleButton(mode);
    }

    /**
     * Has no effect while the toggle is disabled. GROUP_VIEW hides the note tools and closes pen
     * settings and MY_VIEW shows them; during collaboration the mode is also reported to the
     * screen, and canvas input opens only in my view.
     */
    private void setViewModeToggleButton(int mode) {

        MLog.i(TAG, "setViewModeToggleButton : " + mode);
        if(isEnabledToggleButton()) {
            if(mode != MODE_NONE) {
                mModeChangeView.setVisibility(View.VISIBLE);
            }
            switch(mode){
            case MODE_NONE:
                mModeChangeView.setVisibility(View.INVISIBLE);
                break;
                
            case MODE_GROUP_VIEW:
                mLargeCanvasToolBar.setVisibility(View.INVISIBLE);
                mFragEvents.handleNoteToolsInFragment(View.INVISIBLE, false, 3);
                mGroupCanvas.closeSpenSettingView();
                mModeChangeView.changeThumbnailMode(R.string.ims_lc_my_view);
                break;
                
            case MODE_MY_VIEW:
                mLargeCanvasToolBar.setVisibility(View.VISIBLE);
                mFragEvents.handleNoteToolsInFragment(View.VISIBLE, true, 3);
                mModeChangeView.changeThumbnailMode(R.string.ims_lc_group_view);
                break;
                
            default:
                break;
            }
            if(mCollaboMgr.isStartCollaboration()) {
                notifyGroupAction(CMD_VIEW_MODE_CHANGE, mode, getGroupActivityMgr().isGroupLeader());
                getGroupCanvas().setInputModeOpen((mode == MODE_MY_VIEW)?true:false);
            }
        }
    }

    private boolean isEnabledToggleButton() {
        return mModeChangeView.isEnabled();
    }

    /**
     * After collaboration has stopped a failed send just closes the dialog; while it runs, the
     * leader gets a retry-failed toast and the dialog stays.
     */
    public void sendResultFailToMember() {
        if(mCollaboMgr.isStartCollaboration() == false) {
            hideProgressDialog();
        }else{
            showToastMessage(getResources().getString(R.string.i_send_contents_retry_sending_failed));
        }
    }

    /**
     * Here the image id is a bare number, parsed straight into the member's assign index, unlike
     * the image_N ids of receiveAssignPiece; members then refresh their own "received piece" help
     * text.
     */
    public void receiveAssignNumber(GroupActivityStudentInfo gasi) {
        Log.d(TAG, "[LargeCanvasView]-----> receiveAssignNumber GroupActivityStudentInfo :"+ gasi);
       ImsStudentInfo isi;
       isi = getGroupActivityMgr().getMember(gasi.getMemberId());
       isi.setAssignIdx(Integer.parseInt(gasi.getImageId()));
       isi = getGroupActivityMgr().getMyInfo();
       if(getGroupActivityMgr().isGroupLeader() == false && isi.getAssignIdx() >= 0) {
           String msg = String.format(popupStringArr[1], isi.getAssignIdx());
           mHelpPopup.changeMessage(STEP_IDX_MEMBER_RECEIVE_PIECES_IMAGE, msg);
       }
    }

    /**
     * Broadcasts every member's assign index in a packet built by the inherited
     * createSendAssignNumberPacket.
     */
    protected void sendAssignNumber() {
        Log.d(TAG, "[LargeCanvasView]---> sendAssignNumber");

        JSONArray pack =  createSendAssignNumberPacket();
        mCollaboMgr.sendAssignNumber(pack);
    }

    /**
     * Stores the chosen content; the grid is built at once only if collaboration is running,
     * otherwise the content just waits.
     */
    public void setContents(ImsContentInfo localContent) {
        Log.d(TAG, "setContents localContent "+ localContent);

        mContents = localContent;
        if (mCollaboMgr.isStartCollaboration()) {
            Log.i(TAG, "init assign act!! go!!!");
            initAssignmentAct();
        }
    }
    
    /**
     * Decodes the content downsampled; an undecodable file only shows a damaged-image toast.
     * Otherwise it shows the grid, cuts and saves the pieces, moves the left panel to assignment
     * and points the group-view thumbnail at the whole image.
     */
    private void initAssignmentAct() {
        Bitmap bm;
        Log.d(TAG, "[LargeCanvasView]------> initAssignmentAct");
        bm = getBitmapFromFile(mContents.getFileFullName());
        if(bm == null) {
            String toastMsg = getResources().getString(R.string.msg_unable_to_open_damaged_image);
            showToastMessage(toastMsg);
        }else {
            mCompleteImageView.setVisibility(View.INVISIBLE);
            mSplitLinearLayout.setVisibility(View.VISIBLE);
            getGroupCanvasContainer().setVisibility(View.INVISIBLE);
            
            createSplitImage(bm);
            createSplitImageFile();
            Log.d(TAG, "[LargeCanvasView][initAssignmentAct]------>Created split images");
            
            notifyGroupAction(CMD_ASSIGN_STATE, 0, null);
            notifyGroupAction(CMD_LEFT_VIEW_CHANGE, GroupStudentLeftView.LAYOUT_LARGECANVAS_LEADER_ASSIGN_COMPLETE, null);  
            mModeChangeView.setBitmap(R.string.ims_lc_group_view, bm);
            // Note editing stays disabled on the leader while pieces are being assigned.
            notifyGroupAction(CMD_ACTION_BAR_NOTE_ENABLE, 0, false);
            mHelpPopup.showStep(helpView, STEP_IDX_LEADER_ASSIGN_COMPLETE, GroupActivityHelpPopup.DEFAULT_TIME);
        }
    }

    /**
     * Writes each piece to image_<tag>.jpg in the group cache and records the path on the piece;
     * when every piece has a member, that member's stored file path is set too.
     */
    private void createSplitImageFile() {
        SplitImageView piv;
        String path;
        for(int i = 0; i < mSplitLinearLayout.getChildCount(); i++){
            LinearLayout row = (LinearLayout)mSplitLinearLayout.getChildAt(i);
            for(int j = 0; j < row.getChildCount(); j++) {
                if(row.getChildAt(j) instanceof SplitImageView){
                    piv = (SplitImageView)row.getChildAt(j);
                    path = createJPEGImage(piv.getTag().toString(), piv.getImageBitmap(), false);
                    piv.setImageFilePath(path);
                    if(getGroupActivityMgr().isAllAssigned()) {
                        ImsStudentInfo isi = getGroupActivityMgr().getMember(piv.getIndex());
                        isi.setFilePath(piv.getImageFilePath());
                    }
                }
            }
        }
    }

    /**
     * Redraws random assignments, marks each attended member's piece in the list, broadcasts the
     * numbers and confirms with a toast.
     */
    public void randomAssign() {
        clearAssignData(false);
        getGroupActivityMgr().randomAssignIndex();     
        
        ArrayList<ImsStudentInfo> isiList = getGroupActivityMgr().getAttendedMember(false);
        Iterator<ImsStudentInfo> iter = isiList.iterator();
        while(iter.hasNext()){
            ImsStudentInfo isi = iter.next();
            setAssignIndex(isi, isi.getAssignIdx());
        }
        getGroupStudentAdapter().notifyDataSetInvalidated();
        sendAssignNumber();
        notifyGroupAction(CMD_LEFT_VIEW_CHANGE, GroupStudentLeftView.LAYOUT_LARGECANVAS_LEADER_ASSIGN_COMPLETE, null);
        
        showToastMessage(getResources().getString(R.string.ims_lc_complete_randome_assign));
    }

    /**
     * Decodes only the bounds first, then decodes again with a whole-number sample size;
     * BitmapFactory rounds that down to a power of two, so a width of 2.5 times
     * DOC_PAGEIMAGE_WIDTH gives 2. Returns null when the file cannot be decoded.
     */
    private Bitmap getBitmapFromFile(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        int inSampleSize = 1;

        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        int srcWidth = options.outWidth;
        int srcHeight = options.outHeight;

        // Landscape images are scaled by width; for portrait or square images the width is
        // compared with DOC_PAGEIMAGE_HEIGHT and the sample size is the height divided by it.
        if (srcWidth > srcHeight) {
            if (srcWidth > ContentsUtils.DOC_PAGEIMAGE_WIDTH) {
                inSampleSize = srcWidth / ContentsUtils.DOC_PAGEIMAGE_WIDTH;

            }
        } else {
            if (srcWidth > ContentsUtils.DOC_PAGEIMAGE_HEIGHT) {
                inSampleSize = srcHeight / ContentsUtils.DOC_PAGEIMAGE_HEIGHT;
            }
        }
        BitmapFactory.Options newOptions = new BitmapFactory.Options();
        newOptions.inSampleSize = inSampleSize;
        return BitmapFactory.decodeFile(filePath, newOptions);
    }

    /**
     * Rebuilds the grid from scratch: pieces are numbered from 1 row by row, each told its row,
     * column and the grid size so it can cut its part of src, and rows with no pieces are left
     * out, as with 0 members.
     */
    private void createSplitImage(Bitmap src) {
        mSplitLinearLayout.removeAllViewsInLayout();

        int rowCount = getRow(getGroupActivityMgr().getAttendMemberCount());
        Log.i(TAG, "rowCount : "+ rowCount +" visibility : "+mSplitLinearLayout.getVisibility());
        int idx = 0;
        for(int row = 0; row < rowCount; row++){
            LinearLayout tr = new LinearLayout(getContext());
            tr.setOrientation(LinearLayout.HORIZONTAL);
            int columnCount = getColumn(getGroupActivityMgr().getAttendMemberCount(), row);
            MLog.i(TAG, "columnCount : " + columnCount);
            for (int column = 0; column < columnCount; column++) {
                idx++;
                SplitImageView pivs = new SplitImageView(getContext(), idx);
                pivs.setImage(mSplitLinearLayout, src, row, column, columnCount, rowCount);
                pivs.setOnDragListener(this);
                tr.addView(pivs);
                // When assignment is already complete, each new piece is linked straight to the
                // member holding its number.
                if(getGroupActivityMgr().isAllAssigned()){
                    ImsStudentInfo isi = getGroupActivityMgr().getMember(idx);
                    MLog.i(TAG, " init idx : " + idx + " is member null :" + (isi == null));
                    pivs.setAssign(isi);
                }
            }
            if (tr.getChildCount() != 0)
                mSplitLinearLayout.addView(tr);
        }
        mSplitLinearLayout.setVisibility(View.VISIBLE);
        getGroupCanvasContainer().setVisibility(View.INVISIBLE);
        MLog.i(TAG, "splitImage View visibility : "+ mSplitLinearLayout.getVisibility());
    }

    /**
     * Writes the bitmap at JPEG quality 100 to <fileName>.jpg in the permanent or the cache group
     * directory, replacing any file of that name; the absolute path is returned even if the write
     * failed.
     */
    private String createJPEGImage(String fileName, Bitmap bitmap, boolean isResult) {
        Log.d(TAG, "[LargeCanvasView][createJPEGImage]: filename: "+ fileName +" bitmap :" + bitmap +" isResult :"+ isResult );
        File file; 
        String path;
        if(isResult) {
            path = ImsCommonUDM.FILE_SHARE_CONFIG.IMS_GROUP_FILE_PATH;
        } else {
            path = ImsCommonUDM.FILE_SHARE_CONFIG.IMS_GROUP_FILE_CACHE_PATH;
        }
        file = new File(path, fileName + ".jpg");
        
        OutputStream out = null;
        try {
            file.createNewFile();
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            MLog.i(TAG, " catch IOException : " + e.getLocalizedMessage());
        }

        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                MLog.i(TAG, " catch IOException : " + e.getLocalizedMessage());
            }
        }
        return file.getAbsolutePath();
    }

    /**
     * Only drops matter: a drop carrying an ImsStudentInfo assigns that student to the target
     * piece. Other events and other payloads are ignored, and true is always returned so the view
     * keeps getting drag events.
     */
    public boolean onDrag(View view, DragEvent event) {
        
        switch(event.getAction()){
        case DragEvent.ACTION_DROP:
            ImsStudentInfo isi;
            try{
                isi = (ImsStudentInfo)event.getLocalState();
                if(isi == null){
                    break;
                }
            }catch(ClassCastException e){
            	break;
            }
            // A student who already holds a piece has that piece cleared first, so each student
            // holds at most one piece.
            if(isi.getAssignIdx() != 0) {
                SplitImageView piv = (SplitImageView)getRootView().findViewWithTag("image_" + isi.getAssignIdx());
                piv.clearAssign();
            }
            SplitImageView piv = (SplitImageView)view;
            // A non-negative result is used as a list position whose student is set again with
            // that student's current index.
            int position = setAssignIndex(isi, piv.getIndex());
            if(position >= 0) {
                ImsStudentInfo isi2 = (ImsStudentInfo)getGroupStudentAdapter().getItem(position);
                setAssignIndex(isi2, isi2.getAssignIdx());
            }
            // The left panel moves to the assignment-complete layout only once every piece has a
            // member.
            if(getGroupActivityMgr().isAllAssigned()) {
                notifyGroupAction(CMD_LEFT_VIEW_CHANGE, GroupStudentLeftView.LAYOUT_LARGECANVAS_LEADER_ASSIGN_COMPLETE, null);
            }
            break;
        default:
            break;
        }
                
        return true;
    }

    /**
     * Runs the deferred and remote steps on the handler's thread; unlisted codes go to
     * CollaborationHandler, and every code, listed or not, is then passed to showToastMessage.
     */
    public class LargeCanvasHandler extends CollaborationHandler{
        public LargeCanvasHandler(LargeCanvasView objectView) {
            super(objectView);
        }

        public static final int SEND_COMPLETE_PIECE_TO_LEADER = 7;
        public static final int SEND_ERROR_ASSIGNED_IMAGE_TO_LEADER = 1001;
        public static final int SEND_RESULT_TO_MEMBER = 8;    
        public static final int REQ_SEND_COMPLETE_PIECE_TO_LEADER = 1002;
        public static final int FINISH_CANVAS_INIT = 2004;
        public static final int REQ_LEADER_SAVE_MY_WORK = 1003;
        public static final int STOP_COLLABORATION = 1;
        public static final int SEND_FINAL_RESULT = 16;
        public static final int SEND_EDIT_IMAGE_TO_MEMBER = 17;

        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){

            // Member side: marks the activity for finishing, shows the finishing dialog and
            // switches the left panel to the member-finished layout.
            case STOP_COLLABORATION:
                Log.d(TAG, "LargeCanvasHandler # handleMessage -->  STOP_COLLABORATION : ");
                getGroupActivityMgr().reserveFinish(true);
                showProgressDialog(R.string.ims_finishing_largecanvas);
                notifyGroupAction(CMD_LEFT_VIEW_CHANGE, GroupStudentLeftView.LAYOUT_LARGECANVAS_MEMBER_FINISH, false);
                break;
                
            // Acts only while collaboration runs: closes the dialog, shows the current help step
            // again if the toggle holds the my-view id, and sets mSendCompleteImage.
            case SEND_RESULT_TO_MEMBER:
                Log.d(TAG, "LargeCanvasHandler # handleMessage -->  SEND_RESULT_TO_MEMBER : ");
                if(mCollaboMgr.isStartCollaboration()) {
                    hideProgressDialog();
                    
                    MLog.i(TAG, "MODE : " + mModeChangeView.getMode() + " need : 2131493979 and step : " + mHelpPopup.getStepIdx());
                    if (mModeChangeView.getMode() == R.string.ims_lc_my_view) {
                        mHelpPopup.showStep(helpView, mHelpPopup.getStepIdx(), GroupActivityHelpPopup.DEFAULT_TIME);
                    }
                    mSendCompleteImage = true;
                }
                break;
    
            case REQ_SEND_COMPLETE_PIECE_TO_LEADER:
                Log.d(TAG, "LargeCanvasHandler # handleMessage -->  REQ_SEND_COMPLETE_PIECE_TO_LEADER : ");
                sendCompleteImageToLeader();
                break;
    
            case FINISH_CANVAS_INIT:
                Log.d(TAG, "LargeCanvasHandler # handleMessage -->  FINISH_CANVAS_INIT : ");
                hideProgressDialog();
                break;
    
            case REQ_LEADER_SAVE_MY_WORK:
                Log.d(TAG, "LargeCanvasHandler # handleMessage -->  REQ_LEADER_SAVE_MY_WORK : ");
                saveMyWork();
                break;
            case SEND_FINAL_RESULT:
                Log.d(TAG, "LargeCanvasHandler # handleMessage -->  SEND_FINAL_RESULT : ");
                sendingFinalResult();
                break;
            case SEND_EDIT_IMAGE_TO_MEMBER:
                sendEditImageToMember();
                break;
            case SEND_ERROR_ASSIGNED_IMAGE_TO_LEADER:
                Log.d(TAG, "LargeCanvasHandler # handleMessage -->  SEND_ERROR_ASSIGNED_IMAGE_TO_LEADER : ");
                hideProgressDialog();
                break;
            default:
                super.handleMessage(msg);
                break;
            }
            showToastMessage(msg.what);
        }
    }

    /**
     * Help step indexes passed to the popup; leader and member steps share numbers, and literals
     * used elsewhere match them, such as 3 in sendCompleteImageToLeader for the member's sent step
     * and 6 for the leader's finish step.
     */
    private static final int STEP_IDX_LEADER_START_LARGE_CANVAS = 1; 
    private static final int STEP_IDX_LEADER_ASSIGN_COMPLETE = 2; 
    private static final int STEP_IDX_LEADER_SENT_ASSIGN_PIECES = 3; 
    private static final int STEP_IDX_LEADER_MY_VIEW = 4; 
    private static final int STEP_IDX_LEADER_COMPLETE_WORK = 5; 
    private static final int STEP_IDX_LEADER_FINSIH_LARGE_CANVAS = 6;

    private static final int STEP_IDX_MEMBER_START_LARGE_CANVAS = 1; 
    private static final int STEP_IDX_MEMBER_RECEIVE_PIECES_IMAGE = 2; 
    private static final int STEP_IDX_MEMBER_SENT_COMPLETE_PIECES_IMAGE = 3; 
    private static final int STEP_IDX_MEMBER_RECEIVE_COMPLET_IMAGE = 4;
    
    /**
     * Delegates to the parent's help popup.
     */
    public void showHelpPopup(){
        super.showHelpPopup();
    }
    
    /**
     * Detaches this view from the collaboration manager before finalizing it so no further
     * callbacks arrive, then releases and clears the toggle; any later call that touches
     * mModeChangeView will throw NullPointerException.
     */
    void clearCanvasCallBacks() {
        if (mCollaboMgr != null) {
            mCollaboMgr.setLargeCanvasEventCallback(null);
            mCollaboMgr.finalize();
        }
        if (mModeChangeView != null) {
            mModeChangeView.clearData();
        }
        try {
            RecycleUtils.recursiveRecycle(mModeChangeView);
        } catch (Exception e) {
            MLog.e(TAG, e);
        }
        mModeChangeView = null;
    }

    /**
     * Runs the parent's teardown first, then releases piece bitmaps found directly under the grid
     * container and closes any open progress dialog.
     */
    public void ParentFinish() {
        Log.d(TAG, "[LargeCanvasView]-----> ParentFinish");
        super.ParentFinish();
        for(int i = 0; i < mSplitLinearLayout.getChildCount(); i++){
            if(mSplitLinearLayout.getChildAt(i) instanceof SplitImageView){
                SplitImageView siv = (SplitImageView)mSplitLinearLayout.getChildAt(i);
                removeBitmap(siv.getImageBitmap());
                try {
                    RecycleUtils.recursiveRecycle(siv);
                } catch (Exception e) {
                    MLog.e(TAG, e);
                }
            }
        }
        hideProgressDialog();
    }
    
    /**
     * The leader flag is not used; step 1 is the start step for both roles.
     */
    public void showHelpFirstStep(boolean leader){
        mHelpPopup.showStep(helpView, 1, GroupActivityHelpPopup.DEFAULT_TIME);
    }
}
