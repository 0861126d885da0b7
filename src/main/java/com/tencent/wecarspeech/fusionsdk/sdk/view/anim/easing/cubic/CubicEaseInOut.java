package com.tencent.wecarspeech.fusionsdk.sdk.view.anim.easing.cubic;

import com.tencent.wecarspeech.fusionsdk.sdk.view.anim.easing.BaseEasingMethod;

/**
 * 立方渐强渐弱曲线， CubicEaseIn 与 CubicEaseOut 衔接方案. 分两端，前一段为 CubicEaseIn, 后一段为 CubicEaseOut
 * x: 当前时间点（0~1）
 * c: 总有效区间 ( 也就是到达最终值，变化的距离，或说终值到初值的差）
 */
public class CubicEaseInOut extends BaseEasingMethod
{
    public CubicEaseInOut(float time)
    {
        super(time);
    }

    @Override
    public Float calculate(float t, float b, float c, float d)
    {
        // Time is mapped onto 0-to-2. A quarter of the way, t = 0.5 gives c/2 × 0.125 = 0.0625c.
        // At the midpoint the second branch gives c/2 × (-1 + 2) = c/2, so both halves join.
        if ((t /= d / 2) < 1)
            return c / 2 * t * t * t + b;
        return c / 2 * ((t -= 2) * t * t + 2) + b;
    }

}
