/*
 * Maps integer icon codes to CourseIcon entries (an icon resource, a background resource and a
 * color) and turns them into sized Drawables for lists and notifications. One shared instance is
 * built on the first getInstance call. Its constructor fills the table and picks pixel sizes from
 * the screen density, and every drawable method reads those shared sizes and the stored Context.
 * Codes 1–8 and 100–139 hold the full entries, and the same codes plus 1000 hold indicator icons,
 * which getResourseId and getCourseNotificationIconDrawable reach by adding the offset. Two more
 * methods skip the table and scale images from a file path or a cached server download.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.data.info;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.FileManager;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestURL;
import com.sec.android.app.b2b.edu.smartschool.utils.DisplayUtil;
import com.sec.android.app.imsutils.MLog;

import java.io.File;
import java.util.HashMap;

/**
 * Extends HashMap, so lookups are plain get and containsKey calls on the instance itself; within
 * this class, entries are only added in initializeMap.
 */
public class CourseIconMap extends HashMap<Integer, CourseIcon> {
   /**
    * The shared instance; once set, it keeps the Context from the first call for as long as the
    * class stays loaded.
    */
   private static CourseIconMap mInstance = null;
   private Context mContext = null;
   /**
    * Sizes are in dp and are turned to pixels by DisplayUtil.ToPixel.dp at draw time; 24 is used
    * for both sizes on 320 dpi screens, and 32 and 60 elsewhere.
    */
   private final int NOTIFICATION_ICON_SIZE_XHDPI = 24;   
   private final int NOTIFICATION_ICON_SIZE_MDPI_SMALL = 32; 
   private final int NOTIFICATION_ICON_SIZE_MDPI_LARGE = 60;
   /**
    * iconSizeSmall sizes the resource-based icons and iconSizeLarge sizes file and server images;
    * both are set once, in the constructor.
    */
   private int iconSizeSmall;
   private int iconSizeLarge;
   /**
    * Distance between a code and its indicator-icon code, so course 123 maps to 1123 and label 4
    * to 1004.
    */
   private final int NOTIFICATION_ICON_OFFSET = 1000;
   private CourseIconMap (Context context) {
      super();
      mContext = context;
      initializeMap();
      DisplayMetrics metric = mContext.getResources().getDisplayMetrics();
      // 320 is DisplayMetrics.DENSITY_XHDPI, and only an exact match takes this branch, so a 480
      // dpi screen falls to the else branch and gets 32 and 60 dp.
      if ( metric.densityDpi == 320) {
         iconSizeSmall =   NOTIFICATION_ICON_SIZE_XHDPI;
         iconSizeLarge =   NOTIFICATION_ICON_SIZE_XHDPI;
      }else {
         iconSizeSmall = NOTIFICATION_ICON_SIZE_MDPI_SMALL;
         iconSizeLarge = NOTIFICATION_ICON_SIZE_MDPI_LARGE;
      }
   }

   /**
    * Only the first call builds the instance, so a context passed on any later call is ignored.
    */
   public static CourseIconMap getInstance(Context context) {
      if ( mInstance == null) {
    	  synchronized (CourseIconMap.class) {
    		  mInstance = new CourseIconMap(context);
    	  }		
      }
      return mInstance;
   }

