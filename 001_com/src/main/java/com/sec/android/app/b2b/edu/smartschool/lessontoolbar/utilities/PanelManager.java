/*
 * Builds, caches and attaches the floating lesson toolbar panel and a short-lived sync preview
 * view as window-manager overlays, and animates the panel between expanded and collapsed, vertical
 * and horizontal forms. The public static flags hold the current form, and other classes read them
 * too; SCAnimator, for example, reads misVertical. setPanel picks or builds one of three cached
 * layouts from those flags, sets its arrows and runs its animation. addLayout then puts that
 * layout into the window manager and records it in MiniModePanel.panel, which refreshLayout,
 * enablePadding and the remove methods act on. destroyInstance tears everything down and resets
 * the flags, so the next getInstance starts fresh.
 */
package com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.MiniModePanel;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.MiniModeService;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.SharingButton;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.component.ButtonLayout;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.component.PanelLayout;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.component.ProfileBar;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCAnimator.AnimationType;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonManager;
import com.sec.android.app.imsutils.MLog;

public class PanelManager {

    private static final String TAG = PanelManager.class.getSimpleName();

    /**
     * Shared form state: misVertical picks the vertical or horizontal holders and arrows, and
     * misExpanded picks the full panel over the minimized one. getInstance may overwrite both from
     * MiniModeService on a restart, and destroyInstance resets them to vertical and expanded.
     */
    public static boolean misVertical = true;
    /**
     * When true and the lesson user is a teacher, registerComponents also loads the profile bar.
     */
    static boolean misProfileVisible = false;
    public static boolean misEditable = false;
    public static boolean misExpanded = true;

    private Context mContext;
    private Animation mFadeInAnimation;
    private Animation mFadeOutAnimation;
    /**
     * Set lazily by setPanel from the context's window service; every add, update and remove in
     * this class is skipped while it is null.
     */
    public static WindowManager mWindowManager;
    private ViewGroup mContentSync;
    /**
     * Cached panels, one per form: horizontal expanded, vertical expanded and minimized. setPanel
     * builds each one on first use and reuses it afterwards.
     */
    private ViewGroup mmaximizedHPanel;
    private ViewGroup mmaximizedVPanel;
    private ViewGroup mminimizedPanel;
    /**
     * True while no panel has been added; addLayout checks it so that it removes
     * MiniModePanel.panel only after this class has added it.
     */
    private boolean mMainPanelnotAttached = true;
    private static PanelManager mPanelManager;
    /**
     * Only getSyncView posts to this handler, so calling removeCallbacksAndMessages(null) on it
     * cancels just the timed sync-view removals. Both handlers use the no-argument constructor, so
     * an instance must be built on a thread that has a Looper, and their callbacks run there.
     */
    private Handler handler = new Handler();
    public static Bitmap mContentSyncBitmap;
    Handler animationHandler = new Handler();
    /**
     * Delay before the collapse path rearranges the panel. It equals the 200 ms given to the
     * disappear animations, so the holders are hidden only after the slide-out ends.
     */
    public static final long ANIM_DELAY_TIME = 200;

    public PanelManager(Context context) {
        mContext = context;
        mFadeInAnimation = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
        mFadeInAnimation.setDuration(800);
        mFadeOutAnimation = AnimationUtils.loadAnimation(mContext, R.anim.fade_out);
        mFadeOutAnimation.setDuration(800);
    }

    /**
     * Lazily creates the single shared instance with the first caller's context; later calls
     * ignore their context. Only on that first creation, if MiniModeService reports a restart, the
     * saved expanded and vertical flags are restored and the sharing button singleton is created,
     * so panels are then built in the restored form.
     */
    public static PanelManager getInstance(Context context) {
        if (mPanelManager == null) {
            mPanelManager = new PanelManager(context);
            if (MiniModeService.restartService) {
                misExpanded = MiniModeService.isExpanded;
                misVertical = MiniModeService.isVertical;
                SharingButton.getInstance(context);
            }
        }
        return mPanelManager;
    }

    /**
     * cleanup all panels
     */
    public void destroyInstance() {
        // Cancels the pending timed removals of the sync view, then removes that view here.
        handler.removeCallbacksAndMessages(null);
        destroyLayout(mContentSync);
        mContentSync = null;
        misExpanded = true;
        misVertical = true;
        misEditable = false;
        // Flags and LayoutManager parameters are reset before the panel is removed. The
        // PanelLayout and ButtonLayout singletons are destroyed so the next build inflates new
        // views. Clearing mPanelManager lets getInstance create a new instance whose panel caches
        // start empty.
        LayoutManager.resetLayoutParams();
        destroyLayout(MiniModePanel.panel);
        PanelLayout.getInstance(mContext).destroyInstance();
        ButtonLayout.getInstance(mContext).destroyInstance();
        mMainPanelnotAttached = true;
        mPanelManager = null;
    }

