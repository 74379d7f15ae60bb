/*
 * Robolectric tests of the typing game started from menu 400. Problems move across a custom view,
 * the test draws frames by hand to read and advance them, and typing a problem scores it. A round
 * ends when a frame draws no text, which opens a record dialog whose buttons post the score
 * online, retry or go back.
 */
package androidx.info.speedycalc;

import static androidx.info.speedycalc.Screen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import biz.source_code.base64Coder.Base64Coder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    /**
     * The last problem text and speed read by solve, kept for the assertions.
     */
    private String problem;
    private float speed;

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    /** Menu Game, OK in the start dialog; returns the view the problems move across. */
    private static View startGame(MainActivity activity) {
        shadowOf(activity).clickMenuItem(400);
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The game view is the last child added to the content frame.
        return content.getChildAt(content.getChildCount() - 1);
    }

    /** Plays the renderer's part: draws one frame and returns the text it drew, or null. */
    private static ShadowCanvas.TextHistoryEvent frame(View view) {
        Canvas canvas = new Canvas();
        view.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        // Only the first text drawn in a frame is read; a frame with no text is how runToTheEdge
        // detects the end of the round.
        return drawn.getTextHistoryCount() == 0 ? null : drawn.getDrawnTextEvent(0);
    }

    /** Reads the moving problem and its speed over two frames, types it, and lets a frame score it. */
    private void solve(MainActivity activity, View view) {
        problem = frame(view).text;
        // Speed is the second frame's x less 3; the third frame, drawn after typing, lets the game
        // check the answer.
        speed = frame(view).x - 3;
        type(activity, problem);
        frame(view);
    }

    private static AlertDialog runToTheEdge(View view) {
        // Draws frames until one draws no text, then returns the dialog that the end of the round
        // opened.
        while (frame(view) != null) {
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String decoded(Uri uri, String field) {
        return Base64Coder.decodeString(uri.getQueryParameter(field));
    }

    @Test
    public void roundEndsInANewRecordSentOnline() {
        Settings.Secure.putString(application().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        MainActivity activity = start();
        View view = startGame(activity);
        // The result line shows the number of the current problem, starting at 1.
        assertEquals("- 1 -", result(activity));
        solve(activity, view);
        solve(activity, view);
        assertEquals("- 3 -", result(activity));

        AlertDialog record = runToTheEdge(view);
        // Two solved problems beat the empty record, so 2 is stored as maxresult.
        assertEquals("New Record 2  !!!", shadowOf(record).getMessage());
        assertEquals(2, prefs().getInt("maxresult", 0));
        ((EditText) ((LinearLayout) shadowOf(record).getView()).getChildAt(0)).setText("Ann");
        // OK posts the score and saves the typed nickname.
        click(record, AlertDialog.BUTTON_POSITIVE);

        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        Uri uri = browser.getData();
        // The query fields are Base64: a is the nickname, b the device id, c the score, and d a
        // key-based value.
        assertTrue(uri.toString().startsWith("http://ranking.example/speedcalc/post?"));
        assertEquals("Ann", decoded(uri, "a"));
        assertEquals("device-1", decoded(uri, "b"));
        assertEquals("2", decoded(uri, "c"));
        assertTrue(decoded(uri, "d").startsWith("KEY_PLACEHOLDER"));
        assertEquals("Ann", prefs().getString("nickname", ""));
    }

    @Test
    public void recordNotBeatenStaysThenRetryAndBack() {
        prefs().edit().putInt("maxresult", 5).commit();
        MainActivity activity = start();
        View view = startGame(activity);
        solve(activity, view);
        AlertDialog record = runToTheEdge(view);
        // One solve does not beat the stored 5, so the record is kept.
        assertEquals("Your Record 1 Next Try!!!", shadowOf(record).getMessage());
        assertEquals(5, prefs().getInt("maxresult", 0));

        // Neutral restarts from the start dialog; negative ends the game and clears both lines.
        click(record, AlertDialog.BUTTON_NEUTRAL);
        assertEquals("Start Typing Game! Now Record 5", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        solve(activity, view);
        click(runToTheEdge(view), AlertDialog.BUTTON_NEGATIVE);
        assertEquals("", expression(activity));
        assertEquals("", result(activity));
    }

    @Test
    public void problemsAndSpeedFollowTheProblemNumber() {
        MainActivity activity = start();
        View view = startGame(activity);
        float[] speeds = new float[51];
        for (int number = 0; number <= 50; number++) {
            solve(activity, view);
            speeds[number] = speed;
            if (number % 2 == 0) {
                // Even-numbered problems are single digits 1 to 9 until the 50th, which has two
                // digits; odd-numbered ones are an operator or a bracket.
                assertTrue(problem, problem.matches(number < 50 ? "[1-9]" : "[1-9][0-9]"));
            } else {
                assertTrue(problem, problem.matches("[-+*/()]"));
            }
            // Every tenth problem opens a Level Clear dialog that must be dismissed before play
            // continues.
            if ((number + 1) % 10 == 0) {
                AlertDialog level = ShadowAlertDialog.getLatestAlertDialog();
                assertEquals("Level " + (number + 1) / 10 + " Clear!!!", shadowOf(level).getMessage());
                click(level, AlertDialog.BUTTON_POSITIVE);
            }
        }
        // Speed varies with the problem number: 1 at problem 3, 3 at 4, 5 at 8, 2 at 10, 12 at 48,
        // and back to 1 at 50.
        assertEquals(1, speeds[3], 0);
        assertEquals(3, speeds[4], 0);
        assertEquals(5, speeds[8], 0);
        assertEquals(2, speeds[10], 0);
        assertEquals(12, speeds[48], 0);
        assertEquals(1, speeds[50], 0);
    }
}
