package com.tencent.wecarspeech.fusionsdk.sdk.view.anim.easing.cubic;

import android.view.animation.Interpolator;

import androidx.annotation.Keep;

@Keep
public class CubicEaseOutInterpolator implements Interpolator
{
    private CubicEaseOut easeOut;

    /**
     * Wraps CubicEaseOut as an Android Interpolator, so the animation framework can use its
     * decelerating curve.
     */
    public CubicEaseOutInterpolator(long mTotalTime)
    {
        // The long total time is narrowed to float by the CubicEaseOut constructor.
        easeOut = new CubicEaseOut(mTotalTime);
    }

    @Override
    public float getInterpolation(float t)
    {
        return easeOut.evaluate(t, 0, 1);
    }

}
