/*
 * Callback that receives a newly proposed layout height from a measuring layout.
 */
package com.sec.android.app.b2b.edu.smartschool.wizard;

interface IBaseMeasureLayout {
    void setScrollView(int height);
}
