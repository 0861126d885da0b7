package com.tencent.wecarspeech.fusionsdk.sdk.view.anim.easing.expo;

import com.tencent.wecarspeech.fusionsdk.sdk.view.anim.easing.BaseEasingMethod;

/**
 * @file ExpoEaseOut
 * @brief Exponential ease-out easing equation. <br>
 *        parameters: <br>
 *        t: Time elapsed since animation start (0 to d for this equation) <br>
 *        b: Starting numeric value <br>
 *        c: Constant for how far to increment <br>
 *        d: Duration of animation
 */
public class ExpoEaseOut extends BaseEasingMethod {

    public ExpoEaseOut(float duration) {
        super(duration);
    }

    @Override
    public Float calculate(float t, float b, float c, float d) {
        // At t == d the formula gives b + c * (1 - 2^-10), short of the end, so the last frame is
        // pinned to exactly b + c.
        return t == d ? b + c : c * (-(float) Math.pow(2, -10 * t / d) + 1) + b;
    }
}
