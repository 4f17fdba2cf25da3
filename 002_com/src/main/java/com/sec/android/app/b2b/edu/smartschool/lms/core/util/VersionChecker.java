package com.sec.android.app.b2b.edu.smartschool.lms.core.util;

public class VersionChecker {
	/**
	 * "1.0.2" 형식으로 된 두개의 문자열을 비교한다.
	 * ex 1 - needToUpdate("1.0.2", "1.0.3") // true
	 * ex 2 - needToUpdate("1.4.5", "1.3.2") // false
	 * 
	 * @param installedVersion
	 * @param awayVersion 
	 * @return awayVersion이 installedVersion 보다 높으면 true
	 **/
	public static boolean needToUpdate(String installedVersion, String awayVersion) {
		String[] v1 = installedVersion.split("\\.");
		String[] v2 = awayVersion.split("\\.");
		int maxLength = Math.max(v1.length, v2.length);
		for (int index = 0; index < maxLength; index++) {
			try {
				int part1 = v1.length > index ? Integer.valueOf(v1[index]) : 0;
				int part2 = v2.length > index ? Integer.valueOf(v2[index]) : 0;
				if (part1 < part2) return true; // 떨어져 있으면 true
				else if (part1 > part2) return false; // 최신버전이면 false
			} catch (NumberFormatException nfe) {
				return false; // 숫자가 아닌 버전 항목이 있으면 false
			}
		}
		return false;
	}
}
