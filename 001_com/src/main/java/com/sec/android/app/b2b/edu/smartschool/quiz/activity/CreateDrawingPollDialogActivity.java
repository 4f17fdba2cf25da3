/*
 * Dialog-styled activity in which the user picks a drawing-poll layout with 2, 3 or 4 drawing
 * areas and edits the poll title. Before the layout is built, initDataFromIntent takes the
 * starting title from the intent, and a string resource is used when there is none. The three
 * radio buttons behave as one group: onClick unchecks the others by their index tags, and each
 * layout preview checks its own button. Confirming resets the DrawingPollActivity area flags and
 * returns the area count and title as result extras. Cancelling returns RESULT_NO with no data.
 */
package com.sec.android.app.b2b.edu.smartschool.quiz.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.sec.android.app.b2b.edu.smartschool.R;

import java.util.ArrayList;

public class CreateDrawingPollDialogActivity extends Activity implements View.OnClickListener {
    /**
     * Same value as Activity.RESULT_OK; the positive button returns it together with the data.
     */
    public static final int RESULT_CANCEL = -1;
    public static final int RESULT_NO = 0;
    public static final int RESULT_YES = 1;

    private static final String TAG = "CreateDrawingPollDialogActivity";

    private EditText titleView;
    /**
     * Starting title: the intent's newDrawingPollNumber value, or the default poll name string
     * when it is empty.
     */
    public String mTitleNum = "";
    RadioButton layoutTemplate1, layoutTemplate2, layoutTemplate3;
    LinearLayout layout1, layout2, layout3;
    RelativeLayout relative1, relative2, relative3;
    /**
     * The radio buttons in order, each button's tag being its index here; onClick relies on this
     * to tell them apart.
     */
    ArrayList<RadioButton> layoutTemplateGroup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        Log.e(TAG, "onCreate()");
        // Must come before the title check below, which falls back to a default only when the
        // intent gave no title.
        initDataFromIntent();
        View view = getLayoutInflater().inflate(R.layout.create_drawingpoll_template, null);
        Button positiveButton = (Button) view.findViewById(R.id.positive_button);
        Button negetivButton = (Button) view.findViewById(R.id.negative_button);
        titleView = (EditText) view.findViewById(R.id.edit_text_1);
        if (mTitleNum.length() == 0) {
            mTitleNum = getString(R.string.quizbank_drawing_poll);
        }
        setTitle(R.string.create_drawing_poll);
        titleView.setText(mTitleNum);
        layoutTemplateGroup = new ArrayList<RadioButton>();
        layoutTemplate1 = ((RadioButton) view.findViewById(R.id.radio_btn_1));
        // The tag is the list size before adding, so the three buttons get tags 0, 1 and 2.
        layoutTemplate1.setTag(layoutTemplateGroup.size());
        layoutTemplateGroup.add(layoutTemplate1);
        layoutTemplate2 = ((RadioButton) view.findViewById(R.id.radio_btn_2));
        layoutTemplate2.setTag(layoutTemplateGroup.size());
        layoutTemplateGroup.add(layoutTemplate2);
        layoutTemplate3 = ((RadioButton) view.findViewById(R.id.radio_btn_3));
        layoutTemplate3.setTag(layoutTemplateGroup.size());
        layoutTemplateGroup.add(layoutTemplate3);
        layout1 = ((LinearLayout) view.findViewById(R.id.rect_two_drawing_poll));
        layout2 = ((LinearLayout) view.findViewById(R.id.rect_three_drawing_poll));
        layout3 = ((LinearLayout) view.findViewById(R.id.rect_four_drawing_poll));
        relative1 = ((RelativeLayout) view.findViewById(R.id.relative_two));
        relative2 = ((RelativeLayout) view.findViewById(R.id.relative_three));
        relative3 = ((RelativeLayout) view.findViewById(R.id.relative_four));
        layoutTemplate1.setOnClickListener(this);
        layoutTemplate2.setOnClickListener(this);
        layoutTemplate3.setOnClickListener(this);
        // Each preview (the LinearLayout and its RelativeLayout) checks its own radio button and
        // unchecks the other two.
        layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                layoutTemplate1.setChecked(true);
                layoutTemplate2.setChecked(false);
                layoutTemplate3.setChecked(false);
            }
        });
        relative1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                layoutTemplate1.setChecked(true);
                layoutTemplate2.setChecked(false);
                layoutTemplate3.setChecked(false);
            }
        });
        layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                layoutTemplate1.setChecked(false);
                layoutTemplate2.setChecked(true);
                layoutTemplate3.setChecked(false);
            }
        });
        relative2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                layoutTemplate1.setChecked(false);
                layoutTemplate2.setChecked(true);
                layoutTemplate3.setChecked(false);
            }
        });
        layout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                layoutTemplate1.setChecked(false);
                layoutTemplate2.setChecked(false);
                layoutTemplate3.setChecked(true);
            }
        });
        relative3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                layoutTemplate1.setChecked(false);
                layoutTemplate2.setChecked(false);
                layoutTemplate3.setChecked(true);
            }
        });
        positiveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Log.e(TAG, "onClick Positive()");
                // Clears the static area flags so the poll that opens next starts with no area
                // marked as clicked.
                DrawingPollActivity.mArea1Clicked = false;
                DrawingPollActivity.mArea2Clicked = false;
                DrawingPollActivity.mArea3Clicked = false;
                DrawingPollActivity.mArea4Clicked = false;
                // Defaults to 4 when no button is checked; otherwise the first, second and third
                // buttons give 2, 3 and 4 areas.
                int numDrawingArea = 4;
                if (layoutTemplate1.isChecked()) {
                    numDrawingArea = 2;
                } else if (layoutTemplate2.isChecked()) {
                    numDrawingArea = 3;
                } else if (layoutTemplate3.isChecked()) {
                    numDrawingArea = 4;
                }
                String title = mTitleNum;
                // Either way the title ends up as the field's current text.
                if (!title.equals(titleView.getText().toString())) {
                    title = titleView.getText().toString();
                }

                Intent data = new Intent();

                data.putExtra("numDrawingArea", numDrawingArea);
                data.putExtra("title", title);

                setResult(RESULT_CANCEL, data);
                finish();
            }

        });

        negetivButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Log.e(TAG, "onClick Negative()");
                // Cancel returns no data, so the caller gets neither an area count nor a title.
                setResult(RESULT_NO, null);
                finish();
            }
        });

        // Fixed dialog width from resources, with height wrapping the content.
        setContentView(view, new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.dialog_width), LinearLayout.LayoutParams.WRAP_CONTENT));
        // The transparent window background lets the layout's own shape show as the dialog.
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

    }

    public void initDataFromIntent() {

        Bundle bundle = getIntent().getExtras();

        if (null != bundle && bundle.containsKey("newDrawingPollNumber")) {
            // The default applies only if the key is present but mapped to null; a missing key
            // leaves mTitleNum empty.
            mTitleNum = bundle.getString("newDrawingPollNumber", "Drawing poll");

            Log.d("newDrawingPollNumber", "newDrawingPollNumber" + mTitleNum);
        }
    }

    @Override
    public void onClick(View v) {
        Log.e(TAG, "onClick()");
        int length = layoutTemplateGroup.size();
        Integer currentIndex = (Integer) v.getTag();
        for (int i = 0; i < length; i++) {
            RadioButton radioButton = layoutTemplateGroup.get(i);
            // The Integer tag is unboxed here to compare it with the int index.
            if (currentIndex != i) {
                radioButton.setChecked(false);
            }
        }
    }
}
