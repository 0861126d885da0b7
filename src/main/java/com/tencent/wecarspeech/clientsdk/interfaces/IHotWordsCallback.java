/*
 * Binder stub base that receives hot word status codes from the framework and converts each one to
 * a HotWordResult for subclasses.
 */
package com.tencent.wecarspeech.clientsdk.interfaces;

import androidx.annotation.Keep;

import com.tencent.wecarspeech.clientsdk.enums.HotWordResult;

@Keep
public abstract class IHotWordsCallback extends com.tencent.wecarspeech.vframework.IHotWordsCallback.Stub {
    public abstract void onResult(HotWordResult hotWordResult);

    @Override
    public void onUploadResult(int i) {
        // Starts as UPLOAD_SUCCESS, so codes outside 0 to 4 also report success. For example, code
        // 1 maps to UPLOAD_FAIL and code 7 maps to UPLOAD_SUCCESS. onResult is called once for
        // each status code.
        HotWordResult hotWordResult = HotWordResult.UPLOAD_SUCCESS;
        switch (i) {
            case 0:
                hotWordResult = HotWordResult.UPLOAD_SUCCESS;
                break;
            case 1:
                hotWordResult = HotWordResult.UPLOAD_FAIL;
                break;
            case 2:
                hotWordResult = HotWordResult.CLEAN_UP_SUCCESS;
                break;
            case 3:
                hotWordResult = HotWordResult.CLEAN_UP_FAIL;
                break;
            case 4:
                hotWordResult = HotWordResult.UPLOAD_ING;
                break;
            default:
                break;
        }
        onResult(hotWordResult);

    }
}
