/*
 * Manages a stack of page fragments inside one activity's container: pages are pushed as added
 * fragments (or shown dialogs) and popped by removing the topmost page whose class is not kept.
 * Every push first bumps a counter. Once it reaches a configured threshold, caching flags are
 * turned off and the stack is cut back to kept pages. Around each push and pop, visibility
 * callbacks are sent to the page being covered or revealed. The mini bar is opened or closed
 * through EventBus string events. All work goes through a weakly held activity, and each operation
 * does nothing useful once that activity is gone.
 */
package com.tencent.wecarflow;

import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.manager.SupportRequestManagerFragment;
import com.tencent.configcenter.MusicConfigManager;
import com.tencent.wecar.base.ActivityLifecycleHelper2;
import com.tencent.wecarflow.adapt.FlowBaseFragment;
import com.tencent.wecarflow.eventbus.BooleanHolder;
import com.tencent.wecarflow.hippy.HippyBundles;
import com.tencent.wecarflow.hippy.base.HippyContainerFragment;
import com.tencent.wecarflow.newui.player.BasePlayerFragment;
import com.tencent.wecarflow.newui.player.MusicLyricFragment;
import com.tencent.wecarflow.ui.hippyfragment.DetailsFragment;
import com.tencent.wecarflow.ui.hippyfragment.PlayerHippyFragment;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastUtils2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FragmentHelper {
    /**
     * Held weakly so this helper does not keep the activity alive; each method checks for a
     * cleared reference before touching its fragment manager.
     */
    private final WeakReference<FragmentActivity> activityRef;
    private final int containerId;
    /**
     * Matched by exact class (getClass() ==, or contains() on getClass()), so subclasses of a kept
     * class are still removable; duplicates are allowed.
     */
    private final List<Class<? extends Fragment>> keptFragmentClasses = new ArrayList<>();
    /**
     * Incremented on every pushFragment call, including calls that later return early, and never
     * decremented in this class.
     */
    private int pushCount = 0; // 防止无限push, 导致OOM

    public FragmentHelper(FragmentActivity activity, int containerId) {
        this.activityRef = new WeakReference<>(activity);
        this.containerId = containerId;
    }

    /**
     * Returns false for a null fragment or when no kept classes were registered.
     */
    private boolean isKeptFragment(Fragment fragmentTagName) {
        if (keptFragmentClasses.size() == 0 || fragmentTagName == null) {
            return false;
        }

        for (Class<? extends Fragment> clazz : keptFragmentClasses) {
            if (fragmentTagName.getClass() == clazz) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return 已push的页面计数
     */
    public int getPushCount() {
        return pushCount;
    }

    /**
     * With a threshold of 20, the 20th pushFragment call and every later one (the count is not
     * reset here) disables in-memory tabs, player cache and the pre-cached Hippy engine, then pops
     * to home before the new page is added. Failures during the pop are logged and swallowed, so
     * the push continues.
     */
    private void checkMemoryProtection() {
        this.pushCount++;
        if (this.pushCount >= MusicConfigManager.getInstance().getMusicStatusConfigBean().getMemoryProtectionThreshold()) {
            MusicConfigManager.getInstance().getMusicStatusConfigBean().setTabsInMainNOTStoreInMemory(true);
            MusicConfigManager.getInstance().getMusicStatusConfigBean().setForbiddenPlayerCache(true);
            MusicConfigManager.getInstance().getMusicStatusConfigBean().setUsePreCachedHippyEngine(false);
            HippyBundles.destroyCachedEngine();
            LogUtils.info("RouterPageStackManager", "memoryProtection:" + this.pushCount);
            try {
                popStackToHome();
            } catch (Throwable e) {
                LogUtils.warn("RouterPageStackManager", "memoryProtection exp:" + e.getMessage());
            }
        }
    }

    /**
     * Player pages ignore baseTag, so every player page shares one tag and every lyric page shares
     * another; the lyric check only applies to fragments that are also player types. A
     * DetailsFragment pushed as "foo" gets "foodetail_single_task".
     */
    private String buildTag(String baseTag, Fragment fragment, int launchMode) {
        // 判断是否播放器页面
        if (fragment instanceof PlayerHippyFragment || fragment instanceof BasePlayerFragment) {
            // 根据fragment类型区分tag:
            // 歌词页fragment tag和播放器页fragment tag
            if (fragment instanceof MusicLyricFragment) {
                return "player_lyric_single_task";
            }
            return "player_single_task";
        }
        // 判断是否详情页
        if (fragment instanceof DetailsFragment) {
            return baseTag + "detail_single_task";
        }
        // A fixed tag for launch mode 3 lets pushFragment find and remove the previous instance by
        // tag; other modes get a time-based suffix, so copies of a page can coexist.
        if (launchMode == 3) {
            return baseTag + "common_single_task";
        }
        return baseTag + System.currentTimeMillis();
    }

    private boolean isPlayerFragment(Fragment fragment) {
        return fragment instanceof PlayerHippyFragment || fragment instanceof BasePlayerFragment;
    }

    /**
     * pushFragmentStack push fragment
     */
    public String pushFragment(Fragment fragment, String pageName, int launchMode) {
        LogUtils.info("RouterPageStackManager", "pushFragmentStack:" + pageName);
        // Runs before any early return, so rejected pushes still count toward the memory
        // threshold.
        checkMemoryProtection();
        String fragmentTag = buildTag(pageName, fragment, launchMode);
        // Recorded before the activity check, so the tag is stored even when nothing gets added.
        RouterPageStackHelper.setCurrentPageTag(fragmentTag);
        FragmentActivity activity = activityRef.get();
        if (activity == null) {
            return fragmentTag;
        }

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments.size() == 0) {
            LogUtils.warn("RouterPageStackManager", "stack size == 0, should NOT happen!");
            return "";
        }

        // Counted before headless Glide fragments are stripped, so those still count toward the
        // cap of 15; a rejected push returns an empty tag.
        if (fragments.size() >= 15) {
            LogUtils.warn("RouterPageStackManager", "fragment too many, just skip");
            ToastUtils2.showToast("fragment too MANY!");
            return "";
        }

        // Strips headless Glide fragments from the top so the "last fragment" checks below see a
        // real page.
        removeSupportRequestFragments(fragmentManager, fragments);

        logFragmentStack(fragments, fragmentTag);
        // Despite its name, this tells the page currently on top that it is about to be covered.
        notifyFragmentsShown(fragments);

        boolean isPlayerFragment = false;
        Fragment lastFragment = fragments.get(fragments.size() - 1);
        if (lastFragment instanceof PlayerHippyFragment
                || lastFragment instanceof BasePlayerFragment) {
            isPlayerFragment = true;
            // 播放页将被新页面覆盖
            if (lastFragment instanceof PlayerHippyFragment) {
                PlayerHippyFragment lastHippyFragment = (PlayerHippyFragment) fragments.get(fragments.size() - 1);
                lastHippyFragment.cancelHideMiniBar();
            }
        }

        // 如果是单例模式直接移除已存在的这个
        if (launchMode == 3) {
            // Removed in its own transaction, committed before the add below, so only one page
            // with this tag stays in the stack.
            Fragment singleFragment = fragmentManager.findFragmentByTag(fragmentTag);
            if (singleFragment != null) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(singleFragment);
                transaction.commitAllowingStateLoss();
            }
        } else if (launchMode == 2) {
            // Substring match: a top tag like "detail" plus a timestamp contains pageName
            // "detail", so nothing is added and the new page's tag is returned as if pushed.
            String lastFramentTage = fragments.get(fragments.size() - 1).getTag();
            LogUtils.info("RouterPageStackManager", "single top push, last frag tag is:" + lastFramentTage);
            if (lastFramentTage != null && lastFramentTage.contains(pageName)) {
                LogUtils.info("RouterPageStackManager", "single top push, top is the one do nothing, just return");
                return fragmentTag;
            }
        }

        // Non-player pages outside the galaxysound family open the mini bar. The service-binding
        // page pushed over a player is the exception and leaves it untouched. Player and
        // galaxysound pages close it.
        if (!isPlayerFragment(fragment) && !pageName.startsWith("qflow_page_galaxysound")) {
            if (isPlayerFragment && pageName.equals("qflow_service_binding_single")) {
                LogUtils.info("RouterPageStackManager",
                        "last fragment is player, will push single bind service, in this case, will NOT show minibar!");
            } else {
                EventBus.getDefault().post("open_mini_bar");
            }
        } else {
            EventBus.getDefault().post("close_mini_bar");
        }

        try {
            // 加入frament
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Dialog fragments are attached through show() rather than added to the container.
            if (!(fragment instanceof DialogFragment)) {
                transaction.add(containerId, fragment, fragmentTag);
                transaction.commitAllowingStateLoss();
            } else {
                DialogFragment dialogFragment = (DialogFragment) fragment;
                dialogFragment.show(fragmentManager, fragmentTag);
            }
        } catch (Throwable e) {
            LogUtils.info("RouterPageStackManager", "addSubFragment: " + e.getLocalizedMessage());
        }
        return fragmentTag;
    }

    /**
     * Sends hide callbacks. If any page outside the whitelist is present, only the top page is
     * notified, through one callback. If only whitelisted pages are present, every fragment with a
     * visible hint is notified, and one that is both types gets both callbacks.
     */
    private void notifyFragmentsShown(List<Fragment> fragments) {
        FragmentActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        if (fragments != null && fragments.size() > 0) {
            if (!RouterPageStackHelper.isOnlyWhitelistedPages(activity)) {
                Fragment visibleFragment = fragments.get(fragments.size() - 1);
                if (visibleFragment instanceof HippyContainerFragment) {
                    ((HippyContainerFragment) visibleFragment).onWillHide();
                } else if (visibleFragment instanceof FlowBaseFragment) {
                    ((FlowBaseFragment) visibleFragment).onFragmentHide();
                }
                return;
            }
            for (Fragment subFragment : fragments) {
                if (subFragment instanceof HippyContainerFragment && subFragment.getUserVisibleHint()) {
                    ((HippyContainerFragment) subFragment).onWillHide();
                }
                if (subFragment instanceof FlowBaseFragment && subFragment.getUserVisibleHint()) {
                    ((FlowBaseFragment) subFragment).onFragmentHide();
                }
            }
        }
    }

    /**
     * Sends show callbacks to the page revealed once the last entry leaves, i.e. the next-to-last
     * entry; lists under two entries are ignored.
     */
    private void notifyFragmentsHidden(List<Fragment> fragments) {
        if (fragments.size() < 2) {
            return;
        }
        Fragment visibleFragment = fragments.get(fragments.size() - 2);

        boolean needNotify = false;
        for (Class<? extends Fragment> clazz : keptFragmentClasses) {
            if (visibleFragment.getClass() == clazz) {
                needNotify = true;
                break;
            }
        }
        // When the revealed page is a kept class, every entry except the last that has a visible
        // hint is notified, not only the revealed one.
        if (needNotify) {
            for (int j = 0; j < fragments.size() - 1; j++) {
                if (fragments.get(j) instanceof HippyContainerFragment && fragments.get(j).getUserVisibleHint()) {
                    ((HippyContainerFragment) fragments.get(j)).onWillShow();
                }
                if (fragments.get(j) instanceof FlowBaseFragment && fragments.get(j).getUserVisibleHint()) {
                    ((FlowBaseFragment) fragments.get(j)).onFragmentShow();
                }
            }
        } else {
            if (visibleFragment instanceof HippyContainerFragment) {
                ((HippyContainerFragment) visibleFragment).onWillShow();
            } else if (visibleFragment instanceof FlowBaseFragment) {
                ((FlowBaseFragment) visibleFragment).onFragmentShow();
            }
        }
    }

    /**
     * The index only advances for tagged fragments, so the final line shows the position the new
     * page will take among tagged pages.
     */
    private void logFragmentStack(List<Fragment> fragments, String fragmentTag) {
        if (fragments == null || fragments.size() <= 0) {
            return;
        }

        int stackIndex = 0;
        LogUtils.info("RouterPageStackManager", "fragment stack print begin------------");
        for (Fragment fragment : fragments) {
            String tag = fragment.getTag();
            if (!TextUtils.isEmpty(tag)) {
                LogUtils.info("RouterPageStackManager", "fragment stack(" + stackIndex + "):" + tag);
                stackIndex++;
            }
        }
        LogUtils.info("RouterPageStackManager", "fragment stack(" + stackIndex + ", will push in stack):" + fragmentTag);
        LogUtils.info("RouterPageStackManager", "fragment stack print end--------------");
    }

    /**
     * 从栈顶开始检查, 如果遇到是无界面Fragment, 就从栈中删除掉.
     * 栈顶为非无界面Fragment, 则停止.
     */
    public static void removeSupportRequestFragments(FragmentManager fragmentManager, List<Fragment> fragments) {
        // Recurses from the top until it finds a non-Glide fragment or the list is empty.
        if (fragments.size() < 1) {
            return;
        }
        Fragment fragment = fragments.get(fragments.size() - 1);
        if (fragment instanceof SupportRequestManagerFragment) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(fragment);
            transaction.commitAllowingStateLoss();
            // Also removed from the caller's list, so later size and index checks in that caller
            // see the fragment gone.
            fragments.remove(fragment);
            removeSupportRequestFragments(fragmentManager, fragments);
        }
    }

    /**
     * popFragmentStack 从现有Fragment栈中弹出一个
     */
    public boolean popTopFragment() {
        // Returns false without touching the stack while the main activity is not resumed.
        if (!ActivityLifecycleHelper2.isMainActivityResumed()) {
            LogUtils.warn("RouterPageStackManager", "MainActivity is not shown OR resumed");
            return false;
        }

        FragmentActivity activity = activityRef.get();
        if (activity == null) {
            return false;
        }

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        removeSupportRequestFragments(fragmentManager, fragments);

        // The mini bar state follows the page that will be revealed: a player or galaxysound page
        // closes it, anything else opens it after posting BooleanHolder(false).
        if (fragments.size() >= 2) {
            boolean isLastButSecondPlayer = false;
            boolean isShown = false;
            Fragment lastButSecondFragment = fragments.get(fragments.size() - 2);
            isLastButSecondPlayer = isPlayerFragment(lastButSecondFragment);
            String lastButSecondFragmentTag = lastButSecondFragment.getTag();
            if (lastButSecondFragmentTag != null
                    && lastButSecondFragmentTag.startsWith("qflow_page_galaxysound")) {
                isShown = true;
            }

            if (isLastButSecondPlayer || isShown) {
                EventBus.getDefault().post("close_mini_bar");
            } else {
                EventBus.getDefault().post(new BooleanHolder(false));
                EventBus.getDefault().post("open_mini_bar");
            }
        }

        // 首页不能退出
        try {
            // This check runs after the mini bar events above, so those events are posted even
            // when the pop is refused here.
            if (RouterPageStackHelper.isOnlyWhitelistedPages(activity)) {
                LogUtils.info("RouterPageStackManager", "home fragment");
                return false;
            }

            // Notified before removal; this relies on the top entry being the one removed.
            notifyFragmentsHidden(fragments);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Walks down from the top but stops above index 0, so the bottom fragment is never
            // removed. Only the topmost non-kept fragment is removed per call. If every page above
            // the bottom is kept, nothing is committed and true is still returned.
            for (int i = fragments.size() - 1; i > 0; i--) {
                Fragment fragment = fragments.get(i);
                if (!keptFragmentClasses.contains(fragment.getClass())) {
                    transaction.remove(fragment);
                    transaction.commitAllowingStateLoss();
                    return true;
                }
            }
        } catch (IllegalStateException e) {
            LogUtils.info("RouterPageStackManager", e.getLocalizedMessage());
            return false;
        }
        return true;
    }

    /**
     * 移除所有非保留的页面, 回到首页
     */
    public void popStackToHome() {
        LogUtils.info("RouterPageStackManager", "popStackToHome");
        FragmentActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        int fragmentsSize = fragments.size();
        if (fragmentsSize <= 0) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        List<Fragment> needRemoveFragments = new ArrayList<>();
        // Uses exact-class matching, so the bottom fragment is removed too unless its class is
        // kept.
        for (int i = 0; i < fragmentsSize; i++) {
            if (!isKeptFragment(fragments.get(i))) {
                needRemoveFragments.add(fragments.get(i));
            }
        }
        for (Fragment fragment : needRemoveFragments) {
            transaction.remove(fragment);

        }
        // Notified before the commit, with the kept fragments followed by one removed fragment, so
        // the next-to-last entry is the page left on top.
        List<Fragment> shownFragments = new ArrayList<>(fragments);
        shownFragments.removeAll(needRemoveFragments);
        if (!needRemoveFragments.isEmpty()) {
            shownFragments.add(needRemoveFragments.get(needRemoveFragments.size() - 1));
        }
        notifyFragmentsHidden(shownFragments);

        transaction.commitAllowingStateLoss();
    }

    /**
     * Appended, duplicates included, and the same list is also passed to RouterPageStackHelper as
     * its fragment whitelist.
     */
    public void addKeptFragmentClasses(List<Class<? extends Fragment>> clazz) {
        keptFragmentClasses.addAll(clazz);
        RouterPageStackHelper.setFragmentWhitelist(clazz);
    }
}
