package app.download2;

import app.download.HttpCall;

import bodies.ResponseBody;

import closing.Closeables;

import net.HttpClient;
import net.HttpClientBuilder;
import net.Response;

import request.RequestBuilder;

import shared.HttpRequest;

import com.phirahelper.MainActivity;

import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public final class FetchUpdateInfoCoroutine extends a1.h_2 implements g1.p_2 {
    public final MainActivity activity;

    public FetchUpdateInfoCoroutine(MainActivity mainActivity, Y0.d_2 continuation) {
        super(continuation);
        this.activity = mainActivity;
    }

    @Override
    public final Object c(Object scope, Object continuation) {
        return ((FetchUpdateInfoCoroutine) k((p1.s_2) scope, (Y0.d_2) continuation)).m(U0.h_2.c);
    }

    @Override
    public final Y0.d_2 k(Object value, Y0.d_2 continuation) {
        return new FetchUpdateInfoCoroutine(this.activity, continuation);
    }

    @Override
    public final Object m(Object result) {
        F1.l_2.v0(result);
        Set set = MainActivity.allowedSchemes;
        this.activity.getClass();
        try {
            HttpClientBuilder clientBuilder = new HttpClientBuilder();
            TimeUnit timeUnit = TimeUnit.SECONDS;
            clientBuilder.connectTimeout(10L, timeUnit);
            clientBuilder.readTimeout(10L, timeUnit);
            HttpClient client = new HttpClient(clientBuilder);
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
                        JSONObject jsonObject = new JSONObject(responseBody.readText());
                        String version = jsonObject.optString("version", "");
                        h1.g_2.d(version, "optString(...)");
                        int versionCode = jsonObject.optInt("version_code", 0);
                        String updateLog = jsonObject.optString("update_log", "");
                        h1.g_2.d(updateLog, "optString(...)");
                        String downloadUrl = jsonObject.optString("download_url", "");
                        h1.g_2.d(downloadUrl, "optString(...)");
                        updateInfo = new UpdateInfo(version, versionCode, updateLog, downloadUrl, jsonObject.optBoolean("force_update", false));
                    }
                }
            } catch (Throwable th) {
                Closeables.closeFinally(response, th);
                throw th;
            }
            Closeables.closeFinally(response, null);
            return updateInfo;
        } catch (Exception e) {
            return null;
        }
    }
}
