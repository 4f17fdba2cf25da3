/*
 * Checks that building a GroupScrollView fills its static tile sizes from the app resources,
 * scaled by screen density, with level-one tiles 200 by 240 dp and level-two tiles narrower.
 */
package com.sec.android.app.b2b.edu.smartschool.widget.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GroupScrollViewTest {

    @Test
    public void tileSizesComeFromTheAppResources() {
        Context context = RuntimeEnvironment.getApplication();
        new GroupScrollView(context);
        float density = context.getResources().getDisplayMetrics().density;
        // Math.round matches the pixel rounding, so at density 1.5 the width must be 200 × 1.5 =
        // 300 pixels.
        assertEquals(Math.round(200 * density), GroupScrollView.WIDTH_LAYOUTLEVEL1);
        assertEquals(Math.round(240 * density), GroupScrollView.HEIGHT_LAYOUTLEVEL1);
        assertTrue(GroupScrollView.WIDTH_LAYOUTLEVEL2 < GroupScrollView.WIDTH_LAYOUTLEVEL1);
    }
}
