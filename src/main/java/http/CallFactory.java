package http;

/** Makes a new call each time (ValueSupplier). */
public interface CallFactory {
    Object create();
}
