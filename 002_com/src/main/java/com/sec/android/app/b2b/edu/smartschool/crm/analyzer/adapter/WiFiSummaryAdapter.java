/*
 * Fills a list with one row per Wi-Fi network from a caller-supplied list of WifiInfo. The row
 * count comes from the list size. getView inflates a row only when no recycled one is given, and
 * it stores a ViewHolder in that row's tag so that later reuse skips the id lookups. Each call
 * then writes the network's name, id, channel, frequency, level and encryption type into the held
 * views.
 */
package com.sec.android.app.b2b.edu.smartschool.crm.analyzer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.crm.analyzer.model.WifiInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.R;

import java.util.ArrayList;

/**
 * Adapter to bind the available Wi-Fi networks to the UI
 * 
 */
public class WiFiSummaryAdapter extends BaseAdapter {

	private ArrayList<WifiInfo> wifiList = new ArrayList<WifiInfo>();

	private Context mContext;

	/**
	 * Keeps the caller's list by reference, so getCount and getView see any later change to it the
	 * next time the list is drawn.
	 */
	public WiFiSummaryAdapter(Context c, ArrayList<WifiInfo> dataProvider) {
		mContext = c;
		this.wifiList = dataProvider;
	}

	@Override
	public int getCount() {
		return wifiList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries its ViewHolder as its tag, set below when the row was
		// first inflated.
		if (convertView == null) {

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.availablewificonnections_layout, parent, false);
			holder = new ViewHolder();
			holder.signalName = (TextView) convertView
					.findViewById(R.id.signal_name);
			holder.signalId = (TextView) convertView
					.findViewById(R.id.signal_id);
			holder.wifiSymbol = (ImageView) convertView
					.findViewById(R.id.wifi_symbol);
			holder.channelValue = (TextView) convertView
					.findViewById(R.id.channel_value);
			holder.channelFrequency = (TextView) convertView
					.findViewById(R.id.channel_frequency);
			holder.signalStrengthProgressBar = (ProgressBar) convertView
					.findViewById(R.id.signal_strength_progress_bar);
			holder.signalStrengthValue = (TextView) convertView
					.findViewById(R.id.signal_strength_value);
			holder.signalType = (TextView) convertView
					.findViewById(R.id.signal_type);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		WifiInfo wifiData = wifiList.get(position);
		holder.signalName.setText(wifiData.getSsid());
		holder.signalId.setText(wifiData.getBssid());
		holder.channelValue.setText(String.valueOf(wifiData.getChannel()));
		holder.channelFrequency.setText(String.valueOf(wifiData.getFrequency())
				+ " hz");
		// Shifts the level up by 100 for the bar, so a level of -65 shows as progress 35.
		holder.signalStrengthProgressBar.setProgress(wifiData.getLevel() + 100);
		holder.signalStrengthValue.setText(String.valueOf(wifiData.getLevel()));
		holder.signalType.setText(wifiData.getEncryptionType());
		return convertView;
	}

}
