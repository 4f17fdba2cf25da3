/*
 * Hosts a classroom lesson screen that shows either a teacher or a student fragment, chosen from
 * the lesson manager's user type in onCreate. After creation, onPostCreate posts a delayed refresh
 * message to mViewManagerHandler, which opens the starting content in the active fragment and then
 * posts a second message that starts the server-side or client-side core applications. Lesson
 * status callbacks end the activity, force a save of student work, or pause and resume stand-alone
 * discovery. Key-up and back events are forwarded to the active fragment through mKeyListener, and
 * configuration changes resize the visible frame to the full display.
 */
package com.sec.android.app.b2b.edu.smartschool.lesson;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.ImsCoreClientMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.standalone.ImsStandAloneData;
import com.sec.android.app.b2b.edu.smartschool.coremanager.net.discovery.ImsStandAloneDiscoverer;
import com.sec.android.app.b2b.edu.smartschool.lesson.base.IViewManager;
import com.sec.android.app.b2b.edu.smartschool.lesson.students.StudentLessonFragment;
import com.sec.android.app.b2b.edu.smartschool.lesson.teacher.TeacherLessonFragment;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.ILessonStatusListener;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonManager;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonUDM;
import com.sec.android.app.b2b.edu.smartschool.wizard.data.WizardSetupData;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.b2b.crm.eventlogger.Event;
import com.sec.android.b2b.crm.eventlogger.EventLog;

import java.util.List;

public class LessonMainActivity extends Activity implements ILessonStatusListener {
    /**
     * Built from getClass() at instance creation, so a subclass would log under its own simple
     * name.
     */
    private final String TAG = getClass().getSimpleName();
    private static final String ISENDLESSON = "isEndLesson";
    private Context mContext;
    private LessonManager mLessonManager = null;
    private TeacherLessonFragment mTeacherLessonFragment = null;
    private StudentLessonFragment mStudentLessonFragment = null;
    // 4096: teacher lesson view, 8192: student lesson view
    private int mCurrentViewId = 4096;
    private boolean dockEvent = false;
	/**
	 * Starts as ORIENTATION_UNDEFINED and is replaced by each configuration change that is not
	 * handled as a dock event.
	 */
	protected Configuration mScreenConfig = null;
    /**
     * Static, so it is shared by every instance; onCreate only ever sets it to true, never back to
     * false.
     */
    public static boolean app_installed = false;
    private FrameLayout mTeacherLessonFrameLayout;
    private FrameLayout mStudentLessonFrameLayout;

