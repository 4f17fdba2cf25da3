/*
 * Defines the integer codes one part of the program uses to tell managers and their commands
 * apart, plus two static helpers that read those codes. The outer constants number the managers,
 * and the nested Cmd class numbers the commands in blocks of fifty, each starting at the matching
 * manager's number. cmdToString turns any int into a readable label: it gives the exact constant
 * name where a case exists, and otherwise names the block whose upper bound the value falls under.
 * isCmdBigData marks a fixed set of command codes as true. Nothing here holds state, so the
 * helpers can be called in any order and from any thread.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm;

/**
 * Every member is static, so the class is used without an instance. All fields are compile-time
 * constants, which Java copies into the code that uses them; changing a value therefore needs
 * every user recompiled, not just this class.
 */
public class CoreAppConstants
{
    /**
     * Each manager number equals the BASE of its command block in Cmd. For example,
     * IMS_WHITEBOARD_SHARE_MGR 200 equals IMS_WHITEBOARD_SHARE_BASE 200, and IMS_CLASS_MGR 0 lines
     * up with IMS_REGISTRY_BASE 0. Keep the two in step when adding a manager.
     */
    public static final int IMS_CLASS_MGR = 0;
    /**
     * 50 matches IMS_CORE_LOADER_BASE in Cmd, a block that declares no commands of its own.
     */
    public static final int IMS_CORE_LOADER_MGR = 50;

    /**
     * 100 and 150 line up with IMS_CONTROL_BASE and IMS_CORE_MGR_BASE in Cmd.
     */
    public static final int IMS_DEV_CONTROL_MGR = 100;
    public static final int IMS_APP_LAUNCH_MGR = 150;
    
    public static final int IMS_WHITEBOARD_SHARE_MGR = 200;
    public static final int IMS_COLLABORATION_MGR = 250;
    public static final int IMS_GROUPREPORT_MGR = 300;
    public static final int IMS_FILE_SHARE_MGR = 400;

    public static final int IMS_SCREEN_BROADCAST_MGR = 450;

    public static final int IMS_SCREEN_SHARE_MGR = 500;
    public static final int IMS_SCREEN_H264_MGR = 550;
    public static final int IMS_THUMBNAIL_SHARE_MGR = 600;
    /**
     * Declared after the others but numbered 350, between group report 300 and file share 400.
     * Nothing here depends on declaration order, only on the values.
     */
    public static final int IMS_LUCKYSTAMP_MGR = 350;


    /**
     * Cmd is an inner, non-static class, but its fields are constant variables, which Java allows
     * there, so they are read as CoreAppConstants.Cmd.X without any instance. Blocks run BASE,
     * then commands from BASE+1 upward, and MAX = BASE+49 closes the block; cmdToString's fallback
     * relies on several of these MAX values.
     */
    public class Cmd {

        /**
         * The registry block spans 0 to 49. In cmdToString's fallback, any value up to 49,
         * negatives included, gets the IMS_REGISTRY_MAX label.
         */
        public static final int IMS_REGISTRY_BASE = 0;

        public static final int IMS_REGISTRY_LECTURE_NOTIFY_SERVER   = 1;
        public static final int IMS_REGISTRY_JOIN_CLIENT_REQ         = 2;
        public static final int IMS_REGISTRY_JOIN_SERVER_RES         = 3;
        public static final int IMS_REGISTRY_GROUP_START             = 4;
        public static final int IMS_REGISTRY_GROUP_STOP              = 5;
        public static final int IMS_REGISTRY_GROUP_CHANGE            = 6;
        public static final int IMS_REGISTRY_LEAVE_CLIENT            = 7;
        public static final int IMS_REGISTRY_LEAVE_SERVER            = 8;
        public static final int IMS_REGISTRY_JOIN_MONITORING_REQ     = 9;
        public static final int IMS_REGISTRY_JOIN_MONITORING_RES     = 10;
        public static final int IMS_REGISTRY_UPDATE_MONITORING_STATUS= 11;
        public static final int IMS_REGISTRY_REMOVE_STUDENTS         = 12;
        public static final int IMS_REGISTRY_SYNC_CONTENT_INFO       = 13;
        /**
         * Codes 14 through 23 have no case in cmdToString. They fall to the fallback, so 14 yields
         * "UNKNOWN(BASE:IMS_REGISTRY_MAX:14)".
         */
        public static final int IMS_REGISTRY_SYNC_GROUP_EDIT_START   = 14;
        public static final int IMS_REGISTRY_SYNC_GROUP_EDIT_STOP    = 15;
        public static final int IMS_REGISTRY_SYNC_GROUP_CHANGE       = 16;
        public static final int IMS_REGISTRY_LECTURE_CHANGE          = 17;
        public static final int IMS_REGISTRY_RECOVERY_CLIENT_REQ     = 18;
        public static final int IMS_REGISTRY_RECOVERY_SERVER_RES     = 19;
        public static final int IMS_REGISTRY_RECOVERY_SERVER_MONITORING_REQ  = 20;
        public static final int IMS_REGISTRY_RECOVERY_SERVER_MAIN_RES = 21;
        public static final int IMS_REGISTRY_RECOVERY_SERVER_RECONFIGURED   = 22;
        public static final int IMS_REGISTRY_RECOVERY_CLIENT_RECONFIGURED   = 23;

        public static final int IMS_REGISTRY_MAX                     = 49;

