/*
 * Friends tab of the user lists. It loads friend users page by page with the Facebook token and
 * the current search query, then reports through HasFriendsModel whether any friends were found.
 * Guests load nothing, errors inside a successful response are ignored, and onResume re-posts the
 * last result.
 */
package pro.bahia.likubahia.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.AccessToken;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import pro.bahia.likubahia.R;
import pro.bahia.likubahia.models.EventBusModels.HasFriendsModel;
import pro.bahia.likubahia.models.UserModel;
import pro.bahia.likubahia.models.UserResponse;
import pro.bahia.likubahia.rest.RESTClient;
import pro.bahia.likubahia.utils.Constants;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FriendsFragment extends BaseUsersFragment {

    /**
     * Null until the first successful load; until then onResume posts nothing.
     */
    private ArrayList<UserModel> users;

    public static FriendsFragment getInstance(int mode) {
        FriendsFragment fragment = new FriendsFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(BUNDLE_LAUNCH_MODE, mode);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_users, container, false);

        // Requires the arguments set by getInstance.
        this.mode = getArguments().getInt(BUNDLE_LAUNCH_MODE);
        initList(view);

        return view;
    }

    @Override
    int getFragmentType() {
        return Constants.RATING_TYPE_FRIENDS;
    }


    @Override
    void getUsers(final int offset, final int limit) {
        // A guest loads no friends
        if (mode != Constants.START_MODE_GUEST) {
            // An empty token is sent when there is no Facebook session.
            String token = (AccessToken.getCurrentAccessToken() == null) ? "" : AccessToken.getCurrentAccessToken().getToken();
            responseCall = RESTClient.getInstance().getUserService().getFriendUsers(token, offset, limit, searchQuery);

            responseCall.enqueue(new Callback<UserResponse>() {
                @Override
                public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                    // offset becomes usersGot's pagination, so only offset 0 resets the list.
                    usersGot(response, offset);
                }

                @Override
                public void onFailure(Call<UserResponse> call, Throwable t) {
                    // Network failure: the error is logged and the spinner stops, while the
                    // friends flag keeps its last value.
                    Log.d(Constants.LOG_TAG, "getFriendUsers onFailure:" + t.getMessage());
                    srl.setRefreshing(false);
                }
            });
        }
    }

    @Override
    public void onUserDataSuccess(ArrayList<UserModel> users) {
        // This is the base class's accumulated list, so the flag reflects every page loaded so
        // far.
        this.users = users;
        if (this.users.isEmpty())
            EventBus.getDefault().post(new HasFriendsModel(false));
        else
            EventBus.getDefault().post(new HasFriendsModel(true));
    }

    @Override
    public void onUserDataError(String error) {
    }


    @Override
    public void onResume() {
        super.onResume();
        if (users != null) {
            if (users.isEmpty())
                EventBus.getDefault().post(new HasFriendsModel(false));
            else
                EventBus.getDefault().post(new HasFriendsModel(true));
        }
    }
}
