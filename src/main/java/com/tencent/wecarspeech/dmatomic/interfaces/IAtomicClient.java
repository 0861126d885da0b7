/*
 * Declares how a client registers atomic abilities. A module is registered by name with an
 * IRPCAtomicModule, and a function by name, identifier and child list with an
 * AbilityInvokeListener. A deprecated overload takes an AtomicAbilityApi instead of a listener and
 * child list.
 */
package com.tencent.wecarspeech.dmatomic.interfaces;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.tencent.wecarspeech.dmatomic.atomic.AtomicAbilityApi;
import com.tencent.wecarspeech.intraspeech.ktipc.atomic.IRPCAtomicModule;
import com.tencent.wecarspeech.intraspeech.ktipc.callback.IAtomicInvoke;

import java.util.List;
import java.util.Map;

@Keep
public interface IAtomicClient {
    void registerAtomicModule(@NonNull String moduleName, @NonNull IRPCAtomicModule listener);
    void registerAtomicFunc(@NonNull String funcName, String identifier, @NonNull List<String> childList, AbilityInvokeListener listener);
    @Deprecated()
    void registerAtomicFunc(@NonNull String funcName, String identifier, @NonNull AtomicAbilityApi aai);

    /**
     * Has two invoke callbacks: one reports through an IAtomicInvokeListener, and the other
     * receives the raw content, its parsed map and a sync flag.
     */
    interface AbilityInvokeListener {
        /**
         * 调用结果为同步有结果时返回此值
         */
        String invoke(String action,IAtomicInvoke.IAtomicInvokeListener listener);

        /**
         *
         * @param action 后台下发的name信息
         * @param content 后台下发的value信息，未修改过
         * @param jsonElements 后台下发的value信息，json解析获得，可能为null
         * @param isSync 是否需要同步结果
         */

        String invoke(String action, String content, Map jsonElements, boolean isSync);
    }
}
