/*
 * Client file-share API: sending files to members, cancelling or retrying requests, reporting
 * submitted files and notifying data-change listeners. Each operation returns an int.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr;

import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FSObjContentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FSObjFile;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FSObjMember;

import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public interface IClientFileShareMgr {
  int cancelFileShare(int requestId);

  /**
   * Takes files, members and content info as JSON; the overload below takes the same data as typed
   * objects.
   */
  int fileShare(JSONArray files, JSONArray members, String message, JSONObject contentInfo);

  @Deprecated
  int pushFile(JSONObject file, JSONObject member, String message, JSONObject contentInfo);

  int fileShare(List<FSObjFile> files, List<FSObjMember> members, String message, FSObjContentInfo contentInfo);

  /**
   * Retries several requests at once, identified by long IDs, while cancelFileShare takes a single
   * int ID.
   */
  int retryFileShare(Set<Long> requestIds);

  int noticeSubmittedFile(JSONObject fileInfo, String message);

  void registerDataChangeListener(IClientFileShareDataChangedListener listener);

  void unregisterDataChangeListener(IClientFileShareDataChangedListener listener);

  /**
   * Sets whether the current user is a teacher, together with the user's ID.
   */
  void setUserInfo(boolean isTeacher, String userId);
}
