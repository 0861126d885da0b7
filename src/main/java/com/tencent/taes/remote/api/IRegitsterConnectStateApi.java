package com.tencent.taes.remote.api;

import com.tencent.taes.base.api.AbstractApi;

/** A remote API whose service connection comes and goes (see BaseRemoteApi's binderConnect). */
public interface IRegitsterConnectStateApi extends AbstractApi {
}
