/*
 * Plays preloaded view animations by type and moves the floating panel to a screen edge by
 * animating LayoutManager's stored position. doAnimation maps an AnimationType to one shared
 * Animation, sets its duration and starts it on the view; for the bulge type it chains a
 * scale-down after a scale-up. startAnimation computes the target position from the display size,
 * the measured panel and PanelManager.misVertical. It then sets the position at once or runs
 * startAnimator, whose frames write the position and call PanelManager.refreshLayout so the window
 * follows.
 */
package com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.MiniModePanel;

public class SCAnimator {
    private static SCAnimator mSCAnimator = null;
    /**
     * doAnimation uses this when it is given a duration of 0.
     */
    public static long DEFAULT_ANIMATION_TIME = 800;
    private Animation mFadeInAnimation;
    private Animation mFadeOutAnimation;
    private Animation mShowVAnimation;
    private Animation mHideVAnimation;
    private Animation mShowHAnimation;
    private Animation mHideHAnimation;
    private Animation mAppearFromHidden;
    private Animation mDisappearToHidden;
    private Animation mScaleUp;
    private Animation mScaleDown;

    private static final int OFFSET_PADDING = -11;

    public enum AnimationType {
        FADE_IN, FADE_OUT, APPEAR_FROM_TOP, DISAPPEAR_TO_TOP, APPEAR_FROM_LEFT,
        DISAPPEAR_TO_LEFT, APPEAR_FROM_HIDDEN, DISAPPEAR_TO_HIDDEN, BULGE_UP_AND_NORMAL
    }

    /**
     * Animations are loaded once, with the first caller's context. destroyInstance drops the
     * instance, so the next getInstance loads them again.
     */
    public static SCAnimator getInstance(Context context) {
        if (mSCAnimator == null) {
            mSCAnimator = new SCAnimator(context);
        }
        return mSCAnimator;
    }

    public static void destroyInstance() {
        mSCAnimator = null;
    }

