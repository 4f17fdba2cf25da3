/*
 * A lesson-toolbar button that opens the note-taking activity. Each click asks ActivityUtils to
 * launch it and shows a failure toast if the launch reports false. The button keeps no open or
 * selected state, so every click behaves the same. One shared instance comes from getInstance and
 * is cleared by destroyInstance.
 */
package com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.utils.ActivityUtils;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.b2b.crm.eventlogger.Event;
import com.sec.android.b2b.crm.eventlogger.EventLog;

public class MiniNoteButton extends ButtonInfo {

	private final String TAG = MiniNoteButton.class.getSimpleName();

	private static MiniNoteButton mMiniNoteButton;

	public MiniNoteButton(Context context) {
		super(context, "10", context.getResources().getString(R.string.i_snote), R.drawable.mini_mode_icon_08, Boolean.TRUE, SControllerMode.MINI_NOTE);
		mUnSelectedImage = R.drawable.mini_mode_icon_08;
		mSelectedImage = R.drawable.mini_mode_icon_08;
		mPosition = 10;
		mGridPosition = 13;
		mButtonId = super.toString();
	}

	/**
	 * Builds the button on first use with that call's context; later calls reuse it.
	 */
	public static MiniNoteButton getInstance(Context context) {
		if (mMiniNoteButton == null)
			mMiniNoteButton = new MiniNoteButton(context);
		return mMiniNoteButton;
	}

	public void destroyInstance() {
		mMiniNoteButton = null;
	}

	@Override
	public void onClick(Context context, View view) {
		Log.d(TAG, "MiniNoteButton - onClick");
		// The event below is logged after every click, whether or not the launch succeeded.
		SnoteButtonSelect_MiniMemo();
		EventLog.addEvent(Event.Module.IMS, Event.Events.LT_S_NOTE);
	}

	private void SnoteButtonSelect_MiniMemo() {
		MLog.d("[CourseFragment] actionButtonSelect_MiniMemo");
		// A false result from the launch is the only failure signal handled; it produces a toast
		// and nothing else.
		if (!ActivityUtils.executeSNoteActivity(mContext)) {
			ImsToast.show(mContext, R.string.i_failed_execute_memo, Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void recycleOperation() {
	}

}
