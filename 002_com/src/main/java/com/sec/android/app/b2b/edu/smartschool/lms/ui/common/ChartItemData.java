/*
 * Holds the data for one chart entry: an int value, its display text, a label, a color int and a
 * bitmap, all set once by the constructor and only read back through getters.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.common;

import android.graphics.Bitmap;

public class ChartItemData {
	private int value;
	private String valueText;
	private String label;
	private int color;
	private Bitmap bitmap;
	
	public ChartItemData(int value, String valueText, String label, int color, Bitmap bitmap) {
		this.value = value; 
		this.valueText = valueText;
		this.label = label;
		this.color = color;
		this.bitmap = bitmap;
	}
	
	public int getValue() {
		return this.value;
	}
	public String getValueText() {
		return this.valueText;
	}
	public String getLabel() {
		return this.label;
	}
	
	public int getColor() {
		return this.color;
	}
	
	public Bitmap getBitmap() {
		return this.bitmap;
	}
}
