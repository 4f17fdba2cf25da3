/*
 * Inflates a new vertical or horizontal profile bar on every call and returns it; nothing is
 * cached between calls.
 */
package com.sec.android.app.b2b.edu.smartschool.lessontoolbar.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.sec.android.app.b2b.edu.smartschool.R;

public class ProfileBar {

    /**
     * Holds only the bar returned by the latest call and is overwritten each time.
     */
    private static android.widget.LinearLayout profileBar;

    public static LinearLayout getLayout(Context context, boolean isVertical) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (isVertical) {
            profileBar = (LinearLayout) inflater
                    .inflate(R.layout.profile_vertical_layout, null);
        } else {
            profileBar = (LinearLayout) inflater
                    .inflate(R.layout.profile_horizontal_layout, null);
        }

        return profileBar;
    }
}
