package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.data;

/**
 * A box folder to create or rename, sent as the "category" of a CreateCategoryObject. The member id is set only for my-box folders.
 */
public class AddCategoryObject {

	private int categoryId;
	private int parentCategoryId;
	private String categoryName;
	private Integer memberId;

	public int getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}
	public int getParentCategoryId() {
		return parentCategoryId;
	}
	public void setParentCategoryId(int parentCategoryId) {
		this.parentCategoryId = parentCategoryId;
	}
	public String getCategoryName() {
		return categoryName;
	}
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	public void setMemberId(Integer memberId) {
		this.memberId = memberId;
	}
}
