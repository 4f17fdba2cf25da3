/*
 * Describes the signed-in user's own account: the ID and name from the base class, an account type
 * code and a session string.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.data.info;

public class ImsMyInfo extends ImsBaseInfo {

	public static final int ACCOUNTTYPE_BASE = 0;
	public static final int ACCOUNTTYPE_TEACHER = 1;
	public static final int ACCOUNTTYPE_STUDENT = 2;
	
	private static final String ACCOUNTSTR_TEACHER = "teacher";
	private static final String ACCOUNTSTR_STUDENT = "student";
	
	private int mAccountType = ACCOUNTTYPE_BASE;
	private String mSessionInfo = null;
	
	/**
	 * The flag picks the teacher or student type; the base type is set only through the setters.
	 */
	public ImsMyInfo(boolean isTeacher, String id, String name, String sessionInfo) {
		super(id, name);
		if(isTeacher){
			setAccountType(ACCOUNTTYPE_TEACHER);
		}else{
			setAccountType(ACCOUNTTYPE_STUDENT);
		}
		setSessionInfo(sessionInfo);
	}
	
	public ImsMyInfo(boolean isTeacher, String id){
		this(isTeacher, id, null, null);
	}
	
	public int getAccountType() {
		return mAccountType;
	}
	public String getSessionInfo() {
		return mSessionInfo;
	}
	public void setAccountType(int mAccountType) {
		this.mAccountType = mAccountType;
	}
	public void setSessionInfo(String mSessionInfo) {
		this.mSessionInfo = mSessionInfo;
	}

	/**
	 * Matches "teacher" or "student" exactly and case-sensitively; any other text sets the base
	 * type and returns false, and a null argument throws because equals is called on it.
	 */
	public boolean setAccountType(String accountTypeStr) {
		boolean retVal = true;
		if(accountTypeStr.equals(ACCOUNTSTR_TEACHER))
			setAccountType(ACCOUNTTYPE_TEACHER);
		else if(accountTypeStr.equals(ACCOUNTSTR_STUDENT))
			setAccountType(ACCOUNTTYPE_STUDENT);
		else {
			setAccountType(ACCOUNTTYPE_BASE);
			retVal = false;
		}
		return retVal;
	}

}
