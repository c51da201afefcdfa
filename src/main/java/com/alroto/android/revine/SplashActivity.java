/*
 * Startup screen that starts media file observation, runs a GDPR consent check, and opens
 * MainActivity only after consent is known. onCreate records the start time and starts the check.
 * The library then calls onConsentNeedsToBeRequested, which shows the dialog built from mSetup, or
 * onConsentInfoUpdate, which stores the consent and continues. Continuing runs a database
 * integrity checker and then the compacter. The compacter's completion callback logs the elapsed
 * time, launches MainActivity and closes this screen.
 */
package com.alroto.android.revine;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.michaelflisar.gdprdialog.GDPR;
import com.michaelflisar.gdprdialog.GDPRConsent;
import com.michaelflisar.gdprdialog.GDPRConsentState;
import com.michaelflisar.gdprdialog.GDPRDefinitions;
import com.michaelflisar.gdprdialog.GDPRLocationCheck;
import com.michaelflisar.gdprdialog.GDPRSetup;
import com.michaelflisar.gdprdialog.helper.GDPRPreperationData;
import com.alroto.android.revine.database.db_tools.DBCompacter;
import com.alroto.android.revine.database.db_tools.WhatsappUpdateDatabaseIntegrityChecker;
import com.alroto.android.revine.media_monitoring.FileObserverServiceManager;
import com.alroto.android.revine.utils.logging.MyLog;
import com.alroto.android.revine.utils.shared_prefs.SharedPreferencesHelper;

public class SplashActivity  extends AppCompatActivity implements GDPR.IGDPRCallback {

    private static final String LOGTAG = "SplashActivity";

    /**
     * Built in setupGdprThings and reused when the dialog is shown, so it must be set before
     * either consent callback arrives.
     */
    GDPRSetup mSetup;

    /**
     * Wall-clock milliseconds taken in onCreate; for example, a start at 1500 and a finish at 2700
     * logs 1200 ms.
     */
    long startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        startTime = System.currentTimeMillis();

        initialSetup();
        setupGdprThings();
    }
    private void continueWithApplication() {
        new WhatsappUpdateDatabaseIntegrityChecker(this)
                .checkAndUpdateIfNeeded();

        // Navigation waits for the compacter's callback whether or not compaction ran; the flag
        // only changes the log text.
        new DBCompacter(this, ran -> {
            MyLog.d(LOGTAG, "Compacter did " + (ran ? "" : "NOT ") + "run.");

            MyLog.d(LOGTAG, "Splash screen with initial setup finished in [" + (System.currentTimeMillis() - startTime) + " ms]");
            MainActivity.start(SplashActivity.this);
            // Finishing takes the splash screen off the back stack, so pressing back in
            // MainActivity does not return here.
            finish();
        }).compact();
    }

    private void initialSetup() {
        new FileObserverServiceManager(this).start();
    }

// ------------------------------------ External library configurations


    private void setupGdprThings(){
        GDPR.getInstance().init(this);
        // The setup lists the services that need consent and takes the privacy policy link and the
        // ad id from resources; the remaining flags shape the dialog's choices and layout.
        mSetup = new GDPRSetup(GDPRDefinitions.ADMOB, GDPRDefinitions.FABRIC_ANSWERS, GDPRDefinitions.FABRIC_CRASHLYTICS)
                .withPrivacyPolicy(getString(R.string.privacy_policy_url))
                .withAllowNoConsent(false)
                .withPaidVersion(true)
                .withExplicitAgeConfirmation(false)
                .withBottomSheet(true)
                .withForceSelection(true)
                .withShortQuestion(true)
                .withLoadAdMobNetworks(getString(R.string.app_ad_id))
                .withShowPaidOrFreeInfoText(true);

        mSetup.withCheckRequestLocation(GDPRLocationCheck.DEFAULT_WITH_FALLBACKS);
        // The location lookup falls back through several methods, bounded by the two timeout
        // values given here.
        mSetup.withCheckRequestLocationTimeouts(10, 10);

        // This activity is passed as the callback, so the result comes back through one of the two
        // overrides below.
        GDPR.getInstance().checkIfNeedsToBeShown(this, mSetup);
    }

    @Override
    public void onConsentNeedsToBeRequested(GDPRPreperationData data) {
        GDPR.getInstance().showDialog(this, mSetup, data.getLocation());
    }

    /**
     * All data is already loaded and the app can be used - if user did set NON_PERSONAL_CONSENT_ONLY,
     * Google ads ids are disabled.
     */
    @Override
    public void onConsentInfoUpdate(GDPRConsentState consentState, boolean userChangedState) {

        GDPRConsent consent = consentState.getConsent();
        String consentString = consent.name();
        // The enum name is stored under a fixed key so that other code can read the last consent
        // state, for example NON_PERSONAL_CONSENT_ONLY.
        SharedPreferencesHelper.getInstance().setString("_gdpr_consent_state", consentString);

        // Only non-personal consent turns ad id use off; any other state leaves the application's
        // setting unchanged.
        if(GDPRConsent.NON_PERSONAL_CONSENT_ONLY.toString().equals(consentString)){
            Application.getInstance().setUseAdId(false);
        }
        // The app continues for every consent state, including updates where the user changed the
        // state.
        continueWithApplication();
    }


}
