package com.alroto.android.revine.notification_handling.broadcasting;

/**
 * Broadcast-type enum:
 * The different types of broadcasts in our project.
 */
public enum BroadcastType {
    /**
     * notification received
     */
    NOTIFICATION_RECEIVED,
}
