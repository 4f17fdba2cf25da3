/*
 * Places a drawer view behind the activity's content frame and slides that frame sideways to
 * uncover it. setAdapter must run first: it registers this manager as the adapter's observer and
 * inserts the view, and it is the only place mContent is first set, which openDrawer and
 * closeDrawer read straight away. Opening and closing each build a ValueAnimator and post it
 * through mHandler, which starts it on a later message. mIsOnAmin makes new requests return while
 * an animation runs, and mIsOpen changes only when an animation ends. A data-set change rebuilds
 * the drawer view.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.drawer.common;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AndroidRuntimeException;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.sec.android.app.b2b.edu.smartschool.lms.ui.BaseActivity;

public class CommonDrawerManager extends DataSetObserver{
    //
    ////////////////////////////////////////////////////////////////////
    // 변수모음
    // ============================================================== //
    //
    public final int HANDLER_TOGGLE_DRAWER = 1;
    /**
     * Parent of android.R.id.content in the decor view; this whole group is what moves to reveal
     * the drawer.
     */
    private ViewGroup mContent = null;
    /**
     * View last returned by the adapter; it is handed back to getDrawerView when the view is built
     * again.
     */
    private View mDrawerView = null;
    private Activity mActivity = null;
    private BaseDrawerAdapter mAdapter = null;
    /**
     * Natural width of the drawer view; it is both the open position of the content and the upper
     * clamp in moveContentPosX.
     */
    private int mDrawerWidth = 0;
    /**
     * X of the content when the current animation was built; opening runs from here to
     * mDrawerWidth, closing from here to 0.
     */
    private int mAnimStartX = 0;
    private boolean mIsOpen = false;
    /**
     * True from onAnimationStart until the animation ends or is cancelled.
     */
    private boolean mIsOnAmin = false;
    //
    ////////////////////////////////////////////////////////////////////
    // 초기화
    // ============================================================== //
    //


    public CommonDrawerManager(Activity activity) {
        mActivity = activity;
    }

    public void setAdapter(BaseDrawerAdapter adapter){
        // A null adapter only clears the reference; views already added stay in place.
        mAdapter = adapter;
        if(mAdapter!=null){
            mAdapter.registerDataSetObserver(this);
            addDrawerView();
        }
    }

    /**
     * Exceptions, such as a content grandparent that is not a FrameLayout, are printed and
     * swallowed, which can leave mDrawerView set but never added.
     */
    private void addDrawerView(){
        try{
            mDrawerView = mAdapter.getDrawerView(mDrawerView);
            View mainRootView = mActivity.getWindow().getDecorView();
            View mainContent = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
            View mainFrame = (View)mActivity.getWindow().getDecorView().findViewById(android.R.id.content).getParent();

            mContent = (ViewGroup)mActivity.getWindow().getDecorView().findViewById(android.R.id.content).getParent();
            if(mDrawerView!=null&&mContent!=null){
                // Passing UNSPECIFIED as the whole spec gives an unconstrained measure, so the
                // width is the drawer's own preferred width.
                mDrawerView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                mDrawerWidth = mDrawerView.getMeasuredWidth();
                mDrawerView.setLayoutParams(new FrameLayout.LayoutParams(mDrawerWidth, ViewGroup.LayoutParams.MATCH_PARENT));
                // Runs after the view is attached, when the window's visible frame is known; the
                // top padding keeps drawer content below the status bar area.
                mDrawerView.post(new Runnable() {
                    @Override
                    public void run() {
                        Rect rect = new Rect();
                        Window win = mActivity.getWindow();
                        win.getDecorView().getWindowVisibleDisplayFrame(rect);
                        mDrawerView.setPadding(0,rect.top,0,0);
                    }
                });
                FrameLayout frame = (FrameLayout)mContent.getParent();
                // Index 0 puts the drawer first in the frame, so it is drawn under the content and
                // shows only where the content has moved away.
                frame.addView(mDrawerView,0);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void removeDrawerView(){
        if(mDrawerView!=null&&mContent!=null){
            // The content parent is looked up again before removal instead of using the cached
            // reference.
            mContent = (ViewGroup)mActivity.getWindow().getDecorView().findViewById(android.R.id.content).getParent();
            FrameLayout frame = (FrameLayout)mContent.getParent();
            frame.removeView(mDrawerView);
        }
        // Cleared even when nothing was removed, so the next addDrawerView asks the adapter with a
        // null old view; onChanged therefore always rebuilds from null.
        mDrawerView = null;
    }

    //
    ////////////////////////////////////////////////////////////////////
    // control drawer
    // ============================================================== //
    //
    public void openDrawer(final boolean isAnim){
        // The check covers only a running animation; an animator already posted but not yet
        // started does not block a second request.
        if(mIsOnAmin){
            return;
        }
        // getX includes any earlier translation, so a drawer half dragged by moveContentPosX
        // continues from where it is.
        mAnimStartX = (int)mContent.getX();
        ValueAnimator anim = ValueAnimator.ofFloat(0,1);
        // A zero duration still goes through the listeners, so the state flags and adapter
        // callbacks run even without a visible slide.
        anim.setDuration((isAnim)?300:0);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress=(float)animation.getAnimatedValue();
                // Example: width 300 and content at 120 give translations from 120 at progress 0
                // to 210 at 0.5 and 300 at 1.
                mContent.setTranslationX(mAnimStartX+(progress*(mDrawerWidth-mAnimStartX)));
            }
        });
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mIsOnAmin = true;
                if(mDrawerView!=null){
                    mDrawerView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if(mAdapter!=null){
                    mAdapter.onDrawerOpened();
                }
                mIsOpen = true;
                // mIsOpen is set before the action bar is told, so the bar reflects the new state.
                BaseActivity.changeActionBarIconText(mIsOpen);
                mIsOnAmin = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mIsOnAmin = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // The animator is started by mHandler, on the looper of the thread that created this
        // manager, after the current message has finished.
        mHandler.sendMessage(mHandler.obtainMessage(HANDLER_TOGGLE_DRAWER,anim));


    }
    public void closeDrawer(final boolean isAnim){
        if(mIsOnAmin){
            return;
        }
        mAnimStartX = (int)mContent.getX();
        ValueAnimator anim = ValueAnimator.ofFloat(1,0);
        anim.setDuration((isAnim)?300:0);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress=(float)animation.getAnimatedValue();
                // Progress runs from 1 to 0, so the translation goes from the start X to 0; a
                // start of 300 is at 150 halfway through.
                mContent.setTranslationX(progress*mAnimStartX);
            }
        });
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mIsOnAmin = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if(mAdapter!=null){
                    mAdapter.onDrawerClosed();
                }
                if(mDrawerView!=null){
                    // INVISIBLE hides the drawer but keeps its place in the layout, so reopening
                    // only needs to make it visible again.
                    mDrawerView.setVisibility(View.INVISIBLE);
                }
                mIsOpen = false;
                BaseActivity.changeActionBarIconText(mIsOpen);
                mIsOnAmin = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mIsOnAmin = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mHandler.sendMessage(mHandler.obtainMessage(HANDLER_TOGGLE_DRAWER,anim));
    }

    public void toggleDrawer(boolean isAnim){
        // mIsOpen changes only when an animation ends, so a toggle during a running animation
        // reaches a method that returns at once.
        if(mIsOpen){
            closeDrawer(isAnim);
        }else{
            openDrawer(isAnim);
        }
    }

    public boolean isOpen(){
        return mIsOpen;
    }

    public int getDrawerWidth(){
        return mDrawerWidth;
    }

    //
    ////////////////////////////////////////////////////////////////////
    // Observer
    // ============================================================== //
    //
    @Override
    public void onChanged() {
        // The old view is removed and a new one added, so the drawer width is measured again from
        // the new view.
        super.onChanged();
        removeDrawerView();
        addDrawerView();
    }


    // Moves the content horizontally, clamped between 0 and the drawer width
    public void moveContentPosX(int px){
        // Example with width 300: content at 250 moved by +80 stops at 300, and content at 20
        // moved by -50 stops at 0. setX changes the translation.
        if(mContent!=null){
            if(mContent.getX()+px<=0){
                mContent.setX(0);
            }else if(mContent.getX()+px>=mDrawerWidth){
                mContent.setX(mDrawerWidth);
            }else{
                mContent.setX(mContent.getX()+px);
            }
        }
    }

    public int getContentPosX() {
        // Returns 0 before any drawer has been set up.
        if (mContent == null) {
            return 0;
        }
        return (int) mContent.getX();
    }

    public void setVisible(boolean isvisible){
        // Does nothing when no drawer view exists; INVISIBLE keeps the layout unchanged.
        if(mDrawerView!=null){
            if(isvisible){
                mDrawerView.setVisibility(View.VISIBLE);
            }else{
                mDrawerView.setVisibility(View.INVISIBLE);
            }
        }
    }

    //
    ////////////////////////////////////////////////////////////////////
    // Handler - starts the posted drawer animator
    // ============================================================== //
    //
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case HANDLER_TOGGLE_DRAWER:
                    // ValueAnimator.start throws AndroidRuntimeException on a thread without a
                    // Looper; the exception is printed and that toggle is dropped.
                    if(msg.obj!=null&&msg.obj instanceof ValueAnimator){
                        ValueAnimator anim = (ValueAnimator)msg.obj;
                        try{
                            anim.start();
                        }catch(AndroidRuntimeException e){
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    };
}
