/*
 * Suspendable block that fetches the update descriptor JSON and turns it into an UpdateInfo. It
 * returns null on a non-success status, a missing body, malformed JSON or any other exception.
 * invoke creates a fresh instance via create and runs execute with the unit value. The HTTP call
 * is blocking, with 10-second connect and read timeouts. The response is closed on both the normal
 * and the failing path.
 */
package app.download2;

import support.ResultChecks;
import runtime.Preconditions;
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

import org.json.JSONObject;

public final class FetchUpdateInfoCoroutine extends SuspendBlock implements BinaryFunction {
    public final MainActivity activity;

    public FetchUpdateInfoCoroutine(MainActivity activity, ResumeHandle continuation) {
        super(continuation);
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Every call runs on a new instance bound to its continuation; only the activity reference
        // is carried over.
        return ((FetchUpdateInfoCoroutine) create(scope, (ResumeHandle) continuation)).execute(UnitValue.INSTANCE);
    }

    @Override
    public final ResumeHandle create(Object value, ResumeHandle continuation) {
        return new FetchUpdateInfoCoroutine(this.activity, continuation);
    }

    @Override
    public final Object execute(Object result) {
        // A failure passed in as the resume value is rethrown before any request is made.
        ResultChecks.throwOnFailure(result);
        this.activity.getClass();
        try {
            HttpClientBuilder clientBuilder = new HttpClientBuilder();
            TimeUnit timeUnit = TimeUnit.SECONDS;
            clientBuilder.connectTimeout(10L, timeUnit);
            clientBuilder.readTimeout(10L, timeUnit);
            HttpClient client = new HttpClient(clientBuilder);
            // The timestamp query parameter gives every request a distinct URL, so a repeated
            // check is not served an earlier answer under the same URL.
            String url = "https://app-server.example/update.json?t=" + System.currentTimeMillis();
            RequestBuilder requestBuilder = new RequestBuilder();
            requestBuilder.url(url);
            HttpRequest request = requestBuilder.build();
            Response response = new HttpCall(client, request, false).execute();
            UpdateInfo updateInfo = null;
            try {
                if (response.isSuccessful()) {
                    ResponseBody responseBody = response.body;
                    if (responseBody != null) {
                        // Malformed JSON throws JSONException here. The catch below closes the
                        // response and rethrows, and the outer catch turns it into a null result.
                        JSONObject jsonObject = new JSONObject(responseBody.readText());
                        // Missing keys fall back to defaults rather than failing: version,
                        // update_log and download_url become empty strings, version_code becomes
                        // 0, and force_update becomes false.
                        String version = jsonObject.optString("version", "");
                        Preconditions.checkNotNull(version, "optString(...)");
                        int versionCode = jsonObject.optInt("version_code", 0);
                        String updateLog = jsonObject.optString("update_log", "");
                        Preconditions.checkNotNull(updateLog, "optString(...)");
                        String downloadUrl = jsonObject.optString("download_url", "");
                        Preconditions.checkNotNull(downloadUrl, "optString(...)");
                        updateInfo = new UpdateInfo(version, versionCode, updateLog, downloadUrl, jsonObject.optBoolean("force_update", false));
                    }
                }
            } catch (Throwable th) {
                // Closes the response with the pending exception attached before rethrowing, so a
                // parse failure does not leak the connection.
                Closeables.closeFinally(response, th);
                throw th;
            }
            Closeables.closeFinally(response, null);
            // Stays null when the status is not successful or the body is absent.
            return updateInfo;
        } catch (Exception e) {
            return null;
        }
    }
}
