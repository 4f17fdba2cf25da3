/*
 * Renders quiz bank entries as an expandable list: groups are either folder rows or titled group
 * rows, and children are quiz, poll, question or folder rows with optional checkboxes. Callers
 * pass a group list and a matching list of child lists, where the outer index of the child data is
 * the group position. The visibility value given to setContentSelectMode is applied to the
 * checkboxes each time a row is bound. Every checkbox shares the one listener passed to
 * registerListener. Child checkboxes are tagged with an int[] {group, child}, and group checkboxes
 * with the Integer group position. Items already marked checked are drawn checked but disabled.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.ImageFetcher;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.DisplayUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.QuizBankFolderListData;

import java.util.ArrayList;

public class CourseQuizUploadServerListAdapter extends BaseExpandableListAdapter {
    private Context mContext = null;
    private ArrayList<QuizBankFolderListData> mGroupData = null;
    /**
     * Indexed as mChildData.get(groupPosition).get(childPosition), so entry i must hold the
     * children of mGroupData entry i.
     */
    private ArrayList<ArrayList<QuizBankFolderListData>> mChildData;

    /**
     * Stays null until registerListener is called, and rows bound before then get a null click
     * listener.
     */
    private View.OnClickListener checkboxListener;

    /**
     * Holds a View visibility constant rather than a boolean, and is passed straight to
     * setVisibility; the default GONE hides the selection checkboxes.
     */
    private int bSelectMode = View.GONE;
    public int mItemHeight = 0;
	public ImageFetcher mImageFetcher;
	public FrameLayout.LayoutParams mImageViewLayoutParams;

    /**
     * Questions of these two types count as image templates, which makes getChildView show them in
     * the folder-style layout rather than with title and description.
     */
    private final int QUESTION_SINGLE_CHOICE = 2;
    private final int QUESTION_MULTIPLE_CHOICE = 3;

    public CourseQuizUploadServerListAdapter(Context context)
	{
		mContext = context;
	}

    /**
     * Keeps the caller's list reference, so getGroupCount fails until this has been called with a
     * non-null list.
     */
    public void setGroupData( ArrayList<QuizBankFolderListData>groupdata )
	{
		mGroupData = groupdata;
	}

	public ArrayList<QuizBankFolderListData> getGroupData()
	{
		return mGroupData;
	}

	public void setChildData( ArrayList<ArrayList<QuizBankFolderListData>> childData )
	{	
		mChildData = childData;
	}
	
	public ArrayList<ArrayList<QuizBankFolderListData>> getChildData()
	{
		return mChildData;
	}
	@Override
	public Object getChild(int groupPosition, int childPosition) 
	{	
    	// Throws if either position is outside the lists supplied to setChildData.
    	return mChildData.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) 
	{
		// Only the child position is used, so children in different groups share ids; hasStableIds
		// reports false to match.
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
						 boolean isLastChild, View convertView, ViewGroup parent) 
	{
		ViewHolder holder = null;
		// Recycled rows reuse the views cached in the tag, so every visual state set below must be
		// reset on each bind.
		if( convertView == null )
		{
			// Inflating with a null parent means the layout params declared on the row's root are
			// not applied.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.lms_library_quiz_bank_list_row, null);
			holder = new ViewHolder();
			holder.folderTxtLayout = (LinearLayout)convertView.findViewById(R.id.lms_library_quizbank_folder_name_layout);
			holder.quizTxtLayout = (LinearLayout)convertView.findViewById(R.id.lms_library_quizbank_txt_layout);
			holder.checkBox = (CheckBox)convertView.findViewById(R.id.lms_library_quizbank_checkbox);
			holder.icon = (ImageView)convertView.findViewById(R.id.lms_library_quizbank_icon);
			holder.title = (TextView)convertView.findViewById(R.id.lms_library_quizbank_form_name);
			holder.description = (TextView)convertView.findViewById(R.id.lms_library_quizbank_description_contents);
			holder.folderName = (TextView)convertView.findViewById(R.id.lms_library_quizbank_folder_name);
			holder.txtNameLayout = (FrameLayout)convertView.findViewById(R.id.lms_library_quizbank_txt_frame_layout);
			holder.imgDim = (ImageView)convertView.findViewById(R.id.lms_library_quizbank_dim);
			holder.btnDummy = (Button) convertView.findViewById(R.id.lms_library_quizbank_dummy);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}
		
		try
		{			
			QuizBankFolderListData data = mChildData.get(groupPosition).get(childPosition);
			
			// The int[] tag lets a shared click listener find which group and child was tapped.
			int[] position = {groupPosition, childPosition};
			holder.checkBox.setTag(position);
			holder.checkBox.setOnClickListener(checkboxListener);

            int resId = data.getGridIcon();
            // getDrawable throws for a resource id that does not exist, and catching it here lets
            // the rest of the row still bind.
            try {
                holder.icon.setImageDrawable(mContext.getResources().getDrawable(resId));
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.icon.setVisibility(View.GONE);

            String form = data.getQuizForm();
            boolean isDescription = data.isDescription();
            boolean isImageTemplate = false;

            // Already checked items are dimmed and their checkbox disabled
            {
                // These defaults clear any dimmed or disabled state left over from the row this
                // view showed before.
                holder.imgDim.setVisibility(View.GONE);
                holder.btnDummy.setVisibility(View.GONE);
                holder.checkBox.setEnabled(true);

                // Items with no form follow the select mode and show their checked state, but are
                // never dimmed or disabled.
                if( form == null )
                {
                    holder.checkBox.setVisibility(bSelectMode);
                    holder.checkBox.setChecked(data.isCheck());
                }
                else
                {
                    // Folder rows never offer a checkbox, whatever the select mode.
                    if( form.equalsIgnoreCase("FOLDER") )
                    {
                        holder.checkBox.setVisibility(View.GONE);
                        holder.checkBox.setChecked(false);
                    }
                    else
                    {
                        holder.checkBox.setVisibility(bSelectMode);
                        boolean isCheck = data.isCheck();
                        // For example, a quiz with isCheck true in VISIBLE mode shows a checked,
                        // disabled box with the dim image and dummy button over the row.
                        if (isCheck) {
                            holder.checkBox.setEnabled(false);
                            holder.imgDim.setVisibility(View.VISIBLE);
                            holder.btnDummy.setVisibility(View.VISIBLE);
                        } else {
                            holder.checkBox.setEnabled(true);
                            holder.imgDim.setVisibility(View.GONE);
                            holder.btnDummy.setVisibility(View.GONE);
                        }
                        holder.checkBox.setChecked(isCheck);
                    }
                }
            }

            // For example, form "question" with type 2 or 3 sets isImageTemplate, while type 1
            // leaves it false and keeps the text layout.
            if (form != null && form.equalsIgnoreCase("QUESTION")) {
                if (data.getQuestionType() == QUESTION_SINGLE_CHOICE
                        || data.getQuestionType() == QUESTION_MULTIPLE_CHOICE)
                    isImageTemplate = true;
            }

            // Built anew on each bind, so the text frame sits right of the checkbox with 15dp left
            // and 10dp right margins whether or not the checkbox is visible.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);

            params.setMargins(DisplayUtil.ToPixel.dp(15), 0, DisplayUtil.ToPixel.dp(10), 0);
            params.addRule(RelativeLayout.RIGHT_OF,holder.checkBox.getId());
            holder.txtNameLayout.setLayoutParams(params);
            if (isDescription) {
                // Calling equalsIgnoreCase on the constants keeps a null form from throwing, and a
                // null form falls to the folder-style branch.
                if ("QUIZ".equalsIgnoreCase(form) || "POLL".equalsIgnoreCase(form)
                        || ("QUESTION".equalsIgnoreCase(form) && !isImageTemplate)) {

                    holder.quizTxtLayout.setVisibility(View.VISIBLE);
                    holder.folderTxtLayout.setVisibility(View.INVISIBLE);
                    holder.title.setText(data.getTitle());

                    holder.description.setText(data.getDescription());
                } else {
                    holder.quizTxtLayout.setVisibility(View.INVISIBLE);
                    holder.folderTxtLayout.setVisibility(View.VISIBLE);
                    holder.folderName.setText(data.getTitle());
                    holder.title.setText(data.getTitle());
                }
            } else {
                // Rows without a description show only the title in the folder-name view.
                holder.quizTxtLayout.setVisibility(View.INVISIBLE);
                holder.folderTxtLayout.setVisibility(View.VISIBLE);
                holder.folderName.setText(data.getTitle());
            }

			// Keeping the checkbox unfocusable lets the list row itself still receive clicks.
			holder.checkBox.setSelected(false);
			holder.checkBox.setFocusable(false);

		}catch(Exception e)
		{
			// An exception here leaves the row partly bound, but the recycled view is still
			// returned.
			e.printStackTrace();
		}
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		
		// Returns 0 when there are no child lists, or when the position equals the number of child
		// lists. For example, with 3 inner lists position 3 gives 0, while position 4 reaches get
		// and throws. A null mChildData throws too.
		return (mChildData.size() == 0 ? 0 : (mChildData.size() == groupPosition ? 0 : ( 
				mChildData.get(groupPosition).size() == 0 ? 0 : mChildData.get(groupPosition).size() ) ) );
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mGroupData.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		// Requires setGroupData to have been called with a non-null list before the list is
		// attached.
		return mGroupData.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}


	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder holder = null;
		if( convertView == null )
		{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.lms_library_quiz_bank_elist_group_row, null);
			holder = new GroupViewHolder();

			holder.folderLayout = (LinearLayout)convertView.findViewById(R.id.lms_library_quizbank_elist_folder_layout);
			holder.groupLayout = (FrameLayout)convertView.findViewById(R.id.lms_library_quizbank_elist_group_layout);
			holder.folderCheck = (CheckBox)convertView.findViewById(R.id.lms_library_quizbank_elist_folder_check_box);
			holder.folderIcon = (ImageView)convertView.findViewById(R.id.lms_library_quizbank_elist_folder_icon);
			holder.folderName = (TextView)convertView.findViewById(R.id.lms_library_quizbank_elist_folder_name);

			holder.title = (TextView)convertView.findViewById(R.id.lms_library_quizbank_elist_group_title);
			holder.groupIndicator = (ImageView)convertView.findViewById(R.id.lms_library_quizbank_elist_group_img);
			holder.groupCheckAll = (CheckBox)convertView.findViewById(R.id.lms_library_quizbank_elist_group_checkbox);
            holder.groupIcon = (ImageView)convertView.findViewById(R.id.lms_library_quizbank_elist_group_icon);
            holder.groupDim = (ImageView)convertView.findViewById(R.id.lms_library_quizbank_elist_group_dim);

			convertView.setTag(holder);
		}
		else
		{
			holder = (GroupViewHolder)convertView.getTag();
		}

        try {
            // Folder groups and ordinary groups share one inflated row and switch between its two
            // layouts, so the layout not in use must be hidden.
            if (mGroupData.get(groupPosition).getIsFolder() ) {
                holder.groupLayout.setVisibility(View.GONE);
                holder.folderLayout.setVisibility(View.VISIBLE);

                // The folder checkbox is hidden, but it still gets its checked state, position tag
                // and listener.
                holder.folderCheck.setChecked( mGroupData.get( groupPosition ).isCheck() );
                holder.folderCheck.setTag( groupPosition );
                holder.folderCheck.setVisibility(View.GONE);
                holder.folderCheck.setOnClickListener( checkboxListener );
                holder.folderCheck.setSelected( false );
                holder.folderCheck.setFocusable( false );

                int resId = mGroupData.get(groupPosition).getGridIcon();
                try {
                    // Within this branch the test is always true, so the cabinet icon is the one
                    // applied.
                    if (mGroupData.get(groupPosition).getIsFolder()) {
                        holder.folderIcon.setImageResource( R.drawable.file_type_folder_cabinet_s );
                    } else {
                        holder.folderIcon.setImageResource( resId );
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                holder.folderName.setText( mGroupData.get( groupPosition ).getGroupTitle() );

            } else {
                holder.folderLayout.setVisibility(View.GONE);
                holder.groupLayout.setVisibility(View.VISIBLE);

                int resId = mGroupData.get(groupPosition).getGridIcon();
                try {
                    holder.groupIcon.setImageDrawable(mContext.getResources().getDrawable(resId));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                holder.title.setText( mGroupData.get( groupPosition ).getGroupTitle() );

                boolean isCheck = false;

                // The expanded state chooses the row background and whether the arrow points up or
                // down.
                if( isExpanded )
                {
                    holder.groupLayout.setBackgroundDrawable( mContext.getResources().getDrawable( R.drawable.lms_selector_assignments_group_row_expand  ) );
                    holder.groupIndicator.setImageResource( R.drawable.lms_btn_selector_contents_arrow_up );

                }
                else
                {
                    holder.groupLayout.setBackgroundColor( mContext.getResources().getColor( R.color.lms_selector_color_assignments_group_row  ) );
                    holder.groupIndicator.setImageResource( R.drawable.lms_btn_selector_contents_arrow_down );

                }

                holder.groupCheckAll.setTag(groupPosition);

                // The check-all box follows the select mode only when this group has a child list,
                // which keeps the listener from seeing a group with no children.
                if( mChildData != null && mChildData.size() > groupPosition && mChildData.get( groupPosition ) != null )
                {
                    holder.groupCheckAll.setVisibility(bSelectMode );
                }
                else
                {
                    holder.groupCheckAll.setVisibility(View.GONE);
                }

                holder.groupCheckAll.setOnClickListener( checkboxListener );
                holder.groupCheckAll.setSelected( false );
                holder.groupCheckAll.setFocusable( false );

                isCheck = mGroupData.get(groupPosition).isCheck();

                // A group already marked checked keeps its check-all box disabled, just as checked
                // children are.
                if (isCheck) {
                    holder.groupCheckAll.setEnabled(false);
                } else {
                    holder.groupCheckAll.setEnabled(true);
                }
                holder.groupCheckAll.setChecked(isCheck);
            }
        } catch (Exception e) {}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {

		// Ids are plain positions, so they cannot be stable across data changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {

		return true;
	}
	


	/* ********************************************************
	 *                          HOLDER
	 * ********************************************************/  

	public class ViewHolder {
		public LinearLayout folderTxtLayout = null;
		public LinearLayout quizTxtLayout = null;
		public ImageView icon = null;
		public TextView title = null;
		public TextView description = null;
		public TextView folderName = null;
        public CheckBox checkBox = null;
		public FrameLayout txtNameLayout = null;
        public ImageView imgDim = null;
        public Button btnDummy = null;
	}

	/**
	 * Holds views for both the folder layout and the group layout, because getGroupView toggles
	 * between them on the same row.
	 */
	public class GroupViewHolder {
		public LinearLayout folderLayout = null;
        public FrameLayout groupLayout = null;
		public CheckBox folderCheck = null;
		public ImageView folderIcon = null;
		public TextView folderName = null;

		public TextView title = null;
		public ImageView groupIndicator = null;
		public CheckBox groupCheckAll = null;
        public ImageView groupIcon = null;
        public ImageView groupDim = null;

	}
	
	/**
	 * Expects View.VISIBLE, INVISIBLE or GONE, and the value shows on rows only when they are next
	 * bound.
	 */
	public void setContentSelectMode(int SelectMode) {
    	this.bSelectMode = SelectMode;
    	
	}
	
	public boolean getContentsSelectMode() {
		// Only VISIBLE counts as select mode, so INVISIBLE reports false even though it is not
		// GONE.
		return bSelectMode == View.VISIBLE? true : false;
	}
	
	/**
	 * Rows already on screen keep their old listener until they are bound again.
	 */
	public void registerListener(View.OnClickListener checkboxListener)
	{
		this.checkboxListener = checkboxListener;
	}

}
