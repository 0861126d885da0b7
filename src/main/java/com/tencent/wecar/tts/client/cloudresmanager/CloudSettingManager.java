/*
 * Publishes the TTS speaker choice as a cloud setting under the key "role_type" and applies values
 * the cloud sends back. init stores the context and waits for the Account component. When it
 * loads, initcloudSetting builds the setting item, fetches the account ids that CloudSetting
 * needs, and then waits for the Push component. "preferenceUpdated" pushes lead to requests for
 * the changed keys, and incoming speaker values reach TtsManager through setVoiceType.
 */
package com.tencent.wecar.tts.client.cloudresmanager;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.taes.cloud.CloudSetting;
import com.tencent.taes.cloud.SettingItem;
import com.tencent.taes.framework.APIResult;
import com.tencent.taes.framework.TAESFrameworkManager;
import com.tencent.taes.framework.listener.TAESCommonListener;
import com.tencent.taes.framework.listener.TAESLoadListener;
import com.tencent.taes.remote.api.account.IAccountApi;
import com.tencent.taes.remote.api.account.bean.WeCarAccount;
import com.tencent.taes.remote.api.push.IPushExApi;
import com.tencent.taes.remote.api.push.PushConnectionStateListener;
import com.tencent.taes.remote.api.push.PushDispatchListener;
import com.tencent.wecar.tts.TtsManager;
import com.tencent.wecar.tts.log.TtsLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class CloudSettingManager {


    private static final String TAG = "CloudSettingManager";
    /**
     * Set only by init and handed to CloudSetting once the account loads, so init must run before
     * any of that happens.
     */
    private Context mContext;
    private IAccountApi mAccountApi;

    /**
     * Speaker ids accepted from the cloud; setSettingValue ignores any value outside these three.
     */
    public static final String SPEAKER_WY = "wy";
    public static final String SPEAKER_DAJI = "daji";
    public static final String SPEAKER_LIBAI = "libai";

    private CloudSettingManager() {
    }

    /**
     * The holder class defers creating INSTANCE until the first call here, and JVM class
     * initialisation makes that creation thread-safe.
     */
    public static CloudSettingManager getInstance() {
        return Singleton.INSTANCE;
    }

    private static final class Singleton {
        private static final CloudSettingManager INSTANCE = new CloudSettingManager();
    }

    /**
     * Reads the live speaker id from the TTS remote API each time, so the cloud always gets the
     * current value rather than a cached one.
     */
    private String getVoiceType() {
        String localSpeaker = TtsManager.getInstance().getRemoteApi().getTtsSpeaker();
        return localSpeaker;
    }

    /**
     * initcloudSetting runs only from onSuccess; if the Account component fails to load, the
     * failure is logged and no cloud setting or push listener is set up.
     */
    private void initIAccountApi() {
        TtsLog.d(TAG, "initIAccountApi");
        TAESFrameworkManager.getInstance().registerCompLoadListener("Account", new TAESCommonListener() {
            @Override
            public void onFail(int code, String msg) {
                TtsLog.d(TAG, "account registerCompLoadListener onFail errorCode=" + code + "msg=" + msg);
            }

            @Override
            public void onSuccess() {
                TtsLog.d(TAG, "account registerCompLoadListener onSuccess");
                initcloudSetting();
            }
        });
    }

    private void initcloudSetting() {
        // This list is captured by the account load listener and reaches CloudSetting only after a
        // valid account is found.
        List<SettingItem> cSettings = new ArrayList<>();
        cSettings.add(new SettingItem(
                "role_type", new SettingItem.Listener() {
            @Override
            public Object getSettingValue() {
                return getVoiceType();
            }

            @Override
            public void setSettingValue(Object value) {
                // For example, "libai" is applied, while "foo" or null fails contains and leaves
                // the speaker unchanged.
                List<String> strays = Arrays.asList(SPEAKER_WY, SPEAKER_DAJI, SPEAKER_LIBAI);
                String speaker = (String) value;
                if (strays.contains(speaker)) {
                    setVoiceType(speaker);
                }
            }
        }));

        TAESFrameworkManager.getInstance().loadApi("Account", IAccountApi.class, null, new TAESLoadListener<IAccountApi>() {
            @Override
            public void onFail(int code, String msg) {
                TtsLog.e(TAG, "loadApi onFail:" + msg);
            }

            @Override
            public void onSuccess(IAccountApi result) throws Exception {
                WeCarAccount weCarAccount = result.getWeCarAccount();
                // Without a non-empty wecar id, the cloud parameters are never initialised and
                // only a log line records it.
                if (weCarAccount != null && !TextUtils.isEmpty(weCarAccount.getWeCarId())) {
                    String wecarId = weCarAccount.getWeCarId();
                    String wecarChannel = weCarAccount.getChannel();
                    // Stays null when getWxAccount returns null; the ids and channel are still
                    // passed on.
                    String userId = null;
                    if (weCarAccount.getWxAccount() != null) {
                        userId = weCarAccount.getWxAccount().getUserId();
                    }
                    TtsLog.i(TAG, "Tts init initcloudSetting channel:" + wecarChannel + ", wecarId : " + wecarId);
                    CloudSetting.intCloudSettingsParams(mContext, wecarId, userId, wecarChannel, cSettings);
                } else {
                    TtsLog.i(TAG, "Tts init initcloudSetting wecarid null:");
                }
            }
        });
        // Called right after loadApi is requested, so push registration goes ahead whether or not
        // the account load succeeds.
        cloudSettingPush();
    }


    /**
     * Maps a speaker id to its display name for TtsManager; any unknown id falls back to the wy
     * speaker.
     */
    private void setVoiceType(String speaker) {
        switch (speaker) {
            case SPEAKER_WY:
                TtsManager.getInstance().setTtsSpeakerInfoForPush(SPEAKER_WY, "叮当");
                break;
            case SPEAKER_DAJI:
                TtsManager.getInstance().setTtsSpeakerInfoForPush(SPEAKER_DAJI, "妲己");
                break;
            case SPEAKER_LIBAI:
                TtsManager.getInstance().setTtsSpeakerInfoForPush(SPEAKER_LIBAI, "李白");
                break;
            default:
                TtsManager.getInstance().setTtsSpeakerInfoForPush(SPEAKER_WY, "叮当");
                break;
        }
    }


    public void init(@NonNull Context pContext) {
        this.mContext = pContext;
        initIAccountApi();
    }

    /**
     * Sends the role_type setting to the cloud; it only makes sense after initcloudSetting has
     * handed the item list to CloudSetting.
     */
    public void uploadTtsSpeakerSettings() {
        CloudSetting.uploadSettings("role_type");
    }

    private void cloudSettingPush() {
        TAESFrameworkManager.getInstance().registerCompLoadListener("Push", new TAESCommonListener() {
            @Override
            public void onFail(int errorCode, String s) {
                TtsLog.e(TAG, "initPushDispatchListener:onFail:" + errorCode + " msg = " + s);
            }

            @Override
            public void onSuccess() {
                // Removes this listener after the first success so that a later load notification
                // cannot attach a second set of push listeners.
                TAESFrameworkManager.getInstance().unregisterCompLoadListener("Push", this);
                APIResult<IPushExApi> apiAPIResult = TAESFrameworkManager.getInstance().getApi("Push", IPushExApi.class, null);
                // The push API is used only when the result is successful and carries data;
                // otherwise the result is logged and no push handling is installed.
                if (apiAPIResult != null && apiAPIResult.isSuccess() && apiAPIResult.data != null) {
                    IPushExApi mPushExApi = apiAPIResult.data;
                    mPushExApi.addPushDispatchListener(new PushDispatchListener() {
                        @Override
                        public void onMessageReceived(String msg) {
                            TtsLog.d(TAG, "tts cloudSettingPush onMessageReceived msg = " + msg);
                            try {
                                JSONObject jsonObject = new JSONObject(msg);
                                String type = null;
                                // A message without eventType leaves type null, and the empty
                                // check below then drops it.
                                if (jsonObject.has("eventType")) {
                                    type = jsonObject.getString("eventType");
                                }

                                if (TextUtils.isEmpty(type)) {
                                    return;
                                }
                                // Only the key names in data.content are used; for example,
                                // content {"role_type":"daji"} yields keys ["role_type"], and its
                                // values are not read here.
                                if ("preferenceUpdated".equals(type)) {
                                    JSONObject dataObj = jsonObject.getJSONObject("data");
                                    JSONObject settings = dataObj.getJSONObject("content");
                                    Iterator<String> iterator = settings.keys();
                                    List<String> keys = new ArrayList<>();
                                    while (iterator.hasNext()) {
                                        String key = iterator.next();
                                        keys.add(key);
                                    }
                                    // An empty content object sends no request.
                                    if (keys.size() > 0) {
                                        CloudSetting.requestSettings(keys);
                                    }
                                }
                            } catch (Exception e) {
                                TtsLog.e(TAG, "error: ", e);
                            }
                        }
                    });
                    mPushExApi.addPushConnectionStateListener(new PushConnectionStateListener() {
                        @Override
                        public void onPushConnectionStateChanged(int connectStatus) {
                            // Connection state changes are only logged; nothing is retried or
                            // reset.
                            TtsLog.e(TAG, "initPushDispatchListener  onPushConnectionStateChanged = " + connectStatus);
                        }
                    });
                } else {
                    TtsLog.e(TAG, "apiAPIResult error " + apiAPIResult);
                }
            }
        });

    }

}
