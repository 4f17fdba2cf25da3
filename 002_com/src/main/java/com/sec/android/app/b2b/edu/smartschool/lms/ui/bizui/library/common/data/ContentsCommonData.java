/*
 * Carries one content item through a category move: its file name and id, the destination category
 * id, type and full path, the previous category id and type, a quiz flag, and week and year
 * values. All fields are written through plain setters and read back unchanged.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data;

public class ContentsCommonData {
    private String fileName;
	private int id;
	/**
	 * Backs getMoveCategoryId/setMoveCategoryId, so the Move accessors read and write this
	 * destination id.
	 */
	private int CategoryId;
	private int CategoryType;
	private String fullPath;
	/**
	 * Kept apart from the destination fields. No method here copies the current category into the
	 * prev fields, so both must be set by the caller.
	 */
	private int prevCategoryType;
	private int prevCategoryId;
	private boolean isQuizData;
	private int weekOfYear;
	private int year;

	
	

	public int getWeekOfYear() {
		return weekOfYear;
	}

	public void setWeekOfYear(int weekOfYear) {
		this.weekOfYear = weekOfYear;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	/**
	 * Leaves every field at its Java default: 0, null or false.
	 */
	public ContentsCommonData() {		
	}

	/**
	 * Sets only the quiz flag. Every other field starts at its default.
	 */
	public ContentsCommonData(boolean isQuizData) {
		this.isQuizData = isQuizData;
	}
	
	public int getPrevCategoryType() {
		return prevCategoryType;
	}

	public void setPrevCategoryType(int prevCategoryType) {
		this.prevCategoryType = prevCategoryType;
	}

	public int getPrevCategoryId() {
		return prevCategoryId;
	}

	public void setPrevCategoryId(int prevCategoryId) {
		this.prevCategoryId = prevCategoryId;
	}
	
	public int getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public int getMoveCategoryId() {
		return CategoryId;
	}
	
	public void setMoveCategoryId(int movedCategoryId) {
		this.CategoryId = movedCategoryId;
	}
	
	public int getMoveCategoryType() {
		return CategoryType;
	}
	
	public void setMoveCategoryType(int movedCategoryType) {
		this.CategoryType = movedCategoryType;
	}
	
	/**
	 * Returns the same fullPath field that setMovefullPath writes. It stays null until that setter
	 * is called.
	 */
	public String getMovefullPath() {
		return fullPath;
	}
	
	public void setMovefullPath(String movedCategoryfullPath) {
		this.fullPath = movedCategoryfullPath;
	}
	
	
	public boolean isQuizData() {
		return isQuizData;
	}

	public void setQuizData(boolean isQuizData) {
		this.isQuizData = isQuizData;
	}
	
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	public String getFileName() {
		return this.fileName;
	}
}
