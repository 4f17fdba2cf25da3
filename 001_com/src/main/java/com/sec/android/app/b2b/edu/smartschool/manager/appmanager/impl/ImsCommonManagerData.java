package com.sec.android.app.b2b.edu.smartschool.manager.appmanager.impl;

public class ImsCommonManagerData {

    public class Cmd {

        public static final int IMS_USER_APPMGR_BASE = 1000;
        public static final int IMS_USER_APPMGR_MAX = 2000;

        // QUIZ-POLL
        public static final int IMS_QUIZ_POLL_BASE = IMS_USER_APPMGR_BASE;

        /**
         * Cmd : quizpoll Start <br>
         * Arg1 : null <br>
         * Arg2 : null <br>
         * data : JSON quizpoll question <br>
         * {  <br>
         *   	questionTitle: String -> empty (category) <br>
         *   	category: QUIZ or POLL,  <br>
         *   	questions: <br>
         *   	[
         *   		{
         *   			quizQuestion: String <br>
         *   			attachment: File, <br>
         *   			questionId: int, <br>
         *   			quizType : SINGLE, MULTIPLE, SHORT, LONG <br>
         *   			quizCorrect : int <br>
         *   			quizOptionType : BOX, CIRCLE, LIST <br>
         *   			quizOptionCnt : int <br>
         *   			quizOption : [ <br>
         *   				{quizOptionString : String},  <br>
         *   				{quizOptionString : String}]  <br>
         *   		}, <br>
         *   		{
         *   			...<br>
         *   		},<br>
         *   		{
         *   			...<br>
         *   		}<br>
         *   	]<br>
         *   } <br>
         */
        public static final int IMS_QUIZ_POLL_START = IMS_QUIZ_POLL_BASE + 1;

        /**
         * Cmd : quizpoll Respond Answer <br>
         * Arg1 : null <br>
         * Arg2 : null <br>
         * data : JSON Response ID값 결과가 담긴 파일 JSON <br>
         * {  <br>
         *   	[ <br>
         *   		[ 	{ REQUESTED_ID : int }, <br>
         *   			{ EXCUTABLE_FILE_ID : int }, <br>
         *   			{ ITEM_COUNT : int }, <br>
         *   			{ CORRECT : int(ratio percentage) }, <br>
         *   			{ ITEM_1 : int }, ..., <br>
         *   			{ ITEM_12 : int } <br>
         *   		}, ..., // for QUIZ(SINGLE), POLL(SINGLE, MULTIPLE) <br>
         *   		{
         *   			{ REQUESTED_ID : int }, <br>
         *   			{ EXCUTABLE_FILE_ID : int }, <br>
         *   			{ ITEM_COUNT : int }, <br>
         *   			{ CORRECT : int(ratio percentage) }, <br>
         *   			{ STUDENT_NAME_1 : String }, ..., <br>
         *   			{ STUDENT_NAME_40 : String } <br>
         *   	}, ..., // for QUIZ(MUTIPLE) <br>
         *   		{
         *   			{ REQUESTED_ID : int }, <br>
         *   			{ EXCUTABLE_FILE_ID : int }, <br>
         *   			{ ITEM_COUNT : int }, <br>
         *   			{ CORRECT : int(ratio percentage) }, <br>
         *   			{ STUDENT_ID_1 : String }, ..., <br>
         *   			{ STUDENT_ID_40 : String } <br>
         *   	} ..., // for QUIZ(MUTIPLE) <br>
         *   	]<br>
         *   } <br>
         */
        public static final int IMS_QUIZ_POLL_RESPOND = IMS_QUIZ_POLL_BASE + 2;

        /**
         * Cmd : quizpoll Stop<br>
         * Arg1 : null <br>
         * Arg2 : null <br>
         * data : null <br>
         */
        public static final int IMS_QUIZ_POLL_STOP = IMS_QUIZ_POLL_BASE + 3;

        /**
         * Cmd : quizpoll send submit info<br>
         * Arg1 : null <br>
         * Arg2 : null <br>
         * data : JSON(or String) submit info <br>
         * {
         *      STATUS : String(NOTIFIED, FINISHED, FAILED)  <br>
         *      ITEM_COUNT : int <br>
         * } <br>
         */
        public static final int IMS_QUIZ_POLL_SEND_SUBMITTED_INFO = IMS_QUIZ_POLL_BASE + 4;

		public static final int IMS_QUIZ_POLL_RESPOND_FINISH_DOWNLOAD = IMS_QUIZ_POLL_BASE + 5;

        /**
         * Cmd : quizpoll finished file download<br>
         * Arg1 : null <br>
         * Arg2 : null <br>
         * data : null
         * */
        public static final int IMS_QUIZ_POLL_START_AFTER_FINISH_DOWNLOAD = IMS_QUIZ_POLL_BASE + 6;

        /**
         * Cmd : response to quiz px start (start ack)<br>
         * Arg1 : null <br>
         * Arg2 : null <br>
         * data : null
         * */
        public static final int IMS_QUIZ_POLL_RESPOND_ACK = IMS_QUIZ_POLL_BASE + 7;

        /**
         * Cmd : response to quiz px start (download file failed at first<br>
         * Arg1 : null <br>
         * Arg2 : null <br>
         * data : null
         * */
        public static final int IMS_QUIZ_POLL_RESPOND_DOWNLOAD_FAIL = IMS_QUIZ_POLL_BASE + 8;

