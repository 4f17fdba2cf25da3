/*
 * Listener that keeps several registered views' backgrounds in step: when one view reports a
 * drawable state change, the same state array is pushed to every other client's background.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class SyncSelectorManager implements SyncSelectorInterfaceManager.SelectorListener  {
    
    protected List<SyncSelectorInterfaceManager.SelectorNotifier> clients = new ArrayList<SyncSelectorInterfaceManager.SelectorNotifier>();
    protected volatile boolean isSyncing = false;
    
    public void addSelectorClient(SyncSelectorInterfaceManager.SelectorNotifier client)
    {
        clients.add(client);
        client.setSelectorListener(this);
    }

    @Override
    public void drawableStateChanaged(View syncedSelectorView,int[] drawableState) 
    {
        // While the loop runs, isSyncing makes any nested call return at once, so pushed states
        // cannot start a second round.
        if(isSyncing==false)
        {
            isSyncing=true;
            for(SyncSelectorInterfaceManager.SelectorNotifier client : clients)
            {
                View clientView = (View)client;
                if(clientView==syncedSelectorView)
                    continue;
                // Only LinearLayout or FrameLayout clients are updated, and each one must have a
                // background, since getBackground is dereferenced directly.
                if(clientView instanceof LinearLayout || clientView instanceof FrameLayout )
                    clientView.getBackground().setState(drawableState);
            }
            isSyncing=false;
        }
    }

}
