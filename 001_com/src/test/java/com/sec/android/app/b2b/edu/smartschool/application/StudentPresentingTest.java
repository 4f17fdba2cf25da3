package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.ImsCoreClientMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr.IClientScreenH264Mgr;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;

/**
 * A student in a running class (the teacher a raw peer on loopback) is made the presenter: the
 * student's device sends its screen to the class (553, mode 2) until the teacher recalls the
 * presentation (554, mode 2), when it is told so and stops sending.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class StudentPresentingTest {

    private final LessonOnLoopback lesson = new LessonOnLoopback();

    @After
    public void stop() {
        lesson.stop();
    }

    @Test
    public void recalledPresenterStopsSending() throws Exception {
        // The student's tablet is on the class Wi-Fi with the address its classroom node uses.
        WifiManager wifi = (WifiManager) lesson.app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo connection = ShadowWifiInfo.newInstance();
        shadowOf(connection).setInetAddress(InetAddress.getByName("127.0.0.2"));
        shadowOf(wifi).setConnectionInfo(connection);
        lesson.joinAsStudent();
        LanPeer teacher = lesson.peer;
        ImsCoreClientMgr core = ImsCoreClientMgr.getInstance(lesson.app);
        IClientScreenH264Mgr screen = core.getScreenH264Mgr();

        JSONObject present = new JSONObject().put("mode", 2).put("ip", core.getLocalIpAddress()).put("id", "7")
                .put("name", "Minji").put("rtpPort", 63014).put("rtcpPort", 63015)
                .put("clientIpList", new JSONArray().put(teacher.ip()));
        assertTrue(teacher.send(lesson.appNode, 553, present));
        assertNotNull(LessonOnLoopback.waitFor(() -> screen.isSender() ? true : null));

        assertTrue(teacher.send(lesson.appNode, 554, new JSONObject().put("mode", 2)));
        assertNotNull(LessonOnLoopback.waitFor(() -> screen.isSender() ? null : true));
        assertEquals(lesson.app.getString(R.string.ims_recall_permission_present),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.ims_common_toast_txt)).getText().toString());
    }
}
