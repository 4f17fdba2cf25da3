/*
 * Mutable holder for a screen's width, height and rotation, bound to the RemoteDeviceController it
 * was created with.
 */
package com.sec.android.core.deviceif.control;

final class ScreenBounds
{

    public int height;
    public int rotation;
    public int width;
    final RemoteDeviceController controller;

    private ScreenBounds(RemoteDeviceController devicecontroller)
    {
        controller = devicecontroller;
    }

    ScreenBounds(RemoteDeviceController devicecontroller, byte ignored)
    {
        this(devicecontroller);
    }
}
