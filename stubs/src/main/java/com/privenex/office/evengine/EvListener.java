// Stand-in for the Polaris office engine's callback interfaces (com.privenex.office.evengine.
// EvListener), which no registry serves.
package com.privenex.office.evengine;

import android.graphics.Bitmap;

public interface EvListener {
	public interface ViewerListener {
		void OnProgressStart(int nCallId);

		void OnProgress(int nCallId, int nTotalProgress);

		void OnTotalLoadComplete();

		void OnLoadComplete();

		void OnLoadFail(int nErrorCode);

		void OnThumbnailBitmap(Bitmap bitmap, int nCallId);

		void OnPrintedCount(int page, int count);

		void OnTerminate();

		void OnPageMove(int nCallId, int nPageNum, int nPageCount);

		void OnPrintMode(String printMode);

		void OnPrintReady(int nCallId);

		void OnCloseDoc();

		void OnCancelMode();

		void OnHyperlinkInfo(int nCallPageNum, int nPageNum, int nLinkType, int nLeft, int nTop, int nRight, int nBottom, String szTarget);

		void OnDrawBitmap(int nCallId, int nErrorCode);

		Bitmap GetBitmap(int width, int height);

		Bitmap GetPrintBitmap(int width, int height);

		void OnPrintBitmap(int nCallId, int nErrorCode);
	}

	public interface EditorListener {
		void OnSaveDoc(int nResult);

		void OnNewDoc(int nResult);
	}

	public interface PreviewListener {
	}
}
