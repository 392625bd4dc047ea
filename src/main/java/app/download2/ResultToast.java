/*
 * Same coroutine body pattern as the loaders: invoke creates a fresh instance and runs execute,
 * which queues the send on the IO executor and returns the unit value immediately. The send result
 * comes back as a pair whose first element is a RequestResult, and the toast is posted through the
 * activity's lifecycle scope.
 */
package app.download2;

import support.ResultChecks;
import resume.ResumeHandle;
import functions.BinaryFunction;
import coroutines.SuspendBlock;
import common.UnitValue;
import androidx.lifecycle.LifecycleOwnerKt;
import android.widget.Toast;

import base.ValuePair;
import coroutines.DispatcherPool;

import com.phirahelper.MainActivity;

/**
 * Coroutine body that sends a feedback text off the main thread, then toasts the outcome: success,
 * cooldown (with the server's message when it gave one) or failure.
 */
public final class ResultToast extends SuspendBlock implements BinaryFunction {
    public final MainActivity activity;
    public final String type;
    public final String text;

    public ResultToast(MainActivity activity, String type, String text, ResumeHandle completion) {
        super(completion);
        this.activity = activity;
        this.type = type;
        this.text = text;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        ((ResultToast) create(scope, (ResumeHandle) completion)).execute(UnitValue.INSTANCE);
        return UnitValue.INSTANCE;
    }

    @Override
    public final ResumeHandle create(Object value, ResumeHandle completion) {
        return new ResultToast(this.activity, this.type, this.text, completion);
    }

    @Override
    public final Object execute(Object result) {
        ResultChecks.throwOnFailure(result);
        MainActivity activity = this.activity;
        // The sender is built with the feedback type and text on the calling thread, then invoked
        // on the IO thread.
        FeedbackSender sender = new FeedbackSender(this.type, this.text, null);
        DispatcherPool.io.executor.execute(() -> {
            // The pair's first element selects the outcome, and the second holds the server's
            // message text.
            ValuePair outcome = (ValuePair) sender.invoke(null, null);
            LifecycleOwnerKt.getLifecycleScope(activity).dispatch(() -> {
                String message;
                // Any result other than SUCCESS or COOLDOWN falls through to the network failure
                // text.
                if (outcome.first == RequestResult.SUCCESS) {
                    message = "反馈提交成功，感谢您的反馈！";
                } else if (outcome.first == RequestResult.COOLDOWN) {
                    // The server's message says how long to wait; an empty one gets a general text.
                    String serverMessage = (String) outcome.second;
                    message = serverMessage == null || serverMessage.isEmpty() ? "提交太频繁，请稍后再试" : serverMessage;
                } else {
                    message = "反馈提交失败，请检查网络后重试";
                }
                // A short toast, posted from the lifecycle scope, not from the IO thread.
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            });
        });
        return UnitValue.INSTANCE;
    }
}
