package com.tencent.wecarbase.config;

import java.util.Map;

/**
 * @Title: IUniqueIdCallback
 */
public interface IUniqueIdCallback {
	/**
	 * 
	 * @return {key:value}
	 */
	public Map<String,String> collectUniqueIds();
}
