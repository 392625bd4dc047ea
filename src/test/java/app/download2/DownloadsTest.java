/*
 * Robolectric tests of the downloads tab: each test saves a list of entries to downloads.json
 * through start, launches the activity on that tab, and then drives the rows, filter chips, search
 * box, open button and long-press options dialog. The checks cover row text, tints, started
 * intents, toasts, and the repository's store and state file. The helpers read rows as the
 * children of downloadList in order, so each expected string lists entries in the order they were
 * given.
 */
package app.download2;

import static app.download2.DownloadStatus.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.phirahelper.MainActivity;
import com.phirahelper.R;
import com.phirahelper.TestSupport;

import dialog.AppDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    /**
     * Every field comes from name; ext is the text after the last dot, so "c.pez" gives "pez" and
     * a name without a dot gives the whole name. A null file leaves the path null; the remaining
     * arguments are fixed for every test entry.
     */
    static DownloadEntry entry(String name, long total, long done, DownloadStatus status, File file, long speed) {
        return new DownloadEntry(name, "https://x/" + name, name, name.substring(name.lastIndexOf('.') + 1), total, done, status, file == null ? null : file.getPath(), null, 0, null, speed, 4);
    }

    /** Starts the app with the entries saved in downloads.json, on the downloads tab. */
    static MainActivity start(DownloadEntry... entries) throws Exception {
        // This must be written before the activity starts so the repository loads these entries at
        // launch; with no entries it writes "[]".
        Files.writeString(new File(RuntimeEnvironment.getApplication().getFilesDir(), "downloads.json").toPath(), new Gson().toJson(Arrays.asList(entries)));
        MainActivity activity = TestSupport.startActivity();
        // Selecting this item shows the downloads tab, as the first test checks through its
        // visibility.
        activity.binding.bottomNav.setSelectedItemId(R.id.downloads);
        return activity;
    }

    /** A zip in the download folder of these (name, text) entries. */
    static File file(String name, String... zip) throws Exception {
        // The file goes in the app's external Downloads folder, which is why the later tests
        // expect content URIs ending in "external/Download/song.zip".
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            // zip alternates entry names and their texts, so it needs an even length; an odd one
            // throws ArrayIndexOutOfBoundsException at zip[i + 1].
            for (int i = 0; i < zip.length; i += 2) {
                out.putNextEntry(new ZipEntry(zip[i]));
                out.write(zip[i + 1].getBytes());
            }
        }
        return file;
    }

    static View row(MainActivity activity, int i) {
        return ((ViewGroup) activity.findViewById(R.id.downloadList)).getChildAt(i);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Joins each row's file name with single spaces; no rows gives "", which the filter and delete
     * checks compare against.
     */
    static String names(MainActivity activity) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) activity.findViewById(R.id.downloadList)).getChildCount(); i++) {
            names.add(text(row(activity, i), R.id.fileNameText));
        }
        return String.join(" ", names);
    }

    /** Long-presses row 0, checks the options dialog's title and items, taps item `tap`. */
    static void options(MainActivity activity, String title, String items, int tap) {
        // The first row is the one pressed, so callers start with a single entry whose name is the
        // expected title.
        row(activity, 0).performLongClick();
        AppDialog dialog = (AppDialog) ShadowDialog.getLatestDialog();
        assertEquals(title, dialog.controller.titleView.getText().toString());
        ListView list = dialog.controller.listView;
        List<Object> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.add(list.getAdapter().getItem(i));
        }
        assertEquals(items, shown.toString());
        // The click passes a null view, with tap as both the position and the id.
        list.performItemClick(null, tap, tap);
        // Picking any item must close the options dialog by itself.
        assertFalse(dialog.isShowing());
    }

    /** The list and its filters: rows from the saved state, live updates from a download thread, chips and search. */
    @Test
    public void listShowsEntriesLiveAndFilters() throws Exception {
        MainActivity activity = start(entry("song.zip", 2048, 2048, COMPLETED, null, 0), entry("b.apk", 0, 512, FAILED, null, 0), entry("d.txt", 9, 0, CANCELED, null, 0));
        assertEquals(View.VISIBLE, activity.binding.downloadsTab.getVisibility());
        assertEquals("song.zip b.apk d.txt", names(activity));
        // A copy of what the store holds now; the two new entries are appended so the first three
        // keep their order.
        List<Object> list = new ArrayList<>((List<?>) activity.repository.store.getValue());
        list.add(entry("c.pez", 2048, 512, DOWNLOADING, null, 100));
        list.add(entry("w.bin", 0, 0, WAITING, null, 0));
        // The store is set from a separate thread, so the rows can change only after the update
        // reaches the main thread; settle polls until all five names appear.
        new Thread(() -> activity.repository.taskStore.setValue(list)).start();
        assertTrue(TestSupport.settle(() -> names(activity).equals("song.zip b.apk d.txt c.pez w.bin")));
        int[] chips = {R.id.chipDownloading, R.id.chipCompleted, R.id.chipFailed, R.id.chipAll};
        String[] shown = {"c.pez w.bin", "song.zip", "b.apk d.txt", "song.zip b.apk d.txt c.pez w.bin"};
        // Each chip is pressed in turn, and the next one in the array must then be unselected.
        // Downloading shows the downloading and waiting entries, Failed shows the failed and
        // canceled ones, and All shows all five.
        for (int i = 0; i < chips.length; i++) {
            activity.findViewById(chips[i]).performClick();
            assertTrue(activity.findViewById(chips[i]).isSelected());
            assertFalse(activity.findViewById(chips[(i + 1) % 4]).isSelected());
            assertEquals(shown[i], names(activity));
        }
        // " SONG " still finds "song.zip", so the query is trimmed and matched without case. The
        // chip then narrows the same query further: Failed plus "SONG" leaves nothing.
        activity.searchInput.setText(" SONG ");
        assertEquals("song.zip", names(activity));
        activity.findViewById(R.id.chipFailed).performClick();
        assertEquals("", names(activity));
    }

    /** The row rules: status text, progress bar, buttons and icon tint per state, an unknown total included. */
    @Test
    public void rowShowsStateTextBarAndButtons() throws Exception {
        // Starting with no entries and then setting taskStore directly puts exactly these eight
        // rows in the list.
        MainActivity activity = start();
        DownloadEntry[] entries = {entry("a.zip", 2048, 512, DOWNLOADING, null, 1536), entry("b.bin", 0, 3000, DOWNLOADING, null, 9),
                entry("c.bin", 0, 0, WAITING, null, 0), entry("d.zip", 2048, 2048, COMPLETED, null, 0), entry("e.pez", 9, 9, COMPLETED, null, 0),
                entry("f.apk", 9, 9, COMPLETED, null, 0), entry("g.bin", 0, 512, FAILED, null, 0), entry("h.bin", 2048, 5, CANCELED, null, 0)};
        activity.repository.taskStore.setValue(Arrays.asList(entries));
        // Eight five-character names joined by seven spaces make 40 + 7 = 47 characters, so this
        // waits until every row is shown.
        assertTrue(TestSupport.settle(() -> names(activity).length() == 47));
        // status text | bar (V visible, I indeterminate, -) | action button | remove button
        String[] expected = {"下载中  25%  512 B/2.0 KB  1.5 KB/s|V25|true|false", "下载中  2.9 KB|I|true|false", "等待中  0 B|I|true|false",
                "已完成  2.0 KB|-|false|true", "已完成  9 B|-|false|true", "已完成  9 B|-|false|false", "失败  512 B|-|false|false", "已取消  2.0 KB|-|false|false"};
        // For a.zip, 512 of 2048 bytes is 25% and a speed of 1536 B/s prints as 1.5 KB/s. The
        // unknown total of b.bin gives an indeterminate bar, and its 3000 bytes print as 2.9 KB. A
        // finished or stopped row shows its known total, as with h.bin's 2.0 KB, or the bytes done
        // when the total is 0, as with g.bin's 512 B. Only the completed zip and pez rows show the
        // second button.
        for (int i = 0; i < entries.length; i++) {
            View row = row(activity, i);
            ProgressBar bar = row.findViewById(R.id.progressBar);
            // The bar state is encoded as "-" when the bar is not visible, "I" when it is
            // indeterminate, or "V" followed by its progress.
            String barState = bar.getVisibility() != View.VISIBLE ? "-" : bar.isIndeterminate() ? "I" : "V" + bar.getProgress();
            assertEquals(expected[i], text(row, R.id.statusText) + "|" + barState + "|" + row.findViewById(R.id.actionBtn).isShown() + "|" + row.findViewById(R.id.removeBtn).isShown());
            // Only a "zip" extension takes the zip tint; every other extension takes the other
            // color. The filter is compared by value with an SRC_ATOP filter of that color.
            int color = activity.getColor(entries[i].ext.equals("zip") ? R.color.download_icon_zip : R.color.download_icon_other);
            assertEquals(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP), ((ImageView) row.findViewById(R.id.iconImage)).getColorFilter());
        }
    }

    /** The open button of a completed zip opens a viewer through the FileProvider, or toasts a missing file. */
    @Test
    public void openButtonViewsFileOrToastsMissing() throws Exception {
        // A real file is needed because the row opens the file only if it exists on disk.
        File zip = file("song.zip", "a.txt", "a");
        MainActivity activity = start(entry("song.zip", 2048, 2048, COMPLETED, zip, 0));
        // On a completed row, the view with the removeBtn id is the one that opens the file.
        row(activity, 0).findViewById(R.id.removeBtn).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("content://com.phirahelper.fileprovider/external/Download/song.zip", intent.getData().toString());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Once the file is deleted, the same press starts nothing and shows the missing-file toast
        // instead.
        zip.delete();
        row(activity, 0).findViewById(R.id.removeBtn).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(ShadowToast.showedToast("文件不存在"));
    }

    /** Long press → options dialog → share (SEND chooser with the stream) and delete (confirm → file and entry gone). */
    @Test
    public void optionsShareAndDelete() throws Exception {
        File zip = file("song.zip", "a.txt", "a");
        MainActivity activity = start(entry("song.zip", 2048, 2048, COMPLETED, zip, 0));
        // Item 0 of the options dialog is share.
        options(activity, "song.zip", "[分享, 删除]", 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The SEND intent travels inside the chooser's EXTRA_INTENT. Its type comes from the zip
        // extension, and its stream uses the same content URI as the open button.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/zip", send.getType());
        assertEquals("content://com.phirahelper.fileprovider/external/Download/song.zip", send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // Item 1 is delete, which opens a confirmation dialog instead of deleting at once.
        options(activity, "song.zip", "[分享, 删除]", 1);
        AppDialog confirm = (AppDialog) ShadowDialog.getLatestDialog();
        assertEquals("确认删除", confirm.controller.titleView.getText().toString());
        // Confirming deletes the file, empties the store and the list, shows a toast, and rewrites
        // the state file as an empty JSON array.
        confirm.controller.positiveButton.performClick();
        assertFalse(zip.exists());
        assertEquals("[]", activity.repository.store.getValue().toString());
        assertTrue(TestSupport.settle(() -> names(activity).isEmpty()));
        assertTrue(ShadowToast.showedToast("已删除"));
        assertEquals("[]", Files.readString(activity.repository.stateFile.toPath()));
    }
}
