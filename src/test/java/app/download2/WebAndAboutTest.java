/*
 * Robolectric tests of the activity's web and chat WebViews and its about-tab controls. Each test
 * starts a fresh MainActivity and calls the shadow WebView's WebViewClient and WebChromeClient
 * callbacks by hand. It then checks the bound views' visibility, the loaded URLs, started intents
 * and shown dialogs. Dialogs are looked up among all shown dialogs by comparing the AppDialog
 * controller's title with a string resource, so several dialogs of one kind can be counted.
 */
package app.download2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.phirahelper.MainActivity;
import com.phirahelper.R;
import com.phirahelper.TestSupport;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import dialog.AppDialog;

@RunWith(RobolectricTestRunner.class)
public class WebAndAboutTest {
    /**
     * JUnit makes a new test instance per method, so each test gets its own started activity.
     */
    private final MainActivity a = TestSupport.startActivity();

    /**
     * A minimal request stub: only the URL and main-frame flag vary; it claims a gesture and a GET
     * with no headers.
     */
    private static WebResourceRequest req(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    /**
     * One shared error; the tests vary only the request it is paired with.
     */
    private static final WebResourceError ERROR = new WebResourceError() {
        public int getErrorCode() { return -2; }
        public CharSequence getDescription() { return "x"; }
    };

    /** The shown dialogs with this title, oldest first. */
    private List<AppDialog> dialogs(int title) {
        List<AppDialog> found = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Every shown dialog is cast to AppDialog, so any other dialog type in the list would
            // throw ClassCastException.
            if (a.getText(title).equals(((AppDialog) d).controller.title)) {
                found.add((AppDialog) d);
            }
        }
        return found;
    }

    private AppDialog dialog(int title) {
        List<AppDialog> found = dialogs(title);
        // The last match is the newest one; an empty list makes get throw.
        return found.get(found.size() - 1);
    }

    private void click(int id) {
        a.findViewById(id).performClick();
    }

    /** Page start, progress, finish and main-frame error drive the web tab; the title lands. */
    @Test
    public void webTabFollowsPageLoad() {
        WebView web = a.webView;
        ShadowWebView host = shadowOf(web);
        WebViewClient client = host.getWebViewClient();
        WebChromeClient chrome = host.getWebChromeClient();
        // An off-site URL, so the back button must show.
        String off = "https://other.example/page";
        web.loadUrl(off);
        client.onPageStarted(web, off, null);
        assertEquals(View.VISIBLE, a.webBinding.loadingOverlay.getVisibility());
        assertEquals(View.VISIBLE, a.webBinding.btnBack.getVisibility());
        chrome.onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, a.webBinding.progressBar.getVisibility());
        assertEquals(40, a.webBinding.progressBar.getProgress());
        chrome.onProgressChanged(web, 100);
        // At 100 the bar is hidden rather than left full.
        assertEquals(View.GONE, a.webBinding.progressBar.getVisibility());
        client.onPageFinished(web, off);
        assertEquals(View.GONE, a.webBinding.loadingOverlay.getVisibility());
        assertEquals(View.VISIBLE, a.webBinding.btnBack.getVisibility());
        // currentUrl is recorded when the page finishes.
        assertEquals(off, a.currentUrl);
        // The host answers the title script with a JSON string literal; a blank one keeps the title.
        host.getLastEvaluatedJavascriptCallback().onReceiveValue("\"\\u003Cb> \\\"hi\\\"\"");
        assertEquals("<b> \"hi\"", a.pageTitle);
        host.getLastEvaluatedJavascriptCallback().onReceiveValue("\"  \"");
        assertEquals("<b> \"hi\"", a.pageTitle);

