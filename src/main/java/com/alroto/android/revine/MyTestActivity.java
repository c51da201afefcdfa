package com.alroto.android.revine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alroto.android.revine.app_monitoring.MonitoringConfig;
import com.alroto.android.revine.in_app.InApp;
import com.alroto.android.revine.in_app.InAppProduct;
import com.alroto.android.revine.mobile_ads.MobileAdManagerHMS;
import com.alroto.android.revine.notification_handling.broadcasting.BroadcastHelper;
import com.alroto.android.revine.notification_handling.broadcasting.BroadcastType;
import com.alroto.android.revine.notification_handling.broadcasting.super_classes.BroadcastReceiverActivity;
import com.alroto.android.revine.notification_handling.entity.MyNotification;
import com.alroto.android.revine.notification_handling.repositories.NotificationRepository;
import com.alroto.android.revine.utils.logging.MyLog;
import com.alroto.android.revine.utils.permissions.AccessibilityAndNotificationAccessChecker;

/**
 * Test screen. It shows the active notification count and links to the access settings and the
 * main screen.
 */
public class MyTestActivity extends BroadcastReceiverActivity {

    public static final String LOGTAG = "MyTestActivity";


    private NotificationRepository myNotificationRepository;



    @BindView( R.id.tmp_all_notis_count )
    TextView tvTmpAllNotificationsCount;



    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.activity_my_test );
        // Binding must follow setContentView so that the views exist when reloadUI uses them.
        ButterKnife.bind( this );


        // The repository must be created before reloadUI reads the count.
        initObjects();

        reloadUI();

        initInAppAndAds();

        otherTestMethods();

    }



    @Override
    protected void onBroadcastReceived( Intent intent ) {

        // Only NOTIFICATION_RECEIVED broadcasts refresh the count; other types are ignored.
        if ( BroadcastType.NOTIFICATION_RECEIVED.equals( BroadcastHelper.getType( intent ) ) ) {

            //receive and parse the information about the received notification (the posted one)
            String jsonNoti = intent.getStringExtra( "serialized_data" );
            MyNotification myNotification = new MyNotification();
            // The notification arrives as JSON in the serialized_data extra.
            myNotification = myNotification.fromJson( jsonNoti );

            reloadUI();

        }


    }



    private void initObjects() {


        myNotificationRepository = new NotificationRepository();


    }



    private void initInAppAndAds() {
        InApp.initialize( this );
        MobileAdManagerHMS.initializeForce( this ).load();
        MobileAdManagerHMS.getInstance().loadNativeAdsInBg();
    }



    private void reloadUI() {

        // Shows countActive, which counts only active notifications, not all stored ones.
        tvTmpAllNotificationsCount.setText( String.valueOf( myNotificationRepository.countActive() ) );

    }



    @OnClick( R.id.btn_notiaccess )
    public void onGrantAccessClick( View v ) {
        new AccessibilityAndNotificationAccessChecker( this ).openNotificationAccessSettings();
    }

    @OnClick( R.id.btn_launch_main )
    public void onLaunchMainClick( View v ) {
        MainActivity.start( this );

    }

    @OnClick( R.id.btn_launch_purchase )
    public void onLaunchPurchaseClick( View v ) {
        InApp.getInstance().startPurchase( InAppProduct.REMOVE_ADS );
    }



    private void otherTestMethods() {
        // The apps list arrives asynchronously, so the count is logged when the callback runs, not
        // during onCreate.
        MonitoringConfig.getInstance().getAvailableAppsAsync( appsList -> {
            MyLog.d( LOGTAG, "available apps count: " + appsList.size() );
        } );
    }



    public static void start( Context context ) {
        context.startActivity( new Intent( context, MyTestActivity.class ) );
    }



}
