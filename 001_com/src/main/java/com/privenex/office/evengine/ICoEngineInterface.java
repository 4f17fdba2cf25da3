/*
 * Provides the shared base for a document engine front end that talks to a native library through
 * an EvNative bridge built in the constructor. A single process-wide instance is created lazily by
 * getInterface as an EvCompInterfaceMsg and kept in a static field until finalization clears it.
 * The base class tracks the heap size, an init flag and a document type, and defines abstract
 * document, thumbnail, editor and utility calls for the subclass. IInitialize resends the stored
 * heap size to the native side. The completion callbacks set and reset the init flag.
 */
package com.privenex.office.evengine;

import android.graphics.Bitmap;

abstract public class ICoEngineInterface implements E, E.EV_EDITMODETYPE, E.EV_DOCEXTENSION_TYPE, E.EV_VIEWMODE_TYPE {
	
    protected EvNative				Native;
                                	 
	/**
	 * Kept here as well as sent to native code, so that IInitialize can send the current value
	 * again.
	 */
	protected int					mHeapSize = 256;
    protected boolean				mbInit = false;
    protected int					mbSuspend = 0;
    protected int					m_nDocumentType = 0;
    /**
     * Shared singleton returned by getInterface; OnFinalizeComplete sets it back to null.
     */
    protected static ICoEngineInterface mInterface = null;
    
    protected EV Ev = new EV();
	
	synchronized public void setDocumentType(int a_nDocumentType)
	{
		m_nDocumentType = a_nDocumentType;
	}
    	   
    /**
     * Static synchronized, so this locks the class object, not the instance monitor used by the
     * instance methods below.
     */
    synchronized static public ICoEngineInterface getInterface(String strLibPath)
    {	
    	// strLibPath is only used when no instance exists yet; later calls return the existing
    	// instance and ignore the argument.
    	if( null == ICoEngineInterface.mInterface ) 
		{
			ICoEngineInterface.mInterface = new EvCompInterfaceMsg(strLibPath);
		}

		return ICoEngineInterface.mInterface;
	}
    
    synchronized public EV EV(){
    	return Ev;
    }
  
    protected ICoEngineInterface(String strLibPath)
    {    	    	
    	// Passes this to the bridge, so it is handed a reference to the object before any subclass
    	// constructor body has run.
    	Native = new EvNative(this, strLibPath);
    }
    
    synchronized public void ISetHeapSize(int  nSize)
    {
    	mHeapSize = nSize;
    	// The new size goes to native code right away, not only at the next IInitialize.
    	Native.ISetHeapSize(mHeapSize);
    }
    
	//=================================================================================================
	//---- EVE Engine API Functions
	//=================================================================================================
	
	//=================================================================================================
	// Initialize & Finalize
	
    boolean isInit()
    {
    	return mbInit ;
    }	     
    
	/**
	 * Not synchronized, unlike the public setters, and is the only shown place that sets mbInit to
	 * true.
	 */
	void OnInitComplete (int code)
	{
		mbInit	=	true;
	}
	
	public abstract void IAddFontFilePath (String szPath);
	
	synchronized public int IInitialize (int nXpos, int nYpos)
	{
		// The position arguments are unused here and the result is always 0; subclasses can
		// override this.
		Native.ISetHeapSize(mHeapSize);
		return 0;
	}
    
    void OnFinalizeComplete ()
	{
		mbInit 		=	false ;
		// After this, the next getInterface call builds a fresh instance with the library path
		// given at that time.
		mInterface	=	null ;
	}
    
    public abstract void IFinalize();
    
	//=================================================================================================
	// Document Api
    public abstract void IOpen( String szFilePath, int bShowProgress, int bSmearEnable, int nEditModeBarHeight, int nPreviewModeBarHeight, String szFileKey);
    public abstract void IOpenEx( String szFilePath, String szOrgFileName, int nEditModeBarHeight, String szFileKey);
    public abstract void INewDocument( String szFilePath, int nType, int nMode, int bShowProgress, int nEditModeBarHeight, String szKey, boolean bStartImmediately );    
	public abstract void ISaveDocument(String path);
	public abstract void IChangeViewMode(int viewmode, int nEditModeBarHeight, int nPreviewModeBarHeight, int nEditMode);
	public abstract void ISetViewMode(int viewmode);
	public abstract void IImageInsert(String uri, Bitmap bitmap, int posX, int posY, int nMode, boolean isMapImg);
	public abstract EV.CONFIG_INFO IGetConfig();
	public abstract EV.PROPERTIES IGetProperties();
	public abstract void ISetProperties (EV.PROPERTIES sProperties);

    abstract void OnTimerStart ();
    abstract void OnTimerStop ();
    public  synchronized void IClose ()
    {
    	// Only the EV holder is cleared; mbInit and the singleton stay as they were.
    	Ev.clear();
    }
    
    //=================================================================================================
    // Thumbnail Api
    public abstract int IGetTotalPages(String szPath, String key);
    public abstract void ILoadPageThumbnail(int nPage, int nIndex, String filepath, int width, int height, String filekey, int startPage, boolean isFromCache);
    public abstract void ILoadPageThumbnailEx(int nPage, int nIndex, String filepath, int width, int height, String filekey, int startPage, boolean isFromCache);
    public abstract void ISetThumbnailByPrint(int nPage, int nIndex, String filepath, int width, String szFileKey, String thumbPath, int order, int startPage);
	
    //=================================================================================================
    // Editor Api
	public abstract void ISlideAdd(int nSlideViewMode);
	public abstract void IMovePage(int nPage);
	
	//=================================================================================================
    // Util Api
	public abstract void ISetBgcolorAndShowEdge(int nEditMode, boolean bReload);
	public abstract void ISetListener(EvListener.ViewerListener viewerListener, EvListener.EditorListener editorListener, EvListener.PreviewListener previewListener);
	public abstract EV.SCREEN_INFO IGetScreenPos();
	public abstract void ICancel();
	public abstract int IGetHyperLinkCntOfPage(int nPageNum);
	public abstract int IGetHyperLinkInfoOfPage(int nPageNum, int nLinkNum);
	public abstract void ISetHyperLinkInfoAutoMode(boolean mode);

}
