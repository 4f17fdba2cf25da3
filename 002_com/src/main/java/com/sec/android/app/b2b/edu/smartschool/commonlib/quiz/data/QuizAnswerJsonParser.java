/*
 * Turns a JSON quiz result into a QuizAnswerData. The JSON has a quizResult object holding a
 * questionResults array, studentLoginId and studentId. The parser pre-sizes one answer list and
 * one short-answer slot per result, then files each result under its orderNo minus 1. The output
 * is therefore ordered by orderNo, not by array position. Each question type is encoded as
 * integers in its own way. Any JSONException outside the per-question block makes parse return
 * null.
 */
package com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuizAnswerJsonParser {
    static String TAG = "QuizAnswerJsonParser";

    public static QuizAnswerData parse(String answerJsonString) {
        QuizAnswerData quizAnswer = null;
        try {
            JSONObject jObject = new JSONObject(answerJsonString);
            JSONObject boject = jObject.getJSONObject("quizResult");

            JSONArray array = boject.getJSONArray("questionResults");
            int answerDataCount = array.length();
            ArrayList<ArrayList<Integer>> questionAnswerList = new ArrayList<ArrayList<Integer>>();
            ArrayList<String> shortAnsList = new ArrayList<String>();


            // Pre-filling both lists lets each result be placed by orderNo in any array order. A
            // slot that no result points to stays an empty list, with a null short answer.
            for (int i = 0; i < answerDataCount; ++i) {
                questionAnswerList.add(new ArrayList<Integer>());
            }
            for (int i = 0; i < answerDataCount; ++i) {
                shortAnsList.add(null);
            }

            for (int i = 0; i < answerDataCount; i++) {
                JSONObject questionObject = array.getJSONObject(i);
                int type = questionObject.getInt("questionType");
                // orderNo is 1-based: orderNo 1 maps to slot 0. A value of 0 or one above the
                // result count is logged and skipped.
                int questionOrder = questionObject.getInt("orderNo") - 1;

                if (questionOrder < 0 || questionOrder >= questionAnswerList.size()) {
                    Log.e(TAG, "invalid question order!");
                    continue;
                }


                // If two results share an orderNo, both append to this same list.
                ArrayList<Integer> answerlist = questionAnswerList.get(questionOrder);
                try {
                    if (type == QuestionType.TRUE_FALSE) {
                        JSONObject propsObject;
                        propsObject = questionObject.getJSONObject("answer");

                        // True is stored as 1 and false as 2, so a false answer gives the list
                        // [2].
                        int answerOrder = 1;
                        boolean value = propsObject.getBoolean("trueOrFalse");
                        if (value) {
                            answerlist.add(answerOrder);
                        } else {
                            answerOrder++; //In case false
                            answerlist.add(answerOrder);
                        }
                    } else if (type == QuestionType.SINGLE_CHOICE || type == QuestionType.COLOR_POLL) {
                        JSONObject propsObject;
                        propsObject = questionObject.getJSONObject("answer");
                        int answerOrder = propsObject.getInt("orderNo");
                        answerlist.add(answerOrder);
                    } else if (type == QuestionType.MULTIPLE_CHOICE) {
                        // All chosen orderNos are kept in array order. An empty array leaves the
                        // list empty.
                        JSONArray answersArray = questionObject.getJSONArray("answers");
                        for (int j = 0; j < answersArray.length(); j++) {
                            JSONObject singleAnswer = answersArray.getJSONObject(j);
                            int answerOrder = singleAnswer.getInt("orderNo");
                            answerlist.add(answerOrder);
                        }

                    } else if (type == QuestionType.SHORT_ANSWER) {
                        JSONObject propsObject;

                        propsObject = questionObject.getJSONObject("answer");
                        // A marker of 1 goes in the answer list, and the text goes in the parallel
                        // short-answer list at the same slot.
                        answerlist.add(1);
                        String value = propsObject.getString("shortAnswer");
                        shortAnsList.set(questionOrder, value);

                    } else if (type == QuestionType.DRAWING_POLL) {
                        JSONObject propsObject;

                        propsObject = questionObject.getJSONObject("answer");
                        int answerOrder = propsObject.getInt("orderNo");
                        answerlist.add(answerOrder);
                    }
                } catch (JSONException e) {
                    // A missing answer key adds 0 and the loop goes on. For a short answer that
                    // lacks "shortAnswer", the marker is already in, so the list becomes [1, 0]. A
                    // type matching no branch leaves the list empty.
                    int answerOrder = 0;
                    answerlist.add(answerOrder);
                    Log.e(TAG,"AnswerOrder empty, JSON Exception was happened!  In this case, answerOrder = 0 !!");
                }
            }

            // The student fields are read only after the loop, so if either is missing, the outer
            // catch runs and null is returned.
            quizAnswer = new QuizAnswerData(boject.getString("studentLoginId"), boject.getInt("studentId"), questionAnswerList);
            quizAnswer.setShortList(shortAnsList);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return quizAnswer;
    }

    public static QuizAnswerData parse(byte[] data) {
        // Decodes the bytes with the platform default charset.
        String json = new String(data);
        return parse(json);
    }



}
