/*
 * A RelativeLayout row that implements Checkable by passing check state to a child radio button
 * found by id. A ListView in choice mode calls these methods on Checkable rows, so the radio
 * button shows the row's checked state.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.components.RTE;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.sec.android.app.b2b.edu.smartschool.lms.R;

public class ItemView extends RelativeLayout implements Checkable {

    public ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }


    @Override
    public boolean isChecked() {
        RadioButton check = findRadioButton();
        if (check != null) return check.isChecked();
        return false;
    }

    @Override
    public void setChecked(boolean isChecked) {
        RadioButton check = findRadioButton();
        if (check != null) check.setChecked(isChecked);
    }

    @Override
    public void toggle() {
        RadioButton check = findRadioButton();
        if (check != null) check.toggle();
    }

    /**
     * Looks the child up on every call. If it is missing or is not a RadioButton, isChecked
     * reports false and setChecked and toggle do nothing.
     */
    private RadioButton findRadioButton() {
        View check = findViewById(R.id.fontsize_radio_btn);
        if ((check != null) && (check instanceof RadioButton)) return (RadioButton) check;
        return null;
    }

}
