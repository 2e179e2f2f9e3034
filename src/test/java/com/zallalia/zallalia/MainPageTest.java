/*
 * Robolectric tests of MainActivity's WebView setup, its back-key handling, and the consent and
 * privacy controls on MainActivity and PlayerActivity. The consent test clicks the controls by
 * their visible text and answers the form with each option. It then reads the reloaded ad requests
 * through Host to see whether they ask for non-personalized ads.
 */
package com.zallalia.zallalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.zallalia.zallalia.settings.WebAppInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainPageTest {

    @Before
    public void setUp() {
        Host.resetConfig();
    }

    @Test
    public void mainShowsTheStartPageWithJavaScriptAndTheBridge() {
        WebView webView = Host.webView(Host.mainActivity());
        // The start page is the bundled index.html, with JavaScript on and a WebAppInterface
        // exposed to pages under the name Android.
        assertEquals("file:///android_asset/www/index.html", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(shadowOf(webView).getJavascriptInterface("Android") instanceof WebAppInterface);
    }

    @Test
    public void backGoesBackInHistoryElseAsksToExit() {
        MainActivity activity = Host.mainActivity();
        WebView webView = Host.webView(activity);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        shadowOf(webView).setCanGoBack(true);
        // With history, the back key is consumed and calls goBack once, with no dialog.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf(webView).setCanGoBack(false);
        // With no history the exit dialog appears, the goBack count stays at 1, and the activity
        // keeps running until the user answers.
        activity.onBackPressed();
        Host.idle(0);
        // The exit dialog is an AndroidX AlertDialog, so it is read through ShadowDialog and not
        // ShadowAlertDialog.
        androidx.appcompat.app.AlertDialog exit = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertEquals(activity.getString(R.string.DialogoSim), exit.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals(activity.getString(R.string.DialogoNao), exit.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertFalse(activity.isFinishing());
    }

    /** The layouts' own controls call choices and politica, on the main page and on the player. */
    @Test
    public void consentAndPolicyControlsOnMainAndPlayer() {
        Activity[] screens = {Host.mainActivity(), playerActivity()};
        for (Activity screen : screens) {
            // Each screen starts from UNKNOWN, so the status read afterwards comes only from the
            // answers given here.
            ConsentInformation.getInstance(screen).setConsentStatus(ConsentStatus.UNKNOWN);
            View root = screen.getWindow().getDecorView();
            // Option 0 is personalized and option 1 non-personalized, as the assertion below maps
            // them.
            for (int option = 0; option < 2; option++) {
                Host.viewWithText(root, screen.getString(R.string.consentimento)).performClick();
                Host.idle(0);
                AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
                assertTrue(form.isShowing());
                shadowOf(form).clickOnItem(option);
                assertEquals(option == 0 ? ConsentStatus.PERSONALIZED : ConsentStatus.NON_PERSONALIZED, Host.consentStatus());
                // The banner loads again with the choice.
                assertEquals(option == 1, Host.nonPersonalized(screen.findViewById(R.id.banner_admob)));
            }

            Host.viewWithText(root, screen.getString(R.string.privacidade)).performClick();
            Intent policy = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, policy.getAction());
            // The privacy control opens the Privacy_Policy string in a VIEW intent.
            assertEquals(screen.getString(R.string.Privacy_Policy), policy.getDataString());
        }
        // The main screen's transition interstitial also carries the npa flag, left there by the
        // non-personalized answer.
        assertTrue(Host.nonPersonalized(Host.field(screens[0], "interstitial_transicao")));
    }

    private PlayerActivity playerActivity() {
        // Built directly with no intent, so PlayerActivity starts from the reset Config.
        return Robolectric.buildActivity(PlayerActivity.class).setup().get();
    }
}
