/*
 * Marker type accepted by UIDivider.select; each listener interface here extends it.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.core.uidivider;

public interface DividerListener {
}
