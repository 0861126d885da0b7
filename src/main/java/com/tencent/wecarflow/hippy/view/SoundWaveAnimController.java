/*
 * Registers the "SoundWaveAnimView" component with Hippy, creates the view in createViewImpl and
 * forwards each prop to the matching SoundWaveAnimView setter. Setting startAnimation to true
 * reseeds the view's generator and starts its three waves. The count, range and seed props are
 * only stored, and are read when a wave next starts, so they shape the following run rather than
 * one already playing.
 */
package com.tencent.wecarflow.hippy.view;

import android.content.Context;

import androidx.annotation.Keep;

import com.tencent.mtt.hippy.annotation.HippyController;
import com.tencent.mtt.hippy.annotation.HippyControllerProps;
import com.tencent.mtt.hippy.uimanager.HippyViewController;

@HippyController(name = "SoundWaveAnimView")
@Keep
public class SoundWaveAnimController extends HippyViewController<SoundWaveAnimView> {

    @HippyControllerProps(name = "startAnimation", defaultType = HippyControllerProps.BOOLEAN)
    public void setRunningState(SoundWaveAnimView soundWavePath, boolean isRunning) {
        // false makes the next onDraw return without drawing and resets the blank-frame counter;
        // true restarts the waves even while a run is in progress.
        soundWavePath.setRunning(isRunning);
    }

    @HippyControllerProps(name = "wavePointCount", defaultType = HippyControllerProps.NUMBER)
    public void setPointCount(SoundWaveAnimView soundWavePath, int waveCount) {
        soundWavePath.setWavePointCount(waveCount);
    }

    @HippyControllerProps(name = "minRangeRate", defaultType = HippyControllerProps.NUMBER)
    public void setMinRangeRate(SoundWaveAnimView soundWavePath, float minRangeRate) {
        soundWavePath.setMinRangeRate(minRangeRate);
    }

    @HippyControllerProps(name = "maxRangeRate", defaultType = HippyControllerProps.NUMBER)
    public void setMaxRangeRate(SoundWaveAnimView soundWavePath, float maxRangeRate) {
        soundWavePath.setMaxRangeRate(maxRangeRate);
    }

    @HippyControllerProps(name = "randomSeed", defaultType = HippyControllerProps.NUMBER)
    public void setRandomSeed(SoundWaveAnimView soundWavePath, int randomSeed) {
        soundWavePath.setRandomSeed(randomSeed);
    }

    @Override
    protected SoundWaveAnimView createViewImpl(Context context) {
        return new SoundWaveAnimView(context);
    }
}
