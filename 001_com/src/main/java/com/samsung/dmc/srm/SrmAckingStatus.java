/*
 * Four acking states: invalid, failure, pending and success.
 */
package com.samsung.dmc.srm;

public enum SrmAckingStatus {
	SRM_ACK_INVALID,
    SRM_ACK_FAILURE,
    SRM_ACK_PENDING,
    SRM_ACK_SUCCESS
}
