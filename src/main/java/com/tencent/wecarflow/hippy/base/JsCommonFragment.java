/*
 * Hosts a Hippy page inside a fragment. Static factories pack the page's parameters into the
 * arguments Bundle, both as individual keys and as a HashMap under "map". onCreate turns that map
 * into Hippy init params before the base class is created, then builds a JsBaseProviderImpl as
 * pageListener, which receives the engine and every lifecycle call. onCreateView inflates a layout
 * holding a container and a loading view, and onPageReady later adds the base class's rootView
 * into that container. Module and bundle names come from the "component_name" and "asset_name"
 * arguments.
 */
package com.tencent.wecarflow.hippy.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.wecarflow.playback2.PlayChainWrapper;
import com.tencent.wecarflow.ui.ActivityThemeSetter;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.ui.widget.DelayVisibleImageView;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.GlobalFlag;

import app.resources.SkinResources;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class JsCommonFragment extends HippyContainerFragment<JsBaseProviderImpl> {
    private static final String TAG = "JsCommonFragment";
    /**
     * Set in onCreateView. While it is still null, onPageReady skips attaching the page view and
     * notifying the provider.
     */
    ViewGroup hippyContainer;


    /**
     * Stores pageInfo under "page_info" only when both the Bundle and the string are present. A
     * missing value leaves no key, and initProvider then skips setPageInfo.
     */
    private static void putPageInfo(Bundle extras, String pageInfo) {
        if (extras != null) {
            if (!TextUtils.isEmpty(pageInfo)) {
                extras.putString("page_info", pageInfo);
            }
        }
    }


    /**
     * Creates a page with no arguments, so getModuleName, getBundleName and initProvider all take
     * their null-arguments paths.
     */
    public static JsCommonFragment newInstance() {
        JsCommonFragment dialogFragment = new JsCommonFragment();
        return dialogFragment;
    }

    /**
     * The map is the only argument. parseArguments turns it into init params, but initProvider
     * finds no sourceInfo or page_info.
     */
    public static JsCommonFragment newInstanceWithMap(HashMap<String, Object> map) {
        JsCommonFragment dialogFragment = new JsCommonFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("map", map);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }


    /**
     * Writes each value twice: as typed Bundle keys read directly by this class and the provider,
     * and inside the "map" handed to the page as init params. category must not be null, since
     * putLong unboxes it.
     */
    public static JsCommonFragment newTagInstance(String sourceInfo, String title, String id, Long category) {
        JsCommonFragment dialogFragment = new JsCommonFragment();
        Bundle bundle = new Bundle();
        bundle.putString("sourceInfo", sourceInfo);
        bundle.putInt("from", 1);
        bundle.putString("title", title);
        bundle.putString("tagId", id);
        bundle.putLong("tagCategory", category);
        HashMap<String, Object> map = new HashMap<>();
        map.put("sourceInfo", sourceInfo);
        map.put("from", 1);
        map.put("tagId", id);
        map.put("title", title);
        map.put("tagCategory", category);
        bundle.putSerializable("map", map);
        putPageInfo(bundle, "qflow_video_list_tag");
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    /**
     * A null sourceInfo is stored as an empty string, and initProvider leaves the provider's
     * sourceInfo unchanged because it copies only non-empty values. No "map" is set, so the page
     * gets no init params.
     */
    public static JsCommonFragment newVideoTagInstance(String sourceInfo) {
        JsCommonFragment dialogFragment = new JsCommonFragment();
        Bundle bundle = new Bundle();
        if (null == sourceInfo) {
            sourceInfo = "";
        }
        bundle.putString("sourceInfo", sourceInfo);
        putPageInfo(bundle, "qflow_video_tag");
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    /**
     * Only effectId is also stored as a direct Bundle key; the effect name and icon link reach the
     * page only through the map.
     */
    public static JsCommonFragment newGalaxySoundEditInstance(int effectId, String effectName, String listIconLink) {
        JsCommonFragment dialogFragment = new JsCommonFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("effectId", effectId);
        HashMap<String, Object> map = new HashMap<>();
        map.put("effectId", effectId);
        map.put("effectName", effectName);
        map.put("listIconLink", listIconLink);
        bundle.putSerializable("map", map);
        putPageInfo(bundle, "qflow_page_galaxysound_edit");
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    /**
     * Carries only the page_info tag, so the page gets no init params and the provider gets no
     * sourceInfo.
     */
    public static JsCommonFragment newGalaxySoundInstance() {
        JsCommonFragment dialogFragment = new JsCommonFragment();
        Bundle bundle = new Bundle();
        putPageInfo(bundle, "qflow_page_galaxysound");
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }


    @Override
    protected void onLoadError(String reason) {
        LogUtils.error(TAG, reason);
    }

    /**
     * Called once the base class has its rootView. The view is added to the container from
     * onCreateView and the provider is told it is attached. preCacheEngine runs whether or not the
     * container existed.
     */
    @Override
    protected void onPageReady() {
        if (hippyContainer != null) {
            hippyContainer.addView(rootView);
            pageListener.onViewAttached();
        }
        preCacheEngine();
    }

    /**
     * Returns a path only when GlobalFlag is set and a module name exists. For example,
     * component_name "abc" gives ENGINE_TAG + "abc/abc.android.js". Otherwise it returns an empty
     * string, never null.
     */
    @Override
    protected String getDefaultBundlePath() {
        if (GlobalFlag.getFlag()) {
            String moduleName = getModuleName();
            if (!TextUtils.isEmpty(moduleName)) {
                return ENGINE_TAG + moduleName + "/" + moduleName + ".android.js";
            }
        }
        return "";
    }

    /**
     * Returns null when arguments are missing or component_name is empty, so an empty name is
     * never returned; getBundleName follows the same rule for asset_name.
     */
    @Override
    protected String getModuleName() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (!TextUtils.isEmpty(arguments.getString("component_name"))) {
                return arguments.getString("component_name");
            }
        }
        return null;
    }

    @Override
    protected String getBundleName() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (!TextUtils.isEmpty(arguments.getString("asset_name"))) {
                return arguments.getString("asset_name");
            }
        }

        return null;
    }

    @Override
    protected DelayVisibleImageView getLoadingView() {
        return loadingView;
    }

    /**
     * Acts only when the UI config enables immersive mode. It applies the night status bar and
     * then locks the theme setter; exitImmersiveMode undoes both.
     */
    public void enterImmersiveMode() {
        if (MusicConfigManager.getInstance().getUiConfigBean().isImmersiveMode()) {
            ActivityThemeSetter.applyNightStatusBar(getActivity());
            ActivityThemeSetter.setLocked(true);
        }
    }

    /**
     * Converts a HashMap stored under "map" into a HippyMap and passes it to setInitParams. A
     * missing Bundle, or any other type under that key, leaves the init params unset. An empty map
     * still sets empty params.
     */
    protected void parseArguments(Bundle extras) {
        if (extras != null) {
            Serializable serializable = extras.getSerializable("map");
            if (serializable instanceof HashMap) {
                HashMap<String, Object> map = (HashMap<String, Object>) serializable;
                HippyMap params = new HippyMap();
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    try {
                        // An entry that HippyMap rejects is logged and dropped, so the remaining
                        // entries still reach the page.
                        params.pushObject(entry.getKey(), entry.getValue());
                    } catch (Throwable throwable) {
                        LogUtils.error(TAG, throwable.getMessage());
                    }
                }
                setInitParams(params);
            }
        }
    }

    /**
     * The "page" argument picks the layout: "qflow_search" uses the search layout, and any other
     * value or no arguments uses the default one. Both layouts must contain the container and the
     * progress bar that getLoadingView later returns.
     */
    @Nullable
    @Override
    public View onCreateView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        View rootView;
        if (arguments != null && TextUtils.equals("qflow_search", arguments.getString("page"))) {
            rootView = inflater.inflate(R.layout.fragment_jsbase_search, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_jsbase, container, false);
        }
        rootView.setBackgroundColor(SkinResources.getColor(R.color.common_bg));
        hippyContainer = rootView.findViewById(R.id.base_hippy_container);
        loadingView = rootView.findViewById(R.id.base_hippy_container_progressbar);
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, rootView);
        return rootView;
    }

    /**
     * Order matters here. Init params are set before super.onCreate runs. pageListener exists only
     * after initProvider, so it can be notified and handed the base class's engine only after that
     * call.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        parseArguments(getArguments());
        super.onCreate(savedInstanceState);
        initProvider();
        pageListener.onCreate();
        pageListener.onEngineAttached(engine);
    }

    /**
     * Destroy also undoes immersive mode, so a page that entered it leaves the status bar
     * unlocked.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        pageListener.onDestroy();
        exitImmersiveMode();
    }

    @Override
    public void onPause() {
        super.onPause();
        pageListener.onPause();
    }

    /**
     * Always creates a new provider. Without arguments it gets no event bus, source info or extra
     * Bundle. With arguments, sourceInfo replaces the provider's value only when non-empty, the
     * whole argument Bundle is passed as extras, and page_info is set only if present.
     */
    private void initProvider() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            pageListener = new JsBaseProviderImpl(this);
            return;
        }
        pageListener = new JsBaseProviderImpl(this);
        pageListener.enableEventBus();

        String sourceInfo = "";
        // The read is guarded, so a failure is logged and sourceInfo stays empty.
        try {
            sourceInfo = arguments.getString("sourceInfo");
        } catch (Throwable throwable) {
            LogUtils.error(TAG, throwable.getMessage());
        }
        if (!TextUtils.isEmpty(sourceInfo)) {
            pageListener.sourceInfo = sourceInfo;
        }

        String pageInfo = arguments.getString("page_info");
        pageListener.setExtraBundle(arguments);
        if (!TextUtils.isEmpty(pageInfo)) {
            pageListener.setPageInfo(pageInfo);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        pageListener.onResume();
    }

    /**
     * Unlocks the theme setter before reapplying the normal status bar, the reverse of the order
     * in enterImmersiveMode.
     */
    public void exitImmersiveMode() {
        if (MusicConfigManager.getInstance().getUiConfigBean().isImmersiveMode()) {
            ActivityThemeSetter.setLocked(false);
            ActivityThemeSetter.applyStatusBar(getActivity());
        }
    }

    /**
     * Forwards to the play chain only when the "openFrom" argument is exactly "open_page"; any
     * other or missing value is ignored.
     */
    public void reportOpenFrom() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            String openFrom = arguments.getString("openFrom");
            if (TextUtils.equals(openFrom, "open_page")) {
                PlayChainWrapper.getInstance().notifySourceInfo(openFrom);
            }
        }
    }
}
