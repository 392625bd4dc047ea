package functions;

/** A value computed on demand (ValueSupplier). */
public interface Supplier {
    Object compute();
}
