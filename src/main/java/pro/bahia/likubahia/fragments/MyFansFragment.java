/*
 * Shows the fans list stored on the current user's profile model, and a tap opens that fan on
 * Facebook through FBApiHelper. An argument decides whether the invisible_toolbar view is shown or
 * removed from the layout. No request is made here; the list is whatever CurrentUserHelper holds
 * when the views are built.
 */
package pro.bahia.likubahia.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import pro.bahia.likubahia.R;
import pro.bahia.likubahia.adapters.UsersFansAdapter;
import pro.bahia.likubahia.interfaces.OnListItemClickListener;
import pro.bahia.likubahia.models.UserLikedModel;
import pro.bahia.likubahia.utils.CurrentUserHelper;
import pro.bahia.likubahia.utils.fbUtils.FBApiHelper;

public class MyFansFragment extends BaseFragment implements OnListItemClickListener<UserLikedModel>{
    private static final String BUNDLE_SHOW_INVISIBLE_TOOL_BAR = "show_invisible_tool_bar";

    RecyclerView rvMyFans;
    UsersFansAdapter usersFansAdapter;

    public static MyFansFragment getInstance() {
        return MyFansFragment.getInstance(false);
    }

    /**
     * true makes invisible_toolbar VISIBLE and false makes it GONE; the no-argument getInstance
     * passes false.
     */
    public static MyFansFragment getInstance(boolean showInvisibleToolBar) {
        MyFansFragment fragment = new MyFansFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean(BUNDLE_SHOW_INVISIBLE_TOOL_BAR, showInvisibleToolBar);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected int contentViewId() {
        return R.layout.fragment_my_fans;
    }

    @Override
    protected void attachFragmentViews(View view, Bundle savedInstanceState) {
        setToolbarTitle();

        rvMyFans = view.findViewById(R.id.rv_my_fans);
        boolean showInvisibleToolBar = getArguments().getBoolean(BUNDLE_SHOW_INVISIBLE_TOOL_BAR, false);

        int visibility = showInvisibleToolBar ? View.VISIBLE : View.GONE;

        view.findViewById(R.id.invisible_toolbar).
                setVisibility(visibility);
    }

    @Override
    protected void initFragmentViews() {
        // Uses rvMyFans, so attachFragmentViews must have run before this.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        rvMyFans.setLayoutManager(mLayoutManager);
        usersFansAdapter = new UsersFansAdapter(CurrentUserHelper.getUserHelper().getUserModel().getUserLikedModels() ,this);
        rvMyFans.setAdapter(usersFansAdapter);
    }

    @Override
    public void onItemClick(int position, UserLikedModel object) {
        // isAdded guards getActivity, which returns null once the fragment is detached; a click at
        // that point is ignored.
        if (isAdded())
            FBApiHelper.goToFB(object.getUserId(), getActivity());
    }

    @Override
    public void setToolbarTitle() {
        setToolbarTitle(R.string.my_fans);
    }


}
