/*
 * Runs a full-screen splash screen that gets the user's ad consent, shows an interstitial ad and
 * then hands over to MainActivity. onCreate checks connectivity and, when online, asks the consent
 * library for the stored status. That answer leads to showing the personalized ad, reloading it as
 * non-personalized, or loading and showing the consent form. onStart creates and starts loading
 * the interstitial, and onResume attaches its listener and starts a 20000 ms fallback timer. The
 * interstitialCanceled flag and waitTimer are shared by the lifecycle methods, the consent
 * callbacks, the ad listener and the timer thread, and they decide whether a loaded ad may still
 * appear.
 */
package com.zallalia.zallalia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.consent.DebugGeography;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

/***************************************************************************************************************************************************
 * *************************************************************************************************************************************************
 * *************************************************************************************************************************************************
 * **********************************************************************GDPR OPTIONS*****************************************************************
 * *************************************************************************************************************************************************
 * *************************************************************************************************************************************************
 ****************************************************************************************************************************************************/
public class SplashActivity extends Activity {
    /**
     * Log tag for most messages here; the rest log under a tag made of hash signs.
     */
    private static final String TAG = "ContentValues";
    /**
     * Splash background image, hidden just before the interstitial is shown or when the user
     * leaves the app from the ad.
     */
    ImageView Fundo;
    /**
     * Loading spinner, hidden at the same moments as the background.
     */
    ProgressBar Carregando;
    /**
     * Replaced by a new instance on every onStart; onResume, which always follows onStart,
     * attaches the listener to that current instance.
     */
    private InterstitialAd interstitial;
    /**
     * When true, a loaded ad must not be shown. Form loading or opening, the timeout, onPause,
     * leaving the app from the ad and startMainActivity set it to true. Only closing the consent
     * form sets it back to false. The timer's background thread also writes it.
     */
    private boolean interstitialCanceled = false;
    /**
     * Fallback timer, created in onResume; the consent form callbacks and the ad listener cancel
     * it, so they rely on onResume having assigned it first.
     */
    Timer waitTimer;
    /**
     * Consent form built by requestConsent and shown by showForm.
     */
    private ConsentForm form;

    /**
     * Sets up the window and views, then starts the connectivity and consent check before onStart
     * has created the interstitial.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Tela Cheia
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title request above and these flags come before setContentView, because the
        // platform rejects requestWindowFeature once content has been added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash);

        // These lookups must follow setContentView; before it they would return null.
        Fundo = findViewById(R.id.background);
        Carregando = findViewById(R.id.loading);
        // The consent check it starts is asynchronous, so its callbacks later use the interstitial
        // created in onStart.
        Verificador();
    }


    /*******************************************************************
     * ******************************************************************
     ******************************************************************
     ****************VERIFICADOR DE INTERNET****************
     ******************************************************************
     * ******************************************************************
     * ******************************************************************/

    @Override
    public boolean hasWindowFocus() {
        // Returns false instead of failing when the activity has no window or no decor view yet;
        // otherwise it reports the decor view's own focus.
        Window window = getWindow();

        if (window == null) {
            return false;
        }
        View decorView = window.getDecorView();

        if (decorView == null) {
            return false;
        }
        return decorView.hasWindowFocus();
    }

    /**
     * Returns true only when an active network exists and reports itself connected; with no active
     * network (for example in airplane mode) getActiveNetworkInfo gives null, and the result is
     * false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    public void Verificador() {
        Log.d("#############", "VERIFICAR INTERNET");
        // Only the connected branch starts the consent check and with it the ad flow.
        if (isNetworkAvailable()) {
            Log.d("#############", "COM INTERNET");
            //SE TEM INTERNET PERGUNTAR SOBRE TERMOS
            checkForConsent();
        } else {
            Log.d("#############", "SEM INTERNET");
            final Intent SemInternet = new Intent(this, MainActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
    }

    /******************************************************************************************************************************************************
     * ******************************************************************************************************************************************************
     ******************************************************************************************************************************************************
     ****************CONSENT FORM****************CONSENT FORM****************CONSENT FORM****************CONSENT FORM****************CONSENT FORM****************
     ******************************************************************************************************************************************************
     ******************************************************************************************************************************************************
     ******************************************************************************************************************************************************/

    private void checkForConsent() {
        // Makes the consent library treat requests as coming from the EEA for debugging, which
        // steers the UNKNOWN case below toward the consent form.
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        consentInformation.setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_EEA);

