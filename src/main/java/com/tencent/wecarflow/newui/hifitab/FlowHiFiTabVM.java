/*
 * Loads the HiFi tab and turns the server's flat module list into ordered list rows for the
 * fragment. loadHomePage subscribes to the all-modules request and passes the result to
 * buildHomeItems, which posts the rows, or the error, to homeData. loadBannerDesc fetches the
 * description for a Dolby or Hi-Res banner row into dolbyDescData or hiresDescData. playSongList
 * starts playback and, for a business error that BizErrorHandler accepts, hands over a
 * RetryPlayAction that calls it again. Every subscription is added to mCompositeDisposable.
 * resetLiveData swaps in new LiveData, so observers must subscribe after it runs.
 */
package com.tencent.wecarflow.newui.hifitab;

import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.tencent.wecarflow.BizErrorConverter;
import com.tencent.wecarflow.account.BizErrorHandler;
import com.tencent.wecarflow.adapt.FlowBaseViewModel;
import com.tencent.wecarflow.adapt.FlowResult;
import com.tencent.wecarflow.bizsdk.bean.FlowHiFiModule;
import com.tencent.wecarflow.bizsdk.bean.FlowHiFiModuleInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowHiFiModules;
import com.tencent.wecarflow.bizsdk.bean.FlowHiFiSongList;
import com.tencent.wecarflow.bizsdk.bean.FlowModuleDesc;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowConsumer;
import com.tencent.wecarflow.bizsdk.common.FlowContentID;
import com.tencent.wecarflow.bizsdk.common.FlowErrorConsumer;
import com.tencent.wecarflow.bizsdk.content.FlowHiFiContent;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.network.CommonParams;
import com.tencent.wecarflow.network.NetworkErrorDealer;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.newui.player.BasePlayerFragment;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastThreadUtils;
import com.tencent.wecarflow.utils.ToastUtils2;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页的hifi music tab
 */
public class FlowHiFiTabVM extends FlowBaseViewModel {

    /**
     * Each FlowResult carries either data or an error, never both, as set by buildHomeItems and
     * loadHomePage.
     */
    public MutableLiveData<FlowResult<List<FlowHiFiIItem>>> homeData = new MutableLiveData();
    public MutableLiveData<FlowResult<FlowModuleDesc>> dolbyDescData = new MutableLiveData();
    public MutableLiveData<FlowResult<FlowModuleDesc>> hiresDescData = new MutableLiveData();

