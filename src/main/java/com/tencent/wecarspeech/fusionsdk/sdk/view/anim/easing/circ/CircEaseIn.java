package com.tencent.wecarspeech.fusionsdk.sdk.view.anim.easing.circ;

import com.tencent.wecarspeech.fusionsdk.sdk.view.anim.easing.BaseEasingMethod;

/**
 * 圆弧加速曲线。此函数在[0-1]区间内，初始变化率 0，逐渐加速
 * x: 当前时间点（0~1）
 * c: 总有效区间 ( 也就是到达最终值，变化的距离，或说终值到初值的差）
 * 公式: -c * (sqrt(1 - x * x) - 1 ) + b
 */
public class CircEaseIn extends BaseEasingMethod {

    public CircEaseIn(float time) {
        super(time);
    }

    @Override
    public Float calculate(float t, float b, float c, float d) {
        // t /= d turns elapsed time into a 0-to-1 fraction. Halfway gives sqrt(0.75) ≈ 0.866, so
        // the result is b + 0.134c. Past d, 1 - t*t goes negative and sqrt yields NaN.
        return -c * ((float) Math.sqrt(1 - (t /= d) * t) - 1) + b;
    }

}
