/*
 * Suspendable block that passes a stored File to a callback. create copies the callback and file
 * into a new instance tied to the continuation. execute checks the resumed result before invoking
 * the callback with the file and returning UnitValue.
 */
package app.download2;

import support.ResultChecks;
import java.io.File;

import resume.ResumeHandle;
import common.UnitValue;
import coroutines.SuspendBlock;
import functions.BinaryFunction;
import functions.UnaryFunction;

public final class FileReporter extends SuspendBlock implements BinaryFunction {
    public final UnaryFunction callback;
    public final File file;

    public FileReporter(UnaryFunction callback, File file, ResumeHandle continuation) {
        super(continuation);
        this.callback = callback;
        this.file = file;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Runs a fresh instance bound to the given continuation immediately, with UnitValue as
        // the input.
        return ((FileReporter) create(scope, (ResumeHandle) continuation)).execute(UnitValue.INSTANCE);
    }

    @Override
    public final ResumeHandle create(Object scope, ResumeHandle continuation) {
        return new FileReporter(this.callback, this.file, continuation);
    }

    @Override
    public final Object execute(Object result) {
        ResultChecks.throwOnFailure(result);
        // The File goes to the callback as stored, with no existence check here.
        this.callback.invoke(this.file);
        return UnitValue.INSTANCE;
    }
}