        // Registers the device ids held in string resources as test devices with the consent
        // library, one call per resource.
        ConsentInformation.getInstance(this).addTestDevice(getString(R.string.admob_test));
        ConsentInformation.getInstance(this).addTestDevice(getString(R.string.admob_test_2));
        ConsentInformation.getInstance(this).addTestDevice(getString(R.string.admob_test_2));
        ConsentInformation.getInstance(this).addTestDevice(getString(R.string.admob_test_3));
        ConsentInformation.getInstance(this).addTestDevice(getString(R.string.admob_test_4));
        ConsentInformation.getInstance(this).addTestDevice(getString(R.string.admob_test_5));
        ConsentInformation.getInstance(this).addTestDevice(getString(R.string.admob_test_6));
        ConsentInformation.getInstance(this).addTestDevice(getString(R.string.admob_test_7));
        ConsentInformation.getInstance(this).addTestDevice(getString(R.string.admob_test_8));
        ConsentInformation.getInstance(this).addTestDevice(getString(R.string.admob_test_9));
        ConsentInformation.getInstance(this).addTestDevice(getString(R.string.admob_test_10));
        ConsentInformation.getInstance(this).addTestDevice(getString(R.string.admob_test_11));
        ConsentInformation.getInstance(this).addTestDevice(getString(R.string.admob_test_12));
        ConsentInformation.getInstance(this).addTestDevice(getString(R.string.admob_test_13));
        ConsentInformation.getInstance(this).addTestDevice(getString(R.string.admob_test_14));
        ConsentInformation.getInstance(this).addTestDevice(getString(R.string.admob_test_15));
        ConsentInformation.getInstance(this).addTestDevice(getString(R.string.admob_test_16));
        ConsentInformation.getInstance(this).addTestDevice(getString(R.string.admob_test_17));
        ConsentInformation.getInstance(this).addTestDevice(getString(R.string.admob_test_18));
        ConsentInformation.getInstance(this).addTestDevice(getString(R.string.admob_test_19));
        ConsentInformation.getInstance(this).addTestDevice(getString(R.string.admob_test_20));
        ConsentInformation.getInstance(this).addTestDevice(getString(R.string.admob_test_21));
        ConsentInformation.getInstance(this).addTestDevice(getString(R.string.admob_test_22));
        ConsentInformation.getInstance(this).addTestDevice(getString(R.string.admob_test_23));
        ConsentInformation.getInstance(this).addTestDevice(getString(R.string.admob_test_24));
        ConsentInformation.getInstance(this).addTestDevice(getString(R.string.admob_test_25));
        ConsentInformation.getInstance(this).addTestDevice(getString(R.string.admob_test_26));
        ConsentInformation.getInstance(this).addTestDevice(getString(R.string.admob_test_27));
        ConsentInformation.getInstance(this).addTestDevice(getString(R.string.admob_test_28));
        ConsentInformation.getInstance(this).addTestDevice(getString(R.string.admob_test_29));
        ConsentInformation.getInstance(this).addTestDevice(getString(R.string.admob_test_30));
        ConsentInformation.getInstance(this).addTestDevice(getString(R.string.admob_test_31));
        ConsentInformation.getInstance(this).addTestDevice(getString(R.string.admob_test_32));
        ConsentInformation.getInstance(this).addTestDevice(getString(R.string.admob_test_33));
        ConsentInformation.getInstance(this).addTestDevice(getString(R.string.admob_test_34));
        ConsentInformation.getInstance(this).addTestDevice(getString(R.string.admob_test_35));
        ConsentInformation.getInstance(this).addTestDevice(getString(R.string.admob_test_36));


        // A single publisher id from resources, the only one the consent status is requested for.
        String[] publisherIds = {getString(R.string.admob_developer_id)};



        // Asks the library for the consent status; the result comes back later through this
        // listener.
        ConsentInformation.getInstance(this)
                .requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
                    @Override
                    public void onConsentInfoUpdated(ConsentStatus consentStatus) {

                        // Each status picks the path to the ad. PERSONALIZED stores that status
                        // and shows the ad already requested, and NON_PERSONALIZED stores its
                        // status and reloads with the npa extra. UNKNOWN opens the form when the
                        // location is in the EEA or unknown, and otherwise falls back to
                        // personalized ads.
                        switch (consentStatus) {
                            case PERSONALIZED:
                                Log.d(TAG, "#############: Showing Personalized ads");
                                showPersonalizedAds();
                                break;
                            case NON_PERSONALIZED:
                                Log.d(TAG, "#############: Showing Non-Personalized ads");
                                showNonPersonalizedAds();
                                break;
                            case UNKNOWN:
                                Log.d(TAG, "#############: Requesting Consent");

                                // getBaseContext() is used because inside this anonymous listener
                                // "this" is the listener, not the activity.
                                if (ConsentInformation.getInstance(getBaseContext()).isRequestLocationInEeaOrUnknown()) {
                                    requestConsent();
                                } else {
                                    showPersonalizedAds();

                                }
                                break;
                        }
                    }

