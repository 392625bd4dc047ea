package app.download2;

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
public final class InstallApk extends a1.h_2 implements g1.p_2 {
    public final MainActivity activity;
    public final File pezFile;

    public InstallApk(MainActivity activity, File pezFile, Y0.d_2 completion) {
        super(completion);
        this.activity = activity;
        this.pezFile = pezFile;
    }

    @Override // g1.p_2
    public final Object c(Object scope, Object completion) {
        InstallApk installApk = (InstallApk) k((p1.s_2) scope, (Y0.d_2) completion);
        U0.h_2 unit = U0.h_2.c;
        installApk.m(unit);
        return unit;
    }

    @Override // a1.h_2
    public final Y0.d_2 k(Object value, Y0.d_2 completion) {
        return new InstallApk(this.activity, this.pezFile, completion);
    }

    @Override // a1.h_2
    public final Object m(Object result) {
        F1.l_2.v0(result);
        MainActivity activity = this.activity;
        PezConverter converter = new PezConverter(activity, this.pezFile, null);
        DispatcherPool.io.executor.execute(() -> {
            try {
                File converted = (File) converter.invoke(null, null);
                androidx.lifecycle.P_2.g(activity).dispatch(() -> {
                    try {
                        // The converted zip goes out as a content URI with a read grant; the
                        // chooser lists the apps that import zip charts.
                        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", converted);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(uri, "application/zip");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        activity.startActivity(Intent.createChooser(intent, "导入谱面"));
                    } catch (Exception e) {
                        CoroutineBuilders.launch(androidx.lifecycle.P_2.g(activity), null, new ShowErrorCoroutine(activity, e, null), 3);
                    }
                });
            } catch (Exception e) {
                CoroutineBuilders.launch(androidx.lifecycle.P_2.g(activity), null, new ShowErrorCoroutine(activity, e, null), 3);
            }
        });
        return U0.h_2.c;
    }
}
