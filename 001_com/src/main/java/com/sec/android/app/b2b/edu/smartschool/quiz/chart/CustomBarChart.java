/*
 * Builds a quiz-result bar chart from a list of chart items and rebuilds it whenever an item is
 * added. The chart uses renderer settings parsed from an XML config and a shared set of label
 * bitmaps. getInstance keeps one instance and stores the first context it is given. createGraph
 * must run before addItem or resetGraph, because it sets mRenderer, simpleSeriesRenderers and
 * mBarChartView. Each addItem appends an item and calls setUpDataSet, which clears the dataset and
 * renderer, adds one series and renderer per item, sets axis windows, bar spacing and margins by
 * question type and item count, and swaps in a new chart view. A click on a bar is passed to the
 * registered answers listener with that item's answer index and label.
 */
package com.sec.android.app.b2b.edu.smartschool.quiz.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.NinePatchDrawable;
import android.media.AudioManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.quiz.contentview.QuizViewBase;
import com.sec.android.app.b2b.edu.smartschool.quiz.manager.QuizManager;
import com.sec.android.app.b2b.edu.smartschool.utils.DisplayUtil;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.ChartFactory;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.GraphicalView;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.model.SeriesSelection;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.model.XYMultipleSeriesDataset;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.model.XYSeries;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.renderer.SimpleSeriesRenderer;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.renderer.XYMultipleSeriesRenderer;
import com.sec.b2b.edu.ssep.smartgraph.chartConfig.exception.ChartException;
import com.sec.b2b.edu.ssep.smartgraph.chartConfig.parser.ChartConfigParser;
import com.sec.b2b.edu.ssep.smartgraph.chartConfig.renderer.ChartRenderer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public class CustomBarChart 
{	
	
    /**
     * Question type code that makes setUpDataSet sort the items and use the vertical, pannable
     * layout with the short-answer string; every other code uses the horizontal layout.
     */
    private static final int FILL_IN_THE_BLANKS_QUIZ_TYPE = 4;
    
   /**
    * Set only when getInstance creates the instance; a later call with another context keeps this
    * one. All resource, window-service and audio-service lookups go through it.
    */
   static Context mContext = null;
    /**
     * The one shared instance; clearInstance resets it so the next getInstance builds a new one.
     */
    private static CustomBarChart customBarChart = null;
    private static final String TAG = "CustomBarChart";
    /**
     * Created on the first setUpDataSet call; on each later call all of its series are removed
     * before the new ones are added.
     */
    private XYMultipleSeriesDataset mDataset = null;
    /**
     * Same object as xyMultipleSeriesRenderer once createGraph has run; setUpDataSet uses it
     * without a null check, so it must be set before any item is added.
     */
    private XYMultipleSeriesRenderer mRenderer = null;
    
    /**
     * Replaced by a new chart view on every setUpDataSet run after the first, so a reference taken
     * earlier from getmBarChartView points to the old view.
     */
    private GraphicalView mBarChartView = null;
    /**
     * Read again from QuizManager for each item in setUpDataSet; it decides whether a click plays
     * a sound and whether the student-only answer-choice handling runs.
     */
    private boolean isTeacher;
    AudioManager mAudioManager;
    /**
     * Passed to the hover popup as its guide-line fade offset.
     */
    private static int fadeOffset = 2;
    
    /**
     * Sound effect constant given to playSoundEffect when a teacher clicks a bar.
     */
    private static int clickSound = 0;
    
    /**
     * Public and static, so other code sets it before a rebuild; only the fill-in-the-blanks
     * layout reads it, and only for non-teachers when it is not null.
     */
    public static String studentAnswerForShortAnswer = "N/A";
    //For Image Bitmap Start
    private static Bitmap imageChart01;
    private static Bitmap imageChart01_me;
    private static Bitmap imageChart02;
    private static Bitmap imageChart02_me;
    private static Bitmap imageChart03;
    private static Bitmap imageChart03_me;
    private static Bitmap imageChart04;
    private static Bitmap imageChart04_me;
    private static Bitmap imageChart05;
    private static Bitmap imageChart05_me;
    private static Bitmap imageChart06;
    private static Bitmap imageChart06_me;
    private static Bitmap imageChart07;
    private static Bitmap imageChart07_me;
    private static Bitmap imageChart08;
    private static Bitmap imageChart08_me;
    private static Bitmap imageChart09;
    private static Bitmap imageChart09_me;
    private static Bitmap imageChart10;
    private static Bitmap imageChart10_me;
    private static Bitmap imageChart11;
    private static Bitmap imageChart11_me;
    private static Bitmap imageChart12;
    private static Bitmap imageChart12_me;
    private static Bitmap imageChart13;
    private static Bitmap imageChart13_me;
    private static Bitmap imageChart14;
    private static Bitmap imageChart14_me;
    private static Bitmap imageChart15;
    private static Bitmap imageChart15_me;
    private static Bitmap imageChart16;
    private static Bitmap imageChart16_me;
    private static Bitmap imageChart17;
    private static Bitmap imageChart17_me;
    private static Bitmap imageChart18;
    private static Bitmap imageChart18_me;
    private static Bitmap imageChart19;
    private static Bitmap imageChart19_me;
    private static Bitmap imageChart20;
    private static Bitmap imageChart20_me;
    private static Bitmap imageChart21;
    private static Bitmap imageChart21_me;
    private static Bitmap imageChart22;
    private static Bitmap imageChart22_me;
    private static Bitmap imageChart23;
    private static Bitmap imageChart23_me;
    private static Bitmap imageChart24;
    private static Bitmap imageChart24_me;
    private static Bitmap imageChart25;
    private static Bitmap imageChart25_me;
    private static Bitmap imageChart26;
    private static Bitmap imageChart26_me;
    private static Bitmap imageChart27;
    private static Bitmap imageChart27_me;
    private static Bitmap imageChart28;
    private static Bitmap imageChart28_me;
    private static Bitmap imageChart29;
    private static Bitmap imageChart29_me;
    private static Bitmap imageChart30;
    private static Bitmap imageChart30_me;
    private static Bitmap imageChart31;
    private static Bitmap imageChart31_me;
    private static Bitmap imageChart32;
    private static Bitmap imageChart32_me;
    private static Bitmap imageChart33;
    private static Bitmap imageChart33_me;
    private static Bitmap imageChart34;
    private static Bitmap imageChart34_me;
    private static Bitmap imageChart35;
    private static Bitmap imageChart35_me;
    private static Bitmap imageChart36;
    private static Bitmap imageChart36_me;
    private static Bitmap imageChart37;
    private static Bitmap imageChart37_me;
    private static Bitmap imageChart38;
    private static Bitmap imageChart38_me;
    private static Bitmap imageChart39;
    private static Bitmap imageChart39_me;
    private static Bitmap imageChart40;
    private static Bitmap imageChart40_me;
    private static Bitmap imageChartTrue;
    private static Bitmap imageChartTrue_me;
    private static Bitmap imageChartFalse;
    private static Bitmap imageChartFalse_me;
    private static Bitmap imageChartNa;
    private static Bitmap imageChartNa_me;
    private static Bitmap imageChartBlackDot;
    
    /**
     * Nine-patch backgrounds and edge images, loaded with the bitmaps and passed to the renderer
     * for each item; the casts require these resources to be nine-patch drawables.
     */
    private static NinePatchDrawable black;
    private static NinePatchDrawable yellow;
    private static NinePatchDrawable up;
    private static NinePatchDrawable down;
    private static NinePatchDrawable left;
    private static NinePatchDrawable right;
    //For Image Bitmap End
    
    
    QuizViewBase.IQuizAnswersListener quizAnswersListener;
    
    /**
     * Returns whichever view the latest rebuild produced, so callers should fetch it again after
     * adding items.
     */
    public GraphicalView getmBarChartView() {
		return mBarChartView;
	}
    
    /**
     * Items in the order they were added, except when the first item has the fill-in-the-blanks
     * type: then they are sorted by their natural order. The item at list position k is drawn at x
     * = k + 1 and is series k.
     */
    private ArrayList<ChartItemData> chartItemDatasArrayList = new ArrayList<ChartItemData>();

	/**
	 * Lazily creates the shared instance; the context is recorded only at that moment, not on
	 * later calls.
	 */
	public static CustomBarChart getInstance(Context context)
    {
        if (customBarChart == null)
        {
        	customBarChart = new CustomBarChart();
        	mContext = context;
        	
        }
        return customBarChart;
    }
	
	/**
	 * The config's XY renderer, copied into mRenderer by createGraph; on a parse failure it
	 * becomes null.
	 */
	XYMultipleSeriesRenderer xyMultipleSeriesRenderer = null;
	/**
	 * Result of the XML config parser, or null when parsing failed.
	 */
	ChartRenderer renderer  = null;
	/**
	 * Series renderers from the config; element 0 is the placeholder renderer used when there are
	 * no items.
	 */
	SimpleSeriesRenderer[] simpleSeriesRenderers = null;
	/**
	 * One chart type per series for ChartFactory; createGraph sets a single "Bar", and
	 * setUpDataSet resizes the array to the item count when items exist.
	 */
	String types[] = null;
	/**
	 * -1 until setUpDataSet sees at least one item, then the first item's type; it is not reset
	 * when the list is later emptied.
	 */
	private int quesType = -1;
	
	/**
	 * Parses "custom_bar.xml" as a "Bar" chart, builds the dataset, creates the first chart view,
	 * gets the audio service and attaches the click handler. On a ChartException or IOException
	 * both renderer fields are set to null and the message is logged.
	 */
	public void createGraph()
	{
		String filename = "custom_bar.xml";
		String chartType = "Bar";
		types  = new String[1];
		types[0]=chartType;
		try
		{
			ChartConfigParser chartConfigParser =
					new ChartConfigParser(mContext, filename, chartType);
			renderer = chartConfigParser.getRenderer();
			// getRenderer can return null without throwing; in that case xyMultipleSeriesRenderer
			// keeps whatever value it had before.
			if(renderer !=null){
				xyMultipleSeriesRenderer = renderer.getXYMultipleSeriesRenderer();
			}else{
				Log.d(TAG, "renderer  is  null");
			}
		}
		catch (ChartException e)
		{
			renderer = null;
			xyMultipleSeriesRenderer  = null;
			Log.e(TAG,  e.getMessage());
		}
		catch (IOException e)
		{
			renderer = null;
			xyMultipleSeriesRenderer  = null;
			Log.e(TAG, e.getMessage());
		}
		
		// Series renderers are read only when the config produced an XY renderer.
		if(xyMultipleSeriesRenderer !=null){
			simpleSeriesRenderers = xyMultipleSeriesRenderer.getSeriesRenderers();
		}
		Log.d(TAG, "simpleSeriesRenderers.length  :  " + simpleSeriesRenderers.length);
		
		mRenderer = xyMultipleSeriesRenderer;
		if (null != mRenderer)
			mRenderer.setChartValuesTextColor(Color.BLACK);
		// Builds the dataset before the view so ChartFactory gets a dataset; with no items it
		// holds one empty "bar" series. mBarChartView is still null at this point, so setUpDataSet
		// skips its own view creation and the next line creates the view.
		initGraphView();
		mBarChartView = ChartFactory.getCombinedXYChartView(mContext, mDataset, mRenderer, types);
		mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
		// Must come after the view is created, because onGraphClick attaches the listener to
		// mBarChartView.
		onGraphClick();
	}

	/**
	 * Runs the background step, which currently does nothing, and then the dataset rebuild.
	 */
	private void initGraphView() {
		setBackGroundColor();
		setUpDataSet();
	}
	
	private void setBackGroundColor()
	{	
	}
	
	/**
	 * setUpDataSet replaces mBarChartView with a new view that has no click listener, so the
	 * listener has to be attached again after every rebuild.
	 */
	private void dataReset() {
		setUpDataSet();
		onGraphClick();
	}
	
	 /**
	  * Redraws the current view without rebuilding its data and attaches the click listener again.
	  */
	 public void resetGraph()
	 {
		   mBarChartView.repaint();
		   onGraphClick();
	 }
    
    /**
     * Each call rebuilds the whole chart, so adding n items one by one runs n rebuilds, the k-th
     * of them with k series.
     */
    public void addItem(ChartItemData value) {
    	
    	chartItemDatasArrayList.add(value);
    	dataReset();
    }
	
    /**
     * Turns off the view's own click sound so the only sound is the one played explicitly for
     * teachers. It then installs a listener that maps the touched series back to its item.
     */
    public void onGraphClick() 
    {
		mBarChartView.setSoundEffectsEnabled(false);
	    mBarChartView.setOnClickListener(new View.OnClickListener() {
	    	@Override
	    	public void onClick(View view) 
	    	{
	    		Log.i(TAG, "On Click on  bar chart");
	    		// Returns null when the touch did not land on any series point.
	    		SeriesSelection selection = mBarChartView.getCurrentSeriesAndPoint();
	    		int index;
	    		if(selection == null)
	    		{
	    			index = -1;
	    		}
	    		else
	    		{
	    			if(isTeacher)
	    			{
	    				mAudioManager.playSoundEffect(clickSound);
	    			}
	    			// The series index equals the item's list position because series are added in
	    			// list order, after any sort.
	    			index = selection.getSeriesIndex();
            		Log.i(TAG, "Series : " + chartItemDatasArrayList.get(index).getValue() + "--" + chartItemDatasArrayList.get(index).getLabel() + (int)selection.getXValue() + " : " + (int)selection.getValue());
            		int answerIndex = chartItemDatasArrayList.get(index).getAnswerIndex();
            		String filePathOrTitle =  chartItemDatasArrayList.get(index).getLabel();
            		if(quizAnswersListener!=null){
                		// The listener receives the item's answer index, its label and the total
                		// number of items.
                		quizAnswersListener.showResultsDialog(answerIndex, filePathOrTitle, chartItemDatasArrayList.size());
                	}
	    		}
	    		
	    		// -1 when the click hit no bar.
	    		Log.i(TAG, "Index =" + index);
	    		
	    	}
	    });
	    mBarChartView.setClickable(true);
    }
        
	/**
	 * Empties and refills the dataset and renderer from chartItemDatasArrayList: one series,
	 * renderer, x label and types slot per item at x = 1, 2, 3 and so on. Layout settings depend
	 * on the question type and the item count. If a view already exists, a new one is built from
	 * the result. The shared bitmaps are decoded here on first use.
	 */
	private void setUpDataSet() {
		if (null == mDataset) {
			mDataset = new XYMultipleSeriesDataset();
		} else {
			// Removes from the highest index down, so each removal leaves the lower indexes
			// unchanged.
			for (int i = mDataset.getSeriesCount() - 1; i >= 0; i--) {
				mDataset.removeSeries(i);
			}

		}

		// All renderers are cleared so that renderers can be added again in step with the series
		// added below.
		mRenderer.removeAllRenderers();

		// create the graph
		if (null != chartItemDatasArrayList && chartItemDatasArrayList.size() == 0){
			// With no items, one placeholder renderer and one empty series keep the renderer and
			// dataset counts matched.
			mRenderer.addSeriesRenderer(simpleSeriesRenderers[0]);
			XYSeries internalSeries = new XYSeries("bar");
			mDataset.addSeries(internalSeries);
		}else{
			mDataset.removeSeries((XYSeries) null);
			mRenderer.removeAllRenderers();
			// One "Bar" slot per item, filled at counter - 1 in the loop below.
			types = new String[chartItemDatasArrayList.size()];
			// Only the first item's type decides whether the list is sorted.
			quesType = chartItemDatasArrayList.get(0).getQuestionType();
		}
		
		// Serves as the x position of the current bar (starting at 1) and, minus one, its types
		// slot. It advances only when an item is processed without an
		// ArrayIndexOutOfBoundsException.
		int counter = 1;
		Log.d(TAG, "ChartItemData data : chartItemDatasArrayList)" + " : " + chartItemDatasArrayList.size() + " simpleSeriesRenderers.length  :  " + simpleSeriesRenderers.length+" types : "+types.length);
		// Default pan limits: x from -0.1 to size + 1 and y from -1 to 105, so 3 items allow x
		// from -0.1 to 4. The fill-in-the-blanks layout overrides them further down.
		mRenderer.setPanLimits(new double[] {-0.1 , chartItemDatasArrayList.size()+1, -1 , 105 });
		mRenderer.clearXTextLabels();
		
		// Sorting happens before any series is built, so x positions and click indexes follow the
		// sorted order.
		if(quesType == FILL_IN_THE_BLANKS_QUIZ_TYPE){
			Collections.sort(chartItemDatasArrayList);
		}
	
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);
		int densityDpi = metrics.densityDpi;
		// Only exactly xhigh density sets the flag; every other density, higher or lower, clears
		// it.
		if(densityDpi == DisplayMetrics.DENSITY_XHIGH )
		{
			mRenderer.setIsXhdpi(true);
		}
		else
		{
			mRenderer.setIsXhdpi(false);
		}

		
		//resource bitmap
		if(imageChart01==null)
		{
			imageChart01=BitmapFactory.decodeResource(mContext.getResources(),R.drawable.quiz_view_result_chart_number_01);
			imageChart02=BitmapFactory.decodeResource(mContext.getResources(),R.drawable.quiz_view_result_chart_number_02);
			imageChart03=BitmapFactory.decodeResource(mContext.getResources(),R.drawable.quiz_view_result_chart_number_03);
			imageChart04=BitmapFactory.decodeResource(mContext.getResources(),R.drawable.quiz_view_result_chart_number_04);
			imageChart05=BitmapFactory.decodeResource(mContext.getResources(),R.drawable.quiz_view_result_chart_number_05);
			imageChart06=BitmapFactory.decodeResource(mContext.getResources(),R.drawable.quiz_view_result_chart_number_06);
			imageChart07=BitmapFactory.decodeResource(mContext.getResources(),R.drawable.quiz_view_result_chart_number_07);
			imageChart08=BitmapFactory.decodeResource(mContext.getResources(),R.drawable.quiz_view_result_chart_number_08);
			imageChart09=BitmapFactory.decodeResource(mContext.getResources(),R.drawable.quiz_view_result_chart_number_09);
			imageChart10=BitmapFactory.decodeResource(mContext.getResources(),R.drawable.quiz_view_result_chart_number_10);
			
			imageChart11=BitmapFactory.decodeResource(mContext.getResources(),R.drawable.quiz_view_result_chart_number_11);
			imageChart12=BitmapFactory.decodeResource(mContext.getResources(),R.drawable.quiz_view_result_chart_number_12);
			imageChart13=BitmapFactory.decodeResource(mContext.getResources(),R.drawable.quiz_view_result_chart_number_13);
			imageChart14=BitmapFactory.decodeResource(mContext.getResources(),R.drawable.quiz_view_result_chart_number_14);
			imageChart15=BitmapFactory.decodeResource(mContext.getResources(),R.drawable.quiz_view_result_chart_number_15);
			imageChart16=BitmapFactory.decodeResource(mContext.getResources(),R.drawable.quiz_view_result_chart_number_16);
			imageChart17=BitmapFactory.decodeResource(mContext.getResources(),R.drawable.quiz_view_result_chart_number_17);
			imageChart18=BitmapFactory.decodeResource(mContext.getResources(),R.drawable.quiz_view_result_chart_number_18);
			imageChart19=BitmapFactory.decodeResource(mContext.getResources(),R.drawable.quiz_view_result_chart_number_19);
			imageChart20=BitmapFactory.decodeResource(mContext.getResources(),R.drawable.quiz_view_result_chart_number_20);
			
			imageChart21=BitmapFactory.decodeResource(mContext.getResources(),R.drawable.quiz_view_result_chart_number_21);
			imageChart22=BitmapFactory.decodeResource(mContext.getResources(),R.drawable.quiz_view_result_chart_number_22);
			imageChart23=BitmapFactory.decodeResource(mContext.getResources(),R.drawable.quiz_view_result_chart_number_23);
			imageChart24=BitmapFactory.decodeResource(mContext.getResources(),R.drawable.quiz_view_result_chart_number_24);
			imageChart25=BitmapFactory.decodeResource(mContext.getResources(),R.drawable.quiz_view_result_chart_number_25);
			imageChart26=BitmapFactory.decodeResource(mContext.getResources(),R.drawable.quiz_view_result_chart_number_26);
			imageChart27=BitmapFactory.decodeResource(mContext.getResources(),R.drawable.quiz_view_result_chart_number_27);
			imageChart28=BitmapFactory.decodeResource(mContext.getResources(),R.drawable.quiz_view_result_chart_number_28);
			imageChart29=BitmapFactory.decodeResource(mContext.getResources(),R.drawable.quiz_view_result_chart_number_29);
			imageChart30=BitmapFactory.decodeResource(mContext.getResources(),R.drawable.quiz_view_result_chart_number_30);
			
			imageChart31=BitmapFactory.decodeResource(mContext.getResources(),R.drawable.quiz_view_result_chart_number_31);
			imageChart32=BitmapFactory.decodeResource(mContext.getResources(),R.drawable.quiz_view_result_chart_number_32);
			imageChart33=BitmapFactory.decodeResource(mContext.getResources(),R.drawable.quiz_view_result_chart_number_33);
			imageChart34=BitmapFactory.decodeResource(mContext.getResources(),R.drawable.quiz_view_result_chart_number_34);
			imageChart35=BitmapFactory.decodeResource(mContext.getResources(),R.drawable.quiz_view_result_chart_number_35);
			imageChart36=BitmapFactory.decodeResource(mContext.getResources(),R.drawable.quiz_view_result_chart_number_36);
			imageChart37=BitmapFactory.decodeResource(mContext.getResources(),R.drawable.quiz_view_result_chart_number_37);
			imageChart38=BitmapFactory.decodeResource(mContext.getResources(),R.drawable.quiz_view_result_chart_number_38);
			imageChart39=BitmapFactory.decodeResource(mContext.getResources(),R.drawable.quiz_view_result_chart_number_39);
			imageChart40=BitmapFactory.decodeResource(mContext.getResources(),R.drawable.quiz_view_result_chart_number_40);
			
			imageChartFalse=BitmapFactory.decodeResource(mContext.getResources(),R.drawable.quiz_view_result_chart_false);
			imageChartTrue=BitmapFactory.decodeResource(mContext.getResources(),R.drawable.quiz_view_result_chart_true);
			imageChartNa=BitmapFactory.decodeResource(mContext.getResources(),R.drawable.quiz_view_result_chart_na);
			
			
			imageChart01_me=BitmapFactory.decodeResource(mContext.getResources(),R.drawable.quiz_view_result_chart_number_01_me);
			imageChart02_me=BitmapFactory.decodeResource(mContext.getResources(),R.drawable.quiz_view_result_chart_number_02_me);
			imageChart03_me=BitmapFactory.decodeResource(mContext.getResources(),R.drawable.quiz_view_result_chart_number_03_me);
			imageChart04_me=BitmapFactory.decodeResource(mContext.getResources(),R.drawable.quiz_view_result_chart_number_04_me);
			imageChart05_me=BitmapFactory.decodeResource(mContext.getResources(),R.drawable.quiz_view_result_chart_number_05_me);
			imageChart06_me=BitmapFactory.decodeResource(mContext.getResources(),R.drawable.quiz_view_result_chart_number_06_me);
			imageChart07_me=BitmapFactory.decodeResource(mContext.getResources(),R.drawable.quiz_view_result_chart_number_07_me);
			imageChart08_me=BitmapFactory.decodeResource(mContext.getResources(),R.drawable.quiz_view_result_chart_number_08_me);
			imageChart09_me=BitmapFactory.decodeResource(mContext.getResources(),R.drawable.quiz_view_result_chart_number_09_me);
			imageChart10_me=BitmapFactory.decodeResource(mContext.getResources(),R.drawable.quiz_view_result_chart_number_10_me);
			
			imageChart11_me=BitmapFactory.decodeResource(mContext.getResources(),R.drawable.quiz_view_result_chart_number_11_me);
			imageChart12_me=BitmapFactory.decodeResource(mContext.getResources(),R.drawable.quiz_view_result_chart_number_12_me);
			imageChart13_me=BitmapFactory.decodeResource(mContext.getResources(),R.drawable.quiz_view_result_chart_number_13_me);
			imageChart14_me=BitmapFactory.decodeResource(mContext.getResources(),R.drawable.quiz_view_result_chart_number_14_me);
			imageChart15_me=BitmapFactory.decodeResource(mContext.getResources(),R.drawable.quiz_view_result_chart_number_15_me);
			imageChart16_me=BitmapFactory.decodeResource(mContext.getResources(),R.drawable.quiz_view_result_chart_number_16_me);
			imageChart17_me=BitmapFactory.decodeResource(mContext.getResources(),R.drawable.quiz_view_result_chart_number_17_me);
			imageChart18_me=BitmapFactory.decodeResource(mContext.getResources(),R.drawable.quiz_view_result_chart_number_18_me);
			imageChart19_me=BitmapFactory.decodeResource(mContext.getResources(),R.drawable.quiz_view_result_chart_number_19_me);
			imageChart20_me=BitmapFactory.decodeResource(mContext.getResources(),R.drawable.quiz_view_result_chart_number_20_me);
			
			imageChartFalse_me=BitmapFactory.decodeResource(mContext.getResources(),R.drawable.quiz_view_result_chart_false_me);
			imageChartTrue_me=BitmapFactory.decodeResource(mContext.getResources(),R.drawable.quiz_view_result_chart_true_me);
			imageChartNa_me=BitmapFactory.decodeResource(mContext.getResources(),R.drawable.quiz_view_result_chart_na_me);
			
			
			imageChartBlackDot=BitmapFactory.decodeResource(mContext.getResources(),R.drawable.quiz_view_result_chart_bg_blackdot);
			
			black=(NinePatchDrawable) mContext.getResources().getDrawable(R.drawable.quiz_view_result_chart_bg_blackdot);
			yellow=(NinePatchDrawable) mContext.getResources().getDrawable(R.drawable.quiz_view_result_chart_bg_yellowdot);
			up=(NinePatchDrawable) mContext.getResources().getDrawable(R.drawable.quiz_view_result_chart_area_top);
			down=(NinePatchDrawable) mContext.getResources().getDrawable(R.drawable.quiz_view_result_chart_area_bottom);
			left=(NinePatchDrawable) mContext.getResources().getDrawable(R.drawable.quiz_view_result_chart_area_left);
			right=(NinePatchDrawable) mContext.getResources().getDrawable(R.drawable.quiz_view_result_chart_area_right);
		}
			
		// Chart background and margin colours, both parsed from hex colour strings.
		mRenderer.setBackgroundColor(Color.parseColor("#F8F7F4"));
		mRenderer.setMarginsColor(Color.parseColor("#f8f7f4"));
		
		// One pass per item. An ArrayIndexOutOfBoundsException inside the body is logged and that
		// item is skipped, but steps already done for it, such as adding its renderer or x label,
		// stay in place.
		for (ChartItemData data : chartItemDatasArrayList) {
			try{
				types[counter-1] = "Bar" ;
				
				mRenderer.setImageLabelPieEnabled(true);
				SimpleSeriesRenderer internalRenderer = new SimpleSeriesRenderer();
				internalRenderer.setColor(data.getColor());
				internalRenderer.setDisplayChartValues(true);
				internalRenderer.setChartValuesTextSize(20);
				// Also recolours the shared placeholder renderer, which ends up with the last
				// item's colour.
				simpleSeriesRenderers[0].setColor(data.getColor());
				mRenderer.addSeriesRenderer(internalRenderer);
				// A null label is shown as an empty x label; the raw label, including null, still
				// goes to the series below.
				String label = data.getLabel()== null ? "" : data.getLabel();
				mRenderer.addXTextLabel(counter, label);
				XYSeries internalSeries = new XYSeries("Bar"+counter);
				String valueText = data.getValueText();
				// The bar height is the text before the first "%"; for example "45%" gives "45".
				// valueText must be non-null and contain "%", or substring throws an exception
				// this catch does not handle.
				String barValueStr = valueText.substring(0, valueText.indexOf("%"));
				int barlabelAt = data.getValue();
				
				internalSeries.add(counter, barValueStr);
				
				// The item's integer value is stored as the click value at the same x position as
				// the bar.
				internalSeries.addValueOfClick(counter, barlabelAt);
				
				String fileOrTitle = data.getLabel();
				internalSeries.addLabel(counter, fileOrTitle);
				
				int quesType = data.getQuestionType();
				ArrayList<Integer> iscommon = data.getStudentAnswerChoice();
				// The student's choice is recorded only when exactly one choice exists; otherwise
				// index stays -1.
				int index = -1;
				if(iscommon.size() == 1){
					index = iscommon.get(0);
				}
				
				internalSeries.addQuestionType(counter, quesType);
				
				// Axis titles are set to empty strings.
				mRenderer.setYTitle( new String[] {""}, 0);
				mRenderer.setXTitle(new String[] {""}, 0);
				mRenderer.setQuestionType(quesType);
				//result chart image load
				mRenderer.addNinePatchDrawableBlackandYello(black,yellow);
				mRenderer.addUpandDownSideFadeImageinHBF(up,down,left,right);
				
				// Checked once per item, although the answer does not depend on the item.
				isTeacher = QuizManager.getInstance().isTeacher(mContext) ;
				
				mRenderer.setImageLabelEnabled(true);
				
				// Each numbered image is passed as a pair: the plain bitmap and its "_me" form.
				mRenderer.addBitmap1(imageChart01, imageChart01_me);
				mRenderer.addBitmap2(imageChart02, imageChart02_me);
				mRenderer.addBitmap3(imageChart03, imageChart03_me);
				mRenderer.addBitmap4(imageChart04, imageChart04_me);
				mRenderer.addBitmap5(imageChart05, imageChart05_me);
				mRenderer.addBitmap6(imageChart06, imageChart06_me);
				mRenderer.addBitmap7(imageChart07, imageChart07_me);
				mRenderer.addBitmap8(imageChart08, imageChart08_me);
				mRenderer.addBitmap9(imageChart09, imageChart09_me);
				mRenderer.addBitmap10(imageChart10, imageChart10_me);
				
				mRenderer.addBitmap11(imageChart11, imageChart11_me);
				mRenderer.addBitmap12(imageChart12, imageChart12_me);
				mRenderer.addBitmap13(imageChart13, imageChart13_me);
				mRenderer.addBitmap14(imageChart14, imageChart14_me);
				mRenderer.addBitmap15(imageChart15, imageChart15_me);
				mRenderer.addBitmap16(imageChart16, imageChart16_me);
				mRenderer.addBitmap17(imageChart17, imageChart17_me);
				mRenderer.addBitmap18(imageChart18, imageChart18_me);
				mRenderer.addBitmap19(imageChart19, imageChart19_me);
				mRenderer.addBitmap20(imageChart20, imageChart20_me);
				
				mRenderer.addBitmap21(imageChart21, imageChart21_me);
				mRenderer.addBitmap22(imageChart22, imageChart22_me);
				mRenderer.addBitmap23(imageChart23, imageChart23_me);
				mRenderer.addBitmap24(imageChart24, imageChart24_me);
				mRenderer.addBitmap25(imageChart25, imageChart25_me);
				mRenderer.addBitmap26(imageChart26, imageChart26_me);
				mRenderer.addBitmap27(imageChart27, imageChart27_me);
				mRenderer.addBitmap28(imageChart28, imageChart28_me);
				mRenderer.addBitmap29(imageChart29, imageChart29_me);
				mRenderer.addBitmap30(imageChart30, imageChart30_me);
				
				mRenderer.addBitmap31(imageChart31, imageChart31_me);
				mRenderer.addBitmap32(imageChart32, imageChart32_me);
				mRenderer.addBitmap33(imageChart33, imageChart33_me);
				mRenderer.addBitmap34(imageChart34, imageChart34_me);
				mRenderer.addBitmap35(imageChart35, imageChart35_me);
				mRenderer.addBitmap36(imageChart36, imageChart36_me);
				mRenderer.addBitmap37(imageChart37, imageChart37_me);
				mRenderer.addBitmap38(imageChart38, imageChart38_me);
				mRenderer.addBitmap39(imageChart39, imageChart39_me);
				mRenderer.addBitmap40(imageChart40, imageChart40_me);
				
				// The true, false and N/A images are passed the same way, as plain and "_me"
				// pairs.
				mRenderer.addBitmapTrue1(imageChartTrue, imageChartTrue_me);
				mRenderer.addBitmapFalse1(imageChartFalse, imageChartFalse_me);
				mRenderer.addBitmapFalse2(imageChartNa, imageChartNa_me);
				
				mRenderer.addresultChartBlackDot1(imageChartBlackDot);
				
				// Fill-in-the-blanks layout: vertical orientation, horizontal panning only, y
				// maximum 150, axes and y labels hidden, right-aligned x labels, and image labels
				// turned back off.
				if(quesType == FILL_IN_THE_BLANKS_QUIZ_TYPE ){
					mRenderer.setOrientation(XYMultipleSeriesRenderer.Orientation.VERTICAL);
					mRenderer.setPanEnabled(true, false);
					mRenderer.setYAxisMax(150, 0);
					mRenderer.setShowYLabels(false);
					mRenderer.setGridColor(Color.parseColor("#F8F7F4"));
					mRenderer.setShowAxes(false);
					mRenderer.setZoomEnabled(false, false);
					mRenderer.setPanEnabled(true, false);
					mRenderer.showXMarkers(false);
					mRenderer.showYMarkers(false);
					mRenderer.setBarSpacing(0.8421);
					mRenderer.setMargins(new int[] {0, 0, DisplayUtil.ToPixel.dp(85), DisplayUtil.ToPixel.dp(10)});
					mRenderer.setImageLabelEnabled(false);
					
					mRenderer.setXLabelsAlign(Paint.Align.RIGHT);
					
					mRenderer.setCustomizedValueLabel(true);
					
					// Replaces the default pan limits with x from 0.3 to size + 0.7 and y from 0
					// to 150; for example, 8 items allow x from 0.3 to 8.7.
					mRenderer.setPanLimits(new double[] {0.3 , chartItemDatasArrayList.size()+0.7, 0 , 150 });
					
					// The short-answer string is shown only to non-teachers; teachers, and a null
					// value, get an empty string.
					if(studentAnswerForShortAnswer !=null && !isTeacher){
						mRenderer.setStudentAnsString(studentAnswerForShortAnswer);
					}else{
						mRenderer.setStudentAnsString("");
					}
					
					// For 1 to 5 items the visible x window is 6 units wide and starts 0.5 further
					// right for each extra item: 1 item gives -2 to 4, 5 items give 0 to 6. More
					// items use 0.3 to 6.7 and rely on panning.
					switch (chartItemDatasArrayList.size()) {
					case 1:
						mRenderer.setXAxisMin(-2, 0);
						mRenderer.setXAxisMax(4, 0);
						break;
					case 2:
						mRenderer.setXAxisMin(-1.5, 0);
						mRenderer.setXAxisMax(4.5, 0);
						break;
					case 3:
						mRenderer.setXAxisMin(-1, 0);
						mRenderer.setXAxisMax(5, 0);
						break;
					case 4:
						mRenderer.setXAxisMin(-0.5, 0);
						mRenderer.setXAxisMax(5.5, 0);
						break;
					case 5:
						mRenderer.setXAxisMin(0, 0);
						mRenderer.setXAxisMax(6, 0);
						break;
					default:
						mRenderer.setXAxisMin(0.3, 0);
						mRenderer.setXAxisMax(6.7, 0);
						mRenderer.setBarSpacing(0.8421);
					}
				}else{
					// Horizontal layout. The x maximum of 8 set here is later overwritten by the
					// item-count switch; y runs up to 120 and axes are shown.
					mRenderer.setOrientation(XYMultipleSeriesRenderer.Orientation.HORIZONTAL);
					mRenderer.setXLabelsAlign(Paint.Align.CENTER);
					mRenderer.setXAxisMax(8, 0);
					mRenderer.setYAxisMax(120, 0);
					mRenderer.setShowYLabels(false);
					mRenderer.setGridColor(Color.parseColor("#f8f7f4"));
					mRenderer.setShowAxes(true);
					mRenderer.setZoomEnabled(false, false);
					// Panning is on only above 7 items; the widest window below, 0.2 to 7.6,
					// already fits bars at x = 1 to 7.
					if (chartItemDatasArrayList.size()>7 ){
						mRenderer.setPanEnabled(true, false);
					}else {
						mRenderer.setPanEnabled(false, false);
					}
					mRenderer.showXMarkers(false);
					mRenderer.showYMarkers(false);
					// General margins; types 5 and 6 replace them further down.
					mRenderer.setMargins(new int[]{DisplayUtil.ToPixel.dp(50), DisplayUtil.ToPixel.dp(60), DisplayUtil.ToPixel.dp(40), DisplayUtil.ToPixel.dp(10)});
					mRenderer.setImageLabelEnabled(true);
					mRenderer.setCustomizedValueLabel(true);
					// question types 5 and 6 show the "me" label for students
					if((quesType == 5 ||  quesType == 6) && !isTeacher){
						if(index == -1){
							iscommon.add(0, 7); 
						}
						mRenderer.showMeLabel(true);
					}
					// Type 2 gets the same front insert of 7 when there is no single choice, but
					// the "me" label is turned off.
					if((quesType == 2) && !isTeacher){
						if(index == -1){
							iscommon.add(0, 7); 
						}
						mRenderer.showMeLabel(false);
					}
					
					// Type 1 maps a single choice of 0, 1 or 2 to a front insert of 7, 8 or 9. Any
					// other choice, or no single choice, adds nothing.
					if((quesType == 1) && !isTeacher){
						if(index == 1){
							iscommon.add(0, 8);
						}else if(index == 2){
							iscommon.add(0, 9);
						}else if(index == 0){
							iscommon.add(0, 7);
						}
						
						mRenderer.showMeLabel(false);
					}
					
					// Type 3 adds an 8 at the front only when the single choice is 0; the "me"
					// label setting is left as it was.
					if((quesType == 3) && !isTeacher){
						if(index==0){
							iscommon.add(0, 8); 
						}
					}
				
					// Called once per item with that item's choice list, including any value
					// inserted above.
					mRenderer.setStudentAnswerChoice(iscommon);
					 
					// Types 6 and 5 replace the general margins with their own wider ones.
					if(quesType == 6){
						mRenderer.setMargins(new int[]{DisplayUtil.ToPixel.dp(72), DisplayUtil.ToPixel.dp(171), DisplayUtil.ToPixel.dp(72), DisplayUtil.ToPixel.dp(72)});
					}else if(quesType == 5){ 
						mRenderer.setMargins(new int[]{DisplayUtil.ToPixel.dp(72), DisplayUtil.ToPixel.dp(115), DisplayUtil.ToPixel.dp(106), DisplayUtil.ToPixel.dp(88)});
					}
					
					// Type 6: a single item uses the window -3 to 5, whose centre is x = 1, where
					// its bar sits. For 2 to 4 items the window is 0.2 to count + 0.6 (for example
					// 3 items give 0.2 to 3.6). Five or more items use 0.2 to 5.6. Spacing falls
					// from 5.1 to 2.5 as the count grows.
					if(quesType == 6){
					switch (chartItemDatasArrayList.size()) {
					case 1:
						mRenderer.setXAxisMin(-3, 0);
						mRenderer.setXAxisMax(5, 0);
						mRenderer.setBarSpacing(0.1);
						break;
					case 2:
						mRenderer.setXAxisMin(0.2, 0);
						mRenderer.setXAxisMax(2.6, 0);
						mRenderer.setBarSpacing(5.1);
						break;
					case 3:
						mRenderer.setXAxisMin(0.2, 0);
						mRenderer.setXAxisMax(3.6, 0);
						mRenderer.setBarSpacing(4.35);
						break;
					case 4:
						mRenderer.setXAxisMin(0.2, 0);
						mRenderer.setXAxisMax(4.6, 0);
						mRenderer.setBarSpacing(3.3);
						break;
					default:
						mRenderer.setXAxisMin(0.2, 0);
						mRenderer.setXAxisMax(5.6, 0);
						mRenderer.setBarSpacing(2.5);
					}
					}else if(quesType == 5){
							// Type 5 uses the same windows up to 5 items, then 0.2 to 6.6 for
							// more. Spacing falls from 3.35 to 0.85.
							switch (chartItemDatasArrayList.size()) {
							case 1:
								mRenderer.setXAxisMin(-3, 0);
								mRenderer.setXAxisMax(5, 0);
								mRenderer.setBarSpacing(0.1);
								break;
							case 2:
								mRenderer.setXAxisMin(0.2, 0);
								mRenderer.setXAxisMax(2.6, 0);
								mRenderer.setBarSpacing(3.35);
								break;
							case 3:
								mRenderer.setXAxisMin(0.2, 0);
								mRenderer.setXAxisMax(3.6, 0);
								mRenderer.setBarSpacing(2.6);
								break;
							case 4:
								mRenderer.setXAxisMin(0.2, 0);
								mRenderer.setXAxisMax(4.6, 0);
								mRenderer.setBarSpacing(1.85);
								break;
							case 5:
								mRenderer.setXAxisMin(0.2, 0);
								mRenderer.setXAxisMax(5.6, 0);
								mRenderer.setBarSpacing(1.3);
								break;
							default:
								mRenderer.setXAxisMin(0.2, 0);
								mRenderer.setXAxisMax(6.6, 0);
								mRenderer.setBarSpacing(0.85);
							}}
					else{
						// All other horizontal types follow the same rule up to 7 items: 0.2 to
						// count + 0.6, ending at 0.2 to 7.6. Larger counts keep the 7-item window
						// and pan. Spacing falls from 1.75 to 0.3333.
						switch (chartItemDatasArrayList.size()) {
						case 1:
							mRenderer.setXAxisMin(-3, 0);
							mRenderer.setXAxisMax(5, 0);
							mRenderer.setBarSpacing(0.1);
							break;
						case 2:
							mRenderer.setXAxisMin(0.2, 0);
							mRenderer.setXAxisMax(2.6, 0);
							mRenderer.setBarSpacing(1.75);
							break;
						case 3:
							mRenderer.setXAxisMin(0.2, 0);
							mRenderer.setXAxisMax(3.6, 0);
							mRenderer.setBarSpacing(1.3611);
							break;
						case 4:
							mRenderer.setXAxisMin(0.2, 0);
							mRenderer.setXAxisMax(4.6, 0);
							mRenderer.setBarSpacing(0.8055);
							break;
						case 5:
							mRenderer.setXAxisMin(0.2, 0);
							mRenderer.setXAxisMax(5.6, 0);
							mRenderer.setBarSpacing(0.5833);
							break;
						case 6:
							mRenderer.setXAxisMin(0.2, 0);
							mRenderer.setXAxisMax(6.6, 0);
							mRenderer.setBarSpacing(0.4444);
							break;
						case 7:
							mRenderer.setXAxisMin(0.2, 0);
							mRenderer.setXAxisMax(7.6, 0);
							mRenderer.setBarSpacing(0.3333);
							break;
						default:
							mRenderer.setXAxisMin(0.2, 0);
							mRenderer.setXAxisMax(7.6, 0);
							mRenderer.setBarSpacing(0.3333);
							
						}}}
				
				mRenderer.setDelayAnimation(1);
				
				// The series is added only after every setting for the item has succeeded, which
				// keeps series indexes matched to list positions when no exception occurs.
				mDataset.addSeries(internalSeries);
				// Label colour given as a packed ARGB integer.
				mRenderer.setLabelsColor(0xFF404040);
				counter++;
			}catch(ArrayIndexOutOfBoundsException e){
				Log.d(TAG, "ArrayIndexOutOfBoundsException! chartItemDatasArrayList.size() : " + chartItemDatasArrayList.size() 
						+ ", index : " + counter + "simpleSeriesRenderers.length  :  " + simpleSeriesRenderers.length+" types : "+types.length);
			}
		}
		
		
		// On the first call from createGraph there is no view yet, so this step is skipped and
		// createGraph builds the view itself. Later calls build a new view from the current
		// dataset, renderer and types.
		if(mBarChartView!=null){
			mBarChartView =null;
			mBarChartView = ChartFactory.getCombinedXYChartView(mContext, mDataset, mRenderer, types);
			// Gives the view the localized strings it needs for its labels.
			mBarChartView.setHardStringValues(mContext.getResources().getString(R.string.ims_group_me),
					mContext.getResources().getString(R.string.course_schedule_quiz_poll_score),
					mContext.getResources().getString(R.string.quiz_create_option_true), 
					mContext.getResources().getString(R.string.quiz_create_option_false),
					mContext.getResources().getString(R.string.quiz_poll_result_NA),
					mContext.getResources().getString(R.string.course_schedule_quiz_poll_average));
			
			// Hover popup with a guide line, built around an inflated layout that has no parent.
			View hoverView = LayoutInflater.from(mContext).inflate(R.layout.general_purpose_hover_customview, null);
			ToolHoverPopup mHover = new ToolHoverPopup(mBarChartView, 2);
			mHover.setContent(hoverView);
			mHover.setGuideLineEnabled(true);
			mHover.setGuideLineFadeOffset(fadeOffset);
			mBarChartView.setOnHoverListener(mHover);

		}
	}
	
	/**
	 * Empties the list without rebuilding, so the chart keeps showing the old bars until the next
	 * addItem.
	 */
	public void clearData(){
		chartItemDatasArrayList.clear();
	}
	
	/**
	 * Leaves the list field null; getSizeOfChartItemData reports 0 in that state.
	 */
	public void clearChartItem(){
		chartItemDatasArrayList.clear();
		chartItemDatasArrayList = null;
	}
	
	/**
	 * Returns 0 when the list is null or empty.
	 */
	public int getSizeOfChartItemData (){
		return (null==chartItemDatasArrayList ? 0 : chartItemDatasArrayList.size());
	}
	
    
    /**
     * Only the instance reference is cleared. The static bitmaps, drawables and mContext stay in
     * place until the next getInstance sets a new context.
     */
    public static void clearInstance() {
    	customBarChart = null;
	}
    
    /**
     * The click handler checks for null, so passing null turns off result dialogs.
     */
    public void setQuizAnswerListener(QuizViewBase.IQuizAnswersListener quizAnswerListener) {
    	quizAnswersListener = quizAnswerListener;
    }
}
