/*
 * Like the other coroutine bodies here, invoke makes a fresh instance and runs execute, which
 * checks the incoming result, then queues the work on the IO executor and returns the unit value
 * at once. The conversion runs on the IO thread and the share intent is started from code posted
 * back through the activity's lifecycle scope. Failures in either stage launch ShowErrorCoroutine
 * instead of propagating.
 */
package app.download2;

import support.ResultChecks;
import resume.ResumeHandle;
import functions.BinaryFunction;
import coroutines.SuspendBlock;
import common.UnitValue;
import androidx.lifecycle.LifecycleOwnerKt;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import coroutines.CoroutineBuilders;
import coroutines.DispatcherPool;

import com.phirahelper.MainActivity;

import java.io.File;

/**
 * Coroutine body that converts a .pez archive off the main thread and hands the converted zip to
 * the game app for import. Any failure is shown through ShowErrorCoroutine.
 */
public final class PezImportTask extends SuspendBlock implements BinaryFunction {
    public final MainActivity activity;
    public final File pezFile;

    public PezImportTask(MainActivity activity, File pezFile, ResumeHandle completion) {
        super(completion);
        this.activity = activity;
        this.pezFile = pezFile;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        ((PezImportTask) create(scope, (ResumeHandle) completion)).execute(UnitValue.INSTANCE);
        return UnitValue.INSTANCE;
    }

    @Override
    public final ResumeHandle create(Object value, ResumeHandle completion) {
        return new PezImportTask(this.activity, this.pezFile, completion);
    }

    @Override
    public final Object execute(Object result) {
        ResultChecks.throwOnFailure(result);
        MainActivity activity = this.activity;
        // The converter is built on the calling thread, but it is only invoked inside the IO task.
        PezConverter converter = new PezConverter(activity, this.pezFile, null);
        DispatcherPool.io.executor.execute(() -> {
            try {
                // invoke blocks until conversion ends and returns the output file; any Exception
                // it throws goes to the outer catch.
                File converted = (File) converter.invoke(null, null);
                LifecycleOwnerKt.getLifecycleScope(activity).dispatch(() -> {
                    try {
                        // The converted zip goes out as a content URI with a read grant; the
                        // chooser lists the apps that import zip charts.
                        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", converted);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(uri, "application/zip");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        activity.startActivity(Intent.createChooser(intent, "导入谱面"));
                    } catch (Exception e) {
                        // Failures while building or starting the intent are caught here, on the
                        // UI side, separately from conversion failures.
                        CoroutineBuilders.launch(LifecycleOwnerKt.getLifecycleScope(activity), null, new ShowErrorCoroutine(activity, e, null), 3);
                    }
                });
            } catch (Exception e) {
                // Only Exception is caught, so an Error thrown during conversion is not turned
                // into an error message.
                CoroutineBuilders.launch(LifecycleOwnerKt.getLifecycleScope(activity), null, new ShowErrorCoroutine(activity, e, null), 3);
            }
        });
        return UnitValue.INSTANCE;
    }
}
