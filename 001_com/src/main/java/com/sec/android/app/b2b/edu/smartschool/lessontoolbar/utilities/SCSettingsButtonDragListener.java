/*
 * Runs drag and drop of toolbar buttons between the settings grid and the mini-mode panel, and
 * only does so while the settings activity is the top task. onDrag sorts each drag event onto one
 * of three paths. A drop onto the grid goes to handleGridDragOptions, a drop onto the panel goes
 * to handlePanelDragOptions, and hover feedback goes to placeholderHighlight. placeholderHighlight
 * adds an empty holder to the panel and records its index in mDividerIndex, and
 * handlePanelDragOptions later uses that index as the insertion point and resets it. All of this
 * relies on the shared singleton state and on the static SCButton.mdraggedButton, which must be
 * set before a drag starts and is cleared when the drag ends.
 */
package com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.MiniModePanel;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.AppInfo;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.ButtonInfo;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.component.SCSettingsGrid;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.component.SettingsLayout;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.model.SCButtonInfoManager;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;

import java.util.List;

/**
 * Single shared listener attached to the grid, the panel holder and the button views, so every
 * field below spans all the targets of one drag.
 */
public class SCSettingsButtonDragListener implements View.OnDragListener {

    /**
     * Added to the grid adapter size to get a provisional grid position; because it is zero, a
     * grid holding 5 items gives position 5.
     */
    private final static int GRID_ITEM_M_POSITION_ADD_FACTOR = 0;
    /**
     * Cap on buttons in the panel, compared against getButtons(true).size().
     */
    private final static int NO_OF_EDITABLE_BUTTONS = SCButtonManager.MAX_NO_OF_BUTTONS;
    private static final String TAG = SCSettingsButtonDragListener.class.getSimpleName();
    /**
     * Set true only by a completed grid drop; while it is false at DRAG_ENDED, the hidden dragged
     * button is shown again.
     */
    private boolean mDragSuccess = false;
    /**
     * Set true by the delayed scroll-to-end runnable and cleared when the placeholder is removed.
     */
    Boolean mIsFromMaxButton = false;
    /**
     * Static and replaced on every getInstance call, so all handling uses the context passed most
     * recently.
     */
    private static Context mContext;
    private static SCSettingsButtonDragListener mSCSettingsButtonDragListener = null;
    private static final String SC_BUTTON_TAG = "isSCButton";
    private static final String SETTINGS_ACTIVITY = "com.sec.android.app.b2b.edu.smartschool.lessontoolbar.component.SettingsActivity";
    private static final int PANEL_DRAG_FIRST_INDEX = 2;
    private static final int PANEL_DRAG_LAST_INDEX = 14;
    private static final int PANEL_CHILDREN_COUNT_WITHIN_DRAG_AREA = 11;
    /**
     * Sentinel meaning that no insertion index has been chosen; mDividerIndex is compared against
     * it and reset to it.
     */
    private int DEFAULT_INDEX = -3;
    /**
     * Panel insertion index chosen during hover; handlePanelDragOptions uses it in place of the
     * drop target's own index.
     */
    private int mDividerIndex = DEFAULT_INDEX;
    /**
     * Empty holder shown in the panel as the drop slot; it is non-null from creation until the
     * delayed removal runs.
     */
    private ViewGroup mPlaceHolderView = null;
    /**
     * Set when DRAG_ENDED itself commits the button into the panel, so the container background
     * reset is skipped once.
     */
    private boolean mLastButtonMoving = false;
    /**
     * Last tagged view that placeholderHighlight processed, used to ignore repeated events on the
     * same view.
     */
    View previousView = null;
    /**
     * Created on first use and reused, so that each location event can cancel the previous pending
     * highlight.
     */
    private Handler mLocationHandler = null;

    public SCSettingsButtonDragListener() {
    }

