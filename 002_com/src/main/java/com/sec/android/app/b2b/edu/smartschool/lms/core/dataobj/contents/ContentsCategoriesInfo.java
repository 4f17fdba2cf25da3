/*
 * Models one node of the library category tree together with the lists that hang off it:
 * sub-categories, contents, quizzes and question lists. Every list getter returns the stored list
 * itself, so a caller that changes it changes this node. Scalar fields are plain values with no
 * checks, and any rule about their ranges lives in the code that fills them.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents;

import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.quiz.LmsQuizPollListItem;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.QuestionList;
import java.io.Serializable;
import java.util.List;

/**
 * One library category (box, folder, or a local/time entry built on the device) with its children,
 * contents, quizzes and questions. depth and findChild are worked out on the device while the tree is
 * built; the other fields come from the server or from the local library.
 */
public class ContentsCategoriesInfo implements Serializable {

	private int id;
	private int parentCategoryId;
	private String categoryName;
	private String categoryPath;
	private int categoryType;
	/**
	 * createDatetime and orderNo can be set but have no getter here, so this class only carries
	 * them along.
	 */
	private String createDatetime;
	private int orderNo;
	private int year;
	private int weekofYear;
	/**
	 * Nesting level and child-search flag are stored as given; nothing in this class computes or
	 * checks them.
	 */
	private int depth;
	private boolean findChild;
	private List<ChildCategoriesInfo> childCategories;
	private List<ContentsInfo> contents;
	private List<LmsQuizPollListItem> quizzes;
	private List<QuestionList> questions;

	/**
	 * The accessor pair is spelled getID/setID, but both work on the id field.
	 */
	public int getID() {
		return id;
	}

	public void setID(int id) {
		this.id = id;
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

	public String getCategoryPath() {
		return categoryPath;
	}

	public void setCategoryPath(String categoryPath) {
		this.categoryPath = categoryPath;
	}

	public int getCategoryType() {
		return categoryType;
	}

	public void setCategoryType(int categoryType) {
		this.categoryType = categoryType;
	}

	public void setCreateDatetime(String createDatetime) {
		this.createDatetime = createDatetime;
	}

	public void setOrderNo(int orderNo) {
		this.orderNo = orderNo;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getWeekofYear() {
		return weekofYear;
	}

	public void setWeekofYear(int weekofYear) {
		this.weekofYear = weekofYear;
	}

	public int getDepth() {
		return depth;
	}

	public void setDepth(int depth) {
		this.depth = depth;
	}

	public boolean isFindChild() {
		return findChild;
	}

	public void setFindChild(boolean findChild) {
		this.findChild = findChild;
	}

	public List<ChildCategoriesInfo> getChildCategoriesInfo() {
		return childCategories;
	}

	public void setChildCategoriesInfo(List<ChildCategoriesInfo> childCategories) {
		this.childCategories = childCategories;
	}

	/**
	 * Contents has a getter but no setter, so a node built only through the setters returns null
	 * here.
	 */
	public List<ContentsInfo> getContentsInfo() {
		return contents;
	}

	public List<LmsQuizPollListItem> getQuizInfo() {
		return quizzes;
	}

	public void setQuizInfo(List<LmsQuizPollListItem> quizzes) {
		this.quizzes = quizzes;
	}

	public List<QuestionList> getQuestionInfo() {
		return questions;
	}

	public void setQuestionInfo(List<QuestionList> questions) {
		this.questions = questions;
	}

}
