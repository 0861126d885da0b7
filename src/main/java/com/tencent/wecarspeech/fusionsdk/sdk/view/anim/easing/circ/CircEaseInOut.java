package com.tencent.wecarspeech.fusionsdk.sdk.view.anim.easing.circ;

import com.tencent.wecarspeech.fusionsdk.sdk.view.anim.easing.BaseEasingMethod;

/**
 * 圆弧渐强渐弱曲线， CircEaseIn 与 CircEaseOut 衔接方案. 前半段为加速，后半段为减速。
 * x: 当前时间点（0~1）
 * c: 总有效区间 ( 也就是到达最终值，变化的距离，或说终值到初值的差）
 */
public class CircEaseInOut extends BaseEasingMethod
{
    public CircEaseInOut(float time)
    {
        super(time);
    }

    @Override
    public Float calculate(float t, float b, float c, float d)
    {
        // t /= d/2 maps time onto 0-to-2, so values below 1 are the first half. At t = d/2 the
        // second branch gives sqrt(1 - 1) + 1 = 1, that is b + c/2, so the halves meet.
        if ((t /= d / 2) < 1)
        {
            // 前半段为 公式: -c / 2 * (Math.sqrt(1 - x * x) - 1 ) + b
            return -c / 2 * ((float) Math.sqrt(1 - t * t) - 1) + b;
        }

        // 后半段为 公式: c / 2 * (Math.sqrt(1 - (x -= 2) * x) + 1 ) + b
        return c / 2 * ((float) Math.sqrt(1 - (t -= 2) * t) + 1) + b;
    }

}
