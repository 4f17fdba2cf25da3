/*
 * Drives the toolbar button for quiz and poll: it brings the app forward when a quiz activity is
 * already running and otherwise opens the quiz and poll preview screen. It keeps no open state or
 * receiver, skips the base onClick(view) check and logs every click.
 */
package com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.LifecycleHandler;
import com.sec.android.app.b2b.edu.smartschool.quiz.activity.ImsTeacherQuizPollPreviewActivity;
import com.sec.android.b2b.crm.eventlogger.Event;
import com.sec.android.b2b.crm.eventlogger.EventLog;

public class QuizPollButton extends ButtonInfo {
 private static QuizPollButton mQuizPoll;

  public QuizPollButton(Context context) {
        super(context, "4", context.getResources().getString(R.string.sc_go_to_quiz_and_poll),
                R.drawable.mini_mode_icon_18, Boolean.valueOf(true), ButtonInfo.SControllerMode.QUIZPOLL);
        mUnSelectedImage = R.drawable.mini_mode_icon_18;
        mPosition = 4;
        mGridPosition = 6;
        mButtonId = super.toString();
    }

  /**
   * Returns one cached button, built with the first call's context, until destroyInstance clears
   * it.
   */
  public static QuizPollButton getInstance(Context context) {
        if (mQuizPoll == null) {
            mQuizPoll = new QuizPollButton(context);
        }
        return mQuizPoll;
    }

  public void destroyInstance() {
        mQuizPoll = null;
    }

  public void onClick(Context context, View view) {
        if (LifecycleHandler.isQuizActivityRunning()) {
            // Relaunches the app's own launch intent rather than opening another preview over the
            // running quiz.
            Intent i = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            context.startActivity(i);
        } else {
            Intent intent = new Intent(context, ImsTeacherQuizPollPreviewActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        }
        EventLog.addEvent(Event.Module.IMS, Event.Events.LT_QUIZ_POLL);
    }

  /**
   * Nothing to undo: the button holds no open state or receiver.
   */
  public void recycleOperation() {
    }
}
