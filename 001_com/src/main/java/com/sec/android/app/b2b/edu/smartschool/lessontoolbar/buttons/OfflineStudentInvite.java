/*
 * A lesson-toolbar button that asks the server manager to invite students who are offline, then
 * shows a confirmation toast. It keeps no selected or open state, and the toast does not depend on
 * the request's result. One shared instance comes from getInstance and is cleared by
 * destroyInstance.
 */
package com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;

public class OfflineStudentInvite extends ButtonInfo {

  private static OfflineStudentInvite mOfflineStudentInvite;
  private ImsCoreServerMgr  mCoreServerMgr = null;
  
  public OfflineStudentInvite(Context context) {
    super(context, "7", context.getResources()
                    .getString(R.string.sc_offline_student_invite), R.drawable.mini_mode_icon_21, Boolean.TRUE, SControllerMode.OFFLINESTUDENTINVITE);
    mUnSelectedImage = R.drawable.mini_mode_icon_21;
    mPosition = 7;
    mGridPosition = 10;
    
    mButtonId = super.toString();
    
    // This reads the base class's mContext after super(...) returns, not the constructor
    // parameter.
    mCoreServerMgr = ImsCoreServerMgr.getInstance(mContext);
  }

  public static OfflineStudentInvite getInstance(Context context) {
    if (mOfflineStudentInvite == null)
      mOfflineStudentInvite = new OfflineStudentInvite(context);
    return mOfflineStudentInvite;
  }

  public void destroyInstance() {
    mOfflineStudentInvite = null;
  }

  @Override
  public void onClick(Context context, View view) {
    // No online count is checked and no result is read, so the same toast follows every click.
    mCoreServerMgr.requestInviteOfflineStudent();
    
    ImsToast.show(mContext, R.string.sc_offline_student_invite_popup, Toast.LENGTH_SHORT);
  }

  @Override
  public void recycleOperation() {

  }

}
