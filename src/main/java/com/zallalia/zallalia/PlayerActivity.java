/*
 * Shows a playlist player screen: the playlist entries in Config.PLAYLIST_JSON become cards in a
 * RecyclerView, and the entry at Config.PLAYLIST_INDEX is handed to RadioManager for playback.
 * Config's static fields are the shared state: the previous, next and auto-advance paths all move
 * PLAYLIST_INDEX and rewrite PLAYLIST_URL_LOCKED, PLAYER_TITLE and PLAYER_SUBTITLE before calling
 * play(). Three Handler loops keep the screen in step: a status loop every second sets the
 * play/pause buttons, a progress loop every 100 ms moves the seek bar and time label and advances
 * at track end, and a 500 ms loop reapplies full-screen mode. onDestroy removes all three loops. A
 * separate consent flow picks a personalized or non-personalized AdMob request and reloads the
 * banner with it.
 */
package com.zallalia.zallalia;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zallalia.zallalia.player.PlaybackStatus;
import com.zallalia.zallalia.player.RadioManager;
import com.zallalia.zallalia.settings.Config;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.consent.DebugGeography;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that owns the player controls, the playlist cards and the banner ad, and reads and
 * writes the playback state kept in Config.
 */
@SuppressWarnings("ALL")
public class PlayerActivity extends AppCompatActivity {
    /**
     * Tag for every Log.d call in the consent and ad methods below.
     */
    private static final String TAG = "ContentValues";

    RecyclerView rv_posts;
    /**
     * The adapter wraps homeListPostAds directly, so changes to that list show up only after a
     * notifyDataSetChanged call.
     */
    private AdsPostsCVAdapter mAdapter;
    /**
     * One HomeModel per playlist entry, added in playlist order, so a playlist index also indexes
     * this list, as checkButton relies on.
     */
    private List<HomeModel> homeListPostAds = new ArrayList<>();
    RadioManager radioManager;
    ImageView btn_play, btn_pause, btn_next, btn_prev;
    SeekBar mSeekBar;
    TextView tv_duration_sound, tv_playlist_title;
    LinearLayout ll_player_title, ll_player_progressbar;
    int counter = 0;
    /**
     * Status loop: checkButton every 1000 ms, started in onCreate and removed in onDestroy.
     */
    Handler handler_check_button;
    Runnable progRunnable_check_button;

    /**
     * Progress loop: first run after 1000 ms, then every 100 ms, removed in onDestroy.
     */
    Handler handler_check_progress;
    Runnable progRunnable_check_progress;

    /**
     * Full-screen loop, cleared in onDestroy with removeCallbacksAndMessages(null) because its
     * runnable is anonymous and not kept in a field.
     */
    Handler handler_full_screen;

