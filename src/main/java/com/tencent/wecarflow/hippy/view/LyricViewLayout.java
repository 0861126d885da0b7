/*
 * Shows the lyrics of the current media in a LyricDisplay, with data from the lyric contract that
 * TaesManager supplies. On attach it subscribes to scene radio events and observes the lyric
 * LiveData with no lifecycle owner. It registers the line-change listener only when alwaysShow is
 * set, and setRefreshEnabled can add or remove that listener later. Lyric and line updates are
 * posted to the display rather than applied inline. Detach or release() removes the observer and
 * the listener and sets a flag that makes setRefreshEnabled do nothing until the next attach.
 * Scene radio callbacks replace the lyrics with loading or failure tips.
 */
package com.tencent.wecarflow.hippy.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import taes.manager.TaesManager;

import com.tencent.mtt.hippy.uimanager.HippyViewBase;
import com.tencent.mtt.hippy.uimanager.NativeGestureDispatcher;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.bean.LyricRowBean;
import com.tencent.wecarflow.bean.LyricRowListBean;
import com.tencent.wecarflow.bean.SceneRadio;
import com.tencent.wecarflow.playback.FlowPlayBridge;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.lyric.interfaces.ILyricContract;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.recommend.SceneRadioManager;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.ui.widget.lyric.LyricDisplay;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

/**
 * 播放器、歌词页
 * 在使用时务必在页面退出时调用 release方法
 */
public class LyricViewLayout extends FrameLayout implements HippyViewBase {
    /**
     * Receives every lyric, tip and highlight update in this class. It is found in the inflated
     * layout, so it is null if the layout lacks that id.
     */
    private final LyricDisplay lyricView;

    /**
     * Moves the highlight to the row index the contract reports. The call is posted, so
     * setCurrentPosition runs on the display's UI thread whichever thread the callback came from.
     */
    private final ILyricContract.LyricChangeListener lyricChangeListener = new ILyricContract.LyricChangeListener() {
        @Override
        public void onLyricLineChanged(long playTimeMs, String content, int position) {
            lyricView.post(new Runnable() {
                @Override
                public void run() {
                    lyricView.setCurrentPosition(position);
                }
            });
        }
    };

    // 监听歌词，将歌词内容更新到界面上
    private final Observer<LyricRowListBean> lyricObserver = new Observer<LyricRowListBean>() {
        // Defers the rebuild to a posted runnable so updateLyric runs on the display's message
        // queue. Each change, null included, ends up in exactly one updateLyric call.
        @Override
        public void onChanged(@Nullable LyricRowListBean lyricRowListBean) {
            LogUtils.info("LyricViewLayout", "mLyricObserver onChanged: " + lyricRowListBean);
            lyricView.post(new Runnable() {
                @Override
                public void run() {
                    updateLyric(lyricRowListBean);
                }
            });
        }
    };


    /**
     * Read only in onAttachedToWindow, so it must be set before attach to register the line
     * listener at that point.
     */
    private boolean alwaysShow;
    /**
     * Kept so release() can remove the observer from the same LiveData it was added to. It stays
     * null until the first attach, which is why release checks it.
     */
    private MutableLiveData lyricLiveData;

    /**
     * True from detach or release until the next attach, and setRefreshEnabled returns early while
     * it is set.
     */
    private boolean detached = false;

    public LyricViewLayout(@NonNull Context context) {
        this(context, null);
    }

