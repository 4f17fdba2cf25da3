/*
 * Operations a group edit table offers: its controller, the group list it loads and returns, and
 * its layout settings.
 */
package com.sec.android.app.b2b.edu.smartschool.monitor.students.editgroup;

import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsGroupInfo;

import java.util.List;

interface IGroupViewEditTable {
    
    void setGroupViewEditTableController(IGroupViewEditTableController handler);

    void setStudentsGroupData(List<ImsGroupInfo> groupData);
    
    List<ImsGroupInfo> getStudentsGroupData();
    
    void setGroupSettingData(GroupSettingData groupSettingData);
}
