/*
 * Builds the shared header of a quiz question from an inflated layout: two-digit number, title,
 * text, an optional reference image scaled to a 320 dp width cap, and an instruction icon.
 * Horizontal flings seen over this view or its scroll view are reported as MOVE_RIGHT or MOVE_LEFT
 * to an IFlingListener. For question index 1 with a non-empty instruction, a popup shows that
 * text; it opens on a click or on a layout change and hides itself after 3 seconds. The popup, its
 * handler and two visibility flags are static, so every instance shares them, and
 * destroyPopUpHandler clears them. The template-specific methods do nothing here; subclasses
 * override them.
 */
package com.sec.android.app.b2b.edu.smartschool.quiz.format;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.ExampleData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuestionData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizResultByStudentId;
import com.sec.android.app.b2b.edu.smartschool.quiz.contentview.QuizViewBase;
import com.sec.android.app.b2b.edu.smartschool.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for the template-specific question views; it lays out the common header and turns touch
 * input into fling directions.
 */
public class QuestionView extends FrameLayout implements View.OnTouchListener, GestureDetector.OnDoubleTapListener {

    /**
     * MOVE_RIGHT is sent when the finger travels right to left (start x minus end x exceeds
     * SWIPE_MIN_DISTANCE); MOVE_LEFT is sent for the opposite travel.
     */
    public static final int MOVE_RIGHT = 0;
    public static final int MOVE_LEFT = 1;
    /**
     * Indexes up to this value get a leading zero: 7 shows as "07", 12 shows as "12".
     */
    public static final int QUESTION_INDEX_VALUE = 9;
    private String TAG = "QuestionView";

    public QuestionData mQuestionData;
    public int mQuestionTemplate;
    public int mQuestionIndex;
    public Context mContext;
    public View mQuestionRootView;
    public View mAnswerView;
    public QuizViewBase.IAnswerObjectListener mAnswerListener;
    public ScrollView mScrollView;
	public LinearLayout mQuestionLL;
	public ImageView mInstruction;
    public String mReferenceImagePath;
    public ArrayList<ExampleData> mExampleDataList;
	private String mInstructionString;
	public LinearLayout mFullView;
	public RelativeLayout instructionLayout;
	/**
	 * Static flags shared by all instances; the layout-change listener reads both before it
	 * auto-shows the instruction popup.
	 */
	public static boolean isShortAnswerSIPVisible = false;
	/**
	 * Created lazily by showPopup and set back to null by destroyPopUpHandler once a popup was
	 * showing.
	 */
	private static Handler popUpHandler = null;
	public static boolean isActvityWindowAlive = true;
    /**
     * Per-instance: true blocks the auto-show on layout change and makes the delayed task dismiss
     * the popup.
     */
    private boolean mPopupDisplayed = false;
  
	/**
	 * The one static popup reference, shared across instances; each showPopup call replaces it.
	 */
	private static PopupWindow pw = null;
    
    public interface IFlingListener {
		public void setFlingDirection(int direction);
	}

	IFlingListener mFlingListener;

