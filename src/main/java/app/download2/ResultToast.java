package app.download2;

import android.widget.Toast;

import base.ValuePair;
import coroutines.DispatcherPool;

import com.phirahelper.MainActivity;

/**
 * Coroutine body that sends a feedback text off the main thread, then toasts the outcome: success,
 * cooldown (with the server's message when it gave one) or failure.
 */
public final class ResultToast extends a1.h_2 implements g1.p_2 {
    public final MainActivity activity;
    public final String type;
    public final String text;

    public ResultToast(MainActivity activity, String type, String text, Y0.d_2 completion) {
        super(completion);
        this.activity = activity;
        this.type = type;
        this.text = text;
    }

    @Override // g1.p_2
    public final Object c(Object scope, Object completion) {
        ResultToast resultToast = (ResultToast) k((p1.s_2) scope, (Y0.d_2) completion);
        U0.h_2 unit = U0.h_2.c;
        resultToast.m(unit);
        return unit;
    }

    @Override // a1.h_2
    public final Y0.d_2 k(Object value, Y0.d_2 completion) {
        return new ResultToast(this.activity, this.type, this.text, completion);
    }

    @Override // a1.h_2
    public final Object m(Object result) {
        F1.l_2.v0(result);
        MainActivity activity = this.activity;
        FeedbackSender sender = new FeedbackSender(this.type, this.text, null);
        DispatcherPool.io.executor.execute(() -> {
            ValuePair outcome = (ValuePair) sender.invoke(null, null);
            androidx.lifecycle.P_2.g(activity).dispatch(() -> {
                String message;
                if (outcome.first == RequestResult.SUCCESS) {
                    message = "反馈提交成功，感谢您的反馈！";
                } else if (outcome.first == RequestResult.COOLDOWN) {
                    // The server's message says how long to wait; an empty one gets a general text.
                    String serverMessage = (String) outcome.second;
                    message = serverMessage == null || serverMessage.isEmpty() ? "提交太频繁，请稍后再试" : serverMessage;
                } else {
                    message = "反馈提交失败，请检查网络后重试";
                }
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            });
        });
        return U0.h_2.c;
    }
}
