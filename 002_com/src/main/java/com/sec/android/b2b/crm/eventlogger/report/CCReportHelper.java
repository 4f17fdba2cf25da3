/*
 * Turns '&'-joined column and value strings into up to four Rule objects, packs them into one
 * CCReport and appends it to the shared CCReportCollection. Depth rules are added first, then the
 * optional x-axis rule.
 */
package com.sec.android.b2b.crm.eventlogger.report;

public class CCReportHelper {
	public static String AND = "&";
	
	
	/**
	 * Keys and values pair up by position, so "grade&subject" with "3&math" gives the constraints
	 * grade=3 and subject=math. Depth one and depth two strings must not be null. A value string
	 * with fewer parts than its key string throws ArrayIndexOutOfBoundsException, and extra values
	 * are ignored.
	 */
	public static void addReportRule(String depthOneName, String depthOne, String depthOneValue, String depthTwoName,
			String depthTwo, String depthTwoValue, String depthThreeName, String depthThree,String depthThreeValue, String... xAxis) {
		
		CCReport report = new CCReport();
		
		
		//Depth 1
		String splitKeys[] = depthOne.split("\\&");
		String splitValues[] = depthOneValue.split("\\&");
		Rule rule = new Rule(depthOneName);

		for (int i = 0; i < splitKeys.length; i++) {
			rule.addConstraint(splitKeys[i], splitValues[i]);
		}
		report.addDepthRule(rule);
		
		
		//Depth 2
		
		splitKeys = depthTwo.split("\\&");
		splitValues = depthTwoValue.split("\\&");
		
		rule = new Rule(depthTwoName);

		for (int i = 0; i < splitKeys.length; i++) {
			rule.addConstraint(splitKeys[i], splitValues[i]);
		}
		
		report.addDepthRule(rule);
		
		//Depth 3
		
		Rule rule3 = new Rule(depthThreeName);
		
		// Depth three is optional. When it is null or empty, its rule is still added with a name
		// but no constraints, so the x-axis rule always comes fourth.
		if(depthThree != null && depthThree.length() > 0) {
			splitKeys = depthThree.split("\\&");
			splitValues = depthThreeValue.split("\\&");
		
		
			for (int i = 0; i < splitKeys.length; i++) {
				rule3.addConstraint(splitKeys[i], splitValues[i]);
			}
			
			
		}
		report.addDepthRule(rule3);
		
		// The x-axis rule has no depth name. setXAxisColumn marks it as the axis rule.
		if(xAxis !=null && xAxis.length >0){
			Rule rule4 = new Rule();
			rule4.setXAxisColumn(xAxis);
			report.addDepthRule(rule4);
		}
		CCReportCollection collection = CCReportCollection.getInstance();
		collection.addReport(report);

	}

	
}
