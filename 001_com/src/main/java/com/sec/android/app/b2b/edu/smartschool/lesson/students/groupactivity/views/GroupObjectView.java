/*
 * Abstract base for group-activity screens, holding either a large drawing canvas or a report
 * canvas, a CollaborationManager, a progress dialog and one action listener. The two main
 * constructors set the manager and the canvas before calling the subclass's initialize. That order
 * lets initialize call initializeCanvas or initializeGroupReportCanvas, which add that canvas into
 * a container from the subclass's layout. Subclasses implement the assignment, editing and result
 * steps. This class supplies shared helpers: it builds JSON packets of each attended member's
 * assignment, links students to image pieces tagged "image_<index>", and forwards actions to the
 * listener with itself as source.
 */
package com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.ImsCoreClient;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.util.ContentsUtils;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.dto.GroupActivityStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.interfaces.IGroupActionListener;
import com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.leftview.GroupStudentSelectionListAdapter;
import com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.manager.CollaborationManager;
import com.sec.android.app.b2b.edu.smartschool.utils.DisplayUtil;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.basic.CustomProgressDialog;
import com.sec.android.app.b2b.edu.smartschool.widget.toolbar.FlexableToolbar;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.app.b2b.edu.smartschool.widget.view.LargeCanvasSingleView;
import com.sec.android.app.imsutils.MLog;

