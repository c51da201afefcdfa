package com.alroto.android.revine.cross_promotion;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alroto.android.revine.R;
import com.alroto.android.revine.in_app.InApp;
import com.alroto.android.revine.utils.constants.C;
import com.alroto.android.revine.utils.logging.MyLog;
import com.alroto.android.revine.utils.shared_prefs.SharedPreferencesHelper;

import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Decides when the cross-promotion dialog may appear and shows it; the last-shown time is kept in
 * shared preferences under "_cp_last_shown_dt".
 */
public class CPManager {

    public static final String LOGTAG = "CPManager";

    // Cross-Promotion thresholds
    public static final int daysSinceFirstInstall = 2;
    /**
     * Both thresholds are compared in whole days with a strict greater-than, so 5 means at least 6
     * full days must pass, and 2 means 3.
     */
    public static final int daysSinceLastShown = 5;

    private Context context;

    public CPManager(Context context) {
        this.context = context;
    }


    /**
     * show the cross promotion if the time is suitable
     */
    public void promote() {
        if (shouldShowDialog()) {
            MyLog.d(LOGTAG, "showing up Cross Promotional dialog...");

            //save last shown date time
            SharedPreferencesHelper.getInstance().setString("_cp_last_shown_dt", C.getDateFormat(C.DF_LONG_INT).format(new Date()));

            //show the dialog
            showRandomPromoteDialog();
        }
    }

    /**
     * Vetoes run in order: premium or pending purchase query, promoted app installed, user
     * opt-out, cooldown. An exception in the first two checks is swallowed and that check is
     * skipped.
     */
    private boolean shouldShowDialog() {
        //don't promote if it's premium activated or premium query in progress
        try {
            InApp.ProState proState = InApp.getProState();
            if (InApp.ProState.QUERY_IN_PROGRESS.equals(proState) ||
                    InApp.ProState.PRO.equals(proState)) {
                MyLog.d(LOGTAG, " :: step 0: user is premium, exiting...");
                return false;
            }
        } catch (Exception ignored) {
        }

        //don't promote if the promoted app is already installed on user's device
        try {
            if (isPackageExisted(context.getString(R.string.keyp_pcg_name))) {
                MyLog.d(LOGTAG, " :: step 0: revine or cancelly already installed, exiting...");
                return false;
            }
        } catch (Exception ignored) {
        }

        // check if disabled by user
        if (isPermanentlyDisabled())
            return false;

        // does not show up if not passed 5 days
        // from last shown
        if (!isAfterLastShownThreshold())
            return false;

        return true;
    }

    private boolean isPermanentlyDisabled() {
        boolean disabled = SharedPreferencesHelper.getInstance().getBoolean("_cp_dont_show_again", false);
        MyLog.d(LOGTAG, " :: step 1: _cp_dont_show_again : " + disabled);

        return disabled;
    }

    /**
     * should not show up if less than two days passed from first install
     */
    private boolean isAfterFirstInstallThreshold() {
        Date firstInstallDate = installTimeFromPackageManager();
        // A missing install time counts as past the threshold, so an unreadable date never blocks
        // the dialog.
        if (firstInstallDate == null)   //if can't achive first install date, return true
            return true;

        long diff = (new Date()).getTime() - firstInstallDate.getTime();
        // TimeUnit conversion truncates: 2 days 23 hours gives 2, which isn't greater than 2, so
        // the check passes only from 3 full days.
        int daysTillFirstInstall = (int) TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);

        MyLog.d(LOGTAG, " :: step 2: first install:" + firstInstallDate + "  threshold value:" + daysSinceFirstInstall + "  calculated days:" + daysTillFirstInstall + "   returning " + (daysTillFirstInstall > daysSinceFirstInstall));
        return daysTillFirstInstall > daysSinceFirstInstall;
    }

    /**
     * reads the first install time through reflection, null if it can't be read
     */
    private Date installTimeFromPackageManager() {
        PackageManager pkgManager = context.getPackageManager();
        String appPackageName = context.getPackageName();

        try {
            // get information about the package
            PackageInfo packageInfo = pkgManager.getPackageInfo(appPackageName, 0);
            // The field is read by reflection; any failure here, including a missing field or
            // unknown package, ends in the null return below.
            long firstInstallTime = PackageInfo.class.getField("firstInstallTime").getLong(packageInfo);

            // convert time to Date
            final Date firstInstallDate = new Date(firstInstallTime);
            return firstInstallDate;

        } catch (PackageManager.NameNotFoundException ignored) {

        } catch (IllegalAccessException ignored) {

        } catch (NoSuchFieldException ignored) {

        } catch (IllegalArgumentException ignored) {

        } catch (SecurityException ignored) {
        }

        return null;
    }


    private boolean isAfterLastShownThreshold() {
        String lastShownStr = SharedPreferencesHelper.getInstance().getString("_cp_last_shown_dt", null);

        //it's ok to return true, because it is first time running
        if (lastShownStr == null || lastShownStr.isEmpty()) {
            MyLog.d(LOGTAG, " :: step 3: dialog never shown before, returning true!");
            return true;
        }

        //parsing readed date
        Date lastShown;
        try {
            lastShown = C.getDateFormat(C.DF_LONG_INT).parse(lastShownStr);
        } catch (ParseException e) {
            //it's not the time to panic, just return true
            MyLog.d(LOGTAG, " :: step 3: error parsing stored date, returning true!");
            // An unparsable stored date is treated like no date, letting the dialog show rather
            // than blocking it indefinitely.
            return true;
        }

        long diff = (new Date()).getTime() - lastShown.getTime();
        // Truncated to whole days; a clock set backwards gives a negative count, which keeps the
        // dialog hidden.
        int daysTillLastShown = (int) TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);

        MyLog.d(LOGTAG, " :: step 3: last shown:" + lastShown + "  threshold value:" + daysSinceLastShown + "  calculated days:" + daysTillLastShown + "   returning " + (daysTillLastShown > daysSinceLastShown));
        return daysTillLastShown > daysSinceLastShown;
    }


    /**
     * check if application with this packageName already exist or not
     */
    public boolean isPackageExisted(String packageName) {
        PackageManager pm = context.getPackageManager();
        // Linear scan of the installed applications; only an exact package-name match counts.
        List<ApplicationInfo> pkgList = pm.getInstalledApplications(0);

        for (ApplicationInfo applicationInfo : pkgList) {
            if (applicationInfo.packageName.equals(packageName))
                return true;
        }

        return false;
    }


    /**
     * show promote dialog with 'do not show again' checkbox
     */
    public void showRandomPromoteDialog() {
        showRandomPromoteDialog(false);
    }

    /**
     * show promote dialog with option to show or hide 'do not show again' checkbox
     */
    public void showRandomPromoteDialog(boolean hideDontShowAgainCheckbox) {
        //at the moment only the Keyp dialog exists
        showDialogKeyp(hideDontShowAgainCheckbox);
    }

    /**
     * show Keyp cross promote dialog with 'do not show again' checkbox
     */
    public void showDialogKeyp() {
        showDialogKeyp(false);
    }

    /**
     * show Keyp cross promote dialog with option to show or hide 'do not show again' checkbox
     */
    public void showDialogKeyp(boolean hideDontShowAgainCheckbox) {
        CPKeyp dialog = new CPKeyp(context);
        dialog.showDialog(hideDontShowAgainCheckbox);
    }
}
