/*
 * Declares the factory that builds an IScreenApi instance from an Android Context.
 */
package com.tencent.tai.pal.api.screen;

import android.content.Context;

import com.tencent.tai.pal.api.BaseFactory;

public interface ScreenFactory extends BaseFactory {

    /**
     * 创建对象的接口
     */
    IScreenApi build(Context context);
}
