package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.assignments;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One bar of the quiz score chart: the student (id and name) and the score.
 */
public class CourseDetailAssignmentsSubmittedQuizBarChartDataParcelable implements Parcelable {

	private Integer id;
	private String name;
	private int score;

	public CourseDetailAssignmentsSubmittedQuizBarChartDataParcelable() {
	}

	private CourseDetailAssignmentsSubmittedQuizBarChartDataParcelable(Parcel in) {
		id = (Integer) in.readValue(Integer.class.getClassLoader());
		name = in.readString();
		score = in.readInt();
	}

	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(id);
		dest.writeString(name);
		dest.writeInt(score);
	}

	public static final Parcelable.Creator<CourseDetailAssignmentsSubmittedQuizBarChartDataParcelable> CREATOR =
			new Parcelable.Creator<CourseDetailAssignmentsSubmittedQuizBarChartDataParcelable>() {
		public CourseDetailAssignmentsSubmittedQuizBarChartDataParcelable createFromParcel(Parcel in) {
			return new CourseDetailAssignmentsSubmittedQuizBarChartDataParcelable(in);
		}
		public CourseDetailAssignmentsSubmittedQuizBarChartDataParcelable[] newArray(int size) {
			return new CourseDetailAssignmentsSubmittedQuizBarChartDataParcelable[size];
		}
	};
}
