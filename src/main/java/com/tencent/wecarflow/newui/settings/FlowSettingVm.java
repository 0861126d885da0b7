/*
 * Backs the settings screen. refreshItems builds six FlowSettingDataBean rows (cache clearing,
 * preload, auto-open player, FAQ, device privacy, about) and publishes them through dataItems on
 * the main looper, and each row carries its own click callback. attachContext must run first,
 * because every row builder reads strings from context and some callbacks cast it to
 * FragmentActivity. attachContext also registers for EventBus SOTA events and account changes, and
 * onCleared undoes both and nulls context. Login or expiry changes rebuild the rows, and a login
 * change also updates checkedLiveData. Clearing the cache goes through a confirm dialog, a
 * blocking progress dialog and background deletion, then shows a toast and refreshes the rows.
 */
package com.tencent.wecarflow.newui.settings;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.sota.bean.SotaExternalBean;
import com.tencent.sota.reminder.ISotaReminderEvent;
import com.tencent.taes.remote.api.account.bean.TriggerSource;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.account.AccountStateListener;
import com.tencent.wecarflow.adapt.FlowBaseViewModel;
import com.tencent.wecarflow.bizsdk.bean.FlowSettingDataBean;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.hippy.ScreenUtils2;
import com.tencent.wecarflow.manager.CacheFileManager;
import com.tencent.wecarflow.manager.ResourceManager;
import com.tencent.wecarflow.media.player.cache2.PlayerPreloader;
import com.tencent.wecarflow.network.CommonParams;
import com.tencent.wecarflow.network.RequestUtils;
import com.tencent.wecarflow.newui.widget.CleanCacheDialog;
import com.tencent.wecarflow.newui.widget.FlowCommonDialog;
import com.tencent.wecarflow.router.FlowRouter;
import com.tencent.wecarflow.sota.SotaEventWrapper;
import com.tencent.wecarflow.tts.ToneManger;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.PackageUtils2;
import com.tencent.wecarflow.utils.ThrottleUtils;
import com.tencent.wecarflow.utils.ToastUtils2;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FlowSettingVm extends FlowBaseViewModel {

    private static final String TAG = "FlowSettingVm";
    /**
     * Set by attachContext and cleared in onCleared; the background cache-clear callback checks it
     * for null before refreshing rows.
     */
    private Context context;
    /**
     * Replaced with a new list on every refreshItems call, always from the main thread.
     */
    public final MutableLiveData<List<FlowSettingDataBean>> dataItems = new MutableLiveData<>();
    /**
     * Holds the latest login flag reported by onLoginChanged.
     */
    public final MutableLiveData<Boolean> checkedLiveData = new MutableLiveData<>();
    /**
     * Main-looper handler used to move LiveData writes onto the main thread, because setValue must
     * not be called from other threads.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Registered in attachContext and removed in onCleared; both login and expiry changes rebuild
     * the rows so their content is reread.
     */
    private final AccountStateListener accountListener = new AccountStateListener() {
        @Override
        public void onLoginChanged(boolean flag, TriggerSource triggerSource) {
            LogUtils.info(TAG, "onLoginChanged, flag: " + flag);
            refreshItems();
            // Posted rather than set directly because this code does not fix the callback's
            // thread, and LiveData.setValue requires the main thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    checkedLiveData.setValue(flag);
                }
            });
        }

        @Override
        public void onExpireChanged(boolean flag, TriggerSource triggerSource) {
            LogUtils.info(TAG, "onExpireChanged, flag: " + flag);
            refreshItems();
        }

        @Override
        public void onWXBindActivityOpenOrClose(boolean b) {
        }
    };

    @NonNull
    private FlowSettingDataBean createDevicePrivacyItem() {
        FlowSettingDataBean devicePrivacy = new FlowSettingDataBean();
        devicePrivacy.setTitle(context.getString(R.string.flow_setting_device_privacy_title_text));
        devicePrivacy.setLeftImage("flow_setting_device_privacy_icon");
        devicePrivacy.setRightType(1); //1 右边箭头
        devicePrivacy.setClickItemCallback(new FlowSettingDataBean.ClickItemCallback() {
            @Override
            public void clickItem(FlowSettingDataBean item, int position) {
                HashMap<String, Object> extras = new HashMap<>();
                FlowRouter.getInstance().navigate(ContextHolder2.getContext(),
                        "qflow_device_privacy_setting", extras);
            }
        });
        return devicePrivacy;
    }

    @NonNull
    private FlowSettingDataBean createAboutUsItem() {
        FlowSettingDataBean aboutUs = new FlowSettingDataBean();
        aboutUs.setTitle(context.getString(R.string.flow_setting_aboutus_title_text));
        aboutUs.setLeftImage("flow_setting_aboutus_icon");
        aboutUs.setHasSubContent(true);
        aboutUs.setSubContent("Ver " + getVersionName());
        aboutUs.setRightType(1); //1 右边箭头
        aboutUs.setClickItemCallback(new FlowSettingDataBean.ClickItemCallback() {
            @Override
            public void clickItem(FlowSettingDataBean item, int position) {
                AboutUsDialogFragment mAboutUsDialog = new AboutUsDialogFragment();
                mAboutUsDialog.show(((FragmentActivity) context).getSupportFragmentManager(), TAG);
            }
        });
        return aboutUs;
    }

    private String getVersionName() {
        String name = PackageUtils2.getAppVersionName(ContextHolder2.getContext());
        StringBuilder builder = new StringBuilder();
        String[] values = name.split("\\.");
        final int size = Math.min(values.length, 3);
        for (int i = 0; i < size; i++) {
            // No separator after the last kept part, so the result never ends in a dot.
            String sep = i == size - 1 ? "" : ".";
            builder.append(values[i]).append(sep);
        }
        if (builder.length() == 0) {
            return name;
        }
        return builder.toString();
    }

    @NonNull
    private FlowSettingDataBean createCommonProblemItem() {
        FlowSettingDataBean commonProblem = new FlowSettingDataBean();
        commonProblem.setTitle(context.getString(R.string.flow_setting_common_problem_title_text));
        commonProblem.setLeftImage("flow_setting_common_question_icon");

        commonProblem.setRightType(1); //1 右边箭头
        commonProblem.setClickItemCallback(new FlowSettingDataBean.ClickItemCallback() {
            @Override
            public void clickItem(FlowSettingDataBean item, int position) {
                HashMap<String, Object> extras = new HashMap<>();
                extras.put("urlDay", MusicConfigManager.getInstance().getMusicStatusConfigBean().getFlowFAQDay());
                extras.put("urlNight", MusicConfigManager.getInstance().getMusicStatusConfigBean().getFlowFAQNight());
                extras.put("title", commonProblem.getTitle());
                extras.put("from", "");
                extras.put("offset", ScreenUtils2.getStatusBarHeight());
                FlowRouter.getInstance().navigate(ContextHolder2.getContext(), "common_agreement_link", extras);
            }
        });
        return commonProblem;
    }

    @NonNull
    private FlowSettingDataBean createClearCacheItem() {
        FlowSettingDataBean clearCache = new FlowSettingDataBean();
        clearCache.setTitle(context.getString(R.string.flow_setting_clear_cache_title_text));
        clearCache.setLeftImage("flow_setting_clear_cache_icon");
        clearCache.setHasSubContent(true);
        String currentCacheSize = getCacheSize(ContextHolder2.getContext());
        clearCache.setSubContent(ResourceManager.getInstance().getStringWithArgs(R.string.clear_cache_desc_hint, currentCacheSize));
        clearCache.setRightBtnText(context.getString(R.string.flow_setting_clear_text));
        clearCache.setClickItemCallback(new FlowSettingDataBean.ClickItemCallback() {
            @Override
            public void clickItem(FlowSettingDataBean item, int position) {
                showConfiguredDialog(context.getString(R.string.flow_setting_clear_cache_title_text),
                        context.getString(R.string.flow_setting_clear_text),
                        context.getString(R.string.flow_setting_dialog_cancel_text),
                        context.getString(R.string.flow_setting_clear_cache_content_text),
                        600,
                        336,
                        true, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // showConfiguredDialog invokes this listener with a null view, so
                                // the collector receives null here.
                                EventCollector.getInstance().onViewClickedBefore(v);
                                onClearCacheConfirmed();
                                EventCollector.getInstance().onViewClicked(v);
                            }
                        },
                        null,
                        (FragmentActivity) context);
            }
        });
        clearCache.setRightType(3); //item右边类型  3 text
        return clearCache;
    }

    @NonNull
    private FlowSettingDataBean createPreloadItem() {
        FlowSettingDataBean preloadItem = new FlowSettingDataBean();
        preloadItem.setTitle(context.getString(R.string.flow_setting_preload_title_text));
        preloadItem.setLeftImage("flow_setting_preload_icon");
        preloadItem.setHasSubContent(true);
        preloadItem.setSubContent(ResourceManager.getInstance().getString(R.string.flow_setting_preload_desc_content));
        preloadItem.setRightType(2); //1 右边箭头, 2 switch
        preloadItem.setClickItemCallback(new FlowSettingDataBean.ClickItemCallback() {
            @Override
            public void clickItem(FlowSettingDataBean item, int position) {
                PlayerPreloader.setPreLoadUiEnabled(!PlayerPreloader.isPreLoadUiOn());
            }
        });
        preloadItem.setRightSwitchStatus(PlayerPreloader.isPreLoadUiOn());
        return preloadItem;
    }

    @NonNull
    private FlowSettingDataBean createAutoEnterPlayerItem() {
        FlowSettingDataBean autoEnterPlayer = new FlowSettingDataBean();
        autoEnterPlayer.setTitle(context.getString(R.string.flow_setting_auto_enterplayer_title_text));
        autoEnterPlayer.setLeftImage("flow_setting_auto_enter_player_icon");
        autoEnterPlayer.setRightType(2); //1 右边箭头, 2 switch
        autoEnterPlayer.setRightSwitchStatus(CommonParams.isAutoOpenPlayerEnabled());
        autoEnterPlayer.setClickItemCallback(new FlowSettingDataBean.ClickItemCallback() {
            @Override
            public void clickItem(FlowSettingDataBean item, int position) {
                CommonParams.enableAutoOpenPlayer(!CommonParams.isAutoOpenPlayerEnabled());
            }
        });

        return autoEnterPlayer;
    }

    /**
     * 获取缓存大小
     */
    public String getCacheSize(Context context) {
        if (context == null) {
            return "null";
        }
        final long musicCacheSize = CacheFileManager.getInstance().getFolderSize(
                new File(PlayerPreloader.getCachePath()));
        final long mediaCacheSize = CacheFileManager.getInstance().getFolderSize(context.getCacheDir());
        BigDecimal size = new BigDecimal(musicCacheSize).add(new BigDecimal(mediaCacheSize));
        LogUtils.info(TAG, "image地址大小：" + mediaCacheSize + " music地址大小：" + musicCacheSize + " total: " + size.longValue());
        return CacheFileManager.getInstance().formatFileSize(size.longValue());
    }

    /**
     * Runs from the clear-cache confirm button. The formatted size is compared with "0.00MB"
     * exactly, so the "nothing to clear" toast appears only when formatFileSize yields that
     * string. Otherwise, at most once per 500 ms throttle window, it shows the blocking dialog,
     * clears playback state through clearAll, and only then starts deleting files in the
     * background.
     */
    public void onClearCacheConfirmed() {
        // 显示清除提示框
        String size = getCacheSize(ContextHolder2.getContext());
        if (size.equals("0.00MB")) {
            ToastUtils2.showToast(ResourceManager.getInstance().getString(R.string.clear_cache_null_hint));
        } else {
            if (ThrottleUtils.isNotFastClickWithin(500)) {
                Dialog exitingDialog = showExitingDialog();
                FlowBizServiceProvider.getFlowMediaPlay().clearAll();
                clearCacheInBackground(exitingDialog);
            }
        }
    }

    /**
     * Shows a CleanCacheDialog with the do-not-quit text. Returns null when context has already
     * been cleared, and clearCacheInBackground accepts that.
     */
    private Dialog showExitingDialog() {
        String content = ResourceManager.getInstance().getString(R.string.do_not_quit);
        if (context != null) {
            Dialog dialog = new CleanCacheDialog(context, content);
            dialog.show();
            return dialog;
        }
        return null;
    }

    /**
     * The size is measured before deletion, so the success toast reports the amount freed. The
     * work runs on RequestUtils.fixedThreadPool after a fixed 1 s pause. It deletes the app cache
     * dir, re-prepares the preload cache dir and sets the tone to ToneManger.Tone.MAN, and the
     * result is observed on the main thread.
     */
    private void clearCacheInBackground(Dialog dialog) {
        final Context appContext = ContextHolder2.getContext();
        final String sizeString = getCacheSize(appContext);
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                try {
                    Thread.sleep(1000L);
                    File imageCache = new File(appContext.getCacheDir(), "");
                    LogUtils.info(TAG, "image缓存地址：" + appContext.getCacheDir() + " music缓存地址：" + PlayerPreloader.getCachePath());
                    CacheFileManager.getInstance().deleteFolder(imageCache);
                    PlayerPreloader.prepareCacheDir();
                    FlowBizServiceProvider.getFlowPlayCtrl().setTone(ToneManger.Tone.MAN.getValue());
                } catch (Exception e) {
                    LogUtils.error(TAG, "cls cache exp: io error" + e);
                }
                // Any exception is only logged and true is still emitted, so the toast, dialog
                // dismissal and refresh happen either way.
                emitter.onNext(true);
            }
        }).subscribeOn(Schedulers.from(RequestUtils.fixedThreadPool))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isSuccess) throws Exception {
                        ToastUtils2.showToast(ResourceManager.getInstance().getStringWithArgs(R.string.clear_cache_ok_hint, sizeString));
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // context is null after onCleared; skipping the refresh then avoids
                        // building rows that read strings from it.
                        if (context != null) {
                            refreshItems();
                        }
                    }
                });
    }

    /**
     * Call this once, before refreshItems or any item click, and pair it with onCleared, which
     * undoes both registrations.
     */
    public void attachContext(Context context) {
        this.context = context;
        EventBus.getDefault().register(this);

        AccountProxy.getInstance().addAccountListener(accountListener);
    }

    /**
     * Builds fresh rows in this fixed order on every call, rereading the cache size, switch flags
     * and version. The returned list is the same one posted to dataItems, but the LiveData only
     * changes once the main looper runs the post.
     */
    public List<FlowSettingDataBean> refreshItems() {
        final List<FlowSettingDataBean> items = new ArrayList<>();

        items.add(createClearCacheItem());
        items.add(createPreloadItem());
        items.add(createAutoEnterPlayerItem());
        items.add(createCommonProblemItem());
        items.add(createDevicePrivacyItem());
        items.add(createAboutUsItem());

        handler.post(new Runnable() {
            @Override
            public void run() {
                dataItems.setValue(items);
            }
        });
        return items;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Nulling context makes the pending cache-clear callback skip its refresh. Unregistering
        // stops SOTA and account callbacks from reaching a cleared model.
        context = null;
        EventBus.getDefault().unregister(this);

        AccountProxy.getInstance().removeAccountListener(accountListener);
    }

    /**
     * True only when the user is logged in and the login has not expired.
     */
    public boolean isLoginValid() {
        return AccountProxy.getInstance().isLoggedIn() && !AccountProxy.getInstance().isExpired();
    }

    /**
     * Same dialog as showConfiguredDialog, with cancel-on-touch-outside turned off.
     */
    public void showCommonDialog(String title, String leftBtnText, String rightBtnText, String contentText,
                                 int width, int height,
                                 View.OnClickListener leftBtnClickListener,
                                 View.OnClickListener rightBtnClickListener,
                                 FragmentActivity activity) {
        showConfiguredDialog(title, leftBtnText, rightBtnText, contentText, width, height, false, leftBtnClickListener, rightBtnClickListener, activity);
    }

    /**
     * Filled by handleSotaEvent. The reference is weak, so if its target is collected,
     * onSotaUpdateResult does nothing.
     */
    private WeakReference<ISotaReminderEvent> sotaReminderEventRef = null;
    private boolean isDownload;  // 是否为下载
    private SotaExternalBean externalBean;

    /**
     * Forwards the dialog choice to the stored reminder: true confirms and false cancels. Returns
     * silently if no event has arrived yet or the target has been collected.
     */
    private void onSotaUpdateResult(boolean result) {
        ISotaReminderEvent event;
        if (sotaReminderEventRef == null) {
            return;
        }
        event = sotaReminderEventRef.get();
        if (event == null) {
            return;
        }
        if (result) {
            event.onSotaUpdateConfirm();
        } else {
            event.onSotaUpdateCancel();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSotaEvent(SotaEventWrapper event) {
        sotaReminderEventRef = event.getSotaReminderEvent();
        isDownload = event.isDownload();
        externalBean = event.getExternalBean();
        if (!isDownload) {
            showConfiguredDialog("提示", "安装", "取消", "开始安装", 0, 0, false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventCollector.getInstance().onViewClickedBefore(v);
                    onSotaUpdateResult(true);
                    EventCollector.getInstance().onViewClicked(v);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventCollector.getInstance().onViewClickedBefore(v);
                    onSotaUpdateResult(false);
                    EventCollector.getInstance().onViewClicked(v);
                }
            }, (FragmentActivity) context);
        } else {
            // externalBean fields are read only in download mode.
            showConfiguredDialog("提示", "下载", "取消", "版本：" + externalBean.extraVersion + "\n" + "总大小：" + externalBean.extraFullFileSize + "\n", 0, 0, false,
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventCollector.getInstance().onViewClickedBefore(v);
                    onSotaUpdateResult(true);
                    EventCollector.getInstance().onViewClicked(v);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventCollector.getInstance().onViewClickedBefore(v);
                    onSotaUpdateResult(false);
                    EventCollector.getInstance().onViewClicked(v);
                }
            }, (FragmentActivity) context);
        }
    }

    /**
     * Builds a FlowCommonDialog config with fixed styling; resizing is on only when width or
     * height is non-zero. Each button calls its listener with a null view if one is given, then
     * always dismisses the dialog. Nothing is shown when activity is null, and the title doubles
     * as the fragment tag.
     */
    public void showConfiguredDialog(String title, String leftBtnText, String rightBtnText, String contentText, int width, int height,
                                     boolean cancelTouchOutside, View.OnClickListener leftBtnClickListener, View.OnClickListener rightBtnClickListener, FragmentActivity activity) {
        FlowCommonDialog.ConfigBuilder builder = new FlowCommonDialog.ConfigBuilder()
                .setTitle(title)
                .setLeftText(leftBtnText)
                .setRightText(rightBtnText)
                .setContent(contentText)
                .setContentTextSize(R.dimen.flow_text_size_body_two)
                .setCanceledOnTouchOutside(cancelTouchOutside)
                .setNeedResize(width != 0 || height != 0)
                .setResizeHeight(height)
                .setResizeWidth(width)
                .setContainerLlTopSpacing(R.dimen.flow_space_8_base)
                .setContainerLlBottomSpacing(R.dimen.flow_space_6_base)
                .setContainerLlLeftSpacing(R.dimen.flow_space_5_base)
                .setContainerLlRightSpacing(R.dimen.flow_space_5_base)
                .setContentGravity(Gravity.CENTER | Gravity.CENTER)
                .setContentTextColor(R.color.flow_common_white_60)
                .setTitleTextColor(R.color.flow_common_white_90)
                .setLeftBtnBgEnableColor(R.color.flow_taes_logout_button_bg)
                .setLeftTextEnableColor(R.color.flow_logout_button_text)
                .setRightBtnBgEnableColor(R.color.flow_common_white_20)
                .setRightTextEnableColor(R.color.flow_common_white_90)
                .setOnLeftButtonClickListener(new FlowCommonDialog.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(DialogFragment fragment) {
                        if (leftBtnClickListener != null) {
                            leftBtnClickListener.onClick(null);
                        }
                        fragment.dismiss();
                    }
                })
                .setOnRightButtonClickListener(new FlowCommonDialog.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(DialogFragment fragment) {
                        if (rightBtnClickListener != null) {
                            rightBtnClickListener.onClick(null);
                        }
                        fragment.dismiss();
                    }
                });
        if (null != activity) {
            FragmentManager manager = activity.getSupportFragmentManager();
            FlowCommonDialog dialog = new FlowCommonDialog(builder.build());
            dialog.show(manager, title);
        }
    }
}