   /**
    * Course codes follow 100 + 10 × variant + subject: the units digit (0–9) picks the subject,
    * background and color, and the tens digit (0–3) picks one of four drawings, so 123 is
    * science_03 on bg_02. Label n (1–8) shares the background and color of course subject n−1, so
    * label 8 and course 107 match.
    */
   private void initializeMap() {
	   //label
	   put (1,  new CourseIcon (R.drawable.set_course_icon_compose, R.drawable.set_course_bg_01, Color.rgb(241, 93, 115)));
	   put (2,  new CourseIcon (R.drawable.set_course_icon_graduation, R.drawable.set_course_bg_05, Color.rgb(58, 137, 203)));
	   put (3,  new CourseIcon (R.drawable.set_course_icon_schoolbus, R.drawable.set_course_bg_08, Color.rgb(135, 216, 39)));
	   put (4,  new CourseIcon (R.drawable.set_course_icon_medal, R.drawable.set_course_bg_02, Color.rgb(88, 75, 205)));
	   put (5,  new CourseIcon (R.drawable.set_course_icon_pencilbox, R.drawable.set_course_bg_09, Color.rgb(217, 189, 0)));
	   put (6,  new CourseIcon (R.drawable.set_course_icon_bell, R.drawable.set_course_bg_06, Color.rgb(249, 146, 85)));
	   put (7,  new CourseIcon (R.drawable.set_course_icon_flag, R.drawable.set_course_bg_10, Color.rgb(57, 194, 203)));
	   put (8,  new CourseIcon (R.drawable.set_course_icon_book, R.drawable.set_course_bg_04, Color.rgb(179, 97, 206)));

	   //course
	   put (100, new CourseIcon (R.drawable.set_course_icon_art_01, R.drawable.set_course_bg_01, Color.rgb(241, 93, 115)));
	   put (110, new CourseIcon (R.drawable.set_course_icon_art_02, R.drawable.set_course_bg_01, Color.rgb(241, 93, 115)));
	   put (120, new CourseIcon (R.drawable.set_course_icon_art_03, R.drawable.set_course_bg_01, Color.rgb(241, 93, 115)));
	   put (130, new CourseIcon (R.drawable.set_course_icon_art_04, R.drawable.set_course_bg_01, Color.rgb(241, 93, 115)));

	   put (101, new CourseIcon (R.drawable.set_course_icon_math_01, R.drawable.set_course_bg_05, Color.rgb(58, 137, 203)));
	   put (111, new CourseIcon (R.drawable.set_course_icon_math_02, R.drawable.set_course_bg_05, Color.rgb(58, 137, 203)));
	   put (121, new CourseIcon (R.drawable.set_course_icon_math_03, R.drawable.set_course_bg_05, Color.rgb(58, 137, 203)));
	   put (131, new CourseIcon (R.drawable.set_course_icon_math_04, R.drawable.set_course_bg_05, Color.rgb(58, 137, 203)));

	   put (102, new CourseIcon (R.drawable.set_course_icon_geography_01, R.drawable.set_course_bg_08, Color.rgb(135, 216, 39)));
	   put (112, new CourseIcon (R.drawable.set_course_icon_geography_02, R.drawable.set_course_bg_08, Color.rgb(135, 216, 39)));
	   put (122, new CourseIcon (R.drawable.set_course_icon_geography_03, R.drawable.set_course_bg_08, Color.rgb(135, 216, 39)));
	   put (132, new CourseIcon (R.drawable.set_course_icon_geography_04, R.drawable.set_course_bg_08, Color.rgb(135, 216, 39)));

	   put (103, new CourseIcon (R.drawable.set_course_icon_science_01, R.drawable.set_course_bg_02, Color.rgb(88, 75, 205)));
	   put (113, new CourseIcon (R.drawable.set_course_icon_science_02, R.drawable.set_course_bg_02, Color.rgb(88, 75, 205)));
	   put (123, new CourseIcon (R.drawable.set_course_icon_science_03, R.drawable.set_course_bg_02, Color.rgb(88, 75, 205)));
	   put (133, new CourseIcon (R.drawable.set_course_icon_science_04, R.drawable.set_course_bg_02, Color.rgb(88, 75, 205)));

	   put (104, new CourseIcon (R.drawable.set_course_icon_socialstudies_01, R.drawable.set_course_bg_09, Color.rgb(217, 189, 0)));
	   put (114, new CourseIcon (R.drawable.set_course_icon_socialstudies_02, R.drawable.set_course_bg_09, Color.rgb(217, 189, 0)));
	   put (124, new CourseIcon (R.drawable.set_course_icon_socialstudies_03, R.drawable.set_course_bg_09, Color.rgb(217, 189, 0)));
	   put (134, new CourseIcon (R.drawable.set_course_icon_socialstudies_04, R.drawable.set_course_bg_09, Color.rgb(217, 189, 0)));

	   put (105, new CourseIcon (R.drawable.set_course_icon_music_01, R.drawable.set_course_bg_06, Color.rgb(249, 146, 85)));
	   put (115, new CourseIcon (R.drawable.set_course_icon_music_02, R.drawable.set_course_bg_06, Color.rgb(249, 146, 85)));
	   put (125, new CourseIcon (R.drawable.set_course_icon_music_03, R.drawable.set_course_bg_06, Color.rgb(249, 146, 85)));
	   put (135, new CourseIcon (R.drawable.set_course_icon_music_04, R.drawable.set_course_bg_06, Color.rgb(249, 146, 85)));

	   put (106, new CourseIcon (R.drawable.set_course_icon_technology_01, R.drawable.set_course_bg_10, Color.rgb(57, 194, 203)));
	   put (116, new CourseIcon (R.drawable.set_course_icon_technology_02, R.drawable.set_course_bg_10, Color.rgb(57, 194, 203)));
	   put (126, new CourseIcon (R.drawable.set_course_icon_technology_03, R.drawable.set_course_bg_10, Color.rgb(57, 194, 203)));
	   put (136, new CourseIcon (R.drawable.set_course_icon_technology_04, R.drawable.set_course_bg_10, Color.rgb(57, 194, 203)));

	   put (107, new CourseIcon (R.drawable.set_course_icon_language_01, R.drawable.set_course_bg_04, Color.rgb(179, 97, 206)));
	   put (117, new CourseIcon (R.drawable.set_course_icon_language_02, R.drawable.set_course_bg_04, Color.rgb(179, 97, 206)));
	   put (127, new CourseIcon (R.drawable.set_course_icon_language_03, R.drawable.set_course_bg_04, Color.rgb(179, 97, 206)));
	   put (137, new CourseIcon (R.drawable.set_course_icon_language_04, R.drawable.set_course_bg_04, Color.rgb(179, 97, 206)));

	   put (108, new CourseIcon (R.drawable.set_course_icon_history_01, R.drawable.set_course_bg_07, Color.rgb(203, 140, 90)));
	   put (118, new CourseIcon (R.drawable.set_course_icon_history_02, R.drawable.set_course_bg_07, Color.rgb(203, 140, 90)));
	   put (128, new CourseIcon (R.drawable.set_course_icon_history_03, R.drawable.set_course_bg_07, Color.rgb(203, 140, 90)));
	   put (138, new CourseIcon (R.drawable.set_course_icon_history_04, R.drawable.set_course_bg_07, Color.rgb(203, 140, 90)));

	   put (109, new CourseIcon (R.drawable.set_course_icon_physical_01, R.drawable.set_course_bg_03, Color.rgb(52, 192, 144)));
	   put (119, new CourseIcon (R.drawable.set_course_icon_physical_02, R.drawable.set_course_bg_03, Color.rgb(52, 192, 144)));
	   put (129, new CourseIcon (R.drawable.set_course_icon_physical_03, R.drawable.set_course_bg_03, Color.rgb(52, 192, 144)));
	   put (139, new CourseIcon (R.drawable.set_course_icon_physical_04, R.drawable.set_course_bg_03, Color.rgb(52, 192, 144)));

	   // notification icons .. label는 1000번대,  class는 1100번대 .
	   //label
	   put (1001,  new CourseIcon (R.drawable.indicator_icon_compose, 0, 0));
	   put (1002,  new CourseIcon (R.drawable.indicator_icon_graduation, 0, 0));
	   put (1003,  new CourseIcon (R.drawable.indicator_icon_schoolbus, 0, 0));
	   put (1004,  new CourseIcon (R.drawable.indicator_icon_medal, 0, 0));
	   put (1005,  new CourseIcon (R.drawable.indicator_icon_pencilbox, 0, 0));
	   put (1006,  new CourseIcon (R.drawable.indicator_icon_bell, 0, 0));
	   put (1007,  new CourseIcon (R.drawable.indicator_icon_flag, 0, 0));
	   put (1008,  new CourseIcon (R.drawable.indicator_icon_book, 0, 0));
	   //classes 
	   put (1100,  new CourseIcon (R.drawable.indicator_icon_art_01, 0, 0));
	   put (1110,  new CourseIcon (R.drawable.indicator_icon_art_02, 0, 0));
	   put (1120,  new CourseIcon (R.drawable.indicator_icon_art_03, 0, 0));
	   put (1130,  new CourseIcon (R.drawable.indicator_icon_art_04, 0, 0));

	   put (1101,  new CourseIcon (R.drawable.indicator_icon_math_01, 0, 0));
	   put (1111,  new CourseIcon (R.drawable.indicator_icon_math_02, 0, 0));
	   put (1121,  new CourseIcon (R.drawable.indicator_icon_math_03, 0, 0));
	   put (1131,  new CourseIcon (R.drawable.indicator_icon_math_04, 0, 0));

	   put (1102,  new CourseIcon (R.drawable.indicator_icon_geography_01, 0, 0));
	   put (1112,  new CourseIcon (R.drawable.indicator_icon_geography_02, 0, 0));
	   put (1122,  new CourseIcon (R.drawable.indicator_icon_geography_03, 0, 0));
	   put (1132,  new CourseIcon (R.drawable.indicator_icon_geography_04, 0, 0));

	   put (1103,  new CourseIcon (R.drawable.indicator_icon_science_01, 0, 0));
	   put (1113,  new CourseIcon (R.drawable.indicator_icon_science_02, 0, 0));
	   put (1123,  new CourseIcon (R.drawable.indicator_icon_science_03, 0, 0));
	   put (1133,  new CourseIcon (R.drawable.indicator_icon_science_04, 0, 0));

	   put (1104,  new CourseIcon (R.drawable.indicator_icon_socialstudies_01, 0, 0));
	   put (1114,  new CourseIcon (R.drawable.indicator_icon_socialstudies_02, 0, 0));
	   put (1124,  new CourseIcon (R.drawable.indicator_icon_socialstudies_03, 0, 0));
	   put (1134,  new CourseIcon (R.drawable.indicator_icon_socialstudies_04, 0, 0));

	   put (1105,  new CourseIcon (R.drawable.indicator_icon_music_01, 0, 0));
	   put (1115,  new CourseIcon (R.drawable.indicator_icon_music_02, 0, 0));
	   put (1125,  new CourseIcon (R.drawable.indicator_icon_music_03, 0, 0));
	   put (1135,  new CourseIcon (R.drawable.indicator_icon_music_04, 0, 0));

	   put (1106,  new CourseIcon (R.drawable.indicator_icon_technology_01, 0, 0));
	   put (1116,  new CourseIcon (R.drawable.indicator_icon_technology_02, 0, 0));
	   put (1126,  new CourseIcon (R.drawable.indicator_icon_technology_03, 0, 0));
	   put (1136,  new CourseIcon (R.drawable.indicator_icon_technology_04, 0, 0));

	   put (1107,  new CourseIcon (R.drawable.indicator_icon_language_01, 0, 0));
	   put (1117,  new CourseIcon (R.drawable.indicator_icon_language_02, 0, 0));
	   put (1127,  new CourseIcon (R.drawable.indicator_icon_language_03, 0, 0));
	   put (1137,  new CourseIcon (R.drawable.indicator_icon_language_04, 0, 0));

	   put (1108,  new CourseIcon (R.drawable.indicator_icon_history_01, 0, 0));
	   put (1118,  new CourseIcon (R.drawable.indicator_icon_history_02, 0, 0));
	   put (1128,  new CourseIcon (R.drawable.indicator_icon_history_03, 0, 0));
	   put (1138,  new CourseIcon (R.drawable.indicator_icon_history_04, 0, 0));

	   put (1109,  new CourseIcon (R.drawable.indicator_icon_physical_01, 0, 0));
	   put (1119,  new CourseIcon (R.drawable.indicator_icon_physical_02, 0, 0));
	   put (1129,  new CourseIcon (R.drawable.indicator_icon_physical_03, 0, 0));
	   put (1139,  new CourseIcon (R.drawable.indicator_icon_physical_04, 0, 0));
   }
   /**
    * Returns the indicator icon for a code by looking up type+1000, so 5 gives
    * indicator_icon_pencilbox. The code must have an indicator entry, because get returns null for
    * an absent key and the method call on that result throws.
    */
   public int getResourseId(int type) {
	   return get((type+NOTIFICATION_ICON_OFFSET)).getSquareIconResId();
   }
   @Deprecated
   public Drawable getCourseIconDrawable(int type) {
      Drawable result = null;
      if (type < 0 || !containsKey(type)) {
         return result;
      }
      // Both layers use the small size, for example 32 dp on a screen whose density is not 320
      // dpi.
      int size_xxhdpi = DisplayUtil.ToPixel.dp(iconSizeSmall);
      Bitmap bitmap = null;
      Bitmap iconBitmap = null;
      try {
    	 // A new ARGB_8888 bitmap starts fully transparent, so any area not covered by the layers
    	 // stays see-through.
    	 Bitmap inputBitmap = Bitmap.createBitmap(size_xxhdpi, size_xxhdpi, Bitmap.Config.ARGB_8888);
         Canvas canvas = new Canvas(inputBitmap);
         BitmapFactory.Options factoryOptions = new BitmapFactory.Options();
         // Decodes at a quarter of each dimension to save memory, since the result is scaled down
         // to the icon size anyway.
         factoryOptions.inSampleSize = 4;
         bitmap = BitmapFactory.decodeResource(mContext.getResources(), 
                 get(type).getSquareBgResId(), factoryOptions);
         // The true flag turns on filtering, which smooths the image when it is scaled.
         bitmap = Bitmap.createScaledBitmap(bitmap, size_xxhdpi, size_xxhdpi, true);
	     iconBitmap = BitmapFactory.decodeResource(mContext.getResources(), 
	                 get(type).getSquareIconResId(), factoryOptions);
         iconBitmap = Bitmap.createScaledBitmap(iconBitmap, size_xxhdpi, size_xxhdpi, true);
         // Background is drawn first and the icon second, so the icon sits on top.
         canvas.drawBitmap(bitmap, 0f, 0f, null);
         canvas.drawBitmap(iconBitmap, 0f, 0f, null);
         // inputBitmap is not recycled in the finally block because the returned drawable draws
         // from it.
         result = new BitmapDrawable( null, inputBitmap);
         result.setBounds(0, 0, size_xxhdpi, size_xxhdpi);
      } catch (Exception e) {
    	  result = null;
    	  MLog.e(e);
      } finally {
    	  // Drawing onto the canvas has already copied the pixels, so the two decoded
    	  // intermediates can be freed here whether drawing succeeded or failed.
    	  if ( bitmap != null && !bitmap.isRecycled()) {
        	  bitmap.recycle();
          }
          if (iconBitmap != null && !iconBitmap.isRecycled()){
        	  iconBitmap.recycle();
          }
      }
      return result;
   }
   
