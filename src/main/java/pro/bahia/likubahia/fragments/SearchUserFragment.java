/*
 * Lists users from a server search in a fast-scroll recycler, fetching them in pages and searching
 * again whenever the toolbar search text changes. Each request goes through onSearchOnServer,
 * whose Retrofit callback hands the response to usersGot. A request at offset 0 resets the
 * adapter, and later requests fill ranges the recycler asks for through getData. searchUserModels
 * mirrors every user received for the current query, so a UserModel posted on the EventBus can
 * update the blocked flag of a listed row. responseCall keeps only the latest request, and that is
 * the one cancelDataLoader cancels.
 */
package pro.bahia.likubahia.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import mitaza.scrolllibrary.adapter.AbstractRecyclerAdapter;
import mitaza.scrolllibrary.animator.DefaultFastScrollAnimator;
import mitaza.scrolllibrary.interfaces.OnRecyclerDataLoader;
import mitaza.scrolllibrary.interfaces.OnScrollHandlerListener;
import mitaza.scrolllibrary.view.FastScrollRecycler;

import com.facebook.AccessToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pro.bahia.likubahia.R;
import pro.bahia.likubahia.activities.ProfileActivity;
import pro.bahia.likubahia.adapters.UserFastScrollAdapter;
import pro.bahia.likubahia.adapters.viewholder.UserViewHolder;
import pro.bahia.likubahia.interfaces.OnListItemTransitionClickListener;
import pro.bahia.likubahia.models.UserModel;
import pro.bahia.likubahia.models.UserResponse;
import pro.bahia.likubahia.rest.RESTClient;
import pro.bahia.likubahia.utils.CommonUtils;
import pro.bahia.likubahia.utils.Constants;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchUserFragment extends BaseFragment implements
        OnListItemTransitionClickListener<UserModel>,
        OnRecyclerDataLoader<UserViewHolder, UserModel>,
        OnScrollHandlerListener {

    /**
     * Page size handed to the adapter constructor; the explicit requests in this class ask for 50
     * rows at a time instead.
     */
    private static final int ENTRY_COUNT = 20;

    private TextView tvEmpty;
    private MenuItem searchItem;
    private SearchView searchView;
    private SearchView.OnQueryTextListener queryTextListener;

    protected AbstractRecyclerAdapter<UserViewHolder, UserModel> userAdapter;
    protected FastScrollRecycler<UserViewHolder, UserModel> rvUsers;
    /**
     * Every user received for the current query, in arrival order; it is cleared whenever a new
     * first page is requested, and updateUser searches it by equals.
     */
    private ArrayList<UserModel> searchUserModels = new ArrayList<>();

    /**
     * The most recently enqueued request; each new request replaces it, so only that one can be
     * cancelled.
     */
    private Call<UserResponse> responseCall;
    /**
     * Trimmed text of the search box, reused by getData so later pages match the query that
     * produced the first page; it starts empty, so the first load sends an empty query.
     */
    private String searchQuery = "";

    public static SearchUserFragment getInstance() {
        SearchUserFragment fragment = new SearchUserFragment();
        Bundle arguments = new Bundle();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected int contentViewId() {
        return R.layout.fragment_recycler;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life, paired with the unregister in onDestroy, so
        // user changes posted while another screen is on top still reach this list.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // A pending search must not answer into a fragment that has gone.
        cancelDataLoader();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void initFragmentViews() {
    }

    @Override
    protected void attachFragmentViews(View view, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        initUI(view);
    }

    private void initUI(View view) {
        rvUsers = view.findViewById(R.id.rv_search_list);
        rvUsers.setLayoutManager(new LinearLayoutManager(getContext()));

        userAdapter = new UserFastScrollAdapter(ENTRY_COUNT, Constants.RATING_TYPE_WORLD, this);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        userAdapter.setLoadingLimit(50);
        rvUsers.addOnRecyclerDataLoader(this);
        rvUsers.addOnScrollHandlerListener(this);
        rvUsers.setLayoutManager(mLayoutManager);
        rvUsers.setItemAnimator(new DefaultFastScrollAnimator());
        rvUsers.setAdapter(userAdapter);

        rvUsers.getScrollHandle().setPadding(0, 0, 0, 0);
        rvUsers.getScrollHandle().setImageResource(R.drawable.slider);

        // Converted from dp to pixels so the label spacing scales with screen density.
        int dpPadding = CommonUtils.dpToPx(6);
        int dpMargin = CommonUtils.dpToPx(24);

        TextView tvScroll = rvUsers.getScrollLabel();
        tvScroll.setPadding(dpPadding, dpPadding, dpPadding, dpPadding);

        ((LinearLayout.LayoutParams)tvScroll.getLayoutParams()).setMarginEnd(dpMargin);

        tvEmpty = view.findViewById(R.id.tv_empty);

        // First page for the current query. An offset of 0 makes usersGot reset the adapter to the
        // server's total; the backing list starts again with it.
        searchUserModels.clear();
        onSearchOnServer(searchQuery, 0, 50);
    }

    @Override
    public void onItemClick(View view, UserModel object) {
        // A null item, or one whose id begins with a minus sign, opens no profile.
        if (object != null && !object.getId().startsWith("-")) {
            startActivity(ProfileActivity.getLaunchIntent(getActivity(), object));
            getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    public void getData(AbstractRecyclerAdapter<UserViewHolder, UserModel> adapter, int offset, int limit) {
        // Called by the recycler for a range it needs; the page is fetched for the stored query,
        // and usersGot writes it into the adapter at this same offset.
        onSearchOnServer(searchQuery, offset, limit);
    }

    @Override
    public void cancelDataLoader() {
        if (responseCall != null) {
            responseCall.cancel();
        }
    }

    @Override
    public void startDragFastScroll() {
        // Dragging the fast-scroll handle closes the soft keyboard that the search box may have
        // left open.
        hideKeyboard();
    }

    @Override
    public void endDragFastScroll() {
    }

    @Override
    public void onDragFastScroll(float yScroll) {
    }

    /**
     * Runs on the main thread because updateUser changes the adapter and therefore the views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UserModel userModel) {
        if (userModel != null) {
            updateUser(userModel);
        }
    }

    private void updateUser(UserModel newUserModel) {
        // ArrayList.indexOf compares with UserModel's equals, so an event object that is a
        // different instance can still find its listed copy.
        int index = searchUserModels.indexOf(newUserModel);
        if (index != -1) {
            UserModel userModel = searchUserModels.get(index);

            // The adapter may not hold this user (-1); in that case only the copy in
            // searchUserModels gets the new flag.
            int indexInAdapter = userAdapter.indexOfValue(userModel);
            // Only the blocked flag is copied from the event; every other field keeps the value
            // from the search response.
            userModel.setBlocked(newUserModel.isBlocked());

            if (indexInAdapter != -1) {
                userAdapter.itemChange(indexInAdapter, userModel);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_users, menu);
        searchItem = menu.findItem(R.id.menu_search);

        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();
        }

        if (searchView != null) {
            // Expanded at once, so the search box is open as soon as the menu is built.
            searchView.setIconified(false);
            queryTextListener = new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String newText) {
                    // The previous query's request is cancelled first, so a late response to it
                    // cannot add rows to the new result.
                    cancelDataLoader();
                    if (newText == null) {
                        newText = "";
                    }
                    // Leading and trailing spaces are dropped, so "  ann " and "ann" produce the
                    // same query.
                    searchQuery = newText.trim();
                    searchUserModels.clear();
                    // Back to the top, because the first page of the new result is loaded from
                    // offset 0.
                    rvUsers.scrollToPosition(0);
                    onSearchOnServer(newText.trim(), 0, 50);
                    return true;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Each keystroke has already searched, so submitting only closes the keyboard.
                    getBaseActivity().hideKeyboard();
                    return true;
                }
            };
            searchView.setOnQueryTextListener(queryTextListener);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    private void onSearchOnServer(String query, final int offset, final int limit) {
        // Without a current Facebook access token, the request goes out with an empty token
        // string.
        String accessToken = AccessToken.getCurrentAccessToken() == null ?
                "" : AccessToken.getCurrentAccessToken().getToken();

        responseCall = RESTClient.getInstance().getUserService().getAllUsers(accessToken, offset, limit, query);
        responseCall.enqueue(new Callback<UserResponse>() {
            @Override
            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                usersGot(response, offset);
            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                // A failed or cancelled request is only logged; the list keeps whatever it already
                // shows.
                Log.d(Constants.LOG_TAG, "getAllUsers onFailure:" + t.getMessage());
            }
        });
    }

    protected void usersGot(Response<UserResponse> response, final int offset) {
        if (response.isSuccessful()) {
            Log.d(Constants.LOG_TAG, "getUsers SUCCESS");
            UserResponse userResponse = response.body();

            // The body is applied only when its error list is empty; otherwise nothing on screen
            // changes.
            if (userResponse.getErrors().isEmpty()) {
                int total = userResponse.getTotalCount();

                // Offset 0 marks the first page of a query: the adapter is cleared and given the
                // server's total count before any rows arrive.
                if (offset == 0) {
                    userAdapter.clearAdapterData(total);
                    userAdapter.notifyDataSetChanged();
                }

                List<UserModel> result = userResponse.getData();

                searchUserModels.addAll(result);
                // Emptiness is judged on everything received for the query, not just this page;
                // for the query "ann" with no matches, the label shows the no-results string
                // followed by "ann" in quotes.
                if (searchUserModels.isEmpty()) {
                    tvEmpty.setVisibility(View.VISIBLE);
                    tvEmpty.setText(getString(R.string.no_results_for) + " \"" + searchQuery + "\"");
                } else {
                    tvEmpty.setVisibility(View.GONE);
                    // Rows are placed starting at the offset they were requested from; for
                    // example, a page fetched with offset 50 fills positions from 50 onward.
                    userAdapter.itemRangeChange(result, offset);
                }
            }
        } else {
            try {
                // The error body is read as text only to put it in the log.
                String errorJsonString = response.errorBody().string();
                Log.d(Constants.LOG_TAG, "getUsers FAILURE:" + errorJsonString);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case R.id.menu_search:
                // The search item is reported as not handled, and it is not passed to the base
                // class.
                handled = false;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (searchItem != null) {
            // Each resume routes the search item through onOptionsItemSelected, which reports it
            // as unhandled.
            onOptionsItemSelected(searchItem);
        }
    }

    @Override
    public void setToolbarTitle() {

    }
}