        /**
         * The device-control block spans 100 to 149.
         */
        public static final int IMS_CONTROL_BASE                     = 100;

        public static final int IMS_CONTROL_LOCK_APP                 = 101;
        public static final int IMS_CONTROL_UNLOCK_APP               = 102;
        public static final int IMS_CONTROL_LOCK_SCREEN              = 103;
        public static final int IMS_CONTROL_UNLOCK_SCREEN            = 104;
        public static final int IMS_CONTROL_LOCK_INPUT               = 105;
        /**
         * 106 has no case in cmdToString. The fallback checks 106 <= 49 (no), then 106 <= 149
         * (yes), giving "UNKNOWN(BASE:IMS_CONTROL_MAX:106)".
         */
        public static final int IMS_CONTROL_UNLOCK_INPUT             = 106;
        public static final int IMS_CONTROL_STUDENT                  = 107;
        public static final int IMS_CONTROL_TIMER_START              = 108;
        public static final int IMS_CONTROL_TIMER_PAUSE              = 109;
        public static final int IMS_CONTROL_TIMER_STOP               = 110;
        public static final int IMS_CONTROL_SYSTEM                   = 111;
        public static final int IMS_CONTROL_QUALITY                  = 112;
        /**
         * Shares the value 112 with IMS_CONTROL_QUALITY. Switch labels must be distinct, so
         * cmdToString names 112 only as IMS_CONTROL_QUALITY, and a second case for this constant
         * in the same switch would not compile.
         */
        public static final int IMS_CONTROL_SYSTEM_DEFINED			 = 112;

        public static final int IMS_CONTROL_MAX                      = 149;

        /**
         * Sits between the registry MAX of 49 and the control BASE of 100, with no commands from
         * 51 to 99. The fallback has no bound for this block, so 50 passes the 49 check and stops
         * at 149, giving "UNKNOWN(BASE:IMS_CONTROL_MAX:50)".
         */
        public static final int IMS_CORE_LOADER_BASE                 = 50;


        /**
         * The core-manager block spans 150 to 199. All five of its commands have a case in
         * cmdToString; other values in the range get the IMS_CORE_MGR_MAX label.
         */
        public static final int IMS_CORE_MGR_BASE                    = 150;

        public static final int IMS_CORE_MGR_LAUNCH_URL              = 151;
        public static final int IMS_CORE_MGR_LAUNCH_APP              = 152;

        public static final int IMS_CORE_MGR_APP_MONITORING          = 153;
        public static final int IMS_CORE_MGR_SCR_MONITORING          = 154;

        public static final int IMS_CORE_MGR_APP_LISTING             = 155;

        public static final int IMS_CORE_MGR_MAX                     = 199;


        /**
         * The whiteboard block spans 200 to 249. Codes 217 to 220 have no case in cmdToString, so
         * 219 gives "UNKNOWN(BASE:IMS_WHITEBOARD_SHARE_MAX:219)".
         */
        public static final int IMS_WHITEBOARD_SHARE_BASE            = 200;
        public static final int IMS_WHITEBOARD_SHARE_START           = 201;
        public static final int IMS_WHITEBOARD_SHARE_STOP            = 202;
        public static final int IMS_WHITEBOARD_SHARE_TOUCH           = 203;
        public static final int IMS_WHITEBOARD_SHARE_TEXTDATA        = 204;
        public static final int IMS_WHITEBOARD_SHARE_UNDO            = 205;
        public static final int IMS_WHITEBOARD_SHARE_REDO            = 206;
        public static final int IMS_WHITEBOARD_SHARE_CLEARALL	     		= 207;
        public static final int IMS_WHITEBOARD_SHARE_POINTER	     		= 208;
        public static final int IMS_WHITEBOARD_SHARE_MATRIX	     		= 209;
        public static final int IMS_WHITEBOARD_SHARE_CHANGEWRITER    = 210;
        public static final int IMS_WHITEBOARD_SHARE_MOVEPAGE	     	= 211;
        public static final int IMS_WHITEBOARD_SHARE_CHANGEBG	     	  = 212;
        public static final int IMS_WHITEBOARD_SHARE_ADDPAGE	     	= 213;
        public static final int IMS_WHITEBOARD_SHARE_CHANGEPAGE	    = 214;
        public static final int IMS_WHITEBOARD_SHARE_DELETEPAGE	    = 215;
        public static final int IMS_WHITEBOARD_SHARE_TERMINATE	    = 216;
        public static final int IMS_WHITEBOARD_SHARE_CHANGECONTENTS	    = 217;
        public static final int IMS_WHITEBOARD_SHARE_CLEARALLPAGE	    = 218;

        public static final int IMS_WHITEBOARD_SHARE_SWITCH_TO_WHITEBOARDVIEW	    = 219;
        public static final int IMS_WHITEBOARD_SHARE_SWITCH_TO_CONTENTVIEW     = 220;

        public static final int IMS_WHITEBOARD_SHARE_MAX             = 249;


        /**
         * The collaboration block spans 250 to 299. 257 has no case, so it reaches the fallback
         * and gets the IMS_COLLABORATION_MAX label.
         */
        public static final int IMS_COLLABORATION_BASE               = 250;

