/*
 * Bridges Hippy page events for the VIP recharge screen to the account service and the hosting
 * AccountVipFragment. Event 1701 resolves the page's promise with a recharge H5 URL and activity
 * id, using cached recharge info or fetching it first. Event 1702 starts a loop that re-queries
 * music VIP info every two seconds, and it registers vipChangeListener. When that listener sees an
 * active VIP, onRechargeSuccess notifies the page and, after a delay, refreshes the VIP display,
 * applies a pending quality choice and closes the pay page. A single main-thread handler holds
 * every delayed task, so clearing it stops both the polling and the delayed refresh.
 */
package com.tencent.wecarflow.ui.jsinterface;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.wecarflow.account.EmptyBindStatusListener;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicVipInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicVipRechargeInfo;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowObserver;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.hippy.HippyUserEvent;
import com.tencent.wecarflow.hippy.base.HippyContainerFragment;
import com.tencent.wecarflow.hippy.base.JsBaseProviderImpl;
import com.tencent.wecarflow.network.GsonUtils;
import com.tencent.wecarflow.network.RequestCallback;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.report.DeviceShadowHelper;
import com.tencent.wecarflow.manager.QualityManager;
import com.tencent.wecarflow.RouterPageStackHelper;
import com.tencent.wecarflow.response.MusicVipInfoResponse;
import com.tencent.wecarflow.ui.hippyfragment.AccountVipFragment;
import com.tencent.wecarflow.utils.LogUtils;

/**
 * <p>
 * 个人中心vip页面处理交互类
 * <p>
 */
public class AccountVipJsInterface implements JsInterface {
  private final JsBaseProviderImpl provider;
  private AccountVipFragment fragment;
  /**
   * Bound to the main looper, so polling and refresh runnables run on the UI thread. Callers clear
   * it with a null token, which drops every pending task.
   */
  private final Handler handler = new Handler(Looper.getMainLooper());
  /**
   * Stays "from_user_recharge" when the container is not an AccountVipFragment, so
   * onRechargeSuccess then skips the quality step.
   */
  private String source = "from_user_recharge";
  /**
   * A value of -1 means no quality to apply. It stays 0 when the container is not an
   * AccountVipFragment.
   */
  private int qualitySelectIndex;

  public AccountVipJsInterface(JsBaseProviderImpl provider, HippyContainerFragment container) {
    if (container instanceof AccountVipFragment) {
      this.fragment = (AccountVipFragment) container;
      source = fragment.getFrom();
      qualitySelectIndex = fragment.getQuality();
    }
    this.provider = provider;
  }

  @Override
  public void onPause() {
    LogUtils.info(TAG, "onPause");
  }

  @Override
  public void onCreate() {
    LogUtils.info(TAG, "onCreate");
  }

  @Override
  public void onDestroy() {
    LogUtils.info(TAG, "onDestroy");
    // Cancels any pending poll or delayed refresh, so none of them touches the fragment after
    // destruction.
    handler.removeCallbacksAndMessages(null);
    FlowBizServiceProvider.getFlowBindService().removeBindListener(vipChangeListener);
  }

  @Override
  public void onResume() {
    LogUtils.info(TAG, "onResume");
  }

  @Override
  public void onUserEvent(HippyUserEvent event) {
    LogUtils.info(TAG, "onUserEvent--invokeType:" + event.invokeType);
    // A null fragment means the container was not an AccountVipFragment, so every event is
    // ignored.
    if (fragment == null || fragment.isDetached()) {
      LogUtils.info(TAG, "onUserEvent--mFragment null");
      return;
    }

    switch (event.invokeType) {
      case 1701:
        queryH5Url(event);
        break;
      case 1702:
        pollRechargeResult(event);
        // The listener detects the change to VIP. It removes itself on the first VIP update, or it
        // is removed when polling stops.
        FlowBizServiceProvider.getFlowBindService().addBindListener(vipChangeListener);
        break;
      case 1703:
        fragment.requestRechargeInfo(null, false);
        break;
      default:
        break;
    }
  }

  /**
   * A null vipInfo gives an empty response with default fields, not null.
   */
  private MusicVipInfoResponse buildVipInfoResponse(FlowMusicVipInfo vipInfo) {
    MusicVipInfoResponse vipInfoResponse = new MusicVipInfoResponse();
    if (vipInfo != null) {
      vipInfoResponse.setBindServiceId(vipInfo.serviceId);
      vipInfoResponse.setGreenDiamond(vipInfo.isVip);
      vipInfoResponse.setGreenVipEndTime(vipInfo.endTime);
      vipInfoResponse.setGreenVipStartTime(vipInfo.startTime);
      vipInfoResponse.setGreenVipShowText(vipInfo.vipShowText);
      vipInfoResponse.setShowText(vipInfo.displayText);
      vipInfoResponse.setHugeVip(vipInfo.isSvip);
      vipInfoResponse.setHugeVipStartTime(vipInfo.svipStartTime);
      vipInfoResponse.setHugeVipEndTime(vipInfo.svipEndTime);
      vipInfoResponse.setHugeVipShowText(vipInfo.svipShowText);
    }
    return vipInfoResponse;
  }

  /**
   * Only the code and the page argument reach the page. A null promise makes this a no-op.
   */
  private void rejectWithError(int errorCode, ServerErrorMessage message, Promise promise) {
    if (promise != null) {
      HippyMap rspMap = new HippyMap();
      rspMap.pushInt("errorCode", errorCode);
      rspMap.pushString("page", provider.getPageArgument());
      promise.reject(rspMap);
    }
  }

