/*
 * Shows either school notices or one course's forum posts in a single list screen; the "isNotice"
 * intent extra picks which, and the flags isSearch and isDelete switch between browsing, searching
 * and deleting. A load starts in refresh, which clears the list and asks BoardServer for data.
 * Replies come back through updateResult, which parses a ResponseObject, fills mBoardList and
 * calls setListView to rebuild the action bar, the menu and the empty or list views. When the list
 * rests after a scroll, doScrollAction asks for the next chunk at an offset equal to the current
 * row count, and the chunk markers decide whether a reply is appended or replaces the list.
 * Deletion gathers the checked rows into JSON payload lists, asks for confirmation in a dialog and
 * sends the request once onActivityResult returns; each successful delete reloads the list.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.article.ui;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.ImageCache;
import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.ImageFetcher;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestURL;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.ResponseObject;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.forum.CourseForumList;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.notice.NoticeList;
import com.sec.android.app.b2b.edu.smartschool.lms.core.setting.LMSBasicInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.DisplayUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.JsonUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.BaseDrawerActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.CommonDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.article.adapter.BoardListAdapter;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.article.data.BoardListInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.article.data.DeleteForumListInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.article.data.DeleteNoticeListInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.article.data.ISearchActionbarLayout;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.article.net.BoardRequester;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.article.net.BoardServer;
import com.sec.android.b2b.crm.eventlogger.Event;
import com.sec.android.b2b.crm.eventlogger.EventLog;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Serves as the BoardServer result handler through updateResult, as its own search action bar
 * through setISearch(this), and as the adapter's callback listener; doScrollAction and onClick
 * override methods declared in its supertypes.
 */
public class BoardListActivity extends BaseDrawerActivity implements ISearchActionbarLayout, BoardRequester.IResultHandler, IUpdateForumList
{
    /**
     * Request codes for startActivityForResult. onActivityResult treats RESULT_CREATE_BOARD on its
     * own, and any other request code coming back with RESULT_OK as a confirmed delete.
     */
    private static final int RESULT_CREATE_BOARD = 1;
    private static final int RESULT_DELETE_BAORD = 2;
    private static final int CONTENT_NOTICE = 3;
    /**
     * Passed to deleteBoard in place of a row position; deleteBoard checks for the literal -1 and
     * then copies the select-all checkbox state onto every row the user may delete.
     */
    private static final int SELECT_ALL = -1;    
    /**
     * Sort keys. onOptionsItemSelected stores one in mSortBy, and the static boardComparator reads
     * it.
     */
    private static final int TIME = 17;
    private static final int TITLE = 18;    
    private static final int WRITER = 19;
    private static final int COMMENTS = 20;
    private static final int DELETE = 19;
    /**
     * Message codes for chunkLoadingHandler, which shows or hides the small progress bar at the
     * bottom of the list while a further chunk loads.
     */
    private static final int SHOW_LOWPROGRESSBAR = 0;
    private static final int HIDDEN_LOWPROGRESSBAR = 1;
    
    private LinearLayout mProgressbarLayout;
    private LinearLayout mNodataLayout;
    private LinearLayout mNetworkerrorLayout;
    private RelativeLayout mSelectallLayout;
    private CheckBox mSelectallCheckbox;
    private ProgressBar mProgressbar;
    private ListView mListView;
    private BoardListAdapter mBoardAdapter;
    /**
     * The same instance is handed to BoardListAdapter in init, so every reload clears and refills
     * it instead of assigning a new list; a new list would leave the adapter showing stale rows.
     */
    private ArrayList<BoardListInfo> mBoardList;
    /**
     * Delete payloads, filled when Done is pressed, turned into JSON by requestDeleteNotice or
     * requestDeleteForum, and emptied by refresh so a later Done does not send old ids again.
     */
    private ArrayList<DeleteNoticeListInfo> mDeleteNoticeList;
    private ArrayList<DeleteForumListInfo> mDeleteForumList;
    /**
     * Flips on every sortBoard call, so choosing the same sort item twice swaps ascending and
     * descending order.
     */
    private boolean mSortReverse;
    /**
     * Static so the static boardComparator can read it, which means every instance of this
     * activity shares the sort key and the previous key.
     */
    private static int mSortBy;
    private static int mPrevSortBy;
    private MenuItem mMenuSearch;
    private MenuItem mMenuCreate;
    private MenuItem mMenuDelete;
    private MenuItem mMenuCancel;
    private MenuItem mMenuDone;
    private MenuItem mMenuSort;
    /**
     * Row position read from the tag of the row checkbox that was clicked last.
     */
    private int mIndex;
    /**
     * Number of checked rows the user is allowed to delete. It drives the delete-mode title, the
     * Done button and the singular or plural wording of the confirmation text.
     */
    private int mDeleteCount;
    /**
     * Number of rows hasPermission allows, counted in initDeleteMode. deleteBoard ticks the
     * select-all box only when the checked count matches this value.
     */
    private int mValidCount;
    /**
     * The signed-in user's id, compared with each row's creator id to decide ownership.
     */
    private int mMyId;
    /**
     * Read from the intent only in forum mode; it stays 0 for notices.
     */
    private int mCourseId;
    private boolean isNotice;    
    private boolean mCheck;
    /**
     * Set by updateResult to a value per reply command. setListView only tests for 4357, the value
     * set after a notice delete.
     */
    private int mode;
    /**
     * Search key and text, read back from the adapter in searchBoard and sent with the search
     * request.
     */
    private String mSearchKey;
    private String mSearchText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // On medium and xhigh densities, setFlags(flags, mask) sets FLAG_FULLSCREEN and clears
        // FLAG_LAYOUT_IN_SCREEN, because that bit is in the mask but not in the flags; other
        // densities keep the default window flags.
        switch(dm.densityDpi){
            case DisplayMetrics.DENSITY_MEDIUM:
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
                break;
            default:
                break;
        }
        setContentView(R.layout.lms_board_list_layout);

        // Read only here, so the screen stays in notice or forum mode for its whole life;
        // onNewIntent does not read it again.
        isNotice = this.getIntent().getBooleanExtra("isNotice", false);
        if (isNotice == false)
        {
            mCourseId = this.getIntent().getIntExtra("courseId", 0);
            setTitle(getResources().getString(R.string.course_forums));
        }
        else
            setTitle(getResources().getString(R.string.board_notices));

