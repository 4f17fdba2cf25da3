/*
 * Shows the teacher's list of quiz students beside a submission progress bar, and passes taps on
 * students who have submitted back to a registered listener. setStudentListData installs the list
 * adapter. The other list methods read the adapter back from the ListView and use it with no null
 * check, so they assume that call came first. setProgress and setProgressMax share mProgress and
 * mMaxStudent, so the "submitted/max" text stays right whichever of them runs last.
 */
package com.sec.android.app.b2b.edu.smartschool.quiz.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizStudentInfo;

import java.util.ArrayList;

public class QuizPollStartTeacherLeftView extends LinearLayout implements AdapterView.OnItemClickListener {
    
    public interface ITeacherLeftViewClickListener {
        void onLeftViewItemClicked(QuizStudentInfo item, int position);
    }
    
    public String TAG ="QuizPollStartTeacherLeftView";
    private View mRootView;
    private ListView mStudentsList;
    private Context mContext;
    ITeacherLeftViewClickListener listener;
    
    private ProgressBar mProgressbar ;
    private TextView mProgressbarText;
    private TextView mProgressbarStudentSubmitted;
    private int mProgress;
    private int mMaxStudent;
    
    public QuizPollStartTeacherLeftView(Context context) {
        this(context, null);
    }
    
    public QuizPollStartTeacherLeftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, the layout's children are added to this LinearLayout and the
        // returned root is this view, so later findViewById calls search those children.
        mRootView = inflater.inflate(R.layout.ims_quiz_poll_start_left, this, true);
        
        ImageView closeView = new ImageView(context);
        closeView.setImageResource(R.drawable.ims_quiz_poll_start_left_tab1);
        mStudentsList = (ListView) mRootView.findViewById(R.id.i_student_listview);
        // A null divider removes the separator lines between student rows.
        mStudentsList.setDivider(null);
        mStudentsList.setOnItemClickListener(this);
        
        mProgressbar = (ProgressBar) mRootView.findViewById(R.id.progressbar);
        mProgressbarText = (TextView) mRootView.findViewById(R.id.progressbar_text);
        // The percent text starts at "0%" because it only changes inside setProgress.
        mProgressbarText.setText("0%");
        mProgressbarStudentSubmitted = (TextView) mRootView.findViewById(R.id.progressbar_student);
        mProgress = 0;
    }
    
    public void setLeftViewClickListener(ITeacherLeftViewClickListener list){
        this.listener = list;
    }

    public void setSubmitStateOn(String studentId){
        ImsQuizPollStudentsSectionListAdapter adapter = (ImsQuizPollStudentsSectionListAdapter)mStudentsList.getAdapter();
        adapter.setSubmitStateOn(studentId);
    }
    
    public void setStudentStatus(String studentId, boolean status){
        ImsQuizPollStudentsSectionListAdapter adapter = (ImsQuizPollStudentsSectionListAdapter)mStudentsList.getAdapter();
        adapter.setStudentStatus(studentId, status);
    }

    /**
     * A fresh adapter replaces any earlier one, and its submit state is reset before it is
     * attached. Earlier per-student state is therefore not carried over.
     */
    public void setStudentListData(ArrayList<QuizStudentInfo> data){
        ImsQuizPollStudentsSectionListAdapter adapter = new ImsQuizPollStudentsSectionListAdapter(mContext, data);
        adapter.initSubmitState();
        mStudentsList.setAdapter(adapter);
    }
    
    public void addStudent(QuizStudentInfo data){
        ImsQuizPollStudentsSectionListAdapter adapter = (ImsQuizPollStudentsSectionListAdapter)mStudentsList.getAdapter();
        adapter.addItem(data);
    }

    /**
     * Scans every adapter item in order and matches on mId with equals, skipping null items. It
     * returns true at the first match.
     */
    public boolean hasStudent(String studentId){
        ImsQuizPollStudentsSectionListAdapter adapter = (ImsQuizPollStudentsSectionListAdapter)mStudentsList.getAdapter();
        for(int i = 0 ; i < adapter.getCount() ; i++){
            QuizStudentInfo data = (QuizStudentInfo)adapter.getItem(i);
            if(data != null &&  data.mId.equals(studentId)){
                return true;
            }
        }
        return false;
    }
    
    public int getCount()
    {
        ImsQuizPollStudentsSectionListAdapter adapter = (ImsQuizPollStudentsSectionListAdapter)mStudentsList.getAdapter();
        return adapter.getCount();
    }
    
    public void adapterChanged(){
        ImsQuizPollStudentsSectionListAdapter adapter = (ImsQuizPollStudentsSectionListAdapter)mStudentsList.getAdapter();
        adapter.notifyDataSetChanged();
    }
    
    /**
     * The percent is integer division, so it rounds down: progress 3 of max 7 gives 300 / 7 = 42,
     * shown as "42%". A max of 0 leaves the old percent text as it was. The count text uses
     * mMaxStudent, which only setProgressMax sets.
     */
    public void setProgress(int progress) {
        mProgressbar.setProgress(progress);
        mProgress = progress;
        if (mProgressbar.getMax() != 0) {
            mProgressbarText.setText(String.valueOf((progress*100) / mProgressbar.getMax()) + "%");
        }
        mProgressbarStudentSubmitted.setText(String.valueOf(progress) + "/" + mMaxStudent);
    }
    
    /**
     * Rewrites the count text with the last stored progress. The percent text is not recomputed
     * until the next setProgress.
     */
    public void setProgressMax(int max) {
        mProgressbar.setMax(max);
        mMaxStudent = max;
        mProgressbarStudentSubmitted.setText(String.valueOf(mProgress) + "/" + mMaxStudent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ImsQuizPollStudentsSectionListAdapter adapter = (ImsQuizPollStudentsSectionListAdapter)mStudentsList.getAdapter();
        if(adapter == null){
            return;
        }
        QuizStudentInfo item = (QuizStudentInfo)adapter.getItem(position);
        // Only a student who has submitted and is still online can be selected. Taps on other rows
        // are ignored and the listener is not told.
        if(item != null && item.mSubmitQuiz && item.mStatus_isOnline){
            Log.d(TAG, "setClicked  position " + position +" item.mStatus_isOnline "+ item.mStatus_isOnline + " item.mSubmitQuiz " + item.mSubmitQuiz);
            adapter.setClicked(position);
            if(listener != null){
                listener.onLeftViewItemClicked(item, position);
            }
        }
    }

}