    /**
     * questionData must not be null, since getExampleList is called on it at once;
     * createQuestionView must run before the listener is added because it assigns
     * mQuestionRootView and mScrollView.
     */
    public QuestionView(Context context, QuestionData questionData, int questionTemplateId, int questionIndex,
            String path, String instructionString) {
        super(context);
        this.mContext = context;
        this.mReferenceImagePath = path;
        this.mQuestionData = questionData;
        this.mQuestionTemplate = questionTemplateId;
        this.mQuestionIndex = questionIndex;
        mExampleDataList = this.mQuestionData.getExampleList();
        this.mInstructionString = instructionString;

        createQuestionView();

        // On each layout change a showing popup is dismissed first; it is shown again only for
        // question 1 with a non-empty instruction while the activity is alive, the short-answer
        // keyboard flag is false and the question form is 3. Any other case sets mPopupDisplayed
        // to true, which blocks the re-show.
        mQuestionRootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {	
			@Override
			public void onLayoutChange(View v, int left, int top, int right,
					int bottom, int oldLeft, int oldTop, int oldRight,
					int oldBottom) {
				
				Log.d(TAG, "root layout changed");
				Log.d(TAG, "isActvityWindowAlive "+isActvityWindowAlive +" mInstructionString "+mInstructionString + " mQuestionIndex "+mQuestionIndex+" mPopupDisplayed "+mPopupDisplayed);

				if ((pw != null) && (pw.isShowing())) {
					pw.dismiss();
					mPopupDisplayed = false;
				}
				
				if(isActvityWindowAlive && mQuestionIndex == 1
						&& (isShortAnswerSIPVisible == false)
						&& (mQuestionData.getQuestionForm() == 3)) {
					mPopupDisplayed = false;
				}else {
					mPopupDisplayed = true;
				}
				if(mInstructionString != null && (!mInstructionString.isEmpty())
						&& mQuestionIndex == 1
						&& !mPopupDisplayed){
					showPopup(false);
				}
			}
		});
        // Scroll view touches are fed to the gesture detector so flings over scrolling content are
        // caught.
        mScrollView.setOnTouchListener(this);
        // The detector must exist before any touch arrives, because onTouchEvent uses it without a
        // null check.
        mGestureDetector = new GestureDetector(new MyGestureDetector());
        
    }

    public QuestionData getQuestionData() {
        return mQuestionData;
    }

    public void setAnswerOptionListener(QuizViewBase.IAnswerObjectListener l) {
        this.mAnswerListener = l;
    }

    public void showStudentAnswers(QuizResultByStudentId.QuizResultByStudentQuestionResults studentQuestionResults,
            boolean showCorrectOrWrongIndicator) {
        // Implementation is done in the child classes depending on the template type.
    }

    public void showStudentAnswerToTeacher(List<Integer> answerList, String shortAnswer, String studentName) {
        // Implementation is done in the child classes depending on the template type.
    }

    public void showQuizAnswers(boolean enableColorIndicator, boolean enableReplay) {
        // Implementation is done in the child classes depending on the template type.
    }

	public void isStudentNameVisible(String studentName) {
		// Overridden by child classes.

	}

    public int getQuestionTemplate() {
        return mQuestionTemplate;
    }

    public void setAnswerOptionsDisable(boolean disable) {
        
    }
    
	public String getCorrectAnswer() {
		/* Overridden by subclasses */
		return null;
	}

    public void enableEditText(boolean enableOrDisable) {

    }
    public void close() {
    	
    }

    /**
     * Guarded by the null check, so the views are inflated and filled at most once per instance.
     */
    private void createQuestionView() {
        Log.d(TAG, "createQuestionView ");
       
        if (mQuestionRootView == null) {
        	mQuestionRootView = LayoutInflater.from(mContext).inflate(R.layout.create_question_flipper_view,
                    null);
            mScrollView = (ScrollView) mQuestionRootView.findViewById(R.id.sv_create_ques);
            mFullView = (LinearLayout)mScrollView.findViewById(R.id.flipper_view_parent_ll);
            mQuestionLL = (LinearLayout) mScrollView.findViewById(R.id.sv_create_ques_ll);
            instructionLayout = (RelativeLayout) mScrollView.findViewById(R.id.instruction_image);
            mInstruction = (ImageView) mQuestionLL.findViewById(R.id.iv_instruction);
            mQuestion = (TextView) mScrollView.findViewById(R.id.tv2_ques_no2);
            mQuestionNo = (TextView) mScrollView.findViewById(R.id.tv1_ques_no);
            mQuestionNumberRl = (RelativeLayout)mScrollView.findViewById(R.id.question_number_rl);
            mQuestionText = (TextView) mScrollView.findViewById(R.id.tv_ques);
            mQuestionImage = (ImageView) mScrollView.findViewById(R.id.iv_ques);
            mQuestionImage.setVisibility(View.GONE);
            mQuestionText.setVisibility(View.GONE);
            Log.d(TAG, "mReferenceImagePath " + mReferenceImagePath);
           
            // The image URL is appended straight to the directory path with no separator, so the
            // path must already end with one.
            if (mReferenceImagePath != null && (!mReferenceImagePath.isEmpty())) {
                String imagePath = mQuestionData.getImageUrl();
                Log.d(TAG, "imagePath " + imagePath);
                if (imagePath != null && (!imagePath.isEmpty())) {
                    String absImagePath = mReferenceImagePath + imagePath;
                    Log.d(TAG, "absImagePath " + absImagePath);
                    Bitmap img = BitmapFactory.decodeFile(absImagePath);
                    // Width cap of 320 dp, in pixels.
                    int IMAGE_MAX_WIDTH = AutoResizeTextView.DpToPixel(mContext,320);
                    Log.d(TAG, "img " + img);
                    if (img != null) {
                    	// The bitmap's pixel size is treated as dp and scaled up. At density 2, a
                    	// 400x300 bitmap becomes 800x600; that exceeds the 640 cap, so the ratio
                    	// is 1.25 and the view is 640x480.
                    	int imageWidth = AutoResizeTextView.DpToPixel(mContext,img.getWidth());
                    	int imageHeight = AutoResizeTextView.DpToPixel(mContext,img.getHeight());
                    	
                    	LinearLayout.LayoutParams params;
                    	if ( imageWidth <= IMAGE_MAX_WIDTH ) {
                    		params = new LinearLayout.LayoutParams(imageWidth, imageHeight);
                    	} else {
                    		float conversion_ratio = (float)imageWidth / (float)IMAGE_MAX_WIDTH;
    						int resizedImageHeight = (int)((float)imageHeight / conversion_ratio);
                        	params = new LinearLayout.LayoutParams(IMAGE_MAX_WIDTH, resizedImageHeight);
                    	}
                        // Template 4 centres the image; any other template indents it 64 dp from
                        // the left.
                        if(mQuestionData.getQuestionTemplate() == 4){
                        	params.gravity = Gravity.CENTER_HORIZONTAL;
                        }else {
                        	params.leftMargin = DisplayUtil.ToPixel.dp(64);
                        }
						// A form 2 question with no text gives the image the 82 dp top margin the
						// text would otherwise take; getQuestionText must not be null here.
						if (mQuestionData.getQuestionForm() == 2 && mQuestionData.getQuestionText().length() == 0) {
							params.topMargin = DisplayUtil.ToPixel.dp(82);
						} else {
							params.topMargin = DisplayUtil.ToPixel.dp(12);
						}
						mQuestionImage.setLayoutParams(params);
						mQuestionImage.setImageBitmap(img);
						mQuestionImage.setVisibility(View.VISIBLE);
                    }                    
                }
            }
            
			// Form 2 hides the instruction and number rows, and any non-empty question text gets
			// 64 dp side margins and an 82 dp top margin.
			if (mQuestionData.getQuestionForm() == 2) {
				instructionLayout.setVisibility(View.GONE);
				mQuestionNumberRl.setVisibility(View.GONE);

				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.setMargins(DisplayUtil.ToPixel.dp(64), DisplayUtil.ToPixel.dp(82),
						DisplayUtil.ToPixel.dp(64), 0);
				
				if(mQuestionData.getQuestionText().length() != 0){
					mQuestionText.setLayoutParams(lp);
				}		
			}
			
			// INVISIBLE rather than GONE, so the icon still takes up its space in form 2.
			if (mQuestionData.getQuestionForm() == 2) {
				mInstruction.setVisibility(View.INVISIBLE);
			} else {
				mInstruction.setVisibility(View.VISIBLE);
			}
			
			mInstruction.setBackgroundResource(R.drawable.quiz_icon_i_dim);
			Log.d(TAG, "mInstructionString " + mInstructionString);
			if(mInstructionString != null) {
				Log.d(TAG, "mInstructionString.isEmpty() " +mInstructionString.isEmpty());
			}
			// Only question 1 with a non-empty instruction gets the active icon; every other
			// question keeps the dimmed icon, disabled and not clickable.
			if(mInstructionString != null 
					&& !mInstructionString.isEmpty() && mQuestionIndex == 1) {
				mInstruction.setBackgroundResource(R.drawable.quiz_icon_i);
			} else {
				mInstruction.setClickable(false);
				mInstruction.setEnabled(false);
			}
			// The click is taken on the enclosing layout and repeats the same check; passing true
			// lets a second click close a popup that is showing.
			instructionLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mInstructionString != null 
							&& !mInstructionString.isEmpty() && mQuestionIndex == 1) {
						showPopup(true);
					}
				}

			});
			
			
            if (mQuestionIndex <= QUESTION_INDEX_VALUE){
            	mQuestionNo.setText("0" + mQuestionIndex);
            }
            else{
            	mQuestionNo.setText(String.valueOf(mQuestionIndex));
            }
            mQuestion.setText(mQuestionData.getQuestionTitle());

            String question = mQuestionData.getQuestionText();
            Log.d(TAG, "question is " + question);
            
            // The text view starts GONE and is shown only for non-empty text.
            if (question != null && (!question.isEmpty())) {
                mQuestionText.setText(question);
                mQuestionText.setVisibility(View.VISIBLE);
            }
            
            
        }
        Log.d(TAG, "createQuestionView mQuestionRootView " + mQuestionRootView);
    }

    private TextView mQuestionNo;
	private TextView mQuestion;
	private TextView mQuestionText;
	private ImageView mQuestionImage;
	private RelativeLayout mQuestionNumberRl;
	/**
	 * Distances are in pixels; the velocity is in pixels per second, as GestureDetector reports
	 * it.
	 */
	private static final int SWIPE_MIN_DISTANCE = 80;
	private static final int SWIPE_THRESHOLD_VELOCITY = 100;
	GestureDetector mGestureDetector;
	
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

		/**
		 * Returning true claims the gesture, so the detector keeps receiving the events it needs
		 * to report a fling.
		 */
		@Override
		public boolean onDown(MotionEvent e) {
			Log.d(TAG, "Inside on Down method");
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			Log.d(TAG, "on Long press");
			
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			Log.d(TAG, "on scroll");
			return false;
		}
		
		@Override
		public void onShowPress(MotionEvent e) {
			Log.d(TAG, "on show press");
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			Log.d(TAG, "inside on single tap method");
			return false;
		}

		/**
		 * Vertical travel over 80 px rejects the gesture; otherwise horizontal travel over 80 px
		 * with speed over 100 is needed. Example: start x 500, end x 380, dy 20, vx -900 gives 120
		 * > 80, so MOVE_RIGHT is sent. True is returned only when a listener received a direction.
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			Log.d(TAG, "inside onFling method start "+e1);
			Log.d(TAG, "inside onFling method finish "+e2);
			boolean isFling = false;
			// Either event can be null, so this guard comes before any coordinate is read.
			if (e1 == null || e2 == null){
				return false;
			}
			if(Math.abs(e1.getRawY() - e2.getRawY()) > SWIPE_MIN_DISTANCE) {
				isFling = false;
			}
			else if(e1.getRawX() - e2.getRawX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				Log.d(TAG, "onFling Moving right");
				if(mFlingListener != null) {
					isFling = true;
					mFlingListener.setFlingDirection(MOVE_RIGHT);
				}
			}
			else if (e2.getRawX() - e1.getRawX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				Log.d(TAG, "onFling Moving left");
				if(mFlingListener != null) {
					isFling = true;
					mFlingListener.setFlingDirection(MOVE_LEFT);
				}
			}	
			Log.d(TAG, "inside onFling isFling "+isFling);
			return isFling;
		
		}
	};
	
	/**
	 * Every event passed down to the children is also fed to the detector, but super's result is
	 * returned, so children still get the touches.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent me) {
	    onTouchEvent(me);
	    return super.onInterceptTouchEvent(me);
	};
	
	/**
	 * Returns false so the scroll view still scrolls normally after the detector has seen the
	 * event.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent me) {
		onTouchEvent(me);
		return false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent me) {
		return mGestureDetector.onTouchEvent(me);
	}
	
	@Override
	public boolean onDoubleTap(MotionEvent e) {
		Log.d(TAG, "double tap");
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		Log.d(TAG, "double tap event");
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		Log.d(TAG, "single tap confirm");	
		
		return false;
	}

	public void setFlingListener(IFlingListener flingListener) {
		mFlingListener = flingListener;
	}

	/**
	 * Pending auto-hide tasks are always removed, but the handler and popup references are reset
	 * only when a popup was showing.
	 */
	public static void destroyPopUpHandler(){
		if(popUpHandler != null){
			popUpHandler.removeCallbacksAndMessages(null);
		}	
		if((pw != null) && (pw.isShowing())){
			pw.dismiss();
			popUpHandler = null;
			pw = null;
		}
	}	
	
	/**
	 * With true and a popup showing, the call works as a toggle and closes it. Otherwise a new
	 * popup is shown under the icon, unless either screen coordinate of the icon is zero, in which
	 * case nothing is shown.
	 */
	private void showPopup(boolean correctInstPosition) {
		mPopupDisplayed = true;
   	    if (correctInstPosition && (pw != null) && (pw.isShowing())) {
			pw.dismiss();
			mPopupDisplayed = false;
		} else  if(mInstruction != null){
			int location[] = new int[2];
			mInstruction.getLocationOnScreen(location);
			Log.d(TAG, "showPopup flag "+correctInstPosition+" mPopupDisplayed "+mPopupDisplayed + " location[0] "+location[0] + " location[1] "+location[1]);
			if(location[0] != 0 && location[1] != 0){
				View popUpView = LayoutInflater.from(mContext).inflate(R.layout.popup_window_instruction, null);
				TextView tv = (TextView) popUpView.findViewById(R.id.instruction_text);
				tv.setText(mInstructionString);
				// measure(0, 0) measures with unspecified constraints, giving the text's natural
				// width. Widths under 50 px are raised to 50.
				tv.measure(0, 0);
				float measuredWidth = tv.getMeasuredWidth();
				int minWidth = 50 ;
				if(measuredWidth < minWidth){
					measuredWidth = minWidth;
				}
				int dpXTolerance = 30;
				int dpYTolerance = 13;
				
				pw = new PopupWindow(popUpView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);			
				pw.setOutsideTouchable(true);
				pw.setBackgroundDrawable(new BitmapDrawable());
				pw.setAnimationStyle(R.style.QuizAnimationPopup);
				
				// Shifts the popup left by its width and then back right by 30 dp, and up by 13
				// dp. Example: a 200 px width at density 2 gives an x offset of -200 + 60 = -140.
				pw.showAsDropDown(mInstruction, -Math.round(measuredWidth)
						+ DisplayUtil.ToPixel.dp(dpXTolerance), DisplayUtil.ToPixel.dp(-dpYTolerance));
				
				// A Handler made with no arguments binds to the calling thread's looper, here the
				// thread running showPopup.
				if(popUpHandler == null){
					popUpHandler = new Handler();
				}
				
				// Hide the instruction popup automatically after a delay
				popUpHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						
						Log.d(TAG, "Handler postDelayed ==>  showPopup isActvityWindowAlive "+isActvityWindowAlive +" mPopupDisplayed "+mPopupDisplayed+"popUpHandler "+popUpHandler);
						if(popUpHandler != null){
							if(mPopupDisplayed){
								if(pw != null){
									pw.dismiss();									
								}								
							}
							mPopupDisplayed = false;
						}
					}
				}, 3000);
			
			}
	    }
	}
}
