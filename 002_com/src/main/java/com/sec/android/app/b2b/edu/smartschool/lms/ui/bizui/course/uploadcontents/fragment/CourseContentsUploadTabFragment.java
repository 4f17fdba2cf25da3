package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;
import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.ImageFetcher;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.CourseContentsUploadInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.CourseContentsUploadPath;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.adapter.CourseContentsUploadOtherListAdapter;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.adapter.CourseContentsUploadServerListAdpater;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.adapter.CourseQuizUploadServerListAdapter;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.data.CategoryPathItem;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.ContentsFolderListData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.QuizBankFolderListData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.interfacemanager.LibraryInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.quizbank.LibraryQuizBankServerRequest;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.serverlib.LibraryContentsServerRequest;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Upload tab fragment for course contents, offering server, local and other tabs plus quiz bank lists.
 */
public class CourseContentsUploadTabFragment extends Fragment implements CourseContentsUploadInterfaceManager.IUploadTabView, LibraryInterfaceManager.ILocalQuizBankItem, LibraryInterfaceManager.IQuizBank {
	private static final String TAG = "CourseContentsUploadTabFragment";

	/**
	 * Blank final ids with no initializer. Every constructor must assign all three exactly once,
	 * or the class does not compile.
	 */
	private final int SERVER_TAB_ID, LOCAL_TAB_ID, OTHER_TAB_ID;
	/**
	 * Tab tags. ETC_TAB holds "other_tab", so anything matching the other tab by its tag string
	 * must use that value.
	 */
	public static final String LOCAL_TAB = "local_tab", ETC_TAB = "other_tab", SERVER_TAB = "server_tab";
	private LinearLayout mLinearServerUploadLayout, mLinearLocalUploadLayout, mLinearOtherUploadLayout;
	private Context mContext;
	private FrameLayout mFrameContent;
	private LinearLayout mLinearServerUploadProgressLayout, mLinearServerUploadNoDataLayout;
	private LinearLayout mLinearNetworkError;
	/**
	 * Parallel to icon_list: the label at index i goes with the icon at the same index. Both
	 * arrays hold eight entries, so any insertion or reordering must be made in both at the same
	 * position.
	 */
	private int[] name_list = { R.string.contents_sub_Photo_action_bar, R.string.contents_change_photo_dialog_take_picture, R.string.contents_sub_Audio_action_bar, R.string.contents_sub_Movie_action_bar,
			R.string.board_attchment_capture_video, R.string.contents_sub_SNote_action_bar, R.string.contents_sub_Apps_action_bar, R.string.contents_sub_URL_action_bar };
	/**
	 * Icons matched to name_list by index. Keep both arrays the same length, or an index taken
	 * from one can fall outside the other.
	 */
	private int[] icon_list = { R.drawable.attach_images, R.drawable.attach_take_picture, R.drawable.attach_audio, R.drawable.attach_video, R.drawable.attach_take_video, R.drawable.attach_snote_72, R.drawable.file_icon_apk_default,
			R.drawable.file_icon_html };
	private TabHost mTabHost;

	private CourseContentsUploadServerListAdpater mCourseContentsUploadServerListAdpater;
	/**
	 * The local list reuses the server list adapter class; only the instance differs from the
	 * server one.
	 */
	private CourseContentsUploadServerListAdpater mCourseContentsUploadLocalListAdpater;
	private CourseContentsUploadOtherListAdapter mCourseContentsOtherListAdapter;
	private ListView mCourseContentsUploadServerList, mCourseContentsUploadLocalList, mCourseContentsUploadOtherList;
	private LinearLayout mLocalContensCategoryLayout, mServerContensCategoryLayout;
	private LinearLayout mServerQuizCategoryLayout;
	private LinearLayout mLinearLocalUploadProgressLayout, mLinearLocalUploadNoDataLayout;

	private Map<String, CategoryPathItem> mCategoryServerPathMap;
	private ImageButton mImageButtonPath, mImageButtonServerPath;
	private CourseContentsUploadPath mUploadServerPath;
	private LibraryContentsServerRequest mLibContentsSeverRequest;
	private ArrayList<ContentsFolderListData> mContentsListData;
	private String mLocalFileTargetPath;
	private CheckBox mChkboxLocalAll, mChkboxServerAll;
	private View mContentDivider;
	private FrameLayout mDragListViewFrame; // drag view layout
	private ImageView mDragListImageView; // drag view img
	private FrameLayout mMnultiDragListViewFrame;
	private TextView mDragListTextView; // drag view textview
	private CourseContentsUploadInterfaceManager.IUploadListContentView mIUploadListContentView;
	private ImageFetcher mImageFetcher;
	private static final String IMAGE_CACHE_DIR = ".thumbnail/";