        // Order matters: findLayout assigns the views that setEventHandler and init then use, and
        // init must create mBoardList before anything reads it.
        findLayout();
        setEventHandler();
        init();
        setDrawerToActivity(this);
        // Stores this activity's handler on BoardDetailActivity so that screen can post DELETE and
        // make this list reload after deleting a post.
        BoardDetailActivity.setDeleteHandler(this.deleteHandler);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Only the notice screen accepts a new intent and reloads; a forum screen ignores it and
        // keeps its course.
        if (isNotice)
        {
            this.setIntent(intent);
            this.refresh();
        }
    }

    @Override
    protected void onResume()
    {
       super.onResume();
       // Resets the paging markers, so after coming back the next resting scroll checks the list
       // size afresh before fetching more.
       clearListViewMarkers();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.lms_board_menu, menu);
        mMenuSearch = menu.findItem(R.id.search);
        mMenuCreate = menu.findItem(R.id.create);
        mMenuDelete = menu.findItem(R.id.delete);
        mMenuCancel = menu.findItem(R.id.cancel);
        mMenuDone = menu.findItem(R.id.done);
        mMenuSort = menu.findItem(R.id.sort);

        // The menu starts with only Create shown; setOptionMenu works out the real visibility once
        // data arrives.
        mMenuSearch.setVisible(false);
        mMenuCreate.setVisible(true);
        mMenuDelete.setVisible(false);
        mMenuCancel.setVisible(false);
        mMenuDone.setVisible(false);
        mMenuSort.setVisible(false);

        // The first load starts here, after the menu item fields are assigned, because
        // setOptionMenu and the mode setup methods read those fields.
        refresh();

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Intent i;
        switch (item.getItemId()) {

            case android.R.id.home :
                // Home leaves search or delete mode by reloading. Otherwise it closes a forum
                // screen, while the notice screen stays open.
                if (isSearch || isDelete)
                {
                    isSearch = false;
                    isDelete = false;
                    refresh();
                    break;
                }
                if (isNotice == false)
                    finish();
                break;

            case R.id.search :
                // initSearchMode ends by swapping the action bar for the search layout through
                // mISearch.
                isSearch = true;
                initSearchMode();
                break;

            case R.id.create :
                onCreateClicked();
                break;

            case R.id.delete :                
                isDelete = true;
                initDeleteMode();
               
                break;

            // Cancel leaves delete mode by reloading, which also resets the flags and empties the
            // delete payloads.
            case R.id.cancel :
                refresh();
                break;

            case R.id.done :
                // Collects the checked rows into the payload list for this mode, using the article
                // id for notices and the forum id for forums; mDeleteCount is recounted from the
                // checks.
                mDeleteCount = 0;
                if (isNotice)
                {
                    for(BoardListInfo data : mBoardList)
                    {
                        if(data.isCheck())
                        {
                            DeleteNoticeListInfo info = new DeleteNoticeListInfo();
                            info.setArticleId(data.getArticleId());
                            mDeleteNoticeList.add(info);
                            mDeleteCount++;
                        }
                    }
                }
                else
                {
                    for(BoardListInfo data : mBoardList)
                    {
                        if(data.isCheck())
                        {
                            DeleteForumListInfo info = new DeleteForumListInfo();
                            info.setForumId(data.getForumId());
                            mDeleteForumList.add(info);
                            mDeleteCount++;
                        }
                    }
                }
                i = new Intent(this.getApplicationContext(), CommonDialog.class);
                i.putExtra("title", R.string.dialog_delete);
                // Zero or one checked row gives the singular question; otherwise the plural format
                // gets the count, so 3 rows fill in 3.
                if(mDeleteCount < 2)
                { 
                    {
                        i.putExtra("questionString", String.format(getApplicationContext().getString(R.string.board_delete_item)));
                        
                    }
                }
                else 
                {
                    {
                        
                        i.putExtra("questionString", String.format(getApplicationContext().getString(R.string.board_delete_items),mDeleteCount));
                    }
                }
                i.putExtra("type", CommonDialog.DIALOG_TYPE_OK_CANCEL);
                // Nothing is deleted yet; the request is sent only when the dialog returns
                // RESULT_OK in onActivityResult.
                startActivityForResult(i, RESULT_DELETE_BAORD);
                
                break;

            // Each sort item sets the key and calls sortBoard; picking the same item again
            // reverses the order.
            case R.id.sort_by_time :
                mSortBy = TIME;
                sortBoard();
                break;

            case R.id.sort_by_title :
                mSortBy = TITLE;
                sortBoard();
                break;

            case R.id.sort_by_writer :
                mSortBy = WRITER;
                sortBoard();
                break;

            case R.id.sort_by_comments :
                mSortBy = COMMENTS;
                sortBoard();
                break;

            default :
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("unused")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Any return from the create screen reloads, whatever the result code, so a new post shows
        // up.
        if (requestCode == RESULT_CREATE_BOARD)
            refresh();

        else if (resultCode == RESULT_OK)
        {
            if (isNotice)
                requestDeleteNotice();
            else
                requestDeleteForum();
        }

        else
        {
            // A cancelled dialog reloads, which also empties the payload lists filled on Done.
            refresh();
        }
    }

    // findViewByid
    protected void findLayout()
    {
        mProgressbarLayout = (LinearLayout) findViewById(R.id.progressbar_layout);
        mNodataLayout = (LinearLayout) findViewById(R.id.nodata_layout);
        mNetworkerrorLayout = (LinearLayout) findViewById(R.id.networkerror_layout);
        mListView = (ListView) findViewById(R.id.listview);
        mSelectallLayout = (RelativeLayout) findViewById(R.id.selectall_layout);
        mSelectallCheckbox = (CheckBox) findViewById(R.id.selectall_checkbox);
        mProgressbar = (ProgressBar) findViewById(R.id.low_progressbar);
    }

    // set event
    private void setEventHandler()
    {
        // In delete mode a tap toggles the row's check, but only if the user may delete that row;
        // in any other mode it opens the detail screen.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                if (isDelete)
                {
                    // CheckBox 업데이트
                    if(hasPermission(arg2))
                    {
                        // The check is flipped before deleteBoard recounts, so the count and the
                        // select-all box include this tap.
                        mBoardList.get(arg2).setCheck(!mBoardList.get(arg2).isCheck());
                    deleteBoard(arg2);
                    }
                }
                else {
                    Intent intent = new Intent(getApplicationContext(), BoardDetailActivity.class);
                    if (isNotice) {
                        // The board type goes to BoardDetailActivity as the intent's flags value
                        // (NOTICE is 1, FORUM is 2), together with the article or forum id as
                        // "id".
                        intent.setFlags(NOTICE);
                        intent.putExtra("id", mBoardList.get(arg2).getArticleId());
                    } else {
                        intent.setFlags(FORUM);
                        intent.putExtra("id", mBoardList.get(arg2).getForumId());
                    }
                    startActivity(intent);
                }
            }

        });
    }

    /**
     * Admins may delete any row. On notices, students may not delete, and other users may delete
     * only their own posts. On forums, non-students may delete any post and students only their
     * own.
     */
    private boolean hasPermission(int position)
    {
        boolean bAllow = false;
        if (LMSBasicInfo.isAdminRole() == true)
            bAllow = true;
        else
        {
            if (isNotice)
            {
                if (LMSBasicInfo.isStudent())
                    return false;
                else 
                {
                    if (mMyId == mBoardList.get(position).getCreatorId())
                        return true;
                }
            }
            else
            {
                if(LMSBasicInfo.isStudent() == false)
                    bAllow = true;
                else 
                {
                    if (mMyId == mBoardList.get(position).getCreatorId())
                        return true;
                }
            }        
        }
        return bAllow;
    }
    
    /**
     * The argument is a row position or SELECT_ALL. It counts the rows that are both permitted and
     * checked, and from that count sets mDeleteCount, the Done button, the select-all box and the
     * title.
     */
    private void deleteBoard(int boardId)
    {
        int deleteCount = 0;
        for(int i=0; i<mBoardList.size(); i++)
        {
            // In select-all mode every permitted row takes the select-all box state, and rows the
            // user may not delete stay as they were.
            if(boardId==-1)
            {
                if(hasPermission(i))
                    mBoardList.get(i).setCheck(mSelectallCheckbox.isChecked());
            }
            if(hasPermission(i)&&mBoardList.get(i).isCheck())
                deleteCount++;
        }

        mDeleteCount = deleteCount;
        
        // With nothing checked, the notice screen hides Done and the forum screen only disables
        // it, matching how initDeleteMode set the button up.
        if(mDeleteCount==0)
        {
            if (isNotice)
                mMenuDone.setVisible(false);
            else 
                mMenuDone.setEnabled(false);
            mSelectallCheckbox.setChecked(false);
        }
        else
        {
            if (isNotice)
                mMenuDone.setVisible(true);
            else 
                mMenuDone.setEnabled(true);
            
            // Select-all is ticked only when every permitted row is checked; for example, with 5
            // permitted rows, 5 checks tick it and 4 leave it clear.
            if(deleteCount == mValidCount)
                mSelectallCheckbox.setChecked(true);
            else 
                mSelectallCheckbox.setChecked(false);
        }
        // The title is rebuilt from mDeleteCount, so it shows the current selection count.
        this.makeActionBar(R.string.board_board);
        mBoardAdapter.notifyDataSetChanged(); 
    }
    
    // checkbox event
    private final View.OnClickListener checkboxListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {         
            if(v instanceof CheckBox)
            { 
                // A click on the checkbox has already toggled it, so its new state only needs to
                // be spread to the rows.
                if(v.getId()==R.id.selectall_checkbox)
                    deleteBoard(SELECT_ALL);
                else
                {
                    // The row checkbox's tag is parsed as the row's position in mBoardList.
                    mIndex = Integer.parseInt(v.getTag().toString());
                    mBoardList.get(mIndex).setCheck(!mBoardList.get(mIndex).isCheck());
            
                    deleteBoard(mIndex);
                }
            }
            else if(v instanceof RelativeLayout)
            {
                mSelectallCheckbox.setChecked(mSelectallCheckbox.isChecked() ? false : true);
                deleteBoard(SELECT_ALL);
            }        
        }
    };

    // initializing delete mode
    private void initDeleteMode()
    {
        // Enters delete mode: it clears every check, counts the permitted rows into mValidCount,
        // shows the select-all bar and switches the adapter to checkbox rows.
        this.makeActionBar(R.string.board_delete);
        
        mMenuSearch.setVisible(false);
        mMenuCreate.setVisible(false);
        mMenuDelete.setVisible(false);
        mMenuCancel.setVisible(true);
        mMenuDone.setVisible(true);
        // Done starts hidden for notices and disabled and relabelled for forums; deleteBoard shows
        // or enables it once at least one row is checked.
        if (isNotice)
            mMenuDone.setVisible(false);
        else 
        {
            mMenuDone.setEnabled(false);
            mMenuDone.setTitle(R.string.board_delete);
        }
        mMenuSort.setVisible(false);
        
        mSelectallCheckbox.setChecked(false);
        mDeleteCount = 0;
        mValidCount = 0;
        for(int i=0; i<mBoardList.size(); i++)
        {
            mBoardList.get(i).setCheck(false);
            if(hasPermission(i))
                mValidCount++;
        }

        mSelectallLayout.setVisibility(View.VISIBLE);
        mBoardAdapter.setDelete(true);
        mBoardAdapter.notifyDataSetChanged();
    }

    // initializing board array list
    private void init()
    {
        // Creates the list and the payload lists once; later loads only clear them, so the adapter
        // keeps the same list.
        mBoardList = new ArrayList<BoardListInfo>();
        mDeleteNoticeList = new ArrayList<DeleteNoticeListInfo>();
        mDeleteForumList = new ArrayList<DeleteForumListInfo>();
        mMyId = LMSBasicInfo.getId();
        // Row images are fetched at 56 by 56 (48+8), with a memory cache limited to 20 percent.
        mImageFetcher = new ImageFetcher(this, 48+8, 48+8);
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, ".CacheComm");
        cacheParams.setMemCacheSizePercent(0.20f);
        mImageFetcher.setLoadingImage(R.drawable.test_image);
        mImageFetcher.addImageCache(getFragmentManager(), cacheParams);
        mBoardAdapter = new BoardListAdapter(getApplicationContext(), R.layout.lms_board_row_layout, mBoardList, isNotice,mImageFetcher);
        mBoardAdapter.registerListener(checkboxListener);
		// Registers this activity as the adapter's callback listener.
		mBoardAdapter.setCallBackListener(this);

		// All paging markers start at zero, so the first resting scroll over more than 99 rows
		// fetches from offset 100 or above.
		next_chunk_start = 0;
        previous_chunk_start = 0;
        previous_chunk_Update_Mark = 0;
		
        mListView.setAdapter(mBoardAdapter);
        mListView.setDivider(null);
        mSelectallLayout.setOnClickListener(checkboxListener);
        mSelectallCheckbox.setOnClickListener(checkboxListener);

        // The search bar interface points at this activity itself, so initSearchMode's call
        // through mISearch lands in setSearchLayout here.
        setISearch(this);
    }

    // refresh
    private void refresh()
    {

        // Shows the full-screen progress view and hides the others until updateResult calls
        // setListView.
        mProgressbarLayout.setVisibility(View.VISIBLE);
        mNodataLayout.setVisibility(View.GONE);
        mNetworkerrorLayout.setVisibility(View.GONE);
        mSelectallLayout.setVisibility(View.GONE);
        mProgressbar.setVisibility(View.GONE);

        // Leaves search and delete mode and empties the list and payloads before requesting the
        // first page again.
        isSearch = false;
        isDelete = false;
        mBoardList.clear();
        mDeleteNoticeList.clear();
        mDeleteForumList.clear();
        mDeleteCount = 0;

        if (isNotice)
            requestNoticeList();
        else
            requestForumList(mCourseId);
    }

    /**
     * Toggles the order. The first call sorts ascending; the next call reverses the list, and
     * sorts first only if the key changed, so the result is descending by the current key; the
     * call after that sorts ascending again.
     */
    private void sortBoard()
    {

        if (mSortReverse == false)
        {
            mSortReverse = true;
            Collections.sort(mBoardList, boardComparator);
        }
        else
        {
            mSortReverse = false;
            if (mPrevSortBy != mSortBy)
                Collections.sort(mBoardList, boardComparator);
            Collections.reverse(mBoardList);
        }

        mBoardAdapter.notifyDataSetChanged();
        // Remembers the key so the next reverse call can skip sorting when the key has not
        // changed.
        mPrevSortBy = mSortBy;
    }

    // set optionMenu
    private void setOptionMenu()
    {

        // Starts from the browse defaults, then hides items for notices, for students, for an
        // empty list and for search or delete mode, in that order. Any exception is printed and
        // the rest of the steps are skipped.
        try
        {

            mMenuSearch.setVisible(true);
            mMenuCreate.setVisible(true);
            mMenuDelete.setVisible(true);
            mMenuCancel.setVisible(false);
            mMenuDone.setVisible(false);
            mMenuSort.setVisible(true);
            if (isNotice)
            {
                mMenuSort.setVisible(false);
                
                if (LMSBasicInfo.isStudent())
                {
                    mMenuCreate.setVisible(false);
                    mMenuDelete.setVisible(false);
                }
            }

            if (mBoardList.size() == 0)
            {
                mMenuSearch.setVisible(false);
                mMenuDelete.setVisible(false);
                mMenuSort.setVisible(false);
            }

            // Hide menus in search or delete mode
            if (isSearch || isDelete)
            {
                mMenuSearch.setVisible(false);
                mMenuCreate.setVisible(false);
                mMenuDelete.setVisible(false);
                mMenuSort.setVisible(false);
            }

            // If there is no own message, delete menu is disabled.
            if (mMenuDelete.isVisible() == true) 
            {
                // These are the two roles that hasPermission limits to their own posts: non-admin,
                // non-student users on notices, and students on forums. For them Delete is hidden
                // unless at least one row has their creator id.
                if ((this.isNotice && LMSBasicInfo.isStudent() == false && LMSBasicInfo.isAdminRole()==false)
                    || (this.isNotice != true && LMSBasicInfo.isStudent()))
                {
                    mCheck = false;
                    for (BoardListInfo data : mBoardList)
                    {
                        if (mMyId == data.getCreatorId())
                        {
                             mCheck = true;
                             break;
                        }                       
                    }
                    
                    if (mCheck == false)
                        mMenuDelete.setVisible(false);
                }
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    // setting actionbar title
    protected void makeActionBar(int strResId)
    {
        String ActionString;
        // The bar title depends on the mode: in search mode it shows the result count, in delete
        // mode mDeleteCount, and otherwise a fixed notices title or the course name, the forums
        // word and the row count, such as " (12)" at the end.
        ActionBar bar = this.getActionBar();
        bar.setDisplayShowTitleEnabled(false);
        bar.setDisplayShowCustomEnabled(true);
        bar.setDisplayHomeAsUpEnabled(true);

        if (isSearch)
        {
             // No results use the plain search title, one result uses the singular string, and
             // more results use the plural string with the count.
             if (mBoardList.size() < 1)
                 ActionString = String.format(getApplicationContext().getString(R.string.library_search_title));
            else if (mBoardList.size() == 1)
                ActionString = String.format(getApplicationContext().getString(R.string.board_search_item));
            else 
                ActionString = String.format(getApplicationContext().getString(R.string.board_search_items), mBoardList.size());                
        }
        else if (isDelete)
        {            
            if (mDeleteCount < 1)
               ActionString = String.format(getApplicationContext().getString(R.string.board_forum_delete));
            else if (mDeleteCount == 1)
                ActionString = String.format(getApplicationContext().getString(R.string.board_select_item));
            else 
                ActionString = String.format(getApplicationContext().getString(R.string.board_select_items), mDeleteCount);                
        }
        else
        {
            if (isNotice)
                ActionString = getResources().getString(R.string.board_notices);
            else
                ActionString = LMSBasicInfo.getCurSelectedCourseName() + " " + getResources().getString(R.string.board_forums) + " (" + mBoardList.size() + ")";
        }
        
        
        // The notice bar gets the drawer icon; the forum bar gets the back icon and sets isForum
        // so onClick finishes the screen instead of opening the drawer.
        if (isNotice)
        {
            bar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            bar.setDisplayShowHomeEnabled(true);
            bar.setDisplayShowTitleEnabled(false);
            bar.setDisplayShowCustomEnabled(true);
            bar.setDisplayHomeAsUpEnabled(true);
            TextView ActionTitle = new TextView(this);
            ActionTitle.setText(R.string.board_notices);
            ActionTitle.setTextColor(0xFF482618);
            ActionTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
            ActionTitle.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            ActionTitle.setGravity(Gravity.CENTER_VERTICAL);
            setTitle(getResources().getString(R.string.board_notices));

            setActionBarButton(R.drawable.tw_ic_ab_drawer, getResources().getString(R.string.board_notices), this);
        } 
        else 
        {
            bar.setNavigationMode(ActionBar.DISPLAY_SHOW_CUSTOM);
            bar.setDisplayShowTitleEnabled(false);
            bar.setDisplayHomeAsUpEnabled(false);
            bar.setDisplayShowHomeEnabled(false);
            bar.setDisplayShowCustomEnabled(true);

            isForum = true;
            setTitle(ActionString);
            setActionBarButton(R.drawable.tw_ic_ab_back, ActionString, this);

        }
        // In search or delete mode both boards switch to the back icon with the mode title,
        // replacing what was set above.
        if (isSearch || isDelete)
        {
            bar.setNavigationMode(ActionBar.DISPLAY_SHOW_CUSTOM);
            bar.setDisplayShowTitleEnabled(false);
            bar.setDisplayHomeAsUpEnabled(false);
            bar.setDisplayShowHomeEnabled(false);
            bar.setDisplayShowCustomEnabled(true);

            setTitle(ActionString);
            setActionBarButton(R.drawable.tw_ic_ab_back, ActionString, this);
        }
        
    }    

    /**
     * Inflates the back-button block for the search bar; its click goes to
     * BoardHomeButtonClickEvent, and a null title hides the text view.
     */
    private View setEditModeActionbarLayout(int indicator, String title)
    {
        View vi = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.lms_2_depth_actionbar, null);
        LinearLayout btnLayout  = (LinearLayout)vi.findViewById(R.id.lms_2depth_btn_layout); 
        btnLayout.setOnClickListener(new BoardHomeButtonClickEvent());
        ImageButton indicatorBtn = (ImageButton)vi.findViewById(R.id.lms_2depth_indicator);
        indicatorBtn.setBackgroundResource(indicator);
        TextView titleView = (TextView)vi.findViewById(R.id.lms_2depth_title);
        if (title == null)
            titleView.setVisibility(View.GONE);
        else
        {
            setTitle(title);
            titleView.setText(title);
        }

        return vi;
    }
    
    /**
     * The back button inside the search bar leaves search or delete mode by hiding the keyboard
     * and reloading; in browse mode it closes the screen.
     */
    private class BoardHomeButtonClickEvent implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            if (isSearch || isDelete)
            {
                isSearch = false;
                isDelete = false;
                hideKeyboard();
                refresh();
            }
            else 
            {    
                finish();
            }            
        }
    }
    
    // back key event
    @Override
    public void onBackPressed()
    {
        
        // Back leaves search or delete mode by reloading instead of closing the screen.
        if (isSearch || isDelete)
        {
            isSearch = false;
            isDelete = false;
            refresh();
        }
        else 
            finish();
    }

    // requesting datas to server
    private void requestNoticeList()
    {
        // Every request passes this activity as the handler, so all replies come back through
        // updateResult.
        BoardServer.getInstance().requestGetNoticeList(this);
    }

    private void requestSearchNotice()
    {
        // The search request sends the current row count along with the key and the text.
        BoardServer.getInstance().requestGetNoticeList(this, mBoardList.size(), mSearchKey, mSearchText);
    }

    private void requestDeleteNotice()
    {
        // Turns the payload list into a JSON array and gives it to JsonUtil with the key "notices"
        // to build the request body; the forum version below uses "forums".
        Gson gson = new Gson();
        String result = gson.toJson(mDeleteNoticeList);
        String json = JsonUtil.getJsonSetObjText("notices", result);
        BoardServer.getInstance().requestDeleteNotice(this, json);
    }

    private void requestForumList(int courseId)
    {
        BoardServer.getInstance().requestGetForumList(this, courseId);
    }

    private void requestSearchForum()
    {
        BoardServer.getInstance().requestGetForumList(this, mCourseId, mBoardList.size(), mSearchKey, mSearchText);
    }

    private void requestDeleteForum()
    {
        Gson gson = new Gson();
        String result = gson.toJson(mDeleteForumList);
        String json = JsonUtil.getJsonSetObjText("forums", result);
        BoardServer.getInstance().requestDeleteForum(this, json);
    }

    // implements interface
    @Override
    public void updateResult(int command, Object result, Object tag)
    {
        // A null result is shown as an empty list, so the no-data view appears.
        if(result == null)
        {
            mBoardList.clear();
            setListView();
        }

        else 
        {
            ResponseObject resp = new Gson().fromJson(result.toString(), ResponseObject.class); 
            // Only result codes 0 and 200 are used. Any other code leaves the screen as it was,
            // including the full-screen progress view.
            if (resp != null && resp != null && (resp.getResultCode() == 0 || resp.getResultCode() == 200))
            {
                switch (command)
                {
                    case RequestURL.NOTICE_LIST:
                        mode = 4354;
                    	List<NoticeList> list = resp.getNotices();
                        
                        // A reply is appended only when the list already has rows, paging has
                        // started, this offset has not been merged yet, and the request came from
                        // scrolling. For example, at 100 rows a resting scroll asks for offset
                        // 100; the reply is merged, the update mark becomes 100, and a later reply
                        // for that same offset replaces the list instead.
                        if(mBoardList!=null && mBoardList.size()>0 && next_chunk_start > 0 &&  previous_chunk_Update_Mark < next_chunk_start && LOADED_FROM_CHUNK == true)
		                {
			                {
				                LOADED_FROM_CHUNK = false;
				                previous_chunk_Update_Mark = next_chunk_start;
				                // Keeps the view on the last row loaded before the merge, so the
				                // new rows appear below it.
				                mListView.setSelection(mBoardList.size()-1);
				                if(list!=null)
				                {
						            for(NoticeList data : list)
						            {
							            // A row is added only if contains finds no equal
							            // BoardListInfo, which keeps rows that appear in two
							            // chunks from being listed twice.
							            if (!mBoardList.contains(new BoardListInfo(data.getArticleId(), data.getTitle(), data.isNew(), data.getAttachmentCount(), data.getCreatorId(), data.getCreatorName(), data.getImageUrl(), data.getCreateDatetime())))
			                                mBoardList.add(new BoardListInfo(data.getArticleId(), data.getTitle(), data.isNew(), data.getAttachmentCount(), data.getCreatorId(), data.getCreatorName(), data.getImageUrl(), data.getCreateDatetime()));
						            }
				                }
				                
				                chunkLoadingHandler.sendEmptyMessage(HIDDEN_LOWPROGRESSBAR);
		                    }
		                }
		                else
		                {
    		                // A first load, a reload or a search result replaces the whole list.
    		                mBoardList.clear();
    		                if(list!=null)
    		                {
                                for(NoticeList data : list)
        	                    mBoardList.add(new BoardListInfo(data.getArticleId(), data.getTitle(), data.isNew(), data.getAttachmentCount(), data.getCreatorId(), data.getCreatorName(), data.getImageUrl(), data.getCreateDatetime()));
    		                }
    		            }
                        break;

                    // After a successful delete the list is requested again; the value 4357 makes
                    // setListView keep the progress and list views visible while it reloads.
                    case RequestURL.NOTICE_DELETE:
                        mode = 4357;
                        refresh();
                        break;

                    case RequestURL.COURSE_FORUM_LIST:
                    {
                        mode = 4098;
                        List<CourseForumList> forumList = resp.getForums();
                        // Same append-or-replace rule as the notice branch, with forum rows built
                        // from the forum id and comment count.
                        if(mBoardList!=null && mBoardList.size()>0 && next_chunk_start > 0 && previous_chunk_Update_Mark < next_chunk_start && LOADED_FROM_CHUNK == true)
                        {
			                {
				                LOADED_FROM_CHUNK = false;
				                previous_chunk_Update_Mark = next_chunk_start;
				                mListView.setSelection(mBoardList.size()-1);
				                if(forumList!=null)
				                {
                                    for(CourseForumList data : forumList)
                                    {
                                        if (!mBoardList.contains(new BoardListInfo(data.getId(), data.getTitle(), data.getAttachmentCount(), data.getCommentCount(), data.getCreatorId(),data.getCreatorName(), data.getCreateDatetime(),data.getImageUrl())))
                                            mBoardList.add(new BoardListInfo(data.getId(), data.getTitle(), data.getAttachmentCount(), data.getCommentCount(), data.getCreatorId(),data.getCreatorName(), data.getCreateDatetime(),data.getImageUrl()));
                                    }
                                }
				                
				                chunkLoadingHandler.sendEmptyMessage(HIDDEN_LOWPROGRESSBAR);
		                    }
                        } 
                        else 
                        {  
                            mBoardList.clear();
                            if(forumList!=null)
                            {
                                for(CourseForumList data : forumList)
                                    mBoardList.add(new BoardListInfo(data.getId(), data.getTitle(), data.getAttachmentCount(), data.getCommentCount(), data.getCreatorId(),data.getCreatorName(), data.getCreateDatetime(),data.getImageUrl()));
                            }
                        }
                        break;
                    }
                    case RequestURL.COURSE_FORUM_DELETE:
                        mode = 4101;
                        refresh();
                        break;

                    default :
                        break;
                }
                // Runs after every successful command, including deletes, where refresh has just
                // emptied the list.
                setListView();
            }
        }
    }

    private void setListView()
    {
        // Hides every view first, then shows either the list or the no-data view, so only one of
        // them is visible.
        this.makeActionBar(R.string.board_board);
        setOptionMenu();
        mNodataLayout.setVisibility(View.GONE);
        mNetworkerrorLayout.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
        mSelectallLayout.setVisibility(View.GONE);
        mProgressbar.setVisibility(View.GONE);
        // After a notice delete the progress view stays up and the list stays visible even when
        // empty, until the reloaded notice list arrives and sets a different mode.
        if (mode != 4357)
            mProgressbarLayout.setVisibility(View.GONE);
        
        if (mBoardList.size() != 0 || mode == 4357)
        {
            mBoardAdapter.setDelete(false);
            mBoardAdapter.notifyDataSetChanged();
            mListView.setVisibility(View.VISIBLE);
        }
        else
            mNodataLayout.setVisibility(View.VISIBLE);
    }

    private void onCreateClicked()
    {
        // Logs a create event for the current board type before opening the editor.
        if (isNotice)
        {
            EventLog.addEvent(Event.Module.LMS, Event.Events.LMS_LAUNCHER_NOTICE_CREATE);
        }
        else
        {
            EventLog.addEvent(Event.Module.LMS, Event.Events.LMS_COURSE_FORUM_CREATE);
        }
        
        // Opens the editor with the board type as flags, the type "CREATE" and the course id from
        // the launching intent (0 if absent); any return reloads through RESULT_CREATE_BOARD.
        Intent intent = new Intent(this, NewBoardActivity.class);
        intent.setFlags(isNotice ? NOTICE : FORUM);
        intent.setType("CREATE");
        intent.putExtra("courseId", this.getIntent().getIntExtra("courseId", 0));
        startActivityForResult(intent, RESULT_CREATE_BOARD);
    }

    private void initSearchMode()
    {
        // Applies the same menu rules as setOptionMenu except the empty-list check, then hands the
        // action bar over to the search layout.
        mMenuSearch.setVisible(false);
        mMenuCreate.setVisible(true);
        mMenuDelete.setVisible(true);
        mMenuCancel.setVisible(false);
        mMenuDone.setVisible(false);
        mMenuSort.setVisible(true);
        if (isNotice)
        {
            mMenuSort.setVisible(false);
            
            if (LMSBasicInfo.isStudent())
            {
                mMenuCreate.setVisible(false);
                mMenuDelete.setVisible(false);
            }
        }
        
        // If there is no own message, delete menu is disabled.
        if (mMenuDelete.isVisible() == true) 
        {
            if ((this.isNotice && LMSBasicInfo.isStudent() == false && LMSBasicInfo.isAdminRole()==false)
                || (this.isNotice != true && LMSBasicInfo.isStudent()))
            {
                mCheck = false;
                for (BoardListInfo data : mBoardList)
                {
                    if (mMyId == data.getCreatorId())
                    {
                         mCheck = true;
                         break;
                    }                       
                }
                
                if (mCheck == false)
                    mMenuDelete.setVisible(false);
            }
        }
        
        mISearch.setSearchLayout();
    }

    @Override
    public void setSearchLayout() {

        // Replaces the action bar with a custom view holding the search layout. addSearchLayout
        // must run first, because it assigns the edit text, cancel button and spinner fields that
        // the setup calls below use.
        ActionBar bar = this.getActionBar();
        bar.setNavigationMode(ActionBar.DISPLAY_SHOW_CUSTOM);
        bar.setDisplayShowTitleEnabled(false);
        bar.setDisplayHomeAsUpEnabled(false);
        bar.setDisplayShowHomeEnabled(false);
        bar.setDisplayShowCustomEnabled(true);
        LinearLayout actionbarLayout = new LinearLayout(this);
        actionbarLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        actionbarLayout.setGravity(Gravity.CENTER_VERTICAL);

        actionbarLayout.addView(addSearchLayout());
        bar.setCustomView(actionbarLayout);
        
        // isSearch is set here as well, since this method can be reached through mISearch without
        // going through the menu.
        isSearch = true;
        
        initActionBarSearchLayout();
        setActionbarSearchEventHandler();
    }

    @Override
    public void setInitSearchLayout() {

        // Rebuilds the bar for the current mode; makeActionBar works out its title from the flags
        // and counts.
        this.makeActionBar(-1);
    }
    private Spinner spinner;
    private ISearchActionbarLayout mISearch;
    private void initActionBarSearchLayout()
    {
        // Makes the keyboard show a search action, which searchEdidtActionListener handles.
        mSearchMenuEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * Clears the text and keeps focus and the keyboard up; the TextWatcher then hides the cancel
     * button and shows the hint.
     */
    private View.OnClickListener btnListener = new View.OnClickListener()
    {        
        @Override
        public void onClick(View v)
        {
            mSearchMenuEditText.setText("");
            setSearchEditTextFocus(true);
        }
    };
    
    private void setActionbarSearchEventHandler() {

        // Focus is requested before the listeners are attached, and setSearchEditTextFocus below
        // opens the keyboard.
        mSearchMenuEditText.requestFocus();
        mSearchCancelBtn.setOnClickListener(btnListener);
        initApplyTouchDelegate();
        mSearchMenuEditText.addTextChangedListener(watcher);
        mSearchMenuEditText.setOnEditorActionListener(searchEdidtActionListener);
        mSearchMenuEditText.setOnTouchListener(searchEditTouchListener);
        spinner.setOnItemSelectedListener(spinnerListener);

        setSearchEditTextFocus(true);
    }

    private void initApplyTouchDelegate() {

        // Runs after layout through post so the hit rect has real bounds. It moves the parent's
        // hit rect to the parent's own origin, so that, for example, (300,10,360,50) becomes
        // (0,0,60,40), and touches anywhere in the parent are routed to the cancel button.
        View parent = (View) mSearchCancelBtn.getParent();
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect hitRect = new Rect();
                parent.getHitRect(hitRect);
                hitRect.right -= hitRect.left;
                hitRect.bottom -= hitRect.top;
                hitRect.top = 0;
                hitRect.left = 0;
                parent.setTouchDelegate(new TouchDelegate(hitRect, mSearchCancelBtn));
            }
        });
    }

    private View.OnTouchListener searchEditTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            // Returning false lets the EditText still handle the touch, for example to place the
            // cursor.
            if (event.getAction() == MotionEvent.ACTION_DOWN)
                setSearchEditTextFocus(true);
            return false;
        }
    };
    
    private TextWatcher watcher = new TextWatcher(){
        @Override
        public void afterTextChanged(Editable s) { }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count)
        { 
            // Non-empty text switches to the selected background and shows the cancel button;
            // empty text brings back the hint and hides the button.
            if(s.length() > 0)
            {
                setSearchBackgroundLayout(true);
                mSearchMenuEditText.setCursorVisible(true);
                mSearchCancelBtn.setVisibility(View.VISIBLE);
                mSearchHintText.setVisibility(View.INVISIBLE);
                mSearchMenuEditText.setTextColor(Color.BLACK);
            }
            else 
            {
                setSearchBackgroundLayout(false);
                mSearchCancelBtn.setVisibility(View.INVISIBLE);
                mSearchHintText.setVisibility(View.VISIBLE);
            }              
        }
    };
    
    /**
     * When unfocused the field stays focusable in touch mode, so a later tap can focus it again.
     */
    private void setSearchEditTextFocus(boolean focus)
    {
        if (focus)
        {
            mSearchMenuEditText.setFocusable(true);
            mSearchMenuEditText.requestFocus();
            mSearchMenuEditText.setCursorVisible(true);
            this.showKeyboard();
        } 
        else 
        {
            mSearchMenuEditText.setFocusable(false);
            mSearchMenuEditText.setFocusableInTouchMode(true);        
            mSearchMenuEditText.setCursorVisible(false);
            this.hideKeyboard();
        }
    }
    
    public void hideKeyboard() {

        // Does nothing until addSearchLayout has created the search field.
        if (mSearchMenuEditText != null)
        {
            InputMethodManager imm = (InputMethodManager) getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mSearchMenuEditText.getWindowToken(), 0);
        }
    }

    public void showKeyboard() {

        if(mSearchMenuEditText != null)
        {     
            InputMethodManager imm = (InputMethodManager) getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Shows the keyboard for the view that has focus, which is the search field after
            // requestFocus.
            imm.showSoftInput(this.getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private TextView.OnEditorActionListener searchEdidtActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

            // Any editor action with non-empty text starts a search with the trimmed text and
            // brings back Create and Delete; empty text is consumed without searching.
            if(v.getText().toString().length() != 0)
            {
                setSearchText(v.getText().toString().trim());
                searchBoard();
                mMenuCreate.setVisible(true);
                mMenuDelete.setVisible(true);
            }
            return true;
        }
        
    };

    /**
     * The spinner position picks a constant by its ordinal (0 gives TITLE, 1 gives AUTHOR), and
     * the constant's name is stored as the adapter's search key.
     */
    public enum SearchType
    {
        TITLE,
        AUTHOR
    };

    public void setSearchText(String txt)
    {
        mSearchText = txt;
        mBoardAdapter.setSearchText(mSearchText);
    }

    private void searchBoard()
    {
		// Resets the paging markers first; bSearch is set after them, because clearListViewMarkers
		// clears it.
		clearListViewMarkers();
        // Key and text come back from the adapter, where the spinner and setSearchText stored
        // them.
        mSearchKey = mBoardAdapter.getSearchKey();
        mSearchText = mBoardAdapter.getSearchText();
        if (isNotice)
            requestSearchNotice();
        else
            requestSearchForum();
        hideKeyboard();
        setSearchEditTextFocus(false);
        mBoardAdapter.notifyDataSetChanged();
		// Blocks scroll paging while search results are shown, until onResume or the next reset
		// clears it.
		bSearch = true;
    }

    public void setISearch(ISearchActionbarLayout iserchview) {
        mISearch = iserchview;
    }
    
    private LinearLayout mSearchLayout = null;
    private TextView mSearchHintText = null;
    private EditText mSearchMenuEditText = null;
    private Button mSearchCancelBtn = null;
    /**
     * Colours the selected spinner text and stores the chosen SearchType name as the search key;
     * both branches store the same value.
     */
    private AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener(){
        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            
            ((TextView) arg0.getChildAt(0)).setTextColor(0xFF382618);
            
            if (mCurrentView == CONTENT_NOTICE)
                mBoardAdapter.setSearchKey(SearchType.values()[arg2].name());
        else 
            mBoardAdapter.setSearchKey(SearchType.values()[arg2].name());
        
        }
        
        @Override
        public void onNothingSelected(AdapterView<?> arg0) { }
    };

    private static final int NOTICE = 1;
    private static final int FORUM = 2;
    private boolean isForum = false;

    private boolean isSearch = false;
    private boolean isDelete = false;


    private int mCurrentView = -1;
    /**
     * Text present: a 258dp field with the selected background and 14dp/4dp padding. Empty: a
     * 275dp field with the default background and 8dp left padding.
     */
    private void setSearchBackgroundLayout(boolean value) 
    {
        if(value)
        {
            mSearchMenuEditText.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtil.ToPixel.dp(258), LinearLayout.LayoutParams.MATCH_PARENT));
            mSearchLayout.setBackgroundResource(R.drawable.textfield_ab_search_selected);
            mSearchLayout.setPadding(DisplayUtil.ToPixel.dp(14), 0, DisplayUtil.ToPixel.dp(4), 0);
        } 
        else
        {
            mSearchMenuEditText.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtil.ToPixel.dp(275), LinearLayout.LayoutParams.MATCH_PARENT));
            mSearchLayout.setBackgroundResource(R.drawable.textfield_ab_search_default);
            mSearchLayout.setPadding(DisplayUtil.ToPixel.dp(8), 0, 0, 0);
        }
    }
    
    private ViewGroup addSearchLayout()
    {
        // Inflates the search layout, assigns the search view fields, fills the spinner from a
        // string array and puts the back-button block at index 0 so it sits first.
        final ViewGroup searchViewGroup = (ViewGroup)LayoutInflater.from(getBaseContext()).inflate(R.layout.lms_board_search_layout, null);
        mSearchLayout = (LinearLayout) searchViewGroup.findViewById(R.id.board_search_linear_layout);
        mSearchHintText = (TextView) searchViewGroup.findViewById(R.id.search_hint_text);
        mSearchMenuEditText = (EditText) searchViewGroup.findViewById(R.id.search_edit);
        mSearchCancelBtn = (Button) searchViewGroup.findViewById(R.id.search_cancel_btn);
        spinner = (Spinner)searchViewGroup.findViewById(R.id.actionbar_search_spinner);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getBaseContext(), R.layout.lms_board_search_spinner_row, getBaseContext().getResources().getStringArray(R.array.board_search_spinner_category));
        adapter.setDropDownViewResource(R.layout.lms_board_search_spinner_row);
        spinner.setBackgroundResource(R.drawable.lms_spinner_actionbar);
        spinner.setAdapter(adapter);

        View homeLayout = new View(this);
        homeLayout = setEditModeActionbarLayout(R.drawable.tw_ic_ab_back, null);
        homeLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        searchViewGroup.addView(homeLayout, 0);
        
        return searchViewGroup;
    }

    /**
     * Only view id 10000 is handled. In search or delete mode it clears the flag and restarts the
     * activity with the same intent; otherwise a forum screen closes and a notice screen toggles
     * the drawer.
     */
    @Override
        public void onClick(View v) 
        {
            switch (v.getId()) 
            {
                case 10000:
                    if (isSearch || isDelete )
                    {
                        
                        if (isSearch)
                            isSearch = false;
                        else if (isDelete)
                            isDelete = false;
                        Intent intent = getIntent();
                        finish();
                        startActivity(intent);

                    }
                    else 
                    {
                        if (isForum)
                        {
                        finish();
                        isForum = false;
                    }
                    else 
                        toggleDrawer();
                    }
                    break;

                default :
                    break;
            }        
        }

    @Override
    public void doScrollAction(int action) {
        switch (action) {

        // At rest, the next offset is the current row count. A request is sent only if the list
        // has grown since the last request, no search is active and there are more than 99 rows;
        // so if a chunk adds nothing, the size stays equal to the last offset and no request is
        // repeated.
        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: { //On Idle
            next_chunk_start = mBoardList.size();       
            next_chunk_start = next_chunk_start < 0 ? 0 : next_chunk_start;
            
            if(previous_chunk_start < next_chunk_start && bSearch != true && mBoardList !=null && mBoardList.size()>99)
            {
                chunkLoadingHandler.sendEmptyMessage(SHOW_LOWPROGRESSBAR);
                
                previous_chunk_start = next_chunk_start;
                
                // Marks the reply as a chunk so updateResult appends it instead of replacing the
                // list.
                LOADED_FROM_CHUNK = true;
                
                if (isNotice)
                {
                    BoardServer.getInstance().requestGetNoticeList(this, next_chunk_start);
                }
                else
                {
                    BoardServer.getInstance().requestGetForumList(this, mCourseId, next_chunk_start);
                }
            }
        } break;
        }
    }

    /**
     * Receives DELETE from BoardDetailActivity after a post is deleted there and reloads the list.
     */
    private Handler deleteHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) 
        {
            switch(msg.what)
            {
                case DELETE :                
                    refresh();
                    break;
            }
        }
    };
    
	/**
	 * Resets all paging state; called from onResume and at the start of each search.
	 */
	private void clearListViewMarkers()
	{
		previous_chunk_start = 0;
		next_chunk_start = 0;
		previous_chunk_Update_Mark = 0;
		bSearch = false;
		LOADED_FROM_CHUNK = false;
	}
	
    /**
     * Collections.sort is stable, so rows with equal keys keep their current order; an unknown key
     * returns 0 and leaves the order unchanged.
     */
    private static final Comparator<BoardListInfo> boardComparator = new Comparator<BoardListInfo>() {
        private final Collator collator = Collator.getInstance();

        @Override
        public int compare(BoardListInfo lhs, BoardListInfo rhs) {

            // The comparator is static, so it reads the static mSortBy. That is why the sort key
            // is shared by every instance of this activity. Values are compared as text with a
            // Collator for the default locale; times compare by their string form, and comment
            // counts compare numerically.
            if (mSortBy == TIME)
                return collator.compare(lhs.getCreateDateTime(), rhs.getCreateDateTime());
            else if (mSortBy == TITLE)
                return collator.compare(lhs.getTitle(), rhs.getTitle());
            else if (mSortBy == WRITER)
                return collator.compare(lhs.getCreatorName(), rhs.getCreatorName());
            else if (mSortBy == COMMENTS)
                return Long.valueOf(lhs.getCommentCount()).compareTo(Long.valueOf(rhs.getCommentCount()));
            else
                return 0;
        }
    };

	private ImageFetcher mImageFetcher;
	/**
	 * previous_chunk_start is the offset last requested, next_chunk_start the offset for the next
	 * request, and previous_chunk_Update_Mark the offset last merged into the list.
	 */
	int previous_chunk_start = 0;
	int next_chunk_start = 0; 
	int previous_chunk_Update_Mark = 0;

	/**
	 * When true, doScrollAction does not request more chunks.
	 */
	boolean bSearch = false;

	/**
	 * Set when a scroll request is sent and cleared once its reply is merged; updateResult appends
	 * only while it is true.
	 */
	boolean LOADED_FROM_CHUNK = false;

	/**
	 * Shows or hides the bottom progress bar; doScrollAction sends the show message and
	 * updateResult the hide message.
	 */
	Handler chunkLoadingHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) 
		{
			switch(msg.what)
			{
				case SHOW_LOWPROGRESSBAR :
					mProgressbar.setVisibility(View.VISIBLE);
					break;

				case HIDDEN_LOWPROGRESSBAR :
					mProgressbar.setVisibility(View.GONE);
					break;
			}
		}
	};

}
