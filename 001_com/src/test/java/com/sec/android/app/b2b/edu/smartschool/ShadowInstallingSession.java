package com.sec.android.app.b2b.edu.smartschool;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPackageInstaller;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The system's part of an install through a PackageInstaller session: what the app writes into the
 * session is the package; on commit it is installed and ACTION_PACKAGE_ADDED goes out for it, as the
 * system does. Robolectric answers the session's status but installs nothing. Set for every test in
 * robolectric.properties.
 */
@Implements(value = PackageInstaller.Session.class, isInAndroidSdk = false)
public class ShadowInstallingSession extends ShadowPackageInstaller.ShadowSession {

    private final ByteArrayOutputStream written = new ByteArrayOutputStream();

    @Override
    @Implementation
    protected OutputStream openWrite(String name, long offsetBytes, long lengthBytes) throws IOException {
        return new FilterOutputStream(super.openWrite(name, offsetBytes, lengthBytes)) {
            @Override
            public void write(int b) {
                written.write(b);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                written.write(b, off, len);
            }
        };
    }

    @Override
    @Implementation
    protected void commit(IntentSender statusReceiver) {
        super.commit(statusReceiver);
        final Application app = RuntimeEnvironment.getApplication();
        try {
            File apk = File.createTempFile("session", ".apk", app.getCacheDir());
            try (FileOutputStream out = new FileOutputStream(apk)) {
                written.writeTo(out);
            }
            PackageManager pm = app.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(apk.getPath(), 0);
            apk.delete();
            if (info == null) {
                return; // not a package: the system refuses it, and nothing is added
            }
            boolean replacing = isInstalled(pm, info.packageName);
            shadowOf(pm).installPackage(info);
            final Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.fromParts("package", info.packageName, null))
                    .putExtra(Intent.EXTRA_REPLACING, replacing);
            new Handler(Looper.getMainLooper()).post(() -> app.sendBroadcast(added));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isInstalled(PackageManager pm, String packageName) {
        try {
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
