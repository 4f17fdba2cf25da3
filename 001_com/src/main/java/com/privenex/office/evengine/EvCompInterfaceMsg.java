/*
 * Adapts the inherited engine interface to the static Native bridge. Nearly every public method is
 * synchronized on this instance, logs its arguments through CoLog and forwards them to one or more
 * Native calls, sometimes with fixed extra arguments. Opening and creating documents first
 * classify the path with getExtType and do nothing for unrecognized extensions. A HandlerTask
 * owned by the instance drives the engine clock: the inherited callbacks OnTimerStart and
 * OnTimerStop switch a self-reposting message loop that calls Native.ITimer. Thumbnail requests
 * build a bit-flag return type from the file type and from whether a document is already open,
 * then call the print-to-thumbnail entry.
 */
package com.privenex.office.evengine;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

class EvCompInterfaceMsg extends ICoEngineInterface {
	private String versionTAG = "OFFICESDK5VERSION_SmartSchool";
	private String versionCode = "5.0.12.02.01R";
	/**
	 * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
	 * that constructs this object, and timer ticks run on that thread.
	 */
	protected final HandlerTask mHandler = new HandlerTask(); 

	protected EvCompInterfaceMsg(String AppDir) {
		super(AppDir);
	}

	/**
	 * Keeps the engine ticking while the timer is on. Each handled RUNTIMER message calls
	 * Native.ITimer and immediately posts the next one, so ticks run back to back until mbAlive
	 * turns false or the inherited mbSuspend becomes non-zero.
	 */
	protected class HandlerTask extends Handler {

		private static final int RUNTIMER 		= 	0;
		private static final int PREVIEW_TIMER 	=	1;

		private boolean mbAlive 	= false;
		private boolean mbPreview 	= false;

		/**
		 * Turning on posts one RUNTIMER message to start the loop. Turning off sets mbAlive false
		 * before dropping any pending tick, so a tick that is already running will not repost.
		 */
		void setOperationTimer(boolean bStart) {
			mbAlive = bStart;
			if(mbAlive) {
				CoLog.d("setOperationTimer(true) called");
				sendEmptyMessage(RUNTIMER);
			} else {
				CoLog.d("setOperationTimer(false) called");
				removeMessages(RUNTIMER);
			}
		}

		@Override
		public void handleMessage(Message msg) {
			// 우선 메세지 클리어
			removeMessages(RUNTIMER);

			// Pending RUNTIMER messages are cleared before handling. Duplicate starts, such as two
			// setOperationTimer(true) calls, therefore collapse into a single loop instead of two
			// interleaved ones.
			switch (msg.what) {
			case RUNTIMER:
				
				if(mbAlive == true && mbSuspend == 0) {
					
					Native.ITimer();
				}
				
				// Rechecked after the tick, so a stop or suspend that happens during Native.ITimer
				// ends the loop without posting another message.
				if(mbAlive == true && mbSuspend == 0) {
					sendEmptyMessage(RUNTIMER);
				}
				break;
			}
		}
	}

	@Override
	void OnTimerStart() {
		CoLog.d("OnTimerStart() called");
        mHandler.setOperationTimer(true);
	}

	@Override
	void OnTimerStop() {
		CoLog.d("OnTimerStop() called");
        mHandler.setOperationTimer(false);
	}
	
	@Override
	public synchronized void ISetHeapSize(int a_nHeapSize) {
		super.ISetHeapSize(a_nHeapSize);
		Native.ISetHeapSize(a_nHeapSize);
	}
	
	@Override
	public synchronized void ISetListener(EvListener.ViewerListener DvL, EvListener.EditorListener EvL, EvListener.PreviewListener EvPrL) {
		CoLog.i("ISetListener()");
		Native.SetListener(DvL, EvL, EvPrL);
	}

	@Override
	protected void OnInitComplete(int EEV_ERROR_CODE) {
		CoLog.i("OnInitComplete() error code : " + EEV_ERROR_CODE);
		super.OnInitComplete(EEV_ERROR_CODE);
	}
	
