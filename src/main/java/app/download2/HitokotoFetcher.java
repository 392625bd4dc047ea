/*
 * Fetches a short quote and its source from the backend as a suspendable block, and returns them
 * as one string or null. create binds a fresh fetcher to a completion handle, and invoke runs it
 * and returns execute's result. execute sends a request with 8-second timeouts and reads the JSON
 * body only for a successful response. It always closes the response, including when parsing
 * throws. Any exception during the request or parsing turns into a null result, as do a
 * non-success status, a missing body and a blank quote.
 */
package app.download2;

import support.ResultChecks;
import app.download.HttpCall;

import runtime.Preconditions;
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
import text.StringOps;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public final class HitokotoFetcher extends SuspendBlock implements BinaryFunction {
    public HitokotoFetcher(ResumeHandle completion) {
        super(completion);
    }

    @Override
    public Object execute(Object input) {
        Response response;
        // A failed incoming result is rethrown here, before the try, so it is not turned into
        // null.
        ResultChecks.throwOnFailure(input);
        try {
            HttpClientBuilder builder = new HttpClientBuilder();
            TimeUnit timeUnit = TimeUnit.SECONDS;
            builder.connectTimeout(8L, timeUnit);
            builder.readTimeout(8L, timeUnit);
            HttpClient client = new HttpClient(builder);
            RequestBuilder requestBuilder = new RequestBuilder();
            // No method or body is set, so the request uses the builder's default method.
            requestBuilder.url("https://backend.example/api/hitokoto");
            HttpRequest request = requestBuilder.build();
            response = new HttpCall(client, request, false).execute();
            String result = null;
            try {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body;
                    if (body != null) {
                        JSONObject json = new JSONObject(body.readText());
                        // Missing keys read as empty strings, so a response without "from" still
                        // yields a quote.
                        String quote = json.optString("hitokoto", "");
                        String from = json.optString("from", "");
                        Preconditions.checkNotNull(quote);
                        // A blank quote leaves result null, which the caller cannot tell apart
                        // from a network failure.
                        if (!StringOps.isBlank(quote)) {
                            // For example, quote "Q" and source "S" give "Q —— S". An empty source
                            // leaves the separator dangling.
                            result = quote + " \u2014\u2014 " + from;
                        }
                    }
                }
            } catch (Throwable th) {
                // The response is closed with the pending throwable so a close failure does not
                // hide it. The throwable then reaches the outer catch, which returns null if it is
                // an Exception.
                Closeables.closeFinally(response, th);
                throw th;
            }
            Closeables.closeFinally(response, null);
            return result;
        } catch (Exception unused) {
            return null;
        }
    }

    @Override
    public Object invoke(Object scope, Object completion) {
        return ((HitokotoFetcher) create(scope, (ResumeHandle) completion)).execute(UnitValue.INSTANCE);
    }

    @Override
    public ResumeHandle create(Object scope, ResumeHandle completion) {
        return new HitokotoFetcher(completion);
    }
}
