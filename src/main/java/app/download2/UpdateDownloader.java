/*
 * Downloads the update package on the thread that runs execute and reports back through the
 * context's lifecycle scope. execute builds a request for url and runs it with the manager's HTTP
 * client. A non-success status launches an HttpErrorReporter. Otherwise the body is streamed into
 * update.apk in 64 KiB chunks, each new percent is posted to onProgress, and then a FileReporter
 * for onDone is launched. An exception from the request, the file or the stream goes to an
 * ExceptionReporter for onError.
 */
package app.download2;

import support.ResultChecks;
import scope.TaskScope;
import resume.ResumeHandle;
import functions.UnaryFunction;
import functions.BinaryFunction;
import coroutines.SuspendBlock;
import common.UnitValue;
import androidx.lifecycle.LifecycleOwnerKt;
import android.content.Context;

import app.download.HttpCall;

import bodies.ResponseBody;
import coroutines.CoroutineBuilders;
import net.Response;
import request.RequestBuilder;
import text.LongParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Coroutine body, run on the download manager's IO scope, that downloads the update package into
 * the cache dir's "update" folder. On the main thread it reports the percent to onProgress, the
 * file to onDone, and "HTTP <code>" or the exception's message to onError.
 */
public final class UpdateDownloader extends SuspendBlock implements BinaryFunction {
    public final String url;
    public final DownloadManager manager;
    public final UnaryFunction onProgress;
    public final UnaryFunction onError;
    public final UnaryFunction onDone;

    public UpdateDownloader(String url, DownloadManager manager, UnaryFunction onProgress, UnaryFunction onError, UnaryFunction onDone, ResumeHandle completion) {
        super(completion);
        this.url = url;
        this.manager = manager;
        this.onProgress = onProgress;
        this.onError = onError;
        this.onDone = onDone;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        ((UpdateDownloader) create(scope, (ResumeHandle) completion)).execute(UnitValue.INSTANCE);
        return UnitValue.INSTANCE;
    }

    @Override
    public final ResumeHandle create(Object value, ResumeHandle completion) {
        return new UpdateDownloader(this.url, this.manager, this.onProgress, this.onError, this.onDone, completion);
    }

    @Override
    public final Object execute(Object result) {
        ResultChecks.throwOnFailure(result);
        Context context = this.manager.context;
        // All callbacks go through the lifecycle scope of the manager's context rather than
        // running on this thread.
        TaskScope mainScope = LifecycleOwnerKt.getLifecycleScope(context);
        try {
            RequestBuilder builder = new RequestBuilder();
            builder.url(this.url);
            // This is a synchronous call. The finally below closes the response whether the body
            // is copied, an error is reported or an exception is thrown.
            Response response = new HttpCall(this.manager.httpClient, builder.build(), false).execute();
            try {
                if (!response.isSuccessful()) {
                    CoroutineBuilders.launch(mainScope, null, new HttpErrorReporter(this.onError, response, null), 3);
                    // Returning here still runs the finally, so the response is closed and no file
                    // is created.
                    return UnitValue.INSTANCE;
                }
                // Each update replaces the previous package; the folder is one the FileProvider
                // serves, so the installer can read it.
                File dir = new File(context.getCacheDir(), "update");
                dir.mkdirs();
                File file = new File(dir, "update.apk");
                Long parsedLength = LongParser.parse(Response.header("Content-Length", response));
                // A null parse result gives 0, which turns off the percent in the loop.
                long total = parsedLength == null ? 0 : parsedLength;
                ResponseBody body = response.body;
                InputStream input = body.byteStream();
                FileOutputStream output = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[65536];
                    long written = 0;
                    int lastPercent = -1;
                    int len;
                    while ((len = input.read(buffer)) != -1) {
                        output.write(buffer, 0, len);
                        written += len;
                        // Without a Content-Length no percent is shown. Each percent is posted
                        // once, so the main thread gets at most 101 updates.
                        int percent = total > 0 ? (int) (written * 100 / total) : -1;
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            // percent is a new local on each pass, so the posted lambda keeps this
                            // chunk's value.
                            mainScope.dispatch(() -> this.onProgress.invoke(percent));
                        }
                    }
                } finally {
                    // The file is closed before onDone is launched, so the reported file holds
                    // every byte that was read.
                    output.close();
                    input.close();
                }
                CoroutineBuilders.launch(mainScope, null, new FileReporter(this.onDone, file, null), 3);
            } finally {
                response.close();
            }
        } catch (Exception e) {
            // Failures that happen after the response opens arrive here only once the finally
            // blocks have closed the streams and the response.
            CoroutineBuilders.launch(mainScope, null, new ExceptionReporter(this.onError, e, null), 3);
        }
        return UnitValue.INSTANCE;
    }
}
