package F0;

import android.os.Parcel;
import android.os.Parcelable;

import app.state.SavedState;

/** Creates the empty SavedState from a parcel. */
public final class b_2 implements Parcelable.Creator<SavedState> {
    /** kind chose among merged creators; this one is the only kind left. */
    public b_2(int kind) {
    }

    @Override
    public SavedState createFromParcel(Parcel in) {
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
