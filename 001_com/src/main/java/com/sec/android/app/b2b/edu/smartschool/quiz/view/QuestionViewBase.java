package com.sec.android.app.b2b.edu.smartschool.quiz.view;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuestionData;
import com.sec.android.app.b2b.edu.smartschool.quiz.activity.ImsCreateQuizActivity;

/*
 ***************************************************************************
 * Base Class for Quiz view, Inherited from @ FrameLayout
 ***************************************************************************
 */
public abstract class QuestionViewBase extends FrameLayout implements  ViewInterfaceMgr.IContentView{

	/**
	****************************************************************************************
	*  This enum holds the possible  Question types for the Quiz
	****************************************************************************************
	*/
	public enum QUESTION_TYPE {
		/**
		 * Question with Image options to choose from and only one needs to be chosen
		 */
		QUESTION_TYPE_SINGLE_CHOICE,
		
		/**
		 * Question with Image options to choose from and multiple images needs to be selected.
		 */
		QUESTION_TYPE_MULTI_CHOICE,
		/**
		 * Question Type Short answer
		 */
		QUESTION_TYPE_SHORT_ANSWER,
		/**
		 * Question Type True or False
		 */
		QUESTION_TYPE_TRUE_AND_FALSE,
		/**
		 * Question Type Edited Drawing Poll
		 */
		QUESTION_TYPE_EDITED_DRAWING_POLL,
	};

	/**
	 * Concrete question views are built through QuestionViewBaseFactory.
	 */
	public QuestionViewBase(Context context) {
		super(context);
	}
		
	abstract public QUESTION_TYPE getType();
	
	abstract public void	addAnswerOption();
	
	abstract public QuestionData	getQuestionDetails();
	
	/**
	 * No-op by default; subclasses override this and sendMessageToView when they need the
	 * controller or messages.
	 */
	@Override
	public void	setViewController(ViewInterfaceMgr.IViewController controller){
		
	}

	@Override
	public void	sendMessageToView(Bundle bundle){
		
	};


	/**
	 * function to check If question info complete
	 * @return ImsCreateQuizActivity.SAVE_STATUS
	 */
	public ImsCreateQuizActivity.SAVE_STATUS isQuestionInfoComplete() {

		// The default always reports the question as savable. Subclasses that need validation
		// override this.
		return ImsCreateQuizActivity.SAVE_STATUS.STATUS_CODE_SAVE;
	}

	/**
	 * No-op by default, as is recycleImageView; only subclasses that hold counts or bitmaps
	 * override them.
	 */
	public void setGroupPollMaxCount() {
		
	}

	/**
	 * Function to reset the bitmaps used in imageview to minimize the ref count of them
	 */
	public void recycleImageView() {
	}
}
