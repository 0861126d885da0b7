/*
 * Reads taes_params.cfg from assets and collects the string params of one named service. The file
 * is expected to hold a "services" array of objects with "name" and a "params" object. Each entry
 * whose name matches contributes its params, and a later entry overwrites a key set by an earlier
 * one. A missing or empty file, or a JSON parse error, yields an empty or partial map, never null.
 */
package com.tencent.taes.util.config;

import android.text.TextUtils;

import com.tencent.taes.util.ContextHolder;
import com.tencent.taes.util.FileUtils;
import com.tencent.taes.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaesServiceParamsHelper {

    private static final String FILE_TAES_CONFIG = "taes_params.cfg";
    private static final String KEY_CONFIG_SERVICES = "services";
    private static final String KEY_CONFIG_NAME = "name";
    private static final String KEY_CONFIG_PARAMS = "params";

    public static Map<String,String> readTaesServiceParams(String serviceName){
        Map<String, String> taesServiceParams = new HashMap<>();
        String content = FileUtils.readAssets(ContextHolder.getContext(), FILE_TAES_CONFIG);
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject jo = new JSONObject(content);
                JSONArray services = jo.optJSONArray(KEY_CONFIG_SERVICES);
                if(services != null && services.length() !=0 ){
                    for(int i = 0; i < services.length(); i++){
                        JSONObject service = services.optJSONObject(i);
                        if(service != null){
                            // serviceName is the receiver of equals, so a null serviceName throws
                            // as soon as an entry is checked.
                            if(serviceName.equals( service.optString(KEY_CONFIG_NAME))){
                                JSONObject params = service.optJSONObject(KEY_CONFIG_PARAMS);
                                // An entry with a matching name but no params object is skipped,
                                // and the search goes on to later entries.
                                if (params == null) {
                                    continue;
                                }
                                Iterator<String> it = params.keys();
                                while (it.hasNext()){
                                    String key = it.next();
                                    // optString turns non-string values into text, e.g. 5 becomes
                                    // "5" and a nested object becomes its JSON text.
                                    taesServiceParams.put(key, params.optString(key));
                                    Log.d("TaesServiceParamsHelper","ServiceName:"+serviceName +
                                            "  key:"+ key + "  value:" + params.optString(key));
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return taesServiceParams;
    }
}
