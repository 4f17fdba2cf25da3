/*
 * Presents a floating timer-setting panel in which the user enters hours, minutes and seconds with
 * an on-screen twelve-key grid and passes start, ringtone, close and move requests to an
 * ITimerController. Each time field has a text watcher that resets out-of-range values and a focus
 * watcher that zero-pads the value on blur and records the focused field in mFocused. The keypad's
 * shared click listener reads mFocused to edit that field's text at the caret or selection. The
 * start button pads all three fields, rejects a zero total and hands the strings to the
 * controller.
 */
package com.sec.android.app.b2b.edu.smartschool.operation.timer.teacher;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.utils.DisplayUtil;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;

import java.util.ArrayList;

class TimerSettingView extends LinearLayout{
    private EditText mHourEdit;
    private EditText mMinEdit;
    private EditText mSecEdit;

    private ImageView mDragHandler;
    private TextView mTitleText;
    private Button mStartBtn;
    private Button mRingtoneBtn;
    private Button mCloseBtn;

    private ArrayList<KeyboardItem> mKeyboardList;

    private View mView;
    private GridView mKeyboard;

    /**
     * The time field that last gained focus, set only by TimeInputFocusWatcher; it stays null
     * until a field gains focus, and while it is null the keypad's digit and back keys do nothing.
     */
    private EditText mFocused;
    /**
     * Width in dp used to centre the back key's icon; getView converts it to pixels and sets the
     * left padding to half of it minus half the icon width.
     */
    int BUTTON_DRAWABLE_SIZE=117;
    private ButtonClickListener mButtonClickListener;
    private DragTouchListener mDragTouchListener;
    private KeyboardItemAdapter mKeyboardAdapter;
    private Typeface mDigitalRegular;

    private final String TAG=getClass().getSimpleName();


    private Context mContext;
    private ITimerController mTimerController;

    public TimerSettingView(Context context, ITimerController controller) {
        super(context);

        mContext = context;
        mTimerController = controller;
        
        mDigitalRegular = Typeface.createFromAsset(mContext.getAssets(), "fonts/Digi_TouchWiz.ttf"); 
        


       	// Twelve keys in phone-pad order (1 to 9, then Next, 0, Back); action keys carry value 0
       	// because only digit keys use it.
       	mKeyboardList = new ArrayList<KeyboardItem>();
       	
        mKeyboardList.add(new KeyboardItem(KeyboardItem.DIGIT, 1));
        mKeyboardList.add(new KeyboardItem(KeyboardItem.DIGIT, 2));
        mKeyboardList.add(new KeyboardItem(KeyboardItem.DIGIT, 3));
        mKeyboardList.add(new KeyboardItem(KeyboardItem.DIGIT, 4));
        mKeyboardList.add(new KeyboardItem(KeyboardItem.DIGIT, 5));
        mKeyboardList.add(new KeyboardItem(KeyboardItem.DIGIT, 6));
        
        mKeyboardList.add(new KeyboardItem(KeyboardItem.DIGIT, 7));
        mKeyboardList.add(new KeyboardItem(KeyboardItem.DIGIT, 8));
        mKeyboardList.add(new KeyboardItem(KeyboardItem.DIGIT, 9));
        mKeyboardList.add(new KeyboardItem(KeyboardItem.ACTION_NEXT, 0));
        mKeyboardList.add(new KeyboardItem(KeyboardItem.DIGIT, 0));
        mKeyboardList.add(new KeyboardItem(KeyboardItem.ACTION_BACK, 0));
        
        // The adapter must exist before loadLayout runs, because loadLayout attaches it to the
        // grid.
        mKeyboardAdapter = new KeyboardItemAdapter(mContext, mKeyboardList);
 
        loadLayout();
        // The focus watcher was attached in loadLayout, so gaining focus here makes it select the
        // minutes text and record the field in mFocused.
        mMinEdit.requestFocus();
    }


