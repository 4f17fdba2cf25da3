package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.dialog;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.samsung.android.sdk.pen.SpenSettingEraserInfo;
import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.SpenSettingRemoverInfo;
import com.samsung.android.sdk.pen.SpenSettingSelectionInfo;
import com.samsung.android.sdk.pen.SpenSettingTextInfo;
import com.samsung.android.sdk.pen.SpenSettingViewInterface;
import com.samsung.android.sdk.pen.settingui.SpenSettingEraserLayout;
import com.samsung.android.sdk.pen.settingui.SpenSettingPenLayout;
import com.samsung.android.sdk.pen.settingui.SpenSettingRemoverLayout;
import com.samsung.android.sdk.pen.settingui.SpenSettingSelectionLayout;
import com.samsung.android.sdk.pen.settingui.SpenSettingTextLayout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * SPen Setting View for Pen, Text, Eraser, Cutter and Selection
 */

public class SPenSettingView extends FrameLayout {

	public static final int MODE_PEN = 1;
	public static final int MODE_ERASER = 2;
	public static final int MODE_TEXT = 3;
	public static final int MODE_CUTTER = 4;
	public static final int MODE_SELECTION = 5;

	private SpenSettingPenLayout mPenSettingView; // Setting view for pen
	private SpenSettingEraserLayout mEraserSettingView; // Setting view for eraser
	private SpenSettingTextLayout mTextSettingView; // Setting view for text
	private SpenSettingRemoverLayout mCutterSettingView; // Setting view for
														// cutter
	private SpenSettingSelectionLayout mSelectionSettingView; // Setting view
																// for
																// selection
	private Context mContext = null;
	private RelativeLayout mCanvasLayout = null;

	private SpenSettingEraserInfo[] mEraserDataList; // Data for eraser list
	private SpenSettingRemoverInfo[] mCutterDataList; // Data for cutter list

	public SPenSettingView(Context context, RelativeLayout canvasLayout) {
		super(context);
		// The constructors differ only in where the image path and font map come from. Any
		// argument not given is taken from createImagePath() or createFontName().
		initSettingView(context, canvasLayout, createImagePath(), createFontName());
	}

	public SPenSettingView(Context context, RelativeLayout canvasLayout, String customImagePath) {
		super(context);
		initSettingView(context, canvasLayout, customImagePath, createFontName());
	}

	public SPenSettingView(Context context, RelativeLayout canvasLayout, String customImagePath, HashMap<String, String> fontName) {
		super(context);
		initSettingView(context, canvasLayout, customImagePath, fontName);
	}

	public SPenSettingView(Context context, RelativeLayout canvasLayout, HashMap<String, String> fontName) {
		super(context);
		initSettingView(context, canvasLayout, createImagePath(), fontName);
	}

	private static HashMap<String, String> createFontName() {
		HashMap<String, String> custFontName = new HashMap<String, String>();
		// To use custom font, please initialize custFontName
		return custFontName;
	}

	private static String createImagePath() {
		String custImagePath = new String();
		// To use custom image, please initialize custImagePath
		return custImagePath;
	}

	/**
	 * All five layouts are built on the same canvas layout. In each seeded list the slot index
	 * equals the info's type (0 and 1), and the single-item setters below rely on this when they
	 * write to mEraserDataList[type] or mCutterDataList[type].
	 */
	private void initSettingView(Context context, RelativeLayout canvasLayout, String customImagePath, HashMap<String, String> fontName) {
		mContext = context;
		mCanvasLayout = canvasLayout;
		mPenSettingView = new SpenSettingPenLayout(context, customImagePath, canvasLayout, 1.5f);
		mEraserSettingView = new SpenSettingEraserLayout(context, customImagePath, canvasLayout, 1.5f);
		mTextSettingView = new SpenSettingTextLayout(context, customImagePath, fontName, canvasLayout, 1.5f);
		mCutterSettingView = new SpenSettingRemoverLayout(context, customImagePath, canvasLayout);
		mSelectionSettingView = new SpenSettingSelectionLayout(context, customImagePath, canvasLayout);

		mEraserDataList = new SpenSettingEraserInfo[2];
		SpenSettingEraserInfo penEraser = new SpenSettingEraserInfo();
		SpenSettingEraserInfo textEraser = new SpenSettingEraserInfo();
		penEraser.size = 10f;
		penEraser.type = 0;
		textEraser.size = 10f;
		textEraser.type = 1;
		mEraserDataList[0] = penEraser;
		mEraserDataList[1] = textEraser;
		mEraserSettingView.setEraserInfoList(mEraserDataList);

		mCutterDataList = new SpenSettingRemoverInfo[2];
		SpenSettingRemoverInfo cutCutter = new SpenSettingRemoverInfo();
		SpenSettingRemoverInfo removeCutter = new SpenSettingRemoverInfo();
		cutCutter.size = 20f;
		cutCutter.type = 0;
		removeCutter.size = 20f;
		removeCutter.type = 1;
		mCutterDataList[0] = cutCutter;
		mCutterDataList[1] = removeCutter;
		mCutterSettingView.setRemoverInfoList(mCutterDataList);

		// FrameLayout stacks children in the order they are added, so later ones draw over earlier
		// ones where they overlap.
		addView(mPenSettingView);
		addView(mEraserSettingView);
		addView(mTextSettingView);
		addView(mCutterSettingView);
		addView(mSelectionSettingView);
	}

