/*
 * Static logging front end that stamps each message with the place it came from and hands it to
 * UserdefineLog. Each of e, w, i and d has four overloads: message only, or a tag string joined to
 * the message, each with or without an explicit level; without one, DebugLevel.debug_level is
 * passed. Every overload builds the same location tag from the caller's stack frame, then calls
 * the matching DeliverLog method, which decides on file output and logcat.
 */
package com.selberia.util.log;

/********************************************************************
 @Class Name	: Log.java
 @Package Name	: com.selberia.util.log
 @Comment   	: 로그 클래스
 *******************************************************************/

public class Log {

	// Error 로그
	public static void e(String Message) {
		// Index 0 of a fresh stack trace is this method itself, so index 1 is its caller; calling
		// these methods through a helper would tag the helper instead.
		String Filename = new Throwable().getStackTrace()[1].getFileName();
		String Tag = Filename.substring(0,Filename.length()-5) +
				"["+new Throwable().getStackTrace()[1].getMethodName() + "]" +
				"("+new Throwable().getStackTrace()[1].getLineNumber()+")";
		// No level given, so the compile-time default from DebugLevel is used.
		UserdefineLog.DeliverLogE(Tag, Message, DebugLevel.debug_level);
	}

	public static void e(String Message, int level) {
		String Filename = new Throwable().getStackTrace()[1].getFileName();
		String Tag = Filename.substring(0,Filename.length()-5) +
				"["+new Throwable().getStackTrace()[1].getMethodName() + "]" +
				"("+new Throwable().getStackTrace()[1].getLineNumber()+")";
		// The caller's level goes straight through; UserdefineLog only compares it against 1 to
		// decide on logcat.
		UserdefineLog.DeliverLogE(Tag, Message, level);
	}

	public static void e(String mtag, String message) {
		String Filename = new Throwable().getStackTrace()[1].getFileName();
		String Tag = Filename.substring(0,Filename.length()-5) +
				"["+new Throwable().getStackTrace()[1].getMethodName() + "]" +
				"("+new Throwable().getStackTrace()[1].getLineNumber()+")";
		// The extra string is joined in front of the message, e.g. "net" and "timeout" become "net
		// : timeout", while the tag still comes from the stack frame.
		String Message = mtag + " : " + message;
		UserdefineLog.DeliverLogE(Tag, Message, DebugLevel.debug_level);
	}

	public static void e(String mtag, String message, int level) {
		String Filename = new Throwable().getStackTrace()[1].getFileName();
		String Tag = Filename.substring(0,Filename.length()-5) +
				"["+new Throwable().getStackTrace()[1].getMethodName() + "]" +
				"("+new Throwable().getStackTrace()[1].getLineNumber()+")";
		String Message = mtag + " : " + message;
		UserdefineLog.DeliverLogE(Tag, Message, level);
	}

	// Warning 로그
	public static void w(String Message) {
		String Filename = new Throwable().getStackTrace()[1].getFileName();
		String Tag = Filename.substring(0,Filename.length()-5) +
				"["+new Throwable().getStackTrace()[1].getMethodName() + "]" +
				"("+new Throwable().getStackTrace()[1].getLineNumber()+")";
		// Same tag building as the error overloads; only the delivery method differs, routing to
		// logcat's warning priority.
		UserdefineLog.DeliverLogW(Tag, Message, DebugLevel.debug_level);
	}

	public static void w(String Message, int level) {
		String Filename = new Throwable().getStackTrace()[1].getFileName();
		String Tag = Filename.substring(0,Filename.length()-5) +
				"["+new Throwable().getStackTrace()[1].getMethodName() + "]" +
				"("+new Throwable().getStackTrace()[1].getLineNumber()+")";
		UserdefineLog.DeliverLogW(Tag, Message, level);
	}

	public static void w(String mtag, String message) {
		String Filename = new Throwable().getStackTrace()[1].getFileName();
		String Tag = Filename.substring(0,Filename.length()-5) +
				"["+new Throwable().getStackTrace()[1].getMethodName() + "]" +
				"("+new Throwable().getStackTrace()[1].getLineNumber()+")";
		String Message = mtag + " : " + message;
		// Tagged form at default level: the prefix lands in the message text, not in the logcat
		// tag.
		UserdefineLog.DeliverLogW(Tag, Message, DebugLevel.debug_level);
	}

