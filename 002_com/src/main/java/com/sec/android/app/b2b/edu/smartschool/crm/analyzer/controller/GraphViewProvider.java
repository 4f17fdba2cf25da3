/*
 * Builds up to two bell-curve charts of nearby networks' signal levels by channel: one for
 * frequencies under 2500 and one for the rest. generateGraphView stores and sorts the list, and
 * setUpDataSet splits the networks by band into GraphSeries. setCustomLabels turns each network
 * into a three-point series and records which real channel each x slot stands for.
 * setUpGraphRenderer then adds one series renderer per network and labels the x axis from those
 * maps. Every field is rebuilt on each call, so the data must be set up before the renderers.
 */
package com.sec.android.app.b2b.edu.smartschool.crm.analyzer.controller;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

import com.sec.android.app.b2b.edu.smartschool.crm.analyzer.model.WifiInfo;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.ChartFactory;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.GraphicalView;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.chart.PointStyle;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.model.XYMultipleSeriesDataset;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.model.XYSeries;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.renderer.XYMultipleSeriesRenderer;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.renderer.XYSeriesRenderer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

/**
 * This handles the generation area of graph view
 * 
 */

public class GraphViewProvider {
	private Context mContext;

	private XYMultipleSeriesDataset mDataset_twoPointFiveGHz;
	private GraphicalView mGraphView_twoPointFiveGHz;
	private XYMultipleSeriesRenderer mRenderer_twoPointFiveGHz;
	private static final int noOfYAxis = 1;
	/**
	 * Maps each x slot on the lower-band chart to the real channel it shows; setCustomLabels fills
	 * it and setChartSettings reads it.
	 */
	private HashMap<Integer, Integer> realchannelMap_twoPointFiveGHz;
	/**
	 * Colours of the lower-band series renderers, in the order they were added. The list is
	 * static, so all instances share it, and it is replaced on each build.
	 */
	public static ArrayList<Integer> twoPointFiveGHzLegendColours;
	private ArrayList<WifiInfo> wifiInfoList;

	private XYMultipleSeriesDataset mDataset_fiveGHz;
	private GraphicalView mGraphView_fiveGHz;
	private XYMultipleSeriesRenderer mRenderer_fiveGHz;
	private HashMap<Integer, Integer> realchannelMap_fiveGHz;
	public static ArrayList<Integer> fiveGHzLegendColours;

	static Random rand = new Random();
	private int BACK_GROUNDCOLOR = Color.WHITE;

	public GraphViewProvider(Context c) {
		mContext = c;
	}

	/**
	 * Only type 0 builds charts; any other value returns two nulls. Slot 0 holds the lower-band
	 * chart and slot 1 the other, and a slot stays null when its band has no networks. The
	 * caller's list is sorted in place by WifiInfo's own ordering.
	 */
	public GraphicalView[] generateGraphView(byte log_element_type,
			ArrayList<WifiInfo> wifiInfoList) {
		GraphicalView[] graphViewArray = new GraphicalView[2];
		this.wifiInfoList = wifiInfoList;
		if (log_element_type == 0) {
			Collections.sort(this.wifiInfoList);
			initGraphView();
			
			// Builds a chart only if the band has series and each series has a renderer; both
			// counts come from the same frequency split, with one per network.
			if (mDataset_twoPointFiveGHz.getSeriesCount() > 0
					&& mDataset_twoPointFiveGHz.getSeriesCount() == mRenderer_twoPointFiveGHz
							.getSeriesRendererCount()) {

				mGraphView_twoPointFiveGHz = ChartFactory.getBellCurveChartView(
						mContext, mDataset_twoPointFiveGHz,
						mRenderer_twoPointFiveGHz, .5f, .2f);
				if (mGraphView_twoPointFiveGHz != null) {

					graphViewArray[0] = mGraphView_twoPointFiveGHz;
				}
			}

			if (mDataset_fiveGHz.getSeriesCount() > 0
					&& mDataset_fiveGHz.getSeriesCount() == mRenderer_fiveGHz
							.getSeriesRendererCount()) {

				mGraphView_fiveGHz = ChartFactory.getBellCurveChartView(
						mContext, mDataset_fiveGHz, mRenderer_fiveGHz, .5f, .2f);
				if (mGraphView_fiveGHz != null) {
					graphViewArray[1] = mGraphView_fiveGHz;
				}
			}

		}
		return graphViewArray;
	}

	private void initGraphView() {

		// The data set must come first, because setChartSettings reads the channel maps that
		// setUpDataSet fills.
		setUpDataSet();
		setUpGraphRenderer();
	}