	public void createPenSetting() {
		// The steps run in this order: detach, save preferences, close, then build a replacement
		// and add it. The replacement is added last in the child order.
		removeView(mPenSettingView);

		mPenSettingView.savePreferences();
		mPenSettingView.close();

		// The new layout uses createImagePath(), not the path given to the constructor, and it has
		// no canvas view yet. Callers need to call setCanvasView or setPenSettingToCanvasView
		// again.
		mPenSettingView = new SpenSettingPenLayout(mContext, createImagePath(), mCanvasLayout, 1.5f);

		addView(mPenSettingView);

	}

	public void setPenSettingToCanvasView(SpenSettingViewInterface canvasView) {
		// pen setting view is for currently selected pen
		mPenSettingView.setCanvasView(canvasView);
	}

	public boolean isSettingViewVisible(int nWhichSettingView) {
		// An unknown type returns false. isShown() is also false while any ancestor is hidden, not
		// only when the child itself is.
		boolean returnval = false;
		switch (nWhichSettingView) {
		case MODE_PEN:
			returnval = mPenSettingView.isShown();
			break;
		case MODE_ERASER:
			returnval = mEraserSettingView.isShown();
			break;
		case MODE_TEXT:
			returnval = mTextSettingView.isShown();
			break;
		case MODE_CUTTER:
			returnval = mCutterSettingView.isShown();
			break;
		case MODE_SELECTION:
			returnval = mSelectionSettingView.isShown();
			break;
		default:
			break;
		}
		return returnval;
	}

	public void removePen(int penIndex) {
		mPenSettingView.removePen(penIndex);
	}

	public void setCanvasView(SpenSettingViewInterface canvasView) {
		mPenSettingView.setCanvasView(canvasView);
		mTextSettingView.setCanvasView(canvasView);
		mEraserSettingView.setCanvasView(canvasView);
		mCutterSettingView.setCanvasView(canvasView);
		mSelectionSettingView.setCanvasView(canvasView);
	}

	/**
	 * Hides the setting view of the given type if it is shown, otherwise shows it in the given view mode.
	 * 
	 * @return false for an unknown type
	 */
	public boolean toggleShowSettingView(int type, int viewMode) {
		// This check relies on MODE_PEN through MODE_SELECTION being the contiguous range 1 to 5.
		if ((type < MODE_PEN) || ((type > MODE_SELECTION)))
			return false;

		if (isSettingViewVisible(type)) {
			// This hides all five layouts, not just this type. setViewMode already keeps at most
			// one of them visible.
			hideSettingView();
		} else {
			setViewMode(type, viewMode);
		}

		return true;
	}

