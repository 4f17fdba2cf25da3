/*
 * Holds one process-wide manager that builds, through an LmsPolicyImpl, the ILmsRequest transport
 * and the IImsServerInterface on top of it, and keeps both for later lookup. setLmsPolicyPackage
 * should come before the make calls, since it replaces the policy and with it the package that
 * class names are resolved in.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif;

import android.content.Context;

public class LmsInterfaceManager implements ILmsPolicy{	
	private static LmsInterfaceManager mInstance;
	private Context mContext;
	private LmsPolicyImpl mPolicy;
	private ILmsRequest mLmsInterface;
	private IImsServerInterface mImsServerInterface;
	
	/**
	 * The instance is created on the first call; the context passed on later calls is ignored.
	 */
	public static LmsInterfaceManager getInstance(Context context){
		if (mInstance == null){
			mInstance = new LmsInterfaceManager(context);
		}
		return mInstance;
	}
	private LmsInterfaceManager(Context context){
		this.mContext = context;
		this.mPolicy = new LmsPolicyImpl();
	}
	
	public void setLmsPolicyPackage(String packageName){
		this.mPolicy = new LmsPolicyImpl(packageName);
	}

	/**
	 * Null until makeLmsRequest has run. After a failed load it holds the policy's logging stub.
	 */
	public ILmsRequest getLmsRequest() {
		return mLmsInterface;
	}

	/**
	 * Null until makeImsServerInterface has run, and null again if loading the class failed.
	 */
	public IImsServerInterface getImsServerInterface() {
		return mImsServerInterface;
	}

	@Override
	public ILmsRequest makeLmsRequest(String classname, Context context) {
		this.mLmsInterface = this.mPolicy.makeLmsRequest(classname,context);
		return mLmsInterface;
	}
	@Override
	public IImsServerInterface makeImsServerInterface(String classname,ILmsRequest lmsRequest, Context context) {
		this.mImsServerInterface = this.mPolicy.makeImsServerInterface(classname, lmsRequest, context);
		return mImsServerInterface;
	}
}
