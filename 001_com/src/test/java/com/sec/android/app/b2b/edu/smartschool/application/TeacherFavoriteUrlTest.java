package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.lesson.LessonMainActivity;
import com.sec.android.app.b2b.edu.smartschool.monitor.MonitorMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * In the monitor's Open URL dialog the teacher adds a web address to her favourites, then opens
 * it on the student's device (a raw peer) from there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class TeacherFavoriteUrlTest {

    private final TeacherClassOnLoopback classroom = new TeacherClassOnLoopback();

    @After
    public void stop() {
        classroom.stop();
    }

    @Test
    public void anAddedFavouriteOpensOnTheStudent() throws Exception {
        ActivityController<LessonMainActivity> lesson = classroom.startClassWithStudent();
        ActivityController<MonitorMainActivity> monitor = classroom.openMonitoring(lesson);
        shadowOf(monitor.get()).clickMenuItem(R.id.i_action_sub_launch_url);
        Dialog launch = ShadowDialog.getLatestDialog();
        ListView favourites = launch.findViewById(R.id.ims_launch_url_favorites_listview);
        int before = favourites.getCount();

        // The favourites' header adds one: a name and an address, OK.
        favourites.getAdapter().getView(0, null, favourites).findViewById(R.id.favorites_delete_button).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.ims_favorites_title_edit)).setText("Fractions game");
        ((EditText) add.findViewById(R.id.ims_favorites_url_edit)).setText(" example.org/fractions ");
        add.findViewById(R.id.ims_add_favorites_ok_button).performClick();
        // The add dialog hands the pair on 300 ms (of the looper's clock) after OK.
        classroom.waitFor(() -> favourites.getCount() == before + 1 ? favourites : null);
        assertEquals(before + 1, favourites.getCount());
        View added = favourites.getAdapter().getView(before, null, favourites);
        assertEquals("Fractions game", ((TextView) added.findViewById(R.id.favorites_site_label_text)).getText().toString());

        // Tapping it opens the address on the student's device.
        added.findViewById(R.id.favorites_item_layout).performClick();
        LanPeer.Frame url = classroom.waitFor(() -> classroom.student.poll(151));
        assertNotNull(url);
        assertEquals("http://example.org/fractions", url.json.getString("url"));
    }
}
