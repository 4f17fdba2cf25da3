/*
 * Receives lucky stamp requests carrying the IDs of a group's students.
 */
package com.sec.android.app.b2b.edu.smartschool.widget.group;

import java.util.ArrayList;

public interface IOnGroupActionListener {
	void onSendLuckyStamp(ArrayList<String> receiverIdSet);
}
