package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.communication.ExtCommunicationUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.communication.IExtCommunicationInterface;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The classroom app relays the LMS app's lesson messages: a message the teacher's LMS app hands the
 * communication service goes to the student's tablet (a raw peer on loopback), and the student's
 * answer from the tablet comes back to the LMS app with its sender's address.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class LessonMessageRelayTest {

    private final LessonOnLoopback classroom = new LessonOnLoopback(true);

    @After
    public void stop() {
        classroom.stop();
    }

    private static JSONObject messages(int sender, int receiver, String body) throws Exception {
        return new JSONObject().put("command", 0x41B).put("messages", new JSONArray()
                .put(new JSONObject().put("sender", sender).put("receiver", receiver).put("body", body)));
    }

    @Test
    public void lmsMessagesGoToTheStudentsTabletAndBack() throws Exception {
        classroom.rig.lmsAppRuns();
        classroom.rig.bindLessonServices();
        classroom.startAsTeacher(300);
        String studentIp = ImsCoreServerMgr.getInstance(classroom.app).getServerCourseInfo().getStudentInfo("kid-7").getIPAddr();

        // The LMS app binds the communication service and asks for the lesson's messages.
        final BlockingQueue<Object[]> toLms = new LinkedBlockingQueue<Object[]>();
        IExtCommunicationInterface lms = classroom.rig.bindAsLmsApp(toLms);
        lms.sendCommunicationMessage(ExtCommunicationUDM.CMD.REGISTER_RECEIVE_MESSAGE, null);

        // The teacher's message for the student goes to the student's tablet.
        JSONObject toStudent = messages(1, 7, "Turn to page 12").put("IP_ADDRESS", studentIp);
        lms.sendCommunicationMessage(ExtCommunicationUDM.CMD.REQUEST_SEND_MESSAGE_TO_NET, toStudent.toString().getBytes("UTF-8"));
        LanPeer.Frame relayed = classroom.rig.waitFor(() -> classroom.peer.poll(ExtCommunicationUDM.CMD.CALLBACK_RECEIVE_MESSAGE));
        assertNotNull(relayed);
        assertEquals("Turn to page 12", relayed.json.getJSONArray("messages").getJSONObject(0).getString("body"));

        // The tablet's answer reaches the LMS app, with the address it came from.
        assertTrue(classroom.peer.send(classroom.appNode, ExtCommunicationUDM.CMD.CALLBACK_RECEIVE_MESSAGE, messages(7, 1, "Done")));
        Object[] answer = classroom.rig.waitFor(() -> {
            for (Object[] m = toLms.poll(); m != null; m = toLms.poll()) {
                if ((Integer) m[0] == ExtCommunicationUDM.CMD.CALLBACK_RECEIVE_MESSAGE) {
                    return m;
                }
            }
            return null;
        });
        assertNotNull(answer);
        JSONObject json = new JSONObject(new String((byte[]) answer[1], "UTF-8"));
        assertEquals("Done", json.getJSONArray("messages").getJSONObject(0).getString("body"));
        assertEquals(classroom.peer.ip(), json.getString("SENDER_IP"));
        classroom.lesson.pause().stop().destroy();
    }
}
