/*
 * Hosts the send-contents dialog as a full activity and turns the user's chosen files and
 * destinations into a file-share request. onCreate checks the server manager and the window,
 * refuses to run while H.264 screen sharing is active, registers a receiver for the stop action
 * and one for system-dialog closes, then builds and shows the dialog. Back, the action-bar home
 * item, the stop broadcast, a home-key press and dialog dismissal each broadcast the
 * CLOSE_FILESHARING_DONE action and then finish the activity. The dialog's requestUpdate callback
 * registers each selected file as course content and hands the content and destination lists to
 * ImsCoreServerMgr.fileShare.
 */
package com.sec.android.app.b2b.edu.smartschool.lessontoolbar.filesharing;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.util.ContentsUtils;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FSConstants;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FSObjContentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.FileUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsContentInfo;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.ButtonInfo;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.LayoutManager;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.LifecycleHandler;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonManager;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.interfaces.IDialogDismissRequestListener;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.app.imsutils.MLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FileSharing extends Activity {

        private final String TAG = FileSharing.class.getSimpleName();
        private Context mContext = null;
        /**
         * Dialog width used in landscape; this and the two portrait sizes are computed once, at
         * class load, through LayoutManager.getPixel.
         */
        private static final int ACTIVITY_WIDTH = LayoutManager.getPixel(802);
        
        private static final int ACTIVITY_WIDTH_POTRAIT = LayoutManager.getPixel(800); 
        private static final int ACTIVITY_HEIGHT_POTRAIT = LayoutManager.getPixel(1232);
        
        /**
         * Both receivers are created only on the normal onCreate path, so they stay null after the
         * early returns and the H.264 exit; onDestroy checks for null before unregistering.
         */
        private BroadcastReceiver mCloseActivityReceiver = null;
        private BroadcastReceiver mCloseSystemDialogsReceiver = null;
        /**
         * Shared by both registrations; registerHomeKeyPress overwrites it after the stop receiver
         * has already been registered with the earlier filter.
         */
        private IntentFilter filter;

        /**
         * The dialog currently shown; it is set to null in the dismiss listener and after the
         * explicit dismissals on back and home.
         */
        protected SCSendContentDialog mSCDialog = null;
        /**
         * Singleton obtained in onCreate; requestUpdate uses it for the course content lookup, the
         * content sync and the share request.
         */
        private ImsCoreServerMgr mCoreServerMgr = null;
        
        private Window mWindow;
        
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            MLog.d("Activity " + TAG + " Lifecycle onCreate()");

            mContext = this;
            
            mCoreServerMgr = ImsCoreServerMgr.getInstance(this);
            // A null manager ends onCreate before any receiver is registered or the dialog is
            // built.
            if (mCoreServerMgr == null) {
            	MLog.e(TAG, "mCoreServerMgr is null");
                return;
            }
            
            // reSizeActivityWindow only stores getWindow() in mWindow and reports whether it was
            // non-null; a null window finishes at once.
            if (!reSizeActivityWindow()) {
            	MLog.e(TAG + "Window  should not be null");
                
                finish();
                
                return;
            }
            
            // While H.264 screen sharing is on, file sharing is refused: a toast is shown,
            // listeners are told sharing is closed, and the activity finishes without registering
            // receivers or building the dialog.
            if (ButtonInfo.isH264ScreenShareMode()) {
            	ImsToast.show(mContext, R.string.i_cannot_screenshare, Toast.LENGTH_SHORT);
            	closeFilesSharingDone(mContext);
            	finish();
            } else {
	            // Register broadcast receiver
	            mCloseActivityReceiver   = new CloseActivityReceiver();
	            // Action sent by other components to close this screen; CloseActivityReceiver
	            // compares against the same string.
	            filter = new IntentFilter("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_FILESHARING_ACTIVITY");
	            registerReceiver(mCloseActivityReceiver,   filter);
	            
	            registerHomeKeyPress();
	            
	            // Builds, sizes and shows the dialog; on the normal path, the dismiss listener it
	            // installs is what finishes the activity.
	            createSendContent();
            }
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            MLog.d("Activity " + TAG + " Lifecycle onDestroy()");
            
            // Unregistering a receiver that was never registered throws IllegalArgumentException,
            // so the null check covers the exits where onCreate stopped early.
            if (mCloseActivityReceiver != null) {
                unregisterReceiver(mCloseActivityReceiver);
                mCloseActivityReceiver = null;
            }
            unRegisterHomeKeyPress();
        }

        @Override
        protected void onResume() {
            super.onResume();
     
            MLog.d("Activity " + TAG + " Lifecycle onResume()");
        }

        @Override
        protected void onPause() {
            super.onPause();

            MLog.d("Activity " + TAG + " Lifecycle onPause()");
        }
        
        @Override
        public boolean onOptionsItemSelected(MenuItem item) {            
            switch (item.getItemId()) {
            // Action-bar up/home button: the same shutdown as the back key.
            case android.R.id.home: 
                MLog.d("Activity " + TAG + " Lifecycle onOptionsItemSelected() - home key pressed");
                closeFilesSharingDone(this);
                // Dismissing here also runs the dismiss listener from createSendContent, which
                // broadcasts and calls finish() again; the field is nulled right away so later
                // code does not reach the dismissed dialog.
                if (mSCDialog != null) {
                    mSCDialog.dismiss();
                    mSCDialog = null;
                }
                finish();
                // Replaces the default exit animation with a fade; it follows finish() so that it
                // applies to this exit.
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            default:
                break;
            }
            return super.onOptionsItemSelected(item);
        }
        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            boolean b_return;
            // Back is consumed by returning true, so the default back handling does not run; every
            // other key goes to the superclass.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                MLog.d("Activity " + TAG + " Lifecycle onKeyDown() - back key pressed");
                closeFilesSharingDone(this);
                if (mSCDialog != null) {
                    mSCDialog.dismiss();
                    mSCDialog = null;
                }
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                b_return = true;
            } else {
                b_return = super.onKeyDown(keyCode, event);
            }
            return b_return;
        }

        /**
         * Stores the activity window in mWindow and returns false only when getWindow() gives
         * null, which makes onCreate finish.
         */
        private boolean reSizeActivityWindow(){
        	mWindow = getWindow();
			if (mWindow == null) {
				return false;
			}
			return true;
        }
        
        /**
         * Closes the screen when the STOP_FILESHARING_ACTIVITY broadcast arrives; null intents and
         * any other action are ignored.
         */
        private class CloseActivityReceiver extends BroadcastReceiver {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    String action = intent.getAction();

                    if ("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_FILESHARING_ACTIVITY".equals(action)) {
                        closeFilesSharingDone(context);
                        finish();
                    }
                }
            }
        }
        
        /**
         * Listens for ACTION_CLOSE_SYSTEM_DIALOGS, which the system sends with a "reason" extra,
         * so that pressing the home key can close this screen.
         */
        private void registerHomeKeyPress(){
        	mCloseSystemDialogsReceiver = new CloseSystemDialogsIntentReceiver();

             filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
             
             registerReceiver(mCloseSystemDialogsReceiver, filter);
        }
        
        private void unRegisterHomeKeyPress() {
        	if(mCloseSystemDialogsReceiver != null){
        		unregisterReceiver(mCloseSystemDialogsReceiver);
        		mCloseSystemDialogsReceiver = null;
        	}
        }
		/**
		 * Only the reason "homekey" closes the screen; any other reason is logged and ignored, and
		 * a missing extra is ignored silently.
		 */
		private class CloseSystemDialogsIntentReceiver extends BroadcastReceiver{
			@Override
			public void onReceive(Context context, Intent intent) {

				if(intent != null){
					final String reason = intent.getStringExtra("reason");

					if(reason != null){
						MLog.e("CloseSystemDialogIntentReceiver onReceive" , reason);
						// Respond to home key pressed action
						if("homekey".equals(reason)){
							closeFilesSharingDone(context);
							finish();
						}
					}
				}
			}
		}
        
        /**
         * Tells other components that file sharing has closed by broadcasting
         * CLOSE_FILESHARING_DONE, with no extras, through the given context; exits that dismiss
         * the dialog can send it twice, because the dismiss listener broadcasts too.
         */
        private void closeFilesSharingDone(Context ctx) {
        	Intent closeFileSharingIntent = new Intent();
        	closeFileSharingIntent.setAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.CLOSE_FILESHARING_DONE");
        	ctx.sendBroadcast(closeFileSharingIntent);
        }

        /**
         * Static entry point. FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it, and
         * FLAG_ACTIVITY_SINGLE_TOP reuses an instance already on top instead of stacking another;
         * a failure to start is only logged.
         */
        public static void startFileSharingActivity(Context context) {
            try {
                Intent intent = new Intent();
                intent.setClassName(context, FileSharing.class.getName());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
            } catch (Exception e) {
                MLog.e(e);
            }
        }
        
        private void createSendContent() {
            MLog.d("Activity " + TAG + " Lifecycle createSendContent()");
            mSCDialog = new SCSendContentDialog(this, null, new IDialogDismissRequestListener() {
                @Override
                public void requestDismiss() {
                    mSCDialog.dismiss();
                    closeFilesSharingDone(mContext);
                    finish();
                }
                
                @Override
                public void requestUpdate(String... value) {
                    JSONArray contentArray, dstArray;
                    JSONObject contentInfo;
                    
                    try {
                        // Describes the transfer; FSConstants.IS_USE_SRM chooses between SRM and
                        // FTP, and a null result is handled like an empty selection.
                        contentInfo = FSObjContentInfo.makeJsonObject(3, "IMSCONTENT", (FSConstants.IS_USE_SRM ? FSConstants.TYPE_SEND.SRM : FSConstants.TYPE_SEND.FTP), null);
                        contentArray = new JSONArray(value[0]);
                        dstArray = new JSONArray(value[1]);
                        
                        // Empty content, or a null contentInfo, shows the select-a-file warning;
                        // content with no destinations shows the no-online-student toast; files
                        // are sent only when both arrays are non-empty.
                        if (contentArray.length() != 0 && contentInfo != null) {
                            if (dstArray.length() != 0) {
                                ImsContentInfo local = null;
                                List<ImsContentInfo> contentList = new ArrayList<ImsContentInfo>();
                                JSONArray tmpArray = new JSONArray();
                                int n = contentArray.length();
                                // For each selected file, the course's existing entry for its
                                // absolute path is reused, or else a new entry is built with a
                                // fresh local content ID and the file size.
                                for (int i = 0; i < n; ++i) {
                                    File fileInfo = new File(contentArray.getJSONObject(i).getString(FSConstants.JSON_TAG_SRC_FILE));
                                    String filePath = fileInfo.getAbsolutePath();
                                    String fileName = fileInfo.getName();
                                    
                                    tmpArray.put(filePath);

                                    // Reset on every pass, so that a previous file's entry is
                                    // never reused when course info is missing.
                                    local = null;
                                    if (mCoreServerMgr.getServerCourseInfo() != null) {
                                        local = mCoreServerMgr.getServerCourseInfo().getContentInfoByFile(filePath);
                                    }
                                    
                                    if (local == null) {
                                        String LocalContentsID = ContentsUtils.getLocalContentId();
                                        local = new ImsContentInfo(
                                                                    LocalContentsID,
                                                                    fileName, 
                                                                    filePath,
                                                                    FileUtil.getFileSize(filePath), 
                                                                    true, 1);
                                        
                                        // Only a teacher with course info present adds the new
                                        // entry to the server course; otherwise it is used just
                                        // for this request.
                                        if (LessonManager.getInstance(mContext).isTeacher() && 
                                                mCoreServerMgr.getServerCourseInfo() != null) {
                                            mCoreServerMgr.getServerCourseInfo().addContentInfo(local);
                                        }
                                    }
                                    
                                    // Entries join contentList only while the course left view
                                    // exists; without it the sync list stays empty, but fileShare
                                    // still receives every selected file in contentArray.
                                    if (LifecycleHandler.getCourseLeftView() != null) {
                                        LifecycleHandler.getCourseLeftView().setUpdateContentInfo(local);
                                        contentList.add(local);
                                    }
                                }

                                // Syncs the content entries first, then shares the content array
                                // with each destination; receivers store files under
                                // CONTENTS_RECEIVED_DIR_PATH.
                                mCoreServerMgr.requestAddContentsSync(contentList);
                                mCoreServerMgr.fileShare(
                                                    contentArray,
                                                    dstArray,
                                                    ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_RECEIVED_DIR_PATH,
                                                    contentInfo);

                                // Dismissing after a send fires the dismiss listener, which
                                // finishes the activity; the toast branches leave the dialog open
                                // so the user can try again.
                                mSCDialog.dismiss();
                            } else {
                                ImsToast.show(mContext, R.string.sc_no_online_student, Toast.LENGTH_SHORT);
                            }
                        } else {
                            ImsToast.show(mContext, R.string.i_send_contents_file_toast_wanring, Toast.LENGTH_SHORT);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            // Sizing runs before show, so the chosen size is set before the window first appears.
            adjustViewForController(mSCDialog);
            // Common exit path: any dismissal broadcasts the close, finishes the activity and
            // drops the dialog reference.
            mSCDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    closeFilesSharingDone(mContext);
                    finish();
                    mSCDialog = null;
                }
            });
            showFileSharingDialog(mSCDialog);
        }
        
        /**
         * Dims what lies behind to half, sets the dialog window to full height, makes its
         * background transparent so only the dialog layout draws, applies the attributes and shows
         * the dialog.
         */
        private void showFileSharingDialog(Dialog dialog) {
            Window dWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dWindow.getAttributes();
            lp.dimAmount = 0.5f;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            dWindow.setBackgroundDrawable(new ColorDrawable(0));
            dWindow.setAttributes(lp);
            dialog.show();
        }
        
        private void adjustViewForController(Dialog dialog) {
            reSizeDialogWindow(dialog);
        }
        
        /**
         * Portrait sets a fixed width and height and raises the content layout's minimum height to
         * the same value; landscape centers the dialog horizontally at ACTIVITY_WIDTH and leaves
         * the height alone; any other orientation changes nothing. The changes are made on the
         * object returned by getAttributes, which showFileSharingDialog later passes to
         * setAttributes.
         */
        private void reSizeDialogWindow(Dialog scDialog) {
        	Window dWindow = scDialog.getWindow();
            WindowManager.LayoutParams layout = dWindow.getAttributes();
            if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            	layout.width = ACTIVITY_WIDTH_POTRAIT;
            	layout.height = ACTIVITY_HEIGHT_POTRAIT;
            	scDialog.findViewById(R.id.sc_fileshare_layout).setMinimumHeight(ACTIVITY_HEIGHT_POTRAIT);
            }else if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            	layout.gravity = Gravity.CENTER_HORIZONTAL;
				layout.width = ACTIVITY_WIDTH;
			}
        }
    }
