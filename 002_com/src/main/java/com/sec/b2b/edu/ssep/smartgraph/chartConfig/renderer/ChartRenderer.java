package com.sec.b2b.edu.ssep.smartgraph.chartConfig.renderer;

import com.sec.b2b.edu.ssep.smartgraph.achartengine.renderer.DefaultRenderer;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.renderer.SimpleSeriesRenderer;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.renderer.XYMultipleSeriesRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the renderers for one chart. The XY renderer is made on demand, while the pie
 * DefaultRenderer exists from construction.
 */
public class ChartRenderer {

	/** Holds XYMultipleSeriesRenderer Object for Xy Chart Renderer */
	private XYMultipleSeriesRenderer xyMultipleSeriesRenderer = null;

	/** Holds DefaultRenderer Object for Pie Chart Rendering. */
	private DefaultRenderer defaultRenderer = new DefaultRenderer();

	/** List of SimpleSeriesRenderer */
	private List<SimpleSeriesRenderer> seriesRenderer = new ArrayList<SimpleSeriesRenderer>();

	/**
	 * Get seriesRenderer
	 * 
	 * @return seriesRenderer
	 */
	public List<SimpleSeriesRenderer> getSeriesRenderer() {
		// Returns the live list rather than a copy, so changes made through it affect this holder.
		return seriesRenderer;
	}

	/**
	 * Set Series Renderer
	 * 
	 * @param seriesRenderer
	 */
	public void setSeriesRenderer(List<SimpleSeriesRenderer> seriesRenderer) {
		// The list is kept as given, with no copy and no null check.
		this.seriesRenderer = seriesRenderer;
	}

	/** Create XYMultipleSeriesRenderer */
	public XYMultipleSeriesRenderer createXYMultipleSeriesRenderer(
			int noYAxis, int noxAxis) {
		// Each call replaces the stored XY renderer with a new one, so settings made on the
		// previous one no longer reach this holder.
		xyMultipleSeriesRenderer = new XYMultipleSeriesRenderer(noYAxis, noxAxis);

		return xyMultipleSeriesRenderer;
	}

	/**
	 * @return the defaultRenderer
	 */
	public DefaultRenderer getDefaultRenderer() {
		return defaultRenderer;
	}

	/**
	 * @param defaultRenderer
	 *            the defaultRenderer to set
	 */
	public void setDefaultRenderer(DefaultRenderer defaultRenderer) {
		this.defaultRenderer = defaultRenderer;
	}

	/**
	 * @return the xyMultipleSeriesRenderer
	 */
	public XYMultipleSeriesRenderer getXYMultipleSeriesRenderer() {
		// Returns null until createXYMultipleSeriesRenderer or the setter has been called.
		return xyMultipleSeriesRenderer;
	}

	/**
	 * @param xyMultipleSeriesRenderer
	 *            the xyMultipleSeriesRenderer to set
	 */
	public void setXyMultipleSeriesRenderer(
			XYMultipleSeriesRenderer xyMultipleSeriesRenderer) {
		this.xyMultipleSeriesRenderer = xyMultipleSeriesRenderer;
	}

}
