/*
 * Runs as a bound Android service that answers content requests from other processes through a
 * Messenger, with one handler that dispatches on the message's what code. Each request takes one
 * of three paths: a direct ContentManager call, an asynchronous lookup whose callback replies to
 * the caller's replyTo Messenger, or a result broadcast to every client registered through code
 * 3001. The clients list and deadMessengers are shared state. sendMessage records any Messenger
 * whose send fails, and the broadcast helpers prune those entries only after their send loop ends.
 * The service puts itself in the foreground on create and on every start command.
 */
package com.tencent.wecarflow.content;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.taes.util.ThreadPool;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.bean.BeanUtils;
import com.tencent.wecarflow.bean.GetBindServiceV2Response;
import com.tencent.wecarflow.bean.NewsFeedItem;
import com.tencent.wecarflow.bean.NewsSecondDetailResponseBean;
import com.tencent.wecarflow.bean.QQMusicFeedItem;
import com.tencent.wecarflow.bean.ServiceBindConstant;
import com.tencent.wecarflow.binding.BindingManager;
import com.tencent.wecarflow.framework.R;
import com.tencent.wecarflow.media.service.ServiceNotificationHelper;
import com.tencent.wecarflow.network.GsonUtils;
import com.tencent.wecarflow.network.OnlineRepository;
import com.tencent.wecarflow.network.RequestUtils;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.news.interfaces.INewsContract;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.qqmusic.interfaces.IQQMusicContract;
import com.tencent.wecarflow.recommend.RecommendManager;
import com.tencent.wecarflow.report.EventProxy;
import com.tencent.wecarflow.response.ContentAreaResponseBean;
import com.tencent.wecarflow.response.ContentBandRollOutResponseBean;
import com.tencent.wecarflow.response.MusicSecondDetailResponseBean;
import com.tencent.wecarflow.response.NewsCategoryResponse;
import com.tencent.wecarflow.response.QQMusicCategoryResponse;
import com.tencent.wecarflow.utils.FileUtils2;
import com.tencent.wecarflow.utils.LogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import taes.manager.TaesManager;

/**
 * Every public entry point reaches this service through the Messenger returned by onBind, so every
 * request is a Message whose what code picks the branch in MessageHandler.
 */
public class FlowContentService extends Service {

    private static final String TAG = "_MUSIC_FlowContentService";

    /**
     * These two public keys and the limit below belong to the service's public surface; the
     * handler below never reads the two strings.
     */
    public static final String SEARCH_PROGRAM = "search_program";
    public static final String SEARCH_BY_SONG_NAME = "search_by_song_name";

    /**
     * Upper bound for the num field of the song, singer and program search requests; a count above
     * it, or a count of zero or less, is replaced with 5.
     */
    public static final int MAX_SEARCH_RESULT_OUT = 5;

    /**
     * Messengers that registered with code 3001 and arg1 equal to 1; they receive every broadcast
     * result, such as the category, recommend and content-area replies.
     */
    private final List<Messenger> clients = new ArrayList<>();
    /**
     * The handler is created with the no-argument Handler constructor while the service is being
     * built, so it is tied to that thread's Looper and incoming messages are handled one at a time
     * on it.
     */
    private final Messenger serviceMessenger = new Messenger(new MessageHandler());
    /**
     * Messengers whose send threw RemoteException are collected here rather than removed at once,
     * because the broadcast helpers are still looping over clients with a for-each, and removing
     * from it then would throw ConcurrentModificationException.
     */
    private final List<Messenger> deadMessengers = new ArrayList<>();
    /**
     * Read only by the log line in onCreate.
     */
    private int iconRes = R.drawable.ic_launcher_export;

    /**
     * Every binding client gets the same Messenger binder, so the service tells callers apart only
     * by each message's replyTo.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return serviceMessenger.getBinder();
    }

    /**
     * Startup puts the service in the foreground before asking BindingManager to refresh the
     * bound-service list. That refresh feeds the service binding list later read by
     * sendLoginState.
     */
    @Override
    public void onCreate() {
        LogUtils.debug(TAG,  "onCreate: ");
        super.onCreate();

        // The same notification id is used in onStartCommand, so a later start updates the same
        // foreground notification instead of adding a second one.
        ServiceNotificationHelper.startForegroundNotification(this, 10002);
        BindingManager.getInstance().refreshBindingServices(false);
        LogUtils.debug(TAG,  "icon:" + iconRes);
    }

    /**
     * Repeats the foreground call from onCreate on every start request, then keeps the default
     * restart behaviour of Service.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ServiceNotificationHelper.startForegroundNotification(this, 10002);
        return super.onStartCommand(intent, flags, startId);
    }

    private void doNothing(){

    }

    /**
     * Registers a broadcast target. A null Messenger, or any clientType other than 1, is ignored,
     * and a Messenger that is already registered is not added twice.
     */
    private void addClient(int clientType, Messenger client) {
        if (client == null) {
            return;
        }
        if (clientType == 1) {
            if (!clients.contains(client)) {
                clients.add(client);
            }
        }
    }

    /**
     * Unregisters a client that was registered with the same clientType of 1. A null Messenger, or
     * a Messenger that is not in the list, leaves the list unchanged.
     */
    private void removeClient(int clientType, Messenger client) {
        if (client == null) {
            return;
        }
        if(clientType == 1){
            if(clients.contains(client)){
                clients.remove(client);
            }
        }
    }

