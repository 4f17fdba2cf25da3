/*
 * Input lock parameters: the base lock fields plus an enabled flag.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.param;

public class InputLockParam extends BaseLockParam {

    private boolean                     mEnabled    = false;

}
