package app.download2;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

import com.phirahelper.MainActivity;

public final class FileChooserResultHandler implements H0.m_2, H0.l_2, d.b_2 {
    public final MainActivity activity;
    public FileChooserResultHandler(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void b(Object obj) {
        MainActivity activity = this.activity;
        ValueCallback<Uri[]> callback = activity.filePathCallback;
        // Nothing is delivered when no chooser request is pending.
        if (callback != null){
            // Cleared before answering, so each request gets exactly one reply.
            activity.filePathCallback = null;
            d.a_2 result = (d.a_2)obj;
            // -1 is RESULT_OK. At most one picked Uri is passed on.
            boolean success = result.a==-1 && result.b!=null && result.b.getData()!=null;
            if(success){
                Intent data = result.b;
                h1.g_2.b(data);
                Uri uri = data.getData();
                Uri[] res = new Uri[1];
                res[0] = uri;
                h1.g_2.b(res[0]);
                callback.onReceiveValue(res);
            } else {
                // A cancel or an empty result answers null, which the WebView treats as no file
                // chosen.
                callback.onReceiveValue(null);
            }
        }
    }
}
