/*
 * Orders File keys ascending by the Long each maps to in the given map. Both compared objects must
 * be keys present there.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.common;

import java.io.File;
import java.util.Comparator;
import java.util.Map;

public class ValueComparator implements Comparator<Object> {
	Map<File, Long> base;
	public ValueComparator(Map<File, Long> base) {
		this.base = base;
	}
	public int compare(Object a, Object b) {
		// Returns 1, 0 or -1: for example, values 5 and 3 give 1, and equal values give 0.
		return (base.get(a) > base.get(b)) ? 1 : ((base.get(a).longValue() == base.get(b).longValue()) ? 0 : -1);
	}
}
