/*
 * City tab of the user lists. It fetches city users through RESTClient with the Facebook token,
 * offset, limit and search query, and routes each response through usersGot. Results are reported
 * as EventBus flags: HasCityModel tells whether a city list could be loaded, and HasCityUsersModel
 * tells whether it had anyone in it. Guests load nothing, and onResume re-posts both flags from
 * the last result.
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
import pro.bahia.likubahia.models.EventBusModels.HasCityModel;
import pro.bahia.likubahia.models.EventBusModels.HasCityUsersModel;
import pro.bahia.likubahia.models.UserModel;
import pro.bahia.likubahia.models.UserResponse;
import pro.bahia.likubahia.rest.RESTClient;
import pro.bahia.likubahia.utils.Constants;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CityFragment extends BaseUsersFragment {
    /**
     * Accumulated list from the last onUserDataSuccess. It is null until the first success, and
     * onResume reports that as no city.
     */
    private ArrayList<UserModel> users;

    public static CityFragment getInstance(int mode) {
        CityFragment fragment = new CityFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(BUNDLE_LAUNCH_MODE, mode);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_users, container, false);

        // The mode must come from the arguments, so create the fragment through getInstance.
        this.mode = getArguments().getInt(BUNDLE_LAUNCH_MODE);
        initList(view);

        return view;
    }



    @Override
    int getFragmentType() {
        return Constants.RATING_TYPE_CITY;
    }



    @Override
    void getUsers(final int offset, final int limit) {
        // A guest loads no city users
        if (mode != Constants.START_MODE_GUEST) {
            // An empty token is sent when there is no Facebook session.
            String token = (AccessToken.getCurrentAccessToken() == null) ? "" : AccessToken.getCurrentAccessToken().getToken();
            responseCall = RESTClient.getInstance().getUserService().getCityUsers(token, offset, limit, searchQuery);

            responseCall.enqueue(new Callback<UserResponse>() {
                @Override
                public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                    // offset is passed on as pagination, so offset 0 clears the list.
                    usersGot(response, offset);
                }

                @Override
                public void onFailure(Call<UserResponse> call, Throwable t) {
                    // Logged, and the refresh spinner stops.
                    Log.d(Constants.LOG_TAG, "getCityUsers onFailure:" + t.getMessage());
                    srl.setRefreshing(false);
                }
            });
        }
    }

    @Override
    public void onUserDataSuccess(ArrayList<UserModel> userModels) {
        // Any successful load means a city exists; whether it has users is posted separately.
        EventBus.getDefault().post(new HasCityModel(true));
        users = userModels;
        if (users != null && !users.isEmpty())
            EventBus.getDefault().post(new HasCityUsersModel(true));
        else
            EventBus.getDefault().post(new HasCityUsersModel(false));
    }

    @Override
    public void onUserDataError(String error) {
        // Only this exact server message clears the city flag; any other error posts nothing.
        if (error.equals("Not found user location")) {
            EventBus.getDefault().post(new HasCityModel(false));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-posted on return so subscribers see the current state. HasCityUsersModel is sent only
        // once a list exists.
        EventBus.getDefault().post(new HasCityModel(users != null));
        if (users != null)
            EventBus.getDefault().post(new HasCityUsersModel(!users.isEmpty()));
    }
}
