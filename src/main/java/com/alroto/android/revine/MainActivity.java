package com.alroto.android.revine;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.NavDirections;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.codemybrainsout.ratingdialog.RatingDialog;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.banner.BannerView;
import com.alroto.android.revine.database.cleanup_tools.InactiveCleanupManager;
import com.alroto.android.revine.in_app.InApp;
import com.alroto.android.revine.in_app.InAppProduct;
import com.alroto.android.revine.media_monitoring.FileObserverServiceManager;
import com.alroto.android.revine.mobile_ads.MobileAdManagerHMS;
import com.alroto.android.revine.notification_handling.broadcasting.super_classes.BroadcastReceiverActivity;
import com.alroto.android.revine.notification_handling.entity.MyNotification;
import com.alroto.android.revine.tutorial.TutorialActivity;
import com.alroto.android.revine.ui.PurchaseDetailDialog;
import com.alroto.android.revine.ui.all_notifications.AllNotiFragment;
import com.alroto.android.revine.ui.apps.app_list.AppsFragmentDirections;
import com.alroto.android.revine.ui.notifications.notification_detail.NotificationDetailBasicActivity;
import com.alroto.android.revine.utils.activity_utils.IntentHelper;
import com.alroto.android.revine.utils.app_info.FirstRunHelper;
import com.alroto.android.revine.utils.interfaces.IBindedFragment;
import com.alroto.android.revine.utils.logging.MyLog;
import com.alroto.android.revine.utils.permissions.AccessibilityAndNotificationAccessChecker;
import com.alroto.android.revine.utils.shared_prefs.SharedPreferencesHelper;
import com.theophrast.fsdialog.callbacks.FSDialogButtonClickListener;
import com.theophrast.fsdialog.ui.FSDialog;

import info.isuru.sheriff.enums.SheriffPermission;
import info.isuru.sheriff.helper.Sheriff;
import info.isuru.sheriff.interfaces.PermissionListener;

import java.util.ArrayList;

/**
 * Main screen. It hosts bottom navigation, ads, the storage permission request, the rating dialog
 * and the inactive-data cleanup.
 */
