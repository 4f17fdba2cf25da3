/*
 * Declares two no-argument callbacks for setting up and resetting a search layout.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.article.data;

public interface ISearchActionbarLayout {
    public void setSearchLayout();
    public void setInitSearchLayout();
}
