/*
 * Contract for adjusting exposure within given camera parameters, taking a boolean lock flag.
 */
package com.sec.android.app.b2b.edu.smartschool.classmode.qrcode.camera.exposure;

import android.hardware.Camera;

public interface ExposureInterface {
    void setExposure(Camera.Parameters param, boolean lock);
}