	@Override
	public synchronized int IInitialize(int a_nWidth, int a_nHeight) {
		int nResult = 0;
		
		super.IInitialize(a_nWidth, a_nHeight);
		
		// The superclass call always runs first. The engine is initialized natively only when
		// isInit() is false; otherwise 0 is returned without a native call.
		if(!isInit()) {
			CoLog.i("IInitialize() width : "+a_nWidth + " Height : " + a_nHeight);
			nResult =  Native.IInitialize(a_nWidth, a_nHeight, 8, 1, 1, 16, 0, 0);
		}
		return nResult;
	}

	@Override
	public synchronized void IFinalize() {
		if(isInit()) {
			CoLog.i("IFinalize() ");
			Native.IFinalize();
		}
	}
	
	@Override
	public synchronized void IOpen(String a_sFilePath, int a_nWidth,
			int a_nHeight, int a_nLocale, int bLandScape, String a_sTempPath) {
		
		m_nDocumentType = getExtType(a_sFilePath);

		// getExtType returns 0 for a null path, a path without a usable extension or an unknown
		// extension, and the call is then silently ignored. Every non-zero code it can return
		// appears in the list below, so any recognized extension is opened.
		if( m_nDocumentType != 0 ) {
			if(m_nDocumentType == 1 ||
					m_nDocumentType == 19 ||
					m_nDocumentType == 6 ||
					m_nDocumentType == 3  ||
					m_nDocumentType == 18  ||
					m_nDocumentType == 2 ||
					m_nDocumentType == 5 ||
					m_nDocumentType == 20 ||
					m_nDocumentType == 12 ) {
				
				CoLog.i("IOpen() a_sFilePath : "+a_sFilePath + " a_nWidth : "+a_nWidth + " a_nHeight : "+a_nHeight+
						" a_nLocale : "+a_nLocale+" bLandScape : "+bLandScape+" a_sTempPath  : "+a_sTempPath);
				Native.IOpen(a_sFilePath, a_nWidth, a_nHeight,
						0,0,0,0,0,0,0, 0, a_nLocale,bLandScape, a_sTempPath, null);
			}
		}
		
	}
	
	@Override
	public synchronized void IOpenEx(String a_sFilePath, String a_sPassword, int a_nLocale, String a_sTempPath) {
		
		CoLog.i("IOpenEx() a_sFilePath : "+a_sFilePath + " a_nLocale : "+a_nLocale
				+ " a_sTempPath : "+a_sTempPath);
		Native.IOpenEx(a_sFilePath, a_sPassword);
	}
	

	@Override
	public synchronized void INewDocument(final String a_sFilePath, int a_nWidth,
			int a_nHeight, int a_nLocale, int bLandScape, String a_sTempPath, boolean bWantedSize) {

		m_nDocumentType = getExtType(a_sFilePath);
		if( m_nDocumentType != 0 ) {

			Log.i(versionTAG, versionCode);

			// Only codes 1, 19, 18, 2 and 6 (ppt/pptx, docx/doc and pdf in getExtType) create a
			// new document. The hwp, spreadsheet and text codes fall through with no native call.
			if(m_nDocumentType == 1 		||
			   m_nDocumentType == 19 		|| 
			   m_nDocumentType == 18 		||
			   m_nDocumentType == 2 		||
			   m_nDocumentType == 6
					) {
				CoLog.i("INewDocument() a_sFilePath : "+a_sFilePath + " a_nWidth : "+a_nWidth + " a_nHeight : "+a_nHeight+
						" a_nLocale : "+a_nLocale+" bLandScape : "+bLandScape+" a_sTempPath  : "+a_sTempPath+ " bWantedSize : "+bWantedSize);
				// Option bits: 0x20 is always set, and 4096 is added when bWantedSize is true.
				// True gives 0x1020 (4128) and false gives 0x20 (32).
				int nOption = 0;

				if(bWantedSize) {
					nOption = nOption | 4096;
				}
				nOption = nOption | 0x20;

				Native.INewDocument(a_sFilePath, a_nWidth, a_nHeight, 
						nOption ,
						1, a_nLocale, bLandScape, a_sTempPath, "/data/data/com.sec.android.app.b2b.edu.smartschool/files/");
			}
		}
	}

