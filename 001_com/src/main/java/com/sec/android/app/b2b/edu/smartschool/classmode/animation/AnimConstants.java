/*
 * Shared animation durations and home-grid values; VERotate3dAnimation reads the flip angle in
 * degrees and the padding in pixels.
 */
package com.sec.android.app.b2b.edu.smartschool.classmode.animation;

public class AnimConstants {
      public static final long ANIM_MAX_DURATION = 700L;
      public static final long ANIM_MIN_DURATION = 300L;
      public static final long ANIM_NOR_DURATION = 500L;
      public static final int HOME_SCREEN_GRID_ELENEMT_FLIP_ANGLE = 5;
      public static final int HOME_SCREEN_GRID_PADDING = 10;
}
