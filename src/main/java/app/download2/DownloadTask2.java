package app.download2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Fetches one inclusive byte range of url into chunkFile. Each read is added to the shared
 * downloaded counter, and progress is reported after every read.
 */
public final class DownloadTask2 implements Runnable {
    public final B1.o_2 owner;
    public final String url;
    public final File chunkFile;
    public final long rangeStart;
    public final long rangeEnd;
    public final String userAgent;
    public final String referer;
    public final AtomicLong downloaded;
    public final long startTime;
    public final g1.l_2 onProgress;
    public final long totalBytes;
    public DownloadTask2(B1.o_2 owner, String url, File chunkFile, long rangeStart, long rangeEnd, String userAgent, String referer, AtomicLong downloaded, long startTime, DownloadCallback onProgress, long totalBytes) {
        this.owner = owner;
        this.url = url;
        this.chunkFile = chunkFile;
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
        this.userAgent = userAgent;
        this.referer = referer;
        this.downloaded = downloaded;
        this.startTime = startTime;
        this.onProgress = onProgress;
        this.totalBytes = totalBytes;
    }
    @Override
    public void run() {
        try {
            x1.r_2 response = null;
            C1.h_2 body = null;
            InputStream input = null;
            FileOutputStream output;
            H.e builder = new H.e();
            builder.d(this.url);
            builder.b("User-Agent", this.userAgent);
            // HTTP ranges include both ends: rangeStart 0 and rangeEnd 1023 ask for 1024 bytes.
            builder.b("Range", "bytes=" + rangeStart + "-" + rangeEnd);
            builder.b("Accept", "*/*");
            String referer = this.referer;
            if (referer != null) {
                builder.b("Referer", referer);
            }
            builder.c("GET", null);
            m.u_2 request = builder.a();
            x1.o_2 client = (x1.o_2) owner.b;
            response = new B1.i(client, request, false).d();
            int code = response.d;
            // Only 206 and 200 are accepted. Any other status closes the response and fails the
            // task with the code in the message.
            if (code != 206) {
                x1.r_2 response1 = response;
                int code1 = response1.d;
                if (code1 != 200) {
                    response1.close();
                    throw new Exception(C.g_2.f("HTTP ", code1));
                }
            }

            x1.r_2 response1 = response;
            body = response1.g;
            if (body == null) throw new Exception("empty body");

            input = body.x().A();
            // Opening the stream truncates any existing chunk file, so a rerun writes the chunk
            // from its first byte.
            output = new FileOutputStream(chunkFile);

            byte[] buffer = new byte[65536];
            int len;
            try {
                while ((len = input.read(buffer)) != -1) {
                    output.write(buffer, 0, len);
                    // current is the total across every task sharing this counter, not just this
                    // range.
                    long current = downloaded.addAndGet(len);
                    long now = System.currentTimeMillis();
                    // Example: 3,000,000 bytes after 1,500 ms gives 2,000,000 bytes per second.
                    // Zero elapsed time reports 0 instead of dividing.
                    long elapsed = now - startTime;
                    // Average speed in bytes per second since the download started
                    long speed = elapsed > 0 ? 1000 * current / elapsed : 0;
                    int threads = owner.a;
                    DownloadProgress progress = new DownloadProgress(totalBytes, current, speed, threads);
                    // Fires after each read of up to 65536 bytes, so one chunk produces many
                    // progress events.
                    onProgress.f(progress);
                }
            } finally {
                // Output is flushed and closed before the input and body, on success and on
                // failure alike.
                output.flush();
                output.close();
                input.close();
                body.close();
            }
        } catch (Throwable t) {
            // Any failure, checked or not, leaves run() as the same throwable rather than wrapped.
            throw sneakyThrow(t);
        }
    }

    // Rethrows checked exceptions from run() without wrapping them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
