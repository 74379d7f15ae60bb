/*
 * Robolectric tests of the currency, unit and function modes chosen by extension_key and the title
 * dialog, plus direct checks of UtilEtc.changeUnit. Currency rates come from a local HTTP stub or
 * from a port with no listener. Dialog spinners are set by position, so the expected numbers
 * depend on the order of the currency and unit lists.
 */
package androidx.info.speedycalc;

import static androidx.info.speedycalc.Screen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.info.speedycalc.util.UtilEtc;

import com.sun.net.httpserver.HttpServer;

import java.net.ServerSocket;
import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubs.RateService;

@RunWith(RobolectricTestRunner.class)
public class ConversionTest {

    private static MainActivity startWith(String extension) {
        prefs().edit().putString("extension_key", extension).commit();
        MainActivity activity = start();
        // The override comes after start, so it affects only the tasks the test starts later, such
        // as Get.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        return activity;
    }

    /** Taps the title, as a user opens the currency, unit or function dialog. */
    private static Dialog openTitleDialog(MainActivity activity) {
        // Tapping txtHaihun opens whichever dialog the current mode uses.
        activity.findViewById(R.id.txtHaihun).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static void select(Dialog dialog, int spinner, int position) {
        ((Spinner) dialog.findViewById(spinner)).setSelection(position);
    }

    private static void ok(Dialog dialog) {
        dialog.findViewById(R.id.BtnOk).performClick();
        idle();
    }

    private static int flag(MainActivity activity, int id) {
        // Returns the resource id that the view's background was created from, which identifies
        // the flag shown.
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /** Chooses the pair in the currency dialog, presses Get and returns the rate field. */
    private static String getRate(Dialog dialog, int base, int target) {
        select(dialog, R.id.spnCurrencyBase, base);
        select(dialog, R.id.spnCurrencyTarget, target);
        // Toasts are reset first, so a null latest toast afterwards means this Get showed none.
        ShadowToast.reset();
        dialog.findViewById(R.id.Btnget).performClick();
        idle();
        return ((EditText) dialog.findViewById(R.id.EditTextTarget)).getText().toString();
    }

    private static int closedPort() throws Exception {
        // Port 0 lets the system pick a free port, and closing the socket leaves nothing listening
        // there.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @Test
    public void currencyRateTypedInTheDialogAppliesToTheResult() {
        MainActivity activity = startWith("2");
        type(activity, "100");
        press(activity, R.id.BtnCALL);
        // extension_key 2 is currency mode: after CALL the base flag shows and the target flag is
        // usd.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtBase).getVisibility());
        assertEquals(R.drawable.usd, flag(activity, R.id.txtTarget));

        // Long-pressing CALL opens the rate dialog; typing 1.5 and pressing OK gives 100 x 1.5 =
        // 150.
        activity.findViewById(R.id.BtnCALL).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.EditTextTarget)).setText("1.5");
        ok(dialog);
        assertEquals("150", result(activity));
    }

    @Test
    public void getAsksTheRateServiceAndOkAppliesTheRate() throws Exception {
        HttpServer service = RateService.start(0, Path.of("stubs/rates.txt"));
        try {
            prefs().edit().putBoolean("currency_key", true).putString("rateurl",
                    "http://127.0.0.1:" + service.getAddress().getPort() + "/finance/converter").commit();
            MainActivity activity = startWith("2");
            type(activity, "100");
            Dialog dialog = openTitleDialog(activity);
            // Positions 11 to 1 fetch 0.006667 from the stub, which is 1/150 to six places.
            assertEquals("0.006667", getRate(dialog, 11, 1));
            // Swap reverses the pair, so Get returns 150 and OK applies it: 100 x 150 = 15,000,
            // with the jpy flag.
            dialog.findViewById(R.id.Btnswap).performClick();
            dialog.findViewById(R.id.Btnget).performClick();
            idle();
            assertEquals("150", ((EditText) dialog.findViewById(R.id.EditTextTarget)).getText().toString());
            ok(dialog);
            assertEquals("15,000", result(activity));
            assertEquals(R.drawable.jpy, flag(activity, R.id.txtTarget));

            // Get fails for positions 11 to 19: the toast appears and the field still shows 150.
            assertEquals("150", getRate(openTitleDialog(activity), 11, 19));
            assertEquals("Could not get the rate.", ShadowToast.getTextOfLatestToast());
        } finally {
            service.stop(0);
        }
    }

    @Test
    public void silentServiceFailsAndTheSameCurrencyGivesOne() throws Exception {
        prefs().edit().putBoolean("currency_key", true)
                .putString("rateurl", "http://127.0.0.1:" + closedPort() + "/finance/converter").commit();
        MainActivity activity = startWith("2");
        Dialog dialog = openTitleDialog(activity);
        // With no listener the request fails and the toast appears.
        getRate(dialog, 1, 11);
        assertEquals("Could not get the rate.", ShadowToast.getTextOfLatestToast());
        // Identical currencies give 1 without a request, so no toast follows.
        assertEquals("1", getRate(dialog, 11, 11));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void unitModesConvertTheResult() {
        // Each row holds extension_key, the typed value, the base and target spinner positions,
        // and the expected result.
        String[][] cases = {{"3", "5", "5", "2", "152.4"}, {"4", "2", "0", "8", "4.409245243"},
                {"6", "1", "11", "0", "3.305785124"}};
        for (String[] unit : cases) {
            MainActivity activity = startWith(unit[0]);
            type(activity, unit[1]);
            press(activity, R.id.BtnCALL);
            // CALL first shows the value unchanged, before any units are chosen.
            assertEquals(unit[1], result(activity));
            Dialog dialog = openTitleDialog(activity);
            select(dialog, R.id.spnUnitBase, Integer.parseInt(unit[2]));
            select(dialog, R.id.spnUnitTarget, Integer.parseInt(unit[3]));
            ok(dialog);
            // Expected values: 5 x 30.48 = 152.4, 2 x 2.2046... = 4.409245243, and 1 / 0.3025 =
            // 3.305785124, matching the factors checked in changeUnit below.
            assertEquals(unit[4], result(activity));
            press(activity, R.id.BtnCALL);
        }
        MainActivity activity = start();
        assertEquals(View.GONE, activity.findViewById(R.id.txtBase).getVisibility());
    }

    @Test
    public void titleShowsOneModeAndHidesWhenOff() {
        prefs().edit().putBoolean("currency_key", true).putInt("unit_key", 1).commit();
        MainActivity activity = startWith("3");
        // With both currency_key and unit_key set, mode 3 shows only the currency flag and no unit
        // text.
        assertEquals(R.drawable.usd, flag(activity, R.id.txtBase));
        assertEquals("", text(activity.getWindow().getDecorView(), R.id.txtBase));

        prefs().edit().putBoolean("currency_key", false).commit();
        activity = startWith("3");
        // With currency off, the unit label m appears instead.
        assertEquals("m ", text(activity.getWindow().getDecorView(), R.id.txtBase));
        press(activity, R.id.BtnCALL);
        assertEquals(View.GONE, activity.findViewById(R.id.txtHaihun).getVisibility());
    }

    @Test
    public void functionModeInsertsTheChosenFunction() {
        prefs().edit().putBoolean("function_key", true).commit();
        MainActivity activity = startWith("5");
        press(activity, R.id.BtnCALL);
        type(activity, "16)");
        // CALL in function mode inserts sqr(, so typing 16) completes sqr(16) = 4.
        assertEquals("sqr(16)", expression(activity));
        assertEquals("4", result(activity));

        press(activity, R.id.BtnAC);
        Dialog dialog = openTitleDialog(activity);
        select(dialog, R.id.spnFunction, 10);
        ok(dialog);
        // Spinner position 10 selects the factorial, shown as n!(x) in the title, so 5) then gives
        // 120.
        assertEquals(" n!(x) ", text(activity.getWindow().getDecorView(), R.id.txtHaihun));
        press(activity, R.id.BtnCALL);
        type(activity, "5)");
        assertEquals("120", result(activity));
    }

    @Test
    public void changeUnitTablesAndUnknownUnits() {
        // 5 ft is 5 x 30.48 = 152.4 cm, 1 m is 0.55 間, and 1 m2 is 0.3025 坪.
        assertEquals(152.4, UtilEtc.changeUnit(UtilEtc.UNIT_LENGTH, "ft", 5, "cm").doubleValue(), 1e-9);
        assertEquals(0.55, UtilEtc.changeUnit(UtilEtc.UNIT_LENGTH, "m", 1, "間").doubleValue(), 1e-9);
        assertEquals(1000, UtilEtc.changeUnit(UtilEtc.UNIT_WEIGHT, "ton", 1, "kg").doubleValue(), 1e-9);
        assertEquals(0.3025, UtilEtc.changeUnit(UtilEtc.UNIT_AREA, "m2", 1, "坪").doubleValue(), 1e-9);
        // An unknown table number still converts m to cm.
        assertEquals(100, UtilEtc.changeUnit(9, "m", 1, "cm").doubleValue(), 1e-9);
        // A target outside the table gives 0, while an unknown source throws
        // NumberFormatException.
        assertEquals(0, UtilEtc.changeUnit(UtilEtc.UNIT_LENGTH, "m", 1, "kg").doubleValue(), 0);
        try {
            UtilEtc.changeUnit(UtilEtc.UNIT_LENGTH, "kg", 1, "m");
            fail();
        } catch (NumberFormatException expected) {
        }
    }
}
