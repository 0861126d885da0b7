/*
 * Builds the SemanticContext that tells the speech SDK which media domain is playing now.
 * populateSemanticContext maps the bean's item type to a domain and intent. It then nests a prompt
 * object whose slot_options is itself a JSON string, produced by buildBackgroundInfo around the
 * array from buildSlotOptions that lists the two other domains. All methods are static and share
 * only lastDomain, which is logged but never assigned here.
 */
package com.tencent.wecarflow.speech;

import android.text.TextUtils;

import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarspeech.clientsdk.model.SemanticContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SemanticContextHelper {

    private static String lastDomain = "";

    public static SemanticContext populateSemanticContext(BaseMediaBean mediaBean) {
        LogUtils.info("ContextUploadHelper", " start populatedSemanticContext ");
        SemanticContext context = new SemanticContext("0.1");
        // Default domain when the bean is null or its item type matches none of the four cases
        // below; books and radio both fall into fm.
        String currentDomain = "music";
        if (mediaBean != null) {
            if (TextUtils.equals(mediaBean.getItemType(), "book")) {
                currentDomain = "fm";
            } else if (TextUtils.equals(mediaBean.getItemType(), "news")) {
                currentDomain = "news";
            } else if (TextUtils.equals(mediaBean.getItemType(), "music")) {
                currentDomain = "music";
            } else if (TextUtils.equals(mediaBean.getItemType(), "radio")) {
                currentDomain = "fm";
            }
        }

        LogUtils.info("ContextUploadHelper", " domain = " + currentDomain + "  mLastDomain " + lastDomain);

        JSONObject jsonObject = new JSONObject();
        context.setCurrentDomain(currentDomain);
        // News is the only domain whose intent is search; the same rule is repeated for the
        // prompt's intent_name below, so the two must change together.
        if (TextUtils.equals(currentDomain, "news")) {
            context.setCurrentIntent("search");
        } else {
            context.setCurrentIntent("play");
        }
        // A JSONException is only printed, so on failure the context still gets whatever fields
        // were put before it, possibly an empty object.
        try {
            jsonObject.put("interaction_type", 0);
            JSONObject prompt = new JSONObject();
            if (TextUtils.equals(currentDomain, "news")) {
                prompt.put("intent_name", "search");
            } else {
                prompt.put("intent_name", "play");
            }
            prompt.put("skill_id", "");
            prompt.put("show_text", "");
            prompt.put("slot_name", "wecarflow");
            prompt.put("slot_type", "");
            // The value is a string, not an object: for music it is {"background_info":[...]}
            // serialized once, and each array element is itself a serialized JSON string such as
            // the fm/play entry.
            prompt.put("slot_options", buildBackgroundInfo(currentDomain));
            prompt.put("speak_text", "");
            jsonObject.put("prompt", prompt);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        context.setSemanticJsonContext(jsonObject.toString());
        LogUtils.info("ContextUploadHelper", " end populatedSemanticContext " + jsonObject.toString());
        return context;
    }

    private static String buildBackgroundInfo(String currentDomain) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("background_info", buildSlotOptions(currentDomain));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 根据当前领域生成另外两个领域及其意图
     */
    private static JSONArray buildSlotOptions(String currentDomain) {
        // For music the two entries are fm/play and news/search; for fm they are music/play and
        // news/search; for news they are music/play and fm/play. A domain matching no branch
        // yields two empty objects, each serialized as {}.
        JSONArray slotOptions = new JSONArray();
        JSONObject jsonObjectTemp1 = new JSONObject();
        JSONObject jsonObjectTemp2 = new JSONObject();
        try {
            if (TextUtils.equals(currentDomain, "fm")) {
                jsonObjectTemp1.put("domain", "music");
                jsonObjectTemp1.put("intent", "play");
                jsonObjectTemp2.put("domain", "news");
                jsonObjectTemp2.put("intent", "search");
            } else if (TextUtils.equals(currentDomain, "news")) {
                jsonObjectTemp1.put("domain", "music");
                jsonObjectTemp1.put("intent", "play");
                jsonObjectTemp2.put("domain", "fm");
                jsonObjectTemp2.put("intent", "play");
            } else if (TextUtils.equals(currentDomain, "music")) {
                jsonObjectTemp1.put("domain", "fm");
                jsonObjectTemp1.put("intent", "play");
                jsonObjectTemp2.put("domain", "news");
                jsonObjectTemp2.put("intent", "search");
            } else if (TextUtils.equals(currentDomain, "fm")) {
                jsonObjectTemp1.put("domain", "music");
                jsonObjectTemp1.put("intent", "play");
                jsonObjectTemp2.put("domain", "news");
                jsonObjectTemp2.put("intent", "search");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Entries are added as strings, so consumers receive JSON text inside the array rather
        // than nested objects.
        slotOptions.put(jsonObjectTemp1.toString());
        slotOptions.put(jsonObjectTemp2.toString());
        return slotOptions;
    }
}
