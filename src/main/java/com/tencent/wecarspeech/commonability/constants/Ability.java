/*
 * Brings the inherited atomic-ability-module constants together under one interface and adds a
 * marker for parameters.
 */
package com.tencent.wecarspeech.commonability.constants;

import androidx.annotation.Keep;

import com.tencent.wecarspeech.fusionsdk.sdk.common.Constants;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public interface Ability extends Constants.AtomicAbilityModule {

    /**
     * SOURCE retention means this marker is dropped at compile time, so reflection never sees it.
     */
    @Keep
    @Target({ElementType.PARAMETER})
    @Retention(RetentionPolicy.SOURCE)
    @interface AbilityModule {}
}
