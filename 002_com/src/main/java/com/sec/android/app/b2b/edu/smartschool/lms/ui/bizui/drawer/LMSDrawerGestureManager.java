/*
 * Turns the raw touch stream into drawer actions. onTouchEvent first feeds each event to a
 * GestureDetector, whose listener sorts the gesture into mCurGestrue and, during a mostly
 * horizontal drag, moves the drawer content directly. doAction then reads that sorting and the
 * event's action, opening or closing the drawer on release and cancelling move events while a drag
 * is in progress. State resets on every down event, so each event of a gesture must pass through
 * in order.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.drawer;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.drawer.common.CommonDrawerManager;

public class LMSDrawerGestureManager {
    /**
     * Compared with the detector's fling velocity in pixels per second.
     */
    private final int FLIING_VELOCITY_X_THRESHOLD = 1000;
    /**
     * Horizontal travel in pixels the finger must exceed before the drag direction is decided.
     */
    private final int SCROLL_DIASTANCE_X_THRESHOLD = 30;
    /**
     * Largest |dy/dx| still treated as horizontal, e.g. dx 50 and dy 20 gives 0.4 and starts a
     * drag, while dy 40 gives 0.8 and does not.
     */
    private final float SCROLL_GRADIENT_THRESHOLD = 0.6f;

    private GestureDetector mGD = null;
    private GestureDetector.OnGestureListener mGL = null;

    /**
     * Last x position, so each scroll moves the content by the change since the previous event.
     */
    private int preX;
    /**
     * Three states: null means undecided, true means the drawer follows the finger, false means
     * the gesture was judged vertical. Once set, it holds until the next down event.
     */
    private Boolean isAvaliableMode = null;

    private CommonDrawerManager mDrawerManager = null;

    public enum Gesture {
        NONE, SCROLL, FLING_POSITIVE_X, FLING_NEGATIVE_X, SINGLE_TAP_UP
    }

    private Gesture mCurGestrue = Gesture.NONE;

    public LMSDrawerGestureManager(Context context, CommonDrawerManager dm) {
        mGL = new GestureDetector.OnGestureListener() {

            @Override
            public boolean onDown(MotionEvent e) {
                // Clears the previous gesture so that doAction starts each touch as NONE.
                mCurGestrue = Gesture.NONE;
                isAvaliableMode = null;
                preX = (int) e.getX();
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2,
                            float distanceX, float distanceY) {

                if (e1 == null || e2 == null || mDrawerManager == null) {
                    return false;
                }

                // Decided only once per gesture; the division is safe because dx has already
                // exceeded 30.
                if (isAvaliableMode == null
                                && Math.abs(e2.getX() - e1.getX()) > SCROLL_DIASTANCE_X_THRESHOLD) {

                    float fGradient = (e2.getY() - e1.getY())
                                    / (e2.getX() - e1.getX());

                    if (Math.abs(fGradient) <= SCROLL_GRADIENT_THRESHOLD) {
                        // Mostly horizontal drag: the drawer follows it.
                        isAvaliableMode = true;
                        mCurGestrue = Gesture.SCROLL;
                    } else {
                        isAvaliableMode = false;
                    }
                }

                if (isAvaliableMode != null && isAvaliableMode.booleanValue()) {
                    mDrawerManager.setVisible(true);
                    // Moves by the delta since the last event, e.g. preX 100 and a new x of 112
                    // shifts the content by 12.
                    mDrawerManager.moveContentPosX((int) e2.getX() - preX);
                    preX = (int) e2.getX();
                }

                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2,
                            float velocityX, float velocityY) {
                // A fling counts only after the drag was judged horizontal, so vertical flings
                // keep the prior state.
                if (e1 == null || e2 == null || mDrawerManager == null
                                || (isAvaliableMode == null)
                                || !isAvaliableMode.booleanValue()) {
                    return false;
                }

                // Speeds between -1000 and 1000 leave the state as SCROLL, so release falls back
                // to the position check.
                if ((velocityX > 0) && (velocityX > FLIING_VELOCITY_X_THRESHOLD)) {
                    mCurGestrue = Gesture.FLING_POSITIVE_X;
                } else if ((velocityX < 0)
                                && (velocityX < -FLIING_VELOCITY_X_THRESHOLD))
                    mCurGestrue = Gesture.FLING_NEGATIVE_X;

                return false;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Counts a tap only when the drawer is open and the tap lands to the right of its
                // width.
                if (mDrawerManager != null && mDrawerManager.isOpen() && e.getX() > mDrawerManager.getDrawerWidth()) {
                    mCurGestrue = Gesture.SINGLE_TAP_UP;
                }
                return false;
            }

        };

        mGD = new GestureDetector(context, mGL);
        // Set after the detector is built; the listener's callbacks check for null before using
        // it.
        mDrawerManager = dm;
    }

    public boolean onTouchEvent(MotionEvent ev) {
        boolean bReturn = false;

        if (mGD != null) {
            mGD.onTouchEvent(ev);
            // Runs after the detector so that mCurGestrue already reflects this event.
            bReturn = doAction(ev);
        }
        return bReturn;
    }

    private boolean doAction(MotionEvent ev) {

        // With no gesture sorted, the result is true only for touches right of an open drawer.
        if (mCurGestrue == Gesture.NONE) {
            return mDrawerManager.isOpen() &&
                            (ev.getX() > mDrawerManager.getDrawerWidth());
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                if (mCurGestrue == Gesture.FLING_POSITIVE_X) {
                    mDrawerManager.openDrawer(true);
                } else if (mCurGestrue == Gesture.SINGLE_TAP_UP) {
                    mDrawerManager.closeDrawer(true);
                } else if (mCurGestrue == Gesture.FLING_NEGATIVE_X) {
                    mDrawerManager.closeDrawer(true);
                } else if (mCurGestrue == Gesture.SCROLL) {
                    // Settles to the nearer side, e.g. with width 400 a content position of 150
                    // closes and 250 opens.
                    if (mDrawerManager.getContentPosX() < mDrawerManager
                                    .getDrawerWidth() / 2) {
                        mDrawerManager.closeDrawer(true);
                    } else {
                        mDrawerManager.openDrawer(true);
                    }
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mCurGestrue == Gesture.SCROLL) {
                    // Cancel tracking target's operation to Scroll by drawer.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    return false;
                }
                break;
        }
        // Any other action during a sorted gesture returns true.
        return true;
    }
}
