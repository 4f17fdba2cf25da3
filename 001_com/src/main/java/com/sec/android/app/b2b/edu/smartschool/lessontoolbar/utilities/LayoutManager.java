/*
 * Computes the window placement, size and overlay flags for the floating lesson toolbar, its
 * controller panel and several pop-up panels, and keeps the last on-screen positions of the
 * controller and toolbar in shared static fields. All sizes are given in dp and turned into pixels
 * by getPixel using the display metrics held by MiniModeService. The layout-params builders clamp
 * the stored positions so that part of each window stays on screen, then write the clamped values
 * back. The orientation helpers read those same positions to decide whether the panel or toolbar
 * should be vertical, and editSizeAsPerButtons resizes the expanded panel to its button count
 * before asking PanelManager to refresh it.
 */
package com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.MiniModePanel;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.MiniModeService;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonManager;

public class LayoutManager {
    // Constant Values
    public static DisplayMetrics mMetrics = null;
    /**
     * These static initializers run through getPixel, so the first use of this class requires
     * MiniModeService.getInstance() to already hold its display metrics.
     */
    private static final int VISIBLE_PADDING = getPixel(116);
    private static final int VISIBLE_TB_PADDING = getPixel(75 + 20);
    private static final int TRANSPARENT_TB_PADDING = getPixel(22);
    private static final int CONTROLLER_TOP_PADDING = getPixel(88);
    private static final int TOOLBAR_PADDING = getPixel(84);
    public static boolean mIsStatusbarOnTop = false;
    public static int STATUS_BAR_HEIGHT = getPixel(0);
    static int PANELHEIGHT_CLOSED = getPixel(116);
    public static int PANELWIDTH_CLOSED = getPixel(116);
    /**
     * Starts as -2, the WRAP_CONTENT value, until editSizeAsPerButtons replaces it with a size
     * computed from the button count.
     */
    public static int PANELHEIGHT_VERTICAL_OPEN = -2;
    private static int PANELWIDTH_VERTICAL = getPixel(116);
    /**
     * Same -2 WRAP_CONTENT start as the vertical height; editSizeAsPerButtons sets it for
     * horizontal panels.
     */
    public static int PANELWIDTH_HORIZONTAL_OPEN = -2;
    private static int PANELHEIGHT_HORIZONTAL = getPixel(116);
    // toolbar
    private static int TOOLBAR_HORIZONTAL_WIDTH = getPixel(512);
    private static int TOOLBAR_HORIZONTAL_HEIGHT = getPixel(91);
    private static int TOOLBAR_VERTICAL_WIDTH = getPixel(91);
    private static int TOOLBAR_VERTICAL_HEIGHT = getPixel(512);
    /**
     * Relies on declaration order: mMetrics starts null and is only filled by the getPixel calls
     * in the initializers above, so these lines must stay after at least one of them.
     */
    public static int DEVICE_WIDTH = mMetrics.widthPixels;
    public static int DEVICE_HEIGHT = mMetrics.heightPixels;
    /**
     * The controller starts flush against the right edge, one vertical toolbar width in from the
     * screen width, and 88dp down.
     */
    public static int mcurrentLayoutX = DEVICE_WIDTH - TOOLBAR_VERTICAL_WIDTH;
    public static int mcurrentLayoutY = CONTROLLER_TOP_PADDING;

    /**
     * Both stay 0 until setToolbarPositions or getToolBarPanelLayoutParams assigns them.
     */
    public static int mcurrentToolbarLayoutX;
    public static int mcurrentToolbarLayoutY;

    /**
     * Every call also refreshes mMetrics from the service, which later methods read directly.
     * Adding 0.5 before the int cast rounds to the nearest pixel: at density 1.5, 95dp gives 142.5
     * + 0.5 = 143.
     */
    public static int getPixel(int dp) {
        mMetrics = MiniModeService.getInstance().mDisplayMetrics;

        return (int) ((dp * mMetrics.density) + 0.5f);
    }

    /**
     * The content view's top offset inside the decor view is taken as the status bar height, and a
     * non-zero offset means the bar sits above the content.
     */
    public static void setStatusBarSize(Activity activity) {
        Rect rectangle = new Rect();
        Window window = activity.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        STATUS_BAR_HEIGHT = window.findViewById(Window.ID_ANDROID_CONTENT)
                .getTop();
        mIsStatusbarOnTop = STATUS_BAR_HEIGHT != 0;
    }