  /**
   * Reschedules itself every 2000 ms after either outcome of the fetch; the fetched info is not
   * read here. The chain ends when the fragment is no longer added or its contract is null, and in
   * both cases the listener is removed. It also ends when the handler's callbacks are cleared.
   */
  private void pollRechargeResult(HippyUserEvent event) {
    LogUtils.info(TAG, "pollRechargeResult:" + GsonUtils.convert2String(event));
    Runnable runnable = new Runnable() {
      @Override
      public void run() {
        if (fragment == null || !fragment.isAdded()) {
          LogUtils.info(TAG, "pollRechargeResult: mFragment isDetached");
          FlowBizServiceProvider.getFlowBindService().removeBindListener(vipChangeListener);
          return;
        }
        pollRechargeResult(event);
      }
    };
    FlowBizServiceProvider.getFlowBindService().getMusicVipInfo()
            .subscribe(new FlowObserver<FlowMusicVipInfo>() {
              @Override
              public void onError(FlowBizErrorException e) {
                handler.postDelayed(runnable, 2000);
              }

              @Override
              public void onSuccess(FlowMusicVipInfo vipInfo) {
                if (fragment == null || fragment.getMusicVipContract() == null) {
                  LogUtils.info(TAG, "pollRechargeResult null!!-- fragment: " + fragment);
                  FlowBizServiceProvider.getFlowBindService().removeBindListener(vipChangeListener);
                  return;
                }
                handler.postDelayed(runnable, 2000);
              }
            });
  }

  private final EmptyBindStatusListener vipChangeListener = new EmptyBindStatusListener() {
    @Override
    public void onMusicVipChange(FlowMusicVipInfo musicVipInfo) {
      // Only a non-null update with isVip true counts as success. Other updates leave the listener
      // registered for later changes.
      if (musicVipInfo != null && musicVipInfo.isVip) {
        // Removed before onRechargeSuccess so that later VIP updates cannot trigger a second
        // success flow.
        FlowBizServiceProvider.getFlowBindService().removeBindListener(vipChangeListener);
        onRechargeSuccess(musicVipInfo);
      } else {
        LogUtils.info(TAG, "musicVipInfo is null nor vip");
      }
    }
  };

  /**
   * 充值成功后通知页面，延迟刷新vip信息并关闭充值页面。
   */
  public void onRechargeSuccess(@NonNull FlowMusicVipInfo bindInfo) {
    LogUtils.info(TAG, "onRechargeSuccess");
    HippyMap hippyMap = new HippyMap();
    // Sent at once, before the delayed refresh, so the page can show the VIP state two seconds
    // before the data is updated.
    hippyMap.pushBoolean("status", true);
    provider.getFragment().sendMapEvent(hippyMap, "openVipStatus");

    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        fragment.getMusicVipContract().updateVipInfo(buildVipInfoResponse(bindInfo));
        // For example, source "from_player_quality_select" with index 2 calls setQuality(source,
        // 2). The default "from_user_recharge", or an index of -1, skips this step.
        if (("from_user_quality_select".equals(source) || "from_player_quality_select".equals(source))
                && qualitySelectIndex != -1) {
          QualityManager.getInstance().setQuality(source, qualitySelectIndex);
        }
        // Drops any polling runnable still queued, which ends the poll loop once success is
        // handled.
        handler.removeCallbacksAndMessages(null);
        DeviceShadowHelper.reportUserInfo("userInfo", String.valueOf(true));
        //清除充值页面
        RouterPageStackHelper.removePageByTag(fragment.getActivity(), "qflow_page_vip_pay");
      }
    }, 2000);
  }

  private void queryH5Url(HippyUserEvent event) {
    if (fragment == null) {
      LogUtils.info(TAG, "queryH5UrlSendHippy : mFragment is null !!!");
      return;
    }
    // Cached recharge info is sent without a new request. Otherwise the fragment fetches it, and a
    // failure rejects the page's promise with the server error code.
    if (fragment.getRechargeInfo() != null) {
      sendH5DataToHippy(fragment.getRechargeInfo(), event);
    } else {
      fragment.requestRechargeInfo(new RequestCallback<FlowMusicVipRechargeInfo>() {
        @Override
        public void onResult(@NonNull FlowMusicVipRechargeInfo rechargeInfo) {
          sendH5DataToHippy(rechargeInfo, event);
        }

        @Override
        public void onError(@NonNull ServerErrorMessage message) {
          rejectWithError(message.getCode(), message, event.promise);
        }
      }, false);
    }
  }

  private void sendH5DataToHippy(FlowMusicVipRechargeInfo rechargeInfo, HippyUserEvent event) {
    LogUtils.info(TAG, "sendH5DataToHippy : " + GsonUtils.convert2String(rechargeInfo));
    // Uses an anonymous HippyMap subclass whose initializer pushes the two fields.
    HippyMap map = new HippyMap() {
      {
        pushString("h5Url", rechargeInfo.webUrl);
        pushString("activityId", rechargeInfo.activityId);
      }
    };
    // Assumes the event carries a promise. Unlike rejectWithError, there is no null check here.
    event.promise.resolve(map);
  }

  private static final String TAG = "AccountVipJsInterface";
}
