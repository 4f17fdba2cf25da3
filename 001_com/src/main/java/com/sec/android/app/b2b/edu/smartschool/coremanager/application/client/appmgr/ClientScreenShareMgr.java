/*
 * Runs the client side of screen sharing within the core application lifecycle. onStart gets the
 * ScreenDecoder through getInstance and initializes it, then creates and starts a ScreenShot
 * helper. onStop stops the helper and finalizes the decoder. Between those two calls,
 * getScreenDecoder hands out the decoder, and screenshot captures the screen labelled with the
 * current course name.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr;

import android.content.Context;

import com.sec.android.app.b2b.edu.smartschool.coremanager.application.base.ITeacherStudentStatusChangedListener;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.ImsCoreClientMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.screenshare.IScreenDecoder;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.screenshare.IScreenShotListener;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.screenshare.ScreenDecoder;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.screenshare.ScreenShot;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.client.ClientCoreApplicationBase;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.client.IClientCoreAppMediator;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;

import java.util.List;

import org.json.JSONObject;

public final class ClientScreenShareMgr extends ClientCoreApplicationBase implements IClientScreenShareMgr, ITeacherStudentStatusChangedListener {

   private final String TAG = "ScreenShareMgr";
   private final String RXTAG = "[RX] [ScreenShare]";

   /**
    * Both fields stay null until onStart runs, so before that getScreenDecoder returns null and
    * screenshot throws a NullPointerException.
    */
   private ScreenDecoder         mScreenDecoder         = null;
   private ScreenShot      mScreenShot      = null;

   public ClientScreenShareMgr(Context context, IClientCoreAppMediator mediator) {
      super(context, mediator);
   }

   @Override
   public void registryScreenShareEventCallback(IScreenShareEventCallback eventCallback) {

   }

   @Override
   public void unregistryScreenShareEventCallback(IScreenShareEventCallback eventCallback) {

   }

   @Override
   public void unregistryAllScreenShareEventCallback() {

   }

   @Override
   public IScreenDecoder getScreenDecoder() {
      // Returns the instance obtained in onStart; onStop finalizes it but does not clear this
      // field.
      return mScreenDecoder;
   }

   @Override
   public void screenshot(IScreenShotListener listener) {
      // The course name is read from the client course info of the ImsCoreClientMgr singleton at
      // each call, so every shot uses whatever course is current then; the result goes to the
      // given listener.
      this.mScreenShot.shot(ImsCoreClientMgr.getInstance(this.mContext).getClientCourseInfo().getCourseName(), listener);
   }

   @Override
   public void onStart() {
      // The decoder comes from ScreenDecoder.getInstance rather than a constructor, and it is
      // initialized before the screenshot helper is started.
      this.mScreenDecoder = ScreenDecoder.getInstance(mContext);
      this.mScreenDecoder.initialize();

      this.mScreenShot = new ScreenShot(this.mContext);
      this.mScreenShot.start();
   }

   @Override
   public void onStop() {
      // Each null check lets onStop be called without a prior onStart and still skip the parts
      // that were never created.
      if (this.mScreenShot != null) {
         this.mScreenShot.stop();
      }

      if(mScreenDecoder != null) {
         // Pairs with the initialize() call made in onStart on the same decoder object.
         this.mScreenDecoder.finalize();
      }
   }

   @Override
   public void onUpdate(int command, byte[] data, String senderIP) {
   }

   private void update(int command, JSONObject data, String senderIP) {
   }

   @Override
   public void onStudentOnline(String studentId, String studentIp) {

   }

   @Override
   public void onStudentOffline(String StudentId, String studentIp) {

   }

   @Override
   public void onTeacherOnline(String teacherId, String teacherIP, boolean isMain) {
   }

   @Override
   public void onTeacherOffline(String teacherId, String teacherIP, boolean isMain) {
   }

   @Override
   public void onStarted() {

   }

   @Override
   public void onRemoveStudent(List<ImsStudentInfo> studentList) {

   }

   @Override
   public void registerScreenShareObserver(IClientScreenShareStartupObserver observer) {

   }

   @Override
   public boolean checkSharingInvoker(String ip) {
      return false;
   }

   @Override
   public void destIpReconfigured(String ip, String nodeName) {

   }

   /**
    * Callback shape for full-screen image delivery: one call per received image with its command
    * code and sender IP, plus two end notifications, one of which names the sender.
    */
   public interface IScreenShareEventCallback {
      boolean onFullScreenImage(int command, String senderIP, byte[] data);

      void onFullScreenShareEnd();

      void onFullScreenShareEnd(String senderIP);
   }
}
