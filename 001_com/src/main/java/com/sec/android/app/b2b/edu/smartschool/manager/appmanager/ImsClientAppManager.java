/*
 * Builds the client-side feature handlers (messaging, quiz/poll, SA interaction and AllShare
 * interaction) and registers each with the shared core client manager, along with a start and end
 * command number taken from Cmd. One process-wide instance is created lazily by getInstance, and
 * its constructor does all of the registration. destroyInstnace removes the handlers from the core
 * manager and clears the instance, so the next getInstance builds and registers a fresh set.
 * Callers reach the handlers through typed getters.
 */
package com.sec.android.app.b2b.edu.smartschool.manager.appmanager;

import android.content.Context;

import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.ImsCoreClientMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.client.IClientCoreApplication;
import com.sec.android.app.b2b.edu.smartschool.manager.appmanager.impl.ClientAllShareInteractionMgr;
import com.sec.android.app.b2b.edu.smartschool.manager.appmanager.impl.ClientMessageMgr;
import com.sec.android.app.b2b.edu.smartschool.manager.appmanager.impl.ClientSAInteractionMgr;
import com.sec.android.app.b2b.edu.smartschool.manager.appmanager.impl.IClientAllShareInteractionMgr;
import com.sec.android.app.b2b.edu.smartschool.manager.appmanager.impl.IClientMessageMgr;
import com.sec.android.app.b2b.edu.smartschool.manager.appmanager.impl.IClientSAInteractionMgr;
import com.sec.android.app.b2b.edu.smartschool.manager.appmanager.impl.ImsCommonManagerData.Cmd;
import com.sec.android.app.b2b.edu.smartschool.manager.appmanager.impl.StudentQuizPollManager;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonManager;
import com.sec.android.app.imsutils.MLog;

public class ImsClientAppManager {
    /**
     * Marked volatile so the unlocked null check in getInstance cannot see a reference to a
     * half-built object.
     */
    private static volatile ImsClientAppManager mInstance = null;
    private ImsCoreClientMgr mClientMgr;
    private LessonManager mLessonManager;
    private Context mContext;
    /**
     * Stored as the generic core-application type, which is what addApplication and
     * deleteApplication take. The getters' casts hold because of the concrete class each make
     * method assigns.
     */
    private IClientCoreApplication mIClientMessageMgr;
    private IClientCoreApplication mIStudentQuizPollMgr;
    private IClientCoreApplication mIClientSAInteractionMgr;
    private IClientCoreApplication mIClientAllShareInteractionMgr;

    /**
     * The class-mode check happens only once, here. Outside class mode the SA handler is never
     * created, so its field stays null.
     */
    private ImsClientAppManager(Context context) {
        mContext = context;
        mLessonManager = LessonManager.getInstance(mContext);
        mClientMgr = ImsCoreClientMgr.getInstance(mContext);
        makeClientMessageApplicationMgr();
        makeClientQuizPollApplicationMgr();
        if(mLessonManager.getLessonInfo().isClassMode()) {
            makeClientSAInteractionMgr();
        }
        makeClientAllShareInteractionMgr();
    }

    /**
     * Only the first call's context is used. Later calls return the existing instance whatever
     * context they pass.
     */
    public static ImsClientAppManager getInstance(Context context) {
        if(mInstance == null) {
            synchronized (ImsClientAppManager.class) {
                if(mInstance == null) {
                    mInstance = new ImsClientAppManager(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * Unregisters with the same core manager used at construction, then forgets the instance. A
     * second call after the instance is cleared does nothing.
     */
    public void destroyInstnace() {
        if(mInstance != null) {
            try {
                // All deletions share one try, so an exception skips the deletions after it. The
                // error is only logged.
                mClientMgr.deleteApplication(mIClientMessageMgr);
                mClientMgr.deleteApplication(mIStudentQuizPollMgr);
                mClientMgr.deleteApplication(mIClientAllShareInteractionMgr);
                // Class mode is read again here rather than remembered from construction. The SA
                // handler is deleted only if the lesson info still reports class mode.
                if(mLessonManager.getLessonInfo().isClassMode()) {
                    mClientMgr.deleteApplication(mIClientSAInteractionMgr);
                }
            } catch(Exception e) {
                MLog.e(e);
            }
            // Cleared even when a deletion threw, so getInstance will build and register new
            // handlers.
            mInstance = null;
        }
    }

    /**
     * Each make method follows the same pattern: pick the Cmd base/max pair, create the handler,
     * and register it with that pair.
     */
    private void makeClientMessageApplicationMgr() {
        final int STARTNUM = Cmd.IMS_MESSAGE_BASE;
        final int ENDNUM = Cmd.IMS_MESSAGE_MAX;
        mIClientMessageMgr = new ClientMessageMgr(mContext);
        mClientMgr.addApplication(STARTNUM, ENDNUM, mIClientMessageMgr);
    }

    private void makeClientQuizPollApplicationMgr() {
        final int STARTNUM = Cmd.IMS_QUIZ_POLL_BASE;
        final int ENDNUM = Cmd.IMS_QUIZ_POLL_MAX;
        mIStudentQuizPollMgr = new StudentQuizPollManager(mContext);
        mClientMgr.addApplication(STARTNUM, ENDNUM, mIStudentQuizPollMgr);
    }

    private void makeClientSAInteractionMgr() {
        final int STARTNUM = Cmd.IMS_SA_BASE;
        final int ENDNUM = Cmd.IMS_SA_MAX;
        mIClientSAInteractionMgr = new ClientSAInteractionMgr(mContext);
        mClientMgr.addApplication(STARTNUM, ENDNUM, mIClientSAInteractionMgr);
    }

    private void makeClientAllShareInteractionMgr() {
        final int STARTNUM = Cmd.IMS_ALLSHARE_BASE;
        final int ENDNUM = Cmd.IMS_ALLSHARE_MAX;
        mIClientAllShareInteractionMgr = new ClientAllShareInteractionMgr(mContext);
        mClientMgr.addApplication(STARTNUM, ENDNUM, mIClientAllShareInteractionMgr);
    }

    public IClientMessageMgr getClientMessageMgr() {
        return (IClientMessageMgr)mIClientMessageMgr;
    }

    /**
     * Returns null when the instance was built outside class mode.
     */
    public IClientSAInteractionMgr getClientSAInteractionMgr() {
        return (IClientSAInteractionMgr)mIClientSAInteractionMgr;
    }

    public IClientAllShareInteractionMgr getClientAllShareInteractionMgr() {
        return (IClientAllShareInteractionMgr)mIClientAllShareInteractionMgr;
    }
}