        public static final int IMS_CB_START                         = 251;
        public static final int IMS_CB_SPLIT_IMAGE_TO_MEMBER         = 252;
        public static final int IMS_CB_COMPLETE_SPLIT_IMAGE_TO_LEADER= 253;
        public static final int IMS_CB_COMPLETE_IMAGE_TO_MEMBER      = 254;
        public static final int IMS_CB_COMPLETE_IMAGE_TO_TEACHER     = 255;
        public static final int IMS_CB_STOP                          = 256;
        public static final int IMS_CB_ASSIGN_NUMBER                 = 257;

        public static final int IMS_COLLABORATION_MAX                = 299;


        /**
         * The group-report block spans 300 to 349. 309 has no case in cmdToString and gets the
         * IMS_GROUPREPORT_MAX label.
         */
        public static final int IMS_GROUPREPORT_BASE                 = 300;

        public static final int IMS_GROUPREPORT_START                = 301;
        public static final int IMS_GROUPREPORT_SPLIT_IMAGE_TO_MEMBER         = 302;
        public static final int IMS_GROUPREPORT_COMPLETE_SPLIT_IMAGE_TO_LEADER= 303;
        public static final int IMS_GROUPREPORT_COMPLETE_IMAGE_TO_MEMBER      = 304;
        public static final int IMS_GROUPREPORT_COMPLETE_IMAGE_TO_TEACHER     = 305;
        public static final int IMS_GROUPREPORT_INTERIM_REVIEW       = 306;
        public static final int IMS_GROUPREPORT_PAGE_REORDER         = 307;
        public static final int IMS_GROUPREPORT_STOP                 = 308;
        public static final int IMS_GROUPREPORT_ASSIGN_NUMBER        = 309;

        public static final int IMS_GROUPREPORT_MAX                  = 349;


        /**
         * The fallback in cmdToString has no bound for this block. 351 passes the 349 check and
         * stops at the 549 bound, giving "UNKNOWN(BASE:IMS_SCREEN_SHARE_MAX:351)".
         */
        public static final int IMS_LUCKYSTAMP_BASE                  = 350;

        public static final int IMS_LUCKYSTAMP_PRESENT               = 351;

        public static final int IMS_LUCKYSTAMP_SCREEN_CLOSE          = 352;

        public static final int IMS_LUCKYSTAMP_MAX                   = 399;

        /**
         * Unlike the other blocks, both this BASE (400) and IMS_FILE_SHARE_MAX (449) have their
         * own case in cmdToString, so those two values come back as their plain names.
         */
        public static final int IMS_FILE_SHARE_BASE                  = 400;
        public static final int IMS_FILE_SHARE_SEND_FILE             = 401;
        public static final int IMS_FILE_SHARE_SEND_FILE_RESULT      = 402;
        public static final int IMS_FILE_SHARE_NOTICE_SUBMITTED_FILE = 403;
        public static final int IMS_FILE_SHARE_RECEIVE_FILE_RESULT   = 404;
        public static final int IMS_FILE_SHARE_SEND_CANCEL           = 405;
        public static final int IMS_FILE_SHARE_SEND_ALL_DEVICE_DONE     = 406;
        public static final int IMS_FILE_SHARE_SEND_EACH_DEVICE_DONE    = 407;
        public static final int IMS_FILE_SHARE_PUSH_FILE_RESULT         = 408;
        public static final int IMS_FILE_SHARE_PUSHED_FILE_RESULT       = 409;
        /**
         * The only file-share code for which isCmdBigData returns true.
         */
        public static final int IMS_FILE_SHARE_BYTES_CMD                = 410;
        /**
         * No constant takes 411. cmdToString(411) finds no case, passes every bound up to 349, and
         * stops at 549, giving "UNKNOWN(BASE:IMS_SCREEN_SHARE_MAX:411)".
         */
        public static final int IMS_FILE_SHARE_SEND_FILELIST            = 412;
        public static final int IMS_FILE_SHARE_MAX                      = 449;
        
        /**
         * None of the codes from 450 to 499 has a case in cmdToString. For example, 451 is
         * labelled by the 549 bound as "UNKNOWN(BASE:IMS_SCREEN_SHARE_MAX:451)".
         */
        public static final int IMS_SCREEN_BROADCAST_BASE            = 450; 
        public static final int IMS_SCREEN_TEACHER_BROADCAST_START   = 451;
        public static final int IMS_SCREEN_TEACHER_BROADCAST_STOP    = 452;
        public static final int IMS_SCREEN_BROADCAST_START           = 453;
        public static final int IMS_SCREEN_BROADCAST_STOP            = 454;

        public static final int IMS_SCREEN_BROADCAST_PRIVATE_TEACHING_START    = 455;
        public static final int IMS_SCREEN_BROADCAST_PRIVATE_TEACHING_STOP     = 456;

        public static final int IMS_SCREEN_BROADCAST_MAX             = 499;
        
        /**
         * The screen-share block spans 500 to 549. Its MAX is declared further down, after the
         * H264 block, but the value 549 is what the fallback uses.
         */
        public static final int IMS_SCREEN_SHARE_BASE                  	= 500;
        public static final int IMS_SCREEN_THUMB_DETAIL_STUDENT_START   = 501;
        public static final int IMS_SCREEN_THUMB_DETAIL_STUDENT_IMAGE   = 502;
        public static final int IMS_SCREEN_THUMB_DETAIL_STUDENT_IMAGE_EX= 503;
        /**
         * cmdToString names 504, but isCmdBigData returns false for it, unlike its neighbours 502
         * and 503.
         */
        public static final int IMS_SCREEN_THUMB_DETAIL_STUDENT_IMAGE_RAW= 504;
        public static final int IMS_SCREEN_THUMB_DETAIL_STUDENT_STOP    = 505;

