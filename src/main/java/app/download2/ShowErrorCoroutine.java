/*
 * Suspendable block that shows the message of a stored exception as a long toast on the activity.
 * A fixed fallback text is used when the message is null. invoke creates a fresh instance bound to
 * the continuation, runs execute with the unit value, and returns unit whatever execute yields.
 * Since it shows a Toast, it is meant to be launched on the main thread.
 */
package app.download2;

import com.phirahelper.R;
import support.ResultChecks;
import resume.ResumeHandle;
import functions.BinaryFunction;
import coroutines.SuspendBlock;
import common.UnitValue;
import android.widget.Toast;

import com.phirahelper.MainActivity;

public final class ShowErrorCoroutine extends SuspendBlock implements BinaryFunction {
    public final MainActivity activity;
    public final Exception error;

    public ShowErrorCoroutine(MainActivity activity, Exception exception, ResumeHandle continuation) {
        super(continuation);
        this.activity = activity;
        this.error = exception;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        ((ShowErrorCoroutine) create(scope, (ResumeHandle) continuation)).execute(UnitValue.INSTANCE);
        return UnitValue.INSTANCE;
    }

    @Override
    public final ResumeHandle create(Object value, ResumeHandle continuation) {
        // Copies both the activity and the exception into the new instance, so each run reports
        // the same error.
        return new ShowErrorCoroutine(this.activity, this.error, continuation);
    }

    @Override
    public final Object execute(Object result) {
        ResultChecks.throwOnFailure(result);
        String message = this.error.getMessage();
        if (message == null) {
            // Exceptions built without a message still produce a readable toast instead of
            // formatting "null" into it.
            message = "未知错误";
        }
        Toast.makeText(this.activity, this.activity.getString(R.string.toast_error, message), Toast.LENGTH_LONG).show();
        return UnitValue.INSTANCE;
    }
}
