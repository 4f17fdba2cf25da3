/*
 * Hosts the lesson-toolbar monitoring fragment as a full activity. onCreate adds the fragment to
 * the holder view and starts thumbnail sharing through the server manager if it is not already
 * enabled. It also registers two receivers, one for a stop-monitoring action and one for
 * system-dialog closes caused by the home key. The back key, the home option, the home key and the
 * stop broadcast each send the monitoring-done broadcast before finishing. Thumbnail sharing
 * follows window focus. Receivers registered in onCreate are unregistered in onDestroy.
 */
package com.sec.android.app.b2b.edu.smartschool.lessontoolbar.monitoring;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.Window;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IServerThumbnailShareMgr;
import com.sec.android.app.imsutils.MLog;

public class Monitoring extends Activity
{
    private final String TAG = Monitoring.class.getSimpleName();
    /**
     * Tag under which the fragment is added to, and replaced in, the fragment manager.
     */
    private static final String TEACHERSTUDENTFRAGMENT = "teacherstudentfragment";
    /**
     * A transaction is started afresh in onCreate and in onConfigurationChanged; each one is
     * usable only until its commit.
     */
    private FragmentTransaction mFragmentTransaction = null;
    private LessonToolbarMonitorFragment mTeacherStudentsFragment = null;
    private IServerThumbnailShareMgr mThumbnailShareMgr;
    private BroadcastReceiver mCloseActivityReceiver = null;
    /**
     * Shared by both receiver registrations and overwritten by registerHomeKeyPress; it matters
     * only at the moment of registering.
     */
    private IntentFilter filter;
    private BroadcastReceiver mCloseSystemDialogsReceiver = null;
    /**
     * Compared against the "reason" extra of ACTION_CLOSE_SYSTEM_DIALOGS to tell a home key press
     * from other dialog closes.
     */
    private final String HOME_KEY = "homekey";

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        // On a configuration change, a new fragment replaces the one in the holder; it is
        // committed after setContentView, so when it runs the holder comes from the freshly set
        // layout.
        mFragmentTransaction = getFragmentManager().beginTransaction();
        mTeacherStudentsFragment = new LessonToolbarMonitorFragment(this);
        mFragmentTransaction.replace(R.id.sc_monitoring_holder, mTeacherStudentsFragment,
                TEACHERSTUDENTFRAGMENT);

