package com.sec.android.app.b2b.edu.smartschool.lesson.teacher;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FSConstants;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FSObjContentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FSObjFile;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FSObjMember;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsContentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.lesson.base.BaseLessonFragment;
import com.sec.android.app.b2b.edu.smartschool.lesson.base.ContentSyncHelper;
import com.sec.android.app.b2b.edu.smartschool.manager.contentmanager.ContentsManager;
import com.sec.android.app.b2b.edu.smartschool.monitor.detailview.IAssignAsPresenterListener;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.custom.ShareContentDialog;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.b2b.crm.eventlogger.Event;
import com.sec.android.b2b.crm.eventlogger.EventLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TeacherLessonFragment extends BaseLessonFragment implements View.OnClickListener, View.OnLongClickListener,
        View.OnHoverListener, IAssignAsPresenterListener {

    private static final String TAG = TeacherLessonFragment.class.getSimpleName();

    private MenuItem mContentsSyncMenuItem; // Contents Sync
    private MenuItem mEndContentsSyncMenuItem; // End Contents Sync

    // 화이트 보드 공유
    // file share 정보 map (전송 session id 별)
    private HashMap<Integer, WhiteboardFileShareInfo> mWhiteboardFileShareInfoMap;
    private boolean mIsActiveWhiteboardShareStatusInUI = false;

    // 화이트보드 공유 전송 세션 순번
    private int mWhiteboardShareCount = 0;

    // Assign as Presenter
    private HashMap<String, ImsStudentInfo> mPresenterStudentList;

    /**
     * The ContentSyncHelper with both page maps is serialized to this path before each share.
     */
    private String mSpenNoteDocSaveFilePath;

    /**
     * Holds the state of one whiteboard or content transfer, stored in mWhiteboardFileShareInfoMap
     * by session id.
     */
    private class WhiteboardFileShareInfo {
        public boolean mStartScreenShare = false;
        public boolean mShowProgressDialog = false;
        public boolean mSingleWhiteboardShare = false;
        public String mSingleIp = null;
        public int mWhiteboardShareIndex = 0;
        public ImsContentInfo mContentInfo = null;

        public WhiteboardFileShareInfo(boolean startScreenShare, boolean showProgressDialog,
                boolean singleWhiteboardShare, String singleIp, int whiteboardShareIndex) {
            mStartScreenShare = startScreenShare;
            mShowProgressDialog = showProgressDialog;
            mSingleWhiteboardShare = singleWhiteboardShare;
            mSingleIp = singleIp;
            mWhiteboardShareIndex = whiteboardShareIndex;
        }

    }

    /**
     * 선택한 content를 전송하고 screen공유를 한다
     * 
     * @param contents : 전송할 파일 내용object
     * @param startScreenShare : 전송 완료 후 screen공유를 시작할지 여부
     */
    public boolean action_startScreenShareBaseContent(ImsContentInfo contents, boolean startScreenShare) {
        Log.i("CONTENTSYNCTEST", "TeacherLessonFragment: action_startScreenShareBaseContent - start : " + startScreenShare);
        if (contents == null) {
            Log.i("CONTENTSYNCTEST", "TeacherLessonFragment: action_startScreenShareBaseContent - contents is null");
            return false;
        }

        // This runs before the share checks, so the current content changes even when the share is
        // refused and false is returned.
        ContentsManager.getInstance(mContext).setCurContentInfo(contents);
        Log.i("CONTENTSYNCTEST", "TeacherLessonFragment: action_startScreenShareBaseContent - contents:"+contents.getFileFullName());

        if (isExecuteStartScreenShare()) {

            // screenshare active status in UI
            mIsActiveWhiteboardShareStatusInUI = true;

            // assign as presenter : list clear
            if (startScreenShare) {
                // The presenter list is reset only when the transfer will start a screen share. A
                // plain send keeps existing presenters.
                mPresenterStudentList.clear();
            }

            // whiteboard 전송 동작중임을 알림
            mCoreServerMgr.getWhiteboardShareMgr().setFileShareProcForWhiteboardShare(true);

            // Pages are saved before their numbers are read for the maps below.
            mContentView.saveCurrentPage(mContentView.getCurrentPageNum());
            mWhiteboardView.saveCurrentPage(mWhiteboardView.getCurrentPageNum());
            
            Log.d("CONTENTSYNCTEST","START TIME---------- "+System.currentTimeMillis());

            HashMap<String, String> noteDocInfoMap = new HashMap<String, String>();

            if (contents.getID() != null) {
                noteDocInfoMap.put("contentID", contents.getID());
            }
            if (contents.getFileFullName() != null) {
                noteDocInfoMap.put("contentName", contents.getFileFullName());
            }
            // A negative page leaves the key out. Page 0 is kept.
            if (contents.getRecentPage() >= 0) {
                noteDocInfoMap.put("pageNum", Integer.toString(contents.getRecentPage()));
            }
            if (contents.getPassword() != null) {
                noteDocInfoMap.put("password", contents.getPassword());
            }
            if (contents.getTotalPage() >= 0) {
                noteDocInfoMap.put("totalPage", Integer.toString(contents.getTotalPage()));
            }
            
            // only the keys are logged, the map may hold the content password
            Log.d("CONTENTSYNCTEST","TeacherLessonFragment: action_startScreenShareBaseContent: noteDocInfoMap "+noteDocInfoMap.keySet().toString());
            HashMap<String, String> noteDocWBInfoMap = new HashMap<String, String>();
            if (mWhiteboardView.getCurrentPageNum() >= 0) {
                noteDocWBInfoMap.put("pageNum", Integer.toString(mWhiteboardView.getCurrentPageNum()));
            }
            if (mWhiteboardView.getTotalPageNum() >= 0) {
                noteDocWBInfoMap.put("totalPage", Integer.toString(mWhiteboardView.getTotalPageNum()));
            }
            
            Gson json = new GsonBuilder().create(); 
            // Background types are sent as JSON under "bginfo" only when the map exists.
            if(mWhiteboardView.mWhiteBoardBGTypeMap != null) {
            	String pageBgString = json.toJson(mWhiteboardView.mWhiteBoardBGTypeMap);
                noteDocWBInfoMap.put("bginfo", pageBgString);
            }
            
            Log.d("CONTENTSYNCTEST","TeacherLessonFragment: action_startScreenShareBaseContent: noteDocWBInfoMap "+noteDocWBInfoMap.toString());
            
            //create contentSyncHelper-Object to store the data
            ContentSyncHelper cshelper=new ContentSyncHelper();
            try
            {
              cshelper.cmvNoteDocInfoMap=noteDocInfoMap;
              cshelper.wbNoteDocInfoMap=noteDocWBInfoMap;
            } 
            catch(Exception e1)
            {
              Log.d("CONTENTSYNCTEST","TeacherLessonFragment: action_startScreenShareBaseContent: exception in cshelper "+e1);
              e1.printStackTrace();
            }
            // If writing fails, the error is only logged and the share carries on with whatever
            // file already sits at that path. A null mSpenNoteDocSaveFilePath also ends up here.
            try
            {
              
              //write the contentSyncHelper-Object to a file
              FileOutputStream fileOut =
              new FileOutputStream(mSpenNoteDocSaveFilePath);
              ObjectOutputStream out = new ObjectOutputStream(fileOut);
              out.writeObject(cshelper);
              out.close();
              fileOut.close();
              
             }catch(Exception i2)
             {
               Log.d("CONTENTSYNCTEST","TeacherLessonFragment: action_startScreenShareBaseContent: exception in Object writing "+i2);
               i2.printStackTrace();
             }
             prepareContentForStrokeData();
            
             String zipfile = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH+ File.separator+".ContentSync.zip" ;
             Log.d("CONTENTSYNCTEST","TeacherLessonFragment: action_startScreenShareBaseContent: zipfile "+zipfile);
             // This path sends type 4 with "IMSCONTENT". The whiteboard path sends type 5 with
             // "IMSWHITEBOARDCONTENT".
             FSObjContentInfo cInfo = new FSObjContentInfo(4, "IMSCONTENT", FSConstants.TYPE_SEND.FTP);
  
             List<FSObjFile> lstFile = new ArrayList<FSObjFile>();
             // The zip is always listed first and the content file second. If the zip is missing,
             // File.length() gives 0.
             lstFile.add(new FSObjFile(zipfile, new File(zipfile).length()));
             if (contents != null) {
                 lstFile.add(new FSObjFile(contents.getFileFullName(), contents.getFileSize()));
                 Log.d("CONTENTSYNCTEST","TeacherLessonFragment: action_startScreenShareBaseContent: contents.getFileFullName() "+contents.getFileFullName());
             }

             List<FSObjMember> lstDst = new ArrayList<FSObjMember>();

             List<ImsStudentInfo> infoList = mCoreServerMgr.getCourseStudentsList();

             // Only online students with a non-empty IP address receive the files. All other
             // students are skipped.
             for (ImsStudentInfo student : infoList) {

                 if (student.isOnline()) {
                     String ipAddress = student.getIPAddr();
                     if (!TextUtils.isEmpty(ipAddress)) {
                         lstDst.add(new FSObjMember(ipAddress, student.getName(), student.getID(), FSConstants.ST_DEVICE.ON));
                         MLog.e(TAG, "[Content Share] Add Student IP : " + ipAddress);
                     }
                 }
             }
             
             try {
                 Log.d("CONTENTSYNCTEST","START FILE SHARING---------- "+System.currentTimeMillis());
                 // Unlike the whiteboard path, this calls fileShare even when lstDst is empty. The
                 // online-student check passes as long as one student is online, even if no online
                 // student has an IP address.
                 int tranId = mCoreServerMgr.fileShare(lstFile, lstDst, ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH,
                         cInfo);
                 MLog.e(TAG, "[Content Share] WhiteboardShare FileShare SessionID : " + tranId);
                 MLog.e(TAG,
                         "[Content Share] WhiteboardShare FileShare Total Count : " + lstFile.size() * lstDst.size());

                 // The progress dialog is on and the share is not to a single device. The index is
                 // the current mWhiteboardShareCount, which is not advanced here.
                 WhiteboardFileShareInfo fileShareInfo = new WhiteboardFileShareInfo(startScreenShare, true, false,
                         null, mWhiteboardShareCount);
                 fileShareInfo.mContentInfo = contents;
                 // Entries are keyed by transfer session id. A repeated id replaces the earlier
                 // entry.
                 mWhiteboardFileShareInfoMap.put(tranId, fileShareInfo);

                 // These progress counters restart for each transfer. mTotalSendFileCount is the
                 // number of files per recipient, not the total above.
                 mTotalSendFileCount = lstFile.size();

                 mTotalSendPersonCount = lstDst.size();

                 mCurrentSendedCount = 0;

                 showShareContentDialog(2);
                 // setSendContentCancelBtn casts mProgressDlg to ShareContentDialog, so the dialog
                 // must be shown first. If the cast or any other step fails, the error is
                 // swallowed and the transfer runs without a cancel button.
                 setSendContentCancelBtn(tranId, startScreenShare);
             } catch (Exception e) {
                 MLog.e(TAG, e);
             }

             // The event is logged even when fileShare threw.
             EventLog.addEvent(Event.Module.IMS, Event.Events.IMS_SHARE_SCREEN_ACTIONBAR);

             return true;
        }

        return false;
    }

    private void action_switchScreenShareMode(boolean isWhiteboardView) {
        mCoreServerMgr.getWhiteboardShareMgr().switchScreenShareMode(isWhiteboardView);
    }

    /**
     * Checks whether the screen share can be started, showing a toast if not.
     * 
     * @return true if the screen share can be started
     */
    private boolean isExecuteStartScreenShare() {
        if (mCoreServerMgr.getServerCourseInfo().getOnlineStudentCount() <= 0) {
            // No online students to share with.
            ImsToast.show(mContext, R.string.i_failed_execute_whiteboardshare_no_online_student, Toast.LENGTH_SHORT);
            return false;
        }
        if (mCoreServerMgr.isGroupActive()) {
            ImsToast.show(mContext, R.string.i_error_canot_screen_share_group_active, Toast.LENGTH_SHORT);
            return false;
        }

        // Both screen share managers are checked. A teacher share, a student share or private
        // teaching on either one blocks the start.
        if (mCoreServerMgr.getScreenShareMgr().isTeacherScreenShare() || mCoreServerMgr.getScreenShareMgr().isStudentScreenShare()
                || mCoreServerMgr.getScreenShareMgr().isPrivateTeaching() || mCoreServerMgr.getScreenH264Mgr().isTeacherScreenShare()
                || mCoreServerMgr.getScreenH264Mgr().isStudentScreenShare() || mCoreServerMgr.getScreenH264Mgr().isPrivateTeaching()) {
            ImsToast.show(mContext, R.string.i_error_screen_already_shared, Toast.LENGTH_SHORT);
            return false;
        }

        return true;
    }

    /**
     * "학생에게 컨텐츠 전송" 프로그래스바 취소버튼 설정
     * 
     * @param sessionId : 전송 session id
     * @param isStart : 전송 완료시 화면 공유 시작 여부
     */
    private boolean setSendContentCancelBtn(final int sessionId, final boolean isStart) {
        boolean retData = false;
        try {
            ImageView cancelButton = ((ShareContentDialog) mProgressDlg).getCancelButton();

            if (sessionId > 0) {
                cancelButton.setTag(sessionId);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int sessionId = 0;
                        if (v.getTag() != null) {
                            sessionId = (Integer) v.getTag();
                        }
                        // This order cancels the transfer, clears the whiteboard-transfer flag set
                        // when the share began, hides the button and closes the dialog. The sync
                        // menu items are restored only when the transfer was meant to start a
                        // screen share.
                        cancelSendContent(sessionId);
                        mCoreServerMgr.getWhiteboardShareMgr().setFileShareProcForWhiteboardShare(false);
                        v.setVisibility(View.GONE);

                        dismissProgressDialog();

                        if (isStart) {
                            mContentsSyncMenuItem.setVisible(true);
                            mEndContentsSyncMenuItem.setVisible(false);
                        }
                    }
                });
                cancelButton.setVisibility(View.VISIBLE);
                MLog.i(TAG, String.format("setSendContentCancelBtn() set button id[%d]", sessionId));
            } else {
                cancelButton.setTag(null);
                cancelButton.setOnClickListener(null);
                cancelButton.setVisibility(View.GONE);
                MLog.i(TAG, String.format("setSendContentCancelBtn() clear button"));
            }
            retData = true;

        } catch (Exception e) {
        }
        return retData;
    }

    // Whiteboard Share (Send to Student WhiteboardShare)
    public boolean action_startScreenShareBaseWhiteboard(boolean startScreenShare) {

        if (!isExecuteStartScreenShare()) {
            return false;
        }

        // The first dialog style is shown only when no dialog exists yet. A transfer later
        // replaces it with the second style.
        if (mProgressDlg == null) {
            showShareContentDialog(1);
        }

        // screenshare active status in UI
        mIsActiveWhiteboardShareStatusInUI = true;

        // assign as presenter : list clear
        if (startScreenShare) {
            mPresenterStudentList.clear();
        }

        // whiteboard 전송 동작중임을 알림
        mCoreServerMgr.getWhiteboardShareMgr().setFileShareProcForWhiteboardShare(true);

        // This may be null, and then only the zip is sent and noteDocInfoMap stays empty.
        ImsContentInfo contents = mContentView.getLastContentInfo();
        mContentView.saveCurrentPage(mContentView.getCurrentPageNum());
        mWhiteboardView.saveCurrentPage(mWhiteboardView.getCurrentPageNum());
        
        Log.d("CONTENTSYNCTEST","START TIME---------- "+System.currentTimeMillis());

        HashMap<String, String> noteDocInfoMap = new HashMap<String, String>();

        if (contents != null) {
            if (contents.getID() != null) {
                noteDocInfoMap.put("contentID", contents.getID());
            }
            if (contents.getFileFullName() != null) {
                noteDocInfoMap.put("contentName", contents.getFileFullName());
            }
            if (contents.getRecentPage() >= 0) {
                noteDocInfoMap.put("pageNum", Integer.toString(contents.getRecentPage()));
            }
            if (contents.getPassword() != null) {
                noteDocInfoMap.put("password", contents.getPassword());
            }
            if (contents.getTotalPage() >= 0) {
                noteDocInfoMap.put("totalPage", Integer.toString(contents.getTotalPage()));
            }
        }
        
        // only the keys are logged, the map may hold the content password
        Log.d("CONTENTSYNCTEST","TeacherLessonFragment: action_startScreenShareBaseWhiteboard: noteDocInfoMap"+noteDocInfoMap.keySet().toString());

        HashMap<String, String> noteDocWBInfoMap = new HashMap<String, String>();

        if (mWhiteboardView.getCurrentPageNum() >= 0) {
            noteDocWBInfoMap.put("pageNum", Integer.toString(mWhiteboardView.getCurrentPageNum()));
        }
        if (mWhiteboardView.getTotalPageNum() >= 0) {
            noteDocWBInfoMap.put("totalPage", Integer.toString(mWhiteboardView.getTotalPageNum()));
        }
        
        Gson json = new GsonBuilder().create(); 
        if(mWhiteboardView.mWhiteBoardBGTypeMap != null) {
            String pageBgString = json.toJson(mWhiteboardView.mWhiteBoardBGTypeMap);
            noteDocWBInfoMap.put("bginfo", pageBgString);
            }
        
        Log.d("CONTENTSYNCTEST","TeacherLessonFragment: action_startScreenShareBaseWhiteboard: noteDocWBInfoMap"+noteDocWBInfoMap.toString());
        
        //create contentSyncHelper-Object to store the data
        ContentSyncHelper cshelper=new ContentSyncHelper();
        cshelper.cmvNoteDocInfoMap=noteDocInfoMap;
        cshelper.wbNoteDocInfoMap=noteDocWBInfoMap;
        try
        {
          
          //write the contentSyncHelper-Object to a file
          FileOutputStream fileOut =
          new FileOutputStream(mSpenNoteDocSaveFilePath);
          ObjectOutputStream out = new ObjectOutputStream(fileOut);
          out.writeObject(cshelper);
          out.close();
          fileOut.close();
          
         }catch(Exception i)
         {
           Log.d("CONTENTSYNCTEST","TeacherLessonFragment: action_startScreenShareBaseWhiteboard: exception in object writing"+i);
           i.printStackTrace();
         }
        
        prepareContentForStrokeData();
       
        String zipfile = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH+ File.separator+".ContentSync.zip" ;
        
        // The else branch runs only when the object count is negative. That branch skips the file
        // transfer and always reports a total page count of 1.
        if (mWhiteboardView.getObjectCount(true) >= 0) {
            try {

                FSObjContentInfo cInfo = new FSObjContentInfo(5, "IMSWHITEBOARDCONTENT",
                        FSConstants.TYPE_SEND.FTP);

                List<FSObjFile> lstFile = new ArrayList<FSObjFile>();
                lstFile.add(new FSObjFile(zipfile, new File(zipfile).length()));
                if (contents != null) {
                    lstFile.add(new FSObjFile(contents.getFileFullName(), contents.getFileSize()));
                }

                List<FSObjMember> lstDst = new ArrayList<FSObjMember>();

                List<ImsStudentInfo> infoList = mCoreServerMgr.getCourseStudentsList();

                for (ImsStudentInfo student : infoList) {

                    if (student.isOnline()) {
                        String ipAddress = student.getIPAddr();
                        if (!TextUtils.isEmpty(ipAddress)) {
                            lstDst.add(new FSObjMember(ipAddress, student.getName(), student.getID(), FSConstants.ST_DEVICE.ON));
                            MLog.e(TAG, "[Whiteboard Share] Add Student IP : " + ipAddress);
                        }
                    }
                }

                // At this point lstFile always holds the zip, so this test in effect asks whether
                // any recipient has an IP. With no recipient the share starts at once instead of
                // waiting for a transfer.
                if (lstFile.size() > 0 && lstDst.size() > 0 && cInfo != null) {

                    int tranId = mCoreServerMgr.fileShare(lstFile, lstDst,
                            ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH, cInfo);
                    MLog.e(TAG, "[Whiteboard Share] WhiteboardShare FileShare SessionID : " + tranId);
                    MLog.e(TAG,
                            "[Whiteboard Share] WhiteboardShare FileShare Total Count : " + lstFile.size() * lstDst.size());

                    // mContentInfo stays null on this path. Only the content path records the
                    // content.
                    WhiteboardFileShareInfo fileShareInfo = new WhiteboardFileShareInfo(startScreenShare, true, false,
                            null, mWhiteboardShareCount);
                    mWhiteboardFileShareInfoMap.put(tranId, fileShareInfo);

                    mTotalSendFileCount = lstFile.size();

                    mTotalSendPersonCount = lstDst.size();

                    mCurrentSendedCount = 0;

                    showShareContentDialog(2);
                    setSendContentCancelBtn(tranId, startScreenShare);
                } else {

                    // Nothing to transfer: start the whiteboard share directly.
                    HashMap<Integer, Integer> mBGTypeMap = new HashMap<Integer, Integer>();
                    // Both page values are passed plus one. For example, current 0 and total 2
                    // become 1 and 3. The background map is empty here, so the bginfo built above
                    // is not used on this path.
                    startWhiteboardShare(mWhiteboardView.getCurrentPageNum() + 1,
                            mWhiteboardView.getTotalPageNum() + 1, mWhiteboardView.getSpenNoteDocSaveFilePath(), mBGTypeMap,
                            startScreenShare);
                }
            } catch (Exception e) {
                MLog.e(TAG, e);
            }
        }
        // No whiteboard objects counted: start the whiteboard share directly.
        else {

            HashMap<Integer, Integer> mBGTypeMap = new HashMap<Integer, Integer>();
            startWhiteboardShare(mWhiteboardView.getCurrentPageNum() + 1, 1, mWhiteboardView.getSpenNoteDocSaveFilePath(), mBGTypeMap,
                    startScreenShare);
        }

        // Once the share checks pass this always returns true, even if the transfer failed.
        return true;
    }

}
