/*
 * Base of easing curves for animations: a subclass supplies calculate, and evaluate turns an
 * animator's fraction into time on the curve.
 */
package com.tencent.wecarspeech.fusionsdk.sdk.view.anim.easing;

import android.animation.TypeEvaluator;

/**
 * An easing curve over a fixed duration: calculate(t, b, c, d) gives the value at time t of a move
 * from b by c that lasts d. As an evaluator, the fraction of the animation is turned into that
 * time.
 */
public abstract class BaseEasingMethod implements TypeEvaluator<Number> {

    protected float mDuration;

    public BaseEasingMethod(float duration) {
        mDuration = duration;
    }

    public void setDuration(float duration) {
        mDuration = duration;
    }

    @Override
    public final Float evaluate(float fraction, Number startValue, Number endValue) {
        // With duration 300, fraction 0.5, start 10 and end 50, this gives t 150, b 10 and c 40,
        // and then calculate(150, 10, 40, 300).
        float t = mDuration * fraction;
        float b = startValue.floatValue();
        float c = endValue.floatValue() - b;
        return calculate(t, b, c, mDuration);
    }

    public abstract Float calculate(float t, float b, float c, float d);
}
