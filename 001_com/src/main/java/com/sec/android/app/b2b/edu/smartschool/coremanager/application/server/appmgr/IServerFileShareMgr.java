/*
 * Shares files from the server to class members and reports changes to registered listeners. Its
 * send, cancel, retry and submitted-file calls return int status codes.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr;

import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FSObjContentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FSObjFile;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FSObjMember;

import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public interface IServerFileShareMgr {
    /**
     * Typed-object overload; the JSONArray overload below takes the same node hash and content
     * info.
     */
    int fileShare(final List<FSObjFile> objFiles, final List<FSObjMember> objMembers, final String nodeHash, final FSObjContentInfo fsObjContentInfo);
    /**
     * Marked deprecated; takes files and members as JSON objects instead of arrays.
     */
    @Deprecated
    int pushFile(final JSONObject objFiles, final JSONObject objMembers, final String nodeHash, final JSONObject contentInfoObj);
    int fileShare(final JSONArray jsonArrayFiles, final JSONArray jsonArrayMembers, final String nodeHash, final JSONObject contentInfoObj);

    /**
     * Cancel names one request by number, while retry takes a set of share IDs as longs.
     */
    int cancelFileShare(int nSharereqNo);
    int retryFileShare(Set<Long> shareIds);

    int noticeSubmittedFile(final JSONObject objFiles, final String ip);

    /**
     * Registered listeners receive IServerFileShareDataChangedListener callbacks.
     */
    void registerDataChangeListener(IServerFileShareDataChangedListener objFileShareDataChangeListener);
    void unregisterDataChangeListener(IServerFileShareDataChangedListener objFileShareDataChangeListener);

    void setUserInfo(boolean bUserHeader, String strUserName);
}
