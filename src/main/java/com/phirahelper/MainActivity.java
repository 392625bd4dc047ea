package com.phirahelper;

import androidx.lifecycle.LifecycleOwnerKt;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.download2.ButtonActionListener;
import app.download2.AboutActionListener;
import app.download2.BackPressHandler;
import app.download2.ChipSelectListener;
import app.download2.DialogClickListener;
import app.download2.DownloadEntry;
import app.download2.DownloadListAdapter;
import app.download2.DownloadManager;
import app.download2.DownloadStartListener;
import app.download2.DownloadStatus;
import app.download2.EntryActionHandler;
import app.download2.FetchAnnouncementsCoroutine;
import app.download2.FetchUpdateInfoCoroutine;
import app.download2.FileChooserResultHandler;
import app.download2.HitokotoFetcher;
import app.download2.LaunchReporter;
import app.download2.MainWebChromeClient;
import app.download2.MainWebViewClient;
import app.download2.RouteLongClickListener;
import app.download2.SearchTextWatcher;
import app.download2.ThreadCountListener;
import app.download2.UpdateDialogShowListener;
import app.download2.UpdateInfo;
import base.ValuePair;
import coroutines.CoroutineBuilders;
import coroutines.DispatcherPool;
import androidx.activity.result.ActivityResultLauncher;
import databinding.AboutBinding;
import databinding.ChatBinding;
import databinding.DebugBinding;
import dialog.AppDialog;
import dialog.DialogParams;
import fragments.BackDispatcher;
import functions.BinaryFunction;
import layout.MainBinding;
import notices.NoticesBinding;
import scope.ContextBoundScope;
import stats.StatsBinding;
import ui.OptionsDialogBuilder;

/**
 * The app's one screen: the site in the web tab, the chat tab, the downloads list and the about tab,
 * switched by the bottom navigation, with the notices, stats and debug panels over them.
 */
public class MainActivity extends Activity {
    /** Link schemes handed to other apps instead of being loaded in a web view. */
    public static final Set<String> allowedSchemes = new HashSet<>(Arrays.asList("tel", "mailto", "sms", "market", "weixin", "alipays"));

    /** This version's code (version name 1.2.6); an update must have a larger one. */
    public static final int VERSION_CODE = 126;
    /** Start pages of the site's main and backup lines. */
    public static final String MAIN_URL = "https://www.site.example/";
    public static final String BACKUP_URL = "https://site.example/";
    private static final String PREFS = "app_settings";
    private static final int FILE_CHOOSER_REQUEST = 1;

    public DownloadManager repository;
    public DownloadListAdapter adapter;
    public WebView webView;
    public WebView chatWebView;
    public EditText searchInput;
    /** The web tab's page, and below its title, as a download from it needs them. */
    public String currentUrl;
    public String pageTitle;
    public int selectedChipIndex;
    public int infoTapCount;
    public int debugTapCount;
    public MainBinding binding;
    public web.WebBinding webBinding;
    public ChatBinding chatBinding;
    public AboutBinding aboutBinding;
    public NoticesBinding noticesBinding;
    public StatsBinding statsBinding;
    public DebugBinding debugBinding;
    /** The pending file chooser request of either web view. */
    public ValueCallback<Uri[]> filePathCallback;
    public ActivityResultLauncher fileChooserLauncher;
    public BackPressHandler backPressHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        repository = new DownloadManager(getApplicationContext());
        binding = new MainBinding(findViewById(R.id.mainRoot), findViewById(R.id.bottomNav), findViewById(R.id.webTab), findViewById(R.id.chatTab), findViewById(R.id.downloadsTab), findViewById(R.id.aboutTab));
        webBinding = new web.WebBinding(findViewById(R.id.webProgress), findViewById(R.id.loadingOverlay), findViewById(R.id.btnBack));
        chatBinding = new ChatBinding(findViewById(R.id.chatProgress), findViewById(R.id.btnBackChat));
        aboutBinding = new AboutBinding(findViewById(R.id.threadCountText), findViewById(R.id.threadSeekBar), findViewById(R.id.quoteText));
        noticesBinding = new NoticesBinding(findViewById(R.id.noticesPanel), findViewById(R.id.noticesList));
        statsBinding = new StatsBinding(findViewById(R.id.statsPanel), findViewById(R.id.statsContent));
        debugBinding = new DebugBinding(findViewById(R.id.debugPanel), findViewById(R.id.debugText));
        backPressHandler = new BackPressHandler(this);
        fileChooserLauncher = new ActivityResultLauncher(this, FILE_CHOOSER_REQUEST, new FileChooserResultHandler(this));

