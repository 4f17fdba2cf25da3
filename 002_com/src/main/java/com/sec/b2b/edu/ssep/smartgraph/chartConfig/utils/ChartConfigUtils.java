package com.sec.b2b.edu.ssep.smartgraph.chartConfig.utils;

import android.graphics.Color;

import com.sec.b2b.edu.ssep.smartgraph.chartConfig.exception.ChartException;

public class ChartConfigUtils {

	/**
	 * Method to parse color codes
	 * 
	 * @param colorCode
	 * @return color int value
	 * @throws ChartException
	 */
	public static int parseColor(String colorCode) throws ChartException {
		int colorCodeValues = 0;
		// A null or empty code returns 0 instead of throwing, so callers cannot tell it apart from
		// a parsed fully transparent color.
		if (colorCode != null && colorCode.length() > 0) {
			try {
				colorCodeValues = Color.parseColor(colorCode);

			} catch (IllegalArgumentException e) {
				// Any string Color.parseColor rejects is reported as a ChartException.
				throw new ChartException("Color Code is not proper");
			}
		}
		return colorCodeValues;
	}

}
