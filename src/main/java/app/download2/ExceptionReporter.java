/*
 * Suspendable block that hands an exception's message to a callback. create binds a new instance
 * with the same callback and exception to a continuation. execute checks the resumed result, then
 * passes on the message, or a fixed fallback text when the exception has none.
 */
package app.download2;

import support.ResultChecks;
import resume.ResumeHandle;
import common.UnitValue;
import coroutines.SuspendBlock;
import functions.BinaryFunction;
import functions.UnaryFunction;

public final class ExceptionReporter extends SuspendBlock implements BinaryFunction {
    public final UnaryFunction callback;
    public final Exception exception;

    public ExceptionReporter(UnaryFunction callback, Exception exception, ResumeHandle continuation) {
        super(continuation);
        this.callback = callback;
        this.exception = exception;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Builds a fresh instance bound to the continuation and executes it immediately with
        // UnitValue.
        return ((ExceptionReporter) create(scope, (ResumeHandle) continuation)).execute(UnitValue.INSTANCE);
    }

    @Override
    public final ResumeHandle create(Object scope, ResumeHandle continuation) {
        return new ExceptionReporter(this.callback, this.exception, continuation);
    }

    @Override
    public final Object execute(Object result) {
        ResultChecks.throwOnFailure(result);
        String message = this.exception.getMessage();
        // getMessage may return null, so this keeps the callback's argument a non-null string.
        if (message == null) {
            message = "下载失败";
        }
        this.callback.invoke(message);
        return UnitValue.INSTANCE;
    }
}
