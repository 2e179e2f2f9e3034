package com.zallalia.zallalia.player;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zallalia.zallalia.settings.Config;

/**
 * The app's one handle on RadioService: it starts and binds the service and passes the screens'
 * requests on to it.
 */
public class RadioManager {
    private static RadioManager instance;
    /**
     * Static so that a rebuilt manager still reaches the service. It is null until
     * onServiceConnected and after a disconnect.
     */
    private static RadioService service;

    private final Context context;
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = ((RadioService.LocalBinder) binder).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    private RadioManager(Context context) {
        this.context = context;
    }

    /** The manager of this application, built and bound on the first call. */
    public static RadioManager with(Context context) {
        // Compared by identity: a different application context builds and binds a new manager.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new RadioManager(context.getApplicationContext());
            instance.bind();
        }
        return instance;
    }

    public static RadioService getService() {
        return service;
    }

    public void bind() {
        Intent intent = new Intent(context, RadioService.class);
        // The service is started as well as bound, so it keeps running when the binding goes away.
        context.startService(intent);
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public void playOrPause(String url) {
        service.playOrPause(url);
    }

    /** The position as a percentage of the duration, also kept in Config.PLAYLIST_PROGRESS. */
    public long getProgress() {
        long duration = getDuration();
        // Whole percent, rounded down: 90000 ms of 240000 ms gives 37. While unprepared or unbound
        // the duration is 0, and the result is 0 with no division.
        Config.PLAYLIST_PROGRESS = duration > 0 ? getCurrentPosition() * 100 / duration : 0;
        return Config.PLAYLIST_PROGRESS;
    }

    public void setProgress(int percent) {
        // Computed in long: 50 percent of 240000 ms seeks to 120000 ms.
        service.seekTo(getDuration() * percent / 100);
    }

    public long getCurrentPosition() {
        return service == null ? 0 : service.getCurrentPosition();
    }

    public long getDuration() {
        return service == null ? 0 : service.getDuration();
    }
}
