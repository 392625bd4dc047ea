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

/**
 * Converts a .pez archive into a copy under the cache dir that also holds an info.yml built from
 * the archive's info.txt. It returns the new File.
 */
public final class PezConverter extends SuspendBlock implements BinaryFunction {
    public final MainActivity activity;
    public final File pezFile;

    public PezConverter(MainActivity activity, File pezFile, ResumeHandle resumeHandle) {
        super(resumeHandle);
        this.activity = activity;
        this.pezFile = pezFile;
    }

    @Override
    public Object execute(Object obj) {
        try {
            ResultChecks.throwOnFailure(obj);
            Context context = this.activity;
            Preconditions.checkParameterNotNull(context, "context");
            File file = this.pezFile;
            Preconditions.checkParameterNotNull(file, "pezFile");
            // All converted archives share this folder. The result of mkdirs is not checked, so a
            // folder that cannot be made shows up later as a failure to open the output file.
            File file2 = new File(context.getCacheDir(), "phira_converted");
            if (!file2.exists()) {
                file2.mkdirs();
            }
            String name = file.getName();
            Preconditions.checkNotNull(name, "getName(...)");
            // Strips one ".pez" or ".PEZ" suffix. "song.pez" becomes "song.phira.zip", but
            // "song.Pez" becomes "song.Pez.phira.zip". Converting the same name again overwrites
            // the earlier output.
            File file3 = new File(file2, StringOps.removeSuffix(StringOps.removeSuffix(name, ".pez"), ".PEZ").concat(".phira.zip"));
            ZipFile zipFile = new ZipFile(file);
            try {
                Enumeration<? extends ZipEntry> entries = zipFile.entries();
                String text = null;
                while (entries.hasMoreElements()) {
                    ZipEntry zipEntry2 = entries.nextElement();
                    // Matches any entry whose name ends with "info.txt", in any folder. The loop
                    // does not stop at the first match, so the last matching entry in the archive
                    // wins.
                    if (!zipEntry2.isDirectory() && StringOps.endsWith(zipEntry2.getName(), "info.txt")) {
                        InputStream inputStream = zipFile.getInputStream(zipEntry2);
                        Preconditions.checkNotNull(inputStream, "getInputStream(...)");
                        // The buffer starts at 8192 bytes or more. available() is only a sizing
                        // hint here.
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(Math.max(8192, inputStream.available()));
                        Tools.copy(inputStream, byteArrayOutputStream);
                        byte[] byteArray = byteArrayOutputStream.toByteArray();
                        Preconditions.checkNotNull(byteArray, "toByteArray(...)");
                        text = new String(byteArray, StandardCharsets.UTF_8);
                    }
                }
                // The archive is checked and info.txt is parsed before the output file is opened.
                // A missing or unparsable info.txt therefore leaves no output file behind.
                if (text == null) {
                    throw new IllegalArgumentException("压缩包内没有 info.txt！");
                }
                String f3 = ChartInfo.toYaml(ChartInfo.parse(text));
                FileOutputStream fileOutputStream = new FileOutputStream(file3);
                try {
                    // A FileOutputStream is never a BufferedOutputStream, so this always wraps it
                    // in an 8192-byte buffer.
                    ZipOutputStream zipOutputStream = new ZipOutputStream((Object) fileOutputStream instanceof BufferedOutputStream ? (BufferedOutputStream) (Object) fileOutputStream : new BufferedOutputStream(fileOutputStream, 8192));
                    try {
                        // Second pass over the same ZipFile. Every non-directory entry is copied
                        // under its original name, info.txt included. Directory entries are
                        // dropped. Only the name is carried over, so the data is recompressed with
                        // default settings.
                        Enumeration<? extends ZipEntry> entries2 = zipFile.entries();
                        while (entries2.hasMoreElements()) {
                            ZipEntry zipEntry3 = entries2.nextElement();
                            if (!zipEntry3.isDirectory()) {
                                zipOutputStream.putNextEntry(new ZipEntry(zipEntry3.getName()));
                                InputStream inputStream2 = zipFile.getInputStream(zipEntry3);
                                Preconditions.checkNotNull(inputStream2, "getInputStream(...)");
                                Tools.copy(inputStream2, zipOutputStream);
                                zipOutputStream.closeEntry();
                            }
                        }
                        // info.yml is written last. If the source already has an entry named
                        // exactly "info.yml", ZipOutputStream rejects the duplicate name with a
                        // ZipException.
                        zipOutputStream.putNextEntry(new ZipEntry("info.yml"));
                        byte[] bytes = f3.getBytes(StandardCharsets.UTF_8);
                        Preconditions.checkNotNull(bytes, "getBytes(...)");
                        zipOutputStream.write(bytes);
                        zipOutputStream.closeEntry();
                    } catch (Throwable th) {
                        Closeables.closeFinally(zipOutputStream, th);
                        throw th;
                    }
                    // Resources close inner to outer: zip stream, then file stream, then the
                    // source ZipFile. On failure the original throwable is handed to each close
                    // and then rethrown.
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
            return file3;
        } catch (Throwable th) {
            // Checked exceptions such as IOException reach the caller unchanged, not wrapped.
            throw rethrow(th);
        }
    }

    // Throws checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        // Each call runs a fresh instance bound to the given handle, with UnitValue as the
        // incoming result.
        return ((PezConverter) create(obj, (ResumeHandle) obj2)).execute(UnitValue.INSTANCE);
    }

    @Override
    public ResumeHandle create(Object obj, ResumeHandle resumeHandle) {
        // Carries over the activity and file. The scope argument is not used.
        return new PezConverter(this.activity, this.pezFile, resumeHandle);
    }
}