        binding.bottomNav.inflateMenu(R.menu.bottom_nav);
        binding.bottomNav.setOnItemSelectedListener(item -> {
            showTab(item.getItemId());
            return true;
        });
        // A long press on the web tab's item picks the site line.
        binding.bottomNav.getChildAt(0).setOnLongClickListener(new RouteLongClickListener(this));
        setUpWebViews();
        setUpDownloads();
        setUpAbout();

        webView.loadUrl(getStartUrl());
        chatWebView.loadUrl(getChatUrl());
        startLaunchWork();
    }

    private void setUpWebViews() {
        webView = findViewById(R.id.webView);
        chatWebView = findViewById(R.id.chatWebView);
        for (WebView view : new WebView[]{webView, chatWebView}) {
            WebSettings settings = view.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
        }
        webView.setWebViewClient(new MainWebViewClient(this, 1));
        webView.setWebChromeClient(new MainWebChromeClient(this, 1));
        webView.setDownloadListener(new DownloadStartListener(this));
        chatWebView.setWebViewClient(new MainWebViewClient(this, 0));
        chatWebView.setWebChromeClient(new MainWebChromeClient(this, 0));
        webBinding.btnBack.setOnClickListener(new ButtonActionListener(webView, 2, this));
        chatBinding.btnBackChat.setOnClickListener(view -> chatWebView.loadUrl(getChatUrl()));
    }

    private void setUpDownloads() {
        int[] chipIds = {R.id.chipAll, R.id.chipDownloading, R.id.chipCompleted, R.id.chipFailed};
        List<ValuePair> chips = new ArrayList<>();
        for (int i = 0; i < chipIds.length; i++) {
            chips.add(new ValuePair(findViewById(chipIds[i]), i));
        }
        for (int i = 0; i < chipIds.length; i++) {
            ((TextView) chips.get(i).first).setOnClickListener(new ChipSelectListener(this, i, chips));
        }
        ((TextView) chips.get(0).first).setSelected(true);
        searchInput = findViewById(R.id.searchInput);
        searchInput.addTextChangedListener(new SearchTextWatcher(this));
        adapter = new DownloadListAdapter(new EntryActionHandler(this, 0), new EntryActionHandler(this, 1), new EntryActionHandler(this, 2));
        ((RecyclerView) findViewById(R.id.downloadList)).setAdapter(adapter);
        // The store is set from download threads; the list is rebuilt on the main thread.
        repository.store.observers.add(() -> LifecycleOwnerKt.getLifecycleScope(this).dispatch(this::refreshList));
        refreshList();
    }

    private void setUpAbout() {
        int threads = repository.downloader.threads;
        aboutBinding.threadSeekBar.setProgress(threads - 1);
        aboutBinding.threadCountText.setText(String.valueOf(threads));
        aboutBinding.threadSeekBar.setOnSeekBarChangeListener(new ThreadCountListener(this));
        // View id and AboutActionListener action of each clickable view of the about tab and the
        // panels; five taps on the title show the hidden info, seven on the quote the debug panel.
        int[][] actions = {
                {R.id.btnShare, 0}, {R.id.btnCommunity, 1}, {R.id.btnDonate, 2}, {R.id.btnFeedback, 3},
                {R.id.btnRefresh, 4}, {R.id.btnNotices, 5}, {R.id.btnPerformance, 6}, {R.id.btnCloseDebug, 7},
                {R.id.btnStats, 8}, {R.id.btnCloseNotices, 9}, {R.id.btnCloseStats, 10}, {R.id.btnReloadStats, 11},
                {R.id.aboutTitle, 12}, {R.id.btnContact, 13}, {R.id.btnClearCache, 14}, {R.id.quoteText, 15},
                {R.id.btnDocs, 16}, {R.id.btnSite, 17}};
        for (int[] action : actions) {
            findViewById(action[0]).setOnClickListener(new AboutActionListener(this, action[1]));
        }
    }

    /** Shows the container of the tab with this bottom-navigation item id and hides the others. */
    private void showTab(int itemId) {
        binding.webTab.setVisibility(itemId == R.id.search ? View.VISIBLE : View.GONE);
        binding.chatTab.setVisibility(itemId == R.id.chat ? View.VISIBLE : View.GONE);
        binding.downloadsTab.setVisibility(itemId == R.id.downloads ? View.VISIBLE : View.GONE);
        binding.aboutTab.setVisibility(itemId == R.id.about ? View.VISIBLE : View.GONE);
    }

    /**
     * The start-up work: report the launch, check for an update, show the announcements not seen
     * yet and a quote. The network parts run on the IO pool.
     */
    private void startLaunchWork() {
        CoroutineBuilders.launch(new ContextBoundScope(DispatcherPool.io), null, new LaunchReporter(getAppDeviceId(), null), 3);
        runInBackground(new FetchUpdateInfoCoroutine(this, null), result -> {
            if (result != null && ((UpdateInfo) result).versionCode > VERSION_CODE) {
                showUpdateDialog((UpdateInfo) result);
            }
        });
        runInBackground(new FetchAnnouncementsCoroutine(this, null), result -> showAnnouncements((String) result));
        runInBackground(new HitokotoFetcher(null), result -> {
            if (result != null) {
                aboutBinding.quoteText.setText((String) result);
            }
        });
    }

    /** Runs block on the IO pool, then hands its result to uiStep on the main thread. */
    private void runInBackground(BinaryFunction block, Consumer<Object> uiStep) {
        ContextBoundScope io = new ContextBoundScope(DispatcherPool.io);
        io.dispatch(() -> {
            Object result = block.invoke(io, null);
            LifecycleOwnerKt.getLifecycleScope(this).dispatch(() -> uiStep.accept(result));
        });
    }

    /** The update dialog; its button is wired by UpdateDialogShowListener once it shows. */
    private void showUpdateDialog(UpdateInfo info) {
        OptionsDialogBuilder builder = new OptionsDialogBuilder(this);
        DialogParams params = (DialogParams) builder.source;
        params.title = getString(R.string.update_title) + " " + info.version;
        params.message = info.updateLog;
        builder.setPositiveButton(R.string.update_now, null);
        // A forced update can be neither put off nor cancelled.
        if (!info.forceUpdate) {
            params.negativeButtonText = getText(R.string.update_later);
        }
        params.cancelable = !info.forceUpdate;
        AppDialog dialog = builder.buildDialog();
        dialog.setOnShowListener(new UpdateDialogShowListener(info, this, dialog));
        dialog.show();
    }

    /**
     * One dialog per announcement of {"announcements":[{"id","title","content"}]}; confirming one
     * reports it viewed. Null or malformed JSON shows nothing.
     */
    private void showAnnouncements(String json) {
        if (json == null) {
            return;
        }
        try {
            JSONArray list = new JSONObject(json).optJSONArray("announcements");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                OptionsDialogBuilder builder = new OptionsDialogBuilder(this);
                DialogParams params = (DialogParams) builder.source;
                params.title = item.optString("title", getString(R.string.announcement_title));
                params.message = item.optString("content", "");
                builder.setPositiveButton(R.string.common_got_it, new DialogClickListener(this, item.optString("id", ""), 0));
                builder.buildDialog().show();
            }
        } catch (JSONException e) {
        }
    }

    /** True when the link's scheme belongs to another app (allowedSchemes); it is opened there. */
    public static boolean handleUrl(MainActivity activity, String url) {
        String scheme = Uri.parse(url).getScheme();
        if (scheme == null || !allowedSchemes.contains(scheme.toLowerCase(Locale.ROOT))) {
            return false;
        }
        activity.openUrl(url);
        return true;
    }

    /**
     * Web pages, on the site or off it, load in the web view (off the site its back button leads to
     * the start page); true, so nothing loads, for any other scheme.
     */
    public static boolean handleWebUrl(MainActivity activity, String url) {
        String scheme = Uri.parse(url).getScheme();
        return !"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme);
    }

    /** True for a URL on either line of the site. */
    public static boolean isSiteUrl(String url) {
        String host = Uri.parse(url).getHost();
        return host != null && (host.equalsIgnoreCase(Uri.parse(MAIN_URL).getHost()) || host.equalsIgnoreCase(Uri.parse(BACKUP_URL).getHost()));
    }

    /** Hides the web tab's loading overlay. */
    public static void finishPageLoad(MainActivity activity) {
        activity.webBinding.loadingOverlay.setVisibility(View.GONE);
    }

    /**
     * Takes the web tab's page URL, which a download from the page sends along as its referer, and
     * shows the back button only off the site.
     */
    public void refreshPageState() {
        String url = webView.getUrl();
        if (url != null && !url.isEmpty()) {
            currentUrl = url;
        }
        webBinding.btnBack.setVisibility(currentUrl == null || isSiteUrl(currentUrl) ? View.GONE : View.VISIBLE);
    }

    /** Shows the downloads that match the selected chip and the search text. */
    public void refreshList() {
        String query = searchInput.getText().toString().trim().toLowerCase(Locale.ROOT);
        List<DownloadEntry> shown = new ArrayList<>();
        for (Object item : (List) repository.store.getValue()) {
            DownloadEntry entry = (DownloadEntry) item;
            if (matchesChip(entry.status) && (query.isEmpty() || entry.fileName.toLowerCase(Locale.ROOT).contains(query))) {
                shown.add(entry);
            }
        }
        adapter.differ.submitList(shown);
    }

    /** Chips: 0 all, 1 downloading (or waiting), 2 completed, 3 failed (or canceled). */
    private boolean matchesChip(DownloadStatus status) {
        switch (selectedChipIndex) {
            case 1:
                return status == DownloadStatus.WAITING || status == DownloadStatus.DOWNLOADING;
            case 2:
                return status == DownloadStatus.COMPLETED;
            case 3:
                return status == DownloadStatus.FAILED || status == DownloadStatus.CANCELED;
            default:
                return true;
        }
    }

    public void applySearchFilter() {
        refreshList();
    }

    /** Reloads the web tab's page, first switching to the web tab when asked. */
    public void refresh(boolean showWebTab) {
        if (showWebTab) {
            binding.bottomNav.setSelectedItemId(R.id.search);
        }
        webView.reload();
    }

    /** After the caches are cleared the page is loaded afresh. */
    public void onCacheCleared() {
        refresh(false);
    }

    /** Remembers the site line ("main" or "backup") and loads its start page. */
    public void switchSource(String line) {
        getSharedPreferences(PREFS, MODE_PRIVATE).edit().putString("source", line).apply();
        webView.loadUrl(getStartUrl());
    }

    /** The start page of the chosen site line. */
    public String getStartUrl() {
        return "backup".equals(getSharedPreferences(PREFS, MODE_PRIVATE).getString("source", "main")) ? BACKUP_URL : MAIN_URL;
    }

    /** The chat page of the chosen site line. */
    public String getChatUrl() {
        return getStartUrl() + "chat";
    }

    /** A random id made on first use and kept in the settings. */
    public synchronized String getAppDeviceId() {
        String id = getSharedPreferences(PREFS, MODE_PRIVATE).getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            getSharedPreferences(PREFS, MODE_PRIVATE).edit().putString("device_id", id).apply();
        }
        return id;
    }

    /** Opens a link in the app that handles it, or says that none does. */
    public void openUrl(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "没有可以打开此链接的应用", Toast.LENGTH_SHORT).show();
        }
    }

    public int dpToPx(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    /** Writes the version, ids, page and download state into the debug panel. */
    public void updateDebugInfo() {
        String text = "版本：1.2.6（" + VERSION_CODE + "）"
                + "\n设备 ID：" + getAppDeviceId()
                + "\n线路：" + getStartUrl()
                + "\n当前页面：" + currentUrl
                + "\n页面标题：" + pageTitle
                + "\n下载线程：" + repository.downloader.threads
                + "\n下载任务：" + ((List) repository.store.getValue()).size()
                + "\n系统：Android " + Build.VERSION.RELEASE + "（SDK " + Build.VERSION.SDK_INT + "）";
        debugBinding.text.setText(text);
    }

    /**
     * Back presses go to backPressHandler while it is enabled. When it passes a press on, the
     * default back runs and the handler is enabled again for the next press.
     */
    public BackDispatcher getBackDispatcher() {
        return () -> {
            if (backPressHandler.enabled) {
                backPressHandler.handleBack();
            } else {
                super.onBackPressed();
                backPressHandler.enabled = true;
            }
        };
    }

    @Override
    public void onBackPressed() {
        getBackDispatcher().onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!fileChooserLauncher.deliver(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
