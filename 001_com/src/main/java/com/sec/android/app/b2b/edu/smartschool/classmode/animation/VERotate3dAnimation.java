/*
 * Tilts a view in 3D around a pivot by building a Camera rotation on each frame, and for grid
 * tiles also animates the side padding. The first constructor takes explicit angles, pivot and
 * depth. The second derives them from a tile's grid position and flip direction, and keeps the
 * view so its padding can change. initialize must run before applyTransformation because it
 * creates the Camera; the Animation framework calls them in that order.
 */
package com.sec.android.app.b2b.edu.smartschool.classmode.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class VERotate3dAnimation extends Animation {
   private static final int CONVERT_VIEW_DEFAULT_HEIGHT = 192 + 52 + 88;
   private static final int CONVERT_VIEW_DEFAULT_WIDTH = 76 * 4;
   private Camera mCamera;
   private View mCurView;
   private final float mDepthZ;
   private final float mFromDegrees;
   private boolean mHorizontal;
   private int mPosition;
   private boolean mRotateForward;
   private final boolean mReverse;
   private final float mToDegrees;
   private final float mCenterX;
   private final float mCenterY;
   /**
    * Pivot x for each column, indexed by position % 4: 608, 304, 0 and -304, all multiples of the
    * default width 304.
    */
   float[] centerXArray = new float[] { CONVERT_VIEW_DEFAULT_WIDTH * 2, CONVERT_VIEW_DEFAULT_WIDTH, 0.0f, -CONVERT_VIEW_DEFAULT_WIDTH };
   float[] centerYArray = new float[] { 116.0f, 116.0f, 116.0f, 116.0f };
   
   public VERotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY, float depthZ, boolean horizontal, boolean reverse) {
      this.mFromDegrees = fromDegrees;
      this.mToDegrees = toDegrees;
      this.mCenterX = centerX;
      this.mCenterY = centerY;
      this.mDepthZ = depthZ;
      this.mReverse = reverse;
      this.mHorizontal = horizontal;
   }
   
   public void initialize(int width, int height, int parentWidth, int parentHeight) {
      super.initialize(width, height, parentWidth, parentHeight);
      this.mCamera = new Camera();
   }
   
   protected void applyTransformation(float interpolatedTime, Transformation transformation) {
      final float fromDegrees = this.mFromDegrees;
      // The angle is a linear blend; for 0 to 5 degrees at interpolatedTime 0.4 it is 2.
      float degrees = fromDegrees + ((this.mToDegrees - fromDegrees) * interpolatedTime);
      // Padding only changes for views passed to the second constructor; a null view gives -1 and
      // skips the switch, and columns 1 and 2 keep their padding.
      switch(this.mCurView == null ? -1 : this.mPosition % 4) {
         case 0:
            // A forward rotation shrinks the left padding from 10 to 0; at time 0.25 it is 10 -
            // 2.5 = 7.5, cast to 7. Otherwise it grows from 0 to 10.
            if(this.mRotateForward) {
               float padding = 10.0f - (AnimConstants.HOME_SCREEN_GRID_PADDING * interpolatedTime);
               this.mCurView.setPadding((int)padding, 0, 0, 0);
            } else {
               float padding = AnimConstants.HOME_SCREEN_GRID_PADDING * interpolatedTime;
               this.mCurView.setPadding((int)padding, 0, 0, 0);
            }
            break;
         case 1:
         case 2:
            break;
         // The last column mirrors case 0 on the right edge.
         case 3:
            if(this.mRotateForward) {
               float padding = 10.0f - (AnimConstants.HOME_SCREEN_GRID_PADDING * interpolatedTime);
               this.mCurView.setPadding(0, 0, (int)padding, 0);
            } else {
               float padding = AnimConstants.HOME_SCREEN_GRID_PADDING * interpolatedTime;
               this.mCurView.setPadding(0, 0, (int)padding, 0);
            }
            break;
      }
      final float centerX = this.mCenterX;
      final float centerY = this.mCenterY;
      final Camera camera = this.mCamera;
      final Matrix matrix = transformation.getMatrix();
      camera.save();
      // In reverse mode the depth grows from 0 to mDepthZ, otherwise it shrinks from mDepthZ to 0;
      // the second constructor sets depth 0, so no z shift happens.
      if(mReverse) {
         camera.translate(0.0f, 0.0f, this.mDepthZ * interpolatedTime);
      } else {
         camera.translate(0.0f, 0.0f, this.mDepthZ * (1.0f - interpolatedTime));
      }
      // When mHorizontal is true the view tilts about the X axis; otherwise it turns about the Y
      // axis.
      if(!mHorizontal) {
         camera.rotateY(degrees);         
      } else {
         camera.rotateX(degrees);   
      }
      // save and restore keep Camera state from building up across frames; only this frame's
      // matrix is copied out.
      camera.getMatrix(matrix);
      camera.restore();
      // Moving the pivot to the origin before the rotation and back after it makes the view turn
      // around (centerX, centerY) instead of its top-left corner.
      matrix.preTranslate(-centerX, -centerY);
      matrix.postTranslate(centerX, centerY);
   }
   
   /**
    * position must be zero or more, since a negative remainder has no slot in the pivot arrays.
    */
   public VERotate3dAnimation(View view, int position, boolean rotateUp, boolean snapUp) {
      view.clearAnimation();
      // snapUp picks positive angles and otherwise negative ones; rotateUp runs from 0 to the flip
      // angle, the opposite from the flip angle back to 0. With snapUp false and rotateUp true the
      // angle goes from 0 to -5.
      if(snapUp) {
         if(rotateUp) {
            this.mFromDegrees = 0;
         } else {
            this.mFromDegrees = AnimConstants.HOME_SCREEN_GRID_ELENEMT_FLIP_ANGLE;
         }
         if(rotateUp) {
            this.mToDegrees = AnimConstants.HOME_SCREEN_GRID_ELENEMT_FLIP_ANGLE;
         } else {
            this.mToDegrees = 0;
         }
      } else {
         if(rotateUp) {
            this.mFromDegrees = 0;
         } else {
            this.mFromDegrees = -AnimConstants.HOME_SCREEN_GRID_ELENEMT_FLIP_ANGLE;
         }
         if(rotateUp) {
            this.mToDegrees = -AnimConstants.HOME_SCREEN_GRID_ELENEMT_FLIP_ANGLE;
         } else {
            this.mToDegrees = 0;
         }
      }
      this.mCenterX = this.centerXArray[position % 4];
      this.mCenterY = this.centerYArray[position % 4];
      this.mDepthZ = 0.0f;
      this.mReverse = true;
      this.mHorizontal = true;
      this.mCurView = view;
      this.mPosition = position;
      this.mRotateForward = rotateUp;
   }
}
