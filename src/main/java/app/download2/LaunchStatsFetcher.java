/*
 * Fetches launch statistics as raw response text, or null, as a suspendable block. create binds a
 * fresh fetcher to a completion handle, and invoke returns execute's result. execute sends a
 * request with 10-second timeouts and returns the body text only for a successful response with a
 * body. The response is always closed. A failed status, a missing body or any exception gives
 * null.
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

public final class LaunchStatsFetcher extends SuspendBlock implements BinaryFunction {
    public LaunchStatsFetcher(ResumeHandle completion) {
        super(completion);
    }

    @Override
    public Object execute(Object result) {
        Response response;
        // A failed incoming result is rethrown before the try, so only request errors become null.
        ResultChecks.throwOnFailure(result);
        try {
            HttpClientBuilder builder = new HttpClientBuilder();
            TimeUnit timeUnit = TimeUnit.SECONDS;
            builder.connectTimeout(10L, timeUnit);
            builder.readTimeout(10L, timeUnit);
            HttpClient client = new HttpClient(builder);
            // The current time in milliseconds is appended as a query value, so each call has a
            // distinct URL and no cache can answer it with an earlier reply.
            String url = "https://backend.example/api/launch-stats?t=" + System.currentTimeMillis();
            RequestBuilder requestBuilder = new RequestBuilder();
            requestBuilder.url(url);
            HttpRequest request = requestBuilder.build();
            response = new HttpCall(client, request, false).execute();
            String text = null;
            try {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body;
                    if (body != null) {
                        // The text is returned unparsed. Interpreting it, including any JSON, is
                        // left to the caller.
                        text = body.readText();
                    }
                }
            } catch (Throwable th) {
                // Closing with the pending throwable keeps a close failure from hiding the read
                // error. The outer catch then maps an Exception to null.
                Closeables.closeFinally(response, th);
                throw th;
            }
            Closeables.closeFinally(response, null);
            // The response is closed before returning. The text has already been read fully into a
            // String, so it stays usable.
            return text;
        } catch (Exception unused) {
            return null;
        }
    }

    @Override
    public Object invoke(Object scope, Object completion) {
        return ((LaunchStatsFetcher) create(scope, (ResumeHandle) completion)).execute(UnitValue.INSTANCE);
    }

    @Override
    public ResumeHandle create(Object scope, ResumeHandle completion) {
        return new LaunchStatsFetcher(completion);
    }
}
