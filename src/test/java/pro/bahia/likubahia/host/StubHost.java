/*
 * A JUnit rule whose before and after wrap each test. before starts the stub server, saves the
 * SDK's domain and the default SSL factory into fields, and swaps in the server's; after restores
 * both from those fields and stops the server. The static helpers need no rule instance. run and
 * until step the main looper in fake time while giving background threads real time. follow builds
 * the activity that a test's activity started, and screenshot renders a window to a PNG.
 */
package pro.bahia.likubahia.host;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.squareup.picasso.Picasso;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a run: starts the stub server, points the Facebook SDK at its Graph API and
 * trusts its certificate; after the test, puts the SDK, the token and the trust back and stops the
 * server (its backend starts empty again). Also follows started activities and saves screens.
 */
public class StubHost extends ExternalResource {

    /**
     * Saved in before and read back in after. JUnit makes a new test instance, and so a new rule,
     * per test, so these hold that test's own values.
     */
    private String domain;
    private SSLSocketFactory factory;

    @Override
    protected void before() throws IOException {
        StubServer.start();
        // Read before the overwrites below; otherwise after would put the stub's values back.
        domain = FacebookSdk.getFacebookDomain();
        factory = HttpsURLConnection.getDefaultSSLSocketFactory();
        FacebookSdk.setFacebookDomain("localhost:" + StubServer.graphPort());
        HttpsURLConnection.setDefaultSSLSocketFactory(StubServer.sslSocketFactory());
        // A fresh Picasso: the last test's reset dropped its dispatcher's pending retries, and a load
        // left in flight would hold every later request of the same image for ever.
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
    }

    @Override
    protected void after() {
        // Cleared so the next test starts signed out, whatever this one signed in.
        AccessToken.setCurrentAccessToken(null);
        FacebookSdk.setFacebookDomain(domain);
        HttpsURLConnection.setDefaultSSLSocketFactory(factory);
        try {
            StubServer.stop();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Makes the stub account with this token and id the signed-in Facebook user. */
    public static void signIn(String token, String userId) {
        // Only the token, app id and user id are set; the permissions are empty and the other
        // fields null.
        AccessToken.setCurrentAccessToken(new AccessToken(token, FacebookSdk.getApplicationId(), userId,
                Collections.<String>emptyList(), null, null, null, null, null));
    }

    /** Runs the main looper for this much fake time, in steps, so delayed work and network answers land. */
    public static void run(long millis) {
        // Steps of at most 100 ms: for 250 ms the looper idles for 100, 100, then 50, with a 5 ms
        // real sleep after each, so the real waiting grows with the fake time asked for.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, millis - t)));
            // Network answers come on other threads: give them real time to reach the looper.
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set; the loop goes on with the remaining steps.
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Runs the main looper in steps of this much fake time until done holds; fails after 20 s of real time. */
    public static void until(long stepMillis, BooleanSupplier done) {
        // The deadline is fixed once and done is checked before each step. A condition that is
        // already true costs no looper time, and the last step may overrun 20 s by its own length.
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean(); ) {
            assertTrue("still waiting after 20 s", System.currentTimeMillis() < end);
            run(stepMillis);
        }
    }

    /** Starts and shows the activity that the given one started last, or returns null when it started none. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) throws ClassNotFoundException {
        // getNextStartedActivity consumes the intent it returns. An intent with no component, such
        // as a chooser, is consumed too and gives null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        // The cast is unchecked: a caller expecting another type gets a ClassCastException where
        // the result is assigned.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup takes the new activity through create, start, resume and visible.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }

    /** Draws the activity's window into target/screens/NAME.png (needs @GraphicsMode(NATIVE)). */
    public static File screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // The decor view must already have a size, because createBitmap throws for a width or
        // height of 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Done before the draw, so ended animations no longer transform what is drawn.
        clearEndedAnimations(root);
        root.draw(new Canvas(bitmap));
        // A relative path, so the file lands under the working directory the tests run in.
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * An animation shared by several views ends once, for the first of them; on a device each view
     * then drops it when its frame is drawn, but no frames are drawn here, so drop it for them.
     */
    private static void clearEndedAnimations(View view) {
        Animation animation = view.getAnimation();
        // A fill-after animation keeps its end state on screen, so it is left in place.
        if (animation != null && animation.hasEnded() && !animation.getFillAfter()) {
            view.clearAnimation();
        }
        // Walks the whole view tree, depth first.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clearEndedAnimations(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
