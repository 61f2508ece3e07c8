/*
 * Runs as a Robolectric test that launches the app and prints what it shows. It starts
 * BackendServer on the port named in the base_url string and creates Facebook's init provider. It
 * then resolves the package's launcher activity through the package manager and drives it through
 * setup. Finally it prints the activity's class name and the texts of its visible views. The
 * server is stopped in finally, even when the launch throws.
 */
package com.quiz.trivia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;

import com.facebook.internal.FacebookInitProvider;

import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as a launcher does, under Robolectric (the Android host here), with the back-end
 * stand-in running, and prints the screen it reached with its visible texts. Run it with the
 * README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // URL.getPort returns -1 when base_url has no explicit port, and that value is passed on
        // as is.
        BackendServer server = BackendServer.start(new URL(context.getString(R.string.base_url)).getPort());
        try {
            // What a device does before the first screen: create Facebook's init provider.
            Robolectric.setupContentProvider(FacebookInitProvider.class, "com.quiz.trivia.FacebookInitProvider");
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(context.getPackageName());
            ResolveInfo info = context.getPackageManager().resolveActivity(launcher, 0);
            // The launcher is looked up rather than named, so the printout follows whichever
            // activity the manifest marks as launcher.
            Class<? extends Activity> screen = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, launcher).setup().get();
            // Running the main looper's pending tasks lets posted work settle before the view tree
            // is read.
            ShadowLooper.idleMainLooper();
            StringBuilder out = new StringBuilder("Screen: " + activity.getClass().getSimpleName() + "\n");
            print(activity.getWindow().getDecorView(), out);
            System.out.print(out);
        } finally {
            server.stop();
        }
    }

    /**
     * Walks the tree depth first. A view that is not VISIBLE is skipped together with all its
     * children. A visible view that matches no case prints nothing, but its children are still
     * walked.
     */
    private static void print(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText is tested before TextView because it is a subclass. This way a field prints as
        // "[hint: text]" even when its text is empty.
        if (view instanceof EditText) {
            out.append("  [").append(((EditText) view).getHint()).append(": ")
                    .append(((EditText) view).getText()).append("]\n");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        } else if (view.isClickable() && view.getContentDescription() != null) {
            out.append("  (").append(view.getContentDescription()).append(")\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
