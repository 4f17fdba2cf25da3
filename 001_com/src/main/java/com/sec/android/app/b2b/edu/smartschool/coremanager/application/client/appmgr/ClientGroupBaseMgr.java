package com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr;

import android.content.Context;

import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.client.ClientCoreApplicationBase;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.client.IClientCoreAppMediator;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.FileUtil;
import com.sec.android.app.imsutils.MLog;

public abstract class ClientGroupBaseMgr	extends ClientCoreApplicationBase {
	
	protected Context mContext = null;
	protected boolean mIsUnitGroupActivity = false;
    
    public ClientGroupBaseMgr(Context context, IClientCoreAppMediator mediatorCallback) {
        super(context, mediatorCallback);
        mContext = context;
        mCoreMediator = mediatorCallback;
    }

    
    protected void makeDirectory() {
    	try {
	    	if(FileUtil.checkFolder(ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH) == false) {
	    		FileUtil.mkFolder(ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH);
	    	}
	    	if(FileUtil.checkFolder(ImsCommonUDM.FILE_SHARE_CONFIG.IMS_GROUP_FILE_PATH) == false) {
	    		FileUtil.mkFolder(ImsCommonUDM.FILE_SHARE_CONFIG.IMS_GROUP_FILE_PATH);
	    	}
	    	if(FileUtil.checkFolder(ImsCommonUDM.FILE_SHARE_CONFIG.IMS_GROUP_FILE_CACHE_PATH) == false) {
	    		FileUtil.mkFolder(ImsCommonUDM.FILE_SHARE_CONFIG.IMS_GROUP_FILE_CACHE_PATH);
	    	}
    	} catch(Exception e) {
    		MLog.e(e);
    	}
    }

}