    /**
     * 키보드 한개의 데이터
     */
    private class KeyboardItem{
        public static final int DIGIT = 0;
        public static final int ACTION_BACK = 1;
        public static final int ACTION_NEXT = 2;

        /**
         * Tag strings that numberButtonAction compares to tell the action keys apart; digit keys
         * are tagged with their digit text instead.
         */
        public static final String NEXT = "Next";
        public static final String PREV = "Prev";

        private int mode;
        private int value;


        /**
         *
         * @param mode 키보드 타입 (ACTION_BACK / ACTION_NEXT / DIGIT)
         * @param value DIGIT일 경우 숫자
         */
        public KeyboardItem(int mode, int value){
            this.mode = mode;
            this.value = value;
        }

        public int getMode(){return mode;}

        public int getValue(){return value;}
    }


    /**
     * 키보드 어댑터
     */
    private class KeyboardItemAdapter extends ArrayAdapter<KeyboardItem>{
        public KeyboardItemAdapter(Context context, ArrayList<KeyboardItem> items){
            super(context, 0, items);
        }


        /**
         * Recycles convertView when given; otherwise it inflates a key cell. It then sets the
         * button's label, tag and icon from the item's mode, so click handling depends only on the
         * tag.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View listItemView = convertView;
            
            if (listItemView == null){
            	listItemView = LayoutInflater.from(mContext).inflate(R.layout.ims_new_timer_keyboard_item, null);
  
            }

            KeyboardItem item = this.getItem(position);
                       
            if ( item != null ) {
            	
            	
            	Button button = (Button)listItemView.findViewById(R.id.keyboard_button);
            	// Converts the dp width to pixels so the back icon is centred in the same units as
            	// the drawable's intrinsic width.
            	int btnKeyboardBack = DisplayUtil.ToPixel. dp(BUTTON_DRAWABLE_SIZE);
            	

            	
            	if(item.getMode() == KeyboardItem.DIGIT) {
	                button.setText(String.valueOf(item.getValue()));
	                // The digit string doubles as the tag so numberButtonAction can parse it with
	                // Integer.valueOf.
	                button.setTag(String.valueOf(item.getValue()));            		
            	}else if(item.getMode() == KeyboardItem.ACTION_NEXT) {
            		button.setTextSize(25);
	                button.setText(mContext.getResources().getString(R.string.ims_timer_next));
	                button.setTag(KeyboardItem.NEXT);	                
            	}else {
            		Drawable d = mContext.getResources().getDrawable(R.drawable.btn_monitoring_popup_dial_back);
            		// setCompoundDrawables draws with the bounds already on the drawable, so they
            		// must be set first or the icon would not show at its intrinsic size.
            		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());            		            						
            		int dw = d.getIntrinsicWidth();
            		button.setPadding(btnKeyboardBack/2 - dw/2, 0, 0, 0);
            		button.setCompoundDrawables(d, null, null, null);
            		button.setTag(KeyboardItem.PREV);
            	}
            	// Uses the listener that loadLayout created, which also serves the header buttons;
            	// keypad buttons fall into its default branch.
            	button.setOnClickListener(mButtonClickListener);  
             }
            
            return listItemView;
        }
    }

    
    private void loadLayout(){
        LayoutInflater Li = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates into this layout itself, so the findViewById calls below search the inflated
        // children.
        mView = Li.inflate(R.layout.ims_new_timer_setting_view, this, true);

        mDragHandler = (ImageView)findViewById(R.id.timer_move_handler);
        mTitleText = (TextView)findViewById(R.id.timer_title_text);
        mStartBtn= (Button)findViewById(R.id.ims_timer_start_btn);
        mRingtoneBtn = (Button)findViewById(R.id.timer_sound_setting_image);
        mCloseBtn = (Button)findViewById(R.id.timer_close_image);

        mHourEdit = (EditText)findViewById(R.id.ims_timer_hour_edit);
        mMinEdit = (EditText)findViewById(R.id.ims_timer_min_edit);
        mSecEdit = (EditText)findViewById(R.id.ims_timer_sec_edit);

        mKeyboard = (GridView)findViewById(R.id.timer_keyboard);
        mKeyboard.setAdapter(mKeyboardAdapter);
        // The grid is kept from taking focus, clicks and long clicks, so the time fields keep
        // focus and their selection while keys are pressed.
        mKeyboard.setFocusable(false);
        mKeyboard.setClickable(false);
        mKeyboard.setLongClickable(false);
        mKeyboard.setFocusableInTouchMode(false);
        mKeyboard.setCacheColorHint(0);
        
        mDragTouchListener = new DragTouchListener();
        // Pressing either the handle or the title asks the controller to begin moving the panel.
        mDragHandler.setOnTouchListener(mDragTouchListener);
        mTitleText.setOnTouchListener(mDragTouchListener);

        mButtonClickListener = new ButtonClickListener();
        mStartBtn.setOnClickListener(mButtonClickListener);
        mRingtoneBtn.setOnClickListener(mButtonClickListener);
        mCloseBtn.setOnClickListener(mButtonClickListener);

        // Hours are capped at timer_max_hour plus one, while minutes and seconds accept 0 to 59.
        int maxHour = mContext.getResources().getInteger(R.integer.timer_max_hour);
        
        mHourEdit.addTextChangedListener(new TimeInputValueWatcher(0, maxHour+1, mHourEdit));
        mMinEdit.addTextChangedListener(new TimeInputValueWatcher(0, 59, mMinEdit, mHourEdit));
        mSecEdit.addTextChangedListener(new TimeInputValueWatcher(0, 59, mSecEdit, mMinEdit));

        // Every field falls back to 0 when it loses focus while empty.
        mHourEdit.setOnFocusChangeListener(new TimeInputFocusWatcher(0, mHourEdit));
        mMinEdit.setOnFocusChangeListener(new TimeInputFocusWatcher(0, mMinEdit));
        mSecEdit.setOnFocusChangeListener(new TimeInputFocusWatcher(0, mSecEdit));
        
        mHourEdit.setTypeface(mDigitalRegular);
        mMinEdit.setTypeface(mDigitalRegular);
        mSecEdit.setTypeface(mDigitalRegular);
    }

    /**
     * Hides the soft keyboard for whichever time field is the input target; it is called before
     * starting, before ringtone setup and on detach.
     */
    private void closeInputMethod(){
        InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(mHourEdit.isInputMethodTarget()) {
            imm.hideSoftInputFromWindow(mHourEdit.getWindowToken(), 0);
        }
        if(mMinEdit.isInputMethodTarget()) {
            imm.hideSoftInputFromWindow(mMinEdit.getWindowToken(), 0);
        }
        if(mSecEdit.isInputMethodTarget()) {
            imm.hideSoftInputFromWindow(mSecEdit.getWindowToken(), 0);
        }
    }
    
