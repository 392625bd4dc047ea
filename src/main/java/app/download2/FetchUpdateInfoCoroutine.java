package app.download2;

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
            x1.n_2 clientBuilder = new x1.n_2();
            TimeUnit timeUnit = TimeUnit.SECONDS;
            clientBuilder.a(10L, timeUnit);
            clientBuilder.b(10L, timeUnit);
            x1.o_2 client = new x1.o_2(clientBuilder);
            String url = "https://app-server.example/update.json?t=" + System.currentTimeMillis();
            H.e requestBuilder = new H.e();
            requestBuilder.d(url);
            m.u_2 request = requestBuilder.a();
            x1.r_2 response = new B1.i(client, request, false).d();
            UpdateInfo updateInfo = null;
            try {
                if (response.f()) {
                    C1.h_2 responseBody = response.g;
                    if (responseBody != null) {
                        JSONObject jsonObject = new JSONObject(responseBody.C());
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
                b1.b_2.g(response, th);
                throw th;
            }
            b1.b_2.g(response, null);
            return updateInfo;
        } catch (Exception e) {
            return null;
        }
    }
}
