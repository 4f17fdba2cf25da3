package com.sec.b2b.edu.ssep.smartgraph.achartengine;

import android.content.Context;

import com.sec.b2b.edu.ssep.smartgraph.achartengine.chart.BarChart;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.chart.BellCurveChart;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.chart.CombinedXYChart;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.chart.PieChart;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.model.CategorySeries;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.model.XYMultipleSeriesDataset;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.renderer.DefaultRenderer;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Makes chart views.
 */
public class ChartFactory {

  private ChartFactory() {
  }

  public static GraphicalView getPieChartView(Context context, CategorySeries dataset,
      DefaultRenderer renderer) {
    if (dataset == null || renderer == null) {
      throw new IllegalArgumentException("Dataset and renderer should be not null");
    }
    return new GraphicalView(context, new PieChart(dataset, renderer));
  }

  /** A null type draws the default bars. */
  public static GraphicalView getBarChartView(Context context, XYMultipleSeriesDataset dataset,
      XYMultipleSeriesRenderer renderer, BarChart.Type type) {
    checkParameters(dataset, renderer);
    return new GraphicalView(context, new BarChart(dataset, renderer, type));
  }

  /**
   * @param smoothness how round the curve tops are (0.33 is a good start)
   * @param transparency the alpha factor of the fill under the curves; 0 draws no fill
   */
  public static GraphicalView getBellCurveChartView(Context context,
      XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, float smoothness,
      float transparency) {
    checkParameters(dataset, renderer);
    return new GraphicalView(context, new BellCurveChart(dataset, renderer, smoothness,
        transparency));
  }

  /**
   * @param types the chart type of each series ("Bar", "Line" or "BellCurve"), one per series
   */
  public static GraphicalView getCombinedXYChartView(Context context,
      XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, String[] types) {
    checkParameters(dataset, renderer);
    if (types == null || types.length == 0 || dataset.getSeriesCount() != types.length) {
      throw new IllegalArgumentException("Dataset, renderer and types should be not null and the datasets series count should be equal to the types length");
    }
    return new GraphicalView(context, new CombinedXYChart(dataset, renderer, types));
  }

  private static void checkParameters(XYMultipleSeriesDataset dataset,
      XYMultipleSeriesRenderer renderer) {
    if (dataset == null || renderer == null) {
      throw new IllegalArgumentException("Dataset and renderer should be not null");
    }
  }
}
