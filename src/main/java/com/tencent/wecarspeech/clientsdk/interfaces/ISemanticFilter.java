/*
 * Client-supplied filter that maps a session's semantic message and its slots, each name with a
 * set of values, to a SemanticFilterResult.
 */
package com.tencent.wecarspeech.clientsdk.interfaces;

import androidx.annotation.Keep;

import com.tencent.wecarspeech.clientsdk.model.SemanticFilterResult;

import java.util.Map;
import java.util.Set;

/**
 * 将语义信息映射为客户端事件的过滤器
 */
@Keep
public interface ISemanticFilter {

    SemanticFilterResult mapSemanticToEvent(long sessionId, String msg, Map<String, Set<String>> slotsNameAndValues);



}
