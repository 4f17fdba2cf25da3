/*
 * Feeds an expandable list with quizzes and polls from the QuizModel singleton, split into two
 * groups: ready or opened items first, then closed or evaluated items. updateQuizGroupList
 * rebuilds a map from group state to child rows. setChildGroupList then derives the ordered group
 * keys and a parallel list of per-group check flags, and every getter and view method indexes both
 * lists by group position. In delete mode, group and child checkboxes keep child flags, group
 * flags and the list of checked quiz ids in step, and report changes through the two listeners.
 * The highlighted child row comes from the stored group and child positions.
 */
package com.sec.android.app.b2b.edu.smartschool.quiz.activity;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class ImsQuizPollGroupListAdapter extends BaseExpandableListAdapter
{
    /**
     * Ordered group keys, at most two: QUIZ_STATE_READY, then QUIZ_STATE_CLOSED. Position i here
     * matches position i in groupList.
     */
    private List<Integer> mQuizGroup = new ArrayList<Integer>();
    /**
     * Children per state key, built by updateQuizGroupList. Opened is folded into ready and
     * evaluated into closed, so a state outside 1 to 4 gets an entry that no group ever shows.
     */
    private HashMap<Integer, List<ImsQuizPollInfoModel>> mQuizGroupChildMap;
    private Context mContext;
    /**
     * The highlighted row starts as the first child of the first group.
     */
    private int mSelectedChildPosition = 0;
    private int mSelectedGroupPosition = 0;
    /**
     * Quiz ids (mQuizModelPosition values, the quiz's index in QuizModel at the last update) that
     * are checked for deletion. The click handlers keep this list free of duplicates.
     */
    private List<Integer> mCheckedItem = new ArrayList<Integer>();
    private ImsTeacherQuizPollPreviewFragment.ICheckBoxClickListener mCheckBoxClickListener;
    /**
     * Last value passed to setBooleanForDelete or setCheckBox; setCheckBox applies it to every
     * group and child.
     */
    private boolean mIsChecked;
    String TAG = "ImsQuizPollGroupListAdapter";
    /**
     * Delete mode: when true, both group and child rows show their checkboxes.
     */
    private boolean mDelete = false;

    public ImsQuizPollGroupListAdapter(Context context){
        mContext = context;
        mQuizGroupChildMap = new HashMap<Integer, List<ImsQuizPollInfoModel>>();
    }

    /**
     * Only stores the flag. The checkboxes appear or vanish on the next getGroupView and
     * getChildView pass, so the caller has to refresh the list.
     */
    public void setBooleanForDelete(boolean mgetBooleanFromQuizPollActivity){
        mDelete = mgetBooleanFromQuizPollActivity;
        mIsChecked = mgetBooleanFromQuizPollActivity;
    }

    /**
     * One check flag per group, parallel to mQuizGroup. A group flag is true when every child in
     * that group is checked.
     */
    private ArrayList<GroupInfo> groupList = new ArrayList<GroupInfo>();

    private static class GroupInfo {
        //Gets state of the child list group items,i.e whether they are checked or unchecked
        public boolean isChecked;
    }

    /**
     * goToResultActivity receives the quiz id of a closed or evaluated row; setSelectAllChecked
     * receives whether every group is fully checked.
     */
    public interface IResultActivityListener{
        public void goToResultActivity(int position);
        public void setSelectAllChecked(boolean isAllChecked);
    };

    /**
     * Must be set before any checkbox or view-result click, because isAllChecked and the result
     * button call it without a null check.
     */
    private IResultActivityListener mViewResultListener;
    public void setResultActivityListener(IResultActivityListener listener){
        mViewResultListener = listener;
    }

    //Interface to update the select all checkbox based on each group and child clicks
    public void setCheckBoxClickListener(ImsTeacherQuizPollPreviewFragment.ICheckBoxClickListener listner){
        // Must be non-null before any checkbox click; both click handlers call it last, after all
        // check state is updated.
        mCheckBoxClickListener = listner;
    }

    /**
     * Rebuilds the group keys from the map's current keys, READY first and then CLOSED, and adds a
     * fresh unchecked GroupInfo for each, so every group flag resets. Example: map keys {1, 3}
     * give mQuizGroup [1, 3]; keys {3} alone give [3], so position 0 is then the closed group.
     */
    public void setChildGroupList()
    {
        mQuizGroup.clear();
        groupList.clear();
        if (mQuizGroupChildMap.containsKey(ImsQuizPollInfoModel.QUIZ_STATE_READY)
            || mQuizGroupChildMap.containsKey(ImsQuizPollInfoModel.QUIZ_STATE_OPENED))
        {
            mQuizGroup.add(ImsQuizPollInfoModel.QUIZ_STATE_READY);
            GroupInfo mGroupInfo = new GroupInfo();
            groupList.add(mGroupInfo);
        }
        if (mQuizGroupChildMap.containsKey(ImsQuizPollInfoModel.QUIZ_STATE_CLOSED)
            || mQuizGroupChildMap.containsKey(ImsQuizPollInfoModel.QUIZ_STATE_EVALUATED))
        {
            mQuizGroup.add(ImsQuizPollInfoModel.QUIZ_STATE_CLOSED);
            GroupInfo mGroupInfo = new GroupInfo();
            groupList.add(mGroupInfo);
        }
    }

    /**
     * Redraws so the arrow and background move to the new row; the positions are not range-checked
     * here.
     */
    public void setSelectedPosition(int groupPosition, int childPosition)
    {
        mSelectedGroupPosition = groupPosition;
        mSelectedChildPosition = childPosition;
        notifyDataSetChanged();
    }

    /**
     * Clears every child flag and group flag, then redraws; mCheckedItem is left as is, and
     * clearCheckedItemList empties it. Each group key must have a child list. This holds after
     * updateQuizGroupList, since a group is only added when its key is in the map.
     */
    public void reset()
    {
        for (int i = 0; i < mQuizGroup.size(); i++)
        {
            Integer group = mQuizGroup.get(i);
            List<ImsQuizPollInfoModel> childGroupList = mQuizGroupChildMap.get(group);
            for(int j = 0; j < childGroupList.size(); j++){
                ImsQuizPollInfoModel quizPollInfo = childGroupList.get(j);
                quizPollInfo.isChecked = false;
                childGroupList.set(j, quizPollInfo);
            }
        }
        for(int i = 0; i < groupList.size(); i++){
            GroupInfo mGroupInfo = groupList.get(i);
            mGroupInfo.isChecked = false;
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the quiz id of the first child of the first group, or -1 when that group has no
     * child list. Requires at least one group and, when the list exists, at least one child, since
     * get(0) on an empty list throws.
     */
    public int getInitialChildPosition()
    {
        Integer group = mQuizGroup.get(0);
        List<ImsQuizPollInfoModel> mChildList = mQuizGroupChildMap.get(group);
        if(mChildList != null && mChildList.get(0) != null){
            ImsQuizPollInfoModel ChildGroupData = mChildList.get(0);
            return ChildGroupData.mQuizModelPosition;
        }
        return -1;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        Integer group = mQuizGroup.get(groupPosition);
        if (group != null)
        {
            List<ImsQuizPollInfoModel> childGroupList = mQuizGroupChildMap.get(group);
            if (childGroupList != null)
            {
                return childGroupList.get(childPosition);
            }
        }
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        // Returns the child's quiz id rather than its row index, or 0 when the group has no child
        // list.
        Integer group = mQuizGroup.get(groupPosition);
        if (group != null)
        {
            List<ImsQuizPollInfoModel> childGroupList = mQuizGroupChildMap.get(group);
            if (childGroupList != null)
            {
                ImsQuizPollInfoModel childGroup = childGroupList.get(childPosition);
                return childGroup.mQuizModelPosition;
            }
        }
        return 0;
    }

    /**
     * Binds one quiz row. It inflates a row or reuses one with its ViewHolder, attaches a fresh
     * checkbox listener for this item, then applies delete mode, highlight, type icon and status.
     * A missing list or null child returns the passed view unchanged, which is null if none was
     * given.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view,
            ViewGroup parent){
        View convertview = view;
        Integer group = mQuizGroup.get(groupPosition);
        final GroupInfo mGroupInfo = groupList.get(groupPosition);
        if (group != null)
        {
            final List<ImsQuizPollInfoModel> childGroupList = mQuizGroupChildMap.get(group);
            if (childGroupList != null)
            {
                final ImsQuizPollInfoModel quizPollInfo = childGroupList.get(childPosition);
                if(quizPollInfo != null){
                    ViewHolder holder;
                    if (convertview == null)
                    {
                        LayoutInflater inflater = (LayoutInflater) mContext
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        convertview = inflater.inflate(R.layout.ims_quiz_poll_left_list_item, parent, false);

                        holder = new ViewHolder();
                        holder.mLabel = (TextView) convertview.findViewById(R.id.ims_quiz_poll_left_list_item_label);
                        holder.mQuizPollTypeImage = (ImageView) convertview
                                .findViewById(R.id.course_schedule_quiz_poll_list_status_img_type);
                        holder.mQuizPollStatusImage = (ImageView) convertview
                                .findViewById(R.id.course_schedule_quiz_poll_list_status_icon);
                        holder.mArrowIcon = (ImageView) convertview.findViewById(R.id.common_list_arrow);
                        holder.mNoArrowIcon = (ImageView) convertview.findViewById(R.id.common_list_arrow_line);
                        holder.mViewResult = (Button) convertview.findViewById(R.id.ims_quiz_poll_view_result_btn);
                        holder.mDeleteSelectCheckBox = (CheckBox) convertview
                                .findViewById(R.id.ims_quiz_poll_delete_radiobutton);
                        // Hidden by default; the mDelete branch below sets the final visibility on
                        // every bind.
                        holder.mDeleteSelectCheckBox.setVisibility(View.GONE);
                        convertview.setTag(holder);
                    }else{
                        holder = (ViewHolder) convertview.getTag();
                    }
                    final int quizSelectedId = quizPollInfo.mQuizModelPosition;
                    final ViewHolder finalHolder = holder;
                    // A new listener on every bind, so the handler captures this row's item and
                    // positions rather than those of the row the view was recycled from.
                    holder.mDeleteSelectCheckBox.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Log.d(TAG, "getChildView! onClick!");
                            // Copies the checkbox state into the item, then recomputes the group
                            // flag: the group counts as checked only if all its children are.
                            // Example: children [true, true, false] leave the group unchecked, and
                            // checking the third makes it true.
                            quizPollInfo.isChecked = finalHolder.mDeleteSelectCheckBox.isChecked();
                            childGroupList.set(childPosition, quizPollInfo);

                            boolean isAllItemsChecked = true;
                            for(int i = 0; i < childGroupList.size(); i++){
                                ImsQuizPollInfoModel childGroupData = childGroupList.get(i);
                                if(!childGroupData.isChecked){
                                    isAllItemsChecked = false;
                                    break;
                                }
                            }
                            mGroupInfo.isChecked = isAllItemsChecked;
                            groupList.set(groupPosition, mGroupInfo);

                            // Reports the select-all state and redraws, so the group header
                            // checkbox follows the new group flag.
                            isAllChecked();
                            if(finalHolder.mDeleteSelectCheckBox.isChecked()){
                                // Adds the id only once. Removal goes through indexOf, so
                                // List.remove(int) drops the element at that position instead of
                                // treating the id itself as an index.
                                if(!mCheckedItem.contains(quizSelectedId))
                                mCheckedItem.add(quizSelectedId);
                            }else{
                                if(mCheckedItem.contains(quizSelectedId))
                                mCheckedItem.remove(mCheckedItem.indexOf(quizSelectedId));
                            }
                            mCheckBoxClickListener.checkBoxClicked();
                        }
                    });

                    // In delete mode the checkbox shows the stored flag and the label narrows to
                    // make room. Otherwise the checkbox is hidden and unchecked, and the label
                    // widens back. The widths are raw LayoutParams values, in pixels.
                    if(mDelete){
                        holder.mDeleteSelectCheckBox.setVisibility(View.VISIBLE);
                        holder.mLabel.getLayoutParams().width = 83;
                        holder.mDeleteSelectCheckBox.setChecked(quizPollInfo.isChecked);
                    }else{
                        holder.mDeleteSelectCheckBox.setVisibility(View.GONE);
                        holder.mDeleteSelectCheckBox.setChecked(false);
                        holder.mLabel.getLayoutParams().width = 127;
                    }

                    // Only the row at the stored selection shows the arrow and the selected
                    // background; every other row shows the plain line and the other background.
                    if (mSelectedGroupPosition == groupPosition && mSelectedChildPosition == childPosition)
                    {
                        if (holder.mArrowIcon != null)
                        {
                            holder.mArrowIcon.setVisibility(View.VISIBLE);
                            convertview.setBackgroundColor(Color.parseColor("#DFD2B6"));
                        }
                        if (holder.mNoArrowIcon != null)
                        {
                            holder.mNoArrowIcon.setVisibility(View.INVISIBLE);
                        }
                    }
                    else
                    {
                        if (holder.mArrowIcon != null)
                        {
                            holder.mArrowIcon.setVisibility(View.INVISIBLE);
                        }
                        if (holder.mNoArrowIcon != null)
                        {
                            holder.mNoArrowIcon.setVisibility(View.VISIBLE);
                            convertview.setBackgroundColor(Color.parseColor("#E7E4D9"));
                        }
                    }
                    holder.mLabel.setSingleLine(true);
                    holder.mLabel.setEllipsize(TextUtils.TruncateAt.END);
                    holder.mLabel.setText(quizPollInfo.mQuizName);
                    // Forms 2 and 3 both use the poll icon and form 1 uses the quiz icon; no other
                    // value sets the type image.
                    if (3 == quizPollInfo.mQuizForm)
                    {
                        holder.mQuizPollTypeImage.setBackgroundDrawable(mContext.getResources().getDrawable(
                                R.drawable.quiz_n_poll_icon_poll));
                    }
                    else if (1 == quizPollInfo.mQuizForm)
                    {
                        holder.mQuizPollTypeImage.setBackgroundDrawable(mContext.getResources().getDrawable(
                                R.drawable.quiz_n_poll_icon_quiz));
                    }
                    else if (2 == quizPollInfo.mQuizForm)
                    {
                        holder.mQuizPollTypeImage.setBackgroundDrawable(mContext.getResources().getDrawable(
                                R.drawable.quiz_n_poll_icon_poll));
                    }
                    if (ImsQuizPollInfoModel.QUIZ_STATE_OPENED == group)
                    {
                        // group - in progress
                        holder.mQuizPollStatusImage.setVisibility(View.VISIBLE);
                        holder.mQuizPollStatusImage.setBackgroundDrawable(mContext.getResources().getDrawable(
                                R.drawable.course_contents_check_ing));
                        holder.mViewResult.setVisibility(View.GONE);
                    }
                    else if ((ImsQuizPollInfoModel.QUIZ_STATE_CLOSED == group)
                             || (ImsQuizPollInfoModel.QUIZ_STATE_EVALUATED == group))
                    {
                        holder.mQuizPollStatusImage.setVisibility(View.VISIBLE);
                        holder.mQuizPollStatusImage.setBackgroundDrawable(mContext.getResources().getDrawable(
                                R.drawable.course_contents_check_done));
                        // The quiz id travels in the button tag, so the listener reads the id of
                        // whichever row the button is currently bound to.
                        holder.mViewResult.setVisibility(View.VISIBLE);
                        holder.mViewResult.setTag(Integer.valueOf(quizSelectedId));
                        holder.mViewResult.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {

                                mViewResultListener.goToResultActivity((Integer) v.getTag());
                            }
                        });
                    }
                    else if ((ImsQuizPollInfoModel.QUIZ_STATE_READY == group))
                    {
                        // Ready rows show neither a status icon nor the result button.
                        holder.mQuizPollStatusImage.setVisibility(View.GONE);
                        holder.mViewResult.setVisibility(View.GONE);
                    }
                }
            }
        }
        return convertview;
    }

    /**
     * Passes whether every group flag is true to setSelectAllChecked, then redraws. With no groups
     * the loop never runs, and true is passed.
     */
    public void isAllChecked()
    {
        boolean isAllItemsChecked = true;
        for(int i = 0; i < groupList.size(); i++){
            GroupInfo mGroupInfo = groupList.get(i);
            if(!mGroupInfo.isChecked){
                isAllItemsChecked = false;
                break;
            }
        }
        mViewResultListener.setSelectAllChecked(isAllItemsChecked);
        notifyDataSetChanged();
    }

    /**
     * Applies one checked value to every group and child, for select-all. mCheckedItem is cleared
     * first; when checking, it is refilled with every child's quiz id in group order, and when
     * unchecking it stays empty. Example: groups [1, 3] with ids [0, 2] and [1] give mCheckedItem
     * [0, 2, 1]. There is no notifyDataSetChanged here, so the caller refreshes the list.
     */
    public void setCheckBox(boolean get)
    {
        mIsChecked = get;
        mCheckedItem.clear();
        for(int i = 0; i < groupList.size(); i++){
            GroupInfo mGroupInfo = groupList.get(i);
            mGroupInfo.isChecked = mIsChecked;
            groupList.set(i, mGroupInfo);
            List<ImsQuizPollInfoModel> mChildList = mQuizGroupChildMap.get(mQuizGroup.get(i));
            for(int j = 0; j < mChildList.size(); j++){
                ImsQuizPollInfoModel ChildGroupData = mChildList.get(j);
                ChildGroupData.isChecked = mIsChecked;
                mChildList.set(j, ChildGroupData);
                if(mIsChecked){
                    Log.d(TAG, "Added in CheckItrem quizPollInfo.mQuizModelPosition " + ChildGroupData.mQuizModelPosition);
                    mCheckedItem.add(ChildGroupData.mQuizModelPosition);
                }
            }
        }
        Log.d(TAG, "mCheckedItem " + mCheckedItem);
    }

    /**
     * Returns the field itself, so later clicks and clearCheckedItemList change the list the
     * caller holds.
     */
    public List<Integer> getCheckedItemId()
    {
        return mCheckedItem;
    }

    public void clearCheckedItemList()
    {
        mCheckedItem.clear();
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        // Zero when the group's key has no child list.
        Integer group = mQuizGroup.get(groupPosition);
        if (group != null)
        {
            List<ImsQuizPollInfoModel> childGroupList = mQuizGroupChildMap.get(group);
            if (childGroupList != null)
            {
                return childGroupList.size();
            }
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition)
    {
        // The group object is its state key, QUIZ_STATE_READY or QUIZ_STATE_CLOSED.
        return mQuizGroup.get(groupPosition);
    }

    @Override
    public int getGroupCount()
    {
        return mQuizGroup.size();
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        // Group ids are plain positions, in line with hasStableIds returning false.
        return groupPosition;
    }

    /**
     * Binds a group header. The checkbox follows delete mode and the group's flag, the label names
     * the state group, and the indicator image follows the expanded state.
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        View groupView = convertView;
        final ViewHolder holder;
        if (groupView == null)
        {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            groupView = inflater.inflate(R.layout.ims_quiz_poll_left_list_header_item, parent, false);
            holder = new ViewHolder();
            holder.mLabel = (TextView) groupView.findViewById(R.id.ims_quiz_poll_left_list_header_label);
            holder.mCheckBox = (CheckBox)groupView.findViewById(R.id.group_view_cb);
            holder.mGroupIndicator = (ImageView) groupView.findViewById(R.id.quiz_poll_left_list_group_img);
            groupView.setTag(holder);
        }else{
            holder = (ViewHolder)groupView.getTag();
        }

        if(mDelete){
            holder.mCheckBox.setVisibility(View.VISIBLE);
        }else{
            holder.mCheckBox.setVisibility(View.GONE);
        }

        final GroupInfo mGroupInfo = groupList.get(groupPosition);
        holder.mCheckBox.setChecked(mGroupInfo.isChecked);
        final ViewHolder finalholder = holder;
        holder.mCheckBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d(TAG, "getGroupView! onClick!");
                // The header checkbox drives its children. Each non-null child takes the header's
                // state, and its id is added to or removed from mCheckedItem without duplicates.
                // The select-all state is then recomputed.
                boolean isHeaderCheckBoxChecked = finalholder.mCheckBox.isChecked();
                Integer group = mQuizGroup.get(groupPosition);
                if (group != null)
                {
                    List<ImsQuizPollInfoModel> childGroupList = mQuizGroupChildMap.get(group);
                    if (childGroupList != null)
                    {
                        //Set all child elements of this parent group to the group's checked state
                        GroupInfo mGroupInfo = groupList.get(groupPosition);
                        mGroupInfo.isChecked = isHeaderCheckBoxChecked;
                        groupList.set(groupPosition, mGroupInfo);
                        for(int i = 0; i < childGroupList.size(); i++){
                            ImsQuizPollInfoModel ChildGroupData = childGroupList.get(i);
                            if(ChildGroupData != null){
                                ChildGroupData.isChecked = mGroupInfo.isChecked;
                                Log.d(TAG, "GroupInfo mCheckedItem "+ mCheckedItem);
                                if(!ChildGroupData.isChecked){
                                    if(mCheckedItem.contains(ChildGroupData.mQuizModelPosition))
                                        mCheckedItem.remove(mCheckedItem.indexOf(ChildGroupData.mQuizModelPosition));
                                }else{
                                    if(!mCheckedItem.contains(ChildGroupData.mQuizModelPosition))
                                        mCheckedItem.add(ChildGroupData.mQuizModelPosition);
                                }
                            }
                        }
                        isAllChecked();
                    }
                }
                mCheckBoxClickListener.checkBoxClicked();
            }
        });

        // The Integer from mQuizGroup is unboxed for the comparison, so the values compare
        // numerically. Any key other than closed or evaluated gets the ready label.
        int groupState = 0;
        if (mQuizGroup.get(groupPosition) == ImsQuizPollInfoModel.QUIZ_STATE_CLOSED
            || mQuizGroup.get(groupPosition) == ImsQuizPollInfoModel.QUIZ_STATE_EVALUATED)
        {
            groupState = R.string.quiz_poll_state_closed_evaluated_string;
        }
        else
            groupState = R.string.quiz_poll_state_ready_available;

        if (isExpanded)
        {
            holder.mGroupIndicator.setImageResource(R.drawable.btn_selector_quizpoll_group_list_up);
        }
        else
        {
            holder.mGroupIndicator.setImageResource(R.drawable.btn_selector_quizpoll_group_list_down);
        }
        holder.mLabel.setText(groupState);

        return groupView;
    }

    @Override
    public boolean hasStableIds()
    {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return true;
    }

    /**
     * Shared by group and child rows; each layout fills only its own fields and leaves the rest
     * null.
     */
    static private class ViewHolder
    {
        public TextView mLabel;
        public ImageView mQuizPollTypeImage;
        public ImageView mQuizPollStatusImage;
        public Button mViewResult;
        public ImageView mArrowIcon;
        public ImageView mNoArrowIcon;
        public ImageView mGroupIndicator;
        public CheckBox mDeleteSelectCheckBox;
        public CheckBox mCheckBox;
    };

    /**
     * Rebuilds all rows from QuizModel. Each quiz becomes a child whose id is its index i, filed
     * under its state in model order, with opened folded into ready and evaluated into closed.
     * Group keys and flags are then rebuilt, which clears every group flag, and the list redraws.
     * Example: states [1, 3, 2, 4] give {1: ids [0, 2], 3: ids [1, 3]} and groups [1, 3].
     * mCheckedItem and the selection are not touched.
     */
    public void updateQuizGroupList(){
        int mTotalSize = QuizModel.getInstance().getQuizListSize();
        mQuizGroupChildMap.clear();
        for (int i = 0; i < mTotalSize; i++){
            QuizData quizData = QuizModel.getInstance().getQuizData(i);
            int quizState = quizData.getLectureQuizState();
            // Opened quizzes are grouped with ready ones, evaluated with closed ones
            if (quizState == ImsQuizPollInfoModel.QUIZ_STATE_OPENED){
                quizState = ImsQuizPollInfoModel.QUIZ_STATE_READY;
            }else if (quizState == ImsQuizPollInfoModel.QUIZ_STATE_EVALUATED){
                quizState = ImsQuizPollInfoModel.QUIZ_STATE_CLOSED;
            }
            ImsQuizPollInfoModel mQuizPollInfo = populateImsQuizPollInfoModel(quizData,i);
            List<ImsQuizPollInfoModel> mChildList = mQuizGroupChildMap.get(quizState);
            if (mChildList == null){
                mChildList = new ArrayList<ImsQuizPollInfoModel>();
                mChildList.add(mQuizPollInfo);
                mQuizGroupChildMap.put(quizState, mChildList);
            }
            else{
                mChildList.add(mQuizPollInfo);
            }
        }
        setChildGroupList();
        notifyDataSetChanged();
    }

    /**
     * Copies title and form into a new unchecked row; pos is the quiz's index in QuizModel and
     * serves as its id.
     */
    private ImsQuizPollInfoModel populateImsQuizPollInfoModel(QuizData quizData, int pos){
        ImsQuizPollInfoModel mQuizPollInfo;
        mQuizPollInfo = new ImsQuizPollInfoModel();
        mQuizPollInfo.mQuizModelPosition = pos;
        mQuizPollInfo.mQuizName = quizData.getTitle();
        mQuizPollInfo.mQuizForm = quizData.getQuizForm();
        return mQuizPollInfo;
    }

}
