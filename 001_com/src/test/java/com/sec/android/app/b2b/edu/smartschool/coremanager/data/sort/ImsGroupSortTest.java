/*
 * Checks that ImsGroupSort's ID sort leaves three groups in ascending ID order. The list starts in
 * ID order with names that are not alphabetical, and changeExecute sorts it in place.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.data.sort;

import static org.junit.Assert.assertEquals;

import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsGroupInfo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ImsGroupSortTest {

    @Test
    public void idSortOrdersGroupsByTheirIds() {
        List<ImsGroupInfo> groups = new ArrayList<ImsGroupInfo>(Arrays.asList(
                new ImsGroupInfo("1", "Owls"), new ImsGroupInfo("2", "Bears"), new ImsGroupInfo("3", "Cats")));

        new ImsGroupSort().changeExecute(ImsGroupSort.SORT_TYPE_GROUP.ID, groups);

        assertEquals("1", groups.get(0).getID());
        assertEquals("2", groups.get(1).getID());
        assertEquals("3", groups.get(2).getID());
    }
}
