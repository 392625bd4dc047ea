/*
 * Web view client for MainActivity, where mode 0 serves the chat page and mode 1 the search page.
 * Link loads are offered to MainActivity.handleUrl, and outside mode 0 also to handleWebUrl, and a
 * true result keeps the WebView from loading the link itself. Page start sets back-button
 * visibility by where the URL points. On the search page it also clears the title, records the URL
 * and shows the loading overlay. A finished search page has its title read by script, and both
 * that finish and a main-frame error call finishPageLoad.
 */
package app.download2;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.google.android.material.button.MaterialButton;
import com.phirahelper.MainActivity;

import databinding.ChatBinding;
import runtime.Preconditions;
import text.StringOps;
import web.WebBinding;

public final class MainWebViewClient extends WebViewClient {
    public final int mode;
    public final MainActivity activity;
    
    public MainWebViewClient(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        switch (mode) {
            case 0: {
                // A null url becomes an empty string, so handleUrl always receives a string.
                String target = url == null ? "" : url;
                return MainActivity.handleUrl(this.activity, target);
            }

            default:
                if (url == null) {
                    url = "";
                }
                // handleWebUrl is asked only when handleUrl returns false; true from either means
                // the WebView skips the load.
                return MainActivity.handleUrl(this.activity, url)
                        ? true
                        : MainActivity.handleWebUrl(this.activity, url);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        switch (mode) {
            case 0:
                Uri uri;
                String url;
                // A request without a URL returns false, leaving the WebView to load it normally.
                if (webResourceRequest == null || (uri = webResourceRequest.getUrl()) == null || (url = uri.toString()) == null) {
                    return false;
                }
                return MainActivity.handleUrl(this.activity, url);

            default:
                Uri uri2;
                String url2;
                if (webResourceRequest == null || (uri2 = webResourceRequest.getUrl()) == null || (url2 = uri2.toString()) == null) {
                    return false;
                }
                MainActivity activity1 = this.activity;
                return MainActivity.handleUrl(activity1, url2)
                        ? true
                        : MainActivity.handleWebUrl(activity1, url2);
        }
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        switch (mode) {
            case 0: {
                super.onPageStarted(webView, url, bitmap);
                if (url == null) {
                    url = "";
                }
                MainActivity activity = this.activity;
                boolean isChatPath;
                try {
                    Uri uri = Uri.parse(url);
                    if (MainActivity.isSiteUrl(url)) {
                        String path = uri.getPath();
                        // Example: a site URL with path /chat/42 hides the button, while a site
                        // URL at /about or any URL off the site shows it.
                        isChatPath = StringOps.startsWith(path != null ? path : "", "/chat", false);
                    } else {
                        isChatPath = false;
                    }
                } catch (Exception e) {
                    isChatPath = false;
                }
                ChatBinding chatBinding = activity.chatBinding;
                if (chatBinding == null) {
                    Preconditions.throwUninitialized("chatBinding");
                    throw null;
                }
                MaterialButton backChatButton = chatBinding.btnBackChat;
                Preconditions.checkNotNull(backChatButton, "btnBackChat");
                // The back-to-chat button is visible off chat paths and gone on them.
                backChatButton.setVisibility(isChatPath ? View.GONE : View.VISIBLE);
                break;
            }

            default:
                // The title is cleared on every start, but the current URL is replaced only by a
                // non-blank one, so a blank start keeps the previous value.
                this.activity.pageTitle = "";
                if (url != null && !StringOps.isBlank(url)) {
                    this.activity.currentUrl = url;
                }
                WebBinding webBinding = this.activity.webBinding;
                if (webBinding == null) {
                    Preconditions.throwUninitialized("webBinding");
                    throw null;
                }
                FrameLayout loadingOverlay = webBinding.loadingOverlay;
                Preconditions.checkNotNull(loadingOverlay, "loadingOverlay");
                if (loadingOverlay.getVisibility() != View.VISIBLE) {
                    loadingOverlay.setVisibility(View.VISIBLE);
                }
                boolean isOurDomain = (url != null) && MainActivity.isSiteUrl(url);
                WebBinding webBinding2 = this.activity.webBinding;
                if (webBinding2 == null) {
                    Preconditions.throwUninitialized("webBinding");
                    throw null;
                }
                // The back button is hidden on site pages and shown anywhere else, including when
                // url is null.
                webBinding2.btnBack.setVisibility(isOurDomain ? View.GONE : View.VISIBLE);
                break;
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        switch (mode) {
            default:
                super.onPageFinished(webView, url);
                break;

            case 1:
                MainActivity activity = this.activity;
                WebView activityWebView = activity.webView;
                // The title script runs only when the activity holds a WebView. Selectors are
                // tried in order and the first element with non-blank trimmed text wins, a script
                // error falls back to document.title or an empty string, and JsonValueCallback
                // receives the result.
                if (activityWebView != null) {
                    // Reads the page's article title, falling back to document.title.
                    activityWebView.evaluateJavascript("(function(){try{var s=['meta[property=\"og:title\"]','h1.article-title','h1.post-title','h1.entry-title','.article-title','.post-title','header h1','h1','title'];for(var i=0;i<s.length;i++){var e=document.querySelector(s[i]);if(e&&e.textContent&&e.textContent.trim().length>0)return e.textContent.trim();}}catch(e){}return document.title||'';})()", new JsonValueCallback(activity));
                }
                // These two run even without a WebView, so page state and the loading state are
                // settled on every finished search page.
                activity.refreshPageState();
                MainActivity.finishPageLoad(activity);
                break;
        }
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        switch (mode) {
            default:
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                break;

            case 1:
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                // Only main-frame failures end the loading state; an error on a subresource such
                // as an image leaves it as it is.
                if (webResourceRequest != null && webResourceRequest.isForMainFrame()) {
                    MainActivity.finishPageLoad(this.activity);
                }
                break;
        }
    }

    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        switch (mode) {

            case 1:
                super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
                break;

            default:
                super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
                break;
        }
    }
}
