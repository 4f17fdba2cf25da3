/*
 * Wraps an ILmsRequest transport with one method per LMS server call. Each method builds a URL
 * from RequestURL plus its arguments, fills a RequestParam or a JSON body, and hands both to the
 * transport's executeRequest, executeDownload or executeUpload along with the caller's callback
 * and cookie. initConnectionManager must run first: it sets up the transport and then requests the
 * my-box category list, which is kept in mMyBoxCategoryInfo and later read by uploadContents. When
 * the transport is a SamsungLmsRequest, a ModuleInfoNotifier is also made; it posts a status
 * beacon for one module on a timer between startNotifyModuleInfo and stopNotifyModuleInfo.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif;

import android.content.Context;

import com.google.gson.Gson;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.ConnectionManagerFactory;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.IOnDownloadListener;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.IOnUploadListener;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.MethodType;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestParam;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestURL;
import com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif.dataobj.Categories;
import com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif.dataobj.ContentCategory;
import com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif.dataobj.RequestObject;
import com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif.dataobj.TempModuleInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

class ImsServerInterface implements IImsServerInterface{
	private ILmsRequest mLmsRequest;
	/**
	 * Categories from the my-box list request. This is null until a response tagged with this
	 * class's TAG arrives, and only uploadContents reads it.
	 */
	private List<Categories> mMyBoxCategoryInfo;
	private final String TAG = ImsServerInterface.class.getSimpleName();
	/**
	 * Set only for a SamsungLmsRequest transport, so for any other transport startNotifyModuleInfo
	 * and stopNotifyModuleInfo do nothing.
	 */
	private ModuleInfoNotifier mModuleInfoNotifier;

	public ImsServerInterface(Context context,ILmsRequest lmsRequest) {
		this.mLmsRequest = lmsRequest;
		// The returned instance is not used here.
		ConnectionManagerFactory.getInstance();
		if(this.mLmsRequest instanceof SamsungLmsRequest){
			mModuleInfoNotifier = new ModuleInfoNotifier(context);
		}
	}
	private void requestBasicInfo(){
		getMyBoxRootIndex();
	}
	private void getMyBoxRootIndex(){
        // Appends the fixed path "1/type/1" to the category-list URL.
        String url = RequestURL.getURL(RequestURL.LIBRARY_MY_BOX_CATEGORY_LIST) + "1" + "/type/" + "1";
        RequestParam param = new RequestParam();
        IImsRequestResult reqResult = new IImsRequestResult() {
            @Override
            public void updateResult(int requestCmd, ImsResponseObject response, Object cookie) {
                // Results tagged with any other cookie are ignored. A null response leaves any
                // earlier list in place.
                if (TAG.equals(cookie) && response!=null) {
                    mMyBoxCategoryInfo = response.getCategories();
                }
            }

        };
        this.mLmsRequest.executeRequest(MethodType.GET, RequestURL.LIBRARY_MY_BOX_CATEGORY_LIST, url, param, reqResult, TAG);

	}
	/*
	 * API Name : Set me local ip
	 */
	public int setLectureNetInfo(String moduleId, String myIP, IImsRequestResult cb, boolean isFinish ,String cookie) {
		MethodType mType = MethodType.POST;
		RequestParam param = new RequestParam();
		int reqMsg = 13057;
    	String url;
		// A non-null IP is sent as a POST (command 13057) with an "ip" parameter. A null IP
		// instead sends a PUT (command 13058) whose isPausing is the opposite of isFinish, so
		// isFinish true sends "false".
		if (myIP != null) {
			url = RequestURL.getURL(reqMsg)
					+ moduleId + "/ip?";
	    	param.addParam("ip", myIP);
		} else {
			reqMsg = 13058;
			mType = MethodType.PUT;
	    	url = RequestURL.getURL(reqMsg)
					+ moduleId + "/ip?";
	    	param.addParam("isPausing", isFinish ? Boolean.FALSE.toString() : Boolean.TRUE.toString());
		}
		return this.mLmsRequest.executeRequest(mType, reqMsg, url, param, cb,cookie);
	}
	
	/*
	 * API Name : Get teacher local ip
	 */
    public int getLectureNetInfo(String moduleId, IImsRequestResult cb,String cookie) {
		RequestParam param = new RequestParam();
    	String url = RequestURL.getURL(RequestURL.GET_LECTURE_IP_ADDR) + moduleId + "/ip";
		return this.mLmsRequest.executeRequest(MethodType.GET, RequestURL.GET_LECTURE_IP_ADDR, url, param, cb,cookie);
    }
	
	/*
	 * *임시강의*. 강의를 생성합니다. 
	 */
    public int createTempLectureInfo(String lectureName, String password, String netInfo, IImsRequestResult cb,String cookie) {
    	String url = RequestURL.getURL(RequestURL.LECTURE_TEMP_CREATE);

    	RequestParam param = new RequestParam();
    	TempModuleInfo tempModule = new TempModuleInfo();
    	tempModule.setTeacherIp(netInfo);
    	tempModule.setModuleName(lectureName);
    	tempModule.setPassword(password);

    	// The TempModuleInfo JSON is wrapped as {"tempModule":...} and passed as the trailing data
    	// argument, not as a request parameter.
    	String sTemp = getJsonSetObjText("tempModule",new Gson().toJson(tempModule));
        return this.mLmsRequest.executeRequest(MethodType.POST, RequestURL.LECTURE_TEMP_CREATE, url, param, cb,cookie, sTemp);
    }
	
	/*
	 * *임시강의*. 강의 리스트를 불러옵니다. 
	 */
    public int getTempLectureInfo(IImsRequestResult cb,String cookie) {
    	String url = RequestURL.getURL(RequestURL.LECTURE_TEMP_LIST);

    	RequestParam param = new RequestParam();
        return this.mLmsRequest.executeRequest(MethodType.GET, RequestURL.LECTURE_TEMP_LIST, url, param, cb,cookie);
    }

	/*
	 * *임시강의*. 강의 상세를 수정합니다. 
	 */
    public int updateTempLectureInfo(String lectureId, String lectureName, String password, String netInfo, IImsRequestResult cb,String cookie) {
    	String url = RequestURL.getURL(RequestURL.LECTURE_TEMP_UPDATE);

    	RequestParam param = new RequestParam();
    	TempModuleInfo tempModule = new TempModuleInfo();
    	
    	// lectureId must be a decimal integer string; otherwise Integer.valueOf throws
    	// NumberFormatException before any request is made.
    	tempModule.setModuleId(Integer.valueOf(lectureId));
    	tempModule.setTeacherIp(netInfo);
    	tempModule.setModuleName(lectureName);
    	tempModule.setPassword(password);

    	String sTemp = getJsonSetObjText("tempModule",new Gson().toJson(tempModule));
        return this.mLmsRequest.executeRequest(MethodType.PUT, RequestURL.LECTURE_TEMP_UPDATE, url, param, cb,cookie, sTemp);
    }

	/*
	 * *임시강의*. 강의를 삭제합니다. 
	 * ?jsonString={"tempModules": [{"moduleId": {$module_id}}]}
	 */
    public int deleteTempLectureInfo(String lectureId, IImsRequestResult cb,String cookie) {
    	String url = RequestURL.getURL(RequestURL.LECTURE_TEMP_DELETE);
    	url = url + "?jsonString=";

    	RequestParam param = new RequestParam();
    	List<TempModuleInfo> tempModuleList = new ArrayList<TempModuleInfo>();
    	TempModuleInfo tempModule = new TempModuleInfo();
    	
    	tempModule.setModuleId(Integer.valueOf(lectureId));
    	tempModuleList.add(tempModule);
    	
    	String sTemp = getJsonSetObjText("tempModules", new Gson().toJson(tempModuleList));
    	// The JSON is appended to the query exactly as built, with no encoding here. The result is
    	// ?jsonString={"tempModules":[...]} holding one entry.
    	url = url + sTemp;
        return this.mLmsRequest.executeRequest(MethodType.DELETE, RequestURL.LECTURE_TEMP_DELETE, url, param, cb,cookie);
    }

    /*
     * 스쿨모드 학생 리스트
     */
    public int getStudentList(String courseId, IImsRequestResult cb,String cookie){
        // The GROUP_GET_LIST URL is used as a format string, and the course id, parsed as an
        // integer, fills its placeholder. A non-numeric courseId throws NumberFormatException.
        String url = String.format(RequestURL.getURL(RequestURL.GROUP_GET_LIST),Integer.valueOf(courseId));
        RequestParam param = new RequestParam();
		// x_axis and y_axis are both sent as 171, the same pair that getStudentInfo sends.
		param.addParam("x_axis",String.valueOf(171));
		param.addParam("y_axis",String.valueOf(171));
		return this.mLmsRequest.executeRequest(MethodType.GET, RequestURL.GROUP_GET_LIST, url, param, cb,cookie);
    }

    public int getStudentInfo(String studentId, IImsRequestResult cb, String cookie){
        String url = RequestURL.getURL(RequestURL.MEMBER_GET_MEMBER) + studentId + "?";
        RequestParam param = new RequestParam();
        param.addParam("x_axis",String.valueOf(171));
		param.addParam("y_axis",String.valueOf(171));
        return this.mLmsRequest.executeRequest(MethodType.GET, RequestURL.MEMBER_GET_MEMBER, url, param, cb,cookie);
    }
    /*
     * 이미지 다운로드
     */
    public void downloadImage(int imageType, String imageURL, IOnDownloadListener cb, String cookie){
    	int reqCmd = 0;
    	// Only IMAGE_TYPE_STUDENT (6409) and IMAGE_TYPE_CONTENTS (6416) pick a command. Any other
    	// type leaves reqCmd at 0 and still issues the download.
    	if(imageType == IMAGE_TYPE_STUDENT){
			reqCmd = 6409;
		}else if(imageType == IMAGE_TYPE_CONTENTS){
			reqCmd = 6416;
		}
		String ext_url = RequestURL.getURL(reqCmd, imageURL);
		// A null destination path is passed here, whereas downloadContents passes saveFilePath.
		this.mLmsRequest.executeDownload(reqCmd, ext_url, null, cb, cookie);
    }
    
    /*
     * 컨텐츠 리스트 받아오기
     */
    public int getContentsList(String lectureId, IImsRequestResult cb,String cookie){
		String url = String.format(RequestURL.getURL(RequestURL.MODULE_LIST),Integer.valueOf(lectureId));
		RequestParam param = new RequestParam();
		param.addParam("detail","1");
		return this.mLmsRequest.executeRequest(MethodType.GET, RequestURL.MODULE_LIST, url, param, cb,cookie);
    }

    /*
     * 컨텐츠 다운로드
     */
    public int downloadContents(String contentURL, String saveFilePath, IOnDownloadListener cb,String cookie){
		int reqCmd = 6409;
		// The content path is appended straight to the URL for command 6409, the same command
		// downloadImage uses for student images.
		String reqUrl = RequestURL.getURL(reqCmd) + contentURL;
		return this.mLmsRequest.executeDownload(reqCmd, reqUrl, saveFilePath, cb, cookie);
    }

    /*
     * 컨텐츠 업로드
     */
    public void uploadContents(String filePath, IOnUploadListener cb) {
		int reqCmd = 6401;
		int categoryId=0;
		// The category id depends on the earlier my-box request. It is 0 if no result has been
		// stored yet, the first entry's id if one exists, and 1 if reading the first entry throws,
		// as it does for an empty list.
		try {
			if (mMyBoxCategoryInfo != null)
				categoryId = mMyBoxCategoryInfo.get(0).getCategoryId();
		} catch (Exception e) {
			categoryId = 1;
		}

    	ContentCategory cCategory = new ContentCategory();

    	cCategory.setCategoryId(categoryId);
    	cCategory.setCategoryType("MYBOX");
    	String sTemp = getJsonSetObjText("content",new Gson().toJson(cCategory));

		// The upload data is positional: the URL, then the local file path, then the
		// {"content":...} JSON.
		String[] data = {  RequestURL.getURL(reqCmd), filePath, sTemp };

		this.mLmsRequest.executeUpload(reqCmd, cb, data);
    }
    
    /*
     * 그룹 생성
     */
    public int createGroups(String courseId, RequestObject groupAdmin, IImsRequestResult cb,String cookie){
    	String url = RequestURL.getURL(RequestURL.GROUP_CREATE);
    	RequestParam param = new RequestParam();
    	
    	Gson gson = new Gson();
    	// The whole RequestObject is serialized without a wrapper key and sent as the only data
    	// element.
    	String sTemp = gson.toJson(groupAdmin);
    	String[] data = {sTemp};
    	
    	return this.mLmsRequest.executeRequest(MethodType.POST, RequestURL.GROUP_CREATE, url, param, cb,cookie, data);
    }
    
    public void cancel(int privateCommand){
    	// privateCommand goes straight to the transport's removeRequest; this class keeps no
    	// record of the requests it issued.
    	this.mLmsRequest.removeRequest(privateCommand);
    }

	@Override
	public void initConnectionManager(String lmsURL, int lmsPort, boolean isHttps, String cookie) {
		this.mLmsRequest.initConnectionManager(lmsURL,lmsPort,isHttps,cookie);
		// The category fetch runs right after the transport is set up, so it goes to the server
		// and token just given.
		requestBasicInfo();
	}
	@Override
	public void cleanUpSession() {
		this.mLmsRequest.cleanUpSession();
		
	}
	@Override
	public void startNotifyModuleInfo(String courseId, String courseName,
			String moduleId,String moduleName,String memberId, String memberName) {
		if(mModuleInfoNotifier!=null)mModuleInfoNotifier.startNotifyModuleInfo(courseId,courseName,moduleId,moduleName,memberId,memberName);
	}
	@Override
	public void stopNotifyModuleInfo() {
		if(mModuleInfoNotifier!=null)mModuleInfoNotifier.stopNotifyModuleInfo();
	}

	/**
	 * Each run posts a status request for one module and ignores the reply. It runs on the Timer's
	 * thread, not the caller's.
	 */
	private class BeaconTask extends TimerTask implements IImsRequestResult {
        private int reqCmd;
        private String url;
        private RequestParam param;
        
        private final String BEACON_TAG = getClass().getSimpleName();
        public BeaconTask(String courseId,String moduleId){
        	try{
        		// A course id of "-1" selects command 1568 on LECTURE_TEMP_STATUS; any other id
        		// uses command 13060 on SET_LECTURE_STATUS. A null courseId throws here and lands
        		// in the catch.
        		if(courseId.equals("-1")){
        			reqCmd = 1568;
        			url = RequestURL.getURL(RequestURL.LECTURE_TEMP_STATUS) + moduleId;
        		}else{
        			reqCmd = 13060;
        			url = RequestURL.getURL(RequestURL.SET_LECTURE_STATUS) +  moduleId;
        		}
    	    	param = new RequestParam();
        	}catch(Exception e){
        		// A null url marks the task as unusable, so run returns without sending anything.
        		url = null;
        		e.printStackTrace();
        	}
    	}
		@Override
		public void run() {
			if (null == url)
				return;
			// The task passes itself as the callback, so each reply goes to the empty updateResult
			// below.
			mLmsRequest.executeRequest(MethodType.POST, reqCmd, url, param, BeaconTask.this,BEACON_TAG);
	    }
		@Override
		public void updateResult(int requestCmd, ImsResponseObject response, Object cookie) {
    		return;
		}

	}
    private class ModuleInfoNotifier{
    	private Context mContext;
    	private Timer mTimer;
    	private TimerTask mTimerTask;

    	/**
    	 * The first beacon goes out 100 ms after start, then one every 15,000 ms (15 s).
    	 */
    	private final int MESSAGE_START_PREIOD = 100;
    	private final int MESSAGE_SEND_PREIOD = 15*1000;
    	
        public ModuleInfoNotifier(Context context){

        	mContext = context;
        }

        public void startNotifyModuleInfo(String courseId, String courseName,String moduleId,String moduleName,String memberId,String memberName) {
        	// Any earlier task and timer are cancelled first, so restarting, even for another
        	// module, leaves only one beacon schedule running.
        	if(mTimerTask!=null){
        		mTimerTask.cancel();
        		mTimerTask = null;
        	}
        	if(mTimer!=null){
        		mTimer.cancel();
        		mTimer = null;
        	}
        	mTimerTask = new BeaconTask(courseId,moduleId);
        	mTimer = new Timer();
        	mTimer.schedule(mTimerTask, MESSAGE_START_PREIOD, MESSAGE_SEND_PREIOD);
        }

        /**
         * Calling this when nothing is scheduled does nothing, because both fields are checked for
         * null.
         */
        public void stopNotifyModuleInfo(){
        	if(mTimerTask!=null){
        		mTimerTask.cancel();
        		mTimerTask = null;
        	}
        	if(mTimer!=null){
        		mTimer.cancel();
        		mTimer = null;
        	}
        }
    }

    //json문자열 생성
    private String getJsonSetObjText(String jText, String parObj){
    	// Wraps parObj under the key jText without escaping either one. For example, ("a", "[1]")
    	// gives {"a":[1]}, so parObj must already be valid JSON.
    	return "{\"" +jText+"\":"+parObj+"}";
    }

}
