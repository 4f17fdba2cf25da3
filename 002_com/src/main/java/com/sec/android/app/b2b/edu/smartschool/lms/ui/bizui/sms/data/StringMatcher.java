/*
 * Case-insensitive test of whether a keyword equals the first character of a string.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.data;

public class StringMatcher {
	
	/**
	 * Null input gives false. "Alice" matches "a", and any keyword longer than one character
	 * fails.
	 */
	public static boolean match(String source, String keyWord){
		boolean result = false;
		
		if(source != null && keyWord != null){

			if(keyWord.length() <= source.length()){
				
				String _source = source;
				
				if(_source.length() > 1)
					_source = _source.substring(0, 1);

				if(keyWord.equalsIgnoreCase(_source.toUpperCase())){
					result = true;
				}				
			}
		}
		
		return result;
	}

}