    /**
     * The instance is created once, but the context is overwritten even when the instance already
     * exists.
     */
    public static SCSettingsButtonDragListener getInstance(Context context) {
        mContext = context;
        if (mSCSettingsButtonDragListener == null) {
            mSCSettingsButtonDragListener = new SCSettingsButtonDragListener();
        }
        return mSCSettingsButtonDragListener;
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Only reacts to the recognised target views, and only while a button is being dragged;
        // any other event returns false.
        if ((v instanceof SCSettingsGrid || "isNotSCButton".equals(v.getTag()) || SC_BUTTON_TAG.equals(v.getTag()) || "panel_holder".equals(v.getTag()) || v.getId() == R.id.scGridItem || v
                .equals(SettingsLayout.getInstance(mContext)))
                && SCButton.mdraggedButton != null) {
            int action = event.getAction();
            // Handle each of the expected events
            boolean blankLaunch = false;

            // Fixes the button manager's animation duration at 500 on every event that passes the
            // filter.
            SCButtonManager.getInstance(mContext).mAnimDuration = 500;

            // getRunningTasks(1) returns at most the top task, whose top activity decides whether
            // handling goes on.
            ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);

            if (taskInfo != null && taskInfo.get(0).topActivity.getClassName().equals(SETTINGS_ACTIVITY)) {
                switch (action) {

                    // DRAG_STARTED reaches every listening view, so the setup below can run more
                    // than once per drag.
                    case DragEvent.ACTION_DRAG_STARTED:
                        mDragSuccess = false;
                        SCButton.mdraggedButton.setVisibility(View.INVISIBLE);
                        // When a panel button is picked up, the divider is hidden and the app list
                        // gets a background showing it as a target.
                        if (v.getId() != R.id.scGridItem && SCButton.mdraggedButton.mButtonInfo.mIsInPanel) {
                            SettingsLayout.getInstance(mContext).findViewById(R.id.sc_notetoolbar_divider_v).setVisibility(View.INVISIBLE);
                            SettingsLayout.getInstance(mContext).findViewById(R.id.application_listview).setBackgroundResource(R.drawable.editmode_movetomain_bg);
                        }
                        // For a grid button, an app button has its container redrawn through
                        // showAppButton with false. Any other button has its parent container
                        // remembered and given the basic background, which DRAG_ENDED restores.
                        if (!SCButton.mdraggedButton.mButtonInfo.mIsInPanel) {
                            if (SCButton.mdraggedButton.mButtonInfo.mMode == ButtonInfo.SControllerMode.APP) {
                                if (SettingsLayout.getInstance(mContext).mDraggedButtonContainer != null) {
                                    SettingsLayout.getInstance(mContext).showAppButton(SCButton.mdraggedButton.mButtonInfo, SettingsLayout.getInstance(mContext).mDraggedButtonContainer, false);
                                }
                            } else {
                                SettingsLayout.getInstance(mContext).mDraggedButtonContainer = (LinearLayout) SCButton.mdraggedButton.getParent();
                                if (SettingsLayout.getInstance(mContext).mDraggedButtonContainer != null) {
                                    SettingsLayout.getInstance(mContext).mDraggedButtonContainer.setBackgroundResource(R.drawable.mini_mode_item_basic_bg);
                                }
                            }
                        }
                        // Passing false sends the call to the removal branch, which clears any
                        // leftover placeholder state 10 ms later.
                        placeholderHighlight(v, false, event);
                        return true;

                    // Debounce: every location event cancels the pending highlight and posts a new
                    // one 100 ms later. With events arriving every 16 ms, only the last one
                    // highlights, 100 ms after the pointer stops. The handler is shared, so moving
                    // to another view also cancels the earlier view's highlight.
                    case DragEvent.ACTION_DRAG_LOCATION:
                        if (!(v instanceof SCSettingsGrid) && v.getId() != R.id.scGridItem) {
                            final View tempV = v;
                            Handler h1 = mLocationHandler != null ? mLocationHandler : (mLocationHandler = new Handler());
                            h1.removeCallbacksAndMessages(null);
                            h1.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    placeholderHighlight(tempV, true, event);
                                }
                            }, 100);
                        }
                        // Hovering over the settings holder removes the panel placeholder at once,
                        // since that area is a grid target.
                        if ("settings_holder".equals(v.getTag())) {
                            placeholderHighlight(v, false, event);
                        }
                        break;

