/*
 * Carries one assignment's editable fields and its attached files between Android components as a
 * Parcel. writeToParcel writes the id, six strings, the visibility flag and then the attachment
 * list. readFromParcel reads them back in that same order. Each attachment writes and reads its
 * own id, name and size, and the outer read hands AttachFileInfo.CREATOR to readTypedList for
 * this. Adding or reordering a field means changing both methods together, or every later read
 * shifts onto the wrong value.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.assignments;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CourseDetailAssignmentsReportEditDataParcelable implements Parcelable {
    private int id;
    private String title;
    private String instruction;
    private String startDate;
    private String dueDate;
    private String assignmentState;
    private String scoreType;
    private boolean isVisible;
    private ArrayList<AttachFileInfo> fileInfos;

    /**
     * One attached file, parcelled as int id, string name, int size.
     */
    public static class AttachFileInfo implements Parcelable {
        @Override
        public int describeContents() {
            // Zero means no contents need special marshalling.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // This order must match createFromParcel exactly; swapping the int and string writes
            // would misalign every field that follows in the parcel.
            out.writeInt(mFileId);
            out.writeString(mFileName);
            out.writeInt(mFileSize);
        }

        public static final Parcelable.Creator<AttachFileInfo> CREATOR
                = new Parcelable.Creator<AttachFileInfo>() {
            @Override
            public AttachFileInfo createFromParcel(Parcel in) {
                // The instance is built with the implicit no-arg constructor and its private
                // fields are assigned directly, which the enclosing file's scope allows.
                AttachFileInfo attachFileInfo = new AttachFileInfo();
                attachFileInfo.mFileId = in.readInt();
                attachFileInfo.mFileName = in.readString();
                attachFileInfo.mFileSize = in.readInt();
                return attachFileInfo;
            }

            public AttachFileInfo[] newArray(int size) {
                return new AttachFileInfo[size];
            }
        };

        private int mFileId;
        private String mFileName;
        private int mFileSize;

        public int getFileId() {
            return mFileId;
        }

        public void setFileId(int mFileId) {
            this.mFileId = mFileId;
        }

        public String getFilename() {
            return mFileName;
        }

        public void setFilename(String filename) {
            this.mFileName = filename;
        }

        public int getFileSize() {
            return mFileSize;
        }

        public void setFileSize(int mFileSize) {
            this.mFileSize = mFileSize;
        }
    }

    public static final Creator<CourseDetailAssignmentsReportEditDataParcelable> CREATOR
            = new Creator<CourseDetailAssignmentsReportEditDataParcelable>() {
        @Override
        public CourseDetailAssignmentsReportEditDataParcelable createFromParcel(Parcel in) {
            return new CourseDetailAssignmentsReportEditDataParcelable(in);
        }

        @Override
        public CourseDetailAssignmentsReportEditDataParcelable[] newArray(int size) {
            // A negative size yields null rather than throwing from array creation.
            return size < 0 ? null : new CourseDetailAssignmentsReportEditDataParcelable[size];
        }
    };

    public CourseDetailAssignmentsReportEditDataParcelable() {
    }

    /**
     * Used by CREATOR; all state comes from readFromParcel, so the parcel must have been written
     * by writeToParcel.
     */
    public CourseDetailAssignmentsReportEditDataParcelable(Parcel in) {
        readFromParcel(in);
    }

    /**
     * The given fileInfos list is stored by reference, so later changes the caller makes to that
     * list show through getFileInfos.
     */
    public CourseDetailAssignmentsReportEditDataParcelable(int assignmentId, String title, String instruction
            , String startDate, String dueDate, String assignmentState, String scoreType, boolean isvisible, ArrayList<AttachFileInfo> fileInfos) {
        this.id = assignmentId;
        this.title = title;
        this.instruction = instruction;
        this.startDate = startDate;
        this.dueDate = dueDate;
        this.assignmentState = assignmentState;
        this.scoreType = scoreType;
        this.isVisible = isvisible;
        this.fileInfos = fileInfos;
    }

    private void readFromParcel(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.instruction = in.readString();
        this.startDate = in.readString();
        this.dueDate = in.readString();
        this.assignmentState = in.readString();
        this.scoreType = in.readString();
        // The flag was written as a one-element array, so it is read into a one-element buffer;
        // readBooleanArray expects the buffer length to equal the written length.
        boolean[] booleans = new boolean[1];
        in.readBooleanArray(booleans);
        this.isVisible = booleans[0];

        // A fresh empty list is filled because readTypedList appends into the list it is given. If
        // the sender's list was null, this list stays empty rather than becoming null.
        this.fileInfos = new ArrayList<>();
        in.readTypedList(fileInfos, AttachFileInfo.CREATOR);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getAssignmentState() {
        return assignmentState;
    }

    public void setAssignmentState(String assignmentState) {
        this.assignmentState = assignmentState;
    }

    public String getScoreType() {
        return scoreType;
    }

    public void setScoreType(String scoreType) {
        this.scoreType = scoreType;
    }

    public boolean getVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        this.isVisible = visible;
    }

    /**
     * Returns the stored list itself, so edits to it change this object's state.
     */
    public ArrayList<AttachFileInfo> getFileInfos() {
        return fileInfos;
    }

    public void setFileInfos(ArrayList<AttachFileInfo> fileInfos) {
        this.fileInfos = fileInfos;
    }

    /**
     * As with AttachFileInfo, zero means no special contents.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This write sequence mirrors readFromParcel field for field: int, six strings, boolean
        // array, typed list.
        out.writeInt(this.id);
        out.writeString(this.title);
        out.writeString(this.instruction);
        out.writeString(this.startDate);
        out.writeString(this.dueDate);
        out.writeString(this.assignmentState);
        out.writeString(this.scoreType);
        // The flag is wrapped in a one-element array to match the one-element read buffer on the
        // receiving side.
        out.writeBooleanArray(new boolean[]{this.isVisible});

        // writeTypedList writes the element count, or -1 for a null list, then each entry through
        // AttachFileInfo.writeToParcel.
        out.writeTypedList(fileInfos);
    }
}