    /**
     * Besides the density test, this resets STATUS_BAR_HEIGHT to 0 in full screen or 24dp
     * otherwise, so every layout call that uses it also updates the status bar height.
     */
    public static boolean isXHDPI() {
        DisplayMetrics decorMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) MiniModeService
                .getInstance().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(decorMetrics);
        if (MiniModeService.getInstance().isFullScreen()) {
            STATUS_BAR_HEIGHT = getPixel(0);
        } else {
            STATUS_BAR_HEIGHT = getPixel(24);
        }
        // Only an exact densityDpi of 320 counts. Other densities, high or low, take the non-XHDPI
        // branch.
        if (decorMetrics.densityDpi == DisplayMetrics.DENSITY_XHIGH) { // 320
            return true;
        }
        return false;
    }

    public static int getStatusBarHeight() {
        return STATUS_BAR_HEIGHT;
    }
    /**
     * Same full-screen rule as isXHDPI: 0 when full screen, else 24dp, stored in the shared field
     * and returned.
     */
    public static int getStatusBarAtFullScreenHeight() {
        if(MiniModeService.getInstance().isFullScreen()){
            STATUS_BAR_HEIGHT = getPixel(0);
        } else {
            STATUS_BAR_HEIGHT = getPixel(24);
        }
            return STATUS_BAR_HEIGHT;
    }

    /**
     * The toolbar is placed across from the panel's orientation. A vertical panel gets a
     * horizontal toolbar centred at the top, e.g. (1280 - 512) / 2 = 384 at density 1. A
     * horizontal panel gets a vertical toolbar against the right edge, centred top to bottom.
     */
    public static void setToolbarPositions() {
        if (PanelManager.misVertical) {
            // set toolbar horizontally
            mcurrentToolbarLayoutX = (DEVICE_WIDTH - TOOLBAR_HORIZONTAL_WIDTH) / 2;
            mcurrentToolbarLayoutY =0;
        } else {
            // set toolbar vertically
            mcurrentToolbarLayoutX = (DEVICE_WIDTH - TOOLBAR_VERTICAL_WIDTH - TRANSPARENT_TB_PADDING);
            mcurrentToolbarLayoutY = (DEVICE_HEIGHT - TOOLBAR_VERTICAL_HEIGHT) / 2;
        }
    }
    /**
     * Moves the controller back to its default spot near the top right and reloads the device size
     * from mMetrics, which the getPixel calls just before have refreshed.
     */
    public static void resetLayoutParams(){
        mcurrentLayoutX = getPixel(1217)-getPixel(10);
        mcurrentLayoutY = getPixel(89);
        DEVICE_WIDTH = mMetrics.widthPixels;
        DEVICE_HEIGHT = mMetrics.heightPixels;
    }
    /**
     * Gives controller panel layout params
     *
     * @return LayoutParams of controller Panel
     */
    public static LayoutParams getcontrollerPanelLayoutParams(
            WindowManager manager, Boolean isExpanded, Boolean isVertcal) {
        Point distance = new Point();
        manager.getDefaultDisplay().getSize(distance);

        LayoutParams contentpane = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Not focusable so key input stays with the app underneath; no layout limits so the window
        // may be pushed partly off screen; watch-outside-touch so the panel is told of taps
        // elsewhere.
        contentpane.flags = LayoutParams.FLAG_NOT_FOCUSABLE
                | LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;

        // A system alert window floats above other apps, which needs the overlay permission.
        contentpane.type = LayoutParams.TYPE_SYSTEM_ALERT;

        contentpane.gravity = Gravity.TOP | Gravity.AXIS_PULL_BEFORE;
        contentpane.format = PixelFormat.TRANSLUCENT;
        // Expanded panels take the length computed by editSizeAsPerButtons on the long side.
        // Collapsed panels are a fixed 116dp square.
        if (isExpanded) {
            if (isVertcal) {
                contentpane.width = PANELWIDTH_VERTICAL;
                contentpane.height = PANELHEIGHT_VERTICAL_OPEN;
            } else {
                contentpane.height = PANELHEIGHT_HORIZONTAL;
                contentpane.width = PANELWIDTH_HORIZONTAL_OPEN;
            }
        } else {
            contentpane.height = PANELHEIGHT_CLOSED;
            contentpane.width = PANELWIDTH_CLOSED;
        }

        // isXHDPI is called here for its side effect on STATUS_BAR_HEIGHT as well. The stored Y is
        // then kept between -22dp and a bottom limit. At density 1 and an 800px height, that limit
        // is 684 on XHDPI and 706 otherwise, so a saved Y of 900 becomes 684 or 706.
        if (LayoutManager.isXHDPI()) {
            mcurrentLayoutY = Math
                    .min(mMetrics.heightPixels - VISIBLE_PADDING,
                            Math.max(-TRANSPARENT_TB_PADDING, mcurrentLayoutY));
        } else {
            mcurrentLayoutY = Math.min(mMetrics.heightPixels
                    - VISIBLE_PADDING + TRANSPARENT_TB_PADDING, Math.max(-TRANSPARENT_TB_PADDING, mcurrentLayoutY));
        }
        // X is kept between -22dp and width - 116dp + 22dp. At density 1 and 1280px wide, a saved
        // X of 1300 becomes 1186. The clamped values are written back, so later orientation checks
        // see them.
        mcurrentLayoutX = Math
                .min(mMetrics.widthPixels - VISIBLE_PADDING+TRANSPARENT_TB_PADDING,
                        Math.max(-TRANSPARENT_TB_PADDING, mcurrentLayoutX));
        contentpane.x = mcurrentLayoutX;
        contentpane.y = mcurrentLayoutY;
        return contentpane;
    }

    /**
     * Gives controller sync Panel layout params
     *
     * @return LayoutParams of controller sync Panel
     */
    public static LayoutParams getcontrollerSyncLayoutParams(
            ViewGroup syncLayout) {

        LayoutParams contentpane_sync = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        contentpane_sync.flags = LayoutParams.FLAG_NOT_FOCUSABLE
                | LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        contentpane_sync.type = LayoutParams.TYPE_SYSTEM_ALERT;

        // With bottom-left gravity, x and y are offsets from the bottom-left corner: 50dp in from
        // the left and 20dp up from the bottom.
        contentpane_sync.gravity = Gravity.BOTTOM | Gravity.LEFT;
        contentpane_sync.format = PixelFormat.TRANSLUCENT;
        // A zero measure spec is UNSPECIFIED, so the measured size is the layout's natural content
        // size, which then becomes the window size.
        syncLayout.measure(0, 0);
        // This clamps the shared controller position to between 0 and the device size less 116dp,
        // which changes where the controller panel is placed later.
        mcurrentLayoutX = Math.min(DEVICE_WIDTH - VISIBLE_PADDING, Math.max(
                0, mcurrentLayoutX));
        mcurrentLayoutY = Math.min(DEVICE_HEIGHT - VISIBLE_PADDING, Math.max(
                0, mcurrentLayoutY));
        contentpane_sync.width = syncLayout.getMeasuredWidth();
        contentpane_sync.height = syncLayout.getMeasuredHeight();
        contentpane_sync.x = getPixel(50);
        contentpane_sync.y = getPixel(20);
        return contentpane_sync;
    }

    public static LayoutParams getTextSettingsLayoutParams(LinearLayout settingsLayout) {

        LayoutParams contentpane_settings = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        contentpane_settings.flags = LayoutParams.FLAG_NOT_FOCUSABLE
                | LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        contentpane_settings.type = LayoutParams.TYPE_SYSTEM_ALERT;

        contentpane_settings.gravity = Gravity.TOP | Gravity.LEFT;
        contentpane_settings.format = PixelFormat.TRANSLUCENT;
        // Only the first child is measured and its size used, so settingsLayout must have at least
        // one child.
        settingsLayout.getChildAt(0).measure(0, 0);
        mcurrentLayoutX = Math.min(DEVICE_WIDTH - VISIBLE_PADDING, Math.max(
                0, mcurrentLayoutX));
        mcurrentLayoutY = Math.min(DEVICE_HEIGHT - VISIBLE_PADDING, Math.max(
                0, mcurrentLayoutY));
        contentpane_settings.width = settingsLayout.getChildAt(0)
                .getMeasuredWidth();
        contentpane_settings.height =  settingsLayout.getChildAt(0)
                .getMeasuredHeight();
        // This offset is in raw pixels, not passed through getPixel like the other positions.
        contentpane_settings.x = 550;
        contentpane_settings.y = 55;
        return contentpane_settings;
    }

    public static LayoutParams getcontrollerEndShareLayoutParams(
            LinearLayout endShareLayout,boolean isHelpDisplayed) {

        LayoutParams contentpane_endshare = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        contentpane_endshare.flags = LayoutParams.FLAG_NOT_FOCUSABLE
                | LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        contentpane_endshare.type = LayoutParams.TYPE_SYSTEM_ALERT;

        contentpane_endshare.gravity = Gravity.TOP | Gravity.FILL_HORIZONTAL;
        contentpane_endshare.format = PixelFormat.TRANSLUCENT;

        endShareLayout.measure(0, 0);

        contentpane_endshare.width = endShareLayout.getMeasuredWidth();
        contentpane_endshare.height = endShareLayout.getMeasuredHeight();
        // When help is shown the window sits at 832dp by 88dp; otherwise it sits at 1222dp by
        // 108dp.
        if(isHelpDisplayed){
            contentpane_endshare.x = getPixel(832);
            contentpane_endshare.y = getPixel(88);
        } else {
            contentpane_endshare.x = getPixel(1222);
            contentpane_endshare.y = getPixel(108);
        }

        return contentpane_endshare;
    }

    /**
     * Gives toolbar panel layout params
     *
     * @return LayoutParams of toolbar panel
     */
    public static LayoutParams getToolBarPanelLayoutParams(
            WindowManager manager, Boolean isVertcal) {
        Point distance = new Point();
        manager.getDefaultDisplay().getSize(distance);

        LayoutParams contentpane = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        contentpane.flags = LayoutParams.FLAG_NOT_FOCUSABLE
                | LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;

        contentpane.type = LayoutParams.TYPE_SYSTEM_ALERT;

        contentpane.gravity = Gravity.TOP | Gravity.AXIS_PULL_BEFORE;
        contentpane.format = PixelFormat.TRANSLUCENT;
        // A vertical toolbar has a fixed 91dp width and wraps its height; a horizontal one has a
        // fixed 91dp height and wraps its width.
        if (isVertcal) {
            contentpane.width = TOOLBAR_VERTICAL_WIDTH;
            contentpane.height =  LayoutParams.WRAP_CONTENT;
        } else {
            contentpane.height = TOOLBAR_HORIZONTAL_HEIGHT;
            contentpane.width = LayoutParams.WRAP_CONTENT;
        }
        // The toolbar uses the 95dp VISIBLE_TB_PADDING, not the panel's 116dp. At density 1 and
        // 1280px wide, X is kept between -22 and 1207.
        mcurrentToolbarLayoutX = Math
                .min(mMetrics.widthPixels - VISIBLE_TB_PADDING + TRANSPARENT_TB_PADDING,
                        Math.max(-TRANSPARENT_TB_PADDING, mcurrentToolbarLayoutX));
        if (LayoutManager.isXHDPI()) {
            mcurrentToolbarLayoutY = Math
                    .min(mMetrics.heightPixels - VISIBLE_TB_PADDING,
                            Math.max(-TRANSPARENT_TB_PADDING, mcurrentToolbarLayoutY));
        } else {
            mcurrentToolbarLayoutY = Math.min(mMetrics.heightPixels
                    - VISIBLE_TB_PADDING + TRANSPARENT_TB_PADDING, Math.max(-TRANSPARENT_TB_PADDING, mcurrentToolbarLayoutY));
        }
        contentpane.x = mcurrentToolbarLayoutX;
        contentpane.y = mcurrentToolbarLayoutY;

        return contentpane;
    }

    /**
     * Gives setting panel layout params
     *
     * @return LayoutParams of setting panel
     */
    public static LayoutParams getSettingPanelLayoutParams(
            WindowManager manager) {
        Point distance = new Point();
        manager.getDefaultDisplay().getSize(distance);

        LayoutParams contentpane = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        contentpane.flags = LayoutParams.FLAG_NOT_FOCUSABLE
                | LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;

        contentpane.type = LayoutParams.TYPE_SYSTEM_ALERT;

        contentpane.gravity = Gravity.TOP | Gravity.AXIS_PULL_BEFORE;
        contentpane.format = PixelFormat.TRANSLUCENT;
        // A fixed 1280 by 752 raw-pixel window anchored at the top-left, not scaled by density.
        contentpane.height = 752;
        contentpane.width = 1280;
        contentpane.x = 0;
        contentpane.y = 0;

        return contentpane;
    }

    /**
     * The tests run in order and the first match wins. If none match, the caller's orientation
     * comes back unchanged. The bottom-left corner is tested first so it gives horizontal even
     * though X <= 0 alone would give vertical.
     */
    public static Boolean getLayoutOrientation(ViewGroup layout,
                                               Boolean isVertcle) {


        if (mcurrentLayoutX <= 0 && mcurrentLayoutY >= DEVICE_HEIGHT - VISIBLE_PADDING) {
            isVertcle = false;
        } else if (mcurrentLayoutX >= (DEVICE_WIDTH * 0.90)
                - (VISIBLE_PADDING)) {
            isVertcle = true;
        } else if (mcurrentLayoutX <= 0) {
            isVertcle = true;
        } else if (mcurrentLayoutY <= 0) {
            isVertcle = false;
        } else if (mcurrentLayoutY >= (DEVICE_HEIGHT * 0.90)
                - (VISIBLE_PADDING)) {
            isVertcle = false;
        }
        return isVertcle;
    }

    /**
     * This follows the same first-match order as getLayoutOrientation but uses toolbar positions.
     * The right edge here is width minus two 95dp paddings, e.g. 1280 - 190 = 1090 at density 1,
     * and the bottom limit is height - 116dp - 22dp.
     */
    public static Boolean getToolBarLayoutOrientation(Boolean isVertical) {

        if (mcurrentToolbarLayoutX <= 0 && mcurrentToolbarLayoutY >= DEVICE_HEIGHT - VISIBLE_PADDING-TRANSPARENT_TB_PADDING) {
            isVertical = false;
        } else if (mcurrentToolbarLayoutX >= DEVICE_WIDTH - VISIBLE_TB_PADDING*2) {
            isVertical = true;
        } else if (mcurrentToolbarLayoutX <= 0) {
            isVertical = true;
        } else if (mcurrentToolbarLayoutY <= 0) {
            isVertical = false;
        } else if (mcurrentToolbarLayoutY >= DEVICE_HEIGHT - VISIBLE_PADDING-TRANSPARENT_TB_PADDING) {
            isVertical = false;
        }
        return isVertical;
    }

    public static LayoutParams getFullScreenLayoutParams(
            WindowManager manager) {
        Point distance = new Point();
        manager.getDefaultDisplay().getSize(distance);

        // Only FLAG_WATCH_OUTSIDE_TOUCH is set. Unlike the other windows here this one can take
        // focus, and it is touch-modal.
        LayoutParams contentpane = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0,
                LayoutParams.TYPE_SYSTEM_ALERT,
                LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT);
        contentpane.gravity = Gravity.TOP
                | Gravity.AXIS_PULL_BEFORE;
        // Both sides are derived from the screen width in pixels, further scaled through getPixel.
        contentpane.height = getPixel(mMetrics.widthPixels);
        contentpane.width = getPixel(mMetrics.widthPixels);
        return contentpane;
    }


    /**
     * Gives pointer layout params
     *
     * @return LayoutParams of pointer
     */
    public static LayoutParams getPointerLayoutParams(int layoutX, int
            layoutY) {

        LayoutParams contentpane = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // FLAG_NOT_TOUCH_MODAL is added here, so touches outside this fixed 382 by 299dp window go
        // to the windows behind it.
        contentpane.flags = LayoutParams.FLAG_NOT_FOCUSABLE
                | LayoutParams.FLAG_NOT_TOUCH_MODAL
                | LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;

        contentpane.type = LayoutParams.TYPE_SYSTEM_ALERT;

        contentpane.gravity = Gravity.TOP | Gravity.AXIS_PULL_BEFORE;
        contentpane.format = PixelFormat.TRANSLUCENT;
        contentpane.width = getPixel(382);
        contentpane.height = getPixel(299);
        contentpane.x = layoutX;
        contentpane.y = layoutY;
        return contentpane;
    }

    public static void changeOrientation(LinearLayout ll, boolean misVertical) {
        // The first child must be a LinearLayout; it is the view that gets resized and reoriented.
        LinearLayout myll = (LinearLayout) ll.getChildAt(0);
        if (misVertical) {
            myll.getLayoutParams().height = TOOLBAR_VERTICAL_HEIGHT;
            myll.getLayoutParams().width = TOOLBAR_VERTICAL_WIDTH;
            myll.setOrientation(LinearLayout.VERTICAL);
        } else {
            myll.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
            myll.getLayoutParams().width = TOOLBAR_HORIZONTAL_WIDTH;
            myll.setOrientation(LinearLayout.HORIZONTAL);
        }
        // The layout params were changed in place, so requestLayout is needed for the new size and
        // orientation to take effect.
        myll.requestLayout();
        myll.invalidate();
    }

    public static void editSizeAsPerButtons(boolean isVertical, Context mContext, int noofButtons) {
        // Does nothing unless the panel exists and is expanded. A collapsed panel keeps its fixed
        // 116dp size.
        if (MiniModePanel.panel != null  && PanelManager.misExpanded) {
            ViewGroup buttonHolder;
            // Each orientation has its own holder container, and the button holder inside it is
            // found by its "panel_holder" tag.
            if (isVertical) {
                buttonHolder = (ViewGroup) MiniModePanel.panel.findViewById(R.id.sc_panel_holder_v)
                        .findViewWithTag("panel_holder");
            } else {
                buttonHolder = (ViewGroup) MiniModePanel.panel
                        .findViewById(R.id.sc_panel_holder_h)
                        .findViewWithTag("panel_holder");
            }

            // no keeps the count after -2 is replaced but before the cap of 9. The
            // button holder is sized from it, so it can be longer than its scroll container.
            int no = noofButtons;
            // -2 means use the holder's current child count.
            if(noofButtons == -2){
                noofButtons = buttonHolder.getChildCount();
                no = noofButtons;
            }
            int extraSize = 0;
            // At most nine button slots are shown; beyond that, 32dp is added on top of the
            // nine-slot length.
            if (noofButtons > 9) {
                extraSize = getPixel(32);
                noofButtons = 9;
            }
            View scrollViewParent = MiniModePanel.getInstance(mContext)
                    .getPanel().findViewById(R.id.sc_laybutton);
            View scrollView = MiniModePanel.getInstance(mContext)
                                .getPanel().findViewById(R.id.scrollview);

            if (isVertical) {
                if (!LessonManager.getInstance(mContext).isTeacher()) {
                    // A student only gets the panel length set: 98 + 64 per button + 69 + 3 dp,
                    // plus extraSize. At density 1, 12 buttons give 98 + 576 + 72 = 746, then + 32
                    // = 778.
                    PANELHEIGHT_VERTICAL_OPEN = getPixel(98 + (noofButtons)
                            * 64 + 69 + 3) + extraSize;
                } else {
                    PANELHEIGHT_VERTICAL_OPEN = getPixel(98 + (noofButtons)
                            * 64 + 69 + 3) + extraSize;
                    // For a teacher the scroll area also gets nine slots plus 3dp and extraSize
                    // (611 for 12 buttons at density 1). The holder inside gets all 12 slots, 768,
                    // so it can scroll.
                    scrollViewParent.getLayoutParams().height = getPixel(noofButtons
                            * 64 + 3) + extraSize;
                        if(buttonHolder!= null){
                            if(buttonHolder.getLayoutParams()!= null){
                                buttonHolder.getLayoutParams().height = getPixel(no  * 64);
                                buttonHolder.invalidate();
                            }
                        }
                    scrollViewParent.invalidate();
                    scrollView.invalidate();
                }

            } else {
                if (!LessonManager.getInstance(mContext).isTeacher()) {
                    // The horizontal case uses the same formula as the vertical one, applied to
                    // widths instead of heights.
                    PANELWIDTH_HORIZONTAL_OPEN = getPixel(98
                            + (noofButtons) * 64 + 69 + 3) + extraSize;

                } else {
                    PANELWIDTH_HORIZONTAL_OPEN = getPixel(98
                            + (noofButtons) * 64 + 69 + 3) + extraSize;
                    scrollViewParent.getLayoutParams().width = getPixel(noofButtons
                            * 64 + 3) + extraSize;
                        if(buttonHolder!= null){
                            if(buttonHolder.getLayoutParams()!= null){
                                buttonHolder.getLayoutParams().width = getPixel(no  * 64);
                                buttonHolder.invalidate();
                            }

                        }
                    scrollViewParent.invalidate();
                    scrollView.invalidate();
                }

            }

            // The new PANELHEIGHT_VERTICAL_OPEN or PANELWIDTH_HORIZONTAL_OPEN only reaches the
            // window when getcontrollerPanelLayoutParams builds fresh params, which this refresh
            // is relied on to trigger.
            PanelManager.getInstance(mContext).refreshLayout(
                    MiniModePanel.panel);
        }
    }
}