	public void showSettingView(int type) {
		// The given layout becomes VISIBLE and the other four GONE. An unknown type changes
		// nothing.
		switch (type) {
		case MODE_PEN:
			mEraserSettingView.setVisibility(View.GONE);
			mTextSettingView.setVisibility(View.GONE);
			mPenSettingView.setVisibility(View.VISIBLE);
			mCutterSettingView.setVisibility(View.GONE);
			mSelectionSettingView.setVisibility(View.GONE);
			break;
		case MODE_ERASER:
			mEraserSettingView.setVisibility(View.VISIBLE);
			mTextSettingView.setVisibility(View.GONE);
			mPenSettingView.setVisibility(View.GONE);
			mCutterSettingView.setVisibility(View.GONE);
			mSelectionSettingView.setVisibility(View.GONE);
			break;
		case MODE_TEXT:
			mEraserSettingView.setVisibility(View.GONE);
			mTextSettingView.setVisibility(View.VISIBLE);
			mPenSettingView.setVisibility(View.GONE);
			mCutterSettingView.setVisibility(View.GONE);
			mSelectionSettingView.setVisibility(View.GONE);
			break;
		case MODE_CUTTER:
			mEraserSettingView.setVisibility(View.GONE);
			mCutterSettingView.setVisibility(View.VISIBLE);
			mTextSettingView.setVisibility(View.GONE);
			mPenSettingView.setVisibility(View.GONE);
			mSelectionSettingView.setVisibility(View.GONE);
			break;
		case MODE_SELECTION:
			mEraserSettingView.setVisibility(View.GONE);
			mCutterSettingView.setVisibility(View.GONE);
			mTextSettingView.setVisibility(View.GONE);
			mPenSettingView.setVisibility(View.GONE);
			mSelectionSettingView.setVisibility(View.VISIBLE);

			break;
		default:
			break;
		}
	}

	public void setViewMode(int type, int viewMode) {
		// This follows the same visibility rule as showSettingView, then passes viewMode to the
		// visible layout only. An unknown type changes nothing.
		switch (type) {
		case MODE_PEN:
			mEraserSettingView.setVisibility(View.GONE);
			mTextSettingView.setVisibility(View.GONE);
			mPenSettingView.setVisibility(View.VISIBLE);
			mCutterSettingView.setVisibility(View.GONE);
			mSelectionSettingView.setVisibility(View.GONE);

			mPenSettingView.setViewMode(viewMode);
			break;
		case MODE_ERASER:
			mEraserSettingView.setVisibility(View.VISIBLE);
			mTextSettingView.setVisibility(View.GONE);
			mPenSettingView.setVisibility(View.GONE);
			mCutterSettingView.setVisibility(View.GONE);
			mSelectionSettingView.setVisibility(View.GONE);

			mEraserSettingView.setViewMode(viewMode);
			break;
		case MODE_TEXT:
			mEraserSettingView.setVisibility(View.GONE);
			mTextSettingView.setVisibility(View.VISIBLE);
			mPenSettingView.setVisibility(View.GONE);
			mCutterSettingView.setVisibility(View.GONE);
			mSelectionSettingView.setVisibility(View.GONE);

			mTextSettingView.setViewMode(viewMode);
			break;
		case MODE_CUTTER:
			mEraserSettingView.setVisibility(View.GONE);
			mCutterSettingView.setVisibility(View.VISIBLE);
			mTextSettingView.setVisibility(View.GONE);
			mPenSettingView.setVisibility(View.GONE);
			mSelectionSettingView.setVisibility(View.GONE);

			mCutterSettingView.setViewMode(viewMode);
			break;
		case MODE_SELECTION:
			mEraserSettingView.setVisibility(View.GONE);
			mCutterSettingView.setVisibility(View.GONE);
			mTextSettingView.setVisibility(View.GONE);
			mPenSettingView.setVisibility(View.GONE);
			mSelectionSettingView.setVisibility(View.VISIBLE);

			mSelectionSettingView.setViewMode(viewMode);
			break;
		default:
			break;
		}
	}

	public int getViewMode(int type) {
		// -1 is returned for an unknown type.
		int viewMode = -1;
		switch (type) {
		case MODE_PEN:
			viewMode = mPenSettingView.getViewMode();
			break;
		case MODE_ERASER:
			viewMode = mEraserSettingView.getViewMode();
			break;
		case MODE_TEXT:
			viewMode = mTextSettingView.getViewMode();
			break;
		case MODE_CUTTER:
			viewMode = mCutterSettingView.getViewMode();
			break;
		case MODE_SELECTION:
			viewMode = mSelectionSettingView.getViewMode();
			break;
		default:

			break;
		}
		return viewMode;
	}

	public void setPosition(int type, int x, int y) {
		switch (type) {
		case MODE_PEN:
			mPenSettingView.setPosition(x, y);
			break;
		case MODE_ERASER:
			mEraserSettingView.setPosition(x, y);
			break;
		case MODE_TEXT:
			mTextSettingView.setPosition(x, y);
			break;
		case MODE_CUTTER:
			mCutterSettingView.setPosition(x, y);
			break;
		case MODE_SELECTION:
			mSelectionSettingView.setPosition(x, y);
			break;
		default:
			break;
		}
	}

	/**
	 * Sets the position of color picker when it's opened
	 * 
	 * @param x
	 * @param y
	 */
	public void setColorPickerPosition(int x, int y) {
		mPenSettingView.setColorPickerPosition(x, y);
	}

