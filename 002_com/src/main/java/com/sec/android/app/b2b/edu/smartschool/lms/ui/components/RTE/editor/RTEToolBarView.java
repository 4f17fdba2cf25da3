/*
 * A toolbar for the rich-text editor that inflates rte_text_layout into itself, looks up its
 * buttons, previews and layouts, and handles clicks by calling the NewBoardActivity given through
 * setActivity. Undo, redo, font size, bold and italic call that activity directly, while the two
 * color buttons go through createDialog to open a color picker. Bold and italic also flip their
 * own selected state on each tap. setTextMode switches the bar to its text layout by hiding the
 * pen and eraser groups and showing the text controls.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.components.RTE.editor;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.article.ui.NewBoardActivity;

public class RTEToolBarView extends FrameLayout implements View.OnClickListener{
	/**
	 * Set at most once, through setActivity. onClick casts it to NewBoardActivity without a null
	 * check, so it must be set to that type before any undo, redo, font size, bold or italic
	 * click.
	 */
	private Activity mActivity; 
	private Context mContext;
	private FrameLayout mFontColorLayout, mFontBgColorLayout, mPenLayout, mEraserLayout;
	public ImageButton mFontColorIcon, mFontBgColorIcon, mPenBtn, mEraserBtn,
			mBtnBold, mBtnItalic, mBtnUndo, mBtnRedo;
	public Button text_edit_icon_fontsize;
	public ImageView mFontColorPreview, mFontBGColorPreview,
			mPenColorPreview;
	/**
	 * Holds what inflate returns with attachToRoot true, which is this view itself, so
	 * findViewById on it searches this toolbar's children.
	 */
	View parentView;
	
	/**
	 * Only this constructor, the one used when the view comes from XML, calls init. The other two
	 * leave every child field null, so setTextMode and all click handling depend on this path.
	 */
	public RTEToolBarView(Context context, AttributeSet attrs) {		
		super(context, attrs);
		mContext = context;
		init();
	}

	public RTEToolBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public RTEToolBarView(Context context) {
		super(context);
		mContext = context;
	}
	
	/**
	 * Later calls with a different activity are ignored, so the first activity stays in use for
	 * the life of the view.
	 */
	public void setActivity(Activity activity){
		if (mActivity == null) {
			mActivity = activity;
		}
	}
	
	private void init(){
		// userInterface must run before layoutInterface, because layoutInterface finds every child
		// through parentView, and only the inflate sets it.
		createEdge();
        userInterface();
        layoutInterface();
	}
	
	private void layoutInterface(){
		text_edit_icon_fontsize = (Button) parentView.findViewById(R.id.text_edit_icon_fontsize);
		// Most controls are made non-focusable, so tapping them does not move input focus onto
		// them. Undo and redo below are the exceptions and are made focusable and enabled.
		text_edit_icon_fontsize.setFocusable(false);
		text_edit_icon_fontsize.setText("16px");
		mBtnBold = (ImageButton) parentView.findViewById(R.id.text_edit_icon_bold);
		mBtnBold.setFocusable(false);
		mBtnItalic = (ImageButton) parentView.findViewById(R.id.text_edit_icon_italic);
		mBtnItalic.setFocusable(false);
		mFontColorLayout = (FrameLayout) parentView.findViewById(R.id.text_edit_icon_font_color_image_layout);
		mFontColorLayout.setFocusable(false);
		mFontColorIcon = (ImageButton) parentView.findViewById(R.id.text_edit_icon_font_color_layout);
		mFontColorIcon.setFocusable(false);
		mFontColorPreview = (ImageView) parentView.findViewById(R.id.image_font_color);
		mFontBGColorPreview = (ImageView) parentView.findViewById(R.id.image_font_bg_color);
		mFontBgColorLayout = (FrameLayout) parentView.findViewById(R.id.text_edit_icon_font_bg_color_image_layout);
		mFontBgColorLayout.setFocusable(false);
		mFontBgColorIcon = (ImageButton) parentView.findViewById(R.id.text_edit_icon_font_bg_color_layout);
		mFontBgColorIcon.setFocusable(false);
		mPenColorPreview = (ImageView) parentView.findViewById(R.id.pen_color);
		mPenBtn = (ImageButton) parentView.findViewById(R.id.pendrawing);
		mPenBtn.setFocusable(false);
		mEraserBtn = (ImageButton) parentView.findViewById(R.id.i_ib_note_eraser);
		mEraserBtn.setFocusable(false);
		mPenLayout = (FrameLayout) parentView.findViewById(R.id.i_drawing);
		mPenLayout.setFocusable(false);
		mEraserLayout = (FrameLayout) parentView.findViewById(R.id.i_toolbar_note_eraser);
		mEraserLayout.setFocusable(false);
		
		mBtnUndo = (ImageButton) parentView.findViewById(R.id.text_edit_icon_undo);
		mBtnUndo.setFocusable(true);
		mBtnUndo.setEnabled(true);
		
		mBtnRedo = (ImageButton) parentView.findViewById(R.id.text_edit_icon_do);
		mBtnRedo.setFocusable(true);
		mBtnRedo.setEnabled(true);
		// Each registered view reports to onClick, which picks its action by view id.
		mBtnBold.setOnClickListener(this);
		mFontColorLayout.setOnClickListener(this);
		mFontColorIcon.setOnClickListener(this);
		mFontBgColorIcon.setOnClickListener(this);
		mFontBgColorLayout.setOnClickListener(this);
		mBtnItalic.setOnClickListener(this);
		mBtnUndo.setOnClickListener(this);
		mBtnRedo.setOnClickListener(this);
		
		text_edit_icon_fontsize.setOnClickListener(this);
		mPenBtn.setOnClickListener(this);
		mEraserBtn.setOnClickListener(this);
	}
	
	private void userInterface() {
		LayoutInflater inflater = (LayoutInflater) mContext
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		parentView = inflater.inflate(R.layout.rte_text_layout, this, true);
		new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
	}
	
	private void createEdge(){
		new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).gravity = Gravity.TOP | Gravity.LEFT;
		
		new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).gravity = Gravity.RIGHT | Gravity.TOP;
	}
	
	private void createDialog(int resId){

		// Both cases skip the dialog when no activity has been set.
		switch (resId) {
			case R.id.text_edit_icon_font_color_layout:
				if (mActivity != null) {
					((NewBoardActivity)mActivity).showColorPickerDialog();
				}
				break;
			case R.id.text_edit_icon_font_bg_color_layout:
				if (mActivity != null) {
					((NewBoardActivity)mActivity).showBgColorPickerDialog();
				}
				break;
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.text_edit_icon_undo:
				((NewBoardActivity)mActivity).undo();
				// After an undo there is a step to redo, so the redo button is turned back on.
				mBtnRedo.setEnabled(true);
				break;
			case R.id.text_edit_icon_do:
				((NewBoardActivity)mActivity).redo();
				break;
			case R.id.text_edit_icon_fontsize:
				((NewBoardActivity)mActivity).showFontChooserDialog();
				break;
			case R.id.text_edit_icon_bold:
				((NewBoardActivity)mActivity).setBold();
				if(!mBtnBold.isSelected()){
					mBtnBold.setSelected(true);
				}else{
					mBtnBold.setSelected(false);
				}
				break;
			case R.id.text_edit_icon_italic:
				((NewBoardActivity)mActivity).setItalic();
				if(!mBtnItalic.isSelected()){
					mBtnItalic.setSelected(true);
				}else{
					mBtnItalic.setSelected(false);
				}
				break;
			case R.id.text_edit_icon_font_color_layout:
				createDialog(R.id.text_edit_icon_font_color_layout);
				break;
			case R.id.text_edit_icon_font_bg_color_layout:
				createDialog(R.id.text_edit_icon_font_bg_color_layout);
				break;
		}
	}
	
	/**
	 * Uses fields bound in layoutInterface, so it needs the two-argument constructor to have run.
	 * view1 is hidden, while view2 to view7 and both color swatches are shown.
	 */
	public void setTextMode(){
		mPenLayout.setVisibility(View.GONE);
		mEraserLayout.setVisibility(View.GONE);
		text_edit_icon_fontsize.setVisibility(View.VISIBLE);
	    mBtnBold.setVisibility(View.VISIBLE);
	    mBtnItalic.setVisibility(View.VISIBLE);
	    mFontColorIcon.setVisibility(View.VISIBLE);
	    mFontBgColorIcon.setVisibility(View.VISIBLE);
	    mFontColorPreview.setVisibility(View.VISIBLE);
	    mFontBGColorPreview.setVisibility(View.VISIBLE);
	    findViewById(R.id.view1).setVisibility(View.GONE);
	    findViewById(R.id.view2).setVisibility(View.VISIBLE);
	    findViewById(R.id.view3).setVisibility(View.VISIBLE);
	    findViewById(R.id.view4).setVisibility(View.VISIBLE);
	    findViewById(R.id.view5).setVisibility(View.VISIBLE);
	    findViewById(R.id.view6).setVisibility(View.VISIBLE);
	    findViewById(R.id.view7).setVisibility(View.VISIBLE);
	    findViewById(R.id.color_font_color).setVisibility(View.VISIBLE);
	    findViewById(R.id.color_font_bg_color).setVisibility(View.VISIBLE);
	} 
	
}
