package app.state;

/** The state of a view that keeps none. */
public final class EmptySavedState extends SavedState {
    public EmptySavedState() {
        super();
    }
}
