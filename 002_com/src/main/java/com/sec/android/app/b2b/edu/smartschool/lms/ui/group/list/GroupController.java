/*
 * Lays out a list of groups as rows for a list view and maps drag points back to groups. Groups
 * are packed into lines of a fixed number of columns. Each line is as many rows tall as its
 * tallest group. An add button either fills the last partial line or gets three extra rows of its
 * own. calculateGroupPosition rebuilds four tables in order: the line list, the button info, the
 * row-to-line map and a per-row array of cell states. It then clears a dirty flag, which
 * setGroupData, addGroup and removeGroup set again, so getTotalHeight recomputes only when needed.
 * getGroupState, getButtonView and getDragedGroupData read those tables and assume they are
 * current.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.group.list;

import android.content.Context;
import android.view.View;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.SyncSelectorInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.group.GroupData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.group.GroupSettingData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GroupController {
    /**
     * Row count given to the add button when it needs a line of its own; getButtonView subtracts
     * it from the button size before looking up a layout.
     */
    private static final int BUTTON_INIT_SIZE = 3;

    /**
     * Shared by every instance and keyed by GroupState type: the row height in 160-dpi units and
     * the inclusive band within that row that counts as a hit while dragging.
     */
    private static HashMap<Integer, DragedRange> mDragedRangeMap = new HashMap<Integer, DragedRange>();

    /**
     * Held by reference, so addGroup and removeGroup change the caller's list directly.
     */
    List<GroupData> mGroupDataList = new ArrayList<GroupData>();
    /**
     * Row count of the last layout: the sum of line heights plus any rows added for the button.
     */
    int mTotalHeight = 0;
    GroupSettingData mGroupSettingData = null;
    private Context mContext = null;
    /**
     * Counter for the "ML" IDs given by addGroup; setGroupData resets it to 0.
     */
    int mLocalID = 0;
    /**
     * Starts true so the first getTotalHeight call builds the layout.
     */
    private boolean mDirtyBit = true;

    private static class DragedRange {
       public int height = 0;
       public int hitStart = 0;
       public int hitEnd = 0;

       public DragedRange(int height, int hitStart, int hitEnd) {
           this.height = height;
           this.hitStart = hitStart;
           this.hitEnd = hitEnd;
       }

       /**
        * Both ends are inclusive; a band of -1..-1 can never match because zoneY is never negative
        * when a row was found.
        */
       public boolean isHitRange(int zoneY) {
           return zoneY <= this.hitEnd && zoneY >= this.hitStart; 
       }
    }

    static {
      // Headers and members are hit anywhere in their row, a footer only in its top 11 of 37
      // units, and empty or padding cells never.
      mDragedRangeMap.put(GroupState.HEADER_TYPE, new DragedRange(78,0,78));
      mDragedRangeMap.put(GroupState.MEMBER_TYPE, new DragedRange(217,0,217));
      mDragedRangeMap.put(GroupState.FOOTER_TYPE, new DragedRange(37,0,11));
      mDragedRangeMap.put(GroupState.NONE_TYPE, new DragedRange(0,-1,-1));
      mDragedRangeMap.put(GroupState.DUMMY_TYPE, new DragedRange(0,-1,-1));
    }

    /**
     * Locates one row: which group line it falls in and its row offset within that line.
     */
    private static class LineInfo {
        public int line = 0;
        public int subLine = 0;
    }

    /**
     * One line of groups: the row height of each group in it, and the tallest of these, which is
     * the line's height.
     */
    private static class GroupLine {
        public int[] groupHeights;
        public int lineHeight = 0;
    }

    SubGoupSyncSelectorManager mSyncSelectorManager = new SubGoupSyncSelectorManager();

    /**
     * Resets the ID counter and marks the layout stale; nothing is recomputed until the next
     * getTotalHeight or calculateGroupPosition.
     */
    public void setGroupData(Context context, List<GroupData> groupdata, GroupSettingData groupSettingData) {
        setDirtyBit();

        mLocalID = 0;
        mContext = context;
        mGroupDataList = groupdata;
        mGroupSettingData = groupSettingData;
    }

    public void addGroup(int count) {
        setDirtyBit();

        // The name is the localized group label plus the caller's count, e.g. count 4 gives the
        // label followed by " 4", while the ID uses mLocalID; mContext must already be set by
        // setGroupData.
        String groupName = new StringBuilder(mContext.getResources().getString(R.string.group_group)).append(" ").append(count).toString();
        GroupData groupData = new GroupData("ML" + mLocalID).withGroupName(groupName).withGroupMemberData(new ArrayList<>());
        mLocalID++;

        mGroupDataList.add(groupData);
    }

    /**
     * Removes only the first group whose ID matches; an unknown ID leaves the list unchanged but
     * still marks the layout stale.
     */
    public void removeGroup(String groupID) {
        setDirtyBit();

        int removePos = NONE;
      
        for(int i = 0; i < mGroupDataList.size(); i++) {
            if (mGroupDataList.get(i).getGroupID().equals(groupID)) {
                removePos = i;
                break;
            }  
        }
        
        if (removePos != NONE) {
            mGroupDataList.remove(removePos);
        }
    }

    public void setDirtyBit() {
        mDirtyBit = true;
    }

    private void clearDirtyBit() {
        mDirtyBit = false;
    }

    public int getTotalHeight() {
         if (mDirtyBit) {
             calculateGroupPosition();
         }

         return mTotalHeight;
    }

    /**
     * Where the add button goes: pos is its line index, size its height in rows, and addedHeight
     * the rows it adds beyond the group lines.
     */
    private static class ButtonInfo {
        private static final int NONE = -1;

        public void clear() {
            pos = NONE;
            size = 0;
            addedHeight = 0;
        }

        public int pos;
        public int size;
        public int addedHeight;
    }
    
    /**
     * Order matters: the button step reads the finished line list, the row map needs both, and the
     * state list is sized by the total height they produce. Without settings the method returns
     * with everything empty and the dirty flag still set, so the next getTotalHeight tries again.
     */
    public void calculateGroupPosition() {
        mTotalHeight = 0;
        mGroupLineList.clear();
        mButtonInfo.clear();
        mLineInfoList.clear();
        mGroupStateList.clear();

        if (mGroupSettingData == null) return ;

        mTotalHeight += makeGroupLineList();
        mTotalHeight += makeButtonInfo();
        makePosToLineMap();
        makeGroupStateList();

        clearDirtyBit();

    }

    /**
     * Splits groups into lines of groupCountPerLine, e.g. 5 groups at 2 per line give (5+1)/2 = 3
     * lines, the last holding one group. Returns the summed line heights, or 0 when the column
     * count is 0.
     */
    private int makeGroupLineList() {
        int groupCountPerLine = mGroupSettingData.getInitGroupViewWidthCount();
        int lineCount = 0;
        int groupHeight = 0;

        if (groupCountPerLine == 0) return 0;

        lineCount = (mGroupDataList.size() + groupCountPerLine -1) / groupCountPerLine;

        int dataIndex = 0;
        for(int i=0; i < lineCount; i++) {
            GroupLine groupLine = new GroupLine();
            // Only the last line can be short; the min keeps dataIndex within the list.
            int groupSizePerLine = Math.min(mGroupDataList.size() - dataIndex, groupCountPerLine);


            groupLine.groupHeights = new int[groupSizePerLine];

            int heightPerLine = 0;
            for(int g = 0; g < groupSizePerLine; g++) {
                groupLine.groupHeights[g] = getGroupHeight(mGroupDataList.get(dataIndex));
                heightPerLine = Math.max(heightPerLine,  groupLine.groupHeights[g]);
                dataIndex++;
            }
            groupLine.lineHeight = heightPerLine;

            groupHeight += groupLine.lineHeight;
            mGroupLineList.add(groupLine);

        }

        return groupHeight;
    }

    /**
     * If there are no lines or the last is full, the button gets a new line of BUTTON_INIT_SIZE
     * rows that count toward the total; otherwise it sits in the free slot of the last line, takes
     * that line's height and adds no rows. E.g. 4 groups at 2 per line add 3 rows, 5 groups add
     * none.
     */
    private int makeButtonInfo() {
        int groupCountPerLine = mGroupSettingData.getInitGroupViewWidthCount();
        int groupHeight = 0;
        mButtonInfo = new ButtonInfo();

        if (mGroupLineList.size() == 0 || mGroupLineList.get(mGroupLineList.size()-1).groupHeights.length == groupCountPerLine) {
            mButtonInfo.pos = mGroupLineList.size();
            mButtonInfo.size = BUTTON_INIT_SIZE;
            mButtonInfo.addedHeight = BUTTON_INIT_SIZE;
            groupHeight = BUTTON_INIT_SIZE;
        } else {
            GroupLine groupLine = mGroupLineList.get(mGroupLineList.size()-1);
            mButtonInfo.pos = mGroupLineList.size()-1;
            mButtonInfo.size = groupLine.lineHeight;
        }

        return groupHeight;
    }

    /**
     * Builds one LineInfo per row so a list position can be turned into a line and subLine; the
     * button's own rows, if any, are appended with line equal to the line count.
     */
    private void makePosToLineMap() {
        for(int i = 0; i < mGroupLineList.size(); i++) {
            int lineHeight = mGroupLineList.get(i).lineHeight;
            for (int h = 0; h < lineHeight; h++) {
                LineInfo lineInfo = new LineInfo();
                lineInfo.line = i;
                lineInfo.subLine = h;

                mLineInfoList.add(lineInfo);
            }
        }
        
        for(int h = 0; h < mButtonInfo.addedHeight; h++) {
            LineInfo lineInfo = new LineInfo();
            lineInfo.line = mGroupLineList.size();
            lineInfo.subLine = h;
            mLineInfoList.add(lineInfo);
        }
    }

    private ArrayList<GroupLine> mGroupLineList = new ArrayList<GroupLine>();
    private ButtonInfo mButtonInfo = new ButtonInfo();
    private ArrayList<LineInfo> mLineInfoList = new ArrayList<LineInfo>();


    public static final int NONE = -1;

    public static class GroupState {
        public static final int NONE_TYPE = 0;
        public static final int HEADER_TYPE = 1;
        public static final int MEMBER_TYPE = 2;
        public static final int FOOTER_TYPE = 3;
        public static final int DUMMY_TYPE = 4;

        public GroupData groupData = null;
        public GroupSettingData groupSettingData = null;
        public int type = NONE_TYPE;
        public int[] memberLocationIndex = null;

        public GroupState(int type) {
            this.type = type;
        }
    }

    private ArrayList<GroupState[]> mGroupStateList = new ArrayList<GroupState[]>();

    /**
     * Gives each row an array of one state per column; mTotalHeight equals the size of
     * mLineInfoList here, so every row index has a LineInfo.
     */
    private void makeGroupStateList() {
        int groupCountPerLine = mGroupSettingData.getInitGroupViewWidthCount();

        for(int i=0; i < mTotalHeight; i++) {
            GroupState[] groupStateList = new GroupState[groupCountPerLine];

            for(int c=0; c < groupCountPerLine; c++) {
                groupStateList[c] = makeGroupState(i,c);
            }
            mGroupStateList.add(groupStateList);
        }
    }

    /**
     * Two rows for header and footer plus member rows, with groupCountPerLine members per row and
     * at least enough rows for the initial background count. E.g. 2 per line, background 6 and 7
     * members: max(3, 4) + 2 = 6 rows.
     */
    private int getGroupHeight(GroupData groupData) {
        final int HEADER_FOOTER_LINE = 2;
        int groupCountPerLine = mGroupSettingData.getInitGroupViewWidthCount();
        int initBackgroundSize = mGroupSettingData.getInitBackgroundMembercount();
        int minimumSize = (initBackgroundSize + groupCountPerLine -1) / groupCountPerLine;
        int groupSize = (groupData.getGroupMemberData().size() + groupCountPerLine -1) / groupCountPerLine;
        return HEADER_FOOTER_LINE + Math.max(minimumSize, groupSize);
    }

    /**
     * Reads the cached table without checking the dirty flag, so the layout must be current and
     * aryPos below the total height.
     */
    public GroupState  getGroupState(int aryPos, int aryCol) {
        return mGroupStateList.get(aryPos)[aryCol];
    }

    /**
     * Cells past the last group, including every cell of the button's own line, keep NONE_TYPE
     * with no data, which keeps the groupHeights lookup in range.
     */
    private GroupState makeGroupState(int pos, int col) {
        GroupState groupState = new GroupState(GroupState.NONE_TYPE);
        
        int line = mLineInfoList.get(pos).line;
        int subline = mLineInfoList.get(pos).subLine;
        int groupCountPerLine = mGroupSettingData.getInitGroupViewWidthCount();
        int groupPos = line * groupCountPerLine + col;

        if (groupPos < mGroupDataList.size()) {
            groupState.groupData = mGroupDataList.get(groupPos);
            groupState.groupSettingData = mGroupSettingData;
            // Types use the group's own height, not the line height, so a shorter group gets
            // padding rows below its footer; the last argument is true for the rightmost column.
            groupState.type = getGroupType(subline, mGroupLineList.get(line).groupHeights[col],  (groupPos+1) % groupCountPerLine == 0);
            if (groupState.type == GroupState.MEMBER_TYPE) {
                groupState.memberLocationIndex = new int[groupCountPerLine];

                for(int l=0; l < groupCountPerLine; l++) {
                    // Member indices shown in this row: subline 1 is the first member row, so with
                    // 2 per line subline 3 covers members 4 and 5.
                    groupState.memberLocationIndex[l] = (subline-1) * groupCountPerLine + l;
                }
            }
        }

        return groupState;
    }

    /**
     * E.g. a group of height 5 in a 7-row line: subline 0 is the header, 1 to 3 are members, 4 is
     * the footer, and 5 and 6 are padding.
     */
    private int getGroupType(int subline, int groupHeight, boolean lastPosition) {
        int type = GroupState.NONE_TYPE;

        if (subline == 0) {
            type = GroupState.HEADER_TYPE;
        } else if (subline > 0 && subline < groupHeight-1) {
            type = GroupState.MEMBER_TYPE;
        } else if (subline == groupHeight-1) {
            type = GroupState.FOOTER_TYPE;
        } else { // height-1 < subline
            type = (lastPosition) ? GroupState.NONE_TYPE : GroupState.DUMMY_TYPE;
        }

        return type;
    }

    /**
     * Returns a layout ID only for rows on the button's line, else NONE; the first mapper argument
     * is 0 when the button has its own line and the shared line's height minus BUTTON_INIT_SIZE
     * otherwise.
     */
    public int getButtonView(int pos) {
        int line = mLineInfoList.get(pos).line;
        int subline = mLineInfoList.get(pos).subLine;

        if (line != mButtonInfo.pos) {
            return NONE;
        }

        return SubGroupAddBtnMapper.getSubGroupAddBtnLayoutId(mButtonInfo.size-BUTTON_INIT_SIZE, subline);
    }

    /**
     * Only views implementing SelectorNotifier are registered with the selector manager; the view
     * is returned unchanged in every case.
     */
    public View setSyncSelectorButton(View v) {
        if (v != null && v instanceof SyncSelectorInterfaceManager.SelectorNotifier) {
            mSyncSelectorManager.addSelectorClient((SyncSelectorInterfaceManager.SelectorNotifier) v);
        }

        return v;
    }

    /**
     * Walks rows startPos to endPos, adding up their pixel heights until y falls in one; zoneY is
     * the offset inside that row in 160-dpi units. E.g. at 320 dpi with a header first and y =
     * 200: 200 lies in [120, 276), zoneY = 40, inside the header band, so its group is returned.
     * At other densities every height is 0, nothing matches and null is returned.
     */
    public GroupData getDragedGroupData(int x, int y, int startPos, int endPos) {
        int pos = -1;
        int prevTotalHeight = 0;
        int height= 0;
        int zoneY = 0;
        int divisor = 1;
        int density = mContext.getResources().getDisplayMetrics().densityDpi;

        // row heights are given for 160 dpi; 320 dpi doubles them and starts at an offset
        if (density == 320) {
            divisor = 2;
            prevTotalHeight = 120;
        }
        for(int i=startPos; i <= endPos; i++) {
            height = 0;
            if (density == 320) {
                height = getHeightByPos(i) * divisor;
            } else if (density == 160) {
                height = getHeightByPos(i) * divisor;
            }

            // Half-open test, so a point on a boundary belongs to the row below it.
            if (y >= prevTotalHeight && y < prevTotalHeight + height) {
                pos = i;
                zoneY = (y - prevTotalHeight) / divisor;
                break;
            }
            prevTotalHeight += height;
        }

        int col = getColByX(x);
        GroupState groupState = null;
        // A point outside the rows or in the gap between columns gives null.
        if (pos != -1 && col != -1) {
            groupState = getGroupState(pos,col);
        }

        if (groupState != null) {
            if (mDragedRangeMap.get(groupState.type).isHitRange(zoneY)) {
                return groupState.groupData;
            }
        }

        return null;
    }

    /**
     * Uses the line height, not a single group's, so padding rows under a short group take the
     * member height; rows of the button's own line have height 0.
     */
    private int getHeightByPos(int pos) {
        int line = mLineInfoList.get(pos).line;
        int subline = mLineInfoList.get(pos).subLine;

        int height = 0;
        if (line >= mGroupLineList.size()) height = 0;
        else if (subline == 0) height = mDragedRangeMap.get(GroupState.HEADER_TYPE).height;
        else if (subline >0 && subline < mGroupLineList.get(line).lineHeight-1) height = mDragedRangeMap.get(GroupState.MEMBER_TYPE).height;
        else if (subline == mGroupLineList.get(line).lineHeight-1) height = mDragedRangeMap.get(GroupState.FOOTER_TYPE).height;

        return height;
    }

    /**
     * Only two fixed column bands per density; x in the gap between them or at any other density
     * gives -1.
     */
    private int getColByX(int x) {
        int col = -1;

        int density = mContext.getResources().getDisplayMetrics().densityDpi;
        if (density == 320) {
            if (x >= 0 && x <= 864) col = 0;
            else if (x >=902 && x <=1766) col = 1;
        } else if (density == 160) {
            if (x >= 0 && x <= 432) col = 0;
            else if (x >=451 && x <=883) col = 1;
        }

        return col;
    }
}
