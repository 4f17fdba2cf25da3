package com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.student;

import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.data.StudentCategoryMappingObject;

/**
 * A student category with its members, as the server lists it under "studentCategoryMappings"
 * (categoryId, categoryType, name, members). It is the same record as the list row
 * StudentCategoryMappingObject, which already holds those fields, so it only names it for the reply.
 */
public class StudentCategoryMappings extends StudentCategoryMappingObject {
}
