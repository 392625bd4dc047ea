// Stand-in for AndroidX Lifecycle's lifecycle-scope accessor (the real library is served only as an
// AAR): the scope of an activity runs each block on the main thread.
package androidx.lifecycle;

import android.os.Handler;
import android.os.Looper;

public final class P_2 {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final p1.s_2 SCOPE = MAIN::post;

    public static p1.s_2 g(Object owner) {
        return SCOPE;
    }
}
