/*
 * Starts an Android drag-and-drop when a library list row is long-pressed, and picks either a
 * single-item preview or a multi-item count preview as the drag shadow. The owning screen
 * configures it through setters (data lists, adapters, drag widgets, fragment type, split level
 * and the expandable list view) and then registers it as the list's long-click listener. On each
 * long press it asks the callback about split mode, selection mode, category and checkbox state,
 * and returns false whenever no drag should start. Otherwise it fills the preview widgets, flags
 * the dragged items with setHasAlpahValue, refreshes the adapter and calls startDrag with a
 * DragSendData local state. Quiz bank lists are addressed as group/child pairs; the other fragment
 * types use a flat row index.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui;

import android.content.ClipData;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.ContentsFolderListData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.DragSendData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.QuizBankFolderListData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.interfacemanager.LibraryInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.quizbank.LibraryQuizBankListAdapter;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.serverlib.LibraryContentsListAdapter;

import java.util.ArrayList;
import java.util.List;

public class LibraryListLongClickListener implements AdapterView.OnItemLongClickListener {
    // drag & drop에서 사용하는 부분중에 하나이며, folderList를 가져가는 부분을 통제해주는 클래스

    public static final int SERVER_FILES = 0;
    /**
     * SERVER_FILES and LOCAL_FILES take the same flat-list path in onItemLongClick, because only
     * QUIZ_BANK is compared there.
     */
    public static final int LOCAL_FILES = 1;
    public static final int QUIZ_BANK = 2;

    private final String TAG = "LibraryListLongClickListener";

    /**
     * Flat row data for the non-quiz fragments, indexed by the position passed to onItemLongClick;
     * a null or empty list makes every long press return false.
     */
    private ArrayList<ContentsFolderListData> arrContentsListData = null;
    /**
     * Quiz bank child rows, indexed as [groupPosition][childPosition] from the expandable list's
     * packed position.
     */
    private List<ArrayList<QuizBankFolderListData>> arrQuizBankListData = null;
    /**
     * Quiz bank group rows, indexed by groupPosition; a group row may start a drag only when its
     * entry is a folder.
     */
    private ArrayList<QuizBankFolderListData> arrQuizBankGroupData = null;

    private LibraryContentsListAdapter mlistAdapter = null;
    private LibraryQuizBankListAdapter mEAdapter = null;
    private LibraryInterfaceManager.IContentsLongClickListener callBack = null;

    private int fragmentType = SERVER_FILES;
    /**
     * Compared only with 8 in the server quiz bank path, where that value blocks the drag.
     */
    private int mSplitLevel = 0;
    private String localFilePath = null;
    private ExpandableListView eListView = null;

    private FrameLayout dragLayout;
    private FrameLayout dragSingleLayout;
    private ImageView contentsImageView;
    private TextView contentsTextView;
    private FrameLayout dragCountLayout;
    private TextView countTextView;

    /**
     * The lists passed here are kept by reference, so later changes made by the screen to these
     * lists are seen on the next long press.
     */
    public LibraryListLongClickListener(LibraryInterfaceManager.IContentsLongClickListener callBack,
                                        ArrayList<ContentsFolderListData> data,
                                        ArrayList<ArrayList<QuizBankFolderListData>> quizBankData) {
        this.callBack = callBack;

        if (data != null) {
            arrContentsListData = new ArrayList<ContentsFolderListData>();
            arrContentsListData = data;
        }

        if (quizBankData != null) {
            arrQuizBankListData = new ArrayList<ArrayList<QuizBankFolderListData>>();
            arrQuizBankListData = quizBankData;
        }
    }

    /**
     * Must be set before a quiz bank group row is long-pressed, because both quiz paths index this
     * list by groupPosition.
     */
    public void setArrQuizBankGroupData(ArrayList<QuizBankFolderListData> data) {
        if (data != null) {
            arrQuizBankGroupData = new ArrayList<QuizBankFolderListData>();
            arrQuizBankGroupData = data;
        }
    }

    public void setSplitLevel(int splitLevel) {
        mSplitLevel = splitLevel;
    }

    public void setContentsAdapter(LibraryContentsListAdapter adapter) {
        mlistAdapter = adapter;
    }

    public void setQuizAdapter(LibraryQuizBankListAdapter adapter) {
        mEAdapter = adapter;
    }

    /**
     * The non-quiz path shows, hides and draws dragSingleLayout, so the screen for that path must
     * use this overload; the five-argument one leaves it unset.
     */
    public void setWidget(FrameLayout dragLayout, FrameLayout dragSingleLayout, ImageView iv, TextView tv,
                          FrameLayout countLayout, TextView countTv) {
        this.dragLayout = dragLayout;
        this.dragSingleLayout = dragSingleLayout;
        this.contentsImageView = iv;
        this.contentsTextView = tv;
        this.dragCountLayout = countLayout;
        this.countTextView = countTv;
    }

    public void setWidget(FrameLayout dragLayout, ImageView iv, TextView tv, FrameLayout countLayout,
                          TextView countTv) {
        this.dragLayout = dragLayout;
        this.contentsImageView = iv;
        this.contentsTextView = tv;
        this.dragCountLayout = countLayout;
        this.countTextView = countTv;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public void setFragmentType(int fragmentType) {
        this.fragmentType = fragmentType;
    }

    /**
     * Required before any long press when fragmentType is QUIZ_BANK, since the flat position is
     * converted through this view.
     */
    public void setQuizBankEListView(ExpandableListView eListview) {
        eListView = eListview;
    }

    public ExpandableListView getQuizBankEListView() {
        return eListView;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The multi-drag count is reset first, on every press, even when the press is then
        // rejected below.
        callBack.initMultiDragCount();

        if (view == null) {
            return false;
        } else {
            // No drag starts while the screen is split.
            if (callBack.isSplitMode()) {
                return false;
            }

            // The first long press only switches the screen into selection mode for that row; a
            // drag can only begin from a later long press made while selection mode is already on.
            if (!callBack.isSelectItemMode()) {
                callBack.changeSelectItemMode(position);
                return false;
            } else {
                int groupPosition;
                int childPosition;

                if (fragmentType == QUIZ_BANK) {
                    DragSendData dragData;
                    ClipData tempData;
                    int itemType;
                    // getExpandableListPosition turns the flat row index into a packed group/child
                    // value; getPackedPositionType then tells whether the row is a group header or
                    // a child.
                    long pos = eListView.getExpandableListPosition(position);
                    itemType = ExpandableListView.getPackedPositionType(pos);
                    // The single-item preview is hidden before its contents are rebuilt, so a
                    // stale icon or title is not shown.
                    dragLayout.setVisibility(View.INVISIBLE);

                    if (callBack.isServerCategory()) {
                        Log.d(TAG, "onItemLongClick isServerCategory");
                        // In a server category, only child rows are dragged; a long-pressed group
                        // header goes to the else branch below.
                        if (itemType == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
                            groupPosition = ExpandableListView.getPackedPositionGroup(pos);
                            childPosition = ExpandableListView.getPackedPositionChild(pos);

                            if (!callBack.isSelectItemMode()) {
                                callBack.changeSelectItemMode(groupPosition, childPosition);
                                return false;
                            }
                            // Folder children are not draggable either; they return false and
                            // leave the press to the list.
                            if (mSplitLevel == 8) {
                                return false;
                            } else if (arrQuizBankListData.get(groupPosition).get(childPosition).getIsFolder()) {
                                return false;
                            } else {

                                boolean isMultiDrag = false;
                                // The callback records the move data for this item and fills the
                                // count widgets; it returns true when several checked items will
                                // move together.
                                isMultiDrag = callBack.setDragDropElistMoveData(groupPosition, childPosition, dragCountLayout, countTextView);

                                // The count preview is used only when the callback both reports a
                                // multi-drag and left dragCountLayout visible; otherwise the
                                // pressed row is dragged alone.
                                if (dragCountLayout.getVisibility() != View.INVISIBLE && isMultiDrag) {

                                    Log.d(TAG, "onItemLongClick" + isMultiDrag);
                                    dragLayout.setVisibility(View.INVISIBLE);

                                    // Only the checked children of the pressed item's group are
                                    // flagged for the faded look, not checked items in other
                                    // groups.
                                    for (QuizBankFolderListData item : arrQuizBankListData.get(groupPosition)) {
                                        if (item.isCheck())
                                            item.setHasAlpahValue(true);
                                    }

                                    if (mEAdapter != null) {
                                        mEAdapter.notifyDataSetChanged();
                                    }

                                    // The drop target receives the category id, the category type
                                    // and the source view through the local state object, not
                                    // through the clip data.
                                    dragData = new DragSendData();
                                    dragData.setCategoryId(callBack.getCategoryId());
                                    dragData.setCategoryType(callBack.getCategoryType());
                                    dragData.setView(view);

                                    // The clip carries empty text; the real payload is dragData,
                                    // passed as startDrag's local state, which only views in this
                                    // app can read.
                                    tempData = ClipData.newPlainText("", "");
                                    View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(dragCountLayout);
                                    view.startDrag(tempData, shadowBuilder, dragData, 0);

                                } else {

                                    Log.d(TAG,
                                            "onItemLongClick dragCountLayout INVISIBLE" + isMultiDrag);
                                    // A row without a ViewHolder tag cannot supply an icon or
                                    // title, so no drag starts.
                                    if ((LibraryQuizBankListAdapter.ViewHolder) view.getTag() == null)
                                        return false;
                                    else {
                                        Drawable drawable = ((LibraryQuizBankListAdapter.ViewHolder) view.getTag()).icon
                                                .getDrawable();
                                        if (drawable != null)
                                            contentsImageView.setBackgroundDrawable(drawable);
                                    }

                                    String txt = null;

                                    // Items with a non-empty description show the row's title text
                                    // in the preview, while items with a null or empty description
                                    // show the folderName text instead.
                                    if (arrQuizBankListData.get(groupPosition).get(childPosition).getDescription() != null
                                            && !arrQuizBankListData.get(groupPosition).get(childPosition).getDescription().isEmpty()) {
                                        txt = ((LibraryQuizBankListAdapter.ViewHolder) view.getTag()).title.getText().toString();
                                    } else {
                                        txt = ((LibraryQuizBankListAdapter.ViewHolder) view.getTag()).folderName.getText().toString();
                                    }

                                    contentsTextView.setText(txt);
                                    // Flags just the pressed child so the adapter can draw it
                                    // faded during the drag.
                                    arrQuizBankListData.get(groupPosition).get(childPosition).setHasAlpahValue(true);

                                    if (mEAdapter != null) {
                                        mEAdapter.notifyDataSetChanged();
                                    }

                                    dragData = new DragSendData();
                                    dragData.setCategoryId(callBack.getCategoryId());
                                    dragData.setCategoryType(callBack.getCategoryType());
                                    dragData.setView(view);

                                    tempData = ClipData.newPlainText("", "");
                                    View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(dragLayout);
                                    view.startDrag(tempData, shadowBuilder, dragData, 0);
                                }
                            }
                        } else {
                            // Group header in a server category: a folder header re-enters
                            // selection mode by flat position and returns false; a non-folder
                            // header returns true with no drag.
                            groupPosition = ExpandableListView.getPackedPositionGroup(pos);
                            if (arrQuizBankGroupData.get(groupPosition).getIsFolder()) {
                                if (callBack.isServerCategory())
                                    callBack.changeSelectItemMode(position);

                                return false;
                            }
                        }
                    } else {
                        Log.d(TAG, "onItemLongClick quizBank Local");
                        // Local quiz bank rows may be groups or children; getPackedPositionChild
                        // gives -1 for a group row, which the childPosition >= 0 checks below rely
                        // on.
                        groupPosition = ExpandableListView.getPackedPositionGroup(pos);
                        childPosition = ExpandableListView.getPackedPositionChild(pos);

                        if (!callBack.isSelectItemMode()) {
                            callBack.changeSelectItemMode(groupPosition, childPosition);
                            return false;
                        }
                        // In the local quiz bank, a row must have its checkbox ticked before it
                        // can be dragged.
                        if (!callBack.isSelectedCheckBox(groupPosition, childPosition)) {
                            return false;
                        } else {
                            // Group headers are draggable here only when they are folders; a
                            // non-folder header returns false.
                            if (itemType == ExpandableListView.PACKED_POSITION_TYPE_GROUP
                                    && !arrQuizBankGroupData.get(groupPosition).getIsFolder()) {
                                return false;
                            }

                            boolean isMultiDrag = false;
                            isMultiDrag = callBack.setDragDropElistMoveData(groupPosition, childPosition, dragCountLayout, countTextView);

                            Log.d(TAG, "is multi drag? " + (dragCountLayout.getVisibility() == View.VISIBLE
                                    && isMultiDrag));

                            if (dragCountLayout.getVisibility() != View.INVISIBLE && isMultiDrag) {

                                Log.d(TAG, "onItemLongClick isMultiDrag : " + isMultiDrag);
                                dragLayout.setVisibility(View.INVISIBLE);

                                // Unlike the server path, only the pressed row is flagged here, in
                                // the child list for a child row or in the group list for a
                                // header.
                                if (childPosition >= 0) {
                                    arrQuizBankListData.get(groupPosition).get(childPosition).setHasAlpahValue(true);
                                } else {
                                    arrQuizBankGroupData.get(groupPosition).setHasAlpahValue(true);
                                }

                                if (mEAdapter != null) {
                                    mEAdapter.notifyDataSetChanged();
                                }

                                dragData = new DragSendData();
                                dragData.setCategoryId(callBack.getCategoryId());
                                dragData.setCategoryType(callBack.getCategoryType());
                                dragData.setView(view);

                                tempData = ClipData.newPlainText("", "");
                                View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(dragCountLayout);
                                view.startDrag(tempData, shadowBuilder, dragData, 0);
                            } else {

                                // For example, a press on the third child of group 1 gives
                                // childPosition 2 and uses the child ViewHolder; a press on the
                                // header of group 1 gives childPosition -1 and uses the
                                // GroupViewHolder branch.
                                if (childPosition >= 0) {
                                    if ((LibraryQuizBankListAdapter.ViewHolder) view.getTag() == null)
                                        return false;
                                    else {
                                        Drawable drawable = ((LibraryQuizBankListAdapter.ViewHolder) view.getTag()).icon
                                                .getDrawable();
                                        if (drawable != null)
                                            contentsImageView.setBackgroundDrawable(drawable);
                                    }

                                    String txt = null;

                                    if (arrQuizBankListData.get(groupPosition).get(childPosition).getDescription() != null
                                            && !arrQuizBankListData.get(groupPosition).get(childPosition).getDescription().isEmpty()) {
                                        txt = ((LibraryQuizBankListAdapter.ViewHolder) view.getTag()).title.getText().toString();
                                    } else {
                                        txt = ((LibraryQuizBankListAdapter.ViewHolder) view.getTag()).folderName.getText().toString();
                                    }

                                    contentsTextView.setText(txt);
                                    arrQuizBankListData.get(groupPosition).get(childPosition).setHasAlpahValue(true);
                                } else {
                                    // A group header carries a GroupViewHolder tag, so its folder
                                    // icon and folderName fill the preview.
                                    if ((LibraryQuizBankListAdapter.GroupViewHolder) view.getTag() == null)
                                        return false;
                                    else {
                                        Drawable drawable = ((LibraryQuizBankListAdapter.GroupViewHolder) view.getTag()).folderIcon
                                                .getDrawable();
                                        if (drawable != null)
                                            contentsImageView.setBackgroundDrawable(drawable);
                                    }

                                    String folderName = ((LibraryQuizBankListAdapter.GroupViewHolder) view.getTag()).folderName
                                            .getText().toString();
                                    contentsTextView.setText(folderName);
                                    arrQuizBankGroupData.get(groupPosition).setHasAlpahValue(true);
                                }

                                if (mEAdapter != null) {
                                    mEAdapter.notifyDataSetChanged();
                                }

                                dragData = new DragSendData();
                                dragData.setCategoryId(callBack.getCategoryId());
                                dragData.setCategoryType(callBack.getCategoryType());
                                dragData.setView(view);

                                tempData = ClipData.newPlainText("", "");
                                View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(dragLayout);
                                view.startDrag(tempData, shadowBuilder, dragData, 0);
                            }
                        }
                    }
                } else {

                    // Without flat row data there is nothing to index by position, so the press is
                    // not consumed.
                    if (arrContentsListData == null || arrContentsListData.size() <= 0) {
                        return false;
                    }

                    if (!callBack.isSelectItemMode()) {
                        callBack.changeSelectItemMode(position);
                        return false;
                    }

                    // Files are always draggable, and folders are draggable only outside the
                    // server category; a server folder goes to the else branch and returns false.
                    if (!arrContentsListData.get(position).getIsFolder() || !callBack.isServerCategory()) {

                        boolean isMultiDrag = false;
                        // Same role as setDragDropElistMoveData, keyed by the flat position
                        // instead of a group/child pair.
                        isMultiDrag = callBack.setDragDropMoveData(position, dragCountLayout, countTextView);

                        dragLayout.setVisibility(View.INVISIBLE);

                        if (dragCountLayout.getVisibility() != View.INVISIBLE && isMultiDrag) {
                            // For a multi-drag the single preview is hidden, so only the count
                            // preview is shown.
                            dragSingleLayout.setVisibility(View.INVISIBLE);

                            // Every checked row in the flat list is flagged, not only the pressed
                            // one.
                            for (ContentsFolderListData item : arrContentsListData) {
                                if (item.isCheck())
                                    item.setHasAlpahValue(true);
                            }

                            if (mlistAdapter != null) {
                                mlistAdapter.notifyDataSetChanged();
                            }

                            DragSendData dragData = new DragSendData();
                            dragData.setCategoryId(callBack.getCategoryId());
                            dragData.setCategoryType(callBack.getCategoryType());
                            dragData.setView(view);

                            ClipData tempData = ClipData.newPlainText("", "");
                            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(dragCountLayout);
                            view.startDrag(tempData, shadowBuilder, dragData, 0);

                        } else {
                            // The icon is copied only when the row shows one; otherwise the
                            // preview keeps whatever background it had before.
                            if (((LibraryContentsListAdapter.ViewHolder) view.getTag()).imgContents
                                    .getVisibility() == View.VISIBLE) {
                                contentsImageView.setVisibility(View.VISIBLE);
                                Drawable drawable = ((LibraryContentsListAdapter.ViewHolder) view.getTag()).imgContents
                                        .getDrawable();
                                if (drawable != null) {
                                    // newDrawable from the ConstantState gives the preview its own
                                    // Drawable instance, so the row's drawable is not attached to
                                    // a second view.
                                    Drawable.ConstantState cs = drawable.getConstantState();
                                    Drawable d = cs.newDrawable();
                                    contentsImageView.setBackgroundDrawable(d);
                                }
                            }

                            String fileName = ((LibraryContentsListAdapter.ViewHolder) view.getTag()).txtFileName
                                    .getText().toString();
                            contentsTextView.setText(fileName);
                            // The single preview is made visible before it is used as the drag
                            // shadow below.
                            dragSingleLayout.setVisibility(View.VISIBLE);
                            // The pressed row is flagged and the adapter is refreshed, so the list
                            // can draw that row differently while it is being dragged.
                            arrContentsListData.get(position).setHasAlpahValue(true);

                            if (mlistAdapter != null) {
                                mlistAdapter.notifyDataSetChanged();
                            }

                            DragSendData dragData = new DragSendData();
                            dragData.setCategoryId(callBack.getCategoryId());
                            dragData.setCategoryType(callBack.getCategoryType());
                            dragData.setView(view);

                            ClipData tempData = ClipData.newPlainText("", "");
                            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(dragSingleLayout);
                            view.startDrag(tempData, shadowBuilder, dragData, 0);

                        }
                    } else {
                        return false;
                    }
                }
            }
        }

        // Reached after a drag has started, and also from the server quiz bank header case when
        // the header is not a folder, where the press is consumed without a drag.
        return true;
    }

}
