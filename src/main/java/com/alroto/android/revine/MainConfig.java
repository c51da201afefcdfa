package com.alroto.android.revine;

import com.alroto.android.revine.app_monitoring.processing.MonitoringStrategy;

public class MainConfig {


    /**
     * Realm needs this raised whenever a model schema changes.
     */
    public static final int REALM_SCHEMA_VERSION                        = 12;

    public static final String REVINE_MEDIA_STORAGE                     = "revine-media-storage";


    public static final MonitoringStrategy NOTIFICATION_MONITORING_STRATEGY = MonitoringStrategy.ALLOW_ONLY_MATCHED;


    /**
     * Native ads are placed at 3, then every 19 positions: 3, 22, 41.
     */
    public static final int NATIVE_AD_LOADER_FIRST_POS                  = 3;
    public static final int NATIVE_AD_LOADER_INSERT_STEP                = 19;

    public static final int NATIVE_AD_LOADER_FIRST_POS_SPECIAL          = 19;
    public static final int NATIVE_AD_LOADER_INSERT_STEP_SPECIAL        = 38;



}
