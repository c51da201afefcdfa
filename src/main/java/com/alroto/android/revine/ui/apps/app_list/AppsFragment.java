/*
 * Lists the apps the repository reports as selected, as cards built by AppListCardFactory,
 * reloading on resume and on a notification-received broadcast. Tapping a card passes its AppItem
 * to ActivityLoader. Long-pressing runs SimpleAppItemAnalyzer and shows a snackbar naming the
 * app's media monitoring state. The floating button opens the app selector on a click and the
 * notification access settings on a long click. onCreateView creates the repository before any
 * reload can use it.
 */
package com.alroto.android.revine.ui.apps.app_list;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dexafree.materialList.card.Card;
import com.dexafree.materialList.listeners.RecyclerItemClickListener;
import com.dexafree.materialList.view.MaterialListView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.alroto.android.revine.Application;
import com.alroto.android.revine.MainActivity;
import com.alroto.android.revine.R;
import com.alroto.android.revine.notification_handling.app_selector.AppItemRepository;
import com.alroto.android.revine.notification_handling.broadcasting.BroadcastHelper;
import com.alroto.android.revine.notification_handling.broadcasting.BroadcastType;
import com.alroto.android.revine.notification_handling.broadcasting.super_classes.BroadcastReceiverFragment;
import com.alroto.android.revine.notification_handling.entity.AppItem;
import com.alroto.android.revine.ui.apps.app_selector.AppSelectorActivity;
import com.alroto.android.revine.ui.notifications.notification_list.ActivityLoader;
import com.alroto.android.revine.utils.activity_utils.SnackbarHelper;
import com.alroto.android.revine.utils.logging.MyLog;
import com.alroto.android.revine.utils.permissions.AccessibilityAndNotificationAccessChecker;
import com.alroto.android.revine.utils.strings.MyResource;

import java.util.List;

public class AppsFragment extends BroadcastReceiverFragment {

    MaterialListView ml_apps;
    /**
     * Null until onCreateView; reloadListView returns early while it is null.
     */
    AppItemRepository appItemRepository;
    /**
     * Visible only when the list of selected apps is empty.
     */
    private View emptyView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main_apps, container, false);
        appItemRepository = new AppItemRepository();
        initUI(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        MyLog.d("BroadcastReceiverFragment", "THREAD INFO  reloading from onResume...");
        reloadListView();
    }

    @Override
    protected void onBroadcastReceived(Intent intent) {
        super.onBroadcastReceived(intent);
        BroadcastType action = BroadcastHelper.getType(intent);
        if (BroadcastType.NOTIFICATION_RECEIVED.equals(action)) {
            MyLog.d("BroadcastReceiverFragment", "THREAD INFO  reloading from onBroadcastReceived...");
            reloadListView();
        }
    }

    private void initUI(View rootView) {
        emptyView = rootView.findViewById(R.id.rellay_empty);
        // Hidden at first; the first reload decides whether it shows.
        emptyView.setVisibility(View.GONE);
        setupMlv(rootView);
        FloatingActionButton fabAdd = rootView.findViewById(R.id.fab_add);
        fabAdd.setOnClickListener(view -> onFloatingActionClicked());
        // Returning true consumes the long press, so the click action does not also run.
        fabAdd.setOnLongClickListener(view -> {
            new AccessibilityAndNotificationAccessChecker(getContext()).openNotificationAccessSettings();
            return true;
        });
    }

    private void setupMlv(View rootView) {
        ml_apps = rootView.findViewById(R.id.ml_apps);
        ml_apps.addOnItemTouchListener(new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(Card card, int position) {
                // A failure from the cast or from loading the activity is swallowed, and the tap
                // then does nothing.
                try {
                    AppItem selectedAppCard = (AppItem) card.getTag();

                    ActivityLoader activityLoader = new ActivityLoader(activity);
                    activityLoader.loadForAppItem(selectedAppCard);
                } catch (Exception e) {
                    // ignore
                }
            }

            @Override
            public void onItemLongClick(Card card, int position) {
                AppItem appItem = (AppItem) card.getTag();

                // Uses the same analysis as the card indicator, so the snackbar matches what the
                // card shows.
                SimpleAppItemAnalyzer itemAnalyzer = new SimpleAppItemAnalyzer(appItem, Application.getInstance().isStoragePermissionGranted());
                itemAnalyzer.analyze(new SimpleAppItemAnalyzer.AppItemResultListener() {
                    @Override
                    public void onNotAvailable() {
                        // The literal %s token in each message template is replaced with the app
                        // name.
                        Snackbar snackbar = Snackbar.make(rootView,
                                MyResource.simplyReplace(getString(R.string.media_monitoring_not_available_for_app), "%s", appItem.getAppName()),
                                Snackbar.LENGTH_LONG);
                        SnackbarHelper.customizeSnackbarView(getContext(), snackbar);
                        snackbar.show();
                    }

                    @Override
                    public void onDisabled() {
                        // Only the disabled state offers an action, which calls
                        // navigateToSettings; the host must be a MainActivity, or the cast throws.
                        Snackbar snackbar = Snackbar.make(rootView,
                                MyResource.simplyReplace(getString(R.string.media_monitoring_disabled), "%s", appItem.getAppName()),
                                Snackbar.LENGTH_LONG)
                                .setAction(R.string.media_monitoring_action_settings, view -> ((MainActivity) getActivity()).navigateToSettings());
                        SnackbarHelper.customizeSnackbarView(getContext(), snackbar);
                        snackbar.show();
                    }

                    @Override
                    public void onEnabled() {
                        Snackbar snackbar = Snackbar.make(rootView,
                                MyResource.simplyReplace(getString(R.string.media_monitoring_on), "%s", appItem.getAppName()),
                                Snackbar.LENGTH_LONG);
                        SnackbarHelper.customizeSnackbarView(getContext(), snackbar);
                        snackbar.show();
                    }
                });
            }
        });
    }

    private void reloadListView() {
        if (appItemRepository == null) return;
        // findSelected(true) supplies the apps shown here.
        List<AppItem> appItemList = appItemRepository.findSelected(true);
        redrawListView(appItemList);
    }

    private void redrawListView(List<AppItem> appsList) {
        // The list must not be null. An empty list clears the old cards and shows the empty view
        // without building anything.
        if (appsList.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            ml_apps.getAdapter().clearAll();
            return;
        } else {
            emptyView.setVisibility(View.GONE);
        }
        long startTime = System.currentTimeMillis();
        // Cards are built before the adapter is cleared, so the old cards stay visible until the
        // new ones are ready.
        List<Card> cardList = AppListCardFactory.createDefaultCardList(appsList, context);
        ml_apps.getAdapter().clearAll();
        ml_apps.getAdapter().addAll(cardList);
        MyLog.d("BroadcastReceiverFragment", " :: [STAT] updating listview (including creating card list) took [" + (System.currentTimeMillis() - startTime) + " ms]");
    }

    private void onFloatingActionClicked() {
        // Coming back from the selector triggers onResume, which reloads the list and picks up new
        // selections.
        AppSelectorActivity.start(getContext());
    }

    /**
     * Reloads the list through the same path as onResume.
     */
    private void onDialogDismiss(DialogInterface dialog) {
        MyLog.d("BroadcastReceiverFragment", "THREAD INFO  reloading from onDialogDismiss...");
        reloadListView();
    }
}
