package com.sec.b2b.edu.ssep.smartgraph.chartConfig.exception;

/**
 *  Handle the Exception related to chart Creation
 */
public class ChartException extends Exception {

	/**
	 * Builds an exception with no message, so getMessage() returns null.
	 */
	public ChartException() {

	}

	public ChartException(String message) {
		super(message);
	}

}
