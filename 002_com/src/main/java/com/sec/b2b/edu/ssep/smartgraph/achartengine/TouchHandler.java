/*
 * Turns raw touch events on a chart view into panning, pinch zoom and fling scrolling of the
 * chart, then repaints the view. handleTouch first offers each event to a GestureDetector, whose
 * fling callback starts an ObjectAnimator that keeps panning through ScrollAnimatorUpdateListener.
 * Only events it does not consume reach the ScaleGestureDetector and the action switch.
 * ScaleListener writes the clamped pinch factor into mScaleFactor, which applyZoom reads during
 * two-finger moves. The oldX/oldY fields persist across calls and double as flags: 0 makes the
 * next move only record a start point, and -1 makes moves ignored until the next ACTION_DOWN.
 */
package com.sec.b2b.edu.ssep.smartgraph.achartengine;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.sec.b2b.edu.ssep.smartgraph.achartengine.chart.AbstractChart;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.chart.RoundChart;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.chart.XYChart;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.renderer.DefaultRenderer;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.tools.Pan;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.tools.PanListener;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.tools.Zoom;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.tools.ZoomListener;

/**
 * 줌, 패닝 등 차트에서 발생하는 터치 이벤트를 처리한다.
 */
public class TouchHandler {

	/**
	 * Upper bound for the per-event pinch factor; ScaleListener clamps a raw 1.3 down to 1.1.
	 */
	private static final float MAX_ZOOMRATE = 1.1f;

	/**
	 * Lower bound for the same clamp; a raw 0.7 becomes 0.9.
	 */
	private static final float MIN_ZOOMRATE = 0.9f;

	/**
	 * Slope |dy|/|dx| at or above which a gesture counts as vertical, so zoom or pan acts on the Y
	 * axis only.
	 */
	private static final float VERTICAL_SLOPE = 3.73f;

	/**
	 * Slope at or below which a gesture acts on the X axis only; slopes strictly between the two
	 * thresholds act on both axes.
	 */
	private static final float HORIZONTAL_SLOPE = 0.25f;

	private GraphicalView graphicalView;

	private DefaultRenderer mRenderer;

	/**
	 * Null when the renderer had zoom disabled at construction; the zoom listener methods check
	 * for this.
	 */
	private Zoom mPinchZoom;

	/**
	 * Null when the renderer had panning disabled at construction; onFling checks this before
	 * animating.
	 */
	private Pan mPan;

	private float mScaleFactor = 1.f;

	/**
	 * Last position of the first pointer, also used as a flag: 0 (with oldY 0) makes the next move
	 * reseed without panning, and a negative value makes moves ignored.
	 */
	private float oldX;

	private float oldY;

	/**
	 * Last position of the second pointer during a pinch, compared against the current one to skip
	 * moves where nothing changed.
	 */
	private float oldX2;

	private float oldY2;

	/**
	 * Set by the first two-finger zoom move and cleared only on ACTION_DOWN. While it is set,
	 * single-finger pans and flings are suppressed, so the finger left after a pinch does not
	 * scroll the chart.
	 */
	private boolean ZOOM_MODE = false;

	/**
	 * Current fling animation, kept so a new touch-down can cancel it.
	 */
	private ObjectAnimator anim;

	private GestureDetector gestureDetector;
	
	private ScaleGestureDetector mScaleDetector;

	/**
	 * Constructor.
	 * 
	 * @param graphicalView the graphical view
	 * @param chart the chart to be animated
	 */
	public TouchHandler(GraphicalView graphicalView, AbstractChart chart,
			Context context) {
		this.graphicalView = graphicalView;
		if (chart instanceof XYChart) {
			mRenderer = ((XYChart) chart).getRenderer();
		} else {
			mRenderer = ((RoundChart) chart).getRenderer();
		}
		if (mRenderer == null) {
			throw new IllegalStateException("Renderer can not be null");
		}
		// Pan and zoom tools are built only if the renderer enables them at this point; otherwise
		// the fields stay null.
		if (mRenderer.isPanEnabled()) {
			mPan = new Pan(chart);
		}
		if (mRenderer.isZoomEnabled()) {
			mPinchZoom = new Zoom(chart, 1.f);
		}
		mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
		setGestureDetector(graphicalView);
	}

