/*
 * Sends the library's category and content requests to the server and turns each reply into a
 * Message for the handler given through setParentHandler. Each public request method builds a URL,
 * query parameters or a JSON body and passes a fixed command number to requestServercommand. That
 * method picks the HTTP method and content type and hands the call to ConnectionManagerFactory
 * with this object as the listener. Replies come back through onResponseReceived or
 * onExceptionReceived, both of which wrap the outcome in a ResultObject and let updateResult
 * choose the message code from the private id. mCategoryId is shared between a request and its
 * later reply so that the reply can name the affected category.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.serverlib;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.ConnectionManagerFactory;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.IOnResponseListener;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.MethodType;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.NetException;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestParam;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestURL;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.common.NetworkErrorManager;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.legacy.AbstractHandler;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.ResponseObject;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.NetworkErrorMessage;

public class LibraryContentsServerRequest implements IOnResponseListener {
	/**
	 * Message what codes posted to the parent handler; the receiving handler has to switch on
	 * these same values.
	 */
	private final static int HANDLER_EVENT_MYBOX_CATEGORY_LIST= 2000;
	private final static int HANDLER_EVENT_PUBLICBOX_CATEGORY_LIST= 2001;
	private final static int HANDLER_EVENT_ADD_CATEGORY= 2002;
	private final static int HANDLER_EVENT_DEL_CATEGORY= 2003;
	private final static int HANDLER_EVENT_UPDATE_CATEGORY= 2004;
	
	private final static int HANDLER_EVENT_CONTENTS_GETLIST= 100;
	private final static int HANDLER_EVENT_CONTENTS_DELETE= 101;
	private final static int HANDLER_EVENT_CONTENTS_SEARCH= 102;
	private final static int HANDLER_EVENT_CONTENTS_MOVE= 104;
	private final static int HANDLER_EVENT_CONTENTS_COPY= 105;
	private final static int HANDLER_EVENT_CONTENTS_ADD= 106;
	private final static int HANDLER_EVENT_CONTENTS_ADD_URL= 107;

	/**
	 * Posted when a reply's object is not a ResponseObject, and also when the private id matches
	 * no known command.
	 */
	private final static int HANDLER_EVENT_VIEW_HANDLER_ERROR = 10002;
	
	/**
	 * Used both as a URL path segment and as a key inside the tag string that updateResult later
	 * splits.
	 */
	private static final String TYPE = "type";
	
	/**
	 * Receives every result message; it has to be set before the first reply arrives, because
	 * updateResult posts to it without a null check.
	 */
	private Handler mParentHandler;
	private Context mContext;
	/**
	 * Category id remembered from the last delete, add or bookmark request and echoed in arg2 of
	 * their replies; copy and move replies echo whatever value was last stored here.
	 */
	private int mCategoryId = 0;

	public LibraryContentsServerRequest(Context context) {
		mContext = context;
	}

	public void setParentHandler(Handler handler) {
		mParentHandler = handler;
	}
	
	/**
	 * Builds both the GET path and a tag that travels with the request and comes back with the
	 * reply. For accessType 1 and type 3 the tag is "access:1:type:3" and the path ends in
	 * "1/type/3"; updateResult reads element 1 of the split tag, here "1", to pick the my-box
	 * event over the public-box one.
	 */
	public void requestBoxCategoryList(int accessType, int type) {
		StringBuffer strAccessType = new StringBuffer();
		strAccessType.append("access");
		strAccessType.append(":");
		strAccessType.append(String.valueOf(accessType));
		strAccessType.append(":");
		strAccessType.append(TYPE);
		strAccessType.append(":");
		strAccessType.append(String.valueOf(type));
		
		StringBuffer sb = new StringBuffer();
		sb.append(RequestURL.getURL(RequestURL.BOX_LIST_CATEGORY));
		sb.append(accessType);
		sb.append("/");
		sb.append(TYPE);
		sb.append("/");
		sb.append(type);

		requestServercommand(20736, null, sb.toString(), null, strAccessType.toString());
	}

	public void requestAddCategory(String addCategoryInfo) {
		requestServercommand(20737, null, null, addCategoryInfo, null);
	}

	/**
	 * The JSON is appended as a query parameter of a DELETE request rather than sent as a body.
	 */
	public void requestDeleteCategory(String jsonDataString) {
		StringBuffer sb = new StringBuffer();
		sb.append(RequestURL.getURL(RequestURL.BOX_DELETE_CATEGORY));;
		sb.append("?jsonString=");
		sb.append(jsonDataString);
		requestServercommand(20738, null, sb.toString(), null, null);
	}

	public void requestUpdateCategory(String jsonDataString) {
		Log.e("requestUpdateCategory", "requestUpdateCategory = "+jsonDataString);
		requestServercommand(20739, null, null, jsonDataString, null);
	}
	
	/**
	 * Uses a fixed 182 by 126 thumbnail size; requestGetContentsListByUpload sends the same
	 * command with sizes chosen by the caller.
	 */
	public void requestGetContentsList(int categoryId, int categoryType) {
		RequestParam params = new RequestParam();
		params.addParam("categoryType", String.valueOf(categoryType));
		params.addParam("categoryId", String.valueOf(categoryId));
		params.addParam("x_axis", "182");
		params.addParam("y_axis", "126");
		requestServercommand(6402, params, null, null, null);
	}
	
	public void requestGetContentsListByUpload(int categoryId, int categoryType, int thumbnail_x, int thumbnail_y) {
		RequestParam params = new RequestParam();
		params.addParam("categoryType", String.valueOf(categoryType));
		params.addParam("categoryId", String.valueOf(categoryId));
		params.addParam("x_axis", String.valueOf(thumbnail_x));
		params.addParam("y_axis", String.valueOf(thumbnail_y));
		requestServercommand(6402, params, null, null, null);
	}

	/**
	 * isPublic goes into the query string and the JSON selection into the POST body; this method
	 * does not set mCategoryId, so the reply reports the last stored value.
	 */
	public void requestCopyContents(boolean isPublic,String jsonDataString) {
		StringBuffer copyURL = new StringBuffer();
		copyURL.append(RequestURL.getURL(RequestURL.CONTENTS_COPY));
		copyURL.append("?isPublic=");
		copyURL.append(isPublic);

		requestServercommand(6404, null, copyURL.toString(), jsonDataString, null);
	}

	public void requestMoveContents(String jsonDataString) {
		requestServercommand(6405, null, null, jsonDataString, null);
	}

	/**
	 * Stores categoryId before sending so that the reply, handled later, can report which category
	 * lost content.
	 */
	public void requestDeleteContents(String jsonDataString, int categoryId) {
		mCategoryId = categoryId;

		StringBuffer sb = new StringBuffer();
		sb.append(RequestURL.getURL(RequestURL.CONTENTS_DELETE));;
		sb.append("?jsonString=");
		sb.append(jsonDataString);
		
		requestServercommand(6406, null, sb.toString(), null, null);
	}

	/**
	 * Stores the target category for the reply; the content JSON itself is sent with PUT.
	 */
	public void requestAddContents(String jsonDataString, int categoryId) {
		mCategoryId = categoryId;
		
		requestServercommand(1542, null, null, jsonDataString, null);
	}
	
	/**
	 * The bookmark JSON goes out as a POST; the reply carries the created content in obj and this
	 * category id in arg2.
	 */
	public void requestCreateBookmark(String jsonDataString, int categoryId) {
		mCategoryId = categoryId;
		requestServercommand(6418, null, null, jsonDataString, null);
	}

	/**
	 * The keyword is upper-cased and then trimmed, so " abc " is sent as "ABC"; thumbnails are
	 * fixed at 200 by 148 and the parameters are form-encoded.
	 */
	public void requestContentsListSearch(String searchKeyword,int categoryType) {
		RequestParam params = new RequestParam();
		searchKeyword = searchKeyword.toUpperCase();
		params.addParam("searchText", searchKeyword.trim());
		params.addParam("categoryType", String.valueOf(categoryType));
		params.addParam("x_axis", "200");
		params.addParam("y_axis", "148");
		requestServercommand(6420, params, null, null, null);
	}

	/**
	 * Chooses the HTTP method, URL source and payload from the command number. The box list uses
	 * GET with opRequest and the tag; PUT and POST send body as bytes to
	 * RequestURL.getURL(command); DELETE uses the prepared opRequest; list and search use GET with
	 * params. A number not listed places no request. Any exception while placing one, including
	 * from a null body, is only printed, so the parent handler receives no message in those cases.
	 */
	private void requestServercommand(final int requestURL, final RequestParam params, String opRequest, final String body, final String type) {

		switch (requestURL) {
		case 20736:
			try {
				ConnectionManagerFactory.getInstance().placeRequest(this, requestURL, MethodType.GET, opRequest, this, type, "application/json");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 1542:
		case 20739:
		case 6405:
			try {
				ConnectionManagerFactory.getInstance().placeRequest(this, requestURL, MethodType.PUT, RequestURL.getURL(requestURL), body.getBytes(), this, null, "application/json");
			} catch (Exception e) {
				e.printStackTrace();
			} 
			break;
		case 20737:
		case 6418:
			try {
				ConnectionManagerFactory.getInstance().placeRequest(this, requestURL, MethodType.POST, RequestURL.getURL(requestURL), body.getBytes(), this, null, "application/json");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 20738:
		case 6406:
			try {
				ConnectionManagerFactory.getInstance().placeRequest(this, requestURL, MethodType.DELETE, opRequest, this, null, "application/json");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 6404:
			try {
				ConnectionManagerFactory.getInstance().placeRequest(this, requestURL, MethodType.POST, opRequest, body.getBytes(), this, null, "application/json");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
			
		case 6402:
			try {
				ConnectionManagerFactory.getInstance().placeRequest(this, requestURL, MethodType.GET, String.format(RequestURL.getURL(requestURL)), params, this, null, "application/json");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
			
		case 6420:
			try {
				ConnectionManagerFactory.getInstance().placeRequest(this, requestURL, MethodType.GET, String.format(RequestURL.getURL(requestURL)), params, this, null, "application/x-www-form-urlencoded");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	public void onResponseReceived(long requestId, int privateId, Object response, Object tag) {
		// A reply counts as code 200 unless its text fails to parse as a ResponseObject. In that
		// case a generic network error is raised, the code becomes -1 and the object stays null,
		// so updateResult still sends the event, only without a payload.
		Object obj = null;
		int code = 200;
		try {
			Gson gson = new Gson();
			obj = gson.fromJson(response.toString(), ResponseObject.class);
		} catch (Exception e) {
			e.printStackTrace();
			NetworkErrorManager.dispatchNetworkErrorCode(mContext, -1, null);
			code = -1;
		}
		AbstractHandler.ResultObject resultObj = new AbstractHandler.ResultObject(requestId, code, obj);
		updateResult(privateId, resultObj, tag);
	}
	
	@Override
	public void onExceptionReceived(long requestId, int privateId, NetException exception, Object tag) {
		// Failures of the Lecture/IsLectureOpen operation are only logged; any other non-null
		// exception shows the error dialog built from the exception and the string resources.
		if (null != exception && exception.getOp() != null && exception.getOp().contains("Lecture/IsLectureOpen")) {
			Log.i("ResponseHandler", "Ignore network exception for Lecture/IsLectureOpen API. ");
		} else {
			if (null != exception) {
				NetworkErrorManager.dispatchNetworkErrorCode(mContext, exception,  NetworkErrorMessage.getNetworkErrorMessage(mContext,  exception), mContext.getResources().getString(
								R.string.dialog_information), mContext.getResources().getString(R.string.info_error_session_timeout),
								mContext.getResources().getString(R.string.dialog_close));
			}
		}

		// The exception's code becomes arg1 of the result message, which carries no payload.
		AbstractHandler.ResultObject resultObj = new AbstractHandler.ResultObject(requestId, exception.getCode(), null);

		
		ConnectionManagerFactory.getInstance().resumeHandlingRequest(false);
		
		updateResult(privateId, resultObj, tag);
	}

	/**
	 * Exceptions that carry a response, and cancelled requests, produce no message, so the parent
	 * handler is not told about them.
	 */
	@Override
	public void onExceptionReceived(long requestId, int privateId, NetException exception, Object tag, Object response) {

	}

	@Override
	public void onRequestCancelled(long requestId, int privateId, Object userObject) {

	}

	/**
	 * Maps a reply to one handler message. The private id selects the what code, arg1 carries the
	 * result code, and arg2 or obj carry the command's extra data only where the cases below set
	 * them. A null resultRes, from a parse failure or an exception, still produces the message,
	 * but in most cases without a payload.
	 */
	private void updateResult(int command, AbstractHandler.ResultObject resultObject, Object tag) {
		if (null == resultObject) {
			return;
		}

		ResponseObject resultRes = null;
		Message msg = null;

		// A reply object of another type is reported as a view-handler error, and nothing else is
		// sent.
		try {
			resultRes = (ResponseObject) resultObject.object;
		} catch (ClassCastException e) {
			e.printStackTrace();
			mParentHandler.sendMessage(mParentHandler.obtainMessage(HANDLER_EVENT_VIEW_HANDLER_ERROR));
			return;
		}

		switch (command) {
		case RequestURL.BOX_LIST_CATEGORY:
			String[] accessTypeString = null;
			// The tag is the string built by requestBoxCategoryList, so for this command it is
			// non-null and splits into at least two parts.
			accessTypeString = tag.toString().split(":");
			if(accessTypeString[1].equals("1")){
				msg = mParentHandler.obtainMessage(HANDLER_EVENT_MYBOX_CATEGORY_LIST);
			}else{
				msg = mParentHandler.obtainMessage(HANDLER_EVENT_PUBLICBOX_CATEGORY_LIST);
			}
			if(resultRes!= null){
				msg.obj = resultRes.getBoxCategories();
			}			
			break;
		case RequestURL.BOX_CREATE_CATEGORY:
			msg = mParentHandler.obtainMessage(HANDLER_EVENT_ADD_CATEGORY);
			if(resultRes!= null){
				msg.obj = resultRes.getCategoryInfo();
			}		
			break;
		case RequestURL.BOX_DELETE_CATEGORY:
			msg = mParentHandler.obtainMessage(HANDLER_EVENT_DEL_CATEGORY);
			// Delete and update replies report the code in arg2, and only when the body parsed.
			if(resultRes!= null){
				msg.arg2 = resultObject.code;
			}		
			break;
		case RequestURL.BOX_UPDATE_CATEGORY:
			msg = mParentHandler.obtainMessage(HANDLER_EVENT_UPDATE_CATEGORY);
			if(resultRes!= null){
				msg.arg2 = resultObject.code;
			}		
			break;
			
		case RequestURL.CONTENTS_GET_LIST:
			msg = mParentHandler.obtainMessage(HANDLER_EVENT_CONTENTS_GETLIST);
			if(resultRes!= null){
				msg.obj = resultRes.getBoxCategories();
			}
			break;
		case RequestURL.CONTENTS_DELETE: 
			msg = mParentHandler.obtainMessage(HANDLER_EVENT_CONTENTS_DELETE);
			if(resultRes!= null){
				// Code 707 turns a delete reply into the copy event; both branches behave the
				// same, so the parsed body is not used here.
				if (resultObject.code == 707) {
					msg = mParentHandler.obtainMessage(HANDLER_EVENT_CONTENTS_COPY);
				}
				msg.arg2 = mCategoryId;
			} else {
				if (resultObject.code == 707) {
					msg = mParentHandler.obtainMessage(HANDLER_EVENT_CONTENTS_COPY);
				}
				
				msg.arg2 = mCategoryId;
			}
			break;
		case RequestURL.CONTENTS_SEARCH:
			msg = mParentHandler.obtainMessage(HANDLER_EVENT_CONTENTS_SEARCH);
			if(resultRes!= null){
				msg.obj = resultRes.getBoxCategories();
			}
			break;

		case RequestURL.LECTURE_ADD_CONTENT:
		case RequestURL.MODULE_UPDATE:
			msg = mParentHandler.obtainMessage(HANDLER_EVENT_CONTENTS_ADD);
			// Add and module-update replies carry the server's own result code in arg2, or -1 when
			// the body did not parse; code 707 again switches to the copy event with the stored
			// category id.
			if (resultRes != null) {
				if (resultObject.code == 707) {
					msg = mParentHandler.obtainMessage(HANDLER_EVENT_CONTENTS_COPY);
					msg.arg2 = mCategoryId;
				} else {
					msg.arg2 = resultRes.getResultCode();
				}
			} else {
				if (resultObject.code == 707) {
					msg = mParentHandler.obtainMessage(HANDLER_EVENT_CONTENTS_COPY);
					msg.arg2 = mCategoryId;
				} else {
					msg.arg2 = -1;
				}
			}
			break;
		case RequestURL.CONTENTS_ADD_BOOKMARK:
			msg = mParentHandler.obtainMessage(HANDLER_EVENT_CONTENTS_ADD_URL);
			if (resultRes != null) {
				msg.arg2 = mCategoryId;
				msg.obj = resultRes.getContent();
			}
			break;
		// Copy and move replies ignore the body and report the stored category id.
		case RequestURL.CONTENTS_COPY:
			msg = mParentHandler.obtainMessage(HANDLER_EVENT_CONTENTS_COPY);
			msg.arg2 = mCategoryId;
			break;

		case RequestURL.CONTENTS_MOVE:
			msg = mParentHandler.obtainMessage(HANDLER_EVENT_CONTENTS_MOVE);
			msg.arg2 = mCategoryId;
			break;
		default:
			// Unknown commands still reach the arg1 assignment below, so the error event carries
			// the result code.
			msg = mParentHandler.obtainMessage(HANDLER_EVENT_VIEW_HANDLER_ERROR);
			break;
		}

		msg.arg1 = resultObject.code;

		mParentHandler.sendMessage(msg);
	}
}
