/*
 * Picks a layout for one row of the add-button list from a state and a row index. State 0, 1 and 2
 * give rows of 3, 4 and 5 layouts: a header, middle layouts and a footer. A state above 2 is
 * clamped to 2. An index past the row end gives the platform's simple_list_item_1. For example,
 * state 1 with index 2 gives sub_group_add_btn_4_2, and state 7 with index 5 gives
 * simple_list_item_1. A negative state or index throws inside the try, so the method returns null.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.group.list;

import android.util.Log;

import com.sec.android.app.b2b.edu.smartschool.lms.R;

public class SubGroupAddBtnMapper {
    private static int[][] mLayoutIdMap = {
            {
                    R.layout.sub_group_add_btn_header, R.layout.sub_group_add_btn_3_1,R.layout.sub_group_add_btn_footer
            }, {
            R.layout.sub_group_add_btn_header, R.layout.sub_group_add_btn_4_1 ,R.layout.sub_group_add_btn_4_2 ,R.layout.sub_group_add_btn_footer
            }, {
            R.layout.sub_group_add_btn_header ,R.layout.sub_group_add_btn_5_1 ,R.layout.sub_group_add_btn_5_2 ,R.layout.sub_group_add_btn_5_3, R.layout.sub_group_add_btn_footer
            }
    };

    public static Integer getSubGroupAddBtnLayoutId(int state, int index) {
        Integer result = null;
        try {
            if (state > mLayoutIdMap.length - 1) {
                state = mLayoutIdMap.length - 1;
            }

            if (index > mLayoutIdMap[state].length - 1) {
                result = android.R.layout.simple_list_item_1;
            } else {
                result = mLayoutIdMap[state][index];
            }

        } catch (IndexOutOfBoundsException ex) {
            Log.e("SubGroupAddBtnMapper", "state is not resgistered : " + state);
            ex.printStackTrace();
        }

        return result;
    }
}