    /**
     * Runs after a broadcast loop has ended. It drops every Messenger that failed during that
     * loop, or during any single reply sent since the last prune, and then empties the dead list
     * so the next round starts fresh.
     */
    private void removeDeadClients() {
        clients.removeAll(deadMessengers);
        deadMessengers.clear();
    }

    /**
     * Reads the tab id, the tab name and the raw item JSON from the bundle and hands them
     * unchanged to ContentManager.clickBook; nothing is sent back to the caller.
     */
    @SuppressLint("CheckResult")
    private void saveTabItem(Bundle data) {
        String tabId = data.getString("tabId");
        String tabName = data.getString("tabName");
        String itemStr = data.getString("itemData");
        ContentManager.getInstance().clickBook(tabId, tabName, itemStr);
    }

    /**
     * Reports the click to analytics before any checks are made. It opens the channel only when an
     * entry id is present, so a click with an empty id is still reported but launches nothing.
     */
    private void clickEntryInfo(Message msg) {
        Bundle data = msg.getData();
        String entryInfoId = data.getString("entry_info_id");
        int entryInfoIndex = data.getInt("entry_info_index");
        String entryInfoName = data.getString("entry_info_name");
        String entrySourceInfo = data.getString("entry_source_info");
        LogUtils.info(TAG, "clickEntryInfo:" + entryInfoId);
        // The report map is built by getOpenPageReport below, with the source info stored under
        // two keys.
        EventProxy.reportEvent("contentsdk_entry_click", getOpenPageReport(entrySourceInfo, entryInfoIndex, entryInfoName, entryInfoId));
        if (!TextUtils.isEmpty(entryInfoId)) {
            ContentLauncher.launchChannel(this, entryInfoId, "");
        } else {
            LogUtils.debug(TAG, "Entry id is empty");
        }
    }

