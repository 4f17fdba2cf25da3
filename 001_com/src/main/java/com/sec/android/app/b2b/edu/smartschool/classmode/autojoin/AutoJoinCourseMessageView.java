/*
 * Overlay view that inflates the join-message layout and forwards its buttons to an
 * IAutoJoinCourseViewCallback. The cancel button and a back-key release call cancelAutoJoin, and
 * the go-to-list button calls goAutoJoin. The callback must be non-null, because every handler
 * calls it without a check.
 */
package com.sec.android.app.b2b.edu.smartschool.classmode.autojoin;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sec.android.app.b2b.edu.smartschool.R;

class AutoJoinCourseMessageView extends LinearLayout {
	private Context mContext;
	private IAutoJoinCourseViewCallback mCourseJoinCallback;
	
	private Button mCloseButton;
	private Button mJoinButton;
	
	public AutoJoinCourseMessageView(Context context, IAutoJoinCourseViewCallback callback) {
		super(context);
		mContext = context;
		mCourseJoinCallback = callback;
		
		// makeView must run first, because setButtonClickListener uses the buttons it looks up.
		makeView();
		setButtonClickListener();
	}
	
	private void makeView() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.ims_standalone_course_join_message_view, this, true);
		
		mCloseButton = (Button)this.findViewById(R.id.ims_sa_course_cancel_button);
		mJoinButton = (Button)this.findViewById(R.id.ims_sa_course_go_list_button);
	}
	
	private void setButtonClickListener() {
		mCloseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCourseJoinCallback.cancelAutoJoin();
			}
		});
		
		mJoinButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCourseJoinCallback.goAutoJoin();
			}
		});
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int code = event.getKeyCode();
		int action = event.getAction();
		
		// Acting only on ACTION_UP means one back press cancels once; the event still goes on to
		// the parent.
		if ((action == KeyEvent.ACTION_UP) && (code == KeyEvent.KEYCODE_BACK)) {
			mCourseJoinCallback.cancelAutoJoin();
		}
		
		return super.dispatchKeyEvent(event);
	}
}
