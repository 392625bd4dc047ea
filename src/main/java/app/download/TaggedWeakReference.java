/*
 * Holds an HttpCall only weakly, so it can still be collected, together with a strongly held tag;
 * the referent must not be null.
 */
package app.download;

import runtime.Preconditions;

import java.lang.ref.WeakReference;

public final class TaggedWeakReference extends WeakReference {

    public final Object tag;

    public TaggedWeakReference(HttpCall referent, Object tag) {
        super(referent);
        Preconditions.checkParameterNotNull(referent, "referent");
        this.tag = tag;
    }

}
