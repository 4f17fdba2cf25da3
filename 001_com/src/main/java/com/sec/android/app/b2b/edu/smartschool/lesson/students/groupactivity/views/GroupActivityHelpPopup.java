/*
 * Builds a help bubble shown in a focusable PopupWindow below an anchor view. The bubble has a
 * stretched box image sized to a contents view, and an arrow image placed over the anchor.
 * Construction stacks the box, then the arrow, then the inflated contents in this FrameLayout, and
 * this FrameLayout is the popup's content. A show call measures the contents, resizes the box and
 * places the arrow. It then posts showAsDropDown to the anchor and, unless the time is
 * NOT_DISSMISS_TIME, queues a delayed message on dismissHandler that closes the popup. Clicking
 * the bubble, any dismissal, or dismissHelpPopup removes that pending message.
 */
package com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.views;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.utils.DisplayUtil;
import com.sec.android.app.imsutils.MLog;

public class GroupActivityHelpPopup extends FrameLayout implements PopupWindow.OnDismissListener, View.OnClickListener {
    /**
     * Auto-dismiss delay in milliseconds for the show methods, so the popup stays up for ten
     * seconds.
     */
    public static final int DEFAULT_TIME = 10000;
    /**
     * Passing this as the time queues no timeout, so the popup stays until it is clicked, touched
     * outside or dismissed in code.
     */
    public static final int NOT_DISSMISS_TIME = 0;
    /**
     * Message what-code used both to schedule and to cancel the timed dismissal on dismissHandler.
     */
    private static final int POPUP_DISSMISS_TIME_OUT = 1;

    private int contentLayout;
    /**
     * contentPopup is the stretched box behind the contents; upPopup is the arrow image drawn
     * above it.
     */
    private ImageView contentPopup, upPopup;
    /**
     * showPopup and showPopup_CenterLayout do nothing while this is null.
     */
    private View contentsView;
    private PopupWindow popupWindow;

    /**
     * Leaves contentsView null, so setContentLayout or setContentsView must be called before a
     * show call has any effect.
     */
    public GroupActivityHelpPopup(Context context) {
        super(context);
        initialize();
    }
    
    public GroupActivityHelpPopup(Context context, int layoutId){
        super(context);
        
        initialize(layoutId);
        
        // initialize(layoutId) has already inflated the layout once; setContentLayout removes that
        // view and inflates the same id again, so the second inflation is the one kept.
        setContentLayout(layoutId);
    }

    /**
     * Creates the box, arrow and PopupWindow; every constructor runs it, so an override changes
     * all of them.
     */
    protected void initialize() {
        upPopup = new ImageView(getContext());

        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);

