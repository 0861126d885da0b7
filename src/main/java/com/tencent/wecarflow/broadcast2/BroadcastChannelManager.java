/*
 * Keeps the broadcast channel list and the parameters used to request it in shared preferences as
 * JSON, and moves playback between the channels in that list. A singleton is created on the first
 * getInstance call, and at that point it registers a playlist index listener. That listener wipes
 * the navigation list whenever the current media is not a broadcast or a video is playing. Channel
 * switching finds the current position by matching the playing album id against the navigation
 * list. It then either defers to an installed ChannelNavigator or starts the neighbouring channel
 * itself through the quick-play API.
 */
package com.tencent.wecarflow.broadcast2;

import com.google.gson.reflect.TypeToken;
import com.tencent.wecarflow.bean.BaseAlbumBean;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.bean.BroadcastFeedItem;
import com.tencent.wecarflow.bean.BroadcastMediaBean;
import com.tencent.wecarflow.bean.ProvinceInfo;
import com.tencent.wecarflow.bean.QuickPlayFeedItem;
import com.tencent.wecarflow.network.GsonUtils;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.playback.VideoPlayController;
import com.tencent.wecarflow.playback2.PlayAlbumManager;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.quickplay.interfaces.IQuickPlayContract;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.SpUtils;

import java.util.List;

import taes.manager.TaesManager;

public class BroadcastChannelManager {

    /**
     * All values live in this one preference file. Lists and province info are stored as Gson JSON
     * strings, and module type and subtype are stored as plain strings.
     */
    private static final String SP_NAME = "broadcast_channel_manager";
    /**
     * Holds the list read by the navigation methods. cacheChannelList and setBroadcastList write
     * it, and the index listener empties it when non-broadcast media plays; clear() does not touch
     * it.
     */
    private static final String LIST_CACHE_KEY = "key_list_cache";
    /**
     * Holds a second copy of the list, read by loadBroadcastList. It is written only when
     * setBroadcastList gets a non-null list, and clear() empties it.
     */
    private static final String LIST_KEY = "list";
    private static final String MODULE_TYPE_KEY = "moduleType";
    private static final String MODULE_SUB_TYPE_KEY = "moduleSubType";
    private static final String PROVINCE_INFO_KEY = "provinceInfo";

    /**
     * When this is set, playNextChannel and playPreviousChannel defer to it instead of starting
     * channels themselves; releaseNavigator sets it back to null.
     */
    private ChannelNavigator navigator;

    public interface ChannelNavigator {
        /**
         * 是否能切台
         * @return 如果为false , 则不播
         */
        boolean canPlayPrevious();

        /**
         * 播放下一台
         * @return 播放下一台
         */
        boolean playNext();
    }

