package com.tencent.wecarflow.request.history;

public class HistoryRequestService {
}
