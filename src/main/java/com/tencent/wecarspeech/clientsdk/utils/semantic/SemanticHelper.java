/*
 * Turns speech JSON into typed objects: a v3 task protocol taken from the data object of a
 * response, and SemanticData results whose slots are decoded by their slot_struct code. The v3
 * helpers read an already parsed TskProtocol and return null unless controlInfo is set. Title,
 * text and self data come from the first list item only, while stream audio URLs are collected
 * from all items. parse and parseWithDataAndCommonCard share one lazily built Gson instance that
 * has the custom slot deserializer registered.
 */
package com.tencent.wecarspeech.clientsdk.utils.semantic;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.tencent.wecarspeech.clientsdk.utils.GsonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class SemanticHelper {

    private static final String TAG = "SemanticHelper";

    /**
     * These slot_struct codes are read by SlotDeserializer to choose the generic type of each
     * Slot.
     */
    protected static final int SLOT_TYPE_DATE = 0;
    protected static final int SLOT_TYPE_ENTITY = 1;
    protected static final int SLOT_TYPE_LOCATION = 2;
    protected static final int SLOT_TYPE_NUMBER = 3;
    protected static final int SLOT_TYPE_UNIT = 4;
    protected static final int SLOT_TYPE_CONFIRM = 5;

    @Keep
    public static TskProtocol getV3Protocol(String v3Data) {
        // A JSON syntax error or a missing data or controlInfo object raises JSONException, which
        // is caught and turns into null; only the inner data object is bound to TskProtocol.
        try {
            JSONObject v3JsonObject = new JSONObject(v3Data);
            JSONObject dataObject = v3JsonObject.getJSONObject("data");
            JSONObject controlInfoObject = dataObject.getJSONObject("controlInfo");
            if(controlInfoObject != null) {
                TskProtocol tskProtocol = GsonUtils.fromJson(dataObject.toString(), TskProtocol.class);
                return tskProtocol;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Keep
    @Nullable
    public static String getV3ProtocolAudioPlayModeAndUrls(TskProtocol tskProtocol, ArrayList<String> urlList) {
        // Requires a non-null protocol. URLs are appended to urlList, and a null urlList gets a
        // throwaway list, so only a caller that passes its own list sees the URLs. Returns early,
        // before collecting any URL, when controlInfo is absent.
        if(tskProtocol.getControlInfo() == null) {
            return null;
        }
        if(tskProtocol.getListItems() != null && !tskProtocol.getListItems().isEmpty()) {
            ArrayList<String> list = urlList == null ? new ArrayList<String>() : urlList;
            for(ListItem listItem : tskProtocol.getListItems()) {
                // Items with no audio, no stream or an empty URL are skipped.
                String url = getAudioUrl(listItem.getAudio());
                if(!TextUtils.isEmpty(url)) {
                    list.add(url);
                }
            }
        }
        // This check runs after the loop, so URLs are already appended even when null is returned
        // here.
        if(tskProtocol.getGlobalInfo() == null) {
            return null;
        }
        return tskProtocol.getGlobalInfo().getPlayMode();
    }

    @Keep
    @Nullable
    public static String getV3ProtocolTitle(TskProtocol tskProtocol) {
        if(tskProtocol.getControlInfo() == null) {
            return null;
        }
        if(tskProtocol.getListItems() != null && !tskProtocol.getListItems().isEmpty()) {
            // Only the first item is read; a null first item gives null.
            ListItem listItem = tskProtocol.getListItems().get(0);
            if(listItem != null) {
                return listItem.getTitle();
            }
        }
        return null;
    }

    @Keep
    @Nullable
    public static String getV3ProtocolTextContent(TskProtocol tskProtocol) {
        if(tskProtocol.getControlInfo() == null) {
            return null;
        }
        if(tskProtocol.getListItems() != null && !tskProtocol.getListItems().isEmpty()) {
            ListItem listItem = tskProtocol.getListItems().get(0);
            if(listItem != null) {
                return listItem.getTextContent();
            }
        }
        return null;
    }

    @Keep
    @Nullable
    public static Object getV3ProtocolSelfData(TskProtocol tskProtocol) {
        if(tskProtocol.getControlInfo() == null) {
            return null;
        }
        if(tskProtocol.getListItems() != null && !tskProtocol.getListItems().isEmpty()) {
            ListItem listItem = tskProtocol.getListItems().get(0);
            if(listItem != null) {
                return listItem.getSelfData();
            }
        }
        return null;
    }

    private static String getAudioUrl(Audio audio) {
        if(audio == null) {
            return null;
        }
        if(audio.getStream() == null) {
            return null;
        }
        return audio.getStream().getUrl();
    }

    /**
     * Built on first use by whichever parse method runs first, then reused by both.
     */
    private static Gson mGson;

    /**
     * 应用程序获取解析器并且可以通过执行 getxx 方法得到相应属性值
     *
     * @param jsonData 大语义协议定义的典型JSON语义数据
     */
    public static SemanticData parse(String jsonData) {
        if (mGson == null) {
            GsonBuilder builder = new GsonBuilder();
            builder.registerTypeAdapter(Slot.class, new SlotDeserializer());
            mGson = builder.create();
        }
        // Binds with the raw SemanticData class, so no concrete types are supplied for data and
        // common_card.
        return mGson.fromJson(jsonData, SemanticData.class);
    }

    /**
     * Takes a full Type, e.g. one from a TypeToken for SemanticData with concrete data and card
     * classes, and returns the result as T; the builder here is identical to the one in parse.
     */
    public static <T> T parseWithDataAndCommonCard(String jsonData, Type dataType) {
        if (mGson == null) {
            GsonBuilder builder = new GsonBuilder();
            builder.registerTypeAdapter(Slot.class, new SlotDeserializer());
            mGson = builder.create();
        }
        return mGson.fromJson(jsonData, dataType);
    }

    @Keep
    private static class SlotDeserializer implements JsonDeserializer<Slot> {

        @Override
        public Slot deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            JsonObject jsonObject = json.getAsJsonObject();
            int slotStruct = jsonObject.get("slot_struct").getAsInt();
            Type slotValueType = new TypeToken<Slot<Slot.Entity>>() {
            }.getType();
            switch (slotStruct) {
                case SemanticHelper.SLOT_TYPE_DATE:
                    slotValueType = new TypeToken<Slot<Slot.Date>>() {
                    }.getType();
                    break;
                case SemanticHelper.SLOT_TYPE_ENTITY:
                    break;
                case SemanticHelper.SLOT_TYPE_LOCATION:
                    slotValueType = new TypeToken<Slot<Slot.Location>>() {
                    }.getType();
                    break;
                case SemanticHelper.SLOT_TYPE_NUMBER:
                    slotValueType = new TypeToken<Slot<Slot.Number>>() {
                    }.getType();
                    break;
                case SemanticHelper.SLOT_TYPE_UNIT:
                    slotValueType = new TypeToken<Slot<Slot.Unit>>() {
                    }.getType();
                    break;
                case SemanticHelper.SLOT_TYPE_CONFIRM:
                    slotValueType = new TypeToken<Slot<Slot.Confirm>>() {
                    }.getType();
                    break;
            }

            // Decodes through GsonUtils with the chosen type rather than through the passed
            // context.
            return GsonUtils.<Slot>fromJson(json, slotValueType);
        }
    }

}