    public static BroadcastChannelManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        /**
         * Built on the first getInstance call, which is also when the index listener is
         * registered, so the list is only cleared on non-broadcast playback from then on.
         */
        private static final BroadcastChannelManager INSTANCE = new BroadcastChannelManager();
    }

    private BroadcastChannelManager() {
        PlayListManager.getInstance().addIndexListener(new PlayListManager.PlayIndexListener() {
            @Override
            public void onListChanged(List<? extends BaseMediaBean> list) {

            }

            @Override
            public void onListAdded(List<? extends BaseMediaBean> list, int i) {

            }

            @Override
            public void onInfoReloaded(boolean success) {

            }

            @Override
            public void onIndexChanged(String tag, int index) {
                // Either condition drops the navigation list. After that, findCurrentIndex gives
                // -1 and playIndexChannel returns -1 until a list is cached again.
                if (!(PlayListManager.getInstance().getCurrentMedia() instanceof BroadcastMediaBean)
                    || VideoPlayController.getInstance().isVideoPlaying()) {
                    //清理掉缓存的台列表
                    BroadcastChannelManager.getInstance().cacheChannelList(null);
                }
            }

            @Override
            public void uploadProgress(BaseMediaBean bean, long progress) {

            }
        });
    }

    /**
     * 设置切台接口
     */
    public void setNavigator(ChannelNavigator navigator) {
        this.navigator = navigator;
    }

    /**
     * 缓存台列表，为null时清除缓存
     * @param list 台列表
     */
    public void cacheChannelList(List<BroadcastFeedItem> list) {
        // Non-null lists, even empty ones, are serialised as a JSON array. Null writes null for
        // the key, which loadChannelList treats as no list.
        if (list != null) {
            SpUtils.putString(SP_NAME, LIST_CACHE_KEY, GsonUtils.convert2String(list));
        } else {
            SpUtils.putString(SP_NAME, LIST_CACHE_KEY, null);
        }
    }

    /**
     * 清理数据
     */
    public void clear() {
        // Resets the request-side data only. The navigation list under LIST_CACHE_KEY is left in
        // place; cacheChannelList(null) is what empties it.
        LogUtils.debug("BroadcastChannelManager", "clear");
        SpUtils.putString(SP_NAME, LIST_KEY, null);
        saveModuleType(null);
        saveModuleSubType(null);
        SpUtils.putString(SP_NAME, PROVINCE_INFO_KEY, null);
    }

    /**
     * 释放切台接口
     */
    public void releaseNavigator() {
        this.navigator = null;
    }

    /**
     * 加载台列表
     * @return 台列表
     */
    public List<BroadcastFeedItem> loadChannelList() {
        String listStr = SpUtils.getString(SP_NAME, LIST_CACHE_KEY, null);
        if (listStr != null) {
            // The anonymous TypeToken keeps the generic element type, so Gson builds
            // BroadcastFeedItem objects rather than maps.
            return GsonUtils.convert2ObjectbyType(listStr, new TypeToken<List<BroadcastFeedItem>>(){}.getType());
        }
        return null;
    }

    // The forms the broadcast player calls: the channel list is the cached one, and the
    // channel's id, source and province are the request parameters set by setRequestParam.

    public List<BroadcastFeedItem> loadBroadcastList() {
        // Reads the copy under LIST_KEY, not the navigation list, and returns null when nothing
        // was stored.
        String listStr = SpUtils.getString(SP_NAME, LIST_KEY, null);
        if (listStr != null) {
            return GsonUtils.convert2ObjectbyType(listStr, new TypeToken<List<BroadcastFeedItem>>(){}.getType());
        }
        return null;
    }

    public String loadModuleSubType() {
        String moduleSubType = SpUtils.getString(SP_NAME, MODULE_SUB_TYPE_KEY, null);
        return moduleSubType;
    }

    public String loadModuleType() {
        String moduleType = SpUtils.getString(SP_NAME, MODULE_TYPE_KEY, null);
        return moduleType;
    }

    public ProvinceInfo loadProvinceInfo() {
        String provinceInfoStr = SpUtils.getString(SP_NAME, PROVINCE_INFO_KEY, null);
        if (provinceInfoStr != null) {
            return GsonUtils.convert2Object(provinceInfoStr, ProvinceInfo.class);
        }
        return null;
    }

    /**
     * Returns the position of the playing album in the navigation list. Each item id is turned
     * into a string with String.valueOf and compared with the album id, and the first match wins.
     * For example, album "42" against ids 7, 42, 9 gives 1. The result is -1 when the album or the
     * list is null or no item matches.
     */
    private int findCurrentIndex() {
        BaseAlbumBean album = PlayAlbumManager.getInstance().getAlbumLiveData().getValue();
        List<BroadcastFeedItem> list = loadChannelList();
        int currentIndex = -1;
        if (list != null && album != null) {
            for (int i = 0; i < list.size(); i++) {
                if (String.valueOf(list.get(i).getId()).equals(album.getAlbumId())) {
                    currentIndex = i;
                    break;
                }
            }
        }
        return currentIndex;
    }

    /**
     * 播放下一台
     * @return 错误码
     */
    public int playNextChannel() {
        int currentIndex = findCurrentIndex();
        LogUtils.debug("BroadcastChannelManager", "nextChannel currentIndex:" + currentIndex);

        List<BroadcastFeedItem> list = loadChannelList();
        // The last channel has no next: with 3 items and index 2 this returns -2. An empty list
        // also lands here, because -1 equals size - 1.
        if (list != null && currentIndex == list.size()-1) {
            return -2;
        }

        // With a navigator, the result of playNext is ignored and 0 is returned. Without one, the
        // next item plays only when the current channel was found; otherwise nothing plays and 0
        // is still returned.
        if (navigator != null) {
            navigator.playNext();
        } else {
            if (list != null && currentIndex >= 0 && currentIndex < (list.size() - 1)) {
                playChannel(currentIndex + 1, list);
            }
        }

        return 0;
    }

    /**
     * 播放某一台
     * @return 错误码
     */
    public int playIndexChannel(int playIndex) {
        LogUtils.debug("BroadcastChannelManager", "playIndexChannel currentIndex:" + playIndex);
        List<BroadcastFeedItem> list = loadChannelList();
        // The valid range is 0 to size - 1. With 5 items, index 5 or -1 returns -1, and so does a
        // missing list.
        if (list==null || playIndex < 0 || playIndex > (list.size() - 1)) {
            return -1; //start index invalidate
        }

        playChannel(playIndex, list);
        return 0;
    }

    /**
     * 播放上一台
     * @return 错误码
     */
    public int playPreviousChannel() {
        int currentIndex = findCurrentIndex();
        LogUtils.debug("BroadcastChannelManager", "preChannel currentIndex:" + currentIndex);

        // Only the first channel yields -2; a channel that was not found (-1) falls through.
        if (currentIndex == 0) {
            return -2;
        }

        // With a navigator, only its canPlayPrevious answer is used. False gives -1; true gives 0,
        // and nothing is started here.
        if (navigator != null) {
            if (!navigator.canPlayPrevious()) {
                return -1;
            }
        } else {
            List<BroadcastFeedItem> list = loadChannelList();
            // Index 0 was already handled above, so this plays item currentIndex - 1 when the
            // channel was found. For -1 nothing plays, but 0 is still returned.
            if (list != null && currentIndex >= 1 && currentIndex < list.size()) {
                playChannel(currentIndex - 1, list);
            }
        }

        return 0;
    }

    /**
     * 指定播放位置播放
     */
    private void playChannel(int index, List<BroadcastFeedItem> list) {
        // Maps the list item to a quick-play request of type "broadcast" with an empty subtype.
        // The index must already be in range, which each caller checks first.
        QuickPlayFeedItem quickPlayFeedItem = new QuickPlayFeedItem();
        BroadcastFeedItem item = list.get(index);
        quickPlayFeedItem.setId(String.valueOf(item.getId()));
        quickPlayFeedItem.setImageUrl(item.getCoverLarge());
        quickPlayFeedItem.setTitle(item.getName());
        quickPlayFeedItem.setType("broadcast");
        quickPlayFeedItem.setSubType("");
        quickPlayFeedItem.setSourceInfo(item.getSourceInfo());
        quickPlayFeedItem.setFrom(item.getFrom());
        // Both callbacks are empty, so whether the channel actually starts never reaches the
        // caller's return code.
        TaesManager.getInstance().getApi(IQuickPlayContract.class).quickPlay(quickPlayFeedItem, new IQuickPlayContract.QuickPlayCallback() {
            @Override
            public void onPlaySuccess(QuickPlayFeedItem feedItem) {

            }

            @Override
            public void onPlayFailed(QuickPlayFeedItem feedItem, int errorCode,
                                     ServerErrorMessage errorMessage) {
            }
        });
    }

    /**
     * 设置台列表
     * @param list 列表
     */
    public void setBroadcastList(List<BroadcastFeedItem> list) {
        LogUtils.debug("BroadcastChannelManager", "setBroadList: list" + list);
        // Stores the list under both keys, so loadBroadcastList and navigation see the same
        // channels. It also resets module type and subtype to null.
        saveBroadcastList(list);
        cacheChannelList(list);
        saveModuleType(null);
        saveModuleSubType(null);
        saveProvinceInfo(null);
    }

    private void saveBroadcastList(List<BroadcastFeedItem> list) {
        // A null list writes nothing, so whatever list was stored before is kept.
        if (list != null) {
            SpUtils.putString(SP_NAME, LIST_KEY, GsonUtils.convert2String(list));
        }
    }

    /**
     * 设置列表生成请求需要的参数
     * @param moduleType 类型
     * @param moduleSubType 名字
     * @param provinceInfo 省份
     */
    public void setRequestParam(String moduleType, String moduleSubType, ProvinceInfo provinceInfo) {
        LogUtils.debug("BroadcastChannelManager", "setRequestParam: moduleType "
                + moduleType + " moduleSubType " + moduleSubType + " provinceInfo " + provinceInfo);
        // Type and subtype are overwritten, even with null. The province is replaced only when it
        // is non-null, and the stored list stays as it was.
        saveModuleType(moduleType);
        saveModuleSubType(moduleSubType);
        saveProvinceInfo(provinceInfo);
        saveBroadcastList(null);
    }

    private void saveModuleType(String moduleType) {
        SpUtils.putString(SP_NAME, MODULE_TYPE_KEY, moduleType);
    }

    private void saveModuleSubType(String moduleSubType) {
        SpUtils.putString(SP_NAME, MODULE_SUB_TYPE_KEY, moduleSubType);
    }

    private void saveProvinceInfo(ProvinceInfo provinceInfo) {
        // A null province leaves the previously stored one in place.
        if (provinceInfo != null) {
            SpUtils.putString(SP_NAME, PROVINCE_INFO_KEY, GsonUtils.convert2String(provinceInfo));
        }
    }
}
