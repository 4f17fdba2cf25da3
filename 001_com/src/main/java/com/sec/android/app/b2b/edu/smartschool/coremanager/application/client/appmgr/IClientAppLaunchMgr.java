/*
 * Lets a caller register an observer for the outcome of an app launch.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr;

public interface IClientAppLaunchMgr {
  void registerAppLaunchObserver(IClientAppLaunchMgr.IAppLaunchObserver listener);

  public interface IAppLaunchObserver {
    /**
     * Receives a success flag and a message describing the launch result.
     */
    void onLaunchResult(boolean isSuccess, String message);
  }
}
