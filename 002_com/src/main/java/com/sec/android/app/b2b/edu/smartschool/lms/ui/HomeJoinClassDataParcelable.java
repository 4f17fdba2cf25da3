/*
 * Parcelable carrier for a list of temporary class entries, each with an id, lesson name,
 * password, teacher address, teacher id and teacher name. The outer object writes the list with
 * writeTypedList and reads it back into a fresh list through TempClassInfo.CREATOR. Each entry
 * writes its six fields in a fixed order, and its creator reads them back in that same order.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class HomeJoinClassDataParcelable implements Parcelable {
	/**
	 * Null after the no-argument constructor until setTempClass is called. Unparcelling always
	 * replaces it with a new list.
	 */
	private ArrayList<TempClassInfo> tempclass;

	public HomeJoinClassDataParcelable() {
	}

	/**
	 * Used by CREATOR to rebuild an instance from parcel data written by writeToParcel.
	 */
	public HomeJoinClassDataParcelable(Parcel in) {
		readFromParcel(in);
	}
	
	public HomeJoinClassDataParcelable(ArrayList<TempClassInfo> tempclass) {
		super();
		this.tempclass = tempclass;
	}
	
	private void readFromParcel(Parcel in) {
		// A new list is made first because readTypedList fills a list that already exists rather
		// than returning one.
		tempclass = new ArrayList<TempClassInfo>();
		in.readTypedList(tempclass, TempClassInfo.CREATOR);
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(tempclass);
	}

	public ArrayList<TempClassInfo> getTempClass() {
		return tempclass;
	}

	public void setTempClass(ArrayList<TempClassInfo> tempclass) {
		this.tempclass = tempclass;
	}

	/**
	 * Lets Android rebuild instances and arrays of this type from a Parcel.
	 */
	public static final Parcelable.Creator<HomeJoinClassDataParcelable> CREATOR = new Parcelable.Creator<HomeJoinClassDataParcelable>() {
		public HomeJoinClassDataParcelable createFromParcel(Parcel source) {
			return new HomeJoinClassDataParcelable(source);
		}

		public HomeJoinClassDataParcelable[] newArray(int size) {
			return new HomeJoinClassDataParcelable[size];
		}
	};

	public static class TempClassInfo implements Parcelable{		
		private int id;
		private String lessonName;
		private String password;
		private String teacherIp;
		private int teacherId;
		private String teacherName;

		/**
		 * Reads int, string, string, string, int, string, exactly the order writeToParcel writes
		 * them. Changing the order on one side only shifts every later field onto the wrong value.
		 */
		public static final Parcelable.Creator<TempClassInfo> CREATOR = new Parcelable.Creator<TempClassInfo>() {
			public TempClassInfo createFromParcel(Parcel source) {
				TempClassInfo temp = new TempClassInfo();
				temp.id = source.readInt();
				temp.lessonName = source.readString();
				temp.password = source.readString();
				temp.teacherIp = source.readString();
				temp.teacherId = source.readInt();
				temp.teacherName = source.readString();
				return temp;
			}

			@Override
			public TempClassInfo[] newArray(int size) {
				return new TempClassInfo[size];
			}
		};

		/**
		 * Returns 0 because none of the fields is a file descriptor.
		 */
		public int describeContents() {
			return 0;
		}

		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(id);
			dest.writeString(lessonName);
			dest.writeString(password);
			dest.writeString(teacherIp);
			dest.writeInt(teacherId);
			dest.writeString(teacherName);
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getlessonName() {
			return lessonName;
		}

		public void setlessonName(String lessonName) {
			this.lessonName = lessonName;
		}

		public String getPassword() {
			return password;
		}

		public void setPassword(String password) {
			this.password = password;
		}

		public String getTeacherIp() {
			return teacherIp;
		}

		public void setTeacherIp(String teacherIp) {
			this.teacherIp = teacherIp;
		}

		public int getTeacherId() {
			return teacherId;
		}

		public void setTeacherId(int teacherId) {
			this.teacherId = teacherId;
		}

		public String getTeacherName() {
			return teacherName;
		}

		public void setTeacherName(String teacherName) {
			this.teacherName = teacherName;
		}
	}
}
