/*
 * Shows the Wi-Fi networks from a crash record as two graphs, one per frequency band, each with a
 * colour legend and a radio group to switch between them. onCreateView inflates the layout and
 * binds the widgets. onDataSetChanged then asks GraphViewProvider for a two-element view array,
 * puts each graph in its own frame and fills the matching legend table from getSignalLegends.
 * onCheckedChanged later shows one band or the other from that stored array, so it shows nothing
 * until onDataSetChanged has received a non-empty list.
 */
package com.sec.android.app.b2b.edu.smartschool.crm.analyzer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.crm.analyzer.controller.GraphViewProvider;
import com.sec.android.app.b2b.edu.smartschool.crm.analyzer.controller.LegendComponentView;
import com.sec.android.app.b2b.edu.smartschool.crm.analyzer.model.CrashData;
import com.sec.android.app.b2b.edu.smartschool.crm.analyzer.model.WifiInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.R;

import java.util.ArrayList;

/**
 * This Fragment is used to display two graph views (2.5 Ghz and 5Ghz) and its associated legends.
 * Based on the selected frequency the matching graph view and its legend are shown.
 * 
 */
public class WiFiGraphFragment  extends Fragment implements OnDataSetChangedListener,
RadioGroup.OnCheckedChangeListener {
    /**
     * Root of the inflated layout; it stays null until onCreateView runs, and every widget below
     * is looked up inside it.
     */
    public ViewGroup mContextView;
    private FrameLayout mgraphView_twoPointFiveGHz;
    private FrameLayout mgraphView_fiveGHz;
    private TextView noView_textView;
    private TableLayout ly_tbl_legend_twoPointFiveGHz;
    private TableLayout ly_tbl_legend_fiveGHz;
    private RadioGroup radio_frequency;
    private RadioButton twoPointFiveGHz;
    private GraphViewProvider provider;
    private ArrayList<String> twoPointFiveGHzSignalLegends;
    private ArrayList<String> fiveGHzSignalLegends;
    /**
     * Position of the connected network within each band's legend list, where -1 means none was
     * found; getSignalLegends sets it and onDataSetChanged resets it after each legend load.
     */
    private int twoPointFiveGHzSelIndex = -1;
    private int fiveGHzSelIndex = -1;
    /**
     * Graphs from the last non-empty data set: element 0 goes in the frame shown with the
     * below-2500 legends, element 1 in the other; null before any data, which onCheckedChanged
     * checks before indexing.
     */
    private View[] view = null;

    /**
     *  Inflates the layout on to contextView
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated with a null parent, so the container argument is not used to attach or size the
        // root.
        mContextView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.fg_wifi_graph, null);
        provider = new GraphViewProvider(getActivity());
        // Must follow the inflation above, since every lookup searches mContextView.
        mapIds();
        return mContextView;

    }

    /**
     * Associates the UI elements in XML with this class
     */
    private void mapIds() {
        twoPointFiveGHz = (RadioButton)mContextView.findViewById(R.id.two_point_five_ghz);
        noView_textView = (TextView)mContextView.findViewById(R.id.no_view_text_view);
        ly_tbl_legend_twoPointFiveGHz = (TableLayout)mContextView.findViewById(R.id.ly_tbl_legend_two_point_five_ghz);
        ly_tbl_legend_fiveGHz = (TableLayout)mContextView.findViewById(R.id.ly_tbl_legend_five_ghz);
        radio_frequency = (RadioGroup)mContextView.findViewById(R.id.radio_frequency);
        // Registering here means each checked change, whether from a tap or from setChecked in
        // onDataSetChanged, runs onCheckedChanged.
        radio_frequency.setOnCheckedChangeListener(this);
        mgraphView_twoPointFiveGHz = (FrameLayout)mContextView.findViewById(R.id.graph_view_two_point_five_ghz);
        mgraphView_fiveGHz = (FrameLayout)mContextView.findViewById(R.id.graph_view_five_ghz);
    }

    /**
     * Fills the table with one colored legend per SSID, five legends per row.
     * @param legends - list of SSIDs
     * @param selIndex - index of the  connected SSID
     * @param legendColors - list of colors used for the graphs
     */
    private void loadLegend(TableLayout tableLayout,
            ArrayList<String> legends, int selIndex, ArrayList<Integer> legendColors) {
        // Clearing first makes a reload replace the previous legends instead of appending to them.
        tableLayout.removeAllViews();
        TableRow tblRow = null;
        TableLayout.LayoutParams lp = new TableLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(10, 10, 10, 10);
        // A null or empty list leaves the table empty after the clear.
        if(legends!=null && legends.size() > 0) {
            for(int index=0; index < legends.size(); index++) {
                // The colour is read at the same index as the legend text, so legendColors needs
                // at least as many entries as legends.
                LegendComponentView tv = new LegendComponentView(getActivity(), legendColors.get(index), 5);
                tv.setPadding(10, 0, 0, 0);
                tv.setText(legends.get(index));
                tv.setEllipsize( TextUtils.TruncateAt.END );
                tv.setTextColor(legendColors.get(index));
                // A new row starts at indices 0, 5, 10 and so on: with seven legends, indices 0 to
                // 4 fill the first row and 5 to 6 the second. Index 0 always opens a row, so
                // tblRow is set before the else branch is reached.
                if(index%5==0) {
                    tblRow = new TableRow(getActivity());
                    tblRow.setLayoutParams(lp);
                    tblRow.addView(tv);
                    tableLayout.addView(tblRow);
                }
                else {
                    tblRow.addView(tv);
                }
            }
        }
        return;
    }

    /***
     * @param crashFileData - this object holds the information(SSID and signal intensity. etc) about the crash
     */
    @Override
    public void onDataSetChanged(CrashData crashFileData,int rowId)  {
        ArrayList<WifiInfo> wifiInfoList = crashFileData.wifiInfo;

        // twoPointFiveGHz is only bound once onCreateView has run, so data arriving before that is
        // ignored.
        if(twoPointFiveGHz != null) {
            // Resets the selection to the first band; if this changes the checked state, the group
            // listener runs against the view array from the previous data set.
            twoPointFiveGHz.setChecked(true);
            byte layoutId = 0;
            if(wifiInfoList != null && wifiInfoList.size() > 0) {
                // Only called for a non-empty list, so view keeps its old value when the record
                // has no networks.
                view = provider.generateGraphView(layoutId,wifiInfoList);
                if(view[0] != null) {
                    noView_textView.setVisibility(View.GONE);
                    radio_frequency.setVisibility(View.VISIBLE);
                    mgraphView_twoPointFiveGHz.setVisibility(View.VISIBLE);
                    ly_tbl_legend_twoPointFiveGHz.setVisibility(View.VISIBLE);
                    // Arguments are evaluated left to right, so getSignalLegends records the
                    // connected index before twoPointFiveGHzSelIndex is read for the third
                    // argument.
                    loadLegend(ly_tbl_legend_twoPointFiveGHz, getSignalLegends(wifiInfoList, true),
                            twoPointFiveGHzSelIndex, GraphViewProvider.twoPointFiveGHzLegendColours);
                    // Removing the old graph first keeps exactly one graph in the frame.
                    mgraphView_twoPointFiveGHz.removeAllViews();
                    mgraphView_twoPointFiveGHz.addView(view[0]);
                    // Reset so that a later data set with no connected network does not carry over
                    // this index.
                    twoPointFiveGHzSelIndex = -1;
                }
                else {
                    // With no first-band graph, both bands are hidden and the no-view text shown;
                    // a non-null view[1] below still brings back the radio group.
                    noView_textView.setVisibility(View.VISIBLE);
                    radio_frequency.setVisibility(View.GONE);
                    mgraphView_twoPointFiveGHz.setVisibility(View.GONE);
                    mgraphView_fiveGHz.setVisibility(View.GONE);
                    ly_tbl_legend_twoPointFiveGHz.setVisibility(View.GONE);
                    ly_tbl_legend_fiveGHz.setVisibility(View.GONE);
                }
                if(view[1] != null) {
                    radio_frequency.setVisibility(View.VISIBLE);
                    loadLegend(ly_tbl_legend_fiveGHz, getSignalLegends(wifiInfoList, false),
                            fiveGHzSelIndex, GraphViewProvider.fiveGHzLegendColours);
                    mgraphView_fiveGHz.removeAllViews();
                    mgraphView_fiveGHz.addView(view[1]);
                    fiveGHzSelIndex = -1;
                }
            } else {
                // A null or empty network list hides both bands and the radio group.
                noView_textView.setVisibility(View.VISIBLE);
                radio_frequency.setVisibility(View.GONE);
                mgraphView_twoPointFiveGHz.setVisibility(View.GONE);
                mgraphView_fiveGHz.setVisibility(View.GONE);
                ly_tbl_legend_twoPointFiveGHz.setVisibility(View.GONE);
                ly_tbl_legend_fiveGHz.setVisibility(View.GONE);
            }
        }
    }

    /**
     * This method iterates all the networks, collects the SSIDs of the requested band
     * and records the index of the connected one
     * @param wifiInfo - list of networks
     * @param twoPointFive - true for the 2.5 Ghz band, false for the 5 Ghz band
     * @return list of SSIDs
     */
    private ArrayList<String> getSignalLegends(ArrayList<WifiInfo> wifiInfo, Boolean twoPointFive) {
        // Both lists are rebuilt on each non-empty call, so only the requested band's list is
        // filled and the other is left empty. For null or empty input, the lists from the previous
        // call are returned, which are null before any call.
        if(wifiInfo!=null && wifiInfo.size() > 0) {
            twoPointFiveGHzSignalLegends = new ArrayList<String>();
            fiveGHzSignalLegends = new ArrayList<String>();
            for(int index=0; index<wifiInfo.size(); index++){
                // The split is at 2500: a frequency of 2412 goes to the first list and 5180 to the
                // second, and the twoPointFive flag decides which side is collected on this call.
                if(wifiInfo.get(index).getFrequency() < 2500 && twoPointFive) {
                    twoPointFiveGHzSignalLegends.add(wifiInfo.get(index).getSsid());
                    if(wifiInfo.get(index).isConnected()) {
                        // The index is a position in the band list, not in the input list; if
                        // several entries report connected, the last one wins.
                        twoPointFiveGHzSelIndex = twoPointFiveGHzSignalLegends.size()-1;
                    }
                }
                else if(wifiInfo.get(index).getFrequency() >= 2500 && !twoPointFive) {
                    fiveGHzSignalLegends.add(wifiInfo.get(index).getSsid());
                    if(wifiInfo.get(index).isConnected()) {
                        fiveGHzSelIndex = fiveGHzSignalLegends.size()-1;
                    }
                }
            }
        }
        return twoPointFive ? twoPointFiveGHzSignalLegends : fiveGHzSignalLegends;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.two_point_five_ghz : {
                // view is null until data arrives. The else branch hides both bands but leaves the
                // radio group as it is, so the user can still switch back.
                if(view != null && view[0] != null) {
                    noView_textView.setVisibility(View.GONE);
                    radio_frequency.setVisibility(View.VISIBLE);
                    mgraphView_twoPointFiveGHz.setVisibility(View.VISIBLE);
                    ly_tbl_legend_twoPointFiveGHz.setVisibility(View.VISIBLE);
                    mgraphView_fiveGHz.setVisibility(View.GONE);
                    ly_tbl_legend_fiveGHz.setVisibility(View.GONE);
                } else {
                    noView_textView.setVisibility(View.VISIBLE);
                    mgraphView_twoPointFiveGHz.setVisibility(View.GONE);
                    mgraphView_fiveGHz.setVisibility(View.GONE);
                    ly_tbl_legend_twoPointFiveGHz.setVisibility(View.GONE);
                    ly_tbl_legend_fiveGHz.setVisibility(View.GONE);
                }
                break;
            }
            case R.id.five_ghz : {
                // Mirrors the first case using element 1 of the stored array.
                if(view != null && view[1] != null) {
                    noView_textView.setVisibility(View.GONE);
                    radio_frequency.setVisibility(View.VISIBLE);
                    mgraphView_fiveGHz.setVisibility(View.VISIBLE);
                    ly_tbl_legend_fiveGHz.setVisibility(View.VISIBLE);
                    mgraphView_twoPointFiveGHz.setVisibility(View.GONE);
                    ly_tbl_legend_twoPointFiveGHz.setVisibility(View.GONE);
                } else {
                    noView_textView.setVisibility(View.VISIBLE);
                    mgraphView_twoPointFiveGHz.setVisibility(View.GONE);
                    mgraphView_fiveGHz.setVisibility(View.GONE);
                    ly_tbl_legend_twoPointFiveGHz.setVisibility(View.GONE);
                    ly_tbl_legend_fiveGHz.setVisibility(View.GONE);
                }
                break;
            }
        }
    }
}
