package app.download2;

import com.phirahelper.MainActivity;

import java.util.Set;
import java.util.concurrent.TimeUnit;

public final class FetchAnnouncementsCoroutine extends a1.h_2 implements g1.p_2 {
    public final MainActivity activity;

    public FetchAnnouncementsCoroutine(MainActivity mainActivity, Y0.d_2 continuation) {
        super(continuation);
        this.activity = mainActivity;
    }

    @Override
    public final Object c(Object scope, Object continuation) {
        return ((FetchAnnouncementsCoroutine) k((p1.s_2) scope, (Y0.d_2) continuation)).m(U0.h_2.c);
    }

    @Override
    public final Y0.d_2 k(Object value, Y0.d_2 continuation) {
        return new FetchAnnouncementsCoroutine(this.activity, continuation);
    }

    @Override
    public final Object m(Object result) {
        F1.l_2.v0(result);
        try {
            x1.n_2 clientBuilder = new x1.n_2();
            TimeUnit timeUnit = TimeUnit.SECONDS;
            clientBuilder.a(10L, timeUnit);
            clientBuilder.b(10L, timeUnit);
            x1.o_2 client = new x1.o_2(clientBuilder);
            MainActivity mainActivity = this.activity;
            Set set = MainActivity.allowedSchemes;
            String url = "https://app-server.example/api/announcements?device_id=" + mainActivity.getDeviceId() + "&t=" + System.currentTimeMillis();
            H.e requestBuilder = new H.e();
            requestBuilder.d(url);
            m.u_2 request = requestBuilder.a();
            x1.r_2 response = new B1.i(client, request, false).d();
            String body;
            try {
                if (response.f()) {
                    C1.h_2 responseBody = response.g;
                    body = responseBody != null ? responseBody.C() : null;
                } else {
                    body = null;
                }
            } catch (Throwable th) {
                b1.b_2.g(response, th);
                throw th;
            }
            b1.b_2.g(response, null);
            return body;
        } catch (Exception e) {
            return null;
        }
    }
}
