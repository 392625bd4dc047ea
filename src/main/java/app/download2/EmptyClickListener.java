package app.download2;

import android.content.DialogInterface;

import com.phirahelper.MainActivity;

import java.util.Set;

public final class EmptyClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        Set set = MainActivity.allowedSchemes;
    }
}
