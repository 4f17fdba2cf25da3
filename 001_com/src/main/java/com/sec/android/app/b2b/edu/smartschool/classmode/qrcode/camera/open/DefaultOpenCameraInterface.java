/*
 * Opens the first back-facing camera through Camera.open(), which returns null when the device has
 * none.
 */
package com.sec.android.app.b2b.edu.smartschool.classmode.qrcode.camera.open;

import android.hardware.Camera;

final class DefaultOpenCameraInterface implements OpenCameraInterface {

    @Override
    public Camera open() {
        return Camera.open();
    }

}