	/**
	 * Sets the position of color picker of text when it's opened
	 * 
	 * @param x
	 * @param y
	 */

	public void setColorPickerPositionTextSettings(int x, int y) {
		if (mTextSettingView != null) {
			mTextSettingView.setColorPickerPosition(x, y);
		}
	}

	/**
	 * checking if a view is shown
	 */
	@Override
	public boolean isShown() {
		// Each child's isShown() also requires this frame and its ancestors to be visible, so this
		// returns false whenever this frame itself is hidden.
		boolean result = false;
		if (mPenSettingView.isShown())
			result = true;
		else if (mEraserSettingView.isShown())
			result = true;
		else if (mTextSettingView.isShown())
			result = true;
		else if (mCutterSettingView.isShown())
			result = true;
		else if (mSelectionSettingView.isShown())
			result = true;

		return result;
	}

	/**
	 * Hides all setting views.
	 */
	public void hideSettingView() {
		mEraserSettingView.setVisibility(View.GONE);
		mTextSettingView.setVisibility(View.GONE);
		mPenSettingView.setVisibility(View.GONE);
		mCutterSettingView.setVisibility(View.GONE);
		mSelectionSettingView.setVisibility(View.GONE);
	}

	/**
	 * Sets pen information
	 * 
	 * @param settingInfo
	 *            : informations of the pen
	 */
	public void setSpenPenInfo(SpenSettingPenInfo settingInfo) {
		// A null info is ignored. Any exception from setInfo is logged and swallowed, so the
		// caller is not told the setting failed.
		try {
			if ((settingInfo != null) && (mPenSettingView != null)) {
				Log.i("SPenSettingView", "setSpenPenInfo: settingInfo.name: " + settingInfo.name);
				Log.i("SPenSettingView", "setSpenPenInfo: settingInfo.color: " + settingInfo.color);
				mPenSettingView.setInfo(settingInfo);
			}
		} catch (Exception e) {
			Log.i("SPenSettingView", "setSpenPenInfo: Exception: " + e);
		}

	}

	/**
	 * Gets the pen information
	 * 
	 * @return the pen information
	 */
	public SpenSettingPenInfo getSpenPenInfo() {
		return mPenSettingView.getInfo();
	}

	/**
	 * Sets eraser information
	 * 
	 * @param settingInfo
	 *            : for a eraser to be set
	 */
	public void setEraserInfo(SpenSettingEraserInfo settingInfo) {
		mEraserSettingView.setInfo(settingInfo);
	}

	/**
	 * Gets eraser information
	 * 
	 * @return the eraser information
	 */
	public SpenSettingEraserInfo getEraserInfo() {
		return mEraserSettingView.getInfo();
	}

	/**
	 * Sets text information
	 * 
	 * @param settingInfo
	 *            : for a text to be set
	 */
	public void setTextInfo(SpenSettingTextInfo settingInfo) {
		mTextSettingView.setInfo(settingInfo);
	}

	/**
	 * Gets text information
	 * 
	 * @return the text information
	 */
	public SpenSettingTextInfo getTextInfo() {
		return mTextSettingView.getInfo();
	}

	/**
	 * Sets cutter information
	 * 
	 * @param settingInfo
	 *            : for a cutter to be set
	 */
	public void setCutterInfo(SpenSettingRemoverInfo settingInfo) {
		// This indexes by type like setCutterInfoList(SpenSettingRemoverInfo), and also applies
		// the info as the current cutter setting.
		mCutterDataList[settingInfo.type] = settingInfo;
		mCutterSettingView.setInfo(settingInfo);
	}

	/**
	 * Gets cutter information
	 * 
	 * @return the cutter information
	 */
	public SpenSettingRemoverInfo getCutterInfo() {
		return mCutterSettingView.getInfo();
	}

	/**
	 * Sets selection information
	 * 
	 * @param settingInfo
	 *            : for a selection to be set
	 */
	public void setSelectionInfo(SpenSettingSelectionInfo settingInfo) {
		mSelectionSettingView.setInfo(settingInfo);
	}

	/**
	 * Gets selection information
	 * 
	 * @return the selection information
	 */
	public SpenSettingSelectionInfo getSelectionInfo() {
		return mSelectionSettingView.getInfo();
	}

