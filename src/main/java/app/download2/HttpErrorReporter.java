package app.download2;

import async.TaskContinuation;
import core.VoidResult;
import coroutines.SuspendBlock;
import functions.BinaryFunction;
import functions.UnaryFunction;
import net.Response;
import scope.TaskScope;
import util.AppUtils;

/**
 * Suspend block that reports an HTTP failure as text. For example, status code 404 is reported as
 * "HTTP 404".
 */
public final class HttpErrorReporter extends SuspendBlock implements BinaryFunction {
    public final UnaryFunction callback;
    public final Response response;

    public HttpErrorReporter(UnaryFunction callback, Response response, TaskContinuation continuation) {
        super(continuation);
        this.callback = callback;
        this.response = response;
    }

    @Override
    public final Object call(Object scope, Object continuation) {
        // Builds a fresh instance bound to the given continuation and runs it at once with
        // VoidResult.
        return ((HttpErrorReporter) create((TaskScope) scope, (TaskContinuation) continuation)).execute(VoidResult.INSTANCE);
    }

    @Override
    public final TaskContinuation create(Object obj, TaskContinuation continuation) {
        return new HttpErrorReporter(this.callback, this.response, continuation);
    }

    @Override
    public final Object execute(Object obj) {
        // The incoming result is checked before the callback is invoked.
        AppUtils.checkResult(obj);
        this.callback.invoke("HTTP " + this.response.code);
        return VoidResult.INSTANCE;
    }
}
