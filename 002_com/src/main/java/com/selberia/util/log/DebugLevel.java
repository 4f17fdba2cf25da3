package com.selberia.util.log;

public class DebugLevel {

	/**
	 * 로그 레벨
	 */
	public static final int ALL_LOG = 1; // 모든 로그 정보
	public static final int DETAIL_LOG = 2; // 중요 로그 정보
	public static final int IMPORTANT_LOG = 3; // 핵심 로그 정보
	public static final int NOTHING_LOG = 4; // no 로그
	/**
	 * The level used by every Log overload that is not given one.
	 */
	public static final int debug_level = ALL_LOG; // 디버그 레밸 설정

}
