/*
 * Plain holder pairing an anicon id with the drawable resource ids for its selection, view and
 * icon images.
 */
package com.sec.android.app.b2b.edu.smartschool.widget.anicon;

public class AnimIconResourceInfo {
    public int aniconId;
    public int selectResId = 0;
    public int viewResId = 0;
    public int iconResId = 0;

    public AnimIconResourceInfo(int aid, int seld, int viwd, int icod) {
        aniconId = aid;
        selectResId = seld;
        viewResId = viwd;
        iconResId = icod;
    }
}
