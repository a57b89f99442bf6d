/*
 * Shared base for the paged user-list tabs. It builds a fast-scroll RecyclerView inside a
 * SwipeRefreshLayout, and each subclass supplies the request in getUsers and the tab key in
 * getFragmentType. Pull-to-refresh, a SearchModel event and the scroll library's getData callback
 * all call getUsers, and each subclass routes its response into usersGot with the requested
 * offset. usersGot appends the users to userModelArrayList, feeds the adapter, builds a rating
 * label, caches that label per tab in curUserRating, posts it as UserRatingModel and hands the
 * list to the subclass callbacks. The fragment stays registered with EventBus from onCreate to
 * onDestroy.
 */
package pro.bahia.likubahia.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import mitaza.scrolllibrary.adapter.AbstractRecyclerAdapter;
import mitaza.scrolllibrary.animator.DefaultFastScrollAnimator;
import mitaza.scrolllibrary.interfaces.OnRecyclerDataLoader;
import mitaza.scrolllibrary.interfaces.OnScrollHandlerListener;
import mitaza.scrolllibrary.view.FastScrollRecycler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pro.bahia.likubahia.R;
import pro.bahia.likubahia.activities.ProfileActivity;
import pro.bahia.likubahia.adapters.UserFastScrollAdapter;
import pro.bahia.likubahia.adapters.viewholder.UserViewHolder;
import pro.bahia.likubahia.interfaces.FragmentLifecycle;
import pro.bahia.likubahia.interfaces.OnListItemTransitionClickListener;
import pro.bahia.likubahia.interfaces.OnUserDataListener;
import pro.bahia.likubahia.models.EventBusModels.CollapseAppBarModel;
import pro.bahia.likubahia.models.EventBusModels.SearchModel;
import pro.bahia.likubahia.models.EventBusModels.UserRatingModel;
import pro.bahia.likubahia.models.UpdateProfileModel;
import pro.bahia.likubahia.models.UserModel;
import pro.bahia.likubahia.models.UserResponse;
import pro.bahia.likubahia.utils.CommonUtils;
import pro.bahia.likubahia.utils.Constants;
import pro.bahia.likubahia.utils.CurrentUserHelper;
import pro.bahia.likubahia.utils.StringUtils;

import retrofit2.Call;
import retrofit2.Response;

