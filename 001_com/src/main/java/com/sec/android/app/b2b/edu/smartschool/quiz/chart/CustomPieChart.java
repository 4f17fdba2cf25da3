/*
 * Builds and updates the pie chart that shows quiz answer results, through one shared instance
 * created by getInstance. createGraph must run first: it reads the chart style from
 * custom_pie.xml, loads the current chart items into an MTable, builds a CategorySeries from it
 * through an MTableChartHandler, gives the renderer its label bitmaps and density flag, and
 * creates the chart view. Each later addItem call rebuilds the table, the per-slice renderers and
 * the series from the whole item list, then replaces the chart view. A tap on a slice maps the
 * tapped point index back to the item list and reports that item's answer index and label to the
 * registered IQuizAnswersListener.
 */
package com.sec.android.app.b2b.edu.smartschool.quiz.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.NinePatchDrawable;
import android.media.AudioManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.quiz.contentview.QuizViewBase;
import com.sec.android.app.b2b.edu.smartschool.quiz.manager.QuizManager;
import com.sec.b2b.edu.ssep.mtable.MRecord;
import com.sec.b2b.edu.ssep.mtable.MTable;
import com.sec.b2b.edu.ssep.mtable.MTableException;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.ChartFactory;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.GraphicalView;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.model.CategorySeries;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.model.SeriesSelection;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.renderer.DefaultRenderer;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.renderer.SimpleSeriesRenderer;
import com.sec.b2b.edu.ssep.smartgraph.chartConfig.exception.ChartException;
import com.sec.b2b.edu.ssep.smartgraph.chartConfig.parser.ChartConfigParser;
import com.sec.b2b.edu.ssep.smartgraph.chartConfig.renderer.ChartRenderer;
import com.sec.b2b.edu.ssep.smartgraph.samsung.mtableutil.MTableChartHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CustomPieChart {

	private static final String TAG = "CustomPieChart";
	/**
	 * MTABLE_DATATYPE is the type code passed when the MTable is created, and MTABLE_INT_DATATYPE
	 * is the code used for each of its three columns.
	 */
	private static final int MTABLE_DATATYPE = 0;
	private static final int MTABLE_INT_DATATYPE = 10;

	/**
	 * Built from mDateChartHandler by setUpDataSet and dataReset, and passed to each new chart
	 * view.
	 */
	private CategorySeries mSeries = null;
	/**
	 * Taken from the parsed chart configuration in createGraph; every later step that styles
	 * slices or adds series renderers goes through it.
	 */
	private DefaultRenderer mRenderer = null;
	/**
	 * One row per chart item, refilled from chartItemDatasArrayList on every dataReset.
	 */
	private MTable mGenricMTable = null;
	private GraphicalView mPieChartView = null;

	/**
	 * Created only when every row was added in initializeMtable; dataReset then pushes the
	 * refilled table into it and builds the series from it.
	 */
	private MTableChartHandler mDateChartHandler = null;

	/**
	 * Shared instance returned by getInstance until clearInstance sets it back to null.
	 */
	private static CustomPieChart mCustomPieChart;
	/**
	 * Set only when the shared instance is first created, so a context passed to later getInstance
	 * calls is ignored.
	 */
	static Context mContext;

	QuizViewBase.IQuizAnswersListener quizAnswersListener;

	/**
	 * Slice data in display order; slice point indexes from the chart are used directly as indexes
	 * into this list.
	 */
	private ArrayList<ChartItemData> chartItemDatasArrayList = new ArrayList<ChartItemData>();
	/**
	 * Series renderers from the chart configuration, used only for slice colours in
	 * initializeMtable.
	 */
	List<SimpleSeriesRenderer> simple = null;
	ChartRenderer renderer = null;
	/**
	 * Sound effect type passed to AudioManager.playSoundEffect when a teacher taps a slice.
	 */
	private static int clickSound = 0;

	AudioManager mAudioManager;

	/**
	 * Both nine-patch drawables are loaded in createGraph and handed to the renderer for every
	 * item in dataReset, so dataReset needs createGraph to have run.
	 */
	private NinePatchDrawable black;
	private NinePatchDrawable yellow;
	/**
	 * Set in dataReset from QuizManager; it stays false until the first addItem, so taps before
	 * then play no sound.
	 */
	private boolean isTeacher;

	/**
	 * Returns the current view; dataReset replaces it, so callers must fetch it again after each
	 * addItem.
	 */
	public GraphicalView getmPieChartView(){
		return mPieChartView;
	}

	/**
	 * Function to set-up graph
	 * @param context
	 */
	public void plotGraph(Context context) {
		// The context argument is not used; createGraph works with the context stored by
		// getInstance.
		createGraph();
	}

	/**
	 * Function to return CustomPieChart instance
	 */
	public static CustomPieChart getInstance(Context context) {
		// Lazily creates the shared instance; the stored context comes from the first caller only.
		if(mCustomPieChart == null){
			mCustomPieChart = new CustomPieChart();
			mContext = context;
		}
		return mCustomPieChart;
	}

	/**
	 * Needs the configuration to load, because mRenderer and simple are only assigned when the
	 * parser returns a renderer, and every later step here uses them.
	 */
	public void createGraph() {

		try {
			// Reads chart configurations from custom_pie.xml
			ChartConfigParser chartConfigParser = new ChartConfigParser(mContext,
					"custom_pie.xml", "Pie");
			// On ChartException or IOException the renderer reference is cleared and the error is
			// logged, so mRenderer and simple keep whatever value they had before.
			renderer = chartConfigParser.getRenderer();
			if (renderer != null) {
				mRenderer = renderer.getDefaultRenderer(); 
				simple = renderer.getSeriesRenderer();
			}

		} catch (ChartException e) {
			renderer = null;
			Log.e(TAG, e.getMessage());
		} catch (IOException e) {
			renderer = null;
			Log.e(TAG, e.getMessage());
		}

		// The table and chart handler must exist before initGraphView, which builds mSeries from
		// the handler.
		initializeMtable();
		initGraphView();
		// Loads 43 plain label images (numbers 1 to 40 plus true, false and NA), then 43 matching
		// "_me" variants and the black-dot image, one resource decode each.
		Bitmap imageChart01 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_view_result_chart_number_01);
		Bitmap imageChart02 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_view_result_chart_number_02);
		Bitmap imageChart03 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_view_result_chart_number_03);
		Bitmap imageChart04 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_view_result_chart_number_04);
		Bitmap imageChart05 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_view_result_chart_number_05);
		Bitmap imageChart06 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_view_result_chart_number_06);
		Bitmap imageChart07 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_view_result_chart_number_07);
		Bitmap imageChart08 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_view_result_chart_number_08);
		Bitmap imageChart09 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_view_result_chart_number_09);

		Bitmap imageChart10 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_view_result_chart_number_10);
		Bitmap imageChart11 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_view_result_chart_number_11);
		Bitmap imageChart12 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_view_result_chart_number_12);
		Bitmap imageChart13 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_view_result_chart_number_13);
		Bitmap imageChart14 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_view_result_chart_number_14);
		Bitmap imageChart15 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_view_result_chart_number_15);
		Bitmap imageChart16 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_view_result_chart_number_16);
		Bitmap imageChart17 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_view_result_chart_number_17);
		Bitmap imageChart18 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_view_result_chart_number_18);
		Bitmap imageChart19 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_view_result_chart_number_19);

		Bitmap imageChart20 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_view_result_chart_number_20);
		Bitmap imageChart21 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_view_result_chart_number_21);
		Bitmap imageChart22 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_view_result_chart_number_22);
		Bitmap imageChart23 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_view_result_chart_number_23);
		Bitmap imageChart24 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_view_result_chart_number_24);
		Bitmap imageChart25 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_view_result_chart_number_25);
		Bitmap imageChart26 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_view_result_chart_number_26);
		Bitmap imageChart27 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_view_result_chart_number_27);
		Bitmap imageChart28 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_view_result_chart_number_28);
		Bitmap imageChart29 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_view_result_chart_number_29);


		Bitmap imageChart30 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_view_result_chart_number_30);
		Bitmap imageChart31 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_view_result_chart_number_31);
		Bitmap imageChart32 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_view_result_chart_number_32);
		Bitmap imageChart33 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_view_result_chart_number_33);
		Bitmap imageChart34 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_view_result_chart_number_34);
		Bitmap imageChart35 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_view_result_chart_number_35);
		Bitmap imageChart36 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_view_result_chart_number_36);
		Bitmap imageChart37 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_view_result_chart_number_37);
		Bitmap imageChart38 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_view_result_chart_number_38);
		Bitmap imageChart39 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_view_result_chart_number_39);
		Bitmap imageChart40 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_view_result_chart_number_40);
		Bitmap imageChartNa = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_view_result_chart_na);
		Bitmap imageChartTrue = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_view_result_chart_true);
		Bitmap imageChartFalse = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_view_result_chart_false);

		Bitmap imageChart01_me = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_view_result_chart_number_01_me);
		Bitmap imageChart02_me = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_view_result_chart_number_02_me);
		Bitmap imageChart03_me = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_view_result_chart_number_03_me);
		Bitmap imageChart04_me = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_view_result_chart_number_04_me);
		Bitmap imageChart05_me = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_view_result_chart_number_05_me);
		Bitmap imageChart06_me = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_view_result_chart_number_06_me);
		Bitmap imageChart07_me = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_view_result_chart_number_07_me);
		Bitmap imageChart08_me = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_view_result_chart_number_08_me);
		Bitmap imageChart09_me = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_view_result_chart_number_09_me);

		Bitmap imageChart10_me = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_view_result_chart_number_10_me);
		Bitmap imageChart11_me = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_view_result_chart_number_11_me);
		Bitmap imageChart12_me = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_view_result_chart_number_12_me);
		Bitmap imageChart13_me = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_view_result_chart_number_13_me);
		Bitmap imageChart14_me = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_view_result_chart_number_14_me);
		Bitmap imageChart15_me = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_view_result_chart_number_15_me);
		Bitmap imageChart16_me = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_view_result_chart_number_16_me);
		Bitmap imageChart17_me = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_view_result_chart_number_17_me);
		Bitmap imageChart18_me = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_view_result_chart_number_18_me);
		Bitmap imageChart19_me = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_view_result_chart_number_19_me);

		Bitmap imageChart20_me = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_view_result_chart_number_20_me);
		Bitmap imageChart21_me = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_view_result_chart_number_21_me);
		Bitmap imageChart22_me = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_view_result_chart_number_22_me);
		Bitmap imageChart23_me = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_view_result_chart_number_23_me);
		Bitmap imageChart24_me = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_view_result_chart_number_24_me);
		Bitmap imageChart25_me = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_view_result_chart_number_25_me);
		Bitmap imageChart26_me = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_view_result_chart_number_26_me);
		Bitmap imageChart27_me = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_view_result_chart_number_27_me);
		Bitmap imageChart28_me = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_view_result_chart_number_28_me);
		Bitmap imageChart29_me = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_view_result_chart_number_29_me);


		Bitmap imageChart30_me = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_view_result_chart_number_30_me);
		Bitmap imageChart31_me = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_view_result_chart_number_31_me);
		Bitmap imageChart32_me = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_view_result_chart_number_32_me);
		Bitmap imageChart33_me = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_view_result_chart_number_33_me);
		Bitmap imageChart34_me = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_view_result_chart_number_34_me);
		Bitmap imageChart35_me = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_view_result_chart_number_35_me);
		Bitmap imageChart36_me = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_view_result_chart_number_36_me);
		Bitmap imageChart37_me = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_view_result_chart_number_37_me);
		Bitmap imageChart38_me = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_view_result_chart_number_38_me);
		Bitmap imageChart39_me = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_view_result_chart_number_39_me);
		Bitmap imageChart40_me = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_view_result_chart_number_40_me);
		Bitmap imageChartNa_me = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_view_result_chart_na_me);
		Bitmap imageChartTrue_me = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_view_result_chart_true_me);
		Bitmap imageChartFalse_me = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_view_result_chart_false_me);
		Bitmap imageChartBlackDot = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quiz_view_result_chart_bg_blackdot);

		// The casts require both drawable resources to be nine-patch images, otherwise a
		// ClassCastException is thrown here.
		black = (NinePatchDrawable) mContext.getResources().getDrawable(R.drawable.quiz_view_result_chart_bg_blackdot);
		yellow = (NinePatchDrawable) mContext.getResources().getDrawable(R.drawable.quiz_view_result_chart_bg_yellowdot); 


		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(metrics);

		// The flag is true only for a density of exactly DENSITY_XHIGH (320 dpi); any other
		// density, higher ones included, sets it to false.
		if (metrics.densityDpi  == DisplayMetrics.DENSITY_XHIGH) {
			mRenderer.setIsXhdpi(true);
		}else{
			mRenderer.setIsXhdpi(false);	
		}

		// Each call pairs a plain image with its "_me" variant, number by number.
		mRenderer.addBitmap1(imageChart01,imageChart01_me);
		mRenderer.addBitmap2(imageChart02,imageChart02_me);
		mRenderer.addBitmap3(imageChart03,imageChart03_me);
		mRenderer.addBitmap4(imageChart04,imageChart04_me);
		mRenderer.addBitmap5(imageChart05,imageChart05_me);
		mRenderer.addBitmap6(imageChart06,imageChart06_me);
		mRenderer.addBitmap7(imageChart07,imageChart07_me);
		mRenderer.addBitmap8(imageChart08,imageChart08_me);
		mRenderer.addBitmap9(imageChart09,imageChart09_me);
		mRenderer.addBitmap10(imageChart10,imageChart10_me);
		mRenderer.addBitmap11(imageChart11,imageChart11_me);
		mRenderer.addBitmap12(imageChart12,imageChart12_me);
		mRenderer.addBitmap13(imageChart13,imageChart13_me);
		mRenderer.addBitmap14(imageChart14,imageChart14_me);
		mRenderer.addBitmap15(imageChart15,imageChart15_me);
		mRenderer.addBitmap16(imageChart16,imageChart16_me);
		mRenderer.addBitmap17(imageChart17,imageChart17_me);
		mRenderer.addBitmap18(imageChart18,imageChart18_me);
		mRenderer.addBitmap19(imageChart19,imageChart19_me);
		mRenderer.addBitmap20(imageChart20,imageChart20_me);
		mRenderer.addBitmap21(imageChart21,imageChart21_me);
		mRenderer.addBitmap22(imageChart22,imageChart22_me);
		mRenderer.addBitmap23(imageChart23,imageChart23_me);
		mRenderer.addBitmap24(imageChart24,imageChart24_me);
		mRenderer.addBitmap25(imageChart25,imageChart25_me);
		mRenderer.addBitmap26(imageChart26,imageChart26_me);
		mRenderer.addBitmap27(imageChart27,imageChart27_me);
		mRenderer.addBitmap28(imageChart28,imageChart28_me);
		mRenderer.addBitmap29(imageChart29,imageChart29_me);
		mRenderer.addBitmap30(imageChart30,imageChart30_me);
		mRenderer.addBitmap31(imageChart31,imageChart31_me);
		mRenderer.addBitmap32(imageChart32,imageChart32_me);
		mRenderer.addBitmap33(imageChart33,imageChart33_me);
		mRenderer.addBitmap34(imageChart34,imageChart34_me);
		mRenderer.addBitmap35(imageChart35,imageChart35_me);
		mRenderer.addBitmap36(imageChart36,imageChart36_me);
		mRenderer.addBitmap37(imageChart37,imageChart37_me);
		mRenderer.addBitmap38(imageChart38,imageChart38_me);
		mRenderer.addBitmap39(imageChart39,imageChart39_me);
		mRenderer.addBitmap40(imageChart40,imageChart40_me);
		// The NA pair is registered through addBitmapFalse2, after the true and false pairs.
		mRenderer.addBitmapTrue1(imageChartTrue,imageChartTrue_me);
		mRenderer.addBitmapFalse1(imageChartFalse,imageChartFalse_me);
		mRenderer.addBitmapFalse2(imageChartNa,imageChartNa_me);
		mRenderer.addresultChartBlackDot1(imageChartBlackDot);
		// Sets whether the labels are to be drawn as the images
		mRenderer.setImageLabelPieEnabled(true);
		mRenderer.setDelayAnimation(1L);

		// The series was built by setUpDataSet from the table loaded in initializeMtable.
		mPieChartView = ChartFactory.getPieChartView(mContext, mSeries, mRenderer);
		onGraphClick();

		// The audio manager is obtained only here, so the click listener's sound needs createGraph
		// to have run.
		mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

		// Passes six localised strings to the chart view; dataReset repeats this call for each new
		// view it creates.
		mPieChartView.setHardStringValues(mContext.getResources().getString(R.string.ims_group_me),
				mContext.getResources().getString(R.string.course_schedule_quiz_poll_score),
				mContext.getResources().getString(R.string.quiz_create_option_true),
				mContext.getResources().getString(R.string.quiz_create_option_false),
				mContext.getResources().getString(R.string.quiz_poll_result_NA),
				mContext.getResources().getString(R.string.course_schedule_quiz_poll_average));



	}

	private void initializeMtable() {

		// Declares the columns rowid, label and value, and each record below adds its three cells
		// in that same order.
		mGenricMTable = new MTable("assignmentdata", MTABLE_DATATYPE);
		mGenricMTable.addColumn("rowid", MTABLE_INT_DATATYPE);
		mGenricMTable.addColumn("label", MTABLE_INT_DATATYPE);
		mGenricMTable.addColumn("value", MTABLE_INT_DATATYPE);

		boolean isadded = true;
		int index = 1;
		// With an empty item list no rows are added, and the handler is still created over the
		// empty table.
		for (ChartItemData chartItemData : chartItemDatasArrayList) {
			MRecord record = new MRecord(mGenricMTable);
			try {
				SimpleSeriesRenderer simpleSeriesRenderer = new SimpleSeriesRenderer();
				// Sets whether the labels are to be drawn as the images
				mRenderer.setImageLabelPieEnabled(true);
				// The colour index starts at 1 and wraps by the number of configured renderers, so
				// with 3 renderers items one to four get colours 1, 2, 0 and 1.
				int color = simple.get(index % simple.size()).getColor();
				simpleSeriesRenderer.setColor(color);
				record.addCell(chartItemData.getValue());
				record.addCell(chartItemData.getLabel() == null ? ""
						: chartItemData.getLabel());
				mRenderer.addSeriesRenderer(simpleSeriesRenderer);

				String val = chartItemData.getValueText();
				String text;
				// A value text such as "45%" becomes "45", and an empty text is replaced by the
				// localised NA string.
				if (val.length() != 0) {
					// Keep only the part before the percent sign
					text = val.substring(0, val.indexOf("%"));
				} else {
					text = mContext.getResources().getString(R.string.quiz_poll_result_NA);
				}
				record.addCell(text);

				index++;
				// The row is added only after all three cells are filled; index advances first so
				// the next item gets the next colour.
				mGenricMTable.add(record);

			} catch (MTableException e) {
				Log.e(TAG, e.getMessage());
				e.printStackTrace();
				// The first failing record stops the loop, and the chart handler is then not
				// created.
				isadded = false;
				break;
			}
		}

		createChartHandlerIfAllAdded(isadded);
	}

	private void createChartHandlerIfAllAdded(boolean status) {

		// When status is false mDateChartHandler keeps its previous value, which is null on a new
		// instance.
		if (status)
			mDateChartHandler = new MTableChartHandler(mGenricMTable);
	}

	private void dataReset() {

		// Rebuilds everything from the whole item list, so adding n items one by one builds 1 + 2
		// + ... + n rows in total.
		mGenricMTable.removeAll();
		// The renderers are read into an array first, so removing them one by one does not change
		// what the loop walks over.
		SimpleSeriesRenderer[] r = mRenderer.getSeriesRenderers();
		for (int i = 0; i < r.length; i++) {
			mRenderer.removeSeriesRenderer(r[i]);
		}
		boolean isadded = true;
		// Unlike initializeMtable, slice colours come from each item, and the cells are the value
		// text, the label and the value as a decimal string.
		for (ChartItemData chartItemData : chartItemDatasArrayList) {
			MRecord record = new MRecord(mGenricMTable);
			try {
				SimpleSeriesRenderer simpleSeriesRenderer = new SimpleSeriesRenderer();

				int color = chartItemData.getColor();
				simpleSeriesRenderer.setColor(color);
				String val = chartItemData.getValueText();

				record.addCell(val);
				record.addCell(chartItemData.getLabel() == null ? ""
						: chartItemData.getLabel());
				
				int clicks = chartItemData.getValue();
				record.addCell(Integer.toString(clicks));
				int questionType = chartItemData.getQuestionType();
				// The question type is set on the shared renderer once per item, so the last
				// item's type is the one that stays.
				mRenderer.setQuestionType(questionType);
				int answerChoice = -1;
				ArrayList<Integer> studentAnswerChoice = chartItemData.getStudentAnswerChoice();
				// A single stored answer is taken as the student's choice; an empty list or a list
				// with several entries leaves -1.
				if(studentAnswerChoice.size() == 1){		
					 answerChoice = studentAnswerChoice.get(0);
				}
				
				// Asked again for every item, and the last answer is the one the click listener
				// sees.
				isTeacher =  QuizManager.getInstance().isTeacher(mContext);
			
				// For students only, types 5 and 6 with no single stored answer get 7 inserted at
				// the front of the list returned by getStudentAnswerChoice, and the "me" label is
				// turned on.
				if (questionType == 5
						|| questionType == 6) {
					if (!isTeacher) {
						if (answerChoice == -1) {
							studentAnswerChoice.add(0, 7);
						}
						mRenderer.showMeLabel(true);
					}
				} else if (questionType == 2) {
					if (!isTeacher) {
						if (answerChoice == -1) {
							studentAnswerChoice.add(0, 7);
						}
						mRenderer.showMeLabel(false);
					}
				} else if (questionType == 1) {
					// For type 1 a single stored answer of 1, 2 or 0 is mapped to 8, 9 or 7 and
					// inserted at the front of the list; any other answer leaves the list
					// unchanged.
					if (!isTeacher) {
						if (answerChoice == 1) {
							studentAnswerChoice.add(0, 8);
						} else if (answerChoice == 2) {
							studentAnswerChoice.add(0, 9);
						} else if (answerChoice == 0) {
							studentAnswerChoice.add(0, 7);
						}
						mRenderer.showMeLabel(false);
					}
				} else if (questionType == 3) {
					// Type 3 only inserts 8 when the single stored answer is 0, and leaves the
					// "me" label setting as it was.
					if (!isTeacher) {
						if (answerChoice == 0) {
							studentAnswerChoice.add(0, 8);
						}
					}
				}
				
				// Every item passes the same two drawables and its possibly extended answer list,
				// so the renderer ends up with the values from the last item.
				mRenderer.addNinePatchDrawableBlackandYello(black,yellow);
				mRenderer.setStudentAnswerChoice(studentAnswerChoice);
				mRenderer.addSeriesRenderer(simpleSeriesRenderer);
				mGenricMTable.add(record);
			} catch (MTableException e) {
				Log.e(TAG, e.getMessage());
				e.printStackTrace();
				isadded = false;
				break;
			}
		}

		// The table is pushed to the handler only when every row was added; the series below is
		// built from the handler either way.
		if (isadded)
			mDateChartHandler.updateMTable(mGenricMTable);
		// Unlike setUpDataSet, this call also names the label column.
		mSeries = mDateChartHandler.buildCategorySeries("Series1", "rowid",
				"value", "label");
		// A new view replaces the previous one each time, so the click listener and the strings
		// below are applied to it again.
		mPieChartView = ChartFactory.getPieChartView(mContext, mSeries, mRenderer);
		onGraphClick();

		mPieChartView.setHardStringValues(mContext.getResources().getString(R.string.ims_group_me),
				mContext.getResources().getString(R.string.course_schedule_quiz_poll_score),
				mContext.getResources().getString(R.string.quiz_create_option_true),
				mContext.getResources().getString(R.string.quiz_create_option_false),
				mContext.getResources().getString(R.string.quiz_poll_result_NA),
				mContext.getResources().getString(R.string.course_schedule_quiz_poll_average));

	}

	public void clearData() {
		// Empties the list but keeps it, unlike clearChartItem; the chart is not rebuilt until the
		// next addItem.
		chartItemDatasArrayList.clear();
	}

	public void addItem(ChartItemData value) {
		chartItemDatasArrayList.add(value);
		// Each addition rebuilds the table, the series and the chart view from every item in the
		// list.
		dataReset();
	}

	public int getSizeOfChartItemData() {
		// Returns 0 after clearChartItem has set the list to null.
		return chartItemDatasArrayList == null ? 0 : chartItemDatasArrayList
				.size();
	}

	public void resetGraph() {
		// Repaints the current view only; it does not reload data.
		mPieChartView.repaint();
	}

	private void initGraphView() {
		setUpDataSet();
	}

	public void onGraphClick() {
		// Turns off the view's own click sound, so the only tap sound is the one the listener
		// plays for teachers.
		mPieChartView.setSoundEffectsEnabled(false);
		mPieChartView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Log.i(TAG, "On Click on Pie Chart");
				// A tap outside any slice returns null, and then only the index -1 is logged.
				SeriesSelection seriesSelection = mPieChartView
						.getCurrentSeriesAndPoint();
				int i = -1;
				if (seriesSelection != null) {
					if(isTeacher){
					mAudioManager.playSoundEffect(clickSound);
					}
					// The point index is used directly on chartItemDatasArrayList, which holds
					// because both the series and the list are built from the list in the same
					// order.
					i = seriesSelection.getPointIndex();
					Log.i(TAG,"Series : "+chartItemDatasArrayList.get(i).getValue()+"--"+chartItemDatasArrayList.get(i).getLabel()+(int) seriesSelection.getXValue() + " : " + (int) seriesSelection.getValue());
					int ansIndex = chartItemDatasArrayList.get(i).getAnswerIndex();
					String label = chartItemDatasArrayList.get(i).getLabel();
					if (quizAnswersListener != null) {
						// Passes the tapped item's answer index, its label and the total number of
						// items; nothing is reported when no listener is set.
						quizAnswersListener.showResultsDialog(ansIndex,label,chartItemDatasArrayList.size());
					}
				}
				Log.i(TAG, "Index =" + i);
			}
		});
	}

	private void setUpDataSet() {

		// Needs mDateChartHandler, so initializeMtable must have added every row before this runs.
		mSeries = mDateChartHandler.buildCategorySeries("Series1", "rowid",
				"value");

	}

	/**
	 * Function to clear CustomPieChart instance
	 */
	public static void clearInstance() {
		// The next getInstance call then creates a fresh instance and stores its context.
		mCustomPieChart = null;
	}

	public void clearChartItem() {
		chartItemDatasArrayList.clear();
		// After this the list is null, and getSizeOfChartItemData returns 0.
		chartItemDatasArrayList = null;
	}

	public void setQuizAnswerListener(
			QuizViewBase.IQuizAnswersListener quizAnswerListener) {
		// The listener is called from the slice click handler in onGraphClick.
		this.quizAnswersListener = quizAnswerListener;
	}
}
