/*
 * Shows one conversation thread, with a composer for sending and a delete mode for choosing
 * messages to remove. The thread is looked up in ThreadListCache under the static partner id, and
 * the layout is inflated through a static one-shot view cache that needs onAttach to have stored
 * the activity first. onActivityCreated binds the views, builds the adapter and the SipHandler,
 * and sets up the header, in that order. Sends and deletes go to MessageServer with this fragment
 * as the result handler, and updateResult sends each reply to handleCreateMessage or
 * handleDeleteMessage. Both handlers update TempMessageCache, ThreadListCache and IMS, and report
 * to the host through OnMessageListFragmentListener, which must be set before any send or delete.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.message.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.ImageFetcher;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.FileManager;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.FileProgressInfo;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.IOnDownloadListener;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.NetException;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestURL;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.controller.ims.ImsProxy;
import com.sec.android.app.b2b.edu.smartschool.lms.core.setting.LMSBasicInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.ErrorDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.CommonDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.message.cache.TempMessageCache;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.message.cache.ThreadListCache;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.message.data.CreateMessage;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.message.data.DeleteMessage;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.message.data.MessageItem;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.message.data.MessageResponseObject;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.message.data.SendMessage;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.message.item.ThreadInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.message.net.MessageRequester;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.message.net.MessageServer;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.message.util.BasicInfo;
import com.sec.android.b2b.crm.eventlogger.Event;
import com.sec.android.b2b.crm.eventlogger.EventLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the send, header delete and more buttons, and as the
 * MessageRequester result handler, so server replies for both creates and deletes come back
 * through updateResult and handleException below.
 */
public class MessageListFragment extends Fragment implements View.OnClickListener, MessageRequester.IResultHandler {

    private static final String TAG = "MessageListFragment";

    /**
     * Lower bound, in pixels, that showRecipientsListDropdownDialog clamps the popup's right
     * margin to.
     */
    public static final int RECIPIENT_DROPDOWN_LAYOUT_MINIMUM_RIGHT_MARGIN = 20;
    /**
     * Popup width before scaling; showRecipientsListDropdownDialog multiplies it by the display's
     * scaledDensity to get pixels.
     */
    public static final int RECIPIENT_DROPDOWN_LAYOUT_SIZE = 300;
    /**
     * Fixed offset added to the more button's position when working out its center measured from
     * the right edge.
     */
    public static final int MESSAGE_TITLE_LEFT_PADDING = 60;
    public static final int MESSAGE_TITLE_RIGHT_PADDING = 14;

    /**
     * Request code for the recipient popup; onActivityResult has no case for it, so that popup's
     * result does not change this fragment.
     */
    private static final int REQUEST_CODE_MORE = 20;

    private Button mMessageTitleDeleteBtn;
    private LinearLayout mMessageTitleDeleteLayout, mSelectAll;
    private LinearLayout mNameAndMoreLayuot;

    private TextView mMessageDeleteModeSelectCount;
    private Button mMessageDeleteModeDeleteBtn, mMessageDeleteModeCancelBtn;

    private TextView mMessageTitleText, mSelectAllText;
    private CheckBox mSelectAllCheckBox;

    /**
     * Request code for the OK/Cancel delete confirmation; on RESULT_OK onActivityResult runs
     * deleteSelectedMessages, and on either result it hides the keyboard.
     */
    private static final int RESULT_CONFIRM_DELETE = 16;

    private LinearLayout mMessageTitleLayoutTab;
    private RelativeLayout mMessageTitleNormalModeTab;
    private LinearLayout mMessageTitleDeleteModeTab;
    private LinearLayout mMessageDeleteModeDeleteBtnLayout;

    /**
     * Created once per fragment instance in initMessageList; its checked list holds message ids,
     * not row positions, and the delete path reads it from both the request and the response side.
     */
    public MessageListAdapter mMsgListAdapter;
    private LinearLayout mTopLayout;

    private ImageView mMessageTitlePhoto;
    /**
     * Set each time the delete-mode delete button is pressed; a value above one sends the user
     * through the confirmation dialog, exactly one deletes at once.
     */
    private static int mCountToDelete;
    private ImageButton mTitleMoreBtn;

    /**
     * Read by setTitleLayoutTabVisibility to choose between the normal and the delete header, so
     * setDeleteModeLayout writes it before refreshing the header.
     */
    private boolean mIsDeleteMode = false;

    private View mComposeView = null;
    private ScrollView mComposerPanel = null;

    public SipHandler mSipHandler;
    private FrameLayout mEmptyScreen;

    /**
     * One-shot holder for a pre-inflated layout; getOrCreateView hands it out and clears it, so no
     * view is handed out twice.
     */
    private static View sCachedView;

    /**
     * Static so fillCache can inflate without an instance; it is set only in onAttach, so
     * fillCache and getOrCreateView need an attach to have happened first.
     */
    private static Activity mActivity;

    /**
     * Called with no null check in setDeleteModeLayout, onActivityResult, handleDeleteMessage and
     * sendMessage, so the host must set it before those paths run.
     */
    protected OnMessageListFragmentListener mOnMessageListFragmentListener = null;

    /**
     * Key into ThreadListCache for the open thread, shared by every instance through
     * getCurrentPartnerId; it may hold several ';'-separated numeric ids, which sendMessage sends
     * to one by one.
     */
    private static String mPartnerId;

    private ImageButton mSendButton;
    private EditText mMessageEditor;

    public ImageFetcher mImageFetcher;

    private ListView mMsgListView;

    /**
     * Assigned only in sendMessage, from getActivity().
     */
    Context mContext;

    /**
     * Pushes the current partner's messages from ThreadListCache into the adapter; it does nothing
     * until initMessageList has made the adapter or when the cache has no thread for mPartnerId.
     */
    public void setMessageListCache(){
    	ThreadInfo ti = ThreadListCache.getThreadInfo(mPartnerId);
    	if(mMsgListAdapter!=null && ti != null){
    	    mMsgListAdapter.setMessages(ti.getMessages());
    	}
    }

    /**
     * Makes sure a view exists, returns it, and in the finally block clears the holder after the
     * return value is taken, so the next call inflates a new layout. The class lock also covers
     * fillCache, which can be called ahead of time to pre-inflate.
     */
    public synchronized static View getOrCreateView(){

        try {
            fillCache();
            return sCachedView;
        } finally {
            sCachedView = null;
        }
    }