	/**
	 * Sets informations of eraser list.
	 * 
	 * @param settingInfoList
	 *            : eraser information
	 */
	public void setEraserInfoList(SpenSettingEraserInfo[] settingInfoList) {
		// The array is kept as given, not copied. Its length now bounds the types that the
		// single-item eraser setters accept.
		mEraserDataList = settingInfoList;
		mEraserSettingView.setEraserInfoList(mEraserDataList);
	}

	/**
	 * Sets informations of cutter list.
	 * 
	 * @param settingInfoList
	 *            : cutter information
	 */
	public void setCutterInfoList(SpenSettingRemoverInfo[] settingInfoList) {
		// The array is kept as given, not copied. Its length now bounds the types that
		// setCutterInfo and setCutterInfoList(SpenSettingRemoverInfo) accept.
		mCutterDataList = settingInfoList;
		mCutterSettingView.setRemoverInfoList(mCutterDataList);
	}

	/**
	 * Sets the eraser information in the list
	 * 
	 * @param settingInfo
	 *            : information for eraser to be set
	 */
	public void setEraserInfoList(SpenSettingEraserInfo settingInfo) {
		// settingInfo.type is used as an array index. A type outside the current array's bounds
		// throws ArrayIndexOutOfBoundsException; with the default list only 0 and 1 are valid.
		mEraserDataList[settingInfo.type] = settingInfo;
		mEraserSettingView.setEraserInfoList(mEraserDataList);
	}

	/**
	 * Sets the cutter information in the list
	 * 
	 * @param settingInfo
	 *            : information for cutter to be set
	 */
	public void setCutterInfoList(SpenSettingRemoverInfo settingInfo) {
		// This indexes by type in the same way, so the type must fall inside mCutterDataList.
		mCutterDataList[settingInfo.type] = settingInfo;
		mCutterSettingView.setRemoverInfoList(mCutterDataList);
	}

	/**
	 * Sets informations of pen list.
	 * 
	 * @param mSpenSettingPenInfoList
	 *            : pen list informations
	 */
	public void setPenInfoList(ArrayList<SpenSettingPenInfo> mSpenSettingPenInfoList) {
		mPenSettingView.setPenInfoList(mSpenSettingPenInfoList);
	}

	/**
	 * Gets the instance of SpenSettingPenLayout.
	 * 
	 * @return the SpenSettingPenLayout instance.
	 */
	public SpenSettingPenLayout getSpenSettingPenLayout() {
		return mPenSettingView;
	}

	/**
	 * Gets the instance of SpenSettingTextLayout.
	 * 
	 * @return the SpenSettingTextLayout instance.
	 */
	public SpenSettingTextLayout getSpenSettingTextLayout() {
		return mTextSettingView;
	}

	/**
	 * Gets the instance of SpenSettingEraserLayout.
	 * 
	 * @return the SpenSettingEraserLayout instance.
	 */
	public SpenSettingEraserLayout getSpenSettingEraserLayout() {
		return mEraserSettingView;
	}

	/**
	 * Gets the instance of SpenSettingRemoverLayout.
	 * 
	 * @return the SpenSettingRemoverLayout instance.
	 */
	public SpenSettingRemoverLayout getSpenSettingRemoverLayout() {
		return mCutterSettingView;
	}

	/**
	 * Gets the instance of SpenSettingSelectionLayout.
	 * 
	 * @return the SpenSettingSelectionLayout instance.
	 */
	public SpenSettingSelectionLayout getSpenSettingSelectionLayout() {
		return mSelectionSettingView;
	}

	/**
	 * Sets the eventlistener to eraser setting view
	 * 
	 * @param listener
	 *            for eraser setting
	 */
	public void setEraserListener(SpenSettingEraserLayout.EventListener listener) {
		mEraserSettingView.setEraserListener(listener);
	}

	/**
	 * Sets the eventlistener to cutter setting view
	 * 
	 * @param listener
	 *            for cutter setting
	 */
	public void setCutterListener(SpenSettingRemoverLayout.EventListener listener) {
		mCutterSettingView.setRemoverListener(listener);
	}

	/**
	 * Closes SPenSettingView
	 */
	public void close() {
		// All five layouts are closed in turn. The views stay attached to this frame.
		if (mPenSettingView != null) {
			mPenSettingView.close();
		}
		if (mEraserSettingView != null) {
			mEraserSettingView.close();
		}
		if (mTextSettingView != null) {
			mTextSettingView.close();
		}
		if (mCutterSettingView != null) {
			mCutterSettingView.close();
		}
		if (mSelectionSettingView != null) {
			mSelectionSettingView.close();
		}
	}
}
