package dispatch;

/** Hands a call on under a name (ValueSupplier). */
public interface Dispatcher {
    Object dispatch(Object call, String name);
}
