/*
 * Launches the app's launcher activity and follows every screen it starts until one starts
 * nothing, returning the classes visited in order. It also prints each screen's class and visible
 * texts. waitForNext idles the main looper and polls for the next started activity, pressing the
 * guide's start button while on SwitchViewDemoActivity. A TabActivity that starts nothing hands on
 * its current tab's content intent instead. The two tests differ only in the "isFirstLogin"
 * default preference, and only the first one's expected path includes the guide.
 */
package emp.view.Login;

import static emp.view.signature.Steps.start;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.emp.merge.activity.tab.MainActivity;
import com.emp.merge.activity.tab.Tab0Activity;

import emp.view.Login.scroll.SwitchViewDemoActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIns;

/**
 * The program's start: the launcher FirstPage run in Robolectric, with the stand-in servers running, following
 * the screens that open and printing each one (its class and visible texts). README: "Start the program".
 */
@RunWith(RobolectricTestRunner.class)
public class StartTourTest {

    @BeforeClass
    public static void servers() {
        StandIns.start();
    }

    @Test
    public void firstRunShowsTheGuideThenMainWithMessages() {
        assertEquals(List.of(FirstPage.class, SwitchViewDemoActivity.class, MainActivity.class, Tab0Activity.class), tour());
    }

    @Test
    public void laterRunsGoStraightToMain() {
        // commit writes the flag before FirstPage is built, so the expected path goes from
        // FirstPage straight to MainActivity without SwitchViewDemoActivity.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("isFirstLogin", true).commit();
        assertEquals(List.of(FirstPage.class, MainActivity.class, Tab0Activity.class), tour());
    }

    /** Starts the launcher and follows what opens; the guide is paged through as a user would. */
    static List<Class<?>> tour() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<Class<?>> seen = new ArrayList<>();
        Activity screen = Robolectric.buildActivity(FirstPage.class, launch).setup().get();
        // The walk ends only when waitForNext returns null, so the last class in each expected
        // list is the screen that started nothing within the polling time.
        while (screen != null) {
            seen.add(screen.getClass());
            print(screen);
            Intent next = waitForNext(screen);
            // A TabActivity shows its tab inside itself instead of starting it, so the current tab
            // spec's content intent is taken as the next screen. This is how MainActivity leads to
            // Tab0Activity in both expected paths.
            if (next == null && screen instanceof TabActivity) {
                next = shadowOf(shadowOf(((TabActivity) screen).getTabHost()).getCurrentTabSpec()).getContentAsIntent();
                System.out.println("  (tab content)");
            }
            screen = next == null ? null : start(next);
        }
        return seen;
    }

    private static Intent waitForNext(Activity screen) {
        // Up to 100 rounds of idling plus a 20 ms sleep, at least two seconds of sleeping in all,
        // for background work to post a start. Null means nothing opened in that time, or the
        // sleep was interrupted.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            if (screen instanceof SwitchViewDemoActivity) {
                // The guide's button is pressed only after an idle found no start, and again each
                // round until something opens.
                screen.findViewById(R.id.guide_start).performClick();
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return null;
            }
        }
        return null;
    }

    private static void print(Activity screen) {
        List<String> texts = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println("screen " + screen.getClass().getName() + " " + texts);
    }

    private static void collect(View view, List<String> texts) {
        // Depth-first, so texts are listed in layout order. Hidden or empty TextViews are skipped,
        // and only ViewGroups are descended into.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