        public static final int IMS_SCREEN_FULL_STUDENT_START        = 506;
        public static final int IMS_SCREEN_FULL_STUDENT_IMAGE        = 507;
        public static final int IMS_SCREEN_FULL_STUDENT_IMAGE_EX     = 508;
        public static final int IMS_SCREEN_FULL_STUDENT_STOP         = 509;

        public static final int IMS_SCREEN_FULL_TEACHER_START        = 510;
        public static final int IMS_SCREEN_FULL_TEACHER_IMAGE        = 511;
        public static final int IMS_SCREEN_FULL_TEACHER_IMAGE_EX     = 512;
        public static final int IMS_SCREEN_FULL_TEACHER_STOP         = 513;

        /**
         * 515 and 518 are the only monitoring codes isCmdBigData treats as true; the START and
         * STOP codes return false.
         */
        public static final int IMS_SCREEN_THUMB_MONITORING_START    = 514;
        public static final int IMS_SCREEN_THUMB_MONITORING_IMAGE    = 515;
        public static final int IMS_SCREEN_THUMB_MONITORING_STOP     = 516;

        public static final int IMS_SCREEN_FULL_MONITORING_START     = 517;
        public static final int IMS_SCREEN_FULL_MONITORING_IMAGE_EX   = 518;
        public static final int IMS_SCREEN_FULL_MONITORING_STOP      = 519;

        /**
         * The H264 block spans 550 to 599, and none of its codes has a case in cmdToString. Being
         * above 549, 551 is labelled "UNKNOWN(BASE:IMS_USER_APPMGR_MAX:551)".
         */
        public static final int IMS_SCREEN_H264_BASE                     =  550;
        public static final int IMS_SCREEN_H264_TEACHER_START          =  551;
        public static final int IMS_SCREEN_H264_TEACHER_STOP           =  552;
        public static final int IMS_SCREEN_H264_STUDENT_START          =  553;
        public static final int IMS_SCREEN_H264_STUDENT_STOP           =  554;
        public static final int IMS_SCREEN_H264_ADD                     =  555;
        public static final int IMS_SCREEN_H264_REMOVE                 =  556;
        public static final int IMS_SCREEN_H264_PC_START				 =  557;
        public static final int IMS_SCREEN_H264_PC_STOP				 	 =  558;

        public static final int IMS_SCREEN_H264_MAX                    	 =  599;

        /**
         * The last fallback bound below the user range. Every unmatched value from 350 to 549 gets
         * this label, whatever block it belongs to.
         */
        public static final int IMS_SCREEN_SHARE_MAX					= 549;

        /**
         * The thumbnail block spans 600 to 649. 601 to 603 have cases, while 600 itself falls past
         * 549 and gets the IMS_USER_APPMGR_MAX label.
         */
        public static final int IMS_THUMBNAIL_SHARE_BASE					= 600;
        public static final int IMS_THUMBNAIL_STUDENT_START					= 601;
        public static final int IMS_THUMBNAIL_STUDENT_IMAGE					= 602;
        public static final int IMS_THUMBNAIL_STUDENT_STOP					= 603;
        public static final int IMS_THUMBNAIL_SHARE_MAX						= 649;

        /**
         * This range is 1000 wide, not 50. In the fallback, every unmatched value from 550 to 2000
         * carries its MAX label, and so does everything above 2000.
         */
        public static final int IMS_USER_APPMGR_BASE                 = 1000;
        public static final int IMS_USER_APPMGR_MAX                  = 2000;


    }


