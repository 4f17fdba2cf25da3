/*
 * Builds and drives the floating lesson toolbar panel: one shared instance inflates a parent panel
 * once and, on each freshLayout call, swaps in a vertical, horizontal or collapsed child. Touches
 * on the title bar go through LayoutDragListener. A short press counts as a tap that toggles the
 * expanded state; a longer press is a drag that moves the panel through LayoutManager and may
 * switch its orientation through PanelManager. Pen hover over the title icon or the maximize
 * button shows a text popup placed around that view. A drag detaches the hover listener, and the
 * listener is re-attached afterwards; handleMoveShadow swaps the shadow drawables for the resting
 * and moving states.
 */
package com.sec.android.app.b2b.edu.smartschool.lessontoolbar.component;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.MiniModePanel;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.MiniModeService;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.SmartController;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.ui.view.SCHorizontalScrollView;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.ui.view.SCVerticalScrollView;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.LayoutManager;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.PanelManager;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCAnimator;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCButton;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCSettingsButtonDragListener;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.b2b.crm.eventlogger.Event;
import com.sec.android.b2b.crm.eventlogger.EventLog;

public class PanelLayout {

    /**
     * Single shared instance; only getInstance creates it and only destroyInstance clears it.
     */
    private static PanelLayout mPanelLayout;

    /**
     * Popup offsets for the default case, converted through LayoutManager.getPixel; the BUTTON_
     * constants below are used only for views tagged HIDEBUTTON.
     */
    private static final int MAX_BUTTON_LEFT_PADDING = LayoutManager.getPixel(11);
    private static final int MAX_BUTTON_Y_OFFSET = LayoutManager.getPixel(33);
    private static final int MAX_BUTTON_POP_UP_MARGIN = LayoutManager.getPixel(5);
    private static final int MAX_BUTTON_X_OFFSET = LayoutManager.getPixel(55);
    private static final int MAX_BUTTON_CONTAINER_HEIGHT = LayoutManager.getPixel(66);
    private static final int POP_UP_HEIGHT = LayoutManager.getPixel(40);

    private static final int BUTTON_Y_OFFSET = LayoutManager.getPixel(53);
    private static final int BUTTON_POP_UP_MARGIN = LayoutManager.getPixel(20);
    private static final int BUTTON_X_OFFSET = LayoutManager.getPixel(55);
    private static final int BUTTON_CONTAINER_HEIGHT = LayoutManager.getPixel(62);


    private static final String TAG = PanelLayout.class.getSimpleName();

    private Context mContext;
    private long clickdown;
    /**
     * Press length in milliseconds that separates a tap from a drag, measured against clickdown;
     * for example, a release 150 ms after the press toggles the panel, while one after 250 ms ends
     * a drag.
     */
    private long TAPSENSIVITY = 200;

    /**
     * Static, so it outlives any one panel layout; handleDrag checks it to avoid queuing a second
     * delayed attach each time the layout is rebuilt.
     */
    private static boolean isHoverListenerAttached = false;
    private ViewGroup mChildPanelV;
    private ViewGroup mChildPanelH;
    private ViewGroup mParentPanel;
    private ViewGroup mChildPanel;
    private PopupWindow mPopUp;

    /**
     * Offset from the touch point to the panel origin, recorded on press and added to each move so
     * the panel keeps the spot where it was grabbed.
     */
    private float mTouchSmoothX = 0f;

    private float mTouchSmoothY = 0f;

    private static final String HIDEBUTTON = "HideButton";

    private PanelLayout(Context context) {
        mContext = context;
    }

    /**
     * The context from the first call is kept, and contexts passed on later calls are ignored
     * until destroyInstance runs.
     */
    public static PanelLayout getInstance(Context context) {
        if (mPanelLayout == null) {
            mPanelLayout = new PanelLayout(context);
        }
        return mPanelLayout;
    }

    /**
     * Also resets the hover flag, so the next instance's first handleDrag queues the hover attach
     * again.
     */
    public void destroyInstance() {
        mPanelLayout = null;
        isHoverListenerAttached = false;
    }

