/*
 * Shared Gson instance that pretty-prints output and leaves HTML characters unescaped.
 */
package com.tencent.taes.deviceshadow.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonHolder {

	public static final Gson gson = new GsonBuilder().disableHtmlEscaping()
			.setPrettyPrinting().create();
}
