package com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif.dataobj;

import java.io.Serializable;

/**
 * Element type of the "students" list of an LMS response. No caller reads its members, so it
 * declares no fields; it only serves as a Serializable type.
 */
public class StudentList implements Serializable {

}