    /**
     * Pads to two digits: null or blank gives "00", a single digit below ten gives e.g. "7" to
     * "07", and "07", "15" or "123" are returned unchanged. Non-numeric text makes Integer.valueOf
     * throw NumberFormatException, which is not caught here.
     */
    private String makeValueFormed(String value){
        String retValue=null;
        if(value == null || value.trim().equals("")) {
            retValue = "00";
        }else if( (Integer.valueOf(value) < 10) && value.length() < 2 ){
            retValue = "0"+value;
        }else {
        	return value;
        }
        return retValue;
    }

    /**
     * Clamps a field after each edit. An empty field is left alone so it can be cleared, a value
     * above the maximum becomes the minimum padded to two digits plus a toast, a value below it
     * becomes the minimum, and unparsable text also becomes the minimum.
     */
    private class TimeInputValueWatcher implements TextWatcher{
        private int mMax;
        private int mMin;

        private EditText mEditer;
        private EditText mHighPosEditer;
        public  TimeInputValueWatcher(int min, int max, EditText editer){
            this(min, max, editer, null);
        }

        public TimeInputValueWatcher(int min, int max, EditText editer, EditText highPosEditer){
            mMax = max;
            mMin = min;
            mEditer = editer;
            mHighPosEditer = highPosEditer;
        }

