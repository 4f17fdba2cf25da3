/*
 * Collects the fields of a request to change a course module. These are its id, course id, name,
 * description and order number, plus lists of contents, quizzes and reports to add or remove, a
 * new content order, a list of module ids and a member password. Every accessor stores or returns
 * its value as given, with no copying or checks, so fields that are never set stay null. The
 * Integer fields are null rather than 0 in that case. Because the class is Serializable, the whole
 * request can be written as one object, provided every list element type is serializable too.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.module;

import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizIdInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents.RequestReordercontents;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents.RequestUpdateContents;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents.RequestUploadFile;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.quiz.QuizInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.report.ReportInfo;

import java.io.Serializable;
import java.util.List;

public class RequestUpdateModule implements Serializable {
    private Integer moduleId;
    private Integer courseId;
    private String moduleName;
    private String description;
    private Integer orderNo;
    /**
     * Contents to add are split by type: RequestUpdateContents entries go in addContentsFromBox,
     * and RequestUploadFile entries go in addContentsFromUpload.
     */
    private List<RequestUpdateContents> addContentsFromBox;
    private List<RequestUploadFile> addContentsFromUpload;
    private List<RequestUpdateContents> removeContents;
    /**
     * Quizzes are added as QuizIdInfo entries but removed as full QuizInfo objects.
     */
    private List<QuizIdInfo> addQuizzesFromBox;
    private List<QuizInfo> removeQuizzes;
    /**
     * Reports use ReportInfo for both adding and removing.
     */
    private List<ReportInfo> addReports;
    private List<ReportInfo> removeReports;

    /**
     * Kept alongside the single moduleId; both can be set in the same request.
     */
    private List<Integer> moduleIds;

    /**
     * Read and written through getPassword and setPassword, not through accessors named after the
     * field.
     */
    private String memberPassword;

    private List<RequestReordercontents> updateContentsOrder;

    public Integer getModuleId() {
        return moduleId;
    }

    public void setModuleId(Integer moduleId) {
        this.moduleId = moduleId;
    }

    public Integer getCourseId() {
        return courseId;
    }

    public void setCourseId(Integer courseId) {
        this.courseId = courseId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(Integer orderNo) {
        this.orderNo = orderNo;
    }

    public List<RequestUpdateContents> getAddContentsFromBox() {
        return addContentsFromBox;
    }

    public void setAddContentsFromBox(List<RequestUpdateContents> addContentsFromBox) {
        this.addContentsFromBox = addContentsFromBox;
    }

    public List<RequestUploadFile> getAddContentsFromUpload() {
        return addContentsFromUpload;
    }

    public void setAddContentsFromUpload(List<RequestUploadFile> addContentsFromUpload) {
        this.addContentsFromUpload = addContentsFromUpload;
    }

    public List<RequestUpdateContents> getRemoveContents() {
        return removeContents;
    }

    public void setRemoveContents(List<RequestUpdateContents> removeContents) {
        this.removeContents = removeContents;
    }

    public List<QuizIdInfo> getAddQuizzesFromBox() {
        return addQuizzesFromBox;
    }

    public void setAddQuizzesFromBox(List<QuizIdInfo> addQuizzesFromBox) {
        this.addQuizzesFromBox = addQuizzesFromBox;
    }

    public List<QuizInfo> getRemoveQuizzes() {
        return removeQuizzes;
    }

    public void setRemoveQuizzes(List<QuizInfo> removeQuizzes) {
        this.removeQuizzes = removeQuizzes;
    }

    public List<ReportInfo> getAddReports() {
        return addReports;
    }

    public void setAddReports(List<ReportInfo> addReports) {
        this.addReports = addReports;
    }

    /**
     * getRemoveRports and setRemoveRports read and write the removeReports field.
     */
    public List<ReportInfo> getRemoveRports() {
        return removeReports;
    }

    public void setRemoveRports(List<ReportInfo> removeRports) {
        this.removeReports = removeRports;
    }

    public List<Integer> getModuleIds() {
        return moduleIds;
    }

    public void setModuleIds(List<Integer> moduleIds) {
        this.moduleIds = moduleIds;
    }

    public List<RequestReordercontents> getUpdateContentsOrder() {
        return updateContentsOrder;
    }

    public void setUpdateContentsOrder(List<RequestReordercontents> updateContentsOrder) {
        this.updateContentsOrder = updateContentsOrder;
    }

    public String getPassword() {
        return memberPassword;
    }

    public void setPassword(String password) {
        this.memberPassword = password;
    }

}
