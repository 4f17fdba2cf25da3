/*
 * Callback contracts for synced selectors: a notifier view holds one listener, and the listener
 * learns which view changed and its new drawable state.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui;

import android.view.View;

public interface SyncSelectorInterfaceManager 
{

    public interface SelectorListener 
    {
        public void drawableStateChanaged(View syncedSelectorView, int[] drawableState);
    }
    
    public interface SelectorNotifier 
    {
        public void setSelectorListener(SyncSelectorInterfaceManager.SelectorListener selectorListener);
        public SyncSelectorInterfaceManager.SelectorListener getSelectorListener();
    }
}
