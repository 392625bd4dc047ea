/*
 * Reports an app launch for one device id to the backend as a suspendable block. create copies the
 * id into a fresh block bound to a completion handle, and invoke runs it and returns
 * UnitValue.INSTANCE. execute posts {"device_id": id} as UTF-8 JSON with 8-second timeouts and
 * closes the response unread. Errors from building or sending the request are swallowed.
 */
package app.download2;

import support.ResultChecks;
import app.download.HttpCall;

import runtime.Preconditions;
import closing.Closeables;
import common.UnitValue;
import coroutines.SuspendBlock;
import functions.BinaryFunction;
import net.HttpClient;
import net.HttpClientBuilder;
import request.RequestBuilder;
import resume.ResumeHandle;
import shared.HttpRequest;
import support.Tools;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public final class LaunchReporter extends SuspendBlock implements BinaryFunction {
    public final String deviceId;

    public LaunchReporter(String deviceId, ResumeHandle completion) {
        super(completion);
        this.deviceId = deviceId;
    }

    @Override
    public Object execute(Object result) {
        // Only this check can throw out of execute. Everything inside the try below fails
        // silently.
        ResultChecks.throwOnFailure(result);
        try {
            HttpClientBuilder builder = new HttpClientBuilder();
            TimeUnit timeUnit = TimeUnit.SECONDS;
            builder.connectTimeout(8L, timeUnit);
            builder.readTimeout(8L, timeUnit);
            HttpClient client = new HttpClient(builder);
            // The device id is fixed at construction, unlike the announcement report, which reads
            // it from the activity when it runs.
            String body = new JSONObject().put("device_id", this.deviceId).toString();
            Preconditions.checkNotNull(body, "toString(...)");
            RequestBuilder requestBuilder = new RequestBuilder();
            requestBuilder.url("https://backend.example/api/launch");
            requestBuilder.method("POST", Tools.createBody(body, Tools.parseMediaType("application/json; charset=utf-8")));
            HttpRequest request = requestBuilder.build();
            // The response is closed at once. Its status is never checked, so a server error looks
            // the same as success to the caller.
            Closeables.closeFinally(new HttpCall(client, request, false).execute(), null);
        } catch (Exception unused) {
        }
        return UnitValue.INSTANCE;
    }

    @Override
    public Object invoke(Object scope, Object completion) {
        ((LaunchReporter) create(scope, (ResumeHandle) completion)).execute(UnitValue.INSTANCE);
        return UnitValue.INSTANCE;
    }

    @Override
    public ResumeHandle create(Object scope, ResumeHandle completion) {
        return new LaunchReporter(this.deviceId, completion);
    }
}
