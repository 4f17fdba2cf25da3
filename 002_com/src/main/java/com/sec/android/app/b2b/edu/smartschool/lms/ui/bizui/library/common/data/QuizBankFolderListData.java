/*
 * Mutable row model for a quiz bank list that can stand for a quiz, a question, a category folder
 * or a search title row in one type. Each constructor fills only the fields its kind of row uses
 * and leaves every other field at its Java default (0, false or null). Quiz constructors set id,
 * question constructors set questionId instead, and folder constructors put the category name in
 * groupTitle rather than title and set isFolder. After construction every field is read and
 * overwritten through plain getters and setters that do no validation, and instances share no
 * state.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data;

import android.widget.ProgressBar;

import java.util.List;

public class QuizBankFolderListData {

    /**
     * Holds the quiz id for quiz rows, but the folder constructors store the category id here, so
     * its meaning depends on which constructor built the object.
     */
    private int id;
    /**
     * Only the two question constructors and setQuestionID assign this; quiz and folder rows keep
     * 0.
     */
    private int questionId;
    /**
     * Folder constructors leave this null and use groupTitle for their name instead.
     */
    private String title;
    private String quizForm;
    private int questionForm;
    private int quizState;
    private int categoryType;
    private int categoryId;
    /**
     * Filled from the boolean constructor parameter named description, which is separate from the
     * description string below.
     */
    private boolean isDescription;
    /**
     * Never set by a constructor, so every row starts unchecked; isCheck() and getCheck() both
     * read it.
     */
    private boolean isCheck;
    private String description;
    private int GridIcon;
    private int detailIcon;
    private String fileUrl;
    private String fileName;
    private int uniqueId;
    /**
     * No constructor assigns this, so it is 0 until setDownloadStatus is called.
     */
    private int downloadStatus;
    private String questionDataImageUrl;


    private int fileSize;
    private int questionType;
    private int score;
    private int timeLimit;
    private String comments;
    private String createDateTime;
    private String updateDateTime;

    /**
     * Stores an Android view inside the data object, which keeps a strong reference to that view
     * for as long as this object is reachable.
     */
    private ProgressBar progressBar;

    public String getQuestionDataImageUrl() {
        return questionDataImageUrl;
    }

    public void setQuestionDataImageUrl(String questionDataImageUrl) {
        this.questionDataImageUrl = questionDataImageUrl;
    }

    public QuizBankFolderListData () {

    }

    /**
     * Search title row: only isSearchTitle, title and quizForm are set, so id and questionId stay
     * 0.
     */
    public QuizBankFolderListData (boolean isTitle, String title, String quizForm) {
        this.isSearchTitle = isTitle;
        this.title = title;
        this.quizForm = quizForm;
    }

    /**
     * Quiz row without file details: fileSize, fileName and uniqueId stay at their defaults. The
     * order is categoryType then categoryId, the opposite of the constructor taking categoryPath,
     * so swapping the two int arguments still compiles.
     */
    public QuizBankFolderListData (int quizId, String title, String quizForm, String desc, String fileUrl, int score, int timeLimit, String createDatetime, String updateDatetime, int categoryType, int categoryId, boolean description, int GridIcon) {
        this.id = quizId;
        this.title = title;
        this.quizForm = quizForm;
        this.description = desc;
        this.isDescription = description;
        this.GridIcon = GridIcon;
        this.fileUrl = fileUrl;
        this.score = score;
        this.timeLimit = timeLimit;
        this.createDateTime = createDatetime;
        this.updateDateTime = updateDatetime;
        this.categoryId = categoryId;
        this.categoryType = categoryType;
    }

    /**
     * Same as the shorter quiz constructor plus fileSize, fileName and uniqueId; quizState stays
     * 0.
     */
    public QuizBankFolderListData (int quizId, String title, String quizForm, String desc, String fileUrl, int fileSize, String fileName, int uniqueId, int score, int timeLimit, String createDatetime, String updateDatetime, int categoryType, int categoryId, boolean description, int GridIcon) {
        this.id = quizId;
        this.title = title;
        this.quizForm = quizForm;
        this.description = desc;
        this.isDescription = description;
        this.GridIcon = GridIcon;
        this.fileUrl = fileUrl;
        this.fileSize = fileSize;
        this.fileName = fileName;
        this.uniqueId = uniqueId;
        this.score = score;
        this.timeLimit = timeLimit;
        this.createDateTime = createDatetime;
        this.updateDateTime = updateDatetime;
        this.categoryId = categoryId;
        this.categoryType = categoryType;
    }

    /**
     * Identical to the previous constructor except for the trailing quizState, the only
     * constructor that sets that field.
     */
    public QuizBankFolderListData (int quizId, String title, String quizForm, String desc, String fileUrl, int fileSize, String fileName, int uniqueId, int score, int timeLimit, String createDatetime, String updateDatetime, int categoryType, int categoryId, boolean description, int GridIcon, int quizState) {
        this.id = quizId;
        this.title = title;
        this.quizForm = quizForm;
        this.description = desc;
        this.isDescription = description;
        this.GridIcon = GridIcon;
        this.fileUrl = fileUrl;
        this.fileSize = fileSize;
        this.fileName = fileName;
        this.uniqueId = uniqueId;
        this.score = score;
        this.timeLimit = timeLimit;
        this.createDateTime = createDatetime;
        this.updateDateTime = updateDatetime;
        this.categoryId = categoryId;
        this.categoryType = categoryType;
        this.quizState = quizState;
    }

    /**
     * Quiz search row: also sets categoryPath and isSearchTitle but not fileName or uniqueId. Here
     * categoryId comes before categoryType, the reverse of the other quiz constructors.
     */
    public QuizBankFolderListData (int quizId, String title, String quizForm, String desc, boolean description, int GridIcon, String categoryPath, int categoryId, int categoryType, boolean isTitle, String fileUrl, int score, int timeLimit, String createDatetime, String updateDatetim, int fileSize) {
        this.id = quizId;
        this.title = title;
        this.quizForm = quizForm;
        this.description = desc;
        this.isDescription = description;
        this.GridIcon = GridIcon;
        this.categoryPath = categoryPath;
        this.categoryId = categoryId;
        this.categoryType = categoryType;
        this.isSearchTitle = isTitle;
        this.fileUrl = fileUrl;
        this.score = score;
        this.timeLimit = timeLimit;
        this.createDateTime = createDatetime;
        this.updateDateTime = updateDatetim;
        this.fileSize = fileSize;
    }

    /**
     * Question row keyed by questionId, so id stays 0; the category ints come first and quizForm
     * near the end, unlike every quiz constructor.
     */
    public QuizBankFolderListData (int categoryType, int categoryId, int questionid, int questionForm, String title, int questionType, String desc, String comments, String fileUrl, int fileSize, String fileName, int uniqueId, String createDatetime, String updateDatetime, String quizForm, boolean description, int GridIcon) {
        this.questionId = questionid;
        this.title = title;
        this.quizForm = quizForm;
        this.questionForm = questionForm;
        this.description = desc;
        this.isDescription = description;
        this.categoryType = categoryType;
        this.categoryId = categoryId;
        this.GridIcon = GridIcon;
        this.questionForm = questionForm;
        this.questionType = questionType;
        this.comments = comments;
        this.fileUrl = fileUrl;
        this.createDateTime = createDatetime;
        this.updateDateTime = updateDatetime;
        this.fileSize = fileSize;
        this.fileName = fileName;
        this.uniqueId = uniqueId;
    }

    /**
     * Question search row: like the previous constructor it sets questionId, plus categoryPath and
     * isSearchTitle, but it leaves fileName and uniqueId unset.
     */
    public QuizBankFolderListData (int questionid, String title, String quizForm, int questionForm, String desc, boolean description, int GridIcon, String categoryPath, int categoryId, int categoryType, boolean isTitle, int questionType, String comments, String fileUrl, String createDatetime, String updateDatetim, int fileSize) {
        this.questionId = questionid;
        this.title = title;
        this.quizForm = quizForm;
        this.questionForm = questionForm;
        this.description = desc;
        this.isDescription = description;
        this.GridIcon = GridIcon;
        this.categoryPath = categoryPath;
        this.categoryType = categoryType;
        this.categoryId = categoryId;
        this.isSearchTitle = isTitle;
        this.questionType = questionType;
        this.comments = comments;
        this.fileUrl = fileUrl;
        this.createDateTime = createDatetime;
        this.updateDateTime = updateDatetim;
        this.fileSize = fileSize;
    }

    /**
     * Folder row: the category id goes into id, not categoryId, so getCategoryId returns 0 for
     * rows built this way.
     */
    public QuizBankFolderListData (int categoryid, String categoryName, String quizForm, int GridIcon, boolean description, boolean isFolder) {
        this.id = categoryid;
        this.groupTitle = categoryName;
        this.quizForm = quizForm;
        this.GridIcon = GridIcon;
        this.isDescription = description;
        this.isFolder = isFolder;
    }

    /**
     * Same as the previous folder constructor plus categoryPath, which sits before GridIcon in the
     * parameter list.
     */
    public QuizBankFolderListData (int categoryid, String categoryName, String quizForm, String categoryPath, int GridIcon, boolean description, boolean isFolder) {
        this.id = categoryid;
        this.groupTitle = categoryName;
        this.quizForm = quizForm;
        this.GridIcon = GridIcon;
        this.isDescription = description;
        this.isFolder = isFolder;
        this.categoryPath = categoryPath;
    }

    /**
     * Folder row that also records categoryType; categoryId is still left at 0 because the id is
     * stored in id.
     */
    public QuizBankFolderListData (int categoryid, String categoryName, String quizForm, int GridIcon, boolean description, boolean isFolder, int categoryType) {
        this.id = categoryid;
        this.groupTitle = categoryName;
        this.quizForm = quizForm;
        this.GridIcon = GridIcon;
        this.isDescription = description;
        this.isFolder = isFolder;
        this.categoryType = categoryType;
    }

    /**
     * Folder row with no id, so id is 0; the category text lands in groupTitle.
     */
    public QuizBankFolderListData (String category, boolean folder, String quizForm) {
        this.groupTitle = category;
        this.isFolder = folder;
        this.quizForm = quizForm;
    }

    /**
     * Same as the three-argument folder constructor with a GridIcon added.
     */
    public QuizBankFolderListData (String category, boolean folder, String quizForm, int GridIcon) {
        this.groupTitle = category;
        this.isFolder = folder;
        this.quizForm = quizForm;
        this.GridIcon = GridIcon;
    }

    public int getID() {
        return id;
    }

    /**
     * Writes id whatever the row kind, so for folder rows this changes the stored category id.
     */
    public void setID(int quizid) {
        this.id = quizid;
    }

    public int getQuestionID() {
        return questionId;
    }

    /**
     * Writes questionId even though the parameter is named quizid.
     */
    public void setQuestionID(int quizid) {
        this.questionId = quizid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String quizTitle) {
        this.title = quizTitle;
    }

    public String getQuizForm() {
        return quizForm;
    }

    public void setQuizForm(String quizForm) {
        this.quizForm = quizForm;
    }

    public int getQuizState() {
        return quizState;
    }

    public void setQuizState(int quizState) {
        this.quizState = quizState;
    }

    public int getQuestionForm() {
        return questionForm;
    }

    public void setQuestionForm(int questionForm) {
        this.questionForm = questionForm;
    }

    public int getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(int categoryType) {
        this.categoryType = categoryType;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
    /**
     * Returns the same field as isCheck(), so either accessor can be used.
     */
    public boolean getCheck() {
        return isCheck;
    }

    public int getGridIcon() {
        return GridIcon;
    }

    public void setGridIcon(int gridIcon) {
        this.GridIcon = gridIcon;
    }

    public int getDetailIcon() {
        return detailIcon;
    }

    public void setDetailIcon(int detailIcon) {
        this.detailIcon = detailIcon;
    }

    /**
     * The only way besides the folder constructors to mark a row as a folder.
     */
    public void setIsFolder(boolean isFolder){

        this.isFolder = isFolder;
    }

    public boolean getIsFolder(){

        return isFolder;
    }

    /**
     * Returns the stored list reference itself, so changes a caller makes to it are seen by every
     * holder of this object.
     */
    public List<CategoriesFolderInfo> getFolderList(){
        return folderList;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCategoryPath() {
        return categoryPath;
    }

    public void setCategoryPath(String categoryPath) {
        this.categoryPath = categoryPath;
    }

    public boolean isDescription() {
        return isDescription;
    }

    /**
     * This overload writes the isDescription flag, not the description text; the compiler picks it
     * or setDescription(String) by the argument's static type, so passing a boolean by mistake
     * silently updates the flag.
     */
    public void setDescription(boolean description) {
        isDescription = description;
    }

    public String getGroupTitle() {
        return groupTitle;
    }

    public void setGroupTitle(String groupTitle) {
        this.groupTitle = groupTitle;
    }

    public boolean isSearchTitle() {
        return isSearchTitle;
    }

    /**
     * Pairs with the isTitle constructor parameters; rows from the other constructors stay false
     * until this is called.
     */
    public void setSearchTitle(boolean searchTitle) {
        isSearchTitle = searchTitle;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(int uniqueId) {
        this.uniqueId = uniqueId;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * Only replaces the stored reference; the view's own state is not touched here.
     */
    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public int getQuestionType() {
        return questionType;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getTimeLimit() {
        return timeLimit;
    }

    public void setTimeLimit(int timeLimit) {
        this.timeLimit = timeLimit;
    }

    public String getCreateDateTime() {
        return createDateTime;
    }

    public void setCreateDateTime(String createDateTime) {
        this.createDateTime = createDateTime;
    }

    public String getUpdateDateTime() {
        return updateDateTime;
    }

    public void setUpdateDateTime(String updateDateTime) {
        this.updateDateTime = updateDateTime;
    }

    /**
     * No constructor assigns this flag, so it is false until the setter below runs.
     */
    public boolean isHasAlpahValue() {
        return hasAlpahValue;
    }

    public void setHasAlpahValue(boolean hasAlpahValue) {
        this.hasAlpahValue = hasAlpahValue;
    }

    /**
     * Set only through setEditModeSelect; each new row starts with it false.
     */
    public boolean isEditModeSelect() {
        return isEditModeSelect;
    }

    public void setEditModeSelect(boolean editModeSelect) {
        isEditModeSelect = editModeSelect;
    }

    /**
     * These fields are declared after the methods, which Java allows, and the constructors above
     * assign several of them.
     */
    private String categoryPath;
    private String groupTitle;
    private boolean isFolder;
    /**
     * No constructor or setter here assigns this list, so getFolderList depends on code elsewhere
     * putting a value in.
     */
    private List<CategoriesFolderInfo> folderList;
    private boolean hasAlpahValue;
    private boolean isSearchTitle;
    private boolean isEditModeSelect;
}
