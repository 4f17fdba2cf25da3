/*
 * A checked exception that carries an HTTP status, a numeric error code, an optional operation
 * label and an optional wrapped exception. The constants give the code scheme: negative values for
 * failures inside the client, 0 for no error, and positive values matching HTTP statuses or server
 * result codes. The three shorter constructors all delegate to the five-argument one, so every
 * instance logs its two codes at debug level. setOp can relabel an instance after it is created
 * but never clears the label.
 */
package com.sec.android.app.b2b.edu.smartschool.commonlib.net;

import android.util.Log;

public class NetException extends Exception {

	// hma 응답에 따라 발생되는 오류코드는 100에서 1000사이의 값으로 지정한다.

	private static final String TAG = "NetException";

	/**
	 * Fixed so that serialized instances stay readable while this class's fields keep the same
	 * shape.
	 */
	private static final long serialVersionUID = 11242413423412341L;
	// 오류코드 - 1 ~ -199 : 클라이언트 내부에서 일어나는 오류 종류
	public static final int ERR_CLIENT_DATA_PARSING = -1;
	public static final int ERR_CLIENT_NETWORK_CONN = -3;
	public static final int ERR_CLIENT_FILEIO = -4;
	public static final int ERR_CLIENT_RESPONSE_TIMEOUT = -5;
	public static final int ERR_CLIENT_UNEXPECTED = -6;
	public static final int ERR_CLIENT_PROTOCOL = -7;
	public static final int ERR_CLIENT_UNAUTHORIZED = -8;
	public static final int ERR_CLIENT_MALFORMEDURL = -9;
	public static final int ERR_CLIENT_INTERNAL = -10;
	public static final int ERR_CLIENT_SOCKET = -11;
	public static final int ERR_CLIENT_NETWORKIO = -12;
	public static final int ERR_CLIENT_RETRY = -13;
	public static final int ERR_CLIENT_HOST_NOT_FOUND = -14;
	public static final int ERR_CLIENT_BIND = -15;
	public static final int ERR_CLIENT_HTTP = -17;
	public static final int ERR_CONTENT_DOWNLOAD_TEMPORARY = -20;

	public static final int ERR_NONE = 0; // 사용자 정의 에러 코드 - 오류가 아니다.
	/**
	 * From here on the values are server or HTTP results; several names share one value, so code
	 * read back cannot be mapped to a single name.
	 */
	public static final int RESPONSECODE_OK = 200;

	public static final int RESPONSECODE_INVALID_REQUEST = 400;
	public static final int RESPONSECODE_ACCESS_DENIED = 403;
	public static final int RESPONSECODE_NOT_FOUND = 403;
	public static final int RESPONSECODE_SYSTEM_ERROR = 500;
	public static final int RESPONSECODE_SESSION_EXPIRED = 504;
	public static final int RESPONSECODE_DUPILCATE_LOGIN_ID = 602;
	public static final int RESPONSECODE_INCORRECT_ID = 605;
	public static final int RESPONSECODE_INCORRECT_PASSWORD = 606;

	//라이센스 에러 코드
	public static final int RESPONSECODE_END_LICENSE_PRERIOD = 651;
	public static final int RESPONSECODE_LICENSE_NOT_REGISTERED = 652;
	public static final int RESPONSECODE_LICENSE_STATUS_ERROR = 653;
	/**
	 * License problems form the 650–653 block.
	 */
	public static final int RESPONSECODE_OVER_MAX_ALLOWED_DEVICES = 650;

	public static final int RESPONSECODE_QUESTION_ID_IS_NOT_EXIST = 700;
	public static final int RESPONSECODE_QUIZ_ID_NOT_EXIST = 701;

	public static final int RESPONSECODE_DUPLICATE_GROUP_NAME = 657;
	public static final int RESPONSECODE_NOT_SUPPORTING_FUNCTION_IN_PLUGIN_MODE = 900;
	public static final int RESPONSECODE_CONTENT_IS_USED = 800;
	public static final int ASSIGN_MULTIPLE_COURSE_SAME_TIME =  713;
	
	
	public static final int NOT_FOUND_DATA = 711;
	
	public static final int EXCEED_CLIENT_COUNT = 750;
	public static final int EXPIRED_CLIENT_LICENSE = 751;
	public static final int BECOME_SERVER_LICENSE_EXPIREDATE = 719;
	
	
	
	public static final int NOT_FOUND_FILE = 721;
	
	public static final int ALREADY_FILE_DELETE_IN_SERVER = 707;
	public static final int CONTENT_CONTAIN_LECTURE = 708;
	
	public static final int ALREADY_REGISTERED_STUDENT = 712;
	public static final int SET_COURSE_FAILED = 714;
	

	public static final int NOT_SUPPORT_TYPE = 704;

	public static final int NOT_FOUND_ERR = 300;
	public static final int SERVER_NOT_CONNECT_DATABASE_ERR = 301;
	public static final int PERMISSION_DENIED = 500;
	public static final int SESSION_TIMEOUT = 400;
	public static final int LOGIN_FAILED = 505;
	public static final int NOT_FOUND_SEMESTER_INFO = 710;
	public static final int STUDENT_ID_ALREADY_EXIST = 709;
	public static final int UNKNOWN_ERR = 405;
	public static final int STUDENT_ID_ALREADY_USED = 702;

	
	
	
	/**
	 * Kept separately from errorCode, and nothing here derives one from the other; a client-side
	 * failure can carry any HTTP status the caller passes in.
	 */
	private int httpResCode;
	/**
	 * ERR_NONE is only the initial value, since every constructor assigns errorCode.
	 */
	private int errorCode = ERR_NONE; // 에러 코드
	private String errorOp; // 오류가 발생되는 영역이다.
	/**
	 * Only the message is passed to super, so getCause() does not return this wrapped exception;
	 * callers must use getException().
	 */
	private Exception e;

	public static final String Seller_Tel = "02-555-0100";

	/**
	 * For example, codes 500 and -6 log "NetException - httpResCode : 500  errorCode : -6" before
	 * the fields are set; a null message makes getMessage() return null.
	 */
	public NetException(int httpResCode, int errorCode, String message, String operation, Exception e) {
		super(message);
		Log.d(TAG, "NetException - httpResCode : " + httpResCode + "  errorCode : " + errorCode);
		this.httpResCode = httpResCode;
		this.errorCode = errorCode;
		this.errorOp = operation;
		this.e = e;

	}

	/**
	 * Leaves the message, operation and wrapped exception null.
	 */
	public NetException(int httpResCode, int errCode) {
		this(httpResCode, errCode, null, null, null);
	}

	public NetException(int httpResCode, int errCode, Exception e) {
		this(httpResCode, errCode, null, null, e);
	}

	public NetException(int httpResCode, int errorCode, String message, String op) {
		this(httpResCode, errorCode, message, op, null);
	}

	public int getHttpResCode() {
		return httpResCode;
	}

	public int getCode() {
		return errorCode;
	}

	/**
	 * Returns null unless a constructor or setOp supplied a label.
	 */
	public String getOp() {
		return errorOp;
	}

	public Exception getException() {
		return e;
	}

	/**
	 * A null argument is ignored, so an instance labelled "login" keeps that label after
	 * setOp(null).
	 */
	public void setOp(String operation) {
		if (operation != null) {
			errorOp = operation;
		}
	}
}
