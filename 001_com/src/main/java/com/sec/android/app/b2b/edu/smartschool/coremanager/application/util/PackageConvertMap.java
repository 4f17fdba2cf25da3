/*
 * Holds one shared map from an app package name to the package name that stands for the same app
 * on this device, filled once according to the platform SDK level. Most entries come in pairs that
 * map two names onto each other, and a few map a name to itself.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.application.util;

import android.os.Build;

import java.util.HashMap;

public final class PackageConvertMap extends HashMap<String, String> {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static PackageConvertMap mInstance = null;

    private PackageConvertMap() {
        initPackageConvertMap();
    }

    public static PackageConvertMap getInstance() {
        if(mInstance == null) {
            mInstance = new PackageConvertMap();
        }
        return mInstance;
    }

    private void initPackageConvertMap() {
        // The office-suite entries depend on SDK level. Below 16, two names map to a third. At 16
        // or 17, one name maps to another. At 18 or above, the reverse of that mapping is used;
        // e.g. SDK 17 takes the middle branch.
        if(Build.VERSION.SDK_INT < 16) {
            put("com.privenex.PolarisOfficeStdForTablet", "com.privenex.PolarisOfficeForTablet");
            put("com.privenex.polarisoffice5tablet", "com.privenex.PolarisOfficeForTablet");
        } else if(Build.VERSION.SDK_INT < 18) {
            put("com.privenex.polarisoffice5tablet", "com.privenex.PolarisOfficeStdForTablet");
        } else {
            put("com.privenex.PolarisOfficeStdForTablet", "com.privenex.polarisoffice5tablet");
        }

        // Below SDK 16 the gallery name maps to its alternate; from 16 on both names map to the
        // first one, including that name to itself.
        if(Build.VERSION.SDK_INT < 16) {
            put("com.sec.android.gallery3d", "com.android.sec.gallery3d");
        } else {
            put("com.sec.android.gallery3d", "com.sec.android.gallery3d");
            put("com.android.sec.gallery3d", "com.sec.android.gallery3d");
        }

        // Each pair below maps both ways, so a lookup of either name gives the other.
        put("com.sec.android.app.clockpackage", "com.android.deskclock");
        put("com.android.deskclock", "com.sec.android.app.clockpackage");

        put("com.sec.android.app.snotebook", "com.samsung.android.snote");
        put("com.samsung.android.snote", "com.sec.android.app.snotebook");

        put("com.sec.android.app.popupcalculator", "com.android.calculator2");
        put("com.android.calculator2", "com.sec.android.app.popupcalculator");

        put("com.android.browser", "com.sec.android.app.sbrowser");
        put("com.sec.android.app.sbrowser", "com.android.browser");

        put("com.android.mms", "com.sec.minimode.mms");
        put("com.sec.minimode.mms", "com.android.mms");

        put("com.samsung.everglades.video", "com.sec.android.app.videoplayer");
        put("com.sec.android.app.videoplayer", "com.samsung.everglades.video");

        // These map to themselves, so lookups for them return the same name rather than null.
        put("com.sec.android.app.music", "com.sec.android.app.music");
        put("com.sec.android.app.myfiles", "com.sec.android.app.myfiles");
    }
}
