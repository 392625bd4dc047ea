/*
 * Rebuilds a SavedState from a parcel by returning the shared EMPTY_STATE instance.
 */
package app.state;

import android.os.Parcel;
import android.os.Parcelable;

/** Creates the empty SavedState from a parcel. */
public final class SavedStateCreator implements Parcelable.Creator<SavedState> {
    @Override
    public SavedState createFromParcel(Parcel in) {
        // The parcel must hold a null superState; a stored parent state makes the read throw.
        if (in.readParcelable(null) != null) {
            throw new IllegalStateException("superState must be null");
        }
        return SavedState.EMPTY_STATE;
    }

    @Override
    public SavedState[] newArray(int size) {
        return new SavedState[size];
    }
}
