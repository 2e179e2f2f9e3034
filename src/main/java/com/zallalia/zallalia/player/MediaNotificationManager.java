/*
 * Builds and posts the ongoing media notification for RadioService, turning each button into a
 * PendingIntent that sends an action string back to that service. startNotify must run first: it
 * creates the channel on Android O and later, fills the shared builder with text, icons and
 * buttons, and puts the service in the foreground. updateNotify then reuses that builder to
 * refresh only the title and subtitle from Config. cancelNotify drops the foreground state.
 */
package com.zallalia.zallalia.player;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.zallalia.zallalia.MainActivity;
import com.zallalia.zallalia.R;
import com.zallalia.zallalia.settings.Config;

public class MediaNotificationManager {

    /**
     * The same id is used by startForeground, notify and cancel, so each call replaces the one
     * notification instead of adding another.
     */
    public static final int NOTIFICATION_ID = 556;
    private final String PRIMARY_CHANNEL = "PRIMARY_CHANNEL_ID";
    private final String PRIMARY_CHANNEL_NAME = "PRIMARY";

    private RadioService service;
    private Resources resources;
    private NotificationManagerCompat notificationManager;
    /**
     * Only startNotify sets this, so updateNotify does nothing until startNotify has run once.
     */
    NotificationCompat.Builder builder;

    public MediaNotificationManager(RadioService service) {
        this.service = service;
        this.resources = service.getResources();
        notificationManager = NotificationManagerCompat.from(service);
    }

    public void startNotify(String playbackStatus) {
        Bitmap largeIcon = BitmapFactory.decodeResource(resources, R.drawable.icone);
        int notificationAction;
        PendingIntent play_pauseAction;

        Intent pauseIntent = new Intent(service, RadioService.class);
        pauseIntent.setAction(RadioService.ACTION_PAUSE);
        // Each service PendingIntent gets its own request code, 1 to 5, so the buttons keep
        // separate pending intents.
        PendingIntent pausePendingIntent = PendingIntent.getService(service, 1, pauseIntent, 0);

        // Pick the play/pause action according to the current playback state
        if (playbackStatus.equals(PlaybackStatus.PAUSED)) {
            notificationAction = R.drawable.ic_play_white;
            //create the play action
            Intent playIntent = new Intent(service, RadioService.class);
            playIntent.setAction(RadioService.ACTION_PLAY);
            play_pauseAction = PendingIntent.getService(service, 2, playIntent, 0);
        } else {
            // Any status other than PAUSED, including LOADING or ERROR, shows the pause icon and
            // reuses the pause intent.
            notificationAction = R.drawable.ic_pause_white;
            play_pauseAction = pausePendingIntent;
        }

        Intent stopIntent = new Intent(service, RadioService.class);
        stopIntent.setAction(RadioService.ACTION_STOP);
        PendingIntent stopPendingIntent = PendingIntent.getService(service, 3, stopIntent, 0);

        Intent prevIntent = new Intent(service, RadioService.class);
        prevIntent.setAction(RadioService.ACTION_PREV);
        PendingIntent prevPendingIntent = PendingIntent.getService(service, 4, prevIntent, 0);

        Intent nextIntent = new Intent(service, RadioService.class);
        nextIntent.setAction(RadioService.ACTION_NEXT);
        PendingIntent nextPendingIntent = PendingIntent.getService(service, 5, nextIntent, 0);

        Intent playerIntent = new Intent(service, MainActivity.class);
        playerIntent.setAction(Intent.ACTION_MAIN);
        playerIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Tapping the notification body brings MainActivity up the way the launcher would.
        PendingIntent pendingIntent = PendingIntent.getActivity(service, 0, playerIntent, 0);

        // Clears any earlier notification under this id before the new one is built.
        notificationManager.cancel(NOTIFICATION_ID);
        // On Android O and later, the builder's channel id needs a registered channel, so the
        // channel is created on every call. Low importance keeps the repeated updates silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel(PRIMARY_CHANNEL, PRIMARY_CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_LOW);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            notificationManager.createNotificationChannel(channel);
        }
        builder = new NotificationCompat.Builder(service, PRIMARY_CHANNEL);
        builder.setAutoCancel(false);

        builder.setContentTitle(Config.PLAYER_TITLE)
                .setContentText(Config.PLAYER_SUBTITLE)
                .setLargeIcon(largeIcon)
                .setContentIntent(pendingIntent)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setSmallIcon(android.R.drawable.stat_sys_headset);

        // Action order sets the indices: prev 0, play/pause 1, next 2, stop 3. Without prev/next,
        // play/pause is 0 and stop is 1. The compact view shows the first three at most.
        if (Config.PLAYER_PREV_NEXT) {
            builder.addAction(R.drawable.exo_icon_previous, "prev", prevPendingIntent);
        }
        builder.addAction(notificationAction, "pause", play_pauseAction);
        if (Config.PLAYER_PREV_NEXT) {
            builder.addAction(R.drawable.exo_icon_next, "next", nextPendingIntent);
        }
        builder.addAction(R.drawable.ic_close_white, "stop", stopPendingIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setWhen(System.currentTimeMillis())
                .setStyle(new androidx.media.app.NotificationCompat.MediaStyle().setMediaSession(service.getMediaSession().getSessionToken())
                        .setShowActionsInCompactView(Config.PLAYER_PREV_NEXT ? new int[]{0, 1, 2} : new int[]{0, 1})
                        .setShowCancelButton(true)
                        .setCancelButtonIntent(stopPendingIntent));

        // Display the notification and place the service in the foreground
        service.startForeground(NOTIFICATION_ID, builder.build());
    }

    public void updateNotify() {
        if (builder != null) {
            // Only the text changes here. The play/pause icon keeps the state from the last
            // startNotify call, so a state change needs another startNotify.
            builder.setContentTitle(Config.PLAYER_TITLE).setContentText(Config.PLAYER_SUBTITLE);
            notificationManager.notify(NOTIFICATION_ID, builder.build());
        }
    }

    public void cancelNotify() {
        // Passing true also removes the notification posted under NOTIFICATION_ID.
        service.stopForeground(true);
    }
}
