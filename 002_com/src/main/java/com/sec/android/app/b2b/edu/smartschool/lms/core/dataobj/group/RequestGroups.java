/*
 * Describes one course group (group id, course id, name, student count and a list of
 * RequestStudents) and carries it between Android components as a Parcelable. writeToParcel and
 * readFromParcel must keep the same field order, group id, course id, count, name, then the
 * student array, or every later field is read wrongly.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.group;

import android.os.Parcel;
import android.os.Parcelable;

import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.student.RequestStudents;

import java.util.ArrayList;
import java.util.List;

public class RequestGroups implements Parcelable {
	private Integer groupId;
	private Integer courseId;
	private String groupName;
	private List<RequestStudents> courseStudents;
	private int studentCount;

	/**
	 * A null courseId is reported as -1 rather than being unboxed.
	 */
	public int getCourseId() {
		return courseId == null ? -1 : (int) courseId;
	}

	public void setCourseId(Integer id) {
		this.courseId = id;
	}

	public Integer getStudentCount() {
		return studentCount;
	}

	public void setStudentCount(int num) {
		this.studentCount = num;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String name) {
		this.groupName = name;
	}

	public List<RequestStudents> getStudents() {
		return courseStudents;
	}

	public void setStudents(List<RequestStudents> students) {
		this.courseStudents = students;
	}

	public Integer getGroupId() {
		return groupId;
	}

	public void setGroupId(Integer id) {
		this.groupId = id;
	}

	public RequestGroups() {
	}

	public RequestGroups(Parcel in) {
		readFromParcel(in);
	}

	private void readFromParcel(Parcel in) {
		// Ids are read as primitive ints, so a null id that was written as -1 comes back as -1,
		// not null.
		groupId = in.readInt();
		courseId = in.readInt();
		studentCount = in.readInt();
		groupName = in.readString();

		Parcelable[] parcelArr = in.readParcelableArray(RequestStudents.class.getClassLoader());
		// If no array is read, the student list keeps its current value, which is null on a new
		// instance.
		if (parcelArr != null) {
			if (courseStudents == null) {
				courseStudents = new ArrayList<RequestStudents>();
			} else {
				courseStudents.clear();
			}

			for (int i = 0; i < parcelArr.length; ++i) {
				courseStudents.add((RequestStudents) parcelArr[i]);
			}
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(groupId == null ? -1 : (int) groupId);
		dest.writeInt(courseId == null ? -1 : (int) courseId);
		dest.writeInt(studentCount);
		dest.writeString(groupName);

		// A null student list is replaced with an empty one before writing, so this method changes
		// the object, and the reader always gets an array, possibly of length zero.
		if (courseStudents == null) {
			courseStudents = new ArrayList<RequestStudents>();
		}

		RequestStudents[] mMemberList = new RequestStudents[courseStudents.size()];
		courseStudents.toArray(mMemberList);
		dest.writeParcelableArray(mMemberList, 0);
	}

	public static final Parcelable.Creator<RequestGroups> CREATOR = new Parcelable.Creator<RequestGroups>() {
		public RequestGroups createFromParcel(Parcel in) {
			return new RequestGroups(in);
		}

		public RequestGroups[] newArray(int size) {
			return new RequestGroups[size];
		}
	};

}
