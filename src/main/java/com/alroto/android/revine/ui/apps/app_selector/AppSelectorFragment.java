/*
 * Shows a dialog without a title bar that lists apps as selectable cards, headed by a "selected
 * n/m" count. When the view is created it binds the views, draws the count and asks the shared
 * AppSelectorHelper for app items, starting a load only if none is running; the results replace
 * the list's cards. Long-pressing the title alternates between selecting and deselecting every
 * listed app, starting with select. When the dialog pauses, the monitoring filter is refreshed so
 * that it sees the changed selections.
 */
package com.alroto.android.revine.ui.apps.app_selector;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.dexafree.materialList.view.MaterialListView;
import com.alroto.android.revine.R;
import com.alroto.android.revine.app_monitoring.MonitoringConfig;
import com.alroto.android.revine.notification_handling.entity.AppItem;
import com.alroto.android.revine.utils.logging.MyLog;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

public class AppSelectorFragment
    extends DialogFragment {

    public static final String LOGTAG = "AppSelectorFragment";

    MaterialListView ml_apps;
    View loadingView;
    TextView tvDialogTitle;

    /**
     * Recomputed from the cards on every title update and exposed through getSelectedItemCount.
     */
    int selectedItemCount = 0;

    /**
     * Direction of the next long-press. It flips after each press and does not look at the current
     * selections, so the first press after manual picks always selects.
     */
    boolean selectAllOnLongPress = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_app_selector, container, false);
    }

    @Override
    public void onViewCreated(View view,  Bundle savedInstanceState) {
        initUI(view);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Drops the platform dialog title; the layout's own title view shows the count instead.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onPause() {
        super.onPause();
        MyLog.d(LOGTAG, "onPause");
        // Selections written by the cards are handed to the monitoring filter when the dialog
        // leaves the foreground.
        MonitoringConfig.getInstance().updateFilter();
    }

    private void initUI(View view){
        ml_apps = view.findViewById(R.id.ml_apps);
        loadingView = view.findViewById(R.id.rellay_loading);
        tvDialogTitle = view.findViewById(R.id.tv_dialog_title);
        updateDialogTitle();
        tvDialogTitle.setOnLongClickListener( (View clickedView) -> {
            if (selectAllOnLongPress) { selectAll(); }
            else { deselectAll(); }
            selectAllOnLongPress = !selectAllOnLongPress;
            return true;
        });
        loadApps();
    }

    private void loadApps() {
        loadingView.setVisibility(View.VISIBLE);
        AppSelectorHelper appSelectorHelper = AppSelectorHelper.getInstance();
        // The listener is replaced on each call, so results go to the latest fragment. If a load
        // is already running, this fragment attaches to it instead of starting a second one.
        appSelectorHelper.setAppSelectorHelperListener(new AppSelectorHelper.AppSelectorHelperListener() {
            @Override
            public void onStarted() {
                loadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFinished(List<AppItem> items) {
                showAppsOnUi(items);
            }
        });
        if (!appSelectorHelper.isLoadingRunning){
            appSelectorHelper.start();
        }
    }

    private void showAppsOnUi(List<AppItem> items){
        // Results can arrive after the fragment is detached, when getContext returns null; the
        // cards need a context, so nothing is drawn then.
        if (getContext()!=null) {
            // With an empty list the loading view stays visible.
            if (items.size()>0){
                loadingView.setVisibility(View.GONE);
            }
            drawApps(items);
        }
    }

    private void drawApps(List<AppItem> items) {
        ml_apps.getAdapter().clearAll();
        ml_apps.getAdapter().addAll(AppSelectorCardFactory.createDefaultCardList(items, getContext(), () -> updateDialogTitle()));
        updateDialogTitle();
    }

    /**
     * Counts come from the cards' tagged items. For example, 12 cards with 3 selected give the
     * label followed by " 3/12".
     */
    private void updateDialogTitle(){
        selectedItemCount = 0;
        int allItemCount = 0;
        for (int i = 0; i<ml_apps.getAdapter().getItemCount() ; i++) {
            allItemCount++;
            AppItem appItem = (AppItem) ml_apps.getAdapter().getCard(i).getTag();
            if (appItem.isSelected()) {
                selectedItemCount++;
            }
        }
        tvDialogTitle.setText(getString(R.string.app_selector_dialog_selected_label) + " " + selectedItemCount + "/" + allItemCount);
    }

    private void selectAll() {
        List<AppItem> items = new ArrayList<>();
        for (int i = 0; i<ml_apps.getAdapter().getItemCount() ; i++) {
            AppItem appItem = (AppItem) ml_apps.getAdapter().getCard(i).getTag();
            appItem.getRealm().executeTransaction((Realm realm) -> { appItem.setSelected(true); });
            items.add(appItem);
        }
        // The old cards still hold the same items, so the count is already correct before they are
        // rebuilt.
        updateDialogTitle();
        // The cards are rebuilt from the same items so that their checkboxes redraw with the new
        // state.
        ml_apps.getAdapter().clearAll();
        ml_apps.getAdapter().addAll(AppSelectorCardFactory.createDefaultCardList(items, getContext(), () -> updateDialogTitle()));
    }

    /**
     * Mirror of selectAll, with the flag cleared in each item's own transaction.
     */
    private void deselectAll() {
        List<AppItem> items = new ArrayList<>();
        for (int i = 0; i<ml_apps.getAdapter().getItemCount() ; i++) {
            AppItem appItem = (AppItem) ml_apps.getAdapter().getCard(i).getTag();
            appItem.getRealm().executeTransaction((Realm realm) -> { appItem.setSelected(false); });
            items.add(appItem);
        }
        updateDialogTitle();
        ml_apps.getAdapter().clearAll();
        ml_apps.getAdapter().addAll(AppSelectorCardFactory.createDefaultCardList(items, getContext(), () -> updateDialogTitle()));
    }

    public int getSelectedItemCount() {
        return selectedItemCount;
    }
}
