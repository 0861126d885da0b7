/*
 * Bridges the news player to a Hippy page. It answers page events by driving
 * FlowBizServiceProvider's playback control, and it pushes play state, progress and loading
 * changes back to the page. onCreate registers the instance on the default EventBus and as a
 * playing-media listener; onDestroy undoes both and drops pending main-thread callbacks, so the
 * two calls must come in pairs. Loading is shown when a playback change is requested and hidden
 * when the base class reports a loading end, a play error or a play status change.
 */
package com.tencent.wecarflow.ui.hippyproviders;

import android.os.Handler;
import android.os.Looper;

import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.wecarflow.bizsdk.bean.FlowMediaBasicInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowNewsInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowPlayingAlbumInfo;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.bizsdk.services.IFlowMediaPlay;
import com.tencent.wecarflow.hippy.HippyUserEvent;
import com.tencent.wecarflow.hippy.base.HippyContainerFragment;
import com.tencent.wecarflow.hippy.base.HippyPageCallback;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.profile.playcost.PlayCostDaemon;
import com.tencent.wecarflow.utils.CommonUtils2;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewsJsDataProvider extends PlayerBaseProvider {
	/**
	 * On each media change the page gets the new play state and a progress of 0 with the new
	 * item's duration, which resets its progress display.
	 */
	private final IFlowMediaPlay.IMediaPlayingChangeListener playingListener = new IFlowMediaPlay.IMediaPlayingChangeListener() {

		@Override
		public void onMediaPlayingChanged() {
			NewsJsDataProvider.this.sendPlayState(FlowBizServiceProvider.getFlowPlayCtrl().isPlaying());
			NewsJsDataProvider.this.onProgressChanged(0L, FlowBizServiceProvider.getFlowPlayCtrl().getDuration());
		}
	};

	/**
	 * Used only for the delayed state sync after a list request; onDestroy clears it so that no
	 * sync runs after the page is gone.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public NewsJsDataProvider(HippyContainerFragment<? extends HippyPageCallback> hippyContainerFragment) {
		super(hippyContainerFragment);
	}

	private void syncPlayingState() {
		sendPlayState(FlowBizServiceProvider.getFlowPlayCtrl().isPlaying());
	}

	@Override
	protected void onLoadingEnd() {
		super.onLoadingEnd();
		showLoading(false);
	}

	@Override
	protected void onLoadingStart() {
		super.onLoadingStart();
		showLoading(true);
	}

	@Override
	protected void onPlayError(int errorCode, String message) {
		super.onPlayError(errorCode, message);
		showLoading(false);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		EventBus.getDefault().register(this);
		FlowBizServiceProvider.getFlowMediaPlay().registerCurrentPlayingMediaChangeListener(this.playingListener);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		mainHandler.removeCallbacksAndMessages(null);
		FlowBizServiceProvider.getFlowMediaPlay().unregisterCurrentPlayingMediaChangeListener(this.playingListener);
	}

	@Override
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUserEvent(HippyUserEvent hippyUserEvent) {
		if (!isEventNotForThisPage(hippyUserEvent)) {
			super.onUserEvent(hippyUserEvent);
			int eventType = hippyUserEvent.eventType;
			// Type 800 reads controlType: 0 toggles between play and pause, 1 skips to the next
			// item and 2 goes back. Other values and a missing params map are ignored.
			// PlayCostDaemon records play, next and pre, but not pause.
			if (eventType != 800) {
				if (eventType != 804) {
					if (eventType != 812) {
						// Type 827 answers the page's promise with the playing news list. The
						// promise is rejected when nothing is playing or when the current item's
						// type is not news.
						if (eventType == 827) {
							FlowMediaBasicInfo currentPlayingMediaInfo = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfo();
							List<FlowMediaBasicInfo> currentPlayingMediaInfoList = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfoList();
							if (currentPlayingMediaInfo == null || !"news".equals(currentPlayingMediaInfo.getType())) {
								hippyUserEvent.promise.reject(null);
								return;
							}
							HippyMap hippyMap = new HippyMap();
							HippyArray hippyArray = new HippyArray();
							// The playing index comes from PlayListManager, while the list itself
							// comes from the media-play service.
							int currentIndex = PlayListManager.getInstance().getCurrentIndex();
							for (int i = 0; i < currentPlayingMediaInfoList.size(); i++) {
								FlowMediaBasicInfo flowMediaBasicInfo = currentPlayingMediaInfoList.get(i);
								HippyMap newsItemMap = new HippyMap();
								newsItemMap.pushString("title", flowMediaBasicInfo.getTitle());
								// pubTime is read as seconds. If it does not parse, the date stays
								// empty and the subtitle ends with only the three-space separator.
								String pubDate = "";
								try {
									pubDate = CommonUtils2.formatDateFromSeconds(Long.parseLong(((FlowNewsInfo) flowMediaBasicInfo).pubTime));
								} catch (NumberFormatException unused) {
								}
								newsItemMap.pushString("subTitle", flowMediaBasicInfo.getSubTitle() + "   " + pubDate);
								newsItemMap.pushString("id", flowMediaBasicInfo.getId().getId());
								newsItemMap.pushString("itemId", flowMediaBasicInfo.getId().getId());
								newsItemMap.pushString("itemTitle", flowMediaBasicInfo.getTitle());
								newsItemMap.pushString("sourceInfo", flowMediaBasicInfo.getId().getSourceInfo());
								// Every row is sent with isPlaying false; the playing row is
								// marked only by the top-level index.
								newsItemMap.pushBoolean("isPlaying", false);
								hippyArray.pushMap(newsItemMap);
							}
							FlowPlayingAlbumInfo currentPlayingAlbumInfo = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingAlbumInfo();
							// The album id is added only when album info is available.
							if (currentPlayingAlbumInfo != null) {
								hippyMap.pushString("id", currentPlayingAlbumInfo.id.getId());
							}
							hippyMap.pushArray("newsList", hippyArray);
							hippyMap.pushString("title", currentPlayingMediaInfo.getTitle());
							String pubDate = "";
							try {
								pubDate = CommonUtils2.formatDateFromSeconds(Long.parseLong(((FlowNewsInfo) currentPlayingMediaInfo).pubTime));
							} catch (NumberFormatException unused) {
							}
							hippyMap.pushString("subTitle", currentPlayingMediaInfo.getSubTitle() + "   " + pubDate);
							hippyMap.pushInt("index", currentIndex);
							hippyMap.pushLong("total", FlowBizServiceProvider.getFlowPlayCtrl().getDuration());
							hippyMap.pushLong("current", FlowBizServiceProvider.getFlowPlayCtrl().getPlaybackProgress());
							hippyMap.pushBoolean("isPlaying", FlowBizServiceProvider.getFlowPlayCtrl().isPlaying());
							hippyUserEvent.promise.resolve(hippyMap);
							// The reply holds a snapshot of the play state; one second later the
							// state is sent again on the main thread.
							mainHandler.postDelayed(() -> syncPlayingState(), 1000L);
							return;
						}
						return;
					}
					// Type 812 plays the row at the index in params. A different index starts that
					// item with loading shown; the current index only resumes playback if it is
					// paused, and shows no loading.
					int index = hippyUserEvent.params.getInt("index");
					if (index != PlayListManager.getInstance().getCurrentIndex()) {
						PlayCostDaemon.recordEventWithMessage(812, "news", "play");
						showLoading(true);
						FlowBizServiceProvider.getFlowMediaPlay().playCurrentPlayingMediaListWithIndex(index);
					} else if (!FlowBizServiceProvider.getFlowPlayCtrl().isPlaying()) {
						PlayCostDaemon.recordEventWithMessage(812, "news", "play");
						FlowBizServiceProvider.getFlowPlayCtrl().play();
					}
				} else {
					// Type 804 seeks to the progress in params and starts playback if it was
					// paused. Loading stays shown until one of the base-class hooks hides it.
					showLoading(true);
					long progress = hippyUserEvent.params.getLong("progress");
					FlowBizServiceProvider.getFlowPlayCtrl().seekTo(progress);
					if (!FlowBizServiceProvider.getFlowPlayCtrl().isPlaying()) {
						FlowBizServiceProvider.getFlowPlayCtrl().play();
					}
				}
			} else if (hippyUserEvent.params != null) {
				int controlType = hippyUserEvent.params.getInt("controlType");
				if (controlType == 0) {
					if (!FlowBizServiceProvider.getFlowPlayCtrl().isPlaying()) {
						PlayCostDaemon.recordEventWithMessage(800, "news", "play");
						FlowBizServiceProvider.getFlowPlayCtrl().play();
						return;
					}
					FlowBizServiceProvider.getFlowPlayCtrl().pause();
				} else if (controlType == 1) {
					showLoading(true);
					PlayCostDaemon.recordEventWithMessage(800, "news", "next");
					FlowBizServiceProvider.getFlowPlayCtrl().next();
				} else if (controlType == 2) {
					showLoading(true);
					PlayCostDaemon.recordEventWithMessage(800, "news", "pre");
					FlowBizServiceProvider.getFlowPlayCtrl().pre();
				}
			}
		}
	}

	@Override
	protected void onPlayStatusChanged(boolean playing) {
		super.onPlayStatusChanged(playing);
		showLoading(false);
	}

	@Override
	protected void onProgressChanged(long current, long total) {
		HippyMap hippyMap = new HippyMap();
		hippyMap.pushLong("total", total);
		hippyMap.pushLong("current", current);
		hippyMap.pushInt("type", 1);
		eventSender.sendEvent("hippy_event_qq_music_play_player_status", hippyMap);
	}
}
