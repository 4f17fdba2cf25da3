/*
 * Hosts a drawing canvas built on the S Pen SDK and returns a saved picture to the caller.
 * onCreate starts the SDK and falls back to finger drawing when the feature check fails, builds a
 * one-page SpenNoteDoc shown in a SpenView, and wires the toolbar. The pen and eraser buttons
 * switch tool actions through setSpenToolTypeAction, and the image button opens a picker whose
 * result is turned into a file path and placed on the page. Undo and redo follow the page's
 * history listener, which also sets mIsChanged, the flag that gates both the back confirmation and
 * saveAsfile. Done captures the canvas into the folder made by fileSavePathCreation and returns
 * the path under the "FILE" extra.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.pen.Spen;
import com.samsung.android.sdk.pen.SpenSettingEraserInfo;
import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.SpenSettingSelectionInfo;
import com.samsung.android.sdk.pen.document.SpenNoteDoc;
import com.samsung.android.sdk.pen.document.SpenObjectImage;
import com.samsung.android.sdk.pen.document.SpenPageDoc;
import com.samsung.android.sdk.pen.engine.SpenColorPickerListener;
import com.samsung.android.sdk.pen.engine.SpenControlBase;
import com.samsung.android.sdk.pen.engine.SpenView;
import com.samsung.android.sdk.pen.settingui.SpenSettingEraserLayout;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.DateUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.common.SchoolLogo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Meant to be started for a result: on a successful save it finishes with RESULT_OK and an intent
 * whose "FILE" extra holds the absolute PNG path; cancel and back finish with no result set.
 */
public class DrawingPadDialog extends Activity {
	/**
	 * The application context, not the activity, is used for toasts and for the SDK views and
	 * documents; only the AlertDialog in onBackPressed uses the activity itself.
	 */
	private Context mContext;
	private FrameLayout spenViewContainer;
	RelativeLayout spenViewLayout;
	private SpenNoteDoc mSpenNoteDoc;
	private SpenPageDoc mSpenPageDoc;
	private SpenView mSpenSurfaceView; // SPen 라이브러리 중심 View
	private SPenSettingView mPenSettingView; // Setting 관련 View
	/**
	 * Tool type codes passed to SpenView.setToolTypeAction; mToolType picks which of the two the
	 * settings, pen and image buttons act on, and onCreate switches it to the finger when the S
	 * Pen feature is not available.
	 */
	private static final int mToolTypeFinger = 1;
	private static final int mToolTypeSpen = 2;
	private int mToolType = mToolTypeSpen;
	
	private Button mDoneBtn;
	private Button mCancel;
	private ImageButton mHomeBtn;

	private Button mPenBtn;//펜
	private Button mEraserBtn;//지우개
	private Button mUndoBtn;// Undo
	private Button mRedoBtn;// Redo
	private Button mImageBtn; // 이미지 삽입
	private Button mSettingBtn;//펜/지우개 세팅
	private final int MODE_PEN = 1;
	private int mMode = MODE_PEN;
	private final int MODE_IMG_OBJ = 1;

	/**
	 * Set only by fileSavePathCreation, and only once both folders exist or were created;
	 * otherwise it stays null.
	 */
	private String mTempAMSAttachFolderPath = null;
	/**
	 * False at start, set true by every onUndoable callback and by the Done button; it decides
	 * whether back asks for confirmation and whether saveAsfile writes anything.
	 */
	private boolean mIsChanged;

	/**
	 * Both folder paths are relative to the external storage root; the attach folder lies inside
	 * the save folder.
	 */
	private final String DEFAULT_SAVE_PATH = "Samsung School";
	private final String DEFAULT_ATTACH_PATH = "Samsung School/CourseFiles";
	private final String DEFAULT_FILE_EXT = ".png";

