/*
 * Declares one callback method that reports that a drag has ended.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.group.list;

public interface DragedCallbackListener {
    public void dragFinished();
}
