/*
 * Tilts a view in 3D by rotating an android.graphics.Camera about the X or Y axis and moving it
 * along Z, then shifting the resulting matrix so the turn happens around a chosen pivot. The first
 * constructor takes every parameter directly; the second sets up a small flip of a home-grid cell,
 * deriving the angles from the direction flags and the pivot from the cell's column. initialize
 * must run before applyTransformation because it creates the Camera, and the Animation framework
 * calls it first. For grid cells in columns 0 and 3, each frame also animates that cell's left or
 * right padding.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.common.anim;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class VERotate3dAnimation extends Animation {
	private String TAG = "VERotate3dAnimation";
	private final float mFromDegrees;
	private final float mToDegrees;
	private final float mCenterX;
	private final float mCenterY;
	private final float mDepthZ;
	private final boolean mReverse;
	private Camera mCamera;
	private boolean mHorizontal;
	// rotation pivots per grid column (position % 4)
	float[] centerXArray = { 608.0f, 304.0f, 0.0f, -304.0f };
	float[] centerYArray = { 178.0f, 178.0f, 178.0f, 178.0f };
	private int mPosition;
	private View mCurView;
	private boolean mRotateForward;

	public VERotate3dAnimation(float fromDegrees, float toDegrees,
			float centerX, float centerY, float depthZ, boolean horizontal,
			boolean reverse) {
		mFromDegrees = fromDegrees;
		mToDegrees = toDegrees;
		mCenterX = centerX;
		mCenterY = centerY;
		mDepthZ = depthZ;
		mReverse = reverse;
		mHorizontal = horizontal;
	}

	/**
	 * Flips a grid cell by HOME_SCREEN_GRID_ELENEMT_FLIP_ANGLE (3 degrees) about the X axis with
	 * no depth movement; rotateForward goes from flat to tilted, otherwise back to flat, and
	 * topToBottom picks a positive or negative angle. position must be non-negative, since a
	 * negative position % 4 indexes outside the pivot arrays.
	 */
	public VERotate3dAnimation(View rotatingView, int position,
			boolean rotateForward, boolean topToBottom) {
		rotatingView.clearAnimation();

		if (topToBottom) {
			mFromDegrees = rotateForward ? 0
					: AnimConstants.HOME_SCREEN_GRID_ELENEMT_FLIP_ANGLE;
			mToDegrees = rotateForward ? AnimConstants.HOME_SCREEN_GRID_ELENEMT_FLIP_ANGLE
					: 0;
		} else {
			mFromDegrees = rotateForward ? 0
					: -AnimConstants.HOME_SCREEN_GRID_ELENEMT_FLIP_ANGLE;
			mToDegrees = rotateForward ? -AnimConstants.HOME_SCREEN_GRID_ELENEMT_FLIP_ANGLE
					: 0;
		}
		// Column index is position % 4, e.g. position 6 uses column 2, pivot (0, 178).
		mCenterX = centerXArray[position % 4];
		mCenterY = centerYArray[position % 4];
		mDepthZ = 0;
		mReverse = true;
		mHorizontal = true;
		this.mCurView = rotatingView;
		this.mPosition = position;
		this.mRotateForward = rotateForward;
	}

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		mCamera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		final float fromDegrees = mFromDegrees;
		// Linear interpolation: flipping forward from 0 to 3 degrees gives 1.5 at interpolatedTime
		// 0.5.
		float degrees = fromDegrees
				+ ((mToDegrees - fromDegrees) * interpolatedTime);

		// Padding only changes when the grid constructor set mCurView, and only for columns 0 and
		// 3; columns 1 and 2 and the first constructor go straight to the rotation.
		switch (mCurView == null ? -1 : mPosition % 4) {
		case 0:
			if (mRotateForward) {
				// Forward flips shrink the left padding from 10 to 0 (at interpolatedTime 0.25 it
				// is 7.5, cast to 7); backward flips grow it from 0 to 10.
				float padding = AnimConstants.HOME_SCREEN_GRID_PADDING
						- (AnimConstants.HOME_SCREEN_GRID_PADDING)
						* interpolatedTime;
				mCurView.setPadding((int) padding, 0, 0, 0);
				Log.i(TAG, "Case 0-interpolated time:" + interpolatedTime
						+ " Padding:" + padding);
			} else {
				float padding = (AnimConstants.HOME_SCREEN_GRID_PADDING)
						* interpolatedTime;
				mCurView.setPadding((int) padding, 0, 0, 0);
			}
			break;
		case 3:
			// Same as column 0, but on the right edge.
			if (mRotateForward) {
				float padding = AnimConstants.HOME_SCREEN_GRID_PADDING
						- (AnimConstants.HOME_SCREEN_GRID_PADDING)
						* interpolatedTime;
				mCurView.setPadding(0, 0, (int) padding, 0);
				Log.i(TAG, "Case 3:interpolated time:" + interpolatedTime
						+ " Padding:" + padding);
			} else {
				float padding = (AnimConstants.HOME_SCREEN_GRID_PADDING)
						* interpolatedTime;
				mCurView.setPadding(0, 0, (int) padding, 0);
			}
			break;
		}

		final float centerX = mCenterX;
		final float centerY = mCenterY;
		final Camera camera = mCamera;

		final Matrix matrix = t.getMatrix();

		// save/restore reset the reused Camera each frame, so a frame's rotation starts from
		// identity instead of adding to the previous frame's.
		camera.save();
		// With mReverse the view moves from depth 0 to mDepthZ; otherwise from mDepthZ back to 0.
		// The grid constructor sets depth 0, so it never moves along Z.
		if (mReverse) {
			camera.translate(0, 0, mDepthZ * interpolatedTime);
		} else {
			camera.translate(0, 0, mDepthZ * (1.0f - interpolatedTime));
		}
		// Horizontal selects rotateX, a tilt about the horizontal axis, which the grid constructor
		// always uses.
		if (!mHorizontal) {
			camera.rotateY(degrees);
		} else {
			camera.rotateX(degrees);
		}
		camera.getMatrix(matrix);
		camera.restore();

		// Moving the pivot to the origin before the camera matrix and back after it makes the
		// rotation turn around (centerX, centerY) rather than the view's top-left corner.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
