package com.alroto.android.revine.app_monitoring.enums;

import com.alroto.android.revine.notification_handling.classifier.INotificationClassifier;
import com.alroto.android.revine.notification_handling.classifier.WhatsappClassifier;
import com.alroto.android.revine.ui.notifications.notification_list.common.NotificationListCommonActivity;

import java.io.File;
import java.util.function.Supplier;

/**
 * The messaging apps handled on their own. Higher priorities are listed first; every other package
 * falls back to OTHER. The directories are media folders below the external storage root, null
 * where media monitoring is not available.
 */
public enum PriorityApps {
    WHATSAPP("com.whatsapp", 100, WhatsappClassifier::new, new File[]{
            new File("/WhatsApp/Media/WhatsApp Images"),
            new File("/WhatsApp/Media/WhatsApp Video"),
            new File("/WhatsApp/Media/WhatsApp Audio"),
            new File("/WhatsApp/Media/WhatsApp Voice Notes")}),
    VIBER("com.viber.voip", 90, null, null),
    FB_LITE("com.facebook.mlite", 80, null, null),
    OTHER(null, 0, null, null);

    private final String pack;
    private final int priority;
    private final Supplier<INotificationClassifier> classifierSupplier;
    private final File[] directoriesToWatch;

    PriorityApps(String pack, int priority, Supplier<INotificationClassifier> classifierSupplier, File[] directoriesToWatch) {
        this.pack = pack;
        this.priority = priority;
        this.classifierSupplier = classifierSupplier;
        this.directoriesToWatch = directoriesToWatch;
    }

    public String getPack() {
        return pack;
    }

    public int getPriority() {
        return priority;
    }

    // a new classifier per call, null for apps without one
    public INotificationClassifier getNewInstanceOfNotificationClassifier() {
        return classifierSupplier == null ? null : classifierSupplier.get();
    }

    public Class getListActivityClass() {
        return NotificationListCommonActivity.class;
    }

    public File[] getDirectoriesToWatch() {
        return directoriesToWatch;
    }

    // null for packages that are not prioritised
    public static PriorityApps getForPackage(String packageName) {
        for (PriorityApps app : values()) {
            if (app.pack != null && app.pack.equals(packageName)) {
                return app;
            }
        }
        return null;
    }

    public static PriorityApps getForPackageNotNull(String packageName) {
        PriorityApps app = getForPackage(packageName);
        return app == null ? OTHER : app;
    }

    public static int getPriorityForPackage(String packageName) {
        return getForPackageNotNull(packageName).getPriority();
    }
}
