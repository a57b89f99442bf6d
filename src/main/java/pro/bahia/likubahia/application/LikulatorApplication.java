/*
 * Runs once per process before any activity: stores the application context in a static field and
 * initialises the Facebook SDK with it.
 */
package pro.bahia.likubahia.application;

import android.app.Application;
import android.content.Context;

import com.facebook.FacebookSdk;

/**
 * Keeps the application context for the static helpers and starts the Facebook SDK, whose
 * AccessToken and requests need it. The app id comes from the manifest's meta-data.
 */
public class LikulatorApplication extends Application {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context lives as long as the process, so the static field keeps no
        // activity alive; getContext returns null before this line runs.
        context = getApplicationContext();
        FacebookSdk.sdkInitialize(context);
    }
}
