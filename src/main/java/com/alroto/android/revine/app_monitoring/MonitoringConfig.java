/*
 * Lazily created single holder of the notification monitoring setup. It combines the strategy from
 * MainConfig, the allowed package list from stored parameters, and an InboundNotificationFilter
 * built from the apps the user has selected. The allowed packages are read once in the
 * constructor, while updateFilter can be called again to rebuild the filter after the selection
 * changes. It also supplies the installed app list through AvailableAppsListBuilder, either on the
 * calling thread or on a background task.
 */
package com.alroto.android.revine.app_monitoring;

import com.alroto.android.revine.MainConfig;
import com.alroto.android.revine.app_monitoring.processing.AvailableAppsListBuilder;
import com.alroto.android.revine.app_monitoring.processing.InboundNotificationFilter;
import com.alroto.android.revine.app_monitoring.processing.MonitoringStrategy;
import com.alroto.android.revine.notification_handling.app_selector.AppItemRepository;
import com.alroto.android.revine.notification_handling.entity.AppItem;
import com.alroto.android.revine.parameters.Param;
import com.alroto.android.revine.parameters.ParametersRepository;
import com.alroto.android.revine.utils.list_utils.ListConverter;
import com.alroto.android.revine.utils.logging.MyLog;

import java.util.List;

public class MonitoringConfig {

    public static final String LOGTAG = MonitoringConfig.class.getSimpleName();

    private static MonitoringConfig instance;

    private MonitoringStrategy strategy;

    private InboundNotificationFilter filter;

    private List<String> allowedPackages;

    private ParametersRepository parametersRepository;

    /**
     * The first call creates the instance, and every later call returns that same object.
     */
    public static MonitoringConfig getInstance(){
        if (instance == null) {
            instance = new MonitoringConfig();
        }
        return instance;
    }

    private MonitoringConfig(){
        this.strategy = MainConfig.NOTIFICATION_MONITORING_STRATEGY;
        parametersRepository = new ParametersRepository();
        // The parameter is read with an empty default when it is absent, and the string is then
        // turned into a list.
        allowedPackages = ListConverter.toList(parametersRepository.getAsString(Param.ALOWED_PACKAGES, ""));
        updateFilter();
    }

    public InboundNotificationFilter getFilter() {
        return filter;
    }

    private void setFilter(InboundNotificationFilter filter) {
        this.filter = filter;
        MyLog.d(LOGTAG, "New notification filter set. [" + filter + "]");
    }

    public List<String> getAllowedPackages() {
        return allowedPackages;
    }

    public void updateFilter(){
        // The package names are extracted before the repository's Realm is disposed, and disposing
        // right after the read avoids leaving the Realm open.
        AppItemRepository appItemRepository = new AppItemRepository(true);
        List<String> packages = appItemRepository.extractPackageNames(
                appItemRepository.findSelected(false));
        appItemRepository.disposeRealm();
        // The filter is replaced by a new object, so a caller still holding an earlier getFilter
        // result keeps using the old selection.
        setFilter(new InboundNotificationFilter(packages, strategy));
    }

    public List<AppItem> getAvailableApps(){
        AvailableAppsListBuilder builder = new AvailableAppsListBuilder();
        return builder.build();
    }

    /**
     * The listener receives the same list that build returns, delivered once the background work
     * completes.
     */
    public void getAvailableAppsAsync(AvailableAppsListBuilder.CompletedListener listener){
        AvailableAppsListBuilder builder = new AvailableAppsListBuilder();
        builder.buildAsync(listener);
    }
}