        a.webBinding.btnBack.performClick();
        // Back returns to the start URL; once that page starts, the back button hides again.
        assertEquals(a.getStartUrl(), host.getLastLoadedUrl());
        client.onPageStarted(web, a.getStartUrl(), null);
        assertEquals(View.GONE, a.webBinding.btnBack.getVisibility());
        // An error on a sub-resource leaves the overlay up; only a main-frame error hides it.
        client.onReceivedError(web, req("https://cdn.example/x.js", false), ERROR);
        assertEquals(View.VISIBLE, a.webBinding.loadingOverlay.getVisibility());
        client.onReceivedError(web, req(a.getStartUrl(), true), ERROR);
        assertEquals(View.GONE, a.webBinding.loadingOverlay.getVisibility());
    }

    /** The routing table of both views, through both overloads. */
    @Test
    public void linksAreRouted() {
        WebViewClient web = shadowOf(a.webView).getWebViewClient();
        WebViewClient chat = shadowOf(a.chatWebView).getWebViewClient();
        // These schemes go to the system as ACTION_VIEW from both views. The web tab is tested
        // through the string overload and the chat view through the request overload; MAILTO shows
        // the scheme match ignores case.
        for (String url : new String[]{"tel:10086", "MAILTO:a@b.example", "market://details?id=x", "weixin://dl/x"}) {
            assertTrue(url, web.shouldOverrideUrlLoading(a.webView, url));
            assertTrue(url, chat.shouldOverrideUrlLoading(a.chatWebView, req(url, true)));
            // Each URL started two activities, one per view call above.
            for (int i = 0; i < 2; i++) {
                Intent intent = shadowOf(a).getNextStartedActivity();
                assertEquals(Intent.ACTION_VIEW, intent.getAction());
                assertEquals(url, intent.getDataString());
            }
        }
        // Web pages, on the site or off it, stay in the view.
        for (String url : new String[]{"https://www.site.example/a", "https://site.example/", "http://other.example/"}) {
            assertFalse(url, web.shouldOverrideUrlLoading(a.webView, url));
            assertFalse(url, web.shouldOverrideUrlLoading(a.webView, req(url, true)));
            assertFalse(url, chat.shouldOverrideUrlLoading(a.chatWebView, url));
        }
        // Other schemes load nothing in the web tab; the chat view loads them.
        assertTrue(web.shouldOverrideUrlLoading(a.webView, "intent://x#Intent;end"));
        assertTrue(web.shouldOverrideUrlLoading(a.webView, req("ftp://other.example/f", true)));
        assertFalse(chat.shouldOverrideUrlLoading(a.chatWebView, "ftp://other.example/f"));
        // A null request is not overridden.
        assertFalse(web.shouldOverrideUrlLoading(a.webView, (WebResourceRequest) null));
        assertNull(shadowOf(a).getNextStartedActivity());
        // The host match ignores case and accepts the www and bare hosts; other subdomains and
        // non-URLs are rejected.
        assertTrue(MainActivity.isSiteUrl("https://WWW.Site.Example/x") && MainActivity.isSiteUrl("https://site.example"));
        assertFalse(MainActivity.isSiteUrl("https://m.site.example/") || MainActivity.isSiteUrl("no url"));
    }

    /** The chat tab's progress, and its back-to-chat button off the site's /chat paths. */
    @Test
    public void chatTabShowsBackOffChatPaths() {
        WebView chat = a.chatWebView;
        WebChromeClient chrome = shadowOf(chat).getWebChromeClient();
        chrome.onProgressChanged(chat, 30);
        assertEquals(View.VISIBLE, a.chatBinding.progressBar.getVisibility());
        assertEquals(30, a.chatBinding.progressBar.getProgress());
        chrome.onProgressChanged(chat, 100);
        assertEquals(View.GONE, a.chatBinding.progressBar.getVisibility());
        String[] pages = {"https://www.site.example/chat/room", "https://site.example/chat", "https://www.site.example/news", "https://other.example/chat"};
        for (int i = 0; i < pages.length; i++) {
            shadowOf(chat).getWebViewClient().onPageStarted(chat, pages[i], null);
            // The back-to-chat button hides on the site's /chat paths, with or without www, and
            // shows on /news and on another host's /chat.
            assertEquals(pages[i], i < 2 ? View.GONE : View.VISIBLE, a.chatBinding.btnBackChat.getVisibility());
        }
        chat.loadUrl(pages[3]);
        // The button loads the chat URL whatever page is showing.
        a.chatBinding.btnBackChat.performClick();
        assertEquals(a.getChatUrl(), shadowOf(chat).getLastLoadedUrl());
    }

    /** Long press on the web tab's item, then backup, refresh, main. */
    @Test
    public void longPressSwitchesLine() {
        // Expected results are indexed by pick: 0 main, 1 backup, 2 refresh, which keeps the
        // current backup line. The order 1, 2, 0 tries refresh while backup is active.
        String[] expected = {MainActivity.MAIN_URL, MainActivity.BACKUP_URL, MainActivity.BACKUP_URL};
        for (int pick : new int[]{1, 2, 0}) {
            assertTrue(a.binding.bottomNav.getChildAt(0).performLongClick());
            AppDialog routes = (AppDialog) ShadowDialog.getLatestDialog();
            // The route dialog offers exactly three lines.
            assertEquals(3, routes.controller.listView.getCount());
            routes.controller.listView.performItemClick(null, pick, pick);
            assertFalse(routes.isShowing());
            assertEquals(expected[pick], a.getStartUrl());
            assertEquals(expected[pick], shadowOf(a.webView).getLastLoadedUrl());
            // The reload count adds up: switching lines loads a URL without reloading, only
            // refresh reloads, so the count reads 0, 1, 1.
            assertEquals(pick == 1 ? 0 : 1, shadowOf(a.webView).getReloadInvocations());
        }
    }

    /** Clear cache asks first; cancel only closes, confirm clears the caches and reloads. */
    @Test
    public void clearCacheAfterConfirm() throws Exception {
        File dir = new File(a.getCacheDir(), "d");
        // The cache then holds two top-level entries, the folder d and the file g.
        assertTrue(dir.mkdirs() && new File(dir, "f").createNewFile() && new File(a.getCacheDir(), "g").createNewFile());
        click(R.id.btnClearCache);
        // The confirm dialog uses the permission_required_title string. The next line clicks the
        // first child of the positive button's row as the cancel action.
        AppDialog ask = dialog(R.string.permission_required_title);
        ((ViewGroup) ask.controller.positiveButton.getParent()).getChildAt(0).performClick();
        assertFalse(ask.isShowing());
        // Cancel deleted nothing.
        assertEquals(2, a.getCacheDir().list().length);
        click(R.id.btnClearCache);
        dialog(R.string.permission_required_title).controller.positiveButton.performClick();
        // Confirm empties the cache, nested folder included.
        assertEquals(0, a.getCacheDir().list().length);
        // The WebView cache is cleared with its disk files as well.
        assertTrue(shadowOf(a.webView).didClearCacheIncludeDiskFiles());
        assertEquals(a.getString(R.string.toast_cache_cleared), ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(a.webView).getReloadInvocations());
    }

    /** A file input opens the chooser; the picked Uri, or null on cancel, reaches the page once. */
    @Test
    public void fileChooserAnswersOnce() {
        List<Object> answers = new ArrayList<>();
        // The callback records each answer, so both the count and the values can be checked.
        ValueCallback<Uri[]> page = answers::add;
        Uri picked = Uri.parse("content://files/1");
        // true means the app takes over the file chooser.
        assertTrue(shadowOf(a.webView).getWebChromeClient().onShowFileChooser(a.webView, page, null));
        Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        // A second result for the same chooser is not passed on, so the page hears only once.
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(1, answers.size());
        assertArrayEquals(new Uri[]{picked}, (Uri[]) answers.get(0));

        assertTrue(shadowOf(a.chatWebView).getWebChromeClient().onShowFileChooser(a.chatWebView, page, null));
        chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertEquals(2, answers.size());
        // Cancel delivers null rather than an empty array.
        assertNull(answers.get(1));
    }

    /** Back closes the open panels one at a time, then goes to the search tab, then web history, then finishes. */
    @Test
    public void backOrder() {
        View[] panels = {a.noticesBinding.root, a.statsBinding.root, a.debugBinding.root};
        for (View panel : panels) {
            // All three panels open at once to test their closing order.
            panel.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < panels.length; i++) {
            a.onBackPressed();
            for (int j = 0; j < panels.length; j++) {
                // Each back closes one panel in array order, notices, stats, then debug, while
                // later ones stay open.
                assertEquals(j <= i ? View.GONE : View.VISIBLE, panels[j].getVisibility());
            }
        }
        a.binding.bottomNav.setSelectedItemId(R.id.about);
        // With no panel open, back from the about tab selects the search tab instead of going
        // further.
        a.onBackPressed();
        assertEquals(R.id.search, a.binding.bottomNav.getSelectedItemId());
        shadowOf(a.webView).setCanGoBack(true);
        a.onBackPressed();
        // When the page has history, back calls goBack once.
        assertEquals(1, shadowOf(a.webView).getGoBackInvocations());
        shadowOf(a.webView).setCanGoBack(false);
        a.onBackPressed();
        // With no history left the activity finishes, and the back handler stays enabled.
        assertTrue(a.isFinishing());
        assertTrue(a.backPressHandler.enabled);
    }

    /** Share, the links, donate and refresh. */
    @Test
    public void aboutActions() {
        click(R.id.btnShare);
        Intent share = shadowOf(a).getNextStartedActivity();
        // Share opens a chooser that wraps an intent carrying share_text as EXTRA_TEXT.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(a.getString(R.string.share_text), send.getStringExtra(Intent.EXTRA_TEXT));
        for (int id : new int[]{R.id.btnCommunity, R.id.btnContact, R.id.btnDocs, R.id.btnSite}) {
            click(id);
            Intent view = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            // Each of the four link buttons opens an https URL outside the app.
            assertEquals("https", view.getData().getScheme());
        }
        click(R.id.btnDonate);
        // The donate dialog's custom view is an image that has a drawable set.
        assertNotNull(((ImageView) dialog(R.string.pay_and_donate_title).controller.view).getDrawable());

        a.binding.bottomNav.setSelectedItemId(R.id.about);
        click(R.id.btnRefresh);
        // Refresh switches back to the search tab and reloads the page once.
        assertEquals(R.id.search, a.binding.bottomNav.getSelectedItemId());
        assertEquals(1, shadowOf(a.webView).getReloadInvocations());
    }

    /** Hidden info on every fifth tap of the title; the debug panel on the seventh tap of the quote. */
    @Test
    public void hiddenTaps() {
        for (int round = 1; round <= 2; round++) {
            // Four taps add no new dialog; the fifth adds one. Over two rounds this shows the
            // count starts over after each hidden-info dialog.
            for (int i = 0; i < 4; i++) {
                click(R.id.aboutTitle);
            }
            assertEquals(round - 1, dialogs(R.string.hidden_info_title).size());
            click(R.id.aboutTitle);
            assertEquals(round, dialogs(R.string.hidden_info_title).size());
            assertEquals(a.getText(R.string.hidden_info_message), dialog(R.string.hidden_info_title).controller.message);
        }
        for (int i = 0; i < 6; i++) {
            click(R.id.quoteText);
        }
        // Six quote taps change nothing; the seventh opens the panel and resets the tap count to
        // 0.
        assertEquals(View.GONE, a.debugBinding.root.getVisibility());
        click(R.id.quoteText);
        assertEquals(View.VISIBLE, a.debugBinding.root.getVisibility());
        assertEquals(0, a.debugTapCount);
        String text = a.debugBinding.text.getText().toString();
        // The debug text includes the device id and the current start URL.
        assertTrue(text, text.contains(a.getAppDeviceId()) && text.contains(a.getStartUrl()));
        click(R.id.btnCloseDebug);
        assertEquals(View.GONE, a.debugBinding.root.getVisibility());
    }
}
