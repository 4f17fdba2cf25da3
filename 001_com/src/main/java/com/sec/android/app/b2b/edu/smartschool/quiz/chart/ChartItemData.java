/*
 * Holds one chart entry: a numeric value with its display text, label, color, optional bitmap,
 * question type, answer index and the list of student choices. Its natural ordering is by value,
 * largest first, so sorting a list of entries puts the highest value at the front.
 */
package com.sec.android.app.b2b.edu.smartschool.quiz.chart;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class ChartItemData implements Comparable<ChartItemData> {
	
	private String valueText, label;
	private int value;
	private int answerIndex;
	private int color;
	private Bitmap bitmap;
	private int questionType;
	
	private ArrayList<Integer> studentAnswerChoice = new ArrayList<Integer>();
	
	public ChartItemData(int value, String valueText, String label, int color, Bitmap bitmap, int questionType, int answerIndex, ArrayList<Integer> studentAnswerChoice) {
		this.value = value;
		this.valueText = valueText;
		this.label = label;
		this.color = color;
		this.bitmap = bitmap;
		this.questionType = questionType;
		this.answerIndex = answerIndex;
		
		// The caller's list replaces the default empty one by reference, so a null argument makes
		// getStudentAnswerChoice return null.
		this.studentAnswerChoice = studentAnswerChoice;
	}

	public int getQuestionType() {
		return questionType;
	}

	public int getValue() {
		return value;
	}

	public String getValueText() {
		return valueText;
	}

	public String getLabel() {
		return label;
	}

	public int getColor() {
		return color;
	}
	
	public Bitmap getBitmap() {
		return bitmap;
	}

	public int getAnswerIndex() {
		return answerIndex;
	}
	
	public ArrayList<Integer> getStudentAnswerChoice() {
		return studentAnswerChoice;
	}
	
	
	// 내림차순 비교
  @Override
  public int compareTo(ChartItemData temp) {
      // Subtracting this value from the other's gives the reversed order: with this value 3 and
      // the other 7 the result is 4, so this entry sorts after the other.
      int comparevalue = temp.getValue();
      return comparevalue - this.value;
  }
}
