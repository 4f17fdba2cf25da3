/*
 * Static helpers over a list of CourseList entries. One maps the list to course names in order;
 * the other finds the entry for the course currently selected in LMSBasicInfo. Both return null
 * for a null list.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course;

import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.course.CourseList;
import com.sec.android.app.b2b.edu.smartschool.lms.core.setting.LMSBasicInfo;

import java.util.ArrayList;
import java.util.List;

public class CourseNameListFactory {

    public synchronized static List<String> getCourseNameList(List<CourseList> courses) {
        return courses == null ? null : makeCourseNameList(courses);
    }

    /**
     * Scans the list and returns the first entry whose id equals the selected course id, or null
     * when nothing matches.
     */
    public static CourseList getCourseData(List<CourseList> courses) {
        if (courses != null) {
            for (CourseList course : courses) {
                if (course.getCourseId() == LMSBasicInfo.getCurSelectedCourseId())
                    return course;
            }
        }
        return null;
    }

    private static ArrayList<String> makeCourseNameList(List<CourseList> courses) {
        ArrayList<String> courseNameList = new ArrayList<String>();

        for (CourseList iCourseList : courses) {
            courseNameList.add(iCourseList.getCourseName());
        }
        return courseNameList;
    }
}
