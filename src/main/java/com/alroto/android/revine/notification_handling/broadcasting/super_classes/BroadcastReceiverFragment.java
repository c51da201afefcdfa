package com.alroto.android.revine.notification_handling.broadcasting.super_classes;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alroto.android.revine.notification_handling.broadcasting.BroadcastHelper;

/**
 * Broadcast-receiver Fragment:
 * The superclass for fragments of this app, that need to be able to receive broadcasts.
 */
public class BroadcastReceiverFragment extends Fragment {

    /**
     * LOGTAG:
     * The tag used for logging from this fragment class.
     */
    public static final String LOGTAG = "BroadcastReceiverFragment";

    /**
     * on creation:
     * At the creation of the fragment, register to the broadcast receiver function
     * to listen to local-broadcasts.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this.getActivity();
        this.context = this.getContext();
        // Registered in onCreate, so broadcasts arrive for the fragment's whole created life, not
        // only while it is resumed; only BROADCAST_ACTION_LOCAL_MSG matches.
        LocalBroadcastManager.getInstance(this.getContext()).registerReceiver(
                onNoticeBroadcast, new IntentFilter(BroadcastHelper.BROADCAST_ACTION_LOCAL_MSG));
    }

    /**
     * on destroy:
     * Unregister from the local broadcast-manager, which would otherwise keep this fragment.
     */
    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this.getContext()).unregisterReceiver(onNoticeBroadcast);
        super.onDestroy();
    }

    /**
     * on resume:
     * Get the fragment-activity, as well as the current context.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on each resume so these fields follow the activity the fragment is currently
        // attached to.
        this.activity = this.getActivity();
        this.context = this.getContext();
    }

    /**
     * on broadcast received:
     * the function that will handle the broadcasts when received on this fragment. this function will
     * be overriden by any fragment that will interact with received broadcasts.
     */
    protected void onBroadcastReceived(Intent intent) {
    }

    // instance variable:
    // The context of this fragment class
    protected Context context;
    // instance variable
    // The activity reference of this fragment class
    protected Activity activity;

    // The receiver for local broadcasts
    private BroadcastReceiver onNoticeBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The default handler is empty, so unless a subclass overrides it, broadcasts are
            // received and ignored.
            onBroadcastReceived(intent);
        }
    };
}
