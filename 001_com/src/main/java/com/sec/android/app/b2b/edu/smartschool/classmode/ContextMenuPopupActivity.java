/*
 * Shows a title-less list popup whose title comes from the "popup_title" extra and whose button
 * row is hidden. In the only mode handled, the list holds one "set course icon" item. Tapping it
 * opens ChooseCourseIconPopupActivity, and that activity's OK result is passed unchanged to this
 * popup's caller, after which the popup closes. Any other mode, or an intent without extras,
 * leaves the list empty.
 */
package com.sec.android.app.b2b.edu.smartschool.classmode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;

import java.util.ArrayList;

public class ContextMenuPopupActivity extends Activity {
    private static String TAG = "ImsStandAloneContextMenuPopupActivity";
    /**
     * It stays -1 when the intent has no extras, which matches no mode, so no items are added.
     */
    private int mPopupMode = -1;
    private TextView popupTitleTextview = null;
    private int mPosition = 0;

    private LinearLayout buttonLayout;
    /**
     * The request code for the icon chooser, checked in onActivityResult.
     */
    private static final int RESULT_COURSE_ICON = 257;

    public static final int POPUP_MODE_CHANGE_COURSE_ICON_POPUP = 0;
    
    public static final int TYPE_CHANGE_COURSE_ICON = 0;
    
    ListView contextMenuListview;
    ContextMenuAdapter contextMenuAdapter;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Popup setting
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.ims_standalone_context_menu_popup_activity_layout);
        initialize_ui();
    }

    private void initialize_ui() {

        // Read intent extra
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            // When extras exist but carry no "popup_mode", the default is the change-course-icon
            // mode.
            setPopupMode(intent.getIntExtra("popup_mode", POPUP_MODE_CHANGE_COURSE_ICON_POPUP));
            mPosition = intent.getIntExtra("position", 0);
        }
        popupTitleTextview = (TextView) findViewById(R.id.ims_standalone_context_menu_popup_title_textview);            

        ArrayList<ContextMenuItem> arContextMenuItems = new ArrayList<ContextMenuItem>();

        if (mPopupMode == POPUP_MODE_CHANGE_COURSE_ICON_POPUP) {
            // mPopupMode can only be 0 here after the extras branch ran, so getExtras() is
            // non-null. A missing "popup_title" sets the title to null, which shows as empty.
            popupTitleTextview.setText(intent.getExtras().getString("popup_title"));
            buttonLayout = (LinearLayout) findViewById(R.id.ims_standalone_context_menu_popup_button_layout);
            buttonLayout.setVisibility(View.GONE);
            
            arContextMenuItems.add(new ContextMenuItem(TYPE_CHANGE_COURSE_ICON, getResources().getString(R.string.actionbar_popup_title_set_course_icon)));

        }
        
        
        contextMenuAdapter = new ContextMenuAdapter(this, arContextMenuItems);
        contextMenuListview = (ListView)findViewById(R.id.ims_standalone_context_menu_popup_listview);
        contextMenuListview.setAdapter(contextMenuAdapter);
    }

    public void setPopupMode(int popupMode) {
        this.mPopupMode = popupMode;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case RESULT_COURSE_ICON:
                // The chooser's intent is forwarded as is. The caller gets "courseIconIndex" for a
                // preset, or no extras after a crop.
                setResult(RESULT_OK, data);
                finish();
                break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * One list row: type selects the display and click behaviour, and text is the label.
     */
    class ContextMenuItem {
        int type;
        String text;
        ContextMenuItem(int type, String text) {
            this.type = type;
            this.text = text;
        }
    }
    /**
     * Adapts the item list to the ListView, using each item's position as its id.
     */
    class ContextMenuAdapter extends BaseAdapter {
        LayoutInflater Inflater;
        ArrayList<ContextMenuItem> arContextMenuItems;
        Context mContext;
        
        public ContextMenuAdapter(Context c, ArrayList<ContextMenuItem> arContextMenuItems) {
            this.arContextMenuItems = arContextMenuItems;
            mContext = c;
            
            Inflater = (LayoutInflater)c.getSystemService(LAYOUT_INFLATER_SERVICE);
        }
        @Override
        public int getCount() {
            return arContextMenuItems.size();
        }

        @Override
        public ContextMenuItem getItem(int position) {
            
            return arContextMenuItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are inflated only when no recycled view is given; otherwise the old row is
            // rebound.
            if (convertView == null) {
                convertView = Inflater.inflate(R.layout.ims_standalone_launcher_setting_popup_item_layout, parent, false);
            }
            
            TextView mainTextview = (TextView)convertView.findViewById(R.id.ims_standalone_launcher_setting_popup_item_main_textview);
            
            TextView subTextview = (TextView)convertView.findViewById(R.id.ims_standalone_launcher_setting_popup_item_sub_textview);
            
            switch(arContextMenuItems.get(position).type) {
            case TYPE_CHANGE_COURSE_ICON:
                mainTextview.setText(arContextMenuItems.get(position).text);
                subTextview.setVisibility(View.GONE);
                break;
            }
            
            // Set click event
            convertView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    switch(arContextMenuItems.get(position).type) {
                    case TYPE_CHANGE_COURSE_ICON:
                        Intent mIntent = new Intent(ContextMenuPopupActivity.this, ChooseCourseIconPopupActivity.class);
                        // The chooser is started from the outer activity, so its result reaches
                        // onActivityResult above and not the adapter.
                        startActivityForResult(mIntent, RESULT_COURSE_ICON);
                        break;
                    }
                }
            });
            
            return convertView;
        }
        
    }
}
