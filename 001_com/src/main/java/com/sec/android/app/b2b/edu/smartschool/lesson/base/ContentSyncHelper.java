/*
 * Bundles two string-to-string maps in one Serializable object so both maps travel together.
 */
package com.sec.android.app.b2b.edu.smartschool.lesson.base;

import java.io.Serializable;
import java.util.HashMap;

public class ContentSyncHelper implements Serializable{

	private static final long serialVersionUID = 1L;
	 
	public HashMap<String,String> cmvNoteDocInfoMap = new HashMap<String,String>();
	public HashMap<String,String> wbNoteDocInfoMap = new HashMap<String,String>();
	

}
