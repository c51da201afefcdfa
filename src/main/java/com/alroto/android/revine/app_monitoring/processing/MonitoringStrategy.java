package com.alroto.android.revine.app_monitoring.processing;

/**
 * Tells InboundNotificationFilter what to do with notifications from packages that were not
 * selected.
 */
public enum MonitoringStrategy {
    /**
     * All the notifications are passed on but non-matched notifications are marked as
     * "inactive".
     */
    ALLOW_ALL_MARK_MATCHED,

    /**
     * Only matched notifications are passed on, others are dropped.
     */
    ALLOW_ONLY_MATCHED
}
