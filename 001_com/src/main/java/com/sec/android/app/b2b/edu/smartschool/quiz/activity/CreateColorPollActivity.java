package com.sec.android.app.b2b.edu.smartschool.quiz.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.ExampleData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuestionData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuestionForm;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuestionType;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizForm;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizJsonParser;

import java.util.ArrayList;

/**
 * Makes a colour poll, opened from the quiz list (ACTION_CREATE_COLORPOLL, no extras). The poll
 * starts with two colours and takes up to four, the counts the playing views lay out; a tap on a
 * colour moves it on through ColorPollInfo's colours. Start hands the poll, one template 6
 * question with a colour an example, to the teacher's playing screen as its isColorPoll and
 * quizData extras; that screen sends it to the class and, at the end, opens
 * ColorPollResultActivity with the counts. A colour poll is played at once and not kept in the
 * quiz list.
 */
public class CreateColorPollActivity extends Activity {
    private static final String TAG = "CreateColorPollActivity";

    private static final int MIN_COLOR_COUNT = 2;
    private static final int MAX_COLOR_COUNT = 4;

    private TableLayout mColorTable;
    private Button mAddColorButton;
    private ArrayList<ColorPollInfo> mColors = new ArrayList<ColorPollInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.Theme_IMS);
        setContentView(R.layout.ims_activity_create_colorpoll);
        setTitle(R.string.create_color_poll);

        mColorTable = (TableLayout) findViewById(R.id.create_color_poll_table_layout);
        mAddColorButton = (Button) findViewById(R.id.add_color_btn);
        mAddColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addColor();
            }
        });
        findViewById(R.id.bt_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startColorPoll();
            }
        });

        for (int i = 0; i < MIN_COLOR_COUNT; i++) {
            addColor();
        }
    }

    /**
     * Adds a colour row. Each new colour starts one further along ColorPollInfo's list, so the
     * colours given differ until the teacher changes them; Add is disabled at four colours.
     */
    private void addColor() {
        if (mColors.size() >= MAX_COLOR_COUNT) {
            return;
        }
        final ColorPollInfo info = new ColorPollInfo();
        info.setRowColum(mColors.size(), 0);
        info.mColorIndex = mColors.size();
        mColors.add(info);

        View row = getLayoutInflater().inflate(R.layout.ims_colorpoll_colorrow, mColorTable, false);
        final View colorView = row.findViewById(R.id.colorview);
        colorView.setBackgroundColor(info.getCurrentColor());
        colorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colorView.setBackgroundColor(info.updateColorInView());
            }
        });
        mColorTable.addView(row);

        mAddColorButton.setEnabled(mColors.size() < MAX_COLOR_COUNT);
    }

    /**
     * The question's id is 0, its index: the student's playing screen looks the question up by its
     * id. Each example carries its colour; answers are numbered by the examples' order.
     */
    private void startColorPoll() {
        ArrayList<ExampleData> examples = new ArrayList<ExampleData>();
        for (ColorPollInfo info : mColors) {
            examples.add(new ExampleData().setOrderNo(info.getRowIndex()).setColorCode(info.getCurrentColor()));
        }
        QuestionData question = new QuestionData(0, "", "", null, examples, QuestionForm.POLL, QuestionType.COLOR_POLL);
        QuizData poll = new QuizData(-1, getString(R.string.quizbank_colorpoll), null, 0, 0, QuizForm.POLL);
        poll.addQuestion(question);
        String quizData = QuizJsonParser.unparse(poll);
        Log.d(TAG, "startColorPoll " + quizData);

        Intent intent = new Intent(getApplicationContext(), ImsTeacherQuizPollPlayingActivity.class);
        intent.putExtra("isColorPoll", true);
        intent.putExtra("quizData", quizData);
        startActivity(intent);
        setResult(RESULT_OK);
        finish();
    }
}
