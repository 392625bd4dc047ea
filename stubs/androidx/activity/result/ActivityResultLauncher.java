// Stand-in for AndroidX Activity's ActivityResultLauncher (the real library is served only as an
// AAR): it starts the activity itself, and the activity passes its onActivityResult calls to deliver.
package androidx.activity.result;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts an activity for a result and hands the result, as an ActivityResult, to its callback.
 */
public final class ActivityResultLauncher {
    public final Activity activity;
    public final int requestCode;
    public final ActivityResultCallback<ActivityResult> callback;

    public ActivityResultLauncher(Activity activity, int requestCode, ActivityResultCallback<ActivityResult> callback) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.callback = callback;
    }

    public void launch(Intent intent) {
        activity.startActivityForResult(intent, requestCode);
    }

    /** Returns false, delivering nothing, for a result of another request. */
    public boolean deliver(int requestCode, int resultCode, Intent data) {
        if (requestCode != this.requestCode) {
            return false;
        }
        callback.onActivityResult(new ActivityResult(resultCode, data));
        return true;
    }
}
