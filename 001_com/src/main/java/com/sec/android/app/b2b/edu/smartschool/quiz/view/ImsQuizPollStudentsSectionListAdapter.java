/*
 * Adapts a list of quiz students to list rows that show each student's name, online status icon
 * and submission state, with a highlight and arrow on the clicked row. The adapter keeps the
 * caller's list object rather than a copy, and its methods change the QuizStudentInfo flags in
 * place. setSubmitStateOn, setClicked and addItems call notifyDataSetChanged. addItem,
 * initSubmitState and setStudentStatus do not, so their changes show only after the next refresh.
 * getView redraws every status element on each call, so recycled rows never keep another student's
 * state.
 */
package com.sec.android.app.b2b.edu.smartschool.quiz.view;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizStudentInfo;

import java.util.Iterator;
import java.util.List;

/**
 ****************************************************************************************
 * <p>This is a custom adapter for the student list of a quiz poll. </p>
 ****************************************************************************************
 */
public class ImsQuizPollStudentsSectionListAdapter extends BaseAdapter{

	/**
	 * Tag used for log output.
	 */
	private String 					TAG = "ImsQuizPollStudentsSectionListAdapter";
	private Context 				mContext;
	/**
	 * The same list object that was passed to the constructor, so changes made here and by the
	 * caller affect each other. When it is null the adapter reports no rows.
	 */
	private List<QuizStudentInfo> 	mList;

	/**
	 **************************************************************************************
	 * Note : This class holds or group together some item of an component
	 **************************************************************************************
	 */
	public static class StudentViewHolder {
		/**
		 * Cached child views of one row, kept in the row's tag so recycled rows skip the
		 * findViewById lookups.
		 */
		public ImageView 	mStatus;
		public TextView 	mName;
		public CheckBox 	mCheck;
		public ImageView	mSubmit;
		public RelativeLayout mLayoutView;
		public ImageView rightArrow;
		public ImageView rightNoArrow;
	}

	/**
	 * *********************************************************
	 *  Constructor
	 * *********************************************************
	 */
	public ImsQuizPollStudentsSectionListAdapter(Context context, List<QuizStudentInfo> items){
		mContext 	= context;		
		mList 		= items;
	}

	/**
	 * Appends in the incoming list's iteration order and refreshes the list once at the end.
	 */
	public void addItems(List<QuizStudentInfo> list){
		Iterator<QuizStudentInfo> item = list.iterator();		
		while(item.hasNext()){ mList.add(item.next()); }		
		notifyDataSetChanged();
	}

	/**
	 * Adds the item without refreshing; the new row appears after the next notifyDataSetChanged.
	 */
	public void addItem(QuizStudentInfo item){		
		mList.add( item );		
	}

	@Override
	public int getCount() {
		int size = 0;		
		// A null list counts as empty.
		size = mList!=null?mList.size():0;
		return size;
	}

