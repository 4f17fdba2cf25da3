/*
 * Receives the autojoin broadcast, copies its string extras into a map keyed like the extras, and
 * hands that map to the shared AutoJoinCourse, which decides whether a course starts. Intents that
 * are null or carry another action are dropped at once. Each extra that is absent (null) is left
 * out of the map, which startCourse's containsKey check relies on. The teacher name goes in under
 * "senderName" rather than its extra name.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.common.autojoin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

public class AutoJoinNotificationReceiver extends BroadcastReceiver {

	/** Intent action and extra keys **/
	public static final String INTENT_ACTION_AUTOJOIN_MESSAGE = "com.sec.android.app.b2b.edu.smartschool.lms.ui.common.autojoin.AUTOJOIN_MESSAGE";
	public static final String INTENT_EXTRA_SENDER = "sender";
	public static final String INTENT_EXTRA_RECEIVER = "receiver";
	public static final String INTENT_EXTRA_BODY = "body";
	public static final String INTENT_EXTRA_COURSE_NAME = "courseName";
	public static final String INTENT_EXTRA_COURSE_ID = "courseId";
	public static final String INTENT_EXTRA_MESSAGE_TYPE = "messageType";
	public static final String INTENT_EXTRA_TEACHER_NAME = "teacherName";
	public static final String INTENT_EXTRA_MODULEID = "moduleId";
	public static final String INTENT_EXTRA_MODULENAME = "moduleName";

	/**
	 * Refilled with the shared instance on every receive; it keeps no state of its own.
	 */
	private AutoJoinCourse autoJoinCourseObject = null;
	
	public AutoJoinNotificationReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		 if (intent == null  || !INTENT_ACTION_AUTOJOIN_MESSAGE.equals(intent.getAction())) 
		 {
			 return;
		}
		 
		else 
		{
			HashMap<String, String> mhashmap = new HashMap<String, String>();
			 
			String courseName = null;
		    String courseId  =null;
		    String messageType =null;
		    String moduleId=null;
		    String moduleName=null;
		    String teacherName = null;
		    String senderInt = null;
		    
			String sender = intent.getStringExtra(INTENT_EXTRA_SENDER);
			// The sender may arrive as a string or an int, so the int extra is the fallback, for
			// example int 7 gives "7" and no extra at all gives "0".
			senderInt = (sender!=null) ? sender : String.valueOf(intent.getIntExtra(INTENT_EXTRA_SENDER, 0));
			courseName = intent.getStringExtra(INTENT_EXTRA_COURSE_NAME);
			
			courseId = intent
					.getStringExtra(AutoJoinNotificationReceiver.INTENT_EXTRA_COURSE_ID);
			
			
			messageType = intent
					.getStringExtra(AutoJoinNotificationReceiver.INTENT_EXTRA_MESSAGE_TYPE);
			moduleId = intent.getStringExtra(AutoJoinNotificationReceiver.INTENT_EXTRA_MODULEID);
			
			moduleName = intent.getStringExtra(AutoJoinNotificationReceiver.INTENT_EXTRA_MODULENAME);
			

			teacherName = intent
					.getStringExtra(AutoJoinNotificationReceiver.INTENT_EXTRA_TEACHER_NAME);
			
			
			// Only non-null extras become entries, so a missing extra shows up as a missing key
			// rather than a null value.
			if(courseName!=null)
				mhashmap.put("courseName", courseName);
			if(courseId!=null)
				mhashmap.put("courseId", courseId);
			if(messageType!=null)
				mhashmap.put("messageType", messageType);
			// Stored under "senderName", a key that startCourse does not read.
			if(teacherName!=null)
				mhashmap.put("senderName", teacherName);
			if(moduleId!=null)
				mhashmap.put("moduleId", moduleId);
			if(moduleId!=null)
				mhashmap.put("moduleName", moduleName);
			
			
			// getInstance creates the shared object on first use, so it is available even when no
			// screen has set a listener; the course is then recorded without a callback.
			autoJoinCourseObject = AutoJoinCourse.getInstance();
			if (autoJoinCourseObject != null) {
				autoJoinCourseObject.startCourse(mhashmap);
			}
		}

	}
}
