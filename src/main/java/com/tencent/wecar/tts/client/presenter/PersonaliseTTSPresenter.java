/*
 * Drives a personalised voice-pack screen through the IPersonaliseView it is given: it follows
 * login state, loads the user's voice packs from the local record DAO and a network list endpoint,
 * and fetches a QR code image for recording a new pack. Login events arrive through
 * mLoginStateListener, and network replies arrive through mNetCallBack. That callback either
 * merges list entries via makeList or starts a picture request whose bytes reach mNetPicCallBack.
 * mTtsDataList and mLocalDbData are shared by the local load, the merge and the error display.
 * init must be called to register the listener and draw the first state, and onDestroy unregisters
 * it.
 */
package com.tencent.wecar.tts.client.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.tencent.taes.report.EventHelper;
import com.tencent.wecar.tts.client.TtsManagerInner;
import com.tencent.wecar.tts.client.login.ILoginStateListener;
import com.tencent.wecar.tts.client.login.TtsLogin;
import com.tencent.wecar.tts.client.net.INetWorkCallBack;
import com.tencent.wecar.tts.client.net.INetWorkPicCallBack;
import com.tencent.wecar.tts.client.net.TtsNetWork;
import com.tencent.wecar.tts.client.ttslist.beans.TtsData;
import com.tencent.wecar.tts.client.ttslist.dao.TtsRecordDao;
import com.tencent.wecar.tts.client.view.IPersonaliseView;
import com.tencent.wecar.tts.larklite.utils.ThreadUtils;
import com.tencent.wecar.tts.log.TtsLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonaliseTTSPresenter {
    private static final String TAG = "PersonaliseTTSPresenter";

    private static final String BASIC_URL = "https://tts-gateway.example/personaltts";
    private static final String QRCODE_URL = "/qrcode";
    private static final String LIST_DATA_URL = "/getCarTTSList";

    private IPersonaliseView mView;
    /**
     * Set while a QR code request is the latest user action, so a list failure arriving later does
     * not replace the QR screen with the list error; init and retry clear it.
     */
    private boolean mIsCurrentRequestPicture = false;

    /**
     * Initial capacity for the ArrayMap analytics payloads below; each payload holds at most three
     * entries.
     */
    private static final int ACTION_DATA_SIZE = 48;

    /**
     * Registered in init and removed in onDestroy; the login and logout callbacks post to the UI
     * thread before touching mView.
     */
    private ILoginStateListener mLoginStateListener = new ILoginStateListener() {
        @Override
        public void onLoginFail(int errorCode, String msg) {
            TtsLog.d(TAG, "onLoginFail errorCode=" + errorCode + ",msg=" + msg);
        }

        @Override
        public void onLoginSuccess() {
            TtsLog.d(TAG, "onLoginSuccess");
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mView.showLoginButton(false);
                    mView.showAttentionPicture(false);
                    mView.setInfo("正在加载");
                    mView.showRecordButton(true);
                    // If the user has a record marked as chosen, its model name and nickname are
                    // applied to the TTS API again before the list reloads; a record with an empty
                    // model name or nickname is skipped.
                    TtsData data = (new TtsRecordDao()).queryByInChose(true, TtsLogin.getUserId());
                    if (data != null && !data.getModelname().isEmpty() && !data.getNickname().isEmpty()) {
                        TtsManagerInner.getInstance().getITtsApi().setChooseTts(data.getModelname(),
                                data.getNickname());
                    }
                    listDataRequest();
                }
            });
        }

        @Override
        public void onLogout() {
            TtsLog.d(TAG, "onLogout");
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mView.showAppletQRCode(false);
                    mView.showRecordButton(false);
                    mView.showLoginButton(true);
                    mView.showAttentionPicture(true);
                    mView.setInfo("无自制语音包，录制语音包需先登录");
                    mView.showTtsList(false);
                }
            });
        }
    };

    private INetWorkCallBack mNetCallBack = new INetWorkCallBack() {
        @Override
        public void onResult(int ret, String response, String url) {
            TtsLog.d(TAG, "INetWorkCallBack onResult ret=" + ret + "，url=" + url + "response =" + response);
            // A ret of -1 means the request failed; showErrorMsgByUrl picks list or QR error
            // handling from the URL.
            if (ret == -1) {
                showErrorMsgByUrl(url);
                return;
            }
            try {
                JSONObject header = new JSONObject(response);
                JSONObject result = header.getJSONObject("data");
                // A missing errcode defaults to 0 and is treated as success.
                int errcode = result.optInt("errcode", 0);

                String errmsg = result.optString("errmsg", "成功");
                if (errcode != 0) {
                    showErrorMsgByUrl(url);
                    return;
                }

                // The URL, not the seqId, decides which request this reply answers; any URL
                // without the list path is handled as the QR code reply.
                if (url.contains(PersonaliseTTSPresenter.LIST_DATA_URL)) {
                    TtsLog.d(TAG, result.toString());
                    // makeList returns only server entries not already stored locally, so
                    // appending keeps the local records first and the new remote ones after them.
                    mTtsDataList.addAll(makeList(result.getJSONArray("ttsDataList")));
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mView.showLoadLinearLayout(false);
                            mView.showInfoView(mTtsDataList);
                        }
                    });
                } else { // 加载二维码图片
                    String qrCodeUrl = result.optString("qrcodeUrl");
                    // The QR reply carries only an image URL; a second request fetches the bytes,
                    // which arrive in mNetPicCallBack.
                    TtsNetWork.requestPicture(qrCodeUrl, mNetPicCallBack);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showErrorMsgByUrl(url);
            }

        }
    };

    private INetWorkPicCallBack mNetPicCallBack = new INetWorkPicCallBack() {
        @Override
        public void onResult(int ret, byte[] bitmapData) {
            TtsLog.d(TAG, "INetWorkPicCallBack onResult ret=" + ret);
            // A failed request, null or empty bytes, and data that cannot be decoded all end in
            // the QR error state, never the list error state.
            if (ret == -1 || bitmapData == null || bitmapData.length < 1) {
                showErrMsg("加载失败", false);
                return;
            }
            Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length);
            if (bitmap == null) {
                showErrMsg("加载失败", false);
                return;
            }

            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mView.showLoadingView(false);

                    mView.setAppletQRCode(bitmap);
                    mView.showInfoView(null);
                    mView.setInfo("微信扫码，手机录制语音包");
                    mView.showAttentionPicture(false);

                    // 二维码展示成功
                    Map<String, String> data = new ArrayMap<>(ACTION_DATA_SIZE);
                    // Records an analytics event that the QR code was shown, tagged with the
                    // current user id.
                    data.put("userid", TtsLogin.getUserId());
                    EventHelper.getInstance().userAction("customtts_qrcode", data);
                }
            });

        }
    };

    /**
     * Task ids of the locally stored voice packs, filled in listDataRequest; makeList uses them to
     * skip server entries already stored, and showErrMsg uses the count to decide whether to show
     * the not-synced message.
     */
    private ArrayList<String> mLocalDbData = new ArrayList<>();
    /**
     * List handed to the view: local records first, then new server entries appended by
     * mNetCallBack.
     */
    private ArrayList<TtsData> mTtsDataList = new ArrayList<>();

    public PersonaliseTTSPresenter(IPersonaliseView view) {
        mView = view;
    }

    // 加载列表
    private void listDataRequest() {
        // Both lists are emptied first so a repeated load, such as after another login, does not
        // duplicate entries.
        mTtsDataList.clear();
        mLocalDbData.clear();
        mTtsDataList.addAll((new TtsRecordDao()).queryByUserId(TtsLogin.getUserId()));
        // With local records present they are shown at once and a small loading strip covers the
        // network sync; with none, the full loading view is shown instead.
        if (mTtsDataList != null && mTtsDataList.size() > 0) {
            for (TtsData data : mTtsDataList) {
                mLocalDbData.add(data.getTaskid());
            }
            mView.showInfoView(mTtsDataList);
            mView.showLoadLinearLayout(true);
        } else {
            mView.showLoadingView(true);
        }

        HashMap<String, String> raw = new HashMap<>();
        raw.put("seqId", "listData");
        raw.put("ver", "0");
        raw.put("userid", TtsLogin.getUserId());
        raw.put("wecarid", TtsLogin.getWeCarId());
        // The reply is handled asynchronously by mNetCallBack.
        TtsNetWork.request(BASIC_URL + LIST_DATA_URL, raw, mNetCallBack);
    }

    private ArrayList<TtsData> makeList(JSONArray ttsDataJsonList) {
        ArrayList<TtsData> array = new ArrayList<>();
        try {
            for (int i = 0; i < ttsDataJsonList.length(); i++) {
                JSONObject ttsDataJson = ttsDataJsonList.getJSONObject(i);

                // Every local record with the same task id and a non-empty nickname that differs
                // from the server's takes the server nickname, is saved through the DAO and
                // applied again as the chosen voice. This runs before the duplicate check below,
                // so stored records still get renamed. Example: local task A named x and server
                // task A named y gives local y, saved, then setChooseTts(model, y).
                for (TtsData localTtsData : mTtsDataList) {
                    if (localTtsData.getTaskid().equals(ttsDataJson.optString("taskid"))
                            && !TextUtils.isEmpty(localTtsData.getNickname())
                            && !localTtsData.getNickname().equals(ttsDataJson.optString("nickname"))) {
                        localTtsData.setNickname(ttsDataJson.optString("nickname"));
                        new TtsRecordDao().update(localTtsData);
                        TtsManagerInner.getInstance().getITtsApi().setChooseTts(localTtsData.getModelname(),
                                localTtsData.getNickname());
                    }
                }
                // Entries already stored locally are not added a second time.
                if (mLocalDbData.contains(ttsDataJson.optString("taskid"))) {
                    continue;
                }
                // Server entries without a nickname are dropped.
                if (TextUtils.isEmpty(ttsDataJson.optString("nickname"))) {
                    continue;
                }

                // modelSize, trainProgress and voiceType use getInt, so a missing or non-numeric
                // value throws and ends the loop; the entries built before that point are still
                // returned.
                TtsData data = new TtsData(ttsDataJson.optString("demoWavPath"),//
                        ttsDataJson.optString("modelPath"),//
                        ttsDataJson.getInt("modelSize"),//
                        ttsDataJson.optString("modelname"),//
                        ttsDataJson.optString("nickname"),//
                        ttsDataJson.optString("status"),//
                        ttsDataJson.optString("taskid"),//
                        ttsDataJson.getInt("trainProgress"),//
                        ttsDataJson.getInt("voiceType"),//
                        TtsLogin.getUserId());
                array.add(data);

                // 语音包成功返回
                Map<String, String> dataAction = new ArrayMap<>(ACTION_DATA_SIZE);
                dataAction.put("userid", TtsLogin.getUserId());
                dataAction.put("voicetype", ttsDataJson.optString("voiceType"));
                dataAction.put("nickname", ttsDataJson.optString("nickname"));
                // One analytics event is sent for each new voice pack added to the result.
                EventHelper.getInstance().userAction("customtts_voicepacket_count", dataAction);
            }
        } catch (Exception e) {
            TtsLog.d(TAG, e.getMessage());
            e.printStackTrace();
        } finally {
            // Returning from finally hands back the partly filled list even when an exception
            // stopped the loop.
            return array;
        }
    }

    // 加载错误
    private void showErrMsg(final String msg, final boolean isListDataError) {
        // Every view change is posted to the UI thread, since the callers include network
        // callbacks.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mView.showLoadingView(false);
                mView.showLoadLinearLayout(false);

                mView.setInfo("");
                mView.showToast(msg);
                if (isListDataError) { // listData错误
                    mView.showRetryButton(true);
                    // The not-synced message appears only when no local records exist; otherwise
                    // the local list remains the visible content.
                    if (mLocalDbData.size() < 1) {
                        mView.setInfo("网络不佳，未能同步录音");
                    }
                } else { // 二维码错误
                    mView.showRetryButton(false);
                    mView.showQRCodeRefreshView();
                    mView.setInfo("二维码加载失败");
                }
            }
        });

    }

    /**
     * Chooses the first screen state from the current login status; when logged in it also starts
     * the list load.
     */
    private void showUI() {
        if (TtsLogin.isLogged()) {
            mView.showLoginButton(false);
            mView.setInfo("正在加载");
            mView.showRecordButton(true);
            listDataRequest();
        } else {
            mView.showAttentionPicture(true);
            mView.setInfo("无自制语音包，录制语音包需先登录");
            mView.showLoginButton(true);
            mView.showRecordButton(false);
        }
    }

    public void init() {
        TtsLog.d(TAG, "init");
        // Cleared so that list errors are reported again after re-initialisation.
        mIsCurrentRequestPicture = false;
        TtsLogin.registerLoginStateListener(mLoginStateListener);
        showUI();
    }

    public void login() {
        TtsLog.d(TAG, "Login");
        TtsLogin.login();
    }

    public void onDestroy() {
        TtsLog.d(TAG, "onDestroy");
        TtsLogin.unregisterLoginStateListener(mLoginStateListener);
    }

    public void recordVoice() {
        // 请求二维码
        mIsCurrentRequestPicture = true;
        mView.showRecordButton(false);
        mView.showLoadLinearLayout(false);
        mView.showRetryButton(false);
        mView.showAppletQRCode(false);
        mView.showTtsList(false);
        mView.showLoadingView(true);
        mView.setInfo("正在加载二维码");
        mView.showLoginButton(false);
        mView.showAttentionPicture(false);

        HashMap<String, String> raw = new HashMap<>();
        raw.put("seqId", "QRCode");
        raw.put("ver", "0");
        raw.put("userid", TtsLogin.getUserId());
        raw.put("wecarid", TtsLogin.getWeCarId());
        // This URL lacks the list path, so mNetCallBack handles the reply in its QR branch.
        TtsNetWork.request(BASIC_URL + QRCODE_URL, raw, mNetCallBack);
    }

    /**
     * Sends only the network list request again without re-reading the DAO, so mLocalDbData and
     * mTtsDataList keep what was loaded earlier and new server entries are appended to it.
     */
    public void retry() {
        // 重新请求
        mIsCurrentRequestPicture = false;
        mView.showRetryButton(false);
        if (mLocalDbData.size() > 0) {
            mView.showLoadLinearLayout(true);
        } else {
            mView.setInfo("正在加载");
            mView.showLoadingView(true);
        }

        HashMap<String, String> raw = new HashMap<>();
        raw.put("seqId", "listData");
        raw.put("ver", "0");
        raw.put("userid", TtsLogin.getUserId());
        raw.put("wecarid", TtsLogin.getWeCarId());
        TtsNetWork.request(BASIC_URL + LIST_DATA_URL, raw, mNetCallBack);
    }

    /**
     * List failures are reported only while no QR request is in progress; every other URL is
     * treated as a QR failure.
     */
    void showErrorMsgByUrl(String url) {
        if (url.contains(PersonaliseTTSPresenter.LIST_DATA_URL)) { // 请求列表数据的error
            if (!mIsCurrentRequestPicture) {
                showErrMsg("加载失败", true);
            }
        } else { // 请求图片拿到的错误信息
            showErrMsg("加载失败", false);
        }
    }
}
