/*
 * Describes one course icon by id, image URL and color string, and is Serializable.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.course;

import java.io.Serializable;

public class CourseIcon implements Serializable {
    private Integer iconId;
    private String iconImageUrl;
    private String color;

    public Integer getIconId() {
        return iconId;
    }

    /**
     * The setter takes a primitive int, so once it has run getIconId never returns null; before
     * that it returns null.
     */
    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public String getIconImageUrl() {
        return iconImageUrl;
    }

    public void setIconImageUrl(String iconImageUrl) {
        this.iconImageUrl = iconImageUrl;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

}
