/*
 * Downloads one byte range of a URL into its own chunk file, as a Runnable meant for a worker
 * thread. It sends a GET with a Range header built from rangeStart and rangeEnd, and continues
 * only on 206 or 200. It then streams the body into chunkFile in 64 KiB reads. After each read it
 * adds the bytes to the passed-in AtomicLong counter and reports a DownloadProgress snapshot
 * through onProgress. Any failure leaves run() unwrapped.
 */
package app.download2;

import functions.UnaryFunction;
import app.download.ChunkedDownloader;
import app.download.HttpCall;

import bodies.ResponseBody;

import net.HttpClient;
import net.Response;

import request.RequestBuilder;

import shared.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicLong;

public final class ChunkDownloadTask implements Runnable {
    public final ChunkedDownloader owner;
    public final String url;
    public final File chunkFile;
    public final long rangeStart;
    public final long rangeEnd;
    public final String userAgent;
    public final String referer;
    public final AtomicLong downloaded;
    public final long startTime;
    public final UnaryFunction onProgress;
    public final long totalBytes;
    public ChunkDownloadTask(ChunkedDownloader owner, String url, File chunkFile, long rangeStart, long rangeEnd, String userAgent, String referer, AtomicLong downloaded, long startTime, DownloadCallback onProgress, long totalBytes) {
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
            Response response = null;
            ResponseBody body = null;
            InputStream input = null;
            FileOutputStream output;
            RequestBuilder builder = new RequestBuilder();
            builder.url(this.url);
            builder.header("User-Agent", this.userAgent);
            // Both ends of an HTTP byte range are inclusive, so rangeStart 0 and rangeEnd 1048575
            // request exactly 1048576 bytes.
            builder.header("Range", "bytes=" + rangeStart + "-" + rangeEnd);
            builder.header("Accept", "*/*");
            String referer = this.referer;
            if (referer != null) {
                builder.header("Referer", referer);
            }
            builder.method("GET", null);
            HttpRequest request = builder.build();
            // The owner's source field supplies the HTTP client that executes this request.
            HttpClient client = (HttpClient) owner.source;
            response = new HttpCall(client, request, false).execute();
            int code = response.code;
            // Only 206 Partial Content or 200 OK go on; any other code closes the response and
            // fails with a message such as "HTTP 404".
            if (code != 206) {
                if (code != 200) {
                    response.close();
                    throw new Exception("HTTP " + code);
                }
            }

            body = response.body;
            if (body == null) throw new Exception("empty body");

            input = body.byteStream();
            try {
                // FileOutputStream on a File truncates any existing chunk file, so a rerun starts
                // that chunk from empty.
                output = new FileOutputStream(chunkFile);
            } catch (Exception e) {
                // A chunk file that cannot be opened still releases the body and its connection.
                body.close();
                throw e;
            }

            byte[] buffer = new byte[65536];
            int len;
            try {
                while ((len = input.read(buffer)) != -1) {
                    output.write(buffer, 0, len);
                    // addAndGet returns the counter's new total, so current is everything added to
                    // this counter so far, not only this chunk's bytes.
                    long current = downloaded.addAndGet(len);
                    long now = System.currentTimeMillis();
                    // For example, 3000000 bytes after 1500 ms gives 1000*3000000/1500 = 2000000
                    // bytes per second. When no time has elapsed, speed is reported as 0, which
                    // avoids a division by zero.
                    long elapsed = now - startTime;
                    // Average speed in bytes per second since the download started
                    long speed = elapsed > 0 ? 1000 * current / elapsed : 0;
                    // The thread count is read from the owner on every read, so each snapshot
                    // carries the owner's current value.
                    int threads = owner.threads;
                    DownloadProgress progress = new DownloadProgress(totalBytes, current, speed, threads);
                    onProgress.invoke(progress);
                }
            } finally {
                // This block runs whether the loop ends at end of stream or throws, so the file is
                // flushed and closed and the body is released on both paths.
                output.flush();
                output.close();
                input.close();
                body.close();
            }
        } catch (Throwable t) {
            // Runnable.run cannot declare checked exceptions. The helper's return type lets this
            // sit after throw, although the call itself throws.
            throw sneakyThrow(t);
        }
    }

    // Rethrows checked exceptions from run() without wrapping them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original Throwable is thrown with its own
        // type and no wrapper.
        throw (T) thrown;
    }
}
