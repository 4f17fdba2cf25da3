/*
 * Defines the integer codes 0 through 9 for action-bar modes and a callback interface. The
 * interface's two overloads each take a mode value, paired with either an item count or a folder
 * name.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager;

public class LibraryActionbarManager {
    
    /**
     * The ten codes are distinct consecutive ints, so each can serve as its own case label in a
     * switch over a received mode.
     */
    public static final int ACTION_BAR_DEFAULT                  = 0;
    public static final int ACTION_BAR_UPLOAD                       = 1;
    public static final int ACTION_BAR_DOWNLOAD                 = 2;
    public static final int ACTION_BAR_SELECT                   = 3;    
    public static final int ACTION_BAR_EDIT                     = 4;
    public static final int ACTION_BAR_SET_COURSE           = 5;
    public static final int ACTION_BAR_CUT                      = 6;
    public static final int ACTION_BAR_COPY                     = 7;
    public static final int ACTION_BAR_ADD                      = 8;
    public static final int ACTION_BAR_EDIT_SELECT          = 9;
    
    /**
     * Callback to update the action bar.
     */
    public interface ILibraryActionbarSatate{
        void updateActionBarState(int mode,int count);
        void updateActionBarState(int mode,String folderName);
    }
}
