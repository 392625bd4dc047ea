package app.download2;

import static app.download2.DownloadStatus.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.webkit.WebViewClient;

import app.download.ChunkedDownloader;
import backend.BackendServer;

import com.phirahelper.MainActivity;
import com.phirahelper.TestSupport;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;

/** Download, restart, cancel, the thread setting, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {
    /**
     * Downloads started on this reserved .invalid domain are used only for the entry and toast
     * that startDownload creates at once.
     */
    static final String BAD = "https://x.invalid/";
    final Context app = RuntimeEnvironment.getApplication();

    /**
     * The store holds the current entry list; the cast is unchecked.
     */
    static List<DownloadEntry> list(DownloadManager m) {
        return (List<DownloadEntry>) m.store.getValue();
    }

    /**
     * Tests rely on a new download being appended, so the newest entry is the last one.
     */
    static DownloadEntry last(DownloadManager m) {
        return list(m).get(list(m).size() - 1);
    }

    /**
     * Id, URL, MIME, title and the last arguments are fixed. Entries built here, as in
     * copyMasksChangeOnlyTheirFields, compare equal unless the varied fields differ.
     */
    static DownloadEntry e(String name, long total, long done, DownloadStatus s, String path, String error, long speed) {
        return new DownloadEntry("id", "u", name, "zip", total, done, s, path, "t", 1, error, speed, 4);
    }

    static File write(File dir, String name, byte[] data) throws Exception {
        dir.mkdirs();
        return Files.write(new File(dir, name).toPath(), data).toFile();
    }

    /** The web tab opens a page and the host answers its title script. */
    static void page(MainActivity a, String url, String titleJson) {
        // The calls mirror a real load in order: loadUrl, started, finished. The title script runs
        // on finish, so its callback exists only after onPageFinished and is answered with a JSON
        // string literal.
        WebViewClient client = shadowOf(a.webView).getWebViewClient();
        a.webView.loadUrl(url);
        client.onPageStarted(a.webView, url, null);
        client.onPageFinished(a.webView, url);
        shadowOf(a.webView).getLastEvaluatedJavascriptCallback().onReceiveValue(titleJson);
    }

    /** Serves data slowly (50 bytes each 50 ms of a requested range), so a transfer is still running when a test acts. */
    static HttpServer slowServer(byte[] data, String[] referer, boolean[] aborted) throws Exception {
        // Port 0 takes a free port. A cached pool gives each concurrent range request its own
        // thread instead of queuing them.
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        slow.createContext("/", ex -> {
            // The size probe: HEAD records the Referer and reports Content-Length, with -1 meaning
            // no body.
            if (ex.getRequestMethod().equals("HEAD")) {
                referer[0] = ex.getRequestHeaders().getFirst("Referer");
                ex.getResponseHeaders().set("Content-Length", String.valueOf(data.length));
                ex.sendResponseHeaders(200, -1);
                ex.close();
                return;
            }
            // GETs must carry "Range: bytes=a-b" with b inclusive, so end is b+1. For example,
            // bytes=0-999 goes out as 20 writes of 50 bytes, about one second.
            String[] range = ex.getRequestHeaders().getFirst("Range").substring("bytes=".length()).split("-");
            int end = Integer.parseInt(range[1]) + 1;
            // A length of 0 makes the exchange stream the body chunked, with no fixed size.
            ex.sendResponseHeaders(206, 0);
            try (OutputStream out = ex.getResponseBody()) {
                for (int i = Integer.parseInt(range[0]); i < end; i += 50) {
                    out.write(data, i, Math.min(50, end - i));
                    out.flush();
                    Thread.sleep(50);
                }
            } catch (Exception e) {
                // A write fails once the client drops the connection. The cancel test takes this
                // flag as proof that the transfer really stopped.
                aborted[0] = true;
            }
        });
        slow.start();
        return slow;
    }

    @Test
    public void pageDownloadCompletesWithNameBytesAndNotification() throws Exception {
        byte[] data = new byte[200_003];
        // A fixed seed gives the same bytes on every run. 200003 does not divide evenly into
        // ranges.
        new Random(1).nextBytes(data);
        File served = Files.createTempDirectory("files").toFile();
        write(served, "a.zip", data);
        BackendServer.start().filesDir = served;
        // The permission is granted so the completion notification can be posted and counted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS");
        MainActivity a = TestSupport.startActivity();
        // The title "My Song - 示例资源站" yields the file name "My Song.zip", so the " - " suffix is
        // cut.
        page(a, "https://www.site.example/song/7", "\"My Song - 示例资源站\"");
        shadowOf(a.webView).getDownloadListener().onDownloadStart("https://www.downloads.example/files/a.zip", "ua", null, "application/zip", data.length);
        ShadowNotificationManager posted = shadowOf((NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE));
        // The notification comes after the entry is marked COMPLETED.
        assertTrue(TestSupport.settle(() -> posted.size() > 0));
        assertEquals(COMPLETED, last(a.repository).status);
        File out = new File(a.repository.downloadDir, "My Song.zip");
        assertEquals(out.getAbsolutePath(), last(a.repository).filePath);
        assertEquals("My Song - 示例资源站", last(a.repository).pageTitle);
        // 200003 bytes in 4 ranges: the last one takes the remainder.
        assertArrayEquals(data, Files.readAllBytes(out.toPath()));
        // Only the final file is left: no .part file and no temp chunk folder.
        assertArrayEquals(new String[]{"My Song.zip"}, a.repository.downloadDir.list());
        assertEquals("My Song.zip", shadowOf(posted.getAllNotifications().get(0)).getContentText());
        // The finished state was written to the state file.
        assertTrue(Files.readString(a.repository.stateFile.toPath()).contains("\"COMPLETED\""));
    }

    @Test
    public void restartDropsUnfinishedAdoptsStrayFilesAndClampsThreads() throws Exception {
        DownloadManager m = new DownloadManager(app);
        String done = write(m.downloadDir, "done.zip", new byte[3]).getAbsolutePath();
        String stray = write(m.downloadDir, "stray.zip", new byte[5]).getAbsolutePath();
        write(m.downloadDir, "half.zip.part", new byte[2]);
        // The seeded state holds one entry in each of WAITING, DOWNLOADING, COMPLETED and FAILED.
        // On disk sit done.zip, an untracked stray.zip and a partial half.zip.part.
        m.taskStore.setValue(Arrays.asList(e("w.zip", 9, 0, WAITING, null, null, 0), e("d.zip", 9, 1, DOWNLOADING, null, null, 0),
                e("done.zip", 3, 3, COMPLETED, done, null, 0), e("f.zip", 9, 1, FAILED, null, "x", 0)));
        m.saveState();
        // 32 is above the limit; the asserts below expect it clamped to 16.
        app.getSharedPreferences("download_settings", 0).edit().putInt("download_thread_count", 32).commit();
        BackendServer.start();
        MainActivity a = TestSupport.startActivity();
        List<DownloadEntry> l = list(a.repository);
        // WAITING and DOWNLOADING entries are dropped, COMPLETED and FAILED kept. stray.zip is
        // adopted and placed first, and the .part file is not adopted.
        assertEquals(Arrays.asList("stray.zip", "done.zip", "f.zip"), l.stream().map(x -> x.fileName).collect(Collectors.toList()));
        DownloadEntry adopted = l.get(0);
        // The adopted entry is COMPLETED with total and done both equal to the file length, 5.
        assertEquals(Arrays.asList(COMPLETED, 5L, 5L, stray), Arrays.asList(adopted.status, adopted.totalBytes, adopted.downloadedBytes, adopted.filePath));
        assertEquals(16, a.repository.downloader.threads);
        assertEquals("16", a.aboutBinding.threadCountText.getText().toString());
        // The adoption was saved, so the next start adopts nothing twice.
        app.getSharedPreferences("download_settings", 0).edit().putInt("download_thread_count", 0).commit();
        DownloadManager again = new DownloadManager(app);
        // Three entries again, so stray.zip was not added a second time.
        assertEquals(3, list(again).size());
        assertEquals(1, again.downloader.threads);
    }

    @Test
    public void cancelStopsTheTransferAndStaysCanceled() throws Exception {
        boolean[] aborted = {false};
        String[] referer = {null};
        // Each 50 ms sends only 50 bytes, so 40000 bytes take many seconds even when split into
        // ranges, which leaves time to cancel mid-transfer.
        HttpServer slow = slowServer(new byte[40000], referer, aborted);
        BackendServer.start();
        MainActivity a = TestSupport.startActivity();
        DownloadManager m = a.repository;
        page(a, "https://www.site.example/old", "\"Old\"");
        // The next page's blank title keeps the reset one, so the name comes from the URL.
        page(a, "https://www.site.example/big", "\"\"");
        // A null MIME type and length 0 leave the size to the HEAD probe, and the name to the
        // URL's last segment.
        shadowOf(a.webView).getDownloadListener().onDownloadStart("http://127.0.0.1:" + slow.getAddress().getPort() + "/big.zip", "ua", null, null, 0);
        assertTrue(TestSupport.settle(() -> last(m).downloadedBytes > 0));
        assertEquals(Arrays.asList(DOWNLOADING, "big.zip"), Arrays.asList(last(m).status, last(m).fileName));
        // As the CANCELED status asserted next shows, action 1 cancels the running entry.
        new EntryActionHandler(a, 1).invoke(last(m));
        assertTrue(TestSupport.settle(() -> aborted[0] && last(m).status == CANCELED));
        // The HEAD request carried the URL of the page that started the download as Referer.
        assertEquals("https://www.site.example/big", referer[0]);
        // Cancel leaves nothing in the download folder, neither partial nor temp files.
        assertEquals(0, m.downloadDir.list().length);
        assertTrue(Files.readString(m.stateFile.toPath()).contains("\"CANCELED\""));
        slow.stop(0);
    }

    /** The seek bar moved during a 4-chunk download sets the next downloads' count; the running one ends whole. */
    @Test
    public void seekBarSetsLabelSettingAndLiveDownloader() throws Exception {
        byte[] data = new byte[4003];
        // 4003 bytes at 50 bytes per 50 ms keep the download running while the seek bar moves.
        new Random(2).nextBytes(data);
        HttpServer slow = slowServer(data, new String[1], new boolean[1]);
        BackendServer.start();
        MainActivity a = TestSupport.startActivity();
        shadowOf(a.webView).getDownloadListener().onDownloadStart("http://127.0.0.1:" + slow.getAddress().getPort() + "/four.zip", "ua", null, null, 0);
        assertTrue(TestSupport.settle(() -> last(a.repository).downloadedBytes > 0));
        // Progress 1 shows as 2 threads; the label, the stored setting and the live downloader all
        // change at once.
        a.aboutBinding.threadSeekBar.setProgress(1);
        assertEquals("2", a.aboutBinding.threadCountText.getText().toString());
        assertEquals(2, app.getSharedPreferences("download_settings", 0).getInt("download_thread_count", 0));
        assertEquals(2, a.repository.downloader.threads);
        assertTrue(TestSupport.settle(() -> last(a.repository).status == COMPLETED));
        // The running download keeps its four ranges and still finishes with identical bytes.
        assertArrayEquals(data, Files.readAllBytes(new File(last(a.repository).filePath).toPath()));
        slow.stop(0);
        // The new download takes the updated count, 2, and its start toast reports it.
        a.repository.startDownload(BAD + "t.zip", "ua", null, null, 0, "t", null);
        assertEquals(2, last(a.repository).threadCount);
        assertEquals("开始下载：t.zip（2线程）", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Starts a download on the unresolvable host and returns the name chosen at start, before any
     * transfer.
     */
    String name(DownloadManager m, String disposition, String mime, String title, String path) {
        m.startDownload(BAD + path, "ua", disposition, mime, 0, title, null);
        return last(m).fileName;
    }

    @Test
    public void namingRules() throws Exception {
        DownloadManager m = new DownloadManager(app);
        // The percent-encoded UTF-8 filename* parameter wins over the plain filename.
        assertEquals("歌 a.pez", name(m, "attachment; filename=\"plain.zip\"; filename*=UTF-8''%E6%AD%8C%20a.pez", null, null, "x"));
        // Percent escapes inside a plain quoted filename are decoded too.
        assertEquals("歌.zip", name(m, "attachment; filename=\"%E6%AD%8C.zip\"", null, null, "x"));
        // An unquoted filename runs up to the next semicolon, spaces kept. A blank title is
        // ignored.
        assertEquals("bare name.rar", name(m, "attachment; filename=bare name.rar; size=3", null, " ", "x"));
        // The title beats the URL name. The expected Song.zip shows that the part after the
        // underscore and the " - " suffix are both cut, and that the extension comes from the URL
        // path.
        assertEquals("Song.zip", name(m, null, null, "Song_示例 - 资源站", "f/x.zip"));
        // Reserved title and URL names; a page extension gives way to the MIME type.
        assertEquals("phira资源.zip", name(m, null, "application/zip", "Download", "index.php?id=1"));
        // An all-digit title is not used. The URL base name stays, with .php replaced by .pez from
        // the MIME type.
        assertEquals("song.pez", name(m, null, "application/x-pez", "12345", "song.php"));
        // The slash is removed and the name is cut to 80 characters before the extension: "ab"
        // plus 78 c's.
        assertEquals("ab" + "c".repeat(78) + ".zip", name(m, null, null, "a/b" + "c".repeat(100), "x.zip"));
        write(m.downloadDir, "dup.zip", new byte[1]);
        write(m.downloadDir, "dup(1).zip", new byte[1]);
        // With dup.zip and dup(1).zip both present, the chosen name is dup(1)(2).zip.
        assertEquals("dup(1)(2).zip", name(m, null, null, "dup", "x.zip"));
        // A partial file is resumed under its own name, from its length.
        write(m.downloadDir, "res.zip.part", new byte[10]);
        assertEquals("res.zip", name(m, null, null, "res", "x.zip"));
        // The host gives no size, so total and done both take the partial file's length, 10.
        assertEquals(Arrays.asList(10L, 10L), Arrays.asList(last(m).totalBytes, last(m).downloadedBytes));
    }

    @Test
    public void mergeAppendsChunksInIndexOrder() throws Exception {
        File dir = Files.createTempDirectory("chunks").toFile();
        // Chunks are written out of order and chunk_1 is absent, so the merge must go by index and
        // skip missing ones.
        write(dir, "chunk_2", "ef".getBytes());
        write(dir, "chunk_0", "ab".getBytes());
        write(dir, "chunk_3", "g".getBytes());
        // A longer file already at the path keeps none of its bytes.
        File out = write(dir, "out", "stale longer content".getBytes());
        ChunkedDownloader.mergeChunks(dir, 4, out);
        assertEquals("abefg", Files.readString(out.toPath()));
        // After the merge only the output file is left in the folder.
        assertArrayEquals(new String[]{"out"}, dir.list());
    }

    @Test
    public void copyMasksChangeOnlyTheirFields() {
        DownloadEntry base = e("n.zip", 100, 40, DOWNLOADING, "/p", "old", 7);
        // Field 0 sets the total, field 1 the done count and field 2 the speed. A value of -1
        // returns the same instance untouched.
        assertEquals(e("n.zip", 50, 40, DOWNLOADING, "/p", "old", 7), new EntryUpdate(0, 50).invoke(base));
        assertSame(base, new EntryUpdate(0, -1).invoke(base));
        assertEquals(e("n.zip", 100, 60, DOWNLOADING, "/p", "old", 7), new EntryUpdate(1, 60).invoke(base));
        assertEquals(e("n.zip", 100, 40, DOWNLOADING, "/p", "old", 9), new EntryUpdate(2, 9).invoke(base));
        // Status 0 completes the entry: path set, done equal to total, speed 0. Status 1 fails it:
        // the message is stored, the path cleared and the speed kept.
        assertEquals(e("n.zip", 100, 100, COMPLETED, "/done", "old", 0), new EntryStatusUpdater("/done", 0).invoke(base));
        assertEquals(e("n.zip", 100, 40, FAILED, null, "boom", 7), new EntryStatusUpdater("boom", 1).invoke(base));
        // Cancel clears the path but keeps the earlier error text and speed.
        assertEquals(e("n.zip", 100, 40, CANCELED, null, "old", 7), CancelEntry.INSTANCE.invoke(base));
        // ValueMapper(0) moves a WAITING entry to DOWNLOADING and changes nothing else.
        assertEquals(e("n.zip", 100, 40, DOWNLOADING, "/p", "old", 7), new ValueMapper(0).invoke(e("n.zip", 100, 40, WAITING, "/p", "old", 7)));
    }

    @Test
    public void failedDownloadsKeepTheMessageAndCleanUp() throws Exception {
        File served = Files.createTempDirectory("files").toFile();
        // A zero-length file makes the size probe fail for the second download.
        write(served, "empty.zip", new byte[0]);
        BackendServer.start().filesDir = served;
        DownloadManager m = new DownloadManager(app);
        m.startDownload("https://www.downloads.example/files/missing.zip", "ua", null, null, 0, "gone", null);
        m.startDownload("https://www.downloads.example/files/empty.zip", "ua", null, null, 0, "empty", null);
        // Both run at once; settle waits until both have failed.
        assertTrue(TestSupport.settle(() -> list(m).get(0).status == FAILED && list(m).get(1).status == FAILED));
        // The chunks' GETs of a missing file fail with 404; the temp folder goes with them.
        assertTrue(list(m).get(0).errorMessage.endsWith("HTTP 404"));
        // A file of zero bytes is treated as having no obtainable size and fails with that
        // message.
        assertEquals("无法获取文件大小", list(m).get(1).errorMessage);
        assertFalse(new File(m.downloadDir, ".download_temp_gone.zip").exists());
        assertFalse(new File(m.downloadDir, "gone.zip").exists());
    }
}
