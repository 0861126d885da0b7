/*
 * Voice search result carrying a list of news items; newsList starts null.
 */
package com.tencent.wecarflow.bizsdk.bean;

import java.util.List;

public class FlowVoiceSearchNewsResult extends FlowVoiceSearchResult {
    public List<FlowNewsInfo> newsList;
}
