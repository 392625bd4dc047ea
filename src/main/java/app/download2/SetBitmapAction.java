package app.download2;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Coroutine body that sets a bitmap on an ImageView.
 */
public final class SetBitmapAction extends a1.h_2 implements g1.p_2 {
    public final ImageView view;
    public final Bitmap bitmap;

    public SetBitmapAction(ImageView imageView, Bitmap bitmap, Y0.d_2 completion) {
        super(completion);
        this.view = imageView;
        this.bitmap = bitmap;
    }

    @Override // g1.p_2
    public final Object c(Object scope, Object completion) {
        // Each call builds a fresh instance through k and runs it at once with the unit value.
        SetBitmapAction setBitmapAction = (SetBitmapAction) k((p1.s_2) scope, (Y0.d_2) completion);
        U0.h_2 unit = U0.h_2.c;
        setBitmapAction.m(unit);
        return unit;
    }

    @Override // a1.h_2
    public final Y0.d_2 k(Object value, Y0.d_2 completion) {
        return new SetBitmapAction(this.view, this.bitmap, completion);
    }

    @Override // a1.h_2
    public final Object m(Object result) {
        F1.l_2.v0(result);
        this.view.setImageBitmap(this.bitmap);
        return U0.h_2.c;
    }
}
