/*
 * Supplies shared comparators for ordering ImsContentInfo lists by creation time or module order,
 * plus one for Integer category keys. The time and order comparators read both keys inside a try
 * block. If a getter throws, the exception is logged and any key not yet read stays 0, so the
 * comparison still returns a result instead of aborting the sort.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.data.sort;

import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsContentInfo;
import com.sec.android.app.imsutils.MLog;

import java.util.Comparator;

public class ImsContentSort {

    /**
     * Sorts ascending by create time, so the oldest item comes first: times 5 and 9 give -1, which
     * places the left item first.
     */
    public static final Comparator<ImsContentInfo> newContentSort = new Comparator<ImsContentInfo>() {
        @Override
        public int compare(ImsContentInfo leftContentInfo, ImsContentInfo rightContentInfo) {
            long timeLeft = 0;
            long timeRight = 0;

            try{
                timeLeft = leftContentInfo.getCreateTime();
                timeRight = rightContentInfo.getCreateTime();
            }catch (Exception e) {
                MLog.e(e);
            }
            return timeLeft > timeRight ? 1 : (( timeLeft == timeRight )? 0:-1);
        }
    };

    /**
     * Uses the same keys as newContentSort with the signs reversed, so the newest item comes
     * first: times 5 and 9 give 1.
     */
    public static final Comparator<ImsContentInfo> receivedContentSort = new Comparator<ImsContentInfo>() {

        @Override
        public int compare(ImsContentInfo leftContentInfo, ImsContentInfo rightContentInfo) {
            long timeLeft = 0;
            long timeRight = 0;

            try{
                timeLeft = leftContentInfo.getCreateTime();
                timeRight = rightContentInfo.getCreateTime();
            }catch (Exception e) {
                MLog.e(e);
            }
            return timeLeft > timeRight ? -1 : (( timeLeft == timeRight )? 0:1);
        }
    };

    /**
     * Sorts ascending by getModudleOrderNo. Orders 2 and 2 give 0, so those items keep their input
     * order, since Collections.sort is stable.
     */
    public static final Comparator<ImsContentInfo> moduleContentSort = new Comparator<ImsContentInfo>() {
        @Override
        public int compare(ImsContentInfo leftContent, ImsContentInfo rightContentInfo) {
            int orderLeft = 0;
            int orderRight = 0;

            try{
                orderLeft = leftContent.getModudleOrderNo();
                orderRight = rightContentInfo.getModudleOrderNo();
            }catch (Exception e) {
                MLog.e(e);
            }
            return orderLeft > orderRight ? 1 : (( orderLeft == orderRight )? 0:-1);
        }
    };

    /**
     * Gives ascending numeric order. The greater-than test unboxes both values and equality
     * compares intValue rather than references, so two distinct Integer objects holding 300 still
     * give 0.
     */
    public static final Comparator<Integer> moduleCategorySort = new Comparator<Integer>() {
        @Override
        public int compare(Integer orderLeft, Integer orderRight) {
            return orderLeft > orderRight ? 1 : (( orderLeft.intValue() == orderRight.intValue() )? 0:-1);
        }
    };

}
