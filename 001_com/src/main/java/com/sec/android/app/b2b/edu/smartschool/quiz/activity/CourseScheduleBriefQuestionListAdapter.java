/*
 * Feeds a list view with one row per question, showing its number, title and text plus a result
 * label. setData must be called before rows are drawn: until then the count is zero, and getView
 * returns null if either list is missing. The label comes from matching results to the question by
 * order number. It reads correct or incorrect, or not answered when the correctness check throws,
 * the single answer holds no value, or the answer list is empty.
 */
package com.sec.android.app.b2b.edu.smartschool.quiz.activity;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuestionData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizResultByStudentId.QuizResultByStudentQuestionResults;

import java.util.ArrayList;
import java.util.List;

public class CourseScheduleBriefQuestionListAdapter extends BaseAdapter {

	private static final String TAG = "CourseScheduleBriefQuestionListAdapter";
	
	private Context mContext;
	private ArrayList<QuestionData> questionDatas;
	private ArrayList<QuizResultByStudentQuestionResults> questionResultDatas;
	
	public CourseScheduleBriefQuestionListAdapter(Context context) {
		mContext = context;
	}
	
	public void setData(List<QuestionData> questionData, ArrayList<QuizResultByStudentQuestionResults> questionResultData) {
		
		// The cast requires the caller to pass an ArrayList; any other List type throws
		// ClassCastException here.
		questionDatas = (ArrayList<QuestionData>)questionData;
		questionResultDatas = questionResultData;
	}
	
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	public int getCount() {
		if(questionDatas == null) {
			Log.e(TAG, "getCount!! " + "questionData is null");
			return 0;
		}
		else {
			return questionDatas.size();
		}
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	public Object getItem(int position) {
		return questionDatas.get(position);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	public long getItemId(int position) {
		return position;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Log.d(TAG, "getView! position : " + position);
		
		// Reuses the recycled row when one is given and inflates a fresh layout only otherwise.
		if(convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(R.layout.course_schedule_question_brief_list_row, null); 
		
		
		if(questionDatas == null) {
			Log.d(TAG, "questionData is null!");
			return null;
		}
		
		if(questionResultDatas == null) {
			Log.d(TAG, "questionResultDatas is null!");
			return null;
		}
		
		convertView.setTag(position);

		TextView number = (TextView) convertView.findViewById(R.id.number);
		// Positions are zero-based, so the first row is labelled 1.
		number.setText(Integer.toString(position+1));

		TextView questionTitle = (TextView) convertView.findViewById(R.id.questionTitle);
		questionTitle.setText(questionDatas.get(position).getQuestionTitle());
		
		TextView questionsTv = (TextView) convertView.findViewById(R.id.questions);
		questionsTv.setText(questionDatas.get(position).getQuestionText());
		
		TextView resultTv = (TextView) convertView.findViewById(R.id.result);
		
		// Stays null when no result's order number matches, and a null text shows as an empty
		// label.
		String tmpResult = null;
		
		// Scans every result rather than stopping at the first match, so if two results share an
		// order number, the later one's label wins.
		for(int i = 0 ; i< questionResultDatas.size(); i++){
			
			if(questionResultDatas.get(i).getOrderNo() == questionDatas.get(position).getOrderNo()) {
				
				try {
					// A missing correctness value surfaces as a NullPointerException, which the
					// catch below reports as not answered.
					if(questionResultDatas.get(i).getIsCorrect()) {
						tmpResult = mContext.getResources().getString(R.string.course_schedule_student_quiz_brief_result_correct);
						resultTv.setTextColor(Color.parseColor("#000000"));
					}
					else {
						tmpResult = mContext.getResources().getString(R.string.course_schedule_student_quiz_brief_result_incorrect);
						resultTv.setTextColor(Color.parseColor("#ec0000"));
					}
				} catch(NullPointerException e) {
					Log.e(TAG, "i : " + i + ": questionResultDatas doesn't have isCorrect!");
					tmpResult = mContext.getResources().getString(R.string.course_schedule_student_quiz_brief_result_not_answered);
					resultTv.setTextColor(Color.parseColor("#ec0000"));
				}
				// check not answered
				if(questionResultDatas.get(i).getAnswer() != null) {

					if(questionResultDatas.get(i).getAnswer().getTrueOrFalse() == null 
							&& questionResultDatas.get(i).getAnswer().getExampleId() == null 
							&& questionResultDatas.get(i).getAnswer().getShortAnswer() == null) {
						tmpResult = mContext.getResources().getString(R.string.course_schedule_student_quiz_brief_result_not_answered);
						resultTv.setTextColor(Color.parseColor("#ec0000"));
					}
				}
				
				// an empty answer list also counts as not answered
				if(questionResultDatas.get(i).getAnswers() != null) {
					
					// This check runs last, so it overrides either earlier label.
					if(questionResultDatas.get(i).getAnswers().size() == 0) {
						tmpResult = mContext.getResources().getString(R.string.course_schedule_student_quiz_brief_result_not_answered);
						resultTv.setTextColor(Color.parseColor("#ec0000"));
					}
				}
			}
		}
		
		// The plain float overload takes scaled pixels, the TextView default unit.
		resultTv.setTextSize(18);
		resultTv.setText(tmpResult);
	
		return convertView;
	}
}
