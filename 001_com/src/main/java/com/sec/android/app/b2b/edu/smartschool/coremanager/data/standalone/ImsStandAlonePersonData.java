/*
 * Holds a named person's set of class discovery codes. The set grows through addClassHistory or
 * joinClass, and both getters hand out the live set.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.data.standalone;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class ImsStandAlonePersonData
{
    private HashSet<String> mClassHistorySet = new HashSet<String>();
    private HashMap<String, Object> mClassInfoMap;
    private String mName;

    public ImsStandAlonePersonData(String name)
    {
        this.mName = name;
    }

    String getName()
    {
        return mName;
    }

    HashSet<String> getClassHistory()
    {
        return mClassHistorySet;
    }

    /**
     * The contains check changes nothing, since HashSet.add already ignores a code that is
     * present, and joinClass below has the same effect.
     */
    void addClassHistory(String disCoveryCode)
    {
        if (mClassHistorySet.contains(disCoveryCode) == false)
        {
            mClassHistorySet.add(disCoveryCode);
        }
    }

    void restore()
    {
    }

    void store()
    {
    }

    public void joinClass(String disCoveryCode)
    {
        mClassHistorySet.add(disCoveryCode);
    }

    /**
     * Returns the internal set itself, so changes made by the caller alter this person's history.
     */
    public Set<String> getClassHistorySet()
    {
        return mClassHistorySet;
    }
}
