package app.download2;

import support.ResultChecks;
import app.download.HttpCall;

import runtime.Preconditions;
import closing.Closeables;
import common.UnitValue;
import content.ResponseContent;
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

/**
 * Fetches one quote and formats it as "<hitokoto> —— <from>". It returns null when there is
 * nothing to show.
 */
public final class HitokotoFetcher extends SuspendBlock implements BinaryFunction {
    public HitokotoFetcher(ResumeHandle resumeHandle) {
        super(resumeHandle);
    }

    @Override
    public Object execute(Object obj) {
        Response response;
        // Runs outside the try, so a failure here propagates instead of turning into null.
        ResultChecks.throwOnFailure(obj);
        try {
            HttpClientBuilder builder = new HttpClientBuilder();
            TimeUnit timeUnit = TimeUnit.SECONDS;
            // Connect and read are each capped at 8 seconds.
            builder.connectTimeout(8L, timeUnit);
            builder.readTimeout(8L, timeUnit);
            HttpClient client = new HttpClient(builder);
            RequestBuilder requestBuilder = new RequestBuilder();
            requestBuilder.url("https://backend.example/api/hitokoto");
            HttpRequest request = requestBuilder.build();
            response = new HttpCall(client, request, false).execute();
            String result = null;
            try {
                if (response.isSuccessful()) {
                    ResponseContent body = response.body;
                    if (body != null) {
                        JSONObject jSONObject = new JSONObject(body.readText());
                        // Missing keys become "". A missing "from" still yields a result that ends
                        // with the separator, for example "abc —— ".
                        String optString = jSONObject.optString("hitokoto", "");
                        String optString2 = jSONObject.optString("from", "");
                        Preconditions.checkNotNull(optString);
                        // A blank quote gives null, even on a successful response.
                        if (!StringOps.isBlank(optString)) {
                            result = optString + " \u2014\u2014 " + optString2;
                        }
                    }
                }
            } catch (Throwable th) {
                // The response is closed on both the success and the failure path.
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
    public Object invoke(Object obj, Object obj2) {
        return ((HitokotoFetcher) create(obj, (ResumeHandle) obj2)).execute(UnitValue.INSTANCE);
    }

    @Override
    public ResumeHandle create(Object obj, ResumeHandle resumeHandle) {
        return new HitokotoFetcher(resumeHandle);
    }
}