import java.io.File;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class GroupObjectView extends FrameLayout {
    
    /**
     * command message
     */

    // Command Message
    public static final int CMD_LEFT_VIEW_CHANGE = 0x1;
    /**
     * Codes count up from CMD_LEFT_VIEW_CHANGE (1): work mode 2, assign state 3, note enable 4,
     * end activity 5.
     */
    public static final int CMD_CHANGE_WORK_MODE = CMD_LEFT_VIEW_CHANGE + 1;
    public static final int CMD_ASSIGN_STATE = CMD_LEFT_VIEW_CHANGE + 2;
    
    public static final int CMD_ACTION_BAR_NOTE_ENABLE = CMD_LEFT_VIEW_CHANGE + 3;
    
    public final static int CMD_END_GROUP_ACTIVITY = CMD_LEFT_VIEW_CHANGE + 4;

    /**
     * CMD_COMMON_MAX is 6, and CMD_REQ_DOWNLOAD_CONTENT takes that same value.
     */
    protected final static int CMD_COMMON_MAX = CMD_LEFT_VIEW_CHANGE + 5;
    public final static int CMD_REQ_DOWNLOAD_CONTENT = CMD_COMMON_MAX;

    private static final String TAG = GroupObjectView.class.getSimpleName();

    /**
     * JSON keys shared by the assignment packets built below.
     */
    public static final String IMAGE_ID = "imageId";
    public static final String FILE_PATH = "filePath";
    public static final String MEMBER_ID = "memberId";

    protected Context mContext = null;

    private GroupReportSingleView mGroupReportCanvas = null;

    protected LargeCanvasSingleView mGroupCanvas = null;
    private CustomProgressDialog mProgressDlg = null;
    private IGroupActionListener mGroupActionListener = null;

    private GroupStudentSelectionListAdapter mGroupStudentAdapter;
    protected RelativeLayout mLargeCanvasSettingViewLayout = null;

    protected FrameLayout mGroupCanvasContainer;
    private CollaborationManager mGroupActivityMgr;

    private ImsCoreClient mImsCore;
    
    /**
     * Used by showHelpPopup, which anchors it to helpView.
     */
    public GroupStepHelpPopup mHelpPopup;
    public View helpView;
    
    public String[] popupStringArr;

    /**
     * Sets the manager and the large canvas before initialize runs; unlike the report constructor
     * it does not fetch ImsCoreClient.
     */
    public GroupObjectView(Context context, FlexableToolbar toolbar, LargeCanvasSingleView canvasView) {
        super(context);
        Log.i("TAG", "@3: Called GroupObjectView ctr");
        mContext = context;
        Log.i("TAG", "@4: Call initialize function definition");
        mGroupActivityMgr = new CollaborationManager(getContext());
        mGroupCanvas = canvasView;
        initialize(context);
    }
    
    /**
     * Sets the manager, ImsCoreClient and report canvas, then runs the subclass's initialize.
     */
    public GroupObjectView(Context context, GroupReportSingleView groupReporCanvas, FlexableToolbar toolbar) {
        super(context);
        mContext = context;
        mGroupActivityMgr = new CollaborationManager(getContext());
        mImsCore = ImsCoreClient.getInstance(mContext);
        mGroupReportCanvas = groupReporCanvas;
        initialize(context);
    }

    /**
     * Nulls the canvases, manager, dialog, listener and adapter without dismissing or removing
     * anything. After it, the packet builders and setAssignIndex must not be called, since they
     * use the manager or adapter.
     */
    public void cleanUp() {
        mGroupCanvas = null;
        mGroupReportCanvas = null;
        mGroupActivityMgr = null;
        mProgressDlg = null;
        mGroupActionListener = null;
        mGroupStudentAdapter = null;
    }

    /**
     * Sets only the context: no manager is created and initialize is not called, so
     * getGroupActivityMgr returns null.
     */
    public GroupObjectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }
    
    public void setGroupCanvas(LargeCanvasSingleView canvas) {
        mGroupCanvas = canvas;
    }
    
    public void setGroupReportCanvas(GroupReportSingleView canvas){
        mGroupReportCanvas = canvas;
    }

    public GroupObjectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    protected abstract void initialize(Context context);

    /**
     * Needs mGroupCanvas set and both the container id and R.id.i_setting_view_area present in
     * this hierarchy, since neither lookup is null-checked.
     */
    protected void initializeCanvas(int container) {
        mGroupCanvasContainer = (FrameLayout) findViewById(container);
        LayoutParams params = (LayoutParams) mGroupCanvasContainer.getLayoutParams();

        // Uses the constants directly as pixels, while initializeGroupReportCanvas converts the
        // same constants from dp.
        params.width = ContentsUtils.DOC_PAGEIMAGE_WIDTH;
        params.height = ContentsUtils.DOC_PAGEIMAGE_HEIGHT;
        params.gravity = Gravity.TOP | Gravity.LEFT;
        mGroupCanvasContainer.setLayoutParams(params);

        mGroupCanvasContainer.addView(mGroupCanvas);

        // Hides the canvas's own setting layout; its S Pen setting view is moved into this
        // screen's setting area below.
        mGroupCanvas.getSettingViewLayout().setVisibility(View.GONE);
        mGroupCanvas.setCanvasContainer(mGroupCanvasContainer);
        
        mLargeCanvasSettingViewLayout =  (RelativeLayout) findViewById(R.id.i_setting_view_area);
        
        mGroupCanvas.setLargeCanvasSettingViewLayout(mLargeCanvasSettingViewLayout);
        ((ViewGroup) mGroupCanvas.getSPenSettingView().getParent()).removeView(mGroupCanvas.getSPenSettingView());
        
        mLargeCanvasSettingViewLayout.addView(mGroupCanvas.getSPenSettingView());
    }
    
    protected void initializeGroupReportCanvas(int container) {
        mGroupCanvasContainer = (FrameLayout) findViewById(container);
        LayoutParams params = (LayoutParams) mGroupCanvasContainer.getLayoutParams();

        params.width = DisplayUtil.ToPixel.dp(ContentsUtils.DOC_PAGEIMAGE_WIDTH);
        params.height = DisplayUtil.ToPixel.dp(ContentsUtils.DOC_PAGEIMAGE_HEIGHT);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        mGroupCanvasContainer.setLayoutParams(params);

        mGroupCanvasContainer.addView(mGroupReportCanvas);
    }

    protected abstract void customInitializeCanvas();

    public LargeCanvasSingleView getGroupCanvas() {
        return mGroupCanvas;
    }
    
    public GroupReportSingleView getGroupReportCanvas(){
        return mGroupReportCanvas;
    }

    public CollaborationManager getGroupActivityMgr() {
        return mGroupActivityMgr;
    }

    public void setGroupActionListener(IGroupActionListener listener) {
        mGroupActionListener = listener;
    }

    /**
     * Does nothing when no listener is set; otherwise passes this view as the source along with
     * type, parameter and data.
     */
    protected void notifyGroupAction(int type, int parm, Object data) {
        if (mGroupActionListener != null) {
            Log.d(TAG, "Value of obj is :" + data);
            mGroupActionListener.onGroupActionNotify(this, type, parm, data);
        }
    }

    protected abstract int getRow(int index);

    protected abstract int getColumn(int index, int column);

    public void showToastMessage(String msg) {
        ImsToast.show(getContext(), msg, Toast.LENGTH_SHORT);
    }

    /**
     * The dialog is created on first use and reused afterward; each call shows it with the given
     * string id.
     */
    public void showProgressDialog(int strId) {
        if (mProgressDlg == null) {
            mProgressDlg = new CustomProgressDialog(mContext, R.style.Theme_IMS);
            mProgressDlg.show(strId);
        } else {
            mProgressDlg.show(strId);
        }
    }
    
    public void hideProgressDialog() {
        // Dismisses only a dialog that exists and is showing, then applies Theme_IMS to the
        // context.
        if (mProgressDlg != null && mProgressDlg.isShowing()) {
            mProgressDlg.dismiss();
            getContext().setTheme(R.style.Theme_IMS);
        }
    }
    
    public void changeProgressDialogText(String text) {
        // Ignored unless the dialog exists and is showing.
        if(mProgressDlg != null && mProgressDlg.isShowing())
            mProgressDlg.changeText(text);
    }

    public GroupStudentSelectionListAdapter getGroupStudentAdapter() {
        return mGroupStudentAdapter;
    }

    public void setGroupStudentAdapter(GroupStudentSelectionListAdapter groupStudentAdapter) {
        mGroupStudentAdapter = groupStudentAdapter;
    }

    public abstract boolean startGroupActivity();

    public abstract boolean finishGroupActivity();

    public abstract String stopGroupActivity(boolean bSetGroupWork);
    
    public abstract String sendFinalResult();

    public abstract void receiveAssignPiece(GroupActivityStudentInfo groupActivityStudentInfo);

    public abstract boolean sendAssignedPieceToMember();

    public abstract void receiveAssignNumber(GroupActivityStudentInfo childMemberInfo);

    public abstract void randomAssign();

    public abstract boolean sendEditPieceToMember();

    public abstract void sendCompletePieceToLeader();

    public abstract void sendResultFailToMember();

    public abstract void recvCompletePieceFromMember(GroupActivityStudentInfo childMemberInfo);

    public abstract void receiveFinalResult(GroupActivityStudentInfo groupActivityStudentInfo);

    protected FrameLayout getGroupCanvasContainer() {
        return mGroupCanvasContainer;
    }

    /**
     * Finds the SplitImageView tagged "image_<index>" anywhere under the root view and records the
     * student against that view's own index in the adapter. It then marks the piece assigned and
     * copies its image path into the student. Returns the adapter's total, or -1 with nothing
     * changed when no view has that tag.
     */
    protected int setAssignIndex(ImsStudentInfo attendedStudent, int index) {
        SplitImageView piv = (SplitImageView) getRootView().findViewWithTag("image_" + index);

        if (piv == null) {
            MLog.d("not found assigned image(" + index + ").");
            return -1;
        }

        int total = mGroupStudentAdapter.setAssignIndex(attendedStudent.getID(), piv.getIndex());

        piv.setAssign(attendedStudent);
        attendedStudent.setFilePath(piv.getImageFilePath());
        return total;
    }

    public void ParentFinish() {
        MLog.d("LargeCanvasView", "LargeCanvasView$ParentFinish");
    }

    public void removeBitmap(Bitmap b) {
        Log.d(TAG, " removeBitmap : " + b);
        // Skips null and already recycled bitmaps, so recycle runs at most once per bitmap.
        if (b != null && !b.isRecycled()) {
            b.recycle();
        }
    }

    protected abstract void sendAssignNumber();

    /**
     * One object per member from getAttendedMember(true). A member whose object throws
     * JSONException is logged and left out, so the array can be shorter than the member list.
     */
    public JSONArray createSendAssignPiecePacket() {
        JSONArray jArray = new JSONArray();
        for (Iterator<ImsStudentInfo> iter = mGroupActivityMgr.getAttendedMember(true).iterator(); iter.hasNext();) {
            ImsStudentInfo firstSelStudent = iter.next();
            try {
                JSONObject jObj = getAssingPieceDTO(firstSelStudent);
                jArray.put(jObj);
            } catch (JSONException e) {
                MLog.e(e);
            }
        }
        return jArray;
    }

    protected JSONObject getAssingPieceDTO(ImsStudentInfo member) throws JSONException {
        JSONObject jObj = new JSONObject();
        jObj.put(MEMBER_ID, member.getID());
        // For assign index 3 this gives "image_3", the same tag setAssignIndex searches for.
        jObj.put(IMAGE_ID, "image_" + member.getAssignIdx());
        jObj.put(FILE_PATH, member.getFilePath());
        return jObj;
    }

    public JSONArray createSendAssignNumberPacket() {
        JSONArray jArray = new JSONArray();
        for (Iterator<ImsStudentInfo> iter = mGroupActivityMgr.getAttendedMember(true).iterator(); iter.hasNext();) {
            ImsStudentInfo firstSelStudent = iter.next();
            try {
                JSONObject jObj = getAssingNumberDTO(firstSelStudent);
                jArray.put(jObj);
            } catch (JSONException e) {
                MLog.e(e);
            }
        }
        return jArray;
    }

    protected JSONObject getAssingNumberDTO(ImsStudentInfo member) throws JSONException {
        JSONObject jObj = new JSONObject();
        jObj.put(MEMBER_ID, member.getID());
        // Here imageId holds the bare assign index number, not the "image_" tag string used by the
        // piece packet.
        jObj.put(IMAGE_ID, member.getAssignIdx());
        return jObj;
    }

    /**
     * Logs whether each path exists, then returns File.renameTo's result. A failed rename yields
     * false rather than an exception.
     */
    public boolean renameAssignedFile(String orgName, String newName) {
        boolean res;
        File fOrg = new File(orgName);
        MLog.d("org name : " + orgName + " exist : " + fOrg.exists());
        File fNew = new File(newName);
        MLog.d("new name : " + newName + " exist : " + fNew.exists());

        res = fOrg.renameTo(fNew);
        MLog.d("result : " + res);
        return res;
    }
    
    public void setHelpView(View helpView){
        this.helpView = helpView;
        Log.d("SKC","@GroupObjectView: Init helpView");
    }
    
    /**
     * Does nothing without an anchor in helpView; otherwise shows mHelpPopup with
     * GroupActivityHelpPopup.DEFAULT_TIME (10000) as the time.
     */
    protected void showHelpPopup() {
        if (helpView != null) {
            mHelpPopup.showPopup(helpView, GroupActivityHelpPopup.DEFAULT_TIME);
        }
    }
    
}
