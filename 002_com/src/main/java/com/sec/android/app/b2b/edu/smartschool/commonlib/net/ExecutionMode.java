/*
 * Names the three execution modes: REAL, RECORDING and DEMO.
 */
package com.sec.android.app.b2b.edu.smartschool.commonlib.net;

public enum ExecutionMode {
	REAL,
	RECORDING,
	DEMO
}
