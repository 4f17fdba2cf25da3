/*
 * Holds a receiving student's id and name and a received file path.
 */
package com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.util;

public class ReceiveFileShareData {
	public String mReceiveStudentID;
	public String mReceiveStudentName;
	public String mReceiveFilePath;
}
