// Stand-in for the GDPR consent dialog library (asks once for personal or non-personal ad consent, stores the
// choice and reports it), written from this app's calls; not the real library.
package com.michaelflisar.gdprdialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.michaelflisar.gdprdialog.helper.GDPRPreperationData;

/**
 * Holds one shared instance, and init() must set its preferences before either check or dialog
 * runs. A check reports a stored consent or asks for one. A button tap stores the consent's name,
 * closes the dialog and reports the consent as changed by the user.
 */
public class GDPR {

    public interface IGDPRCallback {
        void onConsentNeedsToBeRequested(GDPRPreperationData data);

        void onConsentInfoUpdate(GDPRConsentState consentState, boolean userChangedState);
    }

    private static final String PREFS = "gdpr_stand_in";
    private static final String KEY_CONSENT = "consent";
    private static GDPR instance;
    private SharedPreferences prefs;

    public static synchronized GDPR getInstance() {
        if (instance == null) instance = new GDPR();
        return instance;
    }

    public GDPR init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return this;
    }

    /** With a stored choice it reports that choice; without one it asks the caller to request consent. */
    public <T extends AppCompatActivity & IGDPRCallback> void checkIfNeedsToBeShown(T activity, GDPRSetup setup) {
        String stored = prefs.getString(KEY_CONSENT, null);
        if (stored != null) {
            activity.onConsentInfoUpdate(new GDPRConsentState(GDPRConsent.valueOf(stored)), false);
        } else {
            // This stub never reads the setup here and always gives an undefined location, so no
            // location check runs.
            activity.onConsentNeedsToBeRequested(new GDPRPreperationData(GDPRLocation.UNDEFINED));
        }
    }

    public <T extends AppCompatActivity & IGDPRCallback> void showDialog(T activity, GDPRSetup setup, GDPRLocation location) {
        AppCompatDialog dialog = setup.bottomSheet ? new BottomSheetDialog(activity) : new AppCompatDialog(activity);
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        TextView question = new TextView(activity);
        String text = setup.shortQuestion
                ? "May we use your data to show you personalised ads?"
                : "This app and its partners (" + TextUtils.join(", ", setup.networks) + ") use data to show ads"
                + " and improve the app. May we use your data to show you personalised ads?";
        if (setup.paidVersion && setup.showPaidOrFreeInfoText) text += "\nA paid version without ads is available.";
        if (setup.privacyPolicy != null) text += "\nPrivacy policy: " + setup.privacyPolicy;
        question.setText(text);
        Linkify.addLinks(question, Linkify.WEB_URLS);
        root.addView(question);

        addChoice(root, dialog, activity, "Yes, personalised ads", GDPRConsent.PERSONAL_CONSENT);
        addChoice(root, dialog, activity, "No, non-personalised ads only", GDPRConsent.NON_PERSONAL_CONSENT_ONLY);
        if (setup.allowNoConsent) addChoice(root, dialog, activity, "No consent", GDPRConsent.NO_CONSENT);

        dialog.setContentView(root);
        dialog.setCancelable(!setup.forceSelection);
        dialog.show();
    }

    private void addChoice(LinearLayout root, AppCompatDialog dialog, IGDPRCallback callback,
                           String label, GDPRConsent consent) {
        Button button = new Button(root.getContext());
        button.setText(label);
        button.setOnClickListener(v -> {
            prefs.edit().putString(KEY_CONSENT, consent.name()).apply();
            dialog.dismiss();
            callback.onConsentInfoUpdate(new GDPRConsentState(consent), true);
        });
        root.addView(button);
    }
}
