/*
 * Static helpers that answer questions about an activity's fragment list, treating the last entry
 * from getFragments as the top page. A whitelist of fragment classes, set through
 * setFragmentWhitelist, marks pages that findPreviousFragment looks past and that
 * isOnlyWhitelistedPages ignores, along with Glide's request-manager fragments. The current page
 * tag and current fragment are plain static values written and read by callers. Nothing here keeps
 * them in step with the fragment list.
 */
package com.tencent.wecarflow;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.manager.SupportRequestManagerFragment;
import com.tencent.wecarflow.ui.fragment.mainpage.FinderFragment;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.List;

/**
 * description: 管理页面保存关系的辅助类
 */

public class RouterPageStackHelper {
    /**
     * Classes treated as background pages. The field stays null until setFragmentWhitelist
     * receives a non-null list, and a null argument keeps the previous list.
     */
    private static List<Class<? extends Fragment>> pageWhitelist;
    /**
     * Holds a page tag string, unrelated to the class list above.
     */
    private static String currentPageTag = "";
    /**
     * Compared by reference in isCurrentFragment. Holding it statically keeps that fragment
     * reachable until it is replaced.
     */
    private static Fragment currentFragment;


    public static String getCurrentPageTag() {
        return currentPageTag;
    }

    //找到当前Fragment页面的下一级fragment
    public static Fragment findPreviousFragment(FragmentActivity activity, Fragment currentFragment) {
        if (activity == null) return null;
        // 获取当前activity顶层所有fragment
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        FragmentHelper.removeSupportRequestFragments(fragmentManager,fragments);

        // With no current fragment the list needs at least one entry; with a current fragment it
        // needs two, because the current page is taken to be the last one.
        if (currentFragment == null) {
            if (fragments.isEmpty()) {
                return null;
            }
        } else {
            if (fragments.size() < 2) {
                return null;
            }
        }

        // 如果当前currentFragment 为 null， 那么找到 fragments 最后一条数据，否者返回 fragments 倒数第二条数据
        Fragment previousFragment = currentFragment == null
                ? fragments.get(fragments.size() - 1) : fragments.get(fragments.size() - 2);

        // Example: with fragments [Finder, A, W], W whitelisted and a null current fragment, W is
        // picked first. The scan then starts from the front, skips Finder, and returns A if its
        // user-visible hint is true. If no fragment qualifies, W is returned.
        if (pageWhitelist.contains(previousFragment.getClass())) {// 如果前一个页面在白名单内，则取第一个可见的非FinderFragment页面
            for (Fragment f : fragments) {
                if (f instanceof FinderFragment) continue;
                if (f.getUserVisibleHint()) {
                    previousFragment = f;
                    break;
                }
            }
        }
        return previousFragment;
    }

    //检查是否只剩白名单内的页面
    public static boolean isOnlyWhitelistedPages(FragmentActivity activity){
        if(activity == null){
            return false;
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        // An empty list returns true. A null whitelist also makes the loop return true, because
        // the check is skipped for every fragment.
        if(fragments.size()>0){
            for (Fragment f : fragments) {
                if(pageWhitelist != null && !pageWhitelist.contains(f.getClass()) && !(f instanceof SupportRequestManagerFragment)){
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean isCurrentFragment(Fragment f){
        return f == currentFragment;
    }

    public static boolean isTopFragment(FragmentActivity activity, Fragment f) {
        if(activity == null){
            return false;
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        if(fragments!=null && fragments.size() >0){
            Fragment topFragment = fragments.get(fragments.size() - 1);
            // Reference equality, so only that exact instance at the end of the list counts as the
            // top.
            return topFragment == f;
        }
        return false;
    }

    public static boolean removePageByTag(FragmentActivity activity, String tag) {
        if(activity == null){
            return false;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        List<Fragment> fragments = fm.getFragments();
        if(fragments != null && fragments.size() > 0){
            // Searches from the top down and removes only the first fragment whose tag contains
            // the given tag as a substring. It returns true once a match is found, even if the
            // commit throws, because that error is only logged.
            for (int i=fragments.size()-1; i>=0; i--) {
                Fragment fragment = fragments.get(i);
                String fragmentTag = fragment.getTag();
                if(fragmentTag != null
                        && fragmentTag.contains(tag)){
                    LogUtils.debug("RouterPageStackHelper", "will remove a exists page:"+tag);
                    try{
                        fragmentTransaction.remove(fragment);
                        // commitAllowingStateLoss lets the removal go through even after the
                        // activity's state has been saved.
                        fragmentTransaction.commitAllowingStateLoss();
                    }catch (Throwable t){
                        LogUtils.error("RouterPageStackHelper", t.getMessage());
                    }
                    return true;
                }
            }
        }
        return false;
    }


    static void setFragmentWhitelist(List<Class<? extends Fragment>> fragmentWhitelist) {
        // 存储添加部分页面到白名单页面
        if (fragmentWhitelist != null) {
            pageWhitelist = fragmentWhitelist;
        }
    }

    public static void setCurrentFragment(Fragment fragment){
        currentFragment = fragment;
    }

    public static void setCurrentPageTag(String tag) {
        currentPageTag = tag;
    }

    public static boolean isPage401Top(FragmentActivity activity){
        if(activity == null){
            return false;
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        if(fragments!=null && fragments.size() >0){
            Fragment topFragment = fragments.get(fragments.size() -1);
            String tag = topFragment.getTag();
            // Matches by substring and checks only the top fragment, so any top tag containing
            // qflow_page_401 counts.
            if(!TextUtils.isEmpty(tag) && tag.contains("qflow_page_401")){
                return true;
            }
        }
        return false;
    }

    public static boolean isServiceBindingSettingTop(FragmentActivity activity){
        if(activity == null){
            return false;
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        if(fragments!=null && fragments.size() >0){
            Fragment topFragment = fragments.get(fragments.size() -1);
            String tag = topFragment.getTag();
            // The same top-only substring check as isPage401Top, using the service binding setting
            // tag.
            if(!TextUtils.isEmpty(tag) && tag.contains("qflow_service_binding_setting")){
                return true;
            }
        }
        return false;
    }
    
}
