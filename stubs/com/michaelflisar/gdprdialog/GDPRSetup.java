// Stand-in for the GDPR consent dialog library (what the dialog shows and allows), written from this app's calls; not the real library.
package com.michaelflisar.gdprdialog;

public class GDPRSetup {
    final String[] networks;
    String privacyPolicy;
    boolean allowNoConsent = true;
    boolean paidVersion;
    boolean bottomSheet;
    boolean forceSelection;
    boolean shortQuestion;
    boolean showPaidOrFreeInfoText;

    public GDPRSetup(String... networks) {
        this.networks = networks;
    }

    public GDPRSetup withPrivacyPolicy(String url) {
        privacyPolicy = url;
        return this;
    }

    public GDPRSetup withAllowNoConsent(boolean allow) {
        allowNoConsent = allow;
        return this;
    }

    public GDPRSetup withPaidVersion(boolean paid) {
        paidVersion = paid;
        return this;
    }

    /** Accepted for the app's call; this stand-in asks no age question. */
    public GDPRSetup withExplicitAgeConfirmation(boolean explicit) {
        return this;
    }

    public GDPRSetup withBottomSheet(boolean bottomSheet) {
        this.bottomSheet = bottomSheet;
        return this;
    }

    public GDPRSetup withForceSelection(boolean force) {
        forceSelection = force;
        return this;
    }

    public GDPRSetup withShortQuestion(boolean shortQuestion) {
        this.shortQuestion = shortQuestion;
        return this;
    }

    /** Accepted for the app's call; without network no ad-network list is loaded. */
    public GDPRSetup withLoadAdMobNetworks(String... publisherIds) {
        return this;
    }

    public GDPRSetup withShowPaidOrFreeInfoText(boolean show) {
        showPaidOrFreeInfoText = show;
        return this;
    }

    /** Accepted for the app's call; without network the location stays undefined. */
    public GDPRSetup withCheckRequestLocation(GDPRLocationCheck... checks) {
        return this;
    }

    /** Accepted for the app's call; without network nothing waits. */
    public GDPRSetup withCheckRequestLocationTimeouts(int readTimeout, int connectTimeout) {
        return this;
    }
}
