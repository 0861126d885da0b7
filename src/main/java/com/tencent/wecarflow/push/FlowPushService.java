/*
 * Turns a push intent into playback of the user's liked songs. An accepted intent with the
 * PUSH_SERVICE action reads "dissid" from the JSON in its "payload" extra. It then requests the
 * liked-song list page by page on the io scheduler and handles each page on the main thread. Pages
 * pile up in songList until a page has fewer than 50 songs or none at all; that list then replaces
 * the play list and playback starts at index 0. Intents that arrive within 10 seconds of the last
 * accepted one are dropped.
 */
package com.tencent.wecarflow.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.Nullable;

import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.network.OnlineRepository;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.bean.BaseSongItemBean;
import com.tencent.wecarflow.response.LikeSongResponse;
import com.tencent.wecarflow.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class FlowPushService extends Service {

    /**
     * Static, so the 10-second window is shared by every instance of the service in the process.
     */
    private static long lastClickTime;
    private CompositeDisposable disposables;
    private OnlineRepository repository;
    private List<BaseSongItemBean> songList = new ArrayList<>();
    /**
     * Page number sent with each request. It starts at 1 and goes up by one after each full page.
     */
    private int page;
    private String dissId = "";

    @Override
    public void onCreate() {
        super.onCreate();
        disposables = new CompositeDisposable();
        repository = OnlineRepository.getInstance();
        page = 1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // isSingleClick is checked first, so a null intent still takes up the 10-second window.
        if (isSingleClick() && null != intent) {
            final String extraPayload = intent.getAction();
            final String payload = intent.getStringExtra("payload");
            JSONObject pushMessage = null;
            try {
                // A malformed payload leaves pushMessage null, and handlePayload then sends no
                // request.
                pushMessage = new JSONObject(payload);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LogUtil.debug("FlowPushService", " payload = " + payload);
            // An intent without an action falls through to the default case and is ignored.
            switch (extraPayload == null ? "" : extraPayload) {
                case "com.tencent.wecarflow.action.PUSH_SERVICE":
                    // Each accepted push rebuilds the list from empty, starting again from the
                    // first page.
                    page = 1;
                    songList.clear();
                    handlePayload(pushMessage);
                    break;
                default:
                    break;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private static boolean isSingleClick() {
        long currentTime = SystemClock.elapsedRealtime();
        // Example: if a push was accepted at 100000 ms, one at 105000 gives 5000 and is dropped,
        // while one at 110001 gives 10001 and is accepted. A dropped push does not move the
        // window.
        if (currentTime - lastClickTime > 10 * 1000) {
            LogUtil.debug("FlowPushService", " isSingleClick ");
            lastClickTime = currentTime;
            return true;
        }
        LogUtil.debug("FlowPushService", " isSingleClick false ");
        return false;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    private void pushMyLikeSongs() {
        LogUtil.debug("FlowPushService", "push myLikeSongs");
        // Only page changes from one request to the next; dissId is the value read from the last
        // accepted payload.
        Disposable subscribe = repository.getILikeList(AccountProxy.getInstance().getUserId(), dissId, "", page, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LikeSongConsumer(), new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.error("FlowPushService", "onerror : " + throwable.getMessage());
                    }
                });
        disposables.add(subscribe);
    }

    private void handlePayload(JSONObject pushMessage) {
        if (pushMessage != null) {
            try {
                // get throws if "dissid" is missing, and the cast throws if it is not a string.
                // Both are caught and logged, so no request is sent.
                dissId = (String) pushMessage.get("dissid");
                pushMyLikeSongs();
            } catch (Exception e) {
                LogUtil.debug("FlowPushService", e.getMessage());
            }
        }
    }

    // Collects the liked songs page by page; a short page ends the list and starts playback.
    private class LikeSongConsumer implements Consumer<LikeSongResponse> {

        @Override
        public void accept(LikeSongResponse ILikeResponse) {
            LogUtil.debug("FlowPushService", "push ILikeResponseBean : " + ILikeResponse);
            // A null response ends the paging without playing anything.
            if (ILikeResponse != null) {
                // A missing or empty page also ends the paging. Whatever was collected so far,
                // possibly nothing, becomes the play list. Example: two full pages followed by an
                // empty one play 100 songs.
                if (ILikeResponse.getSongList() == null || ILikeResponse.getSongList().isEmpty()) {
                    PlayListManager.getInstance().resetList(songList);
                    PlayListManager.getInstance().playIndex(0);
                    return;
                }
                songList.addAll(ILikeResponse.getSongList());
                // Example: pages of 50, 50 and 12 songs give 112 songs after three requests. A
                // page of exactly 50 always triggers another request.
                if (ILikeResponse.getSongList().size() < 50) {
                    PlayListManager.getInstance().resetList(songList);
                    PlayListManager.getInstance().playIndex(0);
                } else {
                    page++;
                    pushMyLikeSongs();
                }
            }
        }
    }
}
