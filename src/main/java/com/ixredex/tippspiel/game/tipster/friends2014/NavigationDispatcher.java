/*
 * Looks up the fragment currently in a container, fragment_container by default, and returns it
 * typed as the requested presenter when it is an instance of that class.
 */
package com.ixredex.tippspiel.game.tipster.friends2014;

import androidx.fragment.app.Fragment;

import com.ixredex.tippspiel.game.tipster.friends2014.utility.FragmentNavigation;

public class NavigationDispatcher<T> {

    public T dispatch(FragmentNavigation navigation, Class<? extends T> presenterTypeClass) {
        return dispatch(navigation, presenterTypeClass, R.id.fragment_container);
    }

    public T dispatch(FragmentNavigation navigation, Class<? extends T> presenterTypeClass, int resourceId) {
        Fragment current = navigation.getCurrentFragment(resourceId);
        // Any other case, including an empty container, returns the shared NullPresenter.INSTANCE
        // cast to T.
        if (presenterTypeClass.isInstance(current)) {
            return presenterTypeClass.cast(current);

        }
        //noinspection unchecked
        return (T) NullPresenter.INSTANCE;
    }

}
