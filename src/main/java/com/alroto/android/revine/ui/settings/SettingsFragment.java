/*
 * Settings screen with three controls: a link that opens a web page in a browser, a switch that
 * turns media monitoring on or off, and a button that deletes older stored notifications after
 * confirmation. The switch state lives in shared preferences under one key; it is read to set the
 * switch and written on each toggle. It is applied again in onResume as well as at creation.
 * Deletion shows a progress indicator and runs the cleanup manager, whose callback swaps the
 * indicator for a success dialog with the removed count.
 */
package com.alroto.android.revine.ui.settings;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import cn.refactor.lib.colordialog.PromptDialog;

import com.google.android.material.snackbar.Snackbar;
import com.alroto.android.revine.MainActivity;
import com.alroto.android.revine.R;
import com.alroto.android.revine.database.cleanup_tools.OutdatedCleanupManager;
import com.alroto.android.revine.media_monitoring.FileObserverServiceManager;
import com.alroto.android.revine.notification_handling.broadcasting.super_classes.BroadcastReceiverFragment;
import com.alroto.android.revine.utils.activity_utils.SnackbarHelper;
import com.alroto.android.revine.utils.progress.ProgressHelper;
import com.alroto.android.revine.utils.shared_prefs.SharedPreferencesHelper;

public class SettingsFragment extends BroadcastReceiverFragment {

    /**
     * Kept so onResume can bind the switch again on the same inflated view.
     */
    private View root;

    public static final String URL_DONTKILLMYAPP = "https://dontkillmyapp.com";

    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        this.root = inflater.inflate(R.layout.fragment_main_settings, container, false);

        setupUI(root);

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the saved flag again each time the screen becomes active, not only on creation.
        setupMediaMonitoringSwitch(root);
    }

    private void setupUI(View root) {

        setupDontKillMyAppCard(root);

        setupMediaMonitoringSwitch(root);

        setupDeleteOldNotificationCard(root);
    }

    void setupDontKillMyAppCard(View root) {
        TextView link = root.findViewById(R.id.tv_tutorial_link);

        SpannableString content = new SpannableString(URL_DONTKILLMYAPP);
        // The underline covers the whole URL text so it reads as a link; clicking it opens that
        // same URL.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        link.setText(content);

        link.setOnClickListener(view -> openInBrowser());
    }

    private void openInBrowser() {
        openWebPage(getActivity(), URL_DONTKILLMYAPP);
    }

    /**
     * Static and given the activity explicitly. When no installed app handles the view intent, the
     * failure becomes a long toast instead of a crash.
     */
    private static void openWebPage(Activity activity, String url) {
        try {

            Uri webpage = Uri.parse(url);

            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
            activity.startActivity(intent);

        } catch (ActivityNotFoundException anf) {
            Toast.makeText(activity, "No application can handle this request." + " Please install a web browser or check your URL.", Toast.LENGTH_LONG)
                    .show();
            anf.printStackTrace();

        }
    }

    private void setupMediaMonitoringSwitch(View view) {
        SwitchCompat swMediaMonitoring = view.findViewById(R.id.sw_media_monitoring);

        // Defaults to true, so before anything is saved the switch shows monitoring as on. The
        // same key string is written in the listener and must match.
        boolean isFileObserverServiceRunning = SharedPreferencesHelper.getInstance().getBoolean("_rvn_media_monitoring_active", true);
        swMediaMonitoring.setChecked(isFileObserverServiceRunning);

        swMediaMonitoring.setOnCheckedChangeListener((buttonView, isChecked) -> {

            //Save the state
            SharedPreferencesHelper.getInstance().setBoolean("_rvn_media_monitoring_active", isChecked);

            // The state is saved before the start or stop attempt, so a failed start has to
            // overwrite it afterwards.
            FileObserverServiceManager fileObserverServiceManager = new FileObserverServiceManager(getContext());
            if (isChecked) {
                boolean started = fileObserverServiceManager.start();
                // A false result from start resets the switch and shows a snackbar offering to
                // grant storage access.
                if (started) {
                    Toast.makeText(getContext(), getString(R.string.settings_media_monitoring_activated_toast_text), Toast.LENGTH_SHORT).show();
                } else {
                    // The flag was already saved as true above; unchecking from inside this
                    // listener does not fire it again, so false is saved here.
                    swMediaMonitoring.setChecked(false);
                    SharedPreferencesHelper.getInstance().setBoolean("_rvn_media_monitoring_active", false);
                    // The action casts the host activity to MainActivity, so this fragment must be
                    // hosted there for the grant button to work.
                    Snackbar snackbar = Snackbar.make(view,
                            getString(R.string.settings_media_monitoring_snackbar_disabled),
                            Snackbar.LENGTH_LONG)
                            .setAction(R.string.settings_media_monitoring_action_grant, actionView -> {
                                    ((MainActivity) getActivity()).showPermissionDialogForStorageAccess(false);
                            });


                    SnackbarHelper.customizeSnackbarView(getContext(), snackbar);
                    snackbar.show();
                }
            } else {
                // A failed stop shows nothing and leaves the flag saved as false.
                boolean stopped = fileObserverServiceManager.stop();
                if (stopped) {
                    Toast.makeText(getContext(), getString(R.string.settings_media_monitoring_stopped_toast_text), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void setupDeleteOldNotificationCard(View root) {

        Button bt_deleteOldItems = root.findViewById(R.id.bt_delete_old_items);
        bt_deleteOldItems.setOnClickListener(v -> {

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(R.string.delete_old_items_question);

                // Not cancelable, so back presses and outside taps do not close it; only the
                // delete button starts deletion, and cancel just dismisses.
                builder.setMessage(R.string.this_will_delete_all_notifications)
                        .setCancelable(false)
                        .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                deleteOldItems();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {}
                        });
                builder.show();
        });
    }

    final void deleteOldItems() {

        // The callback closes the progress indicator opened below and then shows the removed
        // count, so the indicator must be started before start is called.
        OutdatedCleanupManager outdatedCleanupManager = new OutdatedCleanupManager(30, new OutdatedCleanupManager.CleanupCallback() {
            @Override
            public void onFinished(long removedCount) {
                // Runs when the cleanup manager reports it is done, passing the number of removed
                // items, which the dialog shows after the deleted-items label.
                ProgressHelper.getInstance().close();

                new PromptDialog(getContext())
                        .setDialogType(PromptDialog.DIALOG_TYPE_SUCCESS)
                        .setAnimationEnable(true)
                        .setTitleText(getString(R.string.successful_delete))
                        .setContentText(getString(R.string.deleted_items) + " " + String.valueOf(removedCount))
                        .setPositiveListener(android.R.string.ok, new PromptDialog.OnPositiveListener() {
                            @Override
                            public void onClick(PromptDialog dialog) {
                                dialog.dismiss();
                            }
                        }).show();

            }
        });

        outdatedCleanupManager.getOutdatedItemsCount();

        ProgressHelper.getInstance().startIndeterminate(getActivity(), getString(R.string.deleting_in_progress));

        outdatedCleanupManager.start();
    }


    @Override
    protected void onBroadcastReceived(Intent intent) {
        super.onBroadcastReceived(intent);
    }
}
