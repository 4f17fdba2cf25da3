/*
 * Shows the Wi-Fi details from a crash record: a list of all scanned networks plus the address
 * settings of the first network marked connected. onCreateView inflates and binds the views and
 * starts with the connection panel invisible. onDataSetChanged then fills the list through
 * WiFiSummaryAdapter and fills the text fields, or falls back to the no-view text when the record
 * holds no networks.
 */
package com.sec.android.app.b2b.edu.smartschool.crm.analyzer;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.crm.analyzer.adapter.WiFiSummaryAdapter;
import com.sec.android.app.b2b.edu.smartschool.crm.analyzer.model.CrashData;
import com.sec.android.app.b2b.edu.smartschool.crm.analyzer.model.WifiInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.R;

import java.util.ArrayList;

/**
 *  This Fragment is used to display the information in the following order.
 * List of available/surrounding WIFI signals and IP configurations
 * 
 */
public class WiFiSummaryFragment extends Fragment
    implements OnDataSetChangedListener{
    public ViewGroup mContextView;
    private ListView availableSignalsList;
    public TextView connectedToTextView;
    public TextView connectedToID;
    public TextView ipValue;
    public TextView gatewayValue;
    public TextView netmaskValue;
    public TextView dns1Value;
    public TextView dns2Value;
    public TextView serverIPValue;
    public WiFiSummaryAdapter mListAdapter;
    public LinearLayout connectedLayout;
    private LinearLayout optionsLayout;
    private TextView noView_textView;

    /**
     * Inflates the layout and hides the connection details until data arrives
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated with a null parent, so the container argument is not used to attach or size the
        // root.
        mContextView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.fg_wifi_summary, null);
        mapIds();
        // INVISIBLE keeps the panel's space in the layout while no data has arrived yet.
        connectedLayout.setVisibility(View.INVISIBLE);
        // The no-view text is styled once here; onDataSetChanged only toggles its visibility.
        noView_textView.setText(R.string.crm_noview);
        noView_textView.setTextSize(getResources().getDimension(R.dimen.noview_text_size));
        noView_textView.setTextColor(Color.BLACK);
        return mContextView;
    }

    /**
     * Associates the UI elements in XML with this class
     */
    private void mapIds() {
        availableSignalsList = (ListView)mContextView.findViewById(R.id.available_wifi_list);
        connectedToTextView = (TextView)mContextView.findViewById(R.id.connected_to_text_view);
        connectedToID = (TextView)mContextView.findViewById(R.id.connected_to_id);
        ipValue = (TextView)mContextView.findViewById(R.id.ip_value);
        gatewayValue = (TextView)mContextView.findViewById(R.id.gateway_value);
        netmaskValue = (TextView)mContextView.findViewById(R.id.netmask_value);
        dns1Value = (TextView)mContextView.findViewById(R.id.dns1_value);
        dns2Value = (TextView)mContextView.findViewById(R.id.dns2_value);
        serverIPValue = (TextView)mContextView.findViewById(R.id.server_ip_value);
        connectedLayout = (LinearLayout)mContextView.findViewById(R.id.connected_layout);
        optionsLayout = (LinearLayout)mContextView.findViewById(R.id.options_layout);
        noView_textView = (TextView)mContextView.findViewById(R.id.no_view_text_view);
    }

    /**
     * @param crashFileData - this object holds the information(SSID and signal intensity. etc) about the crash
     */
    @Override
    public void onDataSetChanged(CrashData crashFileData,int rowId)  {
        // optionsLayout is only bound after onCreateView, so data arriving earlier is ignored.
        if(optionsLayout != null) {
            ArrayList<WifiInfo> wifiInfoList = crashFileData.wifiInfo;
            if(wifiInfoList != null && wifiInfoList.size() > 0) {
                noView_textView.setVisibility(View.GONE);
                optionsLayout.setVisibility(View.VISIBLE);
                connectedLayout.setVisibility(View.VISIBLE);
                // A new adapter is built for each data set, replacing the previous list contents.
                mListAdapter = new WiFiSummaryAdapter(getActivity(),wifiInfoList);
                availableSignalsList.setAdapter(mListAdapter);
                WifiInfo connecteTo = null;
                // Stops at the first entry marked connected; when none is marked, connecteTo stays
                // null.
                for(int index=0; index<wifiInfoList.size(); index++) {
                    if(wifiInfoList.get(index).isConnected()) {
                        connecteTo = wifiInfoList.get(index);
                        break;
                    }
                }
                if(connecteTo != null) {
                    connectedLayout.setVisibility(View.VISIBLE);
                    connectedToTextView.setText(connecteTo.getSsid());
                    connectedToID.setText(connecteTo.getBssid());
                    ipValue.setText(connecteTo.getIpAddress());
                    gatewayValue.setText(connecteTo.getGateway());
                    netmaskValue.setText(connecteTo.getNetmask());
                    dns1Value.setText(connecteTo.getDns1());
                    dns2Value.setText(connecteTo.getDns2());
                    serverIPValue.setText(connecteTo.getServerIp());
                } else {
                    // A list without a connected network keeps the panel's space with INVISIBLE,
                    // while the empty case below uses GONE and removes the space.
                    connectedLayout.setVisibility(View.INVISIBLE);
                }
            } else {
                // A null or empty network list hides the list options and the connection panel and
                // shows only the no-view text.
                optionsLayout.setVisibility(View.GONE);
                connectedLayout.setVisibility(View.GONE);
                noView_textView.setVisibility(View.VISIBLE);
            }
        }
    }
}
