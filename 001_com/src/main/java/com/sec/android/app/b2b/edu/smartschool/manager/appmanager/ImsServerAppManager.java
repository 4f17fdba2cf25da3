/*
 * Builds the server-side feature handlers, including a teacher quiz/poll manager, and registers
 * each with the shared core server manager, along with a start and end command number from Cmd.
 * This mirrors the client manager, using the same Cmd ranges. One process-wide instance is created
 * lazily, and its constructor performs every registration. destroyInstnace unregisters the
 * handlers and drops the instance so a later getInstance starts over. Typed getters expose each
 * handler by casting the stored reference.
 */
package com.sec.android.app.b2b.edu.smartschool.manager.appmanager;

import android.content.Context;

import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.server.IServerCoreApplication;
import com.sec.android.app.b2b.edu.smartschool.manager.appmanager.impl.IServerAllShareInteractionMgr;
import com.sec.android.app.b2b.edu.smartschool.manager.appmanager.impl.IServerMessageMgr;
import com.sec.android.app.b2b.edu.smartschool.manager.appmanager.impl.IServerQuizPollManager;
import com.sec.android.app.b2b.edu.smartschool.manager.appmanager.impl.IServerSAInteractionMgr;
import com.sec.android.app.b2b.edu.smartschool.manager.appmanager.impl.ImsCommonManagerData.Cmd;
import com.sec.android.app.b2b.edu.smartschool.manager.appmanager.impl.ServerAllShareInteractionMgr;
import com.sec.android.app.b2b.edu.smartschool.manager.appmanager.impl.ServerMessageMgr;
import com.sec.android.app.b2b.edu.smartschool.manager.appmanager.impl.ServerSAInteractionMgr;
import com.sec.android.app.b2b.edu.smartschool.manager.appmanager.impl.TeacherQuizPollManager;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonManager;
import com.sec.android.app.imsutils.MLog;

public class ImsServerAppManager {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    private static volatile ImsServerAppManager mInstance = null;
    private ImsCoreServerMgr mServerMgr;
    private LessonManager mLessonManager;
    private Context mContext;
    /**
     * Held as the core-application type accepted by ImsCoreServerMgr. Each getter casts back to
     * the feature interface that the assigned concrete class implements.
     */
    private IServerCoreApplication mIServerMessageMgr;
    private IServerCoreApplication mIServerQuizPollMgr;
    private IServerCoreApplication mIServerSAInteractionMgr;
    private IServerCoreApplication mIServerAllShareInteractionMgr;

    /**
     * The SA handler is built and registered only when the lesson is in class mode at this moment.
     * Otherwise its field remains null.
     */
    private ImsServerAppManager(Context context) {
        mContext = context;
        mLessonManager = LessonManager.getInstance(mContext);
        mServerMgr = ImsCoreServerMgr.getInstance(mContext);
        makeServerMessageApplicationMgr();
        makeServerQuizPollApplicationMgr();
        if(mLessonManager.getLessonInfo().isClassMode()) {
            makeServerSAInteractionMgr();
        }
        makeServerAllShareInteractionMgr();
    }

    /**
     * The lock is taken only while no instance exists. Once one exists, the context argument is
     * ignored.
     */
    public static ImsServerAppManager getInstance(Context context) {
        if(mInstance == null) {
            synchronized (ImsServerAppManager.class) {
                if(mInstance == null) {
                    mInstance = new ImsServerAppManager(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * Does nothing if the instance is already cleared. Otherwise it deletes each registered
     * handler from the core server manager.
     */
    public void destroyInstnace() {
        if(mInstance != null) {
            try {
                // One try covers all deletions: the first exception stops the rest and is logged
                // rather than rethrown.
                mServerMgr.deleteApplication(mIServerMessageMgr);
                mServerMgr.deleteApplication(mIServerQuizPollMgr);
                mServerMgr.deleteApplication(mIServerAllShareInteractionMgr);
                // Class mode is looked up again here, so the SA handler is removed only if the
                // lesson info reports class mode at teardown time.
                if(mLessonManager.getLessonInfo().isClassMode()) {
                    mServerMgr.deleteApplication(mIServerSAInteractionMgr);
                }
            } catch(Exception e) {
                MLog.e(e);
            }
            // Reset regardless of deletion failures, so the next getInstance constructs and
            // registers a new set.
            mInstance = null;
        }
    }

    /**
     * Registers the handler under the Cmd message base/max pair. The other make methods repeat
     * this shape with their own pair.
     */
    private void makeServerMessageApplicationMgr() {
        final int STARTNUM = Cmd.IMS_MESSAGE_BASE;
        final int ENDNUM = Cmd.IMS_MESSAGE_MAX;
        mIServerMessageMgr = new ServerMessageMgr(mContext);
        mServerMgr.addApplication(STARTNUM, ENDNUM, mIServerMessageMgr);
    }

    private void makeServerQuizPollApplicationMgr() {
        final int STARTNUM = Cmd.IMS_QUIZ_POLL_BASE;
        final int ENDNUM = Cmd.IMS_QUIZ_POLL_MAX;
        mIServerQuizPollMgr = new TeacherQuizPollManager(mContext);
        mServerMgr.addApplication(STARTNUM, ENDNUM, mIServerQuizPollMgr);
    }

    private void makeServerSAInteractionMgr() {
        final int STARTNUM = Cmd.IMS_SA_BASE;
        final int ENDNUM = Cmd.IMS_SA_MAX;
        mIServerSAInteractionMgr = new ServerSAInteractionMgr(mContext);
        mServerMgr.addApplication(STARTNUM, ENDNUM, mIServerSAInteractionMgr);
    }

    private void makeServerAllShareInteractionMgr() {
        final int STARTNUM = Cmd.IMS_ALLSHARE_BASE;
        final int ENDNUM = Cmd.IMS_ALLSHARE_MAX;
        mIServerAllShareInteractionMgr = new ServerAllShareInteractionMgr(mContext);
        mServerMgr.addApplication(STARTNUM, ENDNUM, mIServerAllShareInteractionMgr);
    }

    public IServerMessageMgr getServerMessageMgr() {
        return (IServerMessageMgr)mIServerMessageMgr;
    }

    public IServerQuizPollManager getServerQuizPollManager() {
        return (IServerQuizPollManager)mIServerQuizPollMgr;
    }

    /**
     * Null if the instance was created outside class mode.
     */
    public IServerSAInteractionMgr getServerSAInteractionMgr() {
        return (IServerSAInteractionMgr)mIServerSAInteractionMgr;
    }

    public IServerAllShareInteractionMgr getServerAllShareInteractionMgr() {
        return (IServerAllShareInteractionMgr)mIServerAllShareInteractionMgr;
    }
}
