/*
 * Holds group editor settings: edit mode, an editable flag and the grid and group size counts. The
 * with* setters return the same instance so calls chain, and the object travels between components
 * as a Parcelable. writeToParcel and the Parcel constructor must read and write the fields in the
 * same order.
 */
package com.sec.android.app.b2b.edu.smartschool.monitor.students.editgroup;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupSettingData implements Parcelable {

    public static final String GROUP_SETTING_DATA = "group_setting_data";
    public static final String GROUP_DATA_INFO = "group_data_info";

    /**
     * Values for mGroupEditMode; a new instance starts in NEW_GROUP.
     */
    public static final int NEW_GROUP = 0;
    public static final int EDIT_GROUP = 1;
    public static final int RANDOM_GROUP = 2;


    private boolean mIsGroupViewEditable = false;
    private int mGroupEditMode = NEW_GROUP;

    /**
     * Defaults that apply when the matching with* setter is not called.
     */
    private int mInitGroupTableWidthCount = 2;
    private int mInitBackgroundMemberCount = 4;
    private int mInitGroupViewWidthCount = 2;
    private int mInitGroupMaxStudentCount = 6;
    /**
     * Has no setter and is not written to the parcel, so it is 2 in every instance, including
     * unparcelled ones.
     */
    private int mInitGroupMinStudentCount = 2;

    public GroupSettingData() {

    }

    /**
     * Reads in writeToParcel's order: a one-element boolean array, then five ints for mode, table
     * width, background members, view width and max students.
     */
    public GroupSettingData(Parcel src) {
        // The boolean travels as a one-element array, and readBooleanArray needs a destination of
        // that same length.
        boolean[] tempArray = new boolean[1];
        src.readBooleanArray(tempArray);
        mIsGroupViewEditable = tempArray[0];
        mGroupEditMode = src.readInt();
        mInitGroupTableWidthCount = src.readInt();
        mInitBackgroundMemberCount = src.readInt();
        mInitGroupViewWidthCount = src.readInt();
        mInitGroupMaxStudentCount = src.readInt();
    }

    /**
     * Returns this so calls chain, e.g. new
     * GroupSettingData().withGroupEditMode(EDIT_GROUP).withInitGroupMaxStudentCount(8).
     */
    public GroupSettingData withGroupEditMode(int groupEditMode) {
        mGroupEditMode = groupEditMode;
        return this;
    }

    public GroupSettingData withisGroupViewEditable(boolean isEditable) {
        mIsGroupViewEditable = isEditable;
        return this;
    }

    public GroupSettingData withInitGroupTableWidthCount(int numCount) {
        mInitGroupTableWidthCount = numCount;
        return this;
    }

    public GroupSettingData withInitBackgroundMemberCount(int numCount) {
        mInitBackgroundMemberCount = numCount;
        return this;
    }

    public GroupSettingData withInitGroupViewWidthCount(int numCount) {
        mInitGroupViewWidthCount = numCount;
        return this;
    }

    public GroupSettingData withInitGroupMaxStudentCount(int numCount) {
        mInitGroupMaxStudentCount = numCount;
        return this;
    }

    public int getGroupEditMode() {
        return mGroupEditMode;
    }

    public boolean isGroupViewEditable() {
        return mIsGroupViewEditable;
    }

    public int getInitGroupTableWidthCount() {
        return mInitGroupTableWidthCount;
    }

    public int getInitBackgroundMembercount() {
        return mInitBackgroundMemberCount;
    }

    public int getInitGroupViewWidthCount() {
        return mInitGroupViewWidthCount;
    }

    public int getInitGroupMaxStudentCount() {
        return mInitGroupMaxStudentCount;
    }

    public int getInitGroupMinStudentCount() {
        return mInitGroupMinStudentCount;
    }

    /**
     * 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBooleanArray(new boolean[] {
            mIsGroupViewEditable
        });
        dest.writeInt(mGroupEditMode);
        dest.writeInt(mInitGroupTableWidthCount);
        dest.writeInt(mInitBackgroundMemberCount);
        dest.writeInt(mInitGroupViewWidthCount);
        dest.writeInt(mInitGroupMaxStudentCount);
    }

    /**
     * Parcelable needs this static CREATOR to rebuild instances, and it delegates to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<GroupSettingData> CREATOR = new Parcelable.Creator<GroupSettingData>() {
        @Override
        public GroupSettingData createFromParcel(Parcel source) {
            return new GroupSettingData(source);
        }

        @Override
        public GroupSettingData[] newArray(int size) {
            return new GroupSettingData[size];
        }
    };
}
