/*
 * Animation durations and home-grid flip settings: the tilt angle in degrees and the edge padding,
 * in pixels, that VERotate3dAnimation animates.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.common.anim;

public class AnimConstants {
	public final static long ANIM_MIN_DURATION = 300;
	public final static long ANIM_MAX_DURATION = 700;
	public final static long ANIM_NOR_DURATION = 500;

	public static final int HOME_SCREEN_GRID_ELENEMT_FLIP_ANGLE = 3;
	public static final int HOME_SCREEN_GRID_PADDING = 10;
}
