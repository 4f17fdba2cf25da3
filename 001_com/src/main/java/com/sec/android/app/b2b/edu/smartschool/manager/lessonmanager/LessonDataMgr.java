/*
 * Turns course-manager callbacks into Handler messages, so listener notifications run later on
 * this Handler's looper thread and not inside the caller. Concrete callbacks post a message
 * through the private makeIMessage helpers, and the abstract ones are left to subclasses.
 * handleMessage unpacks msg.what, msg.obj and msg.arg1 and calls the matching
 * ILessonInfoChangedListener method. This class never posts NOTIFYTYPE_STUDENT,
 * NOTIFYTYPE_STUDENT_ALL or NOTIFYTYPE_LECTURE_CHANGE itself, so whoever sends them must use the
 * same obj and arg1 layout that handleMessage decodes. Exceptions thrown by the listener are
 * logged and swallowed.
 */
package com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager;

import android.os.Handler;
import android.os.Message;

import com.sec.android.app.b2b.edu.smartschool.coremanager.application.base.ICourseMgrInterface;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsContentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.imsutils.MLog;

import java.util.List;

abstract class LessonDataMgr extends Handler implements ICourseMgrInterface {

    /**
     * Single receiver of every decoded notification; handleMessage calls it without a null check,
     * so a null listener would only show up as logged exceptions.
     */
    private ILessonInfoChangedListener mInfoListener = null;

    public LessonDataMgr(ILessonInfoChangedListener listener) {
        mInfoListener = listener;
    }

    /**
     * Values of Message.what; handleMessage switches on them, so each value must stay distinct.
     */
    protected final int NOTIFYTYPE_STUDENT = 0;
    protected final int NOTIFYTYPE_STUDENT_ALL = 1;
    protected final int NOTIFYTYPE_CONTENTS = 2;
    protected final int NOTIFYTYPE_GROUPS = 3;
    protected final int NOTIFYTYPE_REMOVE_STUDENTS = 4;
    protected final int NOTIFYTYPE_LECTURE_CHANGE = 5;

    /**
     * Subclasses supply the reaction to a single student's status change.
     */
    @Override
    public abstract void onChangeStudentStatus(String studentId, ImsStudentInfo.STATUS status);

    @Override
    public void onChangeGroupList() {
        makeIMessageGroupList();
    }

    /**
     * A null info still posts a message, which handleMessage turns into onChangeContentList()
     * instead of a per-item call.
     */
    @Override
    public void onAddContent(String id, ImsContentInfo info) {
        makeIMessageChangeContent(info);
    }

    @Override
    public void onRemoveStudents(List<ImsStudentInfo> studentList) {
        // Null or empty lists are dropped here, so this path never sends listeners an empty
        // removal notice.
        if (studentList == null || studentList.isEmpty()) return;
        makeIMessageRemoveStudents(studentList);
    }

    /**
     * Download progress is ignored and nothing is posted.
     */
    @Override
    public void onProgressDownloadContent(String id, int pos) {
    }

    @Override
    public abstract void onLectureChange(String lectureId, String lectureName);

    /**
     * Payload for NOTIFYTYPE_LECTURE_CHANGE: handleMessage passes lectureId and lectureName to
     * onChangeModule, then passes all three fields to onChangeContentList.
     */
    protected class LectureParam {
        public String lectureId;
        public String lectureName;
        public List<ImsContentInfo> contentList;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case NOTIFYTYPE_STUDENT:
                    // msg.obj must be an ImsStudentInfo and arg1 a STATUS id; a different object
                    // type throws ClassCastException, which the outer catch logs.
                    ImsStudentInfo studentInfo = (ImsStudentInfo) msg.obj;
                    mInfoListener.onChangeStudent(studentInfo.getID(), studentInfo,
                            ImsStudentInfo.STATUS.getEnumById(msg.arg1));
                    break;

                case NOTIFYTYPE_STUDENT_ALL:
                    mInfoListener.onChangeStudentList(ImsStudentInfo.STATUS.getEnumById(msg.arg1));
                    break;

                case NOTIFYTYPE_CONTENTS:
                    ImsContentInfo contentInfo = (ImsContentInfo) msg.obj;
                    // Null content selects the list-wide callback; the return skips the per-item
                    // call below.
                    if (contentInfo == null) {
                        mInfoListener.onChangeContentList();
                        return;
                    }
                    mInfoListener.onChangeContent(contentInfo.getID(), contentInfo);
                    break;

                case NOTIFYTYPE_GROUPS:
                    mInfoListener.onChangeGroupList();
                    break;

                case NOTIFYTYPE_REMOVE_STUDENTS:
                    List<ImsStudentInfo> studentList = (List<ImsStudentInfo>) msg.obj;
                    mInfoListener.onRemoveStudents(studentList);
                    break;

                case NOTIFYTYPE_LECTURE_CHANGE:
                    // Has its own try block, so a failure is logged here; if onChangeModule
                    // throws, onChangeContentList is skipped.
                    try {
                        LectureParam param = (LectureParam) msg.obj;
                        mInfoListener.onChangeModule(param.lectureId, param.lectureName);
                        mInfoListener.onChangeContentList(param.lectureId, param.lectureName, param.contentList);
                    } catch (Exception e) {
                        MLog.e(e);
                    }
                    break;

                default:
                    // Unknown codes fall through to the default Handler handling.
                    super.handleMessage(msg);
            }
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    private void makeIMessageChangeContent(ImsContentInfo contentInfo) {
        // Message.obtain reuses a pooled Message bound to this Handler; sendMessage only queues
        // it, so the listener runs afterwards on the looper thread.
        Message iMessage = Message.obtain(this, NOTIFYTYPE_CONTENTS, contentInfo);
        sendMessage(iMessage);
    }

    private void makeIMessageGroupList() {
        Message iMessage = Message.obtain(this, NOTIFYTYPE_GROUPS);
        sendMessage(iMessage);
    }

    private void makeIMessageRemoveStudents(List<ImsStudentInfo> studentList) {
        Message iMessage = Message.obtain(this, NOTIFYTYPE_REMOVE_STUDENTS, studentList);
        sendMessage(iMessage);
    }
}
