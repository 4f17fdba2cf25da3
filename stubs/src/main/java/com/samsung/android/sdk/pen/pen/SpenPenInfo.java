// Stand-in for the vendor pen SDK (no registry serves it): written from the project's callers.
package com.samsung.android.sdk.pen.pen;

/**
 * A pen that SpenPenManager can create: its display name and class name.
 */
public class SpenPenInfo {
	public String name;
	public String className;

	public SpenPenInfo(String name, String className) {
		this.name = name;
		this.className = className;
	}
}