    /**
     * Returns the same parent panel on every call, with only the child holder for the requested
     * state replaced; the drag and hover wiring is applied again to the parent each time.
     */
    public ViewGroup freshLayout(Boolean isVertical, boolean isExpanded) {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The parent is inflated only once, so references to it held by other code stay valid
        // across rebuilds.
        if (mParentPanel == null) {
            mParentPanel = (LinearLayout) inflater.inflate(R.layout.controller_panel_common, null);
        }

        if (isExpanded) {

            View scrollView;
            if (isVertical) {
                mChildPanelV = (ViewGroup) inflater.inflate(R.layout.controller_panel_vertical, null);
                ViewGroup vHolder = (ViewGroup) mParentPanel.findViewById(R.id.sc_panel_holder_v);
                // The holder is cleared before adding, so it never holds more than one child from
                // earlier calls.
                vHolder.removeAllViews();
                vHolder.addView(mChildPanelV);
                scrollView = (SCVerticalScrollView) mChildPanelV.findViewById(R.id.scrollview);
                // INVISIBLE rather than GONE, so the first divider still takes its space in the
                // layout.
                mChildPanelV.findViewById(R.id.sc_div_0).setVisibility(View.INVISIBLE);
            } else {
                mChildPanelH = (ViewGroup) inflater.inflate(R.layout.controller_panel_horizontal, null);
                ViewGroup hHolder = (ViewGroup) mParentPanel.findViewById(R.id.sc_panel_holder_h);
                hHolder.removeAllViews();
                hHolder.addView(mChildPanelH);
                scrollView = (SCHorizontalScrollView) mChildPanelH.findViewById(R.id.scrollview);
                mChildPanelH.findViewById(R.id.sc_div_0).setVisibility(View.INVISIBLE);
            }
            scrollView.setClickable(true);
            // Any touch on the scroll area closes the open sub-menus; returning false leaves the
            // event to the scroll view so scrolling still works.
            scrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {

                    hideAllSubMenus();
                    return false;
                }
            });
            handleMaximize(isVertical);
        } else {

            mChildPanel = (ViewGroup) inflater.inflate(R.layout.controller_panel_minimized, null);
            ViewGroup mHolder = (ViewGroup) mParentPanel.findViewById(R.id.sc_panel_holder_m);
            mHolder.removeAllViews();
            mHolder.addView(mChildPanel);
        }
        // Runs for both expanded and collapsed layouts, because the title bar lives in the parent
        // panel.
        handleDrag(mParentPanel, isVertical);

        return mParentPanel;
    }

    /**
     * Must run after freshLayout has set the child panel for the same orientation, since it looks
     * up the maximize holder inside that child.
     */
    private void handleMaximize(boolean isVertical) {

        ViewGroup mChildPanel = null;
        if (isVertical) {
            mChildPanel = mChildPanelV;
        } else {
            mChildPanel = mChildPanelH;
        }
        final ViewGroup maximizeButton = (ViewGroup) mChildPanel.findViewById(R.id.sc_maxbuttontHolder);
        maximizeButton.setEnabled(true);
        final boolean isVerticalFinal = isVertical;
        ImageButton maxIcon = (ImageButton) maximizeButton.findViewById(R.id.maximize_button);

        maxIcon.setOnHoverListener(mSPenHoverListener);

        // Marks the holder with a tag string and gives it the shared settings drag listener, as
        // other buttons in the toolbar get.
        maximizeButton.setTag("isNotSCButton");
        maximizeButton.setOnDragListener(SCSettingsButtonDragListener.getInstance(mContext));
        maximizeButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                // In edit mode a press only shows a hint toast and is consumed; later actions skip
                // the press and release branches below but still dismiss the popup.
                if (PanelManager.misEditable && event.getAction() == MotionEvent.ACTION_DOWN) {
                    ImsToast.show(mContext, R.string.sc_edit_return_to_main_school, Toast.LENGTH_SHORT);
                    return true;
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN && !PanelManager.misEditable) {

                    maximizeButton.invalidate();
                    if (isVerticalFinal) {
                        maximizeButton.setBackgroundResource(R.drawable.mini_mode_bg_end_h_press);
                    } else {
                        maximizeButton.setBackgroundResource(R.drawable.mini_mode_bg_end_l_press);
                    }
                }
                // On release the pressed background is cleared and full mode is opened; the drag
                // offsets are reset so a stale grab point is not reused.
                if (event.getAction() == MotionEvent.ACTION_UP && !PanelManager.misEditable) {

                    mTouchSmoothX = 0;
                    mTouchSmoothY = 0;
                    maximizeButton.invalidate();
                    maximizeButton.setBackgroundResource(0);
                    SmartController.getInstance(mContext).openFullMode(mContext);
                }
                // Runs for every action of this touch, so a hover popup never stays open over a
                // pressed maximize button.
                if (mPopUp != null) {
                    mPopUp.dismiss();
                    mPopUp = null;
                }
                SCButton.hideHovers();

                // Returns false so the event is not consumed here and the view's default handling
                // still runs.
                return false;
            }
        });
    }

    /**
     * The title bar gets a new drag listener on each rebuild, while the hover listener is attached
     * only when the static flag shows none is attached or pending.
     */
    private void handleDrag(ViewGroup panel, Boolean isVertical) {

        mTitleBar = (ViewGroup) panel.findViewById(R.id.sc_icon);
        mTitleBar.setEnabled(true);
        mTitleBar.setOnTouchListener(new LayoutDragListener());

        // The flag is set right away although the actual attach runs a second later, so repeated
        // rebuilds within that second do not queue more attaches.
        if (!isHoverListenerAttached) {
            attachHoverListener(panel, true);
            isHoverListenerAttached = true;
        }

    }

    /**
     * With true, it attaches the pen hover listener to the title icon after a 1000 ms delay unless
     * the flag shows it is already attached; with false, it detaches at once.
     */
    private void attachHoverListener(ViewGroup mainPanel, boolean enableHoverListener) {

        mHoverBar = (ImageView) mainPanel.findViewById(R.id.sc_title_icon);
        if (enableHoverListener) {

            if (!isHoverListenerAttached) {
                mHoverHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mHoverBar.setOnHoverListener(mSPenHoverListener);
                        isHoverListenerAttached = true;
                    }
                }, 1000);
            }
        } else {
            // Removes every pending runnable on this handler, so a delayed attach queued before a
            // drag cannot fire in the middle of that drag.
            mHoverHandler.removeCallbacksAndMessages(null);
            mHoverBar.setOnHoverListener(null);
            isHoverListenerAttached = false;
        }
    }

    /**
     * Sends two broadcasts that ask the auto-run and lock-button menus to close; nothing here
     * waits for them to be handled.
     */
    private void hideAllSubMenus() {

        Intent closeAutoRunMenuIntent = new Intent();
        closeAutoRunMenuIntent.setAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.CLOSE_AUTORUN_MENU");
        mContext.sendBroadcast(closeAutoRunMenuIntent);

        Intent closeLockButtonMenuIntent = new Intent();
        closeLockButtonMenuIntent.setAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.CLOSE_LOCKBUTTON_MENU");
        mContext.sendBroadcast(closeLockButtonMenuIntent);

    }

    /**
     * Set by handleDrag and reused by the tap handling in LayoutDragListener to block taps while
     * the panel is rebuilt.
     */
    ViewGroup mTitleBar = null;

    ImageView mHoverBar = null;

    /**
     * Created with the instance, so it posts to the looper of the thread that first calls
     * getInstance.
     */
    Handler mHoverHandler = new Handler();

    /**
     * Looks its views up in MiniModePanel's current panel, so the panel must already be built;
     * isVertical is not read.
     */
    public void handleMoveShadow(Boolean isVertical, boolean isExpanded, boolean isMoving) {

        View sc_background_shadow = MiniModePanel.getInstance(mContext).getPanel()
                .findViewById(R.id.sc_background_shadow);
        View titleMovingShadow = MiniModePanel.panel.findViewById(R.id.sc_move_main1);
        titleMovingShadow.setBackgroundResource(R.drawable.mini_mode_icon_main_deep_shadow);
        View titleShadow = MiniModePanel.panel.findViewById(R.id.sc_move_main);
        titleShadow.setBackgroundResource(R.drawable.mini_mode_icon_main_shadow);

        if (sc_background_shadow == null) {
            Log.e(TAG, "Unable to find view. Either moveTitleShadow or titleShadow is null.");

        } else {

            // While moving, an expanded panel shows the deep square shadow behind it, and a
            // collapsed one swaps the title shadow for the deep title shadow.
            if (isMoving) {
                if (isExpanded) {
                    sc_background_shadow.setBackgroundResource(R.drawable.mini_mode_square_deep_shadow);
                    sc_background_shadow.setVisibility(View.VISIBLE);
                    titleMovingShadow.setVisibility(View.GONE);
                } else {
                    titleShadow.setVisibility(View.GONE);
                    titleMovingShadow.setVisibility(View.VISIBLE);
                    if (sc_background_shadow != null) {
                        sc_background_shadow.setVisibility(View.GONE);
                    }
                }
            } else {

                // At rest, an expanded panel shows the normal square shadow, and a collapsed one
                // shows the normal title shadow and hides the deep one.
                if (isExpanded) {
                    sc_background_shadow.setBackgroundResource(R.drawable.mini_mode_square_shadow);
                    sc_background_shadow.setVisibility(View.VISIBLE);
                    titleMovingShadow.setVisibility(View.GONE);
                } else {
                    titleShadow.setVisibility(View.VISIBLE);
                    titleMovingShadow.setVisibility(View.GONE);
                    if (sc_background_shadow != null) {
                        sc_background_shadow.setVisibility(View.GONE);
                    }
                }
            }

            titleShadow.invalidate();
            titleMovingShadow.invalidate();


            if(sc_background_shadow != null){
                sc_background_shadow.invalidate();
            }

        }
    }

    /**
     * One listener drives tap, drag and orientation change from the title bar, using clickdown and
     * the smoothing offsets kept on the outer instance.
     */
    class LayoutDragListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent event) {

            hideAllSubMenus();

            // A press detaches hover at once and records the grab offset; for example, with the
            // panel at x=300 and the touch at raw x=320 the offset is -20.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {

                attachHoverListener(MiniModePanel.panel, false);

                mTouchSmoothX = LayoutManager.mcurrentLayoutX - event.getRawX();
                mTouchSmoothY = LayoutManager.mcurrentLayoutY - event.getRawY();
                // In edit mode the press is consumed before clickdown is updated, so the panel can
                // neither be toggled nor moved.
                if (PanelManager.misEditable) {
                    return true;
                }
                clickdown = System.currentTimeMillis();
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {

                mTouchSmoothX = 0f;
                mTouchSmoothY = 0f;

                if (PanelManager.misEditable) {
                    return true;
                }

                // A short press counts as a tap: it flips the expanded state and blocks further
                // taps on the title bar until the rebuild below finishes.
                if (System.currentTimeMillis() - clickdown < TAPSENSIVITY) {
                    attachHoverListener(MiniModePanel.panel, false);
                    PanelManager.misExpanded = !PanelManager.misExpanded;
                    final Handler h = new Handler();
                    mTitleBar.setEnabled(false);
                    mTitleBar.invalidate();

                    // After 50 ms the panel is rebuilt in the new state with padding enabled; 400
                    // ms later padding is turned off, the title bar is enabled again and the hover
                    // listener is re-armed.
                    h.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            mParentPanel = PanelManager.getInstance(mContext).setPanel(true);
                            handleMoveShadow(PanelManager.misVertical, PanelManager.misExpanded, false);
                            PanelManager.getInstance(mContext).enablePadding(true);
                            final Handler h = new Handler();
                            h.postDelayed(new Runnable() {

                                @Override
                                public void run() {

                                    mTitleBar.setEnabled(true);
                                    mTitleBar.invalidate();
                                    PanelManager.getInstance(mContext).enablePadding(false);
                                    attachHoverListener(MiniModePanel.panel, true);
                                }
                            }, 400);
                            // Only collapsing is logged; expanding the toolbar sends no event.
                            if(!PanelManager.misExpanded) {
                                EventLog.addEvent(Event.Module.IMS, Event.Events.LT_CONTRACT_TOOLBAR);
                            }
                        }

                    }, 50);

                    return true;

                } else {
                    // A long press or the end of a drag re-arms hover and puts the resting shadow
                    // back.
                    attachHoverListener(MiniModePanel.panel, true);
                    handleMoveShadow(PanelManager.misVertical, PanelManager.misExpanded, false);

                }

            }
            // Every move outside edit mode shows the moving shadow, but the panel only follows the
            // pointer once the press has lasted longer than the tap limit.
            if (event.getAction() == MotionEvent.ACTION_MOVE && !PanelManager.misEditable) {

                handleMoveShadow(PanelManager.misVertical, PanelManager.misExpanded, true);

                // New position is the raw pointer plus the grab offset; with offset -20 and raw
                // x=400 the panel goes to x=380.
                if (System.currentTimeMillis() - clickdown > TAPSENSIVITY) {

                    Boolean newOrientation = LayoutManager.getLayoutOrientation(mChildPanel, PanelManager.misVertical);
                    LayoutManager.mcurrentLayoutX = (int) ((int) event.getRawX() + mTouchSmoothX);
                    LayoutManager.mcurrentLayoutY = (int) ((int) event.getRawY() + mTouchSmoothY);

                    // When LayoutManager reports that the new position calls for the other
                    // orientation, the old wrapper is hidden and faded, and the panel is rebuilt
                    // in the new orientation.
                    if (newOrientation.booleanValue() != PanelManager.misVertical) {

                        PanelManager.misVertical = newOrientation;
                        View oldView = null;
                        // The wrapper to hide belongs to the orientation just left: the horizontal
                        // one after switching to vertical, and the reverse.
                        if (PanelManager.misVertical) {
                            oldView = mParentPanel.findViewById(R.id.sc_animationWrapper_h);
                        } else {
                            oldView = mParentPanel.findViewById(R.id.sc_animationWrapper_v);
                        }
                        if (oldView != null) {
                            oldView.setVisibility(View.GONE);
                            oldView.invalidate();
                            SCAnimator.getInstance(mContext).doAnimation(oldView, SCAnimator.AnimationType.FADE_OUT, 300);
                        }
                        mParentPanel = PanelManager.getInstance(mContext).setPanel(false);

                    } else {

                        // Same orientation, so the existing panel is only re-laid out at the new
                        // position.
                        PanelManager.getInstance(mContext).refreshLayout(mParentPanel);

                    }
                }
            }
            // Every touch on the title bar is consumed, so no parent view handles it.
            return true;
        }
    }

    /**
     * Shared by the title icon and the maximize button; it does nothing unless MiniModeService
     * reports hover as enabled.
     */
    private View.OnHoverListener mSPenHoverListener = new View.OnHoverListener() {

        @Override
        public boolean onHover(View view, MotionEvent event) {
            boolean haveHoverList = MiniModeService.mHoverEnabled;

            if (haveHoverList) {
                switch (event.getAction()) {
                    // Any earlier popup is dismissed first, so only one is ever shown; the text
                    // comes from the hovered view's content description.
                    case MotionEvent.ACTION_HOVER_ENTER: {

                        if (mPopUp != null) {
                            mPopUp.dismiss();
                            mPopUp = null;
                        }
                        mPopUp = new PopupWindow();
                        mPopUp.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
                        mPopUp.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);

                        TextView popUpContent = (TextView) LayoutInflater.from(mContext).inflate(R.layout.sc_hover_pop_up, null);
                        popUpContent.setText(view.getContentDescription().toString());
                        mPopUp.setContentView(popUpContent);
                        mPopUp.setClippingEnabled(false);
                        int[] loc = new int[2];
                        view.getLocationOnScreen(loc);
                        // Measured before showing so its width can decide which side of the view
                        // it goes on.
                        popUpContent.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

                        // Vertical panel: the popup goes to the left of the view if it fits there;
                        // for example, with the view at x=300 and a 200-wide popup, the left side
                        // is used while the left padding is under 100, otherwise it goes to the
                        // right.
                        if (PanelManager.misVertical) {
                            // vertical align
                            if (loc[0] - MAX_BUTTON_LEFT_PADDING > popUpContent.getMeasuredWidth()) {
                                // left of maximize button
                                if (loc[1] + POP_UP_HEIGHT > LayoutManager.DEVICE_HEIGHT) {
                                    mPopUp.showAsDropDown(view, -popUpContent.getMeasuredWidth() - MAX_BUTTON_POP_UP_MARGIN, -MAX_BUTTON_Y_OFFSET - POP_UP_HEIGHT);
                                } else {

                                    if (view.getTag() != null && view.getTag().equals(HIDEBUTTON)) {
                                        mPopUp.showAsDropDown(view, -popUpContent.getMeasuredWidth() + BUTTON_POP_UP_MARGIN, -BUTTON_Y_OFFSET);
                                    } else {
                                        mPopUp.showAsDropDown(view, -popUpContent.getMeasuredWidth() - MAX_BUTTON_POP_UP_MARGIN, -MAX_BUTTON_Y_OFFSET);
                                    }

                                }
                            } else {

                                // If the popup would run past the bottom of the screen, it is
                                // raised by its own height as well.
                                if (loc[1] + POP_UP_HEIGHT > LayoutManager.DEVICE_HEIGHT) {
                                    mPopUp.showAsDropDown(view, MAX_BUTTON_X_OFFSET, -MAX_BUTTON_Y_OFFSET - POP_UP_HEIGHT);
                                } else {

                                    if (view.getTag() != null && view.getTag().equals(HIDEBUTTON)) {
                                        mPopUp.showAsDropDown(view, (BUTTON_X_OFFSET + LayoutManager.getPixel(25)), -BUTTON_Y_OFFSET);
                                    } else {
                                        mPopUp.showAsDropDown(view, MAX_BUTTON_X_OFFSET, -MAX_BUTTON_Y_OFFSET);
                                    }

                                }
                            }
                        } else {
                            // horizontal align

                            if (loc[1] > MAX_BUTTON_CONTAINER_HEIGHT) {

                                // Horizontal panel: when the view is lower than the container
                                // height the popup goes above it, otherwise below; half the popup
                                // width is used only to pull it back from the right edge.
                                int offset = popUpContent.getMeasuredWidth() / 2;
                                // For example, at x=1000 a 300-wide popup on a 1200-wide screen
                                // ends at 1300, so it is shifted left by the x offset plus 150.
                                if (loc[0] + popUpContent.getMeasuredWidth() > LayoutManager.DEVICE_WIDTH) {

                                    mPopUp.showAsDropDown(view, -MAX_BUTTON_X_OFFSET - offset,
                                            -MAX_BUTTON_CONTAINER_HEIGHT - MAX_BUTTON_Y_OFFSET);
                                } else {

                                    if (view.getTag() != null && view.getTag().equals(HIDEBUTTON)) {
                                        mPopUp.showAsDropDown(view, -BUTTON_X_OFFSET + LayoutManager.getPixel(63),
                                                -BUTTON_CONTAINER_HEIGHT - BUTTON_Y_OFFSET - LayoutManager.getPixel(10));
                                    } else {
                                        mPopUp.showAsDropDown(view, -MAX_BUTTON_X_OFFSET,
                                                -MAX_BUTTON_CONTAINER_HEIGHT - MAX_BUTTON_Y_OFFSET);
                                    }

                                }

                            } else {

                                // Near the top the popup drops below the view, moved left by its
                                // full width if it would cross the right edge.
                                if (loc[0] + popUpContent.getMeasuredWidth() > LayoutManager.DEVICE_WIDTH) {
                                    mPopUp.showAsDropDown(view, 0 - popUpContent.getMeasuredWidth(), 0);
                                } else {

                                    if (view.getTag() != null && view.getTag().equals(HIDEBUTTON)) {

                                        mPopUp.showAsDropDown(view, -popUpContent.getMeasuredWidth() +
                                                LayoutManager.getPixel(80), -BUTTON_Y_OFFSET + LayoutManager.getPixel(32));

                                    } else {
                                        mPopUp.showAsDropDown(view, 0, 0);
                                    }
                                }
                            }
                        }
                        // Enter, move and exit are all consumed; other hover actions fall through.
                        return true;
                    }
                    case MotionEvent.ACTION_HOVER_MOVE:
                        return true;
                    // Leaving the view removes the popup and clears the shared reference.
                    case MotionEvent.ACTION_HOVER_EXIT:
                        if (mPopUp != null) {
                            mPopUp.dismiss();
                            mPopUp = null;
                        }
                        return true;
                    default:
                        break;
                }
            }
            // Returned when hover is disabled or for other hover actions, leaving the event
            // unhandled.
            return false;
        }

    };

}