        public static final int IMS_QUIZ_POLL_FINISH = IMS_QUIZ_POLL_BASE + 9;

        public static final int IMS_QUIZ_POLL_NOTIFY_QUIZ_IN_PROGRESS = IMS_QUIZ_POLL_BASE + 10;

        /**
         * Request submit before finishing quiz to teacher main
         * */
        public static final int IMS_QUIZ_POLL_REQUEST_SUBMIT = IMS_QUIZ_POLL_BASE + 11;

        public static final int IMS_QUIZ_POLL_VIEW_RESULT_CLOSE = IMS_QUIZ_POLL_BASE + 12;

        public static final int IMS_QUIZ_POLL_MAX = IMS_USER_APPMGR_BASE + 49;

        // MESSAGE MANAGER
        public static final int IMS_MESSAGE_BASE = IMS_USER_APPMGR_BASE + 50;
        
        /**
         * Student to Teacher
         */
        public static final int IMS_SEND_MESSAGE = IMS_MESSAGE_BASE + 1;

        public static final int IMS_MESSAGE_MAX = IMS_USER_APPMGR_BASE + 99;

        // ALLSHARE
        public static final int IMS_ALLSHARE_BASE = IMS_USER_APPMGR_BASE + 150;

        /**
         * Cmd : IMS_ALLSHARE_CASTING_START_REQ <br>
         * Arg1 : ip <br>
         * Arg2 : null <br>
         * data : null <br>
         */
        public static final int IMS_ALLSHARE_CASTING_START_REQ = IMS_ALLSHARE_BASE + 1;

        /**
         * Cmd : IMS_ALLSHARE_CASTING_START_RES <br>
         * Arg1 : ip <br>
         * Arg2 : null <br>
         * data : wifi당 이름 <br>
         */
        public static final int IMS_ALLSHARE_CASTING_START_RES = IMS_ALLSHARE_BASE + 2;

        /**
         * Cmd : IMS_ALLSHARE_CASTING_STOP_REQ <br>
         * Arg1 : ip <br>
         * Arg2 : null <br>
         * data : null <br>
         */
        public static final int IMS_ALLSHARE_CASTING_STOP_REQ = IMS_ALLSHARE_BASE + 3;
        /**
         * Cmd : IMS_ALLSHARE_CASTING_STATE_REQ <br>
         * Arg1 : ip <br>
         * Arg2 : null <br>
         * data : wifi당 이름 <br>
         */
        public static final int IMS_ALLSHARE_CASTING_STATE_REQ = IMS_ALLSHARE_BASE + 5;
        /**
         * Cmd : IMS_ALLSHARE_CASTING_STATE_RES <br>
         * Arg1 : ip <br>
         * Arg2 : null <br>
         * data : null <br>
         */
        public static final int IMS_ALLSHARE_CASTING_STATE_RES = IMS_ALLSHARE_BASE + 6;

        public static final int IMS_ALLSHARE_CASTING_STOP_RES = IMS_ALLSHARE_BASE + 4;

        public static final int IMS_ALLSHARE_MAX = IMS_USER_APPMGR_BASE + 199;

        // CLIENT STAND ALONE
        public static final int IMS_SA_BASE = IMS_USER_APPMGR_BASE + 100;

        /**
         * Cmd : IMS_SA_PICTURE_REQ <br>
         * Arg1 : null <br>
         * Arg2 : null <br>
         * data : null <br>
         * 가지고 있는 사진을 요청 
         */
        public static final int IMS_SA_PICTURE_REQ = IMS_SA_BASE + 1;
        /**
         * Cmd : IMS_SA_PICTURE_RES <br>
         * Arg1 : ip <br>
         * Arg2 : null <br>
         * data : ImageFile <br>
         * 가지고 있는 사진을 응답
         */
        public static final int IMS_SA_PICTURE_RES = IMS_SA_BASE + 2;
        /**
         * Cmd : IMS_SA_COURSE_ICON_REQ <br>
         * Arg1 : ip <br>
         * Arg2 : null <br>
         * data : null <br>
         * Stand Alone 수업시 DB가 없으므로 Teacher Main에서 수업에 대한 아이콘을 요청 
         * */
        public static final int IMS_SA_COURSE_ICON_REQ = IMS_SA_BASE + 3;
        /**
         * Cmd : IMS_SA_COURSE_ICON_RES <br>
         * Arg1 : null <br>
         * Arg2 : null <br>
         * data : ImageFile <br>
         * Course Icon 정보 전달.
         * */
        public static final int IMS_SA_COURSE_ICON_RES = IMS_SA_BASE + 4;
        /**
         * Cmd : IMS_SA_LICENSE_KEY_REQ <br>
         * Arg1 : ip <br>
         * Arg2 : null <br>
         * data : null <br>
         * */
        public static final int IMS_SA_LICENSE_KEY_REQ = IMS_SA_BASE + 5;
        /**
         * Cmd : IMS_SA_LICENSE_KEY_RES <br>
         * Arg1 : null <br>
         * Arg2 : null <br>
         * data : licenselist [] <br>
         * */
        public static final int IMS_SA_LICENSE_KEY_RES = IMS_SA_BASE + 6;

        public static final int IMS_SA_MAX = IMS_USER_APPMGR_BASE + 149;

    }

}
