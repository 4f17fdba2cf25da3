/*
 * Reads a chart configuration XML from the app's assets and turns it into renderer settings for a
 * bar, line or pie chart. The constructor does the work in two phases. First the parse methods
 * walk a pull parser, check required attributes and store each section in a ChartConfig model, the
 * bar and line lists, the axis-parameter lists and the axis counters. Then setParams copies those
 * stored values onto an XYMultipleSeriesRenderer for non-pie charts or a DefaultRenderer for pie
 * charts. The chartType argument decides which XML sections are read or skipped and which renderer
 * receives them. A missing required attribute or section ends construction with a ChartException,
 * and getRenderer returns the finished ChartRenderer.
 */
package com.sec.b2b.edu.ssep.smartgraph.chartConfig.parser;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Paint;

import com.sec.b2b.edu.ssep.smartgraph.achartengine.chart.PointStyle;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.renderer.DefaultRenderer;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.renderer.SimpleSeriesRenderer;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.renderer.XYMultipleSeriesRenderer;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.renderer.XYSeriesRenderer;
import com.sec.b2b.edu.ssep.smartgraph.chartConfig.exception.ChartException;
import com.sec.b2b.edu.ssep.smartgraph.chartConfig.renderer.ChartRenderer;
import com.sec.b2b.edu.ssep.smartgraph.chartConfig.utils.ChartConfigUtils;
import com.sec.b2b.edu.ssep.smartgraph.chartConfig.utils.ChartConstants;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * parser file to parse the property file.
 *
 */
public class ChartConfigParser {

	/**
	 * Asset subfolder that holds the config files; parseXML puts it in front of the file name.
	 */
	private static final String FOLDERNAME = "chart";
	/**
	 * Starting depth for skip: 1 stands for the start tag the parser is already on.
	 */
	private int DEPTHLEVEL = 1;
	/**
	 * Built only after the whole document is parsed, because its size depends on noOfYAxis and
	 * noOfXAxis; the non-pie set methods write into it.
	 */
	private XYMultipleSeriesRenderer xyMultipleSeriesRenderer = null;
	/**
	 * Taken from the ChartRenderer after parsing; the pie branches of the set methods write into
	 * it.
	 */
	private DefaultRenderer defaultRenderer = null ;
	/**
	 * Four-slot zoom-limit array in the order minX, maxX, minY, maxY, created on first use by
	 * setAxisZoomAttributes.
	 */
	private double[] zoom = null;
	/**
	 * Four-slot pan-limit array in the same minX, maxX, minY, maxY order, created on first use by
	 * setAxisPanAttributes.
	 */
	private double[] pan = null ;
	/**
	 * Holds the series renderer most recently built by setBarChartAttributes or
	 * setLineChartAttributes; each loop pass replaces it after adding the previous one to the
	 * multi-series renderer.
	 */
	private XYSeriesRenderer xySeriesRenderer = null;
	/**
	 * Incremented once per axis element inside xAxis (and noOfYAxis inside yAxis);
	 * createXYMultipleSeriesRenderer receives both counts once parsing ends.
	 */
	private int noOfXAxis = 0;
	private int noOfYAxis = 0;
	/**
	 * One entry per bar or line element, in document order; each entry later becomes one series
	 * renderer.
	 */
	private List<ChartConfig.Bar> barList = new ArrayList<ChartConfig.Bar>() ;
	private List<ChartConfig.Line> lineList = new ArrayList<ChartConfig.Line>();
	/**
	 * One XAxisParam per axis element under xAxis, kept in document order so setXAxisParam applies
	 * them in the same order.
	 */
	private List<ChartConfig.XAxisParam> xAxisParamsList = new ArrayList<ChartConfig.XAxisParam>();
	private List<ChartConfig.YAxisParam> yAxisParamsList = new ArrayList<ChartConfig.YAxisParam>();
	/**
	 * Model that the parse methods fill and the set methods read; each parse call builds a new
	 * section object and hands it to the matching setter.
	 */
	private ChartConfig chartConfig = new ChartConfig();
	private String fileName;
	private Context context;
	/**
	 * Result object; parseXML creates it before parsing so pie sector renderers can be added to it
	 * while the XML is being read.
	 */
	private ChartRenderer renderer = null ;
	/**
	 * Requested chart kind, compared case-insensitively against "pie", "bar" and "line"; any value
	 * other than "pie" takes the XY renderer path.
	 */
	private String chartType;
	
	/**
	 * Construstor to check for error in config file.
	 * 
	 * @param fileName
	 * @throws ChartException
	 * @throws IOException 
	 */
	public ChartConfigParser(Context context,String fileName,String chartType) throws ChartException, IOException {
		this.context = context;
		this.fileName = fileName;
		this.chartType = chartType;
		// All parsing and renderer setup happen here, so a constructed instance already holds a
		// complete renderer and getRenderer needs no further call.
		parseXML();
	}
	
	/**
	 * getter function to get chart Renderer
	 */
	public ChartRenderer getRenderer() {
		// Returns the ChartRenderer that parseXML filled; it is set to null only on the XML-error
		// path, which also throws out of the constructor.
		return renderer;
	}
	
