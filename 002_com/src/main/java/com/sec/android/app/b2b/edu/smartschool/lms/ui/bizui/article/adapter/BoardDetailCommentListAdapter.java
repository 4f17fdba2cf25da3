/*
 * Shows a forum post's comments with the writer's photo, name, date and text, plus a delete button
 * enabled by role and ownership. The adapter is also the network listener for its own delete
 * requests. deleteComment sends a DELETE through RequestTask with the row position as tag,
 * onResponseReceived parses the reply, and updateResult removes that position on success and tells
 * the callback listener. When a listener is set, the delete button defers to it and showing the
 * last row asks it for more comments. addForumComments merges those comments and drops repeated
 * ids. setImageFetcher must supply a fetcher before rows with photo URLs are drawn.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.article.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.ImageFetcher;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.ConnectionManagerFactory;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.IOnResponseListener;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.MethodType;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.NetException;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestParam;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestURL;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.ResponseObject;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.forum.DeleteForum;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.forum.ForumComments;
import com.sec.android.app.b2b.edu.smartschool.lms.core.setting.LMSBasicInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.JsonUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.article.ui.IUpdateForumCommentList;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class BoardDetailCommentListAdapter extends ArrayAdapter<ForumComments> implements IOnResponseListener {

    /**
     * These views point at the row most recently bound, since every getView call reassigns them.
     */
    private TextView mCommentWriterName;
    private TextView mCommentDate;
    private ImageButton mCommentDeleteBtn;
    private TextView mCommentText;
    private List<ForumComments> mForumComments;
    IUpdateForumCommentList mCallBackListener;
    private Context mContext;
    public ImageFetcher mImageFetcher;
    private ImageView mCommentWriterPhoto;
    /**
     * The device's locale date format, fetched again on every getView call.
     */
    private DateFormat df;

    private int mActionBarMode = -1;

    public BoardDetailCommentListAdapter(Context context, int textViewResourceId, List<ForumComments> forumComments) {
        super(context, textViewResourceId, forumComments);
        mContext = context;
        mForumComments = forumComments;
    }

    /**
     * Leaves mForumComments null, so getCount returns 0 until setForumComments supplies a list.
     */
    public BoardDetailCommentListAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        mContext = context;
    }

    public void setImageFetcher(ImageFetcher imgfetcher) {
        mImageFetcher = imgfetcher;
    }

    @Override
    public int getCount() {
        // Counts mForumComments instead of the superclass storage, so the list from the
        // constructor or setForumComments sets the row count.
        return mForumComments != null ? mForumComments.size() : 0;
    }

    @Override
    public ForumComments getItem(int position) {
        // Returns null when no list has been set.
        return mForumComments != null ? mForumComments.get(position) : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = LayoutInflater.from(mContext).inflate(R.layout.board_detail_comment_list_item, null);
        }
        mCommentWriterPhoto = (ImageView) v.findViewById(R.id.comment_writer_photo);
        mCommentWriterName = (TextView) v.findViewById(R.id.comment_writer_name);
        mCommentDate = (TextView) v.findViewById(R.id.comment_date);
        mCommentDeleteBtn = (ImageButton) v.findViewById(R.id.comment_delete_btn);
        mCommentText = (TextView) v.findViewById(R.id.comment_text);

        ForumComments forumComments = mForumComments.get(position);

        mCommentWriterName.setText(forumComments.getCreatorName());
        // Parses the stored yyyy-MM-dd text and shows it in the device's short date form. On a
        // ParseException the date view keeps its previous text.
        df = android.text.format.DateFormat.getDateFormat(mContext);
        try {
            mCommentDate.setText(df.format(parseDate(forumComments.getCreateDatetime())));
        } catch (ParseException e) {
            e.printStackTrace();
        }


        // The tag holds the row position; the click handler uses it for the permission check and
        // to record which comment to delete.
        mCommentDeleteBtn.setTag(position);
        mCommentDeleteBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (hasPermission((Integer) v.getTag())) {
                    // Stores the position so that deleteComment, whether called here or later by
                    // the listener, knows which comment to send.
                    mDeleteCommentPosition = (Integer) v.getTag();
                    if (mCallBackListener != null) {
                        // 1: ask the listener to delete the comment
                        mCallBackListener.doAction(IUpdateForumCommentList.DO_DELETE_COMMENT_ACTION);
                    } else {
                        deleteComment();
                    }
                }
            }

        });

        mCommentText.setText(forumComments.getBodyText());

        // Rows the user may not delete get a disabled button at 0.3 alpha, and the click handler
        // checks permission again.
        if (!hasPermission(position)) {
            mCommentDeleteBtn.setEnabled(false);
            mCommentDeleteBtn.setAlpha(0.3f);
        } else {
            mCommentDeleteBtn.setEnabled(true);
            mCommentDeleteBtn.setAlpha(1f);
        }

        // Photo paths are appended to the contents download base URL. Without a path a bundled
        // drawable is set, which also replaces a recycled row's old photo.
        if (forumComments.getImageUrl() != null) {
            // 6409: user icon URL
            mImageFetcher.loadImage(RequestURL.getURL(RequestURL.CONTENTS_DOWNLOAD)
                    + forumComments.getImageUrl(), mCommentWriterPhoto);
        } else {
            mCommentWriterPhoto.setImageResource(R.drawable.test_image);
        }

        // The listener is asked again each time the last row is bound, not only the first time.
        if (position == getCount() - 1 && mCallBackListener != null) {
            // 0: last row shown, load more comments
            mCallBackListener.doAction(IUpdateForumCommentList.FETCH_ANOTHER_CHUNK);
        }
        return v;
    }

    /**
     * Builds a new formatter per call. Text that does not begin with a yyyy-MM-dd date throws
     * ParseException, and anything after the date part is ignored.
     */
    private Date parseDate(String s) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.parse(s);
    }

    public void setForumComments(List<ForumComments> forumComments) {
        mForumComments = forumComments;
    }

    public void addForumComments(List<ForumComments> forumComments) {
        // Appends to the current list in place and then drops later entries whose id was already
        // seen. With no list set, the new comments are ignored.
        if (mForumComments != null) {
            mForumComments.addAll(forumComments);
            removeDuplicates();
        }
    }

    public void setImageImageFetcher(ImageFetcher imageFetcher) {
        mImageFetcher = imageFetcher;
    }

    public List<ForumComments> getForumComments() {
        return mForumComments;
    }

    /**
     * The tag is the row position as text, recorded by deleteComment when the request was sent.
     * That position is removed only when the list is not empty, and the list is redrawn in either
     * case.
     */
    private void handleDeleteComment(ResponseObject responseobject, String tag) {
        if (mForumComments.size() > 0) {
            mForumComments.remove(Integer.parseInt(tag));
            if (mCallBackListener != null) {
                // 2: comment list changed
                mCallBackListener.doAction(IUpdateForumCommentList.DELETE_COMMENT_ACTION_DONE);
            }
        }
        notifyDataSetChanged();
    }


    @Override
    public void onExceptionReceived(final long requestId, int privateId, NetException e, final Object tag) {

    }

    @Override
    public void onExceptionReceived(long requestId, int privateId, NetException e, Object tag, Object arg) {

    }

    @Override
    public void onRequestCancelled(long requestId, int privateId, Object tag) {

    }

    /**
     * Parses the raw reply with a yyyy-MM-dd date format and routes it by privateId, which is the
     * request code that RequestTask passed to placeRequest.
     */
    @Override
    public void onResponseReceived(long requestId, int privateId, final Object response, Object tag) {
        Gson gSon = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
        ResponseObject respObject = gSon.fromJson(response.toString(), ResponseObject.class);
        updateResult(privateId, respObject, tag);
    }

    private void updateResult(final int command, final ResponseObject resp, Object tag) {
        if (resp == null) {
            return;
        }
        // Result codes 0 and 200 both count as success; any other code changes nothing.
        if (resp != null && (resp.getResultCode() == 0 || resp.getResultCode() == 200)) {
            switch (command) {
                // 4104: delete forum comments request
                case 4104:
                    handleDeleteComment(resp, (String) tag);
                    break;
            }
        }
    }

    /**
     * Admins may delete any comment, and students only their own comments at a position inside the
     * list. Every other role is allowed. For example, a student with id 7 gets false for a comment
     * whose creator id is 9.
     */
    private boolean hasPermission(int commentNumber) {
        boolean visible = true;
        if (LMSBasicInfo.isAdminRole()) {
            visible = true;
        } else if (LMSBasicInfo.isStudent()) {
            if (mForumComments.size() > commentNumber
                    && LMSBasicInfo.getId() == mForumComments.get(commentNumber).getCreatorId()) {
                visible = true;
            } else {
                visible = false;
            }
        }
        return visible;
    }

    public void setActionBarMode(int mode) {
        this.mActionBarMode = mode;
    }

    public void setCallBackListener(IUpdateForumCommentList listner) {
        this.mCallBackListener = listner;
    }

    /**
     * Keeps the first comment of each id and removes later ones through the iterator, so ids 3, 5,
     * 3, 8 become 3, 5, 8. Each lookup scans mUniqueIds linearly.
     */
    private void removeDuplicates() {
        List<Integer> mUniqueIds = new ArrayList<Integer>();
        Iterator<ForumComments> eachCommentIterator = mForumComments.iterator();
        while (eachCommentIterator.hasNext()) {
            ForumComments singleComment = eachCommentIterator.next();

            Integer CommentId = singleComment.getId();
            if (mUniqueIds.contains(CommentId)) {
                eachCommentIterator.remove();
            } else {
                mUniqueIds.add(CommentId);
            }
        }
    }

    /**
     * The position chosen by the last delete click, with -1 meaning none; it is not reset after a
     * request is sent.
     */
    private int mDeleteCommentPosition = -1;

    public void deleteComment() {
        // Does nothing unless a delete click stored a position inside the current list.
        if (mDeleteCommentPosition >= 0 && mDeleteCommentPosition < getCount()) {
            ArrayList<DeleteForum> commentIds = new ArrayList<DeleteForum>();
            DeleteForum forum = new DeleteForum();
            forum.setCommentId(mForumComments.get(mDeleteCommentPosition).getId());
            commentIds.add(forum);
            // Wraps a one-element array of DeleteForum objects under the "comments" key through
            // JsonUtil, and this JSON later becomes the URL query value.
            String data = JsonUtil.getJsonSetObjText("comments", new Gson().toJson(commentIds));
            // The adapter itself receives the response, and the position string comes back as the
            // tag for handleDeleteComment.
            RequestTask adminTask = new RequestTask(BoardDetailCommentListAdapter.this,
                    String.valueOf(mDeleteCommentPosition), data, 4104);
            adminTask.start();
        }
    }

    /**
     * Places the request off the UI thread. The result arrives later through IOnResponseListener,
     * since no onPostExecute is defined.
     */
    private class RequestTask extends AsyncTask<Void, Long, Boolean> {
        String mJsonData;
        String mTag;
        int mRequestURL;
        IOnResponseListener mIOnResponseListener;

        public RequestTask(IOnResponseListener IOnResponseListener, String tag, String jsonData, int requestURL) {
            mTag = tag;
            mJsonData = jsonData;
            mRequestURL = requestURL;
            mIOnResponseListener = IOnResponseListener;
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            // With no connection manager, no request is placed.
            if (ConnectionManagerFactory.getInstance() == null) {
                return false;
            }

            RequestParam param;
            switch (mRequestURL) {
                case 4104:

                    param = new RequestParam();

                    // Sends the URL-encoded JSON in the jsonString query parameter of a DELETE
                    // request, with a new RequestParam and the task itself as first argument.
                    ConnectionManagerFactory.getInstance().placeRequest(this, mRequestURL, MethodType.DELETE,
                            RequestURL.getURL(RequestURL.COURSE_FORUM_COMMENT_DELETE) + "?jsonString=" + Uri.encode(mJsonData), param,
                            mIOnResponseListener, mTag, "application/json");
                    break;
            }
            return true;
        }

        /**
         * Executes with a single null argument. AsyncTask runs each instance only once, so every
         * delete needs a new RequestTask.
         */
        public void start() {
            execute(new Void[]{(Void) null});
        }
    }
}
