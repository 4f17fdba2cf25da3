/*
 * Shows the current course's modules as a list over a dimmed full-screen window, so the user can
 * pick which one the lesson should switch to. `makeItemList` copies the course's module map, sorts
 * it by `orderNo` and builds parallel `LectureItem` rows, checking the current lecture and
 * recording its row in `mSelectedIndex`. That index is shared by the list click listener, the
 * delayed first-focus click and the OK handler. Tapping a row moves the check and opens a bubble
 * popup beside it. OK asks the core server manager for a lecture change, and back, focus loss, a
 * stopped lesson or either button close the screen through `stopActivity`.
 */
package com.sec.android.app.b2b.edu.smartschool.lesson.leftview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsModuleInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsServerCourseInfo;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.ILessonStatusListener;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonManager;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonUDM;
import com.sec.android.app.b2b.edu.smartschool.utils.DisplayUtil;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.app.b2b.edu.smartschool.widget.view.SelectModulePopupView;
import com.sec.android.app.imsutils.MLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Registers itself as a lesson status listener in onCreate and unregisters in onDestroy, so
 * `onLessonStatusChanged` can only close a live screen.
 */
public class ImsSelectModuleActivity extends Activity implements ILessonStatusListener {

    private final String TAG = this.getClass().getSimpleName();

    private LinearLayout mMain;
    private ListView mListView;
    private Button mOK;
    private Button mCancel;

    private PopupWindow mPopupWindow = null;

    private LessonManager mLessonManager;
    private LectureAdapter mLectureAdapter = null;
    private ImsCoreServerMgr mCoreMgr = null;
    private ImsServerCourseInfo mCourseInfo = null;

    /**
     * Sorted copy of the course's module map values; `mLectureItemList` holds one row per entry in
     * the same order, so an index means the same module in both.
     */
    private List<ImsModuleInfo> mLectureInfoList = null;
    private List<LectureItem> mLectureItemList = null; //All module list

    /**
     * Row of the checked module in `mLectureItemList`; it stays 0 when no module matches the
     * current lecture ID.
     */
    private int mSelectedIndex = 0;
    /**
     * Set by the first window focus or by any row click, so the automatic popup on first focus
     * runs at most once.
     */
    private boolean mInitLoad = false;

    /**
     * Popup width in dp, converted to pixels by `DisplayUtil` before use.
     */
    final private int POPUP_W = 301;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MLog.i("Activity " + TAG + " Lifecycle onCreate() ");

        mCoreMgr = ImsCoreServerMgr.getInstance(this);
        mCourseInfo = mCoreMgr.getServerCourseInfo();
        mLessonManager = LessonManager.getInstance(getApplicationContext());
        mLessonManager.registerILessonStatusListener(this);

        // `loadLayout` must run first because it assigns `mListView`, and `makeItemList` must run
        // before the adapter is built from `mLectureItemList`.
        loadLayout();

        makeItemList();

        mLectureAdapter = new LectureAdapter(this, mLectureItemList);

        mListView.setAdapter(mLectureAdapter);
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListView.setFocusable(false);
        mListView.setClickable(false);
        mListView.setLongClickable(false);
        mListView.setFocusableInTouchMode(false);
        mListView.setCacheColorHint(Color.TRANSPARENT);
        mListView.setOnItemClickListener(mLectureItemClickListener);
        mListView.setOnScrollListener(mOnScrollListener);

