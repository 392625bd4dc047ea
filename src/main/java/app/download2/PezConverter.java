/*
 * Converts a .pez chart archive into a new zip in the app's cache, adding an info.yml built from
 * the archive's info.txt, as a suspendable block. create copies the activity and source file into
 * a fresh block, and invoke returns the output File from execute. execute first scans the archive
 * for info.txt and parses it, so a missing or unparsable file fails before any output is opened. A
 * second pass then copies every file entry into the new zip and appends info.yml last. The zip
 * file, file stream and zip stream are each closed in nested order. Any throwable is rethrown
 * unchecked to the caller.
 */
package app.download2;

import java.nio.charset.StandardCharsets;
import support.ResultChecks;
import android.content.Context;

import runtime.Preconditions;
import closing.Closeables;
import common.UnitValue;
import coroutines.SuspendBlock;
import functions.BinaryFunction;
import resume.ResumeHandle;
import support.Tools;
import text.StringOps;
import util.ChartInfo;

import com.phirahelper.MainActivity;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public final class PezConverter extends SuspendBlock implements BinaryFunction {
    public final MainActivity activity;
    public final File pezFile;

    public PezConverter(MainActivity activity, File pezFile, ResumeHandle resumeHandle) {
        super(resumeHandle);
        this.activity = activity;
        this.pezFile = pezFile;
    }

    @Override
    public Object execute(Object result) {
        try {
            // The failure check is inside the try, so a failed result also leaves through rethrow.
            ResultChecks.throwOnFailure(result);
            Context context = this.activity;
            Preconditions.checkParameterNotNull(context, "context");
            File pezFile = this.pezFile;
            Preconditions.checkParameterNotNull(pezFile, "pezFile");
            File outputDir = new File(context.getCacheDir(), "phira_converted");
            if (!outputDir.exists()) {
                // The mkdirs result is ignored. If the folder cannot be made, opening the output
                // stream below fails instead.
                outputDir.mkdirs();
            }
            String name = pezFile.getName();
            Preconditions.checkNotNull(name, "getName(...)");
            // For example, "song.pez" and "song.PEZ" both become "song.phira.zip", while
            // "song.zip" becomes "song.zip.phira.zip". An existing file with that name is
            // overwritten.
            File outputFile = new File(outputDir, StringOps.removeSuffix(StringOps.removeSuffix(name, ".pez"), ".PEZ").concat(".phira.zip"));
            ZipFile zipFile = new ZipFile(pezFile);
            try {
                Enumeration<? extends ZipEntry> entries = zipFile.entries();
                String infoText = null;
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    // Any entry whose path ends in "info.txt", such as "chart/info.txt", matches.
                    // The loop does not stop at a match, so when several match, the last one read
                    // wins.
                    if (!entry.isDirectory() && StringOps.endsWith(entry.getName(), "info.txt")) {
                        InputStream inputStream = zipFile.getInputStream(entry);
                        Preconditions.checkNotNull(inputStream, "getInputStream(...)");
                        // available() only sizes the initial buffer. The copy reads until end of
                        // stream whatever it reports.
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(Math.max(8192, inputStream.available()));
                        Tools.copy(inputStream, byteArrayOutputStream);
                        byte[] byteArray = byteArrayOutputStream.toByteArray();
                        Preconditions.checkNotNull(byteArray, "toByteArray(...)");
                        infoText = new String(byteArray, StandardCharsets.UTF_8);
                    }
                }
                // The check comes before the output stream is opened, so a missing info.txt leaves
                // no output file behind.
                if (infoText == null) {
                    throw new IllegalArgumentException("压缩包内没有 info.txt！");
                }
                // The text is parsed and written back as YAML before any output is written, so a
                // parse error also leaves no output file.
                String infoYaml = ChartInfo.toYaml(ChartInfo.parse(infoText));
                FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
                try {
                    // The zip stream writes to the file stream wrapped
                    // in an 8192-byte buffer.
                    ZipOutputStream zipOutputStream = new ZipOutputStream(new BufferedOutputStream(fileOutputStream, 8192));
                    try {
                        // A second enumeration is needed because the first one was used up by the
                        // scan.
                        Enumeration<? extends ZipEntry> entries2 = zipFile.entries();
                        while (entries2.hasMoreElements()) {
                            ZipEntry sourceEntry = entries2.nextElement();
                            if (!sourceEntry.isDirectory()) {
                                // Only the name is copied into a new entry, so the source entry's
                                // sizes and compression settings are not reused for the
                                // recompressed data. Directories are skipped, but files keep their
                                // full paths.
                                zipOutputStream.putNextEntry(new ZipEntry(sourceEntry.getName()));
                                InputStream entryInput = zipFile.getInputStream(sourceEntry);
                                Preconditions.checkNotNull(entryInput, "getInputStream(...)");
                                Tools.copy(entryInput, zipOutputStream);
                                zipOutputStream.closeEntry();
                            }
                        }
                        // info.yml is written after all source entries, and info.txt is still
                        // copied as well.
                        zipOutputStream.putNextEntry(new ZipEntry("info.yml"));
                        byte[] bytes = infoYaml.getBytes(StandardCharsets.UTF_8);
                        Preconditions.checkNotNull(bytes, "getBytes(...)");
                        zipOutputStream.write(bytes);
                        zipOutputStream.closeEntry();
                    } catch (Throwable th) {
                        // The zip stream is closed first so its central directory is flushed
                        // through the buffer before the file stream is closed.
                        Closeables.closeFinally(zipOutputStream, th);
                        throw th;
                    }
                    Closeables.closeFinally(zipOutputStream, null);
                } catch (Throwable th) {
                    Closeables.closeFinally(fileOutputStream, th);
                    throw th;
                }
                Closeables.closeFinally(fileOutputStream, null);
            } catch (Throwable th) {
                Closeables.closeFinally(zipFile, th);
                throw th;
            }
            Closeables.closeFinally(zipFile, null);
            // The output file is returned only after all three resources are closed, so it is
            // complete when the caller sees it.
            return outputFile;
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    // Throws checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // This never returns normally. The RuntimeException return type only lets the caller write
        // "throw rethrow(th)", and the original throwable arrives unwrapped.
        throw (T) thrown;
    }

    @Override
    public Object invoke(Object scope, Object completion) {
        // The result is the converted File, which the caller receives through the completion
        // handle.
        return ((PezConverter) create(scope, (ResumeHandle) completion)).execute(UnitValue.INSTANCE);
    }

    @Override
    public ResumeHandle create(Object scope, ResumeHandle resumeHandle) {
        return new PezConverter(this.activity, this.pezFile, resumeHandle);
    }
}
