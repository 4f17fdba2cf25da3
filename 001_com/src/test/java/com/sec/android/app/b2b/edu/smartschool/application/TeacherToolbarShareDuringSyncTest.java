/*
 * Checks that the lesson toolbar's screen-share button is refused while the whiteboard's board
 * file is still being sent to the student, and that after the student's reply and a confirmation
 * it ends the sync and starts teacher screen sharing. The test starts a class with a raw student
 * peer on loopback. It picks the toolbar service intent out of the started services, builds that
 * service by hand, and lists it as running in the ActivityManager shadow. It then answers the
 * student's frames itself. Along the way it reads state held in the static ButtonInfo action map
 * and the ImsCoreServerMgr instance.
 */
package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FSConstants;
import com.sec.android.app.b2b.edu.smartschool.lesson.LessonMainActivity;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.MiniModeService;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.ButtonInfo;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.ui.view.ContentSyncInfoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/**
 * Share on the lesson toolbar while the whiteboard is synced: refused while the board file is still being sent; once
 * confirmed, the sync gives way to the shared screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class TeacherToolbarShareDuringSyncTest {

    private final TeacherClassOnLoopback classroom = new TeacherClassOnLoopback();
    // Kept in a field so stop() can destroy the service even when an assertion fails; it stays
    // null if the test fails before the service is built.
    private ServiceController<MiniModeService> toolbar;

    @After
    public void stop() {
        // Null when the test failed before building the service, so there is nothing to destroy.
        if (toolbar != null) {
            toolbar.destroy();
        }
        classroom.stop();
    }

    @Test
    public void shareDuringContentsSyncSwitchesToScreenSharing() throws Exception {
        ActivityController<LessonMainActivity> lesson = classroom.startClassWithStudent();
        LanPeer student = classroom.student;
        ImsCoreServerMgr server = ImsCoreServerMgr.getInstance(classroom.app);
        // Takes started services off the shadow queue one by one until the toolbar service's
        // intent turns up; any other service intent is consumed and dropped. Returning null lets
        // waitFor poll again.
        Intent service = classroom.waitFor(() -> {
            for (Intent i; (i = shadowOf(classroom.app).getNextStartedService()) != null; ) {
                if (i.getComponent() != null && MiniModeService.class.getName().equals(i.getComponent().getClassName())) {
                    return i;
                }
            }
            return null;
        });
        // Robolectric does not run started services, so the service is built from the captured
        // intent with flags 0 and start id 1.
        toolbar = Robolectric.buildService(MiniModeService.class, service).create().startCommand(0, 1);
        // Puts the toolbar service in the ActivityManager shadow's running-services list, so code
        // that asks whether the service runs finds it; a service built by hand is not listed
        // otherwise.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(classroom.app, MiniModeService.class);
        shadowOf((ActivityManager) classroom.app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));

        // The whiteboard is synced to Minji: she takes the board file, the sync starts.
        shadowOf(lesson.get()).clickMenuItem(R.id.ims_teacher_lesson_fragment_layout_menu_showwhiteboard);
        shadowOf(lesson.get()).clickMenuItem(R.id.ims_teacher_lesson_fragment_layout_menu_contentssync);
        // Keeps the first frame with code 401 that reaches the student; its JSON is reused below
        // to build the reply.
        LanPeer.Frame board = classroom.waitFor(() -> student.poll(401));
        // While she has not yet taken it, Share is refused for the file being sent.
        ButtonInfo.mActionMap.get(ButtonInfo.SControllerMode.SCREEN_SHARE).mView.performClick();
        // The toast uses a custom view, so its text is read from that view's text field rather
        // than from the toast itself.
        assertEquals("The screen cannot be shared while files are being sent.", ((TextView) ShadowToast.getLatestToast()
                .getView().findViewById(R.id.ims_common_toast_txt)).getText().toString());
        // The reply reuses the received JSON, with send result 0 and sent size equal to the file
        // size, so a 2048-byte board file reports 2048 of 2048 bytes sent.
        board.json.put(FSConstants.JSON_TAG_SEND_RESULT, 0);
        board.json.put(FSConstants.JSON_TAG_FILE_SENT_SIZE, board.json.getLong(FSConstants.JSON_TAG_FILE_SIZE));
        student.send(classroom.teacherNode, 402, board.json);
        // Waiting for the 201 frame makes sure the teacher has handled the reply before the sync
        // flag is checked.
        assertNotNull(classroom.waitFor(() -> student.poll(201)));
        assertTrue(server.isWhiteboardShareEnabled());
        // Empties the started-activity queue so the next lookup returns the confirmation screen
        // rather than something the lesson opened earlier.
        while (shadowOf(classroom.app).getNextStartedActivity() != null) {
            // what the lesson opened so far
        }

        // Share on the toolbar asks first; OK ends the sync and shares the screen.
        ButtonInfo.mActionMap.get(ButtonInfo.SControllerMode.SCREEN_SHARE).mView.performClick();
        Intent confirm = classroom.waitFor(() -> shadowOf(classroom.app).getNextStartedActivity());
        assertEquals(ContentSyncInfoActivity.class.getName(), confirm.getComponent().getClassName());
        // The confirmation screen is built by hand from its intent, because started activities are
        // only recorded, not launched.
        ActivityController<ContentSyncInfoActivity> ask = Robolectric.buildActivity(ContentSyncInfoActivity.class, confirm).setup();
        ask.get().findViewById(R.id.dlg_button_ok).performClick();
        assertTrue(ask.get().isFinishing());
        // Waits for the 551 frame to reach the student before checking the server, so the switch
        // has gone through.
        assertNotNull(classroom.waitFor(() -> student.poll(551)));
        assertFalse(server.isWhiteboardShareEnabled());
        // The test checks the state change in both directions: the whiteboard sync is off and
        // teacher screen sharing is on.
        assertTrue(server.getScreenH264Mgr().isTeacherScreenShare());
        // The toolbar's button turns to stop sharing.
        assertNotNull(classroom.waitFor(() -> ButtonInfo.doStackOperation(ButtonInfo.SControllerMode.SCREEN_SHARE,
                ButtonInfo.StackOperation.CHECK_IF_PRESENT) ? true : null));
    }
}
