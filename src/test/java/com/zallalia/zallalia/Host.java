package com.zallalia.zallalia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.zallalia.zallalia.player.RadioService;
import com.zallalia.zallalia.settings.Config;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

/** Plays the host's part for the tests: the process's Config, the bound service, the WebView and the clock. */
final class Host {
    private Host() {
    }

    /** Config's fields live as long as the process; each test starts from the app's first values. */
    static void resetConfig() {
        Config.PLAYER_TITLE = "R\u00e1dio Gospel";
        Config.PLAYER_SUBTITLE = "No Ar";
        Config.PLAYER_TYPE = "radio";
        Config.PLAYLIST_INDEX = 0;
        Config.PLAYLIST_PROGRESS = 0;
        Config.PLAYLIST_IS_ON = false;
        Config.PLAYLIST_JSON = "";
        Config.PLAYLIST_URL_LOCKED = "";
        Config.PLAYER_PREV_NEXT = false;
        Config.PLAYER_IS_PAUSED = true;
    }

    /** Robolectric creates no service on bindService: hand it the real RadioService's binder. */
    static RadioService radioService() {
        // setupService runs onCreate, so the media session and notification manager exist before
        // any bind.
        RadioService service = Robolectric.setupService(RadioService.class);
        Application app = RuntimeEnvironment.getApplication();
        // Registered by component name, so RadioManager.bind receives this same instance in
        // onServiceConnected.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, RadioService.class), service.onBind(null));
        return service;
    }

    /** The media's duration, as the host's player would find it. */
    static void media(String url, int durationMs) {
        // The shadow player only accepts a url that has media info. The second argument, 0, is the
        // preparation delay, so preparing finishes without waiting.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    static void idle(long ms) {
        // Runs the main-looper tasks that fall due within ms of fake time. idle(0) runs only what
        // is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static MainActivity mainActivity() {
        radioService();
        // The service is registered first so that a bind made during setup finds it.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(0);
        return activity;
    }

    static WebView webView(Activity activity) {
        return activity.findViewById(R.id.webview);
    }

    /** A link click, as the WebView hands it to MainActivity's client. */
    static boolean click(MainActivity activity, String url) {
        WebView webView = webView(activity);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        return client.shouldOverrideUrlLoading(webView, url);
    }

    static <T extends Activity> T startNext(Activity from, Class<T> type) {
        // Consumes the started intent and launches the next screen with it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(0);
        return activity;
    }

    /** The consent status that the next consent check will answer. */
    static ConsentStatus consentStatus() {
        // An array so the anonymous listener can write to it. It stays null if the update fails.
        final ConsentStatus[] status = new ConsentStatus[1];
        ConsentInformation.getInstance(RuntimeEnvironment.getApplication()).requestConsentInfoUpdate(new String[0],
                new ConsentInfoUpdateListener() {
                    @Override
                    public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                        status[0] = consentStatus;
                    }

                    @Override
                    public void onFailedToUpdateConsentInfo(String reason) {
                    }
                });
        idle(0);
        return status[0];
    }

    /** Whether the request that a stand-in banner or interstitial last loaded asks for non-personalized ads. */
    static boolean nonPersonalized(Object ad) {
        // Reads the ad request's network extras by field name. A renamed field fails the test
        // through field().
        Bundle extras = (Bundle) ((Map<?, ?>) field(field(ad, "request"), "networkExtras")).get(AdMobAdapter.class);
        return extras != null && "1".equals(extras.getString("npa"));
    }

    /** A private field of the app's or a stand-in's, as the tests need to read it. */
    static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            // Only the class's own fields: getDeclaredField does not search superclasses.
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static View viewWithText(View view, String text) {
        // contentEquals compares styled text by its characters. The search is depth-first and
        // returns the first match, or null.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
