/*
 * Shows a dialog-styled activity whose title, message, button labels and button set come from
 * extras on the launching intent. It reports the pressed button back through setResult and then
 * finishes. Setup runs findLayout, then setData, then setEventHandler, then showTypeBtn. Views
 * must be looked up before setData writes text into them, and showTypeBtn needs the type that
 * setData reads. The type value decides which button group is visible and, in onClick, which
 * result code and result intent go back. A configuration change repeats the whole setup against a
 * freshly inflated layout.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.MemoryUtil;

import java.util.ArrayList;

public class CommonDialog extends BaseActivity implements View.OnClickListener {
 /**
  * Values for the DIALOG_DATA_TYPE extra. Types 1, 6, 7 and 9 show the same OK/Cancel group and
  * differ only in the result intent built when OK is pressed. The NO_TITLE variants also hide the
  * title frame.
  */
 public static final int DIALOG_TYPE_OK                               = 0;
 public static final int DIALOG_TYPE_OK_CANCEL                        = 1;
 public static final int DIALOG_TYPE_VERTICAL_3                       = 2;
 public static final int DIALOG_TYPE_OK_NO_TITLE                      = 3;
 public static final int DIALOG_TYPE_OK_CANCEL_NO_TITLE               = 4;
 public static final int DIALOG_TYPE_VERTICAL_3_NO_TITLE              = 5;
 public static final int DIALOG_TYPE_OK_CANCEL_RETURN_INTENT_INT      = 6;
 public static final int DIALOG_TYPE_OK_CANCEL_RETURN_INTENT_ARRAYLIST= 7;
 public static final int DIALOG_TYPE_OK_CANCEL_CHECK_NOT_SHOW_AGAIN   = 8;
 public static final int DIALOG_TYPE_OK_CANCEL_RETURN_INTENT          = 9;
 public static final int DIALOG_TYPE_OK_CHECK_NOT_SHOW_AGAIN         = 10;
 public static final int DIALOG_TYPE_CHANGE_NOW_OR_LATER             = 11;
 public static final int DIALOG_TYPE_OK_CANCEL_IMAGE                  = 12;
 
 /**
  * Result codes for the three vertical buttons. They sit well above RESULT_OK (-1),
  * RESULT_CANCELED (0) and the value 1 returned by the change-later button, so a caller can tell
  * all of them apart.
  */
 public static final int RESULT_VERTICAL_BTN_1 = 100;
 public static final int RESULT_VERTICAL_BTN_2 = 101;
 public static final int RESULT_VERTICAL_BTN_3 = 102;
 
 /**
  * Intent extra keys. The int extras for title, question, button labels and check-box text carry
  * string resource ids and are read with -1 as the absent marker.
  */
 public static final String DIALOG_DATA_TYPE            = "type";
 public static final String DIALOG_DATA_TITLE           = "title";
 public static final String DIALOG_DATA_QUESTION        = "question";
 public static final String DIALOG_DATA_VERTICAL_BTN_1  = "btn1";
 public static final String DIALOG_DATA_VERTICAL_BTN_2  = "btn2";
 public static final String DIALOG_DATA_VERTICAL_BTN_3  = "btn3";
 public static final String DIALOG_DATA_OK_BTN          = "btnOK";
 public static final String DIALOG_DATA_CANCEL_BTN      = "btnCancel";
 public static final String DIALOG_DATA_NOT_SHOW_AGAIN  = "doNotShowAgainString";
 public static final String DIALOG_COURSE_IMAGE_TEXT  = "course_image_text";
 public static final String DIALOG_COURSE_IMAGE_TEXT1  = "course_image_text1";
 
 /**
  * These keys are used on both the incoming intent and the result intent. On OK, the int and the
  * list go back unchanged, and the not-show-again key carries the check-box state.
  */
 public static final String DIALOG_DATA_RETURN_INTENT_INT       = "return_intent_int";
 public static final String DIALOG_DATA_RETURN_INTENT_ARRAYLIST = "return_intent_arraylist";
 public static final String DIALOG_DATA_RETURN_IS_NOT_SHOW_AGAIN= "return_intent_is_not_show_again";
 public static final String DIALOG_DATA_QUESTION_STRING = "questionString";
 
 /**
  * Dialog type from the intent. It is -1 when absent, which matches no case in showTypeBtn and
  * none of the type-specific branches in onClick.
  */
 private int type;
 /**
  * Echoed back on OK for type 6; holds -1 when the caller supplied none.
  */
 private Integer mId;
 /**
  * Echoed back on OK for type 7; null when the caller supplied no list.
  */
 private ArrayList<String> arr;
 
 private FrameLayout linearTitle = null;
 private LinearLayout linearOK_Cancel = null;
 private LinearLayout linearOK = null;
 private LinearLayout linearVertical = null;
 private LinearLayout linearChangeOrNot = null;
 private ImageView courseImageview  = null;
 private TextView txtTitle = null;
 private TextView txtCourseImage = null;
 private TextView txtQuestion = null;
 private CheckBox checkBoxNotShowAgain = null;
 private Button btnOk = null;
 private Button btnOk_Type0 = null;
 private Button btnCancel = null;
 private Button btnVertical1 = null;
 private Button btnVertical2 = null;
 private Button btnVertical3 = null;
 private Button btnChangeNow = null;
 private Button btnChangeLater = null;
 private TextView txtQuestion1 = null;
 private TextView txtQuestion2 = null;
 
 /* (non-Javadoc)
  * @see android.app.Activity#onCreate(android.os.Bundle)
  */
 @Override
 public void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  // A ColorDrawable of 0 is fully transparent, so the window draws no background of its own behind
  // the layout.
  getWindow().setBackgroundDrawable(new ColorDrawable(0));
  setContentView(R.layout.common_dialog);
  // Touches outside the window do not close it, so it ends through one of the buttons' setResult
  // paths.
  setFinishOnTouchOutside(false);
  
  findLayout();
  setData();
  setEventHandler();
  showTypeBtn(type);
 }
 
 /**
  * Reads every extra and writes the supplied ones into the views. Any id left at -1 or string left
  * null keeps the layout's default text. If both a question resource id and a questionString are
  * given, the string wins, because it is applied after the id.
  */
 private void setData(){
  Intent intent = getIntent();
  type = intent.getIntExtra(DIALOG_DATA_TYPE, -1);
  int title = intent.getIntExtra(DIALOG_DATA_TITLE, -1);
  int message = intent.getIntExtra(DIALOG_DATA_QUESTION, -1);
  int btn1Name = intent.getIntExtra(DIALOG_DATA_VERTICAL_BTN_1, -1);
  int btn2Name = intent.getIntExtra(DIALOG_DATA_VERTICAL_BTN_2, -1);
  int btn3Name = intent.getIntExtra(DIALOG_DATA_VERTICAL_BTN_3, -1);
  int btnOKName = intent.getIntExtra(DIALOG_DATA_OK_BTN, -1);
  int btnCancelName = intent.getIntExtra(DIALOG_DATA_CANCEL_BTN, -1);
  int notShowAgain = intent.getIntExtra(DIALOG_DATA_NOT_SHOW_AGAIN, -1);
  String courseImageText = intent.getStringExtra(DIALOG_COURSE_IMAGE_TEXT);
  String courseImageText1 = intent.getStringExtra(DIALOG_COURSE_IMAGE_TEXT1);
  // Autoboxed into the Integer field; -1 when the extra is missing.
  mId = intent.getIntExtra(DIALOG_DATA_RETURN_INTENT_INT, -1);
  arr = intent.getStringArrayListExtra(DIALOG_DATA_RETURN_INTENT_ARRAYLIST);
  String message_string = intent.getStringExtra(DIALOG_DATA_QUESTION_STRING);
  
  if(title != -1){
   // The title id goes both to the in-layout title view and to the activity's own title.
   txtTitle.setText(title);
   setTitle(title);
  }
  if(message != -1) txtQuestion.setText(message);
  if(btn1Name != -1) btnVertical1.setText(btn1Name);
  if(btn2Name != -1) btnVertical2.setText(btn2Name);
  if(btn3Name != -1) btnVertical3.setText(btn3Name);
  if(btnOKName != -1) btnOk.setText(btnOKName);
  if(btnCancelName != -1) btnCancel.setText(btnCancelName);
  if(notShowAgain != -1) checkBoxNotShowAgain.setText(notShowAgain);
  
  if(message_string != null) txtQuestion.setText(message_string);
  
  // These texts are set for every type, but only type 12 in showTypeBtn sets their views visible.
  if(courseImageText != null) txtQuestion1.setText(courseImageText);
  if(courseImageText1 != null) txtQuestion2.setText(courseImageText1);
 }
 
 /**
  * Binds every field to its view in the current content view. It must run again after each
  * setContentView, because the old references point at discarded views.
  */
 private void findLayout(){
  linearTitle = (FrameLayout)findViewById(R.id.dialog_linear_title);
  linearOK_Cancel = (LinearLayout)findViewById(R.id.dialog_linear_btnSet_ok_cancel);
  linearOK = (LinearLayout)findViewById(R.id.dialog_linear_btnSet_ok);
  linearVertical = (LinearLayout)findViewById(R.id.dialog_linear_btnSet_vertical3);
  linearChangeOrNot = (LinearLayout)findViewById(R.id.dialog_linear_btnSet_change_now_or_later);
  courseImageview = (ImageView)findViewById(R.id.course_image_view);
  txtTitle = (TextView)findViewById(R.id.dialog_txt_title);
  txtQuestion = (TextView)findViewById(R.id.dialog_txt_question);
  txtCourseImage = (TextView)findViewById(R.id.course_image_txt_question);
  checkBoxNotShowAgain = (CheckBox)findViewById(R.id.dialog_checkBox_do_not_show_again);
  btnOk = (Button)findViewById(R.id.btnOk);
  btnOk_Type0 = (Button)findViewById(R.id.btnOk_Type0);
  btnCancel = (Button)findViewById(R.id.btnCancel);
  btnVertical1 = (Button)findViewById(R.id.btn_01);
  btnVertical2 = (Button)findViewById(R.id.btn_02);
  btnVertical3 = (Button)findViewById(R.id.btn_03);
  btnChangeNow = (Button)findViewById(R.id.btn_change_now);
  btnChangeLater = (Button)findViewById(R.id.btn_change_later);
  txtQuestion1 = (TextView)findViewById(R.id.course_image_txt1);
  txtQuestion2 = (TextView)findViewById(R.id.course_image_txt2);
 }
 
 /**
  * Routes all eight buttons to this activity's onClick, which tells them apart by view id.
  */
 private void setEventHandler(){
  btnOk.setOnClickListener(this);
  btnOk_Type0.setOnClickListener(this);
  btnCancel.setOnClickListener(this);
  btnVertical1.setOnClickListener(this);
  btnVertical2.setOnClickListener(this);
  btnVertical3.setOnClickListener(this);
  btnChangeNow.setOnClickListener(this);
  btnChangeLater.setOnClickListener(this);
 }
 
 /**
  * For each known type, exactly one of the four button groups is made visible and the others are
  * hidden. Only the NO_TITLE types hide the title frame. Only the types that need them show the
  * check box, image and image texts; otherwise those views keep their layout state. An unknown
  * type, such as the -1 default, changes nothing.
  */
 private void showTypeBtn(int type){
  switch(type){
  case DIALOG_TYPE_OK:
   linearOK_Cancel.setVisibility(View.GONE);
   linearOK.setVisibility(View.VISIBLE);
   linearVertical.setVisibility(View.GONE);
   linearChangeOrNot.setVisibility(View.GONE);
   break;
  case DIALOG_TYPE_OK_CANCEL:
   linearOK_Cancel.setVisibility(View.VISIBLE);
   linearOK.setVisibility(View.GONE);
   linearVertical.setVisibility(View.GONE);
   linearChangeOrNot.setVisibility(View.GONE);
   break;
  case DIALOG_TYPE_VERTICAL_3:
   linearOK_Cancel.setVisibility(View.GONE);
   linearOK.setVisibility(View.GONE);
   linearVertical.setVisibility(View.VISIBLE);
   linearChangeOrNot.setVisibility(View.GONE);
   break;
  case DIALOG_TYPE_OK_NO_TITLE:
   linearTitle.setVisibility(View.GONE);
   linearOK_Cancel.setVisibility(View.GONE);
   linearOK.setVisibility(View.VISIBLE);
   linearVertical.setVisibility(View.GONE);
   linearChangeOrNot.setVisibility(View.GONE);
   break;
  case DIALOG_TYPE_OK_CANCEL_NO_TITLE:
   linearTitle.setVisibility(View.GONE);
   linearOK_Cancel.setVisibility(View.VISIBLE);
   linearOK.setVisibility(View.GONE);
   linearVertical.setVisibility(View.GONE);
   linearChangeOrNot.setVisibility(View.GONE);
   break;
  case DIALOG_TYPE_VERTICAL_3_NO_TITLE:
   linearTitle.setVisibility(View.GONE);
   linearOK_Cancel.setVisibility(View.GONE);
   linearOK.setVisibility(View.GONE);
   linearVertical.setVisibility(View.VISIBLE);
   linearChangeOrNot.setVisibility(View.GONE);
   break;
  case DIALOG_TYPE_OK_CANCEL_RETURN_INTENT_INT:
    linearOK_Cancel.setVisibility(View.VISIBLE);
    linearOK.setVisibility(View.GONE);
    linearVertical.setVisibility(View.GONE);
    linearChangeOrNot.setVisibility(View.GONE);
    break;
  case DIALOG_TYPE_OK_CANCEL_RETURN_INTENT_ARRAYLIST:
    linearOK_Cancel.setVisibility(View.VISIBLE);
    linearOK.setVisibility(View.GONE);
    linearVertical.setVisibility(View.GONE);
    linearChangeOrNot.setVisibility(View.GONE);
    break;
  case DIALOG_TYPE_OK_CANCEL_CHECK_NOT_SHOW_AGAIN:
      linearOK_Cancel.setVisibility(View.VISIBLE);
      linearOK.setVisibility(View.GONE);
      linearVertical.setVisibility(View.GONE);
      checkBoxNotShowAgain.setVisibility(View.VISIBLE);
      linearChangeOrNot.setVisibility(View.GONE);
      // The check box starts unchecked every time this runs, including after a configuration
      // change rebuilds the views.
      checkBoxNotShowAgain.setChecked(false);
      break;
  case DIALOG_TYPE_OK_CANCEL_RETURN_INTENT:
    linearOK_Cancel.setVisibility(View.VISIBLE);
    linearOK.setVisibility(View.GONE);
    linearVertical.setVisibility(View.GONE);
    linearChangeOrNot.setVisibility(View.GONE);
    break;
  case DIALOG_TYPE_OK_CHECK_NOT_SHOW_AGAIN:
    linearOK_Cancel.setVisibility(View.GONE);
    linearOK.setVisibility(View.VISIBLE);
    linearVertical.setVisibility(View.GONE);
    checkBoxNotShowAgain.setVisibility(View.VISIBLE);
    linearChangeOrNot.setVisibility(View.GONE);
    checkBoxNotShowAgain.setChecked(false);
    break;
  case DIALOG_TYPE_CHANGE_NOW_OR_LATER:
    linearOK_Cancel.setVisibility(View.GONE);
    linearOK.setVisibility(View.GONE);
    linearVertical.setVisibility(View.GONE);
    linearChangeOrNot.setVisibility(View.VISIBLE);
    break; 
  case DIALOG_TYPE_OK_CANCEL_IMAGE:
      linearOK_Cancel.setVisibility(View.VISIBLE);
      linearOK.setVisibility(View.GONE);
      linearVertical.setVisibility(View.GONE);
      linearChangeOrNot.setVisibility(View.GONE);
      courseImageview.setVisibility(View.VISIBLE);
      txtQuestion1.setVisibility(View.VISIBLE);
      txtQuestion2.setVisibility(View.VISIBLE);
      break; 
  }
 }

 /* (non-Javadoc)
  * @see android.view.View.OnClickListener#onClick(android.view.View)
  */
 @Override
 public void onClick(View v) {
  // Every branch sets a result and then finishes. The caller receives RESULT_OK (-1) with or
  // without data, RESULT_CANCELED (0), 1 for change later, or 100 to 102 for the vertical buttons.
  switch(v.getId()){
  case R.id.btnOk:
  // Both OK buttons share one path. Which extra goes back depends only on type, not on which OK
  // button was pressed.
  case R.id.btnOk_Type0:
    if (type == DIALOG_TYPE_OK_CANCEL_RETURN_INTENT_INT) {
      Intent i = new Intent();
      // Returns the id received in the launching intent, or -1 if none was given.
      i.putExtra(DIALOG_DATA_RETURN_INTENT_INT, mId);
      setResult(RESULT_OK, i);
    } else if (type == DIALOG_TYPE_OK_CANCEL_RETURN_INTENT_ARRAYLIST) {
      Intent i = new Intent();
      i.putStringArrayListExtra(DIALOG_DATA_RETURN_INTENT_ARRAYLIST, arr);
      setResult(RESULT_OK, i);
    }else if (type == DIALOG_TYPE_OK_CANCEL_CHECK_NOT_SHOW_AGAIN
      || type == DIALOG_TYPE_OK_CHECK_NOT_SHOW_AGAIN) {
        Intent i = new Intent();
        i.putExtra(DIALOG_DATA_RETURN_IS_NOT_SHOW_AGAIN, checkBoxNotShowAgain.isChecked());
        setResult(RESULT_OK, i);
     }
     else if (type == DIALOG_TYPE_OK_CANCEL_RETURN_INTENT) {
        
        // Copies the launching intent, so every extra the caller put in comes back with the OK
        // result.
        Intent i = new Intent(getIntent());
        setResult(RESULT_OK, i);
     }
    else {
      setResult(RESULT_OK);
    }
    finish();
    break;
  case R.id.btnCancel:
   setResult(RESULT_CANCELED);
   finish();
   break;
  case R.id.btn_01:
   setResult(RESULT_VERTICAL_BTN_1);
   finish();
   break;
  case R.id.btn_02:
   setResult(RESULT_VERTICAL_BTN_2);
   finish();
   break;
  case R.id.btn_03:
   setResult(RESULT_VERTICAL_BTN_3);
   finish();
   break;
  case R.id.btn_change_now:
   setResult(RESULT_OK);
   finish();
   break;
  case R.id.btn_change_later:
   // RESULT_CANCELED is 0, so this returns 1. That keeps it distinct from the RESULT_OK sent by
   // change now and from a plain cancel.
   setResult(RESULT_CANCELED + 1);
   finish();
   break;
  }
 }
 
 @Override
 protected void onDestroy() {
  // Recycles the inflated layout root, the first child of the content frame, before the base class
  // tears down the activity.
  MemoryUtil.recycleView(((ViewGroup)findViewById(android.R.id.content)).getChildAt(0));
  super.onDestroy();
 }
 
 @Override
 public void onConfigurationChanged(Configuration newConfig) { 
  // Rebuilds the dialog from scratch. setContentView inflates new views, so findLayout must rebind
  // the fields, setData must rewrite the intent's texts and the listeners must be set again.
  // Skipping any of these steps leaves the new views blank or unresponsive.
  super.onConfigurationChanged(newConfig);
  getWindow().setBackgroundDrawable(new ColorDrawable(0));
  setContentView(R.layout.common_dialog);
  setFinishOnTouchOutside(false);
  findLayout();
  setData();
  setEventHandler();
  showTypeBtn(type);
 }
}
