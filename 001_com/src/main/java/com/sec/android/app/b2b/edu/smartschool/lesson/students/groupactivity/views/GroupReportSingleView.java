/*
 * Backs a pen canvas for a group report page and builds on the inherited note document
 * (mSpenNoteDoc), page (mSpenPageDoc) and view (mSpenSingleView). Background templates flow from a
 * drawable, to a PNG in the common cache directory, to the page background. Page content leaves as
 * PNG captures or backed-up object lists and comes back through restore methods that append
 * objects to the current page. Page flings and background choices are forwarded to
 * mGroupReportBGChangeListener, which is called without a null check, so it must be set before
 * either can happen.
 */
package com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.samsung.android.sdk.pen.document.SpenNoteDoc;
import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenObjectImage;
import com.samsung.android.sdk.pen.document.SpenObjectStroke;
import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.util.ContentsUtils;
import com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.interfaces.IBackGroundChangeListener;
import com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.interfaces.IGroupActionListener;
import com.sec.android.app.b2b.edu.smartschool.utils.DisplayUtil;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.basic.BackgroundSettingDialog;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.interfaces.IBackgroundTypeChangedListener;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.interfaces.IDialogDismissRequestListener;
import com.sec.android.app.b2b.edu.smartschool.widget.toolbar.FlexableToolbar;
import com.sec.android.app.b2b.edu.smartschool.widget.view.CustomSPenSingleView;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.dialog.SPenSettingView;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ViewCommonConstants;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public   class GroupReportSingleView extends CustomSPenSingleView {

	public static final String TAG = "GroupReportSingleView";
	/**
	 * Rebuilt on every showBackgroundSelectDialog call and kept in a field so the anonymous
	 * dismiss listeners can reach the instance.
	 */
	protected  BackgroundSettingDialog mWhiteBoardImageDlg;
	public static final String CLIP_DATA_LABEL = "groupreportsingleview";

	private FlexableToolbar mToolBar = null;	
	public static final int BACKGROUNDTYPE_13 = 113;
	public static final int SOBJECT_POPUP_COPY = 10;
	public static final int SOBJECT_POPUP_CUT = 11;
	public static final int SOBJECT_POPUP_DELETE = 12;
	
	/**
	 * Only stored and returned by setInputModeOpen/isInputModeOpen; nothing else in this class
	 * reads it.
	 */
	private boolean   mIsInputMode= false;

	/**
	 * Template index that setGroupReportBG maps to a drawable; the starting value 12 selects
	 * template_bg_13, which is also the fallback for unlisted indices.
	 */
	private int mGroupReportBGType = 12;

	private IGroupActionListener mGroupActionListener = null;

	private IBackGroundChangeListener mGroupReportBGChangeListener = null;
	/**
	 * Display size in pixels, read once in the constructor and compared against a fixed height to
	 * choose capture scales.
	 */
	private Rect mDispRect;

	public GroupReportSingleView(Context context) {
		super(context);
		mGroupReportBGType = 12;
		WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();

		mDispRect = new Rect();

		// getRectSize fills the rect in place; nothing later in this class refreshes it.
		display.getRectSize(mDispRect);
	}

	public void setGroupActionListener(IGroupActionListener mListener) {
		Log.d(TAG , "setGroupActionListener # listener :" + mListener);
		mGroupActionListener = mListener;
	}

	public void setGroupReportBGChangeListener(IBackGroundChangeListener changeListener) {
		Log.d(TAG , "setGroupReportBGChangeListener # listener :" + changeListener);		
		mGroupReportBGChangeListener = changeListener;
	}
	
	@Override
	protected void updatePageNavigation(int currentPageIndex) {
		// Throws if no background-change listener was set, so setGroupReportBGChangeListener must
		// run before the first fling.
		mGroupReportBGChangeListener.onFlingCompletedPageChange(currentPageIndex);
	}

	protected FlexableToolbar getPenToolBar() {
		return mToolBar;
	}

	protected void setPenToolBar(FlexableToolbar toolbar) {
		mToolBar = toolbar;
	}

	@Override
	public void close() {
		super.close();
	}

	protected void setInputModeOpen(boolean r) {
		Log.d(TAG, "setInputModeOpen # inputMode :" + r);
		mIsInputMode = r;
	}

	protected boolean isInputModeOpen() {
		Log.d(TAG, "isInputModeOpen # mIsInputMode :" + mIsInputMode);
		return mIsInputMode;
	}


	/**
	 * Empties the current page; with no page it does nothing, and any exception from the pen SDK
	 * is logged and swallowed.
	 */
	protected void deleteAll() { 
		Log.d(TAG, "deleteAll # mSpenPageDoc :" + mSpenPageDoc);
		try{
			if(mSpenPageDoc != null)
			{
				mSpenPageDoc.removeAllObject();
			}
		}catch (Exception e) {

			Log.d(TAG, "deleteAll # Exception :" + e);
		} 
	}

	public SPenSettingView getSPenSettingView() {
		Log.d(TAG, "SPenSettingView # getSPenSettingView  :" );
		return mSPenSettingView;
	}

	/**
	 * Writes the bitmap as <cache root>/<fileName>.png, e.g. "temp_BG_image_file" becomes
	 * .../temp_BG_image_file.png, and returns that path or null when compression or I/O fails. The
	 * finally block recycles the bitmap on every exit path, so callers must not draw it
	 * afterwards.
	 */
	protected String saveBGToFilesDir(Bitmap bitMap , String fileName){

		Log.d(TAG, "saveBGToFilesDir # bitMap  :" + bitMap +" fileName " + fileName);
		OutputStream out = null;
		// The directory must exist before opening the stream, otherwise FileNotFoundException
		// makes the method return null.
		ContentsUtils.checkAndMakeDir(ImsCommonUDM.FILE_SHARE_CONFIG.APP_ROOT_COMMON_CACHE_PATH);
		String bgPath  = ImsCommonUDM.FILE_SHARE_CONFIG.APP_ROOT_COMMON_CACHE_PATH+"/"+fileName+".png";
		Log.d(TAG, "saveBGToFilesDir # bgPath  :" + bgPath );	
		File copyFile = new File(bgPath);
		// An older file with the same name is removed first, so repeated calls keep only the
		// latest image.
		if(copyFile.exists()){
			copyFile.delete();
		}
		try
		{
			out = new FileOutputStream(copyFile);
			if(bitMap.compress(Bitmap.CompressFormat.PNG, 100, out))
			{
				out.flush();
			}
			else
			{
				return null;
			}
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
			return null;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return null;
		}
		finally
		{
			try
			{
				if(out != null)
				{
					out.close();
				}
				if (bitMap != null)
				{
					bitMap.recycle();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return bgPath;
	}


	/**
	 * Acts only when a note doc, a view and a path all exist. It replaces the note doc with a
	 * fresh one sized DOC_PAGEIMAGE_WIDTH x DOC_PAGEIMAGE_HEIGHT and shows its single new page
	 * with the saved image as background. If construction throws, a toast is shown and the
	 * previous note doc stays in the field and receives the appended page.
	 */
	protected void updateSingleView(String savedBitMapFilePath)
	{
		Log.d(TAG, "updateSingleView # savedBitMapFilePath  :" + savedBitMapFilePath );		
		if(mSpenNoteDoc!=null && mSpenSingleView!=null&& savedBitMapFilePath!=null)
		{
			try {                                                              
				mSpenNoteDoc = new SpenNoteDoc(mContext,ContentsUtils.DOC_PAGEIMAGE_WIDTH,ContentsUtils.DOC_PAGEIMAGE_HEIGHT);
			} 
			catch (IOException e) 
			{                                                            
				Toast.makeText(mContext, "Cannot create new NoteDoc.", Toast.LENGTH_SHORT).show();
				e.printStackTrace();  	                                                      
			} 
			Log.d(TAG, "updateSingleView # mSpenNoteDoc  :" + mSpenNoteDoc );
			Log.d(TAG, "updateSingleView # mSpenSingleView  :" + mSpenSingleView );
			mSpenPageDoc  = mSpenNoteDoc.appendPage();
			mSpenPageDoc.setBackgroundImageMode(2);
			mSpenPageDoc.setBackgroundImage(savedBitMapFilePath);
			// History is cleared before the page is attached and the listener is reattached last,
			// so the background setup never appears on the undo stack.
			mSpenPageDoc.clearHistory();
			mSpenSingleView.setPageDoc(mSpenPageDoc, true);    
			mSpenSingleView.invalidate();
			mSpenPageDoc.setHistoryListener(mSPenHistoryListener);
		}
	}

	protected Bitmap getBackgroundImageforCanvas()
	{	
		Bitmap srcBackgroundImage= null;	
		Log.d(TAG, "getBackgroundImageforCanvas # mDispRect.height()  :" + mDispRect.height() +" ViewCommonConstants.DEFAULT_SOFTMENUKEY_WHITEBOARD_CANVAS_HEIGHT " + ViewCommonConstants.DEFAULT_SOFTMENUKEY_WHITEBOARD_CANVAS_HEIGHT );
		// A display height equal to the constant captures at ratio 1f; any other height captures
		// at 2f.
		if (mDispRect.height() == ViewCommonConstants.DEFAULT_SOFTMENUKEY_WHITEBOARD_CANVAS_HEIGHT) {

			srcBackgroundImage = mSpenSingleView.capturePage(1f);
		}else {			
			srcBackgroundImage = mSpenSingleView.capturePage(2f);
		}					
		Log.d(TAG, "getBackgroundImageforCanvas # srcBackgroundImage:" + srcBackgroundImage );
		return  srcBackgroundImage ;
	}

	protected Bitmap getImageforCanvas() {

		Log.d(TAG, "getImageforCanvas # mSpenSingleView :" + mSpenSingleView);
		// Captures what is currently visible in the view, unlike the capturePage-based methods
		// that capture the whole page at a chosen scale.
		final Bitmap  currentScreenBitMap = mSpenSingleView.captureCurrentView(true);			
		Log.d(TAG, "getImageforCanvas # currentScreenBitMap :" + currentScreenBitMap);

		return  currentScreenBitMap;
	}

	/**
	 * Writes the bundled template_bg_13 image to the given path rather than the canvas content. It
	 * returns 1 once compress has run, even if compress reports false, and -1 when decoding yields
	 * null or an exception occurs. createNewFile's result is ignored; an existing file is
	 * truncated by the stream.
	 */
	protected int saveCanvasFirstTimeInFilePath(String pathWithFileName) {
		Log.d(TAG, "saveCanvasFirstTimeInFilePath # pathWithFileName :" + pathWithFileName);		
		int retValue= -1;	OutputStream out = null ;
		final Bitmap  currentScreenBitMap =  BitmapFactory.decodeResource(getResources(), R.drawable.template_bg_13);
		Log.d(TAG, "saveCanvasFirstTimeInFilePath # currentScreenBitMap :" + currentScreenBitMap);		
		if(currentScreenBitMap  != null)
		{
			final File savePNGFile = new File(pathWithFileName);	
			try {
				savePNGFile.createNewFile();
				out = new FileOutputStream(savePNGFile);
				currentScreenBitMap.compress(Bitmap.CompressFormat.PNG, 100, out); 
				retValue= 1;	
			}catch (Exception e) {
				e.printStackTrace();
				retValue= -1;
			}finally{	
				// The bitmap is recycled whether writing succeeded or not, before the stream is
				// closed.
				if(currentScreenBitMap != null){
					currentScreenBitMap.recycle();
				}
				if(out != null){
					try {
						out.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return retValue;
	}

	/**
	 * Same save flow as saveCanvasFirstTimeInFilePath, but the image is a full-page capture from
	 * getBackgroundImageforCanvas. The capture is recycled afterwards, and the result is 1 on
	 * completion, -1 on a null capture or an exception.
	 */
	public 	int saveCanvasInFilePath(String pathWithFileName) {

		Log.d(TAG, "saveCanvasInFilePath # pathWithFileName :" + pathWithFileName);		
		int retValue= -1;
		OutputStream out = null ;
		final Bitmap  currentScreenBitMap =  getBackgroundImageforCanvas();
		Log.d(TAG, "saveCanvasInFilePath # currentScreenBitMap :" + currentScreenBitMap);
		if(currentScreenBitMap  != null){

			final File savePNGFile = new File(pathWithFileName);
			try {
				savePNGFile.createNewFile();
				out = new FileOutputStream(savePNGFile);
				currentScreenBitMap.compress(Bitmap.CompressFormat.PNG, 100, out); 
				retValue= 1;	
			}catch (Exception e) {
				e.printStackTrace();
				retValue= -1;
			}finally{	
				if(currentScreenBitMap != null){
					currentScreenBitMap.recycle();
				}
				if(out != null){
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return retValue;
	}

	/**
	 * x and y are view coordinates; the image keeps its native pixel size on the page and is
	 * centered on the page point under (x, y). With a null s, positioning is skipped but the
	 * append is still attempted, and any exception is only logged.
	 */
	public void addImageObjectInView(SpenObjectImage s,float x, float y) {

		Log.d(TAG, "addImageObjectInView # s :" + s + " #x "+x +" #y "+y);		
		Log.d(TAG, "addImageObjectInView # mSpenSingleView :" + mSpenSingleView);
		Log.d(TAG, "addImageObjectInView # mSpenPageDoc :" + mSpenPageDoc);
		try{
			if(mSpenSingleView==null || mSpenPageDoc==null)return;
			// Closes any active selection control so the new object can be selected right after
			// insertion.
			mSpenSingleView.closeControl();
			if (s != null) {

				float posX = mSpenSingleView.getPan().x;
				float posY= mSpenSingleView.getPan().y;
				float zoomRatio = mSpenSingleView.getZoomRatio();

				// Worked example: zoom 2, pan (100,50), image 40x20, touch (300,200) gives width
				// 80 and height 40. The rect is left (300-40)/2+100=230, top (200-20)/2+50=140,
				// right 340/2+100=270, bottom 220/2+50=160, a 40x20 box centered on page point
				// (250,150).
				float width = s.getImage().getWidth() * zoomRatio;
				float height = s.getImage().getHeight() * zoomRatio;

				// Center the image on the given screen point, converted to page coordinates
				RectF rect = new RectF();
				rect.set((x - (width / 2f)) / zoomRatio + posX, (y - (height / 2f))
						/ zoomRatio + posY, (width / 2f + x) / zoomRatio + posX,
						(height / 2f + y) / zoomRatio + posY);
				s.setRect(rect, true);

			}
			mSpenPageDoc.appendObject(s);
			mSpenPageDoc.selectObject(s);
			mSpenSingleView.update();

		}catch (Exception e) {

			Log.d(TAG, "addImageObjectInView # Exception :" + e);
		} 
	}

	@Override
	public void setTotalPageNum(int totalPage)
	{
		super.setTotalPageNum(totalPage-1);
	}

	@Override
	protected void setCurrentPageNum(int current)
	{
		super.setCurrentPageNum(current-1);
	}

	@Override
	protected int getCurrentPageNum()
	{
		return super.getCurrentPageNum();
	}

	@Override
	public int getTotalPageNum()
	{
		return super.getTotalPageNum();
	}
	/**
	 * Both branches first apply the (1,1) action. When pan is true it also maps the selected
	 * toolbar button: pen adds (2,2), eraser (3,3) and text (7,7), checked in that order. mToolBar
	 * must have been set through setPenToolBar before calling with true.
	 */
	protected void setSpenToolType(boolean pan) {

		Log.d(TAG, "setSpenToolType # b :" + pan);
		if(!pan){
			setSpenToolTypeAction(1, 1);
		}
		else{
			setSpenToolTypeAction(1, 1);

			if (mToolBar.mPenButton.isSelected()) {
				setSpenToolTypeAction(1, 1);
				setSpenToolTypeAction(2, 2);
			} 
			else if (mToolBar.mEraserButton.isSelected()) {
				setSpenToolTypeAction(3, 3);
			} 
			else if (mToolBar.mTextButton.isSelected()) {
				setSpenToolTypeAction(7, 7);
			}
		}
	}
	/**
	 * Inserts the copied object first and then sends the same (12,12) notification that cancel
	 * sends, so the listener sees no difference between paste and cancel.
	 */
	public void onPasteButtonClicked(){

		Log.d(TAG, "onPasteButtonClicked # mGroupActionListener :" + mGroupActionListener);
		insertCopiedObject();
		if (mGroupActionListener != null)
			mGroupActionListener.onGroupActionNotify(this, 12, 12, null);

	}
	public void onCancelButtonClicked(){
		Log.d(TAG, "onCancelButtonClicked # mGroupActionListener :" + mGroupActionListener);
		if (mGroupActionListener != null)
			mGroupActionListener.onGroupActionNotify(this, 12, 12, null);
	}

	protected  ArrayList <SpenObjectBase> getSPenOjectListFromCanvas(){
		Log.d(TAG, "getSPenOjectListFromCanvas called");
		return getSPenOjectList();
	}


	/**
	 * After a successful append the caller's list is cleared, so it is empty on return; if the
	 * append throws, the stack trace is printed and the list is left as it was.
	 */
	protected void appendSPenOjectListInCanvas(ArrayList <SpenObjectBase> spenObjList){
		Log.d(TAG, "appendSPenOjectListInCanvas # spenObjList :" + spenObjList);

		if(spenObjList != null)
		{


			try {
				appendSPenOjectList(spenObjList);
				spenObjList.clear();

			} catch (Exception e) {
				e.printStackTrace();
			}


		}


	}

	/**
	 * Marks every current object selectable and backs the list up to filepath; with no note doc
	 * nothing is written. The local list is cleared afterwards in every case where it is non-null.
	 */
	protected  void saveNoteDocObjectinFile(String filepath){

		Log.d(TAG, "saveNoteDocObjectinFile # filepath :" + filepath);
		Log.d(TAG, "saveNoteDocObjectinFile # getSPenOjectList() :" + getSPenOjectList());
		try{

			ArrayList<SpenObjectBase> objList = getSPenOjectList();
			if(mSpenNoteDoc != null){

				if(objList != null && objList.size() > 0 )
				{
					for(int i = 0 ; i < objList.size() ; i++){
						objList.get(i).setSelectable(true);
					}

					Log.d(TAG, "saveNoteDocObjectinFile # getSPenOjectList().size()  :" + getSPenOjectList().size());
					mSpenNoteDoc.backupObjectList(objList, filepath);
				}
				else{
					// Back up a placeholder stroke so the file is written even for an empty canvas
					SpenObjectStroke flatObj = new  SpenObjectStroke();
					objList.add(flatObj);
					mSpenNoteDoc.backupObjectList(objList, filepath);

				}
			}
			if(objList != null){
				objList.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * restoreObjectList runs outside the try, so its exceptions propagate. Restored objects are
	 * made selectable, history is reset and its listener reattached before the append, and then
	 * the view is redrawn. An empty or null result leaves the page untouched.
	 */
	protected  void restoreSpenNoteDocObjectsForSelfPage(String filepath){

		Log.d(TAG, "restoreSpenNoteDocObjectsForSelfPage # filepath :" + filepath);
		if((mSpenPageDoc != null) && (mSpenSingleView != null)){

			ArrayList <SpenObjectBase> list = mSpenNoteDoc.restoreObjectList(filepath);
			Log.d(TAG, "restoreSpenNoteDocObjectsForSelfPage # list :" + list);
			try{
				if(list != null && list.size() > 0 )
				{
					for(int i = 0 ; i < list.size() ; i++ )
					{ 
						list.get(i).setSelectable(true);
					}
					Log.d(TAG, "restoreSpenNoteDocObjectsForSelfPage # list.size() :" + list.size());
					mSpenPageDoc.clearHistory();
					mSpenPageDoc.setHistoryListener(mSPenHistoryListener);
					appendSPenOjectList(list);
					mSpenSingleView.update();
				}
				if(list != null){
					list.clear();
				}
			}catch (Exception e) {

				Log.d(TAG, "restoreSpenNoteDocObjectsForSelfPage # Exception:" + e);
			} 
		}
	}


	/**
	 * Same restore flow as the self-page variant, except every restored object is marked
	 * unselectable, so it shows on the page but cannot be picked up in the view.
	 */
	protected  void restoreSpenNoteDocObjectsForOtherPage(String filepath){

		Log.d(TAG, "restoreSpenNoteDocObjectsForOtherPage # filepath :" + filepath);
		if((mSpenPageDoc != null) && (mSpenSingleView != null)){

			ArrayList <SpenObjectBase> list = mSpenNoteDoc.restoreObjectList(filepath);
			Log.d(TAG, "restoreSpenNoteDocObjectsForOtherPage # list :" + list);
			try{
				if(list != null && list.size() > 0 )
				{
					for(int i = 0 ; i < list.size() ; i++ )
					{ 
						list.get(i).setSelectable(false);
					}
					Log.d(TAG, "restoreSpenNoteDocObjectsForOtherPage # list.size() :" + list.size());
					mSpenPageDoc.clearHistory();
					mSpenPageDoc.setHistoryListener(mSPenHistoryListener);
					appendSPenOjectList(list);
					mSpenSingleView.update();
				}
				if(list != null){
					list.clear();
				}
			}catch (Exception e) {

				Log.d(TAG, "restoreSpenNoteDocObjectsForOtherPage # Exception :" + e);
			} 
		}

	}

	public int getWhiteBoardType(){
		return mGroupReportBGType;
	}

	/**
	 * Opens the dialog with the current template index, anchored at the toolbar background
	 * button's screen rect. A chosen type is stored, applied to the page and forwarded to
	 * mGroupReportBGChangeListener, which must be set. Both dismiss callbacks simply close the
	 * dialog.
	 */
	private void showBackgroundSelectDialog() {		
		Log.d(TAG, "showBackgroundSelectDialog called");
		mWhiteBoardImageDlg = new BackgroundSettingDialog(mContext,  mGroupReportBGType,
				new IDialogDismissRequestListener() {

			@Override
			public void requestUpdate(String... s) {
				mWhiteBoardImageDlg.dismiss();	
			}

			@Override
			public void requestDismiss() {
				mWhiteBoardImageDlg.dismiss();					
			}
		}, new IBackgroundTypeChangedListener() {

					@Override
					public void onBackgroundTypeChanged(int type) {
						mGroupReportBGType = type;
						setGroupReportBG(type);
						mGroupReportBGChangeListener.onBackGroundChange(type);
					}
				}, mToolbarBtn.getAbsoluteRectWBGBtn(), BackgroundSettingDialog.BGDIALOG_TYPE.GROUPREPORT);
		// The check runs on the instance just created above, not on any dialog shown by an earlier
		// call.
		if(mWhiteBoardImageDlg.isShowing()) {
			mWhiteBoardImageDlg.dismiss();
		} else{
			mWhiteBoardImageDlg.show();
		}
	}	

	/**
	 * Maps a template index to a drawable, e.g. 4 gives template_bg_05. Indices 3, 9, 10, 11 and
	 * any other unlisted value fall to template_bg_13, the same as 12. The decoded image is
	 * written to the shared temp_BG_image_file.png, overwriting the previous one, and applied only
	 * if that write returned a path.
	 */
	private void setGroupReportBG(int bgType){
		Log.d(TAG, "setGroupReportBG # bgType :" + bgType);	
		int id;
		switch(bgType){

		case 0:
			id = R.drawable.template_bg_01;
			break;
		case 1:
			id = R.drawable.template_bg_02;
			break;
		case 2:
			id = R.drawable.template_bg_03;
			break;
		case 4:
			id = R.drawable.template_bg_05;
			break;
		case 5:
			id = R.drawable.template_bg_06;
			break;
		case 6:
			id = R.drawable.template_bg_07;
			break;
		case 7:
			id = R.drawable.template_bg_08;
			break;
		case 8:
			id = R.drawable.template_bg_09;
			break;
		case 12:
			id = R.drawable.template_bg_13;
			break;
		case 13:
			id = R.drawable.template_bg_14;
			break;
		case 14:
			id = R.drawable.template_bg_15;
			break;
		case 15:
			id = R.drawable.template_bg_16;
			break;
		default :
			id = R.drawable.template_bg_13;
			break;
		}

		Bitmap bitmap =  BitmapFactory.decodeResource(getResources(), id);
		Log.d(TAG, "setGroupReportBG # bitmap :" + bitmap);
		String retVal  = saveBGToFilesDir(bitmap , "temp_BG_image_file");
		Log.d(TAG, "setGroupReportBG # retVal :" + retVal);	
		if(retVal !=null){
			setBackgroundToPage(retVal);

		}
		// saveBGToFilesDir has already recycled this bitmap in its finally block.
		bitmap.recycle();
	}


	/**
	 * canvasMenuID is only logged; every call opens the background dialog and then returns the
	 * toolbar highlight to the current tool mode.
	 */
	public void OnToolbarBtnSelectedInCanvas(int canvasMenuID) {
		Log.d(TAG, "OnToolbarBtnSelectedInCanvas # menuID :" + canvasMenuID  );	

		showBackgroundSelectDialog();			
		mToolbarBtn.clearSelectToolbarButton();
		mToolbarBtn.setSelected(mCurrentToolbarMode);
	}

	/**
	 * Uses background image mode 3, where updateSingleView uses mode 2. The page doc is set on the
	 * view again so the new background is picked up. A null path, page or view makes this a no-op,
	 * and exceptions are logged.
	 */
	protected void setBackgroundToPage(String filePathName) {		
		Log.d(TAG, "setBackgroundToPage # fileName :" + filePathName );
		Log.d(TAG, "setBackgroundToPage # mSpenPageDoc :" + mSpenPageDoc );
		Log.d(TAG, "setBackgroundToPage # mSpenSingleView :" + mSpenSingleView );
		try {
			if(filePathName !=null )
			{
				if( (mSpenPageDoc != null)&&(mSpenSingleView != null) ){
					mSpenPageDoc.setBackgroundImageMode(3);
					mSpenPageDoc.setBackgroundImage(filePathName);
					mSpenSingleView.setPageDoc(mSpenPageDoc, true);
					mSpenSingleView.update();
				}
			}
		}catch (Exception e) {
			Log.d(TAG, "setBackgroundToPage # Exception:" + e);

		}
	}

	protected void closeControl() {
		Log.d(TAG, "closeControl called");
		if (mSpenSingleView != null) {
			mSpenSingleView.closeControl();
		}

	}

	/**
	 * The Integer is unboxed on assignment, so a null argument throws NullPointerException.
	 */
	protected void setWhiteBoardType(Integer groupReportBGType) {
		Log.d(TAG, "setWhiteBoardType # bgType :" + groupReportBGType);
		mGroupReportBGType = groupReportBGType;
	}

	public void clearMemory(){
		super.clearGRJWMemory();
	}

	/**
	 * Uses half the scales of getBackgroundImageforCanvas: 0.5f when the display height equals the
	 * constant, 1f otherwise.
	 */
	protected Bitmap getBackgroundImageforCanvasThumbnail() {
		Bitmap srcBackgroundImage= null;
		if (mDispRect.height() == ViewCommonConstants.DEFAULT_SOFTMENUKEY_WHITEBOARD_CANVAS_HEIGHT) {

			srcBackgroundImage = mSpenSingleView.capturePage(0.5f);
		}else {			
			srcBackgroundImage = mSpenSingleView.capturePage(1f);
		}					
		Log.d(TAG, "getBackgroundImageforCanvas # srcBackgroundImage:" + srcBackgroundImage );
		return  srcBackgroundImage ;
	}

	/**
	 * Objects are removed and re-appended so the page holds them in their unselectable state.
	 * Nothing happens if the list is null or empty, and the list is cleared after re-appending.
	 */
	protected void makeObjectsUnselectable() { 
		try{
			ArrayList<SpenObjectBase> tempList  = getSPenOjectList();  
			if(tempList  != null && tempList.size() > 0){

				for(int i = 0; i < tempList.size() ; i++){ 
					tempList.get(i).setSelectable(false);
				}  
				deleteAll();
				appendSPenOjectList(tempList);
				tempList.clear();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}	
	}


	/**
	 * Resets undo history and reattaches the history listener, because the pen SDK history is
	 * bound per page; does nothing without a page and a view.
	 */
	protected void clearSpenHistory() {
		try{
			if((mSpenPageDoc != null) && (mSpenSingleView != null)){

				mSpenPageDoc.clearHistory();
				mSpenPageDoc.setHistoryListener(mSPenHistoryListener);
				mSpenSingleView.update();				
			}
		}catch (Exception e) {
			Log.d(TAG, "clearSpenHistory # Exception:" + e);
		}

	}
	/**
	 * Runs the inherited toolbar handling, then moves the pen color picker to (350dp, 60dp)
	 * converted to pixels; always returns true regardless of the superclass result.
	 */
	public boolean OnPenToolbarBtnSelected(int selectedMenuID) {
		super.OnToolbarBtnSelected(selectedMenuID);
		if(mSPenSettingView != null){
			mSPenSettingView.setColorPickerPosition(DisplayUtil.ToPixel.dp(350), DisplayUtil.ToPixel.dp(60));
		}
		return true;
	}

	/**
	 * Same as OnPenToolbarBtnSelected, but positions the text-settings color picker.
	 */
	public boolean OnTextToolbarBtnSelected(int selectedMenuID) {
		super.OnToolbarBtnSelected(selectedMenuID);
		if(mSPenSettingView != null){
			mSPenSettingView.setColorPickerPositionTextSettings(DisplayUtil.ToPixel.dp(350), DisplayUtil.ToPixel.dp(60));
		}
		return true;
	}
}
