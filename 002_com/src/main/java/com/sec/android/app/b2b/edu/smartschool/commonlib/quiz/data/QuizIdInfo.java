package com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A quiz named by id only, as sent in "addQuizzesFromBox" of a module update and passed between
 * screens in a Parcel.
 */
public class QuizIdInfo implements Parcelable {
	private int quizId;

	public QuizIdInfo() {
	}

	private QuizIdInfo(Parcel in) {
		quizId = in.readInt();
	}

	public int getQuizId() {
		return quizId;
	}

	public void setQuizId(int quizId) {
		this.quizId = quizId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(quizId);
	}

	public static final Parcelable.Creator<QuizIdInfo> CREATOR = new Parcelable.Creator<QuizIdInfo>() {
		public QuizIdInfo createFromParcel(Parcel in) {
			return new QuizIdInfo(in);
		}

		public QuizIdInfo[] newArray(int size) {
			return new QuizIdInfo[size];
		}
	};
}
