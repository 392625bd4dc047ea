/*
 * Fetches the notice list as raw response text, or null, as a suspendable block. It works like the
 * launch-statistics fetch, with its own endpoint. Requests use 10-second timeouts, and the body is
 * read only for a successful response. The response is always closed. A failed status, a missing
 * body or any exception becomes null.
 */
package app.download2;

import support.ResultChecks;
import app.download.HttpCall;

import closing.Closeables;
import common.UnitValue;
import bodies.ResponseBody;
import coroutines.SuspendBlock;
import functions.BinaryFunction;
import net.HttpClient;
import net.HttpClientBuilder;
import net.Response;
import request.RequestBuilder;
import resume.ResumeHandle;
import shared.HttpRequest;

import java.util.concurrent.TimeUnit;

public final class NoticeFetcher extends SuspendBlock implements BinaryFunction {
    public NoticeFetcher(ResumeHandle completion) {
        super(completion);
    }

    @Override
    public Object execute(Object result) {
        Response response;
        // A failed incoming result is thrown here and still escapes, because the catch below only
        // turns errors inside the request into null.
        ResultChecks.throwOnFailure(result);
        try {
            HttpClientBuilder builder = new HttpClientBuilder();
            TimeUnit timeUnit = TimeUnit.SECONDS;
            builder.connectTimeout(10L, timeUnit);
            builder.readTimeout(10L, timeUnit);
            HttpClient client = new HttpClient(builder);
            // The millisecond timestamp makes every URL unique, so no cache can serve an earlier
            // notice list.
            String url = "https://backend.example/api/notices?t=" + System.currentTimeMillis();
            RequestBuilder requestBuilder = new RequestBuilder();
            requestBuilder.url(url);
            HttpRequest request = requestBuilder.build();
            response = new HttpCall(client, request, false).execute();
            String text = null;
            try {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body;
                    if (body != null) {
                        // The whole body is read as text and returned as is. Parsing it is up to
                        // the caller.
                        text = body.readText();
                    }
                }
            } catch (Throwable th) {
                // The response is closed with the throwable attached before rethrowing, so the
                // connection is released on read failures too.
                Closeables.closeFinally(response, th);
                throw th;
            }
            Closeables.closeFinally(response, null);
            return text;
        } catch (Exception unused) {
            return null;
        }
    }

    @Override
    public Object invoke(Object scope, Object completion) {
        return ((NoticeFetcher) create(scope, (ResumeHandle) completion)).execute(UnitValue.INSTANCE);
    }

    @Override
    public ResumeHandle create(Object scope, ResumeHandle completion) {
        return new NoticeFetcher(completion);
    }
}
