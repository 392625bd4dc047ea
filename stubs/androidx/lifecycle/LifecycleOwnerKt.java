// Stand-in for AndroidX Lifecycle's lifecycle-scope accessor (the real library is served only as an
// AAR): the scope of an activity runs each block on the main thread.
package androidx.lifecycle;

import scope.TaskScope;
import android.os.Handler;
import android.os.Looper;

public final class LifecycleOwnerKt {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final TaskScope SCOPE = MAIN::post;

    public static TaskScope getLifecycleScope(Object owner) {
        return SCOPE;
    }
}