	/**
	 * Settings button: in pen mode it toggles the setting panel, choosing the panel mode from the
	 * current tool's action; if that action is neither stroke nor eraser, the click does nothing.
	 */
	private final View.OnClickListener mSelectionBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mMode == MODE_PEN) {
				// 2: stroke action, 3: eraser action
				if (mSpenSurfaceView.getToolTypeAction(mToolType) == 2) {
					// A second click while the panel is showing hides it rather than opening it
					// again.
					if (mPenSettingView.isShown()) {
						mPenSettingView.setVisibility(View.GONE);
					} else {
						mPenSettingView.setViewMode(1, 2);
						mPenSettingView.setVisibility(View.VISIBLE);
					}
				} else if (mSpenSurfaceView.getToolTypeAction(mToolType) == 3) {
					if (mPenSettingView.isShown()) {
						mPenSettingView.setVisibility(View.GONE);
					} else {
						mPenSettingView.setViewMode(2, 0);
						mPenSettingView.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	};
	/**
	 * Pen button: clears the image and eraser selection, and selectButton also closes the setting
	 * panel before the stroke action is restored.
	 */
	private final View.OnClickListener mPenBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mImageBtn != null && mImageBtn.isSelected()) {
				mImageBtn.setSelected(false);
			}
			if (mEraserBtn != null && mEraserBtn.isSelected()) {
				mEraserBtn.setSelected(false);
			}

			selectButton(mPenBtn);
			// If both finger and S Pen already draw strokes, only the current tool is set again;
			// otherwise both are reset. Example: after image mode on an S Pen device, finger=2 and
			// pen=0, so setSpenToolTypeAction(2, 2) runs.
			if (mSpenSurfaceView != null) {
				mMode = MODE_PEN;
				// 2: stroke action
				if (mSpenSurfaceView.getToolTypeAction(mToolTypeFinger) == 2
						&& mSpenSurfaceView.getToolTypeAction(mToolTypeSpen) == 2) {
					mSpenSurfaceView.setToolTypeAction(mToolType, 2);
				} else {
					setSpenToolTypeAction(2, 2);
				}
			}
		}
	};
	/**
	 * Eraser button: the same flow as the pen button with action 3; the pen button's selection is
	 * cleared inside selectButton.
	 */
	private final View.OnClickListener mEraserBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mImageBtn != null && mImageBtn.isSelected()) {
				mImageBtn.setSelected(false);
			}

			selectButton(mEraserBtn);
			if (mSpenSurfaceView != null) {
				// 3: eraser action
				if (mSpenSurfaceView.getToolTypeAction(mToolTypeFinger) == 3
						&& mSpenSurfaceView.getToolTypeAction(mToolTypeSpen) == 3) {
					mSpenSurfaceView.setToolTypeAction(mToolType, 3);
				} else {
					setSpenToolTypeAction(3, 3);
				}
			}
		}
	};

	/**
	 * Copies a color picked on the canvas into the setting panel's pen info so the panel shows the
	 * new color.
	 */
	private SpenColorPickerListener mColorPickerListener = new SpenColorPickerListener() {
		@Override
		public void onChanged(int color, int x, int y) {
			if (mPenSettingView != null) {
				SpenSettingPenInfo penInfo = mPenSettingView.getSpenPenInfo();
				penInfo.color = color;
				mPenSettingView.setSpenPenInfo(penInfo);
			}
		}
	};

	/**
	 * Keeps the undo and redo buttons in step with the page history after each change, undo or
	 * redo.
	 */
	private SpenPageDoc.HistoryListener mHistoryListener = new SpenPageDoc.HistoryListener() {

		@Override
		public void onCommit(SpenPageDoc page) {
		}

		@Override
		public void onUndoable(SpenPageDoc page, boolean undoable) {
			// Runs for both true and false, so once any history event has fired the flag stays
			// true, even after everything has been undone.
			mIsChanged = true;
			Drawable undo = mUndoBtn.getBackground();
			if (!undoable) {
				// An alpha of 100 out of 255 dims a disabled button; 255 restores it. onCreate
				// uses the same dimming for the empty history at start.
				undo.setAlpha(100);
			} else {
				undo.setAlpha(255);
			}
			mUndoBtn.setEnabled(undoable);
		}

		@Override
		public void onRedoable(SpenPageDoc page, boolean redoable) {
			// Unlike onUndoable, this callback leaves mIsChanged as it is.
			Drawable redo = mRedoBtn.getBackground();
			if (!redoable) {
				redo.setAlpha(100);
			} else {
				redo.setAlpha(255);
			}
			mRedoBtn.setEnabled(redoable);
		}

	};

	/**
	 * Undo and redo are checked against the page first, and the returned HistoryUpdateInfo is
	 * handed to the view so it redraws the affected part; the history listener then updates the
	 * buttons.
	 */
	private final View.OnClickListener undoNredoBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mSpenPageDoc != null) {
				if (v.equals(mUndoBtn)) {
					if (mSpenPageDoc.isUndoable()) {

						SpenPageDoc.HistoryUpdateInfo[] userData = mSpenPageDoc.undo();
						mSpenSurfaceView.updateUndo(userData);
					}
				} else if (v.equals(mRedoBtn)) {
					if (mSpenPageDoc.isRedoable()) {
						SpenPageDoc.HistoryUpdateInfo[] userData = mSpenPageDoc.redo();
						mSpenSurfaceView.updateRedo(userData);
					}
				}
			}
		}
	};

	
	/**
	 * Image button: sets action 0 for the current tool so drawing stops until pen or eraser is
	 * chosen again, then opens the picker; the image is added later in onActivityResult.
	 */
	private final View.OnClickListener mImgObjBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mMode = MODE_IMG_OBJ;
			selectButton(mImageBtn);
			mSpenSurfaceView.setToolTypeAction(mToolType, 0);// No drawing action for the current tool
			callGalleryForInputImage(REQUEST_CODE_SELECT_IMAGE_OBJECT);
		}
	};
	
	
	//버튼 클릭 리스너, 클릭시 창 닫는다
	View.OnClickListener mBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Home and cancel share the back path with its confirmation; Done sets mIsChanged
			// first so saveAsfile's guard passes even when nothing was drawn.
			switch (v.getId()) {
			case R.id.drawing_pad_home:
			case R.id.drawing_pad_cancel_btn:
				onBackPressed();
				break;
			case R.id.drawing_pad_done_btn:
				mIsChanged = true;
				saveAsfile();
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.lms_drawing_pad);
		mContext = getApplicationContext(); //애플리케이션 context

		mIsChanged = false;
		
		setFinishOnTouchOutside(false);//이 액티비티 외부를 터치해도 닫기지 않게 한다.
		// Initialize Spen
		boolean isSpenFeatureEnabled = false;
		Spen spenPackage = new Spen(); //스펜 라이브러리 루트 객체
		// If the SDK reports the device as unsupported, the flag stays false and finger drawing is
		// used; any other exception shows a toast and finishes the activity.
		try {
			spenPackage.initialize(this); //초기화
			isSpenFeatureEnabled = spenPackage.isFeatureEnabled(0); //스펜 지원 단말인가?
		} catch (SsdkUnsupportedException e) {
			// Spen SDK를 지원하지 않는 단말
		} catch (Exception e1) {
			Toast.makeText(mContext, "Cannot initialize Spen.", Toast.LENGTH_SHORT).show();
			e1.printStackTrace();
			finish(); //캔버스가 생성되지 않았으므로 액티비티를 닫는다
		}
		
		if (!isSpenFeatureEnabled) {
			// Finger tool; its action is set once the view exists
			mToolType = mToolTypeFinger;
			Toast.makeText(mContext, "Device does not support Spen. \n You can draw stroke by finger",
					Toast.LENGTH_SHORT).show();
		}

		spenViewContainer = (FrameLayout) findViewById(R.id.drawing_pad_layout_container);
		spenViewLayout = (RelativeLayout) findViewById(R.id.drawing_pad_canvas_container);

		mImageBtn = (Button) findViewById(R.id.drawing_pad_insert_image_btn);
		mPenBtn = (Button) findViewById(R.id.drawing_pad_pen_btn);
		mEraserBtn = (Button) findViewById(R.id.drawing_pad_eraser_btn);
		mSettingBtn = (Button) findViewById(R.id.drawing_pad_setting_btn);
		mUndoBtn = (Button) findViewById(R.id.drawing_pad_undo_btn);
		mRedoBtn = (Button) findViewById(R.id.drawing_pad_redo_btn);
		mDoneBtn = (Button) findViewById(R.id.drawing_pad_done_btn);
		mCancel = (Button) findViewById(R.id.drawing_pad_cancel_btn);
		mHomeBtn = (ImageButton) findViewById(R.id.drawing_pad_home);
		
		// The home button shows the school logo image supplied by SchoolLogo.
		mHomeBtn.setImageDrawable(SchoolLogo.getInstance(getApplicationContext()).getSchoolLogoImage());

		mPenBtn.setOnClickListener(mPenBtnClickListener);
		// The pen button starts selected, matching the stroke action that onCreate sets later.
		mPenBtn.setSelected(true);
		mEraserBtn.setOnClickListener(mEraserBtnClickListener);
		mSettingBtn.setOnClickListener(mSelectionBtnClickListener);
		
		mDoneBtn.setOnClickListener(mBtnClickListener); // 리스너 연결, 모든 버튼
		mCancel.setOnClickListener(mBtnClickListener); // 리스너 연결, 모든 버튼
		mHomeBtn.setOnClickListener(mBtnClickListener); // 리스너 연결, 모든 버튼
		
		  
		mImageBtn.setOnClickListener(mImgObjBtnClickListener);

		mSpenSurfaceView = new SpenView(mContext);
		if (mSpenSurfaceView == null) {
			Toast.makeText(mContext, "Cannot create new SpenView.", Toast.LENGTH_SHORT).show();
			finish();
		}
		// The canvas goes into the inner layout, while initSettingInfo puts the setting panel into
		// the outer frame so it lies over the canvas.
		spenViewLayout.addView(mSpenSurfaceView); // 스펜레이아웃에 view 자식으로 넣는다.

		// Must come after the SpenView exists, because initSettingInfo reads and writes that
		// view's pen, eraser and selection settings.
		initSettingInfo();
		mPenSettingView.setCanvasView(mSpenSurfaceView);

		// Display size of Spen
		Display display = getWindowManager().getDefaultDisplay();
		Rect rect = new Rect();
		display.getRectSize(rect);

		// Create SpenNoteDoc
		try {
			// The note size comes from two integer resources, width then height.
			mSpenNoteDoc = new SpenNoteDoc(mContext,getResources().getInteger(R.integer.drawing_pad_mSpenNoteDoc_width),getResources().getInteger(R.integer.drawing_pad_mSpenNoteDoc_width_height));
		} catch (IOException e) {
			Toast.makeText(mContext, "Cannot create new NoteDoc", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
			finish();
		}catch (Exception e) {
			e.printStackTrace();
			finish();
		}

		// Only one page is ever appended. Clearing the history keeps the setup steps off the undo
		// stack, so undo starts disabled.
		mSpenPageDoc = mSpenNoteDoc.appendPage();
		mSpenPageDoc.setBackgroundColor(Color.WHITE); //배경 흰색
		mSpenPageDoc.clearHistory(); //hisotory 모두 삭제
		// Set PageDoc to View

		mSpenPageDoc.setHistoryListener(mHistoryListener); //undo listener
		// The history listener is attached before the page is set on the view, so history changes
		// the view makes from then on reach the buttons.
		mSpenSurfaceView.setPageDoc(mSpenPageDoc, true);
		// Replaces the view's pen info with a new black one of the resource size after the page is
		// attached.
		initPenSettingInfo();

		mSpenSurfaceView.setColorPickerListener(mColorPickerListener);
		mSpenSurfaceView.setZoomable(false);

		mPenBtn = (Button) findViewById(R.id.drawing_pad_pen_btn);
		mPenBtn.setOnClickListener(mPenBtnClickListener);

		if (!isSpenFeatureEnabled) {
			// Finger draws strokes
			mSpenSurfaceView.setToolTypeAction(mToolTypeFinger, 2);
			Toast.makeText(mContext, "Device does not support Spen. \n You can draw stroke by finger",
					Toast.LENGTH_SHORT).show();
		}

		mUndoBtn.setOnClickListener(undoNredoBtnClickListener); 
		mUndoBtn.setEnabled(mSpenPageDoc.isUndoable());
		mRedoBtn.setOnClickListener(undoNredoBtnClickListener); 
		mRedoBtn.setEnabled(mSpenPageDoc.isRedoable());

		// Creates the output folders now, so mTempAMSAttachFolderPath is ready before Done can be
		// pressed.
		fileSavePathCreation(); 
		mSpenPageDoc.setBackgroundColor(Color.WHITE);
		setSpenToolTypeAction(2, 2);

		// Set listener when click Clear all on EraserSettingView
		mPenSettingView.setEraserListener(new SpenSettingEraserLayout.EventListener() {
			@Override
			public void onClearAll() {

				mSpenPageDoc.removeAllObject(); //모든 오브젝트를 지운다.
				mSpenSurfaceView.update();
				mPenSettingView.getSpenSettingEraserLayout().setVisibility(View.GONE);
			}

		});

		// The history was just cleared, so both buttons normally start dimmed and disabled here.
		if (!mSpenPageDoc.isUndoable()) {
			mUndoBtn.getBackground().setAlpha(100);
		}
		mUndoBtn.setEnabled(mSpenPageDoc.isUndoable());

		if (!mSpenPageDoc.isRedoable()) {
			mRedoBtn.getBackground().setAlpha(100);
		}
		mRedoBtn.setEnabled(mSpenPageDoc.isRedoable());
	}

	/**
	 * Initialize the view for setting of the pen and eraser
	 */
	private void initSettingInfo() {

		// Initialize Pen settings
		mPenSettingView = new SPenSettingView(mContext, spenViewLayout);
		// The setting panel is created bound to the canvas layout and added to the outer
		// container.
		if (mPenSettingView != null) {
			mPenSettingView.removePen(5);
			spenViewContainer.addView(mPenSettingView);

			// One penInfo object is reused: each preload pen call renames it, sets it black with
			// the resource size, and applies it to view and panel, so the last one applied
			// (InkPen) is current until initPenSettingInfo runs.
			SpenSettingPenInfo penInfo = mSpenSurfaceView.getPenSettingInfo();
			initPenSettingValue("com.samsung.android.sdk.pen.pen.preload.Marker", penInfo);
			initPenSettingValue("com.samsung.android.sdk.pen.pen.preload.Brush", penInfo);
			initPenSettingValue("com.samsung.android.sdk.pen.pen.preload.ChineseBrush", penInfo);
			initPenSettingValue("com.samsung.android.sdk.pen.pen.preload.Pencil", penInfo);
			initPenSettingValue("com.samsung.android.sdk.pen.pen.preload.InkPen", penInfo);
			// The eraser size comes from an integer resource and is applied to both the view and
			// the panel so they agree.
			SpenSettingEraserInfo eraseInfo = mSpenSurfaceView.getEraserSettingInfo();
			eraseInfo.size = getResources().getInteger(R.integer.drawing_pad_mSpenNoteDoc_eraser);
			mSpenSurfaceView.setEraserSettingInfo(eraseInfo);
			mPenSettingView.setEraserInfo(eraseInfo);

			// Initialize Selection settings
			SpenSettingSelectionInfo selectionInfo = mSpenSurfaceView.getSelectionSettingInfo();
			selectionInfo.type = 1;
			mSpenSurfaceView.setSelectionSettingInfo(selectionInfo);
			mPenSettingView.setSelectionInfo(selectionInfo);
			setSpenToolTypeAction(2, 2); // Finger and S Pen draw strokes
		}
	}

	/**
	 * Initialize user-defined pen setting value
	 * 
	 * @param penName
	 *            Name of the pen to set
	 */
	private void initPenSettingValue(String penName, SpenSettingPenInfo penInfo) {
		// Changes the penInfo passed in, so callers that share one instance see the new name,
		// color and size.
		penInfo.name = penName;
		penInfo.color = Color.BLACK; //검은색
		penInfo.size = getResources().getInteger(R.integer.drawing_pad_mSpenNoteDoc_pen);
		mSpenSurfaceView.setPenSettingInfo(penInfo);
		mPenSettingView.setSpenPenInfo(penInfo);
		savePenSettingValues(penInfo);
	}

	private void savePenSettingValues(SpenSettingPenInfo penInfo) {
		JSONObject json = new JSONObject();
		try {
			json.put("pen_name", penInfo.name);
			json.put("pen_color", penInfo.color);
			json.put("pen_size", penInfo.size);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Sets the finger action and the S Pen action, and on every call also sets tool type 5 to
	 * action 1.
	 */
	protected void setSpenToolTypeAction(int finger, int pen) {
		mSpenSurfaceView.setToolTypeAction(mToolTypeFinger, finger);
		mSpenSurfaceView.setToolTypeAction(mToolTypeSpen, pen);
		mSpenSurfaceView.setToolTypeAction(5, 1);
	}
	
	@Override
	public void onBackPressed() {
		// With changes, a dialog asks first: the positive button finishes without saving, and the
		// negative button only dismisses it and stays. Without changes the activity just finishes.
		if (mIsChanged)
			new AlertDialog.Builder(this)
					.setTitle(
							getResources().getString(R.string.dialog_close_finish))
					.setMessage(
							getResources().getString(R.string.board_attchment_drawing_pad_cancel_message))
					.setPositiveButton(getResources().getString(R.string.dialog_done),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									dialog.dismiss();
									DrawingPadDialog.this.finish();
								}
							})
					.setNegativeButton(getResources().getString(R.string.dialog_cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									dialog.dismiss();
								}
							}).show();
		else
			finish();
	}

	/**
	 * Set the path where view screenshot is saved
	 */
	private void fileSavePathCreation() {
		// Creates the save folder and then the attach folder under external storage; if either
		// mkdirs fails, it returns early and leaves the attach path null.
		File sdcard_path = Environment.getExternalStorageDirectory();
		File default_path = new File(sdcard_path, DEFAULT_SAVE_PATH);
		if (!default_path.exists()) {
			if (!default_path.mkdirs()) {
				return;
			}
		}

		File spen_attach_path = new File(sdcard_path, DEFAULT_ATTACH_PATH);
		if (!spen_attach_path.exists()) {
			if (!spen_attach_path.mkdirs()) {
				return;
			}
		}
		mTempAMSAttachFolderPath = spen_attach_path.getAbsolutePath();
	}

	private void initPenSettingInfo() {
		// A new pen info with no name set: black with the resource size, applied to the view and
		// the panel.
		SpenSettingPenInfo penInfo = new SpenSettingPenInfo();
		penInfo.color = Color.BLACK; //펜의 defautl 색 검은색
		penInfo.size = getResources().getInteger(R.integer.drawing_pad_mSpenNoteDoc_pen);
		mSpenSurfaceView.setPenSettingInfo(penInfo);
		mPenSettingView.setSpenPenInfo(penInfo);
	}

	private void closeSettingView() {
		mPenSettingView.setVisibility(View.GONE);
	}

	/**
	 * Clears the pen and eraser selection, selects v (which may be the image button) and hides the
	 * setting panel; the image button is deselected only by the pen and eraser listeners.
	 */
	private void selectButton(View v) {
		mPenBtn.setSelected(false);
		mEraserBtn.setSelected(false);
		v.setSelected(true);
		closeSettingView();
	}
	
    @Override
    protected void onDestroy() {
        // Releases the setting panel, then the view, then the note document, nulling each
        // reference so that nothing uses the closed objects.
        super.onDestroy();

        if (mPenSettingView != null) {
            mPenSettingView.close();
        }

        if (mSpenSurfaceView != null) {
            mSpenSurfaceView.close();
            mSpenSurfaceView = null;
        }

        if(mSpenNoteDoc != null) {
            try {
                mSpenNoteDoc.close(); //stroke의 메모리 해제
            } catch (Exception e) {
                e.printStackTrace();
            }
            mSpenNoteDoc = null;
        }
    }
    
    /**
     * Used both to start the image picker and to recognise its result in onActivityResult.
     */
    private final static int REQUEST_CODE_SELECT_IMAGE_OBJECT = 103;

	/**
	 * Opens the gallery to pick an image.
	 * 
	 * @param nRequestCode
	 *            request code of the result
	 */
	private void callGalleryForInputImage(int nRequestCode) {
		// First tries one gallery component named by class; if it is not installed,
		// ActivityNotFoundException falls back to a generic image GET_CONTENT chooser. Both return
		// to onActivityResult with the same request code.
		try {
			Intent i = new Intent();
			i.setAction(Intent.ACTION_GET_CONTENT);
			i.setType("image/*");
			i.setClassName("com.cooliris.media", "com.cooliris.media.Gallery");
			startActivityForResult(i, nRequestCode);
		} catch (ActivityNotFoundException e) {
			Intent i = new Intent();
			i.setAction(Intent.ACTION_GET_CONTENT);
			i.setType("image/*");
			startActivityForResult(i, nRequestCode);
			e.printStackTrace();
		}
	}

	/**
	 * 화일패스를 가져온다.
	 * 
	 * @param activity
	 * @param contentUri
	 */
	public static String getRealPathFromURI(Activity activity, Uri contentUri) {
		// Picks the query style from the release string: "4.4.2" uses a CursorLoader run on this
		// thread, "2.3.6" uses managedQuery, and anything else, such as "5.0" or "10", uses
		// managedQuery under start and stop managing. It returns "" when no cursor or no row comes
		// back.
		String path = "";

		String rel = Build.VERSION.RELEASE;
		if (rel != null) {
			if (rel.length() > 0 && rel.charAt(0) == '4') {
				String[] proj = { MediaStore.Images.Media.DATA };
				CursorLoader cursorLoader = new CursorLoader(activity, contentUri, proj, null, null, null);
				Cursor cursor = cursorLoader.loadInBackground();

				if (cursor != null) {
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					// The cursor is moved to its first row before the count check, and the DATA
					// column is read only when at least one row exists.
					cursor.moveToFirst();
					if (cursor.getCount() > 0)
						path = cursor.getString(column_index);
					cursor.close();
				}
				return path;
			} else if (rel.startsWith("2.3")) {
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor = activity.managedQuery(contentUri, proj, null, null, null);
				if (cursor != null) {
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					if (cursor.getCount() > 0)
						path = cursor.getString(column_index);
					cursor.close();
				}
				return path;
			}
		}

		// 일반적인 그랠러리 호출일때
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = activity.managedQuery(contentUri, proj, null, null, null);
		if (cursor != null) {
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			activity.startManagingCursor(cursor);
			cursor.moveToFirst();
			if (cursor.getCount() > 0)
				path = cursor.getString(column_index);
			activity.stopManagingCursor(cursor);
		}
		return path;
	}

	/**
	 * exif 정보를 이용해서 회전 디그리값을 가져온다.
	 */
	public static int getExifDegree(String filepath) {
		// EXIF 정보를 회전각도로 변환하는 메소드
		int degree = 0;
		// It returns 0 when the file cannot be read or has no orientation tag (-1); only the 90,
		// 180 and 270 rotation values map to degrees, and every other orientation, flips included,
		// gives 0.
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(filepath);
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
		if (exif != null) {
			int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
			if (ori != -1) {
				switch (ori) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
				}
			}
		}
		return degree;
	}

	/**
	 * 화일이 이미지 화일인지 검사한다.
	 */
	public static boolean isValidImagePath(String strImagePath) {
		// Decodes bounds only, so no pixel memory is used; a non-null MIME type means
		// BitmapFactory could read the header. A null path gives false, and so does the "" that
		// getRealPathFromURI returns on failure.
		boolean bRet = false;

		if (strImagePath != null) {
			BitmapFactory.Options mOptions = new BitmapFactory.Options();
			mOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(strImagePath, mOptions);
			if (mOptions.outMimeType != null)
				bRet = true;
		}

		return bRet;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode != RESULT_OK) {// 결과 가 비정상이면
			return;
		}

		switch (requestCode) {
		case REQUEST_CODE_SELECT_IMAGE_OBJECT:
			if (data != null) {
				float x = 200;
				float y = 200;
				Uri imageFileUri = data.getData();
				String imagePath = getRealPathFromURI(this, imageFileUri);
				if (isValidImagePath(imagePath))
					insertImageObject(x, y, imagePath);
			}
			break;
		}
	}

	/**
	 * 해당 파일로 현재 화면을 저장한다.
	 * 
	 * @param saveFilePath
	 *            저장될 화일이름(전체경로)
	 */
	public void saveCurrentPageToFile(String saveFilePath) { 
		// The PNG bytes and then the note document are written to the same stream, in that order;
		// on any exception the partly written file is deleted, and the bitmap is recycled in every
		// case.
		Bitmap capturedBitmap = mSpenSurfaceView.captureCurrentView(true);
		if (capturedBitmap != null) {
			try {
				OutputStream out = new FileOutputStream(saveFilePath);
				// 비트맵을 (PNG, Quality Value, OutputStream)으로 압축한다.
				capturedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out); // PNG 방식으로, 100% 퀄리티로 out에 바로 쓴다
				mSpenNoteDoc.save(out);
				out.close();
			} catch (IOException e) {
				File temp_file = new File(saveFilePath);
				if (temp_file.exists()) {
					temp_file.delete();
				}
				e.printStackTrace();
			} catch (Exception e) {
				File temp_file = new File(saveFilePath);
				if (temp_file.exists()) {
					temp_file.delete();
				}
				e.printStackTrace();
			}
			capturedBitmap.recycle();
		}

	}

	/**
	 * 현재 리사이징 비율로 이미지 오브젝트를 입력한다.
	 * 
	 * @param x
	 * @param y
	 * @param imgFilePath
	 */
	public void insertImageObject(float x, float y, String imgFilePath) {
		// Inserts only when the view has no active control; otherwise nothing happens. The rect
		// centres the image on (x, y) in page units: (x - w*zoom/2)/zoom + panX. Example: a 100x60
		// bitmap, zoom 2, pan (0,0), x=y=200 gives left 50, right 150, top 70, bottom 130, so the
		// page rect keeps the bitmap's own size at any zoom.
		SpenControlBase ctrl = mSpenSurfaceView.getControl();
		if (null == ctrl) {
			SpenObjectImage ImgObj = new SpenObjectImage();
			Bitmap bitmap = BitmapFactory.decodeFile(imgFilePath);
			ImgObj.setImage(bitmap);//이미지 오브젝트를 만든다.

			float panX = mSpenSurfaceView.getPan().x;
			float panY = mSpenSurfaceView.getPan().y;
			float zoom = mSpenSurfaceView.getZoomRatio();
			float imgWidth = bitmap.getWidth() * zoom;
			float imgHeight = bitmap.getHeight() * zoom;

			RectF rect = new RectF();
			rect.set((x - imgWidth / 2) / zoom + panX, (y - imgHeight / 2) / zoom + panY,
					(x + imgWidth / 2) / zoom + panX, (y + imgHeight / 2) / zoom + panY);
			ImgObj.setRect(rect, true);
			mSpenPageDoc.appendObject(ImgObj);
			mSpenSurfaceView.update();
			bitmap.recycle();
		}
	}

	// Capture the current view and save it as PNG
	private void captureSpenSurfaceView(String savedFilePath) {
		// The same write as saveCurrentPageToFile, plus toasts: one when the capture returns null
		// and one when writing fails, after the partial file is deleted.
		Bitmap capturedBitmap = mSpenSurfaceView.captureCurrentView(true);
		int transPixel = 0;
		transPixel &= 0xff;
		if (capturedBitmap == null) {
			Toast.makeText(mContext, "Capture failed." + savedFilePath, Toast.LENGTH_SHORT).show();
		} else {
			try {
				OutputStream out = new FileOutputStream(savedFilePath);
				// 비트맵을 (PNG, Quality Value, OutputStream)으로 압축한다.
				capturedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				mSpenNoteDoc.save(out);
				out.close();
			} catch (IOException e) {
				File temp_file = new File(savedFilePath);
				if (temp_file.exists()) {
					temp_file.delete();
				}
				Toast.makeText(mContext, "Failed to save the file.", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			} catch (Exception e) {
				File temp_file = new File(savedFilePath);
				if (temp_file.exists()) {
					temp_file.delete();
				}

				Toast.makeText(mContext, "Failed to save the file.", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
			capturedBitmap.recycle();
		}
	}

	/**
	 * Saves only when mIsChanged is set, naming the file "spen_" plus DateUtil.getTime() plus
	 * ".png" inside the attach folder.
	 */
	public void saveAsfile() {
		if(mIsChanged){
			final String strFilePath = mTempAMSAttachFolderPath + "/spen_" + DateUtil.getTime()+".png";
			captureSpenSurfaceView(strFilePath);
			// A file missing here means the capture or the write failed (a failed write deletes
			// it), so the activity stays open with no result set.
			if (!new File(strFilePath).exists()) {
				return;
			}
			Intent intent = new Intent();
	    	Bundle resultBundle = new Bundle();
	    	resultBundle.putString("FILE", strFilePath);
	    	intent.putExtras(resultBundle);
			setResult(RESULT_OK, intent);
			finish(); //현재 액티비티 종료
		}

	}
}
