/*
 * Shared keys, operation names and result codes for file edit operations. String keys label the
 * passed values, int constants name each operation, and four-digit codes report how the operation
 * ended.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.data;

public class FileEditMode {

	public  static  String EDIT_DEST_PATH = "EDIT_DEST_PATH";
	public  static  String EDIT_MODE = "EDIT_MODE";
	public  static  String EDIT_LIST = "EDIT_LIST";
	public  static  String FROM_QUIZBANK = "FROM_QUIZBANK";
	public  static  String COPY_MODE =  "COPY";
	public  static  String DELETE_MODE = "DELETE";
	public  static  String CUT_MODE = "CUT";
	public  static  String PASTE_MODE = "PASTE";
	public  static  String BACKUP_MODE = "BACKUP";

	/**
	 * The numbering does not follow the order of the string names above: DELETE is 1 and PASTE is
	 * 2.
	 */
	public  static  int COPY = 0;
	public  static  int PASTE = 2;
	public  static  int DELETE = 1;
	public  static  int CUT = 3;
	public  static  int BACKUP = 4;

	/**
	 * The delete and cut results share codes 1101 and 1102, so code alone cannot tell which
	 * operation produced them.
	 */
	public static int SUCCESS_COPY_FILE = 1001;
	public static int FAIL_COPY_FILE = 1002;
	public static int SUCCESS_DELETE_FILE = 1101;
	public static int FAIL_DELETEY_FILE = 1102;
	public static int SUCCESS_CUT_FILE = 1101;
	public static int FAIL_CUT_FILE = 1102;
	public static int SUCCESS_MAKE_FILE = 1201;
	public static int FAIL_MAKE_FILE = 1202;
	public static int DUPLICATED_MAKE_FILE = 1203;
	public static int SUCCESS_RENAME_FILE = 1301;
	public static int FAIL_RENAME_FILE = 1302;
}