	@Override
	public synchronized void IClose() {
		CoLog.i("IClose()");
		// The native close runs before the superclass clean-up.
		Native.IClose();
		super.IClose();
	}

	@Override
	public synchronized void ICancel() {
		Native.ICancel();
	}

	@Override
	public synchronized EV.CONFIG_INFO IGetConfig() {
		return Ev.getConfigInfo();
	}

	@Override
	public synchronized EV.PROPERTIES IGetProperties() {
		// Queries the engine with the properties object Ev holds, then returns Ev's properties.
		// ISetBgcolorAndShowEdge edits what this query produced.
		Native.IGetProperties(Ev.getProperties());
		return Ev.getProperties();
	}
	
	@Override
	public synchronized void ISetProperties(EV.PROPERTIES a_Properties) {
		Native.ISetProperties(a_Properties);
	}


	@Override
	public synchronized void IChangeViewMode(int EEV_VIEW_MODE, int nWidth, int nHeight, int bDraw) {
		CoLog.i(" IChangeViewMode()  EEV_VIEW_MODE : "+EEV_VIEW_MODE + " nWidth : "+nWidth+" nHeight : "+nHeight + " bDraw : "+bDraw);
		Native.IChangeViewMode(EEV_VIEW_MODE, nWidth, nHeight, 0 , 0, bDraw);
	}
	
	@Override
	public synchronized void ISaveDocument(final String a_pszFilePath) {

		CoLog.i("ISaveDocument = "+a_pszFilePath);
		Native.ISaveDocument(a_pszFilePath, false);
	}

	@Override
	public synchronized EV.SCREEN_INFO IGetScreenPos() {
		CoLog.i("IGetScreenPos()");
		return Ev.getScreenInfo();
	}

	@Override
	public synchronized void IMovePage(int a_nPage) {
		CoLog.i("IMovePage() page : "+a_nPage);
		Native.IMovePage(6, a_nPage);
	}

	@Override
	public synchronized void IImageInsert(String a_pImgPath, Bitmap a_bitmap, int a_nWidth, int a_nHeight, int a_nPageNum, boolean a_bPageFit) {

		CoLog.i("IImageInsert() a_pImgPath : "+a_pImgPath + " a_nWidth : "+a_nWidth + " a_nHeight : "+a_nHeight + " a_nPageNum : "+a_nPageNum + " a_bPageFit : "+a_bPageFit);
		// The target page is made current before inserting, because the insert call itself takes
		// no page number.
		Native.IMovePage(6, a_nPageNum);
		
		Native.IImageInsert(a_pImgPath, a_bitmap, a_nWidth, a_nHeight, false, false, 0, 0, a_bPageFit);
	}

	@Override
	public synchronized void ISlideAdd(int a_nCurrentPageNumber) {

		CoLog.i("ISlideAdd() a_nCurrentPageNumber : "+a_nCurrentPageNumber);
		Native.ISlideAddMove(1, a_nCurrentPageNumber, 1);
	}

	@Override
	public synchronized void ISetViewMode(int EEV_VIEWMODE_TYPE) {
		CoLog.i("ISetViewMode() EEV_VIEWMODE_TYPE : "+EEV_VIEWMODE_TYPE);
		Native.ISetViewMode(EEV_VIEWMODE_TYPE);
	}

    @Override
	public synchronized void ISetThumbnailByPrint(int a_StartPage, int a_EndPage, String a_szFilePath, int a_RetrunType, String a_szPageBoundary, String a_szOutputPath, int a_nWidth, int a_nHeight) {
		
        CoLog.i("ISetThumbnailByPrint() a_StartPage:" + a_StartPage + ", a_EndPage:" + a_EndPage + ", a_szFilePath:" + a_szFilePath
                + ", a_RetrunType:" + a_RetrunType + ", a_nWidth:" + a_nWidth + ", a_nHeight:" + a_nHeight);
        
        Native.ISetThumbnailByPrint(a_StartPage, a_EndPage, a_szFilePath, a_RetrunType, a_szPageBoundary, a_szOutputPath, a_nWidth, a_nHeight, 0);		
	}
    
