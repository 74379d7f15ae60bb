/*
 * Checks that preferences written while MainActivity's settings screen is open are applied when
 * that screen returns, and also covers the notification, the boot broadcast and key vibration.
 * Each test opens settings through menu item 300, commits preferences directly, and then fakes the
 * return with a cancelled result. The tests therefore rely on MainActivity rereading its
 * preferences when the result comes back, not on the settings screen writing them.
 */
package androidx.info.speedycalc;

import static androidx.info.speedycalc.Screen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Comes back from the settings screen that menu Setting opened. */
    private static void returnFromSettings(MainActivity activity, Intent settings) {
        // A cancelled result with no data is all these tests send, and the settings are still
        // applied.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        idle();
    }

    private static Intent openSettings(MainActivity activity) {
        shadowOf(activity).clickMenuItem(300);
        // This returns the intent that was started, not a running activity; a test that needs the
        // screen builds it from this intent.
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    private static Notification notification() {
        NotificationManager manager = (NotificationManager) application().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(0);
    }

    @Test
    public void settingsAreAppliedOnReturn() {
        MainActivity activity = start();
        Intent settings = openSettings(activity);
        assertEquals(PreferenceCalcActivity.class.getName(), settings.getComponent().getClassName());
        PreferenceCalcActivity screen = Robolectric.buildActivity(PreferenceCalcActivity.class, settings).setup().get();
        // Building the screen only shows that it loads its preference entries. The values below
        // are written straight to the shared preferences, not through its widgets.
        assertNotNull(screen.findPreference("extension_key"));

        // The height is read before the change so the wide setting can be checked against it.
        int calcHeight = activity.findViewById(R.id.ScrollView01).getLayoutParams().height;
        prefs().edit().putString("btncolor1_key", "1").putString("btncolor1font_key", "3")
                .putString("calccolor_key", "4").putString("resultfontcolor_key", "1")
                .putString("backcolor_key", "7").putString("inputfontsize_key", "40")
                .putBoolean("calcwide_key", true).putString("screen_key", "1")
                .putBoolean("changedisplay_key", false).commit();
        returnFromSettings(activity, settings);

        Button seven = activity.findViewById(R.id.Btn07);
        assertEquals(R.drawable.aimagebutton, shadowOf(seven.getBackground()).getCreatedFromResId());
        assertEquals(Color.rgb(0, 0, 128), seven.getCurrentTextColor());
        TextView calc = activity.findViewById(R.id.TextviewCalc);
        assertEquals(Color.rgb(255, 255, 204), ((ColorDrawable) calc.getBackground()).getColor());
        assertEquals(Color.rgb(139, 0, 0), ((TextView) activity.findViewById(R.id.TextviewResult)).getCurrentTextColor());
        assertEquals(Color.rgb(204, 204, 204), ((ColorDrawable) activity.findViewById(R.id.main).getBackground()).getColor());
        assertEquals(40, calc.getTextSize(), 0);
        // calcwide makes the expression area half as tall again, using integer arithmetic: a
        // starting height of 60 gives 90.
        assertEquals(calcHeight * 3 / 2, activity.findViewById(R.id.ScrollView01).getLayoutParams().height);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // With changedisplay_key false, volume up must leave gGamencount at 0.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(0, MainActivity.gGamencount);
    }

    @Test
    public void currencyAndUnitExtensionsConflict() {
        MainActivity activity = start();
        Intent settings = openSettings(activity);
        // With currency on, extension 3 is refused: extension_key is set back to 2, unit_key
        // becomes 0, and currency stays on.
        prefs().edit().putBoolean("currency_key", true).putString("extension_key", "3").commit();
        returnFromSettings(activity, settings);
        assertEquals("2", prefs().getString("extension_key", ""));
        assertEquals(0, prefs().getInt("unit_key", -1));
        assertTrue(prefs().getBoolean("currency_key", false));

        // Extension 4 wins over currency instead: currency is turned off, unit_key becomes 2, and
        // the base label shows kg with a trailing space.
        prefs().edit().putString("extension_key", "4").commit();
        returnFromSettings(activity, settings);
        assertFalse(prefs().getBoolean("currency_key", true));
        assertEquals(2, prefs().getInt("unit_key", -1));
        assertEquals("kg ", text(activity.getWindow().getDecorView(), R.id.txtBase));

        // Currency with extension 5 also falls back to 2, and function_key is turned off.
        prefs().edit().putBoolean("currency_key", true).putString("extension_key", "5").commit();
        returnFromSettings(activity, settings);
        assertEquals("2", prefs().getString("extension_key", ""));
        assertFalse(prefs().getBoolean("function_key", true));
    }

    @Test
    public void notificationShowsTheResultAndGoesWhenTurnedOff() {
        prefs().edit().putBoolean("notificationbar_key", true).commit();
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        type(activity, "6*7");
        // Pausing posts the notification with the current result, 6*7 = 42, as its text. It is
        // ongoing and opens MainActivity when tapped.
        controller.pause();

        Notification shown = notification();
        assertEquals("42", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("SpeedyCalc", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertTrue((shown.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(MainActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        Intent settings = openSettings(activity);
        prefs().edit().putBoolean("notificationbar_key", false).commit();
        returnFromSettings(activity, settings);
        // Turning the setting off and returning cancels the notification, so id 0 reads null.
        assertNull(notification());
    }

    @Test
    public void bootPostsTheNotificationOnlyWithTheSetting() {
        // With notificationbar_key unset the boot broadcast posts nothing, so the receiver checks
        // the setting before posting.
        application().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertNull(notification());

        prefs().edit().putBoolean("notificationbar_key", true).commit();
        application().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertEquals("SpeedyCalc", notification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void keysVibrateForTheirLengthOnlyWithTheSetting() {
        MainActivity activity = start();
        // AsyncTask work now runs at once on the calling thread, so the vibration has happened by
        // the time press returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowVibrator vibrator = shadowOf((Vibrator) application().getSystemService(Context.VIBRATOR_SERVICE));
        press(activity, R.id.Btn01);
        // The shadow keeps only the last duration, so each check reads the key just pressed:
        // digits 1 and 5 differ, and + is shortest.
        assertEquals(30, vibrator.getMilliseconds());
        press(activity, R.id.Btn05);
        assertEquals(40, vibrator.getMilliseconds());
        press(activity, R.id.BtnPlus);
        assertEquals(20, vibrator.getMilliseconds());

        Intent settings = openSettings(activity);
        prefs().edit().putBoolean("vibrate_key", false).commit();
        returnFromSettings(activity, settings);
        press(activity, R.id.Btn05);
        // The value is still 20 from the + press, which shows that with vibrate_key off the 5 key
        // no longer vibrates.
        assertEquals(20, vibrator.getMilliseconds());
    }
}
