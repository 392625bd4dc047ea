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

/**
 * Posts this device id to the launch endpoint once. Failures are ignored.
 */
public final class LaunchReporter extends SuspendBlock implements BinaryFunction {
    public final String deviceId;

    public LaunchReporter(String deviceId, ResumeHandle resumeHandle) {
        super(resumeHandle);
        this.deviceId = deviceId;
    }

    @Override
    public Object execute(Object obj) {
        ResultChecks.throwOnFailure(obj);
        try {
            HttpClientBuilder builder = new HttpClientBuilder();
            TimeUnit timeUnit = TimeUnit.SECONDS;
            // Connect and read are each capped at 8 seconds.
            builder.connectTimeout(8L, timeUnit);
            builder.readTimeout(8L, timeUnit);
            HttpClient client = new HttpClient(builder);
            // Body example: {"device_id":"abc"}.
            String string = new JSONObject().put("device_id", this.deviceId).toString();
            Preconditions.checkNotNull(string, "toString(...)");
            RequestBuilder requestBuilder = new RequestBuilder();
            requestBuilder.url("https://backend.example/api/launch");
            requestBuilder.method("POST", Tools.createBody(string, Tools.parseMediaType("application/json; charset=utf-8")));
            HttpRequest request = requestBuilder.build();
            // The response is closed at once without being read. Its status is not checked.
            Closeables.closeFinally(new HttpCall(client, request, false).execute(), null);
        } catch (Exception unused) {
        }
        return UnitValue.INSTANCE;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        ((LaunchReporter) create(obj, (ResumeHandle) obj2)).execute(UnitValue.INSTANCE);
        return UnitValue.INSTANCE;
    }

    @Override
    public ResumeHandle create(Object obj, ResumeHandle resumeHandle) {
        return new LaunchReporter(this.deviceId, resumeHandle);
    }
}
