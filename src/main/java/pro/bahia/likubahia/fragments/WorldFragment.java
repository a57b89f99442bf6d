package pro.bahia.likubahia.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.AccessToken;

import java.util.ArrayList;

import pro.bahia.likubahia.R;
import pro.bahia.likubahia.models.UserModel;
import pro.bahia.likubahia.models.UserResponse;
import pro.bahia.likubahia.rest.RESTClient;
import pro.bahia.likubahia.utils.Constants;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Should be inherited from {@link BaseUsersFragment}. Contains params and overridden methods to
 * load data from server.
 */
public class WorldFragment extends BaseUsersFragment {

    /**
     * The framework re-creates fragments through this no-argument constructor, so setup goes
     * through arguments, not constructor parameters.
     */
    public WorldFragment() {
        //required empty constructor
    }

    /**
     * Instantiate fragment with parameter.
     *
     * @param mode launch mode.
     * @return fragment instance.
     */
    public static WorldFragment getInstance(int mode) {
        // Use this factory instead of the constructor so the launch mode is kept in the arguments
        // Bundle, which the framework restores on re-creation.
        WorldFragment worldFragment = new WorldFragment();
        Bundle args = new Bundle();
        // The key must match the one read in onCreateView.
        args.putInt(BUNDLE_LAUNCH_MODE, mode);
        worldFragment.setArguments(args);
        return worldFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_users, container, false);

        // Throws if the fragment was built without getInstance, because getArguments() then
        // returns null.
        mode = getArguments().getInt(BUNDLE_LAUNCH_MODE);

        // A new list on each view creation, assigned before initList so it is present when
        // initList runs.
        userModelArrayList = new ArrayList<>();
        initList(root);

        return root;
    }

    /**
     * Retrofit get all users from the server.
     *
     * @param offset will be used for data limiting. RecyclerView#offset.
     * @param limit  data limiting.
     */
    @Override
    void getUsers(final int offset, int limit) {
        // With no current Facebook token, an empty token is sent.
        String token = "";
        if (AccessToken.getCurrentAccessToken() != null) {
            token = AccessToken.getCurrentAccessToken().getToken();
        }

        // The call is kept in responseCall so the base class can reach it after it has been
        // queued.
        responseCall = RESTClient.getInstance().getUserService().getAllUsers(token, offset, limit, searchQuery);

        responseCall.enqueue(new Callback<UserResponse>() {
                                 @Override
                                 public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                                     // offset is final so this callback can capture it and pass it
                                     // on with the response.
                                     usersGot(response, offset);
                                 }

                                 @Override
                                 public void onFailure(Call<UserResponse> call, Throwable t) {
                                     // A failure is logged and stops the refresh spinner; the
                                     // list keeps its current contents.
                                     Log.d(Constants.LOG_TAG, "getAllUsers onFailure:" + t.getMessage());
                                     srl.setRefreshing(false);
                                 }
                             }
        );
    }

    @Override
    public void onUserDataSuccess(ArrayList<UserModel> response) {

    }

    @Override
    public void onUserDataError(String error) {

    }

    @Override
    public void scrollToPosition(int position) {
        mRecyclerView.scrollToPosition(position);
    }

    /**
     * @see BaseUsersFragment#getFragmentType()
     */
    @Override
    int getFragmentType() {
        return Constants.RATING_TYPE_WORLD;
    }

}
