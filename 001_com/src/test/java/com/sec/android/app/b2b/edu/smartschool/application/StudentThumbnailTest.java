/*
 * Joins a loopback lesson as a student, has the raw peer send a 601 request for 528 by 330, and
 * waits for the 602 reply. The reply payload must decode as an image, and only its height is
 * checked against the requested 330.
 */
package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** In a lesson the student's device answers the teacher's thumbnail request (601) with a JPEG of its screen (602). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class StudentThumbnailTest {

    private final LessonOnLoopback classroom = new LessonOnLoopback();

    @After
    public void stop() {
        classroom.stop();
    }

    @Test
    public void thumbnailRequestIsAnsweredWithAJpeg() throws Exception {
        classroom.joinAsStudent();
        JSONObject ask = new JSONObject();
        ask.put("width", 528);
        ask.put("height", 330);
        // Asserting the send result makes a failed send fail at this line rather than at the wait.
        assertTrue(classroom.peer.send(classroom.appNode, 601, ask));
        LanPeer.Frame answer = classroom.rig.waitFor(() -> classroom.peer.poll(602));
        assertNotNull(answer);
        // The payload is raw image bytes, not JSON; decodeByteArray returns null when they do not
        // decode, which the next assertion catches.
        Bitmap thumbnail = BitmapFactory.decodeByteArray(answer.payload, 0, answer.payload.length);
        assertNotNull(thumbnail);
        assertEquals(330, thumbnail.getHeight());
    }
}
