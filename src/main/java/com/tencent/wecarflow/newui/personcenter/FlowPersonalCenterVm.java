/*
 * Holds the personal center screen state in one LiveData: a menu list built from resources and
 * config flags, plus the user's music VIP info. The constructor registers a bind-status listener
 * and then builds the first state synchronously. Later VIP updates come from the listener, a
 * successful refresh or a failed refresh, and all go through postMusicVipInfo, which swaps the VIP
 * field in the existing bean and posts it again. onCleared unregisters the listener and clears the
 * base class's disposables.
 */
package com.tencent.wecarflow.newui.personcenter;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import taes.manager.TaesManager;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.wecarflow.account.EmptyBindStatusListener;
import com.tencent.wecarflow.adapt.FlowBaseViewModel;
import com.tencent.wecarflow.adapt.FlowResult;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicVipInfo;
import com.tencent.wecarflow.bizsdk.bean.PersonalDataBean;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowObserver;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.musicvip.interfaces.IMusicVipContract;
import com.tencent.wecarflow.response.MusicVipInfoResponse;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心WXVIewModel
 */
public class FlowPersonalCenterVm extends FlowBaseViewModel {

    /**
     * Set first in loadPersonalData. Later updates replace only its VIP field and wrap the same
     * bean in a new FlowResult.
     */
    public final MutableLiveData<FlowResult<PersonalDataBean>> personalData = new MutableLiveData<>();


    public FlowPersonalCenterVm() {
        // vipInfoListener is declared below, but field initializers run before the constructor
        // body, so a non-null listener is registered here.
        FlowBizServiceProvider.getFlowBindService().addBindListener(vipInfoListener);
        loadPersonalData();
    }


    /**
     * The loop walks six fixed slots, so the order is always favorites, history, self-built song
     * lists, quality, sound effect, skin. Slots 4 and 5 leave menuBean null when their config
     * entrance flag is off, so the list holds four to six items.
     */
    private List<PersonalDataBean.MenuBean> createMenuItems() {
        List<PersonalDataBean.MenuBean> menuBeans = new ArrayList<>();
        //个人中心菜单
        for (int i = 0; i < 6; i++) {
            PersonalDataBean.MenuBean menuBean = null;
            switch (i) {
                //我喜欢的
                case 0: {
                    menuBean = new PersonalDataBean.MenuBean(
                            PersonalDataBean.MenuItemKey.collection, ContextHolder2.getContext().getString(R.string.my_favorite_song), R.mipmap.icon_menu_collection);
                    break;
                }
                //播放历史
                case 1: {
                    menuBean = new PersonalDataBean.MenuBean(
                            PersonalDataBean.MenuItemKey.history, ContextHolder2.getContext().getString(R.string.play_history), R.mipmap.icon_menu_history);
                    break;
                }
                //自建歌单
                case 2: {
                    menuBean = new PersonalDataBean.MenuBean(PersonalDataBean.MenuItemKey.musicSheet,
                            ContextHolder2.getContext().getString(R.string.m_self_select_songs), R.mipmap.icon_menu_self_built_songs);
                    break;
                }
                //音质设置
                case 3: {
                    menuBean = new PersonalDataBean.MenuBean(PersonalDataBean.MenuItemKey.musicQuality,
                            ContextHolder2.getContext().getString(R.string.m_setting_quality), R.mipmap.icon_menu_quality);
                    break;
                }
                //星睿音效
                case 4: {
                    if (MusicConfigManager.getInstance().getMusicStatusConfigBean().isSoundEffectEntranceOpened()) {
                        menuBean = new PersonalDataBean.MenuBean(PersonalDataBean.MenuItemKey.musicEffect,
                                ContextHolder2.getContext().getString(R.string.galaxy_sound_effect), R.mipmap.icon_menu_effect);
                    }
                    break;
                }
                //换肤
                case 5: {
                    if (MusicConfigManager.getInstance().getMusicStatusConfigBean().isSkinEntranceOpened()) {
                        menuBean = new PersonalDataBean.MenuBean(PersonalDataBean.MenuItemKey.musicSkin,
                                ContextHolder2.getContext().getString(R.string.skin_theme_change), R.mipmap.icon_menu_skin);
                    }
                    break;
                }
                default:
                    break;
            }
            if (menuBean != null) {
                menuBeans.add(menuBean);
            }
        }
        return menuBeans;
    }



