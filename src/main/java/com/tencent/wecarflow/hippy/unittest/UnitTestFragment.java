/*
 * Hosts a Hippy page for the "unittest" module from bundle "unittest.android.js". The provider
 * class is chosen from the fragment arguments and exposed through a static field while the view
 * exists. onCreateView builds the provider and attaches the engine to it, optionally enables the
 * event bus, passes the arguments and starts it. Pause, resume and view destruction are forwarded
 * to the provider. onPageReady adds the Hippy root view into the layout container.
 */
package com.tencent.wecarflow.hippy.unittest;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.wecarflow.hippy.base.HippyContainerFragment;
import com.tencent.wecarflow.hippy.base.HippyPageCallback;
import com.tencent.wecarflow.hippy.base.JsBaseProviderImpl;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.ui.widget.DelayVisibleImageView;
import com.tencent.wecarflow.utils.LogUtils;

public class UnitTestFragment extends HippyContainerFragment<JsBaseProviderImpl> {

    /**
     * Set to the provider created in onCreateView and cleared in onDestroyView. Because it is
     * static, it holds only the provider of the most recently created view.
     */
    public static HippyPageCallback activeProvider;

    /**
     * Host group from the inflated layout. onPageReady adds the root view here, and adds nothing
     * while this is still null.
     */
    private ViewGroup container;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Assigned before super.onCreate so the inherited field already holds 10 while the base
        // class's onCreate runs.
        sizeWaitCount = 10;
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(
            @Nullable LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_jsbase, container, false);
        this.container = view.findViewById(R.id.base_hippy_container);
        loadingView = view.findViewById(R.id.base_hippy_container_progressbar);
        // The provider must exist and have the engine before registerEventBusIfNeeded and
        // setExtraBundle call into it.
        pageListener = createProvider();
        pageListener.onEngineAttached(engine);

        registerEventBusIfNeeded();

        // Receives the fragment arguments as they are, which may be null.
        pageListener.setExtraBundle(getArguments());
        pageListener.onCreate();
        // Published only after onCreate, so readers see a started provider.
        activeProvider = pageListener;
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    @Override
    protected String getModuleName() {
        return "unittest";
    }

    @Override
    protected DelayVisibleImageView getLoadingView() {
        // Returns null because the loading view is assigned directly to the inherited field in
        // onCreateView.
        return null;
    }

    @Override
    protected void onPageReady() {
        LogUtils.debug("UnitTestFragment", "onHippyViewReady");
        if (container != null) {
            container.addView(rootView);
        }
    }

    @Override
    protected void onLoadError(String msg) {
    }

    @Override
    protected String getDefaultBundlePath() {
        return "";
    }

    @Override
    protected String getBundleName() {
        return "unittest.android.js";
    }


    /**
     * Reads the class name under "providerClassType". Null arguments or an empty name give the
     * default JsBaseProviderImpl. Otherwise the class is loaded and built through a constructor
     * that takes a HippyContainerFragment. A failure is caught and its stack trace printed, and
     * both a failure and a result that is not a JsBaseProviderImpl fall back to the default. For
     * example, a name not on the classpath throws ClassNotFoundException, which leads to the
     * default provider.
     */
    private JsBaseProviderImpl createProvider() {
        JsBaseProviderImpl provider = null;
        Bundle arguments = getArguments();
        if (arguments != null) {
            String providerClassName = arguments.getString("providerClassType");
            if (TextUtils.isEmpty(providerClassName)) {
                return new JsBaseProviderImpl(this);
            } else {
                try {
                    final Class<?> target = Class.forName(providerClassName);
                    final Object instance = target.getConstructor(HippyContainerFragment.class).newInstance(this);
                    if (instance instanceof JsBaseProviderImpl) {
                        provider = ((JsBaseProviderImpl) instance);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        return provider == null ? new JsBaseProviderImpl(this) : provider;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the base class tears down its view. The static reference is cleared only
        // after this.
        pageListener.onDestroy();
        activeProvider = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // pageListener is assigned only in onCreateView, so these callbacks check it for null.
        if (pageListener != null) {
            pageListener.onRelease();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pageListener != null) {
            pageListener.onResume();
        }
    }

    /**
     * Enables the event bus unless the arguments explicitly set "needRegEventBus" to false.
     * Missing arguments and a missing key both enable it.
     */
    private void registerEventBusIfNeeded() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            LogUtils.debug("UnitTestFragment", "arguments is null, will regeventbus in baseprovider");
            pageListener.enableEventBus();
            return;
        }

        if (arguments.getBoolean("needRegEventBus", true)) {
            LogUtils.debug("UnitTestFragment", "NEED_REG_EVENT_BUS is true ,will regeventbus in baseprovider");
            pageListener.enableEventBus();
        } else {
            LogUtils.debug("UnitTestFragment", "NEED_REG_EVENT_BUS is false ,will not regeventbus in baseprovider");
        }
    }

}
