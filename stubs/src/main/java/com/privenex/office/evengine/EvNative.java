// Stand-in for the Polaris office engine's native side (com.privenex.office.evengine.EvNative and
// its JNI library), which no registry serves. No document engine exists here: initialisation
// completes, but opening, creating, drawing and saving a document each fail through the engine's
// own error callbacks, so the caller takes its error path. Like the JNI side, it calls the
// engine object back by method name (OnInitComplete, OnFinalizeComplete).
package com.privenex.office.evengine;

import android.graphics.Bitmap;
import android.util.Log;

import java.lang.reflect.Method;

public class EvNative {
	private static final String TAG = "EvNative";
	/** Error code of every failed document operation: no engine. */
	public static final int EV_ERROR_NO_ENGINE = -1;

	public boolean mHyperlinkInfoAutomode = false;

	private final Object mEngine;
	private EvListener.ViewerListener mViewer;
	private EvListener.EditorListener mEditor;
	private int mHeapSize;

	public EvNative(Object engine, String libPath) {
		mEngine = engine;
	}

	private void callEngine(String method, Object... args) {
		for (Class<?> c = mEngine.getClass(); c != null; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
					try {
						m.setAccessible(true);
						m.invoke(mEngine, args);
					} catch (Exception e) {
						Log.e(TAG, method + " : " + e);
					}
					return;
				}
			}
		}
	}

	public void SetListener(EvListener.ViewerListener viewer, EvListener.EditorListener editor, EvListener.PreviewListener preview) {
		mViewer = viewer;
		mEditor = editor;
	}

	public void ISetHeapSize(int size) {
		mHeapSize = size;
	}

	public int IInitialize(int width, int height, int a, int b, int c, int d, int e, int f) {
		callEngine("OnInitComplete", 0);
		return 0;
	}

	public void IFinalize() {
		callEngine("OnFinalizeComplete");
	}

	public void ITimer() {
	}

	private void loadFail(String what) {
		Log.w(TAG, what + " : no document engine");
		if (mViewer != null) {
			mViewer.OnLoadFail(EV_ERROR_NO_ENGINE);
		}
	}

	public void IOpen(String path, int width, int height, int a, int b, int c, int d, int e, int f, int g, int h,
			int locale, int landscape, String tempPath, String key) {
		loadFail("IOpen " + path);
	}

	public void IOpenEx(String path, String password) {
		loadFail("IOpenEx " + path);
	}

	public void INewDocument(String path, int width, int height, int option, int a, int locale, int landscape,
			String tempPath, String fontPath) {
		if (mEditor != null) {
			mEditor.OnNewDoc(EV_ERROR_NO_ENGINE);
		}
	}

	public void ISaveDocument(String path, boolean b) {
		if (mEditor != null) {
			mEditor.OnSaveDoc(EV_ERROR_NO_ENGINE);
		}
	}

	/** No page can be drawn: the print request fails for its first page. */
	public void ISetThumbnailByPrint(int startPage, int endPage, String path, int returnType, String boundary,
			String outputPath, int width, int height, int zoom) {
		if (mViewer != null) {
			mViewer.OnPrintBitmap(startPage, EV_ERROR_NO_ENGINE);
		}
	}

	public void IImageInsert(String path, Bitmap bitmap, int width, int height, boolean a, boolean b, int x, int y, boolean fit) {
		Log.w(TAG, "IImageInsert : no document open");
	}

	public int IGetTotalPages(String path, String password) {
		return EV_ERROR_NO_ENGINE;
	}

	public int IGetHyperLinkCntOfPage(int page) {
		return 0;
	}

	public int IGetHyperLinkInfoOfPage(int page, int index) {
		return EV_ERROR_NO_ENGINE;
	}

	public void IClose() {
		if (mViewer != null) {
			mViewer.OnCloseDoc();
		}
	}

	public void ICancel() {
		if (mViewer != null) {
			mViewer.OnCancelMode();
		}
	}

	public void IGetProperties(EV.PROPERTIES properties) {
	}

	public void ISetProperties(EV.PROPERTIES properties) {
	}

	public void IChangeViewMode(int mode, int width, int height, int a, int b, int draw) {
	}

	public void ISetViewMode(int mode) {
	}

	public void IMovePage(int type, int page) {
	}

	public void ISlideAddMove(int type, int page, int count) {
	}

	public void ISetDocPassword(String password) {
	}

	public void addFontFilePath(String path) {
	}
}
