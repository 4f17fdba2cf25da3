/*
 * Describes a course group, with its ids, name, student count and a list of RequestStudents, that
 * can be passed between Android components as a Parcelable. writeToParcel writes groupId,
 * courseId, studentCount, groupName and then the students as a parcelable array. readFromParcel,
 * called from the Parcel constructor that CREATOR uses, reads them back in the same order.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.message.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class RequestGroups implements Parcelable {
	private int courseId;
	/**
	 * Stored on its own and not derived from the size of courseStudents.
	 */
	private int studentCount;
	private String groupName;
	private List<RequestStudents> courseStudents;
	/**
	 * A boxed Integer, unlike the other ids; writeToParcel unboxes it, so it must hold a value
	 * before the object is written.
	 */
	private Integer groupId;

	/**
	 * Android uses this to rebuild single instances and arrays of them from a parcel.
	 */
	public static final Parcelable.Creator<RequestGroups> CREATOR = new Parcelable.Creator<RequestGroups>() {
		public RequestGroups createFromParcel(Parcel source) {
			return new RequestGroups(source);
		}

		public RequestGroups[] newArray(int size) {
			return new RequestGroups[size];
		}
	};

    /**
     * Get CourseID
     * @return CourseID
     */
	public int getCourseId() {
        return courseId;
    }

    /**
     * Set CourseID
     * @param courseId
     */
	public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    /**
     * Get StudentCount
     * @return StudentCount
     */
	public int getStudentCount() {
        return studentCount;
    }

    /**
     * Set StudentCount
     * @param studentCount
     */
	public void setStudentCount(int studentCount) {
        this.studentCount = studentCount;
    }

    /**
     * Get GroupName
     * @return GroupName
     */
	public String getGroupName() {
        return groupName;
    }

    /**
     * Set GroupName
     * @param groupName
     */
	public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * Get CourseStudents
     * @return CourseStudents
     */
	public List<RequestStudents> getCourseStudents() {
        return courseStudents;
    }

    /**
     * Set CourseStudents
     * @param courseStudents
     */
	public void setCourseStudents(List<RequestStudents> courseStudents) {
        this.courseStudents = courseStudents;
    }

    /**
     * Get GroupId
     * @return GroupId
     */
	public Integer getGroupId() {
        return groupId;
    }

    /**
     * Set GroupId
     * @param id
     */
	public void setGroupId(Integer id) {
        this.groupId = id;
    }

	public RequestGroups(){}

	public RequestGroups(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * Reads must follow the exact order of writeToParcel; swapping two readInt calls would
	 * silently mix up the ids.
	 */
	private void readFromParcel(Parcel in) {
        this.groupId = in.readInt();
        this.courseId = in.readInt();
		this.studentCount = in.readInt();
		this.groupName = in.readString();

		// Passing the class loader of RequestStudents lets the parcel locate each element's
		// CREATOR.
		Parcelable[] parcelArr = in.readParcelableArray(RequestStudents.class.getClassLoader());
		// When the array is null, courseStudents keeps its previous value; otherwise the list is
		// filled from the array in the same order.
		if (null != parcelArr) {
			if(this.courseStudents == null)
				this.courseStudents = new ArrayList<RequestStudents>();
			else
				this.courseStudents.clear();
			for (int i = 0; i < parcelArr.length; i++) {
				this.courseStudents.add((RequestStudents) parcelArr[i]);
			}
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.groupId);
        dest.writeInt(this.courseId);
		dest.writeInt(this.studentCount);
		dest.writeString(this.groupName);
		// courseStudents must be non-null here. Copying it into a typed array lets
		// writeParcelableArray write every element along with its class name.
		RequestStudents[] mMemberList = new RequestStudents[this.courseStudents.size()];
		this.courseStudents.toArray(mMemberList);
		dest.writeParcelableArray(mMemberList, 0);
	}
}
