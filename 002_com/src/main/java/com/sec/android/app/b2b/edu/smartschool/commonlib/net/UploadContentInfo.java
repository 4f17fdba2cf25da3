package com.sec.android.app.b2b.edu.smartschool.commonlib.net;

/**
 * One part of a multipart upload. binaryStream, contentURL and bodyData are exclusive: each setter
 * clears the other two. ContentMode is set separately, and no setter keeps it in line with the
 * payload.
 */
public class UploadContentInfo {
	private String contentName; // Content	name field form	// name="description"
	private String contentType; // Content-Type:image/jpeg 
	private String contentDisposition;// Content-Disposition:	form-data;	name="image";	filename="filename"
	private String contentFileName;
	private byte[] binaryStream; 	// binary data
	private String contentURL;
	private String bodyData;
	private MULTIPART_DATA_TYPE ContentMode;
	

	public MULTIPART_DATA_TYPE getContentMode() {
		return ContentMode;
	}

	public void setContentMode(MULTIPART_DATA_TYPE contentMode) {
		ContentMode = contentMode;
	}

	
	/**
	 * ContentMode starts null.
	 */
	public UploadContentInfo(){
		contentName=null;
		contentType=null;
		contentDisposition=null;
		contentFileName=null;
		
		binaryStream=null;
		contentURL=null;
		bodyData=null;
	}
	/**
	 * Clears every field except ContentMode, which keeps its earlier value.
	 */
	public void ResetObject(){
		contentName=null;
		contentType=null;
		contentDisposition=null;
		contentFileName=null;
		
		binaryStream=null;
		contentURL=null;
		bodyData=null;
	}
	/**
	 * No payload is set here, so one of the payload setters must be called afterwards.
	 */
	public UploadContentInfo(String contentName, String contentType, String contentDisposition)
	{
		this.contentName = contentName;
		this.contentDisposition= contentDisposition;
		this.contentType = contentType;
		this.binaryStream = null;	//바이너리 모드 해제
		this.contentURL = null;
		this.contentFileName = null; //파일 이름 지정 않함
		this.bodyData = null;
	}
	//컨텐트URL설정, 바이너리 모드 해제
	public UploadContentInfo(String contentName, String fileName, String contentDisposition, String contentType, String contentURL)
	{
		this.contentName = contentName;
		this.contentFileName = fileName;
		this.contentDisposition= contentDisposition;
		this.contentType = contentType;
		this.binaryStream = null;	//바이너리 모드 해제
		this.contentURL = contentURL;
	}

	//컨텐츠 이름설정
	public String getContentName() {
		return contentName;
	}
	public void setContentName(String contentName) {
		this.contentName = contentName;
	}
	//컨텐츠타입 설정
	public String getContentType() {
		return contentType;
	}
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
	//컨텐츠 dispositon 설정
	public String getContentDisposition() {
		return contentDisposition;
	}
	public void setContentDisposition(String contentDisposition) {
		this.contentDisposition = contentDisposition;
	}
	//컨텐츠 파일이름 설정
	public String getContentFileName() {
		return contentFileName;
	}
	public void setContentFileName(String contentFileName) {
		this.contentFileName = contentFileName;
	}
	//컨텐츠 바이너리 스트림 설정 (URL, 바디 해제)
	public byte[] getBinaryStream() {
		return binaryStream;
	}
	/**
	 * Passing null still clears the URL and body, leaving the part with no payload.
	 */
	public void setBinaryStream(byte[] binaryStream) {
		this.binaryStream = binaryStream;
		this.contentURL = null;
		this.bodyData = null;
	}
	//컨텐츠 URL	설정 (바이너리, 바디 해제)
	public String getContentURL() {
		return contentURL;
	}
	public void setContentURL(String contentURL) {
		this.contentURL = contentURL;
		this.binaryStream = null;
		this.bodyData = null;
	}
	//바디 설정 (바이너리, URL 해제)
	public String getBodyData(){
		return bodyData;
	}
	public void setBodyData(String bodyData){
		this.bodyData = bodyData;
		this.binaryStream = null;
		this.contentURL = null;
	}

	public static enum MULTIPART_DATA_TYPE
	{
		MODE_BODY,						// to be read form body data
		MODE_FILE_URL,					// to be uploaded with specified URL file
		MODE_BINARY_STREAM				// to be read binary data stream
	}

}
