/*
 * Singleton of view-animation helpers for the library screens: sliding grid cells into a new
 * column layout, fading and scaling grid or list children in and out, collapsing checked list
 * rows, and forwarding settings to a LibraryContentsGridAdapter. Completion is reported through
 * ILibraryAnimationCallBack. The static needToSendResultBack flag is shared by the grid and list
 * effects, so after a request only the first animation to end reports. animCompletedCount and
 * totalVisibleCheckedCount belong to the one instance and count finished row collapses for
 * showRowDeltionInList.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library;

import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.data.ContentsInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.ContentsFolderListData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.serverlib.LibraryContentsGridAdapter;

import java.util.ArrayList;

public class LibraryAnimations {

	private static final int msLIST_VIEW_ANIM_DELAY = 300; // More the delay slower the animation.
	private static final int msLIST_VIEW_ALPHA_FADE_DELAY = 400;
	/**
	 * Duration in milliseconds of each cell's slide in adjustGridViewRows.
	 */
	private static final int msDRAWER_MOVE_GRID_ARRANGE_DELAY = 400;
	
	
	
	/**
	 * Durations in milliseconds of the grid and list fades started by the visual-effect methods.
	 */
	private static final int msGRID_VIEW_FADE_IN_DELAY = 700;
	private static final int msLIST_VIEW_FADE_IN_DELAY = 300;
	private static final int msGRID_VIEW_FADE_OUT_DELAY = 300;
	private static final int msLIST_VIEW_FADE_OUT_DELAY = 300;

	
	private static LibraryAnimations mSingleInstance;
	
	/**
	 * Set when a request other than -1 arrives and cleared by the first completion report,
	 * whichever method started it.
	 */
	private static boolean needToSendResultBack = false; 
	
	private LibraryAnimations()
	{
		
	}
	
	/**
	 * Synchronized lazy creation, so concurrent first calls still share one instance.
	 */
	public static synchronized LibraryAnimations getInstance()
	{
		if( mSingleInstance == null )
		{
			mSingleInstance = new LibraryAnimations();
        }
		
		return mSingleInstance;
	}
	
	public Object clone() throws CloneNotSupportedException {
		// Rejects cloning so getInstance stays the only source of the object.
		throw new CloneNotSupportedException();
	}
	
	/**
	 * Fallback cell size, used when the grid has no child to measure.
	 */
	private int mGidThumbSizeWidth = ContentsInfo.DEFAULT_ICON_GRID_WIDTH;	
	private int mGidThumbSizeHeight = ContentsInfo.DEFAULT_ICON_GRID_HEIGHT;

	
	// Returns final position of the element after re-arrangement of elements.
	public int adjustGridViewRows(final GridView GridContent, int columnCount, int availbleWidth)
	{
		
	    // -1 is returned unless cells were animated toward more columns.
	    int final_element = -1;    

		View view = GridContent.getChildAt(0);
		
		// All cells are assumed to share the first child's size.
		final int view_width = (view == null ? mGidThumbSizeWidth : view.getWidth());
		final int view_height = (view == null ? mGidThumbSizeHeight : view.getHeight());
		
		// Margin taken off the available width
		availbleWidth -= 24;
		
		// Positive when columns are removed, negative when they are added; zero returns -1 with
		// the grid left unchanged.
		final int present_column_count = GridContent.getNumColumns();
		final int expected_column_count = columnCount;

		final int exchange_column_count = present_column_count - expected_column_count;
		
		if( exchange_column_count == 0 )
			return final_element;
		
		// Cells move only if some wrap to a new row. Example: 5 cells going from 3 to 4 columns
		// qualifies because 5 > 4.
		if( GridContent.getChildCount() > expected_column_count
				|| (expected_column_count > present_column_count && GridContent.getChildCount() > present_column_count) )
		{
			for(int i=0; i<GridContent.getChildCount(); i++) 
			{    	 
			   final_element = i;
			   
			   final int temp_id = i;     
			   
			   final View cur_view = GridContent.getChildAt(i);
			   int[] location = new int[2];
			   
			   GridContent.getChildAt(i).getLocationOnScreen(location); 
			  
	           // Old and new positions are column index times slot size and row index times
	           // height, since the +1 and -1 cancel; the old column width is the cell width, while
	           // the new one is the available width over the new column count.
	           int cur_x = (view_width*(1 + (i%present_column_count))) - view_width;
	           int cur_y = (view_height*(1 + (i/present_column_count))) - view_height;
			   
			   int expected_x = (availbleWidth/expected_column_count)*(i%expected_column_count);
			   
			   int expected_y = (view_height)*(1 + i/expected_column_count) - view_height;
			   
			   // Example: cell 100x120, width 400 after the margin, 3 to 4 columns, i = 4: old
			   // (100, 120), new (0, 120), so x_disp is -100 and y_disp is 0, and centring adds
			   // (100 - 100) / 2 = 0.
			   float y_disp = (float) (expected_y - cur_y);
			   float x_disp = (float) (expected_x - cur_x);
			   
			  
			   // Making the gap on left and right side equal
			   x_disp += ( ( (availbleWidth / expected_column_count) - view_width) / 2); 
			   
			   TranslateAnimation animation = new TranslateAnimation( 0, x_disp , 0 ,  y_disp);	

			   animation.setDuration(msDRAWER_MOVE_GRID_ARRANGE_DELAY);
			   
			   cur_view.startAnimation(animation);

			   // The listener is attached right after startAnimation, but the animation begins on
			   // the next draw, so its start and end callbacks still arrive.
			   animation.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
										
						// The child is looked up again by index when the callback runs and may be
						// null if the grid has fewer children by then.
						View view = GridContent.getChildAt(temp_id);
						
						if(view != null)
						{
								view.setVisibility(View.INVISIBLE);
						}
							
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						
						View view = GridContent.getChildAt(temp_id);
						
						if(view != null)
						{
								view.setVisibility(View.VISIBLE);  						
						}					
					}  
				});
			}
		}
		
		
		// No final element is reported unless the column count grows
		if( present_column_count >= expected_column_count )
		{
			final_element = -1;
		}
		
		// Columns change only after every slide has started, so each translation starts from the
		// old layout position; with 5 cells going from 3 to 4 columns the method returns 4.
		GridContent.setNumColumns(expected_column_count);
		
		return final_element;
	}
	
	
	/**
	 * Reset by each showRowDeltionInList call; its callback fires when the two are equal.
	 */
	int animCompletedCount = 0;
	int	totalVisibleCheckedCount = 0;

	
	public void applyGridViewVisualEffect(final GridView GridContent, boolean visible, int request, final ILibraryAnimationCallBack callback)
	{
		// A request of -1 leaves the flag as it is, so a report still pending from an earlier call
		// can be delivered with -1.
		if( request != -1 )
			needToSendResultBack = true;
		
		if( GridContent.getChildCount() > 0 )
		{
			int fromXType = Animation.RELATIVE_TO_SELF;
			int fromYType = Animation.RELATIVE_TO_SELF;

			float fromX = 0.8f;
			float toX = 1.0f;
			float fromY = 0.8f;
			float toY = 1.0f;

			ScaleAnimation scale = null;
			int duration = 0;
			AlphaAnimation fade = null;
			AnimationSet animSet = new AnimationSet(false);
			
			if( visible )
			{
				// Fade animation
				fade = new AlphaAnimation(0f, 1f);
				
				// Pivots of 0.5 relative to the view scale each cell about its centre, from 80% to
				// full size.
				scale = new ScaleAnimation( fromX , toX ,fromY ,toY ,fromXType ,(float)0.5 , fromYType, (float)0.5);
				
				animSet.addAnimation(scale);
				animSet.addAnimation(fade);
				duration = msGRID_VIEW_FADE_IN_DELAY;
				animSet.setDuration(duration);
				animSet.setInterpolator(new DecelerateInterpolator());
			}
			else
			{
				// Fade animation
				fade = new AlphaAnimation(1f, 0f);
				
				scale = new ScaleAnimation( toX , fromX, toY, fromY, fromXType ,(float)0.5  ,fromYType ,(float)0.5);
				
				animSet.addAnimation(scale);
				animSet.addAnimation(fade);
				duration = msGRID_VIEW_FADE_OUT_DELAY;
				animSet.setDuration(duration);
				animSet.setInterpolator(new AccelerateInterpolator());
				// Fill-after keeps the cells transparent and shrunk once the fade-out ends.
				animSet.setFillAfter(true);
			}
			
			final int req = request;
			
			for(int i=0; i<GridContent.getChildCount(); i++) 
			{    

			 	View view = GridContent.getChildAt(i);
			
			    // One AnimationSet is shared by every child, and each pass replaces its listener
			    // with an equivalent one; the shared flag makes only the first end report.
			    view.startAnimation(animSet);
			    animSet.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
					
						if( needToSendResultBack && callback != null )
            			{
            				needToSendResultBack = false;
            				callback.animationCompleted(req, null);
            			}
					}
				});
			}
		}
		else
		{
			// With no children there is nothing to animate, so a pending report is sent at once,
			// before this method returns.
			if( needToSendResultBack && callback != null )
			{
				needToSendResultBack = false;
				callback.animationCompleted(request, null);
			}
		}
	}


	public void applyListViewVisualEffects(final ListView ListContent, boolean visible, int request, final ILibraryAnimationCallBack callback)
	{
		if( request != -1 )
			needToSendResultBack = true;
		
		// The list's effects have three parts: the whole list fades in, or out at the end; each
		// visible row fades; each visible row icon fades and scales.
		if( ListContent.getChildCount() > 0 )
		{
			// Implement ListView fade in animation
			int duration = 0;
			AnimationSet animSet = new AnimationSet(false);
			
			AlphaAnimation fade = null;
			ScaleAnimation scale = null;
			
			if( visible )
			{
				// Fade animation
				fade = new AlphaAnimation(0f, 1f);
				
	            duration = msLIST_VIEW_FADE_IN_DELAY;
	            fade.setDuration(duration);
	            fade.setInterpolator(new AccelerateInterpolator());
	            ListContent.startAnimation(fade);
			}
		
			int fromXType = Animation.RELATIVE_TO_SELF;
			int fromYType = Animation.RELATIVE_TO_SELF;

			float fromX = 0.8f;
			float toX = 1.0f;
			float fromY = 0.8f;
			float toY = 1.0f;
			
			
			if( visible )
			{
				// When showing, the set is replaced by a fresh one, and the single fade and scale
				// objects built here serve every row.
				animSet = new AnimationSet(false);
				
				fade = new AlphaAnimation(0f, 1f);
				fade.setDuration(msLIST_VIEW_ALPHA_FADE_DELAY);
				fade.setInterpolator(new DecelerateInterpolator());
			
				scale = new ScaleAnimation( fromX , toX, fromY, toY ,fromXType,(float)0.5 ,fromYType ,(float)0.5);
			}
			else
			{
				fade = new AlphaAnimation(1f, 0f);
				fade.setDuration(msLIST_VIEW_ALPHA_FADE_DELAY);
				fade.setInterpolator(new AccelerateInterpolator());
			
				scale = new ScaleAnimation( toX , fromX ,toY ,fromY ,fromXType ,(float)0.5 ,fromYType ,(float)0.5);
			}
			
			animSet.addAnimation(fade);
			animSet.addAnimation(scale);
			// The set's 300 ms duration applies to its parts, overriding the 400 ms given to the
			// fade on its own.
			duration = msLIST_VIEW_ANIM_DELAY;
			animSet.setDuration(duration);

					
			int firstVisibleItemPos = ListContent.getFirstVisiblePosition();
	         
			final int req = request;
			
	        // Children are indexed from the first visible position: position 12 with first visible
	        // 10 is child 2.
	        for( int i = firstVisibleItemPos; i <= ListContent.getLastVisiblePosition(); i++ )
	        {
	        	 View view = ListContent.getChildAt(i - firstVisibleItemPos);  
	        	     
	        	 // Each row is expected to contain the filename icon view.
	        	 ImageView imageView = (ImageView) view.findViewById(R.id.library_contents_filename_icon);
	             
	        	 // Earlier animations on the row and its icon are stopped first so the new ones
	        	 // start from a clean state.
	        	 view.clearAnimation();
	        	 imageView.clearAnimation();
	        	 
	        	 // Only visible icons get the scale set, and the completion listener sits on that
	        	 // set, so a report needs at least one visible icon.
	        	 if( imageView.getVisibility() == View.VISIBLE )
	        	 {
	        		 imageView.startAnimation(animSet);
	        	 }
	        		
	        	 view.startAnimation(fade);
	        	  
	        	 animSet.setAnimationListener(new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
							
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
							
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							
							if( needToSendResultBack && callback != null )
	            			{
	            				needToSendResultBack = false;
	            				callback.animationCompleted(req, null);
	            			}
						}
					});

	         }
	         

	        // When hiding, the whole list also fades and stays transparent after the end.
	        if( !visible )
	        {
				// Fade animation
				fade = new AlphaAnimation(1f, 0f);
				
	            duration = msLIST_VIEW_FADE_OUT_DELAY;
	            fade.setDuration(duration);
	            fade.setInterpolator(new AccelerateInterpolator());
	            fade.setFillAfter(true);

	            ListContent.startAnimation(fade);
	        }
		}
		else
		{
			// An empty list sends a pending report immediately, as in the grid method.
			if( needToSendResultBack && callback != null  )
			{
				needToSendResultBack = false;
				callback.animationCompleted(request, null);
			}
		}
	}
	
	
	public void showRowDeltionInList( final Message msg, final ListView ListContent, final ArrayList<ContentsFolderListData> arrContentsListData, int request, final ILibraryAnimationCallBack callback)
	{
		// The callback gets a fresh Message with arg1, arg2 and obj copied from msg; what is not
		// copied and stays 0.
		Message newConstructedMessage = new Message();
		newConstructedMessage.arg1 = msg.arg1;
		newConstructedMessage.arg2 = msg.arg2;
		newConstructedMessage.obj = msg.obj;
		
		try
		{
			if(ListContent != null && ListContent.getChildCount() > 0) 
			{		
	             totalVisibleCheckedCount = 0;
	             animCompletedCount = 0; 
	             // arrContentsListData is indexed by list position, so each visible position must
	             // have an entry.
	             for( int i = ListContent.getFirstVisiblePosition(); i <= ListContent.getLastVisiblePosition(); i++)
	             {
	            	 if( arrContentsListData.get(i).getCheck() )
	            	 {
	            		 totalVisibleCheckedCount ++ ;
	            	 }
	             }

	             for(int i = ListContent.getFirstVisiblePosition(); i <= ListContent.getLastVisiblePosition(); i++) 
	             {
	            	if( arrContentsListData.get(i).getCheck() )
	            	{
	            		 View v = ListContent.getChildAt(i - ListContent.getFirstVisiblePosition());             		 
	             
	            		 // Collapse the row height while it is hidden, then restore it
	            		 final View vi = v;
	            		 
	            		 // Height is read before the collapse starts and put back at the end, so
	            		 // the row view keeps its size if it is reused.
	            		 final int height = v.getMeasuredHeight();

						 // Alpha 0 hides the row for the whole collapse; it returns to 1 only on
						 // the final frame.
						 vi.setAlpha(0);
										
	            		 Animation animation = new Animation()
	            		 {
	            		 
	            			 @Override
	            			 protected void applyTransformation(float interpolatedTime, Transformation t) 
	            			 {
							           
	            				 // At the last frame the height and alpha are restored; before
	            				 // that the row shrinks, for example 100 px at time 0.25 becomes
	            				 // 75 px.
	            				 if (interpolatedTime == 1) 
	            				 {
	            					 vi.getLayoutParams().height = height;
	            					 vi.setAlpha(1);
	            					 
	            				 } 
	            				 else 
	            				 {
	            					 vi.getLayoutParams().height = height - (int) (height * interpolatedTime);
				               
	            					 vi.requestLayout();
	            				 }
	            			 }
						       
						     @Override
						     public boolean willChangeBounds() {
						        return true;
						     }
	            		 };
	            		 
	            		 animation.setDuration(500);
	            		 
	            		 final ILibraryAnimationCallBack countCallback = callback;
	            		 final int req = request;
	            	
	            		 animation.setAnimationListener(new Animation.AnimationListener() 
	            		 {
							@Override
							public void onAnimationStart(Animation animation) {
														
							}
							
							@Override
							public void onAnimationRepeat(Animation animation) {
								
							}
							
							@Override
							public void onAnimationEnd(Animation animation) {
							    
								// Every checked row's end increments the shared count, and the
								// callback fires once it equals the number of checked visible
								// rows, for example on the third end of three.
								animCompletedCount ++;
									
								if( totalVisibleCheckedCount == animCompletedCount )
								{
									if( countCallback != null )
										countCallback.animationCompleted(req, newConstructedMessage );										
								}
							}
						});
	            		 
	            		 	v.startAnimation(animation);
	            	}
	            }		                   
	       }
		}
		catch(Exception ex)
		{
			// Any exception, such as an index past the data list, is printed and the callback is
			// not made.
			ex.printStackTrace();
		}
	}
	
	public void animateGridView( LibraryContentsGridAdapter mGridAdapter , int achivedCount )
	{
		// Nothing is animated for an empty adapter; otherwise the adapter always gets isUpScroll
		// true with the given count.
		if( mGridAdapter.getCount() > 0 )
		{
			boolean isUpScroll = true;
			{
				mGridAdapter.applyTranslateAnimation( isUpScroll , achivedCount );
			}
		}
	}
	
	public void setAnimationValues( LibraryContentsGridAdapter mGridAdapter , int lastAnimatedElement , int availbleWidth , int columCount )
	{
		// Values go to the adapter unchanged; a null adapter is ignored.
		if( mGridAdapter != null )
		{
			mGridAdapter.setAnimationValues( lastAnimatedElement , availbleWidth , columCount );
		}
	}
	
}
