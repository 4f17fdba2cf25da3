package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui;

import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.QuizBankFolderListData;

import java.text.Collator;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Class 기능 : 퀴즈은행 리스트 정렬
 */
public class QuizBankSort {
	// 정렬 타입
	public final int SORT_BY_TYPE = 0;
	public final int SORT_BY_NAME = 1;
	public final int SORT_BY_TIME = 2;

	// QuizForm(타입)으로 정렬
	private static final Comparator myComparatorTypeMap = new Comparator() {
        private final Collator collator = Collator.getInstance();

        public int compare(Object obj1, Object obj2) {
        	QuizBankFolderListData groupObj1 = (QuizBankFolderListData) obj1;
        	QuizBankFolderListData groupObj2 = (QuizBankFolderListData) obj2;
        	if(groupObj1.getQuizForm() == null && groupObj2.getQuizForm() == null) {
        		return 0;
        	} else {
	        	if(groupObj1.getQuizForm() == null) {
					return -1;
				} else if(groupObj2.getQuizForm() == null) {
					return 1;
				} else {
					// Null quiz forms sort before any non-null form, and two nulls compare equal;
					// otherwise the default-locale collator decides.
					return collator.compare(groupObj1.getQuizForm(), groupObj2.getQuizForm());
				}
        	}
        }
    };
    
	// 이름으로 정렬
    private static final Comparator<QuizBankFolderListData> myComparatorName = new Comparator<QuizBankFolderListData>() {
		private final Collator collator = Collator.getInstance();

		public int compare(QuizBankFolderListData obj1, QuizBankFolderListData obj2) {
			int cmpRes = 0;

			// Null titles sort first. Titles that are equal apart from case compare as 0 without
			// consulting the collator.
			if ((obj1.getTitle() != null) || (obj2.getTitle() != null)) {
				if (obj1.getTitle() == null) {
					cmpRes = -1;
				} else if (obj2.getTitle() == null) {
					cmpRes = 1;
				} else if (!obj1.getTitle().equalsIgnoreCase(obj2.getTitle())) {
					cmpRes = collator.compare(obj1.getTitle(), obj2.getTitle());
				}
			}

			return cmpRes;
		}
    };

	// 폴더과 그룹을 같이 섞어서 이름으로 정렬
	private static final Comparator<QuizBankFolderListData> myComparatorGroupFolderName = new Comparator<QuizBankFolderListData>() {
        private final Collator collator = Collator.getInstance();

		public int compare(QuizBankFolderListData obj1, QuizBankFolderListData obj2) {
			int cmpRes = 0;

			// 둘다 IsFolder is true 일 경우만 카테고리 이름 정렬 수행
			if (obj1.getIsFolder() || obj2.getIsFolder()) {
				if (obj1.getIsFolder() && obj2.getIsFolder()) {
					if ((obj1.getGroupTitle() != null) || (obj2.getGroupTitle() != null)) {
						if(obj1.getGroupTitle() == null) {
							cmpRes = -1;
						} else if(obj2.getGroupTitle() == null) {
							cmpRes = 1;
						} else if(!obj1.getGroupTitle().equalsIgnoreCase(obj2.getGroupTitle())) {
							cmpRes = collator.compare(obj1.getGroupTitle(), obj2.getGroupTitle());
						}
					}
				}
			}

			return cmpRes;
		}
    };

	// 그룹과 폴더 제외, 이름으로 정렬
	private static final Comparator<QuizBankFolderListData> myComparatorGroupTypeName = new Comparator<QuizBankFolderListData>() {
        private final Collator collator = Collator.getInstance();

		public int compare(QuizBankFolderListData obj1, QuizBankFolderListData obj2) {
			int cmpRes = 0;

			// 둘다 IsFolder is false 일 경우만 카테고리 이름 정렬 수행
			if ((!obj1.getIsFolder() || !obj2.getIsFolder()) && (!obj1.getIsFolder() && !obj2.getIsFolder()))  {
				if ((obj1.getGroupTitle() != null) || (obj2.getGroupTitle() != null)) {
					if(obj1.getGroupTitle() == null) {
						cmpRes = -1;
					} else if(obj2.getGroupTitle() == null) {
						cmpRes = 1;
					} else if(!obj1.getGroupTitle().equalsIgnoreCase(obj2.getGroupTitle())) {
						cmpRes = collator.compare(obj1.getGroupTitle(), obj2.getGroupTitle());
					}
				}
			}

			return cmpRes;
		}
    };

