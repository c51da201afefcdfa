/*
 * Base for notification list fragments that shows a floating time label while the list scrolls.
 * initTimeIndicatorWhileScrolling finds the label inside rootView and hides it. It then adds a
 * listener that fades the label in when scrolling starts, rewrites it with each reported time and
 * fades it out when scrolling ends.
 */
package com.alroto.android.revine.ui.notifications.notification_list;

import android.view.View;
import android.widget.TextView;

import com.dexafree.materialList.view.MaterialListView;
import com.alroto.android.revine.R;
import com.alroto.android.revine.notification_handling.broadcasting.super_classes.BroadcastReceiverFragment;
import com.alroto.android.revine.ui.common_card_utils.TimeShowingScrollListener;
import com.alroto.android.revine.utils.localization.LocaleHelper;
import com.alroto.android.revine.utils.logging.MyLog;

import java.util.Date;

public abstract class NotificationListBaseFragment extends BroadcastReceiverFragment {

    public static final String LOGTAG = NotificationListBaseFragment.class.getSimpleName();

    protected View rootView;

    protected MaterialListView mlv;
    protected View emptyView;
    protected TextView tvDateIndicator;


    /**
     * Precondition: rootView and mlv must be assigned first. Unlike the activity version, this
     * always shows times, never dates.
     */
    protected void initTimeIndicatorWhileScrolling() {
        tvDateIndicator = rootView.findViewById(R.id.tvDateIndicator);
        tvDateIndicator.setAlpha(0);
        mlv.addOnScrollListener(new TimeShowingScrollListener(mlv,new TimeShowingScrollListener.DateChangedListener() {
            @Override
            public void onStartScrolling(Date date) {
                MyLog.d(LOGTAG, "start scrolling");
                // animate() fades over the default duration instead of switching at once.
                tvDateIndicator.animate().alpha(1);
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
                // Uses the same formatting as on scroll start, so only the time in the label
                // changes.
                String time = LocaleHelper.getFormatedTime(date);
                tvDateIndicator.setText(time);
            }
        }));
    }
}