	// *************************
	// Quiz bank
	// *************************

	private ExpandableListView mServerQuizEListView;
	private LibraryQuizBankServerRequest mLibQuizBankServerRequest;
	private CourseQuizUploadServerListAdapter mCourseQuizUploadServerEListAdapter;
	private ImageButton mServerQuizEListCategoryUpperBtn;
	private CheckBox mServerQuizEListAllCheckBox;
	private View mServerQuizEListLayout;
	private HorizontalScrollView mServerQuizHorizontalScrollView;
	private FrameLayout mServerQuizEListDragViewFrame;
	private ImageView mServerQuizEListDragItemImageView;
	private TextView mServerQuizEListDragItemName;
	private FrameLayout mServerQuizEListMultiDragViewFrame;

	private LinearLayout mServerQuizEListContent;
    private ProgressBar mServerQuizEListProgress;
    private LinearLayout mServerQuizEListNetworkError;
    private LinearLayout mServerQuizEListNoData;

	private int mTabID;
	private int mIsFromFragment;
	private int mCategoryId, mCategoryType, mMyBoxRootId, mPublicBoxRootId;
	private ArrayList<QuizBankFolderListData> arrGroupList, arrChildListData;
	private ArrayList<ArrayList<QuizBankFolderListData>> arrChildList;
	private ArrayList<QuizBankFolderListData> mQuizList, mPollList, mQuestionList;
	/**
	 * ConcurrentHashMap rejects null keys and values with a NullPointerException, so a group item
	 * and its child list must both be non-null before they are put here.
	 */
	private ConcurrentHashMap<QuizBankFolderListData, ArrayList<QuizBankFolderListData>> mapAllList;
	private int mListThumbSizeWidth, mListThumbSizeHeight;
	private int childChecked, selectedCnt;
	private Map<String, QuizBankFolderListData> mSelectedQuizMapData;
	private boolean isQuizEmpty;

	/**
	 * Event codes for mHandler. Keep this value and those below distinct from one another, since
	 * two events sharing a code could not be told apart.
	 */
	private static final int HANDLER_EVENT_RESULT_CONTENTS_GET = 100;
	/**
	 * The codes are grouped by range: the 2000s for contents box category lists, the 3000s for
	 * quiz box category lists, and 4000 for the quiz and poll result.
	 */
	private static final int
			HANDLER_EVENT_REFRESH_LIST = 101,
			HANDLER_EVENT_QUIZ_REFRESH_LIST = 103,
			HANDLER_EVENT_CONTENTS_ADD_URL = 107,


			HANDLER_EVENT_MYBOX_CATEGORY_LIST = 2000,
			HANDLER_EVENT_PUBLICBOX_CATEGORY_LIST = 2001,
			HANDLER_EVENT_QUIZ_MY_BOX_CATEGORY_LIST = 3000,
			HANDLER_EVENT_QUIZ_PUBLIC_BOX_CATEGORY_LIST = 3001,
			HANDLER_EVENT_RESULT_QUIZ_POLL_GET = 4000;

	private int mSubFolderCount, mCheckTotalCount;
	private ArrayList<ContentsFolderListData> mUploadContentsFile;

	private enum MODE {
		CONTENTS, QUIZBANK
	}

	private MODE mode;

	private Handler mHandler;

	private AdapterView.OnItemClickListener mCourseContentsServerOnItemClickListener;
	private View.OnClickListener mCourseContentsServerOnClickListener;
	private AdapterView.OnItemLongClickListener mCourseContentsListOnItemLongClickListener;
	private View.OnClickListener mCourseContentsLocalOnClickListener;
	private AdapterView.OnItemClickListener mCourseContentsLocalOnItemClickListener;
	private AdapterView.OnItemClickListener mCourseContentsOtherOnItemClickListener;
	private TabHost.OnTabChangeListener mCourseContentsUploadTabChangeListener;

	/**
	 * Local_Tab Checkbox Listener
	 */
	private final View.OnClickListener checkboxListener;

	/**
	 * Like checkboxListener, a blank final that every constructor must assign exactly once.
	 */
	private final View.OnClickListener quizCheckBoxListener;

	/**
	 * Package-private, unlike the other fields, so classes in this package can read and set them
	 * directly.
	 */
	boolean isPathScroll;
	int preX;

}
