/*
 * Acts as the launch screen and decides where the app goes next. If setup is incomplete it hands
 * over to the setup wizard, if a lesson is running it just closes, and if the launch came from the
 * LMS side it goes straight to login. Otherwise three jobs run in order on one daemon thread: each
 * job calls doNextJob when it ends, which moves the next job from the schedule list into the queue
 * the thread waits on. An empty schedule list leads to login, and a failed install ends with a
 * toast.
 */
package com.sec.android.app.b2b.edu.smartschool.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.Process;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.preferences.ImsPreferences;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonManager;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonUDM;
import com.sec.android.app.b2b.edu.smartschool.manager.systemmanager.SystemManager;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.basic.BasicDialog;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.app.b2b.edu.smartschool.wizard.WizardSetupActivity;
import com.sec.android.app.b2b.edu.smartschool.wizard.data.WizardSetupData;
import com.sec.android.app.imsutils.MLog;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class SSMainActivity extends Activity {

    private static final String TAG = "SmartSchoolMainActivity";
    /**
     * Request code checked in onActivityResult; its only effect is a direct call to onResume,
     * which just logs.
     */
    private static final int SHOW_BACK_UP_CTIVITY = 1001;

    /**
     * True on eng builds, where LmsInstallJob picks the ENG variant of the LMS apk.
     */
    private final boolean ENG_MODE = Build.TYPE.equals("eng");
    private Context mContext;
    private Handler mUiHandler;

    private View mMainLayout;
    private TextView mPrepareTextView;
    private TextView mInstallTextView;

    /**
     * mJobScheduleList holds the jobs still to run, in order. mJobQueue receives them one at a
     * time from doNextJob, and the initializer thread blocks on it.
     */
    private BlockingQueue<Runnable> mJobQueue;
    private BlockingQueue<Runnable> mJobScheduleList;

    boolean mIsLocalLibrary = false;
    /**
     * Set from the launch intent or, failing that, from the recent-task check. When true,
     * onPostCreate skips the job chain and opens login directly.
     */
    boolean mIsFromLMS = false;

    private WizardSetupData mWizardSetupData;
    private Thread mJobThread = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Asks the launcher for a shortcut once; the preference check in createShortCut keeps it
        // from repeating.
        createShortCut();
        MLog.i(TAG, " onCreate()");

        mContext = this;
        mUiHandler = new Handler();
        mWizardSetupData = new WizardSetupData(getApplicationContext());

        setContentView(R.layout.ims_main_activity_layout);
        Intent intent = getIntent();

        if (intent != null) {

            mIsLocalLibrary = intent.getBooleanExtra("isLocalLibrary", false);
            mIsFromLMS = intent.getBooleanExtra("fromLmsNotification", false);
        }

        // The intent extra takes priority; the task check is only a fallback when the launch did
        // not say it came from the LMS.
        if (!mIsFromLMS) {
            mIsFromLMS = isLmsActivityRunning();
        }

        SystemManager systemManager = SystemManager.getInstance(mContext);

        systemManager.finalize();

        mMainLayout = findViewById(R.id.ims_ss_main_layout);
        mPrepareTextView = (TextView) findViewById(R.id.ims_main_prepare_message);
        mInstallTextView = (TextView) findViewById(R.id.ims_main_install_message);

        mPrepareTextView.setText(mContext.getResources().getString(R.string.app_init_message));

        // Sends the setup's P4 flag to the extra-info action, which SSImsIntentReceiver copies
        // into the shared ImsCommonUDM flag.
        Intent p4SupportIntent = new Intent(LessonUDM.COMMAND.ACTION_LESSON_EXTRA_INFO);
        p4SupportIntent.putExtra(LessonUDM.COMMAND.PARAM_SUPPORT_P4, mWizardSetupData.isP4Supportable());
        mContext.sendBroadcast(p4SupportIntent);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        mMainLayout.setBackgroundResource(R.drawable.splash_bg_image);

        if (mWizardSetupData.isSettingCompletion()) {

            if (LessonManager.getInstance(mContext).isDuringLesson()) {
                this.finish();
            } else if (mIsFromLMS) {
                luanchLoginActivity();
            } else {
                // The thread is started and the first job queued here; every later job is queued
                // by the one before it, so the jobs never overlap.
                mJobScheduleList = new LinkedBlockingQueue<Runnable>();
                mJobQueue = new LinkedBlockingQueue<Runnable>();
                mJobScheduleList.add(new ProcessInitialJob());
                mJobScheduleList.add(new LmsInstallJob());
                mJobScheduleList.add(new SpenIntialJob());
                startAppInitializer();
                doNextJob();
            }
        } else {
            Intent i = new Intent(this, WizardSetupActivity.class);
            // The local-library flag from the launch intent is passed on to the wizard.
            i.putExtra("isLocalLibrary", mIsLocalLibrary);
            startActivity(i);
            overridePendingTransition(0, 0);
            this.finish();
        }

        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MLog.i(TAG, " onResume()");
    }

    @Override
    protected void onPause() {
        overridePendingTransition(0, 0);
        super.onPause();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        MLog.i("TAG", "requestCode :" + requestCode);
        MLog.i("TAG", "resultCode :" + resultCode);

        switch (requestCode) {
            case SHOW_BACK_UP_CTIVITY:
                onResume();
                break;
        }
    }

    @Override
    public void onBackPressed() {
    }

    /**
     * Returns this package's versionName, or null if the package lookup fails.
     */
    public String getVersionName() {
        String versionName = null;

        try {
            ComponentName comp = new ComponentName(getApplicationContext(), getClass());
            PackageInfo pinfo = getApplicationContext().getPackageManager().getPackageInfo(comp.getPackageName(), 0);
            versionName = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Stand-alone setups open the local sign-in screen with the stored role; other setups start
     * the LMS login action with CallLoginView set. Every path finishes this activity without a
     * transition animation.
     */
    private void luanchLoginActivity() {
        if (mWizardSetupData.isStandAlone()) {
            if (mWizardSetupData.isTeacher()) {
                Intent i = new Intent(this, SSImsSignInActivity.class);
                i.putExtra("isTeacher", true);
                startActivity(i);
                overridePendingTransition(0, 0);
                this.finish();
            } else {
                Intent i = new Intent(this, SSImsSignInActivity.class);
                i.putExtra("isTeacher", false);
                startActivity(i);
                overridePendingTransition(0, 0);
                this.finish();
            }
        } else {
            Intent intentFullVersion = new Intent("com.sec.android.b2b.edu.smartschool.LAUNCH_LMS_LOGIN");
            intentFullVersion.putExtra("CallLoginView", true);
            startActivity(intentFullVersion);
            overridePendingTransition(0, 0);
            this.finish();
        }
    }

    private boolean isLmsActivityRunning() {

        // An LMS task is one whose base activity's package is this package name plus ".lms", for
        // example p becomes p.lms. Only the 15 most recent tasks are checked.
        String lmsPackageName = new StringBuilder(mContext.getPackageName()).append(".lms").toString();
        boolean isRunning = false;

        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(15);

        for (ActivityManager.RunningTaskInfo taskInfo : list) {
            MLog.d(TAG, "Running package = " + taskInfo.baseActivity.getPackageName());
            if (taskInfo.baseActivity.getPackageName().equals(lmsPackageName)) {
                isRunning = true;
                break;
            }
        }

        return isRunning;
    }

    /**
     * Called once from onPostCreate and then by each job as it ends, so jobs run strictly one
     * after another. take() cannot block here because the list was just found non-empty, and the
     * unbounded queue accepts every offer. Any exception still ends initialization through
     * initFailed.
     */
    private void doNextJob() {

        try {

            if (mJobScheduleList.isEmpty()) {
                initDone();
            } else {
                mJobQueue.offer(mJobScheduleList.take());
            }

        } catch (Exception e) {
            initFailed();
        }
    }

    /**
     * Stops the job thread, shows the failure toast and closes this screen, so no later job runs.
     */
    private void initFailed() {
        stopAppInitializer();
        ImsToast.showRunnable(mContext, R.string.app_init_failed, Toast.LENGTH_LONG);
        this.finish();
    }

    private void initDone() {
        stopAppInitializer();
        luanchLoginActivity();
    }

    private void createShortCut() {

        // The ims_shortcut key is written before the broadcast, so the request goes out only once
        // while that preference exists. A null preferences object skips it entirely.
        ImsPreferences imsPref = ImsPreferences.getInstance(this);
        if (imsPref != null && !imsPref.contains("ims_shortcut")) {
            imsPref.setBoolean("ims_shortcut", true);
            showShortCut();
        }
    }

    private void showShortCut() {
        final Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
        shortcutIntent.setClassName(this, this.getClass().getName());
        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        final Intent intent = new Intent();
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
        final Parcelable iconResource = Intent.ShortcutIconResource.fromContext(this, R.drawable.mainmenu_icon_72);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
        // duplicate set to false asks the launcher not to add a second copy. The shortcut itself
        // relaunches this activity as a launcher entry.
        intent.putExtra("duplicate", false);
        intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        sendBroadcast(intent);
    }

    private class ProcessInitialJob implements Runnable {

        @Override
        public void run() {
            ActivityManager manager = (ActivityManager) mContext.getSystemService(ACTIVITY_SERVICE);

            // Matches process names that contain this package plus ":" (its own extra processes)
            // or plus "." (names that extend it, such as the .lms package). The test is contains,
            // not a prefix check. Android only lets killProcess stop processes the caller may
            // kill, such as those sharing its user ID.
            String remoteProcessName = new StringBuilder(mContext.getPackageName()).append(":").toString();
            String lmsProcessName = new StringBuilder(mContext.getPackageName()).append(".").toString();

            try {
                List<ActivityManager.RunningAppProcessInfo> list = manager.getRunningAppProcesses();
                for (ActivityManager.RunningAppProcessInfo process : list) {
                    if (process.processName.contains(remoteProcessName) || process.processName.contains(lmsProcessName)) {
                        MLog.w(" > Found IMS kill process serivce name:" + process.processName + ", pid:" + process.pid);
                        Process.killProcess(process.pid);
                    }
                }
            } catch (Exception e) {
                MLog.e(e);
            }
            // The chain goes on even if listing or killing processes failed.
            doNextJob();
        }
    }

    private class AppInitializer implements Runnable {
        @Override
        public void run() {

            // An InterruptedException from take() ends the loop; any other job error is logged,
            // and the thread then waits for the next job. initDone and initFailed may run inside a
            // job on this same thread. In that case their interrupt only sets the flag, and the
            // next take() throws at once.
            while (true) {
                try {
                    Runnable job = mJobQueue.take();
                    job.run();
                } catch (InterruptedException i) {
                    break;
                } catch (Exception e) {
                    MLog.e(e);
                }
            }
        }
    }

    private class LmsInstallJob implements Runnable {
        @Override
        public void run() {

            // Success and skip continue the chain and failure ends initialization. The start
            // callback updates the install message through mUiHandler because views may only be
            // touched on the main thread.
            String apkName = ENG_MODE ? "VendorLMS_ENG.apk" : "VendorLMS.apk";

            SSPackageInstaller packageInstaller = new SSPackageInstaller(SSMainActivity.this);
            packageInstaller.installPackage(apkName, new SSPackageInstaller.IPackageInstallObserver() {

                @Override
                public void onInstallSuccess() {
                    doNextJob();
                }

                @Override
                public void onInstallFailed() {
                    initFailed();
                }

                @Override
                public void onInstallSkip() {
                    doNextJob();
                }

                @Override
                public void onInstallStarted() {
                    mUiHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            String appName = mContext.getString(R.string.app_name);
                            mInstallTextView.setText(mContext.getString(R.string.app_install_started, appName));
                        }
                    });
                }
            });
        }
    }

    private class SpenIntialJob implements Runnable {
        @Override
        public void run() {

            // Unlike the LMS job, a successful install does not call doNextJob. Instead it shows a
            // dialog whose OK button or cancel only finishes this activity, so login is not opened
            // on that path. Skip reaches initDone, since this is the last scheduled job.
            SSPackageInstaller packageInstaller = new SSPackageInstaller(SSMainActivity.this);
            packageInstaller.installPackage("SPenSdk3.apk", new SSPackageInstaller.IPackageInstallObserver() {

                @Override
                public void onInstallSuccess() {

                    BasicDialog dialog = new BasicDialog(SSMainActivity.this.mContext, R.layout.ims_dialog_monitoring_selection);

                    ((TextView) dialog.findViewById(R.id.dialogText)).setText(R.string.spen_installed);

                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            SSMainActivity.this.finish();
                        }
                    });

                    Button bOK = (Button) dialog.findViewById(R.id.bt_ok);
                    bOK.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SSMainActivity.this.finish();
                        }
                    });

                    Button bCancel = (Button) dialog.findViewById(R.id.bt_cancel);
                    // Only the OK button is offered in this dialog.
                    bCancel.setVisibility(View.GONE);

                    dialog.applyDimBehind(0.7f);
                    dialog.show();
                }

                @Override
                public void onInstallFailed() {
                    initFailed();
                }

                @Override
                public void onInstallSkip() {
                    doNextJob();
                }

                @Override
                public void onInstallStarted() {
                    mUiHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            String appName = mContext.getString(R.string.s_pen);
                            mInstallTextView.setText(mContext.getString(R.string.app_install_started, appName));
                        }
                    });
                }
            });
        }
    }

    /**
     * As a daemon, the thread does not keep the process alive on its own. A failure to start is
     * only logged, and queued jobs then stay unprocessed.
     */
    private void startAppInitializer() {
        try {
            mJobThread = new Thread(new AppInitializer());
            mJobThread.setName("IMS initializer");
            mJobThread.setDaemon(true);
            mJobThread.start();
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * If the thread was never created, the null dereference is caught and logged.
     */
    private void stopAppInitializer() {

        try {
            mJobThread.interrupt();
        } catch (Exception e) {
            MLog.e(e);
        }
    }
}
