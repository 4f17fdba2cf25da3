/*
 * A tool-panel button is built from a ButtonInfo through getInstance, which sizes the view for the
 * panel's orientation, links the info back to the view and then wires the icon, hover popup, click
 * and long-click handlers. A click starts a drag in edit mode, opens the add-app/URL screen for
 * that mode, and otherwise hands the event to ButtonInfo.onClick. For teachers, a long click first
 * checks screen sharing and the timer and refreshes the lock button labels. It then opens settings
 * or starts a drag with a custom shadow. All buttons share static state: one hover popup and the
 * public drag holders mdraggedButton and mDraggedViewIndex.
 */
package com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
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
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.param.ImsLockManager;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.MiniModePanel;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.MiniModeService;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.addappurl.AddAppUrlActivity;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.AppInfo;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.ButtonInfo;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.ButtonInfo.SControllerMode;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.ButtonInfo.StackOperation;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.Lock;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.UrlInfo;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.component.SettingsActivity;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.ui.view.SCButtonShadow;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonManager;
import com.sec.android.app.b2b.edu.smartschool.operation.timer.teacher.ImsTeacherTimerService;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;

import java.util.List;

public class SCButton extends LinearLayout
{

	/**
	 * Exact class name that isTimerServiceRunning compares against each running service's
	 * component class name.
	 */
	private static final String TIMER_SERVICE = "com.sec.android.app.b2b.edu.smartschool.operation.timer.teacher.ImsTeacherTimerService";
	private Context mContext;
	public ButtonInfo mButtonInfo;
	private ImageButton mImageButton;

	/**
	 * Only one hover popup exists across all buttons: hover-enter replaces it, and hover-exit and
	 * hideHovers dismiss it and null the reference.
	 */
	private static PopupWindow mPopUp;
	/**
	 * Assigned when a drag starts; in the click path for a button outside the panel it is replaced
	 * by a fresh SCButton built for the same info.
	 */
	public static SCButton mdraggedButton;

	/**
	 * Pixel sizes are converted once, when the class loads, and are used only to offset the hover
	 * popup from the button.
	 */
	private static final int BUTTON_LEFT_PADDING = LayoutManager.getPixel(11);
	private static final int BUTTON_Y_OFFSET = LayoutManager.getPixel(33);
	private static final int BUTTON_POP_UP_MARGIN = LayoutManager.getPixel(5);
	private static final int BUTTON_X_OFFSET = LayoutManager.getPixel(55);
	private static final int BUTTON_CONTAINER_HEIGHT = LayoutManager.getPixel(62);
	private static final int POP_UP_HEIGHT = LayoutManager.getPixel(40);
	/**
	 * Position of the dragged button's parent inside the group tagged "panel_holder", recorded
	 * when a long click starts a drag.
	 */
	public static int mDraggedViewIndex = 0;
    /**
     * Set on the freshly built copy in the click path just before handlePanelDragOptions is
     * called.
     */
    public boolean isButtonTappedForMovement = false;
	/**
	 * This constructor and the next neither inflate the layout nor set mContext, so only the
	 * ButtonInfo constructor used by getInstance yields a usable button.
	 */
	private SCButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	private SCButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	private SCButton(Context context, ButtonInfo buttonInfo)
	{
		super(context);

		mContext = context;
		mButtonInfo = buttonInfo;

		// If no inflater is returned, nothing is inflated, and the later findViewById calls in
		// setSCButton find no child views.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (inflater != null)
		{
			inflater.inflate(R.layout.button_layout, this);
		}
	}

	/**
	 * Static, so it dismisses the shared popup whichever button opened it.
	 */
	public static void hideHovers()
	{
		if (mPopUp != null)
		{
			mPopUp.dismiss();
			mPopUp = null;
		}
	}