	private void setUpGraphRenderer() {

		// Both renderers must exist before setRenderer, which configures them and adds their
		// series renderers.
		mRenderer_twoPointFiveGHz = new XYMultipleSeriesRenderer(noOfYAxis);
		mRenderer_fiveGHz = new XYMultipleSeriesRenderer(noOfYAxis);

		// Y axis title array
		String[][] yTitles = new String[][] { { "Strength" } };
		// render the graph chart.
		setRenderer();

		// With noOfYAxis at 1 the loop runs once, so only the left-aligned branch is taken.
		for (int i = 0; i < noOfYAxis; i++) {

			// set color of the axis
			mRenderer_twoPointFiveGHz.setYLabelsColor(i, Color.BLACK);

			mRenderer_twoPointFiveGHz.setYTitle(yTitles[i], i);

			// set color of the axis
			mRenderer_fiveGHz.setYLabelsColor(i, Color.BLACK);

			mRenderer_fiveGHz.setYTitle(yTitles[i], i);

			if (i == 0) {

				mRenderer_twoPointFiveGHz.setYAxisAlign(Paint.Align.LEFT, i);
				mRenderer_fiveGHz.setYAxisAlign(Paint.Align.LEFT, i);

			} else {

				mRenderer_twoPointFiveGHz.setYAxisAlign(Paint.Align.RIGHT, i);
				mRenderer_fiveGHz.setYAxisAlign(Paint.Align.RIGHT, i);

			}

			mRenderer_twoPointFiveGHz.setYLabelsAlign(Paint.Align.LEFT, i);
			mRenderer_fiveGHz.setYLabelsAlign(Paint.Align.LEFT, i);

		}

		// set common chart settings
		setChartSettings(mRenderer_twoPointFiveGHz,
				realchannelMap_twoPointFiveGHz);

		setChartSettings(mRenderer_fiveGHz, realchannelMap_fiveGHz);

	}

	/**
	 * Applies shared text sizes and margins, then adds one series renderer per network to its band
	 * in list order: green if connected, red if the SSID contains School, otherwise a random
	 * colour. Each colour also goes into that band's legend list, so legend index i matches the
	 * band's i-th renderer.
	 */
	private void setRenderer() {
		// renderers of the two graph views

		XYMultipleSeriesRenderer[] renderer = { mRenderer_twoPointFiveGHz,
				mRenderer_fiveGHz };

		// set the common renderer setting for the two graph view
		for (int j = 0; j < renderer.length; j++) {

			renderer[j].setAxisTitleTextSize(16);
			renderer[j].setChartTitleTextSize(20);
			renderer[j].setLabelsTextSize(15);
			renderer[j].setPointSize(5f);
			// this part is used to display graph on the xml.
			renderer[j].setMargins(new int[] { 50, 50, 15, 10 });

		}
		// set the series renderer of each network on its band's chart

		twoPointFiveGHzLegendColours = new ArrayList<Integer>();
		fiveGHzLegendColours = new ArrayList<Integer>();

		for (int i = 0; i < wifiInfoList.size(); i++) {
			XYSeriesRenderer rend = new XYSeriesRenderer();
			if (wifiInfoList.get(i).isConnected()) {
				rend.setColor(Color.GREEN);
			} else if (wifiInfoList.get(i).getSsid().contains("School")) {
				rend.setColor(Color.RED);
			} else {
				rend.setColor(generateColour());
			}

			rend.setPointStyle(PointStyle.CIRCLE);
			rend.setFillPoints(true);
			rend.setLineWidth(2);

			if (wifiInfoList.get(i).getFrequency() < 2500) {

				renderer[0].addSeriesRenderer(rend);
				twoPointFiveGHzLegendColours.add(rend.getColor());
			} else {
				renderer[1].addSeriesRenderer(rend);
				fiveGHzLegendColours.add(rend.getColor());

			}
		}
	}

	/**
	 * nextInt(n) returns 0 to n-1, so red falls between 50 and 200, green between 50 and 150, and
	 * blue between 100 and 255.
	 */
	private int generateColour() {
		int red = 50 + rand.nextInt(151);
		int green = 50 + rand.nextInt(101);
		int blue = 100 + rand.nextInt(101 + 155 - 100);

		return Color.rgb(red, green, blue);
	}

