/* Stand-in for the Google Mobile Ads SDK, which the package registries here do not serve; only the members the app calls. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A plain placeholder box where a banner would be; the layout gives its size and colour. */
public class AdView extends View {
    /** The request last loaded, kept for the tests to read. */
    private AdRequest request;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Serves nothing: the box stays as it is. */
    public void loadAd(AdRequest request) {
        this.request = request;
    }
}
