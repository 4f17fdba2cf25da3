/*
 * Lifecycle, interruption and reload hooks for a thumbnail updater, plus isUpdate, which gates
 * whether execute should refresh.
 */
package com.sec.android.app.b2b.edu.smartschool.monitor.students;

public interface IThumbUpdater {
    public void notifyCreate();
    public void notifyResume();
    public void notifyPause();
    public void notifyDestory();
    public void notifyInterruped(boolean isInterrupted);
    public boolean isUpdate();
    public void execute();
    public void reloadData(Object data);
}
