/*
 * Handles incoming command 305 when a group session is active. It parses the JSON payload, passes
 * the file and thumbnail paths through ImsFileDirUtil.changeMyFileRootDir, starts a
 * GroupResultMaker for the group, reports the file to the receive-file listener and shows a toast
 * naming the leader and the file. The leader's name comes from the core server's student info and
 * falls back to the raw leader ID. Group result listeners are kept in the inherited
 * mGroupResultEventListener observer, which onStop empties. Adding or removing a listener does
 * nothing while that observer is null.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr;

import android.content.Context;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.util.ImsFileDirUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.server.IServerCoreAppMediator;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.FileUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.ImsJsonUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.app.imsutils.MLog;

import org.json.JSONObject;

public class ServerGroupReportMgr extends ServerGroupBaseMgr implements IServerGroupReportMgr {

    private final String TAG = "[GroupReportMgr-Server]";

    /**
     * Gets the converted file path and the group name of each accepted submission, and can be
     * replaced at any time through setReceiveFileChangeListener.
     */
    private IReceiveFileChangeListener mReceiveChangedListener;

    public interface IReceiveFileChangeListener {
        public void onStatusChanged(String filePath, String groupName);
    }

    // ==================== Constructor & Override Functions - Start ====================

    public ServerGroupReportMgr(Context context, IServerCoreAppMediator mediator) {
        super(context, mediator);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onStop() {
        // Drops every registered group result listener, so none are left after the manager stops.
        if(mGroupResultEventListener != null) {
            mGroupResultEventListener.removeAllListener();
        }
    }

    /**
     * Only command 305 is handled, and any other command passes through the switch with no effect.
     * An exception anywhere in the handling is logged and ends the handling of that message.
     */
    @Override
    public void onUpdate(int command, byte[] data, String senderIP) {
        switch (command) {
        case 305:
            try {
                // Submissions that arrive while no group is active are dropped before the payload
                // is parsed.
                if (!ImsCoreServerMgr.getInstance(mContext).isGroupActive()) {
                    MLog.w(TAG + " cmd : " + command + ", IP : " + senderIP + ", Group is not activity");
                    return;
                }

                JSONObject jsonReq = ImsJsonUtil.getJSONObject(data);
                if (jsonReq == null) {
                    MLog.e(TAG + " cmd : " + command + ", IP : " + senderIP + ", json is null");
                    return;
                }

                // Runs for every payload that parses, before any key is read, so it runs even when
                // filePath turns out to be missing.
                makeDirectory();

                MLog.i(TAG + " cmd : " + command + ", IP : " + senderIP + ", json : " + jsonReq.toString());

                String revLeaderID = null;
                String revLeaderName;            
                String revGroupID = null;
                String revFilePath = null;
                String revGroupName = null;
                String revThumbsPath = null;
                // Every key is optional, and a missing key leaves its variable null. A payload
                // without filePath gets past logging but starts no task, calls no listener and
                // shows no toast.
                if (jsonReq.has("leaderId")) {
                    revLeaderID = jsonReq.getString("leaderId");
                }
                if (jsonReq.has("groupId")) {
                    revGroupID = jsonReq.getString("groupId");
                }
                if (jsonReq.has("filePath")) {
                    revFilePath = jsonReq.getString("filePath");
                }
                if(jsonReq.has("groupName")) {
                    revGroupName = jsonReq.getString("groupName");
                }
                FileUtil.getFileName(revFilePath);

                if (jsonReq.has("thumbnailPath")) {
                    revThumbsPath = jsonReq.getString("thumbnailPath");
                }

                MLog.i(TAG + " revLeaderID : " + revLeaderID + ", revGroupID : " + revGroupID + ", revFilePath : "
                        + revFilePath + ", revThumbsPath : " + revThumbsPath);

                if (mContext != null) {
                    if (revFilePath != null) {
                        // From here on the task, the listener and the toast all see the converted
                        // paths rather than the ones that were sent. The thumbnail path may still
                        // be null at this point.
                        revFilePath = ImsFileDirUtil.changeMyFileRootDir(revFilePath);
                        revThumbsPath = ImsFileDirUtil.changeMyFileRootDir(revThumbsPath);

                        // '%' is doubled because the toast text below is run through String.format once more
                        String toastFilePath = revFilePath;
                        if (toastFilePath != null && toastFilePath.contains("%")) { toastFilePath = toastFilePath.replace("%", "%%"); }

                        // Leader name resolution works like this: a leaderId the server knows
                        // gives that student's name; an unknown one, such as "s01", is shown as
                        // "s01"; and no leaderId leaves the name null.
                        ImsStudentInfo targetInfo = null;
                        if (revLeaderID != null) {
                            targetInfo = ImsCoreServerMgr.getInstance(mContext).getStudentInfo(revLeaderID);
                            if (targetInfo != null) {
                                revLeaderName = targetInfo.getName();
                            } else {
                                revLeaderName = revLeaderID;
                            }
                        } else {
                            revLeaderName = revLeaderID;
                        }

                        // A new task is created for each submission and gets the group ID, both
                        // converted paths and false.
                        GroupResultMaker makerTask = new GroupResultMaker();
                        makerTask.execute(revGroupID, revFilePath, revThumbsPath, false);

                        mReceiveChangedListener.onStatusChanged(revFilePath, revGroupName);

                        // Both the leader name and the bare file name of the escaped path are
                        // filled into the resource string. The result is then formatted once more.
                        String strToast = String.format(mContext.getResources().getString(R.string.i_send_contents_toast_notice_submit_file, revLeaderName, FileUtil.getFileName(toastFilePath)));
                        MLog.i(TAG + " toastString : " + strToast);
                        ImsToast.showRunnable(mContext, strToast, 1);
                    }
                }
            } catch (Exception e) {
                MLog.e(e);
            }
            break;

        }
    }

    @Override
    public void addGroupResultEventListener(IGroupResultEventListener listener) {
        // Registration is skipped without notice while the inherited observer is null, and removal
        // behaves the same way.
        if(mGroupResultEventListener != null) {
            mGroupResultEventListener.addListener(listener);
        }
    }

    @Override
    public void removeGroupResultEventListener(IGroupResultEventListener listener) {
        if(mGroupResultEventListener != null) {
            mGroupResultEventListener.removeListener(listener);
        }
    }

    @Override
    public void setReceiveFileChangeListener(IReceiveFileChangeListener statusListener) {
        mReceiveChangedListener = statusListener;
    }
}