    public synchronized static void fillCache() {

        if (sCachedView == null){
            // Inflates with no parent, so the root's layout params are not taken from a container;
            // the view is sized when onCreateView returns it.
            sCachedView = ((LayoutInflater) mActivity.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.compose_message_fragment, null);
        }
    }

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        // Stored statically so the static inflation helpers and SipHandler setup can reach the
        // activity.
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        // Takes a pre-filled view if fillCache ran earlier, otherwise inflates now; the view is
        // kept because the init methods look up all child views from it.
        mComposeView = getOrCreateView();
        Log.d(TAG, "[onCreateView] mComposeView : " + mComposeView);
        return mComposeView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: initResourceRefs binds the list and editor that initialize and
        // initMessageList use, and the header must be bound by initTitleLayoutTab before
        // setTitleLayoutTab touches it.
        initResourceRefs();
        initialize();
        initTitleLayoutTab();

        Log.d(TAG, "[onActivityCreated] ThreadListCache size : "
                + ThreadListCache.getInstance().getThreadListCache().size());
        // An empty cache shows the empty screen unless BasicInfo.isLaunchWithId() is true; a
        // non-empty cache fills the header even though openThread may later switch threads.
        if(ThreadListCache.getInstance().getThreadListCache().size()<= 0){
        	if(!BasicInfo.isLaunchWithId()) setEmptyScreen(true);
        } else {
            setTitleLayoutTab();
        }