   /**
    * The presence check is on the base code, but the bitmap comes from base+1000. For example,
    * type 101 is checked as 101 and drawn from 1101 (indicator_icon_math_01).
    */
   public Drawable getCourseNotificationIconDrawable(int type) { 
      Drawable result = null;
      if (type < 0 || !containsKey(type)) {
         return result;
      }
      int size_xxhdpi = DisplayUtil.ToPixel.dp(iconSizeSmall);
      Bitmap iconBitmap = null;
      try {
    	 Bitmap inputBitmap = Bitmap.createBitmap(size_xxhdpi, size_xxhdpi, Bitmap.Config.ARGB_8888);
         Canvas canvas = new Canvas(inputBitmap);
         // Decoded at full resolution, without the sampling options used in the composite method,
         // then scaled to the small size.
         iconBitmap = BitmapFactory.decodeResource(mContext.getResources(), 
                 get(type+NOTIFICATION_ICON_OFFSET).getSquareIconResId());
         iconBitmap = Bitmap.createScaledBitmap(iconBitmap, size_xxhdpi, size_xxhdpi, true);
         // Only the indicator icon is drawn; the background entries are left unused on this path.
         canvas.drawBitmap(iconBitmap, 0f, 0f, null);
         result = new BitmapDrawable( null, inputBitmap);
         result.setBounds(0, 0, size_xxhdpi, size_xxhdpi);
      } catch (Exception e) {
    	  result = null;
    	  MLog.e(e);
      }finally {
        // Only the scaled icon is freed; inputBitmap lives on inside the returned drawable.
        if ( iconBitmap != null && !iconBitmap.isRecycled()) {
        	iconBitmap.recycle();
        }
      }
      return result;
   }
   
