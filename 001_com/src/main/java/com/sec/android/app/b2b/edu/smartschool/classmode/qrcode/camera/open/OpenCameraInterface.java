/*
 * Single-method contract that hands callers an opened Camera instance.
 */
package com.sec.android.app.b2b.edu.smartschool.classmode.qrcode.camera.open;

import android.hardware.Camera;

/**
 * Abstraction over Camera.open().
 */
public interface OpenCameraInterface {

    Camera open();

}
