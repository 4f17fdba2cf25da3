/*
 * Builds the JSON requests for creating, deleting and renaming library categories, and later
 * updates the category view from what it sent. Each request method makes a payload object,
 * serializes it with Gson and hands it to the library server command if one is given, otherwise to
 * the quiz bank request; with both null, nothing is sent. The delete list and the update object
 * are kept in fields so that refreshNavigationListView, called once the server has answered, can
 * apply the same change locally. One shared instance holds that state, so a second request of the
 * same kind replaces what the first stored.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.serverlib;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents.CategoriesInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents.ContentsCategoriesInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.setting.LMSBasicInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.ContentsCommonData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryUtils;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.interfacemanager.LibraryInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LibraryContentsInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.data.AddCategoryObject;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.data.CreateCategoryObject;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.data.DeleteCategoryObject;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.quizbank.LibraryQuizBankServerRequest;

import java.util.ArrayList;
import java.util.List;

public class LibraryRequestCategoryCommand {

	/**
	 * Filled by requestDeleteCategory and read by the delete branch of refreshNavigationListView,
	 * which needs it to be set first.
	 */
	private ArrayList<CategoriesInfo> mDeleteCategoryIdList;
	private static LibraryRequestCategoryCommand mInstance = null;
	/**
	 * Last update payload, read by the update branch of refreshNavigationListView.
	 */
	private CreateCategoryObject mUpdateCategoryObject;
	
	/**
	 * Values for the BoxRequestType argument of refreshNavigationListView.
	 */
	public static final int BOX_REQUEST_CATEGORY_CREATE = 1;
	public static final int BOX_REQUEST_CATEGORY_DELELTE = 2;
	public static final int BOX_REQUEST_CATEGORY_UPDATE = 3;
	
	public final static int RENAME_FILE = 1001;
	public final static int CREATE_FOLDER = 1002;
	
	private LibraryRequestCategoryCommand(){
		
	}
	
	/**
	 * Created on the first call and returned on every later call.
	 */
	public static LibraryRequestCategoryCommand getInstance(){
		if(mInstance==null){
			mInstance = new LibraryRequestCategoryCommand();
		}
		return mInstance;
	}
	
	/**
	 * categoryId is the parent of the new category. The library server command takes priority over
	 * the quiz bank request, and serialization errors are only printed.
	 */
	public void requestAddCategory(int categoryId, int accessType, int type, String categoryName, LibraryInterfaceManager.ILibraryServerCommand mILibraryServerCommand,
			LibraryQuizBankServerRequest mQuizBankSeverRequest){
		
		CreateCategoryObject cate = makeAddCategoryObject(categoryId, accessType, type, categoryName);
		
		if(cate != null){
			try{
				Gson gson = new Gson();
				String jsonString = gson.toJson(cate);

				if(jsonString != null){
					if(mILibraryServerCommand == null && mQuizBankSeverRequest != null){
						mQuizBankSeverRequest.requestAddCategory(jsonString);
					}else if(mILibraryServerCommand != null){
						mILibraryServerCommand.requestBoxCategoryAdd(jsonString);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}	
	}
	
	/**
	 * A null or empty selection builds no object, so nothing is sent and the previously stored
	 * delete list stays in place.
	 */
	public void requestDeleteCategory( int accessType, int type, List<ContentsCommonData> contentsData, LibraryInterfaceManager.ILibraryServerCommand mILibraryServerCommand,
			LibraryQuizBankServerRequest mQuizBankSeverRequest){
		
		DeleteCategoryObject deleteCateObject = makeDeleteCategoryObject(accessType, type, contentsData);
		
		if(deleteCateObject != null){
			// Stored before sending, so the list is kept even if serialization or sending fails.
			mDeleteCategoryIdList = deleteCateObject.getCategoryInfo();
			try{
				Gson gson = new Gson();
				String jsonString = gson.toJson(deleteCateObject);
				
				if(jsonString != null){
					if(mILibraryServerCommand == null && mQuizBankSeverRequest != null){
						mQuizBankSeverRequest.requestDeleteCategory(jsonString);
					}else if(mILibraryServerCommand != null){
						mILibraryServerCommand.requestBoxCategoryDelete(jsonString);
					}
				}	
			}catch(Exception e){
						e.printStackTrace();
			} 
		}
	}
	
	/**
	 * The payload is stored in a field before sending, so the later view refresh renames the same
	 * category.
	 */
	public void requestUpdateCategory(int accessType, int type, int categoryId, String categoryName, int categorySeq, LibraryInterfaceManager.ILibraryServerCommand mILibraryServerCommand,
			LibraryQuizBankServerRequest mQuizBankSeverRequest){
		mUpdateCategoryObject = makeUpdateCategoryObject(categoryId, categorySeq, accessType, type, categoryName);
		
		if(mUpdateCategoryObject != null){
			try{
				Gson gson = new Gson();
				String jsonString = gson.toJson(mUpdateCategoryObject);
				Log.e("requestUpdateCategory", "requestUpdateCategory = "+jsonString);
				if(jsonString != null){
					if(mILibraryServerCommand == null && mQuizBankSeverRequest != null){
						mQuizBankSeverRequest.requestUpdateCategory(jsonString);
					}else if(mILibraryServerCommand != null){
						mILibraryServerCommand.requestBoxCategoryUpdate(jsonString);
					}
				}
			}catch(Exception e){
						e.printStackTrace();
			} 
		}
	}
	
	private CreateCategoryObject getUpdateCategoryObject(){
    	return mUpdateCategoryObject;
    }
    
	private ArrayList<CategoriesInfo> getDeleteCategoryIdList(){
		return mDeleteCategoryIdList;
	}

	/**
	 * Wraps only each item's id in a CategoriesInfo and keeps the selection order; three selected
	 * folders give a list of three ids under one access and type.
	 */
	public DeleteCategoryObject makeDeleteCategoryObject(int accessType, int type, List<ContentsCommonData> contentsData) {
		if (contentsData == null || contentsData.size() == 0) {
			return null;
		}
		DeleteCategoryObject category = new DeleteCategoryObject();
		category.setAccess(accessType);
		category.setType(type);

		ArrayList<CategoriesInfo> deleteCategoryIdList = new ArrayList<CategoriesInfo>();
		for (int i = 0; i < contentsData.size(); i++) {

			CategoriesInfo info = new CategoriesInfo();
			info.setCategoryId(contentsData.get(i).getId());
			deleteCategoryIdList.add(info);
		}
		category.setCategoryInfo(deleteCategoryIdList);
		return category;
	}

	/**
	 * accessType 1 adds the current user's id as member id; other access types send no member id.
	 */
	private CreateCategoryObject makeAddCategoryObject(int categoryId, int accessType, int type, String categoryName){
		
		CreateCategoryObject category = new CreateCategoryObject();
		category.setAccess(accessType);
		category.setType(type);
		
		AddCategoryObject cate = new AddCategoryObject();
		cate.setParentCategoryId(categoryId);
		cate.setCategoryName(categoryName);
		if(accessType == 1) {
			cate.setMemberId(LMSBasicInfo.getId());
		}
		category.setCategory(cate);
		return category;
	}	
	
	
	/**
	 * categorySeq is sent as the category's own id and categoryId as its parent, whereas
	 * makeAddCategoryObject uses categoryId only as the parent.
	 */
	private CreateCategoryObject makeUpdateCategoryObject(int categoryId,int categorySeq, int accessType, int type, String categoryName){
		CreateCategoryObject category = new CreateCategoryObject();
		category.setAccess(accessType);
		category.setType(type);
		
		AddCategoryObject cate = new AddCategoryObject();
		cate.setCategoryId(categorySeq);
		cate.setParentCategoryId(categoryId);
		cate.setCategoryName(categoryName);
		if(accessType == 1) {
			cate.setMemberId(LMSBasicInfo.getId());
		}
		category.setCategory(cate);
		return category;
	}
	
	/**
	 * Applies a finished create, delete or update to the category view without reloading from the
	 * server; any other BoxRequestType does nothing.
	 */
	public void refreshNavigationListView(Context context, int BoxRequestType, int CreateFolderId, int categoryId, String CreatefolderName, int categoryType, LibraryContentsInterfaceManager.ICategoryView  mICategoryView ){
		if(BoxRequestType == BOX_REQUEST_CATEGORY_CREATE){
			// The new folder is built from the arguments, with order number 1, rather than from a
			// server reply.
			ContentsCategoriesInfo ContentCategoryInfo = new ContentsCategoriesInfo();
			
			ContentCategoryInfo.setID(CreateFolderId);
			ContentCategoryInfo.setParentCategoryId(categoryId);
			ContentCategoryInfo.setCategoryName(CreatefolderName);
			ContentCategoryInfo.setCategoryType(categoryType);
			ContentCategoryInfo.setOrderNo(1);
			mICategoryView.updateCategoryAddServerListView(categoryId, categoryType, ContentCategoryInfo);
		}else if(BoxRequestType == BOX_REQUEST_CATEGORY_DELELTE){
			
			// Hides the progress dialog, then converts the stored CategoriesInfo list to plain
			// ids; an empty list skips the view update.
			LibraryUtils.getInstnace().hideProgressDlg();
			ArrayList<CategoriesInfo> getDeleteCategoryIdList = getDeleteCategoryIdList();
			int deleteSize = getDeleteCategoryIdList.size();
			if(deleteSize > 0){
				ArrayList<Integer> deleteList = new ArrayList<Integer>();
				for(int i=0 ;i<deleteSize ; i++){
					deleteList.add(getDeleteCategoryIdList.get(i).getCategoryId());
				}
				mICategoryView.updateCategoryDeleteServerListView(categoryId, categoryType, deleteList);
			
			}
		}else if(BoxRequestType == BOX_REQUEST_CATEGORY_UPDATE){
			CreateCategoryObject createCategoryObject = getUpdateCategoryObject();
			if(createCategoryObject != null){
				AddCategoryObject addCategoryObject = createCategoryObject.getCategory();
				if(addCategoryObject != null){
					// Passes the parent id, the category's own id, the access value and the new
					// name, all taken from the stored payload.
					mICategoryView.updateCategoryUpdateServerListView(addCategoryObject.getParentCategoryId(), addCategoryObject.getCategoryId(), createCategoryObject.getAccess(), addCategoryObject.getCategoryName());
				}
			}
		}
	}
}
