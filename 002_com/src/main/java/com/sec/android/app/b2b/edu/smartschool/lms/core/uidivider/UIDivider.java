/*
 * Routes a UI command to the student or teacher variant of a listener method, chosen by the
 * current login role. A static table, filled once at class load, maps each command key from the
 * listener interfaces to a pair of method names. select looks up the pair, picks one name by
 * LMSBasicInfo.isStudent(), and invokes that method on the listener by reflection with the given
 * arguments. Unknown keys and null listeners do nothing, and reflection failures are printed
 * rather than thrown.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.core.uidivider;

import android.util.Log;

import com.sec.android.app.b2b.edu.smartschool.lms.core.setting.LMSBasicInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class UIDivider {
	private static final String TAG = "UIDivider";
	/**
	 * Written only in the static initializer below and then read by select; the keys are the
	 * command constants and the values are the student/teacher method names.
	 */
	private static Map<String, FuncName> UICommandFuncMap = new HashMap<String, FuncName>();

	/**
	 * Shortcut for a call with no arguments; for example, select(LayoutDividerListener.LAYOUT, l)
	 * calls l.setLayoutForStudent() for a student login.
	 */
	public static void select(String commandCode, DividerListener listener) {
		select(commandCode, listener, new Object[0]);
	}

	public static void select(String commandCode, DividerListener listener,
			Object... params) {
		if (listener == null) {
			return;
		}

		if (params == null) {
			params = new Object[0];
		}

		boolean isLoginAsStudent = LMSBasicInfo.isStudent();

		FuncName fm = UICommandFuncMap.get(commandCode);

		if (fm == null) {
			return;
		}

		String executeFuncName = null;
		if (isLoginAsStudent) {
			executeFuncName = fm.studentFuncName;

		} else {
			executeFuncName = fm.teacherFuncName;

		}
		// getMethod needs exact parameter types, so they are taken from the arguments' runtime
		// classes. A method declared with a supertype or primitive parameter is therefore not
		// matched, and a null argument throws NullPointerException here, outside the try.
		int paramSize = params.length;

		Class[] paramClass = new Class[paramSize];
		for (int i = 0; i < paramSize; ++i) {
			paramClass[i] = params[i].getClass();
			Log.d(TAG, params[i].getClass().getSimpleName());
		}

		// Every failure is printed and swallowed, including a listener without the named method or
		// an exception thrown inside that method, so the caller gets no signal.
		try {
			Class<?> cls = listener.getClass();
			Method m = cls.getMethod(executeFuncName, paramClass);
			m.invoke(listener, params);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Holds the method name called for a student login and the one called otherwise.
	 */
	private static class FuncName {
		public FuncName(String student, String teacher) {
			this.studentFuncName = student;
			this.teacherFuncName = teacher;
		}

		public String studentFuncName;
		public String teacherFuncName;
	}

	static {
		UICommandFuncMap.put(
				LayoutDividerListener.LAYOUT,
				new FuncName(LayoutDividerListener.STUDENT_LAYOUT,
						LayoutDividerListener.TEACHER_LAYOUT));

		UICommandFuncMap.put(
				RequestDataDividerListener.REQUEST_DATA,
				new FuncName(RequestDataDividerListener.STUDENT_REQUEST,
						RequestDataDividerListener.TEACHER_REQUEST));

		UICommandFuncMap.put(ActionBarDividerListener.ACTION_BAR, new FuncName(
				ActionBarDividerListener.STUDENT_ACTION_BAR,
				ActionBarDividerListener.TEACHER_ACTION_BAR));

		UICommandFuncMap.put(
				IMSClassDividerListener.IMS_CLASS,
				new FuncName(IMSClassDividerListener.STUDENT_IMS_CLASS,
						IMSClassDividerListener.TEACHER_IMS_CLASS));

		UICommandFuncMap.put(
				IMSTempClassDividerListener.IMS_TEMP_CLASS,
				new FuncName(IMSTempClassDividerListener.STUDENT_TEMP_IMS_CLASS,
						IMSTempClassDividerListener.TEACHER_TEMP_IMS_CLASS));

		UICommandFuncMap.put(
				GroupMemberDividerListener.DETAIL_INFO,
				new FuncName(GroupMemberDividerListener.STUDENT_DETAIL_INFO,
						GroupMemberDividerListener.TEACHER_DETAIL_INFO));

		UICommandFuncMap.put(
				CourseOverViewDividerListener.REQUEST_TEACHER_INFO,
				new FuncName(
						CourseOverViewDividerListener.STUDENT_REQUEST_TEACHER_INFO,
						CourseOverViewDividerListener.TEACHER_REQUEST_TEACHER_INFO));

		UICommandFuncMap.put(
				CourseOverViewDividerListener.WAIT_TEACHER_INFO,
				new FuncName(
						CourseOverViewDividerListener.STUDENT_WAIT_TEACHER_INFO,
						CourseOverViewDividerListener.TEACHER_WAIT_TEACHER_INFO));

		UICommandFuncMap.put(
				CourseScheuduleContentListener.REQUEST_CONTENTS_INFO,
				new FuncName(
						CourseScheuduleContentListener.STUDENT_REQUEST_CONTENTS_INFO,
						CourseScheuduleContentListener.TEACHER_REQUEST_CONTENTS_INFO));

		UICommandFuncMap.put(
				GroupGridDividerListener.GRID_MODE,
				new FuncName(GroupGridDividerListener.STUDENT_GRID_MODE,
						GroupGridDividerListener.TEACHER_GRID_MODE));

	}

}
