package http;

import dispatch.Dispatcher;

/** Holds the dispatcher ValueSupplier sends its calls to. */
public class RequestContext {
    public Dispatcher dispatcher;
}
