package com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.student;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Only memberId, memberName, imageUrl and isLeader go into the parcel. loginId is not written, so
 * a copy rebuilt from a parcel has a null loginId.
 */
public class RequestStudents  implements Parcelable {
    private String memberName;
    private int memberId;
    private String imageUrl;
    private String loginId;
    private boolean isLeader;

    public String getName() {
        return this.memberName;
    }
    
    public void setName(String name) {
        this.memberName = name;
    }
    
    public int getId() {
        return this.memberId;
    }
    
    public void setId(int id) {
        this.memberId = id;
    }
    
    public boolean isLeader() {
        return this.isLeader;
    }
    
    public void setLeader(boolean isLeader) {
        this.isLeader = isLeader;
    }
    
    public String getImageUrl() {
        return this.imageUrl;
    }
    
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
    
    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public RequestStudents() {
        // do nothing
    }
    
    public RequestStudents(Parcel in) {
        this.readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }
    
    /**
     * Fields must be read in the order writeToParcel writes them: int id, name, image URL, then
     * the leader flag.
     */
    private void readFromParcel(Parcel in) {
        // read in the data in the same order you wrote it 
        memberId = in.readInt();
        memberName = in.readString();
        imageUrl = in.readString();
        // The flag travels as a one-element boolean array. The array read here must have length 1
        // to match what was written.
        boolean[] arrBoolean = new boolean[1];
        in.readBooleanArray(arrBoolean);
        isLeader = arrBoolean[0];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // write your object's data to the passed-in Parcel 
        dest.writeInt(this.memberId);
        dest.writeString(this.memberName);
        dest.writeString(this.imageUrl);
        boolean[] arrBoolean = new boolean[1];
        arrBoolean[0] = this.isLeader;
        dest.writeBooleanArray(arrBoolean);
    }

    public static final Creator<RequestStudents> CREATOR = new Creator<RequestStudents>() {

        @Override
        public RequestStudents createFromParcel(Parcel source) {
            return new RequestStudents(source);
        }

        @Override
        public RequestStudents[] newArray(int size) {
            return new RequestStudents[size];
        }
    };
}
