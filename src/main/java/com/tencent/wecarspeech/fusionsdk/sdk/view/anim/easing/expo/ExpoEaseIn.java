package com.tencent.wecarspeech.fusionsdk.sdk.view.anim.easing.expo;

import com.tencent.wecarspeech.fusionsdk.sdk.view.anim.easing.BaseEasingMethod;

/**
 * @file ExpoEaseIn
 * @brief Exponential ease-in easing equation. <br>
 *        parameters: <br>
 *        t: Time elapsed since animation start (0 to d for this equation) <br>
 *        b: Starting numeric value <br>
 *        c: Constant for how far to increment <br>
 *        d: Duration of animation
 */
public class ExpoEaseIn extends BaseEasingMethod {

    public ExpoEaseIn(float duration) {
        super(duration);
    }

    @Override
    public Float calculate(float t, float b, float c, float d) {
        // At t == 0 the formula gives b + c * 2^-10, about b + 0.001c, not b, so the start is
        // pinned to exactly b.
        return t == 0 ? b : c * (float) Math.pow(2, 10 * (t / d - 1)) + b;
    }
}
