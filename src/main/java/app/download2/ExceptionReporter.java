package app.download2;

import async.TaskContinuation;
import core.VoidResult;
import coroutines.SuspendBlock;
import functions.BinaryFunction;
import functions.UnaryFunction;
import scope.TaskScope;
import util.AppUtils;

/**
 * Suspend block that reports an exception to callback as a message string.
 */
public final class ExceptionReporter extends SuspendBlock implements BinaryFunction {
    public final UnaryFunction callback;
    public final Exception exception;

    public ExceptionReporter(UnaryFunction callback, Exception exc, TaskContinuation continuation) {
        super(continuation);
        this.callback = callback;
        this.exception = exc;
    }

    @Override
    public final Object call(Object scope, Object continuation) {
        // Builds a fresh instance bound to the continuation and executes it immediately with
        // VoidResult.
        return ((ExceptionReporter) create((TaskScope) scope, (TaskContinuation) continuation)).execute(VoidResult.INSTANCE);
    }

    @Override
    public final TaskContinuation create(Object obj, TaskContinuation continuation) {
        return new ExceptionReporter(this.callback, this.exception, continuation);
    }

    @Override
    public final Object execute(Object obj) {
        AppUtils.checkResult(obj);
        String message = this.exception.getMessage();
        if (message == null) {
            // A null message is replaced by fixed fallback text, so the callback always receives a
            // non-null string.
            message = "下载失败";
        }
        this.callback.invoke(message);
        return VoidResult.INSTANCE;
    }
}