        LayoutParams fl = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.TOP);

        contentPopup = new ImageView(getContext()); 
        contentPopup.setLayoutParams(fl);

        // Only medium and extra-high densities get a top padding (5dp and 10dp); any other density
        // keeps none.
        switch (metrics.densityDpi) {
        case DisplayMetrics.DENSITY_MEDIUM:
            contentPopup.setPadding(0, DisplayUtil.ToPixel.dp(5), 0, 0);
            break;
        case DisplayMetrics.DENSITY_XHIGH:
            contentPopup.setPadding(0, DisplayUtil.ToPixel.dp(10), 0, 0);
            break;
        }

        contentPopup.setImageResource(R.drawable.bg_contents_sync_popup_box);
        // FIT_XY stretches the box image to whatever size showPopup assigns it.
        contentPopup.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(contentPopup);

        LayoutParams fl1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP);
        upPopup.setLayoutParams(fl1); 
        upPopup.setPadding(0, 0, 0, 0);
        upPopup.setImageResource(R.drawable.bg_contents_sync_popup_arrow);
        // Added after the box, so the arrow draws on top of it at the top edge.
        addView(upPopup);

        // The final true makes the popup focusable while it shows.
        popupWindow = new PopupWindow(this, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOnDismissListener(this);
        
        // A click anywhere on the bubble dismisses it.
        setOnClickListener(this);
    }
    
    private void initialize(int layoutId){
        initialize();
        
        contentLayout = layoutId;
        inflateLayout();
    }

    public void showPopup(final View view, final int time) {
        if (contentsView != null) {
            
            // Dismissing first also cancels the previous show's pending timeout.
            if (popupWindow.isShowing()) {
                dismissPopupWindow();
            }

            // Zero measure specs are UNSPECIFIED, giving the contents' natural size.
            contentsView.measure(0, 0);
            LayoutParams lp = (FrameLayout.LayoutParams) contentPopup.getLayoutParams();
            // The box is 10px wider than the contents and 11px down, the same topMargin
            // inflateLayout gives the contents, so the two line up below the arrow.
            lp.width = contentsView.getMeasuredWidth() + 10;
            lp.height = contentsView.getMeasuredHeight();
            lp.topMargin = 11;
            contentPopup.setLayoutParams(lp);

            upPopup.measure(0, 0);
            FrameLayout.LayoutParams lp1 = (FrameLayout.LayoutParams) upPopup.getLayoutParams();
            // Centers the arrow on the computed x: a position of 100 with a 30px-wide arrow gives
            // a left margin of 85.
            lp1.leftMargin = getArrowPosition(view) - (upPopup.getMeasuredWidth() / 2);
            upPopup.setLayoutParams(lp1);

            // On the platform PopupWindow, outside-touch dismissal works through the background,
            // so an empty BitmapDrawable is set along with it.
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable() {
            });

            // Posted to the anchor's queue so it runs after pending layout work. A failure to show
            // is logged, not thrown.
            view.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        popupWindow.showAsDropDown(view);
                        
                        if(time != NOT_DISSMISS_TIME){
                            Message msg = dismissHandler.obtainMessage(POPUP_DISSMISS_TIME_OUT);
                            dismissHandler.sendMessageDelayed(msg, time);
                        }
                    } catch (Exception e) {
                        MLog.e(e);
                    }
                }
            });
        }
    }
    
    /**
     * Shows the popup horizontally centered below the anchor view, with the arrow centered.
     */
    public void showPopup_CenterLayout(final View view, final int time) {
        if (contentsView != null) {
            
            if (popupWindow.isShowing()) {
                dismissPopupWindow();
            }

            contentsView.measure(0, 0);
            LayoutParams lp = (FrameLayout.LayoutParams) contentPopup.getLayoutParams();
            lp.width = contentsView.getMeasuredWidth() + 10;
            lp.height = contentsView.getMeasuredHeight();
            lp.topMargin = 11;
            
            // Captured before posting so the runnable centers the popup on the box width set here.
            final int baseWidth = lp.width;
            
            contentPopup.setLayoutParams(lp);

            upPopup.measure(0, 0);
            FrameLayout.LayoutParams lp1 = (FrameLayout.LayoutParams) upPopup.getLayoutParams();
            // The arrow is centered by gravity inside the popup, not by a margin from
            // getArrowPosition.
            lp1.gravity = Gravity.CENTER_HORIZONTAL;
            upPopup.setLayoutParams(lp1);

            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable() {
            });

            final View anchorView = view;
            final int showTimeInterval = time;
        
            view.post(new Runnable() {
                @Override
                public void run() {
                    // Centers the box under the anchor: a 300px anchor and a 200px box give
                    // (300-200)/2 = 50. A box wider than the anchor gives a negative offset,
                    // shifting it left.
                    int xOff = ((anchorView.getWidth() - baseWidth) / 2);
                    
                    // The -10 y offset lifts the popup 10px toward the anchor.
                    popupWindow.showAsDropDown(anchorView, xOff, -10); 
                    
                    if(showTimeInterval != NOT_DISSMISS_TIME){
                        Message msg = dismissHandler.obtainMessage(POPUP_DISSMISS_TIME_OUT);
                        dismissHandler.sendMessageDelayed(msg, showTimeInterval);
                    }
                }
            });
         }
    }

    /**
     * Inflates with this view as parent but attach false, so the root gets
     * FrameLayout.LayoutParams that the cast below relies on. It is then moved down 11px to match
     * the box and added as the last child.
     */
    private void inflateLayout() {
        contentsView = new View(getContext());
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentsView = inflater.inflate(contentLayout, this, false);

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) contentsView.getLayoutParams();
        lp.topMargin = 11;
        contentsView.setLayoutParams(lp);
        addView(contentsView);
    }
    /**
     * Set layout view of popup.
     * 
     * @param layout
     */
    public void setContentLayout(int layout) {
        // Removes the old contents first, so only one contents view is a child at a time.
        if (contentsView != null) {
            removeView(contentsView);
        }
        
        contentLayout = layout;
        inflateLayout();
    }

    /**
     * The supplied view is added as given; no 11px top margin is set on it here.
     */
    public void setContentsView(View layout) {
        if (contentsView != null) {
            removeView(contentsView);
        }
        contentsView = layout;
        addView(contentsView);
    }

    /**
     * Returns the arrow's center x inside the popup: the anchor's visible-rect center plus any
     * amount by which a box placed at the anchor's left x would pass the screen's right edge.
     * Example: screen 1080, anchor x 900, box 300, center 50: 900+300-1080 = 120, so 170.
     */
    private int getArrowPosition(View view) {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();
        Point point = new Point();
        disp.getSize(point);

        int[] location = new int[2];
        view.getLocationInWindow(location);

        Rect rect = new Rect();
        view.getLocalVisibleRect(rect);

        LayoutParams lp = (FrameLayout.LayoutParams) contentPopup.getLayoutParams();
        int width = lp.width;

        int centerXPos = location[0];
        int pad = rect.centerX();
        if (centerXPos + width >= point.x) {
            pad += (centerXPos + width - point.x);
        }

        return pad;
    }

    public View getContentsView() {
        return contentsView;
    }

    @Override
    public void onDismiss() {
        dismissHandler.removeMessages(POPUP_DISSMISS_TIME_OUT);
    }

    /**
     * Dismiss popup window on clicked.
     */

    public void dismissPopupWindow() {
        popupWindow.dismiss();
        dismissHandler.removeMessages(POPUP_DISSMISS_TIME_OUT);
    }
    
    @Override
    public void onClick(View v) {
        dismissPopupWindow();
    }

    /**
     * Created with no Looper argument, so it runs on the thread that constructs this view.
     */
    protected Handler dismissHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only the timeout code acts; an exception from dismiss is logged.
            switch (msg.what) {
            case POPUP_DISSMISS_TIME_OUT:
                try {
                    popupWindow.dismiss();
                } catch (Exception e) {
                    MLog.e(e);
                }
                break;
            }
            super.handleMessage(msg);
        }
    };
    
    public void dismissHelpPopup() {
        // Checks isShowing first, so calling it while hidden does nothing.
        if (popupWindow.isShowing()) {
            dismissPopupWindow();
        }
    }
}
