/*
 * Turns an action on a download entry into one of three results, picked by mode at construction:
 * mode 0 opens the saved file, mode 1 cancels the download, and any other mode shows a dialog of
 * file actions whose choice goes to FileActionDialogListener. Every mode returns
 * UnitValue.INSTANCE.
 */
package app.download2;

import java.util.Arrays;
import android.widget.Toast;

import com.phirahelper.MainActivity;
import com.phirahelper.R;

import java.io.File;
import java.util.ArrayList;

import common.UnitValue;
import dialog.DialogParams;
import functions.UnaryFunction;
import app.download.HttpCall;
import runtime.FunctionBase;
import runtime.Preconditions;
import text.StringOps;
import ui.OptionsDialogBuilder;
import util.AppUtils;

public final class EntryActionHandler extends FunctionBase implements UnaryFunction {
    public final MainActivity activity;
    public final int mode;

    public EntryActionHandler(MainActivity activity, int mode) {
        super(1);
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public Object invoke(Object arg) {
        DownloadEntry entry = (DownloadEntry) arg;
        switch (mode) {
            case 0:
                Preconditions.checkNotNull(entry, "entry");
                String filePath = entry.filePath;
                File file = filePath != null ? new File(filePath) : null;
                // A null filePath and a missing file both produce the same short toast.
                if (file == null || !file.exists()) {
                    Toast.makeText(this.activity, "文件不存在", Toast.LENGTH_SHORT).show();
                } else {
                    AppUtils.openFile(this.activity, file);
                }
                break;

            case 1:
                Preconditions.checkNotNull(entry, "entry");
                DownloadManager manager = this.activity.repository;
                if (manager == null) {
                    Preconditions.throwUninitialized("repository");
                    throw null;
                }
                String id = entry.id;
                Preconditions.checkNotNull(id, "id");
                // The job is removed from the map in every case. A stored call that is not done is
                // cancelled; when none is stored or it is done, the task is updated with
                // CancelEntry.INSTANCE and the state is saved here instead.
                HttpCall httpCall = (HttpCall) manager.jobs.remove(id);
                if (httpCall != null && !httpCall.done) {
                    httpCall.cancel();
                } else {
                    manager.updateTask(id, CancelEntry.INSTANCE);
                    manager.saveState();
                }
                break;

            default:
                Preconditions.checkNotNull(entry, "entry");
                ArrayList items = new ArrayList(Arrays.asList(this.activity.getString(R.string.fileActionShare), this.activity.getString(R.string.fileActionDelete)));
                // pez entries get the import option at index 0, which shifts share and delete
                // down by one. The listener therefore receives isPezFile.
                boolean isPezFile = StringOps.textEquals(entry.ext, "pez");
                if (isPezFile) {
                    items.add(0, this.activity.getString(R.string.fileActionImportBook));
                }

                // Example: for ext pez the dialog lists import, share and delete; for any other
                // ext it lists share and delete.
                String[] optionsArray = (String[]) items.toArray(new String[0]);
                OptionsDialogBuilder builder = new OptionsDialogBuilder(this.activity);
                String fileName = entry.fileName;
                // Title, items and listener are written into the builder's DialogParams before
                // show2 is called, so the dialog is shown with them.
                DialogParams params = (DialogParams) builder.source;
                params.title = fileName;
                FileActionDialogListener listener = new FileActionDialogListener(isPezFile, this.activity, entry);
                params.items = optionsArray;
                params.onClickListener = listener;
                builder.show2();
                break;
        }
        return UnitValue.INSTANCE;
    }
}