        setContentView(R.layout.ims_class_monitor_activity);
        setFinishOnTouchOutside(false);
        mFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
        mFragmentTransaction.addToBackStack(null);
        mFragmentTransaction.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        MLog.d("Activity " + TAG + " Lifecycle onCreate()");
        mFragmentTransaction = getFragmentManager().beginTransaction();
        // The fragment receives the launch intent's extras as arguments, and retaining the
        // instance keeps it through activity recreation.
        mTeacherStudentsFragment = new LessonToolbarMonitorFragment(this);
        mTeacherStudentsFragment.setArguments(getIntent().getExtras());
        mFragmentTransaction.add(R.id.sc_monitoring_holder, mTeacherStudentsFragment,
                TEACHERSTUDENTFRAGMENT);
        mTeacherStudentsFragment.setRetainInstance(true);
        // requestWindowFeature has to run before any setContentView, which is why it comes ahead
        // of the layout call below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // check if intent is valid
        Intent intent = getIntent();
        // With no intent the activity finishes without committing the transaction or registering
        // receivers, so the null checks in onDestroy skip unregistering.
        if (intent == null)
        {
            finish();
        }
        else
        {
            setContentView(R.layout.ims_class_monitor_activity);
            setFinishOnTouchOutside(false);
            mFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
            mFragmentTransaction.addToBackStack(null);
            mFragmentTransaction.commit();
            mThumbnailShareMgr = ImsCoreServerMgr.getInstance(getApplicationContext())
                    .getThumbnailShareMgr();

            // Sharing is started only when a manager exists and reports it is not yet enabled.
            if (null != mThumbnailShareMgr && !mThumbnailShareMgr.isThumbnailEnabled())
            {
                mThumbnailShareMgr.startThumbnail();
            }

            // Register receiver that closes this activity on request
            mCloseActivityReceiver = new CloseActivityReceiver();
            // The filter matches only the stop-monitoring action; the receiver checks the action
            // again before acting.
            filter = new IntentFilter("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_MONITORING_ACTIVITY");
            registerReceiver(mCloseActivityReceiver, filter);

            registerHomeKeyPress();

            setTitle(R.string.i_student_monitoring);
        }

    }

    /**
     * ACTION_CLOSE_SYSTEM_DIALOGS arrives for several causes, so the receiver looks at its reason
     * extra to pick out the home key.
     */
    private void registerHomeKeyPress()
    {
        mCloseSystemDialogsReceiver = new CloseSystemDialogsIntentReceiver();
        filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(mCloseSystemDialogsReceiver, filter);
    }

    /**
     * The null check and the reset to null make a second call do nothing.
     */
    private void unRegisterHomeKeyPress()
    {
        if (null != mCloseSystemDialogsReceiver)
        {
            unregisterReceiver(mCloseSystemDialogsReceiver);
            mCloseSystemDialogsReceiver = null;
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        MLog.d("Activity " + TAG + " Lifecycle onPostCreate()");
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        MLog.d("Activity " + TAG + " Lifecycle onDestroy()");
        // unregister receiver close stop monitoring activity
        if (null != mCloseActivityReceiver)
        {
            // Pairs with the registration in onCreate; it is skipped when onCreate finished early
            // on a null intent.
            unregisterReceiver(mCloseActivityReceiver);
            mCloseActivityReceiver = null;
        }

        // unregister home key
        unRegisterHomeKeyPress();

    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MLog.d("Activity " + TAG + " Lifecycle onPause()");
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MLog.d("Activity " + TAG + " Lifecycle onResume()");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        // Gaining focus starts thumbnail sharing and losing it stops it; nothing happens while the
        // manager is null.
        if (null != mThumbnailShareMgr && hasFocus)
        {
            mThumbnailShareMgr.startThumbnail();
        }
        else if (null != mThumbnailShareMgr)
        {
            mThumbnailShareMgr.stopThumbnail();
        }

        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onPostResume()
    {
        super.onPostResume();
        MLog.d("Activity " + TAG + " Lifecycle onPostResume()");

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
            {
                case android.R.id.home:
                    MLog.d("Activity " + TAG + " Lifecycle onOptionsItemSelected() - home key pressed");
                    // The home/up option notifies listeners, finishes with a fade, and still
                    // returns the superclass result.
                    closeMonitoringDone(this);
                    finish();
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;

                default:
                    break;
            }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent kv)
    {
        // The back key is consumed by returning true without calling super; all other keys go to
        // the default handling.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            MLog.d("Activity " + TAG + " Lifecycle onKeyDown() - back key pressed");
            closeMonitoringDone(this);
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        else
        {
            result = super.onKeyDown(keyCode, kv);
        }
        return result;
    }

    /**
     * Static launcher: NEW_TASK lets any context start it, and SINGLE_TOP reuses an instance
     * already on top instead of stacking a second one.
     */
    public static void startMonitoringActivity(Context context)
    {
        Intent intent = new Intent();
        intent.setClassName(context, Monitoring.class.getName());
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Sends the same done action as the fragment's close controls, through whichever context is
     * passed in.
     */
    private void closeMonitoringDone(Context ctx)
    {
        Intent closeMonitoringIntent = new Intent();
        closeMonitoringIntent.setAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.CLOSE_MONITORING_DONE");
        ctx.sendBroadcast(closeMonitoringIntent);
    }

    private class CloseActivityReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (null != intent)
            {
                String action = intent.getAction();
                if ("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_MONITORING_ACTIVITY".equals(action))
                {
                    // Listeners are notified before the activity finishes, just as on the other
                    // exit paths.
                    closeMonitoringDone(context);
                    finish();
                }
            }
        }
    }

    private class CloseSystemDialogsIntentReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (null != intent)
            {
                // Without a reason extra nothing happens; every reason is logged at error level,
                // and only "homekey" closes the activity.
                String reason = intent.getStringExtra("reason");

                if (null != reason)
                {

                    Log.e("CloseSystemDialogIntentReceiver onReceive", reason);

                    if (HOME_KEY.equals(reason))
                    {
                        closeMonitoringDone(context);
                        finish();
                    }
                }
            }
        }
    }
}
