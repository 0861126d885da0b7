/*
 * Builds the device and privacy settings list as FlowSettingDataBean rows and publishes it through
 * settingItemsLiveData. refreshItems assembles the rows in a fixed order. Login state decides
 * whether the two privacy switches appear, and remote config together with login state decides
 * whether the account deletion row appears. Each row's click callback does one of three things: it
 * toggles a flag held by PermissionPrivacyManager, it opens a confirmation dialog, or it routes to
 * an agreement page. All callbacks share the attached context for strings, toasts and dialogs, so
 * attachContext must run before any row is clicked, and onCleared drops that context.
 */
package com.tencent.wecarflow.newui.settings;

import android.Manifest;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.taes.util.PermissionUtils;
import com.tencent.taes.util.StringUtils;
import com.tencent.wecarflow.PermissionPrivacyManager;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.bizsdk.bean.FlowSettingDataBean;
import com.tencent.wecarflow.hippy.ScreenUtils2;
import com.tencent.wecarflow.manager.ResourceManager;
import com.tencent.wecarflow.network.CommonParams;
import com.tencent.wecarflow.router.FlowRouter;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.FileUtils2;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FlowDevicePrivacySettingVm extends FlowSettingVm {

    /**
     * Each refreshItems call replaces the value with a newly built list rather than editing the
     * previous one, so observers always receive a complete set of rows.
     */
    public final MutableLiveData<List<FlowSettingDataBean>> settingItemsLiveData = new MutableLiveData<>();
    /**
     * Set only by attachContext and nulled by onCleared. Callbacks cast it to FragmentActivity to
     * show dialogs, so it must be such an activity, not an application context.
     */
    private Context context;

    /**
     * Logs the account out through AccountProxy; the reset runs when AccountProxy reports the
     * result.
     */
    private void logout() {
        AccountProxy.getInstance().logout(new AccountProxy.LogoutCallback() {
            @Override
            public void onLogoutSuccess() {
                // The success path clears the app's data, using its package name and the root path
                // from FileUtils2.
                RestoreFactorySettingUtil.clearAppData(ContextHolder2.getContext().getPackageName(), FileUtils2.getRootPath());
            }

            @Override
            public void onLogoutFail(String msg) {
                // On failure the message is logged and the same clearAppData call still runs, so
                // the reset happens whether or not the logout succeeded.
                LogUtils.error("FlowDevicePrivacySettingVm", "logout fail， msg:" + msg);
                RestoreFactorySettingUtil.clearAppData(ContextHolder2.getContext().getPackageName(), FileUtils2.getRootPath());
            }
        });
    }


    @NonNull
    private FlowSettingDataBean createDataCollectionItem() {
        // This switch row mirrors the data collection flag. Its position is read from
        // PermissionPrivacyManager when the row is built, so later flag changes show only after
        // refreshItems rebuilds the list.
        FlowSettingDataBean dataCollection = new FlowSettingDataBean();
        dataCollection.setTitle(ResourceManager.getInstance().getString(R.string.flow_setting_behaviordata_collect_title));
        dataCollection.setHasLeftIcon(false);
        dataCollection.setRightType(2);
        dataCollection.setRightSwitchStatus(PermissionPrivacyManager.INSTANCE.currentDataCollectionStatus());
        dataCollection.setClickItemCallback(new FlowSettingDataBean.ClickItemCallback() {
            @Override
            public void clickItem(FlowSettingDataBean dataBean, int position) {
                // The callback reads the bean's checked state: turning the switch on applies at
                // once, while turning it off needs confirmation first.
                if (dataBean.isSwitchStatusChecked()) {
                    PermissionPrivacyManager.INSTANCE.updateDataCollectionStatus(true);
                } else {
                    // The first listener passed stores the off state, and the second restores the
                    // on state.
                    showCommonDialog(context.getString(R.string.flow_setting_behaviordata_collect_close_title),
                            context.getString(R.string.flow_setting_dialog_close_left_text),
                            context.getString(R.string.flow_setting_dialog_cancel_text),
                            context.getString(R.string.flow_setting_behaviordata_collect_close_content),
                            600, 378,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    EventCollector.getInstance().onViewClickedBefore(v);
                                    PermissionPrivacyManager.INSTANCE.updateDataCollectionStatus(false);
                                    // Personalization depends on data collection, so turning
                                    // collection off also turns personalization off. Only in that
                                    // case is the list rebuilt, so the personal data switch shows
                                    // off. Example: with both flags on, confirming leaves both
                                    // false and makes one refreshItems call.
                                    if (PermissionPrivacyManager.INSTANCE.currentIndividuationStatus()) {
                                        PermissionPrivacyManager.INSTANCE.updateIndividuationStatus(false);
                                        refreshItems();
                                    }
                                    EventCollector.getInstance().onViewClicked(v);
                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    EventCollector.getInstance().onViewClickedBefore(v);
                                    // Restores the on state and rebuilds the list, because the
                                    // switch the user flipped would otherwise keep showing off
                                    // while the flag is on.
                                    PermissionPrivacyManager.INSTANCE.updateDataCollectionStatus(true);
                                    refreshItems();
                                    EventCollector.getInstance().onViewClicked(v);
                                }
                            }
                            , (FragmentActivity) context);
                }
            }
        });
        return dataCollection;
    }

    @NonNull
    private FlowSettingDataBean createServiceProtocolItem() {
        // This row ends the service. Its confirmation dialog has only a confirm listener, which
        // calls logout; null is passed for the other listener.
        FlowSettingDataBean loginOut = new FlowSettingDataBean();

        loginOut.setTitle(ResourceManager.getInstance().getString(R.string.flow_setting_close_service_protocol_tittle));
        loginOut.setHasLeftIcon(false);
        loginOut.setTitleTextColor("flow_logout_button_text");
        loginOut.setRightType(1);
        loginOut.setClickItemCallback(new FlowSettingDataBean.ClickItemCallback() {
            @Override
            public void clickItem(FlowSettingDataBean dataBean, int position) {

                showConfiguredDialog(context.getString(R.string.flow_setting_close_service_protocol_tittle),
                        context.getString(R.string.flow_setting_close_service_protocol_left_text),
                        context.getString(R.string.flow_setting_dialog_cancel_text),
                        context.getString(R.string.flow_setting_close_service_protocol_content_text),
                        600, 378, true, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                EventCollector.getInstance().onViewClickedBefore(v);
                                // Both logout callbacks call clearAppData, so confirming wipes
                                // local data even when the logout fails.
                                logout();
                                EventCollector.getInstance().onViewClicked(v);
                            }
                        }, null, (FragmentActivity) context);
            }
        });
        return loginOut;
    }

    @NonNull
    private FlowSettingDataBean createDeleteAccountItem() {
        // This row is added only when isDeleteAccountShown holds. The dialog uses its own title,
        // content and button texts.
        FlowSettingDataBean loginOut = new FlowSettingDataBean();

        loginOut.setTitle(ResourceManager.getInstance().getString(R.string.flow_setting_logoff_account_title));
        loginOut.setHasLeftIcon(false);
        loginOut.setTitleTextColor("flow_logout_button_text");
        loginOut.setRightType(1);
        loginOut.setClickItemCallback(new FlowSettingDataBean.ClickItemCallback() {
            @Override
            public void clickItem(FlowSettingDataBean dataBean, int position) {
                LogUtils.info("FlowDevicePrivacySettingVm", "deleteAccount");
                showConfiguredDialog(context.getString(R.string.flow_setting_logoff_account_dialog_title),
                        context.getString(R.string.flow_setting_logoff_account_left_text),
                        context.getString(R.string.flow_setting_logoff_account_right_text),
                        context.getString(R.string.flow_setting_logoff_account_content_text),
                        840, 402, true, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                EventCollector.getInstance().onViewClickedBefore(v);
                                // Confirming account deletion here only calls deleteAccount;
                                // nothing else on this path deletes the account.
                                AccountProxy.getInstance().deleteAccount();
                                EventCollector.getInstance().onViewClicked(v);
                            }
                        }, null, (FragmentActivity) context);

            }
        });
        return loginOut;
    }


    @NonNull
    private FlowSettingDataBean createLocationPermissionItem() {
        // ACCESS_FINE_LOCATION is checked once, while the row is built, and the result picks the
        // description, the status text and the status flag. Example: granted gives the
        // already-got-permission text and status true. A permission change shows only after the
        // next refreshItems.
        FlowSettingDataBean locationPermission = new FlowSettingDataBean();

        locationPermission.setTitle(ResourceManager.getInstance().getString(R.string.flow_setting_location_title));
        locationPermission.setHasLeftIcon(false);
        locationPermission.setHasSubContent(true);
        locationPermission.setHasTitleRightText(true);
        boolean hasPermission = PermissionUtils.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        locationPermission.setSubContent(ResourceManager.getInstance().getString(hasPermission ?
                R.string.flow_setting_location_permission_desc_cancel_content :
                R.string.flow_setting_location_permission_desc_open_content));
        locationPermission.setSubTitleText(ResourceManager.getInstance().getString(hasPermission ?
                R.string.flow_setting_already_got_permission : R.string.flow_setting_no_permission));
        locationPermission.setSubTitleStatus(hasPermission);
        locationPermission.setRightType(0);
        locationPermission.setClickItemCallback(new FlowSettingDataBean.ClickItemCallback() {
            @Override
            public void clickItem(FlowSettingDataBean dataBean, int position) {
                // Clicking the location item does nothing.
            }
        });
        return locationPermission;
    }

    @NonNull
    private FlowSettingDataBean createReadWritePermissionItem() {
        // Reports the read/write permission with fixed texts and status true. No permission is
        // checked and no click callback is set.
        FlowSettingDataBean readWrite = new FlowSettingDataBean();

        readWrite.setTitle(ResourceManager.getInstance().getString(R.string.flow_setting_write_read_permission_title));
        readWrite.setHasLeftIcon(false);
        readWrite.setHasSubContent(true);
        readWrite.setSubContent(ResourceManager.getInstance().getString(R.string.flow_setting_write_read_permission_desc_content));
        readWrite.setHasTitleRightText(true);
        readWrite.setSubTitleText(ResourceManager.getInstance().getString(R.string.flow_setting_already_got_permission));
        readWrite.setSubTitleStatus(true);
        readWrite.setRightType(0);
        return readWrite;
    }


    @NonNull
    private FlowSettingDataBean createPersonalDataItem() {
        // This row mirrors the personalization flag. Because personalization builds on data
        // collection, turning it on also forces collection on.
        FlowSettingDataBean personalData = new FlowSettingDataBean();

        personalData.setTitle(ResourceManager.getInstance().getString(R.string.flow_setting_personal_data_title));
        personalData.setHasLeftIcon(false);
        personalData.setRightType(2);
        personalData.setRightSwitchStatus(PermissionPrivacyManager.INSTANCE.currentIndividuationStatus());
        personalData.setClickItemCallback(new FlowSettingDataBean.ClickItemCallback() {
            @Override
            public void clickItem(FlowSettingDataBean dataBean, int position) {
                if (dataBean.isSwitchStatusChecked()) {
                    PermissionPrivacyManager.INSTANCE.updateIndividuationStatus(true);
                    // If collection was off, it is turned on and the list is rebuilt so that its
                    // switch shows on. If collection was already on, nothing else changed, so no
                    // rebuild happens.
                    if (!PermissionPrivacyManager.INSTANCE.currentDataCollectionStatus()) {
                        PermissionPrivacyManager.INSTANCE.updateDataCollectionStatus(true);
                        refreshItems();
                    }
                } else {
                    // The off path asks first. Confirming stores false without a rebuild, since
                    // only this switch changed, and data collection is left as it was.
                    showCommonDialog(context.getString(R.string.flow_setting_personal_data_close_title),
                            context.getString(R.string.flow_setting_dialog_close_left_text),
                            context.getString(R.string.flow_setting_dialog_cancel_text),
                            context.getString(R.string.flow_setting_personal_data_close_content),
                            600, 336,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    EventCollector.getInstance().onViewClickedBefore(v);
                                    PermissionPrivacyManager.INSTANCE.updateIndividuationStatus(false);
                                    EventCollector.getInstance().onViewClicked(v);
                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    EventCollector.getInstance().onViewClickedBefore(v);
                                    // Cancelling sets both flags on and rebuilds, which flips this
                                    // switch back to on and keeps collection consistent with it.
                                    PermissionPrivacyManager.INSTANCE.updateIndividuationStatus(true);
                                    PermissionPrivacyManager.INSTANCE.updateDataCollectionStatus(true);
                                    refreshItems();
                                    EventCollector.getInstance().onViewClicked(v);
                                }
                            },
                            (FragmentActivity) context);
                }
            }
        });
        return personalData;
    }

    @NonNull
    private FlowSettingDataBean createPersonalInfoDownloadItem() {
        // The download dialog opens only for a logged-in account. Otherwise a toast built from the
        // context asks the user to log in and retry, and no dialog is created.
        FlowSettingDataBean item = new FlowSettingDataBean();
        item.setTitle(ResourceManager.getInstance().getString(R.string.flow_setting_personalinfo_download_title));
        item.setHasLeftIcon(false);
        item.setRightType(1);
        item.setClickItemCallback(new FlowSettingDataBean.ClickItemCallback() {
            @Override
            public void clickItem(FlowSettingDataBean dataBean, int position) {
                if (!AccountProxy.getInstance().isLoggedIn()) {
                    ToastThreadUtils.showToastSafelyAsync(
                            context,
                            context.getString(R.string.flow_setting_after_login_retry)
                    );
                } else {
                    // The dialog is shown through the activity's support fragment manager, so
                    // context must be a FragmentActivity here.
                    PersonalInfoDownloadDialog dialog = new PersonalInfoDownloadDialog();
                    dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "个人信息下载弹窗");
                }

            }
        });
        return item;
    }

    @NonNull
    private FlowSettingDataBean createPersonalInfoManifestItem() {
        FlowSettingDataBean item = new FlowSettingDataBean();
        item.setTitle(ResourceManager.getInstance().getString(R.string.flow_setting_personal_info_manifest_title));
        item.setHasLeftIcon(false);
        item.setRightType(1);
        item.setClickItemCallback(new FlowSettingDataBean.ClickItemCallback() {
            @Override
            public void clickItem(FlowSettingDataBean dataBean, int position) {
                // The callback captures item and reads its title at click time. It passes that
                // title, with fixed day and night page addresses, to openAgreementPage.
                openAgreementPage(item.getTitle(),
                        "https://static.agreement.example/iqt/agreement/personal_info_collected_list_day_v1.html",
                        "https://static.agreement.example/iqt/agreement/personal_info_collected_list_v1" +
                                ".html");
            }
        });
        return item;
    }

    @NonNull
    private FlowSettingDataBean createPrivacyPolicyItem() {
        FlowSettingDataBean item = new FlowSettingDataBean();
        item.setTitle(ResourceManager.getInstance().getString(R.string.flow_setting_privacy_title));
        item.setHasLeftIcon(false);
        item.setRightType(1);
        item.setClickItemCallback(new FlowSettingDataBean.ClickItemCallback() {
            @Override
            public void clickItem(FlowSettingDataBean dataBean, int position) {
                // The day and night addresses come from the remote music config at click time, so
                // a config update takes effect without rebuilding the list.
                openAgreementPage(item.getTitle(),
                        MusicConfigManager.getInstance().getMusicStatusConfigBean().getFlowPrivacyProtocolDay(),
                        MusicConfigManager.getInstance().getMusicStatusConfigBean().getFlowPrivacyProtocolNight());
            }
        });
        return item;
    }

    @NonNull
    private FlowSettingDataBean createThirdSdkDirectoryItem() {
        FlowSettingDataBean item = new FlowSettingDataBean();
        item.setTitle(ResourceManager.getInstance().getString(R.string.flow_setting_third_sdk_directory_tittle));
        item.setHasLeftIcon(false);
        item.setRightType(1);
        item.setClickItemCallback(new FlowSettingDataBean.ClickItemCallback() {
            @Override
            public void clickItem(FlowSettingDataBean dataBean, int position) {
                // Same routing as the manifest row, with fixed day and night addresses for the
                // third-party SDK directory.
                openAgreementPage(item.getTitle(), "https://static.agreement.example/iqt/agreement/third_party_sdk_directory_day_v1.html",
                        "https://static.agreement.example/iqt/agreement/third_party_sdk_directory_v1.html");
            }
        });
        return item;
    }

    @NonNull
    private FlowSettingDataBean createUserIdItem() {
        // The sub content comes from getUserId, which can be null when the account is logged in
        // with an empty id. The row has no click callback.
        FlowSettingDataBean locationPermission = new FlowSettingDataBean();
        locationPermission.setTitle(ResourceManager.getInstance().getString(R.string.flow_setting_userid_title));
        locationPermission.setHasLeftIcon(false);
        locationPermission.setHasSubContent(true);
        locationPermission.setSubContent(getUserId());
        locationPermission.setRightType(0);
        return locationPermission;
    }

    @NonNull
    private FlowSettingDataBean createWeCarIdItem() {
        // The sub content comes from getWeCarId, which never returns null; a missing id is shown
        // as the text "null".
        FlowSettingDataBean locationPermission = new FlowSettingDataBean();
        locationPermission.setTitle(ResourceManager.getInstance().getString(R.string.flow_setting_wecarid_title));
        locationPermission.setHasLeftIcon(false);
        locationPermission.setHasSubContent(true);
        locationPermission.setSubContent(getWeCarId());
        locationPermission.setRightType(0);
        return locationPermission;
    }

    /**
     * Both conditions are required: a valid login from the base class and the remote config flag.
     * Example: logged in with the flag false gives no delete row.
     */
    private boolean isDeleteAccountShown() {
        boolean loginValid = isLoginValid();
        boolean deleteAccountShow = MusicConfigManager.getInstance().getMusicStatusConfigBean().isShowDeleteAccount();
        return loginValid && deleteAccountShow;
    }


    /**
     * Packs the title, both theme addresses and the status bar height (as offset) into the route
     * params. It then navigates to the common_agreement_link route through the ContextHolder2
     * context, not the attached one.
     */
    private void openAgreementPage(String title, String jumpUrlDay, String jumpUrlNight) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("urlDay", jumpUrlDay);
        params.put("urlNight", jumpUrlNight);
        params.put("title", title);
        params.put("from", "");
        params.put("offset", ScreenUtils2.getStatusBarHeight());
        FlowRouter.getInstance().navigate(ContextHolder2.getContext(), "common_agreement_link", params);
    }


    /**
     * There are three outcomes. A login that is active and not expired gives the account id, or
     * null when that id is empty. Any other state gives the not-logged-in string from context, so
     * context must be attached here.
     */
    public String getUserId() {
        String userId = null;
        // An expired login is treated like a logged-out one and shows the not-logged-in text.
        if (AccountProxy.getInstance().isLoggedIn() && !AccountProxy.getInstance().isExpired()) {
            userId = AccountProxy.getInstance().getUserId();
            if (StringUtils.isEmpty(userId)) {
                userId = null;
            }
        } else {
            userId = context.getString(R.string.flow_setting_userid_not_login);
        }
        return userId;
    }

    public String getWeCarId() {
        String wecarId = CommonParams.getWeCarId();
        // An empty or missing id is replaced by the four-letter text "null", so the row always has
        // something to display.
        if (StringUtils.isEmpty(wecarId)) {
            wecarId = "null";
        }
        return wecarId;
    }


    /**
     * Rebuilds every row from current state in this order: read/write, location, then the two
     * privacy switches when logged in, WeCar id, user id, download, privacy policy, manifest, SDK
     * directory and service protocol, then delete account. Example counts: 9 rows when logged out,
     * 11 when logged in without the delete flag, 12 with it.
     */
    @Override
    public List<FlowSettingDataBean> refreshItems() {
        List<FlowSettingDataBean> list = new ArrayList<>();

        list.add(createReadWritePermissionItem());
        list.add(createLocationPermissionItem());

        if (isLoginValid()) {
            list.add(createDataCollectionItem());
            list.add(createPersonalDataItem());
        }
        list.add(createWeCarIdItem());
        list.add(createUserIdItem());
        list.add(createPersonalInfoDownloadItem());
        list.add(createPrivacyPolicyItem());
        list.add(createPersonalInfoManifestItem());
        list.add(createThirdSdkDirectoryItem());
        list.add(createServiceProtocolItem());
        if (isDeleteAccountShown()) {
            list.add(createDeleteAccountItem());
        }

        // LiveData.setValue may only be called on the main thread, so the update is posted through
        // the inherited handler. The returned list is the same object observers will receive, but
        // they see it only after the post runs.
        handler.post(new Runnable() {
            @Override
            public void run() {
                settingItemsLiveData.setValue(list);
            }
        });
        return list;
    }


    /**
     * Drops the context so the ViewModel does not hold the activity past its life. Any later
     * dialog or getString call through context will throw.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        context = null;
    }


    /**
     * Must be called before any item is clicked or getUserId runs while logged out, since those
     * use context directly.
     */
    @Override
    public void attachContext(Context context) {
        this.context = context;
    }
}
