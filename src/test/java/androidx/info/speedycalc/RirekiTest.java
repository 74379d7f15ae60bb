/*
 * Checks the history of saved expressions. MainActivity's CALL dialog either saves the current
 * expression or starts RirekiActivity for a result. These tests build that screen from the
 * recorded intent, press its rows, and then pass its result back to MainActivity so the expression
 * and result can be read. The helpers must run in order: openHistory needs the intent that the
 * Call button records, and handBack must come after a click in the history so that a result code
 * and intent have been set.
 */
package androidx.info.speedycalc;

import static androidx.info.speedycalc.Screen.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.info.speedycalc.db.Rireki;
import androidx.info.speedycalc.db.RirekiDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RirekiTest {

    /** Presses CALL and then Save or Call in its dialog. */
    private static void call(MainActivity activity, int button) {
        press(activity, R.id.BtnCALL);
        // press has already idled the main looper, so the dialog that CALL opened is shown and is
        // the latest one when its button is looked up.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    private static RirekiActivity openHistory(MainActivity activity) {
        call(activity, R.id.BtnOptCall);
        // Robolectric only records the start, so the history screen is built by hand from that
        // intent.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(RirekiActivity.class, intent).setup().get();
    }

    private static View row(RirekiActivity history, int position) {
        ListView list = history.findViewById(R.id.ListView01);
        // The row is built through the adapter with no recycled view, so it exists even when the
        // list has not laid it out; with 128 rows most would not be on screen.
        return list.getAdapter().getView(position, null, list);
    }

    /** Presses a view of the history row, then hands the result back to MainActivity. */
    private static void pick(MainActivity activity, RirekiActivity history, int position, int id) {
        row(history, position).findViewById(id).performClick();
        handBack(activity, history);
    }

    private static void handBack(MainActivity activity, RirekiActivity history) {
        ShadowActivity shadow = shadowOf(history);
        // Passes the history screen's result code and intent to MainActivity as the answer to its
        // request, then idles so the work that answer posts is done before the test reads the
        // screen.
        shadowOf(activity).receiveResult(new Intent(activity, RirekiActivity.class),
                shadow.getResultCode(), shadow.getResultIntent());
        idle();
    }

    @Test
    public void savedExpressionsAreListedAndReplaceTheExpression() {
        MainActivity activity = start();
        type(activity, "1+2");
        call(activity, R.id.BtnOptSave);
        // Save shows this toast.
        assertEquals("Saved.", ShadowToast.getTextOfLatestToast());
        press(activity, R.id.BtnAC);
        type(activity, "4*5");
        call(activity, R.id.BtnOptSave);

        RirekiActivity history = openHistory(activity);
        ListView list = history.findViewById(R.id.ListView01);
        // Two saves give two rows, and row 1 holds 4*5, so rows are listed in save order, oldest
        // first.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("4*5", text(row(history, 1), R.id.TextviewRireki));

        // Tapping the row's text sets RESULT_OK and replaces the expression, which is then
        // evaluated: 1+2 gives 3.
        pick(activity, history, 0, R.id.TextviewRireki);
        assertEquals(Activity.RESULT_OK, shadowOf(history).getResultCode());
        assertEquals("1+2", expression(activity));
        assertEquals("3", result(activity));

        history = openHistory(activity);
        list = history.findViewById(R.id.ListView01);
        // A click on the list item itself, rather than on its text view, also picks the row.
        list.performItemClick(row(history, 1), 1, list.getItemIdAtPosition(1));
        handBack(activity, history);
        assertEquals("4*5", expression(activity));
    }

    @Test
    public void addAppendsInBracketsOrAlone() {
        MainActivity activity = start();
        type(activity, "*3");
        call(activity, R.id.BtnOptSave);
        press(activity, R.id.BtnAC);
        type(activity, "1+2");

        // With 1+2 on screen and *3 saved, Add wraps the current expression in brackets before
        // appending the saved text: (1+2)*3 gives 9.
        pick(activity, openHistory(activity), 0, R.id.ButtonAdd);
        assertEquals("(1+2)*3", expression(activity));
        assertEquals("9", result(activity));

        press(activity, R.id.BtnAC);
        // After AC the expression is empty, so the saved text is put in alone, without brackets.
        pick(activity, openHistory(activity), 0, R.id.ButtonAdd);
        assertEquals("*3", expression(activity));
    }

    @Test
    public void deleteRemovesTheRowForGoodAndEmptyShowsTheEmptyView() {
        MainActivity activity = start();
        type(activity, "8");
        call(activity, R.id.BtnOptSave);
        RirekiDao dao = new RirekiDao(activity);
        // These 127 rows plus the saved 8 make 128 rows in all, and index 127 is the last one
        // saved.
        for (int i = 0; i < 127; i++) {
            Rireki rireki = new Rireki();
            rireki.setContent("9");
            dao.save(rireki);
        }

        RirekiActivity history = openHistory(activity);
        ListView list = history.findViewById(R.id.ListView01);
        // Deleting the last row, index 127, leaves 127 rows.
        row(history, 127).findViewById(R.id.ButtonDelete).performClick();
        assertEquals(127, list.getAdapter().getCount());
        // The loop ends only if the adapter's count drops after each click.
        while (list.getAdapter().getCount() > 0) {
            row(history, 0).findViewById(R.id.ButtonDelete).performClick();
        }
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());

        // Reopening reads the store again, so the rows deleted from the list must also be gone
        // from the database.
        ListView reopened = openHistory(activity).findViewById(R.id.ListView01);
        assertEquals(0, reopened.getAdapter().getCount());
        assertEquals(View.VISIBLE, reopened.getEmptyView().getVisibility());
    }
}
