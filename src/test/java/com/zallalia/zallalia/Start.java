/*
 * Launches the app as the launcher would and prints each screen it reaches, without asserting
 * anything. It starts the radio service through Host and builds SplashActivity from the package's
 * launch intent. If a consent dialog is showing, it answers with the first option. It then lets up
 * to 20 seconds pass until the splash finishes, builds MainActivity from the intent the splash
 * started, and prints the URL its WebView last loaded.
 */
package com.zallalia.zallalia;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app in its host here, Robolectric, as the launcher does, lets the splash flow run and
 * prints each screen it reaches. Run it with the command in the README.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    private static void print(String line) {
        System.out.println("[zallalia] " + line);
    }

    private static String shown(View view) {
        return view.getVisibility() == View.VISIBLE ? "shown" : "hidden";
    }

    @Test
    public void start() {
        Context app = RuntimeEnvironment.getApplication();
        Host.radioService();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        print("screen: " + splash.getLocalClassName() + " (background " + shown(splash.findViewById(R.id.background))
                + ", spinner " + shown(splash.findViewById(R.id.loading)) + ")");
        Host.idle(0);
        // There may be no dialog, or it may already be closed; in either case the flow goes on
        // unanswered.
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        if (form != null && form.isShowing()) {
            ListView options = form.getListView();
            StringBuilder items = new StringBuilder();
            for (int i = 0; i < options.getAdapter().getCount(); i++) {
                items.append(i == 0 ? "" : " | ").append(options.getAdapter().getItem(i));
            }
            print("consent form: " + items + " (answered: " + options.getAdapter().getItem(0) + ")");
            // The first option is picked as a user would pick it, so the splash flow can go on.
            shadowOf(form).clickOnItem(0);
        }
        // Stops as soon as the splash is finishing. If it never finishes within 20 seconds, no
        // started intent may exist, and the null check below reports that.
        for (int second = 0; second < 20 && !splash.isFinishing(); second++) {
            Host.idle(1000);
        }
        Intent next = shadowOf(splash).getNextStartedActivity();
        if (next == null) {
            print("the splash did not move on");
            return;
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Host.idle(0);
        print("screen: " + main.getLocalClassName() + " (WebView loads "
                + shadowOf(Host.webView(main)).getLastLoadedUrl() + ")");
    }
}
