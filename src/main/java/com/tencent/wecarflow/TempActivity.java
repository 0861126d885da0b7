/*
 * Shows a content area and an avatar button, and serves as the SearchCallback, FragmentSwitcher
 * and FragmentHost for the SearchHelper it owns. onCreate creates the helper and uses the helper's
 * parse of the launch intent to pick the first content. It then wires the avatar to open search,
 * subscribes to login changes and hands the intent to the helper; later intents arrive through
 * onNewIntent. Resume, pause and destroy are forwarded to the helper. Back presses go first to the
 * selected ContentFragment, then to the fragment back stack, and finally close the activity.
 */
package com.tencent.wecarflow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.tencent.wecarflow.login.LoginListener;
import com.tencent.wecarflow.login.LoginManager;
import com.tencent.wecarflow.image.ImageLoader2;
import com.tencent.wecarflow.ui.fragment.ContentFragment;
import com.tencent.wecarflow.ui.fragment.FragmentHost;
import com.tencent.wecarflow.ui.fragment.FragmentNavigator;
import com.tencent.wecarflow.ui.fragment.content.ContentParams;
import com.tencent.wecarflow.utils.Logger;

import java.util.List;

public class TempActivity extends AppCompatActivity implements SearchCallback, FragmentSwitcher, FragmentHost {

    private ImageView avatarView;
    private SearchHelper searchHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.info("MainActivity", "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temp);
        // The helper must exist before parseIntent runs two lines below, because parseIntent
        // delegates to it.
        searchHelper = new SearchHelper();
        searchHelper.init(this, this.getString(R.string.app_name));
        ContentParams params = ContentParams.of(parseIntent(getIntent()));
        FragmentNavigator
                .showContent(getSupportFragmentManager(), params, R.id.content);
        avatarView = (ImageView) findViewById(R.id.image);

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The avatar also serves as the entry point to search.
                openSearch(0, "");
            }
        });
        LoginManager.getInstance().addListener(loginListener);
        // Sets the avatar from the current login state straight away, so it is correct before any
        // listener event arrives.
        setLoginUI(LoginManager.getInstance().isLoggedIn());
        handleIntent(getIntent());
    }

    private void openSearch(long startTag, String startToken) {
        FragmentNavigator.search(this, startTag, startToken);
    }

    private boolean parseIntent(Intent intent) {
        return searchHelper.parse(intent);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        Logger.info("MainActivity", "onNewIntent");
        super.onNewIntent(intent);
        try {
            // Exceptions thrown while the helper handles a new intent are logged and swallowed, so
            // a bad intent does not end the running activity.
            handleIntent(intent);
        } catch (Exception e) {
            Logger.info("MainActivity", "onNewIntent: " + e);
        }
    }

    private void handleIntent(Intent intent) {
        searchHelper.handle(intent);
    }

    @Override
    public void setLoginUI(boolean isLogin) {
        // Login events can arrive off the main thread, and runOnUiThread keeps the avatarView
        // update on the UI thread.
        runOnUiThread(() -> updateAvatar(isLogin));
    }

    private void updateAvatar(boolean isLogin) {
        if (isLogin) {
            String url = LoginManager.getInstance().getAvatarUrl();
            ImageLoader2.getInstance().load(this, avatarView, url, R.drawable.m_default_avatar_normal);
        } else {
            avatarView.setImageResource(R.drawable.m_default_avatar_normal);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        searchHelper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        searchHelper.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Logger.info("MainActivity", "onDestroy");
        super.onDestroy();
        LoginManager.getInstance().removeListener(loginListener);
        searchHelper.release();
        searchHelper = null;
    }

    @Override
    public void showSearch(boolean byVoice) {

    }

    @Override
    public void switchTo(int resId) {

    }

    @Override
    public void showLogin(long requestId) {

    }

    @Override
    public void showQQLogin() {

    }

    @Override
    public void showFavor(long requestId, boolean isFavor) {

    }

    @Override
    public void switchToMain() {

    }

    @Override
    public void showBinding(int type) {

    }

    @Override
    public int getCurrent() {
        // Always reports 0 as the current position.
        return 0;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public Intent getLaunchIntent() {
        return getIntent();
    }

    @Override
    public void beginSearch() {
    }

    @Override
    public void finishSearch() {
    }

    private LoginListener loginListener = new LoginListener() {
        @Override
        public void onLogin(boolean isLogin) {
            setLoginUI(isLogin);
        }

        @Override
        public void onUpdate(boolean isSuccess) {

        }

        @Override
        public void onLogout(boolean isSuccess) {
            // A successful logout leaves the user logged out; a failed one keeps the logged-in avatar.
            setLoginUI(!isSuccess);
        }
    };
    /**
     * The fragment that gets the first chance to consume a back press. Null means no fragment
     * does, and clear sets it to null.
     */
    private ContentFragment selectedFragment;

    @Override
    public void setSelectedFragment(ContentFragment fragment) {
        Logger.info("MainActivity", "setSelectedFragment: " + fragment);
        selectedFragment = fragment;
    }

    @Override
    public void doBack() {
        Logger.info("MainActivity", "doBack");
        // If the selected fragment consumes the back press, nothing more happens. Otherwise the
        // activity closes when the back stack is empty and pops one entry when it is not.
        if (selectedFragment == null || selectedFragment.handleBack() == false) {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                // finish activity
                super.onBackPressed();
            } else {
                // 检查是已隐藏的fragment是否有后退事件
                if (selectedFragment != null && selectedFragment.isHidden()) {
                    // A hidden selected fragment is not what the user sees, so the default back
                    // handling runs instead of a manual pop.
                    super.onBackPressed();
                } else {
                    // 回退栈变化后更新当前选中的fragment
                    getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
                        @Override
                        public void onBackStackChanged() {
                            // If the pop empties the back stack, getTopFragment returns null and
                            // selectedFragment keeps its old value.
                            Fragment fragment = getTopFragment();
                            if (fragment instanceof ContentFragment) {
                                setSelectedFragment((ContentFragment) fragment);
                            }
                            getSupportFragmentManager().removeOnBackStackChangedListener(this);
                        }
                    });
                    // popBackStack is applied asynchronously, so the selection is updated in the
                    // listener rather than here.
                    getSupportFragmentManager().popBackStack();
                }
            }
        }
    }

    private Fragment getTopFragment() {
        Fragment topFragment = null;
        Logger.info("MainActivity", "getTopFragment");
        // Takes the last entry of getFragments as the top fragment, and only when the back stack
        // is not empty.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            int size = fragments.size();
            if (size > 0) {
                topFragment = fragments.get(size - 1);
                Logger.info("MainActivity", "getTopFragment fragment: " + topFragment);
            }
        }
        return topFragment;
    }

    @Override
    public void clear() {
        // Resets every ContentFragment the manager holds and drops the selection, so the next back
        // press goes straight to the back stack.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof ContentFragment) {
                ((ContentFragment) fragment).reset();
            }
        }
        setSelectedFragment(null);

    }

    @Override
    public void switchToPlayer() {

    }

    @Override
    public void switchToFinder() {

    }

    @Override
    public void showBindingList() {

    }

    @Override
    public void onBackPressed() {
        // The system back key is routed through doBack so that fragments can intercept it.
        doBack();
    }
}
