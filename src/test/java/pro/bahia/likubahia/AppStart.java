/*
 * Steps through the app's opening chain under Robolectric. It launches the splash activity, then
 * repeatedly gives the stub host time and follows the activity each screen starts, until none is
 * started. The last screen reached is screenshotted, and the saved file's path is printed.
 */
package pro.bahia.likubahia;

import android.app.Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import pro.bahia.likubahia.activities.SplashActivity;
import pro.bahia.likubahia.host.StubHost;

/**
 * The README's start command (not part of the test run): starts the app from its launcher under
 * Robolectric with the stub server up, runs the splash animation through, and saves the screen it
 * reaches as target/screens/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Rule
    public StubHost host = new StubHost();

    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // follow is called on the current activity each round. A null result ends the loop with
        // activity still holding the last screen.
        for (Activity next = activity; next != null; next = StubHost.follow(activity)) {
            activity = next;
            StubHost.run(5000);
        }
        // The printed line names the final activity's class, showing which screen the chain ended
        // on.
        System.out.println("Screen of " + activity.getClass().getSimpleName() + ": "
                + StubHost.screenshot(activity, "start").getAbsolutePath());
    }
}
