/*
 * Builds the Retrofit client for the backend once per process and hands out its UserService.
 * getInstance creates it lazily under the class lock. The constructor reads the base URL through
 * LikulatorApplication.getContext(), so the first getInstance call must come after that context
 * exists.
 */
package pro.bahia.likubahia.rest;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import pro.bahia.likubahia.R;
import pro.bahia.likubahia.application.LikulatorApplication;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's backend. Its address is the string resource backend_url. Only @Expose fields go to and
 * come from JSON.
 */
public class RESTClient {

    /**
     * Created by the first getInstance call and kept for the life of the process, so every caller
     * shares one Retrofit instance and one UserService.
     */
    private static RESTClient instance;
    private final UserService userService;

    private RESTClient() {
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(LikulatorApplication.getContext().getString(R.string.backend_url))
                .addConverterFactory(GsonConverterFactory.create(gson))
                // Callbacks touch views, so they run on the main thread (Retrofit's Android default,
                // stated for any runtime).
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
        userService = retrofit.create(UserService.class);
    }

    public static synchronized RESTClient getInstance() {
        if (instance == null) {
            instance = new RESTClient();
        }
        return instance;
    }

    public UserService getUserService() {
        return userService;
    }
}
