/*
 * Checks that a teacher's stand-alone start broadcast fails at once with the invalid-parameter
 * class message when no class was opened before on the device. After binding the lesson services
 * and preparing the teacher role, the test signs in and broadcasts a launch intent for a new
 * class. It then opens the starting screen and waits for the toast.
 */
package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.standalone.ImsStandAloneData;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.standalone.ImsStandAloneDiscoveryInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * A teacher's stand-alone start broadcast on a device where no class was opened before: the start
 * fails at once with the invalid class message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class TeacherStartWithoutOpenedClassTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final LessonOnLoopback classroom = new LessonOnLoopback(false);

    @After
    public void stop() {
        classroom.stop();
    }

    @Test
    public void theStartFailsAtOnce() throws Exception {
        classroom.rig.bindLessonServices();
        classroom.prepare("teacher");
        ImsStandAloneData data = ImsStandAloneData.getInstance(app);
        data.signIn("Ms Kim", false);
        // The class is described only by this discovery info; nothing opened it earlier.
        app.sendBroadcast(LessonOnLoopback.launchIntent(data,
                new ImsStandAloneDiscoveryInfo("Science", "Grade 5", "Ms Kim", "1234", 0), true, "0", "Ms Kim"));
        // The starting screen is opened only after the broadcast is sent.
        classroom.openStarting();

        // Gives null until a toast exists, and then gives the text of its common toast field.
        String shown = classroom.rig.waitFor(() -> ShadowToast.getLatestToast() == null ? null : ((TextView) ShadowToast
                .getLatestToast().getView().findViewById(R.id.ims_common_toast_txt)).getText().toString());
        assertEquals(app.getString(R.string.i_startclass_error_invalid_param), shown);
    }
}
