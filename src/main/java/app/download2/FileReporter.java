package app.download2;

import java.io.File;

import async.TaskContinuation;
import core.VoidResult;
import coroutines.SuspendBlock;
import functions.BinaryFunction;
import functions.UnaryFunction;
import scope.TaskScope;
import util.AppUtils;

/**
 * Suspend block that hands file to callback once it executes.
 */
public final class FileReporter extends SuspendBlock implements BinaryFunction {
    public final UnaryFunction callback;
    public final File file;

    public FileReporter(UnaryFunction callback, File file, TaskContinuation continuation) {
        super(continuation);
        this.callback = callback;
        this.file = file;
    }

    @Override
    public final Object call(Object scope, Object continuation) {
        // Runs a fresh instance bound to the given continuation immediately, with VoidResult as
        // the input.
        return ((FileReporter) create((TaskScope) scope, (TaskContinuation) continuation)).execute(VoidResult.INSTANCE);
    }

    @Override
    public final TaskContinuation create(Object obj, TaskContinuation continuation) {
        return new FileReporter(this.callback, this.file, continuation);
    }

    @Override
    public final Object execute(Object obj) {
        // The incoming result is checked before the callback receives the file.
        AppUtils.checkResult(obj);
        this.callback.invoke(this.file);
        return VoidResult.INSTANCE;
    }
}
