/* Stand-in for the Google Mobile Ads SDK, which the package registries here do not serve; only the members the app calls. */
package com.google.ads.mediation.admob;

/** Names the AdMob network for its extras bundle. */
public class AdMobAdapter {
}
