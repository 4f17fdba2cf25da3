package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.quizbank;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.server.QuizReceiver;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.HandlerBaseCommunication;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.ViewInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.category.LibraryContentCategoryInfoFactory;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.CategoriesFolderInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.ContentsMoveInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.QuizBankFolderListData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryThumbnails;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryUtils;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.QuizBankSort;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.interfacemanager.LibraryInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LibraryCommandManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LibraryContentsInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LocalQuizFileManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.data.LocalLibraryInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.LibraryActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.common.contentspath.PathData;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LibraryQuizBankFragment extends Fragment implements ViewInterfaceManager.IContentView,
		HandlerBaseCommunication, LibraryInterfaceManager.IQuizBank, LibraryInterfaceManager.IContentsLongClickListener,
		LibraryInterfaceManager.IQuizBankPreview, LibraryContentsInterfaceManager.IContentsEdit,
		LibraryContentsInterfaceManager.IDetailContentView, ViewInterfaceManager.IContentViewMemuMode,
		LibraryInterfaceManager.IContentsDragListener, QuizReceiver.IQuestionReceiveObserver,
		LibraryInterfaceManager.ILocalQuizBankItem, LibraryInterfaceManager.ILibrarySdCardBroadCast {
	private LinearLayout mLocalCategoryLayout;
	private LinearLayout mServerCategoryLayout;
	/**
	 * Folders get a fresh empty child list. Other groups take the arrChildList entry at the same
	 * index, so arrChildList must be index-aligned with arrGroupList and at least as long.
	 * ConcurrentHashMap rejects null values, and equal keys overwrite each other.
	 */
	public void makeMap() {
		if (mapAllList != null) {
			mapAllList.clear();
			for (int i = 0; i < arrGroupList.size(); i++) {
				if (arrGroupList.get(i).getIsFolder()) {
					mapAllList.put(arrGroupList.get(i), new ArrayList<QuizBankFolderListData>());
				} else {
					mapAllList.put(arrGroupList.get(i), arrChildList.get(i));
				}
			}
		}
	}

	/**
	 * The sorter is given the fragment's own list and map references, so the lists must exist
	 * before this is called.
	 */
	private void initSort() {
		mSort= new QuizBankSort();
		mSort.setQuizList(mQuizList);
		mSort.setPollList(mPollList);
		mSort.setQuestionList(mQuestionList);
		mSort.setGroupList(arrGroupList);
		mSort.setChildList(arrChildList);
		mSort.setMapList(mapAllList);
	}

	/**
	 * Types 3 and 4 share the sd-card map. For any other id, categoriesFolderInfo keeps its
	 * previous value rather than being cleared.
	 */
	private void getFolderInfo(int categoryId) {
		Map<Integer, List<CategoriesFolderInfo>> mapInfo = null;
		switch (categoryId) {
			case 1:
				mapInfo = LibraryContentCategoryInfoFactory.getContentsCategoriesFolderListInfoMap();
				break;
			case 2:
				mapInfo = LibraryContentCategoryInfoFactory.getContentsCategoriesFolderListInfoPublicMap();
				break;
			case 3:
			case 4:
				mapInfo = LibraryContentCategoryInfoFactory.getContentsCategoriesFolderListInfosdCardMap();
				break;
			default:
				break;
		}
		if (mapInfo != null) {
			categoriesFolderInfo = mapInfo.get(categoryId);
		}
	}

	private void initLocalQuestionList() {
		LocalQuizFileManager.getInstance().getNavigationQuizList(mLocalFileTargetPath, this);
	}

	private void initAction(Message msg) {
		Log.d("LibraryQuizBankFragment", "[initAction]");
		if (arrChildListData != null) {
			arrChildListData.clear();
		}
		clearChildList();
		clearGroupList();
		clearList();
		isReceivedQuizData = false;
		isReceivedQuestionData = false;

		try {
			// arg1 is the category type and arg2 the id. A negative value still leaves the lists
			// cleared and reports both data sets as invalid.
			if (msg.arg1 < 0 || msg.arg2 < 0) {
				initActionbarCategoryErrorMenuVisible();
				quizPollDataValidCheck(null);
				questionDataValidCheck(null);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		categoryId = msg.arg2;
		categoryType = msg.arg1;

		try {
			initCheckBox();
		} catch (Exception e) {
			e.printStackTrace();
		}
		waitResult();

		if ((categoryType == 3) || (categoryType == 4)) {
			if (msg.obj != null) {
				mLocalFileTargetPath = (String) msg.obj;
				Log.d("LibraryQuizBankFragment", "[initAction] mLocalFileTargetPath : " + mLocalFileTargetPath + " FirstEntry : " + LibraryActivity.Library.isQuizBankLocalFirstEntry);
			}
			// On first entry the path is forced to the quiz bank folder even if msg.obj supplied
			// one, and the flag is cleared so this happens only once.
			if (LibraryActivity.Library.isQuizBankLocalFirstEntry) {
				LibraryActivity.Library.isQuizBankLocalFirstEntry = false;
				mLocalFileTargetPath = LocalLibraryInfo.QUIZBANK_PATH_NAME;
				mICategoryView.updateCategoryRefresh(mLocalFileTargetPath,categoryType);
			}
			if (mNavigationController != null) {
				mNavigationController.setQuizBankLocalCategoryId(categoryId);
				mNavigationController.setQuizBankLocalCategoryType(categoryType);
				mNavigationController.setQuizBankLocalCategoryFullPath(mLocalFileTargetPath);
			}
			mLocalCategoryLayout.setVisibility(View.VISIBLE);
			mServerCategoryLayout.setVisibility(View.GONE);
			mEAdapter.setIsSelectQuestion(false);
			LibraryThumbnails.CurrentMode = 3;
			initLocalBankLibrary();
			setCategoryUpperButton();
			setPathLayout(mLocalFileTargetPath);
			SetPathScrollview();
			initLocalQuestionList();
		} else {
			if (mNavigationController != null) {
				mNavigationController.setQuizBankCategoryId(categoryId);
				mNavigationController.setQuizBankCategoryType(categoryType);
			}

			if(LibraryActivity.Library.isQuizBankFirstEntry){
				LibraryActivity.Library.isQuizBankFirstEntry = false;
			}

			mLocalCategoryLayout.setVisibility(View.GONE);
			mServerCategoryLayout.setVisibility(View.VISIBLE);
			LibraryThumbnails.CurrentMode = categoryType;
			getFolderInfo(categoryId);
			if (categoriesFolderInfo != null && categoriesFolderInfo.size() > 0) {
				isFolder = true;
			} else {
				isFolder = false;
			}
			// Order matters: the path must exist before upperCategoryId is derived from it, and
			// the upper button reads upperCategoryId.
			categoryPath = getCategoryPath(categoryId, LibraryUtils.getInstnace().castingCategoryType(categoryType));
			setPathLayout(categoryPath);
			upperCategoryId = LibraryContentCategoryInfoFactory.getUpperCategoryId(categoryType, categoryPath);
			setCategoryUpperButton();
			SetPathScrollview();

			// The two add modes each request only one list and mark the other side as having no
			// data. Only the default mode issues both requests and adds 2 to requestApiCount.
			if (mMenuMode == MENU_MODE.ADD_FROM_QUIZBANK) {
				isQuestionNoData = true;
				mEAdapter.setIsSelectQuestion(false);
				requestGetQuizPollList(categoryType, categoryId, 0);
			} else if (mMenuMode == MENU_MODE.ADD_QUESTION_FROM_QUIZ_BANK) {
				isQuizNoData = true;
				mEAdapter.setIsSelectQuestion(true);
				requestGetQuestionList(categoryType, categoryId, 0);
			} else {
				mEAdapter.setIsSelectQuestion(false);
				requestGetQuizPollList(categoryType, categoryId, 0);
				requestGetQuestionList(categoryType, categoryId, 0);
				requestApiCount += 2;

			}
		}
	}

	private void setCategoryUpperButton() {
		if ((categoryType == 3) || (categoryType == 4)) {
			setLocalCategoryUpperButton();
		} else {
			setServerCategoryUpperButton();
		}

	}

	private void setServerCategoryUpperButton() {
		// -1 means there is no parent category.
		if (upperCategoryId == -1) {
			mCategoryUpperBtn.setEnabled(false);
			mCategoryUpperBtn.setClickable(false);
		} else {
			mCategoryUpperBtn.setEnabled(true);
			mCategoryUpperBtn.setClickable(true);
		}
	}

	private void setLocalCategoryUpperButton() {
		// Either top path disables the button. mLocalFileTargetPath must be set before this runs.
		if (mLocalFileTargetPath.equals(LocalLibraryInfo.TOP_PATH) || mLocalFileTargetPath.equals(LocalLibraryInfo.EXTERNAL_STORAGE_DIRECTOY_TOP_PATH)) {
			mCategoryUpperBtn.setEnabled(false);
			mCategoryUpperBtn.setClickable(false);
		} else {
			mCategoryUpperBtn.setEnabled(true);
			mCategoryUpperBtn.setClickable(true);
		}
	}

	/**
	 * Returns null only for a null path, otherwise "". pathList holds the current folder at index
	 * 0 and its ancestors after it.
	 */
	private String setPathLayout(String path) {
		if (path == null)
			return null;

		int div_index;
		String Name;
		String fullpath;
		Log.d("LibraryQuizBankFragment", "setPathLayout categoryType : " + categoryType + " path : " + path);
		if (pathList != null) {
			pathList.clear();
			// The virtual top path is checked before the category type and always yields one
			// entry.
			if (path.equals(LocalLibraryInfo.VIRTUAL_TOP_PATH)) {
				PathData pd = new PathData();
				pd.name = LocalLibraryInfo.VIRTUAL_TOP_PATH_NAME;
				pd.fullPath = LocalLibraryInfo.VIRTUAL_TOP_PATH;
				pathList.add(pd);
			} else if (categoryType == 3) {

				// Strips the storage root and its separator, so the path must start with that root
				// and be longer than it. With root R, "R/A/B" gives entries "B" (full "R/A/B")
				// then "A" (full "R/A"). No root entry is added for this type.
				String pathName = path.substring(Environment.getExternalStorageDirectory().toString().length() + 1, path.length());
				final int index = 0;
				// index is final and always 0, so the loop ends only through the break once no "/"
				// remains.
				while (index != -1) {
					PathData pd = new PathData();

					int indexpath = pathName.lastIndexOf("/");

					if (indexpath == -1) {
						pd.name = pathName;
						pd.fullPath = Environment.getExternalStorageDirectory() + "/" + pathName;
						pathList.add(pd);
						break;
					}
					String addpathName = pathName.substring(indexpath + 1, pathName.length());
					pd.name = addpathName;
					pd.fullPath = Environment.getExternalStorageDirectory() + "/" + pathName;
					pathList.add(pd);
					pathName = pathName.substring(0, indexpath);
				}
			} else if (categoryType == 4) {

				String pathName = path;
				final int index = 0;
				// At the storage top there is a single entry. This lays it out and returns early,
				// skipping the shared layout call below.
				if (pathName.equalsIgnoreCase(LocalLibraryInfo.EXTERNAL_STORAGE_DIRECTOY_TOP_PATH)) {
					PathData firstpd = new PathData();
					firstpd.name = LocalLibraryInfo.EXTERNAL_STORAGE_DIRECTOY_NAME;
					firstpd.fullPath = LocalLibraryInfo.EXTERNAL_STORAGE_DIRECTOY_TOP_PATH;
					pathList.add(firstpd);
					Log.d("LibraryQuizBankFragment", "setPathLayout return" + pathName);
					setContentsCategoryLayout();
					return "";
				}

				pathName = path.substring(LocalLibraryInfo.EXTERNAL_STORAGE_DIRECTOY_TOP_PATH.length() + 1, path.length());
				while (index != -1) {
					PathData pd = new PathData();

					int indexpath = pathName.lastIndexOf("/");

					if (indexpath == -1) {
						pd.name = pathName;
						pd.fullPath = LocalLibraryInfo.EXTERNAL_STORAGE_DIRECTOY_TOP_PATH + "/" + pathName;
						pathList.add(pd);
						break;
					}
					String addpathName = pathName.substring(indexpath + 1, pathName.length());
					pd.name = addpathName;
					pd.fullPath = LocalLibraryInfo.EXTERNAL_STORAGE_DIRECTOY_TOP_PATH + "/" + pathName;
					pathList.add(pd);
					pathName = pathName.substring(0, indexpath);
				}

				// The storage root is appended last, so it becomes the outermost segment.
				PathData firstpd = new PathData();
				firstpd.name = LocalLibraryInfo.EXTERNAL_STORAGE_DIRECTOY_NAME;
				firstpd.fullPath = LocalLibraryInfo.EXTERNAL_STORAGE_DIRECTOY_TOP_PATH;
				pathList.add(firstpd);
			} else if (categoryType == 1 || categoryType == 2) {
				// Splits on ">" innermost first. "A > B > C" gives "C" (full "A > B > C"), "B"
				// (full "A > B "), then "A " (full "A "). The outermost name is not trimmed.
				String path_temp = path;
				pathList.clear();
				while (true) {
					div_index = path_temp.lastIndexOf(">");
					if (div_index == -1) {
						PathData pd = new PathData();
						pd.name = path_temp;
						pd.fullPath = path_temp;
						pathList.add(pd);
						break;
					}
					Name = path_temp.substring(div_index + 1, path_temp.length());
					fullpath = path_temp;
					PathData pd = new PathData();
					pd.name = Name.trim();
					pd.fullPath = fullpath;
					pathList.add(pd);
					path_temp = path_temp.substring(0, div_index);
				}
			}
			if (categoryType == 3 || categoryType == 4) {
				setContentsCategoryLayout();
			} else {
				setServerContentsCategoryLayout();
			}
		}
		return "";
	}

	private void setContentsCategoryLayout() {
		mLocalCategoryLayout.removeAllViews();
		 LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		 params.setMargins(0, 0, 0, 0);
		 if (pathList != null) {
			 Log.d("LibraryQuizBankFragment", "[setContentsCategoryLayout] pathList.size() : "+pathList.size());
			 // Walks from the end so the outermost segment is shown first. Index 0, the current
			 // folder, is drawn bold in the accent colour.
			 for (int i = pathList.size() - 1; i >= 0; i--) {
				 final int index = i;
				 TextView pathTextView = new TextView(mContext);
				 pathTextView.setText(pathList.get(i).name);
				 pathTextView.setTextSize(22);
				 pathTextView.setTypeface(Typeface.DEFAULT);
				 pathTextView.setTextColor(Color.parseColor("#8f7e64"));
				 pathTextView.setLayoutParams(params);
				 mLocalCategoryLayout.addView(pathTextView);
				 if (i == 0) {
					 pathTextView.setPaintFlags(pathTextView.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
					 pathTextView.setTextColor(Color.parseColor("#e08a00"));
				 }
				 pathTextView.setOnClickListener(new View.OnClickListener() {

					 @Override
					 public void onClick(View v) {
						 Log.d("LibraryQuizBankFragment", "[setContentsCategoryLayout] pathTextView onClick");
						 if(categoryType == 3 || categoryType == 4) {
							 // index is read against pathList at click time, so a rebuilt list
							 // changes what each segment points to.
							 mLocalFileTargetPath = pathList.get(index).fullPath;
							 // Clicks on the virtual top are ignored. The category id changes only
							 // when the lookup finds one (not -1).
							 if(!mLocalFileTargetPath.equals(LocalLibraryInfo.VIRTUAL_TOP_PATH)) {
								 int currCategoryId = mICategoryView.getLocalCategoryID(mLocalFileTargetPath, categoryType);
								 if(currCategoryId != -1) {
									 categoryId = currCategoryId;
								 }
								 mICategoryView.updateCategoryRefresh(mLocalFileTargetPath, categoryType);
								 updateDetailContentView(mLocalFileTargetPath);
							 }
						 }
					 }
				 });

				 // A separator follows every segment except the current one.
				 if (i != 0) {
					 TextView divideTextView = new TextView(mContext);
					 divideTextView.setText("  >  ");
					 divideTextView.setTextSize(22);
					 divideTextView.setTextColor(Color.parseColor("#8f7e64"));
					 divideTextView.setLayoutParams(params);
					 mLocalCategoryLayout.addView(divideTextView);
				 }
			 }
		 }
	}

	private void setServerContentsCategoryLayout() {
		mServerCategoryLayout.removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 0, 0);

		TextView pathTextView = new TextView(mContext);
		pathTextView.setTextSize(22);
		pathTextView.setTextColor(Color.parseColor("#8f7e64"));
		pathTextView.setTypeface(Typeface.DEFAULT);
		pathTextView.setSingleLine();
		pathTextView.setLayoutParams(params);
		mServerCategoryLayout.addView(pathTextView);
		StringBuilder pathStr = new StringBuilder("");

		// Every iteration sets the same listener. An empty pathList leaves the view with no
		// listener and empty text.
		for (int i = pathList.size() - 1; i >= 0; i--) {

			pathTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switchFolder(upperCategoryId, false);
				}
			});

			// For pathList [C, B, A] the text becomes "A  >  B  >  C".
			pathStr = pathStr.append(pathList.get(i).name);

			if (i != 0) {
				pathStr = pathStr.append("  >  ");
			}
		}

		setTitle(pathStr.toString(), pathTextView, "#e08a00");
	}

	/**
	 * Shows the path in the given text view with its last segment bold and in the given colour.
	 */
	public void setTitle(String path, TextView pathTextView, String color) {

		int findStart = 0;
		int findEnd = 0;

		// The span starts right after the last ">", so it includes the spaces before the name. In
		// "A  >  B" it covers "  B". With no ">" the whole text is highlighted.
		if (path.contains(">")) {
			findStart = path.lastIndexOf(">") + 1;
			findEnd = path.length();

		} else {
			findStart = 0;
			findEnd = path.length();
		}

		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(path);
		// color must be a string Color.parseColor accepts, or it throws IllegalArgumentException.
		spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor(color)), findStart, findEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), findStart, findEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		pathTextView.setText(spannableStringBuilder);

	}

	public String getCategoryPath(int categoryId, String categoryType) {
		// The lookup key is the type string with the id appended, e.g. type "X" and id 5 give
		// "X5".
		return LibraryContentCategoryInfoFactory.getCategoryPath(categoryType + categoryId);
	}

	private void receivedSendData(Message msg) {
		Log.d("LibraryQuizBankFragment", "receivedSendData");

		if (categoryType == 1 || categoryType == 2) {
			// For server categories, mode 2 into a different category type asks through the copy
			// dialog instead of moving. The target comes from msg.
			if (moveDataInfo.getMode() == 2) {
				pasteCategoryType = msg.arg1;
				pasteCategoryId = msg.arg2;
				if (categoryType != pasteCategoryType) {
					showCopyDialog();
				} else {
					waitResult();
					requestMoveMode(msg);
				}
			} else {
				waitResult();
				requestMoveMode(msg);
			}
		} else {

			// Local categories read the mode from mCommandManager, not moveDataInfo. Modes 1 and 2
			// both move, 0 copies into the current category, and any other value does nothing.
			int operation = mCommandManager.getMoveData().getMode();

			if (operation == 1) {
				Log.d("LibraryQuizBankFragment", "receivedSendData cut");
				requestMoveLocal(msg);
			} else if (operation == 2) {
				Log.d("LibraryQuizBankFragment", "receivedSendData move");
				requestMoveLocal(msg);
			} else if (operation == 0) {
				Log.d("LibraryQuizBankFragment", "receivedSendData copy");
				requestCopyContents(categoryType, categoryId);
			}
		}
	}

	public enum MENU_MODE {
		NONE, EDIT, EDIT_SELECT, SET, PASTE, ADD_FROM_QUIZBANK, SEARCH, ADD_QUESTION_FROM_QUIZ_BANK, DOWNLOAD
	}

	public MENU_MODE mMenuMode;
	private LibraryQuizBankListAdapter mEAdapter;
	private ArrayList<QuizBankFolderListData> arrGroupList;
	private ArrayList<ArrayList<QuizBankFolderListData>> arrChildList;
	private ArrayList<QuizBankFolderListData> arrChildListData;

	private ArrayList<QuizBankFolderListData> mQuizList;
	private ArrayList<QuizBankFolderListData> mPollList;
	private ArrayList<QuizBankFolderListData> mQuestionList;

	private ConcurrentHashMap<QuizBankFolderListData, ArrayList<QuizBankFolderListData>> mapAllList;
	private Context mContext;
	private int categoryId;
	private int categoryType;
	private String categoryPath;
	private List<CategoriesFolderInfo> categoriesFolderInfo;

	private QuizBankSort mSort;
	private ContentsMoveInfo moveDataInfo;
	private int upperCategoryId;
	private ImageButton mCategoryUpperBtn;
	private boolean isFolder;
	private LibraryContentsInterfaceManager.ICategoryView mICategoryView;

	private List<PathData> pathList;
	private boolean isQuizNoData;
	private boolean isQuestionNoData;
	private boolean isReceivedQuizData;
	private boolean isReceivedQuestionData;
	private int pasteCategoryId;
	private int pasteCategoryType;
	private LibraryInterfaceManager.INavigationController mNavigationController;
	private int requestApiCount = 0;
	private LibraryCommandManager mCommandManager;

	String mLocalFileTargetPath;

	public void makeGroupList(int titleResId, String groupTitle, int icon) {
		// Groups added here are never folders; the title is resolved from the resource id.
		arrGroupList.add(new QuizBankFolderListData(mContext.getResources().getString(titleResId), false, groupTitle, icon));
	}

	public boolean hasQuizFormData(String quizForm) {
		boolean result;
		// Case-insensitive. Returns true at the first match and false for an empty list.
		for (int i = 0; i < arrChildListData.size(); i++) {
			if (arrChildListData.get(i).getQuizForm().equalsIgnoreCase(quizForm)) {
				result = true;
				return result;
			}
		}
		result = false;
		return result;
	}

}
