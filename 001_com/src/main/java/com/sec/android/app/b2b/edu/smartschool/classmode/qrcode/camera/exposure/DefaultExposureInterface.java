/*
 * Exposure strategy that leaves the camera parameters unchanged, whatever the lock flag says.
 */
package com.sec.android.app.b2b.edu.smartschool.classmode.qrcode.camera.exposure;

import android.hardware.Camera;

public final class DefaultExposureInterface implements ExposureInterface {

    @Override
    public void setExposure(Camera.Parameters param, boolean lock) {
        // no-op
    }

}
