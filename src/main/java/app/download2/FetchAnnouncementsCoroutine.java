/*
 * Suspendable block that downloads the announcements text for this device and returns it as a raw
 * String. It returns null on a non-success status, a missing body, or any exception. invoke builds
 * a fresh instance through create and runs execute straight away with the unit value. execute
 * makes one blocking HTTP call with 10-second connect and read timeouts, so it must not run on the
 * main thread.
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

import com.phirahelper.MainActivity;

import java.util.concurrent.TimeUnit;

public final class FetchAnnouncementsCoroutine extends SuspendBlock implements BinaryFunction {
    public final MainActivity activity;

    public FetchAnnouncementsCoroutine(MainActivity activity, ResumeHandle continuation) {
        super(continuation);
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Each invocation gets its own instance bound to the given continuation, sharing only the
        // activity.
        return ((FetchAnnouncementsCoroutine) create(scope, (ResumeHandle) continuation)).execute(UnitValue.INSTANCE);
    }

    @Override
    public final ResumeHandle create(Object value, ResumeHandle continuation) {
        return new FetchAnnouncementsCoroutine(this.activity, continuation);
    }

    @Override
    public final Object execute(Object result) {
        // Rethrows if the value passed in carries a failure, before any network work starts.
        ResultChecks.throwOnFailure(result);
        try {
            HttpClientBuilder clientBuilder = new HttpClientBuilder();
            TimeUnit timeUnit = TimeUnit.SECONDS;
            clientBuilder.connectTimeout(10L, timeUnit);
            clientBuilder.readTimeout(10L, timeUnit);
            HttpClient client = new HttpClient(clientBuilder);
            // The device id is sent as a query parameter, and the current time in milliseconds
            // makes each request URL differ, for example "...&t=1700000000000".
            String url = "https://app-server.example/api/announcements?device_id=" + this.activity.getAppDeviceId() + "&t=" + System.currentTimeMillis();
            RequestBuilder requestBuilder = new RequestBuilder();
            requestBuilder.url(url);
            HttpRequest request = requestBuilder.build();
            Response response = new HttpCall(client, request, false).execute();
            String body;
            try {
                // Only a successful status yields text; any other status leaves `body` null.
                if (response.isSuccessful()) {
                    ResponseBody responseBody = response.body;
                    body = responseBody != null ? responseBody.readText() : null;
                } else {
                    body = null;
                }
            } catch (Throwable th) {
                // If reading throws, the response is still closed before the exception is
                // rethrown. An Exception then ends in the outer catch as a null result.
                Closeables.closeFinally(response, th);
                throw th;
            }
            // Closes the response on the normal path too, after the body has already been read
            // into a String.
            Closeables.closeFinally(response, null);
            return body;
        } catch (Exception e) {
            return null;
        }
    }
}
