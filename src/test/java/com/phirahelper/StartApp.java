/*
 * Gets MainActivity to a steady state under Robolectric, then dumps it two ways: as indented text
 * through the recursive print helper, and as pixels by drawing the decor view and any showing
 * dialogs onto one bitmap. The backend is started before the activity is built, so start-up
 * requests have a server. It is stopped only after everything has been printed and saved.
 */
package com.phirahelper;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * The start command (README): the host's part. It brings up the backend stand-in, creates
 * MainActivity as Android would, lets the start-up work finish, prints what the screen shows and
 * saves the window as target/start.png. Surefire's default run leaves it out (no Test suffix).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        BackendServer.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This waits about 4 s in all: 40 rounds of a 100 ms sleep. Each round then runs whatever
        // work background threads have posted to the main looper by that time.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        View root = activity.getWindow().getDecorView();
        // The selected bottom-navigation item id is turned into its resource entry name, so the
        // log shows a readable tab name.
        System.out.println("== screen, tab " + activity.getResources().getResourceEntryName(activity.binding.bottomNav.getSelectedItemId()));
        print(root, "");
        System.out.println("== quote (about tab): " + activity.aboutBinding.quoteText.getText());
        // The bitmap takes the size of the laid-out decor view. Because the class runs in native
        // graphics mode, drawing into it gives real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("== dialog");
                View dialogRoot = dialog.getWindow().getDecorView();
                print(dialogRoot, "");
                // Dialogs stack in the middle of the window, the newest on top.
                canvas.save();
                // Each dialog is centred on the window. For example, a 1080×1920 window and an
                // 800×600 dialog give an offset of (140, 660).
                canvas.translate((root.getWidth() - dialogRoot.getWidth()) / 2f, (root.getHeight() - dialogRoot.getHeight()) / 2f);
                dialogRoot.draw(canvas);
                // Restoring undoes the translation, so the offset of the next dialog is measured
                // from the window origin and does not add to this one.
                canvas.restore();
            }
        }
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== saved target/start.png");
        BackendServer.stop();
    }

    /**
     * This walks the tree depth-first. A hidden or gone view cuts off its whole subtree. Each
     * TextView with text, subclasses included, prints its class and text, indented two spaces per
     * level.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
