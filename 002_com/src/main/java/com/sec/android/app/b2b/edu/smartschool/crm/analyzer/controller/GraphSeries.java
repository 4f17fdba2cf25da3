/*
 * Holds one network's title, channel position (pre) and level (val) for charting.
 */
package com.sec.android.app.b2b.edu.smartschool.crm.analyzer.controller;

public class GraphSeries implements Comparable<GraphSeries> {
	private String title;
	private int pre;
	private int val;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getPre() {
		return pre;
	}

	public void setPre(int pre) {
		this.pre = pre;
	}

	public int getVal() {
		return val;
	}

	public void setVal(int val) {
		this.val = val;
	}

	@Override
	public int compareTo(GraphSeries category) {
		// Orders by pre only, so sorting puts networks left to right by channel, and an equal pre
		// compares as 0.
		return (pre < category.pre ? -1 : (pre == category.pre ? 0 : 1));
	}

}
