/*
 * Builds and maintains the row or column of toolbar buttons shown in the mini-mode panel.
 * getLayout wraps the ButtonInfo entries from SCButtonInfoManager in fixed-size holders, sizes the
 * container from how many it added, and reloadLayouts swaps that container into the panel's
 * animation wrapper. loadStates then walks the holders and pushes each button's stored selected
 * state back onto its view. showButtons and removeVacantHolders collapse empty holders, either at
 * once or through the inner Animator, which shrinks one holder frame by frame and refreshes the
 * panel. One shared instance keeps the first context and the panelSizeIncreasing flag, which
 * showButtons reads and which the animator, the immediate removal path and removeButton write.
 */
package com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.MiniModePanel;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.AllShareButton;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.AllowedAppList;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.AutoPowerOffButton;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.AutorunButton;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.ButtonInfo;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.EndLessonButton;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.Lock;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.LockButton;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.LockInteraction;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.MiniNoteButton;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.MonitoringButton;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.OfflineStudentInvite;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.OpenApp;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.OpenUrl;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.QuizPollButton;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.SaveButton;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.SendButton;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.SharingButton;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.SignOutButton;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.SnoteButton;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.StartGroupActivityButton;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.StartTimer;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.WrittingButton;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.model.SCButtonInfoManager;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.ui.note.StudentFloatingToolBar;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SCButtonManager {

    public static final String PANEL_HOLDER_ID = "panel_holder";
    public static final String PANEL_DIVDER_TAG = "divider_button";
    public static final String PANEL_WRITNG_BUTTON_TAG = "writing_button";
    public static final int ACTUAL_BUTTONS = -1;
    public static final int ALL_BUTTONS = -2;
    /**
     * Count used as the button total when showAllButtons is set in getLayout, and the upper index
     * for blank holders in attachVacantHolders; it is a mutable static, so a change affects every
     * later layout.
     */
    public static int MAX_NO_OF_BUTTONS = 16;
    /**
     * Lazily set by getInstance and cleared by destroyInstance; the next getInstance after that
     * builds a fresh manager and refreshes the button info again.
     */
    private static SCButtonManager scButtonManager = null;

    /**
     * Duration in milliseconds given to each collapse animation in removeVacantHolders; with the
     * default 0, the animator jumps to its end value on its first frame, so the holder is removed
     * almost at once.
     */
    public int mAnimDuration = 0;

    private Context mContext;
    /**
     * True while the panel is meant to show all holders; showButtons returns early when asked for
     * the state it already holds, the shrink animation and the non-animated removal set it back to
     * false, and removeButton sets it to true.
     */
    public boolean panelSizeIncreasing = false;


    /**
     * Update listener that resizes one holder: when shrinking it writes each animated value into
     * the main-axis size until the value hits mFinalSize, then detaches the holder; when growing
     * it widens the holder and the stored open panel width by the same step.
     */
    class Animator implements ValueAnimator.AnimatorUpdateListener {
        LinearLayout mView;
        int mFinalSize = LayoutManager.getPixel(64);
        boolean mToBeInflated;

        /**
         * toBeInflated picks the target size: the pixel value of 64 when growing, 0 when
         * shrinking, and that target marks the frame on which the resize ends.
         */
        public Animator(LinearLayout view, boolean toBeInflated, int buttonIndex) {
            mView = view;
            mToBeInflated = toBeInflated;
            if (mToBeInflated) {
                mFinalSize = LayoutManager.getPixel(64);
            } else {
                mFinalSize = 0;
            }
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if (mView != null) {
                if (!mToBeInflated) {
                    ViewGroup.LayoutParams params = mView.getLayoutParams();
                    // The collapse ends only on the frame whose value equals mFinalSize exactly;
                    // removeVacantHolders animates ofInt(64, 0), so its last frame reports 0 and
                    // matches the shrink target, e.g. frames 64, 40, 12, 0 resize three times and
                    // then remove.
                    if ((int) animation.getAnimatedValue() == mFinalSize) {
                        params.height = mFinalSize;
                        mView.setVisibility(View.GONE);
                        // The holder may already have been detached elsewhere, so removeView is
                        // only called on a parent that still exists.
                        if (((LinearLayout) mView.getParent()) != null)
                            ((LinearLayout) mView.getParent()).removeView(mView);
                        PanelManager.getInstance(mContext).refreshLayout(MiniModePanel.panel);
                        PanelManager.getInstance(mContext).adjustShadowDimensions(MiniModePanel.panel);
                        // Clearing mView turns any further update callbacks of this animator into
                        // no-ops through the null check at the top.
                        mView = null;
                        panelSizeIncreasing = false;
                        SCAnimator.getInstance(mContext).startAnimation(mContext, 1000);
                        PanelManager.getInstance(mContext).refreshLayout(MiniModePanel.panel);
                    } else {
                        // Vertical panels shrink holders by height, horizontal ones by width; only
                        // the horizontal path refreshes the panel on every frame, so the panel
                        // width follows the holder as it narrows.
                        if (PanelManager.misVertical) {
                            params.height = (int) animation.getAnimatedValue();
                        } else {
                            params.width = (int) animation.getAnimatedValue();
                            synchronized (animation) {
                                PanelManager.getInstance(mContext).refreshLayout(MiniModePanel.panel);
                            }


                        }
                        mView.setLayoutParams(params);
                    }
                } else // panel size increasing
                {
                    ViewGroup.LayoutParams params = mView.getLayoutParams();
                    // Once the height passes the target it is clamped back to mFinalSize, the
                    // shadow is resized, the flag is cleared and the panel is refreshed around the
                    // SCAnimator restart.
                    if (params.height > mFinalSize) {
                        params.height = mFinalSize;
                        PanelManager.getInstance(mContext).adjustShadowDimensions(
                                MiniModePanel.panel);
                        panelSizeIncreasing = false;
                        PanelManager.getInstance(mContext).refreshLayout(MiniModePanel.panel);
                        SCAnimator.getInstance(mContext).startAnimation(mContext, 1000);
                        PanelManager.getInstance(mContext).refreshLayout(MiniModePanel.panel);

                    } else {
                        if (PanelManager.misVertical) {
                            params.height = (int) animation.getAnimatedValue();
                        } else {
                            // Growth since the last frame, computed before params.width is
                            // overwritten; e.g. width 20 and animated value 35 give 15, which is
                            // added to PANELWIDTH_HORIZONTAL_OPEN so the stored open width stays
                            // in step with the holder.
                            int increament = (int) animation.getAnimatedValue() - params.width;
                            params.width = (int) animation.getAnimatedValue();
                            synchronized (animation) {
                                LayoutManager.PANELWIDTH_HORIZONTAL_OPEN += increament;
                                PanelManager.getInstance(mContext).refreshLayout(MiniModePanel.panel);
                            }

                        }
                    }
                    mView.setLayoutParams(params);
                }
            }

        }

    }

    /**
     * Refreshes the button info array at once so getButtons has data before the first layout is
     * built.
     */
    public SCButtonManager(Context context) {
        mContext = context;
        resetButtons();
    }

    /**
     * The context from the first call is kept; contexts passed to later calls are ignored until
     * destroyInstance clears the instance.
     */
    public static SCButtonManager getInstance(Context context) {
        if (scButtonManager == null) {
            scButtonManager = new SCButtonManager(context);
        }
        return scButtonManager;
    }

    /**
     * Also drops the SCButtonInfoManager instance, so the button info is rebuilt together with
     * this manager.
     */
    public void destroyInstance() {
        scButtonManager = null;
        SCButtonInfoManager.getInstance(mContext).destroyInstance();
    }

    public void resetButtons() {
        SCButtonInfoManager.getInstance(mContext).refreshButtonInfoArray();
    }

    /**
     * isInPanel is passed straight through to SCButtonInfoManager, which supplies the list
     * getLayout sorts and lays out.
     */
    private ArrayList<ButtonInfo> getButtons(boolean isInPanel) {
        return SCButtonInfoManager.getInstance(mContext).getButtons(isInPanel);
    }


    /**
     * Destroys the singleton of each toolbar button so a later load creates new ones; the calls
     * are independent of each other.
     */
    public void unLoadButtons() {
        WrittingButton.getInstance(mContext).destroyInstance();
        SharingButton.getInstance(mContext).destroyInstance();
        MonitoringButton.getInstance(mContext).destroyInstance();
        LockButton.getInstance(mContext).destroyInstance();
        AutorunButton.getInstance(mContext).destroyInstance();
        SendButton.getInstance(mContext).destroyInstance();
        SnoteButton.getInstance(mContext).destroyInstance();
        MiniNoteButton.getInstance(mContext).destroyInstance();
        SaveButton.getInstance(mContext).destroyInstance();
        LockInteraction.getInstance(mContext).destroyInstance();
        AllowedAppList.getInstance(mContext).destroyInstance();
        OpenUrl.getInstance(mContext).destroyInstance();
        OpenApp.getInstance(mContext).destroyInstance();
        StartTimer.getInstance(mContext).destroyInstance();
        AutoPowerOffButton.getInstance(mContext).destroyInstance();
        StartGroupActivityButton.getInstance(mContext).destroyInstance();
        QuizPollButton.getInstance(mContext).destroyInstance();
        AllShareButton.getInstance(mContext).destroyInstance();

        // OfflineStudentInvite is torn down only when the class manager reports it is not running
        // stand-alone.
        if (!ImsCoreServerMgr.getInstance(mContext).getClassMgr().isStandAlone()) {
            OfflineStudentInvite.getInstance(mContext).destroyInstance();
        }
        EndLessonButton.getInstance(mContext).destroyInstance();
        SignOutButton.getInstance(mContext).destroyInstance();
        Lock.getInstance(mContext).destroyInstance();

    }

    /**
     * Builds a new holder container: teachers get the writing button first, students get the
     * floating toolbar view, then one holder per sorted ButtonInfo; the container size and
     * LayoutManager's panel size both come from the number of holders counted.
     */
    public LinearLayout getLayout(boolean isVertical, boolean isInPanel, boolean showAllButtons, boolean reflectChanges) {
        final ArrayList<ButtonInfo> buttonInfoList = getButtons(isInPanel); // true for
        // buttons in
        // panel
        Collections.sort(buttonInfoList, new Comparator<ButtonInfo>() {
            @Override
            public int compare(ButtonInfo o1, ButtonInfo o2) {
                // Sorts the returned list in place by ascending mPosition; Collections.sort is
                // stable, so entries with equal positions keep their original order.
                return (Integer.valueOf(o1.mPosition)).compareTo(o2.mPosition);
            }
        });

        final LinearLayout buttonHolder = new LinearLayout(mContext);
        // The same string as PANEL_HOLDER_ID, which loadStates, reloadLayouts and
        // removeVacantHolders use with findViewWithTag to find this container again.
        buttonHolder.setTag("panel_holder");
        buttonHolder.setOrientation(isVertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        // Starts at 1 to count the teacher's writing-button holder; the student branch resets it
        // to 0 because the floating toolbar is not counted as a button.
        int noofButtons = 1;
        if (!LessonManager.getInstance(mContext).isTeacher()) {
            StudentFloatingToolBar studentFloatBar = StudentFloatingToolBar.getInstance(mContext, isVertical);
            // A view can only have one parent and addView throws if the child is still attached,
            // so the shared floating toolbar view is detached before being added here.
            studentFloatBar.removeViewIfAttached(isVertical);
            if (isVertical)
                buttonHolder.addView(studentFloatBar.mRootViewVertical);
            else
                buttonHolder.addView(studentFloatBar.mRootViewHorizontal);
            noofButtons = 0;

        } else {
            LinearLayout writtingButtonHolder = getButtonWithHolder(SCButton
                    .getInstance(mContext, WrittingButton.getInstance(mContext)));
            // Replaces the default "isSCButton" tag so the background code can tell the writing
            // holder apart; loadStates accepts either tag.
            writtingButtonHolder.setTag(PANEL_WRITNG_BUTTON_TAG);
            buttonHolder.addView(writtingButtonHolder);
        }

        for (int i = 0; i < buttonInfoList.size(); i++) {
            SCButton scButton = null;
            ButtonInfo btnInfo = buttonInfoList.get(i);

            // A null entry or one not in the panel leaves scButton null, which yields an empty
            // holder.
            if (btnInfo != null && btnInfo.mIsInPanel) {
                scButton = SCButton.getInstance(mContext, btnInfo);
            }

            final LinearLayout holder = getButtonWithHolder(scButton);
            // The keyed tag is stored apart from the plain tag set in getButtonWithHolder, so the
            // holder keeps "isSCButton" and also records its index in the sorted list.
            holder.setTag(R.string.sc_save, i);
            if (PanelManager.misEditable) {
                holder.setBackgroundResource(R.drawable.mini_mode_item_basic_bg);
            }

            // Empty holders are added and counted only when showAllButtons is set; otherwise only
            // holders with a button appear.
            if (showAllButtons || scButton != null) {
                buttonHolder.addView(holder);
                noofButtons++;
            }

        }

        // With showAllButtons the real count is replaced by MAX_NO_OF_BUTTONS; otherwise, e.g. a
        // teacher with 5 panel buttons gets 6, and a vertical container of getPixel(62) by
        // getPixel(384).
        if (showAllButtons) {
            noofButtons = SCButtonManager.MAX_NO_OF_BUTTONS;
        }

        // set layout params
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (isVertical) {
            lp = new ViewGroup.LayoutParams(LayoutManager.getPixel(62),
                    LayoutManager.getPixel(64 * noofButtons));

        } else {
            lp = new ViewGroup.LayoutParams(LayoutManager.getPixel(64 * noofButtons),
                    LayoutManager.getPixel(62));
        }
        buttonHolder.setLayoutParams(lp);

        // Passes the same count on so the panel's own stored size matches this container.
        LayoutManager.editSizeAsPerButtons(isVertical, mContext, noofButtons);
        if (reflectChanges) {
            PanelManager.getInstance(mContext).refreshLayout(MiniModePanel.panel);
        }

        return buttonHolder;
    }

    /**
     * Every holder gets the "isSCButton" tag and the shared drag listener; its size depends on
     * PanelManager.misVertical rather than on the isVertical that getLayout receives.
     */
    public LinearLayout getButtonWithHolder(SCButton scButton) {
        final LinearLayout holder = new LinearLayout(mContext);
        holder.setTag("isSCButton");
        holder.setOnDragListener(SCSettingsButtonDragListener.getInstance(mContext));
        if (scButton != null) {
            holder.addView(scButton);
        }

        // set Layout param of holder
        if (PanelManager.misVertical) {

            holder.setLayoutParams(new ViewGroup.LayoutParams(LayoutManager.getPixel(62),
                    LayoutManager.getPixel(64)));

        } else {
            holder.setLayoutParams(new ViewGroup.LayoutParams(LayoutManager.getPixel(64),
                    LayoutManager.getPixel(62)));
        }
        return holder;
    }

    /**
     * Builds a thin separator across the panel axis, centred and followed by a one-unit gap; it is
     * a plain Button, which is how removeVacantHolders and highilightEditableButtons recognise
     * dividers by class name.
     */
    public View getDividerView(Context context, boolean isVertical) {

        LinearLayout.LayoutParams lp = null;

        if (isVertical) {
            lp = new LinearLayout.LayoutParams(LayoutManager.getPixel(26), LayoutManager.getPixel(2));
            lp.setMargins(0, 0, 0, 0);
            lp.bottomMargin = LayoutManager.getPixel(1);
            lp.gravity = Gravity.CENTER_HORIZONTAL; // gravity to center, so that
            // the button is placed at the
            // center of the parent
        } else {
            lp = new LinearLayout.LayoutParams(LayoutManager.getPixel(2), LayoutManager.getPixel(26));
            lp.setMargins(0, 0, 0, 0);
            lp.rightMargin = LayoutManager.getPixel(1);
            lp.gravity = Gravity.CENTER_VERTICAL;
        }

        Button dividerView = new Button(context);
        dividerView.setLayoutParams(lp);
        dividerView.setBackgroundColor(Color.parseColor("#7F44381E"));
        dividerView.setTag(PANEL_DIVDER_TAG);
        return dividerView;
    }

    /**
     * Reapplies each button's stored state to its view; when isReset is set, the holder container
     * is rebuilt first, so the state goes onto the new views.
     */
    public void loadStates(ViewGroup parentPanel, boolean isReset) {
        if (parentPanel == null) {
            Log.e("SCButtonManager", "Loading states with panel as null");
            return;
        }

        if (isReset) {
            reloadLayouts(parentPanel);
        }

        // Update AllShareCast ConfigData
        AllShareButton.getInstance(mContext).checkForAllShareCastState();

        boolean isVertical = PanelManager.misVertical;
        ViewGroup buttonLayout;
        if (isVertical) {
            buttonLayout = (ViewGroup) parentPanel.findViewById(R.id.sc_animationWrapper_v);
        } else {
            buttonLayout = (ViewGroup) parentPanel.findViewById(R.id.sc_animationWrapper_h);
        }
        // The container is looked up by tag inside the wrapper for the current orientation;
        // without it there is nothing to update, so the method logs and returns.
        ViewGroup buttonholder = (ViewGroup) buttonLayout.findViewWithTag(PANEL_HOLDER_ID);

        if (buttonholder == null) {
            Log.e("SCButtonManager", "Loading states without button Holder");
            return;
        }

        for (int i = 0; i < buttonholder.getChildCount(); i++) {
            View view = buttonholder.getChildAt(i);

            // Only non-empty holders tagged as a button or as the writing button are handled, so
            // empty vacant holders and dividers are skipped; the first child is then taken to be
            // the SCButton.
            if (view != null && view instanceof ViewGroup
                    && ("isSCButton".equals(view.getTag()) || PANEL_WRITNG_BUTTON_TAG.equals(view
                    .getTag())) && ((LinearLayout) view).getChildCount() > 0) {

                SCButton scButton = (SCButton) ((ViewGroup) view).getChildAt(0);

                // For the Butttons with NO custom logic set state from the data
                // Set Tags and the images
                // IT should ideally go into particular button class.
                scButton.mButtonInfo.setButtonSelected(scButton, scButton.mButtonInfo.mIsSelected);

                // Only AllShareButton also gets its enabled state reapplied, using the config
                // updated by checkForAllShareCastState above.
                if (scButton.mButtonInfo.equals(AllShareButton.getInstance(mContext))) {
                    // Set the views Enabled on the allshareButton for AllShareCast
                    scButton.mButtonInfo.setButtonEnabled(scButton,
                            scButton.mButtonInfo.mIsEnabled);
                }

                // Points the ButtonInfo at its current view, so later state changes reach the
                // button just laid out rather than one from an earlier layout.
                scButton.mButtonInfo.mView = scButton;

            }

        }
    }

    /**
     * Removes the old container from the wrapper, builds a new in-panel layout without vacant
     * holders and with an immediate panel refresh, then makes it the only child of the
     * R.id.buttonholder view.
     */
    public void reloadLayouts(ViewGroup parentPanel) {
        ViewGroup buttonLayout;
        if (PanelManager.misVertical) {
            buttonLayout = (ViewGroup) parentPanel.findViewById(R.id.sc_animationWrapper_v);
        } else {
            buttonLayout = (ViewGroup) parentPanel.findViewById(R.id.sc_animationWrapper_h);
        }
        ViewGroup buttonholder = (ViewGroup) buttonLayout.findViewWithTag(PANEL_HOLDER_ID);

        // REMOVE buttons layout
        buttonLayout.removeView(buttonholder);

        // ADD New Holder

        buttonholder = getLayout(PanelManager.misVertical, true, false, true);

        ViewGroup buttonHolder = (ViewGroup) buttonLayout.findViewById(R.id.buttonholder);
        buttonHolder.removeAllViews();
        buttonHolder.addView(buttonholder);

    }

    /**
     * Hiding without reset collapses empty holders with animation; showing without reset only
     * changes the flag and refreshes; reset rebuilds everything through loadStates, whose
     * getLayout call leaves out empty holders.
     */
    public void showButtons(boolean showAllButtons, boolean isReset) {

        if (panelSizeIncreasing == showAllButtons) {
            return;
        }
        panelSizeIncreasing = showAllButtons;

        if (!isReset) {
            if (!showAllButtons) {
                removeVacantHolders(true);// With animation
            }
        } else {
            loadStates(MiniModePanel.panel, true);

        }
        PanelManager.getInstance(mContext).refreshLayout(MiniModePanel.panel);
    }

    /**
     * Walks the panel's container: drops a trailing divider, sets the edit-mode or empty
     * background on holders that contain a button, and removes each empty "isSCButton" holder
     * together with the divider before it.
     */
    public void removeVacantHolders(boolean withAnimation) {
        LinearLayout buttonView = ((LinearLayout) (MiniModePanel.getInstance(mContext).getPanel())
                .findViewWithTag(PANEL_HOLDER_ID));

        // getChildCount is read again on every pass because children are removed during the loop.
        for (int i = 0; i < buttonView.getChildCount(); i++) {

            // remove the last button if divider button is present
            if (i == buttonView.getChildCount() - 1
                    && buttonView.getChildAt(i).getClass().getName()
                    .equals("android.widget.Button")) {
                buttonView.getChildAt(i).setVisibility(View.GONE);
                buttonView.removeView(buttonView.getChildAt(i));
            }

            // getChildAt(i) can be null when the trailing divider at index i was just removed
            // above.
            if (buttonView.getChildAt(i) == null
                    || !buttonView.getChildAt(i).getClass().getName()
                    .equals("android.widget.Button")) {
                LinearLayout ll = (LinearLayout) buttonView.getChildAt(i);
                if (ll != null && ll.getChildCount() > 0
                        && ll.getChildAt(0).getClass().getName().equals(
                                "com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCButton")) {
                    if (PanelManager.misEditable) {
                        ll.setBackgroundResource(R.drawable.mini_mode_item_editmode_bg);
                    } else {
                        ll.setBackgroundResource(0);
                    }

                    if ((ll.getTag() != null) && (ll.getTag().equals(PANEL_WRITNG_BUTTON_TAG))) {
                        ll.setBackgroundResource(0);
                    }
                } else {
                    if (ll != null && ll.getTag().equals("isSCButton") && ll.getChildCount() <= 0) {
                        // Count taken before any removal so the index can step back afterwards;
                        // e.g. with no animation, an empty holder at 3 and a divider at 2 drop the
                        // count by 2, i becomes 1 and the loop's increment lands on the child that
                        // followed the holder.
                        int childCountBefore = buttonView.getChildCount();

                        // With animation the holder stays in the container until the Animator
                        // removes it on its final frame; without animation it is hidden and
                        // detached at once.
                        if (withAnimation) {
                            ValueAnimator animation = ValueAnimator.ofInt(64, 0);
                            animation.setDuration(mAnimDuration);
                            animation.addUpdateListener(new Animator(ll, false, 0));
                            animation.start();
                        } else {
                            ll.setVisibility(View.GONE);
                            if (((LinearLayout) ll.getParent()) != null)
                                ((LinearLayout) ll.getParent()).removeView(ll);
                            // Matches what the Animator does at the end of a shrink, so the
                            // immediate path leaves the same flag state.
                            panelSizeIncreasing = false;
                            PanelManager.getInstance(mContext).refreshLayout(MiniModePanel.panel);
                        }

                        // The divider just before the removed holder goes too, so no divider is
                        // left without a button after it.
                        if (i > 0 && buttonView.getChildAt(i - 1).getClass().getName()
                                .equals("android.widget.Button")) {
                            buttonView.getChildAt(i - 1).setVisibility(View.GONE);
                            buttonView.removeView(buttonView.getChildAt(i - 1));
                        }
                        // Step back over children removed at or before this index.
                        i -= childCountBefore - buttonView.getChildCount();

                    }
                    buttonView.invalidate();
                }
            }
        }
    }

    /**
     * Returns the number of holders that contain an SCButton, setting their backgrounds on the
     * way, and drops the earlier of two adjacent dividers.
     */
    public int highilightEditableButtons(LinearLayout buttonView) {
        int noOfButtons = 0;
        for (int i = 0; i < buttonView.getChildCount(); i++) {

            // remove the earlier divider if two divider buttons follow each other
            if ((buttonView.getChildAt(i).getClass().getName().equals("android.widget.Button"))
                    && (buttonView.getChildAt(i - 1).getClass().getName()
                            .equals("android.widget.Button"))) {
                buttonView.removeViewAt(i - 1);
            } else if (!buttonView.getChildAt(i).getClass().getName().equals("android.widget.Button")) {
                LinearLayout ll = (LinearLayout) buttonView.getChildAt(i);
                if (ll.getChildCount() > 0
                        && ll.getChildAt(0)
                                .getClass()
                                .getName()
                                .equals("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCButton")) {
                    if (PanelManager.misEditable) {
                        ll.setBackgroundResource(R.drawable.mini_mode_item_editmode_bg);
                    } else {
                        ll.setBackgroundResource(0);
                    }
                    if ((ll.getTag() != null) && (ll.getTag().equals(PANEL_WRITNG_BUTTON_TAG))) {
                        ll.setBackgroundResource(0);
                    }
                    // Only holders with a button are counted, so vacant holders and dividers do
                    // not change the result.
                    noOfButtons++;
                }
            }
        }
        return noOfButtons;
    }

    /*
     * For the Vacant Holders or display holders present in the minimode panel
     */
    private void attachVacantHolders(LinearLayout buttonView) {
        // Counts the filled holders, then appends hidden blank holders for the indexes after them
        // up to MAX_NO_OF_BUTTONS; e.g. 5 buttons add holders 6 through 16, eleven in all.
        int noOfButtons = 0;
        noOfButtons = highilightEditableButtons(buttonView);
        // attach blank holders
        for (int i = noOfButtons + 1; i <= MAX_NO_OF_BUTTONS; i++) {
            final LinearLayout holder = attachVacantHolder(i);
            holder.setVisibility(View.GONE);
            buttonView.addView(holder);
        }
    }

    /**
     * The index is stored under the same keyed tag getLayout uses; an empty holder gets the list
     * background in edit mode.
     */
    private LinearLayout attachVacantHolder(int buttonIndex) {
        final LinearLayout holder = getButtonWithHolder(null);
        holder.setTag(R.string.sc_save, buttonIndex);
        if (PanelManager.misEditable) {
            holder.setBackgroundResource(R.drawable.mini_mode_item_list_bg);
        }
        if ((holder.getTag() != null) && (holder.getTag().equals(PANEL_WRITNG_BUTTON_TAG))) {
            holder.setBackgroundResource(0);
        }
        // set Layout param of holder
        ViewGroup.LayoutParams params = holder.getLayoutParams();
        // Only the main-axis size is replaced; the cross-axis size keeps the value
        // getButtonWithHolder set.
        if (PanelManager.misVertical) {

            params.height = LayoutManager.getPixel(64);
        } else {
            params.width = LayoutManager.getPixel(64);
        }
        holder.setLayoutParams(params);
        return holder;
    }

    /**
     * Detaching the button leaves its holder empty, and setting the flag to true means a later
     * showButtons(true) returns early while showButtons(false) goes on to collapse the holder.
     */
    public void removeButton(SCButton mdraggedButton) {
        if (mdraggedButton != null) {
            ViewGroup owner = (ViewGroup) mdraggedButton.getParent();
            if (owner != null)
                owner.removeView(mdraggedButton);
            SCButtonManager.getInstance(mContext).panelSizeIncreasing = true;
        }
    }

    /**
     * Returns the position of v in its parent, or -1 when v is null or has no parent.
     */
    public int getIndexOfView(View v) {

        int index = -1;
        if (v != null) {
            ViewGroup parent = (ViewGroup) v.getParent();
            if (parent != null) {
                index = parent.indexOfChild(v);
            }
        }
        return index;
    }

}
