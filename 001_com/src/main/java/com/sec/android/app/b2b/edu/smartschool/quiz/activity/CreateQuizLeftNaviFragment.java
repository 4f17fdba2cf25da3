/*
 * Runs the left pane of the quiz editor: an overview button, a list of question rows with a footer
 * row, and delete and cancel buttons. Taps, deletions and reorders go to the
 * OnLeftNavigatinItemSelectedListener given to the constructor. The question list is the same
 * instance the adapter edits, so a reorder is seen by both. Delete is a two-step toggle: the first
 * press shows checkboxes, the second confirms the checked rows in a dialog, and cancel restores
 * the normal list. Every method that touches views or the adapter needs onCreateView to have run
 * first.
 */
package com.sec.android.app.b2b.edu.smartschool.quiz.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ClipData;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuestionData;

import java.util.List;

public class CreateQuizLeftNaviFragment extends Fragment implements AdapterView.OnItemClickListener,
View.OnClickListener,AdapterView.OnItemLongClickListener,CreateQuizLeftQuestionListAdapter.OnItemDeleteListener{

	private static final String TAG = "CreateQuizLeftNaviFragment";
	/**
	 * Same list instance passed to the adapter, so a move made by the adapter's swap is seen here
	 * too.
	 */
	private List<QuestionData> mQuesionData;
	private ListView mQuestionListView;
	private CreateQuizLeftQuestionListAdapter mListAdapter;
	private Button mOverViewBtn,mCancelButton;
	private OnLeftNavigatinItemSelectedListener mListener;
	private View mRootView;
	private Button mAddFromQuizBank;
	private Button mDeleteQuestion;
	/**
	 * Footer row below the questions; removed while delete mode is on and added back when it ends.
	 */
	private View mCreateQuestion;
	/**
	 * True from the first delete press until confirm or cancel; it decides what the next delete
	 * press does.
	 */
	boolean mdeleteMode =false;
	/**
	 * Checked rows counted at the last delete press; 1 picks the message naming the question, any
	 * other value picks the count message.
	 */
	private int mDeleteCount = 0;
	private ImageView mOverviewArrow;
	private ImageView mOverviewNoArrow;
	/**
	 * Filled with the dragged question's number and text and used as the drag shadow.
	 */
	private FrameLayout mDragViewFrame;
	private TextView mDragItemQuestion;
	private TextView mDragItemQuesNumber;
	protected String mReferenceFolderPath;
	
	public CreateQuizLeftNaviFragment(List<QuestionData> questionData,OnLeftNavigatinItemSelectedListener parent,String folderPath) {
		mQuesionData = questionData;
		mListener = parent;
		mReferenceFolderPath = folderPath;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated once; later calls return the cached view, so loadLayout and
		// setEventHandler bind only once.
		if(mRootView == null) { 
			mRootView = inflater.inflate(R.layout.create_quiz_left_navigation_pane, container, false);
			loadLayout(mRootView);
			setEventHandler();
		}
		return mRootView;
	}

	public void notifyDataChanged() {
		// Requires onCreateView to have run, because the adapter is created in loadLayout.
		mListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.create_quiz_overview:
				mListener.onOverviewClicked();
				break;
			case R.id.create_quiz_add_from_quiz_bank:
				mListener.onAddFromQuizBankClicked();
				break;
			case R.id.delete_quiz_question:
				final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
						Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mRootView.getApplicationWindowToken(), 0);
				// The adapter's count covers only questions, so the footer is never counted or
				// checked.
				int count = mListAdapter.getCount();
				// Second press: counts checked rows, for example rows 0 and 2 checked gives 2 and
				// the plural message. With none checked, a toast is shown and delete mode stays
				// on.
				if (mdeleteMode == true) {
					int alreadyChecked = 0;
					mDeleteCount = 0;
					for (int i = 0; i < count; i++) {
						boolean mCheck = mQuestionListView.isItemChecked(i);
						if (mCheck) {
							alreadyChecked += 1;
							mDeleteCount += 1;
						}
					}
					if (alreadyChecked != 0) {
						deleteConfirmDialog();
					} else {
						
						Toast.makeText(getActivity(), getString(R.string.no_question_selected), Toast.LENGTH_SHORT).show();
					}

				} else {
					// First press: enters delete mode only if there is at least one question; on
					// an empty list nothing happens.
					if (count != 0) {
						mListAdapter.setDeleteMode(true);// delete mode
						mQuestionListView.removeFooterView(mCreateQuestion);
						// Clears checks left in the ListView from earlier, so the next count
						// starts from zero.
						for (int i = 0, n = count; i < n; i++) {
							mQuestionListView.setItemChecked(i, false);
						}
						mListAdapter.notifyDataSetChanged();
						mAddFromQuizBank.setVisibility(View.GONE);
						mCancelButton.setVisibility(View.VISIBLE);
						// Stays disabled until a checkbox click re-enables it through
						// setDeleteButtonDisabledWhenNothingIsSelected.
						mDeleteQuestion.setEnabled(false);
						mListener.setQuestionDeleteMode();
						mdeleteMode = true;
					}
				}
				break;
			// Leaves delete mode without deleting: the footer comes back, all checks are cleared
			// and the delete button is enabled again.
			case R.id.cancel_question:
				mListAdapter.setDeleteMode(false);
				mQuestionListView.addFooterView(mCreateQuestion);
				int delete_count = mListAdapter.getCount();
				for (int i = 0, n = delete_count; i < n; i++) {
					mQuestionListView.setItemChecked(i, false);

				}
				mListAdapter.notifyDataSetChanged();
				mAddFromQuizBank.setVisibility(View.VISIBLE);
				mCancelButton.setVisibility(View.GONE);
				mDeleteQuestion.setEnabled(true);
				mdeleteMode = false;

				break;
			default:
				break;
		}
	}
	
	/**
	 * Builds the confirmation dialog; the listener does the deletion only after OK is pressed.
	 */
	private void deleteConfirmDialog() {

		final Dialog dialog = new Dialog(getActivity());

		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		// A window feature must be requested before setContentView, so this order is required.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.delete_quiz_poll_dialog);
		
		Button okDeleteButton = (Button) dialog.findViewById(R.id.delete_ok_btn);
		Button cancelDeleteButton = (Button) dialog.findViewById(R.id.delete_cancel_btn);
		TextView dialogDeleteMessage = (TextView) dialog.findViewById(R.id.delete_dialog_message);
		TextView dialogDeleteTitle = (TextView) dialog.findViewById(R.id.delete_dialog_title);
		dialogDeleteTitle.setText(R.string.delete);
		
		//To change delete message
		if (mDeleteCount == 1) {
			// Finds the one checked row; its index also indexes mQuesionData because the list has
			// no header rows.
			for (int i = 0,count = mListAdapter.getCount(); i < count; i++) {
				boolean delCheck = mQuestionListView.isItemChecked(i);
				if (delCheck) {
					dialogDeleteMessage.setText(String.format(
							getActivity().getApplicationContext().getString(
									R.string.library_file_one_delete_body),
							mQuesionData.get(i).getQuestionTitle()));
					break;
				}
			}

		} else {
			dialogDeleteMessage.setText(String.format(getActivity().getApplicationContext().getString(R.string.course_detail_dialog_body_complete_delete_multiple_coursefiles), mDeleteCount));
		}
		
		//To delete particular question item
		okDeleteButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View p_arg0) {
				// Builds one flag per question, for example [false, true, false] when only the
				// second of three is checked, and hands it to the listener for removal.
				int count = mListAdapter.getCount();
				final boolean[] itemsChecked = new boolean[count];
				for (int i = 0, n = count; i < n; i++) {
					boolean mCheck = mQuestionListView.isItemChecked(i);
					if (mCheck) {
						itemsChecked[i] = true;
					}
				}
				mListener.onQuestionDeleted(itemsChecked);
				mListAdapter.setDeleteMode(false);// delete mode
				// Restores the footer and hides the checkboxes, as cancel does.
				mQuestionListView.addFooterView(mCreateQuestion);
				mListAdapter.notifyDataSetChanged();
				mAddFromQuizBank.setVisibility(View.VISIBLE);
				mCancelButton.setVisibility(View.GONE);
				mdeleteMode = false;
				dialog.dismiss();
			}
		});
		
		cancelDeleteButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View p_arg0) {
				dialog.dismiss();
				
			}
		});
		dialog.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		
		// A tap on the footer row arrives here too, with a position equal to the question count.
		mListener.onListItemSelected(position,false);
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent,
			View view, int position, long id) {
		Log.d(TAG, "paramView " + view);
		Log.d(TAG, "paramInt " + position + " paramLong " + id);
		// Skips the footer row, whose position equals the list size, and empty lists.
		if (mQuesionData.size() > 0 && position < mQuesionData.size()) {
			final CreateQuizLeftQuestionListAdapter.QuestionViewHolder viewHolder = (CreateQuizLeftQuestionListAdapter.QuestionViewHolder) view
					.getTag();
			// The clip is empty; the data travels as local state, the row index that the adapter's
			// getView stored in the holder.
			ClipData slide = ClipData.newPlainText("", "");
			QuestionData questionData = mQuesionData.get(position);
			mDragItemQuestion.setText(questionData.getQuestionText());
			mDragItemQuesNumber.setText((position + 1) + ".");
			View.DragShadowBuilder sds = new View.DragShadowBuilder(mDragViewFrame);
			// Makes the adapter draw the source row blank and grey while it is dragged.
			mListAdapter.setDragMode(true, position);
			view.startDrag(slide, sds,viewHolder.mQuestionPosition, 0);
		}
		return false;
	}

	/**
	 * The adapter attaches this to every question row, so v is the row under the pointer.
	 */
	private View.OnDragListener mDragListener = new View.OnDragListener() {
		@Override
		public boolean onDrag(View v, DragEvent event) {				
			
			if (null != v) {
				switch (event.getAction()) {
				case DragEvent.ACTION_DRAG_LOCATION:
					break;
				case DragEvent.ACTION_DRAG_ENTERED:
					break;
				case DragEvent.ACTION_DROP:
					ListView listView = (ListView)v.getParent();
					// Returns -1 when the row is no longer in the list, and the drop is then
					// ignored.
					int currentDragQuestionPosition = listView.getPositionForView(v);
					Log.d(TAG, "getAction mDragListener currentDragQuestionPosition "
                            + currentDragQuestionPosition);
					if (-1 != currentDragQuestionPosition) {
						if(null != event.getLocalState()){
							final int selectedQuestionPosition = (Integer)  event.getLocalState();
							Log.d(TAG, "getAction mDragListener selectedQuestionPosition "
		                            + selectedQuestionPosition);
							// Example: row 0 dragged onto row 2 while row 0 is selected. Selection
							// moves to 2, and the second check then calls the listener with (2,
							// true).
							if(currentDragQuestionPosition != selectedQuestionPosition){
								mListAdapter.swap(currentDragQuestionPosition,
										selectedQuestionPosition);
								if(mListAdapter.getSelectedPosition() == selectedQuestionPosition) 
									setQuestionItemSelected(currentDragQuestionPosition);
								if(mListAdapter.getSelectedPosition() == currentDragQuestionPosition) 
									mListener.onListItemSelected(currentDragQuestionPosition,true);
								mListAdapter.notifyDataSetChanged();
							}
						}
	                }
					break;
				case DragEvent.ACTION_DRAG_ENDED:
					// May run once for each row that took part in the drag; resetting more than
					// once does no harm.
					mListAdapter.setDragMode(false, -1);
					mListAdapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
				// Returning true keeps this row receiving later events of the drag, including the
				// drop.
				return true;
			}
			return false;
		}
	};
	
	/**
	 * Callbacks the host gives this pane; all navigation and deletion results go through it.
	 */
	public interface OnLeftNavigatinItemSelectedListener{
		public void onCreateNewQuestionClicked();
		public void onAddFromQuizBankClicked();
		public void onListItemSelected(int position,boolean isItemSwapped);
		public void onQuestionDeleted(boolean[] selectedItems);
		public void setQuestionDeleteMode();
		public void onOverviewClicked();
	}

	@Override
	public void onDelete(boolean[] selectedItems) {
		mListener.onQuestionDeleted(selectedItems);
	}

	public void setOverviewSelected() {
		// -1 matches no row, so every question row is drawn unselected while the overview button
		// is highlighted.
		mListAdapter.setSelectedPosition(-1);
		mOverviewArrow.setVisibility(View.VISIBLE);
		mOverViewBtn.setBackgroundColor(getResources().getColor(R.color.color_left_list_selection));
		mOverviewNoArrow.setVisibility(View.GONE);
	}

	/**
	 * Opposite of setOverviewSelected: highlights the row and returns the overview button to its
	 * default look.
	 */
	public void setQuestionItemSelected(int position) {
		mListAdapter.setSelectedPosition(position);
		mOverviewArrow.setVisibility(View.GONE);
		mOverViewBtn.setBackgroundColor(getResources().getColor(R.color.color_left_list_defalut));
		mOverviewNoArrow.setVisibility(View.VISIBLE);
	}
	
	private void loadLayout(View view) {

		mOverViewBtn = (Button) view.findViewById(R.id.create_quiz_overview);
		mAddFromQuizBank = (Button) view.findViewById(R.id.create_quiz_add_from_quiz_bank);
		mDeleteQuestion = (Button) view.findViewById(R.id.delete_quiz_question);
		mQuestionListView = (ListView) view.findViewById(R.id.create_quiz_question_list);
		
		mListAdapter = new CreateQuizLeftQuestionListAdapter(getActivity(), mQuesionData, this, mReferenceFolderPath);
		mCreateQuestion = getActivity().getLayoutInflater().inflate(R.layout.quiz_footer_view, null);
		// The footer is added before setAdapter, which ListView required before KitKat. The drag
		// listener is also set before the adapter, so the first rows built get it.
		mQuestionListView.addFooterView(mCreateQuestion);
		mListAdapter.registerOnDragListener(mDragListener);
		mQuestionListView.setAdapter(mListAdapter);
		
		mCancelButton = (Button) view.findViewById(R.id.cancel_question);
		mOverviewArrow = (ImageView)view.findViewById(R.id.left_list_arrow_overview);
		mOverviewNoArrow = (ImageView)view.findViewById(R.id.common_list_no_arrow_line);
		mDragViewFrame = ((FrameLayout) view.findViewById(R.id.i_fl_send_contents_drag_layout));
		mDragItemQuesNumber = ((TextView) view.findViewById(R.id.i_tv_send_contents_drag_item_size));
		mDragItemQuestion = ((TextView) view.findViewById(R.id.i_tv_send_contents_drag_item_title));
		// The pane starts with the overview highlighted.
		mOverViewBtn.setBackgroundColor(this.getResources().getColor(R.color.color_left_list_selection));
	}
	
	private void setEventHandler() {
		mOverViewBtn.setOnClickListener(this);
		mAddFromQuizBank.setOnClickListener(this);
		mDeleteQuestion.setOnClickListener(this);
		mQuestionListView.setOnItemClickListener(this);
		mQuestionListView.setOnItemLongClickListener(this);
		mCancelButton.setOnClickListener(this);
		mListAdapter.setCheckBoxClickListener(new ImsTeacherQuizPollPreviewFragment.ICheckBoxClickListener() {
			
			@Override
			public void checkBoxClicked() {
				setDeleteButtonDisabledWhenNothingIsSelected();
			}
		});
	}

	/**
	 * True disables the list and the overview button during an animation; false enables them
	 * again.
	 */
	public void setListDisable(boolean isGoingToAnimate) {
		if (isGoingToAnimate) {
			mQuestionListView.setEnabled(false);
			mOverViewBtn.setEnabled(false);
		} else {
			mQuestionListView.setEnabled(true);
			mOverViewBtn.setEnabled(true);
		}
	}
	
	/**
	 * Enables delete as soon as any row is checked and disables it when none are; called on every
	 * checkbox click.
	 */
	private void setDeleteButtonDisabledWhenNothingIsSelected() {
		int listCount = mListAdapter.getCount();
		boolean isItemSelected = false;
		for (int i = 0; i < listCount; i++) {
			boolean isItemChecked = mQuestionListView.isItemChecked(i);
			if (isItemChecked) {
				isItemSelected = true;
				break;
			}
		}
		if (isItemSelected) {
			mDeleteQuestion.setEnabled(true);
		} else {
			mDeleteQuestion.setEnabled(false);
		}
	}
}
