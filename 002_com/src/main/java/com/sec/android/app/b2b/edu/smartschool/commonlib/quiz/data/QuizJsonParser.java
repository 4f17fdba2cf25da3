/*
 * Converts quiz and question data between JSON text and the QuizData, QuestionData and ExampleData
 * model objects, all through static methods with no shared state except the log tag. parse and
 * parseQuestions read org.json trees; parse treats most keys as required and returns null if one
 * is missing, while parseQuestions substitutes defaults and keeps going. unparse writes the same
 * key names that parse reads, so its output can be parsed back. The jsonStringFor methods build
 * differently keyed request bodies, wrapped in a "quiz" or "questions" envelope. The two file
 * readers load a whole file into memory and hand the text to Gson or to parseQuestions.
 */
package com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data;

import android.util.Log;

import com.google.gson.Gson;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuizJsonParser {
	/**
	 * Log tag used by every method here; it is a non-final static, so any reassignment changes the
	 * tag for all later log lines.
	 */
	static String TAG = "QuizJsonParser";
	
	/**
	 * Builds a QuizData from a quiz JSON object. The keys title, type, quizId and questions are
	 * required, and so are each question's id, questionForm and template. Any JSONException from a
	 * required key, including one inside any example, reaches the outer catch and makes the whole
	 * call return null rather than a partial quiz.
	 */
	public static QuizData parse(String jsonData)
	{
		try {
			 JSONObject jsonobject = new JSONObject(jsonData);
			 
			int questionCount;
			int id;
			// These defaults survive only when the matching optional key is absent: timeLimit
			// stays 0 and introduction stays null. level is never read from the JSON and is always
			// 1.
			int timeLimit = 0;
			String title;
			String introduction = null;
			int level = 1;
			int score = 0;
			int type;
			String filePath = "";
			String zipFilePath = "";
			
			// org.json getInt throws JSONException both when the key is missing and when its value
			// is not numeric, so each optional key sits in its own try and a failure there only
			// logs.
			try{
				timeLimit = jsonobject.getInt("timeLimit");	
			}catch(JSONException e){
				Log.e(TAG,"json data doesn't have the timeLimit value!! so timeLimit value is default value("+timeLimit+")");
			}
			
			title = jsonobject.getString("title");
			type = jsonobject.getInt("type");

			try{	
				zipFilePath = jsonobject.getString("zipFilePath");		
			}catch(JSONException e){	
				Log.e(TAG,"json data doesn't have the zipFilePath value!! so filePath value is default '' ");
			}
			
			try{
				filePath = jsonobject.getString("filePath");		
			}catch(JSONException e){
				Log.e(TAG,"json data doesn't have the filePath value!! so filePath value is default '' ");
			}
			
			// Read before the introduction lookup, so a quiz without a "questions" array fails
			// here and returns null.
			JSONArray questionArray = jsonobject.getJSONArray("questions");
			
			questionCount = questionArray.length();

			try{
				introduction = jsonobject.getString("introduction");
			}catch(JSONException e){
				Log.e(TAG,"json data doesn't have the introduction value!! so introduction value is default value(null)");
			}
			// quizId is read inline here, so a missing quizId also aborts the parse even after the
			// optional fields were collected.
			QuizData quizData = new QuizData(jsonobject.getInt("quizId"), title, introduction, level, timeLimit, type);
			if(filePath != null){
				quizData.setFilePath(filePath);
			}
			if(zipFilePath != null){
				quizData.setZipFilePath(zipFilePath);
			}
			// A missing or non-numeric score falls back to 100 rather than 0; for example
			// {"score":"x"} yields a score of 100.
			try{	
				score = jsonobject.getInt("score");		
				quizData.setScore(score);
			}catch(JSONException e){	
				Log.d(TAG, "JSONException!! get score!!");
				quizData.setScore(100); 
			}
			
			// Questions are added in array order; each one gets a fresh example list that is
			// passed to the QuestionData constructor and then filled by the template branch below.
			for(int i = 0 ; i < questionCount ; i++)
			{
				int questionType;
				int questionTemplate;
				String bodyText = "";
				String imageUrl = null;
				String questionTitle = "";
				JSONObject jquestion= questionArray.getJSONObject(i);
				id = jquestion.getInt("id");
				try{	
					bodyText = jquestion.getString("bodyText");		
				}catch(JSONException e){	
					Log.d(TAG, "JSONException!! get questionText!!");
				}
				// The question's form and template come from the separate keys "questionForm" and
				// "template"; parseQuestions reads the template from "questionType" instead.
				questionType = jquestion.getInt("questionForm");
				questionTemplate = jquestion.getInt("template");
				try{	
					// The optional "questionImageUrl" becomes the constructor's image URL; a
					// "comments" value and a top-level "imageUrl" are applied afterwards as
					// setters.
					imageUrl = jquestion.getString("questionImageUrl");		
				}catch(JSONException e){	
					Log.d(TAG, "JSONException!! get questionImageUrl empty!!");
				}
				try{
					questionTitle = jquestion.getString("questionTitle");		
				}catch(JSONException e){	
					Log.d(TAG, "JSONException!! get questionText!!");
				}
				
				ArrayList<ExampleData> exampleList = new  ArrayList<ExampleData>();
				QuestionData questionData = new QuestionData(id,questionTitle, bodyText, imageUrl, exampleList, questionType, questionTemplate);
				// Catches any Exception, not only JSONException, so a failure while setting the
				// comment is logged and parsing continues.
				try{
					questionData.setComment(jquestion.getString("comments"));
				}catch(Exception e){
					Log.e(TAG,"json data doesn't have the comment value!! so comment value is default value(null)");
				}
				// When both "questionImageUrl" and "imageUrl" are present, this later setImageUrl
				// call wins; for example questionImageUrl "a.png" with imageUrl "b.png" leaves
				// "b.png".
				try{	
					if(jquestion.getString("imageUrl") != null){
						questionData.setImageUrl(jquestion.getString("imageUrl"));		
					}
				}catch(Exception e){	
					Log.d(TAG, "JSONException!! get questionImage!!");
				}
				// Template 1 only reads a single "example" object when the question form is 3.
				// With any other form no examples are read and the list stays empty.
				if(questionTemplate == 1){
					if(questionData.getQuestionForm() == 3){
					JSONObject jexample = jquestion.getJSONObject("example");
					questionData.addBooleanExample();
					questionData.setBooleanExample(jexample.getBoolean("isCorrect"));
					}
				}else if(questionTemplate == 6){
						JSONArray jexamples = jquestion.getJSONArray("examples");
						int examplesCount = jexamples.length();
						for(int j = 0 ; j < examplesCount ; j++){
							JSONObject jexample = jexamples.getJSONObject(j);
							ExampleData exampleData = new ExampleData().setOrderNo(jexample.getInt("orderNo")).setColorCode(jexample.getInt("mColorCode"));
							exampleList.add(exampleData);
						}
				}else if(questionTemplate == 5){
					JSONArray jexamples = jquestion.getJSONArray("examples");
					int examplesCount = jexamples.length();
					for(int j = 0 ; j < examplesCount ; j++){
						JSONObject jexample = jexamples.getJSONObject(j);
						ExampleData exampleData = new ExampleData().setOrderNo(jexample.getInt("orderNo")).setImageUrl(jexample.getString("imageUrl")).setDescription(jexample.getString("description"));
						exampleList.add(exampleData);
					}
				}else if(questionTemplate == 4){
					JSONArray jexamples = jquestion.getJSONArray("examples");
					int examplesCount = jexamples.length();
					for(int j = 0 ; j < examplesCount ; j++){
						JSONObject jexample = jexamples.getJSONObject(j);
						ExampleData exampleData = new ExampleData().setId(jexample.getInt("id")).setQuestionId(jexample.getInt("questionId"));
						exampleData.setAnswer((jexample.getString("answer")));
						exampleList.add(exampleData);
					}
				}else{
					JSONArray jexamples = jquestion.getJSONArray("examples");
					int examplesCount = jexamples.length();
					for(int j = 0 ; j < examplesCount ; j++){
						JSONObject jexample = jexamples.getJSONObject(j);
						ExampleData exampleData = new ExampleData().setId(jexample.getInt("id")).setQuestionId(jexample.getInt("questionId")).setOrderNo(jexample.getInt("orderNo")).setIsCorrect(jexample.getBoolean("isCorrect"));
						// A missing description is recorded in a flag and logged after the try, so
						// the example is still added without a description.
						boolean nodescription = false;
						try{
							exampleData.setDescription((jexample.getString("description")));
						}catch(JSONException e){
							nodescription = true;
						}
						if(nodescription){
							Log.d(TAG, "JSONException!! get description!!");
						}
						try{
							exampleData.setImageUrl((jexample.getString("imageUrl")));
						}catch(JSONException e){
							Log.d(TAG, "JSONException!! get example imageUrl!!");
						}
						exampleList.add(exampleData);
					}
				}
				quizData.addQuestion(questionData);
			}
			
			// The quiz form is set from "type" only after every question has been added.
			quizData.setQuizForm(type);
			return quizData;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Parses only the "questions" array of a JSON object and, unlike parse, defaults most missing
	 * values instead of failing. It returns null only when the text is not an object or has no
	 * "questions" array; otherwise it returns a list, possibly empty.
	 */
	public static List<QuestionData> parseQuestions(String jsonData)
	{
		JSONArray questionArray = null;
		List<QuestionData> questionList = new ArrayList<QuestionData>();
			try {
				JSONObject jobject = new JSONObject(jsonData);
				questionArray = jobject.getJSONArray("questions");
			} catch (JSONException e) {
				Log.e(TAG, "[parseQuestions] JSONException QuestionData null");
				return null;
			} 
			// From here on no exception leaves the loop: each question either gets skipped or is
			// added with defaulted fields.
			int questionCount = questionArray.length();
			for(int i = 0 ; i < questionCount ; i++)
			{
				int id;
				int questionType;
				String bodyText;
				String title;
				JSONObject jquestion = null;
				// An array entry that is not a JSON object is skipped with continue, so the result
				// can be shorter than the array.
				try {
					jquestion = questionArray.getJSONObject(i);
				} catch (JSONException e) {
					Log.e(TAG, "No value for question!");
					continue;
				}
				// A missing id becomes -1, which the jsonStringFor methods treat as a question
				// with no server id.
				try{
					id = jquestion.getInt("id");
				}catch(JSONException e){		
					id = -1;
					Log.e(TAG, "No value for id!");
				}
				
				try{
					// The title is read from "title" here, whereas parse reads "questionTitle"; a
					// missing title stays null rather than empty.
					title = jquestion.getString("title");
				}catch(JSONException e){
					title = null;
					Log.e(TAG,"json data doesn't have the questionTitle value!! so questionTitle value is default value(null)");
				}
				
				try{
					bodyText = jquestion.getString("bodyText");
				}catch(JSONException e){		
					bodyText = null;
					Log.e(TAG,"json data doesn't have the questionText value!! so questionText value is default value(null)");
				}
				
				// A missing form defaults to 0 and a missing template to 0; template 0 then falls
				// through to the generic branch below.
				try{
					questionType = jquestion.getInt("questionForm");
				}catch(JSONException e){
					questionType = 0;
					Log.e(TAG,"json data doesn't have the questionType value!! so questionType value is default value(null)");
				}
				
				int questionTemplate;
				try{
					questionTemplate = jquestion.getInt("questionType");
				}catch(JSONException e){
					questionTemplate = 0;
					Log.e(TAG,"json data doesn't have the questionTemplate value!! so questionTemplate value is default value(null)");
				}
				
				ArrayList<ExampleData> exampleList = new  ArrayList<ExampleData>();
				// Unlike parse, no image URL is given to the constructor; the image is only set
				// inside the template branches from "imageUrl".
				QuestionData questionData = new QuestionData(id, title, bodyText, null, exampleList, questionType, questionTemplate);
				// set comment
				try{
					String comment = jquestion.getString("comments");
					questionData.setComment(comment);
				}catch(Exception e){
					Log.e(TAG,"json data doesn't have the comment value!! so comment value is default value(null)");
				}
				
				// One try covers all example parsing, so a JSONException partway through stops
				// reading further examples and is printed. The question is still added to the
				// result below.
				try{
					// For template 1 the question image is only read when the form is 3; a
					// template 1 question of any other form gets neither an example nor an image.
					if(questionTemplate == 1){
							if(questionData.getQuestionForm() == 3){
								JSONObject jexample = jquestion.getJSONObject("example");
								questionData.addBooleanExample();
								questionData.setBooleanExample(jexample.getBoolean("isCorrect"));
								try{
									if(jquestion.has("imageUrl")){
										questionData.setImageUrl(jquestion.getString("imageUrl"));		
									}
								}catch(JSONException e){
									Log.d(TAG, "JSONException!! get example imageUrl!!");
								}
							}
					}else if(questionTemplate == 4){
						{
							// has() is checked first, so an absent image key is skipped silently
							// and the catch only sees a value that getString cannot return.
							try{
								if(jquestion.has("imageUrl")){
									questionData.setImageUrl(jquestion.getString("imageUrl"));		
								}
							}catch(JSONException e){
								Log.d(TAG, "JSONException!! get example imageUrl!!");
							}
							JSONArray jexamples = jquestion.getJSONArray("examples");
							int examplesCount = jexamples.length();
							
							// Short-answer examples here take only the "answer" key; id and
							// questionId are not read, unlike the template 4 branch of parse.
							for(int j = 0 ; j < examplesCount ; j++){
								JSONObject jexample = jexamples.getJSONObject(j);
								ExampleData exampleData = new ExampleData();
								exampleData.setAnswer((jexample.getString("answer")));
								exampleList.add(exampleData);
							}
						}
					}else{
						// Every other template, including the default 0, requires an "examples"
						// array. If it is missing, the JSONException skips straight to the outer
						// catch, leaving the question with no examples and no image.
						JSONArray jexamples = jquestion.getJSONArray("examples");
						int examplesCount = jexamples.length();
						for(int j = 0 ; j < examplesCount ; j++){
							JSONObject jexample = jexamples.getJSONObject(j);
							// orderNo and isCorrect are required per example; a failure here ends
							// example parsing for this question. id and questionId are optional
							// and each is tried on its own.
							ExampleData exampleData = new ExampleData().setOrderNo(jexample.getInt("orderNo")).setIsCorrect(jexample.getBoolean("isCorrect"));
							try{
								exampleData = exampleData.setId(jexample.getInt("id"));
							}catch(JSONException e){
								Log.d(TAG, "no value for id");
							}
							try{
								exampleData = exampleData.setQuestionId(jexample.getInt("questionId"));
							}catch(JSONException e){
								Log.d(TAG, "no value for questionId");
							}
							try{
								// An absent description or image URL is stored as an empty string
								// rather than left unset, so later code sees "" for these
								// examples.
								if(jexample.has("description") )exampleData.setDescription(jexample.getString("description"));
								else exampleData.setDescription("");
							}catch(JSONException e){
								Log.d(TAG, "JSONException!! get description!!"+ e.toString());
							}
							try{
								if(jexample.has("imageUrl"))exampleData.setImageUrl(jexample.getString("imageUrl"));
								else exampleData.setImageUrl("");
							}catch(JSONException e){
								Log.d(TAG, "JSONException!! get example imageUrl!!");
							}
							exampleList.add(exampleData);
						}
					
						// The question's own image is read after its examples, so it is only set
						// if every example parsed.
						try{
							if(jquestion.has("imageUrl")){
								questionData.setImageUrl(jquestion.getString("imageUrl"));		
							}
						}catch(JSONException e){
							Log.d(TAG, "JSONException!! get example imageUrl!!");
						}
					}
				}catch(JSONException e){
					e.printStackTrace();
				}
				questionList.add(questionData);
			}
		return questionList;
	}
	
	 /**
	  * Decodes the bytes with the platform's default charset and delegates to parse(String), so it
	  * returns null in the same cases.
	  */
	 public static QuizData parse(byte[] jsonData) {
		 return parse(new String(jsonData));
	 }
	 
	 // Convert the quiz data to json format
	 public static String unparse(QuizData quizData)
	 {
		 // Writes the keys that parse reads (quizId, title, type, questions, per question id,
		 // questionTitle, bodyText, questionImageUrl, questionForm, template). It also writes
		 // level and orderNo, which parse ignores. With org.json, putting a null value removes the
		 // key, so a null introduction is omitted and parses back as null. A JSONException returns
		 // the literal string "JSON error!" rather than null.
		 if(quizData == null)
		 {
			 Log.e(TAG, "unparse() quizData is null!");
			 return null;
		 }
		 else
		 {
			 StringBuffer quizBuf = new StringBuffer();
			 JSONObject quizJsonObj = new JSONObject();
			 try {
				quizJsonObj.put("quizId", quizData.getId());
				quizJsonObj.put("title", quizData.getTitle());
				quizJsonObj.put("introduction", quizData.getIntroduction());
				quizJsonObj.put("level", quizData.getLevel());
				quizJsonObj.put("timeLimit", quizData.getTimeLimit());
				quizJsonObj.put("type", quizData.getQuizForm());
				quizJsonObj.put("filePath", quizData.getFilePath());
				quizJsonObj.put("zipFilePath", quizData.getZipFilePath());
				quizJsonObj.put("score", quizData.getScore());
				
				JSONArray questionJSonArray = new JSONArray();
				// A null question still leaves an empty object at its position in the array; that
				// entry has no id key, which parse requires.
				for(int i = 0 ; i < quizData.getQuestionCount() ; i++)
				{
					JSONObject questionObj = new JSONObject();
					QuestionData questionData = quizData.getQuestion(i);
					if(questionData != null)
					{
						questionObj.put("id", questionData.getQuestionId());
						questionObj.put("orderNo", i+1);
						questionObj.put("questionTitle", questionData.getQuestionTitle());
						questionObj.put("bodyText", questionData.getQuestionText());
						questionObj.put("questionImageUrl", questionData.getImageUrl());
						questionObj.put("questionForm", questionData.getQuestionForm());
						questionObj.put("template", questionData.getQuestionTemplate());
						questionObj.put("comments",questionData.getComment());
						// This local holds the question's template, not its form, so the branches
						// for 2, 3 and 4 below test template numbers.
						int questionForm = questionData.getQuestionTemplate();
						JSONArray examplesArray = new JSONArray();
						// A template 1 question with no boolean example is written without an
						// "example" key, and it still gets an empty "examples" array from below.
						if(questionData.getQuestionTemplate() == 1){
							if(questionData.getBooleanExample() == null)Log.d(TAG, "questionData.getBooleanExample() == null! it's poll!");
							else{
								JSONObject exampleObj = new JSONObject();
								exampleObj.put("isCorrect", questionData.getBooleanExample().isCorrect());
								questionObj.put("example", exampleObj);
							}
						}else if(questionForm == 2
									|| questionForm == 3){
							// Template 2 and 3 examples are renumbered from 1 by list position, so
							// orderNo always runs 1, 2, 3 no matter what was stored.
							for(int j = 0 ; j < questionData.getExampleCount() ; j++)
							{				
								JSONObject exampleObj = new JSONObject();
								exampleObj.put("orderNo", j+1);
								exampleObj.put("id", questionData.getExampleId(j));
								exampleObj.put("questionId", questionData.getQuestionId());
								exampleObj.put("imageUrl", questionData.getExampleList().get(j).getImageUrl());
								exampleObj.put("description", questionData.getExampleText(j));
								exampleObj.put("isCorrect", questionData.isExampleCorrect(j));
								examplesArray.put(exampleObj);
							}
						}else if(questionForm == 4){
							for(int j = 0 ; j < questionData.getExampleCount() ; j++)
							{				
								JSONObject exampleObj = new JSONObject();
								exampleObj.put("id", questionData.getExampleId(j));
								exampleObj.put("questionId", questionData.getQuestionId());
								exampleObj.put("answer", questionData.getExampleShortAnswer(j));
								examplesArray.put(exampleObj);
							}
						}else if(questionData.getQuestionTemplate() == 6){
							for(int j = 0 ; j < questionData.getExampleCount() ; j++)
							{				
								JSONObject exampleObj = new JSONObject();
								// Template 6 order numbers start at 0, unlike templates 2 and 3,
								// and parse reads them back unchanged.
								exampleObj.put("orderNo", j);
								exampleObj.put("mColorCode", questionData.getColorCode(j));
								examplesArray.put(exampleObj);
							}
						}else if(questionData.getQuestionTemplate() == 5){
							for(int j = 0 ; j < questionData.getExampleCount() ; j++)
							{				
								JSONObject exampleObj = new JSONObject();
								// Template 5 keeps each example's stored order number instead of
								// renumbering by position.
								exampleObj.put("orderNo", questionData.getExampleList().get(j).getOrderNo());
								exampleObj.put("imageUrl", questionData.getExampleList().get(j).getImageUrl());
								exampleObj.put("description", questionData.getExampleList().get(j).getDescription());
								examplesArray.put(exampleObj);
							}
						}
						// Every non-null question gets an "examples" key; templates with no branch
						// above write an empty array.
						questionObj.put("examples", examplesArray);
					}
					else
					{
						Log.e(TAG,"questionData is null!");
					}
					
					questionJSonArray.put(questionObj);
				}
				quizJsonObj.put("questions", questionJSonArray);
			 } catch (JSONException e) {
					Log.e(TAG, "JSONException");
					e.printStackTrace();
					return "JSON error!";
			 }
			 quizBuf.append(quizJsonObj.toString());
			 return quizBuf.toString();
		 }
	 }
	 
	 // Convert the quiz data to json format
	 public static String jsonStringForCreateQuiz(QuizData quizData, List<Integer> deleteQuestionList)
	 {
		 // Builds a create or update request body of the form {"quiz": {...}}. Questions whose id
		 // is -1 go into "questions" and all others into "updateQuestions" with a "questionId"
		 // key, and the ids in deleteQuestionList go into "deleteQuestions". Returns null for a
		 // null quiz or a JSONException.
		 if(quizData == null)
		 {
			 Log.e(TAG, "unparse() quizData is null!");
			 return null;
		 }
		 else
		 {
			 StringBuffer quizBuf = new StringBuffer();
			 JSONObject quizJsonTop = new JSONObject();
			 JSONObject quizJsonObj = new JSONObject();
			 try {
				quizJsonObj.put("title", quizData.getTitle());
				quizJsonObj.put("introduction", quizData.getIntroduction());
				quizJsonObj.put("quizForm", quizData.getQuizForm());
				quizJsonObj.put("score", quizData.getScore());
				// A time limit of 0 or less is left out of the request entirely.
				if(quizData.getTimeLimit() > 0) {
					quizJsonObj.put("timeLimit", quizData.getTimeLimit());
				}
				JSONArray questionJSonArray = new JSONArray();
				JSONArray updateQuestionJSonArray = new JSONArray();
				for(int i = 0 ; i < quizData.getQuestionCount() ; i++)
				{
					JSONObject questionObj = new JSONObject();
					QuestionData questionData = quizData.getQuestion(i);
					// Null questions are skipped with no placeholder, but orderNo still uses the
					// loop index, so the remaining numbers can have gaps.
					if(questionData != null)
					{
						questionObj.put("orderNo", i+1);
						questionObj.put("title", questionData.getQuestionTitle());
						questionObj.put("bodyText", questionData.getQuestionText());
						questionObj.put("comments", questionData.getComment());
						Log.d(TAG, "jsonStringForCreateQuiz questionData.getImageUrl() "+ questionData.getImageUrl());
						// Both null and empty image URLs are omitted instead of being sent as
						// empty values.
						if(questionData.getImageUrl() != null && !questionData.getImageUrl().isEmpty()){
							questionObj.put("imageUrl", questionData.getImageUrl());
						}
						questionObj.put("questionForm", questionData.getQuestionForm());
						questionObj.put("questionType", questionData.getQuestionTemplate());

						JSONArray examplesArray = new JSONArray();
						int templateType = questionData.getQuestionTemplate();
						//O, X
						if(templateType == 1){
							JSONObject exampleObj = new JSONObject();
							// A template 1 question without a boolean example (a poll) is sent
							// without an "example" key.
							if(questionData.getBooleanExample() != null){
								exampleObj.put("isCorrect", questionData.getBooleanExample().isCorrect());
								questionObj.put("example", exampleObj);
							}
						}
						//Single, Multi, Pair
						else if(templateType == 2
								|| templateType == 3
								|| templateType == 5) {
							for(int j = 0 ; j < questionData.getExampleCount() ; j++) {
								JSONObject exampleObj = new JSONObject();
								exampleObj.put("orderNo", j+1);
								exampleObj.put("description", questionData.getExampleText(j));
								Log.d(TAG, "Single Multi jsonStringForCreateQuiz questionData.getExampleImageUrl(j) "+ questionData.getExampleImageUrl(j));
								if(questionData.getExampleImageUrl(j) != null && !questionData.getExampleImageUrl(j).isEmpty()){
									exampleObj.put("imageUrl", questionData.getExampleImageUrl(j));
								}
								exampleObj.put("isCorrect", questionData.getExampleList().get(j).getIsCorrect());
								examplesArray.put(exampleObj);
							}
							questionObj.put("examples", examplesArray);
						}
						//Short Answer
						else if(templateType == 4) {
							for(int j = 0 ; j < questionData.getExampleCount() ; j++) {
								JSONObject exampleObj = new JSONObject();
								exampleObj.put("answer", questionData.getExampleShortAnswer(j));
								examplesArray.put(exampleObj);
							}
							questionObj.put("examples", examplesArray);
						}

						// if this is an existing question, set question id
						if(questionData.getQuestionId() == -1) {
							questionJSonArray.put(questionObj);
						} else {
							questionObj.put("questionId",questionData.getQuestionId()) ;
							updateQuestionJSonArray.put(questionObj);
						}
					}
				}
				// Either array is written only when non-empty, so a quiz with only existing
				// questions has no "questions" key.
				if(questionJSonArray.length() > 0){
					quizJsonObj.put("questions", questionJSonArray);
				}
				if(updateQuestionJSonArray.length() >0) {
					quizJsonObj.put("updateQuestions", updateQuestionJSonArray);
				}
				// A quiz id of -1 marks a quiz with no server id, so no "quizId" is sent.
				if(quizData.getId() != -1){
					quizJsonObj.put("quizId", quizData.getId());
				}
				// A non-null but empty deletion list still writes an empty "deleteQuestions"
				// array; only null omits the key. Each entry becomes an object {"questionId": n}.
				if(deleteQuestionList != null){
					JSONArray deleteQuestionArray = new JSONArray();
					for(int i = 0 ; i < deleteQuestionList.size(); i++) {
						JSONObject obj = new JSONObject();
						obj.put("questionId", deleteQuestionList.get(i));
						deleteQuestionArray.put(obj);
					}
					quizJsonObj.put("deleteQuestions", deleteQuestionArray);
				}
				quizJsonTop.put("quiz", quizJsonObj);
			 } catch (JSONException e) {
					Log.e(TAG, "JSONException");
					e.printStackTrace();
					return null;
			 }
			 quizBuf.append(quizJsonTop.toString());
			 return quizBuf.toString();
		 }
	 }
	 
	 
	 // Convert the question data to json format
	 public static String jsonStringForCreateQuestion(QuestionData questionData)
	 {
		 // Builds a body for a single question, wrapped as {"questions": [question]}, using the
		 // same keys as jsonStringForCreateQuiz but with no orderNo. Only templates 2 and 3 get
		 // the choice layout here, so a template 5 question is sent without an "examples" key.
		 if(questionData == null)
		 {
			 Log.e(TAG, "jsonStringForCreateQuestion questionData is null!");
			 return null;
		 }
		 else
		 {
			 StringBuffer quizBuf = new StringBuffer();
			 JSONObject questionJsonTop = new JSONObject();
			 JSONArray questionJSonArray = new JSONArray();
			 JSONObject questionObj = new JSONObject();	
			 
			 try {

					questionObj.put("title", questionData.getQuestionTitle());
					questionObj.put("bodyText", questionData.getQuestionText());
					questionObj.put("comments", questionData.getComment());
					
					if(questionData.getImageUrl() != null && !questionData.getImageUrl().isEmpty()){
						questionObj.put("imageUrl", questionData.getImageUrl());
					}
					questionObj.put("questionForm", questionData.getQuestionForm());
					questionObj.put("questionType", questionData.getQuestionTemplate());

					JSONArray examplesArray = new JSONArray();
					int templateType = questionData.getQuestionTemplate();

					//O, X
					if(templateType == 1){
						JSONObject exampleObj = new JSONObject();
						// As in the quiz builder, a template 1 question without a boolean example
						// is sent with no "example" key.
						if(questionData.getBooleanExample() != null){
							exampleObj.put("isCorrect", questionData.getBooleanExample().isCorrect());
							questionObj.put("example", exampleObj);
						}
					}
					//Single, Multi
					else if(templateType == 2
							|| templateType == 3 ) {
						for(int j = 0 ; j < questionData.getExampleCount() ; j++) {
							JSONObject exampleObj = new JSONObject();
							exampleObj.put("orderNo", j+1);
							exampleObj.put("description", questionData.getExampleText(j));
							Log.d(TAG, "Single Multi jsonStringForCreateQuiz questionData.getExampleImageUrl(j) "+ questionData.getExampleImageUrl(j));
							if(questionData.getExampleImageUrl(j) != null && !questionData.getExampleImageUrl(j).isEmpty()){
								exampleObj.put("imageUrl", questionData.getExampleImageUrl(j));
							}
							exampleObj.put("isCorrect", questionData.getExampleList().get(j).getIsCorrect());

							examplesArray.put(exampleObj);
						}
						questionObj.put("examples", examplesArray);
					}
					//Short Answer
					else if(templateType == 4) {
						for(int j = 0 ; j < questionData.getExampleCount() ; j++) {
							JSONObject exampleObj = new JSONObject();
							exampleObj.put("answer", questionData.getExampleShortAnswer(j));
							examplesArray.put(exampleObj);
						}
						questionObj.put("examples", examplesArray);
					}
					// Only a question with an id other than -1 carries "questionId"; without it
					// the body describes a new question.
					if(questionData.getQuestionId() != -1) {
						questionObj.put("questionId", questionData.getQuestionId());
					}
				questionJSonArray.put(questionObj);
				questionJsonTop.put("questions", questionJSonArray);
			 } catch (JSONException e) {
				Log.e(TAG, "JSONException");
				e.printStackTrace();
				return null;
			 }
			 quizBuf.append(questionJsonTop.toString());
			 return quizBuf.toString();
		 }
	 }
	 
	 
	 // Convert the quiz data to json format
	 public static String jsonStringForCreateQuizStandAlone(QuizData quizData)
	 {
		 // Builds a {"quiz": {...}} body like jsonStringForCreateQuiz, but always writes "id" and
		 // "timeLimit" even when they are -1 or 0. It puts every question, new or existing, into
		 // the single "questions" array and has no update or delete lists.
		 if(quizData == null)
		 {
			 Log.e(TAG, "unparse() quizData is null!");
			 return null;
		 }
		 else
		 {
			 StringBuffer quizBuf = new StringBuffer();
			 JSONObject quizJsonObj = new JSONObject();
			 JSONObject quizJsonTop = new JSONObject();
			 try {

				quizJsonObj.put("id", quizData.getId());
				quizJsonObj.put("title", quizData.getTitle());
				quizJsonObj.put("introduction", quizData.getIntroduction());
				quizJsonObj.put("quizForm", quizData.getQuizForm());
				quizJsonObj.put("score", quizData.getScore());
				quizJsonObj.put("timeLimit", quizData.getTimeLimit());
					
				JSONArray questionJSonArray = new JSONArray();

				for(int i = 0 ; i < quizData.getQuestionCount() ; i++)
				{
					JSONObject questionObj = new JSONObject();
					QuestionData questionData = quizData.getQuestion(i);
					// Null questions are skipped while orderNo keeps the loop index; for example,
					// if the question at index 1 is null, the order numbers sent are 1 and 3.
					if(questionData != null)
					{
						questionObj.put("orderNo", i+1);
						questionObj.put("title", questionData.getQuestionTitle());
						questionObj.put("bodyText", questionData.getQuestionText());
						questionObj.put("comments", questionData.getComment());
						
						Log.d(TAG, "jsonStringForCreateQuiz questionData.getImageUrl() "+ questionData.getImageUrl());
						if(questionData.getImageUrl() != null && !questionData.getImageUrl().isEmpty()){
							questionObj.put("imageUrl", questionData.getImageUrl());
						}
						questionObj.put("questionForm", questionData.getQuestionForm());
						questionObj.put("questionType", questionData.getQuestionTemplate());

						JSONArray examplesArray = new JSONArray();
						int templateType = questionData.getQuestionTemplate();

						//O, X
						if(templateType == 1){
							JSONObject exampleObj = new JSONObject();
							if(questionData.getBooleanExample() != null){
								exampleObj.put("isCorrect", questionData.getBooleanExample().isCorrect());
								questionObj.put("example", exampleObj);
							}
						}
						//Single, Multi, Pair
						else if(templateType == 2
								|| templateType == 3
								|| templateType == 5) {
							for(int j = 0 ; j < questionData.getExampleCount() ; j++) {
								JSONObject exampleObj = new JSONObject();
								exampleObj.put("orderNo", j+1);
								exampleObj.put("description", questionData.getExampleText(j));
								Log.d(TAG, "Single Multi jsonStringForCreateQuiz questionData.getExampleImageUrl(j) "+ questionData.getExampleImageUrl(j));
								if(questionData.getExampleImageUrl(j) != null && !questionData.getExampleImageUrl(j).isEmpty()){
									exampleObj.put("imageUrl", questionData.getExampleImageUrl(j));
								}
								exampleObj.put("isCorrect", questionData.getExampleList().get(j).getIsCorrect());

								examplesArray.put(exampleObj);
							}
							questionObj.put("examples", examplesArray);
						}
						//Short Answer
						else if(templateType == 4) {
							for(int j = 0 ; j < questionData.getExampleCount() ; j++) {
								JSONObject exampleObj = new JSONObject();
								exampleObj.put("answer", questionData.getExampleShortAnswer(j));
								examplesArray.put(exampleObj);
							}
							questionObj.put("examples", examplesArray);
						}

						// if this is an existing question, set question id
						if(questionData.getQuestionId() == -1) {
							questionJSonArray.put(questionObj);
						} else {
							questionObj.put("questionId",questionData.getQuestionId()) ;
							questionJSonArray.put(questionObj);
						}
					}
				}
				if(questionJSonArray.length() > 0){
					quizJsonObj.put("questions", questionJSonArray);
				}
				quizJsonTop.put("quiz", quizJsonObj);
			 } catch (JSONException e) {
					Log.e(TAG, "JSONException");
					e.printStackTrace();
					return null;
			 }
			 quizBuf.append(quizJsonTop.toString());
			 return quizBuf.toString();
		 }
	 }
	 
	/**
	 * Reads the whole file as text in 10240-character chunks and deserializes it with Gson into
	 * QuizResponseObject rather than through parse, so field mapping follows that class instead of
	 * the keys read above. Returns null if the file cannot be opened or read.
	 */
	public static QuizData parseQuizDataFromQuizFile(String filePath)
	{
		Log.d(TAG, "parseQuizDataFromQuizFile!");

		char[] buf = new char[10240] ;
		StringBuilder sbuf = new StringBuilder("") ;

		FileReader fr;
		try
		{
			fr = new FileReader(filePath) ;
		}
		catch(FileNotFoundException e)
		{
			e.printStackTrace() ;
			return null ;
		}

		try
		{
			int size;

			// read returns the number of characters filled, so only buf[0..size) is appended; -1
			// marks the end of the file.
			while((size  = fr.read(buf)) != -1)
			{
				String chunk = new String(buf,0,size) ;
				sbuf.append(chunk) ;
			}
		}
		catch(IOException e)
		{
			e.printStackTrace() ;
			return null ;
		}
		finally
		{
			// The reader is closed in finally on both the normal path and the read-failure path; a
			// failed close is only printed.
			try
			{
				fr.close() ;
			}
			catch(IOException e)
			{
				e.printStackTrace() ;
			}
		}

		Log.d(TAG, "sbuf : "+sbuf.toString());

		Gson gson = new Gson();
		QuizResponseObject response = gson.fromJson(sbuf.toString(), QuizResponseObject.class);
		return response.getQuiz() ;
	}
	 
	/**
	 * Reads the file with the same chunked loop as parseQuizDataFromQuizFile and hands the text to
	 * parseQuestions. It returns null if the file cannot be opened or read, or if parseQuestions
	 * rejects the top level; otherwise parseQuestions' defaults apply.
	 */
	public static List<QuestionData> parseQuestionDataFromQuestionFile(String filePath)
	{
		Log.d(TAG, "parseQuestionDataFromQuestionFile! filePath "+filePath);

		char[] buf = new char[10240] ;
		StringBuilder sbuf = new StringBuilder("") ;
		
		FileReader fr;
		try
		{
			fr = new FileReader(filePath) ;
		}
		catch(FileNotFoundException e)
		{
			e.printStackTrace() ;
			Log.d(TAG, "exce : "+e);
			return null ;
		}

		try
		{
			int size;
			
			while((size  = fr.read(buf)) != -1)
			{
				String chunk = new String(buf,0,size) ;
				sbuf.append(chunk) ;
			}
		}
		catch(IOException e)
		{
			e.printStackTrace() ;
			return null ;
		}
		finally
		{
			try
			{
				fr.close() ;
			}
			catch(IOException e)
			{
				e.printStackTrace() ;
			}
		}
		
		Log.d(TAG, "sbuf : "+sbuf.toString());
		
		return parseQuestions(sbuf.toString());
	}

}
