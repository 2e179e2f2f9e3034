/*
 * Runs one MediaPlayer for the current stream, with status moving among the PlaybackStatus values.
 * play creates a player and prepares it asynchronously as LOADING, and onPrepared starts it only
 * if the status is still LOADING. Before preparation, pause and resume change the status alone.
 * Every status change passes through setStatus, which reposts or cancels the media notification.
 * Notification actions arrive as intents in onStartCommand, and prev and next step
 * Config.PLAYLIST_INDEX through the playlist JSON kept in Config.
 */
package com.zallalia.zallalia.player;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.media.session.MediaSessionCompat;

import com.zallalia.zallalia.settings.Config;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plays one stream at a time with the host's MediaPlayer and keeps the media notification in step
 * with the PlaybackStatus. The notification's actions come back here through onStartCommand.
 */
public class RadioService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    /**
     * Intent actions matched in onStartCommand; any other action, or a null intent, does nothing.
     */
    public static final String ACTION_PLAY = "com.zallalia.zallalia.player.ACTION_PLAY";
    public static final String ACTION_PAUSE = "com.zallalia.zallalia.player.ACTION_PAUSE";
    public static final String ACTION_STOP = "com.zallalia.zallalia.player.ACTION_STOP";
    public static final String ACTION_PREV = "com.zallalia.zallalia.player.ACTION_PREV";
    public static final String ACTION_NEXT = "com.zallalia.zallalia.player.ACTION_NEXT";

    private final IBinder binder = new LocalBinder();
    private MediaSessionCompat mediaSession;
    private MediaNotificationManager notificationManager;
    private MediaPlayer mediaPlayer;
    private String streamUrl;
    /**
     * True only from onPrepared until the next release; every MediaPlayer call that needs a
     * prepared player is guarded by it.
     */
    private boolean prepared;
    private String status = PlaybackStatus.IDLE;

    public class LocalBinder extends Binder {
        public RadioService getService() {
            return RadioService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mediaSession = new MediaSessionCompat(this, "RadioService");
        mediaSession.setActive(true);
        notificationManager = new MediaNotificationManager(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system can deliver a null intent, so the action is read without assuming one.
        String action = intent == null ? null : intent.getAction();
        if (ACTION_PAUSE.equals(action)) {
            pause();
        } else if (ACTION_PLAY.equals(action)) {
            resume();
        } else if (ACTION_STOP.equals(action)) {
            stop();
        } else if (ACTION_PREV.equals(action)) {
            playEntry(Config.PLAYLIST_INDEX - 1);
        } else if (ACTION_NEXT.equals(action)) {
            playEntry(Config.PLAYLIST_INDEX + 1);
        }
        // START_NOT_STICKY keeps the system from recreating the service after it is killed.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        release();
        mediaSession.release();
        super.onDestroy();
    }

    public String getStatus() {
        return status;
    }

    public MediaSessionCompat getMediaSession() {
        return mediaSession;
    }

    /** Pauses the url that plays or loads, resumes it when paused, and otherwise plays the url. */
    public void playOrPause(String url) {
        // Example: play(a) sets LOADING, a second call with a pauses it, a third resumes it, and a
        // call with b at any status replaces the player.
        if (url.equals(streamUrl) && (status.equals(PlaybackStatus.PLAYING) || status.equals(PlaybackStatus.LOADING))) {
            pause();
        } else if (url.equals(streamUrl) && status.equals(PlaybackStatus.PAUSED)) {
            resume();
        } else {
            play(url);
        }
    }

    private void play(String url) {
        // Releasing first keeps at most one MediaPlayer and clears prepared for the new stream.
        release();
        streamUrl = url;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
            // If setDataSource or prepareAsync throws, the catch releases the half-built player
            // and reports ERROR, which removes the notification.
            setStatus(PlaybackStatus.LOADING);
        } catch (Exception e) {
            e.printStackTrace();
            release();
            setStatus(PlaybackStatus.ERROR);
        }
    }

    private void pause() {
        if (status.equals(PlaybackStatus.PLAYING) || status.equals(PlaybackStatus.LOADING)) {
            if (prepared) {
                // Before preparation only PAUSED is recorded, because a MediaPlayer that is still
                // preparing must not be paused.
                mediaPlayer.pause();
            }
            setStatus(PlaybackStatus.PAUSED);
        }
    }

    /** A stream paused while it was still loading starts once it is prepared. */
    private void resume() {
        if (status.equals(PlaybackStatus.PAUSED)) {
            if (prepared) {
                mediaPlayer.start();
            }
            // An unprepared stream goes back to LOADING, so onPrepared starts it when it is ready.
            setStatus(prepared ? PlaybackStatus.PLAYING : PlaybackStatus.LOADING);
        }
    }

    private void stop() {
        release();
        setStatus(PlaybackStatus.STOPPED);
    }

    /** Steps through the playlist as PlayerActivity's prev and next buttons do; nothing past either end. */
    private void playEntry(int index) {
        try {
            // Expects an array whose first object holds a playlist array. An empty or malformed
            // Config.PLAYLIST_JSON throws JSONException, which is logged and leaves playback as it
            // was.
            JSONArray playlist = new JSONArray(Config.PLAYLIST_JSON).getJSONObject(0).getJSONArray("playlist");
            // Indices outside the list are ignored, so prev at index 0 or next at the last entry
            // changes nothing.
            if (index >= 0 && index < playlist.length()) {
                JSONObject entry = playlist.getJSONObject(index);
                // Config is updated before play, so screens that read it show the new entry's
                // title and subtitle.
                Config.PLAYLIST_INDEX = index;
                Config.PLAYLIST_URL_LOCKED = entry.getString("url");
                Config.PLAYER_TITLE = entry.getString("title");
                Config.PLAYER_SUBTITLE = entry.getString("subtitle");
                play(Config.PLAYLIST_URL_LOCKED);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    private void setStatus(String status) {
        this.status = status;
        // STOPPED and ERROR remove the notification; any other status reposts it with that status.
        if (status.equals(PlaybackStatus.STOPPED) || status.equals(PlaybackStatus.ERROR)) {
            notificationManager.cancelNotify();
        } else {
            notificationManager.startNotify(status);
        }
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        prepared = true;
        // A stream paused while loading stays prepared but idle until resume starts it.
        if (status.equals(PlaybackStatus.LOADING)) {
            player.start();
            setStatus(PlaybackStatus.PLAYING);
        }
    }

    /** The player stays prepared, so the position stays at the duration for the auto-advance. */
    @Override
    public void onCompletion(MediaPlayer player) {
        setStatus(PlaybackStatus.STOPPED);
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        release();
        setStatus(PlaybackStatus.ERROR);
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    public long getCurrentPosition() {
        // Both getters return 0 before preparation, which RadioManager.getProgress turns into a
        // progress of 0.
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    public void seekTo(long position) {
        // A seek before preparation is dropped, not queued.
        if (prepared) {
            mediaPlayer.seekTo((int) position);
        }
    }
}