    // 首次加载本地数据
    private void loadPersonalData() {
        List<PersonalDataBean.MenuBean> menuBeans = createMenuItems();

        // A null cached value means no VIP response is available yet. In that case a network
        // refresh is started, and its result later reaches personalData through postMusicVipInfo.
        LiveData<MusicVipInfoResponse> liveData = TaesManager.getInstance().getApi(IMusicVipContract.class).getMusicVipInfoLiveData();
        if (liveData.getValue() == null) {
            refreshData();
        }
        // Built from the cached value even when that value was null, so the screen gets a first
        // state without waiting for the refresh.
        FlowMusicVipInfo vipInfo =
                FlowMusicVipInfo.convert2FlowMusicVipInfo(liveData.getValue());

        PersonalDataBean dataBean = new PersonalDataBean(vipInfo, menuBeans);

        // setValue publishes synchronously and, by LiveData rules, must run on the main thread.
        // postMusicVipInfo relies on this value already being present.
        personalData.setValue(new FlowResult<>(dataBean, null));
    }

    /**
     * Replaces the VIP info inside the current bean instead of rebuilding the menu. It uses
     * postValue because callers may run off the main thread, and it posts nothing when the current
     * result has no data.
     */
    private void postMusicVipInfo(FlowMusicVipInfo vipInfo) {
        LogUtils.info("FlowPersonalCenterVm", "postMusicVipInfo: " + vipInfo);
        PersonalDataBean dataBean = personalData.getValue().data;
        if (dataBean != null) {
            dataBean.musicVipInfo = vipInfo;
            personalData.postValue(new FlowResult<>(dataBean, null));
        }
    }

    /**
     * 刷新会员信息
     */
    public void refreshData() {

        LogUtils.info("FlowPersonalCenterVm", "refreshData");

        // Vip信息
        FlowBizServiceProvider.getFlowBindService().getMusicVipInfo()
                .subscribe(new FlowObserver<FlowMusicVipInfo>() {
                    @Override
                    public void onError(FlowBizErrorException exception) {
                        // 优先使用之前的vip信息
                        FlowMusicVipInfo vipInfo = personalData.getValue().data.musicVipInfo;
                        if (vipInfo != null) {
                            vipInfo.errCode = exception.getErrorCode();
                        } else {
                            vipInfo = FlowMusicVipInfo.convert2FlowMusicVipInfo(
                                    TaesManager.getInstance().getApi(IMusicVipContract.class).getMusicVipInfoLiveData().getValue());
                        }
                        postMusicVipInfo(vipInfo);
                    }

                    @Override
                    public void onSuccess(FlowMusicVipInfo vipInfo) {
                        postMusicVipInfo(vipInfo);
                    }
                });
    }


    @Override
    protected void onCleared() {
        super.onCleared();
        mCompositeDisposable.clear();
        // Unregistering stops the bind service from calling into this cleared view model.
        FlowBizServiceProvider.getFlowBindService().removeBindListener(vipInfoListener);

    }

    /**
     * Only the VIP-change callback is overridden, so pushed VIP changes take the same path as
     * refresh results.
     */
    private final EmptyBindStatusListener vipInfoListener = new EmptyBindStatusListener() {

        @Override
        public void onMusicVipChange(FlowMusicVipInfo vipInfo) {
            LogUtils.info("FlowPersonalCenterVm", "vipDataObserver: " + vipInfo);
            postMusicVipInfo(vipInfo);
        }
    };


}