    /**
     * Parses the clicked music item and fetches its detail on RequestUtils' fixed thread pool.
     * MusicDetailConsumer then runs on the main thread and replaces the play list. The analytics
     * event is sent right after the request is started, without waiting for the response.
     */
    @SuppressLint("CheckResult")
    private void handleMusicItemClick(Bundle data) {
        String tabName = data.getString("tabName");
        String json = data.getString("itemData");
        // The item JSON comes straight from the caller's bundle; its id drives the detail request
        // and its title goes into the analytics event.
        QQMusicFeedItem feedItem = GsonUtils.convert2Object(json, QQMusicFeedItem.class);
        // The third argument is the constant "1"; a failed request is only logged, and the caller
        // gets no reply either way.
        OnlineRepository.getInstance().findMusicSecondDetail(AccountProxy.getInstance().getUserId(),
                feedItem.getId(), "1", tabName)
                .subscribeOn(Schedulers.from(RequestUtils.fixedThreadPool))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MusicDetailConsumer(),
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                LogUtils.debug(TAG, "findSecondDetail onError " + throwable.getMessage());
                            }
                        });

        EventProxy.userActionContent(
                "music_item_click",
                feedItem.getTitle(),
                "100104",
                "music",
                feedItem.getId(),
                "",
                "0",
                tabName,
                "qflow_page_102"
        );
    }

    /**
     * Static, so it holds no reference to the service. On a successful response it switches
     * RecommendManager to mode 1 with music tags, loads the returned songs into PlayListManager,
     * and starts playback from the first song.
     */
    private static class MusicDetailConsumer implements Consumer<MusicSecondDetailResponseBean> {

        @Override
        public void accept(MusicSecondDetailResponseBean responseBean) throws Exception {
            // A null or unsuccessful response only logs, and the current play list is left as it
            // was.
            if (responseBean != null && responseBean.isSuccess()) {
                LogUtils.debug(TAG, "MusicsDetailConsumer accept success");
                RecommendManager.getInstance().setMode(1);
                RecommendManager.getInstance().recommendByTags("music", "");
                // resetList must come before playIndex(0), so that index 0 points at the first
                // song of the new list and not of the old one.
                PlayListManager.getInstance().resetList(responseBean.getSongList());
                PlayListManager.getInstance().playIndex(0);
            } else {
                LogUtils.debug(TAG, "MusicsDetailConsumer accept fail");
            }
        }
    }

    /**
     * Works like handleMusicItemClick, but looks the item up by its name, not its id, and sends no
     * analytics event. On success it converts the returned news list and passes it to
     * RecommendManager.playNews with false as the second argument.
     */
    @SuppressLint("CheckResult")
    private void handleNewsItemClick(Bundle data) {
        String tabName = data.getString("tabName");
        String json = data.getString("itemData");
        NewsFeedItem feedItem = GsonUtils.convert2Object(json, NewsFeedItem.class);
        OnlineRepository.getInstance().findNewsSecondDetail(AccountProxy.getInstance().getUserId(),
                feedItem.getName(), "", tabName, "")
                .subscribeOn(Schedulers.from(RequestUtils.fixedThreadPool))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<NewsSecondDetailResponseBean>() {
                    @Override
                    public void accept(NewsSecondDetailResponseBean newsSecondDetailResponseBean) {
                        // A null or unsuccessful response is ignored without a log line; only a
                        // thrown error is logged by the second consumer.
                        if (newsSecondDetailResponseBean != null && newsSecondDetailResponseBean.isSuccess()) {
                            RecommendManager.getInstance().setMode(1);
                            RecommendManager.getInstance().recommendByTags("news", "");
                            RecommendManager.getInstance().playNews(BeanUtils.convertNewsFeedList(newsSecondDetailResponseBean.getNewslist()), false);
                        }
                    }
                },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                LogUtils.debug(TAG, "findSecondDetail onError " + throwable.getMessage());
                            }
                        });
    }

    /**
     * Serves two request codes, 4702 and 4707, which both forward the tab fields and the item JSON
     * to ContentManager.clickRadio.
     */
    @SuppressLint("CheckResult")
    private void handleContentItemClick(Bundle data) {
        String tabId = data.getString("tabId");
        String tabName = data.getString("tabName");
        String itemStr = data.getString("itemData");
        ContentManager.getInstance().clickRadio(tabId, tabName, itemStr);
    }

    /**
     * Passes only the raw item JSON on to ContentManager.clickRecommend; any other key in the
     * bundle is ignored.
     */
    @SuppressLint("CheckResult")
    private void handleItemDetail(Bundle data) {
        String itemStr = data.getString("itemData");
        ContentManager.getInstance().clickRecommend(itemStr);
    }

    /**
     * Handles all seven album and item click codes. The content_json bundle entry is parsed into a
     * band-list entry and handed to ContentManager.clickRecommendItem. The caller's replyTo then
     * receives a result message with 0 on success or the error code on failure.
     */
    private void playContentBand(Message msg) {
        final Messenger replyTo = msg.replyTo;
        Bundle data = msg.getData();
        // A missing or unparseable content_json returns early, so the caller gets no result
        // message at all in that case.
        ContentBandRollOutResponseBean.ContentBandListInfo contentBandListInfo = getContentBandListInfoFromBundle(data);
        if (contentBandListInfo == null) {
            LogUtils.warn(TAG, "The params from sdk is wrong!");
            return;
        }
        String type = contentBandListInfo.type;

        // The type is only checked for emptiness here; the whole parsed entry, with its type, is
        // what goes on to ContentManager.
        String seedBandSubTag = type;

        if (TextUtils.isEmpty(seedBandSubTag)) {
            LogUtils.warn(TAG, "Empty type");
            return;
        }

        // Both flags default to false and the display id defaults to -1 when the SDK omits them.
        final boolean autoPlay = data.getBoolean("auto_play_by_sdk", false);
        final boolean isContentAreaForegnound = data.getBoolean("content_area_foreground", false);
        int displayId = data.getInt("display_id", -1);

        // The callback holds the final replyTo captured above; sendMessage skips a null replyTo,
        // so fire-and-forget callers still start playback.
        ContentManager.PlayResultCallback playResultCallback = new ContentManager.PlayResultCallback() {
            @Override
            public void onError(int retCode) {
                Message message = createResultMessage(retCode);
                sendMessage(replyTo, message);
            }

            @Override
            public void onSuccess() {
                Message message = createResultMessage(0);
                sendMessage(replyTo, message);
            }
        };
        ContentManager.getInstance().clickRecommendItem(contentBandListInfo, autoPlay, isContentAreaForegnound,
                displayId,
                playResultCallback);
    }

    /**
     * Returns null for a missing or empty content_json, and also when Gson parsing throws. The
     * exception is printed rather than passed on, so callers need only a null check.
     */
    @Nullable
    public ContentBandRollOutResponseBean.ContentBandListInfo getContentBandListInfoFromBundle(Bundle data) {
        try {
            String contentJson = data.getString("content_json");
            if (!TextUtils.isEmpty(contentJson)) {
                return GsonUtils.convert2Object(contentJson, ContentBandRollOutResponseBean.ContentBandListInfo.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The song index defaults to 0 and open_login to false. ContentManager picks the song from the
     * search-result JSON in itemData.
     */
    @SuppressLint("CheckResult")
    private void playSearchSong(Bundle data) {
        int index = data.getInt("song_index");
        String contentJson = data.getString("itemData");
        boolean openLogin = data.getBoolean("open_login", false);
        ContentManager.getInstance().playSearchSongByIndex(index, contentJson, openLogin);
    }

    /**
     * The display id defaults to 0 here, while the content-area paths default it to -1. The
     * content_json key here carries a source string, which defaults to empty.
     */
    @SuppressLint("CheckResult")
    private void playSongByName(Bundle data) {
        int index = data.getInt("song_index");
        String songName = data.getString("song_name");
        boolean openLogin = data.getBoolean("open_login", false);
        int displayId = data.getInt("display_id", 0);
        String source = data.getString("content_json", "");

        ContentManager.getInstance().clickSearchSongByNameItem(index, songName, openLogin, displayId, source);
    }

    /**
     * Fetches the book categories for voice and broadcasts the result string with code 4401, the
     * same reply code that requestQQMusicCategory uses. The error code from the callback is
     * dropped.
     */
    @SuppressLint("CheckResult")
    private void requestFileName(){
        ContentManager.getInstance().getBookCategoriesForVoice(new ContentManager.StringCallback() {
            @Override
            public void onResult(String result, int errCode) {
                sendMusicCategoryResult(result);
            }
        });
    }

    /**
     * The reply goes to the given Messenger when there is one; a null Messenger makes
     * sendContentResult broadcast to all registered clients instead.
     */
    private void queryBundleContent(Messenger message, Bundle data){
        ContentManager.getInstance().getContentAreaFromBundle(data, new ContentManager.BundleCallback() {
            @Override
            public void onSuccess(String result) {
                sendContentResult(message, result);
            }
        });
    }

    /**
     * Both outcomes reply with code 5004. Success puts the entry-list JSON under result, and
     * failure puts -1 under error_code, so a caller can tell them apart by which key is present.
     */
    private void getEntryInfo(Messenger messenger, int areaSerialId) {
        ContentManager.getInstance().getCoreEntryListJson(new ContentManager.ContentStringCallback() {
            @Override
            public void onSuccess(String json) {
                Message message = Message.obtain();
                message.what = 5004;
                Bundle bundle = new Bundle();
                bundle.putString("result", json);
                message.setData(bundle);
                sendMessage(messenger, message);
            }

            @Override
            public void failed() {
                Message message = Message.obtain();
                message.what = 5004;
                Bundle bundle = new Bundle();
                int errorCode = -1;
                bundle.putInt("error_code", errorCode);
                message.setData(bundle);
                sendMessage(messenger, message);
            }
        }, areaSerialId);
    }

    /**
     * Builds the play-result reply used by the content-band and content-area paths: 0 under result
     * means success, and any other value is the error code from ContentManager. The what field
     * stays 0.
     */
    @NonNull
    private Message createResultMessage(int retCode) {
        Message message = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putInt("result", retCode);
        message.setData(bundle);
        return message;
    }

    /**
     * The TAES API callback fires twice on success: once for the response, then again on a pool
     * thread that serialises it to JSON and saves it. Clients then get the saved file's name, not
     * the content. Failure, or any exception while saving, broadcasts an empty string.
     */
    @SuppressLint("CheckResult")
    private void requestQQMusicCategory(){
        // getApi is not null-checked; the request relies on TaesManager having the QQ music
        // contract registered.
        IQQMusicContract api = TaesManager.getInstance().getApi(IQQMusicContract.class);
        api.requestClassifyMusic(new IQQMusicContract.CategoryLoadCallback() {
            @Override
            public void onCategoryRequestFailed(int errorCode, ServerErrorMessage errorMessage) {
                sendMusicCategoryResult("");
            }

            @Override
            public void onCategoryRequestSuccess(QQMusicCategoryResponse result) {
                ThreadPool.runHighPriorityTask(() -> {
                    try{
                        String content = GsonUtils.convert2String(result);
                        // The file name is the current time in milliseconds, so two saves in the
                        // same millisecond would share one name.
                        final String musicCategories = FileUtils2.saveToFile(content, "" + System.currentTimeMillis());
                        sendMusicCategoryResult(musicCategories);
                    } catch (Exception e) {
                        sendMusicCategoryResult("");
                    }
                });
            }
        });
    }

    /**
     * Same flow as requestQQMusicCategory, using the news contract and reply code 4404. Both a
     * failed request and a failed save are logged and then broadcast as an empty string.
     */
    private void requestNewsCategory(){
        INewsContract newsApi = TaesManager.getInstance().getApi(INewsContract.class);
        newsApi.requestClassifyNews(new INewsContract.CategoryLoadCallback() {
            @Override
            public void onCategoryRequestFailed(int errorCode, ServerErrorMessage errorMessage) {
                LogUtils.debug(TAG,  "onCategoryRequestFailed: code=" + errorCode);
                sendNewsCategoryResult("");
            }

            @Override
            public void onCategoryRequestSuccess(NewsCategoryResponse result) {
                // The save and the broadcast run on the ThreadPool task, so here the clients list
                // is iterated off the handler thread.
                ThreadPool.runHighPriorityTask(() -> {
                    try{
                        String content = GsonUtils.convert2String(result);
                        final String newsCategories = FileUtils2.saveToFile(content, "" + System.currentTimeMillis());

                        sendNewsCategoryResult(newsCategories);
                    } catch (Exception e) {
                        LogUtils.debug(TAG,  "getNews: onCategoryRequestSuccess exception:" + e.getLocalizedMessage());
                        sendNewsCategoryResult("");
                    }
                });
            }
        });
    }

    /**
     * Always called with "rec" from code 4000. The result string is broadcast with code 4400 and
     * the error code is discarded.
     */
    @SuppressLint("CheckResult")
    private void requestRecommendList(String source){
        ContentManager.getInstance().requestFeedDataJson(source, new ContentManager.StringCallback() {
            @Override
            public void onResult(String result, int errCode) {
                sendRecommendResult(result);
            }
        });
    }

    /**
     * Shared by the seven list requests, codes 4010 to 4016; the caller supplies the reply code,
     * 5005 to 5011. Example: code 4011 with content_area_code 7 fetches band roll-out 7 and
     * replies what=5006, with result set to the JSON, or error_code set to -1 on failure.
     */
    private void handleGetAlbums(Message message, int what) {
        final Messenger replyTo = message.replyTo;
        Bundle data = message.getData();
        int areaCode = data.getInt("content_area_code");
        // A missing area code reads as 0 and is rejected here without any reply, so callers
        // waiting on the reply code get nothing back.
        if (areaCode == 0) {
            LogUtils.info(TAG, "getRankMediaAlbums AreaCode == 0");
            return;
        }
        ContentManager.getInstance().getContentBandRollOut(areaCode,
                new ContentManager.ContentStringCallback() {
                    @Override
                    public void onSuccess(String json) {
                        Message message = Message.obtain();
                        message.what = what;
                        Bundle bundle = new Bundle();
                        bundle.putString("result", json);
                        message.setData(bundle);
                        sendMessage(replyTo, message);
                    }

                    @Override
                    public void failed() {
                        Message message = Message.obtain();
                        message.what = what;
                        Bundle bundle = new Bundle();
                        bundle.putInt("error_code", -1);
                        message.setData(bundle);
                        sendMessage(replyTo, message);
                    }
                });
    }

    /**
     * Replies with code 5002 to one Messenger, or broadcasts it when there is none. Dead clients
     * are pruned only on the broadcast path, because the single-reply path is not iterating over
     * the list.
     */
    private void sendContentResult(Messenger messenger, String json) {
        Message message = Message.obtain();
        message.what = 5002;
        Bundle bundle = new Bundle();
        bundle.putString("result", json);
        message.setData(bundle);
        if (messenger != null) {
            sendMessage(messenger, message);
        } else {
            for (Messenger client : clients) {
                sendMessage(client, message);
            }
            removeDeadClients();
        }
    }

    /**
     * Sends the same Message instance to every registered client; a client whose send fails is
     * queued in deadMessengers and pruned after the loop.
     */
    private void sendMusicCategoryResult(String fileName){
        Message message = Message.obtain();
        message.what = 4401;
        Bundle bundle = new Bundle();
        bundle.putString("result", fileName);
        message.setData(bundle);
        for (Messenger client : clients) {
            sendMessage(client, message);
        }
        removeDeadClients();
    }

    /**
     * Same broadcast pattern as the music categories, with reply code 4404 for the news category
     * file name.
     */
    private void sendNewsCategoryResult(String fileName){
        Message message = Message.obtain();
        message.what = 4404;
        Bundle bundle = new Bundle();
        bundle.putString("result", fileName);
        message.setData(bundle);
        for (Messenger client : clients) {
            sendMessage(client, message);
        }
        removeDeadClients();
    }

    /**
     * Uses new Message() rather than Message.obtain(); the broadcast and prune behave as in the
     * other category helpers, with code 4400.
     */
    private void sendRecommendResult(String fileName){
        Message message = new Message();
        message.what = 4400;
        Bundle bundle = new Bundle();
        bundle.putString("result", fileName);
        message.setData(bundle);
        for (Messenger client : clients) {
            sendMessage(client, message);
        }
        removeDeadClients();
    }

    /**
     * Program search reply, code 4407. It goes only to the requester when one is known, and
     * otherwise to all clients.
     */
    private void sendProgramResult(String fileName, int num, Messenger client) {
        Message message = Message.obtain();
        message.what = 4407;
        Bundle bundle = new Bundle();
        bundle.putString("result", fileName);
        // searchProgram passes the callback's errCode here, so num carries that error code, not
        // the number of results.
        bundle.putInt("num", num);
        message.setData(bundle);
        if (client != null) {
            sendMessage(client, message);
        } else {
            for (Messenger m : clients) {
                sendMessage(m, message);
            }
            removeDeadClients();
        }
    }

    /**
     * Builds the analytics tag map for an entry click with fixed page and area values. Example:
     * source "s", index 2, name "News", id "p1" gives entry_list_now
     * "{entry_index:2,entry_title:News,entry_page_id:p1}".
     */
    public static HashMap<String, String> getOpenPageReport(String sourceInfo, int entryIndex, String entryName, String entryPageId) {
        HashMap<String, String> tagPair = new HashMap<>();
        tagPair.put("page_id", "qflow_contentsdk_001");
        tagPair.put("area_serial_id", "21");
        tagPair.put("entry_source_id", sourceInfo);
        tagPair.put("source_info", sourceInfo);
        // The string is assembled by plain concatenation, so titles and ids are neither quoted nor
        // escaped.
        tagPair.put("entry_list_now", "{entry_index:" + entryIndex + ",entry_title:" + entryName + ",entry_page_id:" + entryPageId + "}");
        return tagPair;
    }

    /**
     * Singer search reply with code 4405; as with the other search replies, num holds the errCode
     * that searchSinger passes in.
     */
    private void sendSingerResult(String fileName, int num, Messenger client) {
        Message message = Message.obtain();
        message.what = 4405;
        Bundle bundle = new Bundle();
        bundle.putString("result", fileName);
        bundle.putInt("num", num);
        message.setData(bundle);
        if (client != null) {
            sendMessage(client, message);
        } else {
            for (Messenger m : clients) {
                sendMessage(m, message);
            }
            removeDeadClients();
        }
    }

    /**
     * Song search reply with code 4406, using the same send-or-broadcast rule and the same use of
     * num as the singer and program replies.
     */
    private void sendSongResult(String fileName, int num, Messenger client) {
        Message message = Message.obtain();
        message.what = 4406;
        Bundle bundle = new Bundle();
        bundle.putString("result", fileName);
        bundle.putInt("num", num);
        message.setData(bundle);
        if (client != null) {
            sendMessage(client, message);
        } else {
            for (Messenger m : clients) {
                sendMessage(m, message);
            }
            removeDeadClients();
        }
    }

    /**
     * Code 4717 forwards the item JSON to ContentManager.openSearchSingerDetail without sending
     * any reply.
     */
    private void playContentItem(Bundle data) {
        String itemStr = data.getString("itemData");
        ContentManager.getInstance().openSearchSingerDetail(itemStr);
    }

    /**
     * Unpacks a play-content-area request and resolves two values before dispatch. The area serial
     * id from the parsed content_json wins over content_area_code, and an empty source_info falls
     * back to the bean's source info. A null bundle or an empty content type returns with no
     * reply.
     */
    private void handlePlayContentArea(Message msg) {
        Bundle bundle = msg.getData();
        if (bundle == null) {
            LogUtils.debug(TAG,"playContentArea bundle is null ");
            return;
        }
        boolean isForeground = bundle.getBoolean("content_area_foreground");

        String contentType = bundle.getString("content_area_type");
        LogUtils.debug(TAG,"playContentArea type: " + contentType);
        if (TextUtils.isEmpty(contentType)) {
            return;
        }
        int contentAreaPos = 0;
        String contentIds = bundle.getString("content_area_ids");
        String contentSourceIds = bundle.getString("content_source_ids");
        // The position defaults to 0, and content_area_code reads as 0 when it is absent.
        contentAreaPos = bundle.getInt("content_area_pos", 0);
        int contentAreaCode = bundle.getInt("content_area_code");
        int displayId = bundle.getInt("display_id", -1);
        String contentJson = bundle.getString("content_json", "");
        String sourceInfo = bundle.getString("source_info", "");
        // The bean stays null when content_json is empty; the serial id and source fallbacks below
        // are then skipped, and ContentManager receives a null data area.
        ContentAreaResponseBean contentAreaResponseBean = null;
        if (!TextUtils.isEmpty(contentJson)) {
            contentAreaResponseBean = GsonUtils.convert2Object(contentJson, ContentAreaResponseBean
                    .class);
        }
        // Example: content_area_code 12 with a content_json whose area serial id is 21 dispatches
        // with 21; without content_json it dispatches with 12.
        int serialId = contentAreaCode;
        if (contentAreaResponseBean != null) {
            serialId = contentAreaResponseBean.getAreaSerialId();
        }

        if (TextUtils.isEmpty(sourceInfo) && contentAreaResponseBean != null) {
            sourceInfo = contentAreaResponseBean.getSourceInfo();
        }
        playContentArea(contentType, contentAreaPos, contentIds, contentSourceIds, sourceInfo,
                serialId, displayId, isForeground, contentAreaResponseBean, msg.replyTo);
    }

    /**
     * Passes every resolved field to ContentManager.dispatchPlayByType, with the serial id in the
     * contentAreaCode parameter and the source info in contentAreaInfo. The outcome is replied to
     * replyTo as a result message.
     */
    private void playContentArea(String contentType, int contentAreaPos, String contentAreaIds, String
            contentSourceIds, String contentAreaInfo, int contentAreaCode, int displayId, boolean
            isForeground, ContentAreaResponseBean dataArea, final Messenger replyTo) {

        LogUtils.debug(TAG,"playContentArea position: " + contentAreaPos + ", ids: " + contentAreaIds +
                " displayId:" + displayId);

        ContentManager.getInstance().dispatchPlayByType(contentType, contentAreaPos,
                contentAreaIds, contentSourceIds, contentAreaInfo, contentAreaCode, displayId, isForeground, dataArea,
                new ContentManager.PlayResultCallback() {
                    @Override
                    public void onError(int retCode) {
                        // The null checks here repeat the one in sendMessage; a request without
                        // replyTo still plays but gets no result.
                        if (replyTo != null) {
                            Message message = createResultMessage(retCode);
                            sendMessage(replyTo, message);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        if (replyTo != null) {
                            Message message = createResultMessage(0);
                            sendMessage(replyTo, message);
                        }
                    }
                });
    }

    /**
     * num has already been limited to 1..5 by the handler. The result string and the error code
     * are passed to sendProgramResult.
     */
    @SuppressLint("CheckResult")
    private void searchProgram(String programName, int num, Messenger replyTo) {
        ContentManager.getInstance().searchProgram2(programName, num, new ContentManager.StringCallback() {
            @Override
            public void onResult(String result, int errCode) {
                sendProgramResult(result, errCode, replyTo);
            }
        });
    }

    /**
     * Song search by name; the result is replied to replyTo, or broadcast when replyTo is null.
     */
    @SuppressLint("CheckResult")
    private void searchSong(String songName, int num, Messenger replyTo) {
        ContentManager.getInstance().searchSongByName2(songName, num, new ContentManager.StringCallback() {
            @Override
            public void onResult(String result, int errCode) {
                sendSongResult(result, errCode, replyTo);
            }
        });
    }

    /**
     * Singer search goes through ContentManager.searchSongBySinger, and the reply is sent as code
     * 4405.
     */
    @SuppressLint("CheckResult")
    private void searchSinger(String singerName, int num, Messenger replyTo) {
        ContentManager.getInstance().searchSongBySinger(singerName, num, new ContentManager.StringCallback() {
            @Override
            public void onResult(String result, int errCode) {
                sendSingerResult(result, errCode, replyTo);
            }
        });
    }

    /**
     * Replies with code 4409, holding the login flag, nickname and avatar read at once. The
     * binding list is added only when BindingManager returns a non-empty service list; otherwise
     * the message goes out without key_service_bind_info.
     */
    private void sendLoginState(final Messenger messenger) {
        Message message = new Message();
        message.what = 4409;
        Bundle bundle = new Bundle();
        boolean isLogin = AccountProxy.getInstance().isLoggedIn();
        String nickname = AccountProxy.getInstance().getNickName();
        String avatarUrl = AccountProxy.getInstance().getAvatarUrl();
        bundle.putBoolean("key_is_login", isLogin);
        bundle.putString("key_nick_name", nickname);
        bundle.putString("key_avatar", avatarUrl);
        // false is the same argument onCreate passes to refreshBindingServices. The bundle and
        // message are captured and sent from inside the callback, so the reply waits until the
        // services load.
        BindingManager.getInstance().getBindingServices(false, new BindingManager.ServicesCallback() {
            @Override
            public void onServicesLoaded(GetBindServiceV2Response data) {
                if (data != null && !data.getService().isEmpty()) {
                    ArrayList<GetBindServiceV2Response.ServicesItemV2> services = data.getService();
                    JsonArray jsonArray = new JsonArray();
                    for (GetBindServiceV2Response.ServicesItemV2 item : services) {
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("image", item.getIcon());
                        jsonObject.addProperty("serviceName", item.getName());
                        // Status mapping: a service with NO_REG registration always gets 1.
                        // Otherwise a BIND status gives 5, an EXPIRED status gives 2, and any
                        // other status gives 1.
                        if (item.getNeedRegister() == ServiceBindConstant.ServiceRegStatus.NO_REG.getVale()) {
                            jsonObject.addProperty("status", 1);
                        } else {
                            if (item.getStatus() == ServiceBindConstant.IqtBindStatus.BIND.getVale()) {
                                jsonObject.addProperty("status", 5);
                            } else if (item.getStatus() == ServiceBindConstant.IqtBindStatus.EXPIRED.getVale()) {
                                jsonObject.addProperty("status", 2);
                            } else {
                                jsonObject.addProperty("status", 1);
                            }
                        }
                        // Both account names are always sent as empty strings.
                        jsonObject.addProperty("userWXName", "");
                        jsonObject.addProperty("userQQName", "");
                        jsonArray.add(jsonObject);
                    }
                    // The list is sent as a JSON array string, one object per service with image,
                    // serviceName, status and two empty name fields.
                    bundle.putString("key_service_bind_info", jsonArray.toString());
                }
                // Reached on both paths, so the login fields are sent even when there is no
                // binding information.
                message.setData(bundle);
                sendMessage(messenger, message);
            }
        });
    }

    /**
     * Every outgoing reply passes through here. A null target is skipped, and a RemoteException is
     * printed and the Messenger is queued for removal rather than thrown, so one dead client never
     * stops a broadcast loop.
     */
    private void sendMessage(Messenger messenger, Message responseMsg){
        if (messenger == null) {
            return;
        }
        try {
            messenger.send(responseMsg);
        } catch (RemoteException e) {
            e.printStackTrace();
            // Entries queued during a single reply stay in the list until the next broadcast calls
            // removeDeadClients.
            deadMessengers.add(messenger);
        }
    }

    /**
     * Inner class, so its branches can use the service's private helpers and client lists; it runs
     * on the Looper bound when the service's messenger field was initialised.
     */
    private class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Codes 30xx manage client registration, 40xx are queries and 47xx are clicks or play
            // commands. 5001 and 5003 query and play content areas, and unknown codes are only
            // logged.
            switch (msg.what) {
                case 3001:
                    LogUtils.warn(TAG, "CONNECTION_ADD");
                    // arg1 carries the client type, and only type 1 is registered; replyTo becomes
                    // the broadcast target.
                    addClient(msg.arg1, msg.replyTo);
                    break;
                case 3002:
                    LogUtils.warn(TAG, "CONNECTION_REMOVE");
                    removeClient(msg.arg1, msg.replyTo);
                    break;
                case 4002:
                    // Code 4002 is accepted and deliberately does nothing.
                    doNothing();
                    break;
                case 4000:
                    requestRecommendList("rec");
                    break;
                case 4001:
                    requestQQMusicCategory();
                    break;
                case 4003:
                    requestFileName();
                    break;
                case 4004:
                    requestNewsCategory();
                    break;
                case 4005: {
                    Bundle searchBundle = msg.getData();
                    String songName = searchBundle.getString("song_name");
                    int num = searchBundle.getInt("num");
                    // A missing num reads as 0 and is replaced too. Example: num 0 or 9 becomes 5,
                    // while num 3 is kept.
                    if (num <= 0 || num > MAX_SEARCH_RESULT_OUT) {
                        num = 5;
                    }
                    searchSong(songName, num, msg.replyTo);
                    break;
                }
                case 4006: {
                    Bundle searchBundle = msg.getData();
                    String singerName = searchBundle.getString("singer_name");
                    int num = searchBundle.getInt("num");
                    if (num <= 0 || num > MAX_SEARCH_RESULT_OUT) {
                        num = 5;
                    }
                    searchSinger(singerName, num, msg.replyTo);
                    break;
                }

                case 4007: {
                    Bundle searchBundle = msg.getData();
                    String programName = searchBundle.getString("program_name");
                    int num = searchBundle.getInt("num");
                    if (num <= 0 || num > MAX_SEARCH_RESULT_OUT) {
                        num = 5;
                    }
                    searchProgram(programName, num, msg.replyTo);
                    break;
                }

                // The entry serial id defaults to 0 when it is absent; the reply goes only to this
                // message's replyTo.
                case 4008: {
                    LogUtils.info(TAG,  "GET_ENTRY_INFO");
                    final Messenger messenger = msg.replyTo;
                    Bundle bundle = msg.getData();
                    int areaSerialId = bundle.getInt("entry_serial_id");
                    getEntryInfo(messenger, areaSerialId);
                    break;
                }

                case 4708: {
                    LogUtils.info(TAG,  "CLICK_ENTRY_INFO");
                    clickEntryInfo(msg);
                    break;
                }

                // The list codes 4010 to 4016 map one to one onto the reply codes 5005 to 5011
                // through the second argument.
                case 4010: {
                    LogUtils.info(TAG,  "GET_RECOMMEND_MEDIA_ALBUMS");
                    handleGetAlbums(msg, 5005);
                    break;
                }

                case 4011: {
                    LogUtils.info(TAG,  "GET_RANK_MEDIA_ALBUMS");
                    handleGetAlbums(msg, 5006);
                    break;
                }

                case 4012: {
                    LogUtils.info(TAG,  "GET_RADIO_ALBUMS");
                    handleGetAlbums(msg, 5007);
                    break;
                }

                case 4013: {
                    LogUtils.info(TAG,  "GET_NEWS_LIST");
                    handleGetAlbums(msg, 5008);
                    break;
                }

                case 4014: {
                    LogUtils.info(TAG,  "GET_BROADCAST_LIST");
                    handleGetAlbums(msg, 5009);
                    break;
                }

                case 4015: {
                    LogUtils.info(TAG,  "GET_BOOKS_LIST");
                    handleGetAlbums(msg, 5010);
                    break;
                }

                case 4016: {
                    LogUtils.info(TAG,  "GET_BRAND_ALBUMS_LIST");
                    handleGetAlbums(msg, 5011);
                    break;
                }

                // All seven click codes share playContentBand; the logged names differ, but the
                // handling is the same.
                case 4710: {
                    LogUtils.info(TAG,  "CLICK_RECOMMEND_MEDIA_ALBUM");
                    playContentBand(msg);
                    break;
                }

                case 4711: {
                    LogUtils.info(TAG,  "CLICK_RANK_MEDIA_ALBUM");
                    playContentBand(msg);
                    break;
                }

                case 4712: {
                    LogUtils.info(TAG,  "CLICK_RADIO_ITEM");
                    playContentBand(msg);
                    break;
                }

                case 4714: {
                    LogUtils.info(TAG,  "CLICK_BROADCAST_ITEM");
                    playContentBand(msg);
                    break;
                }

                case 4713: {
                    LogUtils.info(TAG,  "CLICK_NEWS_ITEM");
                    playContentBand(msg);
                    break;
                }

                case 4716: {
                    LogUtils.info(TAG,  "CLICK_BRAN_ALBUM_ITEM");
                    playContentBand(msg);
                    break;
                }

                case 4715: {
                    LogUtils.info(TAG,  "CLICK_BOOK_ITEM");
                    playContentBand(msg);
                    break;
                }

                case 4009: {
                    LogUtils.info(TAG,  "GET_LOGIN_STATE");
                    sendLoginState(msg.replyTo);
                    break;
                }

                // The search-play codes read their whole payload from the bundle, and none of them
                // reply to the caller.
                case 4705: {
                    Bundle bundle = msg.getData();
                    playSongByName(bundle);
                    break;
                }

                case 4706: {
                    Bundle bundle = msg.getData();
                    playSearchSong(bundle);
                    break;
                }

                case 4707: {
                    Bundle bundle = msg.getData();
                    handleContentItemClick(bundle);
                    break;
                }

                case 4717: {
                    Bundle searchSingerBundle = msg.getData();
                    playContentItem(searchSingerBundle);
                    break;
                }

                // Codes 4700 to 4704 are item clicks from the feed tabs; 4702 and 4707 both reach
                // handleContentItemClick.
                case 4700:
                    handleItemDetail(msg.getData());
                    break;

                case 4703:
                    saveTabItem(msg.getData());
                    break;

                case 4702:
                    handleContentItemClick(msg.getData());
                    break;

                case 4701:
                    handleMusicItemClick(msg.getData());
                    break;

                case 4704:
                    handleNewsItemClick(msg.getData());
                    break;

                // 5001 replies with code 5002 through queryBundleContent, and 5003 replies with a
                // result message from the play callback.
                case 5001:
                    queryBundleContent(msg.replyTo, msg.getData());
                    break;

                case 5003:
                    handlePlayContentArea(msg);
                    break;

                // Unknown codes are logged and dropped, with no reply to the sender.
                default:
                    LogUtils.debug(TAG, "default");
                    break;
            }
        }
    }

}
