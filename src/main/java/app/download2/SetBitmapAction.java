/*
 * Coroutine block that puts a stored Bitmap into a stored ImageView when it runs. invoke builds a
 * copy bound to the given completion through create and executes it at once, so each run starts
 * from the two values captured at construction.
 */
package app.download2;

import support.ResultChecks;
import resume.ResumeHandle;
import functions.BinaryFunction;
import coroutines.SuspendBlock;
import common.UnitValue;
import android.graphics.Bitmap;
import android.widget.ImageView;

public final class SetBitmapAction extends SuspendBlock implements BinaryFunction {
    public final ImageView view;
    public final Bitmap bitmap;

    public SetBitmapAction(ImageView imageView, Bitmap bitmap, ResumeHandle completion) {
        super(completion);
        this.view = imageView;
        this.bitmap = bitmap;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Each call builds a fresh instance through create and runs it at once with the unit value.
        ((SetBitmapAction) create(scope, (ResumeHandle) completion)).execute(UnitValue.INSTANCE);
        return UnitValue.INSTANCE;
    }

    @Override
    public final ResumeHandle create(Object value, ResumeHandle completion) {
        return new SetBitmapAction(this.view, this.bitmap, completion);
    }

    @Override
    public final Object execute(Object result) {
        // A failed resume result is rethrown, so on failure the view keeps its old image.
        ResultChecks.throwOnFailure(result);
        // Android views may only be changed on their UI thread, so this block has to run there.
        this.view.setImageBitmap(this.bitmap);
        return UnitValue.INSTANCE;
    }
}