                    // On failure no status is stored and no form is requested; the interstitial
                    // from onStart is shown directly.
                    @Override
                    public void onFailedToUpdateConsentInfo(String errorDescription) {
                        // If the consent status can't be fetched, the app falls back to
                        // personalized ads, without storing a status, so the form is asked later.
                        interstitial.show();
                    }
                });
    }

    /**
     * Builds a consent form that offers personalized and non-personalized ads and starts loading
     * it; it is shown from onConsentFormLoaded. If the URL literal were malformed, privacyUrl
     * would stay null and still be passed to the builder.
     */
    private void requestConsent() {
        URL privacyUrl = null;
        try {
            // Privacy policy address handed to the form.
            privacyUrl = new URL("http://apps.example/politica");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        form = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        Log.d(TAG, "#############: Requesting Consent: onConsentFormLoaded");
                        // Setting the flag and stopping the timer keeps a late onAdLoaded and the
                        // 20000 ms fallback from interrupting the form before it is shown.
                        interstitialCanceled = true;
                        waitTimer.cancel();
                        showForm();
                    }

                    @Override
                    public void onConsentFormOpened() {
                        // Repeats the cancellation once the form is actually on screen.
                        interstitialCanceled = true;
                        waitTimer.cancel();
                        Log.d(TAG, "#############: Requesting Consent: onConsentFormOpened");

                    }

                    @Override
                    public void onConsentFormClosed(
                            ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        Log.d(TAG, "#############: Requesting Consent: onConsentFormClosed");
                        // The user has decided: an ad that loads from now on is shown.
                        interstitialCanceled = false;
                        // When the user picks the ad-free option, this callback only logs: no ad
                        // is requested and no activity is started from here.
                        if (userPrefersAdFree) {
                            Log.d(TAG, "#############: Requesting Consent: User prefers AdFree");
                        } else {
                            Log.d(TAG, "#############: Requesting Consent: Requesting consent again");
                            // UNKNOWN is treated like NON_PERSONALIZED, so only an explicit
                            // PERSONALIZED choice leads to personalized ads.
                            switch (consentStatus) {
                                case UNKNOWN:
                                    showNonPersonalizedAds();
                                    break;
                                case NON_PERSONALIZED:
                                    showNonPersonalizedAds();
                                    break;
                                case PERSONALIZED:
                                    showPersonalizedAds();

                                    break;
                            }
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // A form error is only logged; the flag stays true and the timer stays
                        // cancelled.
                        Log.d(TAG, "#############: Requesting Consent: onConsentFormError. Error - " + errorDescription);

                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();
        // Loading is asynchronous; the form appears from onConsentFormLoaded.
        form.load();
    }

    /******************************************************************************************************************************
     ***************************************************ADMOB****************************************************ADMOB***
     *******************************************************************************************************************************
     *******************************************************************************************************************************/


    @Override
    protected void onStart() {


        super.onStart();
        // Initializes the ads SDK with the app id from resources on every start.
        MobileAds.initialize(this, getString(R.string.admob_id));

        // A fresh ad object per start; any listener on the previous one is not carried over.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.admob_inter));
        // Builds the default request, which has no npa extra and so asks for personalized ads,
        // with the same test device ids as the consent setup.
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

        // Loading runs in the background; its outcome reaches the listener that onResume attaches.
        interstitial.loadAd(adRequest);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Attached on each resume to the instance created in the preceding onStart.
        interstitial.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                // A load that arrives while the form is up, after a pause or after the timeout is
                // ignored.
                if (!interstitialCanceled) {

                    // Stops the fallback so it cannot jump to MainActivity during the 3000 ms
                    // wait.
                    waitTimer.cancel();
                    // The splash stays visible for 3000 ms after the ad loads. Only then, unless
                    // cancelled meanwhile, are the background and spinner hidden and the
                    // interstitial shown.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Re-checked because onPause, the form or the timeout can set the flag
                            // during the 3000 ms delay.
                            if (interstitialCanceled) {
                                return;
                            }
                            Fundo.setVisibility(View.GONE);
                            Carregando.setVisibility(View.GONE);
                            interstitial.show();
                        }
                    }, 3000);
                    // Logged when the delayed show is scheduled, before the ad has actually
                    // appeared.
                    Log.d("#############", "Interstitial SPLASH Exibido");
                }}

            @Override
            public void onAdClosed() {
                // Closing the ad is the normal exit to MainActivity.
                startMainActivity();
                waitTimer.cancel();
                Log.d(TAG, "#############: MAIN ACTIVITY INICIADA");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed load moves on at once instead of waiting for the 20000 ms fallback.
                startMainActivity();
                waitTimer.cancel();
                Log.d(TAG, "#############: FALHA NA CONEXÃO. TENTAR CARREGAR A MAINACTIVITY");
            }

            @Override
            public void onAdLeftApplication() {
                // The user left the app through the ad: the splash views are hidden and further
                // showing is blocked, so the next onResume finishes the splash unless the ad
                // reports itself loaded.
                Fundo.setVisibility(View.GONE);
                Carregando.setVisibility(View.GONE);
                interstitialCanceled = true;
                waitTimer.cancel();
                Log.d(TAG, "#############: X3");

            }
        });

        // to avoid the user waiting endlessly, go on to the main activity after 20000 ms

        waitTimer = new Timer();
        // Fires once after 20000 ms on the Timer's background thread. The flag is set there, and
        // startMainActivity is posted to the UI thread, where starting activities must happen.
        // Each resume creates a new Timer, and onPause cancels the previous one.
        waitTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                interstitialCanceled = true;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startMainActivity();
                    }
                });
            }
        }, 20000);
        Log.d(TAG, "#############: INTERSTICIAL CANCELADA");

        // Shows an ad that is already loaded right away, or finishes a splash that was cancelled
        // earlier. On the first resume the flag is false and the ad is still loading, so neither
        // branch runs and the listener takes over.
        if (interstitial.isLoaded()) {

            interstitial.show();
        } else if (interstitialCanceled) {
            finish();
            Log.d(TAG, "#############: X5");
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        // On pause the timeout is stopped and showing is blocked, so neither the delayed show nor
        // a late load puts the ad over another screen.
        waitTimer.cancel();
        interstitialCanceled = true;


        Log.d(TAG, "#############: onPause()");


    }

    /**
     * Starts MainActivity as a new task and closes the splash so it is not on the back stack; it
     * also cancels the timer and blocks the ad so no later callback shows it. The ad closing, a
     * failed load and the timeout all call it.
     */
    private void startMainActivity() {


        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        waitTimer.cancel();
        interstitialCanceled = true;
        finish();

        Log.d(TAG, "#############: TRANSIÇÃO DE ATIVIDADE");

    }

    /** CONSENT FORM **/

    private void showPersonalizedAds() {
        // Stores the personalized choice and shows the interstitial from onStart, whose request
        // has no npa extra.
        ConsentInformation.getInstance(this).setConsentStatus(ConsentStatus.PERSONALIZED);

        interstitial.show();
        Log.d(TAG, "#############: ANÚNCIO PERSONALIZADO");
    }

    private void showNonPersonalizedAds() {

        // Stores the non-personalized choice, then reloads the same interstitial with the npa
        // extra. The listener shows it 3000 ms after it loads, unless showing has been cancelled
        // by then.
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
        // The listener shows the non-personalized ad once it has loaded.
        interstitial.loadAd(request);
        Log.d(TAG, "#############: ANÚNCIO NAO PERSONALIZADO");
    }

    /**
     * The extra "npa" set to "1" asks the mobile ads adapter for non-personalized ads; a new
     * bundle is made on each call.
     */
    public Bundle getNonPersonalizedAdsBundle() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");

        return extras;
    }
    /** CONSENT FORM **/

    private void showForm() {
        // form is assigned before load() is called, and showForm runs only from
        // onConsentFormLoaded, so this check guards calls made any other way.
        if (form == null) {
            Log.d(TAG, "#############: Consent form is null");
        }
        if (form != null) {
            Log.d(TAG, "#############: Showing consent form");
            form.show();
        } else {
            Log.d(TAG, "#############: Not Showing consent form");
        }
    }
}
