package app.download2;

import android.widget.Toast;

import com.phirahelper.MainActivity;

public final class ShowErrorCoroutine extends a1.h_2 implements g1.p_2 {
    public final MainActivity activity;
    public final Exception error;

    public ShowErrorCoroutine(MainActivity mainActivity, Exception exception, Y0.d_2 continuation) {
        super(continuation);
        this.activity = mainActivity;
        this.error = exception;
    }

    @Override
    public final Object c(Object scope, Object continuation) {
        ShowErrorCoroutine coroutine = (ShowErrorCoroutine) k((p1.s_2) scope, (Y0.d_2) continuation);
        U0.h_2 unit = U0.h_2.c;
        coroutine.m(unit);
        return unit;
    }

    @Override
    public final Y0.d_2 k(Object value, Y0.d_2 continuation) {
        return new ShowErrorCoroutine(this.activity, this.error, continuation);
    }

    @Override
    public final Object m(Object result) {
        F1.l_2.v0(result);
        Exception exception = this.error;
        String message = exception.getMessage();
        if (message == null) {
            message = "未知错误";
        }
        Object[] formatArgs = {message};
        MainActivity mainActivity = this.activity;
        Toast.makeText(mainActivity, mainActivity.getString(2131820861, formatArgs), 1).show();
        return U0.h_2.c;
    }
}
