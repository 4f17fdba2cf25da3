package com.sec.android.app.b2b.edu.smartschool.commonlib.lti.launcher.iface;

import android.content.Context;

import com.sec.android.app.b2b.edu.smartschool.commonlib.lti.launcher.impl.LtiLauncherImpl;

/**
 * [LMS 런처 클래스를 생성하는 팩토리 클래스]
 */
public class LtiLauncherFactory {
	/**
	 * [LTI Contents 처리를 하는 LTI Launcher 객체를 생성한다.]
	 * 
	 * @param context
	 *            Context
	 * @return LtiLauncher 객체
	 */
	public static LtiLauncher createLtiLauncher(Context context) {
		return new LtiLauncherImpl(context);
	}
}
