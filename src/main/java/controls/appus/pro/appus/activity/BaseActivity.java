/*
 * Gives activities a two-step view setup that runs after onCreate has finished and the content
 * view exists: onPostCreate first calls attachActivityViews, then initActivityViews, both with the
 * same saved state. changeFragment is the single fragment-manager transaction used for swapping
 * screens in a container.
 */
package controls.appus.pro.appus.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the library's activities. Subclasses set their content view in onCreate; the views are
 * looked up and filled afterwards, in onPostCreate.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Lookup runs before filling, so initActivityViews can use the views found in
        // attachActivityViews.
        attachActivityViews(savedInstanceState);
        initActivityViews(savedInstanceState);
    }

    /**
     * Empty by default, so subclasses override only the step they need.
     */
    protected void attachActivityViews(@Nullable Bundle savedInstanceState) {
    }

    protected void initActivityViews(@Nullable Bundle savedInstanceState) {
    }

    /**
     * Replaces whatever fills containerId with fragment; with addToBackStack, back returns to it.
     */
    public void changeFragment(int containerId, Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment);
        if (addToBackStack) {
            // The entry has no name, so back pops it in order rather than by name.
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }
}
