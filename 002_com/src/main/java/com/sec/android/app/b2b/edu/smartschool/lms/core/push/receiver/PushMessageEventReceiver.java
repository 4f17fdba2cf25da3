package com.sec.android.app.b2b.edu.smartschool.lms.core.push.receiver;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.RemoteViews;

import com.sec.android.app.b2b.edu.smartschool.coremanager.component.communication.ExtCommunicationManager;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.communication.ExtCommunicationUDM;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.controller.ims.ImsProxy;
import com.sec.android.app.b2b.edu.smartschool.lms.core.push.wrapper.IMessageNotificationListener;
import com.sec.android.app.b2b.edu.smartschool.lms.core.push.wrapper.PushMessageNotificationInterface;
import com.sec.android.app.b2b.edu.smartschool.lms.core.setting.LMSBasicInfo;

import java.util.ArrayList;

/**
 * Message counter and sender names are static, so they accumulate across instances until a clear
 * action arrives or the message main screen is open.
 */
public class PushMessageEventReceiver implements PushMessageNotificationInterface {

  public static final String INTENT_ACTION_CLEAR_NOTIFICATION = "com.sec.android.app.b2b.edu.smartschool.common.message.PUSH_CLEAR_NOTIFICATION";
  public static final String INTENT_ACTION_RECEIVE_MESSAGE    = "com.sec.android.app.b2b.edu.smartschool.common.message.PUSH_RECEIVE_MESSAGE";
  public static final String INTENT_EXTRA_SENDER              = "sender";
  public static final String INTENT_EXTRA_SENDER_NAME         = "senderName";
  public static final String INTENT_EXTRA_TIME                = "time";
  public static final String INTENT_EXTRA_BODY                = "body";

  public static final int NOTIFY_3 = 4104;
  public String message;
  public String senderName;
  public String sender;
  private String notificationText;
  private String time;

  private Context  mContext            = null;
  private NotificationManager mNotificationMgr = null;
  private Notification        mNotification    = null;

  /**
   * notifyToShowStatusBar uses this without a null check, so it must be set before the first
   * message is shown.
   */
  private static IMessageNotificationListener mListener;
  public static ArrayList<String> senderNameArray = new ArrayList<String>();
  public static int messageCount = 0;


