/*
 * Reads and writes typed SharedPreferences values, picking the getter or setter from the runtime
 * type of the default or the value. The "LocationSDK" file is opened once and cached. Other names
 * are reopened on each call. getString and putString wrap the plain accessors so that strings are
 * stored in StringCodec's encoded form.
 */
package app.location.gps;

import android.content.Context;
import com.tencent.wecarflow.utils.ContextHolder;
import android.content.SharedPreferences;
import android.os.Build;

public final class PrefsUtil {
	private volatile static SharedPreferences prefs = null;

	/**
	 * This is a lazy, synchronized initialisation, so concurrent first calls create the cached
	 * instance only once.
	 */
	public static synchronized SharedPreferences getDefaultPrefs() {
		if (prefs == null) {
			prefs = ContextHolder.getContext().getSharedPreferences("LocationSDK",
					Context.MODE_PRIVATE);
		}
		return prefs;
	}

	public static Object getValue(String name, String key, Object defValue) {
		return getValue(getPrefs(name), key, defValue);
	}

	/**
	 * Only String, Integer, Boolean, Float and Long defaults are supported. Any other type, or a
	 * null default, fails every instanceof check and returns null.
	 */
	public static Object getValue(SharedPreferences sp, String key,
			Object defValue) {
		if (defValue instanceof String) {
			return sp.getString(key, (String) defValue);
		} else if (defValue instanceof Integer) {
			return sp.getInt(key, (Integer) defValue);
		} else if (defValue instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defValue);
		} else if (defValue instanceof Float) {
			return sp.getFloat(key, (Float) defValue);
		} else if (defValue instanceof Long) {
			return sp.getLong(key, (Long) defValue);
		}
		return null;
	}

	public static SharedPreferences getPrefs(String name) {
		if ("LocationSDK".equals(name)) {
			return getDefaultPrefs();
		}
		int mode = Context.MODE_PRIVATE;
		// Multi-process mode is added only when the host package name matches the one checked
		// here.
		if ("com.tencent.mobileqq".equals(ContextHolder.getContext().getPackageName())) {
			mode |= Context.MODE_MULTI_PROCESS;
		}
		return ContextHolder.getContext().getSharedPreferences(name, mode);
	}

	public static void putValue(String name, String key, Object value) {
		putValue(getPrefs(name), key, value);
	}

	/**
	 * Types outside the five supported ones are stored as their toString() text. A null value
	 * reaches toString() and throws NullPointerException.
	 */
	public static void putValue(SharedPreferences sp, String key, Object value) {
		SharedPreferences.Editor editor = sp.edit();
		if (value instanceof String) {
			editor.putString(key, (String) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else {
			editor.putString(key, value.toString());
		}
		// apply() writes asynchronously and exists from API 9 on. Earlier releases fall back to
		// the synchronous commit().
		if (Build.VERSION.SDK_INT >= 9) {
			editor.apply();
		} else {
			editor.commit();
		}
	}

	// Stored strings are kept encoded; an undecodable value is cleared.
	public static String getString(SharedPreferences sp, String key,
			String defVal) {

		// Reading with an empty-string default makes a missing key and a stored empty value take
		// the same defVal path.
		String temp = (String) PrefsUtil.getValue(sp, key, "");
		StringCodec.MessageDispatch util = null;
		if (util.isEmpty(temp)) {
			return defVal;
		}

		String res = util.decode(temp);
		if (util.isEmpty(res)) {
			PrefsUtil.putValue(sp, key, "");
		}
		if (util.isEmpty(res)) {
			res = defVal;
		}
		return res;

	}

	/**
	 * Stores the encoded form of val, which getString later decodes.
	 */
	public static void putString(SharedPreferences sp, String key, String val) {

		StringCodec.MessageDispatch util = null;
		PrefsUtil.putValue(sp, key, util.encode(val));
	}
}
