/*
 * Robolectric tests that pass URLs to MainActivity's WebViewClient through Host.click and check
 * how the app reacts. They cover shared text sent through the chooser and playlist parameters
 * copied into Config before PlayerActivity opens. They also cover messaging and store schemes,
 * which open or toast depending on whether an app resolves them, the offline fallback page, and
 * the interstitial page counter. Each test starts from reset Config and a fresh MainActivity with
 * the real RadioService bound.
 */
package com.zallalia.zallalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.zallalia.zallalia.settings.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Each marker and scheme that MainActivity's WebViewClient handles, clicked as the WebView would. */
@RunWith(RobolectricTestRunner.class)
public class LinkTest {
    /**
     * Base of the bundled pages; links under it count as asset pages, not site links.
     */
    private static final String PAGE = "file:///android_asset/www/";
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;

    @Before
    public void setUp() {
        Host.resetConfig();
        activity = Host.mainActivity();
    }

    @Test
    public void instantShareSendsTheDecodedTextWithLineBreaks() {
        // The encoded text holds both <br> and <BR/>, so both tag forms, in either case, must turn
        // into newlines, as the expected text shows.
        Host.click(activity, PAGE + "index.html?message_to_share_instant=Bom%20dia%21%3Cbr%3EOl%C3%A1%3CBR%2F%3Efim");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Bom dia!\nOlá\nfim", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void playlistLinkFillsConfigAndOpensThePlayer() {
        String json = "[{\"playlist\":[{\"url\":\"a\",\"title\":\"A\",\"subtitle\":\"a\"},{\"url\":\"b\",\"title\":\"B\",\"subtitle\":\"b\"}]}]";
        // index picks the entry and tipo_player the player type; both are read from the query
        // after the encoded JSON.
        Host.click(activity, PAGE + "index.html?playlist=" + Uri.encode(json) + "&index=1&tipo_player=music");
        assertEquals(json, Config.PLAYLIST_JSON);
        assertEquals(1, Config.PLAYLIST_INDEX);
        assertEquals("music", Config.PLAYER_TYPE);
        assertTrue(Config.PLAYLIST_IS_ON);
        assertEquals(PlayerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // With no tipo_player the type falls back to radio, so the earlier music value does not
        // carry over.
        Host.click(activity, PAGE + "index.html?playlist=" + Uri.encode(json) + "&index=0");
        assertEquals("radio", Config.PLAYER_TYPE);
        assertEquals(0, Config.PLAYLIST_INDEX);
    }

    /** Each messaging scheme toasts the app's name when no app takes it, and resets the counter. */
    @Test
    public void appLinksWithoutTheirAppToastItsName() {
        // checkActivities makes startActivity fail for intents that no activity resolves, as on a
        // device.
        shadowOf(app).checkActivities(true);
        // The ok.ru share link is handled as a messaging link and reports MESSENGER.
        String[][] links = {
                {"whatsapp://send?text=oi", "WHATSAPP is not installed"},
                {"fb-messenger://share?link=x", "MESSENGER is not installed"},
                {"tg://msg?text=oi", "TELEGRAM is not installed"},
                {"viber://forward?text=oi", "VIBER is not installed"},
                {"https://connect.ok.ru/offer?url=x", "MESSENGER is not installed"},
                {"sms:?body=oi", "SMS is not installed"},
                {"twitter://post?message=oi", "TWITTER is not installed"},
        };
        for (String[] link : links) {
            // Set to 2 before each click, so the reset to 0 shows for every scheme.
            activity.counter = 2;
            assertTrue(Host.click(activity, link[0]));
            assertEquals(link[1], ShadowToast.getTextOfLatestToast());
            assertEquals(0, activity.counter);
            // A toast means nothing was started, yet the click is still consumed, so the WebView
            // does not try to load the scheme.
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
        // Store and mail links with no app to take them are kept from the WebView, with no toast.
        for (String url : new String[]{"market://details?id=x", "mailto:a@modelo.com"}) {
            assertTrue(Host.click(activity, url));
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    /** A share or playlist marker with nothing after it starts nothing. */
    @Test
    public void markersWithNothingAfterThemStartNothing() {
        for (String marker : new String[]{"message_to_share_instant=", "message_to_share_viewer=", "playlist="}) {
            Host.click(activity, PAGE + "index.html?" + marker);
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void appLinksOpenTheInstalledApp() {
        shadowOf(app).checkActivities(true);
        for (String url : new String[]{"whatsapp://send?text=oi", "market://details?id=x", "mailto:a@modelo.com"}) {
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Registering a ResolveInfo for the exact VIEW intent makes the scheme resolvable, so
            // the click starts it instead of failing.
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, new ResolveInfo());
            assertTrue(Host.click(activity, url));
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals(url, started.getDataString());
        }
    }

    @Test
    public void siteLinkLoadsOnlineElseTheOfflinePage() {
        String site = "https://www.modelo.com/noticias";
        // Online, a site link returns false, so the WebView loads it itself.
        assertFalse(Host.click(activity, site));

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // Offline, the click is consumed and the bundled internet.html page loads instead.
        assertTrue(Host.click(activity, site));
        assertEquals(PAGE + "internet.html", shadowOf(Host.webView(activity)).getLastLoadedUrl());
    }

    /** Asset pages count toward the interstitial, shown after the count reaches 2; nao_contar pages reset it. */
    @Test
    public void assetPagesDriveTheInterstitialCounter() {
        // Trace: two asset pages take the counter from 0 to 1 to 2, and the third, finding it at
        // 2, shows the interstitial and resets it to 0.
        activity.counter = 0;
        assertFalse(Host.click(activity, PAGE + "pagina2.html"));
        assertEquals(1, activity.counter);
        Host.click(activity, PAGE + "pagina2.html");
        assertEquals(2, activity.counter);
        Host.click(activity, PAGE + "pagina2.html");
        assertEquals(0, activity.counter);

        activity.counter = 2;
        // nao_contar_06 is a URL from a string resource whose prefix resets the counter from 2 to
        // 0.
        Host.click(activity, activity.getString(R.string.nao_contar_06));
        assertEquals(0, activity.counter);
        // Prefixes 01 to 05 reset it too, and their own load is not counted.
        activity.counter = 1;
        Host.click(activity, activity.getString(R.string.nao_contar_01));
        assertEquals(0, activity.counter);

        Host.click(activity, PAGE + "pagina2.html");
        // An external link is not counted, so the count set to 1 by the asset page stays at 1.
        Host.click(activity, "https://outro.example/");
        assertEquals(1, activity.counter);
    }
}
