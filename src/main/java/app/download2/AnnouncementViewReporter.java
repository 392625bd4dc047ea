package app.download2;

import app.download.HttpCall;

import runtime.Preconditions;
import common.UnitValue;
import coroutine.SuspendTask;
import function.BinaryFunction;
import net.ContentType;
import net.HttpClient;
import net.HttpClientBuilder;
import payload.RequestPayload;
import request.RequestBuilder;
import resume.ResumeHandle;
import scope.TaskScope;
import shared.HttpRequest;
import support.Tools;
import util.Dispatcher;

import com.phirahelper.MainActivity;

import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Reports that this device viewed an announcement. The report is fire-and-forget: the outcome is
 * never returned.
 */
public final class AnnouncementViewReporter extends SuspendTask implements BinaryFunction {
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
        Dispatcher.checkResult(obj);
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
            Preconditions.checkExpression(string, "toString(...)");
            Pattern pattern = ContentType.PATTERN;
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
        AnnouncementViewReporter announcementViewReporter = (AnnouncementViewReporter) create((TaskScope) obj, (ResumeHandle) obj2);
        UnitValue unitValue = UnitValue.INSTANCE;
        announcementViewReporter.execute(unitValue);
        return unitValue;
    }

    @Override
    public ResumeHandle create(Object obj, ResumeHandle resumeHandle) {
        return new AnnouncementViewReporter(this.activity, this.announcementId, resumeHandle);
    }
}
