/*
 * Holds one entry of a category-to-student mapping. An entry can describe a category (id, type,
 * name, member list), a single member (id, login id, name, language, image URL), or both, plus
 * selection and add/edit flags. The constructors fill one shape or the other and leave the rest at
 * default values. Only five fields travel through a Parcel, so a copy rebuilt by CREATOR keeps the
 * member id, member name, category name, image URL and login id, and nothing else.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.userInfo.Member;

import java.util.List;

public class StudentCategoryMappingObject implements Parcelable {
	
	private int categoryId;
	private int categoryType;
	private String name;
	/**
	 * Kept as the list passed in; neither the constructor nor the setter copies it.
	 */
	private List<Member> members;
	
	
	private int memberId;
	private String memberLoginId;
	private String memberName;
	private String memberLanguage;
	private String mImgUrl;

	private boolean isRegister;
	private boolean isChecked;

	private boolean isAddMember;
    private boolean isEditMember;
    

	public StudentCategoryMappingObject() {
		super();
	}

	/**
	 * Sets only the two flags; every id stays 0, and every string and the list stay null.
	 */
	public StudentCategoryMappingObject(boolean isAddMember, boolean isEditMember) {
		super();
		this.isAddMember = isAddMember;
		this.isEditMember = isEditMember;
	}

	public StudentCategoryMappingObject(int categoryId, int categoryType, String name, List<Member> members) {
		this.categoryId = categoryId;
		this.categoryType = categoryType;
		this.name = name;
		this.members = members;
	}

	public StudentCategoryMappingObject(int memberId, String memberLoginId, String memberName, String memberLanguage, String mImgUrl) {
		this.memberId = memberId;
		this.memberLoginId = memberLoginId;
		this.memberName = memberName;
		this.memberLanguage = memberLanguage;
		this.mImgUrl = mImgUrl;
	}

	/**
	 * Fills both the category shape and the member shape at once.
	 */
	public StudentCategoryMappingObject(int categoryId, int categoryType, String name, List<Member> members, int memberId, String memberLoginId, String memberName, String memberLanguage, String mImgUrl) {
		this.categoryId = categoryId;
		this.categoryType = categoryType;
		this.name = name;
		this.members = members;
		this.memberId = memberId;
		this.memberLoginId = memberLoginId;
		this.memberName = memberName;
		this.memberLanguage = memberLanguage;
		this.mImgUrl = mImgUrl;
	}


	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public int getCategoryType() {
		return categoryType;
	}

	public void setCategoryType(int categoryType) {
		this.categoryType = categoryType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<Member> getMembers() {
		return members;
	}

	public void setMembers(List<Member> members) {
		this.members = members;
	}

	public String getMemberImgUrl(){
		return mImgUrl;
	}
	
	public void setMemberImgUrl(String imgUrl){
		mImgUrl = imgUrl;
	}
	
	public int getMemberId() {
		return memberId;
	}

	public void setMemberId(int memberId) {
		this.memberId = memberId;
	}

	public String getMemberLoginId() {
		return memberLoginId;
	}

	public void setMemberLoginId(String mmemberLoginId) {
		this.memberLoginId = mmemberLoginId;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public String getMemberLanguage() {
		return memberLanguage;
	}

	public void setMemberLanguage(String memberLanguage) {
		this.memberLanguage = memberLanguage;
	}

	public boolean isRegister() {
		return isRegister;
	}

	public void setRegister(boolean isRegister) {
		this.isRegister = isRegister;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	
	public boolean isAddMember() {
		return isAddMember;
	}

	public void setAddMember(boolean isAddMember) {
		this.isAddMember = isAddMember;
	}
	
	public boolean isEditMember() {
		return isEditMember;
	}

	public void setEditMember(boolean isEditMember) {
		this.isEditMember = isEditMember;
	}
	
	/***********************************************************************************************
	 * CONSTRUCTOR
	 ***********************************************************************************************/
	public StudentCategoryMappingObject(Parcel src) {
		readFromParcel(src);
	}
	
	/***********************************************************************************************
	 * IMPLEMENTS
	 ***********************************************************************************************/
	@Override
	public int describeContents() {
		return 0;
	}


	/**
	 * Writes memberId, memberName, name, mImgUrl and memberLoginId in that order. readFromParcel
	 * must read the same types in the same order, or every later field is shifted.
	 */
	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		dest.writeInt(memberId);
		dest.writeString(memberName);
		dest.writeString(name);
		dest.writeString(mImgUrl);
		dest.writeString(memberLoginId);
	}
	
	/**
	 * Overwrites the five parcelled fields in place. categoryId, categoryType, members,
	 * memberLanguage and the four flags keep whatever they held, which is their default when this
	 * is called from the Parcel constructor.
	 */
	public void readFromParcel(Parcel src){
		memberId = src.readInt();
		memberName = src.readString();
		name = src.readString();
		mImgUrl = src.readString();
		memberLoginId = src.readString();
	}
	
	/**
	 * Required by Parcelable for unmarshalling; newArray only allocates an empty typed array.
	 */
	public static final Parcelable.Creator<StudentCategoryMappingObject> CREATOR = new Parcelable.Creator<StudentCategoryMappingObject>() {

        @Override
        public StudentCategoryMappingObject createFromParcel(Parcel source) {
            return new StudentCategoryMappingObject(source);
        }

        @Override
        public StudentCategoryMappingObject[] newArray(int size) {
            return new StudentCategoryMappingObject[size];
        }

    };	
}
