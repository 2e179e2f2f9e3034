/*
 * Robolectric tests that start the app from its launcher intent and follow SplashActivity to
 * MainActivity under three consent and network conditions. Each test resets Config, launches the
 * splash and checks whether the consent form appears. It then advances the main looper 3 s, so the
 * interstitial can show and close before the splash starts MainActivity and finishes.
 */
package com.zallalia.zallalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.robolectric.RuntimeEnvironment;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Host.resetConfig();
    }

    private SplashActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Also checks the manifest, whose launcher intent must name SplashActivity.
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // Runs the tasks posted during setup, such as the consent check, before the test looks at
        // dialogs.
        Host.idle(0);
        return splash;
    }

    private void assertReachedMain(SplashActivity splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void storedConsentGoesThroughTheInterstitialToMain() {
        ConsentInformation.getInstance(app).setConsentStatus(ConsentStatus.PERSONALIZED);
        SplashActivity splash = launch();
        // A stored PERSONALIZED status shows no form, and nothing starts before the delay runs
        // out.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(splash).getNextStartedActivity());
        // The splash stays 3 s after the ad loads, then the ad shows and closes.
        Host.idle(3000);
        assertReachedMain(splash);
    }

    @Test
    public void unknownConsentAsksWithTheFormThenGoesToMain() {
        SplashActivity splash = launch();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());
        // Item 1 of the form is the non-personalized choice, as the status asserted next confirms.
        shadowOf(form).clickOnItem(1);
        Host.idle(0);
        assertEquals(ConsentStatus.NON_PERSONALIZED, Host.consentStatus());
        // The answer loads a non-personalized ad, shown 3 s after it loads.
        assertTrue(Host.nonPersonalized(Host.field(splash, "interstitial")));
        Host.idle(3000);
        assertReachedMain(splash);
    }

    @Test
    public void offlineLaunchSkipsTheConsentForm() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app treats the device as offline, so it skips the consent
        // form but still takes the 3 s path to main.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity splash = launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        Host.idle(3000);
        assertReachedMain(splash);
    }
}
