/*
 * Runs the app by hand rather than as a check. It seeds ad_id and the rateurl preference, resolves
 * the launcher activity from the package manager, and builds it through setup. It then types the
 * -Dkeys string and prints the activity class, title, expression and result. Nothing is asserted,
 * so it passes whatever the screen shows.
 */
package androidx.info.speedycalc;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The app's start (not part of the test run): launches the manifest's MAIN/LAUNCHER activity under
 * Robolectric, its host here, presses the keypad keys given in -Dkeys and prints what the screen
 * shows. mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false -Dkeys=1+2*3
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("ad_id", "7")
                .putString("rateurl", "http://127.0.0.1:8765/finance/converter")
                .commit();
        // The activity class comes from the manifest's launch intent, so the later cast to
        // MainActivity throws ClassCastException if the launcher is another class.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> main =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(main, launch).setup().get();
        // Work posted during startup finishes before any key is typed; an empty or missing -Dkeys
        // types nothing.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Screen.type((MainActivity) activity, System.getProperty("keys", ""));

        System.out.println("activity:   " + activity.getClass().getName());
        System.out.println("title:      " + ((TextView) activity.findViewById(R.id.left_text)).getText());
        System.out.println("expression: " + ((TextView) activity.findViewById(R.id.TextviewCalc)).getText());
        System.out.println("result:     " + ((TextView) activity.findViewById(R.id.TextviewResult)).getText());
    }
}
