/*
 * Offers a single factory with two setup paths, one for the Samsung LMS and one for standalone
 * use. Each path gets the LmsInterfaceManager singleton, points its policy at this package, builds
 * a request transport by class name, and then builds the server interface on that transport.
 * Callers read the results through LmsInterfaceManager's getters, not from this class.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif;

import android.content.Context;

public class LmsManagerFactory {
	private static LmsManagerFactory mInstance;
	private Context mContext;

	private LmsInterfaceManager mLmsInterfaceManager;
	
	// lms policy package
	private static final String PACKAGE_NAME = LmsManagerFactory.class.getPackage().getName().trim();

	// lms request class
	private static final String SAMSUNG_LMS_INTERFACE = "SamsungLmsRequest";
	private static final String DUMMY_LMS_INTERFACE = "";
	
	// ims server interface class
	private static final String SAMSUNG_IMS_SERVER_INTERFACE = "ImsServerInterface";
	private static final String DUMMY_IMS_SERVER_INTERFACE = "ImsDummyServerInterface";
	
	public static LmsManagerFactory getInstance(Context context){
		if (mInstance == null){
			mInstance = new LmsManagerFactory(context);
		}
		return mInstance;
	}

	private LmsManagerFactory(Context context){
		this.mContext = context;
	}
	
	/**
	 * The transport is made first because the server interface's constructor takes it.
	 * ImsServerInterface creates its beacon notifier only when this transport is a
	 * SamsungLmsRequest.
	 */
	public void makeLmsInterfaceForSamsungLMS(){
		mLmsInterfaceManager = LmsInterfaceManager.getInstance(this.mContext);
		mLmsInterfaceManager.setLmsPolicyPackage(PACKAGE_NAME);
		ILmsRequest lmsRequest = mLmsInterfaceManager.makeLmsRequest(SAMSUNG_LMS_INTERFACE, this.mContext);
		mLmsInterfaceManager.makeImsServerInterface(SAMSUNG_IMS_SERVER_INTERFACE, lmsRequest, this.mContext);
	}
	
	/**
	 * Same steps using the DUMMY_ names, so the result depends on how LmsPolicyImpl handles those
	 * names.
	 */
	public void makeLmsInterfaceForImsStandalone(){
		mLmsInterfaceManager = LmsInterfaceManager.getInstance(this.mContext);
		mLmsInterfaceManager.setLmsPolicyPackage(PACKAGE_NAME);
		ILmsRequest lmsRequest = mLmsInterfaceManager.makeLmsRequest(DUMMY_LMS_INTERFACE, this.mContext);
		mLmsInterfaceManager.makeImsServerInterface(DUMMY_IMS_SERVER_INTERFACE, lmsRequest, this.mContext);
	}

}
