/*
 * A serializable holder for one member id, set and read through its two accessors.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.message.data;

import java.io.Serializable;

public class DeletePartners implements Serializable {
	private int memberId;
	
	public int getmemberId(){
		return memberId;
	}
	
	public void setmemberId(int memberId){
		this.memberId = memberId;
	}
}
