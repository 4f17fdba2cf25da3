/*
 * Integer codes shared by the group activity screens, grouped into three bands: plain values 0 to
 * 17, values offset from 1000 (1001 to 1003) and values offset from 2000 (2001 to 2009). Within
 * this class no two public codes share a value, so a receiver can switch on a code alone.
 */
package com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.dto;

public class GroupActivityConstants {

    /**
     * Base for the first offset band, kept package-private, so callers see only the derived codes
     * such as 1001 for SEND_ERROR_ASSIGNED_IMAGE_TO_LEADER.
     */
    static final int LARGE_CANVAS_START             = 1000;

    public static final int REQ_SEND_COMPLETE_PIECE_TO_LEADER      = LARGE_CANVAS_START + 2;
    public static final int REQ_LEADER_SAVE_MY_WORK                 = LARGE_CANVAS_START + 3;

    public static final int SEND_ERROR_ASSIGNED_IMAGE_TO_LEADER     = LARGE_CANVAS_START + 1;


    public static final int SEND_PIECE_SUCCESS_TO_MEMBER   = 5;
    public static final int SEND_PIECE_FAIL_TO_MEMBER      = 6;

    public static final int SEND_COMPLETE_PIECE_TO_LEADER   = 7;
    public static final int RECEIVE_ASSIGN_PIECE            = 2;

    /**
     * Base for the second offset band; adding 1 to 9 gives 2001 to 2009.
     */
    static final int GROUP_REPORT_START         = 2000;

    public static final int RECEIVE_COMPLETE_PIECE_FROM_MEMBER = 3;
    public static final int RECEIVE_INTERIM_REVIEW          = GROUP_REPORT_START + 1;
    public static final int RECEIVE_PAGE_REORDER            = GROUP_REPORT_START + 2;
    public static final int NOFITY_SAVECOMPLETE             = GROUP_REPORT_START + 3;

    public static final int FINISH_CANVAS_INIT              = GROUP_REPORT_START + 4;
    public static final int FINISH_CANVAS_SAVE              = GROUP_REPORT_START + 5;
    public static final int CANVAS_LOAD_SAMM                = GROUP_REPORT_START + 6;

    public static final int SEND_TO_LEADER                  = GROUP_REPORT_START + 7;
    public static final int INITASSIGN_VIEW                 = GROUP_REPORT_START + 8;

    public static final int FILE_SENDING_RESULT             = GROUP_REPORT_START + 9;

    public static final int START_COLLABORATION         = 0;
    public static final int STOP_COLLABORATION         = 1;

    public static final int RECEIVE_RESULT = 4;


    public static final int SEND_RESULT_TO_MEMBER           = 8;
    public static final int SEND_RESULT_FAIL_TO_MEMBER      = 9;


    public static final int SEND_RESULT_TO_TEACHER          = 10;
    public static final int SEND_RESULT_FAIL_TO_TEACHER     = 11;

    /**
     * 0x0C is 12, which fills the gap between SEND_RESULT_FAIL_TO_TEACHER (11) and
     * SEND_ASSIGN_NUMBER (13).
     */
    public static final int EVENT_UPDATE_EDITMODE_USERCLEAR       = 0x0C;

    public static final int SEND_ASSIGN_NUMBER = 13;
    public static final int SEND_FAIL_ASSIGN_NUMBER = 14;
    public static final int RECEIVE_ASSIGN_NUMBER = 15;

    public static final int SEND_FINAL_RESULT = 16;
    public static final int SEND_EDIT_PAGE_TO_MEMBER = 17;


}
