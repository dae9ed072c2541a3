/*
 * Runs the app's launcher activity under Robolectric and prints a short report of the first
 * screen. The report gives the activity class, the URL its WebView last loaded, whether the splash
 * image is visible, and the text of any dialog still showing. Firebase's init provider is set up
 * by hand before launch, and its instances are cleared at the end.
 */
package com.galvatec;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command: launches the app under Robolectric, its host here, and prints
 * what the screen holds. Run with: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        // The host's part that Robolectric leaves out: the manifest's FirebaseInitProvider.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.galvatec.firebaseinitprovider");
        // Uses the manifest's launcher intent, so the activity starts the way a real launch would
        // start it.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() runs the activity through resume, so the report reflects the screen after
        // startup.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        System.out.println("== screen ==");
        System.out.println("activity:    " + activity.getClass().getName());
        System.out.println("webview url: " + Shadows.shadowOf((android.webkit.WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
        System.out.println("splash:      " + (activity.findViewById(R.id.splash_img).getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        // Only the most recent dialog is checked, and only while it is showing; a dismissed dialog
        // prints as none.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            // A dialog with a custom layout may have no android.R.id.message view, which is why
            // the null case prints a placeholder.
            TextView message = dialog.findViewById(android.R.id.message);
            System.out.println("dialog:      " + (message == null ? "(no text)" : message.getText()));
        } else {
            System.out.println("dialog:      none");
        }
        // Clearing the FirebaseApp instances lets a later test in the same JVM initialize Firebase
        // again without clashing with this one.
        FirebaseApp.clearInstancesForTest();
    }
}