        // Hides the keyboard if the broadcast-tracked flag says it is up, then gives the editor
        // focus.
        mSipHandler.hideSip();
        mMessageEditor.requestFocus();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch(requestCode) {
            case RESULT_CONFIRM_DELETE:
                deleteSelectedMessages();
                // deleteSelectedMessages only sends the request, so this check sees the adapter as
                // it stands before any server reply; when it is already empty the host is told the
                // partner's thread is gone.
                if(mMsgListAdapter.getCount()==0){
                	mOnMessageListFragmentListener.OnDeleteAllMessages(mPartnerId);
                }
                mSipHandler.hideSip();
                break;
            }
        } else if(resultCode == Activity.RESULT_CANCELED) {
            switch(requestCode) {
            case RESULT_CONFIRM_DELETE:
                mSipHandler.hideSip();
                break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Unregisters the broadcast receiver registered in initialize; Android throws
        // IllegalArgumentException when the receiver is not registered, which is swallowed so
        // tearing down the view cannot crash.
        mSipHandler.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        try{
            mSipHandler.unregisterReceiver();
        } catch(IllegalArgumentException e){/*do nothing*/}
    }

    /**
     * Binds the list, composer, editor, send button, select-all row and empty screen from
     * mComposeView, which must already be set by onCreateView.
     */
    private void initResourceRefs() {
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        mTopLayout = (LinearLayout) mComposeView.findViewById(R.id.toplayout);

        mMsgListView = (ListView) mComposeView.findViewById(R.id.message_list);
        mMsgListView.setDivider(null);

        mComposerPanel = (ScrollView) mComposeView.findViewById(R.id.composer);

        mSendButton = (ImageButton) mComposeView.findViewById(R.id.send_button);
		// The send button starts disabled; the text watcher below turns it on only while the
		// editor holds at least one character.
		mSendButton.setEnabled(false);
		mSendButton.setClickable(false);

        mMessageEditor = (EditText) mComposeView.findViewById(R.id.message_editor);
        mMessageEditor.addTextChangedListener(new TextWatcher(){
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the editor rather than the callback's text, so clearing the editor in
                // sendMessage or openThread disables the button again.
                updateSendButtonState(mMessageEditor.getText()!=null && mMessageEditor.getText().length()>0);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        mSendButton.setOnClickListener(this);

        mSelectAll = (LinearLayout) mComposeView.findViewById(R.id.message_select_all);
        // Select-all flips the checkbox state. Checking marks every row by its message id, taken
        // by position from the cached thread for rows 0 to the adapter count; unchecking clears
        // the adapter's checked list. Example: three messages with ids 10, 11 and 12 become
        // checked and the header shows a count of 3.
        mSelectAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean isChecked = !mSelectAllCheckBox.isChecked();

                if (isChecked) {
                    ThreadInfo ti = ThreadListCache.getThreadInfo(mPartnerId);
                    // Without a cached thread the rows have no ids to mark, so the click is
                    // dropped and the checkbox is left as it was.
                    if(ti == null) return;
                    for (int i = 0; i < mMsgListAdapter.getCount(); i++) {
                        mMsgListAdapter.setChecked(ti.getMessages().get(i).getMessageId());
                    }
                } else {
                    mMsgListAdapter.clearCheckedList();
                }
                mSelectAllCheckBox.setChecked(isChecked);
                mMsgListAdapter.notifyDataSetChanged();
                setDeleteModeHeader();
            }
        });
        // Bound after the listener above, which is fine because that listener reads the checkbox
        // only when clicked.
        mSelectAllCheckBox = (CheckBox) mComposeView.findViewById(R.id.message_select_all_chbutton);
        mSelectAllText = (TextView) mComposeView.findViewById(R.id.message_text_select_all);
        mEmptyScreen = (FrameLayout) mComposeView.findViewById(R.id.empty_screen);
    }

    public void initialize() {
        // The keyboard starts hidden and the window resizes for it, so the composer stays above
        // the keyboard.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mMsgListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);

        // The handler's receiver is registered here and unregistered in onDestroyView, so these
        // two calls form a pair across the view's lifetime.
        mSipHandler = new SipHandler(mActivity, MessageListFragment.this);

        mSipHandler.registerReceiver();

        initMessageList();
    }

    /**
     * Builds and attaches the adapter only on the first call for this instance; later calls leave
     * the existing adapter and its checked list alone.
     */
    private void initMessageList() {
    	if(mMsgListAdapter==null) {
           mMsgListAdapter = new MessageListAdapter(mActivity, mMsgListView, null);
           // Loads the cached messages before the adapter goes on the list, so the first layout
           // already shows the thread.
           if(ThreadListCache.getInstance()!=null) setMessageListCache();
           mMsgListView.setAdapter(mMsgListAdapter);
           mMsgListView.setItemsCanFocus(false);
           mMsgListView.setVisibility(View.VISIBLE);
           mMsgListView.setOnCreateContextMenuListener(null);

           /** MessageListItem Click Event. */
           mMsgListView.setClickable(false);
           // Item clicks are off in normal mode; setDeleteModeLayout attaches mOnItemClickListener
           // only while delete mode is on.
           mMsgListView.setOnItemClickListener(null);

           // Selects past the last row so the list opens at the newest message.
           mMsgListView.setSelection(mMsgListView.getCount());

    	}
    }

    /**
     * Binds the header views and their listeners only while mMessageTitleLayoutTab is still null,
     * so repeated calls do not add listeners twice.
     */
    private void initTitleLayoutTab() {
        if (mMessageTitleLayoutTab == null) {
            mMessageTitleLayoutTab = (LinearLayout) mComposeView.findViewById(R.id.message_title_layout);
            if (mMessageTitleLayoutTab != null) {
                mMessageTitleNormalModeTab = (RelativeLayout) mMessageTitleLayoutTab.findViewById(R.id.message_title_normal_layout);
                mMessageTitleDeleteModeTab = (LinearLayout) mMessageTitleLayoutTab.findViewById(R.id.message_title_message_delete_layout);

                mMessageTitleDeleteLayout = (LinearLayout) mMessageTitleLayoutTab.findViewById(R.id.message_title_delete_layout);

                mMessageTitlePhoto = (ImageView) mMessageTitleNormalModeTab.findViewById(R.id.message_title_photo);

                mMessageTitleText = (TextView) mMessageTitleNormalModeTab.findViewById(R.id.message_title_name);
                mTitleMoreBtn = (ImageButton) mMessageTitleNormalModeTab.findViewById(R.id.more_btn);
                mTitleMoreBtn.setOnClickListener(this);

                mNameAndMoreLayuot = (LinearLayout)mMessageTitleNormalModeTab.findViewById(R.id.name_and_more_layout);

                mMessageTitleDeleteBtn = (Button) mMessageTitleNormalModeTab.findViewById(R.id.message_title_btn_delete);
                mMessageTitleDeleteBtn.setOnClickListener(this);

                /* Delete Tab Setting */
                mMessageDeleteModeDeleteBtnLayout = (LinearLayout) mMessageTitleDeleteModeTab
                        .findViewById(R.id.message_title_message_delete_button_layout);

                mMessageDeleteModeSelectCount = (TextView) mMessageDeleteModeDeleteBtnLayout
                        .findViewById(R.id.message_title_message_delete_count_textview);

                mMessageDeleteModeDeleteBtn = (Button) mMessageDeleteModeDeleteBtnLayout
                        .findViewById(R.id.message_delete_delete_btn);
                mMessageDeleteModeCancelBtn = (Button) mMessageDeleteModeDeleteBtnLayout
                        .findViewById(R.id.message_delete_cancel_btn);

                // Zero checked does nothing, one checked deletes at once, and more than one opens
                // CommonDialog as an OK/Cancel dialog whose answer comes back to onActivityResult.
                // Example: three checked messages put 3 into the message_delete_messages question.
                mMessageDeleteModeDeleteBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mCountToDelete = mMsgListAdapter.getCheckedCount();
                        if (mCountToDelete != 0) {
                            if (mCountToDelete > 1) {
                                Intent intent = new Intent(mActivity, CommonDialog.class);
                                intent.putExtra("title", R.string.common_delete);
                                intent.putExtra("questionString", getString(R.string.message_delete_messages, mCountToDelete));
                                intent.putExtra("type", CommonDialog.DIALOG_TYPE_OK_CANCEL);
                                startActivityForResult(intent, RESULT_CONFIRM_DELETE);
                            } else
                                deleteSelectedMessages();
                        }
                    }
                });

                mMessageDeleteModeCancelBtn.setOnClickListener(new Button.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Leaves delete mode, which clears the selection, and asks for focus back
                        // on the editor.
                        setDeleteModeLayout(false, true);
                    }
                });
            }

        }
    }

    /**
     * Applies the header for the current mode, then fills in the photo and the name;
     * refreshSubTitle loads the photo again when it finds a name.
     */
    private void setTitleLayoutTab() {
        if (mMessageTitleLayoutTab == null) {
            mMessageDeleteModeSelectCount.setText(getString(R.string.message_delete_count, 0));
        }

        setTitleLayoutTabVisibility();

        if(mMessageTitleNormalModeTab.getVisibility() == View.VISIBLE){
        	Log.d(TAG,"05675>>setTitleLayoutTab>>call to updateStudentPhoto>>partner id"+mPartnerId);
            updateStudentPhoto();
		}
        Log.d(TAG,"05675>>setTitleLayoutTab>>call to refreshSubTitle from setTitleLayoutTab which calls updateStudentPhoto>>partner id"+mPartnerId);
        refreshSubTitle();
    }

    /**
     * The header container is always visible; exactly one of the normal and delete sub-tabs is
     * shown, chosen by mIsDeleteMode.
     */
    private void setTitleLayoutTabVisibility() {
        if (mMessageTitleLayoutTab == null) {
            mMessageTitleLayoutTab = (LinearLayout) mComposeView.findViewById(R.id.message_title_layout);
            if (mMessageTitleLayoutTab == null) return;
        }

        if (mIsDeleteMode) {
            mMessageTitleLayoutTab.setVisibility(View.VISIBLE);
            mMessageTitleNormalModeTab.setVisibility(View.GONE);
            mMessageTitleDeleteModeTab.setVisibility(View.VISIBLE);
        } else {
            mMessageTitleLayoutTab.setVisibility(View.VISIBLE);
            mMessageTitleNormalModeTab.setVisibility(View.VISIBLE);
            mMessageTitleDeleteModeTab.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing while the delete tab is showing. A name with ';' means several recipients: the
     * first is shown with a count of the rest and the more button is shown. Example: "Ann;Bob;Cy"
     * gives message_recipient_more with "Ann" and 2.
     */
    private void refreshSubTitle() {
        if (mMessageTitleText != null && mMessageTitleNormalModeTab.getVisibility() == View.VISIBLE) {
            String studentHeaderString = getString(R.string.message_empty);
            ThreadInfo tInfo = ThreadListCache.getThreadInfo(mPartnerId);
            if (tInfo != null)
                studentHeaderString = tInfo.getPersonName();

            if (studentHeaderString != null && studentHeaderString.length() > 0) {
                if(studentHeaderString.contains(";")) {
                    String[] fromData = studentHeaderString.split(";");
                    studentHeaderString = getResources().getString(R.string.message_recipient_more, fromData[0],fromData.length-1);

                        mTitleMoreBtn.setVisibility(View.VISIBLE);

                } else {
                    mTitleMoreBtn.setVisibility(View.GONE);
                }
                mMessageTitleText.setText(studentHeaderString);
                Log.d(TAG,"05675>>refreshSubTitle>>call to updateStudentPhoto>>partner id"+mPartnerId);
                updateStudentPhoto();
                mMessageTitleDeleteLayout.setVisibility(View.VISIBLE);
                mMessageTitleDeleteBtn.setVisibility(View.VISIBLE);
            } else {
                // A null or empty person name from the cache falls back to the message_empty text
                // and leaves the photo and delete button as they were.
                mMessageTitleText.setText(mActivity.getResources().getString(R.string.message_empty));
            }
        }
    }

    /**
     * Switches between the thread layout and the empty-screen frame, hiding the keyboard first
     * when going empty.
     */
    public void setEmptyScreen(boolean isEmpty) {
        if (isEmpty) {
            mSipHandler.hideSip();
            mTopLayout.setVisibility(View.GONE);
            mEmptyScreen.setVisibility(View.VISIBLE);
        } else {
        	mTopLayout.setVisibility(View.VISIBLE);
            mEmptyScreen.setVisibility(View.GONE);
        }

    }

    /**
     * Shows the checked count and enables the delete button only when at least one message is
     * checked.
     */
    private void setDeleteModeHeader() {
        int checkedCount = mMsgListAdapter.getCheckedCount();
        mMessageDeleteModeSelectCount.setText(getString(R.string.message_delete_count, checkedCount));

        if (checkedCount > 0) {
            mMessageDeleteModeDeleteBtn.setEnabled(true);
        } else {
            mMessageDeleteModeDeleteBtn.setEnabled(false);
        }

    }

    /**
     * Call after setPartnerId: clears the draft (which disables send), shows the thread layout,
     * reloads the messages for the new partner and updates the header name.
     */
    public void openThread() {
    	mMessageEditor.setText("");
    	setEmptyScreen(false);
    	setMessageListCache();
        mMsgListAdapter.notifyDataSetChanged();
        refreshSubTitle();
        mSipHandler.hideSip();
    }

    /**
     * Writes the static field, so every instance and getCurrentPartnerId see the new partner.
     */
    public void setPartnerId(String parnerId){
    	mPartnerId = parnerId;
    }

    public static String getCurrentPartnerId(){
    	return mPartnerId;
    }

    /**
     * Uses the cached thread's image URL when there is one, otherwise the default photo; it is
     * also the completion step of setIDPicture's download.
     */
    private void updateStudentPhoto() {
        if (mMessageTitlePhoto != null) {
            if (ThreadListCache.getThreadInfo(mPartnerId) != null &&
                ThreadListCache.getThreadInfo(mPartnerId).getPersonImageURL() != null) {
            	Log.d(TAG,"05675>>partner id"+mPartnerId+"--firstPartenrId>>>"+MessageMainActivity.firstPartenrId);
                setIDPicture(mMessageTitlePhoto, ThreadListCache.getThreadInfo(mPartnerId).getPersonImageURL(), 0);
            } else
                mMessageTitlePhoto.setImageResource(R.drawable.default_photo);
        }
    }

    /**
     * The download URL is the MEMBER_IMAGE_DOWNLOAD base with imageURL appended, and FileManager
     * maps it to a local file under ".Student/". A non-empty file on disk is decoded straight
     * away. Otherwise a download into that file starts and the view keeps its current image until
     * the download is done. Any exception, or a null file, shows the default photo.
     */
    private void setIDPicture(ImageView stduentThumb, String imageURL, int pos){

        String DownloadUrl = RequestURL.getURL(RequestURL.MEMBER_IMAGE_DOWNLOAD)  + imageURL;

        File file;
        try {
          file = FileManager.getLocalFileLocation(".Student/" ,DownloadUrl);
          if(file != null) {
                if(file.exists() && file.length()>0) {
                    stduentThumb.setImageDrawable(FileManager.getImageFromLocal(file));
                }else {
                    FileProgressInfo fileProgressInfo = new FileProgressInfo(6416, DownloadUrl, file.length(), file.getTotalSpace());
                    fileProgressInfo.setCurrentSize(0);

                    // On Status.DONE this calls updateStudentPhoto again, which now finds the
                    // file. That call reads mPartnerId at completion time, so it shows the photo
                    // of whichever partner is open then; any other status is only logged.
                    FileManager.startDownloadImage(new IOnDownloadListener() {
                        @Override
                        public void onDownload(long currentSize, int totalSize, Status status, int requestCode, NetException exception, Object extraData) {
                            if(status == Status.DONE) {
                            	Log.d(TAG,"05675>>inside setIdpicture>>>>partner id"+mPartnerId+"--firstPartenrId>>>"+MessageMainActivity.firstPartenrId);
                                updateStudentPhoto();
                            }
                            Log.d(TAG,"05675>>inside setIdpicture>>Status Download>>"+status+">>>>partner id"+mPartnerId+"--firstPartenrId>>>"+MessageMainActivity.firstPartenrId+">>Exception>>>"+exception);
                        }
                    }, DownloadUrl, file);
                }
            } else {
                stduentThumb.setImageResource(R.drawable.default_photo);
            }
        } catch (Exception e) {
            Log.d(TAG,"05675>>inside setIdpicture>>>>partner id"+mPartnerId+"--firstPartenrId>>>"+MessageMainActivity.firstPartenrId+">> Inside Exception>>"+e);
            stduentThumb.setImageResource(R.drawable.default_photo);
            e.printStackTrace();
        }
    }

    /**
     * Enabled and clickable are kept in step so a disabled send button also ignores clicks.
     */
    public void updateSendButtonState(boolean isEnabled) {
		mSendButton.setEnabled(isEnabled);
		mSendButton.setClickable(isEnabled);
	}

    /**
     * Tracks whether the keyboard is shown from a broadcast carrying a boolean extra, and hides it
     * through InputMethodManager when that flag is set.
     */
    public static class SipHandler extends BroadcastReceiver {

        private static final String IS_VISIBLE_WINDOW = "AxT9IME.isVisibleWindow";
        private static final String RESPONSE_AXT9INFO = "ResponseAxT9Info";

        private Activity mActivity = null;

        /**
         * Static, so all handler instances share one view of the keyboard state; onReceive and
         * setIsSipVisible are the only writers besides hideSip.
         */
        private static boolean sIsSipVisible = false;

        public static boolean isSipVisible() {
            return sIsSipVisible;
        }

        public static void setIsSipVisible(boolean mIsSipVisible) {
            SipHandler.sIsSipVisible = mIsSipVisible;
        }

        public SipHandler(Activity activity, MessageListFragment composer) {
            mActivity = activity;
        }

        public void unregisterReceiver() {
            mActivity.unregisterReceiver(this);
        }

        public void registerReceiver() {
            // Listens only for the RESPONSE_AXT9INFO action; onReceive ignores any other action.
            mActivity.registerReceiver(this, new IntentFilter(RESPONSE_AXT9INFO));
        }

        public InputMethodManager getInputMethodManager() {
            return (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        }

        public void setSoftInputMode(final int mode) {
        }

        public void hideSoftInputFromWindow(IBinder windowToken, int flags) {
        }

        public void windowDismissed(IBinder windowToken) {
        }

        public void toggleSoftInput(int flag, int arg1) {

        }

        public void toggleSoftInputFromWindow(IBinder token, int show, int flags) {
        }

        /**
         * toggleSoftInput flips the keyboard, so it is called only when the flag says the keyboard
         * is up; calling it while hidden would show it. The flag is cleared right after.
         */
        public void hideSip() {
            if (isSipVisible()) {
                getInputMethodManager().toggleSoftInput(0, 0);
                sIsSipVisible = false;
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (RESPONSE_AXT9INFO.equals(action)) {
                // A missing extra counts as not visible.
                sIsSipVisible = intent.getBooleanExtra(IS_VISIBLE_WINDOW, false);
            }
        }
    }

    /**
     * Turning delete mode on stops auto-scroll, removes the list's top padding, clears the
     * selection, shows select-all, hides the composer and enables item clicks. Turning it off
     * restores ALWAYS_SCROLL, a top padding of 20 and the composer, disables item clicks and can
     * refocus the editor. The listener and adapter are told in both cases.
     */
    public void setDeleteModeLayout(boolean isDeleteModeOn, boolean toFocusTab) {

        // Set before the branches because setTitleLayoutTab, called inside them, picks the header
        // from this flag.
        mIsDeleteMode = isDeleteModeOn;

        if (isDeleteModeOn) {
            mMsgListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
            mMsgListView.setPadding(mMsgListView.getPaddingLeft(), 0, mMsgListView.getPaddingRight(),
                    mMsgListView.getPaddingBottom());
            mMsgListAdapter.resetCheckedList();
            mSelectAll.setVisibility(View.VISIBLE);
            mSelectAllCheckBox.setChecked(false);

            // The delete button is enabled here but setDeleteModeHeader, called next, disables it
            // again because the selection was just cleared.
            mMessageDeleteModeDeleteBtn.setEnabled(true);
            mMessageDeleteModeCancelBtn.setEnabled(true);

            mComposerPanel.setVisibility(View.GONE);

            mMsgListView.setOnCreateContextMenuListener(null);
            mMsgListView.setClickable(true);
            mMsgListView.setOnItemClickListener(mOnItemClickListener);
            mMsgListView.setFocusable(true);

            mSelectAllText.setText(R.string.common_select_all);

            setTitleLayoutTab();
            setDeleteModeHeader();
        }
        else {
            mMsgListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            mMsgListView.setPadding(mMsgListView.getPaddingLeft(), 20, mMsgListView.getPaddingRight(),
                    mMsgListView.getPaddingBottom());
            mMsgListAdapter.resetCheckedList();
            setTitleLayoutTab();

            mSelectAll.setVisibility(View.GONE);
            mComposerPanel.setVisibility(View.VISIBLE);

            mMsgListView.setOnCreateContextMenuListener(null);
            mMsgListView.setClickable(false);
            mMsgListView.setOnItemClickListener(null);
            mMsgListView.setFocusable(false);
            mMsgListView.setOnItemSelectedListener(null);

            if (toFocusTab) {
                if (mMessageEditor != null)
                    mMessageEditor.requestFocus();
            }

        }
        // The listener is called with no null check, so the host must be registered before any
        // mode change.
        mOnMessageListFragmentListener.OnSetDeleteMode(isDeleteModeOn);

        mMsgListAdapter.setDeleteMode(mIsDeleteMode);
        mMsgListAdapter.notifyDataSetChanged();
    }

    /**
     * While the thread list elsewhere is in delete mode, this header's delete button is disabled
     * and uses the hex color constant; otherwise it is black and usable.
     */
    public void setThreadListDeleteMode(boolean enable) {
        mMessageTitleDeleteBtn.setTextColor(enable ? 0x643D3D3D : Color.BLACK);
        mMessageTitleDeleteBtn.setEnabled(!enable);
        mMessageTitleDeleteBtn.setClickable(!enable);
    }

    /**
     * Toggles the message at the clicked position by its id from the cached thread, then checks
     * select-all only when every row is checked. Example: with 3 rows, 2 checked leaves it
     * unchecked, and checking the third makes 3 == 3 and checks it.
     */
    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	ThreadInfo ti = ThreadListCache.getThreadInfo(mPartnerId);
        	if(ti != null){
                mMsgListAdapter.toggleCheckBox(ti.getMessages().get(position).getMessageId());
                int checkedCount = mMsgListAdapter.getCheckedCount();

                if (checkedCount == mMsgListAdapter.getCount()) {
                    mSelectAllCheckBox.setChecked(true);
                } else {
                    mSelectAllCheckBox.setChecked(false);
                }

                setTitleLayoutTab();
                setDeleteModeHeader();

                mMsgListAdapter.notifyDataSetChanged();
        	}
        }
    };


    /**
     * Builds the delete request from the adapter's checked ids and sends it; the local list is
     * changed only when the server replies through updateResult and handleDeleteMessage.
     */
    private void deleteSelectedMessages() {

        /*
         * If the message is temporary, get the real message ids from the
         * temporary cache. Otherwise add the checked id into the delete list.
         */
        ArrayList<Integer> messageDeleteList = mMsgListAdapter.getCheckedList();
        ArrayList<DeleteMessage> deleteMessages = new ArrayList<DeleteMessage>();

        // An id that is a key in TempMessageCache belongs to a locally sent message and expands to
        // the server-side ids of each per-recipient copy; any other id is sent as it is. Example:
        // temp key "12345" holding items 501 and 502 yields two DeleteMessage entries.
        for (int i : messageDeleteList) {
            String checkedIndex = Integer.toString(i);

            ArrayList<MessageItem> messageIds = TempMessageCache.getMessageIds(checkedIndex);
            if (TempMessageCache.getInstance()!=null && TempMessageCache.getInstance().getTempMessageCache()!=null && TempMessageCache.hasTempMessageId(checkedIndex) == true && messageIds != null) {

                for (MessageItem messages : messageIds) {
                    DeleteMessage deleteMessage = new DeleteMessage();
                    deleteMessage.setmessageId(messages.getMessageId());
                    deleteMessages.add(deleteMessage);
                }
            } else {
                DeleteMessage deleteMessage = new DeleteMessage();
                deleteMessage.setmessageId(i);
                deleteMessages.add(deleteMessage);
            }
        }

        // The reply comes back through updateResult for success or handleException for failure,
        // and both read the adapter's checked list again, so the selection must stay unchanged
        // until then.
        MessageServer.getInstance().requestDeleteMessages(this, deleteMessages);
    }

    /**
     * Reloads the current thread. Whether to show the empty screen is decided by the number of
     * cached threads overall, not by this partner's message count; when threads exist, the header
     * is refreshed and the list scrolls to the end.
     */
    public void refreshList(){
        HashMap<String, ThreadInfo> listCache = ThreadListCache.getInstance().getThreadListCache();
        setMessageListCache();
        if (listCache .size() > 0) {
        	if(mMessageTitleNormalModeTab.getVisibility() == View.VISIBLE) {
        		Log.d(TAG,"05675>>refreshList>>call to updateStudentPhoto>>partner id"+mPartnerId);
                updateStudentPhoto();
        	}
            refreshSubTitle();
            mMsgListAdapter.notifyDataSetChanged();
            mMsgListView.setSelection(mMsgListView.getCount());
            setEmptyScreen(false);
        } else {
            setEmptyScreen(true);
        }
    }

    /**************************** Server Callback ****************************/
    private void handleCreateMessage(MessageResponseObject responseObject, String[] tagArray) {
        // The tag arrives split into at most four ':' fields. Index 1 is the temp cache key, index
        // 2 the ';'-joined receiver ids and index 3 the body; the limit of four keeps any ':'
        // inside the body in the last field.
        List<MessageItem> totalMessages = responseObject.getMessages();

        StringBuffer pids = new StringBuffer();
        // Collects the returned ids with a leading ';' that the substring below removes. Example:
        // ids 501 and 502 give ";501;502", then "501;502"; with no messages the buffer stays empty
        // and the block below is skipped.
        for(MessageItem obj:totalMessages) {
            int messageId = obj.getMessageId();
            pids.append(';');
            pids.append(messageId);
        }

        String tagKey = tagArray[1];
        String tagValue = tagArray[2];
        String[] receiverArray = tagValue.split(";");
        String messageBodyText = tagArray[3];
        if(pids.toString() != null && pids.toString().length() > 0){

        String messageIdOfSentMessages = pids.toString().substring(1, pids.toString().length());

        // Creates the temp cache if there is no instance or it has no map yet, so the get and put
        // calls below have somewhere to store.
        if((TempMessageCache.getInstance() == null) || (TempMessageCache.getInstance() != null && TempMessageCache.getInstance().getTempMessageCache() == null)) {
    	    TempMessageCache.init();
    	}

        ArrayList<MessageItem> messageIds = new ArrayList<MessageItem>();
        // Appends to any items already stored under this key; with a multi-recipient send each
        // per-recipient reply lands under the same temp key.
        ArrayList<MessageItem> listFromCache = TempMessageCache.getMessageIds(tagKey);

        if (listFromCache != null)
            messageIds = listFromCache;

        String[] messages = messageIdOfSentMessages.split(";");
        ArrayList<SendMessage> postMessages = new ArrayList<SendMessage>();
        ArrayList<String> idStrings = new ArrayList<String>();

        // Pairs each returned id with the receiver at the same index, so the response must list
        // messages in the same order as the receivers in the tag, and must not list more of them.
        for (int i = 0; i < messages.length; i++) {
            MessageItem mi = new MessageItem(Integer.parseInt(messages[i]), LMSBasicInfo.getId(), Integer
                    .parseInt(receiverArray[i]), messageBodyText, 0L, false);

            messageIds.add(mi);
            TempMessageCache.putMessageIds(tagKey, messageIds);

            // Only during a course are the new messages also gathered for IMS forwarding, along
            // with the receiver id strings the teacher-to-student call needs.
            if (ImsProxy.isDuringCourse()) {
                SendMessage message = new SendMessage();
                message.setSender(LMSBasicInfo.getId());
                message.setId(Integer.parseInt(messages[i]));
                message.setReceiver(Integer.parseInt(receiverArray[i]));
                message.setBody(messageBodyText);
                postMessages.add(message);
                idStrings.add(receiverArray[i]);
            }
        }

        if (ImsProxy.isDuringCourse()) {
            if (postMessages != null && (postMessages == null || postMessages.size() > 0)) {
                JSONArray messageArray = new JSONArray();
                try {
                    for (SendMessage message : postMessages) {
                        // A message with no positive receiver and no body stops the whole forward
                        // with no IMS call.
                        if (message.getReceiver() <= 0 && message.getBody() == null) {
                            return;
                        }
                        JSONObject jobj = new JSONObject();

                        jobj.put("sender", message.getSender());
                        jobj.put("receiver", message.getReceiver());
                        jobj.put("body", message.getBody());
                        jobj.put("id", message.getId());

                        messageArray.put(jobj);
                    }
                    JSONObject jData = new JSONObject();
                    jData.put("messages", messageArray);

                    // Students forward to the teacher; teachers forward both to the listed
                    // students and to other teachers, each as a JSON array of sender, receiver,
                    // body and id.
                    if(LMSBasicInfo.isStudent()) {
                        ImsProxy.sendMessageFromStudentToTeacherViaIMS(mActivity, "messages", messageArray);
                    } else {
                        ImsProxy.sendMessageFromTeacherToStudentViaIMS(mActivity, "messages", messageArray, idStrings);
                        ImsProxy.sendMessageFromTeacherToTeacherViaIMS(mActivity, "messages", messageArray);
                    }
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.d(TAG,"handleCreateMessage / messages is null or size=0" );
            }
        }
        }
    }

    /**
     * A null exception means the delete succeeded. The checked ids are expanded the same way as in
     * deleteSelectedMessages to build the id array sent to other teachers. The whole thread is
     * handed to the host when every message was checked; otherwise the checked messages are
     * removed from the cached thread and the view leaves delete mode.
     */
    private void handleDeleteMessage(NetException ex) {

        if (ex == null) {
            try {
                // Read at reply time, so this relies on the selection made before the request
                // being still in place.
                ArrayList<Integer> messageDeleteList = mMsgListAdapter.getCheckedList();
                ThreadInfo ti = ThreadListCache.getThreadInfo(mPartnerId);
                if (ti == null)
                    return;
                ArrayList<MessageItem> messageList = ti.getMessages();

                ArrayList<MessageItem> TempMessages = new ArrayList<MessageItem>();
                TempMessages.addAll(messageList);

                ArrayList<DeleteMessage> deleteMessages = new ArrayList<DeleteMessage>();

                JSONArray deletemessagearray = new JSONArray();
                for (int i : messageDeleteList) {

                    String checkedIndex = Integer.toString(i);

                    ArrayList<MessageItem> messageIds = TempMessageCache.getMessageIds(checkedIndex);
                    if (TempMessageCache.getInstance()!=null && TempMessageCache.getInstance().getTempMessageCache()!=null && TempMessageCache.hasTempMessageId(checkedIndex) == true && messageIds != null) {

                        for (MessageItem messages : messageIds) {
                            DeleteMessage deleteMessage = new DeleteMessage();
                            deleteMessage.setmessageId(messages.getMessageId());
                            deleteMessages.add(deleteMessage);

                            // The IMS id array is filled only for a teacher during a course;
                            // students and sessions outside a course build nothing to forward.
                            if (ImsProxy.isDuringCourse() && !(LMSBasicInfo.isStudent())) {
                               deletemessagearray.put(new JSONObject().putOpt("id", messages.getMessageId()));

                            }

                        }
                    } else {
                        DeleteMessage deleteMessage = new DeleteMessage();
                        deleteMessage.setmessageId(i);
                        deleteMessages.add(deleteMessage);

                        if (ImsProxy.isDuringCourse() && !(LMSBasicInfo.isStudent())) {

                            deletemessagearray.put(new JSONObject().putOpt("id", i));
                        }
                    }
                }

                // Deleting every message hands the thread to the host and returns without editing
                // the local list, leaving delete mode or refreshing the adapter; it compares the
                // raw checked count, before temp expansion, with the message count.
                if (messageList.size() == messageDeleteList.size()) {
                    mOnMessageListFragmentListener.OnDeleteAllMessages(mPartnerId);
                    /* IMS Function for Delete*/
                      if (ImsProxy.isDuringCourse() && !(LMSBasicInfo.isStudent()) && deletemessagearray != null ) {
                          if ((deletemessagearray.length() > 0) && messageList.size()>0) {
                                JSONObject jsonData = new JSONObject();
                                jsonData.put("deleteMessages", deletemessagearray);
                                ImsProxy.sendMessageFromTeacherToTeacherViaIMS(mActivity,"deleteMessages", deletemessagearray);
                            }
                      }
                    return;
                }


                // Iterates a copy while removing from the original list, so removal does not
                // disturb the loop. contains compares the boxed int id by value, and remove with
                // an int index removes by position.
                for (MessageItem message : TempMessages) {
                    ArrayList<Integer> checkedlist = messageDeleteList;
                    if (checkedlist.contains(message.getMessageId())) {
                        List<MessageItem> mList = messageList;
                        mList.remove(messageList.indexOf(message));
                    }
                }

                ti.setMessages(messageList);

                // The thread's last message and subject are set from the new tail, so the thread
                // list shows the newest remaining message.
                if(messageList.size()>0)
                	ti.setLastMessages(messageList.get(messageList.size()-1));

                ThreadInfo cli = ThreadListCache.getThreadInfo(mPartnerId);
                if (messageList != null && messageList.size() > 0 && cli != null)
                    cli.setSubject(messageList.get(messageList.size() - 1).getBodyText());

                // Pushes the trimmed list to the adapter, leaves delete mode, which also clears
                // the selection, and tells the host its data changed.
                setMessageListCache();
                setDeleteModeLayout(false, true);
                mMsgListAdapter.notifyDataSetChanged();
                mOnMessageListFragmentListener.OnDataSetChanged();
                 // Forwards the deleted ids to other teachers only when something was collected
                 // and messages remain.
                 if (ImsProxy.isDuringCourse() && !(LMSBasicInfo.isStudent()) && deletemessagearray != null ) {
                      if ((deletemessagearray.length() > 0) && messageList.size()>0) {
                            ImsProxy.sendMessageFromTeacherToTeacherViaIMS(mActivity,"deleteMessages", deletemessagearray);
                        }
                  }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Only the plugin-mode code is handled, by leaving delete mode and showing a toast;
            // any other failure code changes nothing.
            switch (ex.getCode()) {
                case NetException.RESPONSECODE_NOT_SUPPORTING_FUNCTION_IN_PLUGIN_MODE:
                    setDeleteModeLayout(false, true);
                    ErrorDialog.showGeneralToast(R.string.info_error_not_supporting_function_in_plugin_mode);
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * Reads the body and clears the editor, which disables send. It then posts one create request
     * per recipient, all sharing one temp id, and reports the send to the host with the partner's
     * cached name and image URL. Any exception ends the send with only a stack trace.
     */
    private void sendMessage() {
    	try {
    	    String body = mMessageEditor.getText().toString();
    	    mMessageEditor.setText(null);
    	    mContext = getActivity();

            String partnerId = String.valueOf(mPartnerId);
            ArrayList<SendMessage> postMessages = new ArrayList<SendMessage>();

            // The int cast binds to the millisecond clock before the division, so the value is the
            // clock's low 32 bits halved; it becomes both the request's temp id and the host's
            // cache key.
            int tempMessageId = (int) System.currentTimeMillis() / 2;

            // A group thread id such as "7;9" gets one SendMessage and one create request per
            // recipient, each request carrying the same temp id.
            if (partnerId.contains(";")) {
                String[] partnerIdItem = partnerId.split(";");

                for (String idString : partnerIdItem) {
                    SendMessage message = new SendMessage();
                    message.setSender(LMSBasicInfo.getId());
                    message.setReceiver(Integer.parseInt(idString));
                    message.setBody(body);

                    sendMessageToServer(idString, message, tempMessageId);

                    postMessages.add(message);
                }
            } else {
                SendMessage message = new SendMessage();
                message.setSender(LMSBasicInfo.getId());
                message.setReceiver(Integer.parseInt(partnerId));
                message.setBody(body);

                sendMessageToServer(partnerId, message, tempMessageId);
                postMessages.add(message);
            }
            // Looks up the thread under the full partner id, so a group thread must be cached
            // under its joined id string; the null date and true sort flag go to the host as they
            // are.
            mOnMessageListFragmentListener.OnSendMessage(partnerId, ThreadListCache.getThreadInfo(partnerId).getPersonName()
                    , ThreadListCache.getThreadInfo(partnerId).getPersonImageURL(), body, tempMessageId, null, true);
    	} catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds {"bodyText": body, "messages": [{"receiverId": n}, ...]} and a ';'-joined receiver
     * string that becomes part of the request tag read back in handleCreateMessage. Example: "7;9"
     * gives two receiverId entries and the string "7;9"; the substring drops the leading ';'.
     */
    private void sendMessageToServer(String id, SendMessage message, int tempMessageId) {
        String[] receivers = id.split(";");
        List<CreateMessage> mMessages = new ArrayList<CreateMessage>();

        for (int i = 0; i < receivers.length; i++) {
            CreateMessage msg = new CreateMessage();
            msg.setReceiverId(Integer.parseInt(receivers[i]));
            mMessages.add(msg);
        }

        StringBuilder sb = new StringBuilder();
        JSONObject jData = new JSONObject();
        JSONArray messageArray = new JSONArray();
        try {
            jData.put("bodyText", message.getBody());
            for(int i=0; i<receivers.length; i++) {
                // Parsing each receiver to int means a non-numeric id throws
                // NumberFormatException, which the JSONException catch does not handle.
                messageArray.put(new JSONObject().putOpt("receiverId", Integer.parseInt(receivers[i])));
                sb.append(";");
                sb.append(Integer.parseInt(receivers[i]));
            }
            jData.put("messages", messageArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MessageServer.getInstance().requestCreateMessage(this, jData.toString(),
                tempMessageId, sb.substring(1, sb.length()), message.getBody());
    }


    /**
     * Opens RecipientMorePopup with the recipient names split on ';' and places it horizontally
     * under the more button, in pixels.
     */
    public void showRecipientsListDropdownDialog() {

        String studentHeaderString = ThreadListCache.getThreadInfo(mPartnerId).getPersonName();

        Intent intent = new Intent();
        String[] addrList = studentHeaderString.split(";");
        intent.putExtra("address", addrList);
        intent.setClass(mActivity, RecipientMorePopup.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Distance from the header's right edge to the more button's center, including the fixed
        // left padding.
        int buttonCenterFromRight = mMessageTitleLayoutTab.getWidth()
                - (mNameAndMoreLayuot.getLeft() + MESSAGE_TITLE_LEFT_PADDING + mTitleMoreBtn.getLeft() + mTitleMoreBtn.getWidth()/2);

        int dropdownSize = (int) (mActivity.getResources().getDisplayMetrics().scaledDensity * RECIPIENT_DROPDOWN_LAYOUT_SIZE);

        int buttonRightMargin;
        // When the button center, measured without the padding, is less than half the popup width
        // from the left, the popup is pinned to the left edge; otherwise it is centered under the
        // button. Example: header width 1200, name layout left 100, button left 200 and width 40,
        // scaledDensity 2 give a center of 320 ≥ 300 and a margin of 820 − 300 = 520.
        if( (mNameAndMoreLayuot.getLeft() + mTitleMoreBtn.getLeft() + mTitleMoreBtn.getWidth()/2) < dropdownSize/2) {
            buttonRightMargin = mMessageTitleLayoutTab.getWidth() - dropdownSize;
        } else {
            buttonRightMargin = buttonCenterFromRight - dropdownSize/2;
        }

        // A margin below 20 pixels, including a negative one when the popup is wider than the
        // header, is raised to 20.
        if (buttonRightMargin < RECIPIENT_DROPDOWN_LAYOUT_MINIMUM_RIGHT_MARGIN ) {
            buttonRightMargin = RECIPIENT_DROPDOWN_LAYOUT_MINIMUM_RIGHT_MARGIN;
        }

        intent.putExtra("button_right_margin", buttonRightMargin);
        intent.putExtra("button_center_from_right", buttonCenterFromRight);

        startActivityForResult(intent, REQUEST_CODE_MORE);
    }

    public boolean isDeleteMode() {
        return mIsDeleteMode;
    }


    /**
     * Uses the focused view's window token; with no focused view nothing is done.
     */
    public void hideSipExplicit() {
        View v = mActivity.getCurrentFocus();
        if (v != null) mSipHandler.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        // Compares by view equality, so only the three views registered with this fragment as
        // listener are handled.
        if (mMessageTitleDeleteBtn.equals(v)) {
            setDeleteModeLayout(true, false);
        } else if (mSendButton.equals(v)) {
        	// Always-scroll is on only around sendMessage, so rows added during the send scroll
        	// into view; normal mode afterwards keeps reading positions stable.
        	mMsgListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        	sendMessage();
        	mMsgListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        	EventLog.addEvent(Event.Module.LMS, Event.Events.LMS_MESSAGE_SEND);
		} else if (mTitleMoreBtn.equals(v)) {
		    showRecipientsListDropdownDialog();
		}
    }

    /**
     * Holding uses NORMAL, which scrolls on new data only when the last row is already visible;
     * releasing uses ALWAYS_SCROLL, which jumps to the bottom on every change.
     */
    public void setHoldScrollComposeList(boolean isHold){
    	if(mMsgListView!=null) {
    		if(isHold) {
    			mMsgListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
    		} else {
    			mMsgListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
    		}
    	}
    }

    /**
     * Callbacks through which the host activity learns of mode changes, whole-thread deletion, new
     * sends and list changes, to keep its thread list in step.
     */
    public interface OnMessageListFragmentListener {
        public abstract void OnSetDeleteMode(boolean deleteMode);
        public abstract void OnDeleteAllMessages(String selectedId);
        public abstract void OnSendMessage(String partner_id, String partner_name, String partner_image,
                String body, int cache_key, String dtString, boolean sort_now);
        public abstract void OnDataSetChanged();
    }

    public void setOnMessageListFragmentListener(OnMessageListFragmentListener listener) {
        mOnMessageListFragmentListener = listener;
    }

    /**
     * Parses the reply text with Gson and counts result code 0 or 200 as success. A null result is
     * logged and dropped, and non-success replies are ignored. A successful create goes to
     * handleCreateMessage with the split tag; a successful delete shows a toast, then runs
     * handleDeleteMessage with no exception.
     */
    @Override
    public void updateResult(int command, Object result, Object tag) {
        boolean success = false;
        Gson gson = new Gson();
        String resultString = "";

        if (result == null) {
            Log.e(TAG, "updateResult - resultObject = null");
            return;
        } else {
            resultString = result.toString();
        }

        MessageResponseObject responseObject = gson.fromJson(resultString, MessageResponseObject.class);
        if (responseObject != null) {
            if ((responseObject.getResultCode() == 0) || (responseObject.getResultCode() == 200)) {
                success = true;
            }
        }

        if (success) {
            switch (command) {
                case RequestURL.MESSAGE_CREATE_MESSAGE:
                    String tagString = tag.toString();
                    // A limit of four splits keeps a body containing ':' whole in the last field
                    // that handleCreateMessage reads.
                    String[] tagArray = tagString.split(":", 4);
                    handleCreateMessage(responseObject, tagArray);
                    break;
                case RequestURL.MESSAGE_DELETE_MESSAGES:
                    String deleted = getString(R.string.contents_delete_ok);
                    ErrorDialog.showGeneralToast(deleted);
                    handleDeleteMessage(null);
                    break;
            }
        }
    }

    @Override
    public void cancelRequest(int command, Object tag) {
    }

    @Override
    public void handleException(int command, NetException ex, Object tag) {
        // Only delete failures are routed on; a failed create causes no change here.
        switch (command) {
        case RequestURL.MESSAGE_DELETE_MESSAGES:
            handleDeleteMessage(ex);
            break;
        }
    }
}
