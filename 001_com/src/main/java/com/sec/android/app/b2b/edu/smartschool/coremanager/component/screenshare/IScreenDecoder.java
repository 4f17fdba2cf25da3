/*
 * Declares a decoder lifecycle: create with a size, register observers, pass data with a header
 * size to execute, then release.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.component.screenshare;

public interface IScreenDecoder {
    void create(int width, int height);
    void addObserver(ScreenDecoder.IScreenDecoderObserver observer);
    void removeObserver(ScreenDecoder.IScreenDecoderObserver observer);
    void execute(int headerSize, byte[] data, Object object);
    void release();
}
