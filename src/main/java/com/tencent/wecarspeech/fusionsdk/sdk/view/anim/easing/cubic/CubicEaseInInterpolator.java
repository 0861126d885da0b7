/*
 * Wraps CubicEaseIn as an Android Interpolator, so the animation framework can drive it through
 * getInterpolation.
 */
package com.tencent.wecarspeech.fusionsdk.sdk.view.anim.easing.cubic;

import android.view.animation.Interpolator;

import androidx.annotation.Keep;

@Keep
public class CubicEaseInInterpolator implements Interpolator
{
    private CubicEaseIn easeIn;

    public CubicEaseInInterpolator(long mTotalTime)
    {
        // The long total time is narrowed to float by the CubicEaseIn constructor.
        easeIn = new CubicEaseIn(mTotalTime);
    }

    @Override
    public float getInterpolation(float t)
    {
        return easeIn.evaluate(t, 0, 1);
    }

}
