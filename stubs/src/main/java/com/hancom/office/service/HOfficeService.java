// Stand-in for the Hancom office engine service (com.hancom.office.service.HOfficeService, an
// in-process jar), which no registry serves. No document engine exists here: the service offers
// no document type, initialize fails, and every asynchronous request answers its listener with a
// failure, so the caller takes its own error path.
package com.hancom.office.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.hancom.office.service.common.HyperLinkInfo;

public class HOfficeService {
	private static final String TAG = "HOfficeService";
	/** getLastError: the engine is not installed. */
	public static final int ERROR_NO_ENGINE = -1;

	public interface HOfficeListener {
		void onInitialize(boolean isSuccess);

		void onOpenDocument(boolean isSuccess);

		void onNewDocument(boolean isSuccess);

		void onLoadPage(int page, Bitmap bitmap, String path, int sheetNumOfPage, int sheetPageOfPage);

		void onSaveDocument(int result);

		void onInsertPage(int newPage);

		void onInsertImage(int page);

		void onInsertHyperLink(int page);

		void onHyperLinkInfo(HyperLinkInfo[] infos);
	}

	private HOfficeListener mListener;
	private int mTotalPageNum = 0;
	private int mLastError = 0;

	public HOfficeService() {
	}

	public HOfficeService(Context context) {
	}

	/** The OR of the CommonUtils types the engine can handle: none. */
	public int getAvaliableDocType(Context context) {
		return 0;
	}

	public boolean initialize(HOfficeListener listener, String option, int docType) {
		return initialize(listener, option, docType, true);
	}

	public boolean initialize(HOfficeListener listener, String option, int docType, boolean notify) {
		mListener = listener;
		mLastError = ERROR_NO_ENGINE;
		Log.w(TAG, "initialize : no office engine for type " + docType);
		if (notify && listener != null) {
			listener.onInitialize(false);
		}
		return false;
	}

	public void openDocumentAsync(String path, float scale, int width, int height) {
		mLastError = ERROR_NO_ENGINE;
		if (mListener != null) {
			mListener.onOpenDocument(false);
		}
	}

	public void newDocumentAsync(int docType, int width, int height) {
		mLastError = ERROR_NO_ENGINE;
		if (mListener != null) {
			mListener.onNewDocument(false);
		}
	}

	public void getPageBitmapAsync(int width, int height, int page) {
		getPageBitmapAsync(width, height, page, null, 0, 1);
	}

	/** Answers with a null bitmap: no page can be drawn. */
	public void getPageBitmapAsync(int width, int height, int page, String outputPath, int background, int count) {
		mLastError = ERROR_NO_ENGINE;
		if (mListener != null) {
			mListener.onLoadPage(page, null, outputPath, 0, 0);
		}
	}

	public void insertImageAsync(int page, String imagePath, Object option) {
		mLastError = ERROR_NO_ENGINE;
		if (mListener != null) {
			mListener.onInsertImage(-1);
		}
	}

	public void insertPageAfterAsync(int page) {
		mLastError = ERROR_NO_ENGINE;
		if (mListener != null) {
			mListener.onInsertPage(-1);
		}
	}

	public void saveDocumentAsync(String path) {
		mLastError = ERROR_NO_ENGINE;
		if (mListener != null) {
			mListener.onSaveDocument(ERROR_NO_ENGINE);
		}
	}

	public void closeDocument() {
		mTotalPageNum = 0;
	}

	public void cancel() {
		mListener = null;
	}

	public int getTotalPageNum() {
		return mTotalPageNum;
	}

	public void setTotalPageNum(int total) {
		mTotalPageNum = total;
	}

	public int getLastError() {
		return mLastError;
	}

	public int getSheetCount() {
		return 0;
	}

	@Override
	public String toString() {
		return TAG + "[pages " + mTotalPageNum + ", error " + mLastError + "]";
	}
}
