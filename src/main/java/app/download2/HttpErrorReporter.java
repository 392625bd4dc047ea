/*
 * Suspendable block that reports a failed HTTP response to a callback as text. create carries the
 * callback and response into a fresh instance bound to the continuation. execute checks the
 * resumed result, then sends the message and returns UnitValue.
 */
package app.download2;

import support.ResultChecks;
import resume.ResumeHandle;
import common.UnitValue;
import coroutines.SuspendBlock;
import functions.BinaryFunction;
import functions.UnaryFunction;
import net.Response;

public final class HttpErrorReporter extends SuspendBlock implements BinaryFunction {
    public final UnaryFunction callback;
    public final Response response;

    public HttpErrorReporter(UnaryFunction callback, Response response, ResumeHandle continuation) {
        super(continuation);
        this.callback = callback;
        this.response = response;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Builds a fresh instance bound to the given continuation and runs it at once with
        // UnitValue.
        return ((HttpErrorReporter) create(scope, (ResumeHandle) continuation)).execute(UnitValue.INSTANCE);
    }

    @Override
    public final ResumeHandle create(Object scope, ResumeHandle continuation) {
        return new HttpErrorReporter(this.callback, this.response, continuation);
    }

    @Override
    public final Object execute(Object result) {
        ResultChecks.throwOnFailure(result);
        // Only the status code is used: a response with code 404 gives the text HTTP 404.
        this.callback.invoke("HTTP " + this.response.code);
        return UnitValue.INSTANCE;
    }
}
