/*
 * Message dialog with a title, a body text and one to three buttons, built from a fixed layout
 * inside the BasicDialog container. Callers set the title and text, pick how many buttons show by
 * which setButtonText overload they call, then attach handlers with the matching
 * setButtonListener. Each int overload loads a string resource and delegates to the String form.
 * show() dims the background to 0.6 first. An arbitrary tag can be attached so callers can tell
 * dialogs apart.
 */
package com.sec.android.app.b2b.edu.smartschool.widget.dialog.basic;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;

public class BasicMessageDialog extends BasicDialog{
    /*
     *
     * 2-botton dialog
     *  --------------------------------
     *  |         Dialog Tittle        |
     *  --------------------------------
     *  |          Dialog Message       |
     *  --------------------------------
     *  |  Left button   |  Rigth button |
     *  --------------------------------
     *
     *
     *3-botton dialog 
     *  --------------------------------
     *  |         Dialog Tittle        |
     *  --------------------------------
     *  |          Dialog Message       |
     *  --------------------------------
     *  |  Left  |  Middle  |   Rigth    |
     *  --------------------------------
     *
     */   
    private View mView = null;
    private TextView mTitle = null;
    private TextView mText = null;
    private Button mLeft = null;
    private Button mMid = null;
    private Button mRigth = null;
    
    /**
     * Public so click handlers can compare the clicked view's id with these to learn which button
     * fired.
     */
    public static final int BTN_LEFT_ID = R.id.bt_left;
    public static final int BTN_MID_ID = R.id.bt_middle;
    public static final int BTN_RIGTH_ID = R.id.bt_right;
    
    /**
     * Stored and returned as given; the dialog itself never reads it.
     */
    private Object mTag = null;
    
    public BasicMessageDialog(Context context) {
        super(context);
        
        mView = View.inflate(context, R.layout.ims_dialog_custom_message_layout,null); 
        mTitle = (TextView) mView.findViewById(R.id.dialogTitle);
        mText = (TextView) mView.findViewById(R.id.dialogText);
        mLeft = (Button) mView.findViewById(BTN_LEFT_ID);
        mMid = (Button) mView.findViewById(BTN_MID_ID);
        mRigth = (Button) mView.findViewById(BTN_RIGTH_ID); 
        
        applyView(mView);
    }       

    /**
     * Overrides Dialog.setTitle(int) so the text goes into the layout's title TextView, not the
     * window title, which initDialog turns off.
     */
    @Override
    public void setTitle(int title) {
        setTitle(getContext().getResources().getString(title));
    }
    
    public void setTitle(String title) {
        mTitle.setText(title);
    }
    
    public void setText(int text){
        setText(getContext().getResources().getString(text));
    }
    
    public void setText(String text) {
        mText.setText(text);
    } 
    
    public void setButtonText(int left){
        setButtonText(getContext().getResources().getString(left));
    }

    /**
     * One-button form: only the left button shows. The middle and right buttons become GONE, so
     * they take no space.
     */
    public void setButtonText(String left) {
        mLeft.setVisibility(View.VISIBLE);
        mMid.setVisibility(View.GONE);
        mRigth.setVisibility(View.GONE);
        mLeft.setText(left);
    }  
    
    /**
     * Sets handlers only. Visibility comes from setButtonText, so use the overload with the same
     * button count. A handler on a GONE button never fires.
     */
    public void setButtonListener(View.OnClickListener left){
        mLeft.setOnClickListener(left);
    }
    
    public void setButtonText(int left, int right){
        setButtonText(getContext().getResources().getString(left), getContext().getResources()
                .getString(right));
    }

    /**
     * Two-button form: left and right show, and the middle is GONE.
     */
    public void setButtonText(String left, String right) {
        mLeft.setVisibility(View.VISIBLE);
        mMid.setVisibility(View.GONE);
        mRigth.setVisibility(View.VISIBLE);
        mLeft.setText(left);
        mRigth.setText(right);       
    }
    
    public void setButtonListener(View.OnClickListener left, View.OnClickListener right){
        mLeft.setOnClickListener(left);
        mRigth.setOnClickListener(right);
    }
    
    public void setButtonText(int left, int middle, int right){
        setButtonText(getContext().getResources().getString(left), getContext().getResources()
                .getString(middle), getContext().getResources().getString(right));       
    }
    
    
    /**
     * Three-button form: all three buttons show, each with its own text.
     */
    public void setButtonText(String left, String middle, String right) {
        mLeft.setVisibility(View.VISIBLE);
        mMid.setVisibility(View.VISIBLE);
        mRigth.setVisibility(View.VISIBLE);
        mLeft.setText(left);
        mMid.setText(middle);
        mRigth.setText(right);
    }    
    
    public void setButtonListener(View.OnClickListener left, View.OnClickListener mid,View.OnClickListener right){
        mLeft.setOnClickListener(left);
        mMid.setOnClickListener(mid);
        mRigth.setOnClickListener(right);
    }
    /*
     * 
     * Dialog tag - lets the caller attach an object to this dialog
     *   
     * usage:  BasicMessageDialog mDialog; 
     *                   
     *          mDialog.setTag("my define action");
     */  
    public void setTag(Object obj){
        mTag = obj;
    }
    
    /**
     * Returns null until setTag is called.
     */
    public Object getTag(){
        return mTag;
    }
    
    @Override
    public void show() {
        // Applies the 0.6 dim on every show. Because applyDimBehind assigns the flags outright,
        // this also leaves FLAG_DIM_BEHIND as the only window flag.
        applyDimBehind();
        super.show();
    }
}
