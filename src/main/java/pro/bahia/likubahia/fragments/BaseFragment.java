/*
 * Defines the build order for the app's screens. onCreateView inflates contentViewId() and lets
 * attachFragmentViews find the views, then onViewCreated calls initFragmentViews once the view
 * exists. The title and keyboard helpers go through the host, which must be the app's
 * BaseActivity.
 */
package pro.bahia.likubahia.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import pro.bahia.likubahia.activities.BaseActivity;

/**
 * Base of the app's screens: inflates contentViewId(), hands the view to attachFragmentViews, and
 * calls initFragmentViews once the view is created. The title goes to the activity's action bar.
 */
public abstract class BaseFragment extends Fragment {

    protected abstract int contentViewId();

    protected abstract void attachFragmentViews(View view, Bundle savedInstanceState);

    protected abstract void initFragmentViews();

    /**
     * Puts this screen's own title in the toolbar.
     */
    public abstract void setToolbarTitle();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // false: the fragment manager adds the returned view to the container itself.
        View view = inflater.inflate(contentViewId(), container, false);
        attachFragmentViews(view, savedInstanceState);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has returned, so the views found in attachFragmentViews are
        // ready.
        initFragmentViews();
    }

    public void setToolbarTitle(int titleResId) {
        // getString needs the fragment to be attached to a context.
        setToolbarTitle(getString(titleResId));
    }

    public void setToolbarTitle(String title) {
        // Needs an action bar on the host, which setSupportActionBar provides (for example through
        // setUpToolbar); without one getSupportActionBar() is null.
        getBaseActivity().getSupportActionBar().setTitle(title);
    }

    public BaseActivity getBaseActivity() {
        // The cast throws under any other host, and getActivity() is null once the fragment is
        // detached.
        return (BaseActivity) getActivity();
    }

    public void hideKeyboard() {
        getBaseActivity().hideKeyboard();
    }
}
