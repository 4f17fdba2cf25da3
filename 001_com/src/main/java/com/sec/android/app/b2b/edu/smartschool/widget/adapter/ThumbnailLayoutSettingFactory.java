/*
 * Supplies per-layout-level dimensions and text sizes for student thumbnails, choosing the lesson
 * toolbar settings or the general settings by a flag. ThumbnailAdapter reads widths, heights,
 * margins, icon sizes and text sizes through these getters, passing the level a view is being
 * sized for, and applies the text sizes as dip.
 */
package com.sec.android.app.b2b.edu.smartschool.widget.adapter;

import android.content.Context;

public abstract class ThumbnailLayoutSettingFactory {
  /**
   * ThumbnailAdapter passes its lesson toolbar flag here, so true selects the toolbar sizes.
   */
  public static ThumbnailLayoutSettingFactory getInstance (Context context, boolean isLessonManager) {    
    return isLessonManager ? LessonToolbarThumbnailLayoutSettingInfo.getInstance(context) : ThumbnailLayoutSettingInfo.getInstance(context);
  }

  public abstract int getLeftMargin (int level);
  
  public abstract int getRightMargin (int level);
 
  public abstract int getHSpace (int level);
  public abstract int getVSpace (int level);
  
  public abstract int getWidth (int level);
  public abstract int getHeight (int level);
  
  public abstract int getColumnsNum (int level);
  
  public abstract int getGridLeftPadding (int level);
  public abstract int getGridRightPadding (int level);  
   
  public abstract int getStudentName_Height (int level);
  public abstract int getStudentName_TextSize (int level);
  
  public abstract int getStudentName_LayoutTopmargin (int level);
  
  public abstract int getStudentID_Height (int level);
  public abstract int getStudentID_TextSize (int level);
  
  public abstract int getStudentCheck_Margin (int level);
  
  public abstract int getStudentStatus_IconSize (int level);
  
  public abstract int getStudentOffline_IconWidth (int level);  
  public abstract int getStudentOffline_IconHeight (int level);  
  public abstract int getStudentOffline_TextSize (int level);
}
