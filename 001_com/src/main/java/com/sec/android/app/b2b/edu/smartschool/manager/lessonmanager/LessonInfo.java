/*
 * Holds the identity and course details of a lesson participant; only the module id and name can
 * change after construction. The shorter constructors delegate to the full one and fill in
 * defaults. The eight-argument form uses an empty password, null teacher fields and both flags
 * false. The twelve-argument form derives tempCourse from the class-mode flag.
 */
package com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager;

public final class LessonInfo {
    
    /**
     * The USER_NONE default is always replaced by the caller's type, which may be null.
     */
    private LessonUDM.USER_TYPE userType = LessonUDM.USER_TYPE.USER_NONE;
    
    private String  userId;
    private String  id;
    private String  courseId;
    private String  moduleId;
    private String  courseName;
    private String  moduleName;
    private String coursePassword;
    private String userName;
    private String teacherName;
    private String teacherId;
    /**
     * Through the twelve-argument constructor these two flags are always opposite; the full
     * constructor accepts any pair.
     */
    private boolean tempCourse = false;
    private boolean classMode = false;

    public LessonInfo(LessonUDM.USER_TYPE type, String userId, String id, String courseId, String moduleId, String courseName, String moduleName, String coursePassword, String userName, String teacherName, String teacherId, boolean tempCourse,  boolean classMode) {
        this.userType = type;
        this.userId = userId;
        this.id = id;
        this.courseId = courseId;
        this.moduleId = moduleId;
        this.courseName = courseName;
        this.moduleName = moduleName;
        this.coursePassword = coursePassword;
        this.userName = userName;
        this.teacherName = teacherName;
        this.teacherId = teacherId;
        this.tempCourse = tempCourse;
        this.classMode = classMode;
    }
    
    public LessonInfo(LessonUDM.USER_TYPE type, String userId, String id, String courseId, String moduleId, String courseName, String moduleName, String userName) {
        // The password becomes the empty string rather than null, while the teacher name and id
        // stay null.
        this(type, userId, id, courseId, moduleId, courseName, moduleName, "", userName, null, null, false, false);
    }

    public LessonInfo(LessonUDM.USER_TYPE type, String userId, String id, String courseId, String moduleId, String courseName, String moduleName, String coursePassword, String userName, String teacherName, String teacherId, boolean isClassMode) {
        // true & !isClassMode equals !isClassMode: class mode true gives tempCourse false, and
        // class mode false gives tempCourse true.
        this(type, userId, id, courseId, moduleId, courseName, moduleName, coursePassword, userName, teacherName, teacherId, true & !isClassMode, isClassMode);
    }

    public String getModuleId() {
        return moduleId;
    }

    /**
     * The module fields are the only mutable ones, so a module change can be applied without
     * building a new LessonInfo.
     */
    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public LessonUDM.USER_TYPE getUserType() {
        return userType;
    }

    public String getUserId() {
        return userId;
    }

    public String getId() {
        return id;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getCoursePassword() {
        return coursePassword;
    }

    public String getUserName() {
        return userName;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public boolean isTempCourse() {
        return tempCourse;
    }

    public boolean isClassMode() {
        return classMode;
    }
}
