/*
 * Runs the server-side screen-share resources: onStart obtains and initializes a ScreenDecoder,
 * then creates and starts a ScreenShot, and onStop stops the ScreenShot and finalizes the decoder.
 * Between those calls, getScreenDecoder hands out the decoder and screenshot passes capture
 * requests to the ScreenShot, tagged with the current course name. Both objects live in instance
 * fields, so onStart must run before screenshot.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr;

import android.content.Context;

import com.sec.android.app.b2b.edu.smartschool.coremanager.application.base.ITeacherStudentStatusChangedListener;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.screenshare.IScreenDecoder;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.screenshare.IScreenShotListener;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.screenshare.ScreenDecoder;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.screenshare.ScreenShot;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.server.IServerCoreAppMediator;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.server.ServerCoreApplicationBase;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.imsutils.MLog;

import java.util.List;

public final class ServerScreenShareMgr extends ServerCoreApplicationBase implements IServerScreenShareMgr,
        ITeacherStudentStatusChangedListener {
    private final String TAG = "ScreenShareMgr";
    private final String RXTAG = "[RX] [ScreenShare]";
    private final String TXTAG = "[TX] [ScreenShare]";
    /**
     * Stays null until onStart, and also stays null if ScreenDecoder.getInstance throws there.
     */
    private ScreenDecoder mScreenDecoder = null;

    public ServerScreenShareMgr(Context context, IServerCoreAppMediator mediator) {
        super(context, mediator);
    }

    /**
     * The status-listener callbacks in this class have empty bodies, so teacher and student status
     * changes leave the decoder and screenshot state unchanged.
     */
    @Override
    public void onStudentOnline(String userName, String ip) {
    }

    @Override
    public void onStudentOffline(String userName, String ip) {
    }

    @Override
    public void onTeacherOnline(String userName, String ip, boolean isMonitoring) {
    }

    @Override
    public void onTeacherOffline(String userName, String ip, boolean isMonitoring) {
    }

    @Override
    public void onRemoveStudent(List<ImsStudentInfo> students) {
    }

    @Override
    public void destIpReconfigured(String ipAddr, String nodeName) {
    }

    @Override
    public void onStart() {
        // A failure in getInstance or initialize is only logged. Startup then goes on, so the
        // ScreenShot below is still created even when the decoder is missing or not initialized.
        try {
            mScreenDecoder = ScreenDecoder.getInstance(mContext);
            mScreenDecoder.initialize();
        } catch (Exception e) {
            MLog.e(e);
        }
        // Runs outside the try block, so once onStart has returned, mScreenShot is non-null.
        mScreenShot = new ScreenShot(mContext);
        mScreenShot.start();
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onUpdate(int dataType, byte[] data, String destSvrIp) {
    }

    @Override
    public void onStop() {
        // Both checks let onStop run safely before onStart, and the decoder check also covers an
        // onStart where getInstance threw.
        if (mScreenShot != null)
            mScreenShot.stop();
        if (mScreenDecoder != null)
            mScreenDecoder.finalize();
    }

    @Override
    public void registryScreenShareEventCallback(IScreenShareEventCallback callback) {
    }

    @Override
    public void unregistryScreenShareEventCallback(IScreenShareEventCallback callback) {
    }

    @Override
    public void unregistryAllScreenShareEventCallback() {
    }

    /**
     * The start, stop and query methods below ignore their arguments and change no state; each
     * always returns the same constant or false.
     */
    @Override
    public int startThumbnailDetail(String ip, int displayID, int delay) {
        return 100000;
    }

    @Override
    public int stopThumbnailDetail(String ip) {
        return 100000;
    }

    @Override
    public boolean isThumbnailDetailEnabled() {
        return false;
    }

    @Override
    public int startPrivateTeaching(String ip, int delay, int quality) {
        return 100000;
    }

    @Override
    public int stopPrivateTeaching(String ip) {
        return 100000;
    }

    @Override
    public boolean isPrivateTeaching() {
        return false;
    }

    @Override
    public int startControlMonitoring(int delay, int quality) {
        return 100000;
    }

    @Override
    public int stopControlMonitoring() {
        return 100000;
    }

    @Override
    public boolean isControlMonitoring() {
        return false;
    }

    @Override
    public int startStudentScreeShare(String ip, int delay, int quality) {
        return 100000;
    }

    @Override
    public int stopStudentScreeShare(String ip) {
        return 100000;
    }

    @Override
    public boolean isRemoteStudentScreenShare(String ip) {
        return false;
    }

    @Override
    public boolean isStudentScreenShare() {
        return false;
    }

    @Override
    public int startTeacherScreenShare(int delay, int quality) {
        return 100000;
    }

    @Override
    public boolean isTeacherScreenShare() {
        return false;
    }

    @Override
    public int stopTeacherScreenShare() {
        return 100000;
    }

    @Override
    public IScreenDecoder getScreenDecoder() {
        // Returns null before onStart, or when getInstance failed there.
        return mScreenDecoder;
    }

    @Override
    public boolean isScreenShared() {
        return false;
    }

    @Override
    public boolean isRemoteScreenShared() {
        return false;
    }

    /**
     * Callback contract for screen-share events; each method receives a peer ip, and the image
     * callbacks also receive the raw byte data.
     */
    public interface IScreenShareEventCallback {
        public void onChangeThumbnail(ImsStudentInfo info);

        public void onStartScreenShare(int reason, String ip);

        public void onStopScreenShare(int reason, String ip);

        public void onThumbnailDetail(int drawnTo, String ip, byte[] data);

        public void onFullScreenImage(int drawnTo, String ip, byte[] data);
    }

    /**
     * Set in onStart, then read by onStop and screenshot.
     */
    private ScreenShot mScreenShot = null;

    @Override
    public void screenshot(IScreenShotListener l) {
        // Reads the course name from the server course info on each call and passes it to shot
        // together with the listener. Called before onStart, mScreenShot is still null and this
        // line throws a NullPointerException.
        mScreenShot.shot(ImsCoreServerMgr.getInstance(mContext).getServerCourseInfo().getCourseName(), l);
    }
}
