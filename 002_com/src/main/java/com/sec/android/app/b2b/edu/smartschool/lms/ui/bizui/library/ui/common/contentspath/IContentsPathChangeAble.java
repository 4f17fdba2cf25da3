package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.common.contentspath;

/**
 * Receives the new location when a breadcrumb label is tapped, one method per library view.
 */
public interface IContentsPathChangeAble {
    
    /** net contents 선택 **/
    public void changeServerContentsPath(String path);
    
    /** local contents 선택 **/
    public void changeLocalContentsPath(String path, int totalGroupCount, int categoryType);
    
    /**TimeView Path Change**/
    public void changeTimeContentsPath(int year, int weekOfYear);
}
