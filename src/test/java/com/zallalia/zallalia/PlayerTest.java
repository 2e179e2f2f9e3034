/*
 * Drives the music and radio player end to end under Robolectric. Each test takes a MainActivity
 * from Host and clicks a playlist link as the page would. It then builds PlayerActivity from the
 * intent MainActivity started and checks two things: the static state in Config (index, locked
 * URL, title) and the status, position and duration of the RadioService that RadioManager hands
 * out. Host.idle lets the player's polling and the shadow media player's clock run forward between
 * steps. Notification actions are replayed by passing their saved intents straight to
 * onStartCommand.
 */
package com.zallalia.zallalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.PendingIntent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zallalia.zallalia.player.PlaybackStatus;
import com.zallalia.zallalia.player.RadioManager;
import com.zallalia.zallalia.player.RadioService;
import com.zallalia.zallalia.settings.Config;
import com.zallalia.zallalia.settings.WebAppInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    private static final String A = "https://www.modelo.com/musica/a.mp3";
    private static final String B = "https://www.modelo.com/musica/b.mp3";
    private static final String C = "https://www.modelo.com/musica/c.mp3";
    /**
     * An array holding one object whose playlist key lists the entries A, B and C in that order,
     * so index 0 to 2 picks one. The tests expect the title in Config.PLAYER_TITLE and the
     * subtitle as both the card text and the notification text.
     */
    private static final String PLAYLIST = "[{\"playlist\":["
            + "{\"url\":\"" + A + "\",\"title\":\"Faixa A\",\"subtitle\":\"a\"},"
            + "{\"url\":\"" + B + "\",\"title\":\"Faixa B\",\"subtitle\":\"b\"},"
            + "{\"url\":\"" + C + "\",\"title\":\"Faixa C\",\"subtitle\":\"c\"}]}]";

    /**
     * Reassigned in every setUp, so no test sees an activity built by another.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // Config is read through static fields, so values set by an earlier test in the same
        // process would otherwise remain. It is reset before the activity is built.
        Host.resetConfig();
        // Gives each link a length in milliseconds (10, 20 and 30 seconds). The time text 00:10
        // and the durations 20000 and 30000 checked later depend on these numbers.
        Host.media(A, 10000);
        Host.media(B, 20000);
        Host.media(C, 30000);
        main = Host.mainActivity();
    }

    /** The page's playlist link, as the WebView hands it to MainActivity, then the player it opens. */
    private PlayerActivity open(int index, String type) {
        return openScreen(index, type).get();
    }

    private ActivityController<PlayerActivity> openScreen(int index, String type) {
        // index and type are appended raw after the encoded playlist, so type must be empty or
        // start with an ampersand. An empty type leaves the player in radio mode, as
        // radioModeHidesTitleAndProgress shows.
        Host.click(main, "file:///android_asset/www/index.html?playlist=" + Uri.encode(PLAYLIST) + "&index=" + index + type);
        // The click only makes MainActivity start PlayerActivity. The player is then built by hand
        // from that started intent and taken through setup, from create to resume.
        ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        // One second lets the player run its first poll, so colours and visibility are settled
        // before any assertion reads them.
        Host.idle(1000);
        return player;
    }

    private static RadioService service() {
        return RadioManager.getService();
    }

    private static boolean shown(PlayerActivity player, int id) {
        // Only VISIBLE counts as shown; INVISIBLE and GONE both count as hidden.
        return player.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void playlistLinkOpensThePlayerWithOneCardPerEntry() {
        PlayerActivity player = open(1, "&tipo_player=music");
        RecyclerView cards = player.findViewById(R.id.rv);
        // Three entries give three cards, even though index 1 was asked for.
        assertEquals(3, cards.getAdapter().getItemCount());
        // The RecyclerView has no child views until it is laid out, so it is measured and laid out
        // at 480 by 800 before getChildAt is used.
        cards.measure(0, 0);
        cards.layout(0, 0, 480, 800);
        assertEquals("b", ((TextView) cards.getChildAt(1)).getText().toString());
        // Index 1 picks B: its URL is locked and its title becomes the player title.
        assertEquals(B, Config.PLAYLIST_URL_LOCKED);
        assertEquals("Faixa B", Config.PLAYER_TITLE);
        assertTrue(shown(player, R.id.ll_player_title));
        assertTrue(shown(player, R.id.ll_player_progressbar));
        // The polled card is the current one: it takes the loaded colour.
        assertEquals(player.getColor(R.color.card_loaded), ((ColorDrawable) cards.getChildAt(1).getBackground()).getColor());
        assertEquals(player.getColor(R.color.card_new), ((ColorDrawable) cards.getChildAt(0).getBackground()).getColor());
    }

    @Test
    public void radioModeHidesTitleAndProgress() {
        // No tipo_player parameter, so the player stays in radio mode and hides the music-only
        // rows.
        PlayerActivity player = open(0, "");
        assertFalse(shown(player, R.id.ll_player_title));
        assertFalse(shown(player, R.id.ll_player_progressbar));
    }

    @Test
    public void playPausePlayFollowsTheServiceStatus() {
        PlayerActivity player = open(0, "&tipo_player=music");
        // Before any click nothing plays, so Play is the visible button.
        assertTrue(shown(player, R.id.btnPlay));

        player.findViewById(R.id.btnPlay).performClick();
        // Right after the click the service is only LOADING. It reports PLAYING once the shadow
        // player has prepared, within the idled second.
        assertEquals(PlaybackStatus.LOADING, service().getStatus());
        Host.idle(1000);
        assertEquals(PlaybackStatus.PLAYING, service().getStatus());
        assertTrue(shown(player, R.id.btnPause));
        assertFalse(shown(player, R.id.btnPlay));

        player.findViewById(R.id.btnPause).performClick();
        Host.idle(1000);
        assertEquals(PlaybackStatus.PAUSED, service().getStatus());
        assertTrue(shown(player, R.id.btnPlay));
        // The position is read after pausing and again two seconds later; a paused player must not
        // move on.
        long pausedAt = service().getCurrentPosition();
        Host.idle(2000);
        assertEquals(pausedAt, service().getCurrentPosition());

        player.findViewById(R.id.btnPlay).performClick();
        Host.idle(1000);
        assertEquals(PlaybackStatus.PLAYING, service().getStatus());
        // After another second of play the position has passed the paused one.
        assertTrue(service().getCurrentPosition() > pausedAt);
        assertTrue(shown(player, R.id.btnPause));
    }

    @Test
    public void prevAndNextStopAtTheEnds() {
        PlayerActivity player = open(0, "&tipo_player=music");
        // At index 0, prev neither moves the index nor starts anything, so the service is still
        // IDLE.
        player.findViewById(R.id.prev).performClick();
        assertEquals(0, Config.PLAYLIST_INDEX);
        assertEquals(PlaybackStatus.IDLE, service().getStatus());

        // Two nexts go from A to C. A third next at the last entry keeps index 2. The service
        // reaches PLAYING with no play click, so next itself starts playback.
        player.findViewById(R.id.next).performClick();
        player.findViewById(R.id.next).performClick();
        assertEquals(2, Config.PLAYLIST_INDEX);
        assertEquals("Faixa C", Config.PLAYER_TITLE);
        player.findViewById(R.id.next).performClick();
        assertEquals(2, Config.PLAYLIST_INDEX);
        Host.idle(1000);
        assertEquals(PlaybackStatus.PLAYING, service().getStatus());

        // From C, prev moves back to B and locks B's URL again.
        player.findViewById(R.id.prev).performClick();
        assertEquals(1, Config.PLAYLIST_INDEX);
        assertEquals(B, Config.PLAYLIST_URL_LOCKED);
        assertEquals("Faixa B", Config.PLAYER_TITLE);
    }

    @Test
    public void seekBarTimeAndAutoAdvanceWhileMusicPlays() {
        PlayerActivity player = open(0, "&tipo_player=music");
        player.findViewById(R.id.btnPlay).performClick();
        // Two seconds into the 10-second entry A, the text reads 00:02 / 00:10 and the bar reads
        // 20. Progress is therefore the percentage of the duration: 2000 / 10000 * 100 = 20.
        Host.idle(2000);
        TextView time = player.findViewById(R.id.tv_duration_sound);
        assertEquals("00:02 / 00:10", time.getText().toString());
        assertEquals("Faixa A", ((TextView) player.findViewById(R.id.tv_playlist_title)).getText().toString());
        SeekBar seekBar = player.findViewById(R.id.mSeekBar);
        assertEquals(20, seekBar.getProgress());

        // The user drags the thumb to 70%, holds it there while the player polls, and lets go.
        float x = seekBar.getPaddingLeft() + 0.7f * (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight());
        seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 20, 0));
        // The thumb is held for 300 ms while the player polls. Progress must still read 70, so the
        // poll must not overwrite the bar while it is being dragged.
        Host.idle(300);
        assertEquals(70, seekBar.getProgress());
        // Letting go seeks to 70% of 10000 ms, which is 7000 ms. After 200 ms the time text shows
        // this as 00:07.
        seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 300, MotionEvent.ACTION_UP, x, 20, 0));
        Host.idle(200);
        assertEquals("00:07 / 00:10", time.getText().toString());

        // At the end of the entry the next one plays.
        Host.idle(3500);
        assertEquals(1, Config.PLAYLIST_INDEX);
        assertEquals("Faixa B", Config.PLAYER_TITLE);
        assertEquals(PlaybackStatus.PLAYING, service().getStatus());
        assertEquals(20000, service().getDuration());
    }

    @Test
    public void unplayableLinkShowsTheErrorToast() {
        // setDataSource on the shadow player throws this IOException for A. It is registered
        // before open so the service meets it on the first play.
        ShadowMediaPlayer.addException(DataSource.toDataSource(A), new IOException("no stream"));
        PlayerActivity player = open(0, "&tipo_player=music");
        player.findViewById(R.id.btnPlay).performClick();
        // The failure is immediate: the status is ERROR right after the click, before any idle.
        // The toast and the Play button appear once the player has polled.
        assertEquals(PlaybackStatus.ERROR, service().getStatus());
        Host.idle(1000);
        assertEquals(player.getString(R.string.no_stream), ShadowToast.getTextOfLatestToast());
        assertTrue(shown(player, R.id.btnPlay));
    }

    private static Notification.Action action(Notification notification, String title) {
        // Matches by title text; an action that is missing fails the test instead of returning
        // null.
        for (Notification.Action action : notification.actions) {
            if (action.title.toString().equals(title)) {
                return action;
            }
        }
        throw new AssertionError("no action " + title);
    }

    /** Each of the notification's actions, sent to the service as the system would. */
    private static void tap(RadioService service, String title) {
        Notification notification = shadowOf(service).getLastForegroundNotification();
        PendingIntent intent = action(notification, title).actionIntent;
        // The action's saved intent goes straight to onStartCommand with flags 0 and start id 1. A
        // second then passes so the service can act and repost its notification.
        service.onStartCommand(shadowOf(intent).getSavedIntent(), 0, 1);
        Host.idle(1000);
    }

    @Test
    public void notificationShowsTheEntryAndItsActionsDriveTheService() {
        open(0, "&tipo_player=music").findViewById(R.id.btnPlay).performClick();
        Host.idle(1000);
        RadioService service = service();
        // While entry A plays, the notification shows its title and subtitle and has four actions;
        // prev, pause, next and stop are tapped below by those titles.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Faixa A", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("a", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(4, notification.actions.length);
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // Tapping it while the playlist is on goes through MainActivity back to the player.
        MainActivity reopened = Robolectric.buildActivity(MainActivity.class, shadowOf(notification.contentIntent).getSavedIntent()).setup().get();
        assertEquals(PlayerActivity.class.getName(), shadowOf(reopened).getNextStartedActivity().getComponent().getClassName());
        assertTrue(reopened.isFinishing());

        // tap reads the latest foreground notification each time, so the second pause tap uses the
        // notification rebuilt after pausing.
        tap(service, "pause");
        assertEquals(PlaybackStatus.PAUSED, service.getStatus());
        // The paused notification offers play in the same place.
        tap(service, "pause");
        assertEquals(PlaybackStatus.PLAYING, service.getStatus());

        // next moves to B and reposts the notification with B's title. prev then goes back to A
        // and locks A's URL again, and a second prev at index 0 stays at 0.
        tap(service, "next");
        assertEquals(1, Config.PLAYLIST_INDEX);
        assertEquals(PlaybackStatus.PLAYING, service.getStatus());
        assertEquals("Faixa B", shadowOf(service).getLastForegroundNotification().extras.getString(Notification.EXTRA_TITLE));
        tap(service, "prev");
        assertEquals(0, Config.PLAYLIST_INDEX);
        assertEquals(A, Config.PLAYLIST_URL_LOCKED);
        tap(service, "prev");
        assertEquals(0, Config.PLAYLIST_INDEX);

        // stop ends foreground mode and puts the position back to 0.
        tap(service, "stop");
        assertEquals(PlaybackStatus.STOPPED, service.getStatus());
        assertTrue(shadowOf(service).isForegroundStopped());
        assertEquals(0, service.getCurrentPosition());
    }

    /** A link past the playlist's end leaves prev and next out; the system can still draw the notification. */
    @Test
    public void notificationWithoutPrevAndNextCanBeDrawn() {
        // Index 4 is past the three entries. After two prev clicks the title is Faixa C's.
        PlayerActivity player = open(4, "&tipo_player=music");
        player.findViewById(R.id.prev).performClick();
        player.findViewById(R.id.prev).performClick();
        assertEquals("Faixa C", Config.PLAYER_TITLE);
        Notification notification = shadowOf(service()).getLastForegroundNotification();
        assertEquals(2, notification.actions.length);
        // recoverBuilder rebuilds a Builder from the posted notification, and createContentView
        // renders it. The test passes as long as this throws nothing.
        Notification.Builder.recoverBuilder(player, notification).createContentView();
    }

    /** The up arrow closes the player, and the closed screen no longer keeps its window full screen. */
    @Test
    public void upArrowClosesThePlayerAndItsFullScreenLoop() {
        ActivityController<PlayerActivity> controller = openScreen(0, "");
        View decor = controller.get().getWindow().getDecorView();
        // While the radio-mode player is open, its decor view carries the full-screen flag.
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        // android.R.id.home is the item id the up arrow sends.
        controller.get().onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        // The flags are cleared by hand after destroy and a second passes. If the closed screen
        // still reapplied full screen, the flag would come back.
        decor.setSystemUiVisibility(0);
        Host.idle(1000);
        assertEquals(0, decor.getSystemUiVisibility());
    }

    @Test
    public void pageBridgeStartsThePlaylistEntry() {
        // The page reaches the app through the JavaScript interface registered as Android. Calling
        // it directly does what the page's script would.
        WebAppInterface bridge = (WebAppInterface) shadowOf(Host.webView(main)).getJavascriptInterface("Android");
        bridge.startPlaylist(PLAYLIST, 2);
        // Idling at 0 runs what startPlaylist posted: the toast and the Config update for entry 2.
        // Playback of that 30000 ms entry is checked a second later.
        Host.idle(0);
        assertEquals("Carregando link!", ShadowToast.getTextOfLatestToast());
        assertEquals("Faixa C", Config.PLAYER_TITLE);
        assertEquals(2, Config.PLAYLIST_INDEX);
        Host.idle(1000);
        assertEquals(PlaybackStatus.PLAYING, service().getStatus());
        assertEquals(30000, service().getDuration());
    }
}