    /**
     * Registers and adds all the components like Panel, Buttons to the panel.
     */
    private ViewGroup registerComponents(WindowManager windowManager) {
        // setPanel passes null here, so the stored window manager is kept.
        if (windowManager != null) {
            mWindowManager = windowManager;
        }
        ViewGroup panelLayout = registerPanel();
        ViewGroup localLayout;
        // Buttons go into the holder that matches the current orientation. The collapsed form gets
        // no buttons, only the shell returned by registerPanel.
        if (misVertical) {
            localLayout = (ViewGroup) panelLayout.findViewById(R.id.sc_panel_holder_v);
        } else {

            localLayout = (ViewGroup) panelLayout.findViewById(R.id.sc_panel_holder_h);
        }
        // Do the rest of the stuff only if the panel is expanded
        if (misExpanded) {
            // if user enrolled as teacher, load profile bar.
            if (misProfileVisible) {
                if (LessonManager.getInstance(mContext).isTeacher()) {
                    registerProfileBar();
                }
            }

            // The button strip is placed inside the chosen holder's buttonholder view, so the
            // panel and its buttons form one view tree when added to the window.
            ViewGroup buttonLayout = registerButtons();
            ViewGroup buttonView = (ViewGroup) localLayout.findViewById(R.id.buttonholder);
            buttonView.addView(buttonLayout);

        }
        return panelLayout;
    }

    public void adjustShadowDimensions(ViewGroup layout) {
    }

    /**
     * Adds the panel layout to the window manager
     */
    public void addLayout(ViewGroup panelLayout) {
        if (panelLayout != null) {
            // Removing the attached panel first keeps at most one toolbar panel in the window
            // manager. The new panel then gets parameters computed from the current expanded and
            // vertical flags.
            if (MiniModePanel.panel != null && !mMainPanelnotAttached) {
                this.removeLayout(MiniModePanel.panel);
            }

            if (mWindowManager != null) {
                mWindowManager.addView(panelLayout, LayoutManager
                        .getcontrollerPanelLayoutParams(mWindowManager, misExpanded, misVertical));
            }
            mMainPanelnotAttached = false;
            // showFadeInAnimation looks up the holder inside MiniModePanel.panel, so the panel is
            // recorded before the fade starts.
            MiniModePanel.panel = panelLayout;

           showFadeInAnimation();


        }

    }

    /**
     * Fades in the holder for the current orientation over 300 ms. MiniModePanel.panel must be
     * non-null when this is called.
     */
    public void showFadeInAnimation(){
        View forAnimation;
        if (misVertical) {
            forAnimation = MiniModePanel.panel.findViewById(R.id.sc_panel_holder_v);
        } else {
            forAnimation = MiniModePanel.panel.findViewById(R.id.sc_panel_holder_h);
        }
        SCAnimator.getInstance(mContext).doAnimation(forAnimation, AnimationType.FADE_IN,300);
    }
    /**
     * Adds the sync layout to the window manager
     */
    public void addSyncLayout(ViewGroup panelLayout) {
        // The sync view gets its own parameters from LayoutManager, based on the view itself. This
        // method changes neither MiniModePanel.panel nor the attached flag.
        if (panelLayout == null) {
            MLog.e(TAG, "addSyncLayout - LAYOUT IS NULL");
        } else {
            if (mWindowManager != null) {
                mWindowManager.addView(panelLayout, LayoutManager.getcontrollerSyncLayoutParams(panelLayout));
            }
        }
    }

    /**
     * Re-adds the current panel. When it is attached, addLayout removes it first, so it comes back
     * with parameters recomputed from the current flags; nothing happens if no panel exists.
     */
    public void addLayout() {
        this.addLayout(MiniModePanel.panel);
    }

    /**
     * Refreshes the panel layout by updating its layout params in the window manager
     */
    public void refreshLayout(ViewGroup panelLayout) {
        // Recomputes position and size from the flags and LayoutManager state and applies them to
        // the panel in place. SCAnimator calls this on every animation frame. A failure, such as
        // the view not being attached, is logged rather than thrown.
        if (panelLayout != null) {
            try {
                if (mWindowManager != null) {
                    mWindowManager.updateViewLayout(panelLayout, LayoutManager
                            .getcontrollerPanelLayoutParams(mWindowManager, misExpanded, misVertical));
                }
                panelLayout.invalidate();
            } catch (Exception e) {
                MLog.e(e);

            }

        }
    }

