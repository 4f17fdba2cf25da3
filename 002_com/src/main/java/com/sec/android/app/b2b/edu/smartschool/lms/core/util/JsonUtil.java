/*
 * Wraps an already-serialized JSON value under one key: ("a", "[1]") gives {"a":[1]}; the key is
 * not escaped.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.core.util;

public class JsonUtil{

	public static String getJsonSetObjText(String objsT, String json){
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append("\"").append(objsT).append("\"");
		sb.append(":");
		sb.append(json);
		sb.append("}");
		return sb.toString();
	}
}
