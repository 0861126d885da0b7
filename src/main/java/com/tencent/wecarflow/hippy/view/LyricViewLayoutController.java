/*
 * Binds the "LyricViewLayout" Hippy component to LyricViewLayout. It builds the view, unpacks the
 * "params" map into a single setLyricStyle call, and forwards the "enabled" and "alwaysShow"
 * flags. When Hippy destroys the view, it releases the view's lyric subscriptions.
 */
package com.tencent.wecarflow.hippy.view;

import android.content.Context;
import android.view.View;

import androidx.annotation.Keep;

import com.tencent.mtt.hippy.annotation.HippyController;
import com.tencent.mtt.hippy.annotation.HippyControllerProps;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.uimanager.HippyViewController;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.LogUtils;

@HippyController(name = "LyricViewLayout")
@Keep
public class LyricViewLayoutController extends HippyViewController<LyricViewLayout> {
    private static final String TAG = "LyricViewLayoutController";

    public static final String KEY_LYRIC_CURRENT_TEXT_SIZE = "lrcCurrentTextSize";
    public static final String KEY_LYRIC_NORMAL_TEXT_SIZE = "lycNormalTextSize";
    public static final String KEY_LYRIC_CURRENT_TEXT_COLOR = "lrcCurrentTextColor";
    public static final String KEY_LYRIC_NORMAL_TEXT_COLOR = "lrcNormalTextColor";
    public static final String KEY_LYRIC_SPACE_SIZE = "lrcLineSpaceSize";
    public static final String KEY_LYRIC_ALIGNMENT = "lyricAlignment";


    @Override
    protected View createViewImpl(Context context) {
        return new LyricViewLayout(context);
    }

    @HippyControllerProps(name = "params", defaultType = HippyControllerProps.MAP)
    public void setParams(LyricViewLayout view, HippyMap params) {
        // Every view made by this controller gets the same fixed resource id.
        int viewId = R.id.radio_player_lyric_parent;
        LogUtils.info(TAG, "setId: " + viewId);
        view.setId(viewId);
        LogUtils.info(TAG, "setParams view id: " + view.getId());
        // All six values go to setLyricStyle together. There, sizes of zero or less and colors
        // that fail isValidColor are ignored, while line spacing and alignment are always applied.
        int currentTextSize = params.getInt(KEY_LYRIC_CURRENT_TEXT_SIZE);
        int normalTextSize = params.getInt(KEY_LYRIC_NORMAL_TEXT_SIZE);
        String currentTextColor = params.getString(KEY_LYRIC_CURRENT_TEXT_COLOR);
        String normalTextColor = params.getString(KEY_LYRIC_NORMAL_TEXT_COLOR);
        int lineSpaceHeight = params.getInt(KEY_LYRIC_SPACE_SIZE);
        String lyricAlignment = params.getString(KEY_LYRIC_ALIGNMENT);
        view.setLyricStyle(currentTextSize, normalTextSize, currentTextColor, normalTextColor, lineSpaceHeight, lyricAlignment);
    }

    /**
     * 设置是否需要刷新歌词
     */
    @HippyControllerProps(name = "enabled", defaultType = HippyControllerProps.BOOLEAN)
    public void setEnabled(LyricViewLayout view, boolean enabled) {
        // Has no effect while the view is detached, because setRefreshEnabled returns early then.
        view.setRefreshEnabled(enabled);
    }

    @HippyControllerProps(name = "alwaysShow", defaultType = HippyControllerProps.BOOLEAN)
    public void setAlwaysShow(LyricViewLayout  view, boolean alwaysShow){
        // The flag is read only in onAttachedToWindow, so it matters only if it arrives before the
        // view is attached.
        view.setAlwaysShow(alwaysShow);
    }

    @Override
    public void onViewDestroy(LyricViewLayout view) {
        super.onViewDestroy(view);
        // Runs after the framework's own teardown and removes the LiveData observer and line
        // listener. onDetachedFromWindow also calls release.
        view.release();
    }
}