    @Override
	public synchronized void ILoadPageThumbnail(int a_StartPage, int a_EndPage, String a_szFilePath, int a_nWidth, int a_nHeight, String a_szPassword, int a_nZoomRatio, boolean isFileOpened) {
    	
    	Log.i(versionTAG, versionCode);

    	CoLog.d("ILoadPageTumbnail Called by TID " + Thread.currentThread().getName()+ " " +
    			android.os.Process.myTid() + " " + (Looper.myLooper() == Looper.getMainLooper()));
    	
    	CoLog.i("ILoadPageThumbnail() called");
        CoLog.i("ILoadPageThumbnail() a_StartPage:" + a_StartPage + ", a_EndPage:" + a_EndPage + ", a_szFilePath:" + a_szFilePath
                + ", a_nWidth:" + a_nWidth + ", a_nHeight:" + a_nHeight + ", a_nZoomRatio:" + a_nZoomRatio);
        
        // A negative end page or a reversed range returns before anything is closed or rendered.
        // For example, 3..2 and 0..-1 both do nothing.
        if (a_EndPage < 0 || a_StartPage > a_EndPage)
            return;
        
        // print bitmap flags; spreadsheets use their own set
        int a_RetrunType = 769;
		
		// The extension test is case-sensitive and covers only .xls and .xlsx, so "A.XLS" or a
		// .csv file keeps 769.
		if( a_szFilePath != null ) {
			if( a_szFilePath.endsWith(".xls") || a_szFilePath.endsWith(".xlsx")) {
				a_RetrunType = 289;
			}
		}
		
		// With no document open, the engine document is closed first and 0x4000 is added, so 769
		// becomes 17153. With a document open, 0x8000 is added instead, giving 33537 for 769 or
		// 33057 for a spreadsheet's 289.
		if(!isFileOpened) {
			a_RetrunType = a_RetrunType | 0x4000;

			CoLog.d("start IClose in ILoadPageThumbnail");
			Native.IClose();
			CoLog.d("end IClose in ILoadPageThumbnail");
		}else {
			a_RetrunType = a_RetrunType | 0x8000;
		}
		Native.ISetDocPassword(null);
		Native.ISetThumbnailByPrint(a_StartPage, a_EndPage, a_szFilePath , a_RetrunType, null, null, a_nWidth, a_nHeight, a_nZoomRatio);
        CoLog.d("End ILoadPageTumbnail Called");
    }
    
