package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.common.contentspath;

/** Library contents path data. */
public class PathData {
    /**
     * Fields start as empty strings, never null unless assigned.
     */
    public String name = "";
    public String fullPath = "";
}
