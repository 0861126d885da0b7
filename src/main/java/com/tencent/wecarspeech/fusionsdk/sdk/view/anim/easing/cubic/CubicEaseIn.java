package com.tencent.wecarspeech.fusionsdk.sdk.view.anim.easing.cubic;

import com.tencent.wecarspeech.fusionsdk.sdk.view.anim.easing.BaseEasingMethod;

/**
 * 立方缓动，初始变化率斜率为0，逐渐加速。
 * x: 当前时间点（0~1）
 * c: 总有效区间 ( 也就是到达最终值，变化的距离，或说终值到初值的差）
 * 公式：
 * C * (x ^ 3) + b
 */
public class CubicEaseIn extends BaseEasingMethod
{
    public CubicEaseIn(float time)
    {
        super(time);
    }

    @Override
    public Float calculate(float t, float b, float c, float d)
    {
        // Normalised time is cubed. Halfway gives 0.5³ = 0.125, so the result is b + 0.125c.
        return c * (t /= d) * t * t + b;
    }

}
