/*
 * Provides one shared SystemManager that builds a single SystemSettings through the inner
 * PolicyImpl. PolicyImpl loads that class by name from this package with reflection and calls its
 * Context constructor. Callers get the instance with getInstance and then read the settings
 * through getSystemSettings. finalize tears both down.
 */
package com.sec.android.app.b2b.edu.smartschool.manager.systemmanager;

import android.content.Context;

import com.sec.android.app.imsutils.MLog;

import java.lang.reflect.Constructor;

public class SystemManager {
    private static final String PACKAGE_NAME = SystemManager.class.getPackage().getName().trim();
    private SystemSettings mSystemSettings;
    private static SystemManager mInstance = null;
    private final String SYSTEM_SETTINS = "SystemSettings";
    private Context mContext;
    private final String TAG = getClass().getSimpleName();

    private SystemManager(Context context) {
        mContext = context;
        PolicyImpl policy = new PolicyImpl();
        mSystemSettings = policy.makeSystemSettings();
    }

    /**
     * The context from the first call is the one kept; later calls return the stored instance and
     * ignore their argument.
     */
    public static SystemManager getInstance(Context context) {
        if(mInstance == null) {
            synchronized (SystemManager.class) {
                mInstance = new SystemManager(context);
            }
        }
        return mInstance;
    }
    
    @Override
    public void finalize() {
    	mSystemSettings.finalize();
    	// Clearing the static field lets the next getInstance call build a new manager and a new
    	// settings object.
    	mInstance = null;
    }

    public ISystemSettings getSystemSettings() {
        ISystemSettings mReturnSetting;
        // A failed reflective build leaves mSystemSettings null, and null fails instanceof, so
        // callers get null here and must check for it.
        if (mSystemSettings instanceof ISystemSettings) {
        	mReturnSetting = mSystemSettings;
        } else {
            MLog.e("System settings is not made properly");
            mReturnSetting = null;
        }
        return mReturnSetting;
    }

    private class PolicyImpl implements IPolicy {
    	
        public SystemSettings makeSystemSettings() {
            try {
                // Builds the fully qualified name (this package plus ".SystemSettings") for
                // Class.forName; a reflection failure is only logged, and the field is returned
                // unchanged.
                String sClass = new StringBuilder().append(PACKAGE_NAME).append(".").append(SYSTEM_SETTINS).toString();
                Class clz = Class.forName(sClass);
                Constructor constructor = clz.getConstructor(Context.class);
                Object params[] = { mContext };
                mSystemSettings = (SystemSettings) constructor.newInstance(params);
            } catch (Exception e) {
                MLog.e(e);
            }
            return mSystemSettings;
        }
    }
}