	// Shows the button's description in a popup while the pen hovers over it
	private android.view.View.OnHoverListener mSPenHoverListener = new View.OnHoverListener()
	{

		@Override
		public boolean onHover(View v, MotionEvent event)
		{
			boolean flag = false;

			// With hover disabled, no popup is shown and false is returned, leaving the event
			// unconsumed.
			if (MiniModeService.mHoverEnabled)
			{
				int action = event.getAction();

				switch (action)
				{
				case MotionEvent.ACTION_HOVER_ENTER:

					// Any popup left open by another button is dismissed first so that only one is
					// ever on screen.
					if (mPopUp != null)
					{
						mPopUp.dismiss();
						mPopUp = null;
					}

					mPopUp = new PopupWindow();

					mPopUp.setHeight(LayoutParams.WRAP_CONTENT);
					mPopUp.setWidth(LayoutParams.WRAP_CONTENT);

					// The popup text is the image button's content description, kept current by
					// setSCButton and setHoverText.
					TextView hoverText = (TextView) LayoutInflater.from(mContext).inflate(R.layout.sc_hover_pop_up, null);

					hoverText.setText(v.getContentDescription().toString());
					mPopUp.setContentView(hoverText);

					mPopUp.setClippingEnabled(false);

					int[] location = new int[2];

					v.getLocationOnScreen(location);
					
					// Measuring with zero (UNSPECIFIED) specs gives the text's natural width,
					// which the placement checks below need before the popup is shown.
					hoverText.measure(0, 0);
					// Vertical panel: the popup goes left of the button when there is room,
					// otherwise BUTTON_X_OFFSET to the right, and it moves up by POP_UP_HEIGHT
					// near the bottom edge. For example, x=300 minus 11 padding gives 289, which
					// exceeds a popup width of 200, so the x offset is -200-5.
					if (PanelManager.misVertical)
					{
						if (location[0] - BUTTON_LEFT_PADDING > hoverText.getMeasuredWidth())
						{
							if ((location[1] + POP_UP_HEIGHT) > LayoutManager.DEVICE_HEIGHT)
								mPopUp.showAsDropDown(v, -(hoverText.getMeasuredWidth()) - BUTTON_POP_UP_MARGIN, -BUTTON_Y_OFFSET
										- POP_UP_HEIGHT);
							else
								mPopUp.showAsDropDown(v, -hoverText.getMeasuredWidth() - BUTTON_POP_UP_MARGIN, -BUTTON_Y_OFFSET);
						}
						else
						{

							if (((location[1] + POP_UP_HEIGHT) > LayoutManager.DEVICE_HEIGHT))
								mPopUp.showAsDropDown(v, BUTTON_X_OFFSET, -BUTTON_Y_OFFSET - POP_UP_HEIGHT);
							else
								mPopUp.showAsDropDown(v, BUTTON_X_OFFSET, -BUTTON_Y_OFFSET);
						}
					}
					else
					{
						// Horizontal panel: a button lower than the container height gets the
						// popup above it, otherwise directly below. In both cases the popup shifts
						// left when its right edge would pass DEVICE_WIDTH.
						if (location[1] > BUTTON_CONTAINER_HEIGHT)
						{
							if ((location[0] + hoverText.getMeasuredWidth()) > LayoutManager.DEVICE_WIDTH)
							{	
								mPopUp.showAsDropDown(v, (-BUTTON_X_OFFSET - hoverText.getMeasuredWidth() / 2), -BUTTON_CONTAINER_HEIGHT - BUTTON_Y_OFFSET);
							}
							else
								mPopUp.showAsDropDown(v, -BUTTON_X_OFFSET, -BUTTON_CONTAINER_HEIGHT - BUTTON_Y_OFFSET);
						}
						else
						{
						if ((location[0] + hoverText.getMeasuredWidth()) > LayoutManager.DEVICE_WIDTH)
						{
							mPopUp.showAsDropDown(v, 0 - hoverText.getMeasuredWidth(), 0);
						}
						else
						{
							mPopUp.showAsDropDown(v, 0,0);
						}
						}
					}
					// Enter and exit are consumed; move and other actions return false.
					flag = true;
					break;

				case MotionEvent.ACTION_HOVER_EXIT:

					if (mPopUp != null)
					{
						mPopUp.dismiss();
						mPopUp = null;
					}
					flag = true;
					break;

				case MotionEvent.ACTION_HOVER_MOVE:
					break;
				default:
					break;
				}
			}
			return flag;
		}
	};

