package com.tencent.wecarspeech.fusionsdk.sdk.view.anim.easing.cubic;

import com.tencent.wecarspeech.fusionsdk.sdk.view.anim.easing.BaseEasingMethod;

/**
 * 立方渐弱曲线，初始斜率最大，逐渐减速至 0。
 * x: 当前时间点（0~1）
 * c: 总有效区间 ( 也就是到达最终值，变化的距离，或说终值到初值的差）
 * 公式：
 * c * ((x - 1) ^ 3 + 1) + b
 */
public class CubicEaseOut extends BaseEasingMethod
{

    public CubicEaseOut(float time)
    {
        super(time);
    }

    @Override
    public Float calculate(float t, float b, float c, float d)
    {
        // t/d - 1 runs from -1 to 0. Halfway, -0.125 + 1 = 0.875 gives b + 0.875c, the mirror of
        // CubicEaseIn's 0.125.
        return c * ((t = t / d - 1) * t * t + 1) + b;
    }

}
