/*
 * Fixes the order in which a screen builds its view: onCreateView inflates contentViewId(), passes
 * the view and the saved state to attachFragmentViews, then calls initFragmentViews before
 * returning the view.
 */
package controls.appus.pro.appus.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import controls.appus.pro.appus.activity.BaseActivity;

/**
 * Base of the library's screens: inflates contentViewId, then lets the subclass look up its views
 * and fill them.
 */
public abstract class BaseFragment extends Fragment {

    protected abstract int contentViewId();

    protected abstract void attachFragmentViews(View view, Bundle savedInstanceState);

    protected abstract void initFragmentViews();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // false: the fragment manager adds the returned view to the container itself.
        View view = inflater.inflate(contentViewId(), container, false);
        attachFragmentViews(view, savedInstanceState);
        initFragmentViews();
        return view;
    }

    public BaseActivity getBaseActivity() {
        // Works only under the library's BaseActivity; another host throws ClassCastException.
        return (BaseActivity) getActivity();
    }

    public void changeFragment(int containerId, Fragment fragment, boolean addToBackStack) {
        // Delegates, so fragments and activities share one transaction path.
        getBaseActivity().changeFragment(containerId, fragment, addToBackStack);
    }
}
