/*
 * A serializable record of a user name and an integer agreement value, whose equality depends on
 * the name alone; both the getter and the setter of the agreement value log it.
 */
package com.sec.android.app.b2b.edu.smartschool.wizard.data;

import android.util.Log;

import java.io.Serializable;

class EULAUserValue implements Serializable {

    private static final long serialVersionUID = -8041083713414574932L;
    private static final String TAG = "EULAUserValue";

    String name;
    int agreementValue;

    protected String getName() {
        return name;
    }

    protected void setName(String str) {
        name = str;
    }

    protected int getAgreementValue() {
        Log.i(TAG, "-----------getAgreementValue " + agreementValue);
        return agreementValue;
    }

    protected void setAgreementValue(int value) {
        agreementValue = value;
        Log.i(TAG, "-----------setAgreementValue " + agreementValue);
    }

    @Override
    public boolean equals(Object o) {

        // A String argument is trimmed before it is compared with the stored name, so " abc "
        // matches "abc", but the stored name is not trimmed; a null name throws here.
        if (o instanceof String) {
            Log.i(TAG, "-----------in equals method and String is::::" + (String) o + ":::::getName is:::" + getName() + "::::");
            return getName().equals(((String)o).trim());
        }
        else if (o instanceof EULAUserValue) {
            EULAUserValue user=(EULAUserValue)o;
            Log.i(TAG, "-----------in equals method else part user name is::::" + user.name + ":::name::::" + name);
            return user.name.equals(name);
        }
        return false;

    }
}
