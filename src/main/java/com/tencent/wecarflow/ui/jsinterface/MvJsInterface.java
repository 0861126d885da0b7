/*
 * Answers three script-page requests for music-video data: the tag list, the MV list under one
 * tag, and MV play info. onUserEvent runs on the main thread and picks a loader by event type.
 * Each loader subscribes to a content request; if the fragment is still added, it turns the result
 * into a Hippy array of maps and resolves the event's promise. On failure it shows a toast and
 * rejects the promise with an error code and the page name. Tag-based subscriptions collect in a
 * composite, only the latest play-info request is kept, and onDestroy cancels both.
 */
package com.tencent.wecarflow.ui.jsinterface;

import android.text.TextUtils;

import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.wecarflow.bizsdk.bean.FlowMvInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowMvList;
import com.tencent.wecarflow.bizsdk.bean.FlowMvTag;
import com.tencent.wecarflow.bizsdk.bean.FlowMvTagList;
import com.tencent.wecarflow.bizsdk.bean.FlowMvTagType;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowConsumer;
import com.tencent.wecarflow.bizsdk.common.FlowErrorConsumer;
import com.tencent.wecarflow.bizsdk.common.FlowModuleType;
import com.tencent.wecarflow.bizsdk.content.FlowVideoContent;
import com.tencent.wecarflow.BizErrorConverter;
import com.tencent.wecarflow.account.BizErrorHandler;
import com.tencent.wecarflow.account.ForceLoginHelper;
import com.tencent.wecarflow.hippy.HippyUserEvent;
import com.tencent.wecarflow.hippy.base.HippyContainerFragment;
import com.tencent.wecarflow.hippy.base.JsBaseProviderImpl;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.ToastUtils2;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MvJsInterface implements JsInterface {
    private final HippyContainerFragment fragment;
    /**
     * Collects the tag-list and MV-list subscriptions so onDestroy can cancel them together;
     * play-info requests are tracked separately in mvRequest.
     */
    private final io.reactivex.disposables.CompositeDisposable disposables;

    /**
     * Only the most recent play-info request; each new one disposes the previous one before
     * replacing it.
     */
    private Disposable mvRequest;

    private final JsBaseProviderImpl provider;

    public MvJsInterface(JsBaseProviderImpl provider) {
        this.provider = provider;
        this.fragment = provider.getFragment();

        disposables = new io.reactivex.disposables.CompositeDisposable();
    }

    /**
     * Does nothing when no request has been made yet or the last one has already finished or been
     * cancelled.
     */
    private void cancelMvRequest() {
        if (this.mvRequest != null && !mvRequest.isDisposed()) {
            mvRequest.dispose();
        }
    }

    /**
     * Cancelling first stops an earlier, slower reply from still being delivered after a newer
     * request. The request is built from the event by VideoMainJsInterface.
     */
    private void loadMvList(HippyUserEvent event, Promise promise) {
        cancelMvRequest();
        this.mvRequest = VideoMainJsInterface.requestMvPlayInfo(event, promise, fragment);
    }

    private void loadMvListByTag(HippyUserEvent event, Promise promise) {
        // All three values come from the event and go into a single FlowMvTagType for the request.
        String mvType = event.params.getString("mvType");
        String categoryType = event.params.getString("categoryType");
        String sourceInfo = event.params.getString("sourceInfo");

        Disposable disposable = FlowVideoContent.getMvListByTag(new FlowMvTagType(categoryType, mvType, sourceInfo)).subscribe(new FlowConsumer<FlowMvList>() {
            @Override
            public void onSuccess(FlowMvList value) throws Exception {
                // A reply that arrives after the fragment was removed is dropped, so no view work
                // runs and the promise is left unsettled.
                if (fragment == null || !fragment.isAdded()) {
                    return;
                }
                HippyArray hippyArrayData = new HippyArray();
                // Each MV becomes one map; an empty list resolves with an empty array.
                for (int i = 0; i < value.mvList.size(); i++) {
                    FlowMvInfo mvBean = value.mvList.get(i);
                    HippyMap videoDataMap = new HippyMap();
                    videoDataMap.pushString("vid", mvBean.id.getVid());
                    videoDataMap.pushString("id", mvBean.id.getId());
                    videoDataMap.pushString("imageUrl",mvBean.cover);
                    videoDataMap.pushString("title", mvBean.title);
                    videoDataMap.pushString("singerName", mvBean.singerName);
                    videoDataMap.pushString("sourceInfo", mvBean.id.getSourceInfo());
                    hippyArrayData.pushMap(videoDataMap);
                }
                promise.resolve(hippyArrayData);
                // An mvType of "1" sends true as the first argument; any other value, including
                // null, sends false, because TextUtils.equals accepts null.
                provider.sendNumberLabelState(TextUtils.equals("1", mvType), false);
            }
        }, new FlowErrorConsumer() {
            @Override
            public void onError(FlowBizErrorException e) {
                if (fragment == null || !fragment.isAdded()) {
                    return;
                }

                // If the shared handler takes the error, its retry callback asks the page to
                // reload; otherwise a toast shows the converted text. The promise is rejected in
                // both cases.
                boolean handled = BizErrorHandler.handleBizErrorWithCallback(e, () -> {
                    retryVideoList();
                    return null;
                }, null);
                if (!handled) {
                    String errorText = BizErrorConverter.getErrorText(e, R.string.m_get_error);
                    ToastUtils2.showShortToast(fragment.getContext(), errorText);
                }
                rejectWithError(e.getErrorMessage().getCodeInternal(), promise);
            }

            // Always returns null; the reload itself is left to the page, which receives the
            // retryVideoList event.
            private Disposable retryVideoList() {
                if (!fragment.isAdded()) {
                    return null;
                }

                fragment.sendMapEvent(null, "retryVideoList");

                return null;
            }
        });

        disposables.add(disposable);
    }

    private void loadMvTagList(HippyUserEvent event) {
        String mType = event.params.getString("moduleType");

        // The module type is built from the event's moduleType, an empty subtype and the
        // provider's source info. The reply goes to the event's own promise.
        Disposable disposable = FlowVideoContent.getMvTagListByType(new FlowModuleType(mType, "", provider.getSourceInfo())).subscribe(new FlowConsumer<FlowMvTagList>() {
            @Override
            public void onSuccess(FlowMvTagList value) throws Exception {
                if (fragment == null || !fragment.isAdded()) {
                    return;
                }
                HippyArray hippyArrayData = new HippyArray();
                // Each tag becomes a map holding its name, category type, sort type and source
                // info.
                for (int i = 0; i < value.mvTagList.size(); i++) {
                    FlowMvTag tagBean = value.mvTagList.get(i);
                    HippyMap videoDataMap = new HippyMap();
                    videoDataMap.pushString("categoryName", tagBean.name);
                    videoDataMap.pushString("categoryType", tagBean.type.getType());
                    videoDataMap.pushString("sortType", tagBean.type.getSortType());
                    videoDataMap.pushString("sourceInfo", tagBean.type.getSourceInfo());
                    hippyArrayData.pushMap(videoDataMap);
                }
                event.promise.resolve(hippyArrayData);
            }
        }, new FlowErrorConsumer() {
            @Override
            public void onError(FlowBizErrorException e) {
                if (fragment == null || !fragment.isAdded()) {
                    return;
                }
                // This follows the same error path as the MV list: a handled error triggers a page
                // retry, an unhandled one shows a toast, and the promise is always rejected.
                boolean handled = BizErrorHandler.handleBizErrorWithCallback(e, () -> {
                    retryVideoList();
                    return null;
                }, null);
                if (!handled) {
                    String errorText = BizErrorConverter.getErrorText(e, R.string.m_get_error);
                    ToastUtils2.showShortToast(fragment.getContext(), errorText);
                }
                rejectWithError(e.getErrorMessage().getCodeInternal(), event.promise);
            }

            private Disposable retryVideoList() {
                if (!fragment.isAdded()) {
                    return null;
                }

                fragment.sendMapEvent(null, "retryVideoList");

                return null;
            }
        });

        disposables.add(disposable);
    }

    /**
     * Rejects with a map of the internal error code and the page name. A null promise is skipped,
     * since there is nothing to settle.
     */
    private void rejectWithError(int errorCode, Promise promise) {
        if (promise != null) {
            HippyMap hippyMap = new HippyMap();
            hippyMap.pushInt("errorCode", errorCode);
            hippyMap.pushString("page", provider.getPageName());
            promise.reject(hippyMap);
        }
    }

    @Override
    public void onDestroy() {
        // clear() disposes every tracked subscription but leaves the composite able to accept new
        // ones.
        cancelMvRequest();
        disposables.clear();

        ForceLoginHelper.getInstance().unregisterListeners();
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(HippyUserEvent event) {
        // Without a provider or fragment no reply can be built, so the event is ignored and its
        // promise is left unsettled.
        if (provider == null || fragment == null) {
            return;
        }
        Promise promise = event.promise;
        // Other event types match no case and get no reply.
        switch (event.type) {
            // load the MV tag list
            case 1107:
                loadMvTagList(event);
                break;
            // load the MV list of a tag
            case 1108:
                loadMvListByTag(event, promise);
                break;
            // load MV play info
            case 1110:
                loadMvList(event, promise);
                break;
        }
    }
}
