package d;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts an activity for a result and hands the result, as an a_2, to its callback. The activity
 * passes its onActivityResult calls to deliver.
 */
public final class ResultLauncher {
    public final Activity activity;
    public final int requestCode;
    public final b_2 callback;

    public ResultLauncher(Activity activity, int requestCode, b_2 callback) {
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
        callback.b(new a_2(resultCode, data));
        return true;
    }
}