    /**
     * Same as addLayout, which already removes the attached panel before adding the new one.
     */
    public void replaceLayout(ViewGroup newPanelLayout) {
        addLayout(newPanelLayout);
    }

    /**
     * Registers the buttons to the layout
     */
    private LinearLayout registerButtons() {
        return ButtonLayout.getInstance(mContext).loadButtons(misVertical);
    }

    /**
     * Registers the panel layout.
     */
    private ViewGroup registerPanel() {
        // Asks PanelLayout for a newly built shell for the current orientation and expanded state.
        return PanelLayout.getInstance(mContext).freshLayout(misVertical, misExpanded);
    }

    /**
     * loads profile bar layout.
     *
     * @return profile bar layout.
     */
    private LinearLayout registerProfileBar() {
        return ProfileBar.getLayout(mContext, misVertical);
    }

    /**
     * Removes the layout from the window manager if it is not null
     */
    public void destroyLayout(ViewGroup layout) {
        if (layout != null) {
            this.removeLayout(layout);
        }

    }

    /**
     * Removes the panel if exists.
     */
    public void removeLayout() {
        // Detaches the panel but keeps the MiniModePanel.panel reference, so addLayout() can
        // attach the same view again later.
        if (MiniModePanel.panel != null) {
            this.removeLayout(MiniModePanel.panel);
            mMainPanelnotAttached = true;
        }
    }

    /**
     * Removes the panel from the window manager Do a null check before removing the
     * layout
     */
    public void removeLayout(ViewGroup layout) {
        // removeViewImmediate detaches the view synchronously. Any exception, for example for a
        // view that is not attached, is only logged.
        try {
            if (layout != null) {
                if (mWindowManager != null) {
                    mWindowManager.removeViewImmediate(layout);
                }
            }
        } catch (Exception e) {
            MLog.e(e.getMessage());
        }
    }

