/*
 * Plain holder for one quiz entry's category path, form code, title, instruction, file name, size
 * and question image URL. Every field can be changed later through its setter.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.data;

public class LocalQuizInfo {
	private String categoryPath = "";
	private int quizForm;
	private String quizTitle;
	private String quizInstruction;
	private String fileName;
    private String quiestionImageUrl;
	private int fileSize;
	
	
	/**
	 * Leaves fileSize at 0 and the image URL at null until their setters are called.
	 */
	public LocalQuizInfo(String categoryPath, int quizForm, String quizTitle, String quizInstruction, String fileName)
	{
		this.categoryPath = categoryPath;
		this.quizForm = quizForm;
		this.quizTitle = quizTitle;
		this.quizInstruction = quizInstruction;
		this.fileName = fileName;
	}
	
	/**
	 * Same as the five-argument form, but also stores the file size.
	 */
	public LocalQuizInfo(String categoryPath, int quizForm, String quizTitle, String quizInstruction, String fileName,int fileSize)
	{
		this.categoryPath = categoryPath;
		this.quizForm = quizForm;
		this.quizTitle = quizTitle;
		this.quizInstruction = quizInstruction;
		this.fileName = fileName;
		this.fileSize = fileSize;
	}

	public String getCategoryPath() {
		return categoryPath;
	}

	public void setCategoryPath(String categoryPath) {
		this.categoryPath = categoryPath;
	}

	public int getQuizForm() {
		return quizForm;
	}

	public void setQuizForm(int quizForm) {
		this.quizForm = quizForm;
	}

	public String getQuizTitle() {
		return quizTitle;
	}

	public void setQuizTitle(String quizTitle) {
		this.quizTitle = quizTitle;
	}

	public String getQuizInstruction() {
		return quizInstruction;
	}

	public void setQuizInstruction(String quizDescription) {
		this.quizInstruction = quizDescription;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	public int getFileSize() {
		return fileSize;
	}
	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

    public String getQuiestionImageUrl() {
        return quiestionImageUrl;
    }

    public void setQuiestionImageUrl(String quiestionImageUrl) {
        this.quiestionImageUrl = quiestionImageUrl;
    }
}