	/**
	 * This function uses xml pull parser and parses the config XML file.
	 * 
	 * @throws ChartException
	 * @throws IOException 
	 */
	private void parseXML() throws ChartException, IOException {
		
		// The file is opened through the AssetManager, so fileName is a path relative to the
		// assets folder and not to the file system.
		AssetManager assetManager = context.getAssets();
		// Created before parsing starts because parsePieChartAttributes reads and writes its
		// series-renderer list during the parse loop.
		renderer = new ChartRenderer();
		try {
			// Builds the asset path; for example, a fileName of "bar.xml" opens "chart/bar.xml".
			StringBuilder fileNameBuilder = new StringBuilder();
			fileNameBuilder.append(FOLDERNAME);
			fileNameBuilder.append("/");
			fileNameBuilder.append(fileName);
			// A missing asset makes open throw an IOException, which the outer catch rethrows.
			InputStream inputStream = assetManager.open(fileNameBuilder.toString());
			try {
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser parser = factory.newPullParser();
				// Namespace processing is off in the end, so getName returns the tag exactly as
				// written and the parser does not resolve namespace prefixes.
				parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES,false);
				// A null encoding lets the parser detect the document's encoding itself.
				parser.setInput(inputStream, null);
				// Moves past whitespace before the root so the require call below can check the
				// root's start tag.
				parser.nextTag();
				
				// The root must be exactly "smartGraph"; any other root makes require throw, and
				// the catch below turns that into a ChartException.
				parser.require(XmlPullParser.START_TAG, null, "smartGraph");
				String name = null;
				// Each child handler leaves the parser on that child's END_TAG, so next() moves
				// past it; the loop ends at the root's END_TAG.
				while (parser.next() != XmlPullParser.END_TAG) {
					/* Common Chart parser */
					if (parser.getEventType() != XmlPullParser.START_TAG) {
						continue;
					}
					// Dispatch ignores case, but most handlers record values only when the tag
					// matches exactly, so "Chart" is accepted here yet later fails as "chart is
					// Missing".
					name = parser.getName();
					if (name.equalsIgnoreCase("chart")) {
						parseChartAttributes(parser);
					} else if (name.equalsIgnoreCase("legend")) {
						parseLegendAttributes(parser);
					} else if (name.equalsIgnoreCase("label")) {
						parseLabelAttributes(parser);
					} else if (name.equalsIgnoreCase("margin")) {
						parseMarginAttributes(parser);
					} else if (name.equalsIgnoreCase("zoom")) {
						parseZoomAttributes(parser);
					} else if (name.equalsIgnoreCase("pan")) {
						parsePanAttributes(parser);
					} else if (name.equalsIgnoreCase("title")) {
						parseTitleAttributes(parser);
					} else if (name.equalsIgnoreCase(ChartConstants.ANIMATION)) {
						parseAnimationAttributes(parser);
					} else if (name.equalsIgnoreCase("chartType")) {
						parseChartTypeAttributes(parser);
					}else if(name.equalsIgnoreCase("xAxis")){
						// Pie charts have no axes, so the whole xAxis subtree is consumed without
						// being stored.
						if(chartType.equalsIgnoreCase("pie"))
							skip(parser);
						else
							parseXAxisAttributes(parser);
					}else if(name.equalsIgnoreCase("yAxis")){
						// Same as xAxis: a pie chart discards the yAxis subtree, including its
						// axis elements, so noOfYAxis stays 0.
						if(chartType.equalsIgnoreCase("pie"))
							skip(parser);
						else
							parseYAxisAttributes(parser);
					}else{
						// Any other top-level tag stops parsing; for a tag "foo" the message reads
						// "Unknown tag foo is Missing !! ".
						validateTag(null, "Unknown tag "+name);
					}
				}
				
				// Runs only after the loop, because noOfYAxis and noOfXAxis are final only once
				// every axis element has been counted.
				xyMultipleSeriesRenderer = renderer.createXYMultipleSeriesRenderer(noOfYAxis, noOfXAxis);
				defaultRenderer = renderer.getDefaultRenderer();
				// setParams needs both renderers set, since its common methods write to one or the
				// other depending on chartType.
				setParams();
				// Stores the configured renderers back into the result object that getRenderer
				// returns.
				renderer.setXyMultipleSeriesRenderer(xyMultipleSeriesRenderer);
				renderer.setDefaultRenderer(defaultRenderer);
			} catch ( XmlPullParserException e) {
				// Clears the partly built result before signalling the failure.
				renderer = null;
				throw new ChartException("Line Number"+e.getLineNumber()+"Message"+e.getLocalizedMessage());
			}
		} catch (IOException e1) {
			// Rethrown as a new IOException that carries only the original message.
			throw new IOException(e1.getLocalizedMessage());
		}

	}

	/**
	 * Method used to parse the label element.
	 * @param parser
	 * @throws IOException
	 * @throws XmlPullParserException
	 * @throws ChartException
	 */
	private void parseLabelAttributes(XmlPullParser parser) throws IOException,XmlPullParserException, ChartException {
		// Handles the top-level label element; both attributes are required and the element must
		// be empty, because nextTag at the end expects its END_TAG next.
		int event = parser.getEventType();
		String showLabels = null;
		String textSize = null;
		ChartConfig.Label label = chartConfig.new Label();
		switch (event) {
		case XmlPullParser.START_TAG:
			if (parser.getName().equals("label")) {
				showLabels = parser.getAttributeValue(null, "showLabels");
				textSize = parser.getAttributeValue(null, "textSize");
				validateTag(showLabels, "showLabels");
				validateTag(textSize, "textSize");
				// Boolean.parseBoolean gives true only for "true" in any case; "yes" or "1" gives
				// false.
				label.setShowLabels(Boolean.parseBoolean(showLabels));
				// A non-numeric textSize makes Float.parseFloat throw an unchecked
				// NumberFormatException, which is not caught anywhere in this class.
				label.setTextSize(Float.parseFloat(textSize));
				chartConfig.setLabelAttributes(label);
			}
			break;
		default:
			break;
		}
		// Moves from the start tag to the element's END_TAG so the main loop's next() moves past
		// the element.
		parser.nextTag();
		return;
	}

	/**
	 * Method used to parse the animation element.
	 * @param parser
	 * @throws IOException
	 * @throws XmlPullParserException
	 * @throws ChartException
	 */
	private void parseAnimationAttributes(XmlPullParser parser) throws IOException,
	XmlPullParserException, ChartException {
		// Handles the top-level animation element; the element name is read from
		// ChartConstants.ANIMATION, the same constant the dispatch in parseXML uses.
		String name = null;
		int event = parser.getEventType();
		String enableAnimation = null;
		String animationDelay = null;
		ChartConfig.Animation animation = chartConfig.new Animation();

		switch (event) {
		case XmlPullParser.START_TAG:
			name = parser.getName();
			if (name.equals(ChartConstants.ANIMATION)) {
				enableAnimation = parser.getAttributeValue(null, "enable");
				animationDelay = parser.getAttributeValue(null,	ChartConstants.DELAY);
				validateTag(enableAnimation, "enable");
				validateTag(animationDelay, ChartConstants.DELAY);
				animation.setEnable(Boolean.parseBoolean(enableAnimation));
				// The delay must be a whole number such as "500"; a value like "0.5" makes
				// Long.parseLong throw.
				animation.setDelay(Long.parseLong(animationDelay));
				chartConfig.setAnimationAttributes(animation);
			}
			break;
		default:
			break;
		}
		// Moves to the END_TAG; as with label, the element must have no child elements or text.
		parser.nextTag();
		return;
	}

	/**
	 * method used to validate the tag
	 * @param tagValue
	 * @param tagName
	 * @throws ChartException
	 */
	private void validateTag(String tagValue, String tagName) throws ChartException {
		// Single check used for every required attribute or section; called with a null value it
		// always throws, which the code uses to reject unknown tags and missing sections.
		if (tagValue == null) {
			throw new ChartException(tagName + " is Missing !! ");
		}
	}

	/**
	 * Function to set the properties to chart renderer
	 * @throws ChartException
	 */
	private void setParams() throws ChartException {
			// Common settings go first and each one throws if its top-level section was not in the
			// file, so chart, legend, label, margin, pan, zoom, title and animation are required
			// for every chart type.
			setChartAttributes();
			setLegendAttributes();
			setLabelAttributes();
			setMarginAttributes();
			setPanAttributes();
			setZoomAttributes();
			setTitleAttributes();
			setAnimationAttributes();
		// Pie charts also need the pie label and pie zoom sections from inside chartType.
		if (chartType.equalsIgnoreCase("pie")) {
			setPieLabel();
			setPieChartZoom();
			List<SimpleSeriesRenderer> seriesRendererslist = renderer.getSeriesRenderer();
			if(seriesRendererslist != null){
				seriesRendererslist.size();
			}
		} else {
			// Only "bar" and "line" add series renderers; any other non-pie type gets axis
			// settings but no series.
			if (chartType.equalsIgnoreCase("bar")) {
				setBarChartAttributes();
			}
			if (chartType.equalsIgnoreCase("line")) {
				setLineChartAttributes();
			}
			// Marker and show-label settings are skipped silently when the section is absent; the
			// grid, label, title and axis-parameter setters below throw.
			setXAxisMarker();
			setXAxisShowLabel();
			setYAxisMarker();
			setYAxisShowLabel();
			// Zoom and pan limits are applied only when the top-level zoom or pan enables them, so
			// the per-axis zoom and pan elements are needed only then.
			setAxisZoomAttributes();
			setAxisPanAttributes();
			setXAxisGridAttributes();
			setYAxisGridAttributes();
			setXAxisLabel();
			setYAxisLabel();
			setXAxisTitle();
			setYAxisTitle();
			// Axis parameters are applied last; they need the counts that sized the multi-series
			// renderer and at least one axis element per direction.
			setXAxisParam();
			setYAxesParam();
		}
	}

	/**
	 * Function to set the label attributes.
	 * @throws ChartException
	 */
	private void setLabelAttributes() throws ChartException {
		ChartConfig.Label label;
		// The label text size is written only when labels are shown; otherwise the renderer keeps
		// its own default size.
		label = chartConfig.getLabelAttributes();
		if (label != null) {
			boolean enable = label.isShowLabels();
			if (chartType.equalsIgnoreCase("pie")) {
				defaultRenderer.setDisplaySectorLabel(enable);
				if (enable) {
					defaultRenderer.setLabelsTextSize(label.getTextSize());
				}
			} else {
				xyMultipleSeriesRenderer.setShowLabels(enable);
				if (enable) {
					xyMultipleSeriesRenderer.setLabelsTextSize(label.getTextSize());
				}
			}
		} else {
			validateTag(null, "label");
		}
	}

	/**
	 * Function to set Animation Attributes.
	 * @throws ChartException
	 */
	private void setAnimationAttributes() throws ChartException {
		// Animation delay is written only when animation is enabled, on the renderer that matches
		// chartType.
		ChartConfig.Animation animation;
		animation = chartConfig.getAnimationAttributes();
		if (animation != null) {
			boolean enable = animation.isEnable();
			if (chartType.equalsIgnoreCase("pie")) {
				defaultRenderer.setAnimated(animation.isEnable());
				if (enable) {
					defaultRenderer.setDelayAnimation(animation.getDelay());
				}
			} else {
				xyMultipleSeriesRenderer.setAnimated(animation.isEnable());
				if (enable) {
					xyMultipleSeriesRenderer.setDelayAnimation(animation.getDelay());
				}
			}
		} else {
			validateTag(null, ChartConstants.ANIMATION);
		}
	}

	/**
	 * method to parse the XAxis Attributes
	 * @param parser
	 * @throws XmlPullParserException
	 * @throws IOException
	 * @throws ChartException
	 */
	private void parseXAxisAttributes(XmlPullParser parser) throws XmlPullParserException, IOException, ChartException {
		// The tag must be exactly "xAxis"; a different case makes require throw even though the
		// dispatch accepted it.
		parser.require(XmlPullParser.START_TAG, null, "xAxis");
		String name = null;
		int event = parser.getEventType();
		String showMarker = null;
		String showLabels = null;
		ChartConfig.XAxis xAxis = chartConfig.new XAxis();
		switch (event) {
		case XmlPullParser.START_TAG:
			if (parser.getName().equals("xAxis")) {
				// Both xAxis attributes are read from the element itself before its children are
				// walked.
				showMarker = parser.getAttributeValue(null,"showMarker");
				showLabels = parser.getAttributeValue(null,"showLabels");
				validateTag(showMarker, "showMarker");
				validateTag(showMarker, "showLabels");
				xAxis.setShowMarker(Boolean.parseBoolean(showMarker));
				xAxis.setShowLabel(Boolean.parseBoolean(showLabels));
				chartConfig.setxAxisAttributes(xAxis);
			}
			break;
		default:
			break;
		}
		// Walks the xAxis children; each child handler reads attributes only, and the nextTag
		// after it moves to that child's END_TAG. The method returns on the xAxis END_TAG.
		while (true) {
			if (parser.next() == XmlPullParser.END_TAG) {
				return;
			}
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			name = parser.getName();
			if (name.equalsIgnoreCase("zoom")) {
				parseXAxisZoomAttributes(parser);
				parser.nextTag();
			} else if (name.equalsIgnoreCase("pan")) {
				parseXAxisPanAttributes(parser);
				parser.nextTag();
			} else if (name.equalsIgnoreCase("grid")) {
				parseXAxisGridAttributes(parser);
				parser.nextTag();
			} else if (name.equalsIgnoreCase("label")) {
				parseXAxisLabelAttributes(parser);
				parser.nextTag();
			} else if (name.equalsIgnoreCase("title")) {
				parseXAxisTitleAttributes(parser);
				parser.nextTag();
			} else if (name.equalsIgnoreCase("axis")) {
				// Each axis child adds one X axis parameter entry and raises the X axis count.
				parseAxisAttributes(parser);
				parser.nextTag();
			} else {
				// An unrecognised child under xAxis ends parsing with a ChartException.
				validateTag(null, "Unknown tag " + name);
			}
		}

	}

	/**
	 * Function to set x-axis marker is show or not.
	 */
	private void setXAxisMarker() {
		// Writes nothing when the xAxis attributes were never stored, leaving the renderer's
		// default.
		ChartConfig.XAxis xAxis = chartConfig.getxAxisAttributes();
		if (xAxis != null) {
			xyMultipleSeriesRenderer.showXMarkers(xAxis.isShowMarker());
		}
	}

	/**
	 * Function to set X-Axis Show Labels.
	 */
	private void setXAxisShowLabel() {
		// Silently keeps the renderer default when no xAxis attributes were stored.
		ChartConfig.XAxis xAxis = chartConfig.getxAxisAttributes();
		if (xAxis != null) {
			xyMultipleSeriesRenderer.setShowXLabels(xAxis.isShowLabel());
		}
	}

	/**
	 * Function to set Y-Axis Marker value is show or not.
	 */
	private void setYAxisMarker() {
		// Silently keeps the renderer default when no yAxis attributes were stored.
		ChartConfig.YAxis yAxis = chartConfig.getyAxisAttributes();
		if (yAxis != null) {
			xyMultipleSeriesRenderer.showYMarkers(yAxis.isShowMarker());
		}
	}

	/**
	 * Function to set Y-Axis Show label value.
	 */
	private void setYAxisShowLabel() {
		// Keeps the renderer default when no yAxis attributes were stored.
		ChartConfig.YAxis yAxis = chartConfig.getyAxisAttributes();
		if (yAxis != null) {
			xyMultipleSeriesRenderer.setShowYLabels(yAxis.isShowLabel());
		}
	}

	/**
	 * Method used to parsr the YAxis Properties. 
	 * @param parser
	 * @throws XmlPullParserException
	 * @throws ChartException
	 * @throws IOException
	 */
	private void parseYAxisAttributes(XmlPullParser parser) throws XmlPullParserException, ChartException, IOException {
		// Mirrors parseXAxisAttributes for the Y direction; its axis children go to
		// parseYAxesAttributes and raise noOfYAxis.
		parser.require(XmlPullParser.START_TAG, null, "yAxis");
		String name = null;
		int event = parser.getEventType();
		String showMarker = null;
		String showLabel = null;
		ChartConfig.YAxis yAxis = chartConfig.new YAxis();
		switch (event) {
		case XmlPullParser.START_TAG:
			if (parser.getName().equals("yAxis")) {
				showMarker = parser.getAttributeValue(null, "showMarker");
				showLabel = parser.getAttributeValue(null,"showLabels");
				validateTag(showMarker, "showMarker");
				validateTag(showLabel, "showLabels");
				yAxis.setShowMarker(Boolean.parseBoolean(showMarker));
				yAxis.setShowLabel(Boolean.parseBoolean(showLabel));
				chartConfig.setyAxisAttributes(yAxis);
			}
			break;
		default:
			break;
		}
		while (true) {
			if (parser.next() == XmlPullParser.END_TAG) {
				return;
			}
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			name = parser.getName();
			if (name.equalsIgnoreCase("zoom")) {
				parseYAxisZoomAttributes(parser);
				parser.nextTag();
			} else if (name.equalsIgnoreCase("pan")) {
				parseYAxisPanAttributes(parser);
				parser.nextTag();
			} else if (name.equalsIgnoreCase("grid")) {
				parseYAxisGridAttributes(parser);
				parser.nextTag();
			} else if (name.equalsIgnoreCase("label")) {
				parseYAxisLabelAttributes(parser);
				parser.nextTag();
			} else if (name.equalsIgnoreCase("title")) {
				parseYAxisTitleAttributes(parser);
				parser.nextTag();
			} else if (name.equalsIgnoreCase("axis")) {
				parseYAxesAttributes(parser);
				parser.nextTag();
			} else {
				validateTag(null, "Unknown tag " + name);
			}
		}
	}

	/**
	 * Method used to parse the X-Axis param attributes.
	 * @param parser
	 * @throws XmlPullParserException
	 * @throws ChartException
	 * @throws IOException
	 */
	private void parseAxisAttributes(XmlPullParser parser) throws XmlPullParserException, ChartException, IOException {
		// Increments the counter before the attributes are checked; a failed check throws anyway,
		// so the count is only used when every axis element parsed.
		ChartConfig.XAxisParam xAxisParam = chartConfig.new XAxisParam();
		noOfXAxis++;
		List<Integer> labels = new ArrayList<Integer>();
		// require needs the exact name "axis", so the switch below always takes the branch that
		// fills the parameter.
		parser.require(XmlPullParser.START_TAG, null, "axis");
		int event = parser.getEventType();
	
		String label = null;
		String max = null;
		String min = null;
		String scaleId = null;
		String title = null;
		String color = null;
		String labelColor = null;
		switch (event) {
		case XmlPullParser.START_TAG:
			String name = parser.getName();
			if (name.equals("axis")) {
				label = parser.getAttributeValue(null, "label");
				max = parser.getAttributeValue(null, "max");
				min = parser.getAttributeValue(null, "min");
				scaleId = parser.getAttributeValue(null, "scaleId");
				title = parser.getAttributeValue(null, "title");
				color = parser.getAttributeValue(null, "color");
				labelColor = parser.getAttributeValue(null, "labelColor");
				validateTag(label, "label");
				validateTag(max, "max");
				validateTag(min, "min");
				validateTag(scaleId, "scaleId");
				validateTag(title, "title");
				validateTag(color, "color");
				validateTag(labelColor, "labelColor");
				// scaleId selects which axis scale the setters in setXAxisParam address; it must
				// be an integer such as "0" or "1".
				xAxisParam.setScale(Integer.parseInt(scaleId));
				// The renderer takes titles as an array, so the single title is wrapped in a
				// one-element array.
				String[] titleArray = { title };
				xAxisParam.setTitle(titleArray);
				xAxisParam.setMax(Double.parseDouble(max));
				xAxisParam.setMin(Double.parseDouble(min));
				xAxisParam.setColor(ChartConfigUtils.parseColor(color));
				// The list ends up holding this single label value.
				labels.add(Integer.parseInt(label));
				xAxisParam.setLabelColor(ChartConfigUtils.parseColor(labelColor));
			}
			break;
		default:
			break;
		}

		// Unboxes the list into the int[] that the parameter object stores; with one label the
		// result has length 1.
		Integer[] obj = labels.toArray(new Integer[labels.size()]);
		int[] array = new int[obj.length];
		for (int index = 0; index < obj.length; index++) {
			array[index] = obj[index];
		}
		xAxisParam.setLabel(array);
		// Entries keep document order, which decides which entry wins for the settings that are
		// not per scale.
		xAxisParamsList.add(xAxisParam);
	}

	/**
	 * Method used to set the protperty value to XAxis Param.
	 * @throws ChartException
	 */
	private void setXAxisParam() throws ChartException {
		// Applies each X axis entry to its scale; title, max, min and label colour are per scale.
		int scaleId;
		if (xAxisParamsList != null && xAxisParamsList.size() > 0) {
			for (ChartConfig.XAxisParam xAxisParam : xAxisParamsList) {
				scaleId = xAxisParam.getScale();
				xyMultipleSeriesRenderer.setXTitle(xAxisParam.getTitle(),scaleId);
				xyMultipleSeriesRenderer.setXAxisMax(xAxisParam.getMax(),scaleId);
				xyMultipleSeriesRenderer.setXAxisMin(xAxisParam.getMin(), scaleId);
				// Axes colour and label count are not per scale, so the last entry's values
				// remain, and setYAxesParam runs later and sets the axes colour again.
				xyMultipleSeriesRenderer.setAxesColor(xAxisParam.getColor());
				xyMultipleSeriesRenderer.setXLabels(xAxisParam.getLabel());
				xyMultipleSeriesRenderer.setXLabelsColor(scaleId, xAxisParam.getLabelColor());
			}
			return;
		} else {
			// With no X axis entries a non-pie chart fails with "xAxis is Missing !! ".
			validateTag(null, "xAxis");
		}
	}

	/**
	 * Method used to parse the xAxis Title.
	 * @param parser
	 * @throws XmlPullParserException
	 * @throws ChartException
	 * @throws IOException
	 */
	private void parseXAxisTitleAttributes(XmlPullParser parser) throws XmlPullParserException, ChartException, IOException {
		// Reads only the size attribute; the caller's nextTag moves to the END_TAG, so this method
		// does not advance the parser.
		ChartConfig.XAxisTitle xAxisTitle = chartConfig.new XAxisTitle();
		parser.require(XmlPullParser.START_TAG, null, "title");
		int event = parser.getEventType();
		String size = null;
		switch (event) {
		case XmlPullParser.START_TAG:
			if (parser.getName().equals("title")) {
				size = parser.getAttributeValue(null, "size");
				validateTag(size, "size");
				xAxisTitle.setSize(Float.parseFloat(size));
				chartConfig.setxAxisTitleAttributes(xAxisTitle);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Method uses to set the x-axis Title.
	 * @throws ChartException
	 */
	private void setXAxisTitle() throws ChartException {
		ChartConfig.XAxisTitle xAxisTitle = chartConfig.getxAxisTitleAttributes();
		if (xAxisTitle != null) {
			// The renderer has one axis title size, and setYAxisTitle runs after this, so the Y
			// title size replaces this value.
			xyMultipleSeriesRenderer.setAxisTitleTextSize(xAxisTitle.getSize());
		} else {
			validateTag(null, "xAxis title");
		}
	}

	/**
	 * This method used to parse the xAxis label.
	 * @param parser
	 * @throws XmlPullParserException
	 * @throws ChartException
	 * @throws IOException
	 */
	private void parseXAxisLabelAttributes(XmlPullParser parser) throws XmlPullParserException, ChartException, IOException {
		// The X axis label needs both angle and align; align must be an exact Paint.Align name
		// such as LEFT, CENTER or RIGHT.
		ChartConfig.XAxisLabel xAxisLabel = chartConfig.new XAxisLabel();
		String angle = null;
		String align = null;
		parser.require(XmlPullParser.START_TAG, null, "label");
		int event = parser.getEventType();
		switch (event) {
		case XmlPullParser.START_TAG:
			if (parser.getName().equals("label")) {
				angle = parser.getAttributeValue(null, "angle");
				align = parser.getAttributeValue(null, "align");
				validateTag(angle, "angle");
				validateTag(align, "align");
				xAxisLabel.setAngle(Float.parseFloat(angle));
				// Enum valueOf is case-sensitive, so "left" throws an IllegalArgumentException
				// that propagates out of the constructor.
				xAxisLabel.setAlign(Paint.Align.valueOf(align));
				chartConfig.setxAxisLabelAttributes(xAxisLabel);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Method used to set the property values.
	 * @throws ChartException
	 */
	private void setXAxisLabel() throws ChartException {
		// Required for non-pie charts: without an xAxis label element this throws "xAxis label is
		// Missing !! ".
		ChartConfig.XAxisLabel xAxisLabel = chartConfig.getxAxisLabelAttributes();
		if (xAxisLabel != null) {
			xyMultipleSeriesRenderer.setXLabelsAngle(xAxisLabel.getAngle());
			xyMultipleSeriesRenderer.setXLabelsAlign(xAxisLabel.getAlign());
		} else {
			validateTag(null, "xAxis label");
		}
	}

	/**
	 * Method used to parse the x-AXis grid value.
	 * @param parser
	 * @throws XmlPullParserException
	 * @throws ChartException
	 * @throws IOException
	 */
	private void parseXAxisGridAttributes(XmlPullParser parser) throws XmlPullParserException, ChartException, IOException {
		// Stores whether vertical grid lines show and their colour; the caller advances the parser
		// afterwards.
		ChartConfig.XAxisGrid xAxisGrid = chartConfig.new XAxisGrid();
		String show = null;
		String color = null;
		parser.require(XmlPullParser.START_TAG, null, "grid");
		int event = parser.getEventType();
		switch (event) {
		case XmlPullParser.START_TAG:
			if (parser.getName().equals("grid")) {
				show = parser.getAttributeValue(null, "show");
				color = parser.getAttributeValue(null, "color");
				validateTag(show, "show");
				validateTag(color, "color");
				xAxisGrid.setShow(Boolean.parseBoolean(show));
				xAxisGrid.setColor(ChartConfigUtils.parseColor(color));
				chartConfig.setxAxisGridAttributes(xAxisGrid);
			}
			break;
		default:
			break;
		}
	 }

	/**
	 * Method used to set the property values.
	 * @throws ChartException
	 */
	private void setXAxisGridAttributes() throws ChartException {
		ChartConfig.XAxisGrid xAxisGrid = chartConfig.getxAxisGridAttributes();
		if (xAxisGrid != null) {
			xyMultipleSeriesRenderer.setShowGridX(xAxisGrid.isShow());
			// The renderer has one grid colour, and setYAxisGridAttributes runs after this, so the
			// Y grid colour replaces this one.
			xyMultipleSeriesRenderer.setGridColor(xAxisGrid.getColor());
		} else {
			validateTag(null, "xAxis grid");
		}
	}

	/**
	 * 	Method used to parse the xAxis pan.
	 * @param parser
	 * @throws XmlPullParserException
	 * @throws ChartException
	 * @throws IOException
	 */
	private void parseXAxisPanAttributes(XmlPullParser parser) throws XmlPullParserException, ChartException, IOException {
		// Stores the X pan range; it is used only when top-level pan is enabled with autoLimit
		// false.
		ChartConfig.XAxisPan xAxisPan = chartConfig.new XAxisPan();
		String maxX = null;
		String minX = null;
		parser.require(XmlPullParser.START_TAG, null, "pan");
		int event = parser.getEventType();
		switch (event) {
		case XmlPullParser.START_TAG:
			if (parser.getName().equals("pan")) {
				maxX = parser.getAttributeValue(null, "maxX");
				minX = parser.getAttributeValue(null,"minX");
				validateTag(maxX, "maxX");
				validateTag(minX, "minX");
				xAxisPan.setMaxX(Double.parseDouble(maxX));
				xAxisPan.setMinX(Double.parseDouble(minX));
				chartConfig.setxAxisPanAttributes(xAxisPan);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Method used to parse the x-axis zoom value.
	 * @param parser
	 * @throws XmlPullParserException
	 * @throws ChartException
	 * @throws IOException
	 */
	private void parseXAxisZoomAttributes(XmlPullParser parser) throws XmlPullParserException, ChartException, IOException {
		// Stores the X zoom range; it is used only when top-level zoom is enabled.
		ChartConfig.XAxisZoom xAxisZoom = chartConfig.new XAxisZoom();
		String maxX = null;
		String minX = null;
		parser.require(XmlPullParser.START_TAG, null, "zoom");
		int event = parser.getEventType();
		switch (event) {
		case XmlPullParser.START_TAG:
			if (parser.getName().equals("zoom")) {
				maxX = parser.getAttributeValue(null, "maxX");
				minX = parser.getAttributeValue(null, "minX");
				validateTag(maxX, "maxX");
				validateTag(minX, "minX");
				xAxisZoom.setMaxX(Double.parseDouble(maxX));
				xAxisZoom.setMinX(Double.parseDouble(minX));
				chartConfig.setxAxisZoomAttributes(xAxisZoom);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Method used to parse the chart type attribute.
	 * @param parser
	 * @throws XmlPullParserException
	 * @throws IOException
	 * @throws ChartException
	 */
	private void parseChartTypeAttributes(XmlPullParser parser)	throws XmlPullParserException, IOException,	ChartException {
		// The tag must be exactly "chartType"; its type attribute selects how the children are
		// handled.
		parser.require(XmlPullParser.START_TAG, null, "chartType");
		String type = null;
		ChartConfig.ChartType chartTypeObj = chartConfig.new ChartType();
		int event = parser.getEventType();
		switch (event) {
		case XmlPullParser.START_TAG:
			if (parser.getName().equals("chartType")) {
				type = parser.getAttributeValue(null, "type");
				validateTag(type, "type");
				// The type string is kept as written; the branches below compare it ignoring case.
				chartTypeObj.setChartType(type);
				chartConfig.setChartTypeAttributes(chartTypeObj);
			}
			break;
		default:
			break;
		}
		// Walks the children; the branch taken depends on the type attribute and the requested
		// chartType, not on each child's tag name.
		while (true) {
			if (parser.next() == XmlPullParser.END_TAG) {
				return;
			}
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			// A "combined" type has no handler, so every child is consumed unread.
			if (chartTypeObj.getChartType().equalsIgnoreCase("combined")) {
				skip(parser);
			} else if (chartTypeObj.getChartType().equalsIgnoreCase("bar")) {
				if (chartType.equalsIgnoreCase("bar")) {
					// With type "bar" and a bar request, every child goes to the bar handler,
					// which records it only if the child is named exactly "bar"; nextTag then
					// moves to its END_TAG.
					parseBarChartAttributes(parser);
					parser.nextTag();
				} else {
					skip(parser);
				}
			} else if (chartTypeObj.getChartType().equalsIgnoreCase("line")) {
				if (chartType.equalsIgnoreCase("line")) {
					// Same pattern as bar: each child goes to the line handler, which records only
					// children named exactly "line".
					parseLineChartAttributes(parser);
					parser.nextTag();
				} else {
					skip(parser);
				}
			} else if (chartTypeObj.getChartType().equalsIgnoreCase("pie")) {
				if (chartType.equalsIgnoreCase("pie")) {
					// No nextTag here, because parsePieChartAttributes reads the pie element's
					// children and returns on its END_TAG itself.
					parsePieChartAttributes(parser);
				} else {
					skip(parser);
				}
			} else {
				// Children are discarded when the type and the requested chart differ or the type
				// is unknown.
				skip(parser);
			}
		}
	}

	/**
	 * Method to skip the current element together with its children.
	 * @param parser
	 * @throws XmlPullParserException
	 * @throws ChartException
	 * @throws IOException
	 */
	private void skip(XmlPullParser parser) throws XmlPullParserException, ChartException, IOException {
		// Must be called on a start tag, otherwise the depth count below would not match the
		// element.
		if (parser.getEventType() != XmlPullParser.START_TAG) {
			throw new ChartException("Start tag is missing !!");
		}
		// Counts nesting until the matching end tag: for <a><b/></a> the depth goes 1, 2 after
		// <b>, 1 after </b>, 0 after </a>, so the parser stops on </a>.
		int depth = DEPTHLEVEL;
		while (depth != 0) {
			switch (parser.next()) {
			case XmlPullParser.END_TAG:
				depth--;
				break;
			case XmlPullParser.START_TAG:
				depth++;
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Method to parse the YAxes Attributes
	 * @param parser
	 * @throws XmlPullParserException
	 * @throws ChartException
	 * @throws IOException
	 */
	private void parseYAxesAttributes(XmlPullParser parser)	throws XmlPullParserException, ChartException, IOException {
		// Y version of parseAxisAttributes; it also requires labelAlign, and it raises noOfYAxis
		// before the checks.
		ChartConfig.YAxisParam yAxisParam = chartConfig.new YAxisParam();
		noOfYAxis++;
		List<Integer> labels = new ArrayList<Integer>();
		parser.require(XmlPullParser.START_TAG, null, "axis");
		int event = parser.getEventType();
		String label = null;
		String max = null;
		String min = null;
		String scaleId = null;
		String title = null;
		String color = null;
		String labelColor = null;
		String labelAlign = null;
		switch (event) {
		case XmlPullParser.START_TAG:
			String name = parser.getName();
			if (name.equals("axis")) {
				label = parser.getAttributeValue(null, "label");
				max = parser.getAttributeValue(null, "max");
				min = parser.getAttributeValue(null, "min");
				scaleId = parser.getAttributeValue(null, "scaleId");
				title = parser.getAttributeValue(null,"title");
				color = parser.getAttributeValue(null, "color");
				labelColor = parser.getAttributeValue(null, "labelColor");
				// labelAlign has to be an exact Paint.Align name, because it goes through valueOf
				// below.
				labelAlign = parser.getAttributeValue(null, "labelAlign");
				validateTag(label, "label");
				validateTag(max, "max");
				validateTag(min, "min");
				validateTag(scaleId, "scaleId");
				validateTag(title, "title");
				validateTag(color, "color");
				validateTag(labelColor, "labelColor");
				validateTag(labelAlign, "labelAlign");
				yAxisParam.setScale(Integer.parseInt(scaleId));
				String[] titleArray = { title };
				yAxisParam.setTitle(titleArray);
				yAxisParam.setMax(Double.parseDouble(max));
				yAxisParam.setMin(Double.parseDouble(min));
				yAxisParam.setColor(ChartConfigUtils.parseColor(color));
				labels.add(Integer.parseInt(label));
				yAxisParam.setLabelAlign(Paint.Align.valueOf(labelAlign));
				yAxisParam.setLabelColor(ChartConfigUtils.parseColor(labelColor));
			}
			break;
		default:
			break;
		}

		Integer[] obj = labels.toArray(new Integer[labels.size()]);
		int[] array = new int[obj.length];
		for (int index = 0; index < obj.length; index++) {
			array[index] = obj[index];
		}
		yAxisParam.setLabel(array);
		yAxisParamsList.add(yAxisParam);
	}

	/**
	 * Method used to set the property values.
	 * @throws ChartException
	 */
	private void setYAxesParam() throws ChartException {
		// Applies each Y axis entry to its scale, including label alignment, which is per scale on
		// the Y side.
		int scaleId;
		if (yAxisParamsList != null && yAxisParamsList.size() > 0) {
			for (ChartConfig.YAxisParam yAxisParam : yAxisParamsList) {
				scaleId = yAxisParam.getScale();
				xyMultipleSeriesRenderer.setYTitle(yAxisParam.getTitle(),scaleId);
				xyMultipleSeriesRenderer.setYAxisMax(yAxisParam.getMax(),scaleId);
				xyMultipleSeriesRenderer.setYAxisMin(yAxisParam.getMin(),scaleId);
				// Axes colour and Y label count are not per scale; the last Y entry's values
				// remain and replace the colour set from the X entries.
				xyMultipleSeriesRenderer.setAxesColor(yAxisParam.getColor());
				xyMultipleSeriesRenderer.setYLabels(yAxisParam.getLabel());
				xyMultipleSeriesRenderer.setYLabelsAlign(yAxisParam.getLabelAlign(),scaleId);
				xyMultipleSeriesRenderer.setYLabelsColor(scaleId, yAxisParam.getLabelColor());
			}
			return;
		} else {
			// With no Y axis entries a non-pie chart fails with "yAxis axis is Missing !! ".
			validateTag(null, "yAxis axis");
		}
	}

	/**
	 * Method used to parse the Yaxis title.
	 * @param parser
	 * @throws XmlPullParserException
	 * @throws ChartException
	 * @throws IOException
	 */
	private void parseYAxisTitleAttributes(XmlPullParser parser) throws XmlPullParserException, ChartException, IOException {
		// Reads the Y title size; the caller's nextTag moves to its END_TAG.
		ChartConfig.YAxisTitle yAxisTitle = chartConfig.new YAxisTitle();
		parser.require(XmlPullParser.START_TAG, null, "title");
		String size = null;
		int event = parser.getEventType();
		switch (event) {
		case XmlPullParser.START_TAG:
			if (parser.getName().equals("title")) {
				size = parser.getAttributeValue(null, "size");
				validateTag(size, "size");
				yAxisTitle.setSize(Float.parseFloat(size));
				chartConfig.setyAxisTitleAttributes(yAxisTitle);
			}
			break;
		default:
			break;
		}
 	}

	/**
	 * Method used to set the property.
	 * @throws ChartException
	 */
	private void setYAxisTitle() throws ChartException {
		ChartConfig.YAxisTitle yAxisTitle = chartConfig.getyAxisTitleAttributes();
		if (yAxisTitle != null) {
			// Writes the same renderer field as setXAxisTitle; since this runs second, its size is
			// the one that remains.
			xyMultipleSeriesRenderer.setAxisTitleTextSize(yAxisTitle.getSize());
		} else {
			validateTag(null, "yAxis title");
		}
	}

	/**
	 * Method used to parse the YaxisLabel attributes.
	 * @param parser
	 * @throws XmlPullParserException
	 * @throws ChartException
	 * @throws IOException
	 */
	private void parseYAxisLabelAttributes(XmlPullParser parser)throws XmlPullParserException, ChartException, IOException {
		// The Y label has only an angle; Y alignment comes from each axis element's labelAlign.
		ChartConfig.YAxisLabel yAxisLabel = chartConfig.new YAxisLabel();
		String angle = null;
		parser.require(XmlPullParser.START_TAG, null, "label");
		int event = parser.getEventType();
		switch (event) {
		case XmlPullParser.START_TAG:
			if (parser.getName().equals("label")) {
				angle = parser.getAttributeValue(null, "angle");
				validateTag(angle, "angle");
				yAxisLabel.setAngle(Float.parseFloat(angle));
				chartConfig.setyAxisLabelAttributes(yAxisLabel);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Method used to set the property values.
	 * @throws ChartException
	 */
	private void setYAxisLabel() throws ChartException {
		ChartConfig.YAxisLabel yAxisLabel = chartConfig.getyAxisLabelAttributes();
		if (yAxisLabel != null) {
			// Required for non-pie charts; a missing Y label element throws "yAxis label is
			// Missing !! ".
			xyMultipleSeriesRenderer.setYLabelsAngle(yAxisLabel.getAngle());
		} else {
			validateTag(null, "yAxis label");
		}
	}

	/**
	 * Method used to parse the attributes and also check for validation.
	 * @param parser
	 * @throws XmlPullParserException
	 * @throws ChartException
	 * @throws IOException
	 */
	private void parseYAxisGridAttributes(XmlPullParser parser)		throws XmlPullParserException, ChartException, IOException {
		// Stores whether horizontal grid lines show and the grid colour; both attributes are
		// required.
		ChartConfig.YAxisGrid yAxisGrid = chartConfig.new YAxisGrid();
		String show = null;
		String color = null;
		parser.require(XmlPullParser.START_TAG, null, "grid");
		int event = parser.getEventType();
		switch (event) {
		case XmlPullParser.START_TAG:
			if (parser.getName().equals("grid")) {
				show = parser.getAttributeValue(null, "show");
				color = parser.getAttributeValue(null, "color");
				validateTag(show, "show");
				validateTag(color, "color");
				yAxisGrid.setShow(Boolean.parseBoolean(show));
				yAxisGrid.setColor(ChartConfigUtils.parseColor(color));
				chartConfig.setyAxisGridAttributes(yAxisGrid);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Method used to set the property values.
	 * @throws ChartException
	 */
	private void setYAxisGridAttributes() throws ChartException {
		ChartConfig.YAxisGrid yAxisGrid = chartConfig.getyAxisGridAttributes();
		if (yAxisGrid != null) {
			// Runs after the X grid setter, so this colour replaces the X grid colour.
			xyMultipleSeriesRenderer.setShowGridY(yAxisGrid.isShow());
			xyMultipleSeriesRenderer.setGridColor(yAxisGrid.getColor());
		} else {
			validateTag(null, "yAxis grid");
		}
	}

	/**
	 * Stores the Y pan range; it is paired with the X pan range in setAxisPanAttributes.
	 */
	private void parseYAxisPanAttributes(XmlPullParser parser)throws XmlPullParserException, ChartException, IOException {
		ChartConfig.YAxisPan yAxisPan = chartConfig.new YAxisPan();
		String maxY = null;
		String minY = null;
		parser.require(XmlPullParser.START_TAG, null, "pan");
		int event = parser.getEventType();
		switch (event) {
		case XmlPullParser.START_TAG:
			if (parser.getName().equals("pan")) {
				maxY = parser.getAttributeValue(null, "maxY");
				minY = parser.getAttributeValue(null, "minY");
				validateTag(maxY, "maxY");
				validateTag(minY, "minY");
				yAxisPan.setMaxY(Double.parseDouble(maxY));
				yAxisPan.setMinY(Double.parseDouble(minY));
				chartConfig.setyAxisPanAttributes(yAxisPan);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Method used to set the property values.
	 * @throws ChartException
	 */
	private void setAxisPanAttributes() throws ChartException {

		// Pan limits are set only when pan is enabled and autoLimit is false; in every other case
		// the renderer keeps its own limits.
		ChartConfig.Pan panObj = chartConfig.getPanAttributes();
		if (panObj != null && panObj.isEnable()) {
			if (!panObj.isAutoLimit()) {
				ChartConfig.XAxisPan xAxisPan = chartConfig.getxAxisPanAttributes();
				ChartConfig.YAxisPan yAxisPan = chartConfig.getyAxisPanAttributes();
				if (xAxisPan != null && yAxisPan != null) {
					// The array is created once and reused; each call overwrites all four slots.
					if (pan == null) {
						pan = new double[4];
					}
					// Example: minX 0, maxX 10, minY -5, maxY 50 gives limits {0, 10, -5, 50}.
					pan[0] = xAxisPan.getMinX();
					pan[1] = xAxisPan.getMaxX();
					pan[2] = yAxisPan.getMinY();
					pan[3] = yAxisPan.getMaxY();
					xyMultipleSeriesRenderer.setPanLimits(pan);
				} else {
					// When a pair is incomplete, the message names the first missing side,
					// checking X before Y.
					if (xAxisPan == null) {
						validateTag(null, "xAxis pan");
					} else if (yAxisPan == null) {
						validateTag(null, "yAxis pan");
					} else {
						validateTag(null, "yAxis and xAxis pan");
					}
				}
			}
		}
	}

	/**
	 * Y zoom range; its error messages carry a "yAxis" prefix, so a missing maxY reads "yAxis maxY
	 * is Missing !! ".
	 */
	private void parseYAxisZoomAttributes(XmlPullParser parser)throws XmlPullParserException, ChartException, IOException {
		ChartConfig.YAxisZoom yAxisZoom = chartConfig.new YAxisZoom();
		String maxY = null;
		String minY = null;
		parser.require(XmlPullParser.START_TAG, null, "zoom");
		int event = parser.getEventType();
		switch (event) {
		case XmlPullParser.START_TAG:
			if (parser.getName().equals("zoom")) {
				maxY = parser.getAttributeValue(null, "maxY");
				minY = parser.getAttributeValue(null, "minY");
				validateTag(maxY, "yAxis maxY");
				validateTag(minY, "yAxis minY");
				yAxisZoom.setMaxY(Double.parseDouble(maxY));
				yAxisZoom.setMinY(Double.parseDouble(minY));
				chartConfig.setyAxisZoomAttributes(yAxisZoom);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Method used to set the property values.
	 * @throws ChartException
	 */
	private void setAxisZoomAttributes() throws ChartException {
		// Zoom limits depend only on zoom being enabled; there is no autoLimit condition here as
		// there is for pan.
		ChartConfig.Zoom zoomConfig = chartConfig.getZoomAttributes();
		if (zoomConfig != null && zoomConfig.isEnable()) {
			ChartConfig.XAxisZoom xAxisZoom = chartConfig.getxAxisZoomAttributes();
			ChartConfig.YAxisZoom yAxisZoom = chartConfig.getyAxisZoomAttributes();
			if (xAxisZoom != null && yAxisZoom != null) {
				if (zoom == null) {
					zoom = new double[4];
				}
				// Same order as the pan limits: for X 1 to 20 and Y 0 to 100 the limits are {1,
				// 20, 0, 100}.
				zoom[0] = xAxisZoom.getMinX();
				zoom[1] = xAxisZoom.getMaxX();
				zoom[2] = yAxisZoom.getMinY();
				zoom[3] = yAxisZoom.getMaxY();
				xyMultipleSeriesRenderer.setZoomLimits(zoom);
			} else {
				// If either range is absent an exception follows; X is checked first, so a file
				// missing both reports "xAxis zoom".
				if (xAxisZoom == null)
					validateTag(null, "xAxis zoom");
				if (yAxisZoom == null)
					validateTag(null, "yAxis zoom");
				validateTag(null, "xAxisand yAxiszoom");
			}
		}
	}

	private void parsePieChartAttributes(XmlPullParser parser)throws XmlPullParserException, IOException, ChartException {
		// Handles the pie child of chartType; children are matched by name, ignoring case, and
		// each handler reads only attributes.
		parser.require(XmlPullParser.START_TAG, null, "pie");
		String name = null;
		while (true) {
			// The method returns on the pie END_TAG, so the chartType loop reads on from there.
			if (parser.next() == XmlPullParser.END_TAG) {
				return;
			}
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			name = parser.getName();
			if (name.equalsIgnoreCase("sector")) {
				// Gets the renderer's series list, adds one sector renderer to it, then hands the
				// list back, so sectors are kept in document order.
				List<SimpleSeriesRenderer> seriesRendererslist = renderer.getSeriesRenderer();
				parsePieSectorAttributes(parser, seriesRendererslist);
				// The sector handler does not move the parser, so this moves to the sector's
				// END_TAG.
				parser.nextTag();
				renderer.setSeriesRenderer(seriesRendererslist);
			} else if (name.equalsIgnoreCase("zoom")) {
				parsePieZoomAttributes(parser);
				parser.nextTag();
			} else if (name.equalsIgnoreCase("label")) {
				parsePieLabelAttributes(parser);
				parser.nextTag();
			}
		}
	}

	/**
	 * Stores the pie label colour; only a tag named exactly "label" is recorded, and the caller
	 * advances the parser.
	 */
	private void parsePieLabelAttributes(XmlPullParser parser) throws XmlPullParserException, ChartException {
		String color;
		ChartConfig.PieLabel pieLabel = chartConfig.new PieLabel();
		int event = parser.getEventType();
		switch (event) {
		case XmlPullParser.START_TAG:
			if (parser.getName().equals("label")) {
				color = parser.getAttributeValue(null, "color");
				validateTag(color, "color");
				pieLabel.setColor(ChartConfigUtils.parseColor(color));
				chartConfig.setPieLabel(pieLabel);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Required for pie charts; without a pie label element this throws "pie label is Missing !! ".
	 */
	private void setPieLabel() throws ChartException {
		ChartConfig.PieLabel pieLabel = chartConfig.getPieLabel();
		if (pieLabel != null) {
			defaultRenderer.setLabelsColor(pieLabel.getColor());
		} else {
			validateTag(null, "pie label");
		}
	}

	/**
	 * Method used to parse the pie chart zoom limits.
	 * @param parser
	 * @throws ChartException
	 * @throws XmlPullParserException
	 */
	private void parsePieZoomAttributes(XmlPullParser parser) throws ChartException, XmlPullParserException {
		// Stores the pie zoom range as floats; the caller advances the parser.
		ChartConfig.PieZoom pieZoom = chartConfig.new PieZoom();
		int event = parser.getEventType();
		switch (event) {
		case XmlPullParser.START_TAG:
			if (parser.getName().equals("zoom")) {
				String max = parser.getAttributeValue(null, "max");
				String min = parser.getAttributeValue(null, "min");
				validateTag(max, "max");
				validateTag(min, "min");
				pieZoom.setMax(Float.parseFloat(max));
				pieZoom.setMin(Float.parseFloat(min));
				chartConfig.setPieZoom(pieZoom);
			}
			break;
		default:
			break;
		}
		return;
	}

	/**
	 * Required for pie charts; the min and max are written onto the round-chart zoom range.
	 */
	private void setPieChartZoom() throws ChartException {
		ChartConfig.PieZoom pieZoom = chartConfig.getPieZoom();
		if (pieZoom != null) {
			defaultRenderer.setRoundChartZoomMax(pieZoom.getMax());
			defaultRenderer.setRoundChartZoomMin(pieZoom.getMin());
		} else {
			validateTag(null, "pie zoom");
		}
	}

	/**
	 * Adds one renderer per sector element, even when the exact-case name check fails and no
	 * colour is set.
	 */
	private void parsePieSectorAttributes(XmlPullParser parser, List<SimpleSeriesRenderer> seriesRenderers)
			throws XmlPullParserException, ChartException {
		SimpleSeriesRenderer simpleSeriesRenderer = new SimpleSeriesRenderer();
		String color;
		int event = parser.getEventType();
		switch (event) {
		case XmlPullParser.START_TAG:
			if (parser.getName().equals("sector")) {
				color = parser.getAttributeValue(null, "color");
				validateTag(color, "color");
				simpleSeriesRenderer.setColor(ChartConfigUtils.parseColor(color));
			}
			break;
		default:
			break;
		}
		// Appends to the list passed in, which parsePieChartAttributes takes from the
		// ChartRenderer and hands back to it.
		seriesRenderers.add(simpleSeriesRenderer);
		return;
	}

	/**
	 * Every line attribute is required; the line is added to lineList only for a tag named exactly
	 * "line".
	 */
	private void parseLineChartAttributes(XmlPullParser parser)	throws ChartException, XmlPullParserException {
		ChartConfig.Line line = chartConfig.new Line();
		int event = parser.getEventType();
		switch (event) {
		case XmlPullParser.START_TAG:
			if (parser.getName().equals("line")) {
				String displayValue = parser.getAttributeValue(null,"displayValue");
				String dataValueTextSize = parser.getAttributeValue(null,"dataValueTextSize");
				String fillPoint = parser.getAttributeValue(null, "fillPoint");
				String pointSize = parser.getAttributeValue(null, "pointSize");
				String pointStyle = parser.getAttributeValue(null, "pointStyle");
				String width = parser.getAttributeValue(null, "width");
				String color = parser.getAttributeValue(null, "color");
				String dataAlign = parser.getAttributeValue(null, "dataAlign");
				validateTag(displayValue, "displayValue");
				validateTag(dataValueTextSize, "dataValueTextSize");
				validateTag(fillPoint, "fillPoint");
				validateTag(pointSize, "pointSize");
				validateTag(pointStyle, "pointStyle");
				validateTag(width, "width");
				validateTag(color, "color");
				validateTag(dataAlign, "dataAlign");
				line.setFillPoint(Boolean.parseBoolean(fillPoint));
				line.setPointSize(Float.parseFloat(pointSize));
				line.setWidth(Float.parseFloat(width));
				// The point style is looked up by name through PointStyle.
				line.setPointStyle(PointStyle.getPointStyleForName(pointStyle));
				line.setDisplayvalue(Boolean.parseBoolean(displayValue));
				line.setColor(ChartConfigUtils.parseColor(color));
				line.setDataValueTextSize(Float.parseFloat(dataValueTextSize));
				line.setDataAlign(Paint.Align.valueOf(dataAlign));
				// Order in lineList gives series order, since setLineChartAttributes adds one
				// series renderer per entry in list order.
				lineList.add(line);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Every bar attribute is required; the bar is added to barList only for a tag named exactly
	 * "bar".
	 */
	private void parseBarChartAttributes(XmlPullParser parser) throws ChartException, XmlPullParserException {
		ChartConfig.Bar bar = chartConfig.new Bar();
		int event = parser.getEventType();
		switch (event) {
		case XmlPullParser.START_TAG:
			if (parser.getName().equals("bar")) {
				String dataValueTextSize = parser.getAttributeValue(null,"dataValueTextSize");
				String spacing = parser.getAttributeValue(null, "spacing");
				String displayValue = parser.getAttributeValue(null,"displayValue");
				String color = parser.getAttributeValue(null, "color");
				String dataAlign = parser.getAttributeValue(null, "dataAlign");
				validateTag(dataValueTextSize, "dataValueTextSize");
				validateTag(spacing, "spacing");
				validateTag(displayValue, "displayValue");
				validateTag(color, "color");
				validateTag(dataAlign, "dataAlign");
				bar.setDataValueTextSize(Float.parseFloat(dataValueTextSize));
				// Spacing is parsed as a double, while the text size is a float.
				bar.setSpacing(Double.parseDouble(spacing));
				bar.setDisplayValue(Boolean.parseBoolean(displayValue));
				bar.setColor(ChartConfigUtils.parseColor(color));
				bar.setDataAlign(Paint.Align.valueOf(dataAlign));
				barList.add(bar);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds one series renderer per stored bar; a bar chart with no bar entries throws "bar is
	 * Missing !! ".
	 */
	private void setBarChartAttributes() throws ChartException {
		if (chartType.equalsIgnoreCase("bar")) {
			if (barList.size() > 0) {
				for (ChartConfig.Bar bar : barList) {
					xySeriesRenderer = new XYSeriesRenderer();
					xySeriesRenderer.setChartValuesTextSize(bar.getDataValueTextSize());
					// Bar spacing belongs to the multi-series renderer, so the last bar's spacing
					// is the one that remains.
					xyMultipleSeriesRenderer.setBarSpacing(bar.getSpacing());
					xySeriesRenderer.setDisplayChartValues(bar.isDisplayValue());
					xySeriesRenderer.setColor(bar.getColor());
					xySeriesRenderer.setChartValuesTextAlign(bar.getDataAlign());
					xyMultipleSeriesRenderer.addSeriesRenderer(xySeriesRenderer);
				}
			} else {
				validateTag(null, "bar");
			}
		}
	}

	/**
	 * Builds one series renderer per stored line; a line chart with no line entries throws "line
	 * is Missing !! ".
	 */
	private void setLineChartAttributes() throws ChartException {
		if (chartType.equalsIgnoreCase("line")) {
			if (lineList.size() > 0) {
				for (ChartConfig.Line line : lineList) {
					xySeriesRenderer = new XYSeriesRenderer();
					xySeriesRenderer.setChartValuesTextSize(line.getDataValueTextSize());
					xySeriesRenderer.setFillPoints(line.isFillPoint());
					// Point size also belongs to the multi-series renderer, so the last line's
					// pointSize applies to all lines.
					xyMultipleSeriesRenderer.setPointSize(line.getPointSize());
					xySeriesRenderer.setLineWidth(line.getWidth());
					xySeriesRenderer.setPointStyle(line.getPointStyle());
					xySeriesRenderer.setDisplayChartValues(line.isDisplayvalue());
					xySeriesRenderer.setColor(line.getColor());
					xySeriesRenderer.setChartValuesTextAlign(line.getDataAlign());
					xyMultipleSeriesRenderer.addSeriesRenderer(xySeriesRenderer);
				}
			} else {
				validateTag(null, "line");
			}
		}
	}

	/**
	 * Top-level title: label text and size are both required, and the element must be empty for
	 * the nextTag below.
	 */
	private void parseTitleAttributes(XmlPullParser parser) throws XmlPullParserException, IOException, ChartException {
		ChartConfig.Title title = chartConfig.new Title();
		int event = parser.getEventType();
		switch (event) {
		case XmlPullParser.START_TAG:
			if (parser.getName().equals("title")) {
				String label = parser.getAttributeValue(null, "label");
				String size = parser.getAttributeValue(null, "size");
				validateTag(label, "label");
				validateTag(size, "size");
				title.setLabel(label);
				title.setSize(Float.parseFloat(size));
				chartConfig.setTitleAttributes(title);
			}
			break;
		default:
			break;
		}
		// Moves to the title's END_TAG so the main loop can go on.
		parser.nextTag();
	}

	/**
	 * Writes the chart title onto the renderer that matches chartType; without a title element
	 * this throws.
	 */
	private void setTitleAttributes() throws ChartException {
		ChartConfig.Title title = chartConfig.getTitleAttributes();
		if (title != null) {
			if (chartType.equalsIgnoreCase("pie")) {
				defaultRenderer.setChartTitle(title.getLabel());
				defaultRenderer.setChartTitleTextSize(title.getSize());
			} else {
				xyMultipleSeriesRenderer.setChartTitle(title.getLabel());
				xyMultipleSeriesRenderer.setChartTitleTextSize(title.getSize());
			}
		} else {
			validateTag(null, "title");
		}
	}

	/**
	 * Top-level pan: autoLimit, enable and inscroll are all required even for pie charts, where
	 * autoLimit is not used.
	 */
	private void parsePanAttributes(XmlPullParser parser) throws XmlPullParserException, IOException, ChartException {
		ChartConfig.Pan pan = chartConfig.new Pan();

		int event = parser.getEventType();
		switch (event) {
		case XmlPullParser.START_TAG:
			if (parser.getName().equals("pan")) {
				String autoLimit = parser.getAttributeValue(null, "autoLimit");
				String enable = parser.getAttributeValue(null, "enable");
				String inscroll = parser.getAttributeValue(null, "inscroll");
				validateTag(autoLimit, "autoLimit");
				validateTag(enable, "enable");
				validateTag(inscroll, "inscroll");
				pan.setAutoLimit(Boolean.parseBoolean(autoLimit));
				pan.setEnable(Boolean.parseBoolean(enable));
				pan.setInscroll(Boolean.parseBoolean(inscroll));
				chartConfig.setPanAttributes(pan);
			}
			break;
		default:
			break;
		}
		parser.nextTag();
	}

	/**
	 * The pie branch ignores autoLimit; the XY branch also uses it in setAxisPanAttributes for
	 * explicit limits.
	 */
	private void setPanAttributes() throws ChartException {
		ChartConfig.Pan pan = chartConfig.getPanAttributes();
		if (pan != null) {
			if (chartType.equalsIgnoreCase("pie")) {
				defaultRenderer.setPanEnabled(pan.isEnable());
				defaultRenderer.setInScroll(pan.isInscroll());
			} else {
				xyMultipleSeriesRenderer.setAutomaticLimiting(pan.isAutoLimit());
				// The single enable flag turns panning on or off for both the X and Y directions
				// together.
				xyMultipleSeriesRenderer.setPanEnabled(pan.isEnable(),pan.isEnable());
				xyMultipleSeriesRenderer.setInScroll(pan.isInscroll());
			}
		} else {
			validateTag(null, "pan");
		}
	}

	/**
	 * Top-level zoom: all four attributes are required; ratio is a float, such as "1.5".
	 */
	private void parseZoomAttributes(XmlPullParser parser)	throws XmlPullParserException, IOException, ChartException {
		int event = parser.getEventType();
		ChartConfig.Zoom zoom = chartConfig.new Zoom();
		switch (event) {
		case XmlPullParser.START_TAG:
			if (parser.getName().equals("zoom")) {
				String enable = parser.getAttributeValue(null, "enable");
				String externalZoomEnable = parser.getAttributeValue(null, "externalZoomEnable");
				String buttonVisibility = parser.getAttributeValue(null, "buttonVisibility");
				String ratio = parser.getAttributeValue(null, "ratio");
				validateTag(enable, "enable");
				validateTag(externalZoomEnable, "externalZoomEnable");
				validateTag(buttonVisibility, "buttonVisibility");
				validateTag(ratio, "ratio");
				zoom.setEnable(Boolean.parseBoolean(enable));
				zoom.setRatio(Float.parseFloat(ratio));
				zoom.setButtonVisibile(Boolean.parseBoolean(buttonVisibility));
				zoom.setExternalZoomEnable(Boolean.parseBoolean(externalZoomEnable));
				chartConfig.setZoomAttributes(zoom);
			}
			break;
		default:
			break;
		}
		parser.nextTag();
	}

	/**
	 * Zoom rate and zoom buttons are written only when zoom is enabled; the external-zoom flag is
	 * always written.
	 */
	private void setZoomAttributes() throws ChartException {
		ChartConfig.Zoom zoomConfig = chartConfig.getZoomAttributes();
		if (zoomConfig != null) {
			boolean enable = zoomConfig.isEnable();
			if (chartType.equalsIgnoreCase("pie")) {
				defaultRenderer.setZoomEnabled(enable);
				defaultRenderer.setExternalZoomEnabled(zoomConfig.isExternalZoomEnable());
				if (enable) {
					defaultRenderer.setZoomRate(zoomConfig.getRatio());
					defaultRenderer.setZoomButtonsVisible(zoomConfig.isButtonVisibile());
				}
			} else {
				xyMultipleSeriesRenderer.setExternalZoomEnabled(zoomConfig.isExternalZoomEnable());
				// The single enable flag applies to both the X and Y directions.
				xyMultipleSeriesRenderer.setZoomEnabled(enable, enable);
				if (enable) {
					xyMultipleSeriesRenderer.setZoomRate(zoomConfig.getRatio());
					xyMultipleSeriesRenderer.setZoomButtonsVisible(zoomConfig.isButtonVisibile());
				}
			}
		} else {
			validateTag(null, "zoom");
		}
	}

	/**
	 * All four margin sides must be whole numbers; colour is required even though the pie branch
	 * does not use it.
	 */
	private void parseMarginAttributes(XmlPullParser parser) throws XmlPullParserException, IOException, ChartException {
		ChartConfig.Margin margin = chartConfig.new Margin();
		int event = parser.getEventType();
		switch (event) {
		case XmlPullParser.START_TAG:
			if (parser.getName().equals("margin")) {
				String bottom = parser.getAttributeValue(null, "bottom");
				String left = parser.getAttributeValue(null, "left");
				String right = parser.getAttributeValue(null, "right");
				String top = parser.getAttributeValue(null, "top");
				String color = parser.getAttributeValue(null, "color");
				validateTag(bottom, "bottom");
				validateTag(left, "left");
				validateTag(right, "right");
				validateTag(top, "top");
				validateTag(color, "color");
				margin.setBottom(Integer.parseInt(bottom));
				margin.setLeft(Integer.parseInt(left));
				margin.setRight(Integer.parseInt(right));
				margin.setTop(Integer.parseInt(top));
				margin.setColor(ChartConfigUtils.parseColor(color));
				chartConfig.setMarginAttributes(margin);
			}
			break;
		default:
			break;
		}
		parser.nextTag();
	}

	private void setMarginAttributes() throws ChartException {
		ChartConfig.Margin margin = chartConfig.getMarginAttributes();
		if (margin != null) {
			// The renderer takes the array in top, left, bottom, right order: top 20, left 30,
			// bottom 10, right 5 gives {20, 30, 10, 5}.
			int[] arr = new int[4];
			arr[0] = margin.getTop();
			arr[1] = margin.getLeft();
			arr[3] = margin.getRight();
			arr[2] = margin.getBottom();
			if (chartType.equalsIgnoreCase("pie")) {
				defaultRenderer.setMargins(arr);
			} else {
				xyMultipleSeriesRenderer.setMargins(arr);
				xyMultipleSeriesRenderer.setMarginsColor(margin.getColor());
			}
		} else {
			validateTag(null, "margin");
		}
	}

	/**
	 * Legend height and textSize are parsed as integers, so a value like "12.5" throws a
	 * NumberFormatException.
	 */
	private void parseLegendAttributes(XmlPullParser parser)	throws XmlPullParserException, IOException, ChartException {
		int event = parser.getEventType();
		ChartConfig.Legend legend = chartConfig.new Legend();
		switch (event) {
		case XmlPullParser.START_TAG:
			if (parser.getName().equals("legend")) {
				String show = parser.getAttributeValue(null, "show");
				String height = parser.getAttributeValue(null, "height");
				String textSize = parser.getAttributeValue(null, "textSize");
				validateTag(show, "show");
				validateTag(height, "height");
				validateTag(textSize, "textSize");
				legend.setShow(Boolean.parseBoolean(show));
				legend.setHeight(Integer.parseInt(height));
				legend.setTextSize(Integer.parseInt(textSize));
				chartConfig.setLegendAttributes(legend);
			}
			break;
		default:
			break;
		}
		// Moves to the legend's END_TAG so the main loop can go on.
		parser.nextTag();
	}

	/**
	 * Top-level chart element: enableColor and backgroundColor are both required, even when the
	 * colour is later left unused.
	 */
	private void parseChartAttributes(XmlPullParser parser)	throws ChartException, XmlPullParserException, IOException {
		int event = parser.getEventType();
		ChartConfig.Chart chart = chartConfig.new Chart();
		switch (event) {
		case XmlPullParser.START_TAG:
			if (parser.getName().equals("chart")) {
				String enableColor = parser.getAttributeValue(null,	"enableColor");
				String backgroundColor = parser.getAttributeValue(null,	"backgroundColor");
				validateTag(enableColor, "enableColor");
				validateTag(backgroundColor, "backgroundColor");
				chart.setApplyColor(Boolean.parseBoolean(enableColor));
				// The colour string is converted by ChartConfigUtils.parseColor.
				chart.setBackgroundColor(ChartConfigUtils.parseColor(backgroundColor));
				chartConfig.setChartAttributes(chart);
			}
			break;
		default:
			break;
		}
		parser.nextTag();
	}

	/**
	 * The background colour is written only when enableColor is true; the apply flag itself is
	 * always written.
	 */
	private void setChartAttributes() throws ChartException {
		ChartConfig.Chart chart = chartConfig.getChartAttributes();
		if (chart != null) {
			boolean enableBackgroundColor = chart.isApplyColor();
			if (chartType.equalsIgnoreCase("pie")) {
				defaultRenderer.setApplyBackgroundColor(enableBackgroundColor);
				if (enableBackgroundColor) {
					defaultRenderer.setBackgroundColor(chart.getBackgroundColor());
				}
			} else {
				xyMultipleSeriesRenderer.setApplyBackgroundColor(enableBackgroundColor);
				if (enableBackgroundColor) {
					xyMultipleSeriesRenderer.setBackgroundColor(chart.getBackgroundColor());
				}
			}
		} else {
			validateTag(null, "chart");
		}
	}

	/**
	 * Height and text size are written only when the legend is shown; fit-legend always follows
	 * the show flag.
	 */
	private void setLegendAttributes() throws ChartException {
		ChartConfig.Legend legend = chartConfig.getLegendAttributes();
		if (legend != null) {
			boolean enableLegend = legend.isShow();
			if (chartType.equalsIgnoreCase("pie")) {
				defaultRenderer.setShowLegend(enableLegend);
				// With show false, fit-legend is turned off as well, on the renderer that matches
				// chartType.
				defaultRenderer.setFitLegend(enableLegend);
				if (enableLegend) {
					defaultRenderer.setLegendHeight(legend.getHeight());
					defaultRenderer.setLegendTextSize(legend.getTextSize());
				}
			} else {
				xyMultipleSeriesRenderer.setShowLegend(enableLegend);
				xyMultipleSeriesRenderer.setFitLegend(enableLegend);
				if (enableLegend) {
					xyMultipleSeriesRenderer.setLegendHeight(legend.getHeight());
					xyMultipleSeriesRenderer.setLegendTextSize(legend.getTextSize());
				}
			}
		} else {
			validateTag(null, "legend");
		}
	}
}
