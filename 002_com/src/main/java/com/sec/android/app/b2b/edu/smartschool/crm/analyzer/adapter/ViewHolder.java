/*
 * Caches the child views of one inflated Wi-Fi row, so that reusing the row lets the adapter
 * refill them without looking each one up by id again.
 */
package com.sec.android.app.b2b.edu.smartschool.crm.analyzer.adapter;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/*
 * This class will hold the child view
 * 
 */
class ViewHolder {

	TextView signalName = null;
	TextView signalId = null;
	ImageView wifiSymbol = null;
	TextView channelValue = null;
	TextView channelFrequency = null;
	ProgressBar signalStrengthProgressBar = null;
	TextView signalStrengthValue = null;
	TextView signalType = null;
}
