package app.download;

import dispatch.Dispatcher;
import functions.Supplier;
import runtime.FunctionBase;
import runtime.Preconditions;
import http.CallConfig;
import http.CallFactory;
import http.RequestContext;

/**
 * Each compute builds a new call from callFactory and dispatches it with config.target.name on the
 * context's dispatcher, which must be non-null.
 */
public final class ValueSupplier extends FunctionBase implements Supplier {

    public final RequestContext requestContext;
    public final CallFactory callFactory;
    public final CallConfig config;

    public ValueSupplier(RequestContext requestContext, CallFactory callFactory, CallConfig config) {
        super(0);
        this.requestContext = requestContext;
        this.callFactory = callFactory;
        this.config = config;
    }

    @Override
    public final Object compute() {
        Dispatcher dispatcher = requestContext.dispatcher;
        Preconditions.checkNotNull(dispatcher);
        return dispatcher.dispatch(callFactory.create(), config.target.name);
    }

}