	// 시간으로 정렬
    private static final Comparator<QuizBankFolderListData> myComparatorTime = new Comparator<QuizBankFolderListData>() {
		private final Collator collator = Collator.getInstance();

		public int compare(QuizBankFolderListData obj1, QuizBankFolderListData obj2) {
			int cmpRes = 0;

			// Creation times are compared as strings through the collator, not parsed, so the
			// order follows their text. Nulls sort first.
			if ((obj1.getCreateDateTime() != null) || (obj2.getCreateDateTime() != null)) {
				if (obj1.getCreateDateTime() == null) {
					cmpRes = -1;
				} else if (obj2.getCreateDateTime() == null) {
					cmpRes = 1;
				} else if (!obj1.getCreateDateTime().equalsIgnoreCase(obj2.getCreateDateTime())) {
					cmpRes = collator.compare(obj1.getCreateDateTime(), obj2.getCreateDateTime());
				}
			}

			return cmpRes;
		}
    };

    private static final Comparator<Integer> myComparatorInteger = new Comparator<Integer>() {
        public int compare(Integer obj1, Integer obj2) {
			if (obj2.intValue() < obj1.intValue()) {
	            return 1;
	        }else{
	            return -1;
	        }

        }

    };

	// 리스트 형식에 따라서 변수
	protected ArrayList<QuizBankFolderListData> mGroupList = null;
	protected ConcurrentHashMap<QuizBankFolderListData, ArrayList<QuizBankFolderListData>> mapList = null;

	protected ArrayList<QuizBankFolderListData> mPollList = null;
	protected ArrayList<QuizBankFolderListData> mQuizList = null;
	protected ArrayList<QuizBankFolderListData> mQuestionList = null;

	protected ArrayList<ArrayList<QuizBankFolderListData>> mChildList = null;

	/**
	 * 그룹 리스트 정렬 위한 멤버 변수 Set Function
	 * 
	 * @param dataList 정렬할 데이터 리스트
	 */
	public void setGroupList(ArrayList<QuizBankFolderListData> dataList) {
		// Stores the caller's list itself, so a later sort reorders the caller's list in place.
		// The other setters work the same way.
		mGroupList = dataList;

		return;
	}

	/**
	 * 그룹 맵 정렬 위한 멤버 변수 Set Function
	 * 
	 * @param dataList 정렬할 데이터 맵
	 */
	public void setMapList(ConcurrentHashMap<QuizBankFolderListData, ArrayList<QuizBankFolderListData>> dataList) {
		mapList = dataList;

		return;
	}

	/**
	 * 설문지 리스트 정렬 위한 멤버 변수 Set Function
	 * 
	 * @param dataList 정렬할 데이터 리스트
	 */
	public void setPollList(ArrayList<QuizBankFolderListData> dataList) {
		mPollList = dataList;

		return;
	}

	/**
	 * 시험지 리스트 정렬 위한 멤버 변수 Set Function
	 * 
	 * @param dataList 정렬할 데이터 리스트
	 */
	public void setQuizList(ArrayList<QuizBankFolderListData> dataList) {
		mQuizList = dataList;

		return;
	}

	/**
	 * 문제 리스트 정렬 위한 멤버 변수 Set Function
	 * 
	 * @param dataList 정렬할 데이터 리스트
	 */
	public void setQuestionList(ArrayList<QuizBankFolderListData> dataList) {
		mQuestionList = dataList;

		return;
	}

	/**
	 * Child 리스트 정렬 위한 멤버 변수 Set Function
	 *
	 * @param dataList 정렬 결과를 담을 Child 데이터 리스트
	 */
	public void setChildList(ArrayList<ArrayList<QuizBankFolderListData>> dataList) {
		mChildList = dataList;

		return;
	}