public abstract class BaseUsersFragment extends Fragment implements
        OnListItemTransitionClickListener<UserModel>,
        OnRecyclerDataLoader<UserViewHolder, UserModel>,
        OnUserDataListener,
        OnScrollHandlerListener,
        FragmentLifecycle {

    /**
     * Enabled only while the list sits at its top and no fast-scroll drag is in progress, so a
     * pull refreshes only from the top.
     */
    protected SwipeRefreshLayout srl;

    protected FastScrollRecycler<UserViewHolder, UserModel> mRecyclerView;
    protected AbstractRecyclerAdapter<UserViewHolder, UserModel> adapter;

    /**
     * Holds every loaded page in order. clearPreviousResults empties it before each offset-0
     * reload, and updateUser and getUserPosition search it.
     */
    protected ArrayList<UserModel> userModelArrayList = new ArrayList<>();

    /**
     * Read from the arguments by subclasses; in guest mode they skip loading entirely.
     */
    protected int mode;
    /**
     * Cleared on every response in usersGot.
     */
    protected boolean loadingMore = false;

    /**
     * Page size used by refresh, by search and as the adapter's loading limit.
     */
    protected static final int LIMIT = 50;

    private static final int ENTRY_COUNT = 200;

    /**
     * Only the latest request is kept, because each getUsers call replaces it, so cancelDataLoader
     * cancels just that one.
     */
    protected Call<UserResponse> responseCall;
    /**
     * Sent with every request. It stays empty until a SearchModel arrives, then applies to later
     * pages and refreshes too.
     */
    protected String searchQuery = "";
    protected static final String BUNDLE_LAUNCH_MODE = "launch_mode";

    /**
     * True once the current fast-scroll drag has posted CollapseAppBarModel; reset when the drag
     * ends.
     */
    private boolean scrollStart = false;
    protected String currentRating;
    /**
     * Last rating label for each tab key. It lets onResumeFragment re-post a tab's value without a
     * new request.
     */
    private Map<Integer, String> curUserRating = new TreeMap<>();

    @Override
    public void onPause() {
        super.onPause();
        hideKeyboard();
    }

    /**
     * Needs an attached activity. It does nothing unless some view has focus; in that case it
     * hides the keyboard, sets the window to keep the keyboard hidden and clears the focus.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        View v = getActivity().getCurrentFocus();
        if (v != null && imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            v.clearFocus();
        }
    }

    /**
     * Must run from onCreateView before any load, since refresh, usersGot and the drag callbacks
     * use srl, adapter and mRecyclerView, which are set here.
     */
    protected void initList(View view) {
        srl = view.findViewById(R.id.srl);
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        mRecyclerView = view.findViewById(R.id.rv_user_list);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        // The adapter receives the tab key and this fragment; ENTRY_COUNT is passed through as is.
        adapter = new UserFastScrollAdapter(ENTRY_COUNT, getFragmentType(), this);
        adapter.setLoadingLimit(LIMIT);
        // Registers this fragment so the library calls getData and cancelDataLoader.
        mRecyclerView.addOnRecyclerDataLoader(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultFastScrollAnimator());
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnScrollHandlerListener(this);
        mRecyclerView.getScrollHandle().setPadding(0, 0, 0, 0);
        mRecyclerView.getScrollHandle().setImageResource(R.drawable.slider);

        int dpPadding = CommonUtils.dpToPx(6);
        int dpMargin = CommonUtils.dpToPx(24);
        TextView tvScroll = mRecyclerView.getScrollLabel();
        tvScroll.setPadding(dpPadding, dpPadding, dpPadding, dpPadding);
        ((LinearLayout.LayoutParams)tvScroll.getLayoutParams()).setMarginEnd(dpMargin);

        // Turns pull-to-refresh on only when the inner view with id recycler cannot scroll further
        // up, that is, when the list is at its top. Elsewhere a downward swipe scrolls the list
        // instead.
        srl.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (!mRecyclerView.findViewById(R.id.recycler).canScrollVertically(-1))
                    srl.setEnabled(true);
                else
                    srl.setEnabled(false);
            }
        });
    }

    @Override
    public void onItemClick(View view, UserModel user) {
        // A null user is ignored, and so is any user whose id starts with a minus sign; neither
        // opens a profile.
        if (user != null && !user.getId().startsWith("-")) {
            startActivity(ProfileActivity.getLaunchIntent(getActivity(), user));
            getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        }
    }

    /**
     * Finds the user by UserModel.equals and copies only the blocked flag onto the stored
     * instance. It then refreshes that row if the adapter still holds it. Users that are not
     * loaded are ignored.
     */
    private void updateUser(UserModel newUserModel) {
        int index = userModelArrayList.indexOf(newUserModel);
        if (index != -1) {
            UserModel userModel = userModelArrayList.get(index);
            int indexInAdapter = adapter.indexOfValue(userModel);
            userModel.setBlocked(newUserModel.isBlocked());
            if (indexInAdapter != -1) {
                adapter.itemChange(indexInAdapter, userModel);
            }
        }
    }

    @Override
    public void onResumeFragment() {
        // Re-posts the cached rating for this tab so listeners show this tab's value. Nothing is
        // posted before the tab's first successful load.
        updateUserRatingByType();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts for the whole fragment lifetime, so the subscribers below also run
        // while the fragment is in the background.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * A UserModel posted elsewhere updates the blocked state of the matching row, on the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UserModel userModel) {
        if (userModel != null) {
            updateUser(userModel);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SearchModel searchModel) {
        // A new query always restarts at offset 0, which makes usersGot reset the adapter; the
        // backing list is emptied first, as on refresh.
        searchQuery = searchModel.getQuery();
        clearPreviousResults();
        getUsers(0, LIMIT);
    }

    /**
     * Shows the spinner, drops the loaded users and reloads the first page. usersGot stops the
     * spinner on a response; subclasses stop it on a network failure.
     */
    protected void refresh() {
        srl.setRefreshing(true);
        clearPreviousResults();
        getUsers(0, LIMIT);
    }

    protected void clearPreviousResults() {
        userModelArrayList.clear();
    }

    /**
     * pagination is the request offset, and 0 marks a fresh first page. Example: offset 0 returns
     * 50 of 320 users, so clearAdapterData gets 320 before the 50 rows go to itemRangeChange at
     * offset 0. A later offset-50 page is appended without clearing.
     */
    protected void usersGot(Response<UserResponse> response, int pagination) {
        // Reset for every response, including failed ones.
        loadingMore = false;
        srl.setRefreshing(false);
        if (response.isSuccessful()) {
            Log.d(Constants.LOG_TAG, "getUsers SUCCESS");
            UserResponse userResponse = response.body();
            // A successful HTTP response can still carry errors. In that case the first error goes
            // to onUserDataError as a string and nothing is added.
            if (userResponse.getErrors().isEmpty()) {
                List<UserModel> result = userResponse.getData();
                int total = userResponse.getTotalCount();
                if (pagination == 0) {
                    adapter.clearAdapterData(total);
                    adapter.notifyDataSetChanged();
                }
                // Appended before the rating is computed, so getUserPosition sees this page.
                userModelArrayList.addAll(result);
                adapter.itemRangeChange(result, pagination);

                // The world list shows the server's top value, or 500000 when absent, and stores it
                // as the current user's rating. Other types show the user's position in the loaded
                // list.
                if (getFragmentType() == Constants.RATING_TYPE_WORLD) {
                    // Example: with no top in the response the label becomes the top string plus
                    // 500000 formatted, and 500000 is also written into the stored profile as its
                    // rating.
                    int top = 500000;
                    if (userResponse.getTop() != null)
                        top = userResponse.getTop();
                    currentRating = getString(R.string.top) + " " +
                                                StringUtils.formatCount(top);
                    UpdateProfileModel updateProfileModel = CurrentUserHelper.getUserHelper().getUserModel();
                    updateProfileModel.setRating(top);
                    CurrentUserHelper.getUserHelper().setUserModel(updateProfileModel);
                } else
                    currentRating = StringUtils.formatCount(getUserPosition());


                // The label is cached and posted even when this page is empty.
                updateUserRating(currentRating, pagination, result.size());

                // Subclasses receive the whole accumulated list, not just this page.
                onUserDataSuccess(userModelArrayList);
            } else {
                onUserDataError(String.valueOf(userResponse.getErrors().get(0)));
            }
        } else {
            // HTTP failure: only the error body is logged, and neither subclass callback is
            // called.
            try {
                String errorJsonString = response.errorBody().string();
                Log.d(Constants.LOG_TAG, "getUsers FAILURE:" + errorJsonString);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Caches the label under this tab's key, replacing any earlier value, then posts it as
     * UserRatingModel.
     */
    private void updateUserRating(String rating, int offset, int count) {
        int fragmentType = getFragmentType();

        if (curUserRating != null)
            curUserRating.put(fragmentType, rating);

        EventBus.getDefault().post(new UserRatingModel(rating, fragmentType));
    }

    private void updateUserRatingByType() {
        int fragmentType = getFragmentType();

        if (curUserRating != null && curUserRating.containsKey(fragmentType))
            EventBus.getDefault().post(new UserRatingModel(curUserRating.get(fragmentType), fragmentType));
    }

    /**
     * Returns the 1-based index of the first loaded user whose Facebook id matches the current
     * profile's. It returns 1 when there is no profile or no match. Example: a match at the third
     * entry gives 3. Only pages already loaded are searched.
     */
    public int getUserPosition() {
        int position = 1, index = 0;
        UpdateProfileModel updateProfileModel = CurrentUserHelper.getUserHelper().getUserModel();
        if (updateProfileModel != null) {
            for (UserModel userModel : userModelArrayList) {
                index += 1;
                if (userModel.getFacebookId() == CurrentUserHelper.getUserHelper().getUserModel().getFbId()) {
                    position = index;
                    break;
                }
            }
        }
        return position;
    }

    @Override
    public void getData(AbstractRecyclerAdapter<UserViewHolder, UserModel> adapter, int offset, int limit) {
        getUsers(offset, limit);

    }

    @Override
    public void cancelDataLoader() {
        if (responseCall != null)
            responseCall.cancel();
    }

    abstract void getUsers(int offset, int limit);

    /**
     * Key for curUserRating and UserRatingModel: one of Constants.RATING_TYPE_*. The world list gets
     * the top-value handling in usersGot.
     */
    abstract int getFragmentType();

    /**
     * Pull-to-refresh stays off while the fast-scroll handle is dragged.
     */
    @Override
    public void startDragFastScroll() {
        srl.setEnabled(false);
    }

    @Override
    public void endDragFastScroll() {
        srl.setEnabled(true);
        scrollStart = false;
    }

    /**
     * Posts CollapseAppBarModel at most once per drag, the first time deltaY exceeds 8 dp;
     * endDragFastScroll re-arms it.
     */
    @Override
    public void onDragFastScroll(float deltaY) {
        if (!scrollStart
                && deltaY > CommonUtils.dpToPx(8)) {
            EventBus.getDefault().post(new CollapseAppBarModel());
            scrollStart = true;
        }
    }

    /**
     * Calls the list's scroll listener with a null RecyclerView and zero deltas, so that listener
     * must accept null. Does nothing when no listener is set.
     */
    public void updateHandlerPosition() {
        RecyclerView.OnScrollListener onScroll = mRecyclerView.getOnScrollListener();
        if (onScroll != null)
            onScroll.onScrolled(null, 0, 0);
    }

    public void scrollToPosition(int pos) {
        mRecyclerView.scrollToPosition(pos);
    }
}
