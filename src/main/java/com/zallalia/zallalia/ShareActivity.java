/*
 * Shows a caption and an optional image from the intent extras, and sends them through the system
 * chooser as ACTION_SEND. For any kind other than text, onCreate disables the share button and
 * starts prepareFile on a background thread. That thread copies the source (a network URL, a
 * bundled asset or a local file) into the cache directory. Back on the UI thread it stores
 * sharedFile, previews an image and enables the button again, so share can attach the file only
 * after the copy ends. Subclasses change the screen through getLayout.
 */
package com.zallalia.zallalia;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Shows what a page link shares and sends it. Text goes out as it is; an image or an audio file
 * is first copied into the app's cache, from the assets, a local file or the network, so that
 * FileProvider can hand it to the chosen app.
 */
public class ShareActivity extends AppCompatActivity {
    private static final String ASSET_PREFIX = "file:///android_asset/";

    TextView caption;
    ImageView image;
    Button shareButton;
    private String fileFormat, fileMime;
    private File sharedFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getLayout runs before the lookups below, so any subclass layout must still contain
        // share_caption, share_image and share_button.
        setContentView(getLayout());
        Bundle extras = getIntent().getExtras();
        caption = findViewById(R.id.share_caption);
        image = findViewById(R.id.share_image);
        shareButton = findViewById(R.id.share_button);
        caption.setText(extras.getString("file_subtitle"));
        fileFormat = extras.getString("file_format");
        fileMime = extras.getString("file_mime");
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share();
            }
        });
        // fileMime holds a kind such as image or text and decides the screen's behaviour, while
        // fileFormat holds the MIME type that share sets on the intent.
        if (!fileMime.equals("image")) {
            image.setVisibility(View.GONE);
        }
        if (!fileMime.equals("text")) {
            // The button waits for the copy in the cache.
            shareButton.setEnabled(false);
            prepareFile(extras.getString("file_name"), extras.getString("file_name_path"),
                    extras.getString("file_method"));
        }
    }

    int getLayout() {
        return R.layout.activity_share;
    }

    /**
     * The copy is named after fileName in getCacheDir, so a later share with the same name
     * overwrites the earlier file.
     */
    private void prepareFile(final String fileName, final String path, final String method) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File file = new File(getCacheDir(), fileName);
                try (InputStream in = open(path, method); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    // Copies in 8 KB chunks until read returns no more bytes, which is -1 at the
                    // end of the stream.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ShareActivity.this, "Falha ao carregar o arquivo!", Toast.LENGTH_SHORT).show();
                        }
                    });
                    // On failure sharedFile stays null and the button stays disabled, so the
                    // partly written file is never attached.
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Set on the UI thread, where share also runs, so the click handler sees
                        // the file as soon as the button is enabled.
                        sharedFile = file;
                        if (fileMime.equals("image")) {
                            image.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
                        }
                        shareButton.setEnabled(true);
                    }
                });
            }
        }).start();
    }

    private InputStream open(String path, String method) throws IOException {
        if (method.equals("online")) {
            return new URL(path).openStream();
        }
        if (path.startsWith(ASSET_PREFIX)) {
            return getAssets().open(path.substring(ASSET_PREFIX.length()));
        }
        return new FileInputStream(path.substring("file://".length()));
    }

    private void share() {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType(fileFormat);
        // The caption is read when the button is clicked, so edits made in the field are sent, and
        // it goes out for every kind.
        sendIntent.putExtra(Intent.EXTRA_TEXT, caption.getText().toString());
        if (sharedFile != null) {
            // The authority must match the FileProvider declared for this package, and the read
            // grant lets the receiving app open the content URI.
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", sharedFile);
            sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        startActivity(Intent.createChooser(sendIntent, "SHARE"));
    }
}
