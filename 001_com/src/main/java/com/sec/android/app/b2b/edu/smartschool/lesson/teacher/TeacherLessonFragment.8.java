package com.sec.android.app.b2b.edu.smartschool.lesson.teacher;

import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IServerWhiteboardMgrInterface;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IServerWhiteboardShareMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FSConstants;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FSObjContentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FSObjFile;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FSObjMember;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsContentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.lesson.base.BaseLessonFragment;
import com.sec.android.app.b2b.edu.smartschool.lesson.base.ContentSyncHelper;
import com.sec.android.app.b2b.edu.smartschool.lesson.leftview.CourseTeacherLeftView;
import com.sec.android.app.b2b.edu.smartschool.monitor.detailview.IAssignAsPresenterListener;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.custom.SCDialog;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.interfaces.IDialogDismissRequestListener;
import com.sec.android.app.imsutils.MLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeacherLessonFragment extends BaseLessonFragment implements View.OnClickListener, View.OnLongClickListener, View.OnHoverListener,
IAssignAsPresenterListener {
    private static final String TAG = TeacherLessonFragment.class.getSimpleName();

    private CourseTeacherLeftView mCourseTeacherLeftView;

    private IServerWhiteboardShareMgr mServerWhiteboardMgr;
    private class WhiteboardFileShareInfo {
        public boolean mStartScreenShare = false;
        public boolean mShowProgressDialog = false;
        public boolean mSingleWhiteboardShare = false;
        public String mSingleIp = null;
        public int mWhiteboardShareIndex = 0;
        public ImsContentInfo mContentInfo = null;

        public WhiteboardFileShareInfo(boolean shareStart, boolean showProgress, boolean isSingleJoin, String singleIp, int shareIndex) {
            mStartScreenShare = shareStart;
            mShowProgressDialog = showProgress;
            mSingleWhiteboardShare = isSingleJoin;
            mSingleIp = singleIp;
            mWhiteboardShareIndex = shareIndex;
        }
    }
    private HashMap<Integer, WhiteboardFileShareInfo> mWhiteboardFileShareInfoMap = null;
    private boolean mIsActiveWhiteboardShareStatusInUI = false;
    private ArrayList<ImsStudentInfo> mSingleShareStudentInfos = null;
    private int mWhiteboardShareCount = 0;
    private HashMap<String, ImsStudentInfo> mPresenterStudentList;
    private String mSpenNoteDocSaveFilePath = null;
    private SCDialog mRetryDialog;

    IServerWhiteboardMgrInterface mWhiteboardMgrInterface;

    protected Handler mSingleWhiteboardShareHandler;

    private void startWhiteboardShare(int currentPage, int totalPage, String spenNoteDocSaveFilePath, HashMap<Integer, Integer> pageBGTypeList, boolean start) {
        Log.e(TAG, "startWhiteboardShare - by Whiteboard");
        showShareContentDialog(1);
        mServerWhiteboardMgr = mCoreServerMgr.getWhiteboardShareMgr();
        if(start) {
            mCoreServerMgr.startWhiteboardShare(currentPage, totalPage, spenNoteDocSaveFilePath, pageBGTypeList, null);

            // The listener is attached only after the core manager has started the share. A
            // content change reuses the listener that is already attached.
            mServerWhiteboardMgr.setWhiteboardShareMgrInterface(mWhiteboardMgrInterface);
        }
        else {
            mServerWhiteboardMgr.whiteboardShareChangeContent(currentPage, totalPage, spenNoteDocSaveFilePath, pageBGTypeList, null);
        }

        /*
         *  Close progress dialog.
         */
        long delayTime = ((pageBGTypeList.size() - 3) * 700) + 3000;

        Log.d(TAG, "[startWhiteboardShare] delayTime : " + delayTime);

        // Message 9000 carries 1 in arg1 for a new share and 0 for a content change, so the
        // handler can tell the two cases apart.
        mProgressClosehandler.sendMessageDelayed(mProgressClosehandler.obtainMessage(9000, start ? 1 : 0, 0), delayTime);

        // A content change has no new share start, so the whiteboard is shown here instead.
        if(!start) {
            // In case of changing content
            showWhiteboard();
        }
    }

    private void startFileShareAfterWhiteboardShare(ImsStudentInfo studentInfo) {
        if(mViewMode == 1) { //ContentView
            ImsContentInfo contents = mContentView.getLastContentInfo();

            Log.d("CONTENTSYNCTEST", "START TIME---------- "+System.currentTimeMillis());
            /*
             * Collect content and whiteboard page info for the content sync
             */
            HashMap<String, String> noteDocInfoMap = new HashMap<String, String>();
            if(contents.getID() != null) {
                noteDocInfoMap.put("contentID", contents.getID());
            }
            if(contents.getFileFullName() != null) {
                noteDocInfoMap.put("contentName", contents.getFileFullName());
            }
            // Page numbers below zero are left out of the map, not sent as negative values.
            if(contents.getRecentPage() >= 0) {
                noteDocInfoMap.put("pageNum", Integer.toString(contents.getRecentPage()));
            }
            if(contents.getPassword() != null) {
                noteDocInfoMap.put("password", contents.getPassword());
            }
            if(contents.getTotalPage() >= 0) {
                noteDocInfoMap.put("totalPage", Integer.toString(contents.getTotalPage()));
            }

            HashMap<String, String> noteDocWBInfoMap = new HashMap<String, String>();
            if(mWhiteboardView.getCurrentPageNum() >= 0) {
                noteDocWBInfoMap.put("pageNum", Integer.toString(mWhiteboardView.getCurrentPageNum()));
            }
            if(mWhiteboardView.getTotalPageNum() >= 0) {
                noteDocWBInfoMap.put("totalPage", Integer.toString(mWhiteboardView.getTotalPageNum()));
            }

            Gson json = new GsonBuilder().create();
            // The per-page background types are sent as one JSON string under "bginfo". When there
            // is no map, that key is absent.
            if(mWhiteboardView.mWhiteBoardBGTypeMap != null){
                String pageBgString = json.toJson(mWhiteboardView.mWhiteBoardBGTypeMap);
                noteDocWBInfoMap.put("bginfo",pageBgString);
            }

            /*
             *   Send content's page index, original file name
             */
            ContentSyncHelper cshelper = new ContentSyncHelper();
            try{
                cshelper.cmvNoteDocInfoMap = noteDocInfoMap;
                cshelper.wbNoteDocInfoMap = noteDocWBInfoMap;
            }catch(Exception e){
                e.printStackTrace();
            }

            // The sync info is written to the note save path before the stroke data is prepared.
            // An I/O failure is only printed, and the file share below still goes ahead.
            try{
                FileOutputStream fileOut = new FileOutputStream(mSpenNoteDocSaveFilePath);
                ObjectOutputStream out = new ObjectOutputStream(fileOut);
                out.writeObject(cshelper);
                out.close();
                fileOut.close();
            }catch(IOException i){
                i.printStackTrace();
            }

            prepareContentForStrokeData();

            String zipfile = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH + File.separator + ".ContentSync.zip";

            try {
                FSObjContentInfo cInfo = new FSObjContentInfo(4, "IMSCONTENT", FSConstants.TYPE_SEND.FTP);
                List<FSObjFile> lstFile = new ArrayList<FSObjFile>();
                lstFile.add(new FSObjFile(zipfile, new File(zipfile).length()));

                if(contents != null) {
                    lstFile.add(new FSObjFile(contents.getFileFullName(), contents.getFileSize()));
                }

                List<FSObjMember> lstDst = Arrays.asList(new FSObjMember(studentInfo.getIPAddr(), studentInfo.getName(), studentInfo.getID(), FSConstants.ST_DEVICE.ON));
                int tranId = mCoreServerMgr.fileShare(lstFile, lstDst, ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH, cInfo);

                // The entry is keyed by the transfer id returned from fileShare. It records the
                // student IP and the share session number current at send time, so a later
                // completion or cancel can be matched to this single-student share.
                WhiteboardFileShareInfo fileShareInfo = new WhiteboardFileShareInfo(false, false, true, studentInfo.getIPAddr(), mWhiteboardShareCount);
                mWhiteboardFileShareInfoMap.put(tranId, fileShareInfo);

            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        else { //Whiteboard
            ImsContentInfo contents = mContentView.getLastContentInfo();

            Log.d("CONTENTSYNCTEST", "START TIME---------- "+System.currentTimeMillis());
            /*
             * Collect content and whiteboard page info for the content sync
             */
            HashMap<String, String> noteDocInfoMap = new HashMap<String, String>();

            // In whiteboard mode there may be no content. In that case the content map stays
            // empty, and only the sync zip is shared.
            if(contents != null) {
                if(contents.getID() != null) {
                    noteDocInfoMap.put("contentID", contents.getID());
                }
                if(contents.getFileFullName() != null) {
                    noteDocInfoMap.put("contentName", contents.getFileFullName());
                }
                if(contents.getRecentPage() >= 0) {
                    noteDocInfoMap.put("pageNum", Integer.toString(contents.getRecentPage()));
                }
                if(contents.getPassword() != null) {
                    noteDocInfoMap.put("password", contents.getPassword());
                }
                if(contents.getTotalPage() >= 0) {
                    noteDocInfoMap.put("totalPage", Integer.toString(contents.getTotalPage()));
                }
            }

            HashMap<String, String> noteDocWBInfoMap = new HashMap<String, String>();
            if(mWhiteboardView.getCurrentPageNum() >= 0) {
                noteDocWBInfoMap.put("pageNum", Integer.toString(mWhiteboardView.getCurrentPageNum()));
            }
            if(mWhiteboardView.getTotalPageNum() >= 0) {
                noteDocWBInfoMap.put("totalPage", Integer.toString(mWhiteboardView.getTotalPageNum()));
            }

            Gson json = new GsonBuilder().create();
            if(mWhiteboardView.mWhiteBoardBGTypeMap != null){
                String pageBgString = json.toJson(mWhiteboardView.mWhiteBoardBGTypeMap);
                noteDocWBInfoMap.put("bginfo",pageBgString);
            }
            /*
             *   Send content's page index, original file name
             */
            ContentSyncHelper cshelper = new ContentSyncHelper();
            try{
                cshelper.cmvNoteDocInfoMap = noteDocInfoMap;
                cshelper.wbNoteDocInfoMap = noteDocWBInfoMap;
            }catch(Exception e){
                e.printStackTrace();
            }
            try{
                FileOutputStream fileOut = new FileOutputStream(mSpenNoteDocSaveFilePath);
                ObjectOutputStream out = new ObjectOutputStream(fileOut);
                out.writeObject(cshelper);
                out.close();
                fileOut.close();
            }catch(IOException i){
                i.printStackTrace();
            }

            prepareContentForStrokeData();

            String zipfile = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH + File.separator + ".ContentSync.zip";

            if(mWhiteboardView.getObjectCount(true) >= 0) {
                try {
                    // The whiteboard branch tags the transfer with type 5 and
                    // "IMSWHITEBOARDCONTENT". The content-view branch uses 4 and "IMSCONTENT".
                    FSObjContentInfo cInfo = new FSObjContentInfo(5, "IMSWHITEBOARDCONTENT", FSConstants.TYPE_SEND.FTP);

                    List<FSObjFile> lstFile = new ArrayList<FSObjFile>();
                    lstFile.add(new FSObjFile(zipfile, new File(zipfile).length()));
                    if(contents != null) {
                        lstFile.add(new FSObjFile(contents.getFileFullName(), contents.getFileSize()));
                    }
                    List<FSObjMember> lstDst = Arrays.asList(new FSObjMember(studentInfo.getIPAddr(), studentInfo.getName(), studentInfo.getID(), FSConstants.ST_DEVICE.ON));

                    if(lstFile.size() > 0 && lstDst.size() > 0 && cInfo != null) {
                        int tranId = mCoreServerMgr.fileShare(lstFile, lstDst, ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH, cInfo);

                        WhiteboardFileShareInfo fileShareInfo = new WhiteboardFileShareInfo(false, false, true, studentInfo.getIPAddr(), mWhiteboardShareCount);
                        mWhiteboardFileShareInfoMap.put(tranId, fileShareInfo);
                    }
                    else {
                        mSingleWhiteboardShareHandler.sendMessageDelayed(mSingleWhiteboardShareHandler.obtainMessage(2, studentInfo.getIPAddr()), 1000);
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
            else {
                // When the whiteboard object count is negative, no file is sent. Message 2 is
                // posted instead, carrying the student's IP, after 1000 ms.
                mSingleWhiteboardShareHandler.sendMessageDelayed(mSingleWhiteboardShareHandler.obtainMessage(2, studentInfo.getIPAddr()), 1000);
            }
        }
    }

    /**
     * Shows a dialog that lets the teacher retry the failed content sends.
     */
    public void customAction_SendContentsRetry(int sessionId, JSONObject jsonObj) {
        Log.d(TAG, "customAction_SendContents");
        int dialogMode = 12;
        // Only one retry dialog may be open at a time. mRetryDialog is cleared in onDismiss, so a
        // request that arrives while a dialog is still showing is logged and dropped.
        if(mRetryDialog != null) {
            MLog.e(TAG, "Sendcontents Retry overlapped.");
        } else {
            String[] initData = null;
            if(jsonObj != null) {
                try {
                    /*
                     * Retry failList
                     */
                    JSONArray array = jsonObj.optJSONArray(FSConstants.JSON_TAG_TCINFO_FAIL_LIST);
                    if(array != null) {
                        if(array.length() > 0) {
                            initData = new String[array.length()];

                            for(int i=0; i<array.length(); i++) {
                                initData[i] = array.getJSONObject(i).toString();
                                Log.i(TAG, String.format("customAction_SendContentsRetry() [%d]%s", i, initData[i]));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A missing or empty fail list leaves initData null, and no dialog is shown.
            if( initData == null) {
                Log.i(TAG, String.format("customAction_SendContentsRetry() but failList is NULL!!!"));
            } else {
                mRetryDialog = new SCDialog(getActivity(), initData, new IDialogDismissRequestListener() {
                    @Override
                    public void requestDismiss() {
                        mRetryDialog.dismiss();
                    }

                    @Override
                    public void requestUpdate(String... value) {
                        mRetryDialog.dismiss();
                        if(value != null) {
                            try {
                                // Each selected row is a JSON string. Only its record id is kept,
                                // and the set collapses duplicate ids into one retry. One
                                // unparsable row throws before retryFileShare, so nothing at all
                                // is retried in that case.
                                Set<Long> sendIdSet = new HashSet<Long>();
                                for(int i=0; i<value.length; i++) {
                                    JSONObject jsonObj = new JSONObject(value[i]);
                                    long sendId = jsonObj.getLong(FSConstants.JSON_TAG_REC_ID);
                                    sendIdSet.add(sendId);
                                }

                                mCoreServerMgr.retryFileShare(sendIdSet);
                            } catch(Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, dialogMode);
                mRetryDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialoginterface) {
                        mRetryDialog = null;
                        // Dismissing the dialog also resets the activity theme to Theme_IMS.
                        getActivity().setTheme(R.style.Theme_IMS);
                    }
                });

                if(mRetryDialog != null) {
                    showDialog(mRetryDialog);
                }
            }
        }
    }

    /**
     * select Menu : End screen share
     */
    private void actionMenuSelect_EndScreenShare(boolean showDialog) {
        Log.e(TAG, "actionMenuSelect_EndScreenShare");

        // The UI flag is cleared first, before any transfers are cancelled or the share is
        // stopped.
        mIsActiveWhiteboardShareStatusInUI = false;

        if(mWhiteboardFileShareInfoMap.size() > 0) {
            synchronized (mWhiteboardFileShareInfoMap) {
                // Iterate over a copy, since cancelSendContent removes entries from the map
                Iterator<Integer> iterator = new ArrayList<Integer>(mWhiteboardFileShareInfoMap.keySet()).iterator();
                while(iterator.hasNext()) {
                    try {
                        Integer key = iterator.next();
                        if(key != null) {
                            cancelSendContent(key);
                        }
                    } catch(Exception e1) {
                        MLog.e(TAG, e1);
                    }
                }
            }
        }
        mSingleShareStudentInfos.clear();

        // Bumping the count starts a new share session number. Transfers recorded after this point
        // carry the new value, and entries tagged with an older count belong to a share that has
        // already ended.
        mWhiteboardShareCount++;

        if(showDialog) {
            showWhiteboardShareProgressDialog(true, false);
        }

        if (mCoreServerMgr != null) {
            mCoreServerMgr.stopWhiteboardShare();
        }

        if(mServerWhiteboardMgr != null) {
            // The listener is detached after the share is stopped, so the manager no longer
            // reports back to this fragment.
            mServerWhiteboardMgr.setWhiteboardShareMgrInterface(null);
        }

        mCourseTeacherLeftView.setEndNoteShare();
        setContentsSyncMenuItemVisible(true);

        if(mPresenterStudentList.size() > 0) {
            mPresenterStudentList.clear();
        }

        if(showDialog) {
            // Message 9001 is queued only when the progress dialog was shown, giving it 3000 ms
            // before the close.
            mProgressClosehandler.sendEmptyMessageDelayed(9001, 3000);
        }
        getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
        getActivity().getActionBar().setHomeButtonEnabled(true);
    }

    /**
     * Cancels a content transfer.
     * @param tranId id of the transfer
     * @return result of the cancel, or -1 if the id is not positive or the cancel failed
     */
    private int cancelSendContent(int tranId) {
        int nRet = -1;
        // Ids of zero or below are never cancelled and return -1 without touching the map.
        if(tranId > 0) {
            try {
                // The map entry is removed even when cancelFileShare reports a failure code. If
                // the call throws, the removal is skipped and the entry stays in the map.
                nRet = mCoreServerMgr.getFileShareMgr().cancelFileShare(tranId);
                if(mWhiteboardFileShareInfoMap.containsKey(tranId)) {
                    mWhiteboardFileShareInfoMap.remove(tranId);
                }
                Log.i(TAG, String.format("cancelSendContent(%d) RET[%d]", tranId, nRet));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return nRet;
    }

    public void cancelAllWhiteboardPresenter() {
        Log.d(TAG, "cancelAllWhiteboardPresenter");

        if(mPresenterStudentList.size() > 0) {
            Collection<ImsStudentInfo> studentList = mPresenterStudentList.values();
            if(studentList != null) {
                Iterator<ImsStudentInfo> stuListIter = studentList.iterator();
                while(stuListIter.hasNext()) {
                    ImsStudentInfo obj = stuListIter.next();
                    if(obj != null) {
                        Log.e(TAG, "[" + "cancelAllWhiteboardPresenter" + "] cancel presenter - ID : " + obj.getID());
                        // Writer rights are revoked for each presenter one by one, and null
                        // entries are skipped. The list is cleared only after every revoke call
                        // has been made.
                        mCoreServerMgr.whiteboardChangeWriter(false, obj.getID());
                    }
                }
            }
            mPresenterStudentList.clear();
        }
    }
}