	public boolean handleTouch(MotionEvent event) {
		boolean result = true;
		// A fling that starts an animation is the only case this listener reports as consumed.
		// That ends handling here with result true and skips the scale detector and the switch for
		// that event.
		if (!this.gestureDetector.onTouchEvent(event)) {
			// Fed before the switch so mScaleFactor already reflects this event when a two-finger
			// move calls applyZoom.
			mScaleDetector.onTouchEvent(event);
			int action = event.getAction();

			switch (action) {			
			case MotionEvent.ACTION_DOWN:
				oldX = event.getX(0);
				oldY = event.getY(0);
				ZOOM_MODE = false;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				oldX = 0;
				oldY = 0;
				oldX2=0;
				oldY2=0;
				// A lifted secondary finger sets the -1 flag, so the remaining finger cannot pan
				// until a fresh ACTION_DOWN.
				if(action == MotionEvent.ACTION_POINTER_UP){
					oldX = -1;
					oldY = -1;
				}
				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				oldX = event.getX(0);
				oldY = event.getY(0);
				break;
			case MotionEvent.ACTION_MOVE:
				if (oldX < 0 && oldY < 0) {
					/*
					 * ACTION_POINTER_UP 에서 oldX,Y는 -1로 변경하여 하나 손가락이 떼졌을 때는 처리를 안하도록 함.
					 */
					break;
				}
				// The first move after a reset only records its start point, so panning never
				// starts from a stale or zero origin.
				if (oldX == 0 && oldY == 0) {
					this.oldX = event.getX(0);
					this.oldY = event.getY(0);
					return true;
				}
				float currentX = event.getX(0);
				float currentY = event.getY(0);
				if (event.getPointerCount() > 1 && (oldX2 >= 0 || oldY2 >= 0)
						&& mRenderer.isZoomEnabled()) {
					float currentX2 = event.getX(1);
					float currentY2 = event.getY(1);
					if (currentX2 == oldX2 && currentY2 == oldY2
							&& currentX == oldX && currentY == oldY) {
						return true;
					}
					float diffX = Math.abs(currentX - currentX2);
					float diffY = Math.abs(currentY - currentY2);
					if (!ZOOM_MODE) {
						ZOOM_MODE = true;
					}
					// The slope of the line between the two fingers picks the axis. Fingers at
					// (100,200) and (300,220) give 20/200 = 0.1, an X-only zoom. When diffX is 0
					// the slope is infinite (Y-only), and when both differences are 0 it is NaN,
					// which matches no branch and applies no zoom.
					float slop = diffY / diffX;
					// zoom axis: 1 = X, 2 = Y, 0 = both
					if (slop <= HORIZONTAL_SLOPE) {
						applyZoom(1);
					} else if (slop >= VERTICAL_SLOPE) {
						applyZoom(2);
					} else if (slop > HORIZONTAL_SLOPE
							&& slop < VERTICAL_SLOPE) {
						applyZoom(0);
					}
					oldX2 = currentX2;
					oldY2 = currentY2;
				} else if ((event.getPointerCount() == 1) && mRenderer.isPanEnabled() && !ZOOM_MODE) {
					float diffCurrentX = Math.abs(currentX - oldX);
					float diffCurrentY = Math.abs(currentY - oldY);
					// The movement slope snaps the pan to an axis. Moving from (100,100) to
					// (140,105) gives 5/40 = 0.125, so only X changes and oldY is kept as the
					// target y. A zero-length move gives NaN and no pan.
					float slop = diffCurrentY / diffCurrentX;
					if (slop <= HORIZONTAL_SLOPE) {
						mPan.apply(oldX, oldY, currentX, oldY);
					} else if (slop >= VERTICAL_SLOPE) {
						mPan.apply(oldX, oldY, oldX, currentY);
					} else if (slop > HORIZONTAL_SLOPE
							&& slop < VERTICAL_SLOPE) {
						mPan.apply(oldX, oldY, currentX, currentY);
					}
					oldX2 = 0;
					oldY2 = 0;
				}
				oldX = currentX;
				oldY = currentY;
				graphicalView.repaint();
				return true;
			}
			// Events that end up here (down, up, pointer changes, ignored moves) return false when
			// clicks are enabled and true otherwise.
			if (mRenderer.isClickEnabled()) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * Pushes this event's clamped pinch factor into the Zoom tool before applying it on the chosen
	 * axis.
	 */
	private void applyZoom(int zoom_axis) {
		mPinchZoom.setZoomRate(mScaleFactor);
		mPinchZoom.apply(zoom_axis);
	}

	/**
	 * Puts the handler back into the reseed state, so the next move records a start point instead
	 * of panning from old coordinates.
	 */
	public void setInitialValues(){
		oldX=0;
		oldY=0;
		oldX2=0;
		oldY2=0;
	}
	
	private void setGestureDetector(GraphicalView view) {
		this.gestureDetector = new GestureDetector(view.getContext(),
				new GestureDetector.OnGestureListener() {
					private static final float MIN_DISTANCE = 50;

					private static final float MIN_VELOCITY = 500;

					private static final int TIME = 1000;

					private static final int CORRECTION_FACTOR = 3500;

					@Override
					public boolean onDown(MotionEvent e) {
						if (anim != null && anim.isRunning()) {
							anim.cancel();
						}
						return false;
					}

					@Override
					public void onShowPress(MotionEvent e) {
					}

					@Override
					public boolean onSingleTapUp(MotionEvent e) {
						return false;
					}

					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2,
							float distanceX, float distanceY) {
						return false;
					}

					@Override
					public void onLongPress(MotionEvent e) {

					}

					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						
						if (e1 != null && e2 != null && mPan != null) {
							float vertical_diff = Math.abs(e1.getX()
									- e2.getX());
							float horizon_diff = Math.abs(e1.getY() - e2.getY());
							if (vertical_diff > horizon_diff) {
								// Left - Right motion
								if (Math.abs(velocityX) > MIN_VELOCITY
										&& vertical_diff > MIN_DISTANCE) {
									if (ZOOM_MODE) {
										return false;
									}
									// The pan starts from the handler's last recorded touch
									// position, which the update listener then advances frame by
									// frame.
									animListener.setOldX(oldX);
									animListener.setOldY(oldY);
									animListener.setNewX(e2.getX());
									animListener.setNewY(oldY);
									// Given one value, ObjectAnimator reads the start from
									// getNewX, just set to e2.getX(), and writes each frame
									// through setNewX.
									anim = ObjectAnimator
											.ofFloat(
													animListener,
													"newX",
													e2.getX()
															+ (float) TIME
															* velocityX
															/ CORRECTION_FACTOR);
									anim.addUpdateListener(animListener);
									anim.setInterpolator(animInterpolator);
									anim.setDuration(TIME * 2);
									anim.start();

									return true;
								}
							} else {
								// Up - Down motion
								if (Math.abs(velocityY) > MIN_VELOCITY
										&& horizon_diff > MIN_DISTANCE) {
									if (ZOOM_MODE) {
										return false;
									}
									animListener.setOldX(oldX);
									animListener.setOldY(oldY);
									animListener.setNewX(oldX);
									animListener.setNewY(e2.getY());
									anim = ObjectAnimator
											.ofFloat(
													animListener,
													"newY",
													e2.getY()
															+ (float) TIME
															* velocityY
															/ CORRECTION_FACTOR);
									anim.addUpdateListener(animListener);
									anim.setInterpolator(animInterpolator);
									anim.setDuration(TIME * 2);
									anim.start();
									return true;
								}
							}
						}
						return false;
					}

					private final Interpolator animInterpolator = new DecelerateInterpolator(
							2f);

					private final ScrollAnimatorUpdateListener animListener = new ScrollAnimatorUpdateListener(
							view);

				});
	}