    /**
     * Rows come out in a fixed order whatever order the server sends: the local banner, Dolby
     * banner+songs, Dolby albums, Hi-Res banner, Hi-Res singer albums, Hi-Res playlist, Hi-Res
     * songs. There are at most seven rows, and only the first is always present.
     */
    private void buildHomeItems(FlowHiFiModules hiFiModulesData) {
        List<FlowHiFiIItem> hiFiItems = new ArrayList<>();
        // bannerItem
        FlowHiFiIItem bannerItem = new FlowHiFiIItem();
        // The header row is built locally from string resources, not from server data, so it
        // appears even when the server returns no modules.
        FlowHiFiModule bannerModule = new FlowHiFiModule();
        bannerModule.moduleInfo = new FlowHiFiModuleInfo();
        bannerModule.moduleInfo.title = ContextHolder2.getContext().getString(R.string.flow_hifi_title);
        bannerModule.moduleInfo.subTitle = ContextHolder2.getContext().getString(R.string.flow_hifi_des);
        bannerItem.modules.add(bannerModule);
        bannerItem.viewType = FlowHiFiIItem.ItemViewType.HIFI_BANNER;
        hiFiItems.add(bannerItem);



        FlowHiFiModule dolbyDescModule = null;
        FlowHiFiModule dolbySonglistModule = null;
        // With no break in this scan, the last module carrying each name wins if a name repeats.
        for (FlowHiFiModule module : hiFiModulesData.modules) {
            // 杜比描述
            if (module.moduleInfo.name.equals(FlowHiFiContent.FlowHiFiPageModuleEnum.DOLBY_DESC.toString())) {
                dolbyDescModule = module;
            }
            // 杜比歌曲
            else if (module.moduleInfo.name.equals(FlowHiFiContent.FlowHiFiPageModuleEnum.DOLBY_SONGS.toString())) {
                dolbySonglistModule = module;
            }
        }
        // Both halves are required; a description without its song module (or the reverse) drops
        // the whole row. Description stays at index 0, which loadBannerDesc relies on.
        if (dolbyDescModule != null && dolbySonglistModule != null) {
            FlowHiFiIItem dolbyBannerAndSongsItem = new FlowHiFiIItem();
            dolbyBannerAndSongsItem.viewType = FlowHiFiIItem.ItemViewType.DOLBY_BANNER_AND_SONGS;

            dolbyBannerAndSongsItem.modules = new ArrayList<>();
            dolbyBannerAndSongsItem.modules.add(dolbyDescModule);
            dolbyBannerAndSongsItem.modules.add(dolbySonglistModule);

            hiFiItems.add(dolbyBannerAndSongsItem);
        }

        // 杜比专辑
        FlowHiFiModule dolbyAlbumsModule = null;
        FlowHiFiModule dolbyPlaylistsModule = null;
        for (FlowHiFiModule module : hiFiModulesData.modules) {
            // 杜比专辑
            if (module.moduleInfo.name.equals(FlowHiFiContent.FlowHiFiPageModuleEnum.DOLBY_ALBUMS.toString())) {
                dolbyAlbumsModule = module;
            }
            // 杜比歌单
            else if (module.moduleInfo.name.equals(FlowHiFiContent.FlowHiFiPageModuleEnum.DOLBY_PLAYLIST.toString())) {
                dolbyPlaylistsModule = module;
            }
        }
        // Albums and playlists are paired in one row; if either is missing, neither is shown.
        if (dolbyAlbumsModule != null && dolbyPlaylistsModule != null) {
            FlowHiFiIItem dolbyAlbumsItem = new FlowHiFiIItem();
            dolbyAlbumsItem.viewType = FlowHiFiIItem.ItemViewType.DOLBY_ALBUMS;

            dolbyAlbumsItem.modules = new ArrayList<>();
            dolbyAlbumsItem.modules.add(dolbyAlbumsModule);
            dolbyAlbumsItem.modules.add(dolbyPlaylistsModule);

            hiFiItems.add(dolbyAlbumsItem);
        }

        // 高清banner
        FlowHiFiModule hiResDescModule = null;
        FlowHiFiModule hiResBannerModule = null;
        for (FlowHiFiModule module : hiFiModulesData.modules) {
            // 高清描述
            if (module.moduleInfo.name.equals(FlowHiFiContent.FlowHiFiPageModuleEnum.HIRES_DESC.toString())) {
                hiResDescModule = module;
            }
            // 高清专辑banner
            else if (module.moduleInfo.name.equals(FlowHiFiContent.FlowHiFiPageModuleEnum.HIRES_ALBUMS_BANNER.toString())) {
                hiResBannerModule = module;
            }
        }
        // As with the Dolby banner, the description module is kept at index 0 so loadBannerDesc
        // can look it up by that module's name.
        if (hiResDescModule != null && hiResBannerModule != null) {
            FlowHiFiIItem hiresBannerItem = new FlowHiFiIItem();
            hiresBannerItem.viewType = FlowHiFiIItem.ItemViewType.HIRES_BANNER;

            hiresBannerItem.modules = new ArrayList<>();
            hiresBannerItem.modules.add(hiResDescModule);
            hiresBannerItem.modules.add(hiResBannerModule);

            hiFiItems.add(hiresBannerItem);
        }


        // 高清歌手专辑列表
        FlowHiFiModule singerAlbumList = null;
        // Unlike the paired scans above, this one breaks on the first match, so the first module
        // with this name wins.
        for (FlowHiFiModule module : hiFiModulesData.modules) {
            if (module.moduleInfo.name.equals(FlowHiFiContent.FlowHiFiPageModuleEnum.HIRES_ALBUMS_LIST.toString())) {
                singerAlbumList = module;
                break;
            }
        }
        if (singerAlbumList != null) {
            FlowHiFiIItem singerAlbumListItem = new FlowHiFiIItem();
            singerAlbumListItem.viewType = FlowHiFiIItem.ItemViewType.HIRES_SINGER_ALBUMS;

            singerAlbumListItem.modules = new ArrayList<>();
            singerAlbumListItem.modules.add(singerAlbumList);

            hiFiItems.add(singerAlbumListItem);
        }

        // 高清歌单
        FlowHiFiModule playlistModule = null;
        for (FlowHiFiModule module : hiFiModulesData.modules) {
            if (module.moduleInfo.name.equals(FlowHiFiContent.FlowHiFiPageModuleEnum.HIRES_PLAYLIST.toString())) {
                playlistModule = module;
                break;
            }
        }
        if (playlistModule != null) {
            FlowHiFiIItem playlistListItem = new FlowHiFiIItem();
            // The HIRES_PLAYLIST module is rendered with the HIRES_ALBUMS view type.
            playlistListItem.viewType = FlowHiFiIItem.ItemViewType.HIRES_ALBUMS;

            playlistListItem.modules = new ArrayList<>();
            playlistListItem.modules.add(playlistModule);

            hiFiItems.add(playlistListItem);
        }

        // 高清歌曲
        FlowHiFiModule songsModule = null;
        for (FlowHiFiModule module : hiFiModulesData.modules) {
            if (module.moduleInfo.name.equals(FlowHiFiContent.FlowHiFiPageModuleEnum.HIRES_SONGS.toString())) {
                songsModule = module;
                break;
            }
        }
        if (songsModule != null) {
            FlowHiFiIItem songListItem = new FlowHiFiIItem();
            songListItem.viewType = FlowHiFiIItem.ItemViewType.HIRES_SONGLIST;

            songListItem.modules = new ArrayList<>();
            songListItem.modules.add(songsModule);

            // 至少3个歌单且每个歌单至少6首歌时才展示
            boolean isOk = true;
            if (songsModule.musicLists == null || songsModule.musicLists.size() < 3) {
                isOk = false;
            } else {
                for (FlowHiFiSongList list : songsModule.musicLists) {
                    if (list.musicList == null || list.musicList.size() < 6) {
                        isOk = false;
                        break;
                    }
                }
            }
            if (isOk) {
                hiFiItems.add(songListItem);
            }
        }

        // Even with no server modules this posts a one-row list holding only the local banner,
        // never an empty list.
        homeData.setValue(new FlowResult<>(hiFiItems, null));
    }

