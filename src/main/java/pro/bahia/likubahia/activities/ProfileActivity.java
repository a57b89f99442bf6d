/*
 * Shows AllProfileFragment in fl_content, either for the current user or for a UserModel carried
 * as a Parcelable extra. It extends RewardedVideoAdActivity so that the purchase callback arrives
 * here, and it forwards that callback to the fragment.
 */
package pro.bahia.likubahia.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import pro.bahia.likubahia.R;
import pro.bahia.likubahia.fragments.AllProfileFragment;
import pro.bahia.likubahia.models.UserModel;

/**
 * A profile: the current user's own, or the one of the user passed in.
 */
public class ProfileActivity extends RewardedVideoAdActivity {

    private static final String EXTRA_USER = "user";

    private AllProfileFragment profileFragment;

    /**
     * The current user's own profile.
     */
    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, ProfileActivity.class);
    }

    public static Intent getLaunchIntent(Context context, UserModel userModel) {
        // Builds on the plain intent, so both overloads start the same activity; the model travels
        // as a Parcelable.
        return getLaunchIntent(context).putExtra(EXTRA_USER, userModel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        setUpToolbar();

        // null when the activity was started by getLaunchIntent(Context); the fragment receives it
        // as is.
        UserModel userModel = getIntent().getParcelableExtra(EXTRA_USER);
        profileFragment = AllProfileFragment.getInstance(userModel);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, profileFragment).commit();
    }

    /**
     * PRO has been bought: the profile's banner goes.
     */
    @Override
    public void onPurchaseFinishedSuccess() {
        // profileFragment is set in onCreate, so this relies on the callback coming after
        // onCreate.
        profileFragment.removeAd();
    }
}
