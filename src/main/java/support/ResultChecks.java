package support;

/** The check a block makes on the value it was resumed with. */
public final class ResultChecks {

    /** The blocks never suspend, so they are never resumed with a failure: nothing to throw. */
    public static void throwOnFailure(Object result) {
    }
}
