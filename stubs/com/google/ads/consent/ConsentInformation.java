/* Stand-in for the Google consent SDK, which the package registries here do not serve; only the members the app calls. */
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** Keeps the consent status in SharedPreferences; with no location service, the location is unknown. */
public class ConsentInformation {
    private static final String PREFERENCES = "consent_information";
    private static final String STATUS = "consent_status";
    private static ConsentInformation instance;

    private final Context context;
    private final List<String> testDevices = new ArrayList<>();
    private DebugGeography debugGeography;

    private ConsentInformation(Context context) {
        this.context = context;
    }

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ConsentInformation(context.getApplicationContext());
        }
        return instance;
    }

    public void setDebugGeography(DebugGeography debugGeography) {
        this.debugGeography = debugGeography;
    }

    public void addTestDevice(String deviceId) {
        testDevices.add(deviceId);
    }

    /**
     * Always true in this stub; the library answers from the location it looks up during
     * requestConsentInfoUpdate.
     */
    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }

    /**
     * No request is made in this stub: the stored status, or UNKNOWN if none is stored, is posted
     * back. onFailedToUpdateConsentInfo therefore never runs.
     */
    public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onConsentInfoUpdated(getConsentStatus());
            }
        });
    }

    private ConsentStatus getConsentStatus() {
        return ConsentStatus.valueOf(preferences().getString(STATUS, ConsentStatus.UNKNOWN.name()));
    }

    public void setConsentStatus(ConsentStatus status) {
        preferences().edit().putString(STATUS, status.name()).apply();
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
