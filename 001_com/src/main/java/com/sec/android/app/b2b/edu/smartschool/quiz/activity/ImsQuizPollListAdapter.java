/*
 * Fills a list of quiz and poll rows. Each row's label comes from the string list given to
 * setContent, while its type icon, status icon and result button come from QuizModel's quiz data
 * at the same position, so the two sources must stay aligned by index. setSelectedPosition
 * highlights one row and redraws the list. A tapped result button reads the quiz data again by row
 * position and opens the poll or quiz result screen. setContent must run before the list is shown,
 * because getCount reads the size of mContent.
 */
package com.sec.android.app.b2b.edu.smartschool.quiz.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizModel;
import com.sec.android.app.b2b.edu.smartschool.quiz.manager.QuizManager;

import java.util.ArrayList;

public class ImsQuizPollListAdapter extends BaseAdapter{
	
	
	private Context mContext;
	public ArrayList<String> mContent;
	private String TAG = "ImsQuizPollLeftListAdapter";
	/**
	 * Index of the row drawn in blue bold text; it starts at 0, so the first row is highlighted
	 * until setSelectedPosition is called.
	 */
	private int mSelectedPos=0;
	public ImsQuizPollListAdapter(Context context) {
		mContext = context;
	}
	
	public int getCount() {
		return mContent.size();
	}

	public Object getItem(int position) {
		if (0 <= position && position < mContent.size()){
			return mContent.get(position);
		} else {
			return null;
		}
	}
	
	public long getItemId(int position) {
		return position;
	}
		 
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {	
		View view = convertView;
		// Recycled rows are reused when the list supplies one, so every state set below must be
		// set again for each position rather than assumed fresh.
		if (view == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			view = inflater.inflate(R.layout.ims_quiz_poll_left_list_item, null);			
		}
		
		
		TextView label = (TextView)view.findViewById(R.id.ims_quiz_poll_left_list_item_label);
		QuizData quizData = QuizModel.getInstance().getQuizData(position);
		
		
		if(quizData != null)
		{
			
			ImageView statusImgType = (ImageView)view.findViewById(R.id.course_schedule_quiz_poll_list_status_img_type);
			if(statusImgType != null)
			{
				// Form 1 shows the quiz icon and form 2 the poll icon; any other form keeps
				// whatever background the view already had.
				if(1 == quizData.getQuizForm()){
					statusImgType.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.quiz_n_poll_icon_quiz));
			    }else if( 2 == quizData.getQuizForm())
			    {	
			    	statusImgType.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.quiz_n_poll_icon_poll));
			    }
			}
			
			ImageView statusImg = (ImageView)view.findViewById(R.id.course_schedule_quiz_poll_list_status_icon);
			
			
			Log.i(TAG, "getQuizForm : "+(position)+quizData.getQuizForm());
			Log.i(TAG, "quiz status : "+(position)+quizData.getLectureQuizState());
			Button showResultBtn = (Button)view.findViewById(R.id.ims_quiz_poll_view_result_btn);
			// The button starts disabled on each bind so a recycled row never keeps a clickable
			// button from the row it showed before; only states 3 and 4 enable it again.
			showResultBtn.setClickable(false);
			showResultBtn.setEnabled(false);
		    if ( statusImg != null )
		    {
		    	// State 2 shows the in-progress check icon and hides the result button; state 1
		    	// below hides both.
		    	if ( quizData.getLectureQuizState() == 2 )
		    	{
		    		statusImg.setVisibility(View.VISIBLE);
		    		statusImg.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.course_contents_check_ing));
		    		showResultBtn.setVisibility(View.GONE);
		    	}
		    	else if ( quizData.getLectureQuizState() == 3 ||
		    			quizData.getLectureQuizState() == 4)
		    	{
		    		statusImg.setVisibility(View.VISIBLE);
		    		statusImg.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.course_contents_check_done));
		    		showResultBtn.setVisibility(View.VISIBLE);
		    		showResultBtn.setClickable(true);
		    		showResultBtn.setEnabled(true);
			    	// The tag carries the row position to the click handler, which reads it back
			    	// from the clicked view.
			    	showResultBtn.setTag(position);
			    	
		    		showResultBtn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							goToResultActivity((Integer) v.getTag());
						}
					});
		    		
		    	}
		    	else if ( quizData.getLectureQuizState() == 1 )
		    	{
		    		statusImg.setVisibility(View.GONE);
		    		showResultBtn.setVisibility(View.GONE);
		    		statusImg.setVisibility(View.GONE);
		    	}
		    	else //others
		    	{
		    		Log.e(TAG, "quiz status : "+quizData.getLectureQuizState());
		    	}
		    }
		}
		else
		{
			Log.e(TAG, "quizData is NULL.");
		}

		if ( label != null )
		{
			// Every row is restyled here, not only the selected one, because recycled views keep
			// the colour and weight of their last row.
			if( mSelectedPos == position )
			{
				label.setTextColor(Color.parseColor("#166bd4")); 
				label.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
			}
			else
			{
				label.setTextColor(Color.BLACK); 
				label.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
			}
			
			// Long labels stay on one line and end with an ellipsis.
			label.setSingleLine(true);
			label.setEllipsize(TextUtils.TruncateAt.END);
			label.setText(mContent.get(position));	
		}
		
		
		return view;
	}
	
	
	 /**
	  * Looks up the quiz data for a row position and starts its result screen; a null lookup logs
	  * and returns. Form 2 opens the poll result screen with LectureID and QuizID, and any other
	  * form opens the quiz result screen, which also gets Title. LectureID is the module id passed
	  * through Integer.parseInt, which throws NumberFormatException if it is not a decimal
	  * integer.
	  */
	 private void goToResultActivity( int getPositionId )
     {
    	 Intent intent;
    	 QuizData quizData = QuizModel.getInstance().getQuizData(getPositionId);
    	
    	 Log.d(TAG, "goToResultActivity()");
    	 if(quizData == null){
    		 Log.e(TAG, "quizData is null!");
    		 return;
    	 }
    	 
    	 Log.i(TAG,"goToResultActivity! quizForm : "+quizData.getQuizForm());
    	 if ( 2 == quizData.getQuizForm() )
    	 {
    		 intent = new Intent(mContext.getApplicationContext(), CourseSchedulePollResultActivity.class);
    		 // NEW_TASK lets startActivity succeed even when mContext is not an Activity.
    		 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		 intent.putExtra("LectureID", Integer.parseInt(QuizManager.getInstance().getModuleId(mContext)));
    		 intent.putExtra("QuizID", quizData.getId());
    	 }
    	 else
    	 {
    		 intent = new Intent(mContext.getApplicationContext(), CourseScheduleQuizResultActivity.class);
             intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
             Log.i(TAG,"goToResultActivity!! mSelectedQuizPollNumber : "+getPositionId+
             		", QuizId : "+quizData.getId()+", title : "+quizData.getTitle()+
            		", lectureID : "+QuizManager.getInstance().getModuleId(mContext));
             intent.putExtra("QuizID", quizData.getId()); //quiz id
     		 intent.putExtra("Title", quizData.getTitle());       		
     		 intent.putExtra("LectureID", Integer.parseInt(QuizManager.getInstance().getModuleId(mContext)));
    	 }

    	 mContext.startActivity(intent);
     } 
	
	
	/**
	 * Calls notifyDataSetChanged so visible rows rebind and their labels pick up the new
	 * highlight.
	 */
	public void setSelectedPosition(int pos)
	{
		mSelectedPos=pos;
		notifyDataSetChanged();

	}
	public void setContent(ArrayList<String> content)
	{
		mContent=content;
	}
}
