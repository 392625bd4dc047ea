/*
 * Robolectric tests of the activity's network features against a local BackendServer, which is
 * started before every test. They cover the launch report, the update, announcement and quote
 * shown at start, feedback with its cooldown, the notices and stats panels, the performance
 * dialog, and the update download with its failures. The tests also cover what happens when the
 * server is down. Results arrive from background work, so the assertions poll through settle.
 * Dialogs are found by title among all the dialogs Robolectric has recorded as shown, open or
 * closed.
 */
package app.download2;

import static com.phirahelper.TestSupport.settle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import backend.BackendServer;

import com.phirahelper.MainActivity;
import com.phirahelper.R;
import com.phirahelper.TestSupport;

import dialog.AppDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The network jobs from MainActivity against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NetworkJobsTest {
    /**
     * The update dialog's title, used by count and showing to find that dialog.
     */
    private static final String UPDATE = "发现新版本 1.3.0";

    @Before
    public void up() {
        // Tests that stop the server start it again before they end, and this call starts it for
        // every test.
        BackendServer.start();
    }

    /** The web tab opens on the start URL; the launch is recorded, the update, announcement dialogs and the quote show; a confirmed one stays away. */
    @Test
    public void startReportsLaunchAndShowsUpdateAnnouncementsAndQuote() throws Exception {
        // The total is read from the server before the launch, so the launch report can be seen as
        // an increase.
        int before = totalLaunches();
        MainActivity activity = TestSupport.startActivity();
        assertEquals(R.id.search, activity.binding.bottomNav.getSelectedItemId());
        assertEquals(View.VISIBLE, activity.binding.webTab.getVisibility());
        assertEquals(activity.getStartUrl(), shadowOf(activity.webView).getLastLoadedUrl());
        // These all arrive on their own, so settle waits for one update dialog, both announcement
        // dialogs and a quote of the form "text —— text".
        assertTrue(settle(() -> count(UPDATE) == 1 && count("新版本上线") == 1 && count("反馈渠道") == 1
                && activity.aboutBinding.quoteText.getText().toString().matches(".+ —— .+")));
        assertTrue(settle(() -> totalLaunches() > before));

        // Confirming this announcement should take it off the server's list. The fetcher is called
        // directly, and the test waits until its raw text no longer contains "a1".
        showing("新版本上线").controller.positiveButton.performClick();
        FetchAnnouncementsCoroutine fetch = new FetchAnnouncementsCoroutine(activity, null);
        assertTrue(settle(() -> !((String) fetch.invoke(null, null)).contains("\"a1\"")));
        // After a second start, the update and the other announcement appear again (count 2), but
        // the confirmed announcement stays at its single earlier showing.
        TestSupport.startActivity();
        assertTrue(settle(() -> count(UPDATE) == 2 && count("反馈渠道") == 2));
        assertEquals(1, count("新版本上线"));
    }

    /** Feedback: empty text, the exclusive options, then sent, the server's cooldown and a failure when it is down. */
    @Test
    public void feedbackToastsSentCooldownAndFailed() {
        // The cooldown is per client address: a fresh server has none.
        BackendServer.stop();
        // Restarting the server gives this test a fresh one without a cooldown.
        BackendServer.start();
        MainActivity activity = TestSupport.startActivity();
        AppDialog dialog = openFeedback(activity);
        // The dialog's content view holds the radio options row at child 0 and the text field at
        // child 1, which is what submit writes to.
        LinearLayout options = (LinearLayout) ((LinearLayout) dialog.controller.view).getChildAt(0);
        RadioButton appOrMobile = (RadioButton) options.getChildAt(0);
        RadioButton download = (RadioButton) options.getChildAt(1);
        // Clicking either radio button unchecks the other, so only one option can be checked at a
        // time.
        download.performClick();
        assertFalse(appOrMobile.isChecked());
        appOrMobile.performClick();
        assertFalse(download.isChecked());

        // With empty text, the positive button only shows the feedback_empty toast and leaves the
        // dialog open.
        dialog.controller.positiveButton.performClick();
        assertEquals(activity.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // A real submission closes the dialog at once, and the success toast arrives later from
        // the server's reply.
        submit(dialog, "下载到一半停住了");
        assertFalse(dialog.isShowing());
        assertTrue(settle(() -> "反馈提交成功，感谢您的反馈！".equals(ShadowToast.getTextOfLatestToast())));
        // A second submission right after the first gets the server's cooldown, shown as a toast
        // with a number of seconds.
        submit(openFeedback(activity), "再来一次");
        assertTrue(settle(() -> ShadowToast.getTextOfLatestToast().matches("提交太频繁，请 \\d+ 秒后再试")));
        // With the server stopped, submitting shows the network failure toast. The server is then
        // started again for the next test.
        BackendServer.stop();
        submit(openFeedback(activity), "服务器停了");
        assertTrue(settle(() -> "反馈提交失败，请检查网络后重试".equals(ShadowToast.getTextOfLatestToast())));
        BackendServer.start();
    }

    /** The notices panel lists the server's notices; the stats panel shows and reloads the counts. */
    @Test
    public void noticesAndStatsPanelsShowServerData() {
        MainActivity activity = TestSupport.startActivity();
        activity.findViewById(R.id.btnNotices).performClick();
        assertEquals(View.VISIBLE, activity.noticesBinding.root.getVisibility());
        LinearLayout notices = activity.noticesBinding.list;
        // The server holds two notices. Each notice row reads as its title, body and date on three
        // lines.
        assertTrue(settle(() -> notices.getChildCount() == 2));
        assertEquals("线路维护\n本周六 02:00-04:00 主线路维护，请切换到备用线路。\n2025-03-08", text(notices.getChildAt(0)));
        activity.findViewById(R.id.btnCloseNotices).performClick();
        assertEquals(View.GONE, activity.noticesBinding.root.getVisibility());

        activity.findViewById(R.id.btnStats).performClick();
        assertEquals(View.VISIBLE, activity.statsBinding.root.getVisibility());
        LinearLayout stats = activity.statsBinding.content;
        // Four counts, a heading and the last seven days.
        assertTrue(settle(() -> stats.getChildCount() == 12));
        // Child 0 is the total launch count (read by statsTotal), child 1 the device total, and
        // child 4 the heading of the daily list.
        assertTrue(text(stats.getChildAt(4)).equals("每日启动次数：") && text(stats.getChildAt(1)).startsWith("设备总数："));
        int shown = statsTotal(stats);
        // Reporting a launch for another device id straight to the server means the reloaded total
        // must be higher than the one shown before.
        new LaunchReporter("another-device", null).invoke(null, null);
        activity.findViewById(R.id.btnReloadStats).performClick();
        assertTrue(settle(() -> stats.getChildCount() == 12 && statsTotal(stats) > shown));
        activity.findViewById(R.id.btnCloseStats).performClick();
        assertEquals(View.GONE, activity.statsBinding.root.getVisibility());
    }

    /** The performance dialog's placeholder gives way to the latency and the status fields. */
    @Test
    public void performanceDialogShowsLatencyAndStatus() {
        MainActivity activity = TestSupport.startActivity();
        activity.findViewById(R.id.btnPerformance).performClick();
        LinearLayout container = (LinearLayout) showing(activity.getString(R.string.performance_debug_stats_title)).controller.view;
        // The container first shows a placeholder, and settle waits until the latency line takes
        // its place.
        assertTrue(settle(() -> text(container).startsWith("延迟：")));
        String shown = text(container);
        // The latency has one decimal place, then each status field follows as a "key：value" line.
        // (?s) lets the rest of the fields run over several lines.
        assertTrue(shown, shown.matches("延迟：\\d+\\.\\d ms\nstatus：ok\nuptime_seconds：\\d+\nrequests：\\d+\n(?s).*"));
    }

    /** The update dialog's button downloads the package with its percent, then starts the installer. */
    @Test
    public void updateButtonDownloadsThenStartsInstaller() throws Exception {
        MainActivity activity = TestSupport.startActivity();
        assertTrue(settle(() -> count(UPDATE) == 1));
        // The update button closes the update dialog and opens a progress dialog while the package
        // downloads.
        showing(UPDATE).controller.positiveButton.performClick();
        assertFalse(showing(UPDATE) != null);
        AppDialog progress = showing(activity.getString(R.string.update_download_title));
        // The installer is started only after the download finishes, so the test waits until an
        // activity has been started.
        assertTrue(settle(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package is saved under the cache's update folder and handed to the installer as a
        // FileProvider content URI.
        assertEquals("content://com.phirahelper.fileprovider/cache/update/update.apk", install.getDataString());
        // At the end the progress text reads 100%, and the dialog is already closed.
        assertEquals(activity.getString(R.string.update_downloading) + "  100%", text(progress.controller.messageView));
        assertFalse(progress.isShowing());
        // The downloaded bytes must equal the server's update.apk exactly.
        assertArrayEquals(Files.readAllBytes(new File(BackendServer.DATA_DIR, "update.apk").toPath()),
                Files.readAllBytes(new File(activity.getCacheDir(), "update/update.apk").toPath()));
    }

    /** Update failures: an HTTP error toasts "HTTP <code>", an exception its message; the progress dialog closes. */
    @Test
    public void updateDownloadFailuresToast() {
        MainActivity activity = TestSupport.startActivity();
        // The first URL names a file the server does not have, and the second uses a scheme OkHttp
        // refuses. Each pair holds the URL and the toast text it should produce.
        String[][] cases = {{"https://app-server.example/files/none.apk", "HTTP 404"},
                {"ftp://app-server.example/update.apk", "Expected URL scheme 'http' or 'https' but was 'ftp'"}};
        for (String[] c : cases) {
            // A freshly built dialog is passed in as the update dialog that the listener
            // dismisses.
            AppDialog dialog = new ui.OptionsDialogBuilder(activity).buildDialog();
            new UpdateDownloadListener(new UpdateInfo("1.3.0", 130, "", c[0], false), activity, dialog).onClick(null);
            AppDialog progress = showing(activity.getString(R.string.update_download_title));
            assertTrue(c[1], settle(() -> c[1].equals(ShadowToast.getTextOfLatestToast())));
            assertFalse(progress.isShowing());
        }
    }

    /** With the server down, the start shows no dialog or quote and each panel says it failed; nothing hangs. */
    @Test
    public void downServerEndsQuietly() {
        // The server is stopped before launch, so every request made at start fails.
        BackendServer.stop();
        MainActivity activity = TestSupport.startActivity();
        CharSequence quote = activity.aboutBinding.quoteText.getText();
        activity.findViewById(R.id.btnNotices).performClick();
        activity.findViewById(R.id.btnStats).performClick();
        activity.findViewById(R.id.btnPerformance).performClick();
        LinearLayout performance = (LinearLayout) showing(activity.getString(R.string.performance_debug_stats_title)).controller.view;
        // Each panel shows its own failure text instead of hanging on the placeholder.
        assertTrue(settle(() -> text(activity.noticesBinding.list).equals("公告加载失败")
                && text(activity.statsBinding.content).equals("统计数据加载失败")
                && text(performance).equals("获取服务器状态失败")));
        // The performance dialog is the only dialog shown, so no update or announcement dialog
        // appeared.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // The quote text stays as it was before the failed fetch.
        assertEquals(quote, activity.aboutBinding.quoteText.getText());
        BackendServer.start();
    }

    private static AppDialog openFeedback(MainActivity activity) {
        activity.findViewById(R.id.btnFeedback).performClick();
        ShadowLooper.idleMainLooper(); // runs the dialog's show listener
        return showing(activity.getString(R.string.feedback));
    }

    /**
     * Child 1 of the content view is the text field; the positive button then submits what was
     * typed.
     */
    private static void submit(AppDialog dialog, String text) {
        ((EditText) ((LinearLayout) dialog.controller.view).getChildAt(1)).setText(text);
        dialog.controller.positiveButton.performClick();
    }

    /**
     * total_launches is taken from the raw stats JSON. Any failure becomes an AssertionError, so
     * the lambdas given to settle can call this.
     */
    private static int totalLaunches() {
        try {
            return new JSONObject((String) new LaunchStatsFetcher(null).invoke(null, null)).getInt("total_launches");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static int statsTotal(LinearLayout stats) {
        // Child 0 reads like "总启动次数：42"; removing the prefix leaves the number to parse.
        return Integer.parseInt(text(stats.getChildAt(0)).replace("总启动次数：", ""));
    }

    /** The dialogs shown so far, closed or not, with this title. */
    private static int count(String title) {
        // Closed dialogs count too, which lets the start test tell dialogs from the first launch
        // apart from those of the second.
        int n = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            n += dialog instanceof AppDialog && title.equals(String.valueOf(((AppDialog) dialog).controller.title)) ? 1 : 0;
        }
        return n;
    }

    /** The dialog on screen with this title, or null. */
    private static AppDialog showing(String title) {
        // Only dialogs still on screen are returned. A dialog with a null title becomes "null"
        // through valueOf and matches no real title.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog instanceof AppDialog && title.equals(String.valueOf(((AppDialog) dialog).controller.title))) {
                return (AppDialog) dialog;
            }
        }
        return null;
    }

    /** The texts of the view's text views, one a line. */
    private static String text(View view) {
        // The view tree is walked depth-first, with one text per line. A view that is neither a
        // TextView nor a ViewGroup adds "".
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(i > 0 ? "\n" : "").append(text(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }
}