  private void showNotification(String senderName, String message, String time, String sender){
      // While the message screen is open, the counters reset and no notification is posted.
      SharedPreferences pref = mContext.getSharedPreferences("PushConstants",Activity.MODE_MULTI_PROCESS);
      boolean isInMessagemainActivity = pref.getBoolean("inMessageMainActivity", false);
      if(isInMessagemainActivity){
          senderNameArray.clear();
         messageCount = 0;
      
      }else{
        notificationText = "";
      // Names are prepended with a trailing comma, so senders A then B give "B,A,", shown after
      // the count and time.
      if(!senderNameArray.contains(senderName)){
          senderNameArray.add(senderName);

          messageCount ++;
          for(int i=0;i<senderNameArray.size();i++){
            notificationText = senderNameArray.get(i)+",".toString()+notificationText;
          }
          notificationText = (mContext.getResources().getString(R.string.message_new_multiple,messageCount)+"   "+time+"   ").toString()+notificationText;

          // With a single sender, the text is name, time and message body instead of the summary.
          if(senderNameArray.size()==1){
          notificationText = (senderName+"   "+time+"   "+message).toString();
          }

      }else {
        // For a repeat sender the count still rises, but only that sender's name is shown, not the
        // body.
        messageCount ++;
        notificationText = (mContext.getResources().getString(R.string.message_new_multiple,messageCount)+"   "+time+"   "+senderName).toString();
        }

      mNotificationMgr = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
      mNotification = new Notification(R.drawable.stat_notify_chat, mContext.getResources().getString(R.string.app_name), System.currentTimeMillis());
      mNotification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_AUTO_CANCEL | Notification.FLAG_NO_CLEAR;
      
      // Scheme picks the screen. imsmsg is used during a course for messages from the teacher
      // (student side) or from a listed student (teacher side). lmsmsg is used otherwise.
      Intent intent = new Intent(Intent.ACTION_VIEW);
      try {
          if(!ImsProxy.isDuringCourse()) {
              intent.setData(Uri.fromParts("lmsmsg", "0", "lmsmsg"));

          } else {
              if(LMSBasicInfo.isStudent()) {
                    String teacherId = ImsProxy.getTeacherInfo().getLmsId();
                    if(teacherId == null || teacherId.equals(sender)) {
                        intent.setData(Uri.fromParts("imsmsg", "0", "imsmsg"));
                    } else {
                        intent.setData(Uri.fromParts("lmsmsg", "0", "lmsmsg"));
                    }
              } else {
                  ArrayList<String> studentArrayList = ImsProxy.getStudentIdList(mContext);
                  if(studentArrayList != null && studentArrayList.contains(sender)) {
                      intent.setData(Uri.fromParts("imsmsg", "0", "imsmsg"));
                  } else {
                      intent.setData(Uri.fromParts("lmsmsg", "0", "lmsmsg"));
                  }
              }
          }
      } catch (Exception e) {
          e.printStackTrace();
          // Any failure in the course lookup falls back to a new lmsmsg intent.
          intent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("lmsmsg", "0", "lmsmsg"));
      }
      
      intent.putExtra("usertype", LMSBasicInfo.getUserType());
      intent.putExtra("memberid", LMSBasicInfo.getId());
      intent.putExtra("start_tempclass_teachername", LMSBasicInfo.getStartTempClassTeacherName());
      intent.putExtra("start_tempclass_teacherid", LMSBasicInfo.getStartTempClassTeacherId());
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      // FLAG_CANCEL_CURRENT replaces the earlier PendingIntent, so the extras match the latest
      // user info.
      PendingIntent bcastIntent = PendingIntent.getActivity(mContext, NOTIFY_3, intent,
                                        PendingIntent.FLAG_CANCEL_CURRENT);
      String title = mContext.getResources().getString(R.string.app_name);
      RemoteViews content = new RemoteViews(mContext.getPackageName(), R.layout.lms_message_notification);
      content.setTextViewText(R.id.lms_notification_title, title);
      content.setTextViewText(R.id.lms_notification_text, notificationText);
      
      notifyToShowStatusBar();

      mNotification.setLatestEventInfo(mContext, title, notificationText, bcastIntent);
      mNotification.contentView = content;

 
      // The fixed id makes each message replace the previous notification.
      mNotificationMgr.notify(NOTIFY_3, mNotification);

    }
  }
  public void setMessageNotificationListener(IMessageNotificationListener listener) {
      mListener = listener;
  }

  private void notifyToShowStatusBar() {
      mListener.onMessageNotificationShow();
      ExtCommunicationManager.getExtCommunicationManager(mContext).sendMessageToCommunicationService(ExtCommunicationUDM.CMD.REQUEST_SHOW_STATUS_BAR);
  }

  @Override
  public void pushNotificationDisplay(Context context, Intent intent){
    mContext = context;

    if(intent != null){
      String action = intent.getAction();

      if(INTENT_ACTION_RECEIVE_MESSAGE.equals(action)){

        // Each extra overwrites its field only when present, so a missing extra reuses the
        // previous message's value.
        if(intent.getStringExtra(INTENT_EXTRA_SENDER_NAME)!=null){
          senderName = intent.getStringExtra(INTENT_EXTRA_SENDER_NAME);                             
        }
        
        if(intent.getStringExtra(INTENT_EXTRA_SENDER)!=null){
          sender = intent.getStringExtra(INTENT_EXTRA_SENDER);              
        }

        if(intent.getStringExtra(INTENT_EXTRA_BODY)!=null){
          message = intent.getStringExtra(INTENT_EXTRA_BODY);                             
        }

        if(intent.getStringExtra(INTENT_EXTRA_TIME)!=null){
          time = intent.getStringExtra(INTENT_EXTRA_TIME);                              
          }
        showNotification(senderName, message, time, sender);
      } else if(INTENT_ACTION_CLEAR_NOTIFICATION.equals(action)) {
          // Resets the counters only. The posted notification is not cancelled here.
          senderNameArray.clear();
          messageCount = 0;
      }
    }
   }
}
