/*
 * Forwards library server commands to a LibraryContentsServerRequest, passing each call's
 * arguments straight through and adding no logic of its own. setContentsServerRequest must run
 * before any request method, because the constructor leaves mServerRequest unset and every
 * forwarding method dereferences it. setParentHandler and requestCategoryAdd do nothing.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.serverlib;

import android.content.Context;
import android.os.Handler;

import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.interfacemanager.LibraryInterfaceManager;

public class LibraryServerContents implements LibraryInterfaceManager.ILibraryServerCommand {
	
	private LibraryContentsServerRequest mServerRequest;

	/**
	 * The context is ignored, and the request object is supplied later through
	 * setContentsServerRequest.
	 */
	public LibraryServerContents(Context context) {

	}

	@Override
	public void requestServerContentsList(int contentsType , int categoryId) {
		// categoryId is passed first and contentsType second, the reverse of this method's own
		// parameter order.
		mServerRequest.requestGetContentsList(categoryId , contentsType);
	}

	/*
	 * 삭제요청 교과서 / 폴더 삭제
	 */
	@Override
	public void requestBoxCategoryDelete(String categoryData) {
		mServerRequest.requestDeleteCategory(categoryData);
	}

	@Override
	public void setParentHandler(Handler parentHandler) {
	}
	
	// 서버 컨텐츠 삭제
	@Override
	public void requestServerDeleteContents(String jsondata, int preDirectId) {
		mServerRequest.requestDeleteContents(jsondata, preDirectId);
	}

	// 서버 컨텐츠 복사
	@Override
	public void requestServerCopyContents(boolean isSameCategory, String jsondata) {
		mServerRequest.requestCopyContents(isSameCategory, jsondata);
	}
	
	// 서버 컨텐츠 이동
	@Override
	public void requestServerMoveContents(String jsondata) {
		mServerRequest.requestMoveContents(jsondata);
	}
	
	@Override
	public void setContentsServerRequest(LibraryContentsServerRequest ContentsSeverRequest) {
		// Replaces any earlier request object, so all later commands go to the latest one set.
		this.mServerRequest = ContentsSeverRequest;
	}

	// 카테고리 추가 요청
	@Override
	public void requestBoxCategoryAdd(String jsondata) {
		mServerRequest.requestAddCategory(jsondata);
	}

	// 카테고리 리스트
	@Override
	public void requestBoxCategoryList(int boxMemberType, int boxType) {
		mServerRequest.requestBoxCategoryList(boxMemberType, boxType);
	}

	
	@Override
	public void requestCategoryAdd(String AbsPath, int ParentCategoryId, int preview) {
		
	}

	// 서버 구독
	@Override
	public void requestServerCreateBookmark(String jsondata, int categoryId) {
		mServerRequest.requestCreateBookmark(jsondata, categoryId);
	}
	
	@Override
	public void requestServerAddContents (String jsondata, int categoryId) {
		mServerRequest.requestAddContents(jsondata, categoryId);
	}

	@Override
	public void requestBoxCategoryUpdate(String jsondata) {
		mServerRequest.requestUpdateCategory(jsondata);
		
	}

}
