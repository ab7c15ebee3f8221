/*
 * Prints to standard output what the app shows right after a launch under Robolectric. It prints
 * the launcher activity's name, then either the latest toast and every text in a dialog still
 * showing, or, if no dialog is showing, the URL the WebView last loaded.
 */
package com.obvito.cornWebPdaB;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app under Robolectric as the device's launcher does and prints what the screen then
 * shows. Not part of the test run: README gives the command.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher activity comes from the manifest, found the way the home screen finds it,
        // rather than being named in code.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        System.out.println("Started " + launcher.getSimpleName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Notice: " + ShadowToast.getTextOfLatestToast());
            System.out.println("Dialog " + dialog.getClass().getSimpleName() + ":");
            print(dialog.getWindow().getDecorView());
        } else {
            // Robolectric renders no page. The WebView shadow only records the URL that was
            // requested.
            System.out.println("WebView loaded: " + shadowOf((WebView) activity.findViewById(R.id.wView)).getLastLoadedUrl());
        }
    }

    private static void print(View view) {
        // EditText and Button are TextViews too, so fields and buttons print with their text and
        // any hint.
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println("  " + view.getClass().getSimpleName() + " \"" + text.getText() + "\""
                    + (text.getHint() == null ? "" : " (hint \"" + text.getHint() + "\")"));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
