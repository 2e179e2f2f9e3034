package com.zallalia.zallalia;

import android.os.Bundle;

/**
 * ShareActivity for an image whose caption the user may edit: the field's text is what is shared,
 * and a gallery name, when given, is the screen's title.
 */
public class CustomShareActivity extends ShareActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String gallery = getIntent().getStringExtra("gallery");
        // A missing or empty gallery keeps the title the activity already has.
        if (gallery != null && !gallery.isEmpty()) {
            setTitle(gallery);
        }
    }

    @Override
    int getLayout() {
        return R.layout.activity_custom_share;
    }
}