    /**
     * Returns the exact constant name when the switch has a case for cmd. Otherwise the default
     * branch builds "UNKNOWN(BASE:<bound name>:<cmd>)" from the first upper bound the value does
     * not exceed. The result only describes the value and changes nothing.
     */
    public static String cmdToString(int cmd) {
         // Starts as null, but the fallback branches together cover every int, so a string is
         // always assigned and the method never returns null.
         String retData = null;
		switch (cmd) {


            case CoreAppConstants.Cmd.IMS_REGISTRY_LECTURE_NOTIFY_SERVER   : retData="IMS_REGISTRY_LECTURE_NOTIFY_SERVER"; break;
            case CoreAppConstants.Cmd.IMS_REGISTRY_JOIN_CLIENT_REQ         : retData="IMS_REGISTRY_JOIN_CLIENT_REQ"; break;
            case CoreAppConstants.Cmd.IMS_REGISTRY_JOIN_SERVER_RES         : retData="IMS_REGISTRY_JOIN_SERVER_RES"; break;
            case CoreAppConstants.Cmd.IMS_REGISTRY_GROUP_START             : retData="IMS_REGISTRY_GROUP_START"; break;
            case CoreAppConstants.Cmd.IMS_REGISTRY_GROUP_STOP              : retData="IMS_REGISTRY_GROUP_STOP"; break;
            case CoreAppConstants.Cmd.IMS_REGISTRY_GROUP_CHANGE            : retData="IMS_REGISTRY_GROUP_CHANGE"; break;
            case CoreAppConstants.Cmd.IMS_REGISTRY_LEAVE_CLIENT            : retData="IMS_REGISTRY_LEAVE_CLIENT"; break;
            case CoreAppConstants.Cmd.IMS_REGISTRY_LEAVE_SERVER            : retData="IMS_REGISTRY_LEAVE_SERVER"; break;
            case CoreAppConstants.Cmd.IMS_REGISTRY_JOIN_MONITORING_REQ     : retData="IMS_REGISTRY_JOIN_MONITORING_REQ"; break;
            case CoreAppConstants.Cmd.IMS_REGISTRY_JOIN_MONITORING_RES     : retData="IMS_REGISTRY_JOIN_MONITORING_RES"; break;
            case CoreAppConstants.Cmd.IMS_REGISTRY_UPDATE_MONITORING_STATUS: retData="IMS_REGISTRY_UPDATE_MONITORING_STATUS"; break;
            case CoreAppConstants.Cmd.IMS_REGISTRY_REMOVE_STUDENTS: retData="IMS_REGISTRY_REMOVE_STUDENTS"; break;
			case CoreAppConstants.Cmd.IMS_REGISTRY_SYNC_CONTENT_INFO: retData="IMS_REGISTRY_SYNC_CONTENT_INFO"; break;
    
			case CoreAppConstants.Cmd.IMS_CONTROL_LOCK_APP                 : retData="IMS_CONTROL_LOCK_APP"; break;
            case CoreAppConstants.Cmd.IMS_CONTROL_UNLOCK_APP               : retData="IMS_CONTROL_UNLOCK_APP"; break;
            case CoreAppConstants.Cmd.IMS_CONTROL_LOCK_SCREEN              : retData="IMS_CONTROL_LOCK_SCREEN"; break;
            case CoreAppConstants.Cmd.IMS_CONTROL_UNLOCK_SCREEN            : retData="IMS_CONTROL_UNLOCK_SCREEN"; break;
            case CoreAppConstants.Cmd.IMS_CONTROL_LOCK_INPUT               : retData="IMS_CONTROL_LOCK_INPUT"; break;
            case CoreAppConstants.Cmd.IMS_CONTROL_STUDENT                  : retData="IMS_CONTROL_STUDENT"; break;
            case CoreAppConstants.Cmd.IMS_CONTROL_TIMER_START              : retData="IMS_CONTROL_TIMER_START"; break;
            case CoreAppConstants.Cmd.IMS_CONTROL_TIMER_PAUSE              : retData="IMS_CONTROL_TIMER_PAUSE"; break;
            case CoreAppConstants.Cmd.IMS_CONTROL_TIMER_STOP               : retData="IMS_CONTROL_TIMER_STOP"; break;
            case CoreAppConstants.Cmd.IMS_CONTROL_SYSTEM                   : retData="IMS_CONTROL_SYSTEM"; break;
            case CoreAppConstants.Cmd.IMS_CONTROL_QUALITY                  : retData="IMS_CONTROL_QUALITY"; break;
            
            case CoreAppConstants.Cmd.IMS_CORE_MGR_LAUNCH_URL              : retData="IMS_CORE_MGR_LAUNCH_URL"; break;
            case CoreAppConstants.Cmd.IMS_CORE_MGR_LAUNCH_APP              : retData="IMS_CORE_MGR_LAUNCH_APP"; break;
            case CoreAppConstants.Cmd.IMS_CORE_MGR_APP_MONITORING          : retData="IMS_CORE_MGR_APP_MONITORING"; break;
            case CoreAppConstants.Cmd.IMS_CORE_MGR_SCR_MONITORING          : retData="IMS_CORE_MGR_SCR_MONITORING"; break;
            case CoreAppConstants.Cmd.IMS_CORE_MGR_APP_LISTING          : retData="IMS_CORE_MGR_APP_LISTING"; break;
            
            case CoreAppConstants.Cmd.IMS_WHITEBOARD_SHARE_START           : retData="IMS_WHITEBOARD_SHARE_START"; break;
            case CoreAppConstants.Cmd.IMS_WHITEBOARD_SHARE_STOP            : retData="IMS_WHITEBOARD_SHARE_STOP"; break;
            case CoreAppConstants.Cmd.IMS_WHITEBOARD_SHARE_TOUCH           : retData="IMS_WHITEBOARD_SHARE_TOUCH"; break;
            case CoreAppConstants.Cmd.IMS_WHITEBOARD_SHARE_TEXTDATA        : retData="IMS_WHITEBOARD_SHARE_TEXTDATA"; break;
            case CoreAppConstants.Cmd.IMS_WHITEBOARD_SHARE_UNDO            : retData="IMS_WHITEBOARD_SHARE_UNDO"; break;
            case CoreAppConstants.Cmd.IMS_WHITEBOARD_SHARE_REDO            : retData="IMS_WHITEBOARD_SHARE_REDO"; break;
            case CoreAppConstants.Cmd.IMS_WHITEBOARD_SHARE_CLEARALL	        : retData="IMS_WHITEBOARD_SHARE_CLEARALL"; break;
            case CoreAppConstants.Cmd.IMS_WHITEBOARD_SHARE_POINTER	        : retData="IMS_WHITEBOARD_SHARE_POINTER"; break;
            case CoreAppConstants.Cmd.IMS_WHITEBOARD_SHARE_MATRIX	        : retData="IMS_WHITEBOARD_SHARE_MATRIX"; break;
            case CoreAppConstants.Cmd.IMS_WHITEBOARD_SHARE_CHANGEWRITER    : retData="IMS_WHITEBOARD_SHARE_CHANGEWRITER"; break;
            case CoreAppConstants.Cmd.IMS_WHITEBOARD_SHARE_MOVEPAGE	        : retData="IMS_WHITEBOARD_SHARE_MOVEPAGE"; break;
            case CoreAppConstants.Cmd.IMS_WHITEBOARD_SHARE_CHANGEBG	        : retData="IMS_WHITEBOARD_SHARE_CHANGEBG"; break;
            case CoreAppConstants.Cmd.IMS_WHITEBOARD_SHARE_ADDPAGE	        : retData="IMS_WHITEBOARD_SHARE_ADDPAGE"; break;
            case CoreAppConstants.Cmd.IMS_WHITEBOARD_SHARE_CHANGEPAGE	    : retData="IMS_WHITEBOARD_SHARE_CHANGEPAGE"; break;
            case CoreAppConstants.Cmd.IMS_WHITEBOARD_SHARE_DELETEPAGE	    : retData="IMS_WHITEBOARD_SHARE_DELETEPAGE"; break;
            case CoreAppConstants.Cmd.IMS_WHITEBOARD_SHARE_TERMINATE	    : retData="IMS_WHITEBOARD_SHARE_TERMINATE"; break;
            
            case CoreAppConstants.Cmd.IMS_CB_START                         : retData="IMS_CB_START"; break;
            case CoreAppConstants.Cmd.IMS_CB_SPLIT_IMAGE_TO_MEMBER         : retData="IMS_CB_SPLIT_IMAGE_TO_MEMBER"; break;
            case CoreAppConstants.Cmd.IMS_CB_COMPLETE_SPLIT_IMAGE_TO_LEADER: retData="IMS_CB_COMPLETE_SPLIT_IMAGE_TO_LEADER"; break;
            case CoreAppConstants.Cmd.IMS_CB_COMPLETE_IMAGE_TO_MEMBER      : retData="IMS_CB_COMPLETE_IMAGE_TO_MEMBER"; break;
            case CoreAppConstants.Cmd.IMS_CB_COMPLETE_IMAGE_TO_TEACHER     : retData="IMS_CB_COMPLETE_IMAGE_TO_TEACHER"; break;
            case CoreAppConstants.Cmd.IMS_CB_STOP                          : retData="IMS_CB_STOP"; break;
            
            case CoreAppConstants.Cmd.IMS_GROUPREPORT_START                : retData="IMS_GROUPREPORT_START"; break;
            case CoreAppConstants.Cmd.IMS_GROUPREPORT_SPLIT_IMAGE_TO_MEMBER : retData="IMS_GROUPREPORT_SPLIT_IMAGE_TO_MEMBER"; break;
            case CoreAppConstants.Cmd.IMS_GROUPREPORT_COMPLETE_SPLIT_IMAGE_TO_LEADER : retData="IMS_GROUPREPORT_COMPLETE_SPLIT_IMAGE_TO_LEADER"; break;
            case CoreAppConstants.Cmd.IMS_GROUPREPORT_COMPLETE_IMAGE_TO_MEMBER : retData="IMS_GROUPREPORT_COMPLETE_IMAGE_TO_MEMBER"; break;
            case CoreAppConstants.Cmd.IMS_GROUPREPORT_COMPLETE_IMAGE_TO_TEACHER : retData="IMS_GROUPREPORT_COMPLETE_IMAGE_TO_TEACHER"; break;
            case CoreAppConstants.Cmd.IMS_GROUPREPORT_INTERIM_REVIEW       : retData="IMS_GROUPREPORT_INTERIM_REVIEW"; break;
            case CoreAppConstants.Cmd.IMS_GROUPREPORT_PAGE_REORDER         : retData="IMS_GROUPREPORT_PAGE_REORDER"; break;
            case CoreAppConstants.Cmd.IMS_GROUPREPORT_STOP                 : retData="IMS_GROUPREPORT_STOP"; break;
            
            case CoreAppConstants.Cmd.IMS_FILE_SHARE_BASE                  : retData="IMS_FILE_SHARE_BASE"; break;
            case CoreAppConstants.Cmd.IMS_FILE_SHARE_SEND_FILE             : retData="IMS_FILE_SHARE_SEND_FILE"; break;
            case CoreAppConstants.Cmd.IMS_FILE_SHARE_SEND_FILE_RESULT      : retData="IMS_FILE_SHARE_SEND_FILE_RESULT"; break;
            case CoreAppConstants.Cmd.IMS_FILE_SHARE_NOTICE_SUBMITTED_FILE : retData="IMS_FILE_SHARE_NOTICE_SUBMITTED_FILE"; break;
            case CoreAppConstants.Cmd.IMS_FILE_SHARE_RECEIVE_FILE_RESULT   : retData="IMS_FILE_SHARE_RECEIVE_FILE_RESULT"; break;
            case CoreAppConstants.Cmd.IMS_FILE_SHARE_SEND_CANCEL           : retData="IMS_FILE_SHARE_SEND_CANCEL"; break;
            case CoreAppConstants.Cmd.IMS_FILE_SHARE_SEND_ALL_DEVICE_DONE     : retData="IMS_FILE_SHARE_SEND_ALL_DEVICE_DONE"; break;
            case CoreAppConstants.Cmd.IMS_FILE_SHARE_SEND_EACH_DEVICE_DONE    : retData="IMS_FILE_SHARE_SEND_EACH_DEVICE_DONE"; break;
            case CoreAppConstants.Cmd.IMS_FILE_SHARE_PUSH_FILE_RESULT    : retData="IMS_FILE_SHARE_PUSH_FILE_RESULT"; break;
            case CoreAppConstants.Cmd.IMS_FILE_SHARE_PUSHED_FILE_RESULT    : retData="IMS_FILE_SHARE_PUSHED_FILE_RESULT"; break;
            case CoreAppConstants.Cmd.IMS_FILE_SHARE_BYTES_CMD            : retData="IMS_FILE_SHARE_BYTES_CMD"; break;
            case CoreAppConstants.Cmd.IMS_FILE_SHARE_SEND_FILELIST            : retData="IMS_FILE_SHARE_SEND_FILELIST"; break;
            case CoreAppConstants.Cmd.IMS_FILE_SHARE_MAX                  : retData="IMS_FILE_SHARE_MAX"; break;

			case CoreAppConstants.Cmd.IMS_SCREEN_THUMB_DETAIL_STUDENT_START  : retData="IMS_SCREEN_THUMB_DETAIL_STUDENT_START"; break;
            case CoreAppConstants.Cmd.IMS_SCREEN_THUMB_DETAIL_STUDENT_IMAGE  : retData="IMS_SCREEN_THUMB_DETAIL_STUDENT_IMAGE"; break;
            case CoreAppConstants.Cmd.IMS_SCREEN_THUMB_DETAIL_STUDENT_IMAGE_EX : retData="IMS_SCREEN_THUMB_DETAIL_STUDENT_IMAGE_EX"; break;
            case CoreAppConstants.Cmd.IMS_SCREEN_THUMB_DETAIL_STUDENT_IMAGE_RAW: retData="IMS_SCREEN_THUMB_DETAIL_STUDENT_IMAGE_RAW"; break;
            case CoreAppConstants.Cmd.IMS_SCREEN_THUMB_DETAIL_STUDENT_STOP   : retData="IMS_SCREEN_THUMB_DETAIL_STUDENT_STOP"; break;  
           
            case CoreAppConstants.Cmd.IMS_SCREEN_FULL_STUDENT_START          : retData="IMS_SCREEN_FULL_STUDENT_START"; break;
            case CoreAppConstants.Cmd.IMS_SCREEN_FULL_STUDENT_IMAGE          : retData="IMS_SCREEN_FULL_STUDENT_IMAGE"; break;
            case CoreAppConstants.Cmd.IMS_SCREEN_FULL_STUDENT_IMAGE_EX       : retData="IMS_SCREEN_FULL_STUDENT_IMAGE_EX"; break;
            case CoreAppConstants.Cmd.IMS_SCREEN_FULL_STUDENT_STOP           : retData="IMS_SCREEN_FULL_STUDENT_STOP"; break;

            case CoreAppConstants.Cmd.IMS_SCREEN_FULL_TEACHER_START          : retData="IMS_SCREEN_FULL_TEACHER_START"; break;
            case CoreAppConstants.Cmd.IMS_SCREEN_FULL_TEACHER_IMAGE          : retData="IMS_SCREEN_FULL_TEACHER_IMAGE"; break;
            case CoreAppConstants.Cmd.IMS_SCREEN_FULL_TEACHER_IMAGE_EX       : retData="IMS_SCREEN_FULL_TEACHER_IMAGE_EX"; break;
            case CoreAppConstants.Cmd.IMS_SCREEN_FULL_TEACHER_STOP           : retData="IMS_SCREEN_FULL_TEACHER_STOP"; break;

            case CoreAppConstants.Cmd.IMS_SCREEN_THUMB_MONITORING_START      : retData="IMS_SCREEN_THUMB_MONITORING_START"; break;
            case CoreAppConstants.Cmd.IMS_SCREEN_THUMB_MONITORING_IMAGE      : retData="IMS_SCREEN_THUMB_MONITORING_IMAGE"; break;
            case CoreAppConstants.Cmd.IMS_SCREEN_THUMB_MONITORING_STOP       : retData="IMS_SCREEN_THUMB_MONITORING_STOP"; break;

            case CoreAppConstants.Cmd.IMS_SCREEN_FULL_MONITORING_START       : retData="IMS_SCREEN_FULL_MONITORING_START"; break;
            case CoreAppConstants.Cmd.IMS_SCREEN_FULL_MONITORING_IMAGE_EX    : retData="IMS_SCREEN_FULL_MONITORING_IMAGE_EX"; break;
            case CoreAppConstants.Cmd.IMS_SCREEN_FULL_MONITORING_STOP        : retData="IMS_SCREEN_FULL_MONITORING_STOP"; break;
			
            case CoreAppConstants.Cmd.IMS_THUMBNAIL_STUDENT_START               : retData="IMS_THUMBNAIL_STUDENT_START"; break;
            case CoreAppConstants.Cmd.IMS_THUMBNAIL_STUDENT_IMAGE               : retData="IMS_THUMBNAIL_STUDENT_IMAGE"; break;
            case CoreAppConstants.Cmd.IMS_THUMBNAIL_STUDENT_STOP                : retData="IMS_THUMBNAIL_STUDENT_STOP"; break;

            // full-screen image commands flagged with the 0xF000 marker bits
            case CoreAppConstants.Cmd.IMS_SCREEN_FULL_TEACHER_IMAGE_EX|0xF000            : retData="IMS_SCREEN_FULL_TEACHER_IMAGE_EX|0xF000"; break;
            // These two labels are constant expressions. 0xF000 occupies bits above 512, so the OR
            // just adds 61440: 512|0xF000 = 61952 and 508|0xF000 = 61948. isCmdBigData has no case
            // for either value and returns false for them.
            case CoreAppConstants.Cmd.IMS_SCREEN_FULL_STUDENT_IMAGE_EX|0xF000            : retData="IMS_SCREEN_FULL_STUDENT_IMAGE_EX|0xF000"; break;
            
            // Checks the upper bounds 49, 149, 199, 249, 299, 349, 549 and 2000 in ascending
            // order, and the first one cmd does not exceed picks the label. Reordering these
            // checks would let a larger bound capture values meant for a smaller one.
            default:		
               // Negatives land here too, so -1 gives "UNKNOWN(BASE:IMS_REGISTRY_MAX:-1)". A
               // flagged value without a case, such as 507|0xF000 = 61947, skips every bound and
               // ends in the final branch, giving "UNKNOWN(BASE:IMS_USER_APPMGR_MAX:61947)".
               if(cmd<=CoreAppConstants.Cmd.IMS_REGISTRY_MAX)                { retData = String.format("UNKNOWN(BASE:%s:%d)", "IMS_REGISTRY_MAX", cmd); }
               else if(cmd<=CoreAppConstants.Cmd.IMS_CONTROL_MAX)       { retData = String.format("UNKNOWN(BASE:%s:%d)", "IMS_CONTROL_MAX", cmd); }
               else if(cmd<=CoreAppConstants.Cmd.IMS_CORE_MGR_MAX)         { retData = String.format("UNKNOWN(BASE:%s:%d)", "IMS_CORE_MGR_MAX", cmd); }            
               else if(cmd<=CoreAppConstants.Cmd.IMS_WHITEBOARD_SHARE_MAX)         { retData = String.format("UNKNOWN(BASE:%s:%d)", "IMS_WHITEBOARD_SHARE_MAX", cmd); }            
               else if(cmd<=CoreAppConstants.Cmd.IMS_COLLABORATION_MAX)       { retData = String.format("UNKNOWN(BASE:%s:%d)", "IMS_COLLABORATION_MAX", cmd); }
               else if(cmd<=CoreAppConstants.Cmd.IMS_GROUPREPORT_MAX)         { retData = String.format("UNKNOWN(BASE:%s:%d)", "IMS_GROUPREPORT_MAX", cmd); }            
               else if(cmd<=CoreAppConstants.Cmd.IMS_SCREEN_SHARE_MAX)         { retData = String.format("UNKNOWN(BASE:%s:%d)", "IMS_SCREEN_SHARE_MAX", cmd); }   
               else if(cmd<=CoreAppConstants.Cmd.IMS_USER_APPMGR_MAX)         { retData = String.format("UNKNOWN(BASE:%s:%d)", "IMS_USER_APPMGR_MAX", cmd); }         
               else if(cmd>CoreAppConstants.Cmd.IMS_USER_APPMGR_MAX)         { retData = String.format("UNKNOWN(BASE:%s:%d)", "IMS_USER_APPMGR_MAX", cmd); }               

     
		}
        // Holds either a case name or a formatted fallback label.
        return retData;
    }


