package com.sec.android.app.b2b.edu.smartschool;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Starts the classroom app as a tablet's launcher does, with Robolectric as the host: the launcher
 * activity that the manifest names gets the MAIN/LAUNCHER intent (the app's own Application class
 * runs first), and each activity that the app starts is resolved and started as the system would,
 * until a screen waits for the user. Bound services get their binders as the system gives them, and
 * package installs are answered as the system does (robolectric.properties). Each screen's class and
 * visible texts are printed and its picture is saved under target/start/.
 * Run: mvn -q -pl 001_com -am test -Dtest=StartClassroomApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class StartClassroomApp {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Activity> task = new ArrayList<Activity>();
    private int screens;
    private Dialog shownDialog;
    private int toasts;

    @Test
    public void start() throws Exception {
        System.setProperty("robolectric.bindRealServices", "true");
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (next != null) {
            next = follow(next);
        }
    }

    /** Starts the activity that answers the intent, shows it once it settles, and returns what it starts next. */
    private Intent follow(Intent intent) throws Exception {
        ResolveInfo answer = app.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (answer == null) {
            System.out.println("Handed to another app (not run here): " + intent);
            return null;
        }
        ActivityInfo info = answer.activityInfo;
        Intent started = new Intent(intent).setClassName(info.packageName, info.name);
        Class<? extends Activity> cls = Class.forName(info.name).asSubclass(Activity.class);
        setTasks(new ComponentName(info.packageName, info.name));
        Activity activity = Robolectric.buildActivity(cls, started).setup().get();
        task.add(activity);
        Intent next = settle();
        present(activity, next == null);
        return next;
    }

    /** Shows the screen, and the dialog that waits on it for the user. */
    private void present(Activity activity, boolean waiting) throws Exception {
        show(activity.getClass().getName(), activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (waiting && dialog != null && dialog != shownDialog && dialog.isShowing()) {
            shownDialog = dialog;
            show("dialog", dialog.getWindow().getDecorView());
        }
    }

    /** The launcher's task as the activity manager reports it: its root and the activities still in it. */
    private void setTasks(ComponentName top) {
        task.removeIf(Activity::isFinishing);
        ActivityManager.RunningTaskInfo info = new ActivityManager.RunningTaskInfo();
        info.baseActivity = task.isEmpty() ? top : task.get(0).getComponentName();
        info.topActivity = top;
        info.numActivities = task.size() + 1;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(info));
    }

    /** Runs the main looper until the app starts another activity, or returns null after 3 s of nothing new. */
    private Intent settle() throws InterruptedException {
        long quietUntil = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < quietUntil) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            for (; toasts < ShadowToast.shownToastCount(); toasts++) {
                Toast toast = shadowOf(app).getShownToasts().get(toasts);
                System.out.println("Toast: " + (toast.getView() != null ? texts(toast.getView()) : ShadowToast.getTextOfLatestToast()));
                quietUntil = System.currentTimeMillis() + 3000;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private void show(String name, View root) throws Exception {
        screens++;
        System.out.println("Screen " + screens + ": " + name);
        System.out.println("  " + texts(root));
        File dir = new File("target/start");
        dir.mkdirs();
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(picture));
            File file = new File(dir, String.format("%02d-%s.png", screens, name.substring(name.lastIndexOf('.') + 1)));
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  picture: " + file.getPath());
        }
    }

    /** The texts a user sees on the view, in layout order; an empty field shows its hint. */
    private static String texts(View view) {
        List<String> found = new ArrayList<String>();
        collect(view, found);
        return String.join(" | ", found);
    }

    private static void collect(View view, List<String> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.length() > 0) {
                found.add(text.getText().toString());
            } else if (view instanceof EditText && text.getHint() != null) {
                found.add("[" + text.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }
}
