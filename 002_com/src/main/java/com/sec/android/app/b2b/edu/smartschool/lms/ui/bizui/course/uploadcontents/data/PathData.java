package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.data;

public class PathData {
	public String name;			// 경로 리스트 스피너에 보여지는 간략한 경로명 
	public String fullPath;		// 특정 경로에 접근하여 관련 파일 목록을 구할 때 사용되는 전체 경로명

	/**
	 * Both fields start empty rather than null, so callers can read them without a null check.
	 */
	public PathData(){
		this.name = "";
		this.fullPath = "";
	}	
}
