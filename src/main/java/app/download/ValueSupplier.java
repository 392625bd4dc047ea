package app.download;

import dispatch.Dispatcher;
import functions.Supplier;
import runtime.BaseTask;
import runtime.Preconditions;
import http.CallConfig;
import http.CallFactory;
import http.RequestContext;

/**
 * Each compute builds a new call from request and dispatches it with config.target.name on the
 * context's dispatcher, which must be non-null.
 */
public final class ValueSupplier extends BaseTask implements Supplier {

    public final RequestContext callFactory;
    public final CallFactory request;
    public final CallConfig config;

    public ValueSupplier(RequestContext callFactory, CallFactory request, CallConfig config) {
        super(0);
        this.callFactory = callFactory;
        this.request = request;
        this.config = config;
    }

    @Override
    public final Object compute() {
        Dispatcher dispatcher = callFactory.dispatcher;
        Preconditions.checkNotNull(dispatcher);
        return dispatcher.dispatch(request.create(), config.target.name);
    }

}
