/*
 * Callback through which group action commands arrive as a view, command code, int value and
 * object, plus a query for group start state.
 */
package com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.interfaces;

import android.view.View;

/**
 * 
 * listen group action operation. use Constant!
 */
public interface IGroupActionListener {

	public static int GROUPACTION_ACTIONBAR_REFRESH = 1000;

	public void onGroupActionNotify(View v, int command, int value, Object obj);

	public boolean getStartGroupStatus();

}
