/*
 * Fallback INS API for when no real service exists: it reports version "0.0.0" and isSupported
 * false, and both listener calls throw ApiNotSupportedException naming the called method.
 */
package com.tencent.tai.pal.ipc.impl.ins;

import android.content.Context;

import com.tencent.tai.pal.api.exception.ApiNotSupportedException;
import com.tencent.tai.pal.api.ins.IInsApi;

public class DefaultInsImpl implements IInsApi {

	/**
	 * The context is accepted but not stored or used.
	 */
	public DefaultInsImpl(Context context) {
	}

	@Override
	public String getVersion() {
		return "0.0.0";
	}
	
	@Override
	public boolean isSupported () {
		return false;
	}

	@Override
	public void registerOnInsInfoChangeListener(OnInsInfoChangeListener listener) {
		throw new ApiNotSupportedException("registerOnInsInfoChangeListener");
	}

	@Override
	public void unregisterOnInsInfoChangeListener(OnInsInfoChangeListener listener) {
		throw new ApiNotSupportedException("unregisterOnInsInfoChangeListener");
	}
}
