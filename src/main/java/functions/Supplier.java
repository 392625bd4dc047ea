package functions;

/** A value computed on demand (ValueSupplier). */
public interface Supplier {
    /** A supplier whose value is null. */
    Supplier NULL = () -> null;

    Object compute();
}
