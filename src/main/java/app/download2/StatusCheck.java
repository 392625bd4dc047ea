/*
 * Coroutine block that fetches a JSON status from a fixed service URL and times the request. Each
 * run builds its own HTTP client with a 10 second connect timeout and a 15 second read timeout,
 * and it runs the call in one go. A successful response with a body is parsed into a JSONObject
 * and paired with the elapsed milliseconds. A non-success status, a missing body and any exception
 * each give null. The response is closed through Closeables.closeFinally on both the normal and
 * the failing path.
 */
package app.download2;

import support.ResultChecks;
import resume.ResumeHandle;
import functions.BinaryFunction;
import coroutines.SuspendBlock;
import common.UnitValue;
import app.download.HttpCall;

import bodies.ResponseBody;

import closing.Closeables;

import net.HttpClient;
import net.HttpClientBuilder;
import net.Response;

import request.RequestBuilder;

import shared.HttpRequest;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public final class StatusCheck extends SuspendBlock implements BinaryFunction {
    public StatusCheck(ResumeHandle completion) {
        super(completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((StatusCheck) create(scope, (ResumeHandle) completion)).execute(UnitValue.INSTANCE);
    }

    @Override
    public final ResumeHandle create(Object value, ResumeHandle completion) {
        return new StatusCheck(completion);
    }

    // Returns the round-trip time in ms paired with the parsed status, or null on any failure.
    @Override
    public final Object execute(Object result) {
        base.ValuePair pair;
        ResultChecks.throwOnFailure(result);
        try {
            HttpClientBuilder clientBuilder = new HttpClientBuilder();
            TimeUnit timeUnit = TimeUnit.SECONDS;
            clientBuilder.connectTimeout(10L, timeUnit);
            clientBuilder.readTimeout(15L, timeUnit);
            HttpClient client = new HttpClient(clientBuilder);
            // The current time in the query makes every request URL unique, so a cache cannot
            // answer with an older status.
            String url = "https://service.example/api/status?t=" + System.currentTimeMillis();
            RequestBuilder requestBuilder = new RequestBuilder();
            requestBuilder.url(url);
            HttpRequest request = requestBuilder.build();
            // Timing starts just before execute, so the measure covers sending the request and
            // receiving the response but not reading the body; for example, 123,456,789 ns becomes
            // 123.456789 ms.
            long startNanos = System.nanoTime();
            HttpCall call = new HttpCall(client, request, false);
            Response response = call.execute();
            try {
                double elapsedMs = (System.nanoTime() - startNanos) / 1000000.0d;
                // Only a successful status with a body is parsed; any other response yields null,
                // after the response has been closed.
                if (response.isSuccessful()) {
                    ResponseBody body = response.body;
                    if (body != null) {
                        String text = body.readText();
                        JSONObject status = new JSONObject(text);
                        pair = new base.ValuePair(new Double(elapsedMs), status);
                    } else {
                        pair = null;
                    }
                } else {
                    pair = null;
                }
            } catch (Throwable th) {
                // On failure the response goes to closeFinally together with the pending
                // throwable; on success it is passed with null.
                Closeables.closeFinally(response, th);
                throw th;
            }
            Closeables.closeFinally(response, null);
            return pair;
        } catch (Exception e) {
            // Timeouts, network errors and malformed JSON all end here and are reported to the
            // caller as null.
            return null;
        }
    }
}
