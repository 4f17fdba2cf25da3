/*
 * Holds the toggled and selected state of one course module entry as two plain flags, both false
 * until set.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.data;

public class CourseModuleControllerData {
    private boolean isToggled;
    private boolean isSelected;
    
    public boolean isToggled() {
        return isToggled;
    }
    public void setToggled(boolean isToggled) {
        this.isToggled = isToggled;
    }
    public boolean isSelected() {
        return isSelected;
    }
    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
