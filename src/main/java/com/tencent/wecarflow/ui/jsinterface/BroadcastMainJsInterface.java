/*
 * Backs the Hippy broadcast main page. It loads the first page through IBroadcastContractV3, turns
 * the response into a HippyMap of top, category and card modules, and plays a station when the
 * page reports a click. Page loads go through checkLocationPermission, which either requests
 * location permission, sends a permission hint, or calls loadFirstPage. FirstPageLoadCallback then
 * calls onFirstPageLoaded, which keeps the response in firstPage for later click lookups. onResume
 * watches for location-permission changes and polls LocationManager before notifying the page.
 */
package com.tencent.wecarflow.ui.jsinterface;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.wecarflow.bean.BroadcastFeedItem;
import com.tencent.wecarflow.bean.BroadcastModuleItem;
import com.tencent.wecarflow.bean.ModuleBaseInfo;
import com.tencent.wecarflow.bean.ProvinceInfo;
import com.tencent.wecarflow.bean.QuickPlayFeedItem;
import com.tencent.wecarflow.broadcast.v3.interfaces.IBroadcastContractV3;
import com.tencent.wecarflow.broadcast2.BroadcastChannelManager;
import com.tencent.wecarflow.hippy.HippyUserEvent;
import com.tencent.wecarflow.hippy.base.HippyContainerFragment;
import com.tencent.wecarflow.hippy.base.JsBaseProviderImpl;
import com.tencent.wecarflow.manager.LocationManager;
import com.tencent.wecarflow.network.GsonUtils;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.quickplay.interfaces.IQuickPlayContract;
import com.tencent.wecarflow.response.GetBroadcastsFirstPageResponse;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.PermissionHandler;
import com.tencent.wecarflow.utils.ToastUtils2;
import taes.manager.TaesManager;

import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Objects;

/**
 * 电台栏目页类
 */

public class BroadcastMainJsInterface implements JsInterface {
    private static final String TAG = "BroadcastMainJsInterfac";

    final JsBaseProviderImpl provider;
    /**
     * The field is static, so all instances share one fragment reference, and each constructor
     * replaces it with its own provider's fragment.
     */
    private static HippyContainerFragment jsModule;
    private final IBroadcastContractV3 broadcastContract;
    private Disposable requestDisposable;
    /**
     * Starts false, so the first onResume with the permission already granted counts as a change
     * and triggers a location refresh.
     */
    private boolean lastLocationPermission = false;
    /**
     * Counts the attempts in the current polling run of retryLocationRefresh. It is reset to 0
     * only when a location fix is found.
     */
    private int locationRefreshCount = 0;
    /**
     * Set by onFirstPageLoaded and read by findClickModule, so a click can be resolved only after
     * a first page has loaded.
     */
    private GetBroadcastsFirstPageResponse firstPage;

    private List<ProvinceInfo> provinceList;
    private Promise pendingPromise;

    public BroadcastMainJsInterface(JsBaseProviderImpl provider) {
        this.provider = provider;
        jsModule = this.provider.getFragment();
        broadcastContract = TaesManager.getInstance().getApi(IBroadcastContractV3.class);
    }

    /**
     * Fills hippyMap in place and returns the province list of the PROVINCE module, or null if
     * there is none. Modules are routed by type: HOT becomes "topList", PROVINCE becomes
     * "categoryList", LOCAL and NATIONAL are appended in order to "cardModuleList", and other
     * types are dropped. A null response or map returns null and leaves the map untouched.
     */
    public static List<ProvinceInfo> buildBroadcastData(HippyMap hippyMap,
                                                        GetBroadcastsFirstPageResponse response, Activity activity) {
        List<ProvinceInfo> provinceList = null;
        if (response != null && hippyMap != null) {

            HippyArray moduleArray = new HippyArray();
            for (BroadcastModuleItem moduleItem : response.getContentItems()) {
                ModuleBaseInfo baseInfo = moduleItem.getModuleBaseInfo();
                // A module without base info ends the build at once with null. Keys already pushed
                // stay in the map, and cardModuleList, isPodcast and hasLocationPermission are not
                // added.
                if (baseInfo == null) {
                    LogUtils.debug(TAG, "onPageDataLoadSuccess base info is null " + moduleItem);
                    return null;
                }
                if ("HOT".equals(baseInfo.getModuleType())) {
                    hippyMap.pushObject("topList", buildModuleMap(baseInfo, moduleItem));
                } else if ("PROVINCE".equals(baseInfo.getModuleType())) {
                    CategoryResult result = buildProvinceModule(baseInfo, moduleItem);
                    provinceList = result.provinces;
                    hippyMap.pushObject("categoryList", result.categories);
                } else if ("LOCAL".equals(baseInfo.getModuleType())
                        || "NATIONAL".equals(baseInfo.getModuleType())) {
                    moduleArray.pushObject(buildModuleMap(baseInfo, moduleItem));
                }
            }
            hippyMap.pushObject("cardModuleList", moduleArray);
            hippyMap.pushBoolean("isPodcast", false);
            hippyMap.pushBoolean("hasLocationPermission", hasLocationPermission(activity));
        }
        return provinceList;
    }

