/*
 * Sends quiz-bank requests to the server (list, search, copy, move, delete, single-item fetch and
 * box-category create/update/delete) and turns each reply into a Handler message for a parent
 * screen. Public request methods build either a URL or a RequestParam and pass it to
 * requestQuizServercommand, which chooses the HTTP method and content type from the command number
 * and registers this object as the response listener. Replies come back through onResponseReceived
 * or onExceptionReceived. Both wrap the outcome in a ResultObject for updateResult, which picks an
 * event code and posts it to mParentHandler. setParentHandler must therefore be called before any
 * reply arrives.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.quizbank;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.ConnectionManagerFactory;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.IOnResponseListener;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.MethodType;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.MultiPartContentContainer;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.NetException;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestParam;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestURL;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.common.NetworkErrorManager;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.legacy.AbstractHandler;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.ResponseObject;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.quizresult.QuizData;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.NetworkErrorMessage;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.manager.ContentsFileManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryUtils;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.interfacemanager.LibraryInterfaceManager;

public class LibraryQuizBankServerRequest implements IOnResponseListener {
    /**
     * Used as the literal path segment between the access and type values in the category list
     * URL.
     */
    private static final String TYPE = "type";
    /**
     * Sent instead of a branch's own event when the result code is 707 in the module update, quiz
     * fetch and question fetch branches of updateResult.
     */
    private static final int HANDLER_EVENT_REFRESH = 200;

    /**
     * These values become Message.what for the parent handler; 3000 and 3001 split the category
     * list reply by the access value carried in the request tag.
     */
    private static final int HANDLER_EVENT_MYBOX_CATEGORY_LIST = 3000;
    private static final int HANDLER_EVENT_PUBLICBOX_CATEGORY_LIST = 3001;
    private static final int HANDLER_EVENT_RESULT_GET = 4000;
    private static final int HANDLER_EVENT_RESULT_DELETE = 101;
    private static final int HANDLER_EVENT_RESULT_MOVE = 106;
    private static final int HANDLER_EVENT_RESULT_COPY = 107;
    private static final int HANDLER_EVENT_RESULT_ADD_QUIZ = 108;
    private static final int HANDLER_EVENT_RESULT_GET_QUIZ = 140;
    private static final int HANDLER_EVENT_RESULT_GET_QUESTION = 141;

    /**
     * Events for question copy, move and delete, plus the question list reply.
     */
    private static final int HANDLER_EVENT_RESULT_QUESTION_GET = 130;
    private static final int HANDLER_EVENT_RESULT_QUESTION_COPY = 2005;
    private static final int HANDLER_EVENT_RESULT_QUESTION_MOVE = 2006;
    private static final int HANDLER_EVENT_RESULT_QUESTION_DELETE = 2007;

    /**
     * Events for category create, delete and update replies.
     */
    private static final int HANDLER_EVENT_ADD_CATEGORY = 2002;
    private static final int HANDLER_EVENT_DEL_CATEGORY = 2003;
    private static final int HANDLER_EVENT_UPDATE_CATEGORY = 2004;

    /**
     * Used for the error dialogs and their string resources in the error paths.
     */
    private Context mContext;
    /**
     * Receives every result message; updateResult uses it on all paths without a null check.
     */
    private Handler mParentHandler;
    /**
     * Set only by the two- and three-argument constructors and used only when a single quiz is
     * fetched for preview.
     */
    private LibraryInterfaceManager.IQuizBankPreview callback;
    /**
     * Set only by the three-argument constructor and used only by requestUpdateCourseModule.
     */
    private ContentsFileManager mContentsFileManager;

    public LibraryQuizBankServerRequest(Context context) {
        mContext = context;
    }

    public LibraryQuizBankServerRequest(Context context, LibraryInterfaceManager.IQuizBankPreview callback) {
        mContext = context;
        this.callback = callback;
    }

    public LibraryQuizBankServerRequest(Context context, LibraryInterfaceManager.IQuizBankPreview callback, ContentsFileManager mContentsFileManager) {
        mContext = context;
        this.callback = callback;
        this.mContentsFileManager = mContentsFileManager;
    }

    public void setParentHandler(Handler handler) {
        mParentHandler = handler;
    }

    /**
     * Packs access and type into a tag such as "access:1:type:2" that travels with the request and
     * comes back as the id in updateResult. The URL appends access, "/type/", then type, so access
     * 1 and type 2 produce the base URL followed by "1/type/2".
     */
    public void requestBoxCategoryList(int access, int type) {
        String tag = "access:" + String.valueOf(access) + ":type:" + String.valueOf(type);
        String op = RequestURL.getURL(RequestURL.BOX_LIST_CATEGORY) + String.valueOf(access) + "/" + TYPE + "/" + type;
        requestQuizServercommand(20736, null, op, null, tag);
    }

    /**
     * Sends categoryType and categoryId as GET query parameters. quizForm is added only when it is
     * 1 or 2, so any other value requests the list without a form filter. op stays null because
     * this command derives its URL from the command number.
     */
    public void requestQuizPollList(int categoryType, int categoryId, int quizForm) {
        String op = null;
        RequestParam requestParam = new RequestParam();
        requestParam.addParam("categoryType", String.valueOf(categoryType));
        requestParam.addParam("categoryId", String.valueOf(categoryId));
        if (quizForm == 1 || quizForm == 2) {
            requestParam.addParam("quizForm", String.valueOf(quizForm));
        }

        requestQuizServercommand(8197, requestParam, op, null, null);
    }

    /**
     * Keyword-only search on the same GET command as requestQuizPollList. The overloads that
     * follow differ only in whether they add quizForm or categoryType beside searchText, and they
     * add quizForm whatever its value.
     */
    public void requestQuizPollSearch(String keyword) {
        String op = null;
        RequestParam requestParam = new RequestParam();
        requestParam.addParam("searchText", keyword);
        requestQuizServercommand(8197, requestParam, op, null, null);
    }


    public void requestQuizPollSearch(int quizForm, String keyword) {
        String op = null;
        RequestParam requestParam = new RequestParam();
        requestParam.addParam("quizForm", String.valueOf(quizForm));
        requestParam.addParam("searchText", keyword);
        requestQuizServercommand(8197, requestParam, op, null, null);
    }

    public void requestQuizPollSearch(String keyword, int categoryType) {
        String op = null;
        RequestParam requestParam = new RequestParam();
        requestParam.addParam("categoryType", String.valueOf(categoryType));
        requestParam.addParam("searchText", keyword);
        requestQuizServercommand(8197, requestParam, op, null, null);
    }

    public void requestQuizPollSearch(int categoryType, int quizForm, String keyword) {
        String op = null;
        RequestParam requestParam = new RequestParam();
        requestParam.addParam("categoryType", String.valueOf(categoryType));
        requestParam.addParam("quizForm", String.valueOf(quizForm));
        requestParam.addParam("searchText", keyword);
        requestQuizServercommand(8197, requestParam, op, null, null);
    }


    /**
     * Same shape as requestQuizPollList but on command 8449; questionForm is sent only for the
     * values 2 or 3.
     */
    public void requestGetQuestionList(int categoryId, int categoryType, int questionForm) {
        String op = null;
        RequestParam requestParam = new RequestParam();
        requestParam.addParam("categoryType", String.valueOf(categoryType));
        requestParam.addParam("categoryId", String.valueOf(categoryId));

        if (questionForm == 2 || questionForm == 3) {
            requestParam.addParam("questionForm", String.valueOf(questionForm));
        }
        requestQuizServercommand(8449, requestParam, op, null, null);
    }

    /**
     * Question search with searchText alone; the overload below also sends categoryType.
     */
    public void requestQuestionSearch(String keyword) {
        String op = null;
        RequestParam requestParam = new RequestParam();
        requestParam.addParam("searchText", keyword);

        requestQuizServercommand(8449, requestParam, op, null, null);
    }


    public void requestQuestionSearch(String keyword, int categoryType) {
        String op = null;
        RequestParam requestParam = new RequestParam();
        requestParam.addParam("searchText", keyword);
        requestParam.addParam("categoryType", String.valueOf(categoryType));

        requestQuizServercommand(8449, requestParam, op, null, null);
    }


    /**
     * Posts the JSON body to the QUIZ_COPY URL, while the move below sends its body with PUT to
     * QUIZ_MOVE; in both cases json alone describes the selection.
     */
    public void requestCopyQuiz(int categoryType, int categoryId, String json) {
        String op = null;
        op = RequestURL.getURL(RequestURL.QUIZ_COPY);
        requestQuizServercommand(8211, null, op, json, null);
    }

    public void requestMoveQuiz(int categoryType, int categoryId, String json) {
        String op = null;
        op = RequestURL.getURL(RequestURL.QUIZ_MOVE);
        requestQuizServercommand(8212, null, op, json, null);
    }

    /**
     * The DELETE carries no body, so jsonString is appended directly to the QUIZ_DELETE URL path.
     * Question and category deletes pass their payload as a jsonString query parameter instead.
     */
    public void requestDeleteQuiz(String jsonString, int type, int categoryId) {
        String op = null;
        op = RequestURL.getURL(RequestURL.QUIZ_DELETE) + jsonString;
        requestQuizServercommand(8199, null, op, null, null);
    }

    /**
     * Question copy goes out as a POST and question move as a PUT, each with json as the body.
     */
    public void requestCopyQuestion(String json) {
        String op = null;
        op = RequestURL.getURL(RequestURL.QUESTION_COPY);
        requestQuizServercommand(8450, null, op, json, null);
    }

    public void requestMoveQuestion(String json) {
        String op = null;
        op = RequestURL.getURL(RequestURL.QUESTION_MOVE);
        requestQuizServercommand(8451, null, op, json, null);
    }

    public void requestDeleteQuestion(String jsonString) {
        String op = null;
        op = RequestURL.getURL(RequestURL.QUESTION_DELETE) + "?jsonString=" + jsonString;
        requestQuizServercommand(8452, null, op, null, null);
    }

    /**
     * The id is appended in decimal to the GET_QUIZ URL, so quiz 42 appends "42". If the reply
     * maps to GET_QUIZ in updateResult, it reaches the preview callback.
     */
    public void requestGetQuizItem(int quizId) {
        String op = null;
        op = RequestURL.getURL(RequestURL.GET_QUIZ) + Integer.toString(quizId);
        requestQuizServercommand(8196, null, op, null, null);
    }

    /**
     * Same as requestGetQuizItem, but uses the GET_QUESTION URL and command 8198.
     */
    public void requestGetQuestionItem(int questionId) {
        String op = null;
        op = RequestURL.getURL(RequestURL.GET_QUESTION) + Integer.toString(questionId);
        requestQuizServercommand(8198, null, op, null, null);
    }

    /**
     * Does not go through requestQuizServercommand. The JSON is appended to the MODULE_UPDATE URL
     * and also wrapped as a single form-data part named jsonString. The parts are counted with
     * ContentsFileManager before the PUT upload is started through it. Requires the three-argument
     * constructor.
     */
    public void requestUpdateCourseModule(String json) {
        Log.d("requestUpdateCourseModule", "json " + json);
        String op = RequestURL.getURL(RequestURL.MODULE_UPDATE) + json;

        MultiPartContentContainer container = new MultiPartContentContainer();

        container.AddMultiPartContent("jsonString", "application/json", "form-data", json);
        mContentsFileManager.addUploadCountForMultipart(container.getInfos());
        mContentsFileManager.startUploadWithPUT(1574, op, container);
    }

    /**
     * Posts jsonString as the body. The POST branch for this command builds its URL from the
     * command number rather than from op.
     */
    public void requestAddCategory(String jsonString) {
        Log.e("requestAddCategory", "jsonData = " + jsonString);
        String op = null;
        op = RequestURL.getURL(RequestURL.BOX_CREATE_CATEGORY);

        requestQuizServercommand(20737, null, op, jsonString, null);
    }

    /**
     * jsonString goes in the query string because this DELETE sends no body.
     */
    public void requestDeleteCategory(String jsonString) {
        String op = null;
        op = RequestURL.getURL(RequestURL.BOX_DELETE_CATEGORY) + "?jsonString=" + jsonString;

        requestQuizServercommand(20738, null, op, null, null);
    }

    /**
     * Sends the updated category as a PUT body.
     */
    public void requestUpdateCategory(String jsonString) {
        String op = null;
        op = RequestURL.getURL(RequestURL.BOX_UPDATE_CATEGORY);

        requestQuizServercommand(20739, null, op, jsonString, null);
    }

    /**
     * Chooses the HTTP method, URL source and content type by command. List and search commands
     * send a GET with params and a URL derived from the command. The category list uses op and
     * forwards id as the request tag. Body-carrying commands send json as bytes with PUT or POST,
     * and deletes and single fetches send only op. Exceptions from placeRequest are printed and
     * swallowed, so such a request produces no handler message; unlisted commands do nothing.
     */
    private void requestQuizServercommand(int command, RequestParam params, String op, String json, String id) {

        switch (command) {
            // quiz / question list and search
            case 8449:
            case 8197: {
                // With no format arguments this yields the URL text unchanged, provided it holds
                // no format specifiers; the query comes from params.
                String server = String.format(RequestURL.getURL(command));
                try {
                    ConnectionManagerFactory.getInstance().placeRequest(this, command, MethodType.GET, server, params, this, null, "application/x-www-form-urlencoded");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            // box category list, tag carries the access type
            case 20736: {
                try {
                    // Only this case forwards the "access:...:type:..." tag; every other case
                    // passes null in that position.
                    ConnectionManagerFactory.getInstance().placeRequest(this, command, MethodType.GET, op, this, id, "application/json");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }

            case 1543:
            case 20739:
            case 8451:
            case 8212: {

                try {

                    // json must be non-null for these commands because getBytes() is called on it
                    // directly.
                    ConnectionManagerFactory.getInstance().placeRequest(this, command, MethodType.PUT, op, json.getBytes(), this, null, "application/json");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 8211:
            case 8450: {
                try {
                    ConnectionManagerFactory.getInstance().placeRequest(this, command, MethodType.POST, op, json.getBytes(), this, null, "application/json");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 20737: {
                try {
                    // Unlike the other body cases, the URL comes from the command number and op is
                    // not used.
                    ConnectionManagerFactory.getInstance().placeRequest(this, command, MethodType.POST, RequestURL.getURL(command), json.getBytes(), this, null, "application/json");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 8199:
            case 8452:
            case 20738: {
                try {
                    // No body is sent, so the payload must already be in op.
                    ConnectionManagerFactory.getInstance().placeRequest(this, command, MethodType.DELETE, op, this, null, "application/json");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }

            case 8196:
            case 8198: {
                try {
                    ConnectionManagerFactory.getInstance().placeRequest(this, command, MethodType.GET, op, this, null, "application/x-www-form-urlencoded");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onResponseReceived(long start, int command, Object response, Object id) {
        AbstractHandler.ResultObject resultObject;
        int resultCode = 200;
        ResponseObject responseObject = null;
        try {
            Gson gson = new Gson();
            responseObject = gson.fromJson(response.toString(), ResponseObject.class);
        } catch (Exception e) {
            resultCode = -1;
            e.printStackTrace();
            NetworkErrorManager.dispatchNetworkErrorCode(mContext, resultCode, responseObject);
        }
        resultObject = new AbstractHandler.ResultObject(start, resultCode, responseObject);
        updateResult(command, resultObject, id);
    }

    @Override
    public void onExceptionReceived(long start, int command, NetException e, Object id) {
        if (null != e && null != e.getOp() && e.getOp().contains("Lecture/IsLectureOpen")) {
            Log.i("ResponseHandler", "Ignore network exception for Lecture/IsLectureOpen API. ");
        } else {
            if (null != e) {
                NetworkErrorManager.dispatchNetworkErrorCode(mContext, e, NetworkErrorMessage.getNetworkErrorMessage(mContext, e), mContext.getResources().getString(R.string.dialog_information), mContext.getResources()
                        .getString(R.string.info_error_session_timeout), mContext.getResources().getString(R.string.dialog_close));

                AbstractHandler.ResultObject resultObject = new AbstractHandler.ResultObject(start, e.getCode(), null);
                ConnectionManagerFactory.getInstance().resumeHandlingRequest(false);
                updateResult(command, resultObject, id);
            }

        }
    }

    @Override
    public void onRequestCancelled(long start, int command, Object id) {

    }

    @Override
    public void onExceptionReceived(long requestId, int command, NetException ex, Object tag, Object extra) {

    }

    /**
     * Matches the command against RequestURL constants to choose Message.what, attaches payloads
     * where a branch has them, and writes resultObject.code into arg1 before sending. Receivers
     * must therefore read arg1 for success: 200 for a parsed reply, -1 for a parse failure, or the
     * exception's code. Commands that match no branch get 10002.
     */
    private void updateResult(int command, AbstractHandler.ResultObject resultObject, Object id) {
        if (resultObject == null) {
            return;
        }
        ResponseObject responseObject;
        Message msg;
        int resultCode;

        try {
            // If the payload is not a ResponseObject, the cast throws and 10002 is sent in place
            // of the command's event.
            responseObject = (ResponseObject) resultObject.object;
        } catch (Exception e) {
            e.printStackTrace();
            msg = mParentHandler.obtainMessage(10002);
            mParentHandler.sendMessage(msg);
            return;
        }

        if (command == RequestURL.BOX_LIST_CATEGORY) {
            // Relies on id being the tag from requestBoxCategoryList. For "access:2:type:1",
            // element 1 of the split is "2", not "1", so the public-box event 3001 is chosen.
            if (id.toString().split(":")[1].equals("1")) {
                msg = mParentHandler.obtainMessage(HANDLER_EVENT_MYBOX_CATEGORY_LIST);
            } else {
                msg = mParentHandler.obtainMessage(HANDLER_EVENT_PUBLICBOX_CATEGORY_LIST);
            }
            if (responseObject != null) {
                // The quiz and question list branches below also take their payload from
                // getBoxCategories.
                msg.obj = responseObject.getBoxCategories();
            }
        } else if (command == RequestURL.QUIZ_GET_LIST) {
            msg = mParentHandler.obtainMessage(HANDLER_EVENT_RESULT_GET);
            if (responseObject != null) {
                msg.obj = responseObject.getBoxCategories();
            }
        } else if (command == RequestURL.QUESTION_GET_LIST) {
            msg = mParentHandler.obtainMessage(HANDLER_EVENT_RESULT_QUESTION_GET);
            if (responseObject != null) {
                msg.obj = responseObject.getBoxCategories();
            }
        } else if (command == RequestURL.QUIZ_MOVE) {
            msg = mParentHandler.obtainMessage(HANDLER_EVENT_RESULT_MOVE);
        } else if (command == RequestURL.QUIZ_COPY) {
            msg = mParentHandler.obtainMessage(HANDLER_EVENT_RESULT_COPY);
        } else if (command == RequestURL.QUIZ_DELETE) {
            msg = mParentHandler.obtainMessage(HANDLER_EVENT_RESULT_DELETE);
            // The progress dialog is hidden as soon as a delete reply or error arrives, whatever
            // the outcome.
            LibraryUtils.getInstnace().hideProgressDlg();
            if (responseObject != null) {
                resultCode = resultObject.code;

            } else {
                resultCode = resultObject.code;

            }
        } else if (command == RequestURL.MODULE_UPDATE || command == RequestURL.LECTURE_ADD_QUIZ) {
            // A 707 code switches to the refresh event. With a parsed reply, the server's own
            // result code goes into arg2 and its message into obj. With no reply and any other
            // code, the method returns without sending anything.
            msg = mParentHandler.obtainMessage(HANDLER_EVENT_RESULT_ADD_QUIZ);
            if (responseObject != null) {
                resultCode = resultObject.code;
                if (resultCode == 707) {
                    msg = mParentHandler.obtainMessage(HANDLER_EVENT_REFRESH);
                } else {
                    msg.arg2 = responseObject.getResultCode();
                    msg.obj = responseObject.getResultMessage();
                }
            } else {
                resultCode = resultObject.code;
                if (resultCode == 707) {
                    msg = mParentHandler.obtainMessage(HANDLER_EVENT_REFRESH);
                } else {
                    return;
                }
            }
        } else if (command == RequestURL.GET_QUIZ) {
            msg = mParentHandler.obtainMessage(HANDLER_EVENT_RESULT_GET_QUIZ);
            if (responseObject != null) {
                resultCode = resultObject.code;
                if (resultCode == 707) {
                    msg = mParentHandler.obtainMessage(HANDLER_EVENT_REFRESH);
                } else {
                    // The quiz is serialized back to JSON for the preview callback, and event 140
                    // is still sent afterwards with arg1 set.
                    Gson gson = new Gson();
                    QuizData quiz = responseObject.getQuiz();
                    callback.sendpreviewQuiz(gson.toJson(quiz));
                }
            } else {
                resultCode = resultObject.code;
                if (resultCode == 707) {
                    msg = mParentHandler.obtainMessage(HANDLER_EVENT_REFRESH);
                }
            }
        } else if (command == RequestURL.GET_QUESTION) {
            // Follows the same 707 rule as the quiz fetch but attaches no payload and calls no
            // callback.
            msg = mParentHandler.obtainMessage(HANDLER_EVENT_RESULT_GET_QUESTION);
            if (responseObject != null) {
                resultCode = resultObject.code;
                if (resultCode == 707) {
                    msg = mParentHandler.obtainMessage(HANDLER_EVENT_REFRESH);
                }
            } else {
                resultCode = resultObject.code;
                if (resultCode == 707) {
                    msg = mParentHandler.obtainMessage(HANDLER_EVENT_REFRESH);
                }
            }
        } else if (command == RequestURL.BOX_CREATE_CATEGORY) {
            msg = mParentHandler.obtainMessage(HANDLER_EVENT_ADD_CATEGORY);
            if (responseObject != null) {
                // obj carries the created category's info so the receiver can show it.
                msg.obj = responseObject.getCategoryInfo();
            }
        } else if (command == RequestURL.BOX_UPDATE_CATEGORY) {
            msg = mParentHandler.obtainMessage(HANDLER_EVENT_UPDATE_CATEGORY);
        } else if (command == RequestURL.BOX_DELETE_CATEGORY) {
            msg = mParentHandler.obtainMessage(HANDLER_EVENT_DEL_CATEGORY);
        } else if (command == RequestURL.QUESTION_COPY) {
            msg = mParentHandler.obtainMessage(HANDLER_EVENT_RESULT_QUESTION_COPY);
        } else if (command == RequestURL.QUESTION_MOVE) {
            msg = mParentHandler.obtainMessage(HANDLER_EVENT_RESULT_QUESTION_MOVE);
        } else if (command == RequestURL.QUESTION_DELETE) {
            msg = mParentHandler.obtainMessage(HANDLER_EVENT_RESULT_QUESTION_DELETE);
        } else {
            // Used for any command outside the branches above, including replies whose command was
            // not recognised.
            msg = mParentHandler.obtainMessage(10002);
        }


        // Set last so it overrides any arg1 value, including on the refresh message swapped in for
        // a 707 code.
        msg.arg1 = resultObject.code;
        mParentHandler.sendMessage(msg);
    }
}
