package com.tencent.tai.pal.api.telephone;

import android.content.Context;

import com.tencent.tai.pal.api.BaseFactory;

/**
 * Factory that builds the telephone API for a given Context.
 */
public interface TelephoneFactory extends BaseFactory {

    /**
     * 创建对象的接口
     */
    ITelephoneApi build(Context context);
}
