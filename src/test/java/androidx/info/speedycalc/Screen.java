package androidx.info.speedycalc;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Test helper: starts MainActivity on a local ad and reads and presses what a user sees. */
class Screen {

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static ActivityController<MainActivity> launch() {
        MainActivity.gGamencount = 0;
        prefs().edit().putString("ad_id", "7").commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    static MainActivity start() {
        return launch().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the keys by id, then lets the page's answer arrive. */
    static void press(MainActivity activity, int... ids) {
        for (int id : ids) {
            activity.findViewById(id).performClick();
        }
        idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String expression(MainActivity activity) {
        return text(activity.getWindow().getDecorView(), R.id.TextviewCalc);
    }

    static String result(MainActivity activity) {
        return text(activity.getWindow().getDecorView(), R.id.TextviewResult);
    }

    static String title(MainActivity activity) {
        return text(activity.getWindow().getDecorView(), R.id.left_text);
    }
}
