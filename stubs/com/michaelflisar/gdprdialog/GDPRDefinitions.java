// Stand-in for the GDPR consent dialog library (names of the services the consent covers), written from this app's calls; not the real library.
package com.michaelflisar.gdprdialog;

public class GDPRDefinitions {
    public static final String ADMOB = "AdMob";
    public static final String FABRIC_ANSWERS = "Answers";
    public static final String FABRIC_CRASHLYTICS = "Crashlytics";
}
