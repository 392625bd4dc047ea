/*
 * Base Parcelable for saved view state that wraps a parent state. EMPTY_STATE is a marker that
 * stands for "no parent state". When reading from a Parcel, a null parent becomes EMPTY_STATE.
 * When wrapping a live state, EMPTY_STATE turns back into null and a real null is rejected.
 */
package app.state;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class SavedState implements Parcelable {
    public static final EmptySavedState EMPTY_STATE = new EmptySavedState();

    public static final Creator<SavedState> CREATOR = new SavedStateCreator();

    /**
     * Null either when built through the no-argument constructor or when EMPTY_STATE was passed
     * in, and EMPTY_STATE after reading a null from a Parcel.
     */
    public final Parcelable superState;

    public SavedState() {
        this.superState = null;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(this.superState, flags);
    }

    public SavedState(Parcel source, ClassLoader loader) {
        Parcelable superState = source.readParcelable(loader);
        // Maps a missing parent to the marker, so code reading the parent state after restore
        // never sees null.
        this.superState = superState == null ? EMPTY_STATE : superState;
    }

    public SavedState(Parcelable superState) {
        if (superState == null) {
            throw new IllegalArgumentException("superState must not be null");
        }
        // Storing null instead of the marker means writeToParcel writes a null parent, which a
        // later restore maps back to EMPTY_STATE.
        this.superState = superState == EMPTY_STATE ? null : superState;
    }
}
