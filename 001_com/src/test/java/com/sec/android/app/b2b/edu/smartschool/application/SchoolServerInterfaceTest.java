/*
 * Tests the classroom app's server interface against a local LMS server that each test starts on a
 * free port with one teacher. The @Before method builds the interface as school mode does: the
 * factory call makes it, the manager hands it out, and its connection manager is pointed at
 * loopback with the teacher's session cookie. Each test calls one interface method with a handler
 * that stores the response in a one-slot array. It then polls that slot through the rig and checks
 * both the result code and the server's own data.
 */
package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif.IImsServerInterface;
import com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif.ImsResponseObject;
import com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif.LmsInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif.LmsManagerFactory;
import com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif.dataobj.RequestGroups;
import com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif.dataobj.RequestObject;
import com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif.dataobj.RequestStudents;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsData;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsServer;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.TempModuleRoutes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * School mode, the classroom app's server interface (ImsServerInterface) as its lesson makes its
 * calls: the quick lesson it opened goes when the lesson ends; the teacher's groups are saved to
 * the course.
 */
@RunWith(RobolectricTestRunner.class)
public class SchoolServerInterfaceTest {

    private final LessonRig rig = new LessonRig(RuntimeEnvironment.getApplication());
    private LmsServer lms;
    private LmsData.Member teacher;
    private IImsServerInterface lmsInterface;

    /**
     * A fresh server and session for every test keeps the data one test adds out of the next.
     */
    @Before
    public void connect() throws Exception {
        lms = new LmsServer().start(0);
        teacher = lms.data.addMember("kim", "pw", "Ms Kim", LmsData.TEACHER);
        // As the lesson manager sets it up in school mode, with the LMS app's session.
        LmsManagerFactory.getInstance(rig.app).makeLmsInterfaceForSamsungLMS();
        // The interface is fetched only after the factory call has made the school-mode interface,
        // so the order of these two lines matters.
        lmsInterface = LmsInterfaceManager.getInstance(rig.app).getImsServerInterface();
        // The session opened for the teacher is sent as the JSESSIONID cookie, so every call runs
        // as that teacher.
        lmsInterface.initConnectionManager("127.0.0.1", lms.getPort(), false, "JSESSIONID=" + lms.openSession(teacher));
    }

    @After
    public void stop() {
        rig.tearDown();
        lms.stop();
    }

    @Test
    public void theQuickLessonGoesFromTheServerWhenItEnds() throws Exception {
        // The quick lesson is put straight into the server's data with a fresh id and the
        // teacher's id, so it belongs to the signed-in teacher.
        TempModuleRoutes.TempModule mine = new TempModuleRoutes.TempModule();
        mine.id = lms.data.nextId();
        mine.moduleName = "Quick lesson";
        mine.teacherId = teacher.id;
        lms.data.tempModules.put(mine.id, mine);

        ImsResponseObject[] reply = new ImsResponseObject[1];
        // The lesson's id goes as a string. The "end" tag is passed back to the handler, which
        // keeps only the response.
        lmsInterface.deleteTempLectureInfo(String.valueOf(mine.id), (command, response, tag) -> reply[0] = response, "end");
        assertEquals(200, rig.waitFor(() -> reply[0]).getResultCode());
        // The deletion must show in the server's map itself, not just in the 200 reply.
        assertFalse(lms.data.tempModules.containsKey(mine.id));
    }

    @Test
    public void theTeachersGroupsAreSavedToTheCourse() throws Exception {
        LmsData.Member minji = lms.data.addMember("minji", "pw", "Minji", LmsData.STUDENT);
        LmsData.Member jun = lms.data.addMember("jun", "pw", "Jun", LmsData.STUDENT);
        LmsData.Member ara = lms.data.addMember("ara", "pw", "Ara", LmsData.STUDENT);
        // Three students are enrolled but only two are grouped, so one is left for the "no group"
        // entry in the reply.
        LmsData.Course course = lms.data.addCourse(teacher, "Science", minji, jun, ara);

        // As the group editor's "save to server" builds it: one group of two, minji leading.
        RequestGroups group = new RequestGroups();
        group.setGroupName("Red");
        group.setStudentCount(2);
        // A group id of -1 marks the group as new, and the server gives it an id, which the check
        // on the reply below expects.
        group.setGroupId(-1);
        List<RequestStudents> students = new ArrayList<>();
        for (LmsData.Member m : new LmsData.Member[] {minji, jun}) {
            RequestStudents s = new RequestStudents();
            s.setLoginrId(m.loginId);
            s.setMemberId(m.id);
            s.setName(m.name);
            // Only the first student is marked as leader, so the leader set checked at the end
            // must hold just her id.
            s.setLeader(m == minji);
            students.add(s);
        }
        group.setCourseStudents(students);
        RequestObject request = new RequestObject();
        request.setCourseId(course.courseId);
        request.setGroups(Collections.singletonList(group));

        ImsResponseObject[] reply = new ImsResponseObject[1];
        // The course id is sent as a string alongside the request body that also carries it.
        lmsInterface.createGroups(String.valueOf(course.courseId), request, (command, response, tag) -> reply[0] = response, "save");
        ImsResponseObject saved = rig.waitFor(() -> reply[0]);
        assertEquals(200, saved.getResultCode());
        // The reply gives the new group its id; students in no group stay apart (-1).
        assertEquals(2, saved.getCourseGroups().size());
        assertTrue(saved.getCourseGroups().get(0).getGroupId() > 0);
        assertEquals(-1, (int) saved.getCourseGroups().get(1).getGroupId());
        // The group is read from the server's course record. Its student list keeps the order of
        // the request, and the leader set holds only the one marked student.
        LmsData.Group red = course.groups.get(0);
        assertEquals("Red", red.groupName);
        assertEquals(java.util.Arrays.asList(minji.id, jun.id), red.studentIds);
        assertEquals(Collections.singleton(minji.id), red.leaderIds);
    }
}
