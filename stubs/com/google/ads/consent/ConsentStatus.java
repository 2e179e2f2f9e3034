/* Stand-in for the Google consent SDK, which the package registries here do not serve; only the members the app calls. */
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
