/*
 * Circular ease-out that starts fast and slows to a stop at the final value.
 */
package com.tencent.wecarspeech.fusionsdk.sdk.view.anim.easing.circ;

import com.tencent.wecarspeech.fusionsdk.sdk.view.anim.easing.BaseEasingMethod;

/**
 * 圆弧减速曲线。此函数在[0-1]区间内，初始变化率为无穷大，逐渐减速。
 * x: 当前时间点（0~1）
 * c: 总有效区间 ( 也就是到达最终值，变化的距离，或说终值到初值的差）
 */
public class CircEaseOut extends BaseEasingMethod
{
    public CircEaseOut(float time)
    {
        super(time);
    }

    @Override
    public Float calculate(float t, float b, float c, float d)
    {
        // t becomes t/d - 1 and runs from -1 to 0. For example, t = d/2 gives c*sqrt(0.75) + b,
        // about 0.866c + b.
        return c * (float) Math.sqrt(1 - (t = (t / d - 1)) * t) + b;
    }

}
