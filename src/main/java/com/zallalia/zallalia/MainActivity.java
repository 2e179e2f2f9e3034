/*
 * Runs a bundled web app in a full-screen WebView, acts on the URLs it navigates to, and shows a
 * banner and an interstitial ad. The WebViewClient set in onCreate reads markers in each URL to
 * open the system share sheet, ShareActivity, CustomShareActivity or PlayerActivity. It hands
 * app-specific schemes to other apps and counts bundled pages so the interstitial shows on every
 * third counted page. The playlist marker writes static Config fields, which onCreate also reads
 * to jump straight to the player. Ads are set up in onCreate, replaced in onStart and the banner
 * is bound in onResume, so the consent helpers that load into mAdView need onResume to have run
 * first.
 */
package com.zallalia.zallalia;

import static android.content.ContentValues.TAG;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.zallalia.zallalia.player.RadioManager;
import com.zallalia.zallalia.settings.Config;
import com.zallalia.zallalia.settings.WebAppInterface;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.consent.DebugGeography;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

public class MainActivity extends AppCompatActivity implements View.OnTouchListener, Handler.Callback {

    /**
     * Message code posted by onTouch after a touch goes down on the WebView.
     */
    private final static int CLICK_ON_WEBVIEW = 0;
    private final static int CLICK_ON_URL = 0;
    /**
     * Built on the main thread when the activity is constructed, with this activity as its
     * callback, so delayed messages are delivered to handleMessage on the main looper.
     */
    private final Handler handler = new Handler(this);
    /**
     * Request code passed with the PlayerActivity launch in the playlist branch of the
     * WebViewClient.
     */
    private static final int RESULT_PLAYER = 1;
    private WebView webView;
    /**
     * Created in onCreate and handed to WebAppInterface together with the WebView.
     */
    RadioManager radioManager;
    /**
     * Built and loaded by requestConsent and shown by showForm from the load callback; null until
     * requestConsent has run.
     */
    private ConsentForm form;
    /**
     * Interstitial used by the page counter. onStart replaces the instance built in onCreate, and
     * each navigation that reaches the end of shouldOverrideUrlLoading requests a new ad for
     * whichever instance is current.
     */
    private InterstitialAd interstitial_transicao;
    private WebViewClient client;
    /**
     * Assigned only in onResume; showPersonalizedAds and showNonPersonalizedAds load into it, so
     * they need onResume to have run first.
     */
    private AdView mAdView;
    /**
     * Set to false by handleMessage after a touch on the WebView.
     */
    private boolean isOnMainPage = true;
    /**
     * Counts bundled pages loaded through the WebView; when it is 2, the next counted page shows
     * the interstitial. The scheme branches and the consent form error also reset it to 0.
     */
    int counter = 0;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        radioManager = RadioManager.with(this);
        // requestWindowFeature must run before setContentView adds content, or the window throws;
        // the title bar is removed so the web app fills the screen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The full-screen flag hides the status bar as well.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);


        // Starts the ads SDK with the app id from a string resource before any ad is requested.
        MobileAds.initialize(this, getString(R.string.admob_id));

        // Initialize the Mobile Ads SDK.

        this.interstitial_transicao = new
                InterstitialAd(this);
        // The ad unit id has to be set on an InterstitialAd before loadAd is called on it.
        interstitial_transicao.setAdUnitId(getString(R.string.admob_inter_transicao));



        webView = findViewById(R.id.webview);
        // Each touch on the WebView goes to onTouch, which posts a delayed message to the handler.
        webView.setOnTouchListener(this);



        // Every navigation inside the WebView passes through this client. Marker URLs are handled
        // first. Known external schemes then return true so the WebView stays on the current page.
        // Anything left may update the ad counter and returns false so the WebView loads it
        // itself.
        client = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Holds the raw URL unless the playlist branch decodes it; every prefix check
                // after that branch reads this value, not url.
                String url_decode = url;

