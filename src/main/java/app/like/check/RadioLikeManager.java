/*
 * Keeps the liked-radio list in a single shared instance and sends add and remove like requests
 * for radios. Each add or remove tells the caller onSuccess right away. It then sends the request
 * through RequestUtils with the current user id and a RadioAddCallback or RadioRemoveCallback,
 * which handles the server's reply and any login retry. updateRadios merges paged responses into
 * one LikeRadioWrapper kept in radioLiveData.
 */
package app.like.check;

import androidx.lifecycle.MutableLiveData;

import com.tencent.wecar.like.interfaces.ILikeContract;
import com.tencent.wecarflow.bean.ContentItem;
import com.tencent.wecarflow.bean.LikeRadioWrapper;
import com.tencent.wecarflow.network.RequestUtils;
import com.tencent.wecarflow.response.LikeRadioResponse;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import app.like.network.LikeRequestManager;
import com.tencent.wecarflow.account.AccountProxy;

import io.reactivex.disposables.Disposable;

public class RadioLikeManager {

    /**
     * The last merged page state; updateRadios reads it to decide whether to append and writes the
     * new wrapper back.
     */
    private MutableLiveData<LikeRadioWrapper> radioLiveData = new MutableLiveData<>();

    public static RadioLikeManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and class loading
     * guarantees that happens once.
     */
    private static class InstanceHolder {
        private static final RadioLikeManager INSTANCE = new RadioLikeManager();
    }

    private RadioLikeManager() {
    }

    public Disposable addLikeRadios(String ids, String playSource, String type, String refinePlaySource, String section,
                           ILikeContract.LikeRequestCallback callback) {
        LogUtils.info("RadioLikeManager", "addLikeRadios ids: " + ids);
        // The caller hears onSuccess before the request is sent; the server's outcome reaches it
        // later through RadioAddCallback.
        callback.onSuccess(ids);
        Disposable disposable = RequestUtils.sendRequest(LikeRequestManager.getInstance().addRadio(
                AccountProxy.getInstance().getUserId(), ids, playSource, type, refinePlaySource, section),
                new RadioAddCallback(this, ids, callback, playSource, type, refinePlaySource, section));
        return disposable;
    }

    public Disposable removeLikeRadios(String ids, String playSource,
                                          ILikeContract.LikeRequestCallback callback) {
        LogUtils.info("RadioLikeManager", "removeLikeRadios ids: " + ids);
        callback.onSuccess(ids);
        Disposable disposable = RequestUtils.sendRequest(LikeRequestManager.getInstance().removeRadio(
                AccountProxy.getInstance().getUserId(), ids, playSource),
                new RadioRemoveCallback(this, ids, callback, playSource));
        return disposable;
    }

    /**
     * With offset 0 and a cached list, the cached list is emptied in place and the response list
     * is used alone. Otherwise any cached items come first and the response items are appended
     * into a new list: 20 cached items, offset 20 and 10 returned give 30 items. With no cached
     * wrapper the response list is used directly.
     */
    public LikeRadioWrapper updateRadios(int offset, LikeRadioResponse response) {
        LikeRadioWrapper wrapper = new LikeRadioWrapper();
        List<ContentItem> radios = new ArrayList<>();
        List<ContentItem> radioLists;
        if (radioLiveData.getValue() != null) {
            radioLists = radioLiveData.getValue().getRadioLists();
            // offset 0 starts over: the cached items are dropped
            if (offset == 0 && radioLists != null) {
                radioLiveData.getValue().getRadioLists().clear();
                wrapper.setRadioLists(response.getAlbumList());
            } else {
                if (radioLists != null) {
                    radios.addAll(radioLists);
                }
                radios.addAll(response.getAlbumList());
                wrapper.setRadioLists(radios);
            }
        } else {
            wrapper.setRadioLists(response.getAlbumList());
        }
        wrapper.setOffset(offset);
        wrapper.setTotalCount(response.getTotal());
        wrapper.setRadioToastMessage(response.getRadioToastMessage());
        wrapper.setRadioServiceId(response.getRadioServiceId());
        wrapper.setResourceStatusCode(response.getResourceStatusCode());
        wrapper.setRadioEmptyToastMessage(response.getRadioEmptyToastMessage());
        // MutableLiveData.setValue must run on the main thread, so updateRadios is only callable
        // from that thread.
        radioLiveData.setValue(wrapper);
        return wrapper;
    }

}
