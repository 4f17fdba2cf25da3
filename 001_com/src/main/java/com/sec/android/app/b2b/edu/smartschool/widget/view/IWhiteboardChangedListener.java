/*
 * Callback that receives the changed whiteboard data as a JSON object.
 */
package com.sec.android.app.b2b.edu.smartschool.widget.view;

import org.json.JSONObject;

public interface IWhiteboardChangedListener {
    public void onWhiteboardChanged(JSONObject wbData);
}
