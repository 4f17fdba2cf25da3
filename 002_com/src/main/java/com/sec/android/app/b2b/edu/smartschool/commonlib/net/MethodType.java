/*
 * HTTP verbs; download sends non-GET as POST, upload sends non-PUT as POST.
 */
package com.sec.android.app.b2b.edu.smartschool.commonlib.net;

public enum MethodType {
		GET,
		POST,
		PUT,
		DELETE
}
