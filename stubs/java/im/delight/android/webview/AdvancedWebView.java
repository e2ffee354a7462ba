// Stand-in for im.delight.android.webview.AdvancedWebView (delight-im Android-AdvancedWebView v3,
// served only by JitPack): a WebView that loads given HTML and reports the page events of its
// WebViewClient and DownloadListener to one Listener.
package im.delight.android.webview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AdvancedWebView extends WebView {

    public interface Listener {
        void onPageStarted(String url, Bitmap favicon);

        void onPageFinished(String url);

        void onPageError(int errorCode, String description, String failingUrl);

        void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent);

        /**
         * Called by the library only for hosts outside a list of permitted hostnames; this
         * stand-in keeps no such list, so it never calls it.
         */
        void onExternalPageRequest(String url);
    }

    private Listener listener;

    public AdvancedWebView(Context context) {
        super(context);
        init();
    }

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Unlike the library's setup, this leaves the WebSettings at their defaults, so JavaScript
     * stays off in pages loaded here.
     */
    private void init() {
        // A later setWebViewClient or setDownloadListener call from the app replaces these
        // handlers and stops the Listener calls, whereas the library keeps the app's client and
        // forwards to it.
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (listener != null) {
                    listener.onPageStarted(url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (listener != null) {
                    listener.onPageFinished(url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (listener != null) {
                    listener.onPageError(errorCode, description, failingUrl);
                }
            }
        });
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                if (listener != null) {
                    listener.onDownloadRequested(url, URLUtil.guessFileName(url, contentDisposition, mimeType), mimeType, contentLength, contentDisposition, userAgent);
                }
            }
        });
    }

    /**
     * The library keeps the activity for file uploads, which this stand-in does not offer.
     */
    public void setListener(Activity activity, Listener listener) {
        this.listener = listener;
    }

    public void loadHtml(String html) {
        loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }
}
