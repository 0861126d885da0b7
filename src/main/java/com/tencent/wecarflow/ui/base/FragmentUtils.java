/*
 * Looks up the topmost fragment in an activity's support fragment manager, either the last one
 * outright or the last visible music-content fragment. Both methods return null for a missing or
 * destroyed activity or an empty fragment list. Both also pass the list through
 * FragmentHelper.removeSupportRequestFragments before reading it from its end.
 */
package com.tencent.wecarflow.ui.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.tencent.wecarflow.FragmentHelper;
import com.tencent.wecarflow.hippy.base.HippyContainerFragment;
import com.tencent.wecarflow.ui.fragment.mainpage.FinderFragment;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.List;

public class FragmentUtils {
    public static Fragment getTopVisibleFragment(FragmentActivity activity) {
        if (activity == null || activity.isDestroyed()
                || activity.getSupportFragmentManager() == null
                || activity.getSupportFragmentManager().getFragments() == null
                || activity.getSupportFragmentManager().getFragments().size() <= 0) {
            return null;
        }
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        FragmentHelper.removeSupportRequestFragments(activity.getSupportFragmentManager(),fragments);
        // Scans from the newest entry back. Example: for [home BaseMusicFragment visible,
        // FinderFragment visible, Hippy container with hint false], the Hippy entry fails the
        // hint, Finder is excluded, and home is returned.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment.getUserVisibleHint() && (fragment instanceof BaseMusicFragment
                    || fragment instanceof HippyContainerFragment)
                    && !(fragment instanceof FinderFragment)) {
                return fragment;
            }
        }
        return null;
    }

    public static Fragment getTopFragment(FragmentActivity activity) {
        if (activity == null || activity.isDestroyed()
                || activity.getSupportFragmentManager() == null
                || activity.getSupportFragmentManager().getFragments() == null
                || activity.getSupportFragmentManager().getFragments().size() <= 0) {
            return null;
        }
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        FragmentHelper.removeSupportRequestFragments(activity.getSupportFragmentManager(),fragments);
        int size = fragments.size();
        // Size is read after the helper call, so this check covers a list the helper left empty.
        if (size > 0) {
            Fragment fragment = fragments.get(size - 1);
            LogUtils.info("FragmentUtils","getTopFragment fragment: " + fragment);
            return fragment;
        }
        return null;
    }
}
