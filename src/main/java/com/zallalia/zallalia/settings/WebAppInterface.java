/*
 * Lets JavaScript in the WebView start playback of one item from a playlist it sends as JSON.
 * startPlaylist switches to the UI thread, parses the list, and stores the raw JSON plus the
 * chosen item's index, title and subtitle in Config's static fields. It then hands that item's URL
 * to RadioManager and shows a toast based on the service's status.
 */
package com.zallalia.zallalia.settings;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.zallalia.zallalia.MainActivity;
import com.zallalia.zallalia.R;
import com.zallalia.zallalia.player.PlaybackStatus;
import com.zallalia.zallalia.player.RadioManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebAppInterface {
    private Context mContext;
    private WebView myWebView;
    private RadioManager radioManager;
    /** Instantiate the interface and set the context */
    public WebAppInterface(Context c, WebView myWebView, RadioManager radioManager) {
        // The context must be a MainActivity, because startPlaylist casts it to reach
        // runOnUiThread.
        mContext = c;
        this.myWebView = myWebView;
        this.radioManager = radioManager;
    }

    //start playlist
    @JavascriptInterface
    public void startPlaylist(final String playlistJson, final int index) {
        ((MainActivity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty string skips parsing, leaving Config and playback unchanged.
                if (!playlistJson.equals("")) {
                    try {
                        //playlist itens
                        JSONArray json_array = new JSONArray(playlistJson);
                        // Only the first element of the top-level array is read, so the input must
                        // look like [{"playlist":[{"url":…,"title":…,"subtitle":…}, …]}].
                        JSONObject jsonData = json_array.getJSONObject(0);
                        JSONArray itensArray = jsonData.getJSONArray("playlist");
                        //check if is valid list
                        if(itensArray != null) {//valid
                            //save playlist
                            Config.PLAYLIST_JSON = playlistJson;
                            //loop
                            for (int i = 0; i < itensArray.length(); i++) {
                                //values
                                JSONObject o = itensArray.getJSONObject(i);
                                // Every item must have all three keys, even items after the chosen
                                // one. A missing key throws JSONException, which ends the loop.
                                String streamUrl = o.getString("url");
                                String streamTitle = o.getString("title");
                                String streamSubtitle = o.getString("subtitle");
                                //check current index
                                if (i == index) {
                                    // If index is outside the list, no item matches, and only
                                    // PLAYLIST_JSON changes.
                                    Config.PLAYLIST_INDEX = index; //index select
                                    Config.PLAYER_TITLE = streamTitle;  //new title
                                    Config.PLAYER_SUBTITLE = streamSubtitle; //new subtitle
                                    Config.PLAYER_PREV_NEXT = true; // prev and next status
                                    // An empty URL still updates the title and subtitle, but
                                    // playback is left as it was.
                                    if (!streamUrl.equals("")) { // valid url
                                        //radio ? play
                                        radioManager.playOrPause(streamUrl);

                                        // notify the user about loading or error states
                                        switch (RadioManager.getService().getStatus()) {
                                            // The status is read straight after playOrPause. Only
                                            // LOADING and ERROR produce a toast.
                                            case PlaybackStatus.LOADING:
                                                Toast.makeText(mContext, "Carregando link!", Toast.LENGTH_SHORT).show();
                                                break;
                                            case PlaybackStatus.PAUSED:
                                                break;
                                            case PlaybackStatus.STOPPED:
                                                break;
                                            case PlaybackStatus.ERROR:
                                                Toast.makeText(mContext, R.string.no_stream, Toast.LENGTH_SHORT).show();
                                                break;
                                        }
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // A parse error is only printed. PLAYLIST_JSON and the chosen item's
                        // fields may already have been updated by then.
                        e.printStackTrace();
                    }
                }
            }
        });
    }


}