    public LyricViewLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Passes -1 as the default style attribute through to the three-argument constructor.
        this(context, attrs, -1);
    }

    public LyricViewLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates into this layout as parent, so the display becomes a child and is found on the
        // next line.
        LayoutInflater.from(context).inflate(R.layout.scene_radio_lyric_layout, this);
        lyricView = findViewById(R.id.scene_radio_lyric_view);

        LogUtils.info("LyricViewLayout", "constructor LyricViewLayout");
    }

    // #RRGGBBAA 转为 Color.parseColor 可用的 #AARRGGBB
    private String normalizeColor(String color) {
        if (isValidColor(color)) {
            if (color.length() == 7) {
                //RRGGBB
                return color;
            } else {
                String rgb = color.substring(1, 7);
                return "#" + color.substring(7) + rgb;
            }
        } else {
            return null;
        }
    }

    /**
     * Chooses what the display shows. Null gives an empty list with an empty tip, and error code 1
     * gives a loading tip. Code 2, no rows, no current media or a non-"music" item gives the
     * no-lyric string. A single row is shown as tip text, and two or more rows are shown as a list
     * with the highlight synced.
     */
    private void updateLyric(LyricRowListBean lyricRowListBean) {
        if (lyricRowListBean == null) {
            lyricView.setLyrics(null, "");
            return;
        }
        int errCodeLyricRowListBean = lyricRowListBean.getErrCodeLyricRowListBean();
        if (errCodeLyricRowListBean == 1) {
            lyricView.setLyrics(null, "歌词加载中...");
            return;
        }

        BaseMediaBean currentMediaItem = PlayListManager.getInstance().getCurrentMedia();
        List<LyricRowBean> lyricRows = lyricRowListBean.getLyricRows();
        // The && chain is evaluated left to right, so code 2 is rejected before the rows are read.
        // The current media is fetched first but checked only after the rows are found non-empty.
        boolean isLyricExistForCurrentMedia = errCodeLyricRowListBean != 2 && !lyricRows.isEmpty()
                && currentMediaItem != null && "music".equals(currentMediaItem.getItemType());

        if (!isLyricExistForCurrentMedia) {// 无歌词内容，或当前媒体为空、不是音乐时，显示无歌词提示
            lyricView.setLyrics(null, ContextHolder2.getContext().getResources().getString(R.string.common_no_lyric));
            return;
        }
        // 歌词如果只有一行，直接展示
        if (lyricRows.size() == 1) {
            lyricView.setLyrics(null, lyricRows.get(0).getText());
            return;
        }
        // The display gets its own list, separate from the one the bean returned.
        List<LyricRowBean> rowBeans = new ArrayList<>();
        for (LyricRowBean lyricRow : lyricRows) {
            rowBeans.add(lyricRow);
        }

        lyricView.setLyrics(rowBeans, "");
        ILyricContract lyricContract = TaesManager.getInstance().getApi(ILyricContract.class);
        // Starts the new list at the line that is playing now, not at the top.
        lyricView.setCurrentPosition(lyricContract.getCurrentLinePosition());
    }

    /*
        #rrggbbaa 表示RGBA
        #rrggbb  仅表示RGB
     */
    public boolean isValidColor(String colorString) {
        // Null counts as invalid, so style colors left unset are skipped.
        if (colorString == null) {
            return false;
        }
        // matches() must cover the whole string, so only "#RRGGBB" (7 chars) or "#RRGGBBAA" (9
        // chars) in hex pass. normalizeColor relies on exactly these two lengths.
        Pattern pattern = Pattern.compile("^#[0-9a-fA-F]{6}|#[0-9a-fA-F]{8}$");
        Matcher matcher = pattern.matcher(colorString);
        return matcher.matches();
    }

    /**
     * Called from onDetachedFromWindow and from the controller's onViewDestroy, so it can run
     * twice. Removing an observer or a listener that is already gone is harmless here. The
     * LiveData observer is removed only if an attach set lyricLiveData.
     */
    public void release() {
        detached = true;
        ILyricContract lyricContract = TaesManager.getInstance().getApi(ILyricContract.class);
        if (lyricLiveData != null) {
            lyricLiveData.removeObserver(lyricObserver);
        }
        lyricContract.unregisterLyricChangeListener(lyricChangeListener);
    }

    // 设置歌词样式
    public void setLyricStyle(int lrcCurrentTextSize, int lrcNormalTextSize,
                              String lrcCurrentTextColor, String lrcNormalTextColor,
                              int lrcLineSpaceSize, String lyricAlignment) {
        // A size of zero or less leaves the display's current size as it is.
        if (lrcCurrentTextSize > 0) {
            lyricView.setCurrentLrcTextSize(lrcCurrentTextSize);
        }
        if (lrcNormalTextSize > 0) {
            lyricView.setLrcTextSize(lrcNormalTextSize);
        }
        // Invalid or null colors are skipped. Valid ones are reordered to #AARRGGBB because
        // Color.parseColor reads alpha first.
        if (isValidColor(lrcCurrentTextColor)) {
            lyricView.setCurrentPlayLineColor(Color.parseColor(normalizeColor(lrcCurrentTextColor)));
        }
        if (isValidColor(lrcNormalTextColor)) {
            lyricView.setNormalColor(Color.parseColor(normalizeColor(lrcNormalTextColor)));
        }
        // Unlike the sizes, the line spacing is applied even when it is 0 or negative.
        lyricView.setLrcLineSpaceHeight(lrcLineSpaceSize);
        if (lyricAlignment != null) {
            lyricView.setLyricAlignment(lyricAlignment);
        } else {
            lyricView.setLyricAlignment(null);
        }
        // When the user picks a line on the play indicator, its time is posted on the default
        // EventBus as event type 804 with a "progress" entry. Each setLyricStyle call replaces
        // this listener.
        lyricView.setOnPlayIndicatorLineListener((time, highlight) -> {
            LogUtils.info("LyricViewLayout", "isClickIndicatorPositionLine time: " + time
                    + ", content: " + highlight);
            EventBusInvokeType bus = new EventBusInvokeType(804);
            Map<String, Object> map = new HashMap<>();
            map.put("progress", time);
            bus.setEventValue(map);
            EventBus.getDefault().post(bus);
        });
    }


    @Override
    protected void onAttachedToWindow() {
        // Cleared first so setRefreshEnabled works again after reattaching.
        detached = false;
        super.onAttachedToWindow();
        SceneRadioManager.getInstance().addListener(sceneRadioListener);

        ILyricContract lyricContract = TaesManager.getInstance().getApi(ILyricContract.class);
        LogUtils.info("LyricViewLayout", "mLyricObserver onAttachedToWindow observeForever ");
        // The LiveData is fetched again on each attach and stored for release(). observeForever is
        // not bound to a lifecycle, so the observer stays until removeObserver.
        lyricLiveData = lyricContract.getLyric();
        lyricLiveData.observeForever(lyricObserver);
        // Without alwaysShow, the highlight follows playback only after setRefreshEnabled(true).
        if(alwaysShow){
            lyricContract.registerLyricChangeListener(lyricChangeListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        detached = true;
        super.onDetachedFromWindow();
        SceneRadioManager.getInstance().removeListener(sceneRadioListener);
        // release() removes the lyric observer and the line listener that onAttachedToWindow
        // added.
        release();
        LogUtils.info("LyricViewLayout", "mLyricObserver onDetachedFromWindow ");

    }

    @Override
    public NativeGestureDispatcher getGestureDispatcher() {
        return null;
    }

    @Override
    public void setGestureDispatcher(NativeGestureDispatcher nativeGestureDispatcher) {
        // unsupport now
    }


    public void setAlwaysShow(boolean alwaysShow) {
        this.alwaysShow = alwaysShow;
    }

    public void setRefreshEnabled(boolean enabled) {
        LogUtils.info("LyricViewLayout", "setRefreshEnabled enabled: " + enabled + ", mDetached: " + detached);
        // Props that arrive after detach register nothing, which keeps a listener from outliving
        // the view.
        if (detached) {
            return;
        }
        ILyricContract lyricContract = TaesManager.getInstance().getApi(ILyricContract.class);
        if (enabled) {
            // While paused, the highlight is moved to the playing line right away before
            // updates are followed.
            if (FlowPlayBridge.getInstance().isPausing()) {
                lyricView.setCurrentPosition(lyricContract.getCurrentLinePosition());
            }
            lyricContract.registerLyricChangeListener(lyricChangeListener);
        } else {
            lyricContract.unregisterLyricChangeListener(lyricChangeListener);
        }
    }

    /**
     * Added on attach and removed on detach. Only a scene switch and a failed song load change the
     * display.
     */
    private final SceneRadioManager.SceneChangeListener sceneRadioListener = new SceneRadioManager.SceneChangeListener() {
        @Override
        public void onSceneChanged(SceneRadio sceneRadio) {

        }

        @Override
        public void onSceneSwitched(SceneRadio sceneRadio) {// 显示歌曲加载中
            // Replaces any lyrics with the songs-loading text while the new scene's songs load.
            lyricView.setLyrics(null, ContextHolder2.getContext().getResources().getString(R.string.common_songs_loading));
        }

        @Override
        public void onSceneLoaded(SceneRadio sceneRadio) {
        }

        @Override
        public void onSongsLoadFailed(SceneRadio sceneRadio, ServerErrorMessage errorMessage) {// 歌曲加载失败
            String tip;
            // 有请求失败提示，则使用接口提示信息，否则使用默认提示信息
            if (errorMessage != null && !TextUtils.isEmpty(errorMessage.getToastMsg())) {
                tip = errorMessage.getToastMsg();
            } else {
                tip = ContextHolder2.getContext().getResources().getString(R.string.common_song_no_resource);
            }
            lyricView.setCurrentPosition(0);//  重置歌词滚动行到第一行
            lyricView.setLyrics(null, tip);// 歌词内容改为失败提示语

        }
    };


}
