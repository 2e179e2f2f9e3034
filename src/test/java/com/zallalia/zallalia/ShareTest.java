/*
 * Drives each kind of share link under Robolectric, from MainActivity through the share screen to
 * the chooser intent it starts. setUp resets Config and clears FileProvider's static path cache.
 * It also starts a loopback HTTP server on a free port that serves a fixed body at /som.mp3, so
 * download links need no outside network; tearDown stops that server. Each test clicks a link
 * through Host, builds the started share activity and, where a file is involved, waits for it to
 * reach the cache. It then presses Share and checks the ACTION_SEND inside the chooser: type,
 * caption text, read grant, and stream bytes read back through the content resolver.
 */
package com.zallalia.zallalia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;

/** Each share link, clicked as the WebView would, through the share screen to the chooser. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * The whole body the server sends. The downloaded and shared stream must equal it byte for
     * byte.
     */
    private static final byte[] SONG = "ID3 a small song".getBytes();
    private MainActivity main;
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        Host.resetConfig();
        // FileProvider keeps its paths per process; each test has a cache directory of its own.
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        main = Host.mainActivity();
        // Port 0 lets the system pick a free port, which site reads back. Backlog 0 means the
        // system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Only /som.mp3 has a handler; any other path, such as /falta.jpg, gets the server's 404.
        server.createContext("/som.mp3", exchange -> {
            // The length is sent up front, so the body is not chunked.
            exchange.sendResponseHeaders(200, SONG.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(SONG);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String site(String path) {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + path;
    }

    /** Waits for the file to reach the cache, or for the failure toast. */
    private static void awaitFile(ShareActivity screen) throws InterruptedException {
        Button share = screen.findViewById(R.id.share_button);
        // Polls up to 500 times at 10 ms, about five seconds. The download runs off the main
        // thread, and each idle runs what it posted back. The loop stops early once Share is
        // enabled or any toast has appeared.
        for (int i = 0; i < 500 && !share.isEnabled() && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(10);
            Host.idle(0);
        }
    }

    /** Presses Share and gives the ACTION_SEND inside the chooser. */
    private static Intent share(ShareActivity screen) {
        screen.findViewById(R.id.share_button).performClick();
        // The click must start a chooser; the ACTION_SEND to check is its EXTRA_INTENT.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static byte[] read(ShareActivity screen, Uri uri) throws IOException {
        try (InputStream in = screen.getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    @Test
    public void viewerLinkSharesItsText() {
        // A text-only link: the decoded message parameter becomes the caption, and the image view
        // is gone.
        Host.click(main, "file:///android_asset/www/index.html?message_to_share_viewer=Bom%20dia%21");
        ShareActivity screen = Host.startNext(main, ShareActivity.class);
        assertEquals("Bom dia!", ((TextView) screen.findViewById(R.id.share_caption)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.share_image).getVisibility());
        Intent send = share(screen);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Bom dia!", send.getStringExtra(Intent.EXTRA_TEXT));
        // Text sharing carries no stream.
        assertNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void localImageSharesTheAssetWithItsCaption() throws Exception {
        Host.click(main, "file:///android_asset/www/img/foto.png?caption=Uma%20foto");
        ShareActivity screen = Host.startNext(main, ShareActivity.class);
        awaitFile(screen);
        ImageView image = screen.findViewById(R.id.share_image);
        // The preview holds the bitmap decoded from the asset, 64 pixels wide.
        assertEquals(64, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        Intent send = share(screen);
        assertEquals("image/png", send.getType());
        assertEquals("Uma foto", send.getStringExtra(Intent.EXTRA_TEXT));
        // Without this grant the receiving app could not open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        try (InputStream asset = screen.getAssets().open("www/img/foto.png")) {
            // The content URI serves exactly the bytes of the asset.
            assertArrayEquals(asset.readAllBytes(), read(screen, stream));
        }
    }

    @Test
    public void onlineSongIsDownloadedThenShared() throws Exception {
        // The caption is percent-encoded UTF-8 and must arrive decoded.
        Host.click(main, site("/som.mp3") + "?caption=Ou%C3%A7a");
        ShareActivity screen = Host.startNext(main, ShareActivity.class);
        awaitFile(screen);
        Intent send = share(screen);
        assertEquals("audio/mp3", send.getType());
        assertEquals("Ouça", send.getStringExtra(Intent.EXTRA_TEXT));
        // The stream equals SONG, so the downloaded file is shared, not the link itself.
        assertArrayEquals(SONG, read(screen, send.getParcelableExtra(Intent.EXTRA_STREAM)));
    }

    @Test
    public void failedDownloadToastsAndSharesNothing() throws Exception {
        // /falta.jpg has no handler on the server, so the download fails.
        Host.click(main, site("/falta.jpg") + "?caption=x");
        ShareActivity screen = Host.startNext(main, ShareActivity.class);
        awaitFile(screen);
        assertNotNull(ShadowToast.getTextOfLatestToast());
        // Share stays disabled, so nothing can be sent after the failure.
        assertFalse(screen.findViewById(R.id.share_button).isEnabled());
    }

    @Test
    public void customCaptionIsEditedBeforeSharing() throws Exception {
        // custom_caption leads to CustomShareActivity, whose caption field is editable and whose
        // title comes from gallery.
        Host.click(main, "file:///android_asset/www/img/foto.png?custom_caption=Legenda&gallery=Fotos");
        CustomShareActivity screen = Host.startNext(main, CustomShareActivity.class);
        assertEquals("Fotos", screen.getTitle().toString());
        EditText caption = screen.findViewById(R.id.share_caption);
        assertEquals("Legenda", caption.getText().toString());
        awaitFile(screen);
        // The edit is made after the file is ready, and the sent text is the edited one, not the
        // link's.
        caption.setText("Minha legenda");
        Intent send = share(screen);
        assertEquals("image/png", send.getType());
        assertEquals("Minha legenda", send.getStringExtra(Intent.EXTRA_TEXT));
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
