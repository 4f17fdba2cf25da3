/*
 * Declares a listener for lesson screen events. Notification codes 1 to 17 and button codes 100 to
 * 116 are defined as plain ints. Tab, content and student selections each have their own callback.
 */
package com.sec.android.app.b2b.edu.smartschool.lesson.base;

import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsContentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;

public interface ICustomActionListener {
    int INFO_NOTIFY_UPDATE_CONTENT_INFO = 1;
    int INFO_NOTIFY_CANVAS_INITILIZED = 2;
    int INFO_NOTIFY_WHITEBOARD_INITILIZED = 3;
    int INFO_NOTIFY_CONTENT_OPENED = 4;
    int INFO_NOTIFY_POLARIS_FAILED = 5;
    int INFO_NOTIFY_POLARIS_MOVEPAGE = 6;
    int INFO_NOTIFY_POLARIS_SAVE_COMPLETE = 7;
    int INFO_NOTIFY_POLARIS_SAVE_CANCEL = 8;    
    int INFO_NOTIFY_ACTION_SINGLE_TAPUP = 9;
    int INFO_NOTIFY_ACTION_BAR_REDRAW = 10;
    int INFO_NOTIFY_CHANGE_ASSIGN_MEMBER = 11;
    int INFO_NOTIFY_END_SCREEN_SHARE = 12;
    int INFO_NOTIFY_SCREENMODE_CHANGE = 13;
    int INFO_NOTIFY_DISMISS_DIALOG = 14;
    int INFO_NOTIFY_SET_ROTATION_LISTENER = 15;
    int INFO_NOTIFY_SEND_NOTEDATA = 16;
    int INFO_NOTIFY_PAGE_MOVED = 17;
    
    /**
     * Button codes start at 100, which keeps them apart from the notification codes 1 to 17. A new
     * code in either group should stay inside its own range.
     */
    int INFO_SELECTBTN_ATTENDANCE_CHECK = 100;
    int INFO_SELECTBTN_OPEN_FILE = 101;
    int INFO_SELECTBTN_SEND_CONTENTS = 102;
    int INFO_SELECTBTN_OPEN_LEFTLIST = 103;
    int INFO_SELECTBTN_CLOSE_LEFTLIST = 104;
    int INFO_SELECTBTN_START_LARGECANVAS = 105;
    int INFO_SELECTBTN_START_GROUPREPORT = 106;
    int INFO_SELECTBTN_END_COLLABORATION = 107;
    int INFO_SELECTBTN_SUBMIT = 108;
    int INFO_SELECTBTN_RANDOM_ASSIGN = 109;
    int INFO_SELECTBTN_SEND_LEADER = 110;
    int INFO_SELECTBTN_COMPLETE_MYWORK = 111;
    int INFO_SELECTBTN_CONFIRM_ASSIGN = 112;
    int INFO_SELECTBTN_REMOVE_STUDENT = 113;
    int INFO_SELECTBTN_INTERIM = 114;
    int INFO_SELECTBTN_REMOVE_STUDENT_CANCEL = 115;
    int INFO_SELECTBTN_REMOVE_STUDENT_DONE = 116;


    /**
     * Takes the event as a bare int, so nothing in the signature limits it to the codes declared
     * here.
     */
    void onCASInfoNotify(int notifyType);

    void onCATabChanged(String tabTile);

    void onCAContentSelected(ImsContentInfo selectedContent);

    /**
     * This overload receives one student record.
     */
    void onCAStudentSelected(ImsStudentInfo selectedStudent);

    /**
     * This overload receives a list type plus an untyped extra object, so the implementer must
     * cast extraData according to studentListType.
     */
    void onCAStudentSelected(int studentListType, Object extraData);
}