        /**
         * Reads the text from mEditer rather than from the Editable argument. The setText calls
         * here fire this watcher again, but the new text is in range, so the second pass changes
         * nothing.
         */
        @Override
        public void afterTextChanged(Editable edit) {
            try{
                if(mEditer.getText().toString().equals("")){
                    return;
                }

                int value = Integer.valueOf(mEditer.getText().toString().trim());
                
                
                if(value > mMax){                	
                    String def = String.valueOf(mMin);
                    if(def.length()<2) {
                    	mEditer.setText("0"+def);
                    }else {
                    	mEditer.setText(def);
                    }
                    
                    // Example: typing 75 into minutes resets it to "00" and shows the invalid-time
                    // message with 0 and 59 filled in.
                    ImsToast.showRunnable(mContext, getResources().getString(R.string.i_error_invalid_time_value, mMin, mMax), 3000);
                }
                else if(value < mMin){
                    mEditer.setText(String.valueOf(mMin));
                }
            }catch(Exception e){
                e.printStackTrace();
                mEditer.setText(String.valueOf(mMin));
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }


    /**
     * On blur, an empty field becomes the default and a single digit is padded, e.g. "5" becomes
     * "05" and empty becomes "0" then "00". On focus, it records the field as mFocused and selects
     * all of its text so the next digit replaces it.
     */
    private class TimeInputFocusWatcher implements View.OnFocusChangeListener{
        private EditText mEditer;
        private int mDef;

        public TimeInputFocusWatcher(int defaultValue, EditText editer){
            mDef =defaultValue;
            mEditer = editer;
        }
        
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(!hasFocus){
                // Each setText here also runs the field's TimeInputValueWatcher.
                if(mEditer.getText().toString() == null || mEditer.getText().toString().trim().equals(""))  mEditer.setText(String.valueOf(mDef));
                if(Integer.valueOf(mEditer.getText().toString().trim()) < 10 && mEditer.getText().toString().trim().length()<2){
                    mEditer.setText("0"+mEditer.getText().toString().trim());
                }
            }else {
                mFocused = mEditer;
                mEditer.setSelection(0, mEditer.getText().length());
            }
        }
    }


    /**
     * One listener serves the three header buttons, matched by id, and every keypad button; keypad
     * buttons share a single id, so they reach the default branch and are told apart by tag.
     */
    private class ButtonClickListener implements OnClickListener{
        @Override
        public void onClick(View view) {
            int id = view.getId();
            switch(id){
                case R.id.ims_timer_start_btn:
                case R.id.timer_sound_setting_image:
                case R.id.timer_close_image:
                    if(id == R.id.ims_timer_start_btn) {
                        closeInputMethod();
                        String hour = makeValueFormed(mHourEdit.getText().toString() );
                        String min = makeValueFormed(mMinEdit.getText().toString() );
                        String sec = makeValueFormed(mSecEdit.getText().toString() );
                        // A total below one second (all fields zero) shows a toast and leaves the
                        // timer unstarted; this break ends the switch early.
                        if(getTotalTimeSeconds(hour, min, sec) < 1){
                            ImsToast.showRunnable(mContext, R.string.ims_time_value_not_set, 3000);
                            break;
                        } else {
                            mTimerController.startTimer(hour, min, sec);
                        }   
                    }else if(id == R.id.timer_sound_setting_image){
                        closeInputMethod();
                        mTimerController.setRingtone();
                    } else {
                    	mTimerController.closeTimer();
                    }
                    
                    break;
                default:
                	numberButtonAction(view);
                	break;
            }
        }
        
