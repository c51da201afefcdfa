// Stand-in for the GDPR consent dialog library (where the user is; without network it stays UNDEFINED), written from this app's calls; not the real library.
package com.michaelflisar.gdprdialog;

public enum GDPRLocation {
    UNDEFINED
}
