// Stand-in for the GDPR consent dialog library (how the location would be checked; this stand-in has no network and checks nothing), written from this app's calls; not the real library.
package com.michaelflisar.gdprdialog;

public enum GDPRLocationCheck {
    DEFAULT_WITH_FALLBACKS
}
