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

import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Reports that this device viewed an announcement. The report is fire-and-forget: the outcome is
 * never returned.
 */
public final class AnnouncementViewReporter extends SuspendBlock implements BinaryFunction {
    public final String announcementId;
    public final MainActivity activity;

    public AnnouncementViewReporter(MainActivity activity, String announcementId, ResumeHandle resumeHandle) {
        super(resumeHandle);
        this.activity = activity;
        this.announcementId = announcementId;
    }

    @Override
    public Object execute(Object obj) {
        // Runs outside the try, so only failures after this point are swallowed.
        ResultChecks.throwOnFailure(obj);
        try {
            HttpClientBuilder builder = new HttpClientBuilder();
            TimeUnit timeUnit = TimeUnit.SECONDS;
            builder.connectTimeout(10L, timeUnit);
            builder.readTimeout(10L, timeUnit);
            HttpClient client = new HttpClient(builder);
            JSONObject jSONObject = new JSONObject();
            Set set = MainActivity.allowedSchemes;
            // getDeviceId runs inside the try, so a failure there also ends quietly without a
            // request.
            jSONObject.put("device_id", this.activity.getAppDeviceId());
            jSONObject.put("announcement_id", this.announcementId);
            String string = jSONObject.toString();
            Preconditions.checkNotNull(string, "toString(...)");
            // The body is sent as "application/json" with no charset parameter.
            RequestPayload payload = Tools.createBody(string, Tools.parseMediaType("application/json"));
            RequestBuilder requestBuilder = new RequestBuilder();
            requestBuilder.url("https://backend.example/api/announcement/view");
            requestBuilder.method("POST", payload);
            HttpRequest request = requestBuilder.build();
            // The response is closed unread. Its status is ignored.
            new HttpCall(client, request, false).execute().close();
        } catch (Exception unused) {
        }
        // Always UnitValue, whatever happened above.
        return UnitValue.INSTANCE;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        ((AnnouncementViewReporter) create(obj, (ResumeHandle) obj2)).execute(UnitValue.INSTANCE);
        return UnitValue.INSTANCE;
    }

    @Override
    public ResumeHandle create(Object obj, ResumeHandle resumeHandle) {
        return new AnnouncementViewReporter(this.activity, this.announcementId, resumeHandle);
    }
}
