/*
 * Serves a Hippy album-list page that is opened with a title, a module id and a source page taken
 * from its Bundle. Event 507 loads one page of albums and resolves the promise with an array of
 * album maps: it uses the module's album list when fromPage is qflow_music_category and the
 * official list otherwise. Event 515 returns the title and fromPage. Both loads share the offset
 * field and put their subscriptions into one CompositeDisposable, which onDestroy clears.
 */
package com.tencent.wecarflow.ui.jsinterface;

import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.wecarflow.BizErrorConverter;
import com.tencent.wecarflow.bizsdk.bean.FlowAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowAlbumList;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowConsumer;
import com.tencent.wecarflow.bizsdk.common.FlowContentID;
import com.tencent.wecarflow.bizsdk.common.FlowErrorConsumer;
import com.tencent.wecarflow.bizsdk.content.FlowMusicContent;
import com.tencent.wecarflow.hippy.HippyUserEvent;
import com.tencent.wecarflow.hippy.base.JsBaseProviderImpl;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.playback.FlowPlayBridge;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastUtils;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class OfficialMusicCateJsInterface implements JsInterface {

    /**
     * Fallback written into moduleId on each 507 event while moduleId is empty.
     */
    private static String defaultModuleId = "";
    private final JsBaseProviderImpl jsProvider;
    private String title = "";
    private String moduleId = "";
    private String fromPage = "";
    /**
     * Paging offset from the latest 507 event; it is kept between calls, so an event without
     * params reuses the previous offset.
     */
    private int offset = 0;
    /**
     * Kept so getFromPage can read fromPage again; it may be null, in which case title, moduleId
     * and fromPage all stay empty.
     */
    private final Bundle bundle;
    /**
     * Holds every load subscription so onDestroy can dispose any that are still running.
     */
    private final CompositeDisposable disposables;


    public OfficialMusicCateJsInterface(JsBaseProviderImpl provider, Bundle bundle) {
        this.jsProvider = provider;
        this.bundle = bundle;
        disposables = new CompositeDisposable();
        if (bundle != null) {
            title = bundle.getString("title", "");
            moduleId = bundle.getString("moduleId", "");
            fromPage = bundle.getString("fromPage", "");
        }
    }

    /**
     * Reads the Bundle again rather than the field; both use the same key and the same empty
     * default, so they agree.
     */
    private String getFromPage() {
        if (bundle != null) {
            return bundle.getString("fromPage", "");
        }
        return "";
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
    public void onDestroy() {
        // clear() disposes pending loads so no callback resolves a promise for a destroyed page;
        // the container still accepts new subscriptions afterwards.
        disposables.clear();
    }

    @Override
    public void onUserEvent(HippyUserEvent event) {
        // Without a provider neither event can be served, so the event is ignored and its promise
        // is left unsettled.
        if (jsProvider == null) return;
        switch (event.invokeType) {
            case 507:
                // Checked on every 507 event, so an empty module id is replaced before either load
                // runs.
                if (TextUtils.isEmpty(moduleId)) {
                    moduleId = defaultModuleId;
                }
                // Only an exact match picks the module list; an empty or different fromPage,
                // including the case with no Bundle, goes to the official list.
                if ("qflow_music_category".equals(getFromPage())) {
                    loadCategoryAlbums(event);
                } else {
                    loadOfficialAlbums(event);
                }
                break;
            // Returns the page's header data; fromPage is the Bundle value, or empty when there
            // was no Bundle.
            case 515:
                Promise promise = event.promise;
                HippyMap data = new HippyMap();
                data.pushString("title", TextUtils.isEmpty(title) ? "" : title);
                data.pushString("fromPage", fromPage);
                promise.resolve(data);
                break;
        }
    }

    /**
     * Loads one page of the module's albums. The module id comes from moduleId, the source info
     * from the provider, and a fixed 20 is the second paging argument after the offset.
     */
    private void loadCategoryAlbums(HippyUserEvent event) {
        Promise promise = event.promise;
        HippyMap map = event.params;
        if (map != null) {
            // Overwrites the shared field; the success callback reads the field when it runs, not
            // the value it had when the request was made.
            offset = map.getInt("offset");
        }
        LogUtils.info("OfficialMusicCateJsInterface", "onUserEvent TYPE_CATEGORY_MUSIC_QUICK_CLICK,mOffset=" + offset);
        Disposable disposable = FlowMusicContent.getAlbumList(
                new FlowContentID(moduleId, this.jsProvider.getSourceInfo()),
                offset, 20).subscribe(new FlowConsumer<FlowAlbumList>() {
            @Override
            public void onSuccess(FlowAlbumList flowAlbumList) throws Exception {
                // An empty page after the first is taken as the end of the list: the already_tail
                // toast is shown, and the promise is still resolved with the empty array so the
                // page can stop loading.
                if (offset > 0 && (flowAlbumList.list == null || flowAlbumList.list.isEmpty())) {
                    try {
                        // Any failure while looking up or showing the text is logged, so the
                        // resolve below still happens.
                        String toastMsg = jsProvider.getFragment().getContext().getString(R.string.already_tail);
                        ToastUtils.showToast(toastMsg);
                    } catch (Throwable e) {
                        LogUtils.error("OfficialMusicCateJsInterface", e.getMessage());
                    }
                }
                HippyArray rootArray = new HippyArray();
                for (FlowAlbumInfo flowAlbumInfo : flowAlbumList.list) {
                    HippyMap hippyMap = new HippyMap();
                    hippyMap.pushString("title", flowAlbumInfo.title);
                    hippyMap.pushString("id", flowAlbumInfo.id.getId());
                    hippyMap.pushString("mediaType", flowAlbumInfo.mediaType);
                    hippyMap.pushString("itemType", flowAlbumInfo.itemType);
                    hippyMap.pushString("sourceInfo", flowAlbumInfo.id.getSourceInfo());
                    hippyMap.pushString("from", flowAlbumInfo.from);
                    hippyMap.pushString("coverImage", flowAlbumInfo.cover);
                    hippyMap.pushBoolean("isPlaying", false);
                    rootArray.pushMap(hippyMap);
                }
                promise.resolve(rootArray);
                // Only true is ever sent from here; when nothing is playing, no play-state message
                // follows the list.
                if (FlowPlayBridge.getInstance().isPlaying()) {
                    jsProvider.sendPlayState(true);
                }
            }
        }, new FlowErrorConsumer() {
            @Override
            public void onError(FlowBizErrorException e) {
                // On failure the server's toast text is shown, then the promise is rejected with
                // the numeric code.
                ServerErrorMessage errorMsg = BizErrorConverter.toServerMessage(e);
                LogUtils.info("OfficialMusicCateJsInterface", "requestSongListMeta onRequestError errorCode: " + errorMsg.getCode());
                ToastUtils.showToast(errorMsg.getToastMsg());
                rejectWithError(errorMsg.getCode(), errorMsg, promise);
            }
        });
        // Only a non-null subscription is tracked; onDestroy clears all tracked subscriptions
        // together.
        if (disposable != null) {
            disposables.add(disposable);
        }

    }

    /**
     * Same flow as loadCategoryAlbums but against the official album list, which takes no module
     * id: the offset and a fixed 20 come first, then the provider's source info.
     */
    private void loadOfficialAlbums(HippyUserEvent event) {
        Promise promise = event.promise;
        HippyMap map = event.params;
        if (map != null) {
            offset = map.getInt("offset");
        }
        LogUtils.info("OfficialMusicCateJsInterface", "onUserEvent TYPE_OFFICAL_MUSIC_LIST,mOffset=" + offset);
        Disposable disposable = FlowMusicContent.getOfficialAlbumList(
                offset, 20,
                this.jsProvider.getSourceInfo()).subscribe(new FlowConsumer<FlowAlbumList>() {
            @Override
            public void onSuccess(FlowAlbumList flowAlbumList) throws Exception {
                // Same end-of-list check: an empty result after offset 0 shows already_tail and
                // still resolves an empty array.
                if (offset > 0 && (flowAlbumList.list == null || flowAlbumList.list.isEmpty())) {
                    try {
                        String toastMsg = jsProvider.getFragment().getContext().getString(R.string.already_tail);
                        ToastUtils.showToast(toastMsg);
                    } catch (Throwable e) {
                        LogUtils.error("OfficialMusicCateJsInterface", e.getMessage());
                    }
                }
                HippyArray rootArray = new HippyArray();
                for (FlowAlbumInfo flowAlbumInfo : flowAlbumList.list) {
                    HippyMap hippyMap = new HippyMap();
                    hippyMap.pushString("title", flowAlbumInfo.title);
                    hippyMap.pushString("id", flowAlbumInfo.id.getId());
                    hippyMap.pushString("mediaType", flowAlbumInfo.mediaType);
                    hippyMap.pushString("itemType", flowAlbumInfo.itemType);
                    hippyMap.pushString("sourceInfo", flowAlbumInfo.id.getSourceInfo());
                    hippyMap.pushString("from", flowAlbumInfo.from);
                    hippyMap.pushString("coverImage", flowAlbumInfo.cover);
                    hippyMap.pushBoolean("isPlaying", false);
                    rootArray.pushMap(hippyMap);
                }
                // Resolved before the play-state message, as in loadCategoryAlbums.
                promise.resolve(rootArray);
                if (FlowPlayBridge.getInstance().isPlaying()) {
                    jsProvider.sendPlayState(true);
                }
            }
        }, new FlowErrorConsumer() {
            @Override
            public void onError(FlowBizErrorException e) {
                ServerErrorMessage errorMsg = BizErrorConverter.toServerMessage(e);
                LogUtils.info("OfficialMusicCateJsInterface", "requestSongListMeta onRequestError errorCode: " + errorMsg.getCode());
                ToastUtils.showToast(errorMsg.getToastMsg());
                rejectWithError(errorMsg.getCode(), errorMsg, promise);
            }
        });
        // Tracked in the same container as the module-list loads.
        if (disposable != null) {
            disposables.add(disposable);
        }
    }

    /**
     * Rejects with a map holding the numeric code and the provider's page argument; the
     * ServerErrorMessage object itself is not passed on. With a null promise nothing is reported
     * to the page.
     */
    private void rejectWithError(int errorCode, ServerErrorMessage errorMsg, Promise promise) {
        if (promise != null) {
            HippyMap map = new HippyMap();
            map.pushInt("errorCode", errorCode);//错误码
            map.pushString("page", jsProvider.getPageArgument());
            promise.reject(map);
        }
    }
}
