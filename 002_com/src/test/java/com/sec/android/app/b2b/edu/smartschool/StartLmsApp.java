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
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.app.b2b.edu.smartschool.lms.ui.ClassroomAppSide;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsData;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsServer;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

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
import java.util.Properties;

/**
 * Starts the LMS app as a tablet's launcher does, with Robolectric as the host, against the LMS server
 * stand-in on 127.0.0.1 with a school's accounts (printed with their passwords); the classroom app's
 * setup has pointed the LMS app at it through LMSPREF. The launcher activity that the manifest names
 * gets the MAIN/LAUNCHER intent (the app's own Application class runs first), and each activity that
 * the app starts is resolved and started as the system would, until a screen waits for the user.
 * Bound services get their binders as the system gives them. With -Dsignin=id:password the user
 * signs in on the sign-in screen. Each screen's class and visible texts are printed and its picture
 * is saved under target/start/.
 * Run: mvn -q -pl 002_com -am test -Dtest=StartLmsApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class StartLmsApp {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Activity> task = new ArrayList<Activity>();
    private int screens;
    private Dialog shownDialog;
    private int toasts;

    private static final String CLASSROOM_APP = "com.sec.android.app.b2b.edu.smartschool";

    @Test
    public void start() throws Exception {
        System.setProperty("robolectric.bindRealServices", "true");
        LmsServer server = new LmsServer().start("127.0.0.1", 0);
        pushBroker(); // the school's push (MQTT) broker, on the server's host: up until the run ends
        try {
            schoolAccounts(server.data);
            // A school's server answers its app version: here the app's own, so no update is offered.
            server.data.apkVersion = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
            setUpByTheClassroomApp(server);
            ClassroomAppSide.install(); // the classroom app's communication service, which Home binds
            Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            String signin = System.getProperty("signin");
            while (next != null) {
                next = follow(next);
                if (next == null && signin != null && signIn(signin.split(":", 2))) {
                    signin = null;
                    next = settle();
                    if (next == null) { // refused: the sign-in screen stays
                        present(task.get(task.size() - 1), true);
                    }
                }
            }
        } finally {
            server.stop();
        }
    }

    private static void pushBroker() throws Exception {
        Properties p = new Properties();
        p.setProperty("host", "127.0.0.1");
        p.setProperty("port", "1883");
        p.setProperty("allow_anonymous", "true");
        p.setProperty("persistence_enabled", "false");
        p.setProperty("data_path", new File("target/start").getAbsolutePath());
        new Server().startServer(new MemoryConfig(p));
    }

    /** A teacher and two students in a course. */
    private static void schoolAccounts(LmsData school) {
        LmsData.Member teacher = school.addMember("teacher1", "teach1", "Ms Kim", LmsData.TEACHER);
        LmsData.Member first = school.addMember("student1", "learn1", "Minji Park", LmsData.STUDENT);
        LmsData.Member second = school.addMember("student2", "learn2", "Joon Lee", LmsData.STUDENT);
        LmsData.Course course = school.addCourse(teacher, "Science", first, second);
        System.out.println("LMS server: " + school.schoolName + ", course " + course.courseName);
        for (LmsData.Member member : new LmsData.Member[] { teacher, first, second }) {
            member.licenseAggreed = true;
            System.out.println("  " + (member.type == LmsData.TEACHER ? "teacher " : "student ")
                    + member.loginId + " / " + member.password + " (" + member.name + ")");
        }
    }

    /** The classroom app is installed beside the LMS app, and its setup wrote the server into its LMSPREF. */
    private void setUpByTheClassroomApp(LmsServer server) throws Exception {
        PackageInfo classroom = new PackageInfo();
        classroom.packageName = CLASSROOM_APP;
        classroom.applicationInfo = new ApplicationInfo();
        classroom.applicationInfo.packageName = CLASSROOM_APP;
        classroom.applicationInfo.targetSdkVersion = 19; // as its manifest targets
        classroom.applicationInfo.dataDir = new File(app.getDataDir().getParentFile(), CLASSROOM_APP).getPath();
        shadowOf(app.getPackageManager()).installPackage(classroom);
        app.createPackageContext(CLASSROOM_APP, Context.CONTEXT_IGNORE_SECURITY)
                .getSharedPreferences("LMSPREF", Context.MODE_PRIVATE).edit()
                .putString("ip_pref", "127.0.0.1")
                .putInt("port_pref", server.getPort())
                .putBoolean("use_http", false)
                .commit();
    }

    /** Types the id and the password into the screen's two fields and taps its button, as the user does. */
    private boolean signIn(String[] idAndPassword) {
        Activity screen = task.get(task.size() - 1);
        List<View> fields = new ArrayList<View>();
        find(screen.getWindow().getDecorView(), EditText.class, fields);
        List<View> buttons = new ArrayList<View>();
        find(screen.getWindow().getDecorView(), Button.class, buttons);
        buttons.removeIf(b -> b instanceof CompoundButton); // a check box is no button to tap here
        if (idAndPassword.length < 2 || fields.size() != 2 || buttons.size() != 1) {
            return false;
        }
        System.out.println("Signing in as " + idAndPassword[0]);
        ((EditText) fields.get(0)).setText(idAndPassword[0]);
        ((EditText) fields.get(1)).setText(idAndPassword[1]);
        buttons.get(0).performClick();
        return true;
    }

    private static void find(View view, Class<? extends View> type, List<View> found) {
        if (!view.isShown()) {
            return;
        }
        if (type.isInstance(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, found);
            }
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