    private SCAnimator(Context context) {
        mFadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        mFadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        mShowVAnimation = AnimationUtils.loadAnimation(context, R.anim.sc_appear_from_top);
        mHideVAnimation = AnimationUtils.loadAnimation(context, R.anim.sc_disappear_to_top);
        mShowHAnimation = AnimationUtils.loadAnimation(context, R.anim.sc_appear_from_left);
        mHideHAnimation = AnimationUtils.loadAnimation(context, R.anim.sc_disappear_to_right);
        mAppearFromHidden = AnimationUtils.loadAnimation(context, R.anim.appear_from_hidden);
        mDisappearToHidden = AnimationUtils.loadAnimation(context, R.anim.disappear_to_hidden);
        // Bulge pair: the view grows to 115% around its center, then shrinks back. doAnimation
        // sets both durations on each call.
        mScaleUp = new ScaleAnimation(1.0f, 1.15f, 1.0f, 1.15f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mScaleDown = new ScaleAnimation(1.15f, 1.0f, 1.15f, 1.0f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    }

    /**
     * Each type maps to one Animation object that is reused across calls and views, so setting its
     * duration here changes it for every later use of that type. A duration of 0 selects
     * DEFAULT_ANIMATION_TIME, which is 800 ms.
     */
    public void doAnimation(final View view, AnimationType animationType, long duration) {
        Animation animation = null;

        if (animationType.equals(AnimationType.APPEAR_FROM_LEFT)) {
            animation = mShowHAnimation;
        } else if (animationType.equals(AnimationType.DISAPPEAR_TO_LEFT)) {
            animation = mHideHAnimation;
        } else if (animationType.equals(AnimationType.APPEAR_FROM_TOP)) {
            animation = mShowVAnimation;
        } else if (animationType.equals(AnimationType.DISAPPEAR_TO_TOP)) {
            animation = mHideVAnimation;
        } else if (animationType.equals(AnimationType.FADE_IN)) {
            animation = mFadeInAnimation;
        } else if (animationType.equals(AnimationType.FADE_OUT)) {
            animation = mFadeOutAnimation;
        } else if (animationType.equals(AnimationType.APPEAR_FROM_HIDDEN)) {
            animation = mAppearFromHidden;
        } else if (animationType.equals(AnimationType.DISAPPEAR_TO_HIDDEN)) {
            animation = mDisappearToHidden;
        } else if (animationType.equals(AnimationType.BULGE_UP_AND_NORMAL)) {
            animation = mScaleUp;
        } else {
            return;
        }

        if (animation != null) {
            if (duration != 0) {
                animation.setDuration(duration);
            } else {
                animation.setDuration(DEFAULT_ANIMATION_TIME);
            }
            this.doAnimation(view, animationType, animation);
        }
    }

    private void doAnimation(final View view, AnimationType animation_type, Animation anim) {
        if (view != null) {

            // The bulge duration is split in half. For example, 200 ms gives a 100 ms scale-up,
            // after which the listener starts mScaleDown on the same view for the other 100 ms.
            // The public method resets the duration before each call, so the halving does not
            // compound, and each call replaces the previous listener.
            if (anim != null && animation_type.equals(AnimationType.BULGE_UP_AND_NORMAL)) {
                final long durationMillis = anim.getDuration();
                anim.setDuration(durationMillis / 2);
                anim.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mScaleDown.setDuration(durationMillis / 2);
                        view.startAnimation(mScaleDown);
                    }
                });
            }
            // The animated view is made focusable in touch mode and takes focus before its
            // animation starts.
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            view.startAnimation(anim);
        }
    }

    /**
     * Interpolates an integer from initialPosition to finalPosition. Each frame writes the value
     * to LayoutManager's current X or Y and reapplies the panel's window parameters through
     * refreshLayout, which moves the window.
     */
    public void startAnimator(final Context ctx, final boolean isX, int initialPosition, int finalPosition,
                               long animationDuration) {
        ValueAnimator va = ValueAnimator.ofInt(initialPosition, finalPosition);
        va.setDuration(animationDuration);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (isX) {
                    LayoutManager.mcurrentLayoutX = (Integer) animation.getAnimatedValue();
                } else {
                    LayoutManager.mcurrentLayoutY = (Integer) animation.getAnimatedValue();

                }
                PanelManager.getInstance(ctx).refreshLayout(MiniModePanel.panel);
            }
        });

        va.start();
    }

    public void startAnimation(final Context ctx, long animationDuration) {

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);

        int paddingX = LayoutManager.getPixel(OFFSET_PADDING);
        LinearLayout localLayout = MiniModePanel.getInstance(ctx).getPanel();
        // measure(0, 0) passes unspecified specs, so the measured size is the panel's own
        // preferred size, which the centering below uses.
        localLayout.measure(0, 0);

        // Centered offsets. For example, a 1080-pixel-wide screen and a 400-pixel-wide panel give
        // horizontalpanelX = (1080 - 400) / 2 = 340.
        int horizontalpanelX = (metrics.widthPixels - localLayout.getMeasuredWidth()) / 2;
        int verticalpanelY = (metrics.heightPixels - localLayout.getMeasuredHeight()) / 2;

        int finalPositionX = -1;
        int finalPositionY = -1;

        // A vertical panel is centered vertically and snapped to the nearer side by its current X.
        // For example, X = 300 on a 1080-pixel screen is below 540, so it goes to paddingX;
        // otherwise it goes to the right edge minus the padding and PANELWIDTH_CLOSED. A
        // horizontal panel is centered horizontally at the top offset.
        if (PanelManager.misVertical) {
            // vertical
            finalPositionY = verticalpanelY;
            if (LayoutManager.mcurrentLayoutX < metrics.widthPixels / 2) {
                finalPositionX = paddingX;
            } else {
                finalPositionX = metrics.widthPixels - paddingX - LayoutManager.PANELWIDTH_CLOSED;
            }
        } else {
            // horizontal
            finalPositionX = horizontalpanelX;
            finalPositionY = LayoutManager.getPixel(OFFSET_PADDING);
        }

        // Each axis changes only if it differs from its target. A duration of 0 jumps straight
        // there; otherwise an animator runs, and X and Y can animate at the same time.
        if (LayoutManager.mcurrentLayoutX != finalPositionX) {
            if (animationDuration == 0) {
                LayoutManager.mcurrentLayoutX = finalPositionX;
            } else {
                startAnimator(ctx, true, LayoutManager.mcurrentLayoutX, finalPositionX, animationDuration);
            }
        }

        if (LayoutManager.mcurrentLayoutY != finalPositionY) {
            if (animationDuration == 0) {
                LayoutManager.mcurrentLayoutY = finalPositionY;
            } else {
                startAnimator(ctx, false, LayoutManager.mcurrentLayoutY, finalPositionY, animationDuration);
            }
        }
        // Applies any positions that were set directly. Animated axes keep being applied by their
        // own frames.
        PanelManager.getInstance(ctx).refreshLayout(MiniModePanel.panel);

    }
}
