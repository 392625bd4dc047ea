/*
 * Receives the result of a WebView JavaScript evaluation, which arrives as a JSON-encoded string
 * literal. It decodes that literal with Gson and, if the decoded text is not blank, stores it as
 * the activity's page title. Blank results leave the previous title unchanged.
 */
package app.download2;

import text.StringOps;
import runtime.Preconditions;
import android.webkit.ValueCallback;

import com.phirahelper.MainActivity;

public final class JsonValueCallback implements ValueCallback {
    public final MainActivity activity;

    public JsonValueCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceiveValue(Object result) {
        String raw = (String) result;
        MainActivity mainActivity = this.activity;
        Preconditions.checkParameterNotNull(mainActivity, "this$0");
        Preconditions.checkNotNull(raw);
        // Strip the surrounding quotes and unescape the JSON string literal
        String value = String.valueOf(new com.google.gson.Gson().fromJson(raw, String.class));
        // A title made only of whitespace is ignored, so an empty document title never overwrites
        // an existing one.
        if (!StringOps.isBlank(value)) {
            mainActivity.pageTitle = value;
        }
    }
}
