/*
 * Builds the parameters and URL for each forum and notice operation and hands them to
 * BoardRequester.executeRequest. Each call passes a RequestURL constant both as the request code
 * and, through getURL, as the address, so results reach the caller's IResultHandler with that
 * constant as resultCode. List calls page with startNumber and rowScale, and search calls add a
 * numeric search key and the search text. Detail and comment-list URLs are format strings filled
 * with an id, deletes carry URL-encoded JSON in the query string, and comment creation posts a
 * JSON body. One instance is shared through getInstance.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.article.net;

import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.MethodType;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestParam;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestURL;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.JsonUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BoardServer {
    /**
     * Created on the first getInstance call; the class keeps no other state.
     */
    private static BoardServer sInstance = null;
    private static final String KEY_START_NUMBER = "startNumber";
    private static final String KEY_ROW_SCALE = "rowScale";
    private static final String KEY_COURSE_ID = "courseId";
    private static final String KEY_X_AXIS = "x_axis";
    private static final String KEY_Y_AXIS = "y_axis";
    private static final String KEY_SEARCH_KEY = "searchKey";
    private static final String KEY_SEARCH_TEXT = "searchText";

    private BoardServer() {
        // nop
    }

    public static BoardServer getInstance() {
        if (sInstance == null) {
            sInstance = new BoardServer();
        }
        return sInstance;
    }

    // for Forum
    public void requestGetForumList(BoardRequester.IResultHandler callback, int courseId) {
        // Always asks for the first 100 rows; x_axis and y_axis are sent as fixed values.
        RequestParam param = new RequestParam();
        param.addParam(KEY_COURSE_ID, String.valueOf(courseId));
        param.addParam(KEY_START_NUMBER, "0");
        param.addParam(KEY_ROW_SCALE, "100");
        param.addParam(KEY_X_AXIS, "57");
        param.addParam(KEY_Y_AXIS, "57");

        BoardRequester.executeRequest(this, RequestURL.COURSE_FORUM_LIST, MethodType.GET, RequestURL.getURL(RequestURL.COURSE_FORUM_LIST), param, null,
                callback, "boardGetForumList", "application/json");
    }

    /**
     * Same as above but starting at startFrom, e.g. 100 for the second page of 100 rows.
     */
    public void requestGetForumList(BoardRequester.IResultHandler callback, int courseId, int startFrom) {
        RequestParam param = new RequestParam();
        param.addParam(KEY_COURSE_ID, String.valueOf(courseId));
        param.addParam(KEY_START_NUMBER, String.valueOf(startFrom));
        param.addParam(KEY_ROW_SCALE, "100");
        param.addParam(KEY_X_AXIS, "57");
        param.addParam(KEY_Y_AXIS, "57");

        BoardRequester.executeRequest(this, RequestURL.COURSE_FORUM_LIST, MethodType.GET, RequestURL.getURL(RequestURL.COURSE_FORUM_LIST), param, null,
                callback, "boardGetForumList", "application/json");
    }

    /**
     * count is not sent here; the page size stays 100, while the notice search uses count as the
     * page size.
     */
    public void requestGetForumList(BoardRequester.IResultHandler callback, int courseId, int count, String searchKey, String searchText) {
        RequestParam param = new RequestParam();

        param.addParam(KEY_COURSE_ID, String.valueOf(courseId));
        param.addParam(KEY_START_NUMBER, "0");
        param.addParam(KEY_ROW_SCALE, "100");
        // Maps the key case-insensitively: "title" gives 1, "Author" gives 2, anything else such
        // as "content" gives 0. searchKey must not be null, since equalsIgnoreCase is called on
        // it.
        int SearchTempkey = 0;
        if (searchKey.equalsIgnoreCase("TITLE")) {
            SearchTempkey = 1;
        } else if (searchKey.equalsIgnoreCase("AUTHOR")) {
            SearchTempkey = 2;
        }
        param.addParam(KEY_SEARCH_KEY, SearchTempkey + "");
        param.addParam(KEY_SEARCH_TEXT, searchText);
        param.addParam(KEY_X_AXIS, "57");
        param.addParam(KEY_Y_AXIS, "57");

        BoardRequester.executeRequest(this, RequestURL.COURSE_FORUM_LIST, MethodType.GET, RequestURL.getURL(RequestURL.COURSE_FORUM_LIST), param, null,
                callback, "boardGetForumList", "application/json");
    }

    // for Notice
    public void requestGetNoticeList(BoardRequester.IResultHandler callback) {
        // Notice lists take no course id; the paging otherwise matches the forum list.
        RequestParam param = new RequestParam();
        param.addParam(KEY_START_NUMBER, "0");
        param.addParam(KEY_ROW_SCALE, "100");
        param.addParam(KEY_X_AXIS, "57");
        param.addParam(KEY_Y_AXIS, "57");

        BoardRequester.executeRequest(this, RequestURL.NOTICE_LIST, MethodType.GET, RequestURL.getURL(RequestURL.NOTICE_LIST), param, null,
                callback, "boardGetNoticeList", "application/json");
    }

    public void requestGetNoticeList(BoardRequester.IResultHandler callback, int startFrom) {
        RequestParam param = new RequestParam();
        param.addParam(KEY_START_NUMBER, String.valueOf(startFrom));
        param.addParam(KEY_ROW_SCALE, "100");
        param.addParam(KEY_X_AXIS, "57");
        param.addParam(KEY_Y_AXIS, "57");

        BoardRequester.executeRequest(this, RequestURL.NOTICE_LIST, MethodType.GET, RequestURL.getURL(RequestURL.NOTICE_LIST), param, null,
                callback, "boardGetNoticeList", "application/json");
    }

    public void requestGetNoticeList(BoardRequester.IResultHandler callback, int count, String searchKey, String searchText) {
        RequestParam param = new RequestParam();
        param.addParam(KEY_START_NUMBER, "0");
        // count sets the page size here, e.g. 20 asks for the first 20 rows.
        param.addParam(KEY_ROW_SCALE, String.valueOf(count));
        int SearchTempkey = 0;
        if (searchKey.equalsIgnoreCase("TITLE")) {
            SearchTempkey = 1;
        } else if (searchKey.equalsIgnoreCase("AUTHOR")) {
            SearchTempkey = 2;
        }
        param.addParam(KEY_SEARCH_KEY, SearchTempkey + "");
        param.addParam(KEY_SEARCH_TEXT, searchText);
        param.addParam(KEY_X_AXIS, "57");
        param.addParam(KEY_Y_AXIS, "57");
        Log.e("111", searchKey);
        Log.e("111", searchText);
        BoardRequester.executeRequest(this, RequestURL.NOTICE_LIST, MethodType.GET, RequestURL.getURL(RequestURL.NOTICE_LIST), param, null,
                callback, "boardGetNoticeList", "application/json");
    }

    /**
     * getURL(RequestURL.NOTICE_DETAIL_INFO) is used as a format string with the notice id filled in.
     */
    public void requestNoticeDetail(BoardRequester.IResultHandler callback, int id) {
        // Detail requests send 58 for both axis values rather than the 57 used by the lists.
        RequestParam param = new RequestParam();
        param.addParam(KEY_X_AXIS, "58");
        param.addParam(KEY_Y_AXIS, "58");

        BoardRequester.executeRequest(this, RequestURL.NOTICE_DETAIL_INFO, MethodType.GET, String.format(RequestURL.getURL(RequestURL.NOTICE_DETAIL_INFO), id), param, null, callback,
                "requestNoticeDetail", "application/json");
    }

    /**
     * jsonString is the plain JSON; it is encoded here for the query string.
     */
    public void requestDeleteNotice(BoardRequester.IResultHandler callback, String jsonString) {
        // param stays empty and no body is sent; the data travels only in the query string.
        RequestParam param = new RequestParam();
        BoardRequester.executeRequest(this, RequestURL.NOTICE_DELETE, MethodType.DELETE, RequestURL.getURL(RequestURL.NOTICE_DELETE)
                + "?jsonString=" + Uri.encode(jsonString), param, null, callback, "requestDeleteNotice", "application/json");
    }

    // Forum
    public void requestForumDetail(BoardRequester.IResultHandler callback, int id) {
        RequestParam param = new RequestParam();
        param.addParam(KEY_X_AXIS, "58");
        param.addParam(KEY_Y_AXIS, "58");
        BoardRequester.executeRequest(this, RequestURL.COURSE_FORUM_DETAIL_INFO, MethodType.GET, String.format(RequestURL.getURL(RequestURL.COURSE_FORUM_DETAIL_INFO), id), param, null, callback,
                "requestForumDetail", "application/json");
    }

    public void requestDeleteForum(BoardRequester.IResultHandler callback, int id) {
        RequestParam param = new RequestParam();
        // Wraps the single id in a ForumInfo list so Gson yields an array such as [{"forumId":5}]
        // for id 5, which is passed to JsonUtil.getJsonSetObjText under the name "forums" and then
        // URL-encoded.
        ArrayList<ForumInfo> deleteList = new ArrayList();
        ForumInfo info = new ForumInfo();
        info.setForumId(id);
        deleteList.add(info);
        String jsonString = Uri.encode(JsonUtil.getJsonSetObjText("forums", new Gson().toJson(deleteList)));
        BoardRequester.executeRequest(this, RequestURL.COURSE_FORUM_DELETE, MethodType.DELETE, RequestURL.getURL(RequestURL.COURSE_FORUM_DELETE)
                + "?jsonString=" + jsonString, param, null, callback, "requestDeleteForum", "application/json");
    }

    /**
     * The caller supplies the complete JSON; it is encoded here, so an already encoded string
     * would be encoded twice.
     */
    public void requestDeleteForum(BoardRequester.IResultHandler callback, String jsonString) {
        RequestParam param = new RequestParam();
        BoardRequester.executeRequest(this, RequestURL.COURSE_FORUM_DELETE, MethodType.DELETE, RequestURL.getURL(RequestURL.COURSE_FORUM_DELETE)
                + "?jsonString=" + Uri.encode(jsonString), param, null, callback, "requestDeleteForum", "application/json");
    }

    public void requestForumCommentList(BoardRequester.IResultHandler callback, int id) {
        // Starts from the first comment.
        requestForumCommentList(callback, id, 0);
    }

    public void requestForumCommentList(BoardRequester.IResultHandler callback, int id, int startNum) {
        RequestParam param = new RequestParam();
        param.addParam(KEY_X_AXIS, "58");
        param.addParam(KEY_Y_AXIS, "58");
        param.addParam(KEY_START_NUMBER, startNum + "");
        // Comments come 20 at a time, so later pages start at startNum 20, 40 and so on.
        param.addParam(KEY_ROW_SCALE, "20");
        BoardRequester.executeRequest(this, RequestURL.COURSE_FORUM_COMMENT_LIST, MethodType.GET, String.format(RequestURL.getURL(RequestURL.COURSE_FORUM_COMMENT_LIST), id), param,
                null, callback, "requestForumCommentList", "application/json");
    }

    public void requestForumCreateComment(BoardRequester.IResultHandler callback, int id, String bodyText) {
        RequestParam param = new RequestParam();
        // Body shape: {"forumComment":{"bodyText":...},"forumId":id}. A JSONException is only
        // printed, and the request is still sent with whatever was put before it.
        JSONObject jo = new JSONObject();
        try {
            JSONObject jo2 = new JSONObject();
            jo2.put("bodyText", bodyText);
            jo.put("forumComment", jo2);
            jo.put("forumId", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // getBytes uses the platform default charset, which is UTF-8 on Android.
        BoardRequester.executeRequest(this, RequestURL.COURSE_FORUM_COMMENT_CREATE, MethodType.POST, RequestURL.getURL(RequestURL.COURSE_FORUM_COMMENT_CREATE), param, jo.toString().getBytes(), callback,
                "requestForumCreateComment", "application/json");
    }

    /**
     * Gson serializes only its forumId field, giving the per-forum object in the delete payload.
     */
    class ForumInfo {
        private int forumId;

        public int getForumId() {
            return forumId;
        }

        public void setForumId(int forumId) {
            this.forumId = forumId;
        }
    }
    
    class NoticeInfo {
        private int articleId;

        public int getArticleId() {
            return articleId;
        }

        public void setArticleId(int articleId) {
            this.articleId = articleId;
        }
    }
}
