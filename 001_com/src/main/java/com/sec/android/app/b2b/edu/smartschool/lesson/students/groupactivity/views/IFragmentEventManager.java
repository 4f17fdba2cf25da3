/*
 * Declares the callbacks that a host implements so that group-activity fragments can ask it to
 * detach them, show or hide parts of the screen, draw borders, or end joint work for a named
 * group.
 */
package com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.views;

import android.app.Fragment;

import com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.GroupActivityMain;

public interface IFragmentEventManager {
    public void detachFragment(Fragment fragment, GroupActivityMain.GROUP_ACTIVITY_MODE groupActivityMode);
    
    public void handleFullModeButtonInFragment(int visibility);
    
    public void setDrawBolderActivity(boolean draw);
    
    public void handleNoteToolsInFragment(int visibility, boolean selectView, int viewMode);
    
    public void setShowActionBarTabInFragment(boolean show, int viewMode);
    
    public void endJointWork(Fragment f, String groupName);
}