	private void setChartSettings(XYMultipleSeriesRenderer renderer,
			HashMap<Integer, Integer> realchannelMap) {

		renderer.setXTitle(new String[] { "Channel" }, 0);

		// Labels each x slot from 0 up to the largest key with its real channel; a slot with no
		// entry gets one more than the label before it. The map {0->5, 1->6, 2->7, 3->10, 4->11,
		// 5->12} gives labels 5, 6, 7, 10, 11, 12.
		int max_count = 0;
		// Add label to x axis of the graph view

		for (int index = 0; index < getMaximumLabelValue(realchannelMap); index++) {

			if (realchannelMap.get(index) != null) {

				int value = realchannelMap.get(index);

				renderer.addXTextLabel(index, String.valueOf(value));

				max_count = value;

			} else {
				renderer.addXTextLabel(index, String.valueOf(max_count + 1));
				max_count++;
			}
		}

		// disable pan and zoom

		renderer.setPanEnabled(false, false);
		renderer.setZoomEnabled(false, false);
		renderer.setShowLegend(false);
		// to display graph in background color
		renderer.setApplyBackgroundColor(true);
		renderer.setNoOfYAxis(noOfYAxis);
		renderer.setBackgroundColor(BACK_GROUNDCOLOR);
		renderer.setAxesColor(Color.BLACK);
		renderer.setXAxisMin(0, 0);

		/*
		 * used to define the max range of graph, set according to the max key
		 * of hash map. for eg. if hash map has [0-->1,1-->3,2-->4,3-->6] label
		 * then setXAxisMax(4).
		 */

		renderer.setXAxisMax(getMaximumLabelValue(realchannelMap), 0);

		// set min and max of y axis of renderer range.
		renderer.setYAxisMin(-100, 0);
		renderer.setZoomEnabled(true);
		// The y axis spans -100 to -40, so the -110 base point on each side of every series lies
		// below the visible range.
		renderer.setYAxisMax(-40, 0);
		renderer.setYLabels(new int[] { 20 });

		renderer.setShowGrid(false);
		renderer.setShowGridY(true);
		renderer.setShowCustomTextGrid(true);
		renderer.setGridColor(Color.LTGRAY);
		renderer.setXLabelsAlign(Paint.Align.CENTER);
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		renderer.setZoomButtonsVisible(false);
		renderer.setZoomLimits(new double[] { 1, 8, 20, 400 });
		renderer.setZoomRate(2f);
		renderer.setLabelsColor(Color.BLACK);

		renderer.setXLabelsColor(Color.BLACK);

		renderer.setMarginsColor(BACK_GROUNDCOLOR);

		renderer.setShowXLabels(true);

		// make it true to show marker
		renderer.showXMarkers(false);

		renderer.showYMarkers(false);

		renderer.setBarSpacing(0.1);
		renderer.setExternalZoomEnabled(true);
		renderer.setInScroll(true);

		renderer.setDisplayChartValues(true);

		renderer.setChartValuesTextSize(15);
		renderer.setShowGrid(true);
		renderer.setShowGridY(false);
		renderer.setAnimated(false);

	}

	/**
	 * Returns one more than the largest key, or 0 for an empty map, which leaves the label loop
	 * empty; keys 0 to 5 give 6.
	 */
	private int getMaximumLabelValue(HashMap<Integer, Integer> realchannelMap) {
		int count = 0;
		if (realchannelMap.size() > 0) {
			for (Integer key : realchannelMap.keySet()) {
				if (key + 1 > count) {
					count = key + 1;
				}
			}
		}
		return count;
	}

	/** Basic Methods and Init functions */

	/**
	 * Base method to be used for update data, rendering, getting or creating
	 * Dataset
	 * */
	private void setUpDataSet() {
		// Rebuilds the datasets and channel maps on each call. Each network's pre is its channel,
		// raised to 1 when the channel is 0 or below, and the network goes into a band by whether
		// its frequency is under 2500.
		mDataset_twoPointFiveGHz = new XYMultipleSeriesDataset();
		mDataset_fiveGHz = new XYMultipleSeriesDataset();
		realchannelMap_twoPointFiveGHz = new HashMap<Integer, Integer>();
		realchannelMap_fiveGHz = new HashMap<Integer, Integer>();
		ArrayList<GraphSeries> graphSeriesList_twoPointFiveGHz = new ArrayList<GraphSeries>();
		ArrayList<GraphSeries> graphSeriesList_fiveGHz = new ArrayList<GraphSeries>();

		for (int i = 0; i < wifiInfoList.size(); i++) {
			GraphSeries graphSeries = new GraphSeries();

			String Title = wifiInfoList.get(i).getSsid();
			graphSeries.setTitle(Title);
			int channel = wifiInfoList.get(i).getChannel();
			int pre = channel - 1;
			if (pre < 0) {
				pre = 0;
			}
			graphSeries.setPre(pre + 1);
			int val = wifiInfoList.get(i).getLevel();

			graphSeries.setVal(val);

			if (wifiInfoList.get(i).getFrequency() < 2500) {
				graphSeriesList_twoPointFiveGHz.add(graphSeries);
			} else {
				graphSeriesList_fiveGHz.add(graphSeries);
			}
		}

		setCustomLabels(mDataset_twoPointFiveGHz,
				graphSeriesList_twoPointFiveGHz, realchannelMap_twoPointFiveGHz);
		setCustomLabels(mDataset_fiveGHz, graphSeriesList_fiveGHz,
				realchannelMap_fiveGHz);

	}

