/*
 * Serializable class with no fields or methods, so instances carry no data.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif.dataobj;

import java.io.Serializable;

public class TempLecture implements Serializable {

}