    /**
     * Drives startup in two chained steps on the main thread: VIEW_HANDLER_REFRESH_CREATE opens
     * content, then VIEW_HANDLER_COMPLETE_INIT_SCANVASVIEW starts the core applications, with arg1
     * carrying the view id (4096 or 8192) through both steps.
     */
    public Handler mViewManagerHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    // VIEW_HANDLER_REFRESH_CREATE
                    case IViewManager.VIEW_HANDLER_REFRESH_CREATE:
                        MLog.i("LessonMainActivity " + TAG + " Lifecycle handleMessage() - VIEW_HANDLER_REFRESH_CREATE [Start]");
                        // Any arg1 other than 4096 or 8192 falls through both cases, so nothing is
                        // opened and the second step is never posted.
                        switch (msg.arg1) {
                            case 4096:
                                // In stand-alone mode the fragment reopens the course's last
                                // opened content id; otherwise it is passed null.
                                if(ImsCoreServerMgr.getInstance(mContext).isStandAlone()) {
                                    String contentId = ImsCoreServerMgr.getInstance(mContext).getCourseLastOpenedContentId();
                                    mTeacherLessonFragment.initalizeOpenContentforStartFragment(contentId);
                                } else {
                                    mTeacherLessonFragment.initalizeOpenContentforStartFragment(null);
                                }
                                // Posted only after the content call returns, so runApplications
                                // never runs before the fragment has been initialised; if that
                                // call throws, the catch below logs it and the chain stops here.
                                mViewManagerHandler.sendMessage(mViewManagerHandler.obtainMessage(IViewManager.VIEW_HANDLER_COMPLETE_INIT_SCANVASVIEW, 4096,0));
                                break;
                            case 8192:
                                if(ImsCoreClientMgr.getInstance(mContext).isStandAlone()) {
                                    String contentId = ImsCoreClientMgr.getInstance(mContext).getCourseLastOpenedContentId();
                                    mStudentLessonFragment.initalizeOpenContentforStartFragment(contentId);
                                } else {
                                    mStudentLessonFragment.initalizeOpenContentforStartFragment(null);

                                }
                                mViewManagerHandler.sendMessage(mViewManagerHandler.obtainMessage(IViewManager.VIEW_HANDLER_COMPLETE_INIT_SCANVASVIEW, 8192,0));
                                break;
                        }
                        MLog.i("LessonMainActivity " + TAG + " Lifecycle handleMessage() - VIEW_HANDLER_REFRESH_CREATE [End]");
                        break;
                    // VIEW_HANDLER_COMPLETE_INIT_SCANVASVIEW
                    case IViewManager.VIEW_HANDLER_COMPLETE_INIT_SCANVASVIEW: 
						// Picks the server manager for the teacher view and the client manager for
						// the student view.
						switch (msg.arg1) {
	                    	case 4096:
	                    		ImsCoreServerMgr.getInstance(mContext).runApplications();
	                    		break;
	                        case 8192:
	                    		ImsCoreClientMgr.getInstance(mContext).runApplications();
	                        	break;
						}
                        MLog.i("LessonMainActivity " + TAG + " Lifecycle handleMessage() - VIEW_HANDLER_COMPLETE_INIT_SCANVASVIEW [End]");
                        break;
                    // These four messages let a fragment request a fixed orientation through the
                    // handler passed to it in createFragment.
                    case IViewManager.VIEW_HANDLER_ORIENTATION_PORTRAIT_NOR:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        break;
                    case IViewManager.VIEW_HANDLER_ORIENTATION_LANDSCAPE_NOR:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        break;
                    case IViewManager.VIEW_HANDLER_ORIENTATION_PORTRAIT_REV:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                        break;
                    case IViewManager.VIEW_HANDLER_ORIENTATION_LANDSCAPE_REV:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        break;
                    default:
                        MLog.e(TAG, "handleMessage is not case.. ");
                        super.handleMessage(msg);
                        break;
                }
            } catch(Exception e) {
                MLog.e(e);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mContext = this;
        PackageManager pm = mContext.getPackageManager();
        // Scans every installed application and sets app_installed when either of two package
        // names matches, ignoring case; the loop stops at the first match.
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {
            if (packageInfo == null)
                continue;
            if (packageInfo.packageName.equalsIgnoreCase("com.sec.android.app.snotebook")
                    || packageInfo.packageName.equalsIgnoreCase("com.samsung.android.snote")) {
                app_installed = true;
                break;
            }

        }
        mScreenConfig = new Configuration();
        mScreenConfig.orientation = Configuration.ORIENTATION_UNDEFINED;
        setContentView(R.layout.ims_class_main_activity);
        // The listener is registered here and removed in onDestroy, so status callbacks arrive
        // only while this activity exists.
        mLessonManager = LessonManager.getInstance(mContext);
        mLessonManager.registerILessonStatusListener(this);
        // mCurrentViewId comes from isTeacher(), while the fragment choice below comes from
        // getUserType(); both are expected to agree.
        if (mLessonManager.isTeacher()) {
            mCurrentViewId = 4096;
        } else {
            mCurrentViewId = 8192;
        }
        // Must run before createFragment, which sets visibility on these two layouts and would
        // otherwise dereference null fields.
        getFragmentLayout();
        createFragment(mLessonManager.getLessonInfo().getUserType());
        attachFragment(mLessonManager.getLessonInfo().getUserType());

        WizardSetupData mWizardSetupData = new WizardSetupData(this);
        if(!mWizardSetupData.isStandAlone()){
	        boolean isUserAgreed = false;
	        try {
				// Reads a consent flag from another package's multi-process shared preferences; if
				// that package is missing, the exception is printed and consent stays false.
				isUserAgreed = createPackageContext("com.sec.android.app.b2b.edu.smartschool.lms", Context.CONTEXT_IGNORE_SECURITY).getSharedPreferences("crm_pref", Context.MODE_MULTI_PROCESS).getBoolean("user_data_acceptance", false);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
	        // The event session is started only outside stand-alone mode, tagged as teacher or
	        // student.
	        EventLog.startSession(this, mLessonManager.isTeacher()?Event.User.Teacher:Event.User.Student, Event.ImsMode.REGULAR, Event.Module.IMS,isUserAgreed,true);
        }
        // Only a student in stand-alone mode reports a school name.
        if (!mLessonManager.isTeacher() && mWizardSetupData.isStandAlone()){
	        String schoolName = mWizardSetupData.getSchoolName();
	        String resSchoolName = getString(R.string.crm_school);
	        // charRef stays 0 when the resource string is empty, so the distance check below then
	        // compares against zero.
	        int charRef = 0;
	        int charComp;
	        if (getString(R.string.crm_school) != null && getString(R.string.crm_school).length() > 0)
	        	charRef = getString(R.string.crm_school).charAt(0);
	        if (schoolName != null && schoolName.length() > 0) {
	        	charComp = schoolName.charAt(0);
	       	    // Appends the resource word when the two first characters are fewer than 500 code
	       	    // points apart and the name does not already contain it; e.g. name "Lincoln" and
	       	    // word "School" give 'L' 76 and 'S' 83, a gap of 7, so the result is "Lincoln
	       	    // School".
	       	    if (Math.abs(charRef - charComp) < 500 && !schoolName.toLowerCase().contains(resSchoolName)) {
		            schoolName+=" "+resSchoolName;	            	
	            }
	        } else
	            schoolName = "ETC";
			EventLog.setSchoolName(schoolName);
        }
        getActionBar().setDisplayUseLogoEnabled(true);
        getActionBar().setDisplayShowHomeEnabled(true);
    }

    /**
     * Reports the scan result from the most recent onCreate; it stays false until some instance
     * has run onCreate.
     */
    public static boolean isSNoteinstalled() {
        return app_installed;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent() calls return it rather than the one that
        // started the activity.
        setIntent(intent);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        MLog.i(TAG, " Lifecycle onPostCreate() [Start]");

        // The first startup message waits 100 ms for a teacher and 500 ms for a student before the
        // content chain begins.
        if (mLessonManager.isTeacher()) {
            mViewManagerHandler.sendMessageDelayed(mViewManagerHandler.obtainMessage(IViewManager.VIEW_HANDLER_REFRESH_CREATE, mCurrentViewId, 0), 100);
        } else {
            mViewManagerHandler.sendMessageDelayed(mViewManagerHandler.obtainMessage(IViewManager.VIEW_HANDLER_REFRESH_CREATE, mCurrentViewId, 0), 500);
        }
        MLog.i(TAG, " Lifecycle onPostCreate() [End]");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        MLog.i(TAG, "Destroy LessonMainActivity");
        Log.d(TAG, "onDestroy ()---->>>End Lesson");
        // Drops pending handler messages, such as a still-delayed refresh, so they do not run
        // against a destroyed activity and its fragments.
        mViewManagerHandler.removeCallbacksAndMessages(null);
        mLessonManager.unregisterILessonStatusListener(this);
        // Stops the core when the activity is destroyed, whichever way it ends.
        mLessonManager.stopImsCore();
        super.onDestroy();
        dockEvent = false;

    }

	private View.OnKeyListener mKeyListener;
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Keys other than BACK go to the fragment's listener, and its return value becomes the
		// result; BACK, or any key when no listener is set, uses default handling.
		return (mKeyListener != null && keyCode != KeyEvent.KEYCODE_BACK)? mKeyListener.onKey(getCurrentFocus(), keyCode, event): super.onKeyUp(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		// Back is passed to the fragment with a null event; the default handling is not called, so
		// pressing back never finishes the activity directly.
		if (mKeyListener != null)
	    	mKeyListener.onKey(getCurrentFocus(), KeyEvent.KEYCODE_BACK, null);
	}

    @Override
    public void onLessonStatusChanged(LessonUDM.LESSON_STATUS status, int param) {
        // On STOPPED a teacher simply finishes, while a student first resumes discovery and
        // records the lesson as ended.
        if (status == LessonUDM.LESSON_STATUS.STOPPED) {
            if (mLessonManager.isTeacher()) {
                finish();
            } else {
            	ImsStandAloneDiscoverer.getInstance().pauseDiscovery(false);
                // When the student fragment has content to save, it is force-saved and finish() is
                // not called from here.
                if(mStudentLessonFragment != null && mStudentLessonFragment.isSavableContent()) {
	                updateLessonState();
                    mStudentLessonFragment.forcedSaveContents();
                } else {
	                updateLessonState();
                    finish();
                }
            }
        }else if (status == LessonUDM.LESSON_STATUS.POST_MESSAGE && param == 2 && mKeyListener != null) {
            // Forward the post message to the fragment as a key code beyond the valid range
            mKeyListener.onKey(getCurrentFocus(), KeyEvent.getMaxKeyCode()+1, null);
		}
        // For a stand-alone student, discovery is paused while a lesson is STARTED and resumed for
        // every other status, including those already handled above.
        if (!mLessonManager.isTeacher() && ImsCoreClientMgr.getInstance(mContext).isStandAlone()) {
            if (mContext != null) {
                if (status == LessonUDM.LESSON_STATUS.STARTED) {
                    ImsStandAloneDiscoverer.getInstance().pauseDiscovery(true);
                } else {
                    ImsStandAloneDiscoverer.getInstance().pauseDiscovery(false);
                }
            }
        }
    }

    private void updateLessonState() {
        // Marks the lesson as ended in stand-alone data only in stand-alone mode; otherwise it
        // does nothing.
        if(ImsCoreClientMgr.getInstance(mContext).isStandAlone() && mContext != null) {
            ImsStandAloneData.getInstance(mContext).setLessonState(true);
            Log.d(TAG, "[updateLessonState]---->>>End Lesson");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	MLog.i("Activity " + TAG + " Lifecycle onConfigurationChanged() - orientation:"+ newConfig.orientation+", currentViewId:"+mCurrentViewId+" dockEvent: "+dockEvent);
		// A pending dock event consumes this change: the flag is cleared and the frame is not
		// resized.
		if(dockEvent){
			dockEvent = false;
			super.onConfigurationChanged(newConfig);
		} else {
		mScreenConfig = newConfig;
    	// Resizes only the active frame, then sets one fragment flag from the orientation:
    	// ORIENTATION_PORTRAIT sets the portrait flag false, 9 sets it true, 8 sets the landscape
    	// flag true, and any other value sets the landscape flag false.
    	switch (mCurrentViewId) {
	    	case 4096:
	    		changeFrameLayout(mTeacherLessonFrameLayout);
	    		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
	    			mTeacherLessonFragment.setPortraitChangeFragment(false);
				}else if (newConfig.orientation == 9) {
					mTeacherLessonFragment.setPortraitChangeFragment(true);
				}else if (newConfig.orientation == 8) {
					mTeacherLessonFragment.setLandscapeChangeFragment(true);
				}else
					mTeacherLessonFragment.setLandscapeChangeFragment(false);
				
				break;

	    	case 8192:
	    		changeFrameLayout(mStudentLessonFrameLayout);
	    		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
	    			mStudentLessonFragment.setPortraitChangeFragment(false);
				}else if (newConfig.orientation == 9) {
					mStudentLessonFragment.setPortraitChangeFragment(true);
				}else if (newConfig.orientation == 8) {
					mStudentLessonFragment.setLandscapeChangeFragment(true);
				}else
					mStudentLessonFragment.setLandscapeChangeFragment(false);				
				break;

    	}
		}
    	super.onConfigurationChanged(newConfig);
    }

    /**
     * Both frames are looked up in the layout set by setContentView, so this must run after it.
     */
    private void getFragmentLayout(){
    	mTeacherLessonFrameLayout = (FrameLayout)findViewById(R.id.ims_frame_teacher_course);
    	mStudentLessonFrameLayout = (FrameLayout)findViewById(R.id.ims_frame_student_course);
    }

    private void createFragment(LessonUDM.USER_TYPE userType) {

        // Keeps the screen on for as long as this window shows a lesson.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (userType == LessonUDM.USER_TYPE.TEACHER) {
            mTeacherLessonFragment = new TeacherLessonFragment(LessonMainActivity.this);
            mTeacherLessonFragment.setViewHandler(mViewManagerHandler);
            // The fragment becomes the key listener, which is how onKeyUp, onBackPressed and
            // POST_MESSAGE reach it.
            mKeyListener = mTeacherLessonFragment;
            mTeacherLessonFrameLayout.setVisibility(View.VISIBLE);
            mStudentLessonFrameLayout.setVisibility(View.GONE);
        } else {
            mStudentLessonFragment = new StudentLessonFragment(LessonMainActivity.this);
            mStudentLessonFragment.setViewHandler(mViewManagerHandler);
            mKeyListener = mStudentLessonFragment;
            // Only the frame for the chosen role stays visible; the other is GONE.
            mTeacherLessonFrameLayout.setVisibility(View.GONE);
            mStudentLessonFrameLayout.setVisibility(View.VISIBLE);
        }
    }

    private void attachFragment(LessonUDM.USER_TYPE userType){
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        // Removes any fragment already added before adding the new one, so the same fragment is
        // not added twice; a failure in either removal is logged and the add still happens.
        try {
            if ((mTeacherLessonFragment != null) && (mTeacherLessonFragment.isAdded()))
                ft.remove(mTeacherLessonFragment);
        } catch (Exception e) {
            MLog.e(e);
        }
        try {
            if ((mStudentLessonFragment != null) && (mStudentLessonFragment.isAdded()))
                ft.remove(mStudentLessonFragment);
        } catch (Exception e) {
            MLog.e(e);
        }
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        if (userType == LessonUDM.USER_TYPE.TEACHER){
        	ft.add(R.id.ims_frame_teacher_course, mTeacherLessonFragment);
        }else{
        	ft.add(R.id.ims_frame_student_course, mStudentLessonFragment);
        }
        // Adding to the back stack records this transaction so it can be popped later.
        ft.addToBackStack(null);
        ft.commit();    	
    }
    /**
     * Sizes the frame to the display's current pixel width and height and centres it; the cast
     * assumes the frame's layout params are FrameLayout.LayoutParams, so a frame placed in any
     * other kind of parent would throw here.
     */
    private void changeFrameLayout(FrameLayout layout) {
    	DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        android.widget.FrameLayout.LayoutParams layoutParams = (android.widget.FrameLayout.LayoutParams) layout.getLayoutParams();
        layoutParams.width = displayMetrics.widthPixels;
        layoutParams.height = displayMetrics.heightPixels;
        layoutParams.gravity = Gravity.CENTER;
        layout.setLayoutParams(layoutParams);
    }

}
