// Stand-in for the GDPR consent dialog library (the consent a user gave), written from this app's calls; not the real library.
package com.michaelflisar.gdprdialog;

public class GDPRConsentState {
    private final GDPRConsent consent;

    GDPRConsentState(GDPRConsent consent) {
        this.consent = consent;
    }

    public GDPRConsent getConsent() {
        return consent;
    }
}