    /**
     * Returns true for exactly ten codes: 410, 502, 503, 507, 508, 511, 512, 515, 518 and 602.
     * Every other int returns false, including negatives, unassigned values and the 0xF000-flagged
     * forms that cmdToString names.
     */
    public static boolean isCmdBigData(int cmd) {

        // Stays false unless a case below matches. With no default branch, unknown codes need no
        // extra handling.
        boolean retData = false;
        switch(cmd){
			
            case CoreAppConstants.Cmd.IMS_FILE_SHARE_BYTES_CMD                 : retData = true; break;
            // Only the image-carrying thumbnail-detail codes match. The START 501, STOP 505 and
            // RAW 504 codes return false.
            case CoreAppConstants.Cmd.IMS_SCREEN_THUMB_DETAIL_STUDENT_IMAGE    : retData = true; break;
            case CoreAppConstants.Cmd.IMS_SCREEN_THUMB_DETAIL_STUDENT_IMAGE_EX : retData = true; break;
            // Both the plain and _EX image codes for the student (507, 508) and the teacher (511,
            // 512) return true.
            case CoreAppConstants.Cmd.IMS_SCREEN_FULL_STUDENT_IMAGE            : retData = true; break;
            case CoreAppConstants.Cmd.IMS_SCREEN_FULL_STUDENT_IMAGE_EX         : retData = true; break;
            case CoreAppConstants.Cmd.IMS_SCREEN_FULL_TEACHER_IMAGE            : retData = true; break;
            case CoreAppConstants.Cmd.IMS_SCREEN_FULL_TEACHER_IMAGE_EX         : retData = true; break;
            case CoreAppConstants.Cmd.IMS_SCREEN_THUMB_MONITORING_IMAGE        : retData = true; break;
            case CoreAppConstants.Cmd.IMS_SCREEN_FULL_MONITORING_IMAGE_EX      : retData = true; break;
            // 602 is the only thumbnail-block code here, and the last case checked.
            case CoreAppConstants.Cmd.IMS_THUMBNAIL_STUDENT_IMAGE               : retData = true;break;

        }
		
        // The result depends only on cmd, so repeated calls with the same value always agree.
        return retData;

    }

}
