/*
 * Robolectric tests that drive the calculator as a user would. Keys and typed text build the
 * expression, and the result line updates either live or on CALL. Dialogs opened from the result
 * and expression areas change the suffix, rounding and display base, or replace the whole
 * expression. The helpers reach dialog fields by child position, so a layout change in those
 * dialogs breaks them first.
 */
package androidx.info.speedycalc;

import static androidx.info.speedycalc.Screen.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CalcTest {

    /** Taps the result area and returns the column of its options dialog. */
    private static LinearLayout openResultOptions(MainActivity activity) {
        activity.findViewById(R.id.TextviewResult).performClick();
        // The options dialog's view is a ScrollView whose first child is the column of option
        // rows.
        return (LinearLayout) ((ScrollView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildAt(0);
    }

    /** Sets the suffix, rounding, digits and display in the result options dialog and presses OK. */
    private static void resultOptions(MainActivity activity, String suffix, int round, String digits, int display) {
        // Rows are used by position: 0 holds the suffix field and its history button, 2 the
        // rounding group, 3 the digits field at index 1, and 5 the display group.
        LinearLayout options = openResultOptions(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((LinearLayout) options.getChildAt(0)).getChildAt(0)).setText(suffix);
        ((RadioGroup) options.getChildAt(2)).check(round);
        ((EditText) ((LinearLayout) options.getChildAt(3)).getChildAt(1)).setText(digits);
        ((RadioGroup) options.getChildAt(5)).check(display);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void directInput(MainActivity activity, String expression) {
        // Tapping the expression line opens a dialog with one edit field, and OK replaces the
        // whole expression with its text.
        activity.findViewById(R.id.TextviewCalc).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((LinearLayout) shadowOf(dialog).getView()).getChildAt(0)).setText(expression);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void key(MainActivity activity, int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        idle();
    }

    @Test
    public void liveCalculation() {
        MainActivity activity = start();
        type(activity, "1+2*3");
        // The result follows each keystroke with normal precedence, so 1+2*3 gives 7, not 9.
        assertEquals("7", result(activity));
        press(activity, R.id.BtnAC);
        type(activity, "1/3");
        assertEquals("0.333333333", result(activity));
        press(activity, R.id.BtnAC, R.id.Btn01, R.id.Btn02, R.id.Btn00, R.id.BtnDot, R.id.Btn05);
        assertEquals("1200.5", expression(activity));
        // Thousands separators appear in the result but not in the expression.
        assertEquals("1,200.5", result(activity));
    }

    @Test
    public void operatorOnlyWhereCheckStringAllows() {
        MainActivity activity = start();
        type(activity, "+1+*(-5%/2.+)");
        // Characters are dropped where they cannot follow the one before: * after +, and both +
        // and ) after a trailing dot.
        assertEquals("+1+(-5%/2.", expression(activity));
    }

    @Test
    public void leadingZerosAndBrackets() {
        MainActivity activity = start();
        type(activity, "((010)+1)*2");
        // A leading zero is ignored, so 010 is ten and ((10)+1)*2 gives 22.
        assertEquals("22", result(activity));
        press(activity, R.id.BtnAC);
        type(activity, "0.5*4");
        assertEquals("2", result(activity));
    }

    @Test
    public void percentOfNumberAndOfBrackets() {
        MainActivity activity = start();
        type(activity, "200+10%");
        // % turns the number before it into a hundredth: 10% becomes 0.1, so 200+10% gives 200.1.
        assertEquals("200.1", result(activity));
        press(activity, R.id.BtnAC);
        type(activity, "(1+2)%");
        // On a bracket, % applies to the bracket's value: (1+2)% is 3/100.
        assertEquals("0.03", result(activity));
    }

    @Test
    public void failingExpressionClearsResult() {
        MainActivity activity = start();
        type(activity, "5");
        directInput(activity, "5*(2");
        // An unclosed bracket leaves the result empty instead of showing the earlier 5.
        assertEquals("", result(activity));
        directInput(activity, "sqr(0-1)");
        assertEquals("", result(activity));
    }

    @Test
    public void editingKeysWorkAtTheCursor() {
        MainActivity activity = start();
        type(activity, "12");
        // BtnBL moves the cursor one place left, so the 3 goes between 1 and 2.
        press(activity, R.id.BtnBL);
        type(activity, "3");
        assertEquals("132", expression(activity));
        assertEquals("132", result(activity));
        // BtnBK deletes the character before the cursor, which sits after the inserted 3.
        press(activity, R.id.BtnBK);
        assertEquals("12", expression(activity));

        directInput(activity, "2+sin(");
        // The cursor jumps over sin( as one token, so the 1 lands before it.
        press(activity, R.id.BtnBL);
        type(activity, "1");
        assertEquals("2+1sin(", expression(activity));
        // BtnBR steps back over sin( and BtnBK removes the whole token, leaving 2+1.
        press(activity, R.id.BtnBR, R.id.BtnBK);
        assertEquals("2+1", expression(activity));
        assertEquals("3", result(activity));
        directInput(activity, "3!");
        press(activity, R.id.BtnBL, R.id.BtnBR, R.id.BtnBK);
        assertEquals("3", expression(activity));

        press(activity, R.id.BtnAC);
        assertEquals("", expression(activity));
        assertEquals("", result(activity));
    }

    @Test
    public void heldBackspaceRepeatsUntilReleased() {
        MainActivity activity = start();
        type(activity, "12345");
        View backspace = activity.findViewById(R.id.BtnBK);
        // A long click starts repeated deletes, and within 45 ms of main-looper time two
        // characters are gone.
        backspace.performLongClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(45));
        assertEquals("123", expression(activity));
        backspace.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("123", expression(activity));
    }

    @Test
    public void resultOptionsSuffixAndStoredSuffixes() {
        MainActivity activity = start();
        type(activity, "100");
        LinearLayout options = openResultOptions(activity);
        ((LinearLayout) options.getChildAt(0)).getChildAt(1).performClick();
        // The button beside the suffix field lists the stored suffixes; at first there is only the
        // default +0.
        assertArrayEquals(new CharSequence[] {"+0"}, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());

        resultOptions(activity, "x1.08", 0, "0", 0);
        // The suffix x1.08 multiplies, so 100 x 1.08 = 108, and the title shows the suffix.
        assertEquals("108", result(activity));
        assertEquals("SpeedyCalc x1.08", title(activity));

        options = openResultOptions(activity);
        EditText suffix = (EditText) ((LinearLayout) options.getChildAt(0)).getChildAt(0);
        suffix.setText("");
        ((LinearLayout) options.getChildAt(0)).getChildAt(1).performClick();
        ShadowAlertDialog stored = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        List<CharSequence> items = Arrays.asList(stored.getItems());
        // After x1.08 has been applied the list holds two entries, and picking one copies it back
        // into the field.
        assertEquals(2, items.size());
        stored.clickOnItem(items.indexOf("x1.08"));
        assertEquals("x1.08", suffix.getText().toString());
    }

    @Test
    public void roundingWithPositiveAndNegativeDigits() {
        MainActivity activity = start();
        type(activity, "10/3");
        resultOptions(activity, "+0", 1, "2", 0);
        // 10/3 = 3.333...; mode 1 with 2 digits shows 3.33 and puts Round in the title.
        assertEquals("3.33", result(activity));
        assertEquals("SpeedyCalc Round", title(activity));
        resultOptions(activity, "+0", 2, "2", 0);
        // Mode 2 with the same digits gives 3.34, rounding the dropped 3 up.
        assertEquals("3.34", result(activity));
        resultOptions(activity, "+0", 3, "-1", 0);
        // Negative digits count to the left of the point: mode 3 at -1 rounds 3.33 to the tens
        // place, giving 0.
        assertEquals("0", result(activity));
        press(activity, R.id.BtnAC);
        type(activity, "1250");
        resultOptions(activity, "+0", 1, "-2", 0);
        // Mode 1 at -2 turns 1250 into 1,300, so the exact half goes up.
        assertEquals("1,300", result(activity));
    }

    @Test
    public void displayModes() {
        MainActivity activity = start();
        type(activity, "255");
        resultOptions(activity, "+0", 0, "0", 4);
        // Display 4 shows 255 in hex, display 3 in octal and display 2 in binary.
        assertEquals("ff", result(activity));
        assertEquals("SpeedyCalc Hex", title(activity));
        resultOptions(activity, "+0", 0, "0", 3);
        assertEquals("377", result(activity));
        resultOptions(activity, "+0", 0, "0", 2);
        assertEquals("11111111", result(activity));
        resultOptions(activity, "x0.001", 0, "0", 1);
        // Display 1 scales by 100, so 255 x 0.001 = 0.255 is shown as 25.5.
        assertEquals("25.5", result(activity));
    }

    @Test
    public void directInputReplacesTheExpression() {
        MainActivity activity = start();
        type(activity, "9");
        directInput(activity, "(4+4)*2");
        assertEquals("(4+4)*2", expression(activity));
        assertEquals("16", result(activity));
    }

    @Test
    public void equalModeWaitsForCall() {
        // extension_key 1 switches off live results, and CALL computes on demand; typing after
        // CALL keeps the old result.
        prefs().edit().putString("extension_key", "1").commit();
        MainActivity activity = start();
        type(activity, "2+3");
        assertEquals("", result(activity));
        press(activity, R.id.BtnCALL);
        assertEquals("5", result(activity));
        type(activity, "*2");
        assertEquals("5", result(activity));
        press(activity, R.id.BtnAC);
        assertEquals("", result(activity));
    }

    @Test
    public void copyPasteAndUndo() {
        MainActivity activity = start();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        shadowOf(activity).clickMenuItem(110);
        assertEquals(activity.getText(R.string.dontundo),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        type(activity, "3*4");
        shadowOf(activity).clickMenuItem(0);
        assertEquals("12", clipboard.getText().toString());

        clipboard.setText("1,234.5");
        shadowOf(activity).clickMenuItem(10);
        idle();
        // Menu 10 pastes with the separators removed, so 1,234.5 enters the expression as 1234.5.
        assertEquals("1234.5", expression(activity));
        assertEquals("1,234.5", result(activity));

        type(activity, "+12");
        shadowOf(activity).clickMenuItem(110);
        idle();
        // Undo reverts only the last keystroke: +12 becomes +1, giving 1,235.5.
        assertEquals("1234.5+1", expression(activity));
        assertEquals("1,235.5", result(activity));
    }

    @Test
    public void screensKeepTheirOwnExpressionAndOptions() {
        MainActivity activity = start();
        type(activity, "12");
        resultOptions(activity, "x2", 0, "0", 0);
        assertEquals("24", result(activity));

        shadowOf(activity).clickMenuItem(200);
        idle();
        // Menu 200 opens a second screen with its own empty expression and a numbered title.
        assertEquals("SpeedyCalc 2 ", title(activity));
        assertEquals("", expression(activity));
        type(activity, "5");
        assertEquals("5", result(activity));

        // Volume up opens a third screen, and volume down returns to screen 2 with its 5 intact.
        key(activity, KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals("SpeedyCalc 3 ", title(activity));
        key(activity, KeyEvent.KEYCODE_VOLUME_DOWN);
        assertEquals("5", expression(activity));
        key(activity, KeyEvent.KEYCODE_BACK);
        assertEquals("SpeedyCalc x2", title(activity));
        assertEquals("12", expression(activity));
        // Back returns to the first screen with its expression, suffix title and result restored.
        assertEquals("24", result(activity));
        assertEquals(0, MainActivity.gGamencount);
    }
}
