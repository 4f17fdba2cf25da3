/*
 * Carries two quiz lists, one of QuizIdInfo and one of UploadContentsInfo, across an Android
 * Parcel. writeToParcel and readFromParcel handle the lists in the same fixed order, and CREATOR
 * rebuilds an instance through the Parcel constructor.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizIdInfo;

import java.util.ArrayList;

public class UploadQuizData implements Parcelable {
	
	public static final String UPLOAD_SEND_DATA = "upload_send_data";

	private ArrayList<QuizIdInfo> addQuizzesFromBox;
	private ArrayList<UploadContentsInfo> addQuizzesFromLocal;

	/**
	 * Leaves both lists null until the setters are called.
	 */
	public UploadQuizData() {
	}

	public UploadQuizData(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * Reads must follow the order used by writeToParcel (box list, then local list); swapping
	 * either side would decode each list with the wrong creator. Fresh lists are allocated first,
	 * so a copy built from a parcel never shares list objects with the sender.
	 */
	private void readFromParcel(Parcel in) {
		addQuizzesFromBox = new ArrayList<QuizIdInfo>();
		in.readTypedList(addQuizzesFromBox, QuizIdInfo.CREATOR);

		addQuizzesFromLocal = new ArrayList<UploadContentsInfo>();
		in.readTypedList(addQuizzesFromLocal, UploadContentsInfo.CREATOR);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(addQuizzesFromBox);
		dest.writeTypedList(addQuizzesFromLocal);
	}

	public static final Parcelable.Creator<UploadQuizData> CREATOR = new Parcelable.Creator<UploadQuizData>() {
		public UploadQuizData createFromParcel(Parcel in) {
			return new UploadQuizData(in);
		}

		public UploadQuizData[] newArray(int size) {
			return null;
		}
	};
	

	public ArrayList<QuizIdInfo> getAddQuizzesFromBox() {
		return addQuizzesFromBox;
	}
	
	public void setAddQuizzesFromBox(ArrayList<QuizIdInfo> addQuizzesFromBox) {
		this.addQuizzesFromBox = addQuizzesFromBox;
	}
	
	
	public ArrayList<UploadContentsInfo> getAddQuizzesFromLocal() {
		return addQuizzesFromLocal;
	}
	 
	public void setAddQuizzesFromLocal(ArrayList<UploadContentsInfo> addQuizzesFromLocal) {
		this.addQuizzesFromLocal = addQuizzesFromLocal;
	}

}