    /**
     * Returns the right panel based ie either vertical or horizontal or opened or
     * closed.
     */
    public ViewGroup setPanel(boolean withAnimation) {
        // Returns the chosen panel without adding it to the window manager; addLayout or
        // replaceLayout does that. The window manager is fetched here on first use.
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) mContext
                    .getSystemService(Context.WINDOW_SERVICE);
        }
        // This local shadows the field of the same name and only carries whichever cached panel is
        // returned.
        ViewGroup mmaximizedVPanel;

        if (misExpanded) {
            if (misVertical) {
                // On first use the panel is built. Later uses keep the same views and let
                // SCButtonManager reload their button layouts, and button states are loaded in
                // both cases.
                if (this.mmaximizedVPanel == null) {
                    this.mmaximizedVPanel = this.registerComponents(null);
                } else {
                    SCButtonManager.getInstance(mContext).reloadLayouts(
                            this.mmaximizedVPanel);
                }
                SCButtonManager.getInstance(mContext).loadStates(this.mmaximizedVPanel, false);
                this.handleArrowKeys(this.mmaximizedVPanel);
                this.handleAnimation(this.mmaximizedVPanel, withAnimation);
                mmaximizedVPanel = this.mmaximizedVPanel;
            } else {
                if (mmaximizedHPanel == null) {
                    mmaximizedHPanel = this.registerComponents(null);
                } else {
                    SCButtonManager.getInstance(mContext).reloadLayouts(
                            mmaximizedHPanel);
                }
                SCButtonManager.getInstance(mContext).loadStates(
                        mmaximizedHPanel, false);
                this.handleArrowKeys(mmaximizedHPanel);
                this.handleAnimation(mmaximizedHPanel, withAnimation);
                mmaximizedVPanel = mmaximizedHPanel;
            }
        } else {
            // setPanel builds the minimized panel once and never reloads it or gives it button
            // states.
            if (mminimizedPanel == null) {
                mminimizedPanel = this.registerComponents(null);
                // no need to load states as it is only a button.
            }
            this.handleArrowKeys(mminimizedPanel);
            this.handleAnimation(mminimizedPanel, withAnimation);
            mmaximizedVPanel = mminimizedPanel;
        }
        return mmaximizedVPanel;
    }

    /**
     * Animations
     */
    private void handleAnimation(final ViewGroup layout, boolean withAnimation) {
        // animationDelay sets when the layout is rearranged: 0 when expanding, so holders and
        // window size change at once, and ANIM_DELAY_TIME when collapsing, so the 200 ms slide-out
        // finishes first.
        long animationDelay = 0;
        final View common_titlebar = layout.findViewById(R.id.sc_icon);
        final View common_titleicon = layout.findViewById(R.id.sc_title_icon);
        // Four cases, by orientation and expanded state. Expanding with withAnimation slides the
        // wrapper in and bulges the title icon with the hide-toolbar description, while expanding
        // without it only fades the wrapper in. Collapsing slides the wrapper out upward or
        // leftward and bulges the icon with the show-toolbar description.
        if (misVertical) {
            if (misExpanded) {
                View forAnimation = layout.findViewById(R.id.sc_animationWrapper_v);
                if (withAnimation) {
                    forAnimation.setVisibility(View.VISIBLE);
                    if (common_titlebar != null) {
                        common_titleicon.setBackgroundResource(R.drawable.mini_mode_icon_main_109x109);
                        common_titleicon.setContentDescription(mContext.getResources()
                                .getString(R.string.i_hide_toolbar));
                        SCAnimator.getInstance(mContext).doAnimation(common_titlebar,
                                AnimationType.BULGE_UP_AND_NORMAL, 200);
                    }
                    SCAnimator.getInstance(mContext).doAnimation(forAnimation,
                            AnimationType.APPEAR_FROM_TOP, 200);
                    animationDelay = 0;
                } else {
                    forAnimation.setVisibility(View.VISIBLE);
                    SCAnimator.getInstance(mContext).doAnimation(forAnimation,
                            AnimationType.FADE_IN, 200);
                }
            } else {
                View forAnimation = layout.findViewById(R.id.sc_animationWrapper_v);
                SCAnimator.getInstance(mContext).doAnimation(forAnimation,
                        AnimationType.DISAPPEAR_TO_TOP, 200);

                if (common_titlebar != null) {
                    common_titleicon.setBackgroundResource(R.drawable.mini_mode_icon_main_109x109);
                    common_titleicon.setContentDescription(mContext.getResources().getString(R.string.i_show_toolbar));
                    SCAnimator.getInstance(mContext).doAnimation(common_titlebar,
                            AnimationType.BULGE_UP_AND_NORMAL, 200);

                }
                animationDelay = ANIM_DELAY_TIME;
            }
        } else {
            if (misExpanded) {
                View forAnimation = layout.findViewById(R.id.sc_animationWrapper_h);
                if (withAnimation) {
                    forAnimation.setVisibility(View.VISIBLE);
                    SCAnimator.getInstance(mContext).doAnimation(forAnimation,
                            AnimationType.APPEAR_FROM_LEFT, 200);
                    if (common_titlebar != null) {
                        common_titleicon.setBackgroundResource(R.drawable.mini_mode_icon_main_109x109);
                        common_titleicon.setContentDescription(mContext.getResources().getString(R.string.i_hide_toolbar));
                        SCAnimator.getInstance(mContext).doAnimation(common_titlebar,
                                AnimationType.BULGE_UP_AND_NORMAL, 200);
                    }
                    animationDelay = 0;
                } else {
                    forAnimation.setVisibility(View.VISIBLE);
                    SCAnimator.getInstance(mContext).doAnimation(forAnimation,
                            AnimationType.FADE_IN, 200);
                }
            } else {

                View forAnimation = layout.findViewById(R.id.sc_animationWrapper_h);
                SCAnimator.getInstance(mContext).doAnimation(forAnimation,
                        AnimationType.DISAPPEAR_TO_LEFT, 200);
                if (common_titlebar != null) {
                    common_titleicon.setBackgroundResource(R.drawable.mini_mode_icon_main_109x109);
                    common_titleicon.setContentDescription(mContext.getResources().getString(R.string.i_show_toolbar));
                    SCAnimator.getInstance(mContext).doAnimation(common_titlebar,
                            AnimationType.BULGE_UP_AND_NORMAL, 200);
                }
                animationDelay = ANIM_DELAY_TIME;
            }

        }

        // After the delay, this sets the holders' visibility, reapplies the window parameters for
        // the new form and switches the title icon from the large bulge image to its normal image.
        // For example, a collapse posts this 200 ms later, as the 200 ms disappear animation ends.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            public void run() {
                handleOrientation(layout);
                PanelManager.getInstance(mContext).refreshLayout(layout);
                common_titleicon.setBackgroundResource(R.drawable.mini_mode_icon_main);
            }
        }, animationDelay);

        animationHandler = new Handler();
        animationHandler.postDelayed(new Runnable() {
            public void run() {
            }
        }, 275);
    }

    /**
     * true makes both padding views INVISIBLE, so they still take up space; false makes them GONE,
     * so the panel shrinks by their size.
     */
    public void enablePadding(boolean value) {
        if(MiniModePanel.panel != null) {
            View padding1 = MiniModePanel.panel.findViewById(R.id.sc_padding_v);
            View padding2 = MiniModePanel.panel.findViewById(R.id.sc_padding_h);
            if(padding1 != null) {
                if (value) {
                    padding1.setVisibility(View.INVISIBLE);
                    padding2.setVisibility(View.INVISIBLE);
                } else {
                    padding1.setVisibility(View.GONE);
                    padding2.setVisibility(View.GONE);
                }
                padding1.invalidate();
                padding2.invalidate();
                MiniModePanel.panel.invalidate();
            }
        }
    }

    /**
     * Handle orientation of layout.
     */
    private void handleOrientation(ViewGroup layout) {
        // When expanded, only the holder matching the orientation is shown. When collapsed, both
        // holders are hidden, leaving only the views outside them visible.
        adjustShadowDimensions(MiniModePanel.panel);
        if (misExpanded) {
            if (misVertical) {
                layout.findViewById(R.id.sc_panel_holder_h).setVisibility(View.GONE);
                layout.findViewById(R.id.sc_panel_holder_v).setVisibility(View.VISIBLE);
            } else {
                layout.findViewById(R.id.sc_panel_holder_v).setVisibility(View.GONE);
                layout.findViewById(R.id.sc_panel_holder_h).setVisibility(View.VISIBLE);
            }
        } else {
            layout.findViewById(R.id.sc_panel_holder_h).setVisibility(View.GONE);
            layout.findViewById(R.id.sc_panel_holder_v).setVisibility(View.GONE);
        }
    }

    /**
     * This method handles the visibility of arrow keys.
     */
    private void handleArrowKeys(ViewGroup layout) {

        // All four arrows are hidden first, so one remains visible: the close arrow when expanded
        // or the open arrow when collapsed, for the current orientation.
        layout.findViewById(R.id.sc_arrow_h_open).setVisibility(View.GONE);
        layout.findViewById(R.id.sc_arrow_h_close).setVisibility(View.GONE);
        layout.findViewById(R.id.sc_arrow_v_close).setVisibility(View.GONE);
        layout.findViewById(R.id.sc_arrow_v_open).setVisibility(View.GONE);

        if (misVertical) {
            if (misExpanded) {
                layout.findViewById(R.id.sc_arrow_v_close).setVisibility(View.VISIBLE);
            } else {
                layout.findViewById(R.id.sc_arrow_v_open).setVisibility(View.VISIBLE);
            }
        } else {
            if (misExpanded) {
                layout.findViewById(R.id.sc_arrow_h_close).setVisibility(View.VISIBLE);
            } else {
                layout.findViewById(R.id.sc_arrow_h_open).setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Inflates a new sync view holding the bitmap, stores it in mContentSync and schedules its
     * removal after 4000 ms; addSyncLayout attaches it. The timer reads mContentSync when it
     * fires, so if another sync view was created in the meantime, the earlier timer removes the
     * newer view.
     */
    public ViewGroup getSyncView(Bitmap bitmap) {
        mContentSync = (LinearLayout) ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.controller_sync_view, null);
        ImageView imgSyncView = (ImageView)mContentSync.findViewById(R.id.sync_view);
        imgSyncView.setImageBitmap(bitmap);

        Runnable runnable = new Runnable() {
            public void run() {
                if(mContentSync != null) {
                    destroyLayout(mContentSync);
                }
            }
        };
        handler.postDelayed(runnable, 4000);
        return mContentSync;
    }

    /**
     * Cancels all pending timed removals before removing the view now, so no timer acts on it
     * later. mContentSync keeps its value, so a second call tries the removal again, and
     * removeLayout logs any exception that results.
     */
    public void removeContentViewifVisible() {
        if (mContentSync != null) {
            MLog.d(TAG, "removeContentViewifVisible - removed the content view explicitily");
                handler.removeCallbacksAndMessages(null);
                destroyLayout(mContentSync);
        }
    }
}