        // Scrolls so the checked row sits two rows below the top, keeping it on screen for the
        // delayed auto-click; for example, index 7 gives 5, so row 5 is placed at the top. Indexes
        // 0 to 2 give 0 or less and leave the list unscrolled.
        int sel = mSelectedIndex - 2;
        if (sel > 0) {
            mListView.setSelectionFromTop(sel, 0);
        }

    }

    @Override
    protected void onDestroy() {
        MLog.i("Activity " + TAG + " Lifecycle onDestroy() ");

        // Without unregistering, the lesson manager would keep calling `stopActivity` on a
        // destroyed activity.
        mLessonManager.unregisterILessonStatusListener(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        MLog.i("Activity " + TAG + " Lifecycle onBackPressed() ");
        // Routes back through `stopActivity` so the popup is dismissed and the fade transition
        // plays, rather than the default finish.
        stopActivity();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        MLog.i("Activity " + TAG + " Lifecycle onWindowFocusChanged() hasFocus:" + hasFocus);
        super.onWindowFocusChanged(hasFocus);

        if(hasFocus) {
            if(!mInitLoad) {
                mInitLoad = true;

                // Open the bubble popup for the current module once the window is shown
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (mLectureItemList != null && mLectureItemList.size() > 0 && mListView != null) {
                                View v = getWantedChildAt(mSelectedIndex);
                                if (v != null) {
                                    // Goes through `mLectureItemClickListener`, so the first popup
                                    // is opened by the same path as a user tap.
                                    mListView.performItemClick(v, mSelectedIndex, mSelectedIndex);
                                } else {
                                    MLog.e(TAG + ", onWindowFocusChanged - Load failed Contents bubble popup, current index:" + mSelectedIndex);
                                }
                            }
                        } catch (Exception e) {
                            MLog.e(e);
                        }
                    }//end of run
                }, 200);


            }
        } else {
            // Any loss of window focus closes the screen, which is why the bubble popup is created
            // non-focusable.
            stopActivity();
        }
    }

    private void loadLayout() {
        Point point;
        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        point = new Point();
        display.getSize(point);

        MLog.i("Activity " + TAG + " loadLayout() - display width:" + point.x + ", height:" + point.y);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        mMain = (LinearLayout) inflater.inflate(R.layout.ims_select_module_list_view, null);

        // Sizes the inflated layout to the full display in pixels so it covers the whole dimmed
        // window.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(point.x, point.y);
        mMain.setLayoutParams(params);

        Drawable dim_background = new ColorDrawable(Color.BLACK);
        // Alpha 63 out of 255 gives a mostly transparent black backdrop.
        dim_background.setAlpha(63); // about 25% opaque
        Window wind = this.getWindow();
        wind.setBackgroundDrawable(dim_background);
        addContentView(mMain, params);

        mListView = (ListView) findViewById(R.id.ims_module_listview);

        mOK = (Button) findViewById(R.id.ims_ok_button);
        mOK.setOnClickListener(mButtonClickListener);
        mCancel = (Button) findViewById(R.id.ims_cancel_button);
        mCancel.setOnClickListener(mButtonClickListener);

    }

    private void makeItemList() {
        try {
            mCourseInfo.mImsLectureInfoList.values();

            mLectureInfoList = new ArrayList<ImsModuleInfo>();
            mLectureInfoList.addAll(mCourseInfo.mImsLectureInfoList.values());

            Collections.sort(mLectureInfoList, mModuleSort);

            mLectureItemList = new ArrayList<LectureItem>();
            int i = 0;

            for(ImsModuleInfo info : mLectureInfoList) {
                String name = info.lectureName;

                // An overview module has no usable name of its own here, so its row shows the
                // course name followed by the localized overview label.
                if (info.isOverview) {
                    name = mCourseInfo.getCourseName() + " " +
                            getApplicationContext().getString(R.string.launcher_overview);
                }

                LectureItem item = new LectureItem(false, info.lectureId, name);

                MLog.d(TAG + " -- make item lecture id:" + item.lectureId + ", name:" + item.lectureName);

                // Every module whose ID equals the current lecture ID is checked; if more than one
                // matches, `mSelectedIndex` ends on the last of them.
                if(item.lectureId.equals(mCourseInfo.getLectureID())) {
                    item.isChecked = true;
                    mSelectedIndex = i;
                } else {
                    item.isChecked = false;
                }

                mLectureItemList.add(item);
                i++;
            }
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * A touch scroll dismisses the popup because it was placed at fixed screen coordinates taken
     * from its row and would no longer line up.
     */
    private final AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    dismissPopupWindow();
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    private View getWantedChildAt(int wantedPosition) {
        // The list's child views start at the first visible position, so the wanted adapter
        // position is turned into a child index; with first visible 4 and no headers, position 6
        // is child 2.
        int firstPosition = mListView.getFirstVisiblePosition() - mListView.getHeaderViewsCount();
        int wantedChild = wantedPosition - firstPosition;

        View v = null;

        // Returns null for rows that are scrolled off screen, since they have no child view.
        if (wantedChild < 0 || wantedChild >= mListView.getChildCount()) {
            MLog.w(TAG + " Unable to get view for desired position, because it's not being displayed on screen.");
        } else {
            v = mListView.getChildAt(wantedChild);
        }

        return v;
    }

    /**
     * Replaces any open popup with one for `item`, sized by `getPopupWindowHeight` and anchored to
     * the global screen rectangle of row view `v`.
     */
    private void showPopupWindow(View v, LectureItem item) {
        dismissPopupWindow();

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // This freshly inflated view is handed to the popup content; the popup is shown against the list.
        View view = inflater.inflate(R.layout.ims_select_module_list_view, null, true);

        Rect parentRect = new Rect();
        v.getGlobalVisibleRect(parentRect);

        // Place the popup to the right of the item, vertically centered on it
        int dp_w = DisplayUtil.ToPixel.dp(POPUP_W);
        int dp_h = DisplayUtil.ToPixel.dp(getPopupWindowHeight(item));
        int posX = parentRect.right + 8;
        // With a row from top 400 to bottom 500 pixels and a popup 300 pixels high, posY is 400 +
        // 50 - 150 = 300, and posX is 8 pixels right of the row's right edge.
        int posY = parentRect.top + ((parentRect.bottom - parentRect.top) / 2) - (dp_h / 2);

        // The popup content is built from the module ID, so the bubble lists that module's
        // contents.
        SelectModulePopupView popupView = new SelectModulePopupView(this, view, item.lectureId);

        // The `false` argument makes the popup non-focusable, so showing it does not take window
        // focus away and trigger `stopActivity`.
        mPopupWindow = new PopupWindow(popupView, dp_w, dp_h, false);

        MLog.d(TAG + "=================================================");
        MLog.d(TAG + " [Show Bubble POPUP] ");
        MLog.d(TAG + "    -- ParentView Rect. left:" + parentRect.left + ", top:" + parentRect.top +
                ", bottom:" + parentRect.bottom + ", right:" + parentRect.right +
                ", w:" + parentRect.width() + ", h:" + parentRect.height());
        MLog.d(TAG + "    -- PopupWindow width:" + mPopupWindow.getWidth() +
                ", height:" + mPopupWindow.getHeight() +
                ", showAtLocation xOffset:" + posX + ", yOffset:" + posY);
        MLog.d(TAG + "=================================================");

        mPopupWindow.showAtLocation(mListView, Gravity.NO_GRAVITY, posX, posY);

        // These settings are changed after `showAtLocation`, so the `update()` call below is what
        // applies them to the popup already on screen.
        mPopupWindow.setAnimationStyle(R.anim.ims_layout_fade_in_fastmode);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(false);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.update();
    }

    private void dismissPopupWindow() {
        // Callable at any time, including before any popup exists or after it is already closed.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Returns the popup height in dp, sized to the module's content count but capped at 5 rows.
     * For example, 3 contents give 231 + 2 + 10 = 243, 8 contents are capped to 5 rows and give
     * 399, and a missing module or empty list gives one row, 87.
     */
    private int getPopupWindowHeight(LectureItem item) {
        ImsModuleInfo info;
        int renderCnt = 1;

        if (item != null) {
            try {
                info   = mCourseInfo.mImsLectureInfoList.get(item.lectureId);

                if(info != null) {
                    if (info.contentModuleList != null && info.contentModuleList.size() > 0) {
                        renderCnt = (info.contentModuleList.size() > 5) ? 5 : info.contentModuleList.size();
                    }
                }
            } catch (Exception e) {
                MLog.e(e);
            }
        }

        // rows of 77dp, 1dp dividers between them and a 10dp margin
        int height = (77 * renderCnt) + (renderCnt - 1) + 10;

        return height;
    }

    /**
     * Static entry point; a non-Activity context has no task to start into, so Android requires
     * `FLAG_ACTIVITY_NEW_TASK` in that case.
     */
    public static void imsStartActivity(Context context) {

        try {
            Intent intent = new Intent(context, ImsSelectModuleActivity.class);

            if(!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            context.startActivity(intent);

        } catch (Exception e) {
            MLog.e(e);
        }

    }

    /**
     * Dismisses the popup at once but finishes 100 ms later; several triggers, such as a button
     * tap followed by focus loss, can each post their own finish.
     */
    private void stopActivity() {
        dismissPopupWindow();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    finish();
                    // Replaces the default exit animation with a fade.
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                } catch (Exception e) {
                    MLog.e(e);
                }
            }
        }, 100);
    }

    /**
     * Passes 0 as the layout resource because `getView` inflates its own row layout.
     */
    private class LectureAdapter extends ArrayAdapter<LectureItem> {

        public LectureAdapter(Context context, List<LectureItem> objects) {
            super(context, 0, objects);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // Get Item
            View view = convertView;

            // Reuses a recycled row view when the list offers one and inflates a new row only
            // otherwise.
            if (view == null) {
                view = LayoutInflater.from(ImsSelectModuleActivity.this).inflate(R.layout.ims_select_module_item, null);
            }

            LectureItem item = getItem(position);

            if(item != null) {
                TextView name = (TextView) view.findViewById(R.id.ims_select_module_item_text);
                CheckBox checkbox = (CheckBox) view.findViewById(R.id.ims_select_module_item_checkbox);

                name.setText(item.lectureName);
                // The checkbox always mirrors `isChecked`, so moving the check and calling
                // `notifyDataSetChanged` is enough to redraw the selection.
                checkbox.setChecked(item.isChecked);

                MLog.d(TAG + " @@@ LectureAdapter getView - lecture name:" + item.lectureName + ", position:" + position + ", initLoad:" + mInitLoad + ", focus:" + hasWindowFocus());
            }

            return view;
        }
    }

    /**
     * One row of the list, built by `makeItemList`; `isChecked` is updated in place by the click
     * listener.
     */
    private class LectureItem {
        public boolean isChecked;
        public String  lectureId;
        public String lectureName;

        public LectureItem(boolean isCheck, String moudleId, String moduleName) {
            this.isChecked      = isCheck;
            this.lectureId      = moudleId;
            this.lectureName    = moduleName;
        }
    }

    private final AdapterView.OnItemClickListener mLectureItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
            // Also set here so a tap before the first window focus stops the automatic popup from
            // opening a second time.
            mInitLoad = true;

            // Clears the previous row before `mSelectedIndex` moves, so the click leaves only the
            // tapped row checked.
            mLectureItemList.get(mSelectedIndex).isChecked = false;

            mSelectedIndex = position;

            mLectureItemList.get(mSelectedIndex).isChecked = true;

            LectureItem item = mLectureItemList.get(mSelectedIndex);
            MLog.d("@@ mLectureItemClickListener  - lecture ID:" + item.lectureId + ", Name:" + item.lectureName);

            mLectureAdapter.notifyDataSetChanged();

            // The popup is anchored to the row view that was clicked, which is why the auto-click
            // needs a visible child view.
            showPopupWindow(view, item);
        }
    };

    private final View.OnClickListener mButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ims_ok_button:
                    // For an empty or missing list, OK just closes; otherwise `mSelectedIndex`
                    // names the chosen row.
                    if(mLectureItemList != null && mLectureItemList.size() != 0) {
                        LectureItem item = mLectureItemList.get(mSelectedIndex);

                        // A change is requested, with a toast, only when the chosen module differs
                        // from the current lecture; choosing the current one just closes.
                        if (!item.lectureId.equals(mCourseInfo.getLectureID())) {
                            MLog.d(TAG + " Execute change module ID:" + item.lectureId + ", Name:" + item.lectureName);
                            mCoreMgr.requestLectureChange(item.lectureId);

                            ImsToast.show(getApplicationContext(), R.string.i_whiteboardshare_change_contents, 0);
                        }
                    }
                    break;
                default:
                    break;
            }
            // OK, Cancel and any other view using this listener all end by closing the screen.
            stopActivity();
        }
    };

    /**
     * Sorts by ascending `orderNo`; because `Collections.sort` is stable, modules with equal
     * numbers keep their order from the map's `values()`.
     */
    private final Comparator<ImsModuleInfo> mModuleSort = new Comparator<ImsModuleInfo>() {
        @Override
        public int compare(ImsModuleInfo module1, ImsModuleInfo module2) {
            int order1 = 0;
            int order2 = 0;
            try
            {
                order1 = module1.orderNo;
                order2 = module2.orderNo;
            } catch (Exception e) {
                MLog.e(e);
            }

            // For example, order 3 against 5 returns -1, so the module with order 3 is listed
            // first.
            return order1 > order2 ? 1 : order1 == order2 ? 0 : -1;
        }
    };

    @Override
    public void onLessonStatusChanged(LessonUDM.LESSON_STATUS status, int errorCode) {
        // Only a stopped lesson closes the selector; other status values are ignored.
        if(status == LessonUDM.LESSON_STATUS.STOPPED){
            stopActivity();
        }
    }
}
