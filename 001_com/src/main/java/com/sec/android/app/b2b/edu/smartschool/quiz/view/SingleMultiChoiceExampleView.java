/*
 * Builds one editable answer option for a quiz editor, backed by an ExampleData that the view
 * reads on load and writes back to as the user edits. Construction inflates the row and fills its
 * label from the description. When the quiz form is 3 it shows a radio button or a checkbox for
 * marking the correct answer, and it loads the option's image from the reference folder. Clicks
 * update the ExampleData or are reported to an IExampleItemClickListener as removal, image
 * insertion, image removal or correct-answer events. When a drawing poll is being edited, the
 * loaded image gets a background overlay, and that merged image overwrites the source file.
 */
package com.sec.android.app.b2b.edu.smartschool.quiz.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.ExampleData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.utils.ImageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class SingleMultiChoiceExampleView extends FrameLayout implements View.OnFocusChangeListener {

	private String TAG = "SingleMultiChoiceExampleView";
	ImageView mAddImageBtn;
	ExampleData mExampleData;
	private SingleMultiChoiceExampleView mExampleView;
	private IExampleItemClickListener mListener;
	RadioButton mRadioButton;
	CheckBox mCheckBox;
	ImageView mRemoveItemBtn;
	EditText mLabel;
	ImageView mExampleImage;
	ImageView mExampleRemoveImage;
	RelativeLayout mExampleFrameImage;
	private Context mContext;
	private boolean mIsSingleChoice;

	private RelativeLayout mAnswerBody;
	
	private boolean mIsDrawingPollEdited = false;
	
	boolean mIsValidExample = true;
	private int mQuizForm;
	protected String mReferenceFolderPath;

	/**
	 * This constructor does not call loadLayout, so no child views are added and every widget
	 * field stays null.
	 */
	public SingleMultiChoiceExampleView(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * Every field is assigned before loadLayout because it reads the quiz form, data, listener and
	 * folder path. mExampleView holds this so the anonymous click handlers can pass the outer view
	 * to the listener.
	 */
	public SingleMultiChoiceExampleView(Context context, ExampleData info, boolean singleChoice, boolean isDrawingPollEdited, IExampleItemClickListener listener, String referenceFolderPath, int quizForm) {
		super(context);
		mContext = context;
		mQuizForm = quizForm;
		mExampleData = info;
		mExampleView = this;
		mIsSingleChoice = singleChoice;
		mIsDrawingPollEdited = isDrawingPollEdited;
		mListener = listener;
		mReferenceFolderPath = referenceFolderPath;
		loadLayout();

	}

	private void loadLayout() {

		// The layout is inflated without a parent and then added as this frame's only child.
		View exampleView = LayoutInflater.from(mContext).inflate(R.layout.create_question_single_multi_choice_example_view, null);
		addView(exampleView);

		mRemoveItemBtn = (ImageView) exampleView.findViewById(R.id.ims_example_item_remove_btn);
		mAddImageBtn = (ImageView) exampleView.findViewById(R.id.ims_example_item_add_image);
		mRadioButton = (RadioButton) exampleView.findViewById(R.id.ims_example_item_radio_button);
		mCheckBox = (CheckBox) exampleView.findViewById(R.id.ims_example_item_checkbox);
		mLabel = (EditText) exampleView.findViewById(R.id.ims_example_item_label);
		mExampleImage = (ImageView) exampleView.findViewById(R.id.ims_example_item_example_image);
		mExampleRemoveImage = (ImageView) exampleView.findViewById(R.id.ims_example_item_remove_example_image);
		
		mExampleFrameImage = (RelativeLayout) exampleView.findViewById(R.id.single_multi_choice_frame);
		mAnswerBody = (RelativeLayout)exampleView.findViewById(R.id.ims_example_answer_body);
		// All three controls start hidden, so any form other than 3 shows neither the radio button
		// nor the checkbox.
		mCheckBox.setVisibility(View.GONE);
		mRadioButton.setVisibility(View.GONE);
		mExampleRemoveImage.setVisibility(View.GONE);

		Log.d(TAG, "loadLayout mQuizForm " + mQuizForm + " mIsSingleChoice " + mIsSingleChoice);

		// quiz form 3: single/multiple choice, quiz form 2: drawing poll
		if (mQuizForm == 3) {

			if (mIsSingleChoice) {
				mCheckBox.setVisibility(View.GONE);
				mRadioButton.setVisibility(View.VISIBLE);
				// The radio handler below only ever sets the flag to true and then reports the
				// selection. It never clears the flag on this or any other option itself.
				mRadioButton.setChecked(mExampleData.getIsCorrect());

				mRadioButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						mExampleData.setIsCorrect(true);
						mListener.onCorrectAnswerSelected(mExampleView);
					}
				});

			} else {

				mCheckBox.setVisibility(View.VISIBLE);
				mRadioButton.setVisibility(View.GONE);
				mCheckBox.setChecked(mExampleData.getIsCorrect());
				mCheckBox.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// Each click flips this option's flag on its own, so in multiple choice
						// any number of options can be marked correct.
						boolean state = mExampleData.getIsCorrect();
						mExampleData.setIsCorrect(!state);
					}
				});
			}
		} else if (mQuizForm == 2) {
			mExampleFrameImage.invalidate();
			
			// For form 2 the remove-image icon loses its margins.
			RelativeLayout.LayoutParams imageDeleteParams = (RelativeLayout.LayoutParams) mExampleRemoveImage.getLayoutParams();
			imageDeleteParams.setMargins(0, 0, 0, 0);
			mExampleRemoveImage.setLayoutParams(imageDeleteParams);

		}

		// A null or empty description leaves the label as the layout defines it.
		if ((mExampleData.getDescription() != null) && (!mExampleData.getDescription().isEmpty()))
			mLabel.setText(mExampleData.getDescription());
		Log.d(TAG, "Loading mExampleData.getImageUrl() " + mExampleData.getImageUrl());
		
		// Load image source
		mExampleRemoveImage.setVisibility(View.GONE);
		if (mExampleData.getImageUrl() != null) {
			if (!mExampleData.getImageUrl().isEmpty()) {
				// The path is plain string concatenation, so the folder path must already end with
				// a separator, as in "/ref/" + "a.png" giving "/ref/a.png".
				String imgPath = mReferenceFolderPath + mExampleData.getImageUrl();
				Log.d(TAG, "LoadingimgPath " + imgPath );

				// loading image
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Two-pass decode: the first pass reads only the image bounds. Those bounds feed
				// calculateInSampleSize with a 392 by 150 target, and the second pass decodes the
				// image at that reduced sample size.
				options.inJustDecodeBounds = true; 			 
				BitmapFactory.decodeFile(imgPath, options);
				options.inSampleSize = ImageUtil.calculateInSampleSize(options, 392, 150);				
				Log.d(TAG, "options.inSampleSize  " + options.inSampleSize );

				options.inJustDecodeBounds = false;
				Bitmap bmp =  BitmapFactory.decodeFile(imgPath,options);
				
				Log.d(TAG, "mIsDrawingPollEdited : " + mIsDrawingPollEdited);
				
				// A failed decode leaves bmp null, which skips the merge. The view then shows no
				// image even though the remove-image button becomes visible.
				if (mIsDrawingPollEdited && bmp != null) {
					bmp = mergeDrawingPollBG(bmp, options, imgPath);
				}
				
				mExampleImage.setImageBitmap(bmp);
				
				mExampleRemoveImage.setVisibility(View.VISIBLE);
			} else {
				mExampleRemoveImage.setVisibility(View.GONE);
			}

		}

		mExampleRemoveImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d(TAG, "mExampleRemoveImage Clicked");
				// The old bitmap is recycled before the drawable is cleared. The listener is
				// called while the data still holds the old image URL, and the URL is emptied only
				// afterwards.
				recyleImageBitmap();
				mListener.onImageRemovedClicked(mExampleView);
				mExampleData.setImageUrl("");
				mExampleImage.setImageBitmap(null);
				mExampleImage.setImageDrawable(null);
				mExampleRemoveImage.setVisibility(View.GONE);
			}
		});

		mRemoveItemBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mListener.onRemoveItemClicked(mExampleView);
			}
		});

		mAddImageBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// hide keyboard
				InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
	            // The keyboard is hidden before the listener is told to start image insertion.
	            imm.hideSoftInputFromWindow(mLabel.getWindowToken(), 0);
	            
				mListener.onInsertImageClicked(mExampleView, v);
				
				highlightAnswerBody();
			}
		});

		mLabel.setOnFocusChangeListener(new OnFocusChangeListener() {


			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mAnswerBody.setBackgroundDrawable(getResources().getDrawable(R.drawable.lesson_toolbar_bg_press));
				} else {
					mAnswerBody.setBackgroundDrawable(null);
					mAnswerBody.setBackgroundColor(android.R.color.transparent);
				}
			}
		});
	}
	
	public void highlightAnswerBody() {
		// The highlight color depends on whether the add-image button holds focus at the moment of
		// the call.
		if (mAddImageBtn.isFocused()) {
			mAnswerBody.setBackgroundColor(getResources().getColor(android.R.color.holo_blue_bright));
		} else {
			mAnswerBody.setBackgroundColor(getResources().getColor(android.R.color.holo_purple));
		}
	}

	public interface IExampleItemClickListener {
		public void onRemoveItemClicked(SingleMultiChoiceExampleView currentItem);

		public void onInsertImageClicked(SingleMultiChoiceExampleView currentItem, View anchor);

		public void onCorrectAnswerSelected(SingleMultiChoiceExampleView currentItem);
		
		public void onImageRemovedClicked(SingleMultiChoiceExampleView currentItem);
	}

	/**
	 * The class registers as a focus listener but does nothing here; label focus is handled by its
	 * own listener.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {

	}
	
	/**
	 * After recycle the bitmap can no longer be drawn, so callers must detach it from the
	 * ImageView next, as the remove-image handler does.
	 */
	protected void recyleImageBitmap() {
		Drawable d = mExampleImage.getDrawable();
		if ((d != null) && (d instanceof BitmapDrawable)) {
			Log.d(TAG, "ExampleImage recyleImageBitmap..");
			BitmapDrawable bd =  (BitmapDrawable)d;
			Bitmap bitmap = bd.getBitmap();
			if ( bitmap != null) {
				bitmap.recycle();
			}
		}
	}
	
	private Bitmap mergeDrawingPollBG(Bitmap bmp, BitmapFactory.Options options, String imgPath) {
		Bitmap.Config config = bmp.getConfig();
		// A bitmap can report a null config, and ARGB_8888 is used as the fallback for the merged
		// canvas.
		if(config == null){
			config = Bitmap.Config.ARGB_8888;
		}
		// The background drawable is decoded with the same options object, so it uses the sample
		// size computed for the photo before being scaled to the photo's exact size.
		Bitmap drawingPollBG = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_drawing_btn_bg, options);
		Bitmap resizedDrawingPollBG = Bitmap.createScaledBitmap(drawingPollBG, bmp.getWidth(), bmp.getHeight(), true);
		
		Log.d(TAG, "bmp.getWidth(), bmp.getHeight() : " + bmp.getWidth() + ", " + bmp.getHeight());
		if (drawingPollBG != null) {
			Log.d(TAG, "drawingPollBG.getWidth(), drawingPollBG.getHeight() : " + drawingPollBG.getWidth() + ", " + drawingPollBG.getHeight());
			Log.d(TAG, "resizedDrawingPollBG.getWidth(), resizedDrawingPollBG.getHeight() : " + resizedDrawingPollBG.getWidth() + ", " + resizedDrawingPollBG.getHeight());
		}
		Bitmap mergedImage = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), config);
		
		Canvas canvas = new Canvas(mergedImage);
		canvas.drawBitmap(bmp, 0, 0, null);
		// The background is drawn after the photo, so it sits on top of it at the same size.
		canvas.drawBitmap(resizedDrawingPollBG, 0, 0, null);
		
		// The merged image overwrites the file it was loaded from. Reloading that file later with
		// the edited flag set merges the background again.
		saveImageToFile(mergedImage, imgPath);
		return mergedImage;
	}
	
	private void saveImageToFile(Bitmap bitmap, String saveFileName) {

		Log.d(TAG, "saveImageToFile saveFileName : " + saveFileName);

		// A null path or bitmap writes nothing, and any I/O failure is only logged, so the caller
		// cannot tell whether the save succeeded.
		if (saveFileName != null && (bitmap != null) ) {
			File saveFile = new File(saveFileName);
			try {
				// Any existing file is deleted and recreated before writing. PNG is lossless, so
				// the quality value of 100 has no effect on the output.
				if (saveFile.exists()) {
					saveFile.delete();
				}
				saveFile.createNewFile();
				OutputStream out = new FileOutputStream(saveFile);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "[saveImageToFile] Save Fail -----");
			}
		} else {
			Log.d(TAG, "[saveImageToFile] Data is null !!!!! ");
		}
	}
}
