package com.alroto.android.revine.app_monitoring.processing;

import com.alroto.android.revine.notification_handling.entity.MyNotification;

import java.util.List;

/**
 * Decides whether an inbound notification passes, using the selected packages and the strategy.
 */
public class InboundNotificationFilter {

    public static final String LOGTAG = InboundNotificationFilter.class.getSimpleName();

    private List<String> packages;

    private MonitoringStrategy strategy;

    public InboundNotificationFilter(List<String> packages, MonitoringStrategy strategy){
        this.packages = packages;
        this.strategy = strategy;
        // A null strategy falls back to passing everything and marking non-matches.
        if(strategy == null){
            this.strategy = MonitoringStrategy.ALLOW_ALL_MARK_MATCHED;
        }
    }

    /**
     * @return the notification or null if it did not match the criteria
     */
    public MyNotification doFiltering(MyNotification notification){

        // With no selection, every notification passes untouched and keeps its active flag.
        if(packages == null || packages.size() == 0){ // user has not yet selected
            return notification;
        }
        else if(packages.contains(notification.getPackageName())){ // if one of selected packages
            return notification;
        }
        else{ // there are selected packages but this one is not
            if(MonitoringStrategy.ALLOW_ONLY_MATCHED.equals(strategy)){
                return null;
            }
            else if(MonitoringStrategy.ALLOW_ALL_MARK_MATCHED.equals(strategy)){
                // Mutates the caller's notification: it passes on but is flagged inactive.
                notification.setActive(false);
                return notification;
            }
            return null;
        }
    }

    @Override
    public String toString() {
        return "InboundNotificationFilter{" +
                "packages=" + packages +
                ", strategy=" + strategy +
                '}';
    }
}
