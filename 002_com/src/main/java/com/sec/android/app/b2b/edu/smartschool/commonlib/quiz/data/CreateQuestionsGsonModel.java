package com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

/**
 * One question of a Quiz.json. "examples" differs by questionType (drawing, single/multi choice,
 * short answer), so it is kept as raw JSON and read with the example class the caller names.
 * A true/false question has one "example" object instead.
 */
public class CreateQuestionsGsonModel {
	private static final String TAG = "CreateQuestionsGsonModel";

	private int orderNo;
	private String title;
	private String bodyText;
	private String comments;
	private String imageUrl;
	private int questionForm;
	private int questionType;
	private JsonElement examples;
	private CreateQuestionExampleTrueFalse example;

	public void setOrderNo(int orderNo) {
		this.orderNo = orderNo;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBodyText() {
		return bodyText;
	}

	public void setBodyText(String bodyText) {
		this.bodyText = bodyText;
	}

	public String getComments() {
		return comments;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public int getQuestionForm() {
		return questionForm;
	}

	public void setQuestionForm(int questionForm) {
		this.questionForm = questionForm;
	}

	public int getQuestionType() {
		return questionType;
	}

	public void setQuestionType(int questionType) {
		this.questionType = questionType;
	}

	/**
	 * Takes the examples as JSON text (an array) and stores them as JSON, so the file holds an
	 * array under "examples".
	 */
	public void setExamples(String examplesJson) {
		if (examplesJson == null) {
			this.examples = null;
			return;
		}
		try {
			this.examples = JsonParser.parseString(examplesJson);
		} catch (JsonSyntaxException e) {
			Log.e(TAG, "setExamples invalid json : " + e.getMessage());
			this.examples = null;
		}
	}

	/**
	 * Reads "examples" as the given array class, e.g. CreateQuestionExampleDrawing[].class. The
	 * examples may be a JSON array or a string holding one. With no examples an empty array is
	 * returned.
	 */
	@SuppressWarnings("unchecked")
	public <T> T getExamples(Class<T> arrayClass) {
		Gson gson = new Gson();
		T result = null;
		if (examples != null && !examples.isJsonNull()) {
			if (examples.isJsonPrimitive()) {
				result = gson.fromJson(examples.getAsString(), arrayClass);
			} else {
				result = gson.fromJson(examples, arrayClass);
			}
		}
		if (result == null && arrayClass.isArray()) {
			result = (T) java.lang.reflect.Array.newInstance(arrayClass.getComponentType(), 0);
		}
		return result;
	}

	public CreateQuestionExampleTrueFalse getExample() {
		return example;
	}
}