	@Override
	public Object getItem(int position) {
		Object obj = null;		
		obj = mList!=null?mList.get(position):null;		
		return obj;
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	
	/**
	 * *******************************************************************************************************************************************
	 *  Called while getting view
	 * *******************************************************************************************************************************************
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StudentViewHolder viewHolder = null;		
		QuizStudentInfo item = mList.get(position);
		
		if (convertView == null) {
			 LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Passing the parent with attach false gives the row the parent's layout parameters,
			// while the list view itself attaches the row.
			convertView = inflater.inflate(R.layout.ims_quiz_poll_student_item, parent, false);
			viewHolder 				= new StudentViewHolder();			
			viewHolder.mStatus = (ImageView)	convertView.findViewById(R.id.i_iv_student_status);
			viewHolder.mName   = (TextView) 	convertView.findViewById(R.id.i_tv_student_name);
			viewHolder.mCheck  = (CheckBox) 	convertView.findViewById(R.id.i_cb_check);
			viewHolder.mSubmit  = (ImageView) 	convertView.findViewById(R.id.i_iv_submit);
			viewHolder.mLayoutView  = (RelativeLayout) 	convertView.findViewById(R.id.linearlayout02);
			viewHolder.rightArrow = (ImageView) convertView.findViewById(R.id.common_list_arrow);
			viewHolder.rightNoArrow = (ImageView) convertView.findViewById(R.id.common_list_no_arrow_line);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (StudentViewHolder) convertView.getTag();
		}

		viewHolder.mName.setText(item.mName);
		// The online or offline icon follows mStatus_isOnline.
		if(item.mStatus_isOnline)
			viewHolder.mStatus.setImageDrawable(mContext.getResources().getDrawable(R.drawable.students_group_ic_online));
		else
			viewHolder.mStatus.setImageDrawable(mContext.getResources().getDrawable(R.drawable.students_group_ic_offline));
		
		boolean check = item.mSubmitQuiz;

		// A submitted student gets the completed icon; the highlight colour and arrow are added
		// only if the row is also the clicked one. An unsubmitted student gets the loading icon, a
		// transparent background and no arrow. Every branch sets the background and both arrow
		// views, so a recycled row cannot keep the previous row's look.
		if(check){
			Log.d(TAG,"getView check "+ check+ " item.mName " + item.mName + " position :"+ position  +" item.isClicked " + item.isClicked);
			viewHolder.mSubmit.setImageResource(R.drawable.quiz_icon_submit_completed);
			
			if(item.isClicked){
				viewHolder.rightArrow.setVisibility(View.VISIBLE);
				viewHolder.rightNoArrow.setVisibility(View.GONE);
				viewHolder.mLayoutView.setBackgroundColor(Color.parseColor("#DFD2B6"));
			}else{
				viewHolder.rightArrow.setVisibility(View.GONE);
				viewHolder.rightNoArrow.setVisibility(View.VISIBLE);
				viewHolder.mLayoutView.setBackgroundColor(Color.TRANSPARENT);
			}
		}else{
			viewHolder.mSubmit.setImageResource(R.drawable.quiz_icon_submit_loading);
			viewHolder.mLayoutView.setBackgroundColor(Color.TRANSPARENT);
			viewHolder.rightArrow.setVisibility(View.GONE);
			viewHolder.rightNoArrow.setVisibility(View.VISIBLE);
		}
		
		// The checkbox is always unchecked and non-interactive, so taps reach the list row instead
		// of the checkbox.
		viewHolder.mCheck.setChecked(false);
		viewHolder.mCheck.setFocusable(false);
		viewHolder.mCheck.setClickable(false);

		return convertView;
	}

	/**
	 * ****************************************************************************************************
	 * This method marks the item at the given position as clicked, if that student is online and
	 * has submitted, clears the flag of all other items and notifies data set change
	 *	****************************************************************************************************
	 */
	public void setClicked(int position){

		// Clears every item's clicked flag, then sets it only on the item at the given position,
		// and only when that student is both online and submitted. Example: position 2 with an
		// offline student leaves no row clicked. A position outside the list also leaves no row
		// clicked.
		int size = mList.size();
			
		for( int i = 0 ; i < size  ;  i++ ){

			QuizStudentInfo item = mList.get(i);

			item.isClicked = false;

			Log.d(TAG,"setClicked  i" + i + " position "+ position +" item.mStatus_isOnline "
									+ item.mStatus_isOnline +" item.mSubmitQuiz " + item.mSubmitQuiz);
			
			if(i == position && item.mStatus_isOnline && item.mSubmitQuiz)
				item.isClicked = true;
			}
		notifyDataSetChanged();
	}

	/**************************************************************************************************
	 * This method is used to initialise the flags of mSubmitQuiz to false.
	 ***************************************************************************************************
	 */
	public void initSubmitState(){		

		// Resets every student to not submitted without refreshing the list.
		int size = mList.size();
				
		for( int i = 0 ; i < size  ;  i++ )
			mList.get(i).mSubmitQuiz = false;
	}


	/**************************************************************************************************
	 * This method is used to set the flag of mSubmitQuiz to True, as soon as Student Submits his Answer,
	 * and notifies data set change
	 ***************************************************************************************************
	 */
	public void setSubmitStateOn(String studentId){		

		// Marks every item whose id equals studentId, so duplicate ids are all marked. An item
		// with a null id never matches.
		int size = mList.size();

		for( int i = 0 ; i < size  ;  i++ ){

			QuizStudentInfo item = mList.get(i);
			
			Log.d(TAG,"i :" + i + "studentId " + studentId + " item.getID() : " +item.mId);
			
			if(studentId.equals(item.mId)){
				Log.d(TAG,"===================>   mQuizAnswer.getStudentId() == item.getID()");
				item.mSubmitQuiz = true;
			}
		}

		notifyDataSetChanged();
	}

	/**************************************************************************************************
	 * This method is used to Change the status of student to ONLINE or OFFLINE
	 ***************************************************************************************************
	 */
	public void setStudentStatus(String id, boolean status){
		// Updates the online flag of every item whose id matches, without refreshing the list.
		int size = mList.size();
		for( int i = 0 ; i < size  ;  i++ ){

			QuizStudentInfo item = mList.get(i);
			Log.d("setStudentStatus",
					"i :" + i +
					"item.getID() : " + item.mId);

			if(id.equals(item.mId))
				item.mStatus_isOnline = status;

		}
	}
}
