/*
 * Gives quiz code one shared place to ask about the current user, course and lesson, and passes
 * logo, profile image and S Pen calls on to other managers. A single lazily created instance holds
 * the teacher flag that QuizBroadcastReceiver sets. isTeacher and getCourseMode both check the
 * standalone wizard setting first, then whether a lesson is running, and use their defaults only
 * outside both. Lesson fields are read through LessonManager and come back as null when no lesson
 * info is available.
 */
package com.sec.android.app.b2b.edu.smartschool.quiz.manager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.CourseMode;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.standalone.ImsStandAloneData;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonManager;
import com.sec.android.app.b2b.edu.smartschool.widget.view.SchoolLogoImage;
import com.sec.android.app.b2b.edu.smartschool.wizard.data.WizardSetupData;

public class QuizManager {
	
	public final static int USER_TEACHER = 1;
	public final static int USER_STUDENT = 2;

	/**
	 * Teacher flag from the latest broadcast with a known user type. It starts false, and
	 * isTeacher reads it only outside standalone mode and outside a lesson.
	 */
	private boolean mIsTeacher;
	private static QuizManager mInstance = null;
	private String TAG = "QuizManager";
	
	private QuizManager() {
	}
	
	/**
	 * Creates the instance on the first call and returns that same object afterwards, so the flag
	 * set by the receiver is seen by every caller.
	 */
	public static QuizManager getInstance() {
		if (mInstance == null) {
			mInstance = new QuizManager();
		}
		return mInstance;
	}
	
	/**
	 * USER_TEACHER gives true and USER_STUDENT gives false. Any other value, such as the
	 * receiver's 0 when the extra is missing, leaves the flag unchanged.
	 */
	public void setIsTeacher(int userType) {
		
		if (userType == USER_TEACHER) {
			mIsTeacher = true;
		} else if (userType == USER_STUDENT) {
			mIsTeacher = false;
		} else { // unknown user type, keep the previous value
			Log.d(TAG, "userType : " + userType);
		}
		
		Log.d(TAG, "mIsTeacher : " + mIsTeacher);
	}
	
	/**
	 * Standalone setup answers first, then LessonManager while a lesson runs, and only then the
	 * broadcast flag. For example, a standalone device reports the wizard's role even after a
	 * teacher broadcast.
	 */
	public boolean isTeacher(Context ctx) {
		boolean ret = false;
		
		if (new WizardSetupData(ctx).isStandAlone()) {
			ret = new WizardSetupData(ctx).isTeacher();
		} else if (LessonManager.getInstance(ctx).isDuringLesson()) {
			ret = LessonManager.getInstance(ctx).isTeacher();
		} else {
			ret = mIsTeacher;
		}
		return ret;
	}
	
	
	/**
	 * A running lesson gives FULL_VER_REGULAR or FULL_VER_TEMP depending on whether it is a
	 * regular lesson. With neither standalone setup nor a lesson, the mode is FULL_VER_REGULAR.
	 */
	public CourseMode getCourseMode(Context ctx) {
		CourseMode courseMode;
		
		if (new WizardSetupData(ctx).isStandAlone()) {
			
			courseMode = CourseMode.STANDALONE_VER;
			
		} else if (LessonManager.getInstance(ctx).isDuringLesson()) {
			
			if (LessonManager.getInstance(ctx).isRegularLesson()) {
				courseMode = CourseMode.FULL_VER_REGULAR;
			} else {
				courseMode = CourseMode.FULL_VER_TEMP;
			}
			
		} else {
			
			courseMode = CourseMode.FULL_VER_REGULAR;
		}
		
		return courseMode;
	}
	
	public String getModuleId(Context ctx) {
		String moduleId = null;

		// A null along the call chain raises NullPointerException, which is caught and logged, so
		// the caller receives null.
		try {
			moduleId = LessonManager.getInstance(ctx).getLessonInfo().getModuleId();
		} catch (NullPointerException e) {
			Log.e(TAG, "LessonInfo is null(getModuleId)");
		}

		return moduleId;
	}
	
	public boolean isDuringLesson(Context ctx) {
		
		return LessonManager.getInstance(ctx).isDuringLesson();
	}

	public boolean isRegularLesson(Context ctx) {
		return LessonManager.getInstance(ctx).isRegularLesson();
	}

	public String getCourseName(Context ctx) {
		String courseName = null;

		// Same null handling as getModuleId.
		try {
			courseName = LessonManager.getInstance(ctx).getLessonInfo().getCourseName();
		} catch (NullPointerException e) {
			Log.e(TAG, "LessonInfo is null(getCourseName)");
		}

		return courseName;
	}
	
	public String getCourseId(Context ctx) {
		String courseId = null;

		// Same null handling as getModuleId.
		try {
			courseId = LessonManager.getInstance(ctx).getLessonInfo().getCourseId();
		} catch (NullPointerException e) {
			Log.e(TAG, "LessonInfo is null(getCourseId)");
		}

		return courseId;
	}
	
	/*
	 * 
	 * 
	 * LessonManager ----------------------------------------------------- ends
	 * 
	 * 
	 */
	
	
	/*
	 * 
	 * 
	 * ImsStandAloneData ----------------------------------------------------- starts
	 * 
	 * 
	 */
	
	/**
	 * Through this API, we can get the file path of a received profile image. 
	 * 
	 * @param memberName  name of the member whose profile image is requested 
	 * @return profile image file path 
	 * */
	public String getReceivedProfileImageFilePath(String memberName) {
		// Obtains ImsStandAloneData through getInstance with a null context and passes the lookup
		// to it.
		ImsStandAloneData ImsStandAloneData = com.sec.android.app.b2b.edu.smartschool.coremanager.data.standalone.ImsStandAloneData.getInstance(null);
		return ImsStandAloneData.getReceivedProfileImageFilePath(memberName);
	}
	
	/*
	 * 
	 * 
	 * ImsStandAloneData ----------------------------------------------------- ends
	 * 
	 * 
	 */
	
	
	
	/*
	 * 
	 * 
	 * SchoolLogoImage ----------------------------------------------------- starts
	 * 
	 * 
	 */
	
	/** Make the SchoolLogoImage instance.
	  * @param ctx Context.
	  * */
	public static void createSchoolLogoImageInstance(Context ctx) {
		SchoolLogoImage.createSchoolLogo(ctx);
	}

	/** Get School Logo Image drawable.
	  * @return Drawable Logo ImageDrawable.
	  * */
	public static Drawable getSchoolLogoImage() {
		return SchoolLogoImage.getLogoImage();
	}	
	
	/** Remove the school logo bitmap drawable.
	  * */
	public static void removeSchoolLogoBitmapDrawable() {
		SchoolLogoImage.removeBitmapDrawble();
	}

	public static Drawable getArrowSchoolLogoImage() {
		return SchoolLogoImage.getArrowLogoImage();
	}
	
	/*
	 * 
	 * 
	 * SchoolLogoImage ----------------------------------------------------- ends
	 * 
	 * 
	 */
	
	
	/**
	 * Initializes S Pen through the LessonManager.
	 * @param ctx Context ex : initSpen(context);
	 */
	public void initSpen(Context ctx) {
		LessonManager.getInstance(ctx).initSpen();
	}
}
