/*
 * Exercises course icons in the standalone class list. The first test goes from a class row's icon
 * through the context menu, the icon chooser and the preset grid. It then passes each activity's
 * result back by hand to the activity that started it, innermost first, and checks the class
 * history, the redrawn row and the start-lesson broadcast. Robolectric does not run the activities
 * an activity starts, so each one is built from the intent its parent started. The second test
 * recreates the chooser while the camera is out and checks that the crop request still points at
 * the photo.
 */
package com.sec.android.app.b2b.edu.smartschool.classmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.standalone.ImsStandAloneData;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.standalone.ImsStandAloneDiscoveryInfo;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonUDM;
import com.sec.android.app.b2b.edu.smartschool.wizard.data.WizardSetupData;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CourseIconPopupTest {

    @Test
    public void teacherChoosesAPresetIconForAClassAndStartsItWithThatIcon() {
        Application app = RuntimeEnvironment.getApplication();
        new WizardSetupData(app).setUserType(512);
        ImsStandAloneData data = ImsStandAloneData.getInstance(app);
        data.signIn("Mr Park", false);
        // One class history entry, so the list shows exactly one row, at index 0.
        data.addClassHistory(new ImsStandAloneDiscoveryInfo("Maths 5A", "", "Mr Park", "1234", 0));
        TeacherCourseActivity classes = Robolectric.buildActivity(TeacherCourseActivity.class,
                new Intent().putExtra("name", "Mr Park")).setup().get();
        // The ListView is found by position: the second child of the first view under the content
        // root.
        ListView list = (ListView) ((ViewGroup) ((ViewGroup) classes.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        // populateItems creates the rows without a layout pass, so getChildAt(0) is available.
        shadowOf(list).populateItems();
        ImageView rowIcon = (ImageView) list.getChildAt(0).findViewWithTag("course_icon");
        // The old drawable is kept so that assertNotSame can later show the row's icon was
        // replaced.
        Drawable before = rowIcon.getDrawable();

        // the class's icon opens its menu, titled with the class
        rowIcon.performClick();
        // The menu is started for a result, and its intent is kept so that receiveResult can match
        // the reply to it later.
        ShadowActivity.IntentForResult menu = shadowOf(classes).getNextStartedActivityForResult();
        ContextMenuPopupActivity contextMenu = Robolectric.buildActivity(ContextMenuPopupActivity.class, menu.intent).setup().get();
        assertEquals("Maths 5A", ((TextView) contextMenu.findViewById(R.id.ims_standalone_context_menu_popup_title_textview)).getText().toString());
        ListView items = (ListView) contextMenu.findViewById(R.id.ims_standalone_context_menu_popup_listview);
        shadowOf(items).populateItems();
        // The first menu item leads to the icon chooser, as the next assert confirms.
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
        // The preset grid has 48 icons.
        assertEquals(48, grid.getAdapter().getCount());
        // the cell shows its icon; cell 13 is the second math icon, server index 111
        ImageView icon = (ImageView) grid.getChildAt(13).findViewById(R.id.ims_standalone_launcher_preset_course_icon_imageview);
        assertEquals(R.drawable.set_course_icon_math_02, shadowOf(icon.getDrawable()).getCreatedFromResId());
        grid.getChildAt(13).findViewById(R.id.ims_standalone_launcher_preset_course_item_layout).performClick();
        // Clicking a cell sets the result and finishes the preset popup.
        assertTrue(presets.isFinishing());

        // Each result is handed one level up, and the receiving popup then finishes in turn.
        shadowOf(chooser).receiveResult(preset.intent, Activity.RESULT_OK, shadowOf(presets).getResultIntent());
        assertTrue(chooser.isFinishing());
        shadowOf(contextMenu).receiveResult(choose.intent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        assertTrue(contextMenu.isFinishing());
        // The class list gets the menu's own result code, not a fixed RESULT_OK.
        shadowOf(classes).receiveResult(menu.intent, shadowOf(contextMenu).getResultCode(), shadowOf(contextMenu).getResultIntent());

        // the class keeps the icon and shows it; started, it hands the icon to the lesson and its students
        ImsStandAloneDiscoveryInfo kept = data.getClassHistorySet().iterator().next();
        // The chosen index is stored in the class history, not only shown.
        assertEquals(111, kept.getCourseIconIdx());
        // The rows are rebuilt so that the row reads the stored index again.
        shadowOf(list).populateItems();
        Drawable after = ((ImageView) list.getChildAt(0).findViewWithTag("course_icon")).getDrawable();
        assertNotSame(before, after);
        assertEquals(R.drawable.set_course_icon_math_02, shadowOf(after).getCreatedFromResId());
        // Clicking the row starts the lesson by broadcast; get() throws if no start broadcast was
        // sent, which fails the test.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent start = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> LessonUDM.COMMAND.ACTION_START_LESSON.equals(i.getAction())).findFirst().get();
        // The default of -1 makes a missing extra fail the check.
        assertEquals(111, start.getIntExtra("courseIconIdx", -1));
    }

    @Test
    public void cameraPhotoIsCroppedWhenThePopupWasRecreatedWhileTheCameraWasOpen() throws Exception {
        ActivityController<ChooseCourseIconPopupActivity> controller =
                Robolectric.buildActivity(ChooseCourseIconPopupActivity.class).setup();
        // the host has no media scanner to turn the camera's file URI into a content URI
        controller.get().getApplicationInfo().targetSdkVersion = 30;
        // The camera button starts a capture for a result, with EXTRA_OUTPUT naming the file the
        // photo goes to.
        controller.get().findViewById(R.id.ims_standalone_launcher_choose_course_icon_camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(controller.get()).getNextStartedActivityForResult();
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);

        // the camera writes its photo; back from the landscape camera the popup is recreated
        File file = new File(photo.getPath());
        // One byte is enough for the photo file to exist.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(1);
        }
        // recreate() destroys the activity and builds a new instance, so the result reaches an
        // instance that did not start the camera itself.
        controller.recreate();
        ChooseCourseIconPopupActivity chooser = controller.get();
        // The result is delivered with the original request code, as the camera would return it.
        shadowOf(chooser).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, new Intent());

        Intent crop = shadowOf(chooser).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(photo, crop.getData());
        // The photo file is still there after the crop is requested.
        assertTrue(file.exists());
    }
}
