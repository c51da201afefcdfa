package com.alroto.android.revine.notification_handling.broadcasting.super_classes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alroto.android.revine.Application;
import com.alroto.android.revine.notification_handling.broadcasting.BroadcastHelper;

/**
 * Broadcast receiver activity:
 * The superclass for activities of tjis app, that need to be able to receive broadcast.
 */
public abstract class BroadcastReceiverActivity extends AppCompatActivity {

    /**
     * on create:
     * At the creation of the activity, register to the local broadcast-manager.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, ahead of any setup in the base activity.
        Application.fixOrientationBasedOnDevice(this);
        super.onCreate(savedInstanceState);
        // Registered once per creation; every local broadcast with the app's action then reaches
        // onBroadcastReceived on the main thread.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                onNoticeBroadcast, new IntentFilter(BroadcastHelper.BROADCAST_ACTION_LOCAL_MSG));
    }

    /**
     * on destroy:
     * Unregister from the local broadcast-manager, which would otherwise keep this activity.
     */
    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(onNoticeBroadcast);
        super.onDestroy();
    }

    /**
     * on braodcast received:
     * This is the functions that will be implemented at each of the child-classes.
     */
    protected abstract void onBroadcastReceived(Intent intent);

    // The receiver for local broadcasts:
    private BroadcastReceiver onNoticeBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // No filtering by broadcast type happens here, so subclasses check
            // BroadcastHelper.getType themselves.
            onBroadcastReceived(intent);
        }
    };
}
