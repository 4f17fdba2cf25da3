package com.sec.android.app.b2b.edu.smartschool.lms.core.controller;

import com.sec.android.app.b2b.edu.smartschool.commonlib.net.legacy.AbstractHandler;

/**
 * Used for Request handler as external interface
 */
public interface IRequestResult {

        /**
         * Called with the id of the request the result belongs to.
         */
        public void updateResult(int requestId, AbstractHandler.ResultObject result, Object retObject);

}
