/*
 * Factory pair: makeLmsRequest builds the request layer, which makeImsServerInterface then takes,
 * so the request must be built first.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif;

import android.content.Context;

interface ILmsPolicy {

    public ILmsRequest makeLmsRequest(String baseUrl, Context context);
    public IImsServerInterface makeImsServerInterface(String baseUrl, ILmsRequest request, Context context);
}
