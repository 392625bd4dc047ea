package app.download2;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.google.android.material.button.MaterialButton;
import com.phirahelper.MainActivity;

import java.util.Set;

import databinding.ChatBinding;
import runtime.Preconditions;
import text.StringOps;
import web.RequestBuilder;

/**
 * mode 0 serves the chat view. Other modes serve the web view, and page-finish and main-frame
 * error handling act only in mode 1.
 */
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
                // A null URL is passed on as an empty string.
                String target = url == null ? "" : url;
                return MainActivity.handleUrl(this.activity, target);
            }

            default:
                if (url == null) {
                    url = "";
                }
                // handleUrl gets the first chance. handleWebUrl is consulted only when handleUrl
                // returns false.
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
                // A null request, URL or URL string returns false, so the WebView loads the
                // request itself.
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
    public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        switch (mode) {
            case 0: {
                super.onPageStarted(webView, str, bitmap);
                if (str == null) {
                    str = "";
                }
                MainActivity activity = this.activity;
                Set set = MainActivity.SHARED_SET;
                boolean isChatPath;
                // Any parse failure counts as not being on a chat path.
                try {
                    Uri parse = Uri.parse(str);
                    if (MainActivity.isSiteUrl(str)) {
                        String path = parse.getPath();
                        // Only site URLs whose path starts with /chat count as chat pages.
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
                MaterialButton materialButton = (MaterialButton) chatBinding.btnBackChat;
                Preconditions.checkNotNull(materialButton, "btnBackChat");
                // The back-to-chat button is visible (0) off chat paths and gone (8) on them.
                materialButton.setVisibility(((isChatPath ? 1 : 0) ^ 1) != 0 ? 0 : 8);
                break;
            }

            default:
                // The title is reset on every page start. currentUrl keeps the last non-blank URL.
                this.activity.scriptResult = "";
                if (str != null && !StringOps.isBlank(str)) {
                    this.activity.currentUrl = str;
                }
                RequestBuilder requestBuilder = this.activity.webBinding;
                if (requestBuilder == null) {
                    Preconditions.throwUninitialized("webBinding");
                    throw null;
                }
                FrameLayout frameLayout = (FrameLayout) requestBuilder.loadingOverlay;
                Preconditions.checkNotNull(frameLayout, "loadingOverlay");
                // The loading overlay is only made visible if it is not already visible.
                if (frameLayout.getVisibility() != 0) {
                    frameLayout.setVisibility(0);
                }
                boolean isOurDomain = (str != null) && MainActivity.isSiteUrl(str);
                RequestBuilder requestBuilder2 = this.activity.webBinding;
                if (requestBuilder2 == null) {
                    Preconditions.throwUninitialized("webBinding");
                    throw null;
                }
                ((MaterialButton) requestBuilder2.btnBack).setVisibility(isOurDomain ? 8 : 0);
                break;
        }
    }

    @Override
    public void onPageFinished(WebView webView, String str) {
        switch (mode) {
            default:
                super.onPageFinished(webView, str);
                break;

            case 1:
                MainActivity activity = this.activity;
                WebView webView2 = activity.webView;
                // The title script runs only when webView exists. refreshPageState and
                // finishPageLoad run in either case.
                if (webView2 != null) {
                    // Reads the page's article title, falling back to document.title.
                    webView2.evaluateJavascript("(function(){try{var s=['meta[property=\"og:title\"]','h1.article-title','h1.post-title','h1.entry-title','.article-title','.post-title','header h1','h1','title'];for(var i=0;i<s.length;i++){var e=document.querySelector(s[i]);if(e&&e.textContent&&e.textContent.trim().length>0)return e.textContent.trim();}}catch(e){}return document.title||'';})()", new JsonValueCallback(activity));
                }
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
                // Only main-frame failures end the page load; errors from subresources leave it
                // running.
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
