/*
 * Static helper that a host calls from its own back handling, passing the fragment whose children
 * should get the press first; a false result leaves the press to the caller.
 */
package com.galdarix.uhome.nebula.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * Hands a back press down the fragment tree: the visible child fragments that handle back come
 * first (the topmost one first), then the child back stack is popped.
 */
public class BackHandleHelper {

    /**
     * A fragment that may consume a back press.
     */
    public interface FragmentBackHandle {
        /**
         * @return true when the back press was consumed
         */
        boolean fragmentBack();
    }

    private BackHandleHelper() {
    }

    /**
     * @return true when a child fragment of the given fragment consumed the back press
     */
    public static boolean handleBackPress(Fragment fragment) {
        // getChildFragmentManager throws on a fragment that is not attached, so this guard must
        // come first, and such a fragment does not consume the press.
        if (fragment == null || !fragment.isAdded()) {
            return false;
        }
        FragmentManager manager = fragment.getChildFragmentManager();
        List<Fragment> children = manager.getFragments();
        // Walks from the end because getFragments lists fragments in the order they were added.
        // The first child to return true stops the walk.
        for (int i = children.size() - 1; i >= 0; i--) {
            Fragment child = children.get(i);
            // Hidden children and those that are not FragmentBackHandle are skipped without being
            // asked.
            if (child != null && child.isVisible() && child instanceof FragmentBackHandle
                    && ((FragmentBackHandle) child).fragmentBack()) {
                return true;
            }
        }
        // When no child consumes the press, one back stack entry is popped. popBackStack is
        // asynchronous, but the press counts as consumed at once.
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
            return true;
        }
        return false;
    }
}
