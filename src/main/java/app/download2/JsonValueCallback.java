package app.download2;

import android.webkit.ValueCallback;

import com.phirahelper.MainActivity;

import java.util.Set;

public final class JsonValueCallback implements ValueCallback {
    public final MainActivity activity;

    public JsonValueCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        String raw = (String) obj;
        Set set = MainActivity.allowedSchemes;
        MainActivity mainActivity = this.activity;
        h1.g_2.e(mainActivity, "this$0");
        h1.g_2.b(raw);
        // Strip the surrounding quotes and unescape the JSON string literal
        String value = String.valueOf(new com.google.gson.Gson().fromJson(raw, String.class));
        if (!o1.n_2.E(value)) {
            mainActivity.scriptResult = value;
        }
    }
}
