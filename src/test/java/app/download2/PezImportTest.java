/*
 * Robolectric tests of turning a .pez archive into an importable zip, and of the chart-info parser
 * behind that conversion. The first test picks the import option on a finished download and waits
 * for the activity to start an intent that carries a VIEW intent on a file-provider URI. It then
 * opens the cached zip to check the entry order and the generated info.yml. Next it sends an
 * archive without info.txt and a non-zip file straight to the dialog listener, and expects error
 * toasts and no started activity. The second test calls ChartInfo directly on incomplete text.
 */
package app.download2;

import static app.download2.DownloadStatus.COMPLETED;
import static app.download2.DownloadsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.phirahelper.MainActivity;
import com.phirahelper.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import util.ChartInfo;

@RunWith(RobolectricTestRunner.class)
public class PezImportTest {
    /**
     * The input uses CRLF line ends, a Name value that itself contains a colon and a Composer with
     * double quotes. The expected name "A: B" shows that only the first colon splits key from
     * value and that the carriage return is trimmed.
     */
    static final String INFO = "#\r\nName: A: B\r\nPath: 1\r\nSong: 1.ogg\r\nPicture: 1.jpg\r\nChart: 1.json\r\nLevel: IN Lv.12\r\n"
            + "Composer: C \"x\"\r\nCharter: D\r\nIllustrator: E\r\n";
    /**
     * Every value is quoted and embedded quotes are backslash-escaped. difficulty 12.0 comes from
     * the number after "Lv." in "IN Lv.12". Song, Picture and Chart become music, illustration and
     * chart, and Path does not appear.
     */
    static final String YAML = "name: \"A: B\"\nlevel: \"IN Lv.12\"\ndifficulty: 12.0\ncharter: \"D\"\ncomposer: \"C \\\"x\\\"\"\n"
            + "illustrator: \"E\"\nchart: \"1.json\"\nmusic: \"1.ogg\"\nillustration: \"1.jpg\"\n";

    /** Options → import → the converted zip (all entries and info.yml) goes out by intent; failures toast. */
    @Test
    public void importConvertsPezAndHandsItOver() throws Exception {
        // As the zip listing below confirms, info.txt sits in the subfolder c/, so the converter
        // finds it outside the archive root.
        File pez = file("song.pez", "c/info.txt", INFO, "1.json", "{}", "1.ogg", "ogg");
        MainActivity activity = start(entry("song.pez", 9, 9, COMPLETED, pez, 0));
        options(activity, "song.pez", "[导入到游戏, 分享, 删除]", 0);
        assertTrue(ShadowToast.showedToast("正在转换并导入…"));
        Intent[] started = new Intent[1];
        // Conversion finishes off the main thread, so settle polls until an activity start
        // appears. The one-element array carries the intent out of the lambda, which cannot assign
        // a local.
        assertTrue(TestSupport.settle(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null));
        Intent view = started[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The converted file keeps the base name, gets the .phira.zip suffix and goes under
        // cache/phira_converted, which the file provider exposes.
        assertEquals("content://com.phirahelper.fileprovider/cache/phira_converted/song.phira.zip", view.getData().toString());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (ZipFile zip = new ZipFile(new File(activity.getCacheDir(), "phira_converted/song.phira.zip"))) {
            List<String> names = new ArrayList<>();
            Collections.list(zip.entries()).forEach(e -> names.add(e.getName()));
            // Original entries keep their order and info.yml is appended last.
            assertEquals("[c/info.txt, 1.json, 1.ogg, info.yml]", names.toString());
            assertEquals(YAML, new String(zip.getInputStream(zip.getEntry("info.yml")).readAllBytes(), "UTF-8"));
        }

        File bad = Files.writeString(new File(pez.getParentFile(), "bad.pez").toPath(), "not a zip").toFile();
        // The non-zip case expects whatever message ZipFile itself throws for that file, so the
        // assertion does not hang on the JDK's wording.
        String[] messages = {"压缩包内没有 info.txt！", assertThrows(ZipException.class, () -> new ZipFile(bad)).getMessage()};
        File[] files = {file("none.pez", "1.json", "{}"), bad};
        for (int i = 0; i < 2; i++) {
            // Index 0 is the same import action picked in the options dialog above.
            new FileActionDialogListener(true, activity, entry(files[i].getName(), 9, 9, COMPLETED, files[i], 0)).onClick(null, 0);
            String toast = "出错了：" + messages[i];
            assertTrue(TestSupport.settle(() -> ShadowToast.showedToast(toast)));
        }
        // Neither failure started an activity, so the queue is still empty.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** ChartInfo on a partial info.txt: missing keys give empty text and difficulty 0; no Song or Chart fails. */
    @Test
    public void chartInfoPartialAndMissing() {
        // "Song:x.mp3" parses without a space and the "no colon" line is skipped. Absent keys
        // become empty strings, the level is kept verbatim, and difficulty is 0.0 because "?" is
        // no number.
        assertEquals("name: \"\"\nlevel: \"SP Lv.?\"\ndifficulty: 0.0\ncharter: \"\"\ncomposer: \"\"\nillustrator: \"\"\nchart: \"x.json\"\nmusic: \"x.mp3\"\nillustration: \"\"\n",
                ChartInfo.toYaml(ChartInfo.parse("Song:x.mp3\nno colon\nChart: x.json\nLevel: SP Lv.?")));
        // Song alone and Chart alone each throw, so both keys are required.
        for (String text : new String[]{"Song: x.mp3", "Chart: x.json"}) {
            assertThrows(IllegalArgumentException.class, () -> ChartInfo.parse(text));
        }
    }
}
