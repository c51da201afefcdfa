package com.alroto.android.revine.notification_handling.broadcasting;

import android.content.Intent;

/**
 * Brodcastable Interface:
 * OBJECTS of ANY clas, that want to use localbroadcastmanager classes, SHOULD implement this interface.
 */
public interface Broadcastable {
    /**
     * The intent should carry the type name under INTENT_TYPE_FIELD so BroadcastHelper.getType can
     * read it.
     */
    Intent getBroadcastIntent(BroadcastType broadcastType);
}
