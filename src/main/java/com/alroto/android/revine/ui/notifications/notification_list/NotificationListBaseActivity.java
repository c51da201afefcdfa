/*
 * Shared base for notification list screens. It resolves the AppItem named by the package extra
 * from ActivityLoader in onCreate, and retries in onResume while it is still missing.
 * initTimeIndicatorWhileScrolling adds a scroll listener to the list that fades a floating label
 * in when scrolling starts, rewrites it on each change the listener reports and fades it out when
 * scrolling ends. NotificationListCommonActivity subclasses get clock times in the label; all
 * others get long dates.
 */
package com.alroto.android.revine.ui.notifications.notification_list;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dexafree.materialList.view.MaterialListView;
import com.alroto.android.revine.R;
import com.alroto.android.revine.notification_handling.app_selector.AppItemRepository;
import com.alroto.android.revine.notification_handling.broadcasting.super_classes.BroadcastReceiverActivity;
import com.alroto.android.revine.notification_handling.entity.AppItem;
import com.alroto.android.revine.ui.common_card_utils.DateShowingScrollListener;
import com.alroto.android.revine.ui.common_card_utils.TimeShowingScrollListener;
import com.alroto.android.revine.ui.notifications.notification_list.common.NotificationListCommonActivity;
import com.alroto.android.revine.utils.localization.LocaleHelper;
import com.alroto.android.revine.utils.logging.MyLog;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public abstract class NotificationListBaseActivity extends BroadcastReceiverActivity {

    public static final String LOGTAG = NotificationListBaseActivity.class.getSimpleName();

    protected AppItem appItem;

    protected AppItemRepository appItemRepository;
    protected MaterialListView mlv;
    protected View emptyView;
    protected TextView tvDateIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appItemRepository = new AppItemRepository();

        // Subclasses that call super.onCreate first can read appItem afterwards when the extra
        // named a package.
        retrieveAppItem();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Acts only while appItem is still null, since retrieveAppItem returns early once it is
        // set.
        retrieveAppItem();
    }

    private void retrieveAppItem() {
        if(this.appItem != null) return; // no need retrieving

        String packageName = getIntent().getStringExtra(ActivityLoader.APP_ITEM_ID_KEY_NAME);
        // StringUtils.isEmpty covers both a missing extra (null) and an empty string.
        if(StringUtils.isEmpty(packageName)) return; // no package given

        // Whatever the lookup returns is stored and logged; if it is null, the next onResume tries
        // again.
        this.appItem = appItemRepository.getAppItemDbDataSource().getAsUnmanaged(appItemRepository.findByPackage(packageName), AppItem.class);
        MyLog.d(LOGTAG, "AppItem retrieved: " + appItem);
    }

    public AppItem getAppItem() {
        return appItem;
    }

    /**
     * Precondition: the subclass must have set a content view containing tvDateIndicator and
     * assigned mlv before calling, or these lines fail on null.
     */
    protected void initTimeIndicatorWhileScrolling() {
        tvDateIndicator = findViewById(R.id.tvDateIndicator);
        // Starts fully transparent, so the label stays hidden until the first scroll.
        tvDateIndicator.setAlpha(0);
        // The subclass type alone picks between showing times and showing dates.
        if(this instanceof NotificationListCommonActivity){
            mlv.addOnScrollListener(new TimeShowingScrollListener(mlv,new TimeShowingScrollListener.DateChangedListener() {
                @Override
                public void onStartScrolling(Date date) {
                    MyLog.d(LOGTAG, "start scrolling");
                    tvDateIndicator.animate().alpha(1);
                    // The label text is set from the first date when scrolling starts, then
                    // replaced on each change.
                    String time = LocaleHelper.getFormatedTime(date);
                    tvDateIndicator.setText(time);
                }

                @Override
                public void onFinishedScrolling() {
                    MyLog.d(LOGTAG, "finished scrolling");
                    tvDateIndicator.animate().alpha(0);
                }

                @Override
                public void onTimeChange(Date date) {
                    MyLog.d(LOGTAG, "date changed: " + date);
                    String time = LocaleHelper.getFormatedTime(date);
                    tvDateIndicator.setText(time);
                }
            }));

        }else{
            mlv.addOnScrollListener(new DateShowingScrollListener(mlv,new DateShowingScrollListener.DateChangedListener() {
                @Override
                public void onStartScrolling(Date date) {
                    MyLog.d(LOGTAG, "start scrolling");
                    tvDateIndicator.animate().alpha(1);
                    String formattedDate = LocaleHelper.getLongFormatedDate(date);
                    tvDateIndicator.setText(formattedDate);
                }

                @Override
                public void onFinishedScrolling() {
                    MyLog.d(LOGTAG, "finished scrolling");
                    tvDateIndicator.animate().alpha(0);
                }

                @Override
                public void onDateChanged(Date date) {
                    MyLog.d(LOGTAG, "date changed: " + date);
                    String formattedDate = LocaleHelper.getLongFormatedDate(date);
                    tvDateIndicator.setText(formattedDate);
                }
            }));

        }
    }

}