    private static boolean hasLocationPermission(Activity activity) {
        // requireNonNull throws NullPointerException when the fragment has no activity, as happens
        // while it is not attached.
        return ContextCompat.checkSelfPermission(Objects.requireNonNull(activity), Manifest.permission
                .ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Cancels the current first-page request, if any, before a new one replaces requestDisposable.
     */
    private void disposeRequest() {
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
        }
    }

    /**
     * Returns an empty map with no module fields when the module has no broadcasts. Otherwise the
     * map holds the module fields plus "list", with one entry per broadcast and each id converted
     * to a string.
     */
    private static HippyMap buildModuleMap(ModuleBaseInfo moduleInfo, BroadcastModuleItem moduleItem) {
        HippyMap hippyMap = new HippyMap();
        List<BroadcastFeedItem> contentItems = moduleItem.getBroadcastList();
        if (contentItems == null || contentItems.isEmpty()) {
            return hippyMap;
        }

        if (contentItems.get(0) == null) {
            LogUtils.warn(TAG, "onPageDataLoadSuccess contentItem is null");
        }
        String title = moduleInfo.getModuleName();
        // A LOCAL module with an empty name gets a fixed default title, while other types keep an
        // empty or null name as it is.
        if ("LOCAL".equals(moduleInfo.getModuleType()) && TextUtils.isEmpty(title)) {
            title = "北京台";
        }
        hippyMap.pushString("moduleName", title);
        hippyMap.pushString("moduleId", moduleInfo.getModuleId());
        hippyMap.pushString("moduleType", moduleInfo.getModuleType());
        hippyMap.pushString("moduleSubType", moduleInfo.getModuleSubType());
        hippyMap.pushString("sourceInfo", moduleInfo.getSourceInfo());

        HippyArray hippyArray = new HippyArray();
        for (int i = 0; i < contentItems.size(); i++) {
            HippyMap itemMap = new HippyMap();
            itemMap.pushString("id", String.valueOf(contentItems.get(i).getId()));
            itemMap.pushString("name", contentItems.get(i).getName());
            itemMap.pushString("image", contentItems.get(i).getCoverLarge());
            itemMap.pushString("from", contentItems.get(i).getFrom());
            itemMap.pushString("mediaType", "broadcast");
            itemMap.pushString("sourceInfo", contentItems.get(i).getSourceInfo());
            hippyArray.pushObject(itemMap);
        }

        hippyMap.pushArray("list", hippyArray);
        return hippyMap;
    }

    /**
     * Builds "categoryList" as a header entry, holding the module fields and the whole province
     * list as one JSON string, followed by one entry per province. With two provinces the array
     * holds three maps. An empty or missing list yields an empty array, and provinces keeps the
     * value returned (null or empty).
     */
    private static CategoryResult buildProvinceModule(ModuleBaseInfo moduleInfo, BroadcastModuleItem moduleItem) {
        CategoryResult result = new CategoryResult();
        result.provinces = moduleItem.getProvinceList();
        if (result.provinces == null || result.provinces.isEmpty()) {
            result.categories = new HippyArray();
            return result;
        }
        HippyMap heterMap = new HippyMap();
        heterMap.pushString("moduleName", moduleInfo.getModuleName());
        heterMap.pushString("moduleId", moduleInfo.getModuleId());
        heterMap.pushString("moduleType", moduleInfo.getModuleType());
        heterMap.pushString("moduleSubType", moduleInfo.getModuleSubType());
        heterMap.pushString("sourceInfo", moduleInfo.getSourceInfo());
        heterMap.pushString("provinceList", GsonUtils.convert2String(result.provinces));

        HippyArray categories = new HippyArray();
        categories.pushObject(heterMap);
        for (int i = 0; i < result.provinces.size(); i++) {
            ProvinceInfo provinceItem = result.provinces.get(i);
            HippyMap itemMap = new HippyMap();
            itemMap.pushString("categoryId", provinceItem.getProvinceCode());
            itemMap.pushString("categoryName", provinceItem.getProvinceName());
            itemMap.pushString("categoryImage", provinceItem.getProvinceCover());
            itemMap.pushString("sourceInfo", provinceItem.getSourceInfo());
            itemMap.pushString("provinceInfo", GsonUtils.convert2String(provinceItem));
            categories.pushObject(itemMap);
        }
        result.categories = categories;
        return result;
    }

    /**
     * Finds the clicked station from the index, moduleType and moduleSubType params in the stored
     * firstPage, then passes it to quickPlay. A failed lookup rejects with code 1 (no module) or 2
     * (no station at that index). A failed play rejects with the player's error code and message,
     * and a successful one resolves jumpType 1.
     */
    private void playBroadcast(HippyUserEvent event) {
        int index = event.params.getInt("index");
        String moduleType = event.params.getString("moduleType");
        String moduleSubType = event.params.getString("moduleSubType");

        BroadcastModuleItem item = findClickModule(moduleType, moduleSubType);
        if (item == null) {
            rejectWithError(event.promise, 1, "item not found!");
            return;
        }
        BroadcastFeedItem contentItem = findContentItem(item, index);
        if (contentItem == null) {
            rejectWithError(event.promise, 2, "contentItem not found!");
            return;
        }
        // Records the module type and subtype with the channel manager before playback starts.
        BroadcastChannelManager.getInstance().setRequestParam(moduleType, moduleSubType, null);
        QuickPlayFeedItem feedItem = new QuickPlayFeedItem();
        feedItem.setType("broadcast");
        feedItem.setId(contentItem.getId() + "");
        feedItem.setTitle(contentItem.getName());
        feedItem.setSourceInfo(contentItem.getSourceInfo());
        feedItem.setImageUrl(contentItem.getCoverLarge());
        provider.quickPlay(feedItem, new IQuickPlayContract.QuickPlayCallback() {
            @Override
            public void onPlaySuccess(QuickPlayFeedItem feedItem) {
                HippyMap hippyMap = new HippyMap();
                hippyMap.pushInt("jumpType", 1);
                event.promise.resolve(hippyMap);
            }

            @Override
            public void onPlayFailed(QuickPlayFeedItem feedItem, int errorCode, ServerErrorMessage serverError) {
                rejectWithError(event.promise, errorCode, serverError.getMsg());
            }
        });
    }

    private static BroadcastFeedItem findContentItem(BroadcastModuleItem item, int index) {
        if (item == null) {
            LogUtils.debug(TAG, "onQuickPlayClick item null");
            return null;
        }
        if (item.getModuleBaseInfo() == null) {
            LogUtils.debug(TAG, "onQuickPlayClick baseInfo null, item: " + item);
            return null;
        }
        List<BroadcastFeedItem> contentItems = item.getBroadcastList();
        if (contentItems == null || contentItems.isEmpty()) {
            LogUtils.debug(TAG, "contentItems null ! ");
            return null;
        }
        // Example: with three broadcasts, indexes 0 to 2 return an item, while index 3 or -1 gives
        // null, which playBroadcast rejects with code 2.
        if (index < 0 || index >= contentItems.size()) {
            return null;
        }
        return contentItems.get(index);
    }

    /**
     * Returns the first module whose type and subtype both equal the given values.
     * TextUtils.equals treats two nulls as equal, so a null subtype matches a module without one.
     * Modules without base info are skipped rather than ending the search.
     */
    private BroadcastModuleItem findClickModule(String moduleType, String moduleSubType) {
        LogUtils.debug(TAG, "findClickModule moduleType: " + moduleType + " moduleSubType:" + moduleSubType);
        for (BroadcastModuleItem item : firstPage.getContentItems()) {
            ModuleBaseInfo baseInfo = item.getModuleBaseInfo();
            if (baseInfo == null) {
                LogUtils.debug(TAG, "findClickModule baseInfo null, item: " + item);
                continue;
            }
            if (TextUtils.equals(baseInfo.getModuleType(), moduleType)
                    && TextUtils.equals(baseInfo.getModuleSubType(), moduleSubType)) {
                return item;
            }
        }
        return null;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
        if (requestDisposable != null) {
            requestDisposable.dispose();
        }
    }

    @Override
    public void onResume() {
        // Compares the current permission with the value stored at the last change. When they
        // differ, the page is told through retryLocationRefresh, and the stored value is then
        // updated for the next resume.
        boolean preHasLocationPermission = lastLocationPermission;
        boolean currentHasLocationPermission = hasLocationPermission(jsModule.getActivity());
        if (currentHasLocationPermission != preHasLocationPermission) {
            LogUtils.info(TAG, "LocationChange!!!");
            HippyMap hippyParam = new HippyMap();
            hippyParam.pushBoolean("hasLocationPermission", currentHasLocationPermission);
            retryLocationRefresh(hippyParam);
            lastLocationPermission = currentHasLocationPermission;
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onUserEvent(final HippyUserEvent event) {
        if (jsModule == null) {
            jsModule = provider.getFragment();
        }

        if (event == null || provider == null) {
            return;
        }
        int what = event.eventId;
        switch (what) {
            // For event 13022 the errCode param decides the path. For event 10219 the code is
            // forced to 21000, so only the current permission state decides it.
            case 13022: {
                checkLocationPermission(event, false);
            }
            break;
            case 10219: {
                checkLocationPermission(event, true);
            }
            break;
            case 13031:
                // 播放当前电台节目
                playBroadcast(event);
                break;
        }
    }

    /**
     * Loading is held back only when permission is missing and the code is 21000. In every other
     * case the first page loads with the event's promise. On the held-back path the promise is
     * kept in pendingPromise and is not resolved here.
     */
    private void checkLocationPermission(HippyUserEvent event, boolean isLocalDataRequest) {
        disposeRequest();
        pendingPromise = event.promise;
        // 21000 is the error code that signals a missing location permission
        int errorCode = isLocalDataRequest ? 21000 : event.params.getInt("errCode");
        if (!hasLocationPermission(jsModule.getActivity()) && errorCode == 21000) {
            if (isLocalDataRequest) {
                //动态申请定位权限
                boolean needShowRationale = PermissionHandler.isPermissionPermanentlyDenied(jsModule.getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
                if (!needShowRationale) {
                    PermissionHandler.requestPermissions(jsModule.getActivity(),
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1000);
                } else {
                    showJumpSettingTip();
                }
            } else {
                // For event 13022 the page receives a hint event, and permission is not requested
                // from here.
                jsModule.sendMapEvent(new HippyMap(), "public_common_hippy_event_location_permission_hint");
            }
        } else {
            loadFirstPage(pendingPromise);
        }

    }

    /**
     * Each call replaces requestDisposable. The callback carries this instance and the promise, so
     * the result reaches onFirstPageLoaded, and LoginRetryCallback can call this method again with
     * the same promise after a failed account check.
     */
    final void loadFirstPage(Promise promise) {
        requestDisposable = broadcastContract.requestBroadcastsFirstPage(
                new FirstPageLoadCallback(this, promise)
        );
    }

    private void showJumpSettingTip() {
        ToastUtils2.showToastRes(R.string.jump_setting_page_tip);
    }

    /**
     * The response is stored before the map is built, so later clicks are matched against the page
     * the JS receives. provinceList is replaced even when the build returns null.
     */
    final void onFirstPageLoaded(GetBroadcastsFirstPageResponse response, Promise promise) {
        firstPage = response;
        HippyMap hippyMap = new HippyMap();
        provinceList = buildBroadcastData(hippyMap, response, jsModule.getActivity());
        promise.resolve(hippyMap);
    }

    private void retryLocationRefresh(final HippyMap hippyParam) {
        // Example with no location fix: calls 1 to 5 each schedule a check 600 ms later, and call
        // 6 (count 6) sends the event without a fix. If a fix appears earlier, the event is sent
        // and the count resets to 0.
        locationRefreshCount++;
        // A detached fragment or a missing view stops polling without sending, unless a fix is
        // already available or the limit is already past.
        if (LocationManager.getInstance().getLocationSync() == null && jsModule != null
                && !jsModule.isDetached() && jsModule.getView() != null && locationRefreshCount <= 5) {
            LogUtils.info(TAG, "mLocationRefreshCount:" + locationRefreshCount);
            // The check runs on the UI thread through the view's message queue, and each retry
            // re-checks the fragment and view before posting again.
            jsModule.getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (LocationManager.getInstance().getLocationSync() != null) {
                        LogUtils.info(TAG, "sendLocationChange");
                        locationRefreshCount = 0;
                        provider.getFragment().sendMapEvent(hippyParam, "public_common_hippy_event_location_changed");
                    } else {
                        retryLocationRefresh(hippyParam);
                    }
                }
            }, 600);
        } else if (LocationManager.getInstance().getLocationSync() != null) {
            locationRefreshCount = 0;
            provider.getFragment().sendMapEvent(hippyParam, "public_common_hippy_event_location_changed");
        } else if (locationRefreshCount > 5) {
            provider.getFragment().sendMapEvent(hippyParam, "public_common_hippy_event_location_changed");
        }
    }

    /**
     * Rejects with a map of "code" and "msg", built as an anonymous HippyMap subclass.
     */
    private void rejectWithError(Promise promise, final int code, final String msg) {
        promise.reject(new HippyMap() {{
            pushInt("code", code);
            pushString("msg", msg);
        }});
    }

    /**
     * Carries both outputs of buildProvinceModule: the raw list kept in provinceList and the array
     * pushed as "categoryList".
     */
    private static class CategoryResult {
        public List<ProvinceInfo> provinces;
        public HippyArray categories;
    }
}
