package dispatch;

/** Hands a call on under a name (ValueSupplier); not util.Dispatcher. */
public interface Dispatcher {
    Object dispatch(Object call, String name);
}
