package com.tencent.wecar.tts.client;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecar.tts.R;
import com.tencent.wecar.tts.client.presenter.PersonaliseTTSPresenter;
import com.tencent.wecar.tts.client.ttslist.CustomDividerItemDecoration;
import com.tencent.wecar.tts.client.ttslist.TtsItemsAdapter;
import com.tencent.wecar.tts.client.ttslist.beans.TtsData;
import com.tencent.wecar.tts.client.view.IPersonaliseView;
import com.tencent.wecar.tts.client.view.RoundImageView;
import com.tencent.wecar.tts.larklite.utils.DisplayMetricsUtil;
import com.tencent.wecar.tts.log.TtsLog;

import java.util.ArrayList;

public class PersonaliseTTSActivity extends AppCompatActivity implements View.OnClickListener, IPersonaliseView {
    private static final String TAG = "PersonaliseTTSActivity";

    private ImageButton mExitButton;
    private Button mRecordButton;
    private Button mLoginButton;
    private RecyclerView mTtsRv;
    private TextView mInfoView;

    private LinearLayout mLoadingLayout;
    private ImageView mLoadingBigView;
    private ImageView mLoadingSmallView;
    private Button mRetryButton;

    private PersonaliseTTSPresenter mPersonaliseTTSPresenter = null;
    private ImageView mAttentionView;
    private RoundImageView mAppletsView;
    private AnimationDrawable mLoadingBigAnima;
    private AnimationDrawable mLoadingSmallAnima;
    private TtsItemsAdapter mttsItemsAdapter = null;

