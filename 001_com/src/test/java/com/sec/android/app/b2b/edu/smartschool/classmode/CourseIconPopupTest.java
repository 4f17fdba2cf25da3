package com.sec.android.app.b2b.edu.smartschool.classmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CourseIconPopupTest {

    @Test
    public void presetIconChosenThroughTheContextMenuReachesTheCaller() {
        Intent menu = new Intent(RuntimeEnvironment.getApplication(), ContextMenuPopupActivity.class)
                .putExtra("popup_mode", ContextMenuPopupActivity.POPUP_MODE_CHANGE_COURSE_ICON_POPUP)
                .putExtra("popup_title", "Maths 5A").putExtra("position", 0);
        ContextMenuPopupActivity contextMenu = Robolectric.buildActivity(ContextMenuPopupActivity.class, menu).setup().get();
        assertEquals("Maths 5A", ((TextView) contextMenu.findViewById(R.id.ims_standalone_context_menu_popup_title_textview)).getText().toString());
        ListView items = (ListView) contextMenu.findViewById(R.id.ims_standalone_context_menu_popup_listview);
        shadowOf(items).populateItems();
        items.getChildAt(0).performClick();
        ShadowActivity.IntentForResult choose = shadowOf(contextMenu).getNextStartedActivityForResult();
        assertEquals(ChooseCourseIconPopupActivity.class.getName(), choose.intent.getComponent().getClassName());

        ChooseCourseIconPopupActivity chooser = Robolectric.buildActivity(ChooseCourseIconPopupActivity.class, choose.intent).setup().get();
        chooser.findViewById(R.id.ims_standalone_launcher_choose_course_icon_course_icon).performClick();
        ShadowActivity.IntentForResult preset = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(PresetCourseIconPopupActivity.class.getName(), preset.intent.getComponent().getClassName());

        PresetCourseIconPopupActivity presets = Robolectric.buildActivity(PresetCourseIconPopupActivity.class, preset.intent).setup().get();
        GridView grid = (GridView) presets.findViewById(R.id.ims_standalone_launcher_preset_course_icon_gridview);
        shadowOf(grid).populateItems();
        assertEquals(48, grid.getAdapter().getCount());
        // the cell shows its icon; cell 13 is the second math icon, server index 111
        ImageView icon = (ImageView) grid.getChildAt(13).findViewById(R.id.ims_standalone_launcher_preset_course_icon_imageview);
        Bitmap shown = ((BitmapDrawable) icon.getDrawable()).getBitmap();
        assertTrue(shown.getWidth() > 0);
        grid.getChildAt(13).findViewById(R.id.ims_standalone_launcher_preset_course_item_layout).performClick();
        assertTrue(presets.isFinishing());
        assertEquals(111, shadowOf(presets).getResultIntent().getIntExtra("courseIconIndex", -1));

        shadowOf(chooser).receiveResult(preset.intent, Activity.RESULT_OK, shadowOf(presets).getResultIntent());
        assertTrue(chooser.isFinishing());
        shadowOf(contextMenu).receiveResult(choose.intent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        assertTrue(contextMenu.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(contextMenu).getResultCode());
        assertEquals(111, shadowOf(contextMenu).getResultIntent().getIntExtra("courseIconIndex", -1));
    }
}
