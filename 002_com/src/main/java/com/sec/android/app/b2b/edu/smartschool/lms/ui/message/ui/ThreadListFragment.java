/*
 * Shows the message threads held in ThreadListCache in the order of a partner-id list that the
 * host supplies, and lets the user open one thread or check several for deletion. A row tap either
 * toggles that row's check in delete mode or makes the thread current and reports it through
 * OnOpenThread. Deletion runs from confirmDeleteThreadList, sometimes through a CommonDialog and
 * onActivityResult, into deleteSelectedThread, which sends MessageServer requests. The partners
 * reply comes back through updateResult or handleException into handleDeletePartners, which
 * removes the checked threads from the cache and the id list. The host should call setPartnerIds,
 * setImageFetcher and setOnThreadListFragmentListener before onActivityCreated, since that method
 * uses all three and the listener is called without a null check.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.message.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.ImageFetcher;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.NetException;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestURL;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.controller.ims.ImsProxy;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.ErrorDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.CommonDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.message.cache.TempMessageCache;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.message.cache.ThreadListCache;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.message.data.DeleteMessage;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.message.data.DeletePartners;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.message.data.MessageItem;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.message.data.MessageResponseObject;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.message.item.ThreadInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.message.net.MessageRequester;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.message.net.MessageServer;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.message.util.BasicInfo;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThreadListFragment extends Fragment implements MessageRequester.IResultHandler{

    /**
     * Request code for the delete confirmation dialog; onActivityResult deletes only when the
     * returned code matches it.
     */
    private final static int RESULT_CONFIRM_DELETE = 0x10;

    private View mConvlist;
    private ListView mListView;
    private LinearLayout mSelectAll;
    private CheckBox mSelectAllCheckBox;
    private FrameLayout mLeftScreenRoot;
    private View mLeftScreenSub;
    private FrameLayout mEmptyScreen;
    private Activity mActivity;

    /**
     * Decides what a row tap does: toggle a check when true, open the thread when false. Only
     * setDeleteModeLayout changes it.
     */
    private boolean mIsDeleteMode = false;

    private ImageView mArrowLine;
    private LinearLayout mSelectAllArrowLine;
    /**
     * Holds the last value given to setDefaultMode, so setIsSplitMode knows which pair of arrow
     * lines to mark as selected.
     */
    private boolean isSplitDefault = false;
    private ImageView mArrowLineDefault;
    private LinearLayout mSelectAllArrowLineDefault;
    private ThreadListAdapter mListAdapter;
    /**
     * Static, so every instance shares it. It holds the checked count read by the latest
     * confirmDeleteThreadList and fills the dialog's question text.
     */
    private static int mCountToDelete = 0;
    private String mCurrentPartnerId;
    /**
     * The new-message count of the current thread, set by setCurrentPartnerId, or -1 when no
     * thread info was found. It is passed to OnOpenThread.
     */
    private int mCurrentNewMessageCount;
    private ImageFetcher mImageFetcher;
    /**
     * Row order of the list: a row position indexes this list, and each id is a key into
     * ThreadListCache. Deletions remove ids from it in place and then hand it to the adapter
     * again.
     */
    private ArrayList<String> mPartnerIds;
    Object[] mKeySet;
    private AdapterView.OnItemClickListener onThreadListItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // In delete mode a tap toggles the check for that row's partner id. The select-all box
            // is on only when every row is checked, e.g. with 3 rows and 3 checked it is on, and
            // with 2 checked it is off.
            if(mIsDeleteMode) {
                mListAdapter.toggleCheckBox(mPartnerIds.get(position));
                int cntChecked = mListAdapter.getCheckedCount();
                if(cntChecked == mListAdapter.getCount()) mSelectAllCheckBox.setChecked(true);
                else mSelectAllCheckBox.setChecked(false);
                mListAdapter.notifyDataSetChanged();
                mOnThreadListFragmentListener.OnSetCheckedDeleteMode(mIsDeleteMode, cntChecked);
            }else{

                // Outside delete mode the thread is looked up by the row's id. An id with no cache
                // entry makes the tap do nothing.
                ThreadInfo ti = ThreadListCache.getThreadInfo(mPartnerIds.get(position));
                if(ti != null) {
                	// remember the partner of the first thread in the list
                	if(position == 0 )
                	{
                		MessageMainActivity.firstPartenrId = mPartnerIds.get(position);  
                		
                		Log.d("ThreadListFragment", "05675>>--firstPartenrId>>>"+MessageMainActivity.firstPartenrId);
                	}
                    String partnerId = ti.getPersonId();
                    // This must run before OnOpenThread because it sets mCurrentNewMessageCount,
                    // which is passed there. It also resets the adapter's selection to "0", which
                    // the next line overrides.
                    setCurrentPartnerId(partnerId);
                    mListAdapter.setSelectedPartnerId(partnerId);
                    mOnThreadListFragmentListener.OnOpenThread(partnerId, mCurrentNewMessageCount);
                    mListAdapter.notifyDataSetChanged();
                }
            }
        }
    };
    /**
     * Null until setOnThreadListFragmentListener is called. Most methods here call it without a
     * check.
     */
    protected OnThreadListFragmentListener mOnThreadListFragmentListener = null;

	/**
	 * Callbacks that tell the host when a thread is opened and when delete mode, the checked count
	 * or the empty state changes.
	 */
	public static interface OnThreadListFragmentListener {
		public void OnOpenThread(String partnerId, int unreadCount);
        public void OnSetDeleteMode(boolean isDeleteMode);
        public void OnSetCheckedDeleteMode(boolean isDeleteMode, int nSelectedThreads);
        public void OnSetEmptyMode(boolean isEmpty);
        public void OnSetEmptyView(boolean isEmptyComPlete, boolean isDeleted);
	}
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for building the adapter and the dialog intent, and for invalidateOptionsMenu.
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	mConvlist = inflater.inflate(R.layout.conversation_list_fragment, container, false);
        Log.d("ThreadListFragment", "[onCreateView] mConvlist : " + mConvlist);

        // findLayout looks up every view through mConvlist, so it must run after the inflate.
        findLayout();
        return mConvlist;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        mListView.setOnItemClickListener(onThreadListItemClick);

        // The whole select-all row acts as the toggle. It flips the check box itself, then checks
        // every row or clears all checks to match.
        mSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = true;
                if(mSelectAllCheckBox.isChecked()) {
                    isChecked = false;
                }
                mSelectAllCheckBox.setChecked(isChecked);
                if(isChecked) {
                    // The loop bound is the adapter's count while the ids come from mPartnerIds,
                    // so the two must have the same length.
                    for (int i = 0; i < mListAdapter.getCount(); i++)
                        mListAdapter.setChecked(mPartnerIds.get(i));
                }else{
                    mListAdapter.clearCheckedList();
                }

                mListAdapter.notifyDataSetChanged();
                mOnThreadListFragmentListener.OnSetCheckedDeleteMode(mIsDeleteMode, mListAdapter.getCheckedCount());
            }
        }); 
        Log.d(">ThreadListFragment", "[onActivityCreated] before initListAdapter>>setting imagefetcher for ThreadListadapter");
        initListAdapter(mImageFetcher);
        // Scrolls to the row of the current partner, or to the top when there is none or it is not
        // found.
        setScrollViewPosition(getScrollPosition());

        Log.d("ThreadListFragment", "[onActivityCreated] ThreadListCache size : " + ThreadListCache.getInstance().getThreadListCache().size());

        // An empty cache shows the empty screen unless the activity was launched with an id. When
        // it is empty and launched with an id, neither branch runs and the views keep their layout
        // defaults.
        if(ThreadListCache.getInstance().getThreadListCache().size() <= 0 && !BasicInfo.isLaunchWithId()){
            setEmptyScreen(true);
        }
        if(ThreadListCache.getInstance().getThreadListCache().size() > 0){
            setEmptyScreen(false);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result deletes; a cancel leaves the checks as they are.
        if(resultCode == Activity.RESULT_OK){
            switch (requestCode){
                case RESULT_CONFIRM_DELETE:
                    deleteSelectedThread();
                    break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Caches view references from the inflated layout; every later method relies on these fields.
     */
    private void findLayout() {
        mListView = getListView();

        mSelectAll = (LinearLayout)mConvlist.findViewById(R.id.conversation_select_all);
        mSelectAllCheckBox = (CheckBox)mConvlist.findViewById(R.id.conversation_select_all_chbutton);
        mLeftScreenRoot = (FrameLayout)mConvlist.findViewById(R.id.converation_list_screen_fragment_root);
        mLeftScreenSub = mConvlist.findViewById(R.id.converation_list_screen_fragment_sub);
        mEmptyScreen = (FrameLayout) mConvlist.findViewById(R.id.empty_screen);

        mArrowLine = (ImageView) mConvlist.findViewById(R.id.conversation_common_arrow_line);
        mArrowLineDefault = (ImageView) mConvlist.findViewById(R.id.conversation_common_arrow_line_default);
        mSelectAllArrowLine = (LinearLayout) mConvlist.findViewById(R.id.selectall_arrowline);
        mSelectAllArrowLineDefault = (LinearLayout) mConvlist.findViewById(R.id.selectall_arrowline_default);
    }
	
	/**
	 * Entering delete mode shows the select-all row and removes the list's context-menu listener.
	 * Leaving hides the row and unchecks select-all, but does not clear the adapter's checks. The
	 * adapter must already exist, so this works only after onActivityCreated.
	 */
	public void setDeleteModeLayout(boolean isDeleteMode, boolean requestLayout) {
		mIsDeleteMode = isDeleteMode;
		if(isDeleteMode) {
            mSelectAll.setVisibility(View.VISIBLE);
            mListView.setOnCreateContextMenuListener(null);
		}else{
            mSelectAll.setVisibility(View.GONE);
            mSelectAllCheckBox.setChecked(false);
		}

        mOnThreadListFragmentListener.OnSetDeleteMode(mIsDeleteMode);
        mListAdapter.setDeleteMode(mIsDeleteMode);
        mListAdapter.notifyDataSetChanged();
        if(requestLayout)
            mListView.requestLayout();

		// Makes the activity rebuild its options menu for the new mode.
		mActivity.invalidateOptionsMenu();
	}

    private ListView getListView() {
        ListView listview = (ListView) mConvlist.findViewById(R.id.converation_list_screen_fragment_list);
        // A height of 0 removes the list's default dividers.
        listview.setDividerHeight(0);
        return listview;
    }

    private void initListAdapter(ImageFetcher imageFetcher) {
        // The adapter reads rows through the partner-id list, so setPartnerIds must have been
        // called before this.
        mListAdapter = new ThreadListAdapter(mActivity, ThreadListCache.getInstance().getThreadListCache());
        mListAdapter.setPartnerIds(mPartnerIds);
        mListAdapter.setImageFetcher(imageFetcher);
        mListView.setAdapter(mListAdapter);
    }

	/**
	 * With no checks, nothing happens. With more than one, a dialog asks first and deletion
	 * follows in onActivityResult. With exactly one, deletion starts at once without asking, e.g.
	 * 3 checked shows the dialog with 3 in its text.
	 */
	public void confirmDeleteThreadList() {
        mCountToDelete = mListAdapter.getCheckedCount();

		if(mCountToDelete ==0){
			return;
		}

		
		if(mCountToDelete > 1){
			Intent i = new Intent(mActivity, CommonDialog.class);
			i.putExtra("title", R.string.common_delete);
			i.putExtra("questionString", getString(R.string.message_delete_threads_msg, mCountToDelete));
			i.putExtra("type", CommonDialog.DIALOG_TYPE_OK_CANCEL);
			startActivityForResult(i, RESULT_CONFIRM_DELETE);
		}else{
			deleteSelectedThread();
		}
		
	}
	
	/**
	 * Only ids without ";" go into the partners request, each parsed as an int. A thread whose id
	 * holds ";" has its messages deleted by id, in a request of its own. A non-numeric id throws
	 * inside the try, which stops adding the rest, but the partners request is still sent with the
	 * ids added so far. It is sent even when the list is empty.
	 */
	private void deleteSelectedThread(){
        String selected[] = mListAdapter.getCheckedList();
        ArrayList<DeletePartners> mDeletePartnerList = new ArrayList<DeletePartners>();

        try {
            ArrayList<Integer> messageID = new ArrayList<Integer>();
            for (String partner_id : selected) {
                if (partner_id.contains(";")) {
                    // For a ";" id, the id of every message in that thread is collected.
                    ThreadInfo ownerTinfo = ThreadListCache.getThreadInfo(partner_id);
                    ArrayList<MessageItem>  ownerList = ownerTinfo.getMessages();
                    for(int i=0;i<ownerList.size();i++)
                    {
                        messageID.add(ownerList.get(i).getMessageId());
                    }
                    ArrayList<DeleteMessage> mMessagesIds = new ArrayList<DeleteMessage>();
                    for(int otherMid:messageID)
                    {
                        String smid = Integer.toString(otherMid);
                        // When TempMessageCache holds items for a message id, those items' ids are
                        // sent in place of it; otherwise the id itself is sent. For example, id 42
                        // with cached items 7 and 8 sends 7 and 8, and without cached items it
                        // sends 42.
                        ArrayList<MessageItem>  otherList = TempMessageCache.getMessageIds(smid);
                        if(TempMessageCache.getInstance() != null && TempMessageCache.getInstance().getTempMessageCache() != null &&
                                TempMessageCache.hasTempMessageId(smid) && otherList != null) {
                            for (MessageItem deleteMessageIter : otherList) {
                                DeleteMessage deleteMessageItem = new DeleteMessage();
                                int getId = deleteMessageIter.getMessageId();
                                deleteMessageItem.setmessageId(getId);
                                mMessagesIds.add(deleteMessageItem);
                            }
                        }
                        else
                        {
                            DeleteMessage deleteMessageItem = new DeleteMessage();
                            deleteMessageItem.setmessageId(otherMid);
                            mMessagesIds.add(deleteMessageItem);
                        }
                    }
                    // Each ";" thread gets its own delete-messages request. Only the partners
                    // request's reply is acted on in updateResult.
                    MessageServer.getInstance().requestDeleteMessages(this, mMessagesIds);
                    mMessagesIds.clear();
               } else {
                    DeletePartners dp = new DeletePartners();
                    // Any other id must be a decimal int and becomes a member id in the partners
                    // request.
                    dp.setmemberId(Integer.parseInt(partner_id));
                    mDeletePartnerList.add(dp);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        // The list changes only when this request's reply arrives, through updateResult or
        // handleException.
        MessageServer.getInstance().requestDeletePartners(this,mDeletePartnerList);
	}
	
	/**
	 * Removes one thread from the cache and the id list, drops checks and selection, and shows the
	 * empty screen when the cache becomes empty. The id must be in mPartnerIds, because indexOf
	 * returns -1 otherwise and remove(-1) throws.
	 */
	public void deleteConversationFromMessageList(String partnerId) {
		ThreadListCache.removeThreadInfo(partnerId);
		mPartnerIds.remove(mPartnerIds.indexOf(partnerId));
		mListAdapter.setPartnerIds(mPartnerIds);
		mListAdapter.setConversationPartnerCache(ThreadListCache.getInstance().getThreadListCache());
		mListAdapter.clearCheckedList();
		mListAdapter.setSelectedPartnerId(null);
		if(ThreadListCache.getInstance().getThreadListCache().size() > 0) {
			mListAdapter.notifyDataSetChanged();
		}else{
			setEmptyScreen(true);
		}

		mOnThreadListFragmentListener.OnSetEmptyView(false, true);
		mActivity.invalidateOptionsMenu();
		// During a course the removal is also sent over IMS to other teacher devices.
		if (ImsProxy.isDuringCourse()) {
            try {
                JSONObject jo = new JSONObject();
                jo.put("partners", new JSONArray().put(new JSONObject().putOpt("member_id", partnerId)));

                // The payload is a JSON array holding one object whose member_id is the partner id
                // string.
                ImsProxy.sendMessageFromTeacherToTeacherViaIMS(mActivity, "partners", new JSONArray().put(new JSONObject().putOpt("member_id", partnerId)));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
	}
	
	/**
	 * Same removal as deleteConversationFromMessageList, but for a batch of ids from another
	 * device. It also leaves delete mode and sends nothing over IMS. Each id must be present in
	 * mPartnerIds.
	 */
	public void deleteThreadFromMultiDevice(ArrayList<String> partners) {
        String partnerId;
        Iterator<String> iter = partners.iterator();
        while(iter.hasNext()) {
            partnerId = iter.next();
            ThreadListCache.removeThreadInfo(partnerId);
            mPartnerIds.remove(mPartnerIds.indexOf(partnerId));
        }
        mListAdapter.setPartnerIds(mPartnerIds);
        mListAdapter.setConversationPartnerCache(ThreadListCache.getInstance().getThreadListCache());
        mListAdapter.clearCheckedList();
        mListAdapter.setSelectedPartnerId(null);
        setDeleteModeLayout(false, true);

        if(ThreadListCache.getInstance().getThreadListCache().size() > 0) {
            mListAdapter.notifyDataSetChanged();
        }else{
            setEmptyScreen(true);
        }

        mOnThreadListFragmentListener.OnSetEmptyView(false, true);
	}

	/**
	 * Clears only the thread's selected flag; mCurrentPartnerId is left unchanged.
	 */
	public void setInitPartnerId(String partnerId) {
        ThreadInfo ti = ThreadListCache.getThreadInfo(partnerId);
        if(ti != null)
            ti.setIsSelected(false);
    }

    /**
     * y is a row position, not pixels; that row is placed at the top edge.
     */
    public void setScrollViewPosition(int y) {
        mListView.setSelectionFromTop(y, 0);
    }
    /**
     * Linear search over the ids. It returns 0 when the list is null or empty, when there is no
     * current partner, or when the partner is not found.
     */
    private int getScrollPosition() {
        try {
            if(mPartnerIds != null && mPartnerIds.size()>0 && mCurrentPartnerId != null)
                for(int i=0; i< mPartnerIds.size(); i++)
                    if(mPartnerIds.get(i).equals(mCurrentPartnerId))
                        return i;
        }catch(Exception e) {
            e.printStackTrace();
        }

        return 0;
    }
    /**
     * The old thread's flag is cleared before mCurrentPartnerId is overwritten, then the new
     * thread's flag is set. The count becomes -1 when partnerId is null or not cached.
     */
    public void setCurrentPartnerId(String partnerId) {
        ThreadInfo ti = ThreadListCache.getThreadInfo(mCurrentPartnerId);
        if(ti != null)
            ti.setIsSelected(false);

        mCurrentPartnerId = partnerId;

        ti = ThreadListCache.getThreadInfo(mCurrentPartnerId);
        if(ti != null)
            ti.setIsSelected(true);

        if(mListAdapter != null) {
            // Resets the adapter's selection to "0"; callers that want another selection set it
            // afterwards, as onItemClick and selectThread do.
            mListAdapter.setSelectedPartnerId("0");
            mListAdapter.setConversationPartnerCache(ThreadListCache.getInstance().getThreadListCache());
        }

        if(partnerId != null && ti != null) {
			mCurrentNewMessageCount = ti.getNewMessageCount();
        }else{
			mCurrentNewMessageCount = -1;
        }
    }
    public String getCurrentPartnerId() {
        return mCurrentPartnerId;
    }

    /**
     * Stores the reference itself; deletions in this class then shrink this same list.
     */
    public void setPartnerIds(ArrayList<String> partnerIds) {
        mPartnerIds = partnerIds;
    }
    public void setImageFetcher(ImageFetcher imageFetcher) {
        mImageFetcher = imageFetcher;
    }
    /**
     * Rebinds the adapter to the current ids and cache, drops checks and scrolls to the top; an
     * empty cache shows the empty screen instead. mPartnerIds must be non-null.
     */
    public void refreshList() {
        Log.d("ThreadListFragment", "[refreshList] mPartnerIds size : " + mPartnerIds.size());
        mListAdapter.setPartnerIds(mPartnerIds);
        HashMap<String, ThreadInfo> conversationListCache = ThreadListCache.getInstance().getThreadListCache();
        Log.d("ThreadListFragment", "[refreshList] conversationListCache size : " + conversationListCache.size());
        mListAdapter.setConversationPartnerCache(conversationListCache);
        mListAdapter.clearCheckedList();
        if(conversationListCache.size() > 0) {
            mListAdapter.notifyDataSetChanged();
            mListView.setSelection(0);
            setEmptyScreen(false);
        }else{
            setEmptyScreen(true);
        }
    }

    /**
     * A null e means the server accepted the request. The checked list must be unchanged since
     * deleteSelectedThread, because it is read again here. The member_id JSON is built with the
     * same ";" expansion and TempMessageCache lookup, and then every checked thread is removed.
     */
    private void handleDeletePartners(NetException e) {
        if(e == null) {
            String deleteResults[] = mListAdapter.getCheckedList();
            ArrayList<Integer> messageID = new ArrayList<Integer>();

            JSONArray partnersJson = new JSONArray();

            try{
                for(String partner_id : deleteResults){
                    if (partner_id.contains(";")) {
                        ThreadInfo ownerTinfo = ThreadListCache.getThreadInfo(partner_id);
                        ArrayList<MessageItem>  ownerList = ownerTinfo.getMessages();
                        for(int i=0;i<ownerList.size();i++)
                        {
                            messageID.add(ownerList.get(i).getMessageId());
                        }

                        for(int otherMid:messageID)
                        {
                            String smid = Integer.toString(otherMid);
                            ArrayList<MessageItem>  otherList = TempMessageCache.getMessageIds(smid);
                            if(TempMessageCache.getInstance() != null && TempMessageCache.getInstance().getTempMessageCache() != null &&
                                    TempMessageCache.hasTempMessageId(smid) && otherList != null) {
                                for (MessageItem deleteMessageIter : otherList) {
                                    partnersJson.put(new JSONObject().putOpt("member_id", deleteMessageIter.getMessageId()));
                                }
                            }
                            else
                            {
                                partnersJson.put(new JSONObject().putOpt("member_id", otherMid));
                            }
                        }
                    } else {
                        // A non-numeric id throws here, jumps to the catch, and skips all removal,
                        // so the list stays in delete mode with its checks.
                        partnersJson.put(new JSONObject().putOpt("member_id", Integer.parseInt(partner_id)));
                    }
                }
                // Each checked id must still be in mPartnerIds, or remove(-1) throws and the rest
                // of this block is skipped.
                for(String checkItem:deleteResults){

                    ThreadListCache.removeThreadInfo(checkItem);
                    mPartnerIds.remove(mPartnerIds.indexOf(checkItem));

                }
                mListAdapter.setPartnerIds(mPartnerIds);
                mListAdapter.setConversationPartnerCache(ThreadListCache.getInstance().getThreadListCache());
                mListAdapter.clearCheckedList();
                mListAdapter.setSelectedPartnerId(null);
                setDeleteModeLayout(false, true);
                if(ThreadListCache.getInstance().getThreadListCache().size() > 0) {
                    mListAdapter.notifyDataSetChanged();
                }else{
                    setEmptyScreen(true);
                }

                mOnThreadListFragmentListener.OnSetEmptyView(false, true);

                JSONObject jo = null;
                if(partnersJson != null && partnersJson.length() > 0) {
                    jo = new JSONObject();
                    jo.put("partners", partnersJson);
                }

            }catch(Exception e2){
                e2.printStackTrace();
            }

        }else{
            // Only the plugin-mode error code is handled: it leaves delete mode and shows a toast.
            // Any other code leaves the screen and checks as they are.
            switch(e.getCode()){
                case NetException.RESPONSECODE_NOT_SUPPORTING_FUNCTION_IN_PLUGIN_MODE:
                    setDeleteModeLayout(false, true);
                    ErrorDialog.showGeneralToast(R.string.info_error_not_supporting_function_in_plugin_mode);
                    break;
            }
        }
    }

    /**
     * The root stays visible in both cases. Empty mode hides the list part and shows the empty
     * view, and the listener is told either way.
     */
    public void setEmptyScreen(boolean isEmpty) {
        if(isEmpty) {
            mLeftScreenRoot.setVisibility(View.GONE);
            mLeftScreenRoot.setVisibility(View.VISIBLE);
            mLeftScreenSub.setVisibility(View.GONE);
            mEmptyScreen.setVisibility(View.VISIBLE);
        }else{
            mLeftScreenRoot.setVisibility(View.VISIBLE);
            mLeftScreenSub.setVisibility(View.VISIBLE);
            mEmptyScreen.setVisibility(View.GONE);
        }

        mOnThreadListFragmentListener.OnSetEmptyMode(isEmpty);
    }

    /**
     * Here the adapter's selection is the row position as a string, or "-1" when the id is not in
     * the list, while onItemClick passes the partner id itself.
     */
    public void selectThread(String partnerId) {
        int position = mPartnerIds.indexOf(partnerId);
        setCurrentPartnerId(partnerId);
        mListAdapter.setSelectedPartnerId(String.valueOf(position));
        mListAdapter.notifyDataSetChanged();
    }

    /**
     * Does nothing until both the adapter and the arrow-line views exist. It swaps which arrow
     * line is visible and records the mode for setIsSplitMode. The scroll bar is turned back on
     * only by setIsSplitMode(false).
     */
    public void setDefaultMode(boolean isDefaultMode) {
        if (mListAdapter != null && mArrowLine != null) {
            if (isDefaultMode) {
                mListView.setVerticalScrollBarEnabled(false);
                mArrowLineDefault.setVisibility(View.VISIBLE);
                mArrowLine.setVisibility(View.INVISIBLE);
                if (mSelectAllArrowLine != null) {
                    mSelectAllArrowLineDefault.setVisibility(View.VISIBLE);
                    mSelectAllArrowLine.setVisibility(View.GONE);
                }
            } else {
                mArrowLineDefault.setVisibility(View.INVISIBLE);
                mArrowLine.setVisibility(View.VISIBLE);
                if (mSelectAllArrowLine != null) {
                    mSelectAllArrowLineDefault.setVisibility(View.GONE);
                    mSelectAllArrowLine.setVisibility(View.VISIBLE);
                }
            }
            mListAdapter.setDefaultMode(isDefaultMode);
            mListAdapter.notifyDataSetChanged();
            isSplitDefault = isDefaultMode;
        }
    }

    /**
     * Split mode marks the arrow pair that matches isSplitDefault as selected and hides the scroll
     * bar. Leaving split mode unselects both pairs and shows the scroll bar again.
     */
    public void setIsSplitMode(boolean isSplitMode) {
        if (mListAdapter != null && mArrowLine != null) {
            if (isSplitMode) {
                mListView.setVerticalScrollBarEnabled(false);
                if (isSplitDefault) {
                    mArrowLineDefault.setSelected(true);
                    mSelectAllArrowLineDefault.setSelected(true);
                } else {
                    mArrowLine.setSelected(isSplitMode);
                    mSelectAllArrowLine.setSelected(isSplitMode);
                }
            } else {
                mListView.setVerticalScrollBarEnabled(true);
                mArrowLineDefault.setSelected(false);
                mArrowLine.setSelected(isSplitMode);

                mSelectAllArrowLineDefault.setSelected(false);
                mSelectAllArrowLine.setSelected(isSplitMode);
            }
            mListAdapter.setSplitMode(isSplitMode);
            mListAdapter.notifyDataSetChanged();
        }
    }
    public void setOnThreadListFragmentListener(OnThreadListFragmentListener onThreadListFragmentListener){
    	mOnThreadListFragmentListener = onThreadListFragmentListener;
    }

    /**
     * The result's string form is parsed with Gson. A code of 0 or 200 counts as success, and only
     * the partners-delete command is handled. A reply with any other code changes nothing.
     */
    @Override
    public void updateResult(int command, Object resultObject, Object tag) {
        if (null == resultObject) {
            Log.e("ThreadListFragment", "updateResult - resultObject = null");
            return;
        }

        MessageResponseObject mro = null;
        mro = new Gson().fromJson(resultObject.toString(),MessageResponseObject.class);

        if (mro == null) {
            return;
        }

        if (mro.getResultCode() == 0 ||  mro.getResultCode() == 200) {
            switch (command){
                case RequestURL.MESSAGE_DELETE_PARTNERS:
                    handleDeletePartners(null);
                    break;
            }
        }
    }

    @Override
    public void handleException(int command, NetException e, Object tag) {

        switch (command) {
            case RequestURL.MESSAGE_DELETE_PARTNERS:
                handleDeletePartners(e);
                break;
        }
    }


    @Override
    public void cancelRequest(int command, Object tag){

    }

    /**
     * Orders newest first by comparing the dates' string forms with r before l, so a larger string
     * sorts earlier. This matches date order only while the strings sort like the dates, e.g. "20"
     * before "19" but "9" before "10".
     */
    public static class ComparatorPartnerItem implements Comparator<ThreadInfo> {
        @Override
        public int compare(ThreadInfo l, ThreadInfo r) {
            return String.valueOf(r.getDate()).compareTo(String.valueOf(l.getDate()));
        }
    }

}
