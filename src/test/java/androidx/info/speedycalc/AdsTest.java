/*
 * Robolectric tests of the ad area. The ad id kept in preferences chooses which bundled HTML page
 * the single WebView in the ads layout loads, an AdsTask switches that page, and with no network
 * the layout stays empty.
 */
package androidx.info.speedycalc;

import static androidx.info.speedycalc.Screen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.LinearLayout;

import info.androidx.libraryads.util.AdsTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Fails unless the ads layout holds exactly one child, then returns the URL that its WebView
     * last loaded.
     */
    private static String adPage(MainActivity activity) {
        LinearLayout ads = activity.findViewById(R.id.ads);
        assertEquals(1, ads.getChildCount());
        return shadowOf((WebView) ads.getChildAt(0)).getLastLoadedUrl();
    }

    @Test
    public void storedAdIdPicksTheAdAndDestroyCleansUp() {
        // The override comes before launch, so AsyncTasks started at startup run inline and have
        // finished by the first assertion.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        assertEquals("file:///android_asset/nend.html", adPage(activity));
        assertEquals("7", prefs().getString("ad_id", ""));

        new AdsTask(activity, (LinearLayout) activity.findViewById(R.id.ads), "q").execute();
        idle();
        assertEquals("file:///android_asset/gmossp.html", adPage(activity));

        controller.pause().stop().destroy();
        // After destroy, the keypad button has no background drawable left.
        assertNull(activity.findViewById(R.id.Btn07).getBackground());
    }

    @Test
    public void gmosspIdAndNetworkDown() {
        prefs().edit().putString("ad_id", "q").commit();
        MainActivity activity = start();
        assertEquals("file:///android_asset/gmossp.html", adPage(activity));

        // Clearing the active network makes the next start skip the ad view entirely, even with ad
        // id 1 stored.
        shadowOf((ConnectivityManager) application().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        prefs().edit().putString("ad_id", "1").commit();
        activity = start();
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.ads)).getChildCount());
    }
}
