/*
 * Holds the file path, thumbnail path, extension and image flag of a group's result.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.data.info;

import com.sec.android.app.imsutils.MLog;

public class ImsGroupResultInfo implements Cloneable{
	public String filePath = null;
	public String thumbnailPath = null;
	public String extension = null;
	public boolean isImage = true;
	
	@Override
	public Object clone() {
		Object obj = this;
		try{
			// Field-by-field copy; if it fails, the same instance is returned.
			obj = super.clone();
		}catch(CloneNotSupportedException e){
			MLog.e(e);
		}
		return obj;
	}
	
}
