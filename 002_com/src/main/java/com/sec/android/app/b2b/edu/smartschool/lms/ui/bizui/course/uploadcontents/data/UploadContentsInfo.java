package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One local file chosen for upload: its full path (kept as the file name), its quiz form
 * ("QUESTION" for questions; null for plain files) and the optional order number in the module.
 */
public class UploadContentsInfo implements Parcelable {

	public UploadContentsInfo() {}

	private String fileName;
	private String form;
	private Integer orderNo;

	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getForm() {
		return form;
	}
	public void setForm(String form) {
		this.form = form;
	}
	public Integer getOrderNo() {
		return orderNo;
	}
	public void setOrderNo(Integer orderNo) {
		this.orderNo = orderNo;
	}

	// Parcelling part
	public int describeContents() {
		return 0;
	}
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(fileName);
		out.writeString(form);
		out.writeValue(orderNo);
	}
	public static final Parcelable.Creator<UploadContentsInfo> CREATOR = new Parcelable.Creator<UploadContentsInfo>() {
		public UploadContentsInfo createFromParcel(Parcel in) {
			UploadContentsInfo mData = new UploadContentsInfo();
			mData.fileName = in.readString();
			mData.form = in.readString();
			mData.orderNo = (Integer) in.readValue(Integer.class.getClassLoader());
			return mData;
		}
		public UploadContentsInfo[] newArray(int size) {
			return new UploadContentsInfo[size];
		}
	};
}
