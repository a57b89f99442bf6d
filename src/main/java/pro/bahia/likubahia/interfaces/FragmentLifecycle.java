/*
 * Declares a single no-argument callback, onResumeFragment, for implementers to act on.
 */
package pro.bahia.likubahia.interfaces;

public interface FragmentLifecycle {
    void onResumeFragment();
}