	public static void w(String mtag, String message, int level) {
		String Filename = new Throwable().getStackTrace()[1].getFileName();
		String Tag = Filename.substring(0,Filename.length()-5) +
				"["+new Throwable().getStackTrace()[1].getMethodName() + "]" +
				"("+new Throwable().getStackTrace()[1].getLineNumber()+")";
		String Message = mtag + " : " + message;
		UserdefineLog.DeliverLogW(Tag, Message, level);
	}

	// Information 로그
	public static void i(String Message) {
		// Each information overload repeats the stack-frame tag; changing the tag format means
		// editing all sixteen methods alike.
		String Filename = new Throwable().getStackTrace()[1].getFileName();
		String Tag = Filename.substring(0,Filename.length()-5) +
				"["+new Throwable().getStackTrace()[1].getMethodName() + "]" +
				"("+new Throwable().getStackTrace()[1].getLineNumber()+")";
		UserdefineLog.DeliverLogI(Tag, Message, DebugLevel.debug_level);
	}

	public static void i(String Message, int level) {
		String Filename = new Throwable().getStackTrace()[1].getFileName();
		String Tag = Filename.substring(0,Filename.length()-5) +
				"["+new Throwable().getStackTrace()[1].getMethodName() + "]" +
				"("+new Throwable().getStackTrace()[1].getLineNumber()+")";
		UserdefineLog.DeliverLogI(Tag, Message, level);
	}

	public static void i(String mtag, String message) {
		String Filename = new Throwable().getStackTrace()[1].getFileName();
		String Tag = Filename.substring(0,Filename.length()-5) +
				"["+new Throwable().getStackTrace()[1].getMethodName() + "]" +
				"("+new Throwable().getStackTrace()[1].getLineNumber()+")";
		String Message = mtag + " : " + message;
		// The mtag argument never becomes the logcat tag, so finding it in logcat means searching
		// the message text.
		UserdefineLog.DeliverLogI(Tag, Message, DebugLevel.debug_level);
	}

	public static void i(String mtag, String message, int level) {
		String Filename = new Throwable().getStackTrace()[1].getFileName();
		String Tag = Filename.substring(0,Filename.length()-5) +
				"["+new Throwable().getStackTrace()[1].getMethodName() + "]" +
				"("+new Throwable().getStackTrace()[1].getLineNumber()+")";
		String Message = mtag + " : " + message;
		UserdefineLog.DeliverLogI(Tag, Message, level);
	}

	// Debug 로그
	public static void d(String Message) {
		String Filename = new Throwable().getStackTrace()[1].getFileName();
		String Tag = Filename.substring(0,Filename.length()-5) +
				"["+new Throwable().getStackTrace()[1].getMethodName() + "]" +
				"("+new Throwable().getStackTrace()[1].getLineNumber()+")";
		// Debug output goes through DeliverLogD, which writes the same file line as the other
		// levels; only the logcat priority tells them apart.
		UserdefineLog.DeliverLogD(Tag, Message, DebugLevel.debug_level);
	}

	public static void d(String Message, int level) {
		String Filename = new Throwable().getStackTrace()[1].getFileName();
		String Tag = Filename.substring(0,Filename.length()-5) +
				"["+new Throwable().getStackTrace()[1].getMethodName() + "]" +
				"("+new Throwable().getStackTrace()[1].getLineNumber()+")";
		UserdefineLog.DeliverLogD(Tag, Message, level);
	}

	public static void d(String mtag, String message) {
		String Filename = new Throwable().getStackTrace()[1].getFileName();
		String Tag = Filename.substring(0,Filename.length()-5) +
				"["+new Throwable().getStackTrace()[1].getMethodName() + "]" +
				"("+new Throwable().getStackTrace()[1].getLineNumber()+")";
		String Message = mtag + " : " + message;
		UserdefineLog.DeliverLogD(Tag, Message, DebugLevel.debug_level);
	}

	public static void d(String mtag, String message, int level) {
		String Filename = new Throwable().getStackTrace()[1].getFileName();
		String Tag = Filename.substring(0,Filename.length()-5) +
				"["+new Throwable().getStackTrace()[1].getMethodName() + "]" +
				"("+new Throwable().getStackTrace()[1].getLineNumber()+")";
		String Message = mtag + " : " + message;
		// As with every explicit-level overload, a level below 1 keeps this out of logcat but not
		// out of the file.
		UserdefineLog.DeliverLogD(Tag, Message, level);
	}

}
