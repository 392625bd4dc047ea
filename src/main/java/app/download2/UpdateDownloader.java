package app.download2;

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
public final class UpdateDownloader extends a1.h_2 implements g1.p_2 {
    public final String url;
    public final DownloadManager manager;
    public final g1.l_2 onProgress;
    public final g1.l_2 onError;
    public final g1.l_2 onDone;

    public UpdateDownloader(String url, DownloadManager manager, g1.l_2 onProgress, g1.l_2 onError, g1.l_2 onDone, Y0.d_2 completion) {
        super(completion);
        this.url = url;
        this.manager = manager;
        this.onProgress = onProgress;
        this.onError = onError;
        this.onDone = onDone;
    }

    @Override // g1.p_2
    public final Object c(Object scope, Object completion) {
        UpdateDownloader updateDownloader = (UpdateDownloader) k((p1.s_2) scope, (Y0.d_2) completion);
        U0.h_2 unit = U0.h_2.c;
        updateDownloader.m(unit);
        return unit;
    }

    @Override // a1.h_2
    public final Y0.d_2 k(Object value, Y0.d_2 completion) {
        return new UpdateDownloader(this.url, this.manager, this.onProgress, this.onError, this.onDone, completion);
    }

    @Override // a1.h_2
    public final Object m(Object result) {
        F1.l_2.v0(result);
        Context context = this.manager.context;
        p1.s_2 mainScope = androidx.lifecycle.P_2.g(context);
        try {
            RequestBuilder builder = new RequestBuilder();
            builder.url(this.url);
            Response response = new HttpCall(this.manager.httpClient, builder.build(), false).execute();
            try {
                if (!response.isSuccessful()) {
                    CoroutineBuilders.launch(mainScope, null, new HttpErrorReporter(this.onError, response, null), 3);
                    return U0.h_2.c;
                }
                // Each update replaces the previous package; the folder is one the FileProvider
                // serves, so the installer can read it.
                File dir = new File(context.getCacheDir(), "update");
                dir.mkdirs();
                File file = new File(dir, "update.apk");
                Long parsedLength = LongParser.parse(Response.header("Content-Length", response));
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
                            mainScope.dispatch(() -> this.onProgress.f(percent));
                        }
                    }
                } finally {
                    output.close();
                    input.close();
                }
                CoroutineBuilders.launch(mainScope, null, new FileReporter(this.onDone, file, null), 3);
            } finally {
                response.close();
            }
        } catch (Exception e) {
            CoroutineBuilders.launch(mainScope, null, new ExceptionReporter(this.onError, e, null), 3);
        }
        return U0.h_2.c;
    }
}
