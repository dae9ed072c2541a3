/*
 * Base for the activity tests. Before each test it initializes Firebase through the manifest's
 * init provider, and after each test it clears the FirebaseApp instances so the next test can
 * initialize again. Its helpers launch activities, run the paused main looper, read started
 * intents, and inspect or click the latest dialog.
 */
package com.galvatec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Starts the app as its host would: the manifest's FirebaseInitProvider first, then the launcher intent. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Application app;

    @Before
    public void startFirebase() {
        app = RuntimeEnvironment.getApplication();
        // Creating the provider runs its Firebase initialization, as the system would before any
        // activity starts.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.galvatec.firebaseinitprovider");
        // Play services reads the manifest's version once per process, on its own thread: read it here, never between tests.
        GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(app);
    }

    @After
    public void stopFirebase() {
        // Without clearing, the next test's init provider would find the default app already
        // present.
        FirebaseApp.clearInstancesForTest();
    }

    protected Intent launcher() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and becoming visible; idle(0)
        // then runs whatever those steps posted.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(0);
        return activity;
    }

    protected static void idle(long millis) {
        // Runs every main-looper task due within millis of simulated time and advances the clock;
        // idle(0) runs only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected Intent nextStarted() {
        // Each call removes one intent from the queue of started activities; null means none is
        // left.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Clicks a button (DialogInterface.BUTTON_*) of the latest dialog; the dialog calls back on the next loop. */
    protected static void click(int button) {
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle(0);
    }

    protected static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when no dialog was shown or the latest one was dismissed; the text comes
        // from the standard message view.
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