    /**
     * Last seek bar value seen in onProgressChanged. It is applied to the player only when the
     * thumb is released.
     */
    int currentProgressSeekBar = 0;
    boolean NEXT_INDEX = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The adapter must exist before the playlist loop below calls addCardViewHomeListPost,
        // because that method notifies the adapter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        //Show toolbar
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        //AdMob Initialize
        MobileAds.initialize(this, getString(R.string.admob_id));
        //AdMob Banner
        AdView mAdViewBanner = findViewById(R.id.banner_admob);
        // The banner first loads with a plain request. The consent callbacks can later reload it
        // with a personalized or non-personalized request.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdViewBanner.loadAd(adRequest);
        rv_posts = findViewById(R.id.rv);
        btn_play = findViewById(R.id.btnPlay);
        btn_pause = findViewById(R.id.btnPause);
        btn_next = findViewById(R.id.next);
        btn_prev = findViewById(R.id.prev);
        mSeekBar = findViewById(R.id.mSeekBar);
        tv_duration_sound = findViewById(R.id.tv_duration_sound);
        tv_playlist_title = findViewById(R.id.tv_playlist_title);
        ll_player_title = findViewById(R.id.ll_player_title);
        ll_player_progressbar = findViewById(R.id.ll_player_progressbar);
        //Sound
        radioManager = RadioManager.with(this);
        //Home Cards
        mAdapter = new AdsPostsCVAdapter(this, homeListPostAds);
        rv_posts.setLayoutManager(new LinearLayoutManager(this));
        rv_posts.setItemAnimator(new DefaultItemAnimator());
        rv_posts.setAdapter(mAdapter);
        rv_posts.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (!recyclerView.canScrollVertically(1)) {

                }
            }
        });
        // Play and pause both call play(), which passes the locked URL to playOrPause. checkButton
        // keeps only one of the two buttons visible, so whichever is shown works as the toggle for
        // the current state.
        btn_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                play();
            }
        });
        btn_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                play();
            }
        });
        // Previous-track handler. It parses the playlist JSON again on every click, and only the
        // first element of the outer array is used.
        btn_prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    JSONArray jobj = new JSONArray(Config.PLAYLIST_JSON);
                    JSONObject data_card_01 = jobj.getJSONObject(0);
                    JSONArray jsonArray = data_card_01.getJSONArray("playlist");
                    int i;
                    // At index 0 nothing changes and nothing is played. For example, index 2
                    // becomes 1, and entry 1's url, title and subtitle are locked in before play()
                    // starts it.
                    if (Config.PLAYLIST_INDEX > 0) {
                        i = Config.PLAYLIST_INDEX - 1;
                        Config.PLAYLIST_INDEX = i;
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String url = jsonObject.getString("url");
                        String title = jsonObject.getString("title");
                        String subtitle = jsonObject.getString("subtitle");
                        Config.PLAYLIST_URL_LOCKED = url;
                        Config.PLAYER_TITLE = title;
                        Config.PLAYER_SUBTITLE = subtitle;
                        play();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Next-track handler. It uses the same parsing and field updates as the previous handler,
        // but moves the index up by one.
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    JSONArray jobj = new JSONArray(Config.PLAYLIST_JSON);
                    JSONObject data_card_01 = jobj.getJSONObject(0);
                    JSONArray jsonArray = data_card_01.getJSONArray("playlist");
                    int i;
                    // With 5 entries and index 3, 3+1 < 5 holds, so index 4 plays. At index 4, 5 <
                    // 5 fails and the click does nothing.
                    if (Config.PLAYLIST_INDEX + 1 < jsonArray.length()) {
                        i = Config.PLAYLIST_INDEX + 1;
                        Config.PLAYLIST_INDEX = i;
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String url = jsonObject.getString("url");
                        String title = jsonObject.getString("title");
                        String subtitle = jsonObject.getString("subtitle");
                        Config.PLAYLIST_URL_LOCKED = url;
                        Config.PLAYER_TITLE = title;
                        Config.PLAYER_SUBTITLE = subtitle;
                        play();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Builds one card per playlist entry, using subtitle as the card title, url as its content
        // and "yes" as its load flag. The entry at the current PLAYLIST_INDEX also becomes the
        // locked URL and the displayed title.
        try {
            JSONArray jobj = new JSONArray(Config.PLAYLIST_JSON);
            JSONObject data_card_01 = jobj.getJSONObject(0);
            JSONArray jsonArray = data_card_01.getJSONArray("playlist");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String url = jsonObject.getString("url");
                    String title = jsonObject.getString("title");
                    String subtitle = jsonObject.getString("subtitle");
                    // The card is added before the index check, so every entry gets a card whether
                    // or not it is the current one.
                    addCardViewHomeListPost(subtitle, url, "yes");

                    // If PLAYLIST_INDEX is not below the playlist length, no entry matches, and
                    // the locked URL and titles keep whatever values Config already held.
                    if (i == Config.PLAYLIST_INDEX) {
                        Config.PLAYER_TITLE = title;
                        Config.PLAYER_SUBTITLE = subtitle;
                        Config.PLAYER_PREV_NEXT = true;
                        Config.PLAYLIST_URL_LOCKED = url;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Status loop. The repost sits inside the try after checkButton, so if checkButton throws,
        // that tick schedules nothing and the loop ends.
        handler_check_button = new Handler();
        progRunnable_check_button = new Runnable() {
            public void run() {
                try {
                    checkButton();
                    handler_check_button.postDelayed(progRunnable_check_button, 1000);
                } catch (Exception err) {
                }
            }
        };
        handler_check_button.postDelayed(progRunnable_check_button, 1000);
        // Progress loop. Like the status loop, it reposts itself only at the end of the try, so
        // any exception in this block ends it.
        handler_check_progress = new Handler();
        progRunnable_check_progress = new Runnable() {
            public void run() {
                try {
                    radioManager.getProgress();
                    // The seek bar reads the progress value from Config, which is filled in by the
                    // getProgress call just above, not by the return value of that call. While the
                    // user drags the thumb, the bar is left to the user.
                    if (!mSeekBar.isPressed()) mSeekBar.setProgress((int) Config.PLAYLIST_PROGRESS);
                    tv_playlist_title.setText(Config.PLAYER_TITLE);
                    // Example: a position of 65000 ms and a duration of 200000 ms show "01:05 /
                    // 03:20".
                    tv_duration_sound.setText(convertMillisecondsToMmSs(radioManager.getCurrentPosition()) + " / " + convertMillisecondsToMmSs(radioManager.getDuration()));

                    // Move on to the next playlist entry once the current one has finished
                    if (radioManager.getDuration() > 0) {
                        if (radioManager.getCurrentPosition() > 0) {
                            // Once position reaches duration, the next entry is locked in and
                            // played. On the last entry the index test fails, so the check keeps
                            // matching on each tick without effect until playback changes.
                            if (radioManager.getCurrentPosition() >= radioManager.getDuration()) {
                                try {
                                    JSONArray jobj = new JSONArray(Config.PLAYLIST_JSON);
                                    JSONObject data_card_01 = jobj.getJSONObject(0);
                                    JSONArray jsonArray = data_card_01.getJSONArray("playlist");
                                    int i;
                                    if (Config.PLAYLIST_INDEX + 1 < jsonArray.length()) {
                                        i = Config.PLAYLIST_INDEX + 1;
                                        Config.PLAYLIST_INDEX = i;
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        String url = jsonObject.getString("url");
                                        String title = jsonObject.getString("title");
                                        String subtitle = jsonObject.getString("subtitle");
                                        Config.PLAYLIST_URL_LOCKED = url;
                                        Config.PLAYER_TITLE = title;
                                        Config.PLAYER_SUBTITLE = subtitle;
                                        play();
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    handler_check_progress.postDelayed(progRunnable_check_progress, 100);
                } catch (Exception err) {
                }
            }
        };
        // The first progress tick waits 1000 ms, the same delay as the first status tick. Later
        // ticks follow at the 100 ms repost interval.
        handler_check_progress.postDelayed(progRunnable_check_progress, 1000);

        // Starts the full-screen loop. It runs until onDestroy clears its handler.
        callFullScreen();

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Fires for programmatic updates from the progress loop as well as for user drags.
                // Only the value at release reaches the player.
                currentProgressSeekBar = i;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeking happens only when the thumb is released, using the last value from
                // onProgressChanged. The polling loop leaves the bar alone while it is dragged.
                radioManager.setProgress(currentProgressSeekBar);
            }
        });

        //Radio
        if (Config.PLAYER_TYPE.equals("radio")) {
            // For PLAYER_TYPE "radio" the title and progress rows are hidden. Any other value
            // shows them.
            ll_player_title.setVisibility(View.GONE);
            ll_player_progressbar.setVisibility(View.GONE);
        } else {
            ll_player_title.setVisibility(View.VISIBLE);
            ll_player_progressbar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Immersive mode is applied again every 500 ms until onDestroy. With sticky immersive mode,
     * bars revealed by a swipe are hidden again on the next tick.
     */
    private void callFullScreen() {
        // A new Handler is created on each call, and only the last one is kept in the field that
        // onDestroy clears.
        handler_full_screen = new Handler();
        handler_full_screen.post(new Runnable() {
            @Override
            public void run() {
                activeFullScreen();
                // The runnable reposts itself, so the loop continues until its messages are
                // removed.
                handler_full_screen.postDelayed(this, 500);
            }
        });
    }

    public void activeFullScreen() {
        // IMMERSIVE_STICKY exists from API 19. On older versions the window flags are left
        // unchanged.
        if (Build.VERSION.SDK_INT >= 19) {
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /**
     * Sends the locked URL to RadioManager, which plays or pauses it. Every track change calls
     * this after updating Config.
     */
    public void play() {
        // An empty locked URL means nothing is sent. Any exception from playOrPause is dropped, so
        // a failed start shows up only through the status shown by checkButton.
        if (!Config.PLAYLIST_URL_LOCKED.equals("")) {
            try {
                radioManager.playOrPause(Config.PLAYLIST_URL_LOCKED);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Hours are dropped because minutes wrap at 60. For example, 125000 ms gives 125 s, shown as
     * "02:05", and 3725000 ms also gives "02:05". Zero or negative input shows "00:00".
     */
    public static String convertMillisecondsToMmSs(long milliseconds) {
        if (milliseconds > 0) {
            long seconds = milliseconds / 1000;
            long s = seconds % 60;
            long m = (seconds / 60) % 60;
            return String.format("%02d:%02d", m, s);
        } else {
            return "00:00";
        }
    }

    /**
     * Called each second by the status loop. It reads the service status string and translates it
     * into a numbered state that drives the button visibility and Config.PLAYER_IS_PAUSED.
     */
    public void checkButton() {
        String playerState = RadioManager.getService().getStatus();
        // A status matching none of the five PlaybackStatus values leaves -1, which matches no
        // case below, so buttons and the paused flag stay as they were.
        int playState = -1;
        switch (playerState) {
            case PlaybackStatus.LOADING:
                playState = 0;
                break;
            case PlaybackStatus.STOPPED:
                playState = 1;
                break;
            case PlaybackStatus.PAUSED:
                playState = 2;
                break;
            case PlaybackStatus.PLAYING:
                playState = 3;
                break;
            case PlaybackStatus.ERROR:
                playState = 4;
                break;
        }
        switch (playState) {
            // Loading is treated like playing, so the pause button shows while the stream is still
            // buffering.
            case 0:
                Config.PLAYER_IS_PAUSED = false;
                btn_play.setVisibility(View.GONE);
                btn_pause.setVisibility(View.VISIBLE);
                break;
            case 1:
                Config.PLAYER_IS_PAUSED = true;
                btn_play.setVisibility(View.VISIBLE);
                btn_pause.setVisibility(View.GONE);
                break;
            case 2:
                Config.PLAYER_IS_PAUSED = true;
                btn_play.setVisibility(View.VISIBLE);
                btn_pause.setVisibility(View.GONE);
                break;
            case 3:
                Config.PLAYER_IS_PAUSED = false;
                btn_play.setVisibility(View.GONE);
                btn_pause.setVisibility(View.VISIBLE);
                break;
            // The error toast is shown on every status tick for as long as the service reports an
            // error, which is about once per second.
            case 4:
                Config.PLAYER_IS_PAUSED = true;
                btn_play.setVisibility(View.VISIBLE);
                btn_pause.setVisibility(View.GONE);
                Toast.makeText(this, R.string.no_stream, Toast.LENGTH_SHORT).show();
                break;
        }
        // Marks the current card as loaded and refreshes the whole list each second. If
        // PLAYLIST_INDEX is outside the card list, get throws, and the status loop's catch ends
        // that loop.
        homeListPostAds.get(Config.PLAYLIST_INDEX).first_load_cards = "no";
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Wraps one playlist entry in a HomeModel and refreshes the list after each single add.
     */
    private void addCardViewHomeListPost(String title, String content, String load) {
        HomeModel homeAdsModel = new HomeModel(title, content, load);
        homeListPostAds.add(homeAdsModel);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // The status and progress loops are removed by their runnable references, and the
        // full-screen loop by clearing all of its handler's messages.
        handler_check_button.removeCallbacks(progRunnable_check_button);
        handler_check_progress.removeCallbacks(progRunnable_check_progress);
        handler_full_screen.removeCallbacksAndMessages(null);
        // This flag is cleared only here, so it stays true only while this activity exists. The
        // status and full-screen loops are removed first so they cannot touch views after
        // destruction.
        Config.PLAYLIST_IS_ON = false;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Binds to the player service on every resume. checkButton reads RadioManager.getService()
        // for its status.
        radioManager.bind();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow closes this screen. The item still goes on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The View parameter fits the signature of a layout onClick handler. The method only starts
     * the consent form.
     */
    public void choices(View view) {
        requestConsent();
    }

    /**
     * Sets the debug geography to EEA before asking for the consent status, so the SDK handles the
     * consent request as if the device were in the EEA.
     */
    private void checkForConsent() {
        ConsentInformation.getInstance(this).setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_EEA);

        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        String[] publisherIds = {getString(R.string.admob_developer_id)};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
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
                        if (ConsentInformation.getInstance(getBaseContext()).isRequestLocationInEeaOrUnknown()) {
                            requestConsent();
                        } else {
                            showPersonalizedAds();
                        }
                        break;
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                showNonPersonalizedAds();
            }
        });
    }

    /**
     * Kept in a field so showForm, called from the load callback, can reach the form built in
     * requestConsent.
     */
    private ConsentForm form;

    private void requestConsent() {
        // If the URL fails to parse, privacyUrl stays null and is still passed to the builder.
        URL privacyUrl = null;
        try {
            privacyUrl = new URL("http://privacy-policy.example/politica");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // The form offers both personalized and non-personalized choices. It is loaded here, and
        // it is shown only from onConsentFormLoaded.
        form = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        Log.d(TAG, "Requesting Consent: onConsentFormLoaded");
                        showForm();
                    }

                    @Override
                    public void onConsentFormOpened() {
                        Log.d(TAG, "Requesting Consent: onConsentFormOpened");
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        Log.d(TAG, "Requesting Consent: onConsentFormClosed");
                        // An ad-free preference is only logged and loads no new ad. Otherwise the
                        // returned status picks the request, with UNKNOWN treated as
                        // non-personalized.
                        if (userPrefersAdFree) {
                            Log.d(TAG, "Requesting Consent: User prefers AdFree");
                        } else {
                            Log.d(TAG, "Requesting Consent: Requesting consent again");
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
                        showPersonalizedAds();
                        Log.d(TAG, "*********** Not Showing consent form");
                        Toast toast = Toast.makeText(getApplicationContext(), "Only for EU user", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        counter = 0;
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();

        // Loading runs asynchronously. onConsentFormLoaded then calls showForm.
        form.load();
    }

    /**
     * Stores PERSONALIZED as the consent status, then reloads the banner with a request that lists
     * the test devices from string resources.
     */
    private void showPersonalizedAds() {
        ConsentInformation.getInstance(this).setConsentStatus(ConsentStatus.PERSONALIZED);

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
        ((AdView) findViewById(R.id.banner_admob)).loadAd(adRequest);

        Log.d(TAG, "PERSONALIZADO *******************************");
    }

    /**
     * Stores NON_PERSONALIZED, then reloads the banner with the same test-device list plus the
     * extras bundle from getNonPersonalizedAdsBundle.
     */
    private void showNonPersonalizedAds() {
        ConsentInformation.getInstance(this).setConsentStatus(ConsentStatus.NON_PERSONALIZED);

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
                .addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle())
                .build();
        ((AdView) findViewById(R.id.banner_admob)).loadAd(adRequest);

        Log.d(TAG, "NAO PERSONALIZADO *******************************");
    }

    /**
     * AdMob reads the "npa" extra with value "1" as a request for non-personalized ads. The bundle
     * is passed through AdMobAdapter in showNonPersonalizedAds.
     */
    public Bundle getNonPersonalizedAdsBundle() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }

    /**
     * Shows the form if requestConsent has built it, and only logs otherwise.
     */
    private void showForm() {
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

    /**
     * Opens the privacy policy address from the string resources with an ACTION_VIEW intent, so
     * whichever app handles that URI opens it.
     */
    public void politica(View view) {
        Uri uri = Uri.parse(getString(R.string.Privacy_Policy));
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
