/*
 * Answers two skin events from the Hippy page: one resolves the list of selectable skins with the
 * current id, and the other switches skins while a loading dialog is shown. Both read state from
 * the SkinUpdateManager singleton, loadingDialog is the only state this object keeps, and the
 * lifecycle callbacks do nothing.
 */
package com.tencent.wecarflow.ui.jsinterface;

import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.wecarflow.hippy.HippyUserEvent;
import com.tencent.wecarflow.hippy.base.JsBaseProviderImpl;
import com.tencent.wecarflow.skin.LoadingDialog;
import com.tencent.wecarflow.skin.SkinUpdateManager;
import com.tencent.wecarflow.utils.ActivityUtils;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastUtils2;

public class ThemeManageJsInterface implements JsInterface {

    /**
     * Event ids matched in onUserEvent; the first leads to loadSkinList and the second to
     * switchSkin.
     */
    private static final int JS_EVENT_GET_SKIN = 926;
    private static final int JS_EVENT_SWITCH_SKIN = 927;

    private final JsBaseProviderImpl jsProvider;
    private LoadingDialog loadingDialog;

    public ThemeManageJsInterface(JsBaseProviderImpl jsProvider) {
        this.jsProvider = jsProvider;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }

    /**
     * The dialog wraps the switchSkin call. The promise resolves before ret is checked, so the
     * page receives the id that is current after the attempt, whether or not the switch worked.
     */
    private void switchSkin(String skinId, Promise promise) {
        showLoadingDialog("切换中...");
        final boolean ret = SkinUpdateManager.getInstance().switchSkin(skinId, false);
        promise.resolve(new HippyMap(){
            {
                // "-1" means the skin follows the system day/night mode
                pushString("currentSkinId", SkinUpdateManager.getInstance().isAutoModeEnabled()
                        ? "-1" : SkinUpdateManager.getInstance().getCurrentSkinId());
                pushString("desc", "");
            }
        });
        dismissLoadingDialog();
        // On failure the user is told the skin is being reloaded and reinstallSkin is tried for
        // the same id; a second toast follows only if that also returns false.
        if (!ret) {
            LogUtils.info("ThemeManageJsInterface", "切换皮肤失败，恢复初始状态");
            ToastUtils2.showShortToast(jsProvider.getFragment().getActivity(), "皮肤包加载失败，正在重新加载...");
            if (!SkinUpdateManager.getInstance().reinstallSkin(skinId)) {
                ToastUtils2.showShortToast(jsProvider.getFragment().getActivity(), "切换皮肤失败，请检查皮肤文件是否完整");
            }
        }
    }

    /**
     * Builds the list in a fixed order: dark mode with id "0", light mode with id "1000", then the
     * follow-system entry only when automatic day/night is supported.
     */
    private void loadSkinList(Promise promise) {
        HippyMap moonDark = new HippyMap();
        moonDark.pushString("name", "深色模式");
        moonDark.pushString("id", "0");

        HippyMap sunLight = new HippyMap();
        sunLight.pushString("name", "浅色模式");
        sunLight.pushString("id", "1000");

        HippyArray skinList = new HippyArray();
        skinList.pushObject(moonDark);
        skinList.pushObject(sunLight);


        if (SkinUpdateManager.autoDayNight) {
            HippyMap followSystem = new HippyMap();
            followSystem.pushString("name", "跟随系统");
            followSystem.pushString("id", "-1");
            skinList.pushObject(followSystem);
        }

        // Uses the same rule as switchSkin: "-1" while auto mode is on, otherwise the stored skin
        // id.
        String currentSkinId = "-1";
        if (!SkinUpdateManager.getInstance().isAutoModeEnabled()) {
            currentSkinId = SkinUpdateManager.getInstance().getCurrentSkinId();
        }

        HippyMap resultMap = new HippyMap();
        resultMap.pushObject("skinList", skinList);
        resultMap.pushString("currentSkinId", currentSkinId);
        promise.resolve(resultMap);
    }


    /**
     * Only a showing dialog is dismissed and cleared; one that exists but is not showing stays in
     * the field and is replaced on the next show.
     */
    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Creates a dialog on the main activity only when none is showing, so repeated calls do not
     * stack dialogs; exceptions are logged and swallowed.
     */
    public void showLoadingDialog(String msg) {
        try {
            LogUtils.info("ThemeManageJsInterface", "showLoadingDialog text = " + msg);
            if (loadingDialog == null || !loadingDialog.isShowing()) {
                loadingDialog = new LoadingDialog(ActivityUtils.getMainActivity());
                loadingDialog.setMessage(msg);
                loadingDialog.show();
            }
        } catch (Exception e) {
            LogUtils.error("ThemeManageJsInterface", e.getLocalizedMessage());
        }
    }

    @Override
    public void onUserEvent(HippyUserEvent event) {
        // Other event ids are ignored and their promise is not settled here.
        switch (event.eventId) {
            case JS_EVENT_GET_SKIN:
                loadSkinList(event.promise);
                break;
            case JS_EVENT_SWITCH_SKIN:
                switchSkin(event.params.getString("currentSkinId"), event.promise);
                break;
        }
    }

}
