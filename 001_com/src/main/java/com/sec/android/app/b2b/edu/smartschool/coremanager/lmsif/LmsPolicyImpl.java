/*
 * Creates transport and server-interface objects by reflection, joining a simple class name to a
 * package name that defaults to this class's own package. makeLmsRequest never returns null: a
 * blank name, or any failure to load or construct the class, yields an anonymous ILmsRequest whose
 * methods only log a warning and return 0. makeImsServerInterface returns null in those same
 * cases. The last objects each method created successfully are also kept in fields.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif;

import android.content.Context;
import android.util.Log;

import com.sec.android.app.b2b.edu.smartschool.commonlib.net.IOnDownloadListener;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.IOnUploadListener;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.MethodType;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestParam;

import java.lang.reflect.Constructor;

class LmsPolicyImpl implements ILmsPolicy {
	private final String TAG = LmsPolicyImpl.class.getSimpleName();
	private ILmsRequest pInterface;
	private IImsServerInterface imsInterface;
	private static final String pPackage = LmsPolicyImpl.class.getPackage().getName().trim();
	
	private String mPackageName;

	public LmsPolicyImpl(String packageName){
		this.mPackageName = packageName;
	}
	public LmsPolicyImpl(){
		this(pPackage);
	}
	@Override
	public ILmsRequest makeLmsRequest(String classname, Context context) {
		if (classname != null && !classname.trim().equals("")) {
			String pClass = this.mPackageName + "." + classname;
			try {

				Class<?> sClass = Class.forName(pClass);
				// getConstructor finds only a public constructor taking exactly one Context. A
				// class without one throws NoSuchMethodException, which the catch below handles.
				Constructor<?> constructor = sClass.getConstructor(new Class[] { Context.class });
				Object[] constParams = new Object[] { context };
				pInterface = (ILmsRequest) constructor.newInstance(constParams);
				return pInterface;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		// return Dummy Instance
		return new ILmsRequest() {
			
			private void printErrorLog(String message){
				Log.w(TAG, message);
			}

			@Override
			public int executeRequest(MethodType method, int reqCmd,
					String url, RequestParam param, IImsRequestResult cb,
					String cookie, String... data) {
				// Every stub method returns 0 rather than throwing, so callers such as
				// ImsServerInterface keep working and pass that 0 back as their own result.
				printErrorLog("Cannot execute request " + reqCmd);
				return 0;
			}

			@Override
			public int executeDownload(int reqCmd, String url,
					String destPath, IOnDownloadListener cb, String cookie) {
				printErrorLog("Cannot execute download " + reqCmd);
				return 0;
			}

			@Override
			public int executeDownload(int reqCmd, String url,
					String destPath, RequestParam param,
					IOnDownloadListener cb, String cookie) {
				printErrorLog("Cannot execute download " + reqCmd);
				return 0;
			}

			@Override
			public int executeDownload(int reqCmd, String url,
					String destPath, RequestParam param,
					IOnDownloadListener cb, String cookie,
					MethodType methodType, byte[] data) {
				printErrorLog("Cannot execute download " + reqCmd);
				return 0;
			}

			@Override
			public int executeUpload(int reqCmd, IOnUploadListener cb,
					String... parm) {
				printErrorLog("Cannot execute upload " + reqCmd);
				return 0;
			}

			@Override
			public void removeRequest(int reqCmd) {
				printErrorLog("Cannot remove request " + reqCmd);					
			}

			@Override
			public void cleanUpSession() {
				printErrorLog("Cannot clean up session ");
			}

			@Override
			public void initConnectionManager(String lmsServerURL, int lmsServerPort,
					boolean isHttps, String lmsToken) {
				printErrorLog("Cannot init connectionManager");
				
			}
		};
	}
	
	@Override
	public IImsServerInterface makeImsServerInterface(String classname,ILmsRequest lmsRequest,Context context) {
		// Unlike makeLmsRequest, a blank name gives null here, so callers must check the result.
		if (classname == null || classname.trim().equals("")) 
			return null;

		String pClass = this.mPackageName + "." + classname;
		try {

			Class<?> sClass = Class.forName(pClass);
			// The target class needs a public constructor taking (Context, ILmsRequest), the
			// signature ImsServerInterface declares.
			Constructor<?> constructor = sClass.getConstructor(new Class[] { Context.class, ILmsRequest.class });
			Object[] constParams = new Object[] { context, lmsRequest };
			imsInterface = (IImsServerInterface) constructor.newInstance(constParams);
			return imsInterface;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
}