	/**
	 * Drives fling scrolling. Each frame pans from the previous to the current animated position
	 * and then moves the previous position forward, so every pan is an incremental step.
	 */
	private class ScrollAnimatorUpdateListener implements
			ValueAnimator.AnimatorUpdateListener {

		private float oldX;

		private float oldY;

		private float newY;

		private float newX;

		private GraphicalView view;

		public ScrollAnimatorUpdateListener(GraphicalView view) {
			this.view = view;
		}

		@Override
		public void onAnimationUpdate(ValueAnimator valueAnimator) {
			mPan.apply(oldX, oldY, newX, newY);
			view.repaint();
			oldX = newX;
			oldY = newY;
		}

		public void setOldX(float oldX) {
			this.oldX = oldX;
		}

		public void setOldY(float oldY) {
			this.oldY = oldY;
		}

		public float getNewX() {
			return newX;
		}

		public float getNewY() {
			return newY;
		}

		public void setNewX(float newX) {
			this.newX = newX;
		}

		public void setNewY(float newY) {
			this.newY = newY;
		}
	}

	private class ScaleListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			mScaleFactor = detector.getScaleFactor();
			mScaleFactor = Math.max(MIN_ZOOMRATE,
					Math.min(mScaleFactor, MAX_ZOOMRATE));
			return true;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			mScaleFactor = detector.getScaleFactor();
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			// Resetting to 1 keeps a leftover factor from an ended pinch out of later zoom moves.
			mScaleFactor = 1.f;
		}
	}

	/**
	 * Adds a new pan listener.
	 * 
	 * @param listener the pan listener
	 */
	public void addPanListener(PanListener listener) {
		// Does nothing when panning was disabled at construction, since no Pan tool exists.
		if (mPan != null) {
			mPan.addPanListener(listener);
		}
	}

	/**
	 * Removes a pan listener.
	 * 
	 * @param listener the pan listener
	 */
	public void removePanListener(PanListener listener) {
		if (mPan != null) {
			mPan.removePanListener(listener);
		}
	}

	/**
	 * Adds a new zoom listener.
	 * 
	 * @param listener the zoom listener
	 */
	public void addZoomListener(ZoomListener listener) {
		// Does nothing when zoom was disabled at construction, since no Zoom tool exists.
		if (mPinchZoom != null) {
			mPinchZoom.addZoomListener(listener);
		}
	}

	/**
	 * Removes a zoom listener.
	 * 
	 * @param listener the zoom listener
	 */
	public void removeZoomListener(ZoomListener listener) {
		if (mPinchZoom != null) {
			mPinchZoom.removeZoomListener(listener);
		}
	}

	/**
	 * Package-level access to the pan tool, which is null when panning was disabled.
	 */
	Pan getPan() {
		return mPan;
	}
}