	/**
	 * The constructors are private, so buttons are only built here. The size is 62x64 when
	 * vertical and 64x62 when horizontal, and info.mView is pointed at the new view so code
	 * holding the info can reach it, as the long-click handler does through mActionMap.
	 */
	public static SCButton getInstance(Context context, ButtonInfo buttonInfo)
	{
		SCButton scButton = new SCButton(context, buttonInfo);

		LinearLayout.LayoutParams layoutParams;

		if (PanelManager.misVertical)
		{
			layoutParams = new LinearLayout.LayoutParams(LayoutManager.getPixel(62), LayoutManager.getPixel(64));
		}
		else
		{
			layoutParams = new LinearLayout.LayoutParams(LayoutManager.getPixel(64), LayoutManager.getPixel(62));
		}

		layoutParams.gravity = Gravity.CENTER;

		scButton.setLayoutParams(layoutParams);

		if (scButton.mButtonInfo != null)
		{
			scButton.mButtonInfo.mView = scButton;
		}

		scButton.setSCButton(context, buttonInfo);

		return scButton;
	}

	/**
	 * A null info leaves a blank image and attaches no hover, click or long-click listeners.
	 */
	private void setSCButton(final Context context, final ButtonInfo buttonInfo)
	{

		if (buttonInfo == null)
		{
			setDefaultButton(context);
		}
		else
		{

			Drawable drawableTop;

			// APP buttons already carry a drawable; other modes load their resource id and cache
			// the drawable back on the info.
			if (buttonInfo.mMode.equals(SControllerMode.APP))
			{
				drawableTop = buttonInfo.getMdrawableImage();
			}
			else
			{
				drawableTop = context.getResources().getDrawable(buttonInfo.getMdrawableTop());
				buttonInfo.setMdrawableImage(drawableTop);
			}

			mImageButton = (ImageButton) findViewById(R.id.sc_button_image);

			mImageButton.setBackgroundDrawable(drawableTop);

			mImageButton.setContentDescription(buttonInfo.getMtext());

			mImageButton.setOnHoverListener(mSPenHoverListener);

			setHoverText(buttonInfo.getMtext());

			setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					// ADDAPPURL is checked before edit mode, so that button opens the add screen
					// even while editing.
					if (buttonInfo.mMode == SControllerMode.ADDAPPURL)
					{
						AddAppUrlActivity.startAddAppUrlActivity(context);
					}
					else if (PanelManager.misEditable)
					{
						if (buttonInfo.mMode == SControllerMode.WHITEBOARD)
						{
							ImsToast.show(mContext, R.string.sc_edit_return_to_main_school, Toast.LENGTH_SHORT);
						}

						// The drag is started with an empty clip, and the tapped view is passed as
						// the local state.
						mdraggedButton = (SCButton) view;
						ClipData data = ClipData.newPlainText("", "");
						DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
						view.startDrag(data, shadowBuilder, view, 0);

						// For a button already in the panel, the animation duration is zeroed, the
						// grid drag handler runs with nulls and the panel is marked as growing
						// before the buttons are shown again.
						if (mdraggedButton.mButtonInfo.mIsInPanel)
						{
							SCButtonManager.getInstance(mContext).mAnimDuration = 0;
							SCSettingsButtonDragListener.getInstance(mContext).handleGridDragOptions(null, null);
							SCButtonManager.getInstance(mContext).panelSizeIncreasing = true;
							SCButtonManager.getInstance(mContext).showButtons(false, false);
						}

						else
						{
							// Because getInstance runs again, info.mView now points to the new
							// copy, not the tapped view. Modes other than APP and URL keep the
							// tapped view as mdraggedButton.
							if (buttonInfo.mMode == SControllerMode.APP)
							{
								AppInfo mAppInfo = (AppInfo) buttonInfo;
								mAppInfo.mMode = SControllerMode.APP;
								mdraggedButton = SCButton.getInstance(mContext, mAppInfo);
							}

							else if (buttonInfo.mMode == SControllerMode.URL)
							{
								UrlInfo mUrlInfo = (UrlInfo) buttonInfo;
								mUrlInfo.mMode = SControllerMode.URL;
								mdraggedButton = SCButton.getInstance(mContext, mUrlInfo);
							}

							// An untagged source view is tagged "isSCButton"; an existing tag is
							// left as it is.
							if (view.getTag() == null)
								view.setTag("isSCButton");
							mdraggedButton.isButtonTappedForMovement = true;
							boolean isDragSuccesfull = SCSettingsButtonDragListener.getInstance(mContext).handlePanelDragOptions(view, null);
							if (isDragSuccesfull)
							{
								SCButtonManager.getInstance(mContext).showButtons(false, false);
							
								SCButtonManager.getInstance(mContext).reloadLayouts(MiniModePanel.panel);
								// After a successful panel drop, layouts are reloaded and the
								// animator is started 500 ms later with the value 1000.
								Handler h = new Handler();
								h.postDelayed(new Runnable()
								{
	
									@Override
									public void run()
									{
										SCAnimator.getInstance(mContext).startAnimation(mContext, 1000);
									}
								}, 500);
	
							}
						}
					}
					else
					{
						// Outside edit mode, the pressed background set in onInterceptTouchEvent
						// is cleared before the info handles the click.
						view.setBackgroundResource(0);
						buttonInfo.onClick(context, view);
					}
				}
			});

			setOnLongClickListener(new OnLongClickListener()
			{
				@Override
				public boolean onLongClick(final View scbutton)
				{
					// Only teachers get long-click actions, but the handler always returns true,
					// so the long click is consumed for every user.
					if (LessonManager.getInstance(mContext).isTeacher())
					{
						// While SCREEN_SHARE is on the operation stack, no restriction or settings
						// action runs.
						if (buttonInfo.stackOperation.size() > 0 && ButtonInfo.doStackOperation(SControllerMode.SCREEN_SHARE, StackOperation.CHECK_IF_PRESENT))
						{
							// block applying restrictions while screen
							// sharing is enabled
							ImsToast.show(mContext, R.string.sc_screen_sharing_popup, Toast.LENGTH_SHORT);
						}
						else
						{
							// A running timer service with an active timer blocks the action; an
							// idle timer service is stopped and the action continues.
							if (isTimerServiceRunning(TIMER_SERVICE))
							{
								if (ImsCoreServerMgr.getInstance(mContext).isTimerRunning())
								{
									//block applying restrictions when timer is on.
									ImsToast.show(mContext, R.string.sc_timer_popup, Toast.LENGTH_SHORT);
									return true;
								}
								else
								{
									Intent timerIntent = new Intent(mContext, ImsTeacherTimerService.class);
									mContext.stopService(timerIntent);
								}
							}
							// When all input is locked, the lock-input button's label and
							// background are reset. If that button has no view yet, the text is
							// stored on its info, and setSCButton later reads it from there.
							if (Lock.getInstance(mContext).isAllStudentInputLocked())
							{
								SCButton lockInteraction = buttonInfo.mActionMap.get(SControllerMode.LOCKINTERACTION).mView;
								if (lockInteraction != null)
								{
									lockInteraction.setHoverText(mContext.getResources().getString(R.string.i_action_sub_lock_input));
									lockInteraction.findViewById(R.id.sc_button_container).setBackgroundResource(0);
								}
								else
								{
									buttonInfo.mActionMap.get(SControllerMode.LOCKINTERACTION).setMtext(
											mContext.getResources().getString(R.string.i_action_sub_lock_input));
								}
							}

							if (ImsLockManager.getInstance(mContext).isAllStudentLocked())
							{
								SCButton lockButton = buttonInfo.mActionMap.get(SControllerMode.LOCK).mView;
								if (lockButton != null)
								{
									lockButton.setHoverText(mContext.getResources().getString(R.string.i_action_sub_lock_screen));
									lockButton.findViewById(R.id.sc_button_container).setBackgroundResource(0);
								}
								else
								{
									buttonInfo.mActionMap.get(SControllerMode.LOCK).setMtext(
											mContext.getResources().getString(R.string.i_action_sub_lock_screen));
								}
							}

							// Other open operations are told to close unless TEACHER_SETTINGS is
							// already on the stack.
							if (buttonInfo.stackOperation.size() > 0 && !ButtonInfo.doStackOperation(SControllerMode.TEACHER_SETTINGS, StackOperation.CHECK_IF_PRESENT))
							{
								LifecycleHandler.getInstance(mContext).sendBroadcasttoCloseSmartCtrlOperation(false);
							}

							// Outside edit mode a long click opens settings; in edit mode it drags
							// any button except WHITEBOARD.
							if (!PanelManager.misEditable)
							{
								SettingsActivity.startActivity(mContext);
							}
							else
							{
								if( buttonInfo.mMode!= SControllerMode.WHITEBOARD)
								{
									mdraggedButton = (SCButton) scbutton;
								
									mDraggedViewIndex = ((ViewGroup)
											MiniModePanel.getInstance(mContext).getPanel().findViewWithTag("panel_holder")).
											indexOfChild(
											(View) mdraggedButton.getParent());

									ClipData data = ClipData.newPlainText("", "");


									// Only buttons outside the panel get the moving background
									// while they are dragged.
									if (!mdraggedButton.mButtonInfo.mIsInPanel)
									{
										scbutton.setBackgroundDrawable(getResources().getDrawable(R.drawable.mini_mode_item_list_moving_bg));
									}
	                                ImageView img = (ImageView)scbutton.findViewById(R.id.sc_button_image);
									View.DragShadowBuilder shadowBuilder;
									// Both shadows use a 44x44 bitmap of the icon; only the final
									// flag differs, false for APP buttons and true for the rest.
									if (((SCButton)scbutton).mButtonInfo.mMode == SControllerMode.APP)
										shadowBuilder = new SCButtonShadow(mContext, Screenshot.getBitmapFromImageView(img,
												LayoutManager.getPixel(44),
												LayoutManager.getPixel(44)),false);
									else
	                                    shadowBuilder = new SCButtonShadow(mContext,Screenshot.getBitmapFromImageView(img,
	                                            LayoutManager.getPixel(44),
	                                            LayoutManager.getPixel(44)),true);
									scbutton.startDrag(data, shadowBuilder, scbutton, 0);
									((ViewGroup)MiniModePanel.getInstance(mContext).getPanel().findViewWithTag("panel_holder")).setOnDragListener(null);
								}
							}
						}
					}
					return true;
				}
			});

		}
	}

	/**
	 * Returning true routes every touch to this layout rather than its children. On ACTION_DOWN,
	 * the pressed background is chosen by mode, and outside edit mode it applies only to buttons
	 * in the panel.
	 */
	@Override
	public boolean onInterceptTouchEvent(final MotionEvent e)
	{
		if (e.getAction() == MotionEvent.ACTION_DOWN)
		{
			if (PanelManager.misEditable)
			{
				findViewById(R.id.sc_button_container).setBackgroundResource(0);
				if(mButtonInfo != null && mButtonInfo.mIsInPanel)
				 setBackgroundResource(R.drawable.mini_mode_item_basic_bg);
				
			}
			else
			{
				if (mButtonInfo != null && mButtonInfo.mIsInPanel)
				{
					findViewById(R.id.sc_button_container).setBackgroundResource(0);
					this.setBackgroundResource(R.drawable.smart_controller_bg_press);
				}
			}
		}
		
		// all touch events are handled by the button itself, not its children
		return true;
	}

	/**
	 * Up and cancel clear the pressed background, then default handling runs so that click and
	 * long-click listeners still fire.
	 */
	@Override
	public boolean onTouchEvent(final MotionEvent evt)
	{
		if (evt.getAction() == MotionEvent.ACTION_CANCEL)
		{
			setBackgroundResource(0);
			
		}

		if (evt.getAction() == MotionEvent.ACTION_UP)
		{
			setBackgroundResource(0);
		}
		return super.onTouchEvent(evt);
	}

	private void setDefaultButton(Context context)
	{
		ImageView scButtonImage = (ImageView) findViewById(R.id.sc_button_image);
		scButtonImage.setBackgroundDrawable(null);
	}

	/**
	 * Scans every running service (limit Integer.MAX_VALUE) for an exact class-name match; a null
	 * list gives false.
	 */
	private boolean isTimerServiceRunning(String serviceClassName)
	{
		ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> list = manager.getRunningServices(Integer.MAX_VALUE);
		if (list != null)
		{
			for (ActivityManager.RunningServiceInfo runningServiceInfo : list)
			{
				if (runningServiceInfo.service.getClassName().equals(serviceClassName))
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * mImageButton is assigned only in setSCButton when a ButtonInfo is given; the description set
	 * here is the text the hover popup shows.
	 */
	public void setHoverText(String text)
	{
		mImageButton.setContentDescription(text);
		mImageButton.invalidate();
	}
}