    /**
     * Called only from showInfoView when the list is non-empty. It sets up a vertical linear
     * layout with a custom divider drawn from R.drawable.divider, then wraps the data in a new
     * TtsItemsAdapter that also receives this activity. It then hides the login button, the info
     * text and the attention image, because the list replaces the empty state. It differs from the
     * showTtsList(boolean) overload, which only toggles visibility.
     */
    private void showTtsList(ArrayList<TtsData> ttsDataArrayList) {
        mTtsRv.setLayoutManager(new LinearLayoutManager(PersonaliseTTSActivity.this));
        CustomDividerItemDecoration customDividerItemDecoration = new CustomDividerItemDecoration(PersonaliseTTSActivity.this, DividerItemDecoration.VERTICAL);
        customDividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider));
        mTtsRv.addItemDecoration(customDividerItemDecoration);
        mttsItemsAdapter = new TtsItemsAdapter(ttsDataArrayList,this);
        mTtsRv.setAdapter(mttsItemsAdapter);

        showLoginButton(false);
        mInfoView.setVisibility(View.GONE);
        mAttentionView.setVisibility(View.GONE);
    }

    /**
     * Only logs the mode; no view state is changed here.
     */
    private void switchSkin(int skinMode) {
        TtsLog.d(TAG, "skinMode="+skinMode);
    }

    @Override
    public void onClick(View v) {
        // The before and after EventCollector calls bracket the dispatch, so every click is
        // reported, even one whose id matches no branch.
        EventCollector.getInstance().onViewClickedBefore(v);
        int id = v.getId();
        if (id == R.id.ib_exit) {
            finish();
        } else if (id == R.id.bt_login) {
            mPersonaliseTTSPresenter.login();
        } else if (id == R.id.bt_record || id == R.id.iv_applets) {
            mPersonaliseTTSPresenter.recordVoice();
        } else if (id == R.id.bt_retry) {
            mPersonaliseTTSPresenter.retry();
        }
        EventCollector.getInstance().onViewClicked(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before setContentView, so the layout is inflated only after this call.
        DisplayMetricsUtil.setDisplayMetrics(this, getApplication());
        setContentView(R.layout.activity_personalise_tts);
        mExitButton = findViewById(R.id.ib_exit);
        mExitButton.setOnClickListener(this);

        mRecordButton = findViewById(R.id.bt_record);
        mRecordButton.setOnClickListener(this);

        mLoginButton = findViewById(R.id.bt_login);
        mTtsRv = findViewById(R.id.rv);
        mLoginButton.setOnClickListener(this);

        mInfoView = findViewById(R.id.tv_info);
        mAttentionView = findViewById(R.id.iv_attention);
        mAppletsView = findViewById(R.id.iv_applets);
        mAppletsView.setOnClickListener(this);

        mLoadingBigView = findViewById(R.id.iv_loading_big);
        mLoadingLayout = findViewById(R.id.ll_loading);
        mLoadingSmallView = findViewById(R.id.iv_loading_small);
        mRetryButton = findViewById(R.id.bt_retry);
        mRetryButton.setOnClickListener(this);

        mPersonaliseTTSPresenter = new PersonaliseTTSPresenter(this);
        mPersonaliseTTSPresenter.init();

        Intent intent = getIntent();
        if (intent != null) {
            // The skin mode falls back to 0 when the extra is missing.
            switchSkin(intent.getIntExtra("skinMode", 0));
        }
        // If the singleton is already connected, the call returns without binding again.
        TtsManagerInner.getInstance().bindService(PersonaliseTTSActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPersonaliseTTSPresenter.onDestroy();
        // The adapter exists only if a non-empty list was shown, and both animations are fetched
        // lazily on first show, so each may still be null here.
        if (null != mttsItemsAdapter){
            mttsItemsAdapter.removePlayingListener();
        }
        if(null != mLoadingBigAnima && mLoadingBigAnima.isRunning())
                mLoadingBigAnima.stop();
        if(null != mLoadingSmallAnima && mLoadingSmallAnima.isRunning())
            mLoadingSmallAnima.stop();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent means later getIntent calls see this one, not the intent
        // that first launched the activity.
        setIntent(intent);
        switchSkin(intent.getIntExtra("skinMode", 0));
    }

    @Override
    public void setAppletQRCode(Bitmap bitmap) {
        mAppletsView.setImageBitmap(bitmap);
        mAppletsView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mAppletsView.setVisibility(View.VISIBLE);
        // Disabling the view while it shows the QR code stops taps from reaching recordVoice
        // through onClick. showQRCodeRefreshView enables it again, so tapping the refresh icon
        // triggers a new request.
        mAppletsView.setEnabled(false);
    }

    @Override
    public void setInfo(String info) {
        mInfoView.setText(info);
        mInfoView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showAppletQRCode(boolean show) {
        if (show) {
            mAppletsView.setVisibility(View.VISIBLE);
        } else {
            mAppletsView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showAttentionPicture(boolean show) {
        if (show) {
            mAttentionView.setVisibility(View.VISIBLE);
        } else {
            mAttentionView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showInfoView(ArrayList<TtsData> ttsDataArrayList) {
        showLoadingView(false);
        // A null or empty list shows the attention image and a fixed message. The big loading view
        // is hidden first in either case.
        if (null == ttsDataArrayList || ttsDataArrayList.size() < 1) {
            showAttentionPicture(true);
            String info = "无自制语音";
            setInfo(info);
        }else{
            showTtsList(ttsDataArrayList);
        }
    }

    @Override
    public void showLoadLinearLayout(boolean show) {
        if(show) {
            mLoadingLayout.setVisibility(View.VISIBLE);
            if (null == mLoadingSmallAnima) {
                // The animation is the view's background, read and cached on the first show. The
                // isRunning check keeps a repeated show from restarting it.
                mLoadingSmallAnima = (AnimationDrawable) mLoadingSmallView.getBackground();
            }
            if (!mLoadingSmallAnima.isRunning()) {
                mLoadingSmallAnima.start();
            }
        }else{
            mLoadingLayout.setVisibility(View.GONE);
            // When hiding, the animation is stopped only if it was ever fetched and is running.
            if(null != mLoadingSmallAnima && mLoadingSmallAnima.isRunning())
                mLoadingSmallAnima.stop();
        }
    }

    @Override
    public void showLoadingView(boolean show) {
        if (show) {
            mLoadingBigView.setVisibility(View.VISIBLE);
            if (null == mLoadingBigAnima) {
                // The big loading animation follows the same lazy fetch and run-once start as the
                // small one.
                mLoadingBigAnima = (AnimationDrawable) mLoadingBigView.getBackground();
            }
            if (!mLoadingBigAnima.isRunning()) {
                mLoadingBigAnima.start();
            }
        } else {
            mLoadingBigView.setVisibility(View.GONE);
            if (null != mLoadingBigAnima && mLoadingBigAnima.isRunning())
                mLoadingBigAnima.stop();
        }
    }

    @Override
    public void showLoginButton(boolean show) {
        if (show) {
            mLoginButton.setVisibility(View.VISIBLE);
        } else {
            mLoginButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void showQRCodeRefreshView() {
        mAppletsView.setImageResource(R.drawable.icon_refresh);
        // CENTER draws the refresh icon at its own size instead of fitting it to the view as the
        // QR bitmap is.
        mAppletsView.setScaleType(ImageView.ScaleType.CENTER);
        mAppletsView.setBackgroundResource(R.drawable.bg_refresh);
        mAppletsView.setVisibility(View.VISIBLE);
        mAppletsView.setEnabled(true);
    }

    @Override
    public void showRecordButton(boolean show) {
        if (show) {
            mRecordButton.setVisibility(View.VISIBLE);
        } else {
            mRecordButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void showRetryButton(boolean show) {
        if (show) {
            mRetryButton.setVisibility(View.VISIBLE);
        } else {
            mRetryButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showTtsList(boolean show) {
        if (show) {
            mTtsRv.setVisibility(View.VISIBLE);
        } else {
            mTtsRv.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The event is reported once before dispatch with a false result and the before flag set,
        // then again afterwards with the real result.
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, false, true);
        boolean result = super.dispatchTouchEvent(ev);
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, result, false);
        return result;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig);
    }
}
