/*
 * Mirrors the pressed state across registered selector views. When one client's drawable state
 * changes, each other client that is a LinearLayout or FrameLayout is unpressed, then pressed
 * again if the new state contains state_pressed. The list holds at most ten clients.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.group.list;

import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.sec.android.app.b2b.edu.smartschool.lms.ui.SyncSelectorInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.SyncSelectorManager;

public class SubGoupSyncSelectorManager extends SyncSelectorManager {

    private static final int MAXIMUM_SIZE = 10;

    @Override
    public void addSelectorClient(SyncSelectorInterfaceManager.SelectorNotifier client) {
        // At the limit the oldest client is dropped first; with ten registered, adding an eleventh
        // removes the one at index 0.
        if (clients.size() >= MAXIMUM_SIZE){
            clients.remove(0);
        }

        clients.add(client);

        // Registering this as the client's listener routes that client's state changes into
        // drawableStateChanaged.
        client.setSelectorListener(this);
    }

    @Override
    public void drawableStateChanaged(View syncedSelectorView, int[] drawableState) {
        // setPressed on another client can call back into this method; the flag makes those nested
        // calls return at once instead of recursing.
        if (isSyncing == false) {
            isSyncing = true;

            for (SyncSelectorInterfaceManager.SelectorNotifier client : clients) {
                View view = ((View) client);

                if (view != syncedSelectorView && (view instanceof LinearLayout || view instanceof FrameLayout)) {
                    view.setPressed(false);

                    for (int i = 0; i < drawableState.length; i++) {
                        Log.e("SyncSelector", "drawable State  = !" + drawableState[i]);
                        if (drawableState[i] == android.R.attr.state_pressed) {
                            view.setPressed(true);
                        }
                    }
                }
            }
            isSyncing = false;
        }
    }
}
