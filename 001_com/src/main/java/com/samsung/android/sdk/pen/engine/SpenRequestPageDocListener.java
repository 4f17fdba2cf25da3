package com.samsung.android.sdk.pen.engine;

import com.samsung.android.sdk.pen.document.SpenPageDoc;

/**
 * Listens to the completed and cancelled events of a PageDoc request.
 */
public interface SpenRequestPageDocListener {

    /**
     * Called when the PageDoc generation is completed.
     * 
     * @param pageDoc The PageDoc that has been created.
     */
    public void onCompleted(SpenPageDoc pageDoc);

    /**
     * Called when the PageDoc generation is cancelled.
     * 
     * @param pageDoc The PageDoc of the request.
     */
    public void onCanceled(SpenPageDoc pageDoc);

}