                // Sends the text after the marker straight to the system share sheet. All "?"
                // characters are stripped before splitting, so a "?" inside the message is lost.
                // If the marker ends the URL, rawDataList has only one element and nothing is shared.
                if (url.contains("?message_to_share_instant=")) {
                    // stop crome webView
                    webView.stopLoading();
                    // get raw data
                    String rawData = url.replace("?", "");
                    String[] rawDataList = rawData.split("message_to_share_instant=");
                    try {
                        String rawMessage = rawDataList[1];
                        // URLDecoder turns "+" into spaces and %XX escapes into UTF-8 characters.
                        // Example: "Hi%21+there" becomes "Hi! there".
                        String message = URLDecoder.decode(rawMessage, "UTF-8");
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "SHARE");
                        // Only these four exact spellings of the break tag become newlines; "<Br>"
                        // or "<br />" pass through unchanged.
                        sendIntent.putExtra(Intent.EXTRA_TEXT, message.replace("<BR>", "\n")
                                .replace("<BR/>", "\n").replace("<br/>", "\n").replace("<br>", "\n"));
                        // The chooser makes the system show the app picker each time. Any
                        // exception from decoding or starting it is dropped silently.
                        startActivity(Intent.createChooser(sendIntent, "SHARE"));
                    } catch (Exception ignore) {
                    }

                } else if (url.contains("?message_to_share_viewer=")) {
                    // stop crome webView
                    webView.stopLoading();
                    // get raw data
                    String rawData = url.replace("?", "");
                    // Same parsing as the instant branch, but the decoded text goes to
                    // ShareActivity instead of the system share sheet.
                    String[] rawDataList = rawData.split("message_to_share_viewer=");
                    try {
                        String rawMessage = rawDataList[1];
                        String message = URLDecoder.decode(rawMessage, "UTF-8");
                        // Text-only share: empty file name and path, MIME "text/plain", method
                        // "local" and kind "text".
                        openShareActivity(message, "", "", "text/plain", "local", "text");
                    } catch (Exception ignore) {
                    }

                } else if (url.contains("?caption=")) {
                    // get raw data
                    webView.stopLoading();
                    String rawData = url.replace("?", "");
                    // Part 0 is the media path and part 1 the caption. Example:
                    // "img/a.png?caption=Hi" becomes "img/a.pngcaption=Hi" and splits into
                    // "img/a.png" and "Hi".
                    String[] rawDataList = rawData.split("caption=");
                    String caption = "";
                    try {
                        // With nothing after the marker, split drops the trailing empty string, so
                        // index 1 throws and the caption stays empty.
                        caption = rawDataList[1];
                    } catch (Exception ignore) {
                    }

                    try {
                        // The path is decoded as well, so a %20 in a file name becomes a space
                        // before File and the extension tests read it.
                        rawDataList[0] = URLDecoder.decode(rawDataList[0], "UTF-8");
                        caption = URLDecoder.decode(caption, "UTF-8");
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    }

                    if (caption == null) caption = "";
                    // File is used only to take the last path segment as the name; nothing is read
                    // from disk here.
                    File file = new File(rawDataList[0]);
                    String file_name = file.getName();

                    // The extension after the last dot becomes the MIME subtype: "a.png" gives
                    // "png" and "song.mp3" gives "mp3". With no dot, lastIndexOf gives -1, so the
                    // whole name is used.
                    String tipo = file_name.substring(file_name.lastIndexOf(".") + 1);

                    // The tests look for the extension anywhere in the path, not just at its end.
                    // A ".jpeg" or ".gif" path matches none of the tests below, so nothing opens.
                    if (rawDataList[0].contains(".png") || rawDataList[0].contains(".jpg")) {
                        if (rawDataList[0].contains("file:///")) {
                            openShareActivity(caption, file_name, rawDataList[0], "image/" + tipo, "local", "image");
                        } else {
                            openShareActivity(caption, file_name, rawDataList[0], "image/" + tipo, "online", "image");
                        }

                    }
                    else if (rawDataList[0].contains(".mp3")) {
                        // Only mp3 audio is handled, with the same local or online split as
                        // images.
                        if (rawDataList[0].contains("file:///")) {
                            openShareActivity(caption, file_name, rawDataList[0], "audio/" + tipo, "local", "audio");
                        } else {
                            openShareActivity(caption, file_name, rawDataList[0], "audio/" + tipo, "online", "audio");
                        }
                    }

                } else if (url.contains("?custom_caption=")) {
                    // get raw data
                    webView.stopLoading();
                    String rawData = url.replace("?", "");
                    // "?custom_caption=" does not contain "?caption=", so the caption branch above
                    // never takes these URLs and this split sees the whole marker.
                    String[] rawDataList = rawData.split("custom_caption=");

                    String caption = "";
                    try {
                        caption = rawDataList[1];
                    } catch (Exception ignore) {
                    }

                    try {
                        rawDataList[0] = URLDecoder.decode(rawDataList[0], "UTF-8");
                        caption = URLDecoder.decode(caption, "UTF-8");
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    }

                    // Stays empty when the caption carries no gallery part.
                    String gallery = "";
                    if (caption == null) {
                        caption = "";
                    } else {
                        // Strips any "?" that decoding produced from %3F before the gallery part
                        // is split off.
                        rawData = caption.replace("?", "");
                        String[] captionParts = rawData.split("&gallery=");
                        try {
                            caption = captionParts[0];
                            // Example: caption "Hi&gallery=2" gives caption "Hi" and gallery "2".
                            // Without "&gallery=", index 1 throws after the caption is set, so the
                            // caption stays whole and the gallery stays empty.
                            gallery = captionParts[1];

                        } catch (Exception ignore) {
                        }
                    }

                    File file = new File(rawDataList[0]);
                    String file_name = file.getName();
                    String tipo = file_name.substring(file_name.lastIndexOf(".") + 1);

                    // Only png and jpg paths reach CustomShareActivity; other file types open
                    // nothing.
                    if (rawDataList[0].contains(".png") || rawDataList[0].contains(".jpg")) {
                        if (rawDataList[0].contains("file:///")) {
                            openCustomShareActivity(caption, file_name, rawDataList[0], "image/" + tipo, "local", "image", gallery);

                        } else {
                            openCustomShareActivity(caption, file_name, rawDataList[0], "image/" + tipo, "online", "image", gallery);
                        }
                    }
                }

                // coleta opcao playlist
                if (url.contains("?playlist=")) {
                    try {
                        // Decodes the whole URL, so the playlist JSON and the scheme checks below
                        // see plain characters instead of escapes.
                        url_decode = URLDecoder.decode(url, "UTF-8");
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    }
                    // stop loading
                    webView.stopLoading();

                    // Normalises the marker so that the split works whether or not the "?" is
                    // present. Part 1 is empty when nothing follows the marker.
                    url_decode = url_decode.replace("?playlist=","playlist=");
                    // get raw data
                    String[] rawDataList = url_decode.split("playlist=", -1);

                    // Example: "...?playlist=[...]&tipo_player=music&index=3" leaves
                    // "[...]&tipo_player=music&index=3" in part 1. The flag is cut out wherever it
                    // sits and PLAYER_TYPE becomes "music"; without the flag it is "radio".
                    if (rawDataList[1].contains("&tipo_player=music")) {
                        rawDataList[1] = rawDataList[1].replace("&tipo_player=music","");
                        Config.PLAYER_TYPE = "music";

                    } else {
                        Config.PLAYER_TYPE = "radio";
                    }


                    // separa o indice da playlist
                    if (rawDataList[1].contains("&index=")) {
                        // get raw data
                        String[] rawDataListPlayer = rawDataList[1].split("&index=");

                        // Text before the first "&index=" is stored as the playlist JSON; in the
                        // example above that is "[...]".
                        Config.PLAYLIST_JSON = rawDataListPlayer[0];
                        // parseInt needs the text after "&index=" to be a plain integer such as
                        // "3"; anything else throws NumberFormatException, which nothing in this
                        // method catches.
                        Config.PLAYLIST_INDEX = Integer.parseInt(rawDataListPlayer[1]);

                        // playlist valida, pode reproduzir
                        if (!Config.PLAYLIST_JSON.equals("")) {
                            // playlist is on
                            Config.PLAYLIST_IS_ON = true;

                            // The player opens only when an index was given and the JSON is
                            // non-empty. Otherwise nothing is stored and no player starts, though
                            // PLAYER_TYPE has already been set.
                            Intent mIntent = new Intent(MainActivity.this, PlayerActivity.class);
                            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // PLAYLIST_IS_ON, set just above, is static; the check at the end of
                            // onCreate reads it on a later start of this activity.
                            startActivityForResult(mIntent, RESULT_PLAYER);

                        }
                    }
                }

                /** WHATSAPP **/
                if (url_decode.startsWith("whatsapp://")) {
                    // Each scheme branch from here hands the URL through ACTION_VIEW to whichever
                    // app takes it, then returns true so the WebView does not load it. If no app
                    // takes the intent, startActivity throws, a centred toast says so and the page
                    // counter resets to 0.
                    try {
                        Intent share = new Intent(Intent.ACTION_VIEW, Uri.parse(url_decode));
                        view.getContext().startActivity(share);
                    } catch (Exception e) {
                        Toast toast = Toast.makeText(getApplicationContext(), "WHATSAPP is not installed", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                        toast.show();
                        counter = 0;
                    }
                    return true;
                }

                /** MESSENGER **/
                if (url_decode.startsWith("fb-messenger://")) {
                    try {
                        Intent share = new Intent(Intent.ACTION_VIEW, Uri.parse(url_decode));
                        view.getContext().startActivity(share);
                    } catch (Exception e) {
                        Toast toast = Toast.makeText(getApplicationContext(), "MESSENGER is not installed", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                        toast.show();
                        counter = 0;
                    }
                    return true;
                }

                /** TELEGRAM **/
                if (url_decode.startsWith("tg://")) {
                    try {
                        Intent share = new Intent(Intent.ACTION_VIEW, Uri.parse(url_decode));
                        view.getContext().startActivity(share);
                    } catch (Exception e) {
                        Toast toast = Toast.makeText(getApplicationContext(), "TELEGRAM is not installed", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                        toast.show();
                        counter = 0;
                    }
                    return true;
                }

                /** VIBER **/
                if (url_decode.startsWith("viber://")) {
                    try {
                        Intent share = new Intent(Intent.ACTION_VIEW, Uri.parse(url_decode));
                        view.getContext().startActivity(share);
                    } catch (Exception e) {
                        Toast toast = Toast.makeText(getApplicationContext(), "VIBER is not installed", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                        toast.show();
                        counter = 0;
                    }
                    return true;
                }

                /** OUTROS **/
                if (url_decode.startsWith("https://connect.ok.ru")) {
                    // This https prefix is also sent outside the WebView, with the same toast text
                    // as the branch above.
                    try {
                        Intent share = new Intent(Intent.ACTION_VIEW, Uri.parse(url_decode));
                        view.getContext().startActivity(share);
                    } catch (Exception e) {
                        Toast toast = Toast.makeText(getApplicationContext(), "MESSENGER is not installed", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                        toast.show();
                        counter = 0;
                    }
                    return true;
                }

                /** SMS **/
                if (url_decode.startsWith("sms:")) {
                    // sms: URIs go to any app that takes them, in the same way as the schemes
                    // above.
                    try {
                        Intent share = new Intent(Intent.ACTION_VIEW, Uri.parse(url_decode));
                        view.getContext().startActivity(share);
                    } catch (Exception e) {
                        Toast toast = Toast.makeText(getApplicationContext(), "SMS is not installed", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                        toast.show();
                        counter = 0;
                    }
                    return true;
                }

                /** TWITTER **/
                if (url_decode.startsWith("twitter://")) {
                    try {
                        Intent share = new Intent(Intent.ACTION_VIEW, Uri.parse(url_decode));
                        view.getContext().startActivity(share);
                    } catch (Exception e) {
                        Toast toast = Toast.makeText(getApplicationContext(), "TWITTER is not installed", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                        toast.show();
                        counter = 0;
                    }
                    return true;
                }

                /** MARKET **/
                if (url_decode.startsWith("market://")) {
                    // Unlike the branches above, market and mailto links show no toast when no
                    // app takes them.
                    try {
                        // A missing handler for these links is ignored, and the WebView still
                        // stays on the current page because true is returned.
                        Intent share = new Intent(Intent.ACTION_VIEW, Uri.parse(url_decode));
                        view.getContext().startActivity(share);
                    } catch (Exception ignore) {
                    }
                    return true;

                }

                /** EMAIL **/
                if (url_decode.startsWith("mailto:")) {
                    try {
                        Intent share = new Intent(Intent.ACTION_VIEW, Uri.parse(url_decode));
                        view.getContext().startActivity(share);
                    } catch (Exception ignore) {
                    }
                    return true;

                }

                /** LINKS EXTERNOS USAR WEB VIEW BROWSER **/
                if (url_decode.startsWith("https://www.modelo.com")) {
                    // Links with this prefix load inside the WebView only when a network is up.
                    // Otherwise the bundled offline page is loaded instead and the original URL is
                    // dropped.
                    if (isNetworkAvailable()) {
                        Log.d("#############", "COM INTERNET");
                        return false;
                    } else {
                        Log.d("#############", "SEM INTERNET");
                        webView.loadUrl("file:///android_asset/www/internet.html");
                        return true;
                    }
                }

                Log.d("Main", "URL : " + url_decode);
                // Only bundled asset pages and the other literal prefix take part in the
                // interstitial count.
                if (url_decode.startsWith("file:///android_asset/www") || url_decode.startsWith("%%%%%%")) {
                    // Trace: counted pages take the counter 0→1→2. The third page finds 2, shows
                    // the ad if one has loaded, sets -1 and the increment below brings it back to
                    // 0.
                    if (counter == 2) {
                        if (interstitial_transicao.isLoaded()) {
                            interstitial_transicao.show();
                        }
                        counter = -1;
                    }
                    // A URL matching one of the prefixes is set to 0 and not counted.
                    if (url_decode.startsWith(getString(R.string.nao_contar_01))) {
                        counter = 0;
                    }
                    else if (url_decode.startsWith(getString(R.string.nao_contar_02))) {
                        counter = 0;
                    }
                    else if (url_decode.startsWith(getString(R.string.nao_contar_03))) {
                        counter = 0;
                    }
                    else if (url_decode.startsWith(getString(R.string.nao_contar_04))) {
                        counter = 0;
                    }
                    else if (url_decode.startsWith(getString(R.string.nao_contar_05))) {
                        counter = 0;
                    }
                    else if (url_decode.startsWith(getString(R.string.nao_contar_06))) {
                        counter = 0;
                    } else counter++;
                }

                // A fresh ad is requested on every navigation that gets this far, with no test
                // devices or npa extra. Returning false lets the WebView load the URL itself.
                interstitial_transicao.loadAd(new AdRequest.Builder().build());
                return false;
            }
        };

        // The client must be installed before the first loadUrl so the start page's links are
        // intercepted.
        webView.setWebViewClient(client);
        webView.getSettings().setJavaScriptEnabled(true);
        // JavaScript has to be enabled for page scripts to call the WebAppInterface, which they
        // reach as the global "Android".
        webView.addJavascriptInterface(new WebAppInterface(this, webView, radioManager), "Android");
        // The start page address comes from a string resource.
        webView.loadUrl(getString(R.string.pagina_inicial));
        // verifica se a Activity foi carregada pelo notification
        if (Config.PLAYLIST_IS_ON) {
            // When a playlist is already on, the player opens in a new task and this activity
            // finishes, even though the WebView has already started loading the start page.
            Intent mIntent = new Intent(MainActivity.this, PlayerActivity.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(mIntent);
            finish();
        }
    }

    /**
     * Passes six strings to ShareActivity. The keys differ from the parameter names: file_subtitle
     * holds the caption, file_format the full MIME type such as "image/png", file_mime the kind
     * such as "image", and file_method either "local" or "online".
     */
    public void openShareActivity(String caption, String file_name, String file_name_path, String file_format, String method, String mime) {
        Intent myIntent = new Intent(this, ShareActivity.class);
        Bundle b1 = new Bundle();
        b1.putString("file_subtitle", caption);
        b1.putString("file_name", file_name);
        b1.putString("file_name_path", file_name_path);
        b1.putString("file_format", file_format);
        b1.putString("file_method", method);
        b1.putString("file_mime", mime);
        myIntent.putExtras(b1);
        startActivity(myIntent);
    }

    /**
     * Same bundle as openShareActivity plus a "gallery" entry, which is empty when the URL had no
     * gallery part.
     */
    private void openCustomShareActivity(String caption, String file_name, String file_name_path, String file_format, String method, String mime, String gallery) {
        Intent myIntent = new Intent(this, CustomShareActivity.class);
        Bundle b1 = new Bundle();
        b1.putString("file_subtitle", caption);
        b1.putString("file_name", file_name);
        b1.putString("file_name_path", file_name_path);
        b1.putString("file_format", file_format);
        b1.putString("file_method", method);
        b1.putString("file_mime", mime);
        b1.putString("gallery", gallery);
        myIntent.putExtras(b1);
        startActivity(myIntent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Check if the key event was the Back button and if there's history
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        // If it wasn't the Back key or there's no web page history, bubble up to the default
        // system behavior (probably exit the activity)
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returns false so the WebView still handles the touch itself. Each ACTION_DOWN posts
        // message 0 to run 500 ms later.
        if (view.getId() == R.id.webview) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                handler.sendEmptyMessageDelayed(CLICK_ON_WEBVIEW, 500);
            }
        }
        return false;
    }

    @Override
    public boolean handleMessage(final Message msg) {
        // Both message codes are 0, so the messages onTouch posts land in this branch. It logs,
        // sets isOnMainPage to false and clears any other pending message 0.
        if (msg.what == CLICK_ON_URL) {
            Log.d("Main", "CLICK ON URL" + msg);

            isOnMainPage = false;
            handler.removeMessages(CLICK_ON_WEBVIEW);
            return true;
        } else if (msg.what == CLICK_ON_WEBVIEW) {
            Log.d("Main", "CLICK ON WEB VIEW");
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Posting with zero delay runs showExitDialog after the current back event returns. super
        // is not called, so the back press by itself does not finish the activity.
        Handler handler = new Handler();
        Runnable action = new Runnable() {
            @Override
            public void run() {
                showExitDialog();
            }
        };
        handler.postDelayed(action, 0);
    }

    private void showExitDialog() {
        AlertDialog alerta;

        // The negative button only closes the dialog, since its listener is null. The positive
        // button ends the whole process with System.exit(0) instead of finishing the activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.DialogoSair)
                .setNegativeButton(R.string.DialogoNao, null)
                .setPositiveButton(R.string.DialogoSim,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Encerra o app
                                System.exit(0);
                            }

                        });

        alerta = builder.create();
        alerta.show();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Repeats the SDK start and replaces the interstitial from onCreate with a new instance.
        // That instance loads a request that marks the 36 device ids from string resources as test
        // devices.
        MobileAds.initialize(this, getString(R.string.admob_id));

        // Initialize the Mobile Ads SDK.

        this.interstitial_transicao = new InterstitialAd(this);
        interstitial_transicao.setAdUnitId(getString(R.string.admob_inter_transicao));

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getString(R.string.admob_test))
                .addTestDevice(getString(R.string.admob_test_2))
                .addTestDevice(getString(R.string.admob_test_3))
                .addTestDevice(getString(R.string.admob_test_4))
                .addTestDevice(getString(R.string.admob_test_5))
                .addTestDevice(getString(R.string.admob_test_6))
                .addTestDevice(getString(R.string.admob_test_7))
                .addTestDevice(getString(R.string.admob_test_8))
                .addTestDevice(getString(R.string.admob_test_9))
                .addTestDevice(getString(R.string.admob_test_10))
                .addTestDevice(getString(R.string.admob_test_11))
                .addTestDevice(getString(R.string.admob_test_12))
                .addTestDevice(getString(R.string.admob_test_13))
                .addTestDevice(getString(R.string.admob_test_14))
                .addTestDevice(getString(R.string.admob_test_15))
                .addTestDevice(getString(R.string.admob_test_16))
                .addTestDevice(getString(R.string.admob_test_17))
                .addTestDevice(getString(R.string.admob_test_18))
                .addTestDevice(getString(R.string.admob_test_19))
                .addTestDevice(getString(R.string.admob_test_20))
                .addTestDevice(getString(R.string.admob_test_21))
                .addTestDevice(getString(R.string.admob_test_22))
                .addTestDevice(getString(R.string.admob_test_23))
                .addTestDevice(getString(R.string.admob_test_24))
                .addTestDevice(getString(R.string.admob_test_25))
                .addTestDevice(getString(R.string.admob_test_26))
                .addTestDevice(getString(R.string.admob_test_27))
                .addTestDevice(getString(R.string.admob_test_28))
                .addTestDevice(getString(R.string.admob_test_29))
                .addTestDevice(getString(R.string.admob_test_30))
                .addTestDevice(getString(R.string.admob_test_31))
                .addTestDevice(getString(R.string.admob_test_32))
                .addTestDevice(getString(R.string.admob_test_33))
                .addTestDevice(getString(R.string.admob_test_34))
                .addTestDevice(getString(R.string.admob_test_35))
                .addTestDevice(getString(R.string.admob_test_36))
                .build();

        interstitial_transicao.loadAd(adRequest);


    }

    @Override
    protected void onResume() {
        super.onResume();


        // Each resume starts the SDK again and loads a new banner ad with the same test-device
        // request as onStart.
        MobileAds.initialize(this, getString(R.string.admob_id));

        // Initialize the Mobile Ads SDK.


        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getString(R.string.admob_test))
                .addTestDevice(getString(R.string.admob_test_2))
                .addTestDevice(getString(R.string.admob_test_3))
                .addTestDevice(getString(R.string.admob_test_4))
                .addTestDevice(getString(R.string.admob_test_5))
                .addTestDevice(getString(R.string.admob_test_6))
                .addTestDevice(getString(R.string.admob_test_7))
                .addTestDevice(getString(R.string.admob_test_8))
                .addTestDevice(getString(R.string.admob_test_9))
                .addTestDevice(getString(R.string.admob_test_10))
                .addTestDevice(getString(R.string.admob_test_11))
                .addTestDevice(getString(R.string.admob_test_12))
                .addTestDevice(getString(R.string.admob_test_13))
                .addTestDevice(getString(R.string.admob_test_14))
                .addTestDevice(getString(R.string.admob_test_15))
                .addTestDevice(getString(R.string.admob_test_16))
                .addTestDevice(getString(R.string.admob_test_17))
                .addTestDevice(getString(R.string.admob_test_18))
                .addTestDevice(getString(R.string.admob_test_19))
                .addTestDevice(getString(R.string.admob_test_20))
                .addTestDevice(getString(R.string.admob_test_21))
                .addTestDevice(getString(R.string.admob_test_22))
                .addTestDevice(getString(R.string.admob_test_23))
                .addTestDevice(getString(R.string.admob_test_24))
                .addTestDevice(getString(R.string.admob_test_25))
                .addTestDevice(getString(R.string.admob_test_26))
                .addTestDevice(getString(R.string.admob_test_27))
                .addTestDevice(getString(R.string.admob_test_28))
                .addTestDevice(getString(R.string.admob_test_29))
                .addTestDevice(getString(R.string.admob_test_30))
                .addTestDevice(getString(R.string.admob_test_31))
                .addTestDevice(getString(R.string.admob_test_32))
                .addTestDevice(getString(R.string.admob_test_33))
                .addTestDevice(getString(R.string.admob_test_34))
                .addTestDevice(getString(R.string.admob_test_35))
                .addTestDevice(getString(R.string.admob_test_36))
                .build();
        // mAdView is first assigned here, so the consent helpers that load into it depend on
        // onResume having run.
        mAdView = findViewById(R.id.banner_admob);
        mAdView.loadAd(adRequest);

    }

    /***
     ****
     * METODOS PARA EXIBIR DIALOG DE CONFIRMACAO PARA GDPR *******************************,*****/
    private void checkForConsent() {

        // Sets the EEA debug geography on the shared ConsentInformation before the update, so the
        // library treats the request as coming from the EEA.
        ConsentInformation.getInstance(MainActivity.this).setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_EEA);

        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        // The publisher id comes from a string resource; the answer arrives later in the listener
        // below.
        String[] publisherIds = {getString(R.string.admob_developer_id)};

        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.
                switch (consentStatus) {
                    case PERSONALIZED:
                        Log.d(TAG, "Showing Personalized ads");
                        showPersonalizedAds();
                        break;
                    case NON_PERSONALIZED:
                        Log.d(TAG, "Showing Non-Personalized ads");
                        showNonPersonalizedAds();
                        break;
                    case UNKNOWN:
                        Log.d(TAG, "Requesting Consent");
                        // UNKNOWN asks for consent only inside the EEA or when the location is
                        // unknown; elsewhere personalized ads load without asking.
                        if (ConsentInformation.getInstance(MainActivity.this.getBaseContext()).isRequestLocationInEeaOrUnknown()) {
                            requestConsent();
                        } else {
                            showPersonalizedAds();
                        }
                        break;
                }

            }

            // A failed update falls back to non-personalized ads.
            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.
                showNonPersonalizedAds();

            }
        });
    }

    private void requestConsent() {
        // Stays null if the literal cannot be parsed; the form builder then receives null.
        URL privacyUrl = null;
        try {
            privacyUrl = new URL("http://apps.example/politica/");

        } catch (
                MalformedURLException e) {
            e.printStackTrace();
        }
        // The form offers both the personalized and the non-personalized option. load() returns at
        // once, and the form is shown only from onConsentFormLoaded.
        form = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // Consent form loaded successfully.
                        Log.d(TAG, "Requesting Consent: onConsentFormLoaded");
                        showForm();
                    }

                    @Override
                    public void onConsentFormOpened() {
                        // Consent form was displayed.
                        Log.d(TAG, "Requesting Consent: onConsentFormOpened");
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        Log.d(TAG, "Requesting Consent: onConsentFormClosed");
                        // userPrefersAdFree is unboxed here. When it is true, only a log line is
                        // written and no ad request is made.
                        if (userPrefersAdFree) {
                            Log.d(TAG, "Requesting Consent: User prefers AdFree");

                        } else {
                            Log.d(TAG, "Requesting Consent: Requesting consent again");

                            // UNKNOWN after the form falls back to non-personalized ads, while
                            // UNKNOWN before the form, outside the EEA, leads to personalized
                            // ones.
                            switch (consentStatus) {
                                case PERSONALIZED:
                                    showPersonalizedAds();
                                    break;
                                case NON_PERSONALIZED:
                                    showNonPersonalizedAds();
                                    break;
                                case UNKNOWN:
                                    showNonPersonalizedAds();
                                    break;
                            }

                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        Log.d(TAG, "Requesting Consent: onConsentFormError. Error - " + errorDescription);

                        // A form error loads personalized ads, shows a centred toast and resets
                        // the page counter.
                        showPersonalizedAds();
                        Log.d(TAG, "*********** Not Showing consent form");
                        Toast toast = Toast.makeText(getApplicationContext(), "Only for EU user", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                        toast.show();
                        counter = 0;
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();

        form.load();
    }

    /**
     * Saves PERSONALIZED as the consent status and loads the banner and the interstitial with the
     * request built here.
     */
    private void showPersonalizedAds() {
        // The status is stored on the shared ConsentInformation before the request is built.
        ConsentInformation.getInstance(this).setConsentStatus(ConsentStatus.PERSONALIZED);
        AdRequest request = new AdRequest.Builder()

                .addTestDevice(getString(R.string.admob_test))
                .addTestDevice(getString(R.string.admob_test_2))
                .addTestDevice(getString(R.string.admob_test_3))
                .addTestDevice(getString(R.string.admob_test_4))
                .addTestDevice(getString(R.string.admob_test_5))
                .addTestDevice(getString(R.string.admob_test_6))
                .addTestDevice(getString(R.string.admob_test_7))
                .addTestDevice(getString(R.string.admob_test_8))
                .addTestDevice(getString(R.string.admob_test_9))
                .addTestDevice(getString(R.string.admob_test_10))
                .addTestDevice(getString(R.string.admob_test_11))
                .addTestDevice(getString(R.string.admob_test_12))
                .addTestDevice(getString(R.string.admob_test_13))
                .addTestDevice(getString(R.string.admob_test_14))
                .addTestDevice(getString(R.string.admob_test_15))
                .addTestDevice(getString(R.string.admob_test_16))
                .addTestDevice(getString(R.string.admob_test_17))
                .addTestDevice(getString(R.string.admob_test_18))
                .addTestDevice(getString(R.string.admob_test_19))
                .addTestDevice(getString(R.string.admob_test_20))
                .addTestDevice(getString(R.string.admob_test_21))
                .addTestDevice(getString(R.string.admob_test_22))
                .addTestDevice(getString(R.string.admob_test_23))
                .addTestDevice(getString(R.string.admob_test_24))
                .addTestDevice(getString(R.string.admob_test_25))
                .addTestDevice(getString(R.string.admob_test_26))
                .addTestDevice(getString(R.string.admob_test_27))
                .addTestDevice(getString(R.string.admob_test_28))
                .addTestDevice(getString(R.string.admob_test_29))
                .addTestDevice(getString(R.string.admob_test_30))
                .addTestDevice(getString(R.string.admob_test_31))
                .addTestDevice(getString(R.string.admob_test_32))
                .addTestDevice(getString(R.string.admob_test_33))
                .addTestDevice(getString(R.string.admob_test_34))
                .addTestDevice(getString(R.string.admob_test_35))
                .addTestDevice(getString(R.string.admob_test_36))
                .build();
        // Throws a NullPointerException if onResume has not yet bound mAdView.
        mAdView.loadAd(request);
        interstitial_transicao.loadAd(request);
        Log.d(TAG, "PERSONALIZADO *******************************");
    }

    /**
     * Saves NON_PERSONALIZED. The "npa" extra marks the request, loaded into the banner and the
     * interstitial, as non-personalized.
     */
    private void showNonPersonalizedAds() {
        // The status is saved first, then the request carries the npa extras through
        // addNetworkExtrasBundle for AdMobAdapter.
        ConsentInformation.getInstance(this).setConsentStatus(ConsentStatus.NON_PERSONALIZED);

        AdRequest request = new AdRequest.Builder()

                .addTestDevice(getString(R.string.admob_test))
                .addTestDevice(getString(R.string.admob_test_2))
                .addTestDevice(getString(R.string.admob_test_3))
                .addTestDevice(getString(R.string.admob_test_4))
                .addTestDevice(getString(R.string.admob_test_5))
                .addTestDevice(getString(R.string.admob_test_6))
                .addTestDevice(getString(R.string.admob_test_7))
                .addTestDevice(getString(R.string.admob_test_8))
                .addTestDevice(getString(R.string.admob_test_9))
                .addTestDevice(getString(R.string.admob_test_10))
                .addTestDevice(getString(R.string.admob_test_11))
                .addTestDevice(getString(R.string.admob_test_12))
                .addTestDevice(getString(R.string.admob_test_13))
                .addTestDevice(getString(R.string.admob_test_14))
                .addTestDevice(getString(R.string.admob_test_15))
                .addTestDevice(getString(R.string.admob_test_16))
                .addTestDevice(getString(R.string.admob_test_17))
                .addTestDevice(getString(R.string.admob_test_18))
                .addTestDevice(getString(R.string.admob_test_19))
                .addTestDevice(getString(R.string.admob_test_20))
                .addTestDevice(getString(R.string.admob_test_21))
                .addTestDevice(getString(R.string.admob_test_22))
                .addTestDevice(getString(R.string.admob_test_23))
                .addTestDevice(getString(R.string.admob_test_24))
                .addTestDevice(getString(R.string.admob_test_25))
                .addTestDevice(getString(R.string.admob_test_26))
                .addTestDevice(getString(R.string.admob_test_27))
                .addTestDevice(getString(R.string.admob_test_28))
                .addTestDevice(getString(R.string.admob_test_29))
                .addTestDevice(getString(R.string.admob_test_30))
                .addTestDevice(getString(R.string.admob_test_31))
                .addTestDevice(getString(R.string.admob_test_32))
                .addTestDevice(getString(R.string.admob_test_33))
                .addTestDevice(getString(R.string.admob_test_34))
                .addTestDevice(getString(R.string.admob_test_35))
                .addTestDevice(getString(R.string.admob_test_36))
                .addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle())
                .build();
        mAdView.loadAd(request);
        interstitial_transicao.loadAd(request);

        Log.d(TAG, "NAO PERSONALIZADO *******************************");

    }

    /**
     * Builds a new Bundle on each call holding "npa" set to "1".
     */
    public Bundle getNonPersonalizedAdsBundle() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }

    private void showForm() {
        // Shows the form only when requestConsent has built it; with null it only logs.
        if (form == null) {
            Log.d(TAG, "Consent form is null");
        }
        if (form != null) {

            Log.d(TAG, "Showing consent form");
            form.show();
        } else {
            Log.d(TAG, "Not Showing consent form");
        }
    }

    //##################Checar a Internet###################
    public boolean isNetworkAvailable() {
        // Returns false when there is no active network or the active one is not yet connected.
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Public, void and taking a View, the shape a layout onClick attribute calls. It reloads and
     * shows the consent form whatever status is stored.
     */
    public void choices(View v) {
        requestConsent();
    }

    public void politica(View v) {
        // The privacy policy address comes from a string resource and opens in whichever app takes
        // ACTION_VIEW for it.
        String url = getString(R.string.Privacy_Policy);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }

}