	/**
	 * Sorts the band by pre and gives each network a three-point series: its level at its own
	 * slot, with -110 on either side. shiftCount moves the first peak to x 1 and closes wide gaps
	 * so that a later peak sits three slots after the one before. Each slot's real channel goes
	 * into realchannelMap, and each GraphSeries keeps its shifted pre for the next comparison.
	 */
	private void setCustomLabels(XYMultipleSeriesDataset mDataset,
			ArrayList<GraphSeries> graphSeriesList,
			HashMap<Integer, Integer> realchannelMap) {
		if (graphSeriesList.size() > 0) {
			int shiftCount = 0;
			int realPreviousPre;
			Collections.sort(graphSeriesList);
			int firstPre = graphSeriesList.get(0).getPre();
			realPreviousPre = firstPre;
			// here added -110 to show indent to zeroth value
			// if firstPre is some other value that graph is not visible
			// properly.

			if (firstPre - 1 > 0) {
				// A first channel of 6 gives shiftCount 5, so the points fall at x 0, 1 and 2,
				// labelled 5, 6 and 7; a first channel of 1 gives no shift.
				shiftCount = firstPre - 1;
			}

			XYSeries series = new XYSeries(graphSeriesList.get(0).getTitle());

			series.add(firstPre - 1 - shiftCount, -110);
			realchannelMap.put(firstPre - 1 - shiftCount, firstPre - 1);

			series.add(firstPre - shiftCount, graphSeriesList.get(0).getVal());
			realchannelMap.put(firstPre - shiftCount, firstPre);
			series.add(firstPre + 1 - shiftCount, -110);
			realchannelMap.put(firstPre + 1 - shiftCount, firstPre + 1);
			graphSeriesList.get(0).setPre(firstPre - shiftCount);
			mDataset.addSeries(series);

			for (int i = 1; i < graphSeriesList.size(); i++) {
				int currentPre = graphSeriesList.get(i).getPre();
				int previousPre = graphSeriesList.get(i - 1).getPre();

				// previousPre is the earlier slot, already shifted, while realPreviousPre is its
				// channel. For channels 6 then 11, previousPre is 1, so 11 - 1 > 4 and 11 - 6 > 2.
				// That makes shiftCount 11 - 4 = 7, putting the peak at x 4, labelled 11. A second
				// network on channel 6 keeps shiftCount 5 and shares slots 0 to 2.
				if (currentPre - previousPre > 4) { // > 4 --- there is a gap
													// , how many gap
					if (currentPre - realPreviousPre > 2) {
						shiftCount = currentPre - (previousPre + 3);
					}
				}
				realPreviousPre = currentPre;

				series = new XYSeries(graphSeriesList.get(i).getTitle());

				series.add(graphSeriesList.get(i).getPre() - 1 - shiftCount,
						-110);

				realchannelMap.put(graphSeriesList.get(i).getPre() - 1
						- shiftCount,
						graphSeriesList.get(i).getPre() - 1);

				series.add(graphSeriesList.get(i).getPre() - shiftCount,
						graphSeriesList.get(i).getVal());

				realchannelMap
						.put(graphSeriesList.get(i).getPre() - shiftCount,
								graphSeriesList.get(i).getPre());

				series.add(graphSeriesList.get(i).getPre() + 1 - shiftCount,
						-110);

				realchannelMap.put(graphSeriesList.get(i).getPre() + 1
						- shiftCount, graphSeriesList.get(i).getPre() + 1);

				graphSeriesList.get(i).setPre(
						graphSeriesList.get(i).getPre() - shiftCount);

				mDataset.addSeries(series);
			}
		}
	}

}