        /**
         * Next moves focus through hour, minute and second in a cycle, starting at hour when no
         * field has focus. Back and digit keys edit mFocused using its current caret or selection.
         */
        private void numberButtonAction(View view) {
        	String tag = (String)view.getTag();        	
        	
        	
        	if(tag.equals(KeyboardItem.NEXT)) {
        		if(mFocused == mHourEdit)
        			mMinEdit.requestFocus();
        		else if(mFocused == mMinEdit)
        			mSecEdit.requestFocus();
        		else if(mFocused == mSecEdit)
        			mHourEdit.requestFocus();
        		else
        			mHourEdit.requestFocus();
        	}else {
                if (mFocused != null) {
                    int start = mFocused.getSelectionStart();
                    int end = mFocused.getSelectionEnd();
                    if (tag.equals(KeyboardItem.PREV)) {
                        StringBuffer sb = new StringBuffer(mFocused.getText().toString());                    
                        // With a caret past the start, it removes the character before it and
                        // steps the caret back. Otherwise it deletes the selected range, which
                        // removes nothing when the caret sits at position 0.
                        if (start == end && start > 0) {
                            sb.deleteCharAt(start - 1);
                            mFocused.setText(sb.toString());
                            mFocused.setSelection(start - 1);
                        } else {
                            sb.delete(mFocused.getSelectionStart(), mFocused.getSelectionEnd());
                            mFocused.setText(sb.toString());
                        }                    
                    } else {
                        // A field whose value is 0 (empty, "0" or "00") or that has a selection is
                        // replaced by the digit, e.g. "00" plus 5 gives "5". Otherwise the digit
                        // is inserted at the caret only while the text is not two characters long,
                        // e.g. "5" plus 3 gives "53" and a third digit is ignored.
                        String editted = mFocused.getText().toString().trim();
                        int value = Integer.valueOf(tag);
                        int _editted = editted.equals("") ? 0 : Integer.valueOf(editted);
                        
                        if (_editted == 0) {
                            mFocused.setText(String.valueOf(value));
                            mFocused.setSelection(String.valueOf(value).length());
                        } else {                
                            if (start != end) {
                                mFocused.setText(String.valueOf(value));
                                mFocused.setSelection(String.valueOf(value).length());
                            } else {
                                if (mFocused.getText().toString().length() != 2) {
                                    StringBuffer sb = new StringBuffer(editted);
                                    sb.insert(start, String.valueOf(value));
                                    mFocused.setText(sb.toString());
                                    mFocused.setSelection(start + 1);

                                }
                            }
                        }
              
                    }
                }
        	}
        }
    }


    /**
     * Converts the three strings to seconds, e.g. "01", "30", "05" gives 3600 + 1800 + 5 = 5405.
     * If any string fails to parse, it uses 0 h 1 min 0 s, which gives 60.
     */
    private int getTotalTimeSeconds(String hour, String min, String sec){
        int h =0, m =1, s =0;

        try{
            h = Integer.valueOf(hour);
            m = Integer.valueOf(min);
            s = Integer.valueOf(sec);
        }catch(Exception e){
            h = 0;
            m = 1;
            s = 0;
        }
        return (h*60*60)+(m*60)+s;
    }

    
    private class DragTouchListener implements android.view.View.OnTouchListener{
        @Override
        public boolean onTouch(View v, MotionEvent event){
            // Only the press starts a move, and returning false leaves the event unconsumed for
            // the view.
            if(event.getAction()== MotionEvent.ACTION_DOWN){
                mTimerController.requestMove();
            }

            return false;
        }
    }


    
    
    /**
     * Hides any soft keyboard still showing for the time fields when the panel leaves the window.
     */
    @Override
    protected void onDetachedFromWindow(){
        super.onDetachedFromWindow();
        closeInputMethod();
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event){
        boolean result = true;
        int keyCode = event.getKeyCode();

        // Releasing Back closes the timer and consumes the event; a Back press-down and every
        // other key go through normal dispatch.
        if(event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK){
        	mTimerController.closeTimer();
        } else {
            result = super.dispatchKeyEvent(event);
        }

        return result;
    }

}
