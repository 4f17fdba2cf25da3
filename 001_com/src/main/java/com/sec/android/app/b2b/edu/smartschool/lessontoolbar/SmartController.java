/*
 * Gives the app's activities one place to start, stop and restart MiniModeService and to move
 * between mini mode and the app's full-screen activities. getInstance builds the singleton from
 * the first non-null context it gets; destroyInstance and stopService clear it, so the next call
 * builds a new one. destroyInstance relies on MiniModeService's locale-restart handling to save
 * the panel state before the stop, and hidePanel and showPanel delegate to the service's live
 * instance.
 */
package com.sec.android.app.b2b.edu.smartschool.lessontoolbar;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import com.sec.android.app.b2b.edu.smartschool.classmode.TeacherCourseActivity;
import com.sec.android.app.b2b.edu.smartschool.classmode.TeacherLauncherActivity;
import com.sec.android.app.b2b.edu.smartschool.lesson.LessonMainActivity;

import java.util.List;

public class SmartController 
{
    private static SmartController mSmartController = null;
    public static boolean mMinimizeButtonPressed = false;
    private static final String ISENDLESSON = "isEndLesson";
    /**
     * The context passed to the first successful getInstance call; it is used for starting the
     * service, reading settings and looking up running tasks.
     */
    private Context mContext = null;
    private static final String TAG = "SmartController";
    private static final String SMART_SCHOOL_PKG_NAME = "com.sec.android.app.b2b.edu.smartschool";
    
    private SmartController(Context context) 
    {
        mContext = context;
    }
    
    public void startMiniModeService()
    {
        Intent service = new Intent(mContext, MiniModeService.class);
        mContext.startService(service);
    }
    
    public static SmartController getInstance(Context context) 
    {
        // Returns null when no instance exists and the context is null; otherwise a later context
        // is ignored.
        if(mSmartController == null && null != context)
        {
            mSmartController = new SmartController(context);
        }
        return mSmartController;
    }
    
    public void destroyInstance(Context context)
    {
        // The start with the locale-change extra is sent before the stop, so onStartCommand saves
        // the panel layout and sets restartService, and the onDestroy that follows broadcasts the
        // restart instead of resetting the position.
        Intent stopIntent = new Intent(context, MiniModeService.class);     
        stopIntent.putExtra("restartdueToLocaleChange", true);
        context.startService(stopIntent);
        context.stopService(stopIntent);
        mSmartController = null;
    }
    
    public void openMiniMode(Activity activity)
    {
        // Turns on accelerometer auto-rotation in system settings, then sends the whole task to
        // the back so only the mini-mode panel stays visible.
        Settings.System.putInt(mContext.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 1);
        activity.moveTaskToBack(true);
    } 
    
    public void openFullMode(Context context)
    {
        // If an app task has an outside activity on top, that task has already been brought to the
        // front, and starting the launch intent as well would open a second screen.
        boolean isTopActivityOutside = topActivityIsOutofSmartSchool();
        if(!isTopActivityOutside)
        {
            Intent i = context.getPackageManager().getLaunchIntentForPackage( context.getPackageName() );
            context.startActivity(i);
        }
    }
    
    private synchronized boolean topActivityIsOutofSmartSchool()
    {
        boolean mTopActivityStatus = false;
        ActivityManager am = (ActivityManager) mContext.getSystemService(Activity.ACTIVITY_SERVICE);
        // Scans up to 15 running tasks and stops at the first one whose base activity belongs to
        // the app but whose top activity does not; that task is moved to the front along with
        // home, and the method returns true.
        List< ActivityManager.RunningTaskInfo > tasks = am.getRunningTasks( 15 );
        if (tasks != null)
        {
            for( int i = 0; i < tasks.size(); i++ )
            {
                if( tasks.get( i ).baseActivity.getClassName().contains( SMART_SCHOOL_PKG_NAME ) )
                {
                    if(!tasks.get( i ).topActivity.getClassName().contains( SMART_SCHOOL_PKG_NAME ) )
                    {
                        Log.d(TAG, "Top Activity is: " + tasks.get( i ).topActivity.getClassName());
                        am.moveTaskToFront( tasks.get( i ).id, ActivityManager.MOVE_TASK_WITH_HOME );
                        mTopActivityStatus = true;
                        break;
                    }
                }
            }
        }
        return mTopActivityStatus;
    }
    
    public void openFullLessonMode(Context context, boolean extraToPut)
    {
        Intent intent = new Intent(context, LessonMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Only when extraToPut is true does LessonMainActivity receive isEndLesson=true;
        // SINGLE_TOP reuses an existing top instance instead of stacking a new one.
        if(extraToPut)
            intent.putExtra(ISENDLESSON, true );
        context.startActivity(intent);
    }
    
    public void openFullModeTeacherLauncher(Context context)
    {
        Intent intent = new Intent(context, TeacherLauncherActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("isSignOutFromLessonToolbar", true);
        context.startActivity(intent);
    }
    
    public void openFullModeTeacherCourse(Context context)
    {
        
        Intent intent = new Intent( mContext, TeacherCourseActivity.class );
        intent.putExtra("isSignOutFromLessonToolbar", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mContext.startActivity( intent );
    }
    
    /**
     * This stop has no locale-change extra, so unless restartService was left true by an earlier
     * locale start, onDestroy clears the saved panel position.
     */
    public void stopService(Context context)
    {
        Intent service = new Intent(context, MiniModeService.class);
        context.stopService(service);
        mSmartController = null;
    }
    
    public void hidePanel()
    {
        MiniModeService.getInstance().hidePanel();
    }
    
    public void showPanel()
    {
        MiniModeService.getInstance().showPanel();
    }
    
}