                    // A drop onto the view held as local state does nothing. A panel button
                    // dropped on a grid target moves to the grid. Every other case is tried as a
                    // panel insertion, and the animation starts 500 ms later.
                    case DragEvent.ACTION_DROP:
                        if (event.getLocalState() == v) {
                            return true;
                        } else if ((v instanceof SCSettingsGrid || v.getId() == R.id.scGridItem || (v.getTag() != null && v.getTag().equals("settings_holder"))) && SCButton.mdraggedButton.mButtonInfo.mIsInPanel) {
                            handleGridDragOptions(v, event);
                            SCButtonManager.getInstance(mContext).showButtons(false, false);
                            SettingsLayout.getInstance(mContext).mSettingsGridView.setBackgroundDrawable(new ColorDrawable(0));
                        } else {
                            handlePanelDragOptions(v, event);
                            final Handler ha = new Handler();
                            ha.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    SCAnimator.getInstance(mContext).startAnimation(mContext, 1000);
                                }
                            }, 500);
                        }
                        // Both drop paths then clear the placeholder, restore the list background
                        // and divider, and resize the panel 1000 ms later.
                        placeholderHighlight(v, false, event);
                        SettingsLayout.getInstance(mContext).findViewById(R.id.application_listview).setBackgroundResource(0);
                        SettingsLayout.getInstance(mContext).findViewById(R.id.sc_notetoolbar_divider_v).setVisibility(View.VISIBLE);
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LayoutManager.editSizeAsPerButtons(PanelManager.misVertical, mContext, -2);
                            }
                        }, 1000);
                        return true;

                    // DRAG_ENDED reaches every listener, but because mdraggedButton is nulled at
                    // the end of this case, the guard at the top lets this cleanup run only for
                    // the first view.
                    case DragEvent.ACTION_DRAG_ENDED:
                        if (mLocationHandler != null) {
                            mLocationHandler.removeCallbacksAndMessages(null);
                        }
                        // A placeholder still present at divider index 2 means no drop committed
                        // it, so the button is placed using the panel holder's first child as the
                        // target.
                        if (mDividerIndex == 2 && mPlaceHolderView != null) {
                            ViewGroup buttonholder = (ViewGroup) MiniModePanel.panel.findViewWithTag("panel_holder");
                            handlePanelDragOptions(buttonholder.getChildAt(0), event);
                            mLastButtonMoving = true;
                        }
                        // Only a completed grid drop leaves the button hidden.
                        if (!mDragSuccess) {
                            SCButton.mdraggedButton.setVisibility(View.VISIBLE);
                        }
                        // Restores the container remembered at DRAG_STARTED: an app button from
                        // the grid is redrawn, and otherwise the list background is set unless
                        // this cleanup just committed the button.
                        if (SettingsLayout.getInstance(mContext).mDraggedButtonContainer != null) {
                            if (SCButton.mdraggedButton.mButtonInfo.mMode == ButtonInfo.SControllerMode.APP && !SCButton.mdraggedButton.mButtonInfo.mIsInPanel) {
                                SettingsLayout.getInstance(mContext).showAppButton(SCButton.mdraggedButton.mButtonInfo, SettingsLayout.getInstance(mContext).mDraggedButtonContainer, true);
                            } else {
                                if (!mLastButtonMoving) {
                                    SettingsLayout.getInstance(mContext).mDraggedButtonContainer.setBackgroundResource(R.drawable.mini_mode_item_list_bg);
                                }
                                mLastButtonMoving = false;
                            }
                            SettingsLayout.getInstance(mContext).mDraggedButtonContainer = null;
                        }
                        // Refreshes the buttons and clears panelSizeIncreasing, which the
                        // placeholder removal path sets.
                        if (!blankLaunch) {
                            SCButtonManager.getInstance(mContext).showButtons(false, false);
                            SCButtonManager.getInstance(mContext).panelSizeIncreasing = false;
                        }
                        placeholderHighlight(v, false, event);
                        mDragSuccess = false;
                        SettingsLayout.getInstance(mContext).findViewById(R.id.application_listview).setBackgroundResource(0);
                        SettingsLayout.getInstance(mContext).findViewById(R.id.sc_notetoolbar_divider_v).setVisibility(View.VISIBLE);
                        // Vacant holders are removed before the resize scheduled 600 ms later.
                        SCButtonManager.getInstance(mContext).removeVacantHolders(false);
                        final Handler h = new Handler();
                        h.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LayoutManager.editSizeAsPerButtons(PanelManager.misVertical, mContext, -2);
                            }
                        }, 600);
                        // Clearing the dragged button makes the top guard reject the remaining
                        // events of this drag.
                        SCButton.mdraggedButton = null;
                        return true;

                    // Every entry is accepted, which keeps the view receiving later events.
                    case DragEvent.ACTION_DRAG_ENTERED:
                        if (v != null && v.getTag() != null && !v.getTag().equals("divider_button") && !v.getTag().equals("writing_button")
                                && SCButtonInfoManager.getInstance(mContext).getButtons(true).size() < NO_OF_EDITABLE_BUTTONS) {
                            return true;
                        }
                        return true;

                    // The placeholder is removed on exit only when an insertion index has been
                    // chosen and the panel still has room.
                    case DragEvent.ACTION_DRAG_EXITED:
                        if (v != null && v.getTag() != null && !v.getTag().equals("divider_button") && !v.getTag().equals("writing_button")
                                && mDividerIndex != DEFAULT_INDEX
                                && SCButtonInfoManager.getInstance(mContext).getButtons(true).size() < NO_OF_EDITABLE_BUTTONS) {
                            placeholderHighlight(v, false, event);
                            return true;
                        }
                        return true;

                    default:
                        break;
                }
            }
        }
        return false;
    }

    /**
     * Walks the panel holder's children, skips plain Button children, and returns the first holder
     * that is empty or whose first child is not an SCButton. It returns null when all holders are
     * filled, and it casts every non-Button child to LinearLayout.
     */
    public View getNextVacantHolder() {
        View vacantHolder = null;
        final ViewGroup buttonView = (ViewGroup) MiniModePanel.getInstance(mContext).getPanel().findViewWithTag("panel_holder");
        for (int i = 0; i < buttonView.getChildCount(); i++) {
            if (!buttonView.getChildAt(i).getClass().getName().equals("android.widget.Button")) {
                LinearLayout holder = (LinearLayout) buttonView.getChildAt(i);
                if (holder.getChildCount() <= 0
                        || !holder.getChildAt(0).getClass().getName().equals("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCButton")) {
                    return holder;
                }
            }
        }
        return vacantHolder;
    }

    /**
     * Acts only when the target is null, the grid itself, a view with no parent, or a direct child
     * of the grid. Any other target leaves the drag unhandled.
     */
    public void handleGridDragOptions(View v, DragEvent event) {
        if (v == null || v.equals(SettingsLayout.getInstance(mContext).mSettingsGridView) || v.getParent() == null || v.getParent().equals(SettingsLayout.getInstance(mContext).mSettingsGridView)) {
            // The button's toString value serves as its id; an index of -1 means the manager does
            // not know it, and nothing changes.
            String buttonId = SCButton.mdraggedButton.mButtonInfo.toString();

            int index = SCButtonInfoManager.getInstance(mContext).getButtonIndexFromButtonId(buttonId);
            if (index == -1) {
                return;
            }
            ButtonInfo btnInfo = SCButtonInfoManager.getInstance(mContext).mButtonInfoArray.get(index);

            // Provisional position is the current grid count. It is replaced by the index that
            // addViewInSettingsGrid returns, and only then is the info stored back, so the saved
            // position matches the grid.
            btnInfo.mPosition = GRID_ITEM_M_POSITION_ADD_FACTOR + SettingsLayout.getInstance(mContext).mGridButtonsAdapterArray.size();

            btnInfo.mIsInPanel = false;
            if (btnInfo.mMode == ButtonInfo.SControllerMode.APP) {
                ButtonInfo.checkDefaultAppList(((AppInfo) btnInfo).mActivityName, ((AppInfo) btnInfo));
            }

            int newIndex = SettingsLayout.getInstance(mContext).addViewInSettingsGrid(SCButton.mdraggedButton.mButtonInfo);
            btnInfo.mPosition = newIndex;

            SCButtonInfoManager.getInstance(mContext).updateButtonInfo(index, btnInfo);

            // Removes the view from the panel and resizes to the holder's child count minus one.
            SCButtonManager.getInstance(mContext).removeButton(SCButton.mdraggedButton);
            LayoutManager.editSizeAsPerButtons(PanelManager.misVertical, mContext, ((ViewGroup) MiniModePanel.getInstance(mContext).getPanel().findViewWithTag("panel_holder")).getChildCount() - 1);
            SCButtonManager.getInstance(mContext).showButtons(false, false);
            SCButton.mdraggedButton.mButtonInfo.mIsInPanel = false;
            // Detaching the listener stops the grid copy from receiving panel drag events.
            // mDragSuccess keeps the original hidden at DRAG_ENDED.
            SCButton.mdraggedButton.setOnDragListener(null);
            mDividerIndex = DEFAULT_INDEX;
            mDragSuccess = true;
            SettingsLayout.mIsButtonStateChanged = true;
        }
    }

    /**
     * Returns false, placing nothing, for targets that are null, untagged or the divider button.
     * It does the same for a grid button when the panel is full, after showing a toast. A grid
     * button with no placeholder that was not tapped for movement is also refused.
     */
    public boolean handlePanelDragOptions(View v, DragEvent event) {
        if (v == null || v.getTag() == null || v.getTag().equals("divider_button")) {
            return false;
        }
        if (SCButtonInfoManager.getInstance(mContext).getButtons(true).size() >= NO_OF_EDITABLE_BUTTONS && !SCButton.mdraggedButton.mButtonInfo.mIsInPanel) {
            ImsToast.show(mContext, R.string.sc_unable_to_edit, Toast.LENGTH_SHORT);
            return false;
        }
        if (!SCButton.mdraggedButton.mButtonInfo.mIsInPanel && mPlaceHolderView == null && !SCButton.mdraggedButton.isButtonTappedForMovement) {
            return false;
        }

        // The tap flag is consumed here, so it allows one placement only.
        SCButton.mdraggedButton.isButtonTappedForMovement = false;

        // The writing-button slot is accepted only while the panel holds no buttons.
        if (v.getTag().equals("writing_button") && SCButtonInfoManager.getInstance(mContext).getButtons(true).size() > 0) {
            return false;
        }
        // Grid targets skip the placement and still reach the changed-state flag below.
        if (!(v instanceof GridView) && v.getId() != R.id.scGridItem && v.getTag() != null) {
            if (!SCButton.mdraggedButton.mButtonInfo.mIsInPanel) {
                // A button coming from the grid is removed from it first, then taken out of its
                // current place and wrapped in a fresh holder.
                SettingsLayout.getInstance(mContext).deleteView(SCButton.mdraggedButton.mButtonInfo);
            }

            SCButtonManager.getInstance(mContext).removeButton(SCButton.mdraggedButton);
            SCButton.mdraggedButton.setTag(SC_BUTTON_TAG);
            SCButton.mdraggedButton.setVisibility(View.VISIBLE);
            final ViewGroup scButtonView = SCButtonManager.getInstance(mContext).getButtonWithHolder(SCButton.mdraggedButton);

            scButtonView.setBackgroundResource(R.drawable.mini_mode_item_basic_bg);
            // A drop on a button is measured at its holder, since the holders are the panel's
            // direct children.
            if (v instanceof SCButton) {
                v = (ViewGroup) v.getParent();
            }
            int indexOfViewDropped = SCButtonManager.getInstance(mContext).getIndexOfView(v);
            final ViewGroup buttonholder = (ViewGroup) MiniModePanel.getInstance(mContext).getPanel().findViewWithTag("panel_holder");

            // An index of 0 or lower appends at the end. A chosen divider index overrides both, so
            // a placeholder at 4 puts the button at 4 whatever the drop target, and the index is
            // then reset.
            if (indexOfViewDropped <= 0) {
                indexOfViewDropped = buttonholder.getChildCount();
            }
            if (mDividerIndex != DEFAULT_INDEX) {
                buttonholder.setOnDragListener(null);
                indexOfViewDropped = mDividerIndex;
                mDividerIndex = DEFAULT_INDEX;
            }
            buttonholder.addView(scButtonView, indexOfViewDropped);
            // The placeholder is hidden rather than detached here; the removal branch of
            // placeholderHighlight detaches it later.
            if (mPlaceHolderView != null) {
                mPlaceHolderView.setVisibility(View.GONE);
            }
            SCButton.mdraggedButton.mButtonInfo.mIsInPanel = true;
            SCButton.mdraggedButton.mButtonInfo.mPosition = indexOfViewDropped;
            // After the insert, all stored positions are resynced from the layout, so the
            // neighbours shifted by the insert stay consistent.
            SCButtonInfoManager.getInstance(mContext).updateAllButtonInfoFromLayout();

            LayoutManager.editSizeAsPerButtons(PanelManager.misVertical, mContext, ((ViewGroup) MiniModePanel.getInstance(mContext).getPanel().findViewWithTag("panel_holder")).getChildCount() - 1);
            SCButtonManager.getInstance(mContext).showButtons(false, false);
        }

        SettingsLayout.mIsButtonStateChanged = true;
        return true;
    }

    /**
     * Depth-first log dump. Each line extends its parent's prefix with "[index/last] SimpleName
     * id" and is logged at error level.
     */
    public static void printViewHierarchy(ViewGroup view, String prefix) {
        for (int i = 0; i < view.getChildCount(); i++) {
            View v = view.getChildAt(i);
            String desc = prefix + " | " + "[" + i + "/" + (view.getChildCount() - 1) + "] " + v.getClass().getSimpleName() + " " + v.getId();
            Log.e(TAG, desc);
            if (v instanceof ViewGroup) {
                printViewHierarchy((ViewGroup) v, desc);
            }
        }
    }

    /*
     * To highlight the place holders of panel when u drag and drop an
     * additional button from grid-view to panel
     */
    private void placeholderHighlight(View v, boolean isHighlight, final DragEvent event) {

        // Ignores the panel holder itself and a repeated event on the same button view; a new
        // button view becomes previousView.
        if (!"panel_holder".equals(v.getTag()) && (!SC_BUTTON_TAG.equals(v.getTag()) || (previousView == null || !previousView.equals(v)))) {
            if (SC_BUTTON_TAG.equals(v.getTag())) {
                previousView = v;
            }
        } else {
            return;
        }

        // The same duplicate check applies to views tagged "isNotSCButton".
        if ("isNotSCButton".equals(v.getTag()) && (previousView != null && previousView.equals(v))) {
            return;
        }

        if ("isNotSCButton".equals(v.getTag())) {
            previousView = v;
        }

        Handler h = new Handler();
        final ViewGroup buttonholder = (ViewGroup) MiniModePanel.getInstance(mContext).getPanel().findViewWithTag("panel_holder");

        // Only one placeholder exists at a time: it is created only when there is none and
        // highlighting is requested, and every other call goes to the delayed removal.
        if (mPlaceHolderView == null && isHighlight) {
            // Drop is allowed only while the panel has room or the dragged
            // button was already in the panel
            if (!"settings_holder".equals(v.getTag()) && (SCButtonInfoManager.getInstance(mContext).getButtons(true).size() < NO_OF_EDITABLE_BUTTONS
                    || (SCButton.mdraggedButton != null && SCButton.mdraggedButton.mButtonInfo.mIsInPanel))) {
                // getButtonWithHolder(null) supplies an empty holder, which serves as the
                // placeholder, with its drag listener removed.
                mPlaceHolderView = SCButtonManager.getInstance(mContext).getButtonWithHolder(null);
                mPlaceHolderView.setBackgroundResource(R.drawable.mini_mode_item_editmode_bg_select);
                mPlaceHolderView.setOnDragListener(null);
                if (v instanceof SCButton) {
                    v = (ViewGroup) v.getParent();
                }
                // The target is a button holder. The writing button is read as the first child of
                // the parent's first child, and no slot is made when the dragged button is that
                // button or the target's own button.
                if (v.getTag().equals(SC_BUTTON_TAG)) {
                    ViewGroup parent = (ViewGroup) v.getParent();

                    SCButton writingSCButton = null;
                    if (parent != null) {
                        if (parent.getChildAt(0) != null) {
                            if (((ViewGroup) parent.getChildAt(0)).getChildAt(0) != null && ((ViewGroup) parent.getChildAt(0)).getChildAt(0) instanceof SCButton) {
                                writingSCButton = (SCButton) ((ViewGroup) parent.getChildAt(0)).getChildAt(0);
                            }
                        }
                    }
                    SCButton currentSCButton = (SCButton) ((ViewGroup) v).getChildAt(0);

                    int dividerIndex = SCButtonManager.getInstance(mContext).getIndexOfView(v);
                    if (SCButton.mdraggedButton == null || SCButton.mdraggedButton.equals(writingSCButton) || SCButton.mdraggedButton.equals(currentSCButton)) {
                        mPlaceHolderView = null;
                    } else {
                        // A slot is inserted when the dragged index and the target index differ by
                        // more than one, or when the dragged index is exactly one past the target.
                        // With the dragged button at 5, target 3 gives a difference of 2 and a
                        // slot at 3, target 4 gives 1 and a slot at 4, and target 6 gives -1 and
                        // no slot.
                        if ((Math.abs(SCButton.mDraggedViewIndex - dividerIndex) > 1) || SCButton.mDraggedViewIndex - dividerIndex == 1) {
                            mDividerIndex = dividerIndex;
                            // The panel is grown to the child count plus one before the insert,
                            // making room for the slot.
                            LayoutManager.editSizeAsPerButtons(PanelManager.misVertical, mContext, buttonholder.getChildCount() + 1);
                            if (mPlaceHolderView != null && mDividerIndex != DEFAULT_INDEX) {
                                buttonholder.addView(mPlaceHolderView, mDividerIndex);
                                buttonholder.invalidate();
                            }
                        }
                    }
                }

                // Otherwise append the placeholder at the end of the panel
                // and scroll to it
                else {
                    // Vacant holders are cleared and the slot is appended. mDividerIndex becomes
                    // the child count after the append, and the resize plus the scroll to the end
                    // in the current orientation run 300 ms later.
                    SCButtonManager.getInstance(mContext).removeVacantHolders(false);
                    LayoutManager.editSizeAsPerButtons(PanelManager.misVertical, mContext, -2);
                    buttonholder.addView(mPlaceHolderView);
                    mDividerIndex = buttonholder.getChildCount();
                    h.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LayoutManager.editSizeAsPerButtons(PanelManager.misVertical, mContext, buttonholder.getChildCount());
                            if (PanelManager.misVertical) {
                                ((ScrollView) MiniModePanel.getInstance(mContext).getPanel().findViewById(R.id.scrollview)).fullScroll(ScrollView.FOCUS_DOWN);
                            } else {
                                ((HorizontalScrollView) MiniModePanel.getInstance(mContext).getPanel().findViewById(R.id.scrollview)).fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                            }
                            mIsFromMaxButton = true;
                        }
                    }, 300);
                }

                // Attaching the singleton to the holder lets drops on the holder area reach onDrag
                // while a slot is shown.
                buttonholder.setOnDragListener(getInstance(mContext));
                buttonholder.invalidate();

            }
        } else {
            // panelSizeIncreasing stays true until DRAG_ENDED. After 10 ms the slot and vacant
            // holders are removed, the panel is resized, the index, previousView and slot are
            // reset, and the holder's listener is removed.
            SCButtonManager.getInstance(mContext).panelSizeIncreasing = true;
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    buttonholder.removeView(mPlaceHolderView);
                    SCButtonManager.getInstance(mContext).removeVacantHolders(false);
                    LayoutManager.editSizeAsPerButtons(PanelManager.misVertical, mContext, -2);
                    if (mIsFromMaxButton) {
                        mIsFromMaxButton = false;
                    }
                    mDividerIndex = DEFAULT_INDEX;
                    previousView = null;
                    mPlaceHolderView = null;
                    buttonholder.setOnDragListener(null);
                }
            }, 10);

        }

    }
}
