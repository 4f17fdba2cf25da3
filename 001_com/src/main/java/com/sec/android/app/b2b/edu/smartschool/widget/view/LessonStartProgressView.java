package com.sec.android.app.b2b.edu.smartschool.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.imsutils.MLog;

/**
 * Lesson start progress panel. It shows either a text loading area or a download bar with a cancel
 * button, and consumes every touch.
 */
public class LessonStartProgressView extends FrameLayout{
	
	public final static int PROGRESSMODE_NORMAL = 1;
	public final static int PROGRESSMODE_DOWNLOAD = 2;
	
	private Context mContext = null;
	private View mRootView = null;
	private TextView mProgressTitleTextView = null;
	private LinearLayout mLoadingProgressLayout = null;
	private TextView mLoadingProgressTextView = null;
	private LinearLayout mDownloadingProgressLayout = null;
	private ProgressBar mDownloadingProgressbar = null;
	private ImageView mDownloadingCancelBtn = null;
	private int mProgressType = PROGRESSMODE_NORMAL;
	private ILessonStartDownloadCancelListener mCancelListener = null;

	/**
	 * 다운로드 취소 버튼 클릭 시 콜백 호출 리스너 
	 */
	public interface ILessonStartDownloadCancelListener {
		void onClickDownloadCancel();
	}
	
	public LessonStartProgressView(Context context) {
		super(context);
		
		initialize(context);
	}

	public LessonStartProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initialize(context);
	}

	public LessonStartProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initialize(context);
	}

	/**
	 * 진행 다이얼로그 초기화 <br>
	 * - 인자로 입력받을 context로부터 view객체를 생성하여 view를 초기화한다. 
	 * @param context android context 객체
	 */
	private void initialize(Context context){
		MLog.d("LessonStartProgressView$initialize");
		
		mContext = context;
    	
		// With attachToRoot true, inflate returns this view, so mRootView is the panel itself.
		mRootView = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ims_lesson_start_progress_layout, this, true);
		
		mProgressTitleTextView = (TextView) mRootView.findViewById(R.id.ims_progress_title_text);
		
		mLoadingProgressLayout = (LinearLayout) mRootView.findViewById(R.id.ims_loading_progress_layout);
		mLoadingProgressTextView = (TextView) mRootView.findViewById(R.id.ims_loading_progress_text);
		mDownloadingProgressLayout = (LinearLayout) mRootView.findViewById(R.id.ims_downloading_progress_layout);
		mDownloadingProgressbar = (ProgressBar) mRootView.findViewById(R.id.ims_downloading_progressbar);
		mDownloadingCancelBtn = (ImageView) mRootView.findViewById(R.id.ims_downloading_progress_cancelbtn);
		
		mDownloadingProgressbar.setProgress(0);
		mDownloadingCancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mCancelListener != null){
					mCancelListener.onClickDownloadCancel();
				}
			}
		});
		
		// Applies the default mode so exactly one of the two progress areas is visible from the
		// start.
		changeModeLayout(mProgressType);
	}

	/**
	 * 레이아웃 변경<br><br>
	 * 입력받은 mode를 기준으로 하단 progress 레이아웃을 변경한다.
	 * @param mode 레이아웃 변경 기준 값
	 */
	private void changeModeLayout(int mode){
		// An unknown mode leaves both visibilities unchanged.
		switch(mode){
			case PROGRESSMODE_NORMAL : 
				mLoadingProgressLayout.setVisibility(View.VISIBLE);
				mDownloadingProgressLayout.setVisibility(View.GONE);
				break;
			case PROGRESSMODE_DOWNLOAD : 
				mLoadingProgressLayout.setVisibility(View.GONE);
				mDownloadingProgressLayout.setVisibility(View.VISIBLE);
				break;
		}
	}
	
	/**
	 * 내부 변수 변경 후 레이아웃 변경 <br>
	 * - progress 타입 변수의 값을 mode로 변경한 후<br>
	 * 변경된 값을 기준으로 하단 progress 레이아웃을 변경한다.
	 * 
	 * @param mode 변경할 progress 타입 값
	 */
	public void changeDialogType(int mode){
		MLog.i("[LessonStartProgressView] changeDialogType - mode : "+mode);
		
		// The stored mode also gates setDownloadProgress and setProgressMessage.
		mProgressType = mode;
		changeModeLayout(mProgressType);
	}
	
	/**
	 * 다운로드 취소버튼 리스너 등록 <br>
	 * - 취소버튼 클릭 시 호출 될 콜백 리스너 등록
	 * @param cancelListener 콜백 리스너 객체
	 */
	public void setCancelButtonListener(ILessonStartDownloadCancelListener cancelListener){
		mCancelListener = cancelListener;
	}
	
	/**
	 * 진행 다이얼로그 타이틀 설정
	 * @param title 타이틀로 설정할 텍스트 값
	 */
	public void setProgressDialogTitle(String title){
		MLog.i("[LessonStartProgressView] setProgressDialogTitle - title : "+title);
		
		mProgressTitleTextView.setText(title);
	}
	
	/**
	 * 다운로드 진행률 설정 
	 * @param percent 진행률 퍼센트 값
	 */
	public void setDownloadProgress(int percent){
		MLog.i("[LessonStartProgressView] setDownloadProgress - percent : "+percent+", mProgressType : "+mProgressType);
		
		// Progress updates are ignored unless the panel is in download mode, so switch modes
		// first.
		if(mProgressType == PROGRESSMODE_DOWNLOAD){
			mDownloadingProgressbar.setProgress(percent);
		}
	}	
	
	/**
	 * 일반 progress 메시지 설정
	 * @param message 다이얼로그 progress 메시지 텍스트 값
	 */
	public void setProgressMessage(String message){
		MLog.i("[LessonStartProgressView] setProgressMessage - message : "+message+", mProgressType : "+mProgressType);
		
		// Messages are ignored outside normal mode.
		if(mProgressType == PROGRESSMODE_NORMAL){
			mLoadingProgressTextView.setText(message);
			
			// Makes the panel able to take focus in touch mode so that it can receive key events.
			setFocusableInTouchMode(true);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			MLog.i("[LessonStartProgressView] onKeyDown - KeyEvent.KEYCODE_BACK");
			break;
		case KeyEvent.KEYCODE_HOME:
			MLog.i("[LessonStartProgressView] onKeyDown - KeyEvent.KEYCODE_HOME");
			break;
		case KeyEvent.KEYCODE_MENU:
			MLog.i("[LessonStartProgressView] onKeyDown - KeyEvent.KEYCODE_MENU");
			break;
		}
		// Keys are only logged and then passed to the superclass; none of them is consumed here.
		setFocusableInTouchMode(true);
		
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		MLog.i("[LessonStartProgressView] onTouchEvent - " + event.getAction());
		
		// Always returns true, so touches never reach the views beneath the panel.
		return true;
	}

}
