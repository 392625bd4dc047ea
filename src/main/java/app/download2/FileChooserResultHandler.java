/*
 * Passes the result of a file-picker activity to the WebView's pending file-chooser callback. The
 * callback is taken from the activity and cleared before it is answered. A successful pick that
 * carries a data Uri is sent as a one-element array, and any other result is sent as null.
 */
package app.download2;

import runtime.Preconditions;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResult;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

import com.phirahelper.MainActivity;

public final class FileChooserResultHandler implements ActivityResultCallback<ActivityResult> {
    public final MainActivity activity;
    public FileChooserResultHandler(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onActivityResult(ActivityResult result) {
        MainActivity activity = this.activity;
        ValueCallback<Uri[]> callback = activity.filePathCallback;
        // With no pending callback, the result is dropped.
        if (callback != null){
            // Clearing the field first means a later result finds null, so one request is answered
            // only once.
            activity.filePathCallback = null;
            // At most one picked Uri is passed on.
            boolean success = result.getResultCode()==Activity.RESULT_OK && result.getData()!=null && result.getData().getData()!=null;
            if(success){
                Intent data = result.getData();
                Preconditions.checkNotNull(data);
                Uri uri = data.getData();
                Uri[] uris = new Uri[1];
                uris[0] = uri;
                Preconditions.checkNotNull(uris[0]);
                callback.onReceiveValue(uris);
            } else {
                // Null is still sent on a cancel or an empty result, so the pending request gets
                // an answer.
                callback.onReceiveValue(null);
            }
        }
    }
}
