// Stand-in for the GDPR consent dialog library (the consent a user can give), written from this app's calls; not the real library.
package com.michaelflisar.gdprdialog;

public enum GDPRConsent {
    NO_CONSENT, NON_PERSONAL_CONSENT_ONLY, PERSONAL_CONSENT
}
