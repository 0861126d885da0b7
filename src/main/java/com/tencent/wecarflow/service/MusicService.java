/*
 * Runs an Android service that lets other processes control music playback and watch its state
 * through a Messenger. Start intents and incoming Messages with 1xxx codes are routed to
 * MediaController, RecommendManager and the play list. Listeners registered in onCreate on the
 * player, play list, favor state and UI callbacks push 2xxx and 3xxx Messages to every Messenger
 * in the shared clients list. A client must first send 3001 with replyTo set to receive these
 * pushes, while query codes answer only the replyTo of that one request. A local close broadcast
 * ends the service and its process half a second later.
 */
package com.tencent.wecarflow.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.wecarflow.control.FavorListener;
import com.tencent.wecarflow.control.MediaController;
import com.tencent.wecarflow.player.PlayerManager;
import com.tencent.wecarflow.playlist.PlayListManager;
import com.tencent.wecarflow.playlist.PlayModeManager;
import com.tencent.wecarflow.recommend.RecommendManager;
import com.tencent.wecarflow.res.R;
import com.tencent.wecarflow.network.bean.BaseBookItemBean;
import com.tencent.wecarflow.network.bean.BaseMediaBean;
import com.tencent.wecarflow.network.bean.BaseSongItemBean;
import com.tencent.wecarflow.network.bean.NewsMediaBean;
import com.tencent.wecarflow.network.bean.RadioMediaBean;
import com.tencent.wecarflow.utils.AppUtils;
import com.tencent.wecarflow.utils.FavorUtils;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class MusicService extends Service {
    /**
     * Action strings accepted by onStartCommand; INIT does nothing beyond getting the service
     * started, and EXIT only drops the foreground state.
     */
    public static final String SERVICE_ACTION_INIT = "com.tencent.wecarflow.service_init";
    public static final String SERVICE_ACTION_EXIT = "com.tencent.wecarflow.service_exit";
    protected static final String SERVICE_ACTION_PLAY = "com.tencent.wecarflow.service_play";
    protected static final String SERVICE_ACTION_PAUSE = "com.tencent.wecarflow.service_pause";
    protected static final String SERVICE_ACTION_RECOMMEND = "com.tencent.wecarflow.service_recommend";
    protected static final String SERVICE_ACTION_NEXT = "com.tencent.wecarflow.service_next";
    protected static final String SERVICE_ACTION_PRE = "com.tencent.wecarflow.service_pre";

    /**
     * Binder handed out by onBind; every Message a bound client sends lands in MessageHandler.
     */
    private final Messenger messenger = new Messenger(new MessageHandler());
    /**
     * Messengers that registered with code 3001; every broadcast and send method iterates this
     * list, and a client stays in it until it sends 3002, because failed sends are only logged and
     * never remove it.
     */
    private final List<Messenger> clients = new ArrayList<>();
    public static final String SPEECH_ID = "YOUR_SPEECH_ID";
    /**
     * Receives the local close action registered in registerCloseReceiver and schedules shutdown
     * through handler message 1 after 500 ms instead of stopping inside onReceive.
     */
    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.d("_Music_MusicService", "mCloseReceiver onReceive");
            handler.sendEmptyMessageDelayed(1,500L);
        }
    };
    /**
     * Forwards player progress and play/pause changes to all clients; completion, prepare and
     * error events send nothing.
     */
    private PlayerManager.PlayerListener playerListener = new PlayerManager.PlayerListener() {
        @Override
        public void onProgress(long progress, long duration) {
            long durationP = progress * 100 / duration;
            // Progress and duration go out unchanged as 2006 messages.
            broadcastProgress(progress, duration);
        }

        @Override
        public void onCompletion() {

        }

        @Override
        public void onPrepared() {

        }

        @Override
        public void onPlayStateChanged(boolean isplay) {
            dispatchPlayState(isplay);
        }

        @Override
        public void onError(int errorCode, String error) {

        }

    };

    /**
     * Only index changes reach clients, as a 2010 message describing the new current media;
     * clearing, changing and appending the list send nothing.
     */
    private PlayListManager.PlayListListener playListListener = new PlayListManager.PlayListListener() {

        @Override
        public void onListCleared() {

        }

        @Override
        public void onIndexChanged(int index) {
            LogUtils.d("_Music_MusicService", "onIndexChanged : " + index);
            broadcastIndexChanged();
        }

        @Override
        public void onListChanged(List<? extends BaseMediaBean> mediaList) {
            LogUtils.d("_Music_MusicService", "onListChanged");

        }

        @Override
        public void onListAppended(List<? extends BaseMediaBean> mediaList) {

        }
    };

    // Ends the service and its process shortly after the close broadcast
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message code 1 triggers shutdown, and closeReceiver is the only sender of it
            // here.
            if (msg.what == 1) {
                stopSelf();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.d("_Music_MusicService", " onCreate start ");
        // Foreground state is entered before any listener is registered; the EXIT action later
        // leaves it through stopForegroundService.
        ServiceHelper.startForeground(this, 222);
        registerListeners();
        LogUtils.d("_Music_MusicService", " onCreate end");
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // All bound clients share this one Messenger, so the only way to tell who sent a Message
        // is its replyTo.
        return messenger.getBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.d("_Music_MusicService", " onStartCommand start");
        // A START_STICKY restart can deliver a null intent, hence the check; an intent without an
        // action is also ignored.
        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();
            // Each action calls the same helper as the matching 1xxx Message, so started and bound
            // control behave alike.
            switch(action){
                case SERVICE_ACTION_PLAY:
                    play();
                    break;
                case SERVICE_ACTION_PAUSE:
                    pause();
                    break;
                case SERVICE_ACTION_RECOMMEND:
                    recommend();
                    break;
                case SERVICE_ACTION_NEXT:
                    playNext();
                    break;
                case SERVICE_ACTION_PRE:
                    playPrevious();
                    break;
                case SERVICE_ACTION_INIT:
                    break;
                case SERVICE_ACTION_EXIT:
                    stopForegroundService();
                    break;
                default:
            }
        }
        LogUtils.d("_Music_MusicService", " onStartCommand end");
        // START_STICKY asks the system to recreate the service after its process is killed, which
        // runs onCreate and registers the listeners again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.d("_Music_MusicService", " onDestroy start ");

        // The singletons outlive this instance, so the listeners are removed to stop them from
        // calling back into a destroyed service.
        PlayListManager.getInstance().removeListener(playListListener);
        PlayerManager.getInstance().removeListener(playerListener);
        MediaController.getInstance().removeFavorListener(favorListener);

        registerCloseReceiver();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
        LogUtils.d("_Music_MusicService", " onDestroy end ");
    }

    private void registerCloseReceiver() {
        IntentFilter filter = new IntentFilter();
        // Only senders using LocalBroadcastManager inside this process reach closeReceiver; a
        // system-wide broadcast with this action is not delivered to it.
        filter.addAction("com.tencent.wecarflow.action_close_self");
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, filter);
    }

    /**
     * The control helpers below wrap MediaController calls and all pass 0L as the first argument;
     * each is reached both from start intents and from 1xxx Messages.
     */
    private void playPrevious() {
        MediaController.getInstance().playPrevious(0L);
    }

    private void playNext() {
        MediaController.getInstance().playNext(0L);
    }

    private void pause() {
        MediaController.getInstance().pause(0L);
    }

    private void stopPlayback() {
        MediaController.getInstance().stop(0L);
    }

    private void play() {
        MediaController.getInstance().play(0L);
    }

    /**
     * Reads the state straight from PlayerManager; replyPlayingState sends it as code 2007.
     */
    private boolean isPlaying() {
        return PlayerManager.getInstance().isPlaying();
    }

    private void recommend() {
        // Shared by the RECOMMEND start action and message 1013, with the same flags in both
        // cases.
        RecommendManager.getInstance().recommendWithFlags(false, true);
    }

    /**
     * Playing sends 2003 with the full media bundle, while paused sends a bare 2004 with no data.
     */
    private void dispatchPlayState(boolean isplay) {
        if(isplay) {
            broadcastPlaying();
        }else{
            broadcastPaused();
        }
    }

    /**
     * Called once from onCreate: registers the UI callback under the app name, then the play list,
     * player and favor listeners, then the close receiver.
     */
    private void registerListeners() {
        LogUtils.d("_Music_MusicService", " register start");

        UiCallbackManager.getInstance().register(uiCallback, getString(R.string.app_name));

        PlayListManager.getInstance().addListener(playListListener);

        PlayerManager.getInstance().addListener(playerListener);

        MediaController.getInstance().addFavorListener(favorListener);

        registerCloseReceiver();

        LogUtils.d("_Music_MusicService", " register end");
    }

    /**
     * Takes UI requests from UiCallbackManager; only expire, login, search start and finish, and
     * Wx bind events reach clients, and the rest are logged or ignored.
     */
    private UiCallback uiCallback = new UiCallback() {
        @Override
        public void setExpireState(boolean isExpire) {
            sendExpireState(isExpire);
        }

        @Override
        public Context getContext() {
            // Supplies this service as the Context for UI callback users.
            return MusicService.this;
        }

        @Override
        public void showFavor(long songId, boolean isHot) {
            LogUtils.d("_Music_MusicService"," showFavor taskId = " + songId + " playDirect = " + isHot);
        }

        @Override
        public void showBinding(int bindFrom) {

        }

        @Override
        public void showQQLogin() {
            LogUtils.d("_Music_MusicService"," showQQLogin ");
        }

        @Override
        public void showLogin(long songId) {
            LogUtils.d("_Music_MusicService"," showLogin ");
        }

        @Override
        public void showBindingList() {
            LogUtils.d("_Music_MusicService"," showBindingList ");
        }

        @Override
        public void switchToFinder() {

        }

        @Override
        public void switchToPlayer() {

        }

        @Override
        public void showSearch(boolean isDeleted) {
            LogUtils.d("_Music_MusicService"," showSearch flag = " + isDeleted);
        }

        @Override
        public void setLoginUI(boolean isLogin) {
            LogUtils.d("_Music_MusicService"," setLoginUI " + isLogin);
            sendLoginState(isLogin);
        }

        @Override
        public void clear() {
            LogUtils.d("_Music_MusicService"," clear ");
        }

        @Override
        public void beginSearch() {
            LogUtils.d("_Music_MusicService"," beginSearch ");
            sendBeginSearch();
        }

        @Override
        public void finishSearch() {
            LogUtils.d("_Music_MusicService"," finishSearch ");
            sendFinishSearch();
        }

        @Override
        public android.content.Intent getLaunchIntent() {
            return null;
        }

        @Override
        public void setWxBindState(boolean openOrClose,boolean isLogin){
            sendWxBindState(openOrClose,isLogin);
            LogUtils.d("_Music_MusicService"," onWXBindActivityOpenOrClose openOrClose = " +openOrClose + " isLogin = " + isLogin);
        }
    };

    private void stopForegroundService() {
        // Passing true also removes the foreground notification; the service itself keeps running
        // and stays bound.
        stopForeground(true);
    }

    /**
     * The send methods below build one new Message per client rather than sending a single Message
     * object to several clients.
     */
    private void sendBeginSearch(){
        LogUtils.d("_Music_MusicService"," sendBeginSearch ");
        for (Messenger client : clients) {
            Message msg = new Message();
            // 3003 and 3004 carry no data; 3006 carries login_state_flag, 3007 carries
            // expire_state_flag, and 3005 carries wx_open_close together with login_state_flag.
            msg.what = 3003;
            sendMessage(client, msg);
        }
    }

    private void sendFinishSearch(){
        LogUtils.d("_Music_MusicService"," sendFinishSearch ");
        for (Messenger client : clients) {
            Message msg = new Message();
            msg.what = 3004;
            sendMessage(client, msg);
        }
    }

    private void sendLoginState(boolean loginState){
        LogUtils.d("_Music_MusicService"," setLoginState = "+loginState);
        for (Messenger client : clients) {
            Message msg = new Message();
            msg.what = 3006;
            Bundle bundle = new Bundle();
            bundle.putBoolean("login_state_flag",loginState);
            msg.setData(bundle);
            sendMessage(client,msg);
        }
    }

    private void sendExpireState(boolean isExpire){
        LogUtils.d("_Music_MusicService"," setExpireState = "+isExpire);
        for (Messenger client : clients) {
            Message msg = new Message();
            msg.what = 3007;
            Bundle bundle = new Bundle();
            bundle.putBoolean("expire_state_flag",isExpire);
            msg.setData(bundle);
            sendMessage(client,msg);
        }
    }

    private void sendWxBindState(boolean openOrClose,boolean isLogin){
        LogUtils.d("_Music_MusicService"," sendWXBindActivityOpenOrClose openOrClose = " +openOrClose + " isLogin = " + isLogin);
        for (Messenger client : clients) {
            Message msg = new Message();
            msg.what = 3005;
            Bundle bundle = new Bundle();
            bundle.putBoolean("wx_open_close", openOrClose);
            // Uses the same login_state_flag key as 3006, so clients can read the login state from
            // either message.
            bundle.putBoolean("login_state_flag",isLogin);
            msg.setData(bundle);
            sendMessage(client,msg);
        }
    }

    /**
     * Only favor state changes are forwarded, as 2009 with media_is_favored; favor errors and
     * results send nothing.
     */
    private FavorListener favorListener = new FavorListener() {
        @Override
        public void onFavorError(int error) {

        }

        @Override
        public void onFavorResult(boolean addOrCancel) {

        }

        @Override
        public void onFavorStateChanged(boolean addOrCancel) {
            broadcastFavorState(addOrCancel);
        }
    };

    /**
     * Answers 1006 with 2007 to the requester only, sending directly and logging a RemoteException
     * the same way sendMessage does.
     */
    private void replyPlayingState(Messenger msger) {
        boolean isPlaying = isPlaying();
        Message msg = new Message();
        msg.what = 2007;
        Bundle bundle = new Bundle();
        bundle.putBoolean("media_playing", isPlaying);
        msg.setData(bundle);
        try {
            msger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests 1007 and 1014 both get the same media bundle, under codes 2008 and 2011.
     */
    private void replyMediaStatus(Messenger msger) {
        Message msg = new Message();
        msg.what = 2008;
        msg.setData(buildMediaBundle());
        sendMessage(msger, msg);
    }

    /**
     * Answers 1017 with 2013, holding the list as JSON of one concrete bean type; for a null or
     * empty list no reply is sent at all.
     */
    private void replyPlayList(Messenger msger) {
        Message msg = new Message();
        msg.what = 2013;
        String typeString = "";
        List<BaseMediaBean> playList = getList();
        List<BaseSongItemBean> playListS = new ArrayList<>();
        List<BaseBookItemBean> playListB = new ArrayList<>();
        List<NewsMediaBean> playListN = new ArrayList<>();
        List<RadioMediaBean> playListR = new ArrayList<>();
        if (playList == null || playList.isEmpty()) {
            return;
        }
        // Items are sorted by their type string, and typeString ends up as the type of the last
        // recognised item; for example, song, song, book gives book, so only the one book is
        // serialized.
        for (BaseMediaBean bean : playList) {
            if (TextUtils.equals("song",bean.getItemType())) {
                // The cast depends on the item type string matching the bean class.
                playListS.add((BaseSongItemBean) bean);
                typeString = "song";
                continue;
            }
            if (TextUtils.equals("book",bean.getItemType())) {
                playListB.add((BaseBookItemBean) bean);
                typeString = "book";
                continue;
            }
            if(TextUtils.equals("news",bean.getItemType())){
                playListN.add((NewsMediaBean) bean);
                typeString = "news";
                continue;
            }
            if(TextUtils.equals("radio",bean.getItemType())){
                playListR.add((RadioMediaBean) bean);
                typeString = "radio";
            }
        }
        // If no item had a known type, jsonString stays empty and the reply is still sent.
        Gson gson = new Gson();
        String jsonString = "";
        if (TextUtils.equals(typeString, "song")) {
            jsonString = gson.toJson(playListS);
        }else if (TextUtils.equals(typeString, "book")) {
            jsonString = gson.toJson(playListB);
        }else if (TextUtils.equals(typeString, "news")) {
            jsonString = gson.toJson(playListN);
        }else if (TextUtils.equals(typeString, "radio")) {
            jsonString = gson.toJson(playListR);
        }
        Bundle bundle = new Bundle();
        bundle.putString("media_get_play_list",jsonString);
        msg.setData(bundle);
        sendMessage(msger, msg);
    }

    private void replyMediaDetail(Messenger msger) {
        Message msg = new Message();
        msg.what = 2011;
        msg.setData(buildMediaBundle());

        sendMessage(msger, msg);
    }

    /**
     * Answers 1015 with 2012, putting the index from MediaController under media_index.
     */
    private void replyCurrentIndex(Messenger msger) {
        Message msg = new Message();
        msg.what = 2012;
        Bundle bundle = new Bundle();
        bundle.putInt("media_index", getCurrentIndex());
        msg.setData(bundle);
        try {
            msger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void broadcastPlaying() {
        for (Messenger client : clients) {
            Message msg = new Message();
            msg.what = 2003;
            msg.setData(buildMediaBundle());

            sendMessage(client, msg);
        }
    }

    /**
     * Sent from onIndexChanged; buildMediaBundle runs again for each client at send time, so each
     * bundle reflects the media that is current at that moment.
     */
    private void broadcastIndexChanged() {
        for (Messenger client : clients) {
            Message msg = new Message();
            msg.what = 2010;
            msg.setData(buildMediaBundle());

            sendMessage(client, msg);
        }
    }

    private void broadcastFavorState(boolean addOrCancel) {
        for (Messenger client : clients) {
            Message msg = new Message();
            msg.what = 2009;
            Bundle bundle = new Bundle();
            bundle.putBoolean("media_is_favored", addOrCancel);
            msg.setData(bundle);

            sendMessage(client, msg);
        }
    }

    /**
     * Builds the media description shared by 2003, 2008, 2010 and 2011; with no current media it
     * returns an empty bundle, so clients find none of these keys.
     */
    private Bundle buildMediaBundle() {
        Bundle bundle = new Bundle();
        BaseMediaBean music = PlayListManager.getInstance().getCurrentMedia();
        if (music != null) {
            bundle.putString("media_type", music.getItemType());
            bundle.putString("media_image", music.getItemImageUrl());
            bundle.putInt("media_index", music.getItemIndex());
            // Names depend on the type: a book gives its chapter as the name and its title as the
            // group, a radio gives its author as the group and an empty author, and any other type
            // gives title and author with an empty group.
            if (music.getItemType().equals("book")) {
                BaseBookItemBean book = (BaseBookItemBean) music;
                bundle.putString("media_name", book.getChapterName());
                bundle.putString("media_author",music.getItemAuthor());
                bundle.putString("media_group_name",book.getItemTitle());
            }else if(music.getItemType().equals("radio")){
                bundle.putString("media_name", music.getItemTitle());
                bundle.putString("media_author","");
                bundle.putString("media_group_name",music.getItemAuthor());
            } else {
                bundle.putString("media_name", music.getItemTitle());
                bundle.putString("media_author",music.getItemAuthor());
                bundle.putString("media_group_name","");
            }
            // One canFavor result decides both whether the media can be favored and whether the
            // play mode can be set.
            boolean isFavor = FavorUtils.canFavor(0L,this);
            bundle.putBoolean("media_is_favorable", isFavor);
            bundle.putBoolean("media_is_set_playmode", isFavor);
            if (isFavor) {
                if (music.getItemType().equals("song")) {
                    BaseSongItemBean song = (BaseSongItemBean) music;
                    // For songs the favored flag is read from isHot; every other type reports
                    // false.
                    bundle.putBoolean("media_is_favored", song.isHot());
                } else{
                    bundle.putBoolean("media_is_favored", false);
                }
                // Play mode is 1 for single loop and 0 otherwise; the -1 below marks that the play
                // mode cannot be set.
                bundle.putInt("media_playmode", PlayModeManager.getInstance().isSingleLoop() ? 1 : 0);
            }else{
                bundle.putBoolean("media_is_favored", false);
                bundle.putInt("media_playmode", -1);
            }
        }
        return bundle;
    }

    private void broadcastPaused() {
        for (Messenger client : clients) {
            Message msg = new Message();
            msg.what = 2004;

            sendMessage(client, msg);
        }
    }

    /**
     * Progress goes to every client as 2006; media_type is added only when there is current media,
     * and the current media is looked up once per client.
     */
    private void broadcastProgress(long progress, long duration) {
        for (Messenger client : clients) {
            Message msg = new Message();
            msg.what = 2006;
            Bundle bundle = new Bundle();
            bundle.putLong("media_progress_current", progress);
            bundle.putLong("media_progress_total", duration);
            BaseMediaBean music = PlayListManager.getInstance().getCurrentMedia();
            if (music != null) {
                bundle.putString("media_type", music.getItemType());
            }
            msg.setData(bundle);
            sendMessage(client, msg);
        }
    }

    /**
     * A RemoteException is logged and swallowed, so one dead client does not stop the loop over
     * the rest, and it stays in clients.
     */
    private void sendMessage(Messenger messenger, Message msg) {
        try {
            messenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null or already present Messengers are ignored; Messenger equality compares the underlying
     * binder, so registering the same remote client twice does not duplicate pushes.
     */
    private void addClient(Messenger messenger) {
        if (messenger == null) {
            return;
        }
        if (clients.contains(messenger)) {
            return;
        }
        clients.add(messenger);
    }

    /**
     * Null is ignored; removing a Messenger that was never added leaves the list unchanged.
     */
    private void removeClient(Messenger messenger) {
        if (messenger == null) {
            return;
        }
        clients.remove(messenger);
    }

    /**
     * Built with the no-argument Handler constructor while the service is constructed, so client
     * Messages are handled one at a time on that thread's looper.
     */
    private class MessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // 1xxx codes are commands or queries, and 3001 and 3002 manage the clients list; a
            // query whose replyTo is null returns without replying.
            switch (msg.what) {
                case 1003:
                    LogUtils.e("_Music_MusicService", "CONTROL_PLAY");
                    play();
                    break;
                case 1004:
                    LogUtils.e("_Music_MusicService", "CONTROL_PAUSE");
                    pause();
                    break;
                case 1005:
                    LogUtils.e("_Music_MusicService", "CONTROL_STOP");
                    stopPlayback();
                    break;
                case 1001:
                    LogUtils.e("_Music_MusicService", "CONTROL_NEXT");
                    playNext();
                    break;
                case 1002:
                    LogUtils.e("_Music_MusicService", "CONTROL_PRE");
                    playPrevious();
                    break;
                case 1011:
                    LogUtils.e("_Music_MusicService", "CONTROL_PLAYMODE  " + msg.arg1);
                    // arg1 is passed through unchanged as the play mode.
                    MediaController.getInstance().setPlayMode(0L, msg.arg1);
                    break;
                case 1006:
                    LogUtils.e("_Music_MusicService", "CONTROL_PLAYING");
                    if (msg.replyTo == null) {
                        return;
                    }
                    replyPlayingState(msg.replyTo);
                    break;
                case 1007:
                    LogUtils.e("_Music_MusicService", "CONTROL_CURRENT");
                    if (msg.replyTo == null) {
                        return;
                    }
                    replyMediaStatus(msg.replyTo);
                    break;
                case 1008:
                    LogUtils.e("_Music_MusicService", "CONTROL_CLOSE_APP");
                    AppUtils.closeApp(MusicService.this);
                    break;
                case 1009:
                    LogUtils.e("_Music_MusicService", "CONTROL_ADD_FAVOR");
                    MediaController.getInstance().addFavor(0L);
                    break;
                case 1010:
                    LogUtils.e("_Music_MusicService", "CONTROL_CANCEL_FAVOR");
                    MediaController.getInstance().cancelFavor(0L);
                    break;
                case 1018:
                    LogUtils.e("_Music_MusicService", "CONTROL_PLAY_INDEX");
                    int index = msg.arg1;
                    // The result of playAt is not used, so the sender gets no direct answer to
                    // 1018.
                    play(index);
                    break;
                case 3001:
                    LogUtils.e("_Music_MusicService", "CONNECTION_ADD");
                    // Registration depends on replyTo; a null replyTo is dropped inside addClient.
                    addClient(msg.replyTo);
                    break;
                case 3002:
                    LogUtils.e("_Music_MusicService", "CONNECTION_REMOVE");
                    removeClient(msg.replyTo);
                    break;
                case 1014:
                    LogUtils.e("_Music_MusicService", "CONTROL_GET_CURRENT");
                    if (msg.replyTo == null) {
                        return;
                    }
                    replyMediaDetail(msg.replyTo);
                    break;
                case 1015:
                    LogUtils.e("_Music_MusicService", "CONTROL_GET_CURRENT_INDEX");
                    if (msg.replyTo == null) {
                        return;
                    }
                    replyCurrentIndex(msg.replyTo);
                    break;
                case 1017:
                    LogUtils.e("_Music_MusicService", "CONTROL_GET_LIST");
                    if (msg.replyTo == null) {
                        return;
                    }
                    replyPlayList(msg.replyTo);
                    break;
                case 1013:
                    LogUtils.e("_Music_MusicService", "CONTROL_RECOMMEND");
                    recommend();
                    break;
                case 1016:
                    LogUtils.e("_Music_MusicService", "CONTROL_UPDATE_LIST");
                    // getData always returns a Bundle, but the type key may be missing, in which
                    // case no branch matches and the list is not touched.
                    Bundle bundle = msg.getData();
                    String jsonString = bundle.getString("media_update_play_list");
                    // A missing flag reads as false, which selects resetList.
                    boolean isAdd = bundle.getBoolean("media_play_list_flag");
                    String type = bundle.getString("media_play_list_type");
                    Gson gson = new Gson();
                    // A parse failure is caught and logged before updateList runs, so malformed
                    // JSON leaves the list as it was.
                    try{
                        if (TextUtils.equals(type,"song")) {
                            List<BaseSongItemBean> resultS = gson.fromJson(jsonString,new TypeToken<ArrayList<BaseSongItemBean>>() {
                            }.getType());
                            updateList(resultS,isAdd);
                        }else if (TextUtils.equals(type,"book")) {
                            List<BaseBookItemBean> resultB = gson.fromJson(jsonString,new TypeToken<ArrayList<BaseBookItemBean>>() {
                            }.getType());
                            updateList(resultB,isAdd);
                        }else if (TextUtils.equals(type,"news")) {
                            List<NewsMediaBean> resultN = gson.fromJson(jsonString,new TypeToken<ArrayList<NewsMediaBean>>() {
                            }.getType());
                            updateList(resultN,isAdd);
                        }else if (TextUtils.equals(type,"radio")) {
                            List<RadioMediaBean> resultR = gson.fromJson(jsonString,new TypeToken<ArrayList<RadioMediaBean>>() {
                            }.getType());
                            updateList(resultR,isAdd);
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    break;
                default:
            }
        }
    }

    /**
     * Returns the result of MediaController.playAt for the index; within this file only message
     * 1018 calls it.
     */
    public int play(int index) {
        LogUtils.d("_Music_MusicService", "play currentIndex: " + index);
        return MediaController.getInstance().playAt(index);
    }

    public int getCurrentIndex() {
        return MediaController.getInstance().getCurrentIndex();
    }

    public List<BaseMediaBean> getList() {
        return MediaController.getInstance().getList();
    }

    /**
     * true appends through addList, false replaces through resetList.
     */
    public void updateList(List<? extends BaseMediaBean> list, boolean isAddMode){
        if (isAddMode) {
            addList(list);
        }else{
            resetList(list);
        }
    }

    public void addList(List<? extends BaseMediaBean> list){
        MediaController.getInstance().addList(list);
    }

    public void resetList(List<? extends BaseMediaBean> list){
        // A null or empty list is ignored, so a reset never empties the current list; addList has
        // no such check and passes its list on as given.
        if (list == null || list.isEmpty()) {
            return;
        }
        MediaController.getInstance().resetList(list);
    }
}