public class MainActivity extends BroadcastReceiverActivity
        implements PermissionListener,
        IBindedFragment {


    public static final String LOGTAG = "MainActivity";


    /**
     * The two codes only differ in whether a grant restarts the activity; both are handled in
     * onPermissionsGranted.
     */
    public static final int PERMISSION_REQUEST_STORAGE = 28931;
    public static final int PERMISSION_REQUEST_STORAGE_WITH_RESTART = 28932;


    /**
     * Request code for the detail screen opened from AllNotiFragment; its result is handled in
     * onActivityResult.
     */
    public static final int REQUEST_CODE_NOTIFICATION_DETAIL_FROM_ALL_NOTI_FRAGMENT = 2894;


    private Menu mOptionsMenu;


    private Fragment bindedFragment;

    private Sheriff sheriffPermission;
    private RatingDialog ratingDialog;



    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        // Called before setContentView so the orientation is requested before the layout is
        // inflated.
        Application.fixOrientationBasedOnDevice( this );


        boolean isNotificationAccessGranted = new AccessibilityAndNotificationAccessChecker( this ).isNotificationAccessEnabled();

        // The tutorial opens unless it is marked finished and notification access is granted;
        // missing either one sends the user there.
        if ( !SharedPreferencesHelper.getInstance().getBoolean( "_tutorial_finished", false ) || !isNotificationAccessGranted ) {
            TutorialActivity.start( this );
            finish();
            return;
        }



        setContentView( R.layout.activity_main );
        BottomNavigationView navView = findViewById( R.id.nav_view );

        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        AppBarConfiguration appBarConfiguration = new AppBarConfiguration.Builder(
                R.id.navigation_apps,
                R.id.navigation_all_noti,
                R.id.navigation_settings,
                R.id.navigation_about )
                .build();


        // nav_host_fragment comes from activity_main, so this lookup must follow setContentView.
        NavController navController = Navigation.findNavController( this, R.id.nav_host_fragment );
        NavigationUI.setupActionBarWithNavController( this, navController, appBarConfiguration );
        NavigationUI.setupWithNavController( navView, navController );



        initUIDefaults();

        initInAppAndAds();

        printAppInfo();

        // Storage permission is requested on every create, using the code that does not restart
        // the activity.
        checkForPermissions();

        setupRatingDialog();

        InactiveCleanupManager.getInstance().startRemoveInactiveInBackground();

    }



    private void initUIDefaults() {
        hideProgress();
    }

    private void checkForPermissions() {
        showPermissionDialogForStorageAccess( false );
    }



    @Override
    public boolean onCreateOptionsMenu( Menu menu ) {

        getMenuInflater().inflate( R.menu.main_menu, menu );

        mOptionsMenu = menu;
        if ( InApp.ProState.PRO.equals( InApp.getProState() ) ) onProOwned();

        return true;
    }



    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {

        switch ( item.getItemId() ) {
            case R.id.menu_remove_ads:
                new PurchaseDetailDialog().show( this, () -> {
                    doRemoveAds();
                } );
                return true;

        }

        return false;

    }



    @Override
    protected void onResume() {
        super.onResume();
        MyLog.d( LOGTAG, "onResume" );

        showRating();
    }



    @Override
    protected void onBroadcastReceived( Intent intent ) {

    }



    @Override
    public void bindFragment( Fragment fragment ) {
        bindedFragment = fragment;
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data );

        if ( requestCode == REQUEST_CODE_NOTIFICATION_DETAIL_FROM_ALL_NOTI_FRAGMENT ) {

            // RESULT_OK and RESULT_CANCELED lead to no action; only result code 9 is handled.
            if ( resultCode != Activity.RESULT_OK && resultCode != Activity.RESULT_CANCELED ) {
                // result code 9: notification was deleted directly in the detail screen
                if ( resultCode == NotificationDetailBasicActivity.RESULT_CODE_DELETED ) {

                    //notification was already deleted within fragment so only update UI is required

                    if ( null != bindedFragment ) {
                        // bindedFragment is cast to AllNotiFragment, so only that fragment should
                        // bind itself while this request code is in use.
                        MyNotification deletedNotification = IntentHelper.loadNotificationFromIntentIfAny( this, data );
                        ( (AllNotiFragment) bindedFragment ).deleteNotificationRequest( deletedNotification );
                    }
                    return;
                }

            }
        }

    }



    private void initInAppAndAds() {
        InApp.initialize( this ).setMobileAdsStatusListener( isNeeded -> { if ( isNeeded ) onProNotOwned(); else onProOwned(); } );

        AdParam adParam = new AdParam.Builder().build();
        BannerView bannerView = findViewById( R.id.adBannerView );
        bannerView.loadAd( adParam );

        // initializeForce must run before getInstance is used on the next line.
        MobileAdManagerHMS.initializeForce( this ).load();
        MobileAdManagerHMS.getInstance().loadNativeAdsInBg();


        //INITIALIZE DEFAULT VALUES!
        InApp.getInstance().setPro( false );
        // The options menu may not exist yet here; onProNotOwned skips a null menu.
        onProNotOwned();

    }

    private void doRemoveAds() {
        InApp.getInstance().startPurchase( InAppProduct.REMOVE_ADS );
    }



    private void onProOwned() {
        // mOptionsMenu stays null until onCreateOptionsMenu has run.
        if ( null != mOptionsMenu ) mOptionsMenu.findItem( R.id.menu_remove_ads ).setVisible( false );
    }

    private void onProNotOwned() {
        if ( null != mOptionsMenu ) mOptionsMenu.findItem( R.id.menu_remove_ads ).setVisible( true );
    }



    public void showProgress() {
        this.findViewById( R.id.progress_bar_holder ).setVisibility( View.VISIBLE );
    }

    public void hideProgress() {
        this.findViewById( R.id.progress_bar_holder ).setVisibility( View.GONE );
    }



    private void printAppInfo() {
        MyLog.d( LOGTAG, "--------------- APP INFO ---------------" );
        MyLog.d( LOGTAG, "- app first run: " + FirstRunHelper.isAppFirstRun() );
        MyLog.d( LOGTAG, "- ver first run: " + FirstRunHelper.isVersionFirstRun() );
        MyLog.d( LOGTAG, "- notification access enabled: " + new AccessibilityAndNotificationAccessChecker( this ).isNotificationAccessEnabled() );
        MyLog.d( LOGTAG, "----------------------------------------" );
    }




    public void showPermissionDialogForStorageAccess( boolean restartAfterGrant ) {

        // Each call replaces sheriffPermission, so permission results are forwarded only to the
        // latest request.
        sheriffPermission = Sheriff.Builder()
                .with( this )
                .requestCode( restartAfterGrant ?
                        PERMISSION_REQUEST_STORAGE_WITH_RESTART :
                        PERMISSION_REQUEST_STORAGE )
                .setPermissionResultCallback( this )
                .askFor( SheriffPermission.STORAGE )
                .build();
        sheriffPermission.requestPermissions();
    }



    @Override
    public void onPermissionsGranted( int requestCode, ArrayList<String> arrayList ) {
        // A grant under either code refreshes the cached state in Application and starts the file
        // observer service. The restart code also recreates the activity.
        if ( requestCode == PERMISSION_REQUEST_STORAGE || requestCode == PERMISSION_REQUEST_STORAGE_WITH_RESTART ) {
            Application.getInstance().updateStoragePermissionState();

            new FileObserverServiceManager( this ).start();

            if ( requestCode == PERMISSION_REQUEST_STORAGE_WITH_RESTART ) {
                restart( this );
            }
        }
    }



    @Override
    public void onPermissionsDenied( int requestCode, ArrayList<String> arrayList ) {
        // On denial the cached state is refreshed only for the non-restart code.
        if ( requestCode == PERMISSION_REQUEST_STORAGE ) {
            Application.getInstance().updateStoragePermissionState();
        }
    }



    @Override
    public void onRequestPermissionsResult( int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults ) {
        super.onRequestPermissionsResult( requestCode, permissions, grantResults );

        // Null when no permission request has been made yet.
        if ( null != sheriffPermission ) {
            sheriffPermission.onRequestPermissionsResult( requestCode, permissions, grantResults );
        }
    }



    public void navigateToSettings() {
        NavDirections action = AppsFragmentDirections.actionNavigationAppsToNavigationSettings();
        Navigation.findNavController( this, R.id.nav_host_fragment ).navigate( action );
    }



    private void showRating() {
        MyLog.d( LOGTAG, "Rating dialog object: " + ( null == ratingDialog ? "null" : ratingDialog.toString() ) );
        if ( null != ratingDialog ) ratingDialog.show();
    }



    private void setupRatingDialog() {
        MyLog.d( LOGTAG, "setting up rating dialog ..." );

        ratingDialog = new RatingDialog.Builder( this )
                .threshold( 3 )
                .session( 19 )
                .onRatingBarFormSumbit( new RatingDialog.Builder.RatingDialogFormListener() {
                    @Override
                    public void onFormSubmitted( String feedback ) {
                    }
                } )
                .title( getString( R.string.rating_dlg_text ) )
                .positiveButtonText( getString( R.string.rating_dlg_maybe_later ) )
                .negativeButtonText( getString( R.string.rating_dlg_dont_show_again ) )
                .formTitle( getString( R.string.rating_dlg_feedback ) )
                .formHint( getString( R.string.rating_dlg_feedback_hint ) )
                .formSubmitText( getString( R.string.rating_dlg_submit ) )
                .formCancelText( getString( R.string.rating_dlg_cancel ) )
                .onThresholdCleared( new RatingDialog.Builder.RatingThresholdClearedListener() {
                    @Override
                    public void onThresholdCleared( RatingDialog ratingDialog, float rating, boolean thresholdCleared ) {
                        MyLog.d( LOGTAG, "threshold cleared. rating: " + rating );

                        FSDialog rateManualDialog = new FSDialog.FsDialogBuilder( MainActivity.this  )
                                .setTitle( "" )
                                .setSimpleMessage( getString( R.string.rating_dlg_store_text ) )
                                .setCancelable( true )
                                .setTitleBackgroundColorRes( R.color.colorPrimaryDark )
                                .setConfirmString( getString( R.string.rating_dlg_sure ) )
                                .build();

                        // The confirm listener is attached after show; it applies when the button
                        // is tapped later.
                        rateManualDialog.show();
                        rateManualDialog.setConfirmListener( new FSDialogButtonClickListener() {
                            @Override
                            public void OnButtonClick() {
                                String packageName = getPackageName();
                                // The market scheme needs a store app. Without one,
                                // ActivityNotFoundException falls back to the store web page.
                                try {
                                    startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( "market://details?id=" + packageName ) ) );
                                } catch ( ActivityNotFoundException anfe ) {
                                    startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( "https://play.google.com/store/apps/details?id=" + packageName ) ) );
                                }
                            }
                        } );


                        // Closes the rating dialog so only the store prompt stays open.
                        ratingDialog.dismiss();
                    }
                } )
                .onRatingBarFormSumbit( new RatingDialog.Builder.RatingDialogFormListener() {
                    @Override
                    public void onFormSubmitted( String feedback ) {
                        Intent email = new Intent( Intent.ACTION_SEND );
                        email.setType( "plain/text" );
                        email.putExtra( Intent.EXTRA_EMAIL, new String[] { getString( R.string.app_email_default ) } );
                        email.putExtra( Intent.EXTRA_SUBJECT, getString( R.string.mail_subject_feedback ) );
                        email.putExtra( Intent.EXTRA_TEXT, feedback );
                        // The chooser lets the user pick the mail app; the feedback text becomes
                        // the mail body.
                        startActivity( Intent.createChooser( email, getString( R.string.feedback ) ) );
                        ratingDialog.dismiss();
                    }
                } )
                .build();
    }



    public static void start( Context context ) {
        context.startActivity( new Intent( context, MainActivity.class ) );
    }

    /**
     * The original intent is reused so its extras survive the restart.
     */
    public static void restart( Activity activity ) {
        Intent intent = activity.getIntent();
        activity.finish();
        activity.startActivity( intent );
    }



}
