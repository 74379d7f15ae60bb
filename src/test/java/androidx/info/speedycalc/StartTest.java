/*
 * Checks MainActivity's first screen. The expression kept in the lastdata preference is restored
 * and evaluated, the keypad's 24 keys share one height fitted to the screen, key text is scaled on
 * a dense screen, and the expression survives saving state and destroy.
 */
package androidx.info.speedycalc;

import static androidx.info.speedycalc.Screen.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsTitleKeypadAndRestoredExpression() {
        // lastdata is seeded before start so that startup restores it.
        prefs().edit().putString("lastdata", "12+3").commit();
        MainActivity activity = start();

        assertEquals("SpeedyCalc", title(activity));
        assertEquals("12+3", expression(activity));
        assertEquals("15", result(activity));

        TableLayout keypad = activity.findViewById(R.id.tablemain);
        int keys = 0;
        // Every key is compared with Btn0's height. Every child of every table row is cast to
        // Button, so a child that is not a Button fails the test.
        int height = ((Button) activity.findViewById(R.id.Btn0)).getHeight();
        for (int row = 0; row < keypad.getChildCount(); row++) {
            TableRow tableRow = (TableRow) keypad.getChildAt(row);
            for (int col = 0; col < tableRow.getChildCount(); col++) {
                Button key = (Button) tableRow.getChildAt(col);
                assertEquals(height, key.getHeight());
                keys++;
            }
        }
        // Counting every child of every row pins the keypad at 24 keys; the height formula below
        // divides by six rows.
        assertEquals(24, keys);
        // Robolectric's 470 px screen less the expression (60), result (34), twice the 24 px
        // status bar and the ads area (50 + 5), over six rows.
        assertEquals((470 - 60 - 34 - 2 * 24 - 55) / 6, height);
        // With no color preference set, digit keys use imagebutton and operator keys use
        // imagebuttonetc.
        assertEquals(R.drawable.imagebutton,
                shadowOf(activity.findViewById(R.id.Btn07).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.imagebuttonetc,
                shadowOf(activity.findViewById(R.id.BtnPlus).getBackground()).getCreatedFromResId());
        assertEquals(Color.WHITE, ((ColorDrawable) activity.findViewById(R.id.TextviewCalc).getBackground()).getColor());
        assertEquals(Color.rgb(143, 188, 143),
                ((ColorDrawable) activity.findViewById(R.id.TextviewResult).getBackground()).getColor());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void keyTextIsScaledOnceOnADenseScreen() {
        MainActivity activity = start();
        // The keys' 20sp is 40 px at xhdpi, scaled by 1.5 / 2.
        assertEquals(30, ((Button) activity.findViewById(R.id.Btn07)).getTextSize(), 0.01);
    }

    @Test
    public void expressionComesBackAfterDestroy() {
        ActivityController<MainActivity> controller = launch();
        press(controller.get(), R.id.Btn07);
        controller.saveInstanceState(new Bundle());
        // Saving instance state writes the expression to lastdata at once.
        assertEquals("7", prefs().getString("lastdata", ""));
        press(controller.get(), R.id.BtnMultipy, R.id.Btn06);
        // The *6 typed after that save is kept as well, so lastdata is written again while
        // pausing, stopping or destroying; the new start reads 7*6 and evaluates it to 42.
        controller.pause().stop().destroy();

        MainActivity again = start();
        assertEquals("7*6", expression(again));
        assertEquals("42", result(again));
    }
}