    public void loadHomePage() {
        // The ALL selector requests every module in one call; buildHomeItems then picks out the
        // modules it knows by name and ignores the rest.
        Disposable disposable = FlowHiFiContent.getHiFiHomePageData(FlowHiFiContent.FlowHiFiPageModuleEnum.ALL)
                .subscribe(new FlowConsumer<FlowHiFiModules>() {
                    @Override
                    public void onSuccess(FlowHiFiModules hiFiModulesData) throws Exception {
                        buildHomeItems(hiFiModulesData);
                    }
                }, new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException error) {
                        homeData.setValue(new FlowResult<>(null, error));
                    }
                });
        mCompositeDisposable.add(disposable);
    }


    public void loadBannerDesc(FlowHiFiIItem item) {
        // Other view types are ignored, so calling this for a non-banner row does nothing.
        if (item.viewType.getVale() == FlowHiFiIItem.ItemViewType.DOLBY_BANNER_AND_SONGS.getVale()
                || item.viewType.getVale() == FlowHiFiIItem.ItemViewType.HIRES_BANNER.getVale()) {
            // For both banner types index 0 holds the description module, so its name selects
            // which description the server returns.
            Disposable disposable =
                    FlowHiFiContent.getHiFiModuleDesc(item.modules.get(0).moduleInfo.name)
                            .subscribe(new FlowConsumer<FlowModuleDesc>() {
                                @Override
                                public void onSuccess(FlowModuleDesc desc) throws Exception {
                                    // The row's view type routes the result, so Dolby and Hi-Res
                                    // descriptions never overwrite each other's LiveData.
                                    if (item.viewType.getVale() == FlowHiFiIItem.ItemViewType.DOLBY_BANNER_AND_SONGS.getVale()) {
                                        dolbyDescData.setValue(new FlowResult<>(desc, null));
                                    } else {
                                        hiresDescData.setValue(new FlowResult<>(desc, null));
                                    }
                                }
                            }, new FlowErrorConsumer() {
                                @Override
                                public void onError(FlowBizErrorException error) {
                                    if (item.viewType.getVale() == FlowHiFiIItem.ItemViewType.DOLBY_BANNER_AND_SONGS.getVale()) {
                                        dolbyDescData.setValue(new FlowResult<>(null, error));
                                    } else {
                                        hiresDescData.setValue(new FlowResult<>(null, error));
                                    }
                                }
                            });
            mCompositeDisposable.add(disposable);
        }
    }

    public void playSongList(FlowContentID contentId, int index) {
        Disposable disposable = FlowHiFiContent.getPlayHiFiSongListDetailObservable(contentId, index)
                .subscribe(new FlowConsumer<Integer>() {
                    @Override
                    public void onSuccess(Integer playResultCode) throws Exception {
                        LogUtils.info("FlowHiFiTabVM", "playHiFiSongs onSuccess: " + playResultCode);
                        // Code 1 opens the player page only when auto-open is enabled. Code -5 and
                        // every other code each show their own toast resource.
                        if (playResultCode == 1) {
                            if (CommonParams.isAutoOpenPlayerEnabled()) {
                                BasePlayerFragment.startPlayerPage(ContextHolder2.getContext());
                            }
                        } else if (playResultCode == -5) {
                            ToastUtils2.showToastRes(R.string.m_can_play_song_list);
                        } else {
                            ToastUtils2.showToastRes(R.string.has_unplayable_song);
                        }
                    }
                }, new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException error) {
                        // If the handler accepts the error, it gets a RetryPlayAction holding the
                        // same content id and index, so the play can be repeated later. Otherwise
                        // a toast is shown.
                        boolean accept = BizErrorHandler.handleBizError(error, true, LoginFrom.LOGIN_QQ_MUSIC);
                        if (accept) {
                            BizErrorHandler.notifyBizError(error, new RetryPlayAction(FlowHiFiTabVM.this, contentId, index));
                        } else {
                            ServerErrorMessage serverError = BizErrorConverter.toServerMessage(error);
                            // An empty server message falls back to text derived from the error,
                            // defaulting to the no-network string; a non-empty message is shown as
                            // is.
                            if (TextUtils.isEmpty(serverError.getMsg())) {
                                ToastUtils2.showShortToast(ContextHolder2.getContext(), NetworkErrorDealer.getErrorText(serverError, R.string.exception_no_network));
                            } else {
                                ToastThreadUtils.showToastSafely(ContextHolder2.getContext(), serverError.getMsg());
                            }
                        }
                    }
                });

        mCompositeDisposable.add(disposable);

    }

    /**
     * Observers of tarOwner are removed from the old instances before new ones are created.
     * Anything still holding the old objects gets no further updates, so callers must subscribe
     * again afterwards.
     */
    public void resetLiveData(LifecycleOwner tarOwner) {
        if (homeData != null) {
            homeData.removeObservers(tarOwner);
        }
        if (dolbyDescData != null) {
            dolbyDescData.removeObservers(tarOwner);
        }
        if (hiresDescData != null) {
            hiresDescData.removeObservers(tarOwner);
        }


        homeData = new MutableLiveData();
        dolbyDescData = new MutableLiveData();
        hiresDescData = new MutableLiveData();
    }
}
