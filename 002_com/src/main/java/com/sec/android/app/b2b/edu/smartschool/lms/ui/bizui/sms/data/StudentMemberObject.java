/*
 * Describes one student: numeric id, login id, name, memo, image URL, member type, a checked flag
 * and the categories the student belongs to. It implements Parcelable so it can be passed between
 * Android components. The parcel carries the id, login id, name, memo, image URL and category
 * list, while memberType and isChecked come back as null and false.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.student.StudentCategorys;

import java.util.ArrayList;
import java.util.List;

public class StudentMemberObject implements Parcelable {

	private int id;
	private String loginId;
	private String name;
	private String memo;
	private String imageUrl;
    private Integer memberType;

    private boolean isChecked;
    
	private List<StudentCategorys> studentCategorys;

	
	public List<StudentCategorys> getStudentCategorys() {
		return studentCategorys;
	}

	public void setStudentCategorys(List<StudentCategorys> studentCategorys) {
		this.studentCategorys = studentCategorys;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public StudentMemberObject(Parcel source) {
		readFromParcel(source);
	}
	
	public StudentMemberObject() {
		super();
	}
	
	public StudentMemberObject(int id, String loginId, String name, String imageUrl, Integer memberType) {
		super();
		this.id = id;
		this.loginId = loginId;
		this.name = name;
		this.imageUrl = imageUrl;
        this.memberType = memberType;
	}



	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}


	public String getLoginId() {
		return loginId;
	}


	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}


	public String getMemo() {
		return memo;
	}


	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getImageUrl() {
		return imageUrl;
	}


	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

    public Integer getMemberType() {
        return memberType;
    }

    public void setMemberType(Integer memberType) {
        this.memberType = memberType;
    }
	
	@Override
	public int describeContents() {
		return 0;
	}


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(loginId);
		dest.writeString(name);
		dest.writeString(memo);
		dest.writeString(imageUrl);

		// writeList needs every element to be a type Parcel can write, such as a Parcelable or a
		// Serializable.
		dest.writeList(studentCategorys);
	}
	
	/**
	 * Must read the same fields in the same order as writeToParcel writes them.
	 */
	public void readFromParcel(Parcel src){
		id = src.readInt();
		loginId = src.readString();
		name = src.readString();
		memo = src.readString();
		imageUrl = src.readString();

		// A fresh list is created before readList fills it, so after unparcelling studentCategorys
		// is a new list. Element classes are resolved with this class's loader.
		studentCategorys = new ArrayList<StudentCategorys>();
		src.readList(studentCategorys, getClass().getClassLoader());
	}

	
	public static final Parcelable.Creator<StudentMemberObject> CREATOR = new Parcelable.Creator<StudentMemberObject>() {

        @Override
        public StudentMemberObject createFromParcel(Parcel source) {
            return new StudentMemberObject(source);
        }

        @Override
        public StudentMemberObject[] newArray(int size) {
            return new StudentMemberObject[size];
        }

    };

}
