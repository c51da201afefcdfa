/*
 * Renders one app card. It reads the AppItem from the card's tag, fills the icon, name and package
 * views, then sets the monitoring indicator. The indicator state comes from SimpleAppItemAnalyzer,
 * which calls one of three callbacks during analyze, and each callback sets the visibility of the
 * holder and of the on and off icons.
 */
package com.alroto.android.revine.ui.apps.app_list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dexafree.materialList.card.Card;
import com.dexafree.materialList.card.CardProvider;
import com.alroto.android.revine.Application;
import com.alroto.android.revine.R;
import com.alroto.android.revine.notification_handling.entity.AppItem;

public class AppListCardProvider extends CardProvider<AppListCardProvider> {
    public static final String LOGTAG = "AppListCardProvider";

    /**
     * Hold the views and the item from the latest render; each render call overwrites them.
     */
    ImageView ivImage;
    TextView tvTitle;
    TextView tvPackage;
    AppItem appItem;

    @Override
    public void render(View view, Card card) {
        super.render(view, card);

        // The tag must be an AppItem, as AppListCardFactory sets it; any other tag throws
        // ClassCastException.
        appItem = (AppItem) card.getTag();

        ivImage = view.findViewById(R.id.image);
        ivImage.setImageBitmap(this.appItem.getIcon());

        tvTitle = view.findViewById(R.id.title);
        tvTitle.setText(this.appItem.getAppName());

        tvPackage = view.findViewById(R.id.tv_package);
        tvPackage.setText(this.appItem.getPackageName());

        // Runs after appItem is assigned, because the analyzer reads it.
        setupWatchableState(view);
    }

    private void setupWatchableState(View view) {
        View indicatorHolder = view.findViewById(R.id.monitoring_indicator_holder);
        ImageView ivIndicatorOn = view.findViewById(R.id.iv_monitoring_indicator_on);
        ImageView ivIndicatorOff = view.findViewById(R.id.iv_monitoring_indicator_off);

        // The storage permission is read at render time, so each redraw shows the current grant.
        SimpleAppItemAnalyzer analyzer = new SimpleAppItemAnalyzer(appItem, Application.getInstance().isStoragePermissionGranted());
        analyzer.analyze(new SimpleAppItemAnalyzer.AppItemResultListener() {
            @Override
            public void onNotAvailable() {
                // Apps that have no watched directories show no indicator at all.
                indicatorHolder.setVisibility(View.GONE);
            }

            @Override
            public void onDisabled() {
                // Whenever the holder is shown, exactly one of the on and off icons is visible.
                indicatorHolder.setVisibility(View.VISIBLE);
                ivIndicatorOn.setVisibility(View.GONE);
                ivIndicatorOff.setVisibility(View.VISIBLE);
            }

            @Override
            public void onEnabled() {
                indicatorHolder.setVisibility(View.VISIBLE);
                ivIndicatorOn.setVisibility(View.VISIBLE);
                ivIndicatorOff.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public int getLayout() {
        // The layout must contain every view id that render and setupWatchableState look up.
        return R.layout.card_app_list;
    }
}
