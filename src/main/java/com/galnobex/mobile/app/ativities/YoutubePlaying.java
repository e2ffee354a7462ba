/*
 * Plays one video in a WebView. onCreate cuts the video id out of the "video" extra, enables
 * JavaScript and loads the embed page inside the view. onDestroy releases the WebView before the
 * activity goes away.
 */
package com.galnobex.mobile.app.ativities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galnobex.mobile.app.R;
import com.galnobex.mobile.app.image.LocaleHelper;

/**
 * Plays the YouTube video of the "video" watch URL in YouTube's embedded player.
 */
public class YoutubePlaying extends AppCompatActivity {

    private WebView webView;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.wrapWithDefaultLocale(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_playing);
        String url = getIntent().getStringExtra("video");

        // The id is the text between the first '=' and the next '&', as the video adapters read it.
        String videoId = null;
        try {
            // For "watch?v=abc123&t=5", the split gives "abc123&t=5" and the cut below gives
            // "abc123".
            videoId = url.split("=")[1];
            if (videoId.contains("&")) {
                videoId = videoId.substring(0, videoId.indexOf("&"));
            }
        } catch (Exception e) {
            // A null extra or one without '=' throws and is only logged. videoId then stays null,
            // and string concatenation puts the text "null" into the embed path.
            Log.e("Youtube_Error", e.toString());
        }

        webView = (WebView) findViewById(R.id.youtube_web_view);
        // JavaScript is enabled because the embedded player page needs it to play.
        webView.getSettings().setJavaScriptEnabled(true);
        // A WebViewClient keeps link and redirect loads inside this WebView instead of handing
        // them to an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl("https://www.youtube.com/embed/" + videoId);
    }

    @Override
    protected void onDestroy() {
        // Stops the playback together with the screen.
        webView.destroy();
        super.onDestroy();
    }
}
