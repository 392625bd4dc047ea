/*
 * Sends a one-off report that a device has viewed a given announcement, as a suspendable block.
 * create copies the activity and announcement id into a new block bound to a completion handle,
 * and invoke runs that copy's execute at once. execute builds a client with 10-second timeouts,
 * posts a JSON body with the device id and announcement id, and closes the response unread.
 * Network and JSON errors are swallowed, so the block always returns UnitValue.INSTANCE unless the
 * incoming result is a failure.
 */
package app.download2;

import support.ResultChecks;
import app.download.HttpCall;

import runtime.Preconditions;
import common.UnitValue;
import coroutines.SuspendBlock;
import functions.BinaryFunction;
import net.HttpClient;
import net.HttpClientBuilder;
import payload.RequestPayload;
import request.RequestBuilder;
import resume.ResumeHandle;
import shared.HttpRequest;
import support.Tools;

import com.phirahelper.MainActivity;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public final class AnnouncementViewReporter extends SuspendBlock implements BinaryFunction {
    public final String announcementId;
    public final MainActivity activity;

    public AnnouncementViewReporter(MainActivity activity, String announcementId, ResumeHandle completion) {
        super(completion);
        this.activity = activity;
        this.announcementId = announcementId;
    }

    @Override
    public Object execute(Object result) {
        // This runs outside the try, so a failed incoming result propagates instead of being
        // swallowed with the network errors below.
        ResultChecks.throwOnFailure(result);
        try {
            HttpClientBuilder builder = new HttpClientBuilder();
            TimeUnit timeUnit = TimeUnit.SECONDS;
            builder.connectTimeout(10L, timeUnit);
            builder.readTimeout(10L, timeUnit);
            HttpClient client = new HttpClient(builder);
            JSONObject json = new JSONObject();
            // The device id comes from the activity at execution time, not when the block was
            // created.
            json.put("device_id", this.activity.getAppDeviceId());
            json.put("announcement_id", this.announcementId);
            String body = json.toString();
            Preconditions.checkNotNull(body, "toString(...)");
            RequestPayload payload = Tools.createBody(body, Tools.parseMediaType("application/json"));
            RequestBuilder requestBuilder = new RequestBuilder();
            requestBuilder.url("https://backend.example/api/announcement/view");
            requestBuilder.method("POST", payload);
            HttpRequest request = requestBuilder.build();
            // Only the send matters here, so the response is closed right away without reading the
            // status or body.
            new HttpCall(client, request, false).execute().close();
        } catch (Exception unused) {
        }
        return UnitValue.INSTANCE;
    }

    @Override
    public Object invoke(Object scope, Object completion) {
        ((AnnouncementViewReporter) create(scope, (ResumeHandle) completion)).execute(UnitValue.INSTANCE);
        return UnitValue.INSTANCE;
    }

    @Override
    public ResumeHandle create(Object scope, ResumeHandle completion) {
        // Each call gets a fresh block holding the same activity and announcement id, so one
        // prototype can be run many times.
        return new AnnouncementViewReporter(this.activity, this.announcementId, completion);
    }
}
