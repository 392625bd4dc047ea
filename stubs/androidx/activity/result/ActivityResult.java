// Stand-in for AndroidX Activity's ActivityResult (the real library is served only as an AAR).
package androidx.activity.result;

import android.content.Intent;

/**
 * An activity result: the result code (Activity.RESULT_OK on success) and the data returned (may
 * be null).
 */
public final class ActivityResult {
    private final int resultCode;
    private final Intent data;

    public ActivityResult(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Intent getData() {
        return data;
    }
}
