/*
 * Shared helpers for the Robolectric tests. launch resets MainActivity.gGamencount, puts an ad_id
 * into the default preferences when none is there, and builds MainActivity through setup. The
 * other helpers press keys or read the expression, result and title text views. Every press is
 * followed by idling the main looper, so posted work such as the page's answer is done before a
 * test reads the screen.
 */
package androidx.info.speedycalc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Test helper: starts MainActivity on a local ad unless one is set, and reads and presses what a user sees. */
class Screen {

    static Application application() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(application());
    }

    static ActivityController<MainActivity> launch() {
        MainActivity.gGamencount = 0;
        // A test may set its own ad_id before launching; a value is filled in only when the key is
        // missing.
        if (!prefs().contains("ad_id")) {
            prefs().edit().putString("ad_id", "7").commit();
        }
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

    /** Types the expression on the keypad, a key for each character. */
    static void type(MainActivity activity, String keys) {
        String chars = "0123456789.+-*/()%";
        // ids is in the same order as chars, so a character's index in chars picks its key. A
        // character that is not in chars gives index -1, and the array access throws
        // ArrayIndexOutOfBoundsException.
        int[] ids = {R.id.Btn0, R.id.Btn01, R.id.Btn02, R.id.Btn03, R.id.Btn04, R.id.Btn05, R.id.Btn06,
                R.id.Btn07, R.id.Btn08, R.id.Btn09, R.id.BtnDot, R.id.BtnPlus, R.id.BtnMinas,
                R.id.BtnMultipy, R.id.BtnDivide, R.id.BtnLK, R.id.BtnRK, R.id.BtnEXT};
        for (char c : keys.toCharArray()) {
            press(activity, ids[chars.indexOf(c)]);
        }
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String expression(MainActivity activity) {
        // The lookup goes through the decor view, so the text view is found anywhere in the
        // window.
        return text(activity.getWindow().getDecorView(), R.id.TextviewCalc);
    }

    static String result(MainActivity activity) {
        return text(activity.getWindow().getDecorView(), R.id.TextviewResult);
    }

    static String title(MainActivity activity) {
        return text(activity.getWindow().getDecorView(), R.id.left_text);
    }
}