	/**
	 * 정렬 모드에 따라 설정된 리스트들을 정렬하는 Function
	 * 
	 */
	public void setSortMode(int iMode) {
		// SORT_BY_* are instance fields, but as final ints with constant initialisers they are
		// compile-time constants, which is what lets them serve as case labels here.
		switch (iMode) {
			case SORT_BY_TYPE: {
				// 그룹 정렬 위한 ArrayList
				if(mGroupList != null) {
					Collections.sort(mGroupList, myComparatorGroupFolderName);
				}

				// 설문지 정렬 위한 ArrayList
				if(mPollList != null) {
					Collections.sort(mPollList, myComparatorName);
				}
				// 시험지 정렬 위한 ArrayList
				if(mQuizList != null) {
					Collections.sort(mQuizList, myComparatorName);
				}
				// 문제 정렬 위한 ArrayList
				if(mQuestionList != null) {
					Collections.sort(mQuestionList, myComparatorName);
				}

				// map 키를 타입으로 정렬 (정렬 결과는 현재 사용하지 않음)
				Set<QuizBankFolderListData> set = ((AbstractMap) mapList).keySet();
				Object[] keys = set.toArray();

				Arrays.sort(keys, myComparatorTypeMap);

				break;
			}
			case SORT_BY_NAME: {
				// 그룹 정렬 위한 ArrayList
				if(mGroupList != null) {
					// The first pass orders folders among themselves and the second pass orders
					// non-folder entries among themselves.
					Collections.sort(mGroupList, myComparatorGroupFolderName);
				}

				// 폴더 이외 항목 정렬 위한 ArrayList
				if(mGroupList != null) {
					Collections.sort(mGroupList, myComparatorGroupTypeName);
				}

				// 설문지 정렬 위한 ArrayList
				if(mPollList != null) {
					Collections.sort(mPollList, myComparatorName);
				}
				// 시험지 정렬 위한 ArrayList
				if(mQuizList != null) {
					Collections.sort(mQuizList, myComparatorName);
				}
				// 문제 정렬 위한 ArrayList
				if(mQuestionList != null) {
					Collections.sort(mQuestionList, myComparatorName);
				}

				int questiobnPosition = -1;			// mQuestionList 정렬 위한 포지션 값
				int quizPosition = -1;				// mQuizList 정렬 위한 포지션 값
				int pollPosition = -1;				// mPollList 정렬 위한 포지션 값

				// Grouplist (폴더-포지션값 저장) and (시험지, 문제, 설문지 - 포지션값 수기 입력)를 위해 idx 저장
				ArrayList<Integer> folderPosition = new ArrayList<>();
				// mGroupList is read without a null check, and every entry must have a non-null
				// quiz form. Any form other than FOLDER, QUIZ or POLL takes the question slot, and
				// when a form repeats the last index wins.
				for(int i = 0; i < mGroupList.size(); i++) {

					if(mGroupList.get(i).getQuizForm().equalsIgnoreCase("FOLDER")) {
						folderPosition.add(i);
					} else if (mGroupList.get(i).getQuizForm().equalsIgnoreCase("QUIZ")) {
							quizPosition = i;
					} else if (mGroupList.get(i).getQuizForm().equalsIgnoreCase("POLL")) {
						pollPosition = i;
					} else {
							questiobnPosition = i;
					}
				}

				ArrayList<ArrayList<QuizBankFolderListData>> tempList = new ArrayList<>(Collections.nCopies(mGroupList.size(), (ArrayList<QuizBankFolderListData>) null));

				// 폴더 정렬 위한 ArrayList construct
				// 폴더의 경우 빈 리스트로 idx만 저장시켜놓는다.
				for(int i = 0; i < folderPosition.size(); i++) {
					// tempList has one slot per group, so each child list is set at its group's
					// index in any order. For example, folders at 0 and 1, quiz at 2, question at 3
					// and poll at 4 give [[], [], quiz list, question list, poll list].
					tempList.set(folderPosition.get(i), new ArrayList<QuizBankFolderListData>());
				}

				// 시험지 정렬 위한 ArrayList construct
				if(quizPosition != -1) {
					// Child slots hold the same list objects sorted above, not copies.
					tempList.set(quizPosition, mQuizList);
				}

				// 문제 정렬 위한 ArrayList construct
				if(questiobnPosition != -1) {
					tempList.set(questiobnPosition, mQuestionList);
				}

				// 설문지 정렬 위한 ArrayList construct
				if(pollPosition != -1) {
					tempList.set(pollPosition, mPollList);
				}

				if(mChildList != null) {
					// The list is cleared and refilled in place so holders of the mChildList
					// reference see the new order. Nothing is written when it is null.
					mChildList.clear();
					mChildList.addAll(tempList);
				}

				break;
			}
			case SORT_BY_TIME: {
				// 그룹 정렬 위한 ArrayList
				if(mGroupList != null) {
					Collections.sort(mGroupList, myComparatorGroupFolderName);
				}

				// 폴더 이외 항목 정렬 위한 ArrayList
				if(mGroupList != null) {
					Collections.sort(mGroupList, myComparatorGroupTypeName);
				}

				// 설문지 정렬 위한 ArrayList
				if(mPollList != null) {
					// In this mode the item lists follow creation time, while the group list is
					// still ordered by group title.
					Collections.sort(mPollList, myComparatorTime);
				}
				// 시험지 정렬 위한 ArrayList
				if(mQuizList != null) {
					Collections.sort(mQuizList, myComparatorTime);
				}
				// 문제 정렬 위한 ArrayList
				if(mQuestionList != null) {
					Collections.sort(mQuestionList, myComparatorTime);
				}

				break;
			}
			// An unknown mode leaves every list untouched.
			default: {
				break;
			}
		}

		return;
	}

	/**
	 * Constructor
	 */
	public QuizBankSort() {
		super();

		return;
	}
}
