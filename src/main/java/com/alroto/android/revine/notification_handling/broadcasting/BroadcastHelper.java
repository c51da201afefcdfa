/*
 * Sends app-internal broadcasts and reads back their type. A Broadcastable builds the intent for a
 * given BroadcastType and LocalBroadcastManager delivers it. getType is the receiving side's
 * reverse step.
 */
package com.alroto.android.revine.notification_handling.broadcasting;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class BroadcastHelper {
    private Context context;
    public static final String INTENT_TYPE_FIELD = "broadcast_type";
    public static final String BROADCAST_ACTION_LOCAL_MSG = "revine_local_msg";

    public BroadcastHelper(Context context) {
        this.context = context;
    }

    public void sendBroadcast(Broadcastable broadcastable, BroadcastType broadcastType)
    {
        Intent intent = broadcastable.getBroadcastIntent(broadcastType);
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        manager.sendBroadcast(intent);
    }

    /**
     * Reads the type name stored under INTENT_TYPE_FIELD; a name that matches no BroadcastType
     * constant makes valueOf throw, which is turned into null.
     */
    public static BroadcastType getType(Intent intent)
    {
        String typeString = intent.getStringExtra(INTENT_TYPE_FIELD);
        try{
            return BroadcastType.valueOf(typeString);
        }
        catch(IllegalArgumentException ex)
        {
            // not found
            return null;
        }
    }
}
