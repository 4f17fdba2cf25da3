/*
 * Abstract base that reports screen width and height through two subclass methods, each instance
 * bound to the RemoteDeviceController given at construction.
 */
package com.sec.android.core.deviceif.control;

abstract class ScreenSizeProvider
{

    final RemoteDeviceController controller;

    private ScreenSizeProvider(RemoteDeviceController devicecontroller)
    {
        controller = devicecontroller;
    }

    ScreenSizeProvider(RemoteDeviceController devicecontroller, byte ignored)
    {
        this(devicecontroller);
    }

    abstract int getScreenHeight();

    abstract int getScreenWidth();
}
