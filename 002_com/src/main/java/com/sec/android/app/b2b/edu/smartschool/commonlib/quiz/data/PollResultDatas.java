/*
 * Lazily created singleton that keeps a list of per-poll results. addPollResultData appends an
 * entry with ten zeroed per-example counters. setCountPerEachExample and getPollResultData then
 * address entries by list position. The list is static, and clear replaces it with an empty one.
 */
package com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data;

import java.util.ArrayList;

public class PollResultDatas {
	private static PollResultDatas sInstance;
	private static ArrayList<PollResultData> mPollResultDatas;
	/**
	 * Holds the most recently added entry.
	 */
	private static PollResultData mPollResultData;
	
	//initiate instance member data
	private PollResultDatas () {
		mPollResultDatas = new ArrayList<PollResultData>();
	}
	
	public static PollResultDatas getInstance() {
		if (sInstance == null)
			sInstance = new PollResultDatas();
		
		return sInstance;
	}
	
	public void clear () {
		mPollResultDatas = new ArrayList<PollResultData>();
	}
	
	public void addPollResultData(int pollNum , int answerCount , int totalNum ) {
		// PollResultData is an inner class, so it needs this enclosing instance.
		mPollResultData = PollResultDatas.this.new PollResultData(pollNum, answerCount, totalNum);
		mPollResultDatas.add(mPollResultData);
	}

	public void setCountPerEachExample(int pollNum , int exampleNum , int countPerExample) {
		// pollNum here is a list position, not the stored pollNum, so the first added entry is 0
		// whatever number it holds.
		mPollResultDatas.get(pollNum).setCountPerEachExample(exampleNum, countPerExample);
	}
	
	public PollResultData getPollResultData(int pollNum) {
		return mPollResultDatas.get(pollNum);
	}
	
	public int getPollResultDatasSize() {
		return mPollResultDatas.size();
	}
	
	public class PollResultData {
		private int pollNum;
		private int answerCount;
		private int totalNum;
		private ArrayList<Integer> countPerEachExample;
		
		private PollResultData (int pollNum , int answerCount , int totalNum) {
			this.pollNum = pollNum;
			this.answerCount = answerCount;
			this.totalNum = totalNum;
			
			countPerEachExample = new ArrayList<Integer>();
			// Gives exactly ten slots, so exampleNum must be 0 to 9; anything else throws
			// IndexOutOfBoundsException.
			for (int i = 0; i < 10; i++) {
				countPerEachExample.add(i, 0);
			}
		}
		
		public int getPollNum() {
			return pollNum;
		}
		
		public void setCountPerEachExample(int exampleNum , int countPerExample) {
			countPerEachExample.set(exampleNum, countPerExample);
		}
		
		public int getAnswerCount() {
			return answerCount;
		}
		
		public int getTotalNum() {
			return totalNum;
		}
		
		public int getCountPerEachExample(int exampleNum) {
			return countPerEachExample.get(exampleNum);
		}
	}
}
