/*
 * Application entry point that sets up the crash logger when its shared context is still unset. It
 * then registers a LifecycleHandler so that every activity in this process reports its lifecycle
 * events to it.
 */
package com.sec.android.app.b2b.edu.smartschool;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.b2b.crm.crashlogger.CRMCrashLogger;
import com.sec.android.b2b.crm.crashlogger.acrareporter.ReportingInteractionMode;
import com.sec.android.b2b.crm.crashlogger.acrareporter.annotation.ReportsCrashes;

/**
 * Crash reports are handled in dialog mode, so the user sees a prompt built from the listed string
 * resources before a report is sent.
 */
@ReportsCrashes(formKey = "", mode = ReportingInteractionMode.DIALOG, resDialogCommentPrompt = R.string.crash_dialog_comment_prompt, resDialogText = R.string.crash_dialog_text, resNo = R.string.acra_dialog_disagree, resYes = R.string.acra_dialog_agree)
public class LMS extends Application {

	private Context mContext;

	@Override
	public void onCreate() {
        // Initialise the crash logger only once
        if(CRMCrashLogger.mContext==null)
        {
            CRMCrashLogger.init(this);

            Log.d("CRM","CRMCrashLogger.init happening in LMS");
        }

        super.onCreate();
        mContext = this;
        // mContext is assigned before the handler is built because the handler keeps it to send
        // broadcasts and to query the activity manager.
        registerActivityLifecycleCallbacks(new LifecycleHandler(mContext));

	}

}
