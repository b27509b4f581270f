package com.ixredex.tippspiel.game.tipster.friends2014.utility;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import timber.log.Timber;

/**
 * Class containing the helper functions to direct and store the {@link androidx.fragment.app.Fragment} transitions.
 */
public class FragmentNavigation {

    /**
     * Interface with callback to call if a fragment switch happens.
     */
    public interface Listener {
        void onReplaceFragment();
    }

    private final Listener listener;
    private final FragmentManager supportFragmentManager;

    public FragmentNavigation(Listener listener, FragmentManager supportFragmentManager) {
        this.listener = listener;
        this.supportFragmentManager = supportFragmentManager;
    }

    private void notifyReplaceFragment() {
        if (listener != null) {
            listener.onReplaceFragment();
        }
    }

    /**
     * Replace Fragment and clear back stack.
     * @param frag new Fragment to replace
     * @param containerId Id of container for fragment view
     */
    public void replaceFragment(final Fragment frag, final int containerId) {
        // The listener fires before anything changes, even when the back stack is already empty.
        notifyReplaceFragment();
        // popBackStack is queued, not immediate. The replace is queued after it, so it runs on the
        // emptied stack and the new fragment becomes the root.
        clearFragmentBackstack();
        // commitAllowingStateLoss does not throw after onSaveInstanceState, but the change can be
        // lost if the activity is restored.
        supportFragmentManager.beginTransaction()
                .replace(containerId, frag)
                .commitAllowingStateLoss();
    }

    /**
     * Replace Fragment and add to back stack without tag.
     * @param frag new Fragment to replace
     * @param containerId container id
     */
    public void replaceFragmentAddToBackstack(final Fragment frag, final int containerId) {
        replaceFragmentAddToBackstack(frag, containerId, "");
    }

    /**
     * Replace Fragment and add to back stack with tag.
     * @param frag new Fragment to replace
     * @param containerId container id
     * @param tag replace fragment tag
     */
    public void replaceFragmentAddToBackstack(final Fragment frag, final int containerId, final String tag) {
        notifyReplaceFragment();
        supportFragmentManager.beginTransaction()
                .replace(containerId, frag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    /**
     * Replace Fragment with custom animations and add to back stack with tag.
     * @param frag new Fragment to replace
     * @param containerId container id
     * @param tag replace fragment tag
     */
    public void replaceFragmentAddToBackstackAnimated(final Fragment frag, final int containerId, final String tag, final int enter, final int exit, final int popEnter, final int popExit) {
        notifyReplaceFragment();

        supportFragmentManager.beginTransaction()
                .setCustomAnimations(enter, exit, popEnter, popExit)
                .replace(containerId, frag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    public void clearFragmentBackstack(){
        try {
            // Pops every entry. IllegalStateException is only logged, and the stack stays as it
            // is.
            supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }catch(IllegalStateException e){
            Timber.e(e);
        }
    }

    public boolean isBackStackEmpty() {
        return supportFragmentManager.getBackStackEntryCount() == 0;
    }

    public void popFragmentBackstack() {
        notifyReplaceFragment();
        // The listener fires even when nothing is popped.
        if (supportFragmentManager.getBackStackEntryCount() > 0) {
            supportFragmentManager.popBackStackImmediate();
        }
    }

    public void popFragmentBackstack(final String tag){
        // Pops up to and including the latest entry with this name. Unlike the other pop methods,
        // this one does not call the listener.
        supportFragmentManager.popBackStackImmediate(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    public void popFragmentBackstack(final int count) {
        notifyReplaceFragment();
        if (supportFragmentManager.getBackStackEntryCount() > 0) {
            final int toPop = Math.min(count, supportFragmentManager.getBackStackEntryCount());
            for (int i = 0; i < toPop; i++) {
                supportFragmentManager.popBackStackImmediate();
            }
        }
    }

    public Fragment getCurrentFragment(int containerId) {
        return supportFragmentManager.findFragmentById(containerId);
    }

    public void showDialogFragment(DialogFragment dialogFragment) {
        try {
            // show can throw once state has been saved. Any exception is logged, and the dialog is
            // then simply not shown.
            dialogFragment.show(supportFragmentManager, "dialog");
        } catch (Exception ex){
            Timber.e(ex);
        }
    }

}