   /**
    * Scales the image at a local path to the large size. BitmapFactory.decodeFile returns null for
    * a missing or undecodable file, createScaledBitmap then throws, and the catch block turns that
    * into a null result.
    */
   public Drawable getCourseIconDrawable(String path) { 
      Drawable result = null;
      try {
         // The large size is 60 dp on most screens but only 24 dp at 320 dpi, where both sizes are
         // equal.
         int size_xxhdpi = DisplayUtil.ToPixel.dp(iconSizeLarge);
    	 Bitmap bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeFile( path ), 
		  		 size_xxhdpi, size_xxhdpi, true);
         result = new BitmapDrawable( null, bitmap);
         result.setBounds(0, 0, size_xxhdpi, size_xxhdpi);
      } catch (Exception e) {
    	  result = null;
    	  MLog.e(e);
      }
      return result;
   }
   /**
    * Loads a server image from the local thumbnail cache instead of the bundled resources, scaled
    * to the large size; any exception along the way gives null.
    */
   public Drawable getServerCourseIconDrawable(String pathUrl) { 
      Drawable result = null;
      try {
         int size_xxhdpi = DisplayUtil.ToPixel.dp(iconSizeLarge);
    	 // The lookup key is the content-download base URL with pathUrl appended, placed under the
    	 // ".thumbnail/" folder by FileManager.
    	 File localFile = FileManager.getLocalFileLocation(".thumbnail/", RequestURL.getURL(RequestURL.CONTENTS_DOWNLOAD) + pathUrl);
         // The cached image's bitmap is scaled to a square, so a non-square source is stretched
         // rather than cropped.
         Bitmap  bitmap = Bitmap.createScaledBitmap(FileManager.getImageFromLocal(localFile).getBitmap(), size_xxhdpi, size_xxhdpi, true);
         result = new BitmapDrawable( null, bitmap);
         result.setBounds(0, 0, size_xxhdpi, size_xxhdpi);
      } catch (Exception e) {
    	  result = null;
    	  MLog.e(e);
      }
      return result;
   }
}
