// Stand-in for AndroidX Activity's ActivityResultCallback (the real library is served only as an AAR).
package androidx.activity.result;

/**
 * Receives an activity result.
 */
public interface ActivityResultCallback<O> {
    void onActivityResult(O result);
}