    @Override
    public synchronized void ILoadPageThumbnailEx(int a_StartPage, int a_EndPage, String a_szFilePath, int a_nWidth, int a_nHeight, String a_szPassword, int bgColor, boolean isFileOpened) {
    	
    	Log.i(versionTAG, versionCode);

        CoLog.d("ILoadPageTumbnailEx Called by TID " + Thread.currentThread().getName()+ " " +
            android.os.Process.myTid() + " " + (Looper.myLooper() == Looper.getMainLooper()));
        
    	CoLog.i("ILoadPageThumbnailEx() called");
        CoLog.i("ILoadPageThumbnailEx() a_StartPage:" + a_StartPage + ", a_EndPage:" + a_EndPage + ", a_szFilePath:" + a_szFilePath
                + ", a_nWidth:" + a_nWidth + ", a_nHeight:" + a_nHeight + ", bgColor:" + bgColor);
        if (a_EndPage < 0 || a_StartPage > a_EndPage)
            return;
        
        // Starts from the fixed flag set 97 and applies the same open/closed bit as
        // ILoadPageThumbnail. For example, 97 | 0x4000 = 16481 when no file is open, and 97 |
        // 0x8000 = 32865 when one is.
        int a_RetrunType = 97;
        // bgColor is written into the engine properties before rendering. Because bUseEdge is
        // true, the page edge width is left unchanged.
        ISetBgcolorAndShowEdge(bgColor, true);
        if(!isFileOpened) {
            a_RetrunType = a_RetrunType | 0x4000;
            CoLog.d("start IClose in ILoadPageThumbnailEx");
            Native.IClose();
            CoLog.d("end IClose in ILoadPageThumbnailEx");
        }else {
            a_RetrunType = a_RetrunType | 0x8000;
        }
        Native.ISetDocPassword(null);
        Native.ISetThumbnailByPrint(a_StartPage, a_EndPage, a_szFilePath , a_RetrunType, null, null, a_nWidth, a_nHeight, 0);
        CoLog.d("End ILoadPageTumbnailEx Called");
    }
    
    
	// maps a file extension to the engine's document type code, 0 if unknown
	public synchronized int getExtType(String a_strFileName) {
		int result = 0;
		
		if (a_strFileName == null)
			return result;
		
		String strExtName = null;
		int nIndex = a_strFileName.lastIndexOf('.');
		
		// An extension is taken only when the last dot is not the first character, lies within the
		// last five characters and is not the final character, which limits extensions to one to
		// four characters. "report.PPTX" (length 11, dot at 6, 6 > 5) yields "PPTX". "a.backup"
		// (dot at 1, not > 2) and ".pdf" (dot at 0) yield none.
		if (nIndex > 0 && (nIndex > a_strFileName.length() - 6) && (nIndex != a_strFileName.length() - 1))
			strExtName = a_strFileName.substring(nIndex + 1);

		if (strExtName == null)
			return result;
		
		// Lower-casing makes matching case-insensitive. Template and show variants share codes
		// with their base formats, and csv shares code 5 with xls.
		strExtName = strExtName.toLowerCase();
		if (strExtName.equals("ppt") || strExtName.equals("pot"))
			result = 1;
		else if (strExtName.equals("pptx") || strExtName.equals("potx"))
			result = 19;
		else if (strExtName.equals("pps"))
			result = 1;
		else if (strExtName.equals("ppsx"))
			result = 19;
		else if (strExtName.equals("pdf"))
			result = 6;
		else if (strExtName.equals("hwp"))
			result = 3;
		else if (strExtName.equals("doc") || strExtName.equals("dot"))
			result = 2;
		else if (strExtName.equals("docx") || strExtName.equals("dotx"))
			result = 18;
		else if ( strExtName.equals("xls") || strExtName.equals("xlt") || strExtName.equals("csv"))
			result = 5;
		else if (strExtName.equals("xlsx") || strExtName.equals("xltx"))
			result = 20;
		else if (strExtName.equals("txt"))
			result = 12;
		
		return result;
	}
	
	@Override
	public synchronized void IAddFontFilePath(String a_szFontFilePath) {
		Native.addFontFilePath(a_szFontFilePath);
	}

	@Override
	public synchronized void ISetBgcolorAndShowEdge(int bgColor, boolean bUseEdge) {
		// Read-modify-write: current properties are fetched, edge width is zeroed only when
		// bUseEdge is false, the background color is always replaced, and the whole set is written
		// back.
		EV.PROPERTIES properties = IGetProperties();
		if(!bUseEdge) {
			properties.byPageEdgeWidth = 0;
		}
		properties.dwBgColor = bgColor;
		ISetProperties(properties);
	}
	
	@Override
	public synchronized int IGetTotalPages(String a_pszFilePath, String a_pszPassword) {
		CoLog.i("IGetTotalPages() called");
		int nResult = Native.IGetTotalPages(a_pszFilePath, null);
		CoLog.i("IGetTotalPages() end nResult : "+ nResult);
		return nResult;

	}
	
	@Override
	public synchronized int IGetHyperLinkCntOfPage(int nPage) {
		return Native.IGetHyperLinkCntOfPage(nPage);
	}
	
	@Override
	public synchronized int IGetHyperLinkInfoOfPage(int nPage, int nCnt) {
		return Native.IGetHyperLinkInfoOfPage(nPage, nCnt);
	}
	
	@Override
	public synchronized void ISetHyperLinkInfoAutoMode(boolean bAuto) {
		// Only sets the static flag on Native; no engine call is made here.
		Native.mHyperlinkInfoAutomode = bAuto;
	}
}
